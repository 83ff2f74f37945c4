/*
 * Declares sending a data string to the page, with or without a CallBackFunction for the reply.
 */
package cn.velvolor.fld.widget.webview.jsbridge;

public interface WebViewJavascriptBridge {
	
	public void send(String data);
	
	public void send(String data, CallBackFunction responseCallback);

}
