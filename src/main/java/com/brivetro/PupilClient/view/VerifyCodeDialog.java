/*
 * Dialog that sends a verification code to a phone number and then checks the code the user types.
 * showForPhone sets the layout, finds the views, shows the masked number and binds the listeners.
 * The send button requests a code through AccountApi and starts a 60-second countdown that keeps
 * the button disabled. The confirm button is enabled only while the input is non-empty, and it
 * reports the server's verdict to the listener. The countdown timer is shared state: a failed
 * request and a dismissal both cancel it.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.AccountApi;

public class VerifyCodeDialog extends Dialog {

    public interface VerifyCodeListener {
        public void onSuccess();
        public void onError(String msg);
    }

    private Context context;
    private TextView cancelButton;
    private EditText maskedPhone;
    private TextView sendButton;
    private EditText codeInput;
    private TextView confirmButton;
    private VerifyCodeListener listener;
    private String phone;
    /**
     * The current countdown; each startCountdown replaces it.
     */
    private CountDownTimer timer;
    /**
     * Time in milliseconds when the last countdown started; onRestoreInstanceState reads it from
     * the bundle key getCodeTime.
     */
    private long lastSendTime;

    public VerifyCodeDialog(Context context1, int i) {
        super(context1, i);
        context=context1;
    }

    /**
     * The request is asynchronous. On error it stops the countdown, shows the retry label,
     * re-enables sending and toasts the server's message; on success it only toasts, and the
     * countdown runs on.
     */
    private void requestCode(String phoneNum) {


        AccountApi accountApi = new AccountApi();
        accountApi.requestModifyUserInfoCode(context, phoneNum, new AccountApi.ModifyUserInfoCodeListener() {
            @Override
            public void onError(int i, String str) {
                if (timer != null) {
                    timer.cancel();
                }
                sendButton.setText("重新获取");
                sendButton.setEnabled(true);
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                Toast.makeText(context, "获取验证码成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendCode() {
        // The request goes out and the countdown starts at once, without waiting for the reply; an
        // error callback then reverses the countdown.
        VerifyCodeDialog.this.requestCode(phone);
        // 60000 ms with 1000 ms ticks gives about sixty label updates before onFinish.
        startCountdown(60000);
    }

    /**
     * Used both by the text watcher and by the confirm click, so the button state and the returned
     * check always agree.
     */
    private boolean refreshConfirmState() {
        if (TextUtils.isEmpty(this.codeInput.getText().toString())) {
            this.confirmButton.setEnabled(false);
            return false;
        }
        this.confirmButton.setEnabled(true);
        return true;
    }

    private void bindListeners(final VerifyCodeDialog verifyCodeDialog) {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyCodeDialog.dismiss();
            }
        });
        // Cancelling here stops later ticks and onFinish from changing the button of a dismissed
        // dialog.
        verifyCodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (timer != null) {
                    timer.cancel();
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCode();
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshConfirmState();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks again so that an empty input never reaches the server.
                if (refreshConfirmState()) {
                    String obj = codeInput.getText().toString();
                    AccountApi accountApi = new AccountApi();
                    // Both callbacks call listener without a null check, so setListener must be
                    // called before the user can confirm.
                    accountApi.verifyModifyUserInfo(context, phone, obj,  new AccountApi.VerifyModifyUserInfoListener() {
                        @Override
                        public void onError(int i, String str) {
                            confirmButton.setEnabled(true);
                            listener.onError(str);
                            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess() {
                            confirmButton.setEnabled(true);
                            Toast.makeText(context, "手机验证成功", Toast.LENGTH_SHORT).show();
                            listener.onSuccess();
                        }
                    });
                }
            }
        });
    }

    private void startCountdown(long j) {
        timer = new CountDownTimer(j, 1000) {
            @Override
            public void onTick(long j) {
                // Integer division truncates the time left, so 59500 ms remaining shows 59.
                sendButton.setText("发送验证码(" + (j / 1000) + ")s");
            }

            @Override
            public void onFinish() {
                sendButton.setText("重新获取");
                sendButton.setEnabled(true);
            }
        };
        lastSendTime = System.currentTimeMillis();
        // Disabled until onFinish or a request error, so a second countdown cannot start while one
        // runs.
        sendButton.setEnabled(false);
        timer.start();
    }

    public void setListener(VerifyCodeListener verifyCodeListener) {
        listener = verifyCodeListener;
    }

    /**
     * The layout is set on the argument but the views are looked up on this instance, so the
     * argument must be this same dialog for the fields to be found.
     */
    public VerifyCodeDialog showForPhone(VerifyCodeDialog verifyCodeDialog, String str) {
        verifyCodeDialog.setContentView(R.layout.dialog_code);
        verifyCodeDialog.setCanceledOnTouchOutside(false);
        verifyCodeDialog.setCancelable(false);
        cancelButton = (TextView) findViewById(R.id.code_dialog_dismiss);
        maskedPhone = (EditText) findViewById(R.id.tv_mask_phone);
        sendButton = (TextView) findViewById(R.id.tv_send_code);
        codeInput = (EditText) findViewById(R.id.input_code);
        confirmButton = (TextView) findViewById(R.id.btn_code_confirm);
        phone = str;
        // Show only the first three and last three digits of the phone number
        String substring = str.substring(0, 3);
        // Needs at least 11 characters or substring throws; 12345678901 is shown as 123****901.
        String lastDigits = str.substring(8, 11);
        this.maskedPhone.setText(substring + "****" + lastDigits);
        this.maskedPhone.setEnabled(false);
        this.sendButton.setEnabled(true);
        // The dialog is shown before the listeners are bound, and both happen in this one call.
        verifyCodeDialog.show();
        bindListeners(verifyCodeDialog);
        return verifyCodeDialog;
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // A saved time of zero means no code was sent, so nothing changes. Needs showForPhone to
        // have run, since it sets sendButton and phone.
        if (bundle != null) {
            lastSendTime = bundle.getLong("getCodeTime");
            if (lastSendTime != 0) {
                // If 90 s or more have passed, sending is simply re-enabled. Otherwise, for
                // example 30 s after the last send, a new request goes out and the full 60 s
                // countdown restarts.
                if (System.currentTimeMillis() - lastSendTime >= 90000) {
                    this.sendButton.setEnabled(true);
                    this.sendButton.setText("重新获取");
                    return;
                }
                sendCode();
            }
        }
    }
}
