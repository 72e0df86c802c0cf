/*
 * Decides which upgrade, expiry or service prompt to show a student, and shows it through popup
 * classes bound to the stored context. handleUpgrade is the main entry point. Source types 13 and
 * 14 go to showUpgradeDialog; other types check for an active course, then either show the course
 * prompt or fetch purchase info through checkBuyInfo. checkComboPastDue acts once each time the
 * shared UrlString.isComboPastDue flag is set, and clears the flag before its own fetch.
 * showExpiredDialog offers a WeChat customer service chat, or a notice when WeChat is absent.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.entity.UserBuyInfo;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.ActionCallback2;
import com.brivetro.PupilClient.view.ConfirmPopup;
import com.brivetro.PupilClient.view.PlanUpgradePopup;
import com.brivetro.PupilClient.view.PopupDialogBuilder;
import com.brivetro.PupilClient.view.ServiceMenuPopup;
import com.brivetro.PupilClient.view.ShareDialog;
import com.brivetro.PupilClient.view.WeChatServicePopup;
import com.brivetro.PupilClient.utils.share.WeChatShare;

/**
 * 升级/续费处理工具类
 */
public class UpgradeHelper {

    /**
     * Passed to every popup, toast and resource lookup in this class.
     */
    private Context context;

    public UpgradeHelper(Context ctx) {
        this.context = ctx;
    }

    /**
     * 显示课程提示弹窗
     */
    private void showInfoDialog() {
        // The course alias from CourseUtils is passed into WeChatServicePopup.
        String fbClassName = CourseUtils.getCourseAliases(context);
        WeChatServicePopup pop = new WeChatServicePopup(context, fbClassName);
        pop.show();
    }

    /**
     * Forwards to checkBuyInfo with the same argument.
     */
    public void checkBuyStatus(int testSourceType) {
        checkBuyInfo(testSourceType);
    }

    /**
     * 检查用户购买信息并显示对应对话框
     */
    public void checkBuyInfo(final int testSourceType) {
        JsonUtils jsonUtils = new JsonUtils(context);
        // Error messages are shown as a toast unchanged; a failed lookup is treated like a
        // non-trial user and shows the expiry dialog.
        jsonUtils.fetchUserBuyInfo(new JsonUtils.UserBuyInfoCallback() {
            @Override
            public void onError(String rawInfo) {
                CommonUtils.showShortToast(context, rawInfo);
            }

            @Override
            public void onSuccess(UserBuyInfo userBuyInfo) {
                // Trial users get the service menu; every other user, and every onFailed result,
                // gets showExpiredDialog.
                if (userBuyInfo.isTrail()) {
                    new ServiceMenuPopup(context).show();
                } else {
                    showExpiredDialog();
                }
            }

            @Override
            public void onFailed(String msg) {
                showExpiredDialog();
            }
        });
    }

