/*
 * Builds the HTML page for question type 2900, a passage followed by several choice questions.
 * refresh converts the test's question content into XML and parses it with dom4j into passage
 * lines and one Type2900Bean per Qs element, holding its text lines, option lines and answer. It
 * stores these, together with the question count, in fields. getContent reads those fields to
 * assemble a title and passage area above a number bar, per-question texts and per-question option
 * groups, then hands the page to renderXml. getOptions and getQuestions expose the parsed answers
 * and beans, and calcCheckResults scores chosen options against them.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brivetro.PupilClient.callback.BaseHtmlRenderer;
import com.brivetro.PupilClient.entity.TestInfo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 题型id：2900，html生成工具类
 */
public class Type2900HtmlBuilder extends BaseHtmlRenderer {
    private TestInfo testInfo;       //测试对象
    /**
     * showTrue decides whether getContent writes 1 or 0 into the trueShow anchor's name.
     */
    private boolean showTrue;
    private Context context;

    private int questionCount;        //赋值在"refresh"方法
    private List<Type2900Bean> questions;    //子项集合，赋值在"refresh"方法
    /**
     * The root's title text followed by each non-empty p line under the root's T, filled by
     * refresh; each line becomes one p in the passage area.
     */
    private List<String> passageLines;
    private StringBuffer htmlBuffer;     //拼接最终输出的html文本

    /**
     * Names handed to buildHead at the start of getContent.
     */
    private static final String TEST_JS = "2900js";
    private static final String TEST_CSS = "test_css";


    /**
     * @param context       上下文
     * @param paramTestInfo 测试对象
     * @param isShowTrue    是否展示答案的标记
     */
    public Type2900HtmlBuilder(Context context,TestInfo paramTestInfo, boolean isShowTrue) {
        // Passes the type id to the base renderer.
        super("2900");
        testInfo = paramTestInfo;
        showTrue = isShowTrue;
        this.context = context;
    }

    /**
     * The main description and divider are always written; the sub-description block is added only
     * when getSubDes is non-empty.
     */
    private String buildTitleHtml() {
        StringBuffer titleBuffer = new StringBuffer();
        // 主标题
        titleBuffer.append("<p>" + this.testInfo.getQuestionDescribe() + "</p>");
        titleBuffer.append("<hr size=\"1\" color=\"#e6e6e6\" />");
        // 副标题
        if (!TextUtils.isEmpty(this.testInfo.getSubDes())) {
            titleBuffer.append("<div class=\"title_div\"><p>" + this.testInfo.getSubDes() + "</p></div>");
        }
        return titleBuffer.toString();
    }

    /**
     * 生成题文本
     *
     * @return
     */
    private String buildPassageHtml() {
        StringBuffer main = new StringBuffer();
        for (String line : this.passageLines) {
            main.append("<p>" + line + "</p>");
        }
        return main.toString();
    }

    /**
     * 生成小题号
     *
     * @return
     */
    private String buildNumberHtml() {
        StringBuffer main = new StringBuffer();
        // Labels start at the test's first index, while the click handler gets the zero-based
        // position. Example: a first index of 6 with three questions gives labels 6, 7, 8 calling
        // switchover_question(0), (1) and (2).
        for (int i = 0; i < this.questionCount; i++) {
            main.append("<p class=\"p_number_select\" onclick=\"switchover_question(" + i + ")\">"
                    + (this.testInfo.getFirstIndex() + i) + "</p>");
        }
        return main.toString();
    }

    /**
     * 生成题干-问句部分
     *
     * @return
     */
    private String buildQuestionTextHtml() {
        StringBuffer main = new StringBuffer();
        // Writes one div per question in the same order as the number bar; a question with no text
        // lines still gets an empty div.
        for (int i = 0; i < this.questionCount; i++) {
            Type2900Bean bindingBean = this.questions.get(i);
            List<String> texts = bindingBean.getTexts();
            main.append("<div style=\"padding-bottom: 8px;\">");
            for (String text : texts) {
                main.append("<p style=\"margin: 0px;\">" + text + "</p>");
            }
            main.append("</div>");
        }
        return main.toString();
    }

