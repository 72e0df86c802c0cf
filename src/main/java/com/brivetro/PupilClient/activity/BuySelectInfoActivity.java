/*
 * Walks the user through a one-list-at-a-time picker and hands the chosen values back to the
 * caller with setResult. The intent extra "type" picks the path: 1 goes province, city, district
 * and returns after the district tap; 2 starts from school types, then schools in the caller's
 * zoneId, then grades, then classes. A single ListView is reused: each show method attaches a
 * fresh adapter over a kept list and loads data only when that list is empty. The step field
 * records which list is on screen; loaders set it when data arrives, onItemClick reads it to know
 * what a tap means, and goBack moves it backward.
 */
package com.brivetro.PupilClient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.SchoolPickerAdapter;
import com.brivetro.PupilClient.callback.CityListCallback;
import com.brivetro.PupilClient.callback.ClassListCallback;
import com.brivetro.PupilClient.callback.ProvinceListCallback;
import com.brivetro.PupilClient.callback.SchoolListCallback;
import com.brivetro.PupilClient.callback.ZoneListCallback;
import com.brivetro.PupilClient.entity.CityBean;
import com.brivetro.PupilClient.entity.ClassBean;
import com.brivetro.PupilClient.entity.GradeBean;
import com.brivetro.PupilClient.entity.ProvinceBean;
import com.brivetro.PupilClient.entity.SchoolBean;
import com.brivetro.PupilClient.entity.SchoolTypeBean;
import com.brivetro.PupilClient.entity.ZoneBean;
import com.brivetro.PupilClient.utils.DataRepository;

import java.util.ArrayList;
import java.util.List;

