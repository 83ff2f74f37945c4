/*
 * The fallback handler replies with empty data and a fixed JSON error, and sends no reply when no
 * callback is given.
 */
package cn.velvolor.fld.widget.webview.jsbridge;

/**
 * Answers a page's call to a name no handler is registered under.
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, String action, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("", "{\"code\":\"\",\"message\":\"不支持的方法\"}");
        }
    }
}
