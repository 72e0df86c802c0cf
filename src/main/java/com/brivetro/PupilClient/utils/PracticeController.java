/*
 * Implements PracticeTestListener for a practice or homework screen: it answers permission
 * questions, uploads answers and shows the score before moving to the result page. submitTest
 * works on a background thread and builds the upload data through PracticeDataHelper. It sends the
 * data with JsonUtils, stores the returned records locally and reports through the MessageCallback
 * on the UI thread. isAnswered must run before saveProgress, because it sets hasLocalRecord, which
 * decides whether a score popup appears. The context must be an Activity, since result reporting
 * and page changes cast it.
 */
package com.brivetro.PupilClient.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.brivetro.PupilClient.activity.FreeforHomeworkTestActivity;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.PracticeTestListener;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.TestInfo;
import com.brivetro.PupilClient.entity.UploadPracticeRecordBean;
import com.brivetro.PupilClient.view.ActionCallback;
import com.brivetro.PupilClient.view.ConfirmPopup;

import java.util.List;
import java.util.Map;

public class PracticeController implements PracticeTestListener {
    private Context context;
    /**
     * Result of the last isAnswered call. saveProgress shows the score popup only when it is true,
     * and it stays false if isAnswered was never called.
     */
    private boolean hasLocalRecord = false;

    /**
     * Set by showResult and run when the tip dialog's button is pressed.
     */
    private PracticeTestListener.DoneCallback confirmListener;
    private PracticeDataHelper recordStore;
    /**
     * Created lazily on the first saveProgress call and reused after that.
     */
    private HomeworkConfigParser tipHelper;
    private HomeworkResultPopup scoreHelper;
    /**
     * Set by submitTest; notifyResult reports nothing while it is null.
     */
    private PracticeTestListener.MessageCallback resultListener;
    /**
     * Guards the score popup's dismiss callback so the result page is opened only once per
     * saveProgress call.
     */
    private boolean scoreReady = true;

    /**
     * Uses the caller's PracticeDataHelper, so the records are shared with it; the other
     * constructor makes its own.
     */
    public PracticeController(Context context, PracticeDataHelper helper) {
        this.context = context;
        this.recordStore = helper;
        this.scoreHelper = new HomeworkResultPopup(context);
    }

    public PracticeController(Context context) {
        this.context = context;
        this.recordStore = new PracticeDataHelper(context);
        this.scoreHelper = new HomeworkResultPopup(context);
    }

    /**
     * An empty title, message or button text leaves the popup's own default. The button is wired
     * to confirmListener only when one was set beforehand.
     */
    private void showTipDialog(String title, String message, String buttonText) {
        ConfirmPopup popup = new ConfirmPopup(context);
        if (!TextUtils.isEmpty(title)) {
            popup.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            popup.setMessage(message);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            popup.setSecondButtonText(buttonText);
        }
        if (confirmListener != null) {
            popup.setSecondListener(new ActionCallback() {
                @Override
                public void onTrigger() {
                    confirmListener.onDone();
                }
            });
        }
        popup.build();
        popup.show();
    }

    private void submitScore(float correct, float totalScore, int percentScore, int minutes, int seconds, boolean hasScore, HomeworkResultPopup.DismissCallback callback, boolean isWritten, int isSelfCorrect) {
        scoreHelper.showAutoSubmitResult(correct, totalScore, percentScore, minutes, seconds, hasScore, callback, isWritten, isSelfCorrect);
        scoreHelper.show();
    }

