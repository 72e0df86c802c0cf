/*
 * Hosts the word test in a single container and picks which fragment to show from the "activity"
 * string extra of the launching Intent.
 */
package com.brivetro.PupilClient.test.wordtest;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.ActivityManager;

public class WordTestActivity extends ActivityManager {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_frame);
        showWordTestFragment();
    }

    private void showWordTestFragment() {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Intent intent = this.getIntent();

        String activity = intent.getStringExtra("activity");

        // Only "sun" places a WordTestFragment, built with the "workId" extra, into the container.
        // A missing "activity" extra gives null, which none of the equals checks match.
        if ("sun".equals(activity)) {
            transaction.replace(R.id.container, WordTestFragment.newInstance(intent.getStringExtra("workId")));
            transaction.commit();
        } else if ("word".equals(activity) || "repeat".equals(activity)) {

        } else if ("repeatalone".equals(activity)) {

        }
    }
}
