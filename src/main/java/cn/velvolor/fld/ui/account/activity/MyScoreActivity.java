/*
 * Shows the user's points balance above two tabs, income and expenditure. Each tab is a fragment
 * placed in a ViewPager through WelfareTabPagerAdapter and linked to a TabLayout. initData
 * requests the balance with ModelManager's queryScoreDetail. On success the balance is written
 * after a label; on failure the response goes to ResponseHandler and the balance text is left
 * unchanged.
 */
package cn.velvolor.fld.ui.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvolor.util2.StatusBarUtils;
import cn.velvolor.fld.R;
import cn.velvolor.fld.base.BaseActivity;
import cn.velvolor.fld.base.listener.ResultObserver;
import cn.velvolor.fld.model.ModelManager;
import cn.velvolor.fld.model.api.callback.ResponseCallback;
import cn.velvolor.fld.model.api.handler.ResponseHandler;
import cn.velvolor.fld.model.bean.QueryScoreDetailRequest;
import cn.velvolor.fld.model.bean.QueryScoreDetailResponse;
import cn.velvolor.fld.cache.CacheManager;
import cn.velvolor.fld.ui.account.score.ScoreExpenditureFragment;
import cn.velvolor.fld.ui.account.score.ScoreIncomeFragment;
import cn.velvolor.fld.ui.common.welfare.WelfareTabPagerAdapter;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 我的积分
 */
public class MyScoreActivity extends BaseActivity<CacheManager> implements ResultObserver {
    private TextView scoreText;
    /**
     * Order matters: index 0 is income and index 1 is expenditure, matching tabTitles.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Tab titles in the same order as fragments.
     */
    private final String[] tabTitles = {"收入", "支出"};

    public static void jumpFrom(Context context) {
        Intent intent = new Intent(context, MyScoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initParams(Bundle parms) {
    }

    @Override
    public void initActionBar() {
        // Sets the status bar to the common_transfer color, drawn as an overlay.
        StatusBarUtils.setStatusBarColorOverlay(this, ContextCompat.getColor(this, R.color.common_transfer),0);
        TextView tvTitle = findViewById(R.id.tv_bar_title);
        tvTitle.setText(getString(R.string.title_score_detail));
        ImageView imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // Titles are passed as a list in the same order as the fragments added below.
        ArrayList<String> mTitleList = new ArrayList<>(Arrays.asList(tabTitles));

        scoreText = findViewById(R.id.tv_my_score);

        ScoreIncomeFragment incomeFragment = ScoreIncomeFragment.newInstance();
        ScoreExpenditureFragment expenditureFragment = ScoreExpenditureFragment.newInstance();
        fragments.add(incomeFragment);
        fragments.add(expenditureFragment);

        ViewPager mViewPager = findViewById(R.id.vp_score);
        WelfareTabPagerAdapter mAdapter = new WelfareTabPagerAdapter(this.getSupportFragmentManager(), this, fragments, mTitleList);
        mViewPager.setAdapter(mAdapter);
        TabLayout mTabLayout = findViewById(R.id.tab_layout);
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps tab
        // selection and page swipes in step.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void initData() {
        loadScore();
    }

    @Override
    public CacheManager getPresenter() {
        return new CacheManager();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_score;
    }

    private void loadScore() {
        // The request is sent without any fields set.
        QueryScoreDetailRequest request = new QueryScoreDetailRequest();

        ModelManager.getModel().queryScoreDetail(request, MyScoreActivity.this, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                QueryScoreDetailResponse response = JSONObject.toJavaObject(result, QueryScoreDetailResponse.class);
                // A null response leaves the balance text as the layout defines it. Otherwise the
                // score is appended to the label, e.g. a score of 120 shows as the label followed
                // by "120".
                if(response != null) {
                    int score = response.getScore();
                    scoreText.setText(getString(R.string.title_current_scores).concat(String.valueOf(score)));
                }
            }

            @Override
            public void onFailure(JSONObject result) {
                // On failure the balance text stays as it was.
                ResponseHandler.handleResponse(mContext, result);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the back image is registered with this listener, so it is the only click handled.
        if (i == R.id.img_back) {
            finish();
        }
    }

}
