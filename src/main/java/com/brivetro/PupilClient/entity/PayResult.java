/*
 * Copies resultStatus and result out of a payment-call map. A null map leaves both null, and
 * result is kept as the raw string, not parsed.
 */
package com.brivetro.PupilClient.entity;

import java.util.Map;

/**
 * 支付宝 payV2 返回的结果：resultStatus 为状态码，result 为支付结果的 json
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