    /**
     * 生成选项部分div分组
     *
     * @return
     */
    private String buildOptionsHtml() {
        StringBuffer main = new StringBuffer();
        for (int questionIndex = 0; questionIndex < this.questionCount; questionIndex++) {
            List<List<String>> childOptions = questions.get(questionIndex).getSelects();
            //显示小题组
            main.append("<div style=\"display: block;\">");
            // 子项选项
            for (int optionIndex = 0; optionIndex < childOptions.size(); optionIndex++) {
                List<String> options = childOptions.get(optionIndex);
                // select_check receives the zero-based question and option indexes, and the label
                // comes from indexToLetter(optionIndex). An option with several lines has them
                // joined by <br /> inside one span.
                main.append("<p class=\"p_round_background_white\" onclick=\"select_check(" + questionIndex + ","
                        + optionIndex + ")\">");
                main.append("<span class=\"span_margin\">" + indexToLetter(optionIndex) + "</span>");
                main.append("<span class=\"span_width_aligh\">");
                for (int i = 0; i < options.size(); i++) {
                    if (i == 0) {
                        main.append(options.get(i));
                    } else {
                        main.append("<br />" + options.get(i));
                    }
                }
                main.append("</span>");
                main.append("</p>");
            }
            main.append("</div>");
        }
        return main.toString();
    }

    /**
     * A missing or non-numeric As attribute makes Integer.parseInt throw NumberFormatException,
     * which refresh does not catch.
     */
    private Type2900Bean parseQuestion(Element element) {
        Type2900Bean bindingBean = new Type2900Bean();

        // 设置答案
        bindingBean.setAnswer(Integer.parseInt(element.attributeValue("As")));

        // 最内层题文
        Element T = element.element("T");
        // Question text comes only from p children of the question's T child; p elements that fail
        // hasText are left out.
        List<Element> Ps = T.elements("p");
        List<String> texts = new ArrayList<String>();
        for (Element p : Ps) {
            if (hasText(p)) {
                texts.add(p.getText());
            }
        }
        bindingBean.setTexts(texts);

        // Each Opt becomes one option holding its non-empty p lines, so selects keeps the Opt
        // order that the option letters and select_check indexes rely on. count is the number of
        // Opt elements, including any whose lines were all skipped.
        List<Element> Opts = element.elements("Opt");
        List<List<String>> selects = new ArrayList<List<String>>();
        for (Element opt : Opts) {
            List<String> oneSelect = new ArrayList<String>();
            T = opt.element("T");
            Ps = T.elements("p");
            for (Element p : Ps) {
                if (hasText(p)) {
                    oneSelect.add(p.getText());
                }
            }
            selects.add(oneSelect);
        }
        bindingBean.setSelects(selects);

        // 设置实际选项数
        bindingBean.setCount(selects.size());

        return bindingBean;
    }

    /**
     * The element's own text, when present, comes first as the title, followed by the p lines
     * under its T child in document order.
     */
    private List<String> parseTitleAndTexts(Element qsElement) {
        List<String> texts = new ArrayList<>();
        List<Element> paragraphs;
        // 标题
        if (hasText(qsElement)) {
            String s = qsElement.getText();
            texts.add(s);
        }

        Element t = qsElement.element("T");
        paragraphs = t.elements("p");
        for (Element p : paragraphs) {
            if (hasText(p)) {
                texts.add(p.getText());

            }
        }

        return texts;
    }

    @Override
    public String getContent() {

        // A new buffer on each call keeps a repeated getContent call from appending a second page
        // to the first.
        htmlBuffer = new StringBuffer();
        //头信息加载
        htmlBuffer.append(this.buildHead(TEST_JS, TEST_CSS));

        htmlBuffer.append("<body>");
        /**
         * 此标签为是否展示答案的依据
         */
        if (showTrue) {
            htmlBuffer.append("<a  id=\"trueShow\"  name=\"1\"  class=\"\"  />");
        } else {
            htmlBuffer.append("<a  id=\"trueShow\"  name=\"0\"  class=\"\"  />");
        }
        //上部分
        htmlBuffer.append("<div id=\"div_top\" style=\"overflow: scroll;\" class=\"div_text\">");
        htmlBuffer.append("<div id=\"div_title\">");
        htmlBuffer.append(buildTitleHtml());
        htmlBuffer.append("</div>");
        htmlBuffer.append("<div id=\"div_text\">");
        htmlBuffer.append(this.buildPassageHtml());
        htmlBuffer.append("</div>");
        htmlBuffer.append("</div>");
        //下部分
        htmlBuffer.append("<div id=\"div_bottom\" style=\"overflow: scroll; margin-top: 6px;\">");
        htmlBuffer.append("<div class=\"div_question\">");
        htmlBuffer.append("<div id=\"div_qsnumber\" style=\"padding-top: 2px; margin-bottom: 8px;\">");
        htmlBuffer.append(this.buildNumberHtml());
        htmlBuffer.append("</div>");
        htmlBuffer.append("<div id=\"div_qstext\">");
        htmlBuffer.append(this.buildQuestionTextHtml());
        htmlBuffer.append("</div>");
        htmlBuffer.append("</div>");
        htmlBuffer.append("<div id=\"div_qsoption\">");
        htmlBuffer.append(this.buildOptionsHtml());
        htmlBuffer.append("</div>");
        htmlBuffer.append("</div>");
        htmlBuffer.append("</body></html>");

        // The assembled page is passed, with the context, through renderXml before it is returned.
        return renderXml(context, htmlBuffer.toString());
    }

