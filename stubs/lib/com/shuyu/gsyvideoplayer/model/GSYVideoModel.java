// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.model.GSYVideoModel (not served by Maven
// Central): one playlist entry.
package com.shuyu.gsyvideoplayer.model;

public class GSYVideoModel {

    private final String url;
    private final String title;

    public GSYVideoModel(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
