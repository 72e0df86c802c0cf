/*
 * Shows the student's homework list in a pull-to-refresh list and routes a tapped item either to
 * its detail page or to a practice launch. The presenter delivers pages to showHomeworkList, which
 * replaces the list on action 0 and appends on action 1. Taps ask the presenter for the item's
 * practice tests, and showPracticeTests checks the returned auth block for usage limits or VIP
 * needs before opening detail or calling launchTest. launchTest and loadTestList gather the item's
 * settings and test ids, then hand them to ResourceDownloader.downloadPracticeTests inside a
 * StartPracticeCallback. The shared homeworks list is indexed by adapter position throughout, and
 * current_pos together with EventBus CountEvents marks an item submitted and steers the reload in
 * onResume.
 */
package com.brivetro.PupilClient.fragment.homework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.HomeworkPracticeDetailActivity;
import com.brivetro.PupilClient.activity.MyClassActivity;
import com.brivetro.PupilClient.adapter.HomeworkAdapter;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.TestWorkTimeBean;
import com.brivetro.PupilClient.entity.UserLineInfoBean;
import com.brivetro.PupilClient.entity.UserLineStatusBean;
import com.brivetro.PupilClient.entity.WytHomeworkListBean;
import com.brivetro.PupilClient.remote.base.DisposableManager;
import com.brivetro.PupilClient.database.VersionDao;
import com.brivetro.PupilClient.utils.AppStartup;
import com.brivetro.PupilClient.utils.CountEvent;
import com.brivetro.PupilClient.utils.HomeworkConfigParser;
import com.brivetro.PupilClient.utils.HomeworkSubmitter;
import com.brivetro.PupilClient.utils.ResourceDownloader;
import com.brivetro.PupilClient.utils.JsonUtils;
import com.brivetro.PupilClient.utils.UpgradeHelper;
import com.brivetro.PupilClient.utils.mvp.BaseMvpFragment;
import com.brivetro.PupilClient.utils.mvp.view.WytHomeworkListContract;
import com.brivetro.PupilClient.utils.mvp.view.WytHomeworkListView;
import com.brivetro.PupilClient.utils.mvp.presenter.WytHomeworkListPresenter;
import com.brivetro.PupilClient.utils.pullToRefresh.PullToRefreshBase;
import com.brivetro.PupilClient.utils.pullToRefresh.PullToRefreshListView;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.AppDownloadDialog;
import com.brivetro.PupilClient.view.ConfirmPopup;
import com.brivetro.PupilClient.view.ExamStartPopup;
import com.brivetro.PupilClient.view.FilterPopupMenu;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FragmentHomeworkWyt extends BaseMvpFragment<WytHomeworkListView, WytHomeworkListContract> implements WytHomeworkListView,View.OnClickListener{
    /**
     * Maps an item's version id to a school type; created in initData and read by both click
     * handlers.
     */
    private VersionDao mForOtherDao;
    Activity activity;
    private PullToRefreshListView pullToRefreshListView;
    private LinearLayout ll_empty_view;
    private ImageView iv_empty_icon;
    private TextView tv_empty_text;
    private TextView tv_join_class;
    private TextView tv_join_class_ibtn;
    private RelativeLayout rl_wait_for_class;
    private FilterPopupMenu mFilterPopupMenu;
    private HomeworkAdapter homeworkAdapter;
    /**
     * Grade, subject and status filters sent with every list request; nothing in this class
     * changes them from "0".
     */
    private String mGrade = "0";
    private String mSubject = "0";
    private String mStatus = "0";
    /**
     * One-based page index of the last list request; pull-up increments it, while pull-down and
     * resume set it back to 1.
     */
    private int mCurrentReqIndex = 1;
    private String page_size = "10";
    /**
     * Start time sent with list requests: empty for a fresh page 1, or the first loaded item's
     * start time when fetching the next page.
     */
    private String start_time = "";
    /**
     * Starts true, so the first onResume takes the reset branch, which then clears it.
     */
    private boolean hasAlreadyShow = true;
    /**
     * Position of the last item that passed showPracticeTests; a CountEvent of 101 marks this item
     * submitted.
     */
    private int current_pos = 0;
    private Handler mHandler = new Handler();
    private ConfirmPopup mTestsPopup;
    private ExamStartPopup examPopup;
    /**
     * Online-class flag from the last fetchUserStatus reply; 0 selects the empty-state or banner
     * handling.
     */
    private int is_online_class = 0;
    /**
     * Remaining time from the last fetchTestWorkTime reply, starting at 0; launchTest receives it
     * as its mode argument.
     */
    private Integer timeRemaining=0;
    private ResourceDownloader resourceDownloader;
    private String currentWorkId;
    private UpgradeHelper upgradeHelper;
    /**
     * Loaded homework items, indexed by adapter position here and in StartPracticeCallback and
     * ReciteLaunchCallback; null until the first action-0 list arrives.
     */
    List<WytHomeworkListBean.HomeworksBean> homeworks;
    private HomeworkConfigParser homeworkParser;
    private ConfirmPopup tipPopup;
    /**
     * Start value from the last fetchTestWorkTime reply; -1, -2, null and positive values select
     * different branches in checkPracticeState.
     */
    private Integer timeStart;

    private String schoolType;

    /**
     * showPracticeTests calls this with page type 13 or 14 when the auth code is "2".
     */
    private void handleUpgradeAction(int pageType) {
        upgradeHelper.handleUpgrade(pageType);
    }


    /**
     * Collects the settings of the item at position and forwards them to loadTestList, with mode
     * passed through unchanged to the StartPracticeCallback. For example, a config of
     * {"practiceTimes":"3","scoreDisplay":"0"} gives times 3 and showAnswer false, and a practice
     * time of "300" gives 5 minutes.
     */
    private void launchTest(int position, PracticeTestsBean bean, int mode) {
        String myId = homeworks.get(position).getId();
        boolean isType50 = isType50(position);
        boolean isVip = isVip(position);
        boolean isType101 = isType101(position);
        int workType = homeworks.get(position).getHomeworkModel();
        int times = parseMaxTimes(homeworks.get(position).getConfig());
        boolean showAnswer = isScoreDisplayed(homeworks.get(position).getConfig());
        int practiceTime = getPracticeMinutes(position);
        // Status "4" marks the item as ended and submit status "1" marks it as submitted;
        // openDetail reads the same codes.
        boolean isEnd = "4".equals(homeworks.get(position).getStatus());
        Log.e("msg","isSubmit = "+homeworks.get(position).getSubmitStatus());
        boolean isSubmit = "1".equals(homeworks.get(position).getSubmitStatus());
        String homeWorkTitle = homeworks.get(position).getTitle();
        // Models 0 and 1 both go on as 0; any other model, such as 2, passes unchanged.
        if (workType == 0 || workType == 1){
            workType = 0;
        }
        String config = homeworks.get(position).getConfig();
        loadTestList(position, myId, isType50, isVip, isType101, workType,times,showAnswer, practiceTime, bean, isEnd, isSubmit, homeWorkTitle,homeworks.get(position).getUnit_ids(),config,mode);
    }

    /**
     * Reads the fields of the item at position and opens the detail activity with them and the
     * fetched tests bean; showPracticeTests reaches this for action 1.
     */
    private void openDetail(int position, PracticeTestsBean bean) {
        String id = homeworks.get(position).getId();
        String practiceType = homeworks.get(position).getPracticeType();
        String title = homeworks.get(position).getTitle();
        String status = homeworks.get(position).getStatus();
        int practiceTime = getPracticeMinutes(position);
        boolean isVip = isVip(position);
        boolean isType101 = isType101(position);
        int homeworkModel = homeworks.get(position).getHomeworkModel();
        int practiceTimes = parseMaxTimes(homeworks.get(position).getConfig());
        boolean canSetOption = isScoreDisplayed(homeworks.get(position).getConfig());
        String submitStatus = homeworks.get(position).getSubmitStatus();
        boolean isEnd = "4".equals(homeworks.get(position).getStatus());
        String config = homeworks.get(position).getConfig();
        int isComment = homeworks.get(position).getIsComment();
        String unit_ids = homeworks.get(position).getUnit_ids();
        String score = homeworks.get(position).getScore();
        HomeworkPracticeDetailActivity.start(activity, id, status, practiceType, title, practiceTime, true, isVip, isType101, homeworkModel, practiceTimes, canSetOption, submitStatus, config, isComment,unit_ids,score, bean,isEnd,homeworks.get(position).getPracticeTimes());
    }

    /**
     * The second argument becomes start_time, and page_size is always reset to "10". Callers pass
     * filter 0 for a fresh page 1 and 1 for the next page, the same codes that showHomeworkList
     * treats as replace and append.
     */
    private void loadHomeworks(int pageIndex, String itemsPerPage, int filterTypeIndex) {
        mCurrentReqIndex = pageIndex;
        this.page_size = "10";
        start_time = itemsPerPage;
        presenter.loadWytHomeworkList(mGrade, mSubject, mStatus, mCurrentReqIndex + "", page_size,start_time, filterTypeIndex);
    }

    /**
     * Decides whether a tapped card may start now. Items whose config is advance or
     * end-time-submit first fetch their time window; all others go straight to loadPracticeTests
     * with action 2, the launch branch of showPracticeTests. The item id is also kept in
     * currentWorkId.
     */
    private void checkPracticeState(int position) {
        String status = homeworks.get(position).getStatus();
        String config = homeworks.get(position).getConfig();
        this.currentWorkId = homeworks.get(position).getId();

        if (homeworkParser.isAdvance(config) || homeworkParser.isEndTimeSubmit(config)) {
            // 检测时间可用性
            new HomeworkSubmitter(getContext()).fetchTestWorkTime(currentWorkId, new HomeworkSubmitter.TimeCallback() {

                @Override
                public void onSuccess(TestWorkTimeBean bean) {
                    // 更新剩余时间与开始时间
                    timeRemaining = bean.getTimeRemaining();
                    timeStart = bean.getTimeStart();

                    // With a start value: -1 plus time left, or -1 plus remaining -2, loads the
                    // tests; -1 plus remaining -1, or a start of -2, shows the deadline notice;
                    // status "7" with a positive start shows the wait notice. Any other
                    // combination does nothing.
                    if (timeStart != null) {
                        if ((timeStart == -1) && (timeRemaining > 0)) {
                            presenter.loadPracticeTests("1", homeworks.get(position).getId(), "0", 2, position);
                        } else if ((timeStart == -1) && (timeRemaining == -2)) {
                            presenter.loadPracticeTests("1", homeworks.get(position).getId(), "0", 2, position);
                        } else if((timeStart == -1) && (timeRemaining == -1)) {
                            tipPopup = new ConfirmPopup(getContext());
                            tipPopup.setMessage("本次练习已经截止，请返回列表页面");
                            tipPopup.setSecondButtonText("确认");
                            tipPopup.setSecondListener(new ActionCallback() {
                                @Override
                                public void onTrigger() {
                                    tipPopup.dismiss();
                                }
                            });
                            tipPopup.build();
                            tipPopup.show();
                        }else if (timeStart == -2) {
                            //已经截止，无法练习或答题
                            tipPopup = new ConfirmPopup(getContext());
                            tipPopup.setMessage("本次练习已经截止，请返回列表页面");
                            tipPopup.setSecondButtonText("确认");
                            tipPopup.setSecondListener(new ActionCallback() {
                                @Override
                                public void onTrigger() {
                                    tipPopup.dismiss();
                                }
                            });
                            tipPopup.build();
                            tipPopup.show();
                        } else if(status.equals("7") && timeStart > 0) {
                            //未开始，提示请等待xx分钟进行练习
                            timeStart = bean.getTimeStart();
                            // Rounds up to whole minutes by adding one after integer division: 150
                            // seconds gives 2 + 1 = 3, and an exact 120 also gives 3.
                            int min = timeStart/60 + 1;
                            tipPopup = new ConfirmPopup(getContext());
                            tipPopup.setMessage("本次练习 "+min+" 分后才可以进入练习");
                            tipPopup.setSecondButtonText("确认");
                            tipPopup.setSecondListener(new ActionCallback() {
                                @Override
                                public void onTrigger() {
                                    tipPopup.dismiss();
                                }
                            });
                            tipPopup.build();
                            tipPopup.show();
                            // The wait notice is dismissed again after 5000 ms, so it closes
                            // without a tap.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tipPopup.dismiss();
                                }
                            },5000);
                        }


                    } else  if (status.equals("2")  && timeRemaining > 0) {
                        // 直接进行练习
                        presenter.loadPracticeTests("1", homeworks.get(position).getId(), "0", 2, position);
                    } else if (status.equals("4")) {
                        // 已经截止，无法练习或答题
                        tipPopup = new ConfirmPopup(getContext());
                        tipPopup.setMessage("本次练习已经截止，请返回列表页面");
                        tipPopup.setSecondButtonText("确认");
                        tipPopup.setSecondListener(new ActionCallback() {
                            @Override
                            public void onTrigger() {
                                tipPopup.dismiss();
                            }
                        });
                        tipPopup.build();
                        tipPopup.show();
                    }
                }

                // A failed time fetch shows nothing and leaves the item unopened.
                @Override
                public void onError(String errorMsg) {
                }
            });
        } else {
            presenter.loadPracticeTests("1", homeworks.get(position).getId(), "0", 2, position);
        }
    }

    /**
     * Converts the item's practice time from seconds to whole minutes by integer division, so
     * "150" gives 2; a non-numeric string makes parseInt throw.
     */
    private int getPracticeMinutes(int position) {
        return Integer.parseInt(homeworks.get(position).getPracticeTime()) / 60;
    }

    /**
     * 请求用户在线信息并决定是否显示申请横幅
     */
    private void showApplyBanner() {
        JsonUtils stuHttpManager = new JsonUtils(getActivity());
        stuHttpManager.fetchUserOnlineInfo(new JsonUtils.UserOnlineInfoCallback() {
            @Override
            public void onSuccess(UserLineInfoBean bean) {
                if (bean != null && bean.getUserClass() != null) {
                    // Only apply status "0" shows the wait-for-class banner; any other value
                    // leaves its visibility unchanged.
                    if (bean.getUserClass().getApplyStatus().equals("0")){
                        rl_wait_for_class.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Switches the empty view to the join-class prompt and hides the wait banner;
     * checkOnlineStatus calls this when there is no online class and the list is empty.
     */
    private void showEmptyState() {
        tv_join_class.setVisibility(View.VISIBLE);
        rl_wait_for_class.setVisibility(View.GONE);
        tv_empty_text.setText("您的账号目前没有作业，请先加入班级");
        iv_empty_icon.setBackgroundResource(R.drawable.ic_history_green);
    }

    private boolean isType101(int position) {
        return "101".equals(homeworks.get(position).getPracticeType());
    }

    private boolean isVip(int position) {
        return homeworks.get(position).getIsVip() == 1;
    }

    private boolean isType50(int position) {
        return "50".equals(homeworks.get(position).getPracticeType());
    }

    /**
     * actionType here is the auth status that showUsageLimit passes on: 1 opens the exam start
     * popup, whose start button calls launchTest, and any other value shows a one-button notice.
     * The message text depends on whether submit status is "1".
     */
    private void showLimitDialog(int position, String unused, int practiceTimes, PracticeTestsBean bean, int actionType) {
        String submitStatus = homeworks.get(position).getSubmitStatus();
        String message = "1".equals(submitStatus) ?
                "这是一份考试作业，您已使用完" + practiceTimes + "次练习机会。" :
                "这是一份考试作业，您已使用完" + practiceTimes + "次练习机会，请选择一条练习记录提交作业";

        if (actionType != 1) {
            mTestsPopup = new ConfirmPopup(activity);
            mTestsPopup.setMessage(message);
            mTestsPopup.setPaddingLeft(25);
            mTestsPopup.setPaddingRight(25);
            mTestsPopup.setFirstButtonText("确定");
            mTestsPopup.setHint("#808080");
            mTestsPopup.setFirstListener(new ActionCallback() {
                @Override
                public void onTrigger() {
                    mTestsPopup.dismiss();
                }
            });
            mTestsPopup.build();
            mTestsPopup.show();
        } else {
            // Minutes come from the practice time in seconds, and the score is parsed from the
            // item's score string, so a non-numeric score throws here.
            long minutes = getPracticeMinutes(position);
            int score = Integer.parseInt(homeworks.get(position).getScore());
            HomeworkConfigParser parser = new HomeworkConfigParser(getContext());

            examPopup = new ExamStartPopup(activity, minutes, score, practiceTimes, false);
            examPopup.show();
            examPopup.setStartListener(new ExamStartPopup.OnStartListener() {
                @Override
                public void onStart() {
                    // Reads timeRemaining when the start button is tapped, not when the popup
                    // opened.
                    launchTest(position, bean, timeRemaining);
                }
            });
        }
    }

    /**
     * Both handlers call onRefreshComplete right after issuing the request, without waiting for
     * the reply in showHomeworkList.
     */
    private void initRefresh() {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // 上拉加载下一页
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no list yet there is no page to extend, so the pull ends without a request.
                if (homeworks == null) {
                    pullToRefreshListView.onRefreshComplete();
                    return;
                }
                mCurrentReqIndex++;

                // Sends the first loaded item's start time as start_time with filter 1, so the
                // reply is appended; an empty list sends an empty start time.
                String startItem = "";
                if (homeworks.size() > 0) {
                    WytHomeworkListBean.HomeworksBean first = homeworks.get(0);
                    startItem = first.getStartTime();
                }
                loadHomeworks(mCurrentReqIndex, startItem, 1);

                pullToRefreshListView.onRefreshComplete();
            }

            // 下拉刷新第一页
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label shows the time saved by the previous pull and falls back to the
                // current time on the first pull; the current time is then saved for the next
                // pull.
                SharedPreferences sp = activity.getSharedPreferences("upDateTime", Context.MODE_PRIVATE);
                String label = sp.getString("upDateTimeKey", null);
                if (TextUtils.isEmpty(label)) {
                    label = DateUtils.formatDateTime(activity,
                            System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME
                                    | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL);
                }

                refreshView.getLoadingLayoutProxy(true, false)
                        .setLastUpdatedLabel("上次刷新时间:" + label);

                String currentTime = DateUtils.formatDateTime(activity,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // commit writes synchronously; within this class only this handler reads the
                // stored string back.
                sp.edit().putString("upDateTimeKey", currentTime).commit();

                // Resets paging so that the next pull-up asks for page 2.
                mCurrentReqIndex = 1;
                loadHomeworks(1, "", 0);


                pullToRefreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * Passes the auth status on as showLimitDialog's actionType, so status 1 gives the exam start
     * popup and any other status gives the notice.
     */
    private void showUsageLimit(PracticeTestsBean bean, int position, int authStatus, int practiceTimes) {
        showLimitDialog(position, "", practiceTimes, bean, authStatus);
    }

    /**
     * A practiceTimes of 0, which is also what a missing, empty or unparseable config yields,
     * becomes Integer.MAX_VALUE, while "3" gives 3. A non-numeric value throws
     * NumberFormatException.
     */
    private int parseMaxTimes(String config) {
        int configValue = Integer.parseInt(getPracticeTimesFromConfig(config));
        return configValue == 0 ? Integer.MAX_VALUE : configValue;
    }

    /**
     * Builds the id list for StartPracticeCallback, then hands the bean to
     * ResourceDownloader.downloadPracticeTests. Types 10 and 30 use the keys of the words map;
     * every other type takes the test id of each child under each parent, in list order.
     */
    private void loadTestList(int position, String myId, boolean isType50, boolean isVip, boolean isType101, int workType,int times,boolean showAnswer, int practiceTime, PracticeTestsBean bean, boolean isEnd, boolean isSubmit, String HomeWorkTitle,String unit_id,String config,int actionType) {
        List testIdList = new ArrayList<>();
        List wordOrderList = new ArrayList<>();

        if (!"10".equals(homeworks.get(position).getPracticeType()) && !"30".equals(homeworks.get(position).getPracticeType())) {
            List<PracticeTestsBean.InfoBean.TestsBean.TestParent> testParentList = new ArrayList<>();
            // Any exception along the getter chain is printed and leaves the list empty, so the
            // download still runs with no ids.
            try {
                testParentList = bean.getInfo().getTests().getTestParentList();
            } catch(Exception e){
                e.printStackTrace();
            }
            if (testParentList != null) {
                for (int parentIdx = 0; parentIdx < testParentList.size(); parentIdx++) {
                    List<PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild> testChildList = testParentList.get(parentIdx).getTestChildList();
                    for (int childIdx = 0; childIdx < testChildList.size(); childIdx++) {
                        testIdList.add(testChildList.get(childIdx).getTestId());
                    }
                }
            }
        } else {
            Map<String, PracticeTestsBean.InfoBean.TestsBean.WordsBean> wordsMap = new HashMap<>();
            try {
                wordsMap = bean.getInfo().getTests().getWords();
            } catch (Exception e){
                e.printStackTrace();
            }
            if (wordsMap != null) {
                // Each word key goes into the id list and its word order into a parallel list,
                // following the map's own key order.
                for (String key : wordsMap.keySet()) {
                    testIdList.add(key);
                    wordOrderList.add(wordsMap.get(key).getWordOrder());
                }
            }
        }

        resourceDownloader.downloadPracticeTests(bean, new StartPracticeCallback(this,position, myId, isVip, isSubmit, isEnd, bean, config, testIdList, isType50, isType101, workType,times,showAnswer,practiceTime,HomeWorkTitle,unit_id,actionType));
    }

    /**
     * True only when the config JSON has isPhonetic equal to "1"; an empty or malformed config, or
     * any other value, gives false.
     */
    final boolean isPhonetic(String json) {
        String ph_type = "";
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                ph_type = jo.optString("isPhonetic");
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(ph_type)){
            if (ph_type.equals("1")){
                return true;
            }
        }else {
            return false;
        }
        return false;
    }

    /**
     * Returns the practiceTimes string from the config, or "0" when the config is empty,
     * unparseable or lacks the field.
     */
    private String getPracticeTimesFromConfig(String json) {
        String result = "0";
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                String practiceTimes = jo.optString("practiceTimes");
                if (!TextUtils.isEmpty(practiceTimes)) {
                    return practiceTimes;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Only an explicit scoreDisplay of "0" hides scores; an empty or malformed config, or any
     * other value, gives true.
     */
    private boolean isScoreDisplayed(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                String scoreSetting = jo.optString("scoreDisplay");
                boolean showScoreDetail = !(!TextUtils.isEmpty(scoreSetting) && scoreSetting.equals("0"));
                return showScoreDetail;
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * Action 0 replaces the list, builds a fresh adapter and rechecks the online status; action 1
     * appends the page to the existing list and refreshes the adapter.
     */
    @Override
    public void showHomeworkList( List<WytHomeworkListBean.HomeworksBean> mHomeworks, int actionType) {
        Log.e("msg","mode = "+actionType);
        if (actionType == 0){
            this.homeworks = mHomeworks;
            if (mHomeworks != null) {
                // 更新在线课程状态
                checkOnlineStatus("2");
                if (mHomeworks.size() == 0){
                    tv_empty_text.setText("您还没收到此类作业...");
                }
                updatePageCounts(mHomeworks);
                // 显示列表
                homeworkAdapter = new HomeworkAdapter(activity, mHomeworks);
                pullToRefreshListView.setEmptyView(ll_empty_view);
                pullToRefreshListView.setAdapter(homeworkAdapter);

                homeworkAdapter.setClickListener(new HomeworkAdapter.OnHomeworkClickListener() {

                    @Override
                    public void onActionClick(final int position) {
                        // Version ids map to a school type, and types "2" and "3" open the
                        // other-app download dialog instead of the practice flow. The version id
                        // must be numeric or parseInt throws.
                        String versionId = mHomeworks.get(position).getVersionId();
                        schoolType = mForOtherDao.getSchoolType(Integer.parseInt(versionId));
                        if (schoolType.equals("2") || schoolType.equals("3")) {
                            new AppDownloadDialog(activity).showOtherAppDialog(Integer.parseInt(schoolType), 2);
                        } else {
                            // Uses action 1; in showPracticeTests, action 1 opens the detail page.
                            presenter.loadPracticeTests("1", mHomeworks.get(position).getId(), "0", 1, position);
                        }
                    }

                    @Override
                    public void onCardClick(final int position) {
                        String versionId = mHomeworks.get(position).getVersionId();
                        schoolType = mForOtherDao.getSchoolType(Integer.parseInt(versionId));
                        if (schoolType.equals("2") || schoolType.equals("3")) {
                            new AppDownloadDialog(activity).showOtherAppDialog(Integer.parseInt(schoolType), 2);
                        } else {
                            // Cards go through the time-window check, which requests the tests
                            // with action 2, the launch branch.
                            checkPracticeState(position);
                        }
                    }
                });
            }
        }else if (actionType == 1){
            // Appending needs homeworks set by an earlier action-0 load.
            homeworks.addAll(mHomeworks);
            if (homeworks != null) {
                updatePageCounts(homeworks);
                if (homeworkAdapter != null){
                    homeworkAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    public WytHomeworkListContract createPresenter(Activity activity) {
        return new WytHomeworkListPresenter(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_homework_wyt;
    }

    /**
     * Relies on activity and pullToRefreshListView being set in initView. Creates the helpers that
     * later calls need: resourceDownloader for loadTestList, homeworkParser for checkPracticeState
     * and mForOtherDao for the click handlers. Registering on EventBus lets onEventMainThread
     * receive CountEvents.
     */
    @Override
    public void initData() {
        // 资源下载辅助类初始化
         resourceDownloader = new ResourceDownloader(activity);
        new AppStartup(activity);

        // 升级弹框辅助类初始化
        upgradeHelper = new UpgradeHelper(activity);

        // 筛选弹窗初始化
        mFilterPopupMenu = FilterPopupMenu.getInstance(activity, 1);
        // 刷新模式配置
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        // 作业配置解析器初始化
        homeworkParser = new HomeworkConfigParser(getActivity());
        List<WytHomeworkListBean.HomeworksBean> mHomeworks = new ArrayList<>();
        mForOtherDao = new VersionDao();
        // 初始化下拉刷新功能
        initRefresh();

        EventBus.getDefault().register(this);
    }

    @Override
    public void initView(Activity activity,View rootView) {
        // Stores the activity first, because initData, the click handlers and both launch
        // callbacks read this field.
        this.activity =  activity;
        // 找到布局中的ListView
        pullToRefreshListView = rootView.findViewById(R.id.pull_to_refresh_listview);
        ll_empty_view = rootView.findViewById(R.id.ll_empty_view); // 从布局中找到该视图
        iv_empty_icon = rootView.findViewById(R.id.iv_empty_icon);
        tv_empty_text = rootView.findViewById(R.id.tv_empty_text);
        tv_join_class = rootView.findViewById(R.id.tv_join_class);
        tv_join_class_ibtn=rootView.findViewById(R.id.tv_join_class_ibtn);
        rl_wait_for_class=rootView.findViewById(R.id.rl_wait_for_class);
        tv_join_class.setOnClickListener(this);
        tv_join_class_ibtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Both join-class views open the class page.
        switch (v.getId()){
            case R.id.tv_join_class:
            case R.id.tv_join_class_ibtn:
                MyClassActivity.start(activity);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Disposes every subscription held by the shared DisposableManager, releases the filter
        // menu instance and unregisters from EventBus so that no CountEvent reaches this fragment
        // after destruction.
        super.onDestroy();
        DisposableManager.getInstance().disposeAll();
        FilterPopupMenu.releaseInstance();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Set from CountEvents and read in onResume to choose the reload branch.
     */
    private boolean showFlag = false;
    private boolean isFinish = false;

    /**
     * EventBus calls this on the main thread. Count 100 sets isFinish, and count 101 marks the
     * item at current_pos as submitted in the local list and sets showFlag; other counts are
     * ignored.
     */
    public void onEventMainThread(CountEvent event) {
        if (event != null) {
            if (event.getCount() == 100) {
                isFinish = true;
            } else {
                if (event.getCount() == 101) {
                    homeworks.get(current_pos).setSubmitStatus("1");
                    showFlag = true;
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a pending change, this reloads page 1 with no start time and actionType 0, so
        // the result replaces the list.
        if (!hasAlreadyShow && (!isFinish) && !showFlag) {
            loadHomeworks(1, "", 0);
        } else {
            mCurrentReqIndex = 1;
            start_time = "";
            loadHomeworks(mCurrentReqIndex, "", 0);
            hasAlreadyShow = false;
            showFlag = false;
        }

        checkOnlineStatus("2");
    }

    private void openNormalTest(int i) {
    }

    private void updatePageCounts(List<WytHomeworkListBean.HomeworksBean> homeworks) {
    }

    private void openVipPage() {
    }

    /**
     * 查询用户在线班级状态，未加入在线班级时更新空视图或申请提示
     */
    public void checkOnlineStatus (String type){

        // Runs on every list load and every resume. The callback does nothing while homeworks is
        // still null; the first list load runs this check again.
        JsonUtils stuHttpManager = new JsonUtils(getContext());
        stuHttpManager.fetchUserStatus(type, new JsonUtils.UserStatusCallback() {
            @Override
            public void onSuccess(UserLineStatusBean bean) {
                is_online_class = bean.getIsOnlineClass();
                // An int joined with "" is never empty, so the checks below run for every reply.
                if (!TextUtils.isEmpty(is_online_class + "")) {
                    if (is_online_class == 0 && homeworks != null && homeworks.size() == 0) {
                        // 未加入班级，显示“加入班级”提示
                        showEmptyState();
                    } else if (is_online_class == 0 && homeworks != null && homeworks.size() > 0) {
                        // 根据申请状态显示等待入班提示
                        showApplyBanner();
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }


    /**
     * Returns the scoreLine field from the config JSON, or "" when the config is empty or
     * malformed or lacks the field; ReciteLaunchCallback sends it as ScoreLinePer.
     */
    public String getScoreLine(String json) {
        String result = "";
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                String scoreLine = jo.optString("scoreLine");
                return !TextUtils.isEmpty(scoreLine) ? scoreLine : "";
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Gatekeeps every action using the auth block. Status 1 stops only a launch (action 2) of a
     * model-2 item, showing the usage-limit dialog. Other statuses with code "1" and both practice
     * counts present do the same. Code "2" goes to openVipPage or handleUpgradeAction, depending
     * on isCanVip and the practice type, and then stops.
     */
    @Override
    public void showPracticeTests(PracticeTestsBean bean, int actionType, int position) {
        int workType = homeworks.get(position).getHomeworkModel();
        PracticeTestsBean.InfoBean.AuthBean auth = bean.getInfo().getAuth();

        switch (auth.getStatus()) {
            case 1:
                // 作业类型为2，且操作类型为2时，显示使用次数限制
                if (workType == 2 && actionType == 2) {
                    // An empty config passes 0 times; otherwise the parsed limit is passed, with 0
                    // read as Integer.MAX_VALUE.
                    showUsageLimit(bean, position, auth.getStatus(),
                            TextUtils.isEmpty(homeworks.get(position).getConfig()) ? 0 : parseMaxTimes(homeworks.get(position).getConfig()));
                    return;
                }
                break;
            default:
                if ("1".equals(auth.getCode())) {
                    if (auth.getPracticeTimes() != null && auth.getUserPracticeTimes() != null) {
                        if (workType == 2 && actionType == 2) {
                            showUsageLimit(bean, position, auth.getStatus(),
                                    TextUtils.isEmpty(homeworks.get(position).getConfig()) ? 0 : parseMaxTimes(homeworks.get(position).getConfig()));
                            return;
                        }
                    }
                } else if ("2".equals(auth.getCode())) {
                    // 需要VIP权限，根据VIP可用状态跳转对应页面
                    if (auth.getIsCanVip()) {
                        if ("101".equals(homeworks.get(position).getPracticeType())) {
                            openVipPage();
                        } else {
                            // Page type 13 is used when isCanVip holds, and 14 when it does not.
                            handleUpgradeAction(13);
                        }
                    } else {
                        handleUpgradeAction(14);
                    }
                    return;
                }
                break;
        }

        // 按操作类型执行对应操作
        if (actionType == 0) {
            openNormalTest(position);
        } else if (actionType == 1) {
            openDetail(position, bean);// 打开详情页
        } else if (actionType == 2) {
            // Launches using the latest timeRemaining from checkPracticeState as the mode.
            launchTest(position, bean, timeRemaining);
        }
        // Reached only when no dialog or upgrade path returned early; onEventMainThread uses this
        // position to mark the submission.
        current_pos = position;// 记录当前操作的位置
    }

}
