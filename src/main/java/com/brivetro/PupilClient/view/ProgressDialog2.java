/*
 * Modal progress dialog with a bar and a fixed message chosen by mode. Constructing it inflates
 * the layout and shows it at once, and callers then feed it max and progress values.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivetro.PupilClient.R;

public class ProgressDialog2 extends Dialog {

    private Context context;
    private View contentView;
    private ProgressBar progressBar;
    private TextView messageView;
    private int mode;

    public ProgressDialog2(Context context, int mode) {
        super(context, R.style.Dialog);
        this.context = context;
        this.mode = mode;

        initView();

        // Runs after initView because messageView is only assigned there.
        updateMessage();
    }

    /**
     * Only modes 0 and 1 set text, a video-compression and a video-upload warning; any other mode
     * leaves the layout's own text.
     */
    private void updateMessage() {
        if (mode == 0) {
            messageView.setText("视频压缩中，请勿退出页面！");
        } else if (mode == 1) {
            messageView.setText("视频上传中，请勿退出页面！");
        }
    }

    private void initView() {
        contentView = View.inflate(context, R.layout.progressdialog2, null);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressbar);
        messageView = (TextView) contentView.findViewById(R.id.message);
        setContentView(contentView);
        // Neither back nor outside touches cancel it, so the caller must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        show();
    }

    public void setProgressMax(int max) {
        progressBar.setMax(max);
    }

    public void setProgress(int value) {
        progressBar.setProgress(value);
    }

}