    /**
     * 显示升级对话框
     */
    public void showUpgradeDialog(int testSourceType) {
        // Type 13 or 14 selects a message that ends with the ec_service_tip resource string; any
        // other value gives an empty message and, below, no dialog at all.
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append(testSourceType == 13
                ? "此份作业为新学年资源，您的现有套餐不支持使用，请点击\"通知家长自愿升级\"按钮进行升级；或点击“头像->通知家长自愿升级”进行升级。\n"
                + context.getResources().getString(R.string.ec_service_tip)
                : testSourceType == 14
                ? "本作业为精品作业，您的学习资源需要升级，或者学习资源已经过期，请前往 www.learning.example或者联系客服了解详情。"
                + context.getResources().getString(R.string.ec_service_tip)
                : "");

        if (testSourceType == 13) {
            // 新学年升级：显示升级提示对话框
            PlanUpgradePopup dialog = new PlanUpgradePopup(context);
            dialog.show();
        } else if (testSourceType == 14) {
            // Type 14 gets a generic two-button dialog; the negative button dismisses it and the
            // positive button only shows a toast.
            PopupDialogBuilder dialog = new PopupDialogBuilder(context);
            dialog.setTitle("友情提示");
            dialog.setMessage(messageBuilder.toString());
            dialog.setMessageGravity(16);
            dialog.setMessageHeight(170);
            dialog.setLineSpacingMultiplier(1.5f);
            dialog.setPaddingLeft(8);
            dialog.setPaddingRight(6);
            dialog.setNegativeText("以后再说");
            // build() must come before show(). The click listeners are attached after show(), so
            // they are set before any click can arrive.
            dialog.build();
            dialog.show();
            dialog.setNegativeListener(new ActionCallback2() {
                @Override
                public void onAction() {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveListener(new ActionCallback2() {
                @Override
                public void onAction() {
                    Toast.makeText(context, "暂未开放", 0).show();
                }
            });
        }
    }

    /**
     * 处理升级请求
     *
     * @param testSourceType 作业来源类型
     */
    public void handleUpgrade(int testSourceType) {
        // Example: type 14 shows the upgrade dialog whatever the courses are; type 5 shows the
        // course prompt if the current student has an active course, and otherwise fetches
        // purchase info.
        if (testSourceType == 13 || testSourceType == 14) {
            showUpgradeDialog(testSourceType);
        } else {
            int username = MyApplication.getStudentId();
            if (CourseUtils.hasActiveCourse(context, username)) {
                showInfoDialog();
            } else {
                checkBuyInfo(testSourceType);
            }
        }
    }

    /**
     * 套餐过期时检查体验用户的购买信息并弹出提示
     */
    public void checkComboPastDue() {
        if (UrlString.isComboPastDue) {
            // The flag is cleared before the asynchronous fetch, so a repeated call shows nothing
            // until other code sets the flag again.
            UrlString.isComboPastDue = false;

            JsonUtils jsonUtils = new JsonUtils(context);
            jsonUtils.fetchUserBuyInfo(new JsonUtils.UserBuyInfoCallback() {
                @Override
                public void onError(String rawInfo) {
                    CommonUtils.showShortToast(context, rawInfo);
                }

                @Override
                public void onSuccess(UserBuyInfo userBuyInfo) {
                    Log.v("DoGetComboIsBuyInfo", userBuyInfo.getAppAfterSummerTimeMsg());
                    // Only trial users who also need a payment prompt go further; a successful
                    // reply for anyone else produces no feedback.
                    if (userBuyInfo.isTrail() && userBuyInfo.isNeedPayPrompt()) {
                        // An empty AppAfterSummerTimeMsg is reported with a toast and the share
                        // dialog is not set up.
                        if (TextUtils.isEmpty(userBuyInfo.getAppAfterSummerTimeMsg())) {
                            CommonUtils.showShortToast(context, "后台返回AppAfterSummerTimeMsg值为空");
                        } else {
                            Log.v("DoGetComboIsBuyInfo___2", userBuyInfo.getAppAfterSummerTimeMsg());
                            ShareDialog shareDialog = new ShareDialog(context);
                            shareDialog.setupViews(shareDialog);
                        }
                    }
                }

                @Override
                public void onFailed(String msg) {
                    // A failure message that contains 非体验用户 is ignored silently; any other failure
                    // message is shown as a toast.
                    if (msg != null && msg.contains("非体验用户")) {
                        return;
                    }
                    CommonUtils.showShortToast(context, msg);
                }
            });
        }
    }

    /**
     * 显示学习资源到期提示对话框
     */
    public void showExpiredDialog() {
        // build() comes before show() and the listeners are attached afterwards, the same order as
        // in showUpgradeDialog.
        PopupDialogBuilder dialog = new PopupDialogBuilder(context);
        dialog.setMessage("您的学习资源已到期，无法直接升级。如有疑问，请联系客服。");
        dialog.setMessageHeight(110);
        dialog.setLineSpacingMultiplier(1.5f);
        dialog.setPaddingLeft(10);
        dialog.setPaddingRight(10);
        dialog.setMessageGravity(16);
        dialog.setNegativeText("我知道了");
        dialog.setNegativeColor("#0fa2ff");
        // Orientation and button width are set twice with the same values; the second pair has no
        // extra effect.
        dialog.setButtonOrientation(1);
        dialog.setButtonWidth(-1);
        dialog.setPositiveText("联系客服");
        dialog.setPositiveColor("#0fa2ff");
        dialog.setButtonOrientation(1);
        dialog.setButtonWidth(-1);
        dialog.build();
        dialog.show();
        dialog.setNegativeListener(new ActionCallback2() {
            @Override
            public void onAction() {
                dialog.dismiss();
            }
        });
        dialog.setPositiveListener(new ActionCallback2() {
            @Override
            public void onAction() {
                // With WeChat installed, the click opens a customer service chat; otherwise a
                // one-button popup explains that WeChat is missing.
                if (new WeChatShare(context).isWeChatInstalled()) {
                    String APP_ID = context.getString(R.string.app_id);
                    IWXAPI shareapi = WXAPIFactory.createWXAPI(context, APP_ID);
                    // The request is sent only when the installed WeChat reports an API support
                    // level at or above this threshold; below it the click does nothing.
                    if (shareapi.getWXAppSupportAPI() >= 570425345) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = "YOUR_CORP_ID";
                        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                        shareapi.sendReq(req);
                    }
                } else {
                    // dialog2 is the target of its own dismiss call, so its single confirm button
                    // just closes it.
                    ConfirmPopup dialog2 = new ConfirmPopup(context);
                    dialog2.setMessage("您还未安装微信，请安装微信后再进行分享");
                    dialog2.setSecondButtonText("确认");
                    dialog2.setSecondListener(new ActionCallback() {
                        @Override
                        public void onTrigger() {
                            dialog2.dismiss();
                        }
                    });
                    dialog2.build();
                    dialog2.show();
                }
            }
        });
    }
}
