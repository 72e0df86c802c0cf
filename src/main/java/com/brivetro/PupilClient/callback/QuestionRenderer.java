/*
 * Turns question XML, given as dom4j elements, into maps and HTML fragments for a web view.
 * Subclasses supply the page-specific content through the abstract methods. The shared helpers
 * parse a Qs element into a map of marker tokens and texts, and group such maps for TkQs or part
 * layouts, each with its own hint. Text is rendered in two stages: convertToXmlTags turns raw
 * inline tags into ##Xml…## markers, and applyXmlTags later turns those markers into HTML. Image
 * rendering reads the display width from the public context field, so that field must be set
 * before applyXmlTags meets an image marker.
 */
package com.brivetro.PupilClient.callback;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Element;

/**
 * 试题基类，题目处理基类
 */
public abstract class QuestionRenderer {
    public Context context;
    public String titleText;
    public String hintText;
    public String explainText;
	public String tipText;
    public String typeText;
    /**
     * Two asset image paths; replaceBlanks only places the second one, after a blank, in the cases
     * where vet is R.
     */
    private String[] rightwrong = new String[] {
            "file:///android_asset/img/true1.png",
            "file:///android_asset/img/false1.png" };

    public int total;
    public int count;
    public Integer index;
    // 对错题目序号
    public List<Integer> rightIndexes;
    public List<Integer> wrongIndexes;
    public String text;

    public abstract void refresh();

    public abstract String getContent();

    public abstract List<String> getTitles();

    /**
     * 返回选项列表，子类
     * 
     * @param
     * @return
     * @return_type
     */
    public abstract List<String> getOptions();

    /**
     * 构造标记选项，子类
     * 
     * @param mRights
     * @return
     * @return_type
     */
    public abstract List<String> buildAnswerOptions(String[] lines,
            List<Map<String, Object>> mRights);

    /**
     * 构造选项信息, 子类
     * 
     * @param
     * @return
     * @return_type
     */
    public abstract List<String> buildOptions(String[] lines);

    public abstract <T> T getItem(int j);

    public abstract List<Map<String, Object>> getQuestions();

    
    /**
     * 父类方法，返回单个题目实体对象
     * 
     * @param qs
     * @return Map<String, Object>
     * @return_type
     */
    public Map<String, Object> parseQuestion(Element qs) {
        // Builds one map. QsType is set to Qs. QsAs holds the tokens from the As attribute plus
        // the text of any Ext child. QsText holds every p under the T child. OpText holds only the
        // non-empty p texts of all Opt children. The As attribute and the T child must exist: a
        // missing one gives null, and the following contains or elements call then throws.
        // buildTkQuestions and buildPartQuestions overwrite QsType.
        Map<String, Object> map = new HashMap<String, Object>();
        // 题目标记
        List<String> QsAs = new ArrayList<String>();
        // 文字
        List<String> QsText = new ArrayList<String>();
        // 选项
        List<String> OpText = new ArrayList<String>();
        // 题目标记
        QsAs.addAll(splitTokens(qs.attributeValue("As")));

        // 扩展标记
        if (hasChild(qs, "Ext")) {
            // Only the text of the first Ext child is read, because elementText returns the text
            // of the first matching child.
            QsAs.addAll(splitTokens(qs.elementText("Ext")));
        }
        // 文字标记
        Element T = qs.element("T");
        // Empty paragraphs are kept here, unlike the option paragraphs below.
        for (Iterator<?> iter = T.elements("p").iterator(); iter.hasNext();) {
            Element element = (Element) iter.next();
            QsText.add(element.getText());
        }
        // 选项标记
        if (hasChild(qs, "Opt")) {
            for (Iterator<?> optIter = qs.elements("Opt").iterator(); optIter
                    .hasNext();) {
                Element optElement = (Element) optIter.next();
                for (Iterator<?> paragraphIter = optElement.elements("p").iterator(); paragraphIter
                        .hasNext();) {
                    Element paragraph = (Element) paragraphIter.next();
                    // Paragraphs with null or empty text are dropped, so a position in OpText need
                    // not match the position of its p element.
                    if (hasText(paragraph)) {
                        OpText.add(paragraph.getText());
                    }
                }
            }
        }
        // 此处添加Qs
        map.put("QsType", "Qs");
        map.put("QsAs", QsAs);
        map.put("QsText", QsText);
        map.put("OpText", OpText);
        return map;
    }

