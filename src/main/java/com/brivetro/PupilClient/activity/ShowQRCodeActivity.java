/*
 * Shows two QR code thumbnails; tapping one opens a dialog with the full code and buttons to
 * cancel or to save it to the gallery. The dialog is built and shown on a new thread that prepares
 * its own Looper and runs it until the dialog is dismissed, when the looper quits and the thread
 * ends. Saving decodes the chosen drawable into selectedBitmap and asks for storage write
 * permission through the base class. Once permission is granted, it writes the bitmap with
 * ImageSaver and dismisses the dialog.
 */
package com.brivetro.PupilClient.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.ImageSaver;
import com.brivetro.PupilClient.utils.PermissionHelper;

/**
 * 二维码显示界面
 */
public class ShowQRCodeActivity extends ActivityManager implements View.OnClickListener {

    private ImageView backButton;
    private ImageView tsButton;
    private ImageView wytButton;
    private ImageView dialogImage;
    /**
     * Set by the save button just before the permission request and read in the grant callback; it
     * is shared by all dialogs, so a later save overwrites it.
     */
    private Bitmap selectedBitmap;
    /**
     * Either "ts" or "wyt", set on each thumbnail tap; showQrDialog receives the value as a
     * parameter instead of reading this field.
     */
    private String selectedType;

    /**
     * Wraps the permission request: a grant runs the callback's save, cancel shows a no-permission
     * toast, and onConfirm calls activityStack.finishAll().
     */
    private void saveQrCode(final SaveCallback listener) {
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                listener.saveBitmap();
            }

            @Override
            public void onConfirm() {
                activityStack.finishAll();
            }

            @Override
            public void cancel() {
                Toast.makeText(ShowQRCodeActivity.this, "没有存储权限", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deferred save action, so that saveQrCode can run it only after the permission is granted.
     */
    private interface SaveCallback {
        void saveBitmap();
    }

    // 绑定控件
    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_imodeBind_Back);
        tsButton = (ImageView) findViewById(R.id.iv_ts_qrcode);
        wytButton = (ImageView) findViewById(R.id.iv_wyt_qrcode);

    }

    // 绑定监听事件
    private void bindListeners() {
        backButton.setOnClickListener(this);
        tsButton.setOnClickListener(this);
        wytButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_imodeBind_Back:
                this.finish();// 点击返回按钮, 关闭当前Activity
                break;
            case R.id.iv_ts_qrcode:
                selectedType = "ts";
                showQrDialog(selectedType);
                break;
            case R.id.iv_wyt_qrcode:
                selectedType = "wyt";
                showQrDialog(selectedType);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_qrcode);
        bindViews();
        bindListeners();
    }

    protected void showQrDialog(final String type) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Gives this thread a message queue, which the dialog's handlers need on the
                // thread that creates it; its click callbacks are then processed on this thread.
                Looper.prepare();
                AlertDialog.Builder builder = new AlertDialog.Builder(ShowQRCodeActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                // 加载对话框的布局
                View view = inflater.inflate(R.layout.show_dialog_qrcode, null);
                // Overwritten by every dialog that is opened.
                dialogImage = (ImageView) view.findViewById(R.id.iv_dialog_qrcode);
                // 获取控件id
                final Button cancleButton = (Button) view.findViewById(R.id.btn_cancle_dialog_qrcode);
                Button saveButton = (Button) view.findViewById(R.id.btn_save_dialog_qrcode);
                // Any type other than "ts" or "wyt" leaves the layout's default image in the
                // dialog.
                if (type.equals("ts")) {
                    dialogImage.setImageResource(R.drawable.qr_ic_ts);
                } else if (type.equals("wyt")) {
                    dialogImage.setImageResource(R.drawable.qr_ic_wyt);
                }

                builder.setView(view);
                final AlertDialog dialog = builder.create();
                // Captured so the dismiss listener can quit this thread's loop; Looper.loop then
                // returns and the thread ends.
                final Looper looper = Looper.myLooper();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        looper.quit();
                    }
                });
                dialog.show();
                cancleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();// 将对话框关闭
                    }
                });
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The bitmap is decoded on tap so that it matches this dialog's type; an
                        // unknown type keeps the previous selectedBitmap.
                        if (type.equals("ts")) {
                            selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qr_ic_ts);
                        } else if (type.equals("wyt")) {
                            selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qr_ic_wyt);
                        }
                        saveQrCode(new SaveCallback() {
                            @Override
                            public void saveBitmap() {
                                ImageSaver.saveBitmapToGallery(ShowQRCodeActivity.this, selectedBitmap);
                                dialog.dismiss();
                            }
                        });
                    }
                });
                // Blocks here and handles the dialog's events until onDismiss quits the looper.
                Looper.loop();
            }
        }).start();
    }
}
