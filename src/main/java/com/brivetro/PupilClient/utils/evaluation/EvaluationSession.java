/*
 * Runs a sentence-by-sentence spoken evaluation: recorder and scorer callbacks arrive here, each
 * item's score goes into the scores array and its result JSON into a comma-joined buffer, and
 * progress is mirrored to the web page through the bridge. Recording finish hands the PCM to the
 * handler as message 1283, while score and failure both post 1285. currentIndex and count are the
 * shared cursor: onScore either moves on to the next item or, on the last one, reports the whole
 * set to ResultListener and the question listener. takeResult and takeScores hand the collected
 * data over once, and clearPending and restart rewind the cursor.
 */
package com.brivetro.PupilClient.utils.evaluation;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivetro.PupilClient.utils.QuestionUtils;
import com.brivetro.PupilClient.utils.SpeechRecognitionApi;
import com.brivetro.PupilClient.utils.TestStruct;
import com.brivetro.PupilClient.utils.audio.AudioRecordManager;
import com.brivetro.PupilClient.utils.audio.Mp3Uploader;
import com.brivetro.PupilClient.utils.audio.WebViewJsBridge;

import java.io.Serializable;
import java.util.List;

/**
 * 逐句录音评测：处理录音与判分回调，保存每句的分数与结果，并把状态同步到网页。
 */
