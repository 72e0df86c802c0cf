/*
 * Shows an upsell screen whose notice text, title and icon all come from the launching Intent.
 * onCreate stores the activity for the Toast and then calls populateFromIntent. That method reads
 * the extras, binds views and listeners, and fills in the texts. "buy_key" decides whether the yes
 * button, which opens PlanupActivity, is visible, and the title picks one of three icons.
 */
package com.brivetro.PupilClient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.UserBuyInfo;

public class ComboFreeUserActivity extends ActivityManager implements View.OnClickListener {

    private ImageView back;
    private Button noBtn;
    private TextView tvFreeNotice;
    private TextView tvTitle;
    private Button yesBtn;
    private Button comingSoon;
    /**
     * Set in onCreate before populateFromIntent; used as the Toast context.
     */
    private Activity activity;
    private ImageView iconIv;

    private void bindViews() {
        noBtn = (Button) findViewById(R.id.noBtn);
        yesBtn = (Button) findViewById(R.id.yesBtn);
        comingSoon = (Button) findViewById(R.id.comingSoon);
        back = (ImageView) findViewById(R.id.back);
        iconIv = (ImageView) findViewById(R.id.iconIv);
        tvFreeNotice = (TextView) findViewById(R.id.tvFreeNotice);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        back.setOnClickListener(this);
        noBtn.setOnClickListener(this);
        yesBtn.setOnClickListener(this);
        comingSoon.setOnClickListener(this);
    }

    private void openPlanPage() {
        Intent intent = new Intent(this, PlanupActivity.class);
        startActivity(intent);
    }

    private void populateFromIntent() {
        String freeNotice = getIntent().getStringExtra("free_key");
        String title = getIntent().getStringExtra("title_key");
        // Defaults to 0 when absent, which keeps the yes button visible.
        int isBuy = getIntent().getIntExtra("buy_key", 0);
        UserBuyInfo userInfo = (UserBuyInfo) getIntent().getSerializableExtra("user_key");
        // Views are bound here rather than in onCreate, so this call must come before the setText
        // calls below.
        bindViews();
        tvFreeNotice.setText(freeNotice);
        tvTitle.setText(title);

        // Only 0 shows the button; any other value, such as 1, hides it.
        if (isBuy == 0) {
            yesBtn.setVisibility(View.VISIBLE);
        } else {
            yesBtn.setVisibility(View.GONE);
        }

        // Calling equals on the literal tolerates a null title, which falls through to the default
        // icon.
        if ("练习详情".equals(title)) {
            iconIv.setImageResource(R.drawable.pic_unique_practice);
        } else if ("作业".equals(title)) {
            iconIv.setImageResource(R.drawable.pic_unique_homework);
        } else {
            iconIv.setImageResource(R.drawable.pic_review_unique);
        }

    }

    @Override
    public void onClick(View v) {
        // noBtn and back both close the screen. yesBtn opens the plan page without finishing, so
        // going back from it returns here.
        switch (v.getId()) {
            case R.id.noBtn:
                finish();
                break;
            case R.id.yesBtn:
                openPlanPage();
                break;
            case R.id.comingSoon:
                // This button only shows a short Toast and never navigates.
                Toast.makeText(activity, "暂未开放", Toast.LENGTH_SHORT).show();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combo_free_user);
        activity = this;
        populateFromIntent();
    }
}