public class BuySelectInfoActivity extends ActivityManager implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Button mBackButton;
	private ListView mListView;
	/**
	 * Current list: 1 province, 2 city, 3 district, 4 school type, 5 school, 6 grade, 7 class. It
	 * changes when a list's data is set, not when its adapter is attached.
	 */
	private int step = 1;
	/**
	 * Picker mode from the intent: 1 is the place path and 2 the school path. Any other value
	 * creates no lists and shows nothing.
	 */
	private int type = 1;
	/**
	 * Each list is created only for its mode, so the lists of the other mode stay null. Adapters
	 * are built over these lists and notified after they are cleared and refilled.
	 */
	private List<ProvinceBean> provinces;
	private List<CityBean> cities;
	private List<ZoneBean> zones;
	private List<SchoolTypeBean> schoolTypes;
	private List<SchoolBean> schools;
	private List<GradeBean> grades;
	private List<ClassBean> classes;

	private SchoolPickerAdapter<ProvinceBean> provinceAdapter;
	private SchoolPickerAdapter<CityBean> cityAdapter;
	private SchoolPickerAdapter<ZoneBean> zoneAdapter;
	private SchoolPickerAdapter<SchoolTypeBean> schoolTypeAdapter;
	private SchoolPickerAdapter<SchoolBean> schooleAdapter;
	private SchoolPickerAdapter<GradeBean> gradeAdapter;
	private SchoolPickerAdapter<ClassBean> classAdapter;
	private static final String TAG = BuySelectInfoActivity.class.getName();
	/**
	 * Each id is the selected item id as a string; goBack resets a dropped level's id to "-1" and
	 * its name to empty.
	 */
	private String provinceId;
	private String cityId;
	private String zoneId;
	private String schoolTypeId;
	private String schoolId;
	private String gradeId;
	private String classId;
	private String provinceName;
	private String cityName;
	private String zoneName;
	private String schoolTypeName;
	private String schoolName;
	private String gradeName;
	private String className;
	/**
	 * Value that the school loader returns alongside the school list; it is passed to the class
	 * loader and returned to the caller.
	 */
	private String schoolRefix;
	private DataRepository dataRepository;

	/**
	 * Steps back one list, or closes the picker without a result from the first list of either
	 * mode (step 1 or 4). Each case reshows the previous list and clears the deeper one, so the
	 * next forward pick loads fresh entries instead of reusing the old ones.
	 */
	private void goBack() {
		switch (this.step) {
		case 1:
			finish();
			break;
		case 2:
			showProvinces();
			this.cities.clear();
			this.cityId = "-1";
			this.cityName = "";
			this.step = 1;
			break;
		case 3:
			// The city list is not cleared on this path, so showCities normally reattaches it
			// without starting a load.
			showCities(this.cityId);
			this.zones.clear();
			this.zoneName = "";
			this.zoneId = "-1";
			this.step = 2;
			break;
		case 4:
			finish();
			break;
		case 5:
			Log.i(TAG, "5");
			// The school type list is rebuilt on every show, and loadSchoolTypes also sets step to
			// 4.
			showSchoolTypes();
			this.schools.clear();
			this.schoolId = "-1";
			this.schoolName = "";
			this.schoolTypeId = "-1";
			this.step = 4;
			break;
		case 6:
			Log.i(TAG, "6");
			showSchools(this.zoneId, this.schoolTypeId);
			this.grades.clear();
			this.gradeId = "-1";
			this.gradeName = "";
			this.step = 5;
			break;
		case 7:
			Log.i(TAG, "7");
			showGrades(this.schoolTypeId);
			this.classes.clear();
			this.classId = "-1";
			this.className = "";
			this.step = 6;
			break;

		default:
			break;
		}
	}

	/*
	 * 加载城市
	 */
	private void loadCities(String provinceId) {
		dataRepository.loadCities(provinceId, new CityListCallback() {
			@Override
			public void onStart() {
			}

			@Override
			public void onCitiesLoaded(List<CityBean> cities) {
				// A result is dropped if the list no longer shows the city adapter, for example
				// when the user went back before the load ended; only an applied result moves step
				// to 2.
				if (mListView.getAdapter() != cityAdapter) {
					return;
				}
				BuySelectInfoActivity.this.cities.clear();
				BuySelectInfoActivity.this.cities.addAll(cities);
				cityAdapter.notifyDataSetChanged();
				step = 2;
			}
		});
	}

	/*
	 * 加载班级
	 */
	private void loadClasses(String schoolRefix, String schoolId, String gradeId) {
		dataRepository.loadClasses(schoolRefix, schoolId, gradeId, new ClassListCallback() {
			@Override
			public void onStart() {
			}

			@Override
			public void onClassesLoaded(List<ClassBean> classes) {
				// Same guard as in the city and district loaders: a late class result is ignored
				// once another list is on screen.
				if (mListView.getAdapter() != classAdapter) {
					return;
				}
				BuySelectInfoActivity.this.classes.clear();
				BuySelectInfoActivity.this.classes.addAll(classes);
				classAdapter.notifyDataSetChanged();
				step = 7;
			}
		});
	}

	/*
	 * 加载年级
	 */

	private void loadGrades(String schoolTypeId) {
		// Grades are built locally from the school type id, with no request. The ids continue
		// across types: type 1 gives 1 to 6, type 2 gives 6 to 9 (j + 5 with j from 1 to 4), and
		// type 3 gives 10 to 12 (j + 9). Any other id leaves the list empty.
		this.grades.clear();
		GradeBean grade;
		int i;
		if ("1".equals(schoolTypeId)) {
			String[] gradeNames = { "一年级", "二年级", "三年级", "四年级", "五年级", "六年级" };
			int j = 1;
			// The loop tests j, not i. Both advance together, so i runs from 0 to 5 and stays
			// inside the six names.
			for (i = 0; j <= 6; i++) {
				grade = new GradeBean();
				grade.setId(String.valueOf(j));
				grade.setName(gradeNames[i]);
				this.grades.add(grade);
				j++;
			}
		} else if ("2".equals(schoolTypeId)) {
			int j = 1;
			String[] gradeNames = { "六年级", "七年级", "八年级", "九年级" };
			for (i = 0; i < 4; i++) {
				grade = new GradeBean();
				grade.setId(String.valueOf(j + 5));
				grade.setName(gradeNames[i]);

				this.grades.add(grade);

				j++;
			}
		} else if ("3".equals(schoolTypeId)) {
			int j = 1;
			String[] gradeNames = { "高一", "高二", "高三" };
			for (i = 0; i < 3; i++) {
				grade = new GradeBean();
				grade.setId(String.valueOf(j + 9));
				grade.setName(gradeNames[i]);
				this.grades.add(grade);
				j++;
			}
		}
		this.gradeAdapter.notifyDataSetChanged();
		this.step = 6;
	}

	/*
	 * 加载区县
	 */
	private void loadZones(String cityId) {
		dataRepository.loadZones(cityId, new ZoneListCallback() {
			@Override
			public void onStart() {
			}

			@Override
			public void onZonesLoaded(List<ZoneBean> zones) {
				if (mListView.getAdapter() != zoneAdapter) {
					return;
				}
				BuySelectInfoActivity.this.zones.clear();
				BuySelectInfoActivity.this.zones.addAll(zones);
				zoneAdapter.notifyDataSetChanged();
				step = 3;
			}
		});
	}

	/*
	 * 加载省份
	 */
	private void loadProvinces() {
		dataRepository.loadProvinces(new ProvinceListCallback() {
			@Override
			public void onStart() {
			}

			@Override
			public void onProvincesLoaded(List<ProvinceBean> provinces) {
				BuySelectInfoActivity.this.provinces.clear();
				BuySelectInfoActivity.this.provinces.addAll(provinces);
				provinceAdapter.notifyDataSetChanged();
				// Step 1 makes the next tap be read as a province pick.
				step = 1;
			}
		});
	}

	/*
	 * 加载学校
	 */
	private void loadSchools(String pickedZoneId, String pickedSchoolTypeId) {
		dataRepository.loadSchools(pickedZoneId, pickedSchoolTypeId, new SchoolListCallback() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSchoolsLoaded(List<SchoolBean> schools, String schoolRefix) {
				// The prefix is stored here because the grade and class steps later pass it to
				// loadClasses and to the result.
				BuySelectInfoActivity.this.schoolRefix = schoolRefix;
				BuySelectInfoActivity.this.schools.clear();
				BuySelectInfoActivity.this.schools.addAll(schools);
				schooleAdapter.notifyDataSetChanged();
				step = 5;
			}
		});
	}

	/*
	 * 加载学制
	 */
	private void loadSchoolTypes() {
		// The three school types are fixed, with ids 1 to 3. These are the strings that loadGrades
		// compares once the tapped id is turned into text.
		this.schoolTypes.clear();
		for (int i = 1; i < 4; i++) {
			SchoolTypeBean schoolType = new SchoolTypeBean();
			schoolType.setId(i);
			if (i == 1) {
				schoolType.setName("小学");
			} else if (i == 2) {
				schoolType.setName("初中");
			} else if (i == 3) {
				schoolType.setName("高中");
			}
			schoolTypes.add(schoolType);
		}

		this.schoolTypeAdapter.notifyDataSetChanged();
		this.step = 4;
	}

	/**
	 * type defaults to -1 when the extra is absent. zoneId is used only on the school path, as the
	 * district for the school query.
	 */
	private void readIntent() {
		Intent it = getIntent();
		this.type = it.getIntExtra("type", -1);
		this.zoneId = it.getStringExtra("zoneId");
	}

	/**
	 * Views must be found before the adapters are set up, because setupAdapters immediately
	 * attaches an adapter to the ListView.
	 */
	private void init() {
		findViews();
		setupAdapters();
		setListeners();
	}

	private void setupAdapters() {
		dataRepository = new DataRepository(this);
		if (this.type == 1) {
			provinces = new ArrayList<ProvinceBean>();
			cities = new ArrayList<CityBean>();
			zones = new ArrayList<>();
			showProvinces();
		} else if (this.type == 2) {

			this.schoolTypes = new ArrayList<SchoolTypeBean>();
			this.schools = new ArrayList<SchoolBean>();
			this.grades = new ArrayList<GradeBean>();
			this.classes = new ArrayList<ClassBean>();
			showSchoolTypes();
		}
	}

	private void setListeners() {
		mBackButton.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	private void findViews() {
		mBackButton = (Button) findViewById(R.id.button_select_place_back);
		mListView = (ListView) findViewById(R.id.listView_select_place_list);
	}

	private void returnResult() {
		Intent it = new Intent();
		if (this.type == 1) {
			it.putExtra("provinceId", this.provinceId);
			it.putExtra("cityId", this.cityId);
			it.putExtra("zoneId", this.zoneId);
			it.putExtra("provinceName", this.provinceName);
			it.putExtra("cityName", this.cityName);
			it.putExtra("zoneName", this.zoneName);
		} else if (this.type == 2) {
			it.putExtra("schoolRefix", this.schoolRefix);
			it.putExtra("schoolTypeId", this.schoolTypeId);
			it.putExtra("schoolTypeName", this.schoolTypeName);
			it.putExtra("schoolId", this.schoolId);
			it.putExtra("schoolName", this.schoolName);
			it.putExtra("gradeId", this.gradeId);
			it.putExtra("gradeName", this.gradeName);
			it.putExtra("classId", this.classId);
			it.putExtra("className", this.className);
		}
		// Only the fields of the current mode are put in the result.
		setResult(RESULT_OK, it);
		finish();
	}

	/*
	 * 显示城市
	 */
	private void showCities(String provinceId) {
		this.cityAdapter = new SchoolPickerAdapter<CityBean>(this, this.cities);
		this.mListView.setAdapter(this.cityAdapter);
		// A non-empty list is reused as is; only a null or empty list starts a load for the given
		// province.
		if ((this.cities == null) || (this.cities.size() <= 0)) {
			loadCities(provinceId);
		}
	}

	/*
	 * 显示班级
	 */

	private void showClasses(String schoolRefix, String schoolId, String gradeId) {
		this.classAdapter = new SchoolPickerAdapter<ClassBean>(this, this.classes);
		this.mListView.setAdapter(this.classAdapter);
		if ((this.classes == null) || (this.classes.size() <= 0)) {
			loadClasses(schoolRefix, schoolId, gradeId);
		}
	}

	/*
	 * 显示年级
	 */

	private void showGrades(String schoolTypeId) {
		this.gradeAdapter = new SchoolPickerAdapter<GradeBean>(this, this.grades);
		this.mListView.setAdapter(this.gradeAdapter);
		if ((this.grades == null) || (this.grades.size() <= 0)) {
			loadGrades(schoolTypeId);
		}
	}

	/*
	 * 显示省份
	 */
	private void showProvinces() {
		this.provinceAdapter = new SchoolPickerAdapter<ProvinceBean>(this, this.provinces);
		this.mListView.setAdapter(this.provinceAdapter);
		if (this.provinces == null || (this.provinces.size() <= 0)) {
			loadProvinces();
		}
	}

	/*
	 * 显示学校
	 */
	private void showSchools(String zoneId, String schoolTypeId) {
		this.schooleAdapter = new SchoolPickerAdapter<SchoolBean>(this, this.schools);
		this.mListView.setAdapter(this.schooleAdapter);
		if ((this.schools == null) || (this.schools.size() <= 0)) {
			loadSchools(zoneId, schoolTypeId);
		}
	}

	/*
	 * 显示学制
	 */
	private void showSchoolTypes() {
		// Unlike the other show methods, this one always reloads, because the types are built in
		// memory.
		this.schoolTypeAdapter = new SchoolPickerAdapter<SchoolTypeBean>(this, this.schoolTypes);
		this.mListView.setAdapter(this.schoolTypeAdapter);
		loadSchoolTypes();
	}

	/*
	 * 显示区县
	 */
	private void showZones(String cityId) {
		this.zoneAdapter = new SchoolPickerAdapter<ZoneBean>(this, this.zones);
		this.mListView.setAdapter(this.zoneAdapter);
		if (this.zones == null || this.zones.size() <= 0) {
			loadZones(cityId);
		}
	}

	/**
	 * The system back key follows the same step-by-step path as the on-screen back button instead
	 * of closing the screen at once.
	 */
	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_select_place_back:
			goBack();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_place);
		readIntent();
		init();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View convertView, int position, long itemId) {
		// Each row must be a FrameLayout whose first child is the TextView holding the item name;
		// with any other row layout these casts fail.
		FrameLayout fl = (FrameLayout) convertView;
		TextView tv = (TextView) fl.getChildAt(0);
		switch (this.step) {
		case 1:
			// The adapter's item id, turned into a string, becomes the selected id, so its meaning
			// depends on what SchoolPickerAdapter returns from getItemId.
			this.provinceId = String.valueOf(itemId);
			this.provinceName = (String) tv.getText();
			showCities(this.provinceId);
			break;
		case 2:
			this.cityId = String.valueOf(itemId);
			this.cityName = (String) tv.getText();
			showZones(this.cityId);
			break;
		case 3:
			this.zoneId = String.valueOf(itemId);
			this.zoneName = (String) tv.getText();
			// A district tap ends the place path and returns the province, city and district.
			returnResult();
			break;
		case 4:
			this.schoolTypeId = String.valueOf(itemId);
			this.schoolTypeName = (String) tv.getText();
			showSchools(this.zoneId, this.schoolTypeId);
			break;
		case 5:
			this.schoolId = String.valueOf(itemId);
			this.schoolName = (String) tv.getText();
			showGrades(this.schoolTypeId);
			break;
		case 6:
			this.gradeId = String.valueOf(itemId);
			this.gradeName = (String) tv.getText();
			showClasses(this.schoolRefix, this.schoolId, this.gradeId);
			break;
		case 7:
			this.classId = String.valueOf(itemId);
			this.className = (String) tv.getText();
			returnResult();
			break;
		}

	}
}
