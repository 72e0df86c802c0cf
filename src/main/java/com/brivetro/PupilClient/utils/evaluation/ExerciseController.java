/*
 * Drives a role-play speaking exercise sentence by sentence: startExercise picks the sentence
 * numbers for a role and posts a next-sentence message. nextSentence then either records the
 * learner, when the 1-based sentence number is listed for that role, or plays the original audio
 * segment. A playback stop (onStopped) or a received score (onScore) posts the next-sentence
 * message again, so the loop runs until currentIndex reaches sentenceCount or onFinished is
 * called. Recorded PCM goes through the handler to an Mp3Uploader, whose score fills the scores
 * array and the comma-joined result text. Callers collect each of these once through takeScores
 * and takeResultText, while progress and state are pushed to the page through the WebView bridge.
 */
package com.brivetro.PupilClient.utils.evaluation;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.brivetro.PupilClient.utils.SpeechRecognitionApi;
import com.brivetro.PupilClient.utils.TestSpeakItemStruct;
import com.brivetro.PupilClient.utils.TestStruct;
import com.brivetro.PupilClient.utils.audio.AudioPlayer;
import com.brivetro.PupilClient.utils.audio.AudioRecordManager;
import com.brivetro.PupilClient.utils.audio.Mp3Uploader;
import com.brivetro.PupilClient.utils.audio.WebViewJsBridge;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 功能描述:   评测控制类
 */
