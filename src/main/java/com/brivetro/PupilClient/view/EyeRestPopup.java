/*
 * Shows a full-screen eye-rest reminder over an Activity. The constructor builds the PopupWindow
 * once: a background from six drawables, a tip chosen by the stored interval setting, and a skip
 * button. show resets the button, displays the popup, dims the window and starts a 120-second
 * countdown driven by a Handler. The skip button works only after the first 30 seconds. Any
 * dismissal resets the shared countdown field, restores the window alpha and fires the optional
 * DismissCallback.
 */
package com.brivetro.PupilClient.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.UserPreferences;

import java.util.Random;

/**
 * 护眼提醒弹窗
 */
public class EyeRestPopup {
    private static final String TAG = "n0";
    private Context context;
    private View popupView;
    private PopupWindow popupWindow;
    private DismissCallback dismissCallback;
    private TextView skipText;
    private UserPreferences settings;
    private Handler timerHandler;
    /**
     * Remaining time in milliseconds, shared by the Handler ticks, the skip-click check and the
     * dismiss listener. It is 120000 when a countdown starts and 0 after any dismissal.
     */
    private int countdownMs;
    /**
     * Raw string read from preferences under interval_time; only "30", "60", "90" and "120" change
     * the tip text.
     */
    private String intervalMinutes;
    private TextView tipText;

    public interface DismissCallback {
        void onDismiss();
    }

    public EyeRestPopup(Context context) {
        this.context = context;
        popupWindow = createPopup();
    }

    /**
     * Indexes 0 to 5 map to the six background drawables; any other index leaves the popup
     * background unset.
     */
    private void applyBackground(int index, PopupWindow popup) {
            if (index == 0) {
                popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eyeprotection_bg1));
            } else if (index == 1) {
                popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eyeprotection_bg2));
            } else if (index == 2) {
                popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eyeprotection_bg3));
            } else if (index == 3) {
                popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eyeprotection_bg4));
            } else if (index == 4) {
                popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eyeprotection_bg5));
            } else if (index == 5) {
                popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.eyeprotection_bg6));
            }
    }

    private PopupWindow createPopup() {
        popupView = LayoutInflater.from(context).inflate(R.layout.popup_health_protection, null);
        // The popup fills the screen in both directions; focus and outside touches are turned off
        // right after.
        PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setFocusable(false);
        popup.setOutsideTouchable(false);
        applyBackground(pickImagePosition(), popup);

        skipText = (TextView) popupView.findViewById(R.id.health_skipTV);
        tipText = (TextView) popupView.findViewById(R.id.health_protectTV);
        shrinkSkipButton();
        settings = new UserPreferences(context);
        intervalMinutes = settings.readString("interval_time");
        // For any other stored value, including none, the tip keeps the text from the layout.
        if ("30".equals(intervalMinutes)) {
            tipText.setText("\u201c已经学习半小时了，需要休息一下眼睛了！\u201d");
        } else if ("60".equals(intervalMinutes)) {
            tipText.setText("\u201c已经学习一个小时了，需要休息一下眼睛了！\u201d");
        } else if ("90".equals(intervalMinutes)) {
            tipText.setText("\u201c已经学习一个半小时了，需要休息一下眼睛了！\u201d");
        } else if ("120".equals(intervalMinutes)) {
            tipText.setText("\u201c已经学习两个小时了，需要休息一下眼睛了！\u201d");
        }
        skipText.setText("120s");
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Zeroing the count ends the pending tick chain. The next tick takes it to -1000,
                // which matches neither range, and since the popup is no longer showing, nothing
                // is rescheduled.
                countdownMs = 0;
                setWindowAlpha(1.0f);
                if (dismissCallback != null) {
                    dismissCallback.onDismiss();
                }
            }
        });
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The 90000 limit means the first 30 of the 120 seconds cannot be skipped.
                if (popupWindow != null && popupWindow.isShowing() && countdownMs <= 90000) {
                    popupWindow.dismiss();
                }
            }
        });
        return popup;
    }

    private void startCountdown() {
        countdownMs = 120000;
        // The no-argument Handler binds to the calling thread's Looper, so show must run on a
        // thread that has one. A new Handler is created for each show.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 176) {
                    // Clearing any other queued tick keeps a single tick in flight, so the count
                    // drops by one second per second.
                    timerHandler.removeMessages(176);
                    countdownMs = countdownMs - 1000;
                    // Example: the first tick gives 119000, which takes the narrow branch and
                    // shows "119s". The 30th tick gives 90000, which widens the button and shows
                    // the skip label with "(90s)". The 120th tick gives 0, which falls through to
                    // dismissing the popup.
                    if (countdownMs > 0 && countdownMs <= 90000) {
                        expandSkipButton();
                        skipText.setText("跳过(" + (countdownMs / 1000) + "s)");
                        timerHandler.sendEmptyMessageDelayed(176, 1000);
                    } else if (countdownMs > 90000 && countdownMs <= 120000) {
                        shrinkSkipButton();
                        skipText.setText((countdownMs / 1000) + "s");
                        timerHandler.sendEmptyMessageDelayed(176, 1000);
                    } else if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        };
        timerHandler.sendEmptyMessageDelayed(176, 1000);
    }

    private void expandSkipButton() {
        // Widths are in pixels. The cast requires the skip text's parent in the layout to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) skipText.getLayoutParams();
        params.width = 180;
        skipText.setLayoutParams(params);
    }

    private void shrinkSkipButton() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) skipText.getLayoutParams();
        params.width = 120;
        skipText.setLayoutParams(params);
    }

    /**
     * A stored value of -1 (absent) or 0 falls back to a random index from 0 to 5; any other
     * stored value is returned unchanged.
     */
    private int pickImagePosition() {
        settings = new UserPreferences(context);
        int sharedPreferencesId = settings.readInt("image_position", -1);
        if (sharedPreferencesId != -1 && sharedPreferencesId != 0) {
            return sharedPreferencesId;
        }
        sharedPreferencesId = new Random().nextInt(6);
        return sharedPreferencesId;
    }

    public void show() {
        Log.i(TAG, "ShowPopupWindows: " + context.getClass().getSimpleName());
        if (popupWindow == null) {
            popupWindow = createPopup();
        }
        // The context is cast to Activity here and in setWindowAlpha, so the popup needs an
        // Activity context.
        View parentView = ((Activity) context).getWindow().getDecorView();
        // A previous run may have left the button wide with the skip label, so it is reset before
        // showing.
        shrinkSkipButton();
        skipText.setText("120s");
        popupWindow.showAtLocation(parentView, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
        startCountdown();
        setWindowAlpha(0.5f);
    }

    /**
     * Sets the Activity window alpha and toggles FLAG_DIM_BEHIND: exactly 1.0 clears the flag, any
     * other value adds it.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1.0f) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // The dismiss listener also restores alpha, so this call repeats that step.
            setWindowAlpha(1.0f);
        }
    }

    public boolean isShowing() {
        return popupWindow == null ? false : popupWindow.isShowing();
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }
}
