package com.brivetro.PupilClient.view;

/**
 * 字符串回调接口
 */
public interface StringCallback {
    /**
     * @param value 字符串值
     */
    void onResult(String value);
}
