package com.brivetro.PupilClient.utils;
import android.util.Log;
import android.webkit.WebView;
import java.io.StringReader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HtmlPageBuilder
{
	private String imgMarker = "##XmlImg##";
	/**
	 * 解xml
	 */
	public String parseQuestion(String xml, String label, String question_color,
			String answer_color, String question_libro_color,
			String answer_libro_color, int q_size, int a_size,
			int n_line_height, int q_line_height, float zoom,int m_line_height,List<Float> list)
	{
		String answer = "";
		String hint = "";
		String path = "";
		String method = "";
		String url = "";
		String question = "";
		// Turning the CnText tags into plain brackets keeps the hint inside the text of p, so that
		// nextText() can read it without hitting a nested start tag.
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
						// This stepping expects T and p to follow directly with no whitespace text
						// between tags. Otherwise getName() is null and the checks fail.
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
								question = shuffleWords(words);
								Log.d("info", "question:" + question);
								break;
							}
						}
					}
					if ("Sa".equals(nodeName))
					{
						String temp = parser.nextText();
						// 形如 (path)(start)(end..
						String t1 = temp.substring(temp.indexOf("("));
						// Splitting on ")(" leaves '(' on the first piece and the closing
						// characters on the last. Two characters are dropped from the last piece.
						String[] t2 = t1.split("\\)\\(");

						path = t2[0].substring(1);
						method = t2[1];
						url = t2[2].substring(0, t2[2].length() - 2);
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
			// On any parse error the page is still built from whatever fields were already filled,
			// and from empty strings otherwise.
			Log.e("info", "解析6101异常：" + e);
		}

		return buildPage(question,answer,hint,path,method,url,question_color,
				answer_color,zoom,q_size,a_size,n_line_height,q_line_height,m_line_height,question_libro_color,
				answer_libro_color,list);
	}

	public String replaceByRegex(String source, String regex,
			String newPublicBar)
	{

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
					answer2 = str.split("\\*")[0];
					answer1 = "";
				}
			}
		}
		// The value -2 is shown as no answer.
		if(answer1.equals("-2")){
			answer1 = "";
		}
		if(answer2.equals("-2")){
			answer2 = "";
		}
		Log.e("info", "answer1 == "+answer1+",answer2 == "+answer2);
		
		if(answer1.contains("'")){
			answer1 = answer1.replace("'", ">");
		}
		if(answer2.contains("'")){
			answer2 = answer2.replace("'", ">");
		}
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
		String str1;
		// Both indexes are first occurrences. For ("[a]", "[", "]") this returns "a".
		int beginIndex=str.indexOf(open);
		int endIndex=str.indexOf(close);

		if(beginIndex<0){
			return "";
		}
		if(endIndex<0){
			return "";
		}
		str1=str.substring(beginIndex,endIndex);
		return str1.substring(open.length());
	}
	
}
