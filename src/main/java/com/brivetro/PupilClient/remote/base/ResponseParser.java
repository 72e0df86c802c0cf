/*
 * Unwraps a BaseResponseEntity into its decrypted JSON text. On any failure it returns null and
 * leaves the reason in errorMessage, which the caller reads afterwards, as BaseObserver.onNext
 * does.
 */
package com.brivetro.PupilClient.remote.base;

import android.text.TextUtils;

import com.brivetro.PupilClient.app.MyApplication;
import com.brivetro.PupilClient.utils.CryptoUtils;

public class ResponseParser<T> {

    private String errorMessage = "";

    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * response原始字符串解析成真正的json字符串
     */
    public String parseResponse(BaseResponseEntity baseResponseEntity) {
        // Resetting first keeps a reused parser from reporting a stale message.
        this.errorMessage = "";
        String status = baseResponseEntity.getStatus();
        String cipherText = baseResponseEntity.getInfo();

        if (TextUtils.isEmpty(status)) {
            this.errorMessage = "服务器出错,status为空！";
            return null;
        }

        switch (status) {
            case "0":
                // Status "0" is a server-side error. Its info field is plain message text, passed
                // to the caller unchanged.
                errorMessage = cipherText;
                return null;
            case "1":
                String jsonString = null;
                try {
                    // A null decrypt result throws on trim. That NullPointerException, like any
                    // decryption exception, lands in the catch and becomes the generic data error.
                    jsonString = CryptoUtils.decrypt(MyApplication.appName, cipherText).trim();
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMessage = "服务器返回数据出错！";
                    return null;
                }
                return jsonString;
            default:
                this.errorMessage = "服务器返回数据出错,status值不为0或1！";
        }
        return null;
    }
}
