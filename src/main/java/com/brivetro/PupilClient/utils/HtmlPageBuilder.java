package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*
 * Builds question HTML pages, resolves audio durations and resource directories,
 * and formats question markup.
 */
public class HtmlPageBuilder {

	public static HtmlPageBuilder instance;

	private String imgMarker = "##XmlImg##";
	private String altImgMarker = "##XmlImgg##";
	private List<String> imageNames = new ArrayList<String>();

	private Context context;

	private HtmlPageBuilder() {
	}

	private String buildPage(String text,
			String answer, String paraText, String soundFile,
			String bangcu, String voiceText, String fileType, String inputMode,
			float topicScore, int orderCode, int size, int curIndex,
			int isylc1, int testMode, String subject, String title,
			List<Float> answerScore) {
		String mp3Path = "file:///" + getResourceDir() + "mp3/";
		String _score = "";
		// If topicScore is 0, answerScore must hold at least one entry. A float 2 shows as "2.0".
		if (topicScore != 0) {
			_score = _score + topicScore;
		} else {
			_score = _score + answerScore.get(0);
		}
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
		// Each of these buttons calls getAudioDuration, so a page prepares the same file twice.
		// The fourth playVoice argument is in milliseconds.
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
		builder.append(buildTable(text));
		// Closes TableArea; the next line closes testArea.
		builder.append("</div>");
		builder.append("</div>");
		// 录音区
		builder.append("<div id=\"recordArea\">");
		builder.append("<div id=\"voiceButton\" align=\"right\" onclick=\"playVoice('"
				+ escapeJs(soundFile) + "','" + escapeJs(bangcu) + "','" + escapeJs(voiceText) + "','" + getAudioDuration(soundFile) + "')\"><img src=\"file:///android_asset/img/voice_play.png\" style=\"width: 14px; height:15px;margin-top: 7px;\" /></div>");
		builder.append("<div id=\"testAndScoreArea\">");
		builder.append("<br />");
		builder.append("<br />");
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
		
		// Closes playRecordArea.
		builder.append("</div>");
		builder.append("<div id=\"userRecordArea\">");
		builder.append("<div id=\"lccjRecordButton\">");
		// recordClick gets a copy of the answer with single quotes turned into '>' and double
		// quotes dropped. The hidden answer and recordText above were built earlier from the
		// unchanged answer, so these replacements must stay after them.
		if(answer.contains("'")){
			Log.e("msg", "有单引号");
			answer = answer.replace("'", ">");
		}
		answer = answer.replace("\"", "");
		builder.append("<div id=\"tipText\">请朗读上面的句子</div>");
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
		
		// Closes userRecordArea.
		builder.append("</div>");

		builder.append("</body></html>");

		Log.d("info", "builder.toString():" + builder.toString());
		return builder.toString();
	}

	//生成乱序区的HTML
	private String buildTable(String text) {
		String table = "";
		// Splits on single spaces. Repeated spaces give empty cells ("a  b" gives "a", "", "b"),
		// while trailing spaces yield no cells. The word_N ids follow this split order.
		String[] sz = text.split(" ");
		int len = sz.length;
		table += "<tr>";
		for (int i = 0; i < len; i++) {
			table += "<td width=\"33%\" align=\"center\"><div class=\"WordDivNormal\" id=\"word_"
					+ i
					+ "\" state=\"0\" onclick=\"changeState(this)\">"
					+ escapeHtml(sz[i])
					+ "</div></td>";
			// Closes a row after every third word, so 5 words give rows of 3 and 2. With a
			// multiple of three words the last row is an empty <tr></tr>. The caller opens the
			// <table>, and this method closes it.
			table += (((i + 1) % 3 == 0) && (i != 0) ? "</tr><tr>" : "");
		}
		table += "</tr></table>";

		Log.e("info", "table:" + table);

		return table;
	}

	/**
	 * Quotes are escaped as well, so the result can go inside double-quoted attribute values such
	 * as main_typeid. A null input returns null, which concatenation prints as "null".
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
	 * 100 MiB, that is 104,857,600 bytes, passed to both StorageUtils2 lookups.
	 */
	private static long maxCacheSize = 100 * 1024 * 1024;

	/**
	 * Lazily creates the single instance; the lock makes sure concurrent first calls create only
	 * one.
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

	private String getResourceDir() {
		String result = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 如果SDCARD存在
			// When space is short, the sentinel value "NO_PATH" (or "TOO_SMART" below) is returned
			// without "Resource/". Callers then build paths on top of that sentinel.
			result = StorageUtils2.getSdCardDir(maxCacheSize);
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

	private int getTableWidthPercent() {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int result = (int) ((float) (width - 48f) / width * 100f);
		return result;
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
			// Picks from the words still left and removes each one once chosen, so every word
			// appears exactly once. The result ends with a trailing space.
			int newInt = r.nextInt(poolIndexes.size());
			string += textList.get(newInt) + " ";
			poolIndexes.remove(newInt);
			textList.remove(newInt);
		}

		return string;
	}

	private String buildImageTag(String filename) {
		return "<img src=\"http://static.example/book/images/"
				+ filename + "\" width=\"90%\" align=\"center\"/>";
	}

	private static String formatQuestion(String xml) {
		StringBuffer begin = new StringBuffer();
		begin.append("<div class=\"question_model\" >");
		if (xml.contains("<T>") || xml.contains("<p>")) {
			// Inline tags become plain-text tokens before parsing because nextText() only accepts
			// a <p> whose content is text. The tokens are turned back into markup after the parse.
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
							// Only <p> elements that follow each other directly are collected.
							// Text such as whitespace between two paragraphs is an event with no
							// name, so it ends this loop.
							while ("p".equals(tagName)) {
								String str = "<p class=\"compositionModel\" align=\"left\">"
										+ parser.nextText() + "</p>";
								// The idx rewrite replaces the align="left" opening. The centre
								// and right rewrites below then find nothing to replace, so
								// indentation wins over alignment and only their tokens are
								// removed.
								if (str.contains("idx~~~")) {
									str = str
											.replace("idx~~~", "")
											.replace(
													"<p class=\"compositionModel\" align=\"left\">",
													"<p class=\"compositionModel\" style=\"text-indent:2em\">");
								}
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
				// Bold is applied only when both tokens occur somewhere in the output. A lone
				// start or end token is left as literal text; italic below follows the same rule.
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
			// Input without <T> or <p> is wrapped as it is, with no escaping.
			String qusetion = begin.append("<p>" + xml + "</p>").append("</div>").toString();
			return qusetion;
		}
		// parsing failed: return the marked-up text as it is
		return xml;
	}

	/**
	 * The path is relative to the resource dir's mp3 folder. A failed prepare is only logged, and
	 * the duration is still read before release.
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
	 * Returns the internal list itself, so changes made by the caller show up here.
	 */
	public List<String> getWords() {
		return imageNames;
	}
}
