/*
 * Shows an ad banner and a gift that the user can claim once. loadData starts two independent
 * asynchronous requests. The ad request uses two fixed arguments and chooses between a list and a
 * single image. The gift-log request sets haveReceived and picks the claim or claimed picture.
 * Tapping the picture calls receiveGift: it does nothing until the log has arrived, requests the
 * gift when unclaimed and on success toasts and reruns loadData, and otherwise toasts that the
 * gift was already claimed.
 */
package com.brivetro.PupilClient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.AdBannerAdapter;
import com.brivetro.PupilClient.entity.AllAdvertisingInUseBean;
import com.brivetro.PupilClient.entity.GaotuGiftLogBean;
import com.brivetro.PupilClient.utils.GaotuGiftService;
import com.brivetro.PupilClient.utils.JsonUtils;

import java.util.List;

public class EquityCenterActivity extends AppCompatActivity {

    private GaotuGiftService manager;
    private ImageView backImage;
    private JsonUtils stuHttpManager;
    private RecyclerView adBanner;
    private ImageView receiveImage;
    /**
     * Stays null until the gift-log callback sets it. Zero means not yet claimed; any other value
     * means claimed.
     */
    private Integer haveReceived;
    private ImageView adImage;
    private AdBannerAdapter adAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equity_center);

        bindViews();

        // Only starts the requests; their results arrive later, so the fields they fill may still
        // be unset when listeners fire.
        loadData();

        bindListeners();
    }

    private void loadData() {
        // Fresh service objects are created on every call, including the refresh after a
        // successful claim.
        manager = new GaotuGiftService(this);
        stuHttpManager = new JsonUtils(this);
        stuHttpManager.fetchAdvertisingInUse("4","22", new JsonUtils.AdvertisingCallback() {
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onSuccess(AllAdvertisingInUseBean banners) {
                List<AllAdvertisingInUseBean.AdImages> imageList = banners.getAdImages();
                adAdapter = new AdBannerAdapter(EquityCenterActivity.this, imageList);
                // With more than one image, all are shown in a vertically laid out RecyclerView
                // and the single-image view is hidden.
                if(banners.getAdImages().size() > 1) {
                    adBanner.setLayoutManager(new LinearLayoutManager(EquityCenterActivity.this));
                    adBanner.setAdapter(adAdapter);
                    adImage.setVisibility(View.GONE);
                }
                else {
                    // With zero or one image the list is hidden. With zero, the single view is
                    // hidden too and no click handler is attached.
                    adBanner.setVisibility(View.GONE);
                    if(imageList.isEmpty()) {
                        adImage.setVisibility(View.GONE);
                        return;
                    }
                    Picasso.get().load(imageList.get(0).getImageUrl()).into(adImage);
                    adImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the link of the only image, passing its index 0.
                            adAdapter.openAdLink(imageList.get(0).getUrl(), 0);
                        }
                    });
                }
            }
        });

        manager.getGaotuGiftLog(new GaotuGiftService.GiftLogCallback() {
            @Override
            public void onError(String msg) {

            }

            @Override
            public void onSuccess(GaotuGiftLogBean bean) {
                haveReceived = bean.getGaotuGiftLog().getHaveReceived();
                // For example, 0 loads the claim picture with Glide, while 1 loads the claimed
                // picture with Picasso.
                if(haveReceived == 0)
                    Glide.with(EquityCenterActivity.this).load(R.drawable.receive_img).into(receiveImage);
                else
                    Picasso.get().load(R.drawable.received_img).into(receiveImage);
            }
        });
    }

    private void bindListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        receiveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                receiveGift();
            }
        });
    }

    private void bindViews() {
        backImage = (ImageView) findViewById(R.id.back_image);
        adBanner = (RecyclerView) findViewById(R.id.banner);
        receiveImage = (ImageView) findViewById(R.id.image_receive);
        adImage = (ImageView) findViewById(R.id.ad_image);
    }

    private void receiveGift() {
        // Null means the gift log has not arrived (or failed), so the tap is ignored.
        if(haveReceived == null)
            return;
        if(haveReceived == 0) {
            manager.receiveGaotuGift(new GaotuGiftService.ReceiveGiftCallback() {
                @Override
                public void onError(String msg) {

                }

                @Override
                public void onSuccess() {
                    Toast.makeText(EquityCenterActivity.this,"领取成功", Toast.LENGTH_SHORT).show();
                    // Reloading refreshes haveReceived, so a second tap reaches the
                    // already-claimed toast instead of requesting again.
                    loadData();
                }
            });
        }
        else
            Toast.makeText(this,"您已经领取过这个礼包", Toast.LENGTH_SHORT).show();
    }
}
