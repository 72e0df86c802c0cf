/*
 * Shows the signed-in student's stored profile and lets each field be edited in its own child
 * screen, then submits the edited record to the server. initData loads a PersonInfo from
 * PersonDao, fills the views and works out the education level from the grade id. onActivityResult
 * copies each returned value into both the view and personInfo, and shows the save button when
 * something differs. Choosing a new area looks up the textbook versions for that region and may
 * ask the user to confirm, while a version choice arrives as a VersionDistrictEvent on EventBus.
 * Saving first uploads a changed avatar, then sends user and school maps. After the server and the
 * local store both succeed, it may switch the textbook version in the background before message 3
 * closes the screen.
 */
package com.brivetro.PupilClient.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.database.AvatarDao;
import com.brivetro.PupilClient.database.PersonDao;
import com.brivetro.PupilClient.database.TextbookDao;
import com.brivetro.PupilClient.entity.EditUserBean;
import com.brivetro.PupilClient.entity.GradeInfo;
import com.brivetro.PupilClient.entity.PersonInfo;
import com.brivetro.PupilClient.entity.SelectGradeAndUnitEvent;
import com.brivetro.PupilClient.entity.UnitInfo;
import com.brivetro.PupilClient.entity.VersionDistrictDataBean;
import com.brivetro.PupilClient.entity.VersionDistrictEvent;
import com.brivetro.PupilClient.request.AvatarRequest;
import com.brivetro.PupilClient.request.ChangeDefaultBookRequest;
import com.brivetro.PupilClient.request.EditUserRequest;
import com.brivetro.PupilClient.request.VersionAliasDao;
import com.brivetro.PupilClient.request.VersionDistrictDao;
import com.brivetro.PupilClient.utils.BitmapUtils;
import com.brivetro.PupilClient.utils.CourseBookSwitcher;
import com.brivetro.PupilClient.utils.DataSyncDao;
import com.brivetro.PupilClient.utils.TsConfigReader;
import com.brivetro.PupilClient.utils.UnitLevelRefresher;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.CircleImageView;
import com.brivetro.PupilClient.view.ConfirmPopup;
import com.brivetro.PupilClient.view.UnitPicker;
import com.ypy.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

// 用户信息编辑界面
public class PersonInfomationActivity extends ActivityManager {
	/**
	 * Used as the Log tag by onEventMainThread and onNewIntent.
	 */
	private static final String logTag = PersonInfomationActivity.class.getCanonicalName();
	/**
	 * Created in initData; queryVersionDistricts is its only user, so it must exist before any
	 * area lookup.
	 */
	private VersionDistrictDao districtHelper;
	/**
	 * Asks whether a version switch is allowed. With false it is used when the area changes; with
	 * true it is used again after a successful save.
	 */
	private CourseBookSwitcher versionManager;

	private RelativeLayout usernameLayout, areaLayout, versionLayout, schoolLayout, classLayout, emailLayout,
			phoneLayout, educationLayout, gradeLayout, avatarLayout;
	private TextView usernameText, areaText, versionText, schoolText, classText, emailText, phoneText, educationText,
			gradeText;
	private ImageView versionArrow;
	/**
	 * Is "" until initData runs, "0" when the level is unknown or reset by applyArea, and "1", "2"
	 * or "3" for the three levels. The school and grade clicks refuse only "", so "0" lets them
	 * through.
	 */
	private String educationCode = "";// 学历层次
	private String gradeName;// 年级名称
	private String gradeId;// 年级id
	private TextView saveButton;
	/**
	 * Replaced by the "school_refix" extra every time a school result comes back, even if the
	 * school name did not change.
	 */
	private String schoolPrefix = "1"; // 学校前缀，传给班级编辑界面
	private String schoolId; // 学校id，传给班级编辑界面
	private String zoneId; // 区县id，编辑学校时使用
	private ImageView backButton; // 返回按钮
	private String areaName = "";
	private PersonInfo personInfo; // 个人信息的实体类
	private CircleImageView avatarImage;
	/**
	 * 0 means no avatar has been picked on this screen. onNewIntent stores -1 when the "key_image"
	 * extra is missing, and refreshAvatar treats any non-zero value as a pick.
	 */
	private int pendingImageId = 0;
	/**
	 * Set only by refreshAvatar. When true, saveInfo uploads the avatar before the profile.
	 */
	private boolean avatarChanged = false;
	/**
	 * Set by applyArea and by a version event with a new name, and cleared by a version event with
	 * the same name. It is read only after a successful save, to decide whether to run the version
	 * switch.
	 */
	private boolean versionChanged = false;
	private ProgressDialog saveDialog;
	/**
	 * Never changed in this class; it is passed to the version picker on every open.
	 */
	private int selectType = 1;
	/**
	 * Together with versionDistrictId and versionName, holds the version that will be applied
	 * after saving. applyDistrictResult and onEventMainThread fill these fields.
	 */
	private int versionId;
	private int versionDistrictId;
	private String versionName;


