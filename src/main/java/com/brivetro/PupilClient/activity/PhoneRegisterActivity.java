/*
 * Runs a four-step phone sign-up as one screen: enter a phone number and SMS code, fill in name,
 * region, textbook version, school and class, optionally share a resource-upgrade request, then
 * optionally send a parent WeChat binding link before joining a class. Each step is a layout whose
 * visibility the show*Step methods toggle. Text watchers set boolean flags that only recolour the
 * buttons, while click handlers read the picker dialogs again and call JsonUtils for the server
 * work. The login_type and pending_bind fields record an unfinished share so that onResume can
 * move to the next step after the user returns from sharing.
 */
package com.brivetro.PupilClient.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.DistrictVersionsBean;
import com.brivetro.PupilClient.entity.RegisterSuccessInfoBean;
import com.brivetro.PupilClient.entity.SelectVersionEvent;
import com.brivetro.PupilClient.entity.UserClassApplyQrcodeBean;
import com.brivetro.PupilClient.utils.AgreementHelper;
import com.brivetro.PupilClient.utils.CryptoUtils;
import com.brivetro.PupilClient.utils.DensityUtils;
import com.brivetro.PupilClient.utils.DistrictVersionLoader;
import com.brivetro.PupilClient.utils.InputValidator;
import com.brivetro.PupilClient.utils.JsonUtils;
import com.brivetro.PupilClient.utils.KeyboardUtils;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.share.WeChatShare;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.AreaPickerDialog;
import com.brivetro.PupilClient.view.ConfirmPopup;
import com.brivetro.PupilClient.view.DistrictVersionPicker;
import com.brivetro.PupilClient.view.GradePicker;
import com.brivetro.PupilClient.view.SchoolPickerDialog;
import com.brivetro.PupilClient.view.keyboard.ScreenUtils;
import com.ypy.eventbus.EventBus;

import java.util.regex.Pattern;

/**
 * Serves as the click listener for every view wired in clickEvent, and onClick dispatches on the
 * clicked view's id.
 */
public class PhoneRegisterActivity extends ActivityManager implements View.OnClickListener {
    /**
     * nameHintText switches between these two messages, and the focus listener compares its
     * current text against nameHint to decide whether to clear it.
     */
    private static String nameErrorHint = "2~20位，请勿输入空格或其他特殊符号";
    private static String nameHint = "2~20位，请如实填写，方便老师找到您";
    /**
     * Hex colour strings passed to Color.parseColor for the error and normal states of the name
     * hint.
     */
    private static String errorColor = "#F63636";
    private static String hintColor = "#999999";

    private RelativeLayout backLayout;
    private TextView titleView;
    // 步骤提示
    private TextView completeInfoHint;
    private TextView upgradeResourceHint;
    private TextView bindWechatHint;
    private TextView joinClassHint;
    // 步骤标题
    private TextView completeInfoTab;
    private TextView upgradeTab;
    private TextView bindWechatTab;
    private TextView joinClassTab;

    private RelativeLayout phoneRegisterLayout;
    private EditText phoneInput;//注册手机号
    private EditText codeInput;//验证码
    private TextView getcodeButton;
    private TextView registerButton;

    private RelativeLayout personalDataLayout;
    private EditText nameInput;
    private TextView nameCounter;
    private TextView nameHintText;
    private RelativeLayout districtLayout;
    private TextView districtText;
    private TextView cityText;
    private TextView zoneText;
    private RelativeLayout versionLayout;
    private TextView versionText;
    private RelativeLayout schoolLayout;
    private TextView schoolText;
    private RelativeLayout classLayout;
    private TextView classText;
    private TextView classDetailText;
    private RelativeLayout privacyLayout;
    private CheckBox privacyCheckBox;
    private TextView agreementText;
    private TextView submitButton;

    private RelativeLayout upgradeLayout;
    private TextView upgradeButton;
    private TextView skipUpgradeButton;

    private RelativeLayout bindWechatLayout;
    private TextView bindWechatButton;
    private TextView skipBindButton;

    private RelativeLayout joinClassLayout;
    private EditText inviteCodeInput;//邀请码
    private RelativeLayout inviteCodeLayout;
    private LinearLayout errorLayout;
    private TextView checkButton;
    private TextView joinClassButton;
    private ImageView qrcodeImage;
    private TextView loginHintText;

    private SharedPrefsHelper spHelper;
    /**
     * Holds the stored agreement choice read in setupAgreementText; later checkbox changes update
     * privacyChecked instead.
     */
    private boolean privacyAgreed;

    /**
     * Set by the phone watcher whenever the field is merely non-empty; the number format itself is
     * checked only in onGetCodeClicked through InputValidator.
     */
    private boolean phoneValid = false;
    private boolean codeEntered = false;
    /**
     * Recomputed by updateRegisterButton as phoneValid AND codeEntered; verifyPhoneCode sends the
     * code to the server only while this is true.
     */
    private boolean canSubmitCode = false;
    private boolean nameValid = false;
    /**
     * These flags are fed by the text watchers on the region, school, class-detail and version
     * labels and by the name and checkbox listeners; updateSubmitButton combines them.
     */
    private boolean zoneFilled = false;
    private boolean schoolFilled = false;
    private boolean classFilled = false;
    private boolean versionFilled = false;
    private boolean privacyChecked = false;
    /**
     * Cleared on every edit of the invite code so the check button's background returns to its
     * unverified look.
     */
    private boolean codeVerified = false;

