package cn.velvolor.download.callback;

import android.content.Context;
import android.content.Intent;

/**
 * 下载完成接口监听器。
 */
public interface DownloadCompleteListener {
    /**
     * 下载完成回调
     *
     * @param context context
     * @param intent  intent
     */
    void onDownloadComplete(Context context, Intent intent);
}
