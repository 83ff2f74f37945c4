/*
 * Hosts the four-tab main screen: a view pager holding the home, info, task and my fragments, a
 * bottom bar whose taps switch pages, and a scan button that asks for camera permission before
 * opening the scanner. Tab taps go through onClick, which moves the pager and redraws the tab
 * icons, while the pager's page-change listener recolours the status bar. On data init and on each
 * new intent it queries the server for a popup ad. New intents can also pick a tab or open a route
 * given as a JSON string. An event-bus subscription lets other screens close this one or switch it
 * to the info tab.
 */
package cn.velvolor.fld.ui.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvolor.fld.R;
import cn.velvolor.fld.app.config.SessionCache;
import cn.velvolor.fld.app.manager.AppStore;
import cn.velvolor.fld.app.manager.SchemeRouter;
import cn.velvolor.fld.app.manager.SplashNavigator;
import cn.velvolor.fld.base.BaseActivity;
import cn.velvolor.fld.base.listener.ResultObserver;
import cn.velvolor.fld.model.ModelManager;
import cn.velvolor.fld.model.bean.CheckForUpdatesRequest;
import cn.velvolor.fld.model.bean.PopupBean;
import cn.velvolor.fld.model.bean.QueryPopupRequest;
import cn.velvolor.fld.model.bean.QueryPopupResponse;
import cn.velvolor.fld.model.bean.UpdatePushTokenRequest;
import cn.velvolor.fld.model.event.MessageEvent;
import cn.velvolor.fld.model.api.callback.ResponseCallback;
import cn.velvolor.fld.model.api.handler.ResponseHandler;
import cn.velvolor.fld.cache.CacheManager;
import cn.velvolor.fld.ui.common.activity.MScanActivity;
import cn.velvolor.fld.ui.common.fragment.PopupDialogFragment;
import cn.velvolor.fld.ui.main.tab.HomeFragment;
import cn.velvolor.fld.ui.main.tab.InfoFragment;
import cn.velvolor.fld.ui.main.tab.MyFragment;
import cn.velvolor.fld.ui.main.tab.TaskFragment;
import cn.velvolor.fld.widget.viewpager.NoScrollViewPager;
import cn.velvolor.util.permission.PermissionCallback;
import cn.velvolor.util2.PermissionManager;
import cn.velvolor.util2.RxBus;
import cn.velvolor.util2.StatusBarUtils;
import cn.velvolor.util2.StringUtil;
import cn.velvolor.util2.SystemInfo;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import java.util.ArrayList;

import rx.functions.Action1;

public class MainActivity extends BaseActivity<CacheManager> implements ResultObserver {
    
    private LinearLayout homeTab;
    private LinearLayout infoTab;
    private LinearLayout taskTab;
    private ImageView scanButton;
    private LinearLayout myTab;
    private NoScrollViewPager viewPager;
    private ImageView homeIcon;
    private TextView homeText;
    private ImageView infoIcon;
    private TextView infoText;
    private ImageView taskIcon;
    private TextView taskText;
    private ImageView myIcon;
    private TextView myText;
    
    /**
     * Each is created in initView only while still null and then reused; the pager adapter serves
     * them from the fragments list by position.
     */
    private Fragment homeFragment;
    private Fragment infoFragment;
    private Fragment taskFragment;
    private Fragment myFragment;
    
    /**
     * Pager positions of the tabs; they must match the order in which initView adds the fragments
     * to the fragments list.
     */
    private final int homeIndex = 0;
    private final int infoIndex = 1;
    private final int taskIndex = 2;
    private final int myIndex = 3;
    
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show it.
     */
    private long lastBackPressTime = 0;
    
    /**
     * Opens the main screen on the home tab, index "0".
     */
    public static void jumpFrom(Context context) {
        jumpFrom(context, "0");
    }
    
