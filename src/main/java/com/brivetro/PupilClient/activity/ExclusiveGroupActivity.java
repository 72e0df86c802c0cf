/*
 * Shows a customer-service entry and an optional class-group QR code for a group object passed in
 * a bundle through start. initData reads that object, starts loadQrImages, and labels the save and
 * share buttons for sharing to WeChat or saving to the gallery, depending on whether WeChat is
 * installed. loadQrImages fetches the service image and, if present, the group QR with Glide,
 * converts each to a Bitmap and disables the matching button on failure. The save view shares or
 * saves the QR bitmap. The share and service buttons open a WeChat customer-service chat, or show
 * a popup when WeChat is absent.
 */
package com.brivetro.PupilClient.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.ExclusiveGroupBean;
import com.brivetro.PupilClient.utils.ImageSaver;
import com.brivetro.PupilClient.utils.SafeClickListener;
import com.brivetro.PupilClient.utils.share.WeChatShare;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.ConfirmPopup;

public class ExclusiveGroupActivity extends ActivityManager {

    private Context context;
    private ImageView backImage;
    private TextView saveQrView;
    private ImageView groupQrImage;
    /**
     * Captured once in initData. The save view relies on it, while the share and service buttons
     * re-check installation on each click.
     */
    private boolean isWeChatInstalled = false;
    private RelativeLayout qrContainer;
    private TextView shareButton;
    private TextView serviceButton;
    private WeChatShare weChatHelper;
    /**
     * Set only when the group QR image loads successfully. It remains null when there is no QR url
     * or the load fails.
     */
    private Bitmap qrBitmap;
    private ImageView serviceIcon;
    /**
     * Holds the bitmap from whichever of the two image loads finished last.
     */
    private Bitmap cachedBitmap;
    private TextView tipText;
    /**
     * Read from the intent; its service and QR urls drive loadQrImages.
     */
    private ExclusiveGroupBean.GroupBean groupBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclusive_group);

        context = this;

        bindViews();

        // initData writes to views found in bindViews, so it must follow bindViews.
        initData();

        bindListeners();
    }


    private void initData() {
        weChatHelper = new WeChatShare(context);
        if(getIntent() != null){
            // The keys "bundle" and "groupBean" must match those written by start.
            Bundle mBundle = getIntent().getBundleExtra("bundle");
            groupBean = (ExclusiveGroupBean.GroupBean) mBundle.getSerializable("groupBean");
            // With no group object, no images load and sharing is disabled, but the button labels
            // below are still set.
            if(groupBean != null)
                loadQrImages();
            else {
                shareButton.setEnabled(false);
                Toast.makeText(context,"获取专属客服二维码异常",Toast.LENGTH_SHORT).show();
            }
        }
        if(weChatHelper.isWeChatInstalled()) {
            saveQrView.setText("分享到微信");
            shareButton.setText("分享到微信");
            isWeChatInstalled = true;
        }
        else {
            saveQrView.setText("保存二维码");
            shareButton.setText("保存二维码");
            isWeChatInstalled = false;
        }
    }

    private void bindListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Clicks routed to onFastClick do nothing because that method is empty.
        saveQrView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                if(isWeChatInstalled) {
                    // The path is chosen by the flag captured in initData, not by a fresh check.
                    weChatHelper.shareImageBitmap(qrBitmap);
                }else {
                    ImageSaver.saveBitmapToGallery(context,qrBitmap);
                }
            }

            @Override
            protected void onFastClick() {

            }
        });
        shareButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                // Checks installation at click time, so a change since the screen opened is
                // honoured.
                if(new WeChatShare(ExclusiveGroupActivity.this).isWeChatInstalled()) {
                    String appId = getString(R.string.wx_app_id);
                    IWXAPI api = WXAPIFactory.createWXAPI(ExclusiveGroupActivity.this, appId);
                    // The request is sent only when the installed WeChat reports a supported API
                    // level at or above this fixed minimum. Below it, the click does nothing.
                    int wxSdkVersion = api.getWXAppSupportAPI();
                    if (wxSdkVersion >= 0x22000001) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = "YOUR_CORP_ID"; // 这里填企业的corpId，一定不要搞错。
                        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                        api.sendReq(req);
                    }
                }else{
                    // The popup has one confirm button, and pressing it only dismisses the popup.
                    final ConfirmPopup popup = new ConfirmPopup(ExclusiveGroupActivity.this);
                    popup.setMessage("您还未安装微信，请安装微信后再进行分享");
                    popup.setSecondButtonText("确认");
                    popup.setSecondListener(new ActionCallback() {
                        @Override
                        public void onTrigger() {
                            popup.dismiss();
                        }
                    });
                    // Message, button text and listener are all set before build, and show comes
                    // last.
                    popup.build();
                    popup.show();
                }
            }

            @Override
            protected void onFastClick() {

            }
        });
        // Follows exactly the same flow as the share button.
        serviceButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onValidClick() {
                if(new WeChatShare(ExclusiveGroupActivity.this).isWeChatInstalled()) {
                    String appId = getString(R.string.wx_app_id);
                    IWXAPI api = WXAPIFactory.createWXAPI(ExclusiveGroupActivity.this, appId);
                    int wxSdkVersion = api.getWXAppSupportAPI();
                    if (wxSdkVersion >= 0x22000001) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = "YOUR_CORP_ID"; // 这里填企业的corpId，一定不要搞错。
                        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                        api.sendReq(req);
                    }
                }else{
                    final ConfirmPopup popup = new ConfirmPopup(ExclusiveGroupActivity.this);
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
            protected void onFastClick() {

            }
        });
    }

    private void bindViews() {
        backImage = (ImageView) findViewById(R.id.iv_group_back);
        qrContainer = (RelativeLayout) findViewById(R.id.image_container);
        groupQrImage = (ImageView) findViewById(R.id.image_group_qr);
        saveQrView = (TextView) findViewById(R.id.save_qr_view);
        serviceIcon = (ImageView) findViewById(R.id.service_icon);
        tipText = (TextView) findViewById(R.id.text_tips);
        shareButton = (TextView) findViewById(R.id.text_share);
        serviceButton = (TextView) findViewById(R.id.service_button);
    }

    /**
     * Wraps the group object in a Bundle under "groupBean", then puts that bundle under "bundle";
     * initData reads the same keys. The object must be Serializable for putSerializable.
     */
    public static void start(Context context,ExclusiveGroupBean.GroupBean groupBean) {
        Intent intent = new Intent(context,ExclusiveGroupActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("groupBean", groupBean);
        intent.putExtra("bundle", mBundle);
        context.startActivity(intent);
    }

    private void loadQrImages() {
        // The listener reports failures, while the custom target below handles success.
        final RequestBuilder<Drawable> serviceQrLoad = Glide.with(context)
                .load(groupBean.getKf_url());
        serviceQrLoad.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        shareButton.setEnabled(false);
                        Toast.makeText(context,"获取专属客服二维码异常",Toast.LENGTH_SHORT).show();
                        // Returning false lets Glide go on with its normal failure handling
                        // instead of marking the event as consumed.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        return false;
                    }
                });
        // The target asks Glide for a 1000 x 1000 resource rather than sizing it to a view.
        serviceQrLoad.into(new SimpleTarget<Drawable>(1000, 1000) {
                    @Override
                    public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (resource != null) {
                            // The bitmap is cached, but the service icon shows a bundled drawable
                            // rather than the downloaded image. Sharing is re-enabled here.
                            Bitmap bitmap = drawableToBitmap(resource);
                            cachedBitmap = bitmap;

                            serviceIcon.setImageResource(R.drawable.service_icon);
                            shareButton.setEnabled(true);
                        } else {
                            shareButton.setEnabled(false);
                            Toast.makeText(context,"获取专属客服二维码异常",Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // TextUtils.isEmpty treats null and "" alike: either hides the QR container and shows the
        // longer tip text that includes the group-joining step.
        if(!TextUtils.isEmpty(groupBean.getQr_url())) {
            qrContainer.setVisibility(View.VISIBLE);
            tipText.setText("添加专属客服，快捷咨询软件使用问题");
            final RequestBuilder<Drawable> load = Glide.with(context)
                    .load(groupBean.getQr_url());
            load.listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Toast.makeText(context,"获取专属班级群二维码异常",Toast.LENGTH_SHORT).show();
                            saveQrView.setEnabled(false);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            return false;
                        }
                    });
            load.into(new SimpleTarget<Drawable>(1000, 1000) {
                        @Override
                        public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // On success the bitmap is displayed and kept in qrBitmap for the save
                            // view.
                            if (resource != null) {
                                Bitmap bitmap = drawableToBitmap(resource);
                                cachedBitmap = bitmap;
                                qrBitmap = bitmap;
                                groupQrImage.setImageBitmap(qrBitmap);
                            } else {
                                saveQrView.setEnabled(false);
                                Toast.makeText(context,"获取专属班级群二维码异常",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }else {
            qrContainer.setVisibility(View.GONE);
            tipText.setText("添加专属客服，快捷咨询软件使用问题\n联系专属客服确认班级信息加入班级群");
        }
    }

    /**
     * Renders the drawable into a new bitmap at its intrinsic size. createBitmap throws when width
     * or height is not positive, so the drawable must report a real size. Opaque drawables use
     * RGB_565 (2 bytes per pixel), others ARGB_8888 (4 bytes): a 500 x 500 opaque image takes
     * 500,000 bytes, a translucent one 1,000,000.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        // 获取 Drawable 的固有宽度和高度
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        // 创建空白位图
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);

        // 创建画布
        Canvas canvas = new Canvas(bitmap);
        // Without bounds, draw would not paint across the whole bitmap from the origin.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
