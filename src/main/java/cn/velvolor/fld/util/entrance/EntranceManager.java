/*
 * Singleton that runs one entrance request at a time and passes its result to every listener
 * waiting for it. The first register call while idle starts the request; later calls only queue.
 * On success the response context is stored in the shared common request, the session and user
 * info are saved, and listeners receive the context. On failure they receive null. The loading
 * flag is cleared before listeners run, so a listener that registers again starts a fresh request.
 */
package cn.velvolor.fld.util.entrance;

import android.util.Log;

import cn.velvolor.util2.StringUtil;
import cn.velvolor.fld.app.manager.AppStore;
import cn.velvolor.fld.model.ModelManager;
import cn.velvolor.fld.model.api.callback.RequestTracker;
import cn.velvolor.fld.model.api.callback.ResponseCallback;
import cn.velvolor.fld.model.api.request.CommonRequestHolder;
import cn.velvolor.fld.model.bean.EntranceRequest;
import cn.velvolor.fld.model.bean.EntranceResponse;
import cn.velvolor.fld.model.bean.UserInfoBean;
import cn.velvolor.fld.model.bean.common.CommonRequest;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;

import java.util.ArrayList;
import java.util.List;

public class EntranceManager implements EntranceRegistry {

    private static class InstanceHolder {
        private static EntranceManager INSTANCE = new EntranceManager();
    }

    private List<EntranceListener> listeners = new ArrayList<>();
    private volatile boolean loading = false;
    private RequestTracker requestTracker;

    private EntranceManager() {}

    public static EntranceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The tracker is shared by all later requests, so each EntranceStarter.start call replaces it.
     */
    public EntranceManager setRequestTracker(RequestTracker requestTracker) {
        this.requestTracker = requestTracker;
        return this;
    }

    @Override
    public void register(EntranceListener listener) {
        if (!loading) {
            loading = true;
            requestEntrance();
        }
        this.listeners.add(listener);
    }

    public void notifyListeners(String ctx) {
        // A listener may register again from its callback; that one waits for the next answer.
        List<EntranceListener> notified = new ArrayList<>(listeners);
        listeners.clear();
        for (EntranceListener listener : notified) {
            listener.onSuccess(ctx);
        }
    }

    private void requestEntrance() {
        EntranceRequest request = new EntranceRequest();
        Log.d("EntranceRequest", "start");
        ModelManager.getModel().entrance(request, requestTracker, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                EntranceResponse response = JSONObject.toJavaObject(result, EntranceResponse.class);
                CommonRequest commonRequest = CommonRequestHolder.getInstance().getRequest();
                // The context is written into the shared CommonRequest before saving, so the saved
                // session carries it.
                commonRequest.setXCtx(response.getCtx());
                UserInfoBean userInfo = response.getUserInfo();
                // 保存请求会话参数
                AppStore.getInstance().saveRequestSession(commonRequest);
                AppStore.getInstance().setUserInfo(userInfo);

                MANService manService = MANServiceProvider.getService();
                // The analytics account is only updated when both the mobile and the user id are
                // present.
                if (userInfo != null && !StringUtil.isEmpty(userInfo.getMobile()) && !StringUtil.isEmpty(userInfo.getUserId())) {
                    manService.getMANAnalytics().updateUserAccount(userInfo.getMobile(), userInfo.getUserId());
                }
                loading = false;
                EntranceManager.this.notifyListeners(response.getCtx());
            }

            @Override
            public void onFailure(JSONObject errorResult) {
                loading = false;
                // Listeners get null, which EntranceCallbackAdapter reports as an error.
                EntranceManager.this.notifyListeners(null);
            }
        });
    }


}
