/*
 * Response bean returning a UserInfoBean under the JSON key "userInfo", alongside whatever it
 * inherits from CommonResponse.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonResponse;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 更新用户基本信息
 */
public class UpdateUserInfoResponse extends CommonResponse {
    private static final long serialVersionUID = 252259751386467640L;

    /**
     * 用户信息
     */
    private UserInfoBean userInfo;

    @JSONField (name = "userInfo")
    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    @JSONField (name = "userInfo")
    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        // The nested bean prints through its own toString, or as null when unset, and the
        // inherited text follows.
        return "UpdateUserInfoResponse [userInfo=" + userInfo + ", toString()=" + super.toString() + "]";
    }
}
