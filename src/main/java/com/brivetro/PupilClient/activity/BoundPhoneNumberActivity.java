/*
 * Links a phone number to the current account through an SMS verification code. The user enters a
 * number and requests a code, and a 90-second CountDownTimer then locks the request button.
 * Submitting sends the phone, the code and bindType through AccountApi.bindMobile. If the code
 * request fails with a message saying the number already has an account, a ConfirmPopup offers to
 * rebind; choosing that switches bindType from "1" to "0" and requests the code again. The time of
 * the last successful request is saved with the instance state so the lockout can be honoured
 * after the activity is recreated.
 */
package com.brivetro.PupilClient.activity;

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
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.AccountApi;
import com.brivetro.PupilClient.utils.InputValidator;
import com.brivetro.PupilClient.utils.KeyboardUtils;
import com.brivetro.PupilClient.view.ConfirmPopup;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.keyboard.ScreenUtils;

public class BoundPhoneNumberActivity extends ActivityManager implements View.OnClickListener, TextWatcher {
    private ImageView backButton;
    private Button getCodeButton;
    private Button submitButton;
    private EditText phoneEdit;
    private EditText codeEdit;

    /**
     * Kept in a field so the first button's callback can dismiss the dialog built in
     * showBindDialog.
     */
    private ConfirmPopup bindDialog;
    private CountDownTimer countDownTimer;
    /**
     * Wall-clock millis of the last successful code request; it stays 0 until a request succeeds,
     * and onRestoreInstanceState treats 0 as nothing to restore.
     */
    private long codeRequestTime;

