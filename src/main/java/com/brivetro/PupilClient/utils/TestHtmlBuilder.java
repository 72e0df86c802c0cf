/*
 * Generates the complete HTML page for one test question shown in a WebView, and drives that
 * page's JavaScript from Java. buildQuestionHtml maps the numeric question type to a layout and
 * resets the shared html buffer. It writes a head that loads the bundled CSS, jQuery and
 * generaljob.js, then appends a header through appendTestHeader and a body in either the
 * answerable style (testStyle 1) or the answer-review style (testStyle 2). setListenResult and
 * getListenResult call functions of the loaded page through loadUrl, with string arguments passed
 * through jsString, while text placed into HTML attributes and elements goes through htmlText.
 */
package com.brivetro.PupilClient.utils;

import android.text.TextUtils;
import android.webkit.WebView;

public class TestHtmlBuilder {

	/**
	 * Output buffer shared by buildQuestionHtml and appendTestHeader; it is replaced on every
	 * buildQuestionHtml call, so the header writer must only run after that reset.
	 */
	private StringBuffer html;
	/**
	 * Derived from questionType in buildQuestionHtml: 1 choice, 3 fill-in-the-blank, 4 true/false,
	 * 5 written answer; 0 means no body case matches.
	 */
	private int layoutType; // 布局类型
	private int answeredCount; // 已答题数量
	private int totalCount; // 总数量
	/**
	 * Stored by buildQuestionHtml and read back by appendTestHeader, which writes title and
	 * subtitle into the header row as given.
	 */
	private String title;
	private String subtitle;

	/**
	 * testId, typeId and subTypeId go verbatim into the header's data_testid, data_typeid and
	 * data_subtypeid attributes.
	 */
	private String subTypeId;
	/**
	 * Parsed integer form of the questionType argument; besides choosing the layout it selects
	 * radio versus checkbox inputs for choice questions.
	 */
	int questionType; // 题型
	String testId;
	int typeId;

	public TestHtmlBuilder() {

	}

	//初始化资源路径
	private void initResourcePaths() {
		String baseDir = StorageUtils2.getRootPath(0L);
		String imagePath = "file:///"+baseDir+"Resource/images/";
		String mp3Path ="file:///"+baseDir+"Resource/mp3/";

	}

	/**
	 * Opens the test_div container with the three id data attributes and leaves it open for the
	 * body and for the closing string at the end of buildQuestionHtml. The table row shows the
	 * title in dark text, the subtitle in grey, and a counter: answeredCount 3 and totalCount 10
	 * render as 3/10, with the 3 inside the smartNum span.
	 */
	private void appendTestHeader(String test_id, int type_id,String subtype_id, int answeredCount, int totalCount) {

		html.append("<div class=\"test_div\" id=\"test_div\" " + "style=\"overflow: hidden\" "
				+ "data_testid=\"" + test_id + "\" "
				+ "data_typeid=\"" + type_id + "\" "
				+ "data_subtypeid=\"" + subtype_id + "\""
				+">");
		html.append("<input type=\"hidden\" id=\"signSingle\" value=\"0\"/>");
		html.append(		"<table class=\"detailTest_table\">");
		html.append(		"<tr>");

		html.append("<td>" + "<span align=\"left\" " +
				"style=\"color:#333333; margin-left:10px; font-size:15px;\"> " + this.title + "</span>" +
				"<span style=\"color:#999999;font-size:13px;\">" + subtitle + "</span>" +
				"</td>");
		html.append(		"<td class=\"testNum\"><span class=\"smartNum\" align=\"right\" id=\"smartNum\">" + answeredCount + "</span>/"
				+ totalCount + "</td>");
		html.append(		"</tr>");
		html.append(		"</table>");
	}

