/*
 * Turns question and composition content into HTML fragments for a page. convertXmlTags rewrites
 * the content's XML-like tags (B, I, U, Rit, Mid, Idx) into ~~~ markers, and convertStyleTags
 * turns the bold, italic, underline and right markers into span and p tags.
 * buildCompositionModelHtml does its own marker pass and pull parse for model essays.
 * buildReviewButtonsHtml picks labels and visibility for three review buttons from a status bean.
 * buildKnowledgePointHtml reads the knowledge points linked to a test from the local SQLite
 * database and renders them as tappable links. Every instance shares the static database handle
 * taken from the application singleton.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.entity.CompositionStatusBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CompositionHtmlUtil {
    // 自定义application对象
    private static MyApplication app = MyApplication.getInstance();
    // 数据库操作对象
    private static SQLiteDatabase db = app.getDatabase();

    /**
     * The Context argument is not kept; the queries in buildKnowledgePointHtml go through the
     * static db field, which is set once when the class loads.
     */
    public CompositionHtmlUtil(Context mContext) {
        app.getDatabase();
    }

    // 将客户端自定义的编辑标签转换成html标签，如 bold_start~~~ 转为 <span style="font-weight: bold;">
    public String convertStyleTags(String content) {
        // Each marker pair is converted only when both its start and end markers appear somewhere
        // in the text, so a lone bold_start~~~ stays as literal text. Example: "bold_start~~~Hi
        // bold_end~~~" becomes a bold span around "Hi ". Mid and idx markers produced by
        // convertXmlTags are not handled here and pass through unchanged.
        String content_server = content;
        if (content_server.contains("bold_start~~~") && content_server.contains("bold_end~~~")) {
            content_server = content_server.replace("bold_start~~~", "<span style=\"font-weight: bold;\">").replace("bold_end~~~", "</span>");
        }
        if (content_server.contains("italic_start~~~") && content_server.contains("italic_end~~~")) {
            content_server = content_server.replace("italic_start~~~", "<span style=\"font-style:italic\">").replace("italic_end~~~", "</span>");
        }
        if (content_server.contains("line_start~~~") && content_server.contains("line_end~~~")) {
            content_server = content_server.replace("line_start~~~", "<span style=\"text-decoration: underline;\">").replace("line_end~~~", "</span>");
        }
        if (content_server.contains("right_start~~~") && content_server.contains("right_end~~~")) {
            // Right markers become a whole p block with class compositionRit rather than a span,
            // so their end marker closes with </p>.
            content_server = content_server.replace("right_start~~~", "<p class=\"compositionRit\" align=\"right\">").replace("right_end~~~", "</p>");
        }
        return content_server;


    }

    /**
     * 作答界面生成ai/人工点评按钮
     */
    public String buildReviewButtonsHtml(CompositionStatusBean bindingBean, String test_record_id, boolean isAnswer) {
        // All three buttons start hidden. A null bean, or a bean with no matching record, leaves
        // the outer div at display:none, but the full markup is still returned. The machine label
        // never changes from its initial text.
        StringBuffer main = new StringBuffer();
        String machine_display = "none";
        String machine_word = "查看系统分析";
        String ai_word = "查看AI批改";
        String experts_word = "";
        String ai_display = "none";
        String experts_display = "none";
        if (bindingBean != null) {


        // Searches every test_list entry of every status group. Each entry is read as at least
        // three items: item 0 carries the record id, item 1 the AI review status and item 2 the
        // expert review status. If several entries match, the last one decides the labels.
        for (int i = 0; i < bindingBean.getStatus_list().size(); i++) {
            List<List<CompositionStatusBean.StatusListBean.TestListBean>> test_list = bindingBean.getStatus_list().get(i).getTest_list();
            for (int j = 0; j < test_list.size(); j++) {
                // test_record_id is concatenated with "" so a null argument becomes the text
                // "null" instead of being passed to equals.
                if (test_list.get(j).get(0).getTest_record_id().equals("" + test_record_id)) {
                    // Status "0", "1" and "2" pick the apply, in-progress and view labels. Any
                    // other value keeps the earlier label: the view text for AI, or an empty
                    // string for experts.
                    if ("0".equals(test_list.get(j).get(1).getStatus())) {
                        ai_word = "申请AI批改";

                    } else if ("1".equals(test_list.get(j).get(1).getStatus())) {
                        ai_word = "AI批改中...";

                    } else if ("2".equals(test_list.get(j).get(1).getStatus())) {
                        ai_word = "查看AI批改";

                    }
                    if ("0".equals(test_list.get(j).get(2).getStatus())) {
                        experts_word = "申请精细批改";

                    } else if ("1".equals(test_list.get(j).get(2).getStatus())) {
                        experts_word = "精细批改中...";

                    } else if ("2".equals(test_list.get(j).get(2).getStatus())) {
                        experts_word = "查看精细批改";

                    }
                    // A match shows the outer container and both review buttons at once; the style
                    // value written is the word display.
                    machine_display = "display";
                    ai_display = "display";
                    experts_display = "display";
                }

            }
        }

        }
        // Each button's onclick passes 1, 2 or 3 to the page's getCompositionReview function to
        // tell which review was tapped. Icons load from the app's asset folder.
        main.append("<div class=\"composition_review\" style=\"display:" + machine_display + "\">");
        //系统批改
        main.append("<div class=\"machine_review\" onclick=\"getCompositionReview(1)\">");
        main.append("<img class=\"machine_icon\" src=\"file:///android_asset/img/icon_composition_machine.png\" />");
        main.append("<p class=\"machine_text\">" + machine_word + "</p>");
        main.append("</div>");
        //AI批改
        main.append("<div class=\"ai_review\" style=\"display:" + ai_display + "\" onclick=\"getCompositionReview(2)\">");
        main.append("<img class=\"ai_icon\" src=\"file:///android_asset/img/icon_composition_coarse.png\" />");
        main.append("<p class=\"ai_text\" style=\"color:#333333;\" >" + ai_word + "</p>");
        main.append("</div>");
        //专家批改
        main.append("<div class=\"experts_review\" style=\"display:" + experts_display + "\" onclick=\"getCompositionReview(3)\">");
        main.append("<img class=\"experts_icon\" src=\"file:///android_asset/img/icon_composition_fine.png\" />");
        main.append("<p class=\"experts_text\" style=\"color:#333333;\" >" + experts_word + "</p>");
        main.append("</div>");
        main.append("</div>");

        return main.toString();
    }

    /**
     * 作答界面生成技能点，根据选项类型显示标签,点击标签进入新的知识点课程
     */
    public String buildKnowledgePointHtml(String id, String buttonid, boolean isAnswer) {
        // The id and type lists get one entry per linked row, while the text list gets an entry
        // only when the lookup table has the row.
        StringBuffer main = new StringBuffer();
        List<String> knowledgetext = new ArrayList<>();
        List<String> knowledgenum = new ArrayList<>();
        List<String> knowledgetype = new ArrayList<>();
        int type = 0;

        // 查询数据库
        String sqlKonowldge = "select KnowledgeType,KnowledgeId from ts_link_knowldge where TestId = ? order by KnowledgeType";
        // Rows come back ordered by KnowledgeType, so words (1) come before phrases (2) and
        // grammar items (3). The cursor is closed after the loop even when it is empty.
        Cursor cursorKonowldge = db.rawQuery(sqlKonowldge, new String[]{id});
        // 遍历查询出来的Cursor对象，存入list集合
        if (cursorKonowldge.getCount() > 0) {
            cursorKonowldge.moveToFirst();

            for (int i = 0; i < cursorKonowldge.getCount(); i++) {
                int temp_type = cursorKonowldge.getInt(cursorKonowldge.getColumnIndex("KnowledgeType"));
                // type keeps only the latest row's value. After the loop it holds the last row's
                // type, which is the largest given the ordering. Every link's data-type uses that
                // one value, while practicePoint gets each row's own type.
                type = temp_type;
                String temp_num = cursorKonowldge.getString(cursorKonowldge.getColumnIndex("KnowledgeId"));
                knowledgenum.add(temp_num);
                knowledgetype.add(temp_type + "");
                String sqlBasic;
                Cursor cursorBasicFeedback;
                // The KnowledgeId is looked up in the word, phrase or grammar table according to
                // its type. A type other than 1, 2 or 3 adds an id and a type but no text, and so
                // does a lookup with no matching row. Each inner cursor is closed before the next
                // row.
                if (temp_type == 1) {
                    //单词
                    sqlBasic = "select WordText from ts_word_basic where WordId = ?";
                    cursorBasicFeedback = db.rawQuery(sqlBasic, new String[]{temp_num});
                    if (cursorBasicFeedback.getCount() > 0) {
                        cursorBasicFeedback.moveToFirst();
                        String tt = cursorBasicFeedback.getString(cursorBasicFeedback.getColumnIndex("WordText"));
                        knowledgetext.add(tt);

                    }
                    cursorBasicFeedback.close();

                } else if (temp_type == 2) {
                    //短语
                    sqlBasic = "select PhraseText from ts_phrase_basic where PhraseId = ?";
                    cursorBasicFeedback = db.rawQuery(sqlBasic, new String[]{temp_num});
                    if (cursorBasicFeedback.getCount() > 0) {
                        cursorBasicFeedback.moveToFirst();
                        String tt = cursorBasicFeedback.getString(cursorBasicFeedback.getColumnIndex("PhraseText"));
                        knowledgetext.add(tt);
                    }
                    cursorBasicFeedback.close();
                } else if (temp_type == 3) {
                    //语法
                    sqlBasic = "select ItemName from ts_gramma where ItemId = ?";
                    cursorBasicFeedback = db.rawQuery(sqlBasic, new String[]{temp_num});
                    if (cursorBasicFeedback.getCount() > 0) {
                        cursorBasicFeedback.moveToFirst();
                        String tt = cursorBasicFeedback.getString(cursorBasicFeedback.getColumnIndex("ItemName"));
                        knowledgetext.add(tt);
                    }
                    cursorBasicFeedback.close();
                }
                cursorKonowldge.moveToNext();
            }

        }
        cursorKonowldge.close();

        // When no text was found the method returns an empty string. The div id has buttonid
        // appended, so each question's block gets its own id.
        if (knowledgetext.size() > 0) {
            main.append("<div class=\"knowledgepoint\" id=\"knowledgepoint" + buttonid + "\" style=\"margin-right: 36px;\">");
            main.append("本题考查：");
            for (int j = 0; j < knowledgetext.size(); j++) {
                main.append("<a ");
                main.append(" data-type=\"");
                main.append(type);
                main.append("\" data-id=\"");
                main.append(knowledgenum.get(j));
                // When isAnswer is false, each link calls practicePoint(type, id) on tap; in
                // answer mode the link has no handler. Example: a word row with id 15 gives
                // onclick practicePoint(1,15).
                if (!isAnswer) {
                    main.append("\" href=\"javascript:void(0)\" onclick=\"practicePoint(" + knowledgetype.get(j) + "," + knowledgenum.get(j) + ")\" style=\"color:#8195A1;text-decoration:underline;\">");
                } else {
                    main.append("\" href=\"javascript:void(0)\" style=\"color:#8195A1;text-decoration:underline;\">");
                }
                main.append(knowledgetext.get(j));
                main.append("</a>");
                // A separate anchor holds the "; " separator after every link, including the last.
                main.append("<a ");
                main.append("style=\"color:#8195A1;\">");
                main.append("; ");
                main.append("</a>");
            }
            main.append("</div>");
        }


        return main.toString();
    }


    // 将xml的特殊标签转换成自定义标签
    public String convertXmlTags(String content) {
        // Each tag maps to a ~~~ marker that convertStyleTags later turns into HTML. The empty
        // <Idx></Idx> pair becomes one idx~~~ marker, <Mmo></Mmo> pairs are dropped, and <img>
        // tags become [img]...[/img] brackets. Only the exact tag text is matched, so tags with
        // attributes or different spacing stay unchanged.
        String content_server = content;
        content_server = content_server.replace("<Mid>", "mid_start~~~")
                .replace("</Mid>", "mid_end~~~");
        content_server = content_server.replace("<Idx></Idx>", "idx~~~");
        content_server = content_server.replace("<Mmo></Mmo>", "");
        content_server = content_server.replace("<I>", "italic_start~~~")
                .replace("</I>", "italic_end~~~");
        content_server = content_server.replace("<img>", "[img]")
                .replace("</img>", "[/img]");
        content_server = content_server.replace("<B>", "bold_start~~~")
                .replace("</B>", "bold_end~~~");
        content_server = content_server.replace("<U>", "line_start~~~")
                .replace("</U>", "line_end~~~");
        content_server = content_server.replace("<Rit>", "right_start~~~")
                .replace("</Rit>", "right_end~~~");

        return content_server;
    }

    public String buildCompositionModelHtml(String qsContent) {

        StringBuffer main = new StringBuffer();
        main.append("<div class=\"question_model\" >");


        if (qsContent.contains("<T>") || qsContent.contains("<p>")) {
            qsContent = qsContent.replace("<Mid>", "mid_start~~~")
                    .replace("</Mid>", "mid_end~~~")
                    .replace("<Idx></Idx>", "idx~~~")
                    .replace("<B>", "bold_start~~~")
                    .replace("</B>", "bold_end~~~")
                    .replace("<Rit>", "rit_start~~~")
                    .replace("</Rit>", "rit_end~~~")
                    .replace("<I>", "italic_start~~~")
                    .replace("</I>", "italic_end~~~")
                    .replace("<U>", "line_start~~~")
                    .replace("</U>", "line_end~~~");


            XmlPullParser pullParser;
            try {
                InputStream inputStream_top = new ByteArrayInputStream(qsContent.getBytes());
                pullParser = Xml.newPullParser();
                pullParser.setInput(inputStream_top, "utf-8");
                for (int eventType = pullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = pullParser
                        .next()) {
                    String nodeName = pullParser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            // On a T start tag the parser steps one event forward, then reads
                            // paragraphs for as long as the current event's name is p. Any event
                            // without that name, such as whitespace text between paragraphs or the
                            // closing T, ends the run.
                            if ("T".equals(nodeName)) {
                                pullParser.next();
                                nodeName = pullParser.getName();
                                String tem_p = "";
                                while ("p".equals(nodeName)) {
                                    // nextText reads the paragraph's text and leaves the parser on
                                    // its end tag; the next() call at the end of the loop then
                                    // moves to the following sibling.
                                    String tem_p_string = "<p class=\"compositionModel\" align=\"left\">" + pullParser.nextText() + "</p>";
                                    // An idx~~~ marker swaps the default align="left" opening for
                                    // a 2em text indent. Because that opening text is then gone,
                                    // the later center and right checks still strip their markers
                                    // but no longer change alignment. So a paragraph with both
                                    // idx~~~ and mid markers comes out indented, not centered.
                                    if (tem_p_string.contains("idx~~~")) {
                                        tem_p_string = tem_p_string.replace("idx~~~", "");
                                        String style = "\"text-indent:2em\"";
                                        tem_p_string = tem_p_string.replace("<p class=\"compositionModel\" align=\"left\">", "<p class=\"compositionModel\" style=" + style + ">");
                                    }
                                    if (tem_p_string.contains("mid_start~~~") && tem_p_string.contains("mid_end~~~")) {
                                        tem_p_string = tem_p_string.replace("mid_start~~~", "").replace("mid_end~~~", "");
                                        String style = "center";
                                        tem_p_string = tem_p_string.replace("<p class=\"compositionModel\" align=\"left\">", "<p class=\"compositionModel\" align=\"" + style + "\">");
                                    }
                                    if (tem_p_string.contains("rit_start~~~") && tem_p_string.contains("rit_end~~~")) {
                                        tem_p_string = tem_p_string.replace("rit_start~~~", "").replace("rit_end~~~", "");
                                        String style = "right";
                                        tem_p_string = tem_p_string.replace("<p class=\"compositionModel\" align=\"left\">", "<p class=\"compositionModel\" align=\"" + style + "\">");
                                    }
                                    if (tem_p_string.contains("line_start~~~") && tem_p_string.contains("line_end~~~")) {
                                        tem_p_string = tem_p_string.replace("line_start~~~", "<span style=\"text-decoration: underline;\">").replace("line_end~~~", "</span>");
                                    }
                                    tem_p += tem_p_string;
                                    pullParser.next();
                                    nodeName = pullParser.getName();
                                }
                                main.append(tem_p);
                            }

                            break;
                        default:
                            break;
                    }
                }

                // Bold and italic markers are converted once over the whole model after the
                // closing div, and only when both markers of a pair are present anywhere in it.
                main.append("</div>");
                String main_model = main.toString();
                if (main_model.contains("bold_start~~~") && main_model.contains("bold_end~~~")) {
                    main_model = main_model.replace("bold_start~~~", "<span style=\"font-weight: bold;\">");
                    main_model = main_model.replace("bold_end~~~", "</span>");
                }
                if (main_model.contains("italic_start~~~") && main_model.contains("italic_end~~~")) {
                    main_model = main_model.replace("italic_start~~~", "<span style=\"font-style:italic\">");
                    main_model = main_model.replace("italic_end~~~", "</span>");
                }
                qsContent = main_model;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


        } else {

            // Plain content is wrapped as one paragraph inside the question_model div, with no tag
            // conversion.
            qsContent = main.append("<p>" + qsContent + "</p>").append("</div>").toString();
        }
        return qsContent;

    }

}
