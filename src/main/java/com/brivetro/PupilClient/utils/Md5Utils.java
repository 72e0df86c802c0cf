/*
 * Hashes UTF-8 text with MD5 into a lowercase hex string. The three other names only delegate.
 */
package com.brivetro.PupilClient.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，输出 32 位小写十六进制。
 */
public class Md5Utils {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking makes each byte unsigned and %02x pads it to two digits. For example,
                // byte -1 gives ff and 10 gives 0a, so the result is always 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only wraps the checked exception.
            throw new IllegalStateException(e);
        }
    }

    public static String encode(String text) {
        return md5(text);
    }

    public static String getMD5(String text) {
        return md5(text);
    }

    public static String getMd5(String text) {
        return md5(text);
    }
}
