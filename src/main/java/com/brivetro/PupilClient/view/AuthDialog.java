/*
 * Shows one of two modal prompts that cannot be cancelled with the back key or by touching
 * outside. The authorization prompt takes its text and link from the application's auth bean. Its
 * confirm button dismisses the dialog and passes the link, a title and the app icon to the
 * WeChatShare helper built in the constructor. The retry prompt optionally replaces its message
 * and reports confirmation through the listener. Each show method sets its own layout, wires the
 * buttons through SafeClickListener and then shows the dialog.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.AppAuthBean;
import com.brivetro.PupilClient.utils.SafeClickListener;
import com.brivetro.PupilClient.utils.share.WeChatShare;

public class AuthDialog extends Dialog {
    private Context context;
    private WeChatShare shareHelper;
    private MyApplication app;
    public interface AuthConfirmListener {
        void onConfirm();
    }
    private AuthConfirmListener listener;

    public void setListener(AuthConfirmListener listener) {
        this.listener = listener;
    }

    public void showAuthPrompt() {
        setContentView(R.layout.auth_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        TextView msgText = (TextView) findViewById(R.id.auth_msg);
        TextView cancelBtn = (TextView) findViewById(R.id.dialog_auth_cancel);
        TextView confirmBtn = (TextView) findViewById(R.id.dialog_auth_confirm);
        // The bean is read once when the prompt is built, so the share handler uses the URL as it
        // was at that moment; a null bean would make the next line throw.
        final AppAuthBean authBean = app.getAuthBean();
        msgText.setText(authBean.getMsg());
        cancelBtn.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                dismiss();
            }
            // Left empty, so taps that SafeClickListener routes here do nothing.
            @Override
            protected void onFastClick() {
            }
        });
        confirmBtn.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                dismiss();
                // The icon is decoded again on every confirmed tap and sent as the share
                // thumbnail, with an empty description.
                Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
                shareHelper.shareWebpageWithFallback(authBean.getUrl(), "使用授权", "", mBitmap);
            }
            @Override
            protected void onFastClick() {
            }
        });
        show();
    }

    public void showRetryPrompt(String message) {
        setContentView(R.layout.auth_dialog_retry);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        TextView msgText = (TextView) findViewById(R.id.auth_msg_retry);
        TextView confirmBtn = (TextView) findViewById(R.id.dialog_auth_confirm1);
        // An empty message keeps the layout's text.
        if (!TextUtils.isEmpty(message)) {
            msgText.setText(message);
        }
        show();
        confirmBtn.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                dismiss();
                // The listener is optional; without one, confirming only closes the dialog.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
            @Override
            protected void onFastClick() {
            }
        });
    }

    /**
     * The int is the theme resource passed to Dialog; the context is kept for decoding resources
     * and for building the share helper.
     */
    public AuthDialog(Context context1, int i) {
        super(context1, i);
        context = context1;
        shareHelper = new WeChatShare(context1);
        app = MyApplication.getInstance();
    }

    /**
     * Uses the R.style.dialog theme.
     */
    public AuthDialog(Context context1) {
        this(context1, R.style.dialog);
    }
}
