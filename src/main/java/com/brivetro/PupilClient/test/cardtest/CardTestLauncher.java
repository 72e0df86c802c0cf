/*
 * Runs an answer-card test screen for several kinds of practice, selected by the integer testMode.
 * The static start methods pack their arguments into a "testBundle" Bundle on an Intent for
 * CardTestActivity. start() reads that Bundle back, creates the helpers, and on an IO thread fills
 * testList, smartTestList, listViewInfos and totalScore for the mode; setupTimers() and
 * loadQuestion(0) then run on the main thread. Navigation keeps testIndex (big question) and
 * subQuestionIndex (sub-question within it) in step. Answers return asynchronously through
 * onAnswersReady; only when isFinalSubmit is set do they lead to an upload, a local SQLite copy
 * and a result screen, while one Handler drives the timer and the competition check.
 */
package com.brivetro.PupilClient.test.cardtest;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.bugly.crashreport.CrashReport;
import com.brivetro.PupilClient.adapter.SmartTestGroupAdapter;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.PracticeTestListener;
import com.brivetro.PupilClient.entity.ListViewInfo;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.SmartSpecialtyBean;
import com.brivetro.PupilClient.entity.SmartTestInfo;
import com.brivetro.PupilClient.entity.StartCompetitionBean;
import com.brivetro.PupilClient.entity.TestInfo;
import com.brivetro.PupilClient.entity.TestOrderInfo;
import com.brivetro.PupilClient.entity.TestResultInfo;
import com.brivetro.PupilClient.entity.TestWorkTimeBean;
import com.brivetro.PupilClient.entity.UploadPracticeRecordBean;
import com.brivetro.PupilClient.progress.PracticeProgressStore;
import com.brivetro.PupilClient.test.result.TestResultPresenter;
import com.brivetro.PupilClient.utils.CompetitionApi;
import com.brivetro.PupilClient.utils.CountEvent;
import com.brivetro.PupilClient.utils.JsonUtils;
import com.brivetro.PupilClient.utils.HomeworkConfigParser;
import com.brivetro.PupilClient.utils.HomeworkResultPopup;
import com.brivetro.PupilClient.utils.HomeworkSubmitter;
import com.brivetro.PupilClient.utils.ImageUploadHelper;
import com.brivetro.PupilClient.utils.PracticeController;
import com.brivetro.PupilClient.utils.PracticeDataHelper;
import com.brivetro.PupilClient.utils.QuestionUtils;
import com.brivetro.PupilClient.utils.SpokenExerciseController;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.CompetitionFlowDialog;
import com.brivetro.PupilClient.view.ConfirmPopup;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Serves as the presenter for CardTestView, registering itself in the constructor, and as the
 * QuestionUtils listener. Nearly all state lives in mutable fields written from callbacks. Which
 * fields hold data therefore depends on testMode and on start() having completed its background
 * load.
 */
public class CardTestLauncher implements CardTestCallback, QuestionUtils.QuestionListener {

    /**
     * Score of the last finished attempt. Only showHomeworkResult sets it, and the error path of
     * submitAnswers reads it again to open the result page.
     */
    private float score;
    /**
     * Zero-padded seconds and minutes texts built by countDown() and countUp() just before the
     * title is set; they are not read anywhere else.
     */
    private String secondText;
    private String minuteText;
    private StartCompetitionBean competitionBean;
    /**
     * Controls spoken exercises. For question types 2 and 3, navigation waits for its cut callback
     * before moving. onAnswersReady also reads per-question spoken scores from it.
     */
    private SpokenExerciseController pageFlipper;
    /**
     * Bundle taken from the launching Intent under "testBundle". It is read throughout the
     * session, and the history-replay branch of initTestData writes the real mode back into it.
     */
    private Bundle testBundle;
    //作业的编号
    private String workId;
    /**
     * Passed to QuestionUtils.getHtml for every page. It is derived from the paper or homework
     * whole-score config, and competitions force it to true.
     */
    private boolean needAnswerCheck;
    //试卷id
    private int paperId;
    private String typeId;
    private int weiKeId;
    /**
     * Only used by mode 8, where onAnswersReady joins the ids with commas into the practice id
     * sent with the record.
     */
    private List<String> testIdList;
    /**
     * Created lazily by the homework branches of initTestData. It answers whether answers may be
     * viewed or retried, and it performs the upload in submitHomeworkRecords when answer
     * permission is not granted.
     */
    private PracticeTestListener submitTask;
    private HomeworkConfigParser practiceUtils;
    /**
     * Competition API client, created on first use by the heartbeat, by savePracticeRecord or by
     * initCompetitionData.
     */
    private CompetitionApi recordManager;
    private ImageUploadHelper photoHelper;
    /**
     * Mirrors isEndTimeSubmit(config). When it is true and the server reports positive remaining
     * seconds, loadRemainingTime counts down from those seconds instead of from limitMinutes.
     */
    private boolean isLimited;
    /**
     * Seconds left as reported by the server. timerRunnable submits the attempt when this equals
     * -1, even before the countdown reaches zero.
     */
    private int timeRemaining;
    private PracticeProgressStore dataLoader;
    private ProgressDialog progressDialog;
    private Intent intent;
    //作业限制时间（分钟）
    private double limitMinutes;
    //存储的题目信息类
    private List<TestInfo> testList; //整堆题目
    private List<SmartTestInfo> smartTestList; //小题目
    /**
     * Set from the config's isYancheng flag during homework init and passed unchanged to every
     * showResult call.
     */
    private boolean isPracticeSaved;
    private List<ListViewInfo> listViewInfos; //列表类型
    /**
     * True only when the upload response carries "1" in its highest-score field. It chooses
     * between result dialogs 1/3 and 2 in showHomeworkResult.
     */
    private boolean isHighestScore;
    private String title;
    //提交作业数据库id
    private String practiceRecordId;
    private ConfirmPopup confirmDialog;
    private int retryCount;
    private HomeworkSubmitter recordUploader;
    /**
     * Big-question index whose answers the next non-final onAnswersReady writes into.
     * refreshCurrentQuestion sets it before testIndex moves, so answers land on the page being
     * left and not on the one being entered.
     */
    private int savedIndex;
    //当前大题的index
    private int testIndex;
    //当前大题中的小题的index
    private int subQuestionIndex;
    //试题总分
    private float totalScore;
    /**
     * Selects the whole flow. Values handled here: -1 competition, 0 history replay (replaced by
     * the stored "lastMode"), 1 and 105 homework, 2 type breakthrough, 3 quiz, 6 listening, 7
     * oral, 9 recitation; others fall through to defaults.
     */
    private int testMode;
    private List<Map<String, String>> mSixDataList;
    private PracticeDataHelper dataUtils;
    /**
     * Only consulted for modes 3 and 17, where it picks which CountEvent finishAndShowResult
     * posts.
     */
    private int examMode;
    /**
     * Timestamp taken once in start(). It keys elapsed-time and level calculations, so every later
     * call must reuse the same value.
     */
    private String sessionId;
    private QuestionUtils questionUtils;
    /**
     * Recomputed from the current big question in loadQuestion. Types 2 and 3 make every
     * navigation wait for pageFlipper's cut callback first.
     */
    private int questionType;
    private SmartTestGroupAdapter adapter;
    private String resultText;
    /**
     * When true, onAnswersReady stores answers into testList[testIndex] and continues to upload.
     * When false it only stores answers into testList[savedIndex]. Upload errors set it back to
     * false so the session can continue.
     */
    private boolean isFinalSubmit = false;
    /**
     * Makes onWindowFocusChanged run its setup once, on the first time the window gains focus.
     */
    private boolean firstFocus = true;
    //是不是倒计时
    private boolean isCountingDown = false;
    /**
     * With these defaults and no reset, a count-up timer starts from 0:01 and shows 0:02 after its
     * first tick. Modes 1 to 3 reset both fields to zero before starting.
     */
    private int seconds = 1;
    private int minutes = 0;
    //主要用在判断是否有权限查看答案
    private boolean isPermissionGranted = true;
    //作业配置
    private String config = "";
    /**
     * Both the once-a-second timer and the competition status check are posted here, and onRelease()
     * removes every pending callback.
     */
    private Handler handler = new Handler();

