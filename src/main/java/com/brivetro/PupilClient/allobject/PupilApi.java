/*
 * Wraps the app's homework and practice server calls, each as one public method with its own
 * callback interface. Each call checks the network, builds a JSON body holding the student id
 * through a private builder and JsonUtils.buildRequestMap, and picks the outside (isOut 1) or
 * all-subject (isOut 0) endpoint. It then posts through HttpUtils and reads the reply's "status"
 * and "info" fields. A "status" of "1" is success: "info" is decrypted with CryptoUtils under
 * MyApplication.appName and usually mapped by Gson into a bean. The letter helpers turn numeric
 * choice indexes into option letters for saved answers, and a successful submit also posts a
 * HomeworkAllSubjectEvent on EventBus.
 */
package com.brivetro.PupilClient.allobject;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.HomeworkAllSubjectBean;
import com.brivetro.PupilClient.entity.PracticeAllObjectBean;
import com.brivetro.PupilClient.entity.PracticeListAllSubjectBean;
import com.brivetro.PupilClient.entity.UploadAnswerImgBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.utils.CryptoUtils;
import com.brivetro.PupilClient.utils.HomeworkAllSubjectEvent;
import com.brivetro.PupilClient.utils.HttpUtils;
import com.brivetro.PupilClient.utils.JsonUtils;
import com.brivetro.PupilClient.utils.NetworkUtils;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外界对象方法
 * 
 */
public class PupilApi {
	/**
	 * Used only for the network-availability checks and the upload Toast; it is held for the life
	 * of this object.
	 */
	private Context context;

	public PupilApi(Context context) {
		this.context = context;
	}

	/**
	 * 把数组以“|”拼接
	 */
	private String joinPipe(String[] array) {
		// A null or empty array gives an empty result; a null element is appended as the text
		// "null" by string concatenation.
		if (array != null && array.length > 0) {
			StringBuffer buf = new StringBuffer();
			for (String a: array) {
				buf.append(a + "|");
			}
			String arrayResult = buf.toString();
			// Every element adds one trailing "|", so exactly one is removed; for example
			// {"a","b"} builds "a|b|" and returns "a|b".
			if (!TextUtils.isEmpty(arrayResult) && arrayResult.endsWith("|")) {
				arrayResult = arrayResult.substring(0, arrayResult.length() - 1);
			}
			return arrayResult;
		}
		return "";
	}

