/*
 * Handles the password rule, SMS codes, and password update or reset. pwdRule and pwdDescription
 * are cached from getPwdRule and shared by checkPassword, verifyPassword, updatePassword and
 * resetPassword. When no rule is cached, updatePassword and resetPassword detour through
 * verifyPassword, which fetches the rule again, checks the password and calls back into them. Both
 * then query salts, build a signature and send the hash and ticket. An update ends in
 * confirmSuccess, while a reset ends in onLoginSuccess, which stores the session and posts a login
 * event.
 */
package cn.velvolor.fld.presenter.account;

import android.text.TextUtils;

import cn.velvolor.util2.StringUtil;
import cn.velvolor.util2.RxBus;
import cn.velvolor.fld.R;
import cn.velvolor.fld.util.RegexUtils;
import cn.velvolor.fld.util.SignatureBuilder;
import cn.velvolor.fld.base.BasePresenter;
import cn.velvolor.fld.base.callback.PwdCallbacks;
import cn.velvolor.fld.model.ModelManager;
import cn.velvolor.fld.model.api.callback.ResponseCallback;
import cn.velvolor.fld.model.api.request.CommonRequestHolder;
import cn.velvolor.fld.model.event.MessageEvent;
import cn.velvolor.fld.app.manager.AppStore;
import cn.velvolor.fld.model.bean.GetPwdRuleRequest;
import cn.velvolor.fld.model.bean.GetPwdRuleResponse;
import cn.velvolor.fld.model.bean.PwdRuleBean;
import cn.velvolor.fld.model.bean.QuerySaltRequest;
import cn.velvolor.fld.model.bean.QuerySaltResponse;
import cn.velvolor.fld.model.bean.ResetPwdRequest;
import cn.velvolor.fld.model.bean.ResetPwdResponse;
import cn.velvolor.fld.model.bean.SendSmsCodeRequest;
import cn.velvolor.fld.model.bean.UpdatePwdRequest;
import cn.velvolor.fld.model.bean.UpdatePwdResponse;
import cn.velvolor.fld.model.bean.UserInfoBean;
import cn.velvolor.fld.model.bean.common.CommonRequest;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;

public class PasswordPresenter extends BasePresenter<PwdCallbacks.PwdRuleCallback> implements PwdCallbacks.PwdCallbackMarker {

    /**
     * Regex from the server. It stays null until fetchPwdRule or verifyPassword stores one. While
     * it is empty, checkPassword accepts everything and update or reset fetch it first.
     */
    private String pwdRule;
    /**
     * Text that describes pwdRule, pushed to the view through setPwdRuleDesc whenever a rule is
     * fetched.
     */
    private String pwdDescription;

