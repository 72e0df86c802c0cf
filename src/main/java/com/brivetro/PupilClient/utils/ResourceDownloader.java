/*
 * Downloads practice resources (audio and images) for tests, words, homework and papers into a
 * local Resource folder, and skips files that are already on disk. Each public entry point stores
 * a listener and a downloadMode, checks storage with checkStorageReady, and gathers ids from the
 * local databases or from a PracticeTestsBean. If every file is already present, the listener gets
 * onCancel. Otherwise a network check leads to a batch builder, which resets the shared counters,
 * fills pendingDownloads with URL-to-path pairs, shows a progress dialog and starts a worker
 * thread that issues one xUtils GET per entry. progressHandler counts the HTTP callbacks and
 * reports once, after all of them.
 */
package com.brivetro.PupilClient.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.bugly.crashreport.CrashReport;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.UrlString;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ResourceDownloader{
    /**
     * Must be an Activity whenever a permission dialog or the settings page can be shown, because
     * those paths cast it.
     */
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * appDb is read for test resources, word and phrase voice paths and paper tables; homeworkDb
     * is read only for the ts_homework tables.
     */
    private SQLiteDatabase appDb;
    private SQLiteDatabase homeworkDb;
    private String bookType;
    private String gradeId;
    /**
     * Ids whose files make up the current batch; the word-audio entry point stores word ids here
     * instead of test ids.
     */
    private List<String> testIds;
    /**
     * successCount, failCount and finishedCount are reset to zero by every batch builder; the
     * batch is over when finishedCount equals the number of entries in pendingDownloads.
     */
    private int successCount;
    private int failCount;
    /**
     * Set to downloadFailedMessage by any failed download and cleared to empty when a batch
     * starts, so progressHandler can tell a failed batch from a clean one.
     */
    private String errorMessage;
    private InputListener callback;
    private int finishedCount;
    /**
     * Maps download URL to local save path; because the URL is the key, two names that resolve to
     * the same URL produce one download, one progress step and one completion callback.
     */
    private Map<String, String> pendingDownloads;
    /**
     * Holds the Resource folder path ending in a slash after a successful checkStorageReady; after
     * a failed check it holds a user-facing error text, which callers pass straight to onSelected.
     */
    private String localDirectory;
    private Map<String, PracticeTestsBean.InfoBean.TestsBean.WordsBean> wordsById;
    private List<PracticeTestsBean.InfoBean.TestsBean.Resources> testResources;
    /**
     * Filled by collectMissingResources with the entries of testResources whose files are absent;
     * downloadPracticeResources queues only these.
     */
    private List<PracticeTestsBean.InfoBean.TestsBean.Resources> missingResources;
    /**
     * Distinct ctrl mp3 names gathered from a PracticeTestsBean; filterMissingMp3s can shrink this
     * list in place to the ones not yet on disk.
     */
    private List<String> extraMp3Names;
    private String unitName;
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, passed to StorageUtils2.getAvailablePath as the space
     * a storage location must offer.
     */
    private long maxCacheBytes = 100 * 1024 * 1024; // maximum cache size
    private MyApplication app;
    /**
     * Request code for the all-files-access settings screen, so the hosting Activity can recognise
     * that result.
     */
    private static int requestCode = 101;
    public static String downloadFailedMessage = "下载失败，请检查网络，尝试再次下载！";
    public static String networkUnavailableMessage = "无法连接网络，请检查您的网络连接！";
    /**
     * Opens no connections; both database handles come from the application singleton and are
     * shared with the rest of the app.
     */
    public ResourceDownloader(Context client) {
        this.context = client;
        app = MyApplication.getInstance();
        appDb = app.getDatabase();
        homeworkDb = app.getWritableDatabase();
    }

    /**
     * 0 selects test resources, 1 word and phrase audio, 2 test resources plus ctrl mp3s; 3 marks
     * plain file lists, whose failures progressHandler reports as an empty string.
     */
    private int downloadMode = 0;
    private static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Worker used only for book batches; downloadImageOrFile treats a failed .jpg as done, so a
     * missing picture does not fail the batch.
     */
    class ImageDownloadTask implements Runnable {
        @Override
        public void run() {
            // Each get call only queues an asynchronous request, so this loop ends quickly; the
            // map must not be cleared or refilled by another batch while it is being iterated.
            for (Map.Entry<String, String> entry : pendingDownloads.entrySet()) {
                String url = entry.getKey();
                String savePath = entry.getValue();
                downloadImageOrFile(url, savePath);
            }
        }
    }
    /**
     * Worker for every other batch; any failed entry counts as a failure.
     */
    class FileDownloadTask implements Runnable {
        @Override
        public void run() {
            for (Map.Entry<String, String> entry : pendingDownloads.entrySet()) {
                String url = entry.getKey();
                String savePath = entry.getValue();
                downloadFile(url, savePath);
            }
        }
    }
    /**
     * Created during construction, so it binds to the Looper of the constructing thread, and that
     * thread must have one; download callbacks post what 0 for a success and what 1 for a failure.
     */
    private Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only successes move the bar, so after one failure the bar stops short of its maximum
            // while the batch still finishes.
            if (msg.what == 0) {
                progressDialog.setProgress(successCount);
            }
            // Example: three queued files with one failure give finishedCount 3 = size 3, so the
            // dialog closes with successCount 2 and the listener receives a message rather than
            // onCancel.
            if (finishedCount == pendingDownloads.size()) {
                Log.e("TTT", "downloadTotalNum" + finishedCount + "---结束");
                // Downloads that finished together leave their messages queued; the end is reported once.
                progressHandler.removeMessages(0);
                progressHandler.removeMessages(1);
                progressDialog.dismiss();
                // onCancel is the listener's all-done signal here, the same call the entry points
                // use when nothing needed downloading.
                if (successCount == pendingDownloads.size()) {
                    callback.onCancel();
                } else if (!TextUtils.isEmpty(errorMessage)) {
                    if (callback != null) {
                        // Mode 3 callers get an empty string, so they can tell a finished but
                        // incomplete batch from the network and storage messages that come from
                        // the entry points.
                        if (downloadMode == 3){
                            callback.onSelected("");
                        }else{
                            callback.onSelected(errorMessage);
                        }
                    }
                } else {
                    if (callback != null) {
                        if (downloadMode == 3){
                            callback.onSelected("");
                        }else{
                            callback.onSelected(downloadFailedMessage);
                        }
                    }
                }
            }
            return false;
        }
    });

    /**
     * Mode 1 completeness check: looks up the voice path of every word and phrase id and returns
     * false at the first missing file; the phrase table is read only if every word file exists.
     */
    private boolean hasAllAudioFiles() {
        String mp3Folder = localDirectory + "mp3/";
        StringBuilder sb = new StringBuilder();
        for (String id : testIds) {
            sb.append(id).append(",");
        }

        String ids = sb.toString();
        if (TextUtils.isEmpty(ids)) {
            ids = "()";
        } else {
            // Example: ids 12 and 34 build "12,34," and become "(12,34)"; an empty list gives
            // "()", which matches no rows, so the method returns true.
            ids = "(" + ids.substring(0, ids.length() - 1) + ")";
        }

        // Ids are joined into the SQL text without quotes, so each must be a bare numeric literal
        // for the IN list to parse.
        String query = "select VoicePath from ts_word_basic where WordId in " + ids;
        Cursor cursor = appDb.rawQuery(query, null);

        boolean allExist = true;
        while (cursor.moveToNext()) {
            String voicePath = cursor.getString(0);
            File file = new File(mp3Folder + voicePath);
            if (!file.exists()) {
                allExist = false;
                break;
            }
        }
        cursor.close();

        if (allExist) {
            query = "select VoicePath from ts_phrase_basic where PhraseId in " + ids;
            cursor = appDb.rawQuery(query, null);

            while (cursor.moveToNext()) {
                String voicePath = cursor.getString(0);
                File file = new File(mp3Folder + voicePath);
                if (!file.exists()) {
                    allExist = false;
                    break;
                }
            }

            cursor.close();
        }
        return allExist;
    }

    /**
     * Book check; delegates to allMp3Exist, which looks only at the three audio names per test id.
     */
    private boolean hasAllMp3Files() {
        return allMp3Exist();
    }

    /**
     * True only when every word bean has its <testId>_c.mp3 companion file in the mp3 folder; an
     * empty map yields true.
     */
    private boolean allCompanionMp3Exist() {
        String mp3Folder = localDirectory + "mp3/";
        for (PracticeTestsBean.InfoBean.TestsBean.WordsBean bean : wordsById.values()) {
            if (!new File(mp3Folder + bean.getTestId() + "_c.mp3").exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shared start for modes 0 and 1: no ids or a complete local copy ends at once with onCancel,
     * and only otherwise is the network consulted.
     */
    private void downloadTestResources() {
        if (testIds == null || testIds.size() == 0) {
            callback.onCancel();
            return;
        }

        if (checkLocalResources()) {
            callback.onCancel();
            return;
        }
        startNetworkDownload();
    }

    /**
     * Book variant: same early exits, then startTypedDownload("1") builds the four-files-per-test
     * batch.
     */
    private void prepareBookDownload() {
        if (testIds == null || testIds.size() == 0) {
            callback.onCancel();
            return;
        }

        if (hasAllMp3Files()) {
            callback.onCancel();
            return;
        }

        startTypedDownload("1");
    }

    /**
     * Word-companion variant, driven by wordsById rather than testIds; "2" routes to
     * downloadWordCompanionAudio.
     */
    private void prepareWordDownload() {
        if (wordsById == null || wordsById.size() == 0) {
            callback.onCancel();
            return;
        }

        if (allCompanionMp3Exist()) {
            callback.onCancel();
            return;
        }

        startTypedDownload("2");
    }

    /**
     * A network type of 0 means no usable connection and ends with networkUnavailableMessage;
     * mobile and Wi-Fi are treated alike.
     */
    private void startNetworkDownload() {
        int networkType = getNetworkType();
        switch (networkType) {
            case 0:
                callback.onSelected(networkUnavailableMessage);
                break;
            case 1:
            case 2:
                // Mode 3 batches never reach this switch, because their entry points check
                // connectivity themselves and start their own builders.
                switch (downloadMode) {
                    case 0:
                        prepareTestResourceDownload();
                        break;
                    case 1:
                        downloadWordAndPhraseAudio();
                        break;
                    case 2:
                        prepareTestAndPaperDownload();
                        break;
                }
                break;
        }
    }

    /**
     * Practice batches skip the per-mode switch because downloadPracticeTests has already computed
     * missingResources and extraMp3Names.
     */
    private void startPracticeDownload() {
        int networkType = getNetworkType();
        switch (networkType) {
            case 0:
                callback.onSelected(networkUnavailableMessage);
                break;
            case 1:
            case 2:
                downloadPracticeResources();
                break;
        }
    }

    /**
     * "1" selects book resources; any other value selects word companion audio.
     */
    private void startTypedDownload(String type) {
        int networkType = getNetworkType();
        switch (networkType) {
            case 0:
                callback.onSelected(networkUnavailableMessage);
                break;
            case 1:
            case 2:
                if (type.equals("1")) {
                    downloadBookResources();
                } else {
                    downloadWordCompanionAudio();
                }
                break;
        }
    }

    /**
     * Picks and prepares the local storage root. On success it stores path + "Resource/" in
     * localDirectory and returns true; on failure it stores an error text there and returns false,
     * showing the permission popup where a grant could help.
     */
    private boolean checkStorageReady() {
        // From API 22 up to API 29, the runtime WRITE_EXTERNAL_STORAGE grant is checked before any
        // path is chosen.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int result = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (result != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog("0");
                localDirectory = "没有存储权限，请先设置存储权限";
                return false;
            }
        }
        // The helper returns either a usable directory path or one of the two sentinel strings
        // compared below; the sentinels map to a not-enough-space message and a
        // storage-unavailable message.
        String path = StorageUtils2.getAvailablePath(maxCacheBytes);
        if (path.equals("TOO_SMART")) {
            localDirectory = "存储空间不足";
            return false;
        } else if (path.equals("NO_PATH")) {
            localDirectory = "sd卡不可用";
            return false;
        }
        // Any exception while creating the directory leaves canCreate false, which on versions
        // before API 30 ends in the permission popup.
        boolean canCreate = false;
        try {
            File tempDir = new File(path);
            canCreate = tempDir.exists() || tempDir.mkdirs();
        } catch (Exception e) {
        }

        // From API 30 the all-files-access grant decides the outcome, even when the directory
        // could not be created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean hasPermission = Environment.isExternalStorageManager();
            if (!hasPermission) {
                showPermissionDialog("0");
                localDirectory = "没有存储权限，请先设置存储权限";
                return false;
            }
            localDirectory = path + "Resource/";
            return true;
        } else if (canCreate) {
            localDirectory = path + "Resource/";
            return true;
        } else {
            showPermissionDialog("0");
            localDirectory = "没有存储权限，请先设置存储权限";
            return false;
        }
    }

    /**
     * Downloads one entry; auto-resume continues a partial file, auto-rename off saves exactly at
     * localPath, and the connect timeout is 60,000 ms.
     */
    private void downloadFile(final String url, String localPath) {
        RequestParams params = new RequestParams(url);
        params.setAutoResume(true);
        params.setAutoRename(false);
        params.setSaveFilePath(localPath);
        params.setConnectTimeout(60000);
        x.http().get(params,
                new Callback.ProgressCallback<File>() {
                    @Override
                    public void onSuccess(File result) {//返回下载文件的绝对路径
                        // Counters are updated before the message is posted, so progressHandler
                        // sees the new totals when it handles it.
                        finishedCount++;
                        successCount++;
                        Log.e("TTT", "downloadSucceedNum:" + successCount + "---成功");
                        Message message = progressHandler.obtainMessage();
                        message.what = 0;
                        progressHandler.sendMessage(message);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        finishedCount++;
                        failCount++;
                        Message message = progressHandler.obtainMessage();
                        message.what = 1;
                        progressHandler.sendMessage(message);
                        errorMessage = downloadFailedMessage;
                        Log.e("TTT", "downloadFailNum:" + failCount + "---出错:" + "--isOnCallback:" + isOnCallback);
                        // Only errors are reported to Bugly; cancellation, waiting and progress
                        // callbacks are ignored and move no counter.
                        CrashReport.postCatchedException(ex);
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onWaiting() {
                    }

                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isDownloading) {
                    }
                });
    }


    /**
     * Same as downloadFile except in onError, where a failed image still counts as a success.
     */
    private void downloadImageOrFile(final String url, String localPath) {
        RequestParams params = new RequestParams(url);
        params.setAutoResume(true);
        params.setAutoRename(false);
        params.setSaveFilePath(localPath);
        params.setConnectTimeout(60000);
        x.http().get(params,
                new Callback.ProgressCallback<File>() {
                    @Override
                    public void onSuccess(File result) {//返回下载文件的绝对路径
                        finishedCount++;
                        successCount++;
                        Log.e("TTT", "downloadSucceedNum:" + successCount + "---成功");
                        Message message = progressHandler.obtainMessage();
                        message.what = 0;
                        progressHandler.sendMessage(message);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // The check matches ".jpg" anywhere in the URL or the path; example: a 404
                        // for book/images/77.jpg raises successCount and leaves errorMessage
                        // untouched.
                        if (url.contains(".jpg") || localPath.contains(".jpg")) {
                            finishedCount++;
                            successCount++;
                            Log.e("TTT", "downloadSucceedNum:" + successCount + "---成功");
                            Message message = progressHandler.obtainMessage();
                            message.what = 0;
                            progressHandler.sendMessage(message);
                        } else {
                            finishedCount++;
                            failCount++;
                            Message message = progressHandler.obtainMessage();
                            message.what = 1;
                            progressHandler.sendMessage(message);
                            errorMessage = downloadFailedMessage;
                            Log.e("TTT", "downloadFailNum:" + failCount + "---出错:" + "--isOnCallback:" + isOnCallback);
                            CrashReport.postCatchedException(ex);
                        }
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onWaiting() {
                    }

                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isDownloading) {
                    }
                });
    }


    /**
     * Mode 0 entry point for a given list of test ids; a storage failure is reported through
     * onSelected with the text left in localDirectory.
     */
    public void downloadByTestIds(List<String> testIds, InputListener callback) {
        // Clearing the field first makes initCallback allocate a fresh list instead of clearing
        // the old one.
        this.testIds = null;
        initCallback(callback);
        downloadMode = 0;
        if (!checkStorageReady()) {
            if (this.callback != null) {
                this.callback.onSelected(localDirectory);
            }
        } else {
            // Ids are copied only after storage is ready, so a failed storage check leaves testIds
            // empty.
            this.testIds.addAll(testIds);
            downloadTestResources();
        }
    }

    /**
     * Same setup as downloadByTestIds, but the local check and the batch use the book layout: one
     * image and three mp3 files per test id.
     */
    public void downloadBookByTestIds(List<String> testIds, InputListener callback) {
        this.testIds = null;
        initCallback(callback);
        downloadMode = 0;
        if (!checkStorageReady()) {
            if (this.callback != null) {
                this.callback.onSelected(localDirectory);
            }
        } else {
            this.testIds.addAll(testIds);
            prepareBookDownload();
        }
    }

    /**
     * Word and phrase audio for the given word ids (ts_word_basic / ts_phrase_basic voice paths).
     */
    public void downloadWordsByIds(List<String> wordIds, InputListener callback) {
        this.testIds = null;
        initCallback(callback);
        // Mode 1 makes checkLocalResources and startNetworkDownload treat the ids as word and
        // phrase ids.
        downloadMode = 1;
        if (!checkStorageReady()) {
            if (this.callback != null) {
                this.callback.onSelected(localDirectory);
            }
        } else {
            this.testIds.addAll(wordIds);
            downloadTestResources();
        }
    }

    /**
     * Starts a batch from the resources and ctrl mp3 paths embedded in a PracticeTestsBean; any
     * exception, such as a missing info or tests object, is printed and no listener call is made.
     */
    public void downloadPracticeTests(PracticeTestsBean tests, InputListener callback) {
        try {
            this.callback = callback;
            List<PracticeTestsBean.InfoBean.TestsBean.Resources> resources = tests.getInfo().getTests().getResources();
            collectMp3Paths(tests);
            // The listener gets onCancel at once only when the bean lists neither resources nor
            // ctrl mp3s.
            if (resources == null || resources.size() < 1) {
                if (extraMp3Names == null || extraMp3Names.size() < 1) {
                    callback.onCancel();
                    return;
                }
            }
            if (!checkStorageReady()) {
                if (callback != null) {
                    callback.onSelected(localDirectory);
                }
            } else {
                testResources = resources;
                // Both checks must pass to skip the download: no listed resource missing, and no
                // ctrl mp3 missing after the list is trimmed.
                if (collectMissingResources()) {
                    if (filterMissingMp3s()) {
                        callback.onCancel();
                        return;
                    }
                }
                // When resources are missing, the ctrl list is not trimmed here; addResourceEntry
                // still skips files that already exist.
                startPracticeDownload();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Queues companion audio for the words map in the bean; mode 1 has no effect on the word path,
     * which routes through startTypedDownload("2").
     */
    public void downloadWordTests(PracticeTestsBean tests, InputListener callback) {
        initCallback(callback);
        try {
            // The map is replaced by the bean's own map, so the one prepared by initCallback is
            // discarded.
            wordsById = tests.getInfo().getTests().getWords();
            downloadMode = 1;
            if (checkStorageReady()) {
                prepareWordDownload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads named mp3 files; a null listener makes the call do nothing, and mode 3 makes an
     * incomplete batch report an empty string.
     */
    public void downloadMp3Files(List<String> mp3List, String unitName, InputListener callback) {
        if (callback == null) {
            return;
        }
        this.callback = callback;
        // The mode is set before the empty-list check, so a later handler report for this instance
        // follows mode 3 rules.
        downloadMode = 3;

        if (mp3List == null || mp3List.size() == 0) {
            this.callback.onCancel();
            return;
        }

        if (!checkStorageReady()) {
            if (this.callback != null) {
                this.callback.onSelected(localDirectory);
            }
        } else if (!allFilesExist("mp3/", mp3List)) {
            if (!NetworkUtils.isNetworkConnected(context)) {
                this.callback.onSelected("无法获取练习资源，请检查您的网络连接。");
            } else {
                // unitName is passed on as the unit code that chooses the URL folder in
                // addResourceEntry ("3", "4" or the book mp3 folder), not as a display name.
                downloadListWithUnit(mp3List, unitName);
            }
        } else {
            this.callback.onCancel();
        }
    }

    /**
     * Like downloadMp3Files but with a second list saved under images/; either list may be null as
     * long as the other has entries.
     */
    public void downloadMp3AndImageFiles(List<String> mp3List, List<String> picList, InputListener callback) {
        if (callback == null) {
            return;
        }
        this.callback = callback;
        downloadMode = 3;

        if ((mp3List == null || mp3List.size() == 0) && (picList == null || picList.size() == 0)) {
            callback.onCancel();
            return;
        }

        if (!checkStorageReady()) {
            if (this.callback != null) {
                this.callback.onSelected(localDirectory);
            }
        } else if (!allFilesExist("mp3/", mp3List) || !allFilesExist("images/", picList)) {
            if (!NetworkUtils.isNetworkConnected(context)) {
                this.callback.onSelected("无法获取练习资源，请检查您的网络连接。");
            } else {
                // Reached when some file in either list is absent.
                downloadMp3AndImages(mp3List, picList);
            }
        } else {
            callback.onCancel();
        }
    }

    /**
     * Paths are folder-relative, such as "mp3/a.mp3"; StorageUtils2.fileExists resolves them, and
     * this class never uses localDirectory here.
     */
    private boolean allFilesExist(String folder, List<String> files) {
        if (files == null || files.size() == 0) {
            return true;
        }
        for (int i = 0; i < files.size(); i++) {
            String path = files.get(i);
            if (!StorageUtils2.fileExists(folder + path)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Queues every name in both lists, including ones already on disk, because the check before
     * this call was all-or-nothing; the auto-resume in downloadFile then applies to the files
     * already there.
     */
    private void downloadMp3AndImages(List<String> mp3List, List<String> picList) {
        if (pendingDownloads == null) {
            pendingDownloads = new HashMap<>();
        } else {
            pendingDownloads.clear();
        }
        errorMessage = "";
        finishedCount = 0;
        successCount = 0;
        failCount = 0;
        if (mp3List != null && mp3List.size() > 0) {
            for (int i = 0; i < mp3List.size(); i++) {
                // Example: "a b.mp3" gives TEST_RESOURCE_BOOK_URL + "mp3/a b.mp3", which
                // normalizeUrl turns into ".../mp3/a%20b.mp3".
                String url = UrlString.TEST_RESOURCE_BOOK_URL +"mp3/"+ mp3List.get(i);
                url = normalizeUrl(url);
                String path = localDirectory + "mp3/" + mp3List.get(i);
                pendingDownloads.put(url, path);
            }
        }
        if (picList != null && picList.size() > 0) {
            for (int i = 0; i < picList.size(); i++) {
                String url = UrlString.TEST_RESOURCE_BOOK_URL +"images/"+ picList.get(i);
                url = normalizeUrl(url);
                String path = localDirectory + "images/" + picList.get(i);
                pendingDownloads.put(url, path);
            }
        }
        showProgressDialog();
        new Thread(new FileDownloadTask()).start();
    }

    /**
     * Returns true when nothing in testResources is missing, including when the list is null or
     * empty; otherwise it fills missingResources and returns false.
     */
    private boolean collectMissingResources() {
            if (testResources != null && testResources.size() > 0) {
                missingResources = new ArrayList<>();
                for (PracticeTestsBean.InfoBean.TestsBean.Resources resource : testResources) {
                    if (!resourceExists(resource)) {
                        missingResources.add(resource);
                    }
                }
                // missingResources is rebuilt only when testResources has entries; with an empty
                // list the previous contents stay.
                if (missingResources != null && missingResources.size() >= 1) {
                    return false;
                }
            }
        return true;
    }

    /**
     * Builds a mode 3 batch from bare file names; each name goes through addResourceEntry as an
     * mp3 with unitName as its unit code.
     */
    private void downloadListWithUnit(List<String> list, String unitName) {
        if (pendingDownloads == null) {
            pendingDownloads = new HashMap<>();
        } else {
            pendingDownloads.clear();
        }
        errorMessage = "";
        finishedCount = 0;
        successCount = 0;
        failCount = 0;
        loadUserInfo();

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                addResourceEntry(list.get(i), "1",unitName, false);
            }
        }
        showProgressDialog();
        new Thread(new FileDownloadTask()).start();
    }

    /**
     * Practice batch: missing resources keep their own file type and origin, while ctrl mp3s use
     * file type "1", unit "1" and the ctrl flag, so they resolve to book/ctrl/<name>.
     */
    private void downloadPracticeResources() {
        if (pendingDownloads == null) {
            pendingDownloads = new HashMap<>();
        } else {
            pendingDownloads.clear();
        }
        errorMessage = "";
        finishedCount = 0;
        successCount = 0;
        failCount = 0;
        loadUserInfo();
        if (missingResources != null && missingResources.size() > 0) {
            for (PracticeTestsBean.InfoBean.TestsBean.Resources resource : missingResources) {
                addResourceEntry(resource.getFileName(), resource.getFileType(), resource.getOrigin(), false);
            }
        }
        if (extraMp3Names != null && extraMp3Names.size() > 0) {
            for (String mp3 : extraMp3Names) {
                // Example: "q1.mp3" becomes TEST_RESOURCE_URL + "book/ctrl/q1.mp3", saved as
                // localDirectory + "mp3/q1.mp3".
                addResourceEntry(mp3, "1","1", true);
            }
        }
        showProgressDialog();
        new Thread(new FileDownloadTask()).start();
    }

    /**
     * Book batch. Example: test id 77 expands to 77.jpg, 77.mp3, 77_c.mp3 and 77_1.mp3; the
     * picture goes to book/images/ and the audio to book/mp3/.
     */
    private void downloadBookResources() {
        if (pendingDownloads == null) {
            pendingDownloads = new HashMap<>();
        } else {
            pendingDownloads.clear();
        }
        errorMessage = "";
        finishedCount = 0;
        successCount = 0;
        failCount = 0;
        loadUserInfo();
        List<String> fileNames = new ArrayList<>();
        for (String id : testIds) {
            fileNames.add(id + ".jpg");
            fileNames.add(id + ".mp3");
            fileNames.add(id + "_c.mp3");
            fileNames.add(id + "_1.mp3");
        }
        for (String name : fileNames) {
            // The .jpg test comes first and continues, so a picture name never reaches the mp3
            // branch.
            if (name.contains(".jpg")) {
                addTestResource(name, "2", "1");
                continue;
            }
            if (name.contains(".mp3")) {
                addTestResource(name, "1", "2");
            }
        }
        showProgressDialog();
        // ImageDownloadTask is used so that a missing picture counts as success for this batch.
        new Thread(new ImageDownloadTask()).start();
    }

    /**
     * Turns a resource descriptor into a URL and save path and queues it only if the file is not
     * already there. fileType "1" means audio saved under mp3/, "2" means image saved under
     * images/. The unit code chooses the server folder, and isCtrl redirects audio to the ctrl
     * folder.
     */
    private void addResourceEntry(String fileName, String fileType, String unit, boolean isCtrl) {
        String baseUrl = UrlString.TEST_RESOURCE_URL;
        String baseDir = localDirectory;
        // Units "1" and "2" both prefix "book/"; "3" and "4" start from the bare base URL and add
        // their own folders below.
        if("1".equals(unit)){
            baseUrl +="book/";
        }else if("2".equals(unit)){
            baseUrl +="book/";
        }

        if ("1".equals(fileType)) {
            if (!isCtrl) {
                // Unit "3" adds bookType, which loadUserInfo must have set first; each batch
                // builder that reaches here calls it before queueing.
                if ("3".equals(unit)) {
                    baseUrl += "book/jztx/" + bookType + "/" + fileName;
                } else if ("4".equals(unit)) {
                    baseUrl += "xxkw/" + fileName;
                } else {
                    baseUrl += "mp3/" + fileName;
                }
            } else {
                // Ctrl audio ignores the unit's own folder, but with unit "1" or "2" it still sits
                // under book/.
                baseUrl += "ctrl/" + fileName;
            }
            baseDir += "mp3/";
        } else if ("2".equals(fileType)) {
            baseUrl += "images/" + fileName;
            baseDir += "images/";
            // A .nomedia marker is placed in the image folder, which keeps media scanners from
            // listing these pictures.
            FileHelper.ensureNoMediaFile(new File(baseDir));
        }

        // For a file type other than "1" or "2", the save path is localDirectory itself and the
        // URL is the base plus any unit prefix.
        File dir = new File(baseDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String url = normalizeUrl(baseUrl);
        File file = new File(baseDir + fileName);
        // A name that resolves outside the target folder, such as "../x.mp3", is dropped without
        // error, as is a file that already exists.
        if (isInsideDir(dir, file) && !file.exists()) {
            pendingDownloads.put(url, baseDir + fileName);
        }
    }

    /**
     * Queues one ctrl mp3 from the book server's ctrl/ folder into mp3/, skipping files that exist
     * or names that resolve outside that folder.
     */
    private void addCtrlMp3(String mp3File) {
        String url = UrlString.TEST_RESOURCE_BOOK_URL + "ctrl/";
        String baseDir = localDirectory + "mp3/";

        File dir = new File(baseDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(baseDir + mp3File);
        if (isInsideDir(dir, file) && !file.exists()) {
            String mp3Url = url + mp3File;
            mp3Url = normalizeUrl(mp3Url);
            pendingDownloads.put(mp3Url, baseDir + mp3File);
        }
    }

    /**
     * Compares canonical paths, so "." and ".." segments and symlinks are resolved first; an
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator stops a sibling such as ".../mp3extra/x" from matching the
            // folder ".../mp3".
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Same URL rules as addResourceEntry without the ctrl option or the .nomedia file, except that
     * unit "4" audio lives under book/xxkw/ instead of xxkw/.
     */
    private void addTestResource(String fileName, String fileType, String unit) {
        String baseUrl = UrlString.TEST_RESOURCE_URL;
        String baseDir = localDirectory;
        if("1".equals(unit)){
            baseUrl +="book/";
        }else if("2".equals(unit)){
            baseUrl +="book/";
        }

        if ("1".equals(fileType)) {
            if ("3".equals(unit)) {
                baseUrl += "book/jztx/" + bookType + "/" + fileName;
            } else if ("4".equals(unit)) {
                baseUrl += "book/xxkw/" + fileName;
            } else {
                baseUrl += "mp3/" + fileName;
            }
            baseDir += "mp3/";
        } else if ("2".equals(fileType)) {
            baseUrl += "images/" + fileName;
            baseDir += "images/";
        }

        File dir = new File(baseDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String url = normalizeUrl(baseUrl);
        File file = new File(baseDir + fileName);
        if (isInsideDir(dir, file) && !file.exists()) {
            pendingDownloads.put(url, baseDir + fileName);
        }
    }

    //资源文件下载统一方法
    private void prepareTestResourceDownload() {
        // Mode 0 batch: every ts_test_resource row for the ids is passed to addTestResource, which
        // skips files already present, so the dialog maximum counts only the missing files.
        if (pendingDownloads == null) {
            pendingDownloads = new HashMap<>();
        } else {
            pendingDownloads.clear();
        }
        errorMessage = "";
        finishedCount = 0;
        successCount = 0;
        failCount = 0;

        loadUserInfo();
        StringBuilder sb = new StringBuilder();
        for (String id : testIds) {
            sb.append(id).append(",");
        }
        String ids = sb.toString();
        if (TextUtils.isEmpty(ids)) {
            ids = "()";
        } else {
            ids = "(" + ids.substring(0, ids.length() - 1) + ")";
        }
        String query = "select name,type,origin from ts_test_resource where test_id in " + ids;
        Cursor cursor = appDb.rawQuery(query, null);
        String name;
        int fileType;
        String origin;
        while (cursor.moveToNext()) {
            name = cursor.getString(0);
            fileType = cursor.getInt(1);
            origin = cursor.getString(2);
            // type is stored as an integer and turned back into its decimal string to match the
            // "1"/"2" codes, and origin serves as the unit code.
            addTestResource(name, fileType + "", origin);
        }
        cursor.close();
        showProgressDialog();
        new Thread(new FileDownloadTask()).start();
    }

    /**
     * Queues <id>.mp3 for every id in testIds from a fixed xxkw address, without normalizeUrl; it
     * reads testIds and localDirectory as left by an earlier call.
     */
    public void downloadXxkwAudio() {
        if (pendingDownloads == null) {
            pendingDownloads = new HashMap<>();
        } else {
            pendingDownloads.clear();
        }
        errorMessage = "";
        finishedCount = 0;
        successCount = 0;
        failCount = 0;
        String mp3Folder = localDirectory + "mp3/";
        File dir = new File(mp3Folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String url = "http://static.downloads.example/book/xxkw/";
        for (String id : testIds) {
            File file = new File(localDirectory + "mp3/" + id + ".mp3");
            if (!file.exists()) {
                pendingDownloads.put(url + id + ".mp3", mp3Folder + id + ".mp3");
            }
        }
        showProgressDialog();
        new Thread(new FileDownloadTask()).start();
    }

    //试题和试卷资源文件下载统一方法
    private void prepareTestAndPaperDownload() {
        // Mode 2 batch: the same ts_test_resource rows as mode 0, plus any ctrl mp3s gathered
        // earlier into extraMp3Names.
        if (pendingDownloads == null) {
            pendingDownloads = new HashMap<>();
        } else {
            pendingDownloads.clear();
        }
        errorMessage = "";
        finishedCount = 0;
        successCount = 0;
        failCount = 0;

        loadUserInfo();
        StringBuilder sb = new StringBuilder();
        for (String id : testIds) {
            sb.append(id).append(",");
        }
        String ids = sb.toString();
        if (TextUtils.isEmpty(ids)) {
            ids = "()";
        } else {
            ids = "(" + ids.substring(0, ids.length() - 1) + ")";
        }
        String query = "select name,type,origin from ts_test_resource where test_id in " + ids;
        Cursor cursor = appDb.rawQuery(query, null);
        String name;
        int fileType;
        String origin;
        while (cursor.moveToNext()) {
            name = cursor.getString(0);
            fileType = cursor.getInt(1);
            origin = cursor.getString(2);
            addTestResource(name, fileType + "", origin);
        }
        cursor.close();

        // extraMp3Names is filled only by collectMp3Paths, so this adds files only after a
        // PracticeTestsBean has been processed on this instance.
        if (extraMp3Names != null && extraMp3Names.size() > 0) {
            for (int i = 0; i < extraMp3Names.size(); i++) {
                addCtrlMp3(extraMp3Names.get(i));
            }
        }
        showProgressDialog();
        new Thread(new FileDownloadTask()).start();
    }

    /**
     * Re-encodes a URL through the multi-argument URI constructor, which percent-quotes characters
     * that are illegal in a URI, such as spaces or non-ASCII names; empty input gives "" and a
     * parse failure returns the input unchanged.
     */
    public static String normalizeUrl(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return "";
        }
        try {
            URL url = new URL(urlString);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            return uri.toURL().toString();
        } catch (MalformedURLException | URISyntaxException e) {
        }
        return urlString;
    }

    /**
     * Maps the active network to 0 for none, 1 for mobile and 2 for Wi-Fi; any other transport
     * also gives 0 and is reported as no connection.
     */
    private int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            return 0;
        }
        int t = networkInfo.getType();
        if (t == ConnectivityManager.TYPE_MOBILE) {
            return 1;
        } else if (t == ConnectivityManager.TYPE_WIFI) {
            return 2;
        }
        return 0;
    }

    /**
     * Appends the first column of each row to testIds while skipping duplicates, and stops as soon
     * as the list holds maxCount ids.
     */
    private void queryTestIds(String sql, int maxCount) {
        Cursor cursor = appDb.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String testId = cursor.getString(0);
            if (!testIds.contains(testId)) {
                testIds.add(testId);
            }
            // The cap counts ids already in the list, so ids added earlier reduce how many this
            // query can add.
            if (testIds.size() == maxCount) {
                break;
            }
        }
        cursor.close();
    }

    /**
     * Reads the current book version, grade and unit from the application; the URL builders and
     * queryLocalUnitTests depend on these values being fresh.
     */
    private void loadUserInfo() {
        bookType = MyApplication.getVersionId();
        gradeId = MyApplication.getGradeId();
        unitName = MyApplication.getUnitId();
    }

    /**
     * Stores the listener and empties testIds and wordsById, creating them on first use, so every
     * entry point starts from empty collections.
     */
    private void initCallback(InputListener listener) {
        callback = listener;
        if (testIds == null) {
            testIds = new ArrayList<>();
        } else {
            testIds.clear();
        }
        if (wordsById == null) {
            wordsById = new HashMap<>();
        } else {
            wordsById.clear();
        }
    }

    /**
     * Resolves a homework id into test ids. If one of its structures is a paper type (2 or 3) with
     * a local paper structure, the tests come from ts_papers_tests; otherwise they come from
     * ts_homework_test. Returns a structure id as a string.
     */
    private String queryHomeworkTests(String homeworkId) {
        String query = "select distinct struct_id,struct_type from ts_homework where id = " + homeworkId;
        Cursor cursor = homeworkDb.rawQuery(query, null);
        int structLocalId = 0;
        int structId = 0;
        int status = 0;
        while (cursor.moveToNext()) {
            int structType = cursor.getInt(cursor.getColumnIndex("struct_type"));
            structId = cursor.getInt(cursor.getColumnIndex("struct_id"));
            // status carries over between rows: a row of another type sets 2, while a paper row
            // with no local structure keeps an earlier 1.
            if (structType != 2 && structType != 3) {
                status = 2;
            } else {
                String sqlStr = "select iniText from ts_paper_structs where PaperStructId = " + structId;
                Cursor struct = appDb.rawQuery(sqlStr, null);
                while (struct.moveToNext()) {
                    // Any matching row is enough; the structure id of the last such row becomes
                    // the paper id used below.
                    status = 1;
                    structLocalId = structId;
                }
                struct.close();
                if (status != 1) {
                    status = 2;
                }
                // this paper structure falls back to the homework's own test list
                if (structLocalId == 200032719) {
                    status = 2;
                }
            }
        }
        cursor.close();
        // status 1 means a local paper was found and status 2 means use the homework's own list;
        // status 0 (no homework rows) also falls through to the homework table.
        if (status == 1) {
            query = "select TestId from ts_papers_tests where PaperId = " + structLocalId;
            cursor = appDb.rawQuery(query, null);
            while (cursor.moveToNext()) {
                testIds.add(cursor.getString(0));
            }
            cursor.close();
        } else {
            // The id is quoted through sqlEscapeString here, while the first query above inserts
            // it unquoted.
            query = "select test_id from ts_homework_test where work_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(homeworkId));
            cursor = homeworkDb.rawQuery(query, null);
            while (cursor.moveToNext()) {
                testIds.add(cursor.getString(0));
            }
            cursor.close();
        }
        // The structure id is swapped for the StructId of the paper; with several distinct values,
        // the last row wins.
        if (status == 1) {
            String sql = "select distinct StructId from ts_paper_info where PaperId = ?";
            cursor = appDb.rawQuery(sql, new String[]{structLocalId + ""});
            while (cursor.moveToNext()) {
                structId = cursor.getInt(0);
            }
            cursor.close();
        }
        // downloadByType ignores this value; only the ids added to testIds are used.
        return structId + "";
    }

    /**
     * Classic unit lookup: types 2900 and 3300 share one pool, results are ordered by Level then
     * Id, and units 1400, 1500 and 1600 are capped at 10 ids while the others allow 20.
     */
    private void queryClassicUnitTests(String unitId) {
        String query = "select distinct TestId,TypeId,Level from " +
                "ts_test_unit_level_classic where TypeId";
        if (unitId.equals("2900") || unitId.equals("3300")) {
            query += " in (2900,3300) ";
        } else {
            query += " = " + unitId;
        }
        query += " order by Level, Id";
        if (unitId.equals("1400") || unitId.equals("1500") || unitId.equals("1600")) {
            queryTestIds(query, 10);
        } else {
            queryTestIds(query, 20);
        }
    }

    private void queryLocalUnitTests(String unitId) {
        loadUserInfo();
        // Only 2900 expands to the pair here; a request for 3300 matches 3300 alone, unlike the
        // classic lookup.
        String typeCondition = "2900".equals(unitId) ? " in (2900,3300)" : " = " + unitId;
        // The grade is inserted unquoted and the unit name is escaped, both read by loadUserInfo
        // just before.
        String query = "select distinct TestId,TypeId,Level from "
                + "ts_test_unit_level_local where TypeId" + typeCondition
                + " and GradeId = " + gradeId + " and Unit = "
                + DatabaseUtils.sqlEscapeString(String.valueOf(unitName)) + " order by Level";
        queryTestIds(query, 20);
    }

    /**
     * Adds every test of the paper in table order, with no duplicate check and no cap.
     */
    private void queryPaperTests(String paperId) {
        String query = "select TestId from ts_papers_tests where PaperId = " + DatabaseUtils.sqlEscapeString(String.valueOf(paperId));
        Cursor cursor = appDb.rawQuery(query, null);
        while (cursor.moveToNext()) {
            testIds.add(cursor.getString(0));
        }
        cursor.close();
    }

    /**
     * Walks every parent, child and ctrl entry of the bean and gathers the non-empty mp3 paths;
     * any exception is printed and the names found so far are kept.
     */
    private void collectMp3Paths(PracticeTestsBean bean) {
        // Assigned before any early return, so extraMp3Names is never null afterwards, only
        // possibly empty.
        extraMp3Names = new ArrayList<>();
        List<String> mp3Names = new ArrayList<>();
        try {
            if (bean == null || bean.getInfo() == null || bean.getInfo().getTests() == null) {
                return;
            }
            List<PracticeTestsBean.InfoBean.TestsBean.TestParent> parents = bean.getInfo().getTests().getTestParentList();
            if (parents == null || parents.size() <= 0) {
                return;
            }
            for (int i = 0; i < parents.size(); i++) {
                List<PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild> children = parents.get(i).getTestChildList();
                if (children == null || children.size() <= 0) {
                    continue;
                }
                for (int j = 0; j < children.size(); j++) {
                    List<PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild.Ctrl> ctrls = children.get(j).getCtrl();
                    if (ctrls != null && ctrls.size() > 0) {
                        for (int k = 0; k < ctrls.size(); k++) {
                            String path = ctrls.get(k).getMp3Path();
                            if (!TextUtils.isEmpty(path)) {
                                mp3Names.add(path);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The HashSet drops duplicates but does not keep the original order, so download order can
        // differ between runs.
        Set<String> set = new HashSet<>(mp3Names);
        extraMp3Names.addAll(set);
    }


    /**
     * A fresh dialog is built for every batch, with its maximum set to the number of queued
     * entries.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("资源下载");
        progressDialog.setMessage("正在下载资源，请稍候...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Not cancellable, so only progressHandler closes it once every entry has finished.
        progressDialog.setCancelable(false);
        progressDialog.setMax(pendingDownloads.size());
        progressDialog.setProgress(successCount);
        progressDialog.show();
    }

    /**
     * Returns true when the current mode's files are all on disk; a mode outside 0 to 2 also
     * returns true, which callers read as nothing to download.
     */
    private boolean checkLocalResources() {
            switch (downloadMode) {
                case 0:
                    return testResourcesExist();
                case 1:
                    return hasAllAudioFiles();
                case 2:
                    return testResourcesExist() && allExtraMp3Exist();
            }
        return true;
    }

    /**
     * A null or empty ctrl list counts as complete.
     */
    private boolean allExtraMp3Exist() {
        if (extraMp3Names != null && extraMp3Names.size() > 0) {
            for (int i = 0; i < extraMp3Names.size(); i++) {
                File ctrlFile = new File(localDirectory + "mp3/" + extraMp3Names.get(i));
                if (!ctrlFile.exists()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Mode 0 check: walks ts_test_resource rows for the ids and stops at the first missing file,
     * reading type as text to compare it with "1" and "2".
     */
    private boolean testResourcesExist() {
        StringBuilder sb = new StringBuilder();
        for (String id : testIds) {
            sb.append(id).append(",");
        }
        String ids = sb.toString();
        if (TextUtils.isEmpty(ids)) {
            ids = "()";
        } else {
            ids = "(" + ids.substring(0, ids.length() - 1) + ")";
        }
        String query = "select name,type,origin from ts_test_resource where test_id in " + ids;
        Cursor cursor = appDb.rawQuery(query, null);
        boolean allExist = true;
        String name,type;
        File file = null;
        while (cursor.moveToNext()) {
            name = cursor.getString(0);
            type = cursor.getString(1);
            if ("1".equals(type)) {
                file = new File(localDirectory + "mp3/" + name);
            } else if ("2".equals(type)) {
                file = new File(localDirectory + "images/" + name);
            }
            if (!file.exists()) {
                allExist = false;
                break;
            }
        }
        cursor.close();
        return allExist;
    }

    /**
     * Maps a resource to mp3/ for type "1" or images/ for type "2" under localDirectory and tests
     * whether that file exists.
     */
    private boolean resourceExists(PracticeTestsBean.InfoBean.TestsBean.Resources resource) {
        String name = resource.getFileName();
        String type = resource.getFileType();
        File file = null;
        if ("1".equals(type)) {
            file = new File(localDirectory + "mp3/" + name);
        } else if ("2".equals(type)) {
            file = new File(localDirectory + "images/" + name);
        }
        return file.exists();
    }

    /**
     * Builds the same four names per test id as downloadBookResources, but only names containing
     * ".mp3" are turned into paths under mp3/, so the picture name never points at the images
     * folder.
     */
    private boolean allMp3Exist() {
        List<String> mp3Paths = new ArrayList<>();
        for (String id : testIds) {
            mp3Paths.add(id + ".jpg");//图片
            mp3Paths.add(id + ".mp3");
            mp3Paths.add(id + "_c.mp3");
            mp3Paths.add(id + "_1.mp3");
        }
        File file = null;
        for (String name : mp3Paths) {
            if (name.contains(".mp3")) {
                file = new File(localDirectory + "mp3/" + name);
            }
            if (file != null) {
                if (!file.exists()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Trims extraMp3Names to the names not yet in mp3/ and returns true when nothing is left or
     * the list was empty from the start.
     */
    private boolean filterMissingMp3s() {
        final List<String> missing = new ArrayList<>();
        boolean reduced = true;
        if (extraMp3Names != null && extraMp3Names.size() > 0) {
            int originalCount = extraMp3Names.size();
            for (String name : extraMp3Names) {
                File file = new File(localDirectory + "mp3/" + name);
                if (!file.exists()) {
                    missing.add(name);
                }
            }
            // The list is changed in place, so downloadPracticeResources later queues only the
            // missing ctrl files.
            extraMp3Names.clear();
            extraMp3Names.addAll(missing);
            if (extraMp3Names != null && extraMp3Names.size() >= 0) {
                reduced = extraMp3Names.isEmpty();
            }
            return reduced;
        }
        return reduced;
    }

    /**
     * Mode 1 batch: every word or phrase whose voice file is absent is queued from the book mp3
     * folder without normalizeUrl, and a path shared by a word and a phrase becomes one entry.
     */
    public void downloadWordAndPhraseAudio() {
        if (pendingDownloads == null) {
            pendingDownloads = new HashMap<>();
        } else {
            pendingDownloads.clear();
        }
        errorMessage = "";
        finishedCount = 0;
        successCount = 0;
        failCount = 0;
        loadUserInfo();
        String url = UrlString.TEST_RESOURCE_BOOK_URL + "mp3/";
        String mp3Folder = localDirectory + "mp3/";
        File dir = new File(mp3Folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        StringBuilder sb = new StringBuilder();
        for (String id : testIds) {
            sb.append(id).append(",");
        }
        String ids = sb.toString();
        if (TextUtils.isEmpty(ids)) {
            ids = "()";
        } else {
            ids = "(" + ids.substring(0, ids.length() - 1) + ")";
        }

        String query = "select VoicePath from ts_word_basic where WordId in " + ids;
        Cursor cursor = appDb.rawQuery(query, null);
        String voicePath;
        while (cursor.moveToNext()) {
            voicePath = cursor.getString(0);
            File file = new File(mp3Folder + voicePath);
            if (!file.exists()) {
                pendingDownloads.put(url + voicePath, mp3Folder + voicePath);
            }
        }
        cursor.close();

        query = "select VoicePath from ts_phrase_basic where PhraseId in " + ids;
        cursor = appDb.rawQuery(query, null);
        while (cursor.moveToNext()) {
            voicePath = cursor.getString(0);
            File file = new File(mp3Folder + voicePath);
            if (!file.exists()) {
                pendingDownloads.put(url + voicePath, mp3Folder + voicePath);
            }
        }
        cursor.close();

        showProgressDialog();
        new Thread(new FileDownloadTask()).start();
    }
    /**
     * Queues <testId>_c.mp3 for every word bean whose companion file is missing; two beans with
     * the same test id collapse into one URL key.
     */
    public void downloadWordCompanionAudio() {
            if (pendingDownloads == null) {
                pendingDownloads = new HashMap<>();
            } else {
                pendingDownloads.clear();
            }
            errorMessage = "";
            finishedCount = 0;
            successCount = 0;
            failCount = 0;
            loadUserInfo();
            String url = UrlString.TEST_RESOURCE_BOOK_URL + "mp3/";
            String mp3Folder = localDirectory + "mp3/";
            File dir = new File(mp3Folder);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Set<String> keys = wordsById.keySet();
            PracticeTestsBean.InfoBean.TestsBean.WordsBean bean;
            for (String key : keys) {
                bean = wordsById.get(key);
                File file = new File(mp3Folder + bean.getTestId() + "_c.mp3");
                if (!file.exists()) {
                    pendingDownloads.put(url + bean.getTestId() + "_c.mp3", mp3Folder + bean.getTestId() + "_c.mp3");
                }
            }
            showProgressDialog();
            new Thread(new FileDownloadTask()).start();
    }

    /**
     * Fills testIds from one source chosen by type: 1 for homework, 2 for a local unit, 17 for a
     * classic unit, 3 for a paper; then runs the mode 0 check and download.
     */
    public void downloadByType(int type, String id, InputListener callback) {
        initCallback(callback);
        downloadMode = 0;
        if (!checkStorageReady()) {
            if (this.callback != null) {
                this.callback.onSelected(localDirectory);
            }
        } else {
            switch (type) {
                case 1:
                    queryHomeworkTests(id);
                    break;
                case 2:
                    queryLocalUnitTests(id);
                    break;
                case 17:
                    queryClassicUnitTests(id);
                    break;
                case 3:
                    queryPaperTests(id);
                    break;
            }
            // An unrecognised type leaves testIds empty, so downloadTestResources answers onCancel
            // at once.
            downloadTestResources();
        }
    }

    /**
     * 申请存储权限
     *
     * @param activity Activity
     */
    public void requestStoragePermission(Activity activity) {
        // Asks only if the write permission is missing; the grant result goes to the Activity with
        // request code 1, not the requestCode field.
        try {
            int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 第一个参数是Activity，第二个参数是权限数组，第三个参数是请求码
                // 请求码是当前应用请求权限的标识，在回调中会用到，要保证唯一性
                ActivityCompat.requestPermissions(activity, storagePermissions, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the ts_test_resource name of a single test and downloads <testId>.mp3 through
     * downloadXxkwAudio when that file is absent; the listener is stored only after the storage
     * check.
     */
    public void downloadSingleTestAudio(String testId, InputListener callback){
        if (!checkStorageReady()) {
            if (this.callback != null) {
                this.callback.onSelected(localDirectory);
            }
            return;
        }
        testIds = new ArrayList<>();
        testIds.clear();
        this.callback = callback;
        testIds.add(testId);
        // The id is concatenated unquoted; with several rows, the last name wins, and an empty
        // name makes the check below look at the mp3 folder itself.
        String sql = "select name from ts_test_resource where test_id = "+testId;
        Cursor cursor = appDb.rawQuery(sql, null);
        String name = "";
        while (cursor.moveToNext()) {
            name = cursor.getString(0);
        }
        Log.e("info","name == "+name);
        File file = new File(localDirectory + "mp3/" + name);
        if (!file.exists()) {
            downloadXxkwAudio();
        } else {
            this.callback.onCancel();
            cursor.close();
            testIds.clear();
        }
    }

    /**
     * Shows a full-screen popup explaining why storage access is needed; type picks the title text
     * and any unmatched value, such as the "0" used in this class, gets the practice-resource
     * wording.
     */
    public void showPermissionDialog(String type) {
        View dilogRootView = LayoutInflater.from(context).inflate(com.brivetro.PupilClient.R.layout.popwindow_permission, null);
        TextView title = (TextView) dilogRootView.findViewById(com.brivetro.PupilClient.R.id.title);
        TextView detail = (TextView) dilogRootView.findViewById(com.brivetro.PupilClient.R.id.detail);
        TextView cancle = (TextView) dilogRootView.findViewById(com.brivetro.PupilClient.R.id.cancle);
        TextView agree = (TextView) dilogRootView.findViewById(com.brivetro.PupilClient.R.id.agree);
        if (type.equals("1")) {
            title.setText("为了读取与存储您的学习数据\"学习助手\"需要使用您的照片与音视频权限");
        } else if (type.equals("2")) {
            title.setText("为了下载更新软件\"学习助手\"需要使用访问创建文件权限");
        } else if (type.equals("3")) {
            title.setText("为了下载更新软件\"学习助手\"需要使用访问创建文件权限");
        } else if (type.equals("4")) {
            title.setText("为了更改头像\"学习助手\"需要使用访问创建文件权限");
        } else {
            title.setText("为保证您能正常查看并练习试题，\"学习助手\"需要使用您的照片、音视频以及文件权限");
        }
        detail.setText("前往设置点击\"允许\"按钮，不设置点击\"禁止\"按钮！");
        // The popup is not focusable and ignores outside touches, so only the two buttons close
        // it.
        final PopupWindow pop = new PopupWindow(dilogRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setFocusable(false);
        pop.setOutsideTouchable(false);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                // The button route depends on the API level: API 30 and up opens all-files-access
                // settings, API 22 to 29 asks for the runtime permission, and older versions open
                // this app's details page.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    openManageStorageSettings();
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    requestStoragePermission((Activity) context);
                } else {
                    Uri uri = Uri.parse("package:com.brivetro.student11");
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                    context.startActivity(intent);
                }
            }
        });
        // The window is dimmed to alpha 0.5 while the popup shows, and the dismiss listener
        // restores 1, whichever button is pressed.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = 0.5f;
        ((Activity) context).getWindow().setAttributes(lp);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
        pop.showAtLocation(dilogRootView, Gravity.CENTER, 0, 0);
    }

    /**
     * 打开Android 11+ 权限页面
     */
    private void openManageStorageSettings() {
        // Uses startActivityForResult with requestCode 101, so the result reaches the hosting
        // Activity's onActivityResult and no code in this class handles it.
        Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
