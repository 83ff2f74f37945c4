/*
 * Persists session and cached app data in SharedPreferences through SpUtil and builds the common
 * request header sent with API calls. setContext must run before getInstance, which throws
 * otherwise; the single instance comes from an enum holder. Saving a token, context or environment
 * writes both storage and SessionCache, so the in-memory cache stays aligned. Cached objects (user
 * info, lists, banner, lfl response) are read with failures reported to CrashReport and turned
 * into null or an empty list.
 */
package cn.velvolor.fld.app.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.velvolor.fld.app.config.SessionCache;
import cn.velvolor.fld.model.bean.QueryAdvertisesResponse;
import cn.velvolor.fld.model.bean.QuerylflResponse;
import cn.velvolor.fld.model.bean.UserInfoBean;
import cn.velvolor.fld.model.bean.common.CommonRequest;
import cn.velvolor.fld.model.api.request.CommonRequestHolder;
import cn.velvolor.util.ContextHolder;
import cn.velvolor.util.config.Config;
import cn.velvolor.util2.SpUtil;
import cn.velvolor.util2.SystemInfo;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

public class AppStore {

    /**
     * Android context used by every SpUtil read and write; set through setContext.
     */
    private static Context context;

    public static void setContext(Context mContext) {
        AppStore.context = mContext;
    }

    private AppStore() {

    }

    public static AppStore getInstance() {
        // Fails fast when setContext has not been called, since every SpUtil call here needs this
        // context.
        if (context == null) {
            throw new NullPointerException("u should initialize first");
        }
        return InstanceHolder.INSTANCE.getInstance();
    }

    /**
     * Unauthenticated fields only: platform tag, device id, channel, version code, device model
     * and board; no token or context is set.
     */
    public CommonRequest buildRequest(){
        CommonRequest request = new CommonRequest();
        request.setPlatform("fld");
        request.setUuid(SystemInfo.getUtdid());
        request.setGlobalAppChannelId(SystemInfo.getBuglyChannel());
        request.setGlobalAppVersion(String.valueOf(SystemInfo.getVersionCode()));
        request.setGlobalDeviceModel(Build.MODEL);
        request.setGlobalDeviceRom(Build.BOARD);
        request.setGlobalDeviceType("A");
        return request;
    }

    /**
     * Same fields as buildRequest plus the token and context read from storage, not from
     * SessionCache.
     */
    public CommonRequest buildAuthRequest(){
        CommonRequest request = new CommonRequest();
        request.setPlatform("fld");
        request.setUuid(SystemInfo.getUtdid());
        request.setGlobalAppChannelId(SystemInfo.getBuglyChannel());
        request.setGlobalAppVersion(String.valueOf(SystemInfo.getVersionCode()));
        request.setGlobalDeviceModel(Build.MODEL);
        request.setGlobalDeviceRom(Build.BOARD);
        request.setGlobalDeviceType("A");
        request.setXToken(this.getToken());
        request.setXCtx(this.getContext());
        return request;
    }

    /**
     * The environment is read before clearing and written back afterwards even if the clear
     * failed. On success a fresh unauthenticated request is stored, which also overwrites the
     * saved token and context with whatever that request carries.
     */
    public boolean resetPreservingEnvironment(){
        String environment = this.getEnvironment();
        boolean cleared = this.clearPrefs();
        if(cleared){
            this.saveRequestSession(this.buildRequest());
        }
        this.saveEnvironment(environment);
        return cleared;
    }

    private boolean clearPrefs(){
        // Uses ContextHolder's context and Config.prefName; commit is synchronous and its result
        // is returned.
        SharedPreferences sp = ContextHolder.getContext().getSharedPreferences(Config.prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        return editor.commit();
    }

    /**
     * Makes this the shared request for later API calls and stores its context and token both in
     * SessionCache and in storage.
     */
    public void saveRequestSession(CommonRequest request){
        CommonRequestHolder.getInstance().setRequest(request);
        this.saveContext(request.getXCtx());
        this.saveToken(request.getXToken());
    }

    public UserInfoBean getUserInfo() {
        UserInfoBean userInfoBean = null;
        try {
            // A failed read or cast is reported and yields null instead of throwing.
            userInfoBean = (UserInfoBean) SpUtil.getObject(context, "userInfoBean");
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
        }
        return userInfoBean;
    }

    public void setUserInfo(UserInfoBean object) {
        SpUtil.putObject(context,"userInfoBean",object);

    }

    public ArrayList<String> getList(String key) {
        ArrayList<String> arrayList = null;
        try {
            // Only the ArrayList type is checked at runtime; missing or unreadable data gives an
            // empty list, never null.
            arrayList = (ArrayList<String>) SpUtil.getObject(context,key);
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
        }
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        return arrayList;
    }

    public void putList(ArrayList<String>list,String key) {
        SpUtil.putObject(context, key, list);
    }

    public void setPopupAdId(String id) {
        SpUtil.putString(context, "popup_ad_id ", id);
    }

    public String getPopupAdId() {
        return SpUtil.getString(context, "popup_ad_id ");
    }


    /**
     * Stores the marker that SessionCache.isTestEnvironment compares against and returns SpUtil's
     * write result.
     */
    public boolean switchEnvironment(boolean toTest){
        if(toTest){
            return this.saveEnvironment("app_environment_test");
        }else{
            return this.saveEnvironment("app_environment_formal");
        }
    }

    /**
     * Updates the in-memory cache before persisting, so isTestEnvironment reflects the change even
     * if the write fails.
     */
    public boolean saveEnvironment(String environment){
        SessionCache.setEnvironment(environment);
        return SpUtil.putString(context, "app_environment", environment);
    }

    public String getEnvironment(){
        return SpUtil.getString(context, "app_environment");
    }

    public QueryAdvertisesResponse getBanner() {
        QueryAdvertisesResponse response = null;
        try {
            response = (QueryAdvertisesResponse) SpUtil.getObject(context,"banner");
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
        }

        return response;
    }

    public void setBanner(QueryAdvertisesResponse response) {
        SpUtil.putObject(context,"banner",response);
    }

    public QuerylflResponse getLflResponse() {
        QuerylflResponse lflResponse = null;
        try {
            lflResponse = (QuerylflResponse) SpUtil.getObject(context,"lflResponse");
        } catch (Throwable e) {
            CrashReport.postCatchedException(e);
        }

        return lflResponse;
    }

    public void setLflResponse(QuerylflResponse lflResponse) {
        SpUtil.putObject(context,"lflResponse",lflResponse);
    }

    /**
     * The parameter shadows the static field, hence the explicit AppStore.context for SpUtil.
     */
    private  void saveContext(String context){
        SessionCache.setContext(context);
        SpUtil.putString(AppStore.context, "app_context", context);
    }

    public String getContext() {
        return SpUtil.getString(AppStore.context, "app_context");
    }

    private  void saveToken(String token){
        SessionCache.setToken(token);
        SpUtil.putString(AppStore.context, "app_token", token);
    }

    public String getToken(){
        return SpUtil.getString(AppStore.context, "app_token");
    }

    /**
     * Enum singleton: the JVM creates INSTANCE once, on first access, without explicit locking.
     */
    private enum InstanceHolder {
        INSTANCE;
        private AppStore instance;

        private InstanceHolder() {
            this.instance = new AppStore();
        }

        public AppStore getInstance() {
            return this.instance;
        }
    }
}
