/*
 * Shows a centered popup promoting a plan upgrade. The constructor inflates the layout and wires
 * three views: the tip text and the close icon only dismiss, while the upgrade text dismisses and
 * then starts PlanupActivity. show dims the host Activity to 0.3 alpha, and the dismiss listener
 * restores 1.0 whichever way the popup closes.
 */
package com.brivetro.PupilClient.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.PlanupActivity;
import com.brivetro.PupilClient.utils.CommonUtils;

public class PlanUpgradePopup {
    private PopupWindow popupWindow;
    private View contentView;
    private Context context;
    private Activity activity;

    public PlanUpgradePopup(Context context) {
        this.context = context;
        // The cast requires an Activity context; any other Context fails here with
        // ClassCastException.
        this.activity = (Activity) context;
        initViews();
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_plan_upgrade, null);
        // The size wraps the content, and the last argument makes the popup focusable.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ImageView planClose = contentView.findViewById(R.id.iv_plan_close);
        TextView planUpgrade = contentView.findViewById(R.id.tv_plan_upgrade);
        contentView.findViewById(R.id.tv_plan_tip).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismissPopup();
            }
        });
        planClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismissPopup();
            }
        });
        planUpgrade.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismissPopup();
                context.startActivity(new Intent(context, PlanupActivity.class));
            }
        });
        // Runs on every dismissal path, including the three clicks above, so the dimming from show
        // is undone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                CommonUtils.setWindowAlpha(activity, 1.0f);
            }
        });
    }

    public void show() {
        // A second show while the popup is visible is skipped, so the popup is shown and the
        // window dimmed only once.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
            CommonUtils.setWindowAlpha(activity, 0.3f);
        }
    }
}
