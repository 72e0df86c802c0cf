/*
 * Edits a username passed in as an intent extra and returns the trimmed text to the caller.
 * initInput fills the field, moves the cursor to the end, requests focus and shows the soft
 * keyboard after a 300 ms timer. The original value becomes the baseline the text watcher compares
 * against. The save button shows only when the trimmed text is non-empty and differs from that
 * baseline, and the clear icon only when the trimmed text is non-empty. Save returns the text
 * under "username" with RESULT_OK and finishes.
 */
package com.brivetro.PupilClient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetro.PupilClient.R;

public class EditUsernameActivity extends ActivityManager {
    private ImageView img_back;
    private ImageView img_clear;
    private EditText et_username;
    private TextView tv_save;
    /**
     * Original username from the intent. It is compared against the field on every edit to decide
     * whether saving is offered.
     */
    private String initName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editusername);

        bindViews();

        // Runs before setListeners, so the setText inside initInput happens before the watcher is
        // attached. Until the first edit, the save and clear visibility stays as the layout sets
        // it.
        initInput();

        setListeners();
    }

    private void bindViews() {
        this.img_back = (ImageView) findViewById(R.id.img_back);
        this.img_clear = (ImageView)findViewById(R.id.img_clear);
        this.et_username = (EditText)findViewById(R.id.et_username);
        this.tv_save = (TextView)findViewById(R.id.tv_save);

    }

    private void setListeners() {
        this.img_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the field fires the watcher, which then hides both the save button and
                // the clear icon.
                et_username.setText("");
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                // Trimmed before returning, so "  Amy " comes back as "Amy".
                resultIntent.putExtra("username", et_username.getText().toString().trim());
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both checks use the trimmed text. With initName "Amy", typing "Amy " trims to
                // "Amy" and keeps save hidden, while "Amyx" shows it.
                if(!initName.equals(et_username.getText().toString().trim())
                        && !"".equals(et_username.getText().toString().trim()))
                    tv_save.setVisibility(View.VISIBLE);
                else
                    tv_save.setVisibility(View.GONE);

                if (TextUtils.isEmpty(et_username.getText().toString().trim()))
                    img_clear.setVisibility(View.GONE);
                else
                    img_clear.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initInput() {
        initName = getIntent().getStringExtra("username");
        et_username.setText(initName);
        // Puts the cursor after the last character of the prefilled name.
        et_username.setSelection(et_username.getText().length());
        et_username.setFocusable(true);
        et_username.setFocusableInTouchMode(true);
        et_username.requestFocus();
        // The keyboard request runs from a timer task 300 ms after focus is requested, not inline.
        java.util.Timer timer = new java.util.Timer();
        timer.schedule(new java.util.TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_username.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_username, 0);
            }
        }, 300);
    }

}