    /**
     * Starts the main screen with a routing flag and a JSON route string; initParams and
     * onNewIntent read these two extras and pass the string to SchemeRouter.
     */
    public static void jumpFromWithRoute(Context context, String jumpRouteMap) {
        Intent intent = new Intent(context, MainActivity.class);
        Bundle b = new Bundle();
        b.putString("intent_jump_route_map", jumpRouteMap);
        b.putBoolean("intent_need_jump_route", true);
        intent.putExtras(b);
        context.startActivity(intent);
    }
    
    /**
     * Puts the tab index and a sub-index of "0" into the extras; only onNewIntent reads the index,
     * mapping it to a tab through selectTab, so a fresh launch starts on the home tab whatever the
     * index.
     */
    public static void jumpFrom(Context context, String index) {
        Intent intent = new Intent(context, MainActivity.class);
        Bundle b = new Bundle();
        b.putString("index", index);
        b.putString("subIndex", "0");
        intent.putExtras(b);
        context.startActivity(intent);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }
    
    @Override
    public void initActionBar() {
    
    }
    
    @Override
    public void initParams(Bundle bundle) {
        // Only the route extras are read here; the tab index is handled in onNewIntent.
        if (bundle != null) {
            if (bundle.getBoolean("intent_need_jump_route")) {
                openRoute(bundle.getString("intent_jump_route_map"));
            }
        }
    }
    
    @Override
    public void initView() {
        homeTab = (LinearLayout) findViewById(R.id.ll_tab_home);
        infoTab = (LinearLayout) findViewById(R.id.ll_tab_info);
        taskTab = (LinearLayout) findViewById(R.id.ll_tab_task);
        scanButton = (ImageView) findViewById(R.id.image_scan);
        myTab = (LinearLayout) findViewById(R.id.ll_tab_my);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        homeIcon = (ImageView) findViewById(R.id.img_tab_home);
        homeText = (TextView) findViewById(R.id.txt_tab_home);
        infoIcon = (ImageView) findViewById(R.id.img_tab_info);
        infoText = (TextView) findViewById(R.id.txt_tab_info);
        taskIcon = (ImageView) findViewById(R.id.img_tab_task);
        taskText = (TextView) findViewById(R.id.txt_tab_task);
        myIcon = (ImageView) findViewById(R.id.img_tab_my);
        myText = (TextView) findViewById(R.id.txt_tab_my);
        
        if (homeFragment == null) {
            homeFragment = HomeFragment.newInstance();
        }
        if (infoFragment == null) {
            infoFragment = InfoFragment.newInstance();
        }
        if (taskFragment == null) {
            taskFragment = TaskFragment.newInstance();
        }
        if (myFragment == null) {
            myFragment = MyFragment.newInstance();
        }
        // List order sets pager positions 0 to 3, matching homeIndex through myIndex.
        fragments.add(homeFragment);
        fragments.add(infoFragment);
        fragments.add(taskFragment);
        fragments.add(myFragment);
        // A limit of 4 covers all three other pages, so every tab fragment stays attached and the
        // state adapter does not destroy one when tabs switch.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
            
            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            
            }
            
