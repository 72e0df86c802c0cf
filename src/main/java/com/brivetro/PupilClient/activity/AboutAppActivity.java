/*
 * Shows an about screen with the app version, links to the privacy and user agreement pages, and
 * two images that can be previewed and saved. onCreate binds the views, fills in the version and
 * then wires the listeners. Tapping an image records "a" or "b" and calls showImageDialog. That
 * method builds an AlertDialog on a new thread that runs its own Looper, and dismissing the dialog
 * quits that looper so the thread ends. The dialog's Save button decodes the matching drawable and
 * passes it to ImageSaver.
 */
package com.brivetro.PupilClient.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.utils.ImageSaver;

public class AboutAppActivity extends ActivityManager implements View.OnClickListener {
    private Button backButton;//返回按钮
    private TextView versionText;
    private LinearLayout privacyLayout;
    private LinearLayout userAgreementLayout;
    private ImageView firstImage;
    private ImageView secondImage;
    /**
     * Holds "a" or "b" for the most recently tapped image; it is also passed straight into
     * showImageDialog.
     */
    private String selectedType;
    /**
     * Reassigned each time showImageDialog inflates a new dialog layout.
     */
    private ImageView dialogImage;
    /**
     * Set only when Save is pressed, and only for type "a" or "b"; any other type leaves the
     * earlier value, which is null on the first save.
     */
    private Bitmap selectedBitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        findViews();
        loadVersion();
        setListeners();
    }

    private void findViews() {
        backButton = (Button) findViewById(R.id.btnBackAbout);
        versionText = (TextView) findViewById(R.id.tvVersionName);
        privacyLayout = (LinearLayout) findViewById(R.id.button_about_privacy);
        userAgreementLayout = (LinearLayout) findViewById(R.id.button_about_user);
        firstImage = (ImageView) findViewById(R.id.image_about_aa);
        secondImage = (ImageView) findViewById(R.id.image_about_ab);
    }

    /**
     * If the version lookup throws, the label falls back to a fixed "V 1.0.0".
     */
    private void loadVersion() {
        try {
            String versionName = MyApplication.getInstance().getAppVersionName();
            versionText.setText("V " + versionName);
        } catch(Exception e) {
            e.printStackTrace();
            versionText.setText("V 1.0.0");
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(this);

        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutAppActivity.this, PrivacyAgreementActivity.class);
                // The privacy entry sends type 3 and the user agreement entry sends type 1, as the
                // login and privacy screens do; PrivacyAgreementActivity reads these values.
                intent.putExtra("type",3);
                startActivity(intent);

            }
        });

        userAgreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutAppActivity.this, PrivacyAgreementActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        firstImage.setOnClickListener(this);
        secondImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the two images route here; the privacy and agreement layouts
        // have their own anonymous listeners.
        switch (v.getId()) {
            case R.id.btnBackAbout:
                finish();
                break;
            case R.id.image_about_aa:
                selectedType = "a";
                showImageDialog(selectedType);
                break;
            case R.id.image_about_ab:
                selectedType = "b";
                showImageDialog(selectedType);
                break;
        }
    }

    /**
     * Runs on a new background thread each time it is called, so each tap starts another thread
     * that lives until its dialog is dismissed.
     */
    protected void showImageDialog(String type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Building a dialog needs a Looper on the calling thread; prepare gives this
                // worker thread one.
                Looper.prepare();
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(AboutAppActivity.this);
                View view = getLayoutInflater().inflate(R.layout.dialog_show_img, null);
                dialogImage = (ImageView) view.findViewById(R.id.img_dialog_show_a);
                final Button btnExit = (Button) view.findViewById(R.id.btn_dialog_show_exit);
                Button btnSave = (Button) view.findViewById(R.id.btn_dialog_show_save);
                // A type other than "a" or "b" leaves the dialog image without a picture.
                if (type.equals("a")) {
                    dialogImage.setImageResource(R.drawable.yj_h);
                } else if (type.equals("b")) {
                    dialogImage.setImageResource(R.drawable.yj_b);
                }
                builder.setView(view);
                final androidx.appcompat.app.AlertDialog dialog = builder.create();
                // The looper is captured here so the dismiss listener can stop this same thread's
                // loop.
                final Looper looper = Looper.myLooper();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // Quitting makes Looper.loop below return, which lets the worker thread
                        // finish.
                        looper.quit();
                    }
                });
                dialog.show();
                btnExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Decodes the full drawable again rather than reading it from the
                        // ImageView.
                        if(type.equals("a")) {
                            selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yj_h);
                        }
                        else if(type.equals("b")) {
                            selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yj_b);
                        }
                        ImageSaver.saveBitmapToGallery(AboutAppActivity.this, selectedBitmap);
                        // Dismissing after the save also quits the looper through the dismiss
                        // listener.
                        dialog.dismiss();
                    }
                });

                // Blocks here and dispatches the dialog's events until the looper is quit on
                // dismiss.
                Looper.loop();
            }
        }).start();
    }
}
