/*
 * Shows the result of a finished objective-question paper: the intent extras name the record, the
 * paper is fetched, flattened into one question list, and its PDF and answer images are downloaded
 * before the page is drawn. Once the download step ends, whether it completes or is cancelled,
 * loadResultPage shows the PDF, the first question and a score summary. Each question is rendered
 * by writing generated HTML to a file and loading it into the WebView, whose script calls back
 * through JsBridge. One boolean extra drives every score, remark, analysis and correctness display
 * flag together.
 */
package com.brivetro.PupilClient.allobject;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.HomeSchoolActivity;
import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.entity.PracticeAllObjectBean;
import com.brivetro.PupilClient.entity.QualityCompositionBean;
import com.brivetro.PupilClient.fragment.PictureDialogFragment;
import com.brivetro.PupilClient.utils.FileDownloader;
import com.brivetro.PupilClient.utils.RoleChecker;
import com.brivetro.PupilClient.utils.CompositionSyncer;
import com.brivetro.PupilClient.utils.TestHtmlBuilder;
import com.brivetro.PupilClient.view.ObservableNestedScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AllObjectResultActivity extends BaseActivityForAllObject {
    private ImageView backButton; // 返回
    /**
     * Also the text that the scroll listener compares against, to tell whether the title currently
     * shows the card label or the score summary.
     */
    private String defaultTitle = "答题卡";
    private TextView titleText;
    private TextView answerCardButton; // 答题卡
    private TextView startTestButton; // 开始测试
    private TextView questionScoreView; // 本题得分
    private RelativeLayout homeSchoolEntry; // 家校互联入口
    private boolean showQuestionScore = true; // 是否显示本题得分
    private TextView scoreView; // 总分
    private Intent intent;
    private PracticeAllObjectBean practiceBean;
    private PupilApi dataLoader; // 数据加载类
    private ProgressDialog loadingDialog; // 加载中对话框
    private String practiceId; // 试卷ID
    private int hwType;
    private int practiceMode;
    /**
     * Only the value "2" lets a synced composition be displayed, and only when the config check
     * also passes.
     */
    private String isSubmit;
    private String configJson;
    private TextView titleView;
    private TextView durationView; // 总用时
    /**
     * Besides the summary line, this becomes the toolbar title once the page is scrolled past the
     * answer card.
     */
    private String scoreSummary; // 总得分，百分制
    private TextView wrongAnswerHint;
    private LinearLayout answerCardContainer; // 显示答题卡的容器
    private TestHtmlBuilder htmlBuilder;
    private RoleChecker syncMonitor;
    private JsBridge jsBridge;
    /**
     * Filled in after layout by a posted runnable, so it stays 0 until the container has been
     * measured.
     */
    private int answerCardBottom;
    private ObservableNestedScrollView scrollView;
    private boolean showRemarks = true; // 是否显示评语
    private boolean answerCorrectnessVisible = true; // 是否显示对错
    /**
     * When false, the summary shows dashes in place of the raw and percentage scores.
     */
    private boolean scoreDisplayEnabled = true;
    private boolean showAnalysis = true; // 是否显示分析

    // 显示完成摘要
    private void showSummary() {
        // Reads everything from practiceBean and testList, so it must run only after the record
        // has arrived and buildQuestionList has filled the list.
        String title = practiceBean.getTitle();
        String testNum = practiceBean.getTest_num();
        String total_score = practiceBean.getPractice_info().getTotal_score();

        // Cuts at the last dash only: "Unit 3-Quiz-A" becomes "Unit 3-Quiz", and a title without a
        // dash is kept whole.
        if (TextUtils.isEmpty(title))
            title = "";
        else if (title.contains("-"))
            title = title.substring(0, title.lastIndexOf("-"));
        // 标题
        String titleStr = title + " (计" + testNum + "题，共" + total_score + "分)";
        titleView.setText(titleStr);
        // 用时
        int duration_time_number = Integer.parseInt(practiceBean.getPractice_info().getDuration_time());
        // Splits total seconds into minutes and seconds, so 125 is shown as 2 minutes and 5
        // seconds.
        int seconds = duration_time_number % 60;
        int minutess = duration_time_number / 60;
        String durationString = "总用时：" + minutess + "分" + seconds + "秒";
        durationView.setText(durationString);
        // 总得分/百分制
        String scoreStr = practiceBean.getPractice_info().getScore();
        // Stays 0 whenever either value fails to parse, and the catch below swallows that error.
        int scoreInt = 0;
        try {
            float total_score_float = Float.parseFloat(total_score);
            float score_float = Float.parseFloat(scoreStr);
            // Scales the score to a 100-point scale and truncates the result: 45 out of 60 gives
            // 4500 / 60 = 75.0, which becomes 75.
            scoreInt = (int) (score_float * 100 / total_score_float);

        } catch (Exception e) {
        }
        if (scoreDisplayEnabled)
            scoreSummary = "本次得分：" + scoreStr + "分 (百分制：" + scoreInt + ")";
        else
            scoreSummary = "本次得分：--分 (百分制：--)";
        scoreView.setText(scoreSummary);
        // 是否显示易错题
        boolean isShowYicuotih = false;
        // The hint is shown as soon as any question has a type above 3, the types that carry
        // answer photos; the loop stops at the first such match.
        label:
        for (int i = 0; i < testList.size(); i++) {
            if (testList.get(i).getLocalType() > 3) {
                isShowYicuotih = true;
                break label;
            }
        }
        if (isShowYicuotih) {
            wrongAnswerHint.setVisibility(View.VISIBLE);
        } else {
            wrongAnswerHint.setVisibility(View.GONE);
        }
    }

    // 构造所有题目数据
    private void buildQuestionList() {
        // Comes from the paper's declared count, not from the size of the list built below, and is
        // passed to the HTML builder as the total.
        questionCount = Integer.parseInt(practiceBean.getTest_num());
        String file_url = practiceBean.getFile_url();

        if (!TextUtils.isEmpty(file_url)) {
            // The substring starts at the last slash and keeps it, so ".../docs/paper.pdf" yields
            // "/paper.pdf", which is appended straight onto savePath later.
            String pdfName = file_url.substring(file_url.lastIndexOf("/"), file_url.length());
            practiceBean.setLocal_pdf(pdfName);
        }
        if (practiceBean != null) {
            // Flattens the sections into one list in order, so a question's position in testList
            // is its overall index across all sections.
            testList = new ArrayList<>();
            for (int i = 0; i < practiceBean.getTest_arr().size(); i++) {
                PracticeAllObjectBean.TestArrBean testArrBean = practiceBean.getTest_arr().get(i);
                if (testArrBean != null) {
                    for (int j = 0; j < testArrBean.getTest_list().size(); j++) {
                        PracticeAllObjectBean.TestArrBean.TestListBean testListBean = testArrBean.getTest_list().get(j);

                        int type = 0;
                        try {
                            // Each question inherits its section's type, and a type that cannot be
                            // parsed becomes 0, which no later switch handles.
                            type = Integer.parseInt(testArrBean.getType());
                        } catch (Exception e) {
                        }
                        testListBean.setLocalType(type);
                        testList.add(testListBean);
                    }
                }
            }
        }
    }

    // 显示题目的对错及信息
    private void showAnswerInWebView() {
        // Uses the inherited current index, so it marks whichever question the WebView is
        // currently showing.
        PracticeAllObjectBean.TestArrBean.TestListBean bean = testList.get(currentIndex);
        boolean isRight = answerJudge.isFullyCorrect(bean);
        // The page script receives "0" for a fully correct answer and "1" otherwise; the second
        // argument is "1" when correctness must stay hidden.
        String hash = null;
        if (isRight) {
            hash = "0";
        } else {
            hash = "1";
        }

        String isEndStr = "0";
        if (!answerCorrectnessVisible)
            isEndStr = "1";
        // Only types 1 to 3 receive this call; the image types 4 and 5 get no answer marking from
        // here.
        if (bean.getLocalType() == 1 || bean.getLocalType() == 2 || bean.getLocalType() == 3) {
            webView.loadUrl("javascript:ListenshowAnswer('" + hash + "','" + isEndStr + "')");
        }
    }

    // 启动结果页
    public static void start(Context context, String imageName, String practiceId, int computerPractice, boolean flag_shareHidden, boolean flag_hasSubscribed, String isSubmit, String config) {
        // The extra keys differ from the parameter names: the share flag goes under "isCanShare"
        // and the subscription flag under "isScoreDisplay", which initData reads back under those
        // same keys.
        Intent intent = new Intent(context, AllObjectResultActivity.class);
        intent.putExtra("workId", imageName);
        intent.putExtra("practiceId", practiceId);
        intent.putExtra("hwType", computerPractice);
        intent.putExtra("isCanShare", flag_shareHidden);
        intent.putExtra("isScoreDisplay", flag_hasSubscribed);
        intent.putExtra("isSubmit", isSubmit);
        intent.putExtra("config", config);
        context.startActivity(intent);
    }

    private void loadQualityComposition(){
        CompositionSyncer syncer = new CompositionSyncer(this);
        // Passes "2" together with the record and paper ids; nothing happens on failure, and the
        // composition is shown only on success when both conditions below hold.
        syncer.syncComposition("2", imageName, practiceId, new CompositionSyncer.CompositionSyncCallback() {
            @Override
            public void onSuccess(QualityCompositionBean bean) {
                boolean boo = syncer.isSuccessStatus(configJson);

                if (isSubmit.equals("2")&&boo){
                    syncer.showComposition(bean);
                }
            }

            @Override
            public void onFailure(String e) {

            }
        });
    }

    // 根据是否为家长决定家校入口的显示
    private void registerSyncListener() {
        // Hidden before the asynchronous check so that it never flashes for a parent; non-parents
        // and failed checks make it visible.
        homeSchoolEntry.setVisibility(View.GONE);
        syncMonitor.checkParent(new RoleChecker.RoleCallback() {
            @Override
            public void onResult(boolean isParent) {
                // The callback may arrive later, so the view is checked before use.
                if (homeSchoolEntry != null) {
                    if (isParent)
                        homeSchoolEntry.setVisibility(View.GONE);
                    else
                        homeSchoolEntry.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                if (homeSchoolEntry != null) {
                    homeSchoolEntry.setVisibility(View.VISIBLE);
                    Toast.makeText(AllObjectResultActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void confirmExit() {
        // Called so the answer sheet is hidden before the dialog opens; only the second button
        // gets a listener, and that listener finishes the activity.
        onSheetHiding();
        final com.brivetro.PupilClient.view.ConfirmPopup popup = new com.brivetro.PupilClient.view.ConfirmPopup(this);
        popup.setFirstButtonText("取消");
        popup.setSecondButtonText("确定");
        popup.setMessage("您确定退出结果展示吗！");
        // 退出
        popup.setSecondListener(new com.brivetro.PupilClient.view.ActionCallback() {
            @Override
            public void onTrigger() {
                finish();
            }
        });
        popup.build();
        popup.show();
    }

    // 生成PDF及所有图片的本地路径和下载地址
    private Map<String, String> collectImageUrls() {
        // Keys are local paths and values are remote URLs, so two images with the same file name
        // collapse into one entry and the later URL wins.
        Map<String, String> urlMap = new HashMap<>();
        // PDF文件
        String pdfLocalUrl = savePath + practiceBean.getLocal_pdf();
        String pdfUrl = practiceBean.getFile_url();
        urlMap.put(pdfLocalUrl, pdfUrl);
        for (int position = 0; position < testList.size(); position++) {

            PracticeAllObjectBean.TestArrBean.TestListBean bean = testList.get(position);
            int type = bean.getLocalType();
            // 只下载图片类型
            if (type > 3) {
                // 答案
                String answerUrl = bean.getAnswer_photo();
                if (TextUtils.isEmpty(answerUrl)) {
                } else {
                    // Keeps only the text after the last slash, so the local path matches the one
                    // onQuestionPrepare rebuilds for the HTML.
                    String answerFileName = answerUrl.substring(answerUrl.lastIndexOf("/") + 1,
                            answerUrl.length());
                    String answerPath = savePath + answerFileName;
                    urlMap.put(answerPath, answerUrl);
                }
                // 用户答案
                String userAnswerUrl = bean.getUser_answer_photo();
                if (TextUtils.isEmpty(userAnswerUrl)) {
                } else {
                    String userAnswerFileName = userAnswerUrl.substring(
                            userAnswerUrl.lastIndexOf("/") + 1, userAnswerUrl.length());
                    String userAnswerPath = savePath + userAnswerFileName;
                    urlMap.put(userAnswerPath, userAnswerUrl);
                }
            }
        }
        return urlMap;
    }

    // 解析答案string串
    private String[] parseCorrectAnswers(PracticeAllObjectBean.TestArrBean.TestListBean bean) {
        // Types outside 1 to 5 return null, and an exception inside any case leaves whatever
        // partial array had been built.
        String[] correctAnswers = null;
        int type = bean.getLocalType();
        // Parsed outside the try blocks, so a non-numeric option count throws out of this method.
        int optionCount = Integer.parseInt(bean.getOption_num());
        String answerText = bean.getAnswer_text();
        String saveKeep = "";
        if (TextUtils.isEmpty(answerText)) {
            answerText = "";
        }
        // Strips exactly one trailing comma, so "A,C," is split as "A,C" and no empty last element
        // appears.
        if (answerText.endsWith(",")) {
            answerText = answerText.substring(0, answerText.length() - 1);
        } else {
        }
        switch (type) {
            case 1:
                try {
                    correctAnswers = new String[1];
                    if (!TextUtils.isEmpty(answerText)) {
                        // An empty answer leaves an empty string instead of converting a letter.
                        saveKeep = String.valueOf(dataLoader.lettersToNumber(answerText));
                    }

                    correctAnswers[0] = saveKeep;
                } catch (Exception e) {
                }
                break;
            case 2:
                try {
                    correctAnswers = answerText.split(",");
                    // When there are more answers than options, only the first optionCount entries
                    // are kept: with 2 options, "A,B,C" keeps A and B.
                    if (optionCount >= correctAnswers.length) {
                        for (int i = 0; i < correctAnswers.length; i++) {
                            saveKeep = "";
                            if (!TextUtils.isEmpty(correctAnswers[i])) {
                                saveKeep = String.valueOf(dataLoader
                                        .lettersToNumber(correctAnswers[i]));
                            }
                            correctAnswers[i] = saveKeep;
                        }
                    } else {
                        String[] tempArray = new String[optionCount];
                        for (int i = 0; i < tempArray.length; i++) {
                            saveKeep = "";
                            if (!TextUtils.isEmpty(correctAnswers[i])) {
                                saveKeep = String.valueOf(dataLoader
                                        .lettersToNumber(correctAnswers[i]));
                            }
                            tempArray[i] = saveKeep;
                        }
                        correctAnswers = tempArray;
                    }
                } catch (Exception e) {
                }
                break;
            case 3:
                try {
                    correctAnswers = new String[1];
                    correctAnswers[0] = answerText;
                } catch (Exception e) {
                }
                break;
            case 4:
                try {
                    // Type 4 answers are separated by a pipe; one trailing pipe is removed first,
                    // and the list is cut down to the option count but never padded.
                    if (answerText.endsWith("|")) {
                        answerText = answerText.substring(0, answerText.length() - 1);
                    }
                    correctAnswers = answerText.split("\\|");
                    if (optionCount < correctAnswers.length) {
                        String[] tempArray = new String[optionCount];
                        for (int i = 0; i < tempArray.length; i++) {
                            tempArray[i] = correctAnswers[i];
                        }
                        correctAnswers = tempArray;
                    }
                } catch (Exception e) {
                }
                break;
            case 5:
                try {
                    correctAnswers = new String[1];
                    correctAnswers[0] = answerText;
                } catch (Exception e) {
                }
                break;
        }
        return correctAnswers;
    }

    // 解析用户答案文本
    private String[] parseUserAnswers(PracticeAllObjectBean.TestArrBean.TestListBean bean) {
        // Like the correct-answer parser, except that no trailing comma is stripped and type 4
        // results are padded with empty strings up to the option count.
        String[] userAnswers = null;
        int type = bean.getLocalType();
        String answerText = bean.getUser_answer_text();
        if (TextUtils.isEmpty(answerText))
            answerText = "";
        String answerPhoto = bean.getUser_answer_photo();
        String answerType = bean.getUser_answer_type();
        String userScore = bean.getUser_score();

        int optionCount = Integer.parseInt(bean.getOption_num());
        switch (type) {
            case 1:
                try {
                    userAnswers = new String[1];
                    // Converts even an empty answer, so any exception from lettersToNumber on ""
                    // is swallowed and leaves the single slot null.
                    userAnswers[0] = String.valueOf(dataLoader.lettersToNumber(answerText));
                } catch (Exception e) {
                }
                break;
            case 2:
                try {
                    userAnswers = answerText.split(",");
                    if (optionCount >= userAnswers.length) {
                        for (int i = 0; i < userAnswers.length; i++) {
                            if (!TextUtils.isEmpty(userAnswers[i])) {
                                userAnswers[i] = String.valueOf(dataLoader
                                        .lettersToNumber(userAnswers[i]));
                            } else {
                                userAnswers[i] = "";
                            }
                        }
                    } else {
                        String[] tempArray = new String[optionCount];
                        for (int i = 0; i < tempArray.length; i++) {
                            // Unlike the branch above, empty entries here are converted without an
                            // emptiness check.
                            tempArray[i] = String.valueOf(dataLoader
                                    .lettersToNumber(userAnswers[i]));
                        }
                        userAnswers = tempArray;
                    }
                } catch (Exception e) {
                }
                break;
            case 3:
                try {
                    userAnswers = new String[1];
                    userAnswers[0] = answerText;
                } catch (Exception e) {
                }
                break;
            case 4:
                try {
                    userAnswers = answerText.split("\\|");
                    // Always ends with exactly optionCount entries: with 3 options, "x|y" becomes
                    // x, y and "".
                    if (optionCount < userAnswers.length) {
                        String[] tempArray = new String[optionCount];
                        for (int i = 0; i < tempArray.length; i++) {
                            tempArray[i] = userAnswers[i];
                        }
                        userAnswers = tempArray;
                    } else if (optionCount > userAnswers.length) {
                        String[] tempArray = new String[optionCount];
                        for (int i = 0; i < tempArray.length; i++) {
                            if (i < userAnswers.length) {
                                tempArray[i] = userAnswers[i];
                            } else {
                                tempArray[i] = "";
                            }
                        }
                        userAnswers = tempArray;
                    }
                } catch (Exception e) {
                }
                break;
            case 5:
                try {
                    userAnswers = new String[1];
                    userAnswers[0] = answerText;
                } catch (Exception e) {
                }
                break;
        }
        return userAnswers;
    }

    // 初始化数据
    private void initData() {
        // Creates the helpers before any callback can use them; the loading dialog stays open
        // until the record arrives.
        syncMonitor = RoleChecker.create(this);
        loadingDialog = showProgress("请稍等", "数据加载中");
        dataLoader = new PupilApi(this);
        answerJudge = new PracticeScoreCalculator(this);
        htmlBuilder = new TestHtmlBuilder();
        jsBridge = new JsBridge();
        intent = getIntent();
        imageName = intent.getStringExtra("workId");
        isSubmit = intent.getStringExtra("isSubmit");
        configJson = intent.getStringExtra("config");
        practiceId = intent.getStringExtra("practiceId");
        shareHidden = intent.getBooleanExtra("isCanShare", false);
        // The one "isScoreDisplay" extra switches per-question score, remarks, correctness,
        // analysis and total score on or off together.
        pdfMode = intent.getBooleanExtra("isScoreDisplay", false);
        showQuestionScore = pdfMode;
        showRemarks = pdfMode;
        answerCorrectnessVisible = pdfMode;
        showAnalysis = pdfMode;
        scoreDisplayEnabled = pdfMode;
        hwType = intent.getIntExtra("hwType", 0);
        practiceMode = 0;
        // Values 0 and 1 pass through unchanged; any other type leaves the mode at 0.
        switch (hwType) {
            case 0:
                practiceMode = 0;
                break;
            case 1:
                practiceMode = 1;
                break;
            default:
                break;
        }
        // 有配置时加载作文信息
        if (!TextUtils.isEmpty(configJson)) {
            loadQualityComposition();
        }
        // 获取作业结果
        dataLoader.getPaperRecord(imageName, practiceId, practiceMode,new PupilApi.PracticeCallback(){

            @Override
            public void onSuccess(PracticeAllObjectBean bean) {
                practiceBean = bean;
                buildQuestionList();
                // An empty paper closes the screen without dismissing the dialog here; onDestroy
                // dismisses it instead.
                if (testList == null || testList.size() <= 0) {
                    finish();
                } else {
                    dismissDialog(loadingDialog);
                    // 生成所有图片的本地和下载地址
                    Map<String, String> urls = collectImageUrls();
                    FileDownloader downloader = new FileDownloader(AllObjectResultActivity.this);
                    // 下载所有图片，完成后加载结果页
                    downloader.download(urls, new InputListener() {
                        @Override
                        public void onSelected(String from) {
                            if (!TextUtils.isEmpty(from)) showToast(from);
                            loadResultPage();
                            setupAnswerList(numberList, practiceBean.getTest_arr(), 1, practiceBean.getPractice_info().getIs_comment(), showAnalysis, answerCorrectnessVisible);
                        }

                        @Override
                        public void onCancel() {
                            loadResultPage();
                            setupAnswerList(numberList, practiceBean.getTest_arr(), 1, practiceBean.getPractice_info().getIs_comment(), showAnalysis, answerCorrectnessVisible);
                        }
                    });
                }
            }

            @Override
            public void onError(String msg) {
                if (!TextUtils.isEmpty(msg))
                    Toast.makeText(AllObjectResultActivity.this, msg, Toast.LENGTH_SHORT).show();
                finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initData, whose callbacks write into them, and before
        // bindListeners attaches handlers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_explain);
        bindViews();
        initData();
        bindListeners();
    }

    // 绑定控件
    private void bindViews() {
        backButton = findViewById(R.id.iv_back_answer);
        titleText = findViewById(R.id.tv_title);
        pdfView = findViewById(R.id.pdfView);
        webView = findViewById(R.id.webView);
        resizeHandle = findViewById(R.id.thumb);
        numberList = findViewById(R.id.mRecylerView);
        pageLayout = findViewById(R.id.bottom_page);
        answerSheetLayout = findViewById(R.id.rl_sheet);
        pageButton = findViewById(R.id.ll_page);
        pageIndicator = findViewById(R.id.tv_page);
        shareButton = findViewById(R.id.ll_share);
        zoomButton = findViewById(R.id.ll_scale);
        zoomIndicator = findViewById(R.id.tv_scale);
        prevButton = findViewById(R.id.rl_prew);
        nextButton = findViewById(R.id.rl_next);
        openSheetButton = findViewById(R.id.iv_open_sheet);
        closeSheetButton = findViewById(R.id.iv_close_sheet);
        questionScoreView = findViewById(R.id.tv_status_answer);
        answerCardButton = findViewById(R.id.tv_cardAll);
        startTestButton = findViewById(R.id.tv_testAll);
        titleView = findViewById(R.id.tv_process);
        durationView = findViewById(R.id.tv_mTime);
        answerCardContainer = findViewById(R.id.ll_answerCard);
        scoreView = findViewById(R.id.tv_mGrade);
        wrongAnswerHint = findViewById(R.id.tv_cuowumap);
        homeSchoolEntry = findViewById(R.id.rl_parents);
        scrollView = findViewById(R.id.scrollView);
    }

    // 添加页面控件事件
    @Override
    public void bindListeners() {
        super.bindListeners();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        });
        answerCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchSheet(false);
            }
        });
        startTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 开始测试
                AllObjectTestActivity.start(AllObjectResultActivity.this, imageName, hwType, shareHidden, pdfMode);
                finish();
            }
        });
        homeSchoolEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent homeSchoolIntent = new Intent(AllObjectResultActivity.this, HomeSchoolActivity.class);
                startActivity(homeSchoolIntent);
            }
        });
        titleText.setText(defaultTitle);
        // Posted so that getBottom runs after layout, when the container has real coordinates.
        answerCardContainer.post(new Runnable() {
            @Override
            public void run() {
                answerCardBottom = answerCardContainer.getBottom();
            }
        });
        scrollView.setScrollViewListener(new ObservableNestedScrollView.OnScrollListener() {
            @Override
            public void onScrolled(ObservableNestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Above the card's bottom edge the title reads as the card label, and below it the
                // title shows the score summary; each branch checks the current text first, so it
                // is set only when the state changes.
                if (answerCardBottom > scrollY) {
                    if (!defaultTitle.equals(titleText.getText().toString()))
                        titleText.setText("答题卡");
                } else {
                    if (defaultTitle.equals(titleText.getText().toString()))
                        titleText.setText(scoreSummary);
                }
            }
        });
    }

    // 加载PDF，答案提示，显示成绩
    private void loadResultPage() {
        // Must run after the download step, since it opens the local PDF copy and reads the
        // rendered question list.
        String path = savePath + practiceBean.getLocal_pdf();
        loadPdf(path);
        showQuestion(0);
        showSummary();

    }

    @Override
    public void onQuestionChanged(int position) {
        PracticeAllObjectBean.TestArrBean.TestListBean bean = testList.get(position);
        // When scores are hidden, dashes replace the number.
        if (showQuestionScore) {
            questionScoreView.setText("本题得分" + bean.getUser_score() + "分");
        } else {

            questionScoreView.setText("本题得分--分");
        }

        boolean isRight = answerJudge.isFullyCorrect(bean);
        // One color marks a fully correct answer and another a wrong one; a third, neutral color
        // is used whenever correctness is hidden.
        if (answerCorrectnessVisible) {
            if (isRight)
                questionScoreView.setTextColor(Color.parseColor("#00BA7F"));
            else
                questionScoreView.setTextColor(Color.parseColor("#EB5252"));
        } else {
            questionScoreView.setTextColor(Color.parseColor("#0fa2ff"));
        }
    }

    @Override
    public void onSheetHiding() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onSheetHiding();
        // Covers the case where the activity closes before the loading dialog was dismissed, for
        // example when the paper is empty.
        dismissDialog(loadingDialog);
    }

    // 页面加载完成
    @Override
    public void onPageLoaded() {
        super.onPageLoaded();
        // Marks the answer first, then tells the page script that loading has finished.
        showAnswerInWebView();
        webView.loadUrl("javascript:Listenloaded()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the home-school entry reflects a role check made after
        // returning from another screen.
        registerSyncListener();
    }

    @Override
    public void onQuestionPrepare(int position) {
        PracticeAllObjectBean.TestArrBean.TestListBean bean = testList.get(position);
        // The section id is 1-based: a value of "3" selects index 2 of test_arr.
        int big_test_id = Integer.parseInt(bean.getBig_test_id());

        PracticeAllObjectBean.TestArrBean testArrBean = practiceBean.getTest_arr().get(big_test_id - 1);

        String type = testArrBean.getType();
        String remark_title = testArrBean.getRemark_title();
        String remark_score = testArrBean.getRemark_score();

        String optionNum = testList.get(position).getOption_num();
        // This local comes from the question's own number and is the index shown in the HTML; it
        // hides the inherited field used by showAnswerInWebView.
        int currentIndex = testList.get(position).getNum();
        String answerText = testList.get(position).getAnswer_text();
        String answerType = testList.get(position).getAnswer_type();
        // 答案图片
        String answerPhoto = testList.get(position).getAnswer_photo();
        String[] answers = parseCorrectAnswers(bean);
        if (!TextUtils.isEmpty(answerPhoto)) {
            // Rebuilds the same savePath-plus-file-name path that collectImageUrls used as a
            // download key, so the page points at the downloaded copy.
            String answerFileName = answerPhoto.substring(answerPhoto.lastIndexOf("/") + 1,
                    answerPhoto.length());
            String answerPath = savePath + answerFileName;
            answerPhoto = answerPath;
        } else {
            answerPhoto = "";
        }
        String userAnswerType = testList.get(position).getUser_answer_type();
        // 用户答案图片
        String userAnswerPhoto = testList.get(position).getUser_answer_photo();
        String[] userAnswers = parseUserAnswers(bean);
        if (!TextUtils.isEmpty(userAnswerPhoto)) {
            String userAnswerFileName = userAnswerPhoto.substring(
                    userAnswerPhoto.lastIndexOf("/") + 1, userAnswerPhoto.length());
            String userAnswerPath = savePath + userAnswerFileName;
            userAnswerPhoto = userAnswerPath;
        } else {
            userAnswerPhoto = "";
        }

        Log.i("TTT", "setNewWebView: ---index:" + position + "---smallIndex:" + currentIndex);
        // The argument after the user answer type is a fixed 2, and display of correctness and
        // remarks follows the flags set in initData.
        String data = htmlBuilder.buildQuestionHtml(type, remark_title, remark_score,
                currentIndex, questionCount, Integer.parseInt(optionNum), answers,
                answerType, answerPhoto, userAnswers, userAnswerPhoto, userAnswerType,
                2, false, answerCorrectnessVisible, showRemarks);
        // Registered again on every question; the page script reaches the bridge under the name
        // "jsToAndroid".
        webView.addJavascriptInterface(jsBridge, "jsToAndroid");

        // The argument is 5 × 1024 × 1024 = 5,242,880 bytes; an empty path closes the activity.
        String dirPath = answerJudge.getHtmlPath((long) (5 * 1024 * 1024));//生成存放html目录

        if (TextUtils.isEmpty(dirPath))
            finish();
        // Each question overwrites the same file in that directory, so the WebView always shows
        // only the latest question.
        answerJudge.writeTextFile(data, dirPath, "txthtml.html");

        // 显示
        answerJudge.setupWebView(webView, dirPath);
    }

    // 返回键操作
    @Override
    public void onBackPressed() {
        // Back first closes an open answer sheet; only when it is closed does back ask whether to
        // leave.
        if (answerSheetLayout.getVisibility() == View.VISIBLE) {
            switchSheet(false);
        } else {
            confirmExit();
        }
    }

    public void showImagePreview(String picName) {
        PictureDialogFragment df = PictureDialogFragment.newInstance(picName);
        // Shown with an empty tag, so each call adds a new dialog fragment.
        df.show(getSupportFragmentManager(), "");
    }

    /**
     * Its methods are called from page script; Android invokes JavascriptInterface methods on a
     * background thread, not the UI thread.
     */
    public class JsBridge {
        @JavascriptInterface
        public void showPicture(String name) {
            // Called straight from the bridge thread without switching to the UI thread first.
            showImagePreview(name);
        }

        @JavascriptInterface
        public void timuChange(int type) {
            // Navigation touches views, so it is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only -1 and -2 turn pages, to navigateQuestion(0) and navigateQuestion(1). Any other
                    // value is ignored.
                    if (type == -1) {
                        navigateQuestion(0);
                    } else if (type == -2) {
                        navigateQuestion(1);
                    }
                }
            });

        }
    }
}
