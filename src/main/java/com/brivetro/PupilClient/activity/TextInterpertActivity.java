/*
 * Hosts a result screen whose fragment is chosen by the testType extra: "danCiGenDu" gets
 * FragmentWordRepeatResult, "beiDanCi" gets PracticeResultFragment, and any other type adds no
 * fragment. Two static helpers build the intent. fillTestIntent sets entry style 0 with an info
 * string array, and launchPractice sets entry style 1 with record ids and a PracticeTestsBean.
 * initFragment copies those extras into a Bundle for the chosen fragment. The public methods let
 * other code show or hide progress, show the submit popup and finish, and a result code is passed
 * back only for entry style 0.
 */
package com.brivetro.PupilClient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.TestsRecordByPracticeidsBean;
import com.brivetro.PupilClient.fragment.test.FragmentWordRepeatResult;
import com.brivetro.PupilClient.fragment.test.PracticeResultFragment;
import com.brivetro.PupilClient.utils.CourseUtils;
import com.brivetro.PupilClient.utils.HomeworkResultPopup;
import com.brivetro.PupilClient.utils.PracticeDataHelper;
import com.brivetro.PupilClient.view.ConfirmPopup;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 课后练习提交结果Activity
 */
public class TextInterpertActivity extends ActivityManager{
    /**
     * Only created for the "danCiGenDu" type; getScoreTip reads its level and checks the type
     * first.
     */
    private FragmentWordRepeatResult resultFragment;
    private PracticeResultFragment recallFragment;

    private Intent intent;
    private Bundle arguments;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private String testType;
    /**
     * 0 when opened through fillTestIntent; 1 through launchPractice and also when the extra is
     * missing. It decides which extras reach the fragment and whether a result code is returned.
     */
    private int enterStyle;
    /**
     * Read from the isEnd extra; submitResult treats true as a successful submission when
     * submit_status is not "1".
     */
    private boolean isSubmitted;
    private ProgressDialog progressDialog;
    /**
     * Cleared on the first focus gain so the tip dialog appears at most once per instance.
     */
    private boolean firstFocus = true;
    private String workId,submitStatus;
    private int durationTime;
    /**
     * Overwritten in initFragment by the extra, which is null when the caller never set it;
     * launchPractice does not set it.
     */
    private String scoreLinePer = "";

