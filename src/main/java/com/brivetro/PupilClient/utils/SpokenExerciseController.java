package com.brivetro.PupilClient.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.brivetro.PupilClient.callback.PlayerListener;
import com.brivetro.PupilClient.callback.ResultCallback;
import com.brivetro.PupilClient.entity.SpeakResultBean;
import com.brivetro.PupilClient.entity.TestCtrlInfos;
import com.brivetro.PupilClient.utils.audio.AudioRecordManager;
import com.brivetro.PupilClient.utils.evaluation.EvaluationSession;
import com.brivetro.PupilClient.utils.evaluation.ExerciseController;
import com.brivetro.PupilClient.utils.evaluation.PracticeSession;
import com.brivetro.PupilClient.utils.evaluation.QuestionExerciseController;
import com.brivetro.PupilClient.utils.evaluation.ScoreController;
import com.brivetro.PupilClient.utils.evaluation.SentencePlayer;
import com.brivetro.PupilClient.utils.evaluation.SpeechTask;
import com.brivetro.PupilClient.utils.evaluation.TestExerciseController;
import com.brivetro.PupilClient.view.ProgressDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Executors;

/**
 * 口语练习统一处理类
 */
public class SpokenExerciseController implements EvaluationSession.StepListener, AudioUtils.RecordListener,
        AudioUtils.PlaybackListener, AudioPlayer.PlayerListener, SpeechRecognitionApi.RecognizeCallback,
        SpeechRecognitionApi.ErrorCallback {
    private static final String LOG_TAG = "com.brivetro.PupilClient.utils.q3";

    /**
     * Message codes for the handler below. Each case first removes any other queued copy of its
     * own code, so at most one of each is pending after it runs; the delayed ones carry the timing
     * between playback, recording and scoring.
     */
    private static final int ORDER_STOP = 0;

    private static final int ORDER_START = 1;

    private static final int ORDER_CONTINUE = 2;

    private static final int ORDER_PAUSE = 3;

    private static final int ORDER_NEXT = 5;

    private static final int ORDER_DETECTION = 6;

    private static final int ORDER_MARK_NEXT = 7;

    private static final int ORDER_MARK_END = 8;

    private static final int ORDER_SHOW_NEXT = 9;

    private static final int ORDER_SHOW_END = 10;

    /**
     * Codes outside the ORDER_ range. PAUSE_STATUS pauses the prompt player and, in modes L, LL
     * and SS, schedules the next step two seconds later; RECORD_STOP only stops the recorder.
     */
    private static final int RECORD_STOP = 161;

    private static final int PAUSE_STATUS = 169;

    /**
     * Static, so the last value set by any instance wins. startWholeTextExercise sets
     * "EXMODE1400_INT_SCORE", startSpokenExercise sets "no_wholeScore", and setSpokenWholeScore
     * stores any string; specificationScore, getRecordDuration, onRecordBefore and
     * getSentenceScoreResult compare against the int-score value.
     */
    private static String wholeScoreMode;

    private EvaluationSession evaluationSession;

    private EvaluationSession readAloudExercise;

    private boolean showScoreEnabled;

    private TestExerciseController testExercise;

    /**
     * Control steps that mode V walks through one at a time, with ctrlIndex pointing at the next
     * step getAutoStatus will run.
     */
    List<TestCtrlInfos> ctrlInfos;

    private SentencePlayer sentencePlayer;

    private int ctrlIndex;

    private QuestionExerciseController questionExercise;

    /**
     * Audio names, indexed by sentence, that getAutoStatus plays for a playback step that has no
     * mp3 path of its own.
     */
    private List<String> sentenceNames;

    private ExerciseController exerciseController;

    private String wordsText;

    private PracticeSession practiceSession;

    /**
     * Recording window in milliseconds for the word modes Z and ZZZ. It comes from toLearnDuration
     * on a local file, from the player duration in onMp3Prepared, or from the 8000 ms fallback in
     * onError(int, String).
     */
    private long learnWordsDuration;

    private ScoreController scoreController;

    private PlayerListener progressListener;

    private String wordsAudioPath;

    private ExerciseEventListener exerciseListener;

    /**
     * Records the pupil and plays back through checkAndPlay; it is created lazily by the start
     * methods with this instance as both listeners, and prepare(testId) is called on it before
     * each run.
     */
    private AudioUtils recordManager;

    private String[] scoreResults;

    private ProgressDialogFragment waitDialog;

    /**
     * speakPath and speakMode are what startOralRecognition receives. speakMode "1" goes with the
     * word text, "2" with the cleaned sentence text, and "3" with the test id alone or with "#"
     * and the sentence index, for example "1501#2".
     */
    private String speakPath;

    private String speakMode;

    private long mp3Duration;

    private String hintText;

    /**
     * Number of recorded chunks uploaded so far in the ORDER_DETECTION loop; onRecordBefore and
     * startPrepareMark reset it to 0.
     */
    private int sendCount;

    /**
     * Number of sentences from setTestStruct; it decides when the last sentence has been reached
     * and sizes the scores array.
     */
    private int sentenceTotal;

    /**
     * Chunks waiting for upload. After jointMp3 it holds at most one element, or it is null when
     * nothing was recorded.
     */
    private List<byte[]> recordMp3List;

    private float eachScore;

    /**
     * Value returned by startOralRecognition. Every uploadAudio call and the final
     * submitRecognition call pass it along.
     */
    private String serverResult;

    private String resultMp3Path;

    /**
     * Upload responses collected in order, one per chunk, and submitted together once every chunk
     * has been sent.
     */
    private List<String> serverResponses;

    private String testId;

    private String videoUrl;

    private String subType;

    private CutCallback cutCallback;

    /**
     * listenUrls and extraUrls are only forwarded to ScoreController, as its starts and ends, in
     * startScoreExercise.
     */
    private List<String> listenUrls;

    private List<String> extraUrls;

    /**
     * Audio name that mode L plays before its first sentence.
     */
    private String videosNameDatas;

    /**
     * Full marks per item, used in place of eachScore whenever eachScore is exactly 0.
     */
    private List<Float> eachScoreList;

    /**
     * Private copy of the URLs given to startPlayMp3Online. Empty entries are skipped both when
     * playback starts and when it moves on after a completion.
     */
    private String[] onlineUrls;

    private Map<String, List<String>> roleSentences;

    /**
     * Timestamp handed to the player as its position when online playback starts.
     * onPlaybackComplete moves to the next URL only while the duration it is given equals this
     * value.
     */
    private long onlineStartTime;

    /**
     * Sorted set of sentence audio paths, so they play in natural string order and duplicates play
     * once. onPlaybackComplete and the callback in startSentencePlayback both take entries from
     * it.
     */
    private TreeSet<String> pendingUrls;

    /**
     * Per-sentence word results from the first text entry of each scoring result; readExerciseMark
     * fills it by sentenceIndex.
     */
    private List<List<SpeakResultBean.resultBean.textBean.wordBean>> wordBeanLists;

    private WebView webView;

    private TestStruct testStruct;

    private ScoreCallback scoreListener;

    /**
     * Wait in milliseconds of the current control step; 0 marks a playback step in getAutoStatus.
     */
    private int watchTimeCount;

    private RecordErrorListener recordErrorListener;

    /**
     * Action of the current control step: 0 is a timed wait and 2 a recording, going by
     * getAutoStatus.
     */
    private int actType;

    private com.brivetro.PupilClient.utils.audio.AudioPlayer sentenceAudioPlayer;

    /**
     * Set when modes 3 and AA move from the prompt to recording; isShowZeroHintWindow checks it
     * for mode 3.
     */
    private boolean pendingPlay;

    private AudioRecordManager audioRecordManager;

    private boolean paused = false;

    private String mode = "1";

    /**
     * Mode AA first plays the whole test audio; once that completes this flag turns true and later
     * starts work sentence by sentence.
     */
    private boolean aaStarted = false;

    /**
     * separator splits the fields of a result string, and resultFlag holds the last pass flag ("0"
     * passed, "1" not) built in the general branch of getSentenceScoreResult, where it is kept
     * from one call to the next.
     */
    private String separator = "#!#";

    private String resultFlag = "1";

    private int sentenceIndex = 0;

    /**
     * Step counter for modes LL and SS, read by onPlaybackComplete; it starts at -1 and rises as
     * each prompt is replayed or scored.
     */
    private int stepIndex = 0;

    /**
     * Cleared by stop, pause, error and the end of the last sentence. onRecordFinish ignores
     * recordings while it is false, and handleNextSentence stops advancing.
     */
    private boolean running = true;

    /**
     * Number of chunks expected for the current upload, -1 until startPrepareMark sets it.
     * ORDER_DETECTION keeps polling while the sent count differs from it.
     */
    private int sendTotal = -1;

    private long lastStopTime = -1L;

    /**
     * lastScore is the most recent sentence score, and passed becomes true when that score is at
     * least 60.
     */
    private int lastScore = 0;

    private boolean passed = true;

    /**
     * State sent to the WebView calls: 0 for the first sentence, 1 after a passing score, 2 after
     * a failing one.
     */
    private int stateFlag = 0;

    private int displayIndex = 0;

    /**
     * 1 once ORDER_STOP has run, 0 while an exercise is moving on.
     */
    private int stopFlag = 0;

    /**
     * Set by cutExercise; the next finished recording or scoring result then ends the run and
     * calls cutCallback instead of moving on.
     */
    private boolean isCut = false;

    private String splitToken = "%#%";

    private int onlineIndex = 0;

    private boolean onlinePlaying = false;

    private String speakType = "1";

    private List<SpeakResultBean> speakResults = new ArrayList<>();

    /**
     * Scoring tasks started by startSpokenMark and not yet answered; handleWholeScore waits until
     * it is back to 0.
     */
    private int pendingCount = 0;

    /**
     * Recording window in milliseconds taken from a control step with actType "2". 0 means the
     * defaults in getRecordDuration apply.
     */
    private int recordTime = 0;

    /**
     * Set for 14-prefixed tests in startSpokenExercise; isShowZeroHintWindow consumes it, so the
     * zero-score hint is reported at most once per run.
     */
    private boolean zeroHintPending = false;

    private boolean isBasic = false;

    private boolean learnWordsTimed = false;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs this object and handles messages one at a time there. Each case drives one
     * step of the mode-dependent flow.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {

                case ORDER_START:
                    Log.d(LOG_TAG, "handleMessage() called with: msg = ORDER_START [1]");
                    handler.removeMessages(ORDER_START);
                    running = true;
                    // Mode 1 starts at sentence 0: it syncs the WebView, hands checkAndPlay a key
                    // made of the test id plus the index (test "1601" gives "16010"), and
                    // schedules ORDER_PAUSE after the recording window. If checkAndPlay reports
                    // false, restoreForError resets the exercise.
                    if ("1".equals(mode)) {
                        speakMode = "2";
                        speakPath = cleanText(testStruct.gettestSpeakItemStruct().get(sentenceIndex).getsEng_Text_St());
                        sentenceIndex = 0;
                        displayIndex = sentenceIndex;
                        stateFlag = sentenceIndex;
                        stopFlag = 0;
                        jsXlCallWithFlag(stateFlag, displayIndex, stopFlag, lastScore, 0);
                        if (recordManager.checkAndPlay(testId + sentenceIndex)) {
                            handler.sendEmptyMessageDelayed(ORDER_PAUSE, getRecordDuration(sentenceIndex));
                        } else {
                            restoreForError(true);
                        }
                    } else if ("3".equals(mode)) {
                        // Mode 3 highlights the current sentence and plays its slice of the prompt
                        // from its start offset; onMp3Seek then schedules ORDER_PAUSE once the
                        // slice has played.
                        if (passed) {
                            stateFlag = 1;
                        } else {
                            stateFlag = 2;
                        }

                        displayIndex = sentenceIndex;

                        if (sentenceIndex == 0) {
                            stateFlag = sentenceIndex;//首句将状态恢复到是否被判定
                        }

                        stopFlag = 0;

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                jsSentenceColor(sentenceIndex, "#41B4FF");
                                jsAndroidCall(stateFlag, displayIndex, stopFlag, lastScore);
                                jsXlCallWithFlag(stateFlag, displayIndex, stopFlag, lastScore, 0);
                            }
                        });

                        onlinePlayer.playLocal(testStruct.gettestSpeakItemStruct().get(sentenceIndex).getsQsPath(), getStartTime(sentenceIndex));
                    } else if ("2".equals(mode)) {
                        // Mode 2 only plays the prompt from the first sentence's offset and shows
                        // the playing hint; it never records.
                        sentenceIndex = 0;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                jsXlCallWithFlag(stateFlag, displayIndex, stopFlag, lastScore, 0);
                            }
                        });
                        onlinePlayer.playLocal(testStruct.gettestSpeakItemStruct().get(0).getsQsPath(), getStartTime(sentenceIndex));
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                jsHintText("正在播放音频");
                            }
                        });
                    } else if ("L".equals(mode)) {
                        onlinePlayer.playLocal(videosNameDatas, 0);
                    } else if ("LL".equals(mode) || "SS".equals(mode)) {
                        js1590HideSentence();
                        js1590ShowSentence(sentenceIndex);
                        displayIndex = sentenceIndex;
                        jsAndroidCall(0, displayIndex, 0, 0);
                        onlinePlayer.playLocal(testStruct.gettestSpeakItemStruct().get(sentenceIndex).getsQsPath(), getStartTime(sentenceIndex));
                    } else if ("d".equals(mode)) {
                        // Whole-text mode d records the entire passage at once against the test
                        // id, with the long windows from getRecordDuration.
                        speakMode = "3";
                        speakPath = testId;
                        sentenceIndex = 0;
                        if (recordManager.checkAndPlay(testId)) {
                            handler.sendEmptyMessageDelayed(ORDER_PAUSE, getRecordDuration(sentenceIndex));
                        } else {
                            restoreForError(true);
                        }
                    } else if ("AA".equals(mode)) {
                        // Before aaStarted, mode AA plays the whole test audio; its completion
                        // sets aaStarted and sends ORDER_START again, which then works sentence by
                        // sentence like mode 3.
                        if (aaStarted) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    jsSentenceColor(sentenceIndex, "#41B4FF");
                                }
                            });
                            onlinePlayer.playLocal(testStruct.gettestSpeakItemStruct().get(sentenceIndex).getsQsPath(), getStartTime(sentenceIndex));
                        } else {
                            sentenceIndex = 0;
                            onlinePlayer.playLocal(testId, 0);
                        }
                    } else if ("Z".equals(mode) || "ZZZ".equals(mode)) {
                        // Word modes record straight away against the word text and stop after
                        // learnWordsDuration rather than a sentence-based window.
                        speakMode = "1";
                        speakPath = wordsText;
                        if (recordManager.checkAndPlay(wordsAudioPath)) {
                            handler.sendEmptyMessageDelayed(ORDER_PAUSE, learnWordsDuration);
                        } else {
                            restoreForError(true);
                        }
                    } else {
                        // Any other mode (S, 4, V and so on) plays the first sentence's prompt;
                        // onPlaybackComplete moves it through preparation time to recording.
                        onlinePlayer.playLocal(testStruct.gettestSpeakItemStruct().get(0).getsQsPath(), getStartTime(0));
                    }

                    break;

                case ORDER_PAUSE:
                    Log.d(LOG_TAG, "handleMessage() called with: msg ORDER_PAUSE = [3]");
                    handler.removeMessages(ORDER_PAUSE);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            jsHintText("");
                        }
                    });

                    // Mode 1 ends the recording window by calling pausePlayback; the finished
                    // recording then reaches onRecordFinish.
                    if ("1".equals(mode)) {
                        recordManager.pausePlayback();
                    } else if ("3".equals(mode) || "AA".equals(mode)) {
                        onlinePlayer.stop();
                        speakMode = "2";
                        speakPath = cleanText(testStruct.gettestSpeakItemStruct().get(sentenceIndex).getsEng_Text_St());
                        if (recordManager.checkAndPlay(testId + sentenceIndex)) {
                            pendingPlay = true;
                            handler.sendEmptyMessageDelayed(ORDER_CONTINUE, getRecordDuration(sentenceIndex));
                        } else {
                            restoreForError(true);
                        }
                    } else if ("2".equals(mode)) {
                        // mode 2 has nothing to stop here
                    } else if ("Z".equals(mode) || "ZZZ".equals(mode)) {
                        // Word, whole-text and remaining modes end their recording directly.
                        recordManager.stopRecord();
                    } else if ("d".equals(mode)) {
                        recordManager.stopRecord();
                    } else if ("LL".equals(mode) || "SS".equals(mode)) {
                        speakMode = "3";
                        speakPath = testId + "#" + sentenceIndex;
                        if (recordManager.checkAndPlay(testStruct.gettestSpeakItemStruct().get(sentenceIndex).getsQsPath())) {
                            handler.sendEmptyMessageDelayed(ORDER_CONTINUE, getRecordDuration(sentenceIndex));
                        } else {
                            restoreForError(true);
                        }
                    } else {
                        recordManager.stopRecord();
                    }

                    break;

                case ORDER_CONTINUE:
                    Log.d(LOG_TAG, "handleMessage() called with: msg ORDER_CONTINUE = [2]");
                    handler.removeMessages(ORDER_CONTINUE);
                    // Mode 1 moves to the next sentence and records it. The index rises here,
                    // which is why resumeExercise steps it back before sending this message.
                    if ("1".equals(mode)) {
                        sentenceIndex++;
                        speakMode = "2";
                        speakPath = cleanText(testStruct.gettestSpeakItemStruct().get(sentenceIndex).getsEng_Text_St());
                        displayIndex = sentenceIndex;
                        jsXlCallWithFlag(stateFlag, displayIndex, stopFlag, lastScore, 0);
                        if (recordManager.checkAndPlay(testId + sentenceIndex)) {
                            handler.sendEmptyMessageDelayed(ORDER_PAUSE, getRecordDuration(sentenceIndex));
                        } else {
                            restoreForError(true);
                        }
                    } else if ("3".equals(mode) || "AA".equals(mode)) {
                        // Modes 3, AA, LL and SS end the current recording window.
                        recordManager.pausePlayback();
                    } else if ("LL".equals(mode) || "SS".equals(mode)) {
                        recordManager.pausePlayback();
                    } else {
                        // Remaining modes record the current sentence against "testId#index" with
                        // its prompt path; ORDER_PAUSE then stops the recording.
                        speakMode = "3";
                        speakPath = testId + "#" + sentenceIndex;
                        if (recordManager.checkAndPlay(testStruct.gettestSpeakItemStruct().get(sentenceIndex).getsQsPath())) {
                            handler.sendEmptyMessageDelayed(ORDER_PAUSE, getRecordDuration(sentenceIndex));
                        } else {
                            restoreForError(true);
                        }
                    }

                    break;

                case ORDER_NEXT:
                    Log.d(LOG_TAG, "handleMessage() called with: msg ORDER_NEXT = [5]");
                    handler.removeMessages(ORDER_NEXT);
                    if (onlinePlayer != null) {
                        onlinePlayer.stop();
                    }

                    // In LL and SS, ORDER_NEXT follows a scored sentence and restarts the cycle at
                    // the index handleNextSentence has already advanced.
                    if ("LL".equals(mode) || "SS".equals(mode)) {
                        handler.sendEmptyMessage(ORDER_START);
                    }
                    if ("e".equals(mode)) {
                        recordManager.stopRecord();
                    }

                    break;

                case ORDER_STOP:
                    Log.d(LOG_TAG, "handleMessage() called with: msg ORDER_STOP = [0]");
                    handler.removeMessages(ORDER_STOP);
                    // Marks the run stopped and resets the WebView. sentenceIndex goes back to 0
                    // in every mode except 6. removeAllMessages also drops any other queued step,
                    // so nothing restarts after the stop.
                    stopFlag = 1;
                    displayIndex = sentenceIndex;
                    if (passed) {
                        stateFlag = 1;
                    } else {
                        stateFlag = 2;
                    }
                    dismissWaitDialog();
                    if (!"6".equals(mode)) sentenceIndex = 0;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            jsToInitialState();
                            jsHintText("");
                        }
                    });
                    removeAllMessages();

                    // What is released depends on the mode: mode 1 only records, mode 2 only
                    // plays, and the other modes may be doing both.
                    if ("1".equals(mode)) {
                        if (recordManager != null) {
                            recordManager.stopRecord();
                            JsonUtils.cancelRequest();
                        }
                    } else if ("2".equals(mode)) {
                        if (onlinePlayer != null) {
                            onlinePlayer.stop();
                        }
                    } else if ("3".equals(mode) || "AA".equals(mode)) {
                        if (onlinePlayer != null) {
                            onlinePlayer.stop();
                        }

                        if (recordManager != null) {
                            recordManager.stopRecord();
                            recordManager.stopPlayback();
                            JsonUtils.cancelRequest();
                        }
                    } else {
                        if (onlinePlayer != null) {
                            onlinePlayer.stop();
                        }
                        if (recordManager != null) {
                            recordManager.stopRecord();
                            recordManager.stopPlayback();
                            JsonUtils.cancelRequest();
                        }
                    }

                    break;

                case ORDER_DETECTION:
                    Log.d(LOG_TAG, "handleMessage() called with: msg ORDER_DETECTION = [6]");
                    handler.removeMessages(ORDER_DETECTION);

                    // With nothing recorded there is nothing to score, so the exercise pauses.
                    if (recordMp3List == null) {
                        dismissWaitDialog();
                        pauseExercise();
                        return;
                    }

                    Log.i(LOG_TAG, "恢复：发送数据到后台： recordSendBumber=" + sendCount + "  recordMp3List.size()=" + recordMp3List.size());
                    // Uploads one chunk per pass, numbered from 1, and sends this message again
                    // after each success. With one joined chunk: the first pass uploads it as "1"
                    // and raises sendCount to 1; the second pass finds 1 equal to both the list
                    // size and sendTotal and submits.
                    if (sendCount < recordMp3List.size()) {
                        SpeechRecognitionApi.uploadAudio(context, serverResult, String.valueOf(sendCount + 1), recordMp3List.get(sendCount), new ResultCallback() {
                            @Override
                            public void onSuccess(String method, String content) {
                                Log.i(LOG_TAG, "恢复：发送后台成功： count::" + sentenceIndex);
                                sendCount++;
                                serverResponses.add(content);
                                handler.sendEmptyMessage(ORDER_DETECTION);
                            }

                            @Override
                            public void onFailure(String message) {
                                // A failed upload stops the run, shows the message and pauses, so
                                // the next start with the same test id resumes.
                                dismissWaitDialog();
                                running = false;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                pauseExercise();
                            }
                        });
                    } else if (sendCount == recordMp3List.size() && sendCount != sendTotal) {
                        Log.i(LOG_TAG, "恢复：等待台： recordSendBumber=" + sendCount + "  recordMp3List.size()=" + recordMp3List.size());
                        handler.sendEmptyMessageDelayed(ORDER_DETECTION, 50);
                    } else {
                        Log.i(LOG_TAG, "恢复：结果到后台： recordSendBumber=" + sendCount + "  recordMp3List.size()=" + recordMp3List.size());
                        // Every chunk has been uploaded (or the list was empty), so all responses
                        // are submitted; the result arrives in onResult or onFail.
                        SpeechRecognitionApi.submitRecognition(context, serverResult, serverResponses, SpokenExerciseController.this);
                    }

                    break;

                case 2576:
                    // Posted by getAutoStatus after a timed wait step, so the next control step
                    // runs once the wait is over.
                    handler.removeMessages(2576);
                    getAutoStatus();

                    break;

                case ORDER_MARK_NEXT:
                    // The MARK codes come from dismissWaitDialogForMarkSuccess two seconds after a
                    // result is shown. They close the dialog and hand over to the next-sentence or
                    // whole-score step.
                    handler.removeMessages(ORDER_MARK_NEXT);
                    dismissWaitDialog();
                    handler.sendEmptyMessage(ORDER_SHOW_NEXT);

                    break;

                case ORDER_MARK_END:
                    handler.removeMessages(ORDER_MARK_END);
                    dismissWaitDialog();
                    handler.sendEmptyMessage(ORDER_SHOW_END);

                    break;

                case ORDER_SHOW_NEXT:
                    handler.removeMessages(ORDER_SHOW_NEXT);
                    handleNextSentence();

                    break;

                case ORDER_SHOW_END:
                    handler.removeMessages(ORDER_SHOW_END);
                    handleWholeScore();

                    break;

                case PAUSE_STATUS:
                    // Ends the preparation or listening pause. Mode L reveals the sentence and
                    // starts recording two seconds later; LL and SS reach recording through
                    // ORDER_PAUSE after the same delay.
                    handler.removeMessages(PAUSE_STATUS);
                    if (onlinePlayer != null) {
                        onlinePlayer.pause();
                    }

                    if ("L".equals(mode)) {
                        js1590HideSentence();
                        js1590ShowSentence(sentenceIndex);
                        handler.sendEmptyMessageDelayed(ORDER_CONTINUE, 2000);
                    }

                    if ("LL".equals(mode)) {
                        handler.sendEmptyMessageDelayed(ORDER_PAUSE, 2000);
                    }

                    if ("SS".equals(mode)) {
                        handler.sendEmptyMessageDelayed(ORDER_PAUSE, 2000);
                    }

                    break;

                case RECORD_STOP:
                    handler.removeMessages(RECORD_STOP);
                    if (recordManager != null) {
                        recordManager.stopRecord();
                    }

                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Per-test sentence scores and result paths, keyed by test id and filled by
     * getSentenceScoreResult; startEvaluation feeds them to ExerciseController.
     */
    private Map<String, float[]> sentenceScores = new HashMap<>();

    private Map<String, String> sentenceResults = new HashMap<>();

    /**
     * Per-sentence scores on a 0 to 100 scale, indexed by sentence. The start methods replace this
     * with an array sized from sentenceTotal.
     */
    private float[] scores = new float[0];

    /**
     * Result audio paths, each followed by a comma, for example "a.mp3,b.mp3,". setRecordPathArray
     * may swap in the caller's own builder.
     */
    private StringBuilder recordPaths = new StringBuilder();

    private Context context;

    private AppCompatActivity activity;

    private AudioPlayer onlinePlayer;

    private QuestionUtils.QuestionListener questionListener;

    private SpokenExerciseController() {
    }

    /**
     * Adds the timed-words flag on top of the single-argument constructor. The context must be an
     * AppCompatActivity, since it is cast to one.
     */
    public SpokenExerciseController(Context context, boolean learnWordsTimed, String unused) {
        this(context);
        this.context = context;
        this.learnWordsTimed = learnWordsTimed;
        activity = (AppCompatActivity) context;
        onlinePlayer = new AudioPlayer(context, this);
    }

    /**
     * Casts the context to AppCompatActivity, which fails for any other context, and creates the
     * prompt player with this instance as its listener. The recorder is created later by the start
     * methods.
     */
    public SpokenExerciseController(Context context) {
        this();
        this.context = context;
        activity = (AppCompatActivity) context;
        onlinePlayer = new AudioPlayer(context, this);
    }

    /**
     * The listener is passed to QuestionExerciseController when startCompositionExercise runs.
     */
    public SpokenExerciseController(Context context, QuestionUtils.QuestionListener questionListener) {
        this(context);
        this.questionListener = questionListener;
    }

    /**
     * Builds the wait dialog only once. Cancelling it stops the run, cancels the pending request,
     * pauses so the same test can resume, and reports to recordErrorListener.
     */
    private void initDialog() {
        if (waitDialog != null) {
            return;
        }
        Log.d(LOG_TAG, "initDialog() called");
        waitDialog = new ProgressDialogFragment();
        waitDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 2131820751);
        waitDialog.setCancelable(true);
        waitDialog.setCancelListener(new ProgressDialogFragment.OnProgressCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                running = false;
                JsonUtils.cancelRequest();
                pauseExercise();
                if (recordErrorListener != null) {
                    recordErrorListener.onRecordError();
                }
            }
        });
    }

    /**
     * Returns true for exactly six subtype codes. dispose14 and dispose15 use it to switch to
     * their alternate tables, and specificationScore uses it through them.
     */
    public static boolean isJiangSuProvince(String subType) {
        Log.i(LOG_TAG, "isJiangSuProvince() called with: subType = [" + subType + "]");
        return "1403".equals(subType) ||
                "1503".equals(subType) ||
                "1603".equals(subType) ||
                "1459".equals(subType) ||
                "1460".equals(subType) ||
                "1449".equals(subType);
    }

    /**
     * Folds all chunks, in order, into one array using AudioUtils.joinBytes. It returns a
     * one-element list, an empty list when the joined array has length 0, or null for null or
     * empty input, which ORDER_DETECTION treats as nothing recorded.
     */
    private List<byte[]> jointMp3(List<byte[]> datas) {
        Log.d(LOG_TAG, "jointMp3() called with: datas = [" + datas + "]");
        byte[] joined = null;
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                if (i == 0) {
                    joined = datas.get(i);
                } else {
                    joined = AudioUtils.joinBytes(joined, datas.get(i));
                }
            }
            List<byte[]> result = new ArrayList<>();
            if (joined.length > 0) {
                result.add(joined);
            }
            return result;
        }
        return null;
    }

    /**
     * Each js helper does nothing while webView is null and passes its arguments quoted as strings
     * inside a javascript: URL.
     */
    private void jsScrollToIndex(int position) {
        if (webView != null) {
            webView.loadUrl("javascript:callJSScorllToIndex('" + position + "')");
        }
    }

    private void jsSentenceColor(int positionCount, String color) {
        if (webView != null) {
            Log.i(LOG_TAG, "jsAndroidSentenceColorJS() called with: count = [" + positionCount + "], color = [" + color + "]");
            webView.loadUrl("javascript:androidSentenceColorJS('" + positionCount + "','" + color + "')");
        }
    }

    /**
     * The second argument is the text shown next to the sentence, such as "(73分)"; the fourth
     * JavaScript argument is always '1'.
     */
    private void jsSentenceScore(int positionCount, String markString, String operateFlag) {
        if (webView != null) {
            Log.i(LOG_TAG, "jsAndroidSentenceScoreJS() called with: count = [" + positionCount + "], score = [" + markString + "], mark = [" + operateFlag + "]");
            webView.loadUrl("javascript:androidSentenceScoreJS('" + positionCount + "','" + markString + "','" + operateFlag + "','1')");
        }
    }

    private void jsHideXlRecord() {
        if (webView != null) {
            webView.loadUrl("javascript:androidspokenXlRecordHideJS()");
        }
    }

    /**
     * jsXlCall and jsXlCallWithFlag call the same JavaScript function. The latter adds a fifth
     * argument, which stopSpokenExercise passes as 1 and the other callers as 0.
     */
    private void jsXlCall(int stateFlag, int displayIndex, int stopFlag, int lastScore) {
        if (webView != null) {
            webView.loadUrl("javascript:androidXlCallJS('" + stateFlag + "','" + displayIndex + "','" + stopFlag + "','" + lastScore + "')");
        }
    }

    private void jsXlCallWithFlag(int stateFlag, int displayIndex, int stopFlag, int lastScore, int co) {
        if (webView != null) {
            webView.loadUrl("javascript:androidXlCallJS('" + stateFlag + "','" + displayIndex + "','" + stopFlag + "','" + lastScore + "','" + co + "')");
        }
    }

    private void jsAndroidCall(int stateFlag, int displayIndext, int stopFlag, int lastScore) {
        if (webView != null) {
            webView.loadUrl("javascript:androidCallJS('" + stateFlag + "','" + displayIndext + "', '" + stopFlag + "', '" + lastScore + "')");

        }
    }

    /**
     * Receives one of four levels, 0, 4, 8 or 12, which onRecording picks from the volume.
     */
    private void jsChangeVoiceWave(int rms) {
        if (webView != null) {
            Log.d(LOG_TAG, "jsChangeVoiceWave() called with: volume = [" + rms + "]");
            webView.loadUrl("javascript:androidWaveFormJS('" + rms + "')");
        }
    }

    private void jsHintText(String text) {
        if (webView != null) {
            Log.d(LOG_TAG, "jsHintText() called with: info = [" + text + "]");
            webView.loadUrl("javascript:androidStateJS" + "('" + text + "')");
        }
    }

    /**
     * Passes the countdown in seconds as a bare number.
     */
    private void jsSentenceTotalTime(int time) {
        if (webView != null) {
            Log.d(LOG_TAG, "jsSentenceTotalTime() called with: time = [" + time + "]");
            webView.loadUrl("javascript:androidTotalCountDownJS(" + time + ")");
        }
    }

    private void jsToInitialState() {
        if (webView != null) {
            Log.i(LOG_TAG, "jsToInitialState() called");
            webView.loadUrl("javascript:androidStartJS()");
        }
    }

    /**
     * Marks the run paused as well as stopped, so the next start for the same test id resumes
     * instead of starting over. It also clears queued steps and cancels any request.
     */
    private void pauseExercise() {
        Log.d(LOG_TAG, "pauseExercise() called");
        paused = true;
        running = false;
        removeAllMessages();
        JsonUtils.cancelRequest();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (webView != null) {
                    webView.loadUrl("javascript:androidBackStartJS()");
                }
            }
        });

        if (scoreListener != null) {

        }
    }

    /**
     * Shows the sentence as failed with zero points, returns the WebView to its start state, and
     * stops both recording and prompt playback.
     */
    private void readDisNet(int count, String errorReason) {
        Log.i(LOG_TAG, "readDisNet() called");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    jsSentenceColor(count, "#ff4c4c");
                    jsSentenceScore(count, "(0分)", "1");

                    webView.loadUrl("javascript:androidBackStartJS()");
                }
            }
        });
        running = false;
        removeAllMessages();
        recordManager.stopRecord();
        onlinePlayer.stop();
    }

    /**
     * Runs on the UI thread with a scoring result. A null bean counts as zero points and stops the
     * run. A result with count "0" scores 0. Otherwise the numeric score is parsed, so "73" gives
     * lastScore 73 and a pass, and the first text entry supplies the word list.
     */
    private void readExerciseMark(int positionCount, SpeakResultBean bean) {
        Log.i(LOG_TAG, "readExerciseMark() called with: markCount = [" + positionCount + "], bean = [" + bean + "]");

        if (bean == null) {
            lastScore = 0;
            resultMp3Path = "";
            readDisNet(positionCount, "识别失败");
            jsSentenceColor(positionCount, "#ff4c4c");
            jsSentenceScore(positionCount, "(0分)", "1");
            dismissWaitDialog();
            return;
        }
        List<SpeakResultBean.resultBean.textBean.wordBean> word = null;
        if (bean.getResult() != null && "0".equals(bean.getResult().getCount())) {
            lastScore = 0;
            if (TextUtils.isEmpty(bean.getMp3())) {
                resultMp3Path = "";
            } else {
                resultMp3Path = bean.getMp3();
            }
        } else if (bean.getResult() != null && !TextUtils.isEmpty(bean.getResult().getScore())) {
            lastScore = Integer.parseInt(bean.getResult().getScore());
            if (bean.getResult().getText() != null && bean.getResult().getText().size() > 0) {
                word = bean.getResult().getText().get(0).getWord();
            }
            resultMp3Path = bean.getMp3();
        } else {
            lastScore = 0;
            if (TextUtils.isEmpty(bean.getMp3())) {
                resultMp3Path = "";
            } else {
                resultMp3Path = bean.getMp3();
            }
        }
        // Replaces the word entry at sentenceIndex. When that index is past the end, set throws
        // and the entry is appended instead.
        if (wordBeanLists != null) {
            try {
                wordBeanLists.set(sentenceIndex, word);
            } catch (Exception e) {
                wordBeanLists.add(word);
            }
        } else {
            wordBeanLists = new ArrayList<>();
            wordBeanLists.add(word);
        }
        speakResults.add(bean);
        if (lastScore >= 60) {
            passed = true;
        } else {
            passed = false;
        }
        // Each result appends its path plus a comma, so after two sentences recordPaths reads
        // "a.mp3,b.mp3,". An empty path still adds a comma, which keeps the positions aligned when
        // the string is split.
        recordPaths.append(resultMp3Path + ",");
        if (scores != null) {
            scores[positionCount] = lastScore;
        }
        if (passed) {
            jsSentenceColor(positionCount, "#00BB7F");
        } else {
            jsSentenceColor(positionCount, "#ff4c4c");
        }
        jsSentenceScore(positionCount, "(" + lastScore + "分)", "1");
        // Only does anything while the wait dialog is showing, that is, after the last sentence or
        // a cut.
        dismissWaitDialogForMarkSuccess(mode);
    }

    /**
     * Resumes where pauseExercise left off. In mode 1 a paused index of 3 is stepped back to 2,
     * because ORDER_CONTINUE adds one before recording, so sentence 3 is recorded again.
     */
    private void resumeExercise() {
        paused = false;
        running = true;
        if ("1".equals(mode)) {
            if (sentenceIndex == 0) {
                handler.sendEmptyMessage(ORDER_START);
            } else {
                sentenceIndex--;
                handler.sendEmptyMessage(ORDER_CONTINUE);
            }
        } else if (!"LL".equals(mode) && !"SS".equals(mode)) {
            // Modes 3 and AA record the current sentence again straight away, without replaying
            // its prompt.
            if ("3".equals(mode) || "AA".equals(mode)) {
                speakMode = "2";
                speakPath = cleanText(testStruct.gettestSpeakItemStruct().get(sentenceIndex).getsEng_Text_St());
                if (recordManager.checkAndPlay(testId + sentenceIndex)) {
                    handler.sendEmptyMessageDelayed(ORDER_CONTINUE, getRecordDuration(sentenceIndex));
                } else {
                    restoreForError(true);
                }
            } else if ("d".equals(mode)) {
                handler.sendEmptyMessage(ORDER_START);
            }
        } else {
            // LL and SS record the current sentence again with a fixed ten-second window.
            speakMode = "3";
            speakPath = testId + "#" + sentenceIndex;
            if (recordManager.checkAndPlay(testStruct.gettestSpeakItemStruct().get(sentenceIndex).getsQsPath())) {
                handler.sendEmptyMessageDelayed(ORDER_CONTINUE, 10000L);
            } else {
                restoreForError(true);
            }
        }
    }

    /**
     * The parameter hides the mode field. When it is true the run is also marked paused, so the
     * next start for the same test resumes; either way ORDER_STOP resets the UI and the recorder.
     */
    private void restoreForError(boolean mode) {
        Log.d(LOG_TAG, "restoreForError() called");
        if (mode) {
            paused = true;
        }
        dismissWaitDialog();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jsHintText("开始练习");
            }
        });
        handler.sendEmptyMessage(ORDER_STOP);
        running = false;
    }

    /**
     * When showScoreEnabled is false, the sentence's colour and score are hidden instead of shown.
     */
    private void js1511ShowScore(int isTrue, int count, int score) {
        if (webView != null) {
            Log.i(LOG_TAG, "android1511BSJS() called with: isTrue = [" + isTrue + "], count = [" + count + "], score = [" + score + "]");
            if (showScoreEnabled) {
                webView.loadUrl("javascript:android1511BSJS(" + isTrue + "," + count + "," + score + ")");
            } else {
                webView.loadUrl("javascript:android1511HideColorOrScore(" + count + ")");
            }
        }
    }

    private void js1558End() {
        if (webView != null) {
            webView.loadUrl("javascript:android1558EndJS()");
        }
    }

    private void js1590ShowSentence(int i) {
        if (webView != null) {
            Log.i(LOG_TAG, "android1590ShowSentenceJS() called with: count = [" + i + "]");
            webView.loadUrl("javascript:android1590ShowSentenceJS(" + i + ")");
        }
    }

    /**
     * With a scoreListener set, this only logs; without one, the exercise is paused.
     */
    private void discernDefeated(String info) {
        Log.d(LOG_TAG, "discernDefeated() called with: info = [" + info + "]");
        if (scoreListener != null) {
            return;
        }
        pauseExercise();
        running = false;
    }

    /**
     * Turns sentence scores into item points. A zero score rules out full marks. Non-listed
     * subtype, scores [90, 70, 0], eachScore 2: sum 160, f = 160 / 3 * 2 / 100 ≈ 1.07. Only one
     * score is at least 80, fewer than ceil(3 / 2) = 2, so no +0.5. The fraction lies in (0, 0.5),
     * so f becomes 1.5. Callers must pass a non-empty array.
     */
    private static float dispose14(String testId, float eachScore, String subType,
                                   float[] answerArray) {
        Log.i(LOG_TAG, "dispose14() called with: test_id = [" + testId + "], eachScore = [" + eachScore + "], subType = [" + subType +
                "], answer_sentence_array = [" + answerArray + "]");
        boolean flag = false;
        int count = 0;
        float addScore = 0;
        float f = 0;
        for (int i = 0; i < answerArray.length; i++) {
            if (answerArray[i] != 0) {
                // On the listed subtypes, every score of at least 70 counts as a full 100 before
                // averaging. Scores [75, 60] with eachScore 2 give 160, then f = 1.6, which rounds
                // up to 2.
                if (isJiangSuProvince(subType)) {
                    if (answerArray[i] >= 70) {
                        addScore += 100;
                        count++;
                    } else {
                        addScore += answerArray[i];
                    }
                } else {
                    if (answerArray[i] >= 80) {
                        count++;
                    }
                    addScore += answerArray[i];
                }
            } else {
                //有分数中是0，就不给全分
                flag = true;
            }
        }
        f = addScore / answerArray.length * eachScore / 100;
        if (!isJiangSuProvince(subType)) {
            // Non-listed subtypes get a half-point bonus, capped at eachScore, when no sentence
            // scored 0 or when at least half scored 80 or more.
            if (!flag || (count >= Math.ceil(answerArray.length / 2.0))) {
                if (!(f + 0.5 >= eachScore)) {
                    f = f + 0.5f;
                } else {
                    f = eachScore;
                }
            }
        }

        // Fractions above .5 round up. Non-listed subtypes raise fractions between 0 and .5 to the
        // next half point, while listed ones drop them. An exact .5 is left here, so Math.round
        // turns 1.5 into 2 on listed subtypes.
        if (f - (int) f > 0.5) {
            f = (int) f + 1;
        } else if ((f - (int) f) > 0 && (f - (int) f) < 0.5) {
            if (isJiangSuProvince(subType)) {
                f = (int) f;
            } else {
                f = (int) f + 0.5f;
            }
        }

        if (isJiangSuProvince(subType)) {
            f = Math.round(f);
        }

        if (f > eachScore) {
            f = eachScore;
        }
        return f;
    }

    /**
     * Awards each sentence a share of eachScore from fixed bands; a sentence below 50 earns
     * nothing. The band tables only apply when eachScore is exactly one of the values tested, and
     * the sum is capped at eachScore.
     */
    private static float dispose15(float eachScore, String subType,
                                   float[] answerArray) {
        Log.i(LOG_TAG, "dispose15() called with: eachScore = [" + eachScore + "], subType = [" + subType + "], answer_sentence_array = [" + answerArray + "]");
        float f = 0;
        // Listed subtypes, where each non-zero step is multiplied by sScore, the full mark divided
        // by the number of sentences.
        if (isJiangSuProvince(subType)) {
            for (int i = 0; i < answerArray.length; i++) {
                if (answerArray[i] < 50) {
                    f += 0;
                } else {
                    double sScore = eachScore / answerArray.length;
                    if (eachScore == 0.5) {
                        if (answerArray[i] < 70) {
                            f += 0.25 * sScore;
                        } else {
                            f += 0.5 * sScore;
                        }
                    } else if (eachScore == 0.75) {
                        if (answerArray[i] < 60) {
                            f += 0.25 * sScore;
                        } else if ((60 <= answerArray[i]) && (answerArray[i] < 75)) {
                            f += 0.5 * sScore;
                        } else {
                            f += 0.75 * sScore;
                        }
                    } else if (eachScore == 1.0) {
                        if (answerArray[i] < 75) {
                            f += 0.5 * sScore;
                        } else {
                            f += 1.0 * sScore;
                        }
                    } else if (eachScore == 1.5) {
                        if (answerArray[i] < 60) {
                            f += 0.5 * sScore;
                        } else if ((60 <= answerArray[i]) && (answerArray[i] < 75)) {
                            f += 1.0 * sScore;
                        } else {
                            f += 1.5 * sScore;
                        }
                    } else if (eachScore == 2) {
                        if (answerArray[i] < 60) {
                            f += 0.5 * sScore;
                        } else if ((60 <= answerArray[i]) && (answerArray[i] < 70)) {
                            f += 1.0 * sScore;
                        } else if ((70 <= answerArray[i]) && (answerArray[i] < 80)) {
                            f += 1.5 * sScore;
                        } else {
                            f += 2.0 * sScore;
                        }
                    } else if (eachScore > 2) {
                        f += Math.floor((answerArray[i] * eachScore / 100 + 0.5) * 2) / 2.0 * sScore;
                    } else if (answerArray[i] < 75) {
                        f += (float) (eachScore * 0.5) * sScore;
                    } else {
                        f += eachScore * sScore;
                    }
                }
            }
        } else {
            // Other subtypes. eachScore 1.0 with scores [80, 60]: sScore 0.5, so 80 earns 1 × 0.5
            // and 60 earns 0.5 × 0.5, for 0.75 in total.
            for (int i = 0; i < answerArray.length; i++) {
                double sScore = eachScore / answerArray.length;
                if (eachScore == 1.0) {
                    if (answerArray[i] < 50) {
                        f += 0;
                    } else if ((50 <= answerArray[i]) && (answerArray[i] < 75)) {
                        f += 0.5 * sScore;
                    } else if (answerArray[i] >= 75) {
                        f += 1 * sScore;
                    }
                } else if (eachScore == 2) {
                    if (answerArray[i] < 50) {
                        f += 0;
                    } else if ((50 <= answerArray[i]) && (answerArray[i] < 60)) {
                        f += 0.5 * sScore;
                    } else if ((60 <= answerArray[i]) && (answerArray[i] < 70)) {
                        f += 1 * sScore;
                    } else if ((70 <= answerArray[i]) && (answerArray[i] < 80)) {
                        f += 1.5 * sScore;
                    } else if (answerArray[i] >= 80) {
                        f += 2 * sScore;
                    }
                } else {
                    if (answerArray[i] < 50) {
                        f += 0;
                    } else if ((50 <= answerArray[i]) && (answerArray[i] < 70)) {
                        f += 0.5 * sScore;
                    } else if (answerArray[i] >= 70) {
                        f += 1 * sScore;
                    }
                }
            }
        }
        if (f > eachScore) {
            f = eachScore;
        }
        return f;
    }

    /**
     * Uses only the first score and rounds up to the next half point. A first score of 73 with
     * eachScore 2 gives 1.46, doubled 2.92, ceil 3, halved 1.5. The result is capped at eachScore,
     * and a null or empty array scores 0.
     */
    public static float dispose16(float eachScore, String subType, float[] answerArray) {
        float first = 0;
        if (answerArray != null && answerArray.length > 0) {
            first = answerArray[0];
        }
        float f = (float) (Math.ceil((first * eachScore / 100) * 2) / 2);
        if (f > eachScore) {
            f = eachScore;
        }
        return f;
    }

    /**
     * Scores against a full mark of 100, so a first sentence score of 73 returns 73.
     */
    public static float get1400HundredMarkTextScore(String testId, int subType, float[] arrays) {
        Log.i(LOG_TAG, "get1400HundredMarkTextScore() called with: testId = [" + testId + "], subType = [" + subType + "], answer_sentence_array = [" + arrays + "]");
        return specification1400Score(testId, 100, String.valueOf(subType), arrays);
    }

    /**
     * Runs the control step at ctrlIndex and returns once the list is used up. Wait times are
     * parsed as integers, so a non-numeric value throws. The next step is triggered by a playback
     * completion in mode V, by the delayed wait message, or by handleNextSentence after a
     * recording.
     */
    private void getAutoStatus() {
        if (ctrlInfos == null || ctrlIndex >= ctrlInfos.size()) {
            return;
        }
        actType = Integer.parseInt(ctrlInfos.get(ctrlIndex).getActType());
        recordTime = Integer.parseInt(ctrlInfos.get(ctrlIndex).getWatTime());
        watchTimeCount = Integer.parseInt(ctrlInfos.get(ctrlIndex).getWatTime());
        hintText = ctrlInfos.get(ctrlIndex).getHint();
        ctrlInfos.get(ctrlIndex).getMp3Type();
        if (watchTimeCount == 0) {//如果是播放资源
            sentenceIndex = ctrlInfos.get(ctrlIndex).getQsIndex();//第几句播放
            // A playback step with no mp3 path plays the sentence's named audio. Subtype 1454 with
            // that hint instead starts a mode 3 exercise. subType and the hint must not be null
            // here.
            if (TextUtils.isEmpty(ctrlInfos.get(ctrlIndex).getMp3Path())) {
                ctrlIndex++;
                Log.d(LOG_TAG, "getAutoStatus(): count播放 = [" + sentenceIndex + "]");
                if (subType.equals("1454") && hintText.equals("跟读模式")) {
                    startSpokenExercise(null, testId, "3", subType);
                } else {
                    onlinePlayer.playLocal(sentenceNames.get(sentenceIndex), 0);
                }
            } else {
                String path = ctrlInfos.get(ctrlIndex).getMp3Path();
                // ctrlIndex advances before playback, so the completion callback moves on to the
                // following step.
                ctrlIndex++;
                onlinePlayer.playLocal(path, 0);
            }
        } else {
            if (actType == 0) {//准备时间
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        js1558End();
                        // The countdown is shown in whole seconds, so a wait of 15000 ms shows 15;
                        // the same delay then runs the next step.
                        jsSentenceTotalTime(watchTimeCount / 1000);
                        jsHintText(hintText);
                    }
                });

                handler.sendEmptyMessageDelayed(2576, watchTimeCount);
                ctrlIndex++;
            } else if (actType == 2) {//录音
                // A recording step sets the sentence and sends ORDER_CONTINUE after one second; in
                // mode V that records "testId#index". ctrlIndex is advanced only once the score
                // arrives, in handleNextSentence.
                sentenceIndex = ctrlInfos.get(ctrlIndex).getQsIndex();//第几句录音
                Log.d(LOG_TAG, "getAutoStatus(): count录音 = [" + sentenceIndex + "]");
                handler.sendEmptyMessageDelayed(ORDER_CONTINUE, 1000);
            }
        }
    }

    /**
     * Length in milliseconds of a sentence's slice of the prompt, plus 1 %, truncated: a start of
     * 2000 and an end of 5000 give 3030.
     */
    private int getMP3Duration(int count) {
        Log.i(LOG_TAG, "getMP3Duration() called with: count = [" + count + "]");
        return (int) ((testStruct.gettestSpeakItemStruct()
                .get(count).getiQsEnd() - testStruct.gettestSpeakItemStruct()
                .get(count).getiQsStar()) * 1.01);
    }

    public static float specification1400Score(String testId, float score, String subType, float[] arrays) {
        Log.i(LOG_TAG, "specification1400Score() called with: test_id = [" + testId + "], eachScore = [" +
                score + "], subType = [" + subType + "], answer_sentence_array = [" + arrays + "]");
        // Returns 0 for a null or empty array; otherwise the first score is rounded up to half
        // points by dispose16.
        if (arrays != null && arrays.length > 0) {
            return dispose16(score, subType, arrays);
        }
        return 0;
    }

    /**
     * Looks for "<root>Resource/mp3/<name before first dot>.mp3", so "word.wav" becomes
     * ".../Resource/mp3/word.mp3". If the root lookup returns either of the two marker strings,
     * only the bare file name is used. MediaPlayer.prepare blocks the calling thread, and any
     * failure returns 0.
     */
    private long getLocalMp3Duration(String fileName) {
        String pcmPath = fileName.split("\\.")[0];
        String phonePath = StorageUtils2.getRootPath(0L);
        String mp3NormalPath = "";
        if (!"NO_PATH".equals(phonePath) && !"TOO_SMART".equals(phonePath)) {
            mp3NormalPath = phonePath + "Resource" + File.separator + "mp3" + File.separator;
        }
        String recordPath = mp3NormalPath + pcmPath + ".mp3";

        MediaPlayer mp = new MediaPlayer();
        mp.reset();
        try {
            mp.setDataSource(context, Uri.parse(recordPath));
            mp.prepare();//进行缓冲
            mp.seekTo(0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return mp.getDuration();
    }

    /**
     * Chooses the scoring rule from the first two digits of testId, which must be numeric. A
     * 14-prefixed test with subtype 1446 or 1447 always uses dispose15, in int-score mode
     * dispose16, otherwise dispose15 for five listed subtypes and dispose14 for the rest. Prefix
     * 15 uses dispose15, 16 uses dispose16, and any other prefix scores 0.
     */
    public static float specificationScore(String testId, float eachScore,
                                           final String subType, float[] answerArray) {
        Log.i(LOG_TAG, "specificationScore() called with: test_id = [" + testId + "], eachScore = [" + eachScore + "], subType = [" + subType +
                "], answer_sentence_array = [" + answerArray + "]");
        float f = 0;
        if (answerArray == null || answerArray.length <= 0) {
            return f;
        }
        switch (Integer.parseInt(testId.substring(0, 2))) {
            case 14:
                if ("1446".equals(subType) || "1447".equals(subType)) {
                    f = dispose15(eachScore, subType, answerArray);
                } else if (!"EXMODE1400_INT_SCORE".equals(wholeScoreMode)) {
                    if ("1458".equals(subType) || "1459".equals(subType) || "1449".equals(subType) || "1460".equals(subType) || "7206".equals(subType)) {
                        f = dispose15(eachScore, subType, answerArray);
                    } else {
                        f = dispose14(testId, eachScore, subType, answerArray);
                    }
                } else {
                    f = dispose16(eachScore, subType, answerArray);
                }

                break;
            case 15:
                f = dispose15(eachScore, subType, answerArray);

                break;
            case 16:
                f = dispose16(eachScore, subType, answerArray);

                break;
            default:
                break;
        }
        return f;
    }

    /**
     * Removes every backslash and ellipsis character, so "It\'s…" becomes "It's". Null or empty
     * text gives null.
     */
    private String cleanText(String text) {
        if (!TextUtils.isEmpty(text)) {
            return text.replaceAll("\\\\", "").replaceAll("…", "");
        } else {
            return null;
        }
    }

    /**
     * Counts the task as pending before any work, marks the sentence as being scored, then runs a
     * SpeechTask on a newly created cached thread pool. Both callbacks decrement the count, render
     * the result on the UI thread and release the task, so the count returns to 0 once every
     * sentence has been answered.
     */
    private void startSpokenMark(Context context, final int positionCount, String type, String filePath, List<byte[]> mp3Datas) {
        Log.i(LOG_TAG, "starSpokenMark() called with: context = [" + context + "], markCount = [" + positionCount + "], recordType = [" + type + "], recordContent = [" + filePath + "], mp3Datas = [" + mp3Datas + "]");
        pendingCount++;

        jsSentenceScore(positionCount, "(判分中)", "2");
        jsSentenceColor(positionCount, "#000");

        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                recordManager.markRecorded(testId);

                final SpeechTask speechTask = SpeechTask.create(context);
                speechTask.start(positionCount, type, filePath, mp3Datas, new SpeechTask.SpeechTaskListener() {
                    @Override
                    public void onResult(final int positionCount, final boolean isReappear, SpeakResultBean speakResultBean) {
                        pendingCount--;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                readExerciseMark(positionCount, speakResultBean);
                            }
                        });
                        SpeechTask.release(SpeechTask.indexOf(speechTask));
                    }

                    @Override
                    public void onError(final int positionCount, final int errorCode, final String errorMessage) {

                        // Error code 520 also shows a toast; every error then goes down the
                        // zero-score path in readExerciseMark.
                        if (errorCode == 520) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "网络连接断开", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        pendingCount--;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                readExerciseMark(positionCount, null);
                            }
                        });
                        SpeechTask.release(SpeechTask.indexOf(speechTask));
                    }
                });
            }
        });
    }

    /**
     * Recording window in milliseconds, 6000 unless a rule below applies. Subtype 1548 uses
     * recordTime or 10 s. Mode d uses 90 s, 300 s or 120 s depending on subtype. Word modes use
     * learnWordsDuration. Other tests derive it from the sentence, and a non-zero recordTime takes
     * priority in most branches.
     */
    private int getRecordDuration(int count) {
        Log.d(LOG_TAG, "getRecordDuration() called with: count = [" + count + "]");
        int duration = 6000;
        if ("1548".equals(subType)) {
            duration = recordTime != 0 ? recordTime : 10000;
        } else if ("d".equals(mode)) {
            if ("14".equals(subType.substring(0, 2))) {
                if ("1421".equals(subType)) {
                    duration = recordTime != 0 ? recordTime : 90000;
                } else if ("1499".equals(subType)) {
                    duration = recordTime != 0 ? recordTime : 300000;
                } else {
                    duration = recordTime != 0 ? recordTime : 120000;
                }
            } else {
                duration = recordTime != 0 ? recordTime : 120000;
            }
        } else if ("Z".equals(mode) || "ZZZ".equals(mode)) {//学单词录音
            duration = (int) learnWordsDuration;
        } else if ("15".equals(testId.substring(0, 2))) {
            if (recordTime != 0) {
                duration = recordTime;
            } else {
                int normDuration = (testStruct.gettestSpeakItemStruct().get(count).getNormAsEnd() -
                        testStruct.gettestSpeakItemStruct().get(count).getNormAsStar()) * 4;
                if (normDuration >= 6000) {
                    duration = normDuration;
                }
            }
        } else if ("14".equals(testId.substring(0, 2)) && "EXMODE1400_INT_SCORE".equals(wholeScoreMode)) {
            duration = recordTime != 0 ? recordTime : (int) getRecordFunction(testStruct.gettestSpeakItemStruct().get(count).getiQsEnd() -
                    testStruct.gettestSpeakItemStruct().get(count).getiQsStar());
        } else if ("1459".equals(subType) || "1460".equals(subType)) {
            duration = recordTime != 0 ? recordTime : (int) getRecordFunction(testStruct.gettestSpeakItemStruct().get(count).getiQsEnd() -
                    testStruct.gettestSpeakItemStruct().get(count).getiQsStar());
        } else {
            duration = (int) getRecordFunction(testStruct.gettestSpeakItemStruct().get(count).getiQsEnd() -
                    testStruct.gettestSpeakItemStruct().get(count).getiQsStar());
        }
        return duration;
    }

    /**
     * Derives a recording window from the prompt length ms. 800 gives 2000 + 2000 = 4000; 1500
     * gives 3000 + 2000 = 5000; 2500 gives 3750 + 2000 = 5750; 4000 gives 6000 + 2000 = 8000.
     */
    private double getRecordFunction(double ms) {
        Log.i(LOG_TAG, "getRecordFunction() called with: time = [" + ms + "]");
        double dur = 0;
        if (ms <= 1000) {
            dur = 2000;
        } else if (ms > 1000 && ms <= 2000) {
            dur = ms * 2;
        } else if (ms > 2000 && ms <= 3000) {
            dur = ms * 1.5;
        } else if (ms > 3000) {
            dur = ms + 2000;
        }

        return dur + 2000;
    }

    /**
     * Takes the score field of the first result string, so "0#!#1.5#!#a.mp3%#%73.0," yields 1.5.
     * getSentenceScoreResult also clears paused and overwrites eachScore, eachScoreList and
     * subType with the values passed here.
     */
    private float getWholeScore() {
        String[] split = getSentenceScoreResult(testId, 1, eachScore, eachScoreList, subType);
        return split != null && split.length > 0 ? Float.valueOf(split[0].split("#!#")[1]) : 0.0F;
    }

    /**
     * Stores the joined recording, records how many chunks are expected, and starts the
     * ORDER_DETECTION upload loop with a fresh or cleared list for the responses.
     */
    private void startPrepareMark(List<byte[]> mp3Datas) {
        Log.d(LOG_TAG, "startPrepareMark() called with: mp3Datas = [" + mp3Datas + "]");
        List<byte[]> joined = jointMp3(mp3Datas);
        recordMp3List = joined;
        if (joined != null) {
            sendTotal = joined.size();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jsHintText("正在判分");
            }
        });
        sendCount = 0;
        handler.sendEmptyMessage(ORDER_DETECTION);
        if (serverResponses == null) {
            serverResponses = new ArrayList<>();
        } else {
            serverResponses.clear();
        }
    }

    /**
     * The sentence's start offset within its prompt audio, passed to playLocal as the starting
     * position.
     */
    private int getStartTime(int count) {
        Log.d(LOG_TAG, "getStartTime() called with: count = [" + count + "]");
        return testStruct.gettestSpeakItemStruct().get(count).getiQsStar();
    }

    /**
     * Runs two seconds after a result is shown, in the modes that score one sentence at a time. It
     * stores the score, honours a pending cut, lets mode V run its next control step, and then
     * either moves to the next sentence or ends the run.
     */
    private void handleNextSentence() {
        recordPaths.append(resultMp3Path + ",");
        // The word modes hand the score and audio path to exerciseListener and stop there.
        if ("Z".equals(mode) || "ZZZ".equals(mode)) {
            if (exerciseListener != null) {
                exerciseListener.onFinish(lastScore, resultMp3Path);
            }
            return;
        }

        scores[sentenceIndex] = lastScore;
        recordManager.markRecorded(testId);
        Log.i(LOG_TAG, "isCut:" + isCut);
        if (isCut) {
            isCut = false;
            stopSpokenExercise();
            if (cutCallback != null) {
                cutCallback.onCut();
            }

            return;
        }

        if ("V".equals(mode)) {
            ctrlIndex++;//下一步
            getAutoStatus();
        }

        // With sentenceTotal 4, indexes 0 to 2 move on and index 3 ends the run; a cleared running
        // flag also ends it.
        int temCount = sentenceIndex;
        if (temCount < sentenceTotal - 1 && running) {
            Log.i(LOG_TAG, "OnHttpEndSpeakSuccess: 总数:" + sentenceTotal + ";当前句子号：" + sentenceIndex);
            if ("d".equals(mode)) {
                jsToInitialState();
            } else if ("1".equals(mode)) {
                handler.sendEmptyMessage(ORDER_CONTINUE);
            } else if ("3".equals(mode) || "AA".equals(mode)) {
                sentenceIndex++;
                handler.sendEmptyMessage(ORDER_START);
            } else if ("LL".equals(mode) || "SS".equals(mode)) {
                // LL and SS show the sentence's score, advance both counters, sync the WebView,
                // and restart one second later through ORDER_NEXT.
                if (passed) {
                    stateFlag = 1;
                } else {
                    stateFlag = 2;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        js1511ShowScore(stateFlag, sentenceIndex, lastScore);
                    }
                });

                sentenceIndex++;
                stepIndex++;
                stopFlag = 0;
                displayIndex = sentenceIndex;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jsAndroidCall(stateFlag, displayIndex, stopFlag, lastScore);
                        jsXlCall(stateFlag, displayIndex, stopFlag, lastScore);
                    }
                });
                handler.sendEmptyMessageDelayed(ORDER_NEXT, 1000);
            } else if ("L".equals(mode)) {
                sentenceIndex++;
                js1590ShowSentence(sentenceIndex);
                handler.sendEmptyMessageDelayed(ORDER_CONTINUE, 1000);
            }
        } else if (temCount >= sentenceTotal - 1 || !running) {
            if (passed) {
                stateFlag = 1;
            } else {
                stateFlag = 2;
            }

            stopFlag = 0;
            // Points the display one past the last sentence, then resets the WebView and sends
            // ORDER_STOP.
            displayIndex = temCount + 1;
            running = false;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    jsToInitialState();
                    jsHintText("开始练习");
                    handler.sendEmptyMessage(ORDER_STOP);

                }
            });
        }
    }

    /**
     * Delivers the whole result in modes 1, 3 and AA. It proceeds only once the wait dialog exists
     * and no scoring is pending. Each result that arrives while the dialog is shown triggers this
     * again, so the last one to come back delivers the result.
     */
    private void handleWholeScore() {
        if (waitDialog == null) {
            return;
        }
        if (pendingCount != 0) {
            return;
        }
        if (!("1".equals(mode) || "3".equals(mode) || "AA".equals(mode))) {
            return;
        }

        Log.i(LOG_TAG, "isCut11:" + isCut);
        if (isCut) {
            isCut = false;
            if (cutCallback != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jsToInitialState();

                    }
                });
                cutCallback.onCut();
            }
        } else {
            if (isShowZeroHintWindow()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jsToInitialState();
                    }
                });
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jsToInitialState();
                    }
                });

            }
        }

        // The score list is each float followed by a comma, for example "73.0,0.0,", sent with the
        // overall score from getWholeScore and the collected paths.
        if (scoreListener != null) {
            String scoreText = "";
            if (this.scores != null) {
                for (int i = 0; i < this.scores.length; i++) {
                    scoreText = scoreText + this.scores[i] + ",";
                }
            }
            scoreListener.onScore(getWholeScore(), scoreText, recordPaths.toString());
        }
    }

    /**
     * Stops the current run in any mode. Mode-specific cleanup runs first, then the player and
     * recorder are stopped regardless of mode. For modes 1, 3 and AA the current sentence's mark
     * and hint are cleared. sentenceIndex is reset except in mode 6.
     */
    public void stopSpokenExercise() {
        Log.i(LOG_TAG, "StopSpokenExercise() called");
        running = false;
        dismissWaitDialog();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jsToInitialState();
                jsHideXlRecord();

            }
        });

        removeAllMessages();
        removePlayListener();
        stopPlayMp3Online();

        if ("1".equals(mode)) {
            if (recordManager != null) {
                recordManager.cancelAll();
                recordManager.stopRecord();
                SpeechTask.releaseAll();
                pendingCount = 0;
            }
        } else if ("3".equals(mode)) {
            if (onlinePlayer != null) {
                onlinePlayer.stop();
            }
            if (recordManager != null) {
                recordManager.cancelAll();
                recordManager.stopRecord();
                recordManager.stopPlayback();
                SpeechTask.releaseAll();
                pendingCount = 0;
            }
        } else if ("Z".equals(mode) || "11".equals(mode) || "ZZZ".equals(mode)) {
            if (onlinePlayer != null) {
                onlinePlayer.stop();
            }
            if (recordManager != null) {
                recordManager.cancelAll();
                recordManager.stopRecord();
                recordManager.stopPlayback();
                JsonUtils.cancelRequest();
            }
        } else if ("AA".equals(mode)) {
            if (onlinePlayer != null) {
                onlinePlayer.stop();
            }

            if (recordManager != null) {
                recordManager.cancelAll();
                recordManager.stopRecord();
                recordManager.stopPlayback();
                SpeechTask.releaseAll();
            }
        }

        if (onlinePlayer != null) {
            onlinePlayer.stop();
        }

        if (recordManager != null) {
            recordManager.cancelAll();
            recordManager.stopRecord();
            recordManager.stopPlayback();
            JsonUtils.cancelRequest();
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("1".equals(mode) || "3".equals(mode) || "AA".equals(mode)) {
                    if ("e".equals(mode)) {
                        jsToInitialState();
                    } else {
                        jsToInitialState();
                        jsXlCallWithFlag(stateFlag, displayIndex, stopFlag, lastScore, 1);
                        jsSentenceColor(sentenceIndex, "#000");

                        jsSentenceScore(sentenceIndex, "", "1");
                        jsHintText("");
                    }
                }
            }
        });
        if (!"6".equals(mode)) sentenceIndex = 0;
        running = false;
    }

    /**
     * Stops the current mode's work. currentMode is compared with the stored mode: when they
     * match, the evaluation session is restarted; when they differ, its pending work is only
     * cleared. The shared player and recorder are stopped at the end whatever the mode.
     */
    public void stopExercise(String currentMode) {
        running = false;
        removeAllMessages();
        if ("1".equals(mode) && evaluationSession != null) {
            if (!mode.equals(currentMode)) {
                evaluationSession.clearPending();
            } else {
                evaluationSession.restart();
            }
        }
        if ("S".equals(mode)) {
            if (evaluationSession != null) {
                if (!mode.equals(currentMode)) {
                    evaluationSession.clearPending();
                } else {
                    evaluationSession.restart();
                }
            }
            if (onlinePlayer != null) {
                onlinePlayer.stop();
            }
        }
        if ("3".equals(mode) && readAloudExercise != null) {
            if (!mode.equals(currentMode)) {
                readAloudExercise.clearPending();
                throw null;
            }
            readAloudExercise.restart();
            throw null;
        }
        if ("6".equals(mode)) {
            if (testExercise != null) {
                testExercise.stop();
            }
        }
        if ("7".equals(mode)) {
            if (sentencePlayer != null) {
                sentencePlayer.stopPlayback();
            }
        }
        if ("O".equals(mode)) {
            if (exerciseController != null) {
                exerciseController.reset();
            }
        }
        if ("Z".equals(mode)) {
            if (practiceSession != null) {
                practiceSession.stopEvaluation();
            }
        }
        if ("T".equals(mode)) {
            if (scoreController != null) {
                scoreController.stopExercise();
            }
        }
        if ("N".equals(mode)) {
            if (questionExercise != null) {
                questionExercise.stop();
            }
        }
        if ("8".equals(mode)) {
            if (audioRecordManager != null) {
                audioRecordManager.setPlayManualStopListener(null);
                audioRecordManager.setRecordManualStopListener(null);
            }
        }
        if ("L".equals(mode) || "LL".equals(mode) || "SS".equals(mode)) {
            if (onlinePlayer != null) {
                onlinePlayer.stop();
            }
            if (recordManager != null) {
                recordManager.cancelAll();
                recordManager.stopRecord();
                recordManager.stopPlayback();
                JsonUtils.cancelRequest();
            }
            if (evaluationSession != null) {
                if (!mode.equals(currentMode)) {
                    evaluationSession.clearPending();
                } else {
                    evaluationSession.restart();
                }
            }
        }
        if (audioRecordManager != null) {
            audioRecordManager.setRecordManualStopListener(null);
            audioRecordManager.setPlayManualStopListener(null);
        }
        if (sentenceAudioPlayer != null) {
            sentenceAudioPlayer.setStopListener(null);
        }
        if (evaluationSession != null) {
            if (!mode.equals(currentMode)) {
                evaluationSession.clearPending();
            } else {
                evaluationSession.restart();
            }
        }
        if (onlinePlayer != null) {
            onlinePlayer.stop();
        }
        if (recordManager != null) {
            recordManager.cancelAll();
            recordManager.stopRecord();
            recordManager.stopPlayback();
            JsonUtils.cancelRequest();
        }
        running = false;
    }

    /**
     * Returns true at most once per armed run: only outside basic mode and 72-prefixed subtypes,
     * only in mode 1 or in mode 3 after recording has begun, and only when some score up to
     * sentenceIndex is below 60. Scores [80, 45] at index 1 with the flag armed return true, and
     * the next call returns false.
     */
    public boolean isShowZeroHintWindow() {
        Log.i(LOG_TAG, "isShowZeroHintWindow() called");
        if (isBasic) {
            return false;
        }
        if (subType != null && !TextUtils.isEmpty(subType)) {
            String substring = subType.substring(0, 2);
            if ("72".equals(substring)) {
                return false;
            }
        }

        if ("1".equals(mode) || "3".equals(mode)) {
            if (pendingPlay || !"3".equals(mode)) {
                if (scores != null && scores.length > 0 && sentenceIndex < scores.length) {
                    int count = 0;
                    for (int i = 0; i <= sentenceIndex; i++) {
                        if (scores[i] < 60) {
                            count++;
                        }
                    }
                    if (count > 0) {
                        if (zeroHintPending) {
                            zeroHintPending = false;
                            return true;
                        }
                        zeroHintPending = false;
                        return false;
                    }
                    zeroHintPending = false;
                    return false;
                }
                zeroHintPending = false;
                return false;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Releases every controller that was created, drops the recorder singleton and the wait
     * dialog, and clears queued steps. It is meant for teardown rather than between exercises.
     */
    public void releaseAllExercise() {
        running = false;
        if (evaluationSession != null) {
            evaluationSession.restart();
            evaluationSession.reset();
        }
        if (readAloudExercise != null) {
            readAloudExercise.restart();
            throw null;
        }
        if (testExercise != null) {
            testExercise.stop();
            TestExerciseController.release();
        }
        if (sentencePlayer != null) {
            sentencePlayer.stopPlayback();
            sentencePlayer.release();
        }
        if (exerciseController != null) {
            exerciseController.reset();
            exerciseController.release();
        }
        if (practiceSession != null) {
            practiceSession.stopEvaluation();
            practiceSession.release();
        }
        if (scoreController != null) {
            scoreController.stopExercise();
            ScoreController.release();
        }
        if (questionExercise != null) {
            questionExercise.stop();
            questionExercise.release();
        }
        if (audioRecordManager != null) {
            audioRecordManager.setPlayManualStopListener(null);
            audioRecordManager.setRecordManualStopListener(null);
            AudioRecordManager.release();
            audioRecordManager = null;
        }
        if (sentenceAudioPlayer != null) {
            sentenceAudioPlayer.setStopListener(null);
        }
        if (onlinePlayer != null) {
            onlinePlayer.stop();
            onlinePlayer.release();
        }
        if (waitDialog != null) {
            dismissWaitDialog();
            waitDialog = null;
        }
        removeAllMessages();
    }

    /**
     * cutExercise, handleNextSentence and handleWholeScore call this after a cut completes.
     */
    public void setCutCallBack(CutCallback cutCallBack) {
        Log.i(LOG_TAG, "setCutCallBack() called with: cutCallBack = [" + cutCallBack + "]");
        cutCallback = cutCallBack;
    }

    /**
     * An eachScore of exactly 0 makes the scoring read each item's full mark from eachScoreList by
     * position.
     */
    public void setEachScore(float eachScore, List<Float> eachScoreList) {
        this.eachScore = eachScore;
        this.eachScoreList = eachScoreList;
    }

    public void setSentenceNames(List<String> sentenceNames) {
        this.sentenceNames = sentenceNames;
    }

    public void setIsBasic(boolean bool) {
        Log.i(LOG_TAG, "setIsBasic() called with: isBasic = [" + bool + "]");
        isBasic = bool;
    }

    /**
     * Also forwarded to the practice session if one already exists, and applied again in
     * startSpecialExercise.
     */
    public void setProgressListener(PlayerListener progressListener) {
        this.progressListener = progressListener;
        if (practiceSession != null) {
            practiceSession.setProgressListener(progressListener);
        }
    }

    /**
     * Recognition result for the modes that upload whole recordings. The two-second mark step is
     * queued first; since it runs later, it sees the lastScore, passed and scores values set
     * below.
     */
    @Override
    public void onResult(boolean responseStatus, SpeakResultBean bean) {
        Log.d(LOG_TAG, "OnHttpEndSpeakSuccess() called with: isReappear = [" + responseStatus + "], " +
                "bean = [" + bean + "]");
        dismissWaitDialogForMarkSuccess(mode);
        // A null result is treated as a failed recognition and scores 0.
        if (bean == null) {
            lastScore = 0;
            resultMp3Path = "";
            discernDefeated("识别失败");
            return;
        }
        if (bean.getResult() != null && "0".equals(bean.getResult().getCount())) {
            lastScore = 0;
            if (TextUtils.isEmpty(bean.getMp3())) {
                resultMp3Path = "";
            } else {
                resultMp3Path = bean.getMp3();
            }
        } else if (bean.getResult() != null && !TextUtils.isEmpty(bean.getResult().getScore())) {
            lastScore = Integer.parseInt(bean.getResult().getScore());
            if (bean.getResult().getText() != null && bean.getResult().getText().size() > 0) {
                bean.getResult().getText().get(0).getWord();
            }
            resultMp3Path = bean.getMp3();
        } else {
            lastScore = 0;
            if (TextUtils.isEmpty(bean.getMp3())) {
                resultMp3Path = "";
            } else {
                resultMp3Path = bean.getMp3();
            }
        }
        // A score of at least 60 passes, the same threshold readExerciseMark uses.
        if (lastScore >= 60) {
            passed = true;
        } else {
            passed = false;
        }
        // Whole-text mode keeps a single score at position 0, parsed as a float from the result.
        if ("d".equals(mode)) {
            sentenceIndex = 0;
            if (bean == null || bean.getResult() == null || "0".equals(bean.getResult().getCount())) {
                for (int i = 0; i < scores.length; i++) {
                    scores[0] = 0;
                }
                return;
            }
            scores[0] = Float.parseFloat(bean.getResult().getScore());
        } else if (scores != null && scores.length > sentenceIndex) {
            scores[sentenceIndex] = lastScore;
        }
    }

    /**
     * Hides every sentence; modes LL and SS call it before showing only the current one.
     */
    public void js1590HideSentence() {
        if (webView != null) {
            webView.loadUrl("javascript:android1590HideSentenceJS()");
        }
    }

    public void setExerciseEventListener(ExerciseEventListener exerciseEventListener) {
        this.exerciseListener = exerciseEventListener;
    }

    /**
     * Called as recording begins. It shows the countdown in whole seconds and the recording hint,
     * marks the sentence as recording in modes 1, 3 and AA, and resets the upload counters for the
     * new take.
     */
    @Override
    public void onRecordBefore() {
        Log.d(LOG_TAG, "onRecordBefore()录音准备  count = " + sentenceIndex);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                float time = 0;
                if ("d".equals(mode)) {
                    // Whole-text mode counts down recordTime or the computed window: 120000 ms
                    // shows 120.
                    time = (recordTime != 0 ? recordTime : getRecordDuration(sentenceIndex)) / 1000f;
                } else if ("Z".equals(mode) || "ZZZ".equals(mode)) {
                    // Word modes report their window to exerciseListener and show no countdown.
                    if (exerciseListener != null) {
                        exerciseListener.onStart(learnWordsDuration);
                    }
                    time = 0;
                } else {
                    String substring = testId.substring(0, 2);
                    if ("15".equals(substring)) {
                        time = (recordTime == 0 ? getRecordDuration(sentenceIndex) : recordTime) / 1000f;
                    } else if ("14".equals(substring) && "EXMODE1400_INT_SCORE".equals(wholeScoreMode)) {
                        // A non-zero recordTime is divided as an integer, so 12500 shows 12; a
                        // computed window of 5750 ms becomes 5.75, which rounds to 6.
                        time = recordTime == 0 ? getRecordDuration(sentenceIndex) / 1000f : recordTime / 1000;
                    } else if ("14".equals(substring)) {
                        if ("1459".equals(subType) || "1460".equals(subType)) {
                            time = recordTime == 0 ? getRecordDuration(sentenceIndex) / 1000f : recordTime / 1000;
                        } else {
                            time = getRecordDuration(sentenceIndex) / 1000f;
                        }
                    }
                }
                float roundTime = Math.round(time);
                jsSentenceTotalTime((int) roundTime);
                hintText = "正在录音";
                jsHintText(hintText);
                // hintText is cleared straight after display so later steps do not show the
                // recording hint again.
                hintText = "";

            }
        });


        if ("1".equals(mode) || "3".equals(mode) || "AA".equals(mode)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("1".equals(mode)) {
                        jsScrollToIndex(sentenceIndex);
                    }
                    jsSentenceScore(sentenceIndex, "(录音中)", "1");
                }
            });

        }
        sendCount = 0;
        sendTotal = -1;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Recording could not start: the user is asked to check the permission, the run stops through
     * ORDER_STOP, and recordErrorListener is told.
     */
    @Override
    public void onRecordError() {
        Log.d(LOG_TAG, "onRecordError() called");
        dismissWaitDialog();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jsHintText("开始练习");
                Toast.makeText(activity, "录音失败，请确认是否授予录音权限", Toast.LENGTH_LONG).show();
            }
        });

        handler.sendEmptyMessage(ORDER_STOP);
        running = false;
        if (recordErrorListener != null) {
            recordErrorListener.onRecordError();
        }
    }

    /**
     * While recording, the cut takes effect when the recording finishes: onRecordFinish treats it
     * as the last sentence and the score handlers call cutCallback. While scoring is pending, the
     * player is stopped and the wait dialog shown if it was playing. Otherwise the run stops and
     * cutCallback is called at once.
     */
    public void cutExercise() {
        Log.i(LOG_TAG, "cutExercise() called");
        if (recordManager != null && recordManager.isRecording()) {
            isCut = true;
            recordManager.stopRecord();
        } else if (pendingCount != 0) {
            isCut = true;
            if (onlinePlayer.isPlaying()) {
                onlinePlayer.stop();
                initDialog();
                showWaitDialog();
            }
        } else {
            stopSpokenExercise();
            if (cutCallback != null) {
                cutCallback.onCut();
            }
        }
    }

    /**
     * The caller's builder is used directly, so paths appended here also appear in the caller's
     * instance.
     */
    public void setRecordPathArray(StringBuilder path) {
        Log.i(LOG_TAG, "setRecordPathArray() called with: pathArray = [" + path + "]");
        recordPaths = path;
    }

    /**
     * Maps the recorder's level to four volume steps. Word modes report 1 to 4 to
     * exerciseListener; the rest draw wave levels 0, 4, 8 or 12. A level of exactly 200 matches no
     * band, leaving status at -1 and the wave unchanged.
     */
    @Override
    public void onRecording(final long dbLevel) {
        Log.d(LOG_TAG, "onRecording() called with: volume = [" + dbLevel + "]");
        if ("Z".equals(mode) || "ZZZ".equals(mode)) {
            int status = -1;
            if (dbLevel < 200) {
                status = 1;
            } else if (dbLevel > 200 && dbLevel <= 2000) {
                status = 2;
            } else if (dbLevel > 2000 && dbLevel <= 3000) {
                status = 3;
            } else if (dbLevel > 3000) {
                status = 4;
            }
            if (exerciseListener != null) {
                exerciseListener.onStateChanged(status);
            }
        } else {
            if (dbLevel < 200) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jsChangeVoiceWave(0);
                    }
                });
            } else if (dbLevel > 200 && dbLevel <= 1000) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jsChangeVoiceWave(4);
                    }
                });
            } else if (dbLevel > 1000 && dbLevel <= 2000) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jsChangeVoiceWave(8);
                    }
                });
            } else if (dbLevel > 2000) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jsChangeVoiceWave(12);
                    }
                });
            }
        }
    }

    public void setRoleSentences(Map<String, List<String>> roleSentences) {
        this.roleSentences = roleSentences;
    }

    /**
     * Playback finished; the next step depends on the mode. After the mode branches, any queued
     * sentence path is played next.
     */
    @Override
    public void onPlaybackComplete(long duration) {
        if ("L".equals(mode)) {
            // Mode L plays the intro audio again and moves to index 0; the next completion starts
            // a 30-second preparation, after which PAUSE_STATUS reveals the sentence and leads to
            // recording.
            if (sentenceIndex == -1) {
                onlinePlayer.playLocal(videosNameDatas, 0);
                sentenceIndex++;
            } else if (sentenceIndex == 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        js1558End();
                        jsSentenceTotalTime(30);
                        jsHintText("准备时间");
                    }
                });

                handler.sendEmptyMessageDelayed(PAUSE_STATUS, 30000);
            }
        } else if ("LL".equals(mode) || "SS".equals(mode)) {
            // LL and SS step ladder: -1 replays item 0, and odd steps 1, 3 and 5 replay items 1, 2
            // and 3, each moving to the next step. Even steps pause via PAUSE_STATUS and so lead
            // to recording. Only items 0 to 3 are covered.
            if (stepIndex == -1) {
                onlinePlayer.playLocal(testStruct.gettestSpeakItemStruct().get(0).getsQsPath(), getStartTime(0));
                stepIndex++;
            } else if (stepIndex == 0 || stepIndex == 2 || stepIndex == 4 || stepIndex == 6) {
                handler.sendEmptyMessageDelayed(PAUSE_STATUS, 1000);
            } else if (stepIndex == 1) {
                onlinePlayer.playLocal(testStruct.gettestSpeakItemStruct().get(1).getsQsPath(), getStartTime(1));
                stepIndex++;
            } else if (stepIndex == 3) {
                onlinePlayer.playLocal(testStruct.gettestSpeakItemStruct().get(2).getsQsPath(), getStartTime(2));
                stepIndex++;
            } else if (stepIndex == 5) {
                onlinePlayer.playLocal(testStruct.gettestSpeakItemStruct().get(3).getsQsPath(), getStartTime(3));
                stepIndex++;
            }
        } else if ("online".equals(mode)) {
            // Moves to the next non-empty URL, but only while online playback is active and the
            // player reports the same start token given in startPlayMp3Online.
            onlineIndex++;
            while (onlineUrls.length > onlineIndex && onlinePlaying && onlineStartTime == duration) {
                if (!TextUtils.isEmpty(onlineUrls[onlineIndex])) {
                    onlinePlayer.playUri(onlineUrls[onlineIndex]);
                    break;
                }
                onlineIndex++;
            }
        } else if ("AA".equals(mode)) {
            // The first completion in AA is the whole test audio; from then on work proceeds
            // sentence by sentence.
            if (!aaStarted) {
                handler.sendEmptyMessage(ORDER_START);
                aaStarted = true;
            }
        } else if ("V".equals(mode)) {
            getAutoStatus();
        } else if ("Z".equals(mode) || "ZZZ".equals(mode)) {
            // In the word modes the prompt has finished, so recording starts through ORDER_START.
            sentenceIndex++;
            handler.sendEmptyMessage(ORDER_START);
        } else if (!"11".equals(mode)) {
            if (sentenceIndex == -1) {
                onlinePlayer.playLocal(testStruct.gettestSpeakItemStruct().get(0).getsQsPath(), getStartTime(0));
                sentenceIndex++;
            } else if (sentenceIndex == 0) {
                if (subType.equals("1501")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            js1558End();
                            jsSentenceTotalTime(10);
                            jsHintText("准备时间");
                        }
                    });
                    handler.sendEmptyMessageDelayed(ORDER_CONTINUE, 10000);
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            js1558End();
                            jsSentenceTotalTime(15);
                            jsHintText("准备时间");
                        }
                    });
                    handler.sendEmptyMessageDelayed(ORDER_CONTINUE, 15000);
                }
            }
        }

        // Paths are taken from pendingUrls in sorted order.
        if (pendingUrls != null) {
            String next_url = pendingUrls.pollFirst();
            if (!TextUtils.isEmpty(next_url)) {
                onlinePlayer.playLocal(next_url, 0);
            }
        }
    }

    /**
     * Only dismisses when the fragment currently has a dialog, so calling it when nothing is shown
     * does nothing.
     */
    public void dismissWaitDialog() {
        Log.d(LOG_TAG, "dismissWaitDialog() called");
        if (waitDialog != null && waitDialog.getDialog() != null) {
            waitDialog.dismiss();
        }
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Shows the playing hint unless in mode V, where the control step's hint is kept. It then
     * sends the prompt length to the WebView as a countdown, rounded to seconds (4600 ms shows 5).
     * Word modes take the raw length as their recording window instead.
     */
    @Override
    public void onMp3Prepared() {
        Log.d(LOG_TAG, "onMp3Prepared() called");
        if (!"V".equals(mode)) {
            hintText = "正在播放音频";
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                js1558End();
                jsHintText(hintText);
            }
        });
        mp3Duration = onlinePlayer.getDuration();
        if (!"3".equals(mode) && (!"AA".equals(mode) || !aaStarted)) {
            if (!"Z".equals(mode) && !"ZZZ".equals(mode)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mp3Duration = Math.round(mp3Duration / 1000.0F);
                        jsSentenceTotalTime((int) mp3Duration);
                    }
                });
            } else {
                long duration = learnWordsDuration = mp3Duration;
                if (exerciseListener != null) {
                    exerciseListener.onProgress(duration);
                }
            }
        } else {
            // Modes 3 and AA, once the whole-audio stage is over, count down only the current
            // sentence's slice when its length is non-zero.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int sentenceDuration = getMP3Duration(sentenceIndex);
                    if (sentenceDuration != 0) {
                        mp3Duration = sentenceDuration;
                    }
                    mp3Duration = Math.round(mp3Duration / 1000.0F);
                    jsSentenceTotalTime((int) mp3Duration);
                }
            });
        }
    }

    /**
     * Only acts while the wait dialog is showing. The result stays on screen for 2 s. Modes 1,
     * 3 and AA then finish the whole exercise; the rest advance to the next sentence.
     */
    public void dismissWaitDialogForMarkSuccess(String mode) {
        Log.d(LOG_TAG, "dismissWaitDialogForMarkSuccess() called");
        if (waitDialog != null && waitDialog.getDialog() != null) {
            waitDialog.showResult();
            if (!"1".equals(mode) && !"3".equals(mode) && !"AA".equals(mode)) {
                handler.sendEmptyMessageDelayed(ORDER_MARK_NEXT, 2000);
            } else {
                handler.sendEmptyMessageDelayed(ORDER_MARK_END, 2000);
            }
        }
    }

    public void setScoreCallback(ScoreCallback scoreCallback) {
        this.scoreListener = scoreCallback;
    }

    /**
     * Once playback has seeked to a sentence's offset, modes 3 and started AA schedule ORDER_PAUSE
     * after that slice's length, which stops the prompt and starts recording.
     */
    @Override
    public void onMp3Seek() {
        Log.d(LOG_TAG, "onMp3Seek() called");
        if ("3".equals(mode) || "AA".equals(mode) && aaStarted) {
            handler.sendEmptyMessageDelayed(ORDER_PAUSE, getMP3Duration(sentenceIndex));
        }
    }

    public void setRecordErrorListener(RecordErrorListener recordErrorListener) {
        this.recordErrorListener = recordErrorListener;
    }

    /**
     * The evaluation session reports a finished step by restarting the flow through ORDER_START.
     */
    @Override
    public void onStepDone() {
        Log.d(LOG_TAG, "onRecordFinish() called with: mp3Datas =");
        handler.sendEmptyMessage(ORDER_START);
    }

    /**
     * The array is kept by reference, and later scores are written into it.
     */
    public void setSpokenSentenceAnswer(final float[] score) {
        Log.i(LOG_TAG, "setSpokenSentenceAnswer() called with: array = [" + score + "]");
        scores = score;
    }

    /**
     * Handles a finished recording. A finish within one second of lastStopTime is ignored once,
     * and nothing happens unless running.
     */
    @Override
    public void onRecordFinish(List<byte[]> mp3Datas) {
        Log.d(LOG_TAG, "onRecordFinish() called with: mp3Datas = [" + mp3Datas + "]");
        if (lastStopTime != -1 &&
                System.currentTimeMillis() - lastStopTime < 1000) {
            lastStopTime = -1;
            return;
        }

        if (!running) {
            return;
        }

        // Modes 1, 3 and AA score each sentence in the background while the next one continues.
        // After the last sentence, or a cut, the wait dialog is shown and the scoring results
        // finish the run.
        if ("1".equals(mode) || "3".equals(mode) || "AA".equals(mode)) {
            startSpokenMark(context, sentenceIndex, speakMode, speakPath, mp3Datas);
            int temCount = sentenceIndex;
            if (temCount < sentenceTotal - 1 && !isCut) {
                if ("1".equals(mode)) {
                    handler.sendEmptyMessage(ORDER_CONTINUE);
                } else {
                    handler.sendEmptyMessage(ORDER_START);
                    sentenceIndex++;
                }
            } else if (temCount >= sentenceTotal - 1 || isCut) {
                if (waitDialog == null) {
                    synchronized (SpokenExerciseController.class) {
                        if (waitDialog == null) {
                            initDialog();
                        }
                    }
                }
                showWaitDialog();
            }
        } else {

            // Other modes score the whole take: the dialog is shown, startOralRecognition returns
            // the value stored in serverResult, and startPrepareMark uploads the recording.
            if (waitDialog != null && running) {
                synchronized (SpokenExerciseController.class) {
                    showWaitDialog();
                }
            } else if (waitDialog == null) {
                initDialog();
                showWaitDialog();
            }
            SpeechRecognitionApi.startOralRecognition(context, speakMode,
                    speakPath, new SpeechRecognitionApi.ResultCallback() {
                        @Override
                        public void onResult(String msg) {
                            serverResult = msg;
                            startPrepareMark(mp3Datas);
                        }
                    }, this);
            if ("ZZZ".equals(mode)) {
                if (exerciseListener != null) {
                    exerciseListener.onStop();
                }
            }
        }
    }

    /**
     * Sets the static score mode read by every instance; "EXMODE1400_INT_SCORE" switches
     * 14-prefixed tests to dispose16 and to recordTime-based windows.
     */
    public void setSpokenWholeScore(String wholeScore) {
        Log.i(LOG_TAG, "setSpokenWholeScore() called with: wholeScore = [" + wholeScore + "]");
        wholeScoreMode = wholeScore;
    }

    /**
     * Starting recognition failed: the message is shown and the exercise is paused, so it can be
     * resumed.
     */
    @Override
    public void onError(final String errorMsg) {
        Log.d(LOG_TAG, "OnStartSpeakHttpError() called with: info = [" + errorMsg + "]");
        dismissWaitDialog();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
            }

        });
        pauseExercise();
    }

    /**
     * When the sentence count is 0, the question count is used, so sentenceTotal is never taken
     * from an empty sentence count.
     */
    public void setTestStruct(TestStruct testStruct) {
        this.testStruct = testStruct;
        if (testStruct.getSentenceCount() == 0) {
            sentenceTotal = testStruct.getQuestionCount();
        } else {
            sentenceTotal = testStruct.getSentenceCount();
        }
    }

    /**
     * The final recognition request failed; it is handled like a null result.
     */
    @Override
    public void onFail(String errorInfo) {
        Log.d(LOG_TAG, "OnHttpEndSpeakError() called with: info = [" + errorInfo + "]");
        dismissWaitDialog();
        discernDefeated(errorInfo);
    }

    public void setVideosNameDatas(String videosNameDatas) {
        Log.i(LOG_TAG, "setVideosNameDatas() called with: videosNameDatas = [" + videosNameDatas + "]");
        this.videosNameDatas = videosNameDatas;
    }

    /**
     * Stores the test id and mode; only mode 6 starts the TestExerciseController, which receives
     * the current WebView and test data.
     */
    public void startTestExercise(String testId, String mode, int index) {
        this.testId = testId;
        this.mode = mode;
        if ("6".equals(mode)) {
            testExercise = TestExerciseController.getInstance(context, webView);
            testExercise.setTestStruct(testStruct);
            testExercise.startExercise(testId, index);
        }
    }

    /**
     * Skipped once the activity is finishing.
     */
    public void showWaitDialog() {
        Log.d(LOG_TAG, "showWaitDialog() called");
        if (waitDialog != null && !activity.isFinishing()) {
            waitDialog.show(activity.getSupportFragmentManager(), "1");
        }
    }

    /**
     * Mode N. A testId of "2" passes questionStr to the question controller; any other value
     * passes split4.
     */
    public void startCompositionExercise(String testId, String answerStr, String questionStr, String
            exercises_code, String gotoSentence, String split4) {
        mode = "N";

        questionExercise = new QuestionExerciseController(context, webView);
        questionExercise.setQuestionListener(questionListener);

        if (testId.equals("2")) {
            questionExercise.startExercise(true, answerStr, questionStr);
        } else {
            questionExercise.startExercise(false, answerStr, split4);
        }
    }

    public String getMode() {
        return mode;
    }

    /**
     * Stops recording, playback and online playback, releases the prompt player, drops the dialog
     * and clears queued steps. The recorder object itself is kept.
     */
    public void releaseSpokenExercise() {
        Log.i(LOG_TAG, "ReleaseSpokenExercise() called");
        running = false;

        if (recordManager != null) {
            recordManager.cancelAll();
            recordManager.stopRecord();
            recordManager.stopPlayback();
            removePlayListener();
            stopPlayMp3Online();
        }
        if (onlinePlayer != null) {
            onlinePlayer.stop();
            onlinePlayer.release();
        }

        if (waitDialog != null) {
            dismissWaitDialog();
            waitDialog = null;
        }

        removeAllMessages();
    }

    /**
     * Clears the flow codes; the MARK and SHOW codes, the control-step code and RECORD_STOP stay
     * queued.
     */
    public void removeAllMessages() {
        Log.d(LOG_TAG, "RemoveAllMessages() called");
        handler.removeMessages(ORDER_START);
        handler.removeMessages(ORDER_PAUSE);
        handler.removeMessages(ORDER_CONTINUE);
        handler.removeMessages(ORDER_NEXT);
        handler.removeMessages(ORDER_DETECTION);
        handler.removeMessages(ORDER_STOP);
        handler.removeMessages(PAUSE_STATUS);
    }

    /**
     * Outside the word modes, the error is shown and the exercise reset without being marked
     * paused. Word modes fall back to an 8-second window and start recording anyway.
     */
    @Override
    public void onError(int errorType, String errorInfo) {
        if (!"Z".equals(mode) && !"ZZZ".equals(mode)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, errorInfo, Toast.LENGTH_SHORT).show();
                    restoreForError(false);
                }
            });
            return;
        }
        learnWordsDuration = 8000L;
        handler.sendEmptyMessage(ORDER_START);
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    /**
     * Mode V: paths are reset, the player and recorder created if needed, and the first control
     * step run; later steps follow from callbacks. The scores array is sized last, from
     * sentenceTotal.
     */
    public void startExam(List<TestCtrlInfos> videoInfos, String testid, String subType) {
        Log.i(LOG_TAG, "startExam() called with: testId = [" + testid + "]");
        testId = testid;
        this.subType = subType;
        ctrlInfos = videoInfos;
        mode = "V";
        ctrlIndex = 0;
        if (recordPaths != null) {
            recordPaths.delete(0, recordPaths.length());
        } else {
            recordPaths = new StringBuilder();
        }

        if (onlinePlayer == null) {
            synchronized (SpokenExerciseController.class) {
                if (onlinePlayer == null) {
                    onlinePlayer = new AudioPlayer(context, this);
                }
            }
        }
        if (recordManager == null) {
            synchronized (SpokenExerciseController.class) {
                if (recordManager == null) {
                    recordManager = new AudioUtils(context, this, this);
                }
            }
        }
        recordManager.prepare(testid);
        running = true;
        getAutoStatus();
        scores = new float[sentenceTotal];
    }

    /**
     * Queues each sentence's audio path, the normalised answer path for 15-prefixed tests and the
     * prompt path otherwise. They play in sorted order with duplicates dropped, so paths "b", "a",
     * "a" play as a then b. Each completion starts the next.
     */
    public void startSentencePlayback(String testId) {
        this.testId = testId;
        sentenceAudioPlayer = com.brivetro.PupilClient.utils.audio.AudioPlayer.getInstance(context);
        pendingUrls = new TreeSet<>();
        for (int i = 0; i < testStruct.gettestSpeakItemStruct().size(); i++) {
            if ("15".equals(this.testId.substring(0, 2))) {
                pendingUrls.add(testStruct.gettestSpeakItemStruct().get(i).getNormAsPath());
            } else {
                pendingUrls.add(testStruct.gettestSpeakItemStruct().get(i).getsQsPath());
            }
        }

        if (pendingUrls != null && pendingUrls.size() > 0) {
            // The next file is started on completion of the current one.
            sentenceAudioPlayer.playSegment(pendingUrls.pollFirst(), 0, 0, 0, new com.brivetro.PupilClient.utils.audio.AudioPlayer.PlaybackCallback() {
                @Override
                public void onPrepared() {

                }

                @Override
                public void onSeekComplete() {

                }

                @Override
                public void onCompletion() {
                    if (pendingUrls != null && pendingUrls.size() > 0) {
                        sentenceAudioPlayer.playSegment(pendingUrls.pollFirst(), 0, 0, 0, this);
                    }
                }
            });
        }
    }

    /**
     * Mode Z, handled by PracticeSession, which is given any progress listener before it starts.
     */
    public void startSpecialExercise(String testId, String speakerSentenceCount) {
        this.mode = "Z";
        if ("Z".equals(mode)) {
            practiceSession = PracticeSession.getInstance(context, webView);
            if (progressListener != null) {
                practiceSession.setProgressListener(progressListener);
            }

            practiceSession.startEvaluation(testId, speakerSentenceCount);
        }
    }

    /**
     * Picks the mode from the subtype: 1574, 1575 and 1578 give L, 1590 gives LL, 1503 gives SS,
     * 1454 gives AA, and anything else gives S. The starting index and step are set to suit.
     */
    public void startSubTypeExercise(List<TestCtrlInfos> videoInfos, String testid, String subType) {
        this.testId = testid;
        this.subType = subType;
        mode = "1";
        if (subType.equals("1574") || subType.equals("1575") || subType.equals("1578")) {
            mode = "L";
            sentenceIndex = -1;
            isCut = false;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    js1558End();
                }
            });
        } else if (subType.equals("1590")) {
            mode = "LL";
            sentenceIndex = 0;
            stepIndex = -1;
            isCut = false;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    js1558End();
                }
            });
        } else if (subType.equals("1503")) {
            mode = "SS";
            sentenceIndex = 0;
            stepIndex = -1;
            isCut = false;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    js1558End();
                }
            });
        } else if (subType.equals("1454")) {
            mode = "AA";
            aaStarted = false;
        } else {
            mode = "S";
            sentenceIndex = -1;
            isCut = false;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    js1558End();
                }
            });
        }

        // Control steps only provide timings here: actType "2" sets the recording window, and "0"
        // sets the wait.
        if (videoInfos != null && videoInfos.size() > 0) {
            for (int i = 0; i < videoInfos.size(); i++) {
                if (videoInfos.get(i).getActType().equals("2")) {
                    recordTime = Integer.parseInt(videoInfos.get(i).getWatTime());
                } else if (videoInfos.get(i).getActType().equals("0")) {
                    watchTimeCount = Integer.parseInt(videoInfos.get(i).getWatTime());
                }
            }
        }

        if (recordPaths != null) {
            recordPaths.delete(0, recordPaths.length());
        } else {
            recordPaths = new StringBuilder();
        }

        if (onlinePlayer == null) {
            synchronized (SpokenExerciseController.class) {
                if (onlinePlayer == null) {
                    onlinePlayer = new AudioPlayer(context, this);
                }
            }
        }
        if (recordManager == null) {
            synchronized (SpokenExerciseController.class) {
                if (recordManager == null) {
                    recordManager = new AudioUtils(context, this, this);
                }
            }
        }
        recordManager.prepare(testid);
        running = true;
        handler.sendEmptyMessage(ORDER_START);
        scores = new float[sentenceTotal];
    }

    /**
     * Pulls audio paths out of result strings shaped flag#!#score#!#paths%#%scores. One entry
     * "0#!#1.5#!#a.mp3,a.mp3%#%73.0," gives ["a.mp3"], because the first two paths match;
     * "x.mp3,y.mp3" gives both. A path field without "%#%" gives null.
     */
    public String[] getRecordPathFromOnline(String[] result) {
        Log.i(LOG_TAG, "getRecordPahtFromOnline() called with: result = [" + result + "]");
        if (result != null && result.length > 0) {
            if (result.length == 1) {
                String s = result[0];
                if (!TextUtils.isEmpty(s)) {
                    String[] ss = s.split(separator);
                    if (ss.length < 3) {
                        return null;
                    }
                    String pathField = ss[2];
                    if (TextUtils.isEmpty(pathField)) {
                        return null;
                    }
                    String[] sections = pathField.split("%#%");
                    if (sections != null && sections.length > 1) {
                        String joinedPaths = sections[0];
                        String[] paths = joinedPaths.split(",");
                        if (paths != null && paths.length > 1) {
                            String firstPath = paths[0];
                            if (!TextUtils.isEmpty(firstPath)) {
                                if (firstPath.equals(paths[1])) {
                                    return new String[]{firstPath};
                                }
                            }
                        }
                        return paths;
                    }
                }
                return null;
            } else {
                // Several entries give one path each, the first of its list. Entries that cannot
                // be parsed stay null.
                String[] array = new String[result.length];
                for (int i = 0; i < result.length; i++) {
                    String s = result[i];
                    if (!TextUtils.isEmpty(s)) {
                        String[] ss = s.split(separator);
                        if (ss.length >= 3) {
                            String pathField = ss[2];
                            if (!TextUtils.isEmpty(pathField)) {
                                String[] sections = pathField.split("%#%");
                                if (sections != null && sections.length > 1) {
                                    String joinedPaths = sections[0];
                                    String[] paths = joinedPaths.split(",");
                                    String firstPath = paths[0];
                                    array[i] = firstPath;
                                }
                            }
                        }
                    }
                }
                return array;
            }
        }
        return null;
    }

    /**
     * Mode Z. Without timing, the words audio is downloaded and played; its prepare sets the
     * window, and its completion starts recording. With timing, the window comes from the local
     * file through toLearnDuration and recording starts at once.
     */
    public void startExerciseLearnWords(String wordsUrl, String words, String wordsAudioPath) {
        Log.i(LOG_TAG, "startExerciseLearnWords() called with: wordsMp3Name = [" + wordsUrl + "], words = [" + words + "]");
        wordsText = words;
        this.wordsAudioPath = wordsAudioPath;
        mode = "Z";
        if (onlinePlayer == null) {
            synchronized (SpokenExerciseController.class) {
                if (onlinePlayer == null) {
                    onlinePlayer = new AudioPlayer(context, this);
                }
            }
        }
        if (recordManager == null) {
            synchronized (SpokenExerciseController.class) {
                if (recordManager == null) {
                    recordManager = new AudioUtils(context, this, this);
                }
            }
        }

        running = true;
        sentenceIndex = 0;
        if (!learnWordsTimed) {
            onlinePlayer.downloadAndPlay(wordsUrl, 0);
        } else {
            Log.e("msg", "duration = " + getLocalMp3Duration(wordsUrl));
            learnWordsDuration = toLearnDuration(getLocalMp3Duration(wordsUrl));
            handler.sendEmptyMessage(ORDER_START);
        }
    }

    /**
     * Whole-text exercise: mode ends up as "d" whatever Mode argument is given, and the int-score
     * rule is selected. A paused run for the same test id resumes instead of starting over.
     */
    public void startWholeTextExercise(final List<TestCtrlInfos> ctrlInfos, final String testid, final String Mode, final String subType) {
        Log.i(LOG_TAG, "StartSpakoExercise() called with: testid = [" + testid +
                "], Mode = [" + Mode + "], subtype = [" + subType + "]");
        if (paused && testid.equals(this.testId)) {
            resumeExercise();
        } else {
            this.testId = testid;
            this.subType = subType;
            wholeScoreMode = "EXMODE1400_INT_SCORE";
            this.mode = Mode;
            paused = false;
            isCut = false;
            sentenceIndex = 0;
            mode = "d";

            if (ctrlInfos != null && ctrlInfos.size() > 0) {
                for (int i = 0; i < ctrlInfos.size(); i++) {
                    if (ctrlInfos.get(i).getActType().equals("2")) {
                        recordTime = Integer.parseInt(ctrlInfos.get(i).getWatTime());

                    } else if (ctrlInfos.get(i).getActType().equals("0")) {
                        watchTimeCount = Integer.parseInt(ctrlInfos.get(i).getWatTime());
                    }
                }
            }

            if (recordPaths != null) {
                recordPaths.delete(0, recordPaths.length());
            } else {
                recordPaths = new StringBuilder();
            }

            if (onlinePlayer == null) {
                synchronized (SpokenExerciseController.class) {
                    if (onlinePlayer == null) {
                        onlinePlayer = new AudioPlayer(context, this);
                    }
                }
            }
            if (recordManager == null) {
                synchronized (SpokenExerciseController.class) {
                    if (recordManager == null) {
                        recordManager = new AudioUtils(context, this, this);
                    }
                }
            }
            wordBeanLists = new ArrayList<>();
            speakResults = new ArrayList<>();
            recordManager.prepare(testid);
            running = true;
            handler.sendEmptyMessage(ORDER_START);
            scores = new float[sentenceTotal];
        }
    }

    /**
     * Skips leading empty URLs: ["", "", "c.mp3"] starts at index 2. It returns false when the
     * array is null, empty, or all empty. The start time is passed to the player as the token
     * onPlaybackComplete checks.
     */
    public boolean startPlayMp3Online(String... urlDatas) {
        Log.i(LOG_TAG, "startPlayMp3Online() called with: urlDatas = [" + urlDatas + "]");
        if (urlDatas != null && urlDatas.length > 0) {
            mode = "online";

            onlineUrls = urlDatas.clone();
            onlineIndex = 0;
            while (TextUtils.isEmpty(onlineUrls[onlineIndex])) {
                onlineIndex++;
                if (onlineUrls.length <= onlineIndex) {
                    break;
                }
            }
            if (!(onlineUrls.length <= onlineIndex || TextUtils.isEmpty(onlineUrls[onlineIndex]))) {
                onlineStartTime = System.currentTimeMillis();
                onlinePlaying = true;
                String s = onlineUrls[onlineIndex];
                onlinePlayer.setPosition(onlineStartTime);
                onlinePlayer.playUri(s);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Mode 8, handled by AudioRecordManager, which starts playing for this test.
     */
    public void startRecordExercise(String testId) {
        this.mode = "8";
        this.testId = testId;

        audioRecordManager = AudioRecordManager.getInstance(context);
        audioRecordManager.startPlay(testId);
    }

    /**
     * Builds count result strings flag#!#score#!#path%#%scores for the current mode. Scores and
     * paths from a controller are stored by test id first. Outside mode O, the local scores array
     * and recordPaths replace them.
     */
    public String[] getSentenceScoreResult(String testId, int count, float eachScore, List<Float> eachScoreList, String subType) {
        paused = false;
        this.eachScore = eachScore;
        this.eachScoreList = eachScoreList;
        this.subType = subType;
        if ("S".equals(mode)) {
            if (evaluationSession != null) {
                float[] sessionScores = evaluationSession.takeScores();
                if (sessionScores != null) {
                    sentenceScores.put(testId, sessionScores);
                }
                String sessionPaths = evaluationSession.takeResult();
                if (!TextUtils.isEmpty(sessionPaths)) {
                    sentenceResults.put(testId, sessionPaths);
                }
            }
        }
        if ("1".equals(mode)) {
            if (evaluationSession != null) {
                float[] sessionScores = evaluationSession.takeScores();
                if (sessionScores != null) {
                    sentenceScores.put(testId, sessionScores);
                }
                String sessionPaths = evaluationSession.takeResult();
                if (!TextUtils.isEmpty(sessionPaths)) {
                    sentenceResults.put(testId, sessionPaths);
                }
            }
        }
        String[] paths = null;
        if ("3".equals(mode)) {
            if (readAloudExercise != null) {
                readAloudExercise.takeResult();
                throw null;
            }
        }
        if ("N".equals(mode)) {
            if (questionExercise != null) {
                String[] questionResults = questionExercise.getResults();
                questionExercise.release();
                return questionResults;
            }
        }
        if ("O".equals(mode)) {
            if (exerciseController != null) {
                float[] controllerScores = exerciseController.takeScores();
                if (controllerScores != null) {
                    sentenceScores.put(testId, controllerScores);
                }
                String resultText = exerciseController.takeResultText();
                if (!TextUtils.isEmpty(resultText)) {
                    sentenceResults.put(testId, resultText);
                }
            }
        }
        if ("L".equals(mode) || "LL".equals(mode) || "SS".equals(mode)) {
            if (evaluationSession != null) {
                float[] sessionScores = evaluationSession.takeScores();
                if (sessionScores != null) {
                    sentenceScores.put(testId, sessionScores);
                }
                String sessionPaths = evaluationSession.takeResult();
                if (!TextUtils.isEmpty(sessionPaths)) {
                    sentenceResults.put(testId, sessionPaths);
                }
            }
        }
        scoreResults = new String[count];
        String recordText;
        if ("O".equals(mode)) {
            recordText = sentenceResults.get(testId);
        } else {
            sentenceScores.put(testId, scores);
            recordText = recordPaths.toString();
        }
        float[] answerArray = sentenceScores.get(testId);
        if (!TextUtils.isEmpty(recordText)) {
            paths = recordText.split(",");
        }
        scoreResults = new String[count];
        // 15-prefixed tests score each sentence separately against its own full mark. Full mark 2,
        // sentence score 80, subtype 1501: dispose15 gives 4, capped to 2, which is above 60 % of
        // 2, so the entry is "0#!#2.0#!#a.mp3%#%80.0,".
        if ("15".equals(testId.substring(0, 2))) {
            for (int i = 0; i < count; i++) {
                if (answerArray != null && answerArray.length > 0 && !TextUtils.isEmpty(recordText)) {
                    float itemScore;
                    if (eachScore == 0.0F) {
                        itemScore = eachScoreList.get(i).floatValue();
                    } else {
                        itemScore = eachScore;
                    }
                    float[] single = {answerArray[i]};
                    float score = specificationScore(testId, itemScore, subType, single);
                    String scoreText = "";
                    for (int j = 0; j < 1; j++) {
                        scoreText = scoreText + single[j] + ",";
                    }
                    String flag;
                    if (score > itemScore * 0.6) {
                        flag = "0";
                    } else {
                        flag = "1";
                    }
                    if (paths != null && paths.length > i) {
                        scoreResults[i] = flag + separator + score + separator + paths[i] + splitToken + scoreText;
                    } else {
                        scoreResults[i] = flag + separator + score + separator + splitToken;
                    }
                } else {
                    scoreResults[0] = resultFlag + separator + "0" + separator + splitToken;
                }
            }
        } else if ("14".equals(testId.substring(0, 2)) && wholeScoreMode.equals("EXMODE1400_INT_SCORE")) {
            scoreResults = new String[count];
            if (scores != null) {
                sentenceScores.put(testId, scores);
            }
            String[] recordArray = recordPaths.toString().split(",");
            for (int i = 0; i < count; i++) {
                if (scores != null && scores.length > 0) {
                    if (eachScore != 0.0F || eachScoreList != null && eachScoreList.size() != 0) {
                        float itemScore;
                        if (eachScore == 0.0F) {
                            itemScore = eachScoreList.get(i).floatValue();
                        } else {
                            itemScore = eachScore;
                        }
                        String scoreText = "";
                        for (int j = 0; j < scores.length; j++) {
                            scoreText = scoreText + scores[j] + ",";
                        }
                        float score = specificationScore(testId, itemScore, subType, scores);
                        String flag;
                        if (score >= itemScore * 0.6) {
                            flag = "0";
                        } else {
                            flag = "1";
                        }
                        if (count == 1) {
                            scoreResults[i] = flag + separator + score + separator + recordPaths.toString() + splitToken + scoreText;
                            continue;
                        }
                        if (recordArray.length > i) {
                            scoreResults[i] = flag + separator + score + separator + recordArray[i] + splitToken + scoreText;
                            continue;
                        }
                        scoreResults[i] = flag + separator + score + separator + splitToken;
                        continue;
                    }
                    // Without a full mark, the entry scores 0 and is marked failed.
                    scoreResults[i] = "1" + separator + "0" + separator + splitToken;
                } else {
                    scoreResults[0] = "1" + separator + "0" + separator + splitToken;
                }
            }
        } else {
            // Any other test scores the whole array for each entry. The pass flag is written to
            // resultFlag, so later fallback entries use the last flag set.
            for (int i = 0; i < count; i++) {
                if (answerArray != null && answerArray.length > 0 && !TextUtils.isEmpty(recordText)) {
                    float itemScore;
                    if (eachScore == 0.0F) {
                        itemScore = eachScoreList.get(i).floatValue();
                    } else {
                        itemScore = eachScore;
                    }
                    String scoreText = "";
                    for (int j = 0; j < answerArray.length; j++) {
                        scoreText = scoreText + answerArray[j] + ",";
                    }
                    float score = specificationScore(testId, itemScore, subType, answerArray);
                    if (score > itemScore * 0.6) {
                        resultFlag = "0";
                    } else {
                        resultFlag = "1";
                    }
                    if (count == 1) {
                        scoreResults[i] = resultFlag + separator + score + separator + recordText + splitToken + scoreText;
                        continue;
                    }
                    if (paths != null && paths.length > i) {
                        scoreResults[i] = resultFlag + separator + score + separator + paths[i] + splitToken + scoreText;
                        continue;
                    }
                    scoreResults[i] = resultFlag + separator + score + separator + splitToken;
                } else {
                    // Missing scores or paths produce only a zero-score first entry, without the
                    // trailing split token.
                    scoreResults[0] = resultFlag + separator + "0" + separator;
                }
            }
        }
        for (int i = 0; i < scoreResults.length; i++) {
            Log.i(LOG_TAG, "输出分数：" + i + "：" + scoreResults[i]);
        }
        return scoreResults;
    }

    /**
     * Mode 11 only plays the fetched word audio; its completion starts nothing except queued
     * sentence paths.
     */
    public void startLearnWordsPlay(String wordsMp3Name, String words) {
        Log.d(LOG_TAG, "startExerciseLearnWords() called with: wordsMp3Name = [" + wordsMp3Name + "], words = [" + words + "]");
        wordsText = words;
        mode = "11";
        if (onlinePlayer == null) {
            synchronized (SpokenExerciseController.class) {
                if (onlinePlayer == null) {
                    onlinePlayer = new AudioPlayer(context, this);
                }
            }
        }
        sentenceIndex = 0;
        onlinePlayer.fetchAndPlay(wordsMp3Name, 0);
    }

    /**
     * Hands the sentence at index to SentencePlayer under the given mode, together with the
     * current WebView and test data.
     */
    public void startSentenceExercise(String testId, int index, String exerciseMode) {
        this.mode = exerciseMode;
        this.testId = testId;

        sentencePlayer = SentencePlayer.getInstance(context, webView);
        sentencePlayer.setTestStruct(testStruct);
        sentencePlayer.playSentence(testStruct.gettestSpeakItemStruct().get(index).getsQsPath(), index);
    }

    /**
     * Starts or resumes a sentence-based exercise. A pause resumes only when practiceMode is "1"
     * and the test id matches. Otherwise mode follows the test prefix (15 gives "4"; 16 maps
     * practice modes 1, 3, 5 and htjs to d, 3, 1 and 1), and certain subtypes override it.
     */
    public void startSpokenExercise(List<TestCtrlInfos> videoInfos, String testid, String practiceMode, String subType) {
        Log.i(LOG_TAG, "StartSpakoExercise() called with: testid = [" + testid +
                "], Mode = [" + practiceMode + "], subtype = [" + subType + "]");
        if (practiceMode.equals("1") && paused && testid.equals(this.testId)) {
            resumeExercise();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    jsXlCallWithFlag(1, 0, 1, 0, 0);
                }
            });
            this.mode = practiceMode;
            this.testId = testid;
            this.subType = subType;
            wholeScoreMode = "no_wholeScore";

            paused = false;
            isCut = false;
            pendingPlay = false;
            sentenceIndex = 0;
            String substring = testid.substring(0, 2);
            if ("15".equals(substring)) {
                mode = "4";
            } else if ("16".equals(substring)) {
                if (practiceMode.equals("1")) {
                    mode = "d";
                } else if (practiceMode.equals("3")) {
                    mode = "3";
                    pendingCount = 0;
                } else if (practiceMode.equals("5") || practiceMode.equals("htjs")) {
                    mode = "1";
                    pendingCount = 0;
                }
            }
            // 14-prefixed tests arm the one-time zero-score hint and clear pending scoring.
            if ("14".equals(substring)) {
                zeroHintPending = true;
                pendingCount = 0;
            }

            if (videoInfos != null && videoInfos.size() > 0) {
                for (int i = 0; i < videoInfos.size(); i++) {
                    if (videoInfos.get(i).getActType().equals("2")) {
                        recordTime = Integer.parseInt(videoInfos.get(i).getWatTime());

                    } else if (videoInfos.get(i).getActType().equals("0")) {
                        watchTimeCount = Integer.parseInt(videoInfos.get(i).getWatTime());
                    }
                }
            }

            if (subType.equals("1574") || subType.equals("1575") || subType.equals("1578")) {
                mode = "L";
                sentenceIndex = -1;
                isCut = false;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        js1558End();
                    }
                });
            } else if (subType.equals("1590")) {
                mode = "LL";
                sentenceIndex = 0;
                stepIndex = -1;
                isCut = false;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        js1558End();
                    }
                });
            } else if (subType.equals("1503")) {
                mode = "SS";
                sentenceIndex = 0;
                stepIndex = -1;
                isCut = false;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        js1558End();
                    }
                });
            } else if (subType.equals("1558")) {
                mode = "S";
                sentenceIndex = -1;
                isCut = false;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        js1558End();
                    }
                });
            }
            if (recordPaths != null) {
                recordPaths.delete(0, recordPaths.length());
            } else {
                recordPaths = new StringBuilder();
            }

            if (onlinePlayer == null) {
                synchronized (SpokenExerciseController.class) {
                    if (onlinePlayer == null) {
                        onlinePlayer = new AudioPlayer(context, this);
                    }
                }
            }
            if (recordManager == null) {
                synchronized (SpokenExerciseController.class) {
                    if (recordManager == null) {
                        recordManager = new AudioUtils(context, this, this);
                    }
                }
            }
            wordBeanLists = new ArrayList<>();
            if (testid != null && testid.substring(0, 2).equals("14")) {
                speakResults = new ArrayList<>();
            }
            recordManager.prepare(testid);
            running = true;
            handler.sendEmptyMessage(ORDER_START);
            // Subtype 1564 keeps two fewer score slots than sentences.
            if ("1564".equals(subType)) {
                scores = new float[sentenceTotal - 2];
            } else {
                scores = new float[sentenceTotal];
            }
        }
    }

    public float[] getScoreArray(String testId) {
        return sentenceScores.get(testId);
    }

    /**
     * Mode ZZZ records the given text at once with a window from the local audio file's length; no
     * prompt is played.
     */
    public void startWordsExercise(String audioPath, String text) {
        wordsText = text;
        mode = "ZZZ";
        if (recordManager == null) {
            synchronized (SpokenExerciseController.class) {
                if (recordManager == null) {
                    recordManager = new AudioUtils(context, this, this);
                }
            }
        }
        running = true;
        speakMode = "1";
        speakPath = text;

        learnWordsDuration = toLearnDuration(getLocalMp3Duration(audioPath));
        if (recordManager.checkAndPlay(text)) {
            handler.sendEmptyMessageDelayed(ORDER_PAUSE, learnWordsDuration);
        } else {
            restoreForError(true);
        }
    }

    /**
     * Mode O, handled by ExerciseController, seeded with any stored scores and result text for
     * this test.
     */
    public void startEvaluation(String testId, String subType) {
        this.mode = "O";
        this.testId = testId;
        this.subType = subType;

        exerciseController = ExerciseController.getInstance(context, webView);
        exerciseController.setScores(sentenceScores.get(testId));
        exerciseController.setResultText(sentenceResults.get(testId));
        exerciseController.setTestStruct(testStruct);
        exerciseController.setRoleSentences(roleSentences);
        exerciseController.startExercise(testId, videoUrl, sentenceTotal);
    }

    /**
     * Only acts while online playback is active; it resets the index so a new list starts from its
     * beginning.
     */
    public void stopPlayMp3Online() {
        Log.i(LOG_TAG, "stopPlayMp3Online() called");
        if (onlinePlaying) {
            onlineIndex = 0;
            onlinePlaying = false;
            if (onlinePlayer != null) {
                onlinePlayer.stop();
            }
        }
    }

    /**
     * Mode T, handled by ScoreController, which gets the start and end URL lists set beforehand.
     */
    public void startScoreExercise(String testId, int testType) {
        this.mode = "T";
        this.testId = testId;

        scoreController = ScoreController.getInstance(context, webView);
        scoreController.setStarts(listenUrls);
        scoreController.setEnds(extraUrls);
        scoreController.startEvaluation(testId, testType);
    }

    public void setListenUrls(List<String> listenUrls) {
        this.listenUrls = listenUrls;
    }

    /**
     * Empties the queued sentence paths so no further ones are played after a completion.
     */
    public void clearPendingUrls() {
        if (pendingUrls != null) {
            pendingUrls.clear();
        }
        if (sentenceAudioPlayer != null) {
            sentenceAudioPlayer.setStopListener(null);
        }
    }

    public void setExtraUrls(List<String> extraUrls) {
        this.extraUrls = extraUrls;
    }

    public void removePlayListener() {
        if (audioRecordManager != null) {
            audioRecordManager.setPlayManualStopListener(null);
        }
    }

    /**
     * Controllers created later receive this view; js calls made before it is set do nothing.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * Word recording window from the audio length in ms. 0 (an unreadable file) or 800 gives 4000
     * + 2000 = 6000; 1500 gives 3000 + 2000 = 5000; 2500 gives 3750 + 2000 = 5750; 4000 gives 6000
     * + 2000 = 8000.
     */
    private long toLearnDuration(long duration) {
        long dur;
        if (duration <= 1000) {
            dur = 4000;
        } else if (duration > 1000 && duration <= 2000) {
            dur = duration * 2;
        } else if (duration > 2000 && duration <= 3000) {
            dur = (long) (duration * 1.5);
        } else if (duration > 3000) {
            dur = duration + 2000;
        } else {
            dur = 0;
        }
        return dur + 2000;
    }

    /**
     * Progress in the word modes. onStart and onProgress carry the recording window and the prompt
     * length in ms, onStateChanged a volume step from 1 to 4 or -1, onStop the end of a ZZZ
     * recording, and onFinish the score and its audio path.
     */
    public interface ExerciseEventListener {

        void onStart(long duration);

        void onProgress(long duration);

        /**
         * 音量变化的回调函数
         */
        void onStateChanged(int state);

        /**
         * 停止录音的时候
         */
        void onStop();

        void onFinish(int score, String mp3Path);
    }

    public interface CutCallback {
        void onCut();
    }

    public interface RecordErrorListener {
        void onRecordError();
    }

    /**
     * Receives the overall score from getWholeScore, the per-sentence scores each followed by a
     * comma, and the comma-separated record paths.
     */
    public interface ScoreCallback {
        void onScore(float score, String scores, String recordPath);
    }
}
