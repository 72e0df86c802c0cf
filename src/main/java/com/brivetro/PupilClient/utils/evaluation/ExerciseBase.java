/*
 * Shared helpers for the scoring controllers: recording length from a sentence's length, clamping
 * of server scores, and the cancellable "scoring" wait dialog. It also gives the default failure
 * route. ScoreListener's onErrorMark lands here and goes on to onFailure, which subclasses
 * override; onDialogCancel is the hook for cancelling the dialog.
 */
package com.brivetro.PupilClient.utils.evaluation;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 评测类的公共部分：判分等待框、录音时长、分数换算，以及判分失败的默认处理。
 */
abstract class ExerciseBase {

    /**
     * 按句子时长计算录音时长：短句给更多余量，另加 2 秒反应时间。
     * 例如 800 ms 得 4000，1500 ms 得 5000，2500 ms 得 5750，4000 ms 得 8000。
     */
    protected long computeDurationMs(int sentenceMs) {
        double duration;
        // The bands meet unevenly: 3000 ms gives 6500, but 3001 ms gives 7001.
        if (sentenceMs <= 1000) {
            duration = 2000;
        } else if (sentenceMs <= 2000) {
            duration = sentenceMs * 2;
        } else if (sentenceMs <= 3000) {
            duration = sentenceMs * 1.5;
        } else {
            duration = sentenceMs + 2000;
        }
        return (long) (duration + 2000);
    }

    /**
     * 服务器分数换算为 0 到 100 的整数分。
     */
    protected float toScore(float score) {
        // Rounds, then clamps. For example, 59.5 becomes 60, -3 becomes 0, and 120.4 becomes 100.
        // The result is always a whole number, even though it is returned as a float.
        return Math.max(0, Math.min(100, Math.round(score)));
    }

    /**
     * 判分等待框（雪花），取消时交给 onDialogCancel。
     */
    protected Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.addView(new ProgressBar(context));
        TextView message = new TextView(context);
        message.setText("正在判分");
        content.addView(message);
        dialog.setContentView(content);
        // The back key cancels the dialog and so reaches onDialogCancel; touching outside does not
        // close it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                onDialogCancel(dialogInterface);
            }
        });
        return dialog;
    }

    protected void onDialogCancel(DialogInterface dialog) {
        dialog.dismiss();
    }

    /**
     * 判分失败（Mp3Uploader.ScoreListener），默认按失败处理。
     */
    public void onErrorMark(String errorMsg) {
        // Routes score failures into onFailure, which does nothing here, so a subclass that does
        // not override it ignores failures.
        onFailure(errorMsg);
    }

    public void onFailure(String errorId) {
    }
}
