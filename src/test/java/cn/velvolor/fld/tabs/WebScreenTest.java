/*
 * Drives MWebViewActivity under Robolectric. Each screen is started through
 * MWebViewActivity.jumpFrom and launched from the intent that call recorded. The test then plays
 * WebChromeClient callbacks and back-key events onto the ShadowWebView. It checks the views, the
 * shadow's recorded loads, reloads and goBack calls, and whether the activity is finishing. A
 * logged-in session comes first, because its x-ctx is what the API-host page must carry, and the
 * offline case comes last, because it changes connectivity for the rest of the method.
 */
package cn.velvolor.fld.tabs;

import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import cn.velvolor.fld.R;
import cn.velvolor.fld.app.config.ApiHost;
import cn.velvolor.fld.model.api.request.CommonRequestHolder;
import cn.velvolor.fld.ui.common.activity.MWebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebScreenTest extends TabsTestBase {

    /**
     * Starts the screen through jumpFrom as app code does and launches the intent that call
     * started, so each call yields a new activity; showClose is passed through to the screen
     * unchanged.
     */
    private MWebViewActivity open(String url, boolean showClose) {
        MWebViewActivity.jumpFrom(host(), url, showClose);
        return launch(MWebViewActivity.class, nextStarted());
    }

    /** The API host's page gets the session's x-ctx; title, error view and reload; back and close. */
    @Test
    public void loadsTitlesErrorsAndGoesBack() throws Exception {
        // Must come before the first load: the x-ctx read from CommonRequestHolder below comes
        // from this session and is asserted to be non-empty.
        login("13920000005");
        String url = ApiHost.baseUrl + "boot/startfld?module=fld.yq";
        // The overload without showClose; this screen is later expected to finish on a single back
        // press.
        MWebViewActivity.jumpFrom(host(), url);
        StringBuilder page = new StringBuilder();
        MWebViewActivity web = openWeb(nextStarted(), page);
        ShadowWebView engine = shadowOf(engine(web));
        assertEquals(url, engine.getLastLoadedUrl());
        String ctx = CommonRequestHolder.getInstance().getRequest().getXCtx();
        assertFalse(ctx.isEmpty());
        // Compared against the live session value, so the test holds for whatever x-ctx the login
        // produced; the header is expected here because the url is under ApiHost.baseUrl.
        assertEquals(ctx, engine.getLastAdditionalHttpHeaders().get("x-ctx"));
        assertTrue(page.toString().contains("<title>fld.yq</title>"));

        WebChromeClient chrome = engine.getWebChromeClient();
        chrome.onProgressChanged(engine(web), 100);
        chrome.onReceivedTitle(engine(web), "fld.yq");
        assertEquals(View.GONE, web.findViewById(R.id.lay_load).getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(R.id.lay_webview).getVisibility());
        assertEquals("fld.yq", text(web.findViewById(R.id.common_title), R.id.common_bar_title));
        assertEquals(View.GONE, web.findViewById(R.id.lay_error).getVisibility());
        // A title equal to this text is taken as a failed load: the bar shows
        // common_loading_failed instead of the title, and the error layer becomes visible.
        chrome.onReceivedTitle(engine(web), "网页无法打开");
        assertEquals(app.getString(R.string.common_loading_failed), text(web.findViewById(R.id.common_title), R.id.common_bar_title));
        assertEquals(View.VISIBLE, web.findViewById(R.id.lay_error).getVisibility());
        // The error layer acts as the retry control: one click gives exactly one reload on the
        // shadow.
        web.findViewById(R.id.lay_error).performClick();
        assertEquals(1, engine.getReloadInvocations());
        // Without close, back leaves the screen.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());

        // Another host gets no x-ctx; with close, back walks the page history first; close leaves.
        web = open("https://example.org/a", true);
        engine = shadowOf(engine(web));
        assertNull(engine.getLastAdditionalHttpHeaders().get("x-ctx"));
        // Two history entries give the WebView a page to go back to, so back calls goBack once
        // instead of finishing the activity.
        engine.pushEntryToHistory("https://example.org/a");
        engine.pushEntryToHistory("https://example.org/b"); // the user followed a link
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, engine.getGoBackInvocations());
        assertFalse(web.isFinishing());
        engine.getWebChromeClient().onProgressChanged(engine(web), 100);
        web.findViewById(R.id.lay_bar_close).performClick();
        assertTrue(web.isFinishing());

        // No network: the page is taken from the cache when there is one.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE);
        // Placed last because it changes the connectivity shadow for the rest of the method; only
        // the screen opened after it sees no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        web = open(url, false);
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, engine(web).getSettings().getCacheMode());
    }
}
