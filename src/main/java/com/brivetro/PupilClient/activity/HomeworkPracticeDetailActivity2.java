/*
 * Shows a student's practice records for one homework and lets them submit one record or open a
 * record's result. initData reads the homework settings from the launching intent and calls
 * fetchUserPracticeDetail. Its response goes to showUserPracticeDetail, which first loads the
 * composition practice list for practice types "8" and the composition type, and then calls
 * showHomeworkList to build the adapter. Before submission, tapping a row reveals the submit
 * button, and confirmSubmit sends the single record or the highest-scoring one; handleSubmitResult
 * then sets submitStatus to "1" and reloads. After submission, tapping a row fetches the tests and
 * routes to openPracticeResult, which opens the result screen directly or through
 * PracticeSubmitCallback.
 */
package com.brivetro.PupilClient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.filedownloader.FileDownloader;
import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.PracticeDetailAdapter;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.CompositionHomeworkPracticeListBean;
import com.brivetro.PupilClient.entity.CompositionStatusBean;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.ReadOverDataBean;
import com.brivetro.PupilClient.entity.UserPracticeDetailBean;
import com.brivetro.PupilClient.remote.base.BaseObserver;
import com.brivetro.PupilClient.remote.base.DisposableManager;
import com.brivetro.PupilClient.remote.base.RetrofitClient;
import com.brivetro.PupilClient.remote.base.RxSchedulers;
import com.brivetro.PupilClient.request.params.PracticeRequestParams;
import com.brivetro.PupilClient.test.result.TestResultPresenter;
import com.brivetro.PupilClient.utils.CompositionService;
import com.brivetro.PupilClient.utils.CompositionStatusLoader;
import com.brivetro.PupilClient.utils.HomeworkConfigParser;
import com.brivetro.PupilClient.utils.HomeworkResultPopup;
import com.brivetro.PupilClient.utils.HomeworkSubmitter;
import com.brivetro.PupilClient.utils.PracticeController;
import com.brivetro.PupilClient.utils.ResourceDownloader;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.utils.JsonUtils;
import com.brivetro.PupilClient.utils.UpgradeHelper;
import com.brivetro.PupilClient.view.MyListView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Several fields are package-private and are read or written directly by PracticeSubmitCallback.
 */
public class HomeworkPracticeDetailActivity2 extends ActivityManager implements View.OnClickListener {
    private Context context;
    private ImageView backButton;
    private MyListView listView;
    String workId;
    /**
     * Read only by PracticeSubmitCallback, where the value "4" sets the status flag it passes to
     * the result screen.
     */
    String status;
    String practiceType;
    private ProgressDialog progressDialog;
    String homeworkTitle;
    int limitMinutes;
    private PracticeRequestParams requestParams;
    private JsonUtils readOverLoader;
    private SQLiteDatabase database;
    private HomeworkSubmitter submitLoader;
    boolean isVipHw;
    boolean isCloudHw;
    int hwModel;
    int canPracticeTimes;
    boolean isScoreDisplay;
    private TextView submitButton;
    private TextView reviewButton;//查看订正
    private String submitStatus;//1已提交


    /**
     * Null until the detail request succeeds. The adapter holds this same list, so setCurrent
     * changes on its items show after notifyDataSetChanged.
     */
    List<UserPracticeDetailBean.UserHomeworkDetailBean> homeworkDetails;
    private PracticeDetailAdapter adapter;
    String config;
    private PracticeTestsBean practiceTests;
    String unitIds;
    /**
     * Parsed with Float.parseFloat by PracticeSubmitCallback, so it must hold a number whenever a
     * work result screen is opened.
     */
    String score;//作业总分
    private boolean isWritten = false;
    private boolean isPhoneticHw;
    boolean isSelfCorrect = false;
    boolean isSpecialPractice = false;
    /**
     * Set to 105 in the constructor and compared with practiceType as text, so a practiceType of
     * "105" selects the composition paths.
     */
    public int compositionPracticeType;
    private String submitMessage = "";
    private String submitTip = "";
    /**
     * Starts true and is recomputed only in openPracticeResult, for type "8" or 105 with a loaded
     * composition list; otherwise the last value is passed on to the result screens.
     */
    boolean isCompositionFinished = true;


