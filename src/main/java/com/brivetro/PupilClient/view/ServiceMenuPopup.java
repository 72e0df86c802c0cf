/*
 * Shows a service menu popup centered over the activity with three actions: close, open
 * PlanupActivity, or start a WeChat customer-service chat. The PopupWindow is built once in the
 * constructor and reused by show(), which dims the activity to 0.3 until the dismiss listener
 * restores full alpha. When WeChat is not installed, the service action shows a ConfirmPopup
 * instead.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.PlanupActivity;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.share.WeChatShare;

public class ServiceMenuPopup {

    private Context context;
    private Activity activity;
    private PopupWindow popupWindow;
    private View contentView;


    /**
     * context must be an Activity, or the cast throws ClassCastException; the alpha helpers need
     * that Activity.
     */
    public ServiceMenuPopup(Context context) {
        this.context = context;
        this.activity = (Activity)this.context;
        initPopup();
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void initPopup() {
        contentView = LayoutInflater.from(context).inflate(R.layout.service_menu, null);
        // The true argument makes the popup focusable, so it takes focus while shown.
        popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);

        ImageView close = (ImageView) contentView.findViewById(R.id.close);
        TextView planup = (TextView) contentView.findViewById(R.id.planup);
        LinearLayout service = (LinearLayout) contentView.findViewById(R.id.service);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { dismissPopup(); }
        });
        planup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the new activity starts, so its dismiss listener
                // restores the alpha first.
                dismissPopup();
                context.startActivity(new Intent(context, PlanupActivity.class));
            }
        });
        service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service row does not dismiss this menu, so it stays open behind WeChat or
                // the ConfirmPopup.
                WeChatShare weChatShare = new WeChatShare(context);
                if (weChatShare.isWeChatInstalled()) {
                    String appId = context.getString(R.string.app_id);
                    // The API object is created on each tap from the app_id string. When the
                    // supported-level check below fails, nothing is sent and no message is shown.
                    IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
                    // minimum WeChat API level supporting customer service chat
                    if (api.getWXAppSupportAPI() >= 570425345) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = "YOUR_CORP_ID";//企业ID
                        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"; // 客服URL
                        api.sendReq(req);
                    }
                } else {
                    // Declared final so the anonymous callback can dismiss this same popup;
                    // build() runs before show().
                    final ConfirmPopup popup = new ConfirmPopup(context);
                    popup.setMessage("您还未安装微信，请安装微信后再进行分享");
                    popup.setSecondButtonText("确认");
                    popup.setSecondListener(new ActionCallback() {
                        @Override
                        public void onTrigger() {
                            popup.dismiss();
                        }
                    });
                    popup.build();
                    popup.show();
                }
            }
        });

        // Whatever closes the popup, full window alpha is restored here.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CommonUtils.setWindowAlpha(activity, 1.0f);
            }
        });
    }

    /**
     * Guarded so that repeated calls while the popup is visible neither show the window twice nor
     * dim it again.
     */
    public void show () {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
            CommonUtils.setWindowAlpha(activity, 0.3f);
        }
    }

}
