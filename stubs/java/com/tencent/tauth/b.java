package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's UI listener (shrunk names, service not served): the outcome of a
 * share: done, failed, or cancelled.
 */
public interface b {
    void onComplete(Object response);

    void onError(d error);

    void onCancel();
}
