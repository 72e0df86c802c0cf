/*
 * Provides a dictionary lookup screen. Typing in the search box lists WordDao prefix matches; an
 * empty box shows the search history, saved as JSON under "wordHistory" in the "Sp_1" preferences.
 * A search, from the button or a tapped row, loads the word's detail rows into the detail pane,
 * moves the word to the front of the history and saves the whole list back as JSON. The
 * searchHistory list backs the adapter in both modes, so each mode clears and refills it before
 * notifying. One MediaPlayer plays pronunciation audio asynchronously, and flag tells the prepared
 * listener which speaker icon to animate.
 */
package com.brivetro.PupilClient.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.database.WordDao;
import com.brivetro.PupilClient.entity.WordDetail;
import com.brivetro.PupilClient.entity.WordSearch;
import com.brivetro.PupilClient.utils.SharedPrefsHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchWordActivity extends ActivityManager implements View.OnClickListener {
	/**
	 * Replaced as a whole by searchWord with the rows from findWordDetails; both speaker clicks
	 * build their audio path from element 0.
	 */
	private List<WordDetail> wordDetails;//存储搜索的词汇对象
	/**
	 * The adapter reads this list directly, so it holds saved history when the box is empty and
	 * prefix matches while text is typed.
	 */
	private List<WordSearch>searchHistory;//存储搜索历史里的单词和词义
	private EditText dic_ed_search;
	private ImageView dic_iv_search;
	private ImageView dic_iv_back;
	private ImageView dic_iv_clear;
	private ScrollView dic_sv;
	private View dic_layout;
	private ListView dic_lv_history;
	private TextView dic_text_word;
	private TextView dic_text_read;
	private TextView dic_text_meaning;
	private TextView dic_text_sampleEn;
	private TextView dic_text_sampleCh;
	private ImageView dic_iv_speak;
	private ImageView dic_iv_speak2;
	private WordSearchAdapter wordSearchAdapter;
	private View headerView;
	private WordDao dictionaryHelper;
	private SharedPrefsHelper preference;
	private AnimationDrawable animation;
	private MediaPlayer player;
	/**
	 * Set by onClick before playSound and read later in onPrepared, after prepareAsync finishes.
	 */
	private int flag = 0;//flag=0为默认状态;flag=1,搜索音频;flag=2,习题音频
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run first because initHistory attaches the header and adapter to
		// dic_lv_history. initHistory must run before setListensers, which registers callbacks on
		// the player created there.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_word);
		//绑定试图
		initView();
		//初始化历史数据
		initHistory();
		//加载需要绑定数据源的组件
		setListensers();
	}
	/*试图绑定*/
	private void initView() {
		dic_iv_back= (ImageView) this.findViewById(R.id.iv_back);
		dic_ed_search = (EditText) this.findViewById(R.id.ed_search);
		dic_iv_search = (ImageView) this.findViewById(R.id.iv_search);
		dic_lv_history = (ListView) this.findViewById(R.id.lv_history);
		dic_iv_clear = (ImageView) this.findViewById(R.id.iv_clear);
		// Word, phonetic and meaning views are looked up inside this detail layout, while the
		// sample and speaker views are looked up from the activity root.
		dic_layout = this.findViewById(R.id.layout);
		dic_sv = (ScrollView) this.findViewById(R.id.sv);
		// 单词
		dic_text_word = (TextView) dic_layout.findViewById(R.id.text_word);
		// 音标
		dic_text_read = (TextView) dic_layout.findViewById(R.id.text_read);
		// 词义
		dic_text_meaning = (TextView) dic_layout.findViewById(R.id.text_meaning);
		//例句（英语）
		dic_text_sampleEn = (TextView)this.findViewById(R.id.text_sampleEn);
		//例句（中文）
		dic_text_sampleCh = (TextView)this.findViewById(R.id.text_sampleCh);
		//朗读
		dic_iv_speak = (ImageView)this.findViewById(R.id.iv_speak);
		//朗读（练习）
		dic_iv_speak2 = (ImageView)this.findViewById(R.id.iv_speak2);
	}
	/*初始化数据*/
	private void initHistory() {
		// Reused for every playback by resetting it in playSound; released in onDestroy.
		player = new MediaPlayer();
		dictionaryHelper = new WordDao(this);
		preference = new SharedPrefsHelper(this, "Sp_1");
		//初始化数据源
		searchHistory = new ArrayList<WordSearch>();
		wordDetails = new ArrayList<WordDetail>();
		wordSearchAdapter = new WordSearchAdapter(this);
		// An empty or missing string means there is no saved history.
		String json_history = preference.getString2("wordHistory");
		//历史记录头部，点击清空历史记录
		headerView = LayoutInflater.from(this).inflate(R.layout.item_header_history, null);
		ImageView clearHistory = (ImageView) headerView.findViewById(R.id.iv_clean);
		clearHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the key straight through SharedPreferences, using the same "Sp_1" file
				// the helper was built with, then drops the header and empties both lists.
				SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("Sp_1", Context.MODE_PRIVATE).edit();
				editor.remove("wordHistory");
				editor.commit();
				dic_lv_history.removeHeaderView(headerView);
				searchHistory.clear();
				wordDetails.clear();
				wordSearchAdapter.notifyDataSetChanged();
			}
		});
		// The header is attached before setAdapter and removed again below when nothing is saved,
		// so the no-history case ends with no header.
		dic_lv_history.addHeaderView(headerView);
		dic_lv_history.setAdapter(wordSearchAdapter);
		//没有历史记录时移除头部
		if (TextUtils.isEmpty(json_history)) {
			dic_lv_history.removeHeaderView(headerView);
			return;
		}
		// loadHistory fills searchHistory in place; its return value is not needed here.
		loadHistory(json_history);
		wordSearchAdapter.notifyDataSetChanged();
	}
	/*为需要绑定数据源的控件加载数据*/
	private void setListensers() {
		dic_iv_search.setOnClickListener(this);
		dic_iv_clear.setOnClickListener(this);
		dic_iv_back.setOnClickListener(this);
		dic_iv_speak.setOnClickListener(this);
		dic_iv_speak2.setOnClickListener(this);
		/*搜索历史列表绑定点击事件*/
		dic_lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {			
					WordSearch wordSearch = new WordSearch();			
				//判断有没有头部
				if (dic_lv_history.getHeaderViewsCount() != 0) {
					if (position==0) {
						return;
					}
					wordSearch = searchHistory.get(position-1);
				}else {
					wordSearch = searchHistory.get(position);
				}
				// Setting the text fires onTextChanged, which swaps the list to prefix matches and
				// hides the pane. performSearch then shows the pane again and reloads history with
				// this word first.
				dic_ed_search.setText(wordSearch.getWord());
				dic_ed_search.setSelection(wordSearch.getWord().length());
				performSearch(wordSearch.getWord());//搜索
			}
		});
		//绑定编辑框状态变化事件
		dic_ed_search.addTextChangedListener(new TextWatcher() {		
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				//非空状态
				if (TextUtils.isEmpty(dic_ed_search.getText().toString())==false) {
					if(dic_iv_clear.getVisibility()==View.GONE){
						dic_iv_clear.setVisibility(View.VISIBLE);
					}
					if (dic_sv.getVisibility() == View.VISIBLE) {
						dic_text_meaning.setText("");
						dic_sv.setVisibility(View.GONE);
					}
					// From here the list holds dictionary matches rather than history.
					searchHistory.clear();//清空list
					//获取匹配的数据
					List<WordSearch> matches = dictionaryHelper.searchWordsByPrefix(dic_ed_search.getText().toString());
					searchHistory.addAll(matches);
					//控制UI变化
					if (wordSearchAdapter!=null) {
						//移除头部，更新历史搜索列表
						dic_lv_history.removeHeaderView(headerView);
						wordSearchAdapter.notifyDataSetChanged();					
					}
				}else {
					if (dic_iv_clear.getVisibility()==View.VISIBLE) {
						dic_iv_clear.setVisibility(View.GONE);
					}
					if (dic_sv.getVisibility() == View.VISIBLE) {
						dic_text_meaning.setText("");
						dic_sv.setVisibility(View.GONE);
					}
					//重新加载历史数据
					reloadHistory();
					//判断有没有头部
					if (dic_lv_history.getHeaderViewsCount()==0) {
						dic_lv_history.addHeaderView(headerView);
					}
					if (wordSearchAdapter!=null) {
						//判断是否有历史记录			
						if (TextUtils.isEmpty(preference.getString2("wordHistory"))) {
								//删除头部
								dic_lv_history.removeHeaderView(headerView);
						}									
						wordSearchAdapter.notifyDataSetChanged();
					}					
				 }
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}    		
			@Override
			public void afterTextChanged(Editable s) {				
			}
		});
		//绑定播放准备就绪监听器
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {	
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback starts only once the asynchronous prepare has finished.
				player.start();//发音
				// With flag 0 no icon is animated; otherwise the clicked icon's background must be
				// an AnimationDrawable.
				if (flag==1) {
					animation = (AnimationDrawable) dic_iv_speak.getBackground();
					animation.start();
				}else if(flag==2){
					animation = (AnimationDrawable) dic_iv_speak2.getBackground();
					animation.start();
				}
			}
		});
		//绑定播放完毕监听器
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {	
			@Override
			public void onCompletion(MediaPlayer mp) {
				// animation still points at the last started drawable, which is stopped when
				// playback ends.
				if (animation!=null) {
					animation.stop();//动画停止
				}
			}
		});
	}
	/*绑定点击事件*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back://返回键
			this.finish();
			break;
		case R.id.iv_search://点搜索按钮
			// The button path trims the text, while a tapped history row passes its word as
			// stored.
			String word = dic_ed_search.getText().toString().trim();
			performSearch(word);
			break;
		case R.id.iv_speak:
			flag = 1;//搜索标识
			String path = "http://static.wordbook.example/book/mp3/"+wordDetails.get(0).getWordUrl();
			playSound(path);
			break;
		 case R.id.iv_speak2:
			 flag = 2;//习题标识
			 MyApplication.getInstance();
			 //获取习题里的单词路径，包含当前选择的教材版本
			 String exercisePath = "http://static.wordbook.example/book/jztx/"+MyApplication.getSelectedIds()+"/mp3/"+wordDetails.get(0).getWordUrl();
			 playSound(exercisePath);
			 break;
		case R.id.iv_clear://清空搜索框，词义
			wordDetails.clear();
			// Setting empty text runs the empty branch of onTextChanged, which reloads the history
			// list.
			dic_ed_search.setText("");
			if (dic_sv.getVisibility() == View.VISIBLE) {
				dic_text_meaning.setText("");
				dic_sv.setVisibility(View.GONE);
			}
			break;
		}
	}
	//执行搜索，保存搜索历史
	private void performSearch(String word) {
		boolean result = searchWord(word);
		if(result==false){
			Toast.makeText(SearchWordActivity.this, "未查询到搜索结果!", Toast.LENGTH_SHORT).show();
		}
		//查询成功，保存搜索历史
		if(result==true){		
			// Saves searchHistory, which searchWord has just reordered with this word first.
			String word_jsonHistory = historyToJson(searchHistory);//把搜索历史转为json格式的字符串
			preference.putString2("wordHistory",word_jsonHistory);//将历史搜索转为json对象后，写入到文件中
		}
	}
	//查询单词并显示详情
	private boolean searchWord(String word){
		wordDetails = dictionaryHelper.findWordDetails(word);
			if (wordDetails.size() > 0) {
				/*1.显示详情区域*/
				if (dic_sv.getVisibility() == View.GONE) {
					dic_sv.setVisibility(View.VISIBLE);
				}
				/*隐藏键盘*/
				InputMethodManager imm = (InputMethodManager) SearchWordActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard only when a result was found.
				imm.hideSoftInputFromWindow(dic_ed_search.getWindowToken(), 0);		
				/*2.显示数据*/
				String resultMeaning = "";//释义
				String meaning="";//词义
				// This local flag hides the activity's field and only records whether any row has
				// an audio file name.
				boolean flag = false;//如果有音频url，flag为true
				// Word, phonetic and sample views are overwritten on each pass, so the last row's
				// values show, while meanings build up. For rows (n., apple) and (v., x),
				// resultMeaning becomes "n. apple\nv. x" and meaning becomes "n. apple v. x ".
				for (int i = 0; i < wordDetails.size(); i++) {
					dic_text_word.setText(wordDetails.get(i).getWord());// 显示单词
					dic_text_read.setText(wordDetails.get(i).getRead());// 显示音标
					if (i < wordDetails.size() - 1) {
						resultMeaning += wordDetails.get(i).getCategory()+" "+wordDetails.get(i).getMeaning() + "\n";// 显示词义
					}else {
						resultMeaning += wordDetails.get(i).getCategory()+" "+wordDetails.get(i).getMeaning();// 显示词义
					}
					meaning += wordDetails.get(i).getCategory()+" "+wordDetails.get(i).getMeaning()+" ";// 单词释义
					dic_text_sampleEn.setText(wordDetails.get(i).getSampleEn());//显示英文例句
					dic_text_sampleCh.setText(wordDetails.get(i).getSampleCh());//显示中文例句
					//判断有数据源显示音频控件
					if (TextUtils.isEmpty(wordDetails.get(i).getWordUrl())==false) {
						flag = true;//词库里有音频路径
					}
				}
				//判断有音频就显示按钮
				if (flag==false) {
					if (dic_iv_speak.getVisibility()==View.VISIBLE) {
						dic_iv_speak.setVisibility(View.INVISIBLE);
					}
				}else {
					if (dic_iv_speak.getVisibility()==View.INVISIBLE) {
						dic_iv_speak.setVisibility(View.VISIBLE);
					}
				}
				dic_text_meaning.setText(resultMeaning);// 显示词义 

				/*3.读取存sharedpreference的数据，判断是否已存过历史*/
				if (TextUtils.isEmpty(preference.getString2("wordHistory"))==false) {//有缓存读取
					//从缓存中读取之前搜索过的历史数据
					reloadHistory();//加载出之前的缓存数据
				}else {//没缓存清除list集合
					searchHistory.clear();
				}
				
				/*4，将新的搜索记录显示在最前面*/
				WordSearch friendBean = new WordSearch();
				friendBean.setWord(wordDetails.get(0).getWord());
				friendBean.setMeaning(meaning);
				// Set to 1 once an existing entry with the same word has been moved to the front.
				int T=0;
				//先判断有没有重复的词
				for (int i = 0; i < searchHistory.size(); i++) {
					if (wordDetails.get(0).getWord().equals(searchHistory.get(i).getWord())) {	
						//多出来的list集合元素清除掉
						searchHistory.remove(searchHistory.get(i));										
						searchHistory.add(0,friendBean);
						T = 1;
						break;
					}
				}
				if (T==0) {//没重复的词存头部
					searchHistory.add(0,friendBean);
				}
				wordSearchAdapter.notifyDataSetChanged();
				return true;
			}else {
				return false;
			}
	}
	
	//加载搜索历史
	private void reloadHistory(){
		// Cleared first because loadHistory appends to the list.
		searchHistory.clear();//重新加载历史记录
		String json_history = preference.getString2("wordHistory");
		loadHistory(json_history);//将从文件中提取的历史json对象转为历史记录json列表
	}	
	//从缓存中加载历史记录
	private List<WordSearch> loadHistory(String json_history) {
			//加载历史记录
			if (TextUtils.isEmpty(json_history)==false) {
				try {
					// Expects {"wordHistory":{"data":[{"word":…,"meaning":…}]}}, the shape
					// historyToJson writes.
					JSONObject wordHistory = new JSONObject(json_history);//将字符串转为list集合的json类型
					JSONArray historyData = ((JSONObject)wordHistory.get("wordHistory")).getJSONArray("data");
					for (int i = 0; i < historyData.length(); i++) {
						JSONObject eachHistory = (JSONObject) historyData.get(i);
						//将JSONObject转为WordSearch对象
						WordSearch wordSearch = new WordSearch();
						wordSearch.setWord(eachHistory.getString("word"));
						wordSearch.setMeaning(eachHistory.getString("meaning"));
						searchHistory.add(wordSearch);
					}
				} catch (JSONException e) {
					// On a parse error, entries read before the failure stay in searchHistory.
					Log.e("info", "json解析异常:"+e);
				}	
			}
			return searchHistory;
	}
	//将历史记录转为json对象
	private String historyToJson(List<WordSearch> his){
		JSONObject wordHistoryObject = null;
		try {
			//把搜索历史转为json格式的字符串
			wordHistoryObject = new JSONObject();
			JSONObject list = new JSONObject();// json对象
			JSONArray dataArray = new JSONArray();// json数组
			for (int i = 0; i < his.size(); i++) {
				JSONObject uu = new JSONObject();//json对象
				String word = his.get(i).getWord();
				// A space is appended to each meaning before it is stored.
				String meaning = his.get(i).getMeaning()+" ";
				uu.put("word", word);
				uu.put("meaning", meaning);
				dataArray.put(uu);
			}
			list.put("data", dataArray);
			wordHistoryObject.put("wordHistory", list);
			
		} catch (JSONException e) {
			Log.e("info", "listToJson异常:"+e);
		}
		// The object is created as the first step of the try, before any put that can throw.
		String wordHistory = wordHistoryObject.toString();
		return wordHistory;
	}
	
	//搜索历史配置器
	class WordSearchAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		public WordSearchAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// Counts the outer searchHistory directly, so every change to it needs
			// notifyDataSetChanged.
			return searchHistory.size();
		}
		@Override
		public Object getItem(int position) {
			return searchHistory.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			WordSearch wordSearch = searchHistory.get(position);
			// Recycled rows reuse the ViewHolder stored in their tag instead of searching for the
			// child views again.
			if (convertView==null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_history,null);
				viewHolder.wordText = (TextView) convertView.findViewById(R.id.text_word);
				viewHolder.meaningText = (TextView) convertView.findViewById(R.id.text_history_meaning);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.wordText.setText(wordSearch.getWord());
			viewHolder.meaningText.setText(wordSearch.getMeaning());
			return convertView;
		}
		
		class ViewHolder{
			TextView wordText;
			TextView meaningText;
		}
	}
	//播放音频
	private void playSound(String path) {
		try {
			// Reset returns the shared player to idle so it can take a new data source even while
			// playing.
			player.reset();
			player.setDataSource(path);
			Log.i("info", "已接收路径"+path);
			player.prepareAsync();
		} catch (IOException e) {
			// If setDataSource fails, the error is only logged and nothing plays.
			Log.e("info", "单词播放异常："+e);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The player is nulled after release so the guard skips it on a repeated call.
		if (player!=null) {
			player.stop();
			player.release();
			player = null;
		}
		super.onDestroy();
	}
}
