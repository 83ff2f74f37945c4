/*
 * Edits the profile of a user logged in over SMS. It sets a head image that is uploaded to the
 * stub server, picks a sex in the bottom dialog, and picks a birth date in the date picker, which
 * the server turns into an age and a sign. A nickname is edited on its own screen, and its result
 * is handed back to the profile screen by hand. A guest's age row is checked too. Every tap goes
 * through tap, which gets past both click guards.
 */
package cn.velvolor.fld.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.Period;

import cn.velvolor.fld.AppTestBase;
import cn.velvolor.fld.R;
import cn.velvolor.fld.app.manager.AppStore;
import cn.velvolor.fld.ui.account.activity.EditNameActivity;
import cn.velvolor.fld.ui.account.activity.PersonInfoActivity;
import cn.velvolor.imagepicker.ImagePickerActivity;

import static cn.velvolor.fld.account.LoginTest.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    @Test
    public void headImageSexAndBirthDate() throws Exception {
        final PersonInfoActivity a = open("13930000021");
        assertEquals("13930000021", text(a, R.id.tv_mobile));
        final View updated = a.findViewById(R.id.tv_update_profile);
        // tv_update_profile becomes selected once an update has gone through. It is the signal
        // waited on after the upload.
        assertFalse(updated.isSelected());

        // Head image: tapped in the picker (no cropper on the device: the picked file is used), uploaded.
        tap(a, R.id.lay_head_icon);
        ImagePickerActivity picker = launch(ImagePickerActivity.class, nextStarted());
        File photo = new File(app.getCacheDir(), "photo.png");
        // Writes an 8×8 PNG into the cache directory, so the picker has a real image file to
        // return.
        png(photo);
        // Calls the picker's callback directly, as if the user had picked this path.
        picker.onPathPicked(photo.getAbsolutePath());
        waitUntil(updated::isSelected);
        // The stored head image URL must point into the server's headportrait path.
        assertTrue(AppStore.getInstance().getUserInfo().getHeadimgUrl().startsWith(server.baseUrl() + "headportrait/"));

        // Sex from the bottom dialog.
        tap(a, R.id.lay_sex);
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.lv_bottom_dialog_content);
        // Clicks row 1 of the dialog's list, which the test expects to set the female label.
        items.performItemClick(null, 1, 1);
        waitUntil(() -> text(a, R.id.tv_sex).equals(app.getString(R.string.common_women)));

        // Birth date from the date picker; age and sign come back from the server.
        tap(a, R.id.lay_age);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so (1995, 7, 1) is 1 August 1995. That is why 1995-08-01
        // is the date stored and the date the age is measured from.
        date.updateDate(1995, 7, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // For example, if today were 2024-07-31, Period.between would give 28 years, because the
        // birthday has not yet come. The expected text would then be 28 followed by the sign.
        final String age = Period.between(LocalDate.of(1995, 8, 1), LocalDate.now()).getYears() + " 狮子座";
        waitUntil(() -> text(a, R.id.tv_age).equals(age));
        assertEquals("1995-08-01", AppStore.getInstance().getUserInfo().getBirthdate());
    }

    @Test
    public void nickname() throws Exception {
        final PersonInfoActivity a = open("13930000022");
        tap(a, R.id.lay_nickname);
        // The nickname screen is started for a result, so its intent is taken from the profile
        // activity's own queue.
        ShadowActivity.IntentForResult start = shadowOf(a).getNextStartedActivityForResult();
        final EditNameActivity e = launch(EditNameActivity.class, start.intent);
        EditText name = e.findViewById(R.id.et_nickname);
        // Spaces only count as an empty name and are refused locally with the input hint.
        name.setText("   ");
        tap(e, R.id.tv_save);
        assertEquals(app.getString(R.string.hint_input_nickname), ShadowToast.getTextOfLatestToast());
        name.setText(" 小明 ");
        tap(e, R.id.tv_save);
        waitUntil(e::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        // Robolectric does not carry the result back by itself, so it is delivered to the profile
        // screen here. The screen then shows the trimmed name.
        shadowOf(a).receiveResult(start.intent, Activity.RESULT_OK, null);
        assertEquals("小明", text(a, R.id.tv_nickname));
    }

    /** With no user record (a guest), the age row still opens the date picker. */
    @Test
    public void ageRowWithoutAUserRecord() throws Exception {
        // No login beforehand, so the screen runs with no user record.
        PersonInfoActivity.jumpFrom(host());
        PersonInfoActivity a = launch(PersonInfoActivity.class, nextStarted());
        tap(a, R.id.lay_age);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    }

    private PersonInfoActivity open(String mobile) throws Exception {
        login(mobile);
        nextStarted();
        PersonInfoActivity.jumpFrom(host());
        return launch(PersonInfoActivity.class, nextStarted());
    }

    /** Past the click guards (ClickThrottle counts real milliseconds), then a tap. */
    private static void tap(Activity a, int id) throws InterruptedException {
        // Advances the looper clock by 1 s, then sleeps 800 ms of real time, because the throttle
        // counts real milliseconds.
        pause();
        Thread.sleep(800);
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void png(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Compresses a blank ARGB bitmap at quality 100. PNG is lossless, so the quality value
            // has no effect on it.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
