/*
 * Wraps the WeChat OpenSDK IWXAPI, registered once with the app id from resources. Each share
 * method builds a WXMediaMessage (text, image, or webpage with title, description and a scaled
 * thumbnail) and hands it to send, which tags it and sets the scene. Most share methods first pass
 * through checkInstalled, which shows a toast and drops the share when WeChat is missing. The
 * fallback path shows a QrCodeDialog instead and reports its closing through the stored
 * DismissListener.
 */
package com.brivetro.PupilClient.utils.share;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.QrCodeDialog;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享：网页、图片和文字发给微信好友（scene 0）或朋友圈（scene 1）。
 * 没有安装微信时，分享只提示安装；shareWebpageWithFallback 则改为弹出网页地址的二维码，
 * 二维码框关闭时回调 DismissListener。
 */
public class WeChatShare {

    /** 缩略图边长，微信要求缩略图小于 32K */
    private static final int THUMB_SIZE = 120;

    /**
     * Used for the API, the toasts and the QR code dialog.
     */
    private final Context context;
    private final IWXAPI api;
    /**
     * Read only when the QR code dialog closes, so it may be set or changed after the dialog
     * opens.
     */
    private DismissListener dismissListener;

    public interface DismissListener {
        void dismiss();
    }

    public WeChatShare(Context context) {
        this.context = context;
        String appId = context.getString(R.string.wx_app_id);
        // The app is registered here, before any sendReq call made by this object.
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public boolean isWeChatInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * 已安装且版本支持分享到朋友圈。
     */
    public boolean isTimelineSupported() {
        // Compares the API level reported by the installed app with the level the SDK needs for
        // timeline sharing.
        return isWeChatInstalled() && api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
    }

    public void shareText(String text) {
        if (!checkInstalled()) {
            return;
        }
        // The description repeats the text.
        WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
        msg.description = text;
        // Text always goes to a friend chat; this method has no scene parameter.
        send(msg, SendMessageToWX.Req.WXSceneSession, "text");
    }

    /**
     * 图片发给微信好友。
     */
    public void shareImageBitmap(Bitmap bitmap) {
        if (!checkInstalled()) {
            return;
        }
        send(imageMessage(bitmap), SendMessageToWX.Req.WXSceneSession, "img");
    }

    public void shareImageFile(int scene, String imagePath) {
        if (!checkInstalled()) {
            return;
        }
        // decodeFile gives null for a missing or unreadable file, and the share stops with a
        // toast.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            Toast.makeText(context, "图片不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        send(imageMessage(bitmap), scene, "img");
    }

    public void shareWebpage(int scene, String url, String title, String description, Bitmap thumb) {
        if (!checkInstalled()) {
            return;
        }
        send(webpageMessage(url, title, description, thumb), scene, "webpage");
    }

    /**
     * 不检查是否安装微信，直接把网页发给微信好友，返回 sendReq 的结果。
     */
    public boolean sendWebpageUnchecked(String url, String title, String description, Bitmap thumb) {
        return send(webpageMessage(url, title, description, thumb), SendMessageToWX.Req.WXSceneSession, "webpage");
    }

    /**
     * 装了微信就把网页发给微信好友；没装就弹出该网页的二维码，让家长扫码或保存。
     */
    public void shareWebpageWithFallback(String url, String title, String description, Bitmap thumb) {
        if (isWeChatInstalled()) {
            // This branch sends without the install check, since isWeChatInstalled has just
            // confirmed it.
            send(webpageMessage(url, title, description, thumb), SendMessageToWX.Req.WXSceneSession, "webpage");
        } else {
            // The dialog opens only when WeChat is missing.
            QrCodeDialog dialog = new QrCodeDialog(context);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (dismissListener != null) {
                        dismissListener.dismiss();
                    }
                }
            });
            dialog.showQrCodeFromUrl(title, url, dialog);
        }
    }

    private boolean checkInstalled() {
        if (isWeChatInstalled()) {
            return true;
        }
        Toast.makeText(context, "您还未安装微信，请安装微信后再进行分享", Toast.LENGTH_SHORT).show();
        return false;
    }

    private WXMediaMessage imageMessage(Bitmap bitmap) {
        // The full bitmap is sent as the image, and a scaled copy of it becomes the thumbnail.
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        setThumb(msg, bitmap);
        return msg;
    }

    private WXMediaMessage webpageMessage(String url, String title, String description, Bitmap thumb) {
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = description;
        setThumb(msg, thumb);
        return msg;
    }

    private void setThumb(WXMediaMessage msg, Bitmap bitmap) {
        if (bitmap != null) {
            // Scaled to 120 × 120 with filtering, whatever the source's aspect ratio; a null
            // bitmap leaves the message without a thumbnail.
            msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
        }
    }

    private boolean send(WXMediaMessage msg, int scene, String type) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A tag such as "webpage" followed by the current milliseconds, so requests sent at
        // different times carry different tags.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        // Only sendWebpageUnchecked passes this result to its caller; the other share methods drop
        // it.
        return api.sendReq(req);
    }
}
