/*
 * Lists the practice-center cards for the currently selected grade and unit and routes each tap to
 * the matching practice. SixItemsLoader delivers the cards through notifyList with index 0, which
 * rebuilds the adapter and reattaches the item click listener. A tap records the card's level. It
 * then either opens a word, grammar or synchronization-test activity, or sets pendingMode and asks
 * the presenter for practice tests. The presenter's answer arrives in showPracticeTests, which
 * checks the auth status, downloads resources and launches the card test matching pendingMode.
 * Grade and unit changes from the UnitPicker or from a SelectGradeAndUnitEvent update the title.
 * mainActivity comes from onAttach, and EventBus registration is paired between initData and
 * onDestroyView.
 */
package com.brivetro.PupilClient.fragment.practice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.MainActivity;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.ActivityManager;
import com.brivetro.PupilClient.activity.DoubleTeacherActivity;
import com.brivetro.PupilClient.activity.NewSelect_word_Activity;
import com.brivetro.PupilClient.activity.SelectActivity;
import com.brivetro.PupilClient.activity.SynchronizationTestActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.adapter.PracticeCardAdapter;
import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.callback.Notifier;
import com.brivetro.PupilClient.contract.wyt.WytPaperListRequester;
import com.brivetro.PupilClient.contract.wyt.WytPaperListView;
import com.brivetro.PupilClient.database.TextbookDao;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.SelectGradeAndUnitEvent;
import com.brivetro.PupilClient.entity.WytPaperListBean;
import com.brivetro.PupilClient.mvp.presenter.WytPaperListPresenter;
import com.brivetro.PupilClient.test.cardtest.CardTestLauncher;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.SafeClickListener;
import com.brivetro.PupilClient.utils.ResourceDownloader;
import com.brivetro.PupilClient.utils.SixItemsLoader;
import com.brivetro.PupilClient.utils.StageAccessChecker;
import com.brivetro.PupilClient.utils.UpgradeHelper;
import com.brivetro.PupilClient.utils.mvp.BaseMvpFragment;
import com.brivetro.PupilClient.view.UnitPicker;
import com.ypy.eventbus.EventBus;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PaperListFragment extends BaseMvpFragment<WytPaperListView, WytPaperListRequester> implements WytPaperListView, Notifier {
    /**
     * Taken from the tapped card's "level" entry, or 0 when that entry is empty. It is passed to
     * every card test launcher.
     */
    private int level = 0;
    private RecyclerView recyclerView;
    private TextView subtitleView, actionView, titleView;;
    /**
     * Set in onAttach. The hosting context must be a MainActivity, or the cast there throws
     * ClassCastException.
     */
    private MainActivity mainActivity;
    private SixItemsLoader listLoader;
    private PracticeCardAdapter paperAdapter;
    private UpgradeHelper authChecker;
    private List<Map<String, String>> papers;
    /**
     * showPracticeTests is not told which practice was asked for, so the mode is stored here
     * before the request. The answer is matched against it: 6 is listening, 7 is oral, and 9 is
     * recitation.
     */
    private int pendingMode;  // 待请求的练习类型（6/7/9）
    private StageAccessChecker permissionHelper;
    private UnitPicker gradeDialog;

    @Override
    public WytPaperListRequester createPresenter(Activity activity) {
        // Ignores the activity parameter and uses getActivity() instead.
        return new WytPaperListPresenter(getActivity());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_module_paper;
    }

    @Override
    public void initView(Activity activity, View rootView) {
        initViews(rootView);
    }



    @Override
    public void showPapers(List<WytPaperListBean.PapersBean> papersList) {

    }

    @Override
    public void showPracticeTests(PracticeTestsBean practiceTests, int fragmentNum, int fragmentPosition) {
        // When info is present but the auth status is anything other than 1, the upgrade prompt is
        // shown and nothing else happens, even if tests exist. This check assumes getAuth() is
        // non-null whenever info is.
        if (practiceTests.getInfo() != null && practiceTests.getInfo().getAuth().getStatus().intValue() != 1) {
            authChecker.handleUpgrade(0);
            return;
        }
        // The checks short-circuit from left to right, so a null at any level counts as "no tests"
        // without causing a NullPointerException.
        if (practiceTests.getInfo() == null || practiceTests.getInfo().getTests() == null || practiceTests.getInfo().getTests().getTestParentList() == null || practiceTests.getInfo().getTests().getTestParentList().size() <= 0) {
            Toast.makeText(getContext(), "没有对应试题", Toast.LENGTH_SHORT).show();
        } else {
            int lastPracticeType = fragmentNum;
            // Only fragmentNum 2 leads on to a download. Every request made in this class passes 2
            // as its fourth argument.
            if (lastPracticeType == 2){
                new ResourceDownloader(getContext()).downloadPracticeTests(practiceTests, new InputListener() {
                    @Override
                    public void onSelected(String selectedItem) {
                        CommonUtils.showToast(getActivity(), selectedItem);
                    }
                    @Override
                    public void onCancel() {
                        // The launch happens only while ActivityManager.isAppVisible is false. A
                        // pendingMode other than 6, 7 or 9 launches nothing.
                        if (!ActivityManager.isAppVisible) {
                            if (pendingMode  == 6) {
                                CardTestLauncher.startListening(getActivity(), level, practiceTests, papers);
                            } else if (pendingMode  == 7) {
                                CardTestLauncher.startOralTest(getActivity(), level, practiceTests, papers);
                            }else if (pendingMode  == 9){
                                CardTestLauncher.startRecitation(getActivity(), null, level, practiceTests, papers);
                            }
                        }
                    }
                });
            }
        }
    }


    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        new ResourceDownloader(getActivity());
    }

    private void initViews(View view) {
        authChecker = new UpgradeHelper(getActivity());
        permissionHelper = new StageAccessChecker(getActivity());
        titleView = view.findViewById(R.id.practice_center_module_name_tv);
        recyclerView = view.findViewById(R.id.recycler_view);
        subtitleView = view.findViewById(R.id.mTextView);
        actionView = view.findViewById(R.id.practice_problem_analysis_tv);

        // 设置 RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));

        // 初始化其他组件
        listLoader = new SixItemsLoader(getActivity(), this);
        // The stored grade id must be numeric; otherwise Integer.parseInt throws
        // NumberFormatException.
        gradeDialog = UnitPicker.getInstance(mainActivity, Integer.parseInt(MyApplication.getGradeId()),MyApplication.getUnitId());

        updateTitle();
        mainActivity.updateBadge(subtitleView);

        titleView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gradeDialog.show(mainActivity, titleView);
            }
        });

        gradeDialog.setSelectListener(new UnitPicker.SelectListener() {
            @Override
            public void onSelect(int gradeId, String unitId) {
                // 保存选择信息
                MyApplication.saveGradeAndUnit(String.valueOf(gradeId), unitId);

                // 更新标题
                updateTitle();

                // 刷新数据
                listLoader.refresh();
            }
        });

        // 设置点击监听器
        subtitleView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                DoubleTeacherActivity.start(mainActivity);
            }

            @Override
            protected void onFastClick() {
            }
        });

        actionView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                mainActivity.showTutorial();
            }

            @Override
            protected void onFastClick() {
            }
        });
    }

    // 设置点击监听
    private void setupItemClick() {
        // Called after every adapter rebuild in notifyList, because each new PracticeCardAdapter
        // starts without a listener.
        paperAdapter.setListener(new PracticeCardAdapter.PracticeClickListener() {
            @Override
            public void onItemClick(int position) {
                Map<String, String> item = papers.get(position);
                // Card handling runs only when checkAccess(3) returns false.
                if (!permissionHelper.checkAccess(3)){
                    if (!TextUtils.isEmpty(item.get("level"))){
                        // A non-empty "level" that isn't numeric throws NumberFormatException.
                        // Every card map must also have a "type" entry, or the equals calls below
                        // throw a NullPointerException.
                        level = Integer.parseInt(item.get("level"));
                    }else{
                        level = 0;
                    }
                    if (item.get("type").equals("word")) { // 词汇处理
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), NewSelect_word_Activity.class);
                        Bundle bundle = new Bundle();
                        // The whole card list is passed as Serializable. The cast works only if
                        // the list delivered by the loader is itself serializable.
                        bundle.putSerializable("mSixDataList", (Serializable) papers);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    } else if (item.get("type").equals("grammar")) { // 语法处理
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SelectActivity.class);
                        intent.putExtra("type", "grammar");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("mSixDataList", (Serializable) papers);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 2);
                    } else if (item.get("type").equals("listen")) { // 听力处理
                        pendingMode = 6;
                        // The answer to this request comes back in showPracticeTests with
                        // fragmentNum 2.
                        presenter.getPracticeTests("6", "",  "0", 2, 0, null);
                    } else if (item.get("type").equals("speak")) { // 口语处理
                        pendingMode = 7;
                        presenter.getPracticeTests("7", "",  "0", 2, 0, null);
                    } else if (item.get("type").equals("text")) { // 课文处理
                        pendingMode = 9;
                        presenter.getPracticeTests("9", "",  "0", 2, 0, null);
                    } else if (item.get("type").equals("test")) { // 同步测试处理
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), SynchronizationTestActivity.class);
                        startActivityForResult(intent, 6);
                    }
                }
            }
        });
    }
    private void updateTitle() {
        // The title is built as the level code for the grade, a "-", and the unit's name from
        // TextbookDao.
        titleView.setText(CommonUtils.mapLevelCode(MyApplication.getGradeId()) + "-" + new TextbookDao().getUnitName(MyApplication.getUnitId()));
    }
    @Override
    public <T> void notifyList(List<T> dataList, int info) {
        if (0 == info) {
            // Only info 0 carries the card list. Any other value is ignored.
            papers = (List<Map<String, String>>) dataList;
            paperAdapter = new PracticeCardAdapter(mainActivity, papers, R.layout.practice_guide_child_layout);
            recyclerView.setAdapter(paperAdapter);
            setupItemClick();
        }

    }

    @Override
    public <T> void notifyItem(T item, int index) {

    }



    // Fragment 生命周期
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the registration made in initData.
        EventBus.getDefault().unregister(this);
    }

    // EventBus 事件处理
    public void onEventMainThread(SelectGradeAndUnitEvent event) {
        if (event != null) {
            titleView.setText(CommonUtils.mapLevelCode(String.valueOf(event.gradeId)) + "-" + new TextbookDao().getUnitName(event.unitId));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the cards and checks the package on every resume, so returning from a practice
        // activity refreshes the list.
        listLoader.refresh();
        authChecker.checkComboPastDue();
    }


}
