/*
 * Shows a result dialog after an upload that cannot be cancelled. The constructor inflates the
 * layout and shows the dialog immediately, then sets the background and message from the type (0
 * success, 1 failure, 2 video too large), and finally wires the confirm button.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;

public class UploadResultDialog extends Dialog {
    private Context context;
    private View rootView;
    private LinearLayout resultLayout;
    private TextView messageText;
    private TextView confirmButton;
    private int resultType;
    private ResultConfirmListener confirmListener;
    /**
     * initViews must run first, because applyResultStyle and setListeners both use the views it
     * binds.
     */
    public UploadResultDialog(Context context, int type) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        resultType = type;
        initViews();
        applyResultStyle();
        setListeners();
    }
    private void applyResultStyle() {
        // Any type other than 0, 1 or 2 leaves the layout's default background and text.
        if (resultType == 0) {
            resultLayout.setBackground(context.getResources().getDrawable(R.mipmap.bg_test_success));
            messageText.setText("恭喜您，上传成功！");
        } else if (resultType == 1) {
            resultLayout.setBackground(context.getResources().getDrawable(R.mipmap.bg_test_fail));
            messageText.setText("上传失败，请重新上传！");
        } else if (resultType == 2) {
            resultLayout.setBackground(context.getResources().getDrawable(R.mipmap.bg_test_fail));
            messageText.setText("视频太大，请重新录制或者自行压缩，然后重新上传！");
        }
    }
    private void initViews() {
        rootView = View.inflate(context, R.layout.dialog_upload_success_result, null);
        resultLayout = rootView.findViewById(R.id.ll_upload_success_result);
        messageText = rootView.findViewById(R.id.tv_tips);
        confirmButton = rootView.findViewById(R.id.tv_confirm);
        setContentView(rootView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        show();
    }
    private void setListeners() {
        // The listener is called only when one has been set, but the dialog is always dismissed
        // after a click.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                // 关闭弹窗
                dismiss();
            }
        });
    }
    // 定义确认接口
    public interface ResultConfirmListener {
        void onConfirm();
    }
}
