/*
 * Turns question data into complete HTML pages for an Android WebView and passes answers back into
 * loaded pages. buildQuestionHtml and buildDefaultHtml parse question XML with XmlPullParser.
 * Before parsing, they rewrite inline tags into "~~~" or bracket text markers so each paragraph
 * can be read whole. They then assemble the passage, options, progress tabs and a hidden answer
 * key. parseQuestion extracts a sentence, a hint and audio fields and hands them to buildPage,
 * which builds a word-ordering and read-aloud page. Image names met while building collect in
 * imageNames for getWords, and the lazily created singleton shares that list and context with
 * every caller.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/*
 * Builds question HTML pages, resolves audio durations and resource directories,
 * and formats question markup.
 */
public class HtmlPageBuilder {

	/**
	 * Set lazily by getInstance. The constructor is private, so this holds the only instance and
	 * every caller shares its fields.
	 */
	public static HtmlPageBuilder instance;

	private String imgMarker = "##XmlImg##";
	private String altImgMarker = "##XmlImgg##";
	/**
	 * Image names gathered while pages are built, returned as this same list by getWords.
	 * buildDefaultHtml replaces it with a new list at the start of each call, while
	 * buildQuestionHtml and formatImages only append. After a buildQuestionHtml call it therefore
	 * still holds names from earlier calls, until the next buildDefaultHtml.
	 */
	private List<String> imageNames = new ArrayList<String>();

	/**
	 * Assigned only by buildDefaultHtml. getTableWidthPercent reads it, so that method needs
	 * buildDefaultHtml to have run first.
	 */
	private Context context;

	private HtmlPageBuilder() {
	}

	/**
	 * Builds the word-ordering and read-aloud page. text holds the words shown as tiles, answer is
	 * the sentence shown and passed to recordClick, and paraText is the hint. soundFile, bangcu
	 * and voiceText go to playVoice together with the audio length from getAudioDuration. Text
	 * placed in markup goes through escapeHtml, and values placed inside JavaScript calls go
	 * through escapeJs. answer must not be null, since it is rewritten further down with contains
	 * and replace.
	 */
	private String buildPage(String text,
			String answer, String paraText, String soundFile,
			String bangcu, String voiceText, String fileType, String inputMode,
			float topicScore, int orderCode, int size, int curIndex,
			int isylc1, int testMode, String subject, String title,
			List<Float> answerScore) {
		String mp3Path = "file:///" + getResourceDir() + "mp3/";
		String _score = "";
		// eachScore comes from topicScore unless that is exactly 0; then it comes from the first
		// entry of answerScore, which must hold at least one value. Float concatenation keeps a
		// decimal: topicScore 5 gives "5.0", and topicScore 0 with answerScore [2.5] gives "2.5".
		if (topicScore != 0) {
			_score = _score + topicScore;
		} else {
			_score = _score + answerScore.get(0);
		}
		// Header row: orderCode over size is the position counter. curIndex is stored as the value
		// attribute of the percent span, whose text starts at 0, and isylc1 is the value of the
		// help image that calls mark().
		String _Pro = "<div class=\"progress1\"><table class=\"progress\" width=\"100%\"><tr><td width=\"20%\" align=\"left\"><span id=\"currentItem\">"
				+ orderCode
				+ "</span>/<span id=\"totalItem\">"
				+ size
				+ "</span></td>"
				+ "<td width=\"60%\"  align=\"center\"><span id=\"shuliandu\">熟练度：</span><span id=\"percent\" value=\""
				+ curIndex
				+ "\">0</span><span id=\"baifenhao\">%</span></td>"
				+ "<td width=\"20%\" align=\"right\"><img  id=\"btnHelp\" src=\"../img/btn_answer.png\" height=\"34px\" onclick=\"mark()\" value=\""
				+ isylc1 + "\"></td></tr></table></div>";

		StringBuilder builder = new StringBuilder();

		builder.append("<!DOCTYPE html><html><head><meta charset=\"UTF-8\">");
		// jQuery, the page script and the stylesheet are loaded from the app's assets, so these
		// files must be bundled with the app for the page to run.
		builder.append("<script src=\"file:///android_asset/js/jquery-1.8.3.js\" type=\"text/javascript\" charset=\"utf-8\"></script>"
				+ "<script src=\"file:///android_asset/js/_practice3302.js\"></script>"
				+ "<link  href=\"file:///android_asset/css/_3302.css\" rel=\"stylesheet\" type=\"text/css\"/>"
				+ "<meta name=\"viewport\" content=\"width=device-width,height=device-height,inital-scale=1.0,maximum-scale=1.0,user-scalable=no;\"></head>"
				+ "<body id=\"bodydzw\" >");

		// 句子加乱序区
		builder.append("<div class=\"MainSubject\" main_typeid=\""
				+ escapeHtml(fileType) + "\" data_typeid=\"" + escapeHtml(inputMode) + "\" id = \"ms\" eachScore=\"" + _score + "\" testMode=\"" + testMode + "\">");
		builder.append("<div id=\"testArea\">");
		builder.append("<div id=\"topArea\">");
		// 标题
		if (title != null)
			builder.append("<p  style=\"color:#333333;font-size:16px;padding-left:10px;\">" + escapeHtml(title) + "</p>");
		// 副标题
		if (subject != null)
			builder.append("<p  style=\"color:#666666;font-size:13px;padding-bottom:10px;padding-left:10px;\">"
					+ escapeHtml(subject) + "</p>");
		// 提示和播放
		builder.append("<div id=\"tipAndVoiceLine\">");
		builder.append("<div id=\"hintButton\" align=\"left\" onclick=\"showHint()\"><img src=\"file:///android_asset/img/voice_tips.png\" style=\"width: 12px; height:13px;margin-top: 7px;margin-right:3px;\" />提示</div>");
		builder.append("<div id=\"voiceButton\" align=\"right\" onclick=\"playVoice('"
				+ escapeJs(soundFile) + "','" + escapeJs(bangcu) + "','" + escapeJs(voiceText) + "','" + getAudioDuration(soundFile) + "')\"><img src=\"file:///android_asset/img/voice_play.png\" style=\"width: 14px; height:15px;margin-top: 7px;\" /></div>");
		builder.append("<div id=\"errorText\">回答错误</div>");
		builder.append("</div>");
		// 换行
		builder.append("<br />");
		//SortArea
		builder.append("<div class=\"SortArea\" id=\"sentence\">点击下方选项输入答案 </div>");
		// 标准答案
		builder.append("<div id=\"p_answer\" align=\"center\" style=\"display: none\">"
				+ escapeHtml(answer) + "</div>");
		// 答案提示
		builder.append("<p class=\"HintArea\" id=\"p_hint\" style=\"display: none\">提示："
				+ escapeHtml(paraText) + "</p>");
		builder.append("</div>");

		// 进度条
		builder.append(_Pro);

		builder.append("<div class=\"TableArea\">");
		// 选项卡Area
		builder.append("<table class=\"TableWord\" cellspacing=\"5\">");
		// buildTable returns the tile rows plus the closing </table>. The opening table tag is
		// written on the line above, so the two must stay together.
		builder.append(buildTable(text));
		builder.append("</div>");
		builder.append("</div>");
		// 录音区
		builder.append("<div id=\"recordArea\">");
		// Second play button, in the recording area, with the same arguments. getAudioDuration
		// runs again here, so each page build prepares the sound file twice.
		builder.append("<div id=\"voiceButton\" align=\"right\" onclick=\"playVoice('"
				+ escapeJs(soundFile) + "','" + escapeJs(bangcu) + "','" + escapeJs(voiceText) + "','" + getAudioDuration(soundFile) + "')\"><img src=\"file:///android_asset/img/voice_play.png\" style=\"width: 14px; height:15px;margin-top: 7px;\" /></div>");
		builder.append("<div id=\"testAndScoreArea\">");
		builder.append("<br />");
		builder.append("<br />");
		// The recording text shows answer as it was passed in. The quote rewriting below happens
		// later, so it only affects the recordClick argument.
		builder.append("<p id=\"recordP\"><span id=\"recordText\">" + escapeHtml(answer) + "</span><span id=\"recordScore\">(0分)</span></p>");
		builder.append("</div>");
		
		builder.append("<div id=\"playRecordArea\">");
		builder.append("<div id=\"lccjPlayButton\">");

		builder.append("<img id=\"recordButton\" src=\"file:///android_asset/img/play.png\" onclick=\"playClick()\" />");
		builder.append("</div>");

		builder.append("<div id=\"tipText1\">点击播放</div>");
		
		builder.append("<div id=\"showTimer1\" style=\"display:none;text-align:center;\">");

		builder.append("<p class=\"message\">正在播放</p>");
		builder.append("<div class=\"wave_cnt\" style=\"display:none\">");
		
		builder.append("<div onClick=\"startAnimation()\">");
 		builder.append("<ul class=\"clearfix\">");
 		builder.append("<li class=\"short\">");
 		builder.append("<label></label>");
 		builder.append("</li>");
 		builder.append("<li class=\"long\">");
 		builder.append("<label></label>");
 		builder.append("</li>");
		builder.append("<li class=\"short\">");
		builder.append("<label></label>");
		builder.append("</li>");
		builder.append("<li class=\"long\">");
		builder.append("<label></label>");
		builder.append("</li>");
		builder.append("<li class=\"short\">");
		builder.append("<label></label>");
		builder.append("</li>");
 		builder.append("</ul>");
		builder.append("</div>");
		
		builder.append("<div class=\"time_box\">");
		builder.append("<span class=\"minute\"></span> : <span class=\"seconds\"></span>");
		builder.append("</div>");
		builder.append("</div>");
		builder.append("</div>");
		
		builder.append("</div>");
		builder.append("<div id=\"userRecordArea\">");
		builder.append("<div id=\"lccjRecordButton\">");
		// From here answer is changed in place: apostrophes become '>' and double quotes are
		// dropped, so "it's" reaches recordClick as "it>s". The p_answer and recordText copies
		// were appended earlier and keep the original text. A null answer fails here with a
		// NullPointerException, although escapeHtml above would have accepted it.
		if(answer.contains("'")){
			Log.e("msg", "有单引号");
			answer = answer.replace("'", ">");
		}
		answer = answer.replace("\"", "");
		builder.append("<div id=\"tipText\">请朗读上面的句子</div>");
		// escapeJs is still applied after the rewrite, because backslashes, angle brackets,
		// ampersands and control characters can remain in answer.
		builder.append("<img id=\"recordButton\" src=\"file:///android_asset/img/record.png\" onclick=\"recordClick('"+escapeJs(answer)+"')\" />");
		builder.append("</div>");
		
		builder.append("<div class=\"showTimer\" id=\"showTimer\" style=\"display:none;text-align:center;\">");

		builder.append("<p class=\"message\">正在录音</p>");
		builder.append("<div class=\"wave_cnt\" style=\"display:none\">");
		
		builder.append("<div onClick=\"startAnimation()\">");
 		builder.append("<ul class=\"clearfix\">");
 		builder.append("<li class=\"short\">");
 		builder.append("<label></label>");
 		builder.append("</li>");
 		builder.append("<li class=\"long\">");
 		builder.append("<label></label>");
 		builder.append("</li>");
		builder.append("<li class=\"short\">");
		builder.append("<label></label>");
		builder.append("</li>");
		builder.append("<li class=\"long\">");
		builder.append("<label></label>");
		builder.append("</li>");
		builder.append("<li class=\"short\">");
		builder.append("<label></label>");
		builder.append("</li>");
 		builder.append("</ul>");
		builder.append("</div>");
		
		builder.append("<div class=\"time_box\">");
		builder.append("<span class=\"minute\"></span> : <span class=\"seconds\"></span>");
		builder.append("</div>");
		
		
		builder.append("</div>");
		
		builder.append("</div>");
		
		builder.append("</div>");

		builder.append("</body></html>");

		// Logs the whole page at debug level on every build, so long sentences produce a large log
		// entry.
		Log.d("info", "builder.toString():" + builder.toString());
		return builder.toString();
	}

