/*
 * Lets the user pick one lesson of the current grade and unit, preview its text, choose one of
 * four practice modes and start a practice session. On every onResume the lesson list is fetched
 * again and copied into basicInfos, keeping at most four entries plus an "other" placeholder.
 * showItem then displays the entry at selectedIndex and sets testId from it. The selector text
 * opens a popup, built once, over that same list; picking an entry updates selectedIndex, and the
 * popup's dismiss handler shows it. The start button fetches the practice tests for testId, has
 * ResourceDownloader fetch their resources, and then opens SpokenBasicActivity with the list,
 * tests, level and mode.
 */
package com.brivetro.PupilClient.practice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.ActivityManager;
import com.brivetro.PupilClient.activity.SpokenBasicActivity;
import com.brivetro.PupilClient.adapter.BasicInfoAdapter;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.entity.BasicInfo;
import com.brivetro.PupilClient.entity.GeneralLddwsBean;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.DensityUtils;
import com.brivetro.PupilClient.utils.LessonFetcher;
import com.brivetro.PupilClient.utils.ResourceDownloader;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.TestInfoLoader;
import com.brivetro.PupilClient.view.BasicChoiceView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PracticeFragment2 extends Fragment {
    // 预览的标题
    private TextView titleText, previewText;
    private String userId, gradeId, unitId, testId;
    private TestInfoLoader testHelper;
    private ProgressDialog loadingDialog;
    private List<BasicInfo> basicInfos;
    private PopupWindow popupWindow;
    private TextView selectorText;
    /**
     * Kept across reloads, so the lesson picked before leaving the screen is picked again when
     * onResume rebuilds the list. showItem resets it to 0 if it no longer fits the list.
     */
    private int selectedIndex = 0;
    /**
     * Index of the checked choice in the mode view, one of the four choices set in initViews; it
     * stays 0 until the view reports a check.
     */
    private int testMode;
    /**
     * 各部分试题id
     */
    private List<String> testIds;

    /**
     * Runs after initViews in onCreateView. The listeners set there read these fields only when
     * the user taps, so the order works.
     */
    private void initState() {
        loadingDialog = new ProgressDialog(getActivity());
        new ResourceDownloader(getActivity());
        new SharedPrefsHelper(getActivity());
        userId = MyApplication.getVersionId();
        gradeId = MyApplication.getGradeId();
        unitId = MyApplication.getUnitId();
        testHelper = new TestInfoLoader();
        basicInfos = new ArrayList<>();
        selectedIndex = 0;
    }

    private void initPopup() {
        View dropView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_basic_info_popup, null);
        //创建并显示popWindow
        popupWindow = new PopupWindow(dropView, DensityUtils.getScreenSize(getActivity())[0] - DensityUtils.dpToPx(getActivity(), 30.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Giving the popup a background together with setOutsideTouchable lets a touch outside it
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        //设置popupWindow里的listView
        ListView listView = (ListView) dropView.findViewById(R.id.data_list);
        // The adapter holds the same basicInfos list object that loadItems clears and refills.
        // This is why the popup needs to be built only once and still lists the current entries.
        final BasicInfoAdapter adapter = new BasicInfoAdapter(basicInfos, getActivity(), 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index 4 can only be the "other" placeholder that loadItems appends when there
                // are more than four lessons. Tapping it shows a hint and leaves both the popup
                // and the selection unchanged.
                if (position == 4) {
                    Toast.makeText(getActivity(), "更多练习请前往“随堂练-背课文”", Toast.LENGTH_SHORT).show();
                } else {
                    // Marks only the tapped entry as selected and clears the flag on every other
                    // entry.
                    for (int i = 0; i < basicInfos.size(); i++) {
                        if (i == position) {
                            selectedIndex = position;
                            basicInfos.get(i).setSelected(true);
                        } else {
                            basicInfos.get(i).setSelected(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    popupWindow.dismiss();
                }
            }
        });
        // Runs on every dismissal, including a touch outside the popup. The dimming is therefore
        // always undone, and the selected entry is shown again even when nothing new was picked.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
                showItem(selectedIndex);
            }
        });
    }

    private void initViews(View view) {
        titleText = view.findViewById(R.id.tring_name);
        selectorText = view.findViewById(R.id.text_book);
        previewText = view.findViewById(R.id.topic_preview);
        BasicChoiceView sls = view.findViewById(R.id.sls);
        Button buttonStart = view.findViewById(R.id.practice_start);
        sls.setTitle("请选择练习模式：");
        sls.setChoices("朗读", "跟读", "点读", "点说");
        sls.setRGChange(new BasicChoiceView.OnChoiceCheckedListener() {
            @Override
            public void onChecked(int index) {
                testMode = index;
            }
        });
        // While a finger is down or moving, the parent is told not to intercept, so the preview
        // text can scroll on its own; lifting the finger restores interception. Returning false
        // leaves the event to the view's normal handling.
        previewText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 按下时禁止父控件拦截事件
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // 移动时禁止父控件拦截事件
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // 抬起时恢复父控件拦截事件
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        // Starting needs a non-empty list and a testId, and testId is set only by showItem once a
        // lesson has been shown.
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 开始练习之前验证数据
                if (basicInfos.size() > 0 && testId != null) {
                    // testIds is rebuilt from scratch on each start, with one entry per list item
                    // in list order.
                    if (testIds == null) {
                        testIds = new ArrayList<>();
                    } else testIds.clear();
                    for (int i = 0; i < basicInfos.size(); i++) {
                        testIds.add(basicInfos.get(i).getTestId());
                    }
                    startPractice();
                } else {
                    Toast.makeText(getActivity(), "请先选择课文", Toast.LENGTH_SHORT).show();
                }
            }
        });
        selectorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list no popup is built. Otherwise the popup is created on first
                // use and centred over the fragment's view, and the window is dimmed to half alpha
                // until the dismiss handler restores it.
                if (basicInfos.size() == 0) {
                    Toast.makeText(getActivity(), "该单元没有资源，请重新选择单元！", Toast.LENGTH_SHORT).show();
                } else if (basicInfos.size() > 0) {
                    if (popupWindow == null) initPopup();
                    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                    setWindowAlpha(0.5f);
                }
            }
        });
    }

    /**
     * 刷新项目
     *
     * @param position
     */
    private void showItem(int position) {
        if (basicInfos.size() > 0) {
            // Clamps a stale index: if selectedIndex is 3 and a reload yields two lessons, entry 0
            // is shown and 0 is stored.
            if (position >= basicInfos.size()) {
                position = 0;
                selectedIndex = 0;
            }
            titleText.setText(basicInfos.get(position).getName());
            testId = basicInfos.get(position).getTestId();
            // This local variable shadows the previewText field, which is why the next line uses
            // this.previewText.
            String previewText = basicInfos.get(position).getPreviewText();
            this.previewText.setText(previewText);
        } else {
            titleText.setText("暂无数据");
            previewText.setText("暂无数据");
        }
    }

    /**
     * 开始练习
     */
    private void startPractice() {
        // Each callback dismisses loadingDialog only if it is showing, so the flow works whether
        // or not the dialog was shown.
        LessonFetcher lessonFetcher = new LessonFetcher(getActivity());
        lessonFetcher.fetchPracticeTests(testId, new LessonFetcher.PracticeTestsCallback() {
            @Override
            public void onLoaded(PracticeTestsBean bean) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A null bean ends the flow with no further action after the dialog is dismissed.
                if (bean != null) {
                    List<PracticeTestsBean.InfoBean.TestsBean.TestParent> parents = bean.getInfo().getTests().getTestParentList();
                    TestInfoLoader testInfoLoader = new TestInfoLoader();
                    // Declared final so the anonymous listener below can read it when it builds
                    // the intent.
                    final int level = testInfoLoader.getLevelByTestId(parents, testId);
                    ResourceDownloader resourceDownloader = new ResourceDownloader(getContext());
                    // The listener's onSelected delivers a message that is shown as a toast;
                    // onCancel is where the practice screen is opened.
                    resourceDownloader.downloadPracticeTests(bean, new InputListener() {
                        @Override
                        public void onSelected(String message) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            CommonUtils.showToast(getActivity(), message);
                        }

                        @Override
                        public void onCancel() {
                            // The practice screen is started only while
                            // ActivityManager.isAppVisible is false; otherwise this callback does
                            // nothing.
                            if (!ActivityManager.isAppVisible) {
                                //跳转到测试界面
                                Intent intent = new Intent(
                                        getActivity(),
                                        SpokenBasicActivity.class
                                );
                                // basicInfos is an ArrayList, so the Serializable cast holds. The
                                // list also carries the "other" placeholder when one was added,
                                // and the mode extra from here is always 0.
                                intent.putExtra("kwList", (Serializable) basicInfos);
                                intent.putExtra("PracticeTestsBean", bean);
                                intent.putExtra("testId", testId);
                                intent.putExtra("textLevel", level);
                                intent.putExtra("testMode", testMode);
                                intent.putExtra("mode", 0);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String message) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Empty or null error messages are not shown.
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 加载课文名称
     *
     * @param infos
     * @param selectedPos
     */
    private void loadItems(List<BasicInfo> infos, int selectedPos) {
        // Clears and refills the same list object rather than replacing it, because the popup
        // adapter keeps a reference to it.
        basicInfos.clear();
        if (infos.size() > 0) {
            // Example: seven lessons give the first four plus a new "other" entry, five in all.
            // Exactly four lessons give those four and no placeholder.
            if (infos.size() > 4) {
                for (int i = 0; i < 4; i++) {
                    // Only the entry at selectedPos is flagged; a selectedPos of 4 or more flags
                    // none of the copied entries.
                    if (i == selectedPos) infos.get(i).setSelected(true);
                    basicInfos.add(infos.get(i));
                }
                BasicInfo other = new BasicInfo();
                other.setName("其他");
                basicInfos.add(other);
            } else {
                for (int i = 0; i < infos.size(); i++) {
                    if (i == selectedPos) infos.get(i).setSelected(true);
                    basicInfos.add(infos.get(i));
                }
            }
        }
    }

    // 设置添加屏幕的背景透明度
    public void setWindowAlpha(float alpha) {
        Window mWindow = getActivity().getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // Changes the alpha of the whole activity window, 0.5 while the popup is open and 1 after
        // it closes, adding FLAG_DIM_BEHIND on every call.
        lp.alpha = alpha;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mWindow.setAttributes(lp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        View v = inflater.inflate(R.layout.fragment_background, null);
        initViews(v);
        initState();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume picks up a grade or unit in MyApplication that changed while
        // this screen was hidden.
        LessonFetcher lessonFetcher = new LessonFetcher(getActivity());
        lessonFetcher.fetchGeneralLddwss(userId, gradeId, unitId, new LessonFetcher.GeneralLddwsCallback() {
            @Override
            public void onLoaded(GeneralLddwsBean bean) {
                // Only the first entry of the nested tests list is used. A null inner list leaves
                // the current lessons and texts as they were.
                List<GeneralLddwsBean.InfoBean.TestsBean.TestsBean1.TestsBean2> testsBeanList = bean.getInfo().getTests().getTests().get(0).getTests();
                if (testsBeanList == null) return;
                List<BasicInfo> datas = testHelper.buildGeneralInfos(testsBeanList);
                // loadItems must run first, because showItem reads the rebuilt list and sets
                // testId from it.
                loadItems(datas, selectedIndex);
                showItem(selectedIndex);
            }

            // Errors from this fetch are ignored, so the previous list stays in place.
            @Override
            public void onError(String message) {

            }
        });
    }
}
