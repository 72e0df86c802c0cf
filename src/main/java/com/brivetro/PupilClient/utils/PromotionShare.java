/*
 * Builds a shop upgrade link and shares it as a web page through WeChatShare, using a thumbnail
 * decoded from a drawable resource. The user id in the link comes from CryptoUtils.encrypt, keyed
 * by MyApplication.appName, over the student id as text. If encryption throws, the stack trace is
 * printed and uid stays null.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.UrlTool;
import com.brivetro.PupilClient.utils.share.WeChatShare;

public class PromotionShare {
    private WeChatShare shareHelper;
    private Context context;
    private static final String TAG = "com.brivetro.PupilClient.utils.d0";

    public PromotionShare(Context context) {
        this.context = context;
        shareHelper = new WeChatShare(context);
    }

    /**
     * 分享商城升级链接
     */


    public void sharePromotion(int promoteSn, int courseType) {
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.shangcheng);
        String uid = null;
        try {
            uid = CryptoUtils.encrypt(MyApplication.appName, MyApplication.getStudentId()+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "promoteSn: " + promoteSn);
        String sharedUrl = "";
        // Course type 3 links carry only comCourseType. Every other type puts the encrypted uid
        // first. Example: promoteSn 7 with courseType 1 gives SHANGCHENG_URL +
        // "uid=<encrypted>&comCourseType=7". If encryption failed, Java string concatenation
        // writes "uid=null".
        if (courseType == 3) {
            sharedUrl = UrlTool.SHANGCHENG_URL + "comCourseType=" + promoteSn;
        } else {
            sharedUrl = UrlTool.SHANGCHENG_URL + "uid=" + uid + "&comCourseType=" +promoteSn;
        }

        String title = "帮我升级学习资料";
        String summary = "我要学习,帮我升级!";
        // The share call gets the fixed title and summary; WeChatShare decides what to do if the
        // web page share cannot go through.
        shareHelper.shareWebpageWithFallback(sharedUrl, title, summary, thumb);
    }
}
