/*
 * Profile tab: shows the avatar, mobile number and score when SessionCache.loadToken() returns
 * false, and a login prompt otherwise. The data is refreshed in initData, on RxBus login and
 * task-reward events, when the tab becomes visible and on resume. Most menu entries follow the
 * same check, opening their page on false and LoginActivity otherwise. Five quick taps on the top
 * area open a dialog whose accepted inputs switch the server environment through AppStore and
 * ApiHost and reopen the splash screen.
 */
package cn.velvolor.fld.ui.main.tab;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvolor.util2.ClipboardUtil;
import cn.velvolor.util2.ImageManager;
import cn.velvolor.util2.RxBus;
import cn.velvolor.util2.RxUtil;
import cn.velvolor.util2.StringUtil;
import cn.velvolor.fld.R;
import cn.velvolor.fld.app.config.ApiHost;
import cn.velvolor.fld.app.config.SessionCache;
import cn.velvolor.fld.app.manager.AppStore;
import cn.velvolor.fld.app.manager.ClickThrottle;
import cn.velvolor.fld.app.manager.SplashNavigator;
import cn.velvolor.fld.base.BaseFragment;
import cn.velvolor.fld.base.Presenter;
import cn.velvolor.fld.base.listener.ResultObserver;
import cn.velvolor.fld.cache.CacheManager;
import cn.velvolor.fld.model.ModelManager;
import cn.velvolor.fld.model.api.callback.ResponseCallback;
import cn.velvolor.fld.model.api.handler.ResponseHandler;
import cn.velvolor.fld.model.bean.QueryScoreDetailRequest;
import cn.velvolor.fld.model.bean.QueryScoreDetailResponse;
import cn.velvolor.fld.model.bean.UserInfoBean;
import cn.velvolor.fld.model.event.MessageEvent;
import cn.velvolor.fld.ui.account.activity.LoginActivity;
import cn.velvolor.fld.ui.account.activity.MyScoreActivity;
import cn.velvolor.fld.ui.account.activity.PersonInfoActivity;
import cn.velvolor.fld.ui.common.activity.MWebViewActivity;
import cn.velvolor.fld.ui.setting.activity.SettingActivity;

import com.alibaba.fastjson.JSONObject;

import rx.functions.Action1;

/**
 * 功能描述：我的
 */
public class MyFragment extends BaseFragment implements View.OnClickListener, ResultObserver {

    private LinearLayout settingLayout, myScoreLayout, exchangeMallLayout, mobileLayout, topLayout;
    private TextView loginText, myScoreText, mobileText, qqText;
    private ImageView profileImage;

