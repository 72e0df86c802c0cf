/*
 * Builds and shows three styled popups through ActionPopupBuilder: a handwriting/text-input mode
 * switch, a one-time essay edit notice and an image re-upload prompt. Each method configures a
 * fresh builder with the same centred title, left-aligned 72-unit message area, 20-unit side
 * padding and horizontal buttons. It stores that builder in the dialog field, then shows it.
 * Button handlers close whatever popup that field holds at click time, which is the one this
 * helper showed most recently. Confirming buttons then call the caller's listener.
 */
package com.brivetro.PupilClient.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.brivetro.PupilClient.view.ActionPopupBuilder;
import com.brivetro.PupilClient.view.OnButtonClickListener;

/**
 * 弹窗提示
 */
public class PromptDialogHelper {

    /**
     * Shared by all three methods and read by the button handlers; it is assigned before show, so
     * it is set before any button can be clicked.
     */
    private ActionPopupBuilder dialog;
    private Context context;

    public PromptDialogHelper(Context ctx) {
        context = ctx;
        // The cast requires an Activity; any other Context makes the constructor throw
        // ClassCastException.
        Activity activity = (Activity) ctx;
        new SharedPrefsHelper(ctx);
    }

    /***
     * 显示题干/文本模式切换弹窗
     * @param contentType: 0：题干，1：作文
     * @param targetMode: 0：切换至文本输入，1：切换至手写
     * @param listener
     */
    public void showModeSwitchDialog(String contentType, String targetMode, ModeSwitchListener listener) {
        // The left button confirms the switch and calls the listener; the right one only closes
        // the dialog. An unrecognised contentType leaves the title word empty, and an
        // unrecognised targetMode leaves the message and both button texts empty.
        String titleStr = "提示";
        String msgStr = "";
        String btn1Str = "";
        String btn2Str = "";
        String title;
        // The fixed title is always 提示; the content-type word only feeds the button texts and the
        // message. For example, contentType "1" with targetMode "0" gives buttons 文本输入 and 手写作文
        // and a message warning that the 手写作文 content will be cleared.
        if ("0".equals(contentType)) {
            title = "题干";
        } else if ("1".equals(contentType)) {
            title = "作文";
        } else {
            title = "";
        }

        if ("0".equals(targetMode)) {
            btn1Str = "文本输入";
            btn2Str = "手写" + title;
            msgStr = "是否要切换至文本输入模式，切换后手写" +
                    title + "模式下的内容将清空。";
        } else if ("1".equals(targetMode)) {
            btn1Str = "手写" + title;
            btn2Str = "文本输入";
            msgStr = "是否要切换至手写" + title +
                    "模式，切换后文本输入模式下的内容将清空。";
        }

        ActionPopupBuilder popupBuilder = new ActionPopupBuilder(context);
        popupBuilder.setOutsideTouchable(false);
        popupBuilder.setTitle(titleStr);
        popupBuilder.setTitleGravity(Gravity.CENTER);
        popupBuilder.setMessage(msgStr);
        popupBuilder.setMessageHeight(72);
        popupBuilder.setMessageGravity(Gravity.LEFT);
        popupBuilder.setPaddingLeft(20);
        popupBuilder.setPaddingRight(20);
        popupBuilder.setOrientation(LinearLayout.HORIZONTAL);
        popupBuilder.setFirstButtonText(btn1Str);
        popupBuilder.setFirstButtonColor("#808080");
        popupBuilder.setSecondButtonText(btn2Str);
        popupBuilder.setSecondButtonColor("#2AA7F8");
        popupBuilder.setFirstButtonListener(new OnButtonClickListener() {

            @Override
            public void onClick() {
                dialog.dismissIfShowing();
                // The listener must be non-null; it is called unchecked after the popup is
                // dismissed.
                listener.onConfirm();
            }
        });

        popupBuilder.setSecondButtonListener(new OnButtonClickListener() {

            @Override
            public void onClick() {
                dialog.dismissIfShowing();
            }
        });
        popupBuilder.build();
        dialog = popupBuilder;
        popupBuilder.show();
    }

    /***
     * 显示作文一次修改机会提醒弹窗
     */
    public void showWritingNoticeDialog() {
        String titleStr = "提示";
        String msgStr = "本篇作文仅有一次修改机会，请谨慎操作，" +
                "修改后本篇作文的操作记录内容也将替换为相同内容。";
        String btnStr = "我知道了";
        ActionPopupBuilder popupBuilder = new ActionPopupBuilder(context);
        popupBuilder.setOutsideTouchable(false);
        popupBuilder.setTitle(titleStr);
        popupBuilder.setTitleGravity(Gravity.CENTER);
        popupBuilder.setMessage(msgStr);
        popupBuilder.setMessageHeight(72);
        popupBuilder.setMessageGravity(Gravity.LEFT);
        popupBuilder.setPaddingLeft(20);
        popupBuilder.setPaddingRight(20);
        popupBuilder.setOrientation(LinearLayout.HORIZONTAL);
        // Only the second button is configured, and its handler dismisses without any callback, so
        // this notice returns nothing to the caller.
        popupBuilder.setSecondButtonText(btnStr);
        popupBuilder.setSecondButtonColor("#0FA2FF");
        popupBuilder.setSecondButtonListener(new OnButtonClickListener() {
            @Override
            public void onClick() {
                dialog.dismissIfShowing();
            }
        });
        popupBuilder.build();
        dialog = popupBuilder;
        popupBuilder.show();
    }

    /***
     * 显示作文重新上传弹窗
     * @param listener: 回调
     */
    public void showReuploadDialog(ReuploadConfirmListener listener) {
        String titleStr = "提示";
        String msgStr = "是否重新上传图片？重新上传图片将清空当前内容。";
        String btn1Str = "取消";
        String btn2Str = "重新上传";
        ActionPopupBuilder popupBuilder = new ActionPopupBuilder(context);
        popupBuilder.setOutsideTouchable(false);
        popupBuilder.setTitle(titleStr);
        popupBuilder.setTitleGravity(Gravity.CENTER);
        popupBuilder.setMessage(msgStr);
        popupBuilder.setMessageHeight(72);
        popupBuilder.setMessageGravity(Gravity.LEFT);
        popupBuilder.setPaddingLeft(20);
        popupBuilder.setPaddingRight(20);
        popupBuilder.setOrientation(LinearLayout.HORIZONTAL);
        // The order is reversed from the mode-switch popup: the grey first button cancels, and the
        // blue second button confirms and calls the listener, which must be non-null.
        popupBuilder.setFirstButtonText(btn1Str);
        popupBuilder.setFirstButtonColor("#808080");
        popupBuilder.setSecondButtonText(btn2Str);
        popupBuilder.setSecondButtonColor("#2AA7F8");
        popupBuilder.setFirstButtonListener(new OnButtonClickListener() {

            @Override
            public void onClick() {
                dialog.dismissIfShowing();
            }
        });

        popupBuilder.setSecondButtonListener(new OnButtonClickListener() {

            @Override
            public void onClick() {
                dialog.dismissIfShowing();
                listener.onConfirm();
            }
        });
        popupBuilder.build();
        dialog = popupBuilder;
        popupBuilder.show();
    }

    /**
     * Both listener interfaces have the same single onConfirm callback, run only when the
     * confirming button is pressed; closing the popup with the other button reports nothing.
     */
    public interface ModeSwitchListener {
        void onConfirm();
    }

    public interface ReuploadConfirmListener {
        void onConfirm();
    }
}
