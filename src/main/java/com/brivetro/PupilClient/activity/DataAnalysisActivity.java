/*
 * Shows a student's practice analysis: a histogram of average scores per main test type (own,
 * class and grade), a line chart of the selected units' mastery, and an exam view with practice
 * counts. onCreate shows a progress dialog, binds the views and runs initData, which loads the
 * units, asks the server for class and grade ranks and fetches practice statistics for the ptype
 * passed in the intent. Two asynchronous requests fill shared state: getSLD rebuilds sld for the
 * histogram, and getClassBookRank fills bcrs and sets ISRANKS. initModel merges class ranks into
 * the units and re-posts itself every second until those ranks arrive. The radio groups, the
 * select-all box, the unit grid and the title popup change ptype, btype, index_id or the unit
 * selection, then refetch or redraw.
 */
package com.brivetro.PupilClient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.adapter.UnitMasterAdapter;
import com.brivetro.PupilClient.entity.BookClassRanks;
import com.brivetro.PupilClient.entity.ClassPractices;
import com.brivetro.PupilClient.entity.GradePractices;
import com.brivetro.PupilClient.entity.MainTypeMessage;
import com.brivetro.PupilClient.entity.SLDMessage;
import com.brivetro.PupilClient.entity.SixMessageBean;
import com.brivetro.PupilClient.entity.UnitMaster;
import com.brivetro.PupilClient.entity.UserPractices;
import com.brivetro.PupilClient.utils.PupilApi;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.UnitMasterLoader;
import com.brivetro.PupilClient.view.MyExamView;
import com.brivetro.PupilClient.view.MyGridView;
import com.brivetro.PupilClient.view.MyHistogramView;
import com.brivetro.PupilClient.view.MyLineChart;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

/**
 * 数据分析
 *
 */
public class DataAnalysisActivity extends ActivityManager {
	private TextView title;
	private MyHistogramView histogramView;
	private MyLineChart lineChart;
	private MyExamView examView;
	/**
	 * Mastery index applied to the units; the default 10 matches the rb_consolidate button.
	 * rg_mastery changes it, and initModel sends 13 to the server as "30".
	 */
	private int index_id = 10;
	private List<UnitMaster> list;
	private List<UnitMaster> select_list;
	private RadioGroup rg_time, rg_mastery;
	private LinearLayout ll_unit, ll_day;
	private CheckBox cb_select;
	
	private SQLiteDatabase db;
	private ProgressDialog pd;
	/**
	 * Set to true only when the rank request succeeds; until then initModel keeps rescheduling
	 * itself instead of reading bcrs.
	 */
	private boolean ISRANKS = false;
	/**
	 * One row per main test type. The row name holds the type code during merging and the display
	 * title after it.
	 */
	private List<SLDMessage> sld;
	private List<BookClassRanks> bcrs;
	private int ptype = 3;//1=作业学情；2=日常考察；3=笔试测验
	private int btype = 1;//1=周；2=月；3=学期
	private SharedPrefsHelper sph;
	private PupilApi api;
	private UnitMasterAdapter adapter;
	private MyGridView gv_unit;
	private PopupWindow pw;
	private UnitMasterLoader dh;
	
	/**
	 * Highlights one of the three views: ptype 1 highlights tv_day, 2 highlights tv_test and 3
	 * highlights tv_book. Any other value leaves all colours unchanged. In the popup those views
	 * are pop_qm, pop_by and pop_dk.
	 */
	private void setTextViewBackground(int ptype, TextView tv_test, TextView tv_book, TextView tv_day) {
		if (ptype == 1) {
			tv_test.setTextColor(getResources().getColor(R.color.layout_bg));
			tv_book.setTextColor(getResources().getColor(R.color.layout_bg));
			tv_day.setTextColor(getResources().getColor(R.color.white));
			tv_test.setBackgroundResource(R.color.white);
			tv_book.setBackgroundResource(R.color.white);
			tv_day.setBackgroundResource(R.color.button_fouce);
		} else if (ptype == 2) {
			tv_test.setTextColor(getResources().getColor(R.color.white));
			tv_book.setTextColor(getResources().getColor(R.color.layout_bg));
			tv_day.setTextColor(getResources().getColor(R.color.layout_bg));
			tv_test.setBackgroundResource(R.color.button_fouce);
			tv_book.setBackgroundResource(R.color.white);
			tv_day.setBackgroundResource(R.color.white);
		} else if (ptype == 3) {
			tv_test.setTextColor(getResources().getColor(R.color.layout_bg));
			tv_book.setTextColor(getResources().getColor(R.color.white));
			tv_day.setTextColor(getResources().getColor(R.color.layout_bg));
			tv_test.setBackgroundResource(R.color.white);
			tv_book.setBackgroundResource(R.color.button_fouce);
			tv_day.setBackgroundResource(R.color.white);
		}
	}
	private String getTitle(String main_type) {
		// main_type is concatenated into the SQL. If several rows match, the loop keeps the last
		// one; if none match, the result is the empty string.
		Cursor cursor = db.rawQuery("select TypeText from ts_test_types_main where MainType =  "+main_type,null);
		String names = "";
		while(cursor.moveToNext()){
			names = cursor.getString(0);
		}
		// Names over six characters are cut before the first full-width "（" if there is one,
		// otherwise to their first six characters. For example, an eight-character name without
		// "（" keeps characters 0 to 5.
		if (names.length() > 6) {
			if (names.contains("（")) {
				names = names.substring(0, names.indexOf("（"));
			} else {
				names = names.substring(0, 6);
			}
		}

		return names;
	}

