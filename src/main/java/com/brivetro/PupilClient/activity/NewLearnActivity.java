/*
 * Hosts a detail screen chosen by the intent's type extra. For "gramma" it builds a
 * GrammaDetailFragment from the grammaId, grammaText and grammaLevel extras plus the mSixDataList
 * list carried in the intent's "bundle" extra, and places it in R.id.content. Any other type
 * commits an empty transaction.
 */
package com.brivetro.PupilClient.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.fragment.practice.GrammaDetailFragment;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class NewLearnActivity extends ActivityManager {
    // 业务数据
    private List<Map<String, String>> sixDataList; // 所有数据列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_learn);
        initFragment();

    }

    // 添加fragment
    private void initFragment() {
        Intent intent = getIntent();
        // The intent must carry a "bundle" extra; getBundleExtra returns null otherwise, and the
        // next line dereferences it.
        Bundle bundle = intent.getBundleExtra("bundle");

        // The list is only passed on to the fragment under the same key.
        sixDataList = (List<Map<String, String>>) bundle.getSerializable("mSixDataList");

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        String type = intent.getStringExtra("type");
        if("gramma".equals(type)){
            Bundle babyDetailBundle = new Bundle();
            babyDetailBundle.putString("grammaId",intent.getStringExtra("grammaId"));
            babyDetailBundle.putString("grammaText", intent.getStringExtra("grammaText"));
            babyDetailBundle.putString("grammaLevel", intent.getStringExtra("grammaLevel"));
            babyDetailBundle.putSerializable("mSixDataList", (Serializable) sixDataList);
            Fragment grammaDetailFragment = new GrammaDetailFragment();
            grammaDetailFragment.setArguments(babyDetailBundle);
            ft.replace(R.id.content,grammaDetailFragment);
        }
        // Committed even when no fragment was added, leaving the content area empty.
        ft.commit();
    }
}
