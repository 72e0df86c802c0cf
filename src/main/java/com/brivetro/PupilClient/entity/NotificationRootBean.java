/*
 * Holds the parts of an incoming notification: its content text, a type string, a list of action
 * beans and one extra bean, each reached through a getter and setter with no logic between them.
 */
package com.brivetro.PupilClient.entity;

import java.util.List;

/**
 * Function: 来自通知的根布局
 */
public class NotificationRootBean {


    /**
     * Null until set, since the class never creates an empty list, so callers iterating actions
     * must check for null.
     */
    private List<NotificationActionsBean> actions;
    private String content;
    private NotificationExtraBean extra;

    /**
     * A plain type string; this class applies no checks to its value.
     */
    private  String notitype;

    public List<NotificationActionsBean> getActions() {
        return actions;
    }

    public String getContent() {
        return content;
    }

    public NotificationExtraBean getExtra() {
        return extra;
    }

    public String getNotitype() {
        return notitype;
    }

    public void setActions(List<NotificationActionsBean> actions) {
        this.actions = actions;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(NotificationExtraBean extra) {
        this.extra = extra;
    }

    public void setNotitype(String notitype) {
        this.notitype = notitype;
    }
}
