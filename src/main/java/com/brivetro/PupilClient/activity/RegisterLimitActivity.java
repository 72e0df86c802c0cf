/*
 * When registration is closed for the user's area, this screen shows a QR code from a URL passed
 * in the intent, lets the user share it to WeChat or save it to the gallery, and opens a WeChat
 * customer-service chat. onCreate runs findViews, then initData, then setListeners; initData
 * writes to views that findViews looks up, so that order is required. The same URL is used twice:
 * Glide loads it for display, and downloadBitmap fetches it separately into qrBitmap, which the
 * share button reads. The weChatInstalled flag is set once in initData and decides for the rest of
 * the screen's life whether the share button shares or saves.
 */
package com.brivetro.PupilClient.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.ImageSaver;
import com.brivetro.PupilClient.utils.DebouncedClickListener2;
import com.brivetro.PupilClient.utils.share.WeChatShare;
import com.brivetro.PupilClient.view.ConfirmPopup;
import com.brivetro.PupilClient.view.ActionCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class RegisterLimitActivity extends ActivityManager {
    private TextView tipText, customerServiceButton, shareButton;
    private ImageView qrImageView, closeButton;
    /**
     * Written by the download thread and read on the UI thread by the share click. It stays null
     * until a download decodes, and stays null if the URL cannot be parsed, the connection fails
     * or decoding yields nothing.
     */
    private volatile Bitmap qrBitmap;
    private String qrUrl;
    private WeChatShare qrShare;
    /**
     * The share click reads this flag and does not check again, so installing WeChat while the
     * screen is open does not change what the button does.
     */
    private boolean weChatInstalled=false;

    private void initData() {
        qrShare = new WeChatShare(this);
        qrUrl = getIntent().getStringExtra("qrUrl");
        // The share button has nothing to send until this background download finishes.
        downloadBitmap(qrUrl);
        if (qrShare.isWeChatInstalled()) {
            shareButton.setText("分享到微信");
            weChatInstalled=true;
        } else {
            shareButton.setText("保存二维码");
            weChatInstalled=false;
        }
        tipText.setText("该地区暂不开放注册账号功能，请微信识别二维码加入班级群获取您的账号");
        Glide.with(this).load(qrUrl).into(qrImageView);
    }

    private void findViews() {
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        qrImageView = (ImageView) findViewById(R.id.img_qr);
        shareButton = (TextView) findViewById(R.id.RegisterLimit_share_button);
        tipText = (TextView) findViewById(R.id.RegisterLimit_tip_text);
        customerServiceButton = (TextView) findViewById(R.id.RegisterLimit_customer_service_button);
        closeButton = (ImageView) findViewById(R.id.btn_close);
    }
    private void setListeners(){
      shareButton.setOnClickListener(new DebouncedClickListener2() {
            @Override
            protected void onClickAccepted() {
                  // The volatile field is read once into a local, so the null check and the share
                  // or save both use the same bitmap.
                  Bitmap bitmap = qrBitmap;
                  // A tap before the download has finished, or after it failed, is ignored without
                  // feedback.
                  if (bitmap == null) {
                      return;
                  }
                  if(weChatInstalled){
                    qrShare.shareImageBitmap(bitmap);
                }else {
                    ImageSaver.saveBitmapToGallery(RegisterLimitActivity.this,bitmap);
                  }
            }

            @Override
            protected void onRapidClick() {

            }
        } );
      customerServiceButton.setOnClickListener(new DebouncedClickListener2() {
            @Override
            protected void onClickAccepted() {
                // Unlike the share button, this button checks whether WeChat is installed again on
                // every tap.
                WeChatShare wechatHelper = new WeChatShare(RegisterLimitActivity.this);

                  if(wechatHelper.isWeChatInstalled()){
                      String debugAppId = getString(R.string.wx_app_id_official);
                      IWXAPI api = WXAPIFactory.createWXAPI(RegisterLimitActivity.this, debugAppId);

                      // The customer-service request is sent only if the installed WeChat reports
                      // an API level at or above this threshold. Below it, the tap does nothing.
                      if (api.getWXAppSupportAPI() >= 570425345) {
                          WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                          req.corpId = "YOUR_CORP_ID";

                          req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                          api.sendReq(req);
                      }
                  }else{
                      // With WeChat missing, a popup with a single confirm button explains this,
                      // and the button only dismisses it.
                      final ConfirmPopup popup = new ConfirmPopup(RegisterLimitActivity.this);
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

          @Override
          protected void onRapidClick() {

          }
      } );
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        } );
    }

    /**
     * The given URL becomes the "qrUrl" extra that initData reads.
     */
    public static void launch(Context context,String qrUrl) {
        Intent intent = new Intent(context, RegisterLimitActivity.class);
        intent.putExtra("qrUrl", qrUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register_limit);
        findViews();
        initData();
        setListeners();
    }

    // Downloads on a background thread that sets qrBitmap when done; the returned value is usually still the old one.
    public Bitmap downloadBitmap(final String imageUrl) {
        Thread downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                try {
                    url = new URL(imageUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // A malformed URL has already printed its stack trace, so the thread ends here and
                // qrBitmap keeps its previous value.
                if (url == null) {
                    return;
                }
                try {
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream inputStream = connection.getInputStream();
                    // Whatever decodeStream returns is stored, including null for data that is not
                    // an image.
                    qrBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        downloadThread.start();
        return qrBitmap;
    }
}