    CompositionStatusLoader compositionStatusLoader;
    private CompositionService fetchLoader;
    /**
     * Null unless the practice type is "8" or 105 and the composition list request succeeded.
     */
    private CompositionHomeworkPracticeListBean comPracticelist;

    public HomeworkPracticeDetailActivity2() {
        new ArrayList<>();
        MyApplication.getInstance().getReadableDatabase();
        compositionPracticeType = 105;
    }

    /**
     * Runs from onCreate before initData, which uses reviewButton and submitButton. The back and
     * submit views get this activity as click listener.
     */
    public void initViews() {
        backButton = findViewById(R.id.back_1);
        listView = findViewById(R.id.list_view);
        submitButton = findViewById(R.id.func_title);
        reviewButton = findViewById(2131298473);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Reads all launch settings into fields, then builds the helpers, and starts the detail
     * request as its last step so that every field the response handlers use is already set.
     */
    public void initData() {
        context = this;
        accessChecker = new PracticeController(this);
        dialogHelper = new UpgradeHelper(this);
        submitDialog = new HomeworkResultPopup(this);
        Intent intent = getIntent();
        workId = intent.getStringExtra("workId");
        status = intent.getStringExtra("status");
        practiceType = intent.getStringExtra("practiceType");
        homeworkTitle = intent.getStringExtra("homework_title");
        limitMinutes = intent.getIntExtra("limitMin", 0);
        intent.getBooleanExtra("isPhonetic", false);
        isVipHw = intent.getBooleanExtra("isVipHw", false);
        isCloudHw = intent.getBooleanExtra("isCloudHw", false);
        hwModel = intent.getIntExtra("hwModel", 0);
        canPracticeTimes = intent.getIntExtra("canPracticeTimes", 0);
        isScoreDisplay = intent.getBooleanExtra("isScoreDisplay", false);
        submitStatus = intent.getStringExtra("submit_status");
        intent.getBooleanExtra("isEnd", false);
        config = intent.getStringExtra("config");
        unitIds = intent.getStringExtra("unitIds");
        score = intent.getStringExtra("score");
        Serializable serializableExtra = intent.getSerializableExtra("practiceTestsBean");
        // When the extra is absent, practiceTests stays null and the adapter later receives a null
        // auth.
        if (serializableExtra != null) {
            practiceTests = (PracticeTestsBean) intent.getSerializableExtra("practiceTestsBean");
        }
        HomeworkConfigParser configUtil = new HomeworkConfigParser(this);
        // isYancheng decides isPhoneticHw, which is only passed on to the submit popup.
        if (configUtil.isYancheng(config)) {
            isPhoneticHw = true;
        } else {
            isPhoneticHw = false;
        }
        isWritten = isWritten(config);
        isSelfCorrect = isSelfCorrect(config);
        compositionStatusLoader = new CompositionStatusLoader(this);
        fetchLoader = new CompositionService(this);
        // The review button is shown only for a homework already submitted; showUserPracticeDetail
        // hides it again when there are no records.
        if ("1".equals(submitStatus)) {
            reviewButton.setVisibility(View.VISIBLE);
        }
        requestParams = new PracticeRequestParams();
        readOverLoader = new JsonUtils(context);
        database = MyApplication.getInstance().getWritableDatabase();
        submitLoader = new HomeworkSubmitter(context);
        // Type "1" with workId; the response flows through showUserPracticeDetail into
        // showHomeworkList.
        fetchUserPracticeDetail("1", workId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.func_title://提交作业
                confirmSubmit();
                break;
            case R.id.back_1:
                finish();
                break;
            // Reloads read-over data for the current workId.
            case R.id.func_detail:
                reloadReadOverData();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_practice_detail);
        // initViews, then FileDownloader.setup, then initData. initData touches reviewButton and starts a
        // request, so the views must exist before it.
        initViews();
        FileDownloader.setup(getApplication());//在ApplicationContext中执行
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses every FileDownloader task and calls disposeAll on the shared DisposableManager,
        // where both fetch methods register their subscriptions.
        FileDownloader.getImpl().pauseAll();
        DisposableManager.getInstance().disposeAll();
    }

    /**
     * Blocks a second submission: with submitStatus "1" only a toast is shown, otherwise the
     * chosen record's prid is sent together with the self-correct choice made in the popup.
     */
    private void submitHomework(UserPracticeDetailBean.UserHomeworkDetailBean detail, boolean selfCorrect) {
        if ("1".equals(submitStatus)) {
            Toast.makeText(this, "该作业已提交", Toast.LENGTH_SHORT).show();
        } else {
            submitHomeworkToServer(workId, detail.getPrid(), selfCorrect);
        }
    }

    /**
     * Returns true only when config parses as a JSON object whose selfCorrect value reads as "1".
     * optString turns a numeric 1 into "1", so {"selfCorrect":1} gives true, while empty config,
     * malformed JSON or "0" give false.
     */
    private boolean isSelfCorrect(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                String isSelfCorrect = jsonObject.optString("selfCorrect");
                if (!TextUtils.isEmpty(isSelfCorrect) && isSelfCorrect.equals("1")) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Same rule as isSelfCorrect, applied to the isWritten key: {"isWritten":"1"} gives true and
     * {"isWritten":"2"} gives false.
     */
    private boolean isWritten(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                String isWritten = jsonObject.optString("isWritten");
                if (!TextUtils.isEmpty(isWritten) && isWritten.equals("1")) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Does nothing until initProgressDialog has created the dialog, and never shows it twice.
     */
    private void showProgress() {//显示进度对话框
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Null-guarded like showProgress, so a response that arrives with no dialog built skips this
     * step.
     */
    private void dismissProgress() {//取消进度对话框
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Looks up the student's class in the local ts_class_user table. With several rows the loop
     * keeps the last class_id, and with none the method returns an empty string.
     */
    private String getClassId() {
        database = MyApplication.getInstance().getWritableDatabase();
        String[] selectionArgs = new String[1];
        int userId = MyApplication.getStudentId();
        selectionArgs[0] = userId + "";
        Cursor cursor = database.rawQuery("SELECT class_id from ts_class_user where user_id= ?", selectionArgs);
        String classId = "";
        if (cursor != null && cursor.moveToFirst()) {
            do {
                classId = cursor.getString(cursor.getColumnIndex("class_id"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return classId;
    }

    private void reloadReadOverData() {
        String todoId = workId;
        loadReadOverData(todoId);
    }

    /**
     * Returns the index of the first record with the strictly highest score: scores "6", "9", "9"
     * give 1, and if no score is above 0 the result is 0. Each score must parse as a float, or
     * Float.parseFloat throws.
     */
    private int findHighestScoreIndex() {
        int index = 0;
        float highestScore = 0;
        for (int i = 0; i < homeworkDetails.size(); i++) {
            if (Float.parseFloat(homeworkDetails.get(i).getScore()) > highestScore) {
                highestScore = Float.parseFloat(homeworkDetails.get(i).getScore());
                index = i;
            }
        }
        return index;
    }

    /**
     * Builds the dialog once and reuses it for every request; setCancelable(false) keeps the user
     * from dismissing it while a request runs.
     */
    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("数据加载");
            progressDialog.setMessage("数据加载中......");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    /**
     * Stores the server list in homeworkDetails and binds it to a new adapter along with the
     * homework settings; a null list leaves the view untouched. A null free-user flag counts as
     * not free.
     */
    private void showHomeworkList(UserPracticeDetailBean detail) {
        homeworkDetails = detail.getUserHomeworkDetail();
        final Boolean isFreeUser = detail.getFreeUser() == null ? false : detail.getFreeUser();
        if (homeworkDetails != null) {
            adapter = new PracticeDetailAdapter(this, homeworkDetails, submitStatus, practiceType, isScoreDisplay, isWritten, practiceTests == null ? null : practiceTests.getInfo().getAuth(),
                    isSelfCorrect, comPracticelist, isCloudHw, isVipHw, limitMinutes, canPracticeTimes, workId, hwModel, isFreeUser);
            listView.setAdapter(adapter);
            // Marks the tapped row as the only current one. Before submission this shows the
            // submit button. After submission, free users get handleUpgrade(5) and everyone else
            // loads the tests for that row.
            adapter.setOnItemClickListener(new PracticeDetailAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    for (int i = 0; i < homeworkDetails.size(); i++) {
                        homeworkDetails.get(i).setCurrent(false);
                    }
                    homeworkDetails.get(position).setCurrent(true);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if ("1".equals(submitStatus)) {
                        if (isFreeUser) {
                            dialogHelper.handleUpgrade(5);//免费用户
                        } else {
                            loadPracticeTestsAt(position);
                        }
                    } else {
                        submitButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Requests the tests with type "1" and encryption "1", and carries the row position through to
     * openPracticeResult.
     */
    private void loadPracticeTestsAt(int pos) {
        fetchPracticeTests("1", workId, "1", pos);
    }

    /**
     * Refuses while the submit button is visible. Otherwise it goes on only when accessChecker
     * reports isSubmitted or the type is "10" or "30"; any other case calls handleUpgrade(9).
     */
    private void openPracticeResult(PracticeTestsBean practiceTests, int pos, final String submitStatus) {
        if (submitButton.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, "请先提交作业，才可以查看作业详情", Toast.LENGTH_SHORT).show();
        } else {
            if (accessChecker.isSubmitted()
                    || "10".equals(practiceType)
                    || "30".equals(practiceType)) {
                // mark whether the selected composition practice has been finished
                if (("8".equals(practiceType) || (compositionPracticeType + "").equals(practiceType)) && comPracticelist != null) {
                    // Finds the composition entry whose id matches the selected row's prid. The
                    // practice counts as finished when composition2 or composition3 is "1", e.g.
                    // composition2 "0" with composition3 "1" gives true. If no entry matches, the
                    // previous value stays.
                    for (int i = 0; i < comPracticelist.getList().size(); i++) {
                        String id = comPracticelist.getList().get(i).getId();
                        if (("" + homeworkDetails.get(pos).getPrid()).equals(id)) {
                            CompositionHomeworkPracticeListBean.ListBean item = comPracticelist.getList().get(i);
                            if (!"1".equals(item.getCompositionArr().getComposition2())
                                    && !"1".equals(item.getCompositionArr().getComposition3())) {
                                isCompositionFinished = false;
                                break;
                            }
                            isCompositionFinished = true;
                            break;
                        }
                    }
                }
                // Type "30" passes the access check but opens no screen here.
                if (!"30".equals(practiceType)) {
                    if ((compositionPracticeType + "").equals(practiceType)) {
                        // For type 105 the composition status is fetched first and the practice
                        // result opens with it. The practiceTests used inside is this method's
                        // parameter, the freshly fetched bean, not the field.
                        compositionStatusLoader.fetchStatus(homeworkDetails.get(pos).getPrid(), new CompositionStatusLoader.CompositionStatusListener() {

                            @Override
                            public void onStatusLoaded(CompositionStatusBean compositionStatusBean) {
                                TestResultPresenter.startPracticeResult(HomeworkPracticeDetailActivity2.this, workId, isSpecialPractice, isVipHw,
                                        isCloudHw, homeworkDetails.get(pos).getPrid() + "", "", compositionStatusBean, hwModel, canPracticeTimes,
                                        isScoreDisplay, limitMinutes, isSelfCorrect, practiceTests,
                                        isCompositionFinished, practiceType, homeworkTitle);
                            }

                            @Override
                            public void onError(String errMsg) {
                                Toast.makeText(HomeworkPracticeDetailActivity2.this, errMsg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        // Every other type downloads the test resources and leaves opening the
                        // result to PracticeSubmitCallback, which receives the row position and
                        // the fetched bean.
                        new ResourceDownloader(this).downloadPracticeTests(practiceTests, new PracticeSubmitCallback(this, submitStatus, pos, practiceTests));
                    }
                }
            } else {
                dialogHelper.handleUpgrade(9);
            }
        }
    }

    /**
     * Chooses the confirmation text. A single record scored 0 (e.g. "0" or "0.0") gets a
     * zero-score warning, a single non-zero record gets a plain confirmation, and several records
     * get a note that the highest score is preselected.
     */
    private void prepareSubmitDialog() {
        if (homeworkDetails.size() == 1) {
            if (0.0f == Float.parseFloat(homeworkDetails.get(0).getScore())) {
                submitMessage = "本次练习为0分\n确定要用本次练习交作业？";
            } else {
                submitMessage = "您确认将本次练习交作业吗？";
            }
        } else {
            submitMessage = "已默认选择最高分\n确定要将用最高分练习交作业？";
        }

        if ("8".equals(practiceType) && (compositionPracticeType + "").equals(practiceType)) {
            List<CompositionHomeworkPracticeListBean.ListBean> list = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (homeworkDetails.get(selectedIndex).getPrid().equals(list.get(i).getId())) {
                    Float.parseFloat(list.get(i).getAscore());
                    list.get(i).getDurationTime();
                    return;
                }
            }
            int totalMin = Integer.parseInt("") / 60;
            int remainSec = Integer.parseInt("") % 60;
            String totalTimeStr = totalMin == 0 ? remainSec + "秒" : totalMin + "分" + remainSec + "秒";
            submitMessage = "总分" + 0.0f + "分，用时" + totalTimeStr;
        } else {
            if (homeworkDetails.size() == 1) {
                if (0.0f == Float.parseFloat(homeworkDetails.get(0).getScore())) {
                    submitMessage = "本次练习为0分\n确定要用本次练习交作业？";
                } else {
                    submitMessage = "您确认将本次练习交作业吗？";
                }
            } else {
                submitMessage = "已默认选择最高分\n确定要将用最高分练习交作业？";
            }
        }
        // The popup receives the homework flags along with the texts; confirmSubmit attaches the
        // listener after this method has shown it.
        submitTip = "*提交后需要一段时间等待老师收到这份作业";
        submitDialog.showTextPopup(submitMessage, "不提交", "提交", submitTip, isCloudHw, isWritten, isSelfCorrect, isPhoneticHw);
        submitDialog.show();
    }

    private void confirmSubmit() {
        prepareSubmitDialog();
        submitDialog.setSubmitListener(new HomeworkResultPopup.SubmitListener() {
            @Override
            public void onSubmit(boolean selfCorrect) {
                // A single record is sent as is; with several, the highest-scoring one is chosen,
                // matching the preselection text from prepareSubmitDialog.
                if (homeworkDetails.size() == 1) {
                    selectedIndex = 0;
                } else {
                    selectedIndex = findHighestScoreIndex();
                }
                submitHomework(homeworkDetails.get(selectedIndex), selfCorrect);
                // The submit button is hidden as soon as the request starts, before
                // handleSubmitResult sees the server reply.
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
     * An exact match with the server's below-pass-mark message closes the screen. Any other reply,
     * including null, marks the homework submitted and reloads the records, so row taps then open
     * results instead of revealing the submit button.
     */
    public void handleSubmitResult(String result) {
        if (result != null && result.equals("未达到提交分数线，暂时不能提交，继续努力！")) {
            finish();
        } else {
            submitStatus = "1";
            fetchUserPracticeDetail("1", workId);
        }
    }

    /**
     * The selectedIndex parameter shadows the field of the same name and is the row position
     * handed to onPracticeTestsLoaded.
     */
    public void fetchPracticeTests(String type, String workId, String encryption, int selectedIndex) {
        initProgressDialog();
        showProgress();
        new SharedPrefsHelper(this).getString2("unitId");
        RetrofitClient.getApiService().getPracticeTests(requestParams.buildTypeParams(type, workId, encryption, null))
                .compose(RxSchedulers.applySchedulers(context))
                .subscribe(new BaseObserver<PracticeTestsBean>() {

                    @Override
                    protected void onStart(Disposable d) {
                        // Registered under getPracticeTests so that onDestroy's disposeAll reaches
                        // this request.
                        DisposableManager.getInstance().add("getPracticeTests", d);
                    }

                    @Override
                    protected void onSuccess(PracticeTestsBean practiceTestsBean) {
                        dismissProgress();
                        // A null response only dismisses the dialog and opens nothing.
                        if (practiceTestsBean != null) {
                            onPracticeTestsLoaded(practiceTestsBean, selectedIndex);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        dismissProgress();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }


                });
    }

    /**
     * With no bean or an empty record list, the submit button is shown but disabled with a
     * no-records message, and the review button is hidden. Otherwise both paths, immediate or
     * after the composition list request, end in showHomeworkList on the main thread.
     */
    public void showUserPracticeDetail(final UserPracticeDetailBean detail) {
        if (detail == null || detail.getUserHomeworkDetail().size() <= 0) {
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText("没有练习记录无法提交");
            submitButton.setEnabled(false);
            reviewButton.setVisibility(View.GONE);
        } else {
            Observable.create(new ObservableOnSubscribe<UserPracticeDetailBean>() {
                @Override
                public void subscribe(ObservableEmitter<UserPracticeDetailBean> e) throws Exception {
                    if (!"8".equals(practiceType)
                            && !(compositionPracticeType + "").equals(practiceType)) {
                        // Clearing comPracticelist keeps a list from an earlier load out of the
                        // adapter and openPracticeResult.
                        comPracticelist = null;
                        e.onNext(detail);
                    } else {
                        fetchLoader.getComHomeworkPracticeList(workId, new CompositionService.HomeworkPracticeCallback() {
                            @Override
                            public void onSuccess(final CompositionHomeworkPracticeListBean list) {
                                // The list is stored before the emission so showHomeworkList can
                                // pass it to the adapter; every entry is marked checked right
                                // after.
                                comPracticelist = list;
                                e.onNext(detail);
                                if (comPracticelist.getList().size() > 0) {
                                    for (int i = 0; i < comPracticelist.getList().size(); i++) {
                                        comPracticelist.getList().get(i).setCheck(true);
                                    }
                                }
                            }

                            @Override
                            public void onError(String error) {
                                // A failed composition request still shows the records, without
                                // composition data, along with a toast.
                                comPracticelist = null;
                                e.onNext(detail);
                                Toast.makeText(HomeworkPracticeDetailActivity2.this, error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UserPracticeDetailBean>() {
                @Override
                public void accept(UserPracticeDetailBean userPracticeDetailBeans) throws Exception {
                    showHomeworkList(detail);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                }
            });
        }
    }


    public void loadReadOverData(String todoId) {
        String classId = getClassId();
        readOverLoader.fetchReadOverData(todoId, classId, new JsonUtils.ReadOverCallback() {
            @Override
            public void onSuccess(ReadOverDataBean readOverBean) {
                if (readOverBean != null) {
                    onReadOverDataLoaded(readOverBean);
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }

        });
    }

    public void onReadOverDataLoaded(ReadOverDataBean readOverBean) {
    }

    public void onPracticeTestsLoaded(PracticeTestsBean practiceTestsBean, int forindex) {
        if (practiceTestsBean != null) {
            // Passes the current submitStatus field along with the fetched tests and row index.
            openPracticeResult(practiceTestsBean, forindex, submitStatus);
        }
    }

    /**
     * Called at startup and after a successful submission. Each call shows the shared progress
     * dialog and registers its disposable under getUserPracticeDetail.
     */
    public void fetchUserPracticeDetail(String type, String id) {
        initProgressDialog();
        showProgress();
        RetrofitClient.getApiService().getUserPracticeDetail(requestParams.buildTypeIdParams(type, id))
                .compose(RxSchedulers.applySchedulers(context))
                .subscribe(new BaseObserver<UserPracticeDetailBean>() {

                    @Override
                    protected void onStart(Disposable d) {
                        DisposableManager.getInstance().add("getUserPracticeDetail", d);
                    }

                    @Override
                    protected void onSuccess(UserPracticeDetailBean userPracticeDetailBean) {
                        dismissProgress();
                        if (userPracticeDetailBean != null) {
                            showUserPracticeDetail(userPracticeDetailBean);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        dismissProgress();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Created in initData; its isSubmitted result gates openPracticeResult.
     */
    private PracticeController accessChecker;
    private UpgradeHelper dialogHelper;

    private HomeworkResultPopup submitDialog;//点击提交作业
    /**
     * Set in onSubmit: 0 for a single record, otherwise the highest-score index.
     */
    private int selectedIndex;//出勾选位置为第几个

    public void submitHomeworkToServer(String todoId, String prId, boolean selfCorrect) {

        initProgressDialog();
        showProgress();
        submitLoader.submitHomework(todoId, prId, selfCorrect, new HomeworkSubmitter.SubmitCallback() {
            @Override
            public void onError(String error) {
                dismissProgress();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String result) {
                dismissProgress();
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                handleSubmitResult(result);
            }
        });
    }


}
