/*
 * Runs a camera QR scanner and an image-picker decode path, and feeds both into abstract hooks
 * that subclasses implement. onCreate sets up the views and registers the activity as the
 * QRCodeView delegate. onStart, onResume, onStop and onDestroy then open, start, stop and free the
 * scanner. Camera hits come through onScanQRCodeSuccess. Picked images go through decodeAndShow,
 * which decodes off the main thread and reports through onScanResult, onScanCompleted or
 * handleError. The only state kept between calls is the scanner view and the pending decode
 * subscription, and onDestroy cancels that subscription.
 */
package cn.velvolor.qrcode.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import cn.velvolor.util2.StatusBarUtils;
import cn.velvolor.commonres.title.CommonTitle;
import cn.velvolor.qrcode.R;
import cn.velvolor.qrcode.model.PickResult;
import cn.velvolor.qrcode.picker.ScanImagePicker;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 二维码扫描界面基类
 * <p>
 * 封装了扫码和读图的基本逻辑，包含扫描界面的基本样式
 */
public abstract class BaseScanActivity extends AppCompatActivity implements View.OnClickListener, QRCodeView.Delegate {

    /**
     * Set in onCreate and used by every lifecycle method, so it must be assigned before onStart
     * runs.
     */
    private QRCodeView qrCodeView;
    private ImageView giftImage;
    /**
     * Holds the most recent image-decode subscription; each pick replaces it, and onDestroy
     * cancels it.
     */
    private Subscription decoding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initViews and the findViewById below look up views
        // inside it.
        setContentView(R.layout.activity_base_scan);
        this.initViews();
        // The field is typed as QRCodeView, but the cast requires the layout view to be a
        // ZXingView.
        qrCodeView = (ZXingView) findViewById(R.id.zxingview);

        // Registers this activity for the two callbacks below: onScanQRCodeSuccess for a scan result
        // and onScanQRCodeOpenCameraError for a camera failure.
        qrCodeView.setDelegate(this);
    }

    private void initViews() {
        // On API 23 and up the status bar becomes a light bar on white; older versions get the
        // gray color with alpha 0.
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtils.setLightStatusBarColor(this,
                    ContextCompat.getColor(this, R.color.common_color_white));
        } else {
            StatusBarUtils.setStatusBarColorWithAlpha(this,
                    ContextCompat.getColor(this, R.color.common_status_bar_gray),0);
        }
        CommonTitle commonTitle = findViewById(R.id.common_title);
        // Both title buttons route to this activity's onClick, which tells them apart by view id.
        commonTitle.setBackButtonClickListener(this);
        commonTitle.setRightButtonClickListener(this);

        giftImage = findViewById(R.id.image_scan_gift);
        giftImage.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera opens each time the activity becomes visible, pairing with stopCamera in
        // onStop.
        qrCodeView.startCamera();
        qrCodeView.showScanRect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recognition starts on every resume, after onStart has already opened the camera.
        qrCodeView.startSpot();
    }

    @Override
    protected void onStop() {
        // Releases the camera whenever the activity leaves the screen; onStart reopens it on
        // return.
        qrCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Frees the scanner view, then cancels any pending image decode so its main-thread
        // observer does not call the abstract hooks after destruction.
        qrCodeView.onDestroy();
        if (decoding != null) {
            decoding.unsubscribe();
        }
        super.onDestroy();
    }

    private void vibrate() {
        // If getSystemService returns null, the vibration is skipped without error.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null) {
            // The argument is a duration in milliseconds, so each successful scan buzzes for 200
            // ms.
            vibrator.vibrate(200);
        }
    }

    /**
     * 扫码成功回调
     */
    @Override
    public void onScanQRCodeSuccess(String codeResult) {
        // The subclass receives the result first, then the device vibrates, then spotting starts
        // again, the same call onResume makes.
        this.onScanResult(codeResult);
        this.vibrate();
        qrCodeView.startSpot();
    }

    /**
     * 打开相机失败回调
     */
    @Override
    public void onScanQRCodeOpenCameraError() {
        Toast.makeText(this, "相机初始化错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // The left bar closes the screen, the right text or right layout opens the image picker,
        // and the gift image calls onGiftClick; any other id is ignored.
        int viewId = v.getId();
        if (viewId == R.id.common_bar_lay_left) {
            this.finish();
        } else if (viewId == R.id.common_bar_right_text || viewId == R.id.common_bar_lay_right) {
            // The three false flags go straight to the picker. The picked image's path is
            // decoded.
            ScanImagePicker.getInstance().pick(this, false, false, false, new ScanImagePicker.PickCallback() {
                @Override
                public void onPickResult(PickResult result) {
                    // Runs on whatever thread the picker calls back on; decodeAndShow moves the
                    // decoding itself onto an IO thread.
                    decodeAndShow(result.getPath());
                }
            });
        } else if(viewId == R.id.image_scan_gift){
            this.onGiftClick();
        }
    }



    /**
     * 识别图片并展示识别结果
     *
     * @param picturePath 图片路径
     */
    private void decodeAndShow(final String picturePath) {
        // Same call onStart makes after startCamera, made before decoding starts.
        qrCodeView.showScanRect();

        // Decoding runs on Schedulers.io() and is observed on the main thread. On success the
        // order is onNext then onCompleted, so onScanResult runs before onScanCompleted. If
        // syncDecodeQRCode throws, onError calls handleError and onCompleted never runs.
        decoding = Observable
                .create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        // The decoder's return value is emitted unchanged, so onScanResult
                        // receives it without any check.
                        subscriber.onNext(QRCodeDecoder.syncDecodeQRCode(picturePath));
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String result) {
                        // Image decodes call onScanResult and then onScanCompleted; camera scans
                        // through onScanQRCodeSuccess never call onScanCompleted.
                        onScanResult(result);
                    }

                    @Override
                    public void onCompleted() {
                        // Fires only after a normal emission, never after an error.
                        onScanCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }
                });
    }


    /**
     * 扫描完成收回调
     */
    public abstract void onScanCompleted();

    /**
     * 扫描结果回调
     *
     * @param result 扫描或者读图结果
     */
    public abstract void onScanResult(String result);


    /**
     * 扫描或读图错误
     *
     * @param throwable 错误
     */
    public abstract void handleError(Throwable throwable);


    /**
     * 领取礼品点击事件
     */
    public abstract void onGiftClick();
}
