/*
 * Shows one eye-position picture full screen without a title bar, chosen by the int "position"
 * extra, and closes when the picture is tapped.
 */
package com.brivetro.PupilClient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brivetro.PupilClient.R;

public class ShowEyeImageActivity extends ActivityManager {
	// 声明变量
	private ImageView imageView;
	private int position;
	private Intent intent;

	// 显示眼位图
	private void showEyeImage() {
		intent = getIntent();
		// 获取position值
		position = intent.getIntExtra("position", 0);
		// Positions 1 to 5 each map to one drawable. A position of 0 (the default when the extra
		// is missing) or any other value leaves the layout's own image in place.
		if (position != 0) {
			if (position == 1) {
				imageView.setImageResource(R.drawable.profile_ic_yiban1);
			} else if (position == 2) {
				imageView.setImageResource(R.drawable.profile_ic_yiban3);
			} else if (position == 3) {
				imageView.setImageResource(R.drawable.profile_ic_gaoshui1);
			} else if (position == 4) {
				imageView.setImageResource(R.drawable.profile_ic_dengxiao);
			} else if (position == 5) {
				imageView.setImageResource(R.drawable.profile_ic_fushi);
			}
		}
	}

	// 绑定控件
	private void bindViews() {
		imageView = (ImageView) findViewById(R.id.iv_showEyeImage);
	}

	// 绑定点击事件
	private void bindListeners() {
		// 为图片设置点击事件，返回上一个Activity
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭当前Activity
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 请求窗口属性
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The title and fullscreen window settings are applied before this call because
		// requestWindowFeature must run before any content is added.
		setContentView(R.layout.activity_show_eye_image);
		// 绑定控件
		bindViews();
		// 显示眼位图
		showEyeImage();
		// 绑定点击事件
		bindListeners();
	}
}
