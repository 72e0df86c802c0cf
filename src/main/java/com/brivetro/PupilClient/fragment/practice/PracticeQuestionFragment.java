/*
 * Lists special-topic practice items and launches a type-breakthrough card test for the one
 * tapped. onResume calls initData, which requests the items with getSpecialtyItems(1). The
 * presenter answers in showItems, which switches between the empty view and the list and binds a
 * new adapter. A tap builds a comma-joined string of the item's main type ids and a one-entry copy
 * of the item, then calls getSingleItems. The answer comes back in showSingleItems with the same
 * position and list; it checks the auth status, downloads resources and starts the test. Three
 * flags record view creation, data initialization and user visibility for tryLoadData.
 */
package com.brivetro.PupilClient.fragment.practice;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.ActivityManager;
import com.brivetro.PupilClient.adapter.SpecialtyAdapter;
import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.contract.wyt.WytQuestionRequester;
import com.brivetro.PupilClient.contract.wyt.WytQuestionView;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.SmartSpecialtyBean;
import com.brivetro.PupilClient.mvp.presenter.WytQuestionPresenter;
import com.brivetro.PupilClient.test.cardtest.CardTestLauncher;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.DebouncedItemClickListener;
import com.brivetro.PupilClient.utils.ResourceDownloader;
import com.brivetro.PupilClient.utils.StageAccessChecker;
import com.brivetro.PupilClient.utils.UpgradeHelper;
import com.brivetro.PupilClient.utils.mvp.BaseMvpFragment;

import java.util.ArrayList;
import java.util.List;

