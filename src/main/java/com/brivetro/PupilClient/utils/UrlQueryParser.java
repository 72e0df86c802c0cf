/*
 * Splits a URL's query into a key-to-value map, lowercasing the whole input first so keys and
 * values come back in lower case.
 */
package com.brivetro.PupilClient.utils;

import java.util.HashMap;
import java.util.Map;

public class UrlQueryParser {
	/**提取URL查询参数部分：去掉URL开头和?号*/
	private static String extractQuery(String query) {
		query = query.trim().toLowerCase();
		String []urlPair = query.split("[?]");
		return query.length() > 1 && (urlPair.length > 1 && urlPair[1] != null) ? urlPair[1] : null;
	}

	/**解析URL查询参数部分为成对的参数队列*/
	public static Map<String, String> parseQuery(String query) {
		Map<String, String> queryMap = new HashMap<String, String>();
		query = extractQuery(query);
		if (query == null)
			return queryMap;

		String []paramsString = query.split("[&]");
		for (String paramString : paramsString) {
			// Only the text between the first and second '=' is kept, so "a=b=c" maps a to b. A
			// bare key maps to "", and a repeated key keeps its last value.
			String []param = paramString.split("[=]");
			if (param.length > 1) {
				queryMap.put(param[0], param[1]);
			} else {
				if (!param[0].isEmpty()) {
					queryMap.put(param[0], "");
				}
			}
		}
		return queryMap;
	}

	
	
}
