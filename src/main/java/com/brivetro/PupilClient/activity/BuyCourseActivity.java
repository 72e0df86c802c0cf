/*
 * A purchase screen where the student fixes an area (province, city, zone), a school (type,
 * school, grade, class) and one course, then submits an order. Values passed in the starting
 * intent pre-fill the area and school; a pre-filled part is locked, and an empty part opens
 * BuySelectInfoActivity, whose result comes back through onActivityResult under request code 81 or
 * 82. Picking an area or a school reloads the course list from DataRepository, which clears the
 * chosen course. Submitting checks area, school and course in that order, creates the order, and
 * passes the returned order fields to OrderInfoActivity.
 */
package com.brivetro.PupilClient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.ComboAdapter;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.PurchaseCallback;
import com.brivetro.PupilClient.entity.BuyComboBean;
import com.brivetro.PupilClient.entity.TrailCourseBean;
import com.brivetro.PupilClient.utils.DataRepository;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.ConfirmPopup;

import java.util.List;

public class BuyCourseActivity extends ActivityManager implements View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout areaLayout, schoolLayout;
	private Button submitButton;
	private ImageView backButton;

	private TextView priceText, areaText, schoolText;
	private ListView courseListView;

	/**
	 * Price of the selected course as shown after the "￥ " prefix; it is set to "0.00" when the
	 * selected course is tapped again.
	 */
	private String price;
	// 判断区和学校选择情况
	private ImageView areaArrow, schoolArrow;
	// 购买课程获得参数
	private String provinceId, provinceName;
	private String cityId, cityName;
	private String zoneId, zoneName;

	// 学校
	private String schoolType;
	private String schoolTypeName;
	private String schoolId, schoolName;
	private String gradeId, gradeName;
	private String classId, className;
	/**
	 * The default "1" does not survive start-up, because readIntentExtras overwrites it with the
	 * intent value, which is null when the extra is absent.
	 */
	private String schoolStoreState = "1";

	/**
	 * -1 means no course is chosen, and submitOrder refuses to order in that state.
	 */
	private int selectedCourseId = -1;
	private ComboAdapter courseAdapter;
	/**
	 * After the first load this same list object is refilled in place, so the adapter built on it
	 * sees every later reload.
	 */
	private List<BuyComboBean.ComboInfoBean> courses;

	private DataRepository api;

	// 显示区
	private void showAreaText() {
		areaText.setText(provinceName + "," + cityName + "," + zoneName);
	}

	// 显示校区
	private void showSchoolText() {
		schoolText.setText(schoolTypeName + "," + schoolName + "," + gradeName + "," + className);

		// Because this loads courses, a school passed in the intent triggers the first course
		// request during start-up.
		loadCourses();
	}

	private void submitOrder() {
		// Only the first failing check shows its message, so the area is reported before the
		// school and the school before the course.
		if (TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(zoneId)) {
			Toast.makeText(this, "请选择所在地区相关信息", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(schoolId) || TextUtils.isEmpty(schoolStoreState) || TextUtils.isEmpty(gradeId) || TextUtils.isEmpty(classId)) {
			Toast.makeText(this, "请选择所在学校相关信息", Toast.LENGTH_SHORT).show();
		} else if (selectedCourseId == -1) {
			Toast.makeText(this, "请选择要升级的学习内容", Toast.LENGTH_SHORT).show();
		} else {
			// The school is sent as "state,schoolId", for example "1,205" for store state "1" and
			// school "205".
			createOrder(String.valueOf(MyApplication.getStudentId()), provinceId, cityId, zoneId, selectedCourseId, schoolStoreState + "," + schoolId, classId);
		}
	}

	private void loadCourses() {
		// The new list may not contain the previously chosen id, so the selection is dropped
		// before the request.
		selectedCourseId = -1;
		api.loadTrailCourse(String.valueOf(MyApplication.getStudentId()), provinceId, cityId, zoneId, schoolId, schoolStoreState,
				new PurchaseCallback() {
					@Override
					public void onSuccess(BuyComboBean bean) {
						// The first success creates the adapter; later successes swap the contents
						// and only notify it.
						if (courses != null) {
							courses.clear();
							courses.addAll(bean.getCourses());
							courseAdapter.notifyDataSetChanged();
						} else {
							courses = bean.getCourses();
							courseAdapter = new ComboAdapter(BuyCourseActivity.this, courses);
							courseListView.setAdapter(courseAdapter);
						}
					}

					@Override
					public void onError(int code, String msg) {
						// Code 1 opens a blocking popup that closes this screen on confirm; any
						// other code only shows the message.
						if (code == 1) {
							showUpgradeError(msg);
						} else {
							Toast.makeText(BuyCourseActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void initPage() {
		findViews();
		// bindListeners reads both the views and the intent fields, and may call loadCourses,
		// which needs api, so this order must hold.
		readIntentExtras();
		bindListeners();
	}

	private void readIntentExtras() {
		api = new DataRepository(this);

		Intent intent = getIntent();
		provinceName = intent.getStringExtra("provinceName");
		provinceId = intent.getStringExtra("provinceId");
		cityName = intent.getStringExtra("cityName");
		cityId = intent.getStringExtra("cityId");
		zoneName = intent.getStringExtra("zoneName");
		zoneId = intent.getStringExtra("zoneId");
		schoolType = intent.getStringExtra("schoolType");
		schoolId = intent.getStringExtra("schoolId");
		schoolName = intent.getStringExtra("schoolName");
		gradeId = intent.getStringExtra("gradeId");
		gradeName = intent.getStringExtra("gradeName");
		classId = intent.getStringExtra("classId");
		className = intent.getStringExtra("className");
		schoolStoreState = intent.getStringExtra("schoolStoreState");
	}

	private void bindListeners() {
		// The area is locked only when all three ids are present: the arrow is hidden and no click
		// listener is attached.
		if (!TextUtils.isEmpty(provinceId) && !TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(zoneId)) {
			areaArrow.setVisibility(View.INVISIBLE);
			showAreaText();
		} else {
			areaLayout.setOnClickListener(this);
		}

		// The school needs five non-empty values to be locked; otherwise the layout stays
		// tappable.
		if (!TextUtils.isEmpty(schoolType) && !TextUtils.isEmpty(schoolId) && !TextUtils.isEmpty(gradeId) && !TextUtils.isEmpty(classId) && !TextUtils.isEmpty(schoolStoreState)) {
			schoolArrow.setVisibility(View.INVISIBLE);
			showSchoolText();
		} else {
			schoolLayout.setOnClickListener(this);
		}

		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		courseListView.setOnItemClickListener(this);
	}

	private void findViews() {
		areaLayout = (LinearLayout) findViewById(R.id.buy_course_ll_area);// 地区布局
		schoolLayout = (LinearLayout) findViewById(R.id.buy_course_ll_school);// 学校布局

		submitButton = (Button) findViewById(R.id.buy_course_btn_submit);// 提交
		backButton = (ImageView) findViewById(R.id.buy_course_back);

		priceText = (TextView) findViewById(R.id.buy_course_tv_price);// 显示价格
		areaText = (TextView) findViewById(R.id.buy_area_text_id);// 显示地址
		schoolText = (TextView) findViewById(R.id.buy_school_text_id);// 显示选择学校
		courseListView = (ListView) findViewById(R.id.buy_course_lv_course);
		areaArrow = (ImageView) findViewById(R.id.buy_area_right_arrow);// 地区图片
		schoolArrow = (ImageView) findViewById(R.id.buy_school_right_arrow);// 学校图片
	}

	// -----------------------生成订单-----------------------
	private void createOrder(String userId, String provinceId, String cityId, String zoneId, int courseId, String schoolInfo, String classId) {
		// The course id is converted to a String for the request.
		api.submitTrailCourse(userId, provinceId, cityId, zoneId, String.valueOf(courseId), schoolInfo, classId, new DataRepository.TrailCourseCallback() {

			@Override
			public void onSuccess(TrailCourseBean bean) {
				// Each order field from the response is copied into its own extra for
				// OrderInfoActivity.
				Intent intent = new Intent(BuyCourseActivity.this, OrderInfoActivity.class);
				intent.putExtra("create_time", bean.getCreate_time());
				intent.putExtra("create_user_id", bean.getCreate_user_id());
				intent.putExtra("deliver_fee", bean.getDeliver_fee());
				intent.putExtra("id", bean.getId());
				intent.putExtra("order_title", bean.getOrder_title());
				intent.putExtra("order_type", bean.getOrder_type());
				intent.putExtra("pay_type", bean.getPay_type());
				intent.putExtra("product_num", bean.getProduct_num());// 产品数量
				intent.putExtra("status", bean.getStatus());
				intent.putExtra("total_fee", bean.getTotal_fee());
				intent.putExtra("user_id", bean.getUser_id());// 用户唯一标识
				intent.putExtra("percentage", bean.getPercentage());
				startActivity(intent);
			}

			@Override
			public void onFailure(String msg) {
				Toast.makeText(BuyCourseActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_course);

		initPage();
	}

	private void selectCourse(long courseId) {
		if (courses != null) {
			// One pass selects the tapped course and clears every other one. Example: ids 3 and 7
			// with 7 selected; tapping 3 selects 3, clears 7, shows the price of 3 and stores 3.
			// Tapping 3 again deselects it, shows "￥ 0.00" and stores -1.
			for (int i = 0; i < courses.size(); i++) {
				if (courseId == courses.get(i).getId()) {
					if (courses.get(i).getIsSelected()) {
						courses.get(i).setIsSelected(false);
						price = "0.00";
						priceText.setText("￥ " + price);

						selectedCourseId = -1;
					} else {
						courses.get(i).setIsSelected(true);
						price = courses.get(i).getPrice();
						priceText.setText("￥ " + price);

						// The long row id is narrowed to int for storage and submission.
						selectedCourseId = (int) courseId;
					}
				} else {
					courses.get(i).setIsSelected(false);
				}
			}

			courseAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> id, View view, int position, long courseId) {
		// The list row id is matched against each course's getId(), so selection works only when
		// the adapter's item ids are course ids.
		selectCourse(courseId);
	}

	public void showUpgradeError(String msg) {
		ConfirmPopup error = new ConfirmPopup(BuyCourseActivity.this);
		error.setTitle("当前账号不可升级学习内容");
		error.setMessage(msg);
		error.setSecondButtonText("确认");
		error.setSecondListener(new ActionCallback() {
			@Override
			public void onTrigger() {
				finish();
			}
		});
		error.build();
		error.show();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.buy_course_ll_area:
				intent = new Intent(this, BuySelectInfoActivity.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 81);

				break;
			case R.id.buy_course_ll_school:
				// The school picker needs the zone, so it stays closed until an area is chosen,
				// and the zone id is passed to it.
				if (TextUtils.isEmpty(zoneId)) {
					Toast.makeText(this, "请先选择地区", Toast.LENGTH_SHORT).show();
				} else {
					intent = new Intent(this, BuySelectInfoActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("zoneId", zoneId);
					startActivityForResult(intent, 82);
				}

				break;
			case R.id.buy_course_btn_submit:
				submitOrder();
				break;
			case R.id.buy_course_back:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker (any result other than RESULT_OK) leaves all selections unchanged.
		switch (requestCode) {
			case 81:
				// 地址选择
				if (resultCode == RESULT_OK) {
					provinceId = data.getStringExtra("provinceId");
					cityId = data.getStringExtra("cityId");
					zoneId = data.getStringExtra("zoneId");
					String provinceName = data.getStringExtra("provinceName");
					String cityName = data.getStringExtra("cityName");
					String zoneName = data.getStringExtra("zoneName");

					areaText.setText(provinceName + "," + cityName + "," + zoneName);

					// 重新选择地址，学校信息需要重置
					schoolText.setText("请选择所在学校相关信息");
					// Clearing these three ids makes submitOrder reject the order until a school
					// is picked again for the new area.
					schoolId = null;
					gradeId = null;
					classId = null;

					loadCourses();
				}
				break;
			case 82:
				// 学校选择
				if (resultCode == RESULT_OK) {
					// The picker returns the store state under the key "schoolRefix".
					schoolStoreState = data.getStringExtra("schoolRefix");
					schoolType = data.getStringExtra("schoolTypeId");
					schoolTypeName = data.getStringExtra("schoolTypeName");
					schoolId = data.getStringExtra("schoolId");
					schoolName = data.getStringExtra("schoolName");
					gradeId = data.getStringExtra("gradeId");
					gradeName = data.getStringExtra("gradeName");
					classId = data.getStringExtra("classId");
					className = data.getStringExtra("className");

					schoolText.setText(schoolTypeName + "," + schoolName + "," + gradeName + "," + className);

					loadCourses();
				}
				break;

			default:
				break;
		}
	}
}
