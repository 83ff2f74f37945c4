/*
 * Checks the My tab of MainActivity for a guest and for logged-in users. openTab brings the tab
 * up, and tapOpens reports the screen each entry starts. A hidden dialog, opened by five quick
 * taps on the top area, switches the API server; answer opens the dialog, types a word into the
 * first EditText that edit finds in it, and confirms.
 */
package cn.velvolor.fld.tabs;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.velvolor.fld.R;
import cn.velvolor.fld.app.config.ApiHost;
import cn.velvolor.fld.app.config.AppConfig;
import cn.velvolor.fld.app.config.SessionCache;
import cn.velvolor.fld.ui.account.activity.LoginActivity;
import cn.velvolor.fld.ui.account.activity.MyScoreActivity;
import cn.velvolor.fld.ui.account.activity.PersonInfoActivity;
import cn.velvolor.fld.ui.main.activity.SplashActivity;
import cn.velvolor.fld.ui.main.tab.MyFragment;
import cn.velvolor.fld.ui.setting.activity.SettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyTabTest extends TabsTestBase {

    @Test
    public void guestEntriesAndQqCopy() throws Exception {
        View tab = openTab(R.id.ll_tab_my, MyFragment.class).getView();
        // As a guest, the login prompt shows and the mobile area is INVISIBLE, which keeps its
        // layout space; every guarded entry leads to LoginActivity, while settings opens without
        // login.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.lay_mobile).getVisibility());
        assertEquals("", text(tab, R.id.tv_my_score));
        for (int id : new int[]{R.id.tv_login, R.id.img_profile, R.id.lay_my_score, R.id.lay_exchange_mall}) {
            assertEquals(LoginActivity.class.getName(), screen(tapOpens(tab.findViewById(id))));
        }
        assertEquals(SettingActivity.class.getName(), screen(tapOpens(tab.findViewById(R.id.lay_setting))));

        // tap sleeps first so the throttle does not drop this click; the clipboard must hold
        // exactly the number shown in tv_qq, and the toast must confirm the copy.
        tap(tab.findViewById(R.id.lay_copy_qq));
        ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(tab, R.id.tv_qq), cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.hint_qq_copy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userScoreAndEntries() throws Exception {
        login("13920000003");
        final View tab = openTab(R.id.ll_tab_my, MyFragment.class).getView();
        // The score loads asynchronously after login, so the test waits for it to read 0 before
        // checking the other views.
        waitUntil(() -> "0".equals(text(tab, R.id.tv_my_score)));
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.lay_mobile).getVisibility());
        assertEquals("13920000003", text(tab, R.id.tv_mobile));
        assertEquals(PersonInfoActivity.class.getName(), screen(tapOpens(tab.findViewById(R.id.lay_mobile))));
        assertEquals(MyScoreActivity.class.getName(), screen(tapOpens(tab.findViewById(R.id.lay_my_score))));
        Intent mall = tapOpens(tab.findViewById(R.id.lay_exchange_mall));
        // The exchange-mall entry opens the web screen on the app host's exchange-mall module URL.
        assertEquals(ApiHost.baseUrl + "boot/startfld?module=fld.dhsc", mall.getStringExtra(AppConfig.KEY_URL));
    }

    /** Five quick taps on the top: other words only thank; "fld" = test server, "gdt" = formal. */
    @Test
    public void hiddenServerSwitch() throws Exception {
        login("13920000004");
        View tab = openTab(R.id.ll_tab_my, MyFragment.class).getView();
        // The base URL is kept so the test can show that an unrecognised word leaves it unchanged.
        String local = ApiHost.baseUrl;

        answer(tab, "hello");
        assertEquals("谢谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(local, ApiHost.baseUrl);

        // Drains earlier start requests so the next one read is the restart caused by the switch.
        while (nextStarted() != null) { }
        answer(tab, "fld");
        // Switching to the test server also clears the session and restarts at SplashActivity with
        // FLAG_ACTIVITY_CLEAR_TASK, so the screens opened earlier are dropped.
        assertEquals("http://api-test.app.example/", ApiHost.baseUrl);
        assertTrue(SessionCache.isTestEnvironment());
        assertTrue("session cleared", SessionCache.loadToken());
        Intent splash = nextStarted();
        assertEquals(SplashActivity.class.getName(), screen(splash));
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // Switching back changes only the base URL and the environment flag, which are all that
        // this part checks.
        answer(tab, "gdt");
        assertEquals("https://api.app.example/", ApiHost.baseUrl);
        assertEquals(false, SessionCache.isTestEnvironment());
    }

    private void answer(View tab, String word) throws Exception {
        // The five clicks go straight to performClick with no sleep because the dialog is meant to
        // need quick taps; settle then lets the dialog appear.
        for (int i = 0; i < 5; i++) tab.findViewById(R.id.lay_top).performClick();
        settle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The dialog's text field is found by walking its decor view rather than by id.
        edit(d.getWindow().getDecorView()).setText(word);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the subtree
     * has none.
     */
    private static EditText edit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = edit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
