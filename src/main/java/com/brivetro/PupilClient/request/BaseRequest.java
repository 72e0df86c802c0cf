/*
 * Abstract base for encrypted JSON POST calls: a parameter map is turned into a Gson JSON object
 * by buildParams, then encrypted and wrapped with an MD5 digest and fixed metadata by
 * buildSignedParams, and sent through HttpUtils.post2. Each of the three post methods checks
 * connectivity first, then builds the parameters, then parses the reply's "status" field. Status
 * "1" goes to onRequestSuccess, other replies and errors go to onFailure with a code from 4353 to
 * 4359, and cancellation goes to onRequestCancelled. The variants differ only in whether the raw
 * reply is logged and whether the "info" payload is decrypted. Subclasses may override buildParams
 * to reshape the payload before signing.
 */
package com.brivetro.PupilClient.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.utils.CryptoUtils;
import com.brivetro.PupilClient.utils.HttpUtils;
import com.brivetro.PupilClient.utils.Md5Utils;
import com.brivetro.PupilClient.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Description :请求基类
 */
public abstract class BaseRequest {
	/**
	 * Subclasses get results through onRequestSuccess, onFailure and onRequestCancelled. The success, error
	 * and cancel listeners are only stored here and never called by this class.
	 */
	public Context context;
	private static final String TAG = BaseRequest.class.getName();

	public SuccessCallback successListener;

	public interface SuccessCallback {
		void onSuccess(String result);
	}

	public void setSuccessListener(SuccessCallback successListener) {
		this.successListener = successListener;
	}

	public ErrorCallback errorListener;

	public interface ErrorCallback {
		void onError(int code, String msg);
	}

	public void setErrorListener(ErrorCallback errorListener) {
		this.errorListener = errorListener;
	}

	public CancelCallback cancelListener;

	public interface CancelCallback {
		void onCancel();
	}

	public BaseRequest(Context context) {
		this.context = context;
	}

	/**
	 * post请求--结果不记录日志
	 */
	public void postJson(String url, Map<String, Object> params) {
		// Connectivity is checked before any encryption work, so offline calls fail at once with
		// code 4353, on the calling thread and before any HTTP callback.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			//网络异常
			onFailure(4353, "无网络连接");
			return;
		}

