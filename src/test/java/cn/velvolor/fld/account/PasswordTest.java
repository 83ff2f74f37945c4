/*
 * Covers resetting a password, changing it while logged in, and a change screen whose session the
 * server rejects, all against the stub server. Each test logs in over SMS first so the server
 * knows the number. For reset and change, the store is then cleared to a guest, and passwordLogin
 * proves the new password works. passwordLogin also checks a malformed number and a wrong password
 * along the way. Codes are read from the server under the type each flow requests: "resetpwd" or
 * "updatepwd".
 */
package cn.velvolor.fld.account;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.velvolor.fld.AppTestBase;
import cn.velvolor.fld.R;
import cn.velvolor.fld.app.config.SessionCache;
import cn.velvolor.fld.app.manager.AppStore;
import cn.velvolor.fld.model.api.request.CommonRequestHolder;
import cn.velvolor.fld.model.bean.common.CommonRequest;
import cn.velvolor.fld.ui.account.activity.LoginWithPasswordActivity;
import cn.velvolor.fld.ui.account.activity.PasswordActivity;
import cn.velvolor.fld.ui.main.activity.MainActivity;

import static cn.velvolor.fld.account.LoginTest.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PasswordTest extends AppTestBase {

    @Test
    public void resetPasswordThenLoginWithIt() throws Exception {
        final String mobile = "13930000011";
        login(mobile);
        // Forgets the logged-in user while keeping the environment, so the reset runs as it would
        // for a guest.
        AppStore.getInstance().resetPreservingEnvironment();

        PasswordActivity.jumpForReset(host());
        final PasswordActivity p = launch(PasswordActivity.class, nextStarted());
        final TextView rule = p.findViewById(R.id.txt_pwd_role);
        // The password rule text is filled in asynchronously, so it is waited for rather than read
        // straight away.
        waitUntil(() -> rule.getText().toString().equals("密码为6-16位，须同时包含字母和数字"));
        ((EditText) p.findViewById(R.id.edit_phone)).setText(mobile);
        p.findViewById(R.id.btn_code).performClick();
        waitUntil(() -> server.smsCode(mobile, "resetpwd") != null);
        ((EditText) p.findViewById(R.id.edit_verification_code)).setText(server.smsCode(mobile, "resetpwd"));
        EditText pwd = p.findViewById(R.id.edit_password);
        pwd.setText("abcdefgh");
        p.findViewById(R.id.btn_login).performClick();
        // A password of letters only is refused locally. The toast is checked with no wait.
        assertEquals(app.getString(R.string.toast_error_password), ShadowToast.getTextOfLatestToast());
        pwd.setText("abc12345");
        // The previous click was less than a second ago, so the throttle would drop the next one.
        pause();
        p.findViewById(R.id.btn_login).performClick();
        waitUntil(p::isFinishing);
        assertEquals(app.getString(R.string.common_loading_login_success), ShadowToast.getTextOfLatestToast());
        // A successful reset also logs the user in. The session is saved and Main is started.
        assertFalse(SessionCache.loadToken());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        AppStore.getInstance().resetPreservingEnvironment();
        // Logs in again with the new password to show the server stored it.
        passwordLogin(mobile, "abc12345");
    }

    @Test
    public void changePasswordWhenLoggedIn() throws Exception {
        final String mobile = "13930000012";
        login(mobile);
        // Discards the Main intent that login queued, so the next nextStarted() returns the
        // password screen.
        nextStarted();
        PasswordActivity.jumpForChange(host(), mobile);
        final PasswordActivity p = launch(PasswordActivity.class, nextStarted());
        // The change screen shows the number it was given with its middle four digits masked.
        assertEquals("当前手机号 139****0012", ((TextView) p.findViewById(R.id.txt_phone)).getText().toString());
        p.findViewById(R.id.btn_code).performClick();
        waitUntil(() -> server.smsCode(mobile, "updatepwd") != null);
        ((EditText) p.findViewById(R.id.edit_verification_code)).setText(server.smsCode(mobile, "updatepwd"));
        ((EditText) p.findViewById(R.id.edit_password)).setText("new12345");
        p.findViewById(R.id.btn_login).performClick();
        waitUntil(p::isFinishing);
        // Success is reported by the server's toast and the screen finishing. The new password is
        // then proven by passwordLogin.
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        AppStore.getInstance().resetPreservingEnvironment();
        passwordLogin(mobile, "new12345");
    }

    @Test
    public void staleSessionOnChangeScreenLogsOut() throws Exception {
        login("13930000013");
        nextStarted();
        CommonRequest r = CommonRequestHolder.getInstance().getRequest();
        // Replaces the token in the shared request with a value the server does not know, and
        // saves it as the session.
        r.setXToken("stale");
        AppStore.getInstance().saveRequestSession(r);
        PasswordActivity.jumpForChange(host(), "13930000013");
        PasswordActivity p = launch(PasswordActivity.class, nextStarted());
        p.findViewById(R.id.btn_code).performClick();
        // The failed code request shows a generic network-error toast.
        waitUntil(() -> "网络异常，稍后再试试吧".equals(ShadowToast.getTextOfLatestToast()));
        // The rejected session logs the user out. No session remains and the stored user record is
        // null.
        assertTrue(SessionCache.loadToken());
        assertEquals(null, AppStore.getInstance().getUserInfo());
    }

    /** Password login: a malformed phone and a wrong password are refused, the right one opens Main. */
    private void passwordLogin(String mobile, String password) throws Exception {
        LoginWithPasswordActivity.jumpFrom(host());
        final LoginWithPasswordActivity w = launch(LoginWithPasswordActivity.class, nextStarted());
        EditText phone = w.findViewById(R.id.edit_phone);
        EditText pwd = w.findViewById(R.id.edit_password);
        // Ten digits starting with 2 are refused locally, before any request. The toast can be
        // checked at once.
        phone.setText("2393000001");
        pwd.setText(password);
        w.findViewById(R.id.btn_login).performClick();
        assertEquals(app.getString(R.string.toast_error_mobile), ShadowToast.getTextOfLatestToast());
        phone.setText(mobile);
        // Adding a character makes the password wrong. The server refuses it, and the user stays a
        // guest.
        pwd.setText(password + "x");
        pause();
        w.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(SessionCache.loadToken());
        pwd.setText(password);
        pause();
        w.findViewById(R.id.btn_login).performClick();
        waitUntil(w::isFinishing);
        assertFalse(SessionCache.loadToken());
        assertEquals(mobile, AppStore.getInstance().getUserInfo().getMobile());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
