/*
 * An Android bound service that downloads resource zip files one at a time, extracts each one, and
 * keeps per-version grids of button labels and progress percentages that its clients read through
 * the binder. A client first registers a version's grids with setStatus and then queues work with
 * addDownloadTask. Each task is stored across six parallel lists, and the entry at index 0 is the
 * one currently downloading. The xUtils HTTP callbacks and the extraction messages that
 * ZipExtractor posts to the handler decide when that head entry is removed and the next download
 * starts. After a successful extraction, the resource's row in ts_resource is marked as downloaded
 * and the zip is deleted.
 */
package com.brivetro.PupilClient.service;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.ExamListener;
import com.brivetro.PupilClient.utils.StorageUtils;
import com.brivetro.PupilClient.utils.StorageUtils2;
import com.brivetro.PupilClient.utils.SslUtils;
import com.brivetro.PupilClient.utils.ZipExtractor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import net.lingala.zip4j.exception.ZipException;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownLoadService extends Service {

    /**
     * Receives per-cell progress and result events. Callbacks use it without a null check, so
     * setListener must run before the first download reports anything.
     */
    private ExamListener listener;
    private SQLiteDatabase database;
    private DownloadBinder binder = new DownloadBinder();
    /**
     * Maps a versionId to a grid of labels indexed by [firstIndex][secondIndex]. The lists stored
     * here are the ones the client passed to setStatus, so updates made by the service appear
     * directly in the client's lists.
     */
    private Map<String, List<List<String>>> statusTexts;
    /**
     * Has the same shape as statusTexts and holds a percentage from 0 to 100 for each cell.
     */
    private Map<String, List<List<Integer>>> progressValues;
    /**
     * Position i in this list and the five lists that follow together describes one queued task,
     * and index 0 is the active download. Every add or remove must change all six lists together,
     * or later lookups will point at the wrong cell.
     */
    private List<String> urls;
    private List<String> zipNames;
    private List<Float> sizes;
    private List<String> versionIds;
    private List<Integer> firstIndexes;
    private List<Integer> secondIndexes;
    /**
     * Handle of the head task's HTTP request, which cancelDownload uses to stop the active
     * download.
     */
    private org.xutils.common.Callback.Cancelable task;


    /**
     * Receives ZipExtractor's status messages. It is built with the no-argument constructor, so
     * messages are handled on the looper of the thread that constructed the service.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // 开始解压
                case 1:
                    Toast.makeText(DownLoadService.this, "开始解压", Toast.LENGTH_SHORT).show();
                    break;

                case 2:
                    msg.getData();
                    break;

                // 解压完成
                case 3:
                    // deleteZip keeps only the text before the first dot, so a value such as
                    // "12.zip" becomes "12" and is rebuilt as the resource directory plus
                    // "12.zip".
                    String filePath = msg.getData().getString("FILE");
                    // The head zipName is the int passed to addDownloadTask, turned into a string
                    // and used here as the database row id.
                    markDownloaded(zipNames.get(0));
                    deleteZip(filePath, getResourceDir());
                    statusTexts.get(versionIds.get(0)).get(firstIndexes.get(0)).set(secondIndexes.get(0), "已下载");
                    progressValues.get(versionIds.get(0)).get(firstIndexes.get(0)).set(secondIndexes.get(0), 100);
                    listener.onResult(firstIndexes.get(0), secondIndexes.get(0), "已下载", 100);

                    // Removes the finished head entry and then starts the new head if one exists.
                    // For example, a queue [A, B] becomes [B] once A is extracted, and B starts
                    // downloading.
                    if (urls.size() > 0) {

                        urls.remove(0);
                        zipNames.remove(0);
                        sizes.remove(0);
                        versionIds.remove(0);
                        firstIndexes.remove(0);
                        secondIndexes.remove(0);
                    }

                    if (urls.size() != 0) {
                        startDownload(urls.get(0), zipNames.get(0), sizes.get(0));

                    }


                    Toast.makeText(DownLoadService.this, "解压完成", Toast.LENGTH_SHORT).show();
                    break;

                // 解压失败
                case 4:
                    Toast.makeText(DownLoadService.this, "解压失败,文件损坏", Toast.LENGTH_SHORT).show();
                    // A corrupt archive resets the cell to the download label with 0%, so the user
                    // can try it again, and the queue still moves on.
                    statusTexts.get(versionIds.get(0)).get(firstIndexes.get(0)).set(secondIndexes.get(0), "下载");
                    progressValues.get(versionIds.get(0)).get(firstIndexes.get(0)).set(secondIndexes.get(0), 0);
                    listener.onResult(firstIndexes.get(0), secondIndexes.get(0), "下载", 0);

                    if (urls.size() > 0) {

                        urls.remove(0);
                        zipNames.remove(0);
                        sizes.remove(0);
                        versionIds.remove(0);
                        firstIndexes.remove(0);
                        secondIndexes.remove(0);
                    }

                    if (urls.size() != 0) {
                        startDownload(urls.get(0), zipNames.get(0), sizes.get(0));
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Returned from onBind and gives clients access to the label grids, the progress grids and the
     * queue.
     */
    public class DownloadBinder extends Binder {

        /**
         * Returns the service's own list for that version, or null if setStatus was never called
         * for it.
         */
        public List<List<String>> getStatusTexts(String versionId) {
            System.out.println("获取了btn-->" + statusTexts.hashCode());
            return statusTexts.get(versionId);
        }

        public List<List<Integer>> getProgressValues(String versionId) {
            return progressValues.get(versionId);
        }

        public DownLoadService getService() {
            return DownLoadService.this;
        }

        /**
         * Scans the whole queue, and the last matching entry wins. A queued entry that is not the
         * head is removed from all six lists and its label is reset here. The head is only
         * cancelled, and the onCancelled callback in startDownload then removes it and starts the
         * next task. If nothing matches, the call does nothing.
         */
        public void cancelDownload(String versionId, int index, int secondIndex) {
            int deleteindex = -1;
            //先获取点击的v下载在列表中的顺序号
            for (int i = 0; i < versionIds.size(); i++) {
                if (versionId.equals(versionIds.get(i)) && index == firstIndexes.get(i)
                        && secondIndex == secondIndexes.get(i)) {
                    deleteindex = i;
                }
            }

            if (deleteindex != -1) {
                if (deleteindex != 0) {
                    urls.remove(deleteindex);
                    zipNames.remove(deleteindex);
                    sizes.remove(deleteindex);
                    versionIds.remove(deleteindex);
                    firstIndexes.remove(deleteindex);
                    secondIndexes.remove(deleteindex);
                    statusTexts.get(versionId).get(index).set(secondIndex, "下载");
                } else {
                    task.cancel();
                }
            }
        }

        /**
         * Only the first registration for a versionId is stored. Later calls for the same
         * versionId are ignored, so the service keeps mutating the grids it was given first.
         */
        public void setStatus(List<List<String>> versionStatusTexts, String versionId, List<List<Integer>> versionProgressValues) {
            //不是单纯的setStatus 而是添加新的
            if (statusTexts.get(versionId) == null) {
                statusTexts.put(versionId, versionStatusTexts);
                System.out.println("设置了btn-->" + statusTexts.hashCode());
                progressValues.put(versionId, versionProgressValues);
            }

        }


        /**
         * setStatus must already have run for versionId, because the label grid for it is read
         * without a null check.
         */
        public void addDownloadTask(String url, int zipName, float size, String versionId, int index, int secondIndex) {
            Log.i("Service", "startdownload");

            urls.add(url);
            zipNames.add(String.valueOf(zipName));
            sizes.add(size);
            versionIds.add(versionId);
            firstIndexes.add(index);
            secondIndexes.add(secondIndex);
            System.out.println("versionId->" + versionId);

            // A queue size of 1 means the queue was empty before this call, so the download starts
            // at once. Otherwise the task waits until earlier tasks finish, fail or are cancelled.
            // In both cases the cell shows the cancel label straight away.
            if (urls.size() == 1) {

                statusTexts.get(versionId).get(index).set(secondIndex, "取消");
                startDownload(urls.get(0), zipNames.get(0), sizes.get(0));

            } else {

                statusTexts.get(versionId).get(index).set(secondIndex, "取消");
            }
        }
    }


    /**
     * Starts the HTTP download for the head entry. Every terminal callback below removes the head
     * and calls this method again for the next entry, which is how the queue moves forward.
     */
    private void startDownload(String url, String zipName, float size) {

        downloadFile(url, zipName, size, new DownloadCallback() {
            @Override
            public void onSuccess(File result) {
                Log.i("tag", "下载成功的时候执行" + Thread.currentThread().getName());
                // The saved file name already ends in ".zip", because downloadFile saves to
                // fileName plus ".zip". So this name, appended to the resource directory, is the
                // archive to extract.
                String zipName = result.getName();
                try {
                    // When extraction runs, its outcome arrives later on the handler as message 3
                    // (completed) or 4 (failed). A ZipException thrown here is turned into message
                    // 4 directly.
                    ZipExtractor.extractZip(getResourceDir() + zipName, getResourceDir(), "TSKJ", handler);
                } catch (ZipException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(4);
                }
                // Runs as soon as extractZip returns or throws, whichever extraction outcome
                // follows.
                listener.onSuccess();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex != null) {
                    ex.printStackTrace();

                }
                Log.i("tag", "onError: 失败" + Thread.currentThread().getName());

                //取消按钮
                if (versionIds.size()>0){
                    statusTexts.get(versionIds.get(0)).get(firstIndexes.get(0)).set(secondIndexes.get(0), "下载");
                    progressValues.get(versionIds.get(0)).get(firstIndexes.get(0)).set(secondIndexes.get(0), 0);
                    listener.onError(firstIndexes.get(0), secondIndexes.get(0));
                    urls.remove(0);
                    zipNames.remove(0);
                    sizes.remove(0);
                    versionIds.remove(0);
                    firstIndexes.remove(0);
                    secondIndexes.remove(0);

                }

                if (urls.size() != 0) {//判断是否需要下载
                    startDownload(urls.get(0), zipNames.get(0), sizes.get(0));

                }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cee) {
                Log.i("tag", "取消" + Thread.currentThread().getName());

                // Reached when the user cancels the head task and also from downloadFile's
                // free-space check, where cee is null. Both paths reset the head label and move on
                // to the next task.
                listener.onCanceled();
                if (versionIds.size()>0){
                    statusTexts.get(versionIds.get(0)).get(firstIndexes.get(0)).set(secondIndexes.get(0), "下载");
                    urls.remove(0);
                    zipNames.remove(0);
                    sizes.remove(0);
                    versionIds.remove(0);
                    firstIndexes.remove(0);
                    secondIndexes.remove(0);
                    System.out.println("ss-->"+urls.size());


                }
                if (urls.size() != 0) {
                    startDownload(urls.get(0), zipNames.get(0), sizes.get(0));
                }
            }

            @Override
            public void onFinished() {
                Log.i("tag", "完成,每次取消下载也会执行该方法" + Thread.currentThread().getName());

                    // Forwarded to listener.onFailed on every call, which the log text says
                    // happens after each download ends, including cancelled ones.
                    listener.onFailed();

            }

            @Override
            public void onWaiting() {
                Log.i("tag", "等待,在onStarted方法之前执行" + Thread.currentThread().getName());

            }

            @Override
            public void onStarted() {
                Log.i("tag", "开始下载的时候执行" + Thread.currentThread().getName());

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                List<List<Integer>> downPro = progressValues.get(versionIds.get(0));
                List<Integer> rowProgress = downPro.get(firstIndexes.get(0));
                // Converts the byte counts to a whole percentage by truncation. For example, 3 MB
                // of 8 MB gives 37.5, which is stored as 37.
                rowProgress.set(secondIndexes.get(0), (int) ((double) current / total * 100));
                int progress = rowProgress.get(secondIndexes.get(0));

                listener.onProgress(firstIndexes.get(0), secondIndexes.get(0), progress);

            }
        });
    }

    public void setListener(ExamListener listener) {
        this.listener = listener;
    }

    /**
     * Sets download_status to 1 for the matching id. The transaction is committed only if
     * setTransactionSuccessful is reached. Exceptions are printed and not rethrown, so the handler
     * still updates the grids and advances the queue.
     */
    private void markDownloaded(String resourceId) {
        database = MyApplication.getInstance().getDatabase();
        database.beginTransaction();
        try {
            database.execSQL("update ts_resource SET download_status=1 where id=? ", new Object[]{resourceId});
            database.setTransactionSuccessful();//事务提交，否则事务回滚
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();//提交或回滚事务，并释放内存
        }
    }

    /**
     * 下载监听回调借口
     */
    public interface DownloadCallback {
        void onSuccess(File result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(org.xutils.common.Callback.CancelledException cee);

        void onFinished();

        void onWaiting();

        void onStarted();

        void onLoading(long total, long current, boolean isDownloading);
    }

    /**
     * 下载任务
     *
     * @param relativeUrl  下载地址
     * @param fileName     文件名
     * @param callback     回调
     * @param resourceSize 资源大小MB
     */
    private void downloadFile(String relativeUrl, String fileName, final float resourceSize,
                              final DownloadCallback callback) {
        //文件管理 mounted 已挂载
        if (StorageUtils.isExternalMounted()) {
            //判断文件管理SD卡的空间大小
            if (bytesToMb(StorageUtils.getExternalFreeSpace()) < resourceSize * 1.5) {
                // Requires free space of at least 1.5 times the resource size, so a 100 MB
                // resource needs 150 MB free. Calling onCancelled(null) sends the rejection down
                // the same path as a user cancellation, so the queue keeps moving.
                Toast.makeText(this, "存储空间不足", Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onCancelled(null);
                }
                return;
            }
        } else {
            //判断内存大小
            if (bytesToMb(StorageUtils.getAvailableMemory(this)) < resourceSize * 1.5) {
                Toast.makeText(this, "存储空间不足", Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onCancelled(null);
                }
                return;
            }

        }


        RequestParams params = new RequestParams(relativeUrl);
        // With auto-resume on, a partly downloaded file at the save path is continued rather than
        // started again. Auto-rename is off, so the file keeps the name that onSuccess and
        // deleteZip rely on.
        params.setAutoResume(true);//断点下载
        params.setAutoRename(false);//根据文件头信息自动命名文件
        params.setSaveFilePath(getResourceDir() + fileName + ".zip");
        params.setCancelFast(true);
        // A custom TLS socket factory and hostname verifier are applied only when SslUtils returns
        // a context. Otherwise the request uses the library's defaults.
        SSLContext tlsContext = SslUtils.createTlsContext(this);
        if (tlsContext != null) {
            params.setSslSocketFactory(tlsContext.getSocketFactory());
            params.setHostnameVerifier(SslUtils.hostnameVerifier);
        }

        // Stores the request handle for cancelDownload. Each library callback is forwarded to the
        // DownloadCallback only when one was supplied.
        task = x.http().get(params, new org.xutils.common.Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    callback.onError(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cee) {
                if (callback != null) {
                    callback.onCancelled(cee);
                }
            }

            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onWaiting() {
                if (callback != null) {
                    callback.onWaiting();
                }
            }

            @Override
            public void onStarted() {
                if (callback != null) {
                    callback.onStarted();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (callback != null) {
                    callback.onLoading(total, current, isDownloading);
                }
            }
        });


    }

    /**
     * Truncates to one decimal place rather than rounding. For example, 1,500,000 bytes is 1.4305
     * MB, which becomes 14 after scaling by 10 and is returned as 1.4.
     */
    private float bytesToMb(long bytes) {
        float mb = bytes / 1024f / 1024f;
        int retInt = (int) (mb * 10);//保留1位小数
        return retInt / 10.0f;
    }

    /**
     * Returns null when StorageUtils2 reports either the NO_PATH or the TOO_SMART marker.
     * Otherwise it returns the root path with exactly one trailing separator, followed by
     * "Resource" and another separator.
     */
    private String getResourceDir() {
        String dir = StorageUtils2.getRootPath(0L);
        if ("NO_PATH".equals(dir) || "TOO_SMART".equals(dir)) {
            return null;
        }
        String separator = File.separator;
        if (!dir.endsWith(separator)) {
            dir += separator;
        }
        return dir + "Resource" + separator;
    }

    /**
     * Rebuilds the archive path from zipPath and the part of filepath before its first dot. It
     * deletes the file only if it exists, and the boolean result of delete is ignored.
     */
    public void deleteZip(String filepath, String zipPath) {

        String replace = filepath.split("\\.")[0];
        File f = new File(zipPath + replace + ".zip");

        if (f.exists()) {
            try {
                f.delete();

            } catch (Exception ex) {

                System.out.println(ex.getMessage());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client that binds receives the same binder instance, so all clients share one
        // queue and one set of grids.
        return binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("Service", "OnCreate");

        // All queue lists and grid maps are created here. Android calls onCreate before onBind, so
        // the binder methods never see these fields as null.
        statusTexts = new HashMap<>();
        progressValues = new HashMap<>();
        urls = new ArrayList<>();
        zipNames = new ArrayList<>();
        sizes = new ArrayList<>();
        versionIds = new ArrayList<>();
        firstIndexes = new ArrayList<>();
        secondIndexes = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Service", "OnDestory");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Service", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

}
