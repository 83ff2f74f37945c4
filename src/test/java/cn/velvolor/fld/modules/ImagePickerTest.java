/*
 * Drives ImagePickerActivity as ImagePickerHelper opens it, backed by a fake MediaStore provider
 * that lists one three-byte JPEG on external storage. Each test opens the picker, lays its grid
 * out so tile views exist, and taps the camera tile at position 0 or the image at position 1; the
 * chosen path reaches picked through the helper's callback. Crop and camera flows are finished by
 * writing the output file the started intent names and feeding a result back to the activity. The
 * last test recreates the picker and denies storage to check fragment count and state saving.
 */
package cn.velvolor.fld.modules;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.velvolor.fld.AppTestBase;
import cn.velvolor.fld.R;
import cn.velvolor.fld.model.bean.MultimediaBean;
import cn.velvolor.fld.util.ImagePickerHelper;
import cn.velvolor.imagepicker.ImagePickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image picker as ImagePickerHelper opens it: choose from MediaStore, crop, the camera tile. */
public class ImagePickerTest extends AppTestBase {

    /**
     * Paths handed back by the helper, in order; one entry per completed pick.
     */
    private final List<String> picked = new ArrayList<>();
    /**
     * The single image the fake MediaStore lists, rewritten before each test.
     */
    private final File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/one.jpg");

    /** MediaStore holding one image, answering the columns the picker asks for. */
    public static class Media extends ContentProvider {
        /**
         * Read by every query; oneImage sets it before registering the provider.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String sel, String[] args, String order) {
            // The cursor has exactly the requested columns, so any projection the picker uses gets
            // one row.
            MatrixCursor c = new MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // _data gets the file path, _display_name the file name, and every other column
                // 1L, so an id or size column reads as 1.
                row[i] = "_data".equals(columns[i]) ? path : "_display_name".equals(columns[i]) ? "one.jpg" : 1L;
            }
            c.addRow(row);
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void oneImage() throws Exception {
        // Clears FileProvider's cached roots as DownloadTest does, since the camera and crop flows
        // build FileProvider Uris.
        DownloadTest.forgetFileProviderRoots();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with its SD card
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        photo.getParentFile().mkdirs();
        try (OutputStream o = new FileOutputStream(photo)) { o.write(new byte[]{1, 2, 3}); }
        Media.path = photo.getAbsolutePath();
        // Registering under MediaStore.AUTHORITY routes the picker's queries to Media.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Media());
    }

    private ImagePickerActivity openPicker(boolean crop) throws Exception {
        // The second argument is the crop flag passed to openPicker; the callback records each
        // chosen URL.
        ImagePickerHelper.getInstance().pickImages(host(), crop, true, false, new ImagePickerHelper.MediaCallback() {
            public void onMediaSelected(MultimediaBean value) { picked.add(value.getMultiMediaUrl()); }
        });
        // The helper only starts the picker, so its intent is taken from nextStarted and launched
        // here.
        ImagePickerActivity a = launch(ImagePickerActivity.class, nextStarted());
        final RecyclerView grid = a.findViewById(R.id.rvImageList);
        waitUntil(() -> grid.getAdapter().getItemCount() == 2); // the camera tile and the image
        // RecyclerView creates item views only during layout, so the grid is measured and laid out
        // at 720 by 1280 before tile looks up view holders.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        return a;
    }

    private static View tile(ImagePickerActivity a, int position) {
        // findViewHolderForAdapterPosition returns null for positions not laid out, which
        // openPicker's layout avoids for both tiles.
        return ((RecyclerView) a.findViewById(R.id.rvImageList)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void chooseFromMediaStore() throws Exception {
        ImagePickerActivity a = openPicker(false);
        // Without crop, tapping the image hands back its original path and finishes the picker.
        tile(a, 1).performClick();
        settle();
        assertEquals("[" + photo.getAbsolutePath() + "]", picked.toString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void cropHandsBackTheCroppedFile() throws Exception {
        ImagePickerActivity a = openPicker(true);
        tile(a, 1).performClick();
        // With crop, tapping the image starts the crop action for a result instead of returning.
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The test writes the crop output itself, as a cropping app would; the path handed back is
        // that output, not the original image.
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (OutputStream o = new FileOutputStream(out)) { o.write(7); }
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals("[" + out.getAbsolutePath() + "]", picked.toString());
    }

    /** A camera shot to crop: the cropper may read the shot and write the output it is given. */
    @Test
    public void cropOfACameraShotIsGrantedItsFiles() throws Exception {
        ImagePickerActivity a = openPicker(true);
        tile(a, 0).findViewById(R.id.icon_camera).performClick();
        Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The FileProvider path starts with "/external/", the root for the SD card, so stripping
        // it gives the path relative to external storage.
        try (OutputStream o = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length())))) {
            o.write(9);
        }
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Only the two grant bits are compared, so any other flags on the crop intent do not
        // matter.
        assertEquals(grants, crop.getFlags() & grants);
        // The output Uri is also placed in ClipData, so the grant flags cover it as well as the
        // data Uri.
        assertEquals(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getClipData().getItemAt(0).getUri());
    }

    /** Recreated, the picker keeps one list; with storage denied, saving its state does not fail. */
    @Test
    public void instanceStateKeepsOneListOrNone() throws Exception {
        ImagePickerHelper.getInstance().pickImages(host(), false, true, false, value -> { });
        ActivityController<ImagePickerActivity> c = build(ImagePickerActivity.class, nextStarted());
        // After recreate the restored list fragment must not be joined by a newly added one, which
        // would count 2.
        c.recreate();
        int lists = 0;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fmImageList) lists++;
        }
        assertEquals(1, lists);

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImagePickerHelper.getInstance().pickImages(host(), false, true, false, value -> { });
        ActivityController<ImagePickerActivity> denied = build(ImagePickerActivity.class, nextStarted());
        // Delivering a storage denial makes the picker show the denied toast.
        denied.get().onRequestPermissionsResult(6, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permission_storage_denied), ShadowToast.getTextOfLatestToast());
        // Pausing, stopping and saving state after the denial must not throw; reaching the end is
        // the check.
        denied.pause().stop().saveInstanceState(new Bundle());
    }

    @Test
    public void cameraTileHandsBackThePhoto() throws Exception {
        ImagePickerActivity a = openPicker(false);
        tile(a, 0).findViewById(R.id.icon_camera).performClick();
        Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The camera writes the file the FileProvider Uri names (root "external" = the SD card)
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("cn.velvolor.fld.fileprovider", out.getAuthority());
        // Writes one byte where the camera would, so the returned file can be told apart by its
        // length.
        try (OutputStream o = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length())))) {
            o.write(9);
        }
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        settle();
        assertEquals(1, picked.size());
        File result = new File(picked.get(0));
        // The photo is handed back from a folder ending in /Camera, one byte long as written
        // above.
        assertTrue(result.getParent().endsWith("/Camera") && result.length() == 1);
    }
}
