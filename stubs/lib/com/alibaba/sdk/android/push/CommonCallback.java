// Stand-in for Alibaba Cloud push SDK's com.alibaba.sdk.android.push.CommonCallback (not served by
// Maven Central): the answer to register, bindAccount and addAlias.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
