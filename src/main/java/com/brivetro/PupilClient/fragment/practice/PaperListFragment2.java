/*
 * MVP fragment that lists papers from WytPaperListPresenter and starts a practice or exam flow for
 * the paper the user chooses. Every onResume calls initData, which reads ids from MyApplication
 * and requests the list again. showPapers either replaces or appends the list depending on
 * pageMode. Row actions ask the presenter for practice tests of type "3", passing 1 for practice
 * and 2 for detail. showPracticeTests then checks authorisation, then whether any tests exist,
 * then the type. Type 1 opens PaperPracticeDetailActivity; type 2 downloads resources and starts a
 * card exam. onDestroy disposes everything held in the shared DisposableManager singleton.
 */
package com.brivetro.PupilClient.fragment.practice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.ActivityManager;
import com.brivetro.PupilClient.activity.PaperPracticeDetailActivity;
import com.brivetro.PupilClient.adapter.PaperListAdapter;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.callback.Notifier;
import com.brivetro.PupilClient.contract.wyt.WytPaperListRequester;
import com.brivetro.PupilClient.contract.wyt.WytPaperListView;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.WytPaperListBean;
import com.brivetro.PupilClient.mvp.presenter.WytPaperListPresenter;
import com.brivetro.PupilClient.remote.base.DisposableManager;
import com.brivetro.PupilClient.test.cardtest.CardTestLauncher;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.ResourceDownloader;
import com.brivetro.PupilClient.utils.StageAccessChecker;
import com.brivetro.PupilClient.utils.UpgradeHelper;
import com.brivetro.PupilClient.utils.mvp.BaseMvpFragment;

import java.util.List;

public class PaperListFragment2 extends BaseMvpFragment<WytPaperListView, WytPaperListRequester> implements WytPaperListView, Notifier {

    private Activity activity2;
    private ListView listView;
    private List<WytPaperListBean.PapersBean> papers;
    private PaperListAdapter paperAdapter;
    private RelativeLayout emptyLayout;
    /**
     * Sent as the list request type and passed to PaperPracticeDetailActivity. The practice-test
     * request uses the literal "3" instead.
     */
    private String testType = "2";
    private String paperMode = "0";
    /**
     * 0 replaces papers with each response; 1 appends to the existing list.
     */
    private int pageMode = 0;
    private String userId;
    private String token;
    private String schoolId;
    /**
     * Recreated on every initData call with the host activity captured in initView.
     */
    private UpgradeHelper statusDialog;
    private Activity hostActivity;
    /**
     * Tracks the visibility hint; together with viewCreated it decides whether resetLoadFlag
     * clears dataRequested.
     */
    private boolean userVisible = false;
    private boolean dataRequested = false;
    private boolean viewCreated = false;

    private void initViews(View container) {
        // Captured here and used later as the context for launching the card exam.
        activity2 = getActivity();
        listView = container.findViewById(R.id.lv_wyt_Paper);
        emptyLayout = container.findViewById(R.id.layout_fail_empty);
        new StageAccessChecker(getActivity());
    }

