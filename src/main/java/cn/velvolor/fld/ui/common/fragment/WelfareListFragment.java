/*
 * Shows one welfare list, chosen by listId, as a paged pull-to-refresh list. loadPage sends listId
 * with the nextSequence cursor. An empty cursor fetches the first page and replaces the items, and
 * any other cursor appends. The response's cursor becomes the next one, and an empty cursor turns
 * off scroll loading. Read item ids for this list come from AppStore, mark items as read, grow
 * when an item is tapped, and are written back in onStop. The loading flag keeps pull gestures
 * from starting a second request while one is in flight.
 */
package cn.velvolor.fld.ui.common.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.velvolor.util2.StringUtil;
import cn.velvolor.fld.R;
import cn.velvolor.fld.app.config.ApiHost;
import cn.velvolor.fld.app.manager.AppStore;
import cn.velvolor.fld.base.BaseFragment;
import cn.velvolor.fld.base.Presenter;
import cn.velvolor.fld.base.listener.ResultObserver;
import cn.velvolor.fld.cache.CacheManager;
import cn.velvolor.fld.model.ModelManager;
import cn.velvolor.fld.model.api.callback.ResponseCallback;
import cn.velvolor.fld.model.api.handler.ResponseHandler;
import cn.velvolor.fld.model.bean.LFLDetailBean;
import cn.velvolor.fld.model.bean.QuerylflRequest;
import cn.velvolor.fld.model.bean.QuerylflResponse;
import cn.velvolor.fld.ui.common.activity.MWebViewActivity;
import cn.velvolor.fld.ui.common.welfare.WelfareListAdapter;
import cn.velvolor.fld.widget.pullrefresh.PullToRefreshBase;
import cn.velvolor.fld.widget.pullrefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

public class WelfareListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, ResultObserver {

    private PullToRefreshListView refreshList;
    private WelfareListAdapter adapter;
    /**
     * The adapter holds this same list instance, so every change here needs notifyDataSetChanged
     * to show.
     */
    private ArrayList<LFLDetailBean> items = new ArrayList<>();
    private String listId;
    private ArrayList<String> readIds;
    /**
     * Set when a request starts and cleared in both callbacks.
     */
    private boolean loading;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_welfare_list;
    }

    @Override
    public Presenter getPresenter() {
        return createPresenter();
    }

    public static WelfareListFragment newInstance(String listId) {
        WelfareListFragment fragment = new WelfareListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("listId", listId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParams(Bundle parms) {
        listId = parms.getString("listId");
        // Loaded once per fragment creation; the same list instance is updated in onItemClick and
        // saved in onStop.
        readIds = AppStore.getInstance().getList(listId);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        refreshList = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        adapter = new WelfareListAdapter(context, items);
        refreshList.getListView().setDivider(null);
        refreshList.getListView().setDividerHeight(0);
        refreshList.getListView().setAdapter(adapter);
        refreshList.setPullRefreshEnabled(true);
        refreshList.setScrollLoadEnabled(true);
        refreshList.getListView().setOnItemClickListener(this);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull down resets the cursor to get the first page. If a request is already
                // running, both indicators are closed at once so the spinner does not hang without
                // a request of its own.
                if (!loading) {
                    nextSequence = "";
                    loadPage();
                } else {
                    refreshList.onPullDownRefreshComplete();
                    refreshList.onPullUpRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!loading) {
                    loadPage();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The empty cursor makes the first response replace the list instead of appending.
        nextSequence = "";
        loadPage();
    }

    public CacheManager createPresenter() {
        return new CacheManager();
    }

    /**
     * Paging cursor from the last successful response; empty means the next load fetches the first
     * page.
     */
    private String nextSequence;

    public void loadPage() {
        loading = true;
        QuerylflRequest request = new QuerylflRequest();
        request.setListId(listId);
        request.setNextSequence(nextSequence);
        ModelManager.getModel().queryLfl(request, this, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loading = false;
                refreshList.onPullDownRefreshComplete();
                refreshList.onPullUpRefreshComplete();
                QuerylflResponse bean = JSONObject.toJavaObject(response, QuerylflResponse.class);
                // nextSequence still holds the cursor sent with this request, because it is only
                // overwritten at the end of this method; assigning it earlier would make a
                // first-page load append.
                if (StringUtil.isEmpty(nextSequence)) {
                    items.clear();
                }
                if (bean.getLfls() != null && bean.getLfls().length > 0) {
                    items.addAll(Arrays.asList(bean.getLfls()));
                    // Each new item is compared with every stored read id, so items tapped before
                    // stay marked across refreshes and restarts.
                    for (LFLDetailBean item : bean.getLfls()) {
                        for (String readId : readIds) {
                            if (readId.equals(item.getFlId())) {
                                item.setRead(true);
                            }
                        }
                    }
                }
                // For example, a response cursor of "" gives hasMore false, so scroll loading
                // stops until a pull down resets the cursor.
                boolean hasMore = !StringUtil.isEmpty(bean.getNextSequence());
                refreshList.setHasMoreData(hasMore);
                adapter.notifyDataSetChanged();
                nextSequence = bean.getNextSequence();
            }

            @Override
            public void onFailure(JSONObject response) {
                // Items and cursor stay unchanged on failure, so the next pull retries the same
                // page.
                loading = false;
                refreshList.onPullDownRefreshComplete();
                refreshList.onPullUpRefreshComplete();
                ResponseHandler.handleResponse(context, response, false);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id is added only when absent, so the saved list holds no duplicates.
        if (readIds != null && !readIds.contains(items.get(position).getFlId())) {
            readIds.add(items.get(position).getFlId());
        }
        LFLDetailBean bean = items.get(position);
        // Increments the count shown locally, with null counted as 0: null becomes "1" and "4"
        // becomes "5". Integer.parseInt throws on non-numeric text.
        int gainAmount = bean.getGainAmount() != null ?
                Integer.parseInt(bean.getGainAmount()) + 1 : 1;
        bean.setGainAmount(String.valueOf(gainAmount));
        bean.setRead(true);
        adapter.notifyDataSetChanged();
        // For list "a" and item "b" this yields baseUrl +
        // "boot/startfld?module=fld.lfl&list=a&detail=b", with the ids inserted as given. It opens
        // with showClose false.
        String uri = ApiHost.baseUrl
                + "boot/startfld?module=fld.lfl".concat("&list=" + listId).concat("&detail=" + bean.getFlId());
        MWebViewActivity.jumpFrom(activity, uri);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves on every stop, so read marks persist even if the fragment is later destroyed
        // without further callbacks.
        AppStore.getInstance().putList(readIds, listId);
    }

}
