/*
 * Application subclass that holds process-wide state for the app. Static fields keep the session,
 * ids and report strings. Most setters also write them to SharedPrefsHelper, and the matching
 * getters reload from it when the field is empty, so values survive a process restart. Instance
 * fields hold other settings, a few of them persisted the same way. onCreate sets the instance,
 * database helper, xUtils, app context, app name, crash handler and push registration. Static
 * methods that use instance or getAppContext work only after it has run.
 */
package com.brivetro.PupilClient.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.AppAuthBean;
import com.brivetro.PupilClient.entity.CourseVersionAliasInfo;
import com.brivetro.PupilClient.entity.GradeInfo;
import com.brivetro.PupilClient.service.MyMessageIntentService;
import com.brivetro.PupilClient.utils.CrashHandler;
import com.brivetro.PupilClient.utils.DatabaseHelper;
import com.brivetro.PupilClient.utils.LocalNotificationHelper;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.xutils.BuildConfig;
import org.xutils.x;

/**
 * 全局的Application, 保存一些全局的数据;
 */

public class MyApplication extends Application {
	
	
	/**
	 * Held in memory only, with no persisted copy.
	 */
	private String[] localAnswers;
	
	
	private static int userId;     			//单帐号下学员编号
	private static String sessionId;
	private static String gradeId;
	private static String unitId;
	private static String versionId;
	public static String appName;
	public static String cryptoKey;			//报文密钥，与 appName 相同
	private static String appKey;
	private static String report;
	private static String detail;
	private static List<String> unitNames;
	private static List<String> pendingNames;
	private static boolean authShow;							//判断弹出授权窗口
	
	private static List<Integer> selectedIds;
	
	/**
	 * Created in onCreate; the database getters below depend on it.
	 */
	private static DatabaseHelper dbHelper;

	private static MyApplication instance;
	
	private static Context appContext;

	private int schoolType;

	private List<Integer> tagIds;

	private int versionAliasId;

	private SharedPrefsHelper userDefaults;

	private List<CourseVersionAliasInfo> versionAliases;

	private String districtName;
	
	
	private boolean debugMode = false;
	private SharedPrefsHelper playbackSettings;
	
	private String deviceToken;

	//鉴权
	private AppAuthBean authBean;
	
	private boolean mustAuth=false;

	/**
	 * Writes to preferences before updating the field, so isAuthShow can reload the value later.
	 */
	public static void setAuthShow(boolean authShow) {
		new SharedPrefsHelper(MyApplication.getAppContext()).putBoolean2("authShow", authShow);
		MyApplication.authShow = authShow;
	}

	/**
	 * Kept in memory only, so getSessionId returns null after a process restart until this is
	 * called again.
	 */
	public static void setSessionId(String sessionId) {
		MyApplication.sessionId = sessionId;
	}

	public static void setDetail(String detail) {
		new SharedPrefsHelper(MyApplication.getAppContext()).putString2("detail", detail);
		MyApplication.detail = detail;
	}

	public static void saveGradeAndUnit(String gradeId, String unitId) {
		SharedPrefsHelper spHelper = new SharedPrefsHelper(MyApplication.getAppContext());
		spHelper.putString2("gradeId", gradeId);
		spHelper.putString2("unitId", unitId);
		MyApplication.gradeId = gradeId;
		MyApplication.unitId = unitId;
	}

	/**
	 * Only persisted; no field or getter here reads it back.
	 */
	public static void setGradeName(String gradeName) {
		new SharedPrefsHelper(MyApplication.getAppContext()).putString2("gradeName", gradeName);
	}

	/**
	 * Memory only; getUnitNames returns the same list instance.
	 */
	public static void setUnitNames(List<String> unitNames) {
		MyApplication.unitNames = unitNames;
	}

	public static void setReport(String report) {
		new SharedPrefsHelper(MyApplication.getAppContext()).putString2("report", report);
		MyApplication.report = report;
	}

	/**
	 * Preferences are read only while the field is false, so once true it stays cached; a stored
	 * false is read again on every call.
	 */
	public static boolean isAuthShow() {
		if(!authShow){
			authShow = new SharedPrefsHelper(MyApplication.getAppContext()).getBoolean2("authShow", false);
		}
		return authShow;
	}

	public static void setAppKey(String appKey) {
		MyApplication.appKey = appKey;
	}

	public static void setUnitId(String unitId) {
		new SharedPrefsHelper(MyApplication.getAppContext()).putString2("unitId", unitId);
		MyApplication.unitId = unitId;
	}
	
