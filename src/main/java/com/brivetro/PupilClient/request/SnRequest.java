/*
 * Looks up a serial number through postJsonLogged, so the raw reply is logged, and hands the
 * decrypted JSON, parsed by Gson as SnBean, to the stored SnCallback. Failures and cancellation
 * have empty handlers, so the callback is called only on success.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;

import com.google.gson.Gson;
import com.brivetro.PupilClient.entity.SnBean;
import com.brivetro.PupilClient.entity.UrlString;

import java.util.HashMap;
import java.util.Map;

public class SnRequest extends BaseRequest {

	private SnCallback callback;

	public interface SnCallback {
		void onResult(SnBean bean);
	}

	public SnRequest(Context context) {
		super(context);
	}

	@Override
	public void onRequestSuccess(String result) {
		SnBean bean = new Gson().fromJson(result, SnBean.class);
		if (callback != null) {
			callback.onResult(bean);
		}
	}

	@Override
	public void onRequestCancelled() {
	}

	@Override
	public void onFailure(int code, String errorMessage) {
	}

	public void querySn(String sn, String type, SnCallback callback) {
		this.callback = callback;
		Map<String, Object> params = new HashMap<>();
		params.put("sn", sn);//sn内容
		params.put("type", type);//类型
		postJsonLogged(UrlString.GET_SN(), params);
	}
}
