/*
 * Loads the city list for one province and delivers it as CityBean objects. fetchCities stores the
 * listener and calls postJsonLogged, which checks the network and params before posting with
 * HttpUtils.postWithHeaders. A non-empty body is trimmed and parsed by onRequestSuccess with Gson.
 * Every failure collapses to the listener's onError with no code or message.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;
import android.text.TextUtils;

import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.CityBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.utils.HttpUtils;
import com.brivetro.PupilClient.utils.NetworkUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityRequest extends BaseRequest {

    /**
     * Each fetchCities call replaces this, so only the latest caller is notified.
     */
    private CityListener listener;
    private Context context;

    public CityRequest(Context context) {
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
        // TypeToken keeps the List<CityBean> element type that erasure would otherwise lose, so
        // Gson builds CityBean items rather than generic maps.
        Type type = new com.google.gson.reflect.TypeToken<List<CityBean>>() {}.getType();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        List<CityBean> CityBean = (List<CityBean>) gson.fromJson(result, type);
        if (listener != null) {
            listener.onCitiesLoaded(CityBean);
        }
    }

    @Override
    public void onRequestCancelled() {
    }

    public void fetchCities(String provinceId, CityListener l) {
        this.listener = l;
        Map<String, Object> params = new HashMap<>();
        params.put("provinceId", provinceId);
        postJsonLogged(UrlString.GET_CITY(), params);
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
                // An empty or null body calls neither onCitiesLoaded nor onError, so the listener
                // hears nothing.
                if (!TextUtils.isEmpty(result)) {
                    result = result.trim();
                    onRequestSuccess(result);
                }
            }
        });
    }

    public interface CityListener {

        void onCitiesLoaded(List<CityBean> cities);

        void onError();
    }

}
