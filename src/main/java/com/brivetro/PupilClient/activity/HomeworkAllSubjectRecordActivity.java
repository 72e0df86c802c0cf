/*
 * Lists the pupil's practice records for one homework, lets the pupil pick one, and submits it as
 * the homework through PupilApi. onCreate reads the extras that start packed, and every onResume
 * reloads the list. The "type" extra picks the list kind: "AllSubject" gives 0 and "Outside" gives
 * 1. Tapping a row marks it current; if the homework is already submitted it opens the result
 * screen, otherwise it reveals the submit button. Submitting goes through a confirmation popup,
 * then sets isSubmit and reloads, which switches the page into result mode.
 */
package com.brivetro.PupilClient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.PracticeListAdapter;
import com.brivetro.PupilClient.allobject.AllObjectResultActivity;
import com.brivetro.PupilClient.allobject.PupilApi;
import com.brivetro.PupilClient.entity.PracticeListAllSubjectBean;
import com.brivetro.PupilClient.utils.HomeworkResultPopup;
import com.brivetro.PupilClient.utils.JsonUtils;

import java.util.List;

/**
 * 作业-所有题目-选择完成记录提交作业 页面
 */
public class HomeworkAllSubjectRecordActivity extends ActivityManager implements View.OnClickListener {
    /**
     * Holds view id button1; updateSubmitButton may relabel, hide or disable it depending on
     * status.
     */
    private TextView submitButton;
    /**
     * Holds view id button2, shown in place of the submit button once isSubmit is true.
     */
    private TextView resultButton;
    private ListView recordList;
    private PracticeListAdapter adapter;
    private String homeworkId;
    private ImageView backButton;
    private PupilApi allObjectManager;
    // 0-全部题目的提交记录；1-课外练习的提交记录
    private int listType;
    /**
     * Index into records of the tapped or automatically chosen record; openResult and submitRecord
     * both read it.
     */
    private int selectedIndex;
    /**
     * Only "4", "3" and "1" change the submit button in updateSubmitButton; any other value leaves
     * it as the layout set it.
     */
    private String status;
    /**
     * Becomes true after a successful submit, so the reload that follows shows the result button
     * and row taps open results.
     */
    private boolean isSubmit = false;
    /**
     * Only "AllSubject" and "Outside" are recognised by loadRecords.
     */
    private String type;
    private HomeworkResultPopup submitDialog;
    /**
     * Stays null until the first successful load and is replaced on each later one.
     */
    private List<PracticeListAllSubjectBean.ListBean> records;
    private int resultType;// 0：所有题目；1：课外练习
    private boolean isShare = false;//是否支持分享
    private boolean isScoreDisplay = true;//是否允许显示分数
    private String dialogMessage = "";
    private String dialogTip = "";
    /**
     * Created lazily by initProgressDialog and reused for every later load.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_allsubject_record);
        findViews();
        readIntentExtras();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadRecords();
    }

    /**
     * Each argument goes under the key that readIntentExtras reads back; the homework id travels
     * as "hid".
     */
    public static void start(Context c, String type, String homeworkId,
                             boolean isSubmit, String status, boolean isShare,
                             boolean isScoreDisplay) {
        Intent i = new Intent(c, HomeworkAllSubjectRecordActivity.class);
        i.putExtra("type", type);
        i.putExtra("hid", homeworkId);
        i.putExtra("isSubmit", isSubmit);
        i.putExtra("status", status);
        i.putExtra("isShare", isShare);
        i.putExtra("isScoreDisplay", isScoreDisplay);
        c.startActivity(i);

    }

