/*
 * Answer to a password reset. fastjson reads ctx, token and a nested userInfo object beside the
 * CommonResponse fields.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonResponse;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Reset result: like a login, it carries ctx, token and user info.
 */
public class ResetPwdResponse extends CommonResponse {

    private static final long serialVersionUID = 4282951081272630874L;
    private String ctx;
    private String token;
    /**
     * fastjson builds a UserInfoBean from the nested userInfo JSON object; when the key is absent
     * the field stays null.
     */
    private UserInfoBean userInfo;

    @JSONField(name = "ctx")
    public String getCtx() {
        return ctx;
    }

    @JSONField(name = "ctx")
    public void setCtx(String ctx) {
        this.ctx = ctx;
    }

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
}
