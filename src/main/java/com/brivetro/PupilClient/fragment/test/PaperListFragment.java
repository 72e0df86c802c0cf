/*
 * Lists the papers of one paper package, page by page, through an MVP presenter and a
 * pull-to-refresh list. initView captures the views, and initData reads the fragment arguments,
 * enables pulling both ways and registers with EventBus; the first onResume requests page 1. The
 * presenter answers through showPaperList, where refreshMode decides whether results start, extend
 * or replace the list. It also answers through showPracticeTests, which checks authorization and
 * then opens either a regular practice screen or a card test for the tapped paper. onDestroy calls
 * DisposableManager.disposeAll and unregisters from EventBus.
 */
package com.brivetro.PupilClient.fragment.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.ActivityManager;
import com.brivetro.PupilClient.activity.PaperPracticeDetailActivity;
import com.brivetro.PupilClient.listadapter.PaperInfoAdapter;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.entity.ClassPaperInfomation;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.WytPaperEvent;
import com.brivetro.PupilClient.remote.base.DisposableManager;
import com.brivetro.PupilClient.test.cardtest.CardTestLauncher;
import com.brivetro.PupilClient.utils.StageAccessChecker;
import com.brivetro.PupilClient.utils.UpgradeHelper;
import com.brivetro.PupilClient.utils.ResourceDownloader;
import com.brivetro.PupilClient.utils.mvp.BaseMvpFragment;
import com.brivetro.PupilClient.utils.mvp.view.PaperListContract;
import com.brivetro.PupilClient.utils.mvp.view.PaperListView;
import com.brivetro.PupilClient.utils.mvp.presenter.PaperListByPaperPackagePresenter;
import com.brivetro.PupilClient.utils.pullToRefresh.PullToRefreshBase;
import com.brivetro.PupilClient.utils.pullToRefresh.PullToRefreshListView;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PaperListFragment extends BaseMvpFragment<PaperListView,
		PaperListContract> implements PaperListView {
	/**
	 * Both are strings from the fragment arguments and are passed on to the presenter and the
	 * practice screens.
	 */
	private String mode;
	private String type;
	private Activity hostActivity;
	private PaperInfoAdapter adapter;
	private Bundle args;
	private PullToRefreshListView listView;
	private RelativeLayout emptyView;
	/**
	 * This is the page requested next, starting at 1. Pulling up increments it, and showPaperList
	 * steps it back when the new page adds nothing.
	 */
	private int page = 1;
	/**
	 * papers is the accumulated list behind the adapter and the click positions; latestPapers only
	 * refers to the most recent response.
	 */
	private List<ClassPaperInfomation> latestPapers = new ArrayList<>();
	private List<ClassPaperInfomation> papers = new ArrayList<>();
	private int refreshMode = 0;    // 0:第一次加载  1:上拉加载  2:下拉刷新
	private boolean firstLoad = true;

	/**
	 * Called with the new page first and the accumulated list second. It returns true when the new
	 * page's last paper id already appears in the accumulated list, which showPaperList treats as
	 * the end. For example, with A, B, C shown, a page ending in C returns true. An empty new page
	 * or a null list returns false.
	 */
	private boolean containsLastPaper(List<ClassPaperInfomation> papers, List<ClassPaperInfomation> data) {
		if (papers == null || data == null || papers.size() == 0) {
			return false;
		}
		for (int i = 0; i < data.size(); i++) {
			if (papers.get(papers.size() - 1).getPaperId().equals(data.get(i).getPaperId())) {
				return true;
			}
		}
		return false;
	}

	private UpgradeHelper permissionHelper;

	/**
	 * Requests the current page of paperPackageId, with the page sent as a string: page 2 sends
	 * "2". It relies on initData having set paperPackageId.
	 */
	private void loadPapers() {
		String versionId = MyApplication.getInstance().getVersionId();
		if ("2".equals(type)) {
		}
		presenter.loadPaperList(paperPackageId, page + "");
	}

	private void setupRefresh() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advances to the next page before the response arrives; showPaperList undoes this
				// if the response repeats the last known paper.
				page += 1;
				refreshMode = 1;
				loadPapers();
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down reloads only after later pages were loaded. On page 1 it just
				// informs the user and calls onRefreshComplete so the header stops spinning.
				if (page > 1) {
					page = 1;
					refreshMode = 2;
					loadPapers();
				} else {
					Toast.makeText(getContext(), "已经是第一页了", Toast.LENGTH_SHORT).show();
					listView.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * Marks the first paper as shown and creates a new adapter over papers each time. Because the
	 * adapter holds papers, click positions index that same list.
	 */
	private void setupAdapter() {
		if (papers != null && papers.size() > 0) {
			papers.get(0).setShow(true);
		}
		adapter = new PaperInfoAdapter(getActivity(), papers);
		listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				final ClassPaperInfomation currentPaper = papers.get(position);
				// A row tap requests practice tests with index 2 (card test), and only while
				// ActivityManager.isAppVisible is false. The adapter's paper click below uses
				// index 1 (regular practice). Both pass the position, which comes back as
				// paperIndex.
				if (!ActivityManager.isAppVisible) {
					presenter.loadPracticeTests("3",currentPaper.getPaperId(),mode,2,position);
				}
			}
		});
		adapter.setOnPaperClickListener(new PaperInfoAdapter.OnPaperClickListener() {
			@Override
			public void onPaperClick(int position) {
				presenter.loadPracticeTests("3",papers.get(position).getPaperId(),mode,1,position);
			}
		});
	}

	@Override
	public PaperListContract createPresenter(Activity context) {
		// Uses hostActivity captured in initView rather than the context argument.
		return new PaperListByPaperPackagePresenter(hostActivity);
	}

	@Override
	public void showPaperList(List<ClassPaperInfomation> paperList) {
		List<ClassPaperInfomation> datas = new ArrayList<>();
		// Mode 0 appends the first page and builds the adapter. Mode 1 appends unless
		// containsLastPaper reports the end. Mode 2 replaces the list with page 1 and rebuilds the
		// adapter.
		switch (refreshMode) {
			case 0:
				//第一次加载方式
				latestPapers = paperList;
				papers.addAll(paperList);
				setupAdapter();
				break;
			case 1:
				//上拉加载
				boolean isLastPage = containsLastPaper(paperList, papers);
				if (isLastPage) {
					page = page - 1;
					Toast.makeText(getContext(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
				} else {
					latestPapers.clear();
					latestPapers = paperList;
					for (int i = 0; i < paperList.size(); i++) {
						papers.add(paperList.get(i));
					}
					adapter.setData(papers);
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				//下拉刷新
				latestPapers.clear();
				latestPapers = paperList;
				papers.clear();
				papers.addAll(paperList);
				setupAdapter();
				adapter.notifyDataSetChanged();
				break;
		}
		// Ends the pull animation whichever mode ran, including the last-page case.
		listView.onRefreshComplete();
	}

	private String paperPackageId;

	@Override
	public void initData() {
		args = getArguments();
		type = args.getString("type");
		mode = args.getString("mode");
		args.getString("grades");
		paperPackageId = args.getString("pid");
		//试卷数量
		args.getInt("paperNum", 0);
		args.getString("is_nation_ky");

		permissionHelper = new UpgradeHelper(hostActivity);
		new StageAccessChecker(getActivity());
		if ("0".equals(type)) {
			if ("0".equals(mode)) {
			} else if ("1".equals(mode)) {
			}
		} else if ("1".equals(type)) {
			if ("0".equals(mode)) {
			} else if ("1".equals(mode)) {
			}
		}

		listView.setMode(PullToRefreshBase.Mode.BOTH);
		setupRefresh();
		EventBus.getDefault().register(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.paper_list_root;
	}

	@Override
	public void initView(Activity activity, View mView) {
		hostActivity = activity;
		listView = mView.findViewById(R.id.main_content_listview);
		emptyView = mView.findViewById(R.id.empty);
		TextView emptyViewTextView = mView.findViewById(R.id.empty_txt);
	}

	@Override
	public void showPracticeTests(final PracticeTestsBean practice, int index, final  int paperIndex) {
		// A non-null auth status other than 1 goes to UpgradeHelper.handleUpgrade(0) instead of
		// opening any screen.
		if (practice.getInfo()!=null&&practice.getInfo().getAuth()!=null&&practice.getInfo().getAuth().getStatus()!=1){
			permissionHelper.handleUpgrade(0);
		}else{
			// Needs a non-empty test parent list; otherwise a toast reports that there are no
			// matching questions.
			if(practice.getInfo()!=null&&practice.getInfo().getTests()!=null&&practice.getInfo().getTests().getTestParentList()!=null&&practice.getInfo().getTests().getTestParentList().size()>0){
				if (index == 1) {
					//普通练习
					PaperPracticeDetailActivity.start(getActivity(), papers.get(paperIndex).getPaperId(), type, mode, "" + papers.get(paperIndex).getPaperType(),practice,papers.get(paperIndex).getPaperName(),""+papers.get(paperIndex).getAllScore());
				} else if (index == 2){
					//卡测练习
					ResourceDownloader resourceDownloader = new ResourceDownloader(getContext());
					// For card tests, onSelected only shows its message as a toast. The card test
					// starts from onCancel with the tapped paper's id and name.
					resourceDownloader.downloadPracticeTests(practice, new InputListener() {
						@Override
						public void onSelected(String message) {
							Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onCancel() {
							CardTestLauncher.startExam(getContext(),papers.get(paperIndex).getPaperId(),0,9,practice,papers.get(paperIndex).getPaperName());
						}
					});
				}
			}else{
                Toast.makeText(getContext(),"没有对应试题",Toast.LENGTH_SHORT).show();
            }
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initData.
		DisposableManager.getInstance().disposeAll();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the first resume loads data. Later resumes redraw the existing rows, so returning
		// from a paper screen keeps the loaded pages.
		if (firstLoad) {
			loadPapers();
			firstLoad = false;
		}else if (adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Gives the EventBus registration a WytPaperEvent handler, which takes no action.
	 */
	public void onEventMainThread(WytPaperEvent recEvent) {
	}
}
