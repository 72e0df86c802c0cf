/*
 * Loads the full province list and delivers it as ProvinceBean objects. fetchProvinces stores the
 * listener and calls postJsonLogged with no params. That method checks only the network before
 * posting with HttpUtils.postWithHeaders. A non-empty trimmed body goes to onRequestSuccess for
 * Gson parsing. Failures reach the listener's onError without code or message.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;
import android.text.TextUtils;

import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.ProvinceBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.utils.HttpUtils;
import com.brivetro.PupilClient.utils.NetworkUtils;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class ProvinceRequest extends BaseRequest {

    /**
     * Each fetchProvinces call replaces this, so only the latest caller is notified.
     */
    private ProvinceListener listener;
    private Context context;

    public ProvinceRequest(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onFailure(int errorCode, String message) {
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    public void onRequestSuccess(String result) {
        // TypeToken keeps the element type through erasure so Gson builds ProvinceBean items
        // rather than maps.
        Type type = new com.google.gson.reflect.TypeToken<List<ProvinceBean>>() {}.getType();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        List<ProvinceBean> provinceBeans = (List<ProvinceBean>) gson.fromJson(result, type);
        if (listener != null) {
            listener.onProvincesLoaded(provinceBeans);
        }
    }

    @Override
    public void onRequestCancelled() {
    }

    /**
     * Unlike the city, class, zone and school requests there is no null-params check, so the null
     * from fetchProvinces is passed straight to postWithHeaders.
     */
    @Override
    public void postJsonLogged(String url, Map<String, Object> params) {
        // 检查网络连接
        if (!NetworkUtils.isNetworkAvailable(context)) {
            onFailure(4353, "无网络连接");
            return;
        }

        HttpUtils.postWithHeaders(url, params, new CommonRequestCallback<String>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                onFailure(4354, "网络连接失败");
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                System.out.println("result--->" + result);
                // An empty or null body triggers no callback at all.
                if (!TextUtils.isEmpty(result)) {
                    result = result.trim();
                    onRequestSuccess(result);
                }
            }
        });
    }

    public void fetchProvinces(ProvinceListener l) {
        this.listener = l;
        // No params map is built; the endpoint is called with null.
        postJsonLogged(UrlString.GET_PROVINCE(), null);
    }

    public interface ProvinceListener {

        void onProvincesLoaded(List<ProvinceBean> provinces);

        void onError();
    }

}
