/*
 * Lets a student view and edit a profile (nickname, avatar, district, school, grade and class, and
 * textbook version) and save it to the server and the local database. On create it binds the views
 * and fetches the user's details asynchronously. The reply is copied into a PersonInfo and shown,
 * and the pickers, dialogs and version helpers are only built once that fetch succeeds. Each
 * picker writes into working fields and change flags, and a district change clears school, grade,
 * class and version. Saving chains an avatar upload, an optional class ID lookup and the profile
 * update, then reports through the handler as message 3 for success or 4 for failure. For school
 * types 2 and 3, closing also depends on the chosen book version's school type and the shared
 * SAVE_PERSIONINFO flag.
 */
package com.brivetro.PupilClient.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.database.AvatarDao;
import com.brivetro.PupilClient.database.PersonDao;
import com.brivetro.PupilClient.dialog.toggle.MineFragment;
import com.brivetro.PupilClient.entity.CourseVersionAliasInfo;
import com.brivetro.PupilClient.entity.EditUserBean;
import com.brivetro.PupilClient.entity.PersonInfo;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.entity.UserDetailInfoBean;
import com.brivetro.PupilClient.entity.VersionDistrictDataBean;
import com.brivetro.PupilClient.entity.VersionDistrictEvent;
import com.brivetro.PupilClient.request.AvatarRequest;
import com.brivetro.PupilClient.request.EditUserRequest;
import com.brivetro.PupilClient.request.VersionDistrictDao;
import com.brivetro.PupilClient.utils.BitmapUtils;
import com.brivetro.PupilClient.utils.CourseBookSwitcher;
import com.brivetro.PupilClient.utils.StudentInfoService;
import com.brivetro.PupilClient.utils.UnitLevelRefresher;
import com.brivetro.PupilClient.view.AppDownloadDialog;
import com.brivetro.PupilClient.view.AreaPickerDialog2;
import com.brivetro.PupilClient.view.CircleImageView;
import com.brivetro.PupilClient.view.CityPickerDialog;
import com.brivetro.PupilClient.view.ClassSelectDialog;
import com.brivetro.PupilClient.view.ConfirmPopup;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.VersionSelectDialog;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Edit screen that is its own click listener for every tappable row. It receives version
 * selections as EventBus events between the register call in onCreate and the unregister call in
 * onDestroy.
 */
