/*
 * Drives login: it sends SMS codes, logs in with an SMS code, or logs in with a password after
 * fetching salts. Each request goes through ModelManager. Each callback hides the progress that
 * its call showed, then either passes the error to view.handleError or passes the returned user
 * info, ctx and token to onLoginSuccess. onLoginSuccess stores the session and user, posts a login
 * event on RxBus, updates the analytics account and tells the view it has finished.
 */
package cn.velvolor.fld.presenter.account;

import cn.velvolor.util2.StringUtil;
import cn.velvolor.util2.RxBus;
import cn.velvolor.fld.R;
import cn.velvolor.fld.util.SignatureBuilder;
import cn.velvolor.fld.base.BasePresenter;
import cn.velvolor.fld.base.callback.SmsCallbacks;
import cn.velvolor.fld.model.ModelManager;
import cn.velvolor.fld.model.api.callback.ResponseCallback;
import cn.velvolor.fld.model.api.request.CommonRequestHolder;
import cn.velvolor.fld.model.event.MessageEvent;
import cn.velvolor.fld.app.manager.AppStore;
import cn.velvolor.fld.model.bean.AppRegisterUserRequest;
import cn.velvolor.fld.model.bean.AppRegisterUserResponse;
import cn.velvolor.fld.model.bean.PwdLoginRequest;
import cn.velvolor.fld.model.bean.PwdLoginResponse;
import cn.velvolor.fld.model.bean.QuerySaltRequest;
import cn.velvolor.fld.model.bean.QuerySaltResponse;
import cn.velvolor.fld.model.bean.SendSmsCodeRequest;
import cn.velvolor.fld.model.bean.UserInfoBean;
import cn.velvolor.fld.model.bean.common.CommonRequest;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;

public class LoginPresenter extends BasePresenter<SmsCallbacks.SmsCallbackListener> implements SmsCallbacks.SmsCallbackMarker {

    /**
     * Uses its own loading text; on success the view gets a toast and sendCodeSuccess, and on
     * failure the raw error JSON.
     */
    public void sendSmsCode(String mobile, String smsType) {
        view.showProgress(R.string.common_loading_get);
        SendSmsCodeRequest request = new SendSmsCodeRequest();
        request.setMobile(mobile);
        request.setSmsType(smsType);
        ModelManager.getModel().sendSmsCode(request, this, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgress();
                view.showMessage(R.string.toast_sms_send_success);
                view.sendCodeSuccess();
            }

            @Override
            public void onFailure(JSONObject jsonObject) {
                view.hideProgress();
                view.handleError(jsonObject);
            }
        });
    }

    /**
     * The code goes to appRegisterUser, and a successful response is handled exactly like a
     * password login.
     */
    public void loginWithSmsCode(String mobile, String smsCode) {
        view.showProgress(R.string.common_loading_login);
        AppRegisterUserRequest request = new AppRegisterUserRequest();
        request.setMobile(mobile);
        request.setSmsCode(smsCode);
        ModelManager.getModel().appRegisterUser(request, this, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.hideProgress();
                // If fastjson yields null, the progress is already hidden and the view gets no
                // further call.
                AppRegisterUserResponse response = JSONObject.toJavaObject(jsonObject, AppRegisterUserResponse.class);
                if (response != null) {
                    onLoginSuccess(response.getUserInfo(), response.getCtx(), response.getToken());
                }
            }

            @Override
            public void onFailure(JSONObject jsonObject) {
                view.hideProgress();
                view.handleError(jsonObject);
            }
        });
    }

    /**
     * Two requests in sequence: querySalt for this mobile, then pwdLogin with a ticket built from
     * the password and both salts; every exit path of both callbacks hides the progress shown
     * here.
     */
    public void loginWithPassword(final String mobile, final String password) {
        view.showProgress();
        QuerySaltRequest request = new QuerySaltRequest();
        request.setMobile(mobile);
        ModelManager.getModel().querySalt(request, this, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                QuerySaltResponse response = JSONObject.toJavaObject(jsonObject, QuerySaltResponse.class);
                if (response != null) {
                    String salt1 = response.getSalt1();
                    String salt2 = response.getSalt2();
                    // The password is only used locally to build the signature; the login request
                    // carries just the mobile and the ticket.
                    SignatureBuilder.SignatureResult signatureResult = SignatureBuilder.build(mobile, password, salt1, salt2);
                    if (signatureResult != null) {
                        PwdLoginRequest request = new PwdLoginRequest();
                        request.setMobile(mobile);
                        request.setTicket(signatureResult.getTicket());
                        // LoginPresenter.this is required because plain this here would be the
                        // anonymous callback.
                        ModelManager.getModel().pwdLogin(request, LoginPresenter.this, new ResponseCallback() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                view.hideProgress();
                                PwdLoginResponse response = JSONObject.toJavaObject(jsonObject, PwdLoginResponse.class);
                                if (response != null) {
                                    onLoginSuccess(response.getUserInfo(), response.getCtx(), response.getToken());
                                }
                            }

                            @Override
                            public void onFailure(JSONObject jsonObject) {
                                view.hideProgress();
                                view.handleError(jsonObject);
                            }
                        });
                    } else {
                        // A null signature ends the flow with only the progress hidden, with no
                        // message to the user.
                        view.hideProgress();
                    }
                } else {
                    view.hideProgress();
                }
            }

            @Override
            public void onFailure(JSONObject jsonObject) {
                view.hideProgress();
                view.handleError(jsonObject);
            }
        });
    }

    /**
     * The session is set and saved before the login event is posted, so anything reacting to the
     * event sees the new session and user info already stored.
     */
    private void onLoginSuccess(UserInfoBean userInfoBean, String ctx, String token) {
        // The object returned by CommonRequestHolder is updated in place and then saved through
        // AppStore.
        CommonRequest request = CommonRequestHolder.getInstance().getRequest();
        request.setXCtx(ctx);
        request.setXToken(token);
        AppStore.getInstance().saveRequestSession(request);
        AppStore.getInstance().setUserInfo(userInfoBean);
        view.showMessage(R.string.common_loading_login_success);
        RxBus.getInstance().post(new MessageEvent("event_user_login_success"));
        MANService manService = MANServiceProvider.getService();
        // The analytics account is updated only when userInfoBean is non-null and both its mobile
        // and userId are non-empty; confirmSuccess runs either way.
        if (userInfoBean != null) {
            if(!StringUtil.isEmpty(userInfoBean.getMobile()) && !StringUtil.isEmpty(userInfoBean.getUserId())) {
                manService.getMANAnalytics().updateUserAccount(userInfoBean.getMobile(), userInfoBean.getUserId());
            }
        }
        view.confirmSuccess();
    }
}
