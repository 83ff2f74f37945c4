/*
 * Information tab: a ViewPager holds four WelfareListFragment pages, one for each list id from
 * 1109 to 1112, and a scrollable TabLayout whose tabs follow the pager. The pages are built once
 * in initView. initParams, initData and the item click handler do nothing, and onClick only
 * applies the rapid-click check.
 */
package cn.velvolor.fld.ui.main.tab;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import cn.velvolor.fld.R;
import cn.velvolor.fld.app.manager.ClickThrottle;
import cn.velvolor.fld.base.BaseFragment;
import cn.velvolor.fld.base.Presenter;
import cn.velvolor.fld.base.listener.ResultObserver;
import cn.velvolor.fld.cache.CacheManager;
import cn.velvolor.fld.ui.common.fragment.WelfareListFragment;
import cn.velvolor.fld.ui.common.welfare.WelfareTabPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 功能描述：资讯
 */
public class InfoFragment extends BaseFragment implements AdapterView.OnItemClickListener, ResultObserver {

    private ArrayList<Fragment> pages = new ArrayList<>();
    private WelfareListFragment redPacketPage, trafficPage, videoVipPage, takeoutPage;

    /**
     * Tab titles; the title at index i labels the page at index i of pages, so both must keep the
     * same order.
     */
    private final String[] titles = new String[]{"现金红包", "话费流量", "视频会员", "出行外卖"};


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_infomation;
    }

    @Override
    public Presenter getPresenter() {
        return buildPresenter();
    }

    public CacheManager buildPresenter() {
        return new CacheManager();
    }

    /**
     * 获取InfoFragment实例
     */
    public static InfoFragment newInstance() {
        return new InfoFragment();
    }


    @Override
    protected void initParams(Bundle bundle) {

    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ArrayList<String> titleList = new ArrayList<>(Arrays.asList(titles));
        // Each page receives its own list id and does its own loading.
        redPacketPage = WelfareListFragment.newInstance("1109");
        trafficPage = WelfareListFragment.newInstance("1110");
        videoVipPage = WelfareListFragment.newInstance("1111");
        takeoutPage = WelfareListFragment.newInstance("1112");
        pages.add(redPacketPage);
        pages.add(trafficPage);
        pages.add(videoVipPage);
        pages.add(takeoutPage);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_welfare);
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new WelfareTabPagerAdapter(getChildFragmentManager(), context, pages, titleList));
        // With four pages, a limit of 4 keeps every page alive instead of recreating it when it
        // leaves the screen.
        viewPager.setOffscreenPageLimit(4);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // setupWithViewPager builds the tabs from the pager adapter, so it runs after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    public void onClick(View view) {
        if (ClickThrottle.isRapidClick()) {
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