    /**
     * 解析TkQs
     * 
     * @param
     * @return
     * @return_type
     */
    public List<Map<String, Object>> buildTkQuestions(Element TkQs,
            List<String> Tk, String hint) {
        // Turns each Qs child of TkQs into a parseQuestion map, retags it as TkQs, gives every map
        // the same Tk list, and pairs each question by position with a hint. For hint a|-|b the
        // pieces are a, -, b. Question 0 gets a, question 1 gets the placeholder 略 in place of -,
        // question 2 gets b, and a fourth question also gets 略 because no piece is left for it.
        List<Map<String, Object>> hGroup = new ArrayList<Map<String, Object>>();
        // Replacing | with ## lets one split handle both separators. The split drops trailing
        // empty pieces, so a| yields the single piece a.
        String hints = hint.replace("|", "##");
        String[] hintNode = hints.split("##");
        List<?> qsList = TkQs.elements("Qs");
        for (int i = 0; i < qsList.size(); i++) {
            Map<String, Object> map = parseQuestion((Element) qsList.get(i));
            map.put("QsType", "TkQs");
            map.put("Tk", Tk);
            if (hintNode.length > i) {
                map.put("hint", hintNode[i].equals("-") ? "略" : hintNode[i]);
            } else {
                map.put("hint", "略");
            }
            hGroup.add(map);
        }
        return hGroup;
    }

    /**
     * 解析单个题目，简单题组
     * 
     * @param
     * @return
     * @return_type
     */
    public List<Map<String, Object>> buildPartQuestions(List<Element> Headline,
            List<String> Tk, String hint) {
        // Works like buildTkQuestions, but Headline must hold at least two elements. Element 1
        // supplies the T paragraphs that become the part text list, and element 0 supplies the Qs
        // children. Every resulting map, tagged part, refers to the same part list and the same Tk
        // list, so changing one of them changes every map.
        List<Map<String, Object>> hGroup = new ArrayList<Map<String, Object>>();
        String hints = hint.replace("|", "##");
        String[] hintNode = hints.split("##");
        List<String> part = new ArrayList<String>();

        // Headline.get(1) must have a T child. All of its p texts are taken, empty ones included.
        Element HeadlineT = Headline.get(1).element("T");
        for (Iterator<?> iter = HeadlineT.elements("p").iterator(); iter
                .hasNext();) {
            Element QsT = (Element) iter.next();
            part.add(QsT.getText());
        }
        List<?> HeadlineQs = Headline.get(0).elements("Qs");
        for (int i = 0; i < HeadlineQs.size(); i++) {
            Map<String, Object> map = parseQuestion((Element) HeadlineQs.get(i));
            map.put("part", part);
            map.put("QsType", "part");
            map.put("Tk", Tk);
            if (hintNode.length > i) {
                map.put("hint", hintNode[i].equals("-") ? "略" : hintNode[i]);
            } else {
                map.put("hint", "略");
            }
            hGroup.add(map);
        }
        return hGroup;
    }

    /**
     * 是否包含某个子节点
     * 
     * @param muneName
     * @param elementName
     * @return
     */
    public boolean hasChild(Element muneName, String elementName) {
        // True when at least one direct child has the given name; deeper descendants do not count.
        return (muneName.elements(elementName).size() > 0) ? true : false;
    }

    /**
     * 按 # 和 / 拆分选项字符
     * 
     * @param value
     * @return
     */
    private List<String> splitTokens(String value) {
        // Splits first on # and then each piece on /, keeping only non-empty tokens in order. For
        // A#B/C##D the # split gives A, B/C, an empty piece and D. The empty piece is dropped and
        // B/C becomes B and C, which gives A, B, C, D. An empty value yields an empty list, and a
        // null value throws at contains.
        List<String> QsAs = new ArrayList<String>();
        List<String> hAs = new ArrayList<String>();
        if (value.contains("#")) {
            String[] asSplit = value.split("#");
            for (String as : asSplit) {
                if (as.length() > 0) {
                    hAs.add(as);
                }
            }
        } else {
            hAs.add(value);
        }
        for (String string : hAs) {
            if (string.contains("/")) {
                for (String str : string.split("/")) {
                    if (str.length() > 0) {
                        QsAs.add(str);
                    }
                }
            } else {
                if (string.length() > 0) {
                    QsAs.add(string);
                }
            }
        }
        return QsAs;
    }