    private String getScoreTip() {
        // Level 1 or 2 gives a tip praising the score, and level 3 gives one suggesting the other
        // modules for improvement. Any other level, and every type other than "danCiGenDu",
        // returns an empty string, which leaves the popup message unset.
        boolean isWordRepeat = testType.equals("danCiGenDu");
        if(isWordRepeat) {
            int scoreLevel = resultFragment.calculateLevelValue();
            if(scoreLevel == 1 || scoreLevel == 2) {
                return "你的成绩不错，推荐使用\"智能\"和\n\"考场\"模块进行强化练习！";
            } else if(scoreLevel == 3) {
                return "本次成绩不理想，可以使用\"智能\"和\n\"考场\"模块快速提升！";
            }
        }
        return "";
    }
    /**
     * 初始化Fragment
     */
    private void initFragment() {
        //获取fragmentManager
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        intent = getIntent();
        // testType is compared with equals below, so the caller must supply it; both intent
        // builders do.
        testType = intent.getStringExtra("testType");
        enterStyle = intent.getIntExtra("enterStyle", 1);
        workId = intent.getStringExtra("workId");

        durationTime = intent.getIntExtra("time", 0);
        scoreLinePer = intent.getStringExtra("scoreLinePer");
        arguments = new Bundle();
        arguments.putInt("enterStyle", enterStyle);
        arguments.putString("workId", workId);
        boolean isPhonetic = intent.getBooleanExtra("isPhonetic", false);
        arguments.putBoolean("isPhonetic", isPhonetic);
        submitStatus = intent.getStringExtra("submit_status");
        // submit_status and isEnd are separate flags: fillTestIntent derives submit_status from
        // its isSubmitted argument and takes isEnd from its own argument.
        isSubmitted = intent.getBooleanExtra("isEnd",false);

        if(testType.equals("danCiGenDu")) {
            // Entry style 0 passes the raw info array. Entry style 1 passes record ids and
            // whichever serialized beans are present, skipping null ones so absent extras stay
            // absent in the bundle.
            if(enterStyle == 0) {
                String[] infos = intent.getStringArrayExtra("info");

                arguments.putStringArray("info", infos);
                arguments.putString("submit_status", submitStatus);
                arguments.putBoolean("isEnd", isSubmitted);
                arguments.putString("scoreLinePer", scoreLinePer);
            } else if(enterStyle == 1) {
                String practiceRecordLocalId = intent.getStringExtra("practiceRecordLocalId");
                String practiceRecordId = intent.getStringExtra("practiceRecordId");

                if (intent.getSerializableExtra("practiceTestsBean") != null){
                    PracticeTestsBean practicesBean = (PracticeTestsBean) intent.getSerializableExtra("practiceTestsBean");
                    arguments.putSerializable("practiceTestsBean", practicesBean);
                }

                if (intent.getSerializableExtra("testsRecordByPracticeidsBean") != null){
                    TestsRecordByPracticeidsBean testsRecordByPracticeidsBean = (TestsRecordByPracticeidsBean) intent.getSerializableExtra("testsRecordByPracticeidsBean");
                    arguments.putSerializable("testsRecordByPracticeidsBean", testsRecordByPracticeidsBean);
                }

                arguments.putString("practiceRecordLocalId", practiceRecordLocalId);
                arguments.putString("practiceRecordId", practiceRecordId);
                arguments.putString("submit_status",submitStatus);
                arguments.putBoolean("isEnd", isSubmitted);
                arguments.putString("scoreLinePer", scoreLinePer);
            }
            resultFragment = new FragmentWordRepeatResult();
            resultFragment.setArguments(arguments);

            fragmentTransaction.replace(R.id.test_result_fragment_container, resultFragment);
            fragmentTransaction.commit();

        } else if(testType.equals("beiDanCi")) {
            if(enterStyle == 0) {
                String[] infos = intent.getStringArrayExtra("info");
                // score and ascore default to 0 when missing and are only forwarded for this type
                // and entry style.
                int score = intent.getIntExtra("score", 0);
                int ascore = intent.getIntExtra("ascore", 0);

                arguments.putStringArray("info", infos);
                arguments.putInt("score", score);
                arguments.putInt("ascore", ascore);
                arguments.putString("submit_status",submitStatus);
                arguments.putBoolean("isEnd", isSubmitted);
                arguments.putString("scoreLinePer", scoreLinePer);
            } else if(enterStyle == 1) {
                String practiceRecordLocalId = intent.getStringExtra("practiceRecordLocalId");
                String practiceRecordId = intent.getStringExtra("practiceRecordId");

                if (intent.getSerializableExtra("practiceTestsBean") != null){
                    PracticeTestsBean practicesBean = (PracticeTestsBean) intent.getSerializableExtra("practiceTestsBean");
                    arguments.putSerializable("practiceTestsBean", practicesBean);
                }

                if (intent.getSerializableExtra("testsRecordByPracticeidsBean") != null){
                    TestsRecordByPracticeidsBean testsRecordByPracticeidsBean = (TestsRecordByPracticeidsBean) intent.getSerializableExtra("testsRecordByPracticeidsBean");
                    arguments.putSerializable("testsRecordByPracticeidsBean", testsRecordByPracticeidsBean);
                }

                arguments.putString("practiceRecordLocalId", practiceRecordLocalId);
                arguments.putString("practiceRecordId", practiceRecordId);
                arguments.putString("submit_status",submitStatus);
                arguments.putBoolean("isEnd", isSubmitted);
            }

            recallFragment = new PracticeResultFragment();
            recallFragment.setArguments(arguments);

            fragmentTransaction.replace(R.id.test_result_fragment_container, recallFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * 初始化ProgressDialog
     */
    private void initProgressDialog() {
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("请稍等");
            progressDialog.setMessage("数据加载中！");
            // Not cancelable, so it closes only through dismissProgress, which onDestroy also
            // calls.
            progressDialog.setCancelable(false);
        }
    }

    /**
     * 显示提示信息
     */
    private void showTipDialog(String title, String message, String buttonLabel) {
        // Any empty or null argument is skipped, leaving that part of the popup untouched.
        ConfirmPopup confirmPopup = new ConfirmPopup(this);
        if(!TextUtils.isEmpty(title)) {
            confirmPopup.setTitle(title);
        }
        if(!TextUtils.isEmpty(message)) {
            confirmPopup.setMessage(message);
        }
        if(!TextUtils.isEmpty(buttonLabel)) {
            confirmPopup.setSecondButtonText(buttonLabel);
        }

        confirmPopup.build();
        confirmPopup.show();
    }

    /**
     * 从课后练习进入点评
     *
     * @param context
     * @param workId
     * @param practiceRecordLocalId
     * @param practiceRecordId
     * @param testType
     * @param isPhonetic
     * @param details
     * @param isSubmitted
     */
    public static void launchPractice(Context context, String workId, String practiceRecordLocalId,
                                      String practiceRecordId, String testType,
                                      boolean isPhonetic, PracticeTestsBean details, int durationTime,
                                      String submitStatus, boolean isSubmitted) {
        // Uses entry style 1 and sets no scoreLinePer or testsRecordByPracticeidsBean extra, so
        // initFragment reads null and skips the bean for those.
        Intent intent = new Intent(context, TextInterpertActivity.class);

        intent.putExtra("testType", testType);
        intent.putExtra("workId", workId);
        intent.putExtra("practiceRecordLocalId",practiceRecordLocalId);
        intent.putExtra("practiceRecordId",practiceRecordId);
        intent.putExtra("enterStyle", 1);
        intent.putExtra("isPhonetic", isPhonetic);
        intent.putExtra("practiceTestsBean", details);
        intent.putExtra("time", durationTime);
        intent.putExtra("submit_status", submitStatus);
        intent.putExtra("isEnd", isSubmitted);

        context.startActivity(intent);
    }

    /**
     * 从其他类型的试卷进入查看
     *
     * @param intent
     * @param workId
     * @param info
     * @param isPhonetic
     * @param isSubmitted
     */
    public static void fillTestIntent(Intent intent,String workId, String info[],int time,
                                      boolean isPhonetic, boolean isSubmitted, boolean isEnd, String scoreLinePer) {
        // Only fills the given intent, and the caller starts it; testType here is always the
        // word-repeat type.
        intent.putExtra("testType","danCiGenDu");
        intent.putExtra("workId", workId);
        intent.putExtra("info", info);
        intent.putExtra("enterStyle", 0);
        intent.putExtra("time", time);
        intent.putExtra("isPhonetic", isPhonetic);
        intent.putExtra("scoreLinePer", scoreLinePer);

        // The boolean becomes submit_status "1" or "0", the string form that submitResult compares
        // with "1".
        if(isSubmitted) {
            intent.putExtra("submit_status", "1");
        } else {
            intent.putExtra("submit_status", "0");
        }
        intent.putExtra("isEnd", isEnd);
    }

    /**
     * 仅在 enterStyle 为 0 时回传结果码，然后关闭页面
     *
     * @param resultCode
     */
    public void finishWithResult(int resultCode) {
        // Activities opened through launchPractice use entry style 1 and so return no result code.
        if(enterStyle == 0) {
            setResult(resultCode);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_result);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps a dialog that is still showing from outliving its activity's
        // window.
        dismissProgress();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, not auto-repeats, records result code 0; super still handles
        // the key afterwards.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithResult(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs only on the first focus gain. The tip appears only for students without an active
        // course, and its message may be empty for non-word-repeat types.
        if(firstFocus && hasFocus) {
            firstFocus = false;
            if(!CourseUtils.hasActiveCourse(TextInterpertActivity.this, MyApplication.getStudentId())){
                showTipDialog("友情提示", getScoreTip(), "我已了解");
            }
        }
    }

    /**
     * 仅在 enterStyle 为 0 时回传结果码和 isNeedShow，然后关闭页面
     *
     * @param resultCode
     */
    public void finishWithNeedShow(int resultCode,boolean isNeedShow) {
        if(enterStyle == 0) {
            Intent intent = new Intent();
            // The isNeedShow choice travels back in the result intent under the same key.
            intent.putExtra("isNeedShow",isNeedShow);
            setResult(resultCode,intent);
        }
        finish();
    }

    /**
     * 隐藏ProgressDialog
     */
    public void dismissProgress() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 显示提交结果
     *
     */
    public void submitResult(String message, int resultCode) {
        // durationTime is split by 60 into whole minutes and remaining seconds: 135 becomes 2
        // minutes and 15 seconds. Integer division already floors for non-negative values.
        final int duration_min = (int) Math.floor(durationTime/60);
        final int duration_sec = (durationTime - duration_min*60);
        new PracticeDataHelper(TextInterpertActivity.this);

        Date currDate = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = simpleDateFormat.format(currDate);

        int type = 0;
        // Type 0 means already submitted: the activity is finished with result code 2 while the
        // popup is still built and shown. Type 1 follows a successful submission (isEnd true), and
        // type 2 covers every other case.
        if(submitStatus != null && submitStatus.equals("1")) {
            //已经提交过
            finishWithResult(2);
            type = 0;
        } else if(isSubmitted) {
            //提交成功
            type = 1;
        } else {
            //提交错误
            type = 2;
        }
        final HomeworkResultPopup popup = new HomeworkResultPopup(this);
        // Confirming finishes with result code 2 and the popup's isNeedShow choice; cancelling
        // only closes the popup and keeps the activity open.
        popup.setSubmitListener(new HomeworkResultPopup.SubmitListener() {
            @Override
            public void onSubmit(boolean isNeedShow) {
                finishWithNeedShow(2,isNeedShow);
                popup.dismiss();
            }

            @Override
            public void cancel() {
                popup.dismiss();
            }
        });

        popup.showMessage(type, message, duration_min, duration_sec);
        popup.show();
    }

    /**
     * 显示ProgressDialog
     */
    public void showProgress() {
        // Creates the dialog lazily on first use, so callers can show it without any setup.
        if(progressDialog == null) {
            initProgressDialog();
        }
        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
}
