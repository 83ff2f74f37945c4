/*
 * Passes every broadcast it receives to the listener, without checking the action or extras.
 */
package cn.velvolor.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvolor.download.callback.DownloadCompleteListener;

/**
 * 下载完成广播。
 */
public class DownloadReceiver extends BroadcastReceiver {

    private DownloadCompleteListener downloadCompleteListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A listener must be set before the first broadcast arrives, because the field is used
        // here without a null check.
        downloadCompleteListener.onDownloadComplete(context, intent);
    }


    /**
     * 设置下载完成监听
     *
     * @param listener DownloadCompleteListener
     */
    public void setDownloadCompleteListener(DownloadCompleteListener listener) {
        downloadCompleteListener = listener;
    }

}
