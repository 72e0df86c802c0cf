/*
 * Drives the result screen shown after a homework, practice or exam. start reads two bundles from
 * the launching Intent, and initBundleParams sets the display switches from the mode and the
 * homework config. It then either rebuilds a submitted record (loadFromPractice builds the
 * question order, then loadPracticeRecord fetches the server records and fills in the answers) or
 * takes ready lists from the bundle (loadFromBundle). On success both paths reach showResultView,
 * which totals the scores, shows the summary panel with a grouped adapter and renders the first
 * question into the shared WebView through a written HTML file. Navigation keeps the question
 * index, the sub-question index and the local type index in step across showQuestion,
 * nextQuestion, previousQuestion and list clicks. The static start methods write the Intent extras
 * that a new instance later reads back, so their keys must match.
 */
package com.brivetro.PupilClient.test.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.brivetro.PupilClient.adapter.SmartTestGroupAdapter;
import com.brivetro.PupilClient.request.params.PracticeRequestParams;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.CompositionStatusBean;
import com.brivetro.PupilClient.entity.ListViewInfo;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.SmartTestInfo;
import com.brivetro.PupilClient.entity.TestInfo;
import com.brivetro.PupilClient.entity.TestOrderInfo;
import com.brivetro.PupilClient.entity.TestResultInfo;
import com.brivetro.PupilClient.entity.TestsRecordByPracticeidsBean;
import com.brivetro.PupilClient.progress.PracticeProgressStore;
import com.brivetro.PupilClient.remote.base.BaseObserver;
import com.brivetro.PupilClient.remote.base.RetrofitClient;
import com.brivetro.PupilClient.remote.base.RxSchedulers;
import com.brivetro.PupilClient.test.cardtest.CardTestLauncher;
import com.brivetro.PupilClient.utils.HomeworkConfigParser;
import com.brivetro.PupilClient.utils.PracticeDataHelper;
import com.brivetro.PupilClient.utils.QuestionUtils;
import com.brivetro.PupilClient.utils.SpokenExerciseController;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.ConfirmPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Presenter for ResultView: it registers itself with the view, takes navigation and submit calls
 * as QuestionNavigator, and receives page events from QuestionUtils as its listener.
 */
public class TestResultPresenter implements QuestionNavigator, QuestionUtils.QuestionListener {

    private Context context; // 上下文对象
    private ResultView resultView;// 抽象的题目试图接口
    // 数据的传递
    private Bundle testBundle; // 有试卷基础信息
    private Bundle resultBundle;// 结果界面必要信息
    private PracticeTestsBean practiceTestsBean;//结果展示传递的试卷数据

    private String bigTitle; // 试卷名
    private String timeStr; // xxx分xx秒
    private List<ListViewInfo> listItems; // listView的数据集合
    private List<TestInfo> testList; // 试题数据集合
    private List<SmartTestInfo> smartTestList; // 小题数据集合

    /**
     * Overwritten in several places: from resultBundle, from the local record, and summed again
     * from listItems in showResultView and showResultScore.
     */
    private float totalScore; // 总分
    /**
     * Full score of the paper; when it equals exactly 100, the summary line leaves out the
     * percentage form.
     */
    private float aScore; // 满分

    // 持有权限开关
    private boolean isCanShowScore = true;// 查看结果权限
    /**
     * Starts true and changes only in read mode with hwModel 2. start passes it to QuestionUtils
     * before initBundleParams runs, so that constructor receives the initial value.
     */
    private boolean isScoreDisplay = true;
    /**
     * Set only when workId is non-null, from homeworkChecker.isYancheng(config); start passes it
     * to QuestionUtils before that happens.
     */
    private boolean hasCorrection;
    /**
     * Set only when workId is non-null, from homeworkChecker.isNoImg(config).
     */
    private boolean hasEssay;
    /**
     * Whole-paper scoring flag passed to buildHtml. In read mode it comes from the practice bean's
     * config; in mode 3 it comes from the paper id.
     */
    private boolean configFlag;
    /**
     * Both handles come from the application singleton when the presenter is built. paperDb is
     * read only for the paper name and recordDb only for the local record.
     */
    private SQLiteDatabase paperDb = MyApplication.getInstance().getDatabase();//试卷数据库
    private SQLiteDatabase recordDb = MyApplication.getInstance().getWritableDatabase();// 考试记录数据库

    // 结果展示适配器
    private SmartTestGroupAdapter resultAdapter;
    /**
     * Stays MAX_VALUE unless hwModel is 2. onSubmit passes it with practiceTimes to
     * isRecordPending and showUsageDialog.
     */
    private int canPracticeTimes = Integer.MAX_VALUE;
    private String practiceRecordLocalId;
    private String config;

    private SpokenExerciseController eventHandler;
    private QuestionUtils questionUtils;
    // 资源管家
    private PracticeDataHelper resultPageHelper; // 资源管家帮助类
    private PracticeProgressStore testSessionRepository; // 答案临时保存库
    //test mode
    private int practiceOrRecord; // 模式：0练习；1记录

    /**
     * Read from testBundle in start, giving -1 when absent. The start methods here use 1 (work),
     * 105 (practice) and 3 (exam); modes 2, 16, 17 and 50 only read extra keys in
     * initBundleParams.
     */
    private int testMode; // 练习模式
    /**
     * Created in the read-mode branch of initBundleParams, which is also the only place workId is
     * assigned, so it exists whenever the workId check needs it.
     */
    private HomeworkConfigParser homeworkChecker;

    private boolean isWritten; // 写字类型作业
    /**
     * Set in read mode only: 0 when the work is not written, 1 when written and isSelfCorrectById
     * is true, and 2 when written and it is false. A value of 0 makes showResultScore skip its
     * read-mode branch.
     */
    private int writtenStatus = 0; // 写字作业批阅状态 0 无判断， 1 待教师批阅， 2 自行申请批阅
    private String workId;

    /**
     * Reused across showExitDialog calls while its message and both button texts stay the same;
     * otherwise it is replaced by a new popup.
     */
    private ConfirmPopup exitDialog;


    /** 记录当前试题集合数据索引 */
    private int currentQuestionIndex;

    /** 记录当前小题索引 */
    private int currentSubIndex;

    /** 题目类型索引 */
    private int currentTestIndex;

