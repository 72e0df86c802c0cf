// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.listener.VideoAllCallBack (not served by
// Maven Central): the app-side listener of a player.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    /** Playback is started from the thumbnail / startPlayLogic; objects: title, player. */
    void onClickStartThumb(String url, Object... objects);
}