    private void bindListeners() {
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Remembers the tap so openResult and a later submit use this row.
                selectedIndex = position;
                // Clears every row's flag first, so only the tapped row is drawn as current.
                for (int i = 0; i < records.size(); i++) {
                    records.get(i).setCurrent(false);
                }
                records.get(position).setCurrent(true);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // In submitted mode a tap opens that record's result; otherwise it swaps the
                // result button for the submit button.
                if (isSubmit) {
                    openResult();
                } else {
                    resultButton.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    private void openResult() {
        // Passes the chosen record's id together with resultType, so the result screen matches the
        // list kind loaded.
        AllObjectResultActivity.start(this, homeworkId,
                records.get(selectedIndex).getId(), resultType, isShare,
                isScoreDisplay, "1", "config");
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.backButton);
        recordList = (ListView) findViewById(R.id.recordList);
        submitButton = (TextView) findViewById(R.id.button1);
        resultButton = (TextView) findViewById(R.id.button2);
    }

    private void readIntentExtras() {
        Intent i = getIntent();
        new JsonUtils(this);
        submitDialog = new HomeworkResultPopup(this);
        allObjectManager = new PupilApi(this);
        homeworkId = i.getStringExtra("hid");
        isSubmit = i.getBooleanExtra("isSubmit", false);
        status = i.getStringExtra("status");
        type = i.getStringExtra("type");
        isShare = i.getBooleanExtra("isShare", false);
        // If the extra is missing the default is false, which overrides the field's initial true.
        isScoreDisplay = i.getBooleanExtra("isScoreDisplay", false);
    }

    private void loadRecords() {
        initProgressDialog();
        showProgress();
        // Reset first so that an unrecognised type falls back to list 0; resultType is not reset
        // and keeps its previous value.
        listType = 0;
        if (type.equals("AllSubject")) {
            listType = 0;
            resultType = 0;
        } else if (type.equals("Outside")) {
            listType = 1;
            resultType = 1;
        }
        allObjectManager.getPracticeList(listType, homeworkId,
                new PupilApi.PracticeListCallback() {
                    @Override
                    public void onSuccess(PracticeListAllSubjectBean data) {
                        dismissProgress();
                        // A null response leaves the previous records and list unchanged.
                        if (data != null) {
                            records = data.getList();
                            showRecords(records);
                        }

                    }

                    @Override
                    public void onError(String errorMsg) {
                        // The dialog is dismissed on both paths, because initProgressDialog made
                        // it non-cancelable.
                        dismissProgress();
                        Toast.makeText(HomeworkAllSubjectRecordActivity.this,
                                errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initProgressDialog() {
        // Built only once; later loads show the same instance again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("数据更新");
            progressDialog.setMessage("练习记录数据更新中......");
            progressDialog.setCancelable(false);
            progressDialog
                    .setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    private void showProgress() {
        // The isShowing checks keep repeated loads from showing or dismissing the dialog twice.
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void showRecords(List<PracticeListAllSubjectBean.ListBean> data) {
        // A new adapter is built on every load, so the list always reflects the latest records and
        // isSubmit.
        adapter = new PracticeListAdapter(this, data, isSubmit, isScoreDisplay);
        recordList.setAdapter(adapter);
        // When isSubmit is false, the buttons keep whatever visibility they had before.
        if (isSubmit) {
            resultButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
        }
        updateSubmitButton();
    }

    private void confirmSubmit() {
        // Does nothing before the first load has filled records.
        if (records == null) {
            return;
        }
        prepareSubmitDialog();
        submitDialog.setSubmitListener(new HomeworkResultPopup.SubmitListener() {
            @Override
            public void onSubmit(boolean isAudio) {
                // A single record is used directly; with several, the highest score is picked and
                // any row the user tapped is ignored.
                if (records.size() == 1) {
                    selectedIndex = 0;
                } else {
                    selectedIndex = findBestScoreIndex(records);
                }
                // Submits first and then closes the popup; the network result arrives later
                // through SubmitCallback.
                submitRecord(isAudio);
                submitDialog.dismiss();
            }

            @Override
            public void cancel() {
                submitDialog.dismiss();
            }
        });
    }

    private void prepareSubmitDialog() {
        // With one record, a score that parses to zero ("0" or "0.0") gets a warning message;
        // several records get the highest-score message.
        if (records.size() == 1) {
            float f = 0;
            if (f == Float.parseFloat(records.get(0).getScore())) {
                dialogMessage = "本次练习为0分,确定要用本次练习交作业？";
            } else {
                dialogMessage = "您确认将本次练习交作业吗？";
            }
        } else {
            dialogMessage = "已默认选择最高分,确定要将用最高分练习交作业？";
        }
        dialogTip = "*提交后需要一段时间等待老师收到这份作业";
        submitDialog.showTextPopup(
                dialogMessage,
                "不提交", "提交", dialogTip,
                false, false, false, false);
        // showTextPopup only fills in the texts and flags; show() actually displays the popup.
        submitDialog.show();
    }

    private int findBestScoreIndex(List<PracticeListAllSubjectBean.ListBean> records) {
        // Starts at index 0 with score 0 and uses a strict greater-than, so ties keep the earliest
        // row. For example, scores "60","85","85" return 1, and all-zero scores return 0.
        int id = 0;
        float score = 0;
        for (int i = 0; i < records.size(); i++) {
            if (Float.parseFloat(records.get(i).getScore()) > score) {
                score = Float.parseFloat(records.get(i).getScore());
                id = i;
            }
        }
        return id;
    }

    private void submitRecord(boolean isAudio) {
        //0-所有题目  1-课外练习
        allObjectManager.submitHomework(homeworkId,
                records.get(selectedIndex).getId(), listType, isAudio, new PupilApi.SubmitCallback() {
                    @Override
                    public void onError(String errorMsg) {
                        Toast.makeText(HomeworkAllSubjectRecordActivity.this,
                                errorMsg, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onSuccess() {
                        // Clears the current flag on the submitted row before reloading, so no
                        // stale highlight remains.
                        if (records != null && records.size() != 0) {
                            records.get(selectedIndex).setCurrent(false);
                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        Toast.makeText(HomeworkAllSubjectRecordActivity.this,
                                "提交成功", Toast.LENGTH_SHORT).show();
                        // Set before loadRecords so that showRecords switches the page into result
                        // mode.
                        isSubmit = true;
                        loadRecords();
                    }
                });
    }

    @Override
    public void onClick(View v) {

        // Only the back button and button1 are bound here; button1 opens the submit confirmation.
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.button1:
                confirmSubmit();
                break;

        }

    }

    private void updateSubmitButton() {
        // Rows whose submit_time equals the fixed timestamp string count as never submitted; every
        // other value counts as submitted.
        int submittedCount = 0;
        int unSubmittedCount = 0;
        if (records != null && records.size() > 0) {
            for (int i = 0; i < records.size(); i++) {
                if (!"1970-01-01 00:00:00".equals(records.get(i).getSubmit_time())) {
                    submittedCount++;
                } else {
                    unSubmittedCount++;
                }
            }
        }
        //状态4：从未提交过且有练习记录时可补交，否则隐藏按钮
        if ("4".equals(status)) {
            // With status "4": records that were never submitted relabel the button; an empty list
            // or any submitted row hides it. For example, two rows with the fixed time give counts
            // 0 and 2, so the label changes.
            if (submittedCount == 0) {
                if (unSubmittedCount == 0) {
                    submitButton.setVisibility(View.GONE);
                } else {
                    submitButton.setText("补交作业");
                }
            } else {
                submitButton.setVisibility(View.GONE);
            }
        } else if ("3".equals(status)) {
            // Statuses "3" and "1" keep the button visible but disabled, with an explanatory
            // label.
            submitButton.setText("作业已撤销，无法提交");
            submitButton.setEnabled(false);
        } else if ("1".equals(status)) {
            submitButton.setText("数据库数据有误，无法提交");
            submitButton.setEnabled(false);
        }
    }
}
