/*
 * Wraps the xUtils HTTP client so callers pass a URL, optional parameters and a callback and get
 * back a Cancelable for the asynchronous request. Most methods build RequestParams the same way:
 * each map entry becomes a parameter, timeouts and cache age are set in milliseconds, and a
 * non-empty session string from MyApplication is sent as the Cookie header. syncCookies produces
 * that string from xUtils' persistent cookie store, so requests carry the session only once it, or
 * another setter, has stored a value. postWithHeaders is the one request method that never sends
 * that header.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.PupilClient.app.MyApplication;

import java.io.File;
import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;

/**
 * 请求帮助类
 */
public class HttpUtils {
    /**
     * Tag for the debug log line written by uploadFile.
     */
    private static final String logTag = "j4";

    /**
     * 下载文件
     *
     * @param target 服务器地址
     * @param file   要保存的路径
     */
    public static <T> Callback.Cancelable download(String target, String file,
                                                   Callback.CommonCallback<T> callback) {
        // 目标
        RequestParams params = new RequestParams(target);
        // With a stored session the Cookie header is set by hand and the library's own cookie
        // handling is switched off, so the request carries only that session string.
        if (!TextUtils.isEmpty(MyApplication.getSessionId())) {
            params.setHeader("Cookie", MyApplication.getSessionId());
            params.setUseCookie(false);
        }
        // Auto-resume lets xUtils continue a partial file already at the save path instead of
        // downloading it again from the start.
        params.setAutoResume(true);
        // 地址
        params.setSaveFilePath(file);
        return org.xutils.x.http().get(params, callback);
    }