	public static void setUnitName(String unitName) {
		new SharedPrefsHelper(MyApplication.getAppContext()).putString2("unitName", unitName);
	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * Uses the "default" preferences file through instance, unlike the setters that use the
	 * single-argument helper on the app context.
	 */
	public static void setUserId(int userId) {
		Log.i("aaa", "setUserId: "+userId);
		MyApplication.userId = userId;
		new SharedPrefsHelper(instance, "default").putInt("userId", userId);
	}

	public static String getSessionId() {
		return sessionId;
	}

	/**
	 * An empty or null field triggers a reload from preferences; getGradeId, getReport, getUnitId
	 * and getVersionId follow the same pattern.
	 */
	public static String getDetail() {
		if(TextUtils.isEmpty(detail)){
			detail = new SharedPrefsHelper(MyApplication.getAppContext()).getString2("detail");
		}
		return detail;
	}
	
	
	public static void saveVersionGradeUnit(String versionId,
			String gradeId, String unitId) {
		SharedPrefsHelper spHelper = new SharedPrefsHelper(MyApplication.getAppContext());
		spHelper.putString2("versionId", versionId);
		spHelper.putString2("gradeId", gradeId);
		spHelper.putString2("unitId", unitId);
		MyApplication.versionId = versionId;
		MyApplication.gradeId = gradeId;
		MyApplication.unitId = unitId;
	}

	public static List<String> getPendingNames() {
		return pendingNames;
	}

	public static String getGradeId() {
		if(TextUtils.isEmpty(gradeId)){
			gradeId = new SharedPrefsHelper(MyApplication.getAppContext()).getString2("gradeId");
		}
		return gradeId;
	}
	
	public static String getAppName() {
		return appName;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static List<String> getUnitNames() {
		return unitNames;
	}

	public static List<Integer> getSelectedIds() {
		return selectedIds;
	}

	public static String getReport() {
		if(TextUtils.isEmpty(report)){
			report = new SharedPrefsHelper(MyApplication.getAppContext()).getString2("report");
		}
		return report;
	}

	public static String getAppKey() {
		return appKey;
	}


	public static String getUnitId() {
		if(TextUtils.isEmpty(unitId)){
			unitId = new SharedPrefsHelper(MyApplication.getAppContext()).getString2("unitId");
		}
		return unitId;
	}

	/**
	 * A value below 1 triggers a reload with default 1, so a fresh install returns 1.
	 */
	public static int getStudentId() {
		if(userId<1){
	    	userId = new SharedPrefsHelper(instance, "default").getInt("userId", 1);
		}
		return userId;
	}

	public static String getVersionId() {
		if(TextUtils.isEmpty(versionId)){
			versionId = new SharedPrefsHelper(MyApplication.getAppContext()).getString2("versionId");
		}	
		return versionId;
	}
	public boolean isMustAuth() {
		return mustAuth;
	}
	/**
	 * Large or bigger screens give "1" before the product check, so a large device whose product
	 * name matches still gets "1"; a matching smaller device gives "2", and any other gives "0".
	 */
	public String getScreenType() {
		Configuration config = getApplicationContext().getResources()
				.getConfiguration();
		// The mask isolates the size bits, and the size constants rise from small to xlarge, so
		// this test covers both large and xlarge.
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			return "1";
		} else if (isArchimedesDevice()) {
			return "2";
		} else {
			return "0";
		}
	}


	public boolean isDebugMode() {
		return debugMode;
	}

	public boolean isTablet() {
		Configuration config = getApplicationContext().getResources()
				.getConfiguration();
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			return true;
		} else {
			return false;
		}
	}

    /**
     * contains is case-sensitive, and an empty or null product name gives false.
     */
    public boolean isArchimedesDevice() {
        String productName = Build.PRODUCT;
        if (TextUtils.isEmpty(productName)) {
            return false;
        } else {
            return productName.contains("Archimedes");
        }
    }

    /**
     * Returns the record database; getWritableDatabase returns the version database, so these
     * names select a database, not an access mode.
     */
    public SQLiteDatabase getReadableDatabase() {
        return dbHelper.getRecordDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return dbHelper.getVersionDatabase();
    }

    public SQLiteDatabase getDatabase() {
        return dbHelper.getRecordDatabase();
    }
    
    public void setVersionAliases(List<CourseVersionAliasInfo> versionAliases) {
		this.versionAliases = versionAliases;
	}
    
    public void setTagIds(List<Integer> tagIds) {
		this.tagIds = tagIds;
	}
    
    public void setAuthBean(AppAuthBean authBean) {
		this.authBean = authBean;
	}
    
    public void setMustAuth(boolean mustAuth) {
		this.mustAuth = mustAuth;
	}

