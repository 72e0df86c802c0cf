/*
 * Lets the student tap a sentence on the page, records that sentence, and shows its score on it.
 * One shared instance holds the current TestStruct. setTestStruct must be called before
 * startExercise, because the sentence index is looked up in its item list. Record callbacks and
 * score callbacks read currentIndex and the stopped flag, so they always act on the sentence most
 * recently started. release clears the recorder and bridge singletons together with the instance.
 */
package com.brivetro.PupilClient.utils.evaluation;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.brivetro.PupilClient.utils.SpeechRecognitionApi;
import com.brivetro.PupilClient.utils.TestSpeakItemStruct;
import com.brivetro.PupilClient.utils.TestStruct;
import com.brivetro.PupilClient.utils.audio.AudioRecordManager;
import com.brivetro.PupilClient.utils.audio.Mp3Uploader;
import com.brivetro.PupilClient.utils.audio.WebViewJsBridge;

import java.util.List;

/**
 * 点说：点击一句后录这一句并判分，分数显示在网页的这一句上。
 */
public class TestExerciseController extends ExerciseBase
        implements AudioRecordManager.RecordStartListener,
        AudioRecordManager.RecordFinishListener,
        AudioRecordManager.RecordErrorListener, Mp3Uploader.ScoreListener {

    private static final String TAG = "TestExerciseController";

    /**
     * The first caller's Context and WebView stay in use until release clears this.
     */
    private static TestExerciseController instance;

    private Context context;

    private AudioRecordManager recorder;

    private WebViewJsBridge exerciseView;

    private TestStruct testStruct;

    /**
     * Read by every callback to pick the sentence to animate, upload and score.
     */
    private int currentIndex;

    /**
     * Set by stop so that a recording already under way finishes without being scored.
     */
    private boolean stopped;

    private Dialog waitDialog;

    private TestExerciseController(Context context, WebView webView) {
        this.context = context;
        recorder = AudioRecordManager.getInstance(context);
        exerciseView = WebViewJsBridge.getInstance(webView);
        waitDialog = createDialog(context);
    }

    /**
     * 参数只在新建实例时使用，release 之后才会换成新的 Context 与 WebView。
     */
    public static TestExerciseController getInstance(Context context, WebView webView) {
        if (instance == null) {
            synchronized (TestExerciseController.class) {
                if (instance == null) {
                    instance = new TestExerciseController(context, webView);
                }
            }
        }
        return instance;
    }

    public static void release() {
        AudioRecordManager.release();
        WebViewJsBridge.reset();
        instance = null;
    }

    public void setTestStruct(TestStruct testStruct) {
        this.testStruct = testStruct;
    }

    private TestSpeakItemStruct getItem(int index) {
        // Throws if testStruct is unset or the index is outside the item list.
        return testStruct.gettestSpeakItemStruct().get(index);
    }

    /**
     * 录第 index 句（从 0 起），录音时长按这一句的原音时长计算，到时自动结束并判分。
     */
    public void startExercise(String testId, int index) {
        currentIndex = index;
        stopped = false;
        recorder.setRecordStartListener(this);
        recorder.setRecordFinishListener(this);
        recorder.setRecordErrorListener(this);
        TestSpeakItemStruct item = getItem(index);
        // The recording name is testId joined to the index with "_", so testId "T5" and index 2
        // give "T5_2".
        boolean recording = recorder.startRecord(testId, testId + "_" + index,
                computeDurationMs(item.getiQsEnd() - item.getiQsStar()), false, true, true);
        if (!recording && exerciseView != null) {
            exerciseView.sendStart();
        }
    }

    /**
     * 停止正在进行的录音，这一句不判分。
     */
    public void stop() {
        stopped = true;
        if (recorder != null) {
            recorder.setRecordManualStopListener(null);
        }
        if (exerciseView != null) {
            exerciseView.sendStopAnimation();
            exerciseView.sendStart();
        }
    }

    @Override
    public void onRecordStart() {
        if (exerciseView != null) {
            TestSpeakItemStruct item = getItem(currentIndex);
            exerciseView.sendStartAnimation();
            exerciseView.sendXlState("正在录音");
            // Shown in whole seconds: 5000 ms shows 5, and 5750 ms rounds to 6.
            exerciseView.sendTotalCountDown(Math.round(computeDurationMs(item.getiQsEnd() - item.getiQsStar()) / 1000f));
        }
    }

    @Override
    public void onRecordFinish(List<short[]> data) {
        // Nothing is uploaded after a manual stop, and the wait dialog is not shown.
        if (stopped) {
            return;
        }
        if (exerciseView != null) {
            exerciseView.sendStopAnimation();
            exerciseView.sendXlState("正在判分");
        }
        waitDialog.show();
        // Backslashes are stripped from the text before it is sent; for example, "It\'s" becomes
        // "It's".
        String sentence = getItem(currentIndex).getsEng_Text_St().trim().replaceAll("\\\\", "");
        // The sentence index is used as the request id, and the text is scored as type 2, a
        // sentence.
        Mp3Uploader uploader = new Mp3Uploader(context, currentIndex);
        uploader.uploadPcm(2, sentence, data);
        uploader.setListener(this);
    }

    @Override
    public void onScore(float score, String json) {
        waitDialog.dismiss();
        if (exerciseView != null) {
            // The score is placed on the sentence at currentIndex, so starting another sentence
            // before the result arrives moves it there.
            exerciseView.sendSpokenKyxlScore((int) toScore(score), currentIndex);
            exerciseView.sendStart();
        }
    }

    @Override
    public void onFailure(String errorId) {
        Log.e(TAG, "判分失败：" + errorId);
        waitDialog.dismiss();
        if (exerciseView != null) {
            exerciseView.sendXlState("判分失败");
            // On failure no score is sent, so the sentence keeps whatever the page showed before.
            exerciseView.sendStart();
        }
    }

    @Override
    public void onRecordError(int code, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        if (exerciseView != null) {
            exerciseView.sendStart();
        }
    }

    @Override
    protected void onDialogCancel(DialogInterface dialog) {
        super.onDialogCancel(dialog);
        // Cancelling the dialog drops the pending recognition request, and the page is sent its
        // start signal so another sentence can be tapped.
        SpeechRecognitionApi.cancelRequest();
        if (exerciseView != null) {
            exerciseView.sendStart();
        }
    }
}
