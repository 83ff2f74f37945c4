/*
 * Wraps an X5 WebView with a two-way call bridge. After each page finishes loading, injected
 * script exposes callHandler to the page. That call forwards the name, data, action and a callback
 * id to the Java JsInterface. JsInterface moves to the main thread and dispatches through
 * callHandler to a registered or default BridgeHandler. The handler's reply goes back as an
 * evaluated script that looks the id up in the page's callback table. Handlers are looked up on
 * each call, so they can be registered before or after a page loads.
 */
package cn.velvolor.fld.widget.webview.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * X5 web view with a JS bridge. After each page has loaded it defines
 * <pre>
 * WebViewJavascriptBridge.callHandler(name, data, action, function (data, error) {...})
 * </pre>
 * callHandler reaches {@link #callHandler(String, String, String, CallBackFunction)} (through the
 * "MWebViewBridge" JavaScript interface): the handler registered under that name, or the default
 * handler, answers, and the answer goes to the page's function.
 */
public class MWebView extends WebView {

    private static final String JS_INTERFACE = "MWebViewBridge";
    /**
     * The early return means that injecting again after every onPageFinished does not replace the
     * object and lose pending callbacks. A function passed in the action slot is shifted to the
     * callback. A call without a callback sends an empty id, so Java sends no reply.
     */
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var n=window." + JS_INTERFACE + ",cbs={},id=0;"
            + "function str(v){return v==null?'':(typeof v==='string'?v:JSON.stringify(v));}"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,action,cb){if(typeof action==='function'){cb=action;action='';}"
            + "var c='';if(cb){c='cb_'+(++id);cbs[c]=cb;}n.callHandler(name,str(data),str(action),c);},"
            + "_onResponse:function(c,d,e){var f=cbs[c];if(f){delete cbs[c];f(d,e);}}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler;

    public MWebView(Context context) {
        super(context);
        init();
    }

    public MWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // The interface is registered once here, before any page loads, so the injected script can
        // find window.MWebViewBridge.
        addJavascriptInterface(new JsInterface(), JS_INTERFACE);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                evaluateJavascript(BRIDGE_JS, null);
            }
        });
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            // A second registration under the same name replaces the first; a null handler is
            // ignored.
            handlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /**
     * Runs the handler registered under handlerName (the default handler for any other name) with
     * the page's data and action; its answer goes to callback.
     */
    public void callHandler(String handlerName, String data, String action, CallBackFunction callback) {
        BridgeHandler handler = handlers.get(handlerName);
        // Falls back to the default handler. If that is also unset, the call is dropped and the
        // page's callback never fires.
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler != null) {
            handler.handler(data, action, callback);
        }
    }

    /**
     * What the page calls. Calls arrive on the JavaScript thread and are handled on the main thread.
     */
    private class JsInterface {

        @JavascriptInterface
        public void callHandler(final String handlerName, final String data, final String action, final String callbackId) {
            // JavaScript interface methods are invoked off the main thread, so the dispatch and
            // the reply are posted to mainHandler.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MWebView.this.callHandler(handlerName, data, action, new CallBackFunction() {
                        @Override
                        public void onCallBack(String data, String error) {
                            if (!TextUtils.isEmpty(callbackId)) {
                                // Each value is encoded as a JSON string literal so it can be
                                // spliced into the script. The existence check skips pages on
                                // which the bridge is not defined.
                                evaluateJavascript("window.WebViewJavascriptBridge&&WebViewJavascriptBridge._onResponse("
                                        + JSON.toJSONString(callbackId) + "," + JSON.toJSONString(data) + ","
                                        + JSON.toJSONString(error) + ");", null);
                            }
                        }
                    });
                }
            });
        }
    }
}
