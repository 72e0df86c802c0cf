/*
 * Sends composition data to the server, turns the encrypted reply into a QualityCompositionBean,
 * and can show that bean's mobile image and link in an AdImageDialog. syncComposition checks the
 * network, builds signed parameters with buildParams, posts them, then parses a JSON reply of
 * status and info. A status of "1" has its info decrypted with the app name and parsed by Gson,
 * while a status of "0" passes its info on as the failure message. Results go to the optional
 * CompositionSyncCallback.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.QualityCompositionBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.request.BaseRequest;
import com.brivetro.PupilClient.view.AdImageDialog;

import java.util.Map;

import org.json.JSONObject;

public class CompositionSyncer {
	private Context context;
	
	public CompositionSyncer(Context context){
		this.context = context;
	}
	
	/**
	 * A null bean or bean data still opens the dialog, with empty image and link strings.
	 */
	public void showComposition(QualityCompositionBean bean){
		String img = "";
		String url = "";
		if(bean!=null && bean.getData()!=null){
			img = bean.getData().getImgMobile();
			url = bean.getData().getUrlMobile();
		}

		new AdImageDialog(context).showAd(img, url);
	}

	/**
	 * Returns true only when the parsed field equals "1"; empty or unparsable input gives false.
	 */
	public boolean isSuccessStatus(String str){
		if(!TextUtils.isEmpty(str)){
			JSONObject json = null;
			try {
				json = new JSONObject(str);
				String status = json.optString("");
				if(!TextUtils.isEmpty(status) && status.equals("1")) {
					return true;
				}
			}catch (Exception e){

			}
		}
		return false;
	}

	public void syncComposition(String newlyAddCnt, String evl, String paperId,
						  final CompositionSyncCallback callback){
		// When offline, onFailure("") is called and no request is sent.
		if(!NetworkUtils.isNetworkAvailable(context)){
			if(callback!=null)callback.onFailure("");
			return;
		}

		Map<String,Object> params = buildParams(newlyAddCnt, evl, paperId);

		HttpUtils.post2(UrlString.SYNC_TO_TC(), params, new CommonRequestCallback<String>() {
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// Transport errors are reported with the text "网络连接超时，请稍后重试" (network timeout,
				// please try again later).
				if(null!=callback)callback.onFailure("网络连接超时，请稍后重试");

			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if(!TextUtils.isEmpty(result)){
					StringBuilder sb = new StringBuilder();
					sb.append(result.trim());


					JSONObject json = null;
					try {
						json = new JSONObject(sb.toString());
						String status = json.optString("status");
						if(!TextUtils.isEmpty(status)){
							if("1".equals(status)){
								String info = json.optString("info");
								// The app name is the decryption key; an empty result gives
								// onFailure(""), and an exception from decryption or Gson is
								// caught below and also gives onFailure("").
								String param = CryptoUtils.decrypt(MyApplication.appName,info);
								
								if(!TextUtils.isEmpty(param)){
									String ss = param.trim();
									Log.i("upDataQualityCompositonUtils",""+ ss);
									 if(null!=callback)callback.onSuccess(new Gson().fromJson(ss,QualityCompositionBean.class));
								}else{
									 if(null!=callback)callback.onFailure("");
								}
							}else if("0".equals(status)){
								String info = json.optString("info");
								if(null!=callback)callback.onFailure(info);
							}
						}else{
							 if(null!=callback)callback.onFailure("");
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(null!=callback)callback.onFailure("");
					}
					
				}else{
					 if(null!=callback)callback.onFailure("");
				}
				
			}
		});
	}
	 
	 /**
	 * 构造参数
	 */
	private Map<String, Object> buildParams(String newlyAddCnt, String evl, String paperId) {
		// Packs evl, the paper id as "pid", newlyAddCnt as "type" and the student id as "userId"
		// into JSON, then hands the string to BaseRequest for signing.
		JsonObject params = new JsonObject();
		MyApplication.getStudentId();
		params.addProperty("",evl);
		params.addProperty("pid",paperId);
		params.addProperty("type",newlyAddCnt);
		params.addProperty("userId",MyApplication.getStudentId());
		return BaseRequest.buildSignedParams(params.toString());
	}
	public interface CompositionSyncCallback{
		void onSuccess(QualityCompositionBean result);
		void onFailure(String msg);
	}
}
