/*
 * Turns an XML listening-exercise fragment into a complete HTML page for a WebView, then pushes
 * grading results and answers into that page through JavaScript calls. buildHtml is the entry
 * point. It resets the per-build state, wraps the fragment in a My root and calls parseXml.
 * parseXml walks the root's children in order and fills infoList (question text and options),
 * resultList (expected answers), listenText and mp3Name. buildHtml then writes markup chosen by
 * the numeric subType. markAnswers grades user answers into "flag#!#score#!#answer" strings, which
 * showAnswer and showUserInput later split again before calling page functions through loadUrl.
 */
package com.brivetro.PupilClient.utils;

import android.text.TextUtils;
import android.webkit.WebView;

import com.brivetro.PupilClient.entity.ListenHtmlInfo;
import com.brivetro.PupilClient.entity.ListenHtmlResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * State lives in instance fields that each buildHtml call resets or overwrites, so the getters and
 * public resultList reflect the most recent build.
 */
public class ListenHtmlBuilder {
	/**
	 * Created lazily and cleared by parseSentenceList, so it holds only the sentences of the last
	 * Sa element parsed; it is null until such an element appears.
	 */
	private List<String> contentList;
	/**
	 * Holds the third bracketed segment of each sentence, parallel to contentList.
	 */
	private List<String> extraContentList;
	/**
	 * Holds the text before "(" of each sentence; it is created once in the constructor and never
	 * cleared here, so entries accumulate across builds.
	 */
	private List<String> labelList;
	/**
	 * Holds the text between "(" and ")" of each sentence; like labelList it is only appended to,
	 * so it grows across builds.
	 */
	private List<String> answerCodes;
	private List<String> extraList;
	/**
	 * Holds the option texts or image names of the latest Qs element; buildHtml later reassigns it
	 * from each info entry, so after a build it refers to the last question's options.
	 */
	private List<String> optionList;
	private List<String> titleList;
	private List<String> answerList;
	/**
	 * For the deferred subtype group, options of a Qs element are parked here and attached to the
	 * info entries that parseLtElement creates later; buildHtml resets it to an empty list before
	 * each parse.
	 */
	private List<String> savedOptionList;
	/**
	 * Set by initUrls; buildHtml prefixes them to image names and audio file names taken from the
	 * XML.
	 */
	private String imageBaseUrl, audioBaseUrl;
	
	/**
	 * One expected-answer entry per Qs element (except the skipped subtypes) or per child of a nop
	 * element; buildHtml indexes it in parallel with infoList, so the two must line up.
	 */
	public List<ListenHtmlResult> resultList; 
	/**
	 * One display entry per question; filled by parseXml and parseLtElement, then read by
	 * buildHtml in document order.
	 */
	private List<ListenHtmlInfo> infoList;
	/**
	 * Reassigned for every root child and every nop child; it is only added to resultList in the
	 * branches that call add.
	 */
	private ListenHtmlResult currentResult;
	
	/**
	 * optionStyle is -1 before any option is read, 0 for text options and 1 for image options.
	 * answerFlag is set to 1 by buildHtml. containerMode is 1 from the constructor, which selects
	 * the index-based container markup. subType is copied from buildHtml and read by the parse
	 * helpers.
	 */
	private int optionStyle, answerFlag, savedOptionStyle, containerMode, subType;
	/**
	 * Replaced with a new buffer at the start of each buildHtml call, so markup never carries over
	 * between builds.
	 */
	private StringBuffer htmlBuilder;
	/**
	 * listenText is the audio file name taken from an La or Sa element, and getTitleList returns
	 * it; cnText holds the last CnText child read; titleText is only read by getAnswerList.
	 */
	private String titleText, listenText, cnText;
	/**
	 * currentText keeps the last non-empty text seen and is carried from one root child to the
	 * next; parseLtElement's two-paragraph case for subtype 1224 relies on that carried value.
	 * inputHtml holds the last blank-input markup built.
	 */
	private String currentText, inputHtml;
	/**
	 * Holds either the concatenated paragraph HTML written by parseLtElement or an audio file name
	 * written by the Sa branch, whichever ran last; buildHtml uses it as an audio source and as a
	 * data attribute.
	 */
	private String mp3Name;
	/**
	 * Holds "1" or "0" and is written by showAnswer and buildHtml from their boolean flags before
	 * it is put into markup or a JavaScript call.
	 */
	private String trueShowFlag;
	private String colorChangeFlag;
	/**
	 * The first non-empty paragraph of a subtype 3 question, which buildHtml wraps in a mark_word
	 * span.
	 */
	private String wordText;
	/**
	 * Maps a 1-based answer index to a capital letter through indexToLetter; position 0 is "A".
	 */
	private String[] letters;

