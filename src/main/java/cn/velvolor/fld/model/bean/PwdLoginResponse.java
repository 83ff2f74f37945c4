package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonResponse;

/**
 * Password-login result: ctx, token and user info.
 */
public class PwdLoginResponse extends CommonResponse {
    private static final long serialVersionUID = -8568335058254748732L;

    String ctx;
    String token;
    UserInfoBean userInfo;

    public PwdLoginResponse() {
    }

    /**
     * @return the userInfo
     */
    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    /**
     * @param userInfo the userInfo to set
     */
    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * @return the ctx
     */
    public String getCtx() {
        return ctx;
    }

    /**
     * @param cxt the ctx to set
     */
    public void setCtx(String cxt) {
        // The parameter is named cxt, but the value is stored in ctx, and the property name comes
        // from setCtx.
        this.ctx = cxt;
    }

    /**
     * @return the token
     */
    public String getToken() {
        return token;
    }

    /**
     * The output includes the token value as well as ctx and user info.
     */
    @Override
    public String toString() {
        return "PwdLoginResponse{" +
                "userInfo=" + userInfo +
                ", ctx='" + ctx + '\'' +
                ", token='" + token + '\'' +
                '}';
    }

    /**
     * @param token the token to set
     */
    public void setToken(String token) {
        this.token = token;
    }
}
