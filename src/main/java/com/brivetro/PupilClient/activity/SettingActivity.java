/*
 * Runs the settings screen: it shows the student's name, school, class membership, textbook
 * version, cache size and app version, and handles class join and leave requests, textbook version
 * switching, app update download, cache clearing and logout. onCreate must run findViews, then
 * initData, then setListeners, because initData fills views and creates the popup and update
 * dialog that setListeners wires up. Class status flows from loadUserData through bindUserData,
 * which sets status texts, enables the join or leave row, and rebuilds joinPopup to match.
 * checkAppVersion fills hasNewVersion, downloadUrl, newVersion and content, which the update row
 * reads later. loadCacheSize fills recordPath, which clearing the cache then deletes.
 */
package com.brivetro.PupilClient.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.database.AvatarDao;
import com.brivetro.PupilClient.database.TextbookDao;
import com.brivetro.PupilClient.entity.CheckVersionBean;
import com.brivetro.PupilClient.entity.GradeInfo;
import com.brivetro.PupilClient.entity.UnitInfo;
import com.brivetro.PupilClient.entity.UserBuyInfo;
import com.brivetro.PupilClient.entity.UserCourseBean;
import com.brivetro.PupilClient.entity.UserDatas;
import com.brivetro.PupilClient.entity.VersionDistrictEvent;
import com.brivetro.PupilClient.request.ChangeDefaultBookRequest;
import com.brivetro.PupilClient.request.ClassApplyRequest;
import com.brivetro.PupilClient.request.SchoolTypeRequest;
import com.brivetro.PupilClient.request.TeacherQueryRequest;
import com.brivetro.PupilClient.request.UserDataLoader2;
import com.brivetro.PupilClient.request.VersionAliasDao;
import com.brivetro.PupilClient.request.VersionCheckRequest;
import com.brivetro.PupilClient.utils.ApkUpdater;
import com.brivetro.PupilClient.utils.CourseBookSwitcher;
import com.brivetro.PupilClient.utils.FileHelper;
import com.brivetro.PupilClient.utils.JsonUtils;
import com.brivetro.PupilClient.utils.NetworkUtils;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.StorageUtils2;
import com.brivetro.PupilClient.utils.UnitLevelRefresher;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.ConfirmPopup;
import com.brivetro.PupilClient.view.ConfirmPopup2;
import com.brivetro.PupilClient.view.DismissListener;
import com.brivetro.PupilClient.view.StringCallback;
import com.brivetro.PupilClient.view.UnitPicker;
import com.brivetro.PupilClient.view.UpdateDialog;
import com.brivetro.PupilClient.view.VersionSelectPopup;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.util.List;

