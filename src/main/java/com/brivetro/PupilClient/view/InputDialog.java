/*
 * A dialog that inflates the activation layout and exposes its title, message and input views as
 * public fields for the caller to fill and read. initAndShow sets the content on the dialog it
 * receives, normally this instance, and the fields stay null until it runs.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivetro.PupilClient.R;

public class InputDialog extends Dialog {
    public TextView titleView;
    public TextView messageView;
    public EditText inputView;
    private Context context;

    public InputDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Tapping the title dismisses the dialog. Back and outside taps are disabled, so this is the
     * built-in way to close it.
     */
    private void bindCancel(final InputDialog dialog)
    {
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public InputDialog initAndShow(final InputDialog dialog) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_activation, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        titleView = (TextView) view.findViewById(R.id.dia_title);
        messageView = (TextView) view.findViewById(R.id.dia_msg);
        inputView = (EditText) view.findViewById(R.id.dia_input);
        dialog.setContentView(view);
        dialog.show();
        // titleView is assigned above, so the listener can be bound after show().
        bindCancel(dialog);
        return dialog;
    }
}
