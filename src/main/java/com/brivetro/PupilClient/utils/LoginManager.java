/*
 * Drives a student login and the chain of setup steps that follows it, then reports the outcome
 * through a LoginCallback. Each of the four login entry points sends a request and, on success,
 * stores account data and posts code 43521 to a main-looper Handler. From there each step ends by
 * posting the next code: version check, data sync, local data load, course history save, alias
 * sync, base-steps check, unit level refresh, SQLite sync, and finally onSuccess. Background work
 * runs on new threads or in the request classes, but each next step starts in handleMessage on the
 * main thread. One shared instance holds the context, handler, lazily built sync manager, user
 * name and callback.
 */
package com.brivetro.PupilClient.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brivetro.PupilClient.activity.ActivityManager;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.database.AvatarDao;
import com.brivetro.PupilClient.entity.AuthBoundHttpBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.entity.UserCourseBean;
import com.brivetro.PupilClient.entity.UserLoginBean;
import com.brivetro.PupilClient.request.BaseRequest;
import com.brivetro.PupilClient.request.DataSyncManager;
import com.brivetro.PupilClient.request.LoginRequest;
import com.brivetro.PupilClient.request.UserDataLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述：登陆管理类
 */

public class LoginManager {

    /**
     * Single shared instance; getInstance builds it on first use, and resetInstance clears it so
     * the next getInstance builds one with a new context.
     */
    private static LoginManager instance;

    /**
     * Context from the first getInstance call; the 43521 step casts it to ActivityManager, so it
     * must be one or that step throws ClassCastException.
     */
    private Context context;
    /**
     * Each step posts the next step's code here, which is how background threads hand control back
     * to the main thread.
     */
    private Handler handler;
    /**
     * Created lazily by checkAppVersion or checkUpdate, whichever runs first, and reused by both
     * after that.
     */
    private DataSyncManager updateService;

    private static final String TAG = LoginManager.class
            .getSimpleName();
    /**
     * Set from the server's username only by login(); checkPerfectInfo passes it to onPerfectInfo,
     * so after loginWithSession, bindAuth or loginForAuth it holds the value from an earlier
     * login() or null.
     */
    private String userName;
    /**
     * Receiver of all results; it may be null, and every use checks for that, so steps still run
     * but their results are dropped.
     */
    private LoginCallback callback;