	//生成乱序区的HTML
	private String buildTable(String text) {
		String table = "";
		// Splits on single spaces. String.split drops trailing empty strings, so the trailing
		// space that shuffleWords leaves adds no tile, but two spaces in a row produce an empty
		// tile. Each tile gets id word_i, state 0, and calls changeState(this) when tapped.
		String[] sz = text.split(" ");
		int len = sz.length;
		table += "<tr>";
		for (int i = 0; i < len; i++) {
			table += "<td width=\"33%\" align=\"center\"><div class=\"WordDivNormal\" id=\"word_"
					+ i
					+ "\" state=\"0\" onclick=\"changeState(this)\">"
					+ escapeHtml(sz[i])
					+ "</div></td>";
			// Three tiles per row: after indexes 2, 5, 8 and so on, the row is closed and a new
			// one opened. With four words the cells run 0, 1, 2, then a row break, then 3, then
			// the final </tr>. With exactly three words the table ends with an empty <tr></tr>.
			table += (((i + 1) % 3 == 0) && (i != 0) ? "</tr><tr>" : "");
		}
		table += "</tr></table>";

		Log.e("info", "table:" + table);

		return table;
	}

	/**
	 * Replaces the five characters that are special in HTML text and attribute values with
	 * entities and leaves everything else, so a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Null
	 * comes back as null, which string concatenation then writes as the text "null".
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String escapeJs(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
					|| c == '&' || c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Passed unchanged to StorageUtils2 for both the SD card lookup and the internal storage
	 * lookup; 100 * 1024 * 1024 is 104,857,600.
	 */
	private static long maxCacheSize = 100 * 1024 * 1024;

	/**
	 * Creates the single instance on the first call. The second null check inside the lock stops
	 * two threads that both saw null from each creating an instance.
	 */
	public static HtmlPageBuilder getInstance() {
		if (instance == null) {
			synchronized (HtmlPageBuilder.class) {
				if (instance == null) {
					instance = new HtmlPageBuilder();
				}
			}
		}
		return instance;
	}

