/*
 * Shared helpers for building HTML pages from dom4j XML. Subclasses supply the options, the
 * content and the refresh step, while this class converts inline text in two stages and builds the
 * page head. convertToXmlTags swaps raw inline tags for ##Xml…## markers, and renderXml later
 * turns those markers into HTML. renderXml stores the given context first, because the image width
 * it computes reads the display metrics through it. The element helpers read p paragraphs and test
 * whether a node has named children or text.
 */
package com.brivetro.PupilClient.callback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.brivetro.PupilClient.utils.StorageUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * Html基类，页面方法提取
 */
@SuppressLint("UseSparseArrays") public abstract class BaseHtmlRenderer {
    public String baseUrl;
	/**
	 * Matches the image markers that convertToXmlTags writes for <img> and </img>.
	 */
	private String imgStartTag = "##XmlImg##"; // 图片标签，头部
	private String imgEndTag = "##XmlImgg##"; // 图片标签，尾部
	/**
	 * Set on every renderXml call and read by getImageWidthPercent; it stays null until renderXml
	 * has run once.
	 */
	private Context context;

	public BaseHtmlRenderer(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	/** 页面添加选项 */
	public abstract List<String> getOptions();

	/** 页面填充，子类 */
	public abstract String getContent();

	/** 重新加载 */
	public abstract void refresh();

	/** 文字转xmltag */
	public String convertToXmlTags(String content) {
		// Each closing tag is replaced only when its opening tag is present, so a lone </B> stays
		// as it is, and <Idx></Idx> is matched only as an empty pair. Example: <U>a</U> becomes
		// ##XmlU##a##XmlUu##. Unlike QuestionRenderer.convertToXmlTags, this version has no <Rit>
		// case.
		if (content.contains("<Idx></Idx>")) {
			content = content.replace("<Idx></Idx>", "##XmlIdx##");
		}
		if (content.contains("<Mid>")) {
			content = content.replace("<Mid>", "##XmlMid##").replace("</Mid>", "##XmlMidd##");
		}
		if (content.contains("<img>")) {
			content = content.replace("<img>", "##XmlImg##").replace("</img>", "##XmlImgg##");
		}
		if (content.contains("<B>")) {
			content = content.replace("<B>", "##XmlB##").replace("</B>", "##XmlBb##");
		}
		if (content.contains("<I>")) {
			content = content.replace("<I>", "##XmlI##").replace("</I>", "##XmlIi##");
		}
		if (content.contains("<U>")) {
			content = content.replace("<U>", "##XmlU##").replace("</U>", "##XmlUu##");
		}
		return content;
	}


	/** 文字转 html Xml */
	public String renderXml(Context context, String as) {
		// The context must be stored before the image step, because that step calls
		// getImageWidthPercent.
		this.context = context;
		if (as.contains("##XmlIdx##")) {
			as = as.replace("##XmlIdx##", "&nbsp;&nbsp;");
		}
		// Each marker pair is converted only when both of its markers are present. ##XmlIdx##
		// becomes two non-breaking spaces. An image gets a fixed images base and a max-width taken
		// from the screen width.
		if (as.contains("##XmlImg##") && as.contains("##XmlImgg##")) {
			as = as.replace("##XmlImg##", "<img src=\"http://static.textbook.example/book/images/")
					.replace("##XmlImgg##", "\" style=\"max-width: " + getImageWidthPercent() + "%;\" />");
		}
		if (as.contains("##XmlU##") && as.contains("##XmlUu##")) {
			as = as.replace("##XmlU##", "<u>").replace("##XmlUu##", "</u>");
		}
		if (as.contains("##XmlB##") && as.contains("##XmlBb##")) {
			as = as.replace("##XmlB##", "<b>").replace("##XmlBb##", "</b>");
		}
		if (as.contains("##XmlI##") && as.contains("##XmlIi##")) {
			as = as.replace("##XmlI##", "<i>").replace("##XmlIi##", "</i>");
		}
		if (as.contains("##XmlMid##") && as.contains("##XmlMidd##")) {
			as = as.replace("##XmlMid##", "<center>").replace("##XmlMidd##", "</center>");
		}
		if (as.contains(imgStartTag) && as.contains(imgStartTag)) {
			as = as.replace(imgStartTag, "<img src=\"" + getServerUrl() + "/images/").replace(imgEndTag, "\" style=\"max-width: " + "95" + "%;\" />");
		}
		return as;
	}

	private String getServerUrl() {
		return StorageUtils2.getStaticsUrl(0L);
	}

	private int getImageWidthPercent() {
		float displayWidth = context.getResources().getDisplayMetrics().widthPixels;
		// For a screen 1080 pixels wide: (1080 - 48) / 1080 * 100 = 95.55, which is cast down to
		// 95.
		return (int) ((displayWidth - 48.0F) / displayWidth * 100.0F);
	}

	/** 页面头部 */
	public String buildHead(String js, String css) {
		// The head loads jQuery, then js/<js>.js and css/<css>.css from the app assets. js and css
		// are bare names, because the extensions are appended here.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("<!DOCTYPE html> <html> <head> <meta charset=\"utf-8\" />");
		stringBuffer.append("<script src=\"file:///android_asset/js/jquery-1.8.3.js\" type=\"text/javascript\" charset=\"utf-8\"></script> ");
		stringBuffer.append("<script type=\"text/javascript\" src=\"file:///android_asset/js/" + js + ".js\"> </script>");
		stringBuffer.append("<link href=\"file:///android_asset/css/" + css + ".css\" rel=\"stylesheet\" type=\"text/css\" />");
		stringBuffer.append("<style type=\"text/css\"> ::-webkit-scrollbar{width: 0;}</style>");
		stringBuffer.append("<meta content=\"yes\" name=\"apple-mobile-web-app-capable\">");
		stringBuffer.append("<meta name=\"viewport\"");
		stringBuffer.append("content=\"width=device-width,height=device-height,inital-scale=1.0,");
		stringBuffer.append("maximum-scale=1.0,user-scalable=no;\">");
		stringBuffer.append(" </head>");
		return stringBuffer.toString();
	}

	/** 选项index 匹配 tring A/B/C/D */
	public String indexToLetter(int index) {
		String text = "A";
		// Maps 0 to A through 25 to Z as the character at code 65 + index, so 2 gives C. Any index
		// outside 0..25, negative ones included, falls back to A.
		if (index >= 0 && index < 26) {
			text = String.valueOf((char) (index + 65));
		}
		return text;
	}

	/**
	 * 判断是否有标记
	 * 
	 * @param muneName
	 * @param elementName
	 * @return
	 */
	public boolean hasChild(Element muneName, String elementName) {
		// True when at least one direct child has that name.
		return (muneName.elements(elementName).size() > 0) ? true : false;
	}

	/**
	 * 取节点下所有段落文字
	 * 
	 * @param texts
	 * @return
	 */
	public ArrayList<String> parseTexts(Element texts) {
		// Keeps the text of every p child in order, empty texts included.
		ArrayList<String> textList = new ArrayList<String>();
		Iterator<?> iterator = texts.elements("p").iterator();
		while (iterator.hasNext()) {
			Element next = (Element) iterator.next();
			textList.add(next.getText());
		}
		return textList;
	}

	/** 是否有有文字或图片 */
	public boolean hasText(Element mg) {
		// TextUtils.isEmpty treats null and zero length as empty, so text made only of whitespace
		// still counts as text.
		return !TextUtils.isEmpty(mg.getText());
	}

}
