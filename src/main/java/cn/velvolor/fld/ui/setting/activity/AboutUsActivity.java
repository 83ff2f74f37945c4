/*
 * Shows an about screen whose title bar back button closes the activity and whose version label
 * reads "V" followed by the app's version name.
 */
package cn.velvolor.fld.ui.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.velvolor.util2.SystemInfo;
import cn.velvolor.commonres.title.CommonTitle;
import cn.velvolor.fld.R;
import cn.velvolor.fld.base.BaseActivity;
import cn.velvolor.fld.base.listener.ResultObserver;
import cn.velvolor.fld.cache.CacheManager;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity<CacheManager> implements ResultObserver {

    public static void jumpFrom(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initParams(Bundle persistentState) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.about;
    }

    @Override
    public void initActionBar() {
        CommonTitle mTitle = (CommonTitle)this.findViewById(R.id.common_title);
        mTitle.setBackButtonClickListener(this);
    }

    @Override
    public void initView() {
        TextView tvVersionName = (TextView)findViewById(R.id.tv_version);
        String versionName = SystemInfo.getVersionName();
        // A null version name produces just "V", so the label never shows the word null that plain
        // concatenation would give.
        tvVersionName.setText("V" + (versionName == null ? "" : versionName));
    }

    @Override
    public CacheManager getPresenter() {
        // Builds a new CacheManager on every call rather than keeping one.
        return new CacheManager();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left area id is matched; clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.common_bar_lay_left:
                finish();
                break;
        }
    }

}
