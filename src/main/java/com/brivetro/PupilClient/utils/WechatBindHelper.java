package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.ConfirmPopup;

public class WechatBindHelper {

    private static WechatBindHelper instance;

    public interface BindResultCallback {
        void onResult(boolean isBound);
    }

    /**
     * Lazily created singleton with no state of its own; each call works on the context passed in.
     */
    public static WechatBindHelper getInstance() {
        if (instance == null) {
            synchronized (WechatBindHelper.class) {
                if (instance == null) {
                    instance = new WechatBindHelper();
                }
            }
        }
        return instance;
    }

    public void checkWechatBind(Context context, final BindResultCallback callback) {
        StuHttpManager stuHttpManager = new StuHttpManager(context);
        stuHttpManager.checkFamilyChild(new StuHttpManager.FamilyChildCallback() {
            @Override
            public void onSuccess(boolean result) {
                // On success the callback receives the bind state. A null callback is allowed.
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // On error only a toast is shown and the callback is never called, so callers get
                // no result.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showBindWechatDialog(final Context context) {
        ConfirmPopup confirmPopup = new ConfirmPopup(context);
        confirmPopup.setMessageHeight(114);
        confirmPopup.setGravity(Gravity.CENTER_VERTICAL);
        confirmPopup.setMessage("使用该功能需要绑定家长微信，快绑定家长微信吧！");
        confirmPopup.setPaddingLeft(40);
        confirmPopup.setPaddingRight(40);

        confirmPopup.setSecondButtonText("绑定家长微信");
        confirmPopup.setSecondListener(new ActionCallback() {
            @Override
            public void onTrigger() {
            }
        });

        // The first button is given text only; no listener is set for it here.
        confirmPopup.setFirstButtonText("我知道了");

        confirmPopup.build();
        confirmPopup.show();
    }
}
