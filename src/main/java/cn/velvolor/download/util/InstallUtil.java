/*
 * Opens the system installer for an APK file and reports a missing file or a failed launch with a
 * toast.
 */
package cn.velvolor.download.util;

import android.content.Context;
import android.content.Intent;

import cn.velvolor.util2.ToastUtils;
import cn.velvolor.fileprovider.FileProviderHelper;

import java.io.File;

/**
 * 安装apk
 */
public class InstallUtil {

    public static void installApk(Context context, File apkFile) {
        if (!apkFile.exists()) {
            ToastUtils.showToast("安装包不存在");
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed because the context may not be an Activity, such as the receiver context
            // passed from UpdateApkManager.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FileProviderHelper.setIntentData(context, intent, "application/vnd.android.package-archive", apkFile, true);
            context.startActivity(intent);
        } catch (Throwable e) {
            // Catching Throwable covers any failure from FileProviderHelper or startActivity, such
            // as ActivityNotFoundException.
            ToastUtils.showToast("安装失败");
        }
    }
}
