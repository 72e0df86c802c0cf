/*
 * Builds JavaScript array literals from Java strings and lists for calls into a WebView page. Flat
 * lists go to CommonUtils; nesting is handled here.
 */
package com.brivetro.PupilClient.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 把 Java 数组、列表写成 js 的 "new Array(...)"，供 webView.loadUrl("javascript:...") 传参。
 */
public class JsArrayUtils {

    /**
     * ["a","b"] 得到 new Array("a","b")，双引号会转义。
     */
    public static String listToJs(List<String> list) {
        return CommonUtils.toJsArrayString(list);
    }

    public static String arrayToJs(String[] array) {
        // The array is wrapped as a list view, not copied.
        return listToJs(Arrays.asList(array));
    }

    /**
     * 元素本身是列表时写成内层数组，其余元素（如已写好的 "new Array(...)"）原样放入，
     * 例如 ["new Array(\"1\")", "new Array(\"a\")"] 得到 new Array(new Array("1"),new Array("a"))。
     */
    public static String nestedListToJs(List list) {
        StringBuilder builder = new StringBuilder("new Array(");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            Object item = list.get(i);
            if (item instanceof List) {
                // Inner lists are cast to string lists. Any other element is appended through its
                // string form without quoting or escaping, so a null element becomes null in the
                // script.
                builder.append(listToJs((List<String>) item));
            } else {
                builder.append(item);
            }
        }
        builder.append(")");
        return builder.toString();
    }

    /**
     * size 个空串。
     */
    public static List<String> createEmptyList(int size) {
        // A size of zero or less gives an empty list; a size of 3 gives three empty strings.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add("");
        }
        return list;
    }
}
