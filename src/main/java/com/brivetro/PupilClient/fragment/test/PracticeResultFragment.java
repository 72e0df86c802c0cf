/*
 * Shows the outcome of a practice test: a hundred-point score, a correct/total count and an
 * expandable list of word entries, plus a button that hands the score to the hosting activity.
 * onCreateView calls loadData, which shows progress and reads the fragment arguments on a
 * background thread. For enterStyle 0 the word entries and counts come straight from the
 * arguments. For enterStyle 1 they are fetched over the network and assembled by ReciteAssist.
 * Both paths post message 0 to handler, which hides progress and then either fills the views
 * through showResult or closes the activity; the host must be a TextInterpertActivity.
 */
package com.brivetro.PupilClient.fragment.test;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.TextInterpertActivity;
import com.brivetro.PupilClient.adapter.WordListAdapter;
import com.brivetro.PupilClient.request.params.PracticeRequestParams;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.TestsRecordByPracticeidsBean;
import com.brivetro.PupilClient.remote.base.BaseObserver;
import com.brivetro.PupilClient.remote.base.RetrofitClient;
import com.brivetro.PupilClient.remote.base.RxSchedulers;
import com.brivetro.PupilClient.utils.ReciteAssist;
import com.brivetro.PupilClient.utils.CommonUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PracticeResultFragment extends Fragment {

	Bundle arg;
	
	private TextView sureBtn,score,correctNum;
	private ListView listview;
	private List<Map<String, Object>> wordItems;
	private List<String> list;
	private WordListAdapter adapter;
	private ImageView back;
	private ReciteAssist tsDS;
	private int enterStyle;
	/**
	 * submitStatus "1" marks an already submitted assignment; scoreLinePercent is parsed as a
	 * numeric pass mark, and when it is empty no pass mark applies.
	 */
	private String submitStatus,scoreLinePercent;
	private boolean isEnd;
	private int paperScore;
	
	/**
	 * score_int is the number answered correctly and ascore_int the total, shown as "score/ascore"
	 * and used to derive paperScore.
	 */
	public int score_int,ascore_int;
	String [] info;
	private PracticeTestsBean practiceTests;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_practice_result, null, false);
		
		// loadData only starts a thread, and the views it fills are touched inside handler's
		// callback; that callback runs on its looper after onCreateView returns, so bindViews has
		// already set the views by then.
		loadData();
		bindViews(view);
		
		return view;
	}
	
	 private void loadData() {
		 ((TextInterpertActivity)getActivity()).showProgress();
		 tsDS=new ReciteAssist(getActivity());
		 new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Runs off the main thread, so results reach the views only through messages
					// posted to handler.
					initArguments();
				}
			}).start();
	    }


	private void initArguments() {
		arg = getArguments();
		enterStyle=arg.getInt("enterStyle");
		arg.getString("workId");
		submitStatus=arg.getString("submit_status");
		isEnd=arg.getBoolean("isEnd",false);
		scoreLinePercent=arg.getString("scoreLinePer");
		// Only enterStyle 0 and 1 load anything; any other value never posts a message, so the
		// progress indicator is never dismissed.
		switch (enterStyle) {
		case 0:
			info=arg.getStringArray("info");
			score_int=arg.getInt("score");
			ascore_int=arg.getInt("ascore");
			list= Arrays.asList(info);
			paperScore= CommonUtils.roundToInt(CommonUtils.percentOf(score_int, ascore_int));
			Message message=handler.obtainMessage();
			message.what=0;
			handler.sendMessage(message);
			break;
		case 1:
			getPracticeRecord();
			break;
	
		default:
			break;
		}
	}
	
	/**
	 * 获取本孩子额解析记录
	 */
	private void getPracticeRecord(){
		// The record id comes from the arguments and is sent as a one-element id array.
		String practiceRecordId = arg.getString("practiceRecordId");
		PracticeRequestParams requestParams = new PracticeRequestParams();
		RetrofitClient.getApiService()
				.getTestsRecordByPracticeids(requestParams.buildPracticeIdsParams(new String[]{practiceRecordId}))
				.compose(RxSchedulers.applySchedulers(getActivity()))
				.subscribe(new BaseObserver<TestsRecordByPracticeidsBean>() {
					@Override
					protected void onStart(Disposable d) {

					}

					@Override
					protected void onSuccess(TestsRecordByPracticeidsBean practiceRecordBean) {
						// practiceTests is replaced only when the arguments carry one; otherwise
						// the field keeps its earlier value, which starts as null.
						if (arg.getSerializable("practiceTestsBean")!=null){
							practiceTests=(PracticeTestsBean) arg.getSerializable("practiceTestsBean");
						}

						// The summary map must hold "info" as a String array and "score"/"ascore"
						// as Integers, or the casts below throw.
						Map<String,Object> map=tsDS.buildRecordSummary(practiceTests, practiceRecordBean);
						info=(String[]) map.get("info");
						score_int=(int) map.get("score");
						ascore_int= (int) map.get("ascore");
						list= Arrays.asList(info);
						paperScore=CommonUtils.roundToInt(CommonUtils.percentOf(score_int, ascore_int));
						Message message=handler.obtainMessage();
						message.what=0;
						handler.sendMessage(message);
					}

					@Override
					protected void onFailure(String errorMsg) {
						if (getActivity() != null) {
							if (!TextUtils.isEmpty(errorMsg)) {
								Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
							}
							getActivity().finish();
						}
						if (getActivity() != null) {
							((TextInterpertActivity) getActivity()).dismissProgress();
						}
					}
				});
	}

	Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				((TextInterpertActivity)getActivity()).dismissProgress();
				// An empty or missing entry list tells the user to view the record on the website
				// and closes the activity with result 0.
				if (list!=null&&list.size()>0) {
					showResult();
				} else {
				    Toast.makeText(getActivity(), "数据库缺少数据，请使用网站查看该练习记录", Toast.LENGTH_SHORT).show();
					((TextInterpertActivity)getActivity()).finishWithResult(0);
				}
				break;

			default:
				break;
			}
			return false;
		}
	});



	private void bindViews(View v) {
		back=(ImageView) v.findViewById(R.id.id_back_btn);
		RelativeLayout topRl=(RelativeLayout) v.findViewById(R.id.id_back_top_rl);
		listview=(ListView) v.findViewById(R.id.listView);
		sureBtn=(TextView) v.findViewById(R.id.id_exam_word_set);
		score=(TextView) v.findViewById(R.id.id_score_percent);
		correctNum=(TextView) v.findViewById(R.id.id_correct_num);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((TextInterpertActivity)getActivity()).finishWithResult(1);
			}
		});
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				  double percentScore= paperScore;
				 // Submits when no pass mark is set or when paperScore reaches it; otherwise it
				 // shows a toast. Example: paperScore 70 with scoreLinePer "60" submits "70（百分制）",
				 // while "80" shows the not-reached toast.
				 if (!TextUtils.isEmpty(scoreLinePercent)&&percentScore>=Double.parseDouble(scoreLinePercent)||TextUtils.isEmpty(scoreLinePercent)) {
					 ((TextInterpertActivity)getActivity()).submitResult(paperScore+"（百分制）",paperScore);
				 }else if (!TextUtils.isEmpty(scoreLinePercent)&&percentScore<Double.parseDouble(scoreLinePercent)) {
					 Toast.makeText(getContext(), "该份作业没有达到分数线", Toast.LENGTH_SHORT).show();
				 }
					
			}
		});
	}

	/**
	 * Enabled buttons get a blue background and respond to clicks; disabled ones turn gray and
	 * ignore clicks, with the same text handling either way.
	 */
	private void setSubmitButton(String text, boolean isEnabled) {
		if (isEnabled) {
		
			sureBtn.setBackgroundColor(Color.parseColor("#0fa2ff"));
			sureBtn.setText(text);
			sureBtn.setClickable(true);
		} else {
			sureBtn.setBackgroundColor(Color.GRAY);
			sureBtn.setText(text);
			sureBtn.setClickable(false);
		}
	}

	
	/**
	 * Each entry is split on the fixed separator string: the first part becomes wordText and the
	 * remaining parts become the wordinfo list. For example, "w<sep>x<sep>y" yields wordText "w"
	 * and wordinfo ["x", "y"]. Every item starts with isShow set to true.
	 */
	private void buildWordItems
	() {
		wordItems = new ArrayList<Map<String, Object>>();
		for (String str:list) {
			Map<String, Object> wordtion;
			wordtion = new HashMap<String, Object>();
			String array[]=str.split("C123SFFS321C");
			wordtion.put("wordText", array[0]);
			wordtion.put("isShow", true);
			List<String> list_child=new ArrayList<>();
			for (int i = 1; i < array.length; i++) {
				list_child.add(array[i]);
			}
			wordtion.put("wordinfo", list_child);
			wordItems.add(wordtion);
		}
		if (wordItems.size()>0) {
			wordItems.get(0).put("isShow", true);
		}
	}
	private void showResult(){
		score.setText("得分："+paperScore+"（百分制）");
		correctNum.setText("正确"+" : "+score_int+"/"+ascore_int);

		// An already submitted assignment disables the button. Otherwise isEnd chooses the
		// late-submission label over the normal one.
		if (submitStatus!=null&&submitStatus.equals("1")) {//已经提交
			setSubmitButton("该作业已提交", false);
		}else {
			if (isEnd) {
				setSubmitButton("保存练习并补交作业", true);
			}else {
				setSubmitButton("保存练习并提交作业", true);
			}
		}
		buildWordItems();
		 adapter=new WordListAdapter(getActivity(), wordItems,1);
		 adapter.setActionListener(new WordListAdapter.OnItemActionListener() {
			
			@Override
			public void onItemAction(int position, int value) {
				// toggle the expanded state of the tapped item
				wordItems.get(position).put("isShow", !(boolean)wordItems.get(position).get("isShow"));
				// The list has to be redrawn so the adapter picks up the flipped isShow flag.
				adapter.notifyDataSetChanged();
			}
		});
		listview.setAdapter(adapter);
	}
	

}
