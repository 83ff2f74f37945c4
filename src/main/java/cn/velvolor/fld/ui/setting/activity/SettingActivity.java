/*
 * Settings screen with four rows: change password, about, check for updates and feedback. Each
 * row's click goes through RxUtil.throttleClicks, and the returned subscription is registered with
 * addSubscription. The handlers open PasswordActivity with the stored mobile number, open
 * AboutUsActivity, run a Bugly upgrade check or open the feedback screen. Leaving by the title bar
 * back button reports RESULT_OK to the caller.
 */
package cn.velvolor.fld.ui.setting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.velvolor.util2.RxUtil;
import cn.velvolor.commonres.title.CommonTitle;
import cn.velvolor.fld.R;
import cn.velvolor.fld.app.config.SessionCache;
import cn.velvolor.fld.app.manager.AppStore;
import cn.velvolor.fld.base.BaseActivity;
import cn.velvolor.fld.base.listener.ResultObserver;
import cn.velvolor.fld.cache.CacheManager;
import cn.velvolor.fld.ui.account.activity.PasswordActivity;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.tencent.bugly.beta.Beta;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity<CacheManager> implements ResultObserver {

    /**
     * Mobile number passed to the password screen; it stays empty when the session counts as a
     * guest.
     */
    String mobile = "";

    public static void jumpFrom(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initParams(Bundle persistentState) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting;
    }

    @Override
    public void initActionBar() {
        CommonTitle mTitle = (CommonTitle)this.findViewById(R.id.common_title);
        mTitle.setBackButtonClickListener(this);
    }

    @Override
    public void initView() {
        LinearLayout lChangePs = (LinearLayout) findViewById(R.id.set_change_password);
        LinearLayout lAbout = (LinearLayout) findViewById(R.id.set_about_us);
        LinearLayout lUpdate = (LinearLayout) findViewById(R.id.set_update);
        LinearLayout lFeedback = (LinearLayout) findViewById(R.id.set_feedback);
        // When loadToken returns true the row is hidden and mobile keeps its empty value;
        // otherwise the number is read once here, so a later change to the user info is not seen
        // by the click handler.
        if (SessionCache.loadToken()) { // 游客状态时不允许修改密码
            lChangePs.setVisibility(View.GONE);
        } else {
            mobile = AppStore.getInstance().getUserInfo().getMobile();
        }
        this.addSubscription(RxUtil.throttleClicks(lChangePs, new RxUtil.MultiClickCallback() {
            @Override
            public void onTriggered() {
                PasswordActivity.jumpForChange(mContext, mobile);
            }
        }));
        this.addSubscription(RxUtil.throttleClicks(lAbout, new RxUtil.MultiClickCallback() {
            @Override
            public void onTriggered() {
                AboutUsActivity.jumpFrom(mContext);
            }
        }));
        this.addSubscription(RxUtil.throttleClicks(lUpdate, new RxUtil.MultiClickCallback() {
            @Override
            public void onTriggered() {
                // Bugly upgrade check flagged as manual and not silent, so its result is shown to
                // the user.
                Beta.checkUpgrade(true, false);
            }
        }));
        this.addSubscription(RxUtil.throttleClicks(lFeedback, new RxUtil.MultiClickCallback() {
            @Override
            public void onTriggered() {
                FeedbackAPI.openFeedbackActivity();
                // The back icon and translucency are set right after the feedback screen is
                // requested, on every tap.
                FeedbackAPI.setBackIcon(R.mipmap.ic_back);
                FeedbackAPI.setTranslucent(false);
            }
        }));
    }

    @Override
    public CacheManager getPresenter() {
        return new CacheManager();
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_bar_lay_left:
                // RESULT_OK is set before finish so the caller receives it when the screen closes
                // from the title bar.
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

}
