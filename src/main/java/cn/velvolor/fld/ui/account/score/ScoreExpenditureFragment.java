/*
 * Shows score expenditure records in a pull-to-refresh list that fills one page per request.
 * initView wires the list, its adapter and the refresh listener. initData and a pull-down both
 * reset nextSequence to empty before calling loadExpenditures, while a pull-up sends the sequence
 * returned by the last response to fetch the following page. The callbacks change the shared
 * expenditures list in place and then notify the adapter. The loading flag holds off a second
 * request until the current one answers, and because the callbacks touch the views, initView must
 * have run before any response arrives.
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
import cn.velvolor.fld.model.bean.QueryScoreExpendituresRequest;
import cn.velvolor.fld.model.bean.QueryScoreExpendituresResponse;
import cn.velvolor.fld.model.bean.ScoreExpenditureBean;
import cn.velvolor.fld.ui.account.adapter.ScoreExpenditureAdapter;
import cn.velvolor.fld.widget.pullrefresh.PullToRefreshBase;
import cn.velvolor.fld.widget.pullrefresh.PullToRefreshListView;
import cn.velvolor.util2.StringUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

public class ScoreExpenditureFragment extends BaseFragment implements ResultObserver {

    private PullToRefreshListView refreshList;// 积分消费分页listview
    private LinearLayout emptyLayout;// 空view
    private ScoreExpenditureAdapter adapter;// adapter
    private boolean loading;// 请求更多数据标记
    private String nextSequence;// 加载更多请求参数
    /**
     * The adapter is given this list in initView, and the response callbacks change it in place
     * before calling notifyDataSetChanged.
     */
    private ArrayList<ScoreExpenditureBean> expenditures = new ArrayList<>();

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        emptyLayout = (LinearLayout) view.findViewById(R.id.lay_empty);
        TextView tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        tvEmpty.setText(context.getString(R.string.hint_no_score_expenditures));
        refreshList = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        adapter = new ScoreExpenditureAdapter(context, expenditures);
        // A null divider together with zero height removes the line between rows.
        refreshList.getListView().setDivider(null);
        refreshList.getListView().setDividerHeight(0);
        refreshList.getListView().setAdapter(adapter);
        refreshList.setPullRefreshEnabled(true);
        refreshList.setScrollLoadEnabled(true);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down during a running load is refused, and both indicators are closed at
                // once. Otherwise the sequence is reset so the response is treated as a first
                // page.
                if (!loading) {
                    nextSequence = "";
                    loadExpenditures();
                } else {
                    refreshList.onPullDownRefreshComplete();
                    refreshList.onPullUpRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up during a load does nothing here, and the running request's callback
                // closes the indicator. Otherwise the current nextSequence asks for the page after
                // the last one received.
                if (!loading) {
                    loadExpenditures();
                }
            }
        });
    }

    @Override
    protected void initData() {
        nextSequence = "";
        loadExpenditures();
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
        // Each call builds a new CacheManager, so this fragment keeps no presenter instance of its
        // own.
        return createPresenter();
    }

    public CacheManager createPresenter() {
        return new CacheManager();
    }

    /**
     * 请求消费明细数据
     */
    private void loadExpenditures() {
        // Set before the request goes out, so both gestures are held off until onSuccess or
        // onFailure clears it.
        loading = true;
        QueryScoreExpendituresRequest params = new QueryScoreExpendituresRequest();
        params.setNextSequence(nextSequence);
        // The fragment itself is passed as the ResultObserver for this request.
        ModelManager.getModel().queryScoreExpenditures(params, this, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loading = false;
                refreshList.onPullDownRefreshComplete();
                refreshList.onPullUpRefreshComplete();
                QueryScoreExpendituresResponse data = JSONObject.toJavaObject(response,
                        QueryScoreExpendituresResponse.class);
                // This reads the sequence the request was sent with. nextSequence is only
                // overwritten at the end of this callback, so moving that line above here would
                // break the first-page check. An empty first page empties the list.
                if (StringUtil.isEmpty(nextSequence)) {
                    expenditures.clear();
                }
                // A null or empty page adds nothing, so on a later page the existing rows stay as
                // they are.
                if (data.getExpenditures() != null && data.getExpenditures().length > 0) {
                    expenditures.addAll(Arrays.asList(data.getExpenditures()));
                }
                // Exactly one of the empty view and the list is visible. Example: a first page of
                // 10 rows with a non-empty sequence clears the list, adds 10 and shows the list; a
                // pull-up page of 5 makes 15; a last page with an empty sequence turns off further
                // loading.
                emptyLayout.setVisibility(expenditures.size() > 0 ? View.GONE : View.VISIBLE);
                refreshList.setVisibility(expenditures.size() > 0 ? View.VISIBLE : View.GONE);
                // An empty sequence in the response means there are no further pages.
                // setHasMoreData also receives a hint string from resources.
                boolean hasMore = !StringUtil.isEmpty(data.getNextSequence());
                refreshList.setHasMoreData(hasMore, context.getString(R.string.hint_score_detail_three_month));
                adapter.notifyDataSetChanged();
                // The next pull-up sends this value, and a pull-down overwrites it with empty.
                nextSequence = data.getNextSequence();
            }

            @Override
            public void onFailure(JSONObject errorResponse) {
                // On failure the rows and nextSequence are kept, so a later pull-up asks for the
                // same page again. The views are re-synced and the error response goes to
                // ResponseHandler.
                loading = false;
                refreshList.onPullDownRefreshComplete();
                refreshList.onPullUpRefreshComplete();
                emptyLayout.setVisibility(expenditures.size() > 0 ? View.GONE : View.VISIBLE);
                refreshList.setVisibility(expenditures.size() > 0 ? View.VISIBLE : View.GONE);
                ResponseHandler.handleResponse(context, errorResponse, false);
            }
        });
    }

    public static ScoreExpenditureFragment newInstance() {
        return new ScoreExpenditureFragment();
    }

}
