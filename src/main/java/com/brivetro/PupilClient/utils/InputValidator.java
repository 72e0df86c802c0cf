/*
 * Static checks for the format of a phone number and a password; null or empty input fails both.
 */
package com.brivetro.PupilClient.utils;

import android.text.TextUtils;

// 输入校验工具类
public class InputValidator {
    // 验证手机号
    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // 11位数字，以1开头
        String phoneRegex = "^(1[0-9])\\d{9}$";
        // Matches exactly 11 digits beginning with 1, so 13800000000 passes and a 10- or 12-digit
        // string fails.
        return phone.matches(phoneRegex);
    }

    // 验证密码
    public static boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }

        // 6到20位，字母、数字、字符中至少包含两种
        String passwordRegex = "^(?!^[0-9]+$)(?!^[a-zA-Z]+$)(?!^[~!@_#$%^&*]+$)[a-zA-Z0-9~!@_#$%^&*]{6,20}+$";
        // The lookaheads reject all-digit, all-letter or all-symbol strings: "abc123" passes,
        // "123456" fails, and any character outside the listed set fails.
        return password.matches(passwordRegex);
    }
}
