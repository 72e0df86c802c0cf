/*
 * Sends a file with optional form fields as a multipart POST through one lazily built, shared
 * OkHttpClient. Both upload methods add the form fields first and the file last, under the part
 * name "file". They then enqueue the call, so they return at once and the Callback later gets the
 * response or failure. The video path also wraps the body so that written byte counts reach an
 * optional listener.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * OkHttp Client
 */
public class HttpUploadUtils {

    /**
     * Built on first use by getClient and then reused by every upload.
     */
    private static OkHttpClient client;
    public HttpUploadUtils(Context context){
    }

    public static OkHttpClient getClient() {
        // Double-checked: the outer test skips locking once the client exists, and the inner test
        // keeps two threads that both saw null from building two clients.
        if (client == null) {
            synchronized (HttpUploadUtils.class) {
                if (client == null) {
                    File sdcache = new File(Environment.getExternalStorageDirectory(), "cache");
                    // Connect, write and read each allow 300 seconds. Responses may be cached up
                    // to 10 * 1024 * 1024 = 10485760 bytes in a "cache" folder under external
                    // storage.
                    client = new OkHttpClient.Builder()
                            .connectTimeout(300, TimeUnit.SECONDS)
                            .writeTimeout(300, TimeUnit.SECONDS)
                            .readTimeout(300, TimeUnit.SECONDS)
                            .cache(new Cache(sdcache.getAbsoluteFile(),
                                    10 * 1024 * 1024))
                            .build();
                }
            }
        }
        return client;
    }

    /**
     * 上传图片文件
     *
     * @param actionUrl         接口地址
     * @param file              要上传的文件
     * @param file_key          上传时使用的文件名
     * @param fileMap           附带的表单参数
     * @param resultCallback    接口回调函数
     */
    public  static void uploadFile(String actionUrl, File file, String file_key, Map<String, String> fileMap, Callback resultCallback) {
        OkHttpClient client = getClient();
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.setType(MultipartBody.FORM);
        // A null fileMap sends only the file part; otherwise the fields follow the map's key
        // order.
        if (fileMap != null) {
            for (String key : fileMap.keySet()) {
                requestBody.addFormDataPart(key, fileMap.get(key));
            }
        }
        // file_key becomes the filename of the part while the part name stays "file"; the part is
        // labelled image/png whatever the file holds.
        requestBody.addFormDataPart("file", file_key, RequestBody.create(MediaType.parse("image/png"), file));
        MultipartBody body = requestBody.build();
        Request request = new Request.Builder().url(actionUrl).post(body).build();
        client.newCall(request).enqueue(resultCallback);
    }
    /**
     * 上传视频文件，并回调上传进度
     *
     * @param actionUrl         接口地址
     * @param file              要上传的文件
     * @param file_key          上传时使用的文件名
     * @param fileMap           附带的表单参数
     * @param resultCallback    接口回调函数
     * @param listener          上传进度监听，可为空
     */
    public  static void uploadVideo(String actionUrl, File file, String file_key, Map<String, String> fileMap, Callback resultCallback,UploadProgressListener listener) {
        OkHttpClient client = getClient();
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.setType(MultipartBody.FORM);
        if (fileMap != null) {
            for (String key : fileMap.keySet()) {
                requestBody.addFormDataPart(key, fileMap.get(key));
            }
        }
        requestBody.addFormDataPart("file", file_key, RequestBody.create(MediaType.parse("mp4/*"), file));
        MultipartBody body = requestBody.build();
        // The listener is checked for null on each progress event, so callers may pass null.
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(body, new ProgressCallback() {
            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                if (listener!=null){
                    listener.onProgress(currentBytes,totalBytes);
                }
            }
        });
        Request request = new Request.Builder().url(actionUrl).post(progressRequestBody).build();
        client.newCall(request).enqueue(resultCallback);
    }



    public interface UploadProgressListener{
        void onProgress(long currentBytes, long totalBytes);
    }
}
