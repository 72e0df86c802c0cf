/*
 * Scoring report callbacks: a start signal, a float score with report text, and a result code with
 * error text.
 */
package com.brivetro.PupilClient.callback;

public interface ReportListener {
    void onStart();

    void onScore(float value, String report);

    void onResult(int code, String error);
}
