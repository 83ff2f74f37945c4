/*
 * Checks how the session context is created, reset and reused around network requests, using the
 * home tab's pull-to-refresh list through HomeTabTest's helpers. ApiHost.baseUrl is pointed at
 * port 1 on the loopback address to make requests fail, then set back to the test server so later
 * requests succeed. SessionCache.loadContext reports whether a context is stored and is read
 * before the entrance runs, after it, and after the reset.
 */
package cn.velvolor.fld.main;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.velvolor.fld.AppTestBase;
import cn.velvolor.fld.app.config.ApiHost;
import cn.velvolor.fld.app.config.SessionCache;
import cn.velvolor.fld.app.manager.AppStore;
import cn.velvolor.fld.model.bean.common.CommonRequest;
import cn.velvolor.fld.ui.main.activity.MainActivity;
import cn.velvolor.fld.ui.main.tab.HomeFragment;
import cn.velvolor.fld.util.entrance.EntranceManager;
import cn.velvolor.fld.widget.pullrefresh.PullToRefreshListView;

import static cn.velvolor.fld.main.HomeTabTest.list;
import static cn.velvolor.fld.main.HomeTabTest.rows;
import static cn.velvolor.fld.main.HomeTabTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SessionRulesTest extends AppTestBase {

    /** An entrance restarted from its own failed answer runs again and answers the new listener. */
    @Test
    public void anEntranceRestartedFromItsAnswerRunsAgain() throws Exception {
        List<String> answers = new ArrayList<>();
        ApiHost.baseUrl = "http://127.0.0.1:1/";
        // The listener restarts the entrance from inside its own answer; the expected "[first
        // null, again true]" shows the failed run delivered null and the second run, against the
        // real server, delivered a context to the new listener.
        EntranceManager.getInstance().register(ctx -> {
            answers.add("first " + ctx);
            ApiHost.baseUrl = server.baseUrl();
            EntranceManager.getInstance().register(again -> answers.add("again " + (again != null)));
        });
        waitUntil(() -> answers.size() == 2);
        assertEquals("[first null, again true]", answers.toString());
    }

    @Test
    public void firstRequestRunsTheEntranceAndA2602AnswerResetsTheSession() throws Exception {
        // No context is stored at the start, so the first list request has to run the entrance
        // first.
        assertFalse(SessionCache.loadContext());
        PullToRefreshListView list = list(launch(MainActivity.class, new Intent(app, MainActivity.class)), HomeFragment.class, 0);
        // The first page holds 10 rows and the next page adds 2, giving 12.
        waitUntil(() -> rows(list) == 10);
        assertTrue(SessionCache.loadContext());
        scrollToEnd(list);
        waitUntil(() -> rows(list) == 12);

        // A request carrying a context the server does not know is saved as the current session,
        // so the next refresh is answered with 2602.
        CommonRequest stale = AppStore.getInstance().buildRequest();
        stale.setXCtx("ctx-the-server-forgot");
        AppStore.getInstance().saveRequestSession(stale);
        list.doPullRefreshing();
        // The banner's 2602 may toast first; the list's own answer ends the refresh.
        waitUntil(() -> ShadowToast.showedToast("网络异常，稍后再试试吧") && list.getChildAt(0).getVisibility() == View.GONE);
        drain(); // the banner's answer to the stale session too
        assertFalse(SessionCache.loadContext());
        // After the reset the list keeps its 12 rows instead of clearing them.
        assertEquals(12, rows(list));

        // The next refresh runs the entrance again, reloads the 10-row first page and stores a new
        // context.
        list.doPullRefreshing();
        waitUntil(() -> rows(list) == 10);
        drain();
        assertTrue(SessionCache.loadContext());
    }

    @Test
    public void networkErrorKeepsTheListAndTheNextLoadStillRuns() throws Exception {
        PullToRefreshListView list = list(launch(MainActivity.class, new Intent(app, MainActivity.class)), HomeFragment.class, 0);
        waitUntil(() -> rows(list) == 10);
        ApiHost.baseUrl = "http://127.0.0.1:1/";
        scrollToEnd(list);
        // A failed load only ends the loading state: the 10 rows stay and hasMoreData stays true,
        // so scrolling again retries the same page.
        waitUntil(() -> !list.isPullLoading());
        assertEquals(10, rows(list));
        assertTrue(list.hasMoreData());
        ApiHost.baseUrl = server.baseUrl();
        scrollToEnd(list);
        waitUntil(() -> rows(list) == 12);
    }
}
