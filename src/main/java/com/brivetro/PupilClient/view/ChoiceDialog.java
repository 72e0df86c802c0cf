/*
 * Shows a two-button choice dialog. showWithMessage inflates the layout, sets the message and
 * shows a non-cancelable dialog. Each button dismisses the dialog and then reports its choice: 1
 * for the left button, 2 for the right. The listener is read at click time, so setListener may be
 * called before or after showing.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.SafeClickListener;

public class ChoiceDialog extends Dialog {
    private ChoiceListener listener;
    private Context context;

    public ChoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public ChoiceDialog(Context context) {
        this(context, R.style.dialog);
    }

    public interface ChoiceListener {
        void onChoice(int position);
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }

    public void showWithMessage(String message) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_choice, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        // The back key and outside taps are disabled, so the only way to close the dialog is one
        // of the two buttons.
        setCancelable(false);
        TextView msgTv = contentView.findViewById(R.id.tv_message);
        TextView leftTv = contentView.findViewById(R.id.tv_left);
        TextView rightTv = contentView.findViewById(R.id.tv_right);
        msgTv.setText(message);
        leftTv.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                // The dialog is already closed when the listener runs; with no listener set, the
                // tap only closes it.
                dismiss();
                if (listener != null) {
                    listener.onChoice(1);
                }
            }

            @Override
            protected void onFastClick() {

            }
        });
        rightTv.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                dismiss();
                if (listener != null) {
                    listener.onChoice(2);
                }
            }

            @Override
            protected void onFastClick() {

            }
        });
        show();// 它的显示效果如何，看看 style 即可
    }

}
