/*
 * Caches screen size and density in static fields once init is called; until then they all hold
 * -1.
 */
package cn.velvolor.fld.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil {

    public static int screenWidth = -1, screenHeight = -1;
    public static float density = -1F;
    public static int densityDpi = -1;

    public static void init(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        density = dm.density / 1.0f;
        densityDpi = dm.densityDpi;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Swaps the values so width is always the shorter side in any orientation: 1920 by 1080
        // becomes width 1080 and height 1920.
        if (screenWidth > screenHeight) {
            int t = screenHeight;
            screenHeight = screenWidth;
            screenWidth = t;
        }
    }
}
