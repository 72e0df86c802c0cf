/*
 * Lets the user pick a textbook version alias: the screen shows a "current selection" row and a
 * list of versions recommended for a region, then reports the final choice through EventBus when
 * the user leaves. onCreate looks up the views, reads the launch extras and shows a loading
 * dialog. It waits for CourseBookSwitcher to finish, then builds the list items in loadData. Row
 * selections come back as VersionDistrictSelectedMessageEvent, which update aliasId, versionId and
 * the highlighted row. Back or the back button then posts a VersionDistrictEvent carrying the
 * launcher's tag. The activity stays registered on the default EventBus from initData until
 * onDestroy.
 */
package com.brivetro.PupilClient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.adapter.MixedItemAdapter;
import com.brivetro.PupilClient.callback.SelectableItem;
import com.brivetro.PupilClient.callback.ItemCallback;
import com.brivetro.PupilClient.entity.CourseVersionAliasInfo;
import com.brivetro.PupilClient.entity.ItemVersionDistrictCurrentBean;
import com.brivetro.PupilClient.entity.ItemVersionDistrictLetterBean;
import com.brivetro.PupilClient.entity.ItemVersionDistrictRecommendBean;
import com.brivetro.PupilClient.entity.ItemVersionDistrictSelectItemBean;
import com.brivetro.PupilClient.entity.ItemVersionDistrictTitleBean;
import com.brivetro.PupilClient.entity.VersionAliasInfo;
import com.brivetro.PupilClient.entity.VersionDistrictDataBean;
import com.brivetro.PupilClient.entity.VersionDistrictEvent;
import com.brivetro.PupilClient.entity.VersionDistrictSelectedMessageEvent;
import com.brivetro.PupilClient.request.VersionAliasDao;
import com.brivetro.PupilClient.request.VersionDistrictDao;
import com.brivetro.PupilClient.utils.CourseBookSwitcher;
import com.brivetro.PupilClient.view.AreaSelectionLetterIndexView;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VersionDistrictSelectActivity extends ActivityManager
		implements View.OnClickListener {

	private AreaSelectionLetterIndexView letterIndexView;
	private RecyclerView districtList;
	private MixedItemAdapter adapter;
	private int aliasId = -1;// 别名ID
	private int versionId;// 教材ID
	private int provinceId = -1;// 省ID
	private int cityId = -1;// 市ID
	private int zoneId = -1;// 地区ID


	private ImageView backButton;

	private MyApplication application;
	/**
	 * Caller-supplied value copied unchanged into the outgoing VersionDistrictEvent, so the
	 * launcher can tell which request the answer belongs to.
	 */
	private int tag;
	/**
	 * Index in items of the highlighted row. It is -1 until the first selection event, so nothing
	 * is deselected at first.
	 */
	private int selectedPosition = -1;
	private CourseBookSwitcher loader;

	/**
	 * Set to a new empty list on each loadData call; nothing in this class reads it.
	 */
	private List<Integer> aliasIds;

	private ProgressDialog loadingDialog;

	/**
	 * Flat adapter model: index 0 is the "current" title (tag 0), index 1 the current bean, index
	 * 2 the "recommend" title (tag 1), index 3 the recommendation group.
	 */
	List<SelectableItem> items;
	/**
	 * Set when a scroll target lay below the visible rows; the scroll listener consumes it once to
	 * realign the target to the top.
	 */
	private boolean pendingScroll;
	private int pendingScrollPosition;

	public static void start(Context context, int tag) {
		// -2 for both ids tells initData to fall back to the alias and version stored in
		// MyApplication.
		startWithAliasAndVersion(context, tag, -2, -2);
	}

	public static void startWithAliasAndVersion(Context context, int tag,
	                                            int aliasId, int versionId) {
		Intent intent = new Intent(context, VersionDistrictSelectActivity.class);
		intent.putExtra("tag", tag);
		intent.putExtra("alias", aliasId);
		intent.putExtra("version", versionId);
		context.startActivity(intent);
	}

	/**
	 * Puts no "version" extra, so versionId reads as -2 and falls back to MyApplication. The
	 * region ids drive which recommendations loadData queries.
	 */
	public static void startWithRegion(Context context, int tag, int aliasId,
			int provinceId, int cityId, int zoneId) {
		Intent intent = new Intent(context, VersionDistrictSelectActivity.class);
		intent.putExtra("tag", tag);
		intent.putExtra("alias", aliasId);
		intent.putExtra("provinceId", provinceId);
		intent.putExtra("cityId", cityId);
		intent.putExtra("zoneId", zoneId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_district_version_selection);
		findViews();
		initData();
		setListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onBackPressed() {
		// Posting after super still works because finish has not yet destroyed the activity or
		// unregistered it from EventBus.
		super.onBackPressed();
		postSelectedEvent();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			postSelectedEvent();
			finish();
			break;
		default:
			break;
		}
	}

	private void findViews() {
		districtList = (RecyclerView) findViewById(R.id.lv);
		letterIndexView = (AreaSelectionLetterIndexView) findViewById(R.id.letterIndexView);
		backButton = (ImageView) findViewById(R.id.back_button);
	}

	/**
	 * 初始化
	 */
	private void initData() {
		// 用于监听版本切换
		EventBus.getDefault().register(this);
		this.application = MyApplication.getInstance();

		showLoading();

		// 接收参数
		Intent intent = getIntent();
		if (intent != null) {
			// When the intent has no extras, the defaults match those of start(): tag 0, alias and
			// version -2, region -1.
			tag = intent.getIntExtra("tag", 0);
			aliasId = intent.getIntExtra("alias", -2);
			versionId = intent.getIntExtra("version", -2);
			provinceId = intent.getIntExtra("provinceId", -1);
			cityId = intent.getIntExtra("cityId", -1);
			zoneId = intent.getIntExtra("zoneId", -1);
		}

		// 确定当前的别名ID
		if (aliasId == -2) {
			aliasId = application.getVersionAliasId();
		}

		// 确定当前的版本ID
		if (versionId == -2) {
			String val = MyApplication.getVersionId();
			// An empty stored version leaves versionId at -2; a non-numeric value would throw
			// NumberFormatException.
			if (!TextUtils.isEmpty(val)) {
				versionId = Integer.parseInt(val);
			}
		}

		VersionAliasDao versionDao = new VersionAliasDao();
		versionDao.queryAliasName(aliasId);

		loader = new CourseBookSwitcher(this);

		// 无论成功与否都加载列表数据
		loader.loadCourseAndAliases(new CourseBookSwitcher.ActivityInfoListener() {
			@Override
			public void onResult(boolean isExternaled) {
				loadData();
			}

			@Override
			public void onFailed() {
				loadData();
			}
		});
	}

	private void loadData() {
		// Listener callbacks may arrive off the main thread; the views and adapter must be touched
		// on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				List<ItemVersionDistrictSelectItemBean> current;
				List<ItemVersionDistrictSelectItemBean> recommend;
				VersionDistrictDao dao = new VersionDistrictDao(
						VersionDistrictSelectActivity.this);
				VersionDistrictDataBean selected = dao
						.queryVersionDistrict(aliasId);

				List<CourseVersionAliasInfo> courseVersionAliasInfos = MyApplication
						.getInstance().getVersionAliases();
				//拿到所有的教材
				current = new ArrayList<>();
				List<String> aliasNames = new ArrayList<>();
				// Collects the alias names known to the application; each list row is flagged by
				// whether its alias appears here.
				if (courseVersionAliasInfos != null
						&& courseVersionAliasInfos.size() > 0) {
					for (int i = 0; i < courseVersionAliasInfos.size(); i++) {
						aliasNames
								.add(courseVersionAliasInfos
										.get(i).aliasName);
					}
				}
				//拿到当前已经选中的
				if (selected != null) {
					if (aliasNames.contains(selected.alias)) {
						current.add(new ItemVersionDistrictSelectItemBean(
								selected.id, selected.alias, true,
								selected.book_version_id, selected.school_type, true));
					} else {
						current.add(new ItemVersionDistrictSelectItemBean(
								selected.id, selected.alias, true,
								selected.book_version_id, selected.school_type, false));
					}
				} else {
					current.add(new ItemVersionDistrictSelectItemBean(
							1, "暂未选择", true, -1, 2, false));
				}

				List<VersionDistrictDataBean> districts = null;
				recommend = new ArrayList<>();

				// 获取推荐版本列表，逐级放宽地区范围
				districts = dao.queryZoneVersions(provinceId, cityId, zoneId);
				if (districts == null) {
					districts = dao.queryCityVersions(provinceId, cityId);
				}
				if (districts == null) {
					districts = dao.queryProvinceVersions(provinceId);
				}

				// 无地区信息时的默认推荐
				if (districts == null) {
					districts = dao.queryZoneVersions(-1, -1, -1);
				}

				//设置推荐数据
				if (districts != null && districts.size() > 0) {
					for (int i = 0; i < districts.size(); i++) {
						VersionDistrictDataBean district = districts.get(i);
						if (aliasNames.contains(district.alias)) {
							recommend.add(new ItemVersionDistrictSelectItemBean(
									district.id, district.alias, false,
									district.book_version_id, district.school_type, true));
						} else {
							recommend.add(new ItemVersionDistrictSelectItemBean(
									district.id, district.alias, false,
									district.book_version_id, district.school_type, false));
						}
					}
				} else {
					recommend.add(new ItemVersionDistrictSelectItemBean(
							-1, "暂未选择", false, -1, 2, false));
				}

				items = new ArrayList<>();
				aliasIds = new ArrayList<>();

				// 当前选择
				items.add(new ItemVersionDistrictTitleBean("当前选择", 0));
				items.add(new ItemVersionDistrictCurrentBean(current.get(0)));

				items.add(new ItemVersionDistrictTitleBean("推荐版本", 1));
				items.add(new ItemVersionDistrictRecommendBean(recommend));

				// A new adapter replaces the old one on every call, so earlier row state and
				// selectedPosition no longer match the fresh items.
				districtList.setLayoutManager(new LinearLayoutManager(VersionDistrictSelectActivity.this));
				adapter = new MixedItemAdapter(items, VersionDistrictSelectActivity.this);
				districtList.setAdapter(adapter);

				dismissLoading();
			}
		});
	}


	/**
	 * 添加监听器
	 */
	private void setListeners() {
		districtList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Triggered by any scroll-state change after a far jump. scrollToPosition runs
				// again with the target now visible, so it aligns by offset.
				if (pendingScroll) {
					pendingScroll = false;
					scrollToPosition(recyclerView, pendingScrollPosition);
				}
			}
		});

		letterIndexView.setTouchCallBack(new ItemCallback() {
			@Override
			public void onItemSelected(int position, String item) {
				// 找到标签匹配的分组标题，没有则取之前最近的一个
				int pos = 0;
				if (items != null) {
					for (int i = 0; i < items.size(); i++) {
						SelectableItem mixedItem = items.get(i);
						if (mixedItem instanceof ItemVersionDistrictLetterBean
								|| mixedItem instanceof ItemVersionDistrictTitleBean) {
							int tag = mixedItem.getTag();
							if (position == tag) {
								pos = i;
								break;
							}
							if (position < tag) {
								break;
							}
							pos = i;
						}
					}
				}
				scrollToPosition(districtList, pos);
			}
		});

		backButton.setOnClickListener(this);
	}

	/**
	 * 滚动使目标项位于顶部；目标在可见区之后时，滚动停止后再对齐一次
	 */
	private void scrollToPosition(RecyclerView recyclerView, int pos) {
		// firstItem and lastItem are the adapter positions of the first and last attached
		// children, i.e. the visible range.
		int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
		int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
		if (pos < firstItem) {
			recyclerView.smoothScrollToPosition(pos);
		} else if (pos <= lastItem) {
			// Converts the adapter position to a child index, e.g. firstItem 3 and pos 5 give
			// child 2. Scrolling by that child's top brings it flush with the list top.
			int top = pos - firstItem;
			if (top >= 0 && top < recyclerView.getChildCount()) {
				recyclerView.smoothScrollBy(0, recyclerView.getChildAt(top).getTop());
			}
		} else {
			// Rows below the visible range have no child view to measure, so the scroll is
			// finished after it settles via pendingScroll.
			recyclerView.smoothScrollToPosition(pos);
			pendingScrollPosition = pos;
			pendingScroll = true;
		}
	}

	/**
	 * 受版本改变影响的实体需要监听事件，更新数据
	 */
	public void onEventMainThread(VersionDistrictSelectedMessageEvent event) {
		//change current item
		if(items != null && items.size() > 1) {
			ItemVersionDistrictSelectItemBean current = ((ItemVersionDistrictCurrentBean)items.get(1)).getDatas();
			if(current != null){
				current.name = event.name;
				current.id = event.id;
				current.versionId = event.versionId;
				current.shoolType = event.schoolType;
				adapter.notifyItemChanged(1,event.name);
			}
		}
		String name = event.name;
		// These become the state that postSelectedEvent reports when the screen closes.
		versionId = event.versionId;
		aliasId = event.id;
		int schoolType = event.schoolType;
		// Both calls use the old selectedPosition. updateAdapterSelection must run second because
		// it is the one that stores newPos.
		updateItemSelection(selectedPosition, event.position);
		updateAdapterSelection(selectedPosition, event.position);
	}

	/**
	 * 发送选择事件以通知版本地区选择更新
	 */
	private void postSelectedEvent() {
			// -1 means no alias to report, so nothing is posted. The -2 fallback in initData can
			// still leave another value here. queryAliasInfo's result is dereferenced without a
			// null check.
			if (aliasId != -1) {
				// 发送地区选择事件
				VersionAliasDao dao = new VersionAliasDao();
				VersionAliasInfo alias = dao.queryAliasInfo(aliasId);

				VersionDistrictEvent event = new VersionDistrictEvent();
				event.id = aliasId;
				event.versionId = alias.versionId;
				event.name = alias.aliasName;
				event.tag = tag;
				event.schoolType = alias.schoolType;
				EventBus.getDefault().post(event);
			}
	}

	/**
	 * 更新单个item选中状态
	 */
	private void updateItemSelection(int curPos, int newPos) {
		if(curPos == newPos){
			return;
		}
		// The bounds check also admits curPos -1. The curPos > 0 guard then skips deselection, so
		// the index-0 title row is never cleared.
		if(items != null && items.size() > curPos && items.size() > newPos){
			if(curPos > 0){
				items.get(curPos).setSelected(false);
			}
			items.get(newPos).setSelected(true);
		}
	}

	/**
	 * 切换版本的时候，需要更新list选中item
	 */
	private void updateAdapterSelection(int curPos, int newPos) {
		if(curPos == newPos){
			return;
		}
		if(curPos > 0){
			// The boolean payload lets the adapter redraw only the selection state rather than
			// rebinding the whole row.
			adapter.notifyItemChanged(curPos,false);
		}
		adapter.notifyItemChanged(newPos,true);
		this.selectedPosition = newPos;
	}

	private void showLoading(){
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setTitle("请稍等");
		loadingDialog.setMessage("数据加载中...");
		// Not cancelable, so the user waits until loadData calls dismissLoading.
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	private void dismissLoading(){
		// Guards against a dismiss when the dialog was never shown or is already gone.
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
}
