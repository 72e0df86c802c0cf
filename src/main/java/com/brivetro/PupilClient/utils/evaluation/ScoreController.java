/*
 * Plays numbered segments of one audio source, each bounded by start and end values held as
 * strings in two parallel lists, and tells the web page when playback stops. getInstance keeps the
 * first Context and WebView it receives until release clears the instance. setStarts and setEnds
 * need to be called before startEvaluation so that the segment bounds exist.
 */
package com.brivetro.PupilClient.utils.evaluation;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.brivetro.PupilClient.utils.audio.AudioPlayer;
import com.brivetro.PupilClient.utils.audio.WebViewJsBridge;

import java.util.List;

/**
 * 按起止时间列表分段播放音频，播放停止时通知网页。
 */
public class ScoreController implements AudioPlayer.StopListener, AudioPlayer.PlaybackCallback {

    private static final String TAG = "h";

    private static ScoreController instance = null;

    private AudioPlayer speechEngine;

    private WebViewJsBridge webBridge;

    private List<String> starts;

    private List<String> ends;


    public static ScoreController getInstance(Context context, WebView mWebView) {
        if (null == instance) {
            synchronized (ScoreController.class) {
                if (null == instance) {
                    instance = new ScoreController(context, mWebView);
                }
            }
        }

        return instance;
    }

    public static void release() {
        AudioPlayer.releaseInstance();
        WebViewJsBridge.reset();
        instance = null;
    }

    // 构造函数
    private ScoreController(Context context, WebView mWebView) {
        speechEngine = AudioPlayer.getInstance(context);
        speechEngine.setStopListener(this);
        webBridge = WebViewJsBridge.getInstance(mWebView);
    }

    /**
     * 播放模块准备完成回调函数，播放器引擎开始偏移到指定位置时回调该函数
     */
    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onPrepared() {

    }

    /**
     * 播放结束
     */
    @Override
    public void onCompletion() {

    }

    @Override
    public void onStopped() {
        if (null != webBridge) {
            webBridge.sendTppxEnd();
        }
    }

    /*
     * 获取结束时间
     * */
    private int endValue(int index) {
        // A missing list, an out-of-range index or an empty string gives -1, and a non-numeric
        // string makes Integer.parseInt throw NumberFormatException; startValue follows the same
        // rules.
        if (null != ends && ends.size() > index) {
            String endValue = ends.get(index);
            if (!TextUtils.isEmpty(endValue)) {
                return Integer.parseInt(endValue);
            }
        }
        return -1;
    }

    /*
     * 获取开始时间
     * */
    private int startValue(int index) {
        if (null != starts && starts.size() > index) {
            String startValue = starts.get(index);
            if (!TextUtils.isEmpty(startValue)) {
                return Integer.parseInt(startValue);
            }
        }
        return -1;
    }

    private int duration(int index) {
        // Segment length as end minus start: "1200" and "3400" give 2200, and when both are
        // missing the result is -1 - (-1) = 0.
        return endValue(index) - startValue(index);
    }


    public void setEnds(List<String> ends) {
        this.ends = ends;
    }

    public void setStarts(List<String> starts) {
        this.starts = starts;
    }


    /**
     * 播放指定序号的音频片段
     */
    public void startEvaluation(String audioUrl,int index) {
        // The stop listener is set again before each play on the shared player, so that stopping
        // this segment reaches onStopped here.
        speechEngine.setStopListener(this);
        speechEngine.playSegment(audioUrl, startValue(index), 0, duration(index),this);
    }

    /**
     * 结束评测
     */
    public void stopExercise() {
        if (null != webBridge) {
            Log.i(TAG, "stopExercise: aaaaaaaaaaaaaaaaaaaaaa");
            // The page is notified directly, before playback is stopped.
            webBridge.sendTppxEnd();
        }
        if (null != speechEngine) {
            speechEngine.stopPlayback(null);
        }
    }
}
