/*
 * Shows a data-center screen with three parts: a title naming the current grade and unit, an arc
 * progress view with a knowledge-point count, and a grid whose first two cells open
 * DataAnalysisActivity in modes 2 and 1. onCreate binds the views, then initGridView builds the
 * title, the unit picker and the grid adapter, and decides whether a data sync must run first.
 * Whether a sync is needed comes from the static UrlString.MINE_IS_UPDATE flag, which is shared by
 * every instance. Choosing a new grade or unit posts a SelectGradeAndUnitEvent on EventBus, then
 * refreshes the title and the stats.
 */
package com.brivetro.PupilClient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.ImageGridAdapter;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.database.ProgressCalculator;
import com.brivetro.PupilClient.database.TextbookDao;
import com.brivetro.PupilClient.entity.SelectGradeAndUnitEvent;
import com.brivetro.PupilClient.entity.UrlString;
import com.brivetro.PupilClient.request.DataSyncManager;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.DebouncedItemClickListener;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;
import com.brivetro.PupilClient.view.ArcProgressView;
import com.brivetro.PupilClient.view.UnitPicker;
import com.ypy.eventbus.EventBus;

public class DataCenterActivity extends ActivityManager implements View.OnClickListener, UnitPicker.SelectListener {
    private Context mContext;

    // 顶部导航
    private ImageView backButton;
    private TextView gradeUnitTitle;

    // 进度条
    private ArcProgressView progressView;
    private TextView knowledgeCountText;

    // 九宫格
    private GridView gridView;
    private ImageGridAdapter gridAdapter;

    private UnitPicker gradeUnitSelector;

    private void initGridView() {
        new SharedPrefsHelper(this);
        
        // 更新标题
        updateTitle();

        // The grade id is held as a string and parsed here, so a non-numeric value throws
        // NumberFormatException while the screen is being built.
        gradeUnitSelector = UnitPicker.getInstance(mContext, Integer.parseInt(MyApplication.getGradeId()), MyApplication.getUnitId());
        
        // 检查更新数据
        checkUpdateData();

        gridAdapter = new ImageGridAdapter(mContext);
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new DebouncedItemClickListener() {
            @Override
            protected void onDebouncedItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens mode 2 and position 1 opens mode 1; taps on any other cell do
                // nothing.
                switch (position) {
                    case 0:
                        DataAnalysisActivity.launch(DataCenterActivity.this,2);
                        break;
                    case 1:
                        DataAnalysisActivity.launch(DataCenterActivity.this,1);
                        break;
                }
            }

            @Override
            protected void onRapidClick() {

            }
        });
    }

    /**
     * Must run after initGridView, because gradeUnitSelector is only created there and would
     * otherwise still be null.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        gradeUnitTitle.setOnClickListener(this);

        gradeUnitSelector.setSelectListener(this);
    }

    private void findViews() {
        backButton = findViewById(R.id.left_button);
        gradeUnitTitle = findViewById(R.id.text_title);
        progressView = findViewById(R.id.process_theory);
        knowledgeCountText = findViewById(R.id.text_kns_total);
        gridView = findViewById(R.id.grid_view);
    }

    /**
     * The calculator reports a progress value and a total; each report animates the arc to that
     * value and rewrites the count label.
     */
    private void loadKnowledgeStats() {
        new ProgressCalculator().startCalculate(new ProgressCalculator.ProgressListener() {
            @Override
            public void onProgress(int progress, int totalKnowledge) {
                progressView.animateProgress(progress);
                knowledgeCountText.setText("共有知识点：" + totalKnowledge + "个");
            }
        });
    }

    private void updateTitle() {
        // Rebuilds the title as "<mapped grade>-<unit name>" from the ids MyApplication holds at
        // call time, so each call reflects the current selection.
        gradeUnitTitle.setText(CommonUtils.mapLevelCode(MyApplication.getGradeId()) + "-" + new TextbookDao().getUnitName(MyApplication.getUnitId()));
    }

    /**
     * If a sync has already succeeded, the stats load at once. Otherwise a non-cancellable spinner
     * is shown and the stats load only from its dismiss listener, so they are calculated after the
     * sync ends, whichever callback ends it.
     */
    private void checkUpdateData() {
        if (UrlString.MINE_IS_UPDATE) {
            loadKnowledgeStats();
            return;
        }

        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setTitle("更新数据");
        dialog.setMessage("正在更新数据");
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loadKnowledgeStats();
            }
        });
        dialog.show();

        new DataSyncManager(mContext).syncTypeTwentyTwo(mContext, new DataSyncManager.UpdateCallback() {
            @Override
            public void onUpdateRequired() {
                // Only this callback sets the static flag, so later openings skip the sync; after
                // onMessage the flag stays unset and the next opening syncs again.
                UrlString.MINE_IS_UPDATE = true;

                // Dismissal is posted through runOnUiThread so the dialog is touched on the main
                // thread whatever thread the callback arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onMessage(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onSelect(int gradeId, String unitId) {
        SelectGradeAndUnitEvent event = new SelectGradeAndUnitEvent();
        event.gradeId = gradeId;
        event.unitId = unitId;
        EventBus.getDefault().post(event);

        updateTitle();

        loadKnowledgeStats();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                finish();
                break;
            case R.id.text_title:
                // The picker is shown anchored to the tapped title view.
                gradeUnitSelector.show(mContext, v);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_center);

        mContext = this;

        findViews();
        initGridView();
        bindListeners();
    }

}
