/*
 * Decides who owns a touch gesture. onInterceptTouchEvent watches each gesture and takes it over
 * once it moves down past the touch slop while the content is at its top. onTouchEvent then
 * updates the header text and, on a release past refreshDistance, starts a refresh. Refresh and
 * load-more each have a busy flag that is set when they start and cleared only by
 * onPullDownRefreshComplete or onPullUpRefreshComplete. The listener must call these when its work
 * ends, or later refreshes and loads stay blocked. Subclasses supply the content view, the top
 * test and the footer, and the footer is redrawn whenever a load state changes.
 */
package cn.velvolor.fld.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout holding a header indicator above a refreshable view. Pulling the content down
 * from its top (or calling {@link #doPullRefreshing()}) starts a refresh; subclasses start loading
 * more with {@link #startLoading()}. Each stays on until the matching complete call.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        /**
         * 下拉刷新
         */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * 加载更多
         */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final String NO_MORE_TEXT = "没有更多数据了";

    private T refreshableView;
    private TextView headerText;
    private OnRefreshListener<T> refreshListener;
    private boolean pullRefreshEnabled = true;
    /**
     * Off by default, so startLoading does nothing until setScrollLoadEnabled(true) is called.
     */
    private boolean scrollLoadEnabled = false;
    private boolean hasMoreData = true;
    /**
     * Starts as the default text and is replaced on every setHasMoreData call.
     */
    private String noMoreText = NO_MORE_TEXT;
    /**
     * Set by doPullRefreshing and cleared only by onPullDownRefreshComplete. While it is set, both
     * touch handlers ignore gestures and a second refresh is refused.
     */
    private boolean pullRefreshing;
    /**
     * The same pattern for load-more: set in startLoading and cleared by onPullUpRefreshComplete.
     */
    private boolean pullLoading;
    private boolean dragging;
    /**
     * -1 marks that no gesture is being tracked; every drag test requires downY >= 0 first.
     */
    private float downY = -1;
    private int touchSlop;
    /**
     * 60 dp in pixels, for example 180 px at density 3; a pull must reach this distance for a
     * release to refresh.
     */
    private int refreshDistance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The system's minimum movement for a drag, so the small jitter of a tap never starts a
        // pull.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        refreshDistance = (int) (60 * density);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        // Stays hidden until a pull or a refresh shows it.
        headerText.setVisibility(GONE);
        addView(headerText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds the content view below the header, filling the rest of the layout.
     */
    protected void setRefreshableView(T view) {
        refreshableView = view;
        // A height of 0 with weight 1 gives the content all the height left below the header, so
        // showing the header shrinks the content instead of pushing it off screen.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * True when the content is scrolled to its top, so a downward drag means "refresh".
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * Shows the load-more footer for the current state.
     */
    protected abstract void updateFooter();

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
        // Redraws the footer at once so the new setting shows without waiting for a scroll.
        updateFooter();
    }

    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    public void setHasMoreData(boolean hasMoreData) {
        // Also resets the text to the default, replacing any custom text given earlier.
        setHasMoreData(hasMoreData, NO_MORE_TEXT);
    }

    /**
     * @param noMoreText shown at the end of the list while there is no more data
     */
    public void setHasMoreData(boolean hasMoreData, String noMoreText) {
        this.hasMoreData = hasMoreData;
        this.noMoreText = noMoreText;
        updateFooter();
    }

    public boolean hasMoreData() {
        return hasMoreData;
    }

    protected String getNoMoreText() {
        return noMoreText;
    }

    public boolean isPullLoading() {
        return pullLoading;
    }

    /**
     * Starts a pull-down refresh: shows the header and calls the listener's onPullDownToRefresh.
     */
    public void doPullRefreshing() {
        // Ignored while disabled or already refreshing, so repeated calls start at most one
        // refresh until onPullDownRefreshComplete.
        if (!pullRefreshEnabled || pullRefreshing) {
            return;
        }
        // The flag is set before the listener runs, so a listener that finishes at once and calls
        // onPullDownRefreshComplete leaves the view idle. With no listener the flag stays set
        // until that call.
        pullRefreshing = true;
        headerText.setText("正在刷新...");
        headerText.setVisibility(VISIBLE);
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    /**
     * Starts loading more when scroll-load is on, more data exists and no load is running.
     */
    protected void startLoading() {
        // Every condition must allow it, so a load already running turns further scroll triggers
        // into no-ops.
        if (!scrollLoadEnabled || !hasMoreData || pullLoading) {
            return;
        }
        // Set before updateFooter so the footer shows the loading state.
        pullLoading = true;
        updateFooter();
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    public void onPullDownRefreshComplete() {
        pullRefreshing = false;
        // Only the flag and the header change; called when no refresh runs, it just hides the
        // header.
        headerText.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        pullLoading = false;
        updateFooter();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh runs, touches go straight to the children, so the content can scroll but
        // cannot start another pull.
        if (!pullRefreshEnabled || pullRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records where each gesture starts; dragging is false here, so the child still
                // receives the down event.
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move larger than touchSlop with the content at its top takes the
                // gesture; upward moves and moves while scrolled down stay with the child.
                if (downY >= 0 && ev.getY() - downY > touchSlop && isReadyForPullDown()) {
                    dragging = true;
                }
                break;
            default:
                // UP, CANCEL and any other action end the tracking, so the next gesture starts
                // clean.
                downY = -1;
                dragging = false;
                break;
        }
        // Returning true makes the framework send a cancel to the child and route the rest of the
        // gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While disabled or refreshing, the default LinearLayout handling applies.
        if (!pullRefreshEnabled || pullRefreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child consumed the down event, for example over empty space, so
                // the gesture is tracked from here.
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from downY; the downY >= 0 check below keeps the -1 marker from
                // producing a false drag.
                float distance = ev.getY() - downY;
                if (downY >= 0 && distance > touchSlop && isReadyForPullDown()) {
                    dragging = true;
                }
                if (dragging) {
                    // The text switches at refreshDistance: with 180 px as the distance, a pull of
                    // 150 px shows 下拉刷新 and one of 200 px shows 松开刷新.
                    headerText.setText(distance >= refreshDistance ? "松开刷新" : "下拉刷新");
                    headerText.setVisibility(VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Decided before the fields are reset, because the distance needs downY. A release
                // short of refreshDistance just hides the header.
                boolean release = dragging && ev.getY() - downY >= refreshDistance;
                downY = -1;
                dragging = false;
                if (release) {
                    // Goes through doPullRefreshing, so the same enabled and busy checks apply.
                    doPullRefreshing();
                } else {
                    headerText.setVisibility(GONE);
                }
                break;
            default:
                // CANCEL and pointer actions, such as a second finger touching down, abandon the
                // pull without refreshing.
                downY = -1;
                dragging = false;
                headerText.setVisibility(GONE);
                break;
        }
        // Consumes every event while enabled, so the rest of the gesture keeps arriving here.
        return true;
    }
}
