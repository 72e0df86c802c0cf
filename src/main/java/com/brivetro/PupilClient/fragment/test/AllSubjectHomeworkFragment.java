/*
 * Shows a paged list of homework fetched through PupilApi in a pull-to-refresh list, with time,
 * subject and status filters picked from a FilterPopupMenu. onCreateView binds views, resets
 * filter and paging state in initData and wires listeners, and onResume starts the first load.
 * Each pull or filter choice sets pageIndex and loadMode before calling loadHomework. A successful
 * reply replaces or appends to homeworkList according to loadMode, asks the parent to reload
 * unsubmitted counts, recounts the time buckets shown in the menu, then filters the list in place
 * and rebuilds the adapter or empty view. An EventBus event marks a listed item as submitted.
 */
package com.brivetro.PupilClient.fragment.test;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivetro.PupilClient.MainActivity;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.MyClassActivity;
import com.brivetro.PupilClient.adapter.HomeworkAdapter2;
import com.brivetro.PupilClient.allobject.PupilApi;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.HomeworkAllSubjectBean;
import com.brivetro.PupilClient.entity.UserLineStatusBean;
import com.brivetro.PupilClient.fragment.homework.HomeworkTabFragment;
import com.brivetro.PupilClient.utils.HomeworkAllSubjectEvent;
import com.brivetro.PupilClient.utils.JsonUtils;
import com.brivetro.PupilClient.utils.pullToRefresh.PullToRefreshBase;
import com.brivetro.PupilClient.utils.pullToRefresh.PullToRefreshListView;
import com.brivetro.PupilClient.view.ActionPopupBuilder;
import com.brivetro.PupilClient.view.FilterPopupMenu;
import com.brivetro.PupilClient.view.OnButtonClickListener;
import com.ypy.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * 作业中心 全部科目作业 碎片
 *
 */
public class AllSubjectHomeworkFragment extends Fragment implements View.OnClickListener {

    /**
     * Set from the host in onAttach and cleared in onDetach; applyFilters reads isTabSwitchable
     * from it after each load.
     */
    private MainActivity mainActivity;
    private Context context;
    View rootView;
    private PullToRefreshListView listView;
    private HomeworkAdapter2 adapter;
    /**
     * The list handed to the adapter when it is rebuilt: replaced on loadMode "0" and "1",
     * appended to on "2", and shrunk in place by filterByStatus and filterByTime.
     */
    private List<HomeworkAllSubjectBean.ListBean> homeworkList;

    private TextView timeFilterView;
    private TextView typeFilterView;
    private TextView statusFilterView;
    /**
     * Obtained from FilterPopupMenu.getInstance in initData; the click listeners set category 0
     * for time, 1 for subject and 2 for status before showing it.
     */
    private FilterPopupMenu filterMenu;
    private int statusFilter; // 0: 全部状态， 2:未截止-未提交， 3:未截止-已提交， 4:已截止
    private int timeFilter; // 0: 全部时间， 1: 今日作业， 2: 三日内作业， 3: 一周内作业
    private int subjectFilter; // 1:英语， 2:数学， 3:语文， 4:物理， 5:化学， 6:生物， 7:地理, 8:历史， 9:政治， -1:全部科目

    /**
     * Time bucket counts rebuilt by countHomework after every successful load and passed to
     * filterMenu.setCounts.
     */
    private int todayCount = 0;
    private int threeDaysCount = 0;
    private int weekCount = 0;
    private int totalCount;
    /**
     * Scratch values overwritten for each item by filterByTime and countHomework; parseTime leaves
     * -1 here when a time string cannot be read.
     */
    private long endTimeMillis;
    private long startTimeMillis;


    //作业中心分页
    private int pageIndex;
    /**
     * The last page taken from the server. Pull-up compares its first id with the new page's first
     * id to skip a repeated page, and for request types other than 2 it also requires this list to
     * hold exactly 10 items.
     */
    private List<HomeworkAllSubjectBean.ListBean> previousList;
    /**
     * "0" for the first load or a filter change, "1" for pull-down, "2" for pull-up; the success
     * handler, the error handler and updateListView all branch on it.
     */
    private String loadMode;

    private LinearLayout emptyView;
    private TextView joinClassView;
    private TextView emptyTextView;
    private ImageView emptyImage;

