/*
 * Shows short toasts through one shared Toast, created with ContextHolder's context and then
 * reused with new text, so a new message replaces the one on screen. Both methods do nothing while
 * ContextHolder has no context.
 */
package cn.velvolor.util2;

import android.widget.Toast;

import cn.velvolor.util.ContextHolder;

/**
 * 吐司
 */

public class ToastUtils {
    private static Toast toast;

    public static void showToast(String msg) {
        if (ContextHolder.getContext() == null) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(ContextHolder.getContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }


    public static void showToastResource(int msgId) {
        if (ContextHolder.getContext() == null) {
            return;
        }
        // The resource is resolved through the same holder context.
        String msg = ContextHolder.getContext().getResources().getString(msgId);
        if (toast == null) {
            toast = Toast.makeText(ContextHolder.getContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

}
