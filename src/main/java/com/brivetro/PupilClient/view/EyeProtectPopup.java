/*
 * A full-screen popup saying the app will close to protect the user's eyesight, with a confirm
 * button that dismisses it. The constructor builds the window once. show() places it over the
 * activity's decor view and dims the activity to alpha 0.5. Dismissing restores alpha 1, resets
 * timerSeconds and notifies OnEyeTipDismissListener. The context must be an Activity for show()
 * and setWindowAlpha().
 */
package com.brivetro.PupilClient.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetro.PupilClient.R;

public class EyeProtectPopup {
    private PopupWindow popupWindow;
    private View contentView;

    private Context context;
    private TextView confirmButton;
    private TextView tipText;
    /**
     * Only reset here, to 0 on each dismissal.
     */
    private int timerSeconds;

    private static final String TAG = "h";

    public EyeProtectPopup(Context context) {
        this.context = context;
        popupWindow = createWindow();
    }

    private PopupWindow createWindow() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_eye, null);
        // 参数：View contentView, int width, int height, boolean focusable
        final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The window is created focusable and then switched off, so it does not take key focus.
        // Outside touches are also off, so the confirm button is the close path this class
        // provides.
        window.setFocusable(false);
        window.setOutsideTouchable(false);
        confirmButton = contentView.findViewById(R.id.eye_confirm);
        tipText = contentView.findViewById(R.id.eye_tip);
        String tip = "为保护您的视力，将退出外语通初中版，\n" +
                "你可以前往设置-护眼设置\n" +
                "调整定时关闭的时长。";
        tipText.setText(tip);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                // Runs on every dismissal, including the confirm button path.
                timerSeconds = 0;
                setWindowAlpha(1f);
                if (null != dismissListener) {
                    dismissListener.onDismiss();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the popupWindow field rather than the local window. The constructor assigns
                // the field before the view can be shown or tapped.
                popupWindow.dismiss();
            }
        });
        return window;
    }


    public void show() {
        Log.i(TAG, "ShowPopupWindows: " + context.getClass().getSimpleName());
        // The constructor always sets the window, so this rebuild only matters if the field is
        // ever null.
        if (null == popupWindow) {
            popupWindow = createWindow();
        }
        View rootView = ((Activity) context).getWindow().getDecorView();
        // The window matches the parent in both directions, so with zero offsets it covers the
        // whole decor view.
        popupWindow.showAtLocation(rootView, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
        setWindowAlpha(0.5f);
    }

    /**
     * Changes the whole activity window's alpha. Only exactly 1 clears FLAG_DIM_BEHIND; any other
     * value adds it.
     */
    public void setWindowAlpha(float popupAlpha) {
        WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
        layoutParams.alpha = popupAlpha;
        if(popupAlpha==1){
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) context).getWindow().setAttributes(layoutParams);
    }

    /**
     * May be null; the dismiss handler checks it before calling.
     */
    private EyeProtectPopup.OnEyeTipDismissListener dismissListener;

    public void setDismissListener(EyeProtectPopup.OnEyeTipDismissListener listener) {
        this.dismissListener = listener;
    }
    public interface OnEyeTipDismissListener {
        public void onDismiss();
    }
}
