/*
 * Turns one exercise question into an HTML page for a WebView and then drives that page and
 * collects its answers. A dispatch code (`whosDemon` 1–6) picks the builder that writes the page.
 * `buildHtml` records per-question state (`typeId`, `subType`, `testId`, score fields), starts
 * downloads of the audio and images the page names, and registers `JsToAndroid` under the name
 * `jsToAndroid`. The caller then uses `initJs`, `restoreLastRecord`, `showSubQuestion`,
 * `fetchCurrentAnswer` and `showAnswerResult`, which send `javascript:` calls into the page.
 * Answers come back asynchronously through bridge methods that format or grade them as
 * `flag#!#score#!#answer` strings and hand them to `QuestionListener.onAnswersReady`. Bridge calls
 * that touch views are routed through the `Handler` as negative `what` codes, and `initKeyboards`
 * must run before `buildHtml` because it creates the builders and the bridge.
 */
package com.brivetro.PupilClient.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.callback.ReportListener;
import com.brivetro.PupilClient.callback.UploadListener;
import com.brivetro.PupilClient.entity.ListenHtmlResult;
import com.brivetro.PupilClient.entity.Recite_DomparseXml;
import com.brivetro.PupilClient.entity.TestCtrlInfos;
import com.brivetro.PupilClient.entity.TestInfo;
import com.brivetro.PupilClient.entity.TestResultInfo;
import com.brivetro.PupilClient.utils.keyboard.KeyboardPopup;
import com.brivetro.PupilClient.utils.audio.AudioRecordManager;
import com.brivetro.PupilClient.utils.evaluation.SimpleExerciseRecorder;
import com.brivetro.PupilClient.view.OcrTipDialog;
import com.brivetro.PupilClient.view.keyboard.CallbackKeyboardPopup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 练习题辅助类：按题型构建 HTML 页面，并通过 jsToAndroid 接口与页面交互
 * （取答案、回显记录、显示对错、录音与播放）。
 */
public class QuestionUtils {
    private static final String TAG = "QuestionUtils";

    /** 100 MB */
    private static long CACHE_SIZE = 1024 * 1024 * 100;

    /** 题目分值 */
    private float score;
    /** 取答案时记录的题目分值 */
    private float userScore;
    /**
     * Set together with `scoreList` to the same list from `TestInfo` whenever the snapshot score
     * is zero. `callBack` checks it is non-empty before falling back to the first item score.
     */
    private List<Float> initialScores;
    /** 分数列表 */
    private List<Float> scoreList;
    /** 题型 ID */
    private int typeId;
    /** 子题型 ID */
    private int subType;
    /** 题目描述 */
    private String questionDescribe;
    /**
     * True unless the four-flag constructor says otherwise. When false, `showAnswerResult` case 6
     * calls the page's "answered but not submitted" functions, which receive only the user
     * answers, instead of the submitted versions that also receive correctness and standard
     * answers.
     */
    private boolean autoSubmit = true;
    /**
     * These four display switches are copied from the `flagC`, `flagE`, `flagT` and `flagD`
     * arguments of `buildHtml`. `showAnswerResult` turns them into "1"/"2" arguments or booleans
     * for the page.
     */
    private boolean showAnswerFlag = true;
    private boolean showColorFlag = true;
    private boolean showScoreFlag = true;
    private boolean showOrderFlag = true;
    /** 子题描述 */
    private String subDescription;
    /** 答案是否已回调 */
    private boolean answerTimedOut = false;
    /**
     * Passed to the composition builder. It starts true and is cleared after the first 2700 page,
     * so later composition pages built by the same instance get the hint switch off.
     */
    private boolean showHintFlag = true;
    /**
     * `useSentenceFlag` and `useTitleFlag` are only passed through to
     * `CompositionPageBuilder.buildPage`. Only the four-flag constructor sets them; otherwise they
     * are false.
     */
    private boolean useSentenceFlag;
    private boolean useTitleFlag;
    /**
     * Number of sub-questions (`qsNum`) of the current question; the listen, question-page and
     * composition builders receive it.
     */
    private int questionCount;
    /**
     * Result descriptors taken from a listen builder in `fetchCurrentAnswer` or
     * `showAnswerResult`. `call` and `showAnswerResult` case 1 index it by sub-question position
     * alongside the answers array.
     */
    private List<ListenHtmlResult> listenResults;

    /**
     * Mode passed at construction. Value 9 selects one spoken build call; 1000–1003 force listen
     * sub-type codes; 1 or 3 make `playRecordAll` play recordings from the network.
     */
    private int testMode;
    /**
     * Spoken-exercise control items of the current question, set in `buildHtml` case 2 and passed
     * to the recording controller when the page asks to start recording.
     */
    private List<TestCtrlInfos> testCtrlInfos = new ArrayList<TestCtrlInfos>();
    private String testId;
    /**
     * Standard answers for sub-types 2601 and 2609, refreshed in `buildHtml` case 6.
     * `returnanswers` compares user answers and builds `tmpAnswers` against it.
     */
    List<Map<String, Object>> trueAnswerMaps = new ArrayList<>();
    /**
     * The three `last*` fields are copies of `typeId`, `testId` and `subType` taken in
     * `fetchCurrentAnswer`. `callBack` and `returnanswers` read them, so a reply that arrives
     * after the next page's `buildHtml` still uses the type of the question that was asked.
     */
    private int lastTypeId;
    private String lastTestId;
    private int lastSubType;
    /**
     * Final exercise mode from the constructor. Values 1, 2 and 3 change page calls and scoring
     * paths; for example, mode 3 is needed for most answer displays in `showAnswerResult` case 4.
     */
    private final int mode;
    private QuestionListener questionListener;
    /**
     * Created while fields are initialised, so it runs on the looper of the thread that constructs
     * this object. Bridge methods run on the WebView's background thread and post here to reach
     * views, dialogs and the window.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // -200 is queued by `startAnswerTimer` with a 20000 ms delay. If `notifyAnswers` has
            // not run by then, the user is told the record was not stored and the Activity is
            // closed. `context` must therefore be an Activity.
            if (msg.what == -200) {
                if (!answerTimedOut) {
                    if (context != null) {
                        Toast.makeText(context, "js出错，练习记录没有存储", Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();
                    }
                }
            } else if (msg.what == -500) {
                // -500 comes from `showKeyboardView` with the current page text in `obj` and the
                // input type in `arg1`. The text is also saved under "inputText" so the keyboard
                // title click can put it back, and the caret is placed after the last character.
                keyboardView.showForField(container, (String) msg.obj, msg.arg1);
                if (keyboardView.inputField != null) {
                    String inputText = (String) msg.obj;
                    keyboardView.inputField.setText(inputText);
                    prefsHelper.putString2("inputText", inputText);
                    keyboardView.inputField.setSelection(inputText.length());
                }
                // `changeDivHeight(0)` tells the page a native keyboard is covering it. Both
                // keyboard dismiss callbacks send 1 to undo it.
                webView.loadUrl("javascript:changeDivHeight(" + 0 + ")");
            } else if (msg.what == -550) {
                // -550 comes from `showKeyboardTextArea` and opens the text-area keyboard over
                // `container`. `container` is only set by the constructor that takes a layout.
                inputKeyboard.show(container, (String) msg.obj, msg.arg1);
                webView.loadUrl("javascript:changeDivHeight(" + 0 + ")");
            } else if (msg.what == -700) {
                setWindowAlpha(0.5f);

            } else if (msg.what == -800) {
                setWindowAlpha(1);

            } else if (msg.what == -1500) {
                // -1500 comes from `compositionChangeInput`. After the user confirms the switch,
                // the keyboard is closed and the page gets the same input type string, escaped for
                // a double-quoted literal.
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    final String inputText = (String) msg.obj;
                    promptDialogHelper.showModeSwitchDialog("1", (String) msg.obj, new PromptDialogHelper.ModeSwitchListener() {
                        @Override
                        public void onConfirm() {
                            if (inputKeyboard != null) {
                                inputKeyboard.dismiss();
                            }
                            webView.loadUrl("javascript:changeCompositionInputStyle(" + "\"" + escapeJsString(inputText) + "\"" + ")");

                        }
                    });
                }
            } else if (msg.what == -1600) { // 作文提示
                // -1600 comes from `showCompositionTipsDialog`. Its `obj` is the text "true" or
                // "false", which is never empty, so the tip dialog always shows.
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    OcrTipDialog dialog = new OcrTipDialog(context, (String) msg.obj);
                    dialog.showOcrTip(dialog);
                }
            } else if (msg.what == -1700) {
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == -1800) {
                // -1800 takes a camera photo and -1900 picks a gallery image. A non-empty `obj`
                // first asks for confirmation and calls `reuploadImgSure()` on the page before
                // opening the picker. An empty `obj` opens the picker at once.
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    promptDialogHelper.showReuploadDialog(new PromptDialogHelper.ReuploadConfirmListener() {
                        @Override
                        public void onConfirm() {
                            webView.loadUrl("javascript:reuploadImgSure()");
                            imageUploader.takeBackCameraPhoto();
                        }
                    });
                } else {
                    imageUploader.takeBackCameraPhoto();
                }
            } else if (msg.what == -1900) {
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    promptDialogHelper.showReuploadDialog(new PromptDialogHelper.ReuploadConfirmListener() {
                        @Override
                        public void onConfirm() {
                            webView.loadUrl("javascript:reuploadImgSure()");
                            imageUploader.pickImageFromGallery();
                        }
                    });
                } else {
                    imageUploader.pickImageFromGallery();
                }
            } else if (msg.what == -2000) {
                // -2000 comes from `showCompositionEditTips`, whose `obj` is a fixed non-empty
                // text, so the writing notice dialog always shows.
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    promptDialogHelper.showWritingNoticeDialog();
                }
            }
            // Returning false lets `Handler.handleMessage` run after this callback; this object's
            // `Handler` does not override it.
            return false;
        }

    });

    private WebView webView;
    /**
     * One `flag#!#score#!#answer` entry per sub-question, rebuilt by every `buildHtml` from the
     * stored results. `playRecordAll` derives online recording names from it.
     */
    private String[] resultStrings;
    /**
     * Third fields collected by `callBack2`. `showAnswerResult` case 5 in mode 1 reads it and
     * clears it.
     */
    private List callbackAnswers = new ArrayList();
    private JsToAndroid jsBridge;
    private kyXmlParseDemo testParser;
    private ListenHtmlBuilder listenBuilder;

    private ListenHtmlBuilder2 listenBuilder2;
    private List<String> videoResources;
    private List<List<String>> answerLists;
    private List<String> imageResources;

    private Context context;
    /**
     * Both keyboard popups are static, so they are shared by all instances and replaced by each
     * `initKeyboardViews`. `dismissKeyboards` needs some instance to have run `initKeyboards`
     * first.
     */
    private static KeyboardPopup inputKeyboard;
    private static CallbackKeyboardPopup keyboardView;
    private SharedPrefsHelper prefsHelper;
    private String lastInputText;
    private Recite_DomparseXml xmlParser;
    private QuestionHtmlBuilder questionBuilder;
    private HtmlPageBuilder htmlPageBuilder;
    private CompositionPageBuilder compositionPageBuilder;
    private ResourceDownloader resourceDownloader;
    private PromptDialogHelper promptDialogHelper;
    private TestSessionHelper sessionHelper;
    // 取答案时那道题的 helper：答案回来时下一题可能已生成了新的 sessionHelper
    private TestSessionHelper answerSessionHelper;
    private ImageUploadHelper imageUploader;
    private RelativeLayout container;
    /**
     * Spoken exercise controller, given only by the constructors that take one. Many playback and
     * bridge methods dereference it, so pages that reach those paths need one of those
     * constructors.
     */
    private SpokenExerciseController recordController;

    /**
     * Recorder for click playback and make-sentence scoring. It is created in the constructor and
     * replaced by a new one on each `spokeMakeSentencesRecording`.
     */
    private SimpleExerciseRecorder recordPlayer;
    /**
     * `lastScore` and `lastScoreName` hold the latest make-sentence score and label from
     * `onScore`, reset by each `buildHtml`. `fetchCurrentAnswer` copies them into `currentScore`
     * and `currentScoreName`, which `callBack` may then overwrite from the maps.
     */
    private float lastScore = 0;
    private String lastScoreName = "";
    private float currentScore = 0;
    private String currentScoreName = "";
    /**
     * The three maps are keyed by `testId`. `finishedSentences` is filled by
     * `markSentenceFinished`; the other two by the make-sentence `onScore`. `restoreLastRecord`
     * only checks whether a key is present, and `callBack` reads the score and label.
     */
    private Map<String, String> finishedSentences = new HashMap<>();
    private Map<String, String> sentenceScores = new HashMap<>();
    private Map<String, String> sentenceNames = new HashMap<>();
    /**
     * Shared player, created in the constructor and reset for each `voice(String, int, int)` call.
     * The `String` overload of `voice` uses its own short-lived player instead.
     */
    private MediaPlayer mediaPlayer;
    private boolean isWholeFlag;
    private List<Type2900HtmlBuilder.Type2900Bean> type2900Beans;
    /**
     * Whole-text scoring mode handed to the controller in `fetchCurrentAnswer` case 2. `buildHtml`
     * sets it only outside `testMode` 9, to "EXMODE1400_INT_SCORE" for type 1400 with whole
     * answering and "no_wholeScore" otherwise.
     */
    private String wholeScoreMode = "no_wholeScore";

