/*
 * Turns the "result" argument stored by newInstance into one of two messages, shown in an inflated
 * layout. The OK button calls dismiss, and the onDismiss override then notifies the registered
 * listener. onDismiss runs on every dismissal, including back press, so the listener fires for
 * those as well.
 */
package com.brivetro.PupilClient.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brivetro.PupilClient.R;

/**
 * 注销账号结果弹框："success" 或 "failure"。关闭时通知 DismissListener。
 */
public class AccountCancelDialog extends DialogFragment {
    private static final String KEY_RESULT = "result";
    /**
     * Not kept in the arguments Bundle, so after the fragment is recreated this is null and
     * nothing is notified unless it is set again.
     */
    private DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }

    public static AccountCancelDialog newInstance(String result) {
        AccountCancelDialog dialog = new AccountCancelDialog();
        Bundle args = new Bundle();
        args.putString(KEY_RESULT, result);
        dialog.setArguments(args);
        return dialog;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_account_cancel, container, false);
        TextView resultText = view.findViewById(R.id.account_cancel_result);
        // Comparing from the literal means a missing or null result counts as failure instead of
        // throwing; getArguments() itself must be non-null, which newInstance ensures.
        boolean success = "success".equals(getArguments().getString(KEY_RESULT));
        resultText.setText(success ? "账号已注销" : "注销失败，请稍后重试");
        view.findViewById(R.id.account_cancel_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener runs only after super has done its dismiss handling, and the null check
        // lets the dialog be used with no listener at all.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
