package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.view.Gravity;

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
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setMessageGravity(Gravity.CENTER_VERTICAL);
        builder.setMessagePaddingLeft(20);
        builder.setMessagePaddingRight(20);
        builder.setTopMargin(0);
        builder.setButtonText("我知道了");
        builder.setButtonTextColor("#0FA2FF");
        builder.setOnButtonClickListener(new OnButtonClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        builder.build();
        dialog = builder;
        builder.show();
    }
}