    /**
     * Failures are ignored, so pwdRule may stay empty and checkPassword keeps returning true.
     */
    public void fetchPwdRule() {
        ModelManager.getModel().getPwdRule(new GetPwdRuleRequest(), this, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                GetPwdRuleResponse response = JSONObject.toJavaObject(jsonObject, GetPwdRuleResponse.class);
                if(response != null) {
                    PwdRuleBean pwdRuleBean = response.getPwdRule();
                    PasswordPresenter.this.pwdRule = pwdRuleBean.getRule();
                    PasswordPresenter.this.pwdDescription = pwdRuleBean.getDescription();
                    view.setPwdRuleDesc(pwdDescription);
                }
            }

            @Override
            public void onFailure(JSONObject jsonObject) {}
        });
    }

    /**
     * Returns true when no rule is cached, so the local check only rejects input after a rule has
     * arrived; otherwise RegexUtils.matches decides.
     */
    public boolean checkPassword(String password) {
        if(TextUtils.isEmpty(pwdRule))
            return true;

        return RegexUtils.matches(pwdRule, password);
    }

    /**
     * Fetches the rule again and checks the password before continuing. An empty mobile routes to
     * updatePassword, otherwise to resetPassword. Since pwdRule is non-empty by then, the called
     * method goes straight to the salt query. On a mismatch, failure or unparsable response, the
     * progress is hidden and nothing is sent.
     */
    private void verifyPassword(final String password, final String mobile, final String smsCode) {
        //重新获取一下pwdrule
        ModelManager.getModel().getPwdRule(new GetPwdRuleRequest(), this, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                GetPwdRuleResponse response = JSONObject.toJavaObject(jsonObject, GetPwdRuleResponse.class);
                if(response != null) {
                    PwdRuleBean pwdRuleBean = response.getPwdRule();
                    PasswordPresenter.this.pwdRule = pwdRuleBean.getRule();
                    PasswordPresenter.this.pwdDescription = pwdRuleBean.getDescription();
                    view.setPwdRuleDesc(pwdDescription);
                    if(RegexUtils.matches(pwdRule, password)) {
                        // updatePassword passes null as mobile, so a null or empty mobile marks
                        // the update path and a real one the reset path.
                        if(TextUtils.isEmpty(mobile)) {
                            updatePassword(smsCode, password);
                        } else {
                            resetPassword(mobile, smsCode, password);
                        }
                    } else {
                        view.showMessage(R.string.toast_error_password);
                        view.hideProgress();
                    }
                } else {
                    view.hideProgress();
                }
            }

            @Override
            public void onFailure(JSONObject jsonObject) {
                view.handleError(jsonObject);
                view.hideProgress();
            }
        });

    }

    /**
     * Same flow as the login screen's code request, but with the default progress text.
     */
    public void sendSmsCode(String mobile, String smsType) {
        view.showProgress();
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
     * Changes the password of the current account: the salt request carries no mobile, and the
     * mobile used for the signature comes from the salt response.
     */
    public void updatePassword(final String smsCode, final String password) {
        view.showProgress();
        //没有rule的话 先重新获取一遍rule
        if(TextUtils.isEmpty(pwdRule)) {
            verifyPassword(password, null, smsCode);
            return;
        }
        QuerySaltRequest request = new QuerySaltRequest();
        ModelManager.getModel().querySalt(request, this, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                QuerySaltResponse response = JSONObject.toJavaObject(jsonObject, QuerySaltResponse.class);
                if(response != null) {
                    String salt1 = response.getSalt1();
                    String salt2 = response.getSalt2();
                    // The mobile comes from the response, since the request above had none to
                    // supply.
                    SignatureBuilder.SignatureResult signatureResult = SignatureBuilder.build(response.getMobile(), password, salt1, salt2);
                    if(signatureResult != null) {
                        UpdatePwdRequest updatePwdRequest = new UpdatePwdRequest();
                        updatePwdRequest.setSmsCode(smsCode);
                        // Only saltHash2 and the ticket derived from the password are sent,
                        // together with the SMS code.
                        updatePwdRequest.setSaltHash2(signatureResult.getSaltHash2());
                        updatePwdRequest.setTicket(signatureResult.getTicket());
                        ModelManager.getModel().updatePwd(updatePwdRequest, PasswordPresenter.this, new ResponseCallback() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                view.hideProgress();
                                UpdatePwdResponse response = JSONObject.toJavaObject(jsonObject, UpdatePwdResponse.class);
                                if(response != null) {
                                    // No new session is set up here; unlike a reset, success only
                                    // shows a message and calls confirmSuccess.
                                    view.showMessage("修改密码成功");
                                    view.confirmSuccess();
                                }
                            }

                            @Override
                            public void onFailure(JSONObject jsonObject) {
                                view.hideProgress();
                                view.handleError(jsonObject);
                            }
                        });
                    } else {
                        view.hideProgress();
                    }

                } else {
                    // Each dead end hides the progress, so the indicator shown at the start does
                    // not stay up.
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
     * Resets the password for the given mobile with an SMS code; on success the returned session
     * logs the user in.
     */
    public void resetPassword(final String mobile, final String smsCode, final String password) {
        view.showProgress();
        //没有rule的话 先重新获取一遍rule
        if(TextUtils.isEmpty(pwdRule)) {
            verifyPassword(password, mobile, smsCode);
            return;
        }
        QuerySaltRequest request = new QuerySaltRequest();
        request.setMobile(mobile);
        ModelManager.getModel().querySalt(request, this, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                QuerySaltResponse response = JSONObject.toJavaObject(jsonObject, QuerySaltResponse.class);
                if(response != null) {
                    String salt1 = response.getSalt1();
                    String salt2 = response.getSalt2();
                    // The mobile echoed by the salt response, not the argument, is used both for
                    // the signature and in the reset request, so the two always agree.
                    String saltMobile = response.getMobile();
                    SignatureBuilder.SignatureResult signatureResult = SignatureBuilder.build(saltMobile, password, salt1, salt2);
                    if(signatureResult != null) {
                        ResetPwdRequest resetPwdRequest = new ResetPwdRequest();
                        resetPwdRequest.setSmsCode(smsCode);
                        resetPwdRequest.setMobile(saltMobile);
                        resetPwdRequest.setSaltHash2(signatureResult.getSaltHash2());
                        resetPwdRequest.setTicket(signatureResult.getTicket());
                        ModelManager.getModel().resetPwd(resetPwdRequest, PasswordPresenter.this, new ResponseCallback() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                view.hideProgress();
                                ResetPwdResponse response = JSONObject.toJavaObject(jsonObject, ResetPwdResponse.class);
                                if(response != null) {
                                    // A reset counts as a login: the returned user info, ctx and
                                    // token go through the same session setup as a login.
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
     * Same steps as the login presenter's onLoginSuccess, so any change to the session setup has
     * to be made in both places.
     */
    private void onLoginSuccess(UserInfoBean userInfoBean, String ctx, String token) {
        CommonRequest request = CommonRequestHolder.getInstance().getRequest();
        request.setXCtx(ctx);
        request.setXToken(token);
        // The session and user are stored before the event is posted, so listeners of the event
        // find them in AppStore.
        AppStore.getInstance().saveRequestSession(request);
        AppStore.getInstance().setUserInfo(userInfoBean);
        view.showMessage(R.string.common_loading_login_success);
        RxBus.getInstance().post(new MessageEvent("event_user_login_success"));
        MANService manService = MANServiceProvider.getService();
        // The analytics account is updated only with a non-null user whose mobile and userId are
        // both non-empty; confirmSuccess runs in every case.
        if (userInfoBean != null) {
            if(!StringUtil.isEmpty(userInfoBean.getMobile()) && !StringUtil.isEmpty(userInfoBean.getUserId())) {
                manService.getMANAnalytics().updateUserAccount(userInfoBean.getMobile(), userInfoBean.getUserId());
            }
        }
        view.confirmSuccess();
    }

}
