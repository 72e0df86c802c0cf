/*
 * Dialog that shows a spinner above a fixed loading message, with its content built in code.
 * Nothing appears until showDialog runs, which lays out the content, makes the dialog cancellable
 * by back or an outside tap, and shows it.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框：转圈加 "加载中..."，返回键或点外面可关闭。
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 内容设在传入的 dialog 上，传这个实例本身。
     */
    public void showDialog(LoadingDialog dialog) {
        Context context = dialog.getContext();
        // 20 dp turned into pixels with the screen density, e.g. 40 px at density 2. The same
        // value is used for all four sides.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        TextView message = new TextView(context);
        message.setText("加载中...");
        content.addView(message);
        dialog.setContentView(content);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
