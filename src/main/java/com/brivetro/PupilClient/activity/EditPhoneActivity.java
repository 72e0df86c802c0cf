/*
 * Edits a phone number passed in as the "phone" extra and returns the trimmed new value as a
 * RESULT_OK result. initData fills the field, places the caret at the end, and opens the soft
 * keyboard after a short delay. A text watcher shows the confirm button only while the text
 * differs from the original and is not blank, and shows the clear button only while there is text.
 * Confirming checks the number against isValidPhone first and shows a message instead of returning
 * if it fails.
 */
package com.brivetro.PupilClient.activity;

import android.app.Activity;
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
import android.widget.Toast;

import com.brivetro.PupilClient.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 编辑电话Activity
 */
public class EditPhoneActivity extends ActivityManager {
    private ImageView backButton;
    private ImageView clearButton;
    private EditText phoneEdit;
    private TextView confirmButton;
    /**
     * The number received at launch; the watcher compares each edit against it.
     */
    private String originalPhone;
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.editphone_back);
        clearButton = (ImageView) findViewById(R.id.editphone_clear);
        phoneEdit = (EditText) findViewById(R.id.editphone_edit);
        confirmButton = (TextView) findViewById(R.id.editphone_confirm);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEdit.setText("");
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation and the returned value both use the trimmed text, so surrounding
                // spaces are dropped.
                if (!isValidPhone(phoneEdit.getText().toString().trim())) {
                    Toast.makeText(EditPhoneActivity.this, "请输入正确的手机号码格式", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("phone", phoneEdit.getText().toString().trim());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // The watcher does its work in onTextChanged; the other two callbacks are empty.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Confirm is hidden when the trimmed text equals the original or is empty, so an
                // unchanged or blank number cannot be submitted.
                if (originalPhone.equals(phoneEdit.getText().toString().trim()) ||
                        "".equals(phoneEdit.getText().toString().trim())) {
                    confirmButton.setVisibility(View.GONE);
                } else {
                    confirmButton.setVisibility(View.VISIBLE);
                }
                // The clear button is hidden while the trimmed text is empty.
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        originalPhone = getIntent().getStringExtra("phone");
        phoneEdit.setText(originalPhone);
        // Puts the caret after the last character of the loaded number.
        phoneEdit.setSelection(phoneEdit.getText().length());
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        phoneEdit.requestFocus();
        // The soft-keyboard request runs once, 300 ms later, on the Timer's own thread rather than
        // during onCreate.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) phoneEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(phoneEdit, 0);
            }
        }, 300);
    }

    /**
     * initData runs before setListeners, so its setText does not fire the watcher; confirm and
     * clear keep their layout visibility until the first edit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_phone);
        initViews();
        initData();
        setListeners();
    }

    /*
* 判断手机号格式是否正确
* */
    public boolean isValidPhone(String phone) {
        // Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18; after 15 the third digit
        // may be any digit but 4. For example "13812345678" matches, while "15412345678" and
        // "12812345678" do not.
        Pattern pattern = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }
}
