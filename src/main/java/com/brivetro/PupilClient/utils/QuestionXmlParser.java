/*
 * Turns one question's markup text into the HTML of a question page and grades answers against
 * stored answer lists. refresh() has to run first. It rewrites the text into XML, parses it with
 * dom4j and fills leadTexts, tailTexts and questions, whose maps are read by keys such as QsType,
 * QsText, OpText, Tk, part, QsAs and hint. getContent() then renders those lists, with header,
 * title and number-bar helpers from QuestionRenderer, into one HTML string. getTitles,
 * buildOptions and buildAnswerOptions read only the QsAs answer lists.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.PupilClient.callback.QuestionRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

//2600 default 模板
public class QuestionXmlParser extends QuestionRenderer {

	private StringBuffer htmlBuffer;      //题目内容
	private List<String> leadTexts;     //导语内容
	private List<String> tailTexts;
	/**
	 * Starts at param3 and rises by one for each numbered paragraph that buildQuestionHtml writes.
	 * It is never reset, so a second getContent call continues the numbering.
	 */
	private int questionIndex;          //题目的开始序号
	/**
	 * Null until refresh first runs; getQuestions hands out this same list.
	 */
	private List<Map<String, Object>> questions;
	private String html;
	private String mode;
	/**
	 * These flags are static, so each new instance overwrites them for every other instance.
	 */
	private static boolean showUserAnswer;
	private static boolean showCorrectAnswer;
	private static boolean showAnalysis;

	/**
	 * param goes to index, param2 is the markup refresh parses, and param3 is both count and the
	 * first question number. The hintText argument becomes explainText, the per-question hint
	 * list, while param5 becomes this.hintText for the title block.
	 */
	public QuestionXmlParser(Context mContext, final int param, String param2, int param3, int param4, List<Integer> paramList1, List<Integer> paramList2, String param5, String param6, String param7, String hintText, String param8, String model, final boolean flag1, final boolean flag2, final boolean flag3, final boolean flag4) {
		this.context = mContext;
		index = param;
		text = param2;
		count = param3;
		questionIndex = param3;
		total = param4;
		rightIndexes = paramList1;
		wrongIndexes = paramList2;
		this.hintText = param5;
		titleText = param6;
		tipText = param7;
		explainText = hintText;
		typeText = param8;
		mode = model;
		showUserAnswer = flag1;
		showCorrectAnswer = flag2;
		showAnalysis = flag3;
	}

	/**
	 * @param answer 用户作答的内容，多空时以"--sf--"分隔
	 * @param option 标准答案中的一项，多空时以"*"分隔
	 * @description 比较作答是否与答案匹配
	 */
	private boolean matchAnswer(String answer, String option) {
		// When option contains "*", the answer is split on "--sf--" and the option on "*", and the
		// counts must be equal. Blanks are then compared in order until one differs, and flag is
		// set only on reaching the last pair. Example: answer "a--sf--b" against "a*b" gives true;
		// against "a*c" it breaks at the second blank and stays false.
		boolean flag = false;
		if (option.contains("*")) {
			String[] optionArrays = answer.split("--sf--");
			// "*" is a regex metacharacter, so it is swapped for a plain marker before split.
			String markedOption = option.replace("*", "####");
			String[] optionParts = markedOption.split("####");
			if (optionArrays.length == optionParts.length) {
				for (int k = 0; k < optionParts.length; k++) {
					if (CommonUtils.isSameNormalizedText(optionArrays[k], optionParts[k])) {
						if ((k + 1) == optionParts.length) {
							flag = CommonUtils.isSameNormalizedText(optionArrays[k], optionParts[k]);
						}
					} else {
						break;
					}
				}
			}
		} else {
			flag = CommonUtils.isSameNormalizedText(answer, option);
		}
		return flag;
	}

	/**
	 * Writes one div per question. "Qs" numbers its first stem and letters the options after its
	 * last stem; "TkQs" puts the Tk passage before its stems; "part" adds the passage, the stems
	 * and then the part list, numbering the first entry of each list. Example: questionIndex 3 and
	 * a Qs with stems s1, s2 and two options give "3、s1", "s2", rows A and B, and questionIndex 4.
	 */
	private String buildQuestionHtml() {
		StringBuffer mStringBuffer = new StringBuffer();
		Log.i("QuestionUtils", "m_question_list: m_question_list66=" + questions);
		for (Map<String, Object> map : questions) {
			String qsType = (String) map.get("QsType");
			mStringBuffer.append("");
			mStringBuffer.append("<div " + "style=\"display: block;\" class=\"divmargin_top\">");
			List<String> stems = (List<String>) map.get("QsText");
			List<String> options = (List<String>) map.get("OpText");
			// A missing QsType throws NullPointerException here; an unknown type yields only the
			// hidden answer block.
			if (qsType.equals("Qs")) {
				for (int i = 0; i < stems.size(); i++) {
					if (i == 0) {
						mStringBuffer.append("<p><span>" + questionIndex + "、</span>" + stems.get(i) + "</p>");
						questionIndex++;
					} else {
						mStringBuffer.append("<p>" + stems.get(i) + "</p>");
					}
					if (options != null && options.size() > 0 && i == stems.size() - 1) {
						for (int j = 0; j < options.size(); j++) {
							mStringBuffer.append("<p class=\"p_round_background_white\"" + " onclick=\"select_check(" + (questionIndex - 3) + "," + j + ")\"" + ">");
							mStringBuffer.append("<span class=\"span_margin\">" + optionLetter(j) + "</span>");
							mStringBuffer.append("<span class=\"span_width_aligh\">");
							mStringBuffer.append(options.get(j));
							mStringBuffer.append("</span></p>");
						}
					}
				}
			} else if (qsType.equals("TkQs")) {
				List<String> tkStems = (List<String>) map.get("Tk");
				String tkText = buildParagraphs(tkStems);
				mStringBuffer.append(tkText);
				for (int i = 0; i < stems.size(); i++) {
					if (i == 0) {
						mStringBuffer.append("<p><span>" + questionIndex + "、</span>" + stems.get(i) + "</p>");
						questionIndex++;
					} else {
						mStringBuffer.append("<p>" + stems.get(i) + "</p>");
					}
				}
			} else if (qsType.equals("part")) {
				List<String> tkStems = (List<String>) map.get("Tk");
				String tkText = buildParagraphs(tkStems);
				mStringBuffer.append(tkText);
				for (int i = 0; i < stems.size(); i++) {
					if (i == 0) {
						mStringBuffer.append("<p><span>" + questionIndex + "、</span>" + stems.get(i) + "</p>");
						questionIndex++;
					} else {
						mStringBuffer.append("<p>" + stems.get(i) + "</p>");
					}
				}
				List<String> parts = (List<String>) map.get("part");
				for (int i = 0; i < parts.size(); i++) {
					if (i == 0) {
						mStringBuffer.append("<p><span>" + questionIndex + "、</span>" + parts.get(i) + "</p>");
						questionIndex++;
					} else {
						mStringBuffer.append("<p>" + parts.get(i) + "</p>");
					}
				}
			}
			// Each question ends with a hidden paragraph that holds the empty correct-answer and
			// user-answer spans and the hint; the three flags decide only whether the labels
			// appear.
			String parseText = (String) map.get("hint");
			mStringBuffer.append("<p style=\"display: none;\">");
			if (showCorrectAnswer) {
				mStringBuffer.append("正确答案：<br />" + "<span style=\"color: green;\">" + "</span>" + "<br />");
			} else {
				mStringBuffer.append("<br />" + "<span style=\"color: green;\">" + "</span>" + "<br />");
			}
			if (showUserAnswer) {
				mStringBuffer.append("你的答案：<br />" + "<span>" + "</span>" + "<br />");
			} else {
				mStringBuffer.append("<br />" + "<span>" + "</span>" + "<br />");
			}
			if (showAnalysis) {
				mStringBuffer.append("解析：" + "<span>" + parseText + "</span>" + "<br />");
			} else {
				mStringBuffer.append("<span>" + parseText + "</span>" + "<br />");
			}
			mStringBuffer.append("</p>");
			mStringBuffer.append("</div>");
		}
		return mStringBuffer.toString();
	}

	private String buildLeadHtml() {
		StringBuffer stringBuffer = new StringBuffer();
		for (String leadText : leadTexts) {
			stringBuffer.append("<p>" + leadText + "</p>");
		}
		// The empty 25px paragraph leaves a gap below the lead text.
		stringBuffer.append("<p style=\"height: 25px;\"></p>");
		return stringBuffer.toString();
	}

	/**
	 * Wraps each answer in braces and turns "*" blank separators into commas: ["A", "x*y"] gives
	 * "{A}{x,y}".
	 */
	private String buildAnswerString(List<String> answerList) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < answerList.size(); i++) {
			String answer = answerList.get(i);
			if (answer.contains("*")) {
				buffer.append("{");
				buffer.append(answer.replace("*", ","));
				buffer.append("}");
			} else {
				buffer.append("{");
				buffer.append(answer);
				buffer.append("}");
			}
		}
		return buffer.toString();
	}

	/**
	 * 组合所有包含的题目段落，返回html内容片段
	 */
	private String buildParagraphs(List<String> texts) {
		StringBuffer stringBuffer = new StringBuffer();
		for (String text : texts) {
			stringBuffer.append("<p>" + text + "</p>");
		}
		return stringBuffer.toString();
	}

	/**
	 * 选项的安排为从0开始的char 组成：例如："0"返回"A"
	 *
	 * @param charInt 选项的编号
	 * @return 选项
	 */
	public String optionLetter(int charInt) {
		// Adds the number to 'A', so 0 gives "A" and 2 gives "C"; anything outside 0..25 falls
		// back to "A".
		if (charInt < 0 || charInt >= 26) {
			return "A";
		} else {
			char c = (char) ((int) 'A' + charInt);
			return String.valueOf(c);
		}
	}

	@Override
	public List<String> buildOptions(String[] select_arr) {
		List<String> result = new ArrayList<String>();
		Log.i("QuestionUtils", "m_question_list: m_question_list77=" + questions);
		for (int i = 0; i < questions.size(); i++) {
			Map<String, Object> question = questions.get(i);
			List<String> answerOption = (List<String>) question.get("QsAs");
			boolean flag = false;
			for (String option : answerOption) {
				if (matchAnswer(select_arr[i], option)) {
					flag = true;
					break;
				}
			}
			if (flag) {
				result.add("0");
			} else {
				result.add("1");
			}
		}
		return result;
	}

	@Override
	public List<String> buildAnswerOptions(String[] select_arr, List<Map<String, Object>> questions) {
		List<String> result = new ArrayList<String>();
		Log.i("QuestionUtils", "m_question_list: m_question_list77=" + questions);
		for (int i = 0; i < questions.size(); i++) {
			Map<String, Object> question = questions.get(i);
			List<String> answerOption = (List<String>) question.get("QsAs");
			boolean flag = false;
			for (String option : answerOption) {
				if (matchAnswer(select_arr[i], option)) {
					flag = true;
					break;
				}
			}
			if (flag) {
				result.add("0");
			} else {
				result.add("1");
			}
		}
		return result;
	}

	@Override
	public void refresh() {
		// index is turned to text so the "2604" case can be tested; for it, empty Pts pairs become
		// Blk 9 before the shared rewrites.
		String lindex = index.toString();
		if ("2604".equals(lindex)) {
			text = text.replaceAll("<Pts></Pts>", "<Blk>9</Blk>");
		}
		html = convertToXmlTags(text);
		html = numberPlaceholders(html);
		// Blk tags become ##XmlBlk## text markers, so dom4j reads them as text rather than
		// elements.
		if (html.contains("<Blk>")) {
			html = html.replace("<Blk>", "##XmlBlk##");
			html = html.replace("</Blk>", "##XmlBlkk##");
		}
		String sss = html;

		try {
			// The extra <xml> root lets several top-level elements parse as one document; a
			// DocumentException from bad markup is caught below.
			Element element = DocumentHelper.parseText("<xml>" + sss + "</xml>").getRootElement();
			leadTexts = parseNonEmptyTexts(element);
			tailTexts = parseImageNames(element);
			questions = new ArrayList<Map<String, Object>>();
			Log.i("QuestionUtils", "m_question_list: m_question_list进来了=" + questions);
			// When there are Tk passages, explainText is split on "*" into one hint per Tk, in
			// order, and a Tk past the end of that list gets an empty hint. An empty explainText
			// is first set to "-|-|-|-|-|".
			if (hasChild(element, "Tk")) {
				if (TextUtils.isEmpty(explainText)) {
					explainText = "-|-|-|-|-|";
				}
				String ccc = explainText.replace("*", "##");
				String[] parsetext_list = ccc.split("##");
				List<Element> mTkList = element.elements("Tk");
				for (int tkIndex = 0; tkIndex < mTkList.size(); tkIndex++) {
					Element Tk = mTkList.get(tkIndex);
					List<String> tkTextList = new ArrayList<>();
					// Each Tk needs a T child; without one, the NullPointerException is not caught
					// by the DocumentException handler.
					Element tktext = Tk.element("T"); //获取T节点
					List<Element> pList = tktext.elements("p"); //获取其p段落标签
					for (int tkNum = 0; tkNum < pList.size(); tkNum++) {
						Element paragraph = pList.get(tkNum);
						tkTextList.add(paragraph.getText());
					}
					if (hasChild(Tk, "Qs")) {
						if (tkIndex >= parsetext_list.length) {
							List<Map<String, Object>> qsList = buildTkQuestions(Tk, tkTextList, "");
							questions.addAll(qsList);
							Log.i("QuestionUtils", "m_question_list: m_question_list11=" + questions);
						} else {
							List<Map<String, Object>> qsList = buildTkQuestions(Tk, tkTextList, parsetext_list[tkIndex]);
							questions.addAll(qsList);
							Log.i("QuestionUtils", "m_question_list: m_question_list22=" + questions);
						}
					} else if (hasChild(Tk, "Part")) {
						List<Element> PartList = Tk.elements("Part");
						if (tkIndex >= parsetext_list.length) {
							List<Map<String, Object>> qsList = buildPartQuestions(PartList, tkTextList, "");
							questions.addAll(qsList);
							Log.i("QuestionUtils", "m_question_list: m_question_list33=" + questions);
						} else {
							List<Map<String, Object>> qsList = buildPartQuestions(PartList, tkTextList, parsetext_list[tkIndex]);
							questions.addAll(qsList);
							Log.i("QuestionUtils", "m_question_list: m_question_list44=" + questions);
						}
					}
				}
			} else {
				// Without Tk, explainText is split on "|" into one hint per Qs, and a "-" entry or
				// a missing entry becomes "略". Example: "h1|-" over three questions gives "h1",
				// "略", "略".
				List<Element> children = element.elements("Qs");
				Log.i("QuestionUtils", "HintText: HintText=" + explainText);
				if (TextUtils.isEmpty(explainText)) {
					explainText = "-|-|-|-|-|";
				}
				if (explainText != null) {
					// "|" means alternation in a regex, so it is swapped for "##" before split.
					String fff = explainText.replace("|", "##");
					String[] parsetext_list = fff.split("##");
					for (int tkChIndex = 0; tkChIndex < children.size(); tkChIndex++) {
						Map<String, Object> map = parseQuestion(children.get(tkChIndex));
						if (parsetext_list.length > tkChIndex) {
							if (!parsetext_list[tkChIndex].equals("-")) {
								map.put("hint", parsetext_list[tkChIndex]);
							} else {
								map.put("hint", "略");
							}
						} else {
							map.put("hint", "略");
						}
						questions.add(map);
						Log.i("QuestionUtils", "m_question_list: m_question_list55=" + questions);
					}
				}
			}
		} catch (DocumentException e) {
			// On a parse error the fields keep their earlier values, which are empty lists if no
			// refresh has succeeded.
			e.printStackTrace();
			if (questions == null) {
				leadTexts = new ArrayList<String>();
				tailTexts = new ArrayList<String>();
				questions = new ArrayList<Map<String, Object>>();
			}
		}
	}

	@Override
	public List<String> getTitles() {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < questions.size(); i++) {
			Map<String, Object> question = questions.get(i);
			List<String> answers = (List<String>) question.get("QsAs");
			titles.add(buildAnswerString(answers));
		}
		CommonUtils.logInfo("Domparse_html_2600.class", titles.toString());
		return titles;
	}

	@Override
	public List<String> getOptions() {
		return tailTexts;
	}


	@Override
	public List<Map<String, Object>> getQuestions() {
		Log.i("QuestionUtils", "m_question_list: m_question_list=" + questions);
		return questions;
	}

	@Override
	public String getContent() {
		//拼接html字符串
		htmlBuffer = new StringBuffer();
		htmlBuffer.append(buildHead("2600", "resolver_default_2600", false));
		htmlBuffer.append("<body>");
		htmlBuffer.append("<div class=\"Mode\" mode=\"" + mode + "\" style=\"display: none;\">" + "</div>");
		htmlBuffer.append("<div id=\"div_top\" style=\"overflow: scroll;overflow-x: hidden;\">");
		htmlBuffer.append("<div id=\"div_title\">");
		htmlBuffer.append(buildTextBlocks(hintText, titleText, tipText));
		htmlBuffer.append("</div>");
		htmlBuffer.append("<div id=\"div_text\" class=\"div_text\">");
		htmlBuffer.append(buildLeadHtml());
		htmlBuffer.append("</div>");
		htmlBuffer.append("</div>");
		htmlBuffer.append(buildNumberBar(count, total, rightIndexes, wrongIndexes));
		htmlBuffer.append("<div id=\"div_bottom\" style=\"overflow: scroll;\">");
		htmlBuffer.append("<div id=\"div_question\">");
		htmlBuffer.append(buildQuestionHtml());
		htmlBuffer.append("</div>");
		htmlBuffer.append("<div id=\"div_parse\" style=\"display: none;\">");
		htmlBuffer.append(buildMainIdeaBlock(typeText));
		htmlBuffer.append("</div>");
		htmlBuffer.append("</div>");
		htmlBuffer.append("</body>");
		htmlBuffer.append("</html>");
		html = htmlBuffer.toString();
		html = applyXmlTags(html);
		html = replaceBlanks(html, "" + index, mode);
		return html;
	}

	@Override
	public <T> T getItem(int real_select_index) {
		return null;
	}
}
