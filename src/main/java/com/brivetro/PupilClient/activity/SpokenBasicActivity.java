/*
 * Runs a spoken-practice screen that shows one test as generated HTML in a WebView and lets the
 * learner switch between four modes and between the tests passed in by the launching Intent.
 * onCreate looks up the views and reads the Intent extras into testList, testId and practiceTests.
 * It then builds the page through contentParser and loadPage, sets up the two popups and starts a
 * one-second timer. The page calls back through JsForAndroid to start recording in
 * SpokenExerciseController, whose score callback uploads the result through submitKnowledgeResult
 * or submitPracticeResult, depending on activityKind. A successful upload or a back press ends in
 * finishAndOpenHistory, which writes the new level into testList and opens HistoryActivity;
 * testMode and testId key every JavaScript and recorder call.
 */
package com.brivetro.PupilClient.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.entity.BasicInfo;
import com.brivetro.PupilClient.entity.MyKnowlegesBean;
import com.brivetro.PupilClient.entity.MyMap;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.TestCtrlInfos;
import com.brivetro.PupilClient.entity.TestInfo;
import com.brivetro.PupilClient.entity.TestOrderInfo;
import com.brivetro.PupilClient.entity.TestResultInfo;
import com.brivetro.PupilClient.entity.UploadPracticeRecordBean;
import com.brivetro.PupilClient.entity.WordLevelsBean;
import com.brivetro.PupilClient.progress.PracticeProgressStore;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.JsonUtils;
import com.brivetro.PupilClient.utils.LessonFetcher;
import com.brivetro.PupilClient.utils.PermissionHelper;
import com.brivetro.PupilClient.utils.PracticeDataHelper;
import com.brivetro.PupilClient.utils.ResourceDownloader;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.SpokenExerciseController;
import com.brivetro.PupilClient.utils.TestInfoLoader;
import com.brivetro.PupilClient.utils.kyXmlParseDemo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**  测评 口语_基础模块Activity
 * 实现功能：基础
 *      朗读,
 *      跟读，
 *      点读
 *      点说
 *   */