	/**
	 * 调用JS函数 setListenResult
	 */
	public void setListenResult(String[] trueAns, String accessKey, WebView webview, int mode, String isService) {

		// A non-empty accessKey takes precedence: the page receives the mode, the escaped key and
		// isService, and trueAns is ignored. Otherwise the answers are passed as a JavaScript
		// array, and when trueAns is also null no call is made at all.
		if (!TextUtils.isEmpty(accessKey)) {
			webview.loadUrl("javascript:setListenResult('" + mode + "','" + jsString(accessKey) + "', '" + jsString(isService) + "')");
		} else {
			if (trueAns != null) {
				StringBuffer sb = new StringBuffer();
				// Builds a JavaScript array literal from escaped double-quoted strings, e.g.
				// {"A","C"} becomes new Array("A","C"), and an empty array gives new Array().
				sb.append("new Array(");
				for (int j = 0; j < trueAns.length; j++) {
					if (j == 0) {
						sb.append("\"" + jsString(trueAns[j]) + "\"");
					} else {
						sb.append(",\"" + jsString(trueAns[j]) + "\"");
					}
				}
				sb.append(")");
				// mode is an int, so it is concatenated into its quoted argument without escaping.
				webview.loadUrl("javascript:setListenResult('" + mode + "'," + sb.toString() + ", '" + jsString(isService) + "')");
			}
		}
	}


	/**
	 * 调用JS函数 获取用户答案
	 */
	public void getListenResult(WebView webview, String mode) {
		// Only triggers the page function; loadUrl returns nothing, so any answer the page
		// produces does not come back through this method.
		webview.loadUrl("javascript:getListenResult('" + jsString(mode) + "')");
	}

	/**
	 * Escapes a value for use inside a single- or double-quoted JavaScript string literal in a
	 * javascript: URL; null becomes the text null through String.valueOf. Each character is
	 * handled exactly once, so inserted backslashes are never escaped again: it's becomes it\'s
	 * and a\b becomes a\\b.
	 */
	private static String jsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003c"); break;
				case '>': sb.append("\\u003e"); break;
				case '%': sb.append("\\u0025"); break;
				// U+2028 and U+2029 are line terminators that older JavaScript engines reject
				// inside a raw string literal, so they are written as escapes.
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * HTML-encodes a value for attribute values and element text via TextUtils.htmlEncode, which
	 * replaces &, <, > and both quote characters; null becomes the text null.
	 */
	private static String htmlText(String value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}


