/*
 * Installs itself as the handler for uncaught exceptions and decides how the app ends after a
 * crash. init saves the previously installed handler and registers this singleton, and
 * uncaughtException then asks handleException to classify the throwable. A message naming a
 * missing SQLite column or table gets a blocking dialog whose button ends the app. Any other
 * throwable is logged and shown in a long toast before the process is killed three seconds later,
 * and a null throwable goes to the saved handler. Both UI paths run on a fresh thread that
 * prepares its own Looper so the dialog or toast can be shown there.
 */
package com.brivetro.PupilClient.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brivetro.PupilClient.app.MyApplication;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录错误日志
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Created eagerly when the class loads, so getInstance always returns this one object.
	 */
	private static CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;		//系统默认的UncaughtException处理类
	private Context context;									//程序的Context对象

	/*保证只有一个CrashHandler实例*/
	private CrashHandler(){
		new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
	}

	/*获取CrashHandler实例 ,单例模式*/
	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * 初始化
	 */
	public void init(Context context) {
		// Call once at startup, before any crash; the Context kept here is the one the crash toast
		// uses.
		this.context = context;
		// Saved before being replaced so that result 0 can hand the throwable back to the previous
		// handler.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		int result = handleException(ex);
		// A result of 1 does nothing here. For that case the process ends from the dialog's button
		// or dismiss listener, or directly when the dialog cannot be shown.
		if(result == 0) {
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			} else {
				exitApp();
			}
		} else if(result == 2) {
			try {
				// Holds the crashing thread for 3000 ms so the toast thread has time to show the
				// report before exitApp kills the process.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e("CrashHandler", "error : ", e);
			}
			exitApp();
		}
	}
	
	// 0是没有异常 1是数据库异常 2是其他异常
	private int handleException(final Throwable ex) {
		if (ex == null) {
			return 0;
		}
		ex.printStackTrace();
		String exMessage = ex.getMessage();
		// Matches SQLite error texts such as "no such table: foo"; a null or empty message skips
		// straight to the generic path below.
		if (!TextUtils.isEmpty(exMessage) && (exMessage.contains("no such column") || exMessage.contains("no such table"))) {//数据库数据丢失
			new Thread(){
				public void run() {
					// The dialog needs a thread with a Looper; loop() at the end keeps this thread
					// processing the dialog's events until the process is killed.
					Looper.prepare();
					try {
						StringBuilder stringBuilder = new StringBuilder();
						stringBuilder.append("1.退出APP，重新登录；\n");
						stringBuilder.append("2.卸载重装App；\n");
						stringBuilder.append("\n点击确定将退出App！");
						final Activity activity = ActivityStack.getInstance().getTopActivity();
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle("数据库数据丢失，请尝试：");
						builder.setMessage(stringBuilder.toString());
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showWaitDialog(activity);
								exitApp();
							}
						});
						builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								showWaitDialog(activity);
								exitApp();
							}
						});
						// Back presses cannot cancel the dialog, so the app leaves this state only
						// through the button or a dismiss.
						builder.setCancelable(false);
						builder.create().show();
					} catch (Exception e) {
						e.printStackTrace();
						exitApp();
					}
					Looper.loop();
				}
			}.start();
			return 1;
		}


		new Thread() {
			public void run() {
				// Same Looper setup as the database dialog, here so the Toast can be created off
				// the crashing thread.
				Looper.prepare();
				String crashInfo = getCrashInfo(ex);
				Log.e("CrashHandler",crashInfo);
				Toast.makeText(context, crashInfo, Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();
		return 2;
	}

	/*退出应用*/
	private void exitApp() {
		// Activities tracked by ActivityStack are finished first, then the process kills itself by
		// its own pid.
		ActivityStack.getInstance().finishAll();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static Map<String, String> getAppInfo() {
		Map<String, String> map = new HashMap();
		map.put("versionName", MyApplication.getInstance().getAppVersionName());
		return map;
	}

	/**
	 * Builds one text of "key=value" lines from getAppInfo, currently only versionName, followed
	 * by the stack trace of ex and then of each cause down the chain until getCause returns null.
	 */
	public static String getCrashInfo(Throwable ex) {
		Map<String, String> appInfos = getAppInfo();
		StringBuffer appExceptionInfo = new StringBuffer();
		for (Map.Entry<String, String> entry : appInfos.entrySet()) {
			appExceptionInfo.append(entry.getKey() + "=" + entry.getValue() + "\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		return appExceptionInfo.append(writer.toString()).toString();
	}

	private void showWaitDialog(Activity activity) {
		ProgressDialog loading = new ProgressDialog(activity);
		loading.setTitle("请稍等");
		loading.setMessage("数据加载中！");
		loading.setCancelable(false);
		loading.show();
		loading.dismiss();
	}
}