    private ProgressDialog progressDialog;

    private PupilApi repository;  //数据层
    /**
     * Written by requestClassStatus; the values 0, 1, 3 and 5 switch an empty list to the
     * join-class state.
     */
    private int classStatus;//是否有班级状态

    /**
     * initData sets this to true each time the view is created, and onResume clears it after
     * starting the load.
     */
    private boolean needsInitialLoad = true; // 标记是否首次加载

    public AllSubjectHomeworkFragment() {
        MyApplication.getInstance();
    }

    /**
     * Looks up every view this fragment uses from the inflated layout; it must run before initData
     * and bindListeners, which use listView and the filter labels.
     */
    private void bindViews(View view) {
        listView = view.findViewById(R.id.listview_homework);
        timeFilterView = view.findViewById(R.id.tv_time_filter);
        typeFilterView = view.findViewById(R.id.tv_type_filter);
        statusFilterView = view.findViewById(R.id.tv_status_filter);
        LinearLayout subjectSpinner = view.findViewById(R.id.sl_subject_menu);

        emptyView = view.findViewById(R.id.include_empty);
        emptyImage = view.findViewById(R.id.iv_empty);
        joinClassView = view.findViewById(R.id.tv_join_class);
        emptyTextView = view.findViewById(R.id.textView_empty);
    }

    /**
     * Runs after every successful load. applyFilterSelection clears the other filters whenever one
     * is picked, so at most one of statusFilter and timeFilter is nonzero. For example, with
     * statusFilter 4 only filterByStatus(4) runs, and with both at 0 the list is left whole.
     */
    private void applyFilters() {
        if (statusFilter == 0 && timeFilter != 0) {
            // 状态为全部、时间不是全部时，按时间筛选
            homeworkList = filterByTime(timeFilter);
        } else if (statusFilter != 0) {
            // 只对status进行筛选的情况下
            homeworkList = filterByStatus(statusFilter);
        }

        // When the host reports that tabs cannot be switched, the class status is also fetched, so
        // that an empty list can switch to the join-class prompt.
        if (!mainActivity.isTabSwitchable()) {
            requestClassStatus("5");
        }
        updateListView();
    }

    /**
     * Called after pull results so the adapter redraws the changed homeworkList and the list's
     * pull indicator is dismissed.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        listView.onRefreshComplete();
    }

    private void bindListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number moves forward before the request; the error callback steps it
                // back when a pull-up fails.
                pageIndex++;
                loadMode = "2";
                loadHomework(statusFilter, subjectFilter);
            }
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label shows the time stored by the previous pull-down, or the current time
                // when none has been stored yet; the current time is then saved for the next pull.
                SharedPreferences preferences = context.getSharedPreferences("upDateTime",Context.MODE_PRIVATE);
                String upTime = preferences.getString("upDateTimeKey",null);
                if (TextUtils.isEmpty(upTime)){
                    upTime = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                }
                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:"+ upTime);
                String sysTime = DateUtils.formatDateTime(context,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                preferences.edit().putString("upDateTimeKey",sysTime).commit();
                // A pull-down always starts again from page 1 and, in mode "1", replaces
                // homeworkList instead of appending to it.
                pageIndex =1;
                loadMode = "1";
                loadHomework(statusFilter, subjectFilter);
            }
        });

        timeFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label stays highlighted while the menu is open; onDismissed resets all three
                // labels to grey.
                timeFilterView.setTextColor(Color.parseColor("#0fa2ff"));
                // The category picks which options the shared menu shows, and setSelectedValue
                // marks the option matching the label's current text.
                filterMenu.setCategory(0);
                filterMenu.showAt(context, timeFilterView);
                filterMenu.setSelectedValue(timeFilterView.getText().toString());
            }
        });
        typeFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeFilterView.setTextColor(Color.parseColor("#0fa2ff"));
                filterMenu.setCategory(1);
                filterMenu.showAt(context, typeFilterView);
                filterMenu.setSelectedValue(typeFilterView.getText().toString());
            }
        });

        statusFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusFilterView.setTextColor(Color.parseColor("#0fa2ff"));
                filterMenu.setCategory(2);
                filterMenu.showAt(context, statusFilterView);
                filterMenu.setSelectedValue(statusFilterView.getText().toString());
            }
        });

        filterMenu.setOnFilterListener(new FilterPopupMenu.OnFilterListener() {
            @Override
            public void onFilterSelected(String value, int category) {
                // 根据选中的筛选项更新对应的筛选条件变量，例如timeFilter、subjectFilter和statusFilter
                applyFilterSelection(value,category);
                // Any filter choice reloads from page 1 in mode "0". Both the new subject and the
                // new status go to the request, so a status change also changes the request type.
                pageIndex =1;
                loadMode = "0";
                loadHomework(statusFilter, subjectFilter);
            }

            @Override
            public void onDismissed() {
                timeFilterView.setTextColor(Color.parseColor("#666666"));
                statusFilterView.setTextColor(Color.parseColor("#666666"));
                typeFilterView.setTextColor(Color.parseColor("#666666"));
            }
        });
        joinClassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyClassActivity.start(context);
            }
        });
    }


    /**
     * Kept in a field so that the popup's own button listener can dismiss it.
     */
    private ActionPopupBuilder tipDialog;
    /**
     * Shown from initData when the argument homework_flag is 3. Touches outside the popup do not
     * close it, so only its button dismisses it.
     */
    private void showGuideDialog() {
        ActionPopupBuilder builder = new ActionPopupBuilder(context);
        builder.setOutsideTouchable(false);
        builder.setMessage("完成2022中考数学摸底评测、2022中考物理摸底评测，即送获奖资格");
        builder.setMessageGravity(Gravity.CENTER_VERTICAL);
        builder.setPaddingLeft(20);
        builder.setPaddingRight(20);
        builder.setOrientation(LinearLayout.HORIZONTAL);
        builder.setSecondButtonText("我知道了");
        builder.setSecondButtonColor("#0FA2FF");
        builder.setSecondButtonListener(new OnButtonClickListener() {
            @Override
            public void onClick() {
                tipDialog.dismissIfShowing();

            }
        });
        builder.build();
        tipDialog = builder;
        builder.show();
    }