    /**
     * The handler is tied to the main Looper, so each step below runs on the UI thread no matter
     * which thread posted its code.
     */
    @SuppressLint("HandlerLeak")
    private LoginManager(final Context context) {
        this.context = context;
        // 登录成功后按消息顺序依次完成版本检查和各项数据同步
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Normal order: 43521 version check, 43524 local data, 43525 course history, 43526
                // alias sync, 43536 base-steps check, 43527 SQLite sync after the refresh in
                // loadUserInfo, then 43690 success; 43523 enters directly at loadUserInfo.
                switch (msg.what) {
                    // arg1 carries schoolType from login() and loginWithSession (default 1);
                    // bindAuth and loginForAuth post an empty message, so arg1 is 0 and schoolType
                    // is set to 0.
                    case 43521:
                        // Dropping other queued copies of the same code means a step posted twice
                        // before it runs is handled once.
                        if (handler != null)
                            handler.removeMessages(43521);
                        // 登录返回的 schoolType，MainActivity 等处由 getSchoolType 读取
                        MyApplication.getInstance().setSchoolType(msg.arg1);
                        ActivityManager manager = (ActivityManager) context;
                        manager.startSessionMonitor();
                        checkAppVersion();
                        break;
                    case 43536:
                        if (handler != null)
                            handler.removeMessages(43536);
                        checkPerfectInfo();
                        break;
                    // Ends the chain; syncLocalData posts it whether the SQLite check failed or
                    // completed.
                    case 43690:
                        if (handler != null)
                            handler.removeMessages(43690);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        break;
                    case 43525:
                        if (handler != null)
                            handler.removeMessages(43525);
                        loadCourseHistory();
                        break;
                    case 43523:
                        if (handler != null)
                            handler.removeMessages(43523);
                        loadUserInfo();
                        break;
                    case 43524:
                        if (handler != null)
                            handler.removeMessages(43524);
                        initLocalData();
                        break;
                    case 43526:
                        if (handler != null)
                            handler.removeMessages(43526);
                        prepareData();
                        break;
                    case 43527:
                        if (handler != null)
                            handler.removeMessages(43527);
                        syncLocalData();
                        break;
                    default:
                        break;


                }
            }
        };
    }

    /**
     * Branches on the base-step answers stored at login: a non-empty array stops the chain here
     * and hands off to onPerfectInfo, so onSuccess is not called on this path; null or empty
     * continues with loadUserInfo.
     */
    private void checkPerfectInfo() {
        MyApplication app = MyApplication.getInstance();
        String[] array = app.getLocalAnswers();

        if (array != null && array.length > 0) {
            Log.i(TAG, "skipToPerfectInfo: 跳转补全信息");

            if (callback != null) {
                callback.onPerfectInfo(userName);
            }
        } else {
            Log.i(TAG, "skipToPerfectInfo: 更新数据");

            loadUserInfo();
        }
    }

    /**
     * Runs only when the version check reported a status other than 0 or 1; both outcomes of the
     * type-five sync move on to 43524, so its message text never reaches the callback.
     */
    private void checkUpdate() {
        if (updateService == null) {
            updateService = new DataSyncManager(context);
        }
        updateService.syncTypeFive(context, new DataSyncManager.UpdateCallback() {

            @Override
            public void onMessage(String msg) {
                handler.sendEmptyMessage(43524);
            }

            @Override
            public void onUpdateRequired() {
                handler.sendEmptyMessage(43524);
            }
        });
    }

    /**
     * Runs the book version alias sync on a new thread; failure and success both post 43536, so a
     * failed sync does not stop login.
     */
    private void prepareData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                BookVersionAliasSync sync = new BookVersionAliasSync();
                sync.sync(context, new BookVersionAliasSync.SyncCallback() {

                    @Override
                    public void onFailed(int reason, String msg) {
                        handler.sendEmptyMessage(43536);
                    }

                    @Override
                    public void onSuccess() {
                        handler.sendEmptyMessage(43536);
                    }
                });
            }
        }).start();
    }

    /**
     * The reported status decides whether the chain goes on: 1 goes to onStateChanged and 0 to an
     * update notice with code 3, and both end the chain there; any other status continues through
     * checkUpdate. A message from the sync goes to onError with code 3 and also ends the chain.
     */
    private void checkAppVersion() {
        if (updateService == null)
            updateService = new DataSyncManager(context);
        updateService.syncInBackground("1", new DataSyncManager.ResultCallback() {

            @Override
            public void onMessage(String msg) {
                if (callback != null) {
                    callback.onError(3, msg);
                }
            }

            @Override
            public void onStatus(int status) {
                if (1 == status) {
                    if (callback != null) {
                        callback.onStateChanged(status);
                    }
                } else if (status == 0) {
                    if (callback != null) {
                        callback.onNotice(3, "发现新版本，请前往各大应用市场搜索《外语通小学版》下载更新");
                    }
                } else {
                    checkUpdate();
                }
            }
        });
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * Double-checked creation: the null test is repeated inside the lock so two threads arriving
     * together build only one instance; once an instance exists the ctx argument is ignored.
     */
    public static LoginManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * Runs the SQLite update check on a new thread; either result posts 43690, so onSuccess
     * follows even when the check fails.
     */
    private void syncLocalData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SqliteSyncManager sqlThread = new SqliteSyncManager(context);
                sqlThread.checkUpdate(new SqliteSyncManager.SyncCallback() {
                    @Override
                    public void onFailure(String msg) {
                        handler.sendEmptyMessage(43690);
                    }
                    @Override
                    public void onComplete() {
                        handler.sendEmptyMessage(43690);
                    }
                });
            }
        }).start();
    }

    /**
     * When the user data loader reports onLoaded, stores the current avatar id from AvatarDao as a
     * preference and posts 43525; the chain advances only from onLoaded.
     */
    private void initLocalData() {
        final UserDataLoader loader = new UserDataLoader(context);
        loader.load(new UserDataLoader.LoadListener() {
            @Override
            public void onLoaded() {
                AvatarDao dao = new AvatarDao();
                int id = dao.getCurrentAvatarId();
                dao.saveAvatarPref(context, id);
                handler.sendEmptyMessage(43525);
            }
        });
    }

    /**
     * Parses the response with Gson and copies the eduyun detail URL, report URL and show flag
     * into MyApplication; when parsing yields null or there is no eduyun object, the earlier
     * values stay as they were.
     */
    private void saveEduyunUrls(String data) {
        Gson gson = new Gson();
        AuthBoundHttpBean authBoundHttpBean = gson.fromJson(data, AuthBoundHttpBean.class);
        if (authBoundHttpBean == null) {
            return;
        }
        if (authBoundHttpBean.getEduyunUrl() == null) {
            return;
        }

        String detail = authBoundHttpBean.getEduyunUrl().getDetail();
        String report = authBoundHttpBean.getEduyunUrl().getReport();
        boolean show = authBoundHttpBean.getEduyunUrl().isShow();

        MyApplication.setReport(report);
        MyApplication.setDetail(detail);
        MyApplication.setAuthShow(show);
    }

    /**
     * Upserts the server's course history rows into ts_course_history inside one transaction; a
     * null bean or an empty history list returns before the database is opened.
     */
    private void saveCourseHistory(UserCourseBean info) {
        if (info == null) {
            return;
        }

        List<UserCourseBean.courseHistoryBean> courseHistory = info.getCourseHistory();
        List<UserCourseBean.userCourseBean> userCourse = info.getUserCourse();

        if (courseHistory == null || courseHistory.size() <= 0) {
            return;
        }

        // Any exception below skips setTransactionSuccessful, so endTransaction rolls back every
        // update and insert from this call.
        SQLiteDatabase db = MyApplication.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            List<Integer> historyIds = new ArrayList<>();
            // Existing ids for the current user decide update or insert for each row; if reading
            // fails, the catch keeps the ids read so far and the remaining rows are inserted.
            Cursor cursor = db.rawQuery("SELECT id FROM ts_course_history WHERE user_id= "
                    + MyApplication.getInstance().getUserId(), null);
            try {

                if (cursor.moveToFirst()) {
                    do {
                        // Cursor的某一列的索引，索引值是从0开始
                        // 通过Cursor的某一列的索引获得到列的数据
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        historyIds.add(id);
                    } while (cursor.moveToNext());// 检查Cursor是否有下一个条目
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                    // 务必关闭Cursor释放资源
                }
            }

            // The alias comes from the first userCourse entry with the same course_id, e.g. a
            // history row with course_id 7 takes the alias of the userCourse entry for 7; a row
            // with no match or an empty alias gets the free student package default.
            for (int i = 0; i < courseHistory.size(); i++) {
                UserCourseBean.courseHistoryBean entity = courseHistory.get(i);
                if (userCourse != null && userCourse.size() > 0) {
                    for (int j = 0; j < userCourse.size(); j++) {
                        UserCourseBean.userCourseBean course = userCourse.get(j);
                        if (course.getCourse_id() == entity.getCourse_id()) {
                            entity.setAlias(course.getCourse_alias());
                            break;
                        }
                    }
                }
                if (TextUtils.isEmpty(entity.getAlias())) {
                    entity.setAlias("免费学生套餐");
                }

                // Matching ids are updated in place, with id rewritten to the same value; other
                // rows are inserted.
                if (historyIds.contains(entity.getId())) {
                    db.execSQL("update ts_course_history SET course_id=? ,course_type=? ,end_time=? ,id=? ," +
                                    "pay_status=? ,sn_id=? ,start_time=? ,status=? ,user_id=? ,course_city_id=? ,alias=? " +
                                    "where id=? ",
                            new Object[]
                                    {
                                            entity.getCourse_id(), entity.getCourse_type(), entity.getEnd_time(),
                                            entity.getId(), entity.getPay_status(),
                                            entity.getSn_id(), entity.getStart_time(), entity.getStatus(),
                                            entity.getUser_id(), entity.getCourse_city_id(), entity.getAlias(), entity.getId()
                                    });
                } else {
                    db.execSQL("insert into ts_course_history " +
                                    "(course_id, course_type, end_time, id, pay_status, sn_id, start_time, " +
                                    "status,user_id,course_city_id,alias) values " +
                                    "(?,?,?,?,?,?,?,?,?,?,?)",
                            new Object[]
                                    {
                                            entity.getCourse_id(), entity.getCourse_type(), entity.getEnd_time(),
                                            entity.getId(), entity.getPay_status(),
                                            entity.getSn_id(), entity.getStart_time(), entity.getStatus(),
                                            entity.getUser_id(), entity.getCourse_city_id(), entity.getAlias()
                                    });
                    // Recording the new id makes a later entry with the same id in this list an
                    // update instead of a second insert.
                    historyIds.add(entity.getId());
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Failure reports onError with code 0; a null bean returns without posting, so the chain stops
     * with no callback; otherwise the rows are saved and 43526 continues.
     */
    private void loadCourseHistory() {
        CourseApi.getUserCourseInfo(context, new CourseApi.UserCourseCallback() {
            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    callback.onError(0, msg);
                }
            }

            @Override
            public void onSuccess(UserCourseBean bean) {
                if (bean == null) {
                    return;
                }
                saveCourseHistory(bean);
                handler.sendEmptyMessage(43526);
            }
        });
    }

    /**
     * Public so callers can rerun the tail of the chain: unit level refresh, then the SQLite sync
     * at 43527, then onSuccess at 43690. The refresh starts from a new thread and either of its
     * results moves on.
     */
    public void loadUserInfo() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                UnitLevelRefresher refresher = new UnitLevelRefresher(context);
                refresher.refreshAsync(new UnitLevelRefresher.ProgressCallback() {

                    @Override
                    public void onFailure(String reason) {
                        handler.sendEmptyMessage(43527);
                    }

                    @Override
                    public void onSuccess() {
                        handler.sendEmptyMessage(43527);
                    }
                });
            }
        }).start();
    }

    /**
     * Integer.parseInt throws NumberFormatException on an empty or non-numeric id, before either
     * the application or the shared preference is updated.
     */
    protected void saveUserId(String userId) {
        MyApplication.getInstance().setUserId(Integer.parseInt(userId));
        SharedPrefsHelper helper = new SharedPrefsHelper(context);
        helper.putInt("userId", Integer.parseInt(userId));
    }

    /**
     * Logs in with an account and a session, then stores schoolType, uid, base steps and username
     * from the response, plus the session as app key, before starting the chain at 43521. Error
     * -101 shows a toast and calls onTokenExpired; other errors go to onError.
     */
    public void loginWithSession(String account, String session) {
        AccountApi.DynamicLoginListener listener = new AccountApi.DynamicLoginListener() {
            @Override
            public void onLogin(String data, String session) {
                // Kept when the response has no schoolType or the JSON cannot be parsed.
                int schoolType = 1;
                String userId = "";
                try {
                    JSONObject object = new JSONObject(data);
                    schoolType = object.optInt("schoolType", schoolType);
                    userId = object.optString("uid");
                    String steps = object.optString("base_steps");
                    // base_steps is treated as text: "[]" or a missing value clears the answers;
                    // otherwise the brackets are removed and the rest is split on commas, e.g.
                    // "[2,5]" gives {"2","5"}, with any quotes around items kept in the strings.
                    if (steps.equals("[]") || steps.isEmpty()) {
                        MyApplication.getInstance().setLocalAnswers(null);
                    } else {
                        try {
                            steps = steps.replace("[", "");
                            steps = steps.replace("]", "");
                            String[] stepItems = steps.split(",");
                            MyApplication.getInstance().setLocalAnswers(stepItems);
                        } catch (Exception e) {
                            MyApplication.getInstance().setLocalAnswers(null);
                        }
                    }
                    String username = object.optString("username");
                    new SharedPrefsHelper(context, "data").putString2("username", username);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs after the try, so it gets the uid parsed above, or "" when parsing failed
                // before the uid line.
                saveUserId(userId);
                // The session parameter of onLogin shadows the one passed to loginWithSession, so
                // the value from the response callback becomes the app key.
                MyApplication.setAppKey(session);
                Message msg = handler.obtainMessage(43521);
                msg.arg1 = schoolType;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                // -101 shows the server message as a long toast even when no callback is set, then
                // asks the callback to handle the expired token.
                if (errorCode == -101) {
                    Toast.makeText(context, errorInfo, Toast.LENGTH_LONG).show();
                    if (callback != null)
                        callback.onTokenExpired();
                } else if (callback != null)
                    callback.onError(errorCode, errorInfo);
            }
        };

        new AccountApi().dynamicLogin(context, account, session, listener);
    }

    /**
     * Binds an external auth user id to a username and password, sending the password as a
     * lowercase MD5 hex digest along with the tablet flag. Success trims the response, saves its
     * eduyun URLs and posts an empty 43521, so schoolType becomes 0.
     */
    public void bindAuth(String authUserId, String user_id, String pwd) {
        BaseRequest request = new LoginRequest(context);
        Map<String, Object> params = new HashMap<>();
        params.put("uid", authUserId);
        params.put("username", user_id);
        String pwdEncryption = Md5Utils.md5(pwd).toLowerCase();
        params.put("password", pwdEncryption);
        String isPad = MyApplication.getInstance().getTabletFlag();
        params.put("isPad", isPad);

        request.setSuccessListener(new BaseRequest.SuccessCallback() {

            @Override
            public void onSuccess(String data) {
                String cleanData = data.trim();
                saveEduyunUrls(cleanData);
                handler.sendEmptyMessage(43521);
            }
        });
        request.setErrorListener(new BaseRequest.ErrorCallback() {

            @Override
            public void onError(int errorCode, String errorInfo) {
                if (errorCode == -101) {
                    Toast.makeText(context, errorInfo, Toast.LENGTH_LONG).show();
                    if (callback != null)
                        callback.onTokenExpired();
                } else if (callback != null)
                    callback.onError(errorCode, errorInfo);
            }
        });
        request.postJson(UrlString.AUTH_BOUND(), params);
    }

    /**
     * isEdit true means pwd is already the lowercase MD5 digest and is sent as is; false means it
     * is plain text and is hashed here.
     */
    public void login(final String user_id, final String pwd, final boolean isEdit) {
        BaseRequest request = new LoginRequest(context);

        Map<String, Object> params = new HashMap<>();
        String pwdEncrypt = pwd;//传递加密后的pwd
        if (!isEdit) {
            pwdEncrypt = Md5Utils.md5(pwd).toLowerCase();
        }
        params.put("username", user_id);
        params.put("password", pwdEncrypt);
        String isPad = MyApplication.getInstance().getTabletFlag();
        params.put("isPad", isPad);

        request.setSuccessListener(new BaseRequest.SuccessCallback() {

            @Override
            public void onSuccess(String data) {
                Log.i(TAG, "onHttpSuccess: " + data);
                // Kept when schoolType is missing or the JSON does not parse.
                int type = 1;
                try {
                    JSONObject object = new JSONObject(data);
                    type = object.optInt("schoolType", type);
                    String base_steps = object.optString("base_steps");
                    // Only the exact text "[]" clears the answers here; any other value, including
                    // a missing field, is parsed with Gson into UserLoginBean, and the answers are
                    // set only when its base_steps array is non-empty.
                    if (base_steps.equals("[]")) {
                        MyApplication.getInstance().setLocalAnswers(null);
                    } else {
                        Gson gson = new Gson();
                        UserLoginBean loginInfoBean = gson.fromJson(data.trim(),
                                UserLoginBean.class);
                        if (loginInfoBean != null && loginInfoBean.getBase_steps() != null
                                && loginInfoBean.getBase_steps().length > 0) {
                            MyApplication.getInstance().setLocalAnswers(loginInfoBean.getBase_steps());
                        } else
                            MyApplication.getInstance().setLocalAnswers(null);
                    }
                    // Skipped if an exception is thrown earlier in this try, which leaves userName
                    // from a previous login.
                    userName = object.optString("username");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only a plain-text login saves credentials: the trimmed username and the hashed
                // password go to the "data" preferences.
                if (!isEdit) {
                    SharedPrefsHelper helper = new SharedPrefsHelper(context, "data");
                    helper.putString2("username", user_id.trim());
                    helper.putString2("password", Md5Utils.md5(pwd).toLowerCase());
                }
                saveEduyunUrls(data);

                // Both calls return before 43521 is posted, so the setup chain starts after them.
                LocalNotificationHelper notificationHelper = new LocalNotificationHelper(context);
                notificationHelper.bindUserAccount();
                notificationHelper.registerClassAlias();

                Message msg = handler.obtainMessage(43521);
                msg.arg1 = type;
                handler.sendMessage(msg);
            }
        });
        request.setErrorListener(new BaseRequest.ErrorCallback() {

            @Override
            public void onError(int errorCode, String errorInfo) {
                if (errorCode == -101) {
                    Toast.makeText(context, errorInfo, Toast.LENGTH_LONG).show();
                    if (callback != null)
                        callback.onTokenExpired();
                } else if (callback != null)
                    callback.onError(errorCode, errorInfo);
            }
        });
        request.postJson(UrlString.LOGIN(), params);
    }

    /**
     * Sends the username as uid and the password as fr without hashing; success saves eduyun URLs
     * and posts an empty 43521, setting schoolType to 0. Every error, -101 included, goes straight
     * to onError with no toast.
     */
    public void loginForAuth(String username, String password) {
        BaseRequest request = new LoginRequest(context);
        Map<String, Object> params = new HashMap<>();
        params.put("uid", username);
        params.put("fr", password);

        request.setSuccessListener(new BaseRequest.SuccessCallback() {

            @Override
            public void onSuccess(String data) {
                saveEduyunUrls(data);
                handler.sendEmptyMessage(43521);
            }
        });
        request.setErrorListener(new BaseRequest.ErrorCallback() {

            @Override
            public void onError(int errorCode, String errorInfo) {
                if (callback != null) {
                    callback.onError(errorCode, errorInfo);
                }
            }
        });
        request.postJson(UrlString.LOGIN_FOR_AUTH(), params);
    }

    /**
     * Replaces the single receiver; results that arrive afterwards go to the new callback, even
     * for a login started earlier.
     */
    public void setLoginCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * onError codes raised in this class are 3 for a version check message and 0 for a course
     * history failure, while other codes come from the request layer; onNotice receives code 3
     * with the update message, and onStateChanged only receives status 1.
     */
    public interface LoginCallback {
        void onSuccess();

        void onStateChanged(int state);

        void onNotice(int code, String value);

        void onPerfectInfo(String tip);

        void onTokenExpired();

        void onError(int errorCode, String errorInfo);
    }
}
