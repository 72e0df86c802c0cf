/*
 * Settings screen that shows the record cache size, checks the server for a newer app version, and
 * handles logout, cache clearing, about and account-security navigation. onCreate runs initViews,
 * initData and bindListeners in that order; initData starts two background jobs, a cache-size scan
 * and a version request, whose callbacks fill the labels and the hasNewVersion, downloadUrl,
 * newVersion and releaseNote fields. Tapping the update row either opens the update dialog or a
 * popup saying the app is already current. The download callbacks then drive the progress dialog,
 * and any dismissal of that dialog cancels the download.
 */
package com.brivetro.PupilClient.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.CheckVersionBean;
import com.brivetro.PupilClient.request.VersionCheckRequest;
import com.brivetro.PupilClient.utils.ApkUpdater;
import com.brivetro.PupilClient.utils.FileHelper;
import com.brivetro.PupilClient.utils.NetworkUtils;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.StorageUtils2;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.ConfirmPopup;
import com.brivetro.PupilClient.view.DismissListener;
import com.brivetro.PupilClient.view.UpdateDialog;

import java.io.File;

/**
 * 设置页面
 */
public class AppSettingActivity extends ActivityManager implements View.OnClickListener, UpdateDialog.OnCloseListener, UpdateDialog.OnSkipListener,
        UpdateDialog.OnDownloadListener, DialogInterface.OnDismissListener {

    private ImageView backButton;
    /**
     * Both popups are rebuilt on each use; cacheDialog is built by showClearCacheDialog and shown
     * by onClick, so it is null until the clear-cache row is first tapped.
     */
    private ConfirmPopup versionDialog, cacheDialog;
    private TextView logoutButton, cacheSizeText, versionText,accountText;
    private ApkUpdater appUpdater;
    private UpdateDialog progressDialog;
    private LinearLayout accountSecurityLayout, clearCacheLayout, checkUpdateLayout, aboutLayout;
    /**
     * recordDir is set by calculateCacheSize during initData and is the folder the clear-cache
     * popup deletes; the other three strings come from the version check.
     */
    private String recordDir, downloadUrl, newVersion, releaseNote;
    /**
     * Stays false until the version request answers, so tapping the update row before that shows
     * the "already latest" popup.
     */
    private boolean hasNewVersion = false;


    private void initViews() {
        backButton = findViewById(R.id.backButton);
        logoutButton = findViewById(R.id.logoutButton);
        cacheSizeText = findViewById(R.id.cacheSizeText);
        versionText = findViewById(R.id.versionText);
        accountText = findViewById(R.id.accountText);
        accountSecurityLayout = findViewById(R.id.accountSecurityLayout);
        clearCacheLayout = findViewById(R.id.clearCacheLayout);
        checkUpdateLayout = findViewById(R.id.checkUpdateLayout);
        aboutLayout = findViewById(R.id.aboutLayout);
    }

    /**
     * Runs before bindListeners because it creates progressDialog; binding its listeners first
     * would throw a NullPointerException.
     */
    private void initData() {
        loadCacheSize(cacheSizeText);
        // accountText receives the app version name.
        accountText.setText(MyApplication.getInstance().getAppVersionName());
        appUpdater = new ApkUpdater(this);
        progressDialog = new UpdateDialog(this, R.style.DownloadDialogStyle);  //下载进度对话框
        // Asynchronous; the result arrives later in onVersionChecked or onFailure.
        checkVersion();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        accountSecurityLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        progressDialog.setOnCloseListener(this);
        progressDialog.setOnSkipListener(this);
        progressDialog.setOnDownloadListener(this);
        progressDialog.setOnDismissListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.backButton:
                finish();
                break;
            case R.id.accountSecurityLayout:
                AccountSecurityActivity.open(this);
                break;
            case R.id.clearCacheLayout:
                showClearCacheDialog();
                // showClearCacheDialog only builds the popup and stores it in cacheDialog, so it
                // must run before this show call.
                cacheDialog.show();
                break;
            case R.id.checkUpdateLayout:
                if (hasNewVersion) {
                    // The dialog is passed to itself as the argument after releaseNote, and its
                    // download button reaches onDownload below.
                    progressDialog.showUpdateDialog(false, downloadUrl, newVersion, releaseNote, progressDialog);
                } else {
                    versionDialog = new ConfirmPopup(this);
                    versionDialog.setTitle("当前已是最新版本：" + MyApplication.getInstance().getAppVersionName());
                    versionDialog.setSecondButtonText("确定");
                    // The confirm callback is empty; the row is re-enabled through the dismiss
                    // listener instead.
                    versionDialog.setSecondListener(new ActionCallback() {
                        @Override
                        public void onTrigger() {
                        }
                    });
                    versionDialog.setDismissListener(new DismissListener(){
                        @Override
                        public void onDismiss() {
                            checkUpdateLayout.setEnabled(true);
                        }
                    });
                    versionDialog.build();
                    versionDialog.show();
                }
                // Disabled in both branches so repeated taps can't stack dialogs; it is re-enabled
                // by the version popup's dismiss listener or by onDismiss when the update dialog
                // closes.
                checkUpdateLayout.setEnabled(false);
                break;
            case R.id.aboutLayout:
                startActivity(new Intent(this, AboutAppActivity.class));
                break;
            case R.id.logoutButton:
                showExitDialog(view);
                break;
        }
    }

    /**
     * The cancel callback does nothing; confirming clears the stored login state before
     * LoginActivity is opened, so the flag is already reset when the login screen starts.
     */
    public void showExitDialog(View view) {
        ConfirmPopup popup = new ConfirmPopup(this);
        popup.setMessage("确认退出当前账号？");
        popup.setFirstButtonText("取消");
        popup.setSecondButtonText("确认");
        popup.setFirstListener(new ActionCallback() {
            @Override
            public void onTrigger() {

            }
        });
        popup.setSecondListener(new ActionCallback() {
            @Override
            public void onTrigger() {
                clearLoginInfo();
                LoginActivity.startWithLogout(AppSettingActivity.this, false);
            }
        });
        popup.build();
        popup.showAt(view);
    }

    public void showClearCacheDialog() {
        ConfirmPopup popup = new ConfirmPopup(this);
        popup.setMessage("确认清除本地缓存资源数据？");
        popup.setFirstButtonText("取消");
        popup.setSecondButtonText("确认");
        popup.setFirstListener(new ActionCallback() {
            @Override
            public void onTrigger() {

            }
        });
        popup.setSecondListener(new ActionCallback() {
            @Override
            public void onTrigger() {
                // Deletes the folder chosen in calculateCacheSize and blanks the size label rather
                // than scanning the folder again.
                FileHelper.deleteFolder(recordDir);
                cacheSizeText.setText("");
                Toast.makeText(AppSettingActivity.this, "已清除缓存", Toast.LENGTH_SHORT).show();
            }
        });
        popup.build();
        cacheDialog = popup;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);
        initViews();
        initData();
        bindListeners();
    }

    /**
     * Writes false to "is_privacy_agree" in the "Sp_1" preferences.
     */
    private void clearLoginInfo() {
        // Runs before the preference write, stopping the session monitor first.
        stopSessionMonitor();
        SharedPrefsHelper sp = new SharedPrefsHelper(this, "Sp_1");
        sp.putBoolean2("is_privacy_agree", false);
    }

    private void checkVersion() {
        // The first argument 1 is passed unchanged to the request.
        new VersionCheckRequest(this).checkVersion(1, new VersionCheckRequest.VersionCheckListener() {
            @Override
            public void onVersionChecked(CheckVersionBean data) {
                if (data != null) {
                    newVersion = data.getVersion();
                    downloadUrl = data.getUrl();
                    releaseNote = data.getRelease_note();
                    // Only a strictly newer server version as judged by isNewerVersion sets the
                    // flag and label; otherwise versionText keeps whatever it already shows.
                    if (ApkUpdater.isNewerVersion(newVersion, MyApplication.getInstance().getAppVersionName())) {
                        hasNewVersion = true;
                        versionText.setText("新版本V" + newVersion);
                    } else {
                        hasNewVersion = false;
                    }
                } else {
                    Toast.makeText(AppSettingActivity.this, "服务器版本号数据异常", Toast.LENGTH_SHORT).show();
                    hasNewVersion = false;
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(AppSettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                hasNewVersion = false;
            }
        });
    }

    /**
     * Resolves the record folder and, only if it exists, computes its formatted size on a new
     * thread; the callback runs on that worker thread, and when the folder is missing it is never
     * called, so the label keeps its layout text.
     */
    public void calculateCacheSize(SettingActivity.RecordLoadCallback recordLoadCallback) {
        recordDir = StorageUtils2.getStoragePath(0L);
        // Both marker strings mean no usable storage path was returned, so the app's internal data
        // path is used instead.
        if ("NO_PATH".equals(recordDir) || "TOO_SMART".equals(recordDir)) {
            recordDir = "/data/data/com.brivetro.PupilClient/Resource/Record/";
        } else {
            // Appends without adding a separator, so the returned path is expected to end with
            // one.
            recordDir = recordDir + "Resource/Record/";
        }
        if (new File(recordDir).exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    recordLoadCallback.onSizeLoaded(FileHelper.getFormattedSize(recordDir));
                }
            }).start();
        }
    }

    private void startUpdateDownload(String url) {
        // Asks for a path with room for 1024 × 1024 × 300 = 314,572,800 bytes (300 MB); the marker
        // "TOO_SMART" signals too little space.
        String path = StorageUtils2.getDownloadPath(1024L * 1024L * 300L);
        if (!"TOO_SMART".equals(path)) {
            // A non-Wi-Fi connection only produces a warning; the download still starts.
            if (!NetworkUtils.isWifiConnected(this)) {
                Toast.makeText(this, "当前非wifi网络，请注意流量损耗", Toast.LENGTH_SHORT).show();
            }
            downloadUpdate(url, path);
        } else {
            Toast.makeText(this, "内存不足", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadCacheSize(TextView textView) {
        calculateCacheSize(new SettingActivity.RecordLoadCallback() {
            @Override
            public void onSizeLoaded(String size) {
                // calculateCacheSize calls back on a worker thread, so the label update is posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(size);
                    }
                });

            }
        });
    }

    private void downloadUpdate(String url, String filePathName) {
        // The first argument 1 is passed through to the updater unchanged.
        appUpdater.downloadToolApk(1, url, filePathName, new ApkUpdater.DownloadCallback() {
            @Override
            public void onProgress(long totalSize, long downloadedSize, boolean done) {
                // Progress is drawn only while the dialog is visible, so updates that arrive after
                // it closes are dropped.
                if (progressDialog != null && progressDialog.isShowing()) {
                    // Integer division truncates bytes to whole megabytes: 52,428,800 total and
                    // 13,631,488 downloaded give 50 and 13 MB, and 13 × 100 / 50 = 26 percent.
                    int totalMb = (int) (totalSize / 1024 / 1024);
                    progressDialog.setTotalSize(totalMb);
                    int downloadedSizeMb = (int) (downloadedSize / 1024 / 1024);
                    progressDialog.setDownloadedSize(downloadedSizeMb);
                    // A file under 1 MB truncates totalMb to 0, so progress is forced to 0 instead
                    // of dividing by zero.
                    int progress = totalMb > 0 ? downloadedSizeMb * 100 / totalMb : 0;
                    progressDialog.setProgress(progress);
                }
            }

            @Override
            public void onDownloaded(File file) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    // Dismissing also fires onDismiss below, which calls cancelDownload and
                    // re-enables the update row before the install starts.
                    progressDialog.dismiss();
                }
                appUpdater.installApk(AppSettingActivity.this, file);
            }

            @Override
            public void onError(String error) {
                // On error the dialog is closed without any message to the user.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

    }

    @Override
    public void onClose() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onSkip() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDownload(String url) {
        startUpdateDownload(url);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        if (appUpdater != null) {
            appUpdater.cancelDownload();//取消下载
        }
        checkUpdateLayout.setEnabled(true);
    }

}
