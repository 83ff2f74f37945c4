/*
 * Shows a scanned text result passed in the "scanResult" intent extra and copies it when tapped.
 * onCreate sets the layout, wires the back button and the text view, and then fills in the text;
 * onClick either finishes or copies.
 */
package cn.velvolor.qrcode.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.velvolor.util2.ClipboardUtil;
import cn.velvolor.util2.StatusBarUtils;
import cn.velvolor.util2.StringUtil;
import cn.velvolor.commonres.title.CommonTitle;
import cn.velvolor.qrcode.R;

/**
 * 二维码扫描文本结果详情界面
 */
public class ScanResultTextActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView resultText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result_text);

        initViews();
        showScanResult();

    }

    private void initViews() {
        // Uses the same status bar branch as the scan screen: a light bar on white from API 23,
        // gray with alpha 0 below that.
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtils.setLightStatusBarColor(this,
                    ContextCompat.getColor(this, R.color.common_color_white));
        } else {
            StatusBarUtils.setStatusBarColorWithAlpha(this,
                    ContextCompat.getColor(this, R.color.common_status_bar_gray),0);
        }
        CommonTitle commonTitle = findViewById(R.id.common_title);
        commonTitle.setBackButtonClickListener(this);

        resultText = findViewById(R.id.tv_scan_result);
        resultText.setOnClickListener(this);
    }

    private void showScanResult() {
        // If the extra is missing or empty, the TextView keeps whatever text the layout gives it.
        String scanResult = getIntent().getStringExtra("scanResult");
        if (!StringUtil.isEmpty(scanResult)) {
            resultText.setText(scanResult);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.common_bar_lay_left) {//返回
            finish();
        } else if (viewId == R.id.tv_scan_result) {//复制内容
            // The text is read back from the TextView rather than the extra, so whatever is
            // displayed is what gets copied; empty text copies nothing.
            if (!StringUtil.isEmpty(resultText.getText().toString()))
                ClipboardUtil.copyToClipboard(resultText.getText().toString(), "已复制");
        }
    }
}
