/*
 * Shows one of five result or history lists, chosen by the "which" extra, in a single ListView
 * driven by RankingAdapter. onCreate finds the views, then initData shows a blocking progress
 * dialog, reads ids and preferences and starts loadInitialData on a worker thread. For modes 1 to
 * 4 that step copies lists from the intent and posts an empty message to handler at once; for mode
 * 0 it starts network fetches, and the type "1" fetch callback posts instead. handler lays out the
 * screen for the mode and dismisses the dialog. In mode 0 the radio tabs switch between four
 * shared BasicInfo lists, fetching the second and third lazily when they are empty.
 */
package com.brivetro.PupilClient.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.RankingAdapter;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.BasicInfo;
import com.brivetro.PupilClient.entity.ClassicLddwsBean;
import com.brivetro.PupilClient.entity.GeneralKnowledges;
import com.brivetro.PupilClient.entity.GeneralLddwsBean;
import com.brivetro.PupilClient.entity.MyMap;
import com.brivetro.PupilClient.utils.LessonFetcher;
import com.brivetro.PupilClient.utils.PracticeApi;
import com.brivetro.PupilClient.utils.ResourceDownloader;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.TestInfoLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HistoryActivity extends ActivityManager {
    private ImageView backButton;
    private TextView titleView;
    private RadioGroup radioGroup;
    private ListView listView;

    /**
     * Screen mode read from the extras, expected 0 to 4. Both loadInitialData and handler switch
     * on it, so the two switches must stay in step.
     */
    private int which;
    private Bundle extras;
    private List<BasicInfo> basicInfoList;
    private List<BasicInfo> historyList;
    private List<BasicInfo> knowledgeList;
    private List<BasicInfo> classicList;
    private PracticeApi requestHelper;
    private LessonFetcher requestClient;
    private ProgressDialog loadingDialog;
    private Intent intent;
    private LinearLayout summaryLayout;
    private LinearLayout filterLayout;
    private TextView totalView, trueView;
    /**
     * Totals shown in the summary bar in modes 1 and 2, read from extras with 0 as the default.
     */
    private int totalSum, trueSum;
    private RankingAdapter adapter;
    private TextView hintView;
    private TextView emptyView;
    private Map<String, Integer> scoreMap;
    private View dividerView;
    private LinearLayout bottomLayout;
    private TestInfoLoader dataHelper;
    /**
     * Index of the tab last selected in mode 0, written by the tab listener.
     */
    private int tabIndex;
    /**
     * Ids read from preferences with fallbacks; gradeId is the grade passed to loadClassicList in
     * mode 0.
     */
    private String versionId,gradeId;
    private SharedPrefsHelper prefs;
    private String schoolId,classId,userToken;
    private MyMap myMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        findViews();
        initData();
        bindListeners();
    }

    private void findViews() {
        hintView = findViewById(R.id.tv_hint);
        titleView = findViewById(R.id.title_layout);
        backButton = findViewById(R.id.iv_backward);
        radioGroup = findViewById(R.id.radioGroupItemType1);
        dividerView = findViewById(R.id.divider);
        bottomLayout = findViewById(R.id.bottom_Layout);
        filterLayout = findViewById(R.id.ll_filter);
        listView = findViewById(R.id.lv_history);
        emptyView = findViewById(R.id.empty_view);
        summaryLayout = findViewById(R.id.summary);
        totalView = findViewById(R.id.totalNum);
        trueView = findViewById(R.id.trueNum );
        // This runs before bindListeners, so this initial check does not fire the tab listener; in
        // mode 0 the first tab's list is set up by handler instead.
        radioGroup.check(R.id.radio_button0);
    }

    private void initData() {
        //加载对话框
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle("请稍等");
        loadingDialog.setMessage("数据加载中！");
        // Not cancelable, so the screen stays blocked until handler dismisses the dialog once data
        // for the mode is ready.
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        new ResourceDownloader(this);
        prefs = new SharedPrefsHelper(this);
        // userToken, schoolId and classId take the application's version, grade and unit ids
        // respectively, and only loadGeneralTests sends them.
        userToken = MyApplication.getVersionId();
        schoolId = MyApplication.getGradeId();
        classId = MyApplication.getUnitId();

        // Falls back to "41" when the stored value is empty; gradeId likewise falls back to "1".
        versionId = prefs.getString2("xgnVersionId");
        if (TextUtils.isEmpty(versionId)) {
            versionId = "41";
        }
        gradeId = prefs.getString2("xgnGradeId");
        if (TextUtils.isEmpty(gradeId)) gradeId = "1";

        historyList = new ArrayList<>();
        basicInfoList = new ArrayList();
        knowledgeList = new ArrayList<>();
        dataHelper = new TestInfoLoader();

        intent = getIntent();
        extras = getIntent().getExtras();
        // extras must be non-null because getInt is called on it directly; a missing "which" reads
        // as 0.
        which = extras.getInt("which");
        myMap = (MyMap) extras.getSerializable("map");
        getIntent().getIntExtra("testStyle", 0);

        requestHelper = new PracticeApi(this);
        requestClient=new LessonFetcher(this);

        // Loading runs off the main thread, and results reach the views only through handler.
        LoadTask loadTask = new LoadTask();
        new Thread(loadTask).start();


    }

    /**
     * Wraps loadInitialData so it can run on the thread started in initData.
     */
    class LoadTask implements Runnable {

        @Override
        public void run() {
            loadInitialData();
        }
    }

    /**
     * Fills the list fields for the current mode. Mode 0 starts the type "1" fetch, whose callback
     * posts to handler, and the classic fetch, whose result is only stored for the fourth tab. Any
     * value outside 0 to 4 posts nothing, so the dialog stays up.
     */
    private void loadInitialData() {
        switch (which) {
            case 0:
                loadKnowledgeList("1");
                loadClassicList("34",gradeId);
                break;
            case 1:
                totalSum = extras.getInt("totalSum", 0);
                trueSum = extras.getInt("trueSum", 0);
                // Unchecked cast of the serialized "BasicInfoList" extra; in mode 2 the same extra
                // feeds basicInfoList instead.
                historyList = (List<BasicInfo>) intent.getSerializableExtra("BasicInfoList");
                handler.sendEmptyMessage(0);
                break;
            case 2:
                totalSum = extras.getInt("totalSum", 0);
                trueSum = extras.getInt("trueSum", 0);
                scoreMap = myMap.getMap();
                basicInfoList = (List<BasicInfo>) intent.getSerializableExtra("BasicInfoList");
                handler.sendEmptyMessage(0);
                break;
            case 3:
                List<BasicInfo> data = (List) intent.
                        getSerializableExtra("kwList");

                // Copies the extra into a fresh list, then renames duplicate names before sorting
                // by level.
                knowledgeList = new ArrayList<>();
                knowledgeList.addAll(data);
                dataHelper.renameDuplicateNames(knowledgeList);
                dataHelper.sortByLevel(knowledgeList);
                handler.sendEmptyMessage(0);
                break;
            case 4:
                List<BasicInfo> kwList = (List) intent.
                        getSerializableExtra("kwList");

                classicList = new ArrayList<>();
                classicList.addAll(kwList);
                handler.sendEmptyMessage(0);
                break;
        }
    }

    // Shows the list that belongs to the mode given in "which"
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created with the no-argument constructor during field initialization,
            // so messages are handled on the main thread's looper. Each case sets the title, the
            // visibility of each section and the RankingAdapter mode (0, 3, 4, 5 or 7) for the
            // screen.
            switch (which) {
                case 0:
                    titleView.setText("历史记录");
                    summaryLayout.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.GONE);
                    hintView.setVisibility(View.GONE);
                    adapter = new RankingAdapter(0, historyList, HistoryActivity.this);
                    listView.setAdapter(adapter);

                    break;
                case 1:
                    hintView.setVisibility(View.VISIBLE);
                    totalView.setText("" + totalSum);
                    trueView.setText("" + trueSum);
                    titleView.setText("结果展示");
                    listView.setDividerHeight(0);
                    radioGroup.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                    summaryLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    adapter = new RankingAdapter(3, historyList, HistoryActivity.this, scoreMap);
                    listView.setAdapter(adapter);
                    break;
                case 2:
                    hintView.setVisibility(View.VISIBLE);
                    totalView.setText("" + totalSum);
                    trueView.setText("" + trueSum);
                    titleView.setText("结果展示");
                    listView.setDividerHeight(dpToPx(10));
                    summaryLayout.setVisibility(View.VISIBLE);
                    filterLayout.setVisibility(View.GONE);
                    adapter = new RankingAdapter(4, basicInfoList, HistoryActivity.this, scoreMap);
                    listView.setAdapter(adapter);
                    radioGroup.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    hintView.setVisibility(View.VISIBLE);
                    titleView.setText("结果展示");
                    listView.setDividerHeight(dpToPx(10));
                    summaryLayout.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.GONE);
                    adapter = new RankingAdapter(5, knowledgeList, HistoryActivity.this, scoreMap);
                    listView.setAdapter(adapter);
                    radioGroup.setVisibility(View.GONE);
                    dividerView.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    break;
                case 4:
                    titleView.setText("结果展示");
                    listView.setDividerHeight(dpToPx(10));
                    summaryLayout.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.GONE);
                    adapter = new RankingAdapter(7, classicList, HistoryActivity.this, scoreMap);
                    listView.setAdapter(adapter);
                    radioGroup.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
            }
            // This runs after every message, whatever the mode, so the dialog closes as soon as
            // any post arrives.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

    private void bindListeners() {
        // A tab reuses its list when that list has entries. Otherwise the first and fourth tabs
        // show the empty view, the second fetches type "3" and the third calls loadGeneralTests.
        // An empty result is therefore fetched again each time its tab is chosen.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_button0:
                        tabIndex=0;
                        bottomLayout.setVisibility(View.VISIBLE);
                        listView.setDividerHeight(0);
                        if (historyList.size()>0){
                            adapter = new RankingAdapter(0, historyList, HistoryActivity.this);
                            listView.setAdapter(adapter);
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }else {
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.radio_button1:
                        tabIndex=1;
                        bottomLayout.setVisibility(View.GONE);
                        listView.setDividerHeight(dpToPx(10));
                        if (basicInfoList.size()>0){
                            adapter = new RankingAdapter(1, basicInfoList, HistoryActivity.this);
                            listView.setAdapter(adapter);
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }else {

                            loadKnowledgeList("3");

                        }
                        break;
                    case R.id.radio_button2:
                        tabIndex=2;
                        bottomLayout.setVisibility(View.GONE);
                        listView.setDividerHeight(dpToPx(10));
                        if (knowledgeList.size()>0){
                            adapter = new RankingAdapter(2, knowledgeList, HistoryActivity.this);
                            listView.setAdapter(adapter);
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }else{
                            loadGeneralTests();

                        }

                        break;

                    case R.id.radio_button3:
                        tabIndex=3;
                        bottomLayout.setVisibility(View.GONE);
                        listView.setDividerHeight(dpToPx(10));
                        // classicList stays null until loadClassicList succeeds, hence the null
                        // check.
                        if (classicList!=null&&classicList.size()>0){
                            adapter = new RankingAdapter(6, classicList, HistoryActivity.this);
                            listView.setAdapter(adapter);
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }else{
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }

                        break;
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Maps each fetched item to an unselected BasicInfo, naming it from the English text for type
     * "3" and from the plain text otherwise. Returns null, not an empty list, when data is null or
     * empty, so callers must check for null.
     */
    private List<BasicInfo> toBasicInfos(String type, List<GeneralKnowledges.Data> data){
        if (data!=null&&data.size()>0){
             List<BasicInfo> infos = new ArrayList<>();

            for (GeneralKnowledges.Data ki : data) {
                BasicInfo info = new BasicInfo();
                info.setKnowledgeId(ki.getKnowledgeId());
                info.setLevel(ki.getLevel());
                info.setTestId(ki.getTestId());
                info.setSelected(false);
                if(type.equals("3")){
                    info.setName(ki.getEnText());
                }else{
                    info.setName(ki.getText());
                }

                infos.add(info);
            }
            return infos;
        }
        return null;
    }

    /**
     * Fetches practice tests of the given type. Types "1" and "2" append to historyList and post
     * to handler; type "3" appends to basicInfoList and updates the list view directly. Any other
     * type is fetched, but its result is dropped.
     */
    private void loadKnowledgeList(String type) {
        requestHelper.fetchPracticeTests(type,new PracticeApi.PracticeCallback() {
            @Override
            public void onLoaded(GeneralKnowledges knowledgeInfo) {
                List<BasicInfo> infos = toBasicInfos(type,knowledgeInfo.getData());
                switch (type){
                    case "1":
                    case "2":
                        if (infos!=null){
                            historyList.addAll(infos);
                        }
                        handler.sendEmptyMessage(0);
                        break;
                    case "3":
                        if (infos!=null){
                            basicInfoList.addAll(infos);
                        }
                        if (basicInfoList!=null&&basicInfoList.size()>0){
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            adapter = new RankingAdapter(1, basicInfoList, HistoryActivity.this);
                            listView.setAdapter(adapter);
                        }else {
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        break;
                }


            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(HistoryActivity.this, msg, Toast.LENGTH_SHORT).show();
                // A type "1" failure in mode 0 still posts, so the dialog is dismissed. Type "3"
                // comes only from the second tab, where no dialog is shown.
                if (!type.equals("3")) {
                    handler.sendEmptyMessage(0);
                }
            }
        });

    }

    /**
     * Fetches general tests with userToken, schoolId and classId. knowledgeList is replaced with
     * the tests held in the first entry of the nested tests list; a null list there leaves the
     * view unchanged.
     */
    private void loadGeneralTests(){
        requestClient.fetchGeneralLddwss(userToken, schoolId, classId, new LessonFetcher.GeneralLddwsCallback() {
            @Override
            public void onLoaded(GeneralLddwsBean response) {
                List<GeneralLddwsBean.InfoBean.TestsBean.TestsBean1.TestsBean2> classics=response.getInfo().getTests().
                        getTests().get(0).getTests();
                if (classics==null) return;
                knowledgeList=dataHelper.buildGeneralInfos(classics);
                if(knowledgeList.size()>0){
                    adapter = new RankingAdapter(2, knowledgeList, HistoryActivity.this);
                    listView.setAdapter(adapter);
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }else{
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }


    /**
     * Converts dp to pixels, rounded to the nearest whole pixel. At density 2.0, 10 dp gives 10 *
     * 2.0 + 0.5 = 20.5, cast to 20; at density 1.5 it gives 15.5, cast to 15.
     */
    public int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Builds classicList for the fourth tab: converts the response, renames duplicate names, then
     * sorts by level. Nothing is redrawn here; the tab reads the list when selected. A null data
     * list leaves classicList as it was.
     */
    public void loadClassicList(String typeId,String gradeId) {
        LessonFetcher fetchClient = new LessonFetcher(this);
        fetchClient.fetchClassicLddwss(typeId, gradeId, new LessonFetcher.ClassicLddwsCallback() {
            @Override
            public void onLoaded(ClassicLddwsBean response) {
                List<ClassicLddwsBean.DataBean> classics=response.getData();
                if (classics==null) return;
                classicList=dataHelper.buildClassicInfos(classics);
                dataHelper.renameDuplicateNames(classicList);
                dataHelper.sortByLevel(classicList);
            }
            @Override
            public void onError(String msg) {

            }
        });

    }
}
