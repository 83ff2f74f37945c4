/*
 * Registers the handlers that page scripts can call by name through the MWebView bridge. Each
 * handler answers through CallBackFunction.onCallBack with a result string first and an error JSON
 * string second, where an empty string means no value. All handlers share the static errorObj
 * template, holding a code and a message. On an exception a handler sends the template as is; for
 * cancel and failure outcomes it sends a clone with fields overwritten. Handlers that return
 * session values first check the page's current URL with MWebViewActivity.isApiHostUrl. init must
 * run before pages call these names, because it is also what fills errorObj.
 */
package cn.velvolor.fld.widget.webview.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.velvolor.util2.ClipboardUtil;
import cn.velvolor.download.CommonDownloadUtils;
import cn.velvolor.download.callback.DownloadCallback;
import cn.velvolor.fld.app.login.WxLoginCallback;
import cn.velvolor.fld.app.manager.ShareManager;
import cn.velvolor.fld.app.manager.WechatLogin;
import cn.velvolor.fld.model.api.request.CommonRequestHolder;
import cn.velvolor.fld.ui.account.activity.LoginActivity;
import cn.velvolor.fld.ui.account.activity.MyScoreActivity;
import cn.velvolor.fld.ui.account.activity.PersonInfoActivity;
import cn.velvolor.fld.ui.common.activity.MWebViewActivity;
import cn.velvolor.fld.ui.setting.activity.AboutUsActivity;
import cn.velvolor.fld.ui.setting.activity.SettingActivity;
import cn.velvolor.sharebase.WxApiManager;
import cn.velvolor.sharebase.callback.ShareCallback;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 用来注册JS方法
 */
public class RegisterFunction {

    /**
     * Code written into a cloned error when the user cancels a share or a login.
     */
    private static final String ACTION_CANCEL = "91000";
    /**
     * Code written into a cloned error when a share or a login reports failure.
     */
    private static final String ACTION_FAIL = "92000";
    private static final String TAG = "console";

    /**
     * Template for every error reply, shared by all handlers and filled by init. The callbacks
     * below clone it before putting a field, so the shared copy keeps its empty code and fixed
     * message for later replies.
     */
    private static final JSONObject errorObj = new JSONObject();

