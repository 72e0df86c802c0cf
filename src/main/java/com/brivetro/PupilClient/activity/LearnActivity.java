/*
 * Hosts one fragment chosen by the "type" extra: for "gramma" it puts a GrammarDetailFragment,
 * given the "grammaId" extra as its argument, into R.id.learn_fragment. For any other type, an
 * empty transaction is committed and the container keeps its layout content.
 */
package com.brivetro.PupilClient.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.fragment.practice.GrammarDetailFragment;

/**
 * 学习页面，按类型加载对应的Fragment
 */
public class LearnActivity extends ActivityManager {

    private void initFragment() {
        Intent intent = getIntent();
        //开启事务
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if ("gramma".equals(intent.getStringExtra("type"))) {
            //语法的学习，需要传递id值
            Bundle bundle = new Bundle();
            bundle.putString("grammaId", intent.getStringExtra("grammaId"));
            Fragment fragment = new GrammarDetailFragment();
            fragment.setArguments(bundle);
            transaction.replace(R.id.learn_fragment, fragment);
        }
        //提交事务
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn);
        // Runs after setContentView because the transaction needs the learn_fragment container to
        // exist.
        initFragment();
    }
}
