/*
 * Fragment for one word-test item: it shows several text fields, a dictation input and a
 * three-option radio group. newInstance stores the work id in the fragment arguments. onCreate
 * reads the id back, and onCreateView inflates the layout, binds the views and creates a
 * WordTestPresenter for that id. The presenter's constructor registers itself here through
 * setPresenter, so the option listener has a presenter once onCreateView has run. Checking a radio
 * option passes the checked view id on to the presenter.
 */
package com.brivetro.PupilClient.test.wordtest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;

import com.brivetro.PupilClient.R;

public class WordTestFragment extends Fragment implements WordTestContract {

    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String WORK_ID = "workId";

    private String workId;

    private TextView firstText;
    private TextView secondText;
    private TextView thirdText;
    private TextView forthText;
    private TextView fifthText;
    private TextView sixthText;
    private EditText dictationEdit;
    private TextView originText;
    private RadioGroup optionGroup;
    private RadioButton optionA;
    private RadioButton optionB;
    private RadioButton optionC;

    private AnswerListener presenter;

    /**
     * The framework recreates fragments through this no-argument constructor, so state must travel
     * in the arguments Bundle, not in constructor parameters.
     */
    public WordTestFragment() {
    }

    /**
     * 在调用Fragment的构造函数时所传入的参数
     * @param workId 听说测试获取试题的id
     * @return A new instance of fragment WordTestFragment.
     */
    public static WordTestFragment newInstance(String workId) {
        // Arguments set here are kept and restored when the fragment is recreated, so workId
        // survives configuration changes.
        WordTestFragment fragment = new WordTestFragment();
        Bundle args = new Bundle();
        args.putString(WORK_ID, workId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(AnswerListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading(boolean isShowLoading) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, workId stays null and the presenter is created with null.
        if (getArguments() != null) {
            workId = getArguments().getString(WORK_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_word_test, container, false);
        bindViews(view);
        // The presenter's constructor calls setPresenter on this fragment, so the presenter field
        // is set before the view is returned.
        new WordTestPresenter(getActivity(), this, workId);
        return view;
    }

    private void bindViews(View view) {
        firstText = (TextView) view.findViewById(R.id.first_text);
        secondText = (TextView) view.findViewById(R.id.second_text);
        thirdText = (TextView) view.findViewById(R.id.third_text);
        forthText = (TextView) view.findViewById(R.id.forth_text);
        fifthText = (TextView) view.findViewById(R.id.fifth_text);
        sixthText = (TextView) view.findViewById(R.id.sixth_text);
        dictationEdit = (EditText) view.findViewById(R.id.dictation_edit);
        originText = (TextView) view.findViewById(R.id.original_text);
        optionGroup = (RadioGroup) view.findViewById(R.id.text_option_group);
        optionA = (RadioButton) view.findViewById(R.id.option_a);
        optionB = (RadioButton) view.findViewById(R.id.option_b);
        optionC = (RadioButton) view.findViewById(R.id.option_c);

        firstText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        thirdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // RadioGroup passes -1 when the check is cleared; the presenter's switch matches none of
        // its cases for -1, so the answer stays unchanged.
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
                presenter.selectOption(id);
            }
        });
    }
}