    /**
     * 取 T 节点下非空的段落文字
     * 
     * @param node
     * @return
     */
    public List<String> parseNonEmptyTexts(Element node) {
        // Reads the same source as QsText in parseQuestion, the p children of the T child, but
        // skips zero-length texts. The node must have a T child.
        List<String> mMgdContents = new ArrayList<String>();
        Element mm = node.element("T");
        Iterator<?> mMid = mm.elements("p").iterator();
        while (mMid.hasNext()) {
            Element mG = (Element) mMid.next();
            String mid = mG.getText();
            if (mid.length() > 0) {
                mMgdContents.add(mid);
            }
        }
        return mMgdContents;
    }

    /**
     * 取 T 节点下的 jpg 图片名
     * 
     * @param node
     * @return
     */
    public List<String> parseImageNames(Element node) {
        // Collects image names from T paragraphs that still hold markers. A centered image
        // paragraph such as ##XmlMid####XmlImg##a.jpg##XmlImgg####XmlMidd## reduces to a.jpg. Only
        // paragraphs that contain .jpg count, and any other text in such a paragraph stays in the
        // name.
        List<String> images = new ArrayList<String>();
        Iterator<?> iterator = node.element("T").elements("p").iterator();
        while (iterator.hasNext()) {
            Element element = (Element) iterator.next();
            String content = element.getText();
            // The Mid markers are removed only when both of them are present.
            if (content.contains("##XmlMid##") && content.contains("##XmlMidd##")) {
                content = content.replace("##XmlMid##", "").replace("##XmlMidd##", "");
            }
            if (content.length() > 0 && content.contains(".jpg")) {
                images.add(content.replace("##XmlImg##", "").replace("##XmlImgg##", ""));
            }
        }
        return images;
    }

    /**
     * XML Tag to HTML Tag 替换
     * 
     * @param text
     * @return
     */
    public String applyXmlTags(String text) {
        // 排版
        if (text.contains("##XmlIdx##")) {
            // Second rendering stage. Each marker pair from convertToXmlTags becomes HTML only
            // when both its opening and its closing marker occur in the text, so a lone marker is
            // left as it is. ##XmlIdx## becomes two non-breaking spaces, so ##XmlIdx##Text becomes
            // &nbsp;&nbsp;Text.
            text = text.replace("##XmlIdx##", "&nbsp;&nbsp;");
        }
        // 图片标签
        if (text.contains("##XmlImg##") && text.contains("##XmlImgg##")) {
            // Image markers become an img tag under the images path of getResourceUrl, with a
            // width cap from getImageWidthPercent. That call reads context, so context must be
            // non-null whenever the text holds both image markers.
            text = text.replace("##XmlImg##",
                    "<img src=\"" + getResourceUrl() + "/images/").replace("##XmlImgg##",
                    "\" style=\"max-width: " + getImageWidthPercent() + "%;\" />");
        }
        // 下划线
        if (text.contains("##XmlU##") && text.contains("##XmlUu##")) {
            text = text.replace("##XmlU##", "<u>").replace("##XmlUu##", "</u>");
        }
        // 加粗
        if (text.contains("##XmlB##") && text.contains("##XmlBb##")) {
            text = text.replace("##XmlB##", "<b>").replace("##XmlBb##", "</b>");
        }
        // 斜体
        if (text.contains("##XmlI##") && text.contains("##XmlIi##")) {
            text = text.replace("##XmlI##", "<i>").replace("##XmlIi##", "</i>");
        }
        // 居中
        if (text.contains("##XmlMid##") && text.contains("##XmlMidd##")) {
            text = text.replace("##XmlMid##", "<center>").replace("##XmlMidd##",
                    "</center>");
        }
        // 居右
        if (text.contains("##XmlRit##") && text.contains("##XmlRitt##")) {
            // Right-aligned text is wrapped in a full-width p with text-align right.
            text = text.replace("##XmlRit##", "<p style=\"width:100%;text-align:right;\">")
                    .replace("##XmlRitt##", "</p>");
        }
        return text;
    }

