/*
 * This screen verifies the account's phone number with an SMS code before a password reset. When
 * the check passes, it opens SettingPasswordActivity with the number and closes. Code requests
 * start a 90-second countdown that keeps the request button disabled. The request time is saved
 * with the instance state and checked on restore. The submit button is enabled only while both
 * fields are non-empty, and every text change re-checks this through updateSubmitState. findViews
 * also builds the bold-styled hint text, and onCreate calls it before setListeners, which attaches
 * handlers to the views it finds.
 */
package com.brivetro.PupilClient.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.AccountApi;
import com.brivetro.PupilClient.utils.InputValidator;

public class ResetPasswordActivity extends ActivityManager implements View.OnClickListener, TextWatcher {
    /**
     * The phone field doubles as the account identifier that is passed on to the next screen when
     * verification succeeds.
     */
    private EditText phoneEdit,codeEdit;
    private Button getCodeButton,submitButton;
    private ImageView closeButton;
    private CountDownTimer countDownTimer;
    private long codeRequestTime;
    private TextView hintText;
    /**
     * No extras are passed, so the phone field starts empty.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        context.startActivity(intent);
    }
    private void requestCode() {
        String mData = phoneEdit.getText().toString();
        AccountApi accountApi = new AccountApi();
        accountApi.requestResetPasswordCode(this, mData, new AccountApi.ResetPasswordCodeListener() {
            @Override
            public void onError(int cod, String msg) {
                // A failed code request cancels the countdown and re-enables the button at once,
                // so the user need not wait the full 90 seconds.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                getCodeButton.setText("重新获取");
                getCodeButton.setEnabled(true);
                Toast.makeText(ResetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess() {
                // Focus moves to the code field so the user can type the code they receive.
                Toast.makeText(ResetPasswordActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                codeEdit.requestFocus();
            }
        });
    }
    private void validateAndRequestCode(){
        String phone = phoneEdit.getText().toString();
        if(!TextUtils.isEmpty(phone)){
            if(InputValidator.isValidPhone(phone)){
                // The request goes out and the countdown starts in the same call, before the
                // server answers.
                requestCode();
                startCountDown(90000);
            }else{
                Toast.makeText(ResetPasswordActivity.this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(ResetPasswordActivity.this,"请输入手机号",Toast.LENGTH_SHORT).show();
        }
    }
    private void setListeners(){
        getCodeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        codeEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
    }
    private void findViews(){
        closeButton = (ImageView)findViewById(R.id.ResetPassword_back);
        getCodeButton = (Button)findViewById(R.id.ResetPassword_requestCode);
        submitButton = (Button)findViewById(R.id.ResetPassword_submit);
        phoneEdit = (EditText) findViewById(R.id.ResetPassword_phoneEditor);
        codeEdit = (EditText) findViewById(R.id.ResetPassword_codeEditor);
        hintText=(TextView)findViewById(R.id.ResetPassword_hintText);
        String hint = "绑定手机号后才能使用此功能，请您登录后在“我的”→“设置”→“账号安全”中正确填写您的手机号。";
        SpannableString span = new SpannableString(hint);
        // The offsets are character indices into the hint, with the end excluded. 21–23 covers the
        // two characters after the first opening quote, 26–28 the second quoted name, and 31–35
        // the four-character third one. Any change to the hint wording shifts these offsets.
        span.setSpan(new StyleSpan(Typeface.BOLD), 21, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), 26, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), 31, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintText.setText(span);
    }

    /**
     * This method both checks the fields and updates the button. An empty phone or code disables
     * submit and returns false, which also stops submitReset.
     */
    private boolean updateSubmitState() {
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            submitButton.setEnabled(false);
            return false;
        }
        String code = codeEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            submitButton.setEnabled(false);
            return false;
        }
        submitButton.setEnabled(true);
        return true;
    }

    private void submitReset(){
        if(updateSubmitState()){
            // Submit is disabled while the request is in flight so repeated taps cannot send
            // duplicate checks. Both callbacks turn it back on.
            submitButton.setEnabled(false);
            String mData = phoneEdit.getText().toString();
            String mCode = codeEdit.getText().toString();
            AccountApi accountApi = new AccountApi();
            accountApi.verifyResetPassword(this, mData, mCode, new AccountApi.VerifyResetPasswordListener(){
                @Override
                public void onError(int code, String msg) {
                    submitButton.setEnabled(true);
                    // The toast shows the error code and message joined by a comma, for example
                    // "code,message".
                    Toast.makeText(ResetPasswordActivity.this,code+","+msg,Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onSuccess() {
                    submitButton.setEnabled(true);
                    Toast.makeText(ResetPasswordActivity.this,"验证成功",Toast.LENGTH_SHORT).show();
                    // The verified number goes to the password-setting screen. finish then removes
                    // this screen from the back stack.
                    SettingPasswordActivity.start(ResetPasswordActivity.this,mData);
                    finish();
                }
            });
        }
    }

    private void startCountDown(long time) {
        // Ticks come every 1000 ms and show whole remaining seconds. With 45500 ms left, the
        // button reads 45 seconds.
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText("重新获取(" + (millisUntilFinished / 1000) + ")");
            }
            @Override
            public void onFinish() {
                getCodeButton.setText("重新获取");
                getCodeButton.setEnabled(true);
            }
        };
        // The start time is kept so a saved and restored instance can tell how long ago the code
        // was requested.
        codeRequestTime = System.currentTimeMillis();
        getCodeButton.setEnabled(false);
        countDownTimer.start();
    }
    @Override
    public void afterTextChanged(Editable s) {
        // Every edit to either field re-checks whether submit should be enabled.
        updateSubmitState();
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    @Override
    public void onClick(View view) {
        // The request, back and submit buttons all share this handler, matched by view id.
        switch (view.getId()){
            case R.id.ResetPassword_requestCode:
                validateAndRequestCode();
                break;
            case R.id.ResetPassword_back:
                finish();
                break;
            case R.id.ResetPassword_submit:
                submitReset();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_reset_password);
        findViews();
        setListeners();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            codeRequestTime = savedInstanceState.getLong("getCodeTime");
            // A saved value of 0 means no code was requested, so nothing is restored.
            if (codeRequestTime != 0) {
                long time = System.currentTimeMillis() - codeRequestTime;
                // Example: a request made 100 s earlier gives 100000 ≥ 90000, so the button is
                // re-enabled. At 30 s, validateAndRequestCode runs instead, which sends a new
                // request and starts a fresh 90-second countdown.
                if (time >= 90000) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText("重新获取");
                } else {
                    validateAndRequestCode();
                }
            }
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The time is stored under "getCodeTime", the key that onRestoreInstanceState reads back.
        outState.putLong("getCodeTime", codeRequestTime);
        super.onSaveInstanceState(outState);
    }
}
