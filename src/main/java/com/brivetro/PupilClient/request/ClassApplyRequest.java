/*
 * Sends a join-class or leave-class request and stores the result locally. submit records the type
 * and callback, then posts through postJson with a payload built by the overridden buildParams.
 * The decrypted reply is parsed by Gson into JoinClassBean or LeaveClassBean according to the
 * stored type and saved through DataSyncDao, whose outcome then reaches ClassApplyCallback.
 * Because type and callback are instance fields, calling submit again before a reply arrives
 * replaces both for the earlier request.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.JoinClassBean;
import com.brivetro.PupilClient.entity.LeaveClassBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.utils.DataSyncDao;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 加入和退出班级请求类
 */
public class ClassApplyRequest extends BaseRequest {
	private final static String TAG = ClassApplyRequest.class.getName();
	private int type = 0;//1 加入班级，4 退出班级

	private ClassApplyCallback callback;
	/**
	 * This second copy of the constructor's context is used only to create DataSyncDao.
	 */
	private Context context2;

	public interface ClassApplyCallback {
		void onSuccess();

		void onError(String msg);
	}

	public ClassApplyRequest(Context context) {
		super(context);
		this.context2 = context;
	}

	public void submit(int type, String classId, ClassApplyCallback callback) {
		this.callback = callback;
		Map<String, Object> params = new HashMap<>();
		// The classId argument is sent under the key teacher_id.
		params.put("teacher_id", classId);//老师Id
		params.put("user_id", String.valueOf(MyApplication.getStudentId()));//用户Id
		params.put("status", String.valueOf(type));//类型:1加入,4退出
		this.type = type;
		// Types other than 1 and 4 post nothing, so the callback never fires for them.
		if (type == 1) {//加入班级
			postJson(UrlString.JOIN_CLASS(), params);
		} else if (type == 4) {//退出班级
			postJson(UrlString.LEAVE_CLASS(), params);
		}
	}

	/**
	 * 封装请求参数
	 */
	@Override
	public Map<String, Object> buildParams(Map<String, Object> result) {
		JsonObject postJson = new JsonObject();
		// The base flattening is bypassed: the map is cast to HashMap with every value stored as a
		// string, then nested under key "0", giving
		// {"userId":<id>,"ts_class_apply":{"0":{...}},"group":"S"}. That text is never empty, so
		// the 4359 branch cannot trigger.
		JsonObject infojson = BaseRequest.toJsonObject((HashMap) result);
		JsonObject bookjson = new JsonObject();
		bookjson.add("0", infojson);
		postJson.addProperty("userId", MyApplication.getStudentId());
		postJson.add("ts_class_apply", bookjson);
		postJson.addProperty("group", "S");

		return buildSignedParams(postJson.toString());
	}

	@Override
	public void onRequestSuccess(String result) {
		Log.i(TAG, "onHttpSuccess: " + result);
		dispatchResponse(result);
	}

	/**
	 * 加入和退出班级的返回分发
	 */
	private void dispatchResponse(String result) {
		if (type == 1) {//加入班级
			JoinClassBean bean = new Gson().fromJson(result, JoinClassBean.class);
			DataSyncDao dataSyncDao = new DataSyncDao(context2);
			dataSyncDao.saveJoinClasses(bean, new DataSyncDao.SyncCallback() {
				@Override
				public void onSuccess() {
					if (callback != null) {
						callback.onSuccess();
					}
				}

				@Override
				public void onFailure() {
					if (callback != null) {
						// A storage failure reaches the caller with an empty message.
						callback.onError("");
					}
				}
			});
		} else if (type == 4) {//退出班级
			LeaveClassBean bean = new Gson().fromJson(result, LeaveClassBean.class);
			DataSyncDao dataSyncDao = new DataSyncDao(context2);
			dataSyncDao.saveLeaveClasses(bean, new DataSyncDao.SyncCallback() {
				@Override
				public void onSuccess() {
					if (callback != null) {
						callback.onSuccess();
					}
				}

				@Override
				public void onFailure() {
					if (callback != null) {
						callback.onError("");
					}
				}
			});
		}
	}

	/**
	 * 请求失败
	 */
	@Override
	public void onFailure(int code, String errorMessage) {
		// The numeric code is dropped, and only the message reaches the caller.
		if (callback != null) {
			callback.onError(errorMessage);
		}
	}

	/**
	 * Cancellation is ignored, so the callback hears nothing in that case.
	 */
	@Override
	public void onRequestCancelled() {

	}
}
