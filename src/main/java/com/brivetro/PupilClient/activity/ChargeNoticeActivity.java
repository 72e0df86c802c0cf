/*
 * Shows a notice screen whose only control is a close icon; start opens it from any Context, and
 * tapping the icon finishes it.
 */
package com.brivetro.PupilClient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brivetro.PupilClient.R;

public class ChargeNoticeActivity extends ActivityManager implements View.OnClickListener {

    /**
     * Runs after setContentView in onCreate, because findViewById needs the inflated layout.
     */
    private void bindViews() {
        ((ImageView) findViewById(R.id.xIv)).setOnClickListener(this);
    }

    public static void start(Context context) {
        Intent i = new Intent(context, ChargeNoticeActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xIv) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_notice);
        bindViews();
    }
}