	/**
	 * 获取作业列表请求参数包装
	 */
	private Map<String, Object> buildHomeworkListParams(int homeworkSubmit, int pageNumber, int scienceId) {
		// JSONException only arises from put here, so on failure the fields already added are
		// still sent in the request map.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", MyApplication.getStudentId());
			jsonObject.put("status", homeworkSubmit);
			jsonObject.put("page", pageNumber);
			jsonObject.put("subject_type", scienceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, Object> requestMap = JsonUtils.buildRequestMap(jsonObject.toString());
		return requestMap;
	}

	/**
	 * 获取试卷记录请求参数包装
	 */
	private Map<String, Object> buildPaperRecordParams(String practiceId, String practiceRecordId) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Both ids must be decimal integer strings; a NumberFormatException is not caught by
			// the JSONException handler and propagates out through getPaperRecord.
			int p = Integer.parseInt(practiceId);
			int r = Integer.parseInt(practiceRecordId);
			jsonObject.put("", p);
			jsonObject.put("precord_id", r);
			jsonObject.put("userId", MyApplication.getStudentId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, Object> requestMap = JsonUtils.buildRequestMap(jsonObject.toString());
		return requestMap;
	}

	/**
	 * 获取练习题请求参数包装
	 */
	private Map<String, Object> buildPracticeParams(String practiceId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("", practiceId);
			jsonObject.put("userId", MyApplication.getStudentId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, Object> requestMap = JsonUtils.buildRequestMap(jsonObject.toString());
		return requestMap;
	}

	/**
	 * 获取练习题列表请求参数包装
	 */
	private Map<String, Object> buildPracticeListParams(String klId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", MyApplication.getStudentId());
			jsonObject.put("", klId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, Object> requestMap = JsonUtils.buildRequestMap(jsonObject.toString());
		return requestMap;
	}

	/**
	 * 保存答案请求参数包装
	 */
	private Map<String, Object> buildSaveAnswerParams(String practiceRecordId, String submitDuration,
			List<PracticeAllObjectBean.TestArrBean.TestListBean> practiceList) {
		// Builds two parallel objects keyed by question id: the answer object gets one entry per
		// question whose type is handled or whose answer is null or fails to convert, and the mode
		// object gets entries only for types 4 and 5.
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonChoiceObject = null;
		JSONObject jsonModeObject = null;
		try {
			jsonObject.put("", practiceRecordId);
			jsonObject.put("userId", MyApplication.getStudentId());
			jsonObject.put("durationTime", submitDuration);

			jsonChoiceObject = new JSONObject();
			jsonModeObject = new JSONObject();
			for (int i = 0; i < practiceList.size(); i++) {
				PracticeAllObjectBean.TestArrBean.TestListBean testListBean = practiceList.get(i);
				// 获取答题类型
				int localType = testListBean.getLocalType();
				// 获取答案
				String[] userAnswer = testListBean.getLocalUserAnswer();
				// 获取答案key
				String api_key = testListBean.getId();
				// 获取题目类型
				testListBean.getAnswer_type();
				// 获取答题模式
				String localAnswerMode = testListBean.getLocalAnswerMode();

				// Any exception while converting one question, such as an empty answer array or a
				// non-numeric choice, falls to the catch below and records an empty answer for
				// that question, so one bad entry does not abort the rest.
				try {
					// 判断答案是否为空
					if (userAnswer == null) {
						jsonChoiceObject.put(api_key, "");
						continue;
					}
					switch (localType) {
					// 单选
					case 1:
						// Single choice stores the first index as a letter, for example "2"
						// becomes "B"; an empty array throws and is caught below.
						String str = userAnswer[0];
						if (TextUtils.isEmpty(str)) {
							str = "";
						} else {
							str = numberToLetters(Integer.parseInt(str));
						}
						jsonChoiceObject.put(api_key, str);

						break;
					// 多选
					case 2:
						// Multiple choice converts every index, so {"1","3"} is sent as the JSON
						// array ["A","C"], with empty slots kept as empty strings.
						String[] arr = new String[userAnswer.length];
						for (int j = 0; j < userAnswer.length; j++) {
							if (TextUtils.isEmpty(userAnswer[j])) {
								arr[j] = "";
							} else {
								arr[j] = numberToLetters(Integer.parseInt(userAnswer[j]));
							}

						}
						jsonChoiceObject.put(api_key, new JSONArray(arr));
						break;
					case 3:
						// Type 3 answers are sent as one pipe-joined string.
						jsonChoiceObject.put(api_key, joinPipe(userAnswer));
						break;
					case 4:
					case 5:
						// Types 4 and 5 send the pipe-joined answer and also record the question's
						// answer mode under the same id.
						jsonChoiceObject.put(api_key, joinPipe(userAnswer));
						jsonModeObject.put(api_key, localAnswerMode);
						break;

					// Any other type adds nothing to either object for that question.
					default:
						break;
					}
				} catch (Exception e) {
					// This put can itself throw JSONException, which leaves the loop through the
					// outer catch.
					jsonChoiceObject.put(api_key, "");
				}

			}
			// Both objects are attached even when empty, so the body always carries "answer" and
			// "answerMode" unless an earlier step failed.
			jsonObject.put("answer", jsonChoiceObject);
			jsonObject.put("answerMode", jsonModeObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, Object> requestMap = JsonUtils.buildRequestMap(jsonObject.toString());
		return requestMap;
	}

	/**
	 * 提交作业请求参数包装
	 */
	private Map<String, Object> buildSubmitHomeworkParams(String practiceId, String practiceRecordId, boolean publish) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("", practiceId);
			jsonObject.put("precord_id", practiceRecordId);
			jsonObject.put("userId", MyApplication.getStudentId());
			// The setting field is present only when publish is true; otherwise the key is omitted
			// entirely.
			if (publish) {
				jsonObject.put("setting", 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, Object> requestMap = JsonUtils.buildRequestMap(jsonObject.toString());
		return requestMap;
	}

	/**
	 * 上传文件请求参数包装
	 */
	public static Map<String, Object> buildUploadParams() {
		// Static so the body can be built without a PupilApi instance; it holds only the student
		// id and a fixed temp value.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", MyApplication.getStudentId());
			jsonObject.put("temp", "123");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, Object> requestMap = JsonUtils.buildRequestMap(jsonObject.toString());
		return requestMap;
	}

	/**
	 * Implemented by callers of getHomeworkList; onSuccess receives the decrypted, Gson-mapped
	 * list and onError a message string.
	 */
	public interface HomeworkListCallback {
		void onSuccess(HomeworkAllSubjectBean homeworkAllSubjectBean);

		void onError(String message);
	}

	/**
	 * 获取作业列表
	 * 
	 * @param isOut            0:全科接口,1:校外接口
	 * @param homeworkSubmit   作业状态
	 * @param callback         数据回调监听
	 */
	public void getHomeworkList(int isOut ,int homeworkSubmit, int pageNumber, int scienceId,
			final HomeworkListCallback callback) {
		// The offline check runs before any request is built and calls the callback directly, so a
		// callback must be supplied here.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onError("");
			return;
		}
		String url = "";
		Map<String, Object> requestMap = buildHomeworkListParams(homeworkSubmit, pageNumber, scienceId);
		// Only 0 and 1 select an endpoint; any other value leaves url unchanged.
		switch (isOut) {
		case 1:
			url = UrlString.GET_HOMEWORK_LIST_OUTSIDE();
			break;

		case 0:
			url = UrlString.GET_HOMEWORK_LIST_ALL_SUBJECT();
			break;

		default:
			break;
		}
		HttpUtils.post2(url, requestMap, new CommonRequestCallback<String>() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				ex.printStackTrace();
				if (null != callback) {
					callback.onError("");
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				JSONObject jsonObject = null;
				try {
					// A reply that is not a JSON object is reported as an error and processing
					// stops.
					jsonObject = new JSONObject(t);
				} catch (JSONException e) {
					e.printStackTrace();
					if (null != callback) {
						callback.onError("");
					}
					return;
				}
				String status = jsonObject.optString("status");
				String info = jsonObject.optString("info");
				try {
					if ("1".equals(status)) {
						// Decryption happens only on success; on failure the raw, undecrypted info
						// is passed to onError.
						String decryptInfo = CryptoUtils.decrypt(MyApplication.appName, info);
						// If the decrypted text is empty, neither callback method is called.
						if (!TextUtils.isEmpty(decryptInfo)) {
							String trimmedInfo = decryptInfo.trim();
							Log.e("msg", "info = " + decryptInfo);
							if (null != callback) {
								HomeworkAllSubjectBean homeworkAllSubjectBean = new Gson().fromJson(trimmedInfo, HomeworkAllSubjectBean.class);
								callback.onSuccess(homeworkAllSubjectBean);
							}
						}
					} else {
						if (null != callback) {
							callback.onError(info);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (null != callback) {
						callback.onError("");
					}
				}
			}
		});
	}

	/**
	 * Implemented by callers of getPracticeList; receives the list bean on success.
	 */
	public interface PracticeListCallback {
		void onSuccess(PracticeListAllSubjectBean practiceStringBean);

		void onError(String message);
	}

	/**
	 * 获取练习题列表
	 * 
	 * @param isOut            0:全科接口,1:校外接口
	 * @param klId
	 * @param callback 数据回调监听
	 */
	public void getPracticeList(int isOut, String klId, final PracticeListCallback callback) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onError("");
			return;
		}
		String url = "";
		Map<String, Object> requestMap = buildPracticeListParams(klId);
		switch (isOut) {
		case 1:
			url = UrlString.GET_PRACTICE_LIST_OUTSIDE();
			break;

		case 0:
			url = UrlString.GET_PRACTICE_LIST_ALL_SUBJECT();
			break;

		default:
			break;
		}
		HttpUtils.post2(url, requestMap, new CommonRequestCallback<String>() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				ex.printStackTrace();
				if (null != callback) {
					callback.onError("");
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.e("msg", "result = " + t);

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(t);
				} catch (JSONException e) {
					e.printStackTrace();
					if (null != callback) {
						callback.onError("");
					}
					return;
				}
				String status = jsonObject.optString("status");
				// info 为加密内容，需先解密
				String info = jsonObject.optString("info");
				try {
					// Unlike getHomeworkList, info is decrypted before the status check, so the
					// error path below passes the decrypted text to onError.
					info = CryptoUtils.decrypt(MyApplication.appName, info);
					if ("1".equals(status)) {
						// Status "1" with empty decrypted info ends without invoking the callback.
						if (!TextUtils.isEmpty(info)) {
							info = info.trim();
							if (null != callback) {
								PracticeListAllSubjectBean practiceStringBean = new Gson().fromJson(info, PracticeListAllSubjectBean.class);
								callback.onSuccess(practiceStringBean);
							}
						}
					} else {
						if (null != callback) {
							callback.onError(info);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (null != callback) {
						callback.onError("");
					}
				}
			}
		});
	}

	/**
	 * Implemented by callers of uploadAnswerImg; receives the parsed upload result.
	 */
	public interface UploadCallback {
		void onSuccess(UploadAnswerImgBean uploadAnswerImgBean);

		void onError(String message);
	}

	/**
	 * 上传答案图片
	 * 
	 * @param f                  上传文件
	 * @param callback 上传回调监听
	 */
	public void uploadAnswerImg(File f, final UploadCallback callback) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onError("");
			return;
		}
		// The file is sent through HttpUtils.uploadFile together with the shared upload body, not
		// post2.
		Map<String, Object> requestMap = buildUploadParams();
		// 上传文件
		HttpUtils.uploadFile(f, UrlString.UPLOAD_ANSWER_IMG(), requestMap, new CommonRequestCallback<String>() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				ex.printStackTrace();
				if (null != callback) {
					callback.onError("");
				}
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.e("msg", "result = " + t);

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(t);
				} catch (JSONException e) {
					e.printStackTrace();
					if (null != callback) {
						callback.onError("");
					}
					return;
				}
				String status = jsonObject.optString("status");
				// info 为加密内容，需先解密
				String info = jsonObject.optString("info");
				try {
					// A decryption failure is only logged, so info keeps the undecrypted value and
					// processing continues with it.
					info = CryptoUtils.decrypt(MyApplication.appName, info);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The Gson mapping below sits outside any try, so a mapping failure is not turned
				// into onError.
				if ("1".equals(status)) {
					if (null != callback) {
						if (!TextUtils.isEmpty(info)) {
							Log.e("msg", "info = " + info);
							info = info.trim();
							UploadAnswerImgBean uploadAnswerImgBean = new Gson().fromJson(info, UploadAnswerImgBean.class);
							// The Toast is shown before onSuccess, so the context must be able to
							// display one when this callback runs.
							Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
							callback.onSuccess(uploadAnswerImgBean);
						}
					}
				} else {
					if (null != callback) {
						callback.onError(info);
					}
				}

			}
		});
	}

