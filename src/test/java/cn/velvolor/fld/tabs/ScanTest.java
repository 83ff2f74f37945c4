/*
 * Checks how MScanActivity handles decoded results: an empty result, a link and plain text each
 * lead somewhere different, and the gift image opens its web page. A second test draws a real QR
 * code into a PNG file and hands its path to the image picker, so the screen's own decoding runs.
 * Started screens are read back from the recorded start queue through tapOpens and nextStarted.
 */
package cn.velvolor.fld.tabs;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.velvolor.fld.R;
import cn.velvolor.fld.app.config.ApiHost;
import cn.velvolor.fld.app.config.AppConfig;
import cn.velvolor.fld.ui.common.activity.MScanActivity;
import cn.velvolor.fld.ui.common.activity.MWebViewActivity;
import cn.velvolor.imagepicker.ImagePickerActivity;
import cn.velvolor.qrcode.ui.ScanResultTextActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics make the bitmap drawn and compressed in pickedPictureIsDecoded hold real pixels
 * that a decoder can read back.
 */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ScanTest extends TabsTestBase {

    /**
     * Each call launches a fresh scan screen, because a successful result finishes the one that
     * received it.
     */
    private MScanActivity scan() {
        return launch(MScanActivity.class, new Intent(app, MScanActivity.class));
    }

    /** What the camera view hands the screen: a link, plain text, nothing; and the gift entry. */
    @Test
    public void scanResultsOpenTheirScreens() throws Exception {
        MScanActivity s = scan();
        // An empty result shows a toast, keeps the screen open and starts nothing.
        s.onScanQRCodeSuccess("");
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
        assertNull(nextStarted());

        // A link opens the web screen on that URL with going back allowed, and the scan screen
        // finishes.
        s.onScanQRCodeSuccess("https://a.example/gift?id=7");
        Intent web = nextStarted();
        assertEquals(MWebViewActivity.class.getName(), screen(web));
        assertEquals("https://a.example/gift?id=7", web.getStringExtra(AppConfig.KEY_URL));
        assertTrue(web.getBooleanExtra(AppConfig.KEY_CAN_GO_BACK, false));
        assertTrue(s.isFinishing());

        // Text that is not a link is shown as it is in ScanResultTextActivity.
        scan().onScanQRCodeSuccess("兑换码 FLD-8831");
        ScanResultTextActivity text = launch(ScanResultTextActivity.class, nextStarted());
        assertEquals("兑换码 FLD-8831", text(text.getWindow().getDecorView(), R.id.tv_scan_result));

        Intent gift = tapOpens(scan().findViewById(R.id.image_scan_gift));
        assertEquals(ApiHost.baseUrl + "boot/startfld?module=fld.scan.desc.gold.android", gift.getStringExtra(AppConfig.KEY_URL));
    }

    /** A picture picked from the album: its QR code is read and acted on like a scan. */
    @Test
    public void pickedPictureIsDecoded() throws Exception {
        // Encodes a 300 by 300 module matrix and paints each set module opaque black and every
        // other pixel white, then writes a lossless PNG into the cache directory.
        BitMatrix m = new QRCodeWriter().encode("https://a.example/picked", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
        }
        File png = new File(app.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        MScanActivity s = scan();
        // The right bar button opens the picker; onPathPicked is called directly with the file
        // path, and because decoding finishes asynchronously, the test waits until the scan screen
        // is finishing.
        Intent pick = tapOpens(s.findViewById(R.id.common_bar_lay_right));
        assertEquals(ImagePickerActivity.class.getName(), screen(pick));
        ImagePickerActivity picker = launch(ImagePickerActivity.class, pick);
        picker.onPathPicked(png.getAbsolutePath());
        waitUntil(s::isFinishing);
        Intent web = nextStarted();
        assertEquals(MWebViewActivity.class.getName(), screen(web));
        assertEquals("https://a.example/picked", web.getStringExtra(AppConfig.KEY_URL));
    }
}
