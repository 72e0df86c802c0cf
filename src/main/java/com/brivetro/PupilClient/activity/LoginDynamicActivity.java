/*
 * Runs a login screen where the user enters a phone number, requests a one-time code, and signs in
 * with that number and code once the licence and privacy terms are accepted. onCreate wires views,
 * a message handler, listeners and a LoginManager callback in that order. The callback posts each
 * login outcome to the handler as a what-code. The handler then closes the progress dialog,
 * re-enables the login button and either opens MainActivity, shows an update prompt or shows a
 * toast. Requesting a code starts a 90-second countdown on the code button; its start time is
 * saved and checked again when state is restored.
 */
package com.brivetro.PupilClient.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.brivetro.PupilClient.MainActivity;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.AccountApi;
import com.brivetro.PupilClient.utils.ActivityStack;
import com.brivetro.PupilClient.utils.LoginManager;
import com.brivetro.PupilClient.utils.InputValidator;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.view.AuthDialog;
import com.brivetro.PupilClient.view.ConfirmPopup;

public class LoginDynamicActivity extends ActivityManager implements View.OnClickListener, TextWatcher {
    private static final String TAG = LoginDynamicActivity.class.getSimpleName();
    /**
     * Wall-clock time in milliseconds when the last countdown started; it stays 0 until a code is
     * requested, and a restored 0 means there is no countdown to resume.
     */
    private long getCodeTime;
    private ImageView backButton;
    private Button getCodeButton;
    private Button loginButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView tipText;
    private Handler handler;
    private LoginManager loginManager;
    private ProgressDialog progressDialog;
    private CountDownTimer countDownTimer;
    private CheckBox agreeCheckBox;
    private TextView agreementText;
    private SharedPrefsHelper prefs;
    /**
     * Mirror of the checkbox that gates doLogin; it is seeded from saved preferences in
     * initAgreement and updated on each checkbox click.
     */
    private boolean agreeChecked = false;
    private boolean privacyAgreed;

    private void initViews() {
        backButton = findViewById(R.id.LoginActivity_BackImg);

        getCodeButton = findViewById(R.id.LoginActivity_Code_BT);
        loginButton = findViewById(R.id.LoginActivity_Login_BT);
        phoneEdit = findViewById(R.id.LoginActivity_PhoneNum_ET);
        codeEdit = findViewById(R.id.LoginActivity_SendCode_ET);
        tipText = findViewById(R.id.LoginActivity_Tips2_TV);
        SpannableString spannableString = new SpannableString("绑定手机号后才能使用此功能，请您登录后在“我的”→“设置”→“账号安全”中正确填写您的手机号。");
        // The offsets bold the three quoted menu names: 21–23 covers 我的, 26–28 covers 设置 and 31–35
        // covers 账号安全 (end exclusive), so any change to the text above must shift these numbers.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 21, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 26, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 31, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(spannableString);
        LinearLayout llAgreement = findViewById(R.id.LoginActivity_Agreement_LL);
        agreeCheckBox = findViewById(R.id.LoginActivity_Agree_CB);
        agreementText = findViewById(R.id.LoginActivity_Agreement_TV);
    }