	/**
	 * Shared by getPaperRecord and getPractice; both deliver a PracticeAllObjectBean.
	 */
	public interface PracticeCallback {
		void onSuccess(PracticeAllObjectBean practiceBean);

		void onError(String message);
	}

	/**
	 * 指定作业指定练习信息接口
	 * 
	 * @param practiceId
	 * @param practiceRecordId
	 * @param isOut
	 * @param callback
	 */
	public void getPaperRecord(String practiceId, String practiceRecordId, int isOut, final PracticeCallback callback) {

		String url = "";

		// Both ids are parsed during parameter building, after this check, so non-numeric ids
		// throw only when the network is available.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onError("");
			return;
		}
		Map<String, Object> requestMap = buildPaperRecordParams(practiceId, practiceRecordId);
		switch (isOut) {
		case 1:
			url = UrlString.PAPER_RECORD_OUTSIDE();
			break;

		case 0:
			url = UrlString.PAPER_RECORD_ALL_SUBJECT();
			break;

		default:
			break;
		}
		HttpUtils.post2(url, requestMap, new CommonRequestCallback<String>() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				ex.printStackTrace();
				callback.onError("");
			}

			@Override
			public void onFinished() {
				super.onFinished();

			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.i("RemoteDataUtils", "" + t);

				// An empty reply body is reported as an error; otherwise it is trimmed before JSON
				// parsing.
				if (!TextUtils.isEmpty(t)) {
					t = t.trim();
					try {
						JSONObject json = new JSONObject(t);
						String status = json.optString("status");
						// Only "1" and "0" are handled: any other status, or a missing one, ends
						// without calling the callback.
						if (!TextUtils.isEmpty(status)) {
							if ("1".equals(status)) {
								String info = json.optString("info");
								String object = CryptoUtils.decrypt(MyApplication.appName, info);
								// Status "1" with empty decrypted info also ends silently.
								if (!TextUtils.isEmpty(object)) {
									object = object.trim();
									Log.i("RemoteDataUtils", "" + object);
									if (null != callback) {
										PracticeAllObjectBean practiceBean = new Gson().fromJson(object, PracticeAllObjectBean.class);
										callback.onSuccess(practiceBean);
									}
								}
							} else if ("0".equals(status)) {
								// For status "0" the info text goes to onError as is, without
								// decryption.
								String info = json.optString("info");
								if (null != callback) {
									callback.onError(info);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (null != callback) {
							callback.onError("");
						}
					}
				} else {
					if (null != callback) {
						callback.onError("");
					}

				}

			}
		});
	}