public class PersonInfoChangeActivity extends AppCompatActivity implements
        View.OnClickListener {
    private TextView schoolView;//学校
    private TextView versionView;//版本
    private TextView purchasedView;//已购买版本
    private TextView gradeClassView;//年级班级
    private TextView districtView;//所在地区
    private TextView avatarLabelView;//头像
    /**
     * Province, city and zone IDs gate the school and version pickers: onClick refuses both while
     * any of the three is empty.
     */
    private String provinceId, provinceName;//省ID
    private String cityId, cityName;//市ID
    private String zoneId, zoneName;//区ID
    /**
     * School stage code taken from the grade: "1" for grades 1 to 6, "2" for 7 to 9, "3" for 10 to
     * 12, and "0" with no grade. The school picker and a district change force it to "1". It is
     * sent as school_store_state and, when non-empty, becomes the application's school type after
     * a successful save.
     */
    private String schoolStoreState;
    private CircleImageView avatarView;
    private TextView nameErrorView;//昵称错误提示
    /**
     * validHintText goes with a passing nickname (grey, hidden) and invalidHintText with a failing
     * one (red, visible). Neither is reassigned here.
     */
    private static String validHintText = "2~20位,字母、数字、汉字或下划线中的一种或多种组合";
    private static String invalidHintText = "2~20位，请勿输入空格或其他特殊符号";
    /**
     * Baseline that hasChanges compares with the current district text; it is taken from
     * PersonInfo.getArea when the views are filled.
     */
    private String originalArea;//个人信息未修改时所在地区
    private String schoolId;//学校ID
    private String gradeId;//年级ID
    private String classId;//班级ID
    private String schoolName;//学校名称
    private String gradeName;//年级名称
    private String className;//班级名称
    /**
     * Set only by the school picker; joined with schoolId into the origin code for the class ID
     * lookup.
     */
    private String schoolCode;//学校编码
    /**
     * Alias name as loaded, or the prompt text after a district change. The pickers compare a new
     * choice with it to set versionChanged, and the post-save version switch passes it on.
     */
    private String versionAliasName;
    private ImageView backButton;
    private TextView changedTipView;//立即保存修改提示
    private EditText nameEdit;
    private UserDetailInfoBean.UserInfo userInfo;
    /**
     * Book version and alias IDs of the current choice; both are -1 after a district change until
     * a version is picked again. bookVersionId also selects the school type checked before the
     * screen may close.
     */
    private int bookVersionId;//版本id
    private int versionAliasId;//版本别名id
    /**
     * 0 means no avatar: fillPersonInfo maps a null or empty picture ID to 0, and refreshAvatar
     * then falls back to the stored current avatar.
     */
    private int avatarId = 0;
    /**
     * Change flags feed hasChanges. avatarChanged also decides whether submitChanges uploads the
     * avatar first, and it fills the isImageChange result extra.
     */
    private boolean avatarChanged = false;//头像是否修改
    private boolean nameChanged = false;//姓名是否修改
    private boolean versionChanged = false;//版本是否修改
    private boolean schoolChanged = false;
    private boolean classChanged = false;
    private CityPickerDialog districtPicker;//地区选择器
    private VersionSelectDialog versionPicker;//版本选择器
    private AreaPickerDialog2 schoolPicker;//学校选择器
    private ClassSelectDialog gradeClassPicker;//年级班级选择器
    private String originalName;
    /**
     * Both progress dialogs are built in fillViews, so they are null until the user details load;
     * every show and dismiss here checks for null first.
     */
    private ProgressDialog saveDialog;//保存提示对话框
    private ProgressDialog loadingDialog;//加载页面数据提示
    // 多级版本匹配
    private VersionDistrictDao versionChecker;
    private CourseBookSwitcher versionManager;
    /**
     * Alias list read back from the application after loadCourseAndAliases. Its names build the
     * purchased tip and its book version IDs fill purchasedBookVersionIds.
     */
    private List<CourseVersionAliasInfo> courseVersionAliases;
    /**
     * Display names of purchased aliases, cleared and rebuilt on every load result.
     */
    private List<String> aliasNames = new ArrayList<>();
    /**
     * Book version IDs the user has bought, kept without duplicates. When non-empty, picking a
     * version outside it asks for confirmation first.
     */
    private List<Integer> purchasedBookVersionIds = new ArrayList<>();
    private PersonInfo personInfo;
    /**
     * Set only by the grade and class picker. When true, submitChanges fetches a fresh class ID
     * through checkSchoolAndSave before submitting.
     */
    private boolean gradeChanged = false;//年级班级是否修改，修改后保存前需重新获取班级ID
    /**
     * Finishes a save on the main thread: what 3 means success and what 4 means failure. A save
     * with no changes also posts 3 directly, so it closes the screen the same way.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other message value is ignored.
            switch (msg.what) {
                case 3:
                    Toast.makeText(PersonInfoChangeActivity.this, "保存成功",
                            Toast.LENGTH_SHORT).show();
                    //同步个人信息,跳转页面
                    //设置返回数据
                    if (MyApplication.getInstance().getSchoolType() == 3 || MyApplication.getInstance().getSchoolType() == 2) {
                        String schoolType = versionChecker.querySchoolType(
                                bookVersionId);
                        if (schoolType.equals("1")) {
                            UrlString.SAVE_PERSIONINFO = true;
                            setResultData();
                            finish();
                        } else if (!UrlString.SAVE_PERSIONINFO) {
                            new AppDownloadDialog(PersonInfoChangeActivity.this).showMessage();
                        }
                    } else {
                        setResultData();
                        finish();
                    }
                    break;
                case 4:
                    Toast.makeText(PersonInfoChangeActivity.this, "保存失败",
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * bindViews must run before loadUserInfo and bindListeners because both use the view fields.
     * loadUserInfo only starts the request, so fillViews and the pickers exist only once its
     * callback has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_change);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        bindViews();//初始化View
        loadUserInfo();//提取数据并填充View
        bindListeners();
        //注册eventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so version events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 版本选择事件
     */
    public void onEventMainThread(VersionDistrictEvent event) {
        // Only events with a positive tag count. A name equal to the shown one clears
        // versionChanged and leaves the IDs alone. A new name shows the save tip and takes the
        // event's alias and book version IDs.
        if (event.tag > 0) {
            if (!event.name.equals(versionView.getText().toString())) {
                changedTipView.setVisibility(View.VISIBLE);
                versionView.setText(event.name);
                versionAliasId = event.id;
                bookVersionId = event.versionId;//版本id
                versionChanged = true;
            } else {
                versionChanged = false;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the avatar from a relaunching intent; a missing key_image extra yields -1, not the
        // 0 used for no avatar.
        avatarId = intent.getIntExtra("key_image", -1);
    }

    /**
     * 加载用户信息
     */
    public void loadUserInfo() {
        // On success the reply is copied into a fresh PersonInfo and the views are filled from it.
        new StudentInfoService(this).getUserDetailInfo(new StudentInfoService.UserDetailCallback() {
            @Override
            public void onSuccess(UserDetailInfoBean info) {
                userInfo = info.getUserInfo();
                personInfo = new PersonInfo();
                fillPersonInfo(personInfo, userInfo);
                //设置初始数据
                fillViews();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(PersonInfoChangeActivity.this, error, Toast.LENGTH_SHORT).show();
                // On error the message is shown and the screen closes rather than staying open
                // without data.
                finish();
            }
        });
    }

    /**
     * 绑定视图
     */
    private void bindViews(){
        // Only looks up views. Listeners are attached later in bindListeners, and their content is
        // set by fillViews after the load.
        backButton = (ImageView) findViewById(R.id.btn_back3);
        changedTipView = (TextView) findViewById(R.id.tv_change_alert);
        avatarView = (CircleImageView) findViewById(R.id.touxiang);
        avatarLabelView = (TextView) findViewById(R.id.tv_person_info_avatar_label);
        nameEdit = (EditText) findViewById(R.id.et_nicknameinput);
        nameErrorView = (TextView) findViewById(R.id.tv_name_error);
        districtView = (TextView) findViewById(R.id.tv_person_info_district);
        versionView = (TextView) findViewById(R.id.tv_version);
        purchasedView = (TextView) findViewById(R.id.tv_purchased_tip);
        schoolView = (TextView) findViewById(R.id.tv_person_info_school);
        gradeClassView = (TextView) findViewById(R.id.tv_person_info_grade_class);
        TextView saveButton = (TextView) findViewById(R.id.tv_person_info_save);
        TextView cancelButton = (TextView) findViewById(R.id.tv_person_info_cancel);
    }

    /**
     * 填充视图
     */
    private void fillViews(){
        //版本匹配管理
        versionChecker = new VersionDistrictDao(this);
        // Helpers and pickers are created here rather than in onCreate, so they exist only after
        // the user details have arrived.
        versionManager = new CourseBookSwitcher(this);
        //地区选择器
        districtPicker = new CityPickerDialog(PersonInfoChangeActivity.this);
        //学校选择器
        schoolPicker = new AreaPickerDialog2(PersonInfoChangeActivity.this);
        //年级班级选择器
        gradeClassPicker = new ClassSelectDialog(PersonInfoChangeActivity.this);
        //版本选择器
        versionPicker = new VersionSelectDialog(PersonInfoChangeActivity.this);
        // Runs after fillPersonInfo set avatarId from the response, so a server avatar that
        // differs from the stored one is marked as changed.
        refreshAvatar();
        //设置地区
        provinceId = personInfo.getProvinceId();
        cityId = personInfo.getCityId();
        zoneId = personInfo.getZoneId();
        originalArea = personInfo.getArea();
        provinceName = personInfo.getProvinceName();
        zoneName = personInfo.getZoneName();
        cityName = personInfo.getCityName();
        districtView.setText(provinceName + cityName + zoneName);
        MyApplication.getInstance();
        // Integer.valueOf throws NumberFormatException if the alias ID is null or not numeric,
        // which stops filling the remaining views.
        versionAliasId = Integer.valueOf(userInfo.getVersionAliasId());
        versionAliasName = userInfo.getVaname();
        // An empty alias name shows a no-info placeholder, and versionAliasName gets the picker
        // prompt, so later comparisons and showVersionPicker see the prompt.
        if (!TextUtils.isEmpty(versionAliasName)) {
            versionView.setText(versionAliasName);
        } else {
            versionAliasName = "选择适用版本";
            versionView.setText("暂无信息");
        }
        // Set before nameEdit.setText: if the TextWatcher is already attached, setText fires
        // afterTextChanged, which compares the text with originalName.
        originalName = personInfo.getName();
        // 设置基本信息
        nameEdit.setText(personInfo.getName());
        schoolView.setText(personInfo.getSchool());
        personInfo.getEmail();
        personInfo.getPhone();
        schoolId = personInfo.getSchoolId();
        schoolName = personInfo.getSchool();
        gradeId = personInfo.getGrade();
        classId = personInfo.getClassId();
        // Maps the grade number to a stage. For example, gradeId "8" falls in 7 to 9, giving
        // education junior and stage "2". A number outside 1 to 12 leaves schoolStoreState
        // unchanged, and non-numeric text throws NumberFormatException.
        if(!TextUtils.isEmpty(gradeId)){
            //学段赋值
            if (1 <= Integer.parseInt(gradeId) && Integer.parseInt(gradeId) <= 6) {
                personInfo.setEducation("小学");
                schoolStoreState = "1";
            } else if (7 <= Integer.parseInt(gradeId) && Integer.parseInt(gradeId) <= 9) {
                personInfo.setEducation("初中");
                schoolStoreState = "2";
            } else if (10 <= Integer.parseInt(gradeId) && Integer.parseInt(gradeId) <= 12) {
                personInfo.setEducation("高中");
                schoolStoreState = "3";
            }
        }else {
            personInfo.setEducation("暂无信息");
            schoolStoreState = "0";
        }
        // parseInt needs a numeric book version ID from the response.
        bookVersionId = Integer.parseInt(personInfo.getBook_version_id());
        gradeName = toGradeName(gradeId);
        className = personInfo.getmClass();
        personInfo.setGradeName(gradeName);
        // Shows grade name plus class and normalises className to the class number plus 班, without
        // the grade prefix. With gradeId "5" and class "52", the view shows 五年级52班 and className
        // becomes 2班. Class "3" is not longer than the ID, so it becomes 3班. A class already
        // ending in 班 is shown and kept as is.
        if (!TextUtils.isEmpty(className)) {
            if (!className.endsWith("班")) {
                gradeClassView.setText(gradeName + className + "班");
                if (className.length() > gradeId.length()) {
                    className = className.substring(gradeId.length()) + "班";
                } else {
                    className = className + "班";
                }
            } else {
                gradeClassView.setText(gradeName + className);
            }
        } else {
            gradeClassView.setText(gradeName + className);
        }
        //保存提示框
        initSaveDialog();
        //初始化加载提示框
        initLoadingDialog();
        //设置已购买版本
        loadPurchasedVersions();
        // For school types 2 and 3, until SAVE_PERSIONINFO is set, the download prompt opens and
        // the school, version and class views are blanked. The back and save checks then report
        // the profile as incomplete.
        if (MyApplication.getInstance().getSchoolType() == 3 || MyApplication.getInstance().getSchoolType() == 2) {
            if (!UrlString.SAVE_PERSIONINFO) {
                new AppDownloadDialog(PersonInfoChangeActivity.this).showMessage();
                schoolView.setText("");
                versionView.setText("");
                gradeClassView.setText("");
            }
        }
    }
    /**
     * Modal spinner shown while saving; it cannot be cancelled by back or by touching outside, so
     * the user waits for the request chain.
     */
    private void initSaveDialog(){
        saveDialog = new ProgressDialog(PersonInfoChangeActivity.this);
        saveDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        saveDialog.setTitle("保存修改");
        saveDialog.setMessage("正在保存数据，请稍候");
        saveDialog.setCancelable(false);
        saveDialog.setCanceledOnTouchOutside(false);
    }
    /**
     * Sends row clicks to onClick and validates the nickname after every edit.
     */
    private void bindListeners(){
        backButton.setOnClickListener(this);
        changedTipView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        avatarLabelView.setOnClickListener(this);
        // 昵称输入监听
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a valid nickname is copied into personInfo, and nameChanged tracks whether
                // it differs from the loaded name. An invalid edit leaves personInfo with the last
                // valid name while checkNameValid shows the red hint.
                if (checkNameValid(nameEdit.getText().toString())) {
                    if (!originalName.equals(nameEdit.getText().toString())) {
                        nameChanged = true;
                    } else {
                        nameChanged = false;
                    }
                    personInfo.setName(nameEdit.getText().toString());
                }
            }
        });
        districtView.setOnClickListener(this);
        versionView.setOnClickListener(this);
        schoolView.setOnClickListener(this);
        gradeClassView.setOnClickListener(this);
    }
    /**
     * Same non-cancelable spinner pattern as the save dialog, used while purchased versions load.
     */
    private void initLoadingDialog() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle("请稍等");
        loadingDialog.setMessage("正在请求加载数据...");
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }
    /**
     * Show and hide are idempotent: each checks that the dialog exists and its current state, so
     * repeated calls do nothing.
     */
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
     * Loads the user's courses and aliases, then rebuilds the purchased tip and adds any new book
     * version IDs. The spinner is hidden on both result and failure. onResult does not check its
     * success flag and reads whatever alias list the application holds.
     */
    private void loadPurchasedVersions() {
        showLoading();//显示加载框
        versionManager.loadCourseAndAliases(
                new CourseBookSwitcher.ActivityInfoListener() {
                    @Override
                    public void onResult(boolean success) {
                        // Names are rebuilt on each result, but purchasedBookVersionIds is only
                        // appended to, with contains keeping the IDs unique.
                        aliasNames.clear();
                        courseVersionAliases = MyApplication
                                .getInstance().getVersionAliases();
                        if (courseVersionAliases != null && courseVersionAliases.size() > 0) {
                            for (int i = 0; i < courseVersionAliases.size(); i++) {
                                aliasNames.add(courseVersionAliases.get(i).aliasName);
                                if (!purchasedBookVersionIds.contains(courseVersionAliases.get(i).bookVersionId)) {
                                    purchasedBookVersionIds.add(courseVersionAliases.get(i).bookVersionId);
                                }
                            }
                            if (aliasNames.size() > 0) {
                                // List.toString gives "[A, B]"; dropping the first and last
                                // character leaves "A, B".
                                String s = aliasNames.toString().substring(1, aliasNames.toString().length() - 1);
                                final SpannableString spannableString = new SpannableString("您已购买" + s);
                                // The 4-character prefix (indexes 0 to 4) is grey, and the alias
                                // names from index 4 to the end are green.
                                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, 4,
                                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#448A69")), 4, spannableString.length(),
                                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                // Posts the view update to the UI thread, so it works whichever
                                // thread delivers the callback.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        purchasedView.setText(spannableString);
                                        purchasedView.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                        hideLoading();//加载结束隐藏
                    }

                    @Override
                    public void onFailed() {
                        hideLoading();//加载结束隐藏
                    }

                });
    }

    @Override
    public void onClick(View v) {
        Intent it = null;
        switch (v.getId()) {
            case R.id.btn_back3:
                // For school types 2 and 3, leaving is blocked until district, school, grade and
                // class, and version are filled and a changed nickname is valid. Even then the
                // screen only closes when the book version's school type is "1"; otherwise it
                // shows the download prompt if SAVE_PERSIONINFO is unset. Other types close at
                // once without saving.
                if (MyApplication.getInstance().getSchoolType() == 3 || MyApplication.getInstance().getSchoolType() == 2) {
                    if ((!checkNameValid(nameEdit.getText().toString()) && nameChanged) || TextUtils.isEmpty(districtView.getText().toString())
                            || TextUtils.isEmpty(schoolView.getText().toString())
                            || TextUtils.isEmpty(gradeClassView.getText().toString()) ||
                            TextUtils.isEmpty(versionView.getText().toString())) {
                        Toast.makeText(PersonInfoChangeActivity.this, "请填写完整的个人信息", Toast.LENGTH_SHORT).show();
                    } else {
                        String schoolType = versionChecker.querySchoolType(
                                bookVersionId);
                        if (schoolType.equals("1")) {
                            finish();
                        } else if (!UrlString.SAVE_PERSIONINFO) {
                            new AppDownloadDialog(PersonInfoChangeActivity.this).showMessage();
                        }

                    }
                } else {
                    finish();
                }
                break;

            // Both the avatar image and its label open the portrait chooser; request code 11 is
            // matched in onActivityResult.
            case R.id.touxiang:
            case R.id.tv_person_info_avatar_label:
                it = new Intent(PersonInfoChangeActivity.this, ChangeHeadPortraitActivity.class);
                startActivityForResult(it, 11);
                break;

            case R.id.tv_person_info_district:
                showDistrictPicker();
                break;
            // The school picker is filtered by zone, so all three district IDs must be set first.
            case R.id.tv_person_info_school:
                if (TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId)
                        || TextUtils.isEmpty(zoneId)) {
                    Toast.makeText(PersonInfoChangeActivity.this, "请先选择地区！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    showSchoolPicker();
                }
                break;
            // Grade and class need a chosen school; schoolId is null after a district change until
            // a school is picked again.
            case R.id.tv_person_info_grade_class:
                if (TextUtils.isEmpty(schoolStoreState)
                        || TextUtils.isEmpty(schoolId)) {
                    Toast.makeText(PersonInfoChangeActivity.this, "请先选择学校！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    showGradePicker();
                }
                break;
            // Versions are looked up by district, so the version picker also needs all three IDs.
            case R.id.tv_version:
                if (TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId)
                        || TextUtils.isEmpty(zoneId)) {
                    Toast.makeText(PersonInfoChangeActivity.this, "请先选择地区！",
                            Toast.LENGTH_SHORT).show();
                } else {
                    showVersionPicker();
                }
                break;

            case R.id.tv_change_alert://点击“立即保存修改”
                // Unlike the back check, an empty nickname always blocks saving, even if it was
                // never edited.
                if (TextUtils.isEmpty(nameEdit.getText().toString()) || ((!checkNameValid(nameEdit.getText().toString()) && nameChanged) || TextUtils.isEmpty(districtView.getText().toString())
                        || TextUtils.isEmpty(schoolView.getText().toString())
                        || TextUtils.isEmpty(gradeClassView.getText().toString()))
                        || TextUtils.isEmpty(versionView.getText().toString())) {
                    Toast.makeText(PersonInfoChangeActivity.this, "请填写完整的个人信息", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // With no detected change, message 3 is posted directly, so the screen closes
                    // as if a save had succeeded.
                    if (hasChanges()) {
                        submitChanges();
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否有更改
     */
    private boolean hasChanges() {
        // Any set flag, or any field that differs from its loaded value, counts as a change.
        // gradeId and classId are compared with personInfo's values, which stay as loaded until
        // submitPersonInfo overwrites them.
        return avatarChanged || nameChanged
                || !originalArea.equals(districtView.getText().toString())
                || versionChanged || !schoolName.equals(schoolView.getText().toString())
                || !gradeId.equals(personInfo.getGrade())
                || !classId.equals(personInfo.getClassId())
                || schoolChanged || classChanged;
    }

    /**
     * 提交修改
     */
    private void submitChanges() {
        // The spinner stays up through every request in the chain. The later show in
        // submitPersonInfo is skipped because the dialog is already showing.
        if (saveDialog != null && !saveDialog.isShowing() && !isFinishing()) {
            saveDialog.show();
        }
        // Order is avatar upload first, then a class ID lookup if grade or class changed, then the
        // profile update. Each step starts only from the previous step's success callback.
        if (avatarChanged) {
            new AvatarRequest(this).changeAvatar(avatarId,
                    new AvatarRequest.AvatarListener() {
                        @Override
                        public void onSuccess(String url) {
                            // The new avatar is stored both as the current ID and in preferences
                            // before the profile is saved.
                            AvatarDao avatarDao = new AvatarDao();
                            avatarDao.saveAvatarId(avatarId);
                            avatarDao.saveAvatarPref(
                                    PersonInfoChangeActivity.this, avatarId);
                            if (gradeChanged) {
                                checkSchoolAndSave();
                            } else {
                                submitPersonInfo(personInfo);
                            }
                        }
                    });
        } else if (gradeChanged) {
            checkSchoolAndSave();
        } else {
            submitPersonInfo(personInfo);
        }
    }

    //填充人员信息
    private void fillPersonInfo(PersonInfo personInfo, UserDetailInfoBean.UserInfo responseInfo) {
        // A null response leaves personInfo with no values set, and the view filling that follows
        // reads its getters as they are.
        if (responseInfo != null) {
            personInfo.setUsername(responseInfo.getUsername());
            personInfo.setName(responseInfo.getName());
            personInfo.setPhone(responseInfo.getMobile());
            personInfo.setUser_id(responseInfo.getUserId());
            personInfo.setProvinceId(responseInfo.getPid());
            personInfo.setCityId(responseInfo.getCid());
            personInfo.setZoneId(responseInfo.getZid());
            personInfo.setSchoolId(responseInfo.getSid());
            personInfo.setSchool(responseInfo.getSname());
            personInfo.setGrade(responseInfo.getGid());
            personInfo.setClassId(responseInfo.getCzid());
            personInfo.setClass_name(responseInfo.getCzname());
            personInfo.setBook_version_id(responseInfo.getBookId());
            personInfo.setArea(responseInfo.getVersionAliasId());
            personInfo.setGradeName(responseInfo.getGname());
            personInfo.setTypeId(responseInfo.getVersionSchoolType());
            personInfo.setProvinceName(responseInfo.getPname());
            personInfo.setBook_version_id(responseInfo.getVersionId());
            personInfo.setCityName(responseInfo.getCname());
            personInfo.setZoneName(responseInfo.getZname());
            // A null or empty picture ID becomes 0 (no avatar); otherwise Integer.valueOf parses
            // it and throws on non-numeric text.
            avatarId = (responseInfo.getPicId() == null
                    || responseInfo.getPicId().equals("")) ? 0 : Integer
                    .valueOf(responseInfo
                            .getPicId());
            // mClass holds the raw class name, which fillViews then splits off the grade prefix.
            personInfo.setmClass(responseInfo.getCzname());
            personInfo.setBlog(responseInfo.getStuId());
        }
    }

    /**
     * 显示头像
     *
     * @param imgId 头像资源id
     */
    private void showAvatar(int imgId) {
        // Decodes the drawable resource and scales it to 70% in both directions before display.
        Bitmap bitmap = BitmapUtils.scaleBitmap(BitmapUtils.readBitmap(this, imgId), 0.7f, 0.7f);
        avatarView.setImageBitmap(bitmap);
    }

    //切换地区
    public void applyDistrictChange(String province, String city, String zone) {
        // Commits a district by storing the names and the picker's IDs in the fields and in
        // personInfo. Every dependent choice is then cleared, so school, grade, class and version
        // must be picked again. Their empty view texts make the save and back checks report
        // incomplete info until then, and versionChanged is set so a later save switches versions.
        changedTipView.setVisibility(View.VISIBLE);
        provinceName = province;
        cityName = city;
        zoneName = zone;
        provinceId = districtPicker.getProvinceId();
        cityId = districtPicker.getCityId();
        zoneId = districtPicker.getZoneId();
        personInfo.setProvinceId(provinceId);
        personInfo.setCityId(cityId);
        personInfo.setZoneId(zoneId);
        personInfo.setArea(provinceName + cityName + zoneName);
        districtView.setText(provinceName + cityName + zoneName);
        versionChanged = true;
        schoolView.setText("");
        // Stage resets to "1", the value the school picker uses. The cleared fields hold
        // placeholders: null IDs, -1 version IDs and prompt names.
        schoolStoreState = "1";
        schoolId = null;
        schoolCode = null;
        schoolName = "选择学校";
        gradeClassView.setText("");
        classId = null;
        gradeId = null;
        gradeName = "选择年级";
        className = "选择班级";
        versionView.setText("");
        bookVersionId = -1;
        versionAliasId = -1;
        versionAliasName = "选择适用版本";
    }

    /**
     * Checks a newly chosen district against the version table before committing it. With
     * versions, the first match is tried as a non-final switch: success commits the district,
     * failure asks the user to confirm, and an error only shows a toast. With no versions, the
     * district is committed anyway and the version row is disabled.
     */
    private void applyDistrict(PersonInfo info, final String province, final String city, final String zone) {
        // 匹配版本
        List<VersionDistrictDataBean> versionDistricts = findVersionDistricts(info);

        if (versionDistricts != null
                && versionDistricts.size() > 0) {
            // 可用
            versionView.setEnabled(true);
            // 定位在多级版本部分的第一个版本
            String versionAliasName = versionDistricts.get(0).alias;
            // Local copies shadow the fields, so the trial switch does not change this screen's
            // current version choice.
            int bookVersionId = versionDistricts.get(0).book_version_id;
            int versionAliasId = versionDistricts.get(0).id;
            versionManager.switchVersion(
                    bookVersionId, versionAliasName, versionAliasId, false, new CourseBookSwitcher.SwitchCallback() {
                        @Override
                        public void onResult(boolean success) {

                            // A failed trial switch means the district does not fit the purchased
                            // package, so the user must confirm.
                            if (!success) {
                                confirmDistrictSwitch(province, city, zone);
                            } else {
                                applyDistrictChange(province, city, zone);
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            Toast.makeText(PersonInfoChangeActivity.this,
                                    message, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            applyDistrictChange(province, city, zone);
            versionView.setEnabled(false);
            Toast.makeText(PersonInfoChangeActivity.this, "您选择的地区暂无适用版本，请重新选择!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Confirmation for a district that does not match the purchased package. Confirm commits the
     * district; the cancel listener does nothing, so the previous choice stays.
     */
    private void confirmDistrictSwitch(final String province, final String city, final String zone) {
        // 地区与所购套餐不符，询问是否继续
        final ConfirmPopup dialog = new ConfirmPopup(this);
        dialog.setMessage("您当前切换的地区不是您所购买的套餐对应的地区，是否确认修改");
        dialog.setPaddingTop(20);
        dialog.setPaddingBottom(20);
        dialog.setFirstButtonText("取消");
        dialog.setSecondButtonText("确认修改");
        dialog.setSecondListener(new ActionCallback() {
            @Override
            public void onTrigger() {
                applyDistrictChange(province, city, zone);
            }
        });
        dialog.setFirstListener(new ActionCallback() {

            @Override
            public void onTrigger() {
            }
        });
        dialog.build();
        dialog.show();
    }

    /**
     * Confirmation for a version outside the purchased ones. Confirm applies the choice exactly as
     * the purchased path does; only the confirm button changes state here.
     */
    private void confirmVersionSwitch(final String aliasName, final int aliasId, final int versionId) {
        // 版本不同，询问是否继续
        final ConfirmPopup dialog = new ConfirmPopup(this);
        dialog.setMessage("您选择的教材和购买版本不匹配");
        dialog.setPaddingTop(20);
        dialog.setPaddingBottom(20);
        dialog.setFirstButtonText("取消");
        dialog.setSecondButtonText("确认修改");
        dialog.setSecondListener(new ActionCallback() {
            @Override
            public void onTrigger() {
                // versionChanged is compared with versionAliasName, the loaded name, so picking
                // the original alias again clears the flag.
                if (!versionAliasName.equals(aliasName)) {
                    versionChanged = true;
                } else {
                    versionChanged = false;
                }
                versionAliasId = aliasId;
                bookVersionId = versionId;
                versionView.setText(aliasName);
            }
        });
        dialog.build();
        dialog.show();
    }

    /**
     * Looks up versions from the most specific level to the least: zone, then city, then province,
     * then the default entry keyed by -1 for all three. Only a null result moves to the next
     * level. An empty list is returned as is, and applyDistrict treats it as no versions. parseInt
     * requires numeric IDs.
     */
    private List<VersionDistrictDataBean> findVersionDistricts(PersonInfo info) {
        List<VersionDistrictDataBean> versionDistricts = new ArrayList<>();
        // 查询对应地区的版本信息,按照区、市、省查询先后顺序查询
        versionDistricts = versionChecker.queryZoneVersions(
                Integer.parseInt(info.getProvinceId()),
                Integer.parseInt(info
                        .getCityId()),
                Integer.parseInt(info
                        .getZoneId()));
        if (versionDistricts == null) {
            versionDistricts = versionChecker.queryCityVersions(
                    Integer.parseInt(info.getProvinceId()),
                    Integer.parseInt(info
                            .getCityId()));
        }
        if (versionDistricts == null) {
            versionDistricts = versionChecker.queryProvinceVersions(
                    Integer.parseInt(info.getProvinceId()));
        }
        // 缺省版本
        if (versionDistricts == null) {
            versionDistricts = versionChecker
                    .queryZoneVersions(-1, -1, -1);
        }
        return versionDistricts;
    }


    private void showDistrictPicker() {
        // Seeds the picker with the current IDs and names so it opens on the present selection.
        districtPicker.setProvinceId(provinceId);
        districtPicker.setCityId(cityId);
        districtPicker.setZoneId(zoneId);
        districtPicker.showWithSelection(provinceName, cityName, zoneName);
        districtPicker.setOnAreaSelectedListener(new CityPickerDialog.OnAreaSelectedListener() {
            @Override
            public void onSelected(final String selectedProvinceName,
                                   final String selectedCityName, final String selectedZoneName) {
                // A throwaway PersonInfo carries only the picked IDs, so the real personInfo and
                // fields change only when applyDistrictChange runs.
                PersonInfo info = new PersonInfo();
                info.setProvinceId(districtPicker
                        .getProvinceId());
                info.setCityId(districtPicker.getCityId());
                info.setZoneId(districtPicker.getZoneId());
                applyDistrict(info, selectedProvinceName, selectedCityName, selectedZoneName);
            }
        });
    }

    /**
     * 年级班级编辑
     */
    private void showGradePicker() {
        // Opens on the current grade and class names; after a district or school change these are
        // the prompt texts.
        gradeClassPicker.showSelector(gradeName, className, gradeClassPicker);
        gradeClassPicker.setSelectionListener(new ClassSelectDialog.SelectionListener() {
            @Override
            public void onSelected(String grade, String clazz) {
                // A different grade or class sets gradeChanged, which makes the save fetch a
                // server class ID. The picker's grade code and class ID are taken over.
                if (!gradeName.equals(grade) || !className.equals(clazz)) {
                    gradeChanged = true;
                    changedTipView.setVisibility(View.VISIBLE);
                    gradeName = grade;
                    className = clazz;
                    gradeId = gradeClassPicker.getGradeCode();
                    classId = gradeClassPicker.getClassId();
                    gradeClassView.setText(gradeName + gradeId + className);
                }
            }
        });
    }
    private void showVersionPicker() {
        // Placeholder and blank texts are replaced by the prompt, so the picker gets either a real
        // alias name or the prompt.
        String version = "选择适用版本";
        if (!"暂无信息".equals(versionView.getText().toString()) &&
                !TextUtils.isEmpty(versionView.getText().toString())) {
            version = versionView.getText().toString();
        }
        versionPicker.display(
                provinceId, cityId, zoneId, version);
        versionPicker.setListener(new VersionSelectDialog.VersionSelectListener() {
            @Override
            public void onVersionSelected(String aliasName, int aliasId, int versionId) {
                // 多级版本匹配，判断用户是否购买了该版本
                if (purchasedBookVersionIds != null && purchasedBookVersionIds.size() > 0) {
                    if (!purchasedBookVersionIds.contains(versionId)) {
                        confirmVersionSwitch(aliasName, aliasId, versionId);
                    } else {
                        if (!versionAliasName.equals(aliasName)) {
                            versionChanged = true;
                        } else {
                            versionChanged = false;
                        }
                        versionAliasId = aliasId;
                        bookVersionId = versionId;
                        versionView.setText(aliasName);
                    }
                } else {
                    if (!versionAliasName.equals(aliasName)) {
                        versionChanged = true;
                    } else {
                        versionChanged = false;
                    }
                    versionAliasId = aliasId;
                    bookVersionId = versionId;
                    versionView.setText(aliasName);
                }
            }
        });
    }

    /**
     * 获取班级ID后保存
     */
    private void checkSchoolAndSave() {
        // The origin code joins the school code and ID with a comma, e.g. code C12 and ID 345 give
        // "C12,345". On success the returned ID replaces classId and the save continues. On error
        // the spinner is dismissed, the message is shown and nothing is submitted.
        String originCode = schoolCode + "," + schoolId;
        new StudentInfoService(this).getOriginClassId(originCode, gradeId, classId, new StudentInfoService.ClassIdCallback() {
            @Override
            public void onSuccess(String class_id) {
                classId = class_id;
                submitPersonInfo(personInfo);
            }

            @Override
            public void onError(String error) {
                if (saveDialog != null && saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
                Toast.makeText(PersonInfoChangeActivity.this,
                        error, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * 学校选择
     */
    private void showSchoolPicker() {
        // The stage passed to the picker is always "1" by the time it opens.
        if ("1".equals(schoolStoreState)) {
        } else {
            schoolStoreState = "1";
        }
        schoolPicker.openDialog(
                zoneId, schoolStoreState, schoolName);
        schoolPicker
                .setSelectListener(new AreaPickerDialog2.AreaSelectListener() {
                    @Override
                    public void onAreaSelected(final String name,
                                               final String code, final String class_code) {
                        // Picking a different school takes its name, ID and code and clears grade
                        // and class, so they must be chosen again. Picking the same school keeps
                        // everything.
                        if (!schoolName.equals(name)) {
                            changedTipView.setVisibility(View.VISIBLE);
                            schoolId = code;
                            schoolName = name;
                            schoolCode = class_code;
                            schoolView.setText(schoolName);
                            gradeClassView.setText("");
                            gradeName = "选择年级";
                            className = "选择班级";
                            gradeId = null;
                            classId = null;
                        }
                        // For school types 2 and 3, once SAVE_PERSIONINFO is set, the same fields
                        // are applied and grade and class are cleared even when the school is
                        // unchanged.
                        if (MyApplication.getInstance().getSchoolType() == 3 || MyApplication.getInstance().getSchoolType() == 2) {
                            if (UrlString.SAVE_PERSIONINFO) {
                                changedTipView.setVisibility(View.VISIBLE);
                                schoolId = code;
                                schoolName = name;
                                schoolCode = class_code;
                                schoolView.setText(schoolName);
                                gradeClassView.setText("");
                                gradeName = "选择年级";
                                className = "选择班级";
                                gradeId = null;
                                classId = null;
                            }
                        }
                    }
                });
    }

    /**
     * 检测昵称的正则表达式
     */
    private boolean isValidNamePattern(String name) {
        // Full match of one or more ASCII letters, digits, underscores or ideographs from U+4E00
        // to U+9FA5; length is checked by the caller.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$");
        return Pattern.matches("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$", name);
    }

    /**
     * Returns whether the name has 2 to 20 UTF-16 units and matches the pattern. As a side effect
     * it updates the hint view: red and visible on failure, hidden on success. For example, "a"
     * fails on length, "Tom_01" passes and "a b" fails on the space.
     */
    private boolean checkNameValid(String name) {
        if (TextUtils.isEmpty(name)) {
            nameErrorView.setText(invalidHintText);
            nameErrorView.setVisibility(View.VISIBLE);
            nameErrorView.setTextColor(Color.parseColor("#F63636"));
            return false;
        }
        if (name.length() < 2 || name.length() > 20) {
            nameErrorView.setText(invalidHintText);
            nameErrorView.setVisibility(View.VISIBLE);
            nameErrorView.setTextColor(Color.parseColor("#F63636"));
            return false;
        }
        if (isValidNamePattern(name)) {
            nameErrorView.setText(validHintText);
            nameErrorView.setVisibility(View.GONE);
            nameErrorView.setTextColor(Color.parseColor("#999999"));
            return true;
        } else {
            nameErrorView.setText(invalidHintText);
            nameErrorView.setVisibility(View.VISIBLE);
            nameErrorView.setTextColor(Color.parseColor("#F63636"));
            return false;
        }
    }

    //更新视图
    public void refreshAvatar() {
        // Chooses the image: the activity's avatarId when non-zero, else the stored current ID; if
        // both are 0 nothing is drawn. With stored 5 and avatarId 8, it shows 8 and marks the
        // avatar changed. With avatarId 5, it shows 5 with no change.
        AvatarDao avatarDao = new AvatarDao();
        int currentAvatarId = avatarDao.getCurrentAvatarId();//获取当前头像id
        if (avatarId != 0 || currentAvatarId != 0) {
            if (avatarId == 0) {
                showAvatar(AvatarDao.getPortraitResId(PersonInfoChangeActivity.this, currentAvatarId));
            } else {
                showAvatar(AvatarDao.getPortraitResId(PersonInfoChangeActivity.this, avatarId));
                if (avatarId != currentAvatarId) {
                    avatarChanged = true;
                    changedTipView.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return with request code 11 changes the avatar. A missing extra gives
        // 0, which falls back to the stored avatar.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11:
                    //换头像
                    this.avatarId = data.getIntExtra("avatar", 0);
                    refreshAvatar();//视图更新
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back button in onClick: the same completeness check and school-type gate for
        // types 2 and 3, and an immediate finish otherwise. super is not called, so back only
        // closes the screen through finish.
        if (MyApplication.getInstance().getSchoolType() == 3 || MyApplication.getInstance().getSchoolType() == 2) {
            if ((!checkNameValid(nameEdit.getText().toString()) && nameChanged) || TextUtils.isEmpty(districtView.getText().toString())
                    || TextUtils.isEmpty(schoolView.getText().toString())
                    || TextUtils.isEmpty(gradeClassView.getText().toString()) ||
                    TextUtils.isEmpty(versionView.getText().toString())) {
                Toast.makeText(PersonInfoChangeActivity.this, "请填写完整的个人信息", Toast.LENGTH_SHORT).show();
            } else {
                String schoolType = versionChecker.querySchoolType(
                        bookVersionId);
                if (schoolType.equals("1")) {
                    finish();
                } else if (!UrlString.SAVE_PERSIONINFO) {
                    new AppDownloadDialog(PersonInfoChangeActivity.this).showMessage();
                }

            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 保存个人信息
     */
    private void submitPersonInfo(PersonInfo personInfo) {
        // Copies the working selections into personInfo right before sending, so everything the
        // pickers changed reaches the request maps.
        personInfo.setSchool(schoolName);
        personInfo.setSchoolId(schoolId);
        personInfo.setBook_version_id("" + bookVersionId);
        personInfo.setEducation("小学");
        personInfo.setSchool_store_state(schoolStoreState);
        personInfo.setGradeName(gradeName);
        // Strips a trailing 班 and prefixes the grade ID to rebuild the stored class form: gradeId
        // "5" and 2班 give "52".
        if(className.endsWith("班")){
        className = className.substring(0, className.length() - 1);
        }
        personInfo.setmClass(gradeId + className);
        personInfo.setGrade(gradeId);
        personInfo.setClassId(classId);
        Map<String, String> userParams = buildUserParams(personInfo);
        Map<String, String> classParams = buildClassParams(personInfo);
        if (saveDialog != null && !saveDialog.isShowing() && !isFinishing()) {
            saveDialog.show();
        }
        // Sends the user and class maps together. Failure dismisses the spinner and posts message
        // 4.
        new EditUserRequest(this).updateUser(userParams, classParams, new EditUserRequest.EditUserListener() {
            @Override
            public void onError(String error) {
                if (saveDialog != null && saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onSuccess(EditUserBean info) {
                // On server success, the application state and the local record are updated. A
                // local update count of 2 or more counts as stored; anything less posts failure.
                saveAppState(personInfo);
                PersonDao personDao = new PersonDao(PersonInfoChangeActivity.this);
                final int success = personDao.updatePersonInfo(personInfo, MyApplication.getStudentId());
                if (success >= 2) {
                    UnitLevelRefresher levelRefresher = new UnitLevelRefresher(
                            PersonInfoChangeActivity.this);
                    levelRefresher.refreshAll();
                    if (saveDialog != null && saveDialog.isShowing()) {
                        saveDialog.dismiss();
                    }
                    // A changed version is switched for real, with the final flag true, before
                    // success is reported. The switch's own success flag is not checked, and its
                    // error only shows a message, so the screen stays open.
                    if (versionChanged) {
                        versionManager.switchVersion(
                                bookVersionId, versionAliasName,
                                versionAliasId, true, new CourseBookSwitcher.SwitchCallback() {
                                    @Override
                                    public void onResult(boolean success) {
                                        handler.sendEmptyMessage(3);
                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                        if (!TextUtils.isEmpty(message)) {
                                            Toast.makeText(PersonInfoChangeActivity.this, message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                } else {
                    // 保存至本地数据库失败
                    handler.sendEmptyMessage(4);
                }
                // The isShowing guard makes this a no-op when an earlier branch has already
                // dismissed the spinner.
                if (saveDialog != null && saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
            }
        });
    }


    /**
     * User-level request fields. The log loop masks the password as *** but prints every other
     * value.
     */
    private Map<String, String> buildUserParams(PersonInfo personInfo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", personInfo.getUsername());
        params.put("password",
                personInfo.getPassword());
        params.put("name", personInfo.getName());
        params.put("qq", personInfo.getQq());
        params.put("weixin", personInfo.getWeixin());
        params.put("blog", personInfo.getBlog());
        params.put("register_type",
                personInfo.getRegister_type());
        params.put("register_time", personInfo.getRegister_time());
        params.put("login_time", personInfo.getLogin_time());
        params.put("status", personInfo.getStatus());
        for (String key : params.keySet()) {
            // 不输出密码
            String value = "password".equals(key) ? "***" : params.get(key);
            System.out.println("key1= " + key + " and value1= "
                    + value);
        }
        return params;
    }


    /**
     * Class-level request fields (district IDs, school, stage, grade, class and book version), all
     * read from personInfo after submitPersonInfo filled it.
     */
    private Map<String, String> buildClassParams(PersonInfo personInfo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", personInfo.getUser_id());
        params.put("province_id",
                personInfo.getProvinceId());
        params.put("city_id",
                personInfo.getCityId());
        params.put("zone_id",
                personInfo.getZoneId());
        params.put("school_id", personInfo.getSchoolId());
        params.put("school_name",
                personInfo.getSchool());
        params.put("school_store_state",
                personInfo.getSchool_store_state());
        params.put("grade_id", personInfo.getGrade());
        params.put("class_id",
                personInfo.getClassId());
        params.put("class_name", personInfo.getmClass());
        params.put("book_version_id",
                personInfo.getBook_version_id());
        for (String key : params.keySet()) {
            System.out.println("key2= " + key + " and value2= "
                    + params.get(key));
        }
        return params;
    }

    /**
     * Pushes the saved values into the application singleton. Zone and stage are parsed only when
     * non-empty, and the stage becomes the school type that this screen's type 2 and 3 checks
     * read.
     */
    private void saveAppState(PersonInfo info) {
        MyApplication myApplication = MyApplication
                .getInstance();
        myApplication.setDeviceToken(info.getProvinceId());
        myApplication.setDistrictName(info.getCityId());
        if (!TextUtils.isEmpty(info.getZoneId())) {
            myApplication.resetSchoolType(Integer
                    .parseInt(info.getZoneId()));
        }
        if (!TextUtils.isEmpty(info.getSchool_store_state())) {
            myApplication
                    .setSchoolType(Integer.parseInt(info
                            .getSchool_store_state()));
        }
    }

    /**
     * Maps grade IDs "1" to "12" to display names; anything else, including null, gives an empty
     * string, which shows as a blank grade.
     */
    private String toGradeName(String grade) {
        if ("1".equals(grade)) {
            return "一年级";
        } else if ("2".equals(grade)) {
            return "二年级";
        } else if ("3".equals(grade)) {
            return "三年级";
        } else if ("4".equals(grade)) {
            return "四年级";
        } else if ("5".equals(grade)) {
            return "五年级";
        } else if ("6".equals(grade)) {
            return "六年级";
        } else if ("7".equals(grade)) {
            return "七年级";
        } else if ("8".equals(grade)) {
            return "八年级";
        } else if ("9".equals(grade)) {
            return "九年级";
        } else if ("10".equals(grade)) {
            return "高一";
        } else if ("11".equals(grade)) {
            return "高二";
        } else if ("12".equals(grade)) {
            return "高三";
        } else {
            return "";
        }
    }

    /**
     * 设置返回数据
     */
    private void setResultData() {
        // Result extras for the caller: school, grade name, class and name from personInfo, plus
        // whether the avatar changed.
        Intent in = new Intent(PersonInfoChangeActivity.this, MineFragment.class);
        in.putExtra("school", personInfo.getSchool());
        in.putExtra("grade",  personInfo.getGradeName());
        in.putExtra("class",  personInfo.getmClass());
        in.putExtra("name", personInfo.getName());
        if (avatarChanged) {
            in.putExtra("isImageChange", true);
        } else {
            in.putExtra("isImageChange", false);
        }
        setResult(RESULT_OK, in);
    }

}
