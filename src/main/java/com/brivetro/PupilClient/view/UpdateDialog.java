/*
 * Shows an app update prompt with the version, scrollable release notes, and buttons, then
 * switches in place to a progress view when download is tapped. showUpdateDialog binds every view,
 * so it must run before the size and progress setters, which write to those bound views. The
 * download runs elsewhere: the dialog passes the URL to the download listener, and the caller
 * feeds back progress, downloaded size and total size through the setters. Skip and close only
 * notify their listeners; neither dismisses the dialog.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;

public class UpdateDialog extends Dialog {

    private OnDownloadListener downloadListener;
    private TextView versionLabel;
    private LinearLayout buttonLayout, actionLayout;
    private TextView contentText, skipButton, laterButton, downloadButton;
    private RelativeLayout progressLayout;
    private ProgressBar progressBar;
    private TextView downloadedText;
    private OnCloseListener closeListener;
    private TextView totalSizeText;
    private LinearLayout cancelLayout;
    private TextView closeButton;
    private OnSkipListener skipListener;

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface OnDownloadListener {
        void onDownload(String downloadUrl);
    }

    public interface OnSkipListener {
        void onSkip();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Appends "M" to a whole number, so 12 shows "12M". The caller does any unit conversion.
     */
    public void setDownloadedSize(int size) {
        downloadedText.setText(size + "M");
    }

    /**
     * Passes the value directly to the bar, so it must fit the bar's configured range.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setTotalSize(int totalSize) {
        totalSizeText.setText(totalSize + "M");
    }

    public void setOnSkipListener(OnSkipListener listener) {
        skipListener = listener;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * The dialog argument should be this instance, because the setters write to fields bound from
     * it.
     */
    public UpdateDialog showUpdateDialog(final boolean forceUpdate, final String downloadUrl, String versionName, String content, UpdateDialog dialog) {
        dialog.setContentView(R.layout.dialog_update_layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // 绑定控件与数据
        versionLabel = dialog.findViewById(R.id.version_tv);
        // The version gets a "V" prefix, so "2.1" becomes "V2.1".
        versionLabel.setText("V" + versionName);

        buttonLayout = dialog.findViewById(R.id.btn_ll);
        actionLayout = dialog.findViewById(R.id.skip_ll);

        contentText = dialog.findViewById(R.id.update_content_tv);
        // A null or empty content falls back to a placeholder so the notes area is never blank.
        if (TextUtils.isEmpty(content)) {
            content = "暂无内容";
        }
        contentText.setText(content);
        // The scrolling movement method lets long notes scroll inside the TextView without a
        // ScrollView.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());

        laterButton = dialog.findViewById(R.id.update_cancel_btn);

        skipButton = dialog.findViewById(R.id.skip_btn);
        // A forced update hides skip, leaving no way to decline from this dialog.
        if (forceUpdate) {
            skipButton.setVisibility(View.GONE);
        } else {
            skipButton.setVisibility(View.VISIBLE);
        }

        downloadButton = dialog.findViewById(R.id.contiune_btn);
        progressLayout = dialog.findViewById(R.id.wait_rl);
        progressBar = dialog.findViewById(R.id.progress_pb);
        downloadedText = dialog.findViewById(R.id.download_tv);
        totalSizeText = dialog.findViewById(R.id.total_tv);

        cancelLayout = dialog.findViewById(R.id.progress_ll);
        closeButton = dialog.findViewById(R.id.close_tv);

        dialog.show();


        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 下载按钮点击，切换到下载进度状态
                buttonLayout.setVisibility(View.INVISIBLE);
                // INVISIBLE keeps the hidden rows' space, so the dialog does not change size when
                // the progress view appears.
                actionLayout.setVisibility(View.INVISIBLE);
                laterButton.setVisibility(View.INVISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                if (downloadListener != null) {
                    downloadListener.onDownload(downloadUrl);
                }
                // The cancel area appears only after the download listener has been called.
                cancelLayout.setVisibility(View.VISIBLE);
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip only notifies the listener, so the caller decides whether to dismiss.
                if (skipListener != null) {
                    skipListener.onSkip();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

        return dialog;
    }
}
