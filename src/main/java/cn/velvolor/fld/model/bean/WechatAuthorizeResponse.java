/*
 * Response bean that carries a UserInfoBean under the key "userInfo", like UpdateUserInfoResponse,
 * but extends C2SCommonResponse instead.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.C2SCommonResponse;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 微信授权的响应
 */
public class WechatAuthorizeResponse extends C2SCommonResponse {

    private static final long serialVersionUID = -1520387501313326664L;
    /**
     * 用户信息
     */
    private UserInfoBean userInfo;

    @JSONField(name = "userInfo")
    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    @JSONField(name = "userInfo")
    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        // Prints userInfo, then the inherited C2SCommonResponse text.
        return "WechatAuthorizeResponse [userInfo=" + userInfo + ", toString()=" + super.toString() + "]";
    }
}
