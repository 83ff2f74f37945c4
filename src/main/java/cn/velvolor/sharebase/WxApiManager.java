/*
 * Keeps one process-wide IWXAPI in a static field. register must run before getApi, which
 * otherwise throws NullPointerException. Calling register again replaces the stored instance.
 */
package cn.velvolor.sharebase;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信api管理类，保证整个应用微信api对象唯一
 */
public class WxApiManager {
    private static IWXAPI wxApi;

    public static void register(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static IWXAPI getApi() {
        if (wxApi == null) {
            throw new NullPointerException("need init IWXAPIManager first in application");
        }
        return wxApi;
    }
}
