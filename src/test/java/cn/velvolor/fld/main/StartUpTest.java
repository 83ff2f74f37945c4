/*
 * Covers start-up routing: the splash screen sends the entrance request and opens MainActivity, or
 * LoginActivity when the server does not recognise the saved token, and SchemaFilterActivity turns
 * a deep link into the matching screen. Each route ends with the splash or filter activity
 * finishing, and the next activity's intent is read through waitStarted. waitStarted polls because
 * the splash starts its next screen only after its request is answered.
 */
package cn.velvolor.fld.main;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

import java.net.URLEncoder;

import cn.velvolor.fld.AppTestBase;
import cn.velvolor.fld.app.config.SessionCache;
import cn.velvolor.fld.app.manager.AppStore;
import cn.velvolor.fld.model.bean.common.CommonRequest;
import cn.velvolor.fld.ui.account.activity.LoginActivity;
import cn.velvolor.fld.ui.common.activity.MWebViewActivity;
import cn.velvolor.fld.ui.common.activity.SchemaFilterActivity;
import cn.velvolor.fld.ui.main.activity.MainActivity;
import cn.velvolor.fld.ui.main.activity.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartUpTest extends AppTestBase {

    @Test
    public void splashSendsEntranceSavesSessionAndOpensMain() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = launch(SplashActivity.class, launcher);
        Intent next = waitStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Main opens on tab "0", passed as a string extra.
        assertEquals("0", next.getStringExtra("index"));
        assertTrue(splash.isFinishing());
        // A non-empty context shows the entrance answer was saved.
        assertFalse(AppStore.getInstance().getContext().isEmpty());
    }

    @Test
    public void unknownTokenAtSplashResetsTheSessionAndOpensLogin() throws Exception {
        // A saved session with a context and a token the server never issued makes the splash's
        // request fail its token check.
        CommonRequest stale = AppStore.getInstance().buildRequest();
        stale.setXCtx("ctx-from-before");
        stale.setXToken("token-the-server-never-issued");
        AppStore.getInstance().saveRequestSession(stale);
        SplashActivity splash = launch(SplashActivity.class, new Intent(app, SplashActivity.class));
        Intent next = waitStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(SessionCache.loadToken());
    }

    @Test
    public void deepLinksOpenMainTabLoginAndWeb() throws Exception {
        // The last path segment of a main link becomes the index extra, here "2".
        Intent main = route("cn-gdt-fld://openroute/main/2");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("2", main.getStringExtra("index"));
        assertEquals(LoginActivity.class.getName(), route("cn-gdt-fld://openroute/login").getComponent().getClassName());
        String page = server.baseUrl() + "boot/startfld?module=fld.sign";
        // The page URL is URL-encoded into a single path segment so its slashes and query survive;
        // the web activity receives it decoded in intent_url.
        Intent web = route("cn-gdt-fld://openroute/web/" + URLEncoder.encode(page, "UTF-8"));
        assertEquals(MWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("intent_url"));
    }

    private Intent route(String link) throws Exception {
        SchemaFilterActivity filter = launch(SchemaFilterActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // The filter activity only routes, so it has already finished by the time launch returns.
        assertTrue(filter.isFinishing());
        return waitStarted();
    }

    private Intent waitStarted() throws Exception {
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }
}
