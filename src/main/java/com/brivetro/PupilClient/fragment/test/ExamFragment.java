/*
 * Shows the exam screen: a header with the exam type and grade, and a child area holding a
 * PaperPackageFragment chosen from the saved type and divide. The selection lives in
 * SharedPrefsHelper keys examWindowType, examWindowDivide, examSelectedGrade and unitId, and falls
 * back to MyApplication's grade and unit when nothing is saved. onCreateView binds the views,
 * loads the settings, builds the grade popup and wires the listeners, in that order. Confirming in
 * the popup stores new values, reruns initExamSettings and swaps the child fragment. Pulling to
 * refresh rebuilds the child from the same stored values.
 */
package com.brivetro.PupilClient.fragment.test;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivetro.PupilClient.MainActivity;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.SafeClickListener;
import com.brivetro.PupilClient.view.ExamSelectPopup;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ExamFragment extends Fragment implements ExamSelectPopup.GradeSelectListener {

    private TextView actionView, examTypeView, examDivideView;
    /**
     * These hold the current selection, and showFragmentForType reads both to choose the child
     * fragment's type and mode arguments.
     */
    private String examType, examDivide;
    private LinearLayout gradeContainer;
    private SwipeRefreshLayout refreshLayout;
    private ExamSelectPopup gradePopup;

    /**
     * This is kept between calls to showFragmentForType, so a divide that matches neither known
     * value leaves the last built instance to be placed again.
     */
    private PaperPackageFragment packageFragment;
    private Bundle fragmentArgs;
    private MainActivity mainActivity;
    /**
     * initExamSettings creates this field, and initGradePopup and onConfirm read it, so both
     * depend on that method having run first.
     */
    private SharedPrefsHelper prefs;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity or the cast throws ClassCastException; the field is
        // later used to show the tutorial and the grade popup.
        this.mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_plan_root, container, false);

        // The order matters: initExamSettings needs the bound views and creates prefs, and
        // initGradePopup reads prefs.
        bindViews(view);
        initExamSettings();
        initGradePopup();
        setupListeners();

        return view;
    }

    private void setupListeners() {
        // onFastClick is left empty, so only taps delivered to onValidClick open the tutorial.
        actionView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                mainActivity.showTutorial();
            }

            @Override
            protected void onFastClick() {

            }
        });

        // A pull rereads the stored settings and rebuilds the child fragment. It then clears the
        // spinner right away instead of waiting for the child to load.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 当刷新动作触发时的逻辑
                initExamSettings();
                showFragmentForType();
                // 停止刷新动画
                refreshLayout.setRefreshing(false);

            }
        });
    }

    /**
     * Only the action, type, divide, grade container and refresh views are kept in fields; the
     * other lookups stay local to this method.
     */
    private void bindViews(View view) {
        actionView = view.findViewById(R.id.action);

        examTypeView = view.findViewById(R.id.text_exam_type);
        examDivideView = view.findViewById(R.id.text_exam_divide);
        ImageView imgSelectGrade = view.findViewById(R.id.settingArrow);
        RelativeLayout settingEdit = view.findViewById(R.id.setting_edit);
        gradeContainer = view.findViewById(R.id.container_grade_select);
        LinearLayout handSelectContainer = view.findViewById(R.id.hand_select_container);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);

    }

    /**
     * Both branches build the popup the same way and differ only in where the values come from:
     * the saved examSelectedGrade and unitId, or MyApplication's grade and unit ids. The grade
     * must be a numeric string, because Integer.parseInt throws NumberFormatException otherwise.
     * The dismiss listener takes no action.
     */
    private void initGradePopup() {
        String selectedGrade = prefs.getString("examSelectedGrade");
        if (!TextUtils.isEmpty(selectedGrade)) {
            gradePopup = ExamSelectPopup.getInstance(mainActivity, Integer.parseInt(prefs.getString("examSelectedGrade")), prefs.getString("unitId"));
            gradePopup.setConfirmListener(this);
            gradePopup.setDismissListener(new ExamSelectPopup.PopupDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        } else {
            gradePopup = ExamSelectPopup.getInstance(mainActivity, Integer.parseInt(MyApplication.getGradeId()), MyApplication.getUnitId());
            gradePopup.setConfirmListener(this);
            gradePopup.setDismissListener(new ExamSelectPopup.PopupDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
    }

    /**
     * Reads the type and divide, shows them, then shows the grade label and ends by rebuilding the
     * child fragment. prefs is recreated on every call.
     */
    private void initExamSettings() {
        new ArrayList<>();
        //考试类型
        prefs = new SharedPrefsHelper(getContext());
        // An empty or missing type is replaced by 人机 and that default is written back. The divide
        // default below is used without being stored.
        if (!TextUtils.isEmpty(prefs.getString("examWindowType"))) {
            examType = prefs.getString("examWindowType");
        } else {
            prefs.putString("examWindowType", "人机");
            examType = "人机";
        }
        //考试范围
        if (prefs.getString("examWindowDivide") != null) {
            examDivide = prefs.getString("examWindowDivide");
        } else {
            examDivide = "同步模拟";
        }

        examTypeView.setText(examType);
        examDivideView.setText(examDivide);

        // examDivideView is overwritten here with the grade label; for example, a saved
        // examSelectedGrade of 9 shows 5A.
        String selectedGrade = prefs.getString("examSelectedGrade");
        if (TextUtils.isEmpty(selectedGrade)){
            examDivideView.setText(toGradeLabel(MyApplication.getGradeId()));
        }else {
            examDivideView.setText(toGradeLabel(selectedGrade));
        }
        // The listener looks up gradePopup only when tapped, and by then initGradePopup has
        // assigned it.
        gradeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择班级
                gradePopup.show(mainActivity, view);
            }
        });
        showFragmentForType();
    }

    /**
     * Rereads the divide, maps type and divide to PaperPackageFragment arguments, and commits a
     * replace into fragment_container.
     */
    private void showFragmentForType() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (prefs.getString("examWindowDivide") != null) {
            examDivide = prefs.getString("examWindowDivide");
        } else {
            examDivide = "同步模拟";
        }
        // Concatenation turns null into the text "null", so this check only catches a stored empty
        // string, which also falls back to 同步模拟.
        if (TextUtils.isEmpty("" + examDivide)){
            examDivide ="同步模拟";
        }
        // 人机 maps to type book_ts and 笔试 to book_bs; 同步模拟 gives mode 0 and 拓展试卷 gives mode 1. For
        // example, 笔试 with 拓展试卷 yields type book_bs with mode 1.
        if ("人机".equals(examType)) {
            if ("同步模拟".equals(examDivide)) {
                packageFragment = new PaperPackageFragment();
                fragmentArgs = new Bundle();
                fragmentArgs.putString("type", "book_ts");
                fragmentArgs.putInt("mode", 0);
                packageFragment.setArguments(fragmentArgs);
            } else if ("拓展试卷".equals(examDivide)) {
                packageFragment = new PaperPackageFragment();
                fragmentArgs = new Bundle();
                fragmentArgs.putString("type", "book_ts");
                fragmentArgs.putInt("mode", 1);
                packageFragment.setArguments(fragmentArgs);
            }
            // packageFragment is null only until the first fragment has been built. With a type
            // other than the two known ones, nothing is replaced and the commit is empty.
            if (null != packageFragment) {
                transaction.replace(R.id.fragment_container, packageFragment);
            }
        }
        if ("笔试".equals(examType)) {
            if ("同步模拟".equals(examDivide)) {
                packageFragment = new PaperPackageFragment();
                fragmentArgs = new Bundle();
                fragmentArgs.putString("type", "book_bs");
                fragmentArgs.putInt("mode", 0);
                packageFragment.setArguments(fragmentArgs);
            } else if ("拓展试卷".equals(examDivide)) {
                packageFragment = new PaperPackageFragment();
                fragmentArgs = new Bundle();
                fragmentArgs.putString("type", "book_bs");
                fragmentArgs.putInt("mode", 1);
                packageFragment.setArguments(fragmentArgs);
            }
            if (null != packageFragment) {
                transaction.replace(R.id.fragment_container, packageFragment);
            }
        }
        transaction.commit();
    }

    /**
     * The popup calls this on confirm. Nothing happens when the stored gradeId, examWindowType and
     * examWindowDivide all equal the new values; otherwise the selection is stored in prefs and in
     * MyApplication.
     */
    @Override
    public void onConfirm(int gradeId, String unitId, String windowType, String windowDivide) {

        String grade = String.valueOf(gradeId);
        if (!(prefs.getString("gradeId").equals(grade) && prefs.getString("examWindowType").equals(windowType)
                && prefs.getString("examWindowDivide").equals(windowDivide))) {
            prefs.putString("unitId", unitId);
            prefs.putString("examWindowType", windowType);
            prefs.putString("examWindowDivide", windowDivide);
            prefs.putString("examSelectedGrade",""+gradeId);
            MyApplication.getInstance().saveGradeAndUnit(grade, unitId);
            MyApplication.getInstance().setUnitId(unitId);

            // Rereading the settings after storing them updates the labels and commits the new
            // child fragment. The spinner is then shown, and a Timer clears it after 1000 ms.
            initExamSettings();

            // 开始刷新
            refreshLayout.setRefreshing(true);

            // 一秒后停止刷新
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    // the timer's thread has no looper: the view stops refreshing on the main thread
                    refreshLayout.post(ExamFragment.this::stopRefreshing);
                }
            }, 1000);

        }
    }

    /**
     * Runs through refreshLayout.post, so it executes on the main thread once the one-second timer
     * fires.
     */
    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Maps ids 1 to 18 to a number plus A or B. Odd ids give A and even ids give B, and the number
     * is (id+1)/2 in integer division: 7 gives 4A and 12 gives 6B. Any other string yields an
     * empty label.
     */
    private String toGradeLabel(String gradeId) {
        String label = "";
        if (gradeId.equals("10")) {
            label = "5B";
        } else if (gradeId.equals("9")) {
            label = "5A";
        } else if (gradeId.equals("8")) {
            label = "4B";
        } else if (gradeId.equals("7")) {
            label = "4A";
        } else if (gradeId.equals("6")) {
            label = "3B";
        } else if (gradeId.equals("5")) {
            label = "3A";
        } else if (gradeId.equals("4")) {
            label = "2B";
        } else if (gradeId.equals("3")) {
            label = "2A";
        } else if (gradeId.equals("2")) {
            label = "1B";
        } else if (gradeId.equals("1")) {
            label = "1A";
        } else if (gradeId.equals("12")) {
            label = "6B";
        } else if (gradeId.equals("11")) {
            label = "6A";
        } else if (gradeId.equals("14")) {
            label = "7B";
        } else if (gradeId.equals("13")) {
            label = "7A";
        } else if (gradeId.equals("16")) {
            label = "8B";
        } else if (gradeId.equals("15")) {
            label = "8A";
        } else if (gradeId.equals("18")) {
            label = "9B";
        } else if (gradeId.equals("17")) {
            label = "9A";
        }
        return label;
    }

}