	/**
	 * 获取指定练习
	 * 
	 * @param practiceId
	 * @param isOut
	 * @param callback
	 */
	public void getPractice(String practiceId, int isOut, final PracticeCallback callback) {
		// Same flow as getPaperRecord, but the body carries only the practice id and student id.
		String url = "";

		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onError("");
			return;
		}
		Map<String, Object> requestMap = buildPracticeParams(practiceId);
		switch (isOut) {
		case 1:
			url = UrlString.GET_PRACTICE_OUTSIDE();
			break;

		case 0:
			url = UrlString.GET_PRACTICE_ALL_SUBJECT();
			break;

		default:
			break;
		}
		HttpUtils.post2(url, requestMap, new CommonRequestCallback<String>() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				ex.printStackTrace();
				callback.onError("");
			}

			@Override
			public void onFinished() {
				super.onFinished();

			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.i("RemoteDataUtils", "" + t);

				if (!TextUtils.isEmpty(t)) {
					t = t.trim();
					try {
						JSONObject json = new JSONObject(t);
						String status = json.optString("status");
						// Status handling matches getPaperRecord: "1" decrypts and maps, "0"
						// forwards info, anything else ends with no callback.
						if (!TextUtils.isEmpty(status)) {
							if ("1".equals(status)) {
								String info = json.optString("info");
								String object = CryptoUtils.decrypt(MyApplication.appName, info);
								if (!TextUtils.isEmpty(object)) {
									object = object.trim();
									Log.i("RemoteDataUtils", "" + object);
									if (null != callback) {
										PracticeAllObjectBean practiceBean = new Gson().fromJson(object, PracticeAllObjectBean.class);
										callback.onSuccess(practiceBean);
									}
								}
							} else if ("0".equals(status)) {
								String info = json.optString("info");
								if (null != callback) {
									callback.onError(info);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (null != callback) {
							callback.onError("");
						}
					}
				} else {
					if (null != callback) {
						callback.onError("");
					}

				}

			}
		});
	}

