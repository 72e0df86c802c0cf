/*
 * Hosts a practice-tests fragment inside a frame, with a back button that finishes the activity.
 * The fragment is added only on first creation.
 */
package com.brivetro.PupilClient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.fragment.test.PracticeTestsFragment;

public class FindExamActivity extends ActivityManager {

    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_findexam);

        bindViews();

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate in the frame.
        if (savedInstanceState == null) {
            addExamFragment();
        }

        bindListeners();
    }
    //绑定添加练习试题fragment
    private void addExamFragment() {
        PracticeTestsFragment practiceTestsFragment = new PracticeTestsFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Uses add rather than replace, placing the fragment into the fl_findexam_content
        // container.
        transaction.add(R.id.fl_findexam_content, practiceTestsFragment);
        transaction.commit();
    }

    private void bindListeners() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void bindViews() {
        button = (Button) findViewById(R.id.bt_back);
        FrameLayout fl_findexam_content = (FrameLayout) findViewById(R.id.fl_findexam_content);

    }
}
