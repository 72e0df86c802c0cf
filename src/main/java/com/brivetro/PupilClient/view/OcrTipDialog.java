/*
 * Shows a non-cancellable tip about correcting recognized image text. Both the layout and the
 * wording are chosen by a mode string compared with "true" and "false". showOcrTip sets the layout
 * and binds the views, and only then calls updateTip, which needs tipText to be bound.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;

public class OcrTipDialog extends Dialog {

    private TextView tipText;
    private String mode;
    private TextView confirmButton;

    /**
     * This constructor defaults to the "false" mode, which gives the platform-teacher wording.
     */
    public OcrTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        mode = "false";
    }

    /**
     * mode is compared as the strings "true" and "false". The other constructor sets "false", the plain tip.
     */
    public OcrTipDialog(Context context, String type) {
        this(context, R.style.AlphaInDialog);
        mode = type;
    }

    private void updateTip() {
        String tip = "";
        // A mode other than "true" or "false" leaves the tip text empty.
        if ("false".equals(mode)) {
            tip = "建议您识别图片文字后手动修正识别后的文字。您也可以直接使用当前图片提交作业，将由平台批改老师核对您的作文内容。";
        } else if ("true".equals(mode)) {
            tip = "为避免增加老师工作负担，建议您识别图片文字后手动修正识别后的文字。您也可以直接使用当前图片提交作业，将由本班老师核对您的作文内容。";
        }

        tipText.setText(tip);
    }

    public OcrTipDialog showOcrTip(OcrTipDialog dialog) {
        if ("false".equals(mode)) {
            // "true" selects a different layout than "false". Both must contain tip_tv and
            // tip_sure_tv for the lookups below.
            dialog.setContentView(R.layout.dialog_ocr_tip_layout);
        } else if ("true".equals(mode)) {
            dialog.setContentView(R.layout.dialog_ocr_tip_tercher_layout);
        }

        tipText = findViewById(R.id.tip_tv);
        confirmButton = findViewById(R.id.tip_sure_tv);
        if ("false".equals(mode)) {
            LinearLayout linearLayout = findViewById(R.id.bottom_ll);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        updateTip();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }
}