    /**
     * Opens FreeforHomeworkTestActivity with the result extras and finishes the current screen.
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    private void openResultPage(String practiceId, String practiceNo, String time, String profession) {
        Intent intent = new Intent(context, FreeforHomeworkTestActivity.class);
        FreeforHomeworkTestActivity.putWorkExtras(intent, practiceId, practiceNo, time, profession);
        context.startActivity(intent);
        Activity activity = (Activity) context;
        activity.finish();
    }

    /**
     * Upload callbacks and submitTest run off the UI thread, so reporting is posted to the
     * Activity's UI thread. State 0 calls onSuccess, 1 calls onError, and any other value reports
     * nothing.
     */
    private void notifyResult(String message, int resultState) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultListener != null) {
                    switch (resultState) {
                        case 0:
                            resultListener.onSuccess(message);   // 这里是成功回调
                            break;
                        case 1:
                            resultListener.onError(message); // 这里是失败回调
                            break;
                    }
                }
            }
        });
    }

    /**
     * On success the returned practice records are stored, and the test records are stored only
     * when that insert succeeded. A message chosen by type is then reported before
     * PracticeRecordSubmitter.resetAndUpload receives the whole result. Type 3 reports nothing on
     * success.
     */
    private void uploadRecord(Map<String, String> params, List<Map<String, String>> testRecords, int type, com.google.gson.JsonArray packageemail) {
        if (params != null && testRecords != null) {
            JsonUtils httpManager = new JsonUtils(context);
            httpManager.uploadPracticeRecordWithType(params, testRecords, packageemail,
                    null, null, 0, new JsonUtils.UploadRecordCallback() {
                        @Override
                        public void onError(String result) {
                            String message = TextUtils.isEmpty(result) ? "提交失败" : result;
                            notifyResult(message, 1);
                        }

                        @Override
                        public void onSuccess(UploadPracticeRecordBean result) {
                            List<UploadPracticeRecordBean.TsPracticeRecordBean> practiceRecords = result.getTs_practice_record();
                            List<UploadPracticeRecordBean.TsTestRecordBean> testRecords = result.getTs_test_record();
                            boolean inserted = recordStore.insertPracticeRecords(practiceRecords);
                            if (inserted) {
                                recordStore.insertTestRecords(testRecords);
                            }

                            switch (type) {
                                case 1:
                                    notifyResult("作业提交成功", 0);
                                    break;
                                case 2:
                                    notifyResult("练习记录提交成功", 0);
                                    break;
                                case 3:
                                    break;
                                case 4:
                                    notifyResult("练习记录提交成功", 0);
                                    break;
                                default:
                                    notifyResult("练习记录提交成功", 0);
                                    break;
                            }
                            PracticeRecordSubmitter submitter = new PracticeRecordSubmitter(context);
                            submitter.resetAndUpload(result);
                        }
                    });
        } else {
            // Missing data is reported as an error: types 1 and 2 get the homework message, and
            // every other type gets the practice message.
            switch (type) {
                case 1:
                case 2:
                    notifyResult("map为null，作业提交失败", 1);
                    break;
                default:
                    notifyResult("map为null，练习记录上传失败", 1);
                    break;
            }
        }
    }

    @Override
    public boolean isSubmitted() {
        // Delegates to CourseUtils with the current student id from MyApplication.
        return CourseUtils.hasActiveCourse(context, MyApplication.getStudentId());
    }

    @Override
    public void showResult(PracticeTestListener.DoneCallback listener, int action) {
        confirmListener = listener;
        // Actions 0 and 1 pick the free-user notice text; any other action keeps the listener but
        // shows nothing.
        switch (action) {
            case 0:
                String title = "友情提醒";
                String message = "每份作业免费用户只有首次练习\n可使用全部功能！";
                showTipDialog(title, message, "我已了解");
                break;
            case 1:
                title = "友情提醒";
                message = "免费用户只能使用部分功能，\n如需使用智能学习、人机对话学习等功能，\n请付费成为VIP。";
                showTipDialog(title, message, "我已了解");
                break;
        }
    }

    @Override
    public boolean isAnswered(String id) {
        if (recordStore != null) {
            // Stores recordStore.hasNoRecords(id) as hasLocalRecord. With a null recordStore, the
            // previous value is returned.
            hasLocalRecord = recordStore.hasNoRecords(id);
        }
        return hasLocalRecord;
    }

    @Override
    public boolean canViewAnswer(PracticeTestsBean.InfoBean.AuthBean authBean) {
        // A null or zero isFreeUser allows viewing answers; any other value forbids it.
        Integer isFreeUser = authBean.getIsFreeUser();
        if (isFreeUser == null) {
            return true;
        }
        if (isFreeUser == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void submitTest(final com.google.gson.JsonArray packageemail, final String id,
                           final List<TestInfo> testInfoList,
                           final String submitTime,
                           final float totalScore,
                           final int testType,
                           final String practiceId,
                           final String workName,
                           MessageCallback messageCallback) {
        this.resultListener = messageCallback;
        // All work runs on a new thread, so every outcome comes back through notifyResult, which
        // switches to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 1. 计算得分
                float totalScoreGained = recordStore.sumResultScores(testInfoList);

                JsonObject mainRecord = new JsonObject();
                mainRecord.addProperty("is_cal_level", 1);
                // Test records and upload parameters are always built with score level "0".
                // Writing workName + "" turns a null name into the text null.
                String scoreLevel = "0";

                // 2. 调用 buildUploadMap 构造上传参数
                Map<String, String> uploadParams = recordStore.buildUploadMap(
                        id,
                        scoreLevel,
                        submitTime,
                        totalScore,
                        totalScoreGained,
                        testType,
                        practiceId,
                        workName + ""
                );

                List<Map<String, String>> testRecords = recordStore.buildTestRecords(testType, testInfoList, scoreLevel);

                // getHomeworkState picks the upload path from submitTime and practiceId, and its
                // value is also passed on as the upload type. State 1 always sends submit_time,
                // and state 3 means the homework was revoked, so nothing is uploaded. State 4
                // sends submit_time only if no submitted record exists yet for practiceId, and
                // state 2 and all other states upload without it.
                int practiceType = recordStore.getHomeworkState(submitTime, practiceId);
                switch (practiceType) {
                    case 1:
                        uploadParams.put("submit_time", submitTime);
                        uploadRecord(uploadParams, testRecords, practiceType, packageemail);
                        break;
                    case 2:
                        uploadRecord(uploadParams, testRecords, practiceType, packageemail);
                        break;
                    case 3:
                        notifyResult("该作业已经撤销", 1);
                        break;
                    case 4:
                        if (!recordStore.hasSubmittedRecord(practiceId)) {
                            uploadParams.put("submit_time", submitTime);
                        }
                        uploadRecord(uploadParams, testRecords, practiceType, packageemail);
                        break;
                    default:
                        uploadRecord(uploadParams, testRecords, practiceType, packageemail);
                        break;
                }
            }
        }).start();
    }

    @Override
    public void saveProgress(final String practiceId, final String practiceNo, int totalTime, float totalScore,
                             float score, final boolean isShow) {
        scoreReady = true;
        // calcPercent gives the percentage shown in the popup and on the result page.
        int percent = recordStore.calcPercent(totalScore, score);

        if (tipHelper == null) {
            tipHelper = new HomeworkConfigParser(context);
        }
        boolean isWritten = tipHelper.isWrittenById(practiceId);
        boolean isSelfCorrect = tipHelper.isSelfCorrectById(practiceId);

        int selfCorrectInt = isSelfCorrect ? 1 : 0;
        // totalTime is in seconds and is split into whole minutes and the rest: 125 gives 2
        // minutes and 5 seconds, shown as 总用时：2分5秒.
        int minutes = (int) Math.floor((totalTime / 60));
        int seconds = totalTime - minutes * 60;
        StringBuffer resultText = new StringBuffer();
        resultText.append("总用时：");
        resultText.append(minutes + "分");
        resultText.append((totalTime - minutes * 60) + "秒");
        final String resultTextStr = resultText.toString();
        // Without a local record the result page opens at once with a dashed score and no popup.
        if (hasLocalRecord) {
            // The totalScore parameter is passed as the popup's correct value and score as its
            // total. The DismissCallback then opens the result page.
            submitScore(totalScore, score, percent, minutes, seconds, isShow, new HomeworkResultPopup.DismissCallback() {
                        @Override
                        public void onDismiss() {
                            if (scoreReady) {
                                scoreReady = false;
                                if (scoreHelper.isShowing()) {
                                    scoreHelper.dismiss();
                                }
                                if (isShow) {
                                    // When isShow holds and score is exactly 100, only totalScore
                                    // is shown; otherwise the percentage is added. With isShow
                                    // false the score is hidden as dashes.
                                    if (score == 100) {
                                        openResultPage(practiceId, practiceNo, resultTextStr, "本次得分：" + totalScore + "分");
                                    } else {
                                        openResultPage(practiceId, practiceNo, resultTextStr, "本次得分：" + totalScore + "分（百分制：" + percent + "）");
                                    }
                                } else {
                                    openResultPage(practiceId, practiceNo, resultTextStr, "本次得分：--分（百分制：--）");
                                }
                            }
                        }
                    },
                    isWritten,
                    selfCorrectInt);
        } else {
            openResultPage(practiceId, practiceNo, resultTextStr, "本次得分：-- 分");
        }
    }

    @Override
    public boolean canRetry(PracticeTestsBean.InfoBean.AuthBean authBean) {
        // A null authBean leaves the count at 0 and allows a retry, and a null count also allows
        // one. Otherwise only a count of 0 allows it.
        boolean flag = false;
        Integer userPracticeTimes = 0;
        if (authBean != null) {
            userPracticeTimes = authBean.getUserPracticeTimes();
            if (userPracticeTimes == null) {
                flag = true;
                return flag;
            }
        }
        if (userPracticeTimes == 0) {
            flag = true;
        }
        return flag;
    }
}