public class SettingActivity extends ActivityManager implements View.OnClickListener,
		VersionSelectPopup.VersionConfirmListener, SchoolTypeRequest.SchoolTypeListener,
		UpdateDialog.OnCloseListener, UpdateDialog.OnSkipListener,
		UpdateDialog.OnDownloadListener, DialogInterface.OnDismissListener {
	/**
	 * Log tag used by the click handler and the event handler.
	 */
	private static final String TAG = SettingActivity.class.getName();

	/**
	 * 返回上一界面按钮
	 */
	private Button backBu;
	/**
	 * 登出
	 */
	private TextView banklistText;
	/**
	 * 头像
	 */
	private ImageView imgview_per;
	/**
	 * 学校
	 */
	private TextView schoolText;
	/**
	 * 姓名
	 */
	private TextView nameText;
	/**
	 * 版本选择
	 */
	private TextView versionText;
	/**
	 * 班级老师 / 在班状态
	 */
	private TextView clascodeText;
	/**
	 * 教师ID
	 */
	private TextView clastea;
	/**
	 * 用户名
	 */
	private TextView user_name;
	/**
	 * 缓存
	 */
	private TextView housecache;
	/**
	 * 版本号
	 */
	private TextView banbenhaoText;
	/**
	 * 个人信息栏目
	 */
	private RelativeLayout jiarurel;
	/**
	 * 版本选择栏目
	 */
	private LinearLayout versionLayout;
	/**
	 * 申请加入班级
	 */
	private LinearLayout joinUnit;
	/**
	 * 申请退出班级
	 */
	private LinearLayout leaveUnit;
	/**
	 * 编辑个人资料
	 */
	private LinearLayout infomationLayout;
	/**
	 * 资源下载
	 */
	private LinearLayout zyxzLayout;
	/**
	 * 清除缓存 操作 按钮
	 */
	private LinearLayout CacheLayout;
	/**
	 * 更新版本
	 */
	private LinearLayout verupdateLayout;
	/**
	 * 关于
	 */
	private LinearLayout AboutLayout;
	/**
	 * 研发日志
	 */
	private LinearLayout devLogLayout;
	/**
	 * Made visible together with devLogLayout in initData only when MyApplication.isAuthShow() is
	 * true; otherwise it keeps its layout visibility.
	 */
	private View view_rd;
	/**
	 * 调查问卷
	 */
	private LinearLayout qnRepor;
	/**
	 * Made visible together with qnRepor under the same isAuthShow condition as view_rd.
	 */
	private View view_qnjd;
	/**
	 * 学校类型
	 */
	private LinearLayout schoolTypeLayout;
	/**
	 * 购买记录
	 */
	private LinearLayout buyInfo;
	/**
	 * 账号安全
	 */
	private LinearLayout accountSecurity;
	/**
	 * 计费说明
	 */
	private LinearLayout payNotice;
	/**
	 * 保护眼睛的学生模式
	 */
	private LinearLayout studentMode;

	/**
	 * 是否显示开通账号
	 */
	private boolean isBuyAccount = false;

	/**
	 * 清除缓存路径
	 */
	private String recordPath;

	/**
	 * 版本选择
	 */
	private VersionSelectPopup versionSelectPopup;

	/**
	 * Rebuilt by showApplyDialog after every user-data load and every teacher-code lookup, so the
	 * leave row always shows the dialog built from the latest status, either a join or a leave
	 * confirmation.
	 */
	private ConfirmPopup joinPopup;

	/**
	 * Assigned only inside confirmClearCache, so the cache row must call that method before
	 * showing this popup.
	 */
	private ConfirmPopup clearCachePopup;
	/**
	 * 新版本信息
	 */
	private String newVersion, downloadUrl, content;
	/**
	 * Holds the class-application status text written by updateStatusTexts.
	 */
	private TextView updateText;

	/**
	 * Created in initData and used for the APK download, the install, and the cancellation in
	 * onDismiss.
	 */
	private ApkUpdater apkUpdater;
	private ConfirmPopup versionInfoPopup;
	/**
	 * Created in initData before setListeners attaches its close, skip, download and dismiss
	 * listeners.
	 */
	private UpdateDialog updateDialog;
	/**
	 * Set to the new version label only when the server reports a version newer than the installed
	 * one.
	 */
	private TextView shuaxin;
	private TextView hint_tip;

	/**
	 * Asks the server for the latest version and keeps its number, URL and release note in fields;
	 * only the network callback sets hasNewVersion, so it stays false until the reply arrives.
	 */
	private void checkAppVersion() {
		// 先检查是否有新版本
		VersionCheckRequest checkRequest = new VersionCheckRequest(this);
		checkRequest.checkVersion(1, new VersionCheckRequest.VersionCheckListener() {

			@Override
			public void onVersionChecked(CheckVersionBean versionBean) {
				if (null != versionBean) {
					newVersion = versionBean.getVersion();
					downloadUrl = versionBean.getUrl();
					content = versionBean.getRelease_note();
					// Compares the server version against the installed version name; only a
					// strictly newer remote version sets the flag and changes the label.
					if (ApkUpdater.isNewerVersion(newVersion,
							MyApplication.getInstance().getAppVersionName())) {
						hasNewVersion = true;
						shuaxin.setText("新版本V" + newVersion);
					} else {
						hasNewVersion = false;
					}

				} else {
					// A null bean counts as a failed check, so the update row falls back to the
					// "already latest" popup.
					Toast.makeText(SettingActivity.this, "服务器版本号数据异常",
							Toast.LENGTH_SHORT).show();
					hasNewVersion = false;
				}

			}

			@Override
			public void onFailure(int type, String desc) {
				Toast.makeText(SettingActivity.this, desc, Toast.LENGTH_SHORT)
						.show();
				hasNewVersion = false;
			}
		});
	}

	private void downloadUpdate(String url) {
		// The string from checkStorage is passed through to downloadApk unless it equals the
		// TOO_SMART marker, in which case nothing is downloaded and a low-storage toast is shown.
		String bsz = StorageUtils2
				.checkStorage(314572800L);
		if (!"TOO_SMART".equals(bsz)) {
			// On a non-wifi network the user is only warned, and the download still starts.
			if (!NetworkUtils.isWifi(this)) {
				Toast.makeText(SettingActivity.this, "当前非wifi网络，请注意流量损耗", Toast.LENGTH_SHORT)
						.show();
			}

			downloadApk(url, bsz);
		} else {
			Toast.makeText(this, "内存不足", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 资源下载
	 */
	private void ResourceDownload() {
		// Opens the resource download screen without passing any extras.
		Intent intentobj = new Intent(SettingActivity.this,
				ResourceDownloadActivity.class);
		startActivity(intentobj);
	}

	/**
	 * Read by the update row click: true opens the update dialog, and false, including before the
	 * version check returns, shows the "already latest" popup.
	 */
	private boolean hasNewVersion = false;

	private void LoginOut(View v) {
		ShowExitDialog(v);
	}

	/**
	 * Looks up the class for a teacher code and, when it is found, builds and immediately shows
	 * the join confirmation; lookup errors only produce a toast.
	 */
	private void teacherQuery(String teacherCode) {
		TeacherQueryRequest addClassRequest = new TeacherQueryRequest(this);
		addClassRequest.queryTeacher(teacherCode, new TeacherQueryRequest.TeacherListener() {

			@Override
			public void onError(int type, String desc) {
				Toast.makeText(SettingActivity.this, desc, Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onTeacherFound(String classCode, String classTeacher) {
				// isMember 0 selects the join branch of showApplyDialog, and this replaces any
				// leave dialog stored in joinPopup.
				showApplyDialog(0, classTeacher, classCode);
				joinPopup.show();
			}
		});
	}

	/**
	 * 提交加入或退出班级申请
	 */
	private void submitClassApply(int status, final String classCode,
			final String classTeacher) {
		// Status 1 is sent for a join and 4 for a leave, as chosen in showApplyDialog; on success
		// the user data is reloaded, which refreshes the status texts, the buttons and joinPopup.
		ClassApplyRequest addClassRequest = new ClassApplyRequest(this);
		addClassRequest.submit(status, classCode,
				new ClassApplyRequest.ClassApplyCallback() {

					@Override
					public void onError(String mess) {
						if (!TextUtils.isEmpty(mess)) {
							Toast.makeText(SettingActivity.this, mess,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess() {
						loadUserData();
					}
				});
	}

	/**
	 * 首次加载或更新个人信息
	 */
	private void loadUserData() {

		// Each call starts a new load; results arrive through the callback, not as a return value.
		UserDataLoader2 loader = new UserDataLoader2();
		loader.loadUserDataAsync(new UserDataLoader2.UserDataCallback() {

			@Override
			public void onLoaded(final UserDatas userDatas) {
				// bindUserData writes to views, so the result is posted to the UI thread instead
				// of being handled on the loader's callback thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bindUserData(userDatas);
					}
				});

			}

		});
	}

	/**
	 * Builds joinPopup for the given membership status. Statuses 0, 1, 3 and 5 give a join
	 * confirmation, and 2, 4 and 6 give a leave warning. An empty class code gives a single-button
	 * prompt to look up a teacher code first.
	 */
	private void showApplyDialog(final int isMember, final String classTeacher,
                                 final String classCode) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		String title = "";
		// With no class code there is nothing to apply to, so the popup only has a confirm button
		// that does nothing.
		if (TextUtils.isEmpty(classCode)) {
			ConfirmPopup popup = new ConfirmPopup(this);
			popup.setTitle("请先查询教师码");
			popup.setSecondButtonText("确定");
			popup.build();
			popup.setSecondListener(new ActionCallback() {

				@Override
				public void onTrigger() {
				}
			});
			joinPopup = popup;
		} else {

			// A status outside 0 to 6 matches neither branch, so the popup gets an empty title and
			// message and its confirm button sends nothing.
			if (isMember == 0 || isMember == 1 || isMember == 3
					|| isMember == 5) {
				builder.append("确认加入" + classCode + "的班级吗？");
				// The join prefix is four characters, so the colour span starts at index 4 and
				// covers only the class code; for code "12345" it colours indices 4 to 9.
				builder.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.c131)), 4, 4 + classCode.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				title = "申请加入";
			} else if (isMember == 2 || isMember == 6 || isMember == 4) { // 申请退出确认提示
				builder.append("退班后原有收到的作业数据可能会丢失，\n请确认是否选择退班！");
				title = "申请退出";
			}

			ConfirmPopup popup = new ConfirmPopup(this);
			popup.setTitle(title);
			popup.setMessage(builder);
			popup.setFirstButtonText(getResources().getString(R.string.cancel));
			popup.setSecondButtonText(getResources().getString(R.string.confirmButton));
			popup.build();
			joinPopup = popup;
			popup.setSecondListener(new ActionCallback() {

				@Override
				public void onTrigger() {
					// Repeats the same status test as the message, so the request type always
					// matches the text the user confirmed.
					if (isMember == 0 || isMember == 1 || isMember == 3
							|| isMember == 5) {// 申请加入确认
						submitClassApply(1, classCode, classTeacher);
					} else if (isMember == 2 || isMember == 6
							|| isMember == 4) {// 申请退出确认
						submitClassApply(4, classCode, classTeacher);
					}
				}
			});
			joinPopup.setFirstListener(new ActionCallback() {

				@Override
				public void onTrigger() {
				}
			});
		}
	}

	/**
	 * Fills the screen from stored settings and starts the asynchronous user-data load and version
	 * check. It is also re-run after the profile editor returns, so every step here has to
	 * tolerate running again.
	 */
	private void initData() {
		showCacheSize(housecache);
		setTextValue(MyApplication.getInstance().getAppVersionName(),
				banbenhaoText);
		// An empty stored version id becomes 0 instead of going to parseInt, which would throw on
		// an empty string.
		versionSelectPopup = VersionSelectPopup.getInstance(
				SettingActivity.this,
				!TextUtils.isEmpty(MyApplication.getVersionId()) ? Integer
						.parseInt(MyApplication.getVersionId()) : 0);
		loadUserData();
		parseIntent();

		// A saved avatar index of 0 means none is stored, so the default portrait is used.
		int savedInt = AvatarDao.getSavedInt(this, new SharedPrefsHelper(this,
				"data").getString2("username"));
		if (savedInt != 0) {
			imgview_per.setImageResource(AvatarDao.getPortraitResId(this,
					savedInt));
		} else {
			imgview_per.setImageResource(R.drawable.default_portrait);
		}

		apkUpdater = new ApkUpdater(this);
		updateDialog = new UpdateDialog(this, R.style.progress_dialog);

		checkAppVersion();

		// Looks the views up again after the dialogs are created; the earlier lookup in onCreate
		// is what lets the steps above write to views.
		findViews();

		if (MyApplication.isAuthShow()) {
			devLogLayout.setVisibility(View.VISIBLE);
			view_rd.setVisibility(View.VISIBLE);
			qnRepor.setVisibility(View.VISIBLE);
			view_qnjd.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Needs initData to have created versionSelectPopup and updateDialog first, otherwise
	 * registering their listeners would hit null.
	 */
	private void setListeners() {
		backBu.setOnClickListener(this);
		banklistText.setOnClickListener(this);
		jiarurel.setOnClickListener(this);
		versionLayout.setOnClickListener(this);
		joinUnit.setOnClickListener(this);
		leaveUnit.setOnClickListener(this);
		infomationLayout.setOnClickListener(this);
		zyxzLayout.setOnClickListener(this);
		CacheLayout.setOnClickListener(this);
		verupdateLayout.setOnClickListener(this);
		AboutLayout.setOnClickListener(this);
		devLogLayout.setOnClickListener(this);
		qnRepor.setOnClickListener(this);
		versionSelectPopup.setConfirmListener(this);
		schoolTypeLayout.setOnClickListener(this);
		buyInfo.setOnClickListener(this);
		accountSecurity.setOnClickListener(this);
		payNotice.setOnClickListener(this);
		studentMode.setOnClickListener(this);

		updateDialog.setOnCloseListener(this);
		updateDialog.setOnSkipListener(this);
		updateDialog.setOnDownloadListener(this);
		updateDialog.setOnDismissListener(this);
	}

	/**
	 * 显示教师码查询输入框
	 */
	private void ShowKhfdl() {
		// Shows a text input for a teacher code; confirming with text starts teacherQuery, and
		// confirming empty only shows a toast.
		ConfirmPopup2 popup = new ConfirmPopup2(this);
		popup.withInput(true, "请输入教师码查询");
		popup.setCancelText(getResources().getString(R.string.cancel));
		popup.setConfirmText(getResources().getString(R.string.hm_automatic));
		popup.build();
		popup.setCancelListener(new StringCallback() {

			@Override
			public void onResult(String s) {
			}
		});
		popup.setConfirmListener(new StringCallback() {

			@Override
			public void onResult(String s) {
				if (TextUtils.isEmpty(s)) {
					Toast.makeText(SettingActivity.this, "请输入教师码",
							Toast.LENGTH_SHORT).show();
				} else {
					teacherQuery(s);
				}
			}
		});
		popup.show();
	}

	private void parseIntent() {
		Intent intent = getIntent();
		// isBuyAccount falls back to false when the starting intent lacks the extra.
		isBuyAccount = intent.getBooleanExtra("isBuyAccount", false);
		if (isBuyAccount) {
			String provinceName = intent.getStringExtra("provinceName");
			String provinceID = intent.getStringExtra("provinceId");
			String cityName = intent.getStringExtra("cityName");
		} else {
			String doNotBuyCause = intent.getStringExtra("doNotBuyCause");
		}
	}

	private void findViews() {
		// Every field used by other methods is bound here, so any method that touches views must
		// run after this.
		backBu = (Button) findViewById(R.id.back_list_bu);
		banklistText = (TextView) findViewById(R.id.banklist_text);
		imgview_per = (ImageView) findViewById(R.id.personal_imageview);
		schoolText = (TextView) findViewById(R.id.school_text);
		nameText = (TextView) findViewById(R.id.solve_once_correct);

		versionText = (TextView) findViewById(R.id.comp_tv_number);

		clascodeText = (TextView) findViewById(R.id.clascode_text);
		clastea = (TextView) findViewById(R.id.clastea);

		user_name = (TextView) findViewById(R.id.user_name);
		housecache = (TextView) findViewById(R.id.housecache);
		banbenhaoText = (TextView) findViewById(R.id.banbenhao_text);

		hint_tip = (TextView) findViewById(R.id.hint_tip);

		updateText = (TextView) findViewById(R.id.update);
		shuaxin = (TextView) findViewById(R.id.shuaxin);

		jiarurel = (RelativeLayout) findViewById(R.id.jiarurel);
		versionLayout = (LinearLayout) findViewById(R.id.choice_version_layout);
		joinUnit = (LinearLayout) findViewById(R.id.join_class_layout);
		leaveUnit = (LinearLayout) findViewById(R.id.leave_button_layout);
		infomationLayout = (LinearLayout) findViewById(R.id.personal_text_layout);
		zyxzLayout = (LinearLayout) findViewById(R.id.zyxz_one_layout);
		CacheLayout = (LinearLayout) findViewById(R.id.clearn_layout);
		verupdateLayout = (LinearLayout) findViewById(R.id.update_layout);
		AboutLayout = (LinearLayout) findViewById(R.id.about_v_layout);
		devLogLayout = (LinearLayout) findViewById(R.id.dev_log_layout);
		view_rd = findViewById(R.id.view_rd);
		qnRepor = (LinearLayout) findViewById(R.id.qn_report_layout);
		view_qnjd = findViewById(R.id.view_qnjd);
		schoolTypeLayout = (LinearLayout) findViewById(R.id.school_type_selection_layout);
		buyInfo = (LinearLayout) findViewById(R.id.buy_info_layout);
		accountSecurity = (LinearLayout) findViewById(R.id.account_safe_layout);
		payNotice = (LinearLayout) findViewById(R.id.pay_notice_layout);
		studentMode = (LinearLayout) findViewById(R.id.student_mode_layout);
	}

	/**
	 * Copies the loaded profile into the views, then uses the apply status to set the status
	 * texts, the join and leave rows, and the join/leave popup.
	 */
	private void bindUserData(UserDatas userDatas) {
		if (!TextUtils.isEmpty(userDatas.getName())) {
			nameText.setText(userDatas.getName() + " (id:" + MyApplication.getStudentId()
					+ ")");
			user_name.setText(userDatas.getName());
		}

		if (!TextUtils.isEmpty(userDatas.getSn())) {
		}

		// The school line is written only when school, grade and class are all present; otherwise
		// the previous text stays.
		if (!TextUtils.isEmpty(userDatas.getSchooleName())
				&& !TextUtils.isEmpty(userDatas.getGradeId())
				&& !TextUtils.isEmpty(userDatas.getClassName())) {
			String school = userDatas.getSchooleName() + userDatas.getGradeId()
					+ "年级" + userDatas.getClassName();
			schoolText.setText(school);
		}

		
		// The textbook version label comes from the application's alias id, not from the loaded
		// profile, and falls back to a placeholder when no alias name is found.
		int versionId = MyApplication.getInstance().getVersionAliasId();
		String alNm = new VersionAliasDao().queryAliasName(versionId);
		if (!TextUtils.isEmpty(alNm)) {
			versionText.setText(alNm);
		}else{
			versionText.setText("暂无信息");
		}

		// Teacher name and id are written only for statuses 1, 2, 4 and 6, and only when a teacher
		// name is present.
		if (userDatas.getApplyStatus() == 1 ||
				userDatas.getApplyStatus() == 2 ||
				userDatas.getApplyStatus() == 4 ||
				userDatas.getApplyStatus() == 6) {
			if (!TextUtils.isEmpty(userDatas.getTeacherName())) {
				clascodeText.setText(userDatas.getTeacherName());
				clastea.setText(""+userDatas.getTeacherId());
			}
		}

		updateStatusTexts(userDatas.getApplyStatus());
		updateJoinButtons(userDatas.getApplyStatus());
		// Rebuilds joinPopup from the same status, so the leave row shows the dialog that matches
		// the buttons just enabled.
		showApplyDialog(userDatas.getApplyStatus(), userDatas.getTeacherName(),
				String.valueOf(userDatas.getTeacherId()));
	}

	private void setTextValue(String value, TextView textView) {
			textView.setText(value);
	}

	/**
	 * Odd statuses 1, 3 and 5 enable only the join row, and even statuses 2, 4 and 6 enable only
	 * the leave row.
	 */
	private void updateJoinButtons(int applyStatus) {
		switch (applyStatus) {
		// Any other status, for example 0, enables the join row and leaves the leave row as it
		// was.
		default:
			joinUnit.setEnabled(true);
			break;
		case 1:
			joinUnit.setEnabled(true);
			leaveUnit.setEnabled(false);
			break;
		case 2:
			joinUnit.setEnabled(false);
			leaveUnit.setEnabled(true);
			break;
		case 3:
			joinUnit.setEnabled(true);
			leaveUnit.setEnabled(false);
			break;
		case 4:
			joinUnit.setEnabled(false);
			leaveUnit.setEnabled(true);
			break;
		case 5:
			joinUnit.setEnabled(true);
			leaveUnit.setEnabled(false);
			break;
		case 6:
			joinUnit.setEnabled(false);
			leaveUnit.setEnabled(true);
			break;
		}
	}

	/**
	 * Statuses outside 1 to 6 change none of the three texts.
	 */
	private void updateStatusTexts(int applyStatus) {
		switch (applyStatus) {
		case 1:
			updateText.setText("等待教师处理加入申请");
			clascodeText.setText("不在班");
			hint_tip.setText("查询教师码");
			break;
		case 2:
			updateText.setText("申请退出");
			clascodeText.setText("在班");
			hint_tip.setText("");
			break;
		case 3:
			updateText.setText("申请加入");
			clascodeText.setText("不在班");
			hint_tip.setText("查询教师码");
			break;
		case 4:
			updateText.setText("等待教师处理退出申请");
			clascodeText.setText("在班");
			hint_tip.setText("");
			break;
		case 5:
			updateText.setText("");
			clascodeText.setText("不在班");
			hint_tip.setText("查询教师码");
			break;

		case 6:
			updateText.setText("申请退出");
			clascodeText.setText("在班");
			hint_tip.setText("");
			break;

		}
	}

	/**
	 * 缓存视图
	 * 
	 * @param textView
	 */
	private void showCacheSize(final TextView textView) {
		// Starts loading the size of the record folder; when the size arrives, it is posted to the
		// UI thread because loadCacheSize delivers it from a worker thread.
		loadCacheSize(new RecordLoadCallback() {

			@Override
			public void onSizeLoaded(final String sizeStr) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						textView.setText(sizeStr);
					}
				});
			}
		});
	}

	/**
	 * 切换版本
	 * 
	 * @param versionId
	 */
	private void switchVersion(final int versionId) {
		// Switches the textbook version behind a spinner the user cannot cancel; the spinner
		// closes in onPostExecute once the background work finishes.
		final ProgressDialog mDialog = new ProgressDialog(this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setTitle("切换版本");
		mDialog.setMessage("正在配置文件，请稍候");
		mDialog.setCancelable(false);
		mDialog.show();

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// 刷新年级和单元的本地数据
				UnitLevelRefresher refresher = new UnitLevelRefresher(
						SettingActivity.this);
				// Refreshes local grade and unit data before loading grades, so the lookup below
				// sees data for the new version.
				refresher.refreshAll();

				TextbookDao textbookDao = new TextbookDao();
				List<GradeInfo> gradeInfos = textbookDao.loadGrades(versionId);

				int gradeId = 0;
				String gradeName = "";
				String unitId = "";
				String unitName = "";
				// 默认选中第一个年级的第一个单元
				if (gradeInfos != null && gradeInfos.size() > 0) {
					gradeId = gradeInfos.get(0).getGradeId();
					gradeName = gradeInfos.get(0).getGradeName();
					List<UnitInfo> unitInfos = gradeInfos.get(0)
							.getContainUnitArray();
					if (unitInfos != null && unitInfos.size() > 0) {
						unitId = unitInfos.get(0).getUnitId();
						unitName = unitInfos.get(0).getUnitName();
					}
				}
				MyApplication.saveVersionGradeUnit(String.valueOf(versionId), String.valueOf(gradeId), unitId);
				MyApplication.setGradeName(gradeName);
				MyApplication.setUnitName(unitName);
				// The singleton is cleared before getInstance, so the picker is rebuilt for the
				// new grade and unit instead of reusing the old ones.
				UnitPicker.clearInstance();
				UnitPicker.getInstance(
						SettingActivity.this, gradeId, unitId);
				// This sends the values just stored by saveVersionGradeUnit, so it must stay after those
				// setters.
				new ChangeDefaultBookRequest(SettingActivity.this).changeDefaultBook(MyApplication
								.getVersionId(),
						MyApplication.getGradeId(), MyApplication.getUnitId(),
						String.valueOf(MyApplication.getInstance().getVersionAliasId()));

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mDialog.dismiss();
			}
		}.execute();

	}

	

	/**
	 * 下载文件
	 * 
	 * @param fileUrl
	 * @param bsz
	 */
	private void downloadApk(String fileUrl, String bsz) {
		// Progress and completion update updateDialog only while it is showing; a finished file is
		// installed after the dialog closes.
		apkUpdater.downloadToolApk(1, fileUrl, bsz, new ApkUpdater.DownloadCallback() {

			@Override
			public void onError(String verifyFailStr) {
				if (updateDialog != null && updateDialog.isShowing()) {
					updateDialog.dismiss();
				}
			}

			@Override
			public void onProgress(long totalSize, long downloadedSize, boolean finished) {
				if (updateDialog != null && updateDialog.isShowing()) {
					// Sizes are truncated to whole megabytes before the percentage. For 52428800
					// total and 26214400 downloaded bytes this gives 50 and 25, so 50 percent; a
					// total under 1 MB gives 0, and the check below then reports 0 instead of
					// dividing by zero.
					int total = (int) (totalSize / 1024 / 1024);
					updateDialog.setTotalSize(total);
					int downloaded = (int) (downloadedSize / 1024 / 1024);
					updateDialog.setDownloadedSize(downloaded);
					int progress = total > 0 ? (downloaded * 100) / total : 0;
					updateDialog.setProgress(progress);
				}
			}

			@Override
			public void onDownloaded(File apkFile) {
				// Closing the dialog here also runs onDismiss, which calls cancelDownload and
				// re-enables the update row.
				if (updateDialog != null && updateDialog.isShowing()) {
					updateDialog.dismiss();
				}

				// 安装下载的apk
				apkUpdater.installApk(SettingActivity.this, apkFile);
			}
		});
	}

	/**
	 * 关于页面
	 */
	private void openAboutApp() {
		Intent guize = new Intent(this, AboutAppActivity.class);
		startActivity(guize);
	}

	@Override
	public void onClose() {
		// Only dismisses; stopping the download and re-enabling the row happen in onDismiss.
		if (null != updateDialog && updateDialog.isShowing()) {
			updateDialog.dismiss();
		}
	}

	@Override
	public void onSkip() {
		// Skip behaves the same as close: it dismisses, and onDismiss handles the rest.
		if (null != updateDialog && updateDialog.isShowing()) {
			updateDialog.dismiss();
		}
	}

	/**
	 * 清除本地缓存确认
	 */
	public void confirmClearCache() {
		// Builds the cache-clearing confirmation and stores it in clearCachePopup without showing
		// it; the caller shows it.
		ConfirmPopup popup = new ConfirmPopup(this);
		popup.setMessage("确认清除本地缓存资源数据？");
		popup.setFirstButtonText("取消");
		popup.setSecondButtonText("确认");
		popup.setFirstListener(new ActionCallback() {

			@Override
			public void onTrigger() {
			}
		});
		popup.setSecondListener(new ActionCallback() {

			@Override
			public void onTrigger() {
				// 开始清空缓存资源数据
				FileHelper.deleteFolder(recordPath);
				// The size label is blanked rather than recomputed after the delete.
				housecache.setText("");
				Toast.makeText(SettingActivity.this, "已清除缓存", Toast.LENGTH_SHORT)
						.show();
			}
		});
		popup.build();
		clearCachePopup = popup;
	}

	/**
	 * 退出登录对话框实现
	 * 
	 * @param view
	 */

	public void ShowExitDialog(View view) {
		// Shows a logout confirmation anchored at the tapped view; only the confirm button acts.
		ConfirmPopup popup = new ConfirmPopup(this);
		popup.setMessage("确认退出当前账号？");
		popup.setFirstButtonText("取消");
		popup.setSecondButtonText("确认");
		popup.setFirstListener(new ActionCallback() {

			@Override
			public void onTrigger() {
			}
		});
		popup.setSecondListener(new ActionCallback() {

			@Override
			public void onTrigger() {
				// Stops the session monitor before moving to the login screen with the logout
				// flag.
				stopSessionMonitor();
				LoginActivity.startWithLogout(SettingActivity.this, false);
			}
		});
		popup.build();
		popup.showAt(view);
	}

	@Override
	public void onRequestError(int type, String desc) {
		// Re-enables the school-type row that onClick disabled while the request was pending.
		schoolTypeLayout.setClickable(true);
		Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDownload(String url) {
		// Comes from the update dialog's download button and goes through the storage check before
		// any download starts.
		downloadUpdate(url);
	}

	public interface RecordLoadCallback {

		void onSizeLoaded(String sizeStr);

	}

	/**
	 * Picks the record folder and reports its formatted size through the callback on a new thread.
	 * If the folder does not exist, the callback never runs and the label keeps its previous text.
	 */
	public void loadCacheSize(final RecordLoadCallback callback) {
		// 获取录制视频路径
		recordPath = StorageUtils2.getStoragePath(0L);
		// When the storage helper returns either marker, a fixed path inside the app data
		// directory is used instead of external storage.
		if ("NO_PATH".equals(recordPath)
				|| "TOO_SMART".equals(recordPath)) {
			recordPath = "/data/data/com.brivetro.PupilClient/Resource/Record/";
		} else {
			// The returned storage path is used as a prefix, so it has to end with a separator for
			// this concatenation to form a valid path.
			recordPath = recordPath + "Resource/Record/";
		}

		File file = new File(recordPath);
		if (file.exists()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					callback.onSizeLoaded(FileHelper.getFormattedSize(recordPath));
				}
			}).start();
		}

	}

	@Override
	public void onVersionSelected(int versionId, final String alia) {
		// The label is set even when the alias is empty, and the method then returns without
		// switching.
		versionText.setText(alia);
		if (TextUtils.isEmpty(alia)) {
			return;
		}
		// Versions are compared as strings against the stored id, so choosing the current version
		// again does not start a switch.
		if (!String.valueOf(versionId).equals(MyApplication.getVersionId())) {
			String versionName = MyApplication.getInstance()
					.getAppVersionName();
			switchVersion(versionId);
		}
	}

	@Override
	public void onCourseLoaded(UserCourseBean bean) {
		// Re-enables the school-type row whether or not the course data is usable.
		schoolTypeLayout.setClickable(true);
		 // If the bean or any of its history, serial or course parts is null, only a toast is
		 // shown; otherwise nothing is displayed.
		 if (bean == null ||
				bean.getCourseHistory() == null ||
				bean.getUserSn() == null ||
				bean.getUserCourse() ==null) {
			Toast.makeText(SettingActivity.this,
					"暂无套餐序列号数据", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the profile editor started from both profile rows; a cancelled or
		// different result changes nothing.
		if ((requestCode == 1) && (resultCode == RESULT_OK)) {
			schoolText.setText(data.getStringExtra("school") + " "
					+ data.getStringExtra("grade") + "年级"
					+ data.getStringExtra("class"));
			nameText.setText(data.getStringExtra("name") + " (id:"
					+ MyApplication.getStudentId() + ")");
			user_name.setText(data.getStringExtra("name"));
			// Re-runs the full setup, so the user data, popups and listeners are rebuilt with the
			// edited profile.
			initData();
			setListeners();
		}
	}

	@Override
	public void onClick(View v) {
		// Sends each clickable row to its action by view id.
		switch (v.getId()) {

		case R.id.back_list_bu:// 返回上一界面
			finish();
			break;

		case R.id.banklist_text:// 退出登录
			LoginOut(v);
			break;

		case R.id.about_v_layout:
			// 关于
			openAboutApp();
			break;
		case R.id.qn_report_layout:// 问卷调查
			Uri reportUri = Uri.parse(MyApplication.getReport());
			startActivity(new Intent(Intent.ACTION_VIEW, reportUri));
			break;
		case R.id.dev_log_layout:
			// 研发日志
			Uri uri = Uri.parse(MyApplication.getDetail());
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			break;
		case R.id.update_layout:
			// Uses the fields filled by checkAppVersion; the dialog is only as current as the last
			// check.
			if (hasNewVersion) {

				updateDialog.showUpdateDialog(false, downloadUrl, newVersion,
						content, updateDialog);

			} else {
				// 没有新版本，弹出提示框
				ConfirmPopup popup = new ConfirmPopup(this);
				versionInfoPopup = popup;
				popup.setTitle("当前已是最新版本：" + MyApplication.getInstance()
						.getAppVersionName());
				popup.setSecondButtonText("确定");
				popup.setSecondListener(new ActionCallback() {

					@Override
					public void onTrigger() {

					}
				});
				popup.setDismissListener(new DismissListener() {

					@Override
					public void onDismiss() {
						verupdateLayout.setEnabled(true);
					}
				});
				popup.build();
				versionInfoPopup.show();
			}
			// Disabled in both branches to block repeated taps; it is re-enabled by the popup's
			// dismiss listener or by onDismiss of the update dialog.
			verupdateLayout.setEnabled(false);
			break;
		case R.id.clearn_layout:// 清除缓存
			confirmClearCache();
			// confirmClearCache must run first, because it is what assigns clearCachePopup.
			clearCachePopup.show();
			break;
		case R.id.jiarurel:// 个人资料
			startActivityForResult(new Intent(this,
							PersonInfomationActivity.class), 1);
			break;
		case R.id.choice_version_layout:// 版本选择
			VersionDistrictSelectActivity.start(this, 1);
			break;
		case R.id.join_class_layout:// 加入班级
			ShowKhfdl();
			break;
		case R.id.leave_button_layout:// 申请退出
			// joinPopup is null until the first user-data load or teacher lookup builds it, so a
			// tap before that does nothing.
			if (joinPopup != null) {
				joinPopup.show();
			}
			break;
		case R.id.personal_text_layout:// 个人资料
			startActivityForResult(new Intent(this,
							PersonInfomationActivity.class), 1);
			break;
		case R.id.zyxz_one_layout:
			Log.e(TAG, "onClick: down" + verupdateLayout.isClickable());
			ResourceDownload();
			break;
		case R.id.school_type_selection_layout:// 学校类型选择
			// Disabled until onCourseLoaded or onRequestError runs, so a second request cannot
			// start while one is pending.
			v.setClickable(false);
			new SchoolTypeRequest(this).fetchSchoolTypes(
					SettingActivity.this);
			break;
		case R.id.buy_info_layout:// 购买记录
			new JsonUtils(this)
					.fetchUserBuyInfo(new JsonUtils.UserBuyInfoCallback() {

						@Override
						public void onError(String s) {
							showMessageDialog(s);
						}

						@Override
						public void onSuccess(UserBuyInfo userBuyInfo) {
							Intent it = new Intent(SettingActivity.this, PlanupActivity.class);
							SettingActivity.this.startActivity(it);
						}

						@Override
						public void onFailed(String s) {
							// 未开通免费权限
							if (!TextUtils.isEmpty(s)) {
								// Messages longer than ten characters get a line break after the
								// tenth; a 25-character message becomes 10 characters, a newline,
								// then 15.
								if (s.length() > 10){
									String addLine = s.substring(0, 10) + "\n" + s.substring(10);
									showMessageDialog(addLine);
								}else {
									showMessageDialog(s);
								}
							} else {
								showMessageDialog("当前账号非体验七天以上账号，暂无升级学习内容权限");
							}
						}
					});
			break;
		case R.id.account_safe_layout:// 账号安全
			AccountSecurityActivity.open(this);
			break;
		case R.id.pay_notice_layout:// 计费说明
			ChargeNoticeActivity.start(this);
			break;
		case R.id.student_mode_layout:// 保护眼睛的学生模式
			Intent protectEyeIntent = new Intent(this, ProtectEyeActivity.class);
			startActivity(protectEyeIntent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before findViews, and the views must be bound before initData
		// writes to them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findViews();
		initData();
		setListeners();
		// Registration lets EventBus deliver VersionDistrictEvent to onEventMainThread on the main
		// thread.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here stops event delivery to a destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 更新窗口关闭时取消下载
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs on every dismissal of the update dialog, including close, skip and after a finished
		// download, so any running download is cancelled and the update row is enabled again.
		if (apkUpdater != null) {
			apkUpdater.cancelDownload();
		}
		verupdateLayout.setEnabled(true);

	}

	public void showMessageDialog(String text) {
		// Single-button message popup whose confirm button only closes it.
		ConfirmPopup popup = new ConfirmPopup(this);
		popup.setMessage(text);
		popup.setSecondButtonText("确认");
		popup.setSecondListener(new ActionCallback() {

			@Override
			public void onTrigger() {
			}
		});
		popup.build();
		popup.show();
	}

	/**
	 * Event用于响应版本选择、地区选择并切换版本
	 * 
	 * @param event
	 */
	public void onEventMainThread(final VersionDistrictEvent event) {
		Log.i(TAG, "onEventMainThread: ");
		// Events with tag 0 or less are ignored.
		if(event.tag > 0){
			CourseBookSwitcher switcher = new CourseBookSwitcher(SettingActivity.this);
			switcher.checkVersionChange(event.versionId, event.name, event.id,
					new CourseBookSwitcher.SwitchCallback() {

						@Override
						public void onResult(boolean isNetworkSwitch) {
							if (TextUtils.isEmpty(event.name)) {
								return;
							}
							// Compares against the displayed name rather than the version id, so
							// an event whose name matches the label does not switch versions.
							if (!event.name.equals(versionText.getText().toString())) {
								versionText.setText(event.name);
								switchVersion(event.versionId);
							}
						}

						@Override
						public void onError(int type, String desc) {
							if (!TextUtils.isEmpty(desc)) {
								Toast.makeText(SettingActivity.this, desc, Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}
}
