/*
 * Runs the student's main screen, where a row of bottom radio-button tabs swaps fragments into the
 * framelayout container through switchFragment, which records currentFragment so a tab whose
 * fragment class is already shown commits nothing. On creation it starts and binds
 * ForceOfflineService, whose callbacks either broadcast a forced-offline intent or keep a contest
 * alert in the pending fields until the screen can show it. Until isPrivacyAgreed is true, every
 * tab except main falls back to ProfileFragment and opens the consent prompt, whose onAgreed
 * unlocks them. It also manages a free-trial float, a contest float, a version-mismatch prompt and
 * a double-press back exit that ends the process.
 */
package com.brivetro.PupilClient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.brivetro.PupilClient.activity.ActivityManager;
import com.brivetro.PupilClient.activity.CompetitionCenterActivity;
import com.brivetro.PupilClient.activity.FreeMealDrawActivity;
import com.brivetro.PupilClient.activity.PersonInfoChangeActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.PresenterStudentMenUBean;
import com.brivetro.PupilClient.entity.TrailMealBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.fragment.homework.HomeworkTabFragment;
import com.brivetro.PupilClient.fragment.practice.PaperListFragment;
import com.brivetro.PupilClient.request.TrailCourseRequest;
import com.brivetro.PupilClient.service.ForceOfflineService;
import com.brivetro.PupilClient.fragment.RecommendFragment;
import com.brivetro.PupilClient.ui.WebAlertDialog;
import com.brivetro.PupilClient.fragment.test.ExamFragment;
import com.brivetro.PupilClient.fragment.base.FragmentCreator;
import com.brivetro.PupilClient.ui.factory.FragmentFactory;
import com.brivetro.PupilClient.dialog.toggle.MineFragment;
import com.brivetro.PupilClient.practice.ProfileFragment;
import com.brivetro.PupilClient.utils.CourseBookSwitcher;
import com.brivetro.PupilClient.utils.CourseQuery;
import com.brivetro.PupilClient.utils.ExclusiveServiceLoader;
import com.brivetro.PupilClient.utils.NoticeDialogHelper;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.StudentInfoService;
import com.brivetro.PupilClient.utils.TeachingService;
import com.brivetro.PupilClient.view.CompetitionFloatView;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.ConfirmPopup;
import com.brivetro.PupilClient.view.FloatView;
import com.brivetro.PupilClient.view.FreeMealDialog;
import com.brivetro.PupilClient.view.ListPopupMenu;
import com.brivetro.PupilClient.view.PrivacyDialogFragment;
import com.brivetro.PupilClient.view.UnitPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 学生主页面，通过底部导航按钮在不同fragment界面之间切换
 */

public class MainActivity extends ActivityManager implements OnClickListener, PrivacyDialogFragment.PrivacyAgreeListener {
	private RadioButton tabHomeRadio;
	private RadioButton tabLearnRadio;
	private RadioButton tabHomeworkRadio;
	private RadioButton tabTestRadio;
	private RadioButton tabMainRadio;
	private RadioButton tabMoreRadio;
	/**
	 * Static, so the armed state is shared by every instance of this screen; the first back press
	 * sets it and the timer task clears it 1500 ms later.
	 */
	private static Boolean backPressedOnce = false;
	private Timer timer = new Timer();
	private ImageView closeImage;

	/**
	 * Static and public; initService reads it from the "Sp_1" preferences, onAgreed sets it true,
	 * and initViews and onClick branch on it.
	 */
	public static boolean isPrivacyAgreed;

	// 悬浮按钮
	private FloatView floatView;
	/**
	 * True once the trial float has been shown and not closed by its index-1 click; only the learn
	 * tab shows the float again, and only while this is true, while every other tab hides it.
	 */
	private boolean floatShown = false;

	//是否第一次展示免费试听弹框
	public boolean isFreeFirstShow;

	// 竞赛悬浮按钮
	private CompetitionFloatView competitionFloatView;
	private RelativeLayout rootLayout;

	private FreeMealDialog freeMealDialog;