public class PracticeQuestionFragment extends BaseMvpFragment<WytQuestionView, WytQuestionRequester> implements WytQuestionView {
    private ListView listView;
    private View emptyView;
    private SpecialtyAdapter adapter;
    private List<SmartSpecialtyBean.ItemsBean> items = new ArrayList<>();
    private UpgradeHelper authChecker;
    /**
     * Only code in this class can set this private field, and it never changes the starting value
     * of 1, so showSingleItems always picks practiceType 6.
     */
    private int testType = 1;   // 3 为类型突破模式
    /**
     * Set before the download starts and read later in onCancel, so it has to be a field.
     */
    private int practiceType;
    private boolean isVisibleToUser = false;
    private boolean isDataInitialized = false;
    private boolean isViewCreated = false;     // 视图是否已创建
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        tryLoadData();
    }
    /**
     * Clears isDataInitialized once the view exists, data has been initialized and the fragment is
     * visible. It does not request any data itself.
     */
    private void tryLoadData() {
        if (isViewCreated && isDataInitialized && this.isVisibleToUser) {
            isDataInitialized = false;
        }
    }

    @Override
    public WytQuestionRequester createPresenter(Activity activity) {
        return new WytQuestionPresenter(getActivity());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_module_chase;
    }

    @Override
    public void initView(Activity activity, View rootView) {
        initViews(rootView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        tryLoadData(); // 尝试加载
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData runs on every resume, so the item list is requested again each time the
        // fragment comes back.
        initData();
    }

    @Override
    public void showItems(List<SmartSpecialtyBean.ItemsBean> items) {
        // showSingleItems later looks up name and id by position in this field, so the position it
        // receives refers to the list stored here.
        this.items = items;
        if (items.size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // A new adapter and click listener are created on every result.
            adapter = new SpecialtyAdapter(getActivity(),this.items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new DebouncedItemClickListener() {
                @Override
                protected void onDebouncedItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Inside this listener, items is the list passed to showItems, not the field.
                    if (items != null && items.get(position) != null) {
                            SmartSpecialtyBean.ItemsBean itemsBean = items.get(position);
                            String mainTypeIdsStr="";
                            if (!itemsBean.equals("")){
                                List<String> mainTypeIds = items.get(position).getMainTypeIds();
                                if (mainTypeIds != null && !mainTypeIds.equals("")){
                                    // Null and empty ids are skipped and the rest are joined with
                                    // a trailing comma. For example, ["a", null, "", "b"] gives
                                    // "a,b," and then "a,b" once the comma is trimmed. A null
                                    // list, or one with no valid ids, leaves the string empty.
                                    for (int i = 0; i < mainTypeIds.size(); i++) {
                                        if (mainTypeIds.get(i) != null && !mainTypeIds.get(i).equals("")){
                                            mainTypeIdsStr = mainTypeIdsStr + mainTypeIds.get(i)+",";
                                        }
                                    }
                                    // 去掉末尾的逗号（没有有效 id 时保持为空）
                                    if (mainTypeIdsStr.length() > 0) {
                                        mainTypeIdsStr = mainTypeIdsStr.substring(0, mainTypeIdsStr.length() - 1);
                                    }
                                }
                                final List<SmartSpecialtyBean.ItemsBean> itemsBeanList = new ArrayList<>();
                                SmartSpecialtyBean.ItemsBean sourceItem = items.get(position);
                                String testCount =  sourceItem.getTestCount();
                                //只复制 testCount、作答次数、掌握数、用户级别和 id
                                SmartSpecialtyBean.ItemsBean c = new SmartSpecialtyBean.ItemsBean();
                                c.setUserLevel(sourceItem.getUserLevel());
                                c.setTestCount(testCount);
                                c.setPractice_times(sourceItem.getPractice_times());
                                c.setMaster_count(sourceItem.getMaster_count());
                                c.setId(sourceItem.getId());
                                // itemsBeanList always holds exactly one copied entry. It is passed
                                // through the presenter into showSingleItems.
                                itemsBeanList.add(c);

                                // The position and the one-entry list travel through the presenter
                                // and return unchanged in showSingleItems.
                                presenter.getSingleItems( mainTypeIdsStr,position,itemsBeanList);
                            }

                    }
                }

                @Override
                protected void onRapidClick() {
                }
            });


        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }
    @Override
    public void showSingleItems(PracticeTestsBean practiceTestsBean,int positions, List<SmartSpecialtyBean.ItemsBean> itemsBeanList){


        // Same auth rule as the paper list: any status other than 1 shows the upgrade prompt and
        // stops. Here the prompt is called with argument 1.
        if (practiceTestsBean.getInfo() != null && practiceTestsBean.getInfo().getAuth().getStatus().intValue() != 1) {
            authChecker.handleUpgrade(1);
            return;
        }
        if (practiceTestsBean.getInfo() == null || practiceTestsBean.getInfo().getTests() == null || practiceTestsBean.getInfo().getTests().getTestParentList() == null || practiceTestsBean.getInfo().getTests().getTestParentList().size() <= 0) {
            Toast.makeText(getContext(), "没有对应试题", Toast.LENGTH_SHORT).show();
        } else {

            // ActivityManager.isAppVisible is checked before the download and again in onCancel,
            // so the test starts only if it is still false once the download finishes.
            if (!ActivityManager.isAppVisible) {
                if(testType==3){//类型突破模式
                    practiceType=3;
                }else{//普通模式
                    practiceType=6;
                }
                //资源下载器
                new ResourceDownloader(getContext()).downloadPracticeTests(practiceTestsBean, new InputListener() {
                    @Override
                    public void onSelected(String selectedItem) {
                        CommonUtils.showToast(getActivity(), selectedItem);
                    }
                    @Override
                    public void onCancel() {
                        if (!ActivityManager.isAppVisible) {
                            // Name and id are read by position from the items field.
                            CardTestLauncher.startTypeBreakthrough(getContext(), practiceType, practiceTestsBean, items.get(positions).getName(), items.get(positions).getId(),itemsBeanList);
                        }
                    }
                });
            }
        }

    }

    @Override
    public void initData() {
        isDataInitialized = true;
        tryLoadData();
        // Created here rather than in initViews, so showSingleItems needs initData to have run
        // first. A new instance replaces the old one on each resume.
        authChecker = new UpgradeHelper(getActivity());
        // With no presenter nothing is requested; the failure is only logged, and the list stays
        // as it was.
        if (presenter != null){
            presenter.getSpecialtyItems(1);
        }else{
            Log.e("FragmentQuestionThrough", "Presenter 为 null");
        }
    }

    private void initViews(View view) {
        Activity context = getActivity();
        listView = view.findViewById(R.id.lv_item);
        emptyView = view.findViewById(R.id.ll_loading_failed);

        StageAccessChecker accessChecker = new StageAccessChecker(getActivity());
    }

}
