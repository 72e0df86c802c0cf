/*
 * Shows the results of a word-repeat practice and lets the pupil submit them as homework.
 * onCreateView starts a worker thread that reads the arguments. The score lines then come either
 * straight from the "info" array or from a Retrofit request whose record ReciteAssist turns into
 * lines. Both paths post RECORDSOVER to handler, which dismisses the progress dialog and fills the
 * list, or calls finishWithResult(0) on the host when no lines exist. Each line holds a word and a
 * score joined by a fixed separator, and ReciteAssist maps the score to level 1 (GREAT), 2 (GOOD)
 * or 3 (BAD). Submitting recounts the levels, checks the optional scoreLinePer threshold and sends
 * the overall level text and correct rate to TextInterpertActivity.
 */
package com.brivetro.PupilClient.fragment.test;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.activity.TextInterpertActivity;
import com.brivetro.PupilClient.request.params.PracticeRequestParams;
import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.NewTestsRecordByPracticeIdsBean;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.remote.base.BaseObserver;
import com.brivetro.PupilClient.remote.base.RetrofitClient;
import com.brivetro.PupilClient.remote.base.RxSchedulers;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.ReciteAssist;

import java.util.Arrays;
import java.util.List;

public class FragmentWordRepeatResult extends Fragment{

	/**
	 * Recounted over all results at submit for GREAT/GOOD (correct) and BAD entries.
	 */
	private int correctCount = 0;// 正确个数
	/**
	 * The ListView adapter also increments this and correctCount each time it draws a row, so both
	 * are reliable only right after countLevels.
	 */
	private int badCount = 0;// 错误个数
	/**
	 * Set only at submit, as correctCount + badCount.
	 */
	private int totalCorrect = 0;// 总共个数
	private boolean isPhonetic;

	/**
	 * Static, so they are set once when the class loads; queryPhonetic reassigns database on each
	 * call.
	 */
	private static MyApplication app;
	private static SQLiteDatabase database;
	
	/**
	 * Each entry is split on the separator into a word at index 0 and a float score at index 1.
	 */
	private List<String> results;
	private TextView scoreResult;

	private static final int RECORDSOVER = 0;

	private ImageView backButton;
	private TextView submitButton;
	private ListView resultList;
	private RelativeLayout emptyView;
	private TextView scoreValue;

	private TextView scoreTitle;

	/**
	 * 0 takes the lines from the "info" array, 1 fetches them remotely; any other value loads
	 * nothing.
	 */
	private int enterStyle;

	/**
	 * Created in calculateLevel before the worker thread starts, so initFromArguments and the
	 * Retrofit callback can use it.
	 */
	private ReciteAssist scoreCalculator;

	private ProgressDialog progressDialog;

	/**
	 * The value "1" marks the homework as already submitted and disables the submit button.
	 */
	private String submitStatus;
	private boolean isEnd;
	/**
	 * A numeric threshold kept as text; null or empty means no threshold applies.
	 */
	private String scoreLinePer;

	private PracticeTestsBean practiceTestsBean;

	static {
		app = MyApplication.getInstance();
		database = app.getReadableDatabase();
	}

	// arguments
	Bundle arguments;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Runs on the worker thread and needs non-null arguments. A missing enterStyle reads as 0 and
	 * takes the local path.
	 */
	private void initFromArguments() {
		arguments = getArguments();
		enterStyle = arguments.getInt("enterStyle");
		String workId = arguments.getString("workId");
		isPhonetic = arguments.getBoolean("isPhonetic");
		submitStatus = arguments.getString("submit_status");
		isEnd = arguments.getBoolean("isEnd", false);
		scoreLinePer = arguments.getString("scoreLinePer");
		if (arguments.getSerializable("practiceTestsBean") != null)
			practiceTestsBean = (PracticeTestsBean) arguments.getSerializable("practiceTestsBean");
		switch (enterStyle) {
			case 0:// 本地查询
				// "info" must be present, because Arrays.asList throws NullPointerException on a
				// null array.
				results = Arrays.asList(arguments.getStringArray("info"));
				// Posting to handler moves the view updates off this worker thread.
				Message msg = handler.obtainMessage();
				msg.what = RECORDSOVER;
				handler.sendMessage(msg);
				break;
			case 1:// 接口获取数据
				loadRemoteRecord();
				break;
		}
	}

