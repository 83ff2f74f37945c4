/*
 * Handles the text the scanner decodes. An empty result shows a toast and leaves the scanner open.
 * Text starting with "http" opens in the in-app web view with back navigation kept inside the
 * page. Any other text goes to a plain text result screen. The scanner closes only after a
 * non-empty result. The gift button opens a fixed page under the API host.
 */
package cn.velvolor.fld.ui.common.activity;

import android.content.Intent;
import android.widget.Toast;

import cn.velvolor.util2.StringUtil;
import cn.velvolor.fld.app.config.ApiHost;
import cn.velvolor.qrcode.ui.BaseScanActivity;
import cn.velvolor.qrcode.ui.ScanResultTextActivity;

/**
 * 扫描二维码
 */
public class MScanActivity extends BaseScanActivity {

    @Override
    public void handleError(Throwable e) {
    }

    @Override
    public void onScanResult(String result) {
        if (StringUtil.isEmpty(result)) {
            Toast.makeText(MScanActivity.this, "未识别到二维码", Toast.LENGTH_SHORT).show();
        } else {
            if (result.startsWith("http") || result.startsWith("https")) {
                MWebViewActivity.jumpFrom(this, result, true);
            } else {
                Intent openContentIntent = new Intent(this, ScanResultTextActivity.class);
                openContentIntent.putExtra("scanResult", result);
                startActivity(openContentIntent);
            }
            // Closing only in this branch lets the user retry at once after an empty result.
            finish();
        }
    }

    @Override
    public void onScanCompleted() {

    }

    @Override
    public void onGiftClick() {
        MWebViewActivity.jumpFrom(this, ApiHost.baseUrl + "boot/startfld?module=fld.scan.desc.gold.android");
    }

}
