/*
 * Turns an XML fragment describing a listening exercise into a complete HTML page for an Android
 * WebView, and keeps the parsed answers, images and audio names on the instance for later reads.
 * buildHtml maps the numeric sub type to one of six layout modes, then parseXml walks the
 * fragment's top-level elements and fills the shared fields: results, infoList, option lists,
 * image and audio names, and the transcript. The render switch then reads those fields to write
 * stem content, question containers, option labels or input boxes, an optional transcript panel
 * and one answer panel per question. Page styling and scripts come from local assets, while images
 * and audio are loaded from TEST_RESOURCE_BOOK_URL. Several fields, such as mainImage,
 * imageChoices and imageOptions, are reassigned only when matching elements are parsed, so a
 * reused instance keeps values from an earlier build. getImageUrls, getAudioNames and results
 * report on the most recent build.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.brivetro.PupilClient.entity.ListenHtmlInfo;
import com.brivetro.PupilClient.entity.ListenHtmlResult;
import com.brivetro.PupilClient.entity.UrlString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class ListenHtmlBuilder2 {

    // layout of the question page, chosen from the sub type (1-6)
    private int layoutMode;
    /**
     * Parsed per-question data (stem text, options, option style), in document order. Layouts 1,
     * 2, 3 and 6 add one entry per Qs element. Layout 4 adds entries only for some Qs elements,
     * and layout 5 never writes to it. It is recreated in buildHtml for every layout except 5.
     */
    private List<ListenHtmlInfo> infoList;
    /**
     * One entry per Qs element, in document order, holding the answer number and answer string. It
     * is public, and the rendering loops and answer panels index it in step with infoList.
     */
    public List<ListenHtmlResult> results;
    /**
     * Buffer for the page being built. buildHtml recreates it after parsing, and appendTestHeader
     * writes into the same buffer.
     */
    private StringBuffer html;
    /**
     * Scratch result while a Qs element is parsed. In the default branch a new one is created for
     * every top-level element, but only a Qs element adds it to results.
     */
    private ListenHtmlResult currentResult;
    private ListenHtmlInfo currentInfo;
    /**
     * Letters A to Z for option numbers 1 to 26. Index 0 is "A", so getAnswerLetter subtracts one
     * from the 1-based answer number.
     */
    private String[] letters = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
    /**
     * Answer letters used instead of A-Z when the sub type is 1707, so "1" maps to "T" and "2" to
     * "F".
     */
    private String[] trueFalseLetters = {"T","F"};
    /**
     * Holds the option list of the Qs element being parsed. During rendering it is reassigned to
     * each info's own list, so after buildHtml it points at the last question's options.
     */
    private List<String> optionList;
    /**
     * Audio name taken from the last La element parsed. It becomes the src of the page-level audio
     * player and is the first entry returned by getAudioNames.
     */
    private String audioFile;
    /**
     * Image name from the last img inside a top-level T paragraph. It is used as the large stem
     * image in layouts 2 and 3 and is listed first by getImageUrls.
     */
    private String mainImage;
    /**
     * Option values containing ".jpg", collected per Qs element. Each Qs recreates the list, so
     * only the last question's image options remain for getImageUrls.
     */
    private List<String> imageOptions;
    /**
     * Paragraph texts without child elements from the first top-level T, collected only for sub
     * type 1713. They are rendered as captions above the images.
     */
    private List<String> imageNames;
    /**
     * Image names from img elements in the first top-level T for sub type 1713. They are rendered
     * from TEST_RESOURCE_BOOK_URL plus "images/".
     */
    private List<String> imageFiles;
    /**
     * Image names for the choices of layout 5. Each qualifying T element replaces the list, so the
     * last one wins. It sets both the lettered image list and the number of option buttons.
     */
    private List<String> imageChoices;
    /**
     * Plain paragraph texts of a top-level T element in the default branch. Each T recreates the
     * list, and layout 3 prints it only for sub type 1307.
     */
    private List<String> parts;
    /**
     * Texts of the children of a Box element in layout 4. Its size is the number of option buttons
     * per question and also numOfItems, which splits box questions from normal ones.
     */
    private List<String> boxItems;
    /**
     * Texts of the children of top-level T elements, in order. Layout 4 uses the first and last
     * entries as the lead and closing paragraphs. Layout 6 prints every entry as a numbered line.
     */
    private List<String> textItems;
    /**
     * Texts of the children of the third top-level element when it is a T, collected only for sub
     * type 1713.
     */
    private List<String> texts;
    private List<String> audioNames;
    private List<String> imageUrls;
    /**
     * Numeric sub type parsed from typeSubId. It selects the layout mode and many per-type
     * branches, and it is passed to the page's setListenLabel handlers.
     */
    int questionType;
    /**
     * Option rendering style for the current Qs. It is reset to -1 for every Qs, set to 1 when the
     * chosen option is an image and to 0 for text, and then copied into the info.
     */
    private int optionStyle;
    private Context context;
    /**
     * Number of questions shown on the page. When above 1, the header shows a start-end range and
     * each layout adds a "current item x/n" counter.
     */
    private int questionCount;
    /**
     * Range of question numbers shown in the header. Both are set only when questions > 1, for
     * example id 4 with 3 questions gives 4-6. Otherwise they keep their last values but are not
     * printed.
     */
    private int startIndex = 0;
    private int endIndex = 0;

    private String imageBaseUrl;
    private String audioBaseUrl;
    /**
     * HTML of the listening transcript built by parseTextBlock from the last Lt element. It is
     * written into the transcript panel when isShowAudioWords is true.
     */
    private String originalText;
    /**
     * Children of the current top-level T element. It is shared between branches and overwritten
     * for each T.
     */
    private List<Element> elementList;
    private List<Element>boxElements;
    /**
     * Per-question audio names collected from Lts elements, in order. buildHtml recreates it.
     * Layout 1 reads it by question index, so entry i-1 must belong to question i.
     */
    private List<String> audioFiles;

    /**
     * Fields stay unset until buildHtml runs. The getters create their lists on demand, so calling
     * them first just returns empty or partial lists.
     */
    public ListenHtmlBuilder2() {
        new HashMap<>();
    }

    /**
     * Must run before any markup is written, because the image and audio src attributes are built
     * from these two prefixes. Both prefixes share TEST_RESOURCE_BOOK_URL and differ only in the
     * "images/" or "mp3/" folder.
     */
    private void initBaseUrls() {
        StorageUtils2.prepare(0L);
        imageBaseUrl = UrlString.TEST_RESOURCE_BOOK_URL+"images/";
        audioBaseUrl = UrlString.TEST_RESOURCE_BOOK_URL+"mp3/";
    }


    /**
     * Calls the page's getListenResult function by loading a javascript: URL. The result is placed
     * between single quotes as the one string argument.
     */
    public void sendResultToWebView(WebView webView, String result) {
        webView.loadUrl("javascript:getListenResult('"+result+"')");
    }

    /**
     * Rebuilds the list from the last build in a fixed order: main image, then image options, then
     * image choices. It returns the bare names read from the XML, without imageBaseUrl.
     */
    public List<String> getImageUrls() {
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }

        // The same list object is cleared and refilled on every call, so a list returned earlier
        // changes when this method is called again.
        imageUrls.clear();

        if (!TextUtils.isEmpty(mainImage)) {
            imageUrls.add(mainImage);
        }

        if (imageOptions != null && imageOptions.size() > 0) {
            imageUrls.addAll(imageOptions);
        }

        if (imageChoices !=null && imageChoices.size()>0) {
            imageUrls.addAll(imageChoices);
        }

        return imageUrls;
    }

    /**
     * Rebuilds the list with the page-level audio name first and then the per-question names from
     * Lts elements. Like getImageUrls, it reuses and refills one list object.
     */
    public List<String> getAudioNames() {
        if (audioNames == null) {
            audioNames = new ArrayList<>();
        }

        audioNames.clear();
        if (!TextUtils.isEmpty(audioFile)) {
            audioNames.add(audioFile);
        }

        if (audioFiles!=null && audioFiles.size() >0 ) {
            audioNames.addAll(audioFiles);
        }

        return audioNames;
    }


    /**
     * Opens the test_div container, which carries the test id, type id and sub type as data
     * attributes. It then writes a hidden header table with the question number, a level cell and
     * a mark icon. The test_div is left open and is closed by the final closing tags in buildHtml.
     */
    private void appendTestHeader(String testId,int typeId,String typeSubId,int smartNum, int testNum,List<Integer> pKid, List<Integer> kids  ){
        String pkid = "";
        String kid = "";

        // Joins a list into a comma-separated string, for example [80, 92] becomes "80,92". A
        // non-null list must hold at least one element, because get(0) is read without a size
        // check.
        if (pKid !=null){
            pkid += pKid.get(0);
            if (pKid.size()>1){
                for (int i = 1; i< pKid.size(); i++) {
                    pkid += ","+pKid.get(i);
                }
            }
        }

        if (kids!=null){
            kid += kids.get(0);
            if (kids.size()>1){
                for (int i = 1; i< kids.size(); i++) {
                    kid += ","+kids.get(i);
                }
            }
        }


        html.append("<div class=\"test_div\" id=\"test_div\" style=\"overflow: hidden\" data_testid=\""+testId+"\" data_typeid=\""+typeId+"\"" +" data_subtypeid=\""+typeSubId+"\""+">");

        // The header table is written with display:none, so it is only visible if page script or
        // CSS changes that style.
        html.append("<table class=\"detailTest_table\" style=\"display:none\">");
        html.append("<tr>");

        // With several questions the number cell shows smartNum, the range and the total, for
        // example 4(4-6)/20. With one question it shows 4/20.
        if(questionCount > 1){
            html.append("<td class=\"testNum\"><span class=\"smartNum\" id=\"smartNum\">"+smartNum+"</span>("+startIndex+"-"+endIndex+")/"+testNum+"</td>");
        }else{
            html.append("<td class=\"testNum\"><span class=\"smartNum\" id=\"smartNum\">"+smartNum+"</span>/"+testNum+"</td>");
        }

        if (pKid!=null){
            // The level cell shows the first value of pKid as a percentage after the label 熟练度. A
            // null list leaves the cell empty.
            html.append("<td class=\"level\" id=\"level\">熟练度："+String.valueOf(pKid.get(0))+"%</td>");
        }else{
            html.append("<td class=\"level\" id=\"level\"></td>");
        }

        // The mark icon calls setListenSign on click. It is visible only when kids is non-null;
        // otherwise the same image is written hidden, so the element with id "sign" is always
        // present.
        if (kids!=null){
            html.append("<td class=\"mark\"><img class=\"mark\" onclick=\"setListenSign()\" id=\"sign\" align=\"right\" src=\"file:///android_asset/img/mark_normal.png\"/></td>");
        }else{
        	html.append("<td class=\"mark\"><img class=\"mark\" style=\"display:none\" onclick=\"setListenSign()\" id=\"sign\" align=\"right\" src=\"file:///android_asset/img/mark_normal.png\"/></td>");
        }
        html.append("</tr>");

        html.append("</table>");
    }



    /*
    * @param 答案
    * @return 添加每个答案首字母大写或小写的形式
    */
    private String addCaseVariants(String allAnswer) {
        // Each answer separated by ";" gets a variant with its first letter's case flipped, unless
        // that text already occurs somewhere in the string. For example "apple;Bob" becomes
        // "apple;Bob;Apple;bob". Every part must be non-empty, since charAt(0) is read directly.
        String[] answers = allAnswer.split(";");
        for (int i = 0; i < answers.length; i++) {
            // Characters that are not lowercase letters, including digits, take the lowering
            // branch. Lowering a digit leaves it unchanged, the text is already present, and
            // nothing is appended.
            if (Character.isLowerCase(answers[i].charAt(0))) {
                String upperStr = answers[i].length() == 1 ? answers[i].toUpperCase()
                        : answers[i].substring(0, 1).toUpperCase()
                        + answers[i].substring(1);
                // contains checks the whole accumulated string as a substring, and the check is
                // case-sensitive. A variant that happens to appear inside another answer is
                // therefore not appended.
                if (!allAnswer.contains(upperStr)) {
                    allAnswer += ";" + upperStr;
                }
            }else{
                String upperStr = answers[i].length() == 1 ? answers[i].toLowerCase()
                        : answers[i].substring(0, 1).toLowerCase()
                        + answers[i].substring(1);
                if (!allAnswer.contains(upperStr)) {
                    allAnswer += ";" + upperStr;
                }
            }
        }

        return allAnswer;
    }

    /**
     * Expects text in the form "(name)(start)(stop)". Splitting on ")" gives "(name", "(start" and
     * "(stop", and substring(1) removes each leading "(". For example "(a.mp3)(0)(12)" sets
     * audioFile to "a.mp3". Fewer than three parts throw an index exception.
     */
    private void parseAudioElement (Element audioElement, int i) {
        String audio = audioElement.getText();
        String[] Elements = audio.split("\\)");
        audioFile = Elements[0].substring(1, Elements[0].length());
        String audioStart = Elements[1].substring(1, Elements[1].length());
        String audioStop = Elements[2].substring(1, Elements[2].length());
    }

    /**
     * Same "(name)(start)(stop)" format as parseAudioElement, but the name is appended to
     * audioFiles instead of replacing audioFile. Layout 1 relies on this to give each question its
     * own audio.
     */
    private void parseAudioList(Element audioElement, int i) {
        String audio = audioElement.getText();
        String[] Elements = audio.split("\\)");
        audioFiles.add(Elements[0].substring(1, Elements[0].length()));
        String audioStart = Elements[1].substring(1, Elements[1].length());
        String audioStop = Elements[2].substring(1, Elements[2].length());
    }

    /**
     * Turns a 1-based answer number into a letter, for example "2" becomes "B", or "F" for sub
     * type 1707. A non-numeric value, or a number outside the letter table, throws.
     */
    private String getAnswerLetter (String answerNo) {
        int index = Integer.parseInt(answerNo) -1;
        if (questionType == 1707) { //TF
            return trueFalseLetters[index];
        } else
            //ABCD
            return letters[index];
    }


    /**
     * Returns the percentage of the screen width left after a 24-pixel margin on each side. It
     * works in raw pixels: 1080 gives (1080 - 48) / 1080 = 0.955, which truncates to 95. It is
     * used as the max-width of the stem images.
     */
    private int getWidthPercent(){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float width = displayMetrics.widthPixels;
        float percentage = (width - 24 * 2) / width;
        int percent = (int) (percentage * 100);
        return percent;
    }

    /**
     * Builds originalText from the p children of the Lt element's first T child. Each paragraph
     * becomes an answerDown_div paragraph. An Lt without a T child throws.
     */
    private void parseTextBlock(Element ltElement) {
        Element textEle = ltElement.element("T");
        List pElements = textEle.elements("p");
        originalText = "";
        StringBuffer originalTextBuilder = new StringBuffer();
        for (int p = 0; p < pElements.size(); p++) {
            // For original text
            String pText;
            if (((Element)pElements.get(p)).elements("I") != null && ((Element)pElements.get(p)).elements("I").size() > 0 ) {
                pText = ((Element)pElements.get(p)).asXML();
                pText = pText.replace("<P>", "<p class=\"answerDown_div\">");
                originalTextBuilder.append(pText);
            } else {
                originalTextBuilder.append("<p class=\"answerDown_div\">" + ((Element) pElements.get(p)).getText() + "</p>");
            }
        }
        originalText = originalTextBuilder.toString();
    }

    /**
     * Fills the instance fields from the fragment. layoutMode must already be set, and the lists
     * that each mode writes to must already exist, because the branches add to them without null
     * checks. Top-level element names pick the branch: Box, T, Qs, Lt and La.
     */
    private void parseXml(String xml, int id, int subId) {
        Document document = null;
        try {
            // If the fragment is not well-formed XML, the error is only printed. No fields are
            // filled, and buildHtml still renders the page from empty or earlier state.
            document = DocumentHelper.parseText(xml);
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        if (document != null) {
            Element root = document.getRootElement();
            List elements = root.elements();
            // The loop index i is the position among the root's children. parseAudioElement
            // receives it, and layout 5 uses it to tell the three T blocks of sub type 1713 apart.
            for (int i = 0; i < elements.size(); i++) {
                Element element = (Element) elements.get(i);
                // Layout 4 has a shared box of items plus a list of questions. Box texts fill
                // boxItems, T texts fill textItems, and each Qs adds a letter answer and possibly
                // an info entry.
                if (layoutMode == 4) {
                    if (element.getName().equals("Box")) {
                        boxElements = element.elements();
                        for(int j=0;j<boxElements.size();j++){
                            boxItems.add(boxElements.get(j).getText());
                        }
                    } else if (element.getName().equals("T")) {
                        Element textElement = element;
                        List tElements;
                        tElements = textElement.elements();
                        for (int j = 0;j < tElements.size();j ++) {
                            textItems.add(((Element)tElements.get(j)).getText());
                        }
                    } else if (element.getName().equals("Qs")) {
                        // Every Qs adds a result with its As attribute converted to a letter. For
                        // these sub types the As value must be a 1-based number within the letter
                        // table.
                        currentResult = new ListenHtmlResult();
                        List qElements;
                        qElements = element.elements();
                        String answerNo = element.attributeValue("As");
                        String answerOption = getAnswerLetter(answerNo);
                        currentResult.setAnswerNo(answerNo);
                        currentResult.setAnswerStr(answerOption);
                        results.add(currentResult);

                        // For 1707, 1708 and 1718 every Qs gets an info entry whose stem is the
                        // first p of its T child, so infoList stays aligned with results one to
                        // one.
                        if (questionType == 1707 || questionType == 1708 || questionType == 1718) {
                            currentInfo = new ListenHtmlInfo();
                            String timuStr;
                            for (int k = 0; k < qElements.size(); k++) {
                                if (((Element) qElements.get(k)).getName().equals("T")) {
                                    timuStr = ((Element) qElements.get(k)).element("p").getText();
                                    currentInfo.setTimu(timuStr);
                                }
                            }
                            infoList.add(currentInfo);
                        } else {
                            // For other layout-4 types, only a Qs with more than one child gets an
                            // info entry, with its stem and Opt texts. Single-child Qs elements
                            // stand for box questions. Rendering expects all box questions to come
                            // before these multi-child ones.
                            if (qElements.size() > 1) {
                                currentInfo = new ListenHtmlInfo();
                                optionList = new ArrayList<>();
                                for (int k = 0; k < qElements.size(); k++) {
                                    if (((Element) qElements.get(k)).getName().equals("T")) {
                                        String timuStr = ((Element) qElements.get(k)).element("p").getText();
                                        currentInfo.setTimu(timuStr);
                                    } else if (((Element) qElements.get(k)).getName().equals("Opt")) {
                                        String optionStr = ((Element) qElements.get(k)).element("T").element("p").getText();
                                        optionList.add(optionStr);
                                    }
                                }
                                currentInfo.setOptionList(optionList);
                                infoList.add(currentInfo);

                            }
                        }
                    } else if (element.getName().equals("Lt")) {
                        parseTextBlock(element);
                    } else if (element.getName().equals("La")) {
                        // For audio texts
                        parseAudioElement(element, i);

                    }
                } else if (layoutMode == 5) {
                    // Layout 5 has image choices shared by all questions. Each Qs only records its
                    // letter answer, and no info entries are made.
                    if (element.getName().equals("T")) {
                        Element textElement = element;
                        elementList = textElement.elements();
                        // For 1713 the block is chosen by position. The first root child holds
                        // captions and images, the third holds texts, and any other T holds the
                        // image choices.
                        if(questionType == 1713) {
                            if (i == 0) {
                                imageNames = new ArrayList<>();
                                imageFiles = new ArrayList<>();
                                for (int j=0; j<elementList.size(); j++) {
                                    Element imangeElement = elementList.get(j);
                                    if (imangeElement.getName().equals("p")) {
                                        List pElements = imangeElement.elements();
                                        if (pElements.size() > 0) {
                                            for (int m = 0; m <pElements.size(); m++) {
                                                if (((Element)pElements.get(m)).getName().equals("img")) {
                                                    imageFiles.add(((Element)pElements.get(m)).getText());
                                                }
                                            }
                                        } else {
                                            imageNames.add(imangeElement.getText());
                                        }
                                    }
                                }
                            } else if (i == 2) {
                                // Texts for the third block are collected but not rendered by
                                // buildHtml.
                                texts = new ArrayList<>();
                                for (int j=0;j<elementList.size(); j ++) {
                                    texts.add(elementList.get(j).getText());
                                }
                            } else {
                                // Every child of this T must have an img child, because
                                // element("img") is dereferenced directly.
                                imageChoices = new ArrayList<>();
                                for (int j=0;j<elementList.size(); j ++) {
                                    String option = elementList.get(j).element("img").getText();
                                    imageChoices.add(option);
                                }
                            }
                        } else {
                            // For the other layout-5 types, each T replaces imageChoices with the
                            // img names of its children, so the last T decides the choices.
                            imageChoices = new ArrayList<>();
                            for (int j=0;j<elementList.size(); j ++) {
                                String option = elementList.get(j).element("img").getText();
                                imageChoices.add(option);
                            }
                        }
                    } else if (element.getName().equals("Qs")) {
                        // Results here use the letter form only, matching the lettered image list
                        // rendered above the options.
                        currentResult = new ListenHtmlResult();
                        String answerNo = element.attributeValue("As");
                        String answerOption = getAnswerLetter(answerNo);
                        currentResult.setAnswerNo(answerNo);
                        currentResult.setAnswerStr(answerOption);
                        results.add(currentResult);
                    } else if (element.getName().equals("Lt")) {
                        parseTextBlock(element);
                    } else if (element.getName().equals("La")) {
                        parseAudioElement(element, i);
                    }
                } else if (layoutMode == 6) {
                    // Layout 6 is a fill-in layout. Each Qs keeps its raw As text plus any Ext
                    // text as the accepted answers, and T children are printed as numbered lines.
                    if (element.getName().equals("Qs")) {
                        currentResult = new ListenHtmlResult();
                        ListenHtmlInfo info = new ListenHtmlInfo();
                        if (element.getName().equals("Qs")) {
                            optionList = new ArrayList<>();
                            imageOptions = new ArrayList<>();
                            optionStyle = -1;

                            String answerNo = element.attributeValue("As");
                            List qElements;
                            qElements = element.elements();
                            String ext = "";
                            // Only the first Ext child is used. Its text is appended after ";" as
                            // an extra accepted answer, and it is also stored separately as the
                            // answer's ext string.
                            for(int k = 0; k < qElements.size(); k ++){
                                if(((Element) qElements.get(k)).getName().equals("Ext")){
                                    ext = ((Element) qElements.get(k)).getText();
                                    break;
                                }

                            }

                            String answerOption;
                            if ((ext!=null)&&(!ext.equals(""))) {
                                currentResult.setAnswerExtStr(ext);
                                answerOption = answerNo+";"+ext;
                            } else {
                                answerOption = answerNo;
                            }
                            // 设置答案string
                            String answerOptionNo = answerNo.substring(0 , answerNo.length() - 1);
                            // The answer number is As without its last character, for example
                            // "abcd" becomes "abcd" minus "d", that is "abc". As must be at least
                            // one character long, or substring throws.
                            currentResult.setAnswerNo(answerOptionNo);

                            currentResult.setAnswerStr(answerOption);
                            results.add(currentResult);

                            // One empty option gives each question exactly one input box in the
                            // layout-6 loop, which writes one input per option.
                            optionList.add("");
                            info.setOptionList(optionList);
                            infoList.add(info);
                        }
                    } else if (element.getName().equals("T")) {
                        // Texts from every top-level T are appended in order, and layout 6 prints
                        // them numbered from 1.
                        Element textElement = element;
                        List tElements;
                        tElements = textElement.elements();
                        for (int j = 0;j < tElements.size();j ++) {
                            textItems.add(((Element)tElements.get(j)).getText());
                        }
                    } else if (element.getName().equals("Lt")) {
                        parseTextBlock(element);
                    } else if (element.getName().equals("La")) {
                        parseAudioElement(element, i);
                    }
                } else {
                    // Layouts 1, 2 and 3 share this branch. A Qs builds an answer and an info
                    // entry with stem and options, and a T provides the main image and caption
                    // parts.
                    currentResult = new ListenHtmlResult();
                    ListenHtmlInfo info = new ListenHtmlInfo();
                    if (element.getName().equals("Qs")) {
                        optionList = new ArrayList<>();
                        imageOptions = new ArrayList<>();
                        optionStyle = -1;
                        String answerOption;
                        String answerNo = element.attributeValue("As");
                        // Layouts 1 and 2 store a letter answer. Layout 3 instead keeps the raw As
                        // text plus any Ext text, in the same way as layout 6.
                        if(layoutMode == 1 || layoutMode == 2 ) {
                            answerOption = getAnswerLetter(answerNo);
                            currentResult.setAnswerStr(answerOption);
                            currentResult.setAnswerNo(answerNo);
                        }else{
                            List qElements;
                            qElements = element.elements();
                            String ext = "";
                            for(int k = 0; k < qElements.size(); k ++){
                                if(((Element) qElements.get(k)).getName().equals("Ext")){
                                    ext = ((Element) qElements.get(k)).getText();
                                    break;
                                }

                            }
                            if ((ext!=null)&&(!ext.equals(""))) {
                                currentResult.setAnswerExtStr(ext);
                                answerOption = answerNo+";"+ext;
                            } else {
                                answerOption = answerNo;
                            }
                            // 设置答案string
                            String answerOptionNo = answerNo.substring(0 , answerNo.length() - 1);
                            currentResult.setAnswerNo(answerOptionNo);

                            currentResult.setAnswerStr(answerOption);
                        }
                        // The result is added before options are read, so results and infoList
                        // grow together by one entry for each Qs.
                        results.add(currentResult);
                        List qElements;
                        qElements = element.elements();

                        // 听力题目
                        if (layoutMode == 1) {
                            // Only the first T child of the Qs supplies the stem; the loop breaks
                            // after it. pElements is read from element.element("T"), which is that
                            // same first T.
                            for (int k = 0; k < qElements.size(); k++) {
                                if (((Element) qElements.get(k)).getName().equals("T")) {
                                    String listenQuestion = "";
                                    List pElements = element.element("T").elements("p");

                                    // For these sub types, Lts elements inside the first paragraph
                                    // add per-question audio names to audioFiles. Sub types 1216,
                                    // 1217, 1227, 1228 and 1241 later read audioFiles by question
                                    // index.
                                    if (questionType == 1216 ||
                                            questionType == 1217 ||
                                            questionType == 1227 ||
                                            questionType == 1228 ||
                                            questionType == 1241
                                            ) {
                                        List listenInfo = ((Element) qElements.get(k)).elements();
                                        if (((Element) listenInfo.get(0)).getName().equals("p")) {
                                            List pContent = ((Element) listenInfo.get(0)).elements();
                                            if (pContent.size() > 0) {
                                                for (int m = 0; m < pContent.size(); m++) {
                                                    if (((Element)pContent.get(m)).getName().equals("Lts")) {
                                                        parseAudioList(((Element)pContent.get(m)), i);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Each paragraph overwrites listenQuestion, so the last
                                    // paragraph that yields text or an image is used as the stem.
                                    for(Element p : (List<Element>)pElements) {
                                        if (p.getText() != null && p.getText() != "") {
                                            if (p.elements("I") != null && p.elements("I").size() > 0) {
                                                String s = p.asXML();
                                                listenQuestion = s.split("<Lts>")[0].substring(3,s.split("<Lts>")[0].length());
                                            } else {
                                                listenQuestion = p.getText();
                                            }
                                        } else {
                                            // A paragraph without text but with an img child uses
                                            // the image name as the stem. The layout-1 renderer
                                            // shows it as an image for sub type 1250.
                                            if (p.elements("img").size() > 0) {
                                                listenQuestion = p.element("img").getText();
                                            }
                                        }
                                    }
                                    info.setTimu(listenQuestion);
                                    break;
                                }
                            }
                        } else if (layoutMode == 3) {
                            // Layout 3 starts each option list with one empty entry, which becomes
                            // one input box for the question.
                            optionList.add("");
                        }

                        // 选项
                        List options = element.elements("Opt");
                        // Each Opt must have a T child. Within it, every p or img child overwrites
                        // option, so the last one decides both the option value and optionStyle.
                        for (int j = 0; j < options.size(); j++) {
                            Element optTElement = ((Element) options.get(j)).element("T");
                            List pElements = optTElement.elements();
                            String option = "";
                            for (int k = 0; k < pElements.size(); k ++) {
                                if (((Element)pElements.get(k)).getName().equals("p")) {
                                    Element p = (Element)pElements.get(k);
                                    List phcElements;
                                    if(!TextUtils.isEmpty(p.asXML())){
                                        Element imageElement = p.element("img");
                                        if (imageElement !=null &&"img".equals(imageElement.getName())&&TextUtils.isEmpty(p.getText())) {
                                            option = imageElement.getText();
                                            optionStyle = 1;//图片
                                        }else if((phcElements = ((Element)pElements.get(k)).elements("phc")) !=null&&phcElements.size()>0){
                                            // Each phc element becomes a numeric character
                                            // reference, for example "<phc>N</phc>" becomes
                                            // "&#N;", so the browser shows the referenced
                                            // character. The rest of the paragraph XML is kept.
                                            option = ((Element)pElements.get(k)).asXML().replaceAll("<phc>","&#").replaceAll("</phc>",";");
                                            optionStyle = 0;
                                        }else if(p.elements("I") != null && p.elements("I").size() > 0){
                                            option = p.asXML();
                                            optionStyle = 0;
                                        }else{
                                            option = p.getText();
                                            optionStyle = 0;//文字
                                        }
                                    }
                                } else if (((Element)pElements.get(k)).getName().equals("img")) {
                                    option = ((Element) pElements.get(k)).getText();
                                    optionStyle = 1;//图片
                                }
                            }
                            // Options whose value contains ".jpg" are also collected in
                            // imageOptions, so getImageUrls can report them.
                            if (option.contains(".jpg")) {
                                imageOptions.add(option);
                            }
                            optionList.add(option);
                        }
                        info.setOptionList(optionList);
                        // optionStyle stays -1 when no Opt produced a p or img. The layout-1
                        // renderer then writes neither a container nor any labels for that
                        // question.
                        info.setOptionStyle(optionStyle);
                        infoList.add(info);
                    } else if (element.getName().equals("T")) {
                        // Every top-level T resets parts. Paragraphs with child elements supply
                        // mainImage from their img children, where the last one wins. Paragraphs
                        // without children supply caption text.
                        parts = new ArrayList<>();
                        Element headElement = element;
                        // MainImage
                        elementList = headElement.elements();
                        for (int j=0;j<elementList.size();j++) {
                            Element imangeElement = elementList.get(j);
                            if (imangeElement.getName().equals("p")) {
                                List pElements = imangeElement.elements();
                                if (pElements.size() > 0) {
                                    for (int k = 0;k <pElements.size(); k++) {
                                        if (((Element)pElements.get(k)).getName().equals("img")) {
                                            mainImage = ((Element)pElements.get(k)).getText();
                                        }
                                    }
                                } else {
                                    parts.add(imangeElement.getText());
                                }
                            }
                        }
                    } else if (element.getName().equals("Lt")) {
                        parseTextBlock(element);

                    } else if (element.getName().equals("La")) {
                        // For audio texts
                        parseAudioElement(element, i);
                    }
                }
            }

        }
    }



    /**
     * Parses the fragment and returns the full page as one string. The method sets questionCount,
     * the question range, the base URLs and layoutMode, and creates fresh results and audioFiles
     * lists before calling parseXml. It then writes the head, the title block, the page-level
     * audio, the per-layout question markup, the optional transcript and the answer panels. A
     * non-numeric typeSubId throws before anything is written.
     */
    public String buildHtml(Context context, String testId ,int pkid, int typeId, String typeSubId, String title,String mediaTitle,String message, int id, String mediaLink,
                            int testNum, List<Integer> pKids, List<Integer> signIds, int templateId,boolean isShowAnswer,boolean isShowAudioWords, int questions){

        this.questionCount = questions;
        this.context = context;
        if(questions > 1){
            startIndex = id;
            endIndex = id+questions-1;
        }

        // The base URLs must be set before markup is written, because the image and audio src
        // values are built from them.
        initBaseUrls();
        layoutMode = 0;
        results = new ArrayList<>();
        audioFiles = new ArrayList<>();
        // The sub type decides the layout. For example "1250" (below 1300) gives layout 1, "1320"
        // gives 3, "1707" gives 4, "1703" gives 5, "7301" gives 6, and an unlisted value such as
        // "1400" gives 2.
        questionType = Integer.parseInt(typeSubId);
        if (questionType < 1300) {
            infoList = new ArrayList<>();
            layoutMode = 1;
        } else if (
                questionType == 1307 ||
                        questionType == 1320 ||
                        questionType == 1321 ||
                        questionType == 1326 ||
                        questionType == 1324 ||
                        questionType == 1322 ||
                        questionType == 1323 ||
                        questionType == 1327 ||
                        questionType == 1329 ||
                        questionType == 1311
                ) {
            infoList = new ArrayList<>();
            layoutMode = 3;
        } else if (
                questionType == 1701 ||
                        questionType == 1707 ||
                        questionType == 1708 ||
                        questionType == 1718
                ) {
            boxItems = new ArrayList<>();
            textItems = new ArrayList<>();
            infoList = new ArrayList<>();
            layoutMode = 4;
        } else if (
                questionType == 1702 ||
                        questionType == 1703 ||
                        questionType == 1704 ||
                        questionType == 1705 ||
                        questionType == 1706 ||
                        questionType == 1709 ||
                        questionType == 1710 ||
                        questionType == 1711 ||
                        questionType == 1712 ||
                        questionType == 1713) {
            // Layout 5 creates no infoList, boxItems or textItems, because its parsing and
            // rendering use only results and the image lists.
            layoutMode = 5;
        } else if (
                questionType == 7301 ||
                        questionType == 7302) {
            infoList = new ArrayList<>();
            textItems = new ArrayList<>();
            layoutMode = 6;
        } else {
            infoList = new ArrayList<>();
            layoutMode = 2;
        }


        // The message is wrapped in a My root element, so a fragment with several top-level
        // elements still parses as one document.
        parseXml("<My>"+message+"</My>", pkid, id);

        // The buffer is created only after parsing, because all the content below depends on the
        // fields that parseXml fills.
        html = new StringBuffer();
        html.append("<!DOCTYPE html> "+
                "<html> "+
                "<head> "+
                "<meta charset=\"utf-8\" />"+
                "\t");
        html.append("<link rel = \"stylesheet\" type = \"text/css\" href = \"file:///android_asset/css/tinglich.css\"></link>");
        html.append("<style type=\"text/css\">");
        html.append("::-webkit-scrollbar{width: 0;}");
        html.append("</style>");

        html.append("<script type=\"text/javascript\" src = \"file:///android_asset/js/jquery-1.8.3.js\"></script>");
        html.append("<script type=\"text/javascript\" src = \"file:///android_asset/js/tinglich.js\"></script>");
        html.append("<meta content=\"yes\" name=\"apple-mobile-web-app-capable\">");
        html.append("<meta name=\"viewport\" content=\"width=device-width,height=device-height,inital-scale=1.0,maximum-scale=1.0,user-scalable=no;\">");
        html.append("</head><body>");

        // title_div is left open here. Each layout case adds its stem content, such as images, box
        // tables or texts, and then closes it with "</div>" before writing the header.
        html.append("<div id=\"title_div\" style=\"overflow: scroll;overflow-x: hidden;\">");
        //大标题
        html.append("<div class=\"test_title\">");
        html.append("<table class=\"bigTitle\">");
        html.append("<tr>");
        html.append("<td class=\"bigTitle\">"+mediaTitle+"</td>");//大标题
        html.append("<td class=\"hide\"><img class=\"hide\" align=\"right\" src=\"file:///android_asset/img/hide.png\"></td>");//隐藏
        html.append("</tr>");
        html.append("</table>");

        html.append("<div id=\"hideinfo\">");
        //小标题
        html.append("<div class=\"smartTitle1\"><p>"+mediaLink+"</p></div>");//小标题

        //我要展开
        String plainTitle = title;
        // Title markup (p and Idx tags) is removed only to measure its length. The title itself is
        // written with its tags.
        if (!TextUtils.isEmpty(title)&&plainTitle.indexOf("<p>")>=0){
            plainTitle = title.replace("<p>","").replace("</p>","").replace("<Idx>","").replace("</Idx>","");
        }

        // A title longer than 25 characters once stripped gets an expand control (展开) that calls
        // setTitleExpand. For example a 30-character title shows it and a 20-character title does
        // not.
        if(plainTitle !=null && plainTitle.length() >25){

            html.append("<div class=\"content_show\"  onclick=\"setTitleExpand()\">");
            html.append("<span class=\"expand_button\">展开</span>");
            html.append("<img src=\"file:///android_asset/img/expand.png\" class=\"touch_to_hide\" style=\"width:4.5px;height:2.5px;\"/>");
            html.append("</div>");
        }

        // A title that already has a p tag is written as it is, and other titles are wrapped in
        // one, so smartTitle2 always contains paragraph markup.
        if (!TextUtils.isEmpty(title)){
            //第二行标题
            if (title.indexOf("<p>")>=0){
                html.append("<div class=\"smartTitle2\">"+title+"</div>");
            }else {
                html.append("<div class=\"smartTitle2\"><p>"+title+"</p></div>");
            }
        }

        html.append("</div>");


        // This closes the test_title block. The page-level audio player then goes inside
        // title_div, above the layout's stem content.
        html.append("</div>");
        html.append("<audio controls=\"controls\" class=\"audio\" style=\"display:block;\">");
        html.append("<source src="+audioBaseUrl+audioFile+" type=\"audio/mp3\" />");
        html.append("<source src="+audioBaseUrl+audioFile+" type=\"audio/ogg\" />");
        // audioBaseUrl is built from the same prefix in initBaseUrls, so these two sources repeat
        // the first two URLs with the same types.
        html.append("<source src="+UrlString.TEST_RESOURCE_BOOK_URL+"mp3/"+audioFile+" type=\"audio/mp3\" />");
        html.append("<source src="+UrlString.TEST_RESOURCE_BOOK_URL+"mp3/"+audioFile+" type=\"audio/ogg\" />");
        html.append("</audio>");

        //题型内容HTML
        switch (layoutMode) {
            // Layout 1 is a per-question choice layout. Every question gets its own container with
            // an optional stem, optional audio and lettered options, and only the first container
            // is visible at first.
            case 1:
                html.append("</div>");

                // The header, including the test_div it opens, comes after the stem area and
                // before the scrolling question area.
                appendTestHeader(testId,typeId,typeSubId,id,testNum,pKids, signIds);

                html.append("<div class=\"scroll\" id=\"scroll_div\">");
                //当前选择
                if(questionCount > 1){
                    // With several questions a counter starts at 1 of questionCount (当前选择第 1/n 句).
                    // Its current_smart_num span is the element the page can update.
                    html.append("<div class=\"current_qid\"><span class=\"location\">当前选择第&#160");
                    html.append("<span class=\"current_smart_num\" id=\"current_smart_num\">1</span>");
                    html.append("/"+questionCount+"&#160句</span></div>");
                }
                // Questions are numbered from 1. Index i-1 reads infoList and results together, so
                // both lists must have at least infoList.size() entries.
                for (int i = 1; i <= infoList.size(); i ++) {
                    ListenHtmlInfo info = infoList.get(i-1);
                    ListenHtmlResult result = results.get(i-1);
                    String resultStr = result.getAnswerStr();
                    String questionStr = info.getTimu();
                    optionList = info.getOptionList();
                    int optionStyle = info.getOptionStyle();

                    // With templateId 1 the container gets an onclick that passes the question
                    // number and sub type. Text options call setListenLabel and image options call
                    // setListenLabelImg. templateId 2 writes containers without a handler.
                    switch (templateId){
                        case 1:

                            if(optionStyle == 0){
                                if(i == 1){  //A/B/C/D/E
                                    html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel("+i+","+questionType+")\">");
                                }else if(i > 1){
                                    html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel("+i+","+questionType+")\" style=\"display:none\">");
                                }
                            }else if(optionStyle == 1){  //A/B/C/D/E + 图片
                                if(i == 1){
                                    html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabelImg("+i+","+questionType+")\">");
                                }else if(i > 1){
                                    html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabelImg("+i+","+questionType+")\" style=\"display:none\">");
                                }
                            }



                            break;
                        case 2:
                            if(i == 1){
                                html.append("<div class=\"question_container\" name=\"question\">");
                            }else if(i > 1){
                                html.append("<div class=\"question_container\" name=\"question\" style=\"display:none\">");
                            }
                            break;
                    }

                    //Listen text
                    if (questionStr != "" && questionStr != null) {
                        //此处不只文字，可能是小图
                        if(questionType == 1250){
                            // For sub type 1250 the stem is an image name, shown at
                            // getWidthPercent() of the screen width. For other types it is written
                            // as a text paragraph.
                            html.append("<img class=\"question_img\" style=\"max-width: "+getWidthPercent()+"%;margin: auto;\" src=\""+imageBaseUrl+questionStr+"\" />");
                        }else{
                            html.append("<p class=\"question_p\">" + questionStr + "</p>");
                        }

                        // These sub types add an audio player for each question that has a stem.
                        // It uses audioFiles.get(i - 1), so there must be an Lts name for every
                        // such question, in order.
                        if(questionType == 1216 || questionType == 1217 || questionType == 1227 || questionType == 1228){
                            html.append("<audio  controls=\"controls\" class=\"audio\">");
                            html.append("<source src=" + audioBaseUrl + audioFiles.get(i - 1) + " type=\"audio/mp3\" />");
                            html.append("<source src=" + audioBaseUrl + audioFiles.get(i - 1) + " type=\"audio/ogg\" />");
                            html.append("<source src=" + UrlString.TEST_RESOURCE_BOOK_URL + "mp3/" + audioFiles.get(i - 1) + " type=\"audio/mp3\" />");
                            html.append("<source src=" + UrlString.TEST_RESOURCE_BOOK_URL + "mp3/" + audioFiles.get(i - 1) + " type=\"audio/ogg\" />");
                            html.append("</audio>");
                        }

                    }

                    // Sub type 1241 adds a per-question player even when the question has no stem.
                    // It also needs one audioFiles entry per question.
                    if(questionType == 1241){
                        html.append("<audio  controls=\"controls\" class=\"audio\">");
                        html.append("<source src=" + audioBaseUrl + audioFiles.get(i - 1) + " type=\"audio/mp3\" />");
                        html.append("<source src=" + audioBaseUrl + audioFiles.get(i - 1) + " type=\"audio/ogg\" />");
                        html.append("<source src=" + UrlString.TEST_RESOURCE_BOOK_URL + "mp3/" + audioFiles.get(i - 1) + " type=\"audio/mp3\" />");
                        html.append("<source src=" + UrlString.TEST_RESOURCE_BOOK_URL + "mp3/" + audioFiles.get(i - 1) + " type=\"audio/ogg\" />");
                        html.append("</audio>");
                    }

                    // Each option becomes a label with class label1, label2 and so on, grouped by
                    // name "question" plus the question number.
                    for(int j = 0; j <  optionList.size(); j++){
                        if(optionStyle == 0){  //文字
                            html.append("<label class=\"label" + (j+1) + "\" name=\"question" + i + "\">");
                        }else if(optionStyle == 1){  //图片
                            html.append("<label class=\"labeli" + (j+1) + "\" name=\"question" + i + "\">");
                        }


                        // Only the first five options get a lettered button (A1 to E1 images for
                        // text options, hidden A to E spans for image options). A sixth option
                        // gets a label and radio but no letter.
                        if(j == 0){
                            if(optionStyle == 0){  //文字
                                html.append("<img src=\"file:///android_asset/img/A1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                            }else if(optionStyle == 1){  //图片
                                html.append("<span id=\"optionButton\" class=\"optionButtonImg" + (j+1) + "\"  style=\"display:none\">A</span>");
                            }
                        }
                        else if(j == 1){
                            if(optionStyle == 0){  //文字
                                html.append("<img src=\"file:///android_asset/img/B1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                            }else if(optionStyle == 1){  //图片
                                html.append("<span id=\"optionButton\" class=\"optionButtonImg" + (j+1) + "\"  style=\"display:none\">B</span>");
                            }
                        }
                        else if(j == 2){
                            if(optionStyle == 0){  //文字
                                html.append("<img src=\"file:///android_asset/img/C1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                            }else if(optionStyle == 1){  //图片
                                html.append("<span id=\"optionButton\" class=\"optionButtonImg" + (j+1) + "\"  style=\"display:none\">C</span>");
                            }
                        }
                        else if(j == 3){
                            if(optionStyle == 0){  //文字
                                html.append("<img src=\"file:///android_asset/img/D1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                            }else if(optionStyle == 1){  //图片
                                html.append("<span id=\"optionButton\" class=\"optionButtonImg" + (j+1) + "\"  style=\"display:none\">D</span>");
                            }
                        }else if(j == 4){
                            if(optionStyle == 0){  //文字
                                html.append("<img src=\"file:///android_asset/img/E1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                            }else if(optionStyle == 1){  //图片
                                html.append("<span id=\"optionButton\" class=\"optionButtonImg" + (j+1) + "\"  style=\"display:none\">E</span>");
                            }
                        }

                        // The radio name is the question number, so the options of one question
                        // form a single radio group.
                        html.append("<input type=\"radio\" name=\""+i+"\" />");
                        if(optionStyle == 0){  //文字
                            html.append("<span class=\"label_style\">"+optionList.get(j)+"</span>");
                            html.append("</label><br/>");
                        }else if(optionStyle == 1){  //图片
                            // Image options load from imageBaseUrl plus the option name. Image
                            // labels are not followed by a line break, unlike text labels.
                            html.append(" <img class=\"style1\" src=\""+imageBaseUrl+optionList.get(j)+"\" />");
                            html.append("</label>");
                        }

                    }

                    html.append("</div>");
                }

                break;
            // Layout 2 shows mainImage as a large stem image above the header, then lettered
            // options for each question. Its text and image options use the same button images.
            case 2:
                //图片题型
                html.append("<img class=\"question_img\" src=\""+imageBaseUrl+mainImage+"\" />");
                html.append("</div>");				//HTML小标题，测试次数及大图

                appendTestHeader(testId,typeId,typeSubId,id,testNum,pKids, signIds);

                html.append("<div class=\"scroll\" id=\"scroll_div\">");
                //当前选择
                if(questionCount > 1){
                    html.append("<div class=\"current_qid\"><span class=\"location\">当前作答第&#160");
                    html.append("<span class=\"current_smart_num\" id=\"current_smart_num\">1</span>");
                    html.append("/"+questionCount+"&#160问</span></div>");
                }
                for (int i = 1; i <= infoList.size(); i ++) {
                    ListenHtmlInfo info = infoList.get(i-1);
                    ListenHtmlResult result = results.get(i-1);

                    String resultStr = result.getAnswerStr();
                    String questionStr = info.getTimu();
                    optionList = info.getOptionList();
                    int optionStyle = info.getOptionStyle();
                    switch (templateId){
                        case 1:

                            if(i == 1){
                                html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel("+i+","+questionType+")\">");
                            }else if(i > 1){
                                html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel("+i+","+questionType+")\" style=\"display:none\">");
                            }
                            break;
                        case 2:
                            if(i == 1){
                                html.append("<div class=\"question_container\" name=\"question\">");
                            }else if(i > 1){
                                html.append("<div class=\"question_container\" name=\"question\" style=\"display:none\">");
                            }
                            break;
                    }


                    // Unlike layout 1, the A to E button images are written for both option
                    // styles, and every label ends with a line break.
                    for(int j = 0; j <  optionList.size(); j++){
                        html.append("<label class=\"label" + (j+1) + "\" name=\"question" + i + "\">");
                        if(j == 0){
                            html.append("<img src=\"file:///android_asset/img/A1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                        }else if(j == 1){
                            html.append("<img src=\"file:///android_asset/img/B1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                        }else if(j == 2){
                            html.append("<img src=\"file:///android_asset/img/C1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                        }else if(j == 3){
                            html.append("<img src=\"file:///android_asset/img/D1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                        }else if(j == 4){
                            html.append("<img src=\"file:///android_asset/img/E1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                        }

                        html.append("<input type=\"radio\" name=\""+i+"\" />");
                        if(optionStyle == 0){  //文字
                            html.append("<span class=\"label_style\">"+optionList.get(j)+"</span>");
                        }else if(optionStyle == 1){  //图片
                            html.append(" <img class=\"style1\" src=\""+imageBaseUrl+optionList.get(j)+"\" />");
                        }

                        html.append("</label><br/>");
                    }

                    html.append("</div>");
                }

                break;
            // Layout 3 is a fill-in layout with a main image. Each question's container holds
            // numbered text inputs that are opened through openKeyboardView.
            case 3:

                // Caption parts are printed only for sub type 1307. For the other layout-3 types,
                // parts is parsed but not shown.
                if (questionType == 1307) {
                    for (int k=0;k < parts.size(); k++) {
                        html.append("<p class=\"style4_part\">"+parts.get(k)+"</p>");
                    }
                }

                html.append("<img class=\"question_img\" style=\"max-width: "+getWidthPercent()+"%;margin: auto;\" src=\""+imageBaseUrl+mainImage+"\" />");
                html.append("</div>");

                appendTestHeader(testId,typeId,typeSubId,id,testNum,pKids, signIds);

                html.append("<div class=\"scroll\" id=\"scroll_div\">");
                //当前选择
                if(questionCount > 1){
                    html.append("<div class=\"current_qid\"><span class=\"location\">当前作答第&#160");
                    html.append("<span class=\"current_smart_num\" id=\"current_smart_num\">1</span>");
                    html.append("/"+questionCount+"&#160问</span></div>");
                }
                for (int i = 1; i <= infoList.size(); i ++) {
                    ListenHtmlInfo info = infoList.get(i-1);
                    ListenHtmlResult result = results.get(i-1);

                    String resultStr = result.getAnswerStr();
                    String questionStr = info.getTimu();
                    optionList = info.getOptionList();
                    int optionStyle = info.getOptionStyle();

                    switch (templateId){
                        case 1:

                            if(i == 1){
                                html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel("+i+","+questionType+")\">");
                            }else if(i > 1){
                                html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel("+i+","+questionType+")\" style=\"display:none\">");
                            }
                            break;
                        case 2:
                            if(i == 1){
                                html.append("<div class=\"question_container\" name=\"question\">");
                            }else if(i > 1){
                                html.append("<div class=\"question_container\" name=\"question\" style=\"display:none\">");
                            }
                            break;
                    }

                    // Clicking anywhere in the input row calls setDone.
                    html.append("<div class=\"hengxian_div\" onclick=\"setDone()\">");

                    // One input is written for each option entry. Each layout-3 list starts with
                    // one empty entry, and any Opt options add more inputs with the same id.
                    for(int j = 0; j <  optionList.size(); j++){
                        html.append("<span class=\"TLTkQid\">"+i+".</span>");

                        if(templateId == 1){
                            // The input shows 请输入内容 as placeholder text, which is cleared on focus
                            // only if it is still unchanged. The input is readonly and calls
                            // openKeyboardView with the question number on click. Both templates
                            // write identical inputs.
                            html.append("<input class=\"hengxian\" id =\"input_text"+i+"\" name=\"question"+i+"\" type=\"text\" value=\"请输入内容\" onfocus=\"javascript:if(this.value=='请输入内容')this.value='';\"  readonly=\"readonly\" onclick=\"openKeyboardView("+i+")\" data-Num = "+i+" style=\"margin: auto;border-top:0px;border-left:0px;border-right:0px;border-bottom:1px solid black;background-color:transparent;text-align:center;outline:none;\">");
                        }else if(templateId == 2){
                            html.append("<input class=\"hengxian\" id =\"input_text"+i+"\" name=\"question"+i+"\" type=\"text\" value=\"请输入内容\" onfocus=\"javascript:if(this.value=='请输入内容')this.value='';\"  readonly=\"readonly\" onclick=\"openKeyboardView("+i+")\" data-Num = "+i+" style=\"margin: auto;border-top:0px;border-left:0px;border-right:0px;border-bottom:1px solid black;background-color:transparent;text-align:center;outline:none;\">");

                        }

                    }
                    html.append("</div>");
                    html.append("</div>");
                }

                break;
            // Layout 4 prints a shared box of items, usually framed by lead and closing
            // paragraphs. It then writes one container per result with lettered buttons matching
            // the box, or T/F buttons for 1707.
            case 4:
                // The lead paragraph is textItems[0], so these sub types need at least one T child
                // text.
                if (!(questionType == 1707 ||
                        questionType == 1708 ||
                        questionType == 1718)) {
                    html.append("<p class=\"style4_part\">"+textItems.get(0)+"</p>");
                }
                // Box
                if (questionType != 1707) {
                    // Each box item is paired with a text. For 1701 the text index is offset by
                    // one because textItems[0] is the lead paragraph. For example, with box [A, B,
                    // C] and texts [lead, a, b, c, end], row 0 shows A with a.
                    html.append("<table>");
                    for (int k = 0; k < boxItems.size(); k++) {
                        if (k - 1 < boxItems.size()) {
                            String item = boxItems.get(k);
                            html.append("<tr>");
                            html.append("<td><span class=\"abcd\">" + item + "</span><td>");
                            if (questionType == 1701) {
                                html.append("<td><span class=\"style4_part\">" + textItems.get(k + 1) + "</span><td>");
                            } else
                                html.append("<td><span class=\"style4_part\">" + textItems.get(k) + "</span><td>");
                            html.append("</tr>");
                        }
                    }
                    html.append("</table>");
                }

                if (!(questionType == 1707 ||
                        questionType == 1708 ||
                        questionType == 1718)) {
                    // The closing paragraph is the last textItems entry, which for 1701 follows
                    // the box texts.
                    html.append("<p class=\"style4_part\">"+textItems.get(textItems.size()-1)+"</p>");
                }

                html.append("</div>");

                appendTestHeader(testId,typeId,typeSubId,id,testNum,pKids, signIds);

                html.append("<div class=\"scroll\" id=\"scroll_div\">");
                //当前选择
                if(questionCount > 1){
                    html.append("<div class=\"current_qid\"><span class=\"location\">当前选择第&#160");
                    html.append("<span class=\"current_smart_num\" id=\"current_smart_num\">1</span>");
                    html.append("/"+questionCount+"&#160句</span></div>");
                }
                // numOfItems splits the questions. The first boxItems.size() results are box
                // questions with buttons only, and later results read infoList from index 0.
                int numOfItems = boxItems.size();
                for (int i = 1; i <= results.size(); i ++) {

                    switch (templateId){
                        case 1:

                            if(i == 1){
                                html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel("+i+","+questionType+")\">");
                            }else if(i > 1){
                                html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel("+i+","+questionType+")\" style=\"display:none\">");
                            }
                            break;
                        case 2:
                            if(i == 1){
                                html.append("<div class=\"question_container\" name=\"question\">");
                            }else if(i > 1){
                                html.append("<div class=\"question_container\" name=\"question\" style=\"display:none\">");
                            }
                            break;
                    }

                    // For these sub types infoList matches results one to one, so question i reads
                    // info i-1 for its stem.
                    if (questionType == 1707 ||
                            questionType == 1708 ||
                            questionType == 1718) {
                        currentInfo = infoList.get(i - 1);
                        String questionStr = currentInfo.getTimu();
                        if (questionStr != "" && questionStr != null) {
                            html.append("<p class=\"question_p\">" + questionStr + "</p>");
                        }
                        html.append("<div class=\"style5_div\">");
                        // For 1707 one label is written per box item, but only the first two get
                        // the T1 and F1 images.
                        if (questionType == 1707) {
                            for (int j = 0; j < boxItems.size(); j++) {
                                html.append("<label class=\"label" + (j+1) + "\" name=\"question" + i + "\">");
                                if(j == 0){
                                    html.append("<img src=\"file:///android_asset/img/T1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                                }else if(j == 1){
                                    html.append("<img src=\"file:///android_asset/img/F1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                                }
                                html.append("<input type=\"radio\" name=\""+i+"\" />");
                                html.append("<span class=\"label_style\">&nbsp</span>");
                                html.append("</label>");
                            }
                        } else {
                            for (int j = 0; j < boxItems.size(); j++) {
                                html.append("<label class=\"label" + (j+1) + "\" name=\"question" + i + "\">");
                                if(j == 0){
                                    html.append("<img src=\"file:///android_asset/img/A1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                                }else if(j == 1){
                                    html.append("<img src=\"file:///android_asset/img/B1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                                }else if(j == 2){
                                    html.append("<img src=\"file:///android_asset/img/C1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                                }else if(j == 3){
                                    html.append("<img src=\"file:///android_asset/img/D1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                                }else if(j == 4){
                                    html.append("<img src=\"file:///android_asset/img/E1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                                }
                                html.append("<input type=\"radio\" name=\""+i+"\" />");
                                html.append("<span class=\"label_style\">&nbsp</span>");
                                html.append("</label>");
                            }
                        }
                        html.append("</div>");
                    } else {
                        // Box questions get one empty lettered button per box item, and the box
                        // table above supplies the content. Only A to E have button images.
                        if (i<=numOfItems) {
                            html.append("<div class=\"style5_div\">");
                            for(int j = 0; j <  boxItems.size(); j++){
                                html.append("<label class=\"label" + (j+1) + "\" name=\"question" + i + "\">");
                                if(j == 0){
                                    html.append("<img src=\"file:///android_asset/img/A1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                                }else if(j == 1){
                                    html.append("<img src=\"file:///android_asset/img/B1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                                }else if(j == 2){
                                    html.append("<img src=\"file:///android_asset/img/C1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                                }else if(j == 3){
                                    html.append("<img src=\"file:///android_asset/img/D1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                                }else if(j == 4){
                                    html.append("<img src=\"file:///android_asset/img/E1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                                }
                                html.append("<input type=\"radio\" name=\""+i+"\" />");        //动态设置标签name为问题编号
                                html.append("<span class=\"label_style\">&nbsp</span>");
                                html.append("</label>");
                            }
                            html.append("</div>");
                        } else if (i > numOfItems) {

                            // Later questions map back to infoList from its start. For example,
                            // with 3 box items question 4 reads infoList[0] and question 5 reads
                            // infoList[1].
                            int index = i - numOfItems - 1;
                            currentInfo = infoList.get(index);
                            String questionStr = currentInfo.getTimu();
                            List checkBoxList = currentInfo.getOptionList();

                            if (questionStr != "" && questionStr != null) {
                                html.append("<p class=\"question_p\">" + questionStr + "</p>");
                            }

                            for(int j = 0; j <  checkBoxList.size(); j++){

                                html.append("<label class=\"label" + (j+1) + "\" name=\"question" + i + "\">");

                                if(j == 0){
                                    html.append("<img src=\"file:///android_asset/img/A1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                                }else if(j == 1){
                                    html.append("<img src=\"file:///android_asset/img/B1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                                }else if(j == 2){
                                    html.append("<img src=\"file:///android_asset/img/C1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                                }else if(j == 3){
                                    html.append("<img src=\"file:///android_asset/img/D1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                                }else if(j == 4){
                                    html.append("<img src=\"file:///android_asset/img/E1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                                }

                                html.append("<input type=\"radio\" name=\""+i+"\" />");
                                html.append("<span class=\"label_style\">" + checkBoxList.get(j) + "</span>");
                                html.append("</label><br/>");
                            }
                        }
                    }
                    html.append("</div>");
                }

                break;
            // Layout 5 lists the image choices once with letters, then gives every question a row
            // of lettered buttons, one per choice.
            case 5:
                // For 1713 the captions and images from the first T block are printed before the
                // choices. Both lists exist only when that sub type was parsed.
                if (questionType == 1713) {
                    for (int k=0;k < imageNames.size(); k++) {
                        html.append("<p class=\"style4_part\">"+imageNames.get(k)+"</p>");
                    }

                    String domain = UrlString.TEST_RESOURCE_BOOK_URL+"images/";
                    for (int k=0; k < imageFiles.size(); k++) {
                        html.append("<div>");
                        String imageSrc = imageFiles.get(k);
                        html.append("<img class=\"style5_img\" style=\"max-width: "+getWidthPercent()+"%;margin: auto;vertical-align:middle\" src="
                                +"\""+domain+imageSrc+"\"/>");
                        html.append("</div>");
                    }
                }

                // imageChoices must be non-null here, so the fragment needs at least one
                // qualifying T element. Each choice is labelled by getAnswerLetter, so choice 1 is
                // "A".
                for (int i = 0; i < imageChoices.size(); i ++) {
                    String url = imageChoices.get(i);
                    html.append("<div>");
                    html.append("<span class=\"abcd\">"+getAnswerLetter(""+(i+1))+"</span>"+"<img class=\"style5_img\" style=\"vertical-align:middle\" src=\""+imageBaseUrl+url+"\"/>");
                    html.append("</div>");
                }
                html.append("</div>");

                appendTestHeader(testId,typeId,typeSubId,id,testNum,pKids, signIds);

                html.append("<div class=\"scroll\" id=\"scroll_div\">");
                //当前选择
                if(questionCount > 1){
                    html.append("<div class=\"current_qid\"><span class=\"location\">当前选择第&#160");
                    html.append("<span class=\"current_smart_num\" id=\"current_smart_num\">1</span>");
                    html.append("/"+questionCount+"&#160句</span></div>");
                }
                // The question loop runs over results, since layout 5 does not create info
                // entries.
                for (int i = 1; i <= results.size(); i ++) {

                    switch (templateId){
                        case 1:

                            if(i == 1){
                                html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel("+i+","+questionType+")\">");
                            }else if(i > 1){
                                html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel("+i+","+questionType+")\" style=\"display:none\">");
                            }
                            break;
                        case 2:
                            if(i == 1){
                                html.append("<div class=\"question_container\" name=\"question\">");
                            }else if(i > 1){
                                html.append("<div class=\"question_container\" name=\"question\" style=\"display:none\">");
                            }
                            break;
                    }
                    html.append("<div class=\"style5_div\">");
                    if(questionType == 1704){
                        // For 1704 the loop bound is inclusive, so 3 image choices produce 4
                        // labels (A to D). Button images exist up to H.
                        for(int j = 0; j <=  imageChoices.size(); j++){
                            html.append("<label class=\"label" + (j+1) + "\" name=\"question" + i + "\">");
                            if(j == 0){
                                html.append("<img src=\"file:///android_asset/img/A1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                            }else if(j == 1){
                                html.append("<img src=\"file:///android_asset/img/B1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                            }else if(j == 2){
                                html.append("<img src=\"file:///android_asset/img/C1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                            }else if(j == 3){
                                html.append("<img src=\"file:///android_asset/img/D1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                            }
                            else if(j == 4){
                                html.append("<img src=\"file:///android_asset/img/E1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                            }else if(j == 5){
                                html.append("<img src=\"file:///android_asset/img/F1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                            }
                            else if(j == 6){
                                html.append("<img src=\"file:///android_asset/img/G1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                            }else if(j == 7){
                                html.append("<img src=\"file:///android_asset/img/H1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                            }

                            html.append("<input type=\"radio\" name=\""+i+"\" />");
                            html.append("<span class=\"label_style\">&nbsp</span>");
                            html.append("</label>");
                        }
                    }else{
                        // For the other layout-5 types there is one button per choice. The letters
                        // A to H match the letters printed beside the images.
                        for(int j = 0; j <  imageChoices.size(); j++){
                            html.append("<label class=\"label" + (j+1) + "\" name=\"question" + i + "\">");
                            if(j == 0){
                                html.append("<img src=\"file:///android_asset/img/A1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                            }else if(j == 1){
                                html.append("<img src=\"file:///android_asset/img/B1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                            }else if(j == 2){
                                html.append("<img src=\"file:///android_asset/img/C1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                            }else if(j == 3){
                                html.append("<img src=\"file:///android_asset/img/D1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                            }
                            else if(j == 4){
                                html.append("<img src=\"file:///android_asset/img/E1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                            }else if(j == 5){
                                html.append("<img src=\"file:///android_asset/img/F1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                            }
                            else if(j == 6){
                                html.append("<img src=\"file:///android_asset/img/G1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                            }else if(j == 7){
                                html.append("<img src=\"file:///android_asset/img/H1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j+1) + "\" />");
                            }

                            html.append("<input type=\"radio\" name=\""+i+"\" />");        //动态设置标签name为问题编号
                            html.append("<span class=\"label_style\">&nbsp</span>");
                            html.append("</label>");
                        }
                    }
                    html.append("</div>");
                    html.append("</div>");
                }

                break;
            // Layout 6 prints the numbered text lines as the stem, then one readonly input per
            // question, in the same style as layout 3.
            case 6:

                // Lines are numbered from 1, for example textItems ["x", "y"] prints "1.x" and
                // "2.y".
                for (int i = 0; i < textItems.size(); i++) {
                    html.append("<p class=\"style4_part\">"+(i+1)+"."+textItems.get(i)+"</p>");
                }
                html.append("</div>");

                appendTestHeader(testId,typeId,typeSubId,id,testNum,pKids, signIds);

                html.append("<div class=\"scroll\" id=\"scroll_div\">");
                //当前选择
                if(questionCount > 1){
                    html.append("<div class=\"current_qid\"><span class=\"location\">当前作答第&#160");
                    html.append("<span class=\"current_smart_num\" id=\"current_smart_num\">1</span>");
                    html.append("/"+questionCount+"&#160问</span></div>");
                }
                for (int i = 1; i <= infoList.size(); i ++) {
                    ListenHtmlInfo info = infoList.get(i-1);
                    ListenHtmlResult result = results.get(i-1);

                    String resultStr = result.getAnswerStr();
                    String questionStr = info.getTimu();
                    optionList = info.getOptionList();

                    switch (templateId){
                        case 1:

                            if(i == 1){
                                html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel("+i+","+questionType+")\">");
                            }else if(i > 1){
                                html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel("+i+","+questionType+")\" style=\"display:none\">");
                            }
                            break;
                        case 2:
                            if(i == 1){
                                html.append("<div class=\"question_container\" name=\"question\">");
                            }else if(i > 1){
                                html.append("<div class=\"question_container\" name=\"question\" style=\"display:none\">");
                            }
                            break;
                    }

                    html.append("<div class=\"hengxian_div\" onclick=\"setDone()\">");

                    // optionList holds a single empty entry for every layout-6 question, so
                    // exactly one input is written per question.
                    for(int j = 0; j <  optionList.size(); j++){
                        html.append("<span class=\"TLTkQid\">"+i+".</span>");

                        if(templateId == 1){
                            html.append("<input class=\"hengxian\" id =\"input_text"+i+"\" name=\"question"+i+"\" type=\"text\" value=\"请输入内容\" onfocus=\"javascript:if(this.value=='请输入内容')this.value='';\"  readonly=\"readonly\" onclick=\"openKeyboardView("+i+")\" data-Num = "+i+" style=\"margin: auto;border-top:0px;border-left:0px;border-right:0px;border-bottom:1px solid black;background-color:transparent;text-align:center;outline:none;\">");
                        }else if(templateId == 2){
                            html.append("<input class=\"hengxian\" id =\"input_text"+i+"\" name=\"question"+i+"\" type=\"text\" value=\"请输入内容\" onfocus=\"javascript:if(this.value=='请输入内容')this.value='';\"  readonly=\"readonly\" onclick=\"openKeyboardView("+i+")\" data-Num = "+i+" style=\"margin: auto;border-top:0px;border-left:0px;border-right:0px;border-bottom:1px solid black;background-color:transparent;text-align:center;outline:none;\">");

                        }

                    }
                    html.append("</div>");
                    html.append("</div>");
                }

            default:
                break;
        }

        // The transcript panel has a title row with an expand control (展开) calling Listenzhankai,
        // and a body with originalText and a collapse control (收起) calling Listenshouqi.
        if (isShowAudioWords==true){
            html.append("<div class=\"extanswer\" name=\"extanswer\" id=\"extanswer\">");
            html.append("<div class=\"answerUp_div\" id=\"answerUp_div\">");
            html.append("<table class=\"detailExtanswer_table\">");
            html.append("<tr>");
            html.append("<td class=\"extanswer_title\">听力原文</td>");
            html.append("<td class=\"extanswer_extend\" onclick=\"Listenzhankai()\">展开</td>");
            html.append("</tr></table></div>");
            html.append("<div class=\"answerDown_div\" id=\"answerDown_div\">");
            html.append("<p class=\"answerDown_div\">听力原文</p>");
            html.append(originalText);
            html.append("<span class=\"down_span\" onclick=\"Listenshouqi()\">收起</span>");
            html.append("</div>");
        }

        // One answer panel is written per question, with only the first visible. Each holds the
        // correct answer when isShowAnswer is true, and always an empty span with id yourAnswer1,
        // yourAnswer2 and so on.
        switch (layoutMode) {
            case 1:
            case 2:
                for (int i = 0; i < infoList.size(); i ++) {
                    if(i == 0){
                        html.append("<div class=\"extanswer_description\" id=\"extanswer_description\" name=\"answer\">");
                    }else if(i > 0){
                        html.append("<div class=\"extanswer_description\" id=\"extanswer_description\" name=\"answer\" style=\"display:none\">");
                    }

                    // Layouts 1 and 2 show the correct answer as a letter, computed again from the
                    // stored answer number.
                    if(isShowAnswer!=false){//答案显示与否
                        html.append("<div><span>正确答案为：</span><span class=\"userAnswer\">"+getAnswerLetter(results.get(i).getAnswerNo())+"</span></div>");
                    }

                    html.append("<div><span>你的答案为：</span><span id=\"yourAnswer"+(i+1)+"\"> </span></div>");

                    html.append("</div>");
                }
                break;
            case 3:
                for (int i = 0; i < infoList.size(); i ++) {
                    if(i == 0){
                        html.append("<div class=\"extanswer_description\" id=\"extanswer_description\" name=\"answer\">");
                    }else if(i > 0){
                        html.append("<div class=\"extanswer_description\" id=\"extanswer_description\" name=\"answer\" style=\"display:none\">");
                    }
                    if(isShowAnswer!=false){//答案显示与否
                        // Layout 3 shows the accepted answer texts. '#' characters are removed and
                        // case variants added, for example "cat#;Dog" becomes "cat;Dog;Cat;dog".
                        String resultStr = results.get(i).getAnswerStr();
                        if (resultStr.contains("#")) {
                            resultStr = resultStr.replace("#", "");
                        }
                        resultStr = addCaseVariants(resultStr);
                        html.append("<div><span>正确答案为：</span><span class=\"userAnswer\">"+resultStr+"</span></div>");
                    }

                    html.append("<div><span>你的答案为：</span><span id=\"yourAnswer"+(i+1)+"\"></span></div>");

                    html.append("</div>");
                }

                break;
            case 4:
                // Layout 4 loops over results rather than infoList, matching the question
                // containers written above.
                for (int i = 0; i < results.size(); i ++) {
                    if(i == 0){
                        html.append("<div class=\"extanswer_description\" id=\"extanswer_description\" name=\"answer\">");
                    }else if(i > 0){
                        html.append("<div class=\"extanswer_description\" id=\"extanswer_description\" name=\"answer\" style=\"display:none\">");
                    }

                    if(isShowAnswer!=false){//答案显示与否
                        html.append("<div><span>正确答案为：</span><span class=\"userAnswer\">"+getAnswerLetter(results.get(i).getAnswerNo())+"</span></div>");
                    }

                    html.append("<div><span>你的答案为：</span><span id=\"yourAnswer"+(i+1)+"\"> </span></div>");

                    html.append("</div>");
                }
                break;
            case 5:
                // Layout 5 panels also follow results, and each shows the letter of the correct
                // image choice.
                for (int i = 0; i<results.size(); i++) {
                    if(i == 0){
                        html.append("<div class=\"extanswer_description\" id=\"extanswer_description\" name=\"answer\">");
                    }else if(i > 0){
                        html.append("<div class=\"extanswer_description\" id=\"extanswer_description\" name=\"answer\" style=\"display:none\">");
                    }

                    if(isShowAnswer!=false){//答案显示与否
                        html.append("<div><span>正确答案为：</span><span class=\"userAnswer\">"+getAnswerLetter(results.get(i).getAnswerNo())+"</span></div>");
                    }

                    html.append("<div><span>你的答案为：</span><span id=\"yourAnswer"+(i+1)+"\"></span></div>");
                    html.append("</div>");
                }
                break;
            case 6:
                // Layout 6 uses the same answer text handling as layout 3: '#' removed and case
                // variants added.
                for (int i = 0; i < infoList.size(); i ++) {
                    if(i == 0){
                        html.append("<div class=\"extanswer_description\" id=\"extanswer_description\" name=\"answer\">");
                    }else if(i > 0){
                        html.append("<div class=\"extanswer_description\" id=\"extanswer_description\" name=\"answer\" style=\"display:none\">");
                    }

                    if(isShowAnswer!=false){//答案显示与否
                        String resultStr = results.get(i).getAnswerStr();
                        if (resultStr.contains("#")) {
                            resultStr = resultStr.replace("#", "");
                        }
                        resultStr = addCaseVariants(resultStr);
                        html.append("<div><span>正确答案为：</span><span class=\"userAnswer\">"+resultStr+"</span></div>");
                    }

                    html.append("<div><span>你的答案为：</span><span id=\"yourAnswer"+(i+1)+"\"></span></div>");
                    html.append("</div>");

                }

            default:
                break;
        }


        // Closes the div containers left open above, then the body and html elements. The page is
        // returned as one string.
        html.append("</div></div></div>"+
                "</body>"+		//body标签
                "</html>");	//html标签

        return html.toString();
    }

}
