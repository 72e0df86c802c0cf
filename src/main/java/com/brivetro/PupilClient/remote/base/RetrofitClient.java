/*
 * Builds one OkHttp client, a Retrofit instance and the ApiService proxy, caches them in static
 * fields, and hands out the proxy through getApiService. The OkHttpClient is created once and
 * reused, while Retrofit and ApiService are rebuilt every time a RetrofitClient is constructed.
 * getInstance creates the instance on first use. When valid is false, it resets baseUrl to
 * UrlTool.BASE_URL, sets valid back to true and constructs a fresh instance, so later proxies use
 * that URL.
 */
package com.brivetro.PupilClient.remote.base;

import com.brivetro.PupilClient.entity.UrlTool;
import com.brivetro.PupilClient.utils.StorageUtils2;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/** 定义RetrofitClient
 * 
 * 单例模式在初始化RetrofitClient时，让OkHttpClient初始化。
 * 
 * 修改baseUrl后，需要重新创建一个新的RetrofitClient对象。
 */
public class RetrofitClient {
    private static RetrofitClient instance;
    /**
     * Shared by every Retrofit built here, so its cache, timeouts and interceptors apply to all
     * ApiService calls.
     */
    private static OkHttpClient okHttpClient = null;
    private static Retrofit retrofit = null;
    private static ApiService apiService = null;

    private static boolean valid=true;
    private static String baseUrl= UrlTool.BASE_URL;

    private RetrofitClient(){
        initRetrofit();
    }
    public static RetrofitClient getInstance(){
        // The whole check runs under the class lock, so concurrent first calls construct one
        // instance.
        synchronized (RetrofitClient.class){
            if(valid) {
                if (instance == null) {
                    synchronized (RetrofitClient.class) {
                        if (instance == null) {
                            instance = new RetrofitClient();
                        }
                    }
                }
            }else {
                valid=true;
                baseUrl=UrlTool.BASE_URL;
                instance=new RetrofitClient();
            }
        }
        return instance;
    }

    public static ApiService getApiService(){
        return getInstance().getService();
    }

    private static void initOkHttpClient() {
        if (okHttpClient == null) {
            synchronized (RetrofitClient.class) {
                if (okHttpClient == null) {
                    // 100MB
                    Cache cache = new Cache(new File(StorageUtils2.getCacheDir(0L), "HttpCache"), 104857600L);
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)//错误重连
                            .addInterceptor(JsBridge.firstInterceptor())//最先走
                            .addInterceptor(JsBridge.secondInterceptor())
                            .addInterceptor(JsBridge.thirdInterceptor())
                            .addInterceptor(JsBridge.fourthInterceptor())
                            .addInterceptor(JsBridge.fifthInterceptor())
                            .cache(cache);
                    okHttpClient = builder.build();
                }
            }
        }
    }

    /**
     * 初始化Retrofit
     */
    private void initRetrofit() {
        initOkHttpClient();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())//设置返回解析数据工厂类
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();
        // Overwriting the static apiService means getService returns the proxy of the most
        // recently built instance.
        apiService = retrofit.create(ApiService.class);
    }

    public ApiService getService() {
        return apiService;
    }
}