	/**
	 * dh must already exist, and gv_unit must already be bound by findView. getClassBookRank
	 * iterates the list built here, so this has to run before it.
	 */
	private void initBord() {
		list = dh.buildUnitMasters();
		dh.attachMastery(list, index_id);

		select_list = new ArrayList<UnitMaster>();
		adapter = new UnitMasterAdapter(this, list);
		gv_unit.setAdapter(adapter);
		gv_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (list.get(position).isSelect()) {
					list.get(position).setSelect(false);
				} else {
					list.get(position).setSelect(true);
				}
				adapter.notifyDataSetChanged();
				changeLineChart();
				// Keeps the select-all box in step with the grid. Any unselected unit clears it,
				// and only a fully selected list checks it.
				for (UnitMaster um : list) {
					if (!um.isSelect()) {
						cb_select.setChecked(false);
						return;
					}
				}
				cb_select.setChecked(true);
			}
		});
	}

	/**
	 * Order matters: initBord needs dh, getClassBookRank needs the list from initBord, and sld
	 * must exist before any getSLD response arrives.
	 */
	private void initData() {
		dh = new UnitMasterLoader(this);
		sld = new ArrayList<SLDMessage>();
		initBord();
		getClassBookRank();
		if(getIntent() != null){
			// A missing extra yields 0. No case matches it, so the title stays unchanged and
			// getSLD is not called.
			ptype = getIntent().getIntExtra("ptype", 0);
			switch (ptype) {
			case 1:// 作业学情
				title.setText("作业学情");
				ll_day.setVisibility(View.GONE);
				ll_unit.setVisibility(View.VISIBLE);
				break;
			case 2:// 日常考察
				title.setText("日常考察");
				ll_day.setVisibility(View.VISIBLE);
				ll_unit.setVisibility(View.GONE);
				getSLD();
				break;
			case 3:// 笔试测验
				title.setText("笔试测验");
				ll_day.setVisibility(View.GONE);
				ll_unit.setVisibility(View.VISIBLE);
				getSLD();
				break;
			default:
				break;
			}
		}
	}

	private void findView() {

		title = (TextView) findViewById(R.id.tv_title);
		rg_time = (RadioGroup) findViewById(R.id.rg_time);
		rg_mastery = (RadioGroup) findViewById(R.id.rg_mastery);
		RadioButton rb_week = (RadioButton) findViewById(R.id.rb_week);
		RadioButton rb_month = (RadioButton) findViewById(R.id.rb_month);
		RadioButton rb_seme = (RadioButton) findViewById(R.id.rb_seme);
		ll_unit = (LinearLayout) findViewById(R.id.ll_unit);
		ll_day = (LinearLayout) findViewById(R.id.ll_day);
		histogramView = (MyHistogramView) findViewById(R.id.hv_grade);
		lineChart = (MyLineChart) findViewById(R.id.lineChart);
		examView = (MyExamView) findViewById(R.id.ev_rate);
		gv_unit = (MyGridView) findViewById(R.id.gv_unit);
		cb_select = (CheckBox) findViewById(R.id.cb_select);
		// The select-all box starts checked.
		cb_select.setChecked(true);
	}

	// 从弹出菜单切换数据类型：1=日常考察，2=笔试测验，3=作业学情
	private void selectPopType(TextView pop_by, TextView pop_dk, TextView pop_qm, int which) {
		TextView selected;
		if (which == 1) {
			ptype = 2;
			setTextViewBackground(2, pop_by, pop_dk, pop_qm);
			selected = pop_by;
		} else if (which == 2) {
			ptype = 3;
			setTextViewBackground(3, pop_by, pop_dk, pop_qm);
			selected = pop_dk;
		} else if (which == 3) {
			ptype = 1;
			setTextViewBackground(1, pop_by, pop_dk, pop_qm);
			selected = pop_qm;
		} else {
			selected = null;
		}
		// Only daily review shows the day panel; the other two types show units. Every type reloads data.
		if (which == 1) {
			ll_day.setVisibility(View.VISIBLE);
			ll_unit.setVisibility(View.GONE);
			getSLD();
		} else {
			ll_day.setVisibility(View.GONE);
			ll_unit.setVisibility(View.VISIBLE);
			getSLD();
		}
		// The title takes the tapped item's text. Dismissing the popup runs its dismiss listener,
		// which restores full window alpha.
		title.setText(selected.getText().toString());
		pw.dismiss();
	}

	private void changeLineChart() {
		// Rebuilds select_list from the units' selection flags on every call, so it always mirrors
		// the grid.
		select_list.clear();
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isSelect()) {
				select_list.add(list.get(i));
				count++;
			}
		}
		if (count >= 2) {
			// Animation lasts 300 ms per selected unit; for example, 4 selected units take 1200
			// ms.
			lineChart.setAnimatorTime(select_list.size() * 300);
			lineChart.setMessage(select_list);
		} else {
			// With fewer than two units selected the user is warned, but the chart is still given
			// the 0 or 1 selected units. Its animation time uses the full list size instead.
			Toast.makeText(this, "至少选2个啊", 1000).show();
			lineChart.setAnimatorTime(list.size() * 300);
			lineChart.setMessage(select_list);
		}

	}
	private void setListener() {
		cb_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Applies the checkbox state to every unit. When that leaves the first unit
				// unselected, the first two are reselected so the chart keeps its two-unit
				// minimum. This assumes list holds at least two units.
				boolean select = cb_select.isChecked();
				for (UnitMaster um : list) {
					um.setSelect(select);
				}
				if (!list.get(0).isSelect()) {
					list.get(0).setSelect(true);
					list.get(1).setSelect(true);
				}
				adapter.notifyDataSetChanged();
				changeLineChart();
			}
		});
		rg_time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Week, month and semester map to btype 1, 2 and 3. Each change refetches the
				// statistics with the new period.
				switch (checkedId) {
				case R.id.rb_week:
					btype = 1;
					break;
				case R.id.rb_month:
					btype = 2;
					break;
				case R.id.rb_seme:
					btype = 3;
					break;
				default:
					break;
				}
				getSLD();
			}
		});
		rg_mastery
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_firm:
							index_id = 6;
							break;
						case R.id.rb_understand:
							index_id = 7;
							break;
						case R.id.rb_learn:
							index_id = 9;
							break;
						case R.id.rb_consolidate:
							index_id = 10;
							break;
						case R.id.rb_master:
							index_id = 11;
							break;
						case R.id.rb_influence:
							index_id = 13;
							break;
						default:
							break;
						}
						// initModel reapplies mastery and class ranks for the new index before the
						// chart is redrawn.
						initModel();
						changeLineChart();

					}

				});
	}

	private void showPopMenu() {
		// A new view is inflated on every call, but the PopupWindow is created only once, on the
		// first call.
		View popview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_title_menu, null);
		if (pw == null) {
			pw = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {
				@Override
				public void showAsDropDown(View anchor) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						anchor.getGlobalVisibleRect(new Rect());
						int heightPixels = anchor.getResources().getDisplayMetrics().heightPixels;
					}
					super.showAsDropDown(anchor);
				}
			};

			// A background drawable together with outside-touchable lets a touch outside the popup
			// dismiss it.
			pw.setBackgroundDrawable(new BitmapDrawable());

			pw.setOutsideTouchable(true);
		}

		final TextView pop_by = (TextView) popview.findViewById(R.id.id_popupwindow_tv_by);
		final TextView pop_dk = (TextView) popview.findViewById(R.id.id_popupwindow_tv_dk);
		final TextView pop_qm = (TextView) popview.findViewById(R.id.id_popupwindow_tv_qm);
		setTextViewBackground(ptype, pop_by, pop_dk, pop_qm);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Dims the activity to 30% alpha while the popup is open. The dismiss listener below sets
		// it back to 1.
		params.alpha = 0.3f;
		getWindow().setAttributes(params);
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
		pop_by.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectPopType(pop_by, pop_dk, pop_qm, 1);
				setTextViewBackground(ptype, pop_by, pop_dk, pop_qm);
			}
		});
		pop_dk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectPopType(pop_by, pop_dk, pop_qm, 2);
			}
		});
		pop_qm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectPopType(pop_by, pop_dk, pop_qm, 3);
			}
		});
		pw.showAsDropDown(title);
	}

	/**
	 * The type passed here becomes the "ptype" extra that initData reads.
	 */
	public static void launch(Context context,int type) {
		Intent intent = new Intent(context, DataAnalysisActivity.class);
		intent.putExtra("ptype", type);
		context.startActivity(intent);
	}

	// 获取班级平均掌握度对比
	private void getClassBookRank() {
		// Joins unit ids with commas and strips the trailing one; for example, units 12 and 15
		// give "12,15".
		String unitid = "";
		for (UnitMaster um : list) {
			unitid += um.getUnitId() + ",";
		}
		if (!TextUtils.isEmpty(unitid)) {
			unitid = unitid.substring(0, unitid.length() - 1);
		}
		// list is built once in initBord; a book without units has nothing to rank, so the
		// progress dialog is closed here instead.
		if(unitid.length() == 0){
			if(pd != null && pd.isShowing()){
				pd.dismiss();
			}
			return;
		}
		String classid = "";
		// Class ids from ts_user_expand are joined the same way. With no rows the user is told
		// there is no class to compare against.
		Cursor cursor = MyApplication.getInstance().getWritableDatabase().rawQuery("select class_id from ts_user_expand", null);
		while(cursor.moveToNext()){
			classid += cursor.getString(0) + ",";
		}
		if(classid.length() == 0){
			Toast.makeText(this, "当前未加入班级，无法显示与班级平均熟练度对比。", Toast.LENGTH_SHORT).show();
			if(pd != null && pd.isShowing()){
				pd.dismiss();
			}
			return;
		}
		classid = classid.substring(0, classid.length() - 1);
		// Requests ranks for indexes 6, 7, 9, 10, 11 and 30, the values the mastery buttons
		// produce once 13 is sent as 30.
		api.fetchBookClassAndGradeRank(MyApplication.getStudentId() + "", sph.getString2("versionId"), 
				sph.getString2("gradeId"), unitid, "6,7,9,10,11,30", classid, new PupilApi.ResultCallback<SixMessageBean>() {

					@Override
					public void onError(Throwable throwable, boolean b) {
						Log.d("comdz", "onError" + throwable.toString());
						if(pd != null && pd.isShowing()){
							pd.dismiss();
						}
					}

					@Override
					public void onSuccess(SixMessageBean smb) {
						// Storing bcrs before setting ISRANKS lets initModel read the ranks on
						// this call and stop any pending retries.
						bcrs = smb.getBookClassRanks();
						ISRANKS = true;
						initModel();
						changeLineChart();
						// The progress dialog shown in onCreate is closed only on this request's
						// paths; getSLD never touches it.
						if(pd != null && pd.isShowing()){
							pd.dismiss();
						}
						
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {
						if(pd != null && pd.isShowing()){
							pd.dismiss();
						}
						
					}

					@Override
					public void onFinished() {
					}
				});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The database, prefs, api and dialog are created before initData, whose rank request and
		// early returns use them. findView must run first because initData writes to the bound
		// views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data);
		db = MyApplication.getInstance().getDatabase();
		sph = new SharedPrefsHelper(this);
		api = new PupilApi();
		pd = new ProgressDialog(this);
		pd.setTitle("更新数据");
		pd.setMessage("更新数据中......");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
		findView();
		initData();
		setListener();
	}

	public void OnItemClick(final View view) {
		// tv_title opens the type popup and iv_back closes the screen.
		switch (view.getId()) {
		case R.id.tv_title:
			showPopMenu();
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}

	private void initModel() {
		dh.attachMastery(list, index_id);
		String index = index_id + "";
		// The rank request uses index 30 where the mastery buttons use 13, so the key is
		// translated before matching.
		if(index.equals("13")){
			index = "30";
		}
		if(ISRANKS){
			// For each rank row of the current index, copies its level into the unit with the same
			// unit id as that unit's class mastery.
			for (BookClassRanks bcr : bcrs) {
				
					if (index.equals(bcr.getIndex_id())) {
						for (UnitMaster master : list) {
							if (master.getUnitId().equals(bcr.getUnit_id())) {
								master.setClassMaster(bcr.getLevel());
								Log.d("comdz", "bcr.getUnit_id()="+bcr.getUnit_id()+"bcr.getLevel()"+bcr.getLevel());
							}
						}
					}
			
			}
		}else{
			// Ranks have not arrived yet, so the merge is retried after 1000 ms. This repeats for
			// as long as ISRANKS stays false, including after a failed request.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					initModel();
					
				}
			}, 1000);
		}
	}
	protected void getSLD() {
		String pupilid = "" + MyApplication.getStudentId();
		String versionid = sph.getString2("versionId");
		String gradeid = sph.getString2("gradeId");
		// Fetches statistics for the current ptype and btype. Each call replaces the histogram
		// data when it succeeds; errors are only logged.
		api.fetchPracticeMainTypes(pupilid, ptype, versionid, gradeid, btype, new PupilApi.ResultCallback<MainTypeMessage>() {

			@Override
			public void onError(Throwable throwable, boolean b) {
				Log.d("comdz", "onError" + throwable.toString());
			}

			@Override
			public void onSuccess(MainTypeMessage mtm) {
				sld.clear();
				List<ClassPractices> cps = mtm.getClassPractices();
				List<UserPractices> ups = mtm.getUserPractices();
				List<GradePractices> gps = mtm.getGradePractices();
				// The exam view receives the user's and the class's practice counts and the
				// current ptype, all as strings.
				examView.setScores(mtm.getUserPracticeNum() + "", mtm.getClassPracticeNum() + "", ptype + "");
				// This local list shadows the unit list field. It collects new rows so sld is not
				// modified while it is being iterated.
				List<SLDMessage> list = new ArrayList<SLDMessage>();
				if(cps!= null && cps.size() > 0){
					Log.d("comdz", "cps.size()==" + cps.size());
					for(ClassPractices cp : cps){
						Log.d("comdz", "cp====" + cp.toString());
						// The constructor takes the type code, then own, class and grade scores.
						// Class scores seed the rows.
						sld.add(new SLDMessage(cp.getMain_type()+"", 0, cp.getAverage_score(), 0));
					}
					
				}
				if(ups != null && ups.size() > 0){
					Log.d("comdz", "upss.size()==" + ups.size());
					for(UserPractices up : ups){
						Log.d("comdz", "up=========" + up.toString());
						boolean add = true;
						if(sld != null && sld.size()>0){
							for(SLDMessage s : sld){
								// A user score whose type already has a row is merged into it;
								// otherwise it becomes a new row. For example, class types 1 and 2
								// with user types 2 and 3 give rows 1, 2 (with both scores) and 3.
								if(s.getName().equals(up.getMain_type()+"")){
									s.setMySLD(up.getAverage_score());
									add = false;
									break;
								}
							}
						}
						if(add){
							SLDMessage s = new SLDMessage(up.getMain_type()+"", up.getAverage_score(), 0, 0);
							list.add(s);
						}
					}
				}
				sld.addAll(list);
				list.clear();
				if(gps != null && gps.size() > 0){
					Log.d("comdz", "gps.size()==" + gps.size());
					for(GradePractices gp : gps){
						Log.d("comdz", "gp======" + gp.toString());
						boolean add = true;
						if(sld != null && sld.size()>0){
							for(SLDMessage s : sld){
								// Grade scores merge the same way, after user rows have been
								// appended, so they can also match types that only the user has.
								if(s.getName().equals(gp.getMain_type()+"")){
									s.setGradeSLD(gp.getAverage_score());
									add = false;
									break;
								}
							}
						}
						if(add){
							SLDMessage s = new SLDMessage(gp.getMain_type()+"", 0, 0, gp.getAverage_score());
							list.add(s);
						}
					}
				}
				sld.addAll(list);
				list.clear();
				Log.d("comdz", "sld.size()" + sld.size());
				if(sld != null && sld.size()>0){
					for(SLDMessage s : sld){
						// Names switch from type codes to display titles only after all merging,
						// because matching compares the codes.
						s.setName(getTitle(s.getName()));
						Log.d("comdz", s.toString());
					}
				}
				histogramView.setMessage(sld);
				
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});

	}

}