	/**
	 * 拼接题目页面HTML
	 */
	public String buildQuestionHtml(String questionType, String title, String subtitle, int answeredCount,
									int totalCount, int optionNum, String[] trueAnswers, String isTrueAnswerImg, String trueAnwerImagePath,
									String[] userAnswers, String userAnswerImg, String isUserAnswerImg, int testStyle, boolean showUpload,
									boolean showUnused, boolean showReferAnswer) {

		// Integer.parseInt throws NumberFormatException for non-numeric input before the buffer is
		// reset, so a failed call leaves the previous html buffer as it was.
		this.questionType = Integer.parseInt(questionType);
		this.answeredCount = answeredCount;
		this.totalCount = totalCount;
		this.title = title;
		this.subtitle = subtitle;

		initResourcePaths();
		layoutType = 0;

		// Example: questionType 2 (multiple choice) sets layoutType 1, while 3 maps to 4 and 4
		// maps to 3. Any other value keeps 0, for which the switch writes no header or body, and
		// the page gets only the head and the closing tags.
		if (this.questionType == 1 || this.questionType == 2) {
			layoutType = 1;
		} else if (this.questionType == 4) {
			layoutType = 3;
		} else if (this.questionType == 3) {
			layoutType = 4;
		} else if (this.questionType == 5) {
			layoutType = 5;
		}
		// A fresh buffer per call means no markup from an earlier question carries over.
		html = new StringBuffer();
		html.append("<!DOCTYPE html> <html> <head> <meta charset=\"utf-8\" />\t");
		html.append("<link rel = \"stylesheet\" type = \"text/css\" href = \"file:///android_asset/css/generaljob.css\"></link>");
		html.append("<style type=\"text/css\">");
		html.append("::-webkit-scrollbar{width: 0;}");
		html.append("</style>");
		html.append("<script type=\"text/javascript\" src = \"file:///android_asset/js/jquery-1.8.3.js\"></script>");
		html.append("<script type=\"text/javascript\" src = \"file:///android_asset/js/generaljob.js\"></script>");
		html.append("<meta content=\"yes\" name=\"apple-mobile-web-app-capable\">");
		html.append("<meta name=\"viewport\" content=\"width=device-width,height=device-height,inital-scale=1.0,maximum-scale=1.0,user-scalable=no;\">");
		html.append("</head><body>");

		switch (layoutType) {
			case 1: // 单选、多选题
				// Header first, then the scroll_div that holds the question; both stay open until
				// the final closing string.
				appendTestHeader(testId, typeId, subTypeId, this.answeredCount, this.totalCount);
				html.append("<div class=\"scroll\" id=\"scroll_div\">");
				// 选项
				for (int i = 1; i <= 1; i++) {
					// In answerable style, tapping the container calls setListenLabel with the
					// group number and the raw questionType string.
					if (testStyle == 1) { // 可答题样式
						if (i == 1) {
							html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel(" + i
									+ ", " + questionType + ")\">");
						} else if (i > 1) {
							html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel(" + i
									+ ", " + questionType + "))\" style=\"display:none\">");
						}
					} else if (testStyle == 2) { // 答案显示样式

						String trueAnswer = "";
						String userAnswer = "";

						// Answers are joined with a trailing comma, e.g. {"A","C"} gives A,C, and
						// a null or empty array gives an empty value; both strings are stored in
						// the data-trueAnswer and data-userAnswer attributes.
						if (trueAnswers != null && trueAnswers.length > 0) {
							for (int j = 0; j < trueAnswers.length; j++)
								trueAnswer += trueAnswers[j] + ",";
						}

						if (userAnswers != null && userAnswers.length > 0) {
							for (int j = 0; j < userAnswers.length; j++)
								userAnswer += userAnswers[j] + ",";
						}

						if (i == 1) {
							html.append("<div class=\"question_container\" name=\"question\" " + " data-trueAnswer=\""
									+ htmlText(trueAnswer) + "\" data-userAnswer=\"" + htmlText(userAnswer) + "\">");
						} else if (i > 1) {
							html.append("<div class=\"question_container\" name=\"question\" "
									+ "style=\"display:none\">");
						}

					}

					// One label per option, classed label1, label2 and so on. Indices 0 to 9 get
					// the letters A to J, and with optionNum above 10 the extra labels get an
					// input but no letter box. Only option A's box carries an inline colour style,
					// and only E's has a click handler.
					for (int j = 0; j < optionNum; j++) {

						html.append("<label class=\"label" + (j + 1) + "\" name=\"question" + i + "\">");
						// 选项代号
						if (j == 0){
							html.append(							"<div index=\"1\" style=\"backgroundColor:#0FA2FF\" class=\"letter_select_box\">");
							html.append("<span class=\"letter_select_title\">A </span>");
							html.append("</div>");
						}else if (j == 1){
							html.append("<div index=\"1\" class=\"letter_select_box\" >");
							html.append("<span class=\"letter_select_title\">B </span>");
							html.append("</div>");
						}else if (j == 2){
							html.append("<div index=\"1\" class=\"letter_select_box\" >");
							html.append("<span class=\"letter_select_title\">C </span>");
							html.append("</div>");
						}else if (j == 3){
							html.append("<div index=\"1\" class=\"letter_select_box\" >");
							html.append("<span class=\"letter_select_title\">D </span>");
							html.append("</div>");
						}else if (j == 4){
							html.append("<div index=\"1\" class=\"letter_select_box \" onclick=\"letter_select_box_click()\">");
							html.append("<span class=\"letter_select_title\">E </span>");
							html.append("</div>");
						}else if (j == 5){
							html.append("<div index=\"1\" class=\"letter_select_box \">");
							html.append("<span class=\"letter_select_title\">F </span>");
							html.append("</div>");
						}else if (j == 6){
							html.append("<div index=\"1\" class=\"letter_select_box \">");
							html.append("<span class=\"letter_select_title\">G </span>");
							html.append("</div>");
						}else if (j == 7){
							html.append("<div index=\"1\" class=\"letter_select_box \">");
							html.append("<span class=\"letter_select_title\">H </span>");
							html.append("</div>");
						}else if (j == 8){
							html.append("<div index=\"1\" class=\"letter_select_box \">");
							html.append("<span class=\"letter_select_title\">I </span>");
							html.append("</div>");
						}else if (j == 9){
							html.append("<div index=\"1\" class=\"letter_select_box \">");
							html.append("<span class=\"letter_select_title\">J </span>");
							html.append("</div>");
						}
						// questionType 1 gives radio buttons, so one choice per group, and 2 gives
						// checkboxes for several; both use the name i, so all options of the
						// question form one group.
						if (this.questionType == 1){
							html.append("<input type=\"radio\" id=\"input" + j + "\" name=\"" + i + "\" />");
						}else if (this.questionType == 2){
							html.append("<input type=\"checkbox\" id=\"input" + j + "\" name=\"" + i + "\" />");
						}
						html.append("</label>");
					}
					html.append("</div>");
				}
				break;
			case 3: // 填空题
				html.append("</div>");
				appendTestHeader(testId, typeId, subTypeId, this.answeredCount, this.totalCount);
				html.append("<div class=\"scroll\" id=\"scroll_div\">");

				for (int i = 1; i <= 1; i++) {
					if (testStyle == 1) { // 可答题样式

						if (i == 1) {
							html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel("
									+ i + ", " + questionType + ")\">");
						} else if (i > 1) {
							html.append("<div class=\"question_container\" name=\"question\" " + "onclick=\"setListenLabel("
									+ i + ", " + questionType + "))\" " + "style=\"display:none\">");
						}

						html.append("<div class=\"hengxian_div\" onclick=\"setDone()\">");

						for(int j = 0;j<optionNum;j++) {
							// Each blank gets the id input_text0, input_text1 and so on, with a
							// placeholder counting from 1, e.g. optionNum 2 yields placeholders
							// for blanks 1 and 2.
							html.append("<input class=\"hengxian\" id =\"input_text" + j + "\" name=\"question" + i + "\" type=\"text\" placeholder=" + "\"填写第" + (j + 1) + "空\""
									+ "  data-Num = " + j + " style=\"margin: auto;border-top:0px;border-left:0px;border-right:0px;border-bottom:1px solid #E6E6E6;background-color:transparent;text-align:center;outline:none;\"><class=\"br\" br/>");
						}


						// 上传图片
						html.append("<img class=\"picture\" userAnsImg=\"-1\" onclick=\"showPictureOnclick()\" style=\"display:none\"/>");
						html.append("<span class=\"pic_answer_close_btn\" onclick=\"setOnclick()\" style=\"display:none\"></span>");

						html.append("</div>");
						// Toolbar with a photo button whose pop menu offers taking a photo or
						// choosing a picture.
						html.append("<div class=\"input_div\">");

						html.append("<div class=\"input_tools\">");
						html.append("<div class=\"input_tools_box\">");
						html.append(							"<div class=\"tool_btn photo photo_select\">");
						html.append("<div class=\"pop_menu\" style=\"display: none;\">");
						html.append("<div class=\"take_photo\">拍照</div>" + 		"<div class=\"select_picture\">选择图片</div></div>");
						html.append("<img class=\"tool_icon\" src=\"file:///android_asset/img/upload_picture.png\">上传图片</div>");

						html.append("</div>");


						html.append("</div>");


						html.append("</div>");

						// 输入提示
						if (showUpload) {
							// showUpload decides only whether the upload prompt starts visible;
							// the prompt markup is written either way.
							html.append("<div class=\"uploadphoto_prompt\" style=\"display: block;\">");
						} else {
							html.append("<div class=\"uploadphoto_prompt\" style=\"display: none;\">");
						}
						html.append("<div class=\"uploadphoto_prompt_bg\">");
						html.append("<div class=\"uploadphoto_prompt_text\">" + "将作答内容拍摄为图片上传</div>");
						html.append("<div class=\"uploadphoto_prompt_close\" "
								+ "onclick=\"uploadphoto_prompt_close_click()\"></div>");
						html.append("</div>");
						html.append("<div class=\"uploadphoto_prompt_tip\">");
						html.append("</div>");
						html.append("</div>");

					} else if (testStyle == 2) { // 答案显示样式

						if (i == 1) {
							html.append("<div class=\"question_container\" name=\"question\">");
						} else if (i > 1) {
							html.append("<div class=\"question_container\" name=\"question\" " + "style=\"display:none\">");
						}
						html.append("<div class=\"hengxian_div\" onclick=\"setDone()\">");

						// isUserAnswerImg must be non-null in review style: 1 shows the user's
						// picture, 2 shows one read-only input per blank, and any other value
						// leaves hengxian_div empty.
						if (isUserAnswerImg.equals("1")) {
							html.append("<img class=\"picture\" userAnsImg=\"" + htmlText(userAnswerImg) + "\" onclick=\"showPictureOnclick()\" src=\""
									+ htmlText(userAnswerImg) + "\" />");
						} else if (isUserAnswerImg.equals("2")) {
							for (int j = 0; j < optionNum; j++) {

								String userAnwer;
								// userAnswers[j] is read only for j inside the array. Blanks past
								// its end count as unanswered; entries read must be non-null.
								if (userAnswers != null && userAnswers.length > 0 && j < userAnswers.length && !userAnswers[j].equals("")) {
									userAnwer = userAnswers[j];
								} else {
									userAnwer = "未作答";
								}

								// With showUnused, each unanswered blank shows the text 未作答;
								// without it the value is blanked. Example: optionNum 3 and
								// userAnswers {"5",""} give 5 followed by two unanswered blanks.
								// In the second branch, a real answer equal to 未作答 is blanked as
								// well.
								if (showUnused) {
									html.append("<input class=\""+"hengxian"+"\"  "+
											"id =\"input_text"+ j + "\" " +"name=\"question" + i + "\" " + "type=\"text\" "
											+ "value=\""+htmlText(userAnwer)+"\""
											+ "  readonly=\"readonly\" "+ "onclick=\"openKeyboardView("+ j + ")\" " + "data-Num = " + j
											+ " " + "style=\"margin: auto;border-top:0px;border-left:0px;" +
											"border-right:0px;border-bottom:1px solid #E6E6E6;background-color:transparent;" +
											"text-align:center;outline:none;\"><br/>");
								} else {
									if (userAnwer.equals("未作答")) {
										userAnwer = "";
									}

									html.append("<input class=\""+"hengxian"+"\"  "+
											"id =\"input_text"+ j + "\" " +"name=\"question" + i + "\" " + "type=\"text\" "
											+ "value=\""+htmlText(userAnwer)+"\" "
											+ " readonly=\"readonly\" "+ "onclick=\"openKeyboardView("+ j + ")\" " + "data-Num = " + j
											+ " " + "style=\"margin: auto;border-top:0px;border-left:0px;" +
											"border-right:0px;border-bottom:1px solid #E6E6E6;background-color:transparent;" +
											"text-align:center;outline:none;\"><br/>");
								}
							}
						}
						html.append("</div>");
					}

					html.append("</div>");
				}

				break;
			case 4: // 判断题
				appendTestHeader(testId, typeId, subTypeId, this.answeredCount, this.totalCount);
				html.append("<div class=\"scroll\" id=\"scroll_div\">");

				for (int i = 1; i <= 1; i++) {
					if (testStyle == 1) { // 可答题样式
						html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel(" + i
								+ ", " + questionType + ")\">");
					} else if (testStyle == 2) { // 答案显示样式
						// True/false questions use only the first entry of each array, again with
						// a trailing comma, e.g. {"对"} gives 对,.
						String trueAnswer = trueAnswers != null && trueAnswers.length > 0 ? trueAnswers[0] + "," : "";
						String userAnswer = userAnswers != null && userAnswers.length > 0 ? userAnswers[0] + "," : "";
						html.append("<div class=\"question_container\" " + " data-trueAnswer=\"" + htmlText(trueAnswer)
								+ "\" data-userAnswer=\"" + htmlText(userAnswer) + "\" name=\"question\">");
					}

					// Index 0 is labelled 对 (true) and 1 is labelled 错 (false); further options
					// get a radio button without a letter box. All radios share the name i, so
					// only one can be checked.
					for (int j = 0; j < optionNum; j++) {
						html.append("<label class=\"label" + (j + 1) + "\" name=\"question" + i + "\">");
						if (j == 0) {
							html.append("<div index=\"1\" class=\"letter_select_box\" onclick=\"letter_select_box_click()\">");
							html.append("<span class=\"letter_select_title\">对 </span>");
							html.append("</div>");
						} else if (j == 1) {
							html.append("<div index=\"1\" class=\"letter_select_box\" onclick=\"letter_select_box_click()\">");
							html.append("<span class=\"letter_select_title\">错 </span>");
							html.append("</div>");
						}
						html.append("<input type=\"radio\" name=\"" + i + "\" />");
						html.append("</label>");
					}
					html.append("</div>");
				}
				break;
			case 5: // 文字作答题
				appendTestHeader(testId, typeId, subTypeId, this.answeredCount, this.totalCount);

				html.append("<div class=\"scroll\" id=\"scroll_div\">");

				for (int i = 1; i <= 1; i++) {
					if (testStyle == 1) { // 可答题样式
						if (i == 1) {
							html.append("<div class=\"question_container\" name=\"question\" >");
						} else if (i > 1) {
							html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel("
									+ i + ", " + questionType + "))\" style=\"display:none\">");
						}

						// 上传图片
						html.append("<img class=\"picture\" userAnsImg=\"-1\" onclick=\"showPictureOnclick()\" style=\"display:none\"/>");
						html.append("<span class=\"pic_answer_close_btn\" onclick=\"setOnclick()\" style=\"display:none\"></span>");

						// Written-answer input: a textarea plus a toolbar with the photo menu and
						// a word counter starting at 0字.
						html.append("<div class=\"input_div\">");
						html.append("<textarea id=\"textareas\" class=\"input_area\" type=\"text\" placeholder=\"点击此处开始作答...\"></textarea><div class=\"input_tools\">");
						html.append("<div class=\"input_tools_box\">");
						html.append("<div class=\"tool_btn photo photo_select\">");
						html.append("<div class=\"pop_menu\" style=\"display: none;\">");
						html.append("<div class=\"take_photo\">拍照</div><div class=\"select_picture\">选择图片</div></div>");
						html.append("<img class=\"tool_icon\" src=\"file:///android_asset/img/upload_picture.png\">上传图片</div></div><div class=\"input_tools_box\">");
						html.append("<div class=\"tool_btn word_count\">0字</div></div>");
						html.append("</div>");
						html.append("</div>");

						// 输入提示
						if (showUpload) {
							html.append("<div class=\"uploadphoto_prompt\" style=\"display: block;\">");
						} else {
							html.append("<div class=\"uploadphoto_prompt\" style=\"display: none;\">");
						}
						html.append("<div class=\"uploadphoto_prompt_bg\">");
						html.append("<div class=\"uploadphoto_prompt_text\">" + "将作答内容拍摄为图片上传</div>");
						html.append("<div class=\"uploadphoto_prompt_close\" "
								+ "onclick=\"uploadphoto_prompt_close_click()\"></div>");
						html.append("</div>");
						html.append("<div class=\"uploadphoto_prompt_tip\">");
						html.append("</div>");
						html.append("</div>");
					} else if (testStyle == 2) { // 答案显示样式
						if (i == 1) {
							html.append("<div class=\"question_container\" name=\"question\">");
						} else if (i > 1) {
							html.append("<div class=\"question_container\" name=\"question\" " + "style=\"display:none\">");
						}

						// 显示答案
						if (isUserAnswerImg.equals("1")) {

							// 图片
							html.append("<img class=\"picture\" " + "userAnsImg=\"" + htmlText(userAnswerImg) + "\" "
									+ "onclick=\"showPictureOnclick()\" " + "src=\"" + htmlText(userAnswerImg) + "\" />");
						} else if (isUserAnswerImg.equals("2")) {

							// 文字
							// 未作答时，根据showUnused决定是否显示“未作答”
							String userAnwer;
							// Only userAnswers[0] is shown. A null or empty array with showUnused
							// yields the text 未作答 directly, and an empty first entry reaches the
							// check below, which likewise shows 未作答 only when showUnused is set.
							if (userAnswers != null && userAnswers.length > 0)
								userAnwer = userAnswers[0];
							else if (showUnused)
								userAnwer = "未作答";
							else
								userAnwer = "";

							if (userAnwer.equals("")) {
								if (showUnused) {
									html.append("<p class=\"userAnswer\" style=\"color:#333333\">" + "未作答" + "</p>");
								} else {
									html.append("<p class=\"userAnswer\" style=\"color:#333333\">" + "" + "</p>");
								}
							} else {
								html.append(
										"<p class=\"userAnswer\" style=\"color:#333333\">" + htmlText(userAnwer) + "</p>");
							}
						}
					}
					html.append("</div>");
				}
				break;
		}

		// The reference-answer block exists only in review style and only for fill-in-the-blank
		// and written answers, while choice and true/false answers are carried in data attributes;
		// showReferAnswer only toggles its visibility.
		if (testStyle == 2) {
			switch (layoutType) {
				case 3:
				case 5:
					if (showReferAnswer){

						html.append("<div class=\"extanswer_description\" id=\"extanswer_description\" " + "name=\"answer\">");
					} else {
						html.append("<div class=\"extanswer_description\" id=\"extanswer_description\" "
								+ "name=\"answer\" "
								+ "style = \"display:none\">");
					}
					html.append("<div class=\"wAns\"><div class=\"nAns\"><span>正确答案</span></div></div>");
					html.append("<div class=\"answer_text\">");
					// Each trueAnswers entry adds one item. With isTrueAnswerImg 1, the same
					// trueAnwerImagePath picture is written once per entry, so two entries give
					// two identical images; with 2, each entry becomes its own paragraph. A null
					// array leaves the answer_text div empty.
					if (trueAnswers != null) {
						for (int j = 0; j < trueAnswers.length; j++) {

							if (isTrueAnswerImg.equals("1")) {

								html.append("<img class=\"picture\" src=\"" + htmlText(trueAnwerImagePath) + "\" />");
							} else if (isTrueAnswerImg.equals("2"))
							{
								html.append("<p class=\"userAnswer\">" + htmlText(trueAnswers[j]) + "</p>"); }
						}		}
					html.append("</div>");
					html.append("<img src=\"file:///android_asset/img/A1.png\" width=\"36px\" height=\"36px\" " +"style=\"display:none\"/>");
					html.append("</div>");
			}
		}

		// Closes the divs left open by the header and scroll area, then ends the body and the
		// document.
		html.append("</div></div></div></body></html>");
		return html.toString();
	}
}