    /**
     * 文字转 XmlTag
     * 
     * @param text
     * @return
     */
    public String convertToXmlTags(String text) {
        // Swaps raw inline tags for ##Xml…## markers. Each closing tag is replaced only when its
        // opening tag occurs in the text, so a lone </B> stays as it is, and <Idx></Idx> is
        // matched only as an empty pair. Example: <B>x</B> becomes ##XmlB##x##XmlBb##, which
        // applyXmlTags later turns into <b>x</b>.
        text = text.contains("<Idx></Idx>") ? text.replace("<Idx></Idx>",
                "##XmlIdx##") : text;
        text = text.contains("<Mid>") ? text.replace("<Mid>", "##XmlMid##")
                .replace("</Mid>", "##XmlMidd##") : text;
        text = text.contains("<img>") ? text.replace("<img>", "##XmlImg##")
                .replace("</img>", "##XmlImgg##") : text;
        text = text.contains("<B>") ? text.replace("<B>", "##XmlB##").replace(
                "</B>", "##XmlBb##") : text;
        text = text.contains("<I>") ? text.replace("<I>", "##XmlI##").replace(
                "</I>", "##XmlIi##") : text;
        text = text.contains("<U>") ? text.replace("<U>", "##XmlU##").replace(
                "</U>", "##XmlUu##") : text;
        text = text.contains("<Rit>") ? text.replace("<Rit>", "##XmlRit##")
                .replace("</Rit>", "##XmlRitt##") : text;
        return text;
    }

