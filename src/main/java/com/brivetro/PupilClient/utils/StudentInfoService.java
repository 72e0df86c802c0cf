/*
 * Requests student account data through the Retrofit API. RequestHelper supplies the connectivity
 * check, the error constant and the builders that wrap a JSON body into the common parameter map.
 * Each of the three fetch methods checks the connection, builds its map, applies RxSchedulers with
 * the stored context and subscribes a BaseObserver. That observer forwards results to a callback
 * interface and registers its Disposable with DisposableManager under a fixed key. The class-id
 * call receives a raw string and extracts "class_id" itself, while the other two receive typed
 * beans.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.PresenterStudentMenUBean;
import com.brivetro.PupilClient.entity.UserDetailInfoBean;
import com.brivetro.PupilClient.remote.base.BaseObserver;
import com.brivetro.PupilClient.remote.base.DisposableManager;
import com.brivetro.PupilClient.remote.base.RequestHelper;
import com.brivetro.PupilClient.remote.base.RetrofitClient;
import com.brivetro.PupilClient.remote.base.RxSchedulers;

import java.util.Map;

import io.reactivex.disposables.Disposable;

public class StudentInfoService extends RequestHelper {
    /**
     * Passed to isNetworkConnected and to RxSchedulers.applySchedulers for every request.
     */
    private Context context;
    public StudentInfoService(Context context){
        this.context = context;
    }
    /**
     * The user id comes from MyApplication's default user, and school, grade and class are sent as
     * given, with an empty "group". Gson's addProperty stores a null argument as JsonNull.
     */
    public Map<String, Object> buildClassParams(String school, String grade, String clazz) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", MyApplication.getInstance().getDefaultUserId());
            jsonObject.addProperty("school", school);
            jsonObject.addProperty("grade_id", grade);
            jsonObject.addProperty("class_id", clazz);
            jsonObject.addProperty("group", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the one-argument getPublicParametersMap inherited from RequestHelper.
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * The number is passed on to the two-argument RequestHelper.getPublicParametersMap, and origin
     * is always "Android". getSeniorTrailCourseMsg passes 1.
     */
    public Map<String, Object> buildOriginParams(int number, String userId) {
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.addProperty("userId", userId);
            jsonObject.addProperty("origin", "Android");
            jsonObject.addProperty("group", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RequestHelper.getPublicParametersMap(number, jsonObject.toString());
    }

    /**
     * 构建用户信息参数结构体
     */
    public Map<String, Object> buildUserInfoParams() {
        // The same default user id is written under both "userId" and "user_id".
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId",
                MyApplication.getInstance().getDefaultUserId());
        jsonObject.addProperty("user_id",
                MyApplication.getInstance().getDefaultUserId());
        return getPublicParametersMap(jsonObject.toString());
    }


    /**
     * 获取origin班级id
     */
    public void getOriginClassId(String school, String grade, String clazz, final ClassIdCallback callback){
        // When a callback is given and there is no connection, it receives ERROR_0x0101 and no
        // request is made.
        if (!isNetworkConnected(context, true) && callback != null) {
            callback.onError(ERROR_0x0101);
            return;
        }
        RetrofitClient.getApiService().getOriginClassId(buildClassParams(school, grade, clazz))
                .compose(RxSchedulers.applySchedulers(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String entity) {
                        // The body must be a JSON object that has a class_id member; for example
                        // {"class_id":"12"} yields "12", and getAsString also turns a numeric
                        // value into text.
                        JsonParser parser = new JsonParser();
                        JsonElement grade = parser.parse(entity);
                        JsonObject group = grade.getAsJsonObject();
                        String id = group.get("class_id").getAsString();
                        if (callback != null) {
                            callback.onSuccess(id);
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
                        // The key matches the method name so the subscription can be found in
                        // DisposableManager.
                        DisposableManager.getInstance().add("getOriginClassId", d);
                    }
                });
    }

    public void getUserDetailInfo(final UserDetailCallback callback) {
        // Uses the same connectivity guard and error constant as getOriginClassId.
        if (!isNetworkConnected(context, true) && callback != null) {
            callback.onError(ERROR_0x0101);
            return;
        }
        RetrofitClient.getApiService().getUserDetailInfo(buildUserInfoParams())
                .compose(RxSchedulers.applySchedulers(context))
                .subscribe(new BaseObserver<UserDetailInfoBean>() {
                    @Override
                    protected void onSuccess(UserDetailInfoBean entity) {
                        // A null bean or one without user info is dropped, and neither callback
                        // method is called.
                        if (entity != null && entity.getUserInfo() != null) {
                            if (callback != null)
                                callback.onSuccess(entity);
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
                        // Registered under "getUserDetailInfo" when the subscription starts.
                        DisposableManager.getInstance().add("getUserDetailInfo", d);
                    }
                });

    }

    public void getSeniorTrailCourseMsg(final SeniorTrailCallback callback) {
        if (!isNetworkConnected(context, true) && callback != null) {
            callback.onError(ERROR_0x0101);
            return;
        }
        // The student id is concatenated with "" so that the value is sent as text whatever its
        // type.
        Map<String, Object> authCodeMap = buildOriginParams(1, "" + MyApplication.getStudentId());
        RetrofitClient.getApiService().getSeniorTrailCourseMsg(authCodeMap)
                .compose(RxSchedulers.applySchedulers(context))
                .subscribe(new BaseObserver<PresenterStudentMenUBean>() {
                    @Override
                    protected void onSuccess(PresenterStudentMenUBean entity) {
                        if (callback != null) {
                            // Logs the bean through its toString before handing it to the caller.
                            Log.i("BaseObserver", "bean= " + entity);
                            callback.onSuccess(entity);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {


                    }

                    @Override
                    protected void onStart(Disposable d) {
                        DisposableManager.getInstance().add("getSeniorTrailCourseMsg.html", d);
                    }
                });
    }

    /**
     * onError receives ERROR_0x0101 only from the offline guard.
     */
    public interface SeniorTrailCallback {
        void onSuccess(PresenterStudentMenUBean entity);

        void onError(String msg);
    }

    /**
     * Delivers a UserDetailInfoBean only when it carries user info.
     */
    public interface UserDetailCallback {
        void onSuccess(UserDetailInfoBean entity);
        void onError(String msg);
    }

    /**
     * onSuccess receives the class_id string taken from the raw response.
     */
    public interface ClassIdCallback {
        void onSuccess(String idStr);
        void onError(String msg);
    }
}
