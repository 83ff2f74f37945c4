/*
 * Shows a short fade-in splash, asks the entrance presenter to run its entrance request, and
 * forwards to the main or login screen depending on which callback answers. Route extras received
 * at launch are kept in fields and passed on to MainActivity unchanged, so a deep link survives
 * the splash.
 */
package cn.velvolor.fld.ui.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import cn.velvolor.fld.R;
import cn.velvolor.fld.app.config.AppConfig;
import cn.velvolor.fld.app.manager.AppStore;
import cn.velvolor.fld.base.BaseActivity;
import cn.velvolor.fld.base.callback.EntranceCallbacks;
import cn.velvolor.fld.model.bean.common.CommonResponse;
import cn.velvolor.fld.entrance.EntrancePresenter;
import cn.velvolor.fld.ui.account.activity.LoginActivity;

import com.alibaba.fastjson.JSONObject;

public class SplashActivity extends BaseActivity<EntrancePresenter> implements EntranceCallbacks.EntranceCallback {
    
    private LinearLayout splashRoot;
    
    /**
     * Filled from the launch extras in initParams; they use the same keys as
     * MainActivity.jumpFromWithRoute.
     */
    private boolean needJumpRoute;
    private String jumpRoute;
    
    public static void jumpFrom(Context context, String jumpRoute) {
        Intent intent = new Intent(context, SplashActivity.class);
        Bundle b = new Bundle();
        b.putString("intent_jump_route_map", jumpRoute);
        b.putBoolean("intent_need_jump_route", true);
        intent.putExtras(b);
        context.startActivity(intent);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }
    
    @Override
    public void initActionBar() {
        
    }
    
    @Override
    public void initParams(Bundle bundle) {
        if(bundle != null) {
            needJumpRoute = bundle.getBoolean("intent_need_jump_route");
            jumpRoute = bundle.getString("intent_jump_route_map");
        }
    }
    
    @Override
    public void initView() {
    
    }
    
    @Override
    public void initData() {
        // Fades the root view from 30% to full opacity over 300 ms while the entrance request
        // runs; the presenter answers through entranceSuccess or entranceError.
        splashRoot = (LinearLayout) findViewById(R.id.splash_root);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(300);
        splashRoot.startAnimation(alphaAnimation);
        presenter.requestEntrance();
    }
    
    @Override
    public void onClick(View v) {
    
    }
    
    @Override
    public EntrancePresenter getPresenter() {
        return new EntrancePresenter();
    }
    
    @Override
    public void entranceSuccess(JSONObject jo) {
        if (needJumpRoute) {
            MainActivity.jumpFromWithRoute(mContext, jumpRoute);
        } else {
            MainActivity.jumpFrom(mContext);
        }
        finish();
    }
    
    @Override
    public void entranceError(JSONObject jo) {
        // Only code CODE_2602 leads to login, after clearing the stored app data except the
        // environment setting; an unparsable body or any other code still opens the main screen,
        // with the route if one was given.
        CommonResponse res = JSONObject.toJavaObject(jo, CommonResponse.class);
        if (res==null) {
            if (needJumpRoute) {
                MainActivity.jumpFromWithRoute(mContext, jumpRoute);
            } else {
                MainActivity.jumpFrom(mContext);
            }
        } else {
            if (AppConfig.CODE_2602.equals(res.getCode())) {
                AppStore.getInstance().resetPreservingEnvironment();
                LoginActivity.jumpFrom(mContext, true);
            } else {
                if (needJumpRoute) {
                    MainActivity.jumpFromWithRoute(mContext, jumpRoute);
                } else {
                    MainActivity.jumpFrom(mContext);
                }
            }
        }
        // Every branch finishes the splash, so pressing back on the next screen does not return to
        // it.
        finish();
    }
}