    /**
     * Builds the LoginManager, the progress dialog and the handler that turns login outcomes into
     * UI changes, then sets up the agreement text; it must run after initViews because
     * initAgreement touches the checkbox and the agreement TextView.
     */
    @SuppressLint("HandlerLeak")
    private void initHandler() {
        loginManager = LoginManager.getInstance(this);
        initProgressDialog();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Sent by the callback's onSuccess: ActivityStack's finishAllButTop is called,
                    // MainActivity is opened and this screen closes.
                    case 12343:
                        loginButton.setEnabled(true);
                        ActivityStack.getInstance().finishAllButTop();
                        startActivity(new Intent(LoginDynamicActivity.this, MainActivity.class));
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        finish();
                        break;
                    // Sent by onError and onTokenExpired: it only undoes the in-progress state so
                    // the user can retry, and any message arrives separately through 12336.
                    case 12344:
                        loginButton.setEnabled(true);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    // Sent by onStateChanged whatever the login_state value: the attempt is
                    // treated as ended and the update popup is shown.
                    case 12340:
                        loginButton.setEnabled(true);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Log.i(TAG, "OnUpdataApk: 11");
                        showUpdateDialog();
                        break;
                    // The toast text travels in the message's Bundle under key_toast, filled by
                    // sendToastMessage.
                    case 12336:
                        String toastString = msg.getData().getString("key_toast");
                        Toast.makeText(LoginDynamicActivity.this, toastString, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };
        initAgreement();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);
        agreeCheckBox.setOnClickListener(this);
    }

    /**
     * Both clickable spans open PrivacyAgreementActivity and differ only in the type extra: 1 for
     * the licence link and 3 for the privacy link.
     */
    private void initAgreement() {
        SpannableStringBuilder builder = new SpannableStringBuilder("本人同意《软件许可及服务协议》和《隐私权政策》");
        UnderlineSpan underlineSpan = new UnderlineSpan();
        ClickableSpan agreementClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginDynamicActivity.this, PrivacyAgreementActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        };
        // Offsets 5–14 cover the nine characters of the first title inside 《》, leaving the
        // brackets unstyled; the LinkMovementMethod set below is what makes the ClickableSpans
        // respond to taps.
        builder.setSpan(underlineSpan, 5, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(agreementClickableSpan, 5, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginDynamicActivity.this, PrivacyAgreementActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        };
        // Offsets 17–22 cover the second title, again without its brackets; a new UnderlineSpan is
        // needed because setting the same span object again would move it instead of adding a
        // second underline.
        builder.setSpan(new UnderlineSpan(), 17, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privacyClickableSpan, 17, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setLinkTextColor(Color.parseColor("#24C379"));
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(builder);

        prefs = new SharedPrefsHelper(this, "Sp_1");
        // The checkbox starts from the is_privacy_agree flag in the Sp_1 preferences, defaulting
        // to unchecked; agreeChecked is copied from it, so a remembered consent lets login proceed
        // without a click.
        privacyAgreed = prefs.getBoolean2("is_privacy_agree", false);
        agreeCheckBox.setChecked(privacyAgreed);
        agreeChecked = agreeCheckBox.isChecked();
    }

    /**
     * Order matters here: views must exist before initHandler and bindListeners use them, and
     * loginManager is created in initHandler before setLoginCallback registers on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logindynamicpassword);

        initViews();
        initHandler();
        bindListeners();
        setLoginCallback();
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("正在登录");
        progressDialog.setMessage("正在同步数据,请稍候");
        // Neither the back key nor an outside tap closes the dialog, so it stays until one of the
        // handler cases or onPerfectInfo dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    /**
     * Enables the login button only when both fields are non-empty, so a typed number with an
     * empty code field keeps it disabled; the number's format is not checked here.
     */
    private boolean validateInput() {
        String phoneNum = phoneEdit.getText().toString();
        String verifyCode = codeEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            loginButton.setEnabled(false);
            return false;
        } else if (TextUtils.isEmpty(verifyCode)) {
            loginButton.setEnabled(false);
            return false;
        } else {
            loginButton.setEnabled(true);
            return true;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        validateInput();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LoginActivity_BackImg:
                finish();
                break;
            case R.id.LoginActivity_Code_BT:
                onGetCodeClick();
                break;
            case R.id.LoginActivity_Agree_CB:
                // Records the checkbox state for the login gate; it is not written back to the
                // preferences here.
                if (agreeCheckBox.isChecked()) {
                    agreeChecked = true;
                } else {
                    agreeChecked = false;
                }
                break;
            case R.id.LoginActivity_Login_BT:
                // Without consent the tap stops at a toast and no request is made, even when the
                // button is enabled.
                if (!agreeChecked) {
                    Toast.makeText(this, "请阅读并同意《软件许可及服务协议》和《隐私权政策》", Toast.LENGTH_SHORT).show();
                    return;
                }
                doLogin();
                break;
        }
    }

    /**
     * Posts the text to the handler, so the toast is shown from handleMessage rather than directly
     * from the caller.
     */
    private void sendToastMessage(String toastString) {
        Message message = new Message();
        message.what = 12336;
        Bundle bundle = new Bundle();
        bundle.putString("key_toast", toastString);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * The LoginManager outcomes are forwarded to the handler as what-codes, except onPerfectInfo,
     * which dismisses the dialog and opens PerfectUserInfoActivity directly.
     */
    private void setLoginCallback() {
        loginManager.setLoginCallback(new LoginManager.LoginCallback() {
            @Override
            public void onStateChanged(int login_state) {
                handler.sendEmptyMessage(12340);
            }

            @Override
            public void onNotice(int code, String msg) {
                sendToastMessage(msg);
            }

            @Override
            public void onPerfectInfo(String msg) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                PerfectUserInfoActivity.start(LoginDynamicActivity.this, msg);
            }

            @Override
            public void onTokenExpired() {
                // The in-progress state is cleared through the handler before AuthDialog is shown.
                handler.sendEmptyMessage(12344);
                new AuthDialog(LoginDynamicActivity.this).showAuthPrompt();
            }

            @Override
            public void onError(int code, String msg) {
                // Two messages are sent: 12344 resets the button and dialog, then 12336 shows the
                // error text as a toast.
                handler.sendEmptyMessage(12344);
                sendToastMessage(msg);
            }

            @Override
            public void onSuccess() {
                handler.sendEmptyMessage(12343);
            }
        });
    }

    private void showUpdateDialog() {
        ConfirmPopup confirmPopup = new ConfirmPopup(this);
        confirmPopup.setTitle("发现新版本");
        confirmPopup.setMessage("请前往各大应用市场搜索《外语通初中版》下载更新，否则将无法使用本产品！");
        confirmPopup.setPaddingRight(20);
        confirmPopup.setPaddingLeft(20);
        // No button listeners are set here; the second button only gets the app_set_exit text.
        confirmPopup.setSecondButtonText(getResources().getString(R.string.app_set_exit));
        confirmPopup.build();
        confirmPopup.show();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginDynamicActivity.class);
        context.startActivity(intent);
    }

    /**
     * Ticks every 1000 ms and shows whole seconds left, so with 45300 ms remaining the label reads
     * 重新获取(45); onFinish re-enables the button. The button is disabled and the start time recorded
     * before start(), so onSaveInstanceState can store that time.
     */
    private void startCountDown(long millseconds) {
        countDownTimer = new CountDownTimer(millseconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText("重新获取(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                LoginDynamicActivity.this.getCodeButton.setText("重新获取");
                LoginDynamicActivity.this.getCodeButton.setEnabled(true);
            }
        };
        getCodeTime = System.currentTimeMillis();
        getCodeButton.setEnabled(false);
        countDownTimer.start();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            getCodeTime = savedInstanceState.getLong("getCodeTime");
            if (getCodeTime != 0) {
                if (System.currentTimeMillis() - getCodeTime >= 90000) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText("重新获取");
                } else {
                    onGetCodeClick();
                }
            }
        }
    }

    /**
     * The phone is passed as the username and the code as the password to loginWithSession. The
     * button is disabled and the dialog shown first, so the button cannot be tapped again until a
     * handler case re-enables it.
     */
    private void doLogin() {
        if (validateInput()) {
            loginButton.setEnabled(false);
            String username = phoneEdit.getText().toString();
            String password = codeEdit.getText().toString();
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            loginManager.loginWithSession(username, password);
        }
    }

    /**
     * On error the countdown is cancelled and the button restored at once, so the user can retry
     * without waiting 90 s; on success focus moves to the code field.
     */
    private void requestVerifyCode() {
        final String phoneNum = phoneEdit.getText().toString();
        AccountApi accountApi = new AccountApi();
        accountApi.requestDynamicPasswordCode(this, phoneNum, new AccountApi.DynamicPasswordCodeListener() {
            @Override
            public void onError(int statusCode, String msg) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                getCodeButton.setText("重新获取");
                getCodeButton.setEnabled(true);
                Toast.makeText(LoginDynamicActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                Toast.makeText(LoginDynamicActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                codeEdit.requestFocus();
            }
        });
    }

    /**
     * Checks for an empty number first and then its format through InputValidator, with a
     * different toast for each. Only a valid number fires the request and starts the 90000 ms
     * countdown, and the countdown starts at once rather than after the request succeeds.
     */
    private void onGetCodeClick() {
        String phoneNum = phoneEdit.getText().toString();
        if (!TextUtils.isEmpty(phoneNum)) {
            if (InputValidator.isValidPhone(phoneNum)) {
                //请求验证码
                requestVerifyCode();
                //倒计时
                startCountDown(90000);
            } else {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the countdown start under getCodeTime, which onRestoreInstanceState reads back.
        outState.putLong("getCodeTime", getCodeTime);
        super.onSaveInstanceState(outState);
    }
}
