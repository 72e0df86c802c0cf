package com.brivetro.PupilClient.remote.base;

import android.text.TextUtils;
import android.util.Log;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.utils.NetworkUtils;

import java.util.List;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * RetrofitClient 的拦截器，按添加顺序执行
 */
public class JsBridge {

    /**
     * 标明来自原生客户端
     */
    public static Interceptor firstInterceptor() {
        return chain -> chain.proceed(chain.request().newBuilder()
                .header("Request-Origin", "android")
                .header("X-Requested-With", "XMLHttpRequest")
                .build());
    }

    /**
     * 带上登录后保存的会话 cookie
     */
    public static Interceptor secondInterceptor() {
        return chain -> {
            Request request = chain.request();
            String session = MyApplication.getSessionId();
            if (!TextUtils.isEmpty(session)) {
                request = request.newBuilder().header("Cookie", session).build();
            }
            return chain.proceed(request);
        };
    }

    /**
     * 回复中的 Set-Cookie 记入会话
     */
    public static Interceptor thirdInterceptor() {
        return chain -> {
            Response response = chain.proceed(chain.request());
            List<String> cookies = response.headers("Set-Cookie");
            if (!cookies.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for (String cookie : cookies) {
                    builder.append(cookie.split(";")[0]).append(";");
                }
                MyApplication.setSessionId(builder.toString());
            }
            return response;
        };
    }

    /**
     * 无网络时只读缓存
     */
    public static Interceptor fourthInterceptor() {
        return chain -> {
            Request request = chain.request();
            if (MyApplication.getInstance() != null && !NetworkUtils.isNetworkAvailable(MyApplication.getInstance())) {
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
            }
            return chain.proceed(request);
        };
    }

    /**
     * 日志
     */
    public static Interceptor fifthInterceptor() {
        return chain -> {
            Request request = chain.request();
            Response response = chain.proceed(request);
            Log.v("RetrofitClient", request.url() + " -> " + response.code());
            return response;
        };
    }
}
