/*
 * Shows the activity_gramma layout, with no other logic.
 */
package com.brivetro.PupilClient.activity;

import android.os.Bundle;

import com.brivetro.PupilClient.R;

public class GrammarActivity extends ActivityManager {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gramma);
    }
}
