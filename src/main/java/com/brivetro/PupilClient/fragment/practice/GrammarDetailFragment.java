/*
 * Shows one grammar point and launches a practice test for it. onActivityCreated reads the
 * "grammaId" argument and asks GrammarClassSync to load it. The loaded Ts_xxgramma_class comes
 * back through notifyItem with index 1, which fills the explanation, grammar text and example
 * sentence views. The practice button gets type-13 test ids for this grammar from
 * PracticeProgressStore and has ResourceDownloader fetch them. In onCancel it opens
 * AutoTestActivity with type 13 and the same grammar id. The fragment's arguments must be set
 * before onActivityCreated runs.
 */
package com.brivetro.PupilClient.fragment.practice;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivetro.PupilClient.R;
import com.brivetro.PupilClient.callback.InputListener;
import com.brivetro.PupilClient.callback.Notifier;
import com.brivetro.PupilClient.entity.Ts_xxgramma_class;
import com.brivetro.PupilClient.progress.PracticeProgressStore;
import com.brivetro.PupilClient.test.autotest.AutoTestActivity;
import com.brivetro.PupilClient.utils.GrammarClassSync;
import com.brivetro.PupilClient.utils.ResourceDownloader;

import java.util.ArrayList;
import java.util.List;

public class GrammarDetailFragment extends Fragment implements Notifier {
    // 定义控件变量
    private ImageView backButton;
    private TextView questionView, testButton, explainView, sentencesView;

    // 数据相关
    private String grammarId;        // 当前语法ID
    private Ts_xxgramma_class grammar; // 当前加载的 Ts_xxgramma_class 对象
    /**
     * Created in initViews, before onActivityCreated uses it, so the view has to exist before
     * loading starts.
     */
    private GrammarClassSync contentLoader;  // 加载语法内容的工具，通过 Notifier 回调

    // 最近获取的题目 id 列表
    private List<String> words = new ArrayList<>();
    private PracticeProgressStore wordListRepository;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局文件
        View view = inflater.inflate(R.layout.fragment_grammar_detail, null, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must be non-null here. A missing key leaves grammarId null, and that null
        // is passed on unchanged to the loader and to the practice launch.
        grammarId=getArguments().getString("grammaId");
        contentLoader.saveGrammarClassLevel(grammarId);
    }
    // 初始化视图控件及监听器
    private void initViews(View view) {
        backButton = view.findViewById(R.id.back_grammar_View);
        questionView = view.findViewById(R.id.grammar_text_text_view);
        testButton = view.findViewById(R.id.practice);
        explainView = view.findViewById(R.id.grammar_analy_text_view);
        sentencesView = view.findViewById(R.id.grammar_sentences_content_text_view);
        contentLoader = new GrammarClassSync(getActivity(), this);
        wordListRepository = new PracticeProgressStore(getContext());
        // 返回按钮：关闭当前 Activity
        backButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                getActivity().finish();
            }
        });

        // 练习按钮：获取题目 id 列表，准备资源后打开自动测试
        testButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // 使用当前 grammarId 请求 13（题目）数据，并保存返回 id 列表到 words
                words = wordListRepository.getTestIdsByKnowledge(grammarId, 13);
                new ResourceDownloader(getContext()).downloadByTestIds(words, new InputListener() {
                    @Override
                    public void onSelected(String item) {
                        Toast.makeText(getContext(), item, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                        // The intent is built inside the callback, so it uses whatever grammarId
                        // holds when the download finishes.
                        Intent intent = new Intent(getActivity(), AutoTestActivity.class);
                        intent.putExtra("type", 13);
                        intent.putExtra("myId", grammarId);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    // 实现 Notifier 接口的单个项目通知方法，用于更新 UI 显示语法内容
    @Override
    public <T> void notifyItem(T entity, int index) {
        if (1 == index) {
            grammar = (Ts_xxgramma_class) entity;
            // Both the explanation and the grammar text are rendered as HTML.
            explainView.setText(Html.fromHtml(grammar.getGramma()));
            String content = contentLoader.removeChars(grammar.getGrammaText());
            // The text is split on the literal marker "例句：", which uses a full-width colon. For
            // example, "规则A例句：句子B" becomes ["规则A", "句子B"]. The rule part goes to questionView, and
            // sentencesView gets "<b>例句:</b>句子B".
            String[] sentencesArray = content.split("例句：");
            // When the marker is absent there is one part, and only questionView is set;
            // sentencesView keeps whatever text it had before. If the marker occurs more than
            // once, parts after the second are not shown.
            if (sentencesArray.length<=1){
                questionView.setText(Html.fromHtml((sentencesArray[0])));
            } else {
                questionView.setText(Html.fromHtml(sentencesArray[0]));
                // The bold label uses an ASCII colon, unlike the full-width colon the split marker
                // uses.
                sentencesView.setText(Html.fromHtml("<b>例句:</b>"+sentencesArray[1]));
            }
        }
    }

    // 实现 Notifier 接口的列表通知方法（空实现）
    @Override
    public <T> void notifyList(List<T> articleList, int index) {
    }
}
