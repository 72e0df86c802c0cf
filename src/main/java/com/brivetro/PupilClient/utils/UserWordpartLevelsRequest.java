/*
 * Fetches user wordpart levels for a given kids value from the remote API and reports the outcome
 * through ResultCallback. buildParams wraps the student id and the kids string in a JSON object
 * and hands its text to the inherited getPublicParametersMap. loadUserWordpartLevels checks
 * connectivity, sends those parameters through the Retrofit service with the shared scheduler
 * setup, and forwards success, failure and completion to the callback.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.UserWordpartLevelsBean;
import com.brivetro.PupilClient.remote.base.BaseObserver;
import com.brivetro.PupilClient.remote.base.DisposableManager;
import com.brivetro.PupilClient.remote.base.RequestHelper;
import com.brivetro.PupilClient.remote.base.RetrofitClient;
import com.brivetro.PupilClient.remote.base.RxSchedulers;

import java.util.Map;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserWordpartLevelsRequest extends RequestHelper {

    /**
     * Used both for the connectivity check and by RxSchedulers.applySchedulers.
     */
    private Context context;

    public UserWordpartLevelsRequest(Context context) {
        this.context = context;
    }

    /**
     * onFinished is called only when the stream completes; the offline branch does not call it.
     */
    public interface ResultCallback {
        void onSuccess(UserWordpartLevelsBean data);

        void onError(String msg);

        void onFinished();
    }


    public Map<String, Object> buildParams(String kids) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException leaves the object without the field that failed, and the request is
            // still built from whatever was added.
            jsonObject.put("userId", MyApplication.getStudentId());
            jsonObject.put("kids", kids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    public void loadUserWordpartLevels(String kids, final ResultCallback callback) {
        if (!NetworkUtils.isNetworkConnected(this.context)) {
            // Returns before any request is made, so onError is the only callback this path
            // invokes.
            callback.onError("网络异常，请检查网络后重试");
            return;
        }
        RetrofitClient.getApiService().getUserWordpartLevels(this.buildParams(kids))
                .compose(RxSchedulers.applySchedulers(context))
                .subscribe(
                        new BaseObserver<UserWordpartLevelsBean>() {

                            @Override
                            protected void onSuccess(UserWordpartLevelsBean data) {
                                // The observer forwards each outcome only when a callback was
                                // supplied.
                                if (callback != null) {
                                    callback.onSuccess(data);
                                }
                            }

                            @Override
                            protected void onFailure(String msg) {
                                if (callback != null) {
                                    callback.onError(msg);
                                }
                            }

                            @Override
                            protected void onStart(Disposable d) {
                                // Registers the subscription with DisposableManager under a fixed
                                // key, the same one on every call, so it can be disposed of from
                                // elsewhere.
                                DisposableManager.getInstance().add("getUserWordpartLevels", d);
                            }

                            @Override
                            public void onComplete() {
                                if (callback != null) {
                                    callback.onFinished();
                                }
                            }
                        });
    }
}
