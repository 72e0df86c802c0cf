/*
 * Shows the pupil's profile screen: name, school, grade and class, textbook version alias, teacher
 * id and class membership state. It also routes taps on its rows and icons to other screens, web
 * pages and class requests. onCreate binds views, builds the progress dialog, then starts three
 * asynchronous loads (refreshView, requestUpdate, refreshUserState); each callback hops back to
 * the UI thread and ends in loadUserData, which feeds showUserData. showUserData writes
 * applyStatus and userData, and onClick reads both. Joining while already in a class chains
 * applyJoin, the switch listener, showInClassDialog, showLeaveDialog, submitApplication(4) and
 * finally applyDialog.joinClass, guarded by inClassPending.
 */
package com.brivetro.PupilClient.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.database.AvatarDao;
import com.brivetro.PupilClient.entity.ProfileCourseListBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.entity.UserBuyInfo;
import com.brivetro.PupilClient.entity.UserDatas;
import com.brivetro.PupilClient.request.ClassApplyRequest;
import com.brivetro.PupilClient.request.DataSyncManager;
import com.brivetro.PupilClient.request.UserDataLoader2;
import com.brivetro.PupilClient.request.VersionAliasDao;
import com.brivetro.PupilClient.utils.CourseApi;
import com.brivetro.PupilClient.utils.ShareHelper;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.JsonUtils;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.ConfirmPopup;
import com.brivetro.PupilClient.view.JoinClassDialog;

public class MineActivity extends ActivityManager implements OnClickListener {

	/**
	 * All views are filled by bindViews, which onCreate calls before refreshView and
	 * bindListeners; both of those would hit null fields if the order changed.
	 */
	private LinearLayout chargeNoticeLayout,linkLayout,districtLayout,joinLayout, vipLayout
			,editInfoLayout,dataLayoutT,protectEyeLayout,upgradeLayout,snLayout,profileLayout;
	private TextView nameText, statusText,teacherIdText,onDutyText, nameDisplayText,schooInfoText,codeHintText,actionText; // 学生姓名,教材版本
	private ImageView backButton,avatarImage,settingsIcon,qrCodeIcon,shareIcon; // 返回按钮

	/**
	 * Status codes 1 to 6 are read by the switches below, and onClick also handles 0. The field
	 * stays 0 until the first showUserData, so an early tap on the join row opens the dialog with
	 * no teacher code.
	 */
	private int applyStatus; // 用户加入班级状态
	/**
	 * Replaced on every refreshView, so listeners set by applyJoin belong only to the instance
	 * current at that tap.
	 */
	private JoinClassDialog applyDialog; // 申请加入班级弹窗

	/**
	 * Read only in submitApplication's success path to choose between joining the new class and
	 * just reloading.
	 */
	private boolean inClassPending; // 退出现有班级后是否继续加入新班级

	/**
	 * Null until the first showUserData; the leave row checks this, and showInClassDialog relies
	 * on it being set.
	 */
	private UserDatas userData; // 用户信息实体

	private RelativeLayout studentNameInfoLayout;
	private View dividerViewA;
	private LinearLayout dataCenterLayout;
	private View dividerViewY;
	private ProgressDialog progressDialog; // 加载弹窗