    /**
     * 每十分钟检测一次考试状态，考试已结束则退出
     */
    Runnable heartbeatRunnable = new Runnable() {
        // Runs only in competitions, so competitionBean is set. A status of "1" posts the check
        // again ten minutes later. Any other status shows a dialog in which both buttons finish
        // the activity. An error only shows a toast and does not repost the check.
        @Override
        public void run() {
            if (recordManager == null) {
                recordManager = new CompetitionApi(context);
            }
            recordManager.checkCompetitionTime(MyApplication.getStudentId(), competitionBean.getPaperId(), new CompetitionApi.CheckTimeListener() {
                @Override
                public void onResult(String status, String msg) {
                    if ("1".equals(status)) {
                        handler.postDelayed(heartbeatRunnable, 600000L);
                    } else {
                        new CompetitionFlowDialog(context).showConfirm(msg,
                                "退出练习", new CompetitionFlowDialog.OnRetryConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        ((Activity) context).finish();
                                    }

                                    @Override
                                    public void onCancel() {
                                        ((Activity) context).finish();
                                    }
                                });
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                }
            });
        }
    };

    Runnable timerRunnable = new Runnable() {
        // Each tick either counts down or counts up. Counting down stops rescheduling and starts
        // the final submit once the clock reaches 0:00 or the server reported -1 remaining;
        // otherwise it reposts itself every second. Example: at 0:01, countDown yields 0:00 and
        // the submit starts. Counting up reposts until the callbacks are removed.
        @Override
        public void run() {
            if (isCountingDown) {
                countDown();
                if (minutes == 0 && seconds == 0) {
                    view.showLoading(true);
                    // isFinalSubmit must be set before refreshCurrentQuestion, because the answers
                    // it requests arrive in onAnswersReady, which reads this flag to decide
                    // whether to upload.
                    isFinalSubmit = true;
                    savedIndex = testIndex;
                    refreshCurrentQuestion();
                } else if (timeRemaining == -1) {
                    view.showLoading(true);
                    isFinalSubmit = true;
                    savedIndex = testIndex;
                    refreshCurrentQuestion();
                } else {
                    handler.postDelayed(this, 1000L);
                }
            } else {
                countUp();
                //继续循环调用线程
                handler.postDelayed(this, 1000L);
            }
        }
    };
    /**
     * Passed to showResult only; it does not change the flow here.
     */
    private boolean isCloudHomework = false;
    //作业提交方式
    private int hwModel = 0;
    //可考次数
    private int maxPracticeTimes = Integer.MAX_VALUE;
    //是否立即显示得分
    private boolean isScoreDisplay = true;
    /**
     * One-shot token. saveCurrentAnswers arms it once a page has been restored, and isNotTooFast
     * consumes it, so a second big-question jump is refused until the new page has finished
     * restoring.
     */
    private boolean isClickReady = false;
    private boolean isSmartMode = true;
    /**
     * Each cut callback checks and clears this flag, so one cutExercise() call causes at most one
     * navigation even if the callback fires more than once.
     */
    private boolean isActionPending = true;
    private MyApplication application = MyApplication.getInstance();
    /**
     * Writable database from the application object. insertPracticeRecord and insertTestRecord
     * write the local copy of each uploaded attempt into it.
     */
    private SQLiteDatabase database = application.getWritableDatabase();
    //练习次数
    private int practiceCount = 999;
    private Context context;
    private CardTestView view;
    private WebView webView;
    private RelativeLayout container;

    /**
     * Only stores references and registers with the view. No data is loaded until start() runs.
     */
    public CardTestLauncher(Context context, CardTestView view, WebView webView, RelativeLayout container) {
        this.context = context;
        this.view = view;
        this.webView = webView;
        this.container = container;
        view.setPresenter(this);
    }

    /**
     * 启动竞赛
     */
    public static void startCompetition(Context context, StartCompetitionBean competitionBean, String title) {
        Intent intent = new Intent(context, CardTestActivity.class);
        Bundle answerBundle = new Bundle();
        answerBundle.putInt("testMode", -1);
        answerBundle.putSerializable("startCompetitionBean", competitionBean);
        answerBundle.putString("title", title);
        intent.putExtra("testBundle", answerBundle);
        context.startActivity(intent);
    }

    /**
     * Launches homework mode (1). Each argument is stored under its own key; initHomeworkData,
     * setupTimers and handleSubmitResult read the keys back, with defaults where a key is missing.
     */
    public static void startPractice(Context context, String workId, boolean isWeiKeWork,
                                     boolean isVipHw, boolean isCloudHw, int hwModel, int canPracticeTimes,
                                     boolean isScoreDisplay, int limitMin, PracticeTestsBean practiceTestsBean,
                                     boolean isEnd, boolean isSubmit, String title, String unitIds, String config,
                                     boolean isSelfCorrect, String practiceType, int timeRemaining, int practiceTimes) {
        Intent intent = new Intent(context, CardTestActivity.class);
        Bundle answerBundle = new Bundle();
        answerBundle.putInt("testMode", 1);
        answerBundle.putString("workId", workId);
        answerBundle.putBoolean("isWeiKeWork", isWeiKeWork);
        answerBundle.putBoolean("isVipHw", isVipHw);
        answerBundle.putBoolean("isCloudHw", isCloudHw);
        answerBundle.putInt("hwModel", hwModel);
        answerBundle.putInt("canPracticeTimes", canPracticeTimes);
        answerBundle.putBoolean("isScoreDisplay", isScoreDisplay);
        answerBundle.putInt("limitMin", limitMin);
        answerBundle.putSerializable("practiceTestsBean", practiceTestsBean);
        answerBundle.putBoolean("isEnd", isEnd);
        answerBundle.putBoolean("isSubmit", isSubmit);
        answerBundle.putString("title", title);
        answerBundle.putString("unitIds", unitIds);
        answerBundle.putString("config", config);
        answerBundle.putBoolean("isSelfCorrect", isSelfCorrect);
        answerBundle.putString("practiceType", practiceType);
        answerBundle.putInt("timeRemaining", timeRemaining);
        answerBundle.putInt("practiceTimes", practiceTimes);
        intent.putExtra("testBundle", answerBundle);
        context.startActivity(intent);
    }

    /**
     * Launches quiz mode (3). initExamData parses paperId with Integer.parseInt, so a non-numeric
     * value throws there; start() catches the throw, clears the lists and finishes the activity.
     */
    public static void startExam(Context context, String paperId, int saveId,
                                 int examMode, PracticeTestsBean practiceTestsBean, String title) {
        Intent intent = new Intent(context, CardTestActivity.class);
        Bundle answerBundle = new Bundle();
        answerBundle.putInt("testMode", 3);
        answerBundle.putInt("examMode", examMode);
        answerBundle.putString("PaperId", paperId);
        answerBundle.putSerializable("practiceTestsBean", practiceTestsBean);
        answerBundle.putString("title", title);
        intent.putExtra("testBundle", answerBundle);
        context.startActivity(intent);
    }

    /**
     * Resets the stored playback rate to "1.0" before opening listening mode (6). The list goes
     * into the Bundle as a Serializable, so the runtime list must actually be serializable.
     */
    public static void startListening(Context context, int level, PracticeTestsBean practiceTestsBean,
                                      List<Map<String, String>> list) {
        MyApplication.getInstance().savePlaybackRate("1.0");
        Intent intent = new Intent(context, CardTestActivity.class);
        Bundle answerBundle = new Bundle();
        answerBundle.putInt("testMode", 6);
        answerBundle.putInt("level", level);
        answerBundle.putSerializable("practiceTestsBean", practiceTestsBean);
        answerBundle.putSerializable("mSixDataList", (Serializable) list);
        intent.putExtra("testBundle", answerBundle);
        context.startActivity(intent);
    }

    /**
     * Launches oral mode (7) with the same extras as listening but without resetting the playback
     * rate.
     */
    public static void startOralTest(Context context, int level, PracticeTestsBean practiceTestsBean,
                                     List<Map<String, String>> list) {
        Intent intent = new Intent(context, CardTestActivity.class);
        Bundle answerBundle = new Bundle();
        answerBundle.putInt("testMode", 7);
        answerBundle.putInt("level", level);
        answerBundle.putSerializable("practiceTestsBean", practiceTestsBean);
        answerBundle.putSerializable("mSixDataList", (Serializable) list);
        intent.putExtra("testBundle", answerBundle);
        context.startActivity(intent);
    }

    /**
     * Launches type-breakthrough mode (2). The items are put on the Intent, not in the Bundle, and
     * onAnswersReady reads them back from the Intent under "SmartSpecialtyBeanItem".
     */
    public static void startTypeBreakthrough(Context context, int examMode,
                                             PracticeTestsBean practiceTestsBean, String title,
                                             String typeId, List<SmartSpecialtyBean.ItemsBean> items) {
        Intent intent = new Intent(context, CardTestActivity.class);
        Bundle answerBundle = new Bundle();
        answerBundle.putInt("testMode", 2);
        answerBundle.putInt("examMode", examMode);
        answerBundle.putSerializable("practiceTestsBean", practiceTestsBean);
        answerBundle.putString("title", title);
        answerBundle.putString("typeId", typeId);
        intent.putExtra("testBundle", answerBundle);
        intent.putExtra("SmartSpecialtyBeanItem", (Serializable) items);
        context.startActivity(intent);
    }

    /**
     * 保存练习记录到本地数据库
     */
    private void insertPracticeRecord(Map<String, String> map, List<Map<String, String>> testRecord, String id) {
        database.beginTransaction();
        try {
            database.execSQL("insert into ts_practice_record (id,practice_type,practice_id,grade_id,version_id,unit,complete_time,duration_time,submit_time,score,ascore,comment,is_comment,user_id,config) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                    new Object[]{id, map.get("practice_type"), map.get("practice_id"), map.get("grade_id"),
                            map.get("version_id"), map.get("unit"), map.get("complete_time"),
                            map.get("duration_time"), map.get("submit_time"), map.get("score"),
                            map.get("ascore"), map.get("comment"), map.get("is_comment"),
                            map.get("user_id"), map.get("config")});
            // Test rows are inserted inside the same open transaction. A failure on any of them
            // therefore discards the practice row too.
            for (int i = 0; i < testRecord.size(); i++) {
                insertTestRecord(testRecord.get(i));
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Competition-only step after the final answers are stored. If the bean asks for a photo, a
     * face-verify dialog is shown, and its dismissal opens the front camera; the result returns in
     * onActivityResult. Otherwise the record is saved directly.
     */
    private void submitRecordOrPhoto() {
        //判断是否需要上传拍照
        String needPhoto = competitionBean.getNeedPhoto();
        if (!TextUtils.isEmpty(needPhoto) && "1".equals(needPhoto)) {
            //需要上传拍照，先拍照
            view.showLoading(false);
            CompetitionFlowDialog dialog = new CompetitionFlowDialog(context);
            dialog.showFaceVerify("2");
            dialog.setOnDialogDismissListener(new CompetitionFlowDialog.OnFlowDismissListener() {
                @Override
                public void onDismissed(int code) {
                    photoHelper.takeFrontCameraPhoto();
                }
            });
        } else {
            //不需要上传拍照，直接保存答案
            savePracticeRecord();
        }
    }

    /**
     * 保存练习记录
     */
    private void savePracticeRecord() {
        // A competition whose mode is "test" uploads nothing; it reports success and finishes.
        // Other modes sum the result scores, build the test records and send them with the elapsed
        // time. The error dialog either finishes or calls this method again, so retries repeat the
        // same steps.
        String mode = competitionBean.getMode();
        if (!TextUtils.isEmpty(mode) && mode.equals("test")) {
            //模拟考试，不要记录，直接退出
            Toast.makeText(context, "练习记录保存成功", Toast.LENGTH_LONG).show();
            ((Activity) context).finish();
            return;
        }
        view.showLoading(true);
        float ascore = dataUtils.sumResultScores(testList);
        List<Map<String, String>> testRecord = dataUtils.buildTestRecords(testMode, testList, "0");
        dataUtils.fillIdWithTestId(testRecord);
        int userId = MyApplication.getStudentId();
        String stageId = competitionBean.getStageId();
        String paperId = competitionBean.getPaperId();
        int questionId = competitionBean.getScoreId();
        // Element 2 of the elapsed-time array is sent here; showExitPrompt compares the same
        // element against a limit in seconds.
        String timeUse = "" + dataUtils.getElapsedTime(sessionId)[2];
        if (recordManager == null) {
            recordManager = new CompetitionApi(context);
        }
        recordManager.submitAnswer(userId, stageId, paperId, questionId, ascore, testRecord, timeUse, new CompetitionApi.SubmitAnswerListener() {
            @Override
            public void onError(String errorMsg) {
                view.showLoading(false);
                String message = TextUtils.isEmpty(errorMsg) ? "练习记录保存失败" : errorMsg;
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                new CompetitionFlowDialog(context).showMessage("练习记录保存失败", "退出练习", "再试一次", new CompetitionFlowDialog.OnRetryConfirmListener() {
                    @Override
                    public void onConfirm() {
                        ((Activity) context).finish();
                    }

                    @Override
                    public void onCancel() {
                        view.showLoading(true);
                        savePracticeRecord();
                    }
                });
            }

            @Override
            public void onSuccess() {
                // Posts CountEvent(-1) to EventBus before finishing, so subscribers learn that a
                // competition record was saved.
                EventBus.getDefault().post(new CountEvent(-1));
                Toast.makeText(context, "练习记录保存成功", Toast.LENGTH_LONG).show();
                ((Activity) context).finish();
            }
        });
    }

    /**
     * Submits the uploaded record, optionally forced. Success shows the optional message and
     * finishes. An error with exactly the score-line message finishes; any other error opens the
     * result page with resultText and score stored by showHomeworkResult.
     */
    private void submitAnswers(boolean force) {
        view.setMicActive(false);
        view.showLoading(true);
        if (recordUploader == null) {
            recordUploader = new HomeworkSubmitter(context);
        }
        recordUploader.submitHomework(workId, practiceRecordId, force, new HomeworkSubmitter.SubmitCallback() {
            @Override
            public void onSuccess(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
                ((Activity) context).finish();
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                if (msg != null && msg.equals("未达到提交分数线，暂时不能提交，继续努力！")) {
                    ((Activity) context).finish();
                } else {
                    finishAndShowResult(resultText, score);
                }
            }
        });
    }

    /**
     * Same submission but never forced, used for single-attempt layered homework. A non-score-line
     * error falls back to the auto-submit popup, which leads to the result page on dismiss.
     */
    private void submitWithScoreCheck(float score, String useTime, int minute, int second, boolean isWholeScore, int isPunishment) {
        view.setMicActive(false);
        view.showLoading(true);
        if (recordUploader == null) {
            recordUploader = new HomeworkSubmitter(context);
        }
        recordUploader.submitHomework(workId, practiceRecordId, false, new HomeworkSubmitter.SubmitCallback() {
            @Override
            public void onSuccess(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
                ((Activity) context).finish();
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                view.showLoading(false);
                if (msg != null && msg.equals("未达到提交分数线，暂时不能提交，继续努力！")) {
                    ((Activity) context).finish();
                } else {
                    submitWithDialogEntry(score, useTime, minute, second, isWholeScore, isPunishment);
                }
            }
        });
    }

    //从服务器获取作业剩余时间
    private void loadRemainingTime() {
        new JsonUtils(context).fetchTestWorkTime(workId, new JsonUtils.TestWorkTimeCallback() {
            @Override
            public void onSuccess(TestWorkTimeBean bean) {
                timeRemaining = bean.getTimeRemaining();
                if (isLimited && timeRemaining > 0) {
                    isCountingDown = true;
                    if (timeRemaining >= 60) {
                        minutes = timeRemaining / 60;
                        seconds = timeRemaining % 60;
                    } else {
                        minutes = 0;
                        seconds = timeRemaining;
                    }
                } else if (limitMinutes > 0.0) {
                    isCountingDown = true;
                    minutes = (int) limitMinutes;
                    seconds = (int) (limitMinutes % 1.0 * 60.0);
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
        Log.v("TAG", "" + timeRemaining);
    }

    /**
     * The upload callbacks post to handler before touching any UI. Success continues to
     * savePracticeRecord. Failure shows a dialog that finishes the activity or retakes the photo,
     * which comes back through onActivityResult again.
     */
    private void uploadPhoto(Bitmap bitmap) {
        photoHelper.uploadCompetitionPhoto("2", competitionBean, bitmap, new ImageUploadHelper.UploadResultListener() {
            @Override
            public void onError(final String errorMsg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                        }
                        new CompetitionFlowDialog(context).showMessage("照片上传失败", "退出练习", "再试一次",
                                new CompetitionFlowDialog.OnRetryConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        ((Activity) context).finish();
                                    }

                                    @Override
                                    public void onCancel() {
                                        view.showLoading(true);
                                        photoHelper.takeFrontCameraPhoto();
                                    }
                                });
                    }
                });
            }

            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        savePracticeRecord();
                    }
                });
            }
        });
    }

    /**
     * 加载当前题目
     */
    private void loadQuestion(int index) {
        // testIndex is set first so every helper below reads the new index. An out-of-range index
        // leaves nothing shown. The HTML is written to "txthtml.html" in the cache directory and
        // loaded into the WebView. Callers must set subQuestionIndex beforehand, since the visible
        // panel and hint use it.
        testIndex = index;
        int size = testList.size();
        if (size > testIndex) {
            TestInfo info = testList.get(testIndex);
            questionType = dataUtils.getQuestionType(info.getTypeId(), info.getSubType(), testMode);
            dataUtils.setViewVisible(view.getPanel(0), testIndex, subQuestionIndex);
            String html = questionUtils.getHtml(info, questionType, needAnswerCheck);
            showTypeText(testList.get(testIndex).getFirstIndex() + subQuestionIndex);
            if (!TextUtils.isEmpty(html)) {
                String dir = dataUtils.getHtmlPath(5242880L);
                if (TextUtils.isEmpty(dir)) {
                    ((Activity) context).finish();
                }
                dataUtils.writeTextFile(html, dir, "txthtml.html");
                dataUtils.setupWebView(webView, dir);
            } else {
                Toast.makeText(context, "生成的网页为空", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks QuestionUtils for the answers on the current page and stops its playback. The answers
     * arrive later in onAnswersReady. It must run before testIndex changes, because savedIndex is
     * captured from testIndex here.
     */
    private void refreshCurrentQuestion() {
        savedIndex = testIndex;
        questionUtils.fetchCurrentAnswer(questionType, testList.get(savedIndex), isFinalSubmit);
        questionUtils.stopPlayback(questionType);
    }

    /**
     * Consumes the isClickReady token. It returns true once per restored page and shows a toast on
     * any extra tap.
     */
    private boolean isNotTooFast() {
        if (isClickReady) {
            isClickReady = false;
            return true;
        }
        Toast.makeText(context, "亲，您点的太快了！", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Decrements with a borrow into minutes. Example: 3:00 becomes 2:59. Minutes from 100 upward
     * are shown with three digits, e.g. 120:05.
     */
    private void countDown() {
        isCountingDown = true;
        if (--seconds < 0) {
            seconds = 59;
            minutes--;
        }
        Log.v("minute+second", minutes + ":" + seconds);
        secondText = String.format("%02d", Integer.valueOf(seconds));
        if (minutes < 100) {
            minuteText = String.format("%02d", Integer.valueOf(minutes));
        } else {
            minuteText = String.format("%03d", Integer.valueOf(minutes));
        }
        Log.v("minuteStr+secondStr", minuteText + ":" + secondText);
        view.setQuestionTitle(dataUtils.spaceOutChars(minuteText + ":" + secondText));
    }

    /**
     * Increments with a carry into minutes. Example: 0:59 becomes 1:00. The title is rebuilt with
     * the same two- or three-digit rule as countDown.
     */
    private void countUp() {
        if (++seconds > 59) {
            seconds = 0;
            minutes++;
        }
        secondText = String.format("%02d", Integer.valueOf(seconds));
        if (minutes < 100) {
            minuteText = String.format("%02d", Integer.valueOf(minutes));
        } else {
            minuteText = String.format("%03d", Integer.valueOf(minutes));
        }
        view.setQuestionTitle(dataUtils.spaceOutChars(minuteText + ":" + secondText));
    }

    /**
     * Shows the competition note image before answering. Only dismissal code 2 goes on to the
     * permission request; any other code leaves the screen as it is.
     */
    private void showCountdownNote() {
        //显示倒计时提示信息
        String image = competitionBean.getNoteImage();
        CompetitionFlowDialog dialog = new CompetitionFlowDialog(context);
        dialog.showCountdown(image);
        dialog.setOnDialogDismissListener(new CompetitionFlowDialog.OnFlowDismissListener() {
            @Override
            public void onDismissed(int code) {
                if (code == 2) { //开始作答
                    requestPermissions();
                }
            }
        });
    }

    /**
     * Stops the timer before the result flow, so no tick can start a second final submit while
     * results are shown.
     */
    private void finishPractice() {
        handler.removeCallbacks(timerRunnable);
        handleSubmitResult(isHighestScore);
    }

    /**
     * Path used when answer permission is not granted. Per-test levels are turned into a JSON
     * array and handed to submitTask. On success the activity finishes; on error the attempt is
     * saved as progress with a summary title, the summed score and the rounded total.
     */
    private void submitHomeworkRecords() {
        String unitIds = testBundle.getString("unitIds");
        List<Map<String, String>> levelList = dataLoader.calcTestLevels(sessionId, testList);
        JsonArray levelArray = new JsonArray();
        for (Map<String, String> testLevel : levelList) {
            JsonObject levelObj = new JsonObject();
            levelObj.addProperty("test_id", testLevel.get("test_id"));
            levelObj.addProperty("level", testLevel.get("level"));
            levelArray.add(levelObj);
        }
        submitTask.submitTest(levelArray, unitIds, testList, sessionId, totalScore, 1, workId, config, new PracticeTestListener.MessageCallback() {
            @Override
            public void onSuccess(String successMsg) {
                Toast.makeText(context, successMsg, Toast.LENGTH_SHORT).show();
                ((Activity) context).finish();
            }

            @Override
            public void onError(String errorMsg) {
                view.showLoading(false);
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                //提交失败，保存记录
                int[] runTime = dataUtils.getElapsedTime(sessionId);
                String title = dataUtils.getTypeIdFromLocalMode(1, workId)
                        + "（共计" + smartTestList.size() + "小题，总分" + totalScore + "分）";
                float ascore = dataUtils.sumResultScores(testList);
                // Rounds to two decimals. Example: 12.345 becomes 1234.5, Math.round gives 1235,
                // and dividing by 100 gives 12.35.
                totalScore = Math.round(totalScore * 100.0F) / 100.0F;
                submitTask.saveProgress(workId, title, runTime[2], ascore, totalScore, isScoreDisplay);
            }
        });
    }

    //1：上一题；2：下一题
    private void moveTo(final int position) {
        isActionPending = true;
        pageFlipper.setCutCallBack(new SpokenExerciseController.CutCallback() {
            @Override
            public void onCut() {
                if (isActionPending) {
                    isActionPending = false;
                    if (position == 1) {
                        if (subQuestionIndex == 0) {
                            subQuestionIndex = testList.get(testIndex - 1).getQsNum() - 1;
                            refreshCurrentQuestion();
                            loadQuestion(--testIndex);
                        } else {
                            --subQuestionIndex;
                            updateSubQuestion();
                            dataUtils.setViewVisible(view.getPanel(0), testIndex, subQuestionIndex);
                        }
                    } else if (position == 2) {
                        if (testIndex == testList.size() - 1
                                && subQuestionIndex == testList.get(testIndex).getQsNum() - 1) {
                            questionUtils.stopPlayback(questionType);
                            adapter.notifyDataSetChanged();
                            view.switchPanel(1);
                        } else if (testList.get(testIndex).getQsNum() == 1
                                || subQuestionIndex == testList.get(testIndex).getQsNum() - 1) {
                            subQuestionIndex = 0;
                            refreshCurrentQuestion();
                            loadQuestion(++testIndex);
                        } else {
                            ++subQuestionIndex;
                            updateSubQuestion();
                            dataUtils.setViewVisible(view.getPanel(0), testIndex, subQuestionIndex);
                        }
                    }
                }
            }
        });
        pageFlipper.cutExercise();
    }

    /**
     * Runs on the IO thread from start(); start() catches any exception it throws and treats it as
     * an empty load. Each case fills the question lists for its mode and sets the title.
     */
    private void initTestData() {
        if (dataUtils.isReadMode(testMode)) {
            workId = testBundle.getString("workId");
            config = testBundle.getString("config");
        }
        switch (testMode) {
            case -1: //线上竞赛
                initCompetitionData();
                title = testBundle.getString("title");
                break;
            case 0://历史成绩
                // History replay rebuilds state from "resultBundle": it clears stored results and
                // sign, test and true flags, adopts the saved "lastMode" (default -100), and
                // writes it into testBundle so later mode checks see the real mode.
                dataLoader.loadIniFile();
                Bundle tempBundle = intent.getBundleExtra("resultBundle");
                totalScore = tempBundle.getFloat("ascore", 0.0F);
                listViewInfos = (ArrayList<ListViewInfo>) tempBundle.getSerializable("lists");
                testList = ((ArrayList<TestInfo>) tempBundle.getSerializable("testList"));
                smartTestList = ((ArrayList<SmartTestInfo>) tempBundle.getSerializable("smartTestList"));
                testMode = tempBundle.getInt("lastMode", -100);
                testBundle.putInt("testMode", testMode);
                //清除数据
                for (int i = 0; i < testList.size(); i++) {
                    testList.get(i).setResultList(null);
                }
                for (int i = 0; i < smartTestList.size(); i++) {
                    SmartTestInfo info = smartTestList.get(i);
                    info.setSign(false);
                    info.setTest(false);
                    info.setTrue(false);
                }
                // After the swap to the saved mode, each branch restores only the identifiers that
                // mode needs later, such as workId, paperId, typeId, weiKeId or testIdList.
                if (dataUtils.isReadMode(testMode)) {
                    workId = testBundle.getString("workId");
                    testBundle.getBoolean("isWeiKeWork", false);
                    boolean isVipHw = testBundle.getBoolean("isVipHw", true);
                    isCloudHomework = testBundle.getBoolean("isCloudHw", false);
                    hwModel = testBundle.getInt("hwModel", 1);
                    if (hwModel == 2) {
                        maxPracticeTimes = testBundle.getInt("canPracticeTimes", Integer.MAX_VALUE);
                        isScoreDisplay = testBundle.getBoolean("isScoreDisplay", true);
                    }
                    if (submitTask == null) {
                        submitTask = new PracticeController(context, dataUtils);
                        submitTask.isAnswered(workId);
                    }
                    if (isVipHw) {
                        //vip作业，直接有权限查看答案
                        isPermissionGranted = true;
                    } else {
                        isPermissionGranted = submitTask.isSubmitted();
                    }
                    needAnswerCheck = dataUtils.isWholeScoreFromConfig(workId, testMode, 0);
                    if (!isPermissionGranted) {
                        submitTask.isAnswered(workId);
                    }
                } else if (testMode == 3) {
                    paperId = Integer.parseInt(testBundle.getString("PaperId"));
                    needAnswerCheck = dataUtils.isWholeScoreFromConfig("" + paperId, testMode, 0);
                } else if (testMode == 2 || testMode == 17) {
                    typeId = testBundle.getString("typeId");
                } else if (testMode == 16) {
                    testBundle.getString("knowledgeId");
                    testBundle.getBoolean("isFromResult", false);
                } else if (testMode == 50) {
                    testBundle.getString("knowledgeId");
                    weiKeId = testBundle.getInt("weiKeId", 0);
                } else if (testMode == 8) {
                    testIdList = testBundle.getStringArrayList("testIdList");
                }
                break;
            case 1://作业
                initHomeworkData();
                title = "作业";
                break;
            case 2://题型突破
                initTypeData();
                title = "题型突破";
                break;
            case 3://测验
                initExamData();
                title = "测验";
                break;
            case 6:
                initListenData();
                title = "练听力";
                break;
            case 7:
                initOralData();
                title = "学口语";
                break;
            case 9:
                initRecitationData();
                title = "背课文";
                break;
            case 105:
                initHomeworkData();
                title = "作业";
                break;
            default:
                break;
        }
        view.setReady(dataUtils.hasSpokenItems(testList, testMode));
    }

    //作业的赋值
    private void initHomeworkData() {
        PracticeTestsBean practiceTestsBean = (PracticeTestsBean) testBundle.getSerializable("practiceTestsBean");
        testBundle.getBoolean("isWeiKeWork", false);
        boolean isVipHw = testBundle.getBoolean("isVipHw", true);
        isCloudHomework = testBundle.getBoolean("isCloudHw", false);
        testBundle.getBoolean("isSelfCorrect", false);

        if (workId != null) {
            if (practiceUtils.isYancheng(config)) {
                isPracticeSaved = true;
            } else {
                isPracticeSaved = false;
            }
            practiceUtils.isNoImg(config);
            //设置作业是否限时
            if (practiceUtils.isEndTimeSubmit(config)) {
                isLimited = true;
            } else {
                isLimited = false;
            }
        }
        hwModel = testBundle.getInt("hwModel", 1);
        if (hwModel == 2) {
            maxPracticeTimes = testBundle.getInt("canPracticeTimes", Integer.MAX_VALUE);
            isScoreDisplay = testBundle.getBoolean("isScoreDisplay", true);
        }
        if (submitTask == null) {
            submitTask = new PracticeController(context, dataUtils);
            // The bean must be present with info, or this dereference throws; the throw ends the
            // load through start()'s catch.
            if (practiceTestsBean.getInfo().getAuth() != null) {
                submitTask.canRetry(practiceTestsBean.getInfo().getAuth());
            }
        }
        if (isVipHw) {
            //vip作业，直接有权限查看答案
            isPermissionGranted = true;
        } else {
            if (practiceTestsBean.getInfo().getAuth() != null) {
                isPermissionGranted = submitTask.canViewAnswer(practiceTestsBean.getInfo().getAuth());
            }
        }
        if (!isPermissionGranted) {
            if (practiceTestsBean.getInfo().getAuth() != null) {
                submitTask.canRetry(practiceTestsBean.getInfo().getAuth());
            }
        }
        //如果路径是空的
        String htmlDirPath = dataUtils.getHtmlPath(5242880L);
        if (TextUtils.isEmpty(htmlDirPath)) {
            return;
        }
        testBundle.getString("practiceType");
        PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = null;
        // A missing config chain yields a null configBean, which is passed on to isWholeScore.
        try {
            configBean = practiceTestsBean.getInfo().getTests().getConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
        needAnswerCheck = dataUtils.isWholeScore(configBean, 0);
        if (testMode == 1) {
            TestOrderInfo order = dataLoader.buildPracticeOrder(practiceTestsBean);
            if (order != null) {
                testList = order.getTestList();
                smartTestList = order.getSmartTestList();
                listViewInfos = order.getMlistList();
                totalScore = dataLoader.getTotalScore();
            }
        } else {
            PracticeTestsBean tempPracticeTestsBean = ((PracticeTestsBean) testBundle
                    .getSerializable("practiceTestsBean"));
            TestOrderInfo order = dataUtils.buildPracticeOrder(tempPracticeTestsBean);
            if (order != null) {
                testList = order.getTestList();
                smartTestList = order.getSmartTestList();
                listViewInfos = order.getMlistList();
                totalScore = dataUtils.getTotalScore();
            }
        }
    }

    //题型突破
    private void initTypeData() {
        typeId = testBundle.getString("typeId");
        PracticeTestsBean practiceTestsBean = (PracticeTestsBean) testBundle.getSerializable("practiceTestsBean");
        PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean;
        try {
            configBean = practiceTestsBean.getInfo().getTests().getConfig();
        } catch (Exception e) {
            e.printStackTrace();
            configBean = null;
        }
        needAnswerCheck = dataUtils.isWholeScore(configBean, 0);
        TestOrderInfo order = dataLoader.buildPracticeOrder(practiceTestsBean);
        if (order != null) {
            testList = order.getTestList();
            smartTestList = order.getSmartTestList();
            listViewInfos = order.getMlistList();
            totalScore = dataLoader.getTotalScore();
        }
    }

    /**
     * Quiz: same as type breakthrough but also parses paperId, which handleSubmitResult and
     * onAnswersReady later use as the practice id.
     */
    private void initExamData() {
        PracticeTestsBean practiceTestsBean = (PracticeTestsBean) testBundle.getSerializable("practiceTestsBean");
        paperId = Integer.parseInt(testBundle.getString("PaperId"));
        PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean;
        try {
            configBean = practiceTestsBean.getInfo().getTests().getConfig();
        } catch (Exception e) {
            e.printStackTrace();
            configBean = null;
        }
        needAnswerCheck = dataUtils.isWholeScore(configBean, 0);
        TestOrderInfo order = dataLoader.buildPracticeOrder(practiceTestsBean);
        if (order != null) {
            testList = order.getTestList();
            smartTestList = order.getSmartTestList();
            listViewInfos = order.getMlistList();
            totalScore = dataLoader.getTotalScore();
        }
    }

    //数据准备(听力)
    private void initListenData() {
        PracticeTestsBean practiceTestsBean = (PracticeTestsBean) testBundle.getSerializable("practiceTestsBean");
        mSixDataList = (List<Map<String, String>>) testBundle.getSerializable("mSixDataList");
        if (practiceTestsBean != null) {
            needAnswerCheck = dataUtils.isWholeScore(practiceTestsBean.getInfo().getTests().getConfig(), 0);
            TestOrderInfo orderInfo = dataLoader.buildPracticeOrder(practiceTestsBean);
            testList = orderInfo.getTestList();
            smartTestList = orderInfo.getSmartTestList();
            listViewInfos = orderInfo.getMlistList();
            totalScore = dataLoader.getTotalScore();
        } else {
            String dir = dataUtils.getHtmlPath(5242880L);
            if (TextUtils.isEmpty(dir)) {
                return;
            }
            testList = dataLoader.getCityTests();
            TestOrderInfo order = dataLoader.buildTestOrder(testList, dir, MyApplication.getVersionId());
            testList = order.getTestList();
            smartTestList = order.getSmartTestList();
            listViewInfos = order.getMlistList();
            totalScore = dataLoader.getTotalScore();
        }
    }

    /**
     * Same structure as listening, but without a bean the source is dataLoader's classic test
     * list.
     */
    private void initOralData() {
        PracticeTestsBean practiceTestsBean = (PracticeTestsBean) testBundle.getSerializable("practiceTestsBean");
        mSixDataList = (List<Map<String, String>>) testBundle.getSerializable("mSixDataList");
        if (practiceTestsBean != null) {
            needAnswerCheck = dataUtils.isWholeScore(practiceTestsBean.getInfo().getTests().getConfig(), 0);
            TestOrderInfo orderInfo = dataLoader.buildPracticeOrder(practiceTestsBean);
            testList = orderInfo.getTestList();
            smartTestList = orderInfo.getSmartTestList();
            listViewInfos = orderInfo.getMlistList();
            totalScore = dataLoader.getTotalScore();
        } else {
            String dir = dataUtils.getHtmlPath(5242880L);
            if (TextUtils.isEmpty(dir)) {
                return;
            }
            testList = dataLoader.getClassicTests();
            TestOrderInfo order = dataLoader.buildTestOrder(testList, dir, MyApplication.getVersionId());
            testList = order.getTestList();
            smartTestList = order.getSmartTestList();
            listViewInfos = order.getMlistList();
            totalScore = dataLoader.getTotalScore();
        }
    }

    //数据准备(背诵)
    private void initRecitationData() {
        PracticeTestsBean practiceTestsBean = (PracticeTestsBean) testBundle.getSerializable("practiceTestsBean");
        mSixDataList = (List<Map<String, String>>) testBundle.getSerializable("mSixDataList");
        if (practiceTestsBean != null) {
            needAnswerCheck = dataUtils.isWholeScore(practiceTestsBean.getInfo().getTests().getConfig(), 0);
            TestOrderInfo orderInfo = dataLoader.buildPracticeOrder(practiceTestsBean);
            testList = orderInfo.getTestList();
            smartTestList = orderInfo.getSmartTestList();
            listViewInfos = orderInfo.getMlistList();
            totalScore = dataLoader.getTotalScore();
        } else {
            String dir = dataUtils.getHtmlPath(5242880L);
            if (TextUtils.isEmpty(dir)) {
                return;
            }
            testList = dataLoader.getRecentWordTests();
            TestOrderInfo order = dataLoader.buildTestOrder(testList, dir, MyApplication.getVersionId());
            testList = order.getTestList();
            smartTestList = order.getSmartTestList();
            listViewInfos = order.getMlistList();
            totalScore = dataLoader.getTotalScore();
        }
    }

    /**
     * Builds the order from the competition bean and forces needAnswerCheck to true. The bean must
     * be present, since buildCompetitionOrder and setupTimers read it.
     */
    private void initCompetitionData() {
        recordManager = new CompetitionApi(context);
        competitionBean = (StartCompetitionBean) testBundle.getSerializable("startCompetitionBean");
        TestOrderInfo order = dataUtils.buildCompetitionOrder(competitionBean);
        testList = order.getTestList();
        smartTestList = order.getSmartTestList();
        listViewInfos = order.getMlistList();
        totalScore = dataUtils.getTotalScore();
        needAnswerCheck = true;
    }

    /**
     * The dialog is kept in confirmDialog. Its first button has an empty handler. The second acts
     * on code: 0 finishes the activity, and 1 starts the final submit exactly as timer expiry
     * does. A null or empty button text keeps the dialog's default label.
     */
    private void showExitDialog(String content, String confirmText, String cancelText,
                                final int code) {
        confirmDialog = new ConfirmPopup(context);
        confirmDialog.setMessage(content);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmDialog.setFirstButtonText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            confirmDialog.setSecondButtonText(cancelText);
        }
        confirmDialog.build();
        confirmDialog.show();
        confirmDialog.setFirstListener(new ActionCallback() {
            @Override
            public void onTrigger() {
            }
        });
        confirmDialog.setSecondListener(new ActionCallback() {
            @Override
            public void onTrigger() {
                switch (code) {
                    case 0://退出
                        ((Activity) context).finish();
                        break;
                    case 1://提交答案或者保存答案
                        view.showLoading(true);
                        isFinalSubmit = true;
                        savedIndex = testIndex;
                        refreshCurrentQuestion();
                        break;
                }
            }
        });
    }

    /**
     * Fourteen placeholders bound in the listed key order. It runs inside insertPracticeRecord's
     * transaction, so any exception propagates to that method's catch.
     */
    private void insertTestRecord(Map<String, String> map) {
        String sql = "INSERT INTO ts_test_record (id, practice_record_localid, practice_record_id, test_type, " +
                "qstype, item_order, qsnum, test_id, answer, score, ascore, comment, Mp3, user_id) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        database.execSQL(sql, new Object[]{
                map.get("id"), map.get("practice_record_localid"), map.get("practice_record_id"),
                map.get("test_type"),
                map.get("qstype"), map.get("item_order"), map.get("qsnum"), map.get("test_id"),
                map.get("answer"),
                map.get("score"), map.get("ascore"), map.get("comment"), map.get("Mp3"), map.get("user_id")
        });
    }

    /**
     * 使用新的界面显示结果
     */
    private void finishAndShowResult(String averageTimeText, float score) {
        switch (testMode) {
            case 55:
            case 56:
                EventBus.getDefault().post(new CountEvent(10));
                break;
            case 17:
                if (examMode == 3) {
                    EventBus.getDefault().post(new CountEvent(3));
                }
                if (examMode == 6) {
                    EventBus.getDefault().post(new CountEvent(6));
                }
                break;
            case 3:
                if (examMode == 1) {
                    EventBus.getDefault().post(new CountEvent(1));
                } else if (examMode == 2) {
                    EventBus.getDefault().post(new CountEvent(2));
                } else if (examMode == 4) {
                    EventBus.getDefault().post(new CountEvent(4));
                } else if (examMode == 5) {
                    EventBus.getDefault().post(new CountEvent(5));
                } else if (examMode == 7) {
                    EventBus.getDefault().post(new CountEvent(9));
                }
                break;
            case 2:
                EventBus.getDefault().post(new CountEvent(8));
                break;
            case 16:
                EventBus.getDefault().post(new CountEvent(7));
                break;
            case 18:
            case 19:
            case 6:
            case 7:
            case 9:
            case 11:
                break;
        }
        TestResultPresenter.launchResultWithTestBundle(context, testBundle, listViewInfos,
                testList, smartTestList, title, averageTimeText, score, totalScore,
                0, dataLoader.getLocalIdText(), practiceCount);
        ((Activity) context).finish();
    }

    /**
     * Called on the main thread through navigateAsync. -1 moves back only when testIndex is above
     * 0. -2 moves forward, or opens the list panel after the last sub-question. Any value of 0 or
     * more selects that sub-question within the current big question. It does not check tap speed.
     */
    private void onNavigate(int index) {
        if (index == -1) {// 上一题
            if (testIndex > 0) {
                subQuestionIndex = testList.get(testIndex - 1).getQsNum() - 1;
                refreshCurrentQuestion();
                loadQuestion(--testIndex);
            }
        } else if (index == -2) { // 下一题
            if (testIndex == testList.size() - 1
                    && subQuestionIndex == testList.get(testIndex).getQsNum() - 1) {
                questionUtils.stopPlayback(questionType);
                adapter.notifyDataSetChanged();
                view.switchPanel(1);
            } else if (testIndex < testList.size() - 1) {
                subQuestionIndex = 0;
                refreshCurrentQuestion();
                loadQuestion(++testIndex);
            }
        } else if (index > -1) { // 小题
            subQuestionIndex = index;
            showTypeText(testList.get(testIndex).getFirstIndex() + index);
            dataUtils.setViewVisible(view.getPanel(0), testIndex, index);
        }
    }

    /**
     * Builds a summary title such as "…（共计12小题，总分100.0分）总用时：5分3秒" from the elapsed minutes and
     * seconds. Homework then goes to showHomeworkResult, or to an immediate submit in the
     * single-attempt layered case. Every other mode opens the result page directly.
     */
    private void handleSubmitResult(boolean isHighest) {
        int[] elapsed = dataUtils.getElapsedTime(sessionId);
        boolean isWritten = false;
        int minute = elapsed[0];
        int second = elapsed[1];
        String useTime = "总用时：" + minute + "分" + second + "秒";
        String practiceId = "";
        if (dataUtils.isReadMode(testMode)) {
            practiceId = workId;
        } else if (testMode == 2 || testMode == 17) {
            practiceId = typeId;
        } else if (testMode == 3) {
            practiceId = "" + paperId;
        }
        if (!dataUtils.isReadMode(testMode) && testMode != 3) {
            title = dataUtils.getTypeIdFromLocalMode(testMode, practiceId);
        } else {
            title = testBundle.getString("title");
        }
        float ascore = dataUtils.sumResultScores(testList);
        totalScore = Math.round(totalScore * 100.0F) / 100.0F;
        if (title != null) {
            title = title + "（共计" + smartTestList.size() + "小题，总分" + totalScore + "分）" + useTime;
        } else {
            title = "（共计" + smartTestList.size() + "小题，总分" + totalScore + "分）" + useTime;
        }
        if (dataUtils.isReadMode(testMode)) {
            if (practiceUtils == null) {
                practiceUtils = new HomeworkConfigParser(context);
            }
            PracticeTestsBean practiceTestsBean = (PracticeTestsBean) testBundle.getSerializable("practiceTestsBean");
            int isWrittenFlag;
            try {
                isWrittenFlag = practiceTestsBean.getInfo().getTests().getConfig().getIsWritten();
            } catch (Exception e) {
                e.printStackTrace();
                isWrittenFlag = 0;
            }
            if (isWrittenFlag == 1) {
                isWritten = true;
            }
            // The self-correct config flag is turned into 1 or 0 and passed through to the result
            // dialogs and popup.
            int isPunishment = practiceUtils.isSelfCorrect(config) ? 1 : 0;
            if (hwModel == 0 || hwModel == 1) {
                showHomeworkResult(isHighest, ascore, useTime, minute, second, isWritten, isPunishment);
            } else if (hwModel == 2) {
                boolean isSubmit = testBundle.getBoolean("isSubmit");
                // Immediate submit only when exactly one attempt is allowed, retry is permitted,
                // and the homework was not already submitted; otherwise the normal result dialog
                // is shown.
                if (maxPracticeTimes == 1 && submitTask.canRetry(practiceTestsBean.getInfo().getAuth()) && !isSubmit) {
                    submitWithScoreCheck(ascore, useTime, minute, second, isWritten, isPunishment);
                } else {
                    showHomeworkResult(isHighest, ascore, useTime, minute, second, isWritten, isPunishment);
                }
            }
        } else {
            finishAndShowResult(useTime, ascore);
        }
    }

    /**
     * Stores resultText and score for submitAnswers. Already submitted goes straight to the result
     * page. Otherwise dialog 4 hides the score for layered homework without score display; for a
     * highest score, 3 means the level still needs work given the user's attempt count, else 1; a
     * non-highest score gives 2.
     */
    private void showHomeworkResult(boolean isHighest, float ascore, String useTime, int minute, int second,
                                    boolean isWritten, int isPunishment) {
        dataUtils.getCurrentTime();
        this.resultText = useTime;
        score = ascore;
        int level = dataUtils.calcPercent(ascore, totalScore);
        boolean isSubmit = testBundle.getBoolean("isSubmit");
        testBundle.getBoolean("isEnd");
        if (isSubmit) {
            finishAndShowResult(useTime, ascore);
        } else if (isHighest) {
            view.showLoading(false);
            if (hwModel == 2 && !isScoreDisplay) {
                view.showResult(4, ascore, totalScore, level, minute, second, isCloudHomework, isWritten, isPunishment, isPracticeSaved);
            } else {
                int userPracticeTimes = ((PracticeTestsBean) testBundle.getSerializable("practiceTestsBean")).getInfo().getAuth()
                        .getUserPracticeTimes();
                if (dataUtils.needsImprovement(level, userPracticeTimes)) {
                    view.showResult(3, ascore, totalScore, level, minute, second, isCloudHomework, isWritten, isPunishment, isPracticeSaved);
                } else {
                    view.showResult(1, ascore, totalScore, level, minute, second, isCloudHomework, isWritten, isPunishment, isPracticeSaved);
                }
            }
        } else {
            view.showLoading(false);
            if (hwModel == 2 && !isScoreDisplay) {
                view.showResult(4, ascore, totalScore, level, minute, second, isCloudHomework, isWritten, isPunishment, isPracticeSaved);
            } else {
                view.showResult(2, ascore, totalScore, level, minute, second, isCloudHomework, isWritten, isPunishment, isPracticeSaved);
            }
        }
    }

    /**
     * Observable.just emits at once, and observeOn moves onNavigate onto the main thread, because
     * cut callbacks may arrive on other threads.
     */
    private void navigateAsync(final int position) {
        Observable.just(position)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer i) {
                        onNavigate(i);
                    }
                });
    }

    /**
     * Asks for the camera when needsTypeCheck is true and for the microphone when hasSpecialType
     * is true. When neither holds, the view is not called at all.
     */
    private void requestPermissions() {
        boolean needPermit = dataUtils.needsTypeCheck(testList, testMode);
        boolean needMicro = dataUtils.hasSpecialType(testList);
        List<String> permitList = new ArrayList<>();
        if (needPermit) {
            permitList.add("android.permission.CAMERA");
        }
        if (needMicro) {
            permitList.add("android.permission.RECORD_AUDIO");
        }
        if (permitList.size() > 0) {
            String[] array = new String[permitList.size()];
            permitList.toArray(array);
            view.requestPermissions(array);
        }
    }

    /**
     * Shows the current big question's type text as the hint, or an empty string when it has none.
     */
    private void showTypeText(int qsId) {
        String text = testList.get(testIndex).getTypeText();
        text = text == null ? "" : text;
        view.setHintText(text);
    }

    /**
     * Layered homework counts down from server time or limitMinutes, otherwise counts up; modes 1
     * to 3 count up from 0:00. A competition counts down from its total seconds (1800 gives 30:00)
     * and, unless in "test" mode, schedules the ten-minute check. Other modes start no timer. It
     * then builds the list adapter.
     */
    private void setupTimers() {
        if (hwModel == 2) { //分层作业
            if (practiceUtils.isEndTimeSubmit(config)) {
                isLimited = true;
            } else {
                isLimited = false;
            }
            view.showQuestion(true, "保存练习并提交");
            limitMinutes = testBundle.getInt("limitMin", 0);
            if (practiceUtils.isWritten(config) || practiceUtils.isEndTimeSubmit(config)) {
                loadRemainingTime();
            } else if (limitMinutes > 0.0) {
                isCountingDown = true;
                minutes = (int) limitMinutes;
                seconds = (int) (limitMinutes % 1.0 * 60.0);
            }
            handler.postDelayed(timerRunnable, 1000L);
        } else {
            switch (testMode) {
                case 1:
                case 2:
                case 3:
                    view.showQuestion(true, "保存练习并提交");
                    minutes = 0;
                    seconds = 0;
                    isCountingDown = false;
                    handler.postDelayed(timerRunnable, 1000L);
                    break;
                case -1: //竞赛
                    view.showQuestion(true, "提交答案");
                    int time = competitionBean.getTotalTime();
                    if (time > 0) { //根据设定时间倒计时
                        minutes = time / 60;
                        seconds = time % 60;
                        isCountingDown = true;
                    } else {
                        minutes = 0;
                        seconds = 0;
                        isCountingDown = false;
                    }
                    //非模拟考试每10分钟检测是否已过答题时间
                    String mode = competitionBean.getMode();
                    if (TextUtils.isEmpty(mode) || !mode.equals("test")) {
                        handler.postDelayed(heartbeatRunnable, 600000L);
                    }
                    handler.postDelayed(timerRunnable, 1000L);
                    break;
                default:
                    view.showQuestion(false, "保存练习并提交");
                    break;
            }
        }
        adapter = new SmartTestGroupAdapter(listViewInfos, smartTestList,
                context, 1, isSmartMode);
        view.getListView().setAdapter(adapter);
        // 对题目进行跳转
        adapter.setListener(new SmartTestGroupAdapter.OnGroupItemClickListener() {
            @Override
            public void onGroupItemClick(int parentPosition, int position) {
                ListViewInfo info = listViewInfos.get(parentPosition);
                List<Integer> indexList = info.getSmartIndexList();
                int smartIndex = indexList.get(position);
                SmartTestInfo smartTestInfo = smartTestList.get(smartIndex - 1);
                int viewIndex = smartTestInfo.getBigIndex();
                int questionSerialNum = smartTestInfo.getSmartIndex();
                TestInfo tp = testList.get(viewIndex);
                int preQS = tp.getFirstIndex();
                subQuestionIndex = questionSerialNum - preQS;
                // Within a multi-part big question that is already open, only the visible
                // sub-question changes. Otherwise the current answers are requested before loading
                // the tapped big question.
                if (testIndex == viewIndex && tp.getQsNum() > 1) {
                    dataUtils.setViewVisible(view.getPanel(0), testIndex, subQuestionIndex);
                    updateSubQuestion();
                } else {
                    refreshCurrentQuestion();
                    loadQuestion(viewIndex);
                }
                System.out.println("listView和gridView点击事件，viewIndex:" + viewIndex + "---xiaoti:" + subQuestionIndex);
                view.switchPanel(0);
            }
        });
    }

    //更新分层题目
    private void updateSubQuestion() {
        showTypeText(testList.get(testIndex).getFirstIndex() + subQuestionIndex);
        questionUtils.showSubQuestion(questionType, subQuestionIndex, testList.get(testIndex).getFirstIndex());
    }

    /**
     * Reopens the test screen with both Bundles. start() reads the mode from answerBundle, and the
     * history branch reads resultBundle.
     */
    public static void startResultPage(Context context, Bundle answerBundle, Bundle resultBundle) {
        Intent intent = new Intent(context, CardTestActivity.class);
        intent.putExtra("testBundle", answerBundle);
        intent.putExtra("resultBundle", resultBundle);
        context.startActivity(intent);
    }

    /**
     * Launches recitation mode (9). The id list is stored as well, although initRecitationData
     * does not read it.
     */
    public static void startRecitation(Context context, ArrayList<String> testIdList, int level,
                                       PracticeTestsBean practiceTestsBean, List<Map<String, String>> list) {
        Intent intent = new Intent(context, CardTestActivity.class);
        Bundle answerBundle = new Bundle();
        answerBundle.putInt("testMode", 9);
        answerBundle.putStringArrayList("testIdList", testIdList);
        answerBundle.putInt("level", level);
        answerBundle.putSerializable("practiceTestsBean", practiceTestsBean);
        answerBundle.putSerializable("mSixDataList", (Serializable) list);
        intent.putExtra("testBundle", answerBundle);
        context.startActivity(intent);
    }

    @Override
    public void saveCurrentAnswers() {
        questionUtils.initJs(questionType);
        if (subQuestionIndex > 0) {
            questionUtils.showSubQuestion(questionType, subQuestionIndex,
                    testList.get(testIndex).getFirstIndex());
        }
        TestInfo info = testList.get(testIndex);
        if (info.getResultList() != null) {
            List<TestResultInfo> resultList = info.getResultList();
            String[] result = new String[resultList.size()];
            for (int flag = 0; flag < resultList.size(); flag++) {
                if (resultList.get(flag).isTrue()) {
                    result[flag] = "0#!#" + resultList.get(flag).getQuestiobScore()
                            + "#!#" + resultList.get(flag).getUserAnswer();
                } else {
                    result[flag] = "1#!#" + resultList.get(flag).getQuestiobScore()
                            + "#!#" + resultList.get(flag).getUserAnswer();
                }
            }
            questionUtils.restoreLastRecord(questionType, result, info);
        }
        isClickReady = true;
    }

    @Override
    public void refreshAfterReset() {
        if (questionType == 2 || questionType == 3) {
            isActionPending = true;
            pageFlipper.setCutCallBack(new SpokenExerciseController.CutCallback() {
                @Override
                public void onCut() {
                    if (isActionPending) {
                        isActionPending = false;
                        view.switchPanel(1);
                        adapter.notifyDataSetChanged();
                        questionUtils.stopPlayback(questionType);
                    }
                }
            });
            pageFlipper.cutExercise();
        } else {
            view.switchPanel(1);
            adapter.notifyDataSetChanged();
            questionUtils.stopPlayback(questionType);
        }
    }

    /**
     * 退出练习
     */
    @Override
    public void exitPractice() {
        // Playback stops first. Both messages build a code 0 dialog, whose exit button finishes
        // without saving. The message changes depending on whether isAllTested reports every
        // question tested.
        questionUtils.stopPlayback(questionType);
        if (dataUtils.isAllTested(smartTestList)) {
            showExitDialog("如果退出则本次练习数据将\n不会被保存，您确定要退出吗？", "返回", "退出", 0);
        } else {
            showExitDialog("还有题目没有完成，继续练习请按\n返回按钮，结束练习请按退出按钮", "返回", "退出", 0);
        }
        confirmDialog.show();
    }

    @Override
    public void goNext() {
        if (testList != null) {
            if (questionType == 2 || questionType == 3) {
                moveTo(2);
            } else if (testIndex == testList.size() - 1
                    && subQuestionIndex == testList.get(testIndex).getQsNum() - 1) {
                questionUtils.stopPlayback(questionType);
                adapter.notifyDataSetChanged();
                view.switchPanel(1);
            } else if (testList.get(testIndex).getQsNum() == 1
                    || subQuestionIndex == testList.get(testIndex).getQsNum() - 1) {
                if (!isNotTooFast()) {
                    return;
                }
                subQuestionIndex = 0;
                refreshCurrentQuestion();
                loadQuestion(++testIndex);
            } else {
                ++subQuestionIndex;
                updateSubQuestion();
                dataUtils.setViewVisible(view.getPanel(0), testIndex, subQuestionIndex);
            }
            showTypeText(testList.get(testIndex).getFirstIndex() + subQuestionIndex);
        }
    }

    @Override
    public void goPrevious() {
        if (questionType == 2 || questionType == 3) {
            moveTo(1);
        } else {
            if (subQuestionIndex == 0) {
                if (!isNotTooFast()) {
                    return;
                }
                subQuestionIndex = testList.get(testIndex - 1).getQsNum() - 1;
                refreshCurrentQuestion();
                loadQuestion(--testIndex);
            } else {
                --subQuestionIndex;
                updateSubQuestion();
                dataUtils.setViewVisible(view.getPanel(0), testIndex, subQuestionIndex);
            }
        }
        showTypeText(testList.get(testIndex).getFirstIndex() + subQuestionIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == 1010) {//拍照返回
                // Android 10及以上通过uri读取图片
                boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
                if (isAndroidQ) {
                    Uri uri = photoHelper.getImageUri();
                    Log.e("msg", "uri = " + uri);
                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(
                                context.getContentResolver().openInputStream(uri));
                        uploadPhoto(bitmap);
                        bitmap.recycle();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    String imagePath = photoHelper.getImagePath();
                    Log.e("msg", "path = " + imagePath);
                    File file = new File(imagePath);
                    if (file.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        uploadPhoto(bitmap);
                        bitmap.recycle();
                    }
                }
            }
        } else if (testMode == -1) { //竞赛中拍照取消
            CompetitionFlowDialog dialog = new CompetitionFlowDialog(context);
            dialog.showMessage("拍照失败", "退出练习", "提交答案",
                    new CompetitionFlowDialog.OnRetryConfirmListener() {
                        @Override
                        public void onConfirm() {
                            ((Activity) context).finish();
                        }

                        @Override
                        public void onCancel() {
                            submitRecordOrPhoto();
                        }
                    });
        }
    }

    @Override
    public void onPause() {
        view.showLoading(false);
        questionUtils.onActivityStop();
    }

    @Override
    public void submitTest(boolean forceSubmit) {
        submitAnswers(forceSubmit);
    }

    @Override
    public void onAnswersReady(String[] results) {
        TestInfo item = new TestInfo();
        if (isFinalSubmit) {
            item = testList.get(testIndex);
        } else {
            item = testList.get(savedIndex);
        }
        if (dataUtils.applyAnswerResults(results, item, smartTestList)
                && dataUtils.getQuestionType(item.getTypeId(), item.getSubType(), testMode) == 2) {
            item.setSpokenEachScore(pageFlipper.getScoreArray(item.getTestId()));
        }
        if (!isFinalSubmit) {
            return;
        }
        if (testMode == -1) { //竞赛拍照上传
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    submitRecordOrPhoto();
                }
            });
        } else if (isPermissionGranted) {
            Observable.create(new Observable.OnSubscribe<Integer>() {
                @Override
                public void call(final Subscriber<? super Integer> subscriber) {
                    // The first value, -1, shows the loading indicator before any upload work
                    // begins.
                    subscriber.onNext(-1);
                    String unit = "";
                    String practiceID;
                    // Picks the practice id by mode. Example: mode 8 with ids "12" and "15" gives
                    // "12,15". Unmatched modes send "0" with an empty unit.
                    if (testMode == 2 || testMode == 17) {
                        practiceID = typeId;
                    } else if (dataUtils.isReadMode(testMode)) {
                        practiceID = workId;
                        unit = testBundle.getString("unitIds");
                    } else if (testMode == 3) {
                        practiceID = "" + paperId;
                    } else if (testMode == 50) {
                        practiceID = "" + weiKeId;
                    } else if (testMode == 8 && testIdList != null && testIdList.size() > 0) {
                        practiceID = "";
                        for (int i = 0; i < testIdList.size(); i++) {
                            practiceID = practiceID + testIdList.get(i) + ",";
                        }
                        if (practiceID.endsWith(",")) {
                            practiceID = practiceID.substring(0, practiceID.length() - 1);
                        }
                    } else {
                        unit = "";
                        practiceID = "0";
                    }

                    float realScore = dataUtils.sumResultScores(testList);
                    // Modes that are neither homework nor quiz, other than 6, 7, 9 and 2, emit
                    // whatever code submitPractice returns. The listed modes upload with level
                    // flags through recordUploader.
                    if (!dataUtils.isReadMode(testMode) && testMode != 3) {
                        if (testMode != 6 && testMode != 7 && testMode != 9 && testMode != 2) {
                            subscriber.onNext(dataLoader.submitPractice(sessionId, practiceID, testList, totalScore, config));
                        } else {
                            retryCount = 0;
                            String summaryJsonStr;
                            // Adds level flags to the homework config, or builds them from
                            // nothing. Example: {"a":1} in mode 2 becomes
                            // {"a":1,"is_cal_level":1,"is_cal_total_level":2}; other modes get
                            // total level 1.
                            if (!TextUtils.isEmpty(config)) {
                                JSONObject configObject = JSON.parseObject(config);
                                configObject.put("is_cal_level", 1);
                                if (testMode == 2) {
                                    configObject.put("is_cal_total_level", 2);
                                } else {
                                    configObject.put("is_cal_total_level", 1);
                                }
                                summaryJsonStr = configObject.toJSONString();
                            } else {
                                JsonObject configObject = new JsonObject();
                                configObject.addProperty("is_cal_level", 1);
                                if (testMode == 2) {
                                    configObject.addProperty("is_cal_total_level", 2);
                                } else {
                                    configObject.addProperty("is_cal_total_level", 1);
                                }
                                summaryJsonStr = configObject.toString();
                            }
                            final Map summaryMap = dataUtils.buildUploadMap(unit, "0", sessionId,
                                    totalScore, realScore, testMode, practiceID, summaryJsonStr);
                            final List<Map<String, String>> testRecord = dataUtils.buildTestRecords(testMode, testList, "0");
                            List<Map<String, String>> levelList = dataLoader.calcTestLevels(sessionId, testList);
                            JsonArray mLevelArray = dataLoader.buildLevelMapJson(levelList);
                            Map<String, String> specialtySummaryMap;
                            JsonObject summary;
                            // Mode 2 sends a specialty summary built from the Intent items, or
                            // null if none were given. The other modes here send a summary JSON
                            // built from mSixDataList.
                            if (testMode == 2) {
                                if (intent.getSerializableExtra("SmartSpecialtyBeanItem") != null) {
                                    List<SmartSpecialtyBean.ItemsBean> items =
                                            (List<SmartSpecialtyBean.ItemsBean>) intent.getSerializableExtra("SmartSpecialtyBeanItem");
                                    specialtySummaryMap = dataLoader.buildSpecialtySummary(testList, testMode, items);
                                } else {
                                    specialtySummaryMap = null;
                                }
                                summary = null;
                            } else {
                                summary = dataLoader.buildSummaryJson(testList, mSixDataList, testMode);
                                specialtySummaryMap = null;
                            }
                            if (recordUploader == null) {
                                recordUploader = new HomeworkSubmitter(context);
                            }
                            recordUploader.uploadPracticeRecordWithType(summaryMap, testRecord, mLevelArray, summary, specialtySummaryMap,
                                    0, new HomeworkSubmitter.UploadCallback() {
                                        @Override
                                        public void onSuccess(UploadPracticeRecordBean responses) {
                                            if (responses != null) {
                                                // The first returned record id becomes both the
                                                // server reference and the local row id before the
                                                // local insert.
                                                practiceRecordId = responses.getTs_practice_record().get(0).getId();
                                                //保存记录到本地test_record，practice_record
                                                insertPracticeRecord(summaryMap, testRecord, practiceRecordId);
                                                String highestScore = responses.getIsHighestScore();
                                                isHighestScore = false;
                                                if (!TextUtils.isEmpty(highestScore)) {
                                                    isHighestScore = highestScore.equals("1");
                                                }
                                                subscriber.onNext(0);
                                                practiceCount++;
                                            } else { // 上传成功，但返回数据为空
                                                subscriber.onNext(2);
                                            }
                                        }

                                        @Override
                                        public void onError(String result) {
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            if (!TextUtils.isEmpty(result)) {
                                                // Code 1 is emitted only when the error text is
                                                // non-empty. In every case the timer restarts after
                                                // 10 ms and isFinalSubmit is cleared, so answering
                                                // can resume.
                                                subscriber.onNext(1);
                                            }
                                            //重置循环标识符
                                            handler.postDelayed(timerRunnable, 10L);
                                            isFinalSubmit = false;
                                        }
                                    });
                        }
                    } else {
                        // Homework and quiz path: the config gains only is_cal_level, and the
                        // level array is built here in the shape the server expects.
                        retryCount = 0;
                        String strJson;
                        if (!TextUtils.isEmpty(config)) {
                            JSONObject configObject = JSON.parseObject(config);
                            configObject.put("is_cal_level", 1);
                            strJson = configObject.toJSONString();
                        } else {
                            JsonObject configObject = new JsonObject();
                            configObject.addProperty("is_cal_level", 1);
                            strJson = configObject.toString();
                        }
                        final Map summaryBuildMap = dataUtils.buildUploadMap(unit, "0", sessionId, totalScore,
                                realScore, testMode, practiceID, strJson);
                        final List<Map<String, String>> testRecord = dataUtils.buildTestRecords(testMode, testList, "0");
                        List<Map<String, String>> levelList = dataLoader.calcTestLevels(sessionId, testList);
                        // 服务器需要的格式的Json
                        JsonArray mLevelArray = new JsonArray();
                        for (Map<String, String> aLevelList : levelList) {
                            JsonObject mLevelObj = new JsonObject();
                            mLevelObj.addProperty("test_id", aLevelList.get("test_id"));
                            mLevelObj.addProperty("level", aLevelList.get("level"));
                            mLevelArray.add(mLevelObj);
                        }
                        if (recordUploader == null) {
                            recordUploader = new HomeworkSubmitter(context);
                        }
                        recordUploader.uploadPracticeRecordWithType(summaryBuildMap, testRecord, mLevelArray, null, null,
                                0, new HomeworkSubmitter.UploadCallback() {
                                    @Override
                                    public void onSuccess(UploadPracticeRecordBean responses) {
                                        if (responses != null) {
                                            practiceRecordId = responses.getTs_practice_record().get(0).getId();
                                            //保存记录到本地test_record，practice_record
                                            insertPracticeRecord(summaryBuildMap, testRecord, practiceRecordId);
                                            String highestScore = responses.getIsHighestScore();
                                            isHighestScore = false;
                                            if (!TextUtils.isEmpty(highestScore)) {
                                                isHighestScore = highestScore.equals("1");
                                            }
                                            subscriber.onNext(0);
                                            practiceCount++;
                                        } else { // 上传成功，但返回数据为空
                                            subscriber.onNext(2);
                                        }
                                    }

                                    @Override
                                    public void onError(String result) {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        if (!TextUtils.isEmpty(result)) {
                                            subscriber.onNext(1);
                                        }
                                        //重置循环标识符
                                        handler.postDelayed(timerRunnable, 10L);
                                        isFinalSubmit = false;
                                    }
                                });
                    }
                }
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onNext(Integer integer) {
                            // 0 saves and continues to the result flow, 1 and 2 show a message and
                            // finish, and -1 shows loading.
                            switch (integer) {
                                case 0://正常上传
                                    Toast.makeText(context, "练习记录保存成功！", Toast.LENGTH_SHORT).show();
                                    finishPractice();
                                    break;
                                case 1:
                                    Toast.makeText(context, "练习记录保存失败！", Toast.LENGTH_SHORT).show();
                                    ((Activity) context).finish();
                                    break;
                                case 2:
                                    Toast.makeText(context, "上传练习记录成功，返回数据出错！", Toast.LENGTH_SHORT).show();
                                    ((Activity) context).finish();
                                    break;
                                case -1://上传中
                                    view.showLoading(true);
                                    break;
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        } else {
            submitHomeworkRecords();
        }
    }

    @Override
    public void onQuestionChanged(final int position) {
        if (questionType == 2 || questionType == 3) {
            isActionPending = true;
            pageFlipper.setCutCallBack(new SpokenExerciseController.CutCallback() {
                @Override
                public void onCut() {
                    if (isActionPending) {
                        isActionPending = false;
                        navigateAsync(position);
                    }
                }
            });
            pageFlipper.cutExercise();
        } else {
            navigateAsync(position);
        }
    }

    /**
     * 资源释放
     */
    @Override
    public void onRelease() {
        // Removing all callbacks and messages also cancels the competition check and any pending
        // retry tick, before playback resources are released.
        handler.removeCallbacks(timerRunnable);
        handler.removeCallbacksAndMessages(null);
        view.showLoading(false);
        questionUtils.releasePlayback();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!firstFocus || !hasFocus) {
            return;
        }
        firstFocus = false;
        if (testMode == -1) { //竞赛
            showCountdownNote();
        } else {
            if (!isPermissionGranted && submitTask != null) {
                submitTask.showResult(new PracticeTestListener.DoneCallback() {
                    @Override
                    public void onDone() {
                        requestPermissions();
                    }
                }, 0);
            } else {
                requestPermissions();
            }
        }
    }

    @Override
    public void onQuestionDone(int position) {
        if (testList.get(testIndex).getSubType() == 1574
                || testList.get(testIndex).getSubType() == 1590 || testList.get(testIndex).getSubType() == 1421
                || testList.get(testIndex).getSubType() == 1503 || testList.get(testIndex).getSubType() == 1575
                || testList.get(testIndex).getSubType() == 1578) {
            int count = testList.get(testIndex).getQsNum();
            int startIndex = testList.get(testIndex).getFirstIndex();
            for (int i = 0; i < count; i++) {
                smartTestList.get(startIndex - 1).setTest(true);
                startIndex++;
            }
        } else {
            smartTestList.get(position - 1).setTest(true);
        }
    }

    public void submitWithDialogEntry(final float score, final String useTime, int mins, int secs,
                                      boolean isWholeScore, int isPunishment) {
        int level = dataUtils.calcPercent(score, totalScore);
        HomeworkResultPopup popup = new HomeworkResultPopup(context);
        popup.showAutoSubmitResult(score, totalScore, level, mins, secs, isScoreDisplay, new HomeworkResultPopup.DismissCallback() {
            @Override
            public void onDismiss() {
                finishAndShowResult(useTime, score);
            }
        }, isWholeScore, isPunishment);
        popup.show();
    }

    @Override
    public void start() {
        intent = ((Activity) context).getIntent();
        testBundle = intent.getBundleExtra("testBundle");
        testMode = testBundle.getInt("testMode", -1);
        examMode = testBundle.getInt("examMode", 0);
        practiceCount = testBundle.getInt("practiceTimes", 0);
        dataLoader = new PracticeProgressStore(context, testMode);
        dataUtils = new PracticeDataHelper(context);
        pageFlipper = new SpokenExerciseController(context, this);
        questionUtils = new QuestionUtils(context, testMode, webView, 2, pageFlipper, container);
        questionUtils.setQuestionListener(this);
        photoHelper = new ImageUploadHelper(context);
        if (practiceUtils == null) {
            practiceUtils = new HomeworkConfigParser(context);
        }
        sessionId = dataUtils.getCurrentTime();
        dataUtils.deleteRecordFolder();

        String dir = dataUtils.getHtmlPath(5242880L);
        if (dir == null) {
            ((Activity) context).finish();
            return;
        }
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                dataUtils.deleteRecordFolder();
                try {
                    initTestData();
                } catch (Exception e) {
                    // Any failure while loading nulls both lists, so onCompleted finishes the
                    // activity instead of showing a broken test.
                    testList = null;
                    smartTestList = null;
                }
                subscriber.onCompleted();
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onStart() {
                        view.showLoading(true);
                    }

                    @Override
                    public void onCompleted() {
                        questionUtils.initKeyboards();
                        view.showLoading(false);
                        if (testList != null && testList.size() > 0 && smartTestList != null && smartTestList.size() > 0) {
                            setupTimers();
                            loadQuestion(0);
                        } else {
                            ((Activity) context).finish();
                        }
                    }

                    @Override
                    public void onNext(Integer integer) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    @Override
    public void showExitPrompt() {
        if (dataUtils.isReadMode(testMode)) { //作业
            int[] realTime = dataUtils.getElapsedTime(sessionId);
            double alConsumeTime = realTime[2];
            double practiceDuration = dataUtils.getPracticeTime(workId) * 0.1; //作答时间的10%
            practiceDuration = practiceDuration < 90 ? practiceDuration : 90; //最多90s
            int level = dataUtils.getCompletionLevel(smartTestList);
            switch (level) {
                case 0:
                    showExitDialog(realTime != null && realTime.length == 3 && alConsumeTime < practiceDuration
                            ? "答题时间太短，无法提交本次练习记录" : "大部分题目没有作答，无法提交本次练习记录", "确定", null, 1);
                    break;
                case 1:
                    showExitDialog(realTime != null && realTime.length == 3 && alConsumeTime < practiceDuration
                            ? "答题时间太短，无法提交本次练习记录" : "大部分题目没有作答，无法提交本次练习记录", "确定", null, 1);
                    break;
                case 2:
                    if (realTime != null && realTime.length == 3 && alConsumeTime < practiceDuration) {
                        showExitDialog("答题时间太短，无法提交本次练习记录", "确定", null, 1);
                    } else {
                        showExitDialog("还有题目没有完成，继续练习请按\n " +
                                "返回按钮，结束练习并保存请按确定按钮。", "返回", "确定", 1);
                    }
                    break;
                case 3:
                    showExitDialog("题目已全部完成，继续练习请按\n" +
                            "返回按钮，结束练习并保存请按确定按钮", "返回", "确定", 1);
                    break;
            }
        } else if (testMode == -1) { //竞赛
            int level = dataUtils.getCompletionLevel(smartTestList);
            switch (level) {
                case 0:
                case 1:
                case 2:
                    showExitDialog("未完成全部试题，是否保存答案？", "继续练习", "保存答案", 1);
                    break;
                case 3:
                    showExitDialog("已完成全部试题，是否保存答案", "继续练习", "保存答案", 1);
                    break;
            }
        } else { //练习返回
            int level = dataUtils.getCompletionLevel(smartTestList);
            switch (level) {
                case 0:
                case 1:
                case 2:
                    showExitDialog("还有题目没有完成，继续练习请按\n " +
                            "返回按钮，结束练习并保存请按确定按钮。", "返回", "确定", 1);
                    break;
                case 3:
                    showExitDialog("题目已全部完成，继续练习请按\n" +
                            "返回按钮，结束练习并保存请按确定按钮", "返回", "确定", 1);
                    break;
            }
        }
    }

}
