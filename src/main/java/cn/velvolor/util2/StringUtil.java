/*
 * String checks plus two lookups: the name of a process by pid and the mime type for a file
 * extension. getProcessName finds its Context through currentContext, which falls back to the
 * running application when ContextHolder is unset.
 */
package cn.velvolor.util2;

import android.app.ActivityManager;
import android.content.Context;
import android.webkit.MimeTypeMap;

import java.util.List;

import cn.velvolor.util.ContextHolder;

public class StringUtil {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * The name of the process with this pid from the running processes; the package name where
     * they do not list it.
     */
    public static String getProcessName(int pid) {
        Context context = currentContext();
        if (context != null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        // Reached when no running process matches the pid or the list is unavailable; with no
        // context at all, the result is null.
        return context == null ? null : context.getPackageName();
    }

    /**
     * The mime type for the path's extension, e.g. "image/jpeg"; null if unknown.
     */
    public static String getMimeType(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a directory: in "a.b/c" the dot is at 1 and the
        // slash at 3, so there is no extension.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return null;
        }
        // Lower-casing lets "photo.JPG" resolve like "jpg".
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
    }

    /**
     * ContextHolder's context, or before it is set the running application.
     */
    private static Context currentContext() {
        if (ContextHolder.getContext() != null) {
            return ContextHolder.getContext();
        }
        try {
            // currentApplication is static, so invoke gets a null receiver; any reflection failure
            // yields null.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