public class ExerciseController extends ExerciseBase
        implements AudioRecordManager.RecordStartListener,
        AudioRecordManager.RecordFinishListener,
        AudioPlayer.StopListener, AudioPlayer.PlaybackCallback,
        Mp3Uploader.ScoreListener, AudioRecordManager.RecordErrorListener {

    private static final String TAG = "e";
    /**
     * Single shared controller; release sets it back to null so the next getInstance call builds a
     * new one with the context and WebView it is given.
     */
    private static ExerciseController instance;
    /**
     * 与WebView交互的代理类
     */
    private WebViewJsBridge exerciseView;
    /**
     * 录音管理工具
     */
    private AudioRecordManager recorder;
    /**
     * Shared player; playOriginal registers this controller as its stop listener before each
     * segment, so onStopped advances the loop.
     */
    private AudioPlayer player;
    /**
     * Number of sentences in the loop; reset sets it to 0 so any later nextSentence call ends the
     * role play at once.
     */
    private int sentenceCount;
    /**
     * Zero-based index of the sentence being played or recorded, -1 before the first one; onScore
     * reads it when the score arrives, so the score lands at whatever index is current then.
     */
    private int currentIndex;
    private TestStruct testStruct;
    /**
     * Maps a role name to the sentence numbers, as 1-based decimal strings, that the learner
     * speaks in that role.
     */
    private Map<String, List<String>> roleSentences;
    /**
     * Left unchanged when no role data exists; while it is null, every sentence is played instead
     * of recorded.
     */
    private List<String> sentences;
    /**
     * 录音文件前缀
     */
    private String fileNamePrefix;
    /**
     * False until the first recordSentence of a run; it is passed to startRecord and then set true
     * even when recording fails to start.
     */
    private boolean firstRecordDone;

    /**
     * 评测成绩
     */
    private float[] scores;
    /**
     * 评测结果原始文本
     */
    private StringBuilder resultBuilder;
    /**
     * 等待对话框
     */
    private Dialog waitDialog;
    /**
     * Dialog, next-sentence, upload and error work all go through messages on this handler, so
     * recorder callbacks hand work over by posting messages.
     */
    private Handler handler;


    @SuppressLint("HandlerLeak")
    private ExerciseController(final Context context, WebView webView) {
        recorder = AudioRecordManager.getInstance(context);
        player = AudioPlayer.getInstance(context);
        exerciseView = WebViewJsBridge.getInstance(webView);
        recorder.setRecordStartListener(this);
        recorder.setRecordFinishListener(this);
        recorder.setRecordErrorListener(this);
        player.setStopListener(this);
        waitDialog = createDialog(context);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 显示雪花
                    case 2564:
                        // Drops further queued show requests; the isShowing check makes a show
                        // request a no-op while the dialog is already visible.
                        handler.removeMessages(2564);
                        if (waitDialog != null && !waitDialog.isShowing()) {
                            waitDialog.show();
                        }
                        break;
                    //隐藏雪花
                    case 2565:
                        handler.removeMessages(2565);
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        break;
                    //选择下一个句子评测
                    case 2566:
                        handler.removeMessages(2566);
                        nextSentence();
                        break;
                    // 开始上传音频文件
                    case 2563:
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            // The sentence text is read from currentIndex when the message is
                            // handled, so the upload is scored against the sentence current at
                            // that moment.
                            String sentence = getSentenceText(currentIndex);
                            List<short[]> recordDatas = (List<short[]>) bundle.getSerializable("KEY_PCM_DATAS");
                            if (!TextUtils.isEmpty(sentence) && recordDatas != null) {
                                // A new uploader is made for each recording; its score or error
                                // comes back through onScore or onErrorMark on this controller.
                                Mp3Uploader uploader = new Mp3Uploader(context, 1);
                                uploader.uploadPcm(2, sentence, recordDatas);
                                uploader.setListener(ExerciseController.this);
                            } else {
                                Log.e(TAG, "判分参数为空");
                            }
                        } else {
                            Log.e(TAG, "判分参数为空");
                        }
                        break;
                    // 录音异常
                    case 2567:
                        handler.removeMessages(2567);
                        Bundle data = msg.getData();
                        // The error text comes from the bundle built in onRecordError; the code
                        // stored beside it is not read here.
                        String info = data.getString("KEY_INFO");
                        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    /**
     * Double-checked creation of the single instance; later calls ignore their arguments and
     * return the existing controller.
     */
    public static ExerciseController getInstance(Context context, WebView webView) {
        if (instance == null) {
            synchronized (EvaluationSession.class) {
                if (instance == null) {
                    instance = new ExerciseController(context, webView);
                }
            }
        }
        return instance;
    }

    /**
     * 提取评测成绩
     */
    public float[] takeScores() {
        // Returns a copy and clears the field, so a run's scores can be taken once; a second call
        // returns null until new scores exist.
        float[] result = null;
        if (scores != null) {
            result = scores.clone();
            scores = null;
        }
        return result;
    }

    public void setTestStruct(TestStruct testStruct) {
        this.testStruct = testStruct;
    }

    public void setRoleSentences(Map<String, List<String>> roleSentences) {
        this.roleSentences = roleSentences;
    }

    /**
     * A null or empty text leaves the current builder in place; otherwise later tips from onScore
     * are appended after this text with a comma.
     */
    public void setResultText(String resultText) {
        if (!TextUtils.isEmpty(resultText)) {
            resultBuilder = new StringBuilder(resultText);
        }
    }

    /**
     * A null array is ignored; the stored copy makes startExercise keep it instead of allocating a
     * fresh array.
     */
    public void setScores(float[] tmpScores) {
        if (tmpScores != null) {
            scores = tmpScores.clone();
        }
    }

    /**
     * 获取句子时长
     *
     * @param index 句子索引
     */
    private int getSentenceDuration(int index) {
        // Assumes index is inside the item list; -1 signals that no test data was set.
        if (testStruct != null) {
            return (int) computeDurationMs(testStruct.gettestSpeakItemStruct().get(index).getiQsEnd()
                    - testStruct.gettestSpeakItemStruct().get(index).getiQsStar());
        }
        return -1;
    }

    /**
     * 获取句子音频文件播放起始点
     *
     * @param index 句子索引
     */
    private int getStartMs(int index) {
        if (testStruct != null) {
            // Segment start in the original audio, used as the seek point by playOriginal.
            return testStruct.gettestSpeakItemStruct().get(index).getiQsStar();
        }
        return -1;
    }

    /**
     * 获取句子音频播放时长
     *
     * @param index 句子索引
     */
    private int getDurationMs(int index) {
        if (testStruct != null) {
            TestSpeakItemStruct struct = testStruct.gettestSpeakItemStruct().get(index);
            // Pads the segment length by 1 percent and truncates: start 2000 and end 5000 give
            // 3000 * 1.01 = 3030.
            return (int) ((struct.getiQsEnd() - struct.getiQsStar()) * 1.01);
        }
        return -1;
    }

    /**
     * 获取句子英文文本，去除反斜杠并以"/"结尾
     *
     * @param index 句子索引
     */
    private String getSentenceText(int index) {
        if (testStruct != null) {
            return testStruct.gettestSpeakItemStruct().get(index).getsEng_Text_St().trim()
                    .replaceAll("\\\\", "") + "/";
        }
        return null;
    }


    /**
     * 启动评测
     */
    public void startExercise(String fileNamePrefix, String roleName, int sentenceCount) {
        // Stored before the role check, so recordings for this run use the new prefix.
        this.fileNamePrefix = fileNamePrefix;
        if (TextUtils.isEmpty(roleName)) {
            // 没有角色时直接结束评测
            if (exerciseView != null) {
                exerciseView.sendSpokenRoleEnd();
            }
            return;
        }
        this.sentenceCount = sentenceCount;
        // 从句子索引-1开始，nextSentence会先指向下一句
        this.currentIndex = -1;
        firstRecordDone = false;
        // 开始评测前，清理上一次评测残留的录音
        recorder.deleteRecordFiles(fileNamePrefix);
        // Scores and result text are only created when absent, so values supplied through
        // setScores or setResultText carry into this run; onScore checks the array length, so a
        // shorter array just skips storing for later sentences.
        if (scores == null) {
            scores = new float[sentenceCount];
        }
        if (resultBuilder == null) {
            resultBuilder = new StringBuilder();
        }
        // A map that lacks this role name yields null from Map.get, and every sentence is then
        // played.
        if (roleSentences != null && roleSentences.size() > 0 && !TextUtils.isEmpty(roleName)) {
            sentences = roleSentences.get(roleName);
        } else {
            Log.e(TAG, "没有角色扮演数据" + roleName);
        }

        // The first sentence starts when the handler handles this message, which moves
        // currentIndex from -1 to 0.
        handler.sendEmptyMessage(2566);
    }

    /**
     * 重置，中止当前评测
     */
    public void reset() {
        // Clears pending upload, dialog and next-sentence messages; a queued error toast is still
        // shown.
        handler.removeMessages(2563);
        handler.removeMessages(2564);
        handler.removeMessages(2565);
        handler.removeMessages(2566);
        if (player != null) {
            // Stops with no callback; should onStopped still arrive, nextSentence meets
            // sentenceCount 0 and only sends the end event.
            player.stopPlayback(null);
        }
        if (recorder != null) {
            recorder.setRecordManualStopListener(null);
        }
        // 清空句子数量与当前索引，中止评测循环
        sentenceCount = 0;
        currentIndex = -1;
        if (exerciseView != null) {
            exerciseView.sendSpokenRoleEnd();
        }
    }

    private void playOriginal(int index) {
        if (testStruct != null) {
            String audioPath = testStruct.gettestSpeakItemStruct().get(index).getsQsPath();
            // Registered before playSegment so that the end of the segment reaches onStopped and
            // the next sentence.
            player.setStopListener(ExerciseController.this);
            boolean playing = player.playSegment(audioPath, getStartMs(index), 0,
                    getDurationMs(index), ExerciseController.this);
            // When playback cannot start, the page gets sendSpokenRole and this method posts no
            // next-sentence message.
            if (!playing && exerciseView != null) {
                exerciseView.sendSpokenRole();
            }
        }
    }

    private void recordSentence(int index) {
        if (recorder != null) {
            recorder.onVolumeChanged(2);
            recorder.onFileNameChanged(getSentenceText(index));
            // 开启录音
            boolean recording = recorder.startRecord(fileNamePrefix, fileNamePrefix + "_" + index, getSentenceDuration(index),
                    firstRecordDone, false, true);
            // A failed start ends the whole role play through onFinished instead of moving to the
            // next sentence; the file name is the prefix, an underscore and the zero-based index,
            // such as lesson_3.
            if (!recording) {
                onFinished();
            }
        }
        firstRecordDone = true;
    }

    private void onFinished() {
        if (exerciseView != null) {
            exerciseView.sendSpokenRoleEnd();
        }
    }

    private void nextSentence() {
        // Advances first, so a run that starts at -1 handles sentence 0 first; once the index
        // reaches sentenceCount the page is told the role play ended.
        currentIndex++;
        if (currentIndex < sentenceCount) {
            if (exerciseView != null) {
                // Tells the page which sentence is current, by its zero-based index.
                exerciseView.sendJsbyCall(1, currentIndex, 0, 0, 0);
            }
            // 根据评测句子列表判断当前索引是否需要评测
            boolean shouldRecord = sentences != null && sentences.contains(String.valueOf(currentIndex + 1));
            // Sentence lists hold 1-based strings: index 2 is recorded only if the list contains
            // "3".
            if (shouldRecord) {
                recordSentence(currentIndex);
            } else {
                playOriginal(currentIndex);
            }
        } else {
            // 所有句子完成，结束评测
            onFinished();
        }
    }

    @Override
    public void onRecordStart() {
        if (exerciseView != null) {
            // Countdown in whole seconds rounded to nearest: a duration of 2600 shows 3.
            exerciseView.sendTotalCountDown(Math.round(getSentenceDuration(currentIndex) / 1000f));
            exerciseView.sendXlState("正在录音");
        }
    }

    @Override
    public void onPrepared() {
        if (exerciseView != null) {
            exerciseView.sendXlState("正在播放音频");
            // Here rounding happens before the division, and the integer division truncates: a
            // padded length of 3030 shows 3, and 3999 also shows 3.
            exerciseView.sendTotalCountDown(Math.round(getDurationMs(currentIndex)) / 1000);
        }
    }

    @Override
    public void onErrorMark(String errorMsg) {
        Log.i(TAG, "onErrorMark: ");
        // Hides the wait dialog and ends the whole role play, so no further sentences run after a
        // scoring failure.
        handler.sendEmptyMessage(2565);
        onFinished();
    }

    @Override
    public void onScore(float score, String tips) {
        // 隐藏等待动画
        handler.sendEmptyMessage(2565);
        // 更新成绩列表和评测结果
        score = toScore(score);
        // Storing is skipped when the index is outside the array, for example after reset has set
        // it to -1.
        if (scores != null && currentIndex >= 0 && scores.length > currentIndex) {
            scores[currentIndex] = score;
        }
        if (resultBuilder != null) {
            // Tips are joined with commas and no leading comma: tips a then b give a,b.
            if (resultBuilder.length() == 0) {
                resultBuilder.append(tips);
            } else {
                resultBuilder.append("," + tips);
            }
        }
        // 通知界面判分结果

        int what;
        // A score of exactly 60 takes the second outcome; only scores above 60 send 1.
        if (score > 60) {
            what = 1;
        } else {
            what = 2;
        }
        if (exerciseView != null) {
            // Here the sentence is reported 1-based, unlike the zero-based index sent when it
            // began.
            exerciseView.sendJsbyCall(what, currentIndex + 1, 0, (int) score, 1);
        }
        // 切换下一句
        handler.sendEmptyMessage(2566);
    }

    @Override
    public void onRecordError(int code, String message) {
        // Packs the message and code into a bundle so the toast is shown from the handler.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_INFO", message);
        bundle.putInt("KEY_CODE", code);
        msg.setData(bundle);
        msg.what = 2567;
        handler.sendMessage(msg);
    }

    @Override
    public void onRecordFinish(List<short[]> recordPcmData) {
        if (exerciseView != null) {
            exerciseView.sendXlState("正在判分");
        }
        // The show-dialog message is queued before the upload message, so the wait dialog appears
        // before the upload begins.
        handler.sendEmptyMessage(2564);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // The cast needs the recorder to hand over a Serializable list, such as an ArrayList, or
        // it throws ClassCastException.
        bundle.putSerializable("KEY_PCM_DATAS", (Serializable) recordPcmData);
        msg.setData(bundle);
        msg.what = 2563;
        handler.sendMessage(msg);
        Log.d(TAG, "onRecordEnd: ");
    }


    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onStopped() {
        // Advances to the next sentence whenever the player reports a stop.
        handler.sendEmptyMessage(2566);
    }

    @Override
    public void onCompletion() {

    }

    @Override
    protected void onDialogCancel(DialogInterface dialog) {
        // Cancelling the wait dialog drops the pending score request and ends the role play on the
        // page.
        super.onDialogCancel(dialog);
        // 取消判分请求
        SpeechRecognitionApi.cancelRequest();
        if (exerciseView != null) {
            // 发送角色扮演结束
            exerciseView.sendSpokenRoleEnd();
        }
    }

    public void release() {
        // Tears down the shared recorder and bridge and drops the singleton, so getInstance then
        // builds a fresh controller; the player and handler are not touched.
        AudioRecordManager.release();
        recorder = null;
        scores = null;
        resultBuilder = null;
        WebViewJsBridge.reset();
        exerciseView = null;
        instance = null;
    }

    /**
     * 提取评测结果文本
     * @return 评测结果文本
     */
    public String takeResultText() {
        // Returns the trimmed text and clears the builder, so it can be taken once; the next
        // startExercise begins with an empty builder.
        if (resultBuilder != null) {
            String result = resultBuilder.toString();
            resultBuilder = null;
            return result.trim();
        }
        return null;
    }
}
