/*
 * Sets up the application named as the Sophix entry. onCreate registers push channels in every
 * process, runs the remaining SDK and app setup only in the main process, and then asks Sophix for
 * new patches. Activity lifecycle callbacks keep currentContext on the latest created, started or
 * resumed activity (or its parent) and hand it to SplashNavigator. activityCount goes up on start
 * and down on stop. Crash reports carry X5 crash details, and the X5 core callback writes 0 to an
 * image-scan switch in the X5 settings file.
 */
package cn.velvolor.fld.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.velvolor.fld.app.config.ApiHost;
import cn.velvolor.fld.app.config.SessionCache;
import cn.velvolor.fld.app.manager.AppStore;
import cn.velvolor.fld.app.manager.SplashNavigator;
import cn.velvolor.fld.util.DisplayUtil;
import cn.velvolor.sharebase.WxApiManager;
import cn.velvolor.util.ContextHolder;
import cn.velvolor.util2.StringUtil;
import cn.velvolor.util2.SystemInfo;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.taobao.sophix.SophixManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xutils.x;

public class MFLDApplication extends Application {

	/**
	 * Number of activities started and not yet stopped; onActivityStarted raises it and
	 * onActivityStopped lowers it.
	 */
	private volatile int activityCount = 0;
	/**
	 * Last activity seen by the lifecycle callbacks, with its parent used in its place when it has
	 * one.
	 */
	private Context currentContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// Push registration runs before the process check, so every process of the app registers.
		initPush(getApplicationContext());
		String processName = StringUtil.getProcessName(android.os.Process.myPid());
		// Only the process whose name equals the package name runs initSdks; any other process of
		// the app skips it.
		if (getPackageName().equals(processName)){
			initSdks();
		}

		// The patch query runs in every process, after any SDK setup.
		SophixManager.getInstance().queryAndLoadNewPatch();
	}

	private void initSdks(){
		initLogger();
		ContextHolder.init(this);
		AppStore.setContext(this);
		WxApiManager.register(this);
		initAppConfig();
		registerActivityCallbacks();

		x.Ext.init(this);
		initCrashReport();
		initX5();
		MANService manService=MANServiceProvider.getService();
		manService.getMANAnalytics().setChannel(SystemInfo.getChannel());
		manService.getMANAnalytics().init(this,getApplicationContext());
		DisplayUtil.init(this);
		//阿里百川，反馈初始化
		FeedbackAPI.init(this);
	}



	private void initAppConfig(){
		// Chooses the test or production server from the flag stored in SessionCache.
		ApiHost.switchServer(SessionCache.isTestEnvironment());
	}

	private void registerActivityCallbacks(){
		registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

				// An activity embedded in a parent activity reports that parent, so the parent
				// becomes the current context.
				if(activity.getParent() !=null){
					currentContext = activity.getParent();
				}else{
					currentContext = activity;
				}
				SplashNavigator.getInstance().setContext(currentContext);
			}

			@Override
			public void onActivityStarted(Activity activity) {
				activityCount++;
				if(activity.getParent() !=null){
					currentContext = activity.getParent();
				}else{
					currentContext = activity;
				}
				SplashNavigator.getInstance().setContext(currentContext);
			}

			@Override
			public void onActivityResumed(Activity activity) {
				if(activity.getParent() !=null){
					currentContext = activity.getParent();
				}else{
					currentContext = activity;
				}
				SplashNavigator.getInstance().setContext(currentContext);
			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {
				// Paired with the increment in onActivityStarted; nothing else changes the count.
				activityCount--;
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}
		});
	}

	private void initPush(Context context){
		//阿里PUSH服务
		PushServiceFactory.init(context);
		final CloudPushService pushService = PushServiceFactory.getCloudPushService();
		pushService.register(context, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				Log.d("Init", "init cloudchannel success");
				Log.d("aliDeviceId", pushService.getDeviceId());
			}
			@Override
			public void onFailed(String errorCode, String errorMessage) {
				Log.d("Init", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
			}
		});
		//小米通道
		MiPushRegister.register(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		//华为通道
		HuaWeiRegister.register(context);
	}

	private void initLogger(){
		PrettyFormatStrategy config = PrettyFormatStrategy.newBuilder().methodCount(10)
				.tag(getPackageName())
				.build();

		// Because isLoggable always returns false, this adapter prints nothing, including the
		// Logger.d calls in initX5.
		Logger.addLogAdapter(new AndroidLogAdapter(config) {
			@Override
			public boolean isLoggable(int level, String tag) {
				return false;
			}
		});
	}


	private void initCrashReport(){
		Context context = getApplicationContext();
		String packageName = context.getPackageName();
		String processName = StringUtil.getProcessName(android.os.Process.myPid());
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
		strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
			public Map onCrashHandleStart(int crashType, String errorType,
										  String errorMessage, String errorStack) {
				// This callback adds no extra fields; the callback set later on the same strategy
				// supplies the x5crashInfo entry.
				LinkedHashMap map = new LinkedHashMap();
				return map;
			}

			@Override
			public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
				try {
					return "Extra data.".getBytes("UTF-8");
				} catch (Exception e) {
					return null;
				}

			}
		});
		// Crashes are uploaded from the main process, or from any process when its name cannot be
		// found (null).
		strategy.setUploadProcess(processName == null
				|| processName.equals(packageName));
		strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

			// Adds the X5 WebView crash message under the key "x5crashInfo" to each crash report.
			public Map<String, String> onCrashHandleStart(int crashType,
														  String errorType, String errorMessage, String errorStack) {
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				String x5CrashInfo = WebView.getCrashExtraMessage(MFLDApplication.this.getApplicationContext());
				map.put("x5crashInfo", x5CrashInfo);
				return map;
			}

			@Override
			public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
				try {
					return "Extra data.".getBytes("UTF-8");
				} catch (Exception e) {
					return null;
				}
			}
		});
		// The channel is set before Bugly.init so that it is in place when reporting starts.
		Bugly.setAppChannel(MFLDApplication.this, SystemInfo.getChannel());
		Bugly.init(context, "YOUR_BUGLY_APP_ID", false, strategy);
	}

	private void initX5(){
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
			@Override
			public void onViewInitFinished(boolean b) {
				Logger.d("initQbSdk--onViewInitFinished:"+b);
			}

			@Override
			public void onCoreInitFinished() {
				// The settings file is the package's, so the application context writes it even
				// before any activity exists.
				X5ImageScanSwitch(getApplicationContext(),0);
				Logger.d("initQbSdk--onCoreInitFinished");
			}
		};
		//初始化X5内核
		QbSdk.initX5Environment(getApplicationContext(),cb);
	}

	/**
	 * Writes value into the X5 shared settings; any failure, including a null ctx, is ignored.
	 */
	public static void X5ImageScanSwitch(Context ctx, int value){
		try
		{
			// Example: package "a.b:c" gives file "a.b_c_tbs_public_settings".
			SharedPreferences localSharedPreferences = ctx.getSharedPreferences(ctx.getPackageName().replace(":", "_") + "_tbs_public_settings", Context.MODE_PRIVATE);
			SharedPreferences.Editor localEditor = localSharedPreferences.edit();
			// The switch is written with the given value, which is 0 from the core-init callback.
			localEditor.putInt("key_tbs_general_feature_switch_click_image_scan", value);
			localEditor.commit();
		}
		catch (Exception localException)
		{

		}
	}
}
