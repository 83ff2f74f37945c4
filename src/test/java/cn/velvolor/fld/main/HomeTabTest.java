/*
 * Exercises MainActivity's home and info tabs against the stub server. It covers the banner of
 * server ads, the welfare list's paging, refresh and persistent read marks, the header shortcuts
 * for guests and for logged-in users, and the info tab's four lists. Lists are found through the
 * activity's fragments by list, and rows are counted on the wrapped adapter, so headers and
 * footers are left out. Pages opened are checked by the URL extra on the started MWebViewActivity
 * intent, which waitStarted takes off the queue.
 */
package cn.velvolor.fld.main;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import cn.velvolor.fld.AppTestBase;
import cn.velvolor.fld.R;
import cn.velvolor.fld.model.bean.LFLDetailBean;
import cn.velvolor.fld.ui.account.activity.LoginActivity;
import cn.velvolor.fld.ui.common.activity.MWebViewActivity;
import cn.velvolor.fld.ui.main.activity.MainActivity;
import cn.velvolor.fld.ui.main.tab.HomeFragment;
import cn.velvolor.fld.ui.main.tab.InfoFragment;
import cn.velvolor.fld.widget.pullrefresh.PullToRefreshListView;
import cn.velvolor.fld.widget.viewpager.NoScrollViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeTabTest extends AppTestBase {

    @Test
    public void bannerShowsTheServerAdsAndOpensTheClickedOne() throws Exception {
        MainActivity m = launch(MainActivity.class, new Intent(app, MainActivity.class));
        // The banner's first child is the ViewPager that holds the ad pages.
        ViewPager pages = (ViewPager) ((Banner) m.findViewById(R.id.banner)).getChildAt(0);
        waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        // Clicking before the image has loaded might test an empty page, so the drawable is waited
        // for first.
        waitUntil(() -> ((ImageView) pages.getChildAt(0)).getDrawable() != null);
        pages.getChildAt(0).performClick();
        assertEquals(web("fld.yq"), urlOf(waitStarted(MWebViewActivity.class)));
    }

    @Test
    public void welfareListLoadsMoreByNextSequenceEndsAndRefreshReplaces() throws Exception {
        PullToRefreshListView list = list(launch(MainActivity.class, new Intent(app, MainActivity.class)), HomeFragment.class, 0);
        // The first page holds 10 rows. The server has 12, so hasMoreData stays true until the
        // second page arrives.
        waitUntil(() -> rows(list) == 10);
        assertTrue(list.hasMoreData());
        scrollToEnd(list);
        waitUntil(() -> rows(list) == 12);
        // Index 10 is the first row of the second page, so the appended rows come after the first
        // ten.
        assertEquals("10811", item(list, 10).getFlId());
        assertFalse(list.hasMoreData());
        // A pull refresh reloads the first page and replaces the list. It does not add to it, so
        // the count falls back to 10 and more data is possible again.
        list.doPullRefreshing();
        waitUntil(() -> rows(list) == 10);
        assertTrue(list.hasMoreData());
    }

    @Test
    public void openingAnItemOpensItsPageAndTheReadMarkOutlivesTheScreen() throws Exception {
        // The controller is kept so this screen can be destroyed by hand below.
        ActivityController<MainActivity> c = build(MainActivity.class, new Intent(app, MainActivity.class));
        PullToRefreshListView list = list(c.get(), HomeFragment.class, 0);
        waitUntil(() -> rows(list) == 10);
        // Position 2 points at data index 1, because the list has one header view in front. That
        // is why item 1 is the one marked as read.
        list.getListView().performItemClick(null, 2, 2);
        assertEquals(web("fld.lfl&list=1108&detail=10802"), urlOf(waitStarted(MWebViewActivity.class)));
        assertTrue(item(list, 1).isRead());
        // The first MainActivity is taken down before a new one is launched, so the read mark has
        // to come from storage that outlives the screen.
        c.pause().stop().destroy();
        PullToRefreshListView again = list(launch(MainActivity.class, new Intent(app, MainActivity.class)), HomeFragment.class, 0);
        waitUntil(() -> rows(again) == 10);
        // A read row's title is light grey, and an unread one (row 0) is grey.
        assertEquals(ContextCompat.getColor(app, R.color.common_text_color_light_grey), titleColor(again, 1));
        assertEquals(ContextCompat.getColor(app, R.color.common_color_gray), titleColor(again, 0));
    }

    @Test
    public void headerShortcutsAskGuestsToLogInAndOpenPagesForUsers() throws Exception {
        MainActivity m = launch(MainActivity.class, new Intent(app, MainActivity.class));
        // As a guest, invite and sign each start the login screen. Read switches the pager to the
        // info tab at position 1 and selects its label.
        tap(m.findViewById(R.id.lay_home_invite));
        waitStarted(LoginActivity.class);
        tap(m.findViewById(R.id.lay_home_sign));
        waitStarted(LoginActivity.class);
        tap(m.findViewById(R.id.lay_home_read));
        assertEquals(1, ((NoScrollViewPager) m.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(m.findViewById(R.id.txt_tab_info).isSelected());
        login("13910000001");
        // Empties the queue of started activities, including the Main intent from login, so the
        // next waitStarted sees only the shortcut's start.
        while (nextStarted() != null) { }
        tap(m.findViewById(R.id.lay_home_invite));
        assertEquals(web("fld.yq"), urlOf(waitStarted(MWebViewActivity.class)));
        tap(m.findViewById(R.id.lay_home_sign));
        assertEquals(web("fld.sign"), urlOf(waitStarted(MWebViewActivity.class)));
    }

    @Test
    public void infoTabLoadsItsFourListsAndOpensAnItem() throws Exception {
        MainActivity m = launch(MainActivity.class, new Intent(app, MainActivity.class));
        m.findViewById(R.id.ll_tab_info).performClick();
        TabLayout tabs = (TabLayout) m.findViewById(R.id.tab_layout);
        String[] titles = {"现金红包", "话费流量", "视频会员", "出行外卖"};
        // The expected row count for each info page, in tab order. Each is a single page, so none
        // has more data.
        int[] sizes = {3, 2, 3, 2};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            // startsWith is used because a tab title can carry more after its name.
            assertTrue(tabs.getTabAt(i).getText().toString().startsWith(titles[i]));
            PullToRefreshListView page = list(m, InfoFragment.class, i);
            int size = sizes[i];
            waitUntil(() -> rows(page) == size);
            assertFalse(page.hasMoreData());
        }
        // Clicks position 1 of the second info page.
        list(m, InfoFragment.class, 1).getListView().performItemClick(null, 1, 1);
        assertEquals(web("fld.lfl&list=1110&detail=11002"), urlOf(waitStarted(MWebViewActivity.class)));
    }

    /** Home's list, or page i of the Info tab's pager. */
    static PullToRefreshListView list(MainActivity m, Class<? extends Fragment> tab, int i) {
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            // The home tab's list is directly in its fragment. For any other tab, the list is on
            // page i of that fragment's vp_welfare pager, fetched with the adapter's getItem(i).
            if (f.getClass() == HomeFragment.class && tab == HomeFragment.class) {
                return (PullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_list);
            }
            if (f.getClass() == tab) {
                ViewPager vp = (ViewPager) f.getView().findViewById(R.id.vp_welfare);
                Fragment page = ((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(i);
                return (PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list);
            }
        }
        // No fragment of the requested class exists, so the test fails here.
        throw new AssertionError("no " + tab.getSimpleName());
    }

    static int rows(PullToRefreshListView list) {
        // The list's adapter is a HeaderViewListAdapter. Counting its wrapped adapter leaves out
        // the header and the load-more footer.
        return ((HeaderViewListAdapter) list.getListView().getAdapter()).getWrappedAdapter().getCount();
    }

    static LFLDetailBean item(PullToRefreshListView list, int i) {
        return (LFLDetailBean) ((HeaderViewListAdapter) list.getListView().getAdapter()).getWrappedAdapter().getItem(i);
    }

    /** Scrolls to the last row (the footer after it can't be selected) and stops there, as a fling to the end does. */
    static void scrollToEnd(PullToRefreshListView list) throws Exception {
        ListView lv = list.getListView();
        lv.setSelection(lv.getCount() - 2);
        // Lets the selection take effect on the looper before the end of scrolling is reported.
        settle();
        list.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static int titleColor(PullToRefreshListView list, int i) {
        ListView lv = list.getListView();
        // A fresh row view for data index i, with no header offset, whose title colour shows the
        // read state.
        View row = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
        return ((TextView) row.findViewById(R.id.tv_title)).getCurrentTextColor();
    }

    /** Header shortcuts drop taps that come within 800 ms of the last one. */
    private static void tap(View v) throws Exception {
        // 850 ms is more than the 800 ms window. settle then lets the click's own work run.
        Thread.sleep(850);
        v.performClick();
        settle();
    }

    private static String web(String module) {
        // The expected page URL: the server's boot path with the module, and the list and detail
        // ids when there are any.
        return server.baseUrl() + "boot/startfld?module=" + module;
    }

    private static String urlOf(Intent i) {
        // The web screen receives its URL in the "intent_url" extra.
        return i.getStringExtra("intent_url");
    }

    private Intent waitStarted(Class<?> c) throws Exception {
        // An array slot lets the lambda keep the intent it removed from the queue, because each
        // nextStarted() call consumes one.
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        assertEquals(c.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
