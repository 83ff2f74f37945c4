/*
 * Drives the SMS login screen against the stub server. One test sends a code, checks the 60-second
 * countdown and its reset, logs in and lands on Main with a saved session. The other checks the
 * local form rules and a server refusal that leaves the user a guest. Both open the screen the way
 * the app does, from a host activity, and use pause to get past the click throttle between clicks.
 */
package cn.velvolor.fld.account;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.velvolor.fld.AppTestBase;
import cn.velvolor.fld.R;
import cn.velvolor.fld.app.config.SessionCache;
import cn.velvolor.fld.app.manager.AppStore;
import cn.velvolor.fld.ui.account.activity.LoginActivity;
import cn.velvolor.fld.ui.main.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void smsLoginSavesSessionAndOpensMain() throws Exception {
        final String mobile = "13930000001";
        final LoginActivity a = open();
        EditText phone = a.findViewById(R.id.edit_phone);
        final TextView code = a.findViewById(R.id.btn_code);
        phone.setText(mobile);
        code.performClick();
        // The button shows the countdown only after the send request has succeeded, so this wait
        // also covers the request itself.
        waitUntil(() -> code.getText().toString().equals("60S"));
        assertEquals(app.getString(R.string.toast_sms_send_success), ShadowToast.getTextOfLatestToast());
        assertFalse(phone.isEnabled());
        // Moves the paused looper's clock 61 seconds ahead, one more than the 60-second countdown.
        // The button text resets and the phone field is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(app.getString(R.string.send_sms_code_again), code.getText().toString());
        assertTrue(phone.isEnabled());

        ((EditText) a.findViewById(R.id.edit_verification_code)).setText(server.smsCode(mobile, "register"));
        a.findViewById(R.id.btn_login).performClick();
        waitUntil(a::isFinishing);
        assertEquals(app.getString(R.string.common_loading_login_success), ShadowToast.getTextOfLatestToast());
        // false here means a session was saved. A refused login below leaves it true.
        assertFalse(SessionCache.loadToken());
        assertEquals(mobile, AppStore.getInstance().getUserInfo().getMobile());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void formChecksAndServerRefusal() throws Exception {
        LoginActivity a = open();
        EditText phone = a.findViewById(R.id.edit_phone);
        EditText code = a.findViewById(R.id.edit_verification_code);
        TextView login = a.findViewById(R.id.btn_login);
        String badMobile = app.getString(R.string.toast_error_mobile);

        // Clicked with the phone field still empty. The bad-number message appears at once, with
        // no wait, so the check is local.
        a.findViewById(R.id.btn_code).performClick();
        assertEquals(badMobile, ShadowToast.getTextOfLatestToast());
        // A seven-digit number is refused at login as well, even though a code has been filled in.
        phone.setText("1393000");
        code.setText("123456");
        login.performClick();
        assertEquals(badMobile, ShadowToast.getTextOfLatestToast());
        code.setText("");
        // With the code field empty, the login button is disabled.
        assertFalse(login.isEnabled());

        // A wrong code: the server's message is shown and no session is saved.
        phone.setText("13930000002");
        code.setText("000000");
        // The earlier login click was less than a second ago on the looper clock, so without this
        // the next click would be dropped.
        pause();
        login.performClick();
        // The wait is for the server's wrong-code message, which arrives as a toast.
        waitUntil(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(SessionCache.loadToken());
        assertFalse(a.isFinishing());
    }

    /**
     * Starts the screen through jumpFrom so that its real intent is used.
     */
    private LoginActivity open() {
        LoginActivity.jumpFrom(host());
        return launch(LoginActivity.class, nextStarted());
    }

    /** Lets the one-second click throttle pass. */
    static void pause() {
        // Moves only the main looper's clock. Throttles that count real milliseconds also need a
        // sleep, as ProfileTest.tap does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
