/*
 * Home tab: a header with an ad banner and four shortcut areas sits above a pull-to-refresh list
 * that is fetched page by page. initData first shows the banner and list responses cached in
 * AppStore, then requests fresh ones. requestAdvertises refreshes the banner and caches its
 * result. requestLfls fetches one page keyed by nextSequence, where an empty cursor means the
 * first page and replaces the list, and the loading flag keeps pull gestures from starting a
 * second list request while one runs. Ids of opened items are restored from AppStore in
 * initParams, extended in onItemClick and written back in onStop, and they flag fetched items as
 * read.
 */
package cn.velvolor.fld.ui.main.tab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.velvolor.util2.RxBus;
import cn.velvolor.util2.StringUtil;
import cn.velvolor.fld.R;
import cn.velvolor.fld.app.config.ApiHost;
import cn.velvolor.fld.app.config.SessionCache;
import cn.velvolor.fld.app.manager.AppStore;
import cn.velvolor.fld.app.manager.ClickThrottle;
import cn.velvolor.fld.base.BaseFragment;
import cn.velvolor.fld.base.Presenter;
import cn.velvolor.fld.base.listener.ResultObserver;
import cn.velvolor.fld.cache.CacheManager;
import cn.velvolor.fld.model.ModelManager;
import cn.velvolor.fld.model.api.callback.ResponseCallback;
import cn.velvolor.fld.model.api.handler.ResponseHandler;
import cn.velvolor.fld.model.bean.AdCreativeBean;
import cn.velvolor.fld.model.bean.LFLDetailBean;
import cn.velvolor.fld.model.bean.QueryAdvertisesRequest;
import cn.velvolor.fld.model.bean.QueryAdvertisesResponse;
import cn.velvolor.fld.model.bean.QuerylflRequest;
import cn.velvolor.fld.model.bean.QuerylflResponse;
import cn.velvolor.fld.model.event.MessageEvent;
import cn.velvolor.fld.ui.account.activity.LoginActivity;
import cn.velvolor.fld.ui.common.activity.MWebViewActivity;
import cn.velvolor.fld.ui.common.welfare.WelfareListAdapter;
import cn.velvolor.fld.util.BannerImageLoader;
import cn.velvolor.fld.widget.pullrefresh.PullToRefreshBase;
import cn.velvolor.fld.widget.pullrefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSONObject;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 功能描述：首页
 */
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener, ResultObserver {

    private LinearLayout signLayout, scanLayout, inviteLayout;
    private PullToRefreshListView refreshListView;
    private Banner banner;
    private View headerView;
    private WelfareListAdapter adapter;

    /**
     * Image URLs for the banner, kept index-aligned with adCreatives: both are filled in the same
     * loop in showAdvertises, so one banner position indexes either list.
     */
    private ArrayList<String> bannerImages = new ArrayList<>();
    private ArrayList<AdCreativeBean> adCreatives = new ArrayList<>();
    /**
     * Items shown by the list adapter; every change here is followed by notifyDataSetChanged.
     * Index 0 of this list sits at list position 1, below the header.
     */
    private ArrayList<LFLDetailBean> lflList = new ArrayList<>();
    /**
     * Paging cursor sent with each list request. An empty value asks for the first page; after
     * each successful response it takes that response's cursor.
     */
    private String nextSequence;
    /**
     * True from the start of requestLfls until its success or failure callback; the pull handlers
     * check it so only one list request runs at a time.
     */
    private boolean loading;
    /**
     * Serves as the list id in the request, as the AppStore key for read ids, and as the list
     * parameter of the detail URL.
     */
    private String listId = "1108";
    /**
     * Ids of items the user has opened in this list, restored in initParams and saved in onStop.
     */
    private ArrayList<String> readIds = new ArrayList<>();
    /**
     * Cleared after the first successful list response, so only that response is cached in
     * AppStore for the next initData.
     */
    private boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_home;
    }

    @Override
    public Presenter getPresenter() {
        return buildPresenter();
    }

    /**
     * getPresenter calls this, so each call yields a new CacheManager.
     */
    public CacheManager buildPresenter() {
        return new CacheManager();
    }

    /**
     * 获取HomeFragment实例
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected void initParams(Bundle bundle) {
        // Restores the read ids saved under listId so that items fetched later can be marked read.
        ArrayList<String> list = AppStore.getInstance().getList(listId);
        readIds.addAll(list);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The header is added to the list, so it takes list position 0 and onItemClick shifts
        // positions by one.
        headerView = View.inflate(context, R.layout.fragment_tab_home_header, null);
        initBanner(headerView);

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        // Added before setAdapter, which older ListView versions require for header views.
        refreshListView.getListView().addHeaderView(headerView);

        adapter = new WelfareListAdapter(context, lflList);
        refreshListView.getListView().setDivider(null);
        refreshListView.getListView().setDividerHeight(0);
        refreshListView.getListView().setAdapter(adapter);

        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.getListView().setOnItemClickListener(this);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // With no request running, the cursor is reset so the request fetches and replaces
                // the first page. If one is running, both indicators are closed at once and that
                // request's result stands. The banner is re-requested in both cases.
                if (!loading) {
                    nextSequence = "";
                    requestLfls();
                } else {
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                }
                requestAdvertises();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Fetches the page after the current cursor. If a request is running, nothing is
                // sent and the indicator stays open until that request's callback closes it.
                if (!loading) {
                    requestLfls();
                }
            }
        });

        // The shortcut areas live in the header, not in the fragment layout; all four send their
        // clicks to onClick.
        signLayout = (LinearLayout) headerView.findViewById(R.id.lay_home_sign);
        scanLayout = (LinearLayout) headerView.findViewById(R.id.lay_home_scan);
        inviteLayout = (LinearLayout) headerView.findViewById(R.id.lay_home_invite);
        LinearLayout readLayout = (LinearLayout) headerView.findViewById(R.id.lay_home_read);
        readLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
    }

    private void initBanner(View view) {
        banner = (Banner) view.findViewById(R.id.banner);
        banner.setImageLoader(new BannerImageLoader());
        banner.setDelayTime(5000);
        banner.setImages(bannerImages);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position indexes adCreatives, which lines up with bannerImages; a creative
                // with an empty click URL does nothing.
                if (!StringUtil.isEmpty(adCreatives.get(position).getClickUrl())) {
                    MWebViewActivity.jumpFrom(activity, adCreatives.get(position).getClickUrl());
                }
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts with whatever bannerImages holds at this point, which is empty until
        // showAdvertises fills it.
        banner.start();
    }

    @Override
    protected void initData() {
        // Cached responses are shown first so the screen has content before the network replies;
        // the cursor is reset before requestLfls so it asks for the first page.
        showAdvertises(AppStore.getInstance().getBanner());
        showLfls(AppStore.getInstance().getLflResponse());
        requestAdvertises();
        nextSequence = "";
        requestLfls();
    }

    private void showAdvertises(QueryAdvertisesResponse response) {
        // A null response or one with no creatives leaves the current banner as it is; otherwise
        // both lists are rebuilt and the banner restarts with the new images.
        if (response != null && response.getAdvertise() != null) {
            if (response.getAdvertise().getAdCreatives() != null && response.getAdvertise().getAdCreatives().length > 0) {
                adCreatives.clear();
                bannerImages.clear();
                for (AdCreativeBean bean : response.getAdvertise().getAdCreatives()) {
                    if (bean.getMultimedias() != null && bean.getMultimedias().length > 0) {
                        // Only the first multimedia URL of each creative is used. A creative
                        // without media adds no image and is left out, so positions match.
                        adCreatives.add(bean);
                        bannerImages.add(bean.getMultimedias()[0].getMultiMediaUrl());
                    }
                }
                banner.setImages(bannerImages);
                banner.start();
            }
        }
    }

    /**
     * Shows a cached list response. More-data is switched off here; the next requestLfls success
     * sets it from its own cursor.
     */
    private void showLfls(QuerylflResponse response) {
        if (response != null && response.getLfls() != null && response.getLfls().length > 0) {
            lflList.clear();
            lflList.addAll(Arrays.asList(response.getLfls()));
        }
        refreshListView.setHasMoreData(false);
        adapter.notifyDataSetChanged();
    }

    public void requestAdvertises() {
        QueryAdvertisesRequest request = new QueryAdvertisesRequest();
        // The ad space id is fixed for this banner.
        request.setSpaceId("300101");
        ModelManager.getModel().queryAdvertises(request, this, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                QueryAdvertisesResponse response = JSONObject.toJavaObject(jsonObject, QueryAdvertisesResponse.class);
                // Caches the response so the next initData can show it before this request
                // returns.
                AppStore.getInstance().setBanner(response);
                showAdvertises(response);
            }

            @Override
            public void onFailure(JSONObject jsonObject) {
                // Errors go to ResponseHandler with false; the banner keeps its current images.
                ResponseHandler.handleResponse(context, jsonObject, false);
            }
        });
    }

    public void requestLfls() {
        // Set before sending and cleared in both callbacks.
        loading = true;

        QuerylflRequest request = new QuerylflRequest();
        request.setListId(listId);
        request.setNextSequence(nextSequence);
        ModelManager.getModel().queryLfl(request, this, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                loading = false;
                // Both indicators are closed because the request may have come from either pull
                // direction or from initData.
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
                QuerylflResponse response = JSONObject.toJavaObject(jsonObject, QuerylflResponse.class);
                // The first success is cached even when it holds no items.
                if (firstLoad) {
                    AppStore.getInstance().setLflResponse(response);
                    firstLoad = false;
                }
                if (response.getLfls() != null && response.getLfls().length > 0) {
                    // The cursor field still holds the value that was sent, so an empty one marks
                    // a first-page request and the old items are dropped. Example: a first call
                    // with an empty cursor replaces the list; a response cursor such as abc
                    // enables loading more; the pull-up call with abc appends its items. When a
                    // response has no items, the list is left unchanged, even on a first page.
                    if (StringUtil.isEmpty(nextSequence))
                        lflList.clear();
                    lflList.addAll(Arrays.asList(response.getLfls()));

                    // mark items that were already opened
                    for (LFLDetailBean bean : response.getLfls()) {
                        for (String text : readIds) {
                            if (text.equals(bean.getFlId())) {
                                bean.setRead(true);
                            }
                        }
                    }
                }
                // More data is offered only when the response returns a non-empty cursor.
                boolean hasMore = !StringUtil.isEmpty(response.getNextSequence());
                refreshListView.setHasMoreData(hasMore);

                adapter.notifyDataSetChanged();
                nextSequence = response.getNextSequence();
            }

            @Override
            public void onFailure(JSONObject jsonObject) {
                // Clearing the flag lets the next pull retry; nextSequence is untouched, so a
                // retry asks for the same page.
                loading = false;
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
                ResponseHandler.handleResponse(context, jsonObject, false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Repeat clicks that ClickThrottle judges too rapid are dropped.
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        String url;
        switch (view.getId()) {
            case R.id.lay_home_read:
                // The read shortcut opens no page; it only posts this event on RxBus for whichever
                // subscriber handles it.
                RxBus.getInstance().post(new MessageEvent("event_reset_to_info_tab"));
                break;
            case R.id.lay_home_invite:
                // When SessionCache.loadToken() returns false the invite page opens; otherwise the
                // user is sent to LoginActivity. The sign shortcut below follows the same rule.
                if (!SessionCache.loadToken()) {
                    url = ApiHost.baseUrl + "boot/startfld?module=fld.yq";
                    MWebViewActivity.jumpFrom(activity, url);
                } else {
                    LoginActivity.jumpFrom(activity);
                }
                break;
            case R.id.lay_home_sign:
                if (!SessionCache.loadToken()) {
                    url = ApiHost.baseUrl + "boot/startfld?module=fld.sign";
                    MWebViewActivity.jumpFrom(context, url);
                } else {
                    LoginActivity.jumpFrom(activity);
                }
                break;
            case R.id.lay_home_scan:
                // The scan page opens without the loadToken check.
                url = ApiHost.baseUrl + "boot/startfld?module=fld.scan.desc.gold.android";
                MWebViewActivity.jumpFrom(activity, url);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            return;//跳过刷新ListView的HeaderView
        }

        // Position 1 maps to lflList index 0. Each id is recorded only once, so repeated clicks
        // add no duplicates.
        if (!readIds.contains(lflList.get(position - 1).getFlId()))
            readIds.add(lflList.get(position - 1).getFlId());

        //increase local reads and show.
        LFLDetailBean currentLFL = lflList.get(position - 1);
        // Expects gainAmount to be null or a decimal integer string: 41 becomes 42, and null
        // becomes 1.
        currentLFL.setGainAmount(String.valueOf(currentLFL.getGainAmount() != null ? Integer.parseInt(currentLFL.getGainAmount()) + 1 : 1));
        currentLFL.setRead(true);
        adapter.notifyDataSetChanged();

        String url = ApiHost.baseUrl + "boot/startfld?module=fld.lfl";
        // Example: with listId 1108 and an item id of 7, the URL ends in
        // module=fld.lfl&list=1108&detail=7.
        url = url.concat("&list=" + listId).concat("&detail=" + currentLFL.getFlId());
        MWebViewActivity.jumpFrom(activity, url);
    }

    @Override
    public void onVisible() {
        // banner stays null until initView runs, so the visibility and lifecycle callbacks check
        // it before toggling autoplay.
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onInvisible() {
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stopAutoPlay();
        }
        // Saves the read ids under listId each time the fragment stops, for initParams to restore
        // next time.
        AppStore.getInstance().putList(readIds, listId);
    }
}
