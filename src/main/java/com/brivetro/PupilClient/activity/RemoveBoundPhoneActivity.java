/*
 * This screen unbinds a phone number from the account. The user enters the number (prefilled from
 * the "mobile" extra), requests a verification code, then submits the number and code. Code
 * requests start a 90-second countdown that keeps the request button disabled. The start time is
 * saved with the instance state, and on restore it decides whether that wait has passed. The
 * submit button is enabled only while both fields are non-empty; updateSubmitState keeps this true
 * on every text change. onCreate calls findViews first, because fillMobile and setListeners use
 * the views it finds.
 */
package com.brivetro.PupilClient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.AccountApi;
import com.brivetro.PupilClient.utils.InputValidator;

public class RemoveBoundPhoneActivity extends ActivityManager implements View.OnClickListener, TextWatcher {
    private EditText phoneEdit,codeEdit;
    private Button getCodeButton,submitButton;
    private ImageView closeButton;
    private CountDownTimer countDownTimer;
    /**
     * Zero means no code has been requested in this instance. startCountDown sets the value, and
     * instance state saves and restores it.
     */
    private long codeRequestTime;
    private void submitUnbind(){
        // Both fields are checked again before sending. The button is then disabled so repeated
        // taps cannot send duplicate requests until a callback turns it back on.
        if(updateSubmitState()){
            submitButton.setEnabled(false);
            String mData = phoneEdit.getText().toString();
            String mCode = codeEdit.getText().toString();
            AccountApi accountApi = new AccountApi();
            accountApi.removeBoundMobile(this, mData, mCode, new AccountApi.RemoveBoundMobileListener() {
                @Override
                public void onError(int cod, String msg) {
                    // The button is turned back on after a failure so the user can retry.
                    submitButton.setEnabled(true);
                    Toast.makeText(RemoveBoundPhoneActivity.this,msg,Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess() {
                    submitButton.setEnabled(true);
                    Toast.makeText(RemoveBoundPhoneActivity.this,"解除绑定成功",Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
    }
    public static void launch(Context context, String mobile) {
        Intent intent = new Intent(context, RemoveBoundPhoneActivity.class);
        intent.putExtra("mobile", mobile);
        context.startActivity(intent);
    }

    private void requestCode() {
        String mData = phoneEdit.getText().toString();
        AccountApi accountApi = new AccountApi();
        accountApi.requestUnboundCode(this, mData, new AccountApi.UnboundCodeListener() {
            @Override
            public void onError(int cod, String msg) {
                // A failed request cancels the countdown and re-enables the button at once, so the
                // user can retry without waiting the full 90 seconds.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                getCodeButton.setText("重新获取");
                getCodeButton.setEnabled(true);
                Toast.makeText(RemoveBoundPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess() {
                Toast.makeText(RemoveBoundPhoneActivity.this, "获取成功", Toast.LENGTH_SHORT).show();
                codeEdit.requestFocus();
            }
        });
    }
    private void validateAndRequestCode(){
        String phone = phoneEdit.getText().toString();
        if(!TextUtils.isEmpty(phone)){
            // For a valid number, the request is sent and the countdown starts immediately,
            // without waiting for the server to reply.
            if(InputValidator.isValidPhone(phone)){
                requestCode();
                startCountDown(90000);
            }else{
                Toast.makeText(RemoveBoundPhoneActivity.this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(RemoveBoundPhoneActivity.this,"请输入手机号",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * fillMobile runs before setListeners, so setting the text here does not yet trigger
     * updateSubmitState.
     */
    private void fillMobile() {
        String mobile = getIntent().getStringExtra("mobile");
        if (!TextUtils.isEmpty(mobile)) {
            phoneEdit.setText(mobile);
            // This puts the cursor at the end of the number; for an 11-digit number the selection
            // is 11.
            phoneEdit.setSelection(mobile.length());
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
        closeButton = (ImageView)findViewById(R.id.BindPhone_back);
        getCodeButton = (Button)findViewById(R.id.BindPhone_requestCode);
        submitButton = (Button)findViewById(R.id.BindPhone_submit);
        phoneEdit = (EditText) findViewById(R.id.BindPhone_phoneEditor);
        codeEdit = (EditText) findViewById(R.id.BindPhone_codeEditor);
    }
    /**
     * This method both checks the fields and updates the button. For example, phone "138..." with
     * an empty code disables submit and returns false.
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
    private void startCountDown(long time) {
        // Ticks come every 1000 ms, and the shown seconds use integer division. A tick at 59999 ms
        // remaining shows 59.
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText((millisUntilFinished / 1000)+"秒");
            }
            @Override
            public void onFinish() {
                getCodeButton.setText("重新获取");
                getCodeButton.setEnabled(true);
            }
        };
        // This start time is what onSaveInstanceState stores and what onRestoreInstanceState
        // measures against.
        codeRequestTime = System.currentTimeMillis();
        getCodeButton.setEnabled(false);
        countDownTimer.start();
    }
    @Override
    public void afterTextChanged(Editable s) {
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
        switch (view.getId()){
            case R.id.BindPhone_requestCode:
                validateAndRequestCode();
                break;
            case R.id.BindPhone_back:
                finish();
                break;
            case R.id.BindPhone_submit:
                submitUnbind();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_remove_bound_phone);
        findViews();
        fillMobile();
        setListeners();
    }

    /**
     * Example: if the code was requested 30 s before the restore, 30000 < 90000, so
     * validateAndRequestCode runs again. That sends a new request and starts a fresh 90-second
     * countdown. At 100 s the button is simply re-enabled. A saved value of 0 changes nothing.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            codeRequestTime = savedInstanceState.getLong("getCodeTime");
            if (codeRequestTime != 0) {
                long time = System.currentTimeMillis() - codeRequestTime;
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
    protected void onSaveInstanceState(Bundle outState) {
        // The time is written under "getCodeTime", the same key that onRestoreInstanceState reads.
        outState.putLong("getCodeTime", codeRequestTime);
        super.onSaveInstanceState(outState);
    }
}
