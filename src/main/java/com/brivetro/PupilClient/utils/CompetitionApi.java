/*
 * Sends the signed-in student's competition requests and turns each server reply into callbacks on
 * a small listener interface. Most methods follow one path. They check connectivity with the held
 * Context, serialise a JSON body and wrap it with JsonUtils.buildRequestMap, then post it with
 * HttpUtils.post2 to a UrlString endpoint. They then read "status" and "info" from the reply,
 * decrypt "info" with CryptoUtils keyed by MyApplication.appName, and parse the decrypted JSON
 * with org.json or Gson. editCompetitionUser and uploadCompetitionVideo go through the Retrofit
 * API service instead and register their Disposable with DisposableManager. The only instance
 * state is the Context, and most builders read the student id from MyApplication at call time.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.CommonRequestCallback;
import com.brivetro.PupilClient.entity.CompetitionInfoBean;
import com.brivetro.PupilClient.entity.CompetitionScoreBean;
import com.brivetro.PupilClient.entity.StartCompetitionBean;
import com.brivetro.PupilClient.entity.UploadCompetitionPhotoBean;
import com.brivetro.PupilClient.entity.UploadCompetitionPhotoBeanTwo;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.remote.base.BaseObserver;
import com.brivetro.PupilClient.remote.base.DisposableManager;
import com.brivetro.PupilClient.remote.base.RetrofitClient;
import com.brivetro.PupilClient.remote.base.RxSchedulers;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state, so one instance can issue any number of requests, and each request
 * reports only through the listener passed to it.
 */
public class CompetitionApi {

    /**
     * Used for the connectivity checks, for the Rx scheduler setup in the Retrofit-based calls,
     * and for reading a string resource in submitAnswer.
     */
    private Context context;

    public CompetitionApi(Context context) {
        this.context = context;
    }

