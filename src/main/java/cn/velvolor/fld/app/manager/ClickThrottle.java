/*
 * Debounces taps across the app by rejecting any call within 800 ms of the last accepted one.
 */
package cn.velvolor.fld.app.manager;

public class ClickThrottle {

    private volatile static long lastClickTime = 0L;

    public static boolean isRapidClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 800) {
            return true;
        }

        lastClickTime = now;
        return false;
    }
}
