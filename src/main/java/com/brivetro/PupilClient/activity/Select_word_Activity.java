/*
 * Shows a word list delivered by WordListLoader through the Notifier callback, where businessType
 * 0 carries WordInfoBean items. Tapping a word gathers the ids of every listed word and passes
 * them to ResourceDownloader. When its listener reports onCancel, Learn_word_Activity opens with
 * the tapped word, the full list and the tapped index. The list is reloaded on create, on restart
 * and after any activity result.
 */
package com.brivetro.PupilClient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.adapter.WordAdapter;
import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.callback.Notifier;
import com.brivetro.PupilClient.entity.WordInfoBean;
import com.brivetro.PupilClient.utils.ResourceDownloader;
import com.brivetro.PupilClient.utils.WordListLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Select_word_Activity extends ActivityManager implements Notifier{
	private WordAdapter wordAdapter;
	private List<WordInfoBean> wordInfos;
	/**
	 * Holds the ids of all listed words and is rebuilt on each tap.
	 */
	private List wordIds;
	private ListView wordListView;
	private ImageView backButton;
	private Intent learnIntent;
	private WordListLoader wordLoader;

	private void initViews(){
		wordListView=(ListView) findViewById(R.id.words_list);
		backButton=(ImageView) findViewById(R.id.select_word_imageview);
		//创建加载工具实例
		wordLoader = new WordListLoader(this,this);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Select_word_Activity.this.finish();
			}
		});
		wordIds = new ArrayList<>();
	}

	//通知回调  选择列表
	@Override
	public <T> void notifyList(List<T> data, int businessType) {
		// Other business types are ignored, and so are single items sent to notifyItem.
		if(businessType == 0){
			wordInfos = (List<WordInfoBean>) data;
			// A new adapter and click listener are made on each reload, so later taps use the
			// newest list.
			wordAdapter = new WordAdapter(this,wordInfos);
			wordListView.setAdapter(wordAdapter);

			wordAdapter.setOnItemClickListener(new WordAdapter.WordClickListener() {
				@Override
				public void onItemClick(int position) {

					learnIntent = new Intent();
					final WordInfoBean wordInfoBean = wordInfos.get(position);
					// Cleared before refilling so repeated taps do not collect ids twice.
					wordIds.clear();
					for(int i = 0;i < wordInfos.size();i++){
						wordIds.add(wordInfos.get(i).getId());
					}
					learnIntent.putExtra("value", wordInfoBean);
					learnIntent.putExtra("wordList", (Serializable) wordInfos);
					learnIntent.putExtra("index", position);
					learnIntent.setClass(Select_word_Activity.this, Learn_word_Activity.class);					
					ResourceDownloader resourceDownloader = new ResourceDownloader(Select_word_Activity.this);
					
					// Messages from onSelected only show as toasts; the learn screen opens solely
					// from onCancel.
					resourceDownloader.downloadWordsByIds(wordIds,new InputListener() {
						
						@Override
						public void onSelected(String s) {
							Toast.makeText(Select_word_Activity.this, s, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onCancel() {
							startActivity(learnIntent);
						}
					});
				}
			});
		}
	}

	@Override
	public <T> void notifyItem(T data, int businessType) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on any result, whatever the request or result code.
		wordLoader.loadWordList(); // 重新加载数据
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_word);
		initViews();
		// 调用封装的加载方法
		wordLoader.loadWordList();
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Also reloads when the activity comes back into view without a result.
		wordLoader.loadWordList();
	}

}
