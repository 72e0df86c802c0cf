/*
 * Each static method returns a new lambda interceptor. The only things they share are the log tag
 * and the network check made through MyApplication's context. Work done before chain.proceed acts
 * on the request, and work done after it acts on the response.
 */
package com.brivetro.PupilClient.remote.base;

import android.util.Log;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.utils.NetworkUtils;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * RetrofitClient 的五个拦截器，按添加顺序执行：
 * 无网时改读缓存 → 加来源请求头 → 记录请求 → 有网时让应答可进缓存 → 记录应答。
 */
public class JsBridge {

    private static final String TAG = "RetrofitClient";

    /**
     * 无网络时只读 100MB 的本地缓存，不再发请求
     */
    public static Interceptor firstInterceptor() {
        return chain -> {
            Request request = chain.request();
            if (!NetworkUtils.isNetworkAvailable(MyApplication.getAppContext())) {
                // FORCE_CACHE lets OkHttp answer only from the cache; when nothing usable is
                // cached, OkHttp returns a 504 response instead of going to the network.
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            }
            return chain.proceed(request);
        };
    }

    /**
     * 与 HttpUtils 的原始请求一样带上来源
     */
    public static Interceptor secondInterceptor() {
        // header() replaces any existing Request-Origin value rather than adding a second one.
        return chain -> chain.proceed(chain.request().newBuilder().header("Request-Origin", "android").build());
    }

    public static Interceptor thirdInterceptor() {
        return chain -> {
            Request request = chain.request();
            // Logs the method and URL before proceeding, so the line appears even if the call then
            // fails.
            Log.i(TAG, request.method() + " " + request.url());
            return chain.proceed(request);
        };
    }

    /**
     * 有网络时应答按 max-age=0 存入缓存，供无网时读取
     */
    public static Interceptor fourthInterceptor() {
        return chain -> {
            Response response = chain.proceed(chain.request());
            // Connectivity is checked again for each response, so a response that finishes after
            // the device goes offline keeps its original headers.
            if (NetworkUtils.isNetworkAvailable(MyApplication.getAppContext())) {
                return response.newBuilder().removeHeader("Pragma").header("Cache-Control", "public, max-age=0").build();
            }
            return response;
        };
    }

    public static Interceptor fifthInterceptor() {
        return chain -> {
            // The timer wraps only chain.proceed, so the logged milliseconds cover whatever runs
            // after this interceptor, plus the network.
            long start = System.currentTimeMillis();
            Response response = chain.proceed(chain.request());
            Log.i(TAG, response.code() + " " + response.request().url() + " " + (System.currentTimeMillis() - start) + "ms");
            return response;
        };
    }
}
