/*
 * Drives MainActivity under Robolectric to check the main shell: tab clicks and new intents choose
 * the pager page, a double back press exits, the ad popup appears once, and start-up sends the
 * push device id to the test server. TABS and TEXTS are parallel arrays indexed by page position,
 * so assertShows can compare the pager's current item with exactly one selected label. Tests that
 * deliver a later intent use build to keep the ActivityController, while the others use launch.
 * CountingPage checks BaseFragment's load-on-visible rule outside MainActivity.
 */
package cn.velvolor.fld.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import cn.velvolor.fld.AppTestBase;
import cn.velvolor.fld.R;
import cn.velvolor.fld.app.manager.AppStore;
import cn.velvolor.fld.base.BaseFragment;
import cn.velvolor.fld.base.Presenter;
import cn.velvolor.fld.ui.main.activity.MainActivity;
import cn.velvolor.fld.widget.viewpager.NoScrollViewPager;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainShellTest extends AppTestBase {

    /**
     * TABS[i] is the clickable tab container and TEXTS[i] its label; both orders must match the
     * pager page indices 0 to 3.
     */
    private static final int[] TABS = {R.id.ll_tab_home, R.id.ll_tab_info, R.id.ll_tab_task, R.id.ll_tab_my};
    private static final int[] TEXTS = {R.id.txt_tab_home, R.id.txt_tab_info, R.id.txt_tab_task, R.id.txt_tab_my};

    @Test
    public void eachTabShowsItsPageAndSelectedState() {
        MainActivity m = launch(MainActivity.class, new Intent(app, MainActivity.class));
        assertShows(m, 0);
        // The order 1, 2, 3, 0 visits every tab and ends back at the first, so a selected flag
        // left over from the previous tab would fail assertShows.
        for (int tab : new int[]{1, 2, 3, 0}) {
            m.findViewById(TABS[tab]).performClick();
            assertShows(m, tab);
        }
    }

    @Test
    public void newIntentWithAnIndexSelectsThatTab() throws Exception {
        ActivityController<MainActivity> c = build(MainActivity.class, new Intent(app, MainActivity.class));
        // jumpFrom starts an activity carrying the index as a string; nextStarted takes that
        // intent and the controller delivers it to the same activity as a new intent, so the tab
        // changes without a new instance.
        MainActivity.jumpFrom(c.get(), "3");
        c.newIntent(nextStarted());
        assertShows(c.get(), 3);
        // A second jump, from tab 3 to 1, shows the index is read on every new intent and not only
        // the first.
        MainActivity.jumpFrom(c.get(), "1");
        c.newIntent(nextStarted());
        assertShows(c.get(), 1);
    }

    @Test
    public void backTwiceExitsAfterTheToast() {
        MainActivity m = launch(MainActivity.class, new Intent(app, MainActivity.class));
        // The first press only shows the toast and leaves the activity running; the second press
        // right after finishes it.
        m.onBackPressed();
        assertEquals(m.getString(R.string.toast_press_login_out), ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        m.onBackPressed();
        assertTrue(m.isFinishing());
    }

    @Test
    public void adPopupShowsItsImageOnceAndItsIdIsSentNextTime() throws Exception {
        ActivityController<MainActivity> c = build(MainActivity.class, new Intent(app, MainActivity.class));
        // The popup arrives asynchronously, so the test waits until the tagged fragment exists and
        // its dialog is showing before reading the image.
        waitUntil(() -> popup(c.get()) != null && popup(c.get()).getDialog().isShowing());
        Dialog d = popup(c.get()).getDialog();
        assertNotNull(((ImageView) d.findViewById(R.id.iv_content)).getDrawable());
        assertEquals("popup-1", AppStore.getInstance().getPopupAdId());
        d.findViewById(R.id.iv_close).performClick();
        // Running pending transactions makes the close take effect before the new intent, so the
        // final null check cannot find the dismissed fragment.
        c.get().getSupportFragmentManager().executePendingTransactions();
        c.newIntent(new Intent(app, MainActivity.class));
        // Two settle calls give the work started by the new intent time to finish before the test
        // checks that no popup was added.
        settle();
        settle();
        assertNull(popup(c.get()));
    }

    @Test
    public void startUpSendsThePushTokenAndNamesTheTestServer() throws Exception {
        // Passing true selects the test server, which is why the start-up toast names it.
        AppStore.getInstance().switchEnvironment(true);
        launch(MainActivity.class, new Intent(app, MainActivity.class));
        assertTrue(ShadowToast.showedToast("当前为测试服"));
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        // The token is sent in the background, so the test waits until the server's stored map
        // holds this device id among its values.
        waitUntil(() -> pushTokens().containsValue(deviceId));
    }

    /** A pager page created off screen and then shown loads its data once. */
    @Test
    public void aPageShownAfterItWasCreatedLoadsOnce() {
        CountingPage page = new CountingPage();
        // Hidden before it is attached, the page must not load on creation; showing it afterwards
        // must load it exactly once, so a count of 0 or 2 fails.
        page.setUserVisibleHint(false);
        build(FragmentActivity.class, null).get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(true);
        assertEquals(1, page.loads);
    }

    /**
     * A BaseFragment that only counts initData calls; the platform's simple list item layout
     * spares an app layout.
     */
    public static class CountingPage extends BaseFragment {
        int loads;
        @Override protected int getLayoutId() { return android.R.layout.simple_list_item_1; }
        @Override public Presenter getPresenter() { return null; }
        @Override protected void initParams(Bundle bundle) { }
        @Override protected void initView(View view, Bundle savedInstanceState) { }
        @Override protected void initData() { loads++; }
        @Override public void onClick(View v) { }
    }

    private static void assertShows(MainActivity m, int tab) {
        assertEquals(tab, ((NoScrollViewPager) m.findViewById(R.id.viewpager)).getCurrentItem());
        for (int i = 0; i < TEXTS.length; i++) {
            // For tab 2 the expected selected flags are false, false, true, false.
            assertEquals(i == tab, m.findViewById(TEXTS[i]).isSelected());
        }
    }

    private static DialogFragment popup(MainActivity m) {
        // Returns null when no popup fragment is attached, which the popup test's last assertion
        // relies on.
        return (DialogFragment) m.getSupportFragmentManager().findFragmentByTag("PopupDialogFragment");
    }

    /** The server keeps sent push tokens with no call to read them back. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> pushTokens() throws Exception {
        // The field is looked up by name on the server's runtime class, so renaming it there
        // breaks this helper.
        Field f = server.getClass().getDeclaredField("pushTokens");
        f.setAccessible(true);
        // The copy is taken while holding the server's lock, so the waitUntil condition reads a
        // snapshot rather than a map other threads that lock the server may be changing.
        synchronized (server) {
            return new java.util.HashMap<>((Map<String, String>) f.get(server));
        }
    }
}
