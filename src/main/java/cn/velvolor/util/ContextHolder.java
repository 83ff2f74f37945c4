/*
 * One process-wide static Context that the util2 helpers read; init must run before them.
 */
package cn.velvolor.util;

import android.content.Context;

/**
 * Holds the application context for the helper classes; null until {@link #init} runs.
 */
public class ContextHolder {
    private static Context context;

    public static void init(Context context) {
        ContextHolder.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
