// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.GSYVideoManager (not served by Maven
// Central): the one playback at a time, owned by one player view (its listener). Preparing a new
// video releases the previous one and tells its owner (onCompletion); releaseAllVideos does the same.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.view.SurfaceHolder;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

public final class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private IPlayerManager player;
    private GSYMediaPlayerListener listener;

    private GSYVideoManager() {
    }

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public static void releaseAllVideos() {
        INSTANCE.releasePlayer();
    }

    public void prepare(Context context, String url, GSYMediaPlayerListener owner) {
        releasePlayer();
        listener = owner;
        player = PlayerFactory.getPlayManager();
        // Callbacks go to whoever owns playback at the time (the owner changes in fullscreen).
        player.prepare(context, url, new GSYMediaPlayerListener() {
            @Override
            public void onPrepared() {
                if (listener != null) {
                    listener.onPrepared();
                }
            }

            @Override
            public void onAutoCompletion() {
                if (listener != null) {
                    listener.onAutoCompletion();
                }
            }

            @Override
            public void onCompletion() {
                if (listener != null) {
                    listener.onCompletion();
                }
            }

            @Override
            public void onError(int what, int extra) {
                if (listener != null) {
                    listener.onError(what, extra);
                }
            }
        });
    }

    /** Hands playback to another view (fullscreen and back). */
    public void setListener(GSYMediaPlayerListener owner) {
        listener = owner;
    }

    public GSYMediaPlayerListener getListener() {
        return listener;
    }

    public void setDisplay(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void seekTo(long positionMs) {
        if (player != null) {
            player.seekTo(positionMs);
        }
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    private void releasePlayer() {
        GSYMediaPlayerListener old = listener;
        listener = null;
        if (player != null) {
            player.release();
            player = null;
        }
        if (old != null) {
            old.onCompletion();
        }
    }
}
