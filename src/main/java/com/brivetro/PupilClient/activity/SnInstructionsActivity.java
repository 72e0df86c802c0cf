/*
 * Static instructions screen built from its layout; the only interaction is the back icon, which
 * finishes the activity.
 */
package com.brivetro.PupilClient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brivetro.PupilClient.R;

public class SnInstructionsActivity extends ActivityManager implements View.OnClickListener {
    private ImageView backButton;

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_sninstruction_Back);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered for clicks, so any other id falls through and nothing
        // happens.
        switch (v.getId()) {
            case R.id.iv_sninstruction_Back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sn_instructions);
        bindViews();
        bindListeners();
    }
}
