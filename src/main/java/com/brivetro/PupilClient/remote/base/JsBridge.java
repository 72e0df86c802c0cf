package com.brivetro.PupilClient.remote.base;

import android.util.Log;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.utils.NetworkUtils;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * RetrofitClient 的拦截器，按添加顺序执行
 */
public class JsBridge {

    private static final String TAG = "RetrofitClient";

    /**
     * 公共请求头
     */
    public static Interceptor firstInterceptor() {
        return chain -> chain.proceed(chain.request().newBuilder()
                .header("Accept", "application/json")
                .build());
    }

    /**
     * 无网络时只读缓存
     */
    public static Interceptor secondInterceptor() {
        return chain -> {
            Request request = chain.request();
            if (!NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            }
            return chain.proceed(request);
        };
    }

    /**
     * 有网络时不使用缓存的响应
     */
    public static Interceptor thirdInterceptor() {
        return chain -> {
            Response response = chain.proceed(chain.request());
            if (NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
                return response.newBuilder().header("Cache-Control", "public, max-age=0")
                        .removeHeader("Pragma").build();
            }
            return response;
        };
    }

    /**
     * 请求日志
     */
    public static Interceptor fourthInterceptor() {
        return chain -> {
            Request request = chain.request();
            Log.d(TAG, request.method() + " " + request.url());
            return chain.proceed(request);
        };
    }

    /**
     * 响应日志（状态码与耗时）
     */
    public static Interceptor fifthInterceptor() {
        return chain -> {
            long start = System.currentTimeMillis();
            Response response = chain.proceed(chain.request());
            Log.d(TAG, response.code() + " " + response.request().url() + " " + (System.currentTimeMillis() - start) + "ms");
            return response;
        };
    }
}
