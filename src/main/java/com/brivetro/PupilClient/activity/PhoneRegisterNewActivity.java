/*
 * Runs a phone-number sign-up form: the user enters a phone number, requests and types an SMS
 * code, picks a name, region, textbook version, school and grade, accepts the agreements and
 * submits. Text watchers and a checkbox listener keep boolean flags in step with the form, and
 * updateSubmitState and updateRegisterState turn those flags into button backgrounds and the
 * canSubmit gate. Picker dialogs are recreated when their rows are tapped, and submitForm reads
 * the chosen ids back from those dialog objects, parses and checks them in order, then
 * submitRegistration verifies the code and registers. Version choices also arrive as an EventBus
 * SelectVersionEvent, which loads the district's versions and, when there is exactly one, shows it
 * and hands its ids to the version picker. A successful registration stores the user id on the
 * application object, fetches the class QR code and moves on to the success screen.
 */
package com.brivetro.PupilClient.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.DistrictVersionsBean;
import com.brivetro.PupilClient.entity.RegisterSuccessInfoBean;
import com.brivetro.PupilClient.entity.SelectVersionEvent;
import com.brivetro.PupilClient.entity.UserClassApplyQrcodeBean;
import com.brivetro.PupilClient.utils.DistrictVersionLoader;
import com.brivetro.PupilClient.utils.InputValidator;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.AgreementHelper;
import com.brivetro.PupilClient.utils.JsonUtils;
import com.brivetro.PupilClient.utils.DensityUtils;
import com.brivetro.PupilClient.utils.KeyboardUtils;
import com.brivetro.PupilClient.view.DistrictVersionPicker;
import com.brivetro.PupilClient.view.ConfirmPopup;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.AreaPickerDialog;
import com.brivetro.PupilClient.view.GradePicker;
import com.brivetro.PupilClient.view.SchoolPickerDialog;
import com.brivetro.PupilClient.view.keyboard.ScreenUtils;
import com.ypy.eventbus.EventBus;

import java.util.regex.Pattern;

/**
 * Holds all form state in fields that the watchers, the picker handlers and the submit path share,
 * so these methods communicate through the activity instance rather than through arguments.
 */
