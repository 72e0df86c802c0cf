/*
 * Loads the zones of one city and delivers them as ZoneBean objects. fetchZones stores the
 * listener and calls postJsonLogged, which checks the network and params before posting with
 * HttpUtils.postWithHeaders. A non-empty trimmed body is parsed by onRequestSuccess with Gson.
 * Every failure reaches the listener as a bare onError.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;
import android.text.TextUtils;

import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.entity.ZoneBean;
import com.brivetro.PupilClient.utils.HttpUtils;
import com.brivetro.PupilClient.utils.NetworkUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZoneRequest extends BaseRequest {

    /**
     * Each fetchZones call replaces this, so only the latest caller is notified.
     */
    private ZoneListener listener;
    private Context context;

    public ZoneRequest(Context context) {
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
        // TypeToken keeps the element type through erasure so Gson builds ZoneBean items rather
        // than maps.
        Type type = new com.google.gson.reflect.TypeToken<List<ZoneBean>>() {}.getType();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        List<ZoneBean> ZoneBean = (List<ZoneBean>) gson.fromJson(result, type);
        if (listener != null) {
            listener.onZonesLoaded(ZoneBean);
        }
    }

    @Override
    public void onRequestCancelled() {
    }

    @Override
    public void postJsonLogged(String url, final Map<String, Object> params) {
        // 检查网络连接
        if (!NetworkUtils.isNetworkAvailable(context)) {
            onFailure(4353, "无网络连接");
            return;
        }

        if (params == null) {
            onFailure(4359, "上传参数为空");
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
                // An empty or null body calls neither onZonesLoaded nor onError.
                if (!TextUtils.isEmpty(result)) {
                    result = result.trim();
                    onRequestSuccess(result);
                }
            }
        });
    }

    public void fetchZones(String cityId, ZoneListener l) {
        this.listener = l;
        Map<String, Object> params = new HashMap<>();
        // The map is never null here, so the null-params branch is not reached from fetchZones.
        params.put("cityId", cityId);
        postJsonLogged(UrlString.GET_ZONE(), params);
    }

    public interface ZoneListener {

        void onZonesLoaded(List<ZoneBean> zones);

        void onError();
    }

}
