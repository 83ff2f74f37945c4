/*
 * Checks the Task tab of MainActivity for a guest and for logged-in users. Each task cell's
 * finish-button text shows its status, which loads asynchronously, so the tests wait for the
 * expected text. Reading pages is simulated by fetching detail pages through openWeb, and signing
 * in by fetching the sign-in page, so the server records the progress the tab then reports. The
 * read test also cuts the network to see the offline message, and checks that a completed task is
 * credited only once.
 */
package cn.velvolor.fld.tabs;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.velvolor.fld.R;
import cn.velvolor.fld.app.config.ApiHost;
import cn.velvolor.fld.app.config.AppConfig;
import cn.velvolor.fld.ui.account.activity.LoginActivity;
import cn.velvolor.fld.ui.account.activity.PersonInfoActivity;
import cn.velvolor.fld.ui.common.activity.MScanActivity;
import cn.velvolor.fld.ui.common.activity.MWebViewActivity;
import cn.velvolor.fld.ui.main.tab.TaskFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskTabTest extends TabsTestBase {

    /**
     * Reads the finish-button text inside the given task cell, which reflects that task's status.
     */
    private static String finish(View tab, int cell) {
        return ((TextView) tab.findViewById(cell).findViewById(R.id.txt_finish_button)).getText().toString();
    }

    @Test
    public void guestSeesLoginPromptAndIsSentToLogin() throws Exception {
        View tab = openTab(R.id.ll_tab_task, TaskFragment.class).getView();
        assertEquals(app.getString(R.string.hint_login_to_see), text(tab, R.id.tv_login));
        // The sign-in cell must hold exactly one child, its own row, not a duplicated one.
        assertEquals(1, ((android.view.ViewGroup) tab.findViewById(R.id.cell_sign_in)).getChildCount()); // its row, once
        assertEquals(LoginActivity.class.getName(), screen(tapOpens(tab.findViewById(R.id.tv_login))));
        assertEquals(LoginActivity.class.getName(), screen(tapOpens(tab.findViewById(R.id.cell_edit_user_info))));
        assertEquals(LoginActivity.class.getName(), screen(tapOpens(tab.findViewById(R.id.cell_sign_in))));
    }

    /** Read five items in the web screen, claim the reward: credited once; no network: message. */
    @Test
    public void readRewardIsClaimedOnce() throws Exception {
        login("13920000001");
        // Fetches five detail pages, each with a distinct detail id, so that the server counts
        // five reads.
        for (int i = 1; i <= 5; i++) {
            MWebViewActivity.jumpFrom(host(), ApiHost.baseUrl + "boot/startfld?module=fld.lfl&list=1108&detail=1080" + i);
            openWeb(nextStarted(), new StringBuilder());
        }
        final View tab = openTab(R.id.ll_tab_task, TaskFragment.class).getView();
        // Once the statuses load, the read task offers its reward and the gold count is still 0.
        waitUntil(() -> finish(tab, R.id.cell_read).equals(app.getString(R.string.hint_task_receive_reward)));
        assertEquals("我的金币：0", text(tab, R.id.tv_login));

        // The active network is saved, then cleared so the app sees no connection; after the
        // offline toast it is restored so the next tap reaches the server.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(tab.findViewById(R.id.cell_read));
        settle();
        assertEquals("网络不给力，稍后再试试吧", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(net);

        // Claiming the reward marks the task complete and credits 20 gold.
        tap(tab.findViewById(R.id.cell_read));
        waitUntil(() -> finish(tab, R.id.cell_read).equals(app.getString(R.string.hint_task_complete))
                && text(tab, R.id.tv_login).equals("我的金币：20"));
        // Done: the cell now leads to the Info tab; no second credit.
        tap(tab.findViewById(R.id.cell_read));
        settle();
        // The done cell switches the pager to page 1; returning to the Task tab must still show 20
        // gold, so the reward was credited only once.
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        main.findViewById(R.id.ll_tab_task).performClick();
        settle();
        assertEquals("我的金币：20", text(tab, R.id.tv_login));
    }

    /** Sign in through its web entry, the withdraw page, the profile and scan entries. */
    @Test
    public void signWithdrawProfileAndScanEntries() throws Exception {
        login("13920000002");
        final View tab = openTab(R.id.ll_tab_task, TaskFragment.class).getView();
        // A new user's sign-in task waits to be done and the gold count starts at 0; the
        // recommended-task area is shown.
        waitUntil(() -> finish(tab, R.id.cell_sign_in).equals(app.getString(R.string.hint_task_to_finish))
                && text(tab, R.id.tv_login).equals("我的金币：0"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_recommand_task).getVisibility());

        // The sign-in entry opens the web screen on the sign-in module URL; openWeb fetches that
        // page, and the web screen is then finished.
        Intent sign = tapOpens(tab.findViewById(R.id.cell_sign_in));
        assertEquals(ApiHost.baseUrl + "boot/startfld?module=fld.sign", sign.getStringExtra(AppConfig.KEY_URL));
        StringBuilder page = new StringBuilder();
        openWeb(sign, page).finish();
        assertTrue(page.toString(), page.toString().contains("签到成功"));
        main.findViewById(R.id.ll_tab_home).performClick();
        main.findViewById(R.id.ll_tab_task).performClick(); // back on the tab: statuses reload
        // After the tab switch reloads the statuses, sign-in shows complete and 10 gold has been
        // credited.
        waitUntil(() -> finish(tab, R.id.cell_sign_in).equals(app.getString(R.string.hint_task_complete))
                && text(tab, R.id.tv_login).equals("我的金币：10"));

        Intent cash = tapOpens(tab.findViewById(R.id.cell_withdraw_cash));
        assertEquals(ApiHost.baseUrl + "boot/startfld?module=fld.cash", cash.getStringExtra(AppConfig.KEY_URL));
        assertEquals(PersonInfoActivity.class.getName(), screen(tapOpens(tab.findViewById(R.id.cell_edit_user_info))));
        // The camera permission is granted first so that the scan entry opens MScanActivity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(MScanActivity.class.getName(), screen(tapOpens(tab.findViewById(R.id.cell_scan))));
    }
}
