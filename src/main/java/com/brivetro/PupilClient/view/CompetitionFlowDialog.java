/*
 * One dialog instance shows one of several competition screens by inflating a layout and replacing
 * its content view: rules text, a selfie prompt, a five-second countdown, a score grid, and a
 * confirm/cancel message. Each show method first sets status to a screen code, and the action
 * listener receives that same code after the dialog is dismissed from a confirm tap. The dismiss
 * listener is installed only by showFaceVerify and showCountdown. It stays on the Dialog
 * afterwards, so later screens on the same instance also report their status when dismissed. Every
 * screen is non-cancellable, so the only ways out are the buttons wired in each method.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.ScoreListAdapter;
import com.brivetro.PupilClient.entity.CompetitionScoreBean;
import com.brivetro.PupilClient.utils.SafeClickListener;
import com.brivetro.PupilClient.view.keyboard.ScreenUtils;

import java.util.List;

/**
 * 竞赛相关弹窗：竞赛规则、自拍确认、倒计时、得分展示及提示
 */
public class CompetitionFlowDialog extends Dialog {
    /**
     * Drives the countdown screen's digits. A new timer is created each time showCountdown runs.
     */
    private CountDownTimer countDownTimer;
    private Context context;
    /**
     * Code of the screen last shown: 1 rules, 2 countdown, 3 scores, 4 face verify or message. It
     * stays 0 until a show method runs. The dismiss listener reads it at dismissal time, not when
     * the listener was installed.
     */
    private int status = 0;
    private OnFlowActionListener actionListener;
    private OnFlowDismissListener dismissListener;

    public CompetitionFlowDialog(Context context) {
        // Every instance built through the public constructor uses the AlphaInDialog theme.
        this(context, R.style.AlphaInDialog);
    }

    private CompetitionFlowDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public void setOnActionListener(OnFlowActionListener listener) {
        actionListener = listener;
    }

