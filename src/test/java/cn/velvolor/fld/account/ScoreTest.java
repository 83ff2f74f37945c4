/*
 * Checks the score screen for a user whose sign-ins are credited straight on the server. The total
 * is shown first. The income list pages in 10 rows at a time, appends the next page on a scroll to
 * the end, and then shows a closing footer. The spending list, with nothing in it, shows its empty
 * view. List counts subtract footer views, because the list's count includes the load-more footer.
 */
package cn.velvolor.fld.account;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import cn.velvolor.fld.AppTestBase;
import cn.velvolor.fld.R;
import cn.velvolor.fld.ui.account.activity.MyScoreActivity;
import cn.velvolor.fld.widget.pullrefresh.PullToRefreshListView;
import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;

public class ScoreTest extends AppTestBase {

    @Test
    public void scoreAndBothListsPageByNextSequence() throws Exception {
        String mobile = "13930000031";
        login(mobile);
        nextStarted();
        // 12 credits of 10 points each give a total of 120, which is the value waited for below.
        // They fill one page of 10 rows and leave 2 rows for the second page.
        signIns(mobile, 12); // a long-time user: 12 daily sign-ins of 10, one page is 10 rows

        MyScoreActivity.jumpFrom(host());
        final MyScoreActivity a = launch(MyScoreActivity.class, nextStarted());
        final TextView score = a.findViewById(R.id.tv_my_score);
        waitUntil(() -> score.getText().toString().equals("当前积分：120"));

        // The first fragment of the pager is the income list.
        final View income = a.getSupportFragmentManager().getFragments().get(0).getView();
        final ListView rows = ((PullToRefreshListView) income.findViewById(R.id.pull_refresh_list)).getListView();
        waitUntil(() -> rows.getCount() - rows.getFooterViewsCount() == 10);
        // Lets any late-arriving answer land. The assertion that follows then proves the list has
        // stayed at 10 rows and not loaded ahead.
        settle();
        assertEquals(10, rows.getCount() - rows.getFooterViewsCount());
        assertEquals("+10", text(rows, 0, R.id.tv_score));
        assertEquals("每日签到", text(rows, 0, R.id.tv_score_type));

        // Scrolled to the end: the next page is appended, then the list says there is no more.
        rows.setSelection(rows.getCount() - 2);
        LoginTest.pause();
        ((PullToRefreshListView) income.findViewById(R.id.pull_refresh_list)).onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> rows.getCount() - rows.getFooterViewsCount() == 12);
        // The last adapter position is the footer. Its first child carries the text shown when
        // there are no more rows.
        TextView footer = (TextView) ((ViewGroup) rows.getAdapter().getView(rows.getCount() - 1, null, rows)).getChildAt(0);
        assertEquals(app.getString(R.string.hint_score_detail_three_month), footer.getText().toString());

        ((ViewPager) a.findViewById(R.id.vp_score)).setCurrentItem(1);
        settle();
        Fragment spent = a.getSupportFragmentManager().getFragments().get(1);
        waitUntil(() -> spent.getView().findViewById(R.id.lay_empty).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.hint_no_score_expenditures),
                ((TextView) spent.getView().findViewById(R.id.tv_empty)).getText().toString());
    }

    private static String text(ListView rows, int position, int id) {
        // Builds a fresh row view for the position and reads one of its text fields.
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(id)).getText().toString();
    }

    /** Credits the user's sign-in reward n times on the in-process server, as n past days did. */
    private static void signIns(String mobile, int n) throws Exception {
        // Reads the server's private map of users by number and calls its private credit method,
        // once per sign-in. The user must already exist, which login ensures. With no entry,
        // user.getClass() throws.
        Field users = ApiServer.class.getDeclaredField("usersByMobile");
        users.setAccessible(true);
        Object user = ((Map<?, ?>) users.get(server)).get(mobile);
        Method credit = ApiServer.class.getDeclaredMethod("credit", user.getClass(), String.class);
        credit.setAccessible(true);
        for (int i = 0; i < n; i++) {
            credit.invoke(server, user, "signin");
        }
    }
}
