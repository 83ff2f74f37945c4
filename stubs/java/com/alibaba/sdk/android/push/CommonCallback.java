package com.alibaba.sdk.android.push;

/**
 * Stand-in for Alibaba push's CommonCallback (push service not served): the answer to a push call.
 */
public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