    /**
     * All six show switches start true and are replaced together by isScoreDisplay in read mode.
     */
    private boolean showAnswer = true;

    private boolean showIndex = true;

    private boolean showFullScore = true;

    private boolean showSubScore = true;

    private boolean showTotalScore = true;

    /**
     * Gates only the score line in showResultScore; the other switches go to buildHtml, or to the
     * adapter in the case of showTotalScore.
     */
    private boolean showScoreSummary = true;
    /**
     * Parsed from the PaperId string in mode 3 and used by loadTestOrder and loadLocalRecord.
     * Integer.parseInt throws on null or non-numeric text.
     */
    private int paperId;
    //判重标志位
    private boolean finishing;//关闭
    //作业模式
    private int hwModel;

    /**
     * Stays 999 unless hwModel is 2; in that case it takes resultBundle's practiceTimes, or -1
     * when that key is absent.
     */
    private int practiceTimes = 999;//已完成的做题次数

    /**
     * Reads no bundle data yet; that waits for start, which needs the Activity's Intent.
     */
    public TestResultPresenter(Context context, ResultView resultView,
                               WebView webView) {
        this.context = context;
        this.resultView = resultView;
        this.webView = webView;
        // The view gets this presenter at construction, so its callbacks can reach navigation
        // methods before start has run.
        this.resultView.setPresenter(this);
    }


