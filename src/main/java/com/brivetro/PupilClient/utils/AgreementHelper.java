/*
 * Starts PrivacyAgreementActivity from the given activity and passes the int extra "type", which
 * selects the agreement page to show.
 */
package com.brivetro.PupilClient.utils;

import android.app.Activity;
import android.content.Intent;

import com.brivetro.PupilClient.activity.PrivacyAgreementActivity;

/**
 * 注册页协议栏：打开协议页。协议正文的两个链接另开 type 1（软件许可及服务协议）和 3（隐私权政策），
 * 这里打开 type 2。
 */
public class AgreementHelper {

    public static void open(Activity activity) {
        Intent intent = new Intent(activity, PrivacyAgreementActivity.class);
        intent.putExtra("type", 2);
        activity.startActivity(intent);
    }
}
