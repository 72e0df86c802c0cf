/*
 * Turns a grammar fill-in question into HTML with one text input per blank, and scores the user's
 * entries against the stored answers. refresh parses the question and fills paragraphs and
 * answers, so it must run before getContent, getOptions or calcCheckResults, which read those
 * lists. A blank index ties the parts together: input id blank_i, the number shown beside it and
 * answers.get(i) all refer to the same blank.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brivetro.PupilClient.callback.BaseHtmlRenderer;
import com.brivetro.PupilClient.entity.TestInfo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 题型id：3100（语法填空），html生成与判分工具类
 * 题文为若干段落 p，每个空格写作 &lt;Blk&gt;答案&lt;/Blk&gt;，可带 Hint 属性（括号内提示词）。
 */
public class GrammarTestHandler extends BaseHtmlRenderer {
    private TestInfo testInfo;
    private boolean showTrue;
    private Context context;

    private List<String> paragraphs;   //已生成空格输入框的段落，赋值在"refresh"方法
    private List<String> answers;      //各空的标准答案，赋值在"refresh"方法

    private static final String TEST_JS = "3100js";
    private static final String TEST_CSS = "test_css";

    public GrammarTestHandler(Context context, TestInfo testInfo, boolean isShowTrue) {
        super("3100");
        this.context = context;
        this.testInfo = testInfo;
        this.showTrue = isShowTrue;
    }

    @Override
    public void refresh() {
        // Both lists are replaced on every call, so blank numbering restarts at zero.
        paragraphs = new ArrayList<String>();
        answers = new ArrayList<String>();
        String content = convertToXmlTags(testInfo.getQsContent());
        try {
            SAXReader reader = new SAXReader();
            try {
                // External entities are switched off before parsing. If the parser rejects either
                // feature, parsing continues with its defaults.
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
            }
            // The content is wrapped in one root element because it may hold several top-level
            // elements. When a T child exists, its p elements are used; otherwise the root's are
            // used.
            Element root = reader.read(new StringReader("<xml>" + content + "</xml>")).getRootElement();
            Element texts = hasChild(root, "T") ? root.element("T") : root;
            for (Object o : texts.elements("p")) {
                paragraphs.add(buildParagraph((Element) o));
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /** 段落文字原样保留，每个 Blk 换成一个输入框 */
    private String buildParagraph(Element p) {
        StringBuilder builder = new StringBuilder();
        for (Object o : p.content()) {
            Node node = (Node) o;
            if (node instanceof Element && "Blk".equals(node.getName())) {
                // The index counts blanks across all paragraphs. For example, with getFirstIndex 5
                // the third blank gets index 2, id blank_2 and the label (7).
                int index = answers.size();
                answers.add(node.getText().trim());
                builder.append("<span class=\"blank_no\">(" + (testInfo.getFirstIndex() + index) + ")</span>");
                builder.append("<input class=\"blank\" id=\"blank_" + index + "\" type=\"text\" onfocus=\"switchover_question(" + index + ")\" />");
                String hint = ((Element) node).attributeValue("Hint");
                if (!TextUtils.isEmpty(hint)) {
                    builder.append("<span class=\"hint\">(" + hint + ")</span>");
                }
            } else {
                // Other nodes contribute only their text, so the tags of other elements are
                // dropped.
                builder.append(node.getText());
            }
        }
        return builder.toString();
    }

    @Override
    public String getContent() {
        StringBuffer html = new StringBuffer();
        html.append(buildHead(TEST_JS, TEST_CSS));
        html.append("<body>");
        // Passes showTrue to the page as 1 or 0 in the name of the trueShow anchor.
        html.append("<a  id=\"trueShow\"  name=\"" + (showTrue ? "1" : "0") + "\"  class=\"\"  />");
        html.append("<div id=\"div_title\"><p>" + testInfo.getQuestionDescribe() + "</p>");
        html.append("<hr size=\"1\" color=\"#e6e6e6\" />");
        if (!TextUtils.isEmpty(testInfo.getSubDes())) {
            html.append("<div class=\"title_div\"><p>" + testInfo.getSubDes() + "</p></div>");
        }
        html.append("</div><div id=\"div_text\">");
        for (String paragraph : paragraphs) {
            html.append("<p>" + paragraph + "</p>");
        }
        html.append("</div></body></html>");
        return renderXml(context, html.toString());
    }

    @Override
    public List<String> getOptions() {
        return answers;
    }

    /**
     * 各空判分，0：正确，1：错误或未作答；比较时忽略首尾空格与大小写
     */
    public List<Integer> calcCheckResults(List<String> userInputs) {
        List<Integer> results = new ArrayList<Integer>();
        for (int i = 0; i < answers.size(); i++) {
            // The result has exactly one entry per answer. Missing inputs, null and the literal
            // ##SFFS## all score 1, and extra inputs are ignored. For example, answer went with
            // input " Went " scores 0.
            String input = userInputs.size() > i ? userInputs.get(i) : null;
            if (input == null || "##SFFS##".equals(input)) {
                results.add(1);
            } else {
                results.add(answers.get(i).equalsIgnoreCase(input.trim()) ? 0 : 1);
            }
        }
        return results;
    }

    /**
     * 判分标记（0 正确）转成页面显示用的 "true" / "false"
     */
    public List<String> convertCheckResults(List<String> checkResults) {
        List<String> isCorrects = new ArrayList<String>();
        for (String result : checkResults) {
            // Only the string 0 maps to true. For example, [0, 1, null] gives [true, false,
            // false].
            isCorrects.add(String.valueOf("0".equals(result)));
        }
        return isCorrects;
    }
}
