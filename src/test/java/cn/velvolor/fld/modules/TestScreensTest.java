/*
 * Drives TestCommonActivity and TestContextActivity under Robolectric: the tests click buttons,
 * then check the dialog, toast, button text or started intent that each click produces. The main
 * looper is paused, so passTime moves its fake clock forward and timed Rx work (throttle,
 * countdown, delay) runs without real waiting. One test follows the update popup into
 * DownloadService, which it builds itself from the start request the app recorded. Another counts
 * RxBus log lines per tag while a type subscription collects ShareEvents. The last test logs in
 * and then clears the session from the context screen.
 */
package cn.velvolor.fld.modules;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.velvolor.download.DownloadService;
import cn.velvolor.fld.AppTestBase;
import cn.velvolor.fld.R;
import cn.velvolor.fld.app.config.SessionCache;
import cn.velvolor.fld.app.manager.AppStore;
import cn.velvolor.fld.ui.account.activity.LoginActivity;
import cn.velvolor.fld.widget.dialog.CommonBottomSheetDialog;
import cn.velvolor.fld.widget.dialog.PopupUpdateDialog;
import cn.velvolor.fld.yestest.TestCommonActivity;
import cn.velvolor.fld.yestest.TestContextActivity;
import cn.velvolor.sharebase.CommonShareActivity;
import cn.velvolor.sharebase.ShareEvent;
import cn.velvolor.util2.RxBus;
import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The test screens, the update popup they open, and RxBus delivery by tag and type. */
public class TestScreensTest extends AppTestBase {

    /**
     * Moves the main looper's clock forward by ms and runs every task due by then, so delayed and
     * periodic posts fire deterministically; passTime(1000), for example, lets the one-second
     * click window reopen.
     */
    private static void passTime(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Clicks the view the given number of times with no clock advance in between, then runs
     * whatever the clicks posted; with times 2, both clicks fall inside the same throttle window.
     */
    private static void tap(TestCommonActivity a, int id, int times) {
        for (int i = 0; i < times; i++) a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void commonScreenButtons() throws Exception {
        TestCommonActivity a = launch(TestCommonActivity.class, null);
        tap(a, R.id.btn_bottom_dialog, 1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonBottomSheetDialog && ShadowDialog.getLatestDialog().isShowing());

        // Each of the three clicks is counted, so the toast reports 3.
        tap(a, R.id.btn_rx_count, 3);
        assertEquals("你点了3下了", ShadowToast.getTextOfLatestToast());
        // Two clicks inside one second let only the first through, so the toast shows 1; after the
        // clock moves a full second, the next click gets through and shows 2.
        tap(a, R.id.btn_rx_single_click, 2);
        assertEquals("1秒只能点一次 1", ShadowToast.getTextOfLatestToast());
        passTime(1000);
        tap(a, R.id.btn_rx_single_click, 1);
        assertEquals("1秒只能点一次 2", ShadowToast.getTextOfLatestToast());

        Button countDown = a.findViewById(R.id.btn_rx_count_down);
        // The countdown label shows 5 right after the click; six simulated seconds let it run out
        // and drop back to the plain label.
        tap(a, R.id.btn_rx_count_down, 1);
        assertEquals("倒计时 5", countDown.getText().toString());
        passTime(6000);
        assertEquals("倒计时", countDown.getText().toString());

        tap(a, R.id.btn_rx_delay, 1);
        passTime(3000);
        assertEquals("3秒钟 到了", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.et_scheme)).setText("cn-gdt-fld://openroute/login");
        // The screen routes the scheme typed into et_scheme, and the intent it starts must target
        // LoginActivity.
        tap(a, R.id.btn_test_scheme, 1);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void updatePopupsDownloadWithoutAnAddressFailsAndStops() throws Exception {
        TestCommonActivity a = launch(TestCommonActivity.class, null);
        tap(a, R.id.btn_update_dialog, 1);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof PopupUpdateDialog && popup.isShowing());
        // With the close icon shown the popup can be dismissed, which is what separates it from a
        // forced upgrade.
        assertTrue(popup.findViewById(R.id.iv_close).isShown()); // not a forced upgrade
        // The update button only records a start request for DownloadService, because Robolectric
        // does not run started services; the next line builds the service from that recorded
        // intent and delivers onCreate and onStartCommand with flags 0 and startId 1.
        popup.findViewById(R.id.btn_update).performClick();
        // The test screen's upgrade info has no address: the download ends in its error answer.
        DownloadService service = Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // The failure toast arrives asynchronously, so waitUntil polls for it; after that, the
        // service must have stopped itself.
        waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void rxBusByTagAndType() throws Exception {
        final List<ShareEvent> shareEvents = new ArrayList<>();
        // Subscribes by type before the screen launches, so any ShareEvent posted from then on
        // lands in shareEvents.
        Subscription byType = RxBus.getInstance().subscribe(ShareEvent.class, shareEvents::add);
        TestCommonActivity a = launch(TestCommonActivity.class, null);
        ((EditText) a.findViewById(R.id.et_url)).setText("http://127.0.0.1/a");
        tap(a, R.id.btn_share, 1);      // registers the String handlers "normal" and "unregister"
        // Each jump posts once to each registered tag; after two jumps, both tags have logged
        // twice.
        tap(a, R.id.btn_jump_to_webview, 2);
        tap(a, R.id.btn_share, 1);      // registering a tag again replaces it
        // After re-registering, one more jump raises "normal" to 3 while "unregister" stays at 2,
        // as the assertions fix.
        tap(a, R.id.btn_jump_to_webview, 1);
        assertEquals(3, ShadowLog.getLogsForTag("RxBus normal").size());
        assertEquals(2, ShadowLog.getLogsForTag("RxBus unregister").size());
        // None of the tag posts were ShareEvents, so the type subscriber has received nothing yet.
        assertTrue(shareEvents.isEmpty());

        // The share panel is started from the host and launched from the recorded intent; its
        // cancel button posts a CLOSE_DIALOG ShareEvent to the type subscriber, and the "normal"
        // count staying at 3 shows that tag handlers do not receive it.
        CommonShareActivity.jumpFrom(host(), "t", "s", "http://127.0.0.1/p", "");
        CommonShareActivity panel = launch(CommonShareActivity.class, nextStarted());
        panel.findViewById(R.id.tv_cancel).performClick();
        assertEquals(ShareEvent.EventType.CLOSE_DIALOG, shareEvents.get(0).getType());
        assertEquals(3, ShadowLog.getLogsForTag("RxBus normal").size());
        // RxBus is reached through a shared instance, so the tag handler and the type subscription
        // are removed here to keep them out of later tests.
        RxBus.getInstance().unregister("normal");
        byType.unsubscribe();
    }

    @Test
    public void contextScreenClearsTheSession() throws Exception {
        login("13940000001");
        // Drains the start requests that login produced, so nextStarted in later steps sees only
        // new ones.
        while (nextStarted() != null) { } // the screens login opened
        TestContextActivity c = launch(TestContextActivity.class, null);
        c.findViewById(R.id.btn_clear_ctx).performClick();
        // After the clear button, the test treats loadToken answering true, together with an empty
        // token and context in AppStore, as a cleared session.
        assertTrue(SessionCache.loadToken());
        assertTrue(AppStore.getInstance().getToken().isEmpty() && AppStore.getInstance().getContext().isEmpty());
    }
}
