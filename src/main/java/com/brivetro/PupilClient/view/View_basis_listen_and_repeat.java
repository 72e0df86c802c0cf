/*
 * Renders one vocabulary exercise for the current word and scores it. The host calls setQuestion
 * with a word, a question status and a mode, which sets the visible views and fills the prompt.
 * Status 0 types the word from its meaning, 1 picks the meaning among four options, 2 types the
 * word from its phonetics, and 3 reads it aloud with a wave display. checkAnswer then reads the
 * answer, chooses the item order and expected form for the status, and passes the verdict to
 * recordAnswer, which updates running counts, accuracy and the details list. Option taps,
 * showResult and setTrueAnswer report back through the AnswerListener, which must be set
 * beforehand.
 */
package com.brivetro.PupilClient.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.entity.Basis_recite_words;
import com.brivetro.PupilClient.entity.QuestionDetailBean;
import com.brivetro.PupilClient.entity.UserWordpartLevelsBean;
import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.PracticeDataHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class View_basis_listen_and_repeat extends LinearLayout {
	
	/** 回答结果监听器 */
    public interface AnswerListener {
        /**
         * Fired by setTrueAnswer and showResult, that is, after a mode 0 option tap or from
         * showAnswerFeedback.
         */
        void onAnswered();
    }
    
    /** 分步状态监听器 */
    public interface StepListener {
        void onStep(int stepIndex);
    }

    /** 题目交互监听器 */
    public interface QuestionListener {

    }

    /** 四个选项文本视图 */
    private List<TextView> optionViews;
    private TextView promptView,proficiencyView ,optionAView, optionBView, optionCView, optionDView, hintView,
            accuracyView, correctCountView, wrongCountView, statusView,
            wordView, wrongWordView, resultView;
    private ImageView speakerIcon, resultIcon;
    private RecordWaveView waveView;
    private EditText answerInput;

    /** 布局容器 */
    private LinearLayout optionsLayout, tipLayout, recordLayout;
    private RelativeLayout contentLayout, waveLayout, wrongLayout;

    //状态参量
    private boolean loaded;
   /**
    * Gets one entry per recordAnswer call, in answer order, and getDetails hands out this same
    * list.
    */
   private List<QuestionDetailBean> details = new ArrayList<>();
    /**
     * Exercise type set by setQuestion. showQuestion and applyLayoutForStatus handle 0 to 3, while
     * checkAnswer handles 0 to 12.
     */
    private int questionStatus = 0;
    //做题模式
    private int mode = 0;
   
    /**
     * These counters only grow; nothing in this view resets them between questions.
     */
    private int wrongCount = 0;
    private int rightCount = 0;
    private int accuracy = 0;
    
    /**
     * Replaced by checkAnswer on each submission and filled by recordAnswer, which creates one
     * only when none exists.
     */
    private QuestionDetailBean currentDetail;
    private Basis_recite_words currentWord;
    /**
     * Stored levels passed in through setQuestion. The value may be null, which recordAnswer
     * treats as having no history.
     */
    private List<UserWordpartLevelsBean.DataBean> wordLevels = new ArrayList<>();
    private List<Basis_recite_words> answeredWords = new ArrayList<>();


    public View_basis_listen_and_repeat(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot true, so the layout's views become children of this
        // LinearLayout and initViews can find them directly.
        LayoutInflater.from(context).inflate(R.layout.view_basis_listen_and_repeat, this, true);
        initViews();
    }

    /** 初始化所有控件及初始状态 */
    private void initViews() {
        promptView = findViewById(R.id.basisgame_prompt);
        proficiencyView = findViewById(R.id.tv_proficiency);
        optionAView = findViewById(R.id.quiz_answer_A_text);
        optionBView = findViewById(R.id.quiz_answer_B_text);
        optionCView = findViewById(R.id.quiz_answer_C_text);
        optionDView = findViewById(R.id.quiz_answer_D_text);
        hintView = findViewById(R.id.basisgame_cw_prompt);
        accuracyView = findViewById(R.id.basisgame_correct);
        correctCountView = findViewById(R.id.correct_num);
        wrongCountView = findViewById(R.id.wrong_num);
        statusView = findViewById(R.id.basisgame_wave_status);
        answerInput = findViewById(R.id.basisgame_answer);
        speakerIcon = findViewById(R.id.basisgame_page2_voice_iamge2);
        wordView = findViewById(R.id.quiz_answer_erro_text);
        wrongWordView = findViewById(R.id.cw_answer_phonogram);
        resultView = findViewById(R.id.quiz_answer_result_text1);
        resultIcon = findViewById(R.id.quiz_answer_iamge1);
        waveView = findViewById(R.id.basisgame_pb_background_color2);

        optionsLayout = findViewById(R.id.basisgames_answer_options);
        tipLayout = findViewById(R.id.tip_layout);
        waveLayout = findViewById(R.id.basisgame_real_time_it_diagram2);
        recordLayout = findViewById(R.id.basisgame_real_time_speaking_is_hollow_diagram2);
        contentLayout = findViewById(R.id.basisgames_CW_layout);
        wrongLayout = findViewById(R.id.basisgames_answer_fail);

        //熟练度文字加下划线
        proficiencyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The order A, B, C, D gives the index used by click positions, by the option switches and
        // by showQuestion's option filling.
        optionViews = new ArrayList<>();
        optionViews.add(optionAView);
        optionViews.add(optionBView);
        optionViews.add(optionCView);
        optionViews.add(optionDView);
        
        for (int i = 0; i < optionViews.size(); i++) {
        	TextView optionText = optionViews.get(i);
        	optionText.setOnClickListener(new OptionClickListener(i));
        }

    }
    
    private class OptionClickListener implements OnClickListener {
    	private int position = 0;
    	public OptionClickListener(int position) {
    		this.position = position;
    	}
		/**
		 * Mode 0 marks the pick and reveals the correct option at once, which fires onAnswered.
		 * Any other mode only records the pick and leaves feedback to showAnswerFeedback. If the
		 * pick is correct in mode 0, setTrueAnswer repaints that same view with the correct
		 * background over the selected one. Needs setQuestion first, since currentWord is read.
		 */
		@Override
		public void onClick(View v) {
			//选择题
            if (mode == 0) {
            	setSelectStyle(position);
                setTrueAnswer(currentWord.getMeaningtext());
            } else {
                setSelectOptions(position);
            }
		}
    	
    }


    // 显示题目
    private void showQuestion() {
    	// The cast drops the fraction of the old level, so 37.9 shows as "37%".
    	proficiencyView.setText("熟练度："+ (int)currentWord.getQuestionoldLevel() + "%");
        switch (questionStatus) {
            case 0:
                promptView.setText(currentWord.getMeaningtext());
                answerInput.setText(null);
                // The item orders set here (10, 11, 11 and 30) are the same codes checkAnswer
                // records for statuses 0 to 3.
                currentWord.setItemOrder("10");
                break;
            case 1:
                promptView.setText(currentWord.getWordText() + "的中文释义？");
                // Index 4 matches no option, so this only resets all four options to default
                // styling and clears the stored answer.
                setSelectStyle(4);
                List<String> partOfSpeechMeans = new ArrayList<>();
                partOfSpeechMeans.add(currentWord.getMeaningtext());
                // The correct meaning sits at index 0 with the distractors after it. Option i
                // shows the entry at distinctNumbers.get(i), so that list needs four indexes that
                // lie within this list's size.
                partOfSpeechMeans.addAll(currentWord.getInterferenceAnswerList());
                List<Integer> distinctNumbers = CommonUtils.randomDistinctNumbers(3, 4);
                for (int i = 0; i < optionViews.size(); i++) {
                    optionViews.get(i).setText(partOfSpeechMeans.get(distinctNumbers.get(i)));
                }
                currentWord.setItemOrder("11");
                break;
            case 2:
                promptView.setText("英:" + currentWord.getPhoneticEn() + ";美:" + currentWord.getPhoneticAm() + "看音标写单词");
                answerInput.setText(null);
                currentWord.setItemOrder("11");
                break;
            case 3:
                wordView.setText(currentWord.getWordText());
                recordLayout.setVisibility(VISIBLE);
                speakerIcon.setVisibility(GONE);
                statusView.setText(null);
                currentWord.setItemOrder("30");
                break;
        }
    }
    

    /**
     * Paints the first option, in A to D order, whose text equals the stored answer. With
     * duplicate texts only the first one is marked. The stored answer must be non-null.
     */
    private void highlightUserAnswer() {
    	
        String useranswer = currentWord.getUseranswer();
        if (useranswer.equals(optionAView.getText().toString())) {
            optionAView.setBackgroundResource(R.drawable.option_selected_background);
            optionAView.setTextColor(Color.parseColor("#ffffff"));
        } else if (useranswer.equals(optionBView.getText().toString())) {
            optionBView.setBackgroundResource(R.drawable.option_selected_background);
            optionBView.setTextColor(Color.parseColor("#ffffff"));
        } else if (useranswer.equals(optionCView.getText().toString())) {
            optionCView.setBackgroundResource(R.drawable.option_selected_background);
            optionCView.setTextColor(Color.parseColor("#ffffff"));
        } else if (useranswer.equals(optionDView.getText().toString())) {
            optionDView.setBackgroundResource(R.drawable.option_selected_background);
            optionDView.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    

    /**
     * An empty answer counts as wrong without any comparison. Otherwise the typed answer is
     * compared with the word text, and the wrong branch also shows the correct word. Either way
     * onAnswered fires at the end.
     */
    private void showResult() {
    	Log.e("msg", "user = " + currentWord.getUseranswer() + ", word = " + currentWord.getWordText());
    	if (!TextUtils.isEmpty(currentWord.getUseranswer())) {
            if (CommonUtils.equalsIgnoringSpaces(currentWord.getUseranswer(), currentWord.getWordText())) {
            	//则不用显示正确单词
            	wrongLayout.setVisibility(View.GONE);
            	resultView.setVisibility(View.VISIBLE);
            	resultView.setText("答对啦!");
                resultView.setTextColor(Color.parseColor("#0EC477"));
            } else {
            	wrongLayout.setVisibility(View.VISIBLE);
            	wrongWordView.setText(currentWord.getWordText());
            	resultView.setVisibility(View.VISIBLE);
            	resultView.setText("答错啦!");
            	resultView.setTextColor(Color.parseColor("#FB626B"));
            }
        } else {
        	wrongLayout.setVisibility(View.VISIBLE);
        	wrongWordView.setText(currentWord.getWordText());
        	resultView.setVisibility(View.VISIBLE);
        	resultView.setText("答错啦!");
        	resultView.setTextColor(Color.parseColor("#FB626B"));
        }
    	optionListener.onAnswered();
    }


    /**
     * Statuses 0 to 2 show the content area, with the input box for 0 and 2 and the options for 1.
     * Status 3 swaps the content area for the word and the wave. All four statuses hide the
     * verdict views, so a new question starts without the previous result. Statuses above 3 match
     * no case and leave every view as before. The tip row shows only in mode 0, and modes other
     * than 0 or 1 leave it unchanged.
     */
    private void applyLayoutForStatus() {
        switch (questionStatus) {
            case 0: // 填空
            	contentLayout.setVisibility(VISIBLE);
            	optionsLayout.setVisibility(GONE);
            	wordView.setVisibility(GONE);
            	answerInput.setVisibility(VISIBLE);
            	// INVISIBLE hides the wave area but keeps its space in the layout.
            	waveLayout.setVisibility(INVISIBLE);
            	wrongLayout.setVisibility(GONE);
            	resultView.setVisibility(GONE);
            	resultIcon.setVisibility(GONE);
            	if (stepListener != null) {
                    stepListener.onStep(0);
                }
            	if (mode == 0) {
            		tipLayout.setVisibility(VISIBLE);
            	} else if (mode == 1) {
            		tipLayout.setVisibility(GONE);
            	}
                break;
            case 1: //选择题
            	contentLayout.setVisibility(VISIBLE);
            	optionsLayout.setVisibility(VISIBLE);
            	wordView.setVisibility(GONE);
            	answerInput.setVisibility(GONE);
            	waveLayout.setVisibility(INVISIBLE);
            	wrongLayout.setVisibility(GONE);
            	resultView.setVisibility(GONE);
            	resultIcon.setVisibility(GONE);
            	if (stepListener != null) {
                    stepListener.onStep(0);
                }
            	if (mode == 0) {
            		tipLayout.setVisibility(VISIBLE);
            	} else if (mode == 1) {
            		tipLayout.setVisibility(GONE);
            	}
                break;
            case 2: // 看音标写单词
            	contentLayout.setVisibility(VISIBLE);
            	optionsLayout.setVisibility(GONE);
            	wordView.setVisibility(GONE);
            	answerInput.setVisibility(VISIBLE);
            	waveLayout.setVisibility(INVISIBLE);
            	wrongLayout.setVisibility(GONE);
            	resultView.setVisibility(GONE);
            	resultIcon.setVisibility(GONE);
            	if (stepListener != null) {
                    stepListener.onStep(0);
                }
            	if (mode == 0) {
            		tipLayout.setVisibility(VISIBLE);
            	} else if (mode == 1) {
            		tipLayout.setVisibility(GONE);
            	}
                break;
            case 3: // 跟读
            	contentLayout.setVisibility(GONE);
            	optionsLayout.setVisibility(GONE);
            	wordView.setVisibility(VISIBLE);
            	answerInput.setVisibility(GONE);
            	waveLayout.setVisibility(VISIBLE);
            	tipLayout.setVisibility(GONE);
            	wrongLayout.setVisibility(GONE);
            	resultView.setVisibility(GONE);
            	resultIcon.setVisibility(GONE);
                if (mode == 0) {
                    if (stepListener != null) {
                        stepListener.onStep(0);
                    }
                } else if (mode == 1) {
                	if (stepListener != null) {
                        stepListener.onStep(0);
                    }
                	if (stepListener != null) {
                        stepListener.onStep(0);
                    }
                }
                break;
        }
    }

    
    /**
     * Mode 1 pick. It resets all four options, then marks the chosen one with the states drawable
     * and blue text and stores that option's text as the answer. An index outside 0 to 3 leaves
     * every option plain and the answer empty.
     */
    private void setSelectOptions(int index) {
        for (TextView textView : optionViews) {
            textView.setBackgroundResource(R.drawable.option_default_background);
            textView.setTextColor(Color.parseColor("#333333"));
        }
        currentWord.setUseranswer("");
        switch (index) {
            case 0:
                optionAView.setBackgroundResource(R.drawable.option_selected_states);
                optionAView.setTextColor(Color.parseColor("#6CB4EA"));
                currentWord.setUseranswer(optionAView.getText().toString());
                break;
            case 1:
                optionBView.setBackgroundResource(R.drawable.option_selected_states);
                optionBView.setTextColor(Color.parseColor("#6CB4EA"));
                currentWord.setUseranswer(optionBView.getText().toString());
                break;
            case 2:
                optionCView.setBackgroundResource(R.drawable.option_selected_states);
                optionCView.setTextColor(Color.parseColor("#6CB4EA"));
                currentWord.setUseranswer(optionCView.getText().toString());
                break;
            case 3:
                optionDView.setBackgroundResource(R.drawable.option_selected_states);
                optionDView.setTextColor(Color.parseColor("#6CB4EA"));
                currentWord.setUseranswer(optionDView.getText().toString());
        }
    }
    
    /**
     * Follows the same reset-then-mark sequence as setSelectOptions but uses the filled selected
     * drawable and white text. It serves mode 0 taps and, with index 4, clears the options when a
     * choice question is shown.
     */
    private void setSelectStyle(int index) {
        for (TextView textView : optionViews) {
            textView.setBackgroundResource(R.drawable.option_default_background);
            textView.setTextColor(Color.parseColor("#333333"));
        }
        currentWord.setUseranswer("");
        switch (index) {
            case 0:
                optionAView.setBackgroundResource(R.drawable.option_selected_background);
                optionAView.setTextColor(Color.parseColor("#ffffff"));
                currentWord.setUseranswer(optionAView.getText().toString());
                break;
            case 1:
                optionBView.setBackgroundResource(R.drawable.option_selected_background);
                optionBView.setTextColor(Color.parseColor("#ffffff"));
                currentWord.setUseranswer(optionBView.getText().toString());
                break;
            case 2:
                optionCView.setBackgroundResource(R.drawable.option_selected_background);
                optionCView.setTextColor(Color.parseColor("#ffffff"));
                currentWord.setUseranswer(optionCView.getText().toString());
                break;
            case 3:
                optionDView.setBackgroundResource(R.drawable.option_selected_background);
                optionDView.setTextColor(Color.parseColor("#ffffff"));
                currentWord.setUseranswer(optionDView.getText().toString());
        }
    }

    
    /**
     * Marks the first option, in A to D order, whose text equals answer with the correct
     * background; if none matches, nothing is painted. onAnswered fires regardless, so the
     * AnswerListener must already be set.
     */
    private void setTrueAnswer(String answer) {
    	if (answer.equals(optionAView.getText().toString())) {
            optionAView.setBackgroundResource(R.drawable.option_correct_background);
            optionAView.setTextColor(Color.parseColor("#ffffff"));
        } else if (answer.equals(optionBView.getText().toString())) {
            optionBView.setBackgroundResource(R.drawable.option_correct_background);
            optionBView.setTextColor(Color.parseColor("#ffffff"));
        } else if (answer.equals(optionCView.getText().toString())) {
            optionCView.setBackgroundResource(R.drawable.option_correct_background);
            optionCView.setTextColor(Color.parseColor("#ffffff"));
        } else if (answer.equals(optionDView.getText().toString())) {
            optionDView.setBackgroundResource(R.drawable.option_correct_background);
            optionDView.setTextColor(Color.parseColor("#ffffff"));
        }
    	optionListener.onAnswered();
    }

    
    /**
     * Looks up the stored level and last time for this word and item order. The last match in
     * wordLevels wins, and the defaults are "0" and "1970-07-08" when there is no match.
     * PracticeDataHelper turns the verdict, last time, current time and old level into the new
     * level. The word and the detail then get that new level, the old level as a float, and a
     * score of 100 or 0. The method is public so a caller can score a read-aloud answer whose
     * detail checkAnswer prepared.
     */
    public void recordAnswer(boolean isRight, String itemOrder) {
        PracticeDataHelper practiceDataHelper = new PracticeDataHelper(getContext());
        SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String currentTime = simpleDataFormat.format(date);
        String lastTime = "1970-07-08";
        String level = "0";
        if (wordLevels != null) {
            for (int i = 0; i < wordLevels.size(); i++) {
                if (itemOrder.equals(wordLevels.get(i).getItemOrder()) && currentWord.getWordId().equals(wordLevels.get(i).getWordId())) {
                    level = wordLevels.get(i).getLevel();
                    lastTime = wordLevels.get(i).getLastTime();
                }
            }
        }
        // level must parse as an int here; a value such as "2.5" would throw
        // NumberFormatException.
        int i = practiceDataHelper.getMasteryScore(isRight, lastTime, currentTime, Integer.parseInt(level));
        // Reused when present, so a direct call after checkAnswer fills the detail that
        // checkAnswer set up.
        if (currentDetail == null) {
            currentDetail = new QuestionDetailBean();
        }
        if (isRight) {
            rightCount++;
            currentWord.setScore(100);
            currentDetail.setIs_right(1);
        } else {
            wrongCount++;
            currentWord.setScore(0);
            currentDetail.setIs_right(0);
        }
        currentWord.setQuestionLevel(i);
        currentWord.setQuestionoldLevel(Float.parseFloat(level));
        answeredWords.add(currentWord);
        currentDetail.setQuestionLevel(i);
        currentDetail.setQuestionoldLevel(Float.parseFloat(level));
        details.add(currentDetail);
        // Integer percent, truncated: 2 right and 1 wrong give 200 / 3 = 66.67, shown as 66%. The
        // divisor is never zero because one of the counts was just incremented.
        accuracy = (int) ((float) rightCount * 100.0F / (float) (wrongCount + rightCount));
        correctCountView.setText("正确数   " + Integer.toString(rightCount) + "个");
        wrongCountView.setText("错误数   " + Integer.toString(wrongCount) + "个");
        accuracyView.setText("正确率  " + Integer.toString(accuracy) + "%");
    }


    /**
     * Does nothing until setQuestion has supplied a word.
     */
    public void checkAnswer() {
        Log.d("QuestionStatus", "QuestionStatus: =" + questionStatus);
        if (currentWord != null) {
        	
        	switch (questionStatus) {
	            //这几个回答是输入框的
	            case 0: 
	            case 2: 
	            case 5:  
	            case 6:  
	            case 7:  
	            case 8:  
	            case 9:  
	            case 10: 
	            case 4: 
	            case 11: 
	                // Typed answers come from the input box. For statuses 1, 3 and 12, the answer
	                // stored earlier (such as an option pick) is used as it is.
	                currentWord.setUseranswer(answerInput.getText().toString());
	                break;
	            case 1: 
	            case 3:  
	            case 12:
	            	break;
	            default:
	            	break;
	        }
        	//重置detail, 对每次提交用户的答案进行处理保存
            currentDetail = new QuestionDetailBean();
            currentDetail.setWorkId(currentWord.getWordId());
            switch (questionStatus) {
	            case 0: 
	            	currentDetail.setItem_order("10");
	            	recordAnswer(CommonUtils.equalsIgnoringSpaces(currentWord.getUseranswer(), currentWord.getWordText()), "10");
	                break;
	            case 1: // 选择题
	            	currentDetail.setItem_order("11");
	            	// The choice question uses exact String.equals against the meaning, unlike the
	            	// typed answers, which go through CommonUtils.equalsIgnoringSpaces.
	            	recordAnswer(currentWord.getMeaningtext().equals(currentWord.getUseranswer()), "11");
	                break;
	            case 2: // 看音标写单词
	            	currentDetail.setItem_order("11");
	            	recordAnswer(CommonUtils.equalsIgnoringSpaces(currentWord.getUseranswer(), currentWord.getWordText()), "11");
	                break;
	            case 3: // 跟读
	            	// Status 3 scores nothing here. Counts and details stay unchanged until a
	            	// caller invokes recordAnswer, which then fills this detail.
	            	currentDetail.setItem_order("30");
                    break;
	            // Statuses 4 to 12 store item orders 1 to 9 and compare the answer against the
	            // matching form on the word.
	            case 4: // 比较级
	            	currentDetail.setItem_order("1");
	            	recordAnswer(CommonUtils.equalsIgnoringSpaces(currentWord.getUseranswer(), currentWord.getMore()), "1");
	                break;
	            case 5: // 最高级
	            	currentDetail.setItem_order("2");
	            	recordAnswer(CommonUtils.equalsIgnoringSpaces(currentWord.getUseranswer(), currentWord.getMost()), "2");
	            	break;
	            case 6: // 过去式
	            	currentDetail.setItem_order("3");
	                // For statuses 6 to 11 the expected form is trimmed and stripped of every
	                // slash before the comparison.
	                String past = currentWord.getPast().trim().replaceAll("/", "");
	                recordAnswer(CommonUtils.equalsIgnoringSpaces(currentWord.getUseranswer(), past), "3");
	                break;
	            case 7: // 过去分词
	            	currentDetail.setItem_order("4");
	                String pastParticiple = currentWord.getPastParticiple().trim().replaceAll("/", "");
	                recordAnswer(CommonUtils.equalsIgnoringSpaces(currentWord.getUseranswer(), pastParticiple), "4");
	                break;
	            case 8: // 复数
	            	currentDetail.setItem_order("5");
	                String plural = currentWord.getPlural().trim().replaceAll("/", "");
	                boolean isPluralRight = CommonUtils.equalsIgnoringSpaces(currentWord.getUseranswer(), plural);
	                recordAnswer(isPluralRight, "5");
	                Log.d("QuestionStatus", "QuestionStatus复述: =" + isPluralRight);
	                break;
	            case 9: // 现在分词
	            	currentDetail.setItem_order("6");
	            	String presentParticiple = currentWord.getPresentParticiple().trim().replaceAll("/", "");
	                recordAnswer(CommonUtils.equalsIgnoringSpaces(currentWord.getUseranswer(), presentParticiple), "6");
	                break;
	            case 10: // 第三人称单数
	            	currentDetail.setItem_order("7");
	                String singular = currentWord.getThreeSingle().trim().replaceAll("/", "");
	                boolean isSingularRight = CommonUtils.equalsIgnoringSpaces(currentWord.getUseranswer(), singular);
	                recordAnswer(isSingularRight, "7");
	                break;
	            case 11: // 同义
	            	currentDetail.setItem_order("8");
	                String same = currentWord.getSame().trim().replaceAll("/", "");
	                boolean is = CommonUtils.equalsIgnoringSpaces(currentWord.getUseranswer(), same);
	                recordAnswer(is, "8");
	                Log.d("QuestionStatus", "QuestionStatus同义: =" + is);
	                break;
	            case 12: // 反义
	            	currentDetail.setItem_order("9");
	            	recordAnswer(CommonUtils.equalsIgnoringSpaces(currentWord.getUseranswer(), currentWord.getAgaint()), "9");
	                break;
	        }
        }
    }
    
    /**
     * Returns the list itself rather than a copy, so callers see later additions.
     */
    public List<QuestionDetailBean> getDetails() {
		return details;
	}
    
    /**
     * Counts only answers that went through recordAnswer.
     */
    public int getTotalCount() {
    	return rightCount + wrongCount;
    }

    public int getRightCount() {
		return rightCount;
	}
    
    /**
     * True only while the status text is exactly this waiting message, as set through
     * setWaveStatus or setWaveText.
     */
    public boolean isJudging() {
    	if ("判分中，请等待".equals(statusView.getText().toString())) {
    		return true;
    	}
    	return false;
    }
    
    /** 题目设置与刷新 */
    public void setQuestion(Basis_recite_words word, int status, int mode, List<UserWordpartLevelsBean.DataBean> levels) {
    	// Counters and details are not reset here, so results accumulate across questions. levels
    	// may be null.
    	this.currentWord = word;
    	this.mode = mode;
        this.loaded = loaded;
        this.wordLevels = levels;
        this.questionStatus = status;
        applyLayoutForStatus();
        showQuestion();
    }
    
    public void startWave() {
    	waveView.stopTimer();
    }
    
    /**
     * 设置状态文字并启动波形
     * @param maxTime  最大时长
     * @param text  文字
     */
    public void setWaveStatus(long maxTime, String text) {
    	statusView.setText(text);
    	waveView.startWave(maxTime);
    }

    /** 结果相关设置 */
    public void setOnOptionsItemOnClickListener(AnswerListener listener) {
        // Must be set before option taps or feedback, because setTrueAnswer and showResult call
        // onAnswered on it directly.
        this.optionListener = listener;
    }

    /**
     * Codes 1, 2 and 3 choose the fail, ok and good icons, and any other code keeps the previous
     * image. The method ends with recordLayout hidden and resultIcon shown.
     */
    public void setRecordResult(int code) {
    	recordLayout.setVisibility(VISIBLE);
    	resultIcon.setVisibility(VISIBLE);
    	if (1 == code) {
			resultIcon.setImageResource(R.drawable.practice_voice_testing_fail);
		} else if (2 == code) {
			resultIcon.setImageResource(R.drawable.practice_voice_testing_ok);
		} else if (3 == code) {
			resultIcon.setImageResource(R.drawable.practice_voice_testing_good);
		}
    	recordLayout.setVisibility(GONE);
    }
    
    public void setWaveInfo(int volume) {
    	waveView.setWaveInfo(volume);
    }
    
    public void setWaveText(String text) {
    	statusView.setText(text);
    }

    /*显示答题反馈*/
    public void showAnswerFeedback() {
        // Only statuses 0, 1 and 2 give feedback here. For the choice question, mode 1 first marks
        // the user's pick, and the correct option is then painted over it when the two are the
        // same. onAnswered follows from setTrueAnswer or showResult.
        if (questionStatus == 1) {
            if (mode == 1) {
                highlightUserAnswer();
            }
            setTrueAnswer(currentWord.getMeaningtext());
        }
        else if(questionStatus == 0 || questionStatus == 2){
            showResult();
        }
    }
    
    /*提示*/
    public void setPromptText(String text) {
    	hintView.setText(text);
    }

    // 回调监听
    private StepListener stepListener;
    public void setOnClickListener(QuestionListener listener) {
        
    }
    private AnswerListener optionListener;
    
}
