/*
 * Shows one-button notices built on a single simple layout: competition state messages, video
 * upload tips, and free-form text. Each show method sets the content and non-cancellable flags on
 * its dialog argument, but looks up views and calls show() on this instance. The two agree only
 * when the argument is this instance. The message is chosen from an integer state. Only state 3 of
 * the competition notice starts the competition; every other button just dismisses, sometimes
 * notifying a listener.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.CompetitionAdapter.StartListener;
import com.brivetro.PupilClient.entity.CompetitionInfoBean;

public class CompetitionHintDialog extends Dialog {

    /**
     * These public view references are reassigned on every show call, so they point to the last
     * layout set.
     */
    public TextView messageText;
    public RelativeLayout buttonLayout;
    public TextView confirmText;

    public CompetitionHintDialog(Context context) {
        super(context);
    }

    public interface OnConfirmListener {

        void onConfirm();
    }

    /**
     * Handles states 1 to 4. Any other state keeps the layout's own text and sets no click handler
     * on the button.
     */
    public CompetitionHintDialog showCompetitionStatus(CompetitionHintDialog dialog, int state, CompetitionInfoBean competitionInfoBean, StartListener startListener) {
        dialog.setContentView(R.layout.dialog_simple_layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        messageText = findViewById(R.id.message_tv);
        buttonLayout = findViewById(R.id.btn_rl);
        confirmText = findViewById(R.id.sure_tv);

        if (state == 1) {
            messageText.setText("请先点击“开始竞赛”完成朗读题答题，并查看口头作文要求");
            confirmText.setText("我知道了");
            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else if (state == 2) {
            messageText.setText("已经超过竞赛规定的答题时间（3小时内），无法上传视频！");
            confirmText.setText("我知道了");
            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else if (state == 3) {
            // The long message is passed through highlightHours so the time limit appears in blue.
            messageText.setText(highlightHours("进入本次竞赛，您需要先完成朗读题答题并按照要求录制口头作文的视频。在完成视频录制后，需要再次进入竞赛中心点击“上传视频”按钮进行上传您需要在接下来的3个小时内完成视频上传。"));
            confirmText.setText("开始竞赛");
            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the competition before dismissing, so the listener is called while
                    // the dialog is still showing.
                    startCompetition(competitionInfoBean, startListener);
                    dismiss();
                }
            });
        } else if (state == 4) {
            messageText.setText("由于您未提交练习，无法上传视频。");
            confirmText.setText("我知道了");
            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        show();
        return dialog;
    }

    /**
     * Colors the first occurrence of the five-character target. For example, a match starting at
     * 80 spans 80 to 85. The message must contain the target, because indexOf returns -1 otherwise
     * and setSpan would get a negative start.
     */
    private SpannableString highlightHours(String msg) {
        SpannableString spannableString = new SpannableString(msg);
        String target = "3个小时内";
        int start = msg.indexOf(target);
        int end = start + target.length();

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0FA2FF"));
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public void startCompetition(CompetitionInfoBean competitionInfoBean, StartListener startListener) {
        if (startListener != null) {
            // A null or empty sid is replaced by "0", and the numeric id is turned into a string
            // by concatenation. Nothing happens when startListener is null.
            String sid = competitionInfoBean.getBtnText().getSid();
            if (TextUtils.isEmpty(sid)) {
                sid = "0";
            }
            startListener.onStartCompetition(sid, competitionInfoBean.getId() + "", competitionInfoBean.getName());
        }
    }

    public CompetitionHintDialog showVideoUploadTip(CompetitionHintDialog dialog, int state, OnConfirmListener listener) {
        dialog.setContentView(R.layout.dialog_simple_layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        messageText = findViewById(R.id.message_tv);
        buttonLayout = findViewById(R.id.btn_rl);
        confirmText = findViewById(R.id.sure_tv);

        // In state 1 the listener is notified after dismissal. In state 2 the button only
        // dismisses and never calls the listener.
        if (state == 1) {
            messageText.setText("为保证您能正常上传视频，建议您使用移动数据网络完成视频上传，同时在上传过程中请不要退出软件或进行其他操作。");
            confirmText.setText("我知道了");
            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            });
        } else if (state == 2) {
            messageText.setText("您的视频过大，为保证您能完整上传视频，请适当降低清晰度、调整大小后重新上传，或使用电脑端访问外语通网进行上传.");
            confirmText.setText("我知道了");
            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        show();
        return dialog;
    }

    /**
     * Shows any text with a fixed button label. The optional listener runs after dismissal.
     */
    public CompetitionHintDialog showMessageDialog(CompetitionHintDialog dialog, String message, OnConfirmListener listener) {
        dialog.setContentView(R.layout.dialog_simple_layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        messageText = findViewById(R.id.message_tv);
        buttonLayout = findViewById(R.id.btn_rl);
        confirmText = findViewById(R.id.sure_tv);

        messageText.setText(message);
        confirmText.setText("我知道了");

        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        show();
        return dialog;
    }
}