    //刷新列表数据
    private void updateListView() {
        // Only full reloads ("0" initial/filter, "1" pull-down) build a new adapter. Pull-up ("2")
        // appends to homeworkList and relies on refreshAdapter instead, unless an empty list has
        // detached the adapter.
        if ("0".equals(loadMode) || "1".equals(loadMode) || listView.getRefreshableView().getAdapter() == null) {
            adapter = new HomeworkAdapter2(context, homeworkList,"AllSubject");
            // The empty view is attached again on every rebuild, so it shows whenever the new
            // adapter has no rows.
            listView.setEmptyView(emptyView);
            listView.setAdapter(adapter);
        }
        // Runs after any rebuild, so a list that filtering has emptied replaces the adapter that
        // was just set.
        updateEmptyView();
    }



    /**
     * Only shows a dialog that already exists; loadHomework calls createProgressDialog first.
     */
    private void showProgress() {
        if ((progressDialog != null) && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void updateEmptyView() {
        // A null list leaves the view unchanged. An empty list detaches the adapter so that the
        // empty view and its message show.
        if (homeworkList != null && homeworkList.size() == 0) {
            listView.setAdapter(null);
            emptyTextView.setText("您还没收到此类作业...");
        }
    }

    private void hideProgress() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Maps the status filter to the request type: status 3 is sent as type 2, and the other values
     * are sent as they are. For example, statuses 2 and 3 both request type 2 and differ only in
     * the local filterByStatus pass, while status 4 requests type 4 and status 0 requests type 0.
     */
    private void loadHomework(int status, int subject) {
        int type;
        if (status == 3) {
            type = 2;
        } else {
            type = status;
        }

        createProgressDialog();
        showProgress();

        final int requestType = type;


        // Wraps the callback API in an Observable that emits once on success and neither completes
        // nor errors, so failures are handled only in the callback below.
        Observable.create(new ObservableOnSubscribe<HomeworkAllSubjectBean>() {
                    @Override
                    public void subscribe(ObservableEmitter<HomeworkAllSubjectBean> emitter) throws Exception {
                        // pageIndex is read when the subscription starts, so it holds the value
                        // set by the caller just before this call.
                        repository.getHomeworkList(0, requestType, pageIndex, subject, new PupilApi.HomeworkListCallback() {
                            @Override
                            public void onSuccess(HomeworkAllSubjectBean allSubjectBean) {
                                emitter.onNext(allSubjectBean);

                            }

                            @Override
                            public void onError(String error) {
                                // This callback is not routed through observeOn. A failed
                                // pull-down or pull-up still needs refreshAdapter to stop the
                                // refresh indicator, and a failed pull-up asks for the same page
                                // again next time.
                                hideProgress();
                                if ("2".equals(loadMode)) {
                                    pageIndex--;
                                }
                                if ("1".equals(loadMode) || "2".equals(loadMode)) {
                                    refreshAdapter();
                                }
                                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HomeworkAllSubjectBean>() {
                    @Override
                    public void accept(HomeworkAllSubjectBean allSubjectBean) throws Exception {
                        // 在主线程中执行代码
                        hideProgress();

                        // A null reply changes nothing except hiding the progress dialog.
                        if (allSubjectBean != null) {
                            // A reply without its list has no homework: it is read as an empty page.
                            if (allSubjectBean.getList() == null) {
                                allSubjectBean.setList(new ArrayList<>());
                            }
                            // Mode "0" does not call refreshAdapter because no pull is in
                            // progress; applyFilters then rebuilds the adapter through
                            // updateListView.
                            if ("0".equals(loadMode)) {
                                homeworkList = allSubjectBean.getList();
                                // Clears the old previous list before replacing it. previousList
                                // is a copy of the page, so in-place filtering of homeworkList
                                // leaves it whole.
                                previousList.clear();
                                previousList = new ArrayList<>(allSubjectBean.getList());
                            } else if ("1".equals(loadMode)) {
                                homeworkList = allSubjectBean.getList();
                                previousList.clear();
                                previousList = new ArrayList<>(allSubjectBean.getList());
                                refreshAdapter();

                            } else if ("2".equals(loadMode)) {
                                // The loop appends at most once. If the previous page starts with
                                // id "a" and the new page starts with "b", the first pass appends
                                // the page and makes it previousList. Later passes then compare
                                // "b" with "b" and add nothing, and a page that repeats the last
                                // one is never appended.
                                if (requestType == 2) {
                                    if (allSubjectBean.getList() != null && allSubjectBean.getList().size() > 0) {
                                        // 遍历请求的集合中的每个元素
                                        for (int i = 0; i < allSubjectBean.getList().size(); i++) {
                                            // 上一页第一个元素的 ID 与本次第一个元素的 ID 不同时追加
                                            if (!previousList.get(0).getId().equals(allSubjectBean.getList().get(0).getId())) {
                                                homeworkList.addAll(allSubjectBean.getList());
                                                previousList = allSubjectBean.getList();
                                            }
                                        }
                                    }
                                } else {
                                    // 检查给定的集合大小是否为10
                                    if (previousList.size() == 10 && allSubjectBean.getList() != null && allSubjectBean.getList().size() > 0) {
                                        // 遍历请求的集合中的每个元素
                                        for (int i = 0; i < allSubjectBean.getList().size(); i++) {
                                            // 上一页第一个元素的 ID 与本次第一个元素的 ID 不同时追加
                                            if (!previousList.get(0).getId().equals(allSubjectBean.getList().get(0).getId())) {
                                                homeworkList.addAll(allSubjectBean.getList());
                                                previousList = allSubjectBean.getList();
                                            }
                                        }
                                    }
                                }

                                // Ends the pull-up indicator whether or not anything was appended.
                                refreshAdapter();
                            }

                            // The cast requires this fragment to be hosted inside a
                            // HomeworkTabFragment.
                            HomeworkTabFragment catalogFragment = (HomeworkTabFragment) getParentFragment();
                            catalogFragment.loadUnSubmitCounts();
                            // The counts are taken before this load's filter runs, so the menu
                            // counts cover the list as it stands after the replace or append.
                            countHomework(); // 执行计数操作
                            // Filters in place and then rebuilds or refreshes the list and empty
                            // view.
                            applyFilters();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Exceptions thrown in the success handler end up here and are only printed.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // 在发生错误时打印堆栈跟踪
                        throwable.printStackTrace();
                    }
                });
    }




    private long endOfDayMillis(long currentTimeMillis) {
        long millisInDay = 24 * 60 * 60 * 1000;
        // Floors the instant to a local day boundary (shifted by the zone's raw offset), then adds
        // one day minus 1 ms. With millisInDay = 86,400,000, the result is always 86,399,999 ms
        // after startOfDayMillis of the same input. getRawOffset ignores daylight saving.
        return ((currentTimeMillis + TimeZone.getDefault().getRawOffset()) / millisInDay) * millisInDay - TimeZone.getDefault().getRawOffset() + millisInDay - 1;
    }
    private long startOfDayMillis(long currentTimeMillis) {
        long millisInDay = 24 * 60 * 60 * 1000;
        // Same local floor as endOfDayMillis, without the added day. For example, in a zone with
        // raw offset 28,800,000 (UTC+8), UTC midnight 0 (08:00 local) becomes -28,800,000.
        return ((currentTimeMillis + TimeZone.getDefault().getRawOffset()) / millisInDay) * millisInDay - TimeZone.getDefault().getRawOffset();
    }



    /**
     * Removes non-matching items from homeworkList itself and returns that same list. Status 2
     * keeps items with status "2" and is_submit "2". Status 3 keeps status "2" with is_submit "1",
     * and status 4 keeps status "4". Any other value removes nothing. A null or empty list is
     * returned unchanged.
     */
    private List<HomeworkAllSubjectBean.ListBean> filterByStatus(int status) {
        if (homeworkList != null && homeworkList.size() > 0) {
            // 遍历 homeworkList，根据状态筛选
            Iterator<HomeworkAllSubjectBean.ListBean> iterator = homeworkList.iterator();
            while (iterator.hasNext()) {
                HomeworkAllSubjectBean.ListBean listBean = iterator.next();
                if (status == 2) {
                    // 未截止-未提交
                    if (!("2".equals(listBean.getStatus()) && "2".equals(listBean.getIs_submit()))) {
                        iterator.remove();
                    }
                } else if (status == 3) {
                    // 未截止-已提交
                    if (!("2".equals(listBean.getStatus()) && "1".equals(listBean.getIs_submit()))) {
                        iterator.remove();
                    }
                } else if (status == 4) {
                    // 已截止
                    if (!("4".equals(listBean.getStatus()))) {
                        iterator.remove();
                    }
                }
            }
        }
        return homeworkList;
    }


    /**
     * Keeps items by the day of their start time. With d equal to endOfDayMillis(now) minus
     * startOfDayMillis(start), a start today gives 86,399,999, which passes all three windows. A
     * start two days ago gives 259,199,999, which passes the three-day and week windows. A start
     * six days ago gives 604,799,999, which passes only the week window. A start tomorrow gives -1
     * and is removed. Items whose end time fails to parse are kept whatever the window.
     */
    private List<HomeworkAllSubjectBean.ListBean> filterByTime(int time) {
        if (homeworkList != null && homeworkList.size() > 0) {
            Iterator<HomeworkAllSubjectBean.ListBean> iterator = homeworkList.iterator();
            while (iterator.hasNext()) {
                HomeworkAllSubjectBean.ListBean listBean = iterator.next();
                String endTime = listBean.getEnd_time();
                String startTime = listBean.getStart_time();
                endTimeMillis = parseTime(endTime);
                startTimeMillis = parseTime(startTime);
                long currentTime = System.currentTimeMillis();
                if (endTimeMillis != -1) {
                    if (time == 1) {
                        if (!((endOfDayMillis( currentTime) - startOfDayMillis(startTimeMillis) < 86400000L && endOfDayMillis(currentTime) - startOfDayMillis(startTimeMillis) > 0))) {
                            iterator.remove();
                        }
                    } else if (time == 2) {
                        if (!((endOfDayMillis(currentTime) - startOfDayMillis(startTimeMillis) < 259200000L && endOfDayMillis(currentTime) - startOfDayMillis(startTimeMillis) > 0))) {
                            iterator.remove();
                        }
                    } else if (time == 3) {
                        if (!((endOfDayMillis(currentTime) - startOfDayMillis(startTimeMillis) < 604800000L && endOfDayMillis(currentTime) - startOfDayMillis(startTimeMillis) > 0))) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
        return homeworkList;
    }



    /**
     * Picking in one category resets the labels and values of the other two. A label that matches
     * no case leaves that filter's previous value in place. Time labels are compared with a
     * trailing space, so only menu values carrying that space change timeFilter.
     */
    private void applyFilterSelection(String value,int category) {
        if (category == 0) {
            // 时间筛选
            timeFilterView.setText(value);
            typeFilterView.setText("全部类型");
            statusFilterView.setText("全部状态");
            statusFilter = 0;
            if ("全部时间 ".equals(value)) {
                timeFilter = 0;
            } else if ("今日作业 ".equals(value)) {
                timeFilter = 1;
            } else if ("三日内作业 ".equals(value)) {
                timeFilter = 2;

            } else if ("一周内作业 ".equals(value)) {
                timeFilter = 3;
            }
            subjectFilter = -1;

        } else if (category == 1) {
            // 类别筛选
            typeFilterView.setText(value);
            timeFilterView.setText("全部时间");
            statusFilterView.setText("全部状态");
            statusFilter = 0;

            if("全部科目".equals(value)){
                subjectFilter = -1;
            }else if("英语".equals(value)){
                subjectFilter = 1;
            }else if("数学".equals(value)){
                subjectFilter = 2;
            }else if("语文".equals(value)){
                subjectFilter = 3;
            }else if("物理".equals(value)){
                subjectFilter = 4;
            }else if("化学".equals(value)){
                subjectFilter = 5;
            }else if("生物".equals(value)){
                subjectFilter = 6;
            }else if("地理".equals(value)){
                subjectFilter = 7;
            }else if("历史".equals(value)){
                subjectFilter = 8;
            }else if("政治".equals(value)){
                subjectFilter = 9;
            }
            timeFilter = 0;
        } else if (category == 2) {
            // 状态筛选
            statusFilterView.setText(value);
            timeFilterView.setText("全部时间");
            typeFilterView.setText("全部类型");
            subjectFilter = -1;
            timeFilter = 0;
            if ("全部状态".equals(value)) {
                statusFilter = 0;
            } else if ("未截止 - 未提交".equals(value)) {
                statusFilter = 2;
            } else if ("未截止 - 已提交".equals(value)) {
                statusFilter = 3;
            } else if ("已截止".equals(value)) {
                statusFilter = 4;
            }
        }
    }

    /**
     * Builds the data source and the filter menu, enables pulls in both directions, and resets the
     * filters and paging to all subjects, all statuses and page 1. It must run before
     * bindListeners, which registers on filterMenu.
     */
    private void initData() {
        JsonUtils utils = new JsonUtils(context);
        repository = new PupilApi(context);
        filterMenu = FilterPopupMenu.getInstance(context, 2);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        statusFilter = 0;
        timeFilter = 0;
        subjectFilter = -1;
        pageIndex = 1;
        previousList = new ArrayList<>();
        // A view made again for this fragment starts with an empty list, so onResume loads it anew.
        needsInitialLoad = true;

        // 获取传递的参数
        Bundle bundle = getArguments();
        if (bundle != null) {
            int intValue = bundle.getInt("homework_flag");
            if (intValue == 3) {
                showGuideDialog();
            }
        }
    }

    /**
     * Uses the same day windows as filterByTime, but the buckets nest: a start today counts in all
     * three, a start two days ago in three-day and week only. For example, starts today, today,
     * two days ago, five days ago and tomorrow give total 5, today 2, three-day 3 and week 4.
     */
    private void countHomework() {
        totalCount = 0;
        todayCount = 0;
        threeDaysCount = 0;
        weekCount = 0;
        this.totalCount = homeworkList == null ? 0 : homeworkList.size();
        if (homeworkList != null) {
            for (int i = 0; i < homeworkList.size(); i++) {
                String endTime = homeworkList.get(i).getEnd_time();
                String startTime = homeworkList.get(i).getStart_time();
                endTimeMillis = parseTime(endTime);
                startTimeMillis = parseTime(startTime);
                long currentTime = System.currentTimeMillis();
                if (endTimeMillis != -1) {
                    if ((endOfDayMillis( currentTime) - startOfDayMillis(startTimeMillis) < 86400000L && endOfDayMillis(currentTime) - startOfDayMillis(startTimeMillis) > 0)) {
                        todayCount++;
                        threeDaysCount++;
                        weekCount+=1;
                    } else if ((endOfDayMillis(currentTime) - startOfDayMillis(startTimeMillis) < 259200000L && endOfDayMillis(currentTime) - startOfDayMillis(startTimeMillis) > 0)) {
                        threeDaysCount++;
                        weekCount+=1;
                    } else if ((endOfDayMillis(currentTime) - startOfDayMillis(startTimeMillis) < 604800000L && endOfDayMillis(currentTime) - startOfDayMillis(startTimeMillis) > 0)) {
                        weekCount++;
                    }
                }
            }
        }
        filterMenu.setCounts(totalCount, todayCount, threeDaysCount, weekCount);
    }

    //显示视图
    private void showEmptyState() {
        joinClassView.setVisibility(View.VISIBLE);
        emptyTextView.setText("您的账号目前没有作业，请先加入班级");
        emptyImage.setBackgroundResource(R.mipmap.empty_my_course_r_pic);
    }

    /**
     * Created once and reused by later loads. It cannot be cancelled by the user, so it stays up
     * until hideProgress runs on success or error.
     */
    private void createProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("数据更新");
            progressDialog.setMessage("作业中心数据更新中......");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    /**
     * Builds a new SimpleDateFormat on each call and reads the string in the device's default time
     * zone. Null or malformed input raises an exception inside the try, so the caller gets -1.
     */
    public long parseTime(String timeStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(timeStr);
            return Long.valueOf(date.getTime()); // get Date object's time in milliseconds
        } catch (Exception e) {
            e.printStackTrace();
            return -1; // return an error value
        }
    }

    /**
     * The second assignment overwrites the first, so classStatus ends up holding getIsOnlineClass.
     * The join-class state shows only when the list is empty and that value is 0, 1, 3 or 5;
     * errors are ignored.
     */
    public void requestClassStatus(String userId) {
        JsonUtils jsonUtils = new JsonUtils(getContext());
        jsonUtils.fetchUserStatus(userId, new JsonUtils.UserStatusCallback() {
            @Override
            public void onSuccess(UserLineStatusBean statusBean) {
                classStatus = statusBean.getIsNeedJoinClass();
                classStatus = statusBean.getIsOnlineClass();
                if (homeworkList.size() == 0) {
                    if (classStatus == 0 || classStatus == 1 || classStatus == 3 || classStatus == 5) {
                        showEmptyState();
                    }
                }

            }

            @Override
            public void onError(String error) {
            }
        });
    }



    /**
     * The cast requires the host activity to be a MainActivity; both references are dropped again
     * in onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        mainActivity = (MainActivity) context;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    /**
     * Order matters: views are bound before initData sets the list mode, and the menu exists
     * before bindListeners uses it. The EventBus registration here is paired with the unregister
     * in onDestroyView, once per created view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_homework, null);
        bindViews(rootView);
        initData();
        bindListeners();
        EventBus.getDefault().register(this);
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 解注册订阅者
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
        mainActivity = null;
    }


    /**
     * EventBus calls this on the main thread for each HomeworkAllSubjectEvent. Only the first item
     * whose id matches is marked as submitted. The adapter is not notified here; the next onResume
     * calls notifyDataSetChanged.
     */
    public void onEventMainThread(HomeworkAllSubjectEvent homeworkAllSubjectEvent) {
        if (homeworkAllSubjectEvent == null || TextUtils.isEmpty(homeworkAllSubjectEvent.getHid()) || homeworkList == null || homeworkList.size() <= 0) {
            return;
        }

        for (int i = 0; i < homeworkList.size(); i++) {
            String hid = homeworkAllSubjectEvent.getHid();
            if (hid.equals(homeworkList.get(i).getId())) {
                homeworkList.get(i).setIs_submit("1");
                break;
            }
        }
    }

    /**
     * The first resume after a view is created loads page 1 in mode "0". Later resumes only redraw
     * the current list, which shows changes such as those made by onEventMainThread.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 首次显示时加载数据
        if (needsInitialLoad) {
            loadMode = "0";
            pageIndex = 1;
            loadHomework(statusFilter, subjectFilter);
            needsInitialLoad = false;
        } else {
            // 更新列表数据，而不是重新加载
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
