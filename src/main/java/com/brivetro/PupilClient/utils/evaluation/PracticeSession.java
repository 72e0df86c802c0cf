/*
 * Plays a reference clip twice, then records the learner, uploads the recording for scoring and
 * reports duration, volume and score through a PlayerListener. startEvaluation starts playback.
 * onSeekComplete fixes durationMs, and onCompletion replays the clip once before starting a
 * recording of durationMs + 2000. onRecordFinish hands the PCM to the handler, which shows the
 * loading dialog and uploads it, and onScore or onFailure then dismiss the dialog. One instance is
 * kept per WebView, and because the player, recorder and bridge are shared instances, release
 * clears all of them.
 */
package com.brivetro.PupilClient.utils.evaluation;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.brivetro.PupilClient.callback.PlayerListener;
import com.brivetro.PupilClient.utils.audio.AudioPlayer;
import com.brivetro.PupilClient.utils.audio.AudioRecordManager;
import com.brivetro.PupilClient.utils.audio.Mp3Uploader;
import com.brivetro.PupilClient.utils.audio.WebViewJsBridge;

import java.io.Serializable;
import java.util.List;

/**
 * 练习流程：音频播放两遍后开始录音并判分，通过 PlayerListener 回报时长、音量与分数。
 */
public class PracticeSession extends ExerciseBase
        implements AudioPlayer.PlaybackCallback,
        AudioRecordManager.RecordStartListener,
        AudioRecordManager.RecordFinishListener,
        Mp3Uploader.ScoreListener,
        AudioRecordManager.RecordErrorListener,
        AudioRecordManager.ProgressListener {

    private static final String TAG = "j";

    /*
     * 单例
     */
    private static PracticeSession instance = null;

    private int attemptCount;

    private AudioPlayer speechEngine;

    private AudioRecordManager evaluator;

    private WebViewJsBridge webBridge;
    /**
     * Static so getInstance can compare the caller's WebView with the current one by reference;
     * passing a different WebView builds a new session.
     */
    private static WebView webView;

    private PlayerListener progressListener;

    private long durationMs;
    private String referenceText;
    private String targetText;

    private Context context;

    private Dialog loadingDialog;

    private Handler handler;

    private PracticeSession() {
    }

    /**
     * 获取单例对象
     */
    public static PracticeSession getInstance(Context context, WebView mWebView) {

        // Rebuilds when there is no instance or the WebView differs. The check is repeated inside
        // the lock so that a thread which waited does not build again after another thread already
        // has.
        if (null == instance || webView != mWebView) {

            synchronized (PracticeSession.class) {

                if (null == instance || webView != mWebView) {

                    instance = new PracticeSession(context, mWebView);
                }
            }
        }

        return instance;
    }

    /**
     * 释放资源
     */
    public void release() {

        evaluator = null;
        speechEngine = null;
        webBridge = null;

        // Clearing instance makes the next getInstance build a fresh session, even for the same
        // WebView.
        instance = null;

        WebViewJsBridge.reset();
        AudioRecordManager.release();
        AudioPlayer.releaseInstance();
    }

    // 构造函数
    @SuppressLint("HandlerLeak")
    private PracticeSession(Context context, WebView mWebView) {

        this.context = context;
        webView = mWebView;
        speechEngine = AudioPlayer.getInstance(context);

        evaluator = AudioRecordManager.getInstance(context);
        evaluator.setRecordStartListener(this);
        evaluator.setRecordFinishListener(this);
        evaluator.setRecordErrorListener(this);
        evaluator.setProgressListener(this);

        webBridge = WebViewJsBridge.getInstance(mWebView);
        loadingDialog = createDialog(context);

        // A Handler built with no arguments uses the looper of the constructing thread, so the
        // first getInstance call must come from a thread that has one, such as the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 2307:
                        // 上传录音数据进行判分
                        Bundle bundle = msg.getData();
                        if (null == bundle) {
                            Log.e(TAG, "判分参数为空");
                        } else {
                            // The upload uses referenceText, which startEvaluation fills from its
                            // audioUrl argument. If either it or the PCM list is missing, nothing
                            // is sent.
                            String vocab = referenceText;
                            List<short[]> pcmData = (List<short[]>) bundle.getSerializable("KEY_PCM_DATAS");
                            if (!TextUtils.isEmpty(vocab) && null != pcmData) {
                                // A new uploader is created for each recording, and its results
                                // reach this session's ScoreListener methods.
                                Mp3Uploader uploader = new Mp3Uploader(context, 1L);
                                uploader.uploadPcm(1, vocab, pcmData);
                                uploader.setListener(PracticeSession.this);
                            } else {
                                Log.e(TAG, "判分参数为空");
                            }
                        }
                        break;
                    case 2308:
                        // Removing queued copies first, together with the isShowing check, keeps
                        // repeated show requests from stacking.
                        handler.removeMessages(2308);
                        if (null != loadingDialog && !loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                        break;
                    case 2309:
                        handler.removeMessages(2309);
                        if (null != loadingDialog && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        break;
                    case 2310:
                        handler.removeMessages(2310);
                        // onRecordError packs an error code as well, but only the text is shown.
                        String info = msg.getData().getString("KEY_INFO");
                        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        };

    }

    private void promptStart() {
        if (null != webBridge) {
            webBridge.sendState("开始练习");
            webBridge.sendXlState("开始练习");
        }
    }

    /**
     * 播放模块准备完成回调函数，播放器引擎开始偏移到指定位置时回调该函数
     */
    @Override
    public void onSeekComplete() {

        // The clip length read at seek time is the basis for the recording window. Anything under
        // 1000 is raised to 1000, so a 600 clip leads to a 3000 recording.
        this.durationMs = speechEngine.getDuration();

        Log.i("tag", "OnSeekCallBack: " + durationMs);

        if (durationMs < 1000) {

            durationMs = 1000;
            Log.i("tag", "OnSeekCallBack:重置时长 " + durationMs);
        }

        if (null != progressListener) {
            progressListener.onProgress(durationMs);
        }
    }

    @Override
    public void onPrepared() {


    }

    /**
     * [课件] 开始录音处理
     */
    @Override
    public void onRecordStart() {
        if (null != progressListener) {
            // The listener is told the full recording window, clip length plus 2000; for example,
            // 3500 becomes 5500.
            progressListener.onStart(durationMs + 2000);
        }
    }

    @Override
    public void onFailure(String errorId) {

        Log.i(TAG, "onErrorMark: ");
        handler.sendEmptyMessage(2309);

        promptStart();
    }


    /**
     * [课件] 评分成功时回调该函数
     */
    @Override
    public void onScore(float score, String json) {

        handler.sendEmptyMessage(2309);

        // The converted score is delivered through the listener's onError and cut to an int, so
        // 87.9 arrives as 87.
        float value = toScore(score);

        if (null != progressListener) {
            progressListener.onError((int) value);
        }
    }

    @Override
    public void onRecordError(int code, String errorInfo) {

        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_INFO", errorInfo);
        bundle.putInt("KEY_CODE", code);
        message.setData(bundle);
        message.what = 2310;
        handler.sendMessage(message);
    }

    /**
     * [课件] 录音结束回调
     */
    @Override
    public void onRecordFinish(List<short[]> datas) {

        if (null != progressListener) {
            progressListener.onStop();
        }

        if (null != webBridge) {
            webBridge.sendXlState("正在判分");
        }

        handler.sendEmptyMessage(2308);

        Message message = new Message();
        Bundle bundle = new Bundle();

        bundle.putSerializable("KEY_PCM_DATAS", (Serializable) datas);
        message.setData(bundle);
        message.what = 2307;

        handler.sendMessage(message);

    }

    // 第一次播放结束后再播放一遍，第二次播放结束后开始录音
    @Override
    public void onCompletion() {
        // attemptCount counts finished plays. After the first, the same text is played again;
        // after the second or any later one, recording starts with type "1400". The finish
        // listener is attached again here because stopEvaluation clears it.
        if (++attemptCount == 1) {
            speechEngine = AudioPlayer.getInstance(context);
            speechEngine.playSegment(
                    targetText, 0, 0, 0, this
            );
        } else {
            evaluator = AudioRecordManager.getInstance(context);
            evaluator.setRecordFinishListener(this);
            evaluator.startRecord("1400", targetText, durationMs + 2000, false, true, true);
        }
    }

    @Override
    public void onProgress(long volume) {

        Log.i(TAG, "recordingVolume: volume::" + volume);

        if (null != progressListener) {
            progressListener.onStateChanged((int) volume);
        }
    }

    public void setProgressListener(PlayerListener listener) {
        this.progressListener = listener;
    }

    /**
     * [课件] 开始评测处理
     */
    public void startEvaluation(String text, String audioUrl) {
        // audioUrl is stored as referenceText, which is sent with the upload, and text as
        // targetText, which is played and recorded against. Zeroing attemptCount makes the next
        // completion trigger the replay.
        this.referenceText = audioUrl;
        this.targetText = text;
        attemptCount = 0;
        speechEngine = AudioPlayer.getInstance(context);
        speechEngine.playSegment(
                text, 0, 0, 0, this
        );
    }


    /**
     * [课件] 结束评测
     */
    public void stopEvaluation() {

        // Drops pending upload, show and hide messages, stops playback and detaches the recorder
        // listeners, so a recording that is still running is not scored here.
        handler.removeMessages(2307);
        handler.removeMessages(2308);
        handler.removeMessages(2309);

        if (null != speechEngine) {
            speechEngine.stopPlayback(null);
        }
        if (null != evaluator) {
            evaluator.setRecordManualStopListener(null);
            evaluator.setRecordFinishListener(null);
        }
        attemptCount = 0;
        if (null != webBridge) {
            webBridge.sendStart();
        }


    }
}
