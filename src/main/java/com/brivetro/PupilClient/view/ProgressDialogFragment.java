/*
 * A DialogFragment showing a progress layout. Whether it can be cancelled is governed by its own
 * cancelable flag. setCancelable only stores the flag; onStart applies it to the Dialog and
 * installs a key listener so that Back cancels only when allowed. Cancelling reaches
 * OnProgressCancelListener through onCancel. show and dismiss both allow state loss, so they do
 * not throw after the host has saved its state. showResult switches from the spinner to a finished
 * message once the views exist.
 */
package com.brivetro.PupilClient.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivetro.PupilClient.R;

/**
 * @Description: 通用进度对话框
 */
public class ProgressDialogFragment extends DialogFragment {

    /**
     * 判断 Dialog 是否可以取消
     */
    private boolean cancelable;

    /**
     * 取消对话框时的回调 监听器
     */
    private OnProgressCancelListener cancelListener;

    /**
     * These views are assigned in onCreateView and are null before it runs, which showResult
     * checks.
     */
    private View loadingView;

    private ProgressBar progressBar;

    private TextView statusText;

    /**
     * 关闭对话框，允许状态丢失
     */
    @Override
    public void dismiss() {
        super.dismissAllowingStateLoss();
    }

    /**
     * 设置 取消对话框时的 回调监听器
     */
    public void setCancelListener(OnProgressCancelListener listener) {
        cancelListener = listener;
    }

    public void showResult() {
        if (loadingView != null) {
            // Acts only while loadingView is INVISIBLE; calling it again once visible leaves the
            // views unchanged.
            if (loadingView.getVisibility() == View.INVISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the bar's space, so the status text does not move.
                progressBar.setVisibility(View.INVISIBLE);
                statusText.setText("判分完成");
            }
        }
    }

    /**
     * 取消对话框时 通知回调监听器
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    /**
     * 创建对话框 方法
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_hnjd,container);
        loadingView = view.findViewById(R.id.loadingView);
        progressBar = view.findViewById(R.id.progressBar);
        statusText = view.findViewById(R.id.statusText);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed either way, returning true, so a non-cancelable dialog simply
                // ignores it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (cancelable) {
                        getDialog().cancel();
                    }

                    return true;
                }

                // Other keys return false and get default handling.
                return false;
            }
        });
        // Reapplied on every onStart, so a flag changed while the dialog is hidden takes effect
        // the next time it starts.
        getDialog().setCancelable(cancelable);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // Does not call super, so only this field holds the setting until onStart copies it to the
        // Dialog.
        this.cancelable = cancelable;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, "TAG");
        // commitAllowingStateLoss lets the dialog be added even after onSaveInstanceState, without
        // IllegalStateException.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 取消对话框时的 回调监听器接口
     */
    public interface OnProgressCancelListener {
        public void onCancel(DialogInterface dialog);
    }
}
