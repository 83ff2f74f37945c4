/*
 * Caches the session context, token and environment in memory, loading AppStore's persisted values
 * on first read; AppStore's save methods push new values here.
 */
package cn.velvolor.fld.app.config;

import android.text.TextUtils;

import cn.velvolor.fld.app.manager.AppStore;

public class SessionCache {

    private static String context;

    private static String token;

    private static String environment ;



    /**
     * 返回 true 表示 token 为空
     */
    public static boolean loadToken(){
        // A cached non-empty token short-circuits; otherwise it is reloaded from AppStore, and the
        // result is true only if it is still empty.
        if (!TextUtils.isEmpty(token)) {
            return false;
        }
        token = AppStore.getInstance().getToken();
        return TextUtils.isEmpty(token);
    }

    /**
     * 返回 true 表示 context 不为空
     */
    public static boolean loadContext(){
        // Opposite sense to loadToken: true means a context is available, either cached or from
        // storage.
        if (!TextUtils.isEmpty(context)) {
            return true;
        }
        context = AppStore.getInstance().getContext();
        if (TextUtils.isEmpty(context)) {
            return false;
        }
        return true;
    }

    public static boolean isTestEnvironment(){
        if (TextUtils.isEmpty(environment)) {
            environment = AppStore.getInstance().getEnvironment();
        }
        // Matches the value AppStore.switchEnvironment(true) stores; anything else, including
        // empty, counts as non-test.
        return "app_environment_test".equals(environment);
    }

    public static void setContext(String context) {
        SessionCache.context = context;
    }

    public static void setToken(String token) {
        SessionCache.token = token;
    }

    public static void setEnvironment(String environment) {
        SessionCache.environment = environment;
    }
}
