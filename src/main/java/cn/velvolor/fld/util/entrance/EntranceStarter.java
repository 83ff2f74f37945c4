package cn.velvolor.fld.util.entrance;

import cn.velvolor.fld.model.api.callback.RequestTracker;

public class EntranceStarter {

    public static void start(RequestTracker view, EntranceCallback callback) {
        EntranceCallbackAdapter adapter = new EntranceCallbackAdapter(callback);
        adapter.register(EntranceManager.getInstance().setView(view));
    }
}
