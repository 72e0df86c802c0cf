/*
 * Hosts one practice list fragment in fl_container, chosen by the "type" extra. "grammar" gets
 * GrammaListFragment with the "mSixDataList" extra passed on as its arguments; "text" gets
 * ArticleListFragment without arguments. Any other type leaves the container empty.
 */
package com.brivetro.PupilClient.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.fragment.practice.ArticleListFragment;
import com.brivetro.PupilClient.fragment.practice.GrammaListFragment;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 必须接收的值：type,mSixDataList
 *
 */
public class SelectActivity extends ActivityManager{
	private Intent intent;
	private String type;
	private List<Map<String, String>> sixDataList;
	
	//展示不同的fragment
	private void showFragment(String type) {
		FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
		if ("grammar".equals(type)) {
			//传值
			Bundle bundle = new Bundle();
			// The fragment reads the list from its arguments under the same "mSixDataList" key.
			bundle.putSerializable("mSixDataList", (Serializable)sixDataList);
			
			GrammaListFragment fragment = new GrammaListFragment();
			fragment.setArguments(bundle);//把Bundle赋值给Fragment的setArguments()函数
			
			// Replacing rather than adding leaves only one fragment in the container.
			beginTransaction.replace(R.id.fl_container, fragment);
			beginTransaction.commit();//提交
		}else if ("text".equals(type)) {
			ArticleListFragment fragment = new ArticleListFragment();
			beginTransaction.replace(R.id.fl_container, fragment);
			beginTransaction.commit();//提交
		}
		
	}
	//读取意图数据
	private void readIntent() {
		intent = getIntent();// 获取意图对象
		type = intent.getStringExtra("type");//获取意图内容
		sixDataList = (List<Map<String, String>>) getIntent().getExtras().getSerializable("mSixDataList");
		showFragment(type);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before readIntent, because showFragment needs fl_container to
		// exist.
		setContentView(R.layout.activity_select);
		//读取意图数据并展示对应页面
		readIntent();
	}

	
	
}
