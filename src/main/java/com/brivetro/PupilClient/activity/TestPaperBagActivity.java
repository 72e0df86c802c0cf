/*
 * Shows the papers inside one paper pack. The title shows the pack name from the intent, and a
 * PaperListFragment fills the fl_testpaper container with arguments built from the intent extras.
 * The pack type comes from the "type" extra; if that extra is null or empty, the "type" value
 * saved in the "packMessage" preferences is used instead.
 */
package com.brivetro.PupilClient.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.fragment.test.PaperListFragment;

/**
 * 试卷包内的试卷列表
 */
public class TestPaperBagActivity extends ActivityManager {
    private String packName = "";
    private TextView titleText;
    private ImageView backButton;
    private String pid = "";
    private String type = "";
    private String gradeId = "";
    private int mode;
    private int paperNum;

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.ib_test_back);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_testpaper);
        titleText = (TextView) findViewById(R.id.tv_test_title);
        // 设置试卷包名称
        titleText.setText(packName);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showPaperFragment() {
        Fragment fragment = new PaperListFragment();
        FragmentTransaction fan = getSupportFragmentManager().beginTransaction();

        Bundle data = new Bundle();
        // Turns the pack type into a flag: "book_bs" or "1" becomes "1", and anything else,
        // including the preference fallback's default, becomes "0".
        if (type.equals("book_bs") || type.equals("1")) {
            data.putString("type", "1");
        } else {
            data.putString("type", "0");
        }
        // The mode is passed as a string, so a missing mode extra reaches the fragment as "0";
        // is_nation_ky is fixed at "0" on this screen.
        data.putString("mode", mode + "");
        data.putString("grades", gradeId);
        data.putString("is_nation_ky", "0");
        data.putString("pid", pid);
        data.putInt("paperNum", paperNum);
        fragment.setArguments(data);

        // Replace is used rather than add, so the container only ever holds this one fragment.
        fan.replace(R.id.fl_testpaper, fragment);
        fan.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_paperbag);
        Intent intent = this.getIntent();
        packName = intent.getStringExtra("packName");
        pid = intent.getStringExtra("pid");
        gradeId = intent.getStringExtra("GradeId");
        mode = intent.getIntExtra("mode", 0);
        paperNum = intent.getIntExtra("paperNum", 0);
        SharedPreferences sharedPrefer = getSharedPreferences("packMessage", Context.MODE_PRIVATE);
        type = this.getIntent().getStringExtra("type");
        // The preference fallback supplies a non-null default, so type is non-null for the equals
        // calls in showPaperFragment.
        if (type == null || type.equals("")) {
            type = sharedPrefer.getString("type", "");
        }
        // Must run after packName is read, because bindViews copies packName into the title.
        bindViews();
        showPaperFragment();
    }
}
