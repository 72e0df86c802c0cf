/*
 * Lists a user's past practice records for one paper and opens the result of a chosen record.
 * initData reads the launch extras, picks testType and asks the presenter for the user's records;
 * the presenter answers through showUserPracticeDetail, which fills the list and updates freeUser.
 * Tapping a record or the action button goes through openDetail: free users are sent to
 * UpgradeHelper, and others ask the presenter for the tests of the record at currentIndex.
 * showPracticeTests then downloads that test's resources and opens the result screen from the
 * download listener's onCancel.
 */
package com.brivetro.PupilClient.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.HomeworkDetailAdapter;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.UserPracticeDetailBean;
import com.brivetro.PupilClient.test.result.TestResultPresenter;
import com.brivetro.PupilClient.utils.ResourceDownloader;
import com.brivetro.PupilClient.utils.UpgradeHelper;
import com.brivetro.PupilClient.utils.mvp.BaseMvpActivity;
import com.brivetro.PupilClient.utils.mvp.view.PaperPracticeDetailContract;
import com.brivetro.PupilClient.utils.mvp.view.PaperPracticeDetailView;
import com.brivetro.PupilClient.utils.mvp.presenter.PaperPracticeDetailPresenter;
import com.brivetro.PupilClient.view.MyListView;

import java.util.List;

public class PaperPracticeDetailActivity extends BaseMvpActivity<PaperPracticeDetailView, PaperPracticeDetailContract> implements PaperPracticeDetailView, View.OnClickListener {

    private ImageView backButton;
    private MyListView listView;
    private TextView actionButton;

    /**
     * Sent with every presenter request. It stays "3" unless the "type" extra is "3", which
     * switches it to "121".
     */
    private String testType = "3"; // 全套全做
    private String paperId;
    /**
     * Starts true, so until records arrive with a non-null flag, openDetail always takes the
     * upgrade path.
     */
    private boolean freeUser = true;
    private String practiceType;     // 1:常规, 0:同步, 2:吐血, 3:默认
    private String practiceMode; //0:列表, 1:顺序做
    private String practiceKind; // 0:做, 1:练

    private PracticeTestsBean practiceBean;

    private List<UserPracticeDetailBean.UserHomeworkDetailBean> homeworkDetails;

    private HomeworkDetailAdapter adapter;

    /**
     * Index of the last tapped record. It stays 0 if none was tapped, so the action button opens
     * the first record.
     */
    private int currentIndex;

    /**
     * Stores a playback rate of "1.0" in MyApplication before launching. The extra keys set here
     * are the ones initData reads back.
     */
    public static void start(Context context, String id, String type,
                             String mode, String kind, PracticeTestsBean bean, String title, String scoreLimit) {
        MyApplication.getInstance().savePlaybackRate("1.0");
        Intent intent = new Intent(context, PaperPracticeDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("mode", mode);
        intent.putExtra("kind", kind);
        intent.putExtra("bean", bean);
        intent.putExtra("title", title);
        intent.putExtra("score", scoreLimit);
        context.startActivity(intent);
    }


    /**
     * Paid users with at least one record request tests with "1" and currentIndex.
     * showPracticeTests later uses its position argument to index homeworkDetails, so that index
     * must still be in range.
     */
    private void openDetail() {
        if (freeUser) {
            new UpgradeHelper(this).handleUpgrade(5);
        } else {
            if (homeworkDetails != null && homeworkDetails.size() > 0) {
                presenter.loadPracticeTests(testType, paperId, "1", currentIndex);
            } else {
                Toast.makeText(this, "当前无练习记录，无法查看详情", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void showUserPracticeDetail(UserPracticeDetailBean bean) {
        // A null list leaves the screen and freeUser unchanged. Otherwise the first record is
        // marked current, and a new adapter replaces any previous one.
        homeworkDetails = bean.getUserHomeworkDetail();
        if (homeworkDetails != null) {
            if (homeworkDetails.size() > 0) {
                homeworkDetails.get(0).setCurrent(true);
            }
            // Only a non-null flag overrides freeUser, so a missing value keeps the earlier
            // setting.
            if (bean.getFreeUser() != null) {
                freeUser = bean.getFreeUser();
            }

            adapter = new HomeworkDetailAdapter(this, homeworkDetails);
            listView.setAdapter(adapter);
            adapter.setListener(new HomeworkDetailAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    currentIndex = pos;
                    openDetail();
                }
            });
        }
    }

    @Override
    public void showPracticeTests(PracticeTestsBean bean, int position) {
        // onSelected only shows the listener's text as a toast. onCancel opens the exam result for
        // the prid of the record at position, with paperId and the downloaded bean.
        ResourceDownloader downloader = new ResourceDownloader(this);
        downloader.downloadPracticeTests(bean, new InputListener() {
            @Override
            public void onSelected(String text) {
                Toast.makeText(PaperPracticeDetailActivity.this, text, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                TestResultPresenter.startExamResult(PaperPracticeDetailActivity.this, paperId, 0, 1,
                        homeworkDetails.get(position).getPrid(),"", null, bean);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.action_tv:
                openDetail();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        paperId = intent.getStringExtra("id");
        practiceType = intent.getStringExtra("type");
        practiceMode = intent.getStringExtra("mode");
        practiceKind = intent.getStringExtra("kind");
        // The bean extra is optional, so practiceBean can stay null.
        if (intent.getSerializableExtra("bean") != null) {
            practiceBean = (PracticeTestsBean) intent.getSerializableExtra("bean");
        }
        intent.getStringExtra("title");
        intent.getStringExtra("score");
        // Only type "3" changes testType; types 0 to 2, unknown types and a missing type keep "3".
        if ("0".equals(practiceType)) {
            // 同步练习
            if ("0".equals(practiceMode)) {
                // 列表
            } else if ("1".equals(practiceMode)) {
                // 顺序做
            }
        } else if ("1".equals(practiceType)) {
            // 常规全做
            if ("0".equals(practiceMode)) {
                // 全做
            } else if ("1".equals(practiceMode)) {
                // 全练
            }
        } else if ("2".equals(practiceType)) {
            // 吐血
            if ("0".equals(practiceKind)) {
                // 全做
            } else {
                // 全练
            }
        } else if ("3".equals(practiceType)) {
            if ("0".equals(practiceKind)) {
                // 全做
            } else {
                // 全练
            }
            testType = "121";
        }
        // This request is what eventually fills the list through showUserPracticeDetail.
        presenter.loadUserPracticeDetail(testType, paperId);
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.back_iv);
        listView = (MyListView) findViewById(R.id.paper_detail_practice_list);
        actionButton = (TextView) findViewById(R.id.action_tv);

        backButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    @Override
    public PaperPracticeDetailContract createPresenter() {
        // Supplies the presenter that initData and openDetail call through the inherited presenter
        // field.
        return new PaperPracticeDetailPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_paper_practice_detail;
    }

}
