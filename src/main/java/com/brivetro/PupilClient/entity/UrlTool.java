/*
 * Builds the service base URLs from static string parts and can switch three of them at run time
 * to an environment given as text. getBaseUrlDatas parses c:key=value pairs into a map.
 * changeBaseUrl rebuilds BASE_URL, INFO_BASE_URL and RECOMMEND_WEB_HOST from its keys p and d, and
 * changeDefaultBaseUrl restores those three. All of these are shared mutable statics, so any
 * reader sees whatever the last switch wrote.
 */
package com.brivetro.PupilClient.entity;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UrlTool {
	public static String SCHEME = "http://";
	public static String SCHEME_S = "https://";

	public static String HOST_HEAD = "api";
	public static String HOST_NAME = "";
	public static String SHANGCHENG_HEAD = "shangcheng";
	public static String HOST_FOOT = ".service.example/";
	public static String STUDENT_HOST_HEAD = "student";

	public static String RECOMMEND_WEB_HOST = SCHEME_S+"www.service.example";

	public static String SHANGCHENG_PATH = "Mobile/courseuserconfirm.html?";
	public static String PATH = "Studenttool/";

	/**
	 * These values are composed once at class load, in declaration order. BASE_URLS,
	 * SHANGCHENG_URL and COMPOSITION_UPLOAD_IMG are never rebuilt by the switch methods below.
	 */
	public static String BASE_URL = SCHEME + HOST_HEAD + HOST_FOOT + PATH;
	public static String INFO_BASE_URL = SCHEME + STUDENT_HOST_HEAD + HOST_FOOT;
	public static String BASE_URLS = SCHEME_S + HOST_HEAD + HOST_FOOT + PATH;
	public static String SHANGCHENG_URL = SCHEME + SHANGCHENG_HEAD + HOST_FOOT + SHANGCHENG_PATH;
	public static String COMPOSITION_UPLOAD_IMG = SCHEME_S + STUDENT_HOST_HEAD + HOST_FOOT;

	/**
	 * 根据参数 p(环境) 和 d(子域) 切换 baseUrl
	 * @param map
	 */
	public static void changeBaseUrl(Map<String,String> map){
		if(map != null){
			String p   = map.get("p");
			String d = map.get("d");

			if("beta".equals(p)){
				if(TextUtils.isEmpty(d)){
					BASE_URL = SCHEME + HOST_HEAD +"-"+p+ HOST_FOOT + PATH;
					INFO_BASE_URL = SCHEME + STUDENT_HOST_HEAD +"-"+p+ HOST_FOOT;
					RECOMMEND_WEB_HOST = SCHEME_S+"www-"+p+".service.example";
				}else{
					BASE_URL = SCHEME + HOST_HEAD +"-"+p+"."+d+ HOST_FOOT + PATH;
					INFO_BASE_URL = SCHEME + STUDENT_HOST_HEAD +"-"+p+"."+d+HOST_FOOT;
					RECOMMEND_WEB_HOST = SCHEME_S+"www-"+p+"."+d+".service.example";
				}
			}else{
				if(TextUtils.isEmpty(d)){
					HOST_NAME = p;
					BASE_URL = SCHEME + p+"-" + HOST_HEAD + HOST_FOOT + PATH;
					INFO_BASE_URL = SCHEME + p+"-"+STUDENT_HOST_HEAD + HOST_FOOT;
					RECOMMEND_WEB_HOST = SCHEME_S+p+"-www.service.example";
				}else{
					HOST_NAME = p;
					BASE_URL = SCHEME + p+"-" + HOST_HEAD +"."+d+HOST_FOOT + PATH;
					INFO_BASE_URL = SCHEME + p+"-"+STUDENT_HOST_HEAD+"."+d + HOST_FOOT;
					RECOMMEND_WEB_HOST = SCHEME_S+p+"-www."+d+".service.example";
				}

			}
		}

	}

	/**
	 * 切换默认的baseUrl
	 */
	public static void changeDefaultBaseUrl(){
			// HOST_NAME is not reset here, so it keeps the last non-beta p.
			BASE_URL = SCHEME + HOST_HEAD + HOST_FOOT + PATH;
			INFO_BASE_URL = SCHEME + STUDENT_HOST_HEAD +HOST_FOOT;
			RECOMMEND_WEB_HOST = SCHEME_S+"www.service.example";
	}
	/**
	 * 解析 "c:key=value,key=value" 格式的字符串,格式不对时返回 null
	 * @param c
	 * @return
	 */
	public static Map<String,String> getBaseUrlDatas(String c){
		if(!TextUtils.isEmpty(c) && c.contains("c:")){
			String[] strings = c.split(":");
			if(strings != null && strings.length > 1){
				if(!TextUtils.isEmpty(strings[1])){
					String[] body = strings[1].split(",");
					if(body != null && body.length > 0) {
						Map<String, String> map = new HashMap<>();
						for (int i = 0; i < body.length; i++) {
							String item = body[i];
							// A single empty item, a missing =, or an empty key or value makes the
							// whole string return null; c:p=a,,d=b is rejected this way. The item
							// p=a=b keeps only p=a, and a repeated key keeps its last value.
							if (!TextUtils.isEmpty(item)) {
								String[] items = item.split("=");
								if (items != null && items.length > 1) {
									if (!TextUtils.isEmpty(items[0]) && !TextUtils.isEmpty(items[1])) {
										map.put(items[0], items[1]);
									} else {
										return null;
									}

								} else {
									return null;
								}
							} else {
								return null;
							}
						}
						return map;
					}
				}
			}
		}
		return null;
	}
}
