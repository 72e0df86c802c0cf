/*
 * Records a student's spoken answer to one question and scores it against the reference answer.
 * startExercise stores the answer, sizes the recording from its word count and starts
 * AudioRecordManager with this object as listener. When recording finishes, the PCM goes to
 * Mp3Uploader. onScore, or onFailure via onErrorMark, then closes the wait dialog, fills results
 * and tells the page through WebViewJsBridge. getResults returns null until a score or failure has
 * arrived for the current exercise.
 */
package com.brivetro.PupilClient.utils.evaluation;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.brivetro.PupilClient.utils.QuestionUtils;
import com.brivetro.PupilClient.utils.SpeechRecognitionApi;
import com.brivetro.PupilClient.utils.audio.AudioRecordManager;
import com.brivetro.PupilClient.utils.audio.Mp3Uploader;
import com.brivetro.PupilClient.utils.audio.WebViewJsBridge;

import java.util.List;

/**
 * 口头作答：录下学生对一道题的回答，按参考答案判分。结果条目与 SpokenExerciseController
 * 相同："标记#!#分数#!#录音名%#%分数,"，标记 0 为及格（60 分及以上），1 为不及格。
 */
public class QuestionExerciseController extends ExerciseBase
        implements AudioRecordManager.RecordStartListener,
        AudioRecordManager.RecordFinishListener,
        AudioRecordManager.RecordErrorListener, Mp3Uploader.ScoreListener {

    private static final String TAG = "QuestionExercise";

    /**
     * 朗读一个词约用的时长（毫秒），据此按参考答案的词数定录音时长。
     */
    private static final int MS_PER_WORD = 500;

    private Context context;

    /**
     * Shared recorder instance; release drops it, after which this controller cannot start again.
     */
    private AudioRecordManager recorder;

    private WebViewJsBridge exerciseView;

    private QuestionUtils.QuestionListener questionListener;

    private Dialog waitDialog;

    private String recordName;

    private String answerText;

    /**
     * 篇章按 3 判分，句子按 2。
     */
    private int markType;

    /**
     * A single entry in the "flag#!#score#!#name%#%score," form, replaced on each score or
     * failure.
     */
    private String[] results;

    public QuestionExerciseController(Context context, WebView webView) {
        this.context = context;
        recorder = AudioRecordManager.getInstance(context);
        exerciseView = WebViewJsBridge.getInstance(webView);
        waitDialog = createDialog(context);
    }

    public void setQuestionListener(QuestionUtils.QuestionListener questionListener) {
        this.questionListener = questionListener;
    }

    /**
     * @param wholeText  参考答案是否为篇章
     * @param recordName 录音名
     * @param answerText 参考答案
     */
    public void startExercise(boolean wholeText, String recordName, String answerText) {
        this.recordName = recordName;
        this.answerText = answerText;
        markType = wholeText ? 3 : 2;
        // Cleared before the empty-answer check, so an empty reference leaves getResults returning
        // null.
        results = null;
        if (TextUtils.isEmpty(answerText)) {
            Log.e(TAG, "参考答案为空");
            return;
        }
        recorder.setRecordStartListener(this);
        recorder.setRecordFinishListener(this);
        recorder.setRecordErrorListener(this);
        int words = answerText.trim().split("\\s+").length;
        if (!recorder.startRecord(recordName, recordName, computeDurationMs(words * MS_PER_WORD), false, true, true)
                && exerciseView != null) {
            exerciseView.sendStart();
        }
    }

    public String[] getResults() {
        return results;
    }

    /**
     * Only clears the manual-stop listener; it does not change results or the page.
     */
    public void stop() {
        if (recorder != null) {
            recorder.setRecordManualStopListener(null);
        }
    }

    public void release() {
        // Resets the shared recorder and bridge singletons, which affects any other controller
        // holding them.
        AudioRecordManager.release();
        recorder = null;
        WebViewJsBridge.reset();
        exerciseView = null;
    }

    @Override
    public void onRecordStart() {
        if (exerciseView != null) {
            exerciseView.sendXlState("正在录音");
        }
    }

    @Override
    public void onRecordFinish(List<short[]> data) {
        if (exerciseView != null) {
            exerciseView.sendXlState("正在判分");
        }
        waitDialog.show();
        // Every upload from this controller uses request id 0.
        Mp3Uploader uploader = new Mp3Uploader(context, 0);
        uploader.uploadPcm(markType, answerText, data);
        // Setting the listener after the upload has started works because the result comes back in
        // a later callback.
        uploader.setListener(this);
    }

    @Override
    public void onScore(float score, String json) {
        waitDialog.dismiss();
        float value = toScore(score);
        // A score of 60 or more passes with flag "0". For example, 72.6 rounds to 73.0 and gives
        // "0#!#73.0#!#rec1%#%73.0," for record name rec1.
        String flag = value >= 60 ? "0" : "1";
        results = new String[]{flag + "#!#" + value + "#!#" + recordName + "%#%" + value + ","};
        if (exerciseView != null) {
            exerciseView.sendStart();
        }
        if (questionListener != null) {
            // The listener is told question 0 is done only on success; failures do not call it.
            questionListener.onQuestionDone(0);
        }
    }

    @Override
    public void onFailure(String errorId) {
        waitDialog.dismiss();
        // The failure entry has flag "1", score 0 and an empty record name.
        results = new String[]{"1#!#0#!#%#%"};
        if (exerciseView != null) {
            exerciseView.sendXlState("判分失败");
            exerciseView.sendStart();
        }
    }

    @Override
    public void onRecordError(int code, String message) {
        // Only shows a toast; unlike the other paths, the page is not sent a start signal here.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDialogCancel(DialogInterface dialog) {
        super.onDialogCancel(dialog);
        // Cancelling the dialog also cancels the pending recognition request, so no score arrives
        // and results stay as they were.
        SpeechRecognitionApi.cancelRequest();
        if (exerciseView != null) {
            exerciseView.sendStart();
        }
    }
}
