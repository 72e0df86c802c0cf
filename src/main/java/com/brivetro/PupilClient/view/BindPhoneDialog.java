/*
 * A modal prompt offering to bind a phone number. display() loads the layout into the given dialog
 * and turns off both outside-touch and back-key cancelling. It then shows the dialog and attaches
 * the button handlers. Cancel only closes it; confirm closes it and opens
 * BoundPhoneNumberActivity.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.BoundPhoneNumberActivity;

/**
 * @PackageName: com.brivetro.PupilClient.view
 */
public class BindPhoneDialog extends Dialog {
    private TextView cancelButton;
    private TextView confirmButton;
    /**
     * Kept from the constructor so the confirm handler has a context to start the binding screen
     * from.
     */
    private Context context;

    public BindPhoneDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public BindPhoneDialog display(BindPhoneDialog dialog) {
        dialog.setContentView(R.layout.elementary_select_binding_phonenumber_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // These lookups run on this instance, while the layout was set on the dialog argument, so
        // callers pass the dialog itself.
        cancelButton = findViewById(R.id.bind_phone_cancel);
        confirmButton = findViewById(R.id.bind_phone_confirm);
        dialog.show();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BoundPhoneNumberActivity.start(context);
            }
        });

        return dialog;
    }
}
