/*
 * Status bar coloring helpers for Lollipop and later, with dark icons from Marshmallow on. Each
 * setter lets the window draw the bar background, clears translucent status and sets a color
 * darkened by the optional alpha through applyAlpha.
 */
package cn.velvolor.util2;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.view.View;
import android.view.WindowManager;

public class StatusBarUtils {

    /**
     * Sets the status bar color and switches to dark status bar icons (API 23+).
     */
    public static void setLightStatusBarColor(Activity activity, @ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setStatusBarColor(activity,color);
            // setSystemUiVisibility replaces all current UI flags with only the light-status-bar
            // flag.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }



    public static void setStatusBarColor(Activity activity, @ColorInt int color) {
        // An alpha of 0 makes applyAlpha return the color unchanged.
        setStatusBarColorWithAlpha(activity, color, 0);
    }

    public static void setStatusBarColorWithAlpha(Activity activity, @ColorInt int color,
        @IntRange(from = 0, to = 255) int statusBarAlpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor takes effect only while the window draws system bar backgrounds
            // and translucent status is off.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(applyAlpha(color, statusBarAlpha));
        }
    }

    /**
     * Like {@link #setStatusBarColorWithAlpha}, and lets the content extend under the status bar.
     */
    public static void setStatusBarColorOverlay(Activity activity, @ColorInt int color,
        @IntRange(from = 0, to = 255) int statusBarAlpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(applyAlpha(color, statusBarAlpha));
            // This replaces every UI flag with LAYOUT_FULLSCREEN alone, so a light-status-bar flag
            // set earlier is cleared.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Darkens the color in proportion to the given alpha; the result is fully opaque.
     */
    @ColorInt
    private static int applyAlpha(@ColorInt int color, int statusBarAlpha) {
        if (statusBarAlpha == 0) {
            return color;
        }
        // Example: 0xFF808080 with alpha 51 gives a = 0.8, and each channel becomes (int)(128 ×
        // 0.8 + 0.5) = 102, so the result is 0xFF666666.
        float a = 1 - statusBarAlpha / 255.f;
        // The input color's own alpha byte is ignored.
        int r = color >> 16 & 0xff;
        int g = color >> 8 & 0xff;
        int b = color & 0xff;

        b = (int) (b * a + 0.5);
        g = (int) (g * a + 0.5);
        r = (int) (r * a + 0.5);
        // The top byte is forced to 0xff, so the bar color is always fully opaque.
        return 0xff << 24 | r << 16 | g << 8 | b;
    }
}