    public static void init(final MWebView webview) {
        errorObj.put("code", "");
        errorObj.put("message", "系统异常");

        // Replies with the session's XCtx only while the page's current URL passes isApiHostUrl.
        // For any other page, or if reading the request throws, the reply is an empty result plus
        // the errorObj JSON.
        webview.registerHandler("getCTX", new BridgeHandler() {
            @Override
            public void handler(String data, String action, CallBackFunction callBackFunction) {
                try {
                    if (!MWebViewActivity.isApiHostUrl(webview.getUrl())) {
                        callBackFunction.onCallBack("", JSONObject.toJSONString(errorObj));
                        return;
                    }
                    callBackFunction.onCallBack(CommonRequestHolder.getInstance().getRequest().getXCtx(), "");
                } catch (Exception e) {
                    callBackFunction.onCallBack("", JSONObject.toJSONString(errorObj));
                }
            }
        });
        webview.registerHandler("getAPPInfo", new BridgeHandler() {
            @Override
            public void handler(String data, String action, CallBackFunction callBackFunction) {
                try {
                    // Serializes the whole common request object with fastjson, so the page
                    // receives every field that object exposes, as one JSON string.
                    callBackFunction.onCallBack(JSONObject.toJSONString(CommonRequestHolder.getInstance().getRequest()), "");
                } catch (Exception e) {
                    callBackFunction.onCallBack("", JSONObject.toJSONString(errorObj));
                }
            }
        });
        // Follows the same host rule and error reply as getCTX, but answers with the XToken.
        webview.registerHandler("getToken", new BridgeHandler() {
            @Override
            public void handler(String data, String action, CallBackFunction callBackFunction) {
                try {
                    if (!MWebViewActivity.isApiHostUrl(webview.getUrl())) {
                        callBackFunction.onCallBack("", JSONObject.toJSONString(errorObj));
                        return;
                    }
                    callBackFunction.onCallBack(CommonRequestHolder.getInstance().getRequest().getXToken(), "");
                } catch (Exception e) {
                    callBackFunction.onCallBack("", JSONObject.toJSONString(errorObj));
                }
            }
        });
        // data names the destination and action carries a JSON array of arguments, which is parsed
        // before the route is chosen. Example: data "web" with action "[\"page\",true]" opens
        // MWebViewActivity for "page" using the three-argument jumpFrom; with false in place of
        // true it uses the two-argument jumpFrom. Unknown data values match no branch and open
        // nothing.
        webview.registerHandler("openRoute", new BridgeHandler() {
            @Override
            public void handler(String data, String action, CallBackFunction callBackFunction) {
                try {
                    JSONArray jsonArray = JSONArray.parseArray(action);
                    if (!TextUtils.isEmpty(data) && "login".equals(data)) {
                        LoginActivity.jumpFrom(webview.getContext());
                    } else if (!TextUtils.isEmpty(data) && "web".equals(data)) {
                        // String.valueOf turns a null first element into the text "null", which is
                        // not empty, so this test skips only an empty string.
                        if (!TextUtils.isEmpty(String.valueOf(jsonArray.get(0)))) {
                            // A missing or null second element throws here, and the catch answers
                            // with errorObj.
                            if (jsonArray.getBoolean(1) == false) {
                                MWebViewActivity.jumpFrom(webview.getContext(), String.valueOf(jsonArray.get(0)));
                            } else {
                                MWebViewActivity.jumpFrom(webview.getContext(), String.valueOf(jsonArray.get(0)), true);
                            }
                        }
                    } else if (!TextUtils.isEmpty(data) && data.equals("externalBrowser")) {
                        // Hands the first array element as a URI to whatever app handles
                        // ACTION_VIEW. If no app does, startActivity throws and the catch sends
                        // errorObj.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(String.valueOf(jsonArray.get(0))));
                        webview.getContext().startActivity(intent);
                    } else if (!TextUtils.isEmpty(data) && data.equals("setting")) {
                        Intent intent = new Intent(webview.getContext(), SettingActivity.class);
                        webview.getContext().startActivity(intent);
                    } else if (!TextUtils.isEmpty(data) && data.equals("ownerInfo")) {
                        PersonInfoActivity.jumpFrom(webview.getContext());
                    } else if (!TextUtils.isEmpty(data) && data.equals("ownerGold")) {
                        MyScoreActivity.jumpFrom(webview.getContext());
                    } else if (!TextUtils.isEmpty(data) && data.equals("aboutUs")) {
                        AboutUsActivity.jumpFrom(webview.getContext());
                    }
                } catch (Exception e) {
                    callBackFunction.onCallBack("", JSONObject.toJSONString(errorObj));
                }
            }
        });
        webview.registerHandler("popupSuccessToast", new BridgeHandler() {
            @Override
            public void handler(String data, String action, CallBackFunction callBackFunction) {
                try {
                    // The page's data string is shown as a short toast; a reply with two empty
                    // strings signals success.
                    Toast.makeText(webview.getContext(), data, Toast.LENGTH_SHORT).show();
                    callBackFunction.onCallBack("", "");
                } catch (Exception e) {
                    callBackFunction.onCallBack("", JSONObject.toJSONString(errorObj));
                }
            }
        });
        webview.registerHandler("downloadFile", new BridgeHandler() {
            @Override
            public void handler(String data, String action, CallBackFunction callBackFunction) {
                // The third-party APK download of the data URL starts only for pages that pass
                // isApiHostUrl.
                if (MWebViewActivity.isApiHostUrl(webview.getUrl())) {
                    CommonDownloadUtils.downloadThirdPartyApk(webview.getContext(), data);
                }
            }
        });
        webview.registerHandler("saveImageToAlbum", new BridgeHandler() {
            @Override
            public void handler(String data, String action, final CallBackFunction callBackFunction) {
                try {
                    // The reply arrives later through DownloadCallback. Success sends two empty
                    // strings. An error sends a clone of errorObj whose message is replaced by the
                    // download's message, while its code stays empty. The surrounding catch covers
                    // only exceptions thrown while starting the download.
                    CommonDownloadUtils.downloadImage(webview.getContext(), data, new DownloadCallback() {
                        @Override
                        public void downloading(String message) {

                        }

                        @Override
                        public void downloadSuccess(String message) {
                            callBackFunction.onCallBack("", "");
                        }

                        @Override
                        public void downloadError(String message) {
                            JSONObject error = (JSONObject) errorObj.clone();
                            error.put("message", message);
                            callBackFunction.onCallBack("", JSONObject.toJSONString(error));
                        }
                    });
                } catch (Exception e) {
                    callBackFunction.onCallBack("", JSONObject.toJSONString(errorObj));
                }
            }
        });
        webview.registerHandler("showShareView", new BridgeHandler() {
            @Override
            public void handler(String data, String action, final CallBackFunction callBackFunction) {
                try {
                    // data must be a JSON array of at least four strings, passed in order to
                    // ShareManager.share. The webview's context is cast to Activity, so a view
                    // whose context is not an Activity throws here and gets errorObj.
                    JSONArray jsonArray = JSONArray.parseArray(data);
                    ShareManager.getInstance().share((Activity) webview.getContext(), jsonArray.getString(0), jsonArray.getString(1), jsonArray.getString(2),
                            jsonArray.getString(3), new ShareCallback() {
                                @Override
                                public void shareComplete() {
                                    callBackFunction.onCallBack("", "");
                                }

                                @Override
                                public void shareCancel() {
                                    // A cancel keeps the template message and sets only the cancel
                                    // code; shareError below does the same with the fail code.
                                    JSONObject error = (JSONObject) errorObj.clone();
                                    error.put("code", ACTION_CANCEL);
                                    callBackFunction.onCallBack("", JSONObject.toJSONString(error));

                                }

                                @Override
                                public void shareError() {
                                    JSONObject error = (JSONObject) errorObj.clone();
                                    error.put("code", ACTION_FAIL);
                                    callBackFunction.onCallBack("", JSONObject.toJSONString(error));
                                }
                            });
                } catch (Exception e) {
                    callBackFunction.onCallBack("", JSONObject.toJSONString(errorObj));
                }
            }
        });
        webview.registerHandler("copyText", new BridgeHandler() {
            @Override
            public void handler(String data, String action, CallBackFunction callBackFunction) {
                try {
                    // data is copied through ClipboardUtil, and success is reported with two empty
                    // strings.
                    ClipboardUtil.copyToClipboard(data, "");
                    callBackFunction.onCallBack("", "");
                } catch (Exception e) {
                    callBackFunction.onCallBack("", JSONObject.toJSONString(errorObj));
                }
            }
        });
        webview.registerHandler("wechatAuthorizeLogin", new BridgeHandler() {
            @Override
            public void handler(String data, String action, final CallBackFunction callBackFunction) {
                try {
                    // Login runs on the shared IWXAPI from WxApiManager, and its outcome arrives
                    // later through WxLoginCallback rather than in this call.
                    IWXAPI wxapi = WxApiManager.getApi();
                    WechatLogin.getInstance().login(wxapi, new WxLoginCallback() {
                        @Override
                        public void authorizeLoginSuccess() {
                            callBackFunction.onCallBack("", "");
                        }

                        @Override
                        public void authorizeLoginFail(String message) {
                            JSONObject error = (JSONObject) errorObj.clone();
                            error.put("code", ACTION_FAIL);
                            // A failure carries both the fail code and the message the login
                            // reported.
                            error.put("message", message);
                            callBackFunction.onCallBack("", JSONObject.toJSONString(error));
                        }

                        @Override
                        public void authorizeLoginCancel() {
                            JSONObject error = (JSONObject) errorObj.clone();
                            error.put("code", ACTION_CANCEL);
                            // A cancel clears the message so the page gets only the cancel code,
                            // whereas shareCancel keeps the template message.
                            error.put("message", "");
                            callBackFunction.onCallBack("", JSONObject.toJSONString(error));
                        }
                    });
                } catch (Exception e) {
                    callBackFunction.onCallBack("", JSONObject.toJSONString(errorObj));
                }
            }
        });
    }
}
