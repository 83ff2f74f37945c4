/*
 * Drives WeChat authorization through WechatLogin, with WXEntryActivity standing in for WeChat's
 * answer. Each attempt resets told, calls login with the shared API object, and hands a SendAuth
 * response to a freshly launched entry screen. It then waits for the callback. With WeChat not
 * installed, login shows a toast and a later answer never reaches the callback. Once it is
 * installed, the server decides success or failure by whether the code is bound to a user.
 */
package cn.velvolor.fld.account;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.velvolor.fld.AppTestBase;
import cn.velvolor.fld.app.login.WxLoginCallback;
import cn.velvolor.fld.app.manager.AppStore;
import cn.velvolor.fld.app.manager.WechatLogin;
import cn.velvolor.fld.wxapi.WXEntryActivity;
import cn.velvolor.sharebase.WxApiManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WechatLoginTest extends AppTestBase {

    /** What the caller (the web page's bridge) is told. */
    private String told;

    /**
     * Each outcome is stored as a string. A failure keeps its message, so the test can compare it
     * directly.
     */
    private final WxLoginCallback callback = new WxLoginCallback() {
        public void authorizeLoginSuccess() {
            told = "success";
        }

        public void authorizeLoginFail(String message) {
            told = "fail " + message;
        }

        public void authorizeLoginCancel() {
            told = "cancel";
        }
    };

    @Test
    public void withoutWechatInstalled() throws Exception {
        WechatLogin.getInstance().login(WxApiManager.getApi(), callback);
        assertEquals("未安装微信或微信版本过低，无法分享", ShadowToast.getTextOfLatestToast());
        // An answer comes in even though no login was started. settle gives it time, and told must
        // stay null.
        answer(BaseResp.ErrCode.ERR_OK, "wx-none");
        settle();
        assertNull(told);
    }

    @Test
    public void answersThroughWxEntryReachTheServer() throws Exception {
        installWechat();
        // The SMS login comes first. After it, the server answers "wx-41" with success.
        login("13930000041");
        authorize(BaseResp.ErrCode.ERR_OK, "wx-41");
        assertEquals("success", told);

        // Back to a guest. The unknown code is refused with the server's unbound-account message,
        // while "wx-41" still succeeds, so the link lasts beyond the first session.
        AppStore.getInstance().resetPreservingEnvironment();
        authorize(BaseResp.ErrCode.ERR_OK, "wx-unknown");
        assertEquals("fail 该微信尚未绑定账号，请先登录", told);
        authorize(BaseResp.ErrCode.ERR_OK, "wx-41");
        assertEquals("success", told);
        // On a cancel, no code is sent and the callback's cancel branch runs.
        authorize(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("cancel", told);
    }

    private void authorize(int errCode, String code) throws Exception {
        // Cleared first, so the wait below ends only on this attempt's answer.
        told = null;
        WechatLogin.getInstance().login(WxApiManager.getApi(), callback);
        answer(errCode, code);
        waitUntil(() -> told != null);
    }

    /** WeChat answers by starting WXEntryActivity, whose handler gets onResp. */
    private static void answer(int errCode, String code) {
        // Launched with an empty intent. onResp is then called directly with a prepared response.
        WXEntryActivity entry = launch(WXEntryActivity.class, new Intent());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        entry.onResp(resp);
    }

    /** WeChat present on the device: its package with the SDK level it supports (signature not checked). */
    private void installWechat() throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        // The SDK reads the supported level from this meta-data key. Setting it to the SDK's own
        // level makes the installed version count as new enough.
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", com.tencent.mm.opensdk.constants.Build.SDK_INT);
        shadowOf(app.getPackageManager()).installPackage(wx);
        IWXAPI api = WxApiManager.getApi();
        // checkSignature is a field of the API object's superclass. Turning it off lets the fake
        // package pass without a signature.
        Field check = api.getClass().getSuperclass().getDeclaredField("checkSignature");
        check.setAccessible(true);
        check.setBoolean(api, false);
    }
}
