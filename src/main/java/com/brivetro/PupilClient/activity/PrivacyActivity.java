/*
 * Shows the privacy-policy prompt with a tappable policy title and two buttons, and saves the
 * choice as "is_privacy_agree" in the "Sp_1" preferences. Agreeing opens the login screen and
 * closes this one; disagreeing ends the process.
 */
package com.brivetro.PupilClient.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;

/**
 * Description: 隐私政策确认页 <br>
 */

public class PrivacyActivity extends AppCompatActivity {

	private SharedPrefsHelper sp;
	private Button btn_disagree;
	private Button btn_agree;
	private TextView tv_privacy;

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_privacy = (TextView) findViewById(R.id.tv_privacy);
		btn_disagree = (Button) findViewById(R.id.btn_disagree);
		btn_agree = (Button) findViewById(R.id.btn_agree);
	}

	private void initContent() {
		// 使用 SpannableStringBuilder
		SpannableStringBuilder ssb = new SpannableStringBuilder("如果您同意《示例公司隐私权政策》，请点击“同意”，开始使用我们的产品和服务，我们尽全力保护您的个人信息安全");
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(PrivacyActivity.this, PrivacyAgreementActivity.class);
				intent.putExtra("type", 3);
				startActivity(intent);

			}
		};
		// Offsets 6 to 15, end exclusive, cover the policy title inside the book-title marks and
		// leave both marks unlinked; they must be recounted if the text changes.
		ssb.setSpan(clickableSpan, 6, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置链接文字颜色
		tv_privacy.setLinkTextColor(Color.parseColor("#10a2ff"));
		// LinkMovementMethod is needed for taps on the span to reach its onClick.
		tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());
		tv_privacy.setText(ssb);
		btn_agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(PrivacyActivity.this, LoginActivity.class));
				sp.putBoolean2("is_privacy_agree", true);
				finish();
			}
		});
		btn_disagree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sp.putBoolean2("is_privacy_agree", false);
				// Ends the whole process right after saving false.
				System.exit(0);
			}
		});
	}

	/**
	 * 初始化布局
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		initView();
		// sp must exist before either button can be clicked; initView runs first because
		// initContent uses the views it finds.
		sp = new SharedPrefsHelper(this, "Sp_1");
		initContent();
	}

}
