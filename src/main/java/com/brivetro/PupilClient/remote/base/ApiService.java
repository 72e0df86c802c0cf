/*
 * Declares the Retrofit endpoints the client calls. Each method is a form-encoded POST whose
 * fields come from the caller's map, and whose reply is deserialized into BaseResponseEntity and
 * delivered as an RxJava Observable. Each @POST path is resolved against the base URL that
 * RetrofitClient gives Retrofit, which builds the implementation through retrofit.create.
 * RequestHelper.getPublicParametersMap builds maps of this form, and BaseObserver is an Observer
 * of the same reply type.
 */
package com.brivetro.PupilClient.remote.base;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** 定义每个网络请求接口
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("getUserStatus")
    Observable<BaseResponseEntity> getUserStatus(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getCiHuiLists")
    Observable<BaseResponseEntity> getCiHuiLists(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getUserOnlineInfo")
    Observable<BaseResponseEntity> getUserOnlineInfo(@FieldMap Map<String, Object> options);
    
    @FormUrlEncoded
    @POST("getWytHomeworkList")
    Observable<BaseResponseEntity> getWytHomeworkList(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getComHomeworkPracticeList")
    Observable<BaseResponseEntity> getComHomeworkPracticeList(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getUnitSingleItemTests")
    Observable<BaseResponseEntity> getUnitSingleItemTests(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getOriginClassId")
    Observable<BaseResponseEntity> getOriginClassId(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getItemTestList")
    Observable<BaseResponseEntity> getItemTestList(@FieldMap Map<String, Object> options);

    /**
     * This path and the one for uploadCompetitionVideo end in .html. The path string is sent
     * exactly as written, so renaming the Java method does not change the endpoint.
     */
    @FormUrlEncoded
    @POST("getSeniorTrailCourseMsg.html")
    Observable<BaseResponseEntity> getSeniorTrailCourseMsg(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getSingleItems")
    Observable<BaseResponseEntity> getSingleItems(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getUserWordpartLevels")
    Observable<BaseResponseEntity> getUserWordpartLevels(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("uploadCompetitionVideo.html")
    Observable<BaseResponseEntity> uploadCompetitionVideo(@FieldMap Map<String, Object> options);

    /**
     * The Java method name and the server path differ: this request goes to new_submitHomework.
     */
    @FormUrlEncoded
    @POST("new_submitHomework")
    Observable<BaseResponseEntity> submitHomework(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getWytPaperList")
    Observable<BaseResponseEntity> getWytPaperList(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getPracticeTests")
    Observable<BaseResponseEntity> getPracticeTests(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("editCompetitionUser")
    Observable<BaseResponseEntity> editCompetitionUser(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getCiHuiDetail")
    Observable<BaseResponseEntity> getCiHuiDetail(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getUserPracticeDetail")
    Observable<BaseResponseEntity> getUserPracticeDetail(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getUserDetailInfo")
    Observable<BaseResponseEntity> getUserDetailInfo(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getTestsRecordByPracticeids")
    Observable<BaseResponseEntity> getTestsRecordByPracticeids(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getUserUnitLevels")
    Observable<BaseResponseEntity> getUserUnitLevels(@FieldMap Map<String, Object> options);
}
