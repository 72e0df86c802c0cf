/*
 * Runs one practice session shown in a WebView. start reads the launching Intent and builds
 * testList and smartTestList on an IO thread for the mode in testType, then calls loadTest(0).
 * loadTest writes each test's HTML to a file and loads it into the page. The next button, the
 * sub-question picker and QuestionUtils callbacks all go through switchQuestion, which sets stage
 * and schedules countdownTask on the Handler. countdownTask then refreshes the sub-question, saves
 * the test and loads the next one, or finishes, depending on stage. When the final save's answers
 * reach onAnswersReady, it computes a percentage score, uploads the record and shows the result.
 */
package com.brivetro.PupilClient.test.autotest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brivetro.PupilClient.activity.WordResultActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.CiHuiDetailBean;
import com.brivetro.PupilClient.entity.MyKnowlegesBean;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.SmartTestInfo;
import com.brivetro.PupilClient.entity.TestInfo;
import com.brivetro.PupilClient.entity.TestOrderInfo;
import com.brivetro.PupilClient.entity.UploadPracticeRecordBean;
import com.brivetro.PupilClient.entity.WordLevelsBean;
import com.brivetro.PupilClient.progress.PracticeProgressStore;
import com.brivetro.PupilClient.utils.PracticeDataHelper;
import com.brivetro.PupilClient.utils.QuestionUtils;
import com.brivetro.PupilClient.utils.SpokenExerciseController;
import com.brivetro.PupilClient.utils.JsonUtils;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.ConfirmPopup;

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
 * Serves as the view's presenter and as the QuestionUtils listener that receives answer and
 * completion events; the constructor only registers it with the view, and setup happens in start.
 */
public class AutoTestPresenter2 implements AutoTestPresenter, QuestionUtils.QuestionListener {
    private AutoTestView view;
    private Context context;
    private WebView webView;
    /** 工具类 */
    private PracticeDataHelper testHelper;
    /**
     * Built in start; the word modes 1000 to 1005 also pass the wordType extra.
     */
    private PracticeProgressStore dataRepository;
    private Intent intent;
    /** 题目列表 */
    private List<TestInfo> testList;
    /** 智能练习中使用的题目列表 */
    private List<SmartTestInfo> smartTestList;
    /** 语音评测控制器 */
    private SpokenExerciseController speechScorer;
    /** 当前题目的题型 */
    private int currentType;
    /**
     * testIndex is the test shown from testList and questionIndex is the sub-question inside it;
     * lastTestIndex is the test whose answers were last requested, and onAnswersReady reads it.
     */
    private int testType, wordType, questionIndex, testIndex, lastTestIndex;
    /** 倒计时时间 */
    private int countdown = 0;
    /** -1 特殊题型切小题，0 切小题，1 切下一套题，2 最后一套题，3 结束 */
    private int stage = 0;
    /**
     * When true, the answers fetched by the next saveCurrentTest lead onAnswersReady to upload the
     * whole session.
     */
    private boolean lastTestReached = false;
    /**
     * Holds the inverse of setLoading's argument, so it is true while a countdownTask run is
     * pending; onNext and showExitDialog do nothing while it is true.
     */
    private boolean paused = false;
    /**
     * 0 通过下一题按钮切换
     * 1 通过选择小题切换
     */
    private int operationType;
    /** 计算分数 */
    private float totalScore;
    /**
     * A time string from getCurrentTime taken once in start; it goes into the upload map and into
     * the word and knowledge level builders.
     */
    private String sessionId;
    /** 自定义对话框 */
    private ConfirmPopup confirmDialog;
    /** 判断系统提供练习时是否提交或完成 */
    private boolean isSubmit, isEnd;
    /** 用于计算等级的6组数据 */
    private List<Map<String, String>> sixDataList;
    private CiHuiDetailBean ciHuiDetail;
    private PracticeTestsBean practiceTests;
    private ArrayList<PracticeTestsBean.InfoBean.TestsBean.WordDataBean> wordDataList;
    /** 作业 id 与单词 id */
    private String workId, wordId;
    private QuestionUtils questionUtils;
    /**
     * Record id from the upload response, passed on to WordResultActivity in mode 1.
     */
    private String localPracticeId;
    /**
     * Makes needsAudioPermission return true at most once for each presenter.
     */
    private boolean resultNotShown = true;
    /**
     * Bound to the thread that creates the presenter, so countdownTask runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Acts on stage once countdown is at most 1. With countdown 3, the task reposts at 2 and then
     * at 1, and acts on the third run, about 3 seconds after scheduling. With countdown 0 it acts
     * on its first run.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdown > 1) {
                countdown--;
                refreshCountdown();
                handler.postDelayed(countdownTask, 1000);
            } else {
                // Clears paused and re-enables input before acting, undoing the setLoading(false)
                // that came with scheduling.
                setLoading(true);
                if (stage == 0) {
                    // 正常题目
                    refreshQuestionView();
                    countdown = 0;
                } else if (stage == 1) {
                    // 切换下一套题
                    saveCurrentTest();
                    testIndex++;
                    questionIndex = 0;
                    loadTest(testIndex);
                    countdown = 0;
                } else if (stage == 2) {
                    // Stage becomes 3 before the save, so the scheduleCountdown in gotoResult
                    // later runs the 3-second countdown and then hits the finish branch.
                    stage = 3;
                    // 最后一套题
                    lastTestReached = true;
                    saveCurrentTest();
                    countdown = 0;
                } else if (stage == 3) {
                    // 隐藏提示
                    view.setTipVisible(false);
                    // 离开当前页面
                    ((Activity)context).finish();
                    countdown = 0;
                } else if (stage == -1) {
                    // Stage -1 serves part types 1121 and 6201. Each run shows the next
                    // sub-question with its answer result and reschedules itself 500 ms later,
                    // until the last sub-question. Then it loads the next test, or moves to stage
                    // 2 when none is left.
                    int qsNum = testList.get(testIndex).getQsNum();
                    // 判断是否是当前试题的最后一小题
                    if (questionIndex < qsNum - 1) {
                        questionIndex++;
                        refreshQuestionView();
                        // Reschedules and sets paused again, so input stays blocked while the walk
                        // through sub-questions goes on.
                        questionUtils.showAnswerResult(currentType, null, questionIndex);
                        scheduleCountdown();
                        setLoading(false);
                    } else {
                        if (testIndex + 1 < testList.size()) {
                            saveCurrentTest();
                            testIndex++;
                            questionIndex = 0;
                            loadTest(testIndex);
                        } else {
                            // With no test left, stage 2 makes the next run save the final test
                            // for upload.
                            lastTestReached = true;
                            stage = 2;
                            questionUtils.showAnswerResult(currentType, null, questionIndex);
                            scheduleCountdown();
                        }
                        countdown = 0;
                    }
                }
            }
        }
    };

    /**
     * Keeps references only; start must run before any other presenter call, because it creates
     * the helpers and lists.
     */
    public AutoTestPresenter2(Context context, AutoTestView view, WebView webView) {
        this.context = context;
        this.view = view;
        this.webView = webView;
        view.setPresenter(this);
    }

