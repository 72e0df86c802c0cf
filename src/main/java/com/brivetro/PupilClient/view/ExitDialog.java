/*
 * Shows a centered exit-confirmation popup over an activity and finishes that activity whenever
 * the popup is dismissed, however it closes. The constructor inflates the layout and wires the
 * confirm button immediately, so setTitle and setConfirmListener can be called at any time before
 * show(). Showing dims the activity window to 50% alpha, and the dismiss listener restores full
 * alpha before finishing.
 */
package com.brivetro.PupilClient.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetro.PupilClient.R;

public class ExitDialog {

    private Context context;
    private TextView titleView;
    private View contentView;
    public PopupWindow popupWindow;

    private TextView confirmButton;

    private ConfirmListener confirmListener;

    /**
     * The context must be an Activity, because every alpha change and the finish on dismiss cast
     * it.
     */
    public ExitDialog(Context context){
        this.context = context;
        initViews();
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.exit_dialog, null);
        popupWindow  = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        // Touches outside the popup dismiss it, and because the dismiss listener finishes the
        // activity, tapping outside also closes the screen.
        popupWindow.setOutsideTouchable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);

                ((Activity) context).finish();
            }
        });

        titleView = (TextView) contentView.findViewById(R.id.title);
        confirmButton = (TextView) contentView.findViewById(R.id.confirm);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no ConfirmListener the tap does nothing. With one, the popup is dismissed
                // first, which finishes the activity, and then onConfirm runs.
                if(confirmListener != null){
                   dismiss();
                    confirmListener.onConfirm();
                }
            }
        });
    }

    public void setWindowAlpha(float alpha){
        WindowManager.LayoutParams lp= ((Activity) context).getWindow().getAttributes();
        lp.alpha=alpha;
        if (alpha==1){
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else{
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Acts only while the popup is showing. The dismiss listener already restores alpha and
     * finishes the activity, so the reset here repeats that step.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            setWindowAlpha(1.0f);
        }
    }


    public TextView getConfirmButton() {
        return confirmButton;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setTitle(String title) {
        if(titleView != null){
            titleView.setText(title);
        }
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface ConfirmListener{
        void onConfirm();
    }

    /**
     * The popup is centered in the window, then the activity is dimmed to 50% alpha.
     */
    public void show(){
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        setWindowAlpha(0.5f);
    }
}
