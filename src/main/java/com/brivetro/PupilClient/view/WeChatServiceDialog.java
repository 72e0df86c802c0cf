/*
 * A dialog asking whether to open a WeChat customer service chat. The chat button starts the chat
 * through the WeChat OpenSDK when WeChat is installed and new enough; if WeChat is missing it
 * shows a ConfirmPopup. Cancel dismisses the dialog, and outside taps and Back are disabled.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.share.WeChatShare;

public class WeChatServiceDialog extends Dialog {
    private TextView cancelButton;
    private TextView chatButton;
    private Context context;

    public WeChatServiceDialog(Context context) {
        super(context);
        this.context = context;
    }

    // 显示微信客服询问对话框
    public WeChatServiceDialog showServiceDialog(final WeChatServiceDialog dialog) {
        dialog.setContentView(R.layout.dialog_service);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // findViewById runs on this instance while the content is set on the dialog argument. Both
        // must be the same object for the buttons to be found.
        chatButton = (TextView) findViewById(R.id.service_chat);
        cancelButton = (TextView) findViewById(R.id.service_cancel);
        dialog.show();
        chatButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // 打开微信客服会话
                WeChatShare weChatShare = new WeChatShare(context);
                if (weChatShare.isWeChatInstalled()) {
                    String WECHAT_SHOPHELPER_ID = context.getString(R.string.wechat_shophelper_id);
                    // The app id comes from a string resource and is used to create the OpenSDK
                    // API handle.
                    IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_SHOPHELPER_ID);
                    // 微信版本需支持打开客服会话
                    if (api.getWXAppSupportAPI() >= 570425345) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = "YOUR_CORP_ID";
                        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                        api.sendReq(req);
                    }
                } else {
                    // 创建 Popup 提示没有安装微信
                    ConfirmPopup popup = new ConfirmPopup(context);
                    popup.setMessage("您还未安装微信，请安装微信后再进行分享");
                    popup.setSecondButtonText("确认");
                    // The only button, labelled "确认", closes the popup.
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
        cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Closes the dialog passed in, the same one the content was set on.
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
