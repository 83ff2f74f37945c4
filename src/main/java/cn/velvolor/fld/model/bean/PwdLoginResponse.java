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
     * @param ctx the ctx to set
     */
    public void setCtx(String ctx) {
        this.ctx = ctx;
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