	/**
	 * 关闭进度弹窗
	 */
	private void dismissProgress(){
		// Checks both null and isShowing, so onDestroy and the sync callbacks can call it whether
		// or not the dialog was ever shown.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}


	/**
	 * 加载用户信息
	 */
	private void loadUserData(){
		UserDataLoader2 loader = new UserDataLoader2();
		// Each call uses a fresh loader, so overlapping calls each reach showUserData and the last
		// one to return sets the views.
		loader.loadUserDataAsync(new UserDataLoader2.UserDataCallback() {
			@Override
			public void onLoaded(UserDatas s) {
				// showUserData touches views, so the result is posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showUserData(s);
					}
				});

			}
		});
	}

	/**
	 * 更新View
	 */
	private void refreshView() {
		// 更新用户数据
		this.loadUserData();
		// Rebuilt before any listener is attached; applyJoin attaches listeners on the next join
		// tap.
		applyDialog = new JoinClassDialog(this);
		SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper(this, "data");
		String userId = sharedPrefsHelper.getString2("username");
		// The avatar id is keyed by the saved username; 0 means none was chosen, so the default
		// portrait is used.
		int avatarId = AvatarDao.getSavedInt(this, userId);
		if (avatarId != 0) {
			avatarImage.setImageResource(AvatarDao.getPortraitResId(this, avatarId));
		} else {
			avatarImage.setImageResource(R.drawable.ic_avatar_female1);
		}

        // This method only ever sets these four views to visible, so once shown they stay visible
        // while the activity lives.
        if (MyApplication.getInstance().isMustAuth()) {
        	vipLayout.setVisibility(View.VISIBLE);
			dividerViewA.setVisibility(View.VISIBLE);
            dataLayoutT.setVisibility(View.VISIBLE);
        	dividerViewY.setVisibility(View.VISIBLE);
        }

	}

	/**
	 * 绑定监听事件
	 */
	private void bindListeners() {
		// Every view is routed to the single onClick switch, so a new clickable view needs both a
		// line here and a case there.
		backButton.setOnClickListener(this);
		studentNameInfoLayout.setOnClickListener(this);
		profileLayout.setOnClickListener(this);
                dataCenterLayout.setOnClickListener(this);
		districtLayout.setOnClickListener(this);
		joinLayout.setOnClickListener(this);
		snLayout.setOnClickListener(this);

		editInfoLayout.setOnClickListener(this);
		dataLayoutT.setOnClickListener(this);

		protectEyeLayout.setOnClickListener(this);
		chargeNoticeLayout.setOnClickListener(this);
		upgradeLayout.setOnClickListener(this);
		linkLayout.setOnClickListener(this);
		vipLayout.setOnClickListener(this);
		settingsIcon.setOnClickListener(this);
		qrCodeIcon.setOnClickListener(this);
		shareIcon.setOnClickListener(this);
	}

	private void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 样式
		progressDialog.setTitle("请稍等"); // 标题
		progressDialog.setMessage("数据加载中..."); // 内容
		// The dialog can't be cancelled by Back or outside taps, so only dismissProgress closes
		// it.
		progressDialog.setCancelable(false); // 设置是否可以通过点击Back键取消
		progressDialog.setCanceledOnTouchOutside(false); // 设置在点击Dialog外是否取消Dialog进度条
	}


	/**
	 * 请求数据更新
	 */
	private void requestUpdate() {
		// The spinner covers the sync, and both callbacks below dismiss it whatever the outcome.
		showProgressDialog();
		new DataSyncManager(this).syncInBackground( "1", new DataSyncManager.ResultCallback() {

			@Override
			public void onStatus(int status) {
				// Set on the callback thread before posting. Only the status path sets it; the
				// message path does not.
				UrlString.MINE_IS_UPDATE = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						loadUserData();
					}
				});
			}

			@Override
			public void onMessage(final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						loadUserData();
						// The reload starts before the toast, so the message shows while fresh
						// data is fetched.
						Toast.makeText(MineActivity.this, message, Toast.LENGTH_LONG).show();
					}
				});

			}
		});
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
		// Header.
		backButton = findViewById(R.id.back_image);
		avatarImage = findViewById(R.id.avatar);
		schooInfoText = findViewById(R.id.school_info);

		// User data
		nameText =  findViewById(R.id.name);
		statusText = findViewById(R.id.status);
		teacherIdText = findViewById(R.id.teacher_id);
		onDutyText =  findViewById(R.id.on_duty);
		nameDisplayText =  findViewById(R.id.name_display);
		codeHintText = findViewById(R.id.hint_code);
		actionText = findViewById(R.id.action_class);

		// Layouts.
		studentNameInfoLayout = findViewById(R.id.header_layout);
		profileLayout = findViewById(R.id.profile_layout);
        dataCenterLayout = findViewById(R.id.data_center_layout);
		districtLayout =  findViewById(R.id.district_layout);
		snLayout =  findViewById(R.id.sn_layout);
		joinLayout = findViewById(R.id.join_layout);
		editInfoLayout = findViewById(R.id.edit_info_layout);
		dataLayoutT = findViewById(R.id.data_layout_t);

		protectEyeLayout =findViewById(R.id.protect_eye_layout);
		upgradeLayout = findViewById(R.id.upgrade_layout);
		chargeNoticeLayout = findViewById(R.id.charge_notice_layout);
		linkLayout = findViewById(R.id.link_layout);
		vipLayout =  findViewById(R.id.profile_web_layout);
		dividerViewA =  findViewById(R.id.divider1b);

		dividerViewY = findViewById(R.id.divider2d);

		// ICONS.
		settingsIcon = findViewById(R.id.settings_icon);
		qrCodeIcon = findViewById(R.id.qrcode_icon);
		shareIcon = findViewById(R.id.share_icon);
        
	}

	/**
	 * 显示用户信息
	 * @param s
	 */
	private void showUserData(UserDatas s) {
        // Stored so onClick and showInClassDialog can read the latest entity and status later.
        userData = s;
		applyStatus = s.getApplyStatus();
		int teacherId = s.getTeacherId();

		//学生名字数据.
		if (!TextUtils.isEmpty( s.getName())){
			// The display name gets the application's student id appended; name "A" and id 42 give
			// "A (id:42)".
			nameText.setText(s.getName() + " (id:" + MyApplication.getStudentId() + ")");
			nameDisplayText.setText(s.getName());
		}
		// 学校、年级、班级信息齐全时显示.
		if (TextUtils.isEmpty( s.getSn())){
            if (!TextUtils.isEmpty(s.getSchooleName()) && !TextUtils.isEmpty(s.getGradeId()) && !TextUtils.isEmpty(s.getClassName()))
  				schooInfoText.setText(s.getSchooleName() + s.getGradeId() + "年级" + s.getClassName());
		} else {
			if (!TextUtils.isEmpty(s.getSchooleName()) && !TextUtils.isEmpty(s.getGradeId()) && !TextUtils.isEmpty(s.getClassName()))
				schooInfoText.setText(s.getSchooleName() + s.getGradeId() + "年级" + s.getClassName());
		}
		// 查询版本本地db
		int versionId = MyApplication.getInstance().getVersionAliasId();
		VersionAliasDao daoAlias = new VersionAliasDao();
		String versionAlias = daoAlias.queryAliasName(versionId);
		if (!TextUtils.isEmpty(versionAlias)) {
			statusText.setText(versionAlias);
		} else {
			statusText.setText("暂无信息");
		}
		// Show the teacher ID.
        if (s.getApplyStatus() == 1 || s.getApplyStatus() == 2|| s.getApplyStatus() == 4|| s.getApplyStatus() == 6){
			teacherIdText.setText("" + s.getTeacherId());
		} else {
        	teacherIdText.setText("暂无信息");
		}
		//班级操作行名字显示
		updateStatusTexts(s.getApplyStatus());
        // 更新退出班级按钮可用状态
        updateApplyButton(s.getApplyStatus());
	}

    // 退出班级按钮是否可用
    private void updateApplyButton(int applyStatus) {
        // The leave row is enabled only for 2, 4 and 6, the in-class and pending-leave states;
        // every other value, including 0, disables it.
        switch (applyStatus) {
            case 1://等待教师处理加入申请
            	editInfoLayout.setEnabled(false);
                break ;
            case 2://在班
            	editInfoLayout.setEnabled(true);
                break ;
            case 3://不在班
            	editInfoLayout.setEnabled(false);
                break ;
            case 4://等待教师处理退出申请
            	editInfoLayout.setEnabled(true);
                break ;
            case 5://不在班
            	editInfoLayout.setEnabled(false);
                break ;
            case 6://在班
            	editInfoLayout.setEnabled(true);
                break ;
            default:
            	editInfoLayout.setEnabled(false);  break ;
        }
    }


    //班级操作行文字显示
	private void updateStatusTexts(int applyStatus) {
        // Values outside 1 to 6 match no case, so the three labels keep their earlier text.
        switch (applyStatus) {
            case 1://等待申请
            	actionText.setText("等待教师处理加入申请");
          		onDutyText.setText("不在班") ;
            	codeHintText.setText("查询教师码") ;
                break ;
            case 2://在班
            	actionText.setText("申请退出");
          		onDutyText.setText("在班") ;
          		codeHintText.setText("") ;
                break ;
            case 3://不在班
            	actionText.setText("申请加入");
          		onDutyText.setText("不在班") ;
            	codeHintText.setText("查询教师码") ;
                break ;
            case 4://等待退出申请
            	actionText.setText("等待教师处理退出申请");
          		onDutyText.setText("在班") ;
          		codeHintText.setText("") ;
                break ;
            case 5://不在班
            	actionText.setText("");
          		onDutyText.setText("不在班") ;
          	codeHintText.setText("查询教师码") ;
                break ;
            case 6://在班
            	actionText.setText("申请退出");
          		onDutyText.setText("在班") ;
          		codeHintText.setText("") ;
                break ;
        }

	}

	/**
	 * 显示提示弹窗：已经在班级中
	 */
	private void showInClassDialog() {
        // 学校和班级信息
        String msgSuffix = userData.getSchooleName() + new UserDataLoader2().getGradeClassName();
        // The suffix joins the entity's school name with a grade and class name taken from a new
        // loader instance.
        final String teacherId = "" + userData.getTeacherId();
		final Dialog dialog = new Dialog(this, R.style.backgroundDimDialog);
        View inflateView = LayoutInflater.from(this).inflate(R.layout.common_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(inflateView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView messageText = inflateView.findViewById(R.id.common_message);
        TextView cancelButton = inflateView.findViewById(R.id.common_cancel);
        TextView confirmButton = inflateView.findViewById(R.id.common_confirm);

        // The school and class suffix is set in a different colour from the fixed text around it.
        String msgl = "<font color=\"#333333\">您当前已在班，申请加入新班级将自动退出</font>" + "<font color=\"#0FA2FF\">" + msgSuffix + "</font>"
                + "<font color=\"#333333\">，确认申请？</font>";
        messageText.setText(Html.fromHtml(msgl));
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Passes leave type 2 whatever the real status, so showLeaveDialog always takes
                // its warning branch and submits a leave request on confirm.
                showLeaveDialog(2, teacherId);
            }
		});
		dialog.show();
	}

	/**
	 * 申请加入班级
	 * @param teacherCode
	 * @param checkApplyStatus
	 */
	private void applyJoin(String teacherCode, int checkApplyStatus) {
		// 申请加入弹窗设置
		applyDialog.setup(checkApplyStatus, teacherCode, applyDialog);
		// Both the error and the joined paths clear inClassPending and close the dialog, so a
		// failed join can't leave a join queued behind a later leave.
		applyDialog.setResultListener(new JoinClassDialog.ResultListener() {
            @Override
            public void onError(int applyType, String msg) {
                inClassPending = false;
                if (applyDialog != null && applyDialog.isShowing()) {
                    applyDialog.dismiss();
                }
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(MineActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onJoined() {
                inClassPending = false;
                if (applyDialog != null && applyDialog.isShowing()) {
                    applyDialog.dismiss();
                }
                loadUserData();
            }
        });
        applyDialog.setSuccessListener(new JoinClassDialog.SuccessListener() {
            @Override
            public void onSuccess() {
                // The success listener only reloads; it doesn't touch inClassPending or the
                // dialog.
                loadUserData();
            }
        });
		applyDialog.setSwitchListener(new JoinClassDialog.SwitchListener() {
            @Override
            public void onSwitch(boolean newClass) {
                // Remembered until the leave request returns. onError, onJoined and a plain leave
                // clear it, so a later plain leave does not start a join.
                inClassPending = newClass;
                // The confirmation dialog reads userData, so this path assumes showUserData has
                // already run.
                showInClassDialog();
            }
        });
	}

	/**
	 * 退出班级确认弹窗
	 * @param leaveType
	 * @param teacherCode
	 */
	private void showLeaveDialog(final int leaveType, final String teacherCode) {
		SpannableStringBuilder messageBuilder = new SpannableStringBuilder();
		String title;
		// Only types 2, 4 and 6 get a title and warning. Any other type gives an empty dialog
		// whose confirm button just closes it.
		if (leaveType != 2 && leaveType != 6 && leaveType != 4) {
			title = "";
		} else {
			messageBuilder.append("退班后原有收到的作业数据可能会丢失，请确认是否选择退班！");
			title = "申请退出";
		}

		final Dialog dialog = new Dialog(this, R.style.backgroundDimDialog);
        View inflateView = LayoutInflater.from(this).inflate(R.layout.common_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(inflateView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView titleText = inflateView.findViewById(R.id.common_title);
        TextView messageText = inflateView.findViewById(R.id.common_message);
        TextView cancelButton = inflateView.findViewById(R.id.common_cancel);
        TextView confirmButton = inflateView.findViewById(R.id.common_confirm);

        titleText.setText(title);
        // The title is made visible even when it is the empty string from the branch above.
        titleText.setVisibility(View.VISIBLE);

        messageText.setText(messageBuilder);

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
		});
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (leaveType == 2 || leaveType == 6 || leaveType == 4) {
					// Leaves are always sent as apply type 4 with the given teacher code.
					submitApplication(4, teacherCode);
				}
			}
		});
		dialog.show();
	}

	/**
	 * 显示加载弹窗
	 */
    private void showProgressDialog(){
		// Skips show when the dialog is already up, so repeated requests don't stack calls.
		if(progressDialog != null && !progressDialog.isShowing()){
			progressDialog.show();
		}
	}

	/**
	 * 提交班级申请
	 * @param applyType
	 * @param teacherCode
	 */
	private void submitApplication(int applyType, final String teacherCode) {
		ClassApplyRequest applyRequest = new ClassApplyRequest(this);
		applyRequest.submit(applyType, teacherCode, new ClassApplyRequest.ClassApplyCallback() {
			@Override
			public void onSuccess() {
				// After a leave that was started to switch classes, the join goes through
				// applyDialog, whose listeners from applyJoin reload the data. A plain leave
				// reloads directly.
				if (inClassPending) {
					applyDialog.joinClass();
				} else {
					loadUserData();
				}
			}

			@Override
			public void onError(String msg) {
				// Empty or null messages give no toast.
				if (!TextUtils.isEmpty(msg)) {
					Toast.makeText(MineActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 更新用户状态
	 */
	public void refreshUserState() {
		// Called from onCreate and onRestart. Both callbacks run refreshView on the UI thread,
		// which reloads data and rebuilds applyDialog; only the update path sets the flag.
		DataSyncManager syncManager = new DataSyncManager(this);
		syncManager.syncTypeTwentyTwo(this, new DataSyncManager.UpdateCallback() {
			@Override
			public void onUpdateRequired() {
				UrlString.MINE_IS_UPDATE = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshView();
					}
				});
			}

			@Override
			public void onMessage(final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshView();
					}
				});
			}
		});


	}

	/**
	 * 公用提示弹窗
	 * @param message
	 */
	public void showMessageDialog(String message) {
		ConfirmPopup secretWarningPopup = new ConfirmPopup(this);
		secretWarningPopup.setMessage(message);
		secretWarningPopup.setSecondButtonText("确认");
		// The listener body is empty, so the button adds no action beyond what the popup does
		// itself.
		secretWarningPopup.setSecondListener(new ActionCallback() {
			@Override
			public void onTrigger() {
			}
		});
		secretWarningPopup.build();
		secretWarningPopup.show();
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the profile screens started in onClick. The
		// returned values are shown at once, then refreshView reloads them.
		if (requestCode == 1 && resultCode == RESULT_OK){
			// Extras are read without null checks, so the result screen must put all four keys.
			// School "X", grade "3", class "Y" give "X 3年级Y", with a space unlike showUserData,
			// until refreshView's reload replaces it.
			String schoolName = data.getStringExtra("school");
			String gradeName = data.getStringExtra("grade");
			String className = data.getStringExtra("class");
			String userName = data.getStringExtra("name");
			schooInfoText.setText(schoolName + " " + gradeName + "年级" + className);
			nameText.setText(userName+ " (id:" + MyApplication.getStudentId() + ")");
			nameDisplayText.setText(userName);
			refreshView();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_image:

				finish();
				break;
		case R.id.profile_web_layout:
			// Opens the application's detail address in whatever app handles ACTION_VIEW for it.
			Uri detailUri = Uri.parse(MyApplication.getDetail());
            Intent detailIntent = new Intent(Intent.ACTION_VIEW, detailUri); 
            startActivity(detailIntent);
			break;
		case R.id.header_layout:
		case R.id.profile_layout:
			Intent intent = new Intent(this, PersonInfoChangeActivity.class);
			// Request code 1 is the only code onActivityResult acts on.
			startActivityForResult(intent,1);
			break;
		case R.id.data_center_layout:
			Intent dataCenterIntent = new Intent(this, DataCenterActivity.class);
			startActivity(dataCenterIntent);
			break;
		case R.id.data_layout_t:
			Uri uri = Uri.parse(MyApplication.getReport());
            Intent it = new Intent(Intent.ACTION_VIEW, uri); 
            startActivity(it);
			break;
			case R.id.district_layout:
				VersionDistrictSelectActivity.start(this, 1);
				break;
			case R.id.join_layout:
				// Status 1 reopens the pending application with the shown teacher code in mode 1.
				// Statuses 0, 3 and 5 open a fresh join with no code. Statuses 2, 4 and 6 pass the
				// current teacher code, from which the switch listener can start the
				// leave-then-join chain. Any other value does nothing.
				switch (applyStatus) {
					case 1: //等待教师处理加入申请
						applyJoin(teacherIdText.getText().toString(), 1);
						break;
					case 0:
					case 3: //不在班
					case 5: //不在班
						applyJoin(null, 0);
						break;
					case 2: //在班
					case 4: //等待教师处理退出申请
					case 6: //在班
						applyJoin(teacherIdText.getText().toString(), 0);
						break;
				}
				break;
			case R.id.sn_layout:
				// The row stays unclickable until the course request returns through either
				// callback, so repeated taps can't start parallel requests.
				snLayout.setClickable(false);
				CourseApi.getProfileCourseList(this, new CourseApi.ProfileCourseCallback() {
					@Override
					public void onSuccess(ProfileCourseListBean data) {
						snLayout.setClickable(true);
						SnInfoDisplayActivity.start(MineActivity.this,data);

					}

					@Override
					public void onFailure(String message) {
						snLayout.setClickable(true);
						Toast.makeText(MineActivity.this, message, Toast.LENGTH_SHORT).show();
					}
				});
				break;
			case R.id.edit_info_layout: // 申请退出班级
				if(null != userData){
                    // Cleared so a successful leave here only reloads data and never continues
                    // into a pending join.
                    inClassPending = false;
                    // The teacher code is whatever text showUserData last wrote into the label.
                    showLeaveDialog(2, teacherIdText.getText().toString());
				}else{
					Toast.makeText(this, "获取班级码异常", Toast.LENGTH_LONG).show();
				}
				
				break;
			case R.id.protect_eye_layout:	// 护眼提醒
				Intent ProtectEyeIntent = new Intent(this, ProtectEyeActivity.class);
				startActivity(ProtectEyeIntent);
				break;
			case R.id.charge_notice_layout:	//充值须知
				ChargeNoticeActivity.start(this);
				break;
			case R.id.link_layout:
				new JsonUtils(this).fetchUserBuyInfo(new JsonUtils.UserBuyInfoCallback() {
					@Override
					public void onError(String pressInfo) {
						// onError shows its text as is, onSuccess opens the plan screen, and
						// onFailed reformats before showing.
						showMessageDialog(pressInfo);
					}

					@Override
					public void onSuccess(UserBuyInfo data) {
						Intent intent = new Intent(MineActivity.this, PlanupActivity.class);
						startActivity(intent);
					}

					@Override
					public void onFailed(String message) {
						if (!TextUtils.isEmpty(message)){
							// Messages longer than 10 characters are split after the tenth; a
							// 14-character message becomes 10 characters, a newline, then 4. An
							// empty message is replaced by the fixed notice.
							if (message.length()> 10){
								String one = message.substring(0, 10);
								String two = message.substring(10);
								showMessageDialog(one+"\n"+two);
							} else
								showMessageDialog(message);
						} else
							showMessageDialog("当前账号非体验七天以上账号，暂无升级学习内容权限");
					}
				});

				break;
			case R.id.settings_icon:
				Intent settingIntent = new Intent(this, AppSettingActivity.class);
				startActivity(settingIntent);
				break;
			case R.id.qrcode_icon:
				Intent qrcodeIntent = new Intent(this, ShowQRCodeActivity.class);
				startActivity(qrcodeIntent);
				break;
			case R.id.share_icon:
				ShareHelper.share(MineActivity.this);
				break;
			default:
				break;
		}

	}



	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bindViews can find any view.
		setContentView(R.layout.activity_mine_fragment);
		bindViews();
		initProgressDialog();
		refreshView();// 加载窗口 && 初始化页面数据
		// requestUpdate and refreshUserState run at the same time, and each ends in its own reload
		// of the user data.
		requestUpdate();
		refreshUserState(); // 更新班级状态

		bindListeners();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Closes the spinner if a sync is still running when the activity goes away.
		dismissProgress();
 	}

 	@Override protected void onRestart() {
		super.onRestart();
 		// Returning to this screen rechecks class state, which also reloads the shown data.
 		refreshUserState();
   	}

}
