/*
 * Checks a server for a newer app version, downloads an APK file and hands it to the system
 * installer. checkVersion asks requestVersionInfo, which wraps VersionCheckRequest, for the remote
 * version bean. It then stores the bean's isValidate flag in MyApplication, compares versions with
 * isNewerVersion and reports through UpdateCallback as an optional update, a forced update, up to
 * date or an error. downloadToolApk takes a URL and folder, picks a file name, creates the folder
 * and starts an HttpUtils download whose Cancelable is kept for cancelDownload. Once
 * DownloadCallback.onDownloaded delivers the file, installApk opens it with the package installer.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.ProgressRequestCallback;
import com.brivetro.PupilClient.entity.CheckVersionBean;
import com.brivetro.PupilClient.request.VersionCheckRequest;

import java.io.File;
import java.io.IOException;

import org.xutils.common.Callback;

public class ApkUpdater {
    /**
     * Handle of the most recent download started by downloadFile. cancelDownload cancels only this
     * one, so starting a second download replaces the reference to the first.
     */
    private Callback.Cancelable downloadTask;

    /**
     * Raw result of requestVersionInfo: the parsed bean, or the failure message with the server's
     * code dropped.
     */
    public interface VersionCallback {
        void onVersionInfo(CheckVersionBean bean);
        void onError(String errorMsg);
    }

    /**
     * Decision reported by checkVersion. Each check ends in at most one of these calls. None is
     * made when the bean is null, or when a newer version exists but force_update is neither "0"
     * nor "1".
     */
    public interface UpdateCallback {
        void onOptionalUpdate(String url, String version, String notes);
        void onForceUpdate(String url, String version, String notes);
        void onUpToDate(String msg);
        void onError(String errorMsg);
    }

    /**
     * Forwards HttpUtils download events. onError always receives one fixed message, and the cause
     * is only printed.
     */
    public interface DownloadCallback {
        void onProgress(long total, long current, boolean isLoading);  // 回调下载进度
        void onDownloaded(File apkFile);                              // 回调下载完成
        void onError(String errorMsg);
    }

    public ApkUpdater(Context context) {
        //构造方法
    }

    public void checkVersion(Context context, UpdateCallback callback) {
        // The version request is always made with build type 1 here.
        int buildType = 1;
        requestVersionInfo(buildType, context, new VersionCallback() {
            @Override
            public void onVersionInfo(CheckVersionBean bean) {
                if (bean != null) {
                    String forceUpdate = bean.getForce_update();
                    String remoteVersion = bean.getVersion();
                    String localVersion = MyApplication.getInstance().getAppVersionName();
                    String isValidate = bean.getIsValidate();
                    // The validation flag is saved before any version comparison, so it is stored
                    // even when the app turns out to be up to date.
                    MyApplication.getInstance().saveValidate(isValidate);

                    // Without both version strings no comparison is possible, so the check is
                    // reported as up to date with code "2", the same code as the normal up-to-date
                    // case.
                    if (TextUtils.isEmpty(remoteVersion) || TextUtils.isEmpty(localVersion)) {
                        if (callback != null) {
                            callback.onUpToDate("2");
                        }
                        return;
                    }

                    boolean isNewer = isNewerVersion(remoteVersion, localVersion);
                    if (isNewer) {
                        // force_update "0" means the user may skip and "1" means the update is
                        // forced; any other value produces no callback.
                        if ("0".equals(forceUpdate)) {
                            if (callback != null) {
                                callback.onOptionalUpdate(bean.getUrl(), bean.getVersion(), bean.getRelease_note());
                            }
                        } else if ("1".equals(forceUpdate)) {
                            if (callback != null) {
                                callback.onForceUpdate(bean.getUrl(), bean.getVersion(), bean.getRelease_note());
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onUpToDate("2");
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }
        });
    }

    /**
     * Adapts VersionCheckRequest's listener to VersionCallback. With a null listener the results
     * are dropped, and on failure only the message is forwarded.
     */
    public void requestVersionInfo(int buildType, Context context, VersionCallback listener) {
        VersionCheckRequest versionCheckRequest = new VersionCheckRequest(context);
        versionCheckRequest.checkVersion(buildType, new VersionCheckRequest.VersionCheckListener() {
            @Override
            public void onVersionChecked(CheckVersionBean bean) {
                if (listener != null) {
                    bean.getVersion();
                    listener.onVersionInfo(bean);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (listener != null) {
                    listener.onError(message);
                }
            }
        });
    }

    /**
     * Compares dot-separated numeric versions part by part from the left, and the first differing
     * part decides. Example: remote 1.10.0 against local 1.9.5 gives 1 equal, then 10 minus 9 > 0,
     * so true; remote 1.2 against local 1.2.3 gives false. A part that isn't a plain integer, such
     * as 2-beta, makes Integer.parseInt throw NumberFormatException.
     */
    public static boolean isNewerVersion(String remoteVerStr, String localVerStr) {
        if (TextUtils.isEmpty(remoteVerStr) || TextUtils.isEmpty(localVerStr)) {
            return false;
        }

        String[] remoteParts = remoteVerStr.split("\\.");
        String[] localParts = localVerStr.split("\\.");

        int minLength = Math.min(remoteParts.length, localParts.length);
        for (int i = 0; i < minLength; i++) {
            int remoteVer = Integer.parseInt(remoteParts[i]);
            int localVer = Integer.parseInt(localParts[i]);
            int result = remoteVer - localVer;
            if (result > 0) {
                return true;
            } else if (result < 0) {
                return false;
            }
        }
        // When all shared parts match, the longer string counts as newer: 1.2.1 beats 1.2, and
        // 1.2.0 also beats 1.2.
        return remoteParts.length > localParts.length;
    }

    /**
     * Creates any missing folders above filePath so the download has somewhere to write its file.
     */
    private void ensureParentDir(String filePath) {
        File file = new File(filePath);
        File parentDir = file.getParentFile();
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
    }

    /**
     * Maps buildType 1, 2 and 3 to the primary, junior and senior tool file names, and any other
     * value to studenttool.apk. Build type 2 with folder saveFolder gives
     * saveFolder/juniorTool.apk.
     */
    public void downloadToolApk(int buildType, String url, String saveFolder, DownloadCallback callback) {
        String fileName;
        if (buildType == 1) {
            fileName = "primaryTool.apk";
        } else if (buildType == 2) {
            fileName = "juniorTool.apk";
        } else if (buildType == 3) {
            fileName = "seniorTool.apk";
        } else {
            fileName = "studenttool.apk";
        }

        String filePath = saveFolder + File.separator + fileName;
        ensureParentDir(filePath);
        downloadFile(url, filePath, callback);
    }

    private void downloadFile(String remoteUrl, String saveFilePath, DownloadCallback callback) {
        // The returned Cancelable is kept so cancelDownload can stop this transfer. Each super
        // call lets ProgressRequestCallback run its own handling first.
        downloadTask = HttpUtils.download(remoteUrl, saveFilePath, new ProgressRequestCallback<File>() {
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                throwable.printStackTrace();
                if (callback != null) {
                    callback.onError("文件下载失败，请重新打开尝试！");
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                super.onLoading(total, current, isDownloading);
                if (callback != null) {
                    // Progress values are passed through unchanged from the HttpUtils callback.
                    callback.onProgress(total, current, isDownloading);
                }
            }

            @Override
            public void onSuccess(File result) {
                super.onSuccess(result);
                if (callback != null) {
                    callback.onDownloaded(result);
                }
            }
        });
    }

    public void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
    }

    /**
     * Starts the system installer for apkFile and always returns true, so the return value carries
     * no outcome.
     */
    public boolean installApk(Context context, File apkFile) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        String packageName = "com.brivetro.PupilClient";
        // From Android 7.0 a file: URI may not be shared with another app. The file therefore goes
        // through FileProvider as a content URI whose authority is the packageName string, and the
        // installer is granted read access to it. getUriForFile throws IllegalArgumentException
        // when the file lies outside the paths configured for that authority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri apkUri = FileProvider.getUriForFile(context, packageName, apkFile);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            try {
                // Before Android 7.0 the installer reads the file directly, so it is made readable
                // by all users with chmod 644. A failure here is only printed, and installation
                // still starts.
                Runtime.getRuntime().exec("chmod 644 " + apkFile.getCanonicalPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(installIntent);
        return true;
    }

}