            // Only the status bar follows page changes here; the tab icons are redrawn by onClick,
            // the path every tab switch in this class takes.
            @Override
            public void onPageSelected(int position) {
                updateStatusBar(position);
            }
        });
        
        // The activity itself receives every bottom-bar tap, including the scan button, so all of
        // them land in onClick.
        homeTab.setOnClickListener(this);
        infoTab.setOnClickListener(this);
        taskTab.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        myTab.setOnClickListener(this);
        // onPageSelected does not fire for the initial page, so the status bar and the tab icons
        // for tab 0 are set by hand.
        updateStatusBar(homeIndex);
        updateTabIcons(homeIndex);
    }
    
    @Override
    public void initData() {
        // The popup check and the push-token upload both start as soon as data init runs; a
        // message is shown when the session reports the test environment.
        checkPopup();
        if (SessionCache.isTestEnvironment()) {
            showMessage("当前为测试服");
        }
        uploadPushToken();
        
        // The subscription is handed to addRequest from the base class; the bus delivers plain
        // objects, so each is cast to MessageEvent before handling.
        addRequest(RxBus.getInstance().subscribe(MessageEvent.class, new Action1() {
            @Override
            public void call(Object o) {
                handleEvent((MessageEvent) o);
            }
            
            public void handleEvent(MessageEvent event) {
                switch (event.getMessage()) {
                    // A logout event closes the main screen; the reset event replays a tap on the
                    // info tab so both the pager and the icons change.
                    case "event_user_login_out":
                        finish();
                        break;
                    case "event_reset_to_info_tab":
                        onClick(infoTab);
                        break;
                    default:
                        break;
                }
            }
        }));
    }
    
    /**
     * The base class is typed on CacheManager; a new instance is returned on each call.
     */
    @Override
    public CacheManager getPresenter() {
        return new CacheManager();
    }

    /**
     * Sends the push service's device id as the push token; nothing is sent if the service is null
     * or the id is empty, and both the success and the failure reply are ignored.
     */
    private void uploadPushToken() {
        UpdatePushTokenRequest req = new UpdatePushTokenRequest();
        CloudPushService service = PushServiceFactory.getCloudPushService();
        if (service != null && !StringUtil.isEmpty(service.getDeviceId())) {
            req.setPushToken(service.getDeviceId());
            ModelManager.getModel().updatePushToken(req, this, new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject jo) {
                }
                
                @Override
                public void onFailure(JSONObject jo) {
                }
            });
        }
    }
    
    private void openRoute(String jumpRouteMap) {
        SchemeRouter.routeFromJson(this, jumpRouteMap);
    }
    
    /**
     * Sends the popup id last stored in AppStore; on success a popup with a non-empty id is shown
     * as an ad dialog and its id is stored for the next check, while a null response, a missing
     * popup or an empty id shows nothing and keeps the old id.
     */
    private void checkPopup() {
        String popupAdId = AppStore.getInstance().getPopupAdId();
        QueryPopupRequest req = new QueryPopupRequest();
        req.setPopupId(popupAdId);
        ModelManager.getModel().queryPopup(req, this, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jo) {
                QueryPopupResponse resp = JSONObject.toJavaObject(jo, QueryPopupResponse.class);
                if (resp != null && resp.getPopup() != null) {
                    PopupBean bean = resp.getPopup();
                    if (TextUtils.isEmpty(bean.getPopupId())) {
                        return;
                    }
                    Log.d("queryPopupA old", popupAdId);
                    Log.d("queryPopupA new", bean.toString());
                    PopupDialogFragment.showAdDialog(getSupportFragmentManager(), bean.getPopupImage(), bean.getPopupUrl());
                    AppStore.getInstance().setPopupAdId(bean.getPopupId());
                }
            }
            
            @Override
            public void onFailure(JSONObject jo) {
                // Failures go to the shared ResponseHandler with its flag set to false.
                ResponseHandler.handleResponse(mContext, jo, false);
            }
        });
    }
    
    /**
     * Sends the build channel to the update check; both replies are ignored here.
     */
    public void checkForUpdate() {
        CheckForUpdatesRequest req = new CheckForUpdatesRequest();
        req.setChannelId(SystemInfo.getChannel());
        ModelManager.getModel().checkForUpdates(req, this, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jo) {
            }
            
            @Override
            public void onFailure(JSONObject jo) {
            }
        });
    }
    
    /**
     * Maps the string index "0" to "3" to a replayed tap on the matching tab; an empty or unknown
     * value returns with the current tab unchanged.
     */
    private void selectTab(String mainIndex, String subIndex) {
        if (TextUtils.isEmpty(mainIndex)) {
            return;
        }
        switch (mainIndex) {
            case "0":
                onClick(homeTab);
                break;
            case "1":
                onClick(infoTab);
                break;
            case "2":
                onClick(taskTab);
                break;
            case "3":
                onClick(myTab);
                break;
            default:
                break;
        }
    }

    /**
     * Tab 3 (my) gets a status bar coloured with status_bar_tab_my through
     * setStatusBarColorWithAlpha with an alpha argument of 0; every other tab gets a white light
     * status bar.
     */
    private void updateStatusBar(int position) {
        if (position == myIndex) {
            StatusBarUtils.setStatusBarColorWithAlpha(this, ContextCompat.getColor(this, R.color.status_bar_tab_my), 0);
        } else {
            StatusBarUtils.setLightStatusBarColor(this, ContextCompat.getColor(this, R.color.common_color_white));
        }
    }

    /**
     * Exactly one tab shows its active icon and selected label: for position 2 only the task icon
     * switches to tab_task_active and only taskText is selected.
     */
    private void updateTabIcons(int position) {
        homeIcon.setImageResource(position == homeIndex ? R.mipmap.tab_home_active : R.mipmap.tab_home);
        homeText.setSelected(position == homeIndex);
        
        infoIcon.setImageResource(position == infoIndex ? R.mipmap.tab_informations_active : R.mipmap.tab_informations);
        infoText.setSelected(position == infoIndex);
        
        taskIcon.setImageResource(position == taskIndex ? R.mipmap.tab_task_active : R.mipmap.tab_task);
        taskText.setSelected(position == taskIndex);
        
        myIcon.setImageResource(position == myIndex ? R.mipmap.tab_my_active : R.mipmap.tab_my);
        myText.setSelected(position == myIndex);
    }
    
    /**
     * Runs when an existing instance receives a new intent, such as one from jumpFrom; setIntent
     * makes later getIntent calls see the new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            Bundle b = intent.getExtras();
            // Unlike initParams, both the tab index and the route are handled here, and the popup
            // is then queried again.
            selectTab(b.getString("index"), b.getString("subIndex"));
            if (b.getBoolean("intent_need_jump_route")) {
                openRoute(b.getString("intent_jump_route_map"));
            }
        }
        refreshPopup();
    }

    private void refreshPopup() {
        checkPopup();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tab_home:
                // Pages switch without the smooth-scroll animation; onPageSelected then updates
                // the status bar.
                viewPager.setCurrentItem(homeIndex, false);
                updateTabIcons(homeIndex);
                break;
            case R.id.ll_tab_info:
                viewPager.setCurrentItem(infoIndex, false);
                updateTabIcons(infoIndex);
                break;
            case R.id.ll_tab_task:
                viewPager.setCurrentItem(taskIndex, false);
                updateTabIcons(taskIndex);
                break;
            // The scanner opens only after the camera permission is granted; a refusal shows a
            // message instead.
            case R.id.image_scan:
                PermissionManager.requestCamera(this, new PermissionCallback() {
                    @Override
                    public void onRequestPermissionSuccess() {
                        Intent intent = new Intent(MainActivity.this, MScanActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onRequestPermissionFailure() {
                        showMessage("请开启相机权限");
                    }
                });
                break;
            case R.id.ll_tab_my:
                viewPager.setCurrentItem(myIndex, false);
                updateTabIcons(myIndex);
                break;
            default:
                break;
        }
    }
    
    /**
     * Leaving needs two presses within 2000 ms: a first press at 10000 ms shows the hint and
     * stores 10000, a second at 11500 finishes because 1500 is not over 2000, while one at 12500
     * shows the hint again.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            showMessage(getString(R.string.toast_press_login_out));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // The splash navigator's context is cleared before finishing, as it also is in
            // onDestroy.
            SplashNavigator.getInstance().setContext(null);
            finish();
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
        // Clears the context held by the SplashNavigator singleton so it no longer points at this
        // activity once it is destroyed.
        SplashNavigator.getInstance().setContext(null);
        super.onDestroy();
    }
}
