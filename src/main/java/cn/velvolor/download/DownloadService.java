/*
 * Background service that downloads an APK with xUtils. Unless silent, it shows progress in a
 * notification and starts installation when done. The static starters pack the URL, target
 * directory, silent flag and optionally an UpgradeInfoBean into the intent. onStartCommand unpacks
 * them in initParams, which starts the download and then builds the notification. Upgrade packages
 * are checked against the bean's MD5 before install. The service stops itself after success, after
 * an error, or when there is no URL.
 */
package cn.velvolor.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import cn.velvolor.fld.model.bean.common.UpgradeInfoBean;
import cn.velvolor.util2.ToastUtils;
import cn.velvolor.download.util.FileUtils;
import cn.velvolor.download.util.InstallUtil;

import java.io.File;
import java.text.DecimalFormat;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.x;
import org.xutils.http.RequestParams;

/**
 * Description:下载升级包
 */

public class DownloadService extends Service {
    private Context context;
    private NotificationManager notificationManager;
    /**
     * The notification manager and builder are replaced on each start. Progress callbacks read
     * these fields when they fire, so every running download posts through the latest builder.
     */
    private Notification.Builder builder;

    /**
     * 开启更新服务
     *
     * @param isSilenceDownload 是否是静默下载
     */
    public static void startServiceDownloadApk(Context context, UpgradeInfoBean upgradeInfoBean,
                                               boolean isSilenceDownload) {
        Intent intent = new Intent(context, DownloadService.class);
        Bundle bundle = new Bundle();
        bundle.putString("download_url", upgradeInfoBean.getApkUrl());
        // save_path is a directory chosen per version code. The file name is added later in
        // download.
        bundle.putString("save_path", FileUtils.getUpdateApkPath(
                upgradeInfoBean.getVersionCode()).getAbsolutePath());
        bundle.putBoolean("silent_download", isSilenceDownload);
        // The bean rides along as a Serializable. Its presence is how initParams tells an upgrade
        // from a plain download.
        bundle.putSerializable("upgrade_infoBean", upgradeInfoBean);
        intent.putExtras(bundle);
        context.startService(intent);
    }


    /**
     * 开启更新服务
     */
    public static void startServiceDownloadApk(Context context, String downloadUrl) {
        Intent intent = new Intent(context, DownloadService.class);
        Bundle bundle = new Bundle();
        bundle.putString("download_url", downloadUrl);
        bundle.putString("save_path",
                FileUtils.getThirdPartyApkPath().getAbsolutePath());
        // Third-party APK downloads always show toasts, progress and the install prompt.
        bundle.putBoolean("silent_download", false);
        intent.putExtras(bundle);
        context.startService(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = DownloadService.this;
        // The start id doubles as the notification id, so each start gets its own notification
        // slot.
        initParams(intent, startId);
        // A restart after the process was killed delivers the same intent again, never null.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * 初始化数据
     */
    private void initParams(Intent intent,int notificationId) {
        String downloadUrl = intent.getStringExtra("download_url");
        String savePath = intent.getStringExtra("save_path");
        boolean silentDownload = intent.getBooleanExtra("silent_download",
                false);
        UpgradeInfoBean upgradeInfoBean =
                (UpgradeInfoBean) intent.getSerializableExtra("upgrade_infoBean");
        if(upgradeInfoBean!=null){
            // The URL argument is "" because download takes the address from the bean whenever one
            // is present.
            download("", upgradeInfoBean, savePath, silentDownload, notificationId);
            // The download is already started when the builder is created here. The progress
            // callback uses the builder only once it fires.
            initNotification(upgradeInfoBean.getApkUrl(),savePath);
        }else{
            download(downloadUrl, null, savePath, silentDownload, notificationId);
            initNotification(downloadUrl,savePath);
        }
    }


    /**
     * 初始化样式
     */
    private void initNotification(String downLoadUrl, String savePath) {
        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new Notification.Builder(context);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentInfo("下载中...")
                .setContentTitle("正在下载")
                .setContentIntent(getDefaultIntent(Notification.FLAG_AUTO_CANCEL));
        builder.setAutoCancel(true);
    }

    /**
     * 建立一个无动作的PendingIntent
     */
    public PendingIntent getDefaultIntent(int flags) {
        return PendingIntent.getActivity(this, 1, new Intent(), flags);
    }

    private void download(String downLoadUrl, UpgradeInfoBean upgradeInfoBean, String savePath,
                          boolean silentDownload,int notificationId) {
        String downLoadAddress =
                upgradeInfoBean != null ? upgradeInfoBean.getApkUrl() : downLoadUrl;
        // A missing address ends the service at once. The toast appears only for non-silent
        // downloads.
        if (downLoadAddress == null) {
            if (!silentDownload) {
                ToastUtils.showToast("下载失败");
            }
            stopSelf();
            return;
        }

        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        RequestParams request = new RequestParams(downLoadAddress);
        // The file name is the MD5 of the URL plus ".apk", so a repeat of the same URL targets the
        // same file. Auto-resume asks xUtils to continue a partial file at that path.
        String apkMD5 = MD5.md5(downLoadAddress);
        final String path = new File(savePath, apkMD5 + ".apk").getAbsolutePath();
        request.setSaveFilePath(path);
        request.setAutoResume(true);
        request.setAutoRename(true);
        x.http().get(request, new Callback.ProgressCallback<File>() {

            @Override
            public void onStarted() {
                if (!silentDownload) {
                    ToastUtils.showToast("开始下载");
                }
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (!silentDownload) {
                        // Sizes are cast to int for the progress bar. The "0%" format multiplies
                        // by 100 and rounds, so 1536 of 2048 gives 0.75, which shows as "75%".
                        builder.setProgress((int) total, (int) current, false);
                        DecimalFormat percentFormat = new DecimalFormat("0%");
                        String percent = percentFormat.format((double) current/(double) total);
                        builder.setContentText("已下载：" + percent);
                        notificationManager.notify(notificationId, builder.build());
                }

            }

            @Override
            public void onSuccess(File result) {
                if (!silentDownload) {
                    // Cancels the notification posted under the same id during progress.
                    notificationManager.cancel(notificationId);
                    ToastUtils.showToast("安装包下载完成");

                    if (upgradeInfoBean != null) {
                        try{
                            // The hash of the downloaded file must equal the bean's expected MD5.
                            // A mismatch, or an exception while hashing, shows "安装包错误" and skips
                            // the install.
                            String apkMD5 = MD5.md5(result);
                            if (apkMD5.equals(upgradeInfoBean.getApkMd5())) {
                                InstallUtil.installApk(DownloadService.this, result);
                            } else {
                                ToastUtils.showToast("安装包错误");
                            }
                        }catch (Exception e){
                            ToastUtils.showToast("安装包错误");
                        }
                    } else {
                        InstallUtil.installApk(DownloadService.this, result);
                    }
                }
                // Runs for silent downloads too, so a silent download is left on disk and not
                // installed.
                stopSelf();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (!silentDownload) {
                    ToastUtils.showToast("下载失败");
                }
                stopSelf();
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