	/**
	 * Only answerCodes and labelList are created here; the other lists are created lazily or reset
	 * by buildHtml before each parse.
	 */
	public ListenHtmlBuilder() {
		new HashMap<>();
		letters = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
		"W", "X", "Y", "Z" };
		// A value of 1 makes buildHtml emit containers that use index attributes and answerNo
		// values.
		containerMode = 1;
		currentText = "";
		inputHtml = "";
		new ArrayList<>();
		answerCodes = new ArrayList<String>();
		labelList = new ArrayList<String>();
		cnText = "";
		wordText = "";
		trueShowFlag = "1";
		colorChangeFlag = "1";
	}

	/**
	 * 图片和音频的基本路径
	 */
	private void initUrls() {
		// Runs at the start of every buildHtml call, so the base URLs are set before any markup
		// that uses them is written.
		StorageUtils2.prepare(0L);
		imageBaseUrl = "http://static.textbooks.example/book/images/";
		audioBaseUrl = "http://static.textbooks.example/book/mp3/";
	}

	/**
	 * 解析La标签中的音频内容
	 */
	private void parseAnswerText(Element element) {
		// Splitting on ")" expects text shaped like "(x)(y)(z)": with "(a.mp3)(b)(c)" the parts
		// are "(a.mp3", "(b", "(c", and substring(1) drops the "(" so listenText becomes "a.mp3".
		// Fewer than three parts throws ArrayIndexOutOfBoundsException.
		String[] separatedText = element.getText().split("\\)");

		listenText = separatedText[0].substring(1, separatedText[0].length());

		separatedText[1].substring(1, separatedText[1].length());

		separatedText[2].substring(1, separatedText[2].length());

	}

	/**
	 * index数字转化为字母
	 */
	private String indexToLetter(String index) {
		// Converts a 1-based index: "1" gives "A" and "3" gives "C". "0" or anything above 26
		// throws ArrayIndexOutOfBoundsException, and non-numeric text throws
		// NumberFormatException.
		int indexTemp = Integer.parseInt(index) - 1;
		return letters[indexTemp];
	}

	/**
	 * 解析句子选项
	 */
	private void parseSentenceList(Element element) {
		// Both lists are created together on first use and cleared afterwards, so each Sa element
		// replaces the previous sentence data, while labelList and answerCodes keep growing.
		if (contentList == null || extraContentList == null) {
			contentList = new ArrayList<String>();
			extraContentList = new ArrayList<String>();
		} else {
			contentList.clear();
			extraContentList.clear();
		}
		// 将每句数据分割为单独的句子

		String[] separatedText = element.getText().split("\\/");
		// Sentences are separated by "/"; split drops trailing empty strings, so a final "/" adds
		// no empty sentence.
		for (int i = 0; i < separatedText.length; i++) {
			// 将每个句子按括号分割为不同的内容
			String[] detailText = separatedText[i].split("\\)");
			String[] detailSubText = detailText[0].split("\\(");
			// substring(0, length) keeps the whole string, so labels and codes are stored
			// unchanged.
			labelList.add(detailSubText[0].substring(0, detailSubText[0].length()));
			answerCodes.add(detailSubText[1].substring(0, detailSubText[1].length()));
			contentList.add(detailText[1].substring(1, detailText[1].length()));
			extraContentList.add(detailText[2].substring(1, detailText[2].length()));
		}
	}

	/**
	 * 统计子串在字符串中出现的次数
	 */
	private int countOccurrences(String src, String find) {
		// Counts occurrences by deleting them and dividing the lost length by the pattern length.
		// For "a____b____" and "____" this gives (10 - 2) / 4 = 2. Overlapping matches are not
		// counted separately, and an empty pattern divides by zero and throws ArithmeticException.
		int i = 0;
		String temp = src;
		temp = temp.replace(find, "");
		i = (src.length() - temp.length()) / find.length();
		return i;
	}

	/**
	 * 解析Lt标签中的原文内容
	 */
	private void parseLtElement(Element element) {
		// In the single-paragraph 1224 case this first instance is the one added; the other
		// branches replace or reuse it.
		ListenHtmlInfo listenInfo = new ListenHtmlInfo();
		// 获取p标签中的内容
		Element lt = element.element("T");
		List<?> pElements = lt.elements("p");
		mp3Name = "";
		StringBuffer sb = new StringBuffer();
		// Subtype 1224 takes a separate path that adds at most one info entry; every other subtype
		// walks all paragraphs.
		if (subType != 1224) {
			for (int i = 0; i < pElements.size(); i++) {
				// For this deferred group, each non-empty paragraph becomes its own question entry
				// carrying the options parked by an earlier Qs element. The Qs element must
				// therefore come before the Lt element in the XML for the options to be attached;
				// other subtypes only collect paragraph HTML here.
				if (subType == 6303
						|| subType == 6308
						|| subType == 1212
						|| subType == 1219
						|| subType == 1220
						|| subType == 1222
						|| subType == 1223
						|| subType == 1211
						|| subType == 1225
						|| subType == 6318
						|| subType == 6333
						|| subType == 6338
						|| subType == 6313
						|| subType == 1201
						|| subType == 1226
						|| subType == 1103 
						|| subType == 1101 
						|| subType == 1114 
						|| subType == 1125) {
					currentText = ((Element) pElements.get(i)).getText();
					if (!TextUtils.isEmpty(currentText)) {
						listenInfo = new ListenHtmlInfo();
						listenInfo.setTimu(currentText);
						listenInfo.setOptionList(savedOptionList);
						listenInfo.setOptionStyle(savedOptionStyle);
						infoList.add(listenInfo);
					}
				}
				// Every paragraph is appended, empty or not, so the collected HTML mirrors the
				// whole Lt text.
				sb.append("<p class=\"answerDown_div\">" + ((Element) pElements.get(i)).getText() + "</p>");
			}
		} else {
			// Exactly one paragraph: it becomes the entry text when it is non-empty, and it is
			// always added to the HTML.
			if (pElements != null && pElements.size() == 1) {
				for (int i = 0; i < pElements.size(); i++) {
					currentText = ((Element) pElements.get(i)).getText();
					if (!TextUtils.isEmpty(currentText)) {
						listenInfo.setTimu(currentText);
						listenInfo.setOptionList(savedOptionList);
						listenInfo.setOptionStyle(savedOptionStyle);
						infoList.add(listenInfo);
					}
					sb.append("<p class=\"answerDown_div\">" + ((Element) pElements.get(i)).getText() + "</p>");
				}
			} else if (pElements != null && pElements.size() >=2) {
				if(!TextUtils.isEmpty(currentText)){
					listenInfo.setTimu(currentText);
					listenInfo.setOptionList(savedOptionList);
					listenInfo.setOptionStyle(savedOptionStyle);
					infoList.add(listenInfo);
					sb.append("<p class=\"answerDown_div\">" + currentText + "</p>");
				}else{
					currentText = ((Element) pElements.get(1)).getText();
					listenInfo.setTimu(currentText);
					listenInfo.setOptionList(savedOptionList);
					listenInfo.setOptionStyle(savedOptionStyle);
					infoList.add(listenInfo);
					sb.append("<p class=\"answerDown_div\">" + ((Element) pElements.get(1)).getText() + "</p>");
				}
			}
		}
		// The paragraph HTML replaces any audio name set earlier, so a later Sa element overwrites
		// it and an earlier one is overwritten here.
		mp3Name = sb.toString();
	}

	/**
	 * 解析全部xml数据
	 */
	private void parseXml(String result) {
		// Malformed XML prints the stack trace and returns, leaving infoList and resultList as the
		// empty lists buildHtml just created.
		Document xmlDoc;
		try {
			xmlDoc = DocumentHelper.parseText(result);
		} catch (DocumentException e) {
			e.printStackTrace();
			return;
		}
		Element root;
		if (xmlDoc != null) {
			root = xmlDoc.getRootElement();
		} else {
			return;
		}

		@SuppressWarnings("unchecked")
		List<Element> items = root.elements();

		// Children are handled in document order, and the order matters: Qs fills savedOptionList
		// for a later Lt, and currentText flows from one child to the next.
		for (int i = 0; i < items.size(); i++) {
			// 分别解析各个标签内容
			Element element = items.get(i);

			// A fresh result and info object are made for every child, but each is stored only by
			// the branches that add it.
			currentResult = new ListenHtmlResult();
			ListenHtmlInfo listenInfo = new ListenHtmlInfo();
			if (element.getName().equals("Qs")) {
				// 解析问题选项
				optionList = new ArrayList<String>();

				// Stays -1 if the question has no Opt children, so getAnswerList then adds no
				// options.
				optionStyle = -1;
				// These subtypes add no result entry for a Qs element; the empty branch
				// intentionally skips reading the As attribute.
				if (subType == 6101 || subType == 1121 || subType  ==1122 || subType == 1124 || subType == 2 || subType == 3|| subType == 4||
					subType == 6403	|| subType == 6417 || subType == 6406 || subType == 6410 || subType == 6424 || subType == 1123) {

				} else {
					String answerNo = element.attributeValue("As");
					if (answerFlag == 1) {
						// This group keeps the As value as-is in answerStr, for answers that are
						// already text rather than an index.
						if (subType == 6305
								|| subType == 6310
								|| subType == 6304
								|| subType == 6324
								|| subType == 6309
								|| subType == 6201
								|| subType == 6202
								|| subType == 6203
								|| subType == 6204
								|| subType == 1
								|| subType ==6334
								|| subType ==6314
								|| subType ==6319
								|| subType == 6339
								|| subType == 6340
								) {
							currentResult.setAnswerStr(answerNo);
						} else if (subType == 1211
								|| subType == 1219
								|| subType == 6303
								|| subType == 6308
								|| subType == 1212
								|| subType == 1220
								|| subType == 1222
								|| subType == 1224
								|| subType == 1225
								|| subType == 6318
								|| subType == 1223
								|| subType == 6333
								|| subType == 6338
								|| subType == 6313
								|| subType == 1201
								|| subType == 1226
								|| subType == 1103 
								|| subType == 1101 
								|| subType == 1114 
								|| subType == 1125) {
							// This group stores only the numeric answerNo; buildHtml reads
							// getAnswerNo for these containers.
							currentResult.setAnswerNo(answerNo);
						} else {
							// All remaining subtypes get both forms, so As="2" yields answerStr
							// "B" and answerNo "2"; a non-numeric As throws here.
							String str = indexToLetter(answerNo);
							currentResult.setAnswerStr(str);
							currentResult.setAnswerNo(answerNo);
						}
					}
				
					// Added even when answerFlag is not 1, in which case the entry carries no
					// answer values.
					resultList.add(currentResult);	
				}

				if (answerFlag == 1) {
					// 将问题中的Qs标签解析成含有文字的字符串
					@SuppressWarnings("unchecked")
					List<Element> questionItems = element.elements();
					for (int j = 0; j < questionItems.size(); j++) {
						// For this group only the first T child is read, and the break stops the
						// scan after it, so any other children of Qs are ignored.
						if (subType == 1203 
								|| subType == 1206
								|| subType == 1238
								|| subType == 1243
								|| subType == 1202) {
							// 只解析T标签
							if (questionItems.get(j).getName().equals("T")) {
								Element questionElement = element.element("T");
								@SuppressWarnings("unchecked")
								List<Element> questionItemsT = questionElement.elements("p");
								int cunt = 1;
								for (int k = 0; k < questionItemsT.size(); k++) {
									if (questionItemsT.get(k).getText() != null
											&& questionItemsT.get(k).getText() != "") {
										if (subType == 3 && cunt== 1) {
											wordText = questionItemsT.get(k).getText();
											listenInfo.setWord(wordText);
											cunt--;
										}
										// currentText ends as the last non-empty paragraph, and
										// the single setTimu after the loop stores only that one
										// text.
										currentText = questionItemsT.get(k).getText();
										List<?> cntags = questionItemsT.get(k).elements("CnText");
										if (cntags.size() > 0) {
											// The CnText child supplies the secondary text stored
											// through setTimuZw; with several paragraphs the last
											// one that has it wins.
											cnText = questionItemsT.get(k).element("CnText").getText();
											listenInfo.setTimuZw(cnText);
										}
							
									} else {
										// A paragraph without text is treated as an image whose
										// text is the file name, or, failing that, as a blank
										// (Blk) that becomes a text input.
										List<?> imgtags = questionItemsT.get(k).elements("img");
										if (imgtags.size() > 0) {
											currentText = questionItemsT.get(k).element("img").getText();
											listenInfo.setTimu(currentText);
										} else {
											List<?> blktag = questionItemsT.get(k).elements("Blk");
											if (blktag.size() > 0) {
												// The input calls the page function doxiaoti on
												// every edit; the same markup is stored for each Blk
												// found.
												inputHtml = "<input type=\"text\" class=\"input_text_interpret\" oninput=\"doxiaoti(this)\"/>";
												listenInfo.setTimuKB(inputHtml);
											}
										}
									}
								}
								listenInfo.setTimu(currentText);

								break;
							}
						} else {
							// Other subtypes read the p children of every child of Qs, so text
							// from several children can overwrite one another.
							List<?> pTags = questionItems.get(j).elements("p");
							int cunt= 1;
							for (int k = 0; k < pTags.size(); k++) {
								if (((Element) pTags.get(k)).getText() != null
										&& ((Element) pTags.get(k)).getText() != "") {
									// For subtype 3, cunt limits this to the first non-empty
									// paragraph, which buildHtml later highlights as the target
									// word.
									if (subType == 3 && cunt== 1) {
										wordText = ((Element) pTags.get(k)).getText();
										listenInfo.setWord(wordText);
										cunt--;
									}
									currentText = ((Element) pTags.get(k)).getText();
									List<?> cntags = ((Element) pTags.get(k)).elements("CnText");
									if (cntags.size() > 0) {
										cnText = ((Element) pTags.get(k)).element("CnText").getText();
										listenInfo.setTimuZw(cnText);
									}
									// setTimu runs for each paragraph, so the entry keeps the last
									// paragraph's text.
									listenInfo.setTimu(currentText);
								} else {
									List<?> imgtags = ((Element) pTags.get(k)).elements("img");
									if (imgtags.size() > 0) {
										currentText = ((Element) pTags.get(k)).element("img").getText();
										listenInfo.setTimu(currentText);
									} else {
										List<?> blktag = ((Element) pTags.get(k)).elements("Blk");
										if (blktag.size() > 0) {
											inputHtml = "<input type=\"text\" class=\"input_text_interpret\" oninput=\"doxiaoti(this)\"/>";
											listenInfo.setTimuKB(inputHtml);
										}
									}
								}
							}
						}
					}
				}

				// 得到所有选项标签并进行解析
				@SuppressWarnings("unchecked")
				List<Element> optionItems = element.elements("Opt");
				// 对选项进行解析
				for (int p = 0; p < optionItems.size(); p++) {
					// Each Opt must have a T child, otherwise element("T") returns null and the
					// elements call throws.
					Element OptionsElement = optionItems.get(p);
					@SuppressWarnings("unchecked")
					List<Element> OptionItem = (OptionsElement.element("T")).elements();
					String IMG = "";
					for (int o = 0; o < OptionItem.size(); o++) {
						Element optionPart = OptionItem.get(o);
						// A p with text gives a text option (style 0). An empty p is read as a
						// wrapper around img (style 1), and throws if no img child exists. A bare
						// img gives style 1. If an option has several parts the last one wins.
						if (optionPart.getName().equals("p")){
							if (optionPart.getText() != null && optionPart.getText() != "") {
								IMG = optionPart.getText();
								optionStyle = 0;
							} else {
								if (optionPart.element("img").getName().equals("img")) {
									IMG = optionPart.element("img").getText();
									optionStyle = 1;
								}
							}
						} else {
							if (optionPart.getName().equals("img")) {
								IMG = optionPart.getText();
								optionStyle = 1;
							}
						}
					}
					// Each Opt adds exactly one entry, so an Opt without usable parts adds an
					// empty string and positions stay aligned with option numbers.
					optionList.add(IMG);
				}

				listenInfo.setOptionList(optionList);
				// optionStyle is a field updated per part, so the whole question takes the style
				// of the last option part read.
				listenInfo.setOptionStyle(optionStyle);
				// For this group the options are only parked; parseLtElement creates the question
				// entries from the Lt paragraphs, so no entry is added here.
				if (subType == 1211 
						|| subType == 1219
						|| subType == 6303
						|| subType == 6308
						|| subType == 1212
						|| subType == 1220
						|| subType == 1222
						|| subType == 1224
						|| subType == 1225
						|| subType == 6318
						|| subType == 1223
						|| subType == 6333
						|| subType == 6338
						|| subType == 6313
						|| subType == 1201
						|| subType == 1226
						|| subType == 1103 
						|| subType == 1101 
						|| subType == 1114 
						|| subType == 1125) {
					savedOptionList = optionList;
					savedOptionStyle = optionStyle;
				} else {
					infoList.add(listenInfo);
				}
			} else if (element.getName().equals("T")) {
				// 解析题目文字，把空格替换成答题按钮
				@SuppressWarnings("unchecked")
				List<Element> textItems = element.elements();
				// op runs across all children of this T element, so button ids ans0, ans1 and so
				// on stay unique within it.
				int op = 0;
				for (int p = 0; p < textItems.size(); p++) {
					ListenHtmlInfo itemInfo = new ListenHtmlInfo();
					@SuppressWarnings("unchecked")
					List<Element> OptionItem = textItems.get(p).elements("p");
					// When a child has p elements, the last non-empty one supplies the text;
					// otherwise the child's own text is used.
					if (OptionItem != null && OptionItem.size() > 0) {
						for (int q = 0; q < OptionItem.size(); q++) {
							if (OptionItem.get(q).getText() != null
									&& OptionItem.get(q).getText() != "") {
								String IMG = OptionItem.get(q).getText();
								currentText = IMG;
							}
						}
					} else {
						String IMG = textItems.get(p).getText();
						currentText = IMG;
					}
					// Each "____" becomes an answer button. For "I ____ a ____." the count is 2,
					// so the buttons get ids ans0 and ans1 with data-size 2. data-size counts
					// blanks per paragraph, while data-DJNum keeps counting across paragraphs.
					if (currentText.contains("____")) {
						int count = countOccurrences(currentText, "____");
						for (int j = 0; j < count; j++){
							// trueanswer="####" is a placeholder that buildHtml's 6201–6204 branch
							// replaces, in order, with answers from resultList.
							String div = "<input class= \"TLITKClass\"  id = \"ans" + op + 
									"\" type=\"button\" style=\"width: 100px\" value=\"点击答题\" TLTKUserAns=\"-1\"  " + 
									" trueanswer=\"####\" onclick=\"showKeyborad(this,event)\" " +
									"data-DJNum = " + op + " data-size = " + count + ">";
							currentText = currentText.replaceFirst("____", div);
							op++;
						}
					}
					itemInfo.setTimu(currentText);
					infoList.add(itemInfo);
				}
			} else if (element.getName().equals("nop")) {
				// 解析答案
				@SuppressWarnings("unchecked")
				List<Element> answerItems = element.elements();
				// Each child of nop adds one result whose answerStr is its As attribute, so nop
				// supplies the expected answers for fill-in questions.
				for (int p = 0; p < answerItems.size(); p++) {
					currentResult = new ListenHtmlResult();
					Element answerItem = answerItems.get(p);
					String IMG = answerItem.attributeValue("As");
					if (answerFlag == 1) {
						currentResult.setAnswerStr(IMG);
						resultList.add(currentResult);
					}
				}

			} else if (element.getName().equals("Lt")) {
				// 解析资源音频与文字
				parseLtElement(element);
			} else if (element.getName().equals("La")) {
				// The La text provides listenText; it needs at least three ")"-separated parts
				// (see parseAnswerText).
				parseAnswerText(element);
			} else if (element.getName().equals("Sa")) {
				// For subtypes 1–4 the whole Sa text is the audio name. For the 64xx group
				// "Hello(a.mp3)/…" is cut at "/", then after "(", and the last character is
				// dropped, giving "a.mp3". Any other subtype parses the text as a sentence list.
				if(subType == 1 || subType == 2|| subType == 3 || subType == 4){
					mp3Name = "";
					mp3Name = element.getText().toString();
					listenText = mp3Name;
				}else if(subType ==6403||subType ==6406||subType ==6410||subType ==6417||subType ==6424){
					String[] separatedText = element.getText().split("\\/");
					String[] detailText = separatedText[0].split("\\(");
					mp3Name = detailText[1].substring(0, detailText[1].length() - 1);
					listenText = mp3Name;
				}
				else
				parseSentenceList(element);
			}
		}
	}

	/**
	 * 批改用户答案
	 */
	public String[] markAnswers(String[] result, String subType,
			List<ListenHtmlResult> results, float score, List<Float> scoreList) {
		// 该题批改答案
		boolean shouldUseSingleScore = false;
		// A score of zero switches to per-question scores, so scoreList then needs at least
		// result.length entries; results must be at least as long as result.
		if (score == 0) {
			shouldUseSingleScore = false;
		} else {
			shouldUseSingleScore = true;
		}
		for (int i = 0; i < result.length; i++) {

			if (!shouldUseSingleScore) {
				score = scoreList.get(i);
			}
			// The user's raw answer for question i; the slot is overwritten below with the graded
			// string.
			String string_i = result[i];
			// The expected value is answerNo in every branch; a null answerNo makes the
			// comparisons throw.
			String string = results.get(i).getAnswerNo();
			// 1307 ignores spaces and also accepts any alternative from answerExtStr, split on
			// "#". For user "a b" with alternatives "x#ab", "ab" matches, so the answer is right.
			if (subType.equals("1307")) {
				boolean isRight;
				boolean currentRight = false;
				String multiAnswer = results.get(i).getAnswerExtStr();
				if(multiAnswer!=null&&multiAnswer!="")
				{
					String[] multiString = multiAnswer.split("#");// 切分数据
					for(int c=0;c<multiString.length;c++)
					{
						currentRight= string_i.replace(" ", "").equals(multiString[c].replace(" ", ""));
						if(currentRight)
							break;
					}
				}
				// Correct when the space-stripped answer equals answerNo or any alternative
				// matched above.
				isRight= string_i.replace(" ", "").equals(string.replace(" ", ""))
						|| currentRight;// 比较多答案中是否含有答案选项
				if (isRight) {
					result[i] = "";
					// The graded format is "flag#!#score#!#userAnswer": 0 and the score for right,
					// 1 and 0 for wrong. A right "B" worth 2.5 gives "0#!#2.5#!#B". The input
					// array is rewritten in place and returned.
					result[i] = 0 + "#!#" + (score);
				} else {
					result[i] = "";
					result[i] = 1 + "#!#" + 0;
				}
				result[i] = result[i] + "#!#" + string_i;
			} else if (subType.equals("1701")) {
				// 1701 compares the exact strings, case- and space-sensitive, with the same output
				// format.
				boolean isRight = string_i.equals(string);
				if (isRight) {
					result[i] = "";
					result[i] = 0 + "#!#" + (score);
				} else {
					result[i] = "";
					result[i] = 1 + "#!#" + 0;
				}
				result[i] = result[i] + "#!#" + string_i;
			} else if (subType.equals("1702")) {
				// 1702 also uses exact equality and the same format.
				boolean isRight = string_i.equals(string);
				if (isRight) {
					result[i] = "";
					result[i] = 0 + "#!#" + (score);
				} else {
					result[i] = "";
					result[i] = 1 + "#!#" + 0;
				}
				result[i] = result[i] + "#!#" + string_i;
			} else {

				// All other subtypes also use exact equality.
				boolean isRight = string_i.equals(string);
				// 回答正确
				if (isRight) {
					result[i] = "";
					result[i] = 0 + "#!#" + (score);
				} else {
					result[i] = "";
					result[i] = 1 + "#!#" + 0;
				}
				result[i] = result[i] + "#!#" + string_i;
			}
		}
		return result;
	}
	
	/**
	 * 获取提取内容list
	 * @return
	 */
	public List<String> getExtraContentList() {
		return extraContentList;
	}

	/**
	 * 转义字符串，使其可以放在js的双引号字符串中
	 */
	private static String escapeJs(String value) {
		// A null input returns null, which the callers' concatenation turns into the text "null".
		if (value == null) {
			return null;
		}
		// Backslashes are escaped first so the backslashes added for quotes and line breaks are
		// not doubled; a"b becomes a\"b, which fits inside the double-quoted JavaScript argument.
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * 调用js显示听力结果
	 * @param mWebView
	 * @param listenResult
	 */
	public void callListenResult(WebView mWebView, String listenResult) {
		// Passes the text to the page function getListenResult as one escaped string argument.
		mWebView.loadUrl("javascript:getListenResult(\"" + escapeJs(listenResult) + "\")"); 
	}

	/**
	 * 显示答案
	 */
	public void showAnswer(WebView webView, int subtype, String[] result, int contentOption, int answerFlag,
			boolean shouldTrueShow, boolean shouldColorChange) {
		// "-1" is sent to the page when no answer text can be found.
		String showAnswerStr = "-1";
		String answerString = "";
		// For these single-answer subtypes the user answer is whatever follows the last "#!#" in
		// result[0].
		if (subtype == 1
				|| subtype == 1212
				|| subtype == 1220
				|| subtype == 1211
				|| subtype == 1219
				|| subtype == 6303
				|| subtype == 6308
				|| subtype == 6304
				|| subtype == 6324
				|| subtype == 6309
				|| subtype == 4
				|| subtype == 1224
				|| subtype == 1225
				|| subtype == 1222
				|| subtype == 1223
				|| subtype == 6318
				|| subtype == 6333
				|| subtype == 6338
				|| subtype == 6334
				|| subtype == 6313
				|| subtype == 6314
				|| subtype == 6319
				|| subtype == 6339
				|| subtype == 1201
				|| subtype == 1226
				|| subtype == 1103 
				|| subtype == 1101 
				|| subtype == 1114 
				|| subtype == 1125) {
			if (result != null && result.length > 0) {
				String lastUserAnswerStr = result[0];
				// For "0#!#2.0#!#B" the cursor points at the last separator and the answer is "B";
				// a string without "#!#" gives lastIndexOf -1, so the first two characters are
				// dropped.
				int cursor = lastUserAnswerStr.lastIndexOf("#!#");
				answerString = lastUserAnswerStr.substring(cursor + 3).trim();
			}
			if (!TextUtils.isEmpty(answerString)) {
				showAnswerStr = answerString;
			}
		} else if (subtype == 6201 || subtype == 6202 || subtype == 6203 || subtype == 6204 || subtype == 1121 || subtype == 1122||subtype == 1123 || subtype == 1124) {
				// With answerFlag 1, subtypes 1121–1124 raise contentOption by one and the answer
				// string stays empty. Otherwise the third fields are joined, each followed by a
				// comma. ["0#!#1#!#A", "1#!#0"] gives "A,,", so an entry without an answer keeps
				// its slot as an empty field.
				if (answerFlag == 1) {
					if (subtype == 1121 || subtype == 1122 || subtype == 1123 || subtype == 1124) {
						contentOption++;
					}
				} else {
					answerString = "";
					for (int i = 0; i < result.length; i++) {
						if (result[i].split("#!#").length > 2) {
							answerString += result[i].split("#!#")[2] + ",";
							System.out.println("答案为-----------" + answerString);
						} else {
							answerString += ",";
						}
					}
				}
				showAnswerStr = answerString;
		}else if(subtype == 1203 ||
				subtype == 1206 ||
				subtype  == 1238 ||
				subtype  == 1243 ||
				subtype  == 1202){
			 // Entries with exactly two fields, such as "1#!#0", become "-1", so ["1#!#0",
			 // "0#!#1#!#C"] gives "-1,C,". An entry with a single field throws when index 2 is
			 // read.
			 for (int i = 0; i < result.length; i++) {
	                if (result[i].split("#!#").length == 2) {
	                	answerString += "-1"+",";
	                } else {
	                	answerString += result[i].split("#!#")[2] + ",";
	                }
	                System.out.println("答案为-----------" + answerString);
	            }
            if (!TextUtils.isEmpty(answerString)) {
                showAnswerStr = answerString;
            }
		} else {
			// Any other subtype sends an empty answer string instead of "-1".
			showAnswerStr = answerString;
		}
		// The booleans are turned into "1"/"0" fields that are passed to the page as text.
		if (shouldTrueShow) {
			trueShowFlag = "1";
		} else {
			trueShowFlag = "0";
		}
		if(shouldColorChange){
			colorChangeFlag = "1";
		}else{
			colorChangeFlag = "0";
		}
		// Every argument goes to the page function showAnswer as a quoted string; only the answer
		// text is escaped.
		webView.loadUrl("javascript:showAnswer(\"" + escapeJs(showAnswerStr) + "\", \""+ subtype 
				+ "\",\""+ contentOption + "\",\"" + answerFlag + "\",\""+ colorChangeFlag +"\",\"" + trueShowFlag + "\")");
	}
	

	/**
	 * 获取内容选项列表
	 * 
	 * @return
	 */
	public List<String> getContentList() {
		return contentList;
	}

	/**
	 * 获取答案资源列表
	 */
	public List<String> getAnswerList() {
		// The same list instance is cleared and refilled on every call, so a list returned earlier
		// changes when this is called again.
		if (answerList == null) {
			answerList = new ArrayList<String>();
		}
		answerList.clear();
		
		if (!TextUtils.isEmpty(titleText)) {
			answerList.add(titleText);
		}

		if (extraList != null && extraList.size() > 0) {
			answerList.addAll(extraList);
		}
		// Options are included only when the last question parsed used image options (style 1).
		if (optionStyle == 1) {

			if (optionList != null && optionList.size() > 0) {
				answerList.addAll(optionList);
			}
		}

		return answerList;
	}

	/**
	 * 获取原文音频列表
	 */
	public List<String> getTitleList() {
		// Rebuilt from listenText on every call, reusing the same list instance, and empty when no
		// audio name was parsed.
		if (titleList == null) {
			titleList = new ArrayList<String>();
		}
		titleList.clear();

		if (!TextUtils.isEmpty(listenText)) {

			titleList.add(listenText);
		}

		return titleList;
	}

	/**
	 * 将解析的数据生成设定的html样式
	 */
	public String buildHtml(String etid,String result, int subType,
			float score, List<Float> scoreList, int qid, int qidNum, int testMode,
			String questionTitle,String questionDescribe,boolean shouldtrueShow,boolean shouldColorChange) {
		// Stored before parsing because parseXml and its helpers branch on this field.
		this.subType = subType;
		// True when the caller gives no single score, so each question container reads its own
		// entry from scoreList.
		boolean useScoreList = score == 0;
		String qidString = "" + qid;
		// These resets must run before parseXml, which appends to resultList and infoList and
		// reads savedOptionList.
		htmlBuilder = new StringBuffer();
		initUrls();
		answerFlag = 1;
		savedOptionList = new ArrayList<String>();
		resultList = new ArrayList<ListenHtmlResult>();
		infoList = new ArrayList<ListenHtmlInfo>();
		currentText = "";
		// Wrapping in one root element lets a fragment with several top-level elements parse as
		// one document.
		result = "<My>" + result + "</My>";
		parseXml(result);
		htmlBuilder
				.append("<!DOCTYPE html>"
						+ " <html> "
						+ "<head> <meta charset=\"utf-8\" />\t");
		// Picks one stylesheet per subtype group; subtypes not listed get the default tingli.css.
		if (subType == 1 || subType == 1211 || subType == 1219 || subType == 6303 || subType == 6308 || subType == 1212
				|| subType == 1220 || subType == 1222 || subType == 1223 || subType == 1224 || subType == 1225
				|| subType == 6313 || subType == 6318 || subType == 6333 || subType == 6338 || subType == 1238
				|| subType == 1243 || subType == 1201 || subType == 1226 || subType == 1103 || subType == 1101
				|| subType == 1114 || subType == 1125 || subType == 1203 || subType == 1206 || subType == 1202)
			htmlBuilder.append("<link rel = \"stylesheet\" type = \"text/css\" href = \"file:///android_asset/css/tingli1.css\"></link>");
		else if (subType == 2 || subType == 6403 || subType == 6406 || subType == 6410 || subType == 6417 || subType == 6424)
			htmlBuilder.append("<link rel = \"stylesheet\" type = \"text/css\" href = \"file:///android_asset/css/tingli2.css\"></link>");
		else if (subType == 3) {
			htmlBuilder.append("<link rel = \"stylesheet\" type = \"text/css\" href = \"file:///android_asset/css/HS.css\"></link>");
		} else if (subType == 6201 || subType == 6202 || subType == 6203 || subType == 6204) {
			htmlBuilder.append("<link rel = \"stylesheet\" type = \"text/css\" href = \"file:///android_asset/css/TLTK6201.css\"></link>");
		} else if (subType == 4 || subType == 6304 || subType == 6309 || subType == 6314 || subType == 6324
				|| subType == 6319 || subType == 6339 || subType == 6334) {
			htmlBuilder.append("<link rel = \"stylesheet\" type = \"text/css\" href = \"file:///android_asset/css/HPX4.css\"></link>");
		} else if (subType == 1121 || subType == 1122 || subType == 1123 || subType == 1124)
			htmlBuilder.append("<link rel = \"stylesheet\" type = \"text/css\" href = \"file:///android_asset/css/TPPX.css\"></link>");
		else
			htmlBuilder.append("<link rel = \"stylesheet\" type = \"text/css\" href = \"file:///android_asset/css/tingli.css\"></link>");
			
		// Hides scrollbars and loads jQuery and the page script that defines the functions the
		// generated markup and loadUrl calls use; the body carries subType for that script.
		htmlBuilder.append("<style type=\"text/css\">"
						+ "::-webkit-scrollbar{width: 0;}"
						+ "</style>"
						+ "<script type=\"text/javascript\" src = \"file:///android_asset/js/jquery-1.8.3.js\"></script>"
						+ "<script type=\"text/javascript\" src = \"file:///android_asset/js/tingli.js\"></script>"
						+ "<meta content=\"yes\" name=\"apple-mobile-web-app-capable\">"
						+ "<meta name=\"viewport\" content=\"width=device-width,height=device-height,inital-scale=1.0,maximum-scale=1.0,user-scalable=no;\">"
						+ "</head><body id=\"listen_body\" style=\"overflow: hidden; \" subType=" + subType + ">");
		// answerFlag was set to 1 above, so the layout branches below run for every build.
		if (answerFlag == 1) {
			// The 6201–6204 layout: a play control, the question text with its answers filled in,
			// and one keyboard per expected answer.
			if (subType == 6201||subType ==6202||subType ==6203||subType ==6204) {
				htmlBuilder.append("<div id=\"audio_control\">");
				// In test mode the submit button carries the score and the last question id: qid 5
				// with qidNum 3 gives 7. A zero score falls back to the first entry of scoreList.
				if(testMode ==1)
				{
					int submitQid = qid + qidNum - 1;
					if(score ==0)
					score = scoreList.get(0);
					htmlBuilder.append("<div id=\"button_submit\"  onClick=\"submit("+score+","+submitQid+","+testMode+")\">提交</div>");
				}
				else{
					// Outside test mode the title is shown instead, with an expand control only
					// when a description exists.
					htmlBuilder.append("<div class=\"smartTitle1\">");
					if(!TextUtils.isEmpty(questionDescribe))
					{
						htmlBuilder.append("<div class=\"content_show\">");
						htmlBuilder.append("<span class=\"expand_button\">展开</span>");
						htmlBuilder.append("<img src=\"file:///android_asset/img/expand.png\" class=\"touch_to_hide\" style=\"width:4.5px;height:2.5px;vertical-align: middle;\"/>");
						htmlBuilder.append("</div>");
					}
					htmlBuilder.append("<p>"+questionTitle+"</p></div>");
					htmlBuilder.append("<div class=\"smartTitle2\" style=\"display:none\"><p>"+questionDescribe+"</p></div>");
				}
				htmlBuilder.append("<img id=\"button_play\" src=\"file:///android_asset/img/play.png\" width=\"80px\" height=\"80px\" onClick=\"TLTKPlayAudio(this)\"/>");
				htmlBuilder.append("<p id=\"message\">点击播放音频</p>");
				htmlBuilder.append("<audio controls=\"controls\" class=\"audio\" style=\"display:none\">");
				// The audio source is the base URL plus listenText from the La or Sa element.
				htmlBuilder.append("<source src=" + audioBaseUrl + listenText + " type=\"audio/mp3\" />");
				htmlBuilder.append("<source src=" + audioBaseUrl + listenText + " type=\"audio/ogg\" />");
				htmlBuilder.append("</audio>");
				htmlBuilder.append("</div>");
				htmlBuilder.append("<a  />");
				float titleScore = score == 0 ? scoreList.get(0) : score;
				htmlBuilder.append("<div id=\"title_class\" data-score=" + titleScore + " data-qid=" + qid + " data-testMode = " + testMode + ">");
				htmlBuilder.append("<div id=\"title_class_p\"  name=0 >");
				// 把题目中的####依次替换成答案
				int answerIndex = 0;
				for (int j = 1; j <= infoList.size(); j++) {
					String timu = infoList.get(j - 1).getTimu();
					if (timu.indexOf("####") != -1) {
						int count = countOccurrences(timu, "####");
						for (int k = 0; k < count; k++) {
							// The answer is used as a regex replacement, so a "$" or backslash in
							// it is interpreted by replaceFirst rather than copied as-is.
							timu = timu.replaceFirst("####", resultList.get(answerIndex).getAnswerStr());
							answerIndex++;
						}
					}
					htmlBuilder.append("<p>" + timu + "</p>");
				}
				htmlBuilder.append("</div>");
				htmlBuilder.append("</div>");
				// Builds one hidden keyboard per expected answer from the tokens returned by
				// TextSplitter.tokenize, with ids keyDiv0, keyDiv1 and so on.
				for (int i = 0; i < resultList.size(); i++) {
					List<String> words = TextSplitter
							.tokenize(resultList.get(i).getAnswerStr());
					htmlBuilder.append("<div class =\"keydiv\" id=\"keyDiv" + i + "\" "
									+ "data-keyNum = "+ i + " style=\"display:none\">");
					htmlBuilder.append("<div class =\"keyup\"  onclick=\"TLTKclearAll()\" >");
					htmlBuilder.append("<p>");
					htmlBuilder.append("清空输入");
					htmlBuilder.append("</p>");
					htmlBuilder.append("</div>");
					for (int m = 0; m < words.size(); m++) {
						// Apostrophes in the onclick argument are replaced with ">" so they cannot
						// end the single-quoted JavaScript string; the value attribute keeps the
						// original text.
						if (words.get(m).contains("'")) {
							String word = words.get(m).replace("'", ">");
							htmlBuilder.append("<input type=\"button\"  name=\"\" id=\""+ m+ "\" value=\""+ words.get(m)+ "\" "
									+ "onclick=\"onKeyclick('"+ word +"',"+ m +",this,event)\" class=\"each_key\"/>");
						} else {
							htmlBuilder.append("<input type=\"button\"  name=\"\" id=\""+ m+ "\" value=\""+ words.get(m)+ "\" "
									+ "onclick=\"onKeyclick('"+ words.get(m) +"',"+ m +",this,event)\" class=\"each_key\"/>");
						}
					}
					htmlBuilder.append("</div>");
				}
			} else if (subType ==4|| subType ==6304 || subType ==6309 || subType ==6314
					|| subType ==6324 || subType ==6319 || subType ==6339
					|| subType ==6334) {
				// The page records the user's answer in the data-userAnswer attribute of this
				// anchor, starting at "-1".
				htmlBuilder.append("<a id=\"userAns\" data-userAnswer=\"-1\"></a>");

				htmlBuilder.append("<div id=\"audio_control\">");
				htmlBuilder.append("<p id=\"message\" style=\"display:none\">点击播放音频</p>");
				htmlBuilder.append("<img id=\"button_play\" src=\"file:///android_asset/img/play.png\" width=\"80px\" height=\"80px\" onClick=\"HPXPlayAudio(this)\"/>");
				htmlBuilder.append("<audio controls=\"controls\" class=\"audio\" style=\"display:none\">");
				htmlBuilder.append("<source src=" + audioBaseUrl + listenText + " type=\"audio/mp3\" />");
				htmlBuilder.append("<source src=" + audioBaseUrl + listenText + " type=\"audio/ogg\" />");
				htmlBuilder.append("</audio>");
				htmlBuilder.append("</div>");
				
				if(score ==0)
				score = scoreList.get(0);
				// Both forms need at least one entry in the list they read, or get(0) throws
				// IndexOutOfBoundsException.
				if(subType ==4)
				htmlBuilder.append("<div id=\"title_class\"  data-testMode = "+testMode+" data-qid=" + qid+ " data-answer="+"\""+infoList.get(0).getTimu()+"\""+ " data-score=" + score + ">");
				else
				htmlBuilder.append("<div id=\"title_class\"  data-testMode = "+testMode+" data-qid=" + qid+ " data-answer="+"\""+resultList.get(0).getAnswerStr()+"\""+" data-score=" + score + ">");
				htmlBuilder.append("<div id=\"title_class_p\">");
				htmlBuilder.append("<div class =\"clickDiv\" >");
				htmlBuilder.append("<p id=\"ans\" onclick=\"showKeyboradHPX(event)\" >点击答题</p>");
				// The correct answer is written into the page but hidden, and only when
				// shouldtrueShow is true.
				if(shouldtrueShow)
				{
					if(subType ==4)
						htmlBuilder.append("<span class=\"realAnswer\" style=\"display:none\">正确答案："+infoList.get(0).getTimu()+"</span>");
					else
						htmlBuilder.append("<span class=\"realAnswer\" style=\"display:none\">正确答案："+resultList.get(0).getAnswerStr()+"</span>");
				}
				htmlBuilder.append("</div>");
				htmlBuilder.append("</div>");
				htmlBuilder.append("</div>");
				// The 63xx subtypes get one keyboard per result; all keyboards share the id keyDiv
				// and are told apart by data-keyNum.
				if (subType ==6304 || subType ==6309 || subType ==6314
						|| subType ==6324 || subType ==6319 || subType ==6339
						|| subType ==6334) {
					for (int i = 0; i < resultList.size(); i++) {
						List<String> words = TextSplitter
								.tokenize(resultList.get(i).getAnswerStr());
						htmlBuilder.append("<div class =\"keydiv\" id=\"keyDiv\" "
										+ "data-keyNum = "+ i + " style=\"display:none\">");
						htmlBuilder.append("<div class =\"keyup\"  onclick=\"clearAll()\" >");
						htmlBuilder.append("<p>");
						htmlBuilder.append("清空输入");
						htmlBuilder.append("</p>");
						htmlBuilder.append("</div>");
						for (int m = 0; m < words.size(); m++) {
							String word = words.get(m);
							// When the first answer contains an apostrophe, every key's argument
							// gets a trailing space and its apostrophes become ">".
							if (resultList.get(0).getAnswerStr()
									.contains("'")) {
								if (word.contains("'")) {
									word = word.replace("'", ">");
								}
								word += " ";
							}
							htmlBuilder.append("<input type=\"button\"  name=\"\" id=\""+ m+ "\" value=\""+ words.get(m)+ "\" "
											+ "onclick=\"onKeyclickHPX('"+ word +"',"+ m +")\" class=\"each_key\"/>");
						}
						htmlBuilder.append("</div>");
					}

				} else {
					// Subtype 4 builds its keyboards from the info entries' text instead of from
					// resultList.
					for (int i = 0; i < infoList.size(); i++) {
						List<String> words = TextSplitter
								.tokenize(infoList.get(i).getTimu());
						htmlBuilder.append("<div class =\"keydiv\" id=\"keyDiv\" "
										+ "data-keyNum = "+ i + " style=\"display:none\">");
						htmlBuilder.append("<div class =\"keyup\"  onclick=\"clearAll()\" >");
						htmlBuilder.append("<p>");
						htmlBuilder.append("清空输入");
						htmlBuilder.append("</p>");
						htmlBuilder.append("</div>");
						for (int m = 0; m < words.size(); m++) {
							String word = words.get(m);
							if (infoList.get(0).getTimu()
									.contains("'")) {
								if (word.contains("'")) {
									word = word.replace("'", ">");
								}
								word += " ";
							}
							htmlBuilder.append("<input type=\"button\"  name=\"\" id=\""+ m+ "\" value=\""+ words.get(m)+ "\" "
									+"onclick=\"onKeyclickHPX('"+ word +"',"+ m+ ")\" class=\"each_key\"/>");
						}
						htmlBuilder.append("</div>");
					}
				}
			}else if(subType ==1121||subType ==1122||subType ==1123||subType ==1124){
					
					// The 1121–1124 layout: a play control and then two rows of tiles, one with a
					// tile per option and one with the option images.
					htmlBuilder.append("<div id=\"audio_control\">");
					if(testMode ==1)
					{
						// In test mode the submit button passes the last question id, qid + qidNum
						// - 1.
						htmlBuilder.append("<div id=\"TPPX_submit\"  onClick=\"TPPXSubmit("+(qid + qidNum - 1)+")\">提交</div>");
					}
					else{
						htmlBuilder.append("<div class=\"smartTitle1\">");

						if (!TextUtils.isEmpty(questionDescribe)) {
							htmlBuilder.append("<div class=\"content_show\">");
							htmlBuilder.append("<span class=\"expand_button\">展开</span>");
							htmlBuilder.append("<img src=\"file:///android_asset/img/expand.png\" class=\"touch_to_hide\" style=\"width:4.5px;height:2.5px;vertical-align: middle;\"/>");
							htmlBuilder.append("</div>");
						}
						htmlBuilder.append("<p>"+questionTitle+"</p>");
						htmlBuilder.append("</div>");
						htmlBuilder.append("<div class=\"smartTitle2\" style=\"display:none\">"+questionDescribe+"</div>");
					}
					htmlBuilder.append("<img id=\"button_play\" class=\"play\" "+
							"src=\"file:///android_asset/img/play.png\" width=\"80px\" height=\"80px\" onClick=\"TPPXPlayAudio(this)\"/>");
					htmlBuilder.append("<p id=\"message\">点击播放音频</p>");
					htmlBuilder.append("</div>");
					if(score ==0)
					score = scoreList.get(0);
					htmlBuilder.append("<div id=\"title_class\"  data-qid=" + qid + "  data-score=" + score + ">");
					htmlBuilder.append("<div id=\"title_class_p\" name=0>");
					htmlBuilder.append("<div class=\"text\">");
		
					htmlBuilder.append("<div class=\"center\">");
					htmlBuilder.append("<div class=\"aa\">");
					// These flags are also written into each tile's data attributes below.
					if( shouldColorChange)
						colorChangeFlag = "1";
					else
						colorChangeFlag = "0";
					if(shouldtrueShow)
						trueShowFlag = "1";
					else
						trueShowFlag = "0";
					// One tile per option with id i + 1, data-centerName "etid_(i+1).jpg" and the
					// label 句 plus (i + qid); with qid 3 the labels run 句3, 句4 and so on.
					for (int i = 0; i < optionList.size(); i++) {
						htmlBuilder.append("<div class=\"roler_per dib\"  id=" + (i + 1)
								+ "  num = " + optionList.size()
								+ " data-centerName = " + etid + "_"
								+ (i + 1)
								+ ".jpg data-chooseName = \"-1\" data-colorChange = "+colorChangeFlag +" data-trueShow = "+trueShowFlag+" >");
						htmlBuilder.append("<span class=\"roler_name\" >");
						htmlBuilder.append("句" + (i + qid));
						htmlBuilder.append("</span>");
						htmlBuilder.append("</div>");
					}
					htmlBuilder.append("</div>");
					htmlBuilder.append("</div>");
					htmlBuilder.append("</div>");
					htmlBuilder.append("<div class=\"picture\">");
					// The image row uses the same option order, loading each image from
					// imageBaseUrl.
					for (int i = 0; i < optionList.size(); i++) {
						htmlBuilder.append("<div class=\"roler_pers  dib\" data-pictureName = "+optionList.get(i)+" data-testMode = "+testMode+">");
						htmlBuilder.append("<img class=\"roler_image\" src=\""
								+ imageBaseUrl + optionList.get(i) + "\" />");
						htmlBuilder.append("</div>");
					}
					htmlBuilder.append("</div>");
					htmlBuilder.append("</div>");
					htmlBuilder.append("</div>");
					htmlBuilder.append("<div class=\"TPPXNoAnswerArea\" style=\"display:none;\">");
					htmlBuilder.append("<span>用户答案：未作答</span>");
					htmlBuilder.append("</div>");
			}else if(subType ==1203||subType ==1206||subType ==1238||subType ==1243||subType ==1202){
				// This group writes one container per info entry; the first is visible and the
				// rest start hidden, each with its own play button and option labels.
				htmlBuilder.append("<div class=\"scroll\" id=\"scroll_div\">");
				// resultList must hold at least as many entries as infoList, because get(j - 1) is
				// called for each question and would throw otherwise.
				for (int j = 1; j <= infoList.size(); j++) {
					ListenHtmlInfo listenInfo = infoList.get(j - 1);
					resultList.get(j - 1).getAnswerStr();
					String timu = listenInfo.getTimu();
					optionList = listenInfo.getOptionList();
					int optionstyle = listenInfo.getOptionStyle();
					// With per-question scoring, the score of entry j - 1 overwrites the score
					// parameter for this and all later containers.
					if(useScoreList)
					score = scoreList.get(j-1);
					if (containerMode != 1) {
						if (containerMode == 2) {
							if (j == 1)
							{
								htmlBuilder.append("<div class=\"question_container\" name=\"question\" data-userAnswer=\"\" data-answer="
												+ resultList.get(j-1).getAnswerStr()+" data-score="+score
												+" data-subtype="+subType+" data-qid="+qid+">");
								htmlBuilder.append("<a id=\"userAns\" data-userAnswer=\"\"></a>");
							}else if(j > 1){
								htmlBuilder.append("<div class=\"question_container\" name=\"question\" style=\"display:none\" data-userAnswer=\"\" data-answer="
										+ resultList.get(j-1).getAnswerStr() +" data-score="+score+" data-subtype="+subType+" data-qid="+(qid+j-1)+">");
							}
						}
					} else if (j == 1) {
						// The first container carries index 0 and qid. Later ones are hidden and
						// carry qid + j - 1, so question 3 of qid 10 gets 11 from index 2.
						// data-answer is the numeric answerNo.
						htmlBuilder.append("<div class=\"question_container\" name=\"question\"  index = \""+(j-1)+"\" data-userAnswer=\"\" data-answer="
									+ resultList.get(j-1).getAnswerNo()+" data-score="+score
										+" data-qid="+qid+" data-subtype="+subType+" data-testMode = "+testMode+">");
						htmlBuilder.append("<a id=\"userAns\" data-userAnswer=\"\"></a>");
					} else if (j > 1) {
						htmlBuilder.append("<div class=\"question_container\" name=\"question\"  index = \""+(j-1)+"\"  style=\"display:none\" data-userAnswer=\"\" data-answer="
									+ resultList.get(j-1).getAnswerNo()+" data-score="+score+" data-qid="+(qid+j-1)+" data-testMode = "+testMode +" data-subtype="+subType+">");
					}
					htmlBuilder.append("<div class=\"webview_on_part\">");
					// Titles are left out in test mode.
					if (testMode != 1) {
						htmlBuilder.append("<div class=\"smartTitle1\">");
						if (!TextUtils.isEmpty(questionDescribe)) {
							// questionTitle is the parameter itself, so the tag stripping also
							// applies to every later container.
							if (questionTitle.indexOf("<p>") >= 0) {
								questionTitle = questionTitle.replace("<p>", "").replace("</p>", "").replace("<Idx>", "")
										.replace("</Idx>", "");
							}
							htmlBuilder.append("<div class=\"content_show\">");
							htmlBuilder.append("<span class=\"expand_button\">展开</span>");
							htmlBuilder.append("<img src=\"file:///android_asset/img/expand.png\" class=\"touch_to_hide\" style=\"width:4.5px;height:2.5px;vertical-align: middle;\"/>");
							htmlBuilder.append("</div>");
						}
						htmlBuilder.append("<p>"+questionTitle+"</p></div>");
						htmlBuilder.append("<div class=\"smartTitle2\" style=\"display:none\"><p>"+questionDescribe+"</p></div>");
					}
					
					// The button passes the 1-based question number, which matches the audio
					// element's class suffix below.
					htmlBuilder.append("<div class=\"audio_play_btn1238\" onclick=\"click1238("+(j)+")\">");
					htmlBuilder.append("<img id=\"button_play"+j+"\" src=\"file:///android_asset/img/play.png\" width=\"80px\" height=\"80px\"/>");
					htmlBuilder.append("</div>");

					htmlBuilder.append("<audio controls=\"controls\" class=\"audio"+j+"\" style=\"display:none\">");
					htmlBuilder.append("<source src=" + audioBaseUrl + listenText+ " type=\"audio/mp3\" />");
					htmlBuilder.append("<source src=" + audioBaseUrl + listenText+ " type=\"audio/ogg\" />");
					htmlBuilder.append("</audio>");

					// The question text is shown inside a prompt block, followed by a hidden
					// replay control pointing at the same audio.
					if (timu != "" && timu != null) {
						htmlBuilder.append("<div class=\"test_prompt_div\">");
						htmlBuilder.append("<div class=\"topic_1238\">");
						htmlBuilder.append("<span data-subTypeNo = "+subType+">"+ timu + "</span>");
						htmlBuilder.append("</div>");
						htmlBuilder.append("</div>");
						htmlBuilder.append("<span class=\"test_again_practice\" style=\"display:none\" data-audio= "+ audioBaseUrl
					 			+ listenText+ ">"+"重练"+"</span>");
					}
					// The blank input from a Blk tag and the CnText text are added only when the
					// parse set them.
					if (listenInfo.getTimuKB() != "" && listenInfo.getTimuKB() != null) {
						htmlBuilder.append("<p class=\"question_p_kb\">"+ listenInfo.getTimuKB() + "</p>");
					}
					if (listenInfo.getTimuZw() != "" && listenInfo.getTimuZw() != null) {
					   htmlBuilder.append("<p class=\"question_p_zw\">"+ listenInfo.getTimuZw() + "</p>");
				    }
					
					htmlBuilder.append("</div>");
					htmlBuilder.append("<div class=\"webview_under_part\">");
					// Each option becomes a radio label grouped by question number: style 0 shows
					// the text, style 1 shows the image, and any other style writes an empty
					// label.
					if (optionList.size() != 0) {
						if (optionList != null && !optionList.equals("")) {
							for (int i = 0; i < optionList.size(); i++) {
								htmlBuilder.append("<label class=\"label"+ (i+1) + "\" onclick=\"chooseClick1238(this,event)\" name=\"question"+ j+ "\" index="+ i + " >");
								htmlBuilder.append("<input type=\"radio\" name=\""+ j+ "\" />");
								if (optionstyle == 0) {
									htmlBuilder.append("<span class=\"label_style\" data-userChoose = "+ optionList.get(i) + ">"+ optionList.get(i) + "</span>");
								}else if (optionstyle == 1) {
									htmlBuilder.append(" <img class=\"style1\" src=\""+ imageBaseUrl + optionList.get(i)+ "\" />");
								}
								htmlBuilder.append("</label>");
							}
						}
					}
					htmlBuilder.append("</div>");
					htmlBuilder.append("<div class=\"NoAnswerArea\" style=\"display:none;\">");
					htmlBuilder.append("<span>用户答案：未作答</span> ");
					htmlBuilder.append("</div>");
					htmlBuilder.append("</div>");
				}
				htmlBuilder.append("</div>");
				
			} else {
				// The generic layout writes one container per info entry, like the branch above,
				// but chooses its attributes, audio source and lower part by subtype.
				htmlBuilder.append("<div class=\"scroll\" id=\"scroll_div\">");
				for (int j = 1; j <= infoList.size(); j++) {
					ListenHtmlInfo listenInfo = infoList.get(j - 1);
					if (subType != 1121 && subType != 1122 && subType != 1124 && subType != 6101 && subType != 2
							&& subType != 3 && subType != 1211 && subType != 1219 && subType == 6303 && subType == 6308
							&& subType == 1212 && subType == 1220 && subType == 1222 && subType == 1224
							&& subType == 1225 && subType != 1123 && subType == 6318 && subType == 1223
							&& subType == 6333 && subType == 6338 && subType == 6313 && subType != 1201
							&& subType != 1226 && subType != 1103 && subType != 1101 && subType != 1114
							&& subType != 1125) {
						resultList.get(j - 1).getAnswerStr();
					}
					String timu = listenInfo.getTimu();
					// Subtype 3 highlights the target word captured during parsing; a question
					// without a word makes replace throw a NullPointerException.
					if (subType == 3) {
						timu = timu.replace(listenInfo.getWord(),
								"<span class = \"mark_word\">" + listenInfo.getWord() + "</span>");
					}
					// optionList is reassigned to this question's options, which the option labels
					// below use.
					optionList = listenInfo.getOptionList();
					int optionstyle = listenInfo.getOptionStyle();
					if(useScoreList)
					score = scoreList.get(j-1);
					if (shouldtrueShow)
						trueShowFlag = "1";
					else
						trueShowFlag = "0";
					if (containerMode != 1) {
						if (containerMode == 2) {
							if (j == 1) {
								htmlBuilder.append("<div class=\"question_container\" name=\"question\" data-trueShow="
										+ trueShowFlag + "  data-answer=" + resultList.get(j - 1).getAnswerStr()
										+ " data-score=" + score + " data-subtype=" + subType + " data-qid=" + qid + ">");
								htmlBuilder.append("<a id=\"userAns\" data-userAnswer=\"\"></a>");
							} else if (j > 1) {
								htmlBuilder.append("<div class=\"question_container\" name=\"question\" data-trueShow="
										+ trueShowFlag + "  style=\"display:none\" data-userAnswer=\"-1\" data-answer="
										+ resultList.get(j - 2).getAnswerStr() + " data-score=" + score
										+ " data-subtype=" + subType + " data-qid=" + qid + ">");
								htmlBuilder.append("<a id=\"userAns\" data-userAnswer=\"\"></a>");
							}
						}
					} else if (j == 1) {
						// The first container is visible. Speaking subtypes (2, 3 and 64xx) use a
						// fixed data-answer of 1, subtype 1 uses answerStr, and the rest use
						// answerNo.
						if (subType != 2 && subType != 3 && subType != 6403 && subType != 6406 && subType != 6410
								&& subType != 6417 && subType != 6424) {
							if (subType == 1) {
								htmlBuilder.append("<div class=\"question_container\" name=\"question\" data-trueShow="
										+ trueShowFlag + "  data-answer=" + resultList.get(j - 1).getAnswerStr()
										+ " data-score=" + score + " data-qid=" + qid + " data-subtype=" + subType
										+ " data-testMode = " + testMode + ">");
								htmlBuilder.append("<a id=\"userAns\" data-userAnswer=\"\"></a>");
							} else {
								htmlBuilder.append("<div class=\"question_container\" name=\"question\" data-trueShow="
										+ trueShowFlag + "  data-answer=" + resultList.get(j - 1).getAnswerNo()
										+ " data-score=" + score + " data-qid=" + qid + " data-subtype=" + subType
										+ " data-testMode = " + testMode + ">");
								htmlBuilder.append("<a id=\"userAns\" data-userAnswer=\"\"></a>");
							}
						} else {
							htmlBuilder.append("<div class=\"question_container\" name=\"question\" data-trueShow="
									+ trueShowFlag + "  data-answer=1 data-score=" + score + " data-subtype=" + subType + ">");
							htmlBuilder.append("<a id=\"userAns\" data-userAnswer=\"\"></a>");
						}
					} else if (j > 1) {
						// Later containers start hidden. Subtype 1 uses answerStr from its own
						// entry, other subtypes outside the listed group use their own answerNo,
						// and the listed group reads the last entry of resultList for every hidden
						// container.
						if (subType == 1) {
							htmlBuilder.append("<div class=\"question_container\" name=\"question\" data-trueShow="
									+ trueShowFlag + "  style=\"display:none\" data-answer="
									+ resultList.get(j - 1).getAnswerStr() + " data-score=" + score + " data-qid=" + qid
									+ " data-subtype=" + subType + ">");
							htmlBuilder.append("<a id=\"userAns\" data-userAnswer=\"\"></a>");
						} else if (subType != 1222 && subType != 1224 && subType != 1219 && subType != 1211
								&& subType != 1201 && subType != 1226 && subType != 1103 && subType != 1101
								&& subType != 1114 && subType != 1125) {
							htmlBuilder.append("<div class=\"question_container\" name=\"question\" data-trueShow="
									+ trueShowFlag + "  style=\"display:none\" data-answer="
									+ resultList.get(j - 1).getAnswerNo() + " data-score=" + score + " data-qid="
									+ qid + " data-subtype=" + subType + ">");
							htmlBuilder.append("<a id=\"userAns\" data-userAnswer=\"\"></a>");
						} else {
							htmlBuilder.append("<div class=\"question_container\" name=\"question\" data-trueShow="
									+ trueShowFlag + "  style=\"display:none\" data-answer="
									+ resultList.get(resultList.size() - 1).getAnswerNo()
									+ " data-score=" + score + " data-qid=" + qid + " data-subtype=" + subType + ">");
							htmlBuilder.append("<a id=\"userAns\" data-userAnswer=\"\"></a>");
						}
					}
					// The upper part holds the title, audio control and question text; the lower
					// part holds the options or the recording widget.
					htmlBuilder.append("<div class=\"webview_on_part\">");
					if ((subType != 1 || subType != 2 || subType != 3 || subType != 4) && testMode != 1) {
						htmlBuilder.append("<div class=\"smartTitle1\">");
						if (!TextUtils.isEmpty(questionDescribe)) {
							if (questionTitle.indexOf("<p>") >= 0) {
								questionTitle = questionTitle.replace("<p>", "").replace("</p>", "").replace("<Idx>", "")
										.replace("</Idx>", "");
							}
							htmlBuilder.append("<div class=\"content_show\">");
							htmlBuilder.append("<span class=\"expand_button\">展开</span>");
							htmlBuilder.append("<img src=\"file:///android_asset/img/expand.png\" class=\"touch_to_hide\" style=\"width:4.5px;height:2.5px;vertical-align: middle;\"/>");
							htmlBuilder.append("</div>");
						}
						htmlBuilder.append("<p>" + questionTitle + "</p></div>");
						htmlBuilder.append("<div class=\"smartTitle2\" style=\"display:none\"><p>" + questionDescribe
								+ "</p></div>");
					}
					// Outside the play-button group, only the speaking subtypes get an audio
					// element; it plays mp3Name from the Sa element behind an 原音 control.
					if (subType != 1 && subType != 1211 && subType != 1219 && subType != 6303 && subType != 6308
							&& subType != 1212 && subType != 1220 && subType != 1222 && subType != 1224
							&& subType != 1225 && subType != 6318 && subType != 1223 && subType != 6333
							&& subType != 6338 && subType != 6313 && subType != 1201 && subType != 1226
							&& subType != 1103 && subType != 1101 && subType != 1114 && subType != 1125) {
						if (subType == 2 || subType == 3 || subType == 6403 || subType == 6406 || subType == 6410
								|| subType == 6417 || subType == 6424) {
							htmlBuilder.append("<span class=\"test_again_practice\">原音</span>");
							htmlBuilder.append("<audio controls=\"controls\" class=\"audio\" style=\"display:none\">");
							htmlBuilder.append("<source src=" + audioBaseUrl + mp3Name + " type=\"audio/mp3\" />");
							htmlBuilder.append("<source src=" + audioBaseUrl + mp3Name + " type=\"audio/ogg\" />");
							htmlBuilder.append("</audio>");
						}
					} else {
						// The play-button group: subtype 1 plays mp3Name, the other listed
						// subtypes play listenText.
						htmlBuilder.append("<div class=\"audio_play_btn\">");
						htmlBuilder.append("<img id=\"button_play\" src=\"file:///android_asset/img/play.png\" width=\"80px\" height=\"80px\"/>");
						htmlBuilder.append("</div>");
						htmlBuilder.append("<audio controls=\"controls\" class=\"audio\" style=\"display:none\">");
						if (subType != 1211 && subType != 1219 && subType != 6303 && subType != 6308
								&& subType != 1212 && subType != 1220 && subType != 1222 && subType != 1224
								&& subType != 1225 && subType != 6318 && subType != 1223 && subType != 6333
								&& subType != 6313 && subType != 6338 && subType != 1201 && subType != 1226
								&& subType != 1103 && subType != 1101 && subType != 1114 && subType != 1125) {
							htmlBuilder.append("<source src=" + audioBaseUrl + mp3Name + " type=\"audio/mp3\" />");
							htmlBuilder.append("<source src=" + audioBaseUrl + mp3Name + " type=\"audio/ogg\" />");
						} else {
							htmlBuilder.append("<source src=" + audioBaseUrl + listenText + " type=\"audio/mp3\" />");
							htmlBuilder.append("<source src=" + audioBaseUrl + listenText + " type=\"audio/ogg\" />");
						}
						htmlBuilder.append("</audio>");
					}
					// Subtype 1 hides the text behind a 提示 prompt with a replay control; other
					// subtypes outside the listed group show it as a plain paragraph; the listed
					// group uses the prompt only when the text is non-empty and always adds the
					// replay control.
					if (timu != "" && timu != null) {
						if (subType != 1211 && subType != 1219 && subType != 6303 && subType != 6308
								&& subType != 1212 && subType != 1220 && subType != 1222 && subType != 1224
								&& subType != 1225 && subType != 6318 && subType != 1223 && subType != 6333
								&& subType != 6338 && subType != 6313 && subType != 1201 && subType != 1226
								&& subType != 1103 && subType != 1101 && subType != 1114 && subType != 1125) {
							if (subType == 1) {
								htmlBuilder.append("<div class=\"test_prompt_div\">");
								htmlBuilder.append("<div class=\"test_prompt test_prompt_show\">");
								htmlBuilder.append("<img class=\"prompt_img\" src=\"file:///android_asset/img/voice_tips.png\" style=\"width: 12px; height:13px;margin-top: 7px;margin-right:3px; margin-left:8px;\" />");
								htmlBuilder.append("<span class=\"prompt_text\">提示</span>");
								htmlBuilder.append("<span class=\"question_p\" style=\"display:none\" data-subTypeNo = "
										+ subType + ">" + timu + "</span>");
								htmlBuilder.append("<img class=\"prompt_close\" src=\"file:///android_asset/img/listen_close.png\" style=\"width: 8px; height:8px;display:none; float:right; margin-top: 11px;margin-right:10px;\" />");
								htmlBuilder.append("</div>");
								htmlBuilder.append("</div>");
								htmlBuilder.append("<span class=\"test_again_practice\" style=\"display:none\" data-audio= "
										+ audioBaseUrl + mp3Name + ">重练</span>");
							} else {
								htmlBuilder.append("<p class=\"question_p\" data-subTypeNo = " + subType + ">" + timu
										+ "</p>");
							}
						} else {
							if (!TextUtils.isEmpty(timu)) {
								htmlBuilder.append("<div class=\"test_prompt_div\">");
								htmlBuilder.append("<div class=\"test_prompt test_prompt_show\">");
								htmlBuilder.append("<img  class=\"prompt_img\" src=\"file:///android_asset/img/voice_tips.png\" style=\"width: 12px; height:13px;margin-top: 7px;margin-right:3px;margin-left:8px;\" />");
								htmlBuilder.append("<span class=\"prompt_text\">提示</span>");
								htmlBuilder.append("<span class=\"question_p\" style=\"display:none\" data-subTypeNo = "
										+ subType + ">" + timu + "</span>");
								htmlBuilder.append("<img class=\"prompt_close\" src=\"file:///android_asset/img/listen_close.png\" style=\"width: 8px; height:8px;display:none; float:right; margin-top: 11px;margin-right:10px;\" />");
								htmlBuilder.append("</div>");
								htmlBuilder.append("</div>");
							}
							htmlBuilder.append("<span class=\"test_again_practice\" style=\"display:none\" data-audio= "
									+ audioBaseUrl + listenText + ">重练</span>");
						}
						// Subtype 6101 also shows the sentence's words in shuffled order, with ?,
						// ., comma and ! replaced by spaces.
						if (subType == 6101) {
							// 乱序显示题目中的单词
							List<String> words = shuffleWords(timu);
							htmlBuilder.append("<p class=\"question_p_Sj\">");
							for (int i = 0; i < words.size(); i++) {
								String word = words.get(i).replace("?", " ").replace(".", " ").replace(",", " ")
										.replace("!", " ");
								htmlBuilder.append(word + " ");
							}
							htmlBuilder.append("</p>");
						}
					}
					if (listenInfo.getTimuKB() != "" && listenInfo.getTimuKB() != null) {
						htmlBuilder.append("<p class=\"question_p_kb\">" + listenInfo.getTimuKB() + "</p>");
					}
					if (listenInfo.getTimuZw() != "" && listenInfo.getTimuZw() != null) {
						htmlBuilder.append("<p class=\"question_p_zw\">" + listenInfo.getTimuZw() + "</p>");
					}
					htmlBuilder.append("</div>");
					htmlBuilder.append("<div class=\"webview_under_part\">");
					if (subType != 6201 && subType != 6202 && subType != 6203 && subType != 6204) {
						// Speaking subtypes get a recording widget instead of options.
						if (subType != 2 && subType != 3 && subType != 6403 && subType != 6406 && subType != 6410
								&& subType != 6417 && subType != 6424) {
							if (optionList.size() != 0) {
								if (optionList != null && !optionList.equals("")) {
									for (int i = 0; i < optionList.size(); i++) {
										htmlBuilder.append("<label class=\"label" + (i + 1) + "\" name=\"question" + j
												+ "\" index=" + i + " >");
										htmlBuilder.append("<input type=\"radio\" name=\"" + j + "\" />");
										if (optionstyle == 0) {
											htmlBuilder.append("<span class=\"label_style\" data-userChoose = "
													+ optionList.get(i) + ">" + optionList.get(i) + "</span>");
										} else if (optionstyle == 1) {
											htmlBuilder.append(" <img class=\"style1\" height=\"70px\" src=\""
													+ imageBaseUrl + optionList.get(i) + "\" />");
										}
										htmlBuilder.append("</label>");
									}
								}
							}
						} else {
							htmlBuilder.append("<div class=\"audio_play_btn_tdd\">");
							htmlBuilder.append("<div class=\"recording \">点击按钮开始录音</div>");
							String contentString = listenInfo.getTimu().replaceAll(" ", ",");
							htmlBuilder.append("<div><img src=\"file:///android_asset/img/record.png\" width=\"48px\" height=\"48px\" class=\"listen_play_btn play\" data-mode = "
									+ subType + " data-qsContent = " + contentString + " data-testid = " + etid
									+ " data-qsNum = " + qidNum + " data-qid=" + qid + " data-mp3Name=" + mp3Name
									+ "/>");
							// The wave animation consists of five bars alternating short and long,
							// plus a minute and second display.
							htmlBuilder.append("<div class=\"wave_cnt\" style=\"display:none\">");
							htmlBuilder.append("<div onClick=\"startAnimation()\">");
							htmlBuilder.append("<ul class=\"clearfix\">");
							htmlBuilder.append("<li class=\"short\">");
							htmlBuilder.append("<label></label>");
							htmlBuilder.append("</li>");
							htmlBuilder.append("<li class=\"long\">");
							htmlBuilder.append("<label></label>");
							htmlBuilder.append("</li>");
							htmlBuilder.append("<li class=\"short\">");
							htmlBuilder.append("<label></label>");
							htmlBuilder.append("</li>");
							htmlBuilder.append("<li class=\"long\">");
							htmlBuilder.append("<label></label>");
							htmlBuilder.append("</li>");
							htmlBuilder.append("<li class=\"short\">");
							htmlBuilder.append("<label></label>");
							htmlBuilder.append("</li>");
							htmlBuilder.append("</ul>");
							htmlBuilder.append("</div>");
							htmlBuilder.append("<div class=\"time_box\">");
							htmlBuilder.append("<span class=\"minute\"></span> : <span class=\"seconds\"></span>");
							htmlBuilder.append("</div>");
							htmlBuilder.append("</div>");
							htmlBuilder.append("</div>");
							htmlBuilder.append("</div>");
						}
						htmlBuilder.append("</div>");
						htmlBuilder.append("<div class=\"NoAnswerArea\" style=\"display:none;\">");
						htmlBuilder.append("<span>用户答案：未作答</span> ");
						htmlBuilder.append("</div>");
					}
					htmlBuilder.append("</div>");
				}
				htmlBuilder.append("</div>");
			}
		}
		// Every branch closes its own containers, so only body and html remain to close here.
		htmlBuilder.append("</body></html>");
		return htmlBuilder.toString();
		
	}

	/**
	 * 乱序输出answers
	 */
	public List<String> shuffleWords(String result) {
		String[] sentenceWords = result.split("\\ ");
		int voicefrequency = sentenceWords.length;
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < voicefrequency; i++) {
			words.add(sentenceWords[i]);
		}
		List<String> value = words;
		Collections.shuffle(words);
		return value;
	}

	/**
	 * 显示用户答案
	 */
	public void showUserInput(WebView webView, String[] result, String subtype) {
		// Stays empty for the last branch when result is null or empty.
		String input = "";
		if (subtype.equals("6201") || subtype.equals("6202") || subtype.equals("6203") || subtype.equals("6204") ||subtype.equals("1121")||subtype.equals("1122")||subtype.equals("1123")||subtype.equals("1124")) {
			// These subtypes join the third field of every entry with commas; an entry with fewer
			// than three fields throws ArrayIndexOutOfBoundsException.
			for (int i = 0; i < result.length; i++) {
				input += result[i].split("#!#")[2] + ",";
			}
		} else if (subtype.equals("1203")||subtype.equals("1206")||subtype.equals("1238")||subtype.equals("1243")||subtype.equals("1202")) {
			// This group writes "-1" for two-field entries, as showAnswer does, and sends "-1"
			// when result is empty.
			for (int i = 0; i < result.length; i++) {
                if (result[i].split("#!#").length == 2) {
                	input += "-1"+",";
                } else {
                	input += result[i].split("#!#")[2] + ",";
                }
            }
            if (TextUtils.isEmpty(input)) {
                input = "-1";
            }
		} else {
			// Other subtypes show the text after the last "#!#" in the first entry.
			if (result != null && result.length > 0) {
				String lastUserAnswerStr = result[0];
				int cursor = lastUserAnswerStr.lastIndexOf("#!#");
				input = lastUserAnswerStr.substring(cursor + 3).trim();
			}
		}
		// Passes the joined user answers and the subtype to the page function showUserInput; only
		// the answers are escaped.
		webView.loadUrl("javascript:showUserInput(\"" + escapeJs(input) + "\", \""+ subtype + "\")");
	}
}
