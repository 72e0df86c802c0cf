// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.utils.OrientationUtils (not served by Maven
// Central): turns the activity between portrait and landscape on resolveByClick. getScreenType is
// the orientation asked for last (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE = 0, PORTRAIT = 1).
// Turning by the device sensor (setEnable) is not rebuilt: it stays off.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {

    private final Activity activity;
    private final GSYBaseVideoPlayer videoPlayer;
    private int screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private boolean enable;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer) {
        this.activity = activity;
        this.videoPlayer = videoPlayer;
    }

    public void resolveByClick() {
        if (screenType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            screenType = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            setImage(videoPlayer.getShrinkImageRes());
        } else {
            screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            setImage(videoPlayer.getEnlargeImageRes());
        }
        activity.setRequestedOrientation(screenType);
    }

    private void setImage(int res) {
        if (res != 0 && videoPlayer.getFullscreenButton() != null) {
            videoPlayer.getFullscreenButton().setImageResource(res);
        }
    }

    public int getScreenType() {
        return screenType;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void releaseListener() {
        enable = false;
    }
}