    /** 刷新问题视图 */
    private void refreshQuestionView() {
        // Global question number: firstIndex 5 and questionIndex 2 show as number 7.
        int displayIndex = testList.get(testIndex).getFirstIndex() + questionIndex;
        updateTitle(displayIndex);
        questionUtils.showSubQuestion(currentType, questionIndex, testList.get(testIndex).getFirstIndex());
    }

    /**
     * Stage 3 shows a visible 3-second countdown on the third button. Any other stage uses
     * countdown 0 and a 500 ms delay, so countdownTask acts on its first run.
     */
    private void scheduleCountdown() {
        if (stage == 3) {
            countdown = 3;
            refreshCountdown();
            handler.postDelayed(countdownTask, 1000);
        } else {
            countdown = 0;
            handler.postDelayed(countdownTask, 500);
        }
    }

    @Override
    public void onPageLoaded() {
        // Called after the WebView loads the page written by loadTest; it sets up the script side
        // for the current question type.
        questionUtils.initJs(currentType);
    }

    @Override
    public void onPause() {
        questionUtils.onActivityStop();
    }

    /**
     * 为 JS 回调模块提供回调方法
     * @param answerResult
     */
    @Override
    public void onAnswersReady(String[] answerResult) {
        // 到此步骤时，判断切换题目的类型
        // 本次的题目
        TestInfo oldTest = testList.get(lastTestIndex);
        int oldPartId = oldTest.getSubType();
        int oldMetaId = oldTest.getTypeId();
        // applyAnswerResults writes the script's answers into oldTest and smartTestList. For
        // spoken questions (type 2), the per-item scores held by speechScorer for that test id are
        // attached as well.
        boolean answered = testHelper.applyAnswerResults(answerResult, oldTest, smartTestList);
        // 判断是否是跟读题，如果是则取得测试结论
        if (answered && testHelper.getQuestionType(oldMetaId, oldPartId, testType) == 2) {
            oldTest.setSpokenEachScore(speechScorer.getScoreArray(oldTest.getTestId()));
        }
        Log.e("TTT", "接口回调" + "---" + "answerBack()");
        // Earlier saves only record answers into the test; only the final save, after
        // lastTestReached is set, uploads.
        if (lastTestReached) {
            Observable.create(new Observable.OnSubscribe<Integer>() {
                @Override
                public void call(Subscriber<? super Integer> subscriber) {
                    // 进入最后结果提交页面
                    int score = (int) (testHelper.sumScores(testList) / totalScore * 100.0F);
                    int uploadType = testType;
                    // Stays "0" unless testType is 1, 2 or 3, which send workId.
                    String carryId = "0";
                    if (testType == 2) {
                        carryId = workId;
                    } else if (testType == 1) {
                        carryId = workId;
                    } else if (testType == 3) {
                        carryId = workId;
                    }
                    final JsonUtils http = new JsonUtils(context);
                    JsonObject params = new JsonObject();
                    // is_cal_level is always sent, and is_cal_total_level only for the word modes
                    // 1000 to 1004 and grammar mode 13. The object is passed as a JSON string
                    // inside the record map.
                    params.addProperty("is_cal_level", 1);
                    if (testType == 1000 || testType == 1001 || testType == 1002 || testType == 1003 || testType == 1004 || testType == 13) {
                        params.addProperty("is_cal_total_level", 1);
                    }
                    final Map<String, String> userTestRecordMap = testHelper.buildUploadMap("", "0", sessionId, totalScore, testHelper.sumScores(testList), uploadType, carryId, params.toString());
                    /************************************ 加入单词听写记录************************************************************/
                    List<Map<String, String>> tsWordRecordList = null;
                    List<Map<String, String>> tsTestRecordList = null;
                    // Per-topic records are built for every mode; the blocks below add
                    // mode-specific level data.
                    final List<Map<String, String>> userTestTopicRecordList = testHelper.buildTestRecordsByMode(uploadType, testList, "0", testType);
                    List<MyKnowlegesBean> myKnowlegesBeans = null;
                    JsonArray ts_word_info_list = null;
                    JsonArray ts_test_info_list = null;
                    JsonArray my_knowlege_info_list = null;
                    JsonObject level_info = null;
                    // 根据不同的情况设置词等级
                    if (testType == 1004 || testType == 1) {
                        // 词汇强化模块的词汇
                        WordLevelsBean wordLevelsBean = dataRepository.buildWordLevelsByMode(sessionId, testList, 0);
                        tsWordRecordList = wordLevelsBean.getTsWordRecordList();
                        tsTestRecordList = wordLevelsBean.getTsTestRecordList();
                        ts_word_info_list = new JsonArray();
                        for( Map<String, String> record : tsWordRecordList){
                            JsonObject item = new JsonObject();
                            item.addProperty("word_id",record.get("word_id"));
                            item.addProperty("item_order",record.get("item_order"));
                            item.addProperty("level",record.get("level"));
                            ts_word_info_list.add(item);
                        }
                        ts_test_info_list = new JsonArray();
                        for( Map<String, String> record : tsTestRecordList){
                            JsonObject item = new JsonObject();
                            item.addProperty("test_id",record.get("test_id"));
                            item.addProperty("level",record.get("level"));
                            ts_test_info_list.add(item);
                        }
                        if (testType == 1004) {
                            // Only 1004 adds a word level summary, built with the fixed value 20.
                            level_info = dataRepository.buildBrLevelSummary(ciHuiDetail, sixDataList, testList, 20);
                        }
                    } else if (testType == 13) {
                        // Grammar uses level mode 1. Knowledge levels are sent as a fraction:
                        // level 3 of levelnum 4 gives 0.75, and the float cast avoids integer
                        // division.
                        WordLevelsBean wordLevelsBean = dataRepository.buildWordLevelsByMode(sessionId, testList, 1);
                        tsTestRecordList = wordLevelsBean.getTsTestRecordList();
                        myKnowlegesBeans = wordLevelsBean.getMyKnowlegesBeans();
                        my_knowlege_info_list = new JsonArray();
                        for (MyKnowlegesBean item : myKnowlegesBeans) {
                            JsonObject others = new JsonObject();
                            others.addProperty("knowledge_id", item.getId());
                            others.addProperty("level", (float) item.getLevel() / item.getLevelnum());
                            my_knowlege_info_list.add(others);
                        }
                        ts_test_info_list = new JsonArray();
                        for (Map<String, String> item : tsTestRecordList) {
                            JsonObject others = new JsonObject();
                            others.addProperty("test_id", item.get("test_id"));
                            others.addProperty("level", item.get("level"));
                            ts_test_info_list.add(others);
                        }
                        // The previous grammar level comes from the launching Intent's grammaLevel
                        // extra; it and the constant 30 go into the knowledge summary.
                        String pre_level = intent.getStringExtra("grammaLevel");
                        level_info = dataRepository.buildKnowledgeSummary(workId, pre_level, myKnowlegesBeans, sixDataList, 30);
                        // Grammar uploads send no word list.
                        ts_word_info_list = null;
                    }
                    // 单词听写的等级
                    if (testType == 1000 || testType == 1001 || testType == 1002 || testType == 1003) {
                        // 单词听写模块的词汇，上传得分用于生成等级
                        String itemOrder = testType + "";
                        ts_word_info_list = new JsonArray();
                        JsonObject others = new JsonObject();
                        others.addProperty("word_id", wordId);
                        others.addProperty("level", String.valueOf(score));
                        others.addProperty("item_order", itemOrder);
                        ts_word_info_list.add(others);
                        level_info = dataRepository.buildBrLevelSummary(ciHuiDetail, sixDataList, testList, 20);
                    }
                    // The callback turns the result into a value: 1 on error, 0 on success.
                    // Success keeps the first practice record id for the result screen.
                    http.uploadPracticeRecord(userTestRecordMap, userTestTopicRecordList, ts_test_info_list, my_knowlege_info_list, ts_word_info_list, level_info, new JsonUtils.UploadRecordCallback() {
                        @Override
                        public void onError(String error) {
                            Log.d("AutoTestPresenter", "OnHttpError: " + error);
                            subscriber.onNext(1);
                        }

                        @Override
                        public void onSuccess(UploadPracticeRecordBean result) {
                            Log.d("AutoTestPresenter", "OnHttpSuccess: " + result);
                            // Uses the first entry of the response's practice record list.
                            localPracticeId = result.getTs_practice_record().get(0).getId();
                            subscriber.onNext(0);
                        }
                    });


                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Integer>() {

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Integer i) {
                    // 0 shows the saved toast and moves to the result; 1 shows the failure toast
                    // and closes the page.
                    switch (i) {
                        case 0:
                            Toast.makeText(context, "练习记录保存成功！", Toast.LENGTH_SHORT).show();
                            gotoResult();
                            break;
                        case 1:
                            Toast.makeText(context, "练习记录保存失败！", Toast.LENGTH_SHORT).show();
                            ((Activity)context).finish();
                            break;
                        case -1:
                            view.showLoading(true);
                            break;
                    }
                }
            });
        }
    }
    /** 取消保存 、 退出 */
    @Override
    public void onSkip() {
        // 弹出对话框
        showExitDialog();
    }

    /**
     * 选择小题
     * @param which
     */
    @Override
    public void onQuestionChanged(int which) {
        // operationType 1 marks a choice from the sub-question picker; for special part types
        // switchQuestion then only updates the title. The switch itself runs on the main thread.
        operationType = 1;
        switchQuestionAsync(which);
    }

    /**
     * 退出按钮
     */
    @Override
    public void onExit() {
        showExitDialog();
    }

    /**
     * 下一题按钮
     */
    @Override
    public void onNext() {
        // Ignored while paused, that is, while a countdownTask run is pending. Past the last
        // sub-question it passes -2, which means the next test or the end.
        if (!paused) {
            operationType = 0;
            int qsNum = testList.get(testIndex).getQsNum();
            if (questionIndex < qsNum - 1) {
                switchQuestion(questionIndex + 1);
            } else {
                switchQuestion(-2);
            }
        }
    }

    /** 释放音频资源 */
    @Override
    public void onRelease() {
        // Hands audio cleanup to QuestionUtils.
        questionUtils.releasePlayback();
    }

    /**
     * 设置完成
     * @param testIndex
     */
    @Override
    public void onQuestionDone(int testIndex) {
        Log.e("TTT", "setDone" + "---" + "Thread:type=" + testType);
        // For the listed modes the argument is ignored and the 1-based position comes from the
        // current state: firstIndex 4 and questionIndex 1 give position 5, which marks
        // smartTestList entry 4 as tested.
        int position = testIndex;
        if (testType == 1 || testType == 1000 || testType == 1001 || testType == 1002 || testType == 1003 || testType == 1004 || testType == 1005 || testType == 13) {
            position = questionIndex + testList.get(this.testIndex).getFirstIndex();
        }
        smartTestList.get(position - 1).setTest(true);
        // 学语法中这些题型做完后不自动切换
        if (testType == 13) {
            int partId = testList.get(this.testIndex).getSubType();
            if (partId == 1422 || partId == 1427 || partId == 1432 || partId == 1434) {
                return;
            }
        }

        int qsNum = testList.get(this.testIndex).getQsNum();
        // Converts the position back to a sub-question index: position 7 with firstIndex 5 gives
        // 2.
        questionIndex = position - testList.get(this.testIndex).getFirstIndex();
        // 未做完
        if (questionIndex < qsNum - 1) {
            // The pre-increment stores the new index before switchQuestionAsync passes it on.
            switchQuestionAsync(++questionIndex);
        } else {
            switchQuestionAsync(-2);
        }
    }

    @Override
    public void onDialogCancelled() {

    }

    @Override
    public boolean needsAudioPermission(boolean isOnCreate) {
        // True only for the onCreate call when the list holds a special type, and only the first
        // time.
        if (isOnCreate && testHelper.hasSpecialType(testList) && resultNotShown) {
            // 仅首次满足条件时返回 true
            resultNotShown = false;
            return true;
        }

        return false;
    }


    /**
     * Part ids whose sub-questions are stepped through one by one after the test ends (stage -1)
     * instead of being scored one at a time.
     */
    private boolean isSpecialType(int partId) {
        return partId == 1121 || partId == 6201;
    }

    /** 页面开始执行 */
    @Override
    public void start() {
        // 接收页面传递的类型
        intent = ((Activity)context).getIntent();
        testType = intent.getIntExtra("type", 0);

        workId = intent.getStringExtra("myId");
        practiceTests = (PracticeTestsBean) intent.getSerializableExtra("practiceTestsBean");
        ciHuiDetail = (CiHuiDetailBean) intent.getSerializableExtra("CiHuiDetailBean");
        wordId = intent.getStringExtra("word_id");
        wordDataList = (ArrayList<PracticeTestsBean.InfoBean.TestsBean.WordDataBean>) intent.getSerializableExtra("PracticeTestsBeanWordData");
        sixDataList = (List<Map<String, String>>)intent.getExtras().getSerializable("mSixDataList");
        Log.d("AutoTestPresenter", "start: " + wordId);
        // Word modes also pass wordType to the progress store.
        if (testType == 1000 || testType == 1001 || testType == 1002 || testType == 1003 || testType == 1004 || testType == 1005) {
            wordType = intent.getIntExtra("wordType", 0);
            dataRepository = new PracticeProgressStore(context, testType, wordType);

        } else {
            dataRepository = new PracticeProgressStore(context, testType);
        }
        testHelper = new PracticeDataHelper(context);

        speechScorer = new SpokenExerciseController(context, this);

        // QuestionUtils renders into webView and scores speech through speechScorer; registering
        // the listener routes its callbacks to this presenter.
        questionUtils = new QuestionUtils(context, testType, webView, 1, speechScorer);
        questionUtils.setQuestionListener(this);
        // Created empty before loading, because the single-word modes add to it instead of
        // replacing it.
        testList = new ArrayList<>();
        sessionId = testHelper.getCurrentTime();
        // Clears the record folder and builds the lists on an IO thread. Any exception nulls both
        // lists, which sends onCompleted to the finish path with the "unsupported" toast.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // 1、删除文件夹下的数据
                testHelper.deleteRecordFolder();

                // 2、分类读取数据
                try {
                    loadTestData();
                } catch (Exception e) {
                    testList = null;
                    smartTestList = null;
                }
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Integer>() {


            @Override
            public void onNext(Integer i) {

            }

            @Override
            public void onStart() {
                view.showLoading(true);
            }

            @Override
            public void onCompleted() {
                // Runs on the main thread. Only non-empty testList and smartTestList start the
                // session at test 0; otherwise the Activity closes.
                questionUtils.initKeyboards();
                view.showLoading(false);
                // 如果测试列表有数据，则执行
                if (testList != null && testList.size() > 0 && smartTestList != null && smartTestList.size() > 0) {
                    view.setupButtons(testType);
                    loadTest(0);
                } else {
                    ((Activity)context).finish();
                    Toast.makeText(context, "本版本暂不支持该功能，请前往网站或者PC端使用该功能！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Index 2 is the third button, which shows the remaining seconds.
     */
    private void refreshCountdown() {
        // 刷新第三个按钮
        view.updateCountdown(2, countdown);
    }

    /**
     * Runs on the IO thread from start. An empty HTML path returns before smartTestList is set, so
     * start's completion closes the page. Each branch sets testList, smartTestList and totalScore
     * for its mode.
     */
    private void loadTestData() {

        // 分类读取数据
        String htmlDirPath = testHelper.getHtmlPath(5242880);
        if (TextUtils.isEmpty(htmlDirPath)) {
            return;
        }
        switch (testType) {
            case -1:
                // Mode -1 orders the tests from the ids extra and the app version, then prints
                // each test id.
                String[] ids = intent.getStringArrayExtra("ids");
                testList = dataRepository.joinIds(ids);
                TestOrderInfo building = dataRepository.buildTestOrder(testList, htmlDirPath, MyApplication.getVersionId());
                testList = building.getTestList();
                smartTestList = building.getSmartTestList();
                totalScore = dataRepository.getTotalScore();
                for (int i = 0; i < testList.size(); i++) {
                    System.out.println("第" + (i + 1) + "个,testId为：" + testList.get(i).getTestId());
                }
                break;
            case 1:
                // Both flags default to true when the extras are missing; gotoResult passes them
                // on to WordResultActivity.
                isSubmit = intent.getBooleanExtra("isSubmit", true);
                isEnd = intent.getBooleanExtra("isEnd", true);
                setWordTests(wordDataList, 1);
                smartTestList = testHelper.buildSmartTestList(testList);
                totalScore = dataRepository.getTotalScore();
                break;
            case 1000:
                // Modes 1000 to 1003 build a single test. A null result leaves smartTestList null,
                // so start closes the page.
                TestInfo listenInfo = dataRepository.buildListenWordInfoFromCiHui(workId, ciHuiDetail, 1, 1, 100);
                if(listenInfo != null){
                    testList.add(listenInfo);
                    smartTestList = testHelper.buildSmartTestList(testList);
                    totalScore = dataRepository.getTotalScore();
                }
                break;
            case 1001:
                TestInfo speakWordInfo = dataRepository.buildSpeakWordInfoFromCiHui(workId, ciHuiDetail, 100, 1, 0, 101);
                if(speakWordInfo != null){
                    testList.add(speakWordInfo);
                    smartTestList = testHelper.buildSmartTestList(testList);
                    totalScore = dataRepository.getTotalScore();
                }
                break;
            case 1002:
                TestInfo readWordInfo = dataRepository.buildReadWordInfoFromCiHui(workId, ciHuiDetail, 100, 1, 0, 102);
                if(readWordInfo != null){
                    testList.add(readWordInfo);
                    smartTestList = testHelper.buildSmartTestList(testList);
                    totalScore = dataRepository.getTotalScore();
                }
                break;
            case 1003:
                TestInfo spellWordInfo = dataRepository.buildSpellWordInfoFromCiHui(workId, ciHuiDetail, 100, 1, 0, 103);
                if(spellWordInfo != null){
                    testList.add(spellWordInfo);
                    smartTestList = testHelper.buildSmartTestList(testList);
                    totalScore = dataRepository.getTotalScore();
                }
                break;
            case 1004:
                // Mode 1004 builds four tests worth 25 each; addGroupTests adds to totalScore
                // itself, so no assignment follows here.
                addGroupTests(workId, ciHuiDetail, 25, 0, 0);
                smartTestList = testHelper.buildSmartTestList(testList);
                break;
            case 1005:
                testList = dataRepository.buildEnhancedTests(workId,ciHuiDetail,testType);
                smartTestList = testHelper.buildSmartTestList(testList);
                totalScore = dataRepository.getTotalScore();
                break;
            case 13: {
                // 学语法
                List<TestInfo> testInfoList = dataRepository.buildPracticeOrder(practiceTests).getTestList();
                testList = testInfoList;
                smartTestList = testHelper.buildSmartTestList(testList);
                totalScore = dataRepository.getTotalScore();
            }
            break;
        }
        // 是否有跟读的测试项表示
        boolean isIntoRequestPermission = testHelper.hasSpokenItems(testList, testType);
        view.setReady(isIntoRequestPermission);
    }


    /**
     * Setting lastTestReached before the save makes the resulting onAnswersReady upload the
     * session.
     */
    private void saveAndFinish() {
        view.showLoading(true);
        lastTestReached = true;
        saveCurrentTest();
    }

    /**
     * Adds listen, speak, read and spell tests in that order, skipping any that come back null.
     * Item orders are type+1 to type+4 and audio indexes are audioEach to audioEach+3, so (25, 0,
     * 0) gives orders 1 to 4 and audio 0 to 3. After each added test, the store's current total is
     * added to totalScore.
     */
    private void addGroupTests(String ciId, CiHuiDetailBean ciHui, float wordScore, int type, int audioEach){
        TestInfo listenInfo = dataRepository.buildListenWordInfoFromCiHui(ciId, ciHui, wordScore, type + 1, audioEach);
        if(listenInfo != null){
            testList.add(listenInfo);
            totalScore += dataRepository.getTotalScore();
        }

        TestInfo speakWordInfo = dataRepository.buildSpeakWordInfoFromCiHui(ciId, ciHui, wordScore, type + 2, audioEach + 1, 101);
        if(speakWordInfo != null){
            testList.add(speakWordInfo);
            totalScore += dataRepository.getTotalScore();
        }

        TestInfo readWordInfo = dataRepository.buildReadWordInfoFromCiHui(ciId, ciHui, wordScore, type + 3, audioEach + 2, 102);
        if(readWordInfo != null){
            testList.add(readWordInfo);
            totalScore += dataRepository.getTotalScore();
        }

        TestInfo spellWordInfo = dataRepository.buildSpellWordInfoFromCiHui(ciId, ciHui, wordScore, type + 4, audioEach + 3, 103);
        if(spellWordInfo != null){
            testList.add(spellWordInfo);
            totalScore += dataRepository.getTotalScore();
        }
    }

    /**
     * testList is replaced only when the store returns a list; otherwise it stays empty and start
     * closes the page.
     */
    private void setWordTests(ArrayList<PracticeTestsBean.InfoBean.TestsBean.WordDataBean> wordDataList, float wordPerformance) {
        List<TestInfo> listTest = dataRepository.buildWordTests(wordDataList, wordPerformance);
        if (listTest != null) {
            testList = listTest;
            totalScore += dataRepository.getTotalScore();
        }
    }


    /**
     * Indexes past the end of testList are ignored. The question type comes from the test's type
     * id, its sub type and the mode, and the same type is later used for answers and playback.
     */
    private void loadTest(int pageIndex) {
        this.testIndex = pageIndex;
        if (testList.size() > testIndex) {
            TestInfo test = testList.get(this.testIndex);
            int partId = test.getSubType();
            int metaId = test.getTypeId();

            currentType = testHelper.getQuestionType(metaId, partId, testType);
            String html = questionUtils.getHtml(test, currentType, false);
            // 切换试题
            // 更新标题
            updateTitle(testList.get(this.testIndex).getFirstIndex() + questionIndex);
            // 最后一套题
            if (testIndex == testList.size() - 1 && questionIndex == test.getQsNum() - 1) {
                view.setSubmitText("提交");
            } else {
                view.setSubmitText("下一题");
            }

            if (!TextUtils.isEmpty(html)) {
                // 需要加载的资源路径
                String filepath = testHelper.getHtmlPath(5242880);
                if (TextUtils.isEmpty(filepath)) {
                    ((Activity)context).finish();
                }
                // The page is always written to txthtml.html under the cache path before the
                // WebView is pointed at it; once loaded, onPageLoaded runs.
                testHelper.writeTextFile(html, filepath, "txthtml.html");
                testHelper.setupWebView(webView, filepath);
            } else {
                Toast.makeText(context, "生成的网页为空", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 保存当前测试结果
    private void saveCurrentTest() {
        // 获取当前测试项
        lastTestIndex = testIndex;
        TestInfo test = testList.get(this.lastTestIndex);
        questionUtils.fetchCurrentAnswer(currentType, test, lastTestReached);
        questionUtils.stopPlayback(currentType);
        testHelper.clearDisplayText(test);
    }

    /**
     * Does nothing while a countdown is pending. Mode 1 offers a save prompt; other modes only
     * warn that leaving discards the data.
     */
    private void showExitDialog() {
        if (!paused) {
            questionUtils.stopPlayback(currentType);
            if (testType == 1) {
                if (testHelper.isAllTested(smartTestList)) {
                    showDialog("是否保存本次练习记录？", "不保存", "保存");
                } else {
                    showDialog("还有题目没有完成，继续练习请按\n返回按钮，结束练习请按结束按钮", "返回", "结束");
                }
            } else {
                if (testHelper.isAllTested(smartTestList)) {
                    showDialog("如果退出则本次练习数据将\n不会被保存，您确定要退出吗？", "返回", "退出");
                } else {
                    showDialog("还有题目没有完成，继续练习请按\n返回按钮，结束练习请按退出按钮", "返回", "退出");
                }
            }
            confirmDialog.show();
        }
    }

    private void showDialog(String message, String textPrev, String textNext) {
        // The existing dialog is reused only if the message and both button texts all match;
        // otherwise a new one is built. Listeners are reattached on every call.
        if (confirmDialog == null || !confirmDialog.getMessage().equals(message)
                || !confirmDialog.getFirstButtonText().equals(textPrev) || !confirmDialog.getSecondButtonText().equals(textNext)) {
            confirmDialog = new ConfirmPopup(context);
            confirmDialog.setMessage(message);
            confirmDialog.setFirstButtonText(textPrev);
            confirmDialog.setSecondButtonText(textNext);
            confirmDialog.build();
        }
        // In mode 1, the save prompt's 不保存 button closes the page without uploading; for every
        // other dialog this listener does nothing.
        confirmDialog.setFirstListener(new ActionCallback() {
            @Override
            public void onTrigger() {
                // 只有在单词听写的情况下才有这个触发
                if (testType == 1) {
                    if (confirmDialog.getMessage().equals("是否保存本次练习记录？") && confirmDialog.getFirstButtonText().equals("不保存")
                            && confirmDialog.getSecondButtonText().equals("保存")) {
                        ((Activity)context).finish();
                    }
                }

            }
        });
        confirmDialog.setSecondListener(new ActionCallback() {
            @Override
            public void onTrigger() {
                // The action is chosen by the message text, so the strings here must match those
                // passed to showDialog exactly. In mode 1, the unfinished warning leads to the
                // save prompt, and the save prompt leads to saveAndFinish.
                String value = confirmDialog.getMessage();
                if (testType == 1) {
                    if (value.equals("还有题目没有完成，继续练习请按\n返回按钮，结束练习请按结束按钮")) {
                        confirmDialog.dismiss();
                        showDialog("是否保存本次练习记录？", "不保存", "保存");
                        confirmDialog.show();
                    } else if (value.equals("是否保存本次练习记录？")) {
                        saveAndFinish();
                    }
                }
                // The exit warnings for the other modes close the page without saving.
                if (value.equals("如果退出则本次练习数据将\n不会被保存，您确定要退出吗？")
                        || value.equals("还有题目没有完成，继续练习请按\n返回按钮，结束练习请按退出按钮") || value.equals("您确定退出结果展示界面吗？")) {
                        ((Activity)context).finish();

                }
                // 已经全部完成
                else if (value.equals("题目已全部完成，继续练习请按\n返回按钮，结束练习并保存请按确定按钮！") ||
                        value.equals("还有题目没有完成，继续练习请按\n返回按钮，结束练习并保存请按确定按钮！")) {
                    saveAndFinish();
                }
            }


        });

    }

    /**
     * 保存成功后进入结果界面或显示提示
     */
    private void gotoResult() {
        // Mode 1 opens WordResultActivity with the record id, the tests and the flags; modes 1000
        // to 1003 just close. Every other mode shows an encouragement tip and schedules a
        // countdown, which is 3 seconds when stage is 3.
        switch (testType) {
            case 1:
                // 进入单词听写结果界面
                Intent intent = new Intent(context, WordResultActivity.class);
                intent.putExtra("practiceLocalId", localPracticeId);
                intent.putExtra("testList", (Serializable) testList);
                intent.putExtra("workId", (Serializable) workId);
                intent.putExtra("isSubmit", isSubmit);
                intent.putExtra("isEnd", isEnd);
                intent.putExtra("PracticeTestsBeanWordData", wordDataList);
                context.startActivity(intent);
                ((Activity) context).finish();
                break;
            case 1000:
            case 1001:
            case 1002:
            case 1003:
                ((Activity) context).finish();
                break;
            default:
                String text = testHelper.getEncouragement(testList, testType);
                view.showTipDialog(text);
                view.setTipVisible(true);
                scheduleCountdown();
        }
    }

    /**
     * The argument is inverted: false disables input and sets paused while a countdown is pending,
     * and true re-enables both when countdownTask runs.
     */
    private void setLoading(boolean loading) {
        paused = !loading;
        // 设置当前的窗体可输入状态
        view.setInputEnabled(loading);
    }


    /**
     * 切换题目
     *
     * @param option
     */
    private void switchQuestion(int option) {
        // option -2 means the last sub-question is done; option 0 or more picks a sub-question.
        // For -2, stage becomes 1 when another test follows and 2 when it is the last test, while
        // special part types always use stage -1 starting from sub-question 0.
        int partId = testList.get(this.testIndex).getSubType();

        if (option == -2) {
            // 进入下一套题或 结果页面
            if (this.testIndex + 1 < testList.size()) {
                if (isSpecialType(partId)) {
                    stage = -1;
                    questionIndex = 0;
                    refreshQuestionView();
                    questionUtils.showAnswerResult(currentType, null, questionIndex);
                } else {
                    stage = 1;
                    questionUtils.showAnswerResult(currentType, null, questionIndex);
                }
                scheduleCountdown();
            } else {
                if (isSpecialType(partId)) {
                    stage = -1;
                    questionIndex = 0;
                    refreshQuestionView();
                    questionUtils.showAnswerResult(currentType, null, questionIndex);
                } else {
                    lastTestReached = true;
                    stage = 2;
                    questionUtils.showAnswerResult(currentType, null, questionIndex);
                }
                scheduleCountdown();
            }
            setLoading(false);
        } else if (option >= 0) {
            // 特殊题型
            if (isSpecialType(partId)) {
                // Special part types only move the index, with no answer result or countdown. The
                // next button redraws the sub-question, while the picker only changes the title.
                if (option != questionIndex) {
                    questionIndex = option;
                    switch (operationType) {
                        case 0:
                            refreshQuestionView();
                            break;
                        case 1:
                            updateTitle(testList.get(this.testIndex).getFirstIndex() + option);
                    }
                }
            } else {
                // Other part types show the answer result of the chosen sub-question first; 500 ms
                // later countdownTask with stage 0 draws it.
                questionIndex = option;
                stage = 0;
                questionUtils.showAnswerResult(currentType, null, questionIndex);
                scheduleCountdown();
                setLoading(false);
            }
        }
    }

    private void switchQuestionAsync(final int oldIndex) {
        // Observes on the main thread, so switchQuestion runs there whichever thread called this.
        Observable.just(oldIndex).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer index) {
                switchQuestion(index);
            }
        });
    }

    /**
     * The total is the size of smartTestList, so question 7 of 20 in grammar mode reads 学语法
     * (7/20); modes other than 9 and 13 use the test's own type text.
     */
    private void updateTitle(int titleIndex) {
        String header;
        if (testType == 9) {
            header = "背课文 (" + titleIndex + "/" + smartTestList.size() + ")";
        }else if (testType == 13) {
            header = "学语法 (" + titleIndex + "/" + smartTestList.size() + ")";
        } else {
            header = testList.get(this.testIndex).getTypeText() + " (" + titleIndex + "/" + smartTestList.size() + ")";
        }
        view.setTitleText(header);
    }

}