	/**
	 * <p>
	 * 此方法将A-Z编码的字符串转换为数字 主要功能是将26进制的字母组成的数字转化为整数
	 * </p>
	 * 
	 * @param letters A-Z字符串
	 * @return 返回数字
	 */
	public int lettersToNumber(String letters) {
		// Reads the string as bijective base 26 with A as 1 and Z as 26, summing from the
		// rightmost letter; for example "AA" gives 1*26 + 1 = 27, and an empty string gives 0.
		int num = 0;
		int length = letters.length();
		for (int i = 0; i < length; i++) {
			// Only uppercase A to Z map into 1 to 26; other characters give values outside that
			// range.
			num += (int) ((letters.charAt(length - i - 1) - 'A' + 1) * Math.pow(26, i));
		}
		return num;
	}

	/**
	 * <p>
	 * 此方法将数字转换为A-Z编码 主要功能是将数字转化为26进制的字母组成的数字
	 * </p>
	 * 
	 * @param num 数字
	 * @return 返回A-Z字符串
	 */
	public String numberToLetters(int num) {
		// Zero and negatives have no letter form and return an empty string.
		if (num <= 0) {
			return "";
		}
		String letters = "";
		// Shifts to zero-based so that 1 maps to 'A'; each later digit needs one more decrement
		// because the scheme has no zero digit.
		num--;
		do {
			if (letters.length() > 0) {
				num--;
			}
			letters = ((char) (num % 26 + (int) 'A')) + letters;
			// Tracing 27: after the first decrement num is 26, giving 'A' and then num 1; the
			// second pass decrements to 0 and prepends 'A', returning "AA". 26 becomes 25, giving
			// "Z".
			num = (num - num % 26) / 26;
		} while (num > 0);

		return letters;
	}

	/**
	 * Implemented by callers of saveAnswer; onSuccess receives the decrypted, trimmed reply text
	 * rather than a bean.
	 */
	public interface SaveAnswerCallback {
		void onSuccess(String message);

		void onError(String message);
	}