    /** 隐藏所有键盘弹窗。 */
    public static void dismissKeyboards() {
        keyboardView.dismiss();
        inputKeyboard.dismiss();
    }

    /** 标记答案已回调并通知监听 */
    private void notifyAnswers(String[] results) {
        // The flag is set before the listener runs, so a pending -200 message becomes a no-op.
        // When called from a bridge method, the listener runs on the WebView's bridge thread
        // rather than the main thread.
        answerTimedOut = true;
        if (questionListener != null) {
            questionListener.onAnswersReady(results);
        }
    }

    /** 开始 20 秒答案回调计时器 */
    private void startAnswerTimer() {
        // Each call queues its own -200 message. The flag reset here is what makes the message act
        // if no answers arrive within 20000 ms.
        answerTimedOut = false;
        Message message = handler.obtainMessage();
        message.what = -200;
        handler.sendMessageDelayed(message, 20000);
    }


    /** 获取资源目录路径 */
    private String getResourcePath() {
        // Uses external storage when it is mounted, otherwise internal storage, with `CACHE_SIZE`
        // as the size argument. A normal path P becomes P + "Resource/". The sentinels "NO_PATH"
        // (external) and "TOO_SMART" (internal) come back unchanged, and callers append "mp3/" and
        // a file name to the result.
        String componentPath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            componentPath = StorageUtils2.getExternalPath(CACHE_SIZE);
            if (!componentPath.equals("NO_PATH")) {
                componentPath = componentPath + "Resource/";
            }
        } else {
            componentPath = StorageUtils2.getInternalPath(CACHE_SIZE);
            if (!componentPath.equals("TOO_SMART")) {
                componentPath = componentPath + "Resource/";
            }
        }
        return componentPath;
    }

    /**
     * 设置窗口透明度（0.5 = 半透，1.0 = 不透明）。
     *
     * @param alpha 透明度值
     */
    private void setWindowAlpha(float alpha) {
        // Uses an exact float compare: only 1 clears the dim-behind flag, and any other value adds
        // it. The callers pass only 0.5f and 1. The updated attributes are applied last, through
        // `setAttributes`.
        WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
        layoutParams.alpha = alpha;
        if (alpha == 1) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) context).getWindow().setAttributes(layoutParams);
    }

    /**
     * 转义为可放入 JavaScript 字符串字面量（单引号或双引号）中的内容。
     *
     * @param value 原始文本
     * @return 转义后的文本
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                case '<': sb.append("\\u003c"); break;
                case '%': sb.append("\\u0025"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // ==================== 公有方法：控制播放 ====================

    /** 停止 WebView 音频、录音评测和倒计时 */
    public void stopPlayback(int type) {
        // Page-side audio and controls are stopped first, then the native recorder, media player
        // and click recorder, and finally the page's total countdown is ended and the page is
        // reset through `androidStartJS`. Type 2 also releases the spoken exercise resources.
        Log.i("Tt", "questionUtils,webview:" + webView);
        webView.loadUrl("javascript:closeControls()");
        webView.loadUrl("javascript:stopAudioPlay()");
        recordController.stopExercise(null);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();

        }
        recordPlayer.stopExercise();
        webView.loadUrl("javascript:androidEndTotalCountDownJS()");
        webView.loadUrl("javascript:androidStartJS()");
        webView.loadUrl("javascript:stopMakeSentences()");
        if (type == 2) {
            if (recordController != null) {
                recordController.releaseSpokenExercise();
            }
        }
    }

    public  void  releasePlayback(){
        // Stops and then releases both native recorders, meant for when the exercise page is
        // finished with them. `recordPlayer` is released here, and `spokeMakeSentencesRecording`
        // is the only bridge method that makes a fresh one.
        recordController.stopExercise(null);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();

        }
        recordPlayer.stopExercise();
        if (recordController != null) {
            recordController.releaseAllExercise();
        }
        if (mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
        if (recordPlayer!=null){
            recordPlayer.release();
        }

    }


    /** Activity 停止时停止所有播放和录音 */
    public void onActivityStop() {
        // Resets the page (controls, audio, `TPPXState`, `androidStartJS`) and stops the
        // controller in its current mode. The click recorder is re-initialised before it is
        // stopped. Mode 2 stops the make-sentence flow and other modes stop click playback, then
        // all controller exercises are released.
        Log.e("comdz", "stop");
        webView.loadUrl("javascript:closeControls()");
        webView.loadUrl("javascript:stopAudioPlay()");
        webView.loadUrl("javascript:TPPXState()");
        webView.loadUrl("javascript:androidStartJS()");
        Log.d("TAG", "doActivityStop() called");
        recordController.stopExercise(recordController.getMode());

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        recordPlayer.initRecorder();
        recordPlayer.stopExercise();
        if (mode == 2) {
            webView.loadUrl("javascript:stopMakeSentences()");
        } else {
            webView.loadUrl("javascript:stopPlayClick()");
        }
        if (recordController != null) {
            recordController.releaseAllExercise();
            recordController.stopSpokenExercise();
        }

    }

    // ==================== 公有方法：HTML 构建与加载 ====================

    /**
     * 获取当前 WebView 中的用户答案。
     *
     * @param whosDemon 题型标识
     * @param testInfo  题目与结果信息
     * @param flag      是否启动 20 秒回调计时
     */
    public void fetchCurrentAnswer(int whosDemon, TestInfo testInfo, boolean flag) {
        // A true `flag` arms the 20-second watchdog; spoken answers (case 2) are delivered before
        // this method returns, so the watchdog matters for the asynchronous cases.
        if (flag) {
            startAnswerTimer();
        }

        // Snapshot of the question state before any reply. Page answers arrive later through
        // `JsToAndroid`, by which time `buildHtml` for the next question may have replaced
        // `typeId`, `testId`, `subType`, `score` and `lastScore`.
        lastTypeId = typeId;
        lastTestId = testId;
        lastSubType = subType;
        userScore = score;
        currentScore = lastScore;
        currentScoreName = lastScoreName;

        // A zero total score means items are scored one by one, so both list fields point to the
        // question's per-item score list.
        if (userScore == 0) {
            scoreList = initialScores = testInfo.getScoreList();
        }
        Log.e("TTT", "getCurrentHtmlAnswer---whosDemon:" + whosDemon);
        // Cases 1, 3, 4, 5 and 6 ask the page for answers and wait for a bridge callback. Case 2,
        // and case 3 for the recorded types, compute the answer array natively and deliver it
        // straight away.
        switch (whosDemon) {
            case 1:
                // The listen page built by `listenBuilder2` reports back through `call` with this
                // sub-type; `call` grades against the `listenResults` captured here.
                listenResults = listenBuilder2.results;
                listenBuilder2.sendResultToWebView(webView, subType + "");
                break;
            case 2:
                // In either branch the sentence scores come from the controller using the
                // `TestInfo` values, so no page call is made for spoken questions.
                recordController.setSpokenWholeScore(wholeScoreMode);
                if (isWholeFlag) {
                    String[] xiaotiResult = recordController.getSentenceScoreResult(testInfo.getTestId(),
                            testInfo.getQsNum(),
                            testInfo.getScore(), testInfo.getScoreList(),String.valueOf(testInfo.getSubType()));
                    notifyAnswers(xiaotiResult);
                } else {
                    String[] xiaotiResult = recordController.getSentenceScoreResult(testInfo.getTestId(),
                            testInfo.getQsNum(),
                            testInfo.getScore(), testInfo.getScoreList(),String.valueOf(testInfo.getSubType()));
                    notifyAnswers(xiaotiResult);
                }
                break;
            case 3:
                // This `typeId` is a local that hides the field for the rest of the switch. Case 6
                // assigns to this local too, so the field keeps the value from `buildHtml`.
                int typeId = testInfo.getTypeId();
                if (mode == 1) {
                    // In mode 1, types 101 and 102 and the listed 6400 sub-types are recorded
                    // answers, scored by the controller in the same way as spoken questions.
                    if ((typeId == 101 || typeId == 102 || (typeId == 6400 &&
                            (testInfo.getSubType() == 6403 || testInfo.getSubType() == 6406
                                    || testInfo.getSubType() == 6410
                                    || testInfo.getSubType() == 6417 || testInfo.getSubType() == 6424)))) {
                        String[] xiaotiResult = recordController.getSentenceScoreResult(testInfo.getTestId(),
                                testInfo.getQsNum(),
                                testInfo.getScore(), testInfo.getScoreList(),String.valueOf(testInfo.getSubType()));
                        notifyAnswers(xiaotiResult);
                        return;
                    }
                }
                listenResults = listenBuilder.resultList;
                // Collapses typeIds -1, -2 and -3 to listen codes 2, 3 and 4, and the listed
                // sub-types to 1. For example, sub-type 6402 becomes 1. The field itself is
                // changed, so later calls on this object see the collapsed value. The same mapping
                // appears in `restoreLastRecord` and `showAnswerResult`.
                if (typeId == -1) {
                    subType = 2;
                } else if (typeId == -2) {
                    subType = 3;
                } else if (typeId == -3) {
                    subType = 4;
                } else if (subType == 1 || subType == 6401 || subType == 6402 || subType == 6422 || subType == 6423 || subType == 6408) {
                    subType = 1;
                }
                listenBuilder.callListenResult(webView, subType + "");
                break;
            case 4:
                // For compositions with per-item scores, the scores are joined with '#', so [2.0,
                // 3.0] becomes "2.0#3.0#" and goes to `showResults2`. A non-zero total goes to
                // `showResults`. Other types send the total, or the first item score when the
                // total is 0, with a third argument '1'.
                if (testInfo.getTypeId() == 2700) { // 作文
                    if (userScore == 0) {
                        String score = "";
                        for (float itemScore : scoreList) {
                            score = score + itemScore + "#";
                        }
                        Log.i("info", "111111===" + score);
                        webView.loadUrl("javascript:showResults2('" + subType + "','" + score + "')");
                    } else {
                        webView.loadUrl("javascript:showResults('" + subType + "','" + userScore + "')");
                    }
                } else {
                    if (testInfo.getScore() != 0) {
                        webView.loadUrl("javascript:showResults('" + subType + "','" + testInfo.getScore() + "','1')");
                    } else {
                        webView.loadUrl("javascript:showResults('" + subType + "','" + String.valueOf(testInfo.getScoreList().get(0)) + "','1')");
                    }
                }

                break;
            case 5:
                questionBuilder.loadResult(webView, subType);
                break;
            case 6:
                typeId = testInfo.getTypeId();
                if (typeId == 2300) {
                    // Fill-in types keep the standard answer lists here because `returnanswers`
                    // grades against them when the page replies.
                    answerLists = xmlParser.xml.getAnswerlist();
                    webView.loadUrl("javascript:Text_Filling_setre()");
                } else if (typeId == 2600) {
                    answerLists = xmlParser.xml.getAnswerlist();
                    if (subType == 2606) {
                        webView.loadUrl("javascript:Text_Filling_setre()");
                    } else if (subType == 2609) {
                        webView.loadUrl("javascript:get2609useranswer()");
                    } else {
                        webView.loadUrl("javascript:getuseranswer()");
                    }
                } else if (typeId == 2900) {
                    // Type 2900 also captures the word items, which `getUserAnswer` passes to the
                    // session helper when it builds the graded results.
                    answerSessionHelper = sessionHelper;
                    type2900Beans = sessionHelper.getWordItems();
                    Log.d(TAG, "getCurrentHtmlAnswer: " + type2900Beans);
                    webView.loadUrl("javascript:get_user_answer()");
                } else {
                    answerSessionHelper = sessionHelper;
                    webView.loadUrl("javascript:get_user_answer()");
                }
        }
    }

    /**
     * 根据 whosDemon 构建题型 HTML 页面字符串。
     *
     * @param testInfo  题目信息
     * @param whosDemon 题型标识
     * @param wholeFlag 是否整体作答
     */
    public String getHtml(TestInfo testInfo, int whosDemon, boolean wholeFlag) {
        // Shortcut that turns every display switch on and passes the whole-answer flag through.
        return buildHtml(testInfo, whosDemon,
                true,  // flagS
                true,  // flagT
                true,  // flagC
                true,  // flagD
                true,  // flagE
                wholeFlag);
    }

    /**
     * 构建题型 HTML 的全参入口。
     *
     * @param testInfo    题目数据
     * @param whosDemon   题型标识
     * @param flagS       传给口语页面构建
     * @param flagT       showScoreFlag
     * @param flagC       showAnswerFlag
     * @param flagD       showOrderFlag
     * @param flagE       showColorFlag
     * @param wholeFlag   是否整体作答
     * @return 构建的 HTML 字符串
     */
    public String buildHtml(TestInfo testInfo, int whosDemon,
                             boolean flagS, boolean flagT,
                             boolean flagC, boolean flagD,
                             boolean flagE, boolean wholeFlag) {
        // Sets the per-question fields first, then builds the page with the builder chosen by
        // `whosDemon`, re-registers the bridge, and starts downloads of any media the builder
        // listed. It returns "" when no branch produced a page and null when the builder returned
        // null.
        Log.e("TTT", "getHtml---testMode:" + mode + "---whosDemon:" + whosDemon);
        showAnswerFlag = flagC;
        showScoreFlag = flagT;
        showOrderFlag = flagD;
        showColorFlag = flagE;
        isWholeFlag = wholeFlag;

        String gkdm_s = testInfo.getQsContent();
        testId = testInfo.getTestId();
        subType = testInfo.getSubType();
        typeId = testInfo.getTypeId();
        lastScore = 0;
        String htmlStr = "";
        lastScoreName ="";
        questionDescribe = testInfo.getQuestionDescribe();
        subDescription = testInfo.getSubDes();
        float[] xianxiaAnswers = testInfo.getSpokenEachScore();
        List<TestResultInfo> resultInfoList = testInfo.getResultList();

        // One entry per sub-question. A correct stored result gives "0#!#score#!#answer" and a
        // wrong one "1#!#…", so a correct answer "B" worth 2.0 becomes "0#!#2.0#!#B". With no
        // stored results every entry is "1#!#0.0#!#".
        resultStrings = new String[testInfo.getQsNum()];
        if (resultInfoList != null) {
            for (int i = 0; i < resultInfoList.size(); i++) {
                if (resultInfoList.get(i).isTrue()) {
                    resultStrings[i] = "0#!#" + resultInfoList.get(i).getQuestiobScore() + "#!#" + resultInfoList.get(i).getUserAnswer();
                } else {
                    resultStrings[i] = "1#!#" + resultInfoList.get(i).getQuestiobScore() + "#!#" + resultInfoList.get(i).getUserAnswer();
                }
            }
        } else {
            for (int i = 0; i < testInfo.getQsNum(); i++) {
                resultStrings[i] = "1#!#0.0#!#";
            }
        }


        questionCount = testInfo.getQsNum();
        score = testInfo.getScore();

        switch (whosDemon) {
            case 1:
                // The listen builder also records which audio names and image URLs the page uses;
                // these feed the download step at the end.
                htmlStr = listenBuilder2.buildHtml(context, testId, 0, typeId, "" + subType, subDescription, testInfo.getTitle(),
                        gkdm_s, testInfo.getFirstIndex(), questionDescribe, 0, null, null, 1, true, true, 0);
                videoResources = listenBuilder2.getAudioNames();
                imageResources = listenBuilder2.getImageUrls();
                break;
            case 2:
                int firstIndex = testInfo.getFirstIndex();
                if (!TextUtils.isEmpty(questionDescribe)) {
                    // `<p>` wrappers are removed from both texts. If the sub-description is empty,
                    // or only a quote character is left after stripping, a fixed default
                    // instruction text is used instead.
                    questionDescribe = questionDescribe.replace("<p>", "").replace("</p>", "");
                }
                if (!TextUtils.isEmpty(subDescription)) {
                    subDescription = subDescription.replace("<p>", "").replace("</p>", "").replace("<Mid>A</Mid>\"", "");
                    if (subDescription.equals("\"")) {
                        subDescription = "\u8bf7\u540c\u5b66\u4eec\u7528\u6b63\u786e\u7684\u8bed\u97f3\u8bed\u8c03\uff0c\u4e30\u5bcc\u7684\u60c5\u611f\u6717\u8bfb\u4e0b\u9762\u7684\u6750\u6599\u3002";
                    }
                } else {
                    subDescription = "\u8bf7\u540c\u5b66\u4eec\u7528\u6b63\u786e\u7684\u8bed\u97f3\u8bed\u8c03\uff0c\u4e30\u5bcc\u7684\u60c5\u611f\u6717\u8bfb\u4e0b\u9762\u7684\u6750\u6599\u3002";
                }
                // Sum of the stored per-item scores, computed only when the question has
                // per-sentence scores and stored results. Results scoring 1.5 and 2.0 give 3.5;
                // otherwise the value is 0.
                float cententPer = 0;
                if (xianxiaAnswers != null && xianxiaAnswers.length > 0 && resultInfoList != null && resultInfoList.size() > 0) {
                    for (int i = 0; i < resultInfoList.size(); i++) {
                        cententPer += resultInfoList.get(i).getQuestiobScore();
                    }
                }
                // `testMode` 9 passes 2 as the builder's display argument, and other modes pass 3.
                // `wholeScoreMode` is only updated in the second branch, so under `testMode` 9 it
                // keeps its previous value.
                if (testMode == 9) {
                    htmlStr = testParser.BrowserByHtm(testId, typeId, gkdm_s, subType, 2, xianxiaAnswers, cententPer, mode,
                            firstIndex, questionDescribe, subDescription, testMode + "", flagS, flagE, wholeFlag, questionCount);
                } else {
                    if (typeId == 1400 && wholeFlag) {
                        wholeScoreMode = "EXMODE1400_INT_SCORE";
                    } else {
                        wholeScoreMode = "no_wholeScore";
                    }
                    htmlStr = testParser.BrowserByHtm(testId, typeId, gkdm_s, subType, 3, xianxiaAnswers,
                            cententPer, mode, firstIndex, questionDescribe,
                            subDescription, testMode + "", flagS, flagE, wholeFlag, questionCount);
                }
                // Only these three sub-types pass their video name list to the controller. All
                // spoken pages pass the structure, role sentences, sentence audio names and the
                // WebView.
                if (subType == 1574 || subType == 1575 || subType == 1578) {
                    recordController.setVideosNameDatas(testParser.getVideosNameDatas());
                }
                recordController.setTestStruct(testParser.getTestStruct());
                recordController.setRoleSentences(testParser.getRoleDatas());
                recordController.setSentenceNames(testParser.getExamMp3());
                testCtrlInfos = testInfo.getTestCtrlInfos();
                recordController.setWebView(webView);
                videoResources = testParser.getTestVideoResource();
                imageResources = testParser.getSpokenImageResource();
                break;
            case 3:
                int xiaoti = testInfo.getFirstIndex();
                List<Float> scoreList = testInfo.getScoreList();
                // This large group builds the general listen page. `testMode` 1000, `typeId` 0 and
                // the 6401/6402/6408/6415/6416/6422/6423 sub-types of this group are rewritten to
                // sub-type 1 first. Page building needs non-null question content.
                if (testMode == 1000 || subType == 1211 || subType == 1219 || subType == 6303 || subType == 6333
                        || subType == 6338 || subType == 6308 || subType == 6201 || subType == 6202 || subType == 6203
                        || subType == 6204 || subType == 1212 || subType == 1220 || subType == 1222 || subType == 1224
                        || subType == 1225 || typeId == 6400 || subType == 6313 || subType == 6318 || subType == 1223
                        || subType == 1238 || subType == 1243 || subType == 1201 || subType == 1226 || subType == 1103
                        || subType == 1101 || subType == 1114 || subType == 1203 || subType == 1206 || subType == 1202
                        || subType == 1125 || typeId == 0) {
                    if (gkdm_s != null && gkdm_s != "" && (score + "") != null && (score + "") != "" && (xiaoti + "") != ""
                            && (xiaoti + "") != null) {
                        if (testMode != 1000 && (subType != 6401 && subType != 6402 &&
                                subType != 6422 && subType != 6423 && subType != 6408 && subType != 6415
                                && subType != 6416) && typeId !=0) {
                            // Recorded 6400 sub-types need the WebView on the controller, matching
                            // the mode-1 native scoring branch in `fetchCurrentAnswer`.
                            if (subType == 6403 || subType == 6406 || subType == 6410 ||subType == 6424 || subType == 6417) {
                                recordController.setWebView(webView);
                            }
                        } else {
                            subType = 1;
                        }

                        htmlStr = listenBuilder.buildHtml(testId, gkdm_s, subType, score,
                                scoreList, xiaoti, questionCount, mode, questionDescribe, subDescription, flagC, flagE);
                    }
                } else if (testMode == 1002 || typeId == 102) {
                    recordController.setWebView(webView);
                    if (gkdm_s != null && gkdm_s != "" && (score + "") != null && (score + "") != "") {
                        htmlStr = listenBuilder.buildHtml(testId, gkdm_s, 2, score, scoreList, xiaoti, questionCount, mode,
                                questionDescribe, subDescription, flagC, flagE);
                    }
                } else if (testMode == 1001 || typeId == 101) {
                    recordController.setWebView(webView);
                    if (gkdm_s != null && gkdm_s != "" && (score + "") != null && (score + "") != "") {
                        htmlStr = listenBuilder.buildHtml(testId, gkdm_s, 3, score, scoreList, xiaoti, questionCount, mode,
                                questionDescribe, subDescription, flagC, flagE);
                    }
                    Log.e("comdz", "htmlStr = " + htmlStr);
                } else if (testMode == 1003 || subType == 6304 || subType == 6324 || subType == 6309 || subType == 6314 ||
                        subType == 6319 || typeId == 103 || subType == 6334 || subType == 6339) {
                    if (gkdm_s != null && gkdm_s != "" && (score + "") != null && (score + "") != "") {
                        if (testMode == 1003 || typeId == 103) {
                            subType = 4;
                        }
                        htmlStr = listenBuilder.buildHtml(testId, gkdm_s, subType, score, scoreList, xiaoti,
                                questionCount, mode, questionDescribe, subDescription, flagC, flagE);
                    }
                } else if (subType == 1121 || subType == 1122 || subType == 1123 || subType == 1124) {
                    if (gkdm_s != null && gkdm_s != "" && (score + "") != null && (score + "") != "") {
                        htmlStr = listenBuilder.buildHtml(testId, gkdm_s, subType, score, scoreList, xiaoti, questionCount, mode,
                                questionDescribe, subDescription, flagC, flagE);
                        recordController.setListenUrls(listenBuilder.getContentList());
                        recordController.setExtraUrls(listenBuilder.getExtraContentList());
                        recordController.setWebView(webView);
                    }
                }
                // Whatever the branch, the titles and answers reported by the listen builder
                // become the download lists for this page.
                this.videoResources = listenBuilder.getTitleList();
                this.imageResources = listenBuilder.getAnswerList();
                break;
            case 4:
                // Only the local `flagC` is cleared for type 3300 in mode 2, so the page hides
                // answers while the `showAnswerFlag` field keeps the caller's value.
                if ("3300".equals(typeId + "") && (mode == 2)) {
                    flagC = false;
                }
                if ("3300".equals(typeId + "")) {
                    // 3300 passes `firstIndex` for both index arguments, while 2400 passes
                    // `testIndex` followed by `firstIndex`.
                    htmlStr = htmlPageBuilder.buildQuestionHtml(questionCount,
                            gkdm_s, testId, typeId + "", subType + "",
                            testInfo.getSubDes(), testInfo.getQuestionDescribe(),
                            testInfo.getFirstIndex(), testInfo.getFirstIndex(), 0, 0,
                            testInfo.getScore(), mode, testInfo.getScoreList(), flagC);
                    this.imageResources = htmlPageBuilder.getWords();
                } else if ("2400".equals(typeId + "")) {
                    htmlStr = htmlPageBuilder.buildQuestionHtml(questionCount,
                            gkdm_s, testId, typeId + "", subType + "",
                            testInfo.getSubDes(), testInfo.getQuestionDescribe(),
                            testInfo.getTestIndex(), testInfo.getFirstIndex(),
                            0, 0, testInfo.getScore(), mode, testInfo.getScoreList(), flagC);
                    this.imageResources = htmlPageBuilder.getWords();
                } else if ("6100".equals(typeId + "")) {
                    htmlStr = htmlPageBuilder.parseQuestion(gkdm_s, testId, typeId + "", subType + "",
                            testInfo.getSubDes(), testInfo.getQuestionDescribe(),
                            testInfo.getTestIndex(), testInfo.getFirstIndex(),
                            0, 0, testInfo.getScore(), mode, testInfo.getScoreList());
                    this.imageResources = htmlPageBuilder.getWords();
                } else if ("2700".equals(typeId + "")) { // 作文
                    // Many of the composition builder's options are passed as fixed values. The
                    // current `showHintFlag` is read here before it is cleared, so only the first
                    // composition page gets the hint.
                    htmlStr = compositionPageBuilder.buildPage(testId, typeId, subType + "", questionDescribe, subDescription,
                            gkdm_s, questionCount, testInfo.getHintText(), testInfo.getMainIdea(), testInfo.getFirstIndex(),
                            questionCount, null, "T", null, false, false, null, "",
                            true, true, true, true, false, showHintFlag, "", useSentenceFlag, useTitleFlag);

                    if (typeId == 2700){
                        showHintFlag = false;
                    }
                } else {
                    htmlStr = htmlPageBuilder.buildDefaultHtml(context,
                            testId, typeId, subType + "",
                            questionDescribe, subDescription,
                            gkdm_s, testInfo.getHintText(), testInfo.getMainIdea(),
                            testInfo.getFirstIndex(), questionCount, null, null, mode, flagC);
                    this.imageResources = htmlPageBuilder.getWords();
                }
                webView.setBackgroundColor(Color.parseColor("#f7f7f7"));
                break;
            case 5:
                ArrayList imgData = new ArrayList<>();
                htmlStr = questionBuilder.createQuestionHtml(gkdm_s, testId, subType,
                        testInfo.getSubDes(), testInfo.getQuestionDescribe(), testInfo.getFirstIndex(),
                        score, mode + "", imgData, testInfo.getScoreList(), flagC);
                this.imageResources = questionBuilder.getImages();
                Log.e("info", "htmlStr === " + htmlStr);
                break;
            case 6:
                // Assigns the field again with the same value set earlier in this method; no local
                // `typeId` exists in this method.
                typeId = testInfo.getTypeId();
                if (typeId == 2300) {
                    htmlStr = xmlParser.createHtml(context, testInfo, testId, typeId + "",
                            testInfo.getTestIndex(), subDescription, "1", testInfo.getFirstIndex(), questionDescribe, 1,
                            null, null, null, "T", false, true, flagT, flagC, flagD, flagE);
                    this.imageResources = xmlParser.getImageNames();
                } else if (typeId == 2600) {
                    htmlStr = xmlParser.createHtml(context, testInfo, testId, typeId + "",
                            testInfo.getTestIndex(), subDescription, "1", testInfo.getFirstIndex(), questionDescribe,
                            1, null, null, null, "T", false, true, true, true, true, true);
                    this.imageResources = xmlParser.getImageNames();
                    // Sub-types 2601 and 2609 refresh their standard answer maps here; other 2600
                    // sub-types keep whatever maps were built earlier.
                    if (subType == 2601 || subType == 2609) {
                        trueAnswerMaps = new ArrayList<>();
                        trueAnswerMaps = xmlParser.getTrueAnsMap2601();
                    }

                } else {
                    // Types other than 2300 and 2600 get a new session helper per page, whose
                    // `getTypeName` result is used as the HTML. `fetchCurrentAnswer` later copies
                    // this helper into `answerSessionHelper`.
                    sessionHelper = new TestSessionHelper(context, testInfo, flagC);
                    htmlStr = sessionHelper.getTypeName();
                }
                webView.setBackgroundColor(Color.parseColor("#f7f7f7"));
                break;
            default:
                break;
        }
        // Registered again on every build under the name the pages call. An object added this way
        // only becomes visible to scripts after the next page load.
        webView.addJavascriptInterface(jsBridge, "jsToAndroid");
        if (htmlStr == null) {
            return htmlStr;
        }

        // Downloads start if either list has entries. Both the selected and cancel callbacks clear
        // the lists, so the next page does not download the same files again.
        if (videoResources != null && videoResources.size() > 0 || imageResources != null && imageResources.size() > 0) {

            resourceDownloader.downloadMp3AndImageFiles(videoResources, imageResources,new InputListener() {
                @Override
                public void onSelected(String inputText) {
                    if (!TextUtils.isEmpty(inputText)) {
                        Toast.makeText(context, inputText, Toast.LENGTH_SHORT).show();
                    }
                    if (videoResources != null) {

                        videoResources.clear();
                    }
                    if (imageResources != null) {

                        imageResources.clear();
                    }
                }

                @Override
                public void onCancel() {

                        if (videoResources != null) {

                            videoResources.clear();
                        }
                        if (imageResources != null) {

                            imageResources.clear();
                        }

                }
            });
        }
        return htmlStr;
    }

    /**
     * 加载 JS 初始化（根据 whosDemon 选择不同的 JS 加载入口）。
     *
     * @param whosDemon 题型标识
     */
    public void initJs(int whosDemon) {
        // Called after the page has loaded, to run its start function. Cases 2 and 5 need no start
        // call. For type 2600, only 2606 uses the fill-in loader, and non-fill-in types receive
        // `mode` in `load`.
        Log.e("TTT", "initJs---whosDemon:" + whosDemon);
        switch (whosDemon) {
            case 1:
                webView.loadUrl("javascript:Listenloaded()");
                break;
            case 2:
                break;
            case 3:
                webView.loadUrl("javascript:Listenloaded()");
                break;
            case 4:
                webView.loadUrl("javascript:init()");
                break;
            case 6:
                if (typeId == 2300) {
                    webView.loadUrl("javascript:Text_Filling_load()");
                } else if (typeId == 2600) {
                    if (subType == 2606) {
                        webView.loadUrl("javascript:Text_Filling_load()");
                    } else {
                        webView.loadUrl("javascript:load()");
                    }
                } else {
                    webView.loadUrl("javascript:load(" + mode + ")");
                }
        }
    }

    /** 初始化各题型构建器、键盘与 JS 桥接 */
    public void initKeyboards() {
        // Must run before `buildHtml` and the other page methods, because it creates the bridge
        // and every builder they use.
        initKeyboardViews();
    }

    /**
     * 历史答案回显：从练习记录中读取答案并还原到 WebView 中。
     *
     * @param whosDemon     题型标识
     * @param recordAnswers 练习记录
     * @param testInfo      题目信息
     */
    public void restoreLastRecord(int whosDemon, String[] recordAnswers, TestInfo testInfo) {
        // Each record is `flag#!#score#!#answer`. An unanswered record has only the first two
        // fields. The collapsed `subType` from earlier calls decides the listen branches.
        Log.e("TTT", "setLastRecord---whosDemon:" + whosDemon);
        switch (whosDemon) {
            case 1:
                // These twelve sub-types take a JS array literal of answers. Records ["0#!#1#!#A",
                // "1#!#0"] become `new Array("A","")`. Other listen sub-types get a single string
                // joined by `#!#`, with "***" for unanswered items, so the same records become
                // "A#!#***".
                if (subType == 1307 || subType == 1320 || subType == 1321 || subType == 1326
                        || subType == 1324 || subType == 1322 || subType == 1323 || subType == 1327
                        || subType == 1329 || subType == 7301 || subType == 1311
                        || subType == 7302) {
                    StringBuffer results = new StringBuffer();
                    results.append("new Array(");
                    for (int j = 0; j < recordAnswers.length; j++) {
                        if (j == 0) {
                            String tmpStr = recordAnswers[j];
                            String[] subs = tmpStr.split("#!#");
                            String user = "";
                            if (subs.length < 3) {
                                results.append("\"" + user + "\"");
                            } else {
                                user = subs[2];
                                results.append("\"" + escapeJsString(user) + "\"");
                            }
                        } else {
                            String tmpStr = recordAnswers[j];
                            String[] subs = tmpStr.split("#!#");
                            String user = "";
                            if (subs.length < 3) {
                                results.append("," + "\"" + user + "\"");
                            } else {
                                user = subs[2];
                                results.append("," + "\"" + escapeJsString(user) + "\"");
                            }
                        }

                    }
                    String jsTexts = results.append(")").toString();
                    webView.loadUrl("javascript:setListenResult('" + subType + "'," + jsTexts + ")");
                } else {
                    String anwsers = "";
                    if (recordAnswers[0].split("#!#").length == 2) {
                        anwsers = "***";
                    } else {
                        anwsers = recordAnswers[0].split("#!#")[2];
                    }
                    if (recordAnswers.length > 1) {
                        for (int i = 1; i < recordAnswers.length; i++) {
                            if (recordAnswers[i].split("#!#").length == 2) { //未作答
                                anwsers += "#!#" + "***";
                            } else {
                                anwsers += "#!#" + recordAnswers[i].split("#!#")[2];
                            }
                        }
                    }
                    webView.loadUrl("javascript:setListenResult('" + subType + "','" + escapeJsString(anwsers) + "')");
                }
                break;
            case 2:
                // For these sub-types the recording path is the third field cut at "%#%", and
                // empty third fields get a fixed default path. Records ["0#!#2#!#a.mp3%#%x",
                // "1#!#0"] become "a.mp3,": the two-field record contributes an empty slot before
                // the trailing comma is removed.
                if (subType == 1574 || subType == 1590
                        || subType == 1421 || subType == 1503 || subType == 1575 || subType == 1578) {
                    recordController.setSpokenSentenceAnswer(testInfo.getSpokenEachScore());
                    String recordPaths = "";
                    for (int r = 0; r < recordAnswers.length; r++) {
                        String recordPath = "";
                        if (recordAnswers[r].split("#!#").length > 2) {
                            recordPath = recordAnswers[r].split("#!#")[2];
                            //没有录音，给一个默认录音
                            if (TextUtils.isEmpty(recordPath)) {
                                recordPath = "www.exercise-host.example";
                            }
                        }
                        if (recordPath.contains("%#%")) {
                            recordPath = recordPath.substring(0, recordPath.indexOf("%#%"));
                        }

                        recordPaths = recordPaths + recordPath + ",";
                    }
                    if (!TextUtils.isEmpty(recordPaths)) {
                        recordPaths = recordPaths.substring(0, recordPaths.length() - 1);
                    }
                    StringBuilder builder = new StringBuilder(recordPaths);
                    recordController.setRecordPathArray(builder);
                } else {
                    // In whole-text mode each record, including null or two-field ones, gets the
                    // fixed default path when it has no path. Otherwise only the first stored
                    // result's user answer is used, and a null result list stops with a toast.
                    if (isWholeFlag) {
                        String recordPaths = "";
                        for (int r = 0; r < recordAnswers.length; r++) {
                            String recordPath = "";
                            if (recordAnswers[r] != null && recordAnswers[r].split("#!#").length > 2) {
                                recordPath = recordAnswers[r].split("#!#")[2];
                            }
                            if (TextUtils.isEmpty(recordPath)) {
                                recordPath = "www.exercise-host.example";
                            }
                            if (recordPath.contains("%#%")) {
                                recordPath = recordPath.substring(0, recordPath.indexOf("%#%"));
                            }
                            recordPaths = recordPaths + recordPath + ",";
                        }
                        if (!TextUtils.isEmpty(recordPaths)) {
                            recordPaths = recordPaths.substring(0, recordPaths.length() - 1);
                        }
                        StringBuilder builder = new StringBuilder(recordPaths);
                        recordController.setRecordPathArray(builder);
                    } else {
                        List<TestResultInfo> listResultInfos = testInfo.getResultList();
                        if (listResultInfos == null) {
                            Toast.makeText(context, "数据丢失", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String recordPaths = listResultInfos.get(0).getUserAnswer();
                        if (recordPaths == null) {
                            recordPaths = "www.exercise-host.example";
                        }
                        StringBuilder builder = new StringBuilder(recordPaths);
                        recordController.setRecordPathArray(builder);
                    }
                }

                break;
            case 3:
                if (typeId == -1) {
                    subType = 2;
                } else if (typeId == -2) {
                    subType = 3;
                } else if (typeId == -3) {
                    subType = 4;
                } else if (subType == 1 || subType == 6401 || subType == 6402 || subType == 6422 || subType == 6423 || subType == 6408) {
                    subType = 1;
                }
                listenBuilder.showUserInput(webView, recordAnswers, subType + "");
                break;
            case 4:
                // Builds four page arguments. `results` joins third fields with commas, or without
                // separators for 6101. `scores` concatenates the flags, and `turenAnswerNos` keeps
                // only the last record's second field. Records ["0#!#2#!#A", "1#!#0"] give results
                // "A,,", scores "01" and turenAnswerNos "0".
                Log.i("info", "应该给我的记录result.length:" + Arrays.toString(recordAnswers));
                String results = "";
                String scores = "";
                String turenAnswerNos = "";
                String isBlanks = "";
                for (int h = 0; h < recordAnswers.length; h++) {
                    if (subType == 6101) {
                        results = results + (recordAnswers[h].split("#!#").length > 2 ? recordAnswers[h].split("#!#")[2] : "");
                    } else if (recordAnswers[h].split("#!#").length > 2) {
                        results = results + recordAnswers[h].split("#!#")[2] + ",";
                    } else {
                        results = results + ",";
                    }
                    scores = scores + recordAnswers[h].split("#!#")[0];
                    turenAnswerNos = recordAnswers[h].split("#!#")[1];
                }
                Log.e("msg", "results用户记录：" + results);
                // 6100 answers are stored as `text||score@!@label` by `callBack`, so
                // "hi||75.0@!@good" is cut back to "hi". The flags report whether this `testId`
                // has been marked finished or scored in this session.
                if (typeId == 6100) {
                    results = results.split("@!@")[0];
                    scores = finishedSentences.get(testId) == null ? "0" : "1";
                    isBlanks = sentenceScores.get(testId) == null ? "0" : "1";
                    if (results.contains("||")) {
                        results = results.substring(0, results.indexOf("||"));
                    }
                }
                // Single quotes in the answers become '>' before the text is embedded in the page
                // call.
                if (results.contains("'")) {
                    Log.e("msg", "有单引号");
                    results = results.replace("'", ">");
                }
                String imageName = "";
                // `results` ends with a comma from the loop. "essay%#%img.jpg," splits into text
                // "essay" and image "img.jpg", with the trailing comma removed from the image
                // part. A split that yields one piece leaves both text and image name empty, and
                // three or more pieces keep the whole text.
                if (typeId == 2700) {  //作文
                    String part = "";
                    // 带图片的答案格式：文字%#%图片名
                    if (results.contains("%#%")) {
                        if (results.split("%#%").length == 2) {
                            part = results.split("%#%")[0] + ",";
                            String imagePart = results.split("%#%")[1];
                            imageName = imagePart.substring(0, imagePart.length() - 1);
                        } else if (results.split("%#%").length == 1) {
                            String emptyPart = "".split("%#%")[0] + ",";
                            imageName = emptyPart.substring(0, emptyPart.length() - 1);
                        } else {
                            part = results;
                        }
                    } else {
                        part = results;
                    }
                    if (part.endsWith(",")) {
                        results = part.substring(0, part.length() - 1);
                    } else {
                        results = part;
                    }


                    // With text and image, the page switches to image input, shows the image under
                    // the OCR base URL, fills the text area (its length is counted after
                    // escaping), and marks OCR as done. Text alone uses keyboard style "0". An
                    // image alone only shows the image, and with neither nothing is sent.
                    if (!TextUtils.isEmpty(results)) {
                        if (!TextUtils.isEmpty(imageName)) {
                            webView.loadUrl("javascript:changeCompositionInputStyle(" + "\"" + "1" + "\"" + ")");
                            String imageUrl = "https:\\/\\/data.exercise-host.example\\/ocr\\/" + escapeJsString(imageName);
                            webView.loadUrl("javascript:EditShowImage(" + "\"" + imageUrl + "\"" + "," + "\"" + "0" + "\"" + ")");
                            String text = escapeJsString(results);
                            webView.loadUrl("javascript:showKeyBoardTextArea(" + "\"" + text + "\"" + "," + "\"" + text.length() + "\"" + ")");
                            webView.loadUrl("javascript:compositionOcrSuccesss()");
                            webView.loadUrl("javascript:getEnglishOcrImageUrl(\"" + escapeJsString(imageName) + "\")");
                        } else {
                            webView.loadUrl("javascript:changeCompositionInputStyle(" + "\"" + "0" + "\"" + ")");
                            String text = escapeJsString(results);
                            webView.loadUrl("javascript:showKeyBoardTextArea(" + "\"" + text + "\"" + "," + "\"" + text.length() + "\"" + ")");
                        }
                    } else {
                        if (!TextUtils.isEmpty(imageName)) {
                            webView.loadUrl("javascript:changeCompositionInputStyle(" + "\"" + "1" + "\"" + ")");
                            String imageUrl = "https:\\/\\/data.exercise-host.example\\/ocr\\/" + escapeJsString(imageName);
                            webView.loadUrl("javascript:EditShowImage(" + "\"" + imageUrl + "\"" + "," + "\"" + "0" + "\"" + ")");
                            webView.loadUrl("javascript:getEnglishOcrImageUrl(\"" + escapeJsString(imageName) + "\")");
                        }
                    }
                }
                if (typeId == 2700) {
                    break;
                }
                String standardString = results;
                // Only 2400 drops the trailing comma; other types send `results` with it.
                if (typeId == 2400) {
                    if (results.endsWith(",")) {
                        standardString = results.substring(0, results.length() - 1);
                    }
                }
                webView.loadUrl("javascript:setRecords('" + subType + "','" + escapeJsString(standardString) + "','" + scores + "','" + turenAnswerNos + "','" + isBlanks
                        + "')");
                break;
            case 5:
                questionBuilder.loadUserAnswer(webView, recordAnswers);
                break;
            case 6:
                // Unanswered two-field records become empty strings so each array position still
                // matches its sub-question.
                if (typeId == 2300) {
                    String[] choiceResults = new String[recordAnswers.length];
                    String choiceResultsString = "";
                    for (int k = 0; k < recordAnswers.length; k++) {
                        if (recordAnswers[k].split("#!#").length == 2) { //未作答
                            choiceResults[k] = "";
                            choiceResultsString = choiceResultsString + "--------";
                        } else {
                            choiceResults[k] = recordAnswers[k].split("#!#")[2];
                            choiceResultsString = choiceResultsString + recordAnswers[k].split("#!#")[2] + "--------";
                        }
                    }
                    webView.loadUrl("javascript:Text_Filling_isanswered(" + xmlParser.returnshuzhu1(choiceResults) + ")");
                } else if (typeId == 2600) {
                    String[] choiceResults = new String[recordAnswers.length];
                    String choiceResultsString = "";
                    for (int k = 0; k < recordAnswers.length; k++) {
                        if (recordAnswers[k].split("#!#").length == 2) { //未作答
                            choiceResults[k] = "";
                            choiceResultsString = choiceResultsString + "--------";
                        } else {
                            choiceResults[k] = recordAnswers[k].split("#!#")[2];
                            choiceResultsString = choiceResultsString + recordAnswers[k].split("#!#")[2] + "--------";
                        }
                    }
                    if (subType == 2606) {
                        webView.loadUrl("javascript:Text_Filling_isanswered(" + xmlParser.returnshuzhu1(choiceResults) + ")");
                    } else if (subType == 2609) {
                        webView.loadUrl("javascript:no_submit_2609_answer(" + JsArrayUtils.arrayToJs(choiceResults) + ")");
                    } else {
                        webView.loadUrl("javascript:no_submit_answer(" + JsArrayUtils.arrayToJs(choiceResults) + ")");
                    }

                } else {
                    // Other case-6 types let the session helper turn the records into the nested
                    // list that `restoreanswer` expects.
                    List userAnswerList = sessionHelper.buildHtmlLists(recordAnswers);
                    webView.loadUrl("javascript:restoreanswer(" + JsArrayUtils.nestedListToJs(userAnswerList) + ")");
                }
        }
    }

    /**
     * Must be set before the page can call `timuChange` or `setDone`, because those bridge methods
     * call the listener without a null check.
     */
    public void setQuestionListener(QuestionListener questionListener) {
        this.questionListener = questionListener;
    }

    /**
     * 用户提交之后，标识答案是正确或错误。
     *
     * @param whosDemon 题型标识
     * @param answers   答案数组
     * @param xiaoti    小题序号（整体为 -1）
     */
    public void showAnswerResult(int whosDemon, String[] answers, int xiaoti) {
        // `xiaoti` is -1 for the whole question, otherwise a sub-question index that only case 3
        // and the case-6 session path use. Most branches need `mode` 3 or a matching type to send
        // anything.
        Log.e("TTT", "showDuiCuo---whosDemon:" + whosDemon + "---xiaoti:" + xiaoti);

        switch (whosDemon) {
            case 1:

            // Each answer is paired with `listenResults` at the same position, so there must be no
            // more answers than results. With answers ["0#!#2#!#B", null] and answer numbers "1"
            // and "2", the strings become flags "0#!#1", numbers "1#!#2" and answers "B#!#***".
            listenResults = listenBuilder2.results;
            String anwsers = "";
            String userAnwsers = "";
            String xiaotiNum = "";
            StringBuffer results = new StringBuffer();
            results.append("new Array(");
            for (int i = 0; i < answers.length; i++) {
                ListenHtmlResult result = listenResults.get(i);
                if (i == 0) {
                    xiaotiNum = result.getAnswerNo();
                    if (answers[i] == null) { //未作答
                        if (subType == 1307 || subType == 1320 || subType == 1321 || subType == 1326
                                || subType == 1324 || subType == 1322 || subType == 1323 || subType == 1327
                                || subType == 1329 || subType == 7301 || subType == 1311
                                || subType == 7302) {
                            results.append("\"" + "***" + "\"");
                        } else {
                            anwsers = "***";
                        }

                        userAnwsers = "1";

                    } else {
                        String[] tmpStrs = answers[i].split("#!#");
                        userAnwsers = tmpStrs[0];
                        if (subType == 1307 || subType == 1320 || subType == 1321 || subType == 1326
                                || subType == 1324 || subType == 1322 || subType == 1323 || subType == 1327
                                || subType == 1329 || subType == 7301 || subType == 1311
                                || subType == 7302) {
                            if (tmpStrs.length == 2) {
                                results.append("\"" + "***" + "\"");
                            } else {
                                results.append("\"" + escapeJsString(tmpStrs[2]) + "\"");
                            }
                        } else if (tmpStrs.length == 2) {
                            anwsers += "***";
                        } else {
                            anwsers = tmpStrs[2];
                        }
                    }

                } else {
                    xiaotiNum += "#!#" + result.getAnswerNo();
                    if (answers[i] == null) {
                        userAnwsers += "#!#" + "1";
                        if (subType == 1307 || subType == 1320 || subType == 1321 || subType == 1326
                                || subType == 1324 || subType == 1322 || subType == 1323 || subType == 1327
                                || subType == 1329 || subType == 7301 || subType == 1311
                                || subType == 7302) {
                            results.append("," + "\"" + "***" + "\"");
                        } else {
                            anwsers += "#!#" + "***";
                        }

                    } else {
                        String[] tmpStrs = answers[i].split("#!#");
                        userAnwsers += "#!#" + tmpStrs[0];
                        if (subType == 1307 || subType == 1320 || subType == 1321 || subType == 1326
                                || subType == 1324 || subType == 1322 || subType == 1323 || subType == 1327
                                || subType == 1329 || subType == 7301 || subType == 1311
                                || subType == 7302) {
                            if (tmpStrs.length == 2) {
                                results.append("," + "\"" + "***" + "\"");
                            } else {
                                results.append("," + "\"" + escapeJsString(tmpStrs[2]) + "\"");
                            }
                        } else if (tmpStrs.length == 2) {
                            anwsers += "#!#" + "***";
                        } else {
                            anwsers += "#!#" + tmpStrs[2];
                        }
                    }

                }
            }
            if (subType == 1307 || subType == 1320 || subType == 1321 || subType == 1326
                    || subType == 1324 || subType == 1322 || subType == 1323 || subType == 1327
                    || subType == 1329 || subType == 7301 || subType == 1311
                    || subType == 7302) {
                String jsTexts = results.append(")").toString();
                // For the array-form sub-types the page gets the literal "#!#" in place of the
                // answer-number string.
                webView.loadUrl("javascript:ListenExamHomeworkshowAnswerOrColor('" + userAnwsers + "'," + jsTexts + ",'" + "#!#"
                        + "','" + subType + "'," + showColorFlag
                        + "," + showAnswerFlag + ")");
            } else {
                webView.loadUrl("javascript:ListenExamHomeworkshowAnswerOrColor('" + userAnwsers + "','" + escapeJsString(anwsers) + "','" + xiaotiNum + "'"
                        + ",'" + subType + "'" + "," + showColorFlag
                        + "," + showAnswerFlag + ")");
            }
            break;
            case 2:
                break;
            case 3:
                // In modes 2 and 3, empty or null answers become "1#!#0#!#-1", and a null array
                // becomes a single such entry. Mode 1 passes the answers unchanged.
                if (subType == 1121 || subType == 1122 || subType == 1123 || subType == 1124) {

                    if (mode == 1) {
                    } else if (mode == 3 || mode == 2) {
                        if (answers != null && !answers.equals("")) {
                            for (int i = 0; i < answers.length; i++) {
                                if (answers[i] == null || answers[i].equals("")) {
                                    answers[i] = "1#!#0#!#-1";
                                }
                            }
                        } else {
                            answers = new String[1];
                            answers[0] = "1#!#0#!#-1";
                        }
                    }
                } else {

                    if (mode == 1) {
                    } else if (mode == 3 || mode == 2) {
                        if (answers != null && !answers.equals("")) {
                            for (int i = 0; i < answers.length; i++) {
                                if (answers[i] == null || answers[i].equals("")) {
                                    answers[i] = "1#!#0#!#-1";
                                }
                            }
                        } else {
                            answers = new String[1];
                            answers[0] = "1#!#0#!#-1";
                        }
                    }
                }
                if (typeId == -1) {
                    subType = 2;
                } else if (typeId == -2) {
                    subType = 3;
                } else if (typeId == -3) {
                    subType = 4;
                } else if (subType == 1 || subType == 6401 || subType == 6402 || subType == 6422 || subType == 6423 || subType == 6408) {
                    subType = 1;
                }
                // Types 101 and 102 are scored as recordings, so no answer marking is sent to the
                // page.
                if (typeId != 101 && typeId != 102) {
                    listenBuilder.showAnswer(webView, subType, answers, xiaoti, mode, showAnswerFlag, showColorFlag);
                }
                break;
            case 4:
                // Make-paragraph answers look like `flag#!#score#!#text||score@!@label`.
                // "0#!#1.5#!#hi||80.0@!@good" sends "80.0" with correct "1". An empty label
                // ("…@!@") gives "-2", because `split` drops the trailing empty piece. When there
                // are several answers, the last one decides.
                if (mode == 3 && (subType == 6101 || subType == 6102 || subType == 6103 || subType == 6104)) {
                    if (answers != null && answers.length > 0) {
                        String makeParagraphResult = "";
                        String correct;
                        if (answers[0] == null) {
                            makeParagraphResult = "0";
                            correct = "-2";
                        } else {
                            correct = "";
                            for (int i = 0; i < answers.length; i++) {
                                if (answers[i].split("#!#").length == 2 || (answers[i].split("#!#").length == 3 && "@!@".equals(answers[i].split("#!#")[2]))) {
                                    correct = "-2";
                                    makeParagraphResult = "0";
                                    continue;
                                }
                                String answer = answers[i].split("#!#")[2];
                                if (!answer.contains("@!@") && !answer.contains("||")) {
                                    correct = "-2";
                                } else {
                                    makeParagraphResult = answer.split("\\|\\|")[1].split("@!@")[0];
                                    if (answer.split("@!@").length == 2) {
                                        correct = "1";
                                    } else {
                                        correct = "-2";
                                    }
                                }
                            }

                        }
                        webView.loadUrl("javascript:showAnswerMakeSentence('" + escapeJsString(makeParagraphResult) + "','" + correct + "')");
                    }
                    break;
                }
                // Raw answer strings are joined with no separator, and a null entry is appended as
                // the text "null".
                if ((mode == 3 || mode == 1) && typeId == 2400) {
                    StringBuilder answerss = new StringBuilder();
                    if (answers != null && answers.length > 0) {
                        for (int i = 0; i < answers.length; i++) {
                            answerss.append(answers[i]);
                        }
                    }

                    Log.e("info", "result ---- " + answerss.toString());
                    htmlPageBuilder.showAnswer(webView, answerss.toString());
                } else if (mode == 3 && typeId == 2700) {
                    //作文题
                    String total = "new Array(";
                    String compositionString = "";
                    String compositionQuestionFlag = "1";
                    String colorQuestionString = "1";
                    String resultQuestionFlag = "2";
                    String imageName = "";
                    if (showAnswerFlag) {
                        compositionQuestionFlag = "1";
                    } else {
                        compositionQuestionFlag = "2";
                    }
                    if (showScoreFlag) {
                        colorQuestionString = "1";
                    } else {
                        colorQuestionString = "2";
                    }
                    if (showOrderFlag) {
                        resultQuestionFlag = "1";
                    } else {
                        resultQuestionFlag = "2";
                    }
                    for (int i = 0; i < answers.length; i++) {
                        if (answers[i] == null && "3301".equals(subType)) {
                            compositionString = compositionString + "-1" + "**";
                        } else {
                            compositionString = compositionString + answers[i] + "**";
                        }
                    }
                    if (typeId == 2700) {
                        // 带图片的答案格式：文字%#%图片名
                        if (compositionString.contains("%#%")) {
                            if (compositionString.split("%#%").length == 2) {
                                String part = compositionString.split("%#%")[0];
                                imageName = compositionString.split("%#%")[1];
                                compositionString = part;
                            } else if (compositionString.split("%#%").length == 1) {
                                compositionString = "";
                                imageName = "";
                            }
                        }
                    }
                    compositionString = "\"" + escapeJsString(compositionString) + "\"";
                    total = total + compositionString;
                    total = total + ")";
                    webView.loadUrl("javascript:showAnswers(" + "'" + subType + "'," + total + "," + compositionQuestionFlag + "," + colorQuestionString
                            + "," + resultQuestionFlag + ")");
                    if (!TextUtils.isEmpty(imageName)) {
                        if (imageName.endsWith("**")) {
                            imageName = imageName.replace("**", "");
                        }
                        String imageUrl = "https:\\/\\/data.exercise-host.example\\/ocr\\/" + escapeJsString(imageName);
                        webView.loadUrl("javascript:getEnglishOcrImageUrlResult('" + imageUrl + "'," + total + ",'" + escapeJsString(imageName) + "')");
                    }
                } else if ((mode == 3) && typeId == 2100) {
                    String correctAnswers = "";
                    if (answers != null) {
                        for (int i = 0; i < answers.length; i++) {
                            if (answers[i].split("#!#").length == 2) { //未作答
                                if (subType == 2102) {
                                    correctAnswers = correctAnswers + "-1" + ",";
                                } else {
                                    correctAnswers = correctAnswers + "";
                                }
                            } else {
                                correctAnswers = correctAnswers + answers[i].split("#!#")[2] + ",";
                            }
                        }
                    }

                    if (subType == 2101 || subType == 2105) {
                        if (correctAnswers.endsWith(",")) {
                            correctAnswers = correctAnswers.replace(",", "");
                        }
                    }

                    String pagerAnswer = "\"" + escapeJsString(correctAnswers) + "\"";
                    String total = "new Array(";
                    total = total + pagerAnswer;
                    total = total + ")";
                    webView.loadUrl("javascript:showAnswers(" + "'" + subType + "'," + total + ")");
                } else if (mode == 3) {
                    String correctAnswers = "";
                    // An unanswered item leaves an empty slot, so "A,,C," keeps positions. Nothing
                    // is sent when the first answer is null or empty, and the page then gets an
                    // empty string.
                    if (answers != null && !answers.equals("") && answers[0] != null && !answers[0].equals("")) {
                        for (int i = 0; i < answers.length; i++) {
                            if (answers[i].split("#!#").length == 2) { //未作答
                                if ("2102".equals(subType)) {
                                    correctAnswers = correctAnswers + "-1" + ",";
                                } else {
                                    correctAnswers = correctAnswers + ",";
                                }
                            } else {
                                correctAnswers = correctAnswers + answers[i].split("#!#")[2] + ",";
                            }
                        }
                    }
                    String pagerAnswer = "\"" + escapeJsString(correctAnswers) + "\"";
                    String total = "new Array(";
                    total = total + pagerAnswer;
                    total = total + ")";
                    webView.loadUrl("javascript:showCardAnswer(" + "'" + subType + "'," + total + ")");
                }
                break;
            case 5:
                // Mode 1 sends "-1" only when `callBack2` delivered nothing, and the collected
                // list is then cleared for the next question. Other modes concatenate the answers;
                // an empty array, or a single null whose concatenation is "null", becomes "-1".
                if (mode == 1) {
                    if (callbackAnswers.size() == 0) {
                        callbackAnswers.add("-1");
                        questionBuilder.loadAnswer(webView, callbackAnswers.get(0).toString());
                    }
                    callbackAnswers.clear();
                } else {
                    if (answers.length == 0) {
                        questionBuilder.loadAnswer(webView, "-1");
                    } else {

                        StringBuilder answerTest = new StringBuilder();
                        for (int i = 0; i < answers.length; i++) {
                            answerTest.append(answers[i]);
                        }
                        if (answerTest.toString().equals("null")) {
                            questionBuilder.loadAnswer(webView, "-1");
                        } else {
                            questionBuilder.loadAnswer(webView, answerTest.toString());
                        }
                    }
                }
                break;
            case 6:
                // Null or empty answers become the marker "(#SFFS#)" with flag "1", so the page
                // keeps one slot per sub-question. The flags are also stored on the parsed XML
                // before the page call is built.
                if (typeId == 2300) {
                    String singleChoice = "1";
                    String trueOrFalse = "1";
                    String rank = "1";
                    if (showAnswerFlag) {
                        singleChoice = "1";
                    } else {
                        singleChoice = "2";
                    }
                    if (showScoreFlag) {
                        trueOrFalse = "1";
                    } else {
                        trueOrFalse = "2";
                    }
                    if (showOrderFlag) {
                        rank = "1";
                    } else {
                        rank = "2";
                    }
                    Log.e("msg", "result = " + Arrays.toString(answers));
                    List<String> isTrues = new ArrayList<>();
                    List<String> answerList = new ArrayList<>();
                    if (answers != null && answers.length > 0) {
                        for (int i = 0; i < answers.length; i++) {
                            if (answers[i] != null && answers[i].length() > 0) {
                                if (answers[i].split("#!#").length == 3) {
                                    answerList.add(answers[i].split("#!#")[2]);
                                } else {
                                    answerList.add("");
                                }
                                isTrues.add(answers[i].split("#!#")[0]);
                            } else {
                                if (typeId == 2900) {
                                    answerList.add("8");
                                } else {
                                    answerList.add("(#SFFS#)");
                                }
                                isTrues.add("1");
                            }
                        }
                    }

                    xmlParser.xml.setAnswerTF(isTrues);
                    if (answerList.size() <= 0) {
                        answerList = JsArrayUtils.createEmptyList(isTrues.size());
                    }
                    if (!autoSubmit) {
                        webView.loadUrl("javascript:Text_Filling_isanswered(" + xmlParser.returnshuzhu2(answerList) + ")");
                    } else {
                        webView.loadUrl("javascript:Text_Filling_issubmited(" + xmlParser.returnshuzhu2(answerList) + ","
                                + xmlParser.returnshuzhu2(isTrues) + "," + xmlParser.returnshuzhu3(xmlParser.xml.getAnswerlist()) + ""
                                + "," + singleChoice + "," + trueOrFalse + "," + rank + ")");
                    }

                } else if (typeId == 2600) {
                    String singleChoice = "1";
                    String trueOrFalse = "1";
                    String rank = "1";
                    if (showAnswerFlag) {
                        singleChoice = "1";
                    } else {
                        singleChoice = "2";
                    }
                    if (showScoreFlag) {
                        trueOrFalse = "1";
                    } else {
                        trueOrFalse = "2";
                    }
                    if (showOrderFlag) {
                        rank = "1";
                    } else {
                        rank = "2";
                    }

                    Log.e("msg", "result = " + Arrays.toString(answers));
                    List<String> isTrues = new ArrayList<>();
                    List<String> answerList = new ArrayList<>();
                    if (answers != null && answers.length > 0) {
                        for (int i = 0; i < answers.length; i++) {
                            if (answers[i] != null && answers[i].length() > 0) {
                                if (answers[i].split("#!#").length == 3) {
                                    answerList.add(answers[i].split("#!#")[2]);
                                } else {
                                    answerList.add("");
                                }
                                isTrues.add(answers[i].split("#!#")[0]);
                            } else {
                                if (typeId == 2900) {
                                    answerList.add("8");
                                } else {
                                    answerList.add("(#SFFS#)");
                                }
                                isTrues.add("1");
                            }
                        }
                    }
                    xmlParser.xml.setAnswerTF(isTrues);
                    if (answerList.size() <= 0) {
                        answerList = JsArrayUtils.createEmptyList(isTrues.size());
                    }

                    if (subType == 2606) {
                        webView.loadUrl("javascript:Text_Filling_issubmited(" + xmlParser.returnshuzhu2(answerList) + ","
                                + xmlParser.returnshuzhu2(isTrues) + "," + xmlParser.returnshuzhu3(xmlParser.xml.getAnswerlist()) + ""
                                + "," + singleChoice + "," + trueOrFalse + "," + rank + ")");

                    } else if (subType == 2609) {

                        if (!autoSubmit) { //未提交
                            webView.loadUrl("javascript:no_submit_2609_answer(" + JsArrayUtils.listToJs(answerList) + ")");
                        } else {
                            webView.loadUrl("javascript:submit_2609_answer(" + JsArrayUtils.listToJs(answerList) + ","
                                    + JsArrayUtils.listToJs(isTrues) + "," + JsArrayUtils.listToJs(xmlParser.getAnswer())
                                    + "," + singleChoice + "," + trueOrFalse + "," + rank + ")");
                        }

                    } else {
                        if (!autoSubmit) {
                            webView.loadUrl("javascript:no_submit_answer(" + JsArrayUtils.listToJs(answerList) + ")");
                        } else {
                            webView.loadUrl("javascript:submit_answer(" + JsArrayUtils.listToJs
                                    (answerList) + "," + JsArrayUtils.listToJs(isTrues) + "," + JsArrayUtils.listToJs(xmlParser.getAnswer()) + "," +
                                    "" + singleChoice + "," + trueOrFalse + "," + rank + ")");
                        }
                    }
                } else {
                    // The session helper supplies three JS values, for either the whole question
                    // (-1) or one sub-question. The sub-question call also passes its index.
                    if (xiaoti == -1) {//整体
                        List list = sessionHelper.buildHtmlLists(answers);
                        webView.loadUrl("javascript:showresults(" + (String) list.get(0) + "," + (String) list.get(1) + "," + (String) list.get(2) + ")");
                    } else {//小题
                        List list = sessionHelper.getAnswerItem(answers, xiaoti);
                        webView.loadUrl("javascript:showresult(" + (String) list.get(0) + "," + (String) list.get(1) + "," + (String) list.get(2) + "," + xiaoti + ")");
                    }
                }
        }
    }

    /**
     * 切换到子题。
     *
     * @param whosDemon   题型标识
     * @param xiaoti      小题序号
     * @param firstIndex  题目首索引
     */
    public void showSubQuestion(int whosDemon, int xiaoti, int firstIndex) {
        Log.e("TTT", "showXiaoti---whosDemon:" + whosDemon + "---xiaoti:" + xiaoti + "---firstIndex:" + firstIndex
                + "---estMode=" + mode);
        switch (whosDemon) {
            case 1:
                if (subType == 1216 || subType == 1217 || subType == 1227 || subType == 1228 || subType == 1241) {
                    webView.loadUrl("javascript:closeControls()");
                }
                webView.loadUrl("javascript:ListenShowxiaoti(" + xiaoti + " , " + firstIndex + ")");
                break;
            case 2:
                break;
            case 3:
                if (subType == 6201 || subType == 6202 || subType == 6203 || subType == 6204) {
                    webView.loadUrl("javascript:ListenShowxiaoti(" + xiaoti + " , " + firstIndex + ")");
                } else if (subType == 1121 || subType == 1122 || subType == 1123 || subType == 1124) {

                    String imgType = showColorFlag ? "1" : "0";
                    String exerType = showAnswerFlag ? "1" : "0";
                    webView.loadUrl("javascript:ListenTPPXShowxiaoti(" + xiaoti + " , " + firstIndex + ", " + mode + ",\"" + imgType + "\",\"" + exerType + "\")");
                } else if (subType == 1203 || subType == 1206 || subType == 1238 || subType == 1243 || subType == 1202) {

                    webView.loadUrl("javascript:Listen1238Showxiaoti(" + xiaoti + " , " + firstIndex + ")");
                }
                break;
            case 4:
                boolean isQuestion = showAnswerFlag;
                webView.loadUrl("javascript:showQuestionIndex('" + xiaoti + "','" + firstIndex + "')");
                Log.d("info", "showXiaoti--xiaoti:" + xiaoti);
                Log.d("info", "showXiaoti--firstIndex:" + firstIndex);
                break;
            case 5:
                webView.loadUrl("javascript:showQuestionIndex('" + xiaoti + "','" + firstIndex + "')");
                break;
            case 6:

                if (typeId == 2300 || typeId == 2600) {
                    webView.loadUrl("javascript:showxiaoti(" + xiaoti + "," + firstIndex + ")");
                } else {
                    webView.loadUrl("javascript:showxiaoti(" + xiaoti + ")");

                }
                break;
        }
    }

    /** 构造新的 QuestionUtils 实例。 */
    public QuestionUtils(Context context, int testMode, WebView webView, int mode) {

        // This constructor leaves `recordController` and `container` null and does not create
        // builders. The caller still has to call `initKeyboards` before building any page.
        this.context = context;
        this.testMode = testMode;
        this.webView = webView;
        this.mode = mode;
        mediaPlayer = new MediaPlayer();
        recordPlayer = new SimpleExerciseRecorder(context);
    }


    /** 构造新的 QuestionUtils 实例（含录音控制器）。 */
    public QuestionUtils(Context context, int testMode, WebView webView, int mode,
                         SpokenExerciseController recordController) {

        this(context, testMode, webView, mode);
        this.recordController = recordController;
    }

    /** 构造新的 QuestionUtils 实例（含录音控制器 + 键盘容器）。 */
    public QuestionUtils(Context context, int testMode, WebView webView, int mode,
                         SpokenExerciseController recordController, RelativeLayout ll) {
        this(context, testMode, webView, mode);
        this.recordController = recordController;
        container = ll;
    }

    /** 构造新的 QuestionUtils 实例（含录音控制器 + autoSubmit 等标记）。 */
    public QuestionUtils(Context context, int testMode, WebView webView, int mode,
                         SpokenExerciseController recordController, boolean autoSubmit, boolean useSentenceFlag, boolean useTitleFlag) {
        this(context, testMode, webView, mode);
        this.recordController = recordController;
        this.autoSubmit = autoSubmit;
        this.useSentenceFlag = useSentenceFlag;
        this.useTitleFlag = useTitleFlag;
    }

    /**
     * Callbacks to the host screen. `onQuestionChanged` and `onQuestionDone` come from page calls,
     * and `onAnswersReady` gets one formatted `flag#!#score#!#answer` string per sub-question. All
     * three run on the bridge thread when triggered by the page.
     */
    public interface QuestionListener {
        void onQuestionChanged(int tmpXiaoti);

        void onQuestionDone(int firstIndex);

        void onAnswersReady(String[] answers);

    }


    /** JavaScript 与 Android 桥接类（WebView 暴露为 jsToAndroid） */
    public class JsToAndroid {
        /**
         * Standard answers per sub-question, rebuilt by `returnanswers` before re-grading.
         * `PracticeDataHelper.gradeAnswers` compares against it.
         */
        private String[] tmpAnswers = new String[1];
        private String[] tmpResults = new String[1];

        /** 听力答案回调 */
        @JavascriptInterface
        public void call(String[] results, String subType) {
            if (subType.equals("1307") || subType.equals("1320") || subType.equals("1321") || subType.equals("1326")
                    || subType.equals("1324") || subType.equals("1322") || subType.equals("1323") || subType.equals("1327")
                    || subType.equals("1329") || subType.equals("7301")|| subType.equals("1311")
                    || subType.equals("7302")) {
                String[] results_Server = new String[listenResults.size()];
                for (int i = 0; i < listenResults.size(); i++) {
                    results_Server[i] = listenResults.get(i).getAnswerStr();
                }
                PracticeDataHelper practiceDataHelper = new PracticeDataHelper(context);
                results = practiceDataHelper.gradeAnswers(results, results_Server, scoreList, userScore);
                notifyAnswers(results);
            } else {
                listenBuilder.markAnswers(results, subType, listenResults, userScore, scoreList);
                notifyAnswers(results);
            }
        }

        /**
         * 播放资源目录下的音频。
         *
         * @param audioName 音频文件名
         */
        @JavascriptInterface
        public void voice(String audioName, int start, int end) {
            // Refuses while a recording is running. The file is looked up under the resource
            // directory's "mp3/" folder. Both branches reset the shared player, then set the
            // source, prepare synchronously and start. `start` and `end` are not applied, and a
            // missing file is only logged.
            if (AudioRecordManager.isRecording) {
                Toast.makeText(context, "正在录音，请在录音结束后进行操作", Toast.LENGTH_SHORT).show();
            } else {
                String fileName = getResourcePath() + "mp3/" + audioName;
                if (recordPlayer != null) {
                    recordPlayer.initRecorder();
                }
                if (mediaPlayer.isPlaying()) {

                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(fileName);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("info", "6100音频不存在");
                    }

                } else {
                    mediaPlayer.reset();
                    try {
                        mediaPlayer.setDataSource(fileName);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("info", "6100音频不存在");
                    }
                }


            }
        }

        /** 播放音频片段并从 start 毫秒处开始 */
        @JavascriptInterface
        public void voice(String audioName, String start, String end) {
            // Each call uses its own player, which releases itself on completion. Playback starts
            // and then seeks to `start` milliseconds, so `start` must be a decimal integer string.
            // The existence check only logs.
            Log.e("comdz", "path:" + audioName + ",start:" + start + ",end:" + end);
            String fileName = getResourcePath() + "mp3/" + audioName;
            MediaPlayer player = new MediaPlayer();
            if (new File(fileName).exists()) {
                Log.d("info", "音频文件存在");
            }
            try {
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                player.reset();
                player.setDataSource(fileName);
                player.prepare();
                player.start();
                player.seekTo(Integer.parseInt(start));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void callBack(String[] results) {
            for (int i = 0; i < results.length; i++) {
            }
            // For 6100, `results[0]` is rewritten to
            // `flag#!#subScore#!#answer||sentenceScore@!@label`. A stored sentence score of 75.0
            // gives flag "0" (60 or more), while 0 or anything below 60 gives "1". Without a
            // stored score the snapshot `currentScore` is kept and the sub-score is 0.
            if (lastTypeId == 6100) {
                float tmpXiaotiScore = 0;
                if (sentenceScores.get(lastTestId) != null) {
                    currentScore = Float.parseFloat(sentenceScores.get(lastTestId));
                    float[] tmpScores = new float[]{currentScore};
                    if (userScore == 0 && (initialScores != null && initialScores.size() > 0)) {
                        userScore = scoreList.get(0);
                    }
                    tmpXiaotiScore = SpokenExerciseController.dispose16(userScore, lastSubType + "", tmpScores);
                    currentScoreName = sentenceNames.get(lastTestId);
                }
                String userAnswer = results[0].split("#!#").length > 2 ? results[0].split("#!#")[2] : "";
                if (currentScore == 0.0) {
                    results[0] = "1#!#" + tmpXiaotiScore + "#!#" + userAnswer + "||" + currentScore + "@!@" + currentScoreName;

                } else if (currentScore >= 60) {
                    results[0] = "0#!#" + tmpXiaotiScore + "#!#" + userAnswer + "||" + currentScore + "@!@" + currentScoreName;
                } else {
                    results[0] = "1#!#" + tmpXiaotiScore + "#!#" + userAnswer + "||" + currentScore + "@!@" + currentScoreName;
                }
            }

            notifyAnswers(results);
        }


        /** 收集用户答案 */
        @JavascriptInterface
        public void callBack2(String[] results) {
            // Collects only the third fields and does not notify the listener. `showAnswerResult`
            // case 5 consumes and clears them.
            Log.e("TTT", "callBack2");
            for (int i = 0; i < results.length; i++) {
                String useranswer = results[i].split("#!#").length > 2 ? results[i].split("#!#")[2] : "";
                Log.e("info", "userAns = " + useranswer);
                callbackAnswers.add(useranswer);
            }
        }

        @JavascriptInterface
        public void callback2Android(String[] results) {
            // Replaces the middle field with the question score, or the item score when `score` is
            // 0. "0#!#x#!#B" with score 2.0 becomes "0#!#2.0#!#B", and a two-field "0#!#x" becomes
            // "0#!#2.0#!#x", because both separators are then the same one.
            for (int i = 0; i < results.length; i++) {
                if (score == 0) {
                    results[i] = results[i].substring(0, results[i].indexOf("#!#") + 3) + scoreList.get(i) + results[i].substring(results[i].lastIndexOf("#!#"));
                } else {
                    results[i] = results[i].substring(0, results[i].indexOf("#!#") + 3) + score + results[i].substring(results[i].lastIndexOf("#!#"));
                }
            }
            tmpResults = new String[results.length];
            tmpResults[0] = "";

            notifyAnswers(results);
        }

        @JavascriptInterface
        public void showKeyboardTextArea(String inputText, int type, int maxInputCount) {
            // Keyboards are views, so the request goes to the handler thread rather than being
            // shown from the bridge thread. The handler reads `obj` and `arg1`.
            Message message = handler.obtainMessage();
            message.what = -550;
            message.obj = inputText;
            message.arg1 = type;
            message.arg2 = maxInputCount;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void showKeyboardView(String inputText, int type, int maxInputCount) {
            Message message = handler.obtainMessage();
            message.what = -500;
            message.obj = inputText;
            message.arg1 = type;
            message.arg2 = maxInputCount;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void speakToast(String text) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void playClick() {

            // Stops the shared player, then starts the click recorder for this `testId`. When the
            // recorder finishes it tells the page to stop click playback and re-initialises
            // itself.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            recordPlayer.startRecording(testId);
            recordPlayer.setExerciseListener(new UploadListener() {
                @Override
                public void onProgress(int progress, String result) {
                    if ("录音文件不存在".equals(result)) {
                        Toast.makeText(context,"您未完成录音",Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFinish() {
                    webView.loadUrl("javascript:stopPlayClick()");
                    recordPlayer.initRecorder();
                }

                @Override
                public void onCancel() {

                }
            });
        }


        @JavascriptInterface
        public void playRecordAll() {
            // In `testMode` 1 or 3, any controller playback is stopped and the stored recordings
            // named in `resultStrings` are played from the network. A missing connection or
            // missing recordings produce a toast. Other modes play the local recordings of this
            // `testId`.
            if (testMode == 3 || testMode == 1) {
                recordController.stopPlayMp3Online();
                recordController.removePlayListener();
                recordController.clearPendingUrls();
                recordController.stopExercise("S");
                Log.i("Online", "播放全部录音 下标：");
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    Toast.makeText(context, "联网失败，请检查网络情况后重试", Toast.LENGTH_SHORT).show();
                } else {
                    String[] recordName = recordController.getRecordPathFromOnline(resultStrings);
                    if (!recordController.startPlayMp3Online(recordName)) {
                        Toast.makeText(context, "录音文件不存在", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                recordController.removePlayListener();
                recordController.clearPendingUrls();
                recordController.startRecordExercise(testId);
            }

        }


        @JavascriptInterface
        public void speakingRolePlay(String videoUrl) {
            Log.i(TAG, "speakingRolePlay: " + videoUrl);
            // Commas in the received value become spaces before it is handed to the controller.
            videoUrl = videoUrl.replace(",", " ");
            recordController.setVideoUrl(videoUrl);
            recordController.startEvaluation(testId, subType + "");
        }

        /**
         * 角色扮演交互结束
         */
        @JavascriptInterface
        public void speakingRoleEnd() {
            recordController.stopExercise("O");
        }

        @JavascriptInterface
        public void speakingBKWPlay(String voiceMp3) {
            recordController.startSpokenExercise(null, testId, voiceMp3, Integer.toString(subType));
        }

        @JavascriptInterface
        public void spokenFullAudio() {
            if (showAnswerFlag) {
                recordController.removePlayListener();
                recordController.clearPendingUrls();
                recordController.stopExercise("5");
                recordController.setMode("5");
                recordController.startSentencePlayback(testId);
            }
        }

        @JavascriptInterface
        public void speakingRecording() {
            // The first matching branch wins, so 1452 and 1454 take the second branch. Type 1400
            // chooses whole-text or per-sentence recording from `isWholeFlag`, and all other types
            // get per-sentence recording.
            if (subType == 1558 || subType == 1590 || subType == 1501 || subType == 1503) {
                recordController.removePlayListener();
                recordController.clearPendingUrls();
                recordController.stopExercise("S");
                recordController.startSubTypeExercise(testCtrlInfos, testId, Integer.toString(subType));
            } else if ((subType == 1452 || subType == 1454)) {
                recordController.removePlayListener();
                recordController.clearPendingUrls();
                recordController.stopExercise("S");
                recordController.stopExercise("3");
                recordController.startSubTypeExercise(testCtrlInfos, testId, Integer.toString(subType));
            } else if ((subType == 1574 || subType == 1452 || subType == 1569 || subType == 1570 ||
                    subType == 1571 || subType == 1575 || subType == 1578)) {
                recordController.removePlayListener();
                recordController.clearPendingUrls();
                recordController.stopExercise("S");
                recordController.stopExercise("3");
                recordController.startExam(testCtrlInfos, testId, Integer.toString(subType));
            } else if (typeId == 1400) {
                if (isWholeFlag) {
                    recordController.startWholeTextExercise(testCtrlInfos, testId, "1", subType + "");
                } else {
                    recordController.startSpokenExercise(testCtrlInfos, testId, "1", Integer.toString(subType));
                }
            } else {
                recordController.startSpokenExercise(testCtrlInfos, testId, "1", Integer.toString(subType));
            }
        }

        /** 问题/题目音频播放（带序号） */
        @JavascriptInterface
        public void spokenProblemAudio(String audioFileName, boolean autoPlay, String type) {
            // Stops the controller in the given type, then refreshes its structure and sub-type
            // from the parser state left by the last spoken `buildHtml`. Types "6" and "7" treat
            // `audioFileName` as an integer index; other types only stop.
            recordController.stopExercise(type);
            recordController.setTestStruct(testParser.getTestStruct());
            recordController.setSubType(String.valueOf(testParser.getTestStruct().getSubType()));
            if (type.equals("6")) {
                recordController.startTestExercise(testId, type, Integer.parseInt(audioFileName));
            } else if (type.equals("7")) {
                recordController.startSentenceExercise(testId, Integer.parseInt(audioFileName), type);
            }
        }

        @JavascriptInterface
        public void spokenStop(String speakMode) {
            recordController.stopExercise(speakMode);
        }

        @JavascriptInterface
        public void startAnimation() {
            // Posted to the WebView's own thread, where `loadUrl` has to run, because this method
            // is called on the bridge thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:startAnimation()");
                }
            });
        }

        /** 切换小题 */
        @JavascriptInterface
        public void timuChange(int tmpXiaoti) {
            Log.e("TTT", "timuChange---xiaoti:" + tmpXiaoti);
            questionListener.onQuestionChanged(tmpXiaoti);
        }

        /** 小题完成 */
        @JavascriptInterface
        public void setDone(int tmpXiaoti) {
            Log.e("TTT", "setDone---xiaoti:" + tmpXiaoti);
            questionListener.onQuestionDone(tmpXiaoti);
        }

        @JavascriptInterface
        public void spokenJSBYAudio() {
            recordController.stopExercise("W");
            recordController.setMode("W");
            recordController.startSentencePlayback(testId);
        }

        /** 造句录音评测，10 秒 */
        @JavascriptInterface
        public void spokeMakeSentencesRecording(String text) {
            // A fresh recorder scores up to 10000 ms of speech against `text`. `onScore` records
            // the score and label per `testId` for restore and grading, sets `lastScore` for the
            // next `fetchCurrentAnswer` snapshot, and returns the score to the page.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();

            }
            recordPlayer = new SimpleExerciseRecorder(context);
            recordPlayer.startExercise(testId, text, 10000);
            recordPlayer.setResultListener(new ReportListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(int index, String label) {

                }

                @Override
                public void onScore(float score, String label) {
                    sentenceScores.put(testId, score + "");
                    sentenceNames.put(testId, label);
                    lastScore = score;
                    lastScoreName = label;

                    Log.e("msg", "score = " + score + ", name = " + label);

                    webView.loadUrl("javascript:stopMakeSentencesRecording(" + lastScore + ")");

                }
            });
        }

        @JavascriptInterface
        public void markSentenceFinished(String finished) {
            Log.e("msg", "testId = " + testId);
            // Any string counts as finished, because `restoreLastRecord` only checks whether the
            // key is present.
            finishedSentences.put(testId, finished);
        }

        @JavascriptInterface
        public void stopMakeSentencesRecording() {
            recordPlayer.stopExercise();
        }

        @JavascriptInterface
        public void stopSentencesRecording() {
            recordController.stopExercise(null);
        }

        /** 作文提示 */
        @JavascriptInterface
        public void showCompositionTipsDialog(boolean change) {
            // `obj` is "true" or "false", never empty, so the -1600 handler always shows the tip
            // dialog.
            Message message = handler.obtainMessage();
            message.what = -1600;
            message.obj = change + "";
            message.arg1 = 10;
            handler.sendMessage(message);
        }

        /** 作文编辑提示 */
        @JavascriptInterface
        public void showCompositionEditTips() {
            Message message = handler.obtainMessage();
            message.what = -2000;
            message.obj = "作文编辑提示";
            message.arg1 = 10;
            handler.sendMessage(message);
        }

        /** 作文切换输入方式 */
        @JavascriptInterface
        public void compositionChangeInput(String inputType) {
            Message message = handler.obtainMessage();
            message.what = -1500;
            message.obj = inputType;
            message.arg1 = 10;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void closeKeyboard() {
            Message message = handler.obtainMessage();
            message.what = -600;
            handler.sendMessage(message);
        }

        /** 透明改为0.5 */
        @JavascriptInterface
        public void changeToHalfAlpha() {
            Message message = handler.obtainMessage();
            message.what = -700;
            handler.sendMessage(message);
        }

        /** 透明改为1 */
        @JavascriptInterface
        public void changeNoAlpha() {
            Message message = handler.obtainMessage();
            message.what = -800;
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void OCRImageByUrl(String imageUrl) {

            Message message = handler.obtainMessage();
            message.what = -1400;
            message.obj = imageUrl;
            message.arg1 = 10;
            handler.sendMessage(message);
        }


        @JavascriptInterface
        public void Record(String exmAnswerNo, String imgType, String type, String exUrl, String subType, String extraStr) {
            recordController.startCompositionExercise(exmAnswerNo, imgType, type, exUrl, subType, extraStr);
        }

        @JavascriptInterface
        public void TPPXStart(int mp3FileIndex) {
            recordController.startScoreExercise(testId, mp3FileIndex);
        }

        @JavascriptInterface
        public void TPPXEnd() {
            recordController.stopExercise("T");
        }

        @JavascriptInterface
        public void getSubType(String ocrImageUrl) {
        }

        /**
         * Uses the helper and word items captured by `fetchCurrentAnswer`, not the current ones,
         * so a reply that arrives after the next page was built is still graded against the
         * question that was asked.
         */
        @JavascriptInterface
        public void getUserAnswer(String[] results, String extraInfo) {
            Log.e("msg", "getUserAnswer：" + Arrays.toString(results));
            List answerList = Arrays.asList(results);
            String[] target = new String[answerList.size()];
            Log.d(TAG, "getCurrentHtmlAnswer: " + String.valueOf(type2900Beans));
            String[] correctResults = (String[]) answerSessionHelper.buildCorrectResults(answerList, extraInfo, type2900Beans).toArray(target);
            notifyAnswers(correctResults);
        }


        //得到答案结果
        @JavascriptInterface
        public void returnanswers(String[] results) {
            List compareResults;
            List userAnswers;
            // 2600 sub-types other than 2606 are compared by the XML parser, with 2601/2609 using
            // the maps from `buildHtml`. This check reads the current `subType`, not the snapshot.
            if (lastTypeId == 2600 && subType != 2606) {
                Log.i(TAG, "returnanswers: useranswer=" + results[0]);
                Log.e("TTT", "returnanswers: useranswer=" + results[0]);
                if (subType == 2601 || subType == 2609) {
                    tmpAnswers = xmlParser.getTrueAns2601(trueAnswerMaps);
                    compareResults = xmlParser.CompareAnswer(results, trueAnswerMaps);
                } else {
                    tmpAnswers = xmlParser.getTrueAns2600();
                    compareResults = xmlParser.CompareAnswer(results);
                }
                userAnswers = Arrays.asList(results);
            } else {
                if (lastTypeId != 2900) {
                    compareResults = xmlParser.Correct_Question_2(results, answerLists);
                    userAnswers = Arrays.asList(results);
                    // 每小题的标准答案，多个答案以 # 分隔
                    tmpAnswers = new String[answerLists.size()];
                    for (int i = 0; i < answerLists.size(); i++) {
                        String answers = "";
                        if (answerLists.get(i).size() > 1) {
                            for (int j = 0; j < answerLists.get(i).size(); j++) {
                                answers += answerLists.get(i).get(j) + "#";
                            }
                            answers = answers.substring(0, answers.length() - 1);
                        } else {
                            answers = answerLists.get(i).get(0).toString();
                        }
                        tmpAnswers[i] = answers;
                    }
                } else {
                    // When the 2900 parse removed items, the user answers are first mapped back
                    // through the removed list before they are checked.
                    if (xmlParser.removelist != null && xmlParser.removelist.size() > 0) {
                        List rawAnswers = Arrays.asList(results);
                        userAnswers = xmlParser.Regain2900HainanAnswer(xmlParser.removelist, rawAnswers);
                        compareResults = xmlParser.Correct2900(userAnswers, answerLists);
                    } else {
                        userAnswers = Arrays.asList(results);
                        compareResults = xmlParser.Correct_Question_2(results, answerLists);
                    }
                }
            }

            // 每项格式：对错#!#得分#!#用户答案
            String[] resultSome = new String[userAnswers.size()];
            for (int i = 0; i < userAnswers.size(); i++) {
                StringBuffer buffer = new StringBuffer();
                buffer.append("" + (String) compareResults.get(i));
                if ("0".equals(compareResults.get(i))) {
                    if (userScore != 0) {
                        buffer.append("#!#" + userScore);
                    } else {
                        buffer.append("#!#" + scoreList.get(i));
                    }
                } else {
                    buffer.append("#!#" + 0);
                }
                if (lastTypeId == 2900 && "8".equals(userAnswers.get(i))) {
                    buffer.append("#!#" + "");
                } else {
                    buffer.append("#!#" + (String) userAnswers.get(i));
                }
                resultSome[i] = buffer.toString();
            }
            StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < resultSome.length; i++) {
                buffer.append(resultSome[i] + "---");
            }

            // For these types each entry is cut back to its answer text before re-grading. An
            // "(#SFFS#)" marker becomes "", a two-field entry "", and "null" becomes "-1".
            // "--sf--" turns into "*" and the last character is dropped, so "A--sf--B" becomes
            // "A*". `PracticeDataHelper` then grades the texts against `tmpAnswers`.
            if (lastTypeId == 2600 || lastTypeId == 2300 || lastTypeId == 3200) {
                for (int i = 0; i < resultSome.length; i++) {

                    if (resultSome[i].contains("--sf--") && resultSome[i].contains("(#SFFS#)")) {
                        resultSome[i] = resultSome[i].replace("(#SFFS#)", " ");
                    }
                    if (resultSome[i].contains("(#SFFS#)")) {
                        resultSome[i] = "";
                    }
                    else if (resultSome[i].split("#!#").length == 2) { //未作答
                        resultSome[i] = "";
                    }
                    else if (resultSome[i].split("#!#")[2].equals("null")) {
                        resultSome[i] = "-1";
                    }else {
                        resultSome[i] = resultSome[i].split("#!#")[2];
                    }
                    if (resultSome[i].contains("--sf--")) {
                        resultSome[i] = resultSome[i].replace("--sf--", "*");
                        resultSome[i] = resultSome[i].substring(0, resultSome[i].length() - 1);
                    }
                }
                PracticeDataHelper practiceDataHelper = new PracticeDataHelper(context);
                resultSome = practiceDataHelper.gradeAnswers(resultSome, tmpAnswers, scoreList, userScore);
            }

            notifyAnswers(resultSome);

        }

    }

    /** 初始化各题型构建器、键盘 View 和 JS 桥接 */
    private void initKeyboardViews() {
        // Creates the bridge, every page builder and both keyboards. The layout builder comes from
        // `HtmlPageBuilder.getInstance()` while the others are new objects. This must run before
        // `buildHtml`.
        jsBridge = new JsToAndroid();
        testParser = new kyXmlParseDemo();
        listenBuilder = new ListenHtmlBuilder();
        listenBuilder2 = new ListenHtmlBuilder2();

        xmlParser = new Recite_DomparseXml();
        new HashMap<>();
        questionBuilder = new QuestionHtmlBuilder("T");
        htmlPageBuilder = HtmlPageBuilder.getInstance();
        compositionPageBuilder = new CompositionPageBuilder(context);
        promptDialogHelper = new PromptDialogHelper(context);
        resourceDownloader = new ResourceDownloader(context);
        inputKeyboard = new KeyboardPopup(context);
        inputKeyboard.setCallback(new KeyboardPopup.Callback2() {
            @Override
            public void onTextChanged(String text, int maxCharCount) {
                String tmpTxt = text;
                if (tmpTxt != null) {
                    // The pattern can match an empty string, so `find()` succeeds on any non-null
                    // text and newlines in the stored copy always become a literal backslash-n.
                    // The page itself gets the raw text with "。" replaced by "·", escaped for a
                    // double-quoted literal.
                    Pattern p = Pattern.compile("\\s*|\t|\r|\n");
                    Matcher m = p.matcher(tmpTxt);
                    if (m.find()) {
                        tmpTxt = tmpTxt.replace("\n", "\\n");
                    }
                    if (tmpTxt.contains("。")) {
                        tmpTxt = tmpTxt.replace("。", "·");
                    }
                }
                lastInputText = tmpTxt;
                tmpTxt = escapeJsString(text.replace("。", "·"));
                webView.loadUrl("javascript:showKeyBoardTextArea(" + "\"" + tmpTxt + "\"" + ",\"" + maxCharCount + "\")");
                webView.loadUrl("javascript:textAreaScroll()");
            }

            @Override
            public void onDismiss() {
                // Undoes the `changeDivHeight(0)` sent when the keyboard opened, so the page
                // restores its layout.
                webView.loadUrl("javascript:changeDivHeight(" + 1 + ")");
            }
        });
        prefsHelper = new SharedPrefsHelper(context);
        // The constructor needs `context` as an Activity. While the "cancelInput" preference is
        // true, text changes from this keyboard are not forwarded to the page.
        keyboardView = new CallbackKeyboardPopup(context, (Activity) context);
        keyboardView.setCallback(new CallbackKeyboardPopup.InputCallback() {
            @Override
            public void onTextChanged(String text, int maxCharCount) {
                if (!prefsHelper.getBoolean2("cancelInput", false)) {
                    webView.loadUrl("javascript:showKeyBoardView(" + "\"" + escapeJsString(text) + "\"" + ")");
                }
            }

            @Override
            public void onClosed() {
                webView.loadUrl("javascript:changeDivHeight(" + 1 + ")");
            }
        });
        if (keyboardView.titleView != null) {
            keyboardView.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title click restores the text saved when the keyboard opened, with
                    // "cancelInput" set before the dismiss and cleared after it. Any text change
                    // the keyboard reports in between is therefore not sent to the page.
                    if (keyboardView.inputField != null) {
                        prefsHelper.putBoolean2("cancelInput", true);
                        String lastText = prefsHelper.getString2("inputText");
                        webView.loadUrl("javascript:showKeyBoardView(" + "\"" + escapeJsString(lastText) + "\"" + ")");
                        keyboardView.dismiss();
                        prefsHelper.putBoolean2("cancelInput", false);
                    }

                }
            });
        }
    }

}
