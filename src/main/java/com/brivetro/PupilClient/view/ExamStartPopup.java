/*
 * Centered popup that describes an exam's duration, total score and practice chances and holds its
 * start button disabled for a five-second countdown. The constructor builds the views and starts
 * the countdown at once, so the countdown runs from construction, not from show(). show() dims the
 * host activity's window while the popup is up and the dismiss listener restores full opacity.
 * Tapping start dismisses the popup and then calls the listener set through setStartListener.
 */
package com.brivetro.PupilClient.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.HomeworkConfigParser;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class ExamStartPopup {
    private Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private Activity activity;
    private OnStartListener startListener;
    private long examMinutes;
    private int totalScore;
    private int practiceChances;

    public interface OnStartListener {
        void onStart();
    }

    /**
     * context must be an Activity, since it is cast for the window-dimming calls.
     */
    public ExamStartPopup(Context context, long examMinutes, int totalScore, int practiceChances, boolean isPractice) {
        this.context = context;
        activity = (Activity) context;
        this.examMinutes = examMinutes;
        this.totalScore = totalScore;
        this.practiceChances = practiceChances;
        new HomeworkConfigParser(context);
        setupViews();
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void setupViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.home_work_popup_issued_helpwork, null);
        // The popup sizes to its content and is focusable.
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        TextView workTipText = contentView.findViewById(R.id.homework_tip);
        TextView workTimeText = contentView.findViewById(R.id.homework_time);
        TextView workScoreText = contentView.findViewById(R.id.homework_score);
        TextView startButton = contentView.findViewById(R.id.btn_start);
        TextView cancelButton = contentView.findViewById(R.id.btn_cancel);

        // Number parts are wrapped in a highlight color and the surrounding text in gray, then
        // rendered through Html.fromHtml.
        String time = "<font color = '#10A2FF'>" + examMinutes + "</font>";
        workTimeText.setText(Html.fromHtml("<font color = '#A6A6A6'>考试时间 </font>" + time + "<font color = '#A6A6A6'> 分钟</font>"));

        String score = "<font color = '#10A2FF'>" + totalScore + "</font>";
        workScoreText.setText(Html.fromHtml("<font color = '#A6A6A6'>考试总分 </font>" + score + "<font color = '#A6A6A6'> 分</font>"));

        // Integer.MAX_VALUE selects the tip that leaves out the practice-chance count.
        if(practiceChances == Integer.MAX_VALUE) {
            workTipText.setText("这是一份考试作业，进入考试后将立刻开始计时，请您在规定时间内完成作答并提交。考试中途不可退出。");
        } else {
            workTipText.setText("这是一份考试作业，进入考试后将立刻开始计时，请您在规定时间内完成作答并提交。考试中途不可退出，您将有" + practiceChances + "次练习机会。");
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                // startListener is used without a null check, so setStartListener must be called
                // before the countdown ends.
                startListener.onStart();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtils.setWindowAlpha(activity, 1f);
            }
        });
        // Disabled up front so the button cannot be tapped before the first tick is delivered.
        startButton.setEnabled(false);
        // 5 秒倒计时后才可开始考试
        io.reactivex.Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(6)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        // Ticks 0 to 5 from interval (the first at once, then one per second,
                        // capped by take(6)) map to 5 down to 0, so the label counts down for five
                        // seconds and only the final value 0 enables the button.
                        return 5 - aLong;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    // Runs on the main thread through observeOn, which the view updates here
                    // require.
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Log.e("msg", "aLong = " + aLong);
                        if (0 == aLong) {
                            startButton.setText("开始考试");
                            startButton.setTextColor(Color.parseColor("#22A4FC"));
                            startButton.setEnabled(true);
                        } else {
                            startButton.setText("开始考试(" + aLong + "s)");
                            startButton.setTextColor(Color.parseColor("#CCCCCC"));
                            startButton.setEnabled(false);
                        }
                    }
                });
    }

    public void setStartListener(OnStartListener listener) {
        this.startListener = listener;
    }

    public void show() {
        // Skipped while already showing, so a repeated call neither re-shows the popup nor dims
        // again.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
            CommonUtils.setWindowAlpha(activity, 0.3f);
        }
    }
}
