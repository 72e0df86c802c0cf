/*
 * Shows a QR code bitmap in a dialog that back presses and outside taps cannot close, using a
 * tablet or phone layout. When WeChat is installed the action button shares the bitmap through
 * WeChatShare; otherwise it saves the image to the gallery once write-storage permission is
 * granted. showQrCodeFromUrl first renders the URL into a bitmap with the app icon as its logo.
 * The context must be an ActivityManager, because the permission request casts it to one.
 */
package com.brivetro.PupilClient.utils;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.ActivityManager;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.utils.permission.PermissionCallback;
import com.brivetro.PupilClient.utils.share.QrCodeUtil;
import com.brivetro.PupilClient.utils.share.WeChatShare;

public class QrCodeDialog extends Dialog{
    private Context context;
    private WeChatShare shareHelper;
    private boolean canShare = false;
    private ImageView closeButton;
    private ImageView qrImageView;
    private TextView titleView;
    private TextView shareButton;

    public QrCodeDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    public QrCodeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.shareHelper = new WeChatShare(context);
    }

    private void requestStoragePermission(final StoragePermissionCallback callback) {
        ((ActivityManager) context).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
            // The confirm choice finishes the host's activity stack instead of retrying the save.
            @Override
            public void onConfirm() {
                ((ActivityManager) context).activityStack.finishAll();
            }

            @Override
            public void onGranted() {
                callback.onGranted();
            }

            @Override
            public void cancel() {
                // Denial only shows a toast; the dialog stays open and nothing is saved.
                Toast.makeText(context, "没有存储权限", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private interface StoragePermissionCallback {
        void onGranted();
    }

    /**
     * Views are looked up on this instance, not on dialog, after dialog's content is set, so
     * callers pass this same dialog as the last argument.
     */
    public QrCodeDialog showQrCode(String title, final Bitmap bitmap, final QrCodeDialog dialog) {
        if (MyApplication.getInstance().isTablet()) {
            dialog.setContentView(R.layout.qr_code_dialog_pad);
        } else {
            dialog.setContentView(R.layout.qr_code_dialog);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        closeButton = (ImageView) findViewById(R.id.btn_close);
        qrImageView = (ImageView) findViewById(R.id.img_qr_code);
        titleView = (TextView) findViewById(R.id.textview_qr_title);
        shareButton = (TextView) findViewById(R.id.btn_share);

        // Checked once per call: canShare fixes what the button does until showQrCode runs again.
        if (shareHelper.isWeChatInstalled()) {
            canShare = true;
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            shareButton.setText("分享到微信");
        } else {
            canShare = false;
            titleView.setVisibility(View.GONE);
            shareButton.setText("保存二维码");
        }

        qrImageView.setImageBitmap(bitmap);
        dialog.show();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canShare) {
                    shareHelper.shareImageBitmap(bitmap);
                } else {
                    requestStoragePermission(new StoragePermissionCallback() {
                        @Override
                        public void onGranted() {
                            // Dismissal happens only after permission is granted and the save call
                            // has returned.
                            ImageSaver.saveBitmapToGallery(context, bitmap);
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        return dialog;
    }

    public void showQrCodeFromUrl(String title, String url, QrCodeDialog dialog) {
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_app_64);
        // The code is drawn at 1000 by 1000 with the app icon as logo.
        Bitmap qrBitmap = QrCodeUtil.createQrCode(url, 1000, 1000, logo);
        showQrCode(title, qrBitmap, dialog);
    }

}
