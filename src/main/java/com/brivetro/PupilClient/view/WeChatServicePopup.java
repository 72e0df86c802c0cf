/*
 * Shows a centered popup with a given message, a close button and a customer-service link. The
 * link first checks whether WeChat is installed. If so, it creates an API object from the app id
 * resource and sends an open-customer-service-chat request when the app reports a high enough
 * support level. If not, it shows a ConfirmPopup whose single confirm button closes it. show opens
 * the popup one second later and dims the Activity to 0.3 alpha; the dismiss listener restores
 * 1.0.
 */
package com.brivetro.PupilClient.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.share.WeChatShare;

public class WeChatServicePopup {
    private String message;
    private PopupWindow popupWindow;
    private View contentView;
    private Context context;
    private Activity activity;

    public WeChatServicePopup(Context context, String message) {
        this.context = context;
        // The cast requires an Activity context; the same object is kept as both context and
        // activity.
        this.activity = (Activity) context;
        this.message = message;
        initViews();
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_wechat_service, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView msgView = contentView.findViewById(R.id.tv_wechat_message);
        Button closeView = contentView.findViewById(R.id.bt_wechat_close);
        TextView serviceView = contentView.findViewById(R.id.tv_wechat_service);
        // Gives the close button a transparent background so only its content shows.
        closeView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        msgView.setText(message);
        closeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismissPopup();
            }
        });
        serviceView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (new WeChatShare(context).isWeChatInstalled()) {
                    // A new IWXAPI is created on each tap from the app_id string resource.
                    String APPID = context.getString(R.string.app_id);
                    IWXAPI api = WXAPIFactory.createWXAPI(context, APPID);
                    // 判断是否支持微信客服 API
                    if (api.getWXAppSupportAPI() >= 570425345) {
                        // Reached only when the reported support level meets the threshold above;
                        // below it, the tap has no effect.
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        // 企业 ID
                        req.corpId = "YOUR_CORP_ID";
                        // 客服 URL
                        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                        // 打开微信客服聊天窗口
                        api.sendReq(req);
                    }
                } else {
                    // The popup is configured in this order: message, second button text and
                    // listener, then build and show. The final local lets the listener dismiss the
                    // popup it belongs to.
                    final ConfirmPopup confirmPopup = new ConfirmPopup(context);
                    confirmPopup.setMessage("您还未安装微信，请安装微信后再进行分享");
                    confirmPopup.setSecondButtonText("确认");
                    confirmPopup.setSecondListener(new ActionCallback() {
                        public void onTrigger() {
                            confirmPopup.dismiss();
                        }
                    });
                    confirmPopup.build();
                    confirmPopup.show();
                }
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                CommonUtils.setWindowAlpha(activity, 1.0f);
            }
        });
    }

    public void show() {
        if (popupWindow != null && !popupWindow.isShowing()) {
            // The Handler uses the calling thread's Looper, so show must run on a thread that has
            // one; the popup appears 1000 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // The isShowing check above happens when show is called, not when this delayed
                    // task runs.
                    if (activity != null && context != null) {
                        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                        CommonUtils.setWindowAlpha(activity, 0.3f);
                    }
                }
            }, 1000);
        }
    }
}