	/**
	 * Holds "is_free_first_show"; initService creates it before calling loadFreeMeal, which reads
	 * it at once, so that order must stay.
	 */
	private SharedPrefsHelper prefStore;

	/**
	 * Set in onServiceConnected and cleared by binderDied, whose null check relies on this field.
	 */
	private ForceOfflineService.ForceOfflineBinder forceOfflineBinder;
	private ForceOfflineService forceOfflineService;

	/**
	 * Created on the first showTutorial call and reused after that.
	 */
	private ExclusiveServiceLoader tutorialHelper;

	// 当前显示的fragment
	Fragment currentFragment;

	/**
	 * The same connection object is used for the first bind in initService, the rebind in
	 * binderDied and unbindService in onDestroy.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			Log.d("info", "success");
			// 绑定强制下线服务，并监听服务进程的死亡
			forceOfflineBinder = (ForceOfflineService.ForceOfflineBinder) iBinder;
			forceOfflineService = forceOfflineBinder.getService();
			// Linking deathRecipient before polling starts means a dead service process makes
			// binderDied start and bind a fresh service.
			forceOfflineBinder.linkToDeath(deathRecipient, 0);
			forceOfflineBinder.startPolling();
			forceOfflineService.setForceOfflineListener(new ForceOfflineService.ForceOfflineListener() {
				@Override
				public void onForceOffline(String status) {
					// Only status "0" sends the broadcast; any other status is ignored.
					if ("0".equals(status)) {
						//发广播告诉所有界面强制下线
						Intent intent = new Intent("STUDENT_FORCE_OFFLINE");
						sendBroadcast(intent);
					}
				}
			});

			forceOfflineService.setAlertListener(
					new ForceOfflineService.AlertListener() {
						@Override
						public void onAlert(int is_back, int pkId, String contestName, String url) {
							// Shows the contest dialog at once only when MainActivity is on top of
							// activityStack; otherwise the alert is kept in the pending fields until
							// onResume shows it.
							// Both branches set pendingCompetition, which showCompetitionDialog
							// requires before it shows anything.
							if ("MainActivity".equals(activityStack.getTopActivity().getClass().getSimpleName())) {
								pendingCompetition = true;
								showCompetitionDialog(is_back, pkId, contestName, url);
							} else {
								pendingCompetition = true;
								pendingScore = pkId;
								pendingCode = is_back;
								pendingTitle = contestName;
								pendingMessage = url;
							}
						}
					}
			);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.e("info", "falid");
		}
	};

	private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
		@Override
		public void binderDied() {
			// The null check makes a repeat call return at once, because the first call clears
			// forceOfflineBinder before it rebinds.
			if (forceOfflineBinder == null)
				return;
			forceOfflineBinder.unlinkToDeath(deathRecipient, 0);
			forceOfflineBinder = null;
			Intent intent = new Intent(MainActivity.this, ForceOfflineService.class);
			startService(intent);
			bindService(intent, serviceConnection, BIND_AUTO_CREATE);
		}
	};

	/**
	 * The last contest alert, kept while another screen is on top: pendingScore receives pkId,
	 * pendingCode is_back, pendingTitle the contest name and pendingMessage the url, matching the
	 * order in which onResume passes them back to showCompetitionDialog.
	 */
	private boolean pendingCompetition = false;
	private int pendingScore;
	private int pendingCode;
	private String pendingTitle;
	private String pendingMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		initService();
		initViews();
		bindTabListeners();
		checkComboHint();


		setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.tab7));
	}

	public void onResumeHook() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An alert kept while another screen was on top is shown once the main screen is on top again.
		if (pendingCompetition) {
			showCompetitionDialog(pendingCode, pendingScore, pendingTitle, pendingMessage);
		}
	}

	/**
	 * School types 2 and 3 open PersonInfoChangeActivity on top of this screen, type 1 fetches a
	 * notice, and any other type does neither. The service, consent flag and trial request are
	 * then set up the same way for every type.
	 */
	private void initService() {
		if (MyApplication.getInstance().getSchoolType() == 3 || MyApplication.getInstance().getSchoolType() == 2) {
			startActivity(new Intent(this, PersonInfoChangeActivity.class)
			);
		} else if (MyApplication.getInstance().getSchoolType() == 1) {
			checkNotice();
		}

		prefStore = new SharedPrefsHelper(MainActivity.this);

		Intent intent = new Intent(MainActivity.this, ForceOfflineService.class);
		// Starting the service before binding keeps it alive after the unbind, which is why
		// onDestroy also calls stopSelf.
		startService(intent);
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);

		// With no stored value the default is false, so a first launch is treated as not agreed.
		isPrivacyAgreed = new SharedPrefsHelper(MainActivity.this, "Sp_1")
				.getBoolean("is_privacy_agree", false);

		freeMealDialog = new FreeMealDialog(MainActivity.this);

		loadFreeMeal(0);
	}

	private void initViews() {
		// The cast requires the root of activity_main2 to be a RelativeLayout; both floats attach
		// to it.
		rootLayout = (RelativeLayout) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);

		tabHomeRadio = (RadioButton) findViewById(R.id.tab_home_radio);
		tabLearnRadio = (RadioButton) findViewById(R.id.tab_learn_radio);
		tabHomeworkRadio = (RadioButton) findViewById(R.id.tab_homework_radio);
		tabTestRadio = (RadioButton) findViewById(R.id.tab_test_radio);
		tabMainRadio = (RadioButton) findViewById(R.id.tab_main_radio);
		tabMoreRadio = (RadioButton) findViewById(R.id.tab_more_radio);
		closeImage = findViewById(R.id.iv_close);
		// 点击关闭按钮回到主标签页
		if (closeImage != null) {
			closeImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tabMainRadio != null) {
						tabMainRadio.performClick();
					}
				}
			});
		}

		// After recreation, for example a rotation, the fragment manager has already restored the
		// container's fragment, so it is adopted here instead of adding a second one with type 0.
		Fragment restored = getSupportFragmentManager().findFragmentById(R.id.framelayout);
		if (restored != null) {
			currentFragment = restored;
		} else if (isPrivacyAgreed) {
			RadioButton tabExplain = findViewById(R.id.tab_explain_radio);
			if (tabExplain != null) tabExplain.setChecked(true);
			switchFragment(MainActivity.this, R.id.framelayout, RecommendFragment.class, 0);
		} else {
			tabMainRadio.setChecked(true);
			switchFragment(MainActivity.this, R.id.framelayout, ProfileFragment.class, 0);
		}

		showCompetitionFloat();
	}

	private void bindTabListeners() {
		tabHomeRadio.setOnClickListener(this);
		tabLearnRadio.setOnClickListener(this);
		tabHomeworkRadio.setOnClickListener(this);
		tabTestRadio.setOnClickListener(this);
		tabMainRadio.setOnClickListener(this);
		tabMoreRadio.setOnClickListener(this);
		RadioButton tabExplain = findViewById(R.id.tab_explain_radio);
		if (tabExplain != null) tabExplain.setOnClickListener(this);
	}

	private void checkComboHint() {
		// Posting to the tab view defers the check until after onCreate. The flag is cleared
		// before the dialog opens, so the prompt appears at most once per setting of the flag.
		findViewById(R.id.tab_main_radio).post(new Runnable() {
			@Override
			public void run() {
				if (UrlString.isComboVersionHint) {
					UrlString.isComboVersionHint = false;
					showVersionMismatchDialog();
				}
			}
		});
	}

	/**
	 * The prompt appears only when the student has a special course and the current version id is
	 * not among the user's courses. Only the first button gets a listener here.
	 */
	private void showVersionMismatchDialog() {
		if (CourseQuery.hasSpecialCourse(this, MyApplication.getStudentId())) {
			if (!CourseQuery.isVersionInUserCourses(this, MyApplication.getVersionId())) {
				ConfirmPopup popup = new ConfirmPopup(this);
				popup.setTitle("当前适用教材和学习内容不匹配");
				popup.setMessage("您可以在设置中进行切换或点击下方的“自动切换”！");
				popup.setPaddingLeft(20);
				popup.setPaddingRight(20);
				popup.setFirstButtonText("自动切换");
				popup.setSecondButtonText("以后再说");

				popup.setFirstListener(new ActionCallback() {
					@SuppressLint("CheckResult")
					@Override
					public void onTrigger() {
						loadAutoVersionFragment();
					}
				});

				popup.build();
				popup.show();
			}
		}
	}

	/**
	 * 自动切换教材和测试模块
	 */
	private void loadAutoVersionFragment() {
		UrlString.isComboVersionHint = false;

		CourseBookSwitcher switcher = new CourseBookSwitcher(this);
		// Both the result and the error path end on ExamFragment, but only while this window has
		// focus; otherwise nothing switches. On error, a non-empty message is toasted first.
		switcher.refreshDefaultBook(new CourseBookSwitcher.SwitchCallback() {

			@Override
			public void onResult(boolean sameCourseBookId) {
				if (MainActivity.this != null && MainActivity.this.hasWindowFocus()) {
					switchFragment(MainActivity.this, R.id.framelayout, ExamFragment.class, 1);
				}
			}

			@Override
			public void onError(int i, String errorInfo) {
				if (MainActivity.this != null && MainActivity.this.hasWindowFocus()) {
					if (!TextUtils.isEmpty(errorInfo)) {
						Toast.makeText(MainActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
					}
					switchFragment(MainActivity.this, R.id.framelayout, ExamFragment.class, 1);
				}
			}
		});
	}

	/**
	 * 底部导航按钮的点击处理，未同意隐私协议时只能进入主标签页
	 */
	@Override
	public void onClick(View v) {
		// A click on the main tab hides the close image and a click on any other tab shows it.
		// switchFragment then calls setBottomBarVisible(true), which sets it visible again.
		if (closeImage != null) {
			closeImage.setVisibility(v.getId() == R.id.tab_main_radio ? View.GONE : View.VISIBLE);
		}
		// In the agreed branch the home tab shows ProfileFragment and the main tab shows
		// MineFragment. Only the learn tab can bring the trial float back.
		if (isPrivacyAgreed) {
			switch (v.getId()) {
				case R.id.tab_home_radio:
					if (floatView != null) floatView.setVisibleInParent(false);
					tabHomeRadio.setChecked(true);
					switchFragment(MainActivity.this, R.id.framelayout, ProfileFragment.class, 1);
					break;
				case R.id.tab_explain_radio:
					if (floatView != null) floatView.setVisibleInParent(false);
					switchFragment(MainActivity.this, R.id.framelayout, RecommendFragment.class, 1);
					break;
				case R.id.tab_learn_radio:
					if (floatShown && floatView != null) floatView.setVisibleInParent(true);
					tabLearnRadio.setChecked(true);
					switchFragment(MainActivity.this, R.id.framelayout, ExamFragment.class, 1);
					break;
				case R.id.tab_homework_radio:

					if (floatView != null) floatView.setVisibleInParent(false);
					tabHomeworkRadio.setChecked(true);
					switchFragment(MainActivity.this, R.id.framelayout, HomeworkTabFragment.class, 1);
					break;
				case R.id.tab_test_radio:
					if (floatView != null) floatView.setVisibleInParent(false);
					tabTestRadio.setChecked(true);
					switchFragment(MainActivity.this, R.id.framelayout, PaperListFragment.class, 1);
					break;
				case R.id.tab_main_radio:
					if (floatView != null) floatView.setVisibleInParent(false);
					tabMainRadio.setChecked(true);
					switchFragment(MainActivity.this, R.id.framelayout, MineFragment.class, 1);
					break;
				default:
					break;
			}
		} else {
			// Before consent, a tap on any tab but main checks main, shows ProfileFragment and
			// opens the consent prompt. For example, tapping the test tab leaves main checked with
			// the prompt open.
			switch (v.getId()) {
				case R.id.tab_home_radio:
				case R.id.tab_homework_radio:
				case R.id.tab_test_radio:
				case R.id.tab_learn_radio:
				case R.id.tab_explain_radio:
					if (floatView != null) floatView.setVisibleInParent(false);
					tabMainRadio.setChecked(true);
					switchFragment(MainActivity.this, R.id.framelayout, ProfileFragment.class, 1);
					showAutoSwitchPrompt();
					break;
				case R.id.tab_main_radio:
					tabMainRadio.setChecked(true);
					switchFragment(MainActivity.this, R.id.framelayout, MineFragment.class, 1);
					break;
				default:
					break;
			}
		}
	}

	private void showAutoSwitchPrompt() {
		// The screen itself is the listener, so agreeing comes back to onAgreed.
		PrivacyDialogFragment dialog = PrivacyDialogFragment.newInstance();
		dialog.setListener(this);
		dialog.show(getSupportFragmentManager(), "");
	}

	/**
	 * The consent prompt's agree. The screen is the listener itself, so a prompt made again with
	 * the screen (turned, say) still reaches it.
	 */
	@Override
	public void onAgreed() {
		// The flag is set first so that later tab clicks take the agreed branch; the screen then
		// lands on the learn tab with ExamFragment.
		isPrivacyAgreed = true;
		tabLearnRadio.setChecked(true);
		switchFragment(MainActivity.this, R.id.framelayout, ExamFragment.class, 1);
	}

	/**
	 * A notice dialog appears only when the result is non-null and its notice text is non-empty;
	 * errors are only logged.
	 */
	private void checkNotice() {
		Log.i("BaseObserver", "upDataPresenterStudentMenu-study= ");
		StudentInfoService infoService = new StudentInfoService(this);
		infoService.getSeniorTrailCourseMsg(new StudentInfoService.SeniorTrailCallback() {
			@Override
			public void onSuccess(PresenterStudentMenUBean result) {
				Log.i("BaseObserver", "bean1= " + result);
				if (null != result) {
					String noticeMsg = result.getNoticeMsg();
					if (!TextUtils.isEmpty(noticeMsg)) {
						NoticeDialogHelper noticeDialog = new NoticeDialogHelper(MainActivity.this);
						noticeDialog.showNotice(noticeMsg);
					}
				}
			}

			@Override
			public void onError(String errorInfo) {
				Log.i("BaseObserver", "errorInfo= ");
			}
		});
	}

	/**
	 * Type 0 is the startup check, which may show the trial dialog and the float. Type 1 comes
	 * from a float click and opens FreeMealDrawActivity with the loaded bean. The first-show flag
	 * defaults to true, so the dialog appears on the first run and the flag is then stored as
	 * false.
	 */
	private void loadFreeMeal(final int type) {
		//判断是不是第一次展示免费试听弹框
		isFreeFirstShow = prefStore.getBoolean("is_free_first_show", true);
		TrailCourseRequest request = new TrailCourseRequest(this);
		request.requestTrail(new TrailCourseRequest.TrailListener() {
			@Override
			public void onTrailLoaded(TrailMealBean mealBean) {
				if (type == 0) {
					// A non-zero getCan() shows the float with getDays(); zero hides any float
					// that already exists.
					if (mealBean.getCan() != 0) {
						if (isFreeFirstShow) {
							freeMealDialog.showTrialMeal(mealBean, freeMealDialog);
							prefStore.putBoolean("is_free_first_show", false);
						}
						showFloatView(mealBean.getDays());
					} else {
						if (floatView != null) {
							floatView.setVisibleInParent(false);
						}
					}
				} else {
					FreeMealDrawActivity.start(MainActivity.this, mealBean);
				}
			}

			@Override
			public void onError(int errorCode, String errorInfo) {
				Toast.makeText(MainActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The float is built once and reused, and its click listener is set again on each call. Index
	 * 1 closes it and clears floatShown, so the learn tab will not bring it back. Any other index
	 * requests the trial with type 1.
	 */
	private void showFloatView(String obtainCom) {
		if (floatView == null) {
			floatView = new FloatView(this, obtainCom);
			floatView.setParentView(rootLayout);
		}

		floatShown = true;
		floatView.setVisibleInParent(true);

		floatView.setMyOnClickListener(new FloatView.ClickIndexListener() {
			@Override
			public void onItemClick(int clickIndex) {
				if (clickIndex == 1) {
					floatShown = false;
					floatView.setVisibleInParent(false);
				} else {
					loadFreeMeal(1);
				}
			}
		});
	}

	/**
	 * 显示或隐藏底部导航，隐藏时内容区域铺满到底部
	 */
	public void setBottomBarVisible(boolean visible) {
		// The tabs, the free-meal bar and the close image are shown or hidden together. The
		// container is anchored above lay_free_meal when the bar is visible and to the parent's
		// bottom when it is hidden.
		int visibility = visible ? View.VISIBLE : View.GONE;

		View layBottomTabs = findViewById(R.id.lay_bottom_tab);
		if (layBottomTabs != null) {
			layBottomTabs.setVisibility(visibility);
		}

		View layFreeMeal = findViewById(R.id.lay_free_meal);
		if (layFreeMeal != null) {
			layFreeMeal.setVisibility(visibility);
		}

		if (closeImage != null) {
			closeImage.setVisibility(visibility);
		}

		View fragmentContainer = findViewById(R.id.framelayout);
		if (fragmentContainer != null && fragmentContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragmentContainer.getLayoutParams();
			if (visible) {
				// Each rule is removed before the other is added so the two anchors never apply at
				// once; setLayoutParams below applies the change.
				params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.ABOVE, R.id.lay_free_meal);
			} else {
				params.removeRule(RelativeLayout.ABOVE);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			fragmentContainer.setLayoutParams(params);
		}
	}

	// 切换内容区域的fragment，与当前fragment同类时不做切换
	public Fragment switchFragment(Context context, int contentId, Class<?> clazz, int type) {
		// Every switch shows the bottom bar again, so a screen that hid it gets it back on the
		// next tab change.
		setBottomBarVisible(true);
		FragmentCreator creator = FragmentFactory.getCreator();
		FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
		// The fragment is created before the comparison. When its class name matches
		// currentFragment's, it is returned without being committed. For example, tapping learn
		// while ExamFragment is showing changes nothing.
		Fragment fragment = creator.createFragment(clazz);
		if(currentFragment!=null){
			if(fragment.getClass().getName().equals(currentFragment.getClass().getName())){
				return fragment;
			}
		}
		// Type 0 adds the fragment and type 1 replaces the current one. Any other type commits an
		// empty transaction but still records the new fragment as current.
		if (type == 0) {
			fragmentTransaction.add(contentId, fragment);
		} else if (type == 1) {
			fragmentTransaction.replace(contentId, fragment);// type 0代表第一次进入fragment ,1代表覆盖上一个Fragment
		}
		// currentFragment is updated before the transaction runs, because commit only schedules
		// it.
		currentFragment = fragment;
		fragmentTransaction.commit();
		return fragment;
	}

	@Override
	protected void onDestroy() {
		// stopSelf is skipped when the service never connected, because forceOfflineService is
		// still null.
		super.onDestroy();
		UnitPicker.clearInstance();

		unbindService(serviceConnection);

		if (forceOfflineService != null)
			forceOfflineService.stopSelf();
	}

	/**
	 * 处理用户或者应用主动按返回按钮
	 */
	@Override
	public void onBackPressed() {
		// 推荐页先处理返回键
		if (currentFragment instanceof RecommendFragment) {
			// RecommendFragment gets the back press first; if it handles the press, the exit logic
			// is skipped.
			RecommendFragment rf = (RecommendFragment) currentFragment;
			if (rf.handleBackPressed()) {
				return;
			}
		}
		// A second press within 1500 ms finishes the screen and ends the process. For example,
		// presses at 0 ms and 1000 ms exit, while presses at 0 ms and 2000 ms only arm the flag
		// again.
		if (backPressedOnce == false) {
			backPressedOnce = true;
			Toast.makeText(getBaseContext(), "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					backPressedOnce = false;
				}
			};
			timer.schedule(task, 1500);
		} else {
			finish();
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	public boolean isTabSwitchable() {
		return false;
	}

	/**
	 * The float is built once, but its content is loaded again on every call. A click with status
	 * "1" opens CompetitionCenterActivity 100 ms later; any other status does nothing.
	 */
	public void showCompetitionFloat() {
		if (competitionFloatView == null) {
			competitionFloatView = new CompetitionFloatView(this);
			competitionFloatView.setParentView(rootLayout);
		}

		competitionFloatView.loadFloatContent();

		competitionFloatView.setMyOnClickListener(new CompetitionFloatView.OnFloatClickListener() {
			@Override
			public void onFloatClick(String status) {
				competitionFloatView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if ("1".equals(status)) {
							Intent intent = new Intent(MainActivity.this, CompetitionCenterActivity.class);
							startActivity(intent);
						}
					}
				}, 100);
			}
		});
	}

	/**
	 * Status "1" shows the badge, and any other status or an error hides it; an error also shows a
	 * long toast.
	 */
	public void updateBadge(final TextView badgeView) {
		TeachingService teachingService = new TeachingService(this);
		teachingService.checkHaved(new TeachingService.HavedCallback() {

			@Override
			public void onSuccess(String status) {
				if ("1".equals(status)) {
					badgeView.setVisibility(View.VISIBLE);
				} else {
					badgeView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(String errorInfo) {
				badgeView.setVisibility(View.GONE);
				Toast.makeText(MainActivity.this, errorInfo, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * After a 200 ms delay, the dialog appears only if pendingCompetition is still true, code is
	 * not -1 and message is non-empty. It then clears the flag, title and message so onResume does
	 * not show it again. For example, with code -1 nothing appears and the flag stays true, so
	 * every later onResume tries again.
	 */
	public void showCompetitionDialog(final int is_back, final int pkId, final String contestName, final String url) {
		final int code = is_back;
		final int score = pkId;
		final String title = contestName;
		final String message = url;

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (pendingCompetition && code != -1 && !message.isEmpty()) {
						WebAlertDialog.newInstance(code, score, title, message).show(getSupportFragmentManager(), "");
						pendingCompetition = false;
						pendingTitle = "";
						pendingMessage = "";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 200);
	}

	/**
	 * 我的页面的菜单：列出底部导航的各个标签，点选后切换到该标签
	 */
	public void showMenu() {
		// The tabs are listed in a fixed order with null ones skipped, and shown is kept parallel
		// to names so a menu index maps back to its tab. performClick sends the choice through
		// onClick, consent rules included.
		final RadioButton[] tabs = {tabHomeRadio, findViewById(R.id.tab_explain_radio), tabLearnRadio,
				tabHomeworkRadio, tabTestRadio, tabMainRadio};
		final List<RadioButton> shown = new ArrayList<>();
		List<String> names = new ArrayList<>();
		for (RadioButton tab : tabs) {
			if (tab != null) {
				shown.add(tab);
				names.add(tab.getText().toString());
			}
		}
		ListPopupMenu menu = new ListPopupMenu(this);
		menu.showItems(names);
		menu.setListener(new ListPopupMenu.ItemSelectListener() {
			@Override
			public void onItemSelected(int index) {
				shown.get(index).performClick();
			}
		});
		View anchor = findViewById(R.id.my_menu);
		menu.showPopup(anchor != null ? anchor : rootLayout);
	}

	/**
	 * Each call loads the service again through the same helper.
	 */
	public void showTutorial() {
		if (tutorialHelper == null) {
			tutorialHelper = new ExclusiveServiceLoader(this);
		}

		tutorialHelper.loadExclusiveService();
	}

	/**
	 * 设置状态栏颜色
	 */
	private void setStatusBarColor(int statusColor) {
		// Below Lollipop the colour is ignored. From Lollipop on,
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			//设置状态栏颜色
			window.setStatusBarColor(statusColor);
		}
	}
}
