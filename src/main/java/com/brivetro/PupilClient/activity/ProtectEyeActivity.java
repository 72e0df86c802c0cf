/*
 * Settings screen for the eye-protection mode: a brightness slider and a timed-close switch, both
 * persisted through UserPreferences. onCreate binds the views, then loads the saved settings, then
 * attaches the listeners. Because the slider and switch are set before any listener exists,
 * restoring them neither applies brightness nor writes preferences back. Slider moves are passed
 * straight to the inherited setWindowBrightness and are stored only when a drag ends. The switch
 * stores "time_close" as "120" or "close", two rows open an EyeTimeDialog in mode 0 or mode 1, and
 * another row opens ProtectEyeImageActivity.
 */
package com.brivetro.PupilClient.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.UserPreferences;
import com.brivetro.PupilClient.view.EyeTimeDialog;

/**
 * Description:  护眼护眼模式设置
 */
public class ProtectEyeActivity extends ActivityManager {

    private ImageView backButton;
    private LinearLayout imageContainer;
    private LinearLayout modeContainer;
    private Switch timerSwitch;
    private LinearLayout timerContainer;
    private TextView timerText;
    private SeekBar brightnessBar;
    /**
     * Created lazily in loadSettings, so the listeners that write to it must be attached after
     * loadSettings has run.
     */
    public UserPreferences preferences;

    /**
     * Holds the latest slider value from onProgressChanged; onStopTrackingTouch persists whatever
     * value is here when the drag ends.
     */
    private int brightness;
    private String prefKey;
    private EyeTimeDialog eyeDialog;
    private String timerValue;
    private int initialBrightness;


    private void loadSettings() {
        if (preferences == null) {
            preferences = new UserPreferences(ProtectEyeActivity.this);
        }

        prefKey = "brightness";

        //设置seekbar样式
        brightnessBar.getThumb().setColorFilter(Color.parseColor("#0fa2ff"),
                PorterDuff.Mode.SRC_ATOP);
        brightnessBar.getProgressDrawable().setColorFilter(Color.parseColor("#0fa2ff"),
                PorterDuff.Mode.SRC_ATOP);
        brightnessBar.setMax(255); //设置最大值
        // -1 marks "nothing stored", since stored values fall in the slider's 0 to 255 range. In
        // that case the inherited getSystemBrightness seeds the slider; a stored value such as 180
        // is used as is.
        int savedBrightness = preferences.readInt(prefKey, -1); //获取缓存的进度值
        initialBrightness = savedBrightness;
        if (savedBrightness == -1) {
            initialBrightness = super.getSystemBrightness(ProtectEyeActivity.this);
        }
        brightnessBar.setProgress(initialBrightness); //设置seekBar

        timerValue = preferences.readString("time_close");
        // The timer counts as on only when the stored string is non-null, non-empty and not
        // "close". A stored "120" checks the switch and shows "120" with the minutes suffix; any
        // other value hides the timer row.
        if (timerValue != null && !"".equals(timerValue) && !"close".equals(timerValue)) {/* 已开启定时关闭 */
            timerSwitch.setChecked(true);
            timerContainer.setVisibility(View.VISIBLE);
            timerText.setText(timerValue + "分钟");
        } else {
            timerSwitch.setChecked(false);
            timerContainer.setVisibility(View.GONE);
        }
    }


    private void bindViews() {
        brightnessBar = (SeekBar) findViewById(R.id.seekBar_pupilClient_protectEye);
        backButton = (ImageView) findViewById(R.id.img_back_pupilClient_protect);
        imageContainer = (LinearLayout) findViewById(R.id.ll_image_pupilClient_protectEye);
        modeContainer = (LinearLayout) findViewById(R.id.ll_eyeMode_pupilClient_protectEye);
        timerContainer = (LinearLayout) findViewById(R.id.ll_timer_pupilClient_protectEye);
        timerSwitch = (Switch) findViewById(R.id.switch_timer_pupilClient_protectEye);
        timerText = (TextView) findViewById(R.id.tv_timer_pupilClient_protectEye);
    }


    private void setListeners() {
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 获取实时的进度值
                brightness = progress;
                // 调用设定屏幕亮度的方法
                ProtectEyeActivity.super.setWindowBrightness(brightness);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 将改变后的亮度值存储到SharedPreferences中
                preferences.writeInt(prefKey, brightness);
            }
        });

        modeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//显示模式选择弹窗
                // Mode 0 gets no target view; only the timer dialog below is handed the timer
                // label.
                eyeDialog = new EyeTimeDialog(ProtectEyeActivity.this,0);
                eyeDialog.show();
            }
        });

        timerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//显示定时弹窗
                eyeDialog = new EyeTimeDialog(ProtectEyeActivity.this,1);
                eyeDialog.setTargetView(timerText);
                eyeDialog.show();

            }
        });

        imageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProtectEyeActivity.this, ProtectEyeImageActivity.class);
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        timerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//显示并启用
                    timerContainer.setVisibility(View.VISIBLE);
                    // Turning the switch on always resets the timer to 120 minutes and overwrites
                    // any previously stored time with the string "120".
                    timerText.setText("120" + "分钟");

                    //缓存选择的时间
                    preferences.writeString("time_close",
                            120 + "");
                } else {//关闭定时
                    timerContainer.setVisibility(View.GONE);
                    // "close" is the off marker that loadSettings tests for on the next launch.
                    preferences.writeString("time_close", "close");
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protect_eye);

        // loadSettings reads the views bound here, and setListeners must follow loadSettings so
        // that restoring state triggers no listener.
        bindViews();
        loadSettings();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("msg", "onResume");
    }
}