	private void loadRemoteRecord() {
		// calculateLevel has already created the dialog, so the ensure call does nothing here.
		ensureProgressDialog();
		showProgress();
		String practiceRecordId = arguments.getString("practiceRecordId");
		PracticeRequestParams params = new PracticeRequestParams();
		RetrofitClient.getApiService().getTestsRecordByPracticeids(params.buildPracticeIdsParams(new String[]{practiceRecordId}))
				.compose(RxSchedulers.applySchedulers(getActivity()))
				.subscribe(new BaseObserver<NewTestsRecordByPracticeIdsBean>() {
					@Override
					protected void onSuccess(NewTestsRecordByPracticeIdsBean bean) {
						Log.d("TAG", "onSuccess:getTestsRecordByPracticeIds " + bean);
						// The bean is read again from the arguments; if it is absent, the value
						// from initFromArguments (possibly null) goes to getScoreLines.
						if (arguments.getSerializable("practiceTestsBean") != null)
							practiceTestsBean = (PracticeTestsBean) arguments.getSerializable("practiceTestsBean");
						results = scoreCalculator.getScoreLines(practiceTestsBean, bean);
						Message msg = handler.obtainMessage();
						msg.what = RECORDSOVER;
						handler.sendMessage(msg);
					}

					@Override
					protected void onFailure(String errMsg) {
						// On failure the message is shown only if non-empty, the host activity is
						// finished, and the dialog is dismissed even with no activity.
						if (getActivity() != null) {
							if (!TextUtils.isEmpty(errMsg)) {
								Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
							}
							getActivity().finish();
						}
						dismissProgress();
					}

					@Override
					protected void onStart(io.reactivex.disposables.Disposable d) {
					}
				});

	}

	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}


	/**
	 * Handler(Callback) binds to the looper of the thread that constructs the fragment, so
	 * handleMessage runs there and not on the worker.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case RECORDSOVER:
					dismissProgress();
					// Null or empty results end the screen with result 0, so showResults only runs
					// with at least one line.
					if (results == null || results.size() <= 0) {
						Toast.makeText(getActivity(), "数据库缺少数据，请使用网站查看该练习记录", Toast.LENGTH_SHORT).show();
						((TextInterpertActivity) getActivity()).finishWithResult(0);
					} else
						showResults();
					break;
			}
			return false;
		}
	});

	/**
	 * "limit 0,1" returns at most one row, so the loop runs once. The result reads like 英[en]
	 * 美[am], or "" when the word is not found.
	 */
	private String queryPhonetic(String word) {
		database = app.getReadableDatabase();
		Cursor cursor = database.rawQuery("select DISTINCT PhoneticEn, PhoneticAm" + " from ts_word_basic"
				+ " where WordText = ? limit 0,1", new String[] { word });
		String phonetic = "";
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					phonetic = "英[" + cursor.getString(cursor.getColumnIndex("PhoneticEn")) + "]" + " " + "美["
							+ cursor.getString(cursor.getColumnIndex("PhoneticAm")) + "]";
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return phonetic;
	}

	/**
	 * The ReciteAssist is created on the calling thread; only the argument reading and any network
	 * call run on the new thread.
	 */
	private void calculateLevel() {
		ensureProgressDialog();
		showProgress();
		scoreCalculator = new ReciteAssist(getActivity());
		new Thread(new Runnable() {
			@Override
			public void run() {
				initFromArguments();
			}
		}).start();

	}

	/**
	 * Built once and made non-cancelable, so the user cannot dismiss it while loading.
	 */
	private void ensureProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setTitle("数据更新");
			progressDialog.setMessage("数据更新中......");
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
	}

	private void bindViews(View rootView) {
		backButton = rootView.findViewById(R.id.backButton);
		submitButton = rootView.findViewById(R.id.submitButton);
		resultList = rootView.findViewById(R.id.result_list);
		emptyView = rootView.findViewById(R.id.empty_view);
		scoreValue = rootView.findViewById(R.id.score_value);
		scoreTitle = rootView.findViewById(R.id.score_title);
		scoreResult = rootView.findViewById(R.id.tv_score_result);

		scoreValue.setText(null);
		scoreTitle.setText("成绩");
		// Back leaves with result 1, unlike the empty-data path, which uses 0.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((TextInterpertActivity) getActivity()).finishWithResult(1);
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recount first, because the adapter's getView has kept adding to the counters
				// every time it drew a row.
				countLevels();
				totalCorrect = correctCount + badCount;
				int i = CommonUtils.roundToInt(CommonUtils.percentOf(correctCount, totalCorrect));
				// Submits when there is no threshold or i reaches it. With scoreLinePer "60", i =
				// 60 submits and i = 59 shows the toast. A non-numeric threshold makes
				// Double.parseDouble throw. What is submitted is calcCorrectRate(results), not i.
				if (!TextUtils.isEmpty(scoreLinePer) && i >= Double.parseDouble(scoreLinePer) || TextUtils.isEmpty(scoreLinePer))
					((TextInterpertActivity) getActivity()).submitResult(getLevelText(), scoreCalculator.calcCorrectRate(results));
				else if (!TextUtils.isEmpty(scoreLinePer) && i < Double.parseDouble(scoreLinePer)) {
					Toast.makeText(getContext(), "该份作业没有达到分数线", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void countLevels() {
		correctCount = 0;
		badCount = 0;
		if (results == null)
			return;
		for (String result : results) {
			// Example: lines whose levels are 1, 3 and 2 give correctCount 2 and badCount 1.
			// Levels other than 1 to 3 are counted in neither, and a line without the separator
			// throws ArrayIndexOutOfBoundsException here.
			int value = scoreCalculator.getLevelFromScore(Float.parseFloat(result.split("C123SFFS321C")[1]));
			if (value == 1 || value == 2)
				correctCount++;
			else if (value == 3)
				badCount++;
		}
	}

	private void setSubmitButton(String text, boolean isEnabled) {
		if (isEnabled) {
			submitButton.setBackgroundColor(Color.parseColor("#0fa2ff"));
			submitButton.setText(text);
			submitButton.setClickable(true);
		} else {
			submitButton.setBackgroundColor(Color.GRAY);
			submitButton.setText(text);
			submitButton.setClickable(false);
		}
	}

	/**
	 * Shows the dialog only if it exists and is not already showing, so repeated calls do not show
	 * it twice.
	 */
	private void showProgress() {
		if (progressDialog != null && !progressDialog.isShowing())
			progressDialog.show();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_repeat_result, null, false);
		// The worker thread starts before bindViews, but its results appear only through the
		// handler message, which on the main looper runs after this method returns.
		calculateLevel();
		bindViews(rootView);
		return rootView;
	}

	@SuppressLint("ViewHolder")
	private class ResultAdapter extends BaseAdapter {

		private List<String> results;
		private LayoutInflater inflater;

		public ResultAdapter(List<String> results, Context context) {
			this.results = results;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Object getItem(int position) {
			return results.get(position);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored and a fresh row is inflated on every call.
			View view = inflater.inflate(R.layout.item_repeat_result, null, false);
			String[] splits = results.get(position).split("C123SFFS321C");
			TextView word = view.findViewById(R.id.result_word);
			TextView meaning = view.findViewById(R.id.result_meaning);
			TextView level = view.findViewById(R.id.result_level);
			ImageView soundBtn = view.findViewById(R.id.result_sound);
			LinearLayout itemLayout = view.findViewById(R.id.result_item_layout);
			if (isPhonetic) {
				// When phonetic display is on and the lookup finds the word, the phonetic text
				// replaces the word.
				if (!TextUtils.isEmpty(queryPhonetic(splits[0])))
					word.setText(queryPhonetic(splits[0]));
				else
					word.setText(splits[0]);
			} else {
				word.setText(splits[0]);
			}
			float score = Float.parseFloat(splits[1]);
			// get level
			int value = scoreCalculator.getLevelFromScore(score);
			switch (value) {
				case 1:
					level.setTextColor(Color.parseColor("#ff6d00"));
					level.setText("GREAT");
					correctCount++;
					break;
				case 2:
					level.setTextColor(Color.parseColor("#ff7373"));
					level.setText("GOOD");
					correctCount++;
					break;
				case 3:
					level.setTextColor(Color.parseColor("#0f87c4"));
					level.setText("BAD");
					badCount++;
					break;
			}
			// Rows alternate: even positions are white, odd positions light grey.
			if (position % 2 == 0)
				itemLayout.setBackgroundColor(Color.WHITE);
			else
				itemLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
			meaning.setText(null);
			soundBtn.setVisibility(View.GONE);
			return view;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	private void showResults() {
		// Already submitted disables the button. Otherwise isEnd only changes the label between
		// the late-submit text and the normal submit text.
		if (submitStatus != null && submitStatus.equals("1"))
			setSubmitButton("该作业已提交", false);
		else {
			if (isEnd)
				setSubmitButton("保存练习并补交作业", true);
			else
				setSubmitButton("保存练习并提交作业", true);
		}
		if (results.size() > 0) {
			resultList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			ResultAdapter adapter = new ResultAdapter(results, getActivity());
			resultList.setAdapter(adapter);
		} else {
			resultList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
		// The header shows the overall level from the correct rate of all lines, not the per-row
		// counters.
		scoreResult.setText("成绩：" + getLevelText() + "!");
	}

	private String getLevelText() {
		int level = calculateLevelValue();
		switch (level) {
			case 1:
				return "GREAT";
			case 2:
				return "GOOD";
			case 3:
				return "BAD";
		}
		// Any level other than 1 to 3 yields an empty label.
		return "";
	}

	public int calculateLevelValue() {
		// The correct rate over all lines is turned into an overall level 1 to 3 by ReciteAssist.
		return this.scoreCalculator.getLevelFromPercent(this.scoreCalculator.calcCorrectRate(results));
	}
}
