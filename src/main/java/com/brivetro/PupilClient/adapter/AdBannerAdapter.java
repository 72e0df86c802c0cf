/*
 * Binds a list of ad image entries to RecyclerView rows, each showing one image loaded through
 * Picasso, and turns a tap on that image into navigation. onBindViewHolder reads the entry's image
 * URL and link URL, starts the image load and attaches a click listener that calls openAdLink with
 * the link and row position. openAdLink chooses the action from the entry's ad type string: an
 * ACTION_VIEW intent, an in-app screen, or a WeChat mini program. The context and list given to
 * the constructor are kept by reference and read on every bind and click.
 */
package com.brivetro.PupilClient.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.BuyEssayZwActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.AllAdvertisingInUseBean;
import com.brivetro.PupilClient.wxapi.WeChatHelper;

import java.util.List;

public class AdBannerAdapter extends RecyclerView.Adapter<AdBannerAdapter.BannerViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied; its size is the row count and adapter positions index
     * straight into it.
     */
    private List<AllAdvertisingInUseBean.AdImages> ads;

    public AdBannerAdapter(Context context, List<AllAdvertisingInUseBean.AdImages> ads) {
        this.context = context;
        this.ads = ads;
    }

    @Override
    public AdBannerAdapter.BannerViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = View.inflate(context, R.layout.item_banner, null);
        return new BannerViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return ads.size();
    }

    /**
     * Routes a tap by the ad type of the entry at clickedIndex. Type "0" opens url with
     * ACTION_VIEW. Type "1" starts BuyEssayZwActivity with typesChoose "1". Type "3" launches a
     * WeChat mini program. Any other type does nothing.
     */
    public void openAdLink(String url, int clickedIndex) {
        boolean tablet = MyApplication.getInstance().isTablet();
        if (tablet && "1".equals(tablet)) {
            // In this branch every check reads the entry at index 0, not the clicked one.
            if ("0".equals(ads.get(0).getAdType())) {
                if (!TextUtils.isEmpty(url)) {
                    Uri oppUrl = Uri.parse(url);
                    context.startActivity(new Intent(Intent.ACTION_VIEW, oppUrl));
                }
            } else if ("1".equals(ads.get(0).getAdType())) {
                if ("6".equals(ads.get(0).getAppModule().getId())) {
                    Intent activity = new Intent(context, BuyEssayZwActivity.class);
                    activity.putExtra("typesChoose", "1");
                    context.startActivity(activity);
                }
            }
        } else {
            //跳转到广告链接
            if ("0".equals(ads.get(clickedIndex).getAdType())) {
                // A null or empty url skips the launch, so a type "0" ad without a link does
                // nothing.
                if (!TextUtils.isEmpty(url)) {
                    Uri oppUrl = Uri.parse(url);
                    context.startActivity(new Intent(Intent.ACTION_VIEW, oppUrl));
                }
            } else if ("1".equals(ads.get(clickedIndex).getAdType())) {  //内置
                // Type "1" entries must carry an app module. Only module id "6" leads anywhere;
                // other ids do nothing.
                if ("6".equals(ads.get(clickedIndex).getAppModule().getId())) {
                    Intent activity = new Intent(context, BuyEssayZwActivity.class);
                    activity.putExtra("typesChoose", "1");
                    context.startActivity(activity);
                }
            } else if ("3".equals(ads.get(clickedIndex).getAdType())) {
                try {
                    //唤起微信小程序
                    String mpAppId = ads.get(clickedIndex).getMpUsername();
                    String mpPath = ads.get(clickedIndex).getUrl();
                    // WeChat installation is checked first, so a missing app shows a toast instead
                    // of a launch. The catch shows the same message if the launch still fails.
                    if(WeChatHelper.isWeChatInstalled(context)){
                        WeChatHelper.openMiniProgram(context, mpAppId, mpPath);
                    } else {
                        Toast.makeText(context, "你未安装微信", Toast.LENGTH_SHORT).show();
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "你未安装微信", Toast.LENGTH_SHORT).show();
                }

            }

        }
    }

    @Override
    public void onBindViewHolder(AdBannerAdapter.BannerViewHolder bannerViewHolder, int position) {
        // Both values are read at bind time and captured by the listener, so a click uses the data
        // as it was when the row was last bound.
        final String imgUrl = ads.get(position).getImageUrl();
        final String url = ads.get(position).getUrl();
        // An exception thrown while starting the load is logged instead of ending the bind.
        try {
            Picasso.get().load(imgUrl)
                    .into(bannerViewHolder.imageView);
        } catch (Exception e) {
            // 记录异常信息
            Log.e("PicassoError", "Error loading image: " + e.getMessage());
        }

        // A new listener is attached on every bind, replacing the one left from the view's
        // previous position.
        bannerViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断跳转类型
               openAdLink(url, position);
            }
        });
    }

    /**
     * Holds the image view of one inflated item_banner row, looked up once per view.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
        }
    }


}
