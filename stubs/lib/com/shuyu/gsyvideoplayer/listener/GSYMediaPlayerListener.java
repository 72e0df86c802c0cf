// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener (not served by
// Maven Central): what GSYVideoManager reports to the player view that owns playback, on the main
// looper.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
    void onPrepared();

    /** Playback reached the end. */
    void onAutoCompletion();

    /** Playback was stopped and released (another video started, or releaseAllVideos). */
    void onCompletion();

    void onError(int what, int extra);
}
