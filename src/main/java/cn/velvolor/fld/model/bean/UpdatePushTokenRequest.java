/*
 * Request bean carrying one pushToken string, mapped to the JSON key "pushToken"; unlike the other
 * requests here, it extends C2SCommonRequest.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.C2SCommonRequest;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 更新推送标识的请求
 */
public class UpdatePushTokenRequest extends C2SCommonRequest {

    private static final long serialVersionUID = -7472382140170792889L;

    private String pushToken;

    @JSONField(name = "pushToken")
    public String getPushToken() {
        return pushToken;
    }

    @JSONField(name = "pushToken")
    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    @Override
    public String toString() {
        // The token is printed first, followed by the inherited toString.
        return "UpdatePushTokenRequest [pushToken=" + pushToken + ", toString()=" + super.toString() + "]";
    }
}
