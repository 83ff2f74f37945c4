package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's UI listener (service not served): the outcome of a share: done,
 * failed, or cancelled.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
