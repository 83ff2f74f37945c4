/*
 * Puts plain text on the system clipboard and optionally shows a toast.
 */
package cn.velvolor.util2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import cn.velvolor.util.ContextHolder;

public class ClipboardUtil {

    /**
     * Copies the text; then toasts {@code toastMsg} unless it is empty.
     */
    public static void copyToClipboard(String text, String toastMsg) {
        Context context = ContextHolder.getContext();
        // Before ContextHolder.init has run, the call silently does nothing, including no toast.
        if (context == null) {
            return;
        }
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null label is passed, so the clip carries only the text.
        manager.setPrimaryClip(ClipData.newPlainText(null, text));
        if (!StringUtil.isEmpty(toastMsg)) {
            ToastUtils.showToast(toastMsg);
        }
    }
}
