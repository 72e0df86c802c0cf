/*
 * Builds the page HTML for a written question and grades the answers sent back from that page.
 * createHtml must run first, because it reloads xml, recreates renderer and fills answerlist.
 * Every method that reads xml or renderer fails with a null pointer if called before it. The
 * graders return one mark per item, and the returnshuzhu methods turn Java arrays and lists into
 * JavaScript array literals for the page.
 */
package com.brivetro.PupilClient.entity;

import android.content.Context;

import com.brivetro.PupilClient.utils.CommonUtils;
import com.brivetro.PupilClient.utils.LocalStudyDao;
import com.brivetro.PupilClient.utils.QuestionXmlParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 笔试题 2300、2600 的解析与判分：
 * 2300 和 2606 生成短文填空页面（js 里的 Text_Filling_* 方法），其余 2600 子题型用 2600 默认模板 QuestionXmlParser；
 * 每个空（小题）的标准答案取自 Qs 的 As，存在 xml.answerlist 里，多个可选答案各占一项。
 */
public class Recite_DomparseXml {

    /** 当前题目；answerlist 为各空的标准答案，answerTF 为各空对错 */
    public XmlParseText xml;
    /** 2900（海南卷）去掉的小题序号，判分前按原位置补回作答；2300、2600 不用 */
    public List<Integer> removelist = new ArrayList<>();

    /**
     * Null until the first createHtml call, then replaced by every later call.
     */
    private QuestionXmlParser renderer;
    /**
     * Replaced rather than cleared on each build, so a list handed out earlier by getImageNames
     * keeps its old contents.
     */
    private List<String> imageNames = new ArrayList<>();

    /**
     * 生成题目页面
     *
     * @param typeId        题型 2300 或 2600
     * @param firstIndex    第一空（小题）的序号
     * @param total         菜单栏上的题目总数
     * @param rightIndexes  做对的序号，为空时不显示
     * @param wrongIndexes  做错的序号，为空时不显示标记
     * @param hintText      各小题解析，以 | 分隔；为空时取题目自带的
     * @param mode          T/E 作答，R 查看（空后显示对错图标）
     * @param showAnalysis  2600 模板是否显示“解析”
     * @param showAnswer    2600 模板是否显示“正确答案”“你的答案”
     * @param showOrder     填空页面是否在空前显示序号
     */
    public String createHtml(Context context, TestInfo testInfo, String testId, String typeId, int testIndex,
                             String subDes, String rank, int firstIndex, String questionDescribe, int total,
                             List<Integer> rightIndexes, List<Integer> wrongIndexes, String hintText, String mode,
                             boolean isRecord, boolean showAnalysis, boolean showScore, boolean showAnswer,
                             boolean showOrder, boolean showColor) {
        // xml is rebuilt from testInfo on every call, so state from an earlier question is dropped
        // before anything else runs.
        xml = new LocalStudyDao(context).toXmlParseText(testInfo);
        removelist.clear();
        imageNames = new ArrayList<>();
        // An explicit hintText wins even when it is empty; only null falls back to the question's
        // own hints.
        String hints = hintText != null ? hintText : testInfo.getHintText();
        renderer = new QuestionXmlParser(context, testInfo.getSubType(), testInfo.getQsContent(), firstIndex, total,
                rightIndexes, wrongIndexes, null, questionDescribe, subDes, hints, testInfo.getMainIdea(), mode,
                showAnswer, showAnswer, showAnalysis, showColor);
        renderer.refresh();

        // One inner list per question, holding every accepted answer; a null from getQuestions
        // leaves answerlist empty rather than null.
        List<List<String>> answerlist = new ArrayList<>();
        if (renderer.getQuestions() != null) {
            for (Map<String, Object> question : renderer.getQuestions()) {
                answerlist.add((List<String>) question.get("QsAs"));
            }
        }
        // Set before either page branch returns, so the filling page and the 2600 template both
        // grade against the same answerlist.
        xml.setAnswerlist(answerlist);

        // Either test picks the filling page: typeId "2300", or subtype 2606 whatever typeId says.
        // For example, typeId "2600" with subtype 2606 takes this branch.
        if ("2300".equals(typeId) || testInfo.getSubType() == 2606) {
            return createTextFillingHtml(questionDescribe, subDes, testInfo.getMainIdea(), firstIndex, total,
                    rightIndexes, wrongIndexes, mode, showOrder);
        }
        String html = renderer.getContent();
        if (renderer.getOptions() != null) {
            imageNames = renderer.getOptions();
        }
        return html;
    }

