/*
 * Screen for picking a textbook grade and version, a lesson within it and a practice mode, then
 * launching spoken practice. onCreateView binds views and then initData restores the saved grade,
 * version and lesson index from preferences and calls loadLessons. loadLessons fetches the
 * lessons, refills basicInfoList and showCurrentItem displays the chosen lesson and sets testId.
 * Popups in mode 0 (lessons) and mode 1 (grade and version) update selection flags, and their
 * dismiss listener refreshes the title and reloads lessons. The start button fetches practice
 * tests for testId, downloads resources and then opens SpokenBasicActivity with the lesson list,
 * test bean, level and mode.
 */
package com.brivetro.PupilClient.practice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.ActivityManager;
import com.brivetro.PupilClient.activity.SpokenBasicActivity;
import com.brivetro.PupilClient.adapter.BasicInfoAdapter;
import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.entity.BasicInfo;
import com.brivetro.PupilClient.entity.ClassicLddwsBean;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.DensityUtils;
import com.brivetro.PupilClient.utils.LessonFetcher;
import com.brivetro.PupilClient.utils.ResourceDownloader;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.TestInfoLoader;
import com.brivetro.PupilClient.view.BasicChoiceView;
import com.brivetro.PupilClient.view.keyboard.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PracticeFragment extends Fragment {
    private TextView nameView;
    private TextView gradeView;
    private TextView previewView;
    private TextView summaryView;
    private TextView versionPickerView;
    private PopupWindow popupWindow;
    private ProgressDialog progressDialog;
    private SharedPrefsHelper prefs;
    private TestInfoLoader dataHelper;
    /**
     * Index of the current lesson in basicInfoList; restored from "kwIndex", reset to 0 on a grade
     * or version change and clamped back to 0 by showCurrentItem when it is past the list end.
     */
    private int selectedIndex = 0;
    /**
     * The same list instance is cleared and refilled by fillList, so the lesson adapter and the
     * "kwList" intent extra both read its current contents.
     */
    private List<BasicInfo> basicInfoList;
    private List<String> testIds;

    /**
     * Test id of the lesson currently shown, set by showCurrentItem; the start button does nothing
     * but toast while it is null.
     */
    private String testId;
    private String gradeId;
    private String versionId;
    /**
     * Comma-separated ids handed to queryVersionInfos to build gradeList, the choices of the
     * grade/version popup.
     */
    private String gradeIdList;
    private int gradeIndex;
    private List<BasicInfo> gradeList;
    /**
     * Position picked in the mode choice view (four choices, so 0 to 3), sent to the practice
     * screen as "testMode".
     */
    private int testMode;
    private BasicInfoAdapter listAdapter;
    /**
     * Message callback that reloads lessons and closes the progress dialog.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Lessons are reloaded for every message, before the message code is examined.
            loadLessons();

            // what 1 shows the optional text in obj as a toast and then closes the dialog, what 0
            // only closes it, any other value does nothing; returning false leaves the message
            // unconsumed.
            switch (msg.what) {
                case 1:
                    Object obj = msg.obj;
                    if (obj != null) {
                        String text = (String) obj;
                        if (!TextUtils.isEmpty(text)) {
                            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                        }
                    }
                    progressDialog.dismiss();
                    break;
                case 0:
                    progressDialog.dismiss();
                    break;
                default:
                    break;
            }
            return false;
        }
    });


    /**
     * Fetches the practice tests for testId and hands them to the resource downloader, whose
     * onCancel callback is the path that opens the practice activity.
     */
    private void startSpokenPractice() {
        LessonFetcher lessonFetcher = new LessonFetcher(getActivity());
        lessonFetcher.fetchPracticeTests(testId, new LessonFetcher.PracticeTestsCallback() {
            @Override
            public void onLoaded(PracticeTestsBean bean) {
                // The dialog is closed as soon as the fetch answers, and only if one exists and is
                // showing; a null bean stops here with nothing launched.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (bean == null) {
                    return;
                }
                List<PracticeTestsBean.InfoBean.TestsBean.TestParent> testParentList = bean.getInfo().getTests().getTestParentList();
                TestInfoLoader testLoader = new TestInfoLoader();
                // The lesson's level is looked up among the test parents of the fetched bean and
                // passed on as "textLevel".
                int textLevel = testLoader.getLevelByTestId(testParentList, testId);
                ResourceDownloader downloader = new ResourceDownloader(getContext());
                downloader.downloadPracticeTests(bean, new InputListener() {
                    @Override
                    public void onSelected(String text) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        CommonUtils.showToast(getActivity(), text);
                    }

                    @Override
                    public void onCancel() {
                        // The activity starts only while ActivityManager.isAppVisible is false.
                        if (!ActivityManager.isAppVisible) {
                            Intent intent = new Intent(getActivity(), SpokenBasicActivity.class);
                            // The whole lesson list is passed as a Serializable together with the
                            // bean, test id, level and mode, and a fixed "mode" of 1.
                            intent.putExtra("kwList", (Serializable) basicInfoList);
                            intent.putExtra("PracticeTestsBean", bean);
                            intent.putExtra("testId", testId);
                            intent.putExtra("textLevel",textLevel);
                            intent.putExtra("testMode", testMode);
                            intent.putExtra("mode",1);
                            startActivity(intent);
                        }
                    }
                });

            }

            @Override
            public void onError(String message) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Empty error messages close the dialog silently; others are shown as a long
                // toast.
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    // 加载课文数据
    private void loadLessons() {
        // Requests lessons for the current versionId and gradeId; on success the lessons are
        // rebuilt as BasicInfo items, the entry at selectedIndex is marked selected and that
        // lesson is displayed.
        LessonFetcher lessonFetcher = new LessonFetcher(getActivity());
        lessonFetcher.fetchClassicLddwss(versionId, gradeId, new LessonFetcher.ClassicLddwsCallback() {
            @Override
            public void onLoaded(ClassicLddwsBean bean) {
                List<ClassicLddwsBean.DataBean> dataBeans = bean.getData();

                // With no data the previous list and display stay as they were; errors are ignored
                // entirely.
                if (dataBeans == null) {
                    return;
                }
                List<BasicInfo> classicInfosAlt = dataHelper.buildClassicInfosAlt(dataBeans);
                fillList(classicInfosAlt, selectedIndex);
                showCurrentItem(selectedIndex);
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * Must run after bindViews, since it writes to summaryView and versionPickerView.
     */
    private void initData() {
        new ResourceDownloader(getActivity());
        prefs = new SharedPrefsHelper(getActivity());
        dataHelper = new TestInfoLoader();

        basicInfoList = new ArrayList<>();
        // Restores the last lesson index, grade id, version id and grade position saved by the
        // popup.
        selectedIndex = prefs.getInt("kwIndex", 0);
        gradeId = prefs.getString2("xgnGradeId");
        versionId = prefs.getString2("xgnVersionId");
        gradeIndex = prefs.getInt("xgnGradeIdIndex", 0);
        gradeIdList = "33,34,41,42";

        // Missing saved values fall back to defaults, so a first launch loads grade "1" of version
        // "33" and shows that book's title.
        if (TextUtils.isEmpty(gradeId)) {
            gradeId = "1";
        }

        if (TextUtils.isEmpty(versionId)) {
            versionId = "33";
        }

        summaryView.setText(dataHelper.buildBookTitle(versionId, gradeId));

        gradeList = dataHelper.queryVersionInfos(gradeIdList, gradeIndex);

        versionPickerView.setVisibility(View.VISIBLE);

        loadLessons();
    }

    /**
     * Builds a new popup on every call without showing it; callers must call showAtLocation
     * afterwards. Its width is the screen width minus 30dp.
     */
    private void showPopup(final int mode) {
        final View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.list_select_system, null);
        popupWindow = new PopupWindow(popupView, DensityUtils.getScreenSize(getActivity())[0] - DensityUtils.dp2px(getActivity(), 30.0F), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // closes the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupView.setBackgroundResource(R.drawable.dropdown_list_bg);
        popupWindow.setOutsideTouchable(true);
        LinearLayout ll = popupView.findViewById(R.id.select_sys_ll);
        ll.setBackgroundResource(R.drawable.dropdown_list_bg);
        ListView listView = popupView.findViewById(R.id.select_sys_list);
        listView.setBackgroundResource(0);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));

        // Lists longer than five items get a fixed 293dp height and scroll, e.g. eight lessons
        // give 293dp while three give a wrap-content height.
        switch (mode) {
            case 0:
                if (basicInfoList.size() > 5) {
                    popupWindow.setHeight(ScreenUtils.dpToPx(getActivity(), 293.0F));
                } else {
                    popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                listAdapter = new BasicInfoAdapter(basicInfoList, getActivity(), 1);
                break;
            case 1:
                if (gradeList.size() > 5) {
                    popupWindow.setHeight(ScreenUtils.dpToPx(getActivity(), 293.0F));
                } else {
                    popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                listAdapter = new BasicInfoAdapter(gradeList, getActivity(), 1);
                break;
            default:
                break;
        }
        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (mode) {
                    case 0:
                        // Only the clicked lesson keeps its selected flag, and selectedIndex
                        // follows it so the reload after dismiss displays that lesson.
                        for (int i = 0; i < basicInfoList.size(); i++) {
                            if (i == position) {
                                selectedIndex = position;
                                basicInfoList.get(i).setSelected(true);
                            } else {
                                basicInfoList.get(i).setSelected(false);
                            }
                        }
                        break;
                    case 1:
                        for (int i = 0; i < gradeList.size(); i++) {
                            if (i == position) {
                                gradeList.get(i).setSelected(true);
                            } else {
                                gradeList.get(i).setSelected(false);
                            }
                        }

                        //年级版本改变
                        selectedIndex = 0;
                        gradeIndex = position;
                        gradeId = gradeList.get(position).getTestId();
                        versionId = gradeList.get(position).getVersionId();
                        prefs.putString2("xgnGradeId", gradeId);
                        prefs.putInt("xgnGradeIdIndex", gradeIndex);
                        prefs.putString2("xgnVersionId", versionId);
                        break;
                    default:
                        break;
                }
                // Redraws the check marks before the popup closes, which in turn triggers the
                // reload.
                listAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });

        // Runs on every dismissal, including a touch outside with no item picked, so the dim is
        // always lifted and lessons are always fetched again.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
                //修改后标题实时变化
                summaryView.setText(dataHelper.buildBookTitle(versionId, gradeId));
                loadLessons();
            }
        });
    }

    /**
     * Looks up the views and wires the mode choice, the preview scrolling, both popups and the
     * start button; runs before initData.
     */
    private void bindViews(View root) {
        summaryView = root.findViewById(R.id.tv_version_title);
        nameView = root.findViewById(R.id.read_test_name);
        gradeView = root.findViewById(R.id.tv_version_picker);
        previewView = root.findViewById(R.id.text_prompt);
        versionPickerView = root.findViewById(R.id.tv_version_select);
        BasicChoiceView choiceView = root.findViewById(R.id.practice_type_picker);
        final Button m_btn = root.findViewById(R.id.basic_btn);
        choiceView.setTitle("请选择练习模式：");
        choiceView.setChoices("朗读", "跟读", "点读", "点说");
        choiceView.setRGChange(new BasicChoiceView.OnChoiceCheckedListener() {
            @Override
            public void onChecked(int position) {
                testMode = position;
            }
        });
        // Keeps parents from stealing the gesture while a finger is down or moving on the preview
        // text, so the text can scroll inside them; control returns on release, and false lets the
        // view handle the event itself.
        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        versionPickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is created first, then shown centred over the fragment root while the
                // window is dimmed to half.
                showPopup(1);
                popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
                setWindowAlpha(0.5f);
            }
        });
        m_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting requires at least one lesson and a shown lesson; testIds is rebuilt
                // from the whole list each time.
                if (basicInfoList.size() > 0 && testId != null) {
                    if (testIds == null) {
                        testIds = new ArrayList<>();
                    } else {
                        testIds.clear();
                    }
                    for (int i = 0; i < basicInfoList.size(); i++) {
                        testIds.add(basicInfoList.get(i).getTestId());
                    }
                    startSpokenPractice();
                } else {
                    Toast.makeText(getActivity(), "请先选择课文", Toast.LENGTH_SHORT).show();
                }
            }
        });
        gradeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty lesson list shows a toast asking for another book instead of opening an
                // empty popup.
                if (basicInfoList.size() == 0) {
                    Toast.makeText(getActivity(), "该册没有资源，请点击更换新概念按钮重新选择！", Toast.LENGTH_SHORT).show();
                } else if (basicInfoList.size() > 0) {
                    showPopup(0);
                    popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
                    setWindowAlpha(0.5f);
                }
            }
        });
    }

    /**
     * Displays the lesson at selectIndex and records its testId; an index past the end, e.g. a
     * saved 7 with a five-lesson book, falls back to 0 and also resets selectedIndex.
     */
    private void showCurrentItem(int selectIndex) {
        if (basicInfoList.size() > 0) {
            if (selectIndex >= basicInfoList.size()) {
                selectIndex = 0;
                selectedIndex = 0;
            }
            nameView.setText(basicInfoList.get(selectIndex).getName());
            testId = basicInfoList.get(selectIndex).getTestId();
            String selectedText = basicInfoList.get(selectIndex).getPreviewText();
            previewView.setText(selectedText);
        } else {
            // With no lessons, placeholder text is shown and testId keeps its previous value.
            nameView.setText("暂无数据");
            previewView.setText("暂无数据");
        }
    }


    /**
     * Copies the items into basicInfoList and marks the one at index selected; other items keep
     * whatever flag they carry, and an index out of range marks none.
     */
    private void fillList(List<BasicInfo> arrayList, int index) {
        basicInfoList.clear();
        for (int i = 0; i < arrayList.size(); i++) {
            if (i == index) {
                arrayList.get(i).setSelected(true);
            }
            basicInfoList.add(arrayList.get(i));
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void setWindowAlpha(float bgAlpha) {
        // Dims the activity window while a popup is open (0.5) and restores it on dismissal (1).
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before initData, which sets their text and visibility.
        View root = inflater.inflate(R.layout.fragment_text_practice, null);
        bindViews(root);
        initData();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending messages so handleMessage, and the lesson reload it starts, cannot run
        // after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