    /**
     * 修改用户接口
     * @param competition_id
     * @param teacher_name
     */
    public void editCompetitionUser(String competition_id, String teacher_name, final EditUserListener listener) {
        //判断网络
        if (!NetworkUtils.isConnected(context)) {
            // The offline branch calls the listener without a null check, so the listener must be
            // non-null. Nothing is sent and the method returns at once.
            listener.onError("网络异常，请检查网络后重试");
            return;
        }
        // The body is built before subscribing, so the student id that goes out is the one set in
        // MyApplication at this moment.
        Map<String, Object> params = buildEditUserParams(competition_id, teacher_name);
        // The Retrofit path passes the reply string to the listener as it is, without the status
        // check and decryption that the HttpUtils.post2 methods apply.
        RetrofitClient.getApiService().editCompetitionUser(params)
                .compose(RxSchedulers.applySchedulers(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onFailure(String message) {
                        if (listener != null) {
                            listener.onError(message);
                        }
                    }

                    @Override
                    protected void onStart(Disposable d) {
                        // Stores this subscription's Disposable in the shared DisposableManager
                        // under the key "editCompetitionUser" as soon as the subscription starts.
                        DisposableManager.getInstance().add("editCompetitionUser", d);
                    }

                    @Override
                    protected void onSuccess(String o) {
                        // On the Retrofit path both the success and failure callbacks check the
                        // listener for null; only the offline branch above does not.
                        if (listener != null) {
                            listener.onSuccess(o);
                        }
                    }
                });
    }
    //编辑用户接口参数
    public Map<String, Object> buildEditUserParams(String competition_id, String teacher_name) {
        // The body is built with org.json, whose put with a null value removes the key. A null
        // competition_id or teacher_name is therefore left out of the body rather than sent as
        // null.
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getStudentId());
            // Both "userId" and "user_id" carry the same student id. Several builders here send
            // both keys.
            json.put("user_id", MyApplication.getStudentId());
            json.put("competition_id", competition_id);
            json.put("teacher_name", teacher_name);
        } catch (JSONException e) {
            // A JSONException is only printed. The map is still built from whatever keys were
            // added before the failure.
            e.printStackTrace();
        }
        return JsonUtils.buildRequestMap(json.toString());
    }

    /**
     * onError receives either the fixed offline text or the message BaseObserver hands to
     * onFailure. onSuccess receives the raw reply string.
     */
    public interface EditUserListener {
        void onError(String msg);
        void onSuccess(String result);
    }

    /**
     * 获取可参与赛事的列表
     */
    public void getCompetitionList(final CompetitionListListener listener) {
        //判断网络
        if (!NetworkUtils.isConnected(context)) {
            // Uses a different offline text from editCompetitionUser. Callers that compare message
            // strings must allow for both.
            listener.onError("请检查您的网络连接。");
            return;
        }

        Map<String, Object> map = buildCompetitionListParams();
        HttpUtils.post2(UrlString.GET_COMPETITION_LIST(), map, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The base callback runs first, then the throwable is printed. The listener gets
                // only a fixed network-error text, never the exception itself.
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (listener != null) {
                    listener.onError("网络异常，请检查网络后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Logs the whole raw reply, including the still-encrypted info field.
                Log.e("msg", "result = " + result);

                try {
                    // optString returns "" for a missing key. A reply without "status" therefore
                    // matches neither the "1" nor the "0" branch, and in this method no listener
                    // callback is made at all.
                    JSONObject object = new JSONObject(result);
                    String status = object.optString("status");
                    String info = object.optString("info");

                    if ("1".equals(status)) {
                        //请求成功
                        if (!TextUtils.isEmpty(info)) {
                            // The encrypted info string is decrypted with the application name as
                            // the key, and the result is trimmed before it is parsed as JSON.
                            String decrypted = CryptoUtils.decrypt(MyApplication.appName, info);
                            decrypted = decrypted.trim();
                            Log.d("TAG", "onSuccess: " + decrypted);

                            JSONObject jsonObject = new JSONObject(decrypted);
                            // optString turns the nested "competitions" array back into JSON text
                            // for Gson. If the key is missing, the text is "" and Gson's fromJson
                            // returns null for empty input, so onSuccess receives null.
                            String competitionsJson = jsonObject.optString("competitions");

                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic
                            // List<CompetitionInfoBean> type at runtime, so Gson builds bean
                            // instances instead of plain maps.
                            Type type = new TypeToken<List<CompetitionInfoBean>>() {
                            }.getType();
                            List<CompetitionInfoBean> competitions = gson.fromJson(competitionsJson, type);

                            if (listener != null) {
                                listener.onSuccess(competitions);
                            }

                        }
                    } else if ("0".equals(status)) {
                        // This one exact server text under status "0" is reported as a success
                        // with a null list. Callers must therefore treat a null list as the
                        // no-school-or-grade case, not as an error.
                        if ("没有学校和年级信息".equals(info)) {
                            if (listener != null) {
                                listener.onSuccess(null);
                            }
                        } else {
                            if (listener != null) {
                                // Any other status "0" reply passes the server's info text to
                                // onError unchanged. If info was absent, that text is "".
                                listener.onError(info);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError("参数解析异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError("参数解析异常");
                    }
                }
            }
        });
    }

    /**
     * Sends only the student id, under both key spellings. No competition filter is passed from
     * the client.
     */
    private static Map<String, Object> buildCompetitionListParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getStudentId());
            json.put("user_id", MyApplication.getStudentId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsonUtils.buildRequestMap(json.toString());
    }

    /**
     * onSuccess may receive null: from the special status "0" case or from a missing
     * "competitions" key.
     */
    public interface CompetitionListListener {
        void onSuccess(List<CompetitionInfoBean> competitions);
        void onError(String msg);
    }

    /**
     * 获取我参与过的赛事列表
     */
    public void getMyCompetitionList(final MyCompetitionListener listener) {
        //判断网络
        if (!NetworkUtils.isConnected(context)) {
            listener.onError("请检查您的网络连接。");
            return;
        }

        Map<String, Object> map = buildMyCompetitionListParams();
        // Same envelope handling as getCompetitionList, except that every status other than "1" is
        // reported with one fixed server-error text and the server's info is discarded.
        HttpUtils.post2(UrlString.GET_MY_COMPETITION_LIST(), map, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (listener != null) {
                    listener.onError("网络异常，请检查网络后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("msg", "result = " + result);

                try {
                    JSONObject object = new JSONObject(result);
                    String status = object.optString("status");
                    String info = object.optString("info");

                    if ("1".equals(status)) {
                        //请求成功
                        if (!TextUtils.isEmpty(info)) {
                            String decrypted = CryptoUtils.decrypt(MyApplication.appName, info);
                            decrypted = decrypted.trim();
                            Log.d("TAG", "onSuccess: " + decrypted);

                            JSONObject jsonObject = new JSONObject(decrypted);
                            // Reads the same "competitions" key as the joinable list. So both
                            // lists arrive as CompetitionInfoBean lists, and a missing key yields
                            // null.
                            String competitionsJson = jsonObject.optString("competitions");

                            Gson gson = new Gson();
                            Type type = new TypeToken<List<CompetitionInfoBean>>() {
                            }.getType();
                            List<CompetitionInfoBean> competitions = gson.fromJson(competitionsJson, type);

                            if (listener != null) {
                                listener.onSuccess(competitions);
                            }

                        }

                    } else {
                        if (listener != null) {
                            listener.onError("服务器出现问题，请稍后重试");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError("参数解析异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError("参数解析异常");
                    }
                }
            }
        });
    }

    private static Map<String, Object> buildMyCompetitionListParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getStudentId());
            json.put("user_id", MyApplication.getStudentId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsonUtils.buildRequestMap(json.toString());
    }

    public interface MyCompetitionListener {
        void onSuccess(List<CompetitionInfoBean> competitions);
        void onError(String msg);
    }

    /**
     * 参与赛事
     */
    public void joinCompetition(String id, String free_join, String weixin_status, String teacher_name,
                                final JoinCompetitionListener listener) {
        //判断网络
        if (!NetworkUtils.isConnected(context)) {
            listener.onError("请检查您的网络连接。");
            return;
        }

        // The optional teacher name is dropped from the request when the caller passes "1"; see
        // buildJoinCompetitionParams.
        Map<String, Object> map = buildJoinCompetitionParams(id, free_join, weixin_status, teacher_name);
        HttpUtils.post2(UrlString.GET_JOIN_COMPETITION(), map, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (listener != null) {
                    listener.onError("网络异常，请检查网络后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("msg", "result = " + result);

                try {
                    JSONObject object = new JSONObject(result);
                    String status = object.optString("status");
                    String info = object.optString("info");

                    if ("1".equals(status)) {
                        //请求成功
                        if (!TextUtils.isEmpty(info)) {
                            // The decrypted text may be either a JSON object or some other JSON
                            // value, so it is first probed with Gson's JsonParser before org.json
                            // reads it.
                            String info1 = CryptoUtils.decrypt(MyApplication.appName, info);
                            info1 = info1.trim();
                            Log.d("TAG", "onSuccess: " + info1);

                            JsonParser j = new JsonParser();
                            // Branches on j.parse(info1).isJsonObject(). When true, the decrypted
                            // text is read as an object and its "info" and "jump" go to onResult.
                            // Otherwise the whole decrypted text is passed as info with a null
                            // jump. Text that Gson's parser rejects ends in the general catch.
                            if (j.parse(info1).isJsonObject()) {
                                JSONObject jsonObject = new JSONObject(info1.trim());
                                String info2 = jsonObject.optString("info");
                                // optString makes a missing "jump" arrive as "". So a caller sees
                                // "" when the object form had no jump, and null when the reply was
                                // not an object at all. Example: {"info":"ok","jump":"2"} gives
                                // onResult("ok", "2").
                                String jump = jsonObject.optString("jump");

                                if (listener != null) {
                                    listener.onResult(info2, jump);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onResult(info1, null);
                                }
                            }
                        }
                    } else if ("0".equals(status)){
                        if (listener != null) {
                            listener.onError(info);
                        }
                    } else {
                        if (listener != null) {
                            listener.onError("服务器出现问题，请稍后重试");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError("参数解析异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError("参数解析异常");
                    }
                }
            }
        });
    }

    /**
     * Unlike most builders, this sends only "userId", not "user_id".
     */
    private static Map<String, Object> buildJoinCompetitionParams(String competition_id, String free_join,
                                String weixin_status, String teacher_name) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getStudentId());
            json.put("competition_id", competition_id);
            json.put("free_join", free_join);
            json.put("weixin_status", weixin_status);
            // teacher_name must be non-null: equals is called on it, and the resulting
            // NullPointerException is not a JSONException, so it would escape to the caller. The
            // value "1" means no teacher name is sent.
            if (!teacher_name.equals("1")) {
                json.put("teacher_name", teacher_name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsonUtils.buildRequestMap(json.toString());
    }

    public interface JoinCompetitionListener {
        void onResult(String info, String jump);
        void onError(String msg);
    }

    /**
     * 校验参加赛事有效性
     */
    public void checkCompetitionTime(int user_id, String paper_id, final CheckTimeListener listener) {
        //判断网络
        if (!NetworkUtils.isConnected(context)) {
            listener.onError("请检查您的网络连接。");
            return;
        }

        // user_id is the caller's int and is sent as userId. Unlike the other requests, this one
        // does not read MyApplication.getStudentId().
        Map<String, Object> map = buildCheckTimeParams(user_id, paper_id);
        // The outer envelope is handled as elsewhere. The decrypted payload, however, carries a
        // second, inner status that is passed on rather than interpreted.
        HttpUtils.post2(UrlString.CHECK_COMPETITION_TIME(), map, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (listener != null) {
                    listener.onError("网络异常，请检查网络后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("msg", "result = " + result);

                try {
                    JSONObject object = new JSONObject(result);
                    String status = object.optString("status");
                    String info = object.optString("info");

                    if ("1".equals(status)) {
                        //请求成功
                        if (!TextUtils.isEmpty(info)) {
                            String info1 = CryptoUtils.decrypt(MyApplication.appName, info);
                            info1 = info1.trim();
                            Log.d("TAG", "onSuccess: " + info1);

                            // Trimming again has no further effect, since info1 was trimmed just
                            // above.
                            String jsonStr = info1.trim();
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            // The inner "status" and "msg" are passed to onResult as they are. For
                            // example, a decrypted {"status":"2","msg":"closed"} gives
                            // onResult("2", "closed"), and the listener decides what each inner
                            // status means.
                            String status1 = jsonObject.optString("status");
                            String info2 = jsonObject.optString("msg");

                            if (listener != null) {
                                listener.onResult(status1, info2);
                            }

                        }

                    } else {
                        // Status "0" forwards the server text. Every other non-"1" status,
                        // including a missing one, gets the fixed server-error text.
                        if ("0".equals(status)) {
                            if (listener != null) {
                                listener.onError(info);
                            }
                        } else {
                            if (listener != null) {
                                listener.onError("服务器出现问题，请稍后重试");
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError("参数解析异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError("参数解析异常");
                    }
                }
            }
        });
    }

    /**
     * Built with Gson's JsonObject instead of org.json. userId therefore goes out as a JSON
     * number, and a null paper_id is written as an explicit JSON null rather than left out.
     */
    private static Map<String, Object> buildCheckTimeParams(int user_id, String paper_id) {
        JsonObject m = new JsonObject();
        try {
            m.addProperty("userId", user_id);
            m.addProperty("paper_id", paper_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return JsonUtils.buildRequestMap(m.toString());
    }

    /**
     * status is the inner status from the decrypted payload, not the outer envelope status, which
     * is always "1" when this is called.
     */
    public interface CheckTimeListener {
        void onResult(String status, String info);
        void onError(String msg);
    }

    /**
     * 获取赛事启动信息
     */
    public void startCompetition(String stage_id, String id, String paper_id, final StartCompetitionListener listener) {
        //判断网络
        if (!NetworkUtils.isConnected(context)) {
            listener.onError("请检查您的网络连接。");
            return;
        }

        // stage_id, id and paper_id are sent unchanged together with the student id.
        Map<String, Object> map = buildStartCompetitionParams(stage_id, id, paper_id);
        HttpUtils.post2(UrlString.GET_START_COMPETITION(), map, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (listener != null) {
                    listener.onError("网络异常，请检查网络后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("msg", "result = " + result);

                try {
                    JSONObject object = new JSONObject(result);
                    String status = object.optString("status");
                    String info = object.optString("info");

                    if ("1".equals(status)) {
                        //请求成功
                        if (!TextUtils.isEmpty(info)) {
                            String decrypted = CryptoUtils.decrypt(MyApplication.appName, info);
                            decrypted = decrypted.trim();
                            Log.d("TAG", "onSuccess: " + decrypted);

                            Gson gson = new Gson();
                            // The whole decrypted payload is mapped onto StartCompetitionBean,
                            // with no inner key to unwrap. Fields missing from the JSON keep the
                            // bean's defaults.
                            StartCompetitionBean data = gson.fromJson(decrypted, StartCompetitionBean.class);

                            if (listener != null) {
                                listener.onSuccess(data);
                            }

                        }

                    } else {
                        // Every status other than "1", including a missing one, sends the server
                        // info to onError, so the message may be "".
                        if (listener != null) {
                            listener.onError(info);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError("参数解析异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError("参数解析异常");
                    }
                }
            }
        });
    }

    private static Map<String, Object> buildStartCompetitionParams(String stage_id, String id, String paper_id) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getStudentId());
            json.put("stage_id", stage_id);
            json.put("id", id);
            json.put("paper_id", paper_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsonUtils.buildRequestMap(json.toString());
    }

    /**
     * onSuccess receives whatever Gson produced for the decrypted text; an empty-after-trim
     * payload cannot reach it because info was non-empty.
     */
    public interface StartCompetitionListener {
        void onSuccess(StartCompetitionBean data);
        void onError(String msg);
    }

    /**
     * 提交答案信息
     */
    public void submitAnswer(int userId, String stageId, String paperId, int scoreId, float score,
                             List<Map<String, String>> testRecord, String durationTime,
                             final SubmitAnswerListener listener) {
        //检查网络连接
        if (!NetworkUtils.isConnected(context)) {
            listener.onError("请检查您的网络连接。");
            return;
        }
        // An empty or null answer list stops the submission before any request. The error text has
        // the support phone number from the string resources appended.
        if (testRecord == null || testRecord.size() == 0) {
            if (listener != null) {
                listener.onError("服务器异常，无法同步练习数据，请联系客服了解详情。0x0403 \n" + context.getResources().getString(R.string.phone_number));
            }
            return;
        }
        // Changes the caller's maps in place: every record without an "Mp3" entry, or with a null
        // one, gets "". The maps must therefore be mutable, or put throws and the exception
        // escapes the method.
        for (int i = 0; i < testRecord.size(); i++) {
            if (testRecord.get(i).get("Mp3") == null)
                testRecord.get(i).put("Mp3", "");
        }

        // userId, scoreId and score are sent from the caller's arguments. The student id in
        // MyApplication is not used here.
        Map<String, Object> map = buildSubmitAnswerParams(userId, stageId, paperId, scoreId, score, testRecord, durationTime);
        HttpUtils.post2(UrlString.SUBMIT_ANSWER(), map, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (listener != null) {
                    listener.onError("网络异常，请检查网络后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("msg", "result = " + result);

                try {
                    JSONObject object = new JSONObject(result);
                    String status = object.optString("status");
                    String info = object.optString("info");

                    if ("1".equals(status)) {
                        //请求成功
                        if (!TextUtils.isEmpty(info)) {
                            // The decrypted payload is only logged. Success carries no data, so
                            // the listener learns only that the server accepted the answers.
                            String decrypted = CryptoUtils.decrypt(MyApplication.appName, info);
                            decrypted = decrypted.trim();
                            Log.d("TAG", "onSuccess: " + decrypted);

                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }

                    } else if ("0".equals(status)) {
                        if (listener != null) {
                            listener.onError(info);
                        }
                    } else {
                        if (listener != null) {
                            listener.onError("服务器出现问题，请稍后重试");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError("参数解析异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError("参数解析异常");
                    }
                }
            }
        });
    }

    /**
     * Uses Gson's JsonObject so the numeric fields go out as JSON numbers. For example, score
     * 85.5f is written as 85.5 and score_id 3 as 3, while stage_id, paper_id and duration_time
     * stay strings.
     */
    private static Map<String, Object> buildSubmitAnswerParams(int user_id, String stage_id, String paper_id, int score_id, float score, List<Map<String, String>> test_record, String duration_time) {
        JsonObject m = new JsonObject();
        try {
            JsonArray array = new JsonArray();
            // Each record map becomes one JSON object in the "test_record" array, in list order,
            // through JsonUtils.toGsonObject.
            for (int i = 0; i < test_record.size(); i++) {
                array.add(JsonUtils.toGsonObject(test_record.get(i)));
            }

            m.addProperty("userId", user_id);
            m.addProperty("stage_id", stage_id);
            m.addProperty("paper_id", paper_id);
            m.addProperty("score_id", score_id);
            m.addProperty("score", score);
            m.add("test_record", array);
            m.addProperty("duration_time", duration_time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return JsonUtils.buildRequestMap(m.toString());
    }

    /**
     * onSuccess is reached only for status "1" with non-empty info.
     */
    public interface SubmitAnswerListener {
        void onSuccess();
        void onError(String msg);
    }

    /**
     * 获取我参与过赛事的成绩列表
     */
    public void getCompetitionScore(String id, final ScoreListener listener) {
        //判断网络
        if (!NetworkUtils.isConnected(context)) {
            listener.onError("请检查您的网络连接。");
            return;
        }

        // Sends the competition id under "competition_id" together with the student id.
        Map<String, Object> map = buildScoreParams(id);
        HttpUtils.post2(UrlString.GET_COMPETITION_SCORE(), map, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (listener != null) {
                    listener.onError("网络异常，请检查网络后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("msg", "result = " + result);

                try {
                    JSONObject object = new JSONObject(result);
                    String status = object.optString("status");
                    String info = object.optString("info");

                    if ("1".equals(status)) {
                        //请求成功
                        if (!TextUtils.isEmpty(info)) {
                            String decrypted = CryptoUtils.decrypt(MyApplication.appName, info);
                            decrypted = decrypted.trim();
                            Log.d("TAG", "onSuccess: " + decrypted);

                            JSONObject jsonObject = new JSONObject(decrypted);
                            // The scores arrive under the "score" key. A missing key gives "", so
                            // Gson yields null and onSuccess receives a null list.
                            String scoresJson = jsonObject.optString("score");

                            Gson gson = new Gson();
                            Type type = new TypeToken<List<CompetitionScoreBean>>() {
                            }.getType();
                            List<CompetitionScoreBean> scores = gson.fromJson(scoresJson, type);

                            if (listener != null) {
                                listener.onSuccess(scores);
                            }

                        }

                    } else {
                        // Every status other than "1" forwards the server info, which may be "".
                        if (listener != null) {
                            listener.onError(info);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError("参数解析异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError("参数解析异常");
                    }
                }
            }
        });
    }

    private static Map<String, Object> buildScoreParams(String id) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getStudentId());
            json.put("competition_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsonUtils.buildRequestMap(json.toString());
    }

    public interface ScoreListener {
        void onSuccess(List<CompetitionScoreBean> scores);
        void onError(String msg);
    }

    /**
     * Fetches a single image and type pair. The request carries only the student id.
     */
    public void getJumpIcon(final JumpIconListener listener) {
        //判断网络
        if (!NetworkUtils.isConnected(context)) {
            listener.onError("请检查您的网络连接。");
            return;
        }

        Map<String, Object> map = buildJumpIconParams();
        HttpUtils.post2(UrlString.GET_JUMP_ICON(), map, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (listener != null) {
                    listener.onError("网络异常，请检查网络后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("msg", "result = " + result);

                try {
                    JSONObject object = new JSONObject(result);
                    String status = object.optString("status");
                    String info = object.optString("info");

                    if ("1".equals(status)) {
                        //请求成功
                        if (!TextUtils.isEmpty(info)) {
                            String decrypted = CryptoUtils.decrypt(MyApplication.appName, info);
                            decrypted = decrypted.trim();
                            Log.d("TAG", "onSuccess: " + decrypted);

                            JSONObject jsonObject = new JSONObject(decrypted);
                            // "jumpIcon" is a nested object. optString gives its JSON text, which
                            // is parsed again below.
                            String json = jsonObject.optString("jumpIcon");

                            // If "jumpIcon" is missing, the text is "" and this constructor throws
                            // JSONException, so the listener gets the parse-error text instead of
                            // empty values. Example: {"jumpIcon":{"image":"a.png","type":"1"}}
                            // gives onSuccess("a.png", "1").
                            JSONObject jumpIcon = new JSONObject(json);
                            String image = jumpIcon.optString("image");
                            String type = jumpIcon.optString("type");

                            if (listener != null) {
                                listener.onSuccess(image, type);
                            }

                        }

                    } else {
                        // The server's info is discarded for every non-"1" status.
                        if (listener != null) {
                            listener.onError("服务器出现问题，请稍后重试");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError("参数解析异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError("参数解析异常");
                    }
                }
            }
        });
    }

    /**
     * icon holds the "image" field of the reply. Both values are "" when the nested object lacks
     * them.
     */
    public interface JumpIconListener {
        void onSuccess(String icon, String type);
        void onError(String msg);
    }

    /**
     * Same body as the competition list requests: the student id under both key spellings.
     */
    private static Map<String, Object> buildJumpIconParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getStudentId());
            json.put("user_id", MyApplication.getStudentId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsonUtils.buildRequestMap(json.toString());
    }

    /**
     * 上传图片的接口参数包装
     */
    private static Map<String, Object> buildUploadPhotoParams(String stage_id, String paper_id, String type) {
        // type is sent as given. It is separate from the "origin_type" that the reply uses to pick
        // a bean class.
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getStudentId());
            json.put("stage_id", stage_id);
            json.put("paper_id", paper_id);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsonUtils.buildRequestMap(json.toString());
    }

    public void uploadCompetitionPhoto(String stage_id, String paper_id, String type, final UploadPhotoListener listener) {
        //检查网络连接
        if (!NetworkUtils.isConnected(context)) {
            listener.onError("请检查您的网络连接。");
            return;
        }
        //参数包装
        Map<String, Object> params = buildUploadPhotoParams(stage_id, paper_id, type);
        //网络请求
        HttpUtils.post2(UrlString.UPLOAD_COMPETITION_PHOTO(), params, new CommonRequestCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ex.printStackTrace();
                if (listener != null) {
                    listener.onError("网络异常，请检查网络后重试");
                }
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("msg", "result = " + result);

                try {
                    JSONObject object = new JSONObject(result);
                    String status = object.optString("status");
                    String info = object.optString("info");

                    if ("1".equals(status)) {
                        //请求成功
                        if (!TextUtils.isEmpty(info)) {
                            // Decrypts and trims in one step. Unlike the other methods, the
                            // decrypted payload is not logged.
                            String decrypted = CryptoUtils.decrypt(MyApplication.appName, info).trim();

                            JSONObject jsonObject = new JSONObject(decrypted);
                            // A missing "origin_type" gives "", so equals never meets null here
                            // and the reply falls through to the UploadCompetitionPhotoBean
                            // branch.
                            String originType = jsonObject.optString("origin_type");

                            // Only "cos" selects UploadCompetitionPhotoBeanTwo. Every other value
                            // goes to the onSuccess overload with
                            // UploadCompetitionPhotoBean.
                            if (originType.equals("cos")) {
                                //cos的回调
                                Gson gson = new Gson();
                                // The same decrypted text is parsed a second time, by Gson, now
                                // into the bean for the "cos" origin type.
                                UploadCompetitionPhotoBeanTwo data = gson.fromJson(decrypted, UploadCompetitionPhotoBeanTwo.class);

                                if (listener != null) {
                                    listener.onSuccess(data);
                                }

                            } else {

                                Gson gson = new Gson();
                                // Gson maps the full decrypted payload onto
                                // UploadCompetitionPhotoBean. Fields the JSON lacks keep their
                                // defaults.
                                UploadCompetitionPhotoBean data = gson.fromJson(decrypted, UploadCompetitionPhotoBean.class);

                                if (listener != null) {
                                    listener.onSuccess(data);
                                }

                            }

                        }

                    } else if ("0".equals(status)) {
                        // Status "0" forwards the server text. Every other non-"1" status gets the
                        // fixed server-error text.
                        if (listener != null) {
                            listener.onError(info);
                        }
                    } else {
                        if (listener != null) {
                            listener.onError("服务器出现问题，请稍后重试");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError("参数解析异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError("参数解析异常");
                    }
                }
            }
        });
    }
    /**
     * Implementations must handle both onSuccess overloads, because the reply's origin type
     * decides at runtime which one is called for a request.
     */
    public interface UploadPhotoListener {
        public void onSuccess(UploadCompetitionPhotoBean beans);//图片上传
        public void onSuccess(UploadCompetitionPhotoBeanTwo beans);//图片上传
        public void onError(String msg);
    }

    /**
     * 上传视频
     */
    public void uploadCompetitionVideo(String act, String cid, String filename, String prid, final UploadVideoListener listener) {
        //判断网络
        if (!NetworkUtils.isConnected(context)) {
            // This offline text matches editCompetitionUser, not the other post2-based methods.
            listener.onError("网络异常，请检查网络后重试");
            return;
        }

        Map<String, Object> params = buildUploadVideoParams(act, cid, filename, prid);
        // As with editCompetitionUser, the Retrofit reply is passed to the listener without
        // decryption or status parsing.
        RetrofitClient.getApiService().uploadCompetitionVideo(params)
                .compose(RxSchedulers.applySchedulers(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onFailure(String message) {
                        if (listener != null) {
                            listener.onError(message);
                        }
                    }

                    @Override
                    protected void onStart(Disposable d) {
                        // The Disposable is stored under the key "uploadCompetitionVideo.html",
                        // which differs from the method name, unlike the key used by
                        // editCompetitionUser.
                        DisposableManager.getInstance().add("uploadCompetitionVideo.html", d);
                    }

                    @Override
                    protected void onSuccess(String o) {
                        if (listener != null) {
                            listener.onSuccess(o);
                        }
                    }
                });
    }
    /**
     * Public, like buildEditUserParams, so callers can build the same body without sending it.
     */
    public Map<String, Object> buildUploadVideoParams(String act, String cid, String filename, String prid) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", MyApplication.getStudentId());
            json.put("user_id", MyApplication.getStudentId());
            json.put("act", act);
            json.put("cid", cid);
            json.put("filename", filename);
            // TextUtils.isEmpty treats null and "" alike, so prid is sent only when it has
            // content. act, cid and filename are put without such a check, and org.json drops any
            // of them that is null.
            if (!TextUtils.isEmpty(prid)) {
                json.put("prid", prid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsonUtils.buildRequestMap(json.toString());
    }

    /**
     * onError receives either the fixed offline text or BaseObserver's failure message. onSuccess
     * receives the raw reply string.
     */
    public interface UploadVideoListener {
        public void onSuccess(String result);
        public void onError(String msg);
    }

}
