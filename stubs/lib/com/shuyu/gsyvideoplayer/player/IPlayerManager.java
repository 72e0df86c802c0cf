// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.player.IPlayerManager (not served by Maven
// Central): the media player kind GSYVideoManager plays through.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.view.SurfaceHolder;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

public interface IPlayerManager {
    /** Starts preparing url; the listener hears onPrepared / onAutoCompletion / onError. */
    void prepare(Context context, String url, GSYMediaPlayerListener listener);

    void setDisplay(SurfaceHolder holder);

    void start();

    void pause();

    void seekTo(long positionMs);

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    void release();
}
