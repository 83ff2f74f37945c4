/*
 * Supplies PullToRefreshBase with a ListView. The top test reads the first child's position, and
 * the view's own scroll listener asks for a load when scrolling stops or flings with the last data
 * row on screen. The footer text reflects four states, redrawn through updateFooter whenever the
 * base changes scroll-load, loading or more-data state.
 */
package cn.velvolor.fld.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that refreshes on pull-down and loads more when scrolled to its last row. The
 * load-more footer is the only view it adds to the list, and it cannot be clicked, so item
 * positions are those of the caller's own headers and rows.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    private ListView listView;
    private TextView footerText;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        // A ListView has one scroll listener, so a caller that sets its own on getListView()
        // replaces this one and loading more stops.
        listView.setOnScrollListener(this);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // footerText sits inside a wrapping layout, so hiding it collapses the footer to no height
        // while the footer view stays in the list.
        LinearLayout footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setPadding(0, padding, 0, padding);
        footerText.setVisibility(View.GONE);
        footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Added before any adapter can be set, since on platforms before API 19 addFooterView must
        // come before setAdapter.
        listView.addFooterView(footer, null, false);
        setRefreshableView(listView);
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        // An empty list counts as being at the top.
        if (listView.getChildCount() == 0) {
            return true;
        }
        // At the top only when the first item is showing and its top edge has not moved above the
        // list's top padding.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    /**
     * True when the last row before the footer is on screen.
     */
    private boolean isReadyForPullUp() {
        ListAdapter adapter = listView.getAdapter();
        // With no adapter or no data, loading is never triggered.
        if (adapter == null || adapter.isEmpty()) {
            return false;
        }
        // getAdapter includes headers and the footer. With 20 rows and one footer the count is 21,
        // so lastItem is 19, the position of the 20th row.
        int lastItem = adapter.getCount() - listView.getFooterViewsCount() - 1;
        // Uses >=, so the check also passes once the footer itself is visible.
        return listView.getLastVisiblePosition() >= lastItem;
    }

    @Override
    protected void updateFooter() {
        // Checked in priority order: disabled hides the footer, loading shows the loading text, no
        // more data shows getNoMoreText(), and otherwise it is hidden.
        if (!isScrollLoadEnabled()) {
            footerText.setVisibility(View.GONE);
        } else if (isPullLoading()) {
            footerText.setText("正在加载...");
            footerText.setVisibility(View.VISIBLE);
        } else if (!hasMoreData()) {
            footerText.setText(getNoMoreText());
            footerText.setVisibility(View.VISIBLE);
        } else {
            footerText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checked when a scroll goes idle or starts flinging, not on every onScroll frame;
        // startLoading then applies its own enabled, more-data and busy checks, and a list that
        // never scrolls never reaches here.
        if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) && isReadyForPullUp()) {
            startLoading();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
