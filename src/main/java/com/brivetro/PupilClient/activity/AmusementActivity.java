/*
 * Shows only the amusement layout; stack registration, font scaling, brightness and offline
 * handling all come from ActivityManager.
 */
package com.brivetro.PupilClient.activity;

import android.os.Bundle;

import com.brivetro.PupilClient.R;

public class AmusementActivity extends ActivityManager {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amusement);
    }
}