    private AreaPickerDialog districtPicker;//地区
    private DistrictVersionPicker versionPicker;//版本
    private SchoolPickerDialog schoolPicker;//学校
    private GradePicker classPicker;//班级
    private ConfirmPopup alreadyRegisteredAlert;
    private ConfirmPopup registerSkipStep1Alert;
    private ConfirmPopup registerSkipStep3Alert;
    private JsonUtils jsonUtils;
    /**
     * Replaced by each startCountDown call; it drives the resend countdown on getcodeButton.
     */
    private CountDownTimer countDownTimer;//验证码倒计时

    /**
     * Raw string selections copied out of the picker dialogs; registerNewUser refreshes all of
     * them before validating.
     */
    private String provinceId = "";
    private String cityId = "";
    private String zoneId = "";
    private String schoolId = "";
    private String schoolCode = "";
    private String schoolAlias = "";
    private String gradeId = "";
    private String classId = "";
    private String classCode = "";
    private int bookVersionId = 0;
    private int versionId = 0;
    /**
     * Parsed or combined forms of the selections above, filled in registerNewUser right before
     * they are sent to registerNewPhone.
     */
    private int provinceIdValue = 0;
    private int cityIdValue = 0;
    private int zoneIdValue = 0;
    private String schoolIds = "";
    private String schoolCodeValue = "";
    private int gradeIdValue = 0;
    private String classIdValue = "";
    private String classCodeValue = "";
    private int bookVersionIdValue = 0;
    private int versionIdValue = 0;
    /**
     * Stays "0" until a successful registration stores the server user id, which
     * buildWechatBindUrl then puts into the binding link.
     */
    private String userId = "0";
    private String username = "";
    private String realName;
    /**
     * Step marker: "1" at start, "3" once the upgrade step shows, "4" once the bind step shows;
     * if_continue_former_state reads it.
     */
    private String login_type = "1";
    /**
     * True while a share launched from the upgrade or bind step is outstanding, so onResume can
     * advance when the user comes back from sharing.
     */
    private boolean pending_bind = false;
    /**
     * Filled asynchronously by loadQrcode after registration and passed on to
     * RegisterSuccessActivity if the user skips the bind step.
     */
    private UserClassApplyQrcodeBean classApplyQrcodeBean;
    private DistrictVersionLoader districtVersionLoader;

