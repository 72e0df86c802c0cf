/*
 * Shows the student's profile page: name and id, school, grade and class, teacher code,
 * class-application status, version alias and avatar, plus rows that open other screens.
 * onCreateView binds the views, fills them and starts two background syncs that run only while
 * static flags on UrlString are false. It then wires the clicks and registers for EventBus.
 * Profile data comes through loadUserInfo, which posts the loaded UserDatas to showUserDatas on
 * the UI thread; the applyStatus and userDatas stored there are read later by onClick and the
 * class dialogs. Joining or leaving a class runs showBindDialog, then JoinClassDialog callbacks,
 * then showJoinNewClassDialog, showExitDialog and applyClassAction, with bindRequired saying
 * whether a finished exit should go on into a join.
 */
package com.brivetro.PupilClient.dialog.toggle;

import static android.app.Activity.RESULT_OK;
import static android.content.Context.MODE_PRIVATE;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.brivetro.PupilClient.MainActivity;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.AppSettingActivity;
import com.brivetro.PupilClient.activity.ChargeNoticeActivity;
import com.brivetro.PupilClient.activity.CompetitionCenterActivity;
import com.brivetro.PupilClient.activity.DataCenterActivity;
import com.brivetro.PupilClient.activity.DoubleTeacherActivity;
import com.brivetro.PupilClient.activity.EquityCenterActivity;
import com.brivetro.PupilClient.activity.FindExamActivity;
import com.brivetro.PupilClient.activity.HomeSchoolActivity;
import com.brivetro.PupilClient.activity.MessageCenterActivity;
import com.brivetro.PupilClient.activity.PersonInfoChangeActivity;
import com.brivetro.PupilClient.activity.PlanupActivity;
import com.brivetro.PupilClient.activity.ProtectEyeActivity;
import com.brivetro.PupilClient.activity.ShowQRCodeActivity;
import com.brivetro.PupilClient.activity.SnInfoDisplayActivity;
import com.brivetro.PupilClient.activity.VersionDistrictSelectActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.database.AvatarDao;
import com.brivetro.PupilClient.entity.ProfileCourseListBean;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.entity.UserBuyInfo;
import com.brivetro.PupilClient.entity.UserDatas;
import com.brivetro.PupilClient.entity.VersionDistrictEvent;
import com.brivetro.PupilClient.request.ClassApplyRequest;
import com.brivetro.PupilClient.request.DataSyncManager;
import com.brivetro.PupilClient.request.UserDataLoader2;
import com.brivetro.PupilClient.request.VersionAliasDao;
import com.brivetro.PupilClient.utils.CourseApi;
import com.brivetro.PupilClient.utils.CourseBookSwitcher;
import com.brivetro.PupilClient.utils.RoleChecker;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.JsonUtils;
import com.brivetro.PupilClient.view.CircleImageView;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.ConfirmPopup;
import com.brivetro.PupilClient.view.JoinClassDialog;
import com.ypy.eventbus.EventBus;

