/*
 * Lists double-teacher live courses for the user's class, filtered by a status tab (all, not
 * started, live, ended) and fetched six per page. Choosing a tab resets to page 1 and reloads the
 * list; stopping a scroll with the last row visible fetches the next page and appends it.
 * First-page results reach the UI through ActivityHandler messages: what 1 rebuilds the list or
 * shows the empty state, and what 0 shows the empty state. Row actions from the adapter open the
 * courseware, or, once the phone-state permission is granted, the recorded playback.
 */
package com.brivetro.PupilClient.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.DoubleTeacherCourseAdapter;
import com.brivetro.PupilClient.entity.CourseMaterialBean;
import com.brivetro.PupilClient.entity.DoubleTeacherCourse;
import com.brivetro.PupilClient.utils.ClassIdReader;
import com.brivetro.PupilClient.utils.PermissionHelper;
import com.brivetro.PupilClient.utils.TeachingService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DoubleTeacherActivity extends ActivityManager implements DoubleTeacherCourseAdapter.OnCourseActionListener, View.OnClickListener {
    private Context mContext;

    // 顶部导航
    private ImageView backButton;

    // 课程状态标签
    private TabLayout courseTabLayout;
    /**
     * Array index equals tab position, which setStatusFilter maps to a status code.
     */
    private String[] tabTitles = {"全部直播", "未开始", "直播中", "已结束"};
    /**
     * -1 means no status filter; tabs 1–3 map to codes 0–2.
     */
    private int statusFilter = -1;
    private int pageNo = 1;// 请求页码
    /**
     * Stays 0 until a page has loaded; while it is 0 the scroll listener treats any further page
     * as past the end.
     */
    private int totalPages = 0;// 总页码
    private int pageSize = 6;// 每页条数

    // 课程列表
    private RecyclerView courseRecyclerView;
    private DoubleTeacherCourseAdapter courseAdapter;
    private List<DoubleTeacherCourse.DoubleCourseBean> courseList;

    // 界面状态
    private RelativeLayout emptyLayout;
    private ProgressDialog loadingDialog;

    // 数据加载
    private ActivityHandler handler;
    private TeachingService courseLoader;
    /**
     * Set by loadCourses and reused by loadNextPage, so paging keeps the class id read for the
     * first page.
     */
    private String[] classIds;
    private ClassIdReader sessionStorage;

    // 标签页切换
    private void setStatusFilter(int tabIndex) {
        switch (tabIndex) {
            case 1: // 未开始
                statusFilter = 0;
                break;
            case 2: // 直播中
                statusFilter = 1;
                break;
            case 3: // 已结束
                statusFilter = 2;
                break;
            default: // 全部
                statusFilter = -1;
                break;
        }
        pageNo = 1;

        loadCourses(statusFilter);
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initData() {
        handler = new ActivityHandler(this);
        courseLoader = new TeachingService(mContext);
        sessionStorage = new ClassIdReader(mContext);

        initLoadingDialog();
        initTabs();
        // The first tab is already selected when it is added, before the listener exists, so
        // select() here only reaches onTabReselected, which restyles it; the first load therefore
        // happens explicitly on the next line.
        courseTabLayout.getTabAt(0).select();
        loadCourses(statusFilter);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);

        // 分页加载更多
        courseRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisiblePosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // lastVisiblePosition comes from onScrolled. Example: with 6 rows and row 5
                // visible when scrolling stops, 5 + 1 == 6, so the next page is tried.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == courseAdapter.getItemCount()) {
                    // pageNo is raised before the check. Example: with totalPages 3 and pageNo 3
                    // it becomes 4, which is greater than 3, so the last-page toast is shown and
                    // nothing is fetched.
                    pageNo++;
                    // 判断是否是最后一页
                    if (totalPages != 0 && pageNo <= totalPages) {
                        loadNextPage();
                    } else {
                        Toast.makeText(mContext, "已是最后一页!", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast relies on the LinearLayoutManager installed in showCourseList.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void initLoadingDialog() {
        loadingDialog = new ProgressDialog(mContext);
        loadingDialog.setTitle("请稍等");
        loadingDialog.setMessage("正在加载数据...");
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @SuppressLint("WrongViewCast")
    private void findViews() {
        backButton = findViewById(R.id.activity_back_liner);
        courseTabLayout = findViewById(R.id.mine_course_tabs);
        courseRecyclerView = findViewById(R.id.mine_course_list);
        emptyLayout = findViewById(R.id.no_result_layout);
    }

    /**
     * Starts a fresh first-page load for the given status. The list is replaced, and with no
     * stored class id no request is sent: a toast appears and the empty view is shown.
     */
    private void loadCourses(int type) {
        courseList = new ArrayList<>();
        showLoading();
        String classId = sessionStorage.getClassId();
        classIds = new String[1];
        if (!TextUtils.isEmpty(classId)) {
            classIds[0] = classId;
            courseLoader.fetchTeachingList(classIds, type, pageNo, pageSize, new TeachingService.TeachingListCallback() {
                @Override
                public void onCourseLoaded(DoubleTeacherCourse course) {
                    if (course != null) {
                        // The list and page count both come from the server response for this
                        // page.
                        courseList = course.getItems();
                        totalPages = course.getPages();
                    } else {
                        // 没有数据时清空列表，显示空状态
                        courseList.clear();
                    }
                    // 无论有没有数据都通知处理，让handlerMessage根据列表是否为空来决定显示什么
                    handler.sendEmptyMessage(1);
                    dismissLoading();
                }

                @Override
                public void onError(String errorMsg) {
                    dismissLoading();
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
                    // On failure, message 0 switches the screen to the empty view.
                    handler.sendEmptyMessage(0);
                }
            });
        } else {
            dismissLoading();
            Toast.makeText(mContext, "暂未加入班级", Toast.LENGTH_LONG).show();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Fetches the page already set in pageNo using the last filter and class ids. requestedPage
     * records that page so a failure rolls pageNo back only if no later request has moved it,
     * which lets the same page be retried on the next scroll to the end.
     */
    private void loadNextPage() {
        showLoading();
        final int requestedPage = pageNo;
        courseLoader.fetchTeachingList(classIds, statusFilter, pageNo, pageSize, new TeachingService.TeachingListCallback() {
            @Override
            public void onCourseLoaded(DoubleTeacherCourse course) {
                // Items that compare equal to the incoming ones are removed first, so fetching the
                // same page again does not duplicate rows.
                courseList.removeAll(course.getItems());
                courseList.addAll(course.getItems());

                // Page appends refresh the existing adapter; only first-page loads build a new one
                // in showCourseList.
                courseAdapter.notifyDataSetChanged();
                emptyLayout.setVisibility(View.GONE);
                dismissLoading();
            }

            @Override
            public void onError(String errorMsg) {
                if (pageNo == requestedPage) {
                    pageNo--;
                }
                dismissLoading();
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void initTabs() {
        // 添加标签
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = courseTabLayout.newTab();
            courseTabLayout.addTab(tab);
            tab.setCustomView(R.layout.tab_custom);

            View tabView = tab.getCustomView();
            TextView title = tabView.findViewById(R.id.tab_title);
            title.setText(tabTitles[i]);

        }

        // 标签切换监听
        courseTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                TextView title = tab.getCustomView().findViewById(R.id.tab_title);
                title.setTextColor(Color.parseColor("#24C379"));
                title.setTypeface(Typeface.DEFAULT_BOLD);

                // 展示底部线条
                TextView underlineView = tab.getCustomView().findViewById(R.id.underline_view);
                underlineView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A selected tab is green, bold and underlined, and an unselected one is grey and
                // plain with its underline hidden; only selection, not reselection, triggers a
                // reload.
                TextView title = tab.getCustomView().findViewById(R.id.tab_title);
                title.setTextColor(Color.parseColor("#24C379"));
                title.setTypeface(Typeface.DEFAULT_BOLD);
                TextView underlineView = tab.getCustomView().findViewById(R.id.underline_view);
                underlineView.setVisibility(View.VISIBLE);
                setStatusFilter(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView title = tab.getCustomView().findViewById(R.id.tab_title);
                title.setTextColor(Color.parseColor("#999999"));
                title.setTypeface(Typeface.DEFAULT);
                TextView underlineView = tab.getCustomView().findViewById(R.id.underline_view);
                underlineView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Runs for message 1 and builds a new layout manager and adapter over courseList each time, so
     * each tab switch starts the list from its top.
     */
    private void showCourseList() {
        if (courseList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            courseRecyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            courseAdapter = new DoubleTeacherCourseAdapter(mContext, courseList, this);
            courseRecyclerView.setLayoutManager(linearLayoutManager);
            courseRecyclerView.setHasFixedSize(true);
            courseRecyclerView.setAdapter(courseAdapter);
        } else {
            showEmptyView();
        }
    }

    private void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
        courseRecyclerView.setVisibility(View.GONE);
    }

    private void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, DoubleTeacherActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCourseAction(int index, int position) {
        switch (index) {
            case 1:
                List<CourseMaterialBean> materialList = courseList.get(position).getMaterialList();
                if (materialList != null && materialList.size() > 0) {
                    CoursewareActivity.start(mContext, materialList);
                } else {
                    Toast.makeText(mContext, "该课程暂无课件数据", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                String recordUrl = courseList.get(position).getRecordUrl();
                String title = courseList.get(position).getLsonTitle();
                if (!TextUtils.isEmpty(recordUrl)) {
                    // 请求读取手机权限
                    requestPermissionGroup(new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            PreviewFileActivity.start(mContext, recordUrl, title);
                        }

                        @Override
                        public void onConfirm() {
                            Log.e("msg", "goToSet");
                            activityStack.finishAll();
                        }

                        @Override
                        public void cancel() {
                            Log.e("msg", "cancel");

                            finish();
                        }
                    });
                } else {
                    Toast.makeText(mContext, "请耐心等待，录播回放将于课后24小时内上传", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_back_liner) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course_interaction);

        mContext = this;

        findViews();
        initData();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the loading dialog from staying up after its window is gone.
        dismissLoading();
    }

    /**
     * Holds the activity through a WeakReference so queued messages do not keep it alive; a
     * message that arrives after the activity has been collected is dropped.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<DoubleTeacherActivity> activityRef;

        private ActivityHandler(DoubleTeacherActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DoubleTeacherActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        activity.showEmptyView();
                        break;
                    case 1:
                        activity.showCourseList();
                        break;
                }
            }
        }
    }
}