    /**
     * 插入空格的缝空题种类判断
     * 
     * @param xmlTag
     * @param type
     * @param vet
     * @return
     */
    public String replaceBlanks(String xmlTag, String type, String vet) {
        // Replaces each blank marker, ##XmlBlk## then up to three digits then ##XmlBlkk##, with a
        // text input wired to doxiaoti(this). type picks the rule. For 2601, 2609, 2603 and 2605
        // the input always uses class input_text_interpret; for 2604 and 2607 the digits choose
        // the class. vet T or E gives the bare input, and vet R adds the second rightwrong image
        // after it.
        StringBuffer sb = new StringBuffer();
        String rex = "(##XmlBlk##\\d{0,3}##XmlBlkk##)";
        Pattern pattern = Pattern.compile(rex);

        Matcher match = pattern.matcher(xmlTag);
        // Some matches reach no appendReplacement: an unlisted type, a vet other than T, E or R,
        // or digits equal to 0. Such a match stays unchanged in the output, because the next
        // appendReplacement or appendTail copies all text since the last replacement.
        while (match.find()) {
            if (type.equals("2601") || type.equals("2609")) {
                if ("T".equals(vet) || "E".equals(vet)) {
                    match.appendReplacement(
                            sb,
                            "<input type=\"text\" class=\"input_text_interpret\" oninput=\"doxiaoti(this)\"/>");
                } else if ("R".equals(vet)) {
                    match.appendReplacement(
                            sb,
                            "<input type=\"text\" class=\"input_text_interpret\" oninput=\"doxiaoti(this)\"/><img style=\"width:20px; height: 20px\" src=\""
                                    + rightwrong[1] + "\"/>");
                }
            } else if (type.equals("2603") || type.equals("2605")) {
                if ("T".equals(vet) || "E".equals(vet)) {
                    match.appendReplacement(
                            sb,
                            "<input type=\"text\" class=\"input_text_interpret\" oninput=\"doxiaoti(this)\"/>");
                } else if ("R".equals(vet)) {
                    match.appendReplacement(
                            sb,
                            "<input type=\"text\" class=\"input_text_interpret\" oninput=\"doxiaoti(this)\"/><img style=\"width:20px; height: 20px\" src=\""
                                    + rightwrong[1] + "\"/>");
                }
            } else if (type.equals("2604") || type.equals("2607")) {
                // 空格内的数字决定输入框宽度
                String content = match.group(0).replace("##XmlBlk##", "")
                        .replace("##XmlBlkk##", "").replace(" ", "");
                // The digits choose the width class. 45 gives input_text_interpret, 20 gives
                // input_text_gapfilling, 5 gives input_text_duan, and 0 or 000 matches no branch.
                // At most three digits are matched, so parseInt cannot overflow.
                if (content.length() > 0) {
                    if (Integer.parseInt(content) > 30) {
                        if ("T".equals(vet) || "E".equals(vet)) {
                            match.appendReplacement(
                                    sb,
                                    "<input type=\"text\" class=\"input_text_interpret\" oninput=\"doxiaoti(this)\"/>");
                        } else if ("R".equals(vet)) {
                            match.appendReplacement(
                                    sb,
                                    "<input type=\"text\" class=\"input_text_interpret\" oninput=\"doxiaoti(this)\"/><img style=\"width:20px; height: 20px\" src=\""
                                            + rightwrong[1] + "\"/>");
                        }
                    } else if (Integer.parseInt(content) > 15) {
                        if ("T".equals(vet) || "E".equals(vet)) {
                            match.appendReplacement(
                                    sb,
                                    "<input type=\"text\" class=\"input_text_gapfilling\" oninput=\"doxiaoti(this)\"/>");
                        } else if ("R".equals(vet)) {
                            match.appendReplacement(
                                    sb,
                                    "<input type=\"text\" class=\"input_text_gapfilling\" oninput=\"doxiaoti(this)\"/><img style=\"width:20px; height: 20px\" src=\""
                                            + rightwrong[1] + "\"/>");
                        }
                    } else if (Integer.parseInt(content) > 0) {
                        if ("T".equals(vet) || "E".equals(vet)) {
                            match.appendReplacement(
                                    sb,
                                    "<input type=\"text\" class=\"input_text_duan\" oninput=\"doxiaoti(this)\"/>");
                        } else if ("R".equals(vet)) {
                            match.appendReplacement(
                                    sb,
                                    "<input type=\"text\" class=\"input_text_duan\" oninput=\"doxiaoti(this)\"/><img style=\"width:20px; height: 20px\" src=\""
                                            + rightwrong[1] + "\"/>");
                        }
                    }
                } else {
                    // A blank with no digits falls back to the input_text_duan class.
                    if ("T".equals(vet) || "E".equals(vet)) {
                        match.appendReplacement(
                                sb,
                                "<input type=\"text\" class=\"input_text_duan\" oninput=\"doxiaoti(this)\"/>");
                    } else if ("R".equals(vet)) {
                        match.appendReplacement(
                                sb,
                                "<input type=\"text\" class=\"input_text_duan\" oninput=\"doxiaoti(this)\"/><img style=\"width:20px; height: 20px\" src=\""
                                        + rightwrong[1] + "\"/>");
                    }
                }
            }
        }
        // Copies the text after the last replaced match, so input with no blanks comes back
        // unchanged.
        match.appendTail(sb);
        return sb.toString();
    }

    /**
     * 文章大意块拼接
     * 
     * @param text
     * @return
     */
    public String buildMainIdeaBlock(String text) {
        // 拼接
        StringBuffer sb = new StringBuffer();
        // Builds three paragraphs: a heading row whose expand control starts hidden and calls
        // mainidea(false), the given text with side margins, and a collapse row that calls
        // mainidea(true). The text is inserted as given, so it may carry HTML from applyXmlTags.
        sb.append("<p>")
                .append("<span style=\"margin-left: 20px;\">文章大意</span>")
                .append("<span style=\"float: right; margin-right: 15px; display: none;\" onclick=\"mainidea(false)\">展开")
                .append("<img src=\"file:///android_asset/img/img-bottom.png\" ")
                .append("width=\"20px\" height=\"10px\" />").append("</span>")
                .append("</p>")
                .append("<p style=\"margin-left: 8px; margin-right: 8px;\">"
                        + text + "</p>")
                .append("<p style=\"text-align: right; margin-right: 15px;\" onclick=\"mainidea(true)\">")
                .append("收起")
                .append("<img src=\"file:///android_asset/img/img-top.png\" ")
                .append("width=\"20px\" height=\"10px\" />").append("</p>");
        return sb.toString();
    }