    /** 加载单个试题 */
    private void showQuestion(int index) {
        // Set before the range check, so an out-of-range index still changes currentQuestionIndex
        // while showing nothing.
        this.currentQuestionIndex = index;


        if (testList.size() > currentQuestionIndex) {
            TestInfo ti = testList.get(currentQuestionIndex);


            // 转换questionBean对应的本地题型索引
            currentTestIndex = resultPageHelper.getQuestionType(ti.getTypeId(), ti.getSubType(), testMode);

            // 设置答案结果
            recordTestInfo(ti);

            // Uses currentSubIndex as the caller left it: 0 when moving forward, the last part
            // when moving back, or the clicked part from the list.
            resultPageHelper.setViewVisible(resultView.getPanel(0), currentQuestionIndex,
                    currentSubIndex);

            //加载试题webView内容
            String html = questionUtils.buildHtml(ti, currentTestIndex, showAnswer, showIndex, showFullScore,
                    showSubScore, showTotalScore, configFlag);

            // 更新题型和答题进度
            showProgress(testList.get(currentQuestionIndex).getFirstIndex()
                    + currentSubIndex);

            // Each question overwrites the same txthtml.html in the helper's directory, and the
            // WebView is pointed at that directory, so the page holds one question at a time.
            if (!TextUtils.isEmpty(html)) {
                String dir = resultPageHelper.getHtmlPath(5242880L);
                if (TextUtils.isEmpty(dir)) {
                    ((Activity) context).finish();
                }
                String fileName = "txthtml.html";
                resultPageHelper.writeTextFile(html, dir, fileName);
                resultPageHelper.setupWebView(webView, dir);
            } else {
                Toast.makeText(context, "生成的网页为空", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** 隐藏单个试题 */
    private void hideQuestion() {
        // Only stops playback for the current type index; the WebView keeps its page until the
        // next showQuestion rewrites the file.
        questionUtils.stopPlayback(currentTestIndex);
    }

    /**
     * Assigned in the constructor and given to QuestionUtils in start, so both render into the
     * same view.
     */
    private WebView webView;// 公用webView


    /**
     * Mutates both bundles in place: testMode is reset to 0 and the current mode is kept as
     * lastMode. Both bundles go to the card-test page and then this screen closes.
     */
    private void exitToCardTest() {
        hideQuestion();
        testBundle.putInt("testMode", 0);
        resultBundle.putInt("lastMode", testMode);
        CardTestLauncher.startResultPage(context, testBundle, resultBundle);
        ((Activity) context).finish();
    }

    /**
     * 从考试流水中获取考试记录
     */
    private void loadPracticeRecord() {
        // The request carries this single practice record id.
        String testId = resultBundle.getString("practiceRecordId");


        PracticeRequestParams params = new PracticeRequestParams();


        // On success the records are grouped by test id and written into the question lists, and
        // only then is the result view built.
        RetrofitClient.getApiService()
                .getTestsRecordByPracticeids(params.buildPracticeIdsParams(new String[]{testId}))
                .compose(RxSchedulers.applySchedulers(context)).subscribe(new BaseObserver<TestsRecordByPracticeidsBean>() {
            @Override
            protected void onStart(io.reactivex.disposables.Disposable d) {

            }

            @Override
            protected void onFailure(String error) {
                // Any failure closes the screen; a toast appears only when the message is
                // non-empty.
                if (!TextUtils.isEmpty(error))
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                ((Activity) context).finish();
            }

            @Override
            protected void onSuccess(TestsRecordByPracticeidsBean data) {
                Map<String, List<Map<String, Object>>> records;
                records = resultPageHelper.groupRecordsByTestId(data);
                // Fills results into smartTestList and testList in place, and showResultView then
                // scores from them.
                resultPageHelper.fillResultsFromRecords(smartTestList, testList, records);
                showResultView();
            }
        });
    }

    /**
     * 如果是考场试卷和试卷列表显示试卷信息
     */
    private void applyPaperTitle() {
        // These keys are put by startWorkResult, and absent keys read as null or 0. The totalScore
        // set here replaces the one computed while loading the order; an absent aScore keeps it.
        bigTitle = (String) testBundle.get("title");
        // Read under the key "aScore"; loadFromBundle reads "ascore" instead, and the two paths
        // must keep their own spelling.
        aScore = resultBundle.getFloat("aScore", aScore);
        config = testBundle.getString("config");
        int durationTime = resultBundle.getInt("durationTime");
        // startPracticeResultWithType puts no "score" key, so in mode 105 this is 0 until
        // showResultView sums the parts.
        totalScore = resultBundle.getFloat("score");

        if (bigTitle != null) {
            // Keeps the text before the last hyphen, e.g. "Unit 3-Test-A" becomes "Unit 3-Test".
            if (bigTitle.contains("-")) {
                bigTitle = bigTitle.substring(0, bigTitle.lastIndexOf("-"));
            }
            // Needs smartTestList already built, so loadFromPractice calls this after the order is
            // loaded.
            bigTitle += "（共计" + smartTestList.size() + "小题，总分" + aScore
                    + "分）";
        }

        // 界面显示总用时
        int mins, secs;
        // Integer division already truncates, e.g. 125 seconds gives 2 minutes and 5 seconds.
        mins = (int) Math.floor(durationTime / 60);
        secs = durationTime - mins * 60;
        timeStr = "总用时：" + mins + "分" + secs + "秒";
    }

    /**
     * Hands the question to the progress store's fillIfValid in every mode except 1 and 3.
     */
    private void recordTestInfo(TestInfo ti) {
        // 开启做题答案检查更新
        if (testMode != 1 && testMode != 3) {
            testSessionRepository.fillIfValid(ti, testMode);
        }
    }

    /**
     * 本地记录信息显示
     */
    private void loadLocalRecord(String localId) {
        // Each matching row overwrites the fields, so the last row wins. With no rows, scores and
        // timeStr keep their earlier values.
        String sql = "select distinct duration_time,score,ascore,config from ts_practice_record where localid = ?";
        Cursor c = recordDb.rawQuery(sql, new String[]{localId});
        while (c.moveToNext()) {
            int durationTime = c.getInt(0);
            totalScore = c.getFloat(1);
            aScore = c.getFloat(2);
            config = c.getString(3);

            // 界面显示总用时
            int mims, secs;
            mims = (int) Math.floor(durationTime / 60);
            secs = durationTime - mims * 60;
            timeStr = "总用时：" + mims + "分" + secs + "秒";
        }
        c.close();
        // paperId was parsed in initBundleParams; loadFromPractice reaches this only in mode 3.
        String paperNameSql = "select distinct PaperName from ts_paper_info where PaperId = " + paperId;
        Cursor paperCursor = paperDb.rawQuery(paperNameSql, null);
        // The last row wins; with no row, bigTitle keeps its earlier value.
        while (paperCursor.moveToNext()) {
            bigTitle = paperCursor.getString(0);
        }
        paperCursor.close();
        // Falls back to a fixed title when no paper name was found, then trims at the last hyphen
        // the same way applyPaperTitle does.
        if (!TextUtils.isEmpty(bigTitle)) {
            if (bigTitle.contains("-")) {
                bigTitle = bigTitle.substring(0, bigTitle.lastIndexOf("-"));
            }
        } else {
            bigTitle = "考场试卷";
        }
        bigTitle += "（共计" + smartTestList.size() + "小题，总分" + aScore
                + "分）";
    }

    /**
     * 试卷批改模式信息调整
     */
    private void initBundleParams() {
        // May be null; loadTestOrder and the mode 3 branch of loadFromPractice choose their source
        // by checking it.
        practiceTestsBean = (PracticeTestsBean) testBundle.getSerializable("practiceTestsBean");

        // The read-mode branch sets the homework parameters and display switches; the other branch
        // reads keys specific to the mode.
        if (resultPageHelper.isReadMode(testMode)) {
            workId = testBundle.getString("workId");
            testBundle.getBoolean("isWeiKeWork", false);
            testBundle.getBoolean("isSelfCorrect", false);
            hwModel = testBundle.getInt("hwModel", 1);
            // Only hwModel 2 reads the practice limit, the score visibility and practiceTimes;
            // other models keep the field defaults.
            if (hwModel == 2) {
                canPracticeTimes = testBundle.getInt("canPracticeTimes", Integer.MAX_VALUE);
                isScoreDisplay = testBundle.getBoolean("isScoreDisplay", true);
                practiceTimes = resultBundle.getInt("practiceTimes", -1);
            }
            // 如果不能显示成绩则不显示每一题的得分
            showAnswer = isScoreDisplay; //标准答案及小题得分 显示开关
            showIndex = true;           // 小题序号
            showFullScore = isScoreDisplay; //小题满分值
            showSubScore = isScoreDisplay; //小题得分
            showTotalScore = isScoreDisplay; //小题总分
            showScoreSummary = isScoreDisplay;
            if (practiceTestsBean != null) {  //设置整卷计分配置
                PracticeTestsBean.InfoBean.TestsBean.ConfigBean configBean = null;
                // A failure anywhere in the getter chain leaves configBean null, and that null is
                // passed on to isWholeScore.
                try {
                    configBean = practiceTestsBean.getInfo().getTests().getConfig();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                configFlag = resultPageHelper.isWholeScore(configBean, 0);
            }

            if (homeworkChecker == null)
                homeworkChecker = new HomeworkConfigParser(context);

            // Stays 0 when the config chain cannot be read, which counts the work as not written.
            int isWritten_conf = 0;
            try {
                isWritten_conf = practiceTestsBean.getInfo().getTests().getConfig().getIsWritten();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isWritten_conf == 1) isWritten = true;
            boolean isSelfCorrectById = homeworkChecker.isSelfCorrectById(workId);
            // E.g. written with isSelfCorrectById true gives writtenStatus 1, written with it
            // false gives 2, and not written gives 0.
            if (!isWritten) {
                writtenStatus = 0;
            } else {
                if (isSelfCorrectById) {
                    writtenStatus = 1;
                } else {
                    writtenStatus = 2;
                }
            }
        } else {
            if (testMode == 3) {
                String ps = testBundle.getString("PaperId");
                // Mode 3 comes from startExamResult, which puts PaperId as a string.
                paperId = Integer.parseInt(ps);
                configFlag = resultPageHelper.isWholeScoreFromConfig("" + paperId, testMode, 0);
            } else if (testMode == 2
                    || testMode == 17) {
                testBundle.getString("typeId");
            } else if (testMode == 16) {
                testBundle.getString("knowledgeId");
                testBundle.getBoolean("isFromResult",
                        false);
            } else if (testMode == 50) {
                testBundle.getString("knowledgeId");
                testBundle.getInt("weiKeId", 0);
            }
        }

        // workId is non-null only after the read-mode branch, which also created homeworkChecker.
        if (workId != null) {
            if (homeworkChecker.isYancheng(config)) {
                hasCorrection = true;
            } else {
                hasCorrection = false;
            }

            if (homeworkChecker.isNoImg(config)) {
                hasEssay = true;
            } else {
                hasEssay = false;
            }
        }

        // 判断是请求解答试卷数据还是请求交卷后的练习流水
        practiceOrRecord = resultBundle.getInt("practiceOrRecord", -1);
        CompositionStatusBean compositionStatusBean
                = (CompositionStatusBean) resultBundle.getSerializable("compositionStatusBean");

        // The three start methods that carry a record id put 1 here. launchResultWithTestBundle
        // puts 0, and an absent key reads as -1; both of those go to loadFromBundle.
        if (practiceOrRecord == 1) {
            // 交卷流水数据
            loadFromPractice();
        } else {
            //result界面
            loadFromBundle();
        }
    }

    /**
     * 根据传过来的试卷数据获取试题
     */
    private void loadTestOrderLocal() {
        // Returns without building when there is no directory; the empty lists from
        // loadFromPractice then lead to the no-data finish.
        String dir = resultPageHelper.getHtmlPath(5242880L);
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        isCanShowScore = resultBundle.getBoolean("isCanShowScore", true);

        // Mode 1 builds the order through the progress store, and other callers (mode 105) build
        // it through the helper. The full score comes from whichever one built the order.
        if (testMode == 1) {
            TestOrderInfo practiceOrder = testSessionRepository.buildPracticeOrder(
                    practiceTestsBean);
            // A null order leaves the lists as they were, which are empty when called from
            // loadFromPractice.
            if (practiceOrder != null) {
                testList = practiceOrder.getTestList();
                smartTestList = practiceOrder.getSmartTestList();
                listItems = practiceOrder.getMlistList();
                aScore = testSessionRepository.getTotalScore();
            }
        } else {
            TestOrderInfo tio = resultPageHelper.buildPracticeOrder(practiceTestsBean);

            if (tio != null) {
                testList = tio.getTestList();
                smartTestList = tio.getSmartTestList();
                listItems = tio.getMlistList();
                aScore = resultPageHelper.getTotalScore();
            }
        }
    }

    /**
     * 将实体类信息转换成适配器数据
     */
    private void loadTestOrder() {
        // With a bean, the order is built from it; without one, the stored paper is loaded by
        // paperId instead.
        if (practiceTestsBean != null) {
            TestOrderInfo tio = testSessionRepository.buildPracticeOrder(practiceTestsBean);

            if (tio != null) {
                testList = tio.getTestList();
                smartTestList = tio.getSmartTestList();
                listItems = tio.getMlistList();
                aScore = testSessionRepository.getTotalScore();
            }
        } else {

            String dir = resultPageHelper.getHtmlPath(5242880L);
            if (TextUtils.isEmpty(dir)) {
                return;
            }
            // The paper id is turned into a string, and an empty string is passed as the third
            // argument.
            TestOrderInfo testO = testSessionRepository.loadPaperOrder(
                    "" + paperId, dir, "");
            testList = testO.getTestList();
            smartTestList = testO.getSmartTestList();
            listItems = testO.getMlistList();
            aScore = testSessionRepository.getTotalScore();
        }
    }


    /**
     * 加载试卷信息
     */
    private void loadFromBundle() {
        // Reads the keys that launchResultWithTestBundle and putResultBundle write, including
        // "ascore" in lower case.
        bigTitle = resultBundle.getString("bigTitle");
        timeStr = resultBundle.getString("timeStr");
        totalScore = resultBundle.getFloat("totalScore", 0.f);
        aScore = resultBundle.getFloat("ascore", 0.f);
        listItems = (List<ListViewInfo>) resultBundle.getSerializable("lists");
        testList = (ArrayList<TestInfo>) resultBundle
                .getSerializable("testList");
        smartTestList = (ArrayList<SmartTestInfo>) resultBundle
                .getSerializable("smartTestList");
        practiceRecordLocalId = resultBundle.getString("practiceRecordLocalId");
        // With this false, a read-mode result whose writtenStatus is 1 or 2 shows a status message
        // instead of a score.
        isCanShowScore = false;

        showResultView();
    }

    /**
     * 退出对话框
     *
     * @param msg       提示内容
     * @param firstBtn  第一个按钮文字
     * @param secondBtn 第二个按钮文字
     */
    private void showExitDialog(String msg, String firstBtn, String secondBtn) {
        // A new popup is built and shown only when none exists or any of the three texts differ.
        // confirmExit calls show again afterwards, so a reused popup is shown as well.
        if (exitDialog == null || !exitDialog.getMessage().equals(msg)
                || !exitDialog.getFirstButtonText().equals(firstBtn)
                || !exitDialog.getSecondButtonText().equals(secondBtn)) {
            exitDialog = new ConfirmPopup(context);
            exitDialog.setMessage(msg);
            exitDialog.setFirstButtonText(firstBtn);
            exitDialog.setSecondButtonText(secondBtn);
            exitDialog.build();
            exitDialog.show();
        }
        // Listeners are attached again on each call; the first button does nothing.
        exitDialog
                .setFirstListener(new ActionCallback() {
                    @Override
                    public void onTrigger() {
                    }
                });
        exitDialog
                .setSecondListener(new ActionCallback() {
                    @Override
                    public void onTrigger() {
                        // The action is chosen by comparing the message with fixed strings, so
                        // callers must pass one of these exact texts for a button to act.
                        String text = exitDialog.getMessage();
                        if (text
                                .equals("如果退出则本次练习数据将\n不会被保存，您确定要退出吗？")
                                || text.equals("还有题目没有完成，继续练习请按\n返回按钮，结束练习请按退出按钮")
                                || text.equals("您确定退出结果展示界面吗？")) {

                            ((Activity) context).finish();
                        } else if (text
                                .equals("题目已全部完成，继续练习请按\n返回按钮，结束练习并保存请按确定按钮！")
                                || text.equals("还有题目没有完成，继续练习请按\n返回按钮，结束练习并保存请按确定按钮！")) {
                            // The save-style messages keep the screen open: they show loading, set
                            // finishing and stop playback.
                            resultView.showLoading(true);
                            finishing = true;
                            hideQuestion(); // 隐藏当前显示的题目内容
                        }
                    }
                });

    }


    /**
     * Rebuilds the result from a submitted record, stores the built data back into resultBundle,
     * and then fetches the record's answers from the server.
     */
    private void loadFromPractice() {

        // Starts from empty lists, so any mode other than 1, 3 or 105 builds nothing and falls
        // through to the no-data branch.
        listItems = new ArrayList<ListViewInfo>();
        testList = new ArrayList<TestInfo>();
        smartTestList = new ArrayList<SmartTestInfo>();


        String dir = resultPageHelper.getHtmlPath(5242880L);
        if (dir == null) {
            ((Activity) context).finish();
            return;
        }
        resultBundle.getString("practiceRecordId");
        practiceRecordLocalId = resultBundle.getString("practiceRecordLocalId");

        // Any exception while building sets testList to null, which takes the finish-and-toast
        // branch below.
        try {
            // Modes 1 and 105 take the title, time and scores from the bundles. Mode 3 does so
            // only when a practice bean was passed, and otherwise reads the local database record.
            if (testMode == 1) {
                loadTestOrderLocal();

                applyPaperTitle();
            } else if (testMode == 3) {
                loadTestOrder();
                if (practiceTestsBean != null) {
                    applyPaperTitle();
                } else {

                    loadLocalRecord(practiceRecordLocalId);
                }
            } else if (testMode == 105) {
                loadTestOrderLocal();
                applyPaperTitle();
            }
            // Writes under the same keys that loadFromBundle reads, with HomeworkType 0.
            putResultBundle(resultBundle, listItems, testList, smartTestList,
                    bigTitle, timeStr, totalScore, aScore, 0);
        } catch (Exception e) {
            testList = null;
        }
        // The server fetch runs only when at least one question was built.
        if (testList != null && testList.size() > 0) {
            loadPracticeRecord();// 获取该作业考试流水
        } else {
            ((Activity) context).finish();
            Toast.makeText(context, "数据库缺少数据，请使用网站查看该练习记录", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * 试题切换响应
     */
    private void onPageSwitch(int index) {
        // -1 means the previous question, -2 the next one, and 0 or more selects that sub-question
        // within the current question; other negative values are ignored.
        if (index == -1) { // 上一题
            if (currentQuestionIndex > 0) {
                // Going back lands on the last part of the previous question, e.g. a qsNum of 4
                // gives sub index 3.
                currentSubIndex = testList.get(currentQuestionIndex - 1).getQsNum() - 1;
                hideQuestion(); // 隐藏当前显示的题目内容
                showQuestion(--currentQuestionIndex); // 显示上一题
            }
        } else if (index == -2) { // 下一题
            // At the last part of the last question, "next" refreshes and shows the summary panel
            // instead of a page.
            if (currentQuestionIndex == testList.size() - 1
                    && currentSubIndex == testList.get(currentQuestionIndex).getQsNum() - 1) {
                hideQuestion(); // 隐藏当前显示的题目内容
                resultAdapter.notifyDataSetChanged();
                resultView.switchPanel(1);
            } else {
                // This guard keeps currentQuestionIndex inside the list when the current part is
                // not the last one.
                if (currentQuestionIndex < testList.size() - 1) {
                    currentSubIndex = 0;
                    hideQuestion(); // 隐藏当前显示的题目内容
                    showQuestion(++currentQuestionIndex); // 显示下一题
                }
            }
        } else if (index > -1) { // 跳转到指定小题
            currentSubIndex = index;
            resultPageHelper.setViewVisible(resultView.getPanel(0), currentQuestionIndex, index);
        }
    }

    /**
     * 转到结果展示页面
     */
    private void showResultView() {
        // Aggregates scores into listItems from the filled sub-question and question lists before
        // anything sums or shows them.
        testSessionRepository.aggregateListScores(listItems, smartTestList, testList, 1);
        // 记录结果（startExamResult、startPracticeResult）不带总分：由记录算出的各部分得分相加
        if (practiceOrRecord == 1 && !resultBundle.containsKey("score")) {
            totalScore = 0;
            for (ListViewInfo item : listItems) {
                totalScore += item.getScore();
            }
        }
        questionUtils.initKeyboards();
        resultView.showLoading(false);
        // Closes the screen when either list is null or empty.
        if (testList != null && testList.size() > 0 && smartTestList != null
                && smartTestList.size() > 0) {

            // showResultScore switches to panel 1 before the first question is rendered in panel
            // 0, so the summary is what appears first.
            showResultScore(); // 显示考试分数
            showQuestion(0); // 显示第一题
        } else {
            ((Activity) context).finish();
            Toast.makeText(context, "本版本缺少试题，暂不支持该功能，请前往网站或者PC端使用该功能！",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 响应试题切换
     */
    @Override
    public void onQuestionChanged(int index) {
        // Posting through the main-thread scheduler runs the switch on the UI thread whatever
        // thread reported it.
        postQuestionSwitch(index);
    }

    /**
     * 响应试题切换
     */
    private void postQuestionSwitch(int index) {
        Observable.just(index).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer index) {
                        onPageSwitch(index);
                    }
                });
    }


    /**
     * Writes the same keys as launchResultWithTestBundle, so a bundle filled here can be read back
     * by loadFromBundle.
     */
    private void putResultBundle(Bundle b, List<ListViewInfo> listItems,
                                 List<TestInfo> testList, List<SmartTestInfo> smartTestList,
                                 String bigTitle, String timeStr, float totalScore, float aScore,
                                 int HomeworkType) {
        b.putSerializable("lists", (Serializable) listItems);
        b.putSerializable("testList", (Serializable) testList);
        b.putSerializable("smartTestList", (Serializable) smartTestList);
        b.putString("bigTitle", bigTitle);
        b.putString("timeStr", timeStr);
        b.putFloat("totalScore", totalScore);
        b.putFloat("ascore", aScore);
        b.putInt("HomeworkType", HomeworkType);
    }

    /**
     * Starts the result screen with ready lists; practiceOrRecord 0 sends the new instance down
     * the loadFromBundle path.
     */
    public static void launchResultWithTestBundle(Context ctx, Bundle bld,
                                                  List<ListViewInfo> listItems, List<TestInfo> testList,
                                                  List<SmartTestInfo> smartTestList, String bigTitle,
                                                  String timeStr, float totalScore, float aScore, int HomeworkType, String practiceRecordLocalId,
                                                  int practiceTimes) {
        Intent intent = new Intent(ctx, ResultActivity.class);

        Bundle resultExtras = new Bundle();
        resultExtras.putSerializable("lists", (Serializable) listItems);
        resultExtras.putSerializable("testList", (Serializable) testList);
        resultExtras.putSerializable("smartTestList", (Serializable) smartTestList);
        resultExtras.putString("bigTitle", bigTitle);
        resultExtras.putString("timeStr", timeStr);
        resultExtras.putFloat("totalScore", totalScore);
        resultExtras.putFloat("ascore", aScore);
        resultExtras.putInt("HomeworkType", HomeworkType);
        resultExtras.putString("practiceRecordLocalId", practiceRecordLocalId);
        resultExtras.putSerializable("compositionStatusBean", null);
        resultExtras.putInt("practiceOrRecord", 0);
        resultExtras.putInt("practiceTimes", practiceTimes);  //已完成的做题次数
        intent.putExtra("testBundle", bld);
        intent.putExtra("resultBundle", resultExtras);

        ctx.startActivity(intent);
    }

    /**
     * 更新答题进度和题型
     */
    private void showProgress(int paperIndex) {

        // Shows the type text plus the position among all sub-questions; e.g. firstIndex 5 plus
        // sub index 2 with 20 sub-questions gives " (7/20)" after the text.
        String text = testList.get(currentQuestionIndex).getTypeText();
        if (text == null) {
            text = "";
        }
        text += " (" + paperIndex + "/" + smartTestList.size() + ")";
        resultView.showMessage(text);
    }

    /**
     * 显示本次做题总分
     */
    private void showResultScore() {
        resultView.switchPanel(1);
        // This placeholder stays when showScoreSummary is off.
        String s = "本次得分：--分（百分制：--）";
        // Read mode with a written status shows the score only when allowed, and a status message
        // otherwise.
        if (resultPageHelper.isReadMode(testMode) && writtenStatus != 0) {
            if (isCanShowScore) {
                // Recomputes the total from listItems, replacing any value taken from the bundle
                // or the record.
                totalScore = 0;
                for (int i = 0; i < listItems.size(); i++) {
                    totalScore += listItems.get(i).getScore();
                }
                if (showScoreSummary) {
                    // Exact float comparison: a full score of 100 shows the raw score only; any
                    // other full score also gets calcPercent's value, e.g. 45 out of 50.
                    if (aScore == 100)
                        s = "本次得分：" + totalScore + "分";
                    else {
                        s = "本次得分：" + totalScore + "分（百分制："
                                + resultPageHelper.calcPercent(totalScore, aScore) + "）";
                    }
                }
            } else {
                // writtenStatus 0 never reaches here, so the default case only covers values not
                // set in this class.
                switch (writtenStatus) {
                    case 1:
                        s = "请等待本班教师批阅";
                        break;
                    case 2:
                        s = "您可自行申请作文批改";
                        break;
                    default:
                        s = "";
                        break;
                }
            }
        } else {
            if (showScoreSummary) {
                if (aScore == 100)
                    s = "本次得分：" + totalScore + "分";
                else {
                    s = "本次得分：" + totalScore + "分(百分制："
                            + resultPageHelper.calcPercent(totalScore, aScore) + ")";
                }
            }
        }

        resultView.showResult(s, bigTitle, timeStr);

        // A new adapter is built on each call; refreshList and the end-of-paper navigation notify
        // this instance.
        resultAdapter = new SmartTestGroupAdapter(listItems, smartTestList,
                context, 2, showTotalScore);
        resultView.getListView().setAdapter(resultAdapter);
        resultAdapter
                .setListener(new SmartTestGroupAdapter.OnGroupItemClickListener() {

                    @Override
                    public void onGroupItemClick(int groupIndex, int childPosition) {
                        // Maps the clicked group and child to a 1-based sub-question number, then
                        // to its question and offset. E.g. smartIndex 7 in a question with
                        // firstIndex 5 gives currentSubIndex 2.
                        ListViewInfo listViewInfo = listItems.get(groupIndex);
                        int num = (int) listViewInfo.getSmartIndexList().get(
                                childPosition);
                        // The stored number is 1-based, hence the minus one.
                        SmartTestInfo smartTestInfo = smartTestList.get(num - 1);
                        int viewIndex = smartTestInfo.getBigIndex();
                        int xiaotiIndex = smartTestInfo.getSmartIndex();
                        TestInfo testInfo = testList.get(viewIndex);
                        int firstIndex = testInfo.getFirstIndex();
                        currentSubIndex = xiaotiIndex - firstIndex;

                        // In the same multi-part question, only the visible part changes; anything
                        // else reloads the page for the chosen question.
                        if (currentQuestionIndex == viewIndex
                                && testInfo.getQsNum() > 1) {
                            resultPageHelper.setViewVisible(resultView.getPanel(0), currentQuestionIndex, currentSubIndex);
                            updateQuestionIndex();
                        } else {
                            hideQuestion(); // 隐藏当前显示的题目内容
                            showQuestion(viewIndex); // 显示所选题目
                        }

                        Log.i("TT", "listView和gridView点击事件，viewIndex:" + viewIndex
                                + "---xiaoti:" + currentSubIndex);

                        resultView.switchPanel(0);
                    }
                });
    }

    /**
     * Refreshes the progress text and asks the page to show the part at currentSubIndex, using the
     * question's firstIndex as the offset.
     */
    private void updateQuestionIndex() {
        showProgress(testList.get(currentQuestionIndex).getFirstIndex()
                + currentSubIndex);
        questionUtils.showSubQuestion(currentTestIndex, currentSubIndex, testList.get(currentQuestionIndex).getFirstIndex());
    }

    /**
     * Launches in mode 1 with the summary values supplied by the caller; applyPaperTitle reads
     * title, config, aScore, score and durationTime back from these bundles.
     */
    public static void startWorkResult(Context ctx, String workId, boolean isWeiKeWork, boolean isVipHw, boolean isCloudHw,
                                       String practiceRecordId, String practiceRecordLocalId, CompositionStatusBean compositionStatusBean, int hwModel, int canPracticeTimes,
                                       boolean isScoreDisplay, int limit,
                                       PracticeTestsBean practiceTestsBean, boolean isEnd, boolean isSubmit, String title, String unitIds, float aScore, String config, float totalScore, int durationTime,
                                       boolean isSelfCorrect, boolean isCanShowScore, int practiceTimes) {
        Intent intent = new Intent(ctx, ResultActivity.class);

        Bundle testExtras = new Bundle();
        testExtras.putInt("testMode", 1);
        testExtras.putString("workId", workId);
        testExtras.putBoolean("isWeiKeWork", isWeiKeWork);
        testExtras.putBoolean("isVipHw", isVipHw);
        testExtras.putBoolean("isCloudHw", isCloudHw);
        testExtras.putInt("hwModel", hwModel);
        testExtras.putInt("canPracticeTimes", canPracticeTimes);
        testExtras.putBoolean("isScoreDisplay", isScoreDisplay);
        testExtras.putInt("limitMin", limit);
        testExtras.putSerializable("practiceTestsBean", practiceTestsBean);
        testExtras.putBoolean("isEnd", isEnd);
        testExtras.putBoolean("isSubmit", isSubmit);
        testExtras.putString("title", title);
        testExtras.putString("unitIds", unitIds);
        testExtras.putString("config", config);
        testExtras.putBoolean("isSelfCorrect", isSelfCorrect);
        intent.putExtra("testBundle", testExtras);

        Bundle resultExtras = new Bundle();
        resultExtras.putString("practiceRecordId", practiceRecordId);
        resultExtras.putString("practiceRecordLocalId", practiceRecordLocalId);
        resultExtras.putInt("practiceOrRecord", 1);
        resultExtras.putSerializable("compositionStatusBean", compositionStatusBean);
        resultExtras.putFloat("aScore", aScore);
        // Because the "score" key is present, showResultView keeps this total instead of summing
        // the parts.
        resultExtras.putFloat("score", totalScore);
        resultExtras.putInt("durationTime", durationTime);
        resultExtras.putBoolean("isEditAgain", false);
        resultExtras.putBoolean("isCanShowScore", isCanShowScore);
        resultExtras.putInt("practiceTimes", practiceTimes); //已完成的做题次数
        intent.putExtra("resultBundle", resultExtras);
        ctx.startActivity(intent);
    }

    /**
     * Same as startPracticeResultWithType with isEditAgain set to false.
     */
    public static void startPracticeResult(Context ctx, String workId, boolean isWeiKeWork, boolean isVipHw, boolean isCloudHw,
                                           String practiceRecordId, String practiceRecordLocalId, CompositionStatusBean compositionStatusBean, int hwModel,
                                           int canPracticeTimes, boolean isScoreDisplay, int limit,
                                           boolean isSelfCorrect, PracticeTestsBean practiceTestsBean, boolean isCanShowScore, String classType, String title) {
        startPracticeResultWithType(ctx, workId, isWeiKeWork, isVipHw, isCloudHw, practiceRecordId,
                practiceRecordLocalId, compositionStatusBean, hwModel, canPracticeTimes, isScoreDisplay, limit, isSelfCorrect,
                practiceTestsBean, isCanShowScore, false, classType, title);
    }

    /**
     * Launches in mode 105 with no aScore, score or durationTime extras, so the time shows 0
     * minutes 0 seconds and the total is summed from the parts.
     */
    public static void startPracticeResultWithType(Context ctx, String workId, boolean isWeiKeWork, boolean isVipHw, boolean isCloudHw,
                                                   String practiceRecordId, String practiceRecordLocalId, CompositionStatusBean compositionStatusBean, int hwModel,
                                                   int canPracticeTimes, boolean isScoreDisplay, int limit,
                                                   boolean isSelfCorrect, PracticeTestsBean practiceTestsBean, boolean isCanShowScore, boolean isEditAgain, String classType, String title) {
        Intent intent = new Intent(ctx, ResultActivity.class);

        Bundle testExtras = new Bundle();
        testExtras.putInt("testMode", 105);
        testExtras.putString("workId", workId);
        testExtras.putBoolean("isWeiKeWork", isWeiKeWork);
        testExtras.putBoolean("isVipHw", isVipHw);
        testExtras.putBoolean("isCloudHw", isCloudHw);
        testExtras.putInt("hwModel", hwModel);
        testExtras.putInt("canPracticeTimes", canPracticeTimes);
        testExtras.putBoolean("isScoreDisplay", isScoreDisplay);
        testExtras.putInt("limitMin", limit);
        testExtras.putBoolean("isSelfCorrect", isSelfCorrect);
        testExtras.putSerializable("practiceTestsBean", practiceTestsBean);
        // practiceTestsBean must be non-null here; the config object is stored in its string form.
        testExtras.putString("config", practiceTestsBean.getInfo().getTests().getConfig() + "");
        testExtras.putString("practiceType", classType);
        testExtras.putString("title", title);
        intent.putExtra("testBundle", testExtras);

        Bundle resultExtras = new Bundle();
        resultExtras.putString("practiceRecordId", practiceRecordId);
        resultExtras.putString("practiceRecordLocalId", practiceRecordLocalId);
        resultExtras.putInt("practiceOrRecord", 1);
        resultExtras.putSerializable("compositionStatusBean", compositionStatusBean);
        resultExtras.putBoolean("isCanShowScore", isCanShowScore);
        resultExtras.putBoolean("isEditAgain", isEditAgain);
        intent.putExtra("resultBundle", resultExtras);
        ctx.startActivity(intent);
    }

    /**
     * Launches in mode 3; the title and time come from the bean through applyPaperTitle, or from
     * the local database when no bean is passed.
     */
    public static void startExamResult(Context ctx, String paperId, int exWritten, int exMode,
                                       String practiceRecordId, String practiceRecordLocalId, CompositionStatusBean compositionStatusBean, PracticeTestsBean practiceTestsBean) {

        Intent intent = new Intent(ctx, ResultActivity.class);

        Bundle testExtras = new Bundle();
        testExtras.putInt("testMode", 3);
        testExtras.putInt("examMode", exMode);
        testExtras.putString("PaperId", paperId);
        testExtras.putInt("ExWritten", exWritten);
        testExtras.putSerializable("practiceTestsBean", practiceTestsBean);
        intent.putExtra("testBundle", testExtras);

        Bundle resultExtras = new Bundle();
        resultExtras.putString("practiceRecordId", practiceRecordId);
        resultExtras.putString("practiceRecordLocalId", practiceRecordLocalId);
        resultExtras.putInt("practiceOrRecord", 1);
        resultExtras.putSerializable("compositionStatusBean", compositionStatusBean);
        intent.putExtra("resultBundle", resultExtras);

        ctx.startActivity(intent);
    }

    /**
     * Sends each part's correctness, score and answer for the current question to the page for
     * display.
     */
    @Override
    public void submitResults() {

        questionUtils.initJs(currentTestIndex);
        if (currentSubIndex > 0) {
            updateQuestionIndex();
        }

        TestInfo questionBean = testList.get(currentQuestionIndex);

        List<TestResultInfo> resultInfos = questionBean.getResultList();
        // Builds one entry per part, as flag, score and user answer joined by "#!#"; the flag is 0
        // when correct and 1 otherwise. E.g. correct with 2.0 and answer B gives "0#!#2.0#!#B".
        String[] results = new String[questionBean.getQsNum()];
        if (resultInfos != null) {
            for (int i = 0; i < resultInfos.size(); i++) {
                if (resultInfos.get(i).isTrue()) {
                    results[i] = "0#!#" + resultInfos.get(i).getQuestiobScore() + "#!#" + resultInfos.get(i).getUserAnswer();
                } else {
                    results[i] = "1#!#" + resultInfos.get(i).getQuestiobScore() + "#!#" + resultInfos.get(i).getUserAnswer();
                }

            }
        } else {
            // With no results, each part is marked 1 with score 0.0 and an empty answer.
            for (int i = 0; i < questionBean.getQsNum(); i++) {
                results[i] = "1#!#0.0#!#";
            }
        }

        questionUtils.showAnswerResult(currentTestIndex, results, -1);


    }

    @Override
    public void refreshList() {
        resultAdapter.notifyDataSetChanged();
        questionUtils.stopPlayback(currentTestIndex);
    }


    @Override
    public void confirmExit() {
        questionUtils.stopPlayback(currentTestIndex);
        // These texts match the first group in the dialog's second-button handler, so pressing
        // "exit" closes the screen.
        showExitDialog("您确定退出结果展示界面吗？", "取消", "退出");
        exitDialog.show();
    }

    @Override
    public void nextQuestion() {
        // At the last part of the last question, this shows the summary panel in the same way as
        // onPageSwitch.
        if (currentQuestionIndex == testList.size() - 1
                && currentSubIndex == testList.get(currentQuestionIndex).getQsNum() - 1) {
            hideQuestion(); // 隐藏当前显示的题目内容
            resultAdapter.notifyDataSetChanged();
            resultView.switchPanel(1);
        } else {
            // Advances within a multi-part question until its last part, then moves to the first
            // part of the next question.
            if (testList.get(currentQuestionIndex).getQsNum() != 1
                    && currentSubIndex != testList.get(currentQuestionIndex)
                    .getQsNum() - 1) {
                ++currentSubIndex;
                updateQuestionIndex();
                resultPageHelper.setViewVisible(resultView.getPanel(0), currentQuestionIndex,
                        currentSubIndex);
            } else {
                this.currentSubIndex = 0;
                hideQuestion(); // 隐藏当前显示的题目内容
                // Reached only from the last part of a question that is not the last, so the
                // increment stays in range.
                showQuestion(++currentQuestionIndex); // 显示下一题
            }
        }
        // Progress is set again after either branch, including the summary case.
        showProgress(testList.get(currentQuestionIndex).getFirstIndex() + currentSubIndex);
    }


    @Override
    public void previousQuestion() {
        // At a question's first part this moves to the last part of the previous question, so a
        // previous question must exist; from index 0 it would read position -1.
        if (this.currentSubIndex == 0) {
            this.currentSubIndex = testList.get(currentQuestionIndex - 1).getQsNum() - 1;
            hideQuestion(); // 隐藏当前显示的题目内容
            showQuestion(--currentQuestionIndex); // 显示上一题
        } else {
            --currentSubIndex;
            this.updateQuestionIndex();
            resultPageHelper.setViewVisible(resultView.getPanel(0), currentQuestionIndex,
                    currentSubIndex);
        }
        showProgress(testList.get(currentQuestionIndex).getFirstIndex() + currentSubIndex);
    }

    @Override
    public void clearAnswers() {
        questionUtils.onActivityStop();
    }

    @Override
    public void onAnswersReady(String[] results) {

    }

    @Override
    public void onQuestionDone(int testIndex) {

    }

    @Override
    public void refreshCard() {
        questionUtils.releasePlayback();
    }

    @Override
    public void onSubmit() {
        // The practice-limit check applies only to read mode with hwModel 2; every other case goes
        // straight to the card test.
        if (resultPageHelper.isReadMode(testMode) && hwModel == 2) {
            if (resultPageHelper.isRecordPending(workId, canPracticeTimes, practiceTimes)) {
                exitToCardTest();
            } else {
                resultPageHelper.showUsageDialog(canPracticeTimes);
            }
        } else {
            exitToCardTest();
        }
    }

    @Override
    public void showFirstQuestion() {
        // Both indexes are reset before showQuestion, because it uses currentSubIndex for the
        // visible part.
        this.currentSubIndex = 0;
        currentQuestionIndex = 0;
        showQuestion(0);
    }

    @Override
    public void start() {
        // The context must be the Activity that received the launch Intent.
        Intent srcIntent = ((Activity) context).getIntent();// 启动本activity的intent
        testBundle = srcIntent.getBundleExtra("testBundle");
        resultBundle = srcIntent.getBundleExtra("resultBundle");
        // Without both bundles nothing is set up and the loading view is not shown.
        if (testBundle == null || resultBundle == null) {
            return;
        }
        testMode = testBundle.getInt("testMode", -1);
        testSessionRepository = new PracticeProgressStore(context, testMode);
        resultPageHelper = new PracticeDataHelper(context);
        this.eventHandler = new SpokenExerciseController(context, this);
        // Built before initBundleParams, so it receives the field values as they stand at this
        // point.
        this.questionUtils = new QuestionUtils(context, testMode, webView, 3, eventHandler, isScoreDisplay, hasEssay, hasCorrection);
        questionUtils.setQuestionListener(this);
        if (resultPageHelper.getHtmlPath(5242880L) == null) {
            ((Activity) context).finish();
            return;
        }
        resultView.showLoading(true);
        // Ends in showResultView once the data loads, or closes the screen on the failure paths.
        initBundleParams();

    }
}
