/*
 * Lists a student's saved practice records for one homework, lets the student submit one of them,
 * and after submission opens the practice when a row is tapped. onCreate binds views, reads the
 * intent, loads records through PracticeRecordDao and wires listeners, in an order the later steps
 * rely on. The submit button's text, color and enabled state show whether submission is possible;
 * they are set by the status code, an empty record list, taps, a finished submission and onResume.
 * The listeners, callbacks and handler share the static records list, isSubmitted flag, adapter
 * and button.
 */
package com.brivetro.PupilClient.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.adapter.HomeworkRecordAdapter;
import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.database.PracticeRecordDao;
import com.brivetro.PupilClient.entity.HomeworkRecord;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.PracticeRecordSubmitter;
import com.brivetro.PupilClient.utils.PracticeRecordLoader;
import com.brivetro.PupilClient.utils.HomeworkResultPopup;
import com.brivetro.PupilClient.utils.ResourceDownloader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WorkRecordActivity extends ActivityManager {
    private ImageView backButton;
    private ListView recordListView;
    private ImageView emptyView;
    /**
     * Static, so the button, userId, isSubmitted, records and the adapter outlive this instance
     * and are seen by any later instance in the same process; isSubmitted changes only when
     * hasSubmitted is queried again.
     */
    private static TextView submitButton;
    private PracticeRecordDao recordDao;
    private String workId;
    private PracticeRecordSubmitter submitter;
    private static int userId;
    private static boolean isSubmitted = false;
    private static List<HomeworkRecord> records;
    private List<Float> scores;
    private float maxScore;
    /**
     * Index into records of the row last tapped; it is 0 until a tap, and onSubmit overwrites it.
     */
    private int selectedIndex;
    private String confirmMessage;
    private String tipMessage;
    private HomeworkResultPopup confirmDialog;
    private static HomeworkRecordAdapter homeworkAdapter;
    private String status;
    private String isWord = "";
    private SQLiteDatabase database;
    private PracticeRecordLoader downloader;
    private ProgressDialog loadingDialog;
    private ProgressDialog submitProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_workrecord_01);

        // Order matters: readIntentExtras writes to submitButton, so bindViews comes first;
        // setupRecordList needs workId and isWord from the intent; setListeners attaches to
        // confirmDialog, which readIntentExtras creates.
        bindViews();
        readIntentExtras();
        setupRecordList();
        setListeners();
    }

    private void setupRecordList() {
        recordDao = new PracticeRecordDao(this);
        userId = MyApplication.getStudentId();
        records = new ArrayList<HomeworkRecord>();
        // records now holds the dao's list for this work and the current student, and the adapter
        // is built from it below.
        records = recordDao.getRecords(workId, userId);

        homeworkAdapter = new HomeworkRecordAdapter(records, this,isWord,workId);
        recordListView.setEmptyView(emptyView);
        recordListView.setAdapter(homeworkAdapter);


        // Runs after the status check in readIntentExtras, so with no records this message
        // replaces any status message.
        if (records.size() == 0) {
            submitButton.setBackgroundColor(Color.parseColor("#808080"));
            submitButton.setText("没有练习记录无法提交");
            submitButton.setEnabled(false);
        }
        //判断最高分
        if (records.size() != 0) {
            scores = new ArrayList<Float>();

            for (int i = 0; i < records.size(); i++) {
                scores.add(records.get(i).getScore());
                Log.e("msg", "config === " + records.get(i).getConfig());
            }
            // 求最大值
            maxScore = Collections.max(scores);
            System.out.println("maxScore === " + maxScore);
        }
    }

    /**
     * Returns the index of the first highest score; a tie keeps the earlier index because the test
     * is strictly greater. With scores 70, 90, 90 it returns 1; if every score is 0 or below it
     * returns 0.
     */
    private int findMaxScoreIndex(List<HomeworkRecord> records) {
        // 初始化最大值为0
        float maxScore = 0;
        int maxIndex = 0;

        for (int i = 0; i < records.size(); i++) {
            // 获取当前成绩
            float score = records.get(i).getScore();
            // 如果当前成绩大于最大值，更新最大值并记录索引
            if (score > maxScore) {
                maxScore = score;
                maxIndex = i;
            }
        }

        return maxIndex;
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        workId = intent.getStringExtra("workId");
        status = intent.getStringExtra("status");
        boolean isEnd = intent.getBooleanExtra("isEnd", false);
        isWord = intent.getStringExtra("isWord");
        boolean isWeiKeWork = intent.getBooleanExtra("isWeiKeWork", false);
        boolean isVipHw = intent.getBooleanExtra("isVipHw", false);
        boolean isCloudHw = intent.getBooleanExtra("isCloudHw", false);
        int  hwModel = intent.getIntExtra("hwModel", -1);
        int canPracticeTimes = intent.getIntExtra("canPracticeTimes", -1);
        boolean isScoreDisplay = intent.getBooleanExtra("isScoreDisplay", false);
        int limitMin = intent.getIntExtra("limitMin", -1);

        // Status "4", "3" and "1" each disable submission with their own message; any other
        // status, including a missing one, leaves the button as laid out. The item-click listener
        // checks the same three codes before it re-enables the button.
        if ("4".equals(status)) {
            submitButton.setBackgroundColor(Color.parseColor("#808080"));
            submitButton.setText("作业已截止，无法提交");
            submitButton.setEnabled(false);
        } else if ("3".equals(status)) {
            submitButton.setBackgroundColor(Color.parseColor("#808080"));
            submitButton.setText("作业已撤销，无法提交");
            submitButton.setEnabled(false);
        } else if ("1".equals(status)) {
            submitButton.setBackgroundColor(Color.parseColor("#808080"));
            submitButton.setText("数据库数据有误，无法提交");
            submitButton.setEnabled(false);
        }

        // The helpers are created here, so setListeners, which attaches to confirmDialog, must run
        // after this method.
        confirmDialog = new HomeworkResultPopup(this);
        submitter = new PracticeRecordSubmitter(this);
        downloader = new PracticeRecordLoader(this);

    }

    private void bindViews() {
        backButton = findViewById(R.id.back);
        recordListView = findViewById(R.id.homework_list);
        emptyView = findViewById(R.id.empty_tip);
        submitButton = findViewById(R.id.submit_work);
        LinearLayout titleBar = findViewById(R.id.title);

    }

    /**
     * Looks up the local test id linked to the selected record, by its local id or its server id.
     * If several rows match, the last one read wins; if the query throws, the empty string is
     * returned, which makes ensureDataThenOpen load the records by practice id first.
     */
    private String queryTestId() {
        String testId = "";
        database = MyApplication.getInstance().getWritableDatabase();
        try {
            Cursor cursor = database.rawQuery("select distinct test_id from ts_test_record where practice_record_localid =? or practice_record_id =? ", new String[]{"" + records.get(selectedIndex).getLocalId(), "" + records.get(selectedIndex).getId()});
            while (cursor.moveToNext()) {
                testId = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
        }

        return testId;
    }

    private void setListeners() {
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recordListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                // Only the tapped record is marked current, and the adapter is told to redraw so
                // the mark shows.
                for (int i = 0; i < records.size(); i++) {
                    records.get(i).setCurrent(false);
                }
                records.get(position).setCurrent(true);
                if (homeworkAdapter != null)
                    homeworkAdapter.notifyDataSetChanged();
                // After submission, a tap opens the practice. Before it, a tap re-enables the
                // submit button unless the status blocks submission.
                if (isSubmitted){
                    ensureDataThenOpen();
                }else if (!"4".equals(status) && !"3".equals(status) && !"1".equals(status)) {
                    submitButton.setVisibility(View.VISIBLE);
                    submitButton.setEnabled(true);
                    submitButton.setText("提交作业");
                    submitButton.setBackgroundResource(R.drawable.btn_biankuang);
                }
            }
        });

        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any tap selectedIndex is 0, so the first record is used. The record
                // matters only when there is exactly one: a score of 0.0 picks a warning message.
                // With several records the message says the highest score is chosen, which
                // onSubmit then enforces.
                HomeworkRecord record = records.get(selectedIndex);
                if (records.size() == 1) {
                    if (0.0f == record.getScore()) {
                        confirmMessage = "本次练习为0分\n确定要用本次练习交作业？";
                    } else {
                        confirmMessage = "您确认将本次练习交作业吗？";
                    }
                } else {
                    confirmMessage = "已默认选择最高分\n确定要将用最高分练习交作业？";
                }
                tipMessage = "*提交后需要一段时间等待老师收到这份作业";
                confirmDialog.showTextPopup(confirmMessage, "不提交", "提交", tipMessage, false, false, false, false);
                confirmDialog.show();
            }
        });

        confirmDialog.setSubmitListener(new HomeworkResultPopup.SubmitListener() {
            @Override
            public void onSubmit(boolean isWeiKe) {
                // The tapped row is ignored here: with several records the highest-scoring one is
                // submitted, found by findMaxScoreIndex, and selectedIndex is updated to match it.
                if (records.size() == 1) {
                    selectedIndex = 0;
                } else {
                    selectedIndex = findMaxScoreIndex(records);
                }
                HomeworkRecord record = records.get(selectedIndex);
                submitHomework(record, isWeiKe);
                confirmDialog.dismiss();
            }

            @Override
            public void cancel() {
                confirmDialog.dismiss();
            }
        });

    }

    private void ensureDataThenOpen() {
        String testId = queryTestId();

        // With no linked test id the practice details are not stored locally, so they are loaded
        // by the selected record's server id before opening; otherwise the practice opens at once.
        if (TextUtils.isEmpty(testId)) {
            loadingDialog = CommonUtils.createProgressDialog(this, "请稍等", "数据加载中!");
            String[] practiceIds = new String[]{"" + records.get(selectedIndex).getId()};
            downloader.loadRecordsByPracticeIds(practiceIds, new PracticeRecordLoader.RecordCallback() {

                @Override
                public void onSuccess() {
                    CommonUtils.dismissDialog(loadingDialog);
                    openPractice();
                }

                @Override
                public void onError(int errorCode, String message) {
                    CommonUtils.dismissDialog(loadingDialog);
                    // The error text is posted to handler as message 200 rather than shown here,
                    // so the toast runs on the thread whose looper the handler was created with,
                    // the one that constructed this activity.
                    Message msg = handler.obtainMessage();
                    msg.obj = message;
                    msg.what = 200;
                    handler.sendMessage(msg);
                }
            });

        } else {
            openPractice();
        }
    }

    private void openPractice() {
        // Downloads the resources for this work and then opens it; any message passed back to
        // onSelected is shown as a toast.
        new ResourceDownloader(this).downloadByType(1, workId, new InputListener() {

            @Override
            public void onSelected(String s) {
                Toast.makeText(WorkRecordActivity.this, s, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancel() {
                boolean visible = isAppVisible;
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 100 closes the submit progress dialog if it is showing; message 200 carries
            // a string in obj and shows it as a toast.
            switch (msg.what) {
                case 100:
                    if (submitProgressDialog != null && submitProgressDialog.isShowing()) {
                        submitProgressDialog.dismiss();
                    }
                    break;
                case 200:
                    String content = (String) msg.obj;
                    Toast.makeText(WorkRecordActivity.this, content, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };

    private void submitHomework(final HomeworkRecord record, boolean isWeiKe) {
        PracticeRecordDao dao = new PracticeRecordDao(WorkRecordActivity.this);
        // Checked against the database again before submitting, so a practice already submitted is
        // not sent twice; the result also sets the shared flag that decides what a list tap does.
        isSubmitted = dao.hasSubmitted(record.getPractice_id());
        if (isSubmitted) {
            Toast.makeText(this, "该作业已提交", Toast.LENGTH_SHORT).show();
            return;
        }

         submitter.submitRecord(record.getLocalId() + "", isWeiKe, new PracticeRecordSubmitter.ResultCallback() {
         @Override
         public void onSuccess() {
             // The saved copy is reread by local id; the screen is updated only when it has a
             // server id above 0 and a submit time that is neither empty nor the epoch value
             // "1970-01-01 00:00:00". Otherwise the callback returns quietly and the button keeps
             // its state.
             HomeworkRecord savedRecord = dao.getRecordByLocalId(record.getLocalId() + "");
             if (savedRecord.getId() > 0) {
                 if ("1970-01-01 00:00:00".equals(savedRecord.getSubmit_time())) {
                     return;
                 }
             } else {
                 return;
             }
             if (TextUtils.isEmpty(savedRecord.getSubmit_time())) {
                 return;
             }
             // clear and addAll refill the existing list object instead of replacing it, so
             // references to this list taken earlier see the reloaded records.
             records.clear();
             records.addAll(dao.getRecords(workId, MyApplication.getStudentId()));
             // With the flag refreshed, later taps on a row open the practice instead of
             // re-enabling the button.
             isSubmitted = dao.hasSubmitted(record.getPractice_id());
             if (records != null && records.size() != 0) {
                 records.get(selectedIndex).setCurrent(false);
             }
             if (homeworkAdapter != null) {
                 homeworkAdapter.notifyDataSetChanged();
             }
             Toast.makeText(WorkRecordActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
             submitButton.setBackgroundColor(Color.parseColor("#808080"));
             submitButton.setText("作业已提交，无法再次提交");
            submitButton.setEnabled(false);
         }
        @Override
        public void onError(String message) {
            Toast.makeText(WorkRecordActivity.this, message, Toast.LENGTH_SHORT).show();
        }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no records there is nothing to check, and the button keeps the state set in
        // onCreate.
        if (records == null || records.size() <= 0) {
            return;
        }
        //// 判断是否已提交作业
        for (int i = 0; i < records.size(); i++) {
            int practiceId = records.get(i).getPractice_id();
            isSubmitted = recordDao.hasSubmitted(practiceId);
            Log.d("info", "isSubmit:" + isSubmitted);
            if (isSubmitted) {
                submitButton.setVisibility(View.VISIBLE);
                submitButton.setBackgroundColor(Color.parseColor("#808080"));
                submitButton.setText("作业已提交，无法再次提交");
                submitButton.setEnabled(false);
                break;
            }
        }
    }
}
