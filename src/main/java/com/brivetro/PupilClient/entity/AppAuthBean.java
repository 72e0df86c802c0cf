/*
 * Read-only holder of a usage-time limit, a message and a link, none of which the class sets
 * itself.
 */
package com.brivetro.PupilClient.entity;

/**
 * 登录返回的 app_auth：使用授权提示
 */
public class AppAuthBean {

    private int app_time; // 使用时长限制（分钟），0 或以下不限制
    private String msg;
    private String url;

    public int getApp_time() {
        return app_time;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }
}
