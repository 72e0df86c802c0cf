/*
 * Builds a complete HTML page for one question from its XML, linking a jQuery copy, a practice
 * script and a stylesheet from the app's assets. The XML is first rewritten so blanks and
 * underlines become plain-text markers. A pull parser then walks it once, writing the question
 * heading, a progress bar, the question body with blanks turned into input fields, and any
 * extended answers into one buffer. Last, the answers read from the Qs element are put, in order,
 * into placeholders left after each blank.
 */
package com.brivetro.PupilClient.utils;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QuestionHtmlUtils {

  public String renderQuestionHtml(
      String xmlData, String language, String mainType, String subType, String subTitle,
      String title, int currentItem, int totalItem, int proficiency, int mark, float eachSocre,
      int testMode,
      List<Float> listQuestionSocres, boolean trueShow) {

    StringBuffer sb;
    Log.e("info", "subType === " + subType);
    String converStr = xmlData;
    //convert blk
    for (int i = 0; i < 100; i++) {
      converStr = converStr.replace("<Blk>" + i + "</Blk>", "blk________");
    }
    converStr = converStr.replace("<Blk></Blk>", "_______");
    // Underline tags become text markers so the paragraph holds only text; nextText fails on a
    // nested element, and the markers are turned into styled spans after reading.
    converStr = converStr.replace("<U>", "line_start~~~");
    converStr = converStr.replace("</U>", "line_end~~~");

    // This opens two divs but closes only the inner one; the outer progress_select div is closed
    // by the extra closing tag added together with the body text below.
    String progress =
        "<div class=\"progress_select\" id=\"ps\"><div class=\"progress1\"><table class=\"progress\" width=\"100%\"><tr><td width=\"20%\" align=\"left\"><span id=\"currentItem\">"
            + currentItem + "</span>/<span id=\"totalItem\">" + totalItem
            + "</span></td><td width=\"60%\"  align=\"center\"><span id=\"shuliandu\">熟练度：</span><span "
            + "id=\"percent\" value=\"" + proficiency
            + "\">0</span><span id=\"baifenhao\">%</span></td><td width=\"20%\" align=\"right\"><img  id=\"btnHelp\" src=\"../img/btn_answer.png\" height=\"34px\" onclick=\"mark()\" "
            + "value=\"" + mark
            + "\"></td></tr></table></div>";

    sb = new StringBuffer("<!DOCTYPE html><html><head><meta charset=\"UTF-8\">");
    sb.append(
        "<script src=\"file:///android_asset/js/jquery-1.8.3.js\" type=\"text/javascript\" charset=\"utf-8\"></script><script src=\"file:///android_asset/js/_practice3302.js\"></script><link  href=\"file:///android_asset/css/_3302.css\" rel=\"stylesheet\" type=\"text/css\"/><meta name=\"viewport\" content=\"width=device-width,height=device-height,inital-scale=1.0,maximum-scale=1.0,user-scalable=no;\"></head><body id=\"bodydzw\" >");

    // The page script can read the name attribute, 1 or 0, to learn whether to show answers.
    if (trueShow) {
      sb.append(
          "<a  id=\"trueShow\"  name=\"1\"  class=\"\"  />");
    } else {
      sb.append(
          "<a  id=\"trueShow\"  name=\"0\"  class=\"\"  />");
    }
    String eachScoreStr = "";
    // A zero score falls back to the first entry of listQuestionSocres, so that list must not be
    // empty in this case.
    if (eachSocre != 0) {
      eachScoreStr = eachScoreStr + eachSocre;
    } else {
      eachScoreStr = eachScoreStr + listQuestionSocres.get(0);
    }
    sb.append(
        "<div class=\"MainSubject\" main_typeid=\"" + mainType + "\" data_typeid=\"" + subType
            + "\" id = \"ms\" eachScore=\"" + eachScoreStr + "\" testMode=\"" + testMode + "\">");
    try {
      ByteArrayInputStream inputStream = new ByteArrayInputStream(converStr.getBytes());
      XmlPullParser parser = Xml.newPullParser();
      //给解析器设置要解析的xml文档
      parser.setInput(inputStream, "utf-8");
      //获取当前的事件类型
      int eventType = parser.getEventType();
      String xmlA = "";
      String ext = "";
      while (eventType != XmlPullParser.END_DOCUMENT) {
        String tagName = parser.getName();
        switch (eventType) {
          case XmlPullParser.START_TAG:
            if ("Qs".equals(tagName)) {
              int count = parser.getAttributeCount();
              for (int i = 0; i < count; i++) {
                if ("t".equals(parser.getAttributeName(i))) {
                } else if ("As".equals(parser.getAttributeName(i))) {
                  // The As value uses '#' where a comma is shown, '*' between blanks, and one
                  // trailing character that is dropped; for example "x#y*z#" becomes "x,y*z". An
                  // empty value makes substring throw.
                  String as = parser.getAttributeValue(i);
                  as = as.replace("#", ",");
                  xmlA = as.substring(0, as.length() - 1);
                }
              }
            }
            if ("T".equals(tagName)) {
              // Each next() moves exactly one event, so this expects the two T elements, each
              // wrapping a p, with no whitespace between them; otherwise getName returns null and
              // the body is skipped.
              parser.next();
              if ("p".equals(parser.getName())) {
                String titleStr = parser.nextText();
                titleStr = titleStr.replace("line_start~~~",
                    "<span style=\"text-decoration: underline;\">");
                titleStr = titleStr.replace("line_end~~~", "</span>");
                if (title != null && subTitle != null) {
                  sb.append(
                      "<div class=\"question_subject\" id=\"qs\"><div class=\"QuestionBlockArea\" "
                          + ">" + "<p  style=\"color:#333333;font-size:16px;\">" + title + "</p>"
                          + "<p  style=\"color:#666666;font-size:13px;\">" + subTitle + "</p>"
                          + "<p style=\"text-align: left;padding-top : 20px;"
                          + "color: #333333; font-size: 18px;\">" + titleStr + "</p>" + "</div>"
                          + "</div>");
                } else {
                  sb.append(
                      "<div class=\"question_subject\" id=\"qs\"><div class=\"QuestionBlockArea\" "
                          + ">" + "<p style=\"text-align: left;padding-top : 20px;"
                          + "color: #333333; font-size: 18px;\">" + titleStr + "</p>" + "</div>"
                          + "</div>");
                }
              }

              parser.next();
              tagName = parser.getName();

              // The first T holds the heading; the second T, reached here, holds the body text
              // with blanks.
              if ("T".equals(tagName)) {
                parser.next();
                if ("T".equals(tagName)) {
                  parser.next();
                  if ("p".equals(parser.getName())) {
                    String titleStr = parser.nextText();
                    boolean sfBui = titleStr.contains("_______");
                    if (sfBui == true) {
                      // In test mode 3 the blanks become read-only inputs numbered name1, name2
                      // and so on, in the order they appear; any other mode gives editable inputs
                      // without ids.
                      if (testMode == 3) {
                        int i = 1;
                        while (titleStr.contains("_______")) {
                          String name = "name" + i;
                          titleStr = titleStr.replaceFirst("_______",
                              "<input style=\"width:5em\" readOnly=\"true\" class=\"options\" "
                                  + "id=\"" + name + "\" type=\"text\" data-sort=\"0\" "
                                  + "onfocus=\"inputchange(this)\" onblur=\"inputblur(this)\" "
                                  + "/><span class=\"answers2400\">#!#!#</span>");
                          i++;
                        }
                      } else {
                        titleStr = titleStr.replace("_______",
                            "<input style=\"width:5em\" class=\"options\" type=\"text\" "
                                + "data-sort=\"0\" onfocus=\"inputchange(this)\" onblur=\"inputblur"
                                + "(this)\" />" + "<span class=\"answers2400\">#!#!#</span>");
                      }//#!#!#占位符，稍后统一替换为答案
                    }

                    sb.append(progress + "<div class=\"BlockArea\" ><p>" + titleStr + "</p></div>" +
                        "</div>");
                  }
                }
              }
            }

            // Every Ext element adds one paragraph, so several extended answers are joined in
            // document order; '#' becomes two spaces and '*' a comma.
            if ("Ext".equals(tagName)) {
              ext =
                  ext + "<p class=\"extAnswer\">扩展答案：<span class=\"extAnswer\">" + parser.nextText()
                      .replace("#", "  ").replace("*", ",")
                      + "</span></p>";
            }

            break;
        }
        eventType = parser.next();
      }
      // Closes the MainSubject div, then adds the extended answers and an empty user-answer line
      // for the script to fill.
      sb.append("</div>" +
          ext +
          "<p class=\"user_input\">你的答案：<span class=\"user_input\">未作答</span></p>")
          .append("</div>")
          .append("</div></div>");
      sb.append("</body></html>");
      converStr = sb.toString();

      // The i-th placeholder gets the i-th answer in brackets; for "x,y*z" the first blank shows
      // (x,y) and the second (z). Blanks beyond the answer count keep #!#!#, and since
      // replaceFirst reads the replacement as a pattern, '$' or '\' in an answer is treated
      // specially.
      String[] answerx = xmlA.split("\\*");
      for (int i = 0; i < answerx.length; i++) {
        converStr = converStr.replaceFirst("#!#!#", "(" + answerx[i] + ")");
      }
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    // If parsing fails, the result is the rewritten XML rather than HTML, because the page
    // replaces it only after the loop completes.
    return converStr;
  }

}