    @Override
    public List<String> getOptions() {
        // Gives one entry per parsed question, in order, holding the As value as text;
        // calcCheckResults treats that value as one more than the zero-based option index.
        List<String> results = new ArrayList<String>();
        for (Type2900Bean bindingBean : this.questions) {
            results.add(bindingBean.getAnswer()+"");
        }
        return results;
    }

    @Override
    public void refresh() {
        // Run this before getContent, getOptions or getQuestions, which read passageLines,
        // questions and questionCount from here. On a DocumentException those fields are reset to
        // empty values.
        Element rootElement, qsElement;
        List<Element> qsElements;

        // 预处理题目内容，并将空格标签替换为下划线
        String content = convertToXmlTags(this.testInfo.getQsContent());
        if (content.contains("<Blk></Blk>")) {
            content = content.replace("<Blk></Blk>", "__________");
        }
        try {
            // 禁止解析外部实体
            SAXReader reader = new SAXReader();
            try {
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
                // 解析器不支持该特性时沿用默认设置
            }
            // Wrapping the content in an xml element gives the parser a single root, so a title
            // text, a T and several Qs siblings parse as one document.
            Document document = reader.read(new StringReader("<xml>" + content + "</xml>"));
            rootElement = document.getRootElement();

            // 解析XML,包含一段短文和多个设问
            // 题文处理
            passageLines = parseTitleAndTexts(rootElement);

            // 设问
            qsElements = new ArrayList<Element>();
            // Questions are read from a nop wrapper when one exists, otherwise straight from the
            // root. With neither, the list stays empty and questionCount is 0.
            if (hasChild(rootElement, "nop")) {
                qsElement = rootElement.element("nop");
                qsElements = qsElement.elements("Qs");
            } else if (hasChild(rootElement, "Qs")) {
                qsElements = rootElement.elements("Qs");
            }

            // 解析设问
            questions = new ArrayList<Type2900Bean>();
            for (Element element : qsElements) {
                Type2900Bean bindingBean = parseQuestion(element);
                questions.add(bindingBean);
            }

            questionCount = questions.size();
        } catch (DocumentException e) {
            e.printStackTrace();
            passageLines = new ArrayList<String>();
            questions = new ArrayList<Type2900Bean>();
            questionCount = 0;
        }

    }

    /**
     * 计算各小题的判分结果，0：正确，1：错误或未作答
     */
    public List<Integer> calcCheckResults(List<String> options, String tsStyId, List<Type2900Bean> beans) {

        // A null beans list gives an empty result; otherwise the result always has as many entries
        // as tsStyId names. tsStyId must be a decimal number or parseInt throws.
        List<Integer> results = new ArrayList<Integer>();

        if (beans == null) {
            return results;
        }

        // 获取真实小题数
        int realCount = Integer.parseInt(tsStyId);
        // 循环处理子小题
        for (int i = 0; i < realCount; i++) {
            // 未超出选项数的情况
            if (options.size() > i) {
                Type2900Bean style = beans.get(i);
                // An option equal to ##SFFS## is scored 1 outright. Otherwise the option is
                // compared with the answer minus one: answer 3 matches option "2" and scores 0.
                // Positions past the end of options score 1, so two options for four questions end
                // with 1, 1.
                if ("##SFFS##".equals(options.get(i))) {
                    results.add(1);
                } else if (String.valueOf(style.getAnswer() - 1).equals(options.get(i))) {
                    results.add(0);
                } else {
                    results.add(1);
                }
            } else {
                results.add(1);
            }
        }

        return results;
    }


    /**
     * Returns the list built by refresh itself, not a copy, and null if refresh has not run.
     */
    public List<Type2900Bean> getQuestions() {
        return questions;
    }

    /**
     * 2900题型的小题数据
     *
     */
    public class Type2900Bean {
        private int answer;    //答案号
        private int count;    //选项数
        private List<String> texts;
        private List<List<String>> selects;

        public List<List<String>> getSelects() {
            return selects;
        }

        public List<String> getTexts() {
            return texts;
        }

        public int getAnswer() {
            return answer;
        }

        public void setSelects(List<List<String>> selects) {
            this.selects = selects;
        }

        public void setTexts(List<String> texts) {
            this.texts = texts;
        }

        public void setAnswer(int answer) {
            this.answer = answer;
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public String toString() {
            return "TestType2900Bean [qsAnswer=" + answer + ", qsCount=" + count + ", listQsText=" + texts
                    + ", listQsSelect=" + selects + "]";
        }

    }
}