	/**
	 * 保存答案
	 * 
	 * @param practiceRecordId
	 * @param submitDuration   答题时长
	 * @param callback 成功回调监听
	 */
	public void saveAnswer(String practiceRecordId, String submitDuration,
			final List<PracticeAllObjectBean.TestArrBean.TestListBean> practiceList, int isOut,
			final SaveAnswerCallback callback) {
		String url = "";
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onError("");
			return;
		}
		// The answer body is built before the endpoint is chosen, so conversion of every question
		// happens even if isOut matches neither case.
		Map<String, Object> requestMap = buildSaveAnswerParams(practiceRecordId, submitDuration, practiceList);
		switch (isOut) {
		case 1:
			url = UrlString.SAVE_ANSWER_OUTSIDE();
			break;

		case 0:
			url = UrlString.SAVE_ANSWER_ALL_SUBJECT();
			break;

		default:
			break;
		}
		HttpUtils.post2(url, requestMap, new CommonRequestCallback<String>() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				ex.printStackTrace();
				callback.onError("");
			}

			@Override
			public void onFinished() {
				super.onFinished();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.i("RemoteDataUtils", "" + t);

				if (!TextUtils.isEmpty(t)) {
					t = t.trim();
					try {
						JSONObject json = new JSONObject(t);
						String status = json.optString("status");
						if (!TextUtils.isEmpty(status)) {
							// Status "1" passes the decrypted text straight to onSuccess; an empty
							// decrypted text calls nothing.
							if ("1".equals(status)) {
								String info = json.optString("info");
								String object = CryptoUtils.decrypt(MyApplication.appName, info);
								if (!TextUtils.isEmpty(object)) {
									object = object.trim();
									Log.i("RemoteDataUtils", "" + object);
									if (null != callback) {
										callback.onSuccess(object);
									}
								}
							} else if ("0".equals(status)) {
								// Status "0" forwards info undecrypted; other statuses end with no
								// callback.
								String info = json.optString("info");
								if (null != callback) {
									callback.onError(info);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (null != callback) {
							callback.onError("");
						}
					}
				} else {
					if (null != callback) {
						callback.onError("");
					}

				}
			}
		});
	}

	/**
	 * Implemented by callers of submitHomework; onSuccess carries no data.
	 */
	public interface SubmitCallback {
		void onSuccess();

		void onError(String message);
	}

	/**
	 * 提交作业
	 * 
	 * @param practiceId
	 * @param practiceRecordId
	 * @param publish			 为 true 时附带 setting 参数
	 * @param callback
	 */
	public void submitHomework(final String practiceId, String practiceRecordId, int isOut, boolean publish,
			final SubmitCallback callback) {
		// practiceId is final because the response handler below uses it for the EventBus event.
		String url = "";
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onError("");
			return;
		}
		Map<String, Object> requestMap = buildSubmitHomeworkParams(practiceId, practiceRecordId, publish);
		switch (isOut) {
		case 1:
			url = UrlString.SUBMIT_HOMEWORK_OUTSIDE();
			break;

		case 0:
			url = UrlString.SUBMIT_HOMEWORK_ALL_SUBJECT();
			break;

		default:
			break;
		}
		HttpUtils.post2(url, requestMap, new CommonRequestCallback<String>() {

			@Override
			public void onFinished() {
				super.onFinished();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Log.i("RemoteDataUtils", "" + t);

				if (!TextUtils.isEmpty(t)) {
					t = t.trim();
					try {
						JSONObject json = new JSONObject(t);
						String status = json.optString("status");
						if (!TextUtils.isEmpty(status)) {
							if ("1".equals(status)) {
								// The event is posted as soon as status is "1", before decryption,
								// so listeners are notified even when the callback later gets
								// onError or nothing.
								EventBus.getDefault().post(new HomeworkAllSubjectEvent(practiceId));
								String info = json.optString("info");
								String object = CryptoUtils.decrypt(MyApplication.appName, info);
								// onSuccess fires only when the decrypted info is non-empty; its
								// content is logged but not passed on.
								if (!TextUtils.isEmpty(object)) {
									object = object.trim();
									Log.i("RemoteDataUtils", "" + object);
									if (null != callback) {
										callback.onSuccess();
									}
								}
							} else if ("0".equals(status)) {
								// Status "0" forwards info undecrypted; any other status ends
								// without a callback.
								String info = json.optString("info");
								if (null != callback) {
									callback.onError(info);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (null != callback) {
							callback.onError("");
						}
					}
				} else {
					if (null != callback) {
						callback.onError("");
					}

				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Transport failures reach onError here; unlike some handlers above, this one
				// calls the callback without a null check.
				super.onError(ex, isOnCallback);
				ex.printStackTrace();
				callback.onError("");
			}
		});
	}

}