    /**
     * 短文填空页面：题文中的每个 Blk 换成一个输入框，按出现顺序对应 answerlist 的各项
     */
    private String createTextFillingHtml(String questionDescribe, String subDes, String mainIdea, int firstIndex,
                                         int total, List<Integer> rightIndexes, List<Integer> wrongIndexes,
                                         String mode, boolean showOrder) {
        // After these two calls each blank is expected as a Blk element wrapping at most three
        // digits, the form that the pattern below matches.
        String content = renderer.numberPlaceholders(renderer.convertToXmlTags(xml.getQsContent()));
        // Turns Blk tags into plain-text markers so parsing keeps them inside the paragraph text;
        // for example, <Blk>3</Blk> becomes ##XmlBlk##3##XmlBlkk##.
        content = content.replace("<Blk>", "##XmlBlk##").replace("</Blk>", "##XmlBlkk##");
        List<String> paragraphs = new ArrayList<>();
        try {
            // Wrapped in one xml root so that several top-level elements still parse; on a parse
            // error, paragraphs stay empty and the page has no text.
            Element root = DocumentHelper.parseText("<xml>" + content + "</xml>").getRootElement();
            if (renderer.hasChild(root, "T")) {
                paragraphs = renderer.parseNonEmptyTexts(root);
                imageNames = renderer.parseImageNames(root);
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        StringBuffer text = new StringBuffer();
        // Matches a marker holding 0 to 3 digits; a marker with four or more digits stays as
        // literal text.
        Pattern pattern = Pattern.compile("##XmlBlk##\\d{0,3}##XmlBlkk##");
        // Counts across all paragraphs, not per paragraph, so input indexes line up with
        // answerlist. Example: two blanks in the first paragraph and one in the second give
        // indexes 0, 1 and 2.
        int blank = 0;
        for (String paragraph : paragraphs) {
            StringBuffer sb = new StringBuffer();
            Matcher match = pattern.matcher(paragraph);
            while (match.find()) {
                String input = "<input type=\"text\" class=\"input_text_filling\" index=\"" + blank
                        + "\" oninput=\"doxiaoti(this)\"/>";
                if (showOrder) {
                    // The shown number adds firstIndex to the zero-based count. Example:
                    // firstIndex 5 labels blanks 5, 6, 7 while their index attributes stay 0, 1,
                    // 2.
                    input = "<span class=\"span_blank_index\">" + (firstIndex + blank) + "</span>" + input;
                }
                if ("R".equals(mode)) {
                    input = input + "<img style=\"width:20px; height: 20px\" src=\"file:///android_asset/img/false1.png\"/>";
                }
                // quoteReplacement stops any $ or backslash in the tag from being read as a group
                // reference.
                match.appendReplacement(sb, Matcher.quoteReplacement(input));
                blank++;
            }
            match.appendTail(sb);
            text.append("<p>").append(sb).append("</p>");
        }

        StringBuffer html = new StringBuffer();
        html.append(renderer.buildHead("2300", "resolver_default_2300", false));
        html.append("<body>");
        html.append("<div class=\"Mode\" mode=\"" + mode + "\" style=\"display: none;\">" + "</div>");
        html.append("<div id=\"div_top\" style=\"overflow: scroll;overflow-x: hidden;\">");
        html.append("<div id=\"div_title\">");
        html.append(renderer.buildTextBlocks(null, questionDescribe, subDes));
        html.append("</div>");
        html.append("</div>");
        html.append(renderer.buildNumberBar(firstIndex, total, rightIndexes, wrongIndexes));
        html.append("<div id=\"div_bottom\" style=\"overflow: scroll;\">");
        html.append("<div id=\"div_text\" class=\"div_text\">");
        html.append(text);
        html.append("</div>");
        html.append("<div id=\"div_parse\" style=\"display: none;\">");
        html.append(renderer.buildMainIdeaBlock(mainIdea));
        html.append("</div>");
        html.append("</div>");
        html.append("</body>");
        html.append("</html>");
        return renderer.applyXmlTags(html.toString());
    }

    /** 页面里要下载的图片名 */
    public List<String> getImageNames() {
        return imageNames;
    }

    /** 各小题的标准答案（页面显示用），如 {a}{b} */
    public List<String> getAnswer() {
        return renderer.getTitles();
    }

    /** 2601、2609 各小题的题目信息，QsAs 为标准答案 */
    public List<Map<String, Object>> getTrueAnsMap2601() {
        return renderer.getQuestions();
    }

    /** 2601、2609 各小题的标准答案，多个答案以 # 分隔 */
    public String[] getTrueAns2601(List<Map<String, Object>> questions) {
        // One slot per question, in the order of the list passed in.
        String[] answers = new String[questions.size()];
        for (int i = 0; i < questions.size(); i++) {
            answers[i] = joinAnswers((List<String>) questions.get(i).get("QsAs"));
        }
        return answers;
    }

    /** 2600 各小题的标准答案，多个答案以 # 分隔 */
    public String[] getTrueAns2600() {
        // Reads answerlist as createHtml filled it, so there is one slot per parsed question and
        // the array is empty when none were parsed.
        List<List<String>> answerlist = xml.getAnswerlist();
        String[] answers = new String[answerlist.size()];
        for (int i = 0; i < answerlist.size(); i++) {
            answers[i] = joinAnswers(answerlist.get(i));
        }
        return answers;
    }

    /**
     * Joins with no leading separator. Example: [a, b, c] gives a#b#c, and an empty list gives an
     * empty string.
     */
    private String joinAnswers(List<String> answers) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < answers.size(); i++) {
            sb.append(i == 0 ? "" : "#").append(answers.get(i));
        }
        return sb.toString();
    }

