/*
 * Shared helpers for the tab, web and scan tests. They launch MainActivity and pick a tab's
 * fragment, space taps past the click throttle, read the screen a tap starts from the recorded
 * start queue, and read text and class names. openWeb stands in for the web engine: it sends the
 * HTTP request that the web screen asked its WebView to load, so server-side effects such as
 * counted reads or a sign-in really happen.
 */
package cn.velvolor.fld.tabs;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import cn.velvolor.fld.AppTestBase;
import cn.velvolor.fld.R;
import cn.velvolor.fld.ui.common.activity.MWebViewActivity;
import cn.velvolor.fld.ui.main.activity.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the tab, web and scan tests. */
abstract class TabsTestBase extends AppTestBase {

    /**
     * The MainActivity launched by the latest openTab; TaskTabTest uses it to switch tabs and read
     * the pager.
     */
    protected MainActivity main;

    /** Main as Splash opens it, then the tab bar's button; the tab's fragment. */
    @SuppressWarnings("unchecked")
    protected <F extends Fragment> F openTab(int tabButton, Class<F> type) {
        // Every call launches a new MainActivity, clicks the tab button and searches the attached
        // fragments; if none has the requested type, it throws AssertionError with that type's
        // name so the test fails.
        main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        main.findViewById(tabButton).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (F) f;
        }
        throw new AssertionError(type.getSimpleName() + " not in Main");
    }

    /** A user's tap: the app's ClickThrottle drops taps less than 800 ms apart. */
    protected static void tap(View v) throws Exception {
        // Sleeping before the click keeps each tap at least 850 ms after the previous one, 50 ms
        // beyond the throttle window.
        Thread.sleep(850);
        v.performClick();
    }

    /** Taps v; the last screen the app started because of it (null if none). */
    protected Intent tapOpens(View v) throws Exception {
        // Drains earlier start requests, taps, runs posted work, then drains again keeping only
        // the last intent, so when a tap chains through several screens the final one is returned.
        while (nextStarted() != null) { }
        tap(v);
        settle();
        Intent last = null;
        for (Intent i = nextStarted(); i != null; i = nextStarted()) last = i;
        return last;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String screen(Intent i) {
        // Returns null for a null intent, so screen(tapOpens(...)) yields null when nothing
        // started.
        return i == null ? null : i.getComponent().getClassName();
    }

    /** The system web view inside the web screen's X5 view. */
    protected static WebView engine(MWebViewActivity web) {
        // The first child of the webview container is taken as the system WebView whose shadow
        // records loads and scripts.
        return (WebView) ((ViewGroup) web.findViewById(R.id.webview)).getChildAt(0);
    }

    /**
     * Opens the web screen for url as the app does and plays the web engine: fetches what the
     * screen asked it to load, with the headers it gave; returns the page.
     */
    protected MWebViewActivity openWeb(Intent webIntent, StringBuilder page) throws Exception {
        MWebViewActivity web = launch(MWebViewActivity.class, webIntent);
        // Reads the last URL and extra headers from the WebView's shadow and copies every header
        // with a non-null value onto the connection.
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(engine(web)).getLastLoadedUrl()).openConnection();
        Map<String, String> headers = shadowOf(engine(web)).getLastAdditionalHttpHeaders();
        for (Map.Entry<String, String> h : headers.entrySet()) {
            if (h.getValue() != null) c.setRequestProperty(h.getKey(), h.getValue());
        }
        // Reads the body in 4096-byte chunks until read stops returning a positive count, decodes
        // it as UTF-8 and appends it to page.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            page.append(out.toString("UTF-8"));
        }
        return web;
    }
}
