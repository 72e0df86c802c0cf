/*
 * Shows a dialog with an account and password, plus buttons to close it, capture its layout, and
 * copy both values as one text. showAccountInfo does all view lookup and click wiring and then
 * shows the dialog. The click handlers read the listener field only when tapped, so setListener
 * works before or after showing. Capture and copy are handed to AccountActionListener; the dialog
 * itself only dismisses on close.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.utils.SafeClickListener;
import com.brivetro.PupilClient.utils.share.WeChatShare;

public class AccountInfoDialog extends Dialog {
    private TextView accountText;
    private TextView passwordText;
    private TextView captureButton;
    private TextView copyButton;
    private ImageView closeButton;
    private RelativeLayout contentLayout;

    private Context context;
    private AccountActionListener listener;

    public AccountInfoDialog(Context context) {
        // Uses the AppCompat light dialog theme when no theme is given.
        this(context, R.style.Theme_AppCompat_Light_Dialog);
    }

    public AccountInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Kept so that showAccountInfo can build a WeChatShare for the install check.
        this.context = context;
    }

    public void setListener(AccountActionListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the content and finds the views again on every call. Back and outside taps are
     * disabled, so the close button is the user's way out.
     */
    public void showAccountInfo(final String account, final String password) {
        setContentView(R.layout.dialog_account);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        contentLayout = (RelativeLayout) findViewById(R.id.dialog_account_layout);
        closeButton = (ImageView) findViewById(R.id.close);
        accountText = (TextView) findViewById(R.id.account_text);
        passwordText = (TextView) findViewById(R.id.password_text);
        captureButton = (TextView) findViewById(R.id.account_capture);
        copyButton = (TextView) findViewById(R.id.account_copy);
        // 特定设备或没有安装微信时隐藏分享按钮
        if (MyApplication.getInstance().isArchimedesDevice() || !(new WeChatShare(context).isWeChatInstalled())) {
            copyButton.setVisibility(View.GONE);
        }
        accountText.setText(account);
        passwordText.setText(password);
        // 关闭按钮事件
        closeButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                dismiss();
            }

            @Override
            protected void onFastClick() {
            }
        });
        // 截屏按钮事件
        captureButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                if (listener != null) {
                    // Passes contentLayout, the dialog's root layout, so the capture holds both
                    // the account and password text.
                    listener.onCapture(contentLayout);
                }
            }

            @Override
            protected void onFastClick() {
            }
        });
        // 复制按钮事件
        copyButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                if (listener != null) {
                    // For example, account "a1" and password "p1" produce "账号：a1，密码：p1".
                    listener.onCopy("账号：" + account + "，密码：" + password);
                }
            }

            @Override
            protected void onFastClick() {
            }
        });
        show();
    }

    /**
     * The host supplies the actual copy or share and the capture; the dialog only passes the text
     * or the view.
     */
    public interface AccountActionListener {
        void onCopy(String shareText);
        void onCapture(View captureView);
    }
}