    /**
     * Sent with both the code request and the bind call; it starts as "1", becomes "0" when the
     * user picks the second button in the rebind dialog, and goes back to "1" with the first
     * button.
     */
    private String bindType="1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_phone_number);
        bindViews();
        setListeners();
    }

    private void bindViews(){
        backButton = (ImageView) findViewById(R.id.bind_phone_back);
        getCodeButton = (Button) findViewById(R.id.get_code_button);
        submitButton = (Button) findViewById(R.id.bind_submit);
        phoneEdit = (EditText) findViewById(R.id.bind_phone_input);
        codeEdit = (EditText)findViewById(R.id.bind_code_input);
    }
    private void setListeners() {
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        codeEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
    }

    /**
     * Enables the submit button exactly when both fields are non-empty and returns the same
     * answer, so it serves as the live UI update from afterTextChanged and as the gate in
     * submitBind. Whitespace-only text counts as non-empty because TextUtils.isEmpty checks length
     * only.
     */
    private boolean checkInputs() {
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            submitButton.setEnabled(false);
            return false;
        } else if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            submitButton.setEnabled(false);
            return false;
        } else {
            submitButton.setEnabled(true);
            return true;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Fires for edits in either field, since the activity watches both.
        checkInputs();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_code_button:
                // Hides the soft keyboard before validation so a toast or dialog that follows is
                // not covered by it.
                KeyboardUtils.hideKeyboard(BoundPhoneNumberActivity.this);
                validatePhoneAndRequestCode();
                break;
            case R.id.bind_submit:
                submitBind();
                break;
            case R.id.bind_phone_back:
                finish();
                break;
        }
    }

    private void showBindDialog(String tip) {
        String message = tip + "，是否将手机号解绑原账号并绑定该账号。";
        // Takes everything after the first full-width colon in the server message as the account
        // text; with no colon, indexOf gives -1 and the whole tip is used.
        String account = tip.substring(tip.indexOf("：") + 1);
        SpannableString spannableString = new SpannableString(message);
        // Spans use a fixed offset of 10: characters [0,10) get the first colour, [10, 10 +
        // account length) the second, and the rest the first again, all at 16sp. For a tip of nine
        // characters plus "：" followed by "abc", the ranges are [0,10), [10,13) and [13, end).
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this, 16.0F)), 0, 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2AA7F8")), 10, account.length() + 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this, 16.0F)), 10, account.length() + 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 10 + account.length(), message.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this, 16.0F)), 10 + account.length(), message.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ConfirmPopup dialog = new ConfirmPopup(this);
        dialog.setMessage(spannableString);
        dialog.setFirstButtonText("取消");
        dialog.setSecondButtonText("绑定新账号");
        dialog.setFirstListener(new ActionCallback() {
            @Override
            public void onTrigger() {
                bindType = "1";
                bindDialog.dismiss();
            }
        });
        // Does not dismiss the dialog; it only changes bindType and reissues the code request
        // through validation.
        dialog.setSecondListener(new ActionCallback() {
            @Override
            public void onTrigger() {
                bindType = "0";
                validatePhoneAndRequestCode();
            }
        });
        dialog.build();
        bindDialog = dialog;
        bindDialog.show();
    }

    private void startCountDown(long time) {
        // Ticks every second across the given duration, and onTick receives the remaining millis.
        // With 90_000 ms and 2.5 s elapsed, the button reads 87秒 (87500 / 1000, integer division).
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long l) {
                getCodeButton.setText((l / 1000) + "秒");
            }

            @Override
            public void onFinish() {
                getCodeButton.setText("重新获取");
                getCodeButton.setEnabled(true);
            }
        };
        // Recorded only after a successful request, so the saved value marks when the current
        // lockout began.
        codeRequestTime = System.currentTimeMillis();
        getCodeButton.setEnabled(false);
        countDownTimer.start();
    }

    private void submitBind() {
        if (checkInputs()) {
            // Disabled while the request runs to block a second submission; both callbacks
            // re-enable it.
            submitButton.setEnabled(false);
            String phone = phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();
            new AccountApi().bindMobile(this, phone, code, bindType, new AccountApi.BoundMobileListener() {
                @Override
                public void onError(int code, String msg) {
                    submitButton.setEnabled(true);
                    Toast.makeText(BoundPhoneNumberActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess() {
                    submitButton.setEnabled(true);
                    Toast.makeText(BoundPhoneNumberActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
    }

    /**
     * Entry point for other screens; no extras are needed.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, BoundPhoneNumberActivity.class));
    }

    private void requestCode() {
        String phone = phoneEdit.getText().toString();
        new AccountApi().requestBoundCode(this, phone, bindType,"1", new AccountApi.BoundCodeListener() {
            @Override
            public void onError(int code, String msg) {
                // The timer may not exist yet if no request has succeeded in this instance.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Re-enables the button at once so the user can retry after a failure.
                getCodeButton.setText("重新获取");
                getCodeButton.setEnabled(true);
                // Only this server message leads to the rebind dialog; any other error text is
                // shown as a toast.
                if (msg.contains("该手机号已注册账号")) {
                    showBindDialog(msg);
                } else {
                    Toast.makeText(BoundPhoneNumberActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess() {
                // The same 90_000 ms threshold appears in onRestoreInstanceState; changing one
                // without the other makes a recreated screen disagree about when the lockout ends.
                startCountDown(90_000);
                Toast.makeText(BoundPhoneNumberActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shared by the request button, the rebind dialog and state restoration. It reads the phone
     * field at call time, so the field must already hold its text.
     */
    private void validatePhoneAndRequestCode() {
        String phone = phoneEdit.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            if (InputValidator.isValidPhone(phone)) {
                requestCode();
            } else {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Calling super first lets the view hierarchy restore the phone field's text before
        // validatePhoneAndRequestCode reads it.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            codeRequestTime = savedInstanceState.getLong("getCodeTime");
            if (codeRequestTime != 0) {
                // Example: saved at T and restored at T + 30000 gives 30000 < 90000, so a fresh
                // code request is made; at T + 95000 the button is just reset to allow a new
                // request.
                long duration = System.currentTimeMillis() - codeRequestTime;
                if (duration >= 90_000) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText("重新获取");
                } else {
                    validatePhoneAndRequestCode();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key must match the one read in onRestoreInstanceState.
        outState.putLong("getCodeTime", codeRequestTime);
        super.onSaveInstanceState(outState);
    }
}
