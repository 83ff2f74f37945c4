/*
 * The contract a bridge handler implements; MWebView passes it the page's data, action and a reply
 * callback.
 */
package cn.velvolor.fld.widget.webview.jsbridge;

/**
 * Answers a call a page makes by name through the JS bridge.
 */
public interface BridgeHandler {

    void handler(String data, String action, CallBackFunction function);
}
