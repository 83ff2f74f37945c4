/*
 * Calls each handler that the web screen's bridge offers to pages and checks what it answers.
 * After login, the first test opens MWebViewActivity on an app-host page and takes its MWebView.
 * call sends a handler name, data and action through callHandler with a callback that stores the
 * (data, error) pair in answer; settle then runs the posted work, so an answer given synchronously
 * is in place when call returns. One check goes through the JavaScript interface registered on the
 * underlying system WebView and reads back the script it evaluated. route turns the screen that
 * openRoute starts into a comparable string, and the second test checks that a page on another
 * host is refused session values and downloads.
 */
package cn.velvolor.fld.tabs;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import cn.velvolor.download.DownloadService;
import cn.velvolor.fld.R;
import cn.velvolor.fld.app.config.ApiHost;
import cn.velvolor.fld.app.config.AppConfig;
import cn.velvolor.fld.model.api.request.CommonRequestHolder;
import cn.velvolor.fld.ui.account.activity.LoginActivity;
import cn.velvolor.fld.ui.account.activity.MyScoreActivity;
import cn.velvolor.fld.ui.account.activity.PersonInfoActivity;
import cn.velvolor.fld.ui.common.activity.MWebViewActivity;
import cn.velvolor.fld.ui.setting.activity.AboutUsActivity;
import cn.velvolor.fld.ui.setting.activity.SettingActivity;
import cn.velvolor.fld.widget.webview.jsbridge.CallBackFunction;
import cn.velvolor.fld.widget.webview.jsbridge.MWebView;
import cn.velvolor.sharebase.CommonShareActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric's native graphics mode backs bitmaps with real pixel data for the image handlers
 * exercised here.
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
/** Each function registered for pages, called through the bridge's dispatch; the answer checked. */
public class JsBridgeTest extends TabsTestBase {

    /**
     * The web screen's bridge; each test sets it before using call or route.
     */
    private MWebView bridge;
    /**
     * The last (data, error) pair a handler answered; call resets it to null, so null after settle
     * means no answer yet, which the showShareView check and the asynchronous saveImageToAlbum
     * wait rely on.
     */
    private String[] answer;

    /** The page calls name(data, action); the answer (data, error), or null while none came. */
    private String[] call(String name, String data, String action) throws Exception {
        answer = null;
        bridge.callHandler(name, data, action, new CallBackFunction() {
            @Override
            public void onCallBack(String d, String e) {
                answer = new String[]{d, e};
            }
        });
        settle();
        return answer;
    }

    /**
     * Drains earlier start requests so the intent read after openRoute is the one it caused. An
     * intent with an action is rendered as the action plus its data; otherwise it is rendered as
     * the target class, with the URL and can-go-back extras appended when a URL extra is present,
     * giving for example the class name, then the URL, then "true".
     */
    private String route(String name, String params) throws Exception {
        while (nextStarted() != null) { }
        call("openRoute", name, params);
        Intent i = nextStarted();
        return i.getAction() != null ? i.getAction() + " " + i.getDataString() : screen(i)
                + (i.hasExtra(AppConfig.KEY_URL) ? " " + i.getStringExtra(AppConfig.KEY_URL) + " " + i.getBooleanExtra(AppConfig.KEY_CAN_GO_BACK, false) : "");
    }

