/*
 * Sets up an action dialog with cancel, plan, share and customer service buttons. setupViews loads
 * the layout into the passed dialog, finds the buttons, shows the dialog and attaches the
 * handlers. Cancel dismisses, and plan dismisses and opens PlanupActivity. Share fetches school
 * types and versions for the current student and opens BoundSnActivity with the result. Customer
 * service opens a WeChat customer service chat, or shows a confirm popup when WeChat is not
 * installed.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.BoundSnActivity;
import com.brivetro.PupilClient.activity.PlanupActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.SchoolTypeAndVersionBean;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.CourseApi;
import com.brivetro.PupilClient.utils.share.WeChatShare;

public class ShareDialog extends Dialog {

    private Context context;
    private TextView cancelView;
    private TextView planView;
    public TextView shareView;
    private TextView customerServiceView;

    public ShareDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The layout goes into the dialog argument, but findViewById runs on this instance, so the
     * lookups only find the buttons when both are the same object. The dialog is returned for
     * chaining.
     */
    public ShareDialog setupViews(final ShareDialog dialog) {
        dialog.setContentView(2131493033);
        // Neither an outside touch nor the back key closes it; only the buttons do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // 取消
        cancelView = (TextView) findViewById(R.id.share_dialog_cancel);
        planView = (TextView) findViewById(R.id.share_dialog_plan);
        TextView noticeView = (TextView) findViewById(R.id.share_dialog_notice);
        shareView = (TextView) findViewById(R.id.share_dialog_copy);
        // 联系客服
        customerServiceView = (TextView) findViewById(R.id.share_dialog_customer_service);
        dialog.show();

        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        planView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Dismisses first, then starts PlanupActivity from the stored context.
                context.startActivity(new Intent(context, PlanupActivity.class));

            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog stays open during this request, and on failure it only shows a toast.
                CourseApi.getSchoolTypesAndVersions(context, MyApplication.getStudentId(), new CourseApi.SchoolTypeCallback() {
                    @Override
                    public void onFailure(String msg) {
                        CommonUtils.showToast(context, msg);
                    }

                    @Override
                    public void onSuccess(SchoolTypeAndVersionBean bean) {
                        BoundSnActivity.start(context, bean);
                    }
                });
            }
        });
        //联系客服
        customerServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chat request is sent only when WeChat is installed and reports a supported
                // API level at or above the fixed minimum; otherwise the tap does nothing.
                if (new WeChatShare(context).isWeChatInstalled()) {
                    // The app id comes from a string resource and is handed to the WeChat SDK
                    // factory.
                    String appId = context.getString(2131755259);
                    IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
                    if (api.getWXAppSupportAPI() >= 570425345) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = "YOUR_CORP_ID";
                        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                        api.sendReq(req);
                    }
                } else {
                    // Without WeChat, a one-button confirm popup explains this, and its button
                    // only closes the popup.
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
        return dialog;

    }

}
