/*
 * Runs a multi-step account completion screen whose steps come from the string array returned by
 * MyApplication.getLocalAnswers(). Type "1" binds a phone number, "2" replaces the initial
 * password and "3" collects region, school, grade/class and textbook version. A progress grid
 * mirrors progressList, and currentStep indexes both arrays. Only one of the three step layouts is
 * visible at a time. Each step submits through an asynchronous account API callback. On success
 * the flow moves to the next step, or on the last step it finishes with RESULT_OK or, for the
 * password step, shows an account dialog. The region fields must be chosen in order, and each
 * upstream choice clears the fields that depend on it.
 */
package com.brivetro.PupilClient.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.ProgressAdapter;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.ChangePwdShareEvent;
import com.brivetro.PupilClient.entity.ProgressBean;
import com.brivetro.PupilClient.utils.AccountApi;
import com.brivetro.PupilClient.utils.AccountApi2;
import com.brivetro.PupilClient.utils.DensityUtils;
import com.brivetro.PupilClient.utils.InputValidator;
import com.brivetro.PupilClient.utils.KeyboardUtils;
import com.brivetro.PupilClient.utils.ResultDialogController;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.CityPickerDialog;
import com.brivetro.PupilClient.view.ClassSelectDialog;
import com.brivetro.PupilClient.view.ConfirmPopup;
import com.brivetro.PupilClient.view.DistrictVersionDialog;
import com.brivetro.PupilClient.view.MyGridView;
import com.brivetro.PupilClient.view.MyHorizontalScrollView;
import com.brivetro.PupilClient.view.AreaPickerDialog2;
import com.brivetro.PupilClient.view.keyboard.ScreenUtils;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the step flow and handles every button click in one onClick switch. It extends
 * ActivityManager, whose activityStack field is handed to the password result dialog.
 */
public class PerfectUserInfoActivity extends ActivityManager implements View.OnClickListener {

    private Context context;

    // 通用控件
    private ImageView backButton;
    private TextView titleText;

    // 进度条相关
    private MyHorizontalScrollView tabScroll;
    private MyGridView progressGrid;
    /**
     * Step type codes in display order, taken from MyApplication. When this is null or empty, no
     * step is shown and every layout keeps its XML visibility.
     */
    private String[] progressTypes = null;
    private ProgressAdapter progressAdapter;
    /**
     * Holds one ProgressBean per entry of progressTypes, at the same index. goToStep sets the
     * selected and complete flags that the grid adapter draws.
     */
    private List<ProgressBean> progressList = new ArrayList<>();
    /**
     * Index of the visible step in both progressTypes and progressList. It is only advanced inside
     * success callbacks, right before goToStep.
     */
    private int currentStep = 0;

    // 对话框
    private CityPickerDialog regionPicker;
    private AreaPickerDialog2 schoolPicker;
    private ClassSelectDialog gradePicker;
    /**
     * All four pickers are created in showRegionStep, so they stay null until the region step has
     * been shown.
     */
    private DistrictVersionDialog versionPicker;

    // 账户接口
    private AccountApi userApi;

    // 绑定手机号相关
    private RelativeLayout bindPhoneLayout;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeButton;
    private TextView submitButton;
    private ProgressDialog progressDialog;

    /**
     * Read by the phone watcher so that the get-code button stays disabled while this flag is
     * true.
     */
    private boolean codeCounting = false;
    /**
     * Wall-clock millis at which the last countdown started. It is saved across recreation and
     * checked against the 90 second window on restore; 0 means no code was ever requested.
     */
    private long getCodeTime;
    /**
     * Mode sent with both the code request and the bind call. It starts as "1", becomes "0" when
     * the user confirms the rebind dialog, and goes back to "1" on cancel.
     */
    private String bindMode = "1";
    private CountDownTimer countDownTimer;
    /**
     * Keeps the rebind popup so that its own button callbacks can dismiss it.
     */
    private ConfirmPopup dialog;

    // 修改密码相关
    private RelativeLayout setPwdLayout;
    private EditText initialPwdInput;
    private EditText newPwdInput;
    private ImageView newPwdToggle;
    private TextView newPwdError;
    private EditText confirmPwdInput;
    private ImageView confirmPwdToggle;
    private TextView confirmPwdError;
    private TextView pwdHint;
    private TextView saveButton;
    private boolean newPwdVisible;
    private boolean confirmPwdVisible;
    /**
     * Created only when the password step is the last step. onEventMainThread uses it only if it
     * is non-null.
     */
    private ResultDialogController pwdChangeHelper;