    @Test
    public void functionsAnswerThePage() throws Exception {
        login("13920000006");
        MWebViewActivity.jumpFrom(host(), ApiHost.baseUrl + "boot/startfld?module=fld.yq");
        MWebViewActivity web = launch(MWebViewActivity.class, nextStarted());
        bridge = (MWebView) web.findViewById(R.id.webview);
        // Logged in, the shared request holder carries a non-empty token, and both session values
        // are kept to compare against what the handlers answer.
        String ctx = CommonRequestHolder.getInstance().getRequest().getXCtx();
        String token = CommonRequestHolder.getInstance().getRequest().getXToken();
        assertFalse(token.isEmpty());

        // The page-facing interface: the answer goes back into the page.
        Object js = shadowOf(engine(web)).getJavascriptInterface("MWebViewBridge");
        // The interface object's class is reached only by reflection; the arguments are handler
        // name, data, action and callback id, and the answer comes back as an evaluated
        // _onResponse call that carries the id, the data and an empty error.
        Method m = js.getClass().getMethod("callHandler", String.class, String.class, String.class, String.class);
        m.setAccessible(true);
        m.invoke(js, "getCTX", "", "", "cb_1");
        settle();
        assertTrue(shadowOf(engine(web)).getLastEvaluatedJavascript().contains("_onResponse(\"cb_1\",\"" + ctx + "\",\"\")"));

        // getToken answers with the request holder's token, while getAPPInfo answers JSON that
        // names the platform but leaves out both session keys.
        assertEquals(token, call("getToken", "", "")[0]);
        JSONObject info = JSONObject.parseObject(call("getAPPInfo", "", "")[0]);
        assertEquals("fld", info.getString("platform"));
        assertFalse(info.containsKey("xCtx") || info.containsKey("xToken"));

        // A successful handler answers with an empty error string and then does its side effect,
        // here a toast and then a clipboard copy.
        assertEquals("", call("popupSuccessToast", "领取成功", "")[1]);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", call("copyText", "FLD2024", "")[1]);
        ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("FLD2024", cb.getPrimaryClip().getItemAt(0).getText().toString());

        // Each route name maps to one screen; "web" takes a JSON array [url, canGoBack] that
        // becomes the URL and can-go-back extras, and "externalBrowser" starts ACTION_VIEW on its
        // URL.
        assertEquals(LoginActivity.class.getName(), route("login", ""));
        assertEquals(SettingActivity.class.getName(), route("setting", ""));
        assertEquals(PersonInfoActivity.class.getName(), route("ownerInfo", ""));
        assertEquals(MyScoreActivity.class.getName(), route("ownerGold", ""));
        assertEquals(AboutUsActivity.class.getName(), route("aboutUs", ""));
        assertEquals(MWebViewActivity.class.getName() + " http://a.example/x true", route("web", "[\"http://a.example/x\",true]"));
        assertEquals(MWebViewActivity.class.getName() + " http://a.example/y false", route("web", "[\"http://a.example/y\",false]"));
        assertEquals(Intent.ACTION_VIEW + " http://a.example/z", route("externalBrowser", "[\"http://a.example/z\"]"));
        // openRoute "web" with no params answers a JSON error carrying the generic message, and an
        // unknown handler name gets a different message.
        assertEquals("系统异常", JSONObject.parseObject(call("openRoute", "web", "")[1]).getString("message"));
        assertEquals("不支持的方法", JSONObject.parseObject(call("noSuchFunction", "", "")[1]).getString("message"));

        // A download from the app's own host starts DownloadService.
        call("downloadFile", ApiHost.baseUrl + "img/app.apk", "");
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The storage permissions are granted first so the image save can proceed; its answer
        // comes back asynchronously, hence waitUntil.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        call("saveImageToAlbum", ApiHost.baseUrl + "img/poster.png", "");
        waitUntil(() -> answer != null);
        assertEquals("", answer[1]);

        // Share: the panel opens with the page's title, text, link and image; the answer waits for it.
        String share = "[\"标题\",\"内容\",\"" + ApiHost.baseUrl + "img/s.png\",\"http://a.example/page\"]";
        // showShareView gives no immediate answer. The page's array order is title, text, image,
        // link, while the panel's extras put the link in share_url and the image in share_image.
        assertNull(call("showShareView", share, ""));
        Intent panel = nextStarted();
        assertEquals(CommonShareActivity.class.getName(), screen(panel));
        assertEquals("标题 内容 http://a.example/page " + ApiHost.baseUrl + "img/s.png", panel.getStringExtra("share_title") + " "
                + panel.getStringExtra("share_summary") + " " + panel.getStringExtra("share_url") + " " + panel.getStringExtra("share_image"));
    }

    /** A page off the app's host gets an error for the session, and its download does not start. */
    @Test
    public void otherSitesGetNoSessionAndNoDownload() throws Exception {
        login("13920000016");
        MWebViewActivity.jumpFrom(host(), "http://a.example/page");
        bridge = (MWebView) launch(MWebViewActivity.class, nextStarted()).findViewById(R.id.webview);
        // On a page off the app's host, getToken answers empty data with an error, and getCTX also
        // answers empty.
        String[] token = call("getToken", "", "");
        assertEquals("", token[0]);
        assertEquals("系统异常", JSONObject.parseObject(token[1]).getString("message"));
        assertEquals("", call("getCTX", "", "")[0]);
        // Drains the recorded service starts, so a null afterwards proves that downloadFile
        // started nothing.
        while (shadowOf(app).getNextStartedService() != null) { }
        call("downloadFile", "http://a.example/app.apk", "");
        assertNull(shadowOf(app).getNextStartedService());
    }
}
