/*
 * Shows a non-cancelable dialog that explains a failed login attempt and offers SMS login or
 * password recovery. showError sets the layout, looks up the views, fills in the message, binds
 * the four click handlers and then shows the dialog. The two option links report code 1 or 2 to
 * the OptionListener without closing the dialog; only the close icon and the confirm text dismiss
 * it.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.SafeClickListener;

public class LoginFailDialog extends Dialog {
    private ImageView closeIcon;
    private TextView messageText;
    private TextView smsLoginText;
    private TextView findPasswordText;
    private TextView confirmText;
    private OptionListener listener;

    public interface OptionListener {
        /**
         * The SMS-login view sends 1 and the find-password view sends 2; no other values are sent.
         */
        void onOptionSelected(int option); // 1=短信登录 2=找回密码
    }

    public LoginFailDialog(Context context) {
        this(context, R.style.MyDialogStyle2);
    }

    public LoginFailDialog(Context context, int style) {
        super(context, style);
    }

    public void setOptionListener(OptionListener listener) {
        this.listener = listener;
    }

    /**
     * 显示错误信息并展示弹窗
     */
    public void showError(String msg) {
        // The content view is set again on every call, so the views are looked up and the handlers
        // bound again each time.
        this.setContentView(R.layout.set_who_note2);

        // With both turned off, back presses and touches outside are ignored, so the close icon
        // and confirm text are the only ways to dismiss.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        // 初始化控件
        closeIcon = this.findViewById(R.id.set_who_note_colse);
        messageText = this.findViewById(R.id.set_who_note_topartical);
        smsLoginText = this.findViewById(R.id.t_dl);
        findPasswordText = this.findViewById(R.id.t_ad);
        confirmText = this.findViewById(R.id.t_ch);
        // 拼接错误信息
        String fullText = "发现您尝试登录（"+msg+"）失败，建议您使用手机验证码登录，或者尝试找回密码";
        // No spans are added, so the text appears as plain text.
        SpannableString spannable = new SpannableString(fullText);
        messageText.setText(spannable);

        // 点击事件处理
        closeIcon.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                dismiss();
            }

            @Override
            protected void onFastClick() {
            }
        });

        // Option clicks only notify the listener and leave the dialog open, so the listener must
        // dismiss it if needed; the onFastClick bodies are empty, so clicks that SafeClickListener
        // routes there do nothing.
        findPasswordText.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                if (listener != null) listener.onOptionSelected(2);
            }

            @Override
            protected void onFastClick() {
            }
        });

        smsLoginText.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                if (listener != null) listener.onOptionSelected(1);
            }

            @Override
            protected void onFastClick() {
            }
        });
        confirmText.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                dismiss();
            }

            @Override
            protected void onFastClick() {
            }
        });

        // Shown only after every handler is bound, so no click can arrive before its listener is
        // set.
        this.show();

    }

}
