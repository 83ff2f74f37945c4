/*
 * Checks SettingActivity as a guest and then after login. The change-password row appears only for
 * a logged-in user and passes that user's mobile number and purpose to PasswordActivity. The about
 * screen shows the version, and both screens close from their left bar button.
 */
package cn.velvolor.fld.tabs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;

import cn.velvolor.fld.R;
import cn.velvolor.fld.ui.account.activity.PasswordActivity;
import cn.velvolor.fld.ui.setting.activity.AboutUsActivity;
import cn.velvolor.fld.ui.setting.activity.SettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends TabsTestBase {

    @Test
    public void settingsAndAbout() throws Exception {
        SettingActivity settings = launch(SettingActivity.class, new Intent(app, SettingActivity.class));
        // As a guest the change-password row is GONE, so it takes no space.
        assertEquals(View.GONE, settings.findViewById(R.id.set_change_password).getVisibility());
        Intent about = tapOpens(settings.findViewById(R.id.set_about_us));
        assertEquals(AboutUsActivity.class.getName(), screen(about));
        AboutUsActivity a = launch(AboutUsActivity.class, about);
        assertEquals("V1.3.1", text(a.getWindow().getDecorView(), R.id.tv_version));
        a.findViewById(R.id.common_bar_lay_left).performClick();
        assertTrue(a.isFinishing());
        // Leaving settings through the back button sets RESULT_OK before finishing.
        settings.findViewById(R.id.common_bar_lay_left).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());

        // Logged in: change password, for this user's mobile.
        login("13920000007");
        // A new SettingActivity created after login shows the row, and tapping it passes the
        // mobile number and "for_change" as extras.
        settings = launch(SettingActivity.class, new Intent(app, SettingActivity.class));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.set_change_password).getVisibility());
        Intent change = tapOpens(settings.findViewById(R.id.set_change_password));
        assertEquals(PasswordActivity.class.getName(), screen(change));
        assertEquals("13920000007", change.getStringExtra("key_mobile"));
        assertEquals("for_change", change.getStringExtra("key_jump_for"));
    }
}
