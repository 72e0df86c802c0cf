/*
 * Turns the map from an authorization call into three strings. resultStatus is copied across
 * directly, while result is split on & into key=value items and only auth_code and result_code are
 * kept. A null map or a missing result leaves the remaining fields null.
 */
package com.brivetro.PupilClient.entity;

import java.util.Map;

/**
 * 支付宝授权返回的结果：result 为 key="value"&key="value" 形式，取出 auth_code 和 result_code
 */
public class AuthResult {

    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String item : result.split("&")) {
            // Splits at the first = only, so a value that itself contains = stays whole; an item
            // with no = is skipped.
            int index = item.indexOf('=');
            if (index < 0) {
                continue;
            }
            String key = item.substring(0, index);
            String value = item.substring(index + 1);
            // Example: with removeBrackets, a value written as "abc" with its quotes becomes abc;
            // a lone quote character is kept because the length check needs two.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("auth_code".equals(key)) {
                authCode = value;
            } else if ("result_code".equals(key)) {
                resultCode = value;
            }
        }
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