	/**
	 * The dialog cannot be cancelled by back or by an outside tap, so it stays up until submitInfo
	 * dismisses it on a success or failure path. initData builds it before any save can start.
	 */
	private void initProgressDialog() {
		saveDialog = new ProgressDialog(this);
		saveDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		saveDialog.setTitle("保存修改");
		saveDialog.setMessage("正在保存数据，请稍候");
		saveDialog.setCancelable(false);
		saveDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_information);
		// Views must be bound before initData writes into them, and initData must load personInfo
		// before any listener can read it.
		bindViews();
		initData();
		setListeners();
		// Registered last and unregistered in onDestroy; without it onEventMainThread never
		// receives version choices.
		EventBus.getDefault().register(this);
	}

	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.back_btn);
		usernameLayout = (RelativeLayout) findViewById(R.id.username_layout);
		areaLayout = (RelativeLayout) findViewById(R.id.area_layout);
		versionLayout = (RelativeLayout) findViewById(R.id.version_layout);
		schoolLayout = (RelativeLayout) findViewById(R.id.school_layout);
		classLayout = (RelativeLayout) findViewById(R.id.class_layout);
		emailLayout = (RelativeLayout) findViewById(R.id.email_layout);
		phoneLayout = (RelativeLayout) findViewById(R.id.phone_layout);
		usernameText = (TextView) findViewById(R.id.username_text);
		areaText = (TextView) findViewById(R.id.area_text);
		versionText = (TextView) findViewById(R.id.version_text);
		versionArrow = (ImageView) findViewById(R.id.version_arrow);
		schoolText = (TextView) findViewById(R.id.school_text);
		classText = (TextView) findViewById(R.id.class_text);
		emailText = (TextView) findViewById(R.id.email_text);
		phoneText = (TextView) findViewById(R.id.phone_text);
		educationLayout = (RelativeLayout) findViewById(R.id.education_layout);
		gradeLayout = (RelativeLayout) findViewById(R.id.grade_layout);
		avatarLayout = (RelativeLayout) findViewById(R.id.head_portrait_layout);
		educationText = (TextView) findViewById(R.id.education_text);
		gradeText = (TextView) findViewById(R.id.grade_text);
		saveButton = (TextView) findViewById(R.id.btn_save);
		avatarImage = (CircleImageView) findViewById(R.id.head_portrait_image);
	}

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					areaText.setText(msg.obj.toString());
					personInfo.setArea(areaText.getText().toString());
					break;
				case 1:
					Toast.makeText(PersonInfomationActivity.this, "地区加载失败,请检查网络", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(PersonInfomationActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
					PersonInfomationActivity.this.finish();
					break;
				case 4:
					Toast.makeText(PersonInfomationActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	// 其他界面传来的值
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is applied, so a cancelled child screen leaves views and personInfo
		// untouched. The request codes match those passed to startActivityForResult: 0 username, 1
		// email, 2 phone, 3 area, 4 school, 5 education, 6 grade, 7 class.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// 获取传来的用户名
				case 0:
					usernameText.setText(data.getStringExtra("username"));
					// The view always shows the returned name, but personInfo and the save button
					// change only when the name differs from the stored one. Calling equals on the
					// extra throws if the child screen sent no "username".
					if (!data.getStringExtra("username").equals(personInfo.getName())) {
						saveButton.setVisibility(View.VISIBLE);
						personInfo.setName(data.getStringExtra("username"));
					}
					break;

				// 获取传来的地区信息
				case 3:
					applyDistrictResult(data);
					break;
				case 7:
					classText.setText(data.getStringExtra("mClass"));
					// 判断编辑后的班级是否发生了变化
					if (!classText.getText().toString().equals(personInfo.getmClass())) {
						saveButton.setVisibility(View.VISIBLE);
						personInfo.setmClass(data.getStringExtra("mClass"));
						personInfo.setClassId(data.getStringExtra("classId"));
					}
					break;

				// 获取传来的学校
				case 4:
					schoolText.setText(data.getStringExtra("school"));
					// 判断编辑后的学校是否发生了变化
					if (!data.getStringExtra("school").equals(personInfo.getSchool())) {
						saveButton.setVisibility(View.VISIBLE);
						personInfo.setSchool(data.getStringExtra("school"));
						// 当学校改变的时候，应该清空对应的年级和班级
						gradeText.setText("");
						classText.setText("");
					}
					// Copied even when the school name is unchanged, so the class picker always
					// receives the latest prefix and id.
					schoolPrefix = data.getStringExtra("school_refix");
					schoolId = data.getStringExtra("schoolId");
					personInfo.setSchoolId(schoolId);
					break;

				case 5:
					educationCode = data.getStringExtra("education");
					// Maps the code to its display text and store state. For example, "2" becomes
					// 初中 and state "2". Any other code leaves the old text in place, so the
					// comparison below sees no change.
					if ("1".equals(educationCode)) {
						educationText.setText("小学");
						personInfo.setSchool_store_state("1");
					} else if ("2".equals(educationCode)) {
						educationText.setText("初中");
						personInfo.setSchool_store_state("2");
					} else if ("3".equals(educationCode)) {
						educationText.setText("高中");
						personInfo.setSchool_store_state("3");
					}
					// Changing the level empties school, grade and class in the views, which
					// forces all three to be picked again before saving.
					if (!educationText.getText().toString().equals(personInfo.getEducation())) {
						saveButton.setVisibility(View.VISIBLE);
						personInfo.setEducation(educationText.getText().toString());
						schoolText.setText("");
						// 当学历改变的时候应该清空对应的学校和年级和班级
						gradeText.setText("");
						classText.setText("");
					}
					break;
				case 6:
					gradeName = data.getStringExtra("grade");
					gradeId = data.getStringExtra("gradeId");
					gradeText.setText(gradeName);
					// gradeName is compared with personInfo.getGrade(), and initData fills that
					// field with the grade id. On a change, personInfo gets both the display name
					// and the id.
					if (!gradeName.equals(personInfo.getGrade())) {
						saveButton.setVisibility(View.VISIBLE);
						personInfo.setGradeName(data.getStringExtra("grade"));
						personInfo.setGrade(gradeId);
					}
					break;
				case 1:
					// 获取传来的邮箱
					emailText.setText(data.getStringExtra("email"));
					if (!data.getStringExtra("email").equals(personInfo.getEmail())) {
						saveButton.setVisibility(View.VISIBLE);
						personInfo.setEmail(data.getStringExtra("email"));
					}
					break;
				case 2:
					// 获取传来的手机号
					phoneText.setText(data.getStringExtra("phone"));
					if (!data.getStringExtra("phone").equals(personInfo.getPhone())) {
						saveButton.setVisibility(View.VISIBLE);
						personInfo.setPhone(data.getStringExtra("phone"));
					}
					break;
			}
		}

	}

	// 信息编辑的点击事件
	private void setListeners() {
		// 返回按钮
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result extras carry personInfo's current values, which already include edits
				// from child screens even if they were never saved.
				Intent intent = new Intent(PersonInfomationActivity.this, MineActivity.class);
				intent.putExtra("school", personInfo.getSchool());
				intent.putExtra("grade", personInfo.getGradeName());
				intent.putExtra("class", personInfo.getmClass());
				intent.putExtra("name", personInfo.getName());
				setResult(Activity.RESULT_OK, intent);
				PersonInfomationActivity.this.finish();
			}
		});

		// 点击用户名--跳转到相应界面
		usernameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonInfomationActivity.this, EditUsernameActivity.class);
				intent.putExtra("username", usernameText.getText().toString().trim());
				startActivityForResult(intent, 0);
			}
		});

		// 邮箱
		emailLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonInfomationActivity.this, EditEmailActivity.class);
				intent.putExtra("email", emailText.getText().toString());
				startActivityForResult(intent, 1);
			}
		});

		// 手机号
		phoneLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonInfomationActivity.this, EditPhoneActivity.class);
				intent.putExtra("phone", phoneText.getText().toString());
				startActivityForResult(intent, 2);
			}
		});

		// 地区
		areaLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonInfomationActivity.this, EditAreaActivity.class);
				intent.putExtra("area", areaText.getText().toString());
				startActivityForResult(intent, 3);
			}
		});

		// 版本
		versionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No request code is used here, so onActivityResult has no branch for this picker;
				// onEventMainThread applies version choices. Each region id is parsed with
				// Integer.parseInt, which throws on a null or non-numeric id.
				VersionDistrictSelectActivity.startWithRegion(PersonInfomationActivity.this,
						selectType, versionDistrictId, Integer.parseInt(personInfo.getProvinceId()),
						Integer.parseInt(personInfo.getCityId()), Integer.parseInt(personInfo.getZoneId()));
			}
		});

		// 学历
		educationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonInfomationActivity.this, EditEducationActivity.class);
				intent.putExtra("education", educationCode);
				startActivityForResult(intent, 5);
			}
		});

		// 学校
		schoolLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The school list depends on the level, so the level and zoneId are passed along.
				// Only an empty educationCode blocks the click.
				if (!("".equals(educationCode))) {
					Intent intent = new Intent(PersonInfomationActivity.this, EditSchoolActivity.class);
					intent.putExtra("school", schoolText.getText().toString());
					// 保证学校与学历匹配
					intent.putExtra("zoneId", zoneId);
					intent.putExtra("schoolType", educationCode);
					startActivityForResult(intent, 4);
				} else {
					Toast.makeText(PersonInfomationActivity.this, "请先选择学历", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 年级
		gradeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!("".equals(educationCode))) {
					Intent intent = new Intent(PersonInfomationActivity.this, EditGradeActivity.class);
					intent.putExtra("grade", gradeText.getText().toString());
					// 保证年级对应
					intent.putExtra("gradeId", gradeId);
					intent.putExtra("schoolType", educationCode);
					startActivityForResult(intent, 6);
				} else {
					Toast.makeText(PersonInfomationActivity.this, "请先选择学历学校", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 班级
		classLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The class picker gets school id, grade id and prefix without any check here.
				// They may still be null if the profile never had them.
				Intent intent = new Intent(PersonInfomationActivity.this, EditClassActivity.class);
				intent.putExtra("mClass", classText.getText().toString());
				intent.putExtra("schoolId", schoolId);
				intent.putExtra("gradeId", gradeId);
				intent.putExtra("school_refix", schoolPrefix);
				startActivityForResult(intent, 7);
			}
		});

		// 保存用户信息
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// All six of name, area, school, level, grade and class must be non-empty; email,
				// phone and avatar are optional. The version is checked separately so the user
				// gets a specific message. "暂无信息" counts as filled in.
				if (TextUtils.isEmpty(usernameText.getText().toString())
						|| TextUtils.isEmpty(areaText.getText().toString())
						|| TextUtils.isEmpty(schoolText.getText().toString())
						|| TextUtils.isEmpty(educationText.getText().toString())
						|| TextUtils.isEmpty(gradeText.getText().toString())
						|| TextUtils.isEmpty(classText.getText().toString())) {
					Toast.makeText(PersonInfomationActivity.this, "请填写完整的个人信息", Toast.LENGTH_SHORT).show();
				} else {
					if (TextUtils.isEmpty(versionText.getText().toString())) {
						Toast.makeText(PersonInfomationActivity.this, "请选择适用版本", Toast.LENGTH_SHORT).show();
					} else {
						saveInfo();
					}
				}
			}
		});

		avatarLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAvatarPicker();
			}
		});

	}

	/**
	 * The new region ids go into a throwaway PersonInfo, so versions can be looked up before
	 * personInfo is touched. personInfo changes only in applyArea, which runs when the switch is
	 * allowed or the user confirms.
	 */
	private void applyDistrictResult(Intent data) {
		PersonInfo sa = new PersonInfo();
		sa.setProvinceId(data.getStringExtra("provinceId"));
		sa.setCityId(data.getStringExtra("cityId"));
		sa.setZoneId(data.getStringExtra("zoneId"));
		List<VersionDistrictDataBean> list = queryVersionDistricts(sa);
		if (list != null && list.size() > 0) {
			// The first entry in the list becomes the default version for the new area, and its
			// alias is the name shown.
			final String defaultName = list.get(0).alias;
			versionId = list.get(0).book_version_id;
			versionDistrictId = list.get(0).id;
			// false is passed here, against true in submitInfo. The callback decides between
			// applying the area at once and asking the user first.
			versionManager.switchVersion(versionId, defaultName, versionDistrictId, false,
					new CourseBookSwitcher.SwitchCallback() {
						@Override
						public void onResult(boolean allowed) {
							// 地区与已购套餐不对应时先让用户确认
							if (!allowed) {
								confirmAreaChange(data, defaultName);
							} else {
								applyArea(data, defaultName);
							}
						}

						@Override
						public void onError(int code, String message) {
							Toast.makeText(PersonInfomationActivity.this, message, Toast.LENGTH_SHORT).show();
						}
					});
			// The version row can be tapped only when the region offers more than one version.
			// With exactly one, the default is final.
			if (list.size() > 1) {
				versionLayout.setEnabled(true);
				versionArrow.setVisibility(View.VISIBLE);
			} else {
				versionLayout.setEnabled(false);
				versionArrow.setVisibility(View.INVISIBLE);
			}
		} else {
			// No version is found even after the fallbacks, so the area is applied with an empty
			// version name. The save button's version check then blocks saving until another area
			// is chosen.
			applyArea(data, "");
			versionLayout.setEnabled(false);
			versionArrow.setVisibility(View.INVISIBLE);
			Toast.makeText(PersonInfomationActivity.this, "您选择的地区暂无适用版本，请重新选择!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the school half of the update request from personInfo. The server's temp1 to temp3
	 * come from the entity's temp4 to temp6.
	 */
	private Map<String, String> buildSchoolParams(PersonInfo info) {
		Map<String, String> params = new HashMap<>();
		// 学校信息：
		params.put("id", info.getId2());
		params.put("user_id", info.getUser_id());
		params.put("province_id", info.getProvinceId());
		params.put("city_id", info.getCityId());
		params.put("zone_id", info.getZoneId());
		params.put("school_id", info.getSchoolId());
		params.put("school_name", info.getSchool());
		params.put("school_store_state", info.getSchool_store_state());// 1/2/3代表小学/初中/高中
		params.put("grade_id", info.getGrade());
		params.put("class_id", info.getClassId());// 班级id
		params.put("class_name", info.getmClass());
		params.put("book_version_id", info.getBook_version_id());// 教材id
		params.put("temp1", info.getTemp4());
		params.put("temp2", info.getTemp5());
		params.put("temp3", info.getTemp6());


		// 打印出发送的数据信息
		Set<String> keySet = params.keySet();
		// Prints every pair to standard output; HashMap iteration order is not fixed.
		for (String key : keySet) {
			System.out.println("key2= " + key + " and value2= " + params.get(key));
		}
		return params;
	}

	/**
	 * Builds the user half of the request. The stored password is sent unchanged.
	 */
	private Map<String, String> buildUserParams(PersonInfo info) {
		// 用户信息：
		Map<String, String> params = new HashMap<>();
		params.put("id", info.getId());
		params.put("username", info.getUsername());
		params.put("password", info.getPassword());
		params.put("name", info.getName());
		params.put("phone", info.getPhone());
		params.put("email", info.getEmail());
		params.put("qq", info.getQq());
		params.put("weixin", info.getWeixin());
		params.put("blog", info.getBlog());
		params.put("register_type", info.getRegister_type());
		params.put("register_time", info.getRegister_time());
		params.put("login_time", info.getLogin_time());
		params.put("status", info.getStatus());
		params.put("temp1", info.getTemp1());
		params.put("temp2", info.getTemp2());
		params.put("temp3", info.getTemp3());
		// 打印出发送的数据信息（密码不输出）
		Set<String> keySet = params.keySet();
		// Only the logged value of "password" is masked; the map itself keeps the real value.
		for (String key : keySet) {
			System.out.println("key1= " + key + " and value1= "
					+ ("password".equals(key) ? "***" : params.get(key)));
		}
		return params;
	}

	/**
	 * Starts a save: shows the dialog, then submits either directly or after the avatar upload.
	 */
	private void saveInfo() {
		// 弹出进度对话框
		if (saveDialog != null && !saveDialog.isShowing() && !this.isFinishing()) {
			saveDialog.show();
		}

		if (avatarChanged) {
			AvatarRequest request = new AvatarRequest(this);
			// The avatar id is stored locally only after the server accepts it, and the profile is
			// submitted from inside that success callback. The two requests therefore run one
			// after the other.
			request.changeAvatar(pendingImageId, new AvatarRequest.AvatarListener() {
				@Override
				public void onSuccess(String resp) {
					AvatarDao dao = new AvatarDao();
					dao.saveAvatarId(pendingImageId);
					dao.saveAvatarPref(PersonInfomationActivity.this, pendingImageId);
					submitInfo(personInfo);
				}
			});
		} else {
			submitInfo(personInfo);
		}
	}

	/**
	 * The local person record is written only after the server accepts the edit. Only a DAO result
	 * of 2 leads on to the unit refresh and finishing; any other result closes the dialog and
	 * reports a save failure. A pending version
	 * change is applied before the success message, so the screen closes after the version switch
	 * ends.
	 */
	private void submitInfo(final PersonInfo person) {
		Map<String, String> userParams = buildUserParams(person);
		Map<String, String> schoolParams = buildSchoolParams(person);
		EditUserRequest request = new EditUserRequest(this);
		request.updateUser(userParams, schoolParams, new EditUserRequest.EditUserListener() {
			@Override
			public void onSuccess(EditUserBean resultInfo) {
				PersonDao dao = new PersonDao(PersonInfomationActivity.this);
				// The local row is updated by student id with the same object that was sent, so
				// local and server data match when the result is 2.
				int result = dao.updatePersonInfo(person, MyApplication.getStudentId());
				if (result == 2) {
					UnitLevelRefresher refresher = new UnitLevelRefresher(
							PersonInfomationActivity.this);
					// Unit levels are refreshed before the dialog closes, on both the plain path
					// and the version-switch path.
					refresher.refreshAll();
					if (saveDialog != null && saveDialog.isShowing()) {
						saveDialog.dismiss();
					}
					if (versionChanged) {
						versionManager.switchVersion(versionId, versionName, versionDistrictId, true,
								new CourseBookSwitcher.SwitchCallback() {
									@Override
									public void onResult(boolean allowed) {
										// The allowed flag is ignored. The local switchVersion
										// then runs with the new versionId and sends message 3
										// once it finishes.
										switchVersion(versionId);
									}

									@Override
									public void onError(int code, String message) {
										// The save dialog is already gone, so on error the screen
										// stays open and shows a toast only when the message is
										// not empty.
										if (!TextUtils.isEmpty(message)) {
											Toast.makeText(PersonInfomationActivity.this, message,
													Toast.LENGTH_SHORT).show();
										}
									}
								});
					} else {
						messageHandler.sendEmptyMessage(3);
					}
				} else {
					if (saveDialog != null && saveDialog.isShowing()) {
						saveDialog.dismiss();
					}
					messageHandler.sendEmptyMessage(4);
				}
			}

			@Override
			public void onError(String errorMsg) {
				if (saveDialog != null && saveDialog.isShowing()) {
					saveDialog.dismiss();
				}
				messageHandler.sendEmptyMessage(4);
			}
		});
	}

	// 加载头像
	private void loadAvatar(int resId) {
		// Decodes the avatar resource and scales it by 0.7 on both axes before showing it. For
		// example, a 200×200 image would be shown at about 140×140.
		Bitmap source = BitmapUtils.decodeResource(
				this, resId);
		Bitmap b = BitmapUtils.scale(source, 0.7f, 0.7f);
		avatarImage.setImageBitmap(b);
	}

	/**
	 * 页面数据初始化；适用版本从区到市到省逐级查询。
	 */
	private void initData() {

		// The config reader, the version-name call and the DataSyncDao are not kept; only their
		// side effects matter here.
		new TsConfigReader(this).loadConfig();
		MyApplication myApp = MyApplication.getInstance();
		myApp.getAppVersionName();
		new DataSyncDao(this);

		PersonDao dao = new PersonDao(this);
		districtHelper = new VersionDistrictDao(this);
		versionManager = new CourseBookSwitcher(this);

		// Everything below reads this record, so it must not be null. zoneId is kept apart because
		// the school picker needs it even after an area change.
		personInfo = dao.getPersonInfo(MyApplication.getStudentId());
		zoneId = personInfo.getZoneId();
		areaName = dao.getAreaName(personInfo.getProvinceId(),
				personInfo.getCityId(), personInfo.getZoneId());
		areaText.setText(areaName);

		// The picker opens with the app's current alias preselected. When no alias name is found,
		// "暂无信息" is shown; that text is not empty, so it passes the save check.
		int vid = MyApplication.getInstance().getVersionAliasId();
		versionDistrictId = vid;
		String name = new VersionAliasDao().queryAliasName(vid);
		if (!TextUtils.isEmpty(name)) {
			versionText.setText(name);
		} else {
			versionText.setText("暂无信息");
		}
		// Uses the same zone, city, province fallback as an area change, so the tappable state
		// matches what the picker would offer.
		List<VersionDistrictDataBean> t = queryVersionDistricts(personInfo);
		if (t != null && t.size() > 1) {
			versionLayout.setEnabled(true);
			versionArrow.setVisibility(View.VISIBLE);
		} else {
			versionLayout.setEnabled(false);
			versionArrow.setVisibility(View.INVISIBLE);
		}

		usernameText.setText(personInfo.getName());
		schoolText.setText(personInfo.getSchool());
		classText.setText(personInfo.getmClass());

		emailText.setText(personInfo.getEmail());
		phoneText.setText(personInfo.getPhone());

		schoolId = personInfo.getSchoolId();
		gradeId = personInfo.getGrade();
		// The grade id decides the level by range. For example, "7" falls in 6..9, so the level is
		// 初中, the code is "2" and the name is 七年级. An empty id gives "0". An id outside 1..12
		// leaves educationCode as "". A non-numeric id makes Integer.parseInt throw.
		gradeName = gradeTextOf(gradeId);
		if (TextUtils.isEmpty(gradeId)) {
			educationText.setText("暂无信息");
			personInfo.setEducation("暂无信息");
			educationCode = "0";

		} else if ((1 <= Integer.parseInt(gradeId) && Integer.parseInt(gradeId) <= 5)) {
			educationText.setText("小学");
			personInfo.setEducation("小学");
			educationCode = "1";

		} else if ((6 <= Integer.parseInt(gradeId) && Integer.parseInt(gradeId) <= 9)) {
			educationText.setText("初中");
			personInfo.setEducation("初中");
			educationCode = "2";

		} else if ((10 <= Integer.parseInt(gradeId) && Integer.parseInt(gradeId) <= 12)) {
			educationText.setText("高中");
			personInfo.setEducation("高中");
			educationCode = "3";

		}
		gradeText.setText(gradeName);
		// The name stored in personInfo is the display text, which is "" for an unknown id.
		personInfo.setGradeName(gradeText.getText().toString());

		// The dialog is built here so that a save cannot start before it exists. The avatar is
		// drawn last.
		initProgressDialog();
		refreshAvatar();
	}

	private void openAvatarPicker() {
		ChangeHeadPortraitActivity.start(this);
	}

	/**
	 * Maps "1" to "12" to grade names; 10 to 12 are the three senior grades. Any other value,
	 * including null, gives "" because equals is called on the literal.
	 */
	private String gradeTextOf(String code) {
		String name = "";
		if ("1".equals(code)) {
			name = "一年级";
		} else if ("2".equals(code)) {
			name = "二年级";
		} else if ("3".equals(code)) {
			name = "三年级";
		} else if ("4".equals(code)) {
			name = "四年级";
		} else if ("5".equals(code)) {
			name = "五年级";
		} else if ("6".equals(code)) {
			name = "六年级";
		} else if ("7".equals(code)) {
			name = "七年级";
		} else if ("8".equals(code)) {
			name = "八年级";
		} else if ("9".equals(code)) {
			name = "九年级";
		} else if ("10".equals(code)) {
			name = "高一";
		} else if ("11".equals(code)) {
			name = "高二";
		} else if ("12".equals(code)) {
			name = "高三";
		}
		return name;
	}

	/**
	 * Asks before changing to an area that does not match the bought package. Cancelling does
	 * nothing, so the old area, the views and versionChanged stay as they were.
	 */
	private void confirmAreaChange(final Intent data, final String versionName) {
		ConfirmPopup unusedHint = new ConfirmPopup(this);
		unusedHint.setMessage("您当前切换的地区不是您所购买的套餐对应的地区，是否确认修改？");
		unusedHint.setFirstButtonText("取消");
		unusedHint.setSecondButtonText("确认修改");
		unusedHint.setPaddingLeft(20);
		unusedHint.setPaddingRight(20);
		unusedHint.setSecondListener(new ActionCallback() {
			@Override
			public void onTrigger() {
				// The versionName parameter shadows the field. The shown name is the region
				// default passed in by applyDistrictResult.
				applyArea(data, versionName);
			}
		});
		unusedHint.setFirstListener(new ActionCallback() {
			@Override
			public void onTrigger() {

			}
		});
		unusedHint.build();
		unusedHint.show();
	}

	/**
	 * Commits a new area into personInfo and marks a version change. The level is reset to "0",
	 * and school, grade and class are emptied in the views only. personInfo keeps its old school
	 * and class until new ones are chosen, and zoneId is updated so the school picker lists the
	 * new zone.
	 */
	private void applyArea(Intent data, String name) {
		areaText.setText(data.getStringExtra("area"));
		saveButton.setVisibility(View.VISIBLE);
		personInfo.setProvinceId(data.getStringExtra("provinceId"));
		personInfo.setCityId(data.getStringExtra("cityId"));
		personInfo.setZoneId(data.getStringExtra("zoneId"));
		personInfo.setArea(data.getStringExtra("area"));
		versionText.setText(name);
		versionChanged = true;
		educationText.setText("");
		educationCode = "0";
		schoolText.setText("");
		gradeText.setText("");
		classText.setText("");
		zoneId = data.getStringExtra("zoneId");
	}

	/**
	 * The versionId local shadows the field on purpose, so the background task uses the value
	 * captured when it starts.
	 */
	private void switchVersion(int defaultBookId) {
		final ProgressDialog progress = new ProgressDialog(this);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setTitle("切换版本");
		progress.setMessage("正在配置文件，请稍候");
		progress.setCancelable(false);
		progress.show();
		final int versionId = defaultBookId;
		new AsyncTask<Void, Void, Void>() {
			// The defaults stay as "" and 0 when the version has no grades or the first grade has
			// no units, and those empty values are still saved and pushed.
			String defaultGradeName = "";
			String defaultUnitId = "";
			String defaultUnitName = "";
			int defaultGradeId = 0;

			@Override
			protected Void doInBackground(Void... params) {
				UnitLevelRefresher refresher = new UnitLevelRefresher(
						PersonInfomationActivity.this);
				// This runs off the main thread. Unit levels are refreshed before the grades are
				// read.
				refresher.refreshAll();

				TextbookDao dao = new TextbookDao();
				List<GradeInfo> grades = dao.loadGrades(versionId);
				if (grades != null && grades.size() > 0) {
					defaultGradeId = grades.get(0).getGradeId();
					defaultGradeName = grades.get(0).getGradeName();
					List<UnitInfo> unitLinfo = grades.get(0).getContainUnitArray();
					if (unitLinfo != null && unitLinfo.size() > 0) {
						defaultUnitId = unitLinfo.get(0).getUnitId();
						defaultUnitName = unitLinfo.get(0).getUnitName();
					}
				}
				// The first grade and its first unit become the app's current position. The
				// UnitPicker singleton is rebuilt so it does not keep the old version's grade and
				// unit.
				MyApplication.saveVersionGradeUnit(
						String.valueOf(versionId),
						String.valueOf(defaultGradeId), defaultUnitId);
				MyApplication.setGradeName(defaultGradeName);
				MyApplication.setUnitName(defaultUnitName);
				UnitPicker.clearInstance();
				UnitPicker.getInstance(PersonInfomationActivity.this, defaultGradeId, defaultUnitId);

				SelectGradeAndUnitEvent event = new SelectGradeAndUnitEvent();
				event.gradeId = defaultGradeId;
				event.unitId = defaultUnitId;
				EventBus.getDefault().post(event);

				// 推送用户当前选择的版本、年级、单元信息
				ChangeDefaultBookRequest request = new ChangeDefaultBookRequest(PersonInfomationActivity.this);
				// Sends back the values just saved into MyApplication, so this call must stay
				// after saveVersionGradeUnit.
				request.changeDefaultBook(MyApplication.getVersionId(),
						MyApplication.getGradeId(), MyApplication.getUnitId(),
						String.valueOf(MyApplication.getInstance().getVersionAliasId()));
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				progress.dismiss();
				// Closing happens only after the background work is done, through message 3 on the
				// main thread.
				messageHandler.sendEmptyMessage(3);
			}
		}.execute();
	}

	/**
	 * Tries zone, then city, then province, then the catch-all (-1, -1, -1). Only a null result
	 * moves on to the next level; an empty list is returned as it is. Every id is parsed with
	 * Integer.parseInt and must be numeric.
	 */
	private List<VersionDistrictDataBean> queryVersionDistricts(PersonInfo personInfo) {
		List<VersionDistrictDataBean> result = districtHelper.queryZoneVersions(Integer.parseInt(personInfo.getProvinceId()),
				Integer.parseInt(personInfo.getCityId()), Integer.parseInt(personInfo.getZoneId()));
		if (result == null) {
			result = districtHelper.queryCityVersions(Integer.parseInt(personInfo.getProvinceId()), Integer.parseInt(personInfo.getCityId()));
		}
		if (result == null) {
			result = districtHelper.queryProvinceVersions(Integer.parseInt(personInfo.getProvinceId()));
		}
		if (result == null) {
			result = districtHelper.queryZoneVersions(-1, -1, -1);
		}
		return result;
	}

	/**
	 * Both ids are 0: nothing is drawn. Only the stored id is set: it is shown. A picked id is
	 * set: it is shown, and a difference from the stored one marks a pending upload. For example,
	 * stored 3 and picked 5 shows 5, sets avatarChanged and shows the save button.
	 */
	public void refreshAvatar() {
		AvatarDao dao = new AvatarDao();
		int avatarId = dao.getCurrentAvatarId();
		if (pendingImageId != 0 || avatarId != 0) {
			if (pendingImageId == 0) {
				loadAvatar(AvatarDao.getPortraitResId(this, avatarId));
			} else {
				loadAvatar(AvatarDao.getPortraitResId(this, pendingImageId));
				if (pendingImageId != avatarId) {
					avatarChanged = true;
					saveButton.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(PersonInfomationActivity.this, SettingActivity.class);
		intent.putExtra("school", personInfo.getSchool());
		intent.putExtra("grade", personInfo.getGradeName());
		intent.putExtra("class", personInfo.getmClass());
		intent.putExtra("name", personInfo.getName());
		setResult(Activity.RESULT_OK, intent);
		PersonInfomationActivity.this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Ignores events whose tag is not positive. A version with the same name clears
	 * versionChanged, which also drops a change made earlier by applyArea.
	 */
	public void onEventMainThread(VersionDistrictEvent data) {
		Log.i(logTag, "onEventMainThread: ");
		if (data.tag > 0) {
			if (!data.name.equals(versionText.getText().toString())) {
				saveButton.setVisibility(View.VISIBLE);
				versionText.setText(data.name);
				versionId = data.versionId;
				versionName = data.name;
				versionDistrictId = data.id;
				versionChanged = true;
			} else {
				versionChanged = false;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i(logTag, "onNewIntent: ");
		// Android calls onNewIntent before onResume, so the refreshAvatar call in onResume sees
		// the new pick.
		pendingImageId = intent.getIntExtra("key_image", -1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, which is where a newly picked avatar gets drawn and
		// marked as changed.
		refreshAvatar();
	}
}
