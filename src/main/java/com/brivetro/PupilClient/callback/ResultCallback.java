/*
 * Reports success with a type and a result string, or failure with an error message.
 */
package com.brivetro.PupilClient.callback;

/**
 * 回调
 */
public interface ResultCallback {
    void onSuccess(String type, String result);
    void onFailure(String errorMessage);
}