    /**
     * 构建文字块，包含选项段落
     * 
     * @param para
     * @param text
     * @param um
     * @return
     */
    public String buildTextBlocks(String para, String text, String um) {
        // 拼接
        StringBuffer sb = new StringBuffer();
        // 文字块
        if (text != null && text.length() > 0) {
            // A paragraph that opens with <Mid> gets align=center on its p. The <Mid> tags stay in
            // place for later conversion.
            text = text.contains("<p><Mid>") ? text.replace("<p><Mid>",
                    "<p align=\"center\"><Mid>") : text;
            // text goes in class texte and um in class texts. A null or empty part is left out, so
            // two empty parts give no output at all.
            sb.append("<p class=\"texte\">").append(text).append("</p>");
        }
        // 选项块
        if (um != null && um.length() > 0) {
            um = um.contains("<p><Mid>") ? um.replace("<p><Mid>",
                    "<p align=\"center\"><Mid>") : um;
            sb.append("<p class=\"texts\">").append(um).append("</p>");
        }
        return sb.toString();

    }

    /**
     * 是否含有文字或图片
     * 
     * @param mg
     * @return
     */
    public boolean hasText(Element mg) {
        // Text made only of whitespace counts as present; only null or zero-length text does not.
        return !TextUtils.isEmpty(mg.getText());
    }

    /**
     * getStaticsUrl
     * 
     * @return 资源静态路径
     */
    private String getResourceUrl() {
        // Fixed base for the image URLs built in applyXmlTags, which appends the images path.
        return "https://static.textbook.example/book";
    }

    /**
     * ImageWidth
     * 
     * @return 最大图片宽度
     */
    private int getImageWidthPercent() {

        // Gives the percentage of the screen width left after 48 pixels. For 1080 pixels, (1080 -
        // 48) / 1080 * 100 = 95.55, cast down to 95; for 720 pixels it gives 93. context must not
        // be null.
        float displayWidth = context.getResources().getDisplayMetrics().widthPixels;
        return (int) ((displayWidth - 48.0F) / displayWidth * 100.0F);
    }

    /**
     * 数字插入
     * 
     * @param num
     * @return
     */
    public String numberPlaceholders(String num) {
        // Numbers each empty <Num></Num> in order, starting at 1, so a<Num></Num>b<Num></Num>
        // becomes a1b2. The pattern has no regex metacharacters, so it matches the tag literally.
        // Text without the tag is returned untouched.
        String regex = "<Num></Num>";
        if (num.contains(regex)) {
            StringBuffer sb = new StringBuffer();
            Pattern pattern = Pattern.compile(regex);
            Matcher match = pattern.matcher(num);
            int ktag = 1;
            while (match.find()) {
                match.appendReplacement(sb, ktag + "");
                ktag++;
            }
            match.appendTail(sb);
            num = sb.toString();
        }
        return num;
    }
    

