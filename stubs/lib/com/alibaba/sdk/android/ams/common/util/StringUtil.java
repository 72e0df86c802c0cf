// Stand-in for Alibaba Cloud push SDK's com.alibaba.sdk.android.ams.common.util.StringUtil (not
// served by Maven Central).
package com.alibaba.sdk.android.ams.common.util;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