	/**
	 * Chooses where question resources live: StorageUtils2's SD card directory when external
	 * storage reports MEDIA_MOUNTED, otherwise its internal directory. A usable directory gets
	 * "Resource/" appended, and callers then add subfolders such as "mp3/".
	 */
	private String getResourceDir() {
		String result = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 如果SDCARD存在
			result = StorageUtils2.getSdCardDir(maxCacheSize);
			// "NO_PATH" here and "TOO_SMART" below are compared as markers rather than paths. They
			// are returned without the suffix, so callers receive the marker itself.
			if (!result.equals("NO_PATH")) {// SDCARD充足
				result += "Resource/";
			}
		} else {// 不存在SD卡
			result = StorageUtils2.getInternalDir(maxCacheSize);
			if (!result.equals("TOO_SMART")) {// 内存充足
				result += "Resource/";
			}
		}
		return result;
	}

	/**
	 * Returns the screen width minus 48 pixels as a whole percentage of the width. For example,
	 * 1080 pixels gives (1032 / 1080) * 100 = 95.6, truncated to 95. A width of 0 makes the float
	 * division NaN, which the int cast turns into 0.
	 */
	private int getTableWidthPercent() {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		return (int) ((width - 48f) / width * 100f);
	}

	/**
	 * 乱序句子
	 */
	private String shuffleWords(String[] text) {
		Random r = new Random();
		List<Integer> poolIndexes = new ArrayList<Integer>();
		for (int i = 0; i < text.length; i++) {
			poolIndexes.add(i);
		}

		List<String> textList = new ArrayList<String>();
		for (int i = 0; i < text.length; i++) {
			textList.add(text[i]);
		}

		String string = "";
		while (poolIndexes.size() > 0) {
			int newInt = r.nextInt(poolIndexes.size());
			string += textList.get(newInt) + " ";
			poolIndexes.remove(newInt);
			textList.remove(newInt);
		}

		return string;
	}

	/**
	 * Builds a remote image tag for the given file name, centred at 90% width. It is used for
	 * option and passage images in both page builders.
	 */
	private String getImageHtml(String filename) {
		return "<img src=\"http://static.example/book/images/"
				+ filename + "\" width=\"90%\" align=\"center\"/>";
	}

	/**
	 * Formats question XML into a question_model div. XmlPullParser's nextText only accepts
	 * elements that hold text alone, so inline tags are first swapped for "~~~" markers that
	 * travel as plain text. Paragraphs then take their indent or alignment from those markers, and
	 * bold and italic markers become styled spans at the end.
	 */
	private static String formatQuestion(String xml) {
		StringBuffer begin = new StringBuffer();
		begin.append("<div class=\"question_model\" >");
		if (xml.contains("<T>") || xml.contains("<p>")) {
			xml = xml.replace("<Mid>", "mid_start~~~")
					.replace("</Mid>", "mid_end~~~")
					.replace("<Idx></Idx>", "idx~~~")
					.replace("<B>", "bold_start~~~")
					.replace("</B>", "bold_end~~~")
					.replace("<Rit>", "rit_start~~~")
					.replace("</Rit>", "rit_end~~~")
					.replace("<I>", "italic_start~~~")
					.replace("</I>", "italic_end~~~");
			try {
				ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(
						xml.getBytes());
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(tInputStringStream, "utf-8");
				int eventType = parser.getEventType();
				String is_tag = "";
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String tagName = parser.getName();
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("T".equals(tagName)) {
							eventType = parser.next();
							tagName = parser.getName();
							// Paragraphs are read only while the event straight after each one is
							// another p start tag. Any text between paragraphs, whitespace
							// included, gives a null name and ends the loop.
							while ("p".equals(tagName)) {
								String str = "<p class=\"compositionModel\" align=\"left\">"
										+ parser.nextText() + "</p>";
								// An idx marker swaps the left-aligned opening tag for a 2em
								// first-line indent. The mid and rit checks below then find no
								// left-aligned tag to replace, so on the same paragraph the indent
								// wins over alignment; those checks still strip their markers.
								if (str.contains("idx~~~")) {
									str = str
											.replace("idx~~~", "")
											.replace(
													"<p class=\"compositionModel\" align=\"left\">",
													"<p class=\"compositionModel\" style=\"text-indent:2em\">");
								}
								// Alignment is applied only when both the start and the end marker
								// are present. With just one, the marker text stays in the output.
								if (str.contains("mid_start~~~")
										&& str.contains("mid_end~~~")) {
									str = str
											.replace("mid_start~~~", "")
											.replace("mid_end~~~", "")
											.replace(
													"<p class=\"compositionModel\" align=\"left\">",
													"<p class=\"compositionModel\" align=\"center\">");
								}
								if (str.contains("rit_start~~~")
										&& str.contains("rit_end~~~")) {
									str = str
											.replace("rit_start~~~", "")
											.replace("rit_end~~~", "")
											.replace(
													"<p class=\"compositionModel\" align=\"left\">",
													"<p class=\"compositionModel\" align=\"right\">");
								}
								is_tag += str;
								eventType = parser.next();
								tagName = parser.getName();
							}
							begin.append(is_tag);
						}
						break;
					}
					eventType = parser.next();
				}
				String qusetion = begin.append("</div>").toString();
				// Bold and italic markers become spans only when both halves appear somewhere in
				// the result; an unpaired marker stays as literal text.
				if (qusetion.contains("bold_start~~~")
						&& qusetion.contains("bold_end~~~")) {
					qusetion = qusetion.replace("bold_start~~~",
							"<span style=\"font-weight: bold;\">");
					qusetion = qusetion.replace("bold_end~~~", "</span>");
				}
				if (qusetion.contains("italic_start~~~")
						&& qusetion.contains("italic_end~~~")) {
					qusetion = qusetion.replace("italic_start~~~",
							"<span style=\"font-style:italic\">");
					qusetion = qusetion.replace("italic_end~~~", "</span>");
				}
				return qusetion;

			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Without T or p tags the input is not parsed at all, and any markup in it goes
			// straight into the paragraph.
			return begin.append("<p>" + xml + "</p>").append("</div>").toString();
		}
		// parsing failed: return the marked-up text as it is
		return xml;
	}

	/**
	 * Builds the full path as resource directory + "mp3/" + path. It prepares a MediaPlayer
	 * synchronously, reads the length in milliseconds, then releases the player, and it blocks the
	 * calling thread while the file is opened.
	 */
	public int getAudioDuration(String path) {
		path = getResourceDir() + "mp3/" + path;
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();

		} catch (IOException e) {
			e.printStackTrace();

		}
		int duration = mediaPlayer.getDuration();
		Log.e("info", "duration = " + duration);
		mediaPlayer.release();
		return duration;
	}

	/**
	 * Returns the imageNames field itself, not a copy. Later buildQuestionHtml appends show up in
	 * it, while buildDefaultHtml points the field at a new list.
	 */
	public List<String> getWords() {
		return imageNames;
	}

	/**
	 * Function: 根据题型,把题目Xml拼装成Html页面
	 */
	public String buildQuestionHtml(int subjectId, String xmlString, String virId, String isdirect,
			String questionType, String paperid, String pageAnswer, int currentItem, int itemLength,
			int shulianduPercent, int markValue, float score, int statu, List<Float> subjectScore, boolean submit) {
		// Builds the practice page for questionType codes 3301 to 3307 from question XML, in a
		// fixed order. First the header strings are made, using the original currentItem. Tags are
		// then rewritten to markers, and one parse pass fills the passage (Question_A), the image
		// block (Question_F), the option markup (Question_Opt) and the answer lists. Only after
		// that are option tables, the hidden answer key and the final marker-to-HTML replacements
		// added.
		String eachScore;
		// score is used unless it is exactly 0.0f; otherwise the first entry of subjectScore is
		// used, so that list must then be non-empty. A score of 3 gives "3.0".
		if (score != 0.0f) {
			eachScore = "" + score;
		} else {
			eachScore = "" + String.valueOf(subjectScore.get(0));
		}
		// submit sets trueShow to 1 or 0 on the MainSubject div. isdirect, questionType and statu
		// fill its type and mode attributes.
		String mainSubject = (submit)? "<div class=\"MainSubject\" main_typeid=\""+isdirect+"\"  trueShow= \"1\""+ " data_typeid=\""+questionType+"\" id = \"ms\" eachScore=\"" + eachScore + "\"" + " testMode=\""+ statu +"\">":"<div class=\"MainSubject\" main_typeid=\""+isdirect+"\"  trueShow= \"0\""+ " data_typeid=\""+questionType+"\" id = \"ms\" eachScore=\"" + eachScore + "\"" + " testMode=\""+ statu +"\">";
		"3301".equals(questionType);
		String MainType = "<div class=\"MainType\"><p id=\"ins\">"+pageAnswer+"</p></div>";
		String title_div = "<div class=\"title_div\"><p>"+paperid+"</p></div>";
		
		String progressDiv = "<div class=\"progress\" num = \""+subjectId+"\">"
			  + "<table class=\"progress\" width=\"100%\" cellspacing=\"10\">" 
		      + "<tr>";
		String progress;
		// For this one virId the tab row is fixed at four tabs, numbered currentItem to
		// currentItem + 3, each with an empty result attribute. For any other virId, subjectId
		// sets the tab count.
		if("330001865".equals(virId)){
			progress = progressDiv + "<td class=\"td\" width=\"20%\" onclick=\"switchover_question(0)\" style=\"border-bottom: 3px solid #eeeeee\" result = \"\" id=\"td0\">"
		      + "<p align=\"center\">"+currentItem+"</p></td>"
		      + "<td class=\"td\" width=\"20%\" onclick=\"switchover_question(1)\" style=\"border-bottom: 3px solid #eeeeee\" result = \"\" id=\"td1\">"
		      + "<p align=\"center\">"+(currentItem+1)+"</p></td>"
		      + "<td class=\"td\" width=\"20%\" onclick=\"switchover_question(2)\" style=\"border-bottom: 3px solid #eeeeee\" result = \"\" id=\"td2\">"
		      + "<p align=\"center\">"+(currentItem+2)+"</p></td>"
		      + "<td class=\"td\" width=\"20%\" onclick=\"switchover_question(3)\" style=\"border-bottom: 3px solid #eeeeee\" result = \"\" id=\"td3\">"
		      + "<p align=\"center\">"+(currentItem+3)+"</p></td>"
		      + "</tr>"
		      + "</table></div>";
		}else{
			progress = progressDiv;
			// Makes subjectId tabs numbered from currentItem. subjectId 3 and currentItem 6 give
			// tabs 6, 7 and 8, with ids td0 to td2 calling switchover_question(0) to
			// switchover_question(2). A subjectId of 0 or less gives an empty row.
			for (int i = 0; i < subjectId; i++) {
				progress = progress + "<td class=\"td\" width=\"20%\" onclick=\"switchover_question(" + i + ")\" style=\"border-bottom: 3px solid #eeeeee\" id=\"td" + i + "\">"
			      + "<p align=\"center\">"+ (currentItem + i) +"</p></td>";
			}
			progress = progress + "</tr></table></div>";
		}
		
		// Built here, before parsing, so it shows the currentItem that was passed in even though
		// the Num numbering below increments currentItem.
		String progress1 = "<div class=\"progress1\">"
		      + "<table class=\"progress1\" width=\"100%\">"
		      + "<tr>"
		      + "<td width=\"20%\" align=\"left\" ><span id=\"currentItem\">"+currentItem+"</span>/<span id=\"totalItem\">"+itemLength+"</span></td>"
		      + "<td width=\"60%\"  align=\"center\"><span id=\"shuliandu\">\u719f\u7ec3\u5ea6\uff1a</span><span id=\"percent\" value=\""+shulianduPercent+"\">0</span><span id=\"baifenhao\">%</span></td>"
		      + "<td width=\"20%\" align=\"right\"><img id=\"btnHelp\" src=\"file:///android_asset/img/mark_normal.png\" height=\"34px\" onclick=\"mark()\" value=\""+ markValue +"\"></td>" 
		      + "</tr>"
		      + "</table></div>";
		
		StringBuffer MainSubject = new StringBuffer();		
		
		// Inline tags become bracket or "~~~" markers so that nextText can read each p as plain
		// text. The branches below or the replacements at the end resolve the markers. Only the
		// exact empty forms of Cob (t 1 or 3) and Idx are matched.
		xmlString = xmlString.replace("<img>", "[img]");
		xmlString = xmlString.replace("</img>", "[/img]");
		xmlString = xmlString.replace("<Cob t=\"1\"></Cob>", "Cob~~~");	
		xmlString = xmlString.replace("<Cob t=\"3\"></Cob>", "Cob~~~");
		xmlString = xmlString.replace("<Idx></Idx>", "idx~~~");	
		xmlString = xmlString.replace("<Mid>", "mid_start~~~");
		xmlString = xmlString.replace("</Mid>", "mid_end~~~");
		xmlString = xmlString.replace("<Rit>", "rit_start~~~");
		xmlString = xmlString.replace("</Rit>", "rit_end~~~");
		xmlString = xmlString.replace("<I>", "italic_start~~~");
		xmlString = xmlString.replace("</I>", "italic_end~~~");
		
		// For 3304 and 3305 an empty Blk becomes a seven-underscore blank. For other types the
		// empty form is removed first, because the pattern below allows zero digits and would
		// otherwise also turn an empty Blk into a blank. <Blk>12</Blk> becomes "blk________".
		if ("3304".equals(questionType) || "3305".equals(questionType)) {
			xmlString = xmlString.replace("<Blk></Blk>", "_______");   //3304、3305用这个			
		}else{
			xmlString = xmlString.replace("<Blk></Blk>", "");  
			String aaa = "<Blk>\\d{0,4}</Blk>";				
			Pattern pattern = Pattern.compile(aaa);// 去掉带0~4位数字的Blk标签
			xmlString = pattern.matcher(xmlString).replaceAll("blk" + "________");
		}	
		
		// Three blank forms end as the same Num~~~ marker. "__<Num></Num>__" is replaced directly.
		// "(<Num></Num>)" goes by way of "aaaa" and is converted only when one or more underscores
		// follow it, so "(<Num></Num>)___" becomes "Num~~~". A bracketed Num with no underscores
		// after it stays as "aaaa".
		xmlString = xmlString.replace("__<Num></Num>__", "Num~~~");	
		xmlString = xmlString.replace("(<Num></Num>)", "aaaa");
		xmlString = replaceByRegex(xmlString, "aaaa_+", "Num~~~");//替换多个下滑线为同样的Num			
		xmlString = xmlString.replace("<B>", "bold_start~~~");
		xmlString = xmlString.replace("</B>", "bold_end~~~");

		List<String> judgeAnswers = new ArrayList<String>();//判断题答案 T/F 或 A/B
		List<String> OptionsList = new ArrayList<String>();  //记录选项（每个答案前有A、B、C、D）	
		List<String> answersList = new ArrayList<String>();//As标签解析出的答案
		// For 3303, when the text contains this Part ending, the insert-and-replace pair deletes
		// the first occurrence of 5"> anywhere in the string. The block below does the same for
		// 3">.
		if (xmlString.contains("</Part>5\">") && "3303".equals(questionType)) {
			StringBuffer a = new StringBuffer(xmlString);
			int b = a.indexOf("5\">");
			a.insert(b, "***");
			xmlString = a.toString().replace("***5\">", "");			
		}
		if (xmlString.contains("</Part>3\">") && "3303".equals(questionType)) {
			StringBuffer a = new StringBuffer(xmlString);
			int b = a.indexOf("3\">");
			a.insert(b, "***");
			xmlString = a.toString().replace("***3\">", "");			
		}
		// U tags are removed, keeping their text without underline.
		if (xmlString.contains("<U>")) {
			xmlString = xmlString.replace("<U>", "").replace("</U>", "");
		}
		
		// 3306按3302解析,并记下翻译标记
		String type;
		String transFlag;
		// A 3306 question goes through the 3302 branches from here on, and transFlag is what tells
		// the two apart. With the flag set, Num markers become plain underscores instead of
		// numbered blanks, and a lettered option list is added.
		if("3306".equals(questionType)){
			transFlag = "3306trans";
			type = "3302";
		}else{
			type = questionType;
			transFlag = "";
		}
		// Flags and fragments filled during the parse. img records that an image was placed, isBox
		// that a Box held Itm options, and answerCount the answers looked up in the options.
		// Question_A holds the passage, Question_F the image or option block, Question_Opt the
		// option markup, and Question_lastQuestion the Opt choices.
		boolean img = false;
		boolean isBox = false;
		int answerCount = 0;
		String optionsDiv = "<div class=\"question_select_option\">";
		String Question_lastQuestion = "";
		String tips = "";
		String Question_A = "";
		String Question_F = "";
		String Question_Opt = "";
		try {
			ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(xmlString.getBytes());
			XmlPullParser tXmlParser = Xml.newPullParser();
			tXmlParser.setInput(tInputStringStream, "utf-8");						
			int tEventType = tXmlParser.getEventType();
			
			// Parse counters. b is shared by Cob options and Qs answers and drives row flushing in
			// both. optionIndex numbers option spans from 0. a and f step together per judged
			// statement: a - 1 is the judgeAnswers index and f is the 1-based element id.
			// lastNumber marks where 3304 and 3305 answers stop or flush, and optCount letters the
			// Opt choices.
			String questionnN = "";
			String question_T = "";
			int optCount = 0;
			int b = 1;
			int optionIndex = 1;
			int f = 1;
			int lastNumber = 0;
			int a = 1;
			while (tEventType != XmlPullParser.END_DOCUMENT) {
				String tNodeName = tXmlParser.getName();
				if (tEventType == XmlPullParser.START_TAG) {
					if ("T".equals(tNodeName)) {
						tXmlParser.next();
						String pName = tXmlParser.getName();
						while ("p".equals(pName)) {
							// nextText leaves the parser on the p end tag. The text is trimmed so
							// the startsWith and endsWith marker checks ignore surrounding spaces.
							String str = tXmlParser.nextText().trim();
							// Handles a paragraph that is only an image. substring(5, length - 6)
							// removes "[img]" and "[/img]", so "[img]map.png[/img]" gives
							// "map.png". For 3303 the image goes to Question_F, shown in the
							// optionsImg block; for other types it joins the passage.
							if (str.startsWith("[img]") && str.endsWith("[/img]")) {
								String imageName = str.substring(5, str.length() - 6);
								imageNames.add(imageName);
								String imageTag = "<img src=\"http://static.example/book/images/"
										+ imageName
										+ "\" width=\"90%\" align=\"center\" />";
								String imageDiv = "<div class=\"content_img\" >" + imageTag + "</div>";
								if (!"3306".equals(type)) {
									if (!"3303".equals(type)) {
										Question_A = Question_A + imageDiv;
									} else {
										Question_F = Question_F + imageDiv;
									}
								} else {
									Question_F = imageDiv;
								}
								img = true;
							} else if (str.startsWith("rit_start~~~") && str.endsWith("rit_end~~~")) {
								String rightText = str.replace("rit_start~~~", "").replace("rit_end~~~", "");
								String rightHtml;
								if (!rightText.startsWith("[img]")) {
									rightHtml = "<p align=\"center\">" + rightText + "</p>";
								} else {
									String imageName = rightText.substring(5, rightText.length() - 6);
									imageNames.add(imageName);
									rightHtml = "<img src=\"http://static.example/book/images/"
											+ imageName
											+ "\" width=\"90%\" align=\"right\" />";
									if (!"3306".equals(type) && !"3303".equals(type)) {
										rightHtml = "<div class=\"content_img\" >" + rightHtml + "</div>";
									} else {
										Question_F = rightHtml;
									}
									img = true;
								}
								if (!"3306".equals(type) && !"3303".equals(type)) {
									Question_A = Question_A + rightHtml;
								}
							} else if (str.startsWith("mid_start~~~")) {
								String midText = str.replace("mid_start~~~", "").replace("mid_end~~~", "");
								String midHtml;
								if (midText.startsWith("[img]")) {
									String imageName = midText.substring(5, midText.length() - 6);
									imageNames.add(imageName);
									midHtml = "<img src=\"http://static.example/book/images/"
											+ imageName
											+ "\" width=\"90%\" align=\"center\" />";
									if (!"3306".equals(type) && !"3303".equals(type)) {
										midHtml = "<div class=\"content_img\" >" + midHtml + "</div>";
									} else {
										System.out.println("2222222");
										Question_F = midHtml;
									}
									img = true;
								} else if (midText.contains("[img]")) {
									// 一行里用四个空格分开的多张图片,依次标上A、B、C、D……
									String[] images = midText.split("    ");
									img = true;
									String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
									midHtml = "";
									for (int i = 0; i < images.length; i++) {
										// Each piece is cut at fixed offsets, from index 8 to six
										// characters before its end. Pieces are labelled by
										// position, A for the first, from a 26-entry letter array.
										String imageName = images[i].substring(8, images[i].length() - 6);
										imageNames.add(imageName);
										String imageHtml = getImageHtml(imageName);
										midHtml = midHtml + "<span>" + letters[i]
												+ "</span><div class=\"content_img\" style=\"max-width: 80%;\">"
												+ imageHtml + "</div>";
									}
								} else {
									midHtml = "<p align=\"center\">" + midText + "</p>";
								}
								if (!"3306".equals(type) && !"3303".equals(type)) {
									Question_A = Question_A + midHtml;
								}
							} else if (!"".equals(str) && '\u4e00' < str.charAt(0) && str.charAt(0) < '\u9fa5') {
								// 以汉字开头的是提示语
								if ("3307".equals(type)) {
									// For 3307 every capital T in the tip becomes A and every F
									// becomes B, anywhere in the text, in line with the A and B
									// images used for 3307 statements.
									tips = "<div class=\"content_tips\" >" + str.replace("T", "A").replace("F", "B") + "</div>";
								} else if ("3301".equals(type)) {
									tips = "<div class=\"content_tips\" >" + str + "</div>";
								} else {
									Question_A = Question_A + str + "</br>";
								}
							} else if (str.startsWith("Cob~~~")) {
								String option = str.substring(6);
								if (option.startsWith("idx~~~")) {
									option = option.substring(6);
								}
								if ("3303".equals(type) || "3307".equals(type) || "3301".equals(type)) {
									String optionText = "<p align=\"left\"><span class=\"options\">" + option + "</span></p>";
									String judgeHtml;
									if (!"3301".equals(type)) {
										judgeHtml = optionText + "<table cellspacing=\"20\" style=\"margin-top: -30px;\"><tr><td width=\"90%\"></td><td><p class=\"imgOptions\" align=\"left\"><img class=\"option_img\" id=\"img1\" name=\"name1\" src=\"file:///android_asset/img/A0.png\" width=\"30px\" height=\"30px\" onclick=\"selectTruthA()\" /></p></td><td><p class=\"imgOptions\" align=\"left\"><img class=\"option_img\" id=\"img2\" name=\"name2\" src=\"file:///android_asset/img/B0.png\" height=\"30px\" onclick=\"selectFalseB()\" /></p></td></tr></table>";
									} else {
										judgeHtml = optionText + "<table cellspacing=\"20\" style=\"margin-top: -30px;\"><tr><td width=\"90%\"></td><td><p class=\"imgOptions\" align=\"left\"><img class=\"option_img\" id=\"img1\" name=\"name1\" src=\"file:///android_asset/img/T0.png\" width=\"30px\" height=\"30px\" onclick=\"selectTruthA()\" /></p></td><td><p class=\"imgOptions\" align=\"left\"><img class=\"option_img\" id=\"img2\" name=\"name2\" src=\"file:///android_asset/img/F0.png\" height=\"30px\" onclick=\"selectFalseB()\" /></p></td></tr></table>";
									}
									// The correct answer is read from judgeAnswers at a - 1, so
									// the matching Qs As value must already have been parsed. The
									// Qs branch fills that list for 3307 and 3301. A missing entry
									// throws IndexOutOfBoundsException out of the method.
									int judgeId = a - 1;
									String result = 
										  "<p class=\"answers\" id=\"answers_"+ f +"\" align=\"left\">" + "\u6b63\u786e\u7b54\u6848\uff1a"
									      + "<span class=\"answers\" id=\"answer"+ f +"\">" + judgeAnswers.get(judgeId) + "</span></p>";
									result = result + "<p class=\"user_input\" id=\"user_input_"+ f +"\" align=\"left\">\u4f60\u7684\u7b54\u6848\uff1a<span class=\"user_input\">A</span></p>";
									Question_Opt = Question_Opt + "<div class=\"question_select_option\" id=\"" + judgeId + "\" result=\"\">" + judgeHtml + result + "</div>";
									a++;
									f++;
								}
								if (option.startsWith("[img]")) {
									String imageName = option.substring(5, option.length() - 6);
									imageNames.add(imageName);
									option = getImageHtml(str);
								}
								// Every Cob line, of any type, also becomes a numbered option
								// span, collected both in optionsDiv and in the row buffer
								// questionnN.
								String optionSpan = "<span class=\"option\" id=\"option_" + (optionIndex - 1) + "\">" + option + "</span>";
								questionnN = questionnN + optionSpan;
								// Each fifth option (b = 5, 10, …) flushes the buffer into
								// Question_Opt as a centred paragraph. With seven options, five
								// are flushed and two wait in questionnN. Qs answers also advance
								// b for some types, so answers parsed in between shift where these
								// breaks fall.
								if (b % 5 == 0) {
									question_T = "<p align=\"center\">" + questionnN + "</p>";
									Question_Opt = Question_Opt + question_T;
									questionnN = "";
								}
								b++;
								optionIndex++;
								optionsDiv = optionsDiv + optionSpan;
							} else if (!"".equals(str) && ("3307".equals(type) || "3301".equals(type))) {
								String line;
								if (str.startsWith("idx~~~")) {
									line = "<p style=\"text-indent:2em\">" + str + "</p>";
								} else if (str.startsWith("rit_start~~~")) {
									String rightText = str.replace("rit_start~~~", "");
									line = "<p align=\"right\">" + rightText.replace("rit_end~~~", "") + "</p>";
								} else if (str.startsWith("[img]")) {
									String marked = str.replace("[/img]", "#");
									String[] parts = marked.split("#");
									Log.d("info", "str1:" + marked);
									Log.d("info", "strArray[0]:" + parts[0]);
									String imageName = parts[0].substring(5);
									imageNames.add(imageName);
									String imageTag = "<img src=\"http://static.example/book/images/"
											+ imageName
											+ "\" width=\"90%\" align=\"center\" />";
									String imageDiv = "<div class=\"content_img\" >" + imageTag + "</div>";
									Question_A = Question_A + imageDiv;
									String indented = "<p style=\"text-indent:2em\">" + parts[1].replace("idx~~~", "") + "</p>";
									Question_A = Question_A + indented;
									line = "";
									img = true;
								} else {
									line = "<p class=\"style3307\">" + str + "</p>";
								}
								Question_A = Question_A + line.replace("idx~~~", "");
							} else if ("3302".equals(type)) {
								if (!"3306trans".equals(transFlag)) {
									while (str.contains("Num~~~")) {
										str = str.replaceFirst("Num~~~",
												"<span style=\"display:inline-block;min-width:5em;border-bottom:1px solid #333;text-align:center;font-weight:bold;margin:0 2px;\">"
												+ currentItem + "</span>");
										currentItem++;
									}
								} else if (str.startsWith("Num~~~")) {
									str = str.replace("Num~~~", "________");
								}
								if (str.startsWith("idx~~~")) {
									String indented = str.replace("idx~~~", "");
									if (indented.contains("[img]") && indented.contains("[/img]")) {
										indented = getImageHtml(indented.replace("[img]", "").replace("[/img]", ""));
									}
									str = "<p style=\"text-indent:2em\">" + indented + "</p>";
								} else if (str.startsWith("rit_start~~~")) {
									str = "<p align=\"right\">" + str.replace("rit_start~~~", "").replace("rit_end~~~", "") + "</p>";
								} else if (str.contains("[img]") && str.contains("[/img]")) {
									// Each pass records the name between the first "[img]" and
									// "[/img]", then turns that one pair into an image paragraph.
									// replaceFirst takes a regex, hence the escaped bracket.
									// "[img]a.png[/img][img]b.png[/img]" records a.png, then
									// b.png.
									while (str.contains("[img]")) {
										imageNames.add(substringBetween(str, "[img]", "[/img]"));
										str = str.replaceFirst("\\[img]", "<p><img src=\"http://static.example/book/images/")
												.replaceFirst("\\[/img]", "\" /></p>");
									}
								} else {
									str = "<p>" + str + "</p>";
								}
								if (str.contains("Num~~~") && "3306trans".equals(transFlag)) {
									str = str.replace("Num~~~", "________");
								}
								Question_A = Question_A + str;
							} else if ("3303".equals(type)) {
								if (str.contains("[img]") && str.contains("[/img]")) {
									while (str.contains("[img]")) {
										imageNames.add(substringBetween(str, "[img]", "[/img]"));
										str = str.replaceFirst("\\[img]", "<p><img src=\"http://static.example/book/images/")
												.replaceFirst("\\[/img]", "\" /></p>");
									}
									Question_A = Question_A + str;
								} else if (str.startsWith("idx~~~")) {
									Question_A = Question_A + "<p style=\"text-indent:2em\">" + str.replace("idx~~~", "") + "</p>";
								} else if (str.startsWith("rit_start~~~")) {
									Question_A = Question_A + "<p align=\"right\">" + str.replace("rit_start~~~", "").replace("rit_end~~~", "") + "</p>";
								} else {
									Question_A = Question_A + "<p>" + str + "</p>";
								}
							} else if (str.startsWith("idx~~~")) {
								String indented = str.replace("idx~~~", "");
								while (indented.contains("Num~~~")) {
									indented = indented.replaceFirst("Num~~~",
											"<input style=\"width: 6em\" class=\"select\" type=\"button\" value=\""
											+ currentItem + "\" index=\"" + currentItem + "\"/>");
									currentItem++;
								}
								Question_A = Question_A + "<p style=\"text-indent:2em\">" + indented + "</p>";
							} else {
								// In a plain line, replace swaps every Num marker for the same
								// button, and currentItem advances once for the whole paragraph.
								// Two blanks in one plain line therefore share a number.
								String paragraph = "<p>" + str + "</p>";
								if (paragraph.contains("Num~~~")) {
									paragraph = paragraph.replace("Num~~~",
											"<input style=\"width: 6em\" class=\"select\" type=\"button\" value=\""
											+ currentItem + "\" index=\"" + currentItem + "\"/>");
									currentItem++;
								}
								if (paragraph.startsWith("rit_start~~~")) {
									paragraph = "<p align=\"right\">" + paragraph.replace("rit_start~~~", "").replace("rit_end~~~", "") + "</p>";
								}
								Question_A = Question_A + paragraph;
							}
							// Moves past the p end tag. As in formatQuestion, only another p start
							// tag at this point keeps the loop going, so text between paragraphs
							// ends the T block.
							tXmlParser.next();
							pName = tXmlParser.getName();
						}
					} else if ("Qs".equals(tNodeName)) {
						int attributeCount = tXmlParser.getAttributeCount();
						for (int i = 0; i < attributeCount; i++) {
							String attribute = tXmlParser.getAttributeName(i);
							"t".equals(attribute);
							if (!"As".equals(attribute)) {
								continue;
							}
							if ("3307".equals(type)) {
								if ("1".equals(tXmlParser.getAttributeValue(i))) {
									judgeAnswers.add("A");
								} else if ("2".equals(tXmlParser.getAttributeValue(i))) {
									judgeAnswers.add("B");
								} else {
									judgeAnswers.add(tXmlParser.getAttributeValue(i));
								}
							} else if ("3301".equals(type)) {
								if ("1".equals(tXmlParser.getAttributeValue(i))) {
									judgeAnswers.add("T");
								} else if ("2".equals(tXmlParser.getAttributeValue(i))) {
									judgeAnswers.add("F");
								} else {
									judgeAnswers.add(tXmlParser.getAttributeValue(i));
								}
							} else if ("2400".equals(isdirect)) {
								answersList.add(tXmlParser.getAttributeValue(i));
							} else if ("3302".equals(type) || "3303".equals(type) || "3304".equals(type) || "3305".equals(type) || "3306".equals(type)) {
								answerCount++;
								String value;
								// Single-character values are read as 1-based option numbers, so
								// "2" picks OptionsList[1]; for 3305 a letter picks the same option
								// as its number, so "B" is read as "2". The Box options must already
								// have been parsed. Longer values are kept as they are, and lastNumber
								// records the current b.
								if ("3305".equals(type)) {//答案有1、2、3、4或A、B、C、D两种情况
									if (tXmlParser.getAttributeValue(i).length() == 1) {
										char answer = tXmlParser.getAttributeValue(i).charAt(0);
										value = OptionsList.get(Character.isDigit(answer) ? answer - '1' : answer - 'A');
									} else {
										value = tXmlParser.getAttributeValue(i);
										lastNumber = b;
									}
								} else {
									// Here As must be a 1-based option number: "2" gives
									// OptionsList[1]. A value that is not a number throws
									// NumberFormatException, and an out-of-range number throws
									// IndexOutOfBoundsException. Neither is caught in this method.
									value = OptionsList.get(Integer.parseInt(tXmlParser.getAttributeValue(i)) - 1);
								}
								answersList.add(value);
								String answerSpan = "<span class=\"answers\">" + value + "</span>";
								// For 3302, b moves on once per answer, continuing the count the
								// Cob options used.
								if ("3302".equals(type) || "3306".equals(type)) {
									if ("3306".equals(type) && b == answersList.size()) {
										question_T = "<p>" + questionnN + "</p>";
										Question_Opt = Question_Opt + question_T;
										questionnN = "";
									}
									b++;
								}
								// 3304 answers are numbered by b and added to the buffer until b
								// reaches 5, and every fourth one flushes a paragraph. Starting at
								// b = 1, answers 1 to 4 are listed and the fourth flushes them. b
								// then becomes 5 and lastNumber is set to 5, after which further
								// answers are only stored in answersList.
								if ("3304".equals(type) && b != 5) {		//填空题
									questionnN = questionnN + b + "." + question_T + answerSpan;
									if (b % 4 == 0) {
										question_T = "<p>" + questionnN + "</p>";
										Question_Opt = Question_Opt + question_T;
										questionnN = "";
									}
									if (++b == 5) {
										lastNumber = b;
									}
								}
								// 3305 numbers answers by b only while lastNumber is 0, that is,
								// until a multi-character answer sets it. When b equals
								// lastNumber, the buffer moves into question_T and is cleared.
								if ("3305".equals(type)) {		//选文题
									if (lastNumber == 0) {
										questionnN = questionnN + b + "." + question_T + answerSpan;
									}
									if (b == lastNumber) {
										question_T = "<p>" + questionnN + "</p>";
										questionnN = "";
									}
									b++;
								}
							}
						}
					} else if ("Box".equals(tNodeName)) {
						tXmlParser.next();
						String itemName = tXmlParser.getName();
						// unprefixedCount counts only items that have no letter prefix. For 3305
						// such items become a bare letter. For other types they get a letter prefix
						// such as "A. ". From the ninth unprefixed item on, the text is left as it is.
						int unprefixedCount = 1;
						while ("Itm".equals(itemName)) {
							isBox = true;
							String op = tXmlParser.nextText();
							if (!op.startsWith("A.") && !op.startsWith("B.") && !op.startsWith("C.") && !op.startsWith("D.") && !op.startsWith("E.") && !op.startsWith("F.") && !op.startsWith("G.") && !op.startsWith("H.")) {
								if ("3305".equals(type)) {
									if (unprefixedCount == 1) {
										op = "A";
									} else if (unprefixedCount == 2) {
										op = "B";
									} else if (unprefixedCount == 3) {
										op = "C";
									} else if (unprefixedCount == 4) {
										op = "D";
									} else if (unprefixedCount == 5) {
										op = "E";
									} else if (unprefixedCount == 6) {
										op = "F";
									} else if (unprefixedCount == 7) {
										op = "G";
									} else if (unprefixedCount == 8) {
										op = "H";
									}
								} else if (unprefixedCount == 1) {
									op = "A. " + op;
								} else if (unprefixedCount == 2) {
									op = "B. " + op;
								} else if (unprefixedCount == 3) {
									op = "C. " + op;
								} else if (unprefixedCount == 4) {
									op = "D. " + op;
								} else if (unprefixedCount == 5) {
									op = "E. " + op;
								} else if (unprefixedCount == 6) {
									op = "F. " + op;
								} else if (unprefixedCount == 7) {
									op = "G. " + op;
								} else if (unprefixedCount == 8) {
									op = "H. " + op;
								}
								unprefixedCount++;
							}
							OptionsList.add(op);
							tXmlParser.next();
							itemName = tXmlParser.getName();
						}
					} else if ("Opt".equals(tNodeName)) {
						tXmlParser.next();
						if ("T".equals(tXmlParser.getName())) {
							tXmlParser.next();
							if ("p".equals(tXmlParser.getName())) {
								char ch = (char) (optCount + 65);
								optCount++;
								String question = "<p class=\"lastQuestion\" align=\"left\"><img id=\"img"+ ch +"\" class=\"option_img\" name=\"name" + optCount + "\"" + " src=\"\" width=\"30px\" height=\"30px\" onclick=\"show"+ ch +"()\" / >" + "<span class=\"options\">" + tXmlParser.nextText() + "</span></p>";
								Question_lastQuestion = Question_lastQuestion + question;
							}
						}
					}
				}
				tEventType = tXmlParser.next();
			}// end while

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Applies only to types outside 3301–3305 and 3307 that had Box options and no images.
		// Options without a letter get one by position, so ["cat", "B. dog"] lists "A.cat" and "B.
		// dog". The list replaces Question_F.
		if (isBox && !img && !"3307".equals(type) && !"3301".equals(type) && !"3302".equals(type)
				&& !"3303".equals(type) && !"3304".equals(type) && !"3305".equals(type)) {
			String optionLines = "";
			for (int i = 0; i < OptionsList.size(); i++) {
				String item = OptionsList.get(i);
				if (!item.startsWith("A.") && !item.startsWith("B.") && !item.startsWith("C.") && !item.startsWith("D.")
						&& !item.startsWith("E.") && !item.startsWith("F.") && !item.startsWith("G.") && !item.startsWith("H.")) {
					optionLines = optionLines + "<p>" + (char) (i + 65) + "." + item + "</p>";
				} else {
					optionLines = optionLines + "<p>" + item + "</p>";
				}
			}
			Question_F = "<div class=\"noImgOptions\">" + optionLines + "</div>";
		}
		
		String transOptions;
		// The lettered option list is built only when the 3306 flag is set, and it is appended
		// after the option table below. For all other questions it stays empty.
		if (!"3306".equals(type) && (!"3302".equals(type) || !"3306trans".equals(transFlag))) {
			transOptions = "";
		} else {
			String optionLines = "";
			for (int i = 0; i < OptionsList.size(); i++) {
				String item = OptionsList.get(i);
				if (!item.startsWith("A.") && !item.startsWith("B.") && !item.startsWith("C.") && !item.startsWith("D.")
						&& !item.startsWith("E.") && !item.startsWith("F.") && !item.startsWith("G.") && !item.startsWith("H.")) {
					optionLines = optionLines + "<p>" + (char) (i + 65) + "." + item + "</p>";
				} else {
					optionLines = optionLines + "<p>" + item + "</p>";
				}
			}
			transOptions = "<div class=\"noImgOptions\">" + optionLines + "</div>";
			Log.e("info", "options === " + transOptions);
		}
		
		// When a tip was found, it goes between the title and the optionsImg block; the rest of
		// the layout is identical.
		String questionSubject;
		if (!TextUtils.isEmpty(tips)) {
			questionSubject = "<div class=\"question_subject\" id=\"qs\">" + MainType + title_div + tips + "<div class=\"optionsImg\">" + Question_F
					+ "</div><div class=\"textStr\">" + Question_A + "</div></div>";
		} else {
			questionSubject = "<div class=\"question_subject\" id=\"qs\">" + MainType + title_div + "<div class=\"optionsImg\">" + Question_F
					+ "</div><div class=\"textStr\">" + Question_A + "</div></div>";
		}
		
		// For 3302 to 3305, including 3306 handled as 3302, an image table gets one cell per
		// option. The first ten options use the A0 to J0 images, with ids img1 onward calling
		// showA() onward. Options past the tenth get an empty cell. The table follows optionsDiv,
		// which holds every option span.
		if ("3302".equals(type) || "3306".equals(type) || "3303".equals(type) || "3304".equals(type) || "3305".equals(type)) {
			String optionTable = optionsDiv + "<table class=\"table\" width=\"100%\"><tr >";
			int index = 0;
			while (index < OptionsList.size()) {
				char ch = (char) (index + 65);
				index++;
				String cell;
				if (index == 1) {
					cell = "<td align=\"center\"><img class=\"option_img\" src=\"file:///android_asset/img/A0.png\" width=\"30px\" height=\"30px\" id=\"img"
							+ index + "\" onclick=\"show" + ch + "()\" /></td>";
				} else if (index == 2) {
					cell = "<td align=\"center\"><img class=\"option_img\" src=\"file:///android_asset/img/B0.png\" width=\"30px\" height=\"30px\" id=\"img"
							+ index + "\" onclick=\"show" + ch + "()\" /></td>";
				} else if (index == 3) {
					cell = "<td align=\"center\"><img class=\"option_img\" src=\"file:///android_asset/img/C0.png\" width=\"30px\" height=\"30px\" id=\"img"
							+ index + "\" onclick=\"show" + ch + "()\" /></td>";
				} else if (index == 4) {
					cell = "<td align=\"center\"><img class=\"option_img\" src=\"file:///android_asset/img/D0.png\" width=\"30px\" height=\"30px\" id=\"img"
							+ index + "\" onclick=\"show" + ch + "()\" /></td>";
				} else if (index == 5) {
					cell = "<td align=\"center\"><img class=\"option_img\" src=\"file:///android_asset/img/E0.png\" width=\"30px\" height=\"30px\" id=\"img"
							+ index + "\" onclick=\"show" + ch + "()\" /></td>";
				} else if (index == 6) {
					cell = "<td align=\"center\"><img class=\"option_img\" src=\"file:///android_asset/img/F0.png\" width=\"30px\" height=\"30px\" id=\"img"
							+ index + "\" onclick=\"show" + ch + "()\" /></td>";
				} else if (index == 7) {
					cell = "<td align=\"center\"><img class=\"option_img\" src=\"file:///android_asset/img/G0.png\" width=\"30px\" height=\"30px\" id=\"img"
							+ index + "\" onclick=\"show" + ch + "()\" /></td>";
				} else if (index == 8) {
					cell = "<td align=\"center\"><img class=\"option_img\" src=\"file:///android_asset/img/H0.png\" width=\"30px\" height=\"30px\" id=\"img"
							+ index + "\" onclick=\"show" + ch + "()\" /></td>";
				} else if (index == 9) {
					cell = "<td align=\"center\"><img class=\"option_img\" src=\"file:///android_asset/img/I0.png\" width=\"30px\" height=\"30px\" id=\"img"
							+ index + "\" onclick=\"show" + ch + "()\" /></td>";
				} else if (index == 10) {
					cell = "<td align=\"center\"><img class=\"option_img\" src=\"file:///android_asset/img/J0.png\" width=\"30px\" height=\"30px\" id=\"img"
							+ index + "\" onclick=\"show" + ch + "()\" /></td>";
				} else {
					cell = "";
				}
				optionTable = optionTable + cell;
				// A new row starts after every fifth option, so seven options give A to E on the
				// first row and F and G on the second.
				if (index % 5 == 0) {
					optionTable = optionTable + "</tr><tr>";
				}
			}
			// For 3305 the earlier Question_Opt content, such as flushed option rows, stays in
			// front of the table. For the other types in this block the table replaces it. The
			// 3306 lettered list comes last.
			Question_Opt = ("3303".equals(type) ? optionTable + "</table>"
					: "3305".equals(type) ? Question_Opt + optionTable + "</table>" : optionTable + "</table>") + transOptions;
		}
		
		MainSubject.append("<!DOCTYPE html><html><head><meta charset=\"UTF-8\">");
		// 3301, 3302 and 3303, including 3306 handled as 3302, load _practice3301.js; every other
		// type loads _practice3302.js. The stylesheet is the same for all.
		if (!"3301".equals(type) && !"3302".equals(type) && !"3303".equals(type)) {
			MainSubject.append("<script src=\"file:///android_asset/js/jquery-1.8.3.js\" type=\"text/javascript\" charset=\"utf-8\"></script><script src=\"file:///android_asset/js/_practice3302.js\"></script><link  href=\"file:///android_asset/css/_3302.css\" rel=\"stylesheet\" type=\"text/css\"/><meta name=\"viewport\" content=\"width=device-width,height=device-height,inital-scale=1.0,maximum-scale=1.0,user-scalable=no;\"></head><body id=\"bodydzw\" >");
		} else {
			MainSubject.append("<script src=\"file:///android_asset/js/jquery-1.8.3.js\" type=\"text/javascript\" charset=\"utf-8\"></script><script src=\"file:///android_asset/js/_practice3301.js\"></script><link  href=\"file:///android_asset/css/_3302.css\" rel=\"stylesheet\" type=\"text/css\"/><meta name=\"viewport\" content=\"width=device-width,height=device-height,inital-scale=1.0,maximum-scale=1.0,user-scalable=no;\"></head><body id=\"bodydzw\" >");
		}
		// The trueShow anchor repeats the submit flag already set on the MainSubject div.
		if (submit) {
			MainSubject.append("<a  id=\"trueShow\"  name=\"1\"  class=\"\"  />");
		} else {
			MainSubject.append("<a  id=\"trueShow\"  name=\"0\"  class=\"\"  />");
		}
		MainSubject.append(mainSubject);
		if ("3307".equals(type) && img || "3301".equals(type) && img) {
			MainSubject.append(questionSubject);
		} else {
			MainSubject.append("");
			MainSubject.append(questionSubject);
		}
		
		String progressSelect;
		// 3304 pages show the tab row, the hidden Opt choices div (its id is answerCount) and the
		// options. Other types except 3307 and 3301 put the counter header progress1 first. For
		// 3307 and 3301, both branches of the ternary produce the same markup, whether or not a
		// tip exists.
		if (!"3307".equals(type) && !"3301".equals(type)) {
			if ("3304".equals(type)) {
				String hiddenOptions = "<div class=\"question_select_option\" name=\"name\" id=\"" + answerCount
						+ "\" style=\"display: none;\">" + Question_lastQuestion + "</div>";
				String options = "" + hiddenOptions;
				String select = "<div class=\"progress_select\" id=\"ps\">" + progress + options + Question_Opt;
				progressSelect = select + "</div>";
			} else {
				progressSelect = "<div class=\"progress_select\" id=\"ps\">" + progress1 + progress + Question_Opt;
			}
		} else {
			progressSelect = tips != null && !"".equals(tips)
					? "<div class=\"progress_select\" id=\"ps\">" + progress1 + progress + Question_Opt + "</div>"
					: "<div class=\"progress_select\" id=\"ps\">" + progress1 + progress + Question_Opt + "</div>";
		}
		MainSubject.append(progressSelect);
		
		// Hidden answer key for 3302 to 3306. Each answer, numbered from 1, gets a correct-answer
		// line (ids answers_n and answern) and an empty user-answer span (id sn).
		if ("3302".equals(type) || "3303".equals(type) || "3304".equals(type) || "3305".equals(type) || "3306".equals(type)) {
			String answers = "";
			for (int i = 0; i < answersList.size(); i++) {
				int number = i + 1;
				String answer = answersList.get(i);
				// Options that were only a letter arrive as "A. A" and so on after the Box
				// prefixing for types other than 3305, and are shown as the bare letter; this
				// covers A to E.
				if (answer.equals("A. A")) {
					answer = "A";
				} else if (answer.equals("B. B")) {
					answer = "B";
				} else if (answer.equals("C. C")) {
					answer = "C";
				} else if (answer.equals("D. D")) {
					answer = "D";
				} else if (answer.equals("E. E")) {
					answer = "E";
				}
				String rightAnswer = answers + "<p class=\"answers\" id=\"answers_" + number
						+ "\">\u6b63\u786e\u7b54\u6848\uff1a<span class=\"answers\" id=\"answer" + number + "\">" + answer
						+ "</span></p>";
				answers = rightAnswer + "<p class=\"user_input\" id=\"user_input_" + number
						+ "\">\u4f60\u7684\u7b54\u6848\uff1a<span class=\"user_input\" id=\"s" + number
						+ "\" value=\"\"></span></p>";
			}
			MainSubject.append("<div class=\"question_answer\" style=\"display: none;\">" + answers + "</div>");
		}
		// 3301 and 2400 carry each question's key hidden on the page (true_i), as the general page does
		if ("3301".equals(type) || "2400".equals(isdirect)) {
			// Keys come from judgeAnswers for 3301 and from answersList for isdirect 2400. They
			// are written as hidden true_i paragraphs numbered from 0.
			List<String> keys = "3301".equals(type) ? judgeAnswers : answersList;
			for (int i = 0; i < keys.size(); i++) {
				MainSubject.append("<p class=\"true_answer\" id=\"true_" + i + "\" style=\"display:none\">" + keys.get(i) + "</p>");
			}
		}
		
		// Marker replacement runs last over the whole page, so markers from any fragment are
		// covered. Italic and bold are converted only when both halves are present somewhere in
		// the page.
		String html = MainSubject.append("</div>").append("</div>").append("</body></html>").toString();
		if (html.contains("italic_start~~~") && html.contains("italic_end~~~")) {
			html = html.replace("italic_start~~~", "<span style=\"font-style:italic\">")
					.replace("italic_end~~~", "</span>");
		}
		if (html.contains("bold_start~~~") && html.contains("bold_end~~~")) {
			html = html.replace("bold_start~~~", "<span style=\"font-weight: bold;\">").replace("bold_end~~~", "</span>");
		}
		if (html.contains("rit_start~~~") && html.contains("rit_end~~~")) {
			html = html.replace("rit_start~~~", "<p align=\"right\">").replace("rit_end~~~", "</p>");
		}
		// Any markers still left are removed outright: Cob markers and image brackets that no
		// branch turned into tags.
		if (html.contains("Cob~~~")) {
			html = html.replace("Cob~~~", "");
		}
		if (html.contains("[img]")) {
			html = html.replace("[img]", "");
		}
		return html.contains("[/img]") ? html.replace("[/img]", "") : html;
	}

	/**
	 * 其余笔试题型（如 2100、3000）的通用页面：题文段落与若干设问，每个设问一个输入框。
	 * 设问写作 &lt;Qs As="答案"&gt;&lt;T&gt;&lt;p&gt;…&lt;/p&gt;&lt;/T&gt;&lt;/Qs&gt;，Qs 之外的 p 为题文。
	 * 标准答案隐藏在页面中，由页面脚本 showResults 判分后经 jsToAndroid.callBack 返回。
	 */
	public String buildDefaultHtml(Context context, String testId, int typeId, String subType,
			String title, String subTitle, String xmlString, String hintText, String mainIdea,
			int firstIndex, int questionCount, List<String> userAnswers, List<String> trueAnswers,
			int testMode, boolean showAnswer) {
		// Resets imageNames to a new list and keeps context before parsing. The XML is wrapped in
		// an <xml> root so several top-level elements parse as one document. Images become bracket
		// markers and empty Blk tags become eight-underscore blanks, so each p holds only text for
		// nextText.
		this.context = context;
		imageNames = new ArrayList<String>();
		List<String> passage = new ArrayList<String>();
		List<String> questions = new ArrayList<String>();
		// When trueAnswers is given, that same list is used and never added to. Otherwise answers
		// collects one entry per Qs, "" when As is missing.
		List<String> answers = trueAnswers != null ? trueAnswers : new ArrayList<String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader("<xml>" + xmlString.replace("<img>", "[img]").replace("</img>", "[/img]")
					.replace("<Blk></Blk>", "________") + "</xml>"));
			boolean inQs = false;
			StringBuilder question = new StringBuilder();
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "Qs".equals(parser.getName())) {
					inQs = true;
					question.setLength(0);
					if (trueAnswers == null) {
						answers.add(parser.getAttributeValue(null, "As") == null ? "" : parser.getAttributeValue(null, "As"));
					}
				} else if (event == XmlPullParser.START_TAG && "p".equals(parser.getName())) {
					// formatImages turns image markers into tags and records their names.
					// Paragraphs inside a Qs go into the current question; all others go to the
					// passage in order.
					String text = formatImages(parser.nextText());
					if (inQs) {
						question.append("<p>").append(text).append("</p>");
					} else {
						passage.add(text);
					}
				} else if (event == XmlPullParser.END_TAG && "Qs".equals(parser.getName())) {
					inQs = false;
					questions.add(question.toString());
				}
			}
		} catch (XmlPullParserException | IOException e) {
			// On a parse error, the passage and questions read so far are kept and the page is
			// still built.
			e.printStackTrace();
		}
		// 没有 Qs 时整段题文作为一问
		if (questions.isEmpty()) {
			// A questionCount of 0 or less still gives one empty question; questionCount 3 gives
			// three.
			for (int i = 0; i < Math.max(questionCount, 1); i++) {
				questions.add("");
			}
		}

		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE html><html><head><meta charset=\"UTF-8\">");
		html.append("<script src=\"file:///android_asset/js/jquery-1.8.3.js\" type=\"text/javascript\" charset=\"utf-8\"></script>");
		html.append("<script src=\"file:///android_asset/js/practice_default.js\"></script>");
		html.append("<link href=\"file:///android_asset/css/mycss.css\" rel=\"stylesheet\" type=\"text/css\"/>");
		html.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no\"></head><body>");
		// subType and testId are escaped into the attributes, and trueShow is 1 when showAnswer is
		// set.
		html.append("<div class=\"MainSubject\" main_typeid=\"" + typeId + "\" data_typeid=\"" + escapeHtml(subType)
				+ "\" id=\"ms\" testId=\"" + escapeHtml(testId) + "\" trueShow=\"" + (showAnswer ? "1" : "0")
				+ "\" testMode=\"" + testMode + "\">");
		if (!TextUtils.isEmpty(title)) {
			html.append("<p class=\"title\">" + title + "</p>");
		}
		if (!TextUtils.isEmpty(subTitle)) {
			html.append("<div class=\"title_div\"><p>" + subTitle + "</p></div>");
		}
		if (!TextUtils.isEmpty(mainIdea)) {
			html.append("<p class=\"main_idea\">" + mainIdea + "</p>");
		}
		html.append("<div class=\"passage\">");
		for (String line : passage) {
			html.append("<p>" + line + "</p>");
		}
		html.append("</div>");
		for (int i = 0; i < questions.size(); i++) {
			// When userAnswers has an i-th entry, it is escaped and prefills the i-th input. The
			// i-th answer, also escaped, goes into the hidden true_i paragraph, which is empty
			// when answers is shorter.
			String answered = userAnswers != null && userAnswers.size() > i ? escapeHtml(userAnswers.get(i)) : "";
			html.append("<div class=\"question\" id=\"question_" + i + "\">");
			html.append("<span class=\"number\">" + (firstIndex + i) + ".</span>" + questions.get(i));
			html.append("<input class=\"answer_input\" id=\"answer_" + i + "\" type=\"text\" value=\"" + answered + "\" />");
			html.append("<p class=\"true_answer\" id=\"true_" + i + "\" style=\"display:none\">"
					+ escapeHtml(answers.size() > i ? answers.get(i) : "") + "</p>");
			html.append("</div>");
		}
		if (!TextUtils.isEmpty(hintText)) {
			html.append("<p class=\"HintArea\" id=\"p_hint\" style=\"display:none\">" + hintText + "</p>");
		}
		html.append("</div></body></html>");
		return html.toString();
	}

	/** [img]名称[/img] 换成图片标签，并记下图片名以便下载 */
	private String formatImages(String text) {
		// The non-greedy match makes "[img]a.png[/img] and [img]b.png[/img]" yield two tags rather
		// than one spanning both. Each name is recorded in imageNames in order.
		Matcher matcher = Pattern.compile("\\[img\\](.*?)\\[/img\\]").matcher(text);
		StringBuffer buffer = new StringBuffer();
		while (matcher.find()) {
			imageNames.add(matcher.group(1));
			// quoteReplacement stops $ or \ in the generated tag from being read as group
			// references by appendReplacement.
			matcher.appendReplacement(buffer, Matcher.quoteReplacement(getImageHtml(matcher.group(1))));
		}
		matcher.appendTail(buffer);
		return buffer.toString();
	}

	/**
	 * 解xml
	 */
	public String parseQuestion(String xml, String label, String question_color,
			String answer_color, String question_libro_color,
			String answer_libro_color, int q_size, int a_size,
			int n_line_height, int q_line_height, float zoom,int m_line_height,List<Float> list)
	{
		// Reads the sentence and hint from the p under Qs and T, and the audio fields from Sa,
		// then builds the page with buildPage. Fields that are not found stay empty strings.
		String answer = "";
		String hint = "";
		String path = "";
		String method = "";
		String url = "";
		String question = "";
		// CnText tags become bracket markers so the p holding them contains text alone and
		// nextText can read it.
		xml = xml.replace("<CnText>", "[CnText]");
		xml = xml.replace("</CnText>", "[/CnText]");
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				String nodeName = parser.getName();
				switch (eventType)
				{

				case XmlPullParser.START_TAG:
					if ("Qs".equals(nodeName))
					{
						parser.next();
						nodeName = parser.getName();
						if ("T".equals(nodeName))
						{
							parser.next();
							nodeName = parser.getName();
							if ("p".equals(nodeName))
							{
								// 内容
								String temp = parser.nextText();
								// 正确答案
								answer = temp.substring(0, temp
										.indexOf("[CnText]"));
								// 提示
								hint = temp.substring(temp
										.indexOf("[CnText]") + 8, temp
										.lastIndexOf("[/CnText]"));
								Log.d("info", "answer:" + answer);
								Log.d("info", "hint:" + hint);
								String[] words = answer.split(" ");
								// The tiles are the answer's words, split on single spaces, in
								// random order.
								question = shuffleWords(words);
								Log.d("info", "question:" + question);
								// Leaves only the switch, so parsing continues to later elements
								// such as Sa.
								break;
							}
						}
					}
					if ("Sa".equals(nodeName))
					{
						String temp = parser.nextText();
						// 形如 (path)(start)(end..
						String bracketed = temp.substring(temp.indexOf("("));
						// Text from the first "(" on is split at ")(". The first piece loses its
						// "(" to give path, the second piece is method, and the third loses its
						// last two characters to give url. "(a.mp3)(b)(c))" gives a.mp3, b and c.
						// Fewer than three pieces throws, and the catch handles it.
						String[] parts = bracketed.split("\\)\\(");

						path = parts[0].substring(1);
						method = parts[1];
						url = parts[2].substring(0, parts[2].length() - 2);
						Log.d("info", "path:" + path);
						Log.d("info", "start:" + method);
						Log.d("info", "end:" + url);
					}
					break;

				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}
		}
		catch (Exception e)
		{
			// Any exception, including index errors from malformed text, is logged and ends
			// parsing. The page is then built from the fields found so far.
			Log.e("info", "解析6101异常：" + e);
		}

		// Positional call: question, answer, hint, path, method and url fill text, answer,
		// paraText, soundFile, bangcu and voiceText. The remaining arguments fill buildPage's
		// later parameters in order, ending with list as answerScore.
		return buildPage(question,answer,hint,path,method,url,question_color,
				answer_color,zoom,q_size,a_size,n_line_height,q_line_height,m_line_height,question_libro_color,
				answer_libro_color,list);
	}

	public String replaceByRegex(String source, String regex,
			String newPublicBar)
	{

		// Compiles regex on every call and replaces every match. In newPublicBar, $ and \ keep
		// their Matcher meaning.
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(source);
		source = m.replaceAll(newPublicBar);
		return source;
	}
	/**
	 * 在网页中显示收到的答案
	 */
	public void showAnswer(WebView wv,String receive){
		String answer1 = "";
		String answer2 = "";
		// 第三段为答案, 形如 answer1*answer2
		if(!receive.equals("null") && receive.split("#!#").length > 2){
			String str = receive.split("#!#")[2];
			if(!str.startsWith("*")){
				if(str.endsWith("*")){
					if(str.length() == 1 || str.length() <= 1){
						answer1 = "";
						answer2 = "";
					}else{
						answer1 = str.split("\\*")[0];
						answer2 = "";
					}
				}else {
					String[] s = str.split("\\*");
					for (int i = 0; i < s.length; i++) {
						answer1 = s[0];
						answer2 = s[1];
					}
				}
			}else {
				if(str.length() == 1 || str.length() <= 1){
					answer1 = "";
					answer2 = "";
				}else {
					answer2 = str.split("\\*")[1];
					answer1 = "";
				}
			}
		}
		if(answer1.equals("-2")){
			answer1 = "";
		}
		if(answer2.equals("-2")){
			answer2 = "";
		}
		Log.e("info", "answer1 == "+answer1+",answer2 == "+answer2);
		
		// Apostrophes become '>', the same rewrite buildPage applies to the recordClick argument.
		if(answer1.contains("'")){
			answer1 = answer1.replace("'", ">");
		}
		if(answer2.contains("'")){
			answer2 = answer2.replace("'", ">");
		}
		// Both values are spliced into a javascript: URL as single-quoted arguments of showAns, so
		// toJsStringContent escapes them first.
		wv.loadUrl("javascript:showAns('"+toJsStringContent(answer1)+"','"+toJsStringContent(answer2)+"')");
	}

	// 转义为 JavaScript 字符串字面量内容
	private static String toJsStringContent(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == ' ') {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int k = hex.length(); k < 4; k++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	// 取 open 与 close 之间的内容
	public String substringBetween(String str, String open, String close) {
		// Returns the text between the first open and the first close, or "" when either is
		// missing. "x[img]a.png[/img]" gives "a.png".
		String section;
		int beginIndex=str.indexOf(open);
		int endIndex=str.indexOf(close);

		if(beginIndex<0){
			return "";
		}
		if(endIndex<0){
			return "";
		}
		section=str.substring(beginIndex,endIndex);
		return section.substring(open.length());
	}
}
