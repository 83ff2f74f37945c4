/*
 * Downloads an APK through the system DownloadManager and installs it once that download finishes.
 * The constructor registers a DownloadReceiver and makes this object its listener;
 * initDownloadManager then enqueues the request and stores the returned id in shared preferences.
 * On a completion broadcast, onDownloadComplete unregisters the receiver and installApk compares
 * the broadcast's id with the stored id, handing the file to InstallUtil only when they match.
 */
package cn.velvolor.download.apk;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;

import cn.velvolor.util2.ToastUtils;
import cn.velvolor.download.callback.DownloadCompleteListener;
import cn.velvolor.download.receiver.DownloadReceiver;
import cn.velvolor.download.util.InstallUtil;

import java.io.File;

import static cn.velvolor.download.constant.DownloadConstant.APK_DOWNLOAD_ID;
import static cn.velvolor.download.constant.DownloadConstant.SYSTEM_DOWNLOAD;

/**
 * 更新apk管理类
 */
public class UpdateApkManager implements DownloadCompleteListener {
    /**
     * Registered with mContext in the constructor and unregistered either on the first completion
     * broadcast or when enqueuing throws.
     */
    private DownloadReceiver downloadReceiver;
    private Context mContext;
    private String downloadUrl;
    /**
     * Both the download destination and the file later installed, so the two steps always refer to
     * the same path.
     */
    private File apkFile;

    /**
     * Static factory with the same effect as the constructor, including the receiver registration.
     */
    public static UpdateApkManager create(Context context, String downloadUrl, File apkFile) {
        return new UpdateApkManager(context, downloadUrl, apkFile);
    }

    /**
     * Registers for ACTION_DOWNLOAD_COMPLETE as soon as the manager is built, so construction has
     * to happen before initDownloadManager. The receiver stays registered until the first
     * completion broadcast arrives, or until enqueuing fails.
     */
    public UpdateApkManager(Context mContext, String downloadUrl, File apkFile) {
        this.mContext = mContext;
        this.downloadUrl = downloadUrl;
        this.apkFile = apkFile;

        downloadReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        mContext.registerReceiver(downloadReceiver, intentFilter);
        // Links the receiver back to this manager so each broadcast it gets ends up in
        // onDownloadComplete.
        downloadReceiver.setDownloadCompleteListener(this);
    }

    @Override
    public void onDownloadComplete(Context context, Intent intent) {
        // 下载完成，取消广播
        try {
            // The try absorbs the IllegalArgumentException that unregisterReceiver throws when the
            // receiver is no longer registered.
            mContext.unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
        }

        // 下载完成，则安装apk
        installApk(context, intent);
    }

    /**
     * 开始下载
     */
    public void initDownloadManager() {
        try {
            DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(downloadUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // The system writes straight to apkFile's location, which is the same File that
            // installApk later opens.
            request.setDestinationUri(Uri.fromFile(apkFile));
            request.setVisibleInDownloadsUi(false);
            request.setTitle("示例应用");
            // The notification shows while downloading and stays after completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("application/vnd.android.package-archive");

            // 将任务加入到系统的下载队列中，下载由系统负责。
            long enqueue = downloadManager.enqueue(request);

            // 保存下载任务id
            SharedPreferences sPreferences = mContext.getSharedPreferences(SYSTEM_DOWNLOAD, Context.MODE_PRIVATE);
            // Persisting the id lets installApk tell this download's completion broadcast apart
            // from one whose id differs.
            sPreferences.edit().putLong(APK_DOWNLOAD_ID, enqueue).apply();

            ToastUtils.showToast("开始下载");

        } catch (Exception e) {
            // Not started: no completion broadcast will come for the receiver.
            mContext.unregisterReceiver(downloadReceiver);
            ToastUtils.showToast("下载失败");
        }

    }

    /**
     * 下载完成后的操作
     *
     * @param context context
     * @param intent  intent
     */
    private void installApk(Context context, Intent intent) {
        try {
            // The fallback is -1 here but 0 for the stored id below, so a broadcast without the
            // extra never matches a missing preference.
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            SharedPreferences sPreferences = context.getSharedPreferences(SYSTEM_DOWNLOAD, Context.MODE_PRIVATE);
            long downloadId = sPreferences.getLong(APK_DOWNLOAD_ID, 0);
            // Example: enqueue returned 42 and 42 was stored; a broadcast carrying 42 installs,
            // one carrying 43 does nothing.
            if (downloadId == completeDownloadId) {
                ToastUtils.showToast("下载完成");
                InstallUtil.installApk(context, apkFile);
            }
        } catch (Exception e) {
        }
    }
}