    /**
     * The last score received from queryScoreDetail, shown in myScoreText.
     */
    private int score = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_my;
    }

    @Override
    public Presenter getPresenter() {
        return buildPresenter();
    }

    public CacheManager buildPresenter() {
        return new CacheManager();
    }

    /**
     * 获取MyFragment实例
     */
    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Override
    protected void initParams(Bundle bundle) {
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        //query all components;
        topLayout = (LinearLayout) findView(R.id.lay_top);
        settingLayout = (LinearLayout) view.findViewById(R.id.lay_setting);
        settingLayout.setOnClickListener(this);
        myScoreLayout = (LinearLayout) view.findViewById(R.id.lay_my_score);
        myScoreLayout.setOnClickListener(this);
        exchangeMallLayout = (LinearLayout) view.findViewById(R.id.lay_exchange_mall);
        exchangeMallLayout.setOnClickListener(this);

        myScoreText = (TextView) view.findViewById(R.id.tv_my_score);
        loginText = (TextView) view.findViewById(R.id.tv_login);
        loginText.setOnClickListener(this);
        mobileLayout = (LinearLayout) view.findViewById(R.id.lay_mobile);
        mobileLayout.setOnClickListener(this);

        profileImage = (ImageView) view.findViewById(R.id.img_profile);
        profileImage.setOnClickListener(this);
        mobileText = (TextView) view.findViewById(R.id.tv_mobile);
        qqText = (TextView) view.findViewById(R.id.tv_qq);
        qqText.setOnClickListener(this);
        LinearLayout copyQQLayout = (LinearLayout) view.findViewById(R.id.lay_copy_qq);
        copyQQLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // five taps on the top area within a second open the hidden dialog
        addRequest(
                RxUtil.countClicks(topLayout, 5, 1000,
                        new RxUtil.MultiClickCallback() {
                            @Override public void onTriggered() {
                              MyFragment.this.showFeedbackDialog();
                            }
                        })
        );
        //event
        addRequest(
                RxBus.getInstance().subscribe(MessageEvent.class, new Action1<MessageEvent>() {
                    // Login success refreshes both the user info and the score; a task reward
                    // changes only the score. Other messages are ignored.
                    @Override public void call(MessageEvent event) {
                        switch (event.getMessage()) {
                            case "event_user_login_success":
                                refreshUserInfo();
                                requestScore();
                                break;
                            case "event_receive_task_reward":
                                requestScore();
                                break;
                        }
                    }
                })
        );
        // The score is requested only when loadToken returns false, the same case in which
        // refreshUserInfo shows user data.
        refreshUserInfo();
        if (!SessionCache.loadToken()) requestScore();
    }

    private void refreshUserInfo() {
        // Bus events can arrive while the fragment is not attached; returning early leaves the
        // views untouched then.
        if (!isAdded()) {
            return;
        }
        // On false, the stored user info fills the avatar and mobile; a null user info or an empty
        // mobile leaves the previous values shown. On true, the default avatar and login text
        // appear and the score text is cleared.
        if (!SessionCache.loadToken()) {
            UserInfoBean userInfo = AppStore.getInstance().getUserInfo();
            loginText.setVisibility(View.INVISIBLE);
            mobileLayout.setVisibility(View.VISIBLE);
            if (userInfo != null) {
                ImageManager.displayWithPlaceholder(userInfo.getHeadimgUrl(), profileImage, R.mipmap.default_head_portrait, R.mipmap.default_head_portrait);
                if (!StringUtil.isEmpty(userInfo.getMobile())) mobileText.setText(userInfo.getMobile());
            }
        } else {
            ImageManager.displayResource(R.mipmap.default_head_portrait, profileImage);
            loginText.setVisibility(View.VISIBLE);
            mobileLayout.setVisibility(View.INVISIBLE);
            myScoreText.setText("");
        }
    }

    private void requestScore() {
        QueryScoreDetailRequest request = new QueryScoreDetailRequest();
        // The request carries no parameters. On success both the field and the text are updated;
        // on failure the error goes to ResponseHandler and the previous score stays.
        ModelManager.getModel().queryScoreDetail(request, this, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                QueryScoreDetailResponse response = JSONObject.toJavaObject(jsonObject, QueryScoreDetailResponse.class);
                score = response.getScore();
                myScoreText.setText(String.valueOf(score));
            }

            @Override
            public void onFailure(JSONObject jsonObject) {
                ResponseHandler.handleResponse(context, jsonObject, false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        String url;
        switch (view.getId()) {
            // The avatar and the mobile row share one action: person info when loadToken returns
            // false, login otherwise.
            case R.id.lay_mobile:
            case R.id.img_profile:
                if (!SessionCache.loadToken())
                    PersonInfoActivity.jumpFrom(activity);
                else
                    LoginActivity.jumpFrom(activity);
                break;
            case R.id.tv_qq:
            case R.id.lay_copy_qq:
                // Copies the QQ text as shown, trimmed, together with the hint string from
                // resources.
                ClipboardUtil.copyToClipboard(qqText.getText().toString().trim(), getString(R.string.hint_qq_copy));
                break;
            case R.id.lay_exchange_mall:
                if (!SessionCache.loadToken()) {
                    url = ApiHost.baseUrl + "boot/startfld?module=fld.dhsc";
                    MWebViewActivity.jumpFrom(activity, url);
                } else {
                    LoginActivity.jumpFrom(activity);
                }
                break;
            case R.id.lay_my_score:
                if (!SessionCache.loadToken()) {
                    MyScoreActivity.jumpFrom(activity);
                } else {
                    LoginActivity.jumpFrom(activity);
                }
                break;
            case R.id.lay_setting:
                // Settings opens without the loadToken check.
                startActivity(new Intent(activity, SettingActivity.class));
                break;
            case R.id.tv_login:
                // The login text always opens LoginActivity.
                LoginActivity.jumpFrom(activity);
                break;
        }
    }

    private void showFeedbackDialog() {
        final EditText input = new EditText(context);

        // The dialog cannot be cancelled by back or by an outside touch, so its single positive
        // button is the only way to close it.
        new AlertDialog.Builder(context)
                .setTitle("反馈")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Input fld sets envChanged to true, gdt keeps it false, and any other
                        // text only shows a thank-you message and stops here.
                        boolean envChanged = false;
                        boolean accepted = true;
                        String value = input.getText().toString();
                        if ("fld".equals(value)) {
                            envChanged = true;
                        } else if (!"gdt".equals(value)) {
                            accepted = false;
                            MyFragment.this.showMessage("谢谢您的反馈");
                        }
                        if (!accepted) return;

                        // Each step runs only if the one before returned true: AppStore switches
                        // its environment, then resets while keeping it, then ApiHost switches
                        // server and the splash screen is reopened.
                        if (AppStore.getInstance().switchEnvironment(envChanged)) {
                            if (AppStore.getInstance().resetPreservingEnvironment()) {
                                ApiHost.switchServer(envChanged);
                                SplashNavigator.getInstance().openSplash();
                            }
                        }
                    }
                }).setCancelable(false).show();
    }

    @Override
    public void onVisible() {
        // Each time the tab becomes visible the score is refreshed, under the same loadToken rule.
        if (!SessionCache.loadToken()) requestScore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume both the score and the user info are refreshed, but only when loadToken
        // returns false.
        if (!SessionCache.loadToken()) {
            requestScore();
            refreshUserInfo();
        }
    }

}