		Map<String, Object> postParams = buildParams(params);
		// The base buildParams returns null for a null or empty map, so an empty request is
		// reported as 4359 and never sent.
		if (postParams == null) {
			onFailure(4359, "上传参数为空");
			return;
		}
		HttpUtils.post2(url, postParams, new CommonRequestCallback<String>() {
			// Cancellation is routed to onRequestCancelled and never to onFailure, so a subclass
			// that leaves that method empty gets no notice at all.
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				onRequestCancelled();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ex.printStackTrace();
				// Every transport error is collapsed into the single code 4354, and the throwable
				// itself is only printed.
				onFailure(4354, "网络连接失败");
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if (!TextUtils.isEmpty(result)) {

					try {
						JSONObject object = new JSONObject(result);
						String status = object.optString("status");

						// optString turns a numeric status into text, so both 1 and "1" match
						// here; a missing status yields "" and falls to the final else branch.
						if ("1".equals(status)) {//成功
							// 服务返回参数
							String encryptedInfo = object.optString("info");
							if (TextUtils.isEmpty(encryptedInfo)) {
								onFailure(4358, "无返回参数");
								return;
							}
							// The ciphertext is trimmed before decryption, with the application
							// name as the first argument, and the plaintext is trimmed again; a
							// decrypt exception is caught below as code 4357.
							String resultInfo = CryptoUtils.decrypt(
									MyApplication.appName, encryptedInfo.trim());
							onRequestSuccess(resultInfo.trim());

						} else if ("0".equals(status)) {
							// 失败
							String info = object.optString("info");
							// Status "0" forwards the server's own info text as the message, under
							// the same code 4355 used for an unrecognised status.
							onFailure(4355, info);
						} else {
							onFailure(4355, "服务返回参数json解析错误");
						}

					} catch (JSONException e) {
						e.printStackTrace();
						// A body that is not a JSON object ends here with 4356, while failures
						// after parsing, such as decryption, reach the broader catch with 4357.
						onFailure(4356, "服务返回参数json解析错误");
					} catch (Exception e) {
						e.printStackTrace();
						onFailure(4357, "服务返回参数解析错误");
					}

				} else {
					// An empty body shares code 4358 with a success reply whose info is empty, so
					// the code alone does not tell the two apart.
					onFailure(4358, "服务器未返回数据");
				}
			}
		});
	}

	/**
	 * post请求--结果生成日志
	 */
	public void postJsonLogged(String url, Map<String, Object> params) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			//网络异常
			onFailure(4353, "无网络连接");
			return;
		}

		Map<String, Object> postParams = buildParams(params);
		if (postParams == null) {
			onFailure(4359, "上传参数为空");
			return;
		}
		HttpUtils.post2(url, postParams, new CommonRequestCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				onRequestCancelled();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ex.printStackTrace();
				onFailure(4354, "网络连接失败");
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// The full raw reply is written to the info log before parsing and decryption.
				Log.i(TAG, "onHttpSuccess: result:" + result);
				if (!TextUtils.isEmpty(result)) {

					try {
						JSONObject object = new JSONObject(result);
						String status = object.optString("status");

						if ("1".equals(status)) {//成功
							// 服务返回参数
							String encryptedInfo = object.optString("info");
							if (TextUtils.isEmpty(encryptedInfo)) {
								onFailure(4358, "无返回参数");
								return;
							}
							// Unlike postJson, the ciphertext is decrypted without trimming it
							// first.
							String resultInfo = CryptoUtils.decrypt(MyApplication.appName, encryptedInfo);
							onRequestSuccess(resultInfo.trim());

						} else if ("0".equals(status)) {
							// 失败
							String info = object.optString("info");
							onFailure(4355, info);
						} else {
							onFailure(4355, "服务返回参数json解析错误");
						}

					} catch (JSONException e) {
						e.printStackTrace();
						onFailure(4356, "服务返回参数json解析错误");
					} catch (Exception e) {
						e.printStackTrace();
						onFailure(4357, "服务返回参数解析错误");
					}

				} else {
					onFailure(4358, "服务器未返回数据");
				}
			}
		});
	}

	/**
	 * post请求--返回结果不解密
	 */
	public void postJsonRaw(String url, Map<String, Object> params) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			//网络异常
			onFailure(4353, "无网络连接");
			return;
		}

		Map<String, Object> postParams = buildParams(params);
		if (postParams == null) {
			onFailure(4359, "上传参数为空");
			return;
		}
		HttpUtils.post2(url, postParams, new CommonRequestCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException cex) {
				onRequestCancelled();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ex.printStackTrace();
				onFailure(4354, "网络连接失败");
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if (!TextUtils.isEmpty(result)) {

					try {
						JSONObject object = new JSONObject(result);
						String status = object.optString("status");

						if ("1".equals(status)) {//成功
							// 服务返回参数
							String info = object.optString("info");
							// The info value is delivered after trimming with no decryption, and
							// an empty info is passed on as "" instead of failing with 4358.
							onRequestSuccess(info.trim());

						} else if ("0".equals(status)) {
							// 失败
							String info = object.optString("info");
							onFailure(4355, info);
						} else {
							onFailure(4355, "服务返回参数json解析错误");
						}

					} catch (JSONException e) {
						e.printStackTrace();
						onFailure(4356, "服务返回参数json解析错误");
					} catch (Exception e) {
						e.printStackTrace();
						onFailure(4357, "服务返回参数解析错误");
					}

				} else {
					onFailure(4358, "服务器未返回数据");
				}
			}
		});
	}

	/**
	 * @param result 上传的key-value
	 * @return 上传到网络的参数
	 */
	public Map<String, Object> buildParams(Map<String, Object> result) {
		JsonObject postJson = new JsonObject();
		// Each value is handled by its runtime class, so values must be non-null because getClass
		// is called on every one.
		if (result != null && result.size() > 0) {
			for (Map.Entry<String, Object> entry : result.entrySet()) {
				Object value = entry.getValue();
				// value.getClass().isAssignableFrom(HashMap.class) is true only when the value's
				// class is HashMap or a supertype of it, so a LinkedHashMap or TreeMap value does
				// not match and falls through to the string branch.
				if (value.getClass().isAssignableFrom(HashMap.class)) {
					JsonObject infojson = toJsonObject((HashMap<String, String>) value);
					postJson.add(entry.getKey(), infojson);
				} else if (value.getClass().isAssignableFrom(ArrayList.class)) {
					JsonArray jsonArray = new JsonArray();
					ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) value;
					for (int i = 0; i < list.size(); i++) {
						Map<String, String> map = list.get(i);
						JsonObject json = toJsonObject(map);
						jsonArray.add(json);
					}
					postJson.add(entry.getKey(), jsonArray);
				} else if (value.getClass().isAssignableFrom(JsonObject.class)
						|| value.getClass().isAssignableFrom(JsonArray.class)) {
					postJson.add(entry.getKey(), (JsonElement) value);
				} else {
					// Any other value is stored as its String.valueOf text, so put("type", 5) is
					// sent as "type":"5", not as a JSON number.
					postJson.addProperty(entry.getKey(), String.valueOf(value));
				}
			}

			// Only the serialized JSON text goes on to signing; the structured object is
			// discarded.
			return buildSignedParams(postJson.toString());
		} else {
			return null;
		}
	}

	/**
	 * 构建签名参数
	 */
	public static Map<String, Object> buildSignedParams(String param) {
		if (TextUtils.isEmpty(param)) {
			return null;
		}
		Map<String, Object> params = new HashMap<>();
		// The MD5 covers the plaintext JSON, whereas jsonLength below measures the encrypted text.
		String md5 = Md5Utils.getMd5(param);
		String json = null;
		try {
			// If encryption throws, the exception is only printed and json stays null.
			json = CryptoUtils.encrypt(MyApplication.getAppName(), param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// productVersion falls back to "" when the version name lookup throws.
		String versionName = "";
		try {
			versionName = MyApplication.getInstance().getAppVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("json", json);
		params.put("jsonLength", json.length());
		params.put("md5", md5);
		// The remaining fields are constants, including appName, which is a literal and not the
		// MyApplication name passed to encrypt.
		params.put("fileNum", 0);
		params.put("createTime", 0);
		params.put("NotForceUpdate", "0");
		params.put("SpecialVersion", "0");
		params.put("productVersion", versionName);
		params.put("origin", "Android");
		params.put("requestType", "GET");
		params.put("appName", "tsStudyingPrimary");
		return params;
	}

	/**
	 * 获取json params
	 */
	public static JsonObject toJsonObject(Map<String, String> map) {
		// A null map yields an empty object; a null value becomes JsonNull through Gson's
		// addProperty, and every other value is stored as a JSON string.
		JsonObject result = new JsonObject();
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				result.addProperty(entry.getKey(), entry.getValue());
			}
		}
		return result;
	}

	/**
	 * 获取成功回调
	 */
	public abstract void onRequestSuccess(String result);

	/**
	 * 请求失败
	 */
	public abstract void onFailure(int code, String message);

	/**
	 * 取消请求
	 */
	public abstract void onRequestCancelled();
}
