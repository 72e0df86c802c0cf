/*
 * Builds one complete HTML page for a composition question, to be shown in an Android web view.
 * buildPage turns the question fields into page fragments. It runs the question content through a
 * pull parser to lay out the prompt paragraphs, images and lead text. It then adds answer tools
 * that depend on the mode string in testOCR: "T" and "EA" get editable input tools, and "R" gets
 * the result view with guidance, model essay and knowledge points. CompositionHtmlUtil converts
 * the tags in the content and the model essay, builds the review buttons and knowledge-point
 * markup, and applies a final style pass over the whole page.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.brivetro.PupilClient.entity.CompositionStatusBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 负责把作文题的字段组装成完整的 h5 页 html。
 */
public class CompositionPageBuilder {

    /**
     * Created once from the Context and reused for every page this builder produces.
     */
    private CompositionHtmlUtil helper;
    /**
     * Image names found inside [img]…[/img] paragraphs of the most recent buildPage call. The list
     * belongs to the instance, so it is shared across calls and cleared at the start of each
     * build.
     */
    private List<String> imageNames = new ArrayList<>();

    public CompositionPageBuilder(Context context) {
        helper = new CompositionHtmlUtil(context);
    }

    /**
     * Wraps a bare image file name in an img tag under a fixed remote base path, scaled to 90% of
     * the page width.
     */
    private String imageTag(String imageName) {
        return "<img src=\"http://assets.example/book/images/" + imageName +" \"  style=\"width:90%; align:center;\" />";
    }