    /**
     * A null or empty list shows the empty layout and hides the list. Otherwise a new adapter is
     * built on each call.
     */
    private void setupList() {
        if (papers != null && papers.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            paperAdapter = new PaperListAdapter(getActivity(), papers);
            listView.setAdapter(paperAdapter);

            paperAdapter.setListener(new PaperListAdapter.PaperActionListener() {
                @Override
                public void onPractice(int position) {
                    // Mode 1 marks the practice action; mode 2 below marks the detail action. Both
                    // use the paper at the tapped position.
                    presenter.getPracticeTests("3", papers.get(position).getId(), "0", 1, position, null);
                }

                @Override
                public void onDetail(int position) {
                    presenter.getPracticeTests("3", papers.get(position).getId(), "0", 2, position, null);
                }
            });
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    // Clears the pending-load flag once the view is created and visible.
    private void resetLoadFlag() {
        if (dataRequested && viewCreated && userVisible) {
            dataRequested = false;
        }
    }

    private void loadPapers() {
        // Read fresh on each load. The fields hold the version, grade and unit ids as returned by
        // these getters.
        userId = MyApplication.getInstance().getVersionId();
        token = MyApplication.getInstance().getGradeId();
        schoolId = MyApplication.getInstance().getUnitId();
        // Passed in order with testType and the fixed values "0", "1", "10" and "0".
        presenter.getWytPaperList(testType, "0", userId, token, schoolId, "1", "10", "0");
    }

    @Override
    public void showPapers(List<WytPaperListBean.PapersBean> list) {
        if (pageMode == 0) {
            papers = list;
            setupList();
        } else if (pageMode == 1) {
            // Appending needs papers to be filled already by an earlier replace.
            papers.addAll(list);
            if (paperAdapter != null) {
                paperAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public WytPaperListRequester createPresenter(Activity activity) {
        return new WytPaperListPresenter(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_paper_list;
    }

    /**
     * dataRequested is set and then immediately cleared if the view exists and is visible. The
     * load itself runs in every case.
     */
    @Override
    public void initData() {
        statusDialog = new UpgradeHelper(hostActivity);
        dataRequested = true;
        resetLoadFlag();
        loadPapers();
    }

    @Override
    public void initView(Activity activity, View view) {
        // hostActivity must be stored here before initData builds the UpgradeHelper from it.
        this.hostActivity = activity;
        initViews(view);
    }

    @Override
    public void showPracticeTests(PracticeTestsBean practiceTestsBean, final int type, final int position) {
        // Authorisation is checked first. When info is present and the auth status is anything but
        // 1 (for example 0), only handleUpgrade(0) runs. A null info skips this check and fails
        // the next one instead.
        if (practiceTestsBean.getInfo() != null && practiceTestsBean.getInfo().getAuth().getStatus() != 1) {
            statusDialog.handleUpgrade(0);
            return;
        }

        // A null info, null tests, or an empty parent list shows the "no tests" toast and stops.
        if (practiceTestsBean.getInfo() == null
                || practiceTestsBean.getInfo().getTests() == null
                || practiceTestsBean.getInfo().getTests().getTestParentList() == null
                || practiceTestsBean.getInfo().getTests().getTestParentList().size() <= 0) {
            Toast.makeText(getContext(), "没有对应试题", Toast.LENGTH_SHORT).show();
            return;
        }

        // Type 1 opens the detail activity with the chosen paper's id, kind, name and score; type
        // 2 downloads first; any other type does nothing.
        if (type == 1) {
            PaperPracticeDetailActivity.start(getActivity(), papers.get(position).getId(),
                    testType, paperMode, papers.get(position).getKind(),
                    practiceTestsBean, papers.get(position).getName(), papers.get(position).getScore());
            return;
        } else if (type == 2) {
            ResourceDownloader downloader = new ResourceDownloader(getContext());
            downloader.downloadPracticeTests(practiceTestsBean, new InputListener() {
                @Override
                public void onSelected(String message) {
                    // Download failures are only shown as a toast.
                    CommonUtils.showToast(getActivity(), message);
                }

                @Override
                public void onCancel() {
                    // The exam is started only when ActivityManager.isAppVisible is false.
                    if (ActivityManager.isAppVisible) {
                        return;
                    }
                    if ("0".equals(papers.get(position).getKind())) {
                        // startExam receives the paper id, the fixed values 0 and 9, the tests and
                        // the paper name.
                        CardTestLauncher.startExam(activity2, papers.get(position).getId(),
                                0, 9, practiceTestsBean, papers.get(position).getName());
                    } else {
                        CardTestLauncher.startExam(activity2, papers.get(position).getId(),
                                0, 9, practiceTestsBean, papers.get(position).getName());
                    }
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the view as created so resetLoadFlag can clear a pending request.
        viewCreated = true;
        resetLoadFlag();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DisposableManager.getInstance().disposeAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the visible case re-checks the flags; hiding the fragment just clears userVisible.
        if (isVisibleToUser) {
            userVisible = true;
            resetLoadFlag();
        } else {
            userVisible = false;
        }
    }

    /**
     * Item and list notifications are ignored by this screen.
     */
    @Override
    public <T> void notifyItem(T item, int position) {
    }

    @Override
    public <T> void notifyList(List<T> list, int position) {
    }
}
