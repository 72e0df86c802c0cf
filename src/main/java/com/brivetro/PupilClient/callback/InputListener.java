/*
 * Listener for an input: the selected content string, or a cancel.
 */
package com.brivetro.PupilClient.callback;

/**
 * 输入框监听处理
 */
public interface InputListener {
    void onSelected(String content);
    void onCancel();
}
