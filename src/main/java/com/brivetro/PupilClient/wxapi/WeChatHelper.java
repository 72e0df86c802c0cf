/*
 * Static helpers around the WeChat open SDK. Each call builds a fresh IWXAPI from the app id in
 * the string resources, then either asks whether the WeChat app is installed or sends a request
 * that opens the release build of a mini program. No state is kept between calls.
 */
package com.brivetro.PupilClient.wxapi;

import android.content.Context;

import com.brivetro.PupilClient.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 是否安装了微信，以及打开微信小程序。
 */
public class WeChatHelper {

    private static IWXAPI createApi(Context context) {
        return WXAPIFactory.createWXAPI(context, context.getString(R.string.wx_app_id));
    }

    public static boolean isWeChatInstalled(Context context) {
        return createApi(context).isWXAppInstalled();
    }

    /**
     * 打开正式版小程序：userName 为小程序原始 id（gh_ 开头），path 为页面路径，可为空。
     */
    public static void openMiniProgram(Context context, String userName, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        createApi(context).sendReq(req);
    }
}
