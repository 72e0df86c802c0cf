/*
 * Shows a one-button notice popup with the given message, built through ActionPopupBuilder.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.brivetro.PupilClient.view.ActionPopupBuilder;
import com.brivetro.PupilClient.view.OnButtonClickListener;

public class NoticeDialogHelper {
    private ActionPopupBuilder dialog;
    private Context context;

    public NoticeDialogHelper(Context context) {
        this.context = context;
    }

    public void showNotice(String message) {
        ActionPopupBuilder builder = new ActionPopupBuilder(context);
        builder.setOutsideTouchable(false);
        builder.setMessage(message);
        builder.setMessageGravity(Gravity.CENTER_VERTICAL);
        builder.setPaddingLeft(20);
        builder.setPaddingRight(20);
        builder.setOrientation(LinearLayout.HORIZONTAL);
        builder.setSecondButtonText("我知道了");
        builder.setSecondButtonColor("#0FA2FF");
        builder.setSecondButtonListener(new OnButtonClickListener() {
            @Override
            public void onClick() {
                // Reads the dialog field at click time, so it dismisses the popup most recently
                // shown by this helper.
                dialog.dismissIfShowing();
            }
        });
        builder.build();
        // The field is set before show so the button listener has a dialog to dismiss when
        // clicked.
        dialog = builder;
        builder.show();
    }
}
