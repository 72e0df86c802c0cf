/*
 * Plays one sentence's segment of the original audio on demand and mirrors playback state on the
 * page through the WebView bridge. playSentence records the index, then plays from the item's
 * start for its length padded by 1 percent. onSeekComplete then shows the playing state with a
 * countdown in seconds. onStopped or the stopPlayback callback tells the page the single-sentence
 * playback ended. setTestStruct is needed first, or both start and length fall back to 0.
 */
package com.brivetro.PupilClient.utils.evaluation;

import android.content.Context;
import android.webkit.WebView;

import com.brivetro.PupilClient.utils.TestStruct;
import com.brivetro.PupilClient.utils.audio.AudioPlayer;
import com.brivetro.PupilClient.utils.audio.WebViewJsBridge;

/**
 * 描述: 触发句子播放的类，单例模式<br>
 */

public class SentencePlayer implements AudioPlayer.PlaybackCallback, AudioPlayer.StopListener {
    /**
     * Single instance; release clears it so getInstance builds a new one with fresh arguments.
     */
    private static SentencePlayer instance;
    private AudioPlayer audioPlayer;
    private WebViewJsBridge exerciseView;
    private int currentIndex;
    private TestStruct testStruct;

    private SentencePlayer(Context context, WebView webView) {
        audioPlayer = AudioPlayer.getInstance(context);
        exerciseView = WebViewJsBridge.getInstance(webView);
    }

    /**
     * 获取句子时长
     *
     * @param index 句子索引
     */
    private int getSentenceDuration(int index) {
        int result = 0;
        if (testStruct != null) {
            // Padded by 1 percent and truncated: start 1000 and end 4000 give 3030; the result is
            // 0 when no test data is set.
            result = (int) ((testStruct.gettestSpeakItemStruct().get(index).getiQsEnd()
                    - testStruct.gettestSpeakItemStruct().get(index).getiQsStar()) * 1.01);
        }
        return result;
    }

    /**
     * 获取句子播放起始点
     *
     * @param index 句子索引
     */
    private int getSentenceStart(int index) {
        int result = 0;
        if (testStruct != null) {
            result = testStruct.gettestSpeakItemStruct().get(index).getiQsStar();
        }
        return result;
    }

    /**
     * Later calls ignore their arguments and return the existing player.
     */
    public static SentencePlayer getInstance(Context context, WebView webView) {
        if (instance == null) {
            synchronized (SentencePlayer.class) {
                if (instance == null) {
                    instance = new SentencePlayer(context, webView);
                }
            }
        }
        return instance;
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onSeekComplete() {
        if (exerciseView != null) {
            exerciseView.sendXlState("正在播放音频");
            // Seconds rounded to nearest: 3030 shows 3 and 3500 shows 4.
            exerciseView.sendTotalCountDown(Math.round(getSentenceDuration(currentIndex) / 1000f));
        }
    }

    @Override
    public void onCompletion() {
    }


    public void release() {
        if (instance != null) {
            instance = null;
        }
        if (exerciseView != null) {
            exerciseView = null;
        }
        // Also releases the shared AudioPlayer singleton.
        AudioPlayer.releaseInstance();
    }

    public void setTestStruct(TestStruct testStruct) {
        this.testStruct = testStruct;
    }


    /**
     * 播放句子
     *
     * @param audioPath 音频文件路径
     * @param index     句子索引
     */
    public void playSentence(String audioPath, int index) {
        // Stored before playback starts, so onSeekComplete computes the countdown for this
        // sentence.
        this.currentIndex = index;
        if (audioPlayer != null) {
            audioPlayer.playSegment(audioPath, getSentenceStart(index), 0, getSentenceDuration(index), this);
            audioPlayer.setStopListener(this);
        }
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        if (audioPlayer != null) {
            // Stopping through this callback only sends the end event; the state text and
            // animation are reset only in onStopped.
            audioPlayer.stopPlayback(new AudioPlayer.StopCallback() {
                @Override
                public void onStopComplete() {
                    if (exerciseView != null) {
                        exerciseView.sendSpokenXlDdEnd();
                    }

                }
            });
        }
    }


    @Override
    public void onStopped() {
        if (exerciseView != null) {
            exerciseView.sendXlState("点击单句播放原文");
            exerciseView.sendSpokenXlDdEnd();
            // 播放结束，关闭波形动画
            exerciseView.sendStopAnimation();
        }
    }
}
