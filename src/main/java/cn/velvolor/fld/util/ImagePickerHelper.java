/*
 * Opens the image picker for a single image and turns the chosen file into a MultimediaBean.
 * pickImages builds a one-image config and launches the picker for the activity. On success it
 * optionally compresses the file, derives the MIME type from the path and hands the bean to the
 * MediaCallback; on error the callback gets null. The helper is a process-wide singleton, and each
 * call replaces the stored config and launcher.
 */
package cn.velvolor.fld.util;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

import cn.velvolor.util2.BitmapUtil;
import cn.velvolor.util2.StringUtil;
import cn.velvolor.fld.R;
import cn.velvolor.fld.model.bean.MultimediaBean;
import cn.velvolor.imagepicker.ImagePickerConfig;
import cn.velvolor.imagepicker.ImagePickerLauncher;
import cn.velvolor.imagepicker.callback.ResultCallback;
import cn.velvolor.imagepicker.callback.SelectionResult;
import cn.velvolor.imagepicker.loader.glide.GlideImageLoader;

import java.lang.ref.WeakReference;

public class ImagePickerHelper {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ImagePickerHelper instance = null;
    private ImagePickerLauncher picker;
    private ImagePickerConfig pickerConfig;

    private ImagePickerHelper() {
    }

    public static ImagePickerHelper getInstance() {
        if (null == instance) {
            synchronized (ImagePickerHelper.class) {
                if (null == instance) {
                    instance = new ImagePickerHelper();
                }
            }
        }
        return instance;
    }

    public void pickImages(final Activity activity, final boolean crop, final boolean showCamera, final boolean compress, final MediaCallback callback) {
        final WeakReference<Activity> reference = new WeakReference<>(activity);
        // maxCount 1 with multiSelect off means getFirstPath holds the only selection.
        pickerConfig = new ImagePickerConfig.Builder(reference.get(), new GlideImageLoader())
                .multiSelect(false)
                .crop(crop)
                .showCamera(showCamera)
                .maxCount(1)
                .statusBarColor(ContextCompat.getColor(activity, R.color.common_status_bar_gray))
                .build();
        picker = ImagePickerLauncher.from(reference.get())
                .config(pickerConfig)
                .subscribe(new ResultCallback() {
                    @Override
                    public void onSuccess(SelectionResult result) {
                        String path = result.getFirstPath();
                        // When compressing, the bean carries the path BitmapUtil returns, and the
                        // MIME type is taken from that path.
                        if (compress) {
                            path = BitmapUtil.compressImage(path);
                        }
                        String mimeType = StringUtil.getMimeType(path);
                        MultimediaBean multimediaBean = new MultimediaBean();
                        multimediaBean.setMultiMediaType(mimeType);
                        multimediaBean.setMultiMediaUrl(path);
                        callback.onMediaSelected(multimediaBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure is reported as a null bean, so callbacks must check for null.
                        callback.onMediaSelected(null);
                    }
                });
        picker.start();
    }

    public interface MediaCallback {
        void onMediaSelected(MultimediaBean value);
    }
}