public class SpokenBasicActivity extends ActivityManager implements
		View.OnClickListener {
    /**
     * Level taken from the first level record built for an upload and clamped at zero;
     * finishAndOpenHistory stores it on the matching testList entry.
     */
    int level = 0;
    /**
     * The activity's own list built from the Intent's "kwList". Names are cleaned in place, a
     * fifth entry may be dropped, and levels are updated before the list is handed to
     * HistoryActivity.
     */
    private List<BasicInfo> testList;
    private Button endButton,modeButton,testButton;
    private TextView proficiencyText, timerText, titleText;//掌握程度，计时， 标题
    /**
     * proficiency is a percentage from the Intent or from TestInfoLoader, later saved as the
     * entry's old level. testMode is an index from 0 to 3 into modeNames and modeCodes.
     */
    private int proficiency,screenHeight, screenWidth, testMode;
    private String testId, testName;
    /**
     * Parallel arrays: the name at an index is shown on modeButton, and the code at the same index
     * is what androidspokenModeJS and the recorder receive.
     */
    private String[] modeNames, modeCodes;
    private WebView webView;//用于加载html的WebView
    private PopupWindow modePopup,//模式选取框
    testPopup;//测试内容选取框

    private BasicInfoAdapter testListAdapter;
    private StringItemAdapter modeAdapter;

    /**
     * Registered with the page as "jsToAndroid" on every loadPage call.
     */
    private JsForAndroid jsBridge = null;
    private SpokenExerciseController recorder;
    /**
     * score holds the last value reported by the recorder callback, so the submit button uploads 0
     * if nothing has been scored yet; maxScore is set by loadQuestionScore.
     */
    private float score = 0, maxScore;

    /**
     * A value of 1 selects submitKnowledgeResult and history "which" 4. Any other value selects
     * the practice path and 3, and also allows a five-item testList to be trimmed.
     */
    private int activityKind;
    private ImageView submitButton;// 提交 按钮

    private SimpleDateFormat timerFormat, dateFormat;
    /**
     * Set by startTimer and reset on each playSpeaking call; it is sent as the start time in both
     * uploads.
     */
    private String startTime;

    private kyXmlParseDemo contentParser;//html内容解析器
    private String htmlContent;//html内容

    private SharedPrefsHelper prefs;
    private Handler timerHandler;//页面计时

    /**
     * Replaced when another test from the popup is fetched; the HTML, the upload order and the
     * levels are all built from it.
     */
    private PracticeTestsBean practiceTests;//当前界面的
    private List<PracticeTestsBean.InfoBean.TestsBean.TestParent> testParents;//用于获取掌握程度的列表

    /**
     * Makes the audio-permission request in onWindowFocusChanged happen only on the first focus
     * gain.
     */
    private boolean firstFocus = true;
    /**
     * Map from testId to level, built from the untrimmed list and passed to HistoryActivity.
     */
    private MyMap testMap;// 用于在你练习历史传递参数

    private ProgressDialog progressDialog;//加载对话框
    /**
     * Milliseconds shown by the timer, raised by 1000 on each tick.
     */
    private int elapsedMillis;


    /**
     * Looks up the question count and per-question score for testId, then settles maxScore;
     * playSpeaking calls it before handing maxScore to the recorder.
     */
    private void loadQuestionScore(){
        float QsScore = 0;
        int QsNum = 1;

        String sqlx = null;
        Cursor datasetx = null;
        // testId is bound as a parameter, but SubType is concatenated from the parsed test
        // structure, so contentParser must already have parsed a test through
        // getSopkenBasciContent.
        sqlx = "SELECT ts_test.QsNum,ts_test.TypeId,ts_test_types_sub.Score FROM " + "ts_test,ts_test_types_sub" + " " +
                "WHERE ts_test.TestId = ?" + " and ts_test_types_sub.SubType= "+ contentParser.getTestStruct().getSubType();
        datasetx = MyApplication.getInstance().getDatabase().rawQuery(sqlx, new String[]{String.valueOf(testId)});
        try {
            // Each row overwrites the previous values, so the last row wins; with no rows, QsNum
            // stays 1 and QsScore stays 0.
            while (datasetx.moveToNext()) {
                QsNum = datasetx.getInt(datasetx.getColumnIndex("QsNum"));
                QsScore = datasetx.getFloat(datasetx.getColumnIndex("Score"));
                datasetx.getInt(datasetx.getColumnIndex("TypeId"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            if(datasetx!=null&&!datasetx.isClosed())
                datasetx.close();
        }
        // Whatever rows come back, maxScore leaves this method as 100, the figure later passed to
        // setEachScore and to both upload maps.
        maxScore = QsNum * QsScore ;
        maxScore = 100F;
    }

    /**
     * 整理列表中的测试名称，并记录当前测试的名称
     */
    private void prepareTestNames(List<BasicInfo> testList, String testId) {
        // testId must be non-null, because equals is called on it. If no entry matches, testName
        // keeps its previous value, which the labels then show.
        if (testList != null)
            for (int i = 0; i < testList.size(); i++) {
                testList.get(i)
                        .setName(stripNewlines(testList.get(i).getName()));
                if (testId.equals(testList.get(i).getTestId()))
                    testName = testList.get(i).getName();
            }
    }

    // 数据初始化
    private void initData() {
        progressDialog=new ProgressDialog(this);
        // Used only to render elapsedMillis as minutes and seconds.
        timerFormat = new SimpleDateFormat("mm:ss");
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        DisplayMetrics dm = new DisplayMetrics(); // 获取屏幕信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        prefs = new SharedPrefsHelper(this);
        Intent intent = getIntent();
        testList = new ArrayList<BasicInfo>();
        // The extra must be present, since addAll reads the list it returns.
        testList.addAll((List<BasicInfo>)intent.getSerializableExtra("kwList"));
        proficiency = intent.getIntExtra("textLevel", 0);
        testMap = new MyMap();
        // Built before the trim below, so the map still holds a fifth entry that the list drops.
        testMap.setMap(buildLevelMap(testList));

        testId=intent.getStringExtra("testId");
        prepareTestNames(testList, testId);

        testMode = intent.getIntExtra("testMode", 0);
        /**
         * 朗读，跟读，点读，点说
         */
        modeNames = new String[]{"朗读", "跟读", "点读", "点说"};
        modeCodes = new String[]{"1", "3", "7", "6"};
        activityKind = intent.getIntExtra("mode", 0);
        // For example, with activityKind 0 and five tests passed in, only the first four remain in
        // the test popup; any other count, or activityKind 1, leaves the list whole.
        if (activityKind != 1 && testList.size() == 5)
            testList.remove(testList.size() - 1);
        jsBridge = new JsForAndroid();
        recorder = new SpokenExerciseController(this);
        recorder.setIsBasic(true);
        contentParser = new kyXmlParseDemo();

        // The Intent's testMode indexes modeNames directly, so it must lie between 0 and 3.
        modeButton.setText(modeNames[testMode]);
        practiceTests = (PracticeTestsBean) (intent.getSerializableExtra("PracticeTestsBean"));
        // htmlContent must be set before loadPage, which writes it to disk and loads it.
        htmlContent = contentParser.getSopkenBasciContent(practiceTests, testId, this);

        loadPage(webView);

        proficiencyText.setText("总熟练度："+proficiency + "%");
        testButton.setText(testName);
        titleText.setText("[" + testName + "]");
        // setFlags replaces the paint's flags with anti-aliasing plus underline.
        proficiencyText.getPaint().setAntiAlias(true);
        proficiencyText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG
                | Paint.UNDERLINE_TEXT_FLAG);

        // 设置webView的引用,这里的webView指html代码的WebView
        recorder.setWebView(webView);
        // Shows or hides the page's record control for the starting mode.
        refreshRecordView();
    }

    // 监听器初始化
    private void bindListeners() {
        // Runs after both popups exist, because it attaches dismiss listeners to them.
        submitButton.setOnClickListener(this);
        endButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        testButton.setOnClickListener(this);

        // Restores the window alpha dimmed to 0.5 in onClick, re-syncs the record control and
        // stops the page's countdown.
        modePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                refreshRecordView();
                setWindowAlpha(1f);
                if (webView != null) {
                    webView.loadUrl("javascript:androidEndTotalCountDownJS()");
                }
            }
        });

        testPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                refreshRecordView();
                setWindowAlpha(1f);
                if (webView != null) {
                    webView.loadUrl("javascript:androidEndTotalCountDownJS()");
                }
            }
        });

        // Every loadPage rebuilds the page, so click modes 2 and 3 are pushed to it again once
        // loading finishes; modes 0 and 1 need nothing here.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // 在此设置点读、点说的模式
                if (testMode == 2) {
                    webView.loadUrl("javascript:androidspokenKYXLIsClickJS()");
                    webView.loadUrl("javascript:androidspokenModeJS("
                            + modeCodes[2] + ")");
                    webView.loadUrl("javascript:androidspokenXlRecordShowJS()");
                    webView.loadUrl("javascript:androidspokenXlScoreShowJS()");
                } else if (testMode == 3) {
                    webView.loadUrl("javascript:androidspokenKYXLIsClickJS()");
                    webView.loadUrl("javascript:androidspokenModeJS("
                            + modeCodes[3] + ")");
                    webView.loadUrl("javascript:androidspokenXlRecordShowJS()");
                    webView.loadUrl("javascript:androidspokenXlScoreShowJS()");
                }
            }

        });

        // The recorder reports a score together with the audio URLs. The score is kept and
        // uploaded at once, so a scored recording ends the screen on success.
        recorder.setScoreCallback(new SpokenExerciseController.ScoreCallback() {

            @Override
            public void onScore(float score, String mp3Url, String vaFileUrl) {
                SpokenBasicActivity.this.score = score;
                if (activityKind == 1)
                    submitKnowledgeResult(
                            SpokenBasicActivity.this.score, vaFileUrl, mp3Url);
                else
                    submitPracticeResult(
                            SpokenBasicActivity.this.score, vaFileUrl, mp3Url);
            }
        });

        // A recording failure only re-syncs the record control for the current mode.
        recorder.setRecordErrorListener(new SpokenExerciseController.RecordErrorListener() {

            @Override
            public void onRecordError() {
                refreshRecordView();
            }
        });
    }

    /**
     * The popup is half the screen width and a quarter of its height, so screenWidth and
     * screenHeight must already be set by initData.
     */
    private void buildModePopup() {
        View container = LayoutInflater.from(this).inflate(2131493268, null);
        modePopup = new PopupWindow(
                container, screenWidth/2, screenHeight/4, true);
        modePopup.setFocusable(true);
        modePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ListView modeListView = (ListView) container.findViewById(2131297931);
        modeAdapter = new StringItemAdapter(this, modeNames);
        modeListView.setAdapter(modeAdapter);

        modeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (webView != null) {
                    // Stops what the page is doing before the mode changes.
                    webView.loadUrl("javascript:androidXlCallJS(1,0,1,'',1)");
                    webView.loadUrl("javascript:androidEndTotalCountDownJS()");

                }
                int lastTestMode = testMode;
                testMode = position;
                // Cases 0 and 1 only reconfigure the page, while cases 2 and 3 also give the
                // recorder the mode code, test structure and subtype it uses when the page calls
                // spokenProblemAudio.
                switch (testMode) {
                    case 0:
                        modeButton.setText("朗读");
                        webView.loadUrl("javascript:androidspokenModeJS("
                                + modeCodes[0] + ")");
                        webView.loadUrl("javascript:androidspokenXlRecordHideJS()");
                        webView.loadUrl("javascript:androidspokenXlLineHideJS()");
                        break;

                    case 1:
                        modeButton.setText("跟读");
                        webView.loadUrl("javascript:androidspokenModeJS("
                                + modeCodes[1] + ")");
                        webView.loadUrl("javascript:androidspokenXlRecordHideJS()");
                        webView.loadUrl("javascript:androidspokenXlLineHideJS()");

                        break;

                    case 2:
                        modeButton.setText("点读");
                        webView.loadUrl("javascript:androidspokenKYXLIsClickJS()");
                        webView.loadUrl("javascript:androidspokenModeJS("
                                + modeCodes[2] + ")");
                        webView.loadUrl("javascript:androidspokenXlRecordShowJS()");
                        webView.loadUrl("javascript:androidspokenXlScoreShowJS()");
                        webView.loadUrl("javascript:androidspokenXlLineHideJS()");

                        recorder.setMode(modeCodes[2]);
                        recorder.setTestStruct(contentParser.getTestStruct());
                        recorder.setSubType(String.valueOf(contentParser.getTestStruct().getSubType()));

                        break;

                    case 3:
                        modeButton.setText("点说");
                        webView.loadUrl("javascript:androidspokenKYXLIsClickJS()");
                        webView.loadUrl("javascript:androidspokenModeJS("
                                + modeCodes[3] + ")");
                        webView.loadUrl("javascript:androidspokenXlRecordShowJS()");
                        webView.loadUrl("javascript:androidspokenXlScoreShowJS()");

                        webView.loadUrl("javascript:androidspokenXlLineHideJS()");
                        recorder.setMode(modeCodes[3]);
                        recorder.setTestStruct(contentParser.getTestStruct());
                        recorder.setSubType(String.valueOf(contentParser.getTestStruct().getSubType()));

                        break;

                    default:
                        break;
                }

                // Dismissing triggers the listener in bindListeners, which restores the alpha.
                if (modePopup.isShowing())
                    modePopup.dismiss();
            }
        });
    }

    /**
     * Uses the same layout as the mode popup but lists testList, so it must run after initData has
     * trimmed and cleaned that list.
     */
    private void buildTestPopup() {
        View container = LayoutInflater.from(this).inflate(2131493268, null);
        testPopup = new PopupWindow(
                container, screenWidth/2, screenHeight/4, true);
        testPopup.setFocusable(true);
        testPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ListView testListView = (ListView) container.findViewById(2131297931);
        testListAdapter = new BasicInfoAdapter(this, testList);
        testListView.setAdapter(testListAdapter);

        testListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Remembered so onError can restore the previous selection.
                final String lastTestId = testId;
                // testId changes at once, before the fetch succeeds, and prepareTestNames updates
                // testName to match.
                testId = testList.get(position).getTestId();
                prepareTestNames(testList, testId);


                LessonFetcher lessonFetcher = new LessonFetcher(SpokenBasicActivity.this);
                lessonFetcher.fetchPracticeTests(testId, new LessonFetcher.PracticeTestsCallback() {
                    @Override
                    public void onLoaded(PracticeTestsBean result) {
                        ResourceDownloader downloader = new ResourceDownloader(SpokenBasicActivity.this);
                        // After the lesson data arrives, its resources are downloaded. The
                        // listener's onSelected path only reports a message, while onCancel
                        // applies the new test.
                        downloader.downloadPracticeTests(result, new InputListener() {
                            @Override
                            public void onSelected(String result) {
                                // Hides the loading dialog if one is open and shows the text the
                                // downloader passed.
                                if(progressDialog!=null && progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                                CommonUtils.showToast(SpokenBasicActivity.this,result);
                            }

                            @Override
                            public void onCancel() {
                                // result here is the fetched bean from onLoaded. If it is null,
                                // the page is rebuilt from the previous practiceTests but with the
                                // new testId.
                                if (result != null) {
                                    practiceTests = result;
                                    testParents = result.getInfo().getTests().getTestParentList();
                                    proficiency = new TestInfoLoader().getLevelByTestId(testParents, testId);
                                }
                                // The label reads "熟练度" here, whereas initData writes "总熟练度".
                                proficiencyText.setText("熟练度："+proficiency + "%");
                                testButton.setText(testName);
                                titleText.setText("[" + testName + "]");
                                htmlContent = contentParser.getSopkenBasciContent(practiceTests, testId, SpokenBasicActivity.this);
                                loadPage(webView);
                                refreshRecordView();

                                if (testPopup.isShowing())
                                    testPopup.dismiss();
                                if (webView != null) {
                                    webView.loadUrl("javascript:androidXlCallJS(1,0,1,'',1)");
                                    webView.loadUrl("javascript:androidEndTotalCountDownJS()");
                                }
                            }
                        });
                    }
                    @Override
                    public void onError(String error) {
                        // Rolls back to the earlier test, so the labels and a later upload still
                        // refer to the page that is showing.
                        testId = lastTestId;
                        prepareTestNames(testList, testId);
                        if (!TextUtils.isEmpty(error)) {
                            CommonUtils.showToast(SpokenBasicActivity.this, error);
                        }
                    }
                });
            }
        });
    }

    /**
     * Records the start time, then ticks once a second by re-posting message 0xB0 to itself.
     */
    private void startTimer() {
        long l = System.currentTimeMillis();
        startTime = dateFormat.format(new Date(l));
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0xB0:
                        // Removing pending ticks before re-posting keeps a single tick in the
                        // queue, so the clock does not run faster.
                        timerHandler.removeMessages(0xB0);
                        elapsedMillis += 1000;
                        // For example, after 75 ticks elapsedMillis is 75000, shown through the
                        // mm:ss pattern.
                        timerText.setText(timerFormat.format(new Date(elapsedMillis)));
                        timerHandler.sendEmptyMessageDelayed(0xB0, 1000);
                        break;
                }
            }
        };

        // The first tick fires one second after onCreate.
        timerHandler.sendEmptyMessageDelayed(0xB0, 1000);
    }

    /**
     * Must run first in onCreate, because initData writes into these views.
     */
    private void findViews() {
        submitButton = (ImageView) findViewById(2131297927);
        webView = (WebView) findViewById(2131297936);
        endButton = (Button) findViewById(2131297928);
        modeButton = (Button) findViewById(2131297932);
        testButton = (Button) findViewById(2131297933);

        proficiencyText = (TextView) findViewById(2131297929);
        titleText = (TextView) findViewById(2131297930);
        timerText = (TextView) findViewById(2131297934);
    }

    @SuppressLint("SetJavaScriptEnabled")
	private void loadPage(WebView webView) {

 		// Passes alerts to the default handling.
 		webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                    JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // 保存html文件到本地
        saveHtmlFile(htmlContent, "" + testId);
        // 在这里 获取WebSettings
        WebSettings webSetting = webView.getSettings();

        // File access is needed because the base URL below is a file path under which the saved
        // page lives.
        webView.getSettings().setAllowFileAccess(true);

        webSetting.setSupportZoom(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDisplayZoomControls(false);

        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLoadWithOverviewMode(true);
        // 添加javascript接口, 用于交互
        webView.addJavascriptInterface(jsBridge, "jsToAndroid");

        // Picks the same directory that saveHtmlFile writes to, so the base URL points at the
        // saved copy's folder.
        String url;
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            url = Environment.getExternalStorageDirectory()+File.separator + this.getPackageName() + File.separator + "html" + File.separator ;
        } else {
            url = File.separator + "data" + File.separator + "data" + File.separator+ getPackageName()+File.separator + "html" + File.separator;
        }

        url = "file:///" + url + testId + ".html";
        // Loads the in-memory HTML rather than the file, with the base URL used for relative
        // references.
        webView.loadDataWithBaseURL(url, htmlContent, "text/html", "UTF-8", null);
    }

    /**
     * 剔除名字中的换行符
     *
     * @param str
     * @return
     */
    private String stripNewlines(String str) {
        // Removes each newline together with any whitespace before it, so "Unit 1  \nLesson"
        // becomes "Unit 1Lesson"; null or empty input gives "".
        if (!TextUtils.isEmpty(str)) {
            String regEx = "\\s*\n";
            Pattern pattern = Pattern.compile(regEx);
            Matcher matcher = pattern.matcher(str);
            str = matcher.replaceAll("");
            return str;
        } else {
            return "";
        }

    }

    private void refreshRecordView() {
        // Only modes 2 and 3 record, so the page's record control is shown only for them.
        if (testMode > 1) { //testMode 小于2时，录音不可见
            webView.loadUrl("javascript:androidspokenXlRecordShowJS()");
        } else {
            webView.loadUrl("javascript:androidspokenXlRecordHideJS()");
        }
    }

    /**
     * Packs one scored attempt into the upload format and sends it. On success it closes the
     * screen into the history view; on error it stays so the learner can retry.
     */
    private void submitPracticeResult(float result, String vaFilelUrl, String mp3Url){
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }

        PracticeProgressStore progressStore=new PracticeProgressStore(this);
        // The order is derived from the current practiceTests, and the result is attached only to
        // its first test, so that list must not be empty.
        TestOrderInfo bean=progressStore.buildPracticeOrder(practiceTests);
        List<TestInfo> list=bean.getTestList();

        List<TestResultInfo> resultList=new PracticeDataHelper(this).buildSingleResult(result, vaFilelUrl);
        list.get(0).setResultList(resultList);

        String claTime=new PracticeDataHelper(this).addCalLevelFlag("");
        // Uses unitId from preferences, the start time, maxScore and the score; the remaining
        // literal arguments are fixed for this screen.
        Map<String,String> mapInfo=new PracticeDataHelper(this).buildUploadMap(prefs.getString2("unitId"), "0", startTime, maxScore, result, 7, "0",claTime);
        List<Map<String,String>> recordList=new ArrayList<>();
        // A single record map built from the first test's type, question number and id, with the
        // score and maxScore turned into strings.
        recordList.add(new PracticeDataHelper(this).buildRecordMap("", "999", "0", "", "0", list.get(0).getTypeId()+"", "0", list.get(0).getQsNum()+"", list.get(0).getTestId(), "kouyu", result+"", maxScore+"", "", "", MyApplication.getStudentId()+""));
        WordLevelsBean wordLevelsBean=progressStore.buildWordLevels(startTime, list);
        List<Map<String,String>> slevel=wordLevelsBean.getTsTestRecordList();
        List<MyKnowlegesBean> myBean=wordLevelsBean.getMyKnowlegesBeans();
        JsonArray myJson=new JsonArray();
        JsonArray slevelJson=new JsonArray();
        myJson=progressStore.buildKnowledgeJson(myBean);
        slevelJson=progressStore.buildLevelListJson(slevel);
        // The level string must be numeric or parseInt throws. A negative value such as "-1" is
        // stored as 0.
        level=Integer.parseInt((slevel.get(0).get("level")));
        level=level>=0?level:0;

        JsonUtils jsonUtils=new JsonUtils(this);
        jsonUtils.uploadPracticeRecord(mapInfo, recordList, slevelJson, myJson, null, null, new JsonUtils.UploadRecordCallback() {

            @Override
            public void onSuccess(
                    UploadPracticeRecordBean result) {
                if(progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if (result != null) {
                    Toast.makeText(SpokenBasicActivity.this, "练习记录保存成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(SpokenBasicActivity.this, "上传练习记录成功，返回数据出错", Toast.LENGTH_LONG).show();
                }
                // Runs for both a parsed and a null response, since the upload itself succeeded.
                finishAndOpenHistory();

            }

            @Override
            public void onError(String message) {
                // On failure the dialog closes and the message is shown only when one is given;
                // the activity stays open.
                if(progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if(!TextUtils.isEmpty(message)){
                    Toast.makeText(SpokenBasicActivity.this,message, Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Map<标识符ID，熟练度>
     */
    private Map<String, Integer> buildLevelMap(List<BasicInfo> mList) {
        // If two entries share a testId, the later one's level replaces the earlier one.
        Map<String, Integer> map = new HashMap<String, Integer>();
        if (mList != null) {
            for (int i = 0; i < mList.size(); ++i)
                map.put(mList.get(i).getTestId(), mList.get(i).getLevel());
        }
        return map;
    }

    //提交结果
    private void submitKnowledgeResult(float result, String vaFilelUrl, String mp3Url) {
            // Builds and uploads the same data as submitPracticeResult, but does not show the
            // progress dialog first; the callbacks still dismiss it if it is showing.
            PracticeProgressStore progressStore=new PracticeProgressStore(this);
            TestOrderInfo bean=progressStore.buildPracticeOrder(practiceTests);
            List<TestInfo> list=bean.getTestList();

            List<TestResultInfo> resultList=new PracticeDataHelper(this).buildSingleResult(result, vaFilelUrl);
            list.get(0).setResultList(resultList);

            String claTime=new PracticeDataHelper(this).addCalLevelFlag("");
            Map<String,String> mapInfo=new PracticeDataHelper(this).buildUploadMap(prefs.getString2("unitId"), "0", startTime, maxScore, result, 7, "0",claTime);
            List<Map<String,String>> recordList=new ArrayList<>();
            recordList.add(new PracticeDataHelper(this).buildRecordMap("", "999", "0", "", "0", list.get(0).getTypeId()+"", "0", list.get(0).getQsNum()+"", list.get(0).getTestId(), "kouyu", result+"", maxScore+"", "", "", MyApplication.getStudentId()+""));
            WordLevelsBean wordLevelsBean=progressStore.buildWordLevels(startTime, list);
            List<Map<String,String>> slevel=wordLevelsBean.getTsTestRecordList();
            List<MyKnowlegesBean> myBean=wordLevelsBean.getMyKnowlegesBeans();
            JsonArray myJson=new JsonArray();
            JsonArray slevelJson=new JsonArray();
            myJson=progressStore.buildKnowledgeJson(myBean);
            slevelJson=progressStore.buildLevelListJson(slevel);
            // Same numeric requirement and clamping as in submitPracticeResult.
            level=Integer.parseInt((slevel.get(0).get("level")));
            level=level>=0?level:0;

            JsonUtils jsonUtils=new JsonUtils(this);
            jsonUtils.uploadPracticeRecord(mapInfo, recordList, slevelJson, myJson, null, null, new JsonUtils.UploadRecordCallback() {

                @Override
                public void onSuccess(
                        UploadPracticeRecordBean result) {
                    if(progressDialog!=null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    if (result != null) {
                        Toast.makeText(SpokenBasicActivity.this, "练习记录保存成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SpokenBasicActivity.this, "上传练习记录成功，返回数据出错", Toast.LENGTH_LONG).show();
                    }
                    finishAndOpenHistory();

                }

                @Override
                public void onError(String message) {
                    if(progressDialog!=null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    if(!TextUtils.isEmpty(message)){
                        Toast.makeText(SpokenBasicActivity.this,message, Toast.LENGTH_LONG).show();
                    }
                }
            });

    }

    /**
     * Ends the session: stops recording and the timer, closes the popups, records the level change
     * and replaces this screen with HistoryActivity.
     */
    private void finishAndOpenHistory() {

        // Uses the current mode's code, so testMode must still be a valid index.
        recorder.stopExercise(modeCodes[testMode]);
        recorder.releaseAllExercise();
        // timerHandler is created in onCreate by startTimer, so it exists on every path that
        // reaches here.
        timerHandler.removeMessages(0xB0);
        if (testPopup != null && testPopup.isShowing())
            testPopup.dismiss();
        if (modePopup != null && modePopup.isShowing())
            modePopup.dismiss();
        // Each entry with the current testId gets the new level and, as its old level, the
        // proficiency shown before.
        for (int i = 0; i < testList.size(); ++i) {
            if (testList.get(i).getTestId().equals(testId)) {
                testList.get(i).setLevel(level);
                testList.get(i).setOldLevel(proficiency);
            }
        }
        Intent intent = new Intent(this, HistoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("map",testMap);
        // HistoryActivity receives 4 for the knowledge path and 3 otherwise, along with testMap
        // and the updated list.
        if (activityKind == 1)
            bundle.putInt("which", 4);
        else
            bundle.putInt("which", 3);
        intent.putExtra("kwList",
                (Serializable) testList);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * 保存html到本地
     */
    private void saveHtmlFile(String paramString, String fileTitle) {
        // Writes the page to <package>/html/<testId>.html on external storage. Without mounted
        // storage it only logs and returns, and loadPage still continues.
        if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            Log.d("TestFile", "SD card is not avaiable/writeable right now.");
            return;
        }
        try {

            String filepath;
            if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) { //SD card mounted.
                filepath =Environment.getExternalStorageDirectory()+File.separator  + this.getPackageName() + File.separator + "html" + File.separator;
                File d = new File(filepath);
                if (!d.exists() && !d.isDirectory()) {
                    d.mkdirs();
                }
                d = new File(filepath);
                if (!d.exists() && !d.isDirectory()) {
                    d.mkdirs();
                }
            } else {
                filepath = File.separator + "data" + File.separator + "data" + File.separator + getPackageName() + File.separator + "html" + File.separator;
                File d = new File(filepath);
                if (!d.exists() && !d.isDirectory()) {
                    d.mkdirs();
                }
                d = new File(filepath);
                if (!d.exists() && !d.isDirectory()) {
                    d.mkdirs();
                }

            }

            String fileName = fileTitle + ".html";
            File setDir = new File(filepath);
            File file = new File(filepath + fileName);
            if (!setDir.exists()) {
                Log.d("TestFile", "Create the path:" + filepath);
                setDir.mkdir();
            }
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + fileName);
                file.createNewFile();
            }
            // Opening the stream truncates any earlier copy, so the file always holds the latest
            // htmlContent.
            FileOutputStream localFileOutputStream = new FileOutputStream(file);
            localFileOutputStream.write(paramString.getBytes());
            localFileOutputStream.close();
        } catch (Exception e) {
            // Errors are logged and swallowed, so a failed write never stops the page from
            // loading.
            Log.e("TestFile", "Error on writeFilToSD." + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 供页面js调用的接口
     */
    public class JsForAndroid {
        /**
         * Called from page script; these methods run off the UI thread, which is why playSpeaking
         * posts its WebView calls through runOnUiThread.
         */
        @android.webkit.JavascriptInterface
        public void speakingPlay() {
            playSpeaking();
        }

        @android.webkit.JavascriptInterface
        public void spokenProblemAudio(String p_id, boolean flag, String model) {
            // Stops any running exercise before a new question is recorded.
            recorder.stopExercise(null);
            recorder.setTestStruct(contentParser.getTestStruct());
            recorder.setSubType(String.valueOf(contentParser.getTestStruct().getSubType()));
            // Recording starts only in modes 2 and 3. Model "6" starts a test exercise and "7" a
            // sentence exercise, and p_id must be numeric for parseInt.
            if (testMode > 1) {
                if (model.equals("6"))
                    recorder.startTestExercise(testId, model, Integer.parseInt(p_id));
                else if (model.equals("7")) {
                    recorder.startSentenceExercise(
                            testId, Integer.parseInt(p_id), model);
                }
            }

        }
    }

    /**
     * The call order matters: views first, then the data that fills them, then the popups that
     * need screen size and lists, then the listeners that attach to those popups, then the timer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492996);

        findViews();
        initData();
        buildModePopup();
        buildTestPopup();
        bindListeners();
        startTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the handler no longer touches this activity's views after it is
        // destroyed.
        if (timerHandler != null) {
            timerHandler.removeMessages(0xB0);
        }
        if (recorder != null) {
            recorder.setIsBasic(false);
            recorder.releaseAllExercise();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases recording when the screen leaves the foreground, restores any popup dimming and
        // stops the page's countdown.
        if (recorder != null) {
            recorder.releaseAllExercise();
        }
        refreshRecordView();
        setWindowAlpha(1.0f);
        if (webView != null)
            webView.loadUrl("javascript:androidEndTotalCountDownJS()");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On the first focus gain only, asks for the microphone permission. Cancel closes this
        // screen, onConfirm finishes every activity on the stack, and a grant needs no action.
        if (hasFocus && firstFocus) {
            firstFocus = false;
            requestPermission(Manifest.permission.RECORD_AUDIO, new PermissionHelper.PermissionCallback() {

                @Override
                public void onGranted() {
                }

                @Override
                public void cancel() {
                    finish();
                }

                @Override
                public void onConfirm() {
                    activityStack.finishAll();
                }
            });
        }
    }

    /**
     * Called by the page to start reading. It updates the page for the current mode, then
     * configures the recorder with maxScore and a single 0 score, resets startTime and starts the
     * exercise.
     */
    public void playSpeaking() {
        // WebView calls must run on the UI thread, while this method is reached from the
        // JavaScript bridge.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                webView.loadUrl("javascript:androidspokenModeJS("
                        + modeCodes[testMode] + ")");
                webView.loadUrl("javascript:androidspokenXlRecordShowJS()");
                webView.loadUrl("javascript:androidXlCallJS(1,0,1,'',1)");
                webView.loadUrl("javascript:androidspokenXlScoreShowJS()");
            }
        });

        recorder.setMode(modeCodes[testMode]);
        recorder.setTestStruct(contentParser.getTestStruct());
        // Must run before setEachScore, because it sets the maxScore passed there.
        loadQuestionScore();
        List<Float> eachSocres = new ArrayList<Float>();
        eachSocres.add(0f);
        recorder.setEachScore(maxScore, eachSocres);
        startTime = dateFormat.format(new Date(System
                .currentTimeMillis()));
        ArrayList<TestCtrlInfos> testCtrlList = new ArrayList<TestCtrlInfos>();
        // Starts with an empty control list and the subtype of the parsed test.
        recorder.startSpokenExercise(testCtrlList, testId,
                modeCodes[testMode],String.valueOf(contentParser.getTestStruct().getSubType()));
    }

    /**
     * 设置窗口的透明度 用于创建PopupWindow时调用
     *
     * @param alpha
     */
    public void setWindowAlpha(float alpha) {
        // 得到LayoutParams对象
        android.view.WindowManager.LayoutParams wl = this.getWindow().getAttributes();
        wl.alpha = alpha; // 这行设置窗口透明度
        // An alpha of exactly 1.0 removes the dim-behind flag, and any other value adds it; the
        // popups use 0.5, and every dismiss path returns to 1.
        if (alpha == 1.0f) {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        this.getWindow().setAttributes(wl);// 这行设置上面←设置的透明度
    }

    @Override
    public void onBackPressed() {
        // The base call finishes this activity; finishAndOpenHistory then still stops recording
        // and opens HistoryActivity.
        super.onBackPressed();
        finishAndOpenHistory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This id is the submit button's. It uploads the last recorded score, or 0, with empty
            // audio URLs, choosing the path by activityKind.
            case 2131297927:

                if (activityKind == 1)
                    submitKnowledgeResult(
                            score, "", "");
                else
                    submitPracticeResult(
                            score, "", "");
                break;

            case 2131297928:
                // The end button only shows a toast.
                Toast.makeText(this, "结束", Toast.LENGTH_SHORT).show();
                break;

            case 2131297932://type,mode

                // Only one popup is open at a time; opening one dims the window and stops
                // recording for the current mode.
                if (testPopup.isShowing())
                    testPopup.dismiss();
                modePopup.showAsDropDown(modeButton);
                setWindowAlpha(0.5f);
                recorder.stopExercise(modeCodes[testMode]);
                break;

            case 2131297933:

                if (modePopup.isShowing())
                    modePopup.dismiss();
                testPopup.showAsDropDown(testButton);
                setWindowAlpha(0.5f);
                recorder.stopExercise(modeCodes[testMode]);
                break;

            default:
                break;
        }
    }

}
