/*
 * Runs a one-second tick on the main looper that tracks three elapsed times in milliseconds: study
 * time, idle time toward a scheduled close, and time since login. start reads the study and close
 * limits, in minutes, from SharedPrefsHelper strings and the login limit from the app's auth bean.
 * It then resets the counters and posts the first tick. Each tick adds 1000 to all three counters
 * and checks the login limit, then the close time, then the study limit. Each check picks a
 * dialog, a toast or nothing from the top activity's class simple name. While the rest dialog is
 * open, ticks go on but skip the study check.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivetro.PupilClient.activity.ActivityManager;
import com.brivetro.PupilClient.activity.LoginActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.test.autotest.AutoTestActivity;
import com.brivetro.PupilClient.test.cardtest.CardTestActivity;
import com.brivetro.PupilClient.test.result.ResultActivity;
import com.brivetro.PupilClient.view.AuthDialog;
import com.brivetro.PupilClient.view.EyeProtectPopup;
import com.brivetro.PupilClient.view.EyeRestPopup;

public class StudyTimer {
    protected ActivityStack activityStack;
    /**
     * 上下文  用来获取SharedPreferences
     */
    private Context context;
    /**
     * SharedPreferences操作类
     */
    private SharedPrefsHelper prefs;
    //定时器主线程
    private Handler timerHandler;
    //当前学习时长
    private int studyLen;
    //休息弹窗是否正在显示
    public static boolean restDialogShowing;
    //最大学习时长
    private int studyMaxLen;
    //定时关闭时长
    private int closeTime;
    /**
     * 登录后多长时间强制下线  单位分钟
     */
    private int loginTimeoutMinutes = -1;
    /**
     * 定时关闭计时
     */
    private int idleLen;
    /**
     * 登录后已用时长
     */
    private int loginTimeoutStart;
    /**
     * 学习时长提示是否可显示
     */
    private boolean isDialogRest = true;
    /**
     * 定时关闭提示是否可显示
     */
    private boolean isDialogClose = true;
    /**
     * 定时器是否需要停止
     */
    private boolean stopFlag = false;
    private EyeProtectPopup closeDialog;
    private EyeRestPopup restDialog;
    private AuthDialog logoutDialog;

    public StudyTimer(Context context, ActivityStack activityStack) {
        this.context = context;
        this.activityStack = activityStack;
    }

    /**
     * Clears three static update flags in UrlString; both the logout confirmation and the close
     * dialog's dismissal run this.
     */
    private void resetUpdateFlags() {
        UrlString.ZUOYE_IS_UPDATA = false;
        UrlString.BASIC_KYXL_UPDATA = false;
        UrlString.BASIC_CHXL_UPDATA = false;
    }

    /**
     * Works once: after the first call it does nothing until showRestDialog sets isDialogRest back
     * to true. The message is placed inside a fixed sentence about the minutes studied.
     */
    private void showStudyLimitToast(String message) {
        if (isDialogRest) {
            if (!TextUtils.isEmpty(message) && activityStack.getTopActivity() != null) {
                String text = "学习满" + message + "分钟了，退出练习休息一下吧";
                Toast.makeText(activityStack.getTopActivity(), text, Toast.LENGTH_LONG).show();
            }
            isDialogRest = false;
        }
    }

    /**
     * isDialogClose is only ever set to false here, and start does not reset it, so this toast
     * appears at most once per StudyTimer.
     */
    private void showCloseTimeToast(String message) {
        if (!isDialogClose) {
            return;
        }
        if (!TextUtils.isEmpty(message) && activityStack.getTopActivity() != null) {
            Toast.makeText(activityStack.getTopActivity(), message, Toast.LENGTH_LONG).show();
        }
        isDialogClose = false;
    }

    /**
     * studyMaxLen is in minutes and studyLen in milliseconds. With a 30-minute limit the check
     * fires when studyLen reaches 1,800,000, after 1800 ticks. On the login screen nothing
     * happens, and on the three practice screens only the one-shot toast appears. On the three
     * test screens the toast appears once ready or loaded is true, and the rest dialog otherwise.
     * Any other screen gets the rest dialog. The tick ignores the return value.
     */
    private boolean checkStudyLimit() {
        if (!(studyLen >= studyMaxLen * 1000 * 60) || activityStack.getTopActivity() == null) {
            return false;
        }
        String simpleName = activityStack.getTopActivity().getClass().getSimpleName();
        switch (simpleName) {
            case "LoginActivity":
                return false;
            case "Basis_Listen_And_Repeat_Activity":
            case "SpokenBasicActivity":
            case "ListenWriteActivity":
                showStudyLimitToast("学习满半个小时了，退出练习休息一下吧");
                return false;
            case "CardTestActivity":
                if (((CardTestActivity) activityStack.getTopActivity()).ready) {
                    showStudyLimitToast("学习满半个小时了，退出练习休息一下吧");
                    return false;
                }
                showRestDialog();
                return true;
            case "ResultActivity":
                if (((ResultActivity) activityStack.getTopActivity()).loaded) {
                    showStudyLimitToast("学习满半个小时了，退出练习休息一下吧");
                    return false;
                }
                showRestDialog();
                return true;
            case "AutoTestActivity":
                if (((AutoTestActivity) activityStack.getTopActivity()).ready) {
                    showStudyLimitToast("学习满半个小时了，退出练习休息一下吧");
                    return false;
                }
                showRestDialog();
                return true;
            default:
                showRestDialog();
                return true;
        }
    }

    /**
     * A closeTime of 0 turns the check off; with 60 it fires once idleLen reaches 3,600,000. Only
     * on MainActivity does it show the close dialog and return true, which stops the ticks. On
     * other screens it shows the one-time toast and ticking continues.
     */
    private boolean checkCloseTime() {
        if (closeTime == 0 || !(idleLen >= closeTime * 1000 * 60) || activityStack.getTopActivity() == null) {
            return false;
        }
        String simpleName = activityStack.getTopActivity().getClass().getSimpleName();
        switch (simpleName) {
            case "LoginActivity":
                return false;
            case "MainActivity":
                showCloseDialog();
                return true;
            default:
                showCloseTimeToast("您设置的定时关闭时间已经到了");
                return false;
        }
    }

    /**
     * An open rest dialog is dismissed first so the two popups do not stack. One AuthDialog is
     * built for the top activity and reused afterwards. loginTimeoutStart is reset as soon as the
     * dialog is shown, without waiting for confirmation. Confirming pauses the timer, clears the
     * update flags and session id, and opens the login screen.
     */
    private void showLogoutDialog() {
        EyeRestPopup eyeRestPopup = restDialog;
        if (eyeRestPopup != null && eyeRestPopup.isShowing()) {
            restDialog.dismiss();
        }
        if (logoutDialog == null) {
            logoutDialog = new AuthDialog(activityStack.getTopActivity());
        }
        logoutDialog.showRetryPrompt("");
        logoutDialog.setListener(new AuthDialog.AuthConfirmListener() {
            @Override
            public void onConfirm() {
                pause();
                resetUpdateFlags();
                MyApplication.setSessionId("");
                LoginActivity.startWithLogout(activityStack.getTopActivity(), false);
            }
        });
        loginTimeoutStart = 0;
    }

    /**
     * However the popup closes, its dismiss listener pauses the timer, clears the session, and
     * finishes every activity in the stack. The study and idle counters are reset as soon as it is
     * shown.
     */
    private void showCloseDialog() {
        EyeProtectPopup eyeProtectPopup = new EyeProtectPopup(activityStack.getTopActivity());
        closeDialog = eyeProtectPopup;
        if (eyeProtectPopup != null) {
            eyeProtectPopup.show();
        }
        closeDialog.setDismissListener(new EyeProtectPopup.OnEyeTipDismissListener() {
            @Override
            public void onDismiss() {
                pause();
                resetUpdateFlags();
                MyApplication.setSessionId("");
                activityStack.finishAll();
            }
        });
        studyLen = 0;
        idleLen = 0;
    }

    /**
     * Sets isDialogRest back to true so the study toast can appear again later.
     * ActivityManager.isAppVisible is true while the popup shows and false after it is dismissed.
     * Dismissing it restarts study time from zero.
     */
    private void showRestDialog() {
        isDialogRest = true;
        EyeRestPopup eyeRestPopup = new EyeRestPopup(activityStack.getTopActivity());
        restDialog = eyeRestPopup;
        if (eyeRestPopup != null) {
            restDialogShowing = true;
            ActivityManager.isAppVisible = true;
            restDialog.show();
        }
        restDialog.setDismissCallback(new EyeRestPopup.DismissCallback() {

            @Override
            public void onDismiss() {
                restDialogShowing = false;
                ActivityManager.isAppVisible = false;
                studyLen = 0;
                // This extra tick does not speed up the timer: each tick first removes every
                // pending tick before posting the next one.
                timerHandler.sendEmptyMessageDelayed(176, 1000L);
            }
        });
    }

    /**
     * Takes effect on the next tick, which returns without posting another, so ticking ends.
     */
    public void pause() {
        stopFlag = true;
    }

    /**
     * Active only when loginTimeoutMinutes is above 0; it stays -1 if start found no auth bean.
     * Example: app_time 45 fires after 2,700,000 ms. Only MainActivity gets the logout dialog.
     * Elsewhere the counter keeps growing, so the dialog appears as soon as MainActivity is on
     * top.
     */
    public boolean checkAppLimit() {
        if (!(loginTimeoutMinutes > 0 && loginTimeoutStart > loginTimeoutMinutes * 1000 * 60) || activityStack.getTopActivity() == null) {
            return false;
        }
        String simpleName = activityStack.getTopActivity().getClass().getSimpleName();
        if (simpleName.equals("MainActivity")) {
            showLogoutDialog();
            return true;
        }
        return false;
    }

    /**
     * An empty or missing interval gives 120 minutes, and "30", "60", "90" and "120" map to those
     * minutes. For close time, "60", "90" and "120" set the limit, and every other value,
     * including "close", gives 0, which disables the check.
     */
    public void start() {
        prefs = new SharedPrefsHelper(context);
        int studyLimitMinutes = 0;
        int closeLimitMinutes = 0;
        String intervalTime = prefs.getString2("interval_time");
        String timeClose = prefs.getString2("time_close");
        if (intervalTime == null || "".equals(intervalTime)) {
            studyLimitMinutes = 120; // 默认 120 分钟
        } else if ("30".equals(intervalTime)) {
            studyLimitMinutes = 30;
        } else if ("60".equals(intervalTime)) {
            studyLimitMinutes = 60;
        } else if ("90".equals(intervalTime)) {
            studyLimitMinutes = 90;
        } else if ("120".equals(intervalTime)) {
            studyLimitMinutes = 120;
        }

        // 解析 closeTime：String -> int
        if (timeClose == null || "".equals(timeClose) || "close".equals(timeClose)) {
            closeLimitMinutes = 0; // 不限时
        } else if ("60".equals(timeClose)) {
            closeLimitMinutes = 60;
        } else if ("90".equals(timeClose)) {
            closeLimitMinutes = 90;
        } else if ("120".equals(timeClose)) {
            closeLimitMinutes = 120;
        } else {
            // 其他未知值，也当不限时
            closeLimitMinutes = 0;
        }
        studyLen = 0;// 学习时长
        idleLen = 0;// 停留时长
        loginTimeoutStart =0;
        stopFlag = false;
        studyMaxLen = studyLimitMinutes;
        closeTime =   closeLimitMinutes;
        if (MyApplication.getInstance().getAuthBean() != null) {
            loginTimeoutMinutes = MyApplication.getInstance().getAuthBean().getApp_time();
        }

        timerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 176) {
                    // Dropping any other pending tick first keeps the rate at one tick per second
                    // when a tick was also posted from the rest dialog's dismissal.
                    timerHandler.removeMessages(176);
                    if (stopFlag) {
                        return;
                    }
                    studyLen += 1000;
                    idleLen += 1000;
                    loginTimeoutStart += 1000;
                    // The login limit is checked first; when it shows the logout dialog, the tick
                    // returns without posting another, so counting stops.
                    if (checkAppLimit()) {
                        return;
                    }
                    // When the close dialog is shown, no next tick is posted; otherwise the study
                    // limit is checked unless the rest dialog is up, and the next tick is posted.
                    if (!checkCloseTime()) {
                        if (!restDialogShowing) {
                            checkStudyLimit();
                        }
                        timerHandler.sendEmptyMessageDelayed(176, 1000L);
                    }
                }
            }
        };
        timerHandler.sendEmptyMessageDelayed(176, 1000L);
    }

    /**
     * Passing false does not restart ticks that have already stopped; only start or the rest
     * dialog's dismissal posts a new tick.
     */
    public void setPaused(boolean paused) {
        stopFlag = paused;
    }
}