public class PhoneRegisterNewActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView verifyButton;
    /**
     * Replaced on each successful code request; the running timer keeps the send button disabled
     * until its onFinish runs.
     */
    private CountDownTimer codeCountDown;
    private TextView sendCodeButton;
    private EditText verifyCodeInput;
    private TextView registerButton;
    private TextView agreementText;

    //手机号id值
    private String userId;
    private String userRealName;
    //跟提交所需code相关的值
    private int provinceCode = 0;
    private int cityCode = 0;
    private int zoneCode = 0;
    /**
     * schoolInfo holds the school type and id joined by a comma, or stays empty when no school was
     * picked; classCode carries the picker's confirmed school name. Both are filled only by
     * submitForm.
     */
    private String schoolInfo = "";
    private String classCode = "";
    //年级code
    private String gradeCode = "";
    /**
     * Parsed from the grade picker's saved code in submitForm and sent as the grade argument of
     * registerNewPhone.
     */
    private int gradeCodeValue = 0;

    /**
     * Reset to empty on every submit and passed as they are to registerNewPhone.
     */
    private String extraInfoOne = "";
    private String extraInfoTwo = "";

    private RelativeLayout backLayout;
    private TextView titleText;
    private EditText phoneInput;
    private EditText usernameInput;
    private TextView cityText;
    private TextView districtText;
    private TextView versionText;
    private TextView schoolText;
    private TextView gradeText;
    private TextView classText;
    private CheckBox agreeCheckBox;

    /**
     * String ids copied from the pickers each time they are needed rather than when a choice is
     * made; an empty zoneId means no region was chosen.
     */
    private String provinceId = "";
    private String cityId = "";
    private String zoneId = "";
    private String schoolIdValue = "";
    private String schoolCodeValue = "";
    private String schoolNameValue = "";
    private String gradeId = "";

    /**
     * Filled either from versionPicker at submit time or directly when a district has exactly one
     * version, then copied into submitBookVersionId and submitVersionId just before registering.
     */
    private int selectedBookVersionId = 0;
    private int selectedVersionId = 0;

    private boolean privacyAgreed;  //隐私协议是否已同意

    private RelativeLayout regionLayout;
    private JsonUtils registerApi;
    private DistrictVersionLoader versionLoader;
    private AreaPickerDialog regionPicker;
    private DistrictVersionPicker versionPicker;
    private SchoolPickerDialog schoolPicker;
    private GradePicker gradePicker;
    private TextView charCountText;
    private TextView usernameHintText;
    private TextView regionPlaceholderText;

    private RelativeLayout versionPickerLayout;
    private RelativeLayout versionLabelLayout;
    private TextView singleVersionText;

    private RelativeLayout schoolLayout;
    private RelativeLayout gradeLayout;
    private RelativeLayout agreementLayout;

    private SharedPrefsHelper preferenceStore;

    // 实时验证状态
    private boolean phoneValid = false;
    /**
     * phoneValid and codeValid only record that each field is non-empty; the phone format is
     * checked later. canSubmit is true only while both are set, and it gates submitRegistration.
     */
    private boolean codeValid = false;
    private boolean canSubmit = false;
    private boolean usernameValid = false;

    /**
     * Flags for the register button look; they change only its background, and submitForm repeats
     * its own checks. schoolSelected is tracked but is not part of updateRegisterState.
     */
    private boolean regionSelected = false;
    private boolean schoolSelected = false;
    private boolean gradeSelected = false;
    private boolean versionSelected = false;
    private boolean agreementChecked = false;


    /**
     * Filled from the server's user record after registration and passed to the success screen.
     */
    private String username = "";

    //我创建的班级二维码
    private UserClassApplyQrcodeBean classQrcode;

    private int submitBookVersionId =0;
    private int submitVersionId = 0;

    /**
     * Kept so the first button of the duplicate-phone popup can dismiss the popup it belongs to.
     */
    private ConfirmPopup dialog;

    private RelativeLayout mainFormLayout;
    private RelativeLayout wechatBindLayout;
    private RelativeLayout joinClassLayout;
    private TextView wechatLabel;
    private TextView joinClassLabel;
    private TextView bindWechatButton;
    private TextView joinClassButton;

    /**
     * Step marker read by handleResumeStep: "3" switches to the WeChat binding view, which then
     * sets it to "4" so a later resume can switch to the join-class view.
     */
    private String bindStep = "1";

    /**
     * Both mode switches in handleResumeStep require this flag, and showWechatBindMode clears it.
     */
    private boolean awaitingReturn = false;


    /**
     * Error text for the username rule; validateUsername shows it in the error color, and the
     * focus listener keeps it visible after focus is lost while clearing the neutral hint.
     */
    static private String usernameErrorMessage = "2~20位，请勿输入空格或其他特殊符号";
    static private String usernameHintMessage = "2~20位，请如实填写，方便老师找到您";
    static private String errorColorHex = "#F63636";
    static private String hintColorHex = "#999999";

    /**
     * Starts the screen with a plain intent and no extras; nothing in this class reads its intent.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, PhoneRegisterNewActivity.class);
        context.startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        // Dispatches by view id; only ids that have a case here react, each view having been
        // registered in setClickListeners.
        switch (v.getId()){
            case R.id.rl_register_phone_back:
                finish();
                break;
            case R.id.tv_phone_auth_verify_code_send:
                KeyboardUtils.hideKeyboard(PhoneRegisterNewActivity.this);
                validatePhoneAndSend();
                break;
            case R.id.rl_select_region:
                //点击地区后，需要把其他 输入框、选择框 内容清空，版本选择既可选择展示，也可显示版本信息
                resetRegion();
                break;
            case R.id.tv_register_button:
                        //新的注册按钮
                        submitForm();
                break;
            case R.id.rl_select_school:
                selectSchool();
                break;
            case R.id.rl_select_grade:
                selectGrade();
                break;
            case R.id.rl_register_agreement:
                    openPolicyPage();
                break;
            case R.id.rl_select_version:
                selectVersion();
                break;
        }
    }

    /**
     * The agreement row opens whatever page AgreementHelper chooses; the two links inside the
     * agreement text open their own pages through the spans set in initAgreementText.
     */
    private void openPolicyPage() {
        AgreementHelper.open(PhoneRegisterNewActivity.this);
    }

    //点击选择年级的逻辑
    private void selectGrade() {
        //重置年级信息，方便重新拉去数据
        gradeText.setText("请选择年级");
        gradeText.setTextColor(Color.parseColor("#B3B3B3"));
        classText.setText("");

        //加载年级弹窗之前判断选择学校是否修改了  及时 取消已选年级相关显示
        if ("选择学校".equals(schoolText.getText().toString())){
            schoolIdValue = "";
            schoolCodeValue = "";
        }else {
            schoolIdValue = schoolPicker.getConfirmedSchoolId();
            schoolCodeValue = schoolPicker.getConfirmedSchoolName();
        }
        //加载年级弹窗
        gradePicker = new GradePicker(PhoneRegisterNewActivity.this,schoolIdValue);
        gradePicker.show();
        gradePicker.setDisplayView(gradeText,classText);
    }

    //点击选择学校的逻辑
    private void selectSchool() {
        gradeText.setText("选择班级");
        gradeText.setTextColor(Color.parseColor("#B3B3B3"));
        classText.setText("");

        // The region ids live in regionPicker; an empty zoneId means no district has been
        // confirmed, so the school picker cannot be scoped and only a toast is shown.
        provinceId = regionPicker.getSavedProvinceId();
        cityId = regionPicker.getSavedCityId();
        zoneId = regionPicker.getSavedZoneId();
        //如果地区id为空
        if ("".equals(zoneId)){
            Toast.makeText(PhoneRegisterNewActivity.this, "请先选择地区", Toast.LENGTH_SHORT).show();
        }else {
            schoolText.setText("选择学校");
            schoolText.setTextColor(Color.parseColor("#B3B3B3"));

            //加载学校选择弹窗
            schoolPicker = new SchoolPickerDialog(PhoneRegisterNewActivity.this, zoneId);
            schoolPicker.show();
            schoolPicker.setAnchorText(schoolText);
        }
    }
    //点击选择教材版本的逻辑
    private void selectVersion() {
        //地区是否选择判断
        zoneId = regionPicker.getSavedZoneId();
        //如果地区id为空
        if ("".equals(zoneId)){
            Toast.makeText(PhoneRegisterNewActivity.this, "请先选择地区", Toast.LENGTH_SHORT).show();
        }else {
            provinceId = regionPicker.getSavedProvinceId();
            cityId = regionPicker.getSavedCityId();
            // The province and city ids are handed to the application object through
            // setDeviceToken and setDistrictName, and the zone id is parsed for resetSchoolType,
            // so zoneId must be a decimal number string here.
            MyApplication.getInstance().setDeviceToken(provinceId);
            MyApplication.getInstance().setDistrictName(cityId);
            MyApplication.getInstance().resetSchoolType(Integer.parseInt(zoneId));

            versionText.setText("请选择适用版本");
            versionText.setTextColor(Color.parseColor("#B3B3B3"));

            //弹出选择版本弹窗
            versionPicker = new DistrictVersionPicker(PhoneRegisterNewActivity.this, 0,provinceId,cityId,zoneId);
            versionPicker.showPicker();
            versionPicker.setLabelView(versionText);
        }
    }

    /**
     * 检查用户名是否匹配正则表达式
     * 正则表达式: ^[a-zA-Z0-9_\u4e00-\u9fa5]+$
     *   ^ 和 $ 表示匹配整个字符串，不允许部分匹配
     *   [a-zA-Z0-9_\u4e00-\u9fa5] 表示允许的字符：字母、数字、下划线、中文（U+4E00 到 U+9FA5）
     *   + 表示至少一个字符
     */
    private boolean isValidUsername(String username) {
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$");
        // Pattern.matches tests the whole string, so "ab c" fails on the space and "小明_1" passes.
        return Pattern.matches("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$", username);
    }

    //根据用户名输入 更新剩余字数
    private void updateUsernameCounter(String str){
        // Remaining count is 20 minus the length in UTF-16 units, so "张三" shows 18; nothing here
        // caps the input, and 22 characters would show -2.
        int currentLength = str.length();
        int remain = 20 - currentLength;
        charCountText.setText(String.valueOf(remain));
    }
    //验证用户名
    private void validateUsername(String text) {
        // The three failure cases (empty, length outside 2 to 20, a disallowed character) all set
        // usernameValid false and show the error text in the error color; only a 2 to 20 character
        // match restores the neutral hint. Example: a single "a" fails the length test.
        if (!TextUtils.isEmpty(text)){
            //正则表达式验证
            if ((text.length() >= 2) && (text.length() <= 20)){
                if (isValidUsername(text)){
                    usernameValid = true;
                    usernameHintText.setText(usernameHintMessage);
                    usernameHintText.setTextColor(Color.parseColor(hintColorHex));
                }else {
                    usernameValid = false;
                    usernameHintText.setText(usernameErrorMessage);
                    usernameHintText.setTextColor(Color.parseColor(errorColorHex));
                }
            }else {
                usernameValid = false;
                usernameHintText.setText(usernameErrorMessage);
                usernameHintText.setTextColor(Color.parseColor(errorColorHex));
            }
        }else {
            usernameValid = false;
            usernameHintText.setText(usernameErrorMessage);
            usernameHintText.setTextColor(Color.parseColor(errorColorHex));
        }
    }

    //注册按钮状态设置
    private void updateRegisterState(){
        // Only swaps the background drawable; the button stays clickable and submitForm performs
        // the real checks. The school flag is left out, since submitForm also accepts a
        // registration without a school.
        if (regionSelected && gradeSelected && usernameValid && versionSelected && agreementChecked){
            registerButton.setBackgroundResource(R.drawable.phone_register_new_btn_bg);
        }else {
            registerButton.setBackgroundResource(R.drawable.phone_register_new_btn_disbale_bg);
        }
    }

    //onResume中使用
    private void handleResumeStep() {
        //步骤为3时切换到绑定微信
        if (awaitingReturn && "3".equals(bindStep)){
            showWechatBindMode();
        }

        //步骤为4时切换到加入班级
        if (awaitingReturn && "4".equals(bindStep)){
            showJoinClassMode();
        }
    }

    //点击发送验证码
    private void sendVerifyCode() {
        //获取验证码，成功后开始倒计时
        String phoneNum = phoneInput.getText().toString();
        // Sends the raw phone text, already checked by validatePhoneAndSend. A server message
        // containing the already-registered phrase opens the popup offering phone login instead of
        // a plain toast.
        registerApi.fetchRegPhoneCode("0", phoneNum, new JsonUtils.RegPhoneCodeCallback() {
            @Override
            public void onError(int code, String msg) {
                if (msg.contains("该手机号已注册账号")) {
                    showDuplicatePhoneDialog(msg);
                } else {
                    toast(msg);
                }
            }

            @Override
            public void onSuccess() {
                // 60000 ms means a 60 second wait before the button can request another code.
                startCountDown(60000);
                toast("获取验证码成功");
            }
        });
    }

    //校验手机号是否合法，弹窗提示
    private void validatePhoneAndSend() {
        // phoneValid only means the field is non-empty, so InputValidator.isValidPhone below still
        // decides whether a code is requested.
        if (!phoneValid) {
            toast("请输入正确的手机号");
            return;
        }

        String phoneNum = phoneInput.getText().toString();
        if (!TextUtils.isEmpty(phoneNum)) {
            if (InputValidator.isValidPhone(phoneNum)) {
                sendVerifyCode();
            } else {
                toast("请输入正确的手机号");
            }
        } else {
            toast("请输入手机号");
        }
    }


    //初始化变量
    private void initPresenters() {
        // Placeholder pickers are created up front so submitForm and selectSchool can call their
        // getters even if the user never opened them; tapping a row replaces them.
        registerApi = new JsonUtils(this);
        versionLoader = new DistrictVersionLoader(this);
        regionPicker = new AreaPickerDialog(PhoneRegisterNewActivity.this);
        //版本
        versionPicker = new DistrictVersionPicker(this, 1, "", "", "");
        //学校
        schoolPicker = new SchoolPickerDialog(this,"");
        //年级
        gradePicker = new GradePicker(this,"");
        // Needs bindViews to have run, since it writes into agreementText and agreeCheckBox.
        initAgreementText();
    }


    //各个点击事件设置
    private void bindListeners() {
        //手机号输入框变化监听
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())){
                    phoneValid = false;
                }else {
                    phoneValid = true;
                }
                // Recomputes canSubmit and the verify button look on every edit.
                updateSubmitState();
            }
        });

        //验证码输入框变化监听
        verifyCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())){
                    codeValid = false;
                }else {
                    codeValid = true;
                }
                updateSubmitState();
            }
        });

        //username输入框变化监听
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validation sets the flag and hint first, the counter follows, and the register
                // button look is then updated from the new flag.
                validateUsername(s.toString());
                updateUsernameCounter(s.toString());
                updateRegisterState();
            }
        });
        //username输入框焦点变化监听
        usernameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus restores the neutral hint even while the text is invalid; losing
                // focus re-runs validation and clears the hint when it is the neutral one, so only
                // an error stays on screen.
                if (hasFocus) {
                    //获取焦点时,光标显示
                    usernameInput.requestFocus();
                    usernameInput.setCursorVisible(true);
                    //文案恢复
                    usernameHintText.setText(usernameHintMessage);
                    usernameHintText.setTextColor(Color.parseColor(hintColorHex));
                }else {
                    //失去焦点时,光标隐藏
                    usernameInput.clearFocus();
                    usernameInput.setCursorVisible(false);
                    //失去焦点再执行一次判断,字段高亮显示
                    validateUsername(usernameInput.getText().toString());
                    if (usernameHintText.getText().toString().equals(usernameHintMessage)){
                        usernameHintText.setText("");
                    }
                }

            }
        });


        //区县变化时注册按钮状态处理
        districtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // districtText is blanked by resetRegion and filled by the area picker through
                // bindTextViews, so an empty district means no region has been chosen.
                if ("".equals(s.toString())){
                    regionSelected = false;
                }else {
                    regionSelected = true;
                }
                updateRegisterState();
            }
        });

        //学校变化时注册按钮状态处理
        schoolText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Both the empty string and the school placeholder count as no school.
                if ("".equals(s.toString()) || "选择学校".equals(s.toString())){
                    schoolSelected = false;
                }else {
                    schoolSelected = true;
                }
                updateRegisterState();
            }
        });

        //年级变化时注册按钮状态处理
        gradeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Only the exact grade placeholder text counts as unselected; every other value
                // sets gradeSelected.
                if ("请选择年级".equals(s.toString())){
                    gradeSelected = false;
                }else {
                    gradeSelected = true;
                }
                updateRegisterState();
            }
        });

        //版本变化时注册按钮状态处理
        versionText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text and the version placeholder named here count as unselected.
                if ("".equals(s.toString()) || "选择版本".equals(s.toString())){
                    versionSelected = false;
                }else {
                    versionSelected = true;
                }
                updateRegisterState();
            }
        });
        //协议选择监听
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Attached after initAgreementText set the saved state, so that first setChecked
                // never reaches here; later taps keep agreementChecked in step with the box.
                if (isChecked){
                    agreementChecked = true;
                }else {
                    agreementChecked = false;
                }
                updateRegisterState();
            }
        });
    }

    private void initAgreementText() {

        //单独设置超链接需要
        SpannableStringBuilder builder = new SpannableStringBuilder("本人同意《软件许可及服务协议》和《隐私权政策》");

        // Offsets index the fixed sentence: characters 5 to 13 are the licence and service
        // agreement title without its brackets, and 17 to 21 the privacy policy title; changing
        // the sentence needs new offsets.
        builder.setSpan(new UnderlineSpan(), 5, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PhoneRegisterNewActivity.this, PrivacyAgreementActivity.class);
                // Both links open PrivacyAgreementActivity and differ only in the "type" extra, 1
                // here and 3 for the second link.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        }, 5, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new UnderlineSpan(), 17, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PhoneRegisterNewActivity.this, PrivacyAgreementActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        }, 17, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        //必需设置链接颜色
        agreementText.setLinkTextColor(Color.parseColor("#24C379"));
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the links
        // render but do not respond.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(builder);

        //隐私协议勾选状态
        preferenceStore = new SharedPrefsHelper(PhoneRegisterNewActivity.this, "Sp_1");
        privacyAgreed = preferenceStore.getBoolean("is_privacy_agree", false);

        agreeCheckBox.setChecked(privacyAgreed);

        // Copied by hand because the checkbox listener is not attached yet at this point.
        agreementChecked = agreeCheckBox.isChecked();

    }

    //控件获取
    private void bindViews() {
        // Must run before initPresenters and bindListeners, which write into and listen on these
        // views.
        backLayout = (RelativeLayout)findViewById(R.id.rl_register_phone_back);
        phoneInput = (EditText)findViewById(R.id.et_phone_auth_phone_number_input);
        verifyCodeInput = (EditText)findViewById(R.id.et_phone_auth_verify_code_input);
        sendCodeButton = (TextView)findViewById(R.id.tv_phone_auth_verify_code_send);
        verifyButton = (TextView)findViewById(R.id.tv_phone_auth_verify_button);
        usernameInput = (EditText)findViewById(R.id.et_phone_auth_username_input);

        //选择地址控件获取
        regionPlaceholderText = (TextView)findViewById(R.id.tv_region_placeholder);
        cityText = (TextView)findViewById(R.id.tv_selected_city);
        districtText = (TextView)findViewById(R.id.tv_selected_district);
        ImageView phoneClearIcon = (ImageView)findViewById(R.id.iv_phone_number_clear_btn);

        versionPickerLayout = (RelativeLayout)findViewById(R.id.rl_select_version);
        versionLabelLayout = (RelativeLayout)findViewById(R.id.rl_selected_version);
        versionText = (TextView)findViewById(R.id.tv_selected_version);
        singleVersionText = (TextView)findViewById(R.id.tv_selected_version_single);
        ImageView regionArrow = (ImageView)findViewById(R.id.iv_select_region_arrow);

        schoolLayout = (RelativeLayout)findViewById(R.id.rl_select_school);
        schoolText = (TextView)findViewById(R.id.tv_selected_school);
        ImageView versionArrow = (ImageView)findViewById(R.id.iv_select_version_arrow);

        gradeLayout = (RelativeLayout)findViewById(R.id.rl_select_grade);

        gradeText = (TextView)findViewById(R.id.tv_selected_grade);
        classText = (TextView)findViewById(R.id.tv_selected_class);
        ImageView gradeArrow = (ImageView)findViewById(R.id.iv_select_grade_arrow);

        agreementLayout = (RelativeLayout)findViewById(R.id.rl_register_agreement);
        registerButton = (TextView)findViewById(R.id.tv_register_button);

        agreementText = (TextView)findViewById(R.id.tv_agreement_text);
        LinearLayout checkLayout = (LinearLayout)findViewById(R.id.rl_agreement_check_layout);
        agreeCheckBox = (CheckBox)findViewById(R.id.cb_agreement_checkbox);

        regionLayout = (RelativeLayout)findViewById(R.id.rl_select_region);

        //username提示相关文案
        charCountText = (TextView)findViewById(R.id.tv_username_char_count);
        usernameHintText = (TextView) findViewById(R.id.tv_username_hint);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_register_new);
        // Paired with unregister in onDestroy; it lets onEventMainThread receive
        // SelectVersionEvent.
        EventBus.getDefault().register(this);
        //控件获取
        bindViews();
        //依赖加载
        initPresenters();
        //事件监听
        bindListeners();
        //点击监听
        setClickListeners();
    }

    private void submitForm() {
        // Every submit re-reads the region ids from regionPicker and, when a school is shown, the
        // school fields from schoolPicker, so the latest dialog state replaces earlier copies.
        provinceId = regionPicker.getSavedProvinceId();
        cityId = regionPicker.getSavedCityId();
        zoneId = regionPicker.getSavedZoneId();


        if (schoolSelected){
            schoolIdValue = schoolPicker.getConfirmedSchoolId();
            schoolCodeValue = schoolPicker.getConfirmedSchoolName();
            schoolNameValue = schoolPicker.getSchoolType();
        }else {
            schoolIdValue = "";
            schoolCodeValue = "";
            schoolNameValue = "";
        }

        gradeId = gradePicker.getSavedCode();
        gradePicker.getClassName();
        gradePicker.getSchoolCode();

        // These hold either the user's choice in the picker or the ids pushed in by
        // onEventMainThread for a one-version district.
        selectedBookVersionId = versionPicker.getVersionId();
        selectedVersionId = versionPicker.getSelectedId();

        // Checks run in form order and the first failure shows its toast and stops: phone, code,
        // username, province, city, zone, grade, then the agreement. Clearing canSubmit on the
        // first two keeps submitRegistration closed until the fields change.
        if (!phoneValid){
            canSubmit = false;
            toast("请正确输入手机号");
            return;
        }

        if (!codeValid){
            canSubmit = false;
            toast("请输入验证码");
            return;
        }

        if (!usernameValid){
            toast("请输入正确的用户名");
            return;
        }

        // The toast path is taken only for an empty id; otherwise the id is parsed, so it must be
        // a decimal number string or parseInt throws NumberFormatException. The same holds for
        // city, zone and grade below.
        if (TextUtils.isEmpty(provinceId) && "".equals(provinceId)){
            toast("请选择省份");
            return;
        }else {
            provinceCode = Integer.parseInt(provinceId);
        }

        if (TextUtils.isEmpty(cityId) && "".equals(cityId)){
            toast("请选择城市");
            return;
        }else {
            cityCode = Integer.parseInt(cityId);
        }

        if (TextUtils.isEmpty(zoneId) && "".equals(zoneId)){
            toast("请选择区县");
            return;
        }else {
            zoneCode = Integer.parseInt(zoneId);
        }

        // School is optional: with no id and no code both fields are sent empty; otherwise
        // schoolInfo is type, comma, id, so type "1" and id "3301" give "1,3301", and classCode
        // takes the confirmed school name.
        if (TextUtils.isEmpty(schoolIdValue) && "".equals(schoolIdValue) && TextUtils.isEmpty(schoolCodeValue) && "".equals(schoolCodeValue)){
            schoolInfo = "";
            classCode = "";
        }else {
            schoolInfo = schoolNameValue + "," + schoolIdValue;
            classCode = schoolCodeValue;
        }

        if (TextUtils.isEmpty(gradeId) && "".equals(gradeId)){
            toast("请选择年级");
            return;
        }else {
            gradeCodeValue = Integer.parseInt(gradeId);
        }

        extraInfoOne = "";
        extraInfoTwo = "";

        // Comes last, so an unchecked box is reported only after every earlier check passed.
        if (!agreementChecked){
            toast("请勾选用户注册协议!");
        }else {
            //版本提交数据
            submitBookVersionId = selectedBookVersionId;
            submitVersionId = selectedVersionId;

            submitRegistration();
        }
    }

    //校验验证码后提交注册
    private void submitRegistration() {
        // When submitForm gets here phoneValid and codeValid are both true, so canSubmit, last set
        // from them by updateSubmitState, is true as well.
        if (canSubmit){
            //手机号+验证码校验
            registerApi.verifyPhoneRegisterCode(phoneInput.getText().toString(),verifyCodeInput.getText().toString(), new JsonUtils.VerifyCodeCallback() {
                @Override
                public void onError(String msg) {
                    if (msg.contains("该手机号已注册账号")) {
                        showDuplicatePhoneDialog(msg);
                    } else {
                        toast(msg);
                    }
                }
                @Override
                public void onSuccess() {

                    // Reads the phone and name fields again at this moment and sends them with the
                    // ints and strings prepared in submitForm; the empty string between
                    // extraInfoTwo and the version ids is fixed.
                    registerApi.registerNewPhone(phoneInput.getText().toString(),usernameInput.getText().toString(),
                            provinceCode,cityCode,zoneCode,schoolInfo,classCode,
                            gradeCodeValue,extraInfoOne,extraInfoTwo,"",
                            submitBookVersionId,submitVersionId, new JsonUtils.RegisterCallback() {
                                @Override
                                public void onSuccess(RegisterSuccessInfoBean bean) {
                                    // Limit type and user are handled independently, so a response
                                    // carrying both opens RegisterLimitActivity and also continues
                                    // into the success flow.
                                    if (bean.getLimitType() != null) {
                                        RegisterLimitActivity.launch(PhoneRegisterNewActivity.this,bean.getQrUrl());
                                    }
                                    if (bean.getUser() != null) {
                                        userId = bean.getUser().getId();

                                        //当前id信息
                                        MyApplication.getInstance().setUserId(Integer.parseInt(userId));
                                        username = bean.getUser().getUsername();
                                        userRealName = bean.getUser().getName();
                                        Toast.makeText(PhoneRegisterNewActivity.this,"注册成功",Toast.LENGTH_SHORT).show();

                                        //获取班级二维码，完成后跳转
                                        loadClassQrcode();
                                    }
                                }
                                @Override
                                public void onError(String msg) {
                                    toast(msg);
                                }
                            });
                }
            });
        }
    }

    /**
     * Hides the main form and reveals the WeChat binding block, then advances bindStep to "4" and
     * clears awaitingReturn so handleResumeStep does not repeat the switch.
     */
    private void showWechatBindMode() {
        //标题修改
        titleText.setText("绑定微信");

        mainFormLayout.setVisibility(View.GONE);
        wechatBindLayout.setVisibility(View.VISIBLE);
        bindWechatButton.setVisibility(View.VISIBLE);

        //颜色修改
        wechatLabel.setTextColor(Color.parseColor("#333333"));

        bindStep = "4";

        awaitingReturn = false;
    }

    /**
     * Unlike showWechatBindMode, this changes neither bindStep nor awaitingReturn.
     */
    private void showJoinClassMode() {
        //标题修改
        titleText.setText("加入班级");

        wechatBindLayout.setVisibility(View.GONE);
        joinClassLayout.setVisibility(View.VISIBLE);
        joinClassButton.setVisibility(View.VISIBLE);

        //颜色修改
        joinClassLabel.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * Choosing a region again makes every dependent choice stale, so the version, school and grade
     * labels return to placeholders before the area picker opens; the label watchers then clear
     * regionSelected, schoolSelected and gradeSelected.
     */
    private void resetRegion() {
        //地址
        regionPlaceholderText.setText("请选择地区");
        regionPlaceholderText.setTextColor(Color.parseColor("#B3B3B3"));
        cityText.setText("");
        districtText.setText("");

        //教材
        versionText.setText("请选择适用版本");
        versionText.setTextColor(Color.parseColor("#B3B3B3"));

        //学校
        schoolText.setText("选择学校");
        schoolText.setTextColor(Color.parseColor("#B3B3B3"));

        //年级信息重置
        gradeText.setText("请选择年级");
        gradeText.setTextColor(Color.parseColor("#B3B3B3"));
        classText.setText("");

        //数据信息置空
        MyApplication.getInstance().setVersionAliasId(0);
        // A fresh AreaPickerDialog replaces the old one, so the saved ids read by later steps come
        // from this dialog; bindTextViews lets it fill the three region labels.
        regionPicker = new AreaPickerDialog(this);
        regionPicker.show();
        regionPicker.bindTextViews(regionPlaceholderText, cityText, districtText);

        // Shows the picker row again and hides the single-version label, undoing what
        // onEventMainThread does for a one-version district.
        versionPickerLayout.setVisibility(View.VISIBLE);
        versionLabelLayout.setVisibility(View.GONE);
    }
    private void showDuplicatePhoneDialog(String msg) {
        //重新验证 / 手机号登录 弹窗
        SpannableString message = new SpannableString(msg);
        // The text between the first full-width colon and the first full-width comma becomes
        // microMessage; substring throws when there is no comma or the comma comes before the
        // colon.
        int colonIndex = msg.indexOf("：");
        int commaIndex = msg.indexOf("，");

        String microMessage = msg.substring(colonIndex+1,commaIndex);

        //前段文字样式
        ForegroundColorSpan style = new ForegroundColorSpan(Color.parseColor("#333333"));
        // These offsets are fixed and do not come from colonIndex. The first 10 characters get
        // the dark style, and the highlight starts at 10, which matches the text after "：" only
        // when "：" sits at index 9. The message must also be at least 10 + microMessage.length()
        // long, or setSpan throws.
        message.setSpan(style,0,10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(ScreenUtils.spToPx(PhoneRegisterNewActivity.this,16));
        message.setSpan(sizeSpan,0,10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        //冒号与逗号之间的内容高亮
        ForegroundColorSpan highlightStyle = new ForegroundColorSpan(Color.parseColor("#2AA7F8"));
        // Example: with the colon at index 9 and the comma at 21, microMessage is indexes 10 to
        // 20, 11 characters, so the highlight covers 10 to 21 and the tail style runs from 21 to
        // the end.
        message.setSpan(highlightStyle,10,10+microMessage.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan highlightSizeSpan = new AbsoluteSizeSpan(ScreenUtils.spToPx(PhoneRegisterNewActivity.this,16));
        message.setSpan(highlightSizeSpan,10,10+microMessage.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        //后段文字样式
        ForegroundColorSpan tailStyle = new ForegroundColorSpan(Color.parseColor("#333333"));
        message.setSpan(tailStyle,10+microMessage.length(),msg.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan tailSizeSpan = new AbsoluteSizeSpan(ScreenUtils.spToPx(PhoneRegisterNewActivity.this,16));
        message.setSpan(tailSizeSpan,10+microMessage.length(),msg.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


        ConfirmPopup dialog = new ConfirmPopup(PhoneRegisterNewActivity.this);
        dialog.setPaddingLeft(DensityUtils.dpToPx(this,10));
        dialog.setPaddingRight(DensityUtils.dpToPx(this,10));

        dialog.setMessage(message);
        dialog.setFirstButtonText("重新验证");
        dialog.setSecondButtonText("手机号登录");
        dialog.setFirstListener(new ActionCallback() {
            @Override
            public void onTrigger() {
                // Dismisses through the field assigned just before show, which by then refers to
                // this popup.
                PhoneRegisterNewActivity.this.dialog.dismiss();
            }
        });

        dialog.setSecondListener(new ActionCallback() {
            @Override
            public void onTrigger() {
                //跳转利用手机号登录
                LoginDynamicActivity.start(PhoneRegisterNewActivity.this);
            }
        });

        dialog.build();

        this.dialog = dialog;
        dialog.show();
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called from both the phone and code watchers; canSubmit and the verify button look follow
     * the two non-empty flags together.
     */
    private void updateSubmitState() {
        if (this.phoneValid && this.codeValid) {
            this.canSubmit = true;
            verifyButton.setBackgroundResource(R.drawable.phone_register_new_btn_bg);
        } else {
            this.canSubmit = false;
            verifyButton.setBackgroundResource(R.drawable.phone_register_new_btn_disbale_bg);
        }
    }
    //各个点击事件设置
    private void setClickListeners() {
        // Every view here routes through onClick; the checkbox and the text fields use their own
        // listeners from bindListeners.
        backLayout.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);

        regionLayout.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        versionPickerLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);

        gradeLayout.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
    }
    //开启倒计时
    private void startCountDown(long millisUntilFinished) {
        // Ticks every second; onTick shows whole seconds left by integer division, so 45,600 ms
        // reads as 45.
        this.codeCountDown = new CountDownTimer(millisUntilFinished, 1000L) {

            public void onFinish() {
                sendCodeButton.setText("重新获取");
                sendCodeButton.setBackgroundResource(R.drawable.phone_sent_code_button_click_bg);
                sendCodeButton.setTextColor(Color.parseColor("#24C379"));
                sendCodeButton.setEnabled(true);
            }

            public void onTick(long jesValue) {
                sendCodeButton.setText("重新发送("+ jesValue / 1000L + ")");
            }
        };
        System.currentTimeMillis();
        // The button stays disabled and greyed for the whole countdown and is re-enabled only in
        // onFinish, which also relabels it for a new request.
        sendCodeButton.setEnabled(false);
        sendCodeButton.setTextColor(Color.parseColor("#B3B3B3"));
        sendCodeButton.setBackgroundResource(R.drawable.phone_code_send_button_no_click_bg);
        codeCountDown.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus stops delivering events to this
        // finished screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted SelectVersionEvent, so it can touch
     * views directly; it asks for the versions of the event's province, city and zone.
     */
    public void onEventMainThread(SelectVersionEvent event) {

        versionLoader.fetchDistrictVersions(event.provinceId,
                event.cityId,
                event.zoneId,
                new DistrictVersionLoader.DistrictVersionCallback() {
                    @Override
                    public void onSuccess(DistrictVersionsBean bean) {
                        //判断版本个数，如果只有一个，展示出来即可
                        if (bean != null && bean.getVersionAlias() != null && bean.getVersionAlias().size() == 1) {
                            // Both ids arrive as strings and must be decimal numbers for parseInt.
                            selectedBookVersionId = Integer.parseInt(bean.getVersionAlias().get(0).getBook_version_id());
                            selectedVersionId = Integer.parseInt(bean.getVersionAlias().get(0).getId());

                            if (bean.getVersionAlias().size() == 1) {
                                singleVersionText.setText(bean.getVersionAlias().get(0).getAlias());
                                singleVersionText.setTextColor(Color.parseColor("#333333"));

                                versionLabelLayout.setVisibility(View.VISIBLE);
                                versionPickerLayout.setVisibility(View.GONE);
                            } else {
                                versionText.setText(bean.getVersionAlias().get(0).getAlias());
                                versionText.setTextColor(Color.parseColor("#333333"));

                                versionLabelLayout.setVisibility(View.GONE);
                                versionPickerLayout.setVisibility(View.VISIBLE);
                            }
                            versionPicker.setVersionId(selectedBookVersionId);
                            versionPicker.setSelectedId(selectedVersionId);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Toast.makeText(PhoneRegisterNewActivity.this,msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, when awaitingReturn is
        // still false.
        handleResumeStep();
    }

    /**
     * Registration has already succeeded here, so both outcomes open RegisterSuccessActivity with
     * the username and finish this screen; on error the QR argument is whatever classQrcode holds,
     * null unless an earlier fetch succeeded.
     */
    private void loadClassQrcode() {
        registerApi.fetchUserClassApplyQrcode(new JsonUtils.ClassApplyQrcodeCallback() {
            @Override
            public void onSuccess(UserClassApplyQrcodeBean bean) {
                classQrcode = bean;
                //注册完成直接跳转
                RegisterSuccessActivity.launch(PhoneRegisterNewActivity.this, username, classQrcode,0);
                finish();
            }
            @Override
            public void onError(String msg) {
                toast(msg);
                RegisterSuccessActivity.launch(PhoneRegisterNewActivity.this, username, classQrcode,0);
                finish();
            }
        });
    }
}
