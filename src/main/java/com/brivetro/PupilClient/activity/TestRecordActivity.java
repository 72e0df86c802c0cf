/*
 * Shows the exam records stored for one paper and opens the result view for a tapped record. On
 * create, the views are looked up first. The paper id and type from the intent then drive a query
 * whose list feeds the adapter. A tap looks in the local ts_test_record table for a test id linked
 * to that record; when none is found, the record is loaded by its id behind a progress dialog
 * before continuing. Either way a type-3 resource download for the paper runs next, and its cancel
 * callback opens the result screen.
 */
package com.brivetro.PupilClient.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.ExamRecordAdapter;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.entity.ExamRecord;
import com.brivetro.PupilClient.test.result.TestResultPresenter;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.CourseUtils;
import com.brivetro.PupilClient.utils.ExamRecordQuery;
import com.brivetro.PupilClient.utils.PracticeRecordLoader;
import com.brivetro.PupilClient.utils.ResourceDownloader;
import com.brivetro.PupilClient.utils.UpgradeHelper;

import java.util.List;

public class TestRecordActivity extends ActivityManager implements View.OnClickListener{
    private ExamRecordAdapter recordAdapter;
    private ImageView backButton;
    private ListView recordList;
    private SQLiteDatabase database;
    private String paperId;
    private int paperType;
    private UpgradeHelper errorHelper;
    private ExamRecordQuery recordDao;
    private PracticeRecordLoader dataLoader;
    private ProgressDialog progressDialog;
    /**
     * Filled by setupRecordList; list view positions index straight into it, so it must stay the
     * same list the adapter was built from.
     */
    private List<ExamRecord> records;

    /**
     * 设置记录列表
     */
    private void setupRecordList() {
        records = recordDao.queryExamRecords(paperId);
        // With no records, no adapter and no click listener are set, so the list stays empty and
        // taps do nothing.
        if (records.size() > 0) {
            recordAdapter = new ExamRecordAdapter(TestRecordActivity.this, records);
            recordList.setAdapter(recordAdapter);
            recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onRecordSelected(position);
                }
            });
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        paperId = intent.getStringExtra("paperId");
        // Defaults to -1 when the caller passed no type; it is forwarded unchanged to the result
        // screen.
        paperType = intent.getIntExtra("paperType", -1);

        recordDao = new ExamRecordQuery(this);
        dataLoader = new PracticeRecordLoader(this);
        errorHelper = new UpgradeHelper(this);

        // Runs after initViews in onCreate because setupRecordList sets the adapter on recordList.
        setupRecordList();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.top_back);
        recordList = (ListView) findViewById(R.id.practice_test_record_list);
    }

    /**
     * 打开测试结果
     * @param position
     */
    private  void openTestResult(int position) {
        // Without an active course for the current student, the upgrade helper is called with code
        // 9 instead of opening the result. With one, the record's id and its local id (as a
        // string) are passed along with the paper id, paper type and code 9.
        if(!CourseUtils.hasActiveCourse(TestRecordActivity.this, MyApplication.getStudentId())){
            errorHelper.handleUpgrade(9);
        } else {
            TestResultPresenter.startExamResult(this, paperId, paperType,
                9, records.get(position).getId(), records.get(position).getLocalId()+"",
                null, null);
        }
    }

    private String queryTestId(int position) {
        String testsId = "";
        database = MyApplication.getInstance().getDatabase();
        try {
            // Matches on either the record's local id or its id, both bound as strings. The loop
            // keeps the last row, so with several distinct test ids only the final one is
            // returned. No row, or any exception, yields the empty string.
            Cursor cursor = database.rawQuery("select distinct test_id from ts_test_record where practice_record_localid =? or practice_record_id =? ", new String[]{records.get(position).getLocalId()+"", records.get(position).getId()+""});
            while (cursor.moveToNext()) {
                testsId = cursor.getString(0);
            }
            cursor.close();
        }catch (Exception e) {}
        return testsId;
    }

    /**
     * 绑定监听事件
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    /**
     * 点击记录
     * @param position
     */
    private void onRecordSelected(int position) {
        String testsId = queryTestId(position);
        // An empty test id means no test rows exist locally for this record yet. They are fetched
        // by the record's id first, and the result opens only after the load succeeds; on error
        // the dialog closes and the message is shown as a toast.
        if(TextUtils.isEmpty(testsId)) {
            progressDialog = CommonUtils.createProgressDialog(TestRecordActivity.this, "请稍等", "数据加载中!");
            String recordIds[] = new String[]{records.get(position).getId() + ""};
            dataLoader.loadRecordsByPracticeIds(recordIds, new PracticeRecordLoader.RecordCallback() {
                @Override
                public void onError(int code, String msg) {
                    CommonUtils.dismissDialog(progressDialog);
                    Toast.makeText(TestRecordActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess() {
                    CommonUtils.dismissDialog(progressDialog);
                    submitAndOpen(position);
                }
            });
        } else {
            submitAndOpen(position);
        }
    }

    private void submitAndOpen(int position) {
        ResourceDownloader download = new ResourceDownloader(this);
        // The cancel callback is what continues to the result screen; onSelected only shows the
        // received string as a toast.
        download.downloadByType(3, paperId, new InputListener() {
            @Override
            public void onSelected(String time) {
                CommonUtils.showToast(TestRecordActivity.this, time);
            }

            @Override
            public void onCancel() {
                // isAppVisible is inherited from ActivityManager; the result opens only while it
                // is false.
                if(!isAppVisible) {
                    openTestResult(position);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                break;
            default:break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_practice_test_record);

        initViews();
        initData();
        bindListeners();
    }
}
