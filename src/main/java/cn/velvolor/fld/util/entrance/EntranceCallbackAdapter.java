/*
 * Adapts an EntranceCallback to the listener the registry notifies, turning a missing context into
 * an error.
 */
package cn.velvolor.fld.util.entrance;

import android.text.TextUtils;

public class EntranceCallbackAdapter implements EntranceListener {

    private EntranceCallback callback;

    EntranceCallbackAdapter(EntranceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String ctx) {
        // A null or empty ctx, as sent when the request fails, goes to onError as a
        // NullPointerException.
        if (!TextUtils.isEmpty(ctx)) {
            callback.onSuccess(ctx);
        } else {
            callback.onError(new NullPointerException("ctx can not be null"));
        }
    }

    public void register(EntranceRegistry manager) {
        manager.register(this);
    }
}
