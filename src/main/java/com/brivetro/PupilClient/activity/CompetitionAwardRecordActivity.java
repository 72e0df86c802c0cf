/*
 * Sets up an award-record screen with a back button and pull-to-refresh. onCreate binds the views,
 * wires both listeners, and only then calls showLoading. showLoading creates and shows a spinner
 * dialog and then dismisses it through hideLoading within the same call. A refresh starts a
 * background thread that calls hideLoading and then sleeps, while the refresh indicator is
 * switched off on the main thread at once.
 */
package com.brivetro.PupilClient.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivetro.PupilClient.R;

public class CompetitionAwardRecordActivity extends ActivityManager {
    /**
     * Null until showLoading runs; each call to showLoading creates a new instance.
     */
    public ProgressDialog mypDialog;
    private ImageView back;

    private SwipeRefreshLayout swipeRefreshLayout;

    private void showLoading() {
        mypDialog = new ProgressDialog(this);
        mypDialog.setTitle("数据获取");
        mypDialog.setMessage("获奖记录数据获取中......");
        // Not cancelable, so only dismiss removes it.
        mypDialog.setCancelable(false);
        mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
        mypDialog.show();

        // Dismissed in the same call, right after show.
        hideLoading();
    }

    private void bindViews() {
        back = (ImageView) findViewById(R.id.back);
        RelativeLayout empty = (RelativeLayout) findViewById(R.id.empty);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    private void hideLoading() {
        // Needs mypDialog to be set. onCreate calls showLoading before any refresh can fire, so
        // the field is non-null here.
        mypDialog.dismiss();
    }

    private void bindListeners() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            hideLoading();
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();
                // Runs on the main thread right after start, without waiting for the thread's 1000
                // ms sleep, so the indicator stops immediately.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_award_record);
        bindViews();
        bindListeners();
        // Called last, after the views and listeners are in place.
        showLoading();
    }
}
