/*
 * Sends the entrance request through the shared model. On success it parses the JSON into an
 * EntranceResponse, writes its ctx onto the shared common request, and saves that request as the
 * session and the user info in AppStore. It then reports the user account to analytics when both
 * the mobile number and the user id are non-empty, and gives the raw JSON to the view. On failure
 * the JSON goes to the view unchanged.
 */
package cn.velvolor.fld.entrance;

import cn.velvolor.fld.app.manager.AppStore;
import cn.velvolor.fld.base.BasePresenter;
import cn.velvolor.fld.base.callback.EntranceCallbacks;
import cn.velvolor.fld.model.ModelManager;
import cn.velvolor.fld.model.api.callback.ResponseCallback;
import cn.velvolor.fld.model.api.request.CommonRequestHolder;
import cn.velvolor.fld.model.bean.EntranceRequest;
import cn.velvolor.fld.model.bean.EntranceResponse;
import cn.velvolor.fld.model.bean.UserInfoBean;
import cn.velvolor.fld.model.bean.common.CommonRequest;
import cn.velvolor.util2.StringUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;

public class EntrancePresenter extends BasePresenter<EntranceCallbacks.EntranceCallback> implements EntranceCallbacks.EntranceCallbackMarker{
    public void requestEntrance(){
        EntranceRequest request=new EntranceRequest();
        ModelManager.getModel().entrance(request, this, new ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        EntranceResponse response= JSONObject.toJavaObject(json,EntranceResponse.class);
                        CommonRequest commonRequest = CommonRequestHolder.getInstance().getRequest();
                        // The ctx is written onto the holder's common request before that request
                        // is saved as the session.
                        commonRequest.setXCtx(response.getCtx());
                        UserInfoBean userInfoBean=response.getUserInfo();
                        AppStore.getInstance().saveRequestSession(commonRequest);
                        // User info is stored even when it is null; only the analytics update
                        // below is guarded.
                        AppStore.getInstance().setUserInfo(userInfoBean);
                        MANService manService=MANServiceProvider.getService();
                        // The analytics account is updated only when user info exists and both the
                        // mobile number and the user id are non-empty.
                        if(userInfoBean!=null && !StringUtil.isEmpty(userInfoBean.getMobile()) && !StringUtil.isEmpty(userInfoBean.getUserId())) {
                            manService.getMANAnalytics().updateUserAccount(userInfoBean.getMobile(), userInfoBean.getUserId());
                        }
                        // The view is told only after AppStore holds the new session and user
                        // info.
                        view.entranceSuccess(json);
                    }

                    @Override
                    public void onFailure(JSONObject json) {
                        view.entranceError(json);
                    }

        });
    }
}
