/*
 * Encrypts and decrypts UTF-8 text with AES, deriving the cipher key by hashing a key string. The
 * two methods mirror each other, so text encrypted under one key string decrypts only with that
 * same string.
 */
package com.brivetro.PupilClient.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求/返回报文的加解密：AES/ECB/PKCS5Padding，密钥为密钥字符串的 MD5（16 字节），密文以 Base64（无换行）传输。
 * 失败时抛出 IllegalArgumentException，调用方按解析失败处理。
 */
public class CryptoUtils {

    public static String encrypt(String key, String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
            byte[] bytes = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalArgumentException("encrypt failed", e);
        }
    }

    public static String decrypt(String key, String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
            // Surrounding whitespace is trimmed before Base64 decoding. A wrong key or damaged
            // input fails in doFinal and surfaces as IllegalArgumentException.
            byte[] bytes = cipher.doFinal(Base64.decode(cipherText.trim(), Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("decrypt failed", e);
        }
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        // The 16-byte digest gives a 128-bit AES key whatever the length of the key string.
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
