/*
 * Shows a page explaining how a parent can upgrade the pupil's learning resources, with the
 * pupil's name, avatar and a share button. onCreate must run initView before loadUserInfo, because
 * loadUserInfo uses card_view and then calls initView again so the name just read reaches the name
 * view. setListeners and loadAvatar run after that, once the views exist. The share button builds
 * a confirmation link that carries the encrypted student id and hands it to the share helper.
 */
package com.brivetro.PupilClient.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.database.AvatarDao;
import com.brivetro.PupilClient.utils.BitmapUtils;
import com.brivetro.PupilClient.utils.CryptoUtils;
import com.brivetro.PupilClient.utils.share.WeChatShare;
import com.brivetro.PupilClient.view.CircleImageView;

public class PlanupActivity extends ActivityManager implements View.OnClickListener {

	private ImageView backBtn;
	private Button share_btn;
	private WeChatShare mDialog;
	private CardView card_view;
	private Context mContext;
	private TextView name;
	private String name_str;
	private CircleImageView circleImageView;
	private TextView tv_1;
	private String courseUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.planup_activity);
		mContext = this;
		initView();
		loadUserInfo();
		setListeners();
		loadAvatar();
	}
	
	/**
	 * Avatar id used in preference to the stored one; 0 means none was chosen here, so loadAvatar
	 * falls back to the id from AvatarDao.
	 */
	private int avatarId = 0;

	public void loadAvatar() {
		AvatarDao dao = new AvatarDao();
		int currentAvatarId = dao.getCurrentAvatarId();
		// With both ids 0 there is no portrait to look up, so the view keeps whatever image the
		// layout gives it.
		if (avatarId == 0 && currentAvatarId == 0)
			return;
		if (avatarId == 0) {
			setAvatar(AvatarDao.getPortraitResId(this, currentAvatarId));
		} else {
			setAvatar(AvatarDao.getPortraitResId(this, avatarId));
		}
	}

	/**
	 * 查询用户信息
	 * */
	private void loadUserInfo() {
		Cursor cursor = MyApplication.getInstance().getWritableDatabase().rawQuery("select name FROM ts_user where id= " + MyApplication.getStudentId(), null);
		try {
			if (cursor.moveToFirst()) {
				// If several rows match, the loop leaves name_str holding the last row's name.
				do {
					name_str = cursor.getString(cursor.getColumnIndex("name"));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			// 没有用户名时显示为游客
			if (TextUtils.isEmpty(name_str)) {
				name_str = "游客";
			}
		}

		// Runs only below API 21, and the insets are negative pixel counts: at density 2,
		// dpToPx(20) is 40 and dpToPx(30) is 60, giving -40 and -60.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			// 5.0以下系统调整CardView的内边距
			card_view.setContentPadding(-dpToPx(20), -dpToPx(30), -dpToPx(20), -dpToPx(30));
			card_view.setUseCompatPadding(true);
		}

		// Called again so that name.setText picks up name_str, which was still null during the
		// first initView in onCreate; it also finds the views again and resets the tip text.
		initView();
	}

	/**
	 * 设置头像
	 */
	private void setAvatar(int id) {
		// Reads the portrait resource and scales it to 70% in both directions before showing it.
		Bitmap bm = BitmapUtils.scaleBitmap(BitmapUtils.readBitmap(this, id), 0.7F, 0.7F);
		circleImageView.setImageBitmap(bm);
	}

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.iv_back);
		card_view = (CardView) findViewById(R.id.card_view);
		circleImageView = (CircleImageView) findViewById(R.id.img);
		circleImageView.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.viewsize_600));
		name = (TextView) findViewById(R.id.name);
		name.setText(name_str);
		share_btn = (Button) findViewById(R.id.share_btn);
		tv_1 = (TextView) findViewById(R.id.tv_1);

		tv_1.setText(Html.fromHtml(
			"<font color=\"#666666\">1.学习资源需要升级或者已经过期，</font>"
			+ "<font color=\"#333333\">您可分享链接至家长微信，经家长确认后进行升级；</font><br>"
			+ "<font color=\"#666666\">2.如APP操作人已经是家长本人，可直接发送给自己的微信账号；</font><br>"
			+ "<font color=\"#666666\">3.也可以让家长直接关注微信公众号</font><font color=\"#333333\">“示例公司”</font>"
			+ "<font color=\"#666666\">进行升级；</font><br>"
			+ "<font color=\"#666666\">4.升级成功后，如果仍提示学习资源需要升级或者已经过期，请尝试重新登录APP。</font>"

		));
	}

	private void setListeners() {
		backBtn.setOnClickListener(this);
		circleImageView.setOnClickListener(this);
		share_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.share_btn:
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			String uid = null;
			try {
				// The student id is turned into a string and encrypted with the app name as the
				// first argument; if that throws, uid is left null.
				uid = CryptoUtils.encrypt(MyApplication.appName, MyApplication.getStudentId() + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			courseUrl = "http://shop.example/Mobile/courseUserConfirm.html?uid=" + uid;
			// A new share helper is made on each click and is given the link, two fixed texts and
			// the launcher bitmap decoded above.
			mDialog = new WeChatShare(mContext);
			mDialog.shareWebpageWithFallback(courseUrl, "帮我升级学习资料", "我要学习,帮我升级!", bmp);
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}

	/**
	 * dp转px
	 */
	public int dpToPx(float dp) {
		float density = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive results to the nearest pixel: 3dp at density
		// 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * density + 0.5f);
	}
}