    // 填写地区信息相关
    private ScrollView regionLayout;
    private TextView regionText;
    private TextView schoolText;
    private TextView gradeText;
    private TextView versionText;
    private TextView nextButton;

    /**
     * Display names from the pickers. They are also passed back as the initial selection, with
     * placeholder labels when nothing has been chosen yet.
     */
    private String province;
    private String city;
    private String district;
    private String version;
    private String grade;// '年级'
    private String classLevel;// '班级'
    /**
     * The id and code fields below are what updateRegionButton checks and what saveRegionInfo
     * sends. They are reset to null whenever an upstream selection changes.
     */
    private String schoolId;// '学校 id'
    private String schoolName;// '学校名称'
    private String classId;// '班级编号'
    private String gradeId;// '年级编号'
    private String versionId;// '教材 id'
    private String versionCode;// '教材 code'
    private String userType = "1";
    private String schoolCode;// school-code
    private String provinceCode;// 省-code
    private String cityCode;// 市-code
    private String districtCode;// 区-code

    /**
     * 开启完善用户信息页面
     *
     * @param context  上下文
     * @param username 用户名
     */
    public static void start(Context context, String username) {
        // Uses request code 1. The context must be an Activity, or the cast below throws
        // ClassCastException.
        Intent intent = new Intent(context, PerfectUserInfoActivity.class);
        intent.putExtra("username", username);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_user_info);
        // Registers for EventBus so that onEventMainThread receives ChangePwdShareEvent. The
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        context = this;
        // Views must be found before initProgressSteps, because goToStep switches layout
        // visibility and sets the title on them.
        findViews();
        initProgressDialog();
        initProgressSteps();
        bindListeners();
    }

    private void findViews() {
        // 通用控件
        backButton = findViewById(R.id.back_button);
        titleText = findViewById(R.id.title_text);

        // 进度条
        tabScroll = findViewById(R.id.my_his_scroll);
        progressGrid = findViewById(R.id.test_gird);

        // 绑定手机号
        bindPhoneLayout = findViewById(R.id.bind_phone_layout);
        phoneInput = findViewById(R.id.phone_input);
        codeInput = findViewById(R.id.code_input);
        getCodeButton = findViewById(R.id.get_code_button);
        submitButton = findViewById(R.id.submit_button);

        // 修改密码
        setPwdLayout = findViewById(R.id.set_pwd_layout);
        initialPwdInput = findViewById(R.id.initial_pwd_input);
        newPwdInput = findViewById(R.id.new_pwd_input);
        newPwdToggle = findViewById(R.id.new_pwd_toggle);
        newPwdError = findViewById(R.id.new_pwd_error);
        confirmPwdInput = findViewById(R.id.confirm_pwd_input);
        confirmPwdToggle = findViewById(R.id.confirm_pwd_toggle);
        confirmPwdError = findViewById(R.id.confirm_pwd_error);
        pwdHint = findViewById(R.id.pwd_hint);
        saveButton = findViewById(R.id.save_button);

        // 地区信息
        regionLayout = findViewById(R.id.region_layout);
        regionText = findViewById(R.id.region_text);
        schoolText = findViewById(R.id.school_text);
        gradeText = findViewById(R.id.grade_text);
        versionText = findViewById(R.id.version_text);
        nextButton = findViewById(R.id.next_button);
    }

    /**
     * Builds the step model from the application's step list, sizes the progress grid, and then
     * shows the first step.
     */
    private void initProgressSteps() {
        userApi = new AccountApi();
        progressTypes = MyApplication.getInstance().getLocalAnswers();

        if (getIntent() != null) {
            getIntent().getStringExtra("username");
        }

        // With no step types, nothing is built and no step is shown.
        if (progressTypes != null && progressTypes.length > 0) {
            // 创建进度数据
            for (int i = 0; i < progressTypes.length; i++) {
                ProgressBean bean = new ProgressBean();
                bean.setType(progressTypes[i] + "");
                bean.setSelect(false);
                bean.setComplete(false);
                progressList.add(bean);
            }
            // The grid is only set up for two or more steps. Column width splits the window width
            // among at most three steps, minus 10dp spacing. For example, on a 1080px-wide window
            // at density 3 (10dp = 30px), two steps give 1080/2 - 30 = 510px each, and five steps
            // give 1080/3 - 30 = 330px each, so only about three columns fit across the window.
            if (progressTypes.length > 1) {
                int windowW = getResources().getDisplayMetrics().widthPixels;// 获得窗口宽度
                LinearLayout.LayoutParams cbParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                cbParams.width = windowW;
                // Fixes the grid row height at 40dp while its width matches the window.
                cbParams.height = DensityUtils.dpToPx(context, 40.0F);

                int itemWidth;
                if (progressTypes.length <= 3) {
                    itemWidth = windowW / progressTypes.length - DensityUtils.dpToPx(context, 10.0F);
                } else {
                    itemWidth = windowW / 3 - DensityUtils.dpToPx(context, 10.0F);
                }

                progressGrid.setLayoutParams(cbParams);
                progressGrid.setColumnWidth(itemWidth);
                progressGrid.setHorizontalSpacing(DensityUtils.dpToPx(context, 10.0F));
                progressGrid.setStretchMode(GridView.NO_STRETCH);
                progressGrid.setNumColumns(progressTypes.length);
                progressAdapter = new ProgressAdapter(PerfectUserInfoActivity.this, progressList);
                progressGrid.setAdapter(progressAdapter);
                // Disabled so that taps on step cells do nothing; steps change only through
                // goToStep.
                progressGrid.setEnabled(false);
            } else {
                // With a single step the progress bar is hidden and progressAdapter stays null.
                // This is why goToStep only touches the adapter when there is more than one step.
                tabScroll.setVisibility(View.GONE);
            }
            // 显示第一步
            goToStep(0, progressList.get(0).getType());
        }
    }

    /**
     * Routes every button and picker field to onClick, and attaches watchers that keep the submit
     * buttons' enabled state in step with the input.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);

        // 绑定手机号点击
        submitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        // 保存密码点击
        saveButton.setOnClickListener(this);

        // 下一步点击
        nextButton.setOnClickListener(this);

        // 地区选择
        regionText.setOnClickListener(this);
        schoolText.setOnClickListener(this);
        gradeText.setOnClickListener(this);
        versionText.setOnClickListener(this);

        // 设置手机号输入监听
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The get-code button is enabled only when the phone field is non-empty and
                // codeCounting is false.
                if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    getCodeButton.setEnabled(false);
                } else {
                    if (!codeCounting) {
                        getCodeButton.setEnabled(true);
                    } else {
                        getCodeButton.setEnabled(false);
                    }
                }
            }
        });

        // 设置验证码输入监听
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Rechecks both bind fields. When the phone is empty, updateBindButton also
                // disables the get-code button.
                updateBindButton();
            }
        });

        // 设置新密码输入框获得焦点时的回调
        newPwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The hint line below the password fields switches text depending on which field
                // has focus.
                if (hasFocus) {
                    showPwdHint(1);
                }
            }
        });

        // 设置确认新密码框获得焦点时的回调
        confirmPwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showPwdHint(2);
                }
            }
        });

        // 设置新密码输入监听
        newPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The visibility toggle icon only appears once the field has text. Every edit then
                // revalidates both password fields.
                if (!TextUtils.isEmpty(editable.toString())) {
                    newPwdToggle.setVisibility(View.VISIBLE);
                } else {
                    newPwdToggle.setVisibility(View.GONE);
                }
                updatePwdButton();
            }
        });

        // 设置新密码切换可见性监听
        newPwdToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between plain and masked text. The selected state of the icon mirrors
                // newPwdVisible.
                if (!newPwdVisible) {
                    newPwdVisible = true;
                    newPwdToggle.setSelected(true);
                    // 显示密码
                    newPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // 保持光标位置
                    newPwdInput.setSelection(newPwdInput.getText().length());
                } else {
                    newPwdVisible = false;
                    newPwdToggle.setSelected(false);
                    // 隐藏密码
                    newPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // 保持光标位置
                    newPwdInput.setSelection(newPwdInput.getText().length());
                }
            }
        });

        // 设置确认密码输入监听
        confirmPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    confirmPwdToggle.setVisibility(View.VISIBLE);
                } else {
                    confirmPwdToggle.setVisibility(View.GONE);
                }

                updatePwdButton();
            }
        });

        // 设置确认密码切换可见性监听
        confirmPwdToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle logic as for the new password, using its own flag so the two fields
                // switch independently.
                if (!confirmPwdVisible) {
                    confirmPwdVisible = true;
                    confirmPwdToggle.setSelected(true);
                    confirmPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPwdInput.setSelection(confirmPwdInput.getText().length());
                } else {
                    confirmPwdVisible = false;
                    confirmPwdToggle.setSelected(false);
                    confirmPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPwdInput.setSelection(confirmPwdInput.getText().length());
                }

            }
        });

    }

    /**
     * Returns true only when both the phone and the code are non-empty, enabling submit as a side
     * effect. bindPhone uses the return value as its guard. For example, a filled phone with an
     * empty code returns false and disables submit, leaving the get-code button as it was.
     */
    private boolean updateBindButton() {
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            submitButton.setEnabled(false);
            getCodeButton.setEnabled(false);
            return false;
        }

        if (TextUtils.isEmpty(codeInput.getText().toString())) {
            submitButton.setEnabled(false);
            return false;
        }

        submitButton.setEnabled(true);
        return true;
    }

    /**
     * 设置确认按钮
     */
    private boolean updatePwdButton() {
        String initialPwd = initialPwdInput.getText().toString();
        String newPwd = newPwdInput.getText().toString();
        String secondPwd = confirmPwdInput.getText().toString();
        boolean newPwdOk = false;
        boolean confirmPwdOk = false;
        if (!TextUtils.isEmpty(newPwd)) {
            if (InputValidator.isValidPassword(newPwd)) {
                if (!newPwd.equals(initialPwd)) {
                    newPwdError.setVisibility(View.GONE);
                    newPwdOk = true;
                } else {
                    newPwdError.setVisibility(View.VISIBLE);
                    newPwdError.setText("新密码和旧密码不能相同");
                    newPwdOk = false;
                }
            } else {
                newPwdError.setVisibility(View.VISIBLE);
                newPwdError.setText("6~20位，至少包含字母、数字、特殊字符中的两种");
                newPwdOk = false;
            }
        } else {
            newPwdError.setVisibility(View.GONE);
            newPwdOk = false;
        }

        // An empty confirmation hides its error and counts as not ok.
        if (!TextUtils.isEmpty(secondPwd)) {
            if (TextUtils.isEmpty(secondPwd)) {
                if (InputValidator.isValidPassword(secondPwd)) {
                    confirmPwdError.setVisibility(View.GONE);
                } else {
                    confirmPwdError.setVisibility(View.VISIBLE);
                    confirmPwdError.setText("6~20位，至少包含字母、数字、特殊字符中的两种");
                }
                confirmPwdOk = false;
            } else {
                // A non-empty confirmation ends up judged by exact equality with the new password.
                if (newPwd.equals(secondPwd)) {
                    confirmPwdError.setVisibility(View.GONE);
                    confirmPwdOk = true;
                } else {
                    confirmPwdError.setVisibility(View.VISIBLE);
                    confirmPwdError.setText("两次密码输入不相同");
                    confirmPwdOk = false;
                }
            }
        } else {
            confirmPwdError.setVisibility(View.GONE);
            confirmPwdOk = false;
        }

        if (newPwdOk && confirmPwdOk) {
            saveButton.setEnabled(true);
            return true;
        } else {
            saveButton.setEnabled(false);
            return false;
        }
    }

    /**
     * Enables the next button only when all four groups are complete: the three region codes,
     * school id plus name, grade id plus class id, and version id plus code. Display names other
     * than schoolName are not checked.
     */
    private void updateRegionButton() {
        boolean regionChosen = false;
        boolean schoolChosen = false;
        boolean gradeClassChosen = false;
        boolean versionChosen = false;
        boolean allChosen = false;

        if (TextUtils.isEmpty(provinceCode) || TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(districtCode)) {
            regionChosen = false;
        } else {
            regionChosen = true;
        }

        // 校园选择赋值
        if (TextUtils.isEmpty(schoolId) || TextUtils.isEmpty(schoolName)) {
            schoolChosen = false;
        } else {
            schoolChosen = true;
        }

        // 年级班级赋值
        if (TextUtils.isEmpty(gradeId) || TextUtils.isEmpty(classId)) {
            gradeClassChosen = false;
        } else {
            gradeClassChosen = true;
        }

        // 版本选择赋值
        if (TextUtils.isEmpty(versionId) || TextUtils.isEmpty(versionCode)) {
            versionChosen = false;
        } else {
            versionChosen = true;
        }

        // 设置按钮
        allChosen = regionChosen && schoolChosen && gradeClassChosen && versionChosen;
        if (allChosen) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.get_code_button) {
            KeyboardUtils.hideKeyboard(PerfectUserInfoActivity.this);
            checkPhoneAndRequestCode();
        } else if (viewId == R.id.submit_button) {
            KeyboardUtils.hideKeyboard(PerfectUserInfoActivity.this);
            bindPhone();
        } else if (viewId == R.id.save_button) {
            KeyboardUtils.hideKeyboard(PerfectUserInfoActivity.this);
            changePassword();
        } else if (viewId == R.id.back_button) {
            // Clears the step list held in MyApplication before closing, which the system back
            // path below does not do.
            MyApplication.getInstance().setLocalAnswers(null);
            KeyboardUtils.hideKeyboard(PerfectUserInfoActivity.this);
            finish();
        } else if (viewId == R.id.region_text) {
            showRegionPicker();
        } else if (viewId == R.id.school_text) {
            // School lookup needs the region because the school picker is opened with
            // districtCode.
            if (!TextUtils.isEmpty(provinceCode) && !TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(districtCode)) {
                showSchoolPicker();
            } else {
                Toast.makeText(context, "请先选择地区！", Toast.LENGTH_SHORT).show();
            }
        } else if (viewId == R.id.grade_text) {
            // userType is fixed at "1" (primary school) and is also passed to the school picker
            // and to fillSchoolInfo.
            if (!TextUtils.isEmpty(userType) && !TextUtils.isEmpty(schoolId)) {
                showGradePicker();
            } else {
                Toast.makeText(context, "请先选择学校！", Toast.LENGTH_SHORT).show();
            }
        } else if (viewId == R.id.version_text) {
            // Version lookup also needs all three region codes, because they are passed to the
            // version picker.
            if (!TextUtils.isEmpty(provinceCode) && !TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(districtCode)) {
                showVersionPicker();
            } else {
                Toast.makeText(context, "请先选择地区！", Toast.LENGTH_SHORT).show();
            }
        } else if (viewId == R.id.next_button) {
            // Reachable only once updateRegionButton has enabled the button, so every checked id
            // is non-empty here.
            saveRegionInfo();
        }
    }

    /**
     * 系统Back按钮监听
     */
    @Override
    public void onBackPressed() {
        // Does not clear MyApplication's step list, unlike the on-screen back button.
        super.onBackPressed();
        KeyboardUtils.hideKeyboard(PerfectUserInfoActivity.this);
        finish();
    }

    /**
     * Type 1 is the new-password hint and 2 is the confirmation hint. Any other value sets an
     * empty string, which clears the hint.
     */
    private void showPwdHint(final int type) {
        String hint = "";
        switch (type) {
            case 1:
                hint = "6~20位，请使用字母、数字、特殊字符的组合";
                break;
            case 2:
                hint = "确保两次密码输入相同";
                break;
        }
        pwdHint.setText(hint);
    }

    /**
     * 显示个人学生档案
     */
    private void showRegionPicker() {
        // Placeholders are set only when all three names are empty, so a later reopen starts from
        // the last chosen region.
        if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && TextUtils.isEmpty(district)) {
            province = "选择省";
            city = "选择市";
            district = "选择区/县";
        }
        // The listener is replaced on each open, so only the latest callback writes the fields.
        regionPicker.showWithSelection(province, city, district);
        regionPicker.setOnAreaSelectedListener(new CityPickerDialog.OnAreaSelectedListener() {
            @Override
            public void onSelected(String provinces, String citys, String districts) {
                province = provinces;
                city = citys;
                district = districts;
                // Codes are read from the picker's getters after the selection, not from the
                // callback arguments.
                provinceCode = regionPicker.getProvinceId();
                cityCode = regionPicker.getCityId();
                districtCode = regionPicker.getZoneId();
                regionText.setText(province + "-" + city + "-" + district);

                // A new region invalidates the school, grade/class and version, because all of
                // them were looked up for the old region. Their ids are nulled so the next button
                // disables, and the placeholders are restored for the next picker open.
                schoolText.setText("");
                schoolId = null;
                schoolCode = null;
                schoolName = "选择学校";

                gradeText.setText("");
                classId = null;
                gradeId = null;
                grade = "选择年级";
                classLevel = "选择班级";

                versionText.setText("");
                versionId = null;
                versionCode = null;
                version = "选择适用版本";

                updateRegionButton();
            }
        });
    }

    /**
     * 显示个人学生档案-选择年级
     */
    private void showGradePicker() {
        // Empty names fall back to placeholder labels so the picker opens with nothing
        // preselected.
        if (TextUtils.isEmpty(grade)) {
            grade = "选择年级";
        }
        if (TextUtils.isEmpty(classLevel)) {
            classLevel = "选择班级";
        }
        gradePicker.showSelector(grade, classLevel, gradePicker);
        gradePicker.setSelectionListener(new ClassSelectDialog.SelectionListener() {
            @Override
            public void onSelected(String gradeStr, String classLevelStr) {
                grade = gradeStr;
                classLevel = classLevelStr;
                // Grade and class ids come from the picker's getters and are the two values
                // updateRegionButton checks for this group.
                gradeId = gradePicker.getGradeCode();
                classId = gradePicker.getClassId();
                gradeText.setText(grade + "-" + classLevel);
                updateRegionButton();
            }
        });
    }

    /**
     * 显示个人学生档案-选择所在学校
     */
    private void showSchoolPicker() {
        if (TextUtils.isEmpty(schoolName)) {
            schoolName = "选择学校";
        }
        // Schools are listed by district code and userType, with the current name as the
        // preselection.
        schoolPicker.openDialog(districtCode, userType, schoolName);
        schoolPicker.setSelectListener(new AreaPickerDialog2.AreaSelectListener() {
            @Override
            public void onAreaSelected(String name, String id, String code) {
                schoolId = id;
                schoolName = name;
                schoolCode = code;
                schoolText.setText(schoolName);

                // Choosing a school clears grade and class, since those ids depend on the school.
                // The version is kept because it depends only on the region.
                gradeText.setText("");
                grade = "选择年级";
                classLevel = "选择班级";
                gradeId = null;
                classId = null;

                updateRegionButton();
            }
        });
    }

    /**
     * 显示个人学生档案-版本
     */
    private void showVersionPicker() {
        if (TextUtils.isEmpty(version)) {
            version = "选择适用版本";
        }
        // The version picker receives the three region codes and the current name.
        versionPicker.present(0, provinceCode, cityCode, districtCode, version, versionPicker);
        versionPicker.setListener(new DistrictVersionDialog.VersionSelectListener() {
            @Override
            public void onVersionSelected(String name, int code, int id) {
                version = name;
                // The int code and id are turned into strings, so a numeric 0 becomes "0" and
                // still counts as chosen in updateRegionButton.
                versionCode = code + "";
                versionId = id + "";
                versionText.setText(version);
                updateRegionButton();
            }
        });
    }

    /**
     * Runs a one-second countdown on the get-code button and records the start time for state
     * restore.
     */
    private void startCountDown(long millis) {
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long l) {
                // Shows whole seconds remaining by integer division; for example, 45300 ms left
                // displays as 45秒.
                getCodeButton.setText(l / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button is relabelled and enabled again regardless
                // of the phone field's content.
                getCodeButton.setText("重新获取");
                getCodeButton.setEnabled(true);
            }
        };
        getCodeTime = System.currentTimeMillis();
        getCodeButton.setEnabled(false);
        countDownTimer.start();
    }

    /**
     * Sends the prefilled initial password as the old one and the typed new password. It uses its
     * own local progress dialog rather than the shared field.
     */
    private void changePassword() {
        final String initialPwd = initialPwdInput.getText().toString();
        final String newPwd = newPwdInput.getText().toString();
        final ProgressDialog progressDialog = new ProgressDialog(context, 0);
        progressDialog.setMessage("正在修改密码中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        userApi.changePassword(PerfectUserInfoActivity.this, initialPwd, newPwd,
                new AccountApi.ChangePasswordListener() {

                    @Override
                    public void onSuccess() {
                        if (null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // 跳转下一步
                        if (progressTypes.length > 1 && currentStep + 1 < progressTypes.length) {
                            currentStep++;
                            goToStep(currentStep, progressList.get(currentStep).getType());
                        } else {
                            // On the last step, the account name is read from the "data"
                            // preferences and shown with the new password. The activity is not
                            // finished here.
                            SharedPrefsHelper helper = new SharedPrefsHelper(PerfectUserInfoActivity.this, "data");
                            String account = helper.getString("username");
                            pwdChangeHelper = new ResultDialogController(PerfectUserInfoActivity.this);
                            pwdChangeHelper.showAccountDialog(account, newPwd, activityStack);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void bindPhone() {
        // Re-runs the field check, so an empty phone or code never reaches the API.
        if (updateBindButton()) {
            showProgress();
            // Submit stays disabled while the request is in flight to block repeat taps. Both
            // callbacks enable it again.
            submitButton.setEnabled(false);
            final String boundName = phoneInput.getText().toString();
            final String boundCode = codeInput.getText().toString();
            new AccountApi().bindMobile(this, boundName, boundCode, bindMode, new AccountApi.BoundMobileListener() {

                @Override
                public void onSuccess() {
                    dismissProgress();
                    submitButton.setEnabled(true);
                    Toast.makeText(PerfectUserInfoActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                    // 跳转下一步
                    if (progressTypes.length > 1 && currentStep + 1 < progressTypes.length) {
                        currentStep++;
                        goToStep(currentStep, progressList.get(currentStep).getType());
                    } else {
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    dismissProgress();
                    submitButton.setEnabled(true);
                    Toast.makeText(PerfectUserInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void saveRegionInfo() {
        showProgress();
        // The school is sent as schoolCode and schoolId joined by a comma; for example, code A1
        // and id 7 give "A1,7".
        String school = schoolCode + "," + schoolId;
        new AccountApi2(this).fillSchoolInfo(provinceCode, cityCode, districtCode, school, schoolName, userType, gradeId,
                classId, versionId, versionCode, new AccountApi2.FillCallback() {
                    @Override
                    public void onSuccess() {
                        dismissProgress();
                        Toast.makeText(PerfectUserInfoActivity.this, "地区信息设置成功", Toast.LENGTH_SHORT).show();

                        // 跳转下一步
                        if (progressTypes.length > 1 && currentStep + 1 < progressTypes.length) {
                            currentStep++;
                            goToStep(currentStep, progressList.get(currentStep).getType());
                        } else {
                            Intent i = new Intent();
                            setResult(RESULT_OK, i);
                            finish();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        dismissProgress();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 显示绑定手机号界面
     */
    private void showBindPhoneStep() {
        // Each show method sets the title and makes exactly one of the three step layouts visible.
        titleText.setText("绑定手机号");
        bindPhoneLayout.setVisibility(View.VISIBLE);
        setPwdLayout.setVisibility(View.GONE);
        regionLayout.setVisibility(View.GONE);
    }

    /**
     * 显示修改密码界面
     */
    private void showChangePwdStep() {
        titleText.setText("修改初始密码");
        bindPhoneLayout.setVisibility(View.GONE);
        setPwdLayout.setVisibility(View.VISIBLE);
        regionLayout.setVisibility(View.GONE);

        // 显示初始密码
        initialPwdInput.setText("123456");
        // Locked so that the value set above stays fixed. changePassword sends it as the old
        // password, and updatePwdButton rejects a new password equal to it.
        initialPwdInput.setEnabled(false);
    }

    /**
     * 显示填写地区信息界面
     */
    private void showRegionStep() {
        titleText.setText("填写地区信息");
        bindPhoneLayout.setVisibility(View.GONE);
        setPwdLayout.setVisibility(View.GONE);
        regionLayout.setVisibility(View.VISIBLE);

        // 初始化地区选择器
        regionPicker = new CityPickerDialog(this);
        schoolPicker = new AreaPickerDialog2(this);
        gradePicker = new ClassSelectDialog(this);
        versionPicker = new DistrictVersionDialog(this);
    }

    /**
     * Marks the given step as selected and not complete. When there are several steps, it also
     * marks the previous step as complete and refreshes the grid. Then it shows the layout for the
     * type. For example, going to step 1 flips bean 0 to complete before the step 1 layout
     * appears. A type other than "1", "2" or "3" leaves the layouts unchanged.
     */
    private void goToStep(int step, String type) {
        currentStep = step;
        progressList.get(step).setSelect(true);
        progressList.get(step).setComplete(false);

        if (progressTypes.length > 1) {
            if (step > 0) {
                progressList.get(step - 1).setSelect(false);
                progressList.get(step - 1).setComplete(true);
                progressAdapter.notifyDataSetChanged();
            }
        }
        if ("1".equals(type)) {
            // 显示绑定手机号步骤
            showBindPhoneStep();
        } else if ("2".equals(type)) {
            // 显示修改密码步骤
            showChangePwdStep();
        } else if ("3".equals(type)) {
            // 显示填写地区信息步骤
            showRegionStep();
        }
    }

    /**
     * Builds the shared spinner used by the code request, the phone bind and the region save. It
     * cannot be cancelled, so the user waits for a callback.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("正在请求加载数据...");
        progressDialog
                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Guarded so that overlapping requests do not show the same dialog twice.
     */
    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call from onDestroy or an error path even when nothing is showing.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds the styled rebind prompt. The question is appended to the server message, and temp is
     * the text after the full-width colon, or the whole message if no colon exists, since indexOf
     * returns -1. Characters 0 to 9 are dark grey, the next temp.length characters starting at 10
     * are blue, and the rest is dark grey, all at 16sp.
     */
    private void showRebindDialog(String errorMsg) {
        String msg = errorMsg + "，是否将手机号解绑原账号并绑定该账号。";
        String temp = errorMsg.substring(errorMsg.indexOf("：") + 1);
        SpannableString span = new SpannableString(msg);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(PerfectUserInfoActivity.this, 16.0F)), 0, 10,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#2AA7F8")), 10, 10 + temp.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(PerfectUserInfoActivity.this, 16.0F)), 10,
                10 + temp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 10 + temp.length(), msg.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(PerfectUserInfoActivity.this, 16.0F)),
                10 + temp.length(), msg.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ConfirmPopup builder = new ConfirmPopup(PerfectUserInfoActivity.this);
        builder.setMessage(span);
        builder.setPaddingLeft(DensityUtils.dpToPx(PerfectUserInfoActivity.this, 10.0F));
        builder.setPaddingRight(DensityUtils.dpToPx(PerfectUserInfoActivity.this, 10.0F));
        builder.setFirstButtonText("取消");
        builder.setSecondButtonText("绑定新账号");
        builder.setSecondListener(new ActionCallback() {

            @Override
            public void onTrigger() {
                // Confirming switches to mode "0" and immediately requests a new code for the same
                // phone number.
                dialog.dismiss();
                bindMode = "0";
                checkPhoneAndRequestCode();
            }
        });
        builder.setFirstListener(new ActionCallback() {

            @Override
            public void onTrigger() {
                // Cancelling restores the default mode "1" so later requests behave as before.
                dialog.dismiss();
                bindMode = "1";
            }
        });
        builder.build();
        // Stored before showing, because both callbacks dismiss through this field.
        this.dialog = builder;
        builder.show();
    }

    /**
     * Shared entry for the get-code button, the rebind confirmation and state restore. It checks
     * that the phone is non-empty and valid before any request is made.
     */
    private void checkPhoneAndRequestCode() {
        String boundName = phoneInput.getText().toString();
        if (!TextUtils.isEmpty(boundName)) {
            if (InputValidator.isValidPhone(boundName)) {
                requestVerifyCode();
            } else {
                Toast.makeText(PerfectUserInfoActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(PerfectUserInfoActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestVerifyCode() {
        showProgress();
        final String boundName = phoneInput.getText().toString();
        // Passes the current bindMode and a fixed "1" along with the phone number.
        new AccountApi().requestBoundCode(this, boundName, bindMode, "1", new AccountApi.BoundCodeListener() {

            @Override
            public void onSuccess() {
                // The 90000 ms window matches the 90 * 1000 check in onRestoreInstanceState.
                startCountDown(90000L);
                Toast.makeText(PerfectUserInfoActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                dismissProgress();
            }

            @Override
            public void onError(int errorCode, String msg) {
                dismissProgress();
                // On failure, any running countdown is stopped and the button is made usable
                // again.
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                }
                getCodeButton.setText("重新获取");
                getCodeButton.setEnabled(true);
                // A message containing the already-registered phrase opens the rebind dialog
                // instead of a toast.
                if (msg.contains("该手机号已注册账号")) {
                    showRebindDialog(msg);
                } else {
                    Toast.makeText(PerfectUserInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Delivered on the main thread by EventBus. It shows the helper's loading dialog only after
     * the password step has created pwdChangeHelper; before that, the event is ignored.
     */
    public void onEventMainThread(ChangePwdShareEvent event) {
        if (null != event) {
            if (pwdChangeHelper != null) {
                pwdChangeHelper.showLoadingDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Hides the shared spinner so it does not outlive the activity, then drops the EventBus
        // registration made in onCreate.
        super.onDestroy();
        dismissProgress();
        EventBus.getDefault().unregister(PerfectUserInfoActivity.this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != savedInstanceState) {
            // Restores the countdown start time; 0 means no code was requested before recreation.
            getCodeTime = savedInstanceState.getLong("getCodeTime");
            if (getCodeTime == 0) {
                return;
            }
            long now = System.currentTimeMillis();
            long diff = now - getCodeTime;
            // For example, a code requested 100 s ago gives diff 100000, which is at least 90000,
            // so the button is simply re-enabled. A code requested 30 s ago gives 30000, so
            // checkPhoneAndRequestCode runs again using the restored phone field.
            if (diff >= (90 * 1000)) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText("重新获取");
            } else {
                checkPhoneAndRequestCode();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves only the countdown start time; the timer itself is not kept across recreation.
        outState.putLong("getCodeTime", getCodeTime);
        super.onSaveInstanceState(outState);
    }
}
