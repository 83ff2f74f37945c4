/*
 * Starts or joins the entrance request. It wraps the callback and registers it with the singleton
 * manager, setting the manager's tracker first.
 */
package cn.velvolor.fld.util.entrance;

import cn.velvolor.fld.model.api.callback.RequestTracker;

public class EntranceStarter {

    public static void start(RequestTracker requestTracker, EntranceCallback callback) {
        EntranceCallbackAdapter adapter = new EntranceCallbackAdapter(callback);
        adapter.register(EntranceManager.getInstance().setRequestTracker(requestTracker));
    }
}
