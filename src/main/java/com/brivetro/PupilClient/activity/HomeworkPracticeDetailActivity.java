/*
 * Shows one homework's practice records and lets the student submit one of them or open a record's
 * result. initData reads the launch extras written by start, derives the read-over, written and
 * self-correct flags from the JSON config, and asks the presenter for the records.
 * showUserPracticeDetail first fetches the composition list for types 8 and 105, then
 * showPracticeDetail builds the adapter. Submitting picks the only or highest-scoring record and
 * asks the presenter to download its resource; onDownloadSuccess then marks the homework submitted
 * and reloads. Clicking a submitted record loads its tests, and openPracticeDetail routes by
 * practice type to a practice screen or to a result page.
 */
package com.brivetro.PupilClient.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.PracticeDetailAdapter;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.entity.CompositionHomeworkPracticeListBean;
import com.brivetro.PupilClient.entity.CompositionStatusBean;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.ReadOverDataBean;
import com.brivetro.PupilClient.entity.UserPracticeDetailBean;
import com.brivetro.PupilClient.remote.base.DisposableManager;
import com.brivetro.PupilClient.test.result.TestResultPresenter;
import com.brivetro.PupilClient.utils.CompositionService;
import com.brivetro.PupilClient.utils.CompositionStatusLoader;
import com.brivetro.PupilClient.utils.HomeworkConfigParser;
import com.brivetro.PupilClient.utils.HomeworkResultPopup;
import com.brivetro.PupilClient.utils.PracticeController;
import com.brivetro.PupilClient.utils.ResourceDownloader;
import com.brivetro.PupilClient.utils.UpgradeHelper;
import com.brivetro.PupilClient.utils.mvp.BaseMvpActivity;
import com.brivetro.PupilClient.utils.mvp.view.HomeworkPracticeDetailContract;
import com.brivetro.PupilClient.utils.mvp.view.HomeworkPracticeDetailView;
import com.brivetro.PupilClient.utils.mvp.presenter.HomeworkPracticeDetailPresenter;
import com.brivetro.PupilClient.view.MyListView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 作业练习详情
 *
 */
public class HomeworkPracticeDetailActivity extends BaseMvpActivity<HomeworkPracticeDetailView, HomeworkPracticeDetailContract> implements HomeworkPracticeDetailView, View.OnClickListener {

    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * 练习记录列表
     */
    private MyListView practiceList;
    /**
     * 提交按钮
     */
    private TextView submitButton;
    /**
     * 作业提示
     */
    private TextView hintView;

    /**
     * 作业id
     */
    String workId;
    /**
     * 作业状态
     */
    String status;
    /**
     * 作业类型
     */
    String practiceType;
    /**
     * 作业标题
     */
    String homeworkTitle;
    /**
     * 作业限时
     */
    int limitMin;
    /**
     * 音标标记
     */
    private boolean isPhonetic;
    /**
     * 是否vip作业
     */
    boolean isVipHomework;
    /**
     * 是否云端作业
     */
    boolean isCloudHomework;
    /**
     * 作业模式
     */
    int hwModel;
    /**
     * 可重做次数
     */
    int canPracticeTimes;
    /**
     * 是否展示成绩
     */
    boolean isScoreDisplay;
    /**
     * 提交状态(1为已提交)
     */
    private String submitStatus;
    /**
     * 作业配置
     */
    String config;
    /**
     * 具体作业信息
     */
    String unitIds;
    /**
     * 总分
     */
    String score;
    /**
     * Assigned only when the launch intent carries this extra. Its getInfo().getAuth() goes to the
     * adapter, and the whole bean goes to the type 105 result page.
     */
    private PracticeTestsBean practiceTestsBean;

    /**
     * 作业练习项
     */
    List<UserPracticeDetailBean.UserHomeworkDetailBean> userHomeworkDetails;

    /**
     * Rebuilt on every showPracticeDetail call, including the reload that follows a successful
     * submission.
     */
    private PracticeDetailAdapter homeworkAdapter;
    /**
     * 是否是选词填空作业
     */
    private boolean isWritten = false;
    /**
     * 自批 是否是教师直改
     */
    boolean isSelfCorrect = false;
    /**
     * 是否是作文作业
     */
    boolean isCompositionPractice = false;
    /**
     * 提交作业 dialog
     */
    private HomeworkResultPopup submitDialog;
    /**
     * 提示信息
     */
    private String submitMessage = "";
    /**
     * Fixed note, reset each time prepareSubmitDialog runs and shown under the confirmation
     * message.
     */
    private String submitTip = "";

