/*
 * Shows score income records in a pull-to-refresh list that grows one page at a time. initData and
 * a pull-down start from an empty nextSequence, which makes the response replace all rows. A
 * pull-up sends the sequence from the previous response and appends what comes back. The incomes
 * list is shared with the adapter and is changed in place by the callbacks, which also switch
 * between the empty view and the list. The loading flag admits only one request at a time, and the
 * callbacks use the views that initView sets up.
 */
package cn.velvolor.fld.ui.account.score;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvolor.fld.R;
import cn.velvolor.fld.base.BaseFragment;
import cn.velvolor.fld.base.Presenter;
import cn.velvolor.fld.base.listener.ResultObserver;
import cn.velvolor.fld.cache.CacheManager;
import cn.velvolor.fld.model.ModelManager;
import cn.velvolor.fld.model.api.callback.ResponseCallback;
import cn.velvolor.fld.model.api.handler.ResponseHandler;
import cn.velvolor.fld.model.bean.QueryScoreIncomesRequest;
import cn.velvolor.fld.model.bean.QueryScoreIncomesResponse;
import cn.velvolor.fld.model.bean.ScoreIncomeBean;
import cn.velvolor.fld.ui.account.adapter.ScoreIncomeAdapter;
import cn.velvolor.fld.widget.pullrefresh.PullToRefreshBase;
import cn.velvolor.fld.widget.pullrefresh.PullToRefreshListView;
import cn.velvolor.util2.StringUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

public class ScoreIncomeFragment extends BaseFragment implements ResultObserver {

    private PullToRefreshListView refreshList;// 积分收入分页listview
    private LinearLayout emptyLayout;// 空view
    private ScoreIncomeAdapter adapter;// adapter
    private boolean loading;// 请求更多数据标记
    private String nextSequence;// 加载更多请求参数
    /**
     * The adapter is given this list in initView, so the callbacks modify it in place and then
     * notify the adapter.
     */
    private ArrayList<ScoreIncomeBean> incomes = new ArrayList<>();

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        emptyLayout = (LinearLayout) view.findViewById(R.id.lay_empty);
        TextView tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        tvEmpty.setText(context.getString(R.string.hint_no_score_income));
        refreshList = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        adapter = new ScoreIncomeAdapter(context, incomes);
        // A null divider together with zero height leaves no gap between rows.
        refreshList.getListView().setDivider(null);
        refreshList.getListView().setDividerHeight(0);
        refreshList.getListView().setAdapter(adapter);
        refreshList.setPullRefreshEnabled(true);
        refreshList.setScrollLoadEnabled(true);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // While a load is in progress a pull-down is answered by closing both indicators.
                // Otherwise clearing the sequence makes the response start the list over.
                if (!loading) {
                    nextSequence = "";
                    loadIncomes();
                } else {
                    refreshList.onPullDownRefreshComplete();
                    refreshList.onPullUpRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up during a load is ignored here, and the active request's callback
                // closes the indicator.
                if (!loading) {
                    loadIncomes();
                }
            }
        });
    }

    @Override
    protected void initData() {
        nextSequence = "";
        loadIncomes();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_score_list;
    }

    @Override
    protected void initParams(Bundle params) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public Presenter getPresenter() {
        // A fresh CacheManager is returned on every call, and none is stored.
        return createPresenter();
    }

    public CacheManager createPresenter() {
        return new CacheManager();
    }

    /**
     * 请求收入明细数据
     */
    private void loadIncomes() {
        // Cleared again only in onSuccess or onFailure. Until then both refresh gestures start
        // nothing.
        loading = true;
        QueryScoreIncomesRequest params = new QueryScoreIncomesRequest();
        params.setNextSequence(nextSequence);
        // The fragment itself is the ResultObserver passed with the request.
        ModelManager.getModel().queryScoreIncomes(params, this, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loading = false;
                refreshList.onPullDownRefreshComplete();
                refreshList.onPullUpRefreshComplete();
                QueryScoreIncomesResponse data = JSONObject.toJavaObject(response, QueryScoreIncomesResponse.class);
                // nextSequence still holds the value this request used here. An empty one marks a
                // first-page load, which replaces the previous rows, even with none.
                if (StringUtil.isEmpty(nextSequence)) {
                    incomes.clear();
                }
                // A null or zero-length page adds no rows. A later page appends to the rows
                // already shown.
                if (data.getIncomes() != null && data.getIncomes().length > 0) {
                    incomes.addAll(Arrays.asList(data.getIncomes()));
                }
                // Either the list or the empty view is shown, never both. Example: a first page of
                // 8 rows shows the list; a pull-down that returns none clears it and shows the
                // empty view.
                emptyLayout.setVisibility(incomes.size() > 0 ? View.GONE : View.VISIBLE);
                refreshList.setVisibility(incomes.size() > 0 ? View.VISIBLE : View.GONE);
                // More pages exist only when the response carries a non-empty sequence. The
                // resource hint is also passed to setHasMoreData.
                boolean hasMore = !StringUtil.isEmpty(data.getNextSequence());
                refreshList.setHasMoreData(hasMore, context.getString(R.string.hint_score_detail_three_month));
                adapter.notifyDataSetChanged();
                // Kept for the next pull-up, and reset to empty by a pull-down or initData.
                nextSequence = data.getNextSequence();
            }

            @Override
            public void onFailure(JSONObject errorResponse) {
                // The rows and nextSequence stay unchanged, so retrying with a pull-up requests
                // the same page. The error response is passed to ResponseHandler.
                loading = false;
                refreshList.onPullDownRefreshComplete();
                refreshList.onPullUpRefreshComplete();
                emptyLayout.setVisibility(incomes.size() > 0 ? View.GONE : View.VISIBLE);
                refreshList.setVisibility(incomes.size() > 0 ? View.VISIBLE : View.GONE);
                ResponseHandler.handleResponse(context, errorResponse, false);
            }
        });
    }

    public static ScoreIncomeFragment newInstance() {
        return new ScoreIncomeFragment();
    }
}
