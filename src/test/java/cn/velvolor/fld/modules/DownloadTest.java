/*
 * Exercises the download module against the test server: the upgrade download with its MD5 check,
 * saving an image to the media store, the DownloadManager updater, and failures on a closed port
 * or a missing file. Results arrive from other threads, so each test waits for a toast text or for
 * the answer slot the callback fills. upgrade starts the download the way the app does and then
 * runs the started DownloadService by hand, because Robolectric only records started services.
 * FileProvider's static root cache is cleared before each test so Uris resolve against this test's
 * directories.
 */
package cn.velvolor.fld.modules;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

import cn.velvolor.download.CommonDownloadUtils;
import cn.velvolor.download.DownloadService;
import cn.velvolor.download.apk.UpdateApkManager;
import cn.velvolor.download.callback.DownloadCallback;
import cn.velvolor.download.util.InstallUtil;
import cn.velvolor.fld.AppTestBase;
import cn.velvolor.fld.model.bean.common.UpgradeInfoBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download module: upgrade download with its MD5 check, saving an image, the system-download updater, errors. */
public class DownloadTest extends AppTestBase {

    /**
     * Filled by the callback: the saved file path on success, "error" on failure, null until
     * either arrives.
     */
    private final String[] answer = new String[1];
    private final DownloadCallback callback = new DownloadCallback() {
        public void downloadSuccess(String filePath) { answer[0] = filePath; }
        public void downloadError(String errorMsg) { answer[0] = "error"; }
        public void downloading(String progress) { }
    };

    /** FileProvider keeps its roots statically; each test's app has new directories. */
    static void forgetFileProviderRoots() throws Exception {
        // sCache is FileProvider's private static map, so this breaks if the support library
        // renames it.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void freshRoots() throws Exception {
        forgetFileProviderRoots();
    }

    /** Starts the upgrade download as the update popup does and runs the service it starts. */
    private void upgrade(String url, int version, String md5) {
        UpgradeInfoBean bean = new UpgradeInfoBean();
        bean.setApkUrl(url);
        bean.setVersionCode(version);
        bean.setApkMd5(md5);
        CommonDownloadUtils.downloadUpgradeApk(app, bean, false);
        Intent start = shadowOf(app).getNextStartedService();
        // Restarted after its process was killed, the service is handed this intent again.
        assertEquals(Service.START_REDELIVER_INTENT,
                Robolectric.buildService(DownloadService.class, start).create().get().onStartCommand(start, 0, version));
    }

    /**
     * An install intent needs the view action, the APK mime type, a content Uri from the app's
     * FileProvider and read permission so the installer can open the file.
     */
    private void assertInstalls(Intent install) {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("cn.velvolor.fld.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void upgradeChecksMd5() throws Exception {
        String url = server.baseUrl() + "img/app-41.png";
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // The expected MD5 comes from the same bytes the server serves; BigInteger with signum 1
        // reads the digest as positive and %032x keeps leading zeros, giving 32 lowercase hex
        // digits.
        try (InputStream in = new URL(url).openStream()) { md5.update(readAll(in)); }
        upgrade(url, 41, String.format("%032x", new BigInteger(1, md5.digest())));
        waitUntil(() -> "安装包下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertInstalls(nextStarted());

        // With a digest that does not match the file, the download ends with the package-error
        // toast and no installer is started.
        upgrade(url, 42, "00000000000000000000000000000000");
        waitUntil(() -> "安装包错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore decodes the picture
    public void saveImageToAlbum() throws Exception {
        // Saving into the album needs both storage permissions.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity page = host();
        CommonDownloadUtils.downloadImage(page, server.baseUrl() + "img/save.png", callback);
        waitUntil(() -> answer[0] != null);
        assertTrue(answer[0].endsWith(".png") && new File(answer[0]).length() > 0);
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        // The first insert goes to the external images table.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(page.getContentResolver()).getInsertStatements().get(0).getUri());
        // The last broadcast sent is the media scan for the saved file, so its data Uri names that
        // file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Uri.fromFile(new File(answer[0])), scan.getData());
    }

    @Test
    public void systemDownloadInstallsWhenDone() throws Exception {
        File apk = new File(app.getExternalCacheDir(), "update.apk");
        UpdateApkManager.create(app, server.baseUrl() + "img/sys.png", apk).initDownloadManager();
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        // The updater keeps its DownloadManager id in the "system_download" preferences; the test
        // reads it back to find the queued request.
        long id = app.getSharedPreferences("system_download", Context.MODE_PRIVATE).getLong("apk_download_id", -1);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(Uri.fromFile(apk), shadowOf(shadowOf(dm).getRequest(id)).getDestination());

        // The system has written the file and announces it
        try (FileOutputStream o = new FileOutputStream(apk)) { o.write(1); }
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // settle lets the completion receiver run before the toast and install intent are checked.
        settle();
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        assertInstalls(nextStarted());
    }

    @Test
    public void networkErrors() throws Exception {
        int port;
        // Binding port 0 yields a free port, closed again when the try ends, so connections to it
        // are refused.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        String dead = "http://127.0.0.1:" + port + "/gone.png";
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CommonDownloadUtils.downloadImage(host(), dead, callback);
        waitUntil(() -> answer[0] != null);
        assertEquals("error", answer[0]);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());

        // Cleared because the image failure left a toast with the same text, which would satisfy
        // the wait below at once.
        ShadowToast.reset();
        upgrade(dead, 43, "x");
        waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());

        // For a file that does not exist, installApk shows a toast instead of starting an
        // installer.
        InstallUtil.installApk(app, new File(app.getCacheDir(), "none.apk"));
        assertEquals("安装包不存在", ShadowToast.getTextOfLatestToast());
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // Copies in 8 KB chunks until read returns -1.
        for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
        return out.toByteArray();
    }
}