    /**
     * 选中选项
     */
    private int selectedIndex;
    /**
     * 由作业配置解析出的标记
     */
    private boolean isReadOver;

    /**
     * 作文作业练习列表
     */
    private CompositionHomeworkPracticeListBean compositionList;

    /**
     * Loads the composition list for types 8 and 105 before the record list is shown.
     */
    private CompositionService compositionListLoader;

    /**
     * 作文是否已批改
     */
    boolean isCompositionChecked = true;
    /**
     * Its isSubmitted() gates opening record details for every type except 10 and 30.
     */
    private PracticeController permissionChecker;
    /**
     * Receives code 5 when a free user clicks a submitted record, and code 9 when the permission
     * check in openPracticeDetail fails.
     */
    private UpgradeHelper vipDialogHelper;
    /**
     * Read from the intent and forwarded to TextInterpertActivity for types 10 and 30.
     */
    private boolean isEnd;
    /**
     * Forwarded to the result page by SubmitCallback and SubmitStatusCallback.
     */
    int practiceTimes;

    /**
     * Compared as the text "105" against practiceType to detect composition homework.
     */
    public int compositionType = 105;
    /**
     * Loads the composition status of one record id; it is used here for type 105 and by
     * SubmitCallback for type 8.
     */
    CompositionStatusLoader compositionPresenter;

    public HomeworkPracticeDetailActivity() {
        MyApplication.getInstance().getReadableDatabase();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_practice_detail;
    }

    /**
     * 提交所选练习记录
     *
     * @param bean         练习记录
     * @param isPlayBackOy 是否语音批改
     */
    private void submitPractice(UserPracticeDetailBean.UserHomeworkDetailBean bean, boolean isPlayBackOy) {
        // Submit status "1" means the homework is already submitted, so a second submit only shows
        // a toast and the presenter is not called.
        if ("1".equals(submitStatus)) {
            Toast.makeText(HomeworkPracticeDetailActivity.this, "该作业已提交", Toast.LENGTH_SHORT).show();
            return;
        }

        // The presenter answers through onDownloadSuccess, which either closes the screen or marks
        // the homework submitted and reloads the list.
        presenter.downloadResource(workId, bean.getPrid(), isPlayBackOy);
    }

    /**
     * 获取作业自批状态标识
     *
     * @param config 作业配置
     * @return 自批状态标识
     */
    private boolean isSelfCorrect(String config) {
        // Returns true only for a config that parses as JSON with selfCorrect equal to "1";
        // optString also turns a numeric 1 into "1". A null or empty config, a missing key and
        // malformed JSON (caught below) all give false.
        boolean newIsSelfCorrect = false;

        try {
            if (!TextUtils.isEmpty(config)) {
                JSONObject mJSONObject = new JSONObject(config);
                String selfCorrect = mJSONObject.optString("selfCorrect");
                if (!TextUtils.isEmpty(selfCorrect) && selfCorrect.equals("1")) {
                    newIsSelfCorrect = true;
                }
            }
        } catch (Exception e) {
        }

        return newIsSelfCorrect;
    }

    /**
     * 获取作业选词填空状态标识
     *
     * @param config 作业配置
     * @return 选词填空状态标识
     */
    private boolean isWritten(String config) {
        // Same rule as isSelfCorrect but for the isWritten key. For example, {"isWritten":"1"}
        // gives true, while {"isWritten":"0"} or unparsable text gives false.
        boolean isWritten = false;

        try {
            if (!TextUtils.isEmpty(config)) {
                JSONObject mJSONObject = new JSONObject(config);
                String selfCorrect = mJSONObject.optString("isWritten");
                if (!TextUtils.isEmpty(selfCorrect) && selfCorrect.equals("1")) {
                    isWritten = true;
                }
            }
        } catch (Exception e) {
        }

        return isWritten;
    }

    /**
     * 练习记录item点击获取批改状态
     */
    private void requestPracticeStatus(int index) {
        // The result comes back in showPracticeTests with the same index, which opens that record
        // through openPracticeDetail.
        presenter.loadPracticeTests("1", workId, "1", index);
    }