/**
 * The fragment is its own click listener: each row registered in bindClickListeners reaches
 * onClick, which picks the action by view id.
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = MineFragment.class.getName();
    private LinearLayout qrCodeLayout;
    private LinearLayout applyLayout;
    private LinearLayout districtLayout;
    private RelativeLayout profileLayout;
    private LinearLayout competitionLayout;
    private LinearLayout dataCenterLayout;
    private LinearLayout snInfoLayout;
    private LinearLayout exitClassLayout;
    private LinearLayout accountLayout;
    private LinearLayout studyLayout;
    private LinearLayout protectEyeLayout;
    private LinearLayout messageLayout;
    private LinearLayout chargeNoticeLayout;
    private LinearLayout planLayout;
    private LinearLayout memberLayout;
    private LinearLayout helpLayout;
    private LinearLayout settingsLayout;
    private TextView nameIdText;
    private TextView classText;
    private TextView teacherIdText;
    private TextView inQuireCodeText;
    private ImageView headerImg;
    private TextView schoolGradeText;
    /**
     * Set in onAttach and used for most dialogs, toasts, activity starts and runOnUiThread calls
     * here.
     */
    private MainActivity mainActivity;
    private TextView doubleTeacherText;
    private TextView menuText; // menu
    private CircleImageView avatarImage; // avatar
    private LinearLayout homeSchoolLayout, equityCenterLayout;
    private TextView newBadgeText;
    /**
     * Created once in onCreateView, before checkClassUpdate can call showLoading. The null and
     * isShowing checks make repeated show or hide calls do nothing.
     */
    private ProgressDialog loadingDialog;
    private View vipBadge;
    private View vipDivider;
    /**
     * Stays null until the first showUserDatas. The exit-class click checks it, and
     * showJoinNewClassDialog reads its school name and teacher id.
     */
    private UserDatas userDatas;
    /**
     * Copied from the latest UserDatas and 0 until then. Going by the texts in
     * updateApplyStatusText: 1 means a join request is waiting, 2 and 6 mean in class, 3 and 5
     * mean not in class, and 4 means an exit request is waiting.
     */
    private int applyStatus;
    private TextView applyStatusText;
    private TextView inClassStatusText;
    private TextView nameText;
    private NestedScrollView scrollView;
    private Toolbar toolbar;
    /**
     * Set from JoinClassDialog's switch callback. When an exit submitted by applyClassAction
     * succeeds while this is true, the dialog's join runs instead of a plain reload. The join
     * dialog's onJoined and onError reset it to false.
     */
    private boolean bindRequired;
    private LinearLayout findExamLayout;
    /**
     * Replaced on every refreshProfile, so showBindDialog attaches its listeners to the newest
     * instance.
     */
    private JoinClassDialog joinClassDialog;
    // 本页打开了版本地区选择，其选择结果由本页切换
    private boolean districtPicking;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast requires the host activity to be a MainActivity; any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity) context;

    }

    /*
        更新界面信息
     */
    public void checkUpdateInfo() {
        // UrlString.MINE_IS_UPDATE is static, so once onUpdateRequired sets it, later calls skip
        // the sync for as long as the process lives. The shown code only ever sets it to true.
        if (!UrlString.MINE_IS_UPDATE) {
            // The callbacks post to the UI thread before touching views. Both outcomes refresh the
            // profile, but only onUpdateRequired marks the sync done, so after onMessage the next
            // call syncs again.
            new DataSyncManager(mainActivity).syncTypeTwentyTwo(mainActivity, new DataSyncManager.UpdateCallback() {
                @Override
                public void onMessage(String message) {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshProfile();
                        }
                    });
                }

                @Override
                public void onUpdateRequired() {
                    UrlString.MINE_IS_UPDATE = true;
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshProfile();
                        }
                    });
                }
            });
        }
    }

    /**
     * A one-button popup for messages from the plan-upgrade request. The confirm listener adds no
     * action of its own.
     */
    public void showMessageDialog(String message) {
        ConfirmPopup confirmPopup = new ConfirmPopup(mainActivity);
        confirmPopup.setMessage(message);
        confirmPopup.setFirstButtonText("确认");
        confirmPopup.setFirstListener(new ActionCallback() {
            @Override
            public void onTrigger() {

            }
        });
        confirmPopup.build();
        confirmPopup.show();
    }

    /**
     * The spinner cannot be cancelled by back or by an outside touch. Only hideLoading closes it,
     * which the class-sync callbacks and onDestroy call.
     */
    private void initLoadingDialog() {
        loadingDialog = new ProgressDialog(mainActivity);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setTitle("请稍等");
        loadingDialog.setMessage("数据加载中...");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    private void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Works like checkUpdateInfo but gated by MINE_CLASS_UPDATE, which showBindDialog and
     * applyClassAction set back to false after a class change. It shows the loading dialog for the
     * duration of the request.
     */
    private void checkClassUpdate() {
        if (!UrlString.MINE_CLASS_UPDATE) {
            showLoading();
            new DataSyncManager(mainActivity)
                    .syncInBackground("1", new DataSyncManager.ResultCallback() {
                        @Override
                        public void onMessage(String message) {
                            mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    loadUserInfo();
                                    // The onMessage path leaves the flag false, so the sync runs
                                    // again the next time this is called, and the message is shown
                                    // to the user.
                                    Toast.makeText(mainActivity, message, Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        @Override
                        public void onStatus(int code) {
                            // A status reply marks class data as synced; the code value itself is
                            // not inspected.
                            UrlString.MINE_CLASS_UPDATE = true;
                            mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    loadUserInfo();
                                }
                            });
                        }
                    });
        }
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from both the profile row and the account row, which open
        // PersonInfoChangeActivity.
        if(requestCode == 1){
            if(resultCode == RESULT_OK){
                String class_ = data.getStringExtra("class");
                // Adds the 班 suffix only when it is missing: "3" becomes "3班", while "3班" stays
                // unchanged.
                String className = class_.endsWith("班") ? class_ : class_ + "班";
                // Builds, for example, school "A" and grade "4" into "A 4年级3班" with a space.
                // showUserDatas later writes the same field without the space.
                schoolGradeText.setText(data.getStringExtra("school") + " " + data.getStringExtra("grade") + "年级" + className);
                nameIdText.setText(data.getStringExtra("name") + " (id:" + MyApplication.getStudentId() + ")");
                nameText.setText(data.getStringExtra("name"));
              // Reloads from the server right after showing the returned values, so the server's
              // data has the final say.
              refreshProfile();
            }
        }
    }

    /**
     * Rebuilds the page from local state. It starts a server reload, replaces the join dialog,
     * sets the avatar and toggles the member, help, badge and exam rows.
     */
    private void refreshProfile() {

        loadUserInfo();

        joinClassDialog = new JoinClassDialog(mainActivity);

        //用户头像
        String username = new SharedPrefsHelper(mainActivity, "data").getString2("username");
        // A saved id of 0 means no custom portrait, so both the header image and the toolbar
        // avatar fall back to the default image.
        int customAvatarId = AvatarDao.getSavedInt(mainActivity, username);
        if (customAvatarId != 0) {
            headerImg.setImageResource(AvatarDao.getPortraitResId(mainActivity, customAvatarId));
            avatarImage.setImageResource(AvatarDao.getPortraitResId(mainActivity, customAvatarId));
        } else {
            headerImg.setImageResource(R.mipmap.header_img_default);
            avatarImage.setImageResource(R.mipmap.header_img_default);
        }

        // 如果是会员
        if(MyApplication.isAuthShow()) {
            memberLayout.setVisibility(VISIBLE);
            vipBadge.setVisibility(VISIBLE);
            // help
            helpLayout.setVisibility(VISIBLE);
            vipDivider.setVisibility(VISIBLE);
        }
        // 双师
        mainActivity.updateBadge(doubleTeacherText);

        // 检查是否需要小红点
        if(RoleChecker.isLoaded() == true) {
            newBadgeText.setVisibility(VISIBLE);
        }

        // 查成绩
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("my_isExamLookup", MODE_PRIVATE);
        boolean isExamLookup = sharedPreferences.getBoolean("isExamLookup",false);
        if(isExamLookup) {
            findExamLayout.setVisibility(VISIBLE);
        }else {
            findExamLayout.setVisibility(GONE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run first, because every later step reads the view fields it sets.
        // initLoadingDialog must run before checkClassUpdate, which shows it, and refreshProfile
        // creates joinClassDialog before any click can use it.
        View view = inflater.inflate(R.layout.fragment_mine, null);
        bindViews(view);
        initLoadingDialog();
        refreshProfile();
        checkClassUpdate();
        checkUpdateInfo(); // 更新我的
        bindClickListeners();
        // 用于接收版本地区选择（VersionDistrictEvent）
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 本页打开的版本地区选择关闭后，切换到所选版本（同设置页）
     */
    public void onEventMainThread(final VersionDistrictEvent event) {
        // Acts only on events with a positive tag that follow a pick started from this page.
        if (event.tag > 0 && districtPicking) {
            districtPicking = false;
            // The class label is updated only when the switch reports a result and the event
            // carries a non-empty name. On error, a non-empty description is shown as a toast.
            new CourseBookSwitcher(mainActivity).checkVersionChange(event.versionId, event.name, event.id,
                    new CourseBookSwitcher.SwitchCallback() {

                        @Override
                        public void onResult(boolean isNetworkSwitch) {
                            if (!TextUtils.isEmpty(event.name)) {
                                classText.setText(event.name);
                            }
                        }

                        @Override
                        public void onError(int type, String desc) {
                            if (!TextUtils.isEmpty(desc)) {
                                Toast.makeText(mainActivity, desc, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }



    private void bindClickListeners() {
        profileLayout.setOnClickListener(this);
        competitionLayout.setOnClickListener(this);
        dataCenterLayout.setOnClickListener(this);
        districtLayout.setOnClickListener(this);
        applyLayout.setOnClickListener(this);
        snInfoLayout.setOnClickListener(this);
        exitClassLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        studyLayout.setOnClickListener(this);
        protectEyeLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        chargeNoticeLayout.setOnClickListener(this);
        planLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(this);
        doubleTeacherText.setOnClickListener(this);
        menuText.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        findExamLayout.setOnClickListener(this);

        equityCenterLayout.setOnClickListener(this); // 权益中心
        homeSchoolLayout.setOnClickListener(this); // 家校本


        // scroll
        toolbar.setAlpha(0);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int
                    oldScrollX, int oldScrollY) {
                // 透明度系数
                float mScale = (float) v.getScrollY() / (((float) v.getChildAt(0).getMeasuredHeight()) - (float) v.getMeasuredHeight());
                toolbar.setAlpha(mScale);
                // 显示或隐藏头像
                if(toolbar.getAlpha() > 0.5f) {
                    avatarImage.setVisibility(VISIBLE);
                }else {
                    avatarImage.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Looks up every field from the fragment_mine layout. Any field not found here stays null for
     * the rest of the fragment.
     */
    private void bindViews(View view) {
        // 头部
        menuText = view.findViewById(R.id.my_menu);
        avatarImage = view.findViewById(R.id.my_avatar);
        toolbar = view.findViewById(R.id.toolbar_my);
        scrollView = view.findViewById(R.id.my_scroll);


        // 上面信息区域
        memberLayout = view.findViewById(R.id.my_memberLayout);
        vipBadge = view.findViewById(R.id.vip_badge);
        helpLayout = view.findViewById(R.id.my_helpLayout);
        vipDivider = view.findViewById(R.id.vip_divider);

        // 基本信息
        headerImg = view.findViewById(R.id.my_headerImage);
        schoolGradeText = view.findViewById(R.id.school_grade_text);
        nameIdText = view.findViewById(R.id.my_nameId);
        classText = view.findViewById(R.id.my_class);
        teacherIdText = view.findViewById(R.id.my_teacherId);
        inClassStatusText = view.findViewById(R.id.my_inClassStatus);
        nameText = view.findViewById(R.id.my_name);
        inQuireCodeText = view.findViewById(R.id.my_inquireCode);
        applyStatusText = view.findViewById(R.id.my_applyStatus);

        profileLayout = view.findViewById(R.id.my_profileLayout);
        competitionLayout = view.findViewById(R.id.my_competitionLayout);
        dataCenterLayout = view.findViewById(R.id.data_center);
        districtLayout = view.findViewById(R.id.my_districtLayout);
        snInfoLayout = view.findViewById(R.id.my_snInfoLayout);
        applyLayout = view.findViewById(R.id.my_applyLayout);
        exitClassLayout = view.findViewById(R.id.my_exitClassLayout);
        accountLayout = view.findViewById(R.id.my_accountLayout);

        // 拓展服务
        studyLayout = view.findViewById(R.id.my_studyLayout);
        protectEyeLayout = view.findViewById(R.id.my_protectEyeLayout);
        messageLayout = view.findViewById(R.id.my_messageLayout);
        chargeNoticeLayout = view.findViewById(R.id.my_chargeNoticeLayout);
        planLayout = view.findViewById(R.id.mine_plan_up_layout);
        settingsLayout = view.findViewById(R.id.my_settingsLayout);

        // 二维码
        qrCodeLayout = view.findViewById(R.id.my_qrCode);

        // 双师
        doubleTeacherText = view.findViewById(R.id.my_double_teacher);
        // 权益中心
        equityCenterLayout = view.findViewById(R.id.my_equity_center_layout);
        // 小红点
        newBadgeText = view.findViewById(R.id.my_new_badge);
        // 家校本
        homeSchoolLayout = view.findViewById(R.id.home_school_layout);

        // 查成绩
        findExamLayout = view.findViewById(R.id.my_findExamLayout);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.data_center:
                startActivity(new Intent(mainActivity, DataCenterActivity.class));
                break;

            case R.id.my_protectEyeLayout:
                startActivity(new Intent(mainActivity, ProtectEyeActivity.class));
                break;

            case R.id.home_school_layout:
                // 取消小红点
                RoleChecker.setLoaded(false);
                startActivity(new Intent(this.getActivity(), HomeSchoolActivity.class));
                break;

            // 权益中心
            case R.id.my_equity_center_layout:
                startActivity(new Intent(this.getActivity(), EquityCenterActivity.class));

                break;
            case R.id.my_chargeNoticeLayout:
                ChargeNoticeActivity.start(mainActivity);
                break;

            // 双师
            case R.id.my_double_teacher:
                DoubleTeacherActivity.start(mainActivity);
                break;

            // 菜单
            case R.id.my_menu:
                mainActivity.showMenu();
                break;

            // 个人信息
            case R.id.my_profileLayout:
            // Both entries share request code 1, so their result is handled in onActivityResult.
            case R.id.my_avatar:
                startActivityForResult(new Intent(mainActivity, PersonInfoChangeActivity.class), 1);
                break;

            case R.id.my_helpLayout:
                // Opens the help address supplied by MyApplication in whatever app handles
                // ACTION_VIEW. The member row below does the same with getDetail.
                Uri uriHelp = Uri.parse(MyApplication.getReport());
                startActivity(new Intent(Intent.ACTION_VIEW, uriHelp));
                break;

            // 我的会员
            case R.id.my_memberLayout:
                Uri uri = Uri.parse(MyApplication.getDetail());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));

                break;

            case R.id.mine_plan_up_layout:
                // Asks for the user's purchase info first. PlanupActivity opens only on success;
                // errors and failures show a popup instead.
                new JsonUtils(mainActivity).fetchUserBuyInfo(new JsonUtils.UserBuyInfoCallback() {
                    @Override
                    public void onError(String message) {
                        showMessageDialog(message);
                    }

                    @Override
                    public void onSuccess(UserBuyInfo info) {
                        // 计划
                        Intent ii = new Intent(mainActivity, PlanupActivity.class);
                        startActivity(ii);
                    }

                    @Override
                    public void onFailed(String message) {
                        if (!TextUtils.isEmpty(message)) {
                            // A message longer than 10 characters is split after its 10th
                            // character. For example, 14 characters become 10, a line break, then
                            // 4.
                            if (message.length() > 10) {
                                String s1 = message.substring(0, 10);
                                String s2 = message.substring(10);
                                showMessageDialog(s1+"\n"+s2);
                            }else {
                                showMessageDialog(message);
                            }
                        } else {
                            // Used when the failure carries no message text.
                            String sss =  "当前账号非体验七天以上账号，暂无升级学习内容权限";
                            showMessageDialog(sss);
                        }

                    }
                });
                break;

            case R.id.my_qrCode:
                startActivity(new Intent(mainActivity, ShowQRCodeActivity.class));
                break;

            case R.id.my_competitionLayout:
                startActivity(new Intent(mainActivity, CompetitionCenterActivity.class));
                break;

            case R.id.my_messageLayout:
                startActivity(new Intent(mainActivity, MessageCenterActivity.class));
                break;

            case R.id.my_districtLayout:
                // Set before starting the selector (request code 1) so that onEventMainThread
                // accepts the resulting event.
                districtPicking = true;
                VersionDistrictSelectActivity.start(mainActivity, 1);
                break;

            // 班级码
            case R.id.my_applyLayout:

                // Status 1 reopens the dialog as type 1 with the shown teacher code. Statuses 0, 3
                // and 5 open type 0 with no code, and 2, 4 and 6 open type 0 with the current
                // code. Any other value does nothing.
                if (applyStatus == 1) {
                    showBindDialog(teacherIdText.getText().toString(), 1);
                } else if (applyStatus == 0 || applyStatus == 3 || applyStatus == 5) {
                        showBindDialog(null, 0);
                } else if (applyStatus == 2 || applyStatus == 4 || applyStatus == 6) {
                    showBindDialog(teacherIdText.getText().toString(), 0);
                }
                break;

            case R.id.my_accountLayout:
                startActivityForResult(new Intent(mainActivity, PersonInfoChangeActivity.class), 1);
                break;

            case R.id.my_snInfoLayout:
                // Disabled while the request runs so repeated taps don't start more requests. Both
                // callbacks make it clickable again.
                snInfoLayout.setClickable(false);
                CourseApi.getProfileCourseList(mainActivity, new CourseApi.ProfileCourseCallback() {
                    @Override
                    public void onFailure(String error) {
                        snInfoLayout.setClickable(true);
                        Toast.makeText(mainActivity, error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ProfileCourseListBean bean) {
                        // 设备信息展示
                        snInfoLayout.setClickable(true);
                        SnInfoDisplayActivity.start(mainActivity, bean);
                    }
                });

                break;
            case R.id.my_exitClassLayout:
                // A disabled View gets no click, so taps land here only when
                // updateExitClassEnabled has enabled the row, that is, for statuses 2, 4 and 6.
                if (userDatas != null) {
                    // 提交退出申请
                    showExitDialog(2, teacherIdText.getText().toString());
                } else {
                    Toast.makeText(mainActivity, "获取班级码异常", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.my_studyLayout:

                break;

            case R.id.my_settingsLayout:
                startActivity(new Intent(mainActivity, AppSettingActivity.class));
                break;

            case R.id.my_findExamLayout:
                startActivity(new Intent(this.getActivity(), FindExamActivity.class));
                break;
        }
    }

    /*
        展示弹窗
     */
    private void showBindDialog(String code, int type) {
        // 若有码值回显，否则不显示码值
        joinClassDialog.setup(type, code, joinClassDialog);
        // 提交成功时
        joinClassDialog.setResultListener(new JoinClassDialog.ResultListener() {
            @Override
            public void onJoined() {
                bindRequired = false;
                if (joinClassDialog != null && joinClassDialog.isShowing()) {
                    joinClassDialog.dismiss();
                }
                // Clearing the flag makes the next checkClassUpdate sync class data again after
                // the join.
                UrlString.MINE_CLASS_UPDATE = false;
                loadUserInfo();
            }

            @Override
            public void onError(int errorCode, String message) {
                bindRequired = false;
                if (joinClassDialog != null && joinClassDialog.isShowing()) {
                    joinClassDialog.dismiss();
                }
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        joinClassDialog.setSuccessListener(new JoinClassDialog.SuccessListener() {
            @Override
            public void onSuccess() {
                loadUserInfo();
            }
        });
        // 切换到加入新班级确认
        joinClassDialog.setSwitchListener(new JoinClassDialog.SwitchListener() {
            @Override
            public void onSwitch(boolean isFromBind) {
                // Stores whether the switch began in the bind flow, so that a successful exit in
                // applyClassAction continues into joinClass.
                bindRequired = isFromBind;
                showJoinNewClassDialog();
            }
        });
    }

    /*
        退出班级
     */
    private void showExitDialog(final int type, final String teacherId) {

        SpannableStringBuilder message = new SpannableStringBuilder();

        String title = "";
        switch (type) {
            case 2:
            case 6:
            case 4:
                title = "申请退出";
                message.append("退班后原有收到的作业数据可能会丢失，请确认是否选择退班！");
                break;
        }

        // The dialog cannot be cancelled by back or by an outside touch, so only the two buttons
        // close it.
        Dialog dialog = new Dialog(mainActivity, R.style.project_no_title_dialog_style);
        View addView = LayoutInflater.from(mainActivity).inflate(R.layout.view_dialog_select, null);  //布局
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);    //去掉标题栏
        dialog.setContentView(addView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView titleText = addView.findViewById(R.id.tv_title);
        TextView contentText = addView.findViewById(R.id.tv_text);
        TextView noText = addView.findViewById(R.id.tv_no);
        TextView yesText = addView.findViewById(R.id.tv_yes);

        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
        contentText.setText(message);

        // 取消
        noText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // 确定
        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                switch (type) {
                    case 2:
                    case 6:
                    case 4:
                        // All three types submit mark 4 with the given teacher code.
                        applyClassAction(4, teacherId);
                        break;
                }
            }
        });
        dialog.show();
    }


    /*
    * 加退班
    * */
    private void applyClassAction(int mark, String teacherId) {
        // On success, a pending bind continues into the join dialog's joinClass. Otherwise the
        // profile is reloaded and the class-sync flag cleared. bindRequired is not reset here; the
        // join dialog's callbacks do that.
        new ClassApplyRequest(mainActivity).submit(mark, teacherId, new ClassApplyRequest.ClassApplyCallback() {
            @Override
            public void onError(String message) {
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess() {
                if (bindRequired) {
                    joinClassDialog.joinClass();
                } else {
                    loadUserInfo();
                    UrlString.MINE_CLASS_UPDATE = false;
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only logs visibility changes; nothing is loaded or refreshed here.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.i(TAG, "可见");
        } else {
            Log.i(TAG, "不可见");
        }
    }

    private void loadUserInfo() {
        // Each call starts a new load. The result is posted to the UI thread because showUserDatas
        // writes to views.
        new UserDataLoader2().loadUserDataAsync(new UserDataLoader2.UserDataCallback() {
            @Override
            public void onLoaded(UserDatas data) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showUserDatas(data);
                    }
                });
            }
        });
    }

    // 导入个人信息
    private void showUserDatas(UserDatas userData) {

        // Stored for the exit-class check and for showJoinNewClassDialog, and the status is copied
        // for onClick.
        this.userDatas = userData;

        applyStatus = userData.getApplyStatus();
        userData.getTeacherId();
        // 姓名id
        if (!TextUtils.isEmpty(userData.getName())) {
            nameIdText.setText(userData.getName() + " (id:" + MyApplication.getStudentId() + ")");
            nameText.setText(userData.getName()); //账户
        }
        String sn = userData.getSn();
        if (!TextUtils.isEmpty(sn)) {

        }
        // 学校年级班级
        if (!TextUtils.isEmpty(userData.getSchooleName()) && !TextUtils.isEmpty(userData.getGradeId()) && !TextUtils.isEmpty(userData.getClassName())) {
            String cl = userData.getClassName();
            String className = cl.endsWith("班") ? cl : cl + "班";
            schoolGradeText.setText(userData.getSchooleName() + userData.getGradeId() + "年级" + className);
        }

        // 版本别名
        int versionAliasId = MyApplication.getInstance().getVersionAliasId();
        VersionAliasDao versionAliasDao = new VersionAliasDao();
        String versionAliasName = versionAliasDao.queryAliasName(versionAliasId); //通过versionAliasId获取versionAliasName
        if (!TextUtils.isEmpty(versionAliasName)) {
            classText.setText(versionAliasName);
        } else {
            classText.setText("暂无信息");
        }

        // 申请状态
        if (userData.getApplyStatus() == 1 || userData.getApplyStatus() == 2 || userData.getApplyStatus() == 4 || userData.getApplyStatus() == 6) {
            teacherIdText.setText("" + userData.getTeacherId());
        } else {
            teacherIdText.setText("暂无信息");
        }

        // 申请状态
        updateApplyStatusText(userData.getApplyStatus());

        // 退班权限
        updateExitClassEnabled(userData.getApplyStatus());

    }

    // 退班权限
    private void updateExitClassEnabled(int applyStatus) {
        switch (applyStatus) {
            case 1:
                exitClassLayout.setEnabled(false);
                break;
            case 2:
                exitClassLayout.setEnabled(true);
                break;
            case 3:
                exitClassLayout.setEnabled(false);
                break;
            case 4:
                exitClassLayout.setEnabled(true);
                break;
            case 5:
                exitClassLayout.setEnabled(false);
                break;
            case 6:
                exitClassLayout.setEnabled(true);
                break;
            default:
                exitClassLayout.setEnabled(false);
                break;
        }
    }

    // 申请状态
    private void updateApplyStatusText(int applyStatus) {
        // A status outside 1 to 6 leaves the three labels as they were.
        switch (applyStatus) {
            case 1:
                applyStatusText.setText("等待教师处理加入申请");
                inClassStatusText.setText("不在班");
                inQuireCodeText.setText("查询教师码");

                break;
            case 2:
                applyStatusText.setText("申请退出");
                inClassStatusText.setText("在班");
                inQuireCodeText.setText("");
                break;
            case 3:
                applyStatusText.setText("申请加入");
                inClassStatusText.setText("不在班");
                inQuireCodeText.setText("查询教师码");
                break;
            case 4:
                applyStatusText.setText("等待教师处理退出申请");
                inClassStatusText.setText("在班");
                inQuireCodeText.setText("");
                break;
            case 5:
                applyStatusText.setText("");
                inClassStatusText.setText("不在班");
                inQuireCodeText.setText("查询教师码");
                break;
            case 6:
                applyStatusText.setText("申请退出");
                inClassStatusText.setText("在班");
                inQuireCodeText.setText("");
                break;
        }
    }


    /**
     * Asks whether to leave the current class before joining a new one. Confirming opens the exit
     * dialog with type 2 and the current teacher code, and bindRequired then carries the flow on
     * into the join.
     */
    private void showJoinNewClassDialog() {
        // Dereferences userDatas, so it relies on showUserDatas having run at least once.
        String preClass = userDatas.getSchooleName() + new UserDataLoader2().getGradeClassName();
        String code = "" + userDatas.getTeacherId();

        Dialog dialog = new Dialog(mainActivity, R.style.project_no_title_dialog_style);
        View addView = LayoutInflater.from(mainActivity).inflate(R.layout.view_dialog_select, null);  //弹窗布局View
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);    //去掉弹窗标题栏
        dialog.setContentView(addView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView textView = addView.findViewById(R.id.tv_text);
        TextView TextView_no = addView.findViewById(R.id.tv_no);
        TextView TextView_yes = addView.findViewById(R.id.tv_yes);
        // Builds the message with HTML font tags so the current class name is coloured differently
        // from the text around it.
        textView.setText(Html.fromHtml("<font color=\"" + "#333333" + "\">" + "您当前已在班，申请加入新班级将自动退出" + "</font>" +
                "<font color=\"" + "#0FA2FF" + "\">" + preClass + "</font>" + "<font color=\"" + "#333333" + "\">" +
                "，确认申请？" + "</font>"));
        TextView_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showExitDialog(2, code);
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() { // 销毁
        // Dismisses the loading dialog so it does not stay open after the fragment is destroyed.
        super.onDestroy();
        hideLoading();
    }

}
