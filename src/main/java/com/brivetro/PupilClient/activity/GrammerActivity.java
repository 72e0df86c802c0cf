/*
 * Shows a list of ten generated grammar items, each with content "Content:i" and a random level
 * from 0 to 99, through GrammerGraspAdapter with a footer view. onCreate runs initViews first to
 * create the list and footer, then fillSampleData fills the list, and finally setupAdapter
 * attaches both.
 */
package com.brivetro.PupilClient.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.GrammerGraspAdapter;
import com.brivetro.PupilClient.entity.GrammerGraspBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GrammerActivity extends ActivityManager {

    private ListView grammarList;
    private List<GrammerGraspBean> grammarItems;
    private GrammerGraspAdapter grammarAdapter;
    private View footerView;

    private void fillSampleData() {
        for (int i = 0; i < 10; i++) {
            GrammerGraspBean item = new GrammerGraspBean();
            item.setContent("Content:" + i);
            // nextInt(100) gives a level between 0 and 99, inclusive.
            item.setLevel(new Random().nextInt(100));
            grammarItems.add(item);
        }
    }

    private void initViews() {
        grammarList = findViewById(R.id.grammarList);
        grammarItems = new ArrayList<>();
        footerView = LayoutInflater.from(this).inflate(R.layout.grammer_footer, null);
    }

    private void setupAdapter() {
        grammarAdapter = new GrammerGraspAdapter(this, grammarItems);
        // The footer is added before setAdapter, which older Android versions require for ListView
        // footers.
        grammarList.addFooterView(footerView);
        grammarList.setAdapter(grammarAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grammer_activity);
        initViews();
        fillSampleData();
        setupAdapter();
    }
}