    /**
     * 构建菜单栏，包含进度条和标找到
     * 
     * @param index
     * @param count
     * @param wrongIndexes
     * @param rightIndexes
     * @return
     */
    public String buildNumberBar(int index, int count,
            List<Integer> wrongIndexes, List<Integer> rightIndexes) {
        // Builds a one-row table. The first cell holds index / count. The middle cell holds the
        // right and wrong lists, each joined by joinIndexes, around the literal (SF####FS). The
        // last cell holds a mark image that calls clicksign(). The middle cell is hidden when
        // rightIndexes is null, and the last cell when wrongIndexes is null. A null list is
        // written as 0, except that wrongIndexes is written as 1 when both lists are null. With
        // right [3] and wrong [5, 7] the middle cell reads 3##sf##(SF####FS)5##sf##7##sf##.
        StringBuffer sb = new StringBuffer();
        // 菜单栏
        sb.append(
                "<input id=\"input_slide\" type=\"button\" class=\"spoken_movebt\" ")
                .append("style=\"position: absolute; z-index: 2; right: 0;\" value=\"上下滑动\" />")
                .append("<table id=\"table_number\"  class=\"table1\">")
                .append("<tr style=\"height: 40px;\">")
                .append("<td style=\"width: 33%; font-size: 20px; color: #333333;font-style: italic;\">")
                .append("<span style=\"color: #0FA2FF; font-size: 24px; margin-left: 13px;\">")
                .append("" + index).append("</span> /&nbsp;")
                .append("" + count);
        if (rightIndexes != null) {
            sb.append("</td><td style=\"width: 33%; text-align: center; color: #666666;\">");
            if (wrongIndexes != null) {
                sb.append(joinIndexes(rightIndexes) + "(SF####FS)"
                        + joinIndexes(wrongIndexes));
            } else {
                sb.append(joinIndexes(rightIndexes) + "(SF####FS)" + 0);
            }
            sb.append("</td>");
        } else {
            sb.append("</td><td style=\"width: 33%; text-align: center; color: #666666; display:none;\">");
            if (wrongIndexes != null) {
                sb.append("" + 0 + "(SF####FS)" + joinIndexes(wrongIndexes));
            } else {
                sb.append("" + 0 + "(SF####FS)" + 1);
            }
            sb.append("</td>");
        }
        if (wrongIndexes != null) {
            sb.append("<td style=\"width: 33%; text-align: right;\">");
        } else {
            sb.append("<td style=\"width: 33%; text-align: right; display: none;\">");
        }
        sb.append(
                "<img src=\"file:///android_asset/img/mark_normal.png\" width=\"34px\" height=\"34px\" ")
                .append("onclick=\"clicksign()\" style=\"margin-right: 15px;\" /> </td>")
                .append("</tr>").append("</table>");
        return sb.toString();
    }

    /**
     * 构建h5内容头部
     * 
     * @param js
     * @param css
     * @param hasJquery
     * @return java.lang.String
     * @return_type
     */
    public String buildHead(String js, String css, boolean hasJquery) {
        // The head loads jQuery first, then js/<js>.js and css/<css>.css from the app assets, then
        // adds a rule that hides scrollbars and a fixed, non-zoomable viewport. hasJquery adds a
        // second include of the same jQuery file after the page script. js and css are bare names,
        // because the extensions are appended here.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\" />");
        stringBuffer.append("<script src=\"file:///android_asset/js/jquery-1.8.3.js\" type=\"text/javascript\" charset=\"utf-8\"></script>");
        stringBuffer.append("<script type=\"text/javascript\" src=\"file:///android_asset/js/");
        stringBuffer.append(js);
        stringBuffer.append(".js\"></script>");
        if (hasJquery) {
            stringBuffer.append("<script type=\"text/javascript\" src=\"file:///android_asset/js/jquery-1.8.3.js\"></script>");
        }
        stringBuffer.append("<link href=\"file:///android_asset/css/");
        stringBuffer.append(css);
        stringBuffer.append(".css\" rel=\"stylesheet\" type=\"text/css\" />");
        stringBuffer.append("<style type=\"text/css\">::-webkit-scrollbar {width: 0;}</style>");
        stringBuffer.append("<meta content=\"yes\" name=\"apple-mobile-web-app-capable\">");
        stringBuffer.append("<meta name=\"viewport\" content=\"width=device-width,height=device-height,inital-scale=1.0,maximum-scale=1.0,user-scalable=no;\">");
        stringBuffer.append("</head>");
        return stringBuffer.toString();
    }

    /**
     * 将数组转为 [0]##sf##[1]##sf##
     * 
     * @param
     * @return
     * @return_type
     */
    public String joinIndexes(List<Integer> indexes) {
        // Appends ##sf## after every entry, the last one included, so [3, 5] gives 3##sf##5##sf##;
        // an empty list adds nothing.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < indexes.size(); i++) {
            sb.append(indexes.get(i) + "##sf##");
        }
        return sb.toString();
    }
}