    /**
     * 拼装作文题的完整 h5 html
     */
    public String buildPage(
            String knowledgePointId,
            int typeId,
            String questionId,
            String instruction,
            String title,
            String content,
            int currentItem,
            String compositionModel,
            String mainIdea,
            int totalItem,
            int progressitem,
            List<Integer> questionMarks,
            String testOCR,
            String[] pause,
            boolean isPause,
            boolean showHelp,
            CompositionStatusBean bean,
            String compositionImageUrl,
            boolean isOnline,
            boolean isHaveHelp,
            boolean isComprehensive,
            boolean isHaveModelButIsView,
            boolean isHaveModelAndIsCorrected,
            boolean isAisatPaper,
            String mainIdeaUrl,
            boolean isHaveReviewOCR,
            boolean isTextInput) {
        // Keeps the caller's guidance text so the later "R" section can test and print it.
        String _mainIdea = mainIdea;
        // Clears the names left from the previous page so that only images from this content are
        // recorded.
        imageNames.clear();
        // Starts as "1" for when no marks are given. Otherwise each mark is followed by "#", so
        // marks [3, 5] become "3#5#" and an empty list becomes "".
        String questionInfo = "1";

        if (questionMarks != null) {
            questionInfo = "";
            for (int i = 0; i < questionMarks.size(); i++) {
                questionInfo += String.valueOf(questionMarks.get(i)) + "#";
            }
        }
        // Converts the model essay only when there is text; null or "" is left as it is so the "R"
        // section can show its fallback message.
        if (compositionModel != null && !"".equals(compositionModel)) {
            compositionModel = helper.buildCompositionModelHtml(compositionModel);
        }
        // The converted content must be well-formed XML, because it is fed to the pull parser
        // below.
        content = helper.convertXmlTags(content);
        // Opens the outer MainSubject div, which carries the type and question ids as attributes.
        String headerTag = "<div class=\"MainSubject\" main_typeid=\"" + typeId +
                "\" data_typeid=\"" + questionId + "\" id = \"ms\">";
        String mainTypeTag = "<div class=\"MainType\" ><p id=\"ins\">" + instruction + "</p></div>";
        // A title made of a single double-quote character is treated as no title. A null title
        // throws here.
        String titleTag = "<div class=\"title_div\"><p>" + (title.equals("\"") ? "" : title) + "</p></div>";
        String promptPage = "<div class=\"progress_select\" id=\"ps\">";
        String compositionCount = "";
        // In "EA" mode the progress row also shows the one-edit-only notice, which calls
        // compositionEditTips() when tapped. In every mode the btnHelp image carries questionInfo
        // as its value for mark().
        if ("EA".equals(testOCR)) {
            if (questionMarks != null) {
                // The currentItem span is filled from totalItem and the totalItem span from
                // progressitem. Both cells are hidden with display: none.
                compositionCount = "<div class=\"progress\"><table class=\"progress\" width=\"100%\">" +
                        "<tr><td width=\"20%\" align=\"left\" style=\"display: none;\"><span id=\"currentItem\">" + totalItem + "</span>" +
                        "/<span id=\"totalItem\">" + progressitem + "</span></td>" +
                        "<td onclick=\"compositionEditTips()\"><img class=\"edit_tips\" src=\"file:///android_asset/img/icon_composition_upload_tips.png\"><span class=\"tips\">本篇作文仅有一次修改机会</span></td>" +
                        "<td width=\"20%\" align=\"right\" style=\"display: none;\"><img id=\"btnHelp\" src=\"file:///android_asset/img/mark_normal.png\" height=\"34px\"" +
                        " onclick=\"mark()\" value=\"" + questionInfo + "\"></td></tr></table></div>";
            } else {
                compositionCount = "<div class=\"progress\"><table class=\"progress\" width=\"100%\">" +
                        "<tr><td width=\"20%\" align=\"left\" style=\"display: none;\"><span id=\"currentItem\">" + totalItem + "</span>" +
                        "/<span id=\"totalItem\">" + progressitem + "</span></td>" +
                        "<td onclick=\"compositionEditTips()\"><img class=\"edit_tips\" src=\"file:///android_asset/img/icon_composition_upload_tips.png\"><span class=\"tips\">本篇作文仅有一次修改机会</span></td>" +
                        "<td width=\"20%\" align=\"right\" style=\"display: none;\"><img id=\"btnHelp\" src=\"file:///android_asset/img/mark_normal.png\" height=\"34px\"" +
                        " onclick=\"mark()\" value=\"" + questionInfo + "\"></td></tr></table></div>";
            }
        } else {
            if (questionMarks != null) {
                compositionCount = "<div class=\"progress\"><table class=\"progress\" width=\"100%\">" +
                        "<tr><td width=\"20%\" align=\"left\" style=\"display: none;\"><span id=\"currentItem\">" + totalItem + "</span>" +
                        "/<span id=\"totalItem\">" + progressitem + "</span></td>" +
                        "<td width=\"20%\" align=\"right\" style=\"display: none;\"><img id=\"btnHelp\" src=\"file:///android_asset/img/mark_normal.png\" height=\"34px\"" +
                        " onclick=\"mark()\" value=\"" + questionInfo + "\"></td></tr></table></div>";
            } else {
                compositionCount = "<div class=\"progress\"><table class=\"progress\" width=\"100%\">" +
                        "<tr><td width=\"20%\" align=\"left\" style=\"display: none;\"><span id=\"currentItem\">" + totalItem + "</span>" +
                        "/<span id=\"totalItem\">" + progressitem + "</span></td>" +
                        "<td width=\"20%\" align=\"right\" style=\"display: none;\"><img id=\"btnHelp\" src=\"file:///android_asset/img/mark_normal.png\" height=\"34px\"" +
                        " onclick=\"mark()\" value=\"" + questionInfo + "\"></td></tr></table></div>";
            }
        }

        // Starts the document head with a UTF-8 charset and a no-referrer policy, so remote image
        // requests send no referrer.
        StringBuffer sb = new StringBuffer("" +
                "<!DOCTYPE html><html><head>" +
                "<meta charset=\"UTF-8\">" +
                "<meta name=\"referrer\" content=\"no-referrer\">");

        sb.append("<script src=\"file:///android_asset/js/jquery-1.8.3.js\" type=\"text/javascript\" charset=\"utf-8\"></script>" +
                "<script src=\"file:///android_asset/js/composition.js\"></script>" +
                "<link  href=\"file:///android_asset/css/composition.css\" rel=\"stylesheet\" type=\"text/css\"/>" +
                "<meta name=\"viewport\" content=\"width=device-width,height=device-height,inital-scale=1.0,maximum-scale=1.0,user-scalable=no;\">" +
                "</head><body>");
        // Stores the mode string on a hidden Mode div in the page markup.
        sb.append("<div class=\"Mode\" mode=\"" + testOCR + "\" style=\"display: none;\"></div>");
        sb.append(headerTag);

        // 导语段落在解析全部结束后才追加
        String compositionTitle = "";
        // On an XmlPullParserException or IOException the stack trace is printed and the page is
        // still finished from whatever was appended before the error.
        try {
            String compositionInfo = "";
            // getBytes() uses the platform default charset, which is UTF-8 on Android and matches
            // the encoding given to the parser.
            ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(
                    content.getBytes());
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(tInputStringStream, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Only start tags are acted on. The name is read before the switch because
                // getName() returns null for text events.
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // A T element holds the prompt. The loop reads consecutive p children.
                        // Each nextText() leaves the parser on the p end tag, and next() moves to
                        // the following event. Any event other than a p start tag, such as
                        // whitespace text, gives a different name and ends the loop.
                        if ("T".equals(name)) {
                            parser.next();
                            name = parser.getName();
                            String compositionItem = "";
                            while ("p".equals(name)) {
                                String subjectString = parser.nextText();
                                if (subjectString.contains("[img]") && subjectString.contains("[/img]")) {
                                    // The image name is the text between the markers. For
                                    // "a[img]x.png[/img]", the index of "[img]" plus 5 skips the
                                    // marker and yields "x.png".
                                    String imageName = subjectString.substring(subjectString.indexOf("[img]") + 5, subjectString.indexOf("[/img]"));
                                    imageNames.add(imageName);
                                    String imgTag = imageTag(imageName);
                                    // The mid_start~~~ and mid_end~~~ markers select a centered
                                    // image div. compositionInfo is replaced on each image
                                    // paragraph, so only the last image's div is placed after the
                                    // text.
                                    if (subjectString.contains("mid_start~~~") && subjectString.contains("mid_end~~~")) {
                                        subjectString = subjectString.replace("mid_start~~~", "");
                                        subjectString = subjectString.replace("mid_end~~~", "");
                                        compositionInfo = "<div class=\"content_img\" align=\"center\" >"
                                                + imgTag + "</div>";
                                    } else {
                                        compositionInfo = "<div class=\"content_img\">"
                                                + imgTag + "</div>";
                                    }
                                } else {
                                    if (subjectString.contains("mid_start~~~") && subjectString.contains("mid_end~~~")) {
                                        subjectString = subjectString.replace("mid_start~~~", "");
                                        subjectString = subjectString.replace("mid_end~~~", "");
                                    }
                                    // Text paragraphs are collected in order. A paragraph with an
                                    // idx~~~ marker loses the marker and gets a 2em first-line
                                    // indent.
                                    subjectString = "<p class=\"compositionTips\">" + subjectString + "</p>";
                                    if (subjectString.contains("idx~~~")) {
                                        subjectString = subjectString.replace("idx~~~", "");
                                        subjectString = subjectString.replace("<p class=\"compositionTips\">", "<p class=\"compositionTips\" style=\"text-indent: 2em;\">");
                                    }
                                    compositionItem += subjectString;
                                }
                                parser.next();
                                name = parser.getName();
                            }
                            // Opens the question_subject div, which scrolls at half height and
                            // holds the instruction, title, text paragraphs and then the image. It
                            // is left open so the lead text can be added inside it after parsing.
                            String question = "<div class=\"question_subject\" id=\"qs\" style=\"height: 50%;overflow-x:hidden;\">" + mainTypeTag +
                                    titleTag
                                    + compositionItem + compositionInfo;
                            sb.append(question);
                        } else if ("Led".equals(name)) {
                            parser.next();
                            name = parser.getName();
                            while ("p".equals(name)) {
                                String compositionTitleItem = "<p>" + parser.nextText() + "</p>";
                                compositionTitle += compositionTitleItem;
                                parser.next();
                                name = parser.getName();
                            }
                            if (compositionTitle.contains("mid_start~~~") && compositionTitle.contains("mid_end~~~")) {
                                compositionTitle = compositionTitle.replace("mid_start~~~", "");
                                compositionTitle = compositionTitle.replace("mid_end~~~", "");
                                compositionTitle = "<div class=\"content_img\" align=\"center\"  >" + compositionTitle + "</div>";
                            } else {
                                compositionTitle = "<div class=\"content_img\"  >" + compositionTitle + "</div>";
                            }
                            if (compositionTitle.contains("idx~~~")) {
                                compositionTitle = compositionTitle.replace("idx~~~", "");
                                compositionTitle = compositionTitle.replace("<p>", "<p style=\"text-indent: 2em;\">");
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The lead text is added only here, after the whole document has been parsed, so it always
        // comes after the question body.
        sb.append(compositionTitle);
        // Closes the div that was most recently opened and is still open.
        sb.append("</div>");
        // Adds the btnMove element with its "上下滑动" (swipe up and down) label.
        sb.append("<div id=\"btnMove\"/>上下滑动</div>");
        sb.append(promptPage);
        sb.append(compositionCount);
        // "T" and "EA" both get the editable answer area. The bottomDiv for question id "2705"
        // starts hidden. A null questionId throws here.
        if ("T".equals(testOCR) || "EA".equals(testOCR)) {
            if (questionId.equals("2705")){
                sb.append("<div class = \"questionOption\" id =\"bottomDiv\" style=\"display: none;\">");
            } else {
                sb.append("<div class = \"questionOption\" id =\"bottomDiv\" >");
            }
            // The text-input option calls changeCompositionStyle(0) and starts in its checked
            // state.
            sb.append("<div class=\"text_input\" id=\"div_text_input\" onclick=\"changeCompositionStyle(0)\" " +
                    "><img class=\"text_input\" id=\"img_text_input\" src=\"file:///android_asset/img/icon_text_input_checked.png\">" +
                    "<span class=\"text_input\">文本输入</span></div>");
            // isHaveModelAndIsCorrected is written as the literal true or false argument of the
            // page's showTipsDialog call.
            sb.append("<div class=\"upload_tips\" style=\"display: none;\"><div class=\"tool_btn tips\" onclick = \"showTipsDialog(" + isHaveModelAndIsCorrected + ")\"><img class=\"tips\" src=\"file:///android_asset/img/icon_composition_upload_tips.png\">说明</div></div>");
            sb.append("<div class=\"pop_menu_upload\" style=\"display: none\"><div class=\"take_photo\">拍照</div><div class=\"select_picture\">选择图片</div></div>");
            sb.append("<img class=\"picture\" userAnsImg=\"-1\" style=\"display:none\"/>");
            // Tapping the answer textarea calls openKeyboardView(1). Its closing tags also close
            // the write_area div and bottomDiv.
            sb.append("<div class=\"write_area\"><textarea id=\"input_text1\" class=\"input_area\" type=\"text\" placeholder=\"点击此处开始作答\" " +
                    "onclick = \"openKeyboardView(1)\" onpaste = \"textareaOnpaste()\"></textarea></div></div>");
            sb.append("<div class=\"input_tools_bottom\">");
            sb.append("<div class=\"input_tools_box_bottom\">");
            // The re-upload, OCR and review-image tools start hidden; only the word counter below
            // them is shown.
            sb.append("<div class=\"tool_btn photo\" style=\"display: none\"><div class=\"pop_menu\" style=\"display: none\">" +
                    "<div class=\"take_photo\">拍照</div><div class=\"select_picture\">选择图片</div></div>" +
                    "<img class=\"tool_icon\" src=\"file:///android_asset/img/upload_img.png\"><span id=\"photo_upload\">重新上传</span></div>");
            sb.append("<div class=\"tool_btn ocr\" style=\"display: none\" onclick=\"OCRImageByUrl()\"><img class=\"tool_icon\" id=\"ocr_img\" src=\"file:///android_asset/img/ocr.png\">识别图片文字</div>");
            sb.append("<div class=\"tool_btn review\" style=\"display: none\" onclick=\"reviewOCRImage()\"><img class=\"tool_icon\" src=\"file:///android_asset/img/review_ocr_img.png\">查看图片</div>");
            sb.append("</div>");
            sb.append("<div class=\"input_tools_box_bottom\">");
            sb.append("<div class=\"tool_btn word_count\"> 0 词</div>");
            sb.append("</div>");
            // Only "T" mode adds the hidden photo-upload hint block.
            if ("T".equals(testOCR)) {
                sb.append("<div class=\"photo_tip\" style=\"display: none;\">");
                sb.append("<div class=\"photo_tip_bg\" style=\"display: none;\">");
                sb.append("<div class=\"photo_tip_text\" style=\"display: none;\">试试一键拍照上传作文吧</div>");
                sb.append("<img class=\"photo_tip_close\"  style=\"display: none;\"src=\"file:///android_asset/img/icon_ocr_tip_close.png\" onclick=\"hidePhotoTip()\">");
                sb.append("</div>");
                sb.append("<div class=\"photo_tip_content\" style=\"display: none;\">");
                sb.append("</div>");
                sb.append("</div>");
            }
            // Only "EA" mode adds the hidden notice that no OCR attempts are left. hideOcrTip()
            // closes it.
            if ("EA".equals(testOCR)) {
                sb.append("<div class=\"ocr_tip\" style=\"display: none;\">");
                sb.append("<div class=\"ocr_tip_bg\">");
                sb.append("<div class=\"ocr_tip_text\">当前您没有识别文字机会，请文本输入作文</div>");
                sb.append("<img class=\"ocr_tip_close\" src=\"file:///android_asset/img/icon_ocr_tip_close.png\" onclick=\"hideOcrTip()\">");
                sb.append("</div>");
                sb.append("<div class=\"ocr_tip_content\">");
                sb.append("</div>");
                sb.append("</div>");
            }
            sb.append("</div>");
        } else if ("R".equals(testOCR)) {
            sb.append("<img class=\"picture\" userAnsImg=\"-1\" style=\"display:none\"/>");
            sb.append("<div class=\"write_area\"><textarea id=\"input_text1\" class=\"input_area\" type=\"text\" onclick = \"openKeyboardView(1)\" type=\"text\" rows=\"11\" ></textarea></div>");
        }
        if ("R".equals(testOCR)){
            // In "R" mode, showHelp adds a hidden button to view the OCR image, followed by the
            // helper's review buttons built from the status bean, image URL and correction flag.
            if(showHelp){
                sb.append("<div class=\"result_review_ocr\" style=\"display: none\" onclick = \"resultReviewOCRImage()\" >");
                sb.append("<div class=\"result_review_img\">");
                sb.append("<img class=\"result_review_icon\" src=\"file:///android_asset/img/review_ocr_img.png\" />");
                sb.append("<span class=\"result_review_text\">查看图片</span>");
                sb.append("</div>");
                sb.append("</div>");
                sb.append(helper.buildReviewButtonsHtml(
                        bean, compositionImageUrl, isHaveModelAndIsCorrected));
            }
        }
        if ("R".equals(testOCR)) {
            sb.append("<div class=\"composition_guidance\">");
            sb.append("<table width=\"100%\"><tr><td width=\"20%\" align=\"left\"><span id=\"composition_guidance\">写作指导</span></td>" +
                    "<td width=\"20%\" align=\"right\"><span  class=\"composition_guidance_show\" id=\"composition_guidance_show\" " +
                    "onclick=\"composition_guidance_show()\">展开</span></td></tr></table>");
            sb.append("<div class=\"content_mainIdea\" id=\"mainIdea\">"); //写作指导
            // With |, both tests always run. This is safe because "".equals(null) returns false. A
            // null or empty guidance text shows the fallback message.
            sb.append("<p>" + (_mainIdea == null | "".equals(_mainIdea) ? "非常抱歉,不能指导你了~" : _mainIdea) + "</p></div>");
            sb.append("<p align=\"right\" class=\"composition_guidance_hide\" id=\"composition_guidance_hide\" " +
                    "onclick=\"composition_guidance_show()\">收起</p>");
            sb.append("</div>");
            sb.append("<div class=\"composition_model\">"); //范文窗口
            sb.append("<table width=\"100%\"><tr><td width=\"20%\" align=\"left\"><span id=\"composition_model\">查看范文</span></td>" +
                    "<td width=\"20%\" align=\"right\"><span id=\"composition_model_show\" " +
                    "onclick=\"composition_model_show()\">展开</span></td></tr></table>");
            // compositionModel was already converted above if it had text. Otherwise the fallback
            // paragraph is shown.
            if (compositionModel == null || "".equals(compositionModel)) {
                sb.append("<div class=\"question_model\" ><p>非常抱歉,范文还在挑选中~" + "</p></div>");
            } else {
                sb.append(compositionModel);
            }
            sb.append("<p align=\"right\" id=\"composition_model_hide\" " +
                    "onclick=\"composition_model_show()\">收起</p>");
            sb.append("</div>");
        }
        // The knowledge-point markup is built twice with the same arguments: once to check that it
        // is non-empty and once to insert it. totalItem is passed as its decimal string.
        if ("R".equals(testOCR) && !TextUtils.isEmpty(helper.buildKnowledgePointHtml(
                knowledgePointId, "" + totalItem, isPause))) {
            sb.append("<p style=\"margin-right:36px;\"><span style=\"color:dodgerblue; font-size: 1.1em \">" +
                    "</span><span id=\"\" class=\"\" >" + helper.buildKnowledgePointHtml(
                    knowledgePointId, "" + totalItem, isPause) + "</span> ");
        }
        // Closes the div that was most recently opened and is still open, before the body and html
        // close.
        sb.append("</div>");
        sb.append("</body></html>");
        // The whole page passes through the helper's style conversion, so every fragment above,
        // fixed markup included, is subject to it.
        return helper.convertStyleTags(sb.toString());
    }
}