    /** 2601、2609 判分：0 对，1 错 */
    public List<String> CompareAnswer(String[] results, List<Map<String, Object>> questions) {
        return renderer.buildAnswerOptions(results, questions);
    }

    /** 2600 判分：0 对，1 错 */
    public List<String> CompareAnswer(String[] results) {
        return renderer.buildOptions(results);
    }

    /** 填空判分：作答与该空任一标准答案相同为 0，否则为 1 */
    public List<String> Correct_Question_2(String[] results, List<List<String>> answerLists) {
        List<String> compare = new ArrayList<>();
        // Output length follows results, not answerLists, and a result with no answer list is
        // marked 1. Example: three results and two lists mark the third wrong.
        for (int i = 0; i < results.length; i++) {
            boolean right = false;
            if (i < answerLists.size()) {
                for (String answer : answerLists.get(i)) {
                    if (CommonUtils.isSameNormalizedText(results[i], answer)) {
                        right = true;
                        break;
                    }
                }
            }
            compare.add(right ? "0" : "1");
        }
        return compare;
    }

    /** 2900 判分：所选项与该小题答案相同为 0，否则（含未作答 8）为 1 */
    public List<String> Correct2900(List userAnswers, List<List<String>> answerLists) {
        List<String> compare = new ArrayList<>();
        // Each answer is compared as its String.valueOf text, so an Integer 2 matches "2", and an
        // index past answerLists counts as wrong instead of throwing.
        for (int i = 0; i < userAnswers.size(); i++) {
            boolean right = i < answerLists.size() && answerLists.get(i).contains(String.valueOf(userAnswers.get(i)));
            compare.add(right ? "0" : "1");
        }
        return compare;
    }

    /** 2900（海南卷）：在去掉的小题位置补回未作答 8，使作答与原小题一一对应 */
    public List<String> Regain2900HainanAnswer(List<Integer> removed, List rawAnswers) {
        List<String> answers = new ArrayList<>();
        for (Object answer : rawAnswers) {
            answers.add(String.valueOf(answer));
        }
        // Insertion runs in ascending order on a sorted copy, so each 8 lands at its original
        // position. Example: [A, B, C] with removed [3, 1] gives [A, 8, B, 8, C].
        List<Integer> indexes = new ArrayList<>(removed);
        Collections.sort(indexes);
        for (int index : indexes) {
            // Math.min turns an index past the end into an append. Example: removed [9] on two
            // answers puts 8 third.
            answers.add(Math.min(index, answers.size()), "8");
        }
        return answers;
    }

    /** 数组转为 js 数组：new Array("1","2") */
    public String returnshuzhu1(String[] array) {
        List<String> list = new ArrayList<>();
        for (String item : array) {
            list.add(item);
        }
        return returnshuzhu2(list);
    }

    /** 列表转为 js 数组：new Array("1","2") */
    public String returnshuzhu2(List<String> list) {
        StringBuffer sb = new StringBuffer("new Array(");
        for (int i = 0; i < list.size(); i++) {
            // A null item becomes an empty JavaScript string.
            String item = list.get(i) == null ? "" : list.get(i);
            // Backslashes are escaped before quotes; the reverse order would double the backslash
            // added for each quote. Example: a"b becomes a\"b.
            sb.append(i == 0 ? "" : ",").append("\"")
                    .append(item.replace("\\", "\\\\").replace("\"", "\\\"")).append("\"");
        }
        return sb.append(")").toString();
    }

    /** 二维列表转为 js 数组：new Array(new Array("a","b"),new Array("c")) */
    public String returnshuzhu3(List<List<String>> lists) {
        StringBuffer sb = new StringBuffer("new Array(");
        for (int i = 0; i < lists.size(); i++) {
            // Inner lists use the same escaping. Every item is quoted, so a single element never
            // hits the numeric-length form of new Array, and an empty outer list gives new
            // Array().
            sb.append(i == 0 ? "" : ",").append(returnshuzhu2(lists.get(i)));
        }
        return sb.append(")").toString();
    }
}
