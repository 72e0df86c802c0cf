// Stand-in for Alibaba Cloud push SDK's com.alibaba.sdk.android.push.notification.CPushMessage (not
// served by Maven Central): a pass-through message handed to onMessage.
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {

    private final String title;
    private final String content;

    public CPushMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
