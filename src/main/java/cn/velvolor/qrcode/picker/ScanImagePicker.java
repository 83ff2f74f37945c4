/*
 * A lazily created singleton. It builds a single-select picker config for one image and launches
 * the picker. On success it takes the first selected path, optionally passes it through
 * BitmapUtil.compressImage, and hands it to PickCallback wrapped in a PickResult. The instance
 * keeps no state of its own, so calls can overlap.
 */
package cn.velvolor.qrcode.picker;

import android.app.Activity;

import cn.velvolor.imagepicker.ImagePickerConfig;
import cn.velvolor.imagepicker.ImagePickerLauncher;
import cn.velvolor.imagepicker.callback.ResultCallback;
import cn.velvolor.imagepicker.callback.SelectionResult;
import cn.velvolor.imagepicker.loader.glide.GlideImageLoader;
import cn.velvolor.qrcode.model.PickResult;
import cn.velvolor.util2.BitmapUtil;

/**
 * 扫码界面从相册选取图片
 * <p>
 * Opens the image picker for one image and hands its path back; the caller decodes the QR code.
 */
public class ScanImagePicker {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ScanImagePicker instance = null;

    private ScanImagePicker() {
    }

    public static ScanImagePicker getInstance() {
        if (null == instance) {
            synchronized (ScanImagePicker.class) {
                if (null == instance) {
                    instance = new ScanImagePicker();
                }
            }
        }
        return instance;
    }

    /**
     * @param crop       选图后是否裁剪
     * @param showCamera 是否显示拍照项
     * @param compress   是否压缩选中的图片
     */
    public void pick(Activity activity, boolean crop, boolean showCamera, final boolean compress,
                     final PickCallback callback) {
        // maxCount(1) with multiSelect(false) limits the result to one image, which getFirstPath
        // then reads.
        ImagePickerConfig config = new ImagePickerConfig.Builder(activity, new GlideImageLoader())
                .multiSelect(false)
                .crop(crop)
                .showCamera(showCamera)
                .maxCount(1)
                .build();
        ImagePickerLauncher.from(activity)
                .config(config)
                .subscribe(new ResultCallback() {
                    @Override
                    public void onSuccess(SelectionResult result) {
                        String path = result.getFirstPath();
                        // When compress is set, the callback receives the path returned by
                        // BitmapUtil.compressImage instead of the original path.
                        if (compress) {
                            path = BitmapUtil.compressImage(path);
                        }
                        // The callback runs on whatever thread delivers ResultCallback.onSuccess;
                        // nothing here switches threads.
                        callback.onPickResult(new PickResult(path));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }
                })
                .start();
    }

    public interface PickCallback {
        void onPickResult(PickResult result);
    }
}