public class EvaluationSession extends ExerciseBase
        implements AudioRecordManager.RecordStartListener,
        AudioRecordManager.RecordFinishListener,
        AudioRecordManager.ProgressListener, Mp3Uploader.ScoreListener,
        AudioRecordManager.RecordErrorListener {

    private static final String TAG = "i";

    private int rating;

    private int retries;

    private QuestionUtils.QuestionListener questionListener;

    private int currentIndex;

    private int count;

    private Handler handler;

    private TestStruct testStruct;

    private String questionType;

    /**
     * Recording length for the item at index. A negative index is clamped to 0. When questionType
     * begins with "15", the length is fixed by sub-type: 1590 gives 10000, 1503 gives 5000 and any
     * other gives 15000. Otherwise it is computed from the item's end time minus its start time.
     */
    private long getDurationMs(int index) {

        if (index < 0) {
            index = 0;
        }

        if (null != questionType && questionType.length() >= 2) {

            String kindStr = questionType.substring(0, 2);
            if ("15".equals(kindStr)) {

                if (testStruct.getSubType() == 1590) {
                    return 10000;
                } else if (testStruct.getSubType() == 1503) {
                    return 5000;
                } else {
                    // 默认时长
                    return 15000;
                }

            } else {
                return computeDurationMs(testStruct.gettestSpeakItemStruct().get(index).getiQsEnd() - testStruct.gettestSpeakItemStruct().get(index).getiQsStar());
            }
        } else {
            return computeDurationMs(testStruct.gettestSpeakItemStruct().get(index).getiQsEnd() - testStruct.gettestSpeakItemStruct().get(index).getiQsStar());
        }
    }

    private void promptStart() {
        if (null != webBridge) {
            webBridge.sendXlState("点击按钮开始答题");
            webBridge.sendSpokenXlRecordHide();
        }
    }

    /**
     * [课件] 开始录音处理
     */
    @Override
    public void onRecordStart() {
        Log.d(TAG, "onRecordBefore: ");
        // 正在录音，等待结果
        if (null != webBridge) {
            webBridge.sendXlState("正在录音");

            // The page gets whole seconds: a 1590 item gives round(10000 / 1000f) = 10, and a
            // duration of 2600 would show 3.
            webBridge.sendTotalCountDown(
                    Math.round(getDurationMs(currentIndex) / 1000f)
            );
        }
    }

    public interface StepListener {
        void onStepDone();
    }

    public interface ResultListener {
        void onResult(float[] scores, String json);
    }

    private WebViewJsBridge webBridge;

    private float[] scores;

    private StringBuilder resultBuilder;

    private AudioRecordManager evaluator;

    /**
     * [课件] 判分失败时调用
     */
    @Override
    public void onFailure(String errorId) {

        Log.i(TAG, "onErrorMark: ");
        handler.sendEmptyMessage(1285);

        // Returns the page to its start prompt so the same item can be answered again;
        // currentIndex is left as it was.
        promptStart();

    }

    /**
     * [课件] 评分成功时回调该函数
     */
    @Override
    public void onScore(float score, String json) {

        handler.sendEmptyMessage(1285);

        float value = toScore(score);
        if (null != scores && scores.length > currentIndex) {
            scores[currentIndex] = value;
        }

        if (null != resultBuilder) {
            if (resultBuilder.length() == 0) {
                resultBuilder.append(json);
            } else {
                // Results are joined with commas and no brackets, so two results {a} and {b}
                // become {a},{b}.
                resultBuilder.append("," + json);
            }
        }

        // A score of exactly 60 gives rating 2; only values above 60 give rating 1.
        if (value > 60) {
            rating = 1;
        } else {
            rating = 2;
        }

        // For any item but the last, sub-types 1590 and 1503 advance currentIndex here and let
        // StepListener drive the next step. Other sub-types leave the index unchanged, post 1281
        // and tell the page the next item number, currentIndex + 1.
        if (currentIndex < count - 1) {

            if (testStruct.getSubType() == 1590 || testStruct.getSubType() == 1503) {
                currentIndex = currentIndex + 1;
                retries = 0;
                if (null != stepListener) {
                    stepListener.onStepDone();
                }
            } else {
                retries = 0;

                handler.sendEmptyMessage(1281);
                if (null != webBridge) {

                    if (testStruct.getSubType() == 1574) {
                        webBridge.send1574Call(currentIndex + 1, 0);
                    } else {
                        // retries is zeroed just before this call, so the page receives 0 for it
                        // here.
                        webBridge.sendXlCallWithComplete(rating, currentIndex + 1, retries, (int) value, 0);
                    }

                }
            }


        } else if (currentIndex == -1) {
            // Reached after clearPending has set count to 0 and currentIndex to -1, because the
            // first test (-1 < -1) then fails; nothing further is reported.
            return;
        } else {
            // Last item: post 1287, tell the page the set is finished (flag 1 for sub-types 1574,
            // 1590 and 1503), reset its start button, then pass the scores and joined JSON to the
            // listeners.
            retries = 0;

            Message message = new Message();
            message.what = 1287;
            handler.sendMessage(message);
            if (null != webBridge) {

                if (testStruct.getSubType() == 1574 || testStruct.getSubType() == 1590 || testStruct.getSubType() == 1503) {
                    webBridge.send1574Call(currentIndex + 1, 1);
                } else {
                    webBridge.sendXlCallWithComplete(rating, currentIndex + 1, retries, (int) value, 0);
                }

                webBridge.sendStart();
                webBridge.sendSpokenXlRecordHide();
            }

            if (null != resultListener) {
                resultListener.onResult(scores, resultBuilder.toString());
            }

            if (null != questionListener) {
                questionListener.onQuestionDone(0);
            }
        }
    }

    @Override
    public void onRecordError(int code, String errorInfo) {

        // The error text and code travel in the bundle as message 1286, so they are handled on the
        // handler's thread.
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_INFO", errorInfo);
        bundle.putInt("KEY_CODE", code);
        message.setData(bundle);
        message.what = 1286;
        handler.sendMessage(message);
    }

    /**
     * [课件] 录音进度
     */
    @Override
    public void onProgress(long volume) {
    }

    /**
     * [课件] 录音结束
     */
    @Override
    public void onRecordFinish(List<short[]> datas) {

        if (null != webBridge) {
            webBridge.sendXlState("正在判分");
        }
        handler.sendEmptyMessage(1284);
        Message message = new Message();
        Bundle bundle = new Bundle();
        // The cast requires the list's runtime class to be Serializable.
        bundle.putSerializable("KEY_PCM_DATAS", (Serializable) datas);
        message.setData(bundle);
        message.what = 1283;
        handler.sendMessage(message);

        Log.d(TAG, "onRecordEnd: ");
    }

    /**
     * [课件] 关闭判分菊花设置
     */
    @Override
    protected void onDialogCancel(DialogInterface dialog) {
        // Cancelling the scoring dialog also cancels the pending recognition request and puts the
        // page back in its start state.
        SpeechRecognitionApi.cancelRequest();
        if (null != webBridge) {
            webBridge.sendStart();
        }
        promptStart();
    }

    private StepListener stepListener;

    private ResultListener resultListener;

    /**
     * Releases the shared recorder and bridge instances and drops this session's references to
     * them and to the collected scores and JSON.
     */
    public void reset() {
        AudioRecordManager.release();
        scores = null;
        resultBuilder = null;
        evaluator = null;
        WebViewJsBridge.reset();
        webBridge = null;
    }

    /**
     * Removes queued messages and detaches the manual-stop listener. A count of 0 with
     * currentIndex -1 sends a late onScore to its early-return branch, and an empty questionType
     * makes getDurationMs use the per-item times.
     */
    public void clearPending() {
        handler.removeMessages(1287);
        handler.removeMessages(1281);
        handler.removeMessages(1282);
        handler.removeMessages(1283);
        handler.removeMessages(1284);
        handler.removeMessages(1285);
        if (null != evaluator) {
            evaluator.setRecordManualStopListener(null);
        }
        count = 0;
        currentIndex = -1;
        questionType = "";
    }

    /**
     * Hands the joined JSON over once: the buffer is set to null, so a second call returns null.
     * The text is trimmed.
     */
    public String takeResult() {
        if (null != resultBuilder) {
            String result = new String(resultBuilder);
            resultBuilder = null;
            return result.trim();
        }
        return null;
    }

    /**
     * Returns a copy of the scores and drops the stored array, so each set can be taken only once.
     */
    public float[] takeScores() {
        if (null != scores) {
            float[] temp = scores.clone();
            scores = null;
            return temp;
        }
        return null;
    }

    public void restart() {

        clearPending();
        if (null != webBridge) {
            webBridge.sendStart();
            webBridge.sendSpokenXlRecordHide();
        }
    }
}
