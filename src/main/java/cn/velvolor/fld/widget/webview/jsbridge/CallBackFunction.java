/*
 * The reply path for bridge handlers; MWebView forwards data and error to the page's function.
 */
package cn.velvolor.fld.widget.webview.jsbridge;

/**
 * Hands an answer (data, error) back to the other side of the JS bridge.
 */
public interface CallBackFunction {

    void onCallBack(String data, String error);
}
