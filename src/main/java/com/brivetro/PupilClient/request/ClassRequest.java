/*
 * Loads the classes of one school and grade and delivers them as ClassBean objects. fetchClasses
 * stores the listener, joins school and district into one value and calls postJsonLogged.
 * postJsonLogged checks the network and params before posting with HttpUtils.postWithHeaders. A
 * non-empty trimmed body is parsed by onRequestSuccess with Gson. Failures reach the listener only
 * as a bare onError.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;
import android.text.TextUtils;

import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.ClassBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.utils.HttpUtils;
import com.brivetro.PupilClient.utils.NetworkUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassRequest extends BaseRequest {

    /**
     * Each fetchClasses call replaces this, so only the latest caller is notified.
     */
    private ClassListener listener;
    private Context context;

    public ClassRequest(Context context) {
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
        // TypeToken keeps the element type through erasure so Gson builds ClassBean items rather
        // than maps.
        Type type = new com.google.gson.reflect.TypeToken<List<ClassBean>>() {}.getType();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        List<ClassBean> ClassBean = (List<ClassBean>) gson.fromJson(result, type);
        if (listener != null) {
            listener.onClassesLoaded(ClassBean);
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
                // An empty or null body triggers no callback, neither success nor error.
                if (!TextUtils.isEmpty(result)) {
                    result = result.trim();
                    onRequestSuccess(result);
                }
            }
        });
    }

    public void fetchClasses(String schoolId, String districtId, String gradeId, ClassListener l) {
        this.listener = l;
        Map<String, Object> params = new HashMap<>();
        // School and district travel as one comma-joined value: schoolId "12" with districtId "3"
        // is sent as "12,3".
        params.put("schoolId", schoolId + "," + districtId);
        params.put("gradeId", gradeId);
        postJsonLogged(UrlString.GET_CLASS(), params);
    }

    public interface ClassListener {

        void onClassesLoaded(List<ClassBean> classes);

        void onError();
    }

}
