/*
 * Hosts the practice area. A radio group switches a single child container between three
 * fragments, and a grade-and-unit picker stores the chosen grade and unit and refreshes the label.
 * For each mode, dispatchMode decides whether the fragment can be shown at once or whether a data
 * sync has to run first. The sync runs on an io thread through RxJava, reports back on the main
 * thread, and swaps in the fragment whether it ends normally or with an error. The fragment
 * registers with EventBus when its view is created and unregisters when the view is destroyed, so
 * grade and unit events update the label only while a view exists.
 */
package com.brivetro.PupilClient.practice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivetro.PupilClient.MainActivity;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.DoubleTeacherActivity;
import com.brivetro.PupilClient.activity.HistoryActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.database.TextbookDao;
import com.brivetro.PupilClient.entity.SelectGradeAndUnitEvent;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.request.DataSyncManager;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.CourseQuery;
import com.brivetro.PupilClient.utils.SafeClickListener;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.view.UnitPicker;
import com.ypy.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfileFragment extends Fragment {

    private TextView extraButton, teacherButton;
    private TextView gradeUnitText, historyButton;
    private RadioGroup modeGroup;

    /**
     * 年级单元选择器
     */
    private UnitPicker gradeUnitPicker;

    /**
     * After the first showFragment, exactly one of these three references is non-null and names
     * the fragment currently in the container; onSelect relies on this.
     */
    private PracticeFragment reviewFragment;
    private PracticeFragment2 practiceFragment;
    private PracticeSelectFragment chapterFragment;
    private FragmentManager childManager;
    /**
     * Holds the transaction most recently begun by showFragment; each swap begins a fresh one.
     */
    private FragmentTransaction transaction;
    private MainActivity mainActivity;

    private SharedPrefsHelper prefs;
    /**
     * Style code passed to HistoryActivity: 0, 2 or 3 depending on the checked radio button. The
     * fragment mode for the same buttons is 0, 1 or 2.
     */
    private int testStyle = 0;
    /**
     * 整个布局视图
     */
    private View rootView;
    private ProgressDialog loadingDialog;
    /**
     * Kept so onDestroyView can unsubscribe a sync that is still running when the view goes away.
     */
    private Subscription syncSubscription;

    private CourseQuery historyManager;

    public ProfileFragment() {
        MyApplication.getInstance();
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Must be created before dispatchMode runs, because loadAndShow calls it. childManager is
        // likewise set before the first dispatch.
        resourceUpdater = new DataSyncManager(getActivity());
        prefs = new SharedPrefsHelper(getActivity());
        //初始化fragment管理
        childManager = getChildFragmentManager();
        //显示第0个fragment
        dispatchMode(0);
        // Needs teacherButton, which initViews binds, so initViews has to run before initData.
        mainActivity.updateBadge(teacherButton);
    }

    /**
     * 初始化控件
     *
     * @param rootView 根控件
     */
    private void initViews(View rootView) {
        // 考试历史
        historyButton = rootView.findViewById(R.id.examination_history);
        // 测试类型
        modeGroup = rootView.findViewById(R.id.mode_group);
        gradeUnitText = rootView.findViewById(R.id.current_grade_and_unit);
        teacherButton = rootView.findViewById(R.id.self_assessment);
        extraButton = rootView.findViewById(R.id.how_to_use);

        // Integer.parseInt throws NumberFormatException if the stored grade id is not a number.
        gradeUnitPicker = UnitPicker.getInstance(getActivity(),
                Integer.parseInt(MyApplication.getGradeId()),
                MyApplication.getUnitId());
        // Taps that SafeClickListener treats as too fast go to the empty onFastClick and do
        // nothing.
        teacherButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onFastClick() {
            }

            @Override
            protected void onValidClick() {
                DoubleTeacherActivity.start(mainActivity);
            }
        });
        extraButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onFastClick() {

            }

            @Override
            protected void onValidClick() {
                mainActivity.showTutorial();
            }
        });
        // 测试类型的选择
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The buttons map as follows: chapter_test gives style 0 and mode 0
                // (PracticeSelectFragment), reserve_test gives style 2 and mode 1
                // (PracticeFragment2), and sync_practice gives style 3 and mode 2
                // (PracticeFragment). Other ids change nothing.
                switch (checkedId) {
                    case R.id.chapter_test: {
                        testStyle = 0;
                        dispatchMode(0);
                        break;
                    }
                    case R.id.reserve_test: {
                        testStyle = 2;
                        dispatchMode(1);
                        break;
                    }
                    case R.id.sync_practice: {
                        testStyle = 3;
                        dispatchMode(2);
                        break;
                    }
                }
            }
        });
        // 显示历史按钮的监听事件
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (historyManager == null) {
                    historyManager = new CourseQuery();
                }
                Intent intent = new Intent(getActivity(), HistoryActivity.class);
                intent.putExtra("which", 0);
                intent.putExtra("testStyle", testStyle);
                startActivity(intent);
            }
        });
        gradeUnitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradeUnitPicker.show(getActivity(), modeGroup);
            }
        });
        gradeUnitPicker.setSelectListener(new UnitPicker.SelectListener() {
            @Override
            public void onSelect(int gradeId, String unitId) {
                // Saves the choice as strings through the helper. The label then shows the grade
                // code from gradeName and the unit name from TextbookDao; for example, grade 9
                // gives "5A-" followed by the unit name.
                prefs.putString2("gradeId", gradeId + "");
                prefs.putString2("unitId", unitId);
                //年级 + 单元
                gradeUnitText.setText(gradeName(gradeId + "") + "-" + new TextbookDao().getUnitName(unitId));
                // 自动选择
                if (practiceFragment != null && chapterFragment == null) {
                    // Re-dispatching the mode currently on screen builds a fresh fragment for the
                    // new unit: mode 1 when PracticeFragment2 is shown, mode 0 when
                    // PracticeSelectFragment is shown. When PracticeFragment is shown, neither
                    // test holds and nothing is rebuilt.
                    dispatchMode(1);
                } else if (practiceFragment == null && chapterFragment != null) {
                    dispatchMode(0);
                }
            }
        });
    }

    /**
     * 显示当前年级和单元
     */
    private void showCurrentUnit() {
        //年级 + 单元
        gradeUnitText.setText(gradeName(MyApplication.getGradeId()) + "-" + new TextbookDao().getUnitName(MyApplication.getUnitId()));
    }

    /**
     * A true flag shows the fragment at once, while a false flag runs the sync first. Mode 2 never
     * syncs, and any value other than 0, 1 or 2 does nothing.
     */
    private void dispatchMode(int mode) {
        switch (mode) {
            case 0: {
                if (UrlString.BASIC_CHXL_UPDATA) {
                    showFragment(mode);
                } else {
                    loadAndShow(mode);
                }
                break;
            }
            case 1: {
                if (UrlString.BASIC_KYXL_UPDATA) {
                    showFragment(mode);
                } else {
                    loadAndShow(mode);
                }
                break;
            }
            case 2: {
                showFragment(mode);
                break;
            }
        }

    }

    private void loadAndShow(final int mode) {
        // subscribeOn moves the create body onto an io thread, and observeOn brings onNext,
        // onCompleted and onError back to the main thread for the toasts and fragment
        // transactions.
        syncSubscription = Observable
                .create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(final Subscriber<? super String> subsrber) {
                        switch (mode) {
                            case 0: {
                                // Both callbacks end the stream: onMessage first emits its text
                                // for a toast, while onUpdateRequired emits nothing.
                                resourceUpdater.syncTypeFour(getActivity(), new DataSyncManager.UpdateCallback() {
                                    @Override
                                    public void onMessage(String message) {
                                        subsrber.onNext(message);
                                        subsrber.onCompleted();
                                    }

                                    @Override
                                    public void onUpdateRequired() {
                                        // Setting the flag makes later dispatches of mode 0 skip
                                        // the sync. After onMessage the flag stays false, so the
                                        // next dispatch syncs again.
                                        UrlString.BASIC_CHXL_UPDATA = true;
                                        subsrber.onCompleted();
                                    }
                                });
                                break;
                            }
                            case 1: {
                                resourceUpdater.syncTypeFour(getActivity(), new DataSyncManager.UpdateCallback() {
                                    @Override
                                    public void onMessage(String message) {
                                        subsrber.onNext(message);
                                        subsrber.onCompleted();
                                    }

                                    @Override
                                    public void onUpdateRequired() {
                                        // The same rule applies to mode 1 with its own flag.
                                        UrlString.BASIC_KYXL_UPDATA = true;
                                        subsrber.onCompleted();
                                    }
                                });
                                break;
                            }
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onStart() {
                        // onStart runs on the subscribing thread before the create body, so the
                        // non-cancelable dialog is showing before the sync begins.
                        showLoading(true);
                    }

                    @Override
                    public void onNext(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Completion and error both hide the dialog and show the fragment, so the
                        // user reaches the screen even when the sync fails.
                        showLoading(false);
                        showFragment(mode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoading(false);
                        showFragment(mode);
                    }
                });
    }

    /**
     * @param mode 刷题模式
     */
    private void showFragment(int mode) {
        // Each call builds a new fragment instance, replaces whatever is in fragment_container,
        // and nulls the other two references.
        transaction = childManager.beginTransaction();
        switch (mode) {
            case 0: {
                chapterFragment = new PracticeSelectFragment();
                practiceFragment = null;
                reviewFragment = null;
                transaction.replace(R.id.fragment_container, chapterFragment);
                break;
            }
            case 1: {
                practiceFragment = new PracticeFragment2();
                chapterFragment = null;
                reviewFragment = null;
                transaction.replace(R.id.fragment_container, practiceFragment);
                break;
            }
            case 2: {
                reviewFragment = new PracticeFragment();
                practiceFragment = null;
                chapterFragment = null;
                transaction.replace(R.id.fragment_container, reviewFragment);
                break;
            }
        }
        // commit schedules the swap, which is carried out on a later pass of the main thread
        // rather than immediately.
        transaction.commit();
    }

    private void showLoading(boolean isLoad) {
        // The dialog is built on first use and then reused. show and dismiss are called only when
        // its state actually changes, so repeated calls are harmless.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setTitle("请稍等");
            loadingDialog.setMessage("数据加载中！");
            loadingDialog.setCancelable(false);
        }
        if (isLoad && !loadingDialog.isShowing()) {
            loadingDialog.show();
        } else if (!isLoad && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private DataSyncManager resourceUpdater;

    /**
     * @param gradeId 等级id
     * @return 等级name
     */
    private String gradeName(String gradeId) {
        // Maps grade ids "1" to "18" to codes, two per year, with odd ids as the A half and even
        // ids as the B half; for example, "9" gives "5A" and "12" gives "6B". Any other value
        // gives "", and a null gradeId throws NullPointerException.
        return gradeId.equals("10") ? "5B" : gradeId.equals("9") ? "5A" :
                gradeId.equals("8") ? "4B" : gradeId.equals("7") ? "4A" :
                        gradeId.equals("6") ? "3B" : gradeId.equals("5") ? "3A" :
                                gradeId.equals("4") ? "2B" : gradeId.equals("3") ? "2A" :
                                        gradeId.equals("2") ? "1B" : gradeId.equals("1") ? "1A" :
                                                gradeId.equals("12") ? "6B" : gradeId.equals("11") ? "6A" :
                                                        gradeId.equals("14") ? "7B" : gradeId.equals("13") ? "7A" :
                                                                gradeId.equals("16") ? "8B" : gradeId.equals("15") ? "8A" :
                                                                        gradeId.equals("18") ? "9B" : gradeId.equals("17") ? "9A" : "";
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host activity is MainActivity.
        // mainActivity is later used for the badge, teacher and tutorial calls.
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_practice, null);
        // Pairs with the unregister in onDestroyView, so each created view registers once.
        EventBus.getDefault().register(this);
        // Order matters: initViews binds the views that initData and showCurrentUnit use, and
        // initData sets up the sync manager and child manager before the first dispatch.
        initViews(rootView);
        initData();
        showCurrentUnit();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing stops a pending sync from showing toasts or swapping fragments after the
        // view is gone.
        if (syncSubscription != null) {
            syncSubscription.unsubscribe();
            syncSubscription = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread, and a null event is ignored.
     * The grade here is formatted by CommonUtils.mapLevelCode rather than by gradeName.
     */
    public void onEventMainThread(SelectGradeAndUnitEvent event) {
        if (event != null) {
            gradeUnitText.setText(CommonUtils.mapLevelCode(String.valueOf(event.gradeId)) + "-" + new TextbookDao().getUnitName(event.unitId));
        }
    }

    /**
     * Only calls the superclass; the label is not refreshed here.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
