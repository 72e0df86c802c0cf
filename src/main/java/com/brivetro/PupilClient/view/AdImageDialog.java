/*
 * Shows an advertising image in a dialog. showAd inflates the layout, loads the image with Glide
 * and wires the ad image and the close icon, then makes the dialog non-cancelable and shows it.
 * Tapping the ad dismisses the dialog first and then, when a target link is given, hands that link
 * to whatever app handles ACTION_VIEW. Tapping the close icon only dismisses.
 */
package com.brivetro.PupilClient.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.DebouncedClickListener;

public class AdImageDialog extends Dialog {

    private Context context;

    /**
     * Private, so callers get the R.style.dialog theme through the one-argument constructor. The
     * stored context is used for inflating, for Glide and for starting the link activity.
     */
    private AdImageDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public AdImageDialog(Context context) {
        this(context, R.style.dialog);
    }

    public void showAd(String imgUrl, String targetUrl) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ad_image, null);
        ImageView adIv = contentView.findViewById(R.id.iv_ad);
        ImageView closeIv = contentView.findViewById(R.id.iv_close);
        // With an empty image URL nothing is loaded, and the image view keeps whatever the layout
        // gives it. DiskCacheStrategy.DATA caches the downloaded source data rather than decoded
        // copies.
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(context).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.DATA).into(adIv);
        }

        adIv.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick() {
                // Dismissing before the link check means a tap closes the dialog even when
                // targetUrl is null or empty.
                dismiss();
                if (TextUtils.isEmpty(targetUrl)) {
                    return;
                }
                Uri uri = Uri.parse(targetUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app can open this link; the dialog is already dismissed.
                }
            }

            // Clicks routed here produce no action.
            @Override
            protected void onFastClick() {

            }
        });

        closeIv.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick() {
                dismiss();
            }

            @Override
            protected void onFastClick() {

            }
        });

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismiss();
            }
        });
        setContentView(contentView);
        // With both cancel paths off, neither the back key nor an outside touch closes the dialog,
        // so the two image views are the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();// 它的显示效果如何，看看 style 即可
    }
}