    /**
     * Every view here routes to onClick, whose switch matches each id to the same literal used
     * with findViewById in initViews.
     */
    private void clickEvent() {
        backLayout.setOnClickListener(this);
        getcodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        districtLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        skipUpgradeButton.setOnClickListener(this);
        skipBindButton.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        classLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);
        bindWechatButton.setOnClickListener(this);
        joinClassButton.setOnClickListener(this);
        inviteCodeLayout.setOnClickListener(this);
        qrcodeImage.setOnClickListener(this);
        checkButton.setOnClickListener(this);
    }

    /**
     * Turns on the QR image view's drawing cache, builds a bitmap from the cached rendering, turns
     * the cache off again and hands the bitmap to the WeChat share helper.
     */
    private void saveQrCodeImage() {
        WeChatShare weChatShare = new WeChatShare(this);
        qrcodeImage.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(qrcodeImage.getDrawingCache());
        qrcodeImage.setDrawingCacheEnabled(false);
        weChatShare.shareImageBitmap(bitmap);
    }

    /**
     * Choosing a region invalidates everything that depends on it, so the version, school and
     * class labels go back to their grey placeholders.
     */
    private void openDistrictPicker() {
        districtText.setText("选择地区");
        districtText.setTextColor(Color.parseColor("#B3B3B3"));
        cityText.setText("");
        zoneText.setText("");
        versionText.setText("选择版本");
        versionText.setTextColor(Color.parseColor("#B3B3B3"));
        schoolText.setText("选择学校");
        schoolText.setTextColor(Color.parseColor("#B3B3B3"));
        classText.setText("选择班级");
        classText.setTextColor(Color.parseColor("#B3B3B3"));
        classDetailText.setText("");
        // Resets the application-wide version alias id so no alias from an earlier region carries
        // over.
        MyApplication.getInstance().setVersionAliasId(0);
        // Fresh school and class pickers with empty arguments replace the old ones, so
        // openClassPicker and registerNewUser never read a school or class confirmed under the
        // previous region.
        schoolPicker = new SchoolPickerDialog(this, "");
        classPicker = new GradePicker(this, "");
        districtPicker = new AreaPickerDialog(this);
        districtPicker.show();
        // The three labels are bound after show, and the zone label's watcher then sets zoneFilled
        // once the dialog fills it.
        districtPicker.bindTextViews(districtText, cityText, zoneText);
    }

    /**
     * Clears any earlier class choice first, so classDetailText becomes empty and its watcher
     * drops classFilled until a new class is picked.
     */
    private void openClassPicker() {
        classText.setText("选择班级");
        classText.setTextColor(Color.parseColor("#B3B3B3"));
        classDetailText.setText("");
        // The school label still showing its placeholder means no school was confirmed, so the ids
        // are blanked rather than taken from a picker that may hold stale values.
        if ("选择学校".equals(schoolText.getText().toString())) {
            schoolId = "";
            schoolCode = "";
        } else {
            schoolId = schoolPicker.getConfirmedSchoolId();
            schoolCode = schoolPicker.getConfirmedSchoolName();
        }
        if ("".equals(schoolId)) {
            Toast.makeText(this, "请先选择学校", Toast.LENGTH_SHORT).show();
            return;
        }
        // The class picker is rebuilt with the school id each time, so it lists classes of the
        // school that is currently selected.
        classPicker = new GradePicker(this, schoolId);
        classPicker.show();
        classPicker.setDisplayView(classText, classDetailText);
    }

    /**
     * Changing the school invalidates the class, so the class labels reset before the region
     * precondition is checked.
     */
    private void openSchoolPicker() {
        classText.setText("选择班级");
        classText.setTextColor(Color.parseColor("#B3B3B3"));
        classDetailText.setText("");
        provinceId = districtPicker.getSavedProvinceId();
        cityId = districtPicker.getSavedCityId();
        zoneId = districtPicker.getSavedZoneId();
        // An empty zone id means the region dialog was never confirmed, and the school list is
        // looked up by zone, so the method stops here.
        if ("".equals(zoneId)) {
            Toast.makeText(this, "请先选择地区", Toast.LENGTH_SHORT).show();
            return;
        }
        schoolText.setText("选择学校");
        schoolText.setTextColor(Color.parseColor("#B3B3B3"));
        schoolPicker = new SchoolPickerDialog(this, zoneId);
        schoolPicker.show();
        schoolPicker.setAnchorText(schoolText);
    }

    /**
     * Requires a confirmed zone, because zoneId is parsed with Integer.parseInt below and also
     * seeds the version lookup.
     */
    private void openVersionPicker() {
        zoneId = districtPicker.getSavedZoneId();
        if ("".equals(zoneId)) {
            Toast.makeText(this, "请先选择地区", Toast.LENGTH_SHORT).show();
            return;
        }
        provinceId = districtPicker.getSavedProvinceId();
        cityId = districtPicker.getSavedCityId();
        // Stores the province and city ids through these MyApplication setters, and the parsed
        // zone id through resetSchoolType, before the version picker opens.
        MyApplication.getInstance().setDeviceToken(provinceId);
        MyApplication.getInstance().setDistrictName(cityId);
        MyApplication.getInstance().resetSchoolType(Integer.parseInt(zoneId));
        versionText.setText("选择版本");
        versionText.setTextColor(Color.parseColor("#B3B3B3"));
        // Builds a new picker for this province, city and zone on every open, so the version list
        // follows the current region.
        versionPicker = new DistrictVersionPicker(this, 0, provinceId, cityId, zoneId);
        versionPicker.showPicker();
        versionPicker.setLabelView(versionText);
    }

    /**
     * Final step: hides the bind layout and shows the class-joining layout, darkening its step
     * tab. pending_bind is left as it was.
     */
    private void showJoinClassStep() {
        titleView.setText("加入班级");
        bindWechatLayout.setVisibility(View.GONE);
        joinClassLayout.setVisibility(View.VISIBLE);
        joinClassHint.setVisibility(View.VISIBLE);
        joinClassTab.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * Reached after a successful registration; setting login_type to "3" lets onResume jump to the
     * bind step if a share from here was pending.
     */
    private void showUpgradeStep() {
        titleView.setText("升级资源");
        personalDataLayout.setVisibility(View.GONE);
        upgradeLayout.setVisibility(View.VISIBLE);
        upgradeResourceHint.setVisibility(View.VISIBLE);
        upgradeTab.setTextColor(Color.parseColor("#333333"));
        login_type = "3";
    }

    /**
     * Clears pending_bind so that, within one onResume pass, the "4" check in
     * if_continue_former_state does not also jump straight to joining a class.
     */
    private void showBindWechatStep() {
        titleView.setText("绑定微信");
        upgradeLayout.setVisibility(View.GONE);
        bindWechatLayout.setVisibility(View.VISIBLE);
        bindWechatHint.setVisibility(View.VISIBLE);
        bindWechatTab.setTextColor(Color.parseColor("#333333"));
        login_type = "4";
        pending_bind = false;
    }

    //开启倒计时
    private void startCountDown(long millis) {
        // Ticks once per second; with the 60000 ms that requestSmsCode passes, the first tick
        // shows about 59 and the countdown then falls toward 0.
        countDownTimer = new CountDownTimer(millis, 1000L) {
            @Override
            public void onFinish() {
                // On finish the button is re-enabled with the retry label and green styling,
                // undoing the disabled state set below.
                getcodeButton.setText("重新获取");
                getcodeButton.setBackgroundResource(2131231909);
                getcodeButton.setTextColor(Color.parseColor("#24C379"));
                getcodeButton.setEnabled(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                getcodeButton.setText("重新发送(" + millisUntilFinished / 1000L + ")");
            }
        };
        System.currentTimeMillis();
        // The button is disabled while the timer runs so no second SMS request can start before it
        // finishes.
        getcodeButton.setEnabled(false);
        getcodeButton.setTextColor(Color.parseColor("#B3B3B3"));
        getcodeButton.setBackgroundResource(2131231908);
        countDownTimer.start();
    }

    /**
     * Shares a course-confirmation page whose uid parameter is the student id encrypted with the
     * application name as the key.
     */
    private void shareUpgradeCourse() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), 2131231422);
        WeChatShare weChatShare = new WeChatShare(this);
        String encryptedUid;
        try {
            encryptedUid = CryptoUtils.encrypt(MyApplication.appName, "" + MyApplication.getStudentId());
        } catch (Exception e) {
            e.printStackTrace();
            // If encryption throws, encryptedUid is null, and string concatenation then puts the
            // text "null" into the URL.
            encryptedUid = null;
        }
        weChatShare.shareWebpageWithFallback("http://shop.learning.example/Mobile/courseUserConfirm.html?uid=" + encryptedUid,
                "帮我升级学习资料",
                "我要学习,帮我升级!", bitmap);
        // Closing the share sheet moves on to the bind step directly, while the pending_bind flag
        // covers the case where the app is left and resumed instead.
        weChatShare.setDismissListener(new WeChatShare.DismissListener() {
            @Override
            public void dismiss() {
                showBindWechatStep();
            }
        });
        pending_bind = true;
    }

    /**
     * Sends phone and code to the server only after both fields are non-empty; a success moves to
     * the personal-info step.
     */
    private void verifyPhoneCode() {
        if (!phoneValid) {
            canSubmitCode = false;
            Toast.makeText(this, "请正确输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!codeEntered) {
            canSubmitCode = false;
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (canSubmitCode) {
            jsonUtils.verifyPhoneRegisterCode(phoneInput.getText().toString(), codeInput.getText().toString(), new JsonUtils.VerifyCodeCallback() {
                @Override
                public void onError(String message) {
                    // The server's duplicate-number message gets the richer dialog with a login
                    // shortcut, and all other errors are shown as a toast.
                    if (message.contains("该手机号已注册账号")) {
                        showAlreadyRegisteredDialog(message);
                    } else {
                        Toast.makeText(PhoneRegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess() {
                    Toast.makeText(PhoneRegisterActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
                    showCompleteInfoStep();
                }
            });
        }
    }

    /**
     * Shares a WeChat OAuth link carrying the new user id, so a parent can bind their account to
     * this student.
     */
    private void showBindParentWechat() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), 2131231422);
        String url = buildWechatBindUrl();
        WeChatShare weChatShare = new WeChatShare(this);
        weChatShare.shareWebpageWithFallback(url, "绑定家长微信",
                "就差一步，畅享免费功能！轻松关注孩子的学习情况，还可以给孩子发作业哦~",
                bitmap);
        weChatShare.setDismissListener(new WeChatShare.DismissListener() {
            @Override
            public void dismiss() {
                // Closing the share sheet moves on to the join-class step. If the app is left
                // instead, onResume does the same because pending_bind is set and login_type is
                // "4".
                showJoinClassStep();
            }
        });
        pending_bind = true;
    }

    /**
     * The two drawables mark the verified and unverified look, the same pair used for the register
     * and submit buttons.
     */
    private void updateInviteCodeIcon() {
        if (codeVerified) {
            checkButton.setBackgroundResource(2131231312);
        } else {
            checkButton.setBackgroundResource(2131231313);
        }
    }

    //注册按钮状态
    private void updateRegisterButton() {
        // Only the appearance changes here; canSubmitCode is the flag that verifyPhoneCode
        // actually checks.
        if (phoneValid && codeEntered) {
            canSubmitCode = true;
            registerButton.setBackgroundResource(2131231312);
        } else {
            canSubmitCode = false;
            registerButton.setBackgroundResource(2131231313);
        }
    }

    /**
     * Accepts only ASCII letters, digits, underscore and CJK ideographs from U+4E00 to U+9FA5, so
     * spaces and punctuation fail.
     */
    private boolean isValidName(String text) {
        Pattern.compile("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$");
        return Pattern.matches("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$", text);
    }

    /**
     * Shows the characters left out of 20, e.g. a 3-character name displays 17.
     */
    private void updateNameCounter(String text) {
        nameCounter.setText("" + (20 - text.length()));
    }

    /**
     * A name is valid only if it is non-empty, 2 to 20 characters long and passes isValidName;
     * e.g. a single ideograph fails on length, and "Li Lei" fails on its space.
     */
    private void validateName(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (text.length() >= 2 && text.length() <= 20) {
                if (isValidName(text)) {
                    nameValid = true;
                    nameHintText.setText(nameHint);
                    nameHintText.setTextColor(Color.parseColor(hintColor));
                } else {
                    nameValid = false;
                    nameHintText.setText(nameErrorHint);
                    nameHintText.setTextColor(Color.parseColor(errorColor));
                }
            } else {
                nameValid = false;
                nameHintText.setText(nameErrorHint);
                nameHintText.setTextColor(Color.parseColor(errorColor));
            }
        } else {
            nameValid = false;
            nameHintText.setText(nameErrorHint);
            nameHintText.setTextColor(Color.parseColor(errorColor));
        }
    }

    //完善信息提交按钮状态
    private void updateSubmitButton() {
        // All six conditions must hold for the active background. The submit click still reaches
        // registerNewUser either way, and that method repeats its own checks.
        if (zoneFilled && schoolFilled && classFilled && nameValid && versionFilled && privacyChecked) {
            submitButton.setBackgroundResource(2131231312);
        } else {
            submitButton.setBackgroundResource(2131231313);
        }
    }

    //判断是否继续上次未完成的步骤
    private void if_continue_former_state() {
        // Runs on every resume. From the upgrade step a pending share advances to binding, and
        // showBindWechatStep clears pending_bind so the second check cannot fire in the same pass.
        if (pending_bind && "3".equals(login_type)) {
            showBindWechatStep();
        }
        // From the bind step pending_bind stays true after showJoinClassStep, so later resumes
        // simply show the join step again.
        if (pending_bind && "4".equals(login_type)) {
            showJoinClassStep();
        }
    }

    //请求验证码
    private void requestSmsCode() {
        String phone = phoneInput.getText().toString();
        // The first argument "0" is passed as is to fetchRegPhoneCode together with the phone
        // number.
        jsonUtils.fetchRegPhoneCode("0", phone, new JsonUtils.RegPhoneCodeCallback() {
            @Override
            public void onError(int type, String message) {
                if (message.contains("该手机号已注册账号")) {
                    showAlreadyRegisteredDialog(message);
                } else {
                    Toast.makeText(PhoneRegisterActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess() {
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the button enabled.
                startCountDown(60000L);
                Toast.makeText(PhoneRegisterActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openUserAgreement() {
        AgreementHelper.open(this);
    }

    /**
     * Fills the user_id placeholder with userId, which is "0" before registration, and the state
     * placeholder with a fixed binding type.
     */
    private String buildWechatBindUrl() {
        return "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=http%3A%2F%2Fwww.learning.example%2Flogin%2Fby%2Fboundaccount.html?user_id=$user_id&response_type=code&scope=snsapi_base&state=$type#wechat_redirect"
                .replace("$user_id", userId).replace("$type", "weixinbase_app_bound_family");
    }

    /**
     * Shown after the SMS code is verified; it swaps the phone layout for the personal-info layout
     * and darkens that step's tab.
     */
    private void showCompleteInfoStep() {
        titleView.setText("完善信息");
        phoneRegisterLayout.setVisibility(View.GONE);
        personalDataLayout.setVisibility(View.VISIBLE);
        completeInfoHint.setVisibility(View.VISIBLE);
        completeInfoTab.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * Called right after registration. The result arrives asynchronously, so classApplyQrcodeBean
     * may still be null if the user skips ahead quickly.
     */
    private void loadQrcode() {
        jsonUtils.fetchUserClassApplyQrcode(new JsonUtils.ClassApplyQrcodeCallback() {
            @Override
            public void onSuccess(UserClassApplyQrcodeBean info) {
                classApplyQrcodeBean = info;
            }

            @Override
            public void onError(String message) {
                Toast.makeText(PhoneRegisterActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * phoneValid only means the field is non-empty, so the format check through InputValidator is
     * what actually guards the SMS request.
     */
    private void onGetCodeClicked() {
        if (!phoneValid) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = phoneInput.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            if (InputValidator.isValidPhone(phone)) {
                requestSmsCode();
            } else {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the network helper and default pickers before any click handler can read them, e.g.
     * registerNewUser calling districtPicker getters when no region was chosen.
     */
    private void initPickers() {
        jsonUtils = new JsonUtils(this);
        districtVersionLoader = new DistrictVersionLoader(this);
        districtPicker = new AreaPickerDialog(this);
        versionPicker = new DistrictVersionPicker(this, 1, "", "", "");
        schoolPicker = new SchoolPickerDialog(this, "");
        classPicker = new GradePicker(this, "");
        setupAgreementText();
        SpannableString spannable = new SpannableString(loginHintText.getText().toString());
        // Colours the first five characters of the login hint blue, so the layout text must be at
        // least five characters long.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#22A4FC")), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        loginHintText.setText(spannable);
    }

    private void addListeners() {
        // 注册手机号监听
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty is enough to count as valid here; any character change re-runs
                // updateRegisterButton.
                if (!TextUtils.isEmpty(s.toString())) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }
                updateRegisterButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
        // 验证码监听
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    codeEntered = true;
                } else {
                    codeEntered = false;
                }
                updateRegisterButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
        //真实姓名监听
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                validateName(s.toString());
                updateNameCounter(s.toString());
                updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
        // On focus the neutral hint is restored. On blur the name is validated and a neutral hint
        // is cleared, so only an error message stays visible.
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameInput.requestFocus();
                    nameInput.setCursorVisible(true);
                    nameHintText.setText(nameHint);
                    nameHintText.setTextColor(Color.parseColor(hintColor));
                } else {
                    nameInput.clearFocus();
                    nameInput.setCursorVisible(false);
                    validateName(nameInput.getText().toString());
                    if (nameHintText.getText().toString().equals(nameHint)) {
                        nameHintText.setText("");
                    }
                }
            }
        });
        //地区输入监听
        zoneText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // zoneText is filled by the region dialog and emptied by openDistrictPicker, so
                // emptiness alone decides zoneFilled.
                if (!"".equals(s.toString())) {
                    zoneFilled = true;
                } else {
                    zoneFilled = false;
                }
                updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
        //学校输入监听
        schoolText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The grey placeholder text counts as unfilled, just like an empty label.
                if (!"".equals(s.toString()) && !"选择学校".equals(s.toString())) {
                    schoolFilled = true;
                } else {
                    schoolFilled = false;
                }
                updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
        //班级输入监听
        classDetailText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // classDetailText is used rather than classText, because it is blank until a class
                // is chosen and is cleared whenever the school or region changes.
                if (!"".equals(s.toString())) {
                    classFilled = true;
                } else {
                    classFilled = false;
                }
                updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
        // 版本输入监听
        versionText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Also fires when onEventMainThread auto-fills the only available version, which
                // sets versionFilled without the picker being opened.
                if (!"".equals(s.toString()) && !"选择版本".equals(s.toString())) {
                    versionFilled = true;
                } else {
                    versionFilled = false;
                }
                updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
        //隐私协议监听
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors the checkbox into privacyChecked, which both updateSubmitButton and
                // registerNewUser read.
                if (isChecked) {
                    privacyChecked = true;
                } else {
                    privacyChecked = false;
                }
                updateSubmitButton();
            }
        });
        // Any edit to the invite code cancels an earlier verification and hides the error panel
        // before the icon is refreshed.
        inviteCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeVerified = false;
                errorLayout.setVisibility(View.GONE);
                updateInviteCodeIcon();
            }

            @Override
            public void afterTextChanged(Editable s) { }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        });
        qrcodeImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                saveQrCodeImage();
                return false;
            }
        });
    }

    //用户协议显示
    private void setupAgreementText() {
        // Offsets index this exact string: 5 to 14 spans the licence agreement title inside its
        // first pair of brackets, and 17 to 22 spans the privacy policy title. Editing the text
        // requires updating all four offsets.
        SpannableStringBuilder builder = new SpannableStringBuilder("本人同意《软件许可及服务协议》和《隐私权政策》");
        builder.setSpan(new UnderlineSpan(), 5, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PhoneRegisterActivity.this, PrivacyAgreementActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        }, 5, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new UnderlineSpan(), 17, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PhoneRegisterActivity.this, PrivacyAgreementActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        }, 17, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setLinkTextColor(Color.parseColor("#24C379"));
        // LinkMovementMethod is what lets the ClickableSpans receive taps inside the TextView.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(builder);
        spHelper = new SharedPrefsHelper(this, "Sp_1");
        // Pre-checks the box from the stored agreement flag in the "Sp_1" preferences, defaulting
        // to unchecked.
        boolean agreed = privacyAgreed = spHelper.getBoolean("is_privacy_agree", false);
        privacyCheckBox.setChecked(agreed);
        // This runs before addListeners attaches the checkbox listener, so privacyChecked has to
        // be copied from the checkbox by hand.
        privacyChecked = privacyCheckBox.isChecked();
    }

    /**
     * Must run right after setContentView, because every later init method uses these fields.
     * Locals such as the step tab and arrows are looked up but not kept.
     */
    private void initViews() {
        backLayout = (RelativeLayout) findViewById(2131297663);
        titleView = (TextView) findViewById(2131298484);
        // 文字显示
        TextView stepHint = (TextView) findViewById(2131297465);
        completeInfoHint = (TextView) findViewById(2131297466);
        upgradeResourceHint = (TextView) findViewById(2131297467);
        bindWechatHint = (TextView) findViewById(2131297468);
        joinClassHint = (TextView) findViewById(2131297469);
        //标题
        TextView stepTab = (TextView) findViewById(2131298379);
        completeInfoTab = (TextView) findViewById(2131298380);
        upgradeTab = (TextView) findViewById(2131298381);
        bindWechatTab = (TextView) findViewById(2131298382);
        joinClassTab = (TextView) findViewById(2131298383);
        //手机号注册
        phoneRegisterLayout = (RelativeLayout) findViewById(2131297687);
        phoneInput = (EditText) findViewById(2131296710);
        codeInput = (EditText) findViewById(2131296722);
        getcodeButton = (TextView) findViewById(2131298195);
        registerButton = (TextView) findViewById(2131298500);
        //完善信息
        personalDataLayout = (RelativeLayout) findViewById(2131297753);
        nameInput = (EditText) findViewById(2131296711);
        nameCounter = (TextView) findViewById(2131298399);
        nameHintText = (TextView) findViewById(2131298400);
        districtLayout = (RelativeLayout) findViewById(2131297754);
        districtText = (TextView) findViewById(2131298385);
        cityText = (TextView) findViewById(2131298104);
        zoneText = (TextView) findViewById(2131298524);
        ImageView regionArrow = (ImageView) findViewById(2131296970);
        versionLayout = (RelativeLayout) findViewById(2131297760);
        versionText = (TextView) findViewById(2131298501);
        ImageView versionArrow = (ImageView) findViewById(2131297129);
        schoolLayout = (RelativeLayout) findViewById(2131297759);
        schoolText = (TextView) findViewById(2131298447);
        ImageView schoolArrow = (ImageView) findViewById(2131297101);
        classLayout = (RelativeLayout) findViewById(2131297756);
        classText = (TextView) findViewById(2131298196);
        classDetailText = (TextView) findViewById(2131298105);
        ImageView classArrow = (ImageView) findViewById(2131296984);
        privacyLayout = (RelativeLayout) findViewById(2131297673);
        LinearLayout checkboxContainer = (LinearLayout) findViewById(2131297229);
        privacyCheckBox = (CheckBox) findViewById(2131296613);
        agreementText = (TextView) findViewById(2131298378);
        submitButton = (TextView) findViewById(2131298404);
        //升级资源
        upgradeLayout = (RelativeLayout) findViewById(2131297770);
        upgradeButton = (TextView) findViewById(2131298498);
        skipUpgradeButton = (TextView) findViewById(2131298462);
        //绑定家长
        bindWechatLayout = (RelativeLayout) findViewById(2131297690);
        bindWechatButton = (TextView) findViewById(2131298095);
        skipBindButton = (TextView) findViewById(2131298461);
        //加入班级
        joinClassLayout = (RelativeLayout) findViewById(2131297686);
        inviteCodeInput = (EditText) findViewById(2131296695);
        inviteCodeLayout = (RelativeLayout) findViewById(2131297746);
        errorLayout = (LinearLayout) findViewById(2131297181);
        TextView errorTitle = (TextView) findViewById(2131298107);
        TextView errorDesc = (TextView) findViewById(2131298106);
        checkButton = (TextView) findViewById(2131298285);
        joinClassButton = (TextView) findViewById(2131298460);
        LinearLayout qrcodeContainer = (LinearLayout) findViewById(2131297235);
        qrcodeImage = (ImageView) findViewById(2131297086);
        loginHintText = (TextView) findViewById(2131298386);
    }

    /**
     * Confirms skipping the parent bind. Skipping ends registration on the success screen with the
     * username and whatever QR data loadQrcode has stored so far.
     */
    private void showSkipStepDialog() {
        ConfirmPopup confirmPopup = new ConfirmPopup(this);
        confirmPopup.setMessage("只有绑定微信，家长才可以接收作业通知、了解孩子作业和单元学情，确认跳过此步骤吗？");
        confirmPopup.setPaddingLeft(25);
        confirmPopup.setPaddingRight(25);
        confirmPopup.setFirstButtonText("仍要跳过");
        confirmPopup.setSecondButtonText("我再想想");
        confirmPopup.setFirstListener(new ActionCallback() {
            @Override
            public void onTrigger() {
                RegisterSuccessActivity.launch(PhoneRegisterActivity.this, username, classApplyQrcodeBean, 0);
                finish();
            }
        });
        confirmPopup.setSecondListener(new ActionCallback() {
            @Override
            public void onTrigger() {
                // The field is assigned before show, so it refers to this popup when the button is
                // tapped.
                registerSkipStep3Alert.dismiss();
            }
        });
        confirmPopup.build();
        registerSkipStep3Alert = confirmPopup;
        confirmPopup.show();
    }

    /**
     * Confirms skipping the resource upgrade; accepting moves to the bind step without any share.
     */
    private void showSkipBindDialog() {
        ConfirmPopup confirmPopup = new ConfirmPopup(this);
        confirmPopup.setMessage("跳过此步骤，您将无法享受精品作业、随堂练习、测验中心等功能，确认跳过此步骤吗？");
        confirmPopup.setPaddingLeft(25);
        confirmPopup.setPaddingRight(25);
        confirmPopup.setFirstButtonText("仍要跳过");
        confirmPopup.setSecondButtonText("我再想想");
        confirmPopup.setFirstListener(new ActionCallback() {
            @Override
            public void onTrigger() {
                showBindWechatStep();
            }
        });
        confirmPopup.setSecondListener(new ActionCallback() {
            @Override
            public void onTrigger() {
                registerSkipStep1Alert.dismiss();
            }
        });
        confirmPopup.build();
        registerSkipStep1Alert = confirmPopup;
        confirmPopup.show();
    }

    // 错误信息中冒号与逗号之间的手机号高亮显示
    private void showAlreadyRegisteredDialog(String errMsg) {
        SpannableString spannableString = new SpannableString(errMsg);
        // Takes the number between the full-width colon and the full-width comma. The message must
        // contain both, with the colon first, or substring throws.
        String phoneNumStr = errMsg.substring(errMsg.indexOf("：") + 1, errMsg.indexOf("，"));
        // Offset 10 is the length of the duplicate-number prefix up to and including its colon.
        // For an 11-digit number, characters 0 to 10 stay dark, 10 to 21 turn blue and the rest
        // stay dark, all at 16sp.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this, 16.0F)), 0, 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2AA7F8")), 10, phoneNumStr.length() + 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this, 16.0F)), 10,
                phoneNumStr.length() + 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), phoneNumStr.length() + 10, errMsg.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this, 16.0F)), phoneNumStr.length() + 10,
                errMsg.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ConfirmPopup confirmPopup = new ConfirmPopup(this);
        confirmPopup.setPaddingLeft(DensityUtils.dip2px(this, 10.0F));
        confirmPopup.setPaddingRight(DensityUtils.dip2px(this, 10.0F));
        confirmPopup.setMessage(spannableString);
        confirmPopup.setFirstButtonText("重新验证");
        confirmPopup.setSecondButtonText("手机号登录");
        // The first button only closes the popup so the user can retry, and the second opens the
        // dynamic-code login screen.
        confirmPopup.setFirstListener(new ActionCallback() {
            @Override
            public void onTrigger() {
                alreadyRegisteredAlert.dismiss();
            }
        });
        confirmPopup.setSecondListener(new ActionCallback() {
            @Override
            public void onTrigger() {
                LoginDynamicActivity.start(PhoneRegisterActivity.this);
            }
        });
        confirmPopup.build();
        alreadyRegisteredAlert = confirmPopup;
        confirmPopup.show();
    }

    /**
     * Re-reads every picker just before validating, so the request uses the dialogs' latest
     * confirmed values rather than anything cached in fields.
     */
    private void registerNewUser() {
        provinceId = districtPicker.getSavedProvinceId();
        cityId = districtPicker.getSavedCityId();
        zoneId = districtPicker.getSavedZoneId();
        schoolId = schoolPicker.getConfirmedSchoolId();
        schoolCode = schoolPicker.getConfirmedSchoolName();
        schoolAlias = schoolPicker.getSchoolType();
        gradeId = classPicker.getSavedCode();
        classId = classPicker.getClassName();
        classCode = classPicker.getSchoolCode();
        bookVersionId = versionPicker.getVersionId();
        versionId = versionPicker.getSelectedId();
        if (!nameValid) {
            Toast.makeText(this, "请输入正确的用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        // The checks run in order: name, province, city, zone, school, class, agreement. Each id
        // is passed to Integer.parseInt right after its check, so the selections must be numeric
        // strings.
        if (TextUtils.isEmpty(provinceId) && "".equals(provinceId)) {
            Toast.makeText(this, "请选择省份", Toast.LENGTH_SHORT).show();
            return;
        }
        provinceIdValue = Integer.parseInt(provinceId);
        if (TextUtils.isEmpty(cityId) && "".equals(cityId)) {
            Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
            return;
        }
        cityIdValue = Integer.parseInt(cityId);
        if (TextUtils.isEmpty(zoneId) && "".equals(zoneId)) {
            Toast.makeText(this, "请选择区县", Toast.LENGTH_SHORT).show();
            return;
        }
        zoneIdValue = Integer.parseInt(zoneId);
        if (TextUtils.isEmpty(schoolId) && "".equals(schoolId) && TextUtils.isEmpty(schoolCode) && "".equals(schoolCode)) {
            Toast.makeText(this, "请选择学校", Toast.LENGTH_SHORT).show();
            return;
        }
        // Combines the school type and id, e.g. a type of "2" and an id of "105" give "2,105".
        schoolIds = schoolAlias + "," + schoolId;
        schoolCodeValue = schoolCode;
        if (TextUtils.isEmpty(gradeId) && "".equals(gradeId) && TextUtils.isEmpty(classId) && "".equals(classId) && TextUtils.isEmpty(classCode)
                && "".equals(classCode)) {
            Toast.makeText(this, "请选择班级", Toast.LENGTH_SHORT).show();
            return;
        }
        gradeIdValue = Integer.parseInt(gradeId);
        classIdValue = classId;
        classCodeValue = classCode;
        if (!privacyChecked) {
            Toast.makeText(this, "请勾选用户注册协议!", Toast.LENGTH_SHORT).show();
            return;
        }
        bookVersionIdValue = bookVersionId;
        versionIdValue = versionId;
        jsonUtils.registerNewPhone(phoneInput.getText().toString(), nameInput.getText().toString(), provinceIdValue, cityIdValue, zoneIdValue, schoolIds, schoolCodeValue, gradeIdValue, classIdValue, classCodeValue, "", bookVersionIdValue, versionIdValue, new JsonUtils.RegisterCallback() {
            @Override
            public void onSuccess(RegisterSuccessInfoBean info) {
                // A limit type and a user can both be present, in which case the limit screen
                // opens and the flow below still continues.
                if (info.getLimitType() != null) {
                    RegisterLimitActivity.launch(PhoneRegisterActivity.this, info.getQrUrl());
                }
                if (info.getUser() != null) {
                    String id = info.getUser().getId();
                    userId = id;
                    MyApplication.getInstance();
                    // userId is kept as the string for the bind URL and is also parsed to an int
                    // for the application-wide setter.
                    MyApplication.setUserId(Integer.parseInt(id));
                    username = info.getUser().getUsername();
                    realName = info.getUser().getName();
                    Toast.makeText(PhoneRegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                    // Starts the QR fetch before switching to the upgrade step, so the QR data is
                    // available by the time a skip path needs it.
                    loadQrcode();
                    showUpgradeStep();
                }
            }

            @Override
            public void onError(String message) {
                Toast.makeText(PhoneRegisterActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case id is the same literal passed to findViewById in initViews: for example the
        // first is the QR image, then the back layout, the agreement row and the region layout.
        switch (v.getId()) {
            case 2131297086:
                saveQrCodeImage();
                break;
            case 2131297663:
                finish();
                break;
            case 2131297673:
                openUserAgreement();
                break;
            case 2131297754:
                openDistrictPicker();
                break;
            case 2131297756:
                openClassPicker();
                break;
            case 2131297759:
                openSchoolPicker();
                break;
            case 2131297760:
                openVersionPicker();
                break;
            case 2131298095:
                showBindParentWechat();
                break;
            case 2131298195:
                {
                    // Hides the soft keyboard before the get-code validation and request run.
                    KeyboardUtils.hideKeyboard(this);
                    onGetCodeClicked();
                    break;
                }
            case 2131298404:
                registerNewUser();
                break;
            case 2131298461:
                showSkipStepDialog();
                break;
            case 2131298462:
                showSkipBindDialog();
                break;
            case 2131298498:
                shareUpgradeCourse();
                break;
            case 2131298500:
                verifyPhoneCode();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout is set before views are found, views are found before
        // pickers and spans use them, and listeners come after the stored agreement state is
        // loaded.
        super.onCreate(savedInstanceState);
        setContentView(2131492968);
        // Registration here pairs with the unregister in onDestroy; it lets the activity receive
        // SelectVersionEvent posts.
        EventBus.getDefault().register(this);
        initViews();
        initPickers();
        addListeners();
        clickEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The EventBus library calls this on the main thread for each posted SelectVersionEvent, so
     * the UI can be updated directly here.
     */
    public void onEventMainThread(SelectVersionEvent event) {
        districtVersionLoader.fetchDistrictVersions(event.provinceId, event.cityId, event.zoneId, new DistrictVersionLoader.DistrictVersionCallback() {
            @Override
            public void onFailure(int code, String message) {
                Toast.makeText(PhoneRegisterActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(DistrictVersionsBean info) {
                // 只有一个版本时直接选中
                if (info != null && info.getVersionAlias() != null && info.getVersionAlias().size() == 1) {
                    // Auto-selects only when the region has exactly one version alias, parsing its
                    // ids and writing them into the picker so registerNewUser reads the same
                    // values.
                    bookVersionId = Integer.parseInt(info.getVersionAlias().get(0).getBook_version_id());
                    versionId = Integer.parseInt(info.getVersionAlias().get(0).getId());
                    versionText.setText(info.getVersionAlias().get(0).getAlias());
                    versionText.setTextColor(Color.parseColor("#333333"));
                    versionPicker.setVersionId(bookVersionId);
                    versionPicker.setSelectedId(versionId);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming after a share moves the flow forward, using the state that the share methods
        // left behind.
        if_continue_former_state();
    }
}