    /**
     * 查找此次作业练习中成绩最高的 在此列表中的位置
     *
     * @return 成绩最高的练习位置
     */
    private int findHighestScoreIndex() {
        // Scans from a best score of 0 with a strict greater-than, so ties keep the earliest
        // record and a list of all-zero scores returns 0. Example: scores "60", "85", "85" return
        // index 1. Score text that is not a number makes Float.parseFloat throw
        // NumberFormatException.
        int selectedPracticeId = 0;
        float score = 0;
        for (int i = 0; i < userHomeworkDetails.size(); i++) {
            if (Float.parseFloat(userHomeworkDetails.get(i).getScore()) > score) {
                score = Float.parseFloat(userHomeworkDetails.get(i).getScore());
                selectedPracticeId = i;

            }
        }

        return selectedPracticeId;
    }

    /**
     * 请求批阅数据
     */
    private void requestHomeworkDetail() {
        presenter.loadReadOverData(workId);
    }

    /**
     * 展示个人作业练习记录详情
     *
     * @param userPracticeData UserPracticeDetailBean
     */
    private void showPracticeDetail(UserPracticeDetailBean userPracticeData) {
        userHomeworkDetails = userPracticeData.getUserHomeworkDetail();
        // A missing free-user flag is treated as not free.
        Boolean isFreeUser = userPracticeData.getFreeUser() == null ? false : userPracticeData.getFreeUser();
        if (null != userHomeworkDetails) {
            // compositionList is whatever showUserPracticeDetail stored just before and may be
            // null.
            homeworkAdapter = new PracticeDetailAdapter(this, userHomeworkDetails, submitStatus, practiceType, isScoreDisplay, isWritten, practiceTestsBean.getInfo().getAuth(), isSelfCorrect, compositionList, isCloudHomework, isVipHomework, limitMin, canPracticeTimes, workId, hwModel, isFreeUser);
            practiceList.setAdapter(homeworkAdapter);

            homeworkAdapter.setOnItemClickListener(new PracticeDetailAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Exactly one record ends up marked current: every flag is cleared before the
                    // clicked one is set, and then the list redraws.
                    for (int i = 0; i < userHomeworkDetails.size(); i++) {
                        userHomeworkDetails.get(i).setCurrent(false);
                    }

                    userHomeworkDetails.get(position).setCurrent(true);
                    if (homeworkAdapter != null) {
                        homeworkAdapter.notifyDataSetChanged();
                    }

                    // On a submitted homework, a click either prompts a free user to upgrade or
                    // loads the record's tests. Before submission, a click only reveals the submit
                    // button.
                    if ("1".equals(submitStatus)) {
                        //个人作业练习详情:作业已提交且点击item,非vip用户需要提示
                        if (isFreeUser) {
                            vipDialogHelper.handleUpgrade(5);
                        } else {
                            requestPracticeStatus(position);
                        }
                    } else {
                        submitButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * 查看作业记录详情
     */
    private void openPracticeDetail(PracticeTestsBean bean, final int index, String submitStatus) {
        //进行中的作业
        if (submitButton.getVisibility() == View.VISIBLE) {
            // A visible submit button means the homework is still open, so record details stay
            // closed until the homework is submitted.
            Toast.makeText(HomeworkPracticeDetailActivity.this, "请先提交作业，才可以查看作业详情", Toast.LENGTH_SHORT).show();
            return;
        }
        //非vip用户限制查看详情
        if (!permissionChecker.isSubmitted()) {
            // When the permission check fails, types 10 and 30 are still let through and every
            // other type gets the upgrade prompt.
            if (!"10".equals(practiceType) && !"30".equals(practiceType)) {
                vipDialogHelper.handleUpgrade(9);
                return;
            }
        }

        // For composition homework, finds the clicked record's prid in the composition list.
        // isCompositionChecked becomes true when composition2 or composition3 is "1"; with no
        // match or a null list, the previous value stays.
        if ("8".equals(practiceType) || ("" + compositionType).equals(practiceType)) {
            if (compositionList != null) {
                for (int i = 0; i < compositionList.getList().size(); i++) {
                    String id = compositionList.getList().get(i).getId();
                    if (("" + userHomeworkDetails.get(index).getPrid()).equals(id)) {
                        CompositionHomeworkPracticeListBean.ListBean listBean = compositionList.getList().get(i);
                        if ("1".equals(listBean.getCompositionArr().getComposition2()) || "1".equals(listBean.getCompositionArr().getComposition3())) {
                            isCompositionChecked = true;
                        } else {
                            isCompositionChecked = false;
                        }
                        break;
                    }
                }
            }
        }

        ResourceDownloader downloader = new ResourceDownloader(HomeworkPracticeDetailActivity.this);
        if ("10".equals(practiceType)) {//背单词作业，直接跳转到单词背诵界面
            TextInterpertActivity.launchPractice(HomeworkPracticeDetailActivity.this, workId, "", userHomeworkDetails.get(index).getPrid(), "beiDanCi", isPhonetic, bean, userHomeworkDetails.get(index).getDuration_time(), submitStatus, isEnd);
        } else if ("30".equals(practiceType)) {//单词跟读作业，下载资源后跳转
            downloader.downloadWordTests(bean, new InputListener() {
                @Override
                public void onSelected(String message) {
                    Toast.makeText(HomeworkPracticeDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {
                    // The word screen opens only if ActivityManager.isAppVisible is false when the
                    // download callback fires.
                    if (!ActivityManager.isAppVisible) {
                        TextInterpertActivity.launchPractice(HomeworkPracticeDetailActivity.this, workId, "", userHomeworkDetails.get(index).getPrid(), "danCiGenDu", isPhonetic, bean, userHomeworkDetails.get(index).getDuration_time(), submitStatus, isEnd);
                    }
                }
            });
        } else if (("" + compositionType).equals(practiceType)) {//作文类型作业
            // Type 105 needs the record's composition status before the result page can start; on
            // failure only the message is shown.
            compositionPresenter.fetchStatus(userHomeworkDetails.get(index).getPrid(), new CompositionStatusLoader.CompositionStatusListener() {
                @Override
                public void onStatusLoaded(CompositionStatusBean compositionStatus) {
                    TestResultPresenter.startPracticeResult(HomeworkPracticeDetailActivity.this, workId, isCompositionPractice, isVipHomework, isCloudHomework, "" + userHomeworkDetails.get(index).getPrid(), "", compositionStatus, hwModel, canPracticeTimes, isScoreDisplay, limitMin, isSelfCorrect, practiceTestsBean, isCompositionChecked, practiceType, homeworkTitle);
                }

                @Override
                public void onError(String errorMessage) {
                    Toast.makeText(HomeworkPracticeDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
        } else {//其他作业，下载资源后打开结果页
            // Type 8 and all remaining types go through SubmitCallback, which reads this
            // activity's fields when the download finishes.
            new ResourceDownloader(HomeworkPracticeDetailActivity.this).downloadPracticeTests(bean, new SubmitCallback(this, submitStatus, index, bean));
        }
    }

    /**
     * 准备dialog 提示文字
     */
    private void prepareSubmitDialog() {
        // The message depends on the record count. A single record scoring 0 warns about the zero,
        // a single other record asks for plain confirmation, and two or more say the highest score
        // was chosen, which matches the index onSubmit picks.
        if (userHomeworkDetails.size() == 1) {
            if (0 == Float.parseFloat(userHomeworkDetails.get(0).getScore())) {
                submitMessage = "本次练习为0分\n确定要用本次练习交作业？";
            } else {
                submitMessage = "您确认将本次练习交作业吗？";
            }

        } else {
            submitMessage = "已默认选择最高分\n确定要将用最高分练习交作业？";
        }

        if ("8".equals(practiceType) && ("" + compositionType).equals(practiceType)) {
            List<CompositionHomeworkPracticeListBean.ListBean> list = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (userHomeworkDetails.get(selectedIndex).getPrid().equals(list.get(i).getId())) {
                    Float.parseFloat(list.get(i).getAscore());/*总分*/
                    list.get(i).getDurationTime();/*用时 s*/
                    return;
                }
            }
            int useTime = Integer.parseInt("") / 60;/*用时*/
            int useTimeSec = Integer.parseInt("") % 60;
            float assistScore = 0.0f;/*总分*/

            if (useTime == 0) {
                submitMessage = "总分" + assistScore + "分，用时" + useTimeSec + "秒";
            } else {
                submitMessage = "总分" + assistScore + "分，用时" + useTime + "分" + useTimeSec + "秒";
            }
        } else {
            if (userHomeworkDetails.size() == 1) {
                if (0 == Float.parseFloat(userHomeworkDetails.get(0).getScore())) {
                    submitMessage = "本次练习为0分\n确定要用本次练习交作业？";
                } else {
                    submitMessage = "您确认将本次练习交作业吗？";
                }

            } else {
                submitMessage = "已默认选择最高分\n确定要将用最高分练习交作业？";
            }
        }
        submitTip = "*提交后需要一段时间等待老师收到这份作业";
        // Passes the cloud, written, self-correct and read-over flags derived in initData. The
        // submit listener is attached by onSubmitClicked right after this returns.
        submitDialog.showTextPopup(submitMessage, "不提交", "提交", submitTip, isCloudHomework, isWritten, isSelfCorrect, isReadOver);
        submitDialog.show();
    }

    /**
     * 提交事件的处理
     */
    private void onSubmitClicked() {
        prepareSubmitDialog();

        // A new listener replaces the previous one on every click.
        submitDialog.setSubmitListener(new HomeworkResultPopup.SubmitListener() {
            @Override
            public void onSubmit(boolean isPlayBackOy) {
                if (userHomeworkDetails.size() == 1) {
                    selectedIndex = 0;
                } else {
                    selectedIndex = findHighestScoreIndex();
                }

                // After the request starts, the submit button is hidden, which also lets
                // openPracticeDetail skip its "submit first" toast.
                submitPractice(userHomeworkDetails.get(selectedIndex), isPlayBackOy);
                submitButton.setVisibility(View.GONE);
                submitDialog.dismiss();
            }

            @Override
            public void cancel() {
                submitDialog.dismiss();
            }
        });
    }

    /**
     * 显示HomeworkPracticeDetailActivity
     *
     * @param context
     * @param workId           作业id
     * @param status           作业状态
     * @param practiceType     作业类型
     * @param homeworkTitle    作业标题
     * @param limitMin         作业限时
     * @param isPhonetic       音标
     * @param isVipWorkd       vip 作业
     * @param IsCloudHomework  是否是云端作业
     * @param hwModel          作业模式
     * @param canPracticeTimes 可重练次数
     * @param isScoreDisplay   是否展示分数
     * @param submitStatus     提交状态
     * @param config           作业配置参数
     * @param isComment        作业批改标记
     * @param unitIds          作业包
     * @param score            作业总分
     * @param practiceTests    练习题目信息
     * @param isEnd            作业是否结束
     * @param practiceTimes    练习次数
     */
    public static void start(Context context, String workId, String status, String practiceType,
                             String homeworkTitle, int limitMin, boolean isPhonetic,
                             boolean isVipWorkd, boolean IsCloudHomework, int hwModel, int canPracticeTimes,
                             boolean isScoreDisplay, String submitStatus, String config, int isComment,
                             String unitIds, String score, PracticeTestsBean practiceTests, boolean isEnd, int practiceTimes) {
        // The extra keys written here must match the keys initData reads. The tests bean travels
        // as a Serializable extra.
        Intent intent = new Intent(context, HomeworkPracticeDetailActivity.class);
        intent.putExtra("workId", workId);
        intent.putExtra("status", status);
        intent.putExtra("practiceType", practiceType);
        intent.putExtra("homework_title", homeworkTitle);
        intent.putExtra("limitMin", limitMin);
        intent.putExtra("isPhonetic", isPhonetic);
        intent.putExtra("isVipHw", isVipWorkd);
        intent.putExtra("isCloudHw", IsCloudHomework);
        intent.putExtra("hwModel", hwModel);
        intent.putExtra("canPracticeTimes", canPracticeTimes);
        intent.putExtra("isScoreDisplay", isScoreDisplay);
        intent.putExtra("submit_status", submitStatus);
        intent.putExtra("config", config);
        intent.putExtra("is_comment", isComment);
        intent.putExtra("unitIds", unitIds);
        intent.putExtra("score", score);
        intent.putExtra("practiceTestsBean", practiceTests);
        intent.putExtra("isEnd", isEnd);
        intent.putExtra("practiceTimes", practiceTimes);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        permissionChecker = new PracticeController(this);
        vipDialogHelper = new UpgradeHelper(this);
        submitDialog = new HomeworkResultPopup(this);
        Intent intent = getIntent();
        workId = intent.getStringExtra("workId");
        status = intent.getStringExtra("status");
        practiceType = intent.getStringExtra("practiceType");
        homeworkTitle = intent.getStringExtra("homework_title");
        limitMin = intent.getIntExtra("limitMin", 0);
        isPhonetic = intent.getBooleanExtra("isPhonetic", false);
        isVipHomework = intent.getBooleanExtra("isVipHw", false);
        isCloudHomework = intent.getBooleanExtra("isCloudHw", false);
        hwModel = intent.getIntExtra("hwModel", 0);
        canPracticeTimes = intent.getIntExtra("canPracticeTimes", 0);
        // The default is the field's own current value, which is false on a fresh instance.
        isScoreDisplay = intent.getBooleanExtra("isScoreDisplay", isScoreDisplay);
        submitStatus = intent.getStringExtra("submit_status");
        isEnd = intent.getBooleanExtra("isEnd", false);
        config = intent.getStringExtra("config");
        unitIds = intent.getStringExtra("unitIds");
        score = intent.getStringExtra("score");
        practiceTimes = intent.getIntExtra("practiceTimes", 0);
        if (intent.getSerializableExtra("practiceTestsBean") != null) {
            practiceTestsBean = (PracticeTestsBean) intent.getSerializableExtra("practiceTestsBean");
        }

        // isReadOver is used only as a flag for the submit dialog.
        if (new HomeworkConfigParser(this).isYancheng(config)) {
            isReadOver = true;
        } else {
            isReadOver = false;
        }
        isWritten = isWritten(config);
        isSelfCorrect = isSelfCorrect(config);

        compositionPresenter = new CompositionStatusLoader(this);
        compositionListLoader = new CompositionService(this);
        // hintView comes from initView, so initView must have run before this. The hint shows only
        // for homework that is already submitted.
        if ("1".equals(submitStatus)) {
            hintView.setVisibility(View.VISIBLE);
        }
        // The answer arrives in showUserPracticeDetail, which is also called again after a
        // successful submission.
        presenter.loadUserPracticeDetail("1", workId);
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.imageViewLeft);
        practiceList = (MyListView) findViewById(R.id.lv_practice_list);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        hintView = (TextView) findViewById(R.id.textViewHint);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public HomeworkPracticeDetailContract createPresenter() {
        return new HomeworkPracticeDetailPresenter(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewLeft:
                finish();
                break;
            case R.id.tv_submit:
                onSubmitClicked();
                break;
            case R.id.rightTitleTextView:
                requestHomeworkDetail();
                break;
            default:
                break;
        }
    }

    @Override
    public void showUserPracticeDetail(final UserPracticeDetailBean userPracticeDetairData) {
        // Only a non-null bean with at least one record goes on to load. Otherwise a disabled
        // submit button states that there are no records and the hint is hidden.
        if (userPracticeDetairData != null && userPracticeDetairData.getUserHomeworkDetail().size() > 0) {
            Observable.create(new ObservableOnSubscribe<UserPracticeDetailBean>() {
                @Override
                public void subscribe(final ObservableEmitter<UserPracticeDetailBean> emitter) throws Exception {
                    // Types 8 and 105 wait for the composition service callback before emitting.
                    // On error the list is set to null, but the adapter is still built.
                    if ("8".equals(practiceType) || ("" + compositionType).equals(practiceType)) {
                        compositionListLoader.getComHomeworkPracticeList(workId, new CompositionService.HomeworkPracticeCallback() {
                            @Override
                            public void onSuccess(CompositionHomeworkPracticeListBean compositionHomeworkPracticeListBean) {
                                compositionList = compositionHomeworkPracticeListBean;
                                emitter.onNext(userPracticeDetairData);
                                if (compositionList.getList().size() > 0) {
                                    for (int i = 0; i < compositionList.getList().size(); i++) {
                                        // Every composition entry is flagged as checked.
                                        compositionList.getList().get(i).setCheck(true);
                                    }
                                }
                            }

                            @Override
                            public void onError(String message) {
                                compositionList = null;
                                emitter.onNext(userPracticeDetairData);

                                Toast.makeText(HomeworkPracticeDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        compositionList = null;
                        emitter.onNext(userPracticeDetairData);
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<UserPracticeDetailBean>() {
                        @Override
                        public void accept(UserPracticeDetailBean bean) throws Exception {
                            // observeOn runs adapter building on the main thread; the bean used is
                            // the one captured from the method parameter.
                            showPracticeDetail(userPracticeDetairData);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
        } else {
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText("没有练习记录无法提交");
            submitButton.setEnabled(false);
            hintView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showReadOverData(ReadOverDataBean readOverDataBean) {
    }

    @Override
    public void showPracticeTests(PracticeTestsBean data, int index) {
        if (data != null) {
            openPracticeDetail(data, index, submitStatus);
        }
    }

    @Override
    public void onDownloadSuccess(String message) {
        // This exact message closes the screen. Any other message, including null, is treated as a
        // successful submission.
        if (message != null && message.equals("未达到提交分数线，暂时不能提交，继续努力！")) {
            finish();
        } else {
            //此处刷新布局显示
            submitStatus = "1";
            // Reloading calls showUserPracticeDetail again, which rebuilds the adapter with submit
            // status "1".
            presenter.loadUserPracticeDetail("1", workId);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared DisposableManager once the activity is torn down.
        DisposableManager.getInstance().disposeAll();
    }
}
