/*
 * Turns one spoken-practice question, given as XML text, into an HTML page for a web view, and
 * fills a TestStruct with the sentence texts, audio paths and timings found in its answer data.
 * BrowserByHtm is the entry point. It copies its display settings into fields, creates test_struct
 * and starts TsHtml with a fixed head, then has parseXmlWithPull pass each Test element to
 * RecodeNodeTest, which dispatches the Qs, Sa, Sc, Se, So, La and Role children. Once all children
 * are read, the speaking answer is cut into sentences, and SenString4 wraps each sentence in
 * TsHtml and moves the finished prefix into LxTsHtml. BrowserByHtm then adds a tail by read type
 * and returns LxTsHtml, and the getters expose the media names, image names, role map and
 * test_struct that the parse left in instance fields.
 */
package com.brivetro.PupilClient.utils;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.PracticeTestsBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class kyXmlParseDemo extends Activity implements Serializable {

    // 取第一个'/'之前的内容
    public String SenString3(String answerString) {
        if (answerString == null || answerString.equals("")) {
            return "";
        } else {
            char[] chars = answerString.toCharArray();
            int i = 0;
            String answer = "";
            while (i < chars.length && chars[i] != '/') {
                if (chars[i] == '\0') {
                    if (answer != null && !answer.equals("")) {
                        return answer;
                    }
                    return answerString;
                }
                i++;
                if (i < chars.length && chars[i] == '/') {
                    for (int j = 0; j < i; j++) {
                        answer = answer + chars[j];
                    }
                    StringBuffer rest = new StringBuffer(answerString);
                    rest.delete(0, i + 1);
                    answerString = rest.toString();
                }
            }
            // i is still below the length only when a '/' ended the loop, so that case returns the
            // prefix and every other case returns the input.
            return i < chars.length ? answer : answerString;
        }
    }

    // 返回括号内容之后右括号的下标
    private int GetInt(String a) {
        if (a == null || a.equals("")) {
            return 0;
        } else {
            char[] b = a.toCharArray();
            int i = 0;
            int j = 0;
            String c = "";
            while (b[i] != '(') {
                if (b[i] == '\0') {
                    return 0;
                }
                i++;
                if (b[i] == '(') {
                    for (j = i + 1; b[j] != ')'; j++) {
                        c = c + b[j];
                    }
                }
            }
            return j;
        }
    }

    // 取出括号中的内容
    private String SenString2(String a) {
        String c = "";
        if (a != null && !a.equals("")) {
            char[] b = a.toCharArray();
            int i = 0;
            while (b[i] != '(') {
                if (b[i] == '\0') {
                    return c;
                }
                i++;
                if (b[i] == '(') {
                    for (int j = i + 1; b[j] != ')'; j++) {
                        c = c + b[j];
                    }
                }
            }
        }
        return c;
    }

    /**
     * Per-sentence scores passed to BrowserByHtm; may be null. RecodeNodeTest reads element i for
     * sentence or item i, and SenString4 treats 60 or more as a pass.
     */
    float[] speakSentenceAnswer;

    /**
     * Takes the sentence text before the first '(' of a, then marks it up according to subType and
     * testMode and returns it. Most subtypes find the sentence in TsHtml, wrap the first match in
     * a span, and move TsHtml up to the end of that markup into LxTsHtml, so the next sentence is
     * searched only in the text after it. The two paired subtype groups instead take the calls as
     * question then answer and append both to html1558 or html1574.
     */
    private String SenString4(String a, float sentenceScore) {
        // A score of 85 prints as "85.0". It appears in the markup as "(85.0)" only when
        // IS_TEST_SMALL_SCORE_SHOW is set, and as an empty string otherwise.
        String score = sentenceScore + "";
        if (!IS_TEST_SMALL_SCORE_SHOW) {
            score = "";
        } else {
            score = "(" + score + ")";
        }
        if (a == null || a.equals("")) {
            return "";
        } else {
            char[] b = a.toCharArray();
            int i = 0;
            String c = "";
            // i is advanced before each check, so the text stops at the first '(' after index 0:
            // "Hello(a.mp3)" gives "Hello". A NUL before that '(' returns "", and a string
            // starting with '(' leaves the text empty.
            while (b[i] != '(') {
                i++;
                if (b[i] == '\0') {
                    return c;
                }
                if (b[i] == '(') {
                    for (int j = 0; j < i; j++) {
                        c = c + b[j];
                    }
                }
            }
            // The backslash put before '￥' stays in the returned text and in html1558 and
            // html1574. BrowserByHtm strips it from those two before inserting them.
            c = c.replace("￥", "\\￥").trim();
            if (subType == 1421 || subType == 1426 || subType == 1431
                    || subType == 1433 || subType == 1403 || subType == 1454
                    || subType == 1499 || subType == 1459 || subType == 1460
                    || subType == 1699 || subType == 1452 || subType == 1449
                    || subType == 7206 || subType == 1400) {
                // j is found before '$', '?', '[' and ']' get their backslashes, so it is the
                // sentence's position as written in TsHtml.
                int j = TsHtml.indexOf(c);
                // These four characters are regex metacharacters. Escaping them makes replaceFirst
                // treat them as plain characters when the sentence contains them.
                c = c.replace("$", "\\$");
                c = c.replace("?", "\\?");
                c = c.replace("[", "\\[");
                c = c.replace("]", "\\]");
                // A sentence that is not in TsHtml leaves both TsHtml and LxTsHtml unchanged.
                if (j == -1) {

                    LxTsHtml = LxTsHtml + "";
                } else {
                    // Modes 1 and 2 get the sentence span followed by an empty spoken_score span.
                    if (testMode == 2 || testMode == 1) {
                        String st = "<span data-sentenceid=1>";
                        TsHtml = TsHtml.replaceFirst(c, st + c
                                + "</span><span class = \"spoken_score\" data-score_border=1></span>");
                        // st is rebuilt with the backslashes removed, so its length equals the
                        // markup that replaceFirst inserted, and j plus that length is where the
                        // wrapped sentence ends. Example: with TsHtml "<p>Hello</p>" and c
                        // "Hello", j is 3, wrappedPart is "<p>" plus the span markup, and TsHtml
                        // keeps "</p>".
                        st += c.replaceAll("\\\\", "") + "</span><span class = \"spoken_score\" data-score_border=1></span>";
                        String wrappedPart = TsHtml.substring(0, j + st.length());
                        TsHtml = TsHtml.substring(j + st.length(),
                                TsHtml.length());
                        LxTsHtml = LxTsHtml + wrappedPart;
                    } else if (testMode == 3) {
                        // In mode 3, 60 or more counts as a pass. The correct or wrong class and
                        // the score span are used only when IS_TEST_COLOR_CHANGE is on and
                        // wholeScore is off; otherwise the sentence gets class reading with no
                        // score.
                        if (sentenceScore >= 60f) {
                            if (IS_TEST_COLOR_CHANGE && !wholeScore) {
                                String st = "<span class = \"correct\" data-sentenceid=1>";
                                TsHtml = TsHtml.replaceFirst(c, st + c
                                        + "</span><span>" + score
                                        + "</span>");
                                st += c.replaceAll("\\\\", "") + "</span><span>"
                                        + score + "</span>";
                                String wrappedPart = TsHtml
                                        .substring(0, j + st.length());
                                TsHtml = TsHtml.substring(j + st.length(),
                                        TsHtml.length());
                                LxTsHtml = LxTsHtml + wrappedPart;
                            } else {
                                String st = "<span class = \"reading\" data-sentenceid=1>";
                                TsHtml = TsHtml.replaceFirst(c, st + c
                                        + "</span>");
                                st += c.replaceAll("\\\\", "") + "</span>";
                                String wrappedPart = TsHtml
                                        .substring(0, j + st.length());
                                TsHtml = TsHtml.substring(j + st.length(),
                                        TsHtml.length());
                                LxTsHtml = LxTsHtml + wrappedPart;
                            }
                        } else {
                            if (IS_TEST_COLOR_CHANGE && !wholeScore) {
                                String st = "<span class = \"wrong\" data-sentenceid=1>";
                                TsHtml = TsHtml.replaceFirst(c, st + c
                                        + "</span><span>" + score
                                        + "</span>");
                                st += c.replaceAll("\\\\", "") + "</span><span>"
                                        + score + "</span>";
                                String wrappedPart = TsHtml
                                        .substring(0, j + st.length());
                                TsHtml = TsHtml.substring(j + st.length(),
                                        TsHtml.length());
                                LxTsHtml = LxTsHtml + wrappedPart;
                            } else {
                                String st = "<span class = \"reading\" data-sentenceid=1>";
                                TsHtml = TsHtml.replaceFirst(c, st + c
                                        + "</span><span>");
                                st += c.replaceAll("\\\\", "") + "</span><span>";
                                String wrappedPart = TsHtml
                                        .substring(0, j + st.length());
                                TsHtml = TsHtml.substring(j + st.length(),
                                        TsHtml.length());
                                LxTsHtml = LxTsHtml + wrappedPart;
                            }
                        }
                    }
                }
            } else if (subType == 1422 || subType == 1427 || subType == 1432
                    || subType == 1434) {
                // Subtypes 1422, 1427, 1432 and 1434 change TsHtml only in mode 3. They use the
                // data-JSBAsentenceid attribute, like the spans RecodeNodeQs writes for their
                // CnText paragraphs.
                int j = TsHtml.indexOf(c);
                if (j == -1) {
                    LxTsHtml = LxTsHtml + "";
                } else {
                    c = c.replace("$", "\\$");
                    c = c.replace("?", "\\?");
                    c = c.replace("[", "\\[");
                    c = c.replace("]", "\\]");

                    if (testMode == 3) {
                        if (sentenceScore >= 60f) {
                            if (IS_TEST_COLOR_CHANGE && !wholeScore) {
                                String st = "<span class = \"correct\" data-JSBAsentenceid=1>";
                                TsHtml = TsHtml.replaceFirst(c, st + c
                                        + "</span><span>" + score
                                        + "</span>");
                                st += c.replaceAll("\\\\", "") + "</span><span>"
                                        + score + "</span>";
                                String wrappedPart = TsHtml
                                        .substring(0, j + st.length());
                                TsHtml = TsHtml.substring(j + st.length(),
                                        TsHtml.length());
                                LxTsHtml = LxTsHtml + wrappedPart;
                            } else {
                                // A pass without colour change still gets class correct here,
                                // while a fail without colour change gets class reading.
                                String st = "<span class = \"correct\" data-JSBAsentenceid=1>";
                                TsHtml = TsHtml.replaceFirst(c, st + c
                                        + "</span>");
                                st += c.replaceAll("\\\\", "") + "</span>";
                                String wrappedPart = TsHtml
                                        .substring(0, j + st.length());
                                TsHtml = TsHtml.substring(j + st.length(),
                                        TsHtml.length());
                                LxTsHtml = LxTsHtml + wrappedPart;
                            }
                        } else {
                            if (IS_TEST_COLOR_CHANGE && !wholeScore) {
                                String st = "<span class = \"wrong\" data-JSBAsentenceid=1>";
                                TsHtml = TsHtml.replaceFirst(c, st + c
                                        + "</span><span>" + score
                                        + "</span>");
                                st += c.replaceAll("\\\\", "") + "</span><span>"
                                        + score + "</span>";
                                String wrappedPart = TsHtml
                                        .substring(0, j + st.length());
                                TsHtml = TsHtml.substring(j + st.length(),
                                        TsHtml.length());
                                LxTsHtml = LxTsHtml + wrappedPart;
                            } else {
                                String st = "<span class = \"reading\" data-JSBAsentenceid=1>";
                                TsHtml = TsHtml.replaceFirst(c, st + c
                                        + "</span>");
                                st += c.replaceAll("\\\\", "") + "</span>";
                                String wrappedPart = TsHtml
                                        .substring(0, j + st.length());
                                TsHtml = TsHtml.substring(j + st.length(),
                                        TsHtml.length());
                                LxTsHtml = LxTsHtml + wrappedPart;
                            }
                        }
                    }
                }
            } else if (subType == 1558 || subType == 1501
                    || subType == 1570 || subType == 1571) {
                // Calls alternate through IsQuestion. The first call stores the question text; the
                // second stores the answer and appends both paragraphs to html1558. Nothing is
                // added outside mode 3, and the answer paragraph is added only when
                // IS_TEST_COLOR_CHANGE is on. BrowserByHtm later puts html1558 where RecodeNodeQs
                // left '####'.
                if (testMode == 3) {
                    if (IsQuestion) {
                        IsQuestion = false;
                        strQuestion = c;
                    } else {
                        IsQuestion = true;
                        strAnswer = c;
                        if (sentenceScore >= 60f) {
                            html1558 += "<p><span data-sentenceid=1>"
                                    + strQuestion + "</span></p>";
                            if (IS_TEST_COLOR_CHANGE) {
                                html1558 += "<p><span class = \"correct\" data-sentenceid=1>"
                                        + strAnswer
                                        + "</span><span>"
                                        + score + "</span></p>";
                            }
                        } else {
                            html1558 += "<p><span data-sentenceid=1>"
                                    + strQuestion + "</span></p>";
                            if (IS_TEST_COLOR_CHANGE) {
                                html1558 += "<p><span class = \"wrong\" data-sentenceid=1>"
                                        + strAnswer
                                        + "</span><span>"
                                        + score + "</span></p>";
                            }
                        }
                    }
                }

            } else if (subType == 1574 || subType == 1590
                    || subType == 1503 || subType == 1575 || subType == 1578) {
                // Same pairing into html1574. For 1590 and 1503 the question span is written with
                // display:none.
                if (testMode == 3) {
                    if (IsQuestion) {
                        IsQuestion = false;
                        strQuestion = c;
                    } else {
                        IsQuestion = true;
                        strAnswer = c;
                        if (sentenceScore >= 60f) {
                            if (subType == 1590 || subType == 1503) {
                                html1574 += "<p><span data-sentenceid=1 style=\"display:none\">"
                                        + strQuestion + "</span></p>";
                            } else {
                                html1574 += "<p><span data-sentenceid=1>"
                                        + strQuestion + "</span></p>";
                            }
                            if (IS_TEST_COLOR_CHANGE) {
                                html1574 += "<p><span class = \"correct\" data-sentenceid=1>"
                                        + strAnswer
                                        + "</span><span>"
                                        + score + "</span></p>";
                            }
                        } else {
                            if (subType == 1590 || subType == 1503) {
                                html1574 += "<p><span data-sentenceid=1 style=\"display:none\">"
                                        + strQuestion + "</span></p>";
                            } else {
                                html1574 += "<p><span data-sentenceid=1>"
                                        + strQuestion + "</span></p>";
                            }
                            if (IS_TEST_COLOR_CHANGE) {
                                html1574 += "<p><span class = \"wrong\" data-sentenceid=1>"
                                        + strAnswer
                                        + "</span><span>"
                                        + score + "</span></p>";
                            }
                        }
                    }
                } else {
                    // Outside mode 3 the pairing still advances, but only the question paragraph
                    // is written.
                    if (IsQuestion) {
                        IsQuestion = false;
                        strQuestion = c;
                    } else {
                        IsQuestion = true;
                        strAnswer = c;
                        if (sentenceScore >= 60f) {
                            if (subType == 1590 || subType == 1503) {
                                html1574 += "<p><span data-sentenceid=1 style=\"display:none\">"
                                        + strQuestion + "</span></p>";
                            } else {
                                html1574 += "<p><span data-sentenceid=1>"
                                        + strQuestion + "</span></p>";

                            }

                        } else {
                            if (subType == 1590 || subType == 1503) {
                                html1574 += "<p><span data-sentenceid=1 style=\"display:none\">"
                                        + strQuestion + "</span></p>";
                            } else {
                                html1574 += "<p><span data-sentenceid=1>"
                                        + strQuestion + "</span></p>";
                            }
                        }
                    }
                }
            } else if (type == 2 || type == 1) {
                int j = TsHtml.indexOf(c);
                if (j == -1) {
                    LxTsHtml = LxTsHtml + "";
                } else {
                    c = c.replace("$", "\\$");
                    c = c.replace("?", "\\?");
                    c = c.replace("[", "\\[");
                    c = c.replace("]", "\\]");
                    String st = "<span data-sentenceid=1>";
                    TsHtml = TsHtml.replaceFirst(c, st + c
                            + "</span><span class = \"spoken_score\" data-score_border=1></span>");
                    st += c.replaceAll("\\\\", "") + "</span><span class = \"spoken_score\" data-score_border=1></span>";
                    String wrappedPart = TsHtml.substring(0, j + st.length());
                    TsHtml = TsHtml.substring(j + st.length(),
                            TsHtml.length());
                    LxTsHtml = LxTsHtml + wrappedPart;
                }
            }

            // The returned text keeps the backslashes added above: before '￥' always, and before
            // '$', '?', '[' and ']' in the branches that escape them.
            return c;
        }
    }

    /**
     * Result of the last get7202yinbiao call; each call empties it first. It is called from
     * RecodeNodeQs with a whole <p> element's XML, which starts with "<p>", so the replace branch
     * is the one taken there.
     */
    String yinbiao7202;

    private String get7202yinbiao(String xml) {
        // Each <phc>N</phc> becomes the numeric character reference "&#N";
        // "<p><phc>123</phc>x</p>" gives "<p>&#123x</p>". When the text starts with <phc>, every
        // piece is taken to start with it, and its five characters are cut instead of replaced.
        yinbiao7202 = "";
        String[] str = xml.split("</phc>");
        for (int b = 0; b < str.length; b++) {
            if (xml.indexOf("<phc>") == 0) {
                yinbiao7202 += "&#" + str[b].substring(5);
            } else if (xml.indexOf("<phc>") > 0) {
                yinbiao7202 += str[b].replace("<phc>", "&#");
            }
        }
        return yinbiao7202;
    }

    /**
     * Data for the current question. PushTestBackToTest replaces it on each BrowserByHtm call, the
     * RecodeNode methods fill it, and getTestStruct returns it.
     */
    TestStruct test_struct;
    /**
     * The sub_id given to BrowserByHtm, or the main type found by getSopkenBasciContent. The value
     * 7200 makes RecodeNodeSa read a media name from the Sa text.
     */
    private int typeId;
    /**
     * Media name and the two index texts read by RecodeNodeLa or RecodeNodeSa. They keep the
     * previous question's values when neither of those methods runs.
     */
    private String videoName;
    private String startIndex;
    private String endIndex;

    /**
     * Set by BrowserByHtm to HEAD_default plus css_default; SplitBody cuts this text out of its
     * input.
     */
    private String HEAD = "";

    /**
     * Opening of every page: a UTF-8 content type and a viewport at device width with zoom
     * disabled.
     */
    private String HEAD_default = "<html>"
            + "<head>"
            + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/><meta name=\"viewport\" content=\"width=device-width,height=device-height,inital-scale=1.0,maximum-scale=1.0,user-scalable=no\">";
    /**
     * Loads jQuery, a script and a stylesheet from the app's asset folder, closes head, and opens
     * the body with overflow hidden. The body stays open until one of the tails adds
     * </body></html>.
     */
    final String css_default = "<script type=\"text/javascript\" src=\"file:///android_asset/js/jquery-1.8.3.js\"></script>"
            + "<script type=\"text/javascript\" src=\"file:///android_asset/js/TopicBriefly.js\"></script>"
            + "<link href=\"file:///android_asset/css/TopicBriefly.css\" rel=\"stylesheet\" type=\"text/css\"/>"
            + "</head>" + "<body id=\"spoken_body\" style=\"overflow: hidden; \">";

    private SQLiteDatabase database;
    private MyApplication myApplication;

    /**
     * Takes the application singleton and its database, and creates the role and name collections
     * so that later methods can add to them.
     */
    public kyXmlParseDemo() {
        myApplication = MyApplication.getInstance();
        database = myApplication.getDatabase();
        JsNameList = new ArrayList<String>();
        JsPictureList = new ArrayList<String>();
        nameList = new ArrayList<String>();
        map = new HashMap<String, List<String>>();
    }

    /**
     * Scratch values shared by the parse methods. Each step overwrites them, so a value only holds
     * within the step that set it.
     */
    private String nodeName;
    private String nodeText;

    /**
     * Role names and picture entries from a Role element, kept in matching order.
     */
    private List<String> JsNameList;
    private List<String> JsPictureList;
    private List<String> nameList;
    /**
     * Speaker name mapped to the 1-based numbers of that speaker's sentences. RecodeNodeQs builds
     * it and getRoleDatas returns it.
     */
    Map<String, List<String>> map;

    /**
     * true means the next paired SenString4 call is a question. It keeps its value between
     * BrowserByHtm calls on the same instance.
     */
    private boolean IsQuestion = true;
    private String strQuestion;
    private String strAnswer;
    /**
     * Question and answer paragraphs built by SenString4, put in place of the '####' markers by
     * BrowserByHtm for read type 3. Both are cleared only at the start of RecodeNodeTest's 1500
     * path.
     */
    private String html1558 = "";

    private String html1574 = "";

    /**
     * Reads one Test element. Its children fill TsHtml and test_struct in document order. Only
     * after all of them does it split the speaking answer, so the Qs markup is already in TsHtml
     * when SenString4 searches it. test_struct.getType() chooses the split: 1500 gives
     * questionCount question/answer items, and any other value gives sentenceCount sentences.
     */
    private void RecodeNodeTest(List<Element> node_test_child, int num,
                                List<String> subtypeList, boolean isLast) {
        // subtypeList is the shared list from parseXmlWithPull and is emptied for each Test node.
        // Children are dispatched by element name, and unknown names are ignored.
        subtypeList.clear();
        Element xmlNode = node_test_child.get(num);
        List<Element> testChildren = xmlNode.elements();
        nodeText = xmlNode.asXML();
        for (int i = 0; i < testChildren.size(); i++) {
            nodeName = testChildren.get(i).getName();
            if (nodeName.equals("Qs")) {
                RecodeNodeQs(testChildren, i, subtypeList);
            } else if (nodeName.equals("Sa")) {
                RecodeNodeSa(testChildren, i);// 作答
            } else if (nodeName.equals("Sc")) {
                RecodeNodeSc(testChildren, i);// 对比数据
            } else if (nodeName.equals("Se")) {
                RecodeNodeSe(testChildren, i);// 拓展描述
            } else if (nodeName.equals("So")) {
                RecodeNodeSo(testChildren, i);// 场合描述
            } else if (nodeName.equals("La")) {
                RecodeNodeLa(testChildren, i);
            } else if (nodeName.equals("Role")) {
                // Role text reads like "Tom(tom.png)/Amy(amy.png)". Names go to JsNameList and
                // "tom.png)" goes to JsPictureList, keeping the ')' that is split off below. Each
                // entry needs a '(' or roleParts[1] throws.
                JsNameList = new ArrayList<String>();
                JsPictureList.clear();
                String name = testChildren.get(i).getText();
                String[] roles = name.split("\\/");
                for (int m = 0; m < roles.length; m++) {
                    String[] roleParts = roles[m].split("\\(");
                    JsNameList.add(roleParts[0].substring(0, roleParts[0].length()));
                    JsPictureList.add(roleParts[1].substring(0, roleParts[1].length()));
                }
                // For subtypes 1422, 1427, 1432 and 1434 this writes the rest of the page: one
                // more closing div, one selectable role card per name, then the recording bar and
                // </body></html>. RecodeNodeQs writes no </body></html> for these subtypes, so
                // this tail follows the question only when Role comes after Qs in the Test.
                if (subType == 1422 || subType == 1427 || subType == 1432
                        || subType == 1434) {
                    TsHtml += "</div>";
                    TsHtml += "<div class=\"roler\">";
                    TsHtml += "<div class=\"roler_title\">";
                    TsHtml += "<span class=\"test_title\">点击选择一个角色，并阅读该角色对话</span>";
                    TsHtml += "</div>";
                    TsHtml += "<div class=\"center\" data-testMode = "
                            + testMode + ">";
                    for (int j = 0; j < JsNameList.size(); j++) {
                        // The picture entry still ends with ')', so it is split off here. The bare
                        // file name is also kept in SpokenimageList for getSpokenImageResource.
                        String[] smallImage = JsPictureList.get(j).split("\\)");
                        SpokenimageList.add(smallImage[0]);
                        String roleName = JsNameList.get(j);
                        // Spaces in the name become commas because the name goes into an unquoted
                        // data-rolerName value.
                        String nn = roleName.replace(" ", ",");
                        TsHtml += "<div class=\"roler_per" + (j + 1) + "\">";
                        TsHtml += "<div class=\"roler_div\">";
                        TsHtml += "<img class=\"roler_image\" src=\"" + IMAGE
                                + smallImage[0] + "\">";
                        TsHtml += "</div>";
                        TsHtml += "<span class=\"roler_name\" data-rolerName="
                                + nn + ">" + JsNameList.get(j) + "</span>";
                        TsHtml += "</div>";
                    }
                    TsHtml += "</div>";
                    TsHtml += "</div>";
                    TsHtml += "<div class=\"spoken_Bottom_border\">";
                    TsHtml += "<div class=\"spoken_relative_div\">";
                    // Mode 3 labels the bar as playing the original text; other modes label it as
                    // starting the answer.
                    if (testMode == 3) {
                        TsHtml += "<div class=\"recording\">点击开始播放原文</div>";
                    } else {
                        TsHtml += "<div class=\"recording\">点击按钮开始答题</div>";
                    }

                    TsHtml += "<img src=\"file:///android_asset/img/play.png\" width=\"48px\" height=\"48px\"  class=\"spoken_js_play_btn play\"  data-type="
                            + grammarType
                            + " data-qid="
                            + KYSmallQid
                            + ">";
                    // Five bars of alternating short and long height plus a minute:second box form
                    // the recording wave, which starts hidden.
                    TsHtml += "<div class=\"wave_cnt\" style=\"display:none\">";
                    TsHtml += "<div>";
                    TsHtml += "<ul class=\"clearfix\">";
                    TsHtml += "<li class=\"short\">";
                    TsHtml += "<label></label>";
                    TsHtml += "</li>";
                    TsHtml += "<li class=\"long\">";
                    TsHtml += "<label></label>";
                    TsHtml += "</li>";
                    TsHtml += "<li class=\"short\">";
                    TsHtml += "<label></label>";
                    TsHtml += "</li>";
                    TsHtml += "<li class=\"long\">";
                    TsHtml += "<label></label>";
                    TsHtml += "</li>";
                    TsHtml += "<li class=\"short\">";
                    TsHtml += "<label></label>";
                    TsHtml += "</li>";
                    TsHtml += "</ul>";
                    TsHtml += "</div>";
                    TsHtml += "<div class=\"time_box\">";
                    TsHtml += "<span class=\"minute\"></span> : <span class=\"seconds\"></span>";
                    TsHtml += "</div>";
                    TsHtml += "</div>";
                    TsHtml += "</div>";
                    TsHtml += "</div>";
                    TsHtml += "</div>";
                    TsHtml += "</body></html>";
                }
            }

        }
        // getType() holds BrowserByHtm's sub_id, not subType (see PushTestBackToTest).
        if (test_struct.getType() != 1500) {
            String S = test_struct.getSpeakingAnswer();
            if (S != null) {
                // Whitespace right after each '/' is removed so that the two-character cut at the
                // end of each round, which drops ')' and '/', lands on the next sentence's first
                // character.
                S = S.replaceAll("/\\s", "/");
                List<TestSpeakItemStruct> speakItemList = new ArrayList<TestSpeakItemStruct>();
                System.out.println("--------a="
                        + test_struct.getSentenceCount());
                // Each round reads "text(path)(start)(end)/" from the front of S. Example:
                // "Hello(a.mp3)(100)(900)/Bye(...)" gives text "Hello", path "a.mp3", start 100
                // and end 900, and leaves "Bye(...)". Once S is empty, the remaining rounds only
                // lower sentenceCount, which also ends the loop sooner.
                for (int i = 0; i < test_struct.getSentenceCount(); i++) {
                    if (TextUtils.isEmpty(S)) {
                        test_struct.setSentenceCount(test_struct.getSentenceCount() - 1);
                    } else {
                        TestSpeakItemStruct speakingItem = new TestSpeakItemStruct();
                        String item = null;
                        // A score is used only when the array has exactly one entry per sentence;
                        // otherwise every sentence is marked with 0.
                        item = SenString4(
                                S,
                                ((speakSentenceAnswer == null || speakSentenceAnswer.length != test_struct
                                        .getSentenceCount()) ? 0f
                                        : speakSentenceAnswer[i]));
                        item = item.trim();
                        speakingItem.setsEng_Text_St(item);
                        speakingItem.setsQsPath(SenString2(S));

                        StringBuffer temp1 = new StringBuffer(S);
                        // GetInt gives the index of the ')' after the path. Deleting up to it
                        // leaves ")(100)(900)/...", whose '(' at index 1 is what SenString2 and
                        // GetInt look for.
                        temp1.delete(0, GetInt(S));
                        String temp1Str = temp1.toString();
                        // 1499 and 1699 store no start or end, but the same cuts still run, so
                        // their text is consumed in the same bracket steps. For other subtypes,
                        // non-numeric bracket text makes parseInt throw NumberFormatException.
                        if (subType != 1499 && subType != 1699) {
                            speakingItem.setiQsStar(Integer
                                    .parseInt(SenString2(temp1Str)));// autioStar
                        }
                        int x1 = 0;
                        x1 = GetInt(temp1Str);
                        temp1 = new StringBuffer(temp1Str);
                        temp1.delete(0, x1);
                        temp1Str = temp1.toString();
                        if (subType != 1499 && subType != 1699) {
                            speakingItem
                                    .setiQsEnd(Integer
                                            .parseInt(SenString2(temp1Str)));// autioEnd
                        }
                        int x2 = 0;
                        x2 = GetInt(temp1Str);
                        temp1.delete(0, x2);
                        temp1Str = temp1.toString();

                        speakingItem.setiScore(0);
                        temp1 = new StringBuffer(temp1Str);
                        // Drops the ')' and '/' left at the front.
                        temp1.delete(0, 2);
                        S = temp1.toString();
                        speakItemList.add(speakingItem);
                    }
                }
                test_struct.settestSpeakItemStruct(speakItemList);

            }
        }

        // Each of the questionCount items reads "Q(qpath)(qs)(qe)A(apath)(as)(ae)#/" and produces
        // one item holding both halves. html1558 and html1574 are cleared first because SenString4
        // adds one question/answer pair to them per item.
        if (test_struct.getType() == 1500) {
            html1558 = "";
            html1574 = "";
            String eachAnswer = test_struct.getSpeakingAnswer();
            test_struct.getSz();

            List<TestSpeakItemStruct> speakItemList = new ArrayList<TestSpeakItemStruct>();
            for (int i = 0; i < test_struct.getQuestionCount(); i++) {
                // Scores are used per item while the array is long enough, and 0 after that.
                float sentenceScore;
                if (speakSentenceAnswer == null
                        || speakSentenceAnswer.length <= i) {
                    sentenceScore = 0f;
                } else {
                    sentenceScore = speakSentenceAnswer[i];
                }
                TestSpeakItemStruct speakingItem = new TestSpeakItemStruct();
                speakingItem.Osentence = new ArrayList<>();
                speakingItem.Psentence = new ArrayList<>();
                // eachItem is the current item up to its first '/': for
                // "Q(q)(0)(10)A(a)(10)(20)#/..." it is "Q(q)(0)(10)A(a)(10)(20)#".
                String eachItem = SenString3(eachAnswer);
                String item = eachItem;
                // SenString4 is called here for the question and below for the answer with the
                // same score, which matches its question-then-answer alternation.
                item = SenString4(item, sentenceScore);
                item = item.trim();

                speakingItem.setsEng_Text_St(item);

                speakingItem.setsQsPath(SenString2(eachItem));

                int x1 = 0;
                // On the example item, the cuts leave ")(0)(10)A(a)..." for start 0, then
                // ")(10)A(a)..." for end 10, then ")A(a)(10)(20)#".
                x1 = GetInt(eachItem);
                StringBuffer temp1 = new StringBuffer(eachItem);
                temp1.delete(0, x1);
                String temp1Str = temp1.toString();
                speakingItem.setiQsStar(Integer.parseInt(SenString2(temp1Str)));// autioStar

                int x2 = 0;
                x2 = GetInt(temp1Str);
                temp1 = new StringBuffer(temp1Str);
                temp1.delete(0, x2);
                temp1Str = temp1.toString();
                speakingItem.setiQsEnd(Integer.parseInt(SenString2(temp1Str)));// autioEnd

                int x5 = 0;
                x5 = GetInt(temp1Str);
                StringBuffer temp5 = new StringBuffer(temp1Str);
                temp5.delete(0, x5);
                // substring(1) drops the ')' so the answer text starts at index 0, and SenString4
                // reads "A" from "A(a)(10)(20)#".
                String temp5Str = temp5.toString().substring(1);
                item = SenString4(temp5Str, sentenceScore);
                item = item.trim();
                speakingItem.setNormAnswer(item);

                // The answer's path "a", start 10 and end 20 are read with the same cut-and-read
                // steps.
                speakingItem.setNormAsPath(SenString2(temp5Str));
                int x6 = 0;
                x6 = GetInt(temp5Str);
                temp5 = new StringBuffer(temp5Str);
                temp5.delete(0, x6);
                temp5Str = temp5.toString();
                speakingItem.setNormAsStar(Integer.parseInt(SenString2(temp5Str)));
                int x7 = 0;
                x7 = GetInt(temp5Str);
                temp5 = new StringBuffer(temp5Str);
                temp5.delete(0, x7);
                temp5Str = temp5.toString();
                speakingItem.setNormAsEnd(Integer.parseInt(SenString2(temp5Str)));
                int x8 = 0;
                x8 = GetInt(temp5Str);
                temp5 = new StringBuffer(temp5Str);
                temp5.delete(0, x8);
                temp5Str = temp5.toString();
                // Moves past the "#/" that ends this item, so the next round starts at the
                // following item.
                eachAnswer = eachAnswer.substring(eachAnswer.indexOf("#/") + 2);
                speakItemList.add(speakingItem);
            }
            test_struct.settestSpeakItemStruct(speakItemList);

        }

    }

    /**
     * Writes one Qs element into TsHtml. First comes an opening wrapper chosen by subType, type
     * and testMode. Then each paragraph of its T children is rewritten for display. Last come the
     * closing markup with the score or play bar and, except for subtypes 1422, 1427, 1432 and
     * 1434, </body></html>. It also rebuilds map from the speaker names in CnText paragraphs.
     */
    private void RecodeNodeQs(List<Element> node_test_child, int num,
                              List<String> subtypeList) {

        // Cleared for each Qs, so getRoleDatas reflects only the last Qs read.
        if (map != null) {
            map.clear();
        }
        if (nameList != null) {
            nameList.clear();
        }

        // 1422, 1427, 1432 and 1434 get a plain wrapper. The description header with its expand
        // button and hidden sub-description is added only in modes 2 and 3.
        if (subType == 1422 || subType == 1427 || subType == 1432
                || subType == 1434) {
            TsHtml += "<div class=\"spoken_webView\">";
            TsHtml += "<div class=\"spoken_topic\">";
            if (testMode == 2 || testMode == 3) {
                TsHtml += "<div class=\"spoken_title\">";
                TsHtml += "<div class=\"spoken_type\">";
                TsHtml += "<div class=\"content_show\">";
                TsHtml += "<span class=\"expand_button\">展开</span>";
                TsHtml += "<img src=\"file:///android_asset/img/expand.png\" class=\"touch_to_hide\" style=\"width:4.5px;height:2.5px;vertical-align: middle;\"/>";
                TsHtml += "</div>";
                TsHtml += "<div>" + questionDescribe + "</div>";
                TsHtml += "</div>";
                TsHtml += "<div class=\"spoken_question\" style=\"display:none\">"
                        + subDes + "</div>";
                TsHtml += "</div>";
            }
        } else if (subType == 1421 || subType == 1426 || subType == 1431
                || subType == 1433 || subType == 1558 || subType == 1574
                || subType == 1403 || subType == 1454 || subType == 1499
                || subType == 1590 || subType == 1501 || subType == 1503
                || subType == 1459 || subType == 1460 || subType == 1699
                || subType == 1452 || subType == 1570 || subType == 1571
                || subType == 1575 || subType == 1578 || subType == 1449
                || subType == 7206 || subType == 1400) {
            if (type == 2) {
                TsHtml += "<div class=\"spoken_webView spoken_webView_bkw\">";
                TsHtml += "<div class=\"spoken_topic\">";
            } else {
                TsHtml += "<div class=\"spoken_webView spoken_webView_lddw\">";
                TsHtml += "<div class=\"spoken_topic\">";
                if (testMode == 2 || testMode == 3) {
                    TsHtml += "<div class=\"spoken_title\">";
                    TsHtml += "<div class=\"spoken_type\">";
                    TsHtml += "<div class=\"content_show\">";
                    TsHtml += "<span class=\"expand_button\">展开</span>";
                    TsHtml += "<img src=\"file:///android_asset/img/expand.png\" class=\"touch_to_hide\" style=\"width:4.5px;height:2.5px;vertical-align: middle;\"/>";
                    TsHtml += "</div>";
                    TsHtml += "<div>" + questionDescribe + "</div>";
                    TsHtml += "</div>";
                    TsHtml += "<div class=\"spoken_question\" style=\"display:none\">"
                            + subDes + "</div>";
                    TsHtml += "</div>";
                }
            }

        } else {
            // Any other subtype picks its wrapper by type alone.
            if (type == 1) {
                TsHtml += "<div class=\"spoken_webView spoken_webView_kw\">";
            } else {
                TsHtml += "<div class=\"spoken_webView spoken_webView_bkw\">";
            }
            TsHtml += "<div class=\"spoken_topic\">";
        }
        Element qsNode = node_test_child.get(num);
        List<Element> qsChildren = qsNode.elements();
        // The first attribute is read unconditionally, so a Qs without attributes throws
        // IndexOutOfBoundsException.
        Attribute attribute = (Attribute) qsNode.attributes().get(0);
        for (int i = 0; i < qsChildren.size(); i++) {
            nodeName = qsChildren.get(i).getName();

            if (nodeName.equals("T")) {
                // These subtypes get one '<div>####</div>' marker per T. For read type 3,
                // BrowserByHtm replaces every marker with the same html1574.
                if (test_struct.getSubType() == 1574
                        || test_struct.getSubType() == 1590
                        || test_struct.getSubType() == 1503
                        || test_struct.getSubType() == 1575
                        || test_struct.getSubType() == 1578) {
                    TsHtml += "<div>####</div>";
                }
                Element tNode = qsChildren.get(i);
                List<Element> tChildren = tNode.elements();
                // A T without child elements contributes its text as written.
                if (tChildren.size() == 0) {
                    nodeText = tNode.getText();
                    TsHtml += nodeText;
                }
                for (int j = 0; j < tChildren.size(); j++) {
                    nodeName = tChildren.get(j).getName();
                    // Each p is handled by its first child element. Mid centres it, phc converts
                    // phonetic codes, CnText separates the sentence from a hidden translation, and
                    // anything else is copied. A p without child elements is copied, or dropped
                    // when it is an empty <p/>.
                    if (nodeName.equals("p")) {
                        Element pNode = tChildren.get(j);
                        List<Element> pChildren = pNode.elements();
                        if (pChildren.size() > 0) {
                            nodeName = pChildren.get(0)
                                    .getName();
                            if (nodeName.equals("Mid")) {
                                nodeText = pNode.asXML();
                                // For the first p of the first Qs child, the leading "<p>" is cut,
                                // so its text continues inside the element TsHtml currently ends
                                // with.
                                if (i == 0 && j == 0) {
                                    StringBuffer sb = new StringBuffer(nodeText);
                                    sb.delete(0, 3);
                                    nodeText = sb.toString();
                                }
                                nodeText = RecodeNodeMid(pChildren,
                                        nodeText, i + j);
                                nodeText = nodeText.replaceAll("<Mid>",
                                        "<center>");
                                nodeText = nodeText.replaceAll("</Mid>",
                                        "</center>");
                            } else if (nodeName.equals("phc")) {
                                nodeText = get7202yinbiao(pNode.asXML());// 转换7202音标
                            } else if (nodeName.equals("CnText")) {
                                // Example: "<p>Tom: Hi<CnText>text</CnText></p>" becomes a
                                // sentence span for "Tom: Hi", an empty score span and a hidden
                                // cnText paragraph. The speaker "Tom" goes to nameList: it is the
                                // text before the first ':' with the span prefix removed and HTML
                                // entities decoded.
                                if (subType == 1422 || subType == 1427
                                        || subType == 1432 || subType == 1434) {
                                    nodeText = pNode.asXML();
                                    nodeText = nodeText.replace("<p>",
                                            "<p><span data-JSBAsentenceid=1>");
                                    nodeText = nodeText
                                            .replace(
                                                    "<CnText>",
                                                    "</span><span class = \"spoken_score\" data-score_border=1></span><p class=\"cnText\" data-ChinaSentence=1 style=\"display:none\">");
                                    nodeText = nodeText.replace("</CnText>",
                                            "</p>");
                                    nameList.add(StringEscapeUtils
                                            .unescapeHtml(nodeText.split(
                                                    "\\:")[0].replace(
                                                    "<p><span data-JSBAsentenceid=1>",
                                                    "")));
                                } else {
                                    // Other subtypes get the same sentence span with
                                    // data-sentenceid and keep CnText as a hidden element. For
                                    // type 1 or 2 that result is discarded and only CnText is
                                    // hidden, which leaves the sentence span to SenString4.
                                    nodeText = pNode.asXML();
                                    nodeText = nodeText.replace("<p>",
                                            "<p><span data-sentenceid=1>");
                                    nodeText = nodeText
                                            .replace(
                                                    "<CnText>",
                                                    "</span><span class = \"spoken_score\" data-score_border=1></span><CnText class=\"cnText\" style=\"display:none\">");
                                    if (type == 1 || type == 2) {
                                        nodeText = pNode.asXML();
                                        nodeText = nodeText
                                                .replaceAll("<CnText>",
                                                        "<CnText class=\"cnText\" style=\"display:none\">");
                                    }
                                }
                            } else {
                                // #U# and #_U# are the underline markers put in by
                                // parseXmlWithPull; for 1454 and 1452 they become <U> tags again.
                                nodeText = pNode.asXML();
                                if (test_struct.getSubType() == 1454
                                        || test_struct.getSubType() == 1452) {
                                    nodeText = nodeText.replace("#U#", "<U>");
                                    nodeText = nodeText.replace("#_U#", "</U>");
                                }
                                if (subType != 1433) {
                                    if (i == 0 && j == 0) {
                                        StringBuffer sb = new StringBuffer(
                                                nodeText);
                                        sb.delete(0, 3);
                                        nodeText = sb.toString();
                                    }
                                }
                            }
                        } else if ((nodeText = pNode.asXML()).equals("<p/>")) {// 标签中一行空格
                            if (i == 0 && j == 0) {
                                StringBuffer sb = new StringBuffer(nodeText);
                                sb.delete(0, 4);
                                nodeText = sb.toString();
                            } else {
                                StringBuffer sb = new StringBuffer(nodeText);
                                sb.delete(0, 4);
                                nodeText = sb.toString();
                            }
                        } else {
                            if ((test_struct.getSubType() == 1454 || test_struct
                                    .getSubType() == 1452)
                                    && nodeText.contains("#U#")
                                    && nodeText.contains("#_U#")) {
                                nodeText = nodeText.replace("#U#", "<U>");
                                nodeText = nodeText.replace("#_U#", "</U>");
                            }
                            // The "<p>" is cut only when TsHtml is exactly that opening tag.
                            if (TsHtml
                                    .equals("<p class=\"spoken_question_p\">")) {
                                StringBuffer sb = new StringBuffer(nodeText);
                                sb.delete(0, 3);
                                nodeText = sb.toString();

                            }
                        }
                        // <Idx/> marks an indented paragraph, except for subType 1433. After the
                        // first p, RecodeNodeIdx turns its <p> into a 2em-indented one. The first
                        // p instead removes a spoken_question_p opener from TsHtml and starts an
                        // indent-class paragraph of its own.
                        if (subType != 1433
                                && nodeText.indexOf("<Idx/>") > -1) {
                            if (j > 0) {
                                nodeText = RecodeNodeIdx(nodeText, 2, j);
                            } else {
                                StringBuffer sb = new StringBuffer(TsHtml);
                                if (TsHtml
                                        .contains("<p class=\"spoken_question_p\">")) {

                                    // 29 is the length of the spoken_question_p opener, so this
                                    // removes the last 29 characters of TsHtml.
                                    sb.delete(TsHtml.length() - 29,
                                            TsHtml.length());
                                    TsHtml = sb.toString();
                                } else {
                                    TsHtml = TsHtml;
                                }
                                nodeText = nodeText.replace("<Idx/>", "");
                                nodeText = "<p class=\"spoken_question_p_indent\">"
                                        + nodeText;
                            }
                        }
                        // Each round replaces the first <img>name</img> with a full image tag, so
                        // the loop ends when none is left.
                        while (nodeText.indexOf("</img>") > -1) {
                            nodeText = RecodeNodeimg(nodeText, 1);
                        }
                        // The paragraph is added unless the test id and the paragraph both equal
                        // the two literals here.
                        if (!"100002399".equals(testid)
                                || !"<p><span data-sentenceid=1>Read and say</span><span class = \"spoken_score\" data-score_border=1></span><CnText class=\"cnText\" style=\"display:none\">Read and say</CnText></p>"
                                .equals(nodeText)) {
                            // For 1558, 1501, 1570 and 1571 each paragraph goes into a Mid
                            // paragraph. In mode 3 a '####' follows each one, and BrowserByHtm
                            // replaces every '####' with the whole html1558.
                            if (subType == 1558 || subType == 1501
                                    || subType == 1570 || subType == 1571) {
                                if (testMode == 3) {
                                    TsHtml += "<p class=\"Mid\" style=\"margin-top: 30px;margin-bottom: 10px;\">"
                                            + nodeText;
                                    TsHtml += "####";
                                } else {
                                    TsHtml += "<p class=\"Mid\" style=\"margin-top: 40px;\">"
                                            + nodeText;
                                }
                            } else {
                                TsHtml += nodeText;
                            }
                        }

                    }
                }
                // Numbers count the names in nameList from 1, so speakers Tom, Amy, Tom give Tom
                // [1, 3] and Amy [2].
                int count = 0;
                for (int j = 0; j < nameList.size(); j++) {
                    count++;
                    if (map.containsKey(nameList.get(j))) {
                        map.get(nameList.get(j)).add(count + "");
                    } else {
                        List<String> list = new ArrayList<String>();
                        list.add(count + "");
                        map.put(nameList.get(j), list);
                    }
                }
            }

        }
        // Closes the spoken_topic div opened above.
        TsHtml += "</div>";
        // These subtypes end with a show-Chinese button and leave the rest, including
        // </body></html>, to the Role element in RecodeNodeTest.
        if (subType == 1422 || subType == 1427 || subType == 1432
                || subType == 1434) {
            TsHtml += "<div class=\"china_btn\">";
            TsHtml += "<CnText class=\"china_text china_text_show\">显示中文</CnText>";
            TsHtml += "</div>";
            TsHtml += "</div>";
        } else {
            if (subType == 1421 || subType == 1426 || subType == 1431
                    || subType == 1433 || subType == 1558 || subType == 1574
                    || subType == 1403 || subType == 1454 || subType == 1499
                    || subType == 1590 || subType == 1501 || subType == 1503
                    || subType == 1459 || subType == 1460 || subType == 1699
                    || subType == 1452 || subType == 1570 || subType == 1571
                    || subType == 1575 || subType == 1578 || subType == 1449
                    || subType == 7206 || subType == 1400) {
                TsHtml += "</div>";
                if (testMode == 1 || testMode == 2) {
                    TsHtml += "<div class=\"spoken_Bottom_border spoken_Bottom_border_lddw\">";
                    TsHtml += "<div class=\"spoken_relative_div\">";
                    TsHtml += "<div class=\"recording\" style=\"display:none\">点击按钮开始答题</div>";
                } else if (testMode == 3) {
                    // Mode 3 shows the question score. With wholeScore it shows answer_total and a
                    // hundred-point score from SpokenExerciseController; without it, answer_total
                    // alone. When small scores are hidden it shows '--' instead.
                    TsHtml += "<div class=\"KY_Bottom_border\">";
                    if (IS_TEST_SMALL_SCORE_SHOW) {
                        if (wholeScore) {
                            TsHtml += "<div class=\"answerScore\">本题得分: " + answer_total
                                    + "分(百分制: "
                                    + SpokenExerciseController
                                    .get1400HundredMarkTextScore(testid,
                                            test_struct.getSubType(),
                                            speakSentenceAnswer) + ")</div>";
                        } else {
                            TsHtml += "<div class=\"answerScore\">本题得分: " + answer_total
                                    + "分</div>";
                        }
                    } else {
                        TsHtml += "<div class=\"answerScore\">本题得分: " + "--"
                                + "分</div>";
                    }
                    TsHtml += "<span class=\"YouRecording\">你的录音</span>";
                    TsHtml += "<span class=\"CorrectRecording\">标准答案</span>";
                    TsHtml += "</div>";
                }
            } else {
                // Other subtypes pick the bottom bar by type: type 2 also gets the show-Chinese
                // button first.
                if (type == 1) {
                    TsHtml += "</div>";
                    TsHtml += "<div class=\"spoken_Bottom_border spoken_Bottom_border_kw\">";
                } else if (type == 2) {
                    TsHtml += "<div class=\"china_btn\">";
                    TsHtml += "<CnText class=\"china_text china_text_show\">显示中文</CnText>";
                    TsHtml += "</div>";
                    TsHtml += "</div>";
                    TsHtml += "<div class=\"spoken_Bottom_border spoken_Bottom_border_bkw\">";
                }
                TsHtml += "<div class=\"spoken_relative_div\">";
                TsHtml += "<div class=\"recording\" style=\"display:none\">点击按钮开始答题</div>";
            }
            if (subType == 1421 || subType == 1426 || subType == 1431
                    || subType == 1433 || subType == 1558 || subType == 1574
                    || subType == 1403 || subType == 1454 || subType == 1499
                    || subType == 1590 || subType == 1501 || subType == 1503
                    || subType == 1459 || subType == 1460 || subType == 1699
                    || subType == 1452 || subType == 1570 || subType == 1571
                    || subType == 1575 || subType == 1578 || subType == 1449
                    || subType == 7206 || subType == 1400) {
                // Modes 1 and 2 get a play button carrying grammarType and KYSmallQid, plus the
                // hidden wave and timer.
                if (testMode == 1 || testMode == 2) {
                    TsHtml += "<img src=\"file:///android_asset/img/play.png\" width=\"48px\" height=\"48px\"  class=\"spoken_play_btn play\" data-type="
                            + grammarType
                            + " data-qid="
                            + KYSmallQid
                            + "/>";
                    TsHtml += "<div class=\"wave_cnt\" style=\"display:none\">";
                    TsHtml += "<div onClick=\"startAnimation()\">";
                    TsHtml += "<ul class=\"clearfix\">";
                    TsHtml += "<li class=\"short\">";
                    TsHtml += "<label></label>";
                    TsHtml += "</li>";
                    TsHtml += "<li class=\"long\">";
                    TsHtml += "<label></label>";
                    TsHtml += "</li>";
                    TsHtml += "<li class=\"short\">";
                    TsHtml += "<label></label>";
                    TsHtml += "</li>";
                    TsHtml += "<li class=\"long\">";
                    TsHtml += "<label></label>";
                    TsHtml += "</li>";
                    TsHtml += "<li class=\"short\">";
                    TsHtml += "<label></label>";
                    TsHtml += "</li>";
                    TsHtml += "</ul>";
                    TsHtml += "</div>";
                    TsHtml += "<div class=\"time_box\">";
                    TsHtml += "<span class=\"minute\"></span> : <span class=\"seconds\"></span>";
                    TsHtml += "</div>";
                    TsHtml += "</div>";
                    TsHtml += "</div>";
                }
            } else {
                // Type 1 gets the KYXL_play button, and type 2 the BKW_play button with
                // KYSmallQid.
                if (type == 1) {
                    TsHtml += "<img src=\"file:///android_asset/img/play.png\" width=\"48px\" height=\"48px\"  class=\"KYXL_play\"/>";
                } else if (type == 2) {
                    TsHtml += "<img src=\"file:///android_asset/img/play.png\" width=\"48px\" height=\"48px\"  class=\"BKW_play\" data-qid="
                            + KYSmallQid + "/>";
                }
                TsHtml += "<div class=\"wave_cnt\" style=\"display:none\">";
                TsHtml += "<div onClick=\"startAnimation()\">";
                TsHtml += "<ul class=\"clearfix\">";
                TsHtml += "<li class=\"short\">";
                TsHtml += "<label></label>";
                TsHtml += "</li>";
                TsHtml += "<li class=\"long\">";
                TsHtml += "<label></label>";
                TsHtml += "</li>";
                TsHtml += "<li class=\"short\">";
                TsHtml += "<label></label>";
                TsHtml += "</li>";
                TsHtml += "<li class=\"long\">";
                TsHtml += "<label></label>";
                TsHtml += "</li>";
                TsHtml += "<li class=\"short\">";
                TsHtml += "<label></label>";
                TsHtml += "</li>";
                TsHtml += "</ul>";
                TsHtml += "</div>";
                TsHtml += "<div class=\"time_box\">";
                TsHtml += "<span class=\"minute\"></span> : <span class=\"seconds\"></span>";
                TsHtml += "</div>";
                TsHtml += "</div>";
                TsHtml += "</div>";
            }
            // The long subtype list closes the bottom bar in modes 1 and 2. For other subtypes,
            // type 2 adds the four practice mode buttons, marked ld, dd, gd and ds.
            if (subType == 1421 || subType == 1426 || subType == 1422
                    || subType == 1427 || subType == 1431 || subType == 1432
                    || subType == 1433 || subType == 1434 || subType == 1558
                    || subType == 1574 || subType == 1403 || subType == 1454
                    || subType == 1499 || subType == 1590 || subType == 1501
                    || subType == 1503 || subType == 1459 || subType == 1460
                    || subType == 1699 || subType == 1452 || subType == 1570
                    || subType == 1571 || subType == 1575 || subType == 1578
                    || subType == 1449 || subType == 7206 || subType == 1400) {
                if (testMode == 1 || testMode == 2) {
                    TsHtml += "</div>";
                }
            } else {
                if (type == 1) {
                    TsHtml += "</div>";
                } else if (type == 2) {
                    TsHtml += "<div class=\"spoken_btn_box\">";
                    TsHtml += "<div>"
                            + "<span class=\"spoken_ld_btn \"  data-type=\"ld\">朗读</span>"
                            + "</div>";
                    TsHtml += "<div>"
                            + "<span class=\"spoken_dd_btn\" data-type=\"dd\">点读</span>"
                            + "</div>";
                    TsHtml += "<div>"
                            + "<span class=\"spoken_gd_btn\" data-type=\"gd\">跟读</span>"
                            + "</div>";
                    TsHtml += "<div>"
                            + "<span class=\"spoken_ds_btn\"  data-type=\"ds\">点说</span>"
                            + "</div>";
                    TsHtml += "</div>";
                    TsHtml += "</div>";
                }
            }
            TsHtml += "</body></html>";
        }
    }

    /**
     * Stores one Sa element in test_struct. The first Sa fills speakingAnswer and sentenceCount,
     * the second fills the '2' fields, and any later one overwrites the '3' fields. The count is
     * the element's first attribute, or 0 when that value is empty. An element without attributes
     * throws, and a non-numeric value makes parseInt throw.
     */
    private void RecodeNodeSa(List<Element> node_test_child, int num) {
        // For typeId 7200 the Sa text also carries media data. Example: "a(clip.mp4)(10)(20)"
        // splits on ')' into "a(clip.mp4", "(10" and "(20". Dropping one character and splitting
        // on '(' gives name clip.mp4, and the other parts give "10" and "20".
        if (typeId == 7200) {
            Element videoNode = node_test_child.get(num);
            String getendVideos = videoNode.getText();
            String videoValue[] = getendVideos.split("\\)");
            String[] videoBySys = videoValue[0].substring(1, videoValue[0].length()).split("\\(");
            videoName = videoBySys[1];
            startIndex = videoValue[1].substring(1, videoValue[1].length());
            endIndex = videoValue[2].substring(1, videoValue[2].length());
        }
        Element answerNode = node_test_child.get(num);
        Attribute attribute = (Attribute) answerNode.attributes().get(0);
        String s = answerNode.getText();
        String value = attribute.getValue();
        int a = 0;
        if (value != null && !value.equals("")) {
            a = Integer.parseInt(value);
        }

        if (test_struct.getSpeakingAnswer() == null
                || test_struct.getSpeakingAnswer().equals("")) {
            test_struct.setSpeakingAnswer(s);
            test_struct.setSentenceCount(a);
        } else {
            if (test_struct.getSpeakingAnswer2() == null
                    || test_struct.getSpeakingAnswer2().equals("")) {
                test_struct.setSpeakingAnswer2(s);
                test_struct.setSentenceCount2(a);
            } else {
                test_struct.setSpeakingAnswer3(s);
                test_struct.setSentenceCount3(a);
            }
        }

    }

    private void RecodeNodeSc(List<Element> node_test_child, int num) {
        Element node = node_test_child.get(num);
        String s = node.getText();
        test_struct.setSpeakingForCompareing(s);
    }

    private void RecodeNodeSe(List<Element> node_test_child, int num) {
        Element node = node_test_child.get(num);
        String s = node.getText();
        test_struct.setSpeaking_Exten_Answer(s);
    }

    /**
     * Keeps the inner markup of So by cutting the first four characters and the first "</So>" from
     * its XML, so "<So>Park</So>" gives "Park". It expects the <So>...</So> form without
     * attributes.
     */
    private void RecodeNodeSo(List<Element> node_test_child, int num) {
        Element node = node_test_child.get(num);
        String s = node.asXML();
        StringBuffer openCut = new StringBuffer(s);
        openCut.delete(0, 4);
        s = openCut.toString();

        StringBuffer closeCut = new StringBuffer(s);
        closeCut.delete(s.indexOf("</So>"), s.indexOf("</So>") + 5);
        s = closeCut.toString();
        test_struct.setSpeaking_Occasion(s);
    }

    /**
     * Example: "(clip.mp3)(5)(9)" splits on ')' into "(clip.mp3", "(5" and "(9". Dropping each
     * leading '(' gives name clip.mp3, start "5" and end "9". Fewer than three parts throws.
     */
    private void RecodeNodeLa(List<Element> node_test_child, int num) {
        String[] videoValue = node_test_child.get(num).getText().split("\\)");
        videoName = videoValue[0].substring(1, videoValue[0].length());
        startIndex = videoValue[1].substring(1, videoValue[1].length());
        endIndex = videoValue[2].substring(1, videoValue[2].length());
    }

    /**
     * Removes the <Mid/> marker. For the first paragraph (num 0) it also replaces the final '>' of
     * TsHtml with ' id ="Mid">', which gives the tag TsHtml ends with an id of Mid.
     */
    private String RecodeNodeMid(List<Element> node_test_child, String nodeText,
                                 int num) {
        nodeText = nodeText.replace("<Mid/>", "");
        if (num == 0) {
            StringBuffer temp = new StringBuffer(TsHtml);
            temp.delete(TsHtml.length() - 1, TsHtml.length());
            TsHtml = temp.toString();
            TsHtml += " id =\"Mid\">";
        }
        return nodeText;
    }

    /**
     * Deletes the first <Idx/>, six characters, and replaces every "<p>" with a paragraph indented
     * a em; num 1 also gets class spoken_question_p. With a set to 2, "<p><Idx/>Hi</p>" becomes
     * "<p style="text-indent:2em ">Hi</p>".
     */
    private String RecodeNodeIdx(String nodeText, int a, int num) {
        StringBuffer temp = new StringBuffer(nodeText);
        temp.delete(nodeText.indexOf("<Idx/>"), nodeText.indexOf("<Idx/>") + 5
                + 1);
        nodeText = temp.toString();
        String str = "";
        if (num == 1) {
            str = "<p class=\"spoken_question_p\" style=\"text-indent:"
                    + a
                    + "em \">";
        } else {
            str = "<p style=\"text-indent:" + a + "em \">";
        }
        nodeText = nodeText.replace("<p>", str);
        return nodeText;
    }

    /**
     * Builds an image tag in one of five forms chosen by i; RecodeNodeQs uses form 1.
     */
    private String RecodeNodeimg(String s, int i) {
        String result;
        if (i == 0) {
            result = "<div><img class =\"Mid\" src=\"" + s + "\"/></div>";
        } else if (i == 1) {
            // Form 1 takes the first <img>name</img>; 5 and 6 are the lengths of the opening and
            // closing tags. "<p>x<img>cat.png</img></p>" becomes an img whose src is IMAGE
            // followed by "cat.png " and a trailing space, and "cat.png" is added to
            // SpokenimageList.
            String imgTag = s.substring(s.indexOf("<img>"), s.indexOf("</img>") + 6);
            SpokenimageList.add(imgTag.substring(5, imgTag.length() - 6));
            String src = IMAGE + imgTag.substring(5, imgTag.length() - 6);
            result = s.substring(0, s.indexOf("<img>")) + "<img src=\"" + src + " \"/>"
                    + s.substring(s.indexOf("</img>") + 6, s.length());
        } else if (i == 2) {
            result = "<img class =\"Mid\" src=\"" + s + "\"/>";
        } else if (i == 3) {
            result = "<img src=\"" + s + "\"/>";
        } else {
            // Any other i turns every <img>…</img> pair into a src attribute in place.
            result = s.replace("<img>", "<img src=\"").replace("</img>", "\"/>");
        }
        return result;
    }

    /**
     * Removes the first copy of HEAD from xml. If another copy remains after index 0, it also
     * drops that copy, everything after it and the one character before it. Nothing changes while
     * HEAD is null or empty.
     */
    private String SplitBody(String xml) {
        if (HEAD != null && !HEAD.equals("")) {

            int firstHead = xml.indexOf(HEAD);
            if (firstHead > -1) {
                StringBuffer temp = new StringBuffer(xml);
                temp.delete(firstHead, firstHead + HEAD.length());
                xml = temp.toString();
            }

            int b = xml.indexOf(HEAD);
            if (b > 0) {

                xml = xml.substring(0, --b);

            }
        }
        return xml;
    }

    /**
     * These getters return the media name and indexes read by RecodeNodeLa or RecodeNodeSa; each
     * is null until one of those methods runs on this instance.
     */
    public String getEndIndexDatas() {
        return endIndex;
    }

    public String getVideosNameDatas() {
        return videoName;
    }

    public String getStartIndexDatas() {
        return startIndex;
    }

    /**
     * Returns the map rebuilt by each Qs itself, not a copy.
     */
    public Map<String, List<String>> getRoleDatas() {
        return map;
    }

    /**
     * 数据整理主方法
     */
    private void TsRecode(String dataContent) {
        SplitBody(dataContent);
        // 解析XML
        parseXmlWithPull(dataContent);
    }

    /**
     * Sets IMAGE, the base that image and role picture file names are appended to in src
     * attributes. BrowserByHtm calls it before parsing.
     */
    private void checkResource() {
        IMAGE = "https://static.example/book/images/";
    }

    private String IMAGE;
    private boolean IS_TEST_SMALL_SCORE_SHOW;
    private boolean IS_TEST_COLOR_CHANGE;
    private boolean wholeScore;
    /**
     * 1, 2 or 3; chooses the markup, and 3 adds scores and correct or wrong classes.
     */
    private int testMode;
    private String questionDescribe;
    private String subDes;
    private String grammarType;
    private int subType;
    /**
     * Read type 1, 2 or 3, which selects the tail BrowserByHtm appends.
     */
    private int type;
    private int KYSmallQid;
    private String sdcardDir;
    private String testid;

    /**
     * Page still being built. SenString4 moves each finished prefix from it into LxTsHtml, so only
     * the unscanned rest stays here.
     */
    private String TsHtml;
    private String LxTsHtml = "";
    private int QsSubNum;

    /**
     * Builds the page for one question's XML and returns it. Read type 1 or 2 appends a fixed tail
     * to LxTsHtml, so any TsHtml text after the last wrapped sentence is not returned. Read type 3
     * fills the '####' markers and appends the rest of TsHtml. type_id must be integer text,
     * because Integer.valueOf parses it.
     */
    public String BrowserByHtm(String type_id, int sub_id, String TSHtml,
                        int subType, int _readType, float[] speakSentenceAnswer,
                        float answer_total, int testMode, int smallQid,
                        String questionDescribe,  String subDes,  String grammarType,
                        boolean small_score_show, boolean change_color,
                        boolean whole_score, int hasDoNumber) {

        this.subType = subType;
        this.testid = type_id;
        this.type = _readType;
        this.testMode = testMode;
        this.speakSentenceAnswer = speakSentenceAnswer;
        KYSmallQid = smallQid;
        this.questionDescribe = questionDescribe;
        this.subDes = subDes;
        this.grammarType = grammarType;
        IS_TEST_SMALL_SCORE_SHOW = small_score_show;
        IS_TEST_COLOR_CHANGE = change_color;
        this.wholeScore = whole_score;
        typeId = sub_id;

        // All settings are stored before parsing because every RecodeNode method reads them from
        // fields.
        this.answer_total = answer_total;
        checkResource();
        TsHtml = "";
        LxTsHtml = "";
        String html = "";
        // Wrapping the content in a Test element makes parseXmlWithPull send it to RecodeNodeTest.
        html += "<Test TestId=\"" + type_id + "\">";
        html += TSHtml;
        html += "</Test>";
        // Emptied before parsing because RecodeNodeimg and the Role branch add to it.
        if (SpokenimageList == null) {
            SpokenimageList = new ArrayList<String>();
        } else {
            SpokenimageList.clear();
        }
        // test_struct is created before parsing because the RecodeNode methods write into it. The
        // argument order is described at PushTestBackToTest.
        PushTestBackToTest(Integer.valueOf(type_id), subType, sub_id, TSHtml,
                hasDoNumber);
        // HEAD is reset first, so it equals HEAD_default plus css_default on every call rather
        // than growing.
        HEAD = HEAD_default;
        TsHtml = HEAD = HEAD + css_default;
        TsRecode(html);
        if (_readType == 2) {
            LxTsHtml += BKWHtml();
        } else if (_readType == 1) {
            LxTsHtml += KYXLHtml();
        } else if (_readType == 3) {
            if (subType == 1558 || subType == 1501 || subType == 1570
                    || subType == 1571) {
                // html1558 is inserted as plain text, with the '\' before each '￥' dropped.
                TsHtml = TsHtml.replace("####", html1558.replace("\\￥", "￥"));
                LxTsHtml += TsHtml;
            } else if (subType == 1574 || subType == 1590 || subType == 1503
                    || subType == 1575 || subType == 1578) {
                TsHtml = TsHtml.replace("<div>####</div>", html1574.replace("\\￥", "￥"));
                LxTsHtml += TsHtml;
            } else {
                LxTsHtml += TsHtml;
            }
        }
        return LxTsHtml;
    }

    private List<String> testImageNameList;
    private List<String> testVideoNameList;

    /**
     * Returns one reused list, emptied on each call, so a list returned earlier changes as well.
     * It holds videoName when set and, for 1590, 1503, 1501, 1558, 1570 and 1571, each item's
     * question path followed by its answer path.
     */
    public List<String> getTestVideoResource() {
        if (testVideoNameList == null) {
            testVideoNameList = new ArrayList<String>();
        }
        testVideoNameList.clear();
        if (!TextUtils.isEmpty(videoName)) {
            testVideoNameList.add(videoName);
        }
        if (subType == 1590 || subType == 1503 || subType == 1501
                || subType == 1558 || subType == 1570 || subType == 1571) {
            List<String> nList = new ArrayList<String>();
            if (test_struct != null && null != test_struct.gettestSpeakItemStruct()
                    && test_struct.gettestSpeakItemStruct().size() > 0) {
                for (int i = 0; i < test_struct.gettestSpeakItemStruct().size();
                     i++) {
                    nList.add(test_struct.gettestSpeakItemStruct().get(i)
                            .getsQsPath());
                    nList.add(test_struct.gettestSpeakItemStruct().get(i)
                            .getNormAsPath());
                }
                testVideoNameList.addAll(nList);
            }
        }
        return testVideoNameList;
    }

    /**
     * 获取考试中mp3
     */
    public List<String> getExamMp3() {
        // A new list on every call: videoName when set, then each item's question path in order.
        // Answer paths are not included.
        List<String> examMp3s = new ArrayList<String>();
        if (!TextUtils.isEmpty(videoName)) {
            examMp3s.add(videoName);
        }
        if (test_struct != null && null != test_struct.gettestSpeakItemStruct()
                && test_struct.gettestSpeakItemStruct().size() > 0) {
            List<TestSpeakItemStruct> itemStructs = test_struct
                    .gettestSpeakItemStruct();
            if (itemStructs != null && itemStructs.size() > 0) {
                for (int i = 0; i < itemStructs.size(); i++) {
                    examMp3s.add(itemStructs.get(i).getsQsPath());
                }
            }
        }
        return examMp3s;
    }

    /**
     * Copies the image names collected by the last BrowserByHtm call into a reused list.
     */
    public List<String> getSpokenImageResource() {
        if (testImageNameList == null) {
            testImageNameList = new ArrayList<String>();
        }
        testImageNameList.clear();
        if (SpokenimageList != null && SpokenimageList.size() > 0) {
            testImageNameList.addAll(SpokenimageList);
        }
        return testImageNameList;
    }

    /**
     * Question score shown in the mode 3 score bar.
     */
    private float answer_total;

    /**
     * Fixed tail for read type 2. It closes two divs and adds the bottom bar with the BKW_play
     * button carrying KYSmallQid, the hidden wave and timer, the four practice mode buttons and
     * </body></html>.
     */
    private String BKWHtml() {
        String html = "";
        html += "</div>";
        html += "</div>";
        html += "<div class=\"spoken_Bottom_border spoken_Bottom_border_bkw\">";
        html += "<div class=\"spoken_relative_div\">";
        html += "<div class=\"recording\" style=\"display:none\">点击按钮开始答题</div>";
        html += "<img src=\"file:///android_asset/img/play.png\" width=\"48px\" height=\"48px\"  class=\"BKW_play\" data-qid="
                + KYSmallQid + "/>";
        html += "<div class=\"wave_cnt\" style=\"display:none\">";
        html += "<div onClick=\"startAnimation()\">";
        html += "<ul class=\"clearfix\">";
        html += "<li class=\"short\">";
        html += "<label></label>";
        html += "</li>";
        html += "<li class=\"long\">";
        html += "<label></label>";
        html += "</li>";
        html += "<li class=\"short\">";
        html += "<label></label>";
        html += "</li>";
        html += "<li class=\"long\">";
        html += "<label></label>";
        html += "</li>";
        html += "<li class=\"short\">";
        html += "<label></label>";
        html += "</li>";
        html += "</ul>";
        html += "</div>";
        html += "<div class=\"time_box\">";
        html += "<span class=\"minute\"></span> : <span class=\"seconds\"></span>";
        html += "</div>";
        html += "</div>";
        html += "</div>";
        html += "<div class=\"spoken_btn_box\">";
        html += "<div>"
                + "<span class=\"spoken_ld_btn \"  data-type=\"ld\">朗读</span>"
                + "</div>";
        html += "<div>"
                + "<span class=\"spoken_dd_btn\" data-type=\"dd\">点读</span>"
                + "</div>";
        html += "<div>"
                + "<span class=\"spoken_gd_btn\" data-type=\"gd\">跟读</span>"
                + "</div>";
        html += "<div>"
                + "<span class=\"spoken_ds_btn\"  data-type=\"ds\">点说</span>"
                + "</div>";
        html += "</div>";
        html += "</div>";
        html += "</body></html>";
        return html;
    }

    /**
     * Fixed tail for read type 1: the same bar with the KYXL_play button and no mode buttons.
     */
    private String KYXLHtml() {
        String html = "";
        html += "</div>";
        html += "</div>";
        html += "<div class=\"spoken_Bottom_border spoken_Bottom_border_kw\">";
        html += "<div class=\"spoken_relative_div\">";
        html += "<div class=\"recording\" style=\"display:none\">点击按钮开始答题</div>";
        html += "<img src=\"file:///android_asset/img/play.png\" width=\"48px\" height=\"48px\"  class=\"KYXL_play\"/>";
        html += "<div class=\"wave_cnt\" style=\"display:none\">";
        html += "<div onClick=\"startAnimation()\">";
        html += "<ul class=\"clearfix\">";
        html += "<li class=\"short\">";
        html += "<label></label>";
        html += "</li>";
        html += "<li class=\"long\">";
        html += "<label></label>";
        html += "</li>";
        html += "<li class=\"short\">";
        html += "<label></label>";
        html += "</li>";
        html += "<li class=\"long\">";
        html += "<label></label>";
        html += "</li>";
        html += "<li class=\"short\">";
        html += "<label></label>";
        html += "</li>";
        html += "</ul>";
        html += "</div>";
        html += "<div class=\"time_box\">";
        html += "<span class=\"minute\"></span> : <span class=\"seconds\"></span>";
        html += "</div>";
        html += "</div>";
        html += "</div>";
        html += "</div>";
        html += "</body></html>";
        return html;
    }

    /**
     * Parses the wrapped question text with dom4j and dispatches its top-level elements. On a
     * parse failure the trace is printed and TsHtml keeps only the head.
     */
    private void parseXmlWithPull(String xmlData) {
        nodeName = "";
        nodeText = "";
        List<String> subtypeList = new ArrayList<String>();
        subtypeList.clear();
        // Turning <U> into #U# markers keeps underlining from creating child elements inside p
        // paragraphs. RecodeNodeQs turns them back for 1454 and 1452.
        xmlData = xmlData.replace("<U>", "#U#").replace("</U>", "#_U#");
        // The declaration and a <contents> root let several top-level elements parse as one
        // document.
        xmlData = "<?xml version=\"1.0\" encoding=\"gbk\"?><contents>"
                + xmlData + "</contents>";
        Document doc = null;
        try {
            doc = DocumentHelper.parseText(xmlData); // 将字符串转为XML
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != doc) {
            Element rootElt = doc.getRootElement(); // 获取根节点
            nodeName = rootElt.getName();
            List<Element> node_test = rootElt.elements();
            for (int i = 0; i < node_test.size(); i++) {
                nodeName = node_test.get(i).getName();
                if (nodeName.equals("Test")) {
                    if (i < node_test.size() - 1) {
                        RecodeNodeTest(node_test, i, subtypeList, false);
                    } else {
                        RecodeNodeTest(node_test, i, subtypeList, true);
                    }
                } else if (nodeName.equals("Qs")) {
                    RecodeNodeQs(node_test, i, subtypeList);
                } else if (nodeName.equals("Sa")) {
                    RecodeNodeSa(node_test, i);// 作答
                } else if (nodeName.equals("Sc")) {
                    RecodeNodeSc(node_test, i);// 对比数据
                } else if (nodeName.equals("Role")) {
                    // Unlike the Role branch in RecodeNodeTest, this keeps earlier JsPictureList
                    // entries, records no images, and uses the play.png asset as each role's
                    // picture.
                    JsNameList = new ArrayList<String>();
                    String name = node_test.get(i).getText();
                    String[] roles = name.split("\\/");
                    for (int m = 0; m < roles.length; m++) {
                        String[] roleParts = roles[m].split("\\(");
                        JsNameList.add(roleParts[0]
                                .substring(0, roleParts[0].length()));
                        JsPictureList.add(roleParts[1].substring(0,
                                roleParts[1].length()));
                        if (subType == 1422 || subType == 1427 || subType == 1432
                                || subType == 1434) {
                            TsHtml += "<div class=\"roler\">";
                            TsHtml += "<div class=\"roler_title\">";
                            TsHtml += "<span class=\"test_title\">点击选择一个角色，并阅读该角色对话</span>";
                            TsHtml += "</div>";
                            TsHtml += "<div class=\"center\"  data-testMode = " + testMode + ">";
                            for (int j = 0; j < JsNameList.size(); j++) {
                                String roleName = JsNameList.get(j);

                                String nn = roleName.replace(" ", ",");
                                TsHtml += "<div class=\"roler_per" + (j + 1)
                                        + "\">";
                                TsHtml += "<div class=\"roler_div\">";
                                TsHtml += "<img class=\"roler_image\" src=\"file:///android_asset/img/play.png\">";
                                TsHtml += "</div>";
                                TsHtml += "<span class=\"roler_name\" data-rolerName="
                                        + nn
                                        + ">"
                                        + JsNameList.get(j)
                                        + "</span>";
                                TsHtml += "</div>";
                            }
                            TsHtml += "</div>";
                            TsHtml += "</div>";
                            TsHtml += "</div>";
                            TsHtml += "<div class=\"spoken_Bottom_border\">";
                            TsHtml += "<div class=\"spoken_relative_div\">";
                            if (testMode == 3) {
                                TsHtml += "<div class=\"recording\">点击开始播放原文</div>";
                            } else {
                                TsHtml += "<div class=\"recording\">点击按钮开始答题</div>";
                            }

                            TsHtml += "<img src=\"file:///android_asset/img/play.png\" width=\"48px\" height=\"48px\"  class=\"spoken_js_play_btn play\"  data-type="
                                    + grammarType
                                    + " data-qid="
                                    + KYSmallQid
                                    + ">";
                            TsHtml += "<div class=\"wave_cnt\" style=\"display:none\">";
                            TsHtml += "<div>";
                            TsHtml += "<ul class=\"clearfix\">";
                            TsHtml += "<li class=\"short\">";
                            TsHtml += "<label></label>";
                            TsHtml += "</li>";
                            TsHtml += "<li class=\"long\">";
                            TsHtml += "<label></label>";
                            TsHtml += "</li>";
                            TsHtml += "<li class=\"short\">";
                            TsHtml += "<label></label>";
                            TsHtml += "</li>";
                            TsHtml += "<li class=\"long\">";
                            TsHtml += "<label></label>";
                            TsHtml += "</li>";
                            TsHtml += "<li class=\"short\">";
                            TsHtml += "<label></label>";
                            TsHtml += "</li>";
                            TsHtml += "</ul>";
                            TsHtml += "</div>";
                            TsHtml += "<div class=\"time_box\">";
                            TsHtml += "<span class=\"minute\"></span> : <span class=\"seconds\"></span>";
                            TsHtml += "</div>";
                            TsHtml += "</div>";
                            TsHtml += "</div>";
                            TsHtml += "</div>";
                            TsHtml += "</div>";
                            TsHtml += "</body></html>";
                        }

                    }
                }
            }
        }
    }

    /**
     * Blanks the analysis text of every answer in test_struct and stores the list back.
     */
    private void PushAnsBackToTestSet() {
        List<TestAnswerStruct> test_ansers = test_struct
                .gettestAnswerStruct();
        for (int i = 0; i < test_struct.gettestAnswerStruct().size(); i++) {
            TestAnswerStruct testans = test_ansers.get(i);
            testans.setAnalysis("");
            test_ansers.set(i, testans);
        }
        test_struct.settestAnswerStruct(test_ansers);
    }

    /**
     * BrowserByHtm passes its subType into sub_id and its sub_id into subType. So
     * test_struct.getType() holds BrowserByHtm's sub_id, which RecodeNodeTest compares with 1500,
     * and getSubType() holds subType. questionCount bounds the 1500 item loop.
     */
    private TestStruct PushTestBackToTest(int type_id, int sub_id,
                                          int subType, String test_xml, int hasdoNumber) {

        test_struct = new TestStruct();
        test_struct.setTestId(type_id);
        test_struct.settsXml(test_xml);
        test_struct.setType(subType);
        test_struct.setSubType(sub_id);
        test_struct.setQuestionCount(hasdoNumber);
        return test_struct;
    }

    private List<String> SpokenimageList;

    /**
     * Finds the child question whose test id equals question_id and renders it through
     * BrowserByHtm as read type 1 in mode 1, with no scores and small scores and colour change on.
     * The loops do not stop at a match, so the last match wins. On an exception the trace is
     * printed and rendering still runs with the values found so far, which are empty content and
     * subtype 0 when nothing matched.
     */
    public String getSopkenBasciContent(PracticeTestsBean task_info,
                                        String question_id, Context context) {

        String child_question = "";
        int childSubType = 0; // 小题的Sub_type
        int question_no = 0;

        try {
            List<PracticeTestsBean.InfoBean.TestsBean.TestParent> practiceTestParentList = task_info.getInfo().getTests().getTestParentList();

            // 遍历大题
            int size = practiceTestParentList.size();
            PracticeTestsBean.InfoBean.TestsBean.TestParent parent;
            List<PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild> testChildList;

            for (int j = 0; j < size; j++) {
                parent = practiceTestParentList.get(j);
                // 遍历小题
                testChildList = parent.getTestChildList();
                int child_size = testChildList.size();
                for (int k = 0; k < child_size; k++) {
                    if (question_id.equals(testChildList.get(k).getTestId())) {
                        child_question = testChildList.get(k).getQuestionContent(); // 当前小题内容
                        childSubType = testChildList.get(k).getSubType();
                        typeId = testChildList.get(k).getMainType();
                        question_no = testChildList.get(k).getQuestionNum();
                        testChildList.get(k).getHint();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BrowserByHtm(question_id, typeId, child_question, childSubType, 1,
                null, 0f, 1, 0, "", "", "", true, true, false,
                question_no);
        // BrowserByHtm returns LxTsHtml, so this is the same page.
        return LxTsHtml;
    }

    /**
     * test_struct from the last BrowserByHtm call; null before the first call.
     */
    public TestStruct getTestStruct() {
        return test_struct;
    }

}
