/*
 * Offers three fixed levels and returns the chosen one as the string "1", "2" or "3" under the key
 * education. initData marks the level passed in by the caller. Each row's click handler, set in
 * initEvent, returns its own code and closes the screen.
 */
package com.brivetro.PupilClient.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;

public class EditEducationActivity extends ActivityManager{

    private ImageView img_back;

    private TextView tv_level1, tv_level2, tv_level3;
    private RelativeLayout rl_level1,rl_level2,rl_level3;
    /**
     * Holds the level code read from the intent. The click handlers overwrite it, but each result
     * is built from a literal.
     */
    private String education;
    private ImageView image_check1, image_check2, image_check3;


    private void initView() {
        img_back = (ImageView) findViewById(R.id.image_back);


        tv_level1 =(TextView) findViewById(R.id.tv_level1);
        tv_level2 =(TextView) findViewById(R.id.tv_level2);
        tv_level3 =(TextView) findViewById(R.id.tv_level3);
        rl_level1 = (RelativeLayout) findViewById(R.id.rl_level1);
        rl_level2 = (RelativeLayout) findViewById(R.id.rl_level2);
        rl_level3 =(RelativeLayout) findViewById(R.id.rl_level3);
        image_check1 = (ImageView) findViewById(R.id.image_check1);
        image_check2 = (ImageView) findViewById(R.id.image_check2);
        image_check3 = (ImageView) findViewById(R.id.image_check3);

    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Tapping a row returns its code even if it is already the current one, so the caller gets
        // RESULT_OK with a value for any row.
        rl_level1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                education ="1" ;
                Intent data = new Intent();
                data.putExtra("education", "1");

                setResult(RESULT_OK, data);
                finish();

            }
        });

        rl_level2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                education ="2" ;
                Intent data = new Intent();
                data.putExtra("education", "2");

                setResult(RESULT_OK, data);
                finish();

            }
        });

        rl_level3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                education ="3" ;
                Intent data = new Intent();
                data.putExtra("education", "3");
                setResult(RESULT_OK, data);
                finish();

            }
        });

    }


    private void initData() {
        education = getIntent().getStringExtra("education");

        // Only the row matching the incoming code gets the green text, bold paint and check mark.
        // A null or unknown code leaves all three rows unmarked.
        if ("1".equals(education)) {
            tv_level1.setTextColor(Color.parseColor("#0ec477"));
            tv_level1.getPaint().setFakeBoldText(true);
            image_check1.setVisibility(View.VISIBLE);
        }else if ("2".equals(education)) {
            tv_level2.setTextColor(Color.parseColor("#0ec477"));
            tv_level2.getPaint().setFakeBoldText(true);
            image_check2.setVisibility(View.VISIBLE);
        }else if ("3".equals(education)) {
            tv_level3.setTextColor(Color.parseColor("#0ec477"));
            tv_level3.getPaint().setFakeBoldText(true);
            image_check3.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_education);

        // initView must run first because initData styles the looked-up rows.
        initView();
        initData();
        initEvent();
    }
}
