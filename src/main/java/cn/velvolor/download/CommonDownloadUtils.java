/*
 * Entry points for downloads. APK downloads are handed to DownloadService. Image and generic
 * downloads run directly through the xUtils HTTP client and report back through a
 * DownloadCallback. downloadImage asks for storage permission first, then saves the image in the
 * image directory under an MD5-of-URL name, adds it to the media store and broadcasts a media
 * scan. download saves a caller-named file in the common directory and reports integer percentage
 * progress.
 */
package cn.velvolor.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import cn.velvolor.fld.model.bean.common.UpgradeInfoBean;
import cn.velvolor.util.permission.PermissionCallback;
import cn.velvolor.util2.PermissionManager;
import cn.velvolor.util2.StringUtil;
import cn.velvolor.util2.ToastUtils;
import cn.velvolor.download.callback.DownloadCallback;
import cn.velvolor.download.util.FileUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.x;
import org.xutils.http.RequestParams;

/**
 * Description: 下载工具类
 */

public class CommonDownloadUtils {


    /**
     * @param context //上下文
     * @param url     //下载地址
     */
    public static void downloadThirdPartyApk(Context context, String url) {
        // Uses the URL-only service starter, which saves to the third-party APK directory and
        // never downloads silently.
        DownloadService.startServiceDownloadApk(context, url);
    }

    /**
     * @param context           //上下文
     * @param upgradeInfoBean   //升级混存对象
     * @param isSilenceDownload //是否是静默下载
     */
    public static void downloadUpgradeApk(Context context, UpgradeInfoBean upgradeInfoBean,
                                         boolean isSilenceDownload) {
        DownloadService.startServiceDownloadApk(context, upgradeInfoBean, isSilenceDownload);
    }


    public static void downloadImage(final Context context,final  String imageUrl, final DownloadCallback downloadCallback){
        // The context is cast to Activity for the permission request, so callers must pass an
        // Activity.
        PermissionManager.requestStorage(((Activity)context), new PermissionCallback() {
            @Override
            public void onRequestPermissionSuccess() {
                // The download starts only after permission is granted. On denial the user sees a
                // toast and the callback is never called.
                startDownload(context,imageUrl,downloadCallback);
            }

            @Override
            public void onRequestPermissionFailure() {
                ToastUtils.showToast("保存图片需要开启存储权限");
            }

        });
    }

    private static void startDownload(final Context context, String url,final DownloadCallback downloadCallback) {
        RequestParams request = new RequestParams(url);

        final File file = FileUtils.getImagePath();
        if (!file.exists()) {
            file.mkdirs();
        }

        String type = getImageType(url);

        // The same URL always maps to the same name. For example, "…/a.PNG" becomes md5(url) +
        // ".png".
        final String fileName = MD5.md5(url)+type;

        final String path = new File(file, fileName).getAbsolutePath();
        request.setSaveFilePath(path);
        x.http().get(request, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                ToastUtils.showToast("开始下载");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(final File result) {
                try {
                    ToastUtils.showToast("下载完成");
                    // Inserts the saved file into the system image store, using the file name as
                    // title. Any exception in this block, including one thrown by the callback, is
                    // reported as a download failure.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), result.getAbsolutePath(), fileName, null);
                    Uri uri = Uri.fromFile(result);
                    // The scan broadcast lets the media scanner index the file at its own path as
                    // well.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    if(downloadCallback!=null){
                        downloadCallback.downloadSuccess(result.getAbsolutePath());
                    }
                } catch (Exception e) {
                    ToastUtils.showToast("下载失败");
                    if(downloadCallback!=null){
                        downloadCallback.downloadError(e.toString());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The throwable's toString text is what the callback receives as the error.
                ToastUtils.showToast("下载失败");
                if(downloadCallback!=null){
                    downloadCallback.downloadError(ex.toString());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Only a URL ending in ".png" (any case) keeps ".png". Anything else, including null or empty,
     * gets ".jpg". For example, "…/pic.webp" becomes ".jpg".
     */
    private static String getImageType(String url){
        if(!StringUtil.isEmpty(url)){
            if(url.toLowerCase().endsWith(".png")){
                return ".png";
            }else if(url.toLowerCase().endsWith(".jpg")){
                return ".jpg";
            }else{
                return ".jpg";
            }
        }
        return ".jpg";
    }
    /**
     * 下载图片或其它
     */
    public static void download(String downUrl,String fileName,final DownloadCallback downloadCallback){
        // Every callback below uses downloadCallback without a null check, so it must be non-null.
        // No toasts are shown on this path.
        RequestParams request = new RequestParams(downUrl);

        final File file = FileUtils.getCommonPath();
        if (!file.exists()) {
            file.mkdirs();
        }

        final String path = new File(file, fileName).getAbsolutePath();
        request.setSaveFilePath(path);
        x.http().get(request, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Uses long integer math, truncated. For example, 512 of 2048 bytes gives
                // 51200/2048 = 25, so "25%" is passed on.
                downloadCallback.downloading(current*100/total+"%");
            }

            @Override
            public void onSuccess(File result) {
                downloadCallback.downloadSuccess(result.getAbsolutePath());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                downloadCallback.downloadError(ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


}
