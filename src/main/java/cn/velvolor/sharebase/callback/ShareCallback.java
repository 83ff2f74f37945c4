/*
 * Callback reporting a share's outcome: completed, cancelled or failed.
 */
package cn.velvolor.sharebase.callback;

/**
 * 分享结果回调
 */
public interface ShareCallback {

    void shareComplete();

    void shareCancel();

    void shareError();
}
