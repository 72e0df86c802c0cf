package com.brivetro.PupilClient.remote.base;

import io.reactivex.k;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** 定义每个网络请求接口
 */
public interface ApiService {

    /**
     * Every endpoint is a form-encoded POST relative to the Retrofit base URL. The map is usually
     * built by RequestHelper.getPublicParametersMap. Each reply is a BaseResponseEntity that
     * ResponseParser decodes.
     */
    @FormUrlEncoded
    @POST("getUserStatus")
    k<BaseResponseEntity> getUserStatus(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getCiHuiLists")
    k<BaseResponseEntity> getCiHuiLists(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getUserOnlineInfo")
    k<BaseResponseEntity> getUserOnlineInfo(@FieldMap Map<String, Object> options);
    
    @FormUrlEncoded
    @POST("getWytHomeworkList")
    k<BaseResponseEntity> getWytHomeworkList(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getComHomeworkPracticeList")
    k<BaseResponseEntity> getComHomeworkPracticeList(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getUnitSingleItemTests")
    k<BaseResponseEntity> getUnitSingleItemTests(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getOriginClassId")
    k<BaseResponseEntity> getOriginClassId(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getItemTestList")
    k<BaseResponseEntity> getItemTestList(@FieldMap Map<String, Object> options);

    /**
     * This path and uploadCompetitionVideo keep the .html suffix. The server receives the path
     * exactly as written.
     */
    @FormUrlEncoded
    @POST("getSeniorTrailCourseMsg.html")
    k<BaseResponseEntity> getSeniorTrailCourseMsg(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getSingleItems")
    k<BaseResponseEntity> getSingleItems(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getUserWordpartLevels")
    k<BaseResponseEntity> getUserWordpartLevels(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("uploadCompetitionVideo.html")
    k<BaseResponseEntity> uploadCompetitionVideo(@FieldMap Map<String, Object> options);

    /**
     * The method name differs from its path; only the path new_submitHomework reaches the server.
     */
    @FormUrlEncoded
    @POST("new_submitHomework")
    k<BaseResponseEntity> submitHomework(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getWytPaperList")
    k<BaseResponseEntity> getWytPaperList(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getPracticeTests")
    k<BaseResponseEntity> getPracticeTests(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("editCompetitionUser")
    k<BaseResponseEntity> editCompetitionUser(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getCiHuiDetail")
    k<BaseResponseEntity> getCiHuiDetail(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getUserPracticeDetail")
    k<BaseResponseEntity> getUserPracticeDetail(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getUserDetailInfo")
    k<BaseResponseEntity> getUserDetailInfo(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getTestsRecordByPracticeids")
    k<BaseResponseEntity> getTestsRecordByPracticeids(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("getUserUnitLevels")
    k<BaseResponseEntity> getUserUnitLevels(@FieldMap Map<String, Object> options);
}
