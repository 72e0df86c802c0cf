/*
 * Shows the result screen by reading the caller's extras and placing a ResultFragment built from
 * them into the frag container.
 */
package com.brivetro.PupilClient.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.fragment.ResultFragment;

import java.util.ArrayList;
import java.util.List;

public class WordResultActivity extends ActivityManager {
    private void showResultFragment() {
        Intent intent = getIntent();
        String workId = intent.getStringExtra("workId");
        List testResult = (List) intent.getSerializableExtra("testList");
        ArrayList PracticeTestsBeanWordData = (ArrayList) intent.getSerializableExtra("PracticeTestsBeanWordData");
        String practiceLocalId = intent.getStringExtra("practiceLocalId");
        // Both flags default to true when the caller does not set them.
        boolean isSubmit = intent.getBooleanExtra("isSubmit", true);
        boolean isEnd = intent.getBooleanExtra("isEnd", true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so only a single result fragment occupies the container.
        transaction.replace(R.id.frag, ResultFragment.newInstance(workId,
                testResult, practiceLocalId, isSubmit, isEnd, PracticeTestsBeanWordData));
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_word);
        showResultFragment();
    }
}