	// 保存本地答案
	public void setLocalAnswers(String[] localAnswers) {
		this.localAnswers = localAnswers;
	}
	
	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}
	public void saveGradeInfos(List<GradeInfo> gradeInfos){
		new SharedPrefsHelper(instance).putList("gradeInfos", gradeInfos);
	}
	
	public void saveValidate(String isValidate){
		new SharedPrefsHelper(this).putString2("isValidate", isValidate);
	}

	public void setSelectedIds(List<Integer> selectedIds) {
		MyApplication.selectedIds = selectedIds;
	}

	// 课程书本的年级ID，转成字符串后由 getPendingNames 读取
	public void setCourseBookGradeIds(List<Integer> gradeIds) {
		List<String> names = new ArrayList<>();
		for (Integer gradeId : gradeIds) {
			names.add(String.valueOf(gradeId));
		}
		MyApplication.pendingNames = names;
	}
	/**
	 * The helper is created on first use and reused by later calls.
	 */
	public void savePlaybackRate(String rate){
		if(playbackSettings==null){
			playbackSettings = new SharedPrefsHelper(this);
		}
		playbackSettings.putString2("playbackRate", rate);
	}
	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	
	
	public List<CourseVersionAliasInfo> getVersionAliases() {
		return versionAliases;
	}
	public List<Integer> getTagIds() {
		return tagIds;
	}
	
	
	// 重新设置学段
	public void setSchoolType(int schoolType) {
		new SharedPrefsHelper(this).putInt("schoolType", schoolType);
		this.schoolType = schoolType;
	}

	public AppAuthBean getAuthBean() {
		return authBean;
	}
	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}
	/**
	 * Returns the stored array itself, or null if none was set.
	 */
	public String[] getLocalAnswers() {
		if (localAnswers != null) {
			return localAnswers;
		}
		return null;
	}
	public String getDistrictName() {
		return districtName;
	}
	
	public void setVersionAliasId(int versionAliasId) {
		new SharedPrefsHelper(this).putInt("versionAliasId", versionAliasId);
		this.versionAliasId = versionAliasId;
	}
	
	/**
	 * Same size test as isTablet, returned as "1" or "0".
	 */
	public String getTabletFlag() {
		Configuration config = getApplicationContext().getResources()
				.getConfiguration();
		if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			return "1";
		} else {
			return "0";
		}
	}
	/**
	 * For 0 or 1, reloads from the "defaultUser" file, default 1, and overwrites the static
	 * userId, which getStudentId then also returns; that file differs from the "default" file
	 * written by setUserId.
	 */
	public int getDefaultUserId() {
		if(userId==1||userId==0){
			if(userDefaults==null){
				userDefaults = new SharedPrefsHelper(instance,"defaultUser");
			}
			userId =userDefaults.getInt("defaultUser", 1);
		}
		
		return userId;
	}
	
	public void resetTagIds(List<Integer> tagIds) {}
	
	public void resetSchoolType(int type) {}

	/**
	 * instance must be set first, because initPush is reached through getInstance at the end.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		//创建数据库
		dbHelper = new DatabaseHelper(this.getApplicationContext());
		
		// 初始化xUtils
		x.Ext.init(this);
		// This BuildConfig is the one imported from org.xutils, so the flag follows that library's
		// build.
		x.Ext.setDebug(BuildConfig.DEBUG);

		// 获取application的context对象
		MyApplication.appContext = this.getApplicationContext();
		// 获取应用名
		appName = appContext.getString(R.string.app_name);
		cryptoKey = appName;

		// The crash handler is a singleton, initialised with this Application as its context.
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this);
		//推送注册
		MyApplication.getInstance().initPush(MyApplication.getInstance());

	}

	public String getDeviceToken() {
		return deviceToken;
	}

	/**
	 * A positive cached value is returned directly; otherwise preferences are read with default
	 * -1, so an unset or non-positive value is read again on each call.
	 */
	public int getSchoolType() {
		if (schoolType > 0) {
			return schoolType;
		}
		schoolType = new SharedPrefsHelper(this).getInt("schoolType", -1);
		return  schoolType;
	}

	public int getVersionAliasId() {
		// A stored value of zero or below, -1 if never saved, is returned as is. Otherwise the
		// stored value is kept in the in-memory field and returned.
		int aliasId = new SharedPrefsHelper(this).getInt("versionAliasId", -1);
		if (aliasId <= 0) {
			return aliasId;
		}
		versionAliasId = aliasId;
		return versionAliasId;
	}


	/**
	 * Returns "" when the package lookup fails.
	 */
	public String getAppVersionName() {
		String versionName = "";
		PackageManager pm = this.getPackageManager();
		PackageInfo pi;

		try {
			pi = pm.getPackageInfo(this.getPackageName(), 0);
			versionName = pi.versionName;

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();

		}

		return versionName;

	}
	/**
	 * 初始化推送服务
	 */
	public void initPush(Context context) {
		LocalNotificationHelper notificationHelper = new LocalNotificationHelper(context);
		notificationHelper.createNotificationChannel();
		PushServiceFactory.init(context);
		CloudPushService pushService = PushServiceFactory.getCloudPushService();
		//注册消息到达监听
		pushService.setPushIntentService(MyMessageIntentService.class);
		pushService.register(context, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				Log.d("CrashHandler", "init cloudchannel success");
			}
			@Override
			public void onFailed(String errorCode, String errorMessage) {
				Log.d("CrashHandler", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
			}
		});
        // This runs right after register returns, not inside its callback, so it logs whatever
        // device id the service holds at that moment.
        Log.e("CrashHandler","initPushService: "+pushService.getDeviceId());
	}
	
}
