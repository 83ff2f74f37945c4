/*
 * Reports whether a network is connected, by asking the connectivity service of the context that
 * ContextHolder holds. A missing context, a missing service or no active network each gives false
 * rather than an exception.
 */
package cn.velvolor.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.velvolor.util.ContextHolder;

public class NetUtil {

    /**
     * True when the device reports an active, connected network.
     */
    public static boolean isNetworkAvailable() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
