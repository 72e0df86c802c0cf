/*
 * Turns question XML into complete HTML pages for a WebView and then drives those pages through
 * JavaScript calls. createQuestionHtml resets the per-question fields (subType, title, subtitle,
 * images) and picks the choice or fill-in builder by numeric subtype. Each builder parses the XML
 * with dom4j to get the stem, options and correct answer, then writes them into hidden anchors
 * that the page scripts can read. It renders the page as interactive (mode "T") or as a marked
 * result (mode "R"). The load methods call functions in an already loaded page through javascript:
 * URLs, escaping text with jsStringContent. State is kept on the instance, so one instance builds
 * one question at a time.
 */
package com.brivetro.PupilClient.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class QuestionHtmlBuilder {

	/**
	 * Holds the current keyboard key with quotes swapped for '>'; it is only read inside the key
	 * loop of buildFillPage.
	 */
	private String keyHtml;
	/**
	 * 100 * 1024 * 1024 = 104,857,600 bytes, passed to both StorageUtils2 path lookups.
	 */
	private long  cacheSize=100*1024*1024;
	// 加载模式 T Test 、R Result
	private String mode = "T";
	// 试题类型
	private String subType = "";
	// 副标题
	private String subtitle = "";
	// 标题
	private String title = "";
	/**
	 * Option i is labelled optionLetters[i], so a page can label at most 26 options.
	 */
	private String[] optionLetters = new String[] {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	// 图片名
	private List<String> images = new ArrayList<String>();
	// 图片缓存地址
	private String resourcePath;
	
	public QuestionHtmlBuilder(String mode){
		this.mode = mode;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
			//SD卡存在
			resourcePath = StorageUtils2.getExternalPath(cacheSize);
			// When the helper returns its marker string instead of a directory, the "Resource/"
			// suffix is not appended.
			if(!resourcePath.equals("NO_PATH")){
				resourcePath += "Resource/";
			}
		}else{
			//SD卡不存在,存在本地目录
			resourcePath = StorageUtils2.getInternalPath(cacheSize);
			if(!resourcePath.equals("TOO_SMART")){
				resourcePath += "Resource/";
			}
		}
		
		
	}
	/**
	 * 生成选择题的html
	 * @return
	 */
	private String buildChoicePage(String content, String subtitle, String title, int num, float score,String testType, List<String> userAnswer, List<Float> floats, boolean trueShow){
		String Ustr ="";
		String qs_T = "";
		String answer = "";
		// 选项文字和图片  
        List<String> options = new ArrayList<String>();
        // For subtypes 6404, 6405, 6408 and 6409 the As attribute holds option text rather than an
        // index; anything after <Sa> is dropped, and the answer is converted to the 1-based
        // position of the matching option.
        boolean falg = (subType.equals("6404") || subType.equals("6405")|| subType.equals("6408")|| subType.equals("6409"));
		if(falg){
			if(content.contains("<Sa>")){
				String[] str = content.split("<Sa>");
				content = str[0];
			}
		}
		String str="";
		if(content.indexOf("<Af>")>=0)
			content=content.replace("<Af></Af>","");
		// A missing answer becomes "-1", which never equals an option index "0".."n-1", so no
		// option is preselected or marked wrong.
		if(userAnswer!=null&&userAnswer.size()>0){
			Ustr=userAnswer.get(0);
		}else{
			Ustr="-1";
		}
		
		
		// 替换填空的空为 "_____"
		Pattern pattern_blk = Pattern.compile("<Blk>\\d{0,2}</Blk>");
		// Each <Blk> tag with up to two digits becomes a visible blank before parsing, e.g.
		// "<Blk>1</Blk>" becomes " _____ ".
		Matcher m_blk = pattern_blk.matcher(content);
		str = m_blk.replaceAll(" _____ ");
		
		// 判断题中的<U>标签与html标签产生冲突，所以先把这两个标签换掉
		 Pattern p_start = Pattern.compile("<U>");
		 // <U> and </U> are hidden as placeholders so dom4j does not treat them as child elements;
		 // they are turned back into tags only in option text when it is written out.
		 Matcher m_start = p_start.matcher(str);
		 str = m_start.replaceAll("#Ustar#");
		 Pattern p_end = Pattern.compile("</U>");
		 Matcher m_out = p_end.matcher(str);
		 str = m_out.replaceAll("#Uend#");
		 // 解决特殊字符显示，<Mid></Mid>等
		str = str.replaceAll("<phc>", "&#").replaceAll("</phc>", ";").replaceAll("<Mid>","").replaceAll("</Mid>","");
		// 还原或解析题干和选项  
		try {
			// Any parse failure, a missing As attribute or a missing T element lands in the catch;
			// the page is still built from whatever was gathered, possibly with an empty stem and
			// no options.
			Document doc = DocumentHelper.parseText(str);
			Element ele = doc.getRootElement();
			String rightAns = ele.attributeValue("As").toString();
			answer = rightAns;
			Element el_T = ele.element("T");
			// 获取到题干部分的段落
			Iterator<Element> iterator = el_T.elements("p").iterator();
			while (iterator.hasNext()) {
				Element ele_p = iterator.next();
				// Each stem paragraph ends with <br/>; only the first img in a paragraph is added,
				// and its text is used as the file name.
				qs_T = qs_T + ele_p.getText()+"<br/>";
				// 获取题干中段落是否有图片
				if(ele_p.elements("img").size()>0)
				{
					String qs_img = ele_p.element("img").getText();
					images.add(qs_img);
					qs_T =  qs_T +"<img src=\"file:///"+this.resourcePath+"images/"+qs_img+"\"/>"+"<br/>";
				}
			}
			// 选项部分
			List<Element> listOpt = ele.elements("Opt");
			for(int i=0; i<listOpt.size(); i++)
			{
				String option_T = "";
				
				// Only the first p of each option's T element is read.
				option_T = listOpt.get(i).element("T").element("p").getText();
				
				// 获取选项中段落是否有图片
				if(listOpt.get(i).element("T").element("p").elements("img").size()>0){
					String option_img = listOpt.get(i).element("T").element("p").element("img").getText();
					images.add(option_img);
					// An option image replaces the option text entirely and is also recorded in
					// images.
					option_T =  "<img src=\"file:///"+this.resourcePath+"images/"+option_img+"\"/>";
				}
				options.add(option_T);
				
				
				// 按照题型-获取正确的xuanxiang
				if(falg){
					// Example: As="cat" with options "dog","cat" sets answer to "2".
					boolean flage = answer.equals(option_T);
					if(flage){
						int num_opt = (i+1);
						answer = ""+num_opt;
					}
				}
				
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		StringBuilder html = new StringBuilder();  
        html.append("<!DOCTYPE html>");  
        html.append("<html>");  
        html.append("<head>");  
        html.append("<meta charset=\"utf-8\" />");
        html.append("<meta name=\"viewport\" content=\"width=device-width,height=device-height,inital-scale=1.0,maximum-scale=1.0,user-scalable=no;\">");  
        // JS基础文件
        html.append("<script src=\"file:///android_asset/js/jquery-1.8.3.js\" type=\"text/javascript\" charset=\"utf-8\"></script> ");
        html.append("<script src=\"file:///android_asset/js/dzw.js\" type=\"text/javascript\" charset=\"utf-8\"></script> ");
        
        // CSS基础文件
        html.append("<link  href=\"file:///android_asset/css/mycss.css\" rel=\"stylesheet\" type=\"text/css\"/>");
  
        html.append("<title>");  
        html.append("</title>");  
        html.append("</head>");
        html.append("<body  id=\"bodydzw\" >");  
        // Hidden empty anchors carry the question data into the page as id/name pairs.
        html.append("<a id=\"answer\" name=\""+answer+"\" class=\"\"></a>");
        // This is true only when the first user answer is an empty string, because an absent
        // answer was already turned into "-1".
        if(TextUtils.isEmpty(Ustr)){
	        html.append("<a id=\"userInput\"  name=\"未做答\"  class=\"\"  />");
        }else{
        	html.append("<a id=\"userInput\"  name=\""+TextUtils.htmlEncode(Ustr)+"\"  class=\"\"  />");
        }
        
        html.append("<a  id=\"num\"  name=\""+num+"\"  class=\"\" ></a>");
        // A score of 0 falls back to floats.get(0), so floats must then be non-null and non-empty.
        if(score!=0)
			html.append("<a  id=\"score\"  name=\""+score+"\"  class=\"\"  />");
        else
			html.append("<a  id=\"score\"  name=\""+floats.get(0)+"\"  class=\"\"  />");
	        html.append("<a  id=\"testType\"  name=\""+testType+"\"  class=\"\"  />");
        html.append("<a  id=\"subType\"  name=\""+subType+"\"  class=\"\"  />");
        if(trueShow)
			html.append("<a  id=\"trueShow\"  name=\"1\"  class=\"\"  />");
		else
			html.append("<a  id=\"trueShow\"  name=\"0\"  class=\"\"  />");
        html.append("<div class =\"questionDiv\">");
        // These checks use the raw arguments, which may be null, not the fields that
        // createQuestionHtml has normalised.
        if(title!=null){
        html.append("<p  style=\"color:#333333;font-size:16px;padding-top: 5px;margin-left: 10px;\">" + title + "</p>"); 
        }else{
        html.append("<p  style=\"color:#333333;font-size:16px;padding-top: 5px;margin-left: 10px;\"></p>");
        }
        if(subtitle!=null){
        html.append("<p  style=\"color:#666666;font-size:13px;margin-left: 10px;\">" + subtitle + "</p>");
        }else{
        html.append("<p  style=\"color:#666666;font-size:13px;margin-left: 10px;\"></p>");
        }
        // Without a subtitle the stem gets extra top padding instead.
        if(subtitle!=null){
            html.append("<p style=\"text-align: center;\">"  + qs_T + "</p>");  
        }else{
        	html.append("<p style=\"text-align: center;padding-top: 40px;\">"  + qs_T + "</p>");  
        }
        html.append("</div>");
          
        
          
        // 选项listener事件
        if(mode.equals("T")){
        for (int i = 0; i < options.size(); i++) {
        	// Ids and clickOn arguments are 1-based, but the preselection compares Ustr with the
        	// 0-based index: Ustr "0" highlights option A, which calls clickOn(1).
        	if(Ustr.equals(""+i)){
        		html.append("<p class=\"optionDivCloose\" onclick=\"clickOn("+(i+1)+")\" id=\""+(i+1)+"\" > ");
        	}else{
        		html.append("<p class=\"optionDiv\" onclick=\"clickOn("+(i+1)+")\" id=\""+(i+1)+"\" > ");
        	}
        	html.append("<span>"+optionLetters[i]+"</span>");
        	String choice = options.get(i);
          	choice = choice.replaceAll("#Ustar#", "<U>");
            choice = choice.replaceAll("#Uend#", "</U>");
    		html.append(choice+"</p>");
    		
    		}
        }else if(mode.equals("R")){
        	for (int i = 0; i < options.size(); i++) {
            	// The correct option is checked first, so a right choice by the user shows as
            	// true; flagged types compare the converted 1-based answer, the others the 0-based
            	// As value.
            	if(falg ? answer.equals(""+(i+1)) : answer.equals(""+i)){
            		html.append("<p class=\"optionDivTrue\"  > ");
            	}else if(Ustr.equals(""+i)){
            		html.append("<p class=\"optionDivFalse\"  > ");
            	}else{
            		html.append("<p class=\"optionDiv\"  > ");
            	}
            	html.append("<span>"+optionLetters[i]+"</span>");
            	String choice = options.get(i);
              	choice = choice.replaceAll("#Ustar#", "<U>");
                choice = choice.replaceAll("#Uend#", "</U>");
        		html.append(choice+"</p>");
        		}
            
        }
        
        html.append("<p  class=\"optionDiv\"  style=\"display:none;\" id=\"ansP\" ></p> ");
          
        html.append("</body>");  
        html.append("</html>");  
          
        return html.toString(); 
	}
	
	/**
	 * fill in the blank
	 * @param content
	 * @return
	 */
	private String buildFillPage(String user_answer,String content,int quetionType, int num, float score, String key_type, List<String> answer_Info, List<Float> floats, boolean trueShow) {
		String Ustr ="";
		// Used below to cut the content just after the closing </Qs> tag, which is 5 characters
		// long.
		int questionIndex = content.indexOf("</Qs>");
		String qs_T = "";
		String answer = "", another_answer = "";
		int type = 1;
		if(answer_Info!=null&&answer_Info.size()>0){
			Ustr=answer_Info.get(0);
		}else{
			Ustr="";
		}
		
		if(quetionType == 2507 ||quetionType == 2508
				||quetionType == 2509 ||quetionType == 2506){
			 // If </Qs> is absent, the index is -1 and only the first 4 characters are kept, so
			 // parsing fails and the page is built with an empty answer and stem.
			 content = content.substring(0, questionIndex+5);
			 Log.e("info", "qs1 == "+content);
		}
		try {
			Document doc = DocumentHelper.parseText(content);
			Element ele = doc.getRootElement();
			String rightAns = ele.attributeValue("As").toString().trim();
			answer = rightAns;
			//填空的答案是否有空格
			if(rightAns.indexOf(" ")>0){
				type = 0;
			}
			
			if(ele.elements("Ext").size()>0){
				// Alternative answers in Ext are '#'-separated and become ';'-separated, e.g.
				// "a#b" becomes "a;b".
				another_answer=ele.element("Ext").getText().replace("#",";");	
			}
			Element el_T = ele.element("T");
			Iterator<Element> iterator = el_T.elements("p").iterator();
			while (iterator.hasNext()) {
				Element ele_p = iterator.next();
				qs_T = qs_T + ele_p.getText().toString()+"<br/>";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<String> keyboardInfo;
		// Key type "1" builds the keys from the answer alone; any other value also mixes in the
		// seed that createQuestionHtml passes as user_answer.
		if(key_type.equals("1")){
		  keyboardInfo = TextSplitter.tokenize(answer);
		}else{
			keyboardInfo = TextSplitter.tokenizeSeeded(user_answer, answer);
				
		}
		
		StringBuilder html = new StringBuilder();  
        html.append("<!DOCTYPE html>");  
        html.append("<html>");  
        html.append("<head>");  
        html.append("<meta charset=\"utf-8\" />");
        html.append("<meta name=\"viewport\" content=\"width=device-width,height=device-height,inital-scale=1.0,maximum-scale=1.0,user-scalable=no;\">");  
        // JS基础文件
        html.append("<script src=\"file:///android_asset/js/jquery-1.8.3.js\" type=\"text/javascript\" charset=\"utf-8\"></script> ");
        html.append("<script src=\"file:///android_asset/js/dzw.js\" type=\"text/javascript\" charset=\"utf-8\"></script> ");
        // CSS基础文件
        html.append("<link  href=\"file:///android_asset/css/mycss.css\" rel=\"stylesheet\" type=\"text/css\"/>");
        html.append("<title>");  
        html.append("</title>");  
        html.append("</head>");
        html.append("<body  id=\"bodydzw\" >");  
     // 用来接收测试答案，与回显正确答案
        html.append("<a id=\"answer\" name=\""+answer+"\" class=\"\"></a>");
        html.append("<a id=\"anotherAns\" name=\""+another_answer+"\" class=\"\"></a>");//多个答案
        if(TextUtils.isEmpty(Ustr)){
        	html.append("<a id=\"userInput\"  name=\"未做答！\"  class=\"\"  />");
        }else{
        	html.append("<a id=\"userInput\"  name=\""+TextUtils.htmlEncode(Ustr)+"\"  class=\"\"  />");
        }
         
        html.append("<a id=\"type\" name=\""+type+"\" class=\"\"></a>");//1是独立的一个填空，0是独立的多个填空
        html.append("<a id=\"testType\" name=\""+key_type+"\" class=\"\"></a>");
        html.append("<a id=\"num\"  name=\""+num+"\"  class=\"\"  />");
        if(score!=0)
			html.append("<a  id=\"score\"  name=\""+score+"\"  class=\"\"  />");
        else
			html.append("<a  id=\"score\"  name=\""+floats.get(0)+"\"  class=\"\"  />");
			html.append("<a  id=\"subType\"  name=\""+subType+"\"  class=\"\"  />");
        if(trueShow)
			html.append("<a  id=\"trueShow\"  name=\"1\"  class=\"\"  />");
		else
			html.append("<a  id=\"trueShow\"  name=\"0\"  class=\"\"  />");
          
        html.append("<div class =\"questionDiv\">");
        
        // The fields are never null once createQuestionHtml has run; both must be non-empty for
        // the headings to appear.
        if(!title.equals("")&&!subtitle.equals("")){
        html.append("<p  style=\"color:#333333;font-size:16px;\">" + title + "</p>");
        html.append("<p  style=\"color:#666666;font-size:13px;\">" + subtitle + "</p>");
        html.append("<p style=\"text-align: center;\">"  + qs_T + "</p>");
        html.append("</div>");  
        }else{
        html.append("<p style=\"text-align: center;padding-top: 30px;\">"  + qs_T + "</p>");
        html.append("</div>");  
        }
        if(mode.equals("T")){
        // The tap area shows the escaped current answer or a prompt, and opens a keyboard div with
        // one button per token.
        html.append("<div class =\"clickDiv\" onclick=\"showKeyborad()\"  >");
        html.append("<p id=\"ans\"  >" +( TextUtils.isEmpty(Ustr)?"点击答题":TextUtils.htmlEncode(Ustr))+"</p>");
        html.append("<a id=\"answerType\"  name=\"hyy\"  class=\"\"  />");
        html.append("</div>");	
        html.append("<div class =\"keydiv\" id=\"keyDiv\">");
        html.append("<p class =\"keybgimg\" onclick=\"noway()\"");
        html.append("</p>");
        html.append("<div class =\"keyup\"  onclick=\"clearAll()\" >");
        html.append("</div>");
        html.append("<div class =\"keyclose\"  onclick=\"hideKeyborad()\" >");
        html.append("</div>");
        
        for (int i = 0; i < keyboardInfo.size(); i++) {
        	// A single quote would end the quoted onKeyclick argument, so the handler gets '>' in
        	// its place while the button label keeps the original text.
        	if(keyboardInfo.get(i).contains("'")){
        	keyHtml= keyboardInfo.get(i).replace("'", ">");
        	html.append("<input style=\"margin-top:20px;min-width:20px;width:auto;height:auto;font-size:16px;\" type=\"button\" name=\"\" id=\""
        	+ i + "\" value=\"" + (keyboardInfo.get(i)) + "\" onclick=\"onKeyclick('" + keyHtml + "'," + i
        	+ ")\" class=\"each_key\"/>");
        	}else{ 
        	html.append("<input style=\"margin-top:20px;min-width:20px;width:auto;height:auto;font-size:16px;\" type=\"button\" name=\"\" id=\"" 
        	+ i + "\" value=\"" + (keyboardInfo.get(i)) + "\" onclick=\"onKeyclick('" +keyboardInfo.get(i) + "'," + i
        	+ ")\" class=\"each_key\"/>");
        	} 
        	}
        html.append("</div>");
        }else if(mode.equals("R")){
         html.append("<div class =\"clickDiv\"   >");
         if(TextUtils.isEmpty(Ustr)){
        	Ustr ="未做答";   
        	
         }
        	// The answer shows green if it equals the answer or appears anywhere in the
        	// alternatives string, e.g. "0.5" within "1/2;0.5"; otherwise it shows red.
        	if(!answer.equals(Ustr)&&another_answer.indexOf(Ustr)<0){
        	html.append("<p style=\"color:#ff0000;\" >" + TextUtils.htmlEncode(Ustr)+ "</p>");
        	}else{
        	html.append("<p style=\"color:#00ff00;\" >" + TextUtils.htmlEncode(Ustr) + "</p>");	
        	}    	
        html.append("</div>");
            
        }
        html.append("</body>");  
        html.append("</html>");  
          
        return html.toString(); 
        
	}
	
	
	/**
	 * build html page for question
	 * @param content
	 * @param num 
	 * @param subtitle
	 * @param title
	 * @return
	 */
	public String createQuestionHtml(String content,String seed, int subtype,String subtitle, String title, int num, float score, String key_type,List<String> userAnswer, List<Float> floats, boolean trueShow) {
		Log.i("comdz", "qsContent="+content);
		Log.d("comdz","num="+num);
		String html = "";
		// subType is stored as text for the builders, which read it for the flagged-type check and
		// the subType anchor.
		subType = ""+subtype;
		this.title = title == null ? "" : title;
		this.subtitle = subtitle == null ? "" : subtitle;
		// Clearing the list makes getImages report only the images of the question being built.
		images.clear();
		// A subtype not listed returns an empty string.
		switch (subtype) {
		// 选择类题型
		case 2201:
		case 6301:
		case 2202:	
		case 6311:
		case 2203:
		case 6312:
		case 6332:
		case 6404:
		case 6405:
		case 6408:
		case 6409:
		case 2204:
		case 6302:
		case 6321:
		case 6421:
		case 6414:
		case 2205:
		case 6306:
		case 6331:
		case 6336:
		case 6407:
		case 6337:
		case 2206:
		case 6317:
		case 2207:
		case 6316:
		case 6307:
		case 2208:	
		case 6428:
				html = this.buildChoicePage(content, subtitle, title, num, score, key_type, userAnswer, floats, trueShow);
			break;
		// 填空类题型
		case 2506:	
		case 6340:
		case 2507:
		case 6305:	
		case 2508:	
		case 6310:
		case 6335:
		case 2509:	
		case 6315:
		case 6325:
		case 6320:
				// The seed is passed as the builder's user_answer argument, which feeds the
				// keyboard tokens.
				html = buildFillPage(seed,content, subtype, num, score, key_type, userAnswer, floats, trueShow);
			break;
		default:
			break;
		}
		
		return html;
	}

	
	
	

	
	
	
	/**
	 * Returns the live list, which the next createQuestionHtml call clears.
	 */
	public List<String> getImages() {
		return images;
	}
	
	public   void loadResult(WebView webView,int which){
		webView.loadUrl("javascript:getResult("+which+")");
	
	}
	public   void loadUserAnswer(WebView webView,String[] answer){
		String Userstr = "";
		if(answer!=null&&answer.length>0){
			// Keeps the text after the last "#!#" in the first entry: "x#!# abc" gives "abc". With
			// no separator, lastIndexOf gives -1 and the first two characters are dropped, so
			// "abc" gives "c".
			Userstr = answer[0].substring(answer[0].lastIndexOf("#!#")+3).trim();
		}
		webView.loadUrl("javascript:insertUserInput('"+jsStringContent(Userstr)+"')");
		Log.d("comdz", "answer====="+Userstr);
	}
	
	public void loadAnswer(WebView answerWeb,String answer){
		String TrueStr="未做答";
		if(answer.equals("-1")){
			TrueStr="未做答";
		}else{
			// Only a value with exactly three "#!#" parts is used: "1#!#2#!#B" gives "B", and
			// anything else becomes empty and then "未做答".
			String[] eachAnswer = answer.split("#!#");
			if(eachAnswer.length==3){
				answer= eachAnswer[2];
			}else{
				answer="";
			}	
		}
		if(answer!=null){
		if(answer.equals("-1")){
			TrueStr="未做答";
		answer=TrueStr;
		}
		}else{
			answer=TrueStr;
		}
		if(TextUtils.isEmpty(answer)||"undefined".equals(answer)){
			answer=TrueStr;
		}
		
		// Quotes become '>', the same swap the keyboard keys use, before the text is escaped.
		if(answer.contains("'")){
			answer= answer.replace("'", ">");
		}
		answerWeb.loadUrl("javascript:showAnswer('"+jsStringContent(answer)+"')");
	}

	private static String jsStringContent(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isLetterOrDigit(c) || c == ' ') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