    /**
     * 请求服务器接口；带有参数
     *
     * @param target
     * @param params 请求参数【请求时以 键值对 形式发送给服务器】
     */
    public static <T> Callback.Cancelable post2(String target, Map<String, Object> params, Callback.CommonCallback<T> callback) {

        RequestParams requestParams = new RequestParams(target);
        // A null map sends the request with no parameters.
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                requestParams.addParameter(entry.getKey(), entry.getValue());
            }
        }
        // Both values are milliseconds: 20 s to connect and 30 s maximum cache age.
        requestParams.setConnectTimeout(20 * 1000);
        requestParams.setCacheMaxAge(30 * 1000);
        if (!TextUtils.isEmpty(MyApplication.getSessionId())) {
            requestParams.setHeader("Cookie", MyApplication.getSessionId());
            requestParams.setUseCookie(false);
        }
        return org.xutils.x.http().post(requestParams, callback);
    }

    /**
     * 请求服务器接口；带有参数，同 post2
     */
    public static <T> Callback.Cancelable post(String target, Map<String, Object> params, Callback.CommonCallback<T> callback) {
        // Delegates unchanged to post2, so any change there also changes post and request.
        return post2(target, params, callback);
    }

    /**
     * 请求服务器接口；带有参数，同 post2
     */
    public static <T> Callback.Cancelable request(String target, Map<String, Object> params, Callback.CommonCallback<T> callback) {
        return post2(target, params, callback);
    }

    /**
     * 请求服务器接口；带有参数
     * 自定义请求头X-Requested-With
     *
     * @param target
     * @param params 请求参数【请求时以 键值对 形式发送给服务器】
     */
    public static <T> Callback.Cancelable postWithHeaders(String target, Map<String, Object> params, Callback.CommonCallback<T> callback) {

        RequestParams requestParams = new RequestParams(target);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                requestParams.addParameter(entry.getKey(), entry.getValue());
            }
        }
        // Shorter limits than post2: 10 s to connect and 20 s maximum cache age.
        requestParams.setConnectTimeout(10 * 1000);
        requestParams.setCacheMaxAge(20 * 1000);
        // X-Requested-With set to XMLHttpRequest is the conventional marker of a script request;
        // no session Cookie header is added here, so cookie handling stays at the library default.
        requestParams.addHeader("X-Requested-With", "XMLHttpRequest");
        return org.xutils.x.http().post(requestParams, callback);
    }

    /**
     * 请求服务器接口；带有参数
     */
    public static <T> Callback.Cancelable postBody(String url, String json, Callback.CommonCallback<T> callback) {

        RequestParams requestParams = new RequestParams(url);
        // The whole string becomes the body under an empty part name with a form-urlencoded
        // content type; a null json sends no body part.
        if (json != null) {
            requestParams.addBodyParameter("", json, "application/x-www-form-urlencoded");
        }
        // Marks the call as coming from the Android client; postBinary sends the same header with
        // a capitalised value.
        requestParams.addHeader("Request-Origin", "android");
        requestParams.setConnectTimeout(30 * 1000);
        requestParams.setCacheMaxAge(30 * 1000);
        if (!TextUtils.isEmpty(MyApplication.getSessionId())) {
            requestParams.setHeader("Cookie", MyApplication.getSessionId());
            requestParams.setUseCookie(false);
        }

        requestParams.getHeaders();
        return org.xutils.x.http().post(requestParams, callback);
    }

    /**
     * post 使用安全协议
     *
     * @param target
     * @param params
     * @param callback
     * @return
     */
    public static <T> Callback.Cancelable postSecure(Context context, String target, Map<String, Object> params, Callback.CommonCallback<T> callback) {

        //初始化请求实体
        RequestParams requestParams = new RequestParams(target);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                requestParams.addParameter(entry.getKey(), entry.getValue());
            }
        }
        // When SslUtils yields no TLS context, the request keeps the client's default socket
        // factory and hostname verification.
        SSLContext sslContext = SslUtils.createTlsContext(context);
        if (sslContext != null) {
            requestParams.setSslSocketFactory(sslContext.getSocketFactory());
            requestParams.setHostnameVerifier(SslUtils.hostnameVerifier);
        }
        requestParams.setConnectTimeout(20 * 1000);
        //设置最大缓存20秒
        requestParams.setCacheMaxAge(20 * 1000);
        if (!TextUtils.isEmpty(MyApplication.getSessionId())) {
            requestParams.setHeader("Cookie", MyApplication.getSessionId());
            requestParams.setUseCookie(false);

        }
        return org.xutils.x.http().post(requestParams, callback);
    }

    /**
     * sync请求
     *
     * @param target API
     * @param params 数据
     * @return 请求失败时为null
     */
    public static JSONObject postSync(String target, Map<String, Object> params) {

        //初始化请求实体
        RequestParams requestParams = new RequestParams(target);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                requestParams.addParameter(entry.getKey(), entry.getValue());
            }
        }
        requestParams.setConnectTimeout(20 * 1000);
        //设置最大缓存30秒
        requestParams.setCacheMaxAge(30 * 1000);
        if (!TextUtils.isEmpty(MyApplication.getSessionId())) {
            requestParams.setHeader("Cookie", MyApplication.getSessionId());
            // Unlike the asynchronous posts, the library's cookie handling stays on here alongside
            // the hand-set Cookie header.
            requestParams.setUseCookie(true);
        }

        try {
            // Blocks the calling thread until the response is parsed as a JSONObject, so on
            // Android it must not run on the main thread; any Throwable is printed and the method
            // returns null.
            return org.xutils.x.http().postSync(requestParams, JSONObject.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * 上传一个文件
     *
     * @param target 路径
     */
    public static <T> Callback.Cancelable uploadFile(File file, String target, Map<String, Object> params,
                                                     Callback.CommonCallback<T> callback) {
        Log.d(logTag, "UpLoadFile() called with: url = [" + target + "]");
        //初始化请求实体
        RequestParams requestParams = new RequestParams(target);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                requestParams.addParameter(entry.getKey(), entry.getValue());
            }
        }
        //给请求实体添加文件参数
        requestParams.addBodyParameter("file", file, "image/jpg");// 上传单个文件
        // As in postSync, cookie handling remains enabled alongside the hand-set header.
        if (!TextUtils.isEmpty(MyApplication.getSessionId())) {
            requestParams.setHeader("Cookie", MyApplication.getSessionId());
            requestParams.setUseCookie(true);
        }
        //设置连接时间
        requestParams.setConnectTimeout(20 * 1000);
        //设置最大缓存30秒
        requestParams.setCacheMaxAge(30 * 1000);
        requestParams.setMultipart(true);//有上传文件时使用multipart表单, 否则上传原始文件流.
        //返回数据需要重写CommonCallback回调
        return org.xutils.x.http().post(requestParams, callback);
    }

    /**
     * Posts raw bytes as the body and carries the string argument in the Pcm-Data header rather
     * than as a request parameter.
     */
    public static <T> Callback.Cancelable postBinary(String target, String params, byte[] bytes, Callback.CommonCallback<T> callback) {
        //初始化请求实体
        RequestParams requestParams = new RequestParams(target);
        if (bytes != null) {
            // A null array sends no body part; with multipart off below, the bytes go out as a
            // plain octet-stream body.
            requestParams.addBodyParameter("", bytes, "application/octet-stream");
        }

        requestParams.addHeader("Pcm-Data", params);
        requestParams.addHeader("Request-Origin", "Android");//原生客户端

        requestParams.setConnectTimeout(30 * 1000);//设置连接时间
        requestParams.setCacheMaxAge(30 * 1000);//设置最大缓存30秒
        requestParams.setMultipart(false);//有上传文件时使用multipart表单, 否则上传原始文件流.
        if (!TextUtils.isEmpty(MyApplication.getSessionId())) {
            requestParams.setHeader("Cookie", MyApplication.getSessionId());
            requestParams.setUseCookie(false);
        }
        return org.xutils.x.http().post(requestParams, callback);
    }


    /**
     * 客户端同步Cookies到本地
     */
    public static void syncCookies() {
        //清空本地保存的Cookie
        MyApplication.setSessionId("");
        //获取cookie
        List<HttpCookie> cookies = DbCookieStore.INSTANCE.getCookies();
        // The session was cleared first, so when the store returns null it stays empty rather than
        // keeping the previous value.
        if (cookies != null) {
            StringBuilder builder = new StringBuilder();
            // Keyed by cookie name, so when several stored cookies share a name only the last one
            // in the list survives.
            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < cookies.size(); i++) {
                HttpCookie cookie = cookies.get(i);
                map.put(cookie.getName(), cookie.getValue());
            }
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Each pair is written as name=value followed by a semicolon: cookies a=1 and b=2
                // give a=1;b=2; or b=2;a=1; since HashMap iteration order is unspecified.
                builder.append(entry.getKey() + "=" + entry.getValue() + ";");
            }
            // 保存到本地
            MyApplication.setSessionId(builder.toString());
        }
    }
}
