/*
 * Response to registration that adds a token, a nested user info object and a ctx string to the
 * common response fields. All three are bound by fastjson under keys equal to their Java names.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonResponse;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 请求注册响应model类
 */

public class AppRegisterUserResponse extends CommonResponse {
    private static final long serialVersionUID = -7994495745335031138L;

    /**
     * Left null when the JSON omits token, for example on a response carrying no success payload.
     */
    private String token;
    /**
     * Bound as a nested UserInfoBean object rather than as a string.
     */
    private UserInfoBean userInfo;
    private String ctx;

    @JSONField(name = "token")
    public String getToken() {
        return token;
    }

    @JSONField(name = "token")
    public void setToken(String token) {
        this.token = token;
    }

    @JSONField(name = "userInfo")
    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    @JSONField(name = "userInfo")
    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    @JSONField(name = "ctx")
    public String getCtx() {
        return ctx;
    }

    @JSONField(name = "ctx")
    public void setCtx(String ctx) {
        this.ctx = ctx;
    }
}