    /**
     * Builds a long-duration toast from a custom layout instead of the default text toast. It does
     * not change status or the dialog's content.
     */
    public void showToast(String message) {
        Toast toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_toast_layout, null);
        TextView textView = view.findViewById(R.id.toast_msg_tv);
        textView.setText(message);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public void showRules() {
        status = 1;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_score_layout, null);
        TextView contentText = view.findViewById(R.id.content_tv);
        TextView confirmButton = view.findViewById(R.id.confirm_tv);
        // The seven rules are grey HTML font runs separated by <br>, so each rule renders on its
        // own line.
        contentText.setText(Html.fromHtml("<font color=\"#666666\">1.选择周围环境较为安静的地方，避免干扰。</font><br><font color=\"#666666\">2.选择较为主流、稳定的手机设备，建议关闭不必要的后台程序。</font><br><font color=\"#666666\">3.选择网络较好的位置。</font><br><font color=\"#666666\">4.开始竞赛前，建议进行模拟练习，确保相机、麦克风权限可以被访问。</font><br><font color=\"#666666\">5.竞赛阶段时间内都可以做题，根据自身情况择时完成。</font><br><font color=\"#666666\">6.开始做题后请勿退出当前界面，退出即为放弃该次作答成绩。每个阶段都设置多次机会做题，给予充分参与机会。</font><br><font color=\"#666666\">7.整套试卷完成后，必须点击提交按钮！！！</font>"));
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        // The listener is wired after show(), which is fine because clicks are only delivered
        // later on the UI thread. Taps that SafeClickListener routes to onFastClick are ignored,
        // because that override is empty.
        confirmButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                // Dismissing before the callback means the listener runs with this dialog already
                // closed, so it can call another show method on the same instance.
                dismiss();
                if (actionListener != null) {
                    actionListener.onAction(1);
                }
            }

            @Override
            protected void onFastClick() {
            }
        });
    }

    public void showFaceVerify(String param) {
        status = 4;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_face_layout, null);
        TextView textView = view.findViewById(R.id.title_tv);
        TextView confirmButton = view.findViewById(R.id.hint_tv);
        // Only "1" and "2" change the title. Any other value keeps the title text defined in the
        // layout.
        if ("1".equals(param)) {
            textView.setText("开始答题前请自拍以确认身份");
        } else if ("2".equals(param)) {
            textView.setText("请再次自拍以确认身份");
        }
        confirmButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                dismiss();
                if (actionListener != null) {
                    actionListener.onAction(4);
                }
            }

            @Override
            protected void onFastClick() {
            }
        });
        // Reads dismissListener and status when the dismissal happens, so a listener set later
        // through setOnDialogDismissListener still receives the call.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismissed(status);
                }
            }
        });
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
    }

    public void showScores(List<CompetitionScoreBean> scoreList) {
        status = 3;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_score_result_layout, null);
        GridView gridView = view.findViewById(R.id.score_gv);
        View divider = view.findViewById(R.id.line_view);
        TextView confirmButton = view.findViewById(R.id.score_confirm_tv);
        TextView titleTextView = view.findViewById(R.id.title_score_tv);
        // More than four scores get a fixed 180dp grid that scrolls, with the divider shown. Four
        // or fewer get a wrap-content grid with 20dp top and bottom margins, no padding, and the
        // divider hidden. For example, 5 scores take the 180dp branch and 4 take the wrap branch.
        if (scoreList.size() > 4) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 180f));
            params.topMargin = ScreenUtils.dpToPx(context, 20f);
            gridView.setLayoutParams(params);
            divider.setVisibility(View.VISIBLE);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = ScreenUtils.dpToPx(context, 20f);
            params.bottomMargin = ScreenUtils.dpToPx(context, 20f);
            gridView.setLayoutParams(params);
            gridView.setPadding(0, 0, 0, 0);
            divider.setVisibility(View.GONE);
        }
        // The transparent selector removes the pressed highlight from grid cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setAdapter(new ScoreListAdapter(context, scoreList));
        // The scores button only dismisses and sends no action code. Status 3 reaches only a
        // dismiss listener that an earlier face-verify or countdown screen installed on this
        // instance.
        confirmButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                dismiss();
            }

            @Override
            protected void onFastClick() {
            }
        });
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
    }

    public void showCountdown(String url) {
        status = 2;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_start_count_down_layout, null);
        RelativeLayout countdownLayout = view.findViewById(R.id.countdown_rl);
        ImageView imageView = view.findViewById(R.id.count_down_iv);
        TextView countdownText = view.findViewById(R.id.count_down_tv);
        ImageView closeView = view.findViewById(R.id.close_iv);
        // The background image loads only for a non-empty URL. DiskCacheStrategy.DATA caches the
        // original fetched data on disk.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA).into(imageView);
        }
        // The overlay starts disabled with the close icon hidden, so action 2 cannot fire until
        // the timer's onFinish enables it.
        countdownLayout.setEnabled(false);
        closeView.setVisibility(View.GONE);
        countdownText.setVisibility(View.VISIBLE);
        countdownText.setText("5");
        countdownLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                dismiss();
                if (actionListener != null) {
                    actionListener.onAction(2);
                }
            }

            @Override
            protected void onFastClick() {
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismissed(status);
                }
            }
        });
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        // Five seconds total with a one-second tick interval. The "5" is set by hand above, and
        // the ticks overwrite it.
        countDownTimer = new CountDownTimer(5000L, 1000L) {
            @Override
            public void onFinish() {
                countdownLayout.setEnabled(true);
                closeView.setVisibility(View.VISIBLE);
                countdownText.setVisibility(View.GONE);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                countdownLayout.setEnabled(false);
                closeView.setVisibility(View.GONE);
                countdownText.setVisibility(View.VISIBLE);
                // Integer division truncates the remaining time, so a tick arriving with 3990 ms
                // left shows "3".
                countdownText.setText(millisUntilFinished / 1000L + "");
            }
        };
        // Started after show(), so the countdown runs while the screen is already visible.
        countDownTimer.start();
    }

    public void showConfirm(String message, String cancelText, final OnRetryConfirmListener listener) {
        // Passing null confirm text hides the confirm button, leaving only the cancel button.
        showMessage(message, null, cancelText, listener);
    }

    public void showMessage(String message, String confirmText, String cancelText, final OnRetryConfirmListener listener) {
        // Uses the same code 4 as face verify, so a dismiss listener cannot tell these two screens
        // apart by status.
        status = 4;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ensure_retry_layout, null);
        TextView textView = view.findViewById(R.id.msg_tv);
        TextView confirmButton = view.findViewById(R.id.confirm_btn);
        TextView cancelButton = view.findViewById(R.id.cancel_btn);
        textView.setText(message);
        // A null or empty label hides its button entirely rather than showing a blank one.
        if (TextUtils.isEmpty(confirmText)) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setText(confirmText);
        }
        if (TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cancelText);
        }
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        // A plain OnClickListener has no fast-click filtering. Each tap dismisses and then calls
        // the listener, if one was given.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Only stores the listener. It takes effect through the dismiss handler that showFaceVerify or
     * showCountdown installs.
     */
    public void setOnDialogDismissListener(OnFlowDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * The action code matches the screen that was confirmed: 1 rules, 2 countdown, 4 face verify.
     */
    public interface OnFlowActionListener {
        void onAction(int action);
    }

    public interface OnFlowDismissListener {
        void onDismissed(int state);
    }

    /**
     * Both callbacks run after the dialog has already been dismissed.
     */
    public interface OnRetryConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
