/*
 * Shows the result of a word practice. It counts answered and correct items from a serialized
 * TestInfo list, groups neighbouring tests of the same word into expandable rows, shows an integer
 * percentage score, and offers a button that submits the homework. newInstance packs every input
 * into the arguments bundle. onCreateView runs bindViews, readArguments and refreshView in that
 * order, because refreshView writes into the views found by bindViews, using the counts and groups
 * that readArguments builds through buildGroups. The button state comes from isSubmit and isEnd.
 */
package com.brivetro.PupilClient.fragment;

import android.graphics.Color;
import android.os.Bundle;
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
import com.brivetro.PupilClient.adapter.WordListAdapter;
import com.brivetro.PupilClient.entity.PracticeTestsBean;
import com.brivetro.PupilClient.entity.TestInfo;
import com.brivetro.PupilClient.entity.TestResultInfo;
import com.brivetro.PupilClient.progress.PracticeProgressStore;
import com.brivetro.PupilClient.utils.HomeworkSubmitter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultFragment extends Fragment {
    private int totalCount;//总题目数
    private int correctCount;//正确题目数
    private TextView submitButton;
    private ImageView backButton;
    private String workId;//作业ID
    private List<TestInfo> testList;//TestInfo集合
    private TextView correctText;//正确：x/x
    private TextView scoreText;//x分
    private ListView wordListView;//词汇列表
    private WordListAdapter adapter;//列表适配器
    /**
     * Each map holds wordText, isShow and one Boolean for each type key that putTypeFlag adds.
     */
    private List<Map<String, Object>> groupList;//按词分组后的list
    /**
     * Whole-number percentage set in buildGroups, truncated by integer division.
     */
    private int score;
    /**
     * Resolves each test's knowledge id to its word text using wordData.
     */
    private PracticeProgressStore knowledgeHelper;
    private ArrayList<PracticeTestsBean.InfoBean.TestsBean.WordDataBean> wordData;
    private String practiceLocalId;

    private HomeworkSubmitter submitter;
    private boolean isSubmit;//当前作业是否已经提交
    /**
     * Derived from isSubmit in readArguments as "1" or "0"; refreshView compares it with "1".
     */
    private String submitState;//当前作业提交状态
    private boolean isEnd;//作业是否过期


    /**
     * 标识所属类型
     *
     * @param map
     * @param testInfo
     * @param resultTf 对错标识
     */
    private void putTypeFlag(Map<String, Object> map, TestInfo testInfo, boolean resultTf) {
        // Only type ids 0, 101, 102 and 103 add a key; any other id leaves the map unchanged. A
        // later test of the same word and type overwrites the earlier flag.
        if (testInfo.getTypeId() == 0) {
            map.put("听得懂", resultTf);
        } else if (testInfo.getTypeId() == 101) {
            map.put("会说", resultTf);
        } else if (testInfo.getTypeId() == 102) {
            map.put("会读", resultTf);
        } else if (testInfo.getTypeId() == 103) {
            map.put("会拼写", resultTf);
        }
    }

    private void refreshView() {
        scoreText.setText("得分：" + score + "（百分制）");
        correctText.setText("正确 : " + correctCount + "/" + totalCount);
        // A submitted state takes priority: a submitted homework always shows the disabled button.
        // Otherwise isEnd only switches the wording between late and normal submission.
        if (submitState != null && submitState.equals("1")) {
            setSubmitButton("该作业已提交", false);
        } else if (isEnd) {
            setSubmitButton("保存练习并补交作业", true);
        } else {
            setSubmitButton("保存练习并提交作业", true);
        }

        adapter = new WordListAdapter(getActivity(), groupList, 0);
        wordListView.setAdapter(adapter);
        adapter.setActionListener(new WordListAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(int position, int clickFlag) {
                // Flips the clicked row between expanded and collapsed. Every map gets an isShow
                // entry in buildGroups, so the Boolean cast always finds a value.
                groupList.get(position).put("isShow", !(Boolean) groupList.get(position).get("isShow"));
                adapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Resets the counts and the list first, so calling it again recomputes the totals instead of
     * adding to them.
     */
    private void buildGroups() {
        totalCount = 0;
        correctCount = 0;
        groupList = new ArrayList<>();
        String wordTextString = "";
        Map<String, Object> wordMap = null;
        for (int i = 0; i < testList.size(); i++) {
            TestInfo testInfo = testList.get(i);
            List<TestResultInfo> resultList = testInfo.getResultList();
            boolean resultTf = false;
            // Each TestResultInfo counts as one item toward the total. The flag stored for this
            // test ends as firstTf, which is true only when every result is correct.
            if (resultList != null && resultList.size() > 0) {
                boolean firstTf = true;
                for (int j = 0; j < resultList.size(); j++) {
                    totalCount += 1;
                    if (resultList.get(j).isTrue()) {
                        correctCount += 1;
                        resultTf = true;
                    } else {//有一个答案不正确，就算为不正确
                        firstTf = false;
                    }
                }
                resultTf = firstTf;
            } else {
                // An unanswered test adds its question count to the total but nothing to the
                // correct count, so it lowers the score and its flag stays false.
                totalCount += testInfo.getQsNum();//还没有作答
            }

            //获取当前的词
            String wordText = knowledgeHelper.findWordTextById(testInfo
                    .getKnowledgeId(), wordData);
            // Only neighbours are merged: tests for apple, apple, pear, apple give three rows,
            // with the last apple row separate. The first row starts expanded and later rows start
            // collapsed.
            if (i == 0) {//若是第一个词，新建个map
                wordMap = new HashMap<>();
                wordTextString = wordText;
                wordMap.put("wordText", wordText);
                wordMap.put("isShow", true);
                putTypeFlag(wordMap, testInfo, resultTf);
            } else if (wordTextString.equals(wordText)) {//若是和上一个是同一个词。
                putTypeFlag(wordMap, testInfo, resultTf);
            } else {//若是新的一个词，将以前的那个组装到list中
                groupList.add(wordMap);
                wordMap = new HashMap<>();
                wordTextString = wordText;
                wordMap.put("wordText", wordText);
                wordMap.put("isShow", false);
                putTypeFlag(wordMap, testInfo, resultTf);
            }
            //若已到末尾，将当前的map放入list
            if (i == testList.size() - 1) {
                groupList.add(wordMap);
            }
        }
        // Example: two correct results, one wrong result and an unanswered test with qsNum 3 give
        // total 6 and correct 2, so the score is 200 / 6 = 33. A zero total yields 0 instead of
        // dividing by zero.
        score = totalCount == 0 ? 0 : (correctCount * 100) / totalCount;
    }

    /**
     * Creates the helpers, copies the inputs out of the arguments and builds the groups.
     * buildGroups expects testList to have been supplied.
     */
    private void readArguments() {
        knowledgeHelper = new PracticeProgressStore(getActivity());
        submitter = new HomeworkSubmitter(getActivity());
        Bundle extras = getArguments();
        if (null != extras) {
            workId = extras.getString("workId");
            testList = (List<TestInfo>) extras.getSerializable("testList");
            practiceLocalId = extras.getString("practiceLocalId");
            // Both flags default to true when missing, which makes the button show the submitted,
            // disabled state.
            isSubmit = extras.getBoolean("isSubmit", true);
            isEnd = extras.getBoolean("isEnd", true);
            wordData = (ArrayList<PracticeTestsBean.InfoBean.TestsBean.WordDataBean>) extras.getSerializable("PracticeTestsBeanWordData");
            if (isSubmit) {
                submitState = "1";
            } else {
                submitState = "0";
            }
        }
        buildGroups();
    }

    private void bindViews(View baseView) {
        backButton = (ImageView) baseView.findViewById(R.id.result_back);
        RelativeLayout submitWrapper = (RelativeLayout) baseView.findViewById(R.id.result_submit_wrapper);
        wordListView = (ListView) baseView.findViewById(R.id.word_list);
        submitButton = (TextView) baseView.findViewById(R.id.result_submit);
        scoreText = (TextView) baseView.findViewById(R.id.score_text);
        correctText = (TextView) baseView.findViewById(R.id.correct_text);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitter == null) {
                    submitter = new HomeworkSubmitter(getActivity());
                }
                // On success the screen closes only when a non-empty message comes back; an empty
                // message leaves it open. Any error shows its message and closes the host
                // activity.
                submitter.submitHomework(workId, practiceLocalId,
                        false, new HomeworkSubmitter.SubmitCallback() {
                            @Override
                            public void onSuccess(String msg) {
                                if (!TextUtils.isEmpty(msg)) {
                                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                            }
                        });
            }
        });
    }

    /**
     * The bundle keys here must match those read in readArguments. testList is cast to
     * Serializable, so the List passed in must be a serializable implementation such as ArrayList,
     * or the cast throws.
     */
    public static ResultFragment newInstance(String workId, List<TestInfo> testList, String practiceLocalId, boolean isSubmit, boolean isEnd, ArrayList<PracticeTestsBean.InfoBean.TestsBean.WordDataBean> wordData) {
        ResultFragment fragment = new ResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("workId", workId);
        bundle.putSerializable("testList", (Serializable) testList);
        bundle.putString("practiceLocalId", practiceLocalId);
        bundle.putBoolean("isSubmit", isSubmit);
        bundle.putBoolean("isEnd", isEnd);
        bundle.putSerializable("PracticeTestsBeanWordData", wordData);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * 设置按钮字样
     *
     * @param text    字
     * @param isClick 是否可点
     */
    private void setSubmitButton(String text, boolean isClick) {
        // Clickability and colour change together: blue and clickable while submission is
        // possible, gray and not clickable once the homework is submitted.
        if (isClick) {
            submitButton.setBackgroundColor(Color.parseColor("#0fa2ff"));
            submitButton.setText(text);
            submitButton.setClickable(true);
        } else {
            submitButton.setBackgroundColor(Color.GRAY);
            submitButton.setText(text);
            submitButton.setClickable(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout root's own layout params are not resolved
        // against the container.
        View baseView = inflater.inflate(R.layout.practice_report, null, false);
        bindViews(baseView);
        readArguments();
        refreshView();
        return baseView;
    }
}
