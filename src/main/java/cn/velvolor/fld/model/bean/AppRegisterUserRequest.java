/*
 * Request body for registering an app user by mobile number and SMS code, adding these two fields
 * to the common request fields it inherits.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonRequest;

import com.alibaba.fastjson.annotation.JSONField;

public class AppRegisterUserRequest extends CommonRequest {

    private static final long serialVersionUID = -7837012782711780286L;

    private String mobile;
    private String smsCode;

    /**
     * The getter and setter both carry the same key, so the two fields are written and read under
     * mobile and smsCode.
     */
    @JSONField(name = "mobile")
    public String getMobile() {
        return mobile;
    }

    @JSONField(name = "smsCode")
    public String getSmsCode() {
        return smsCode;
    }

    @JSONField(name = "mobile")
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @JSONField(name = "smsCode")
    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    @Override
    public String toString() {
        // Prints both of its own fields and then appends CommonRequest's toString for the
        // inherited part.
        return "AppRegisterUserRequest [mobile=" + mobile + ", smsCode=" + smsCode + ", toString()=" + super.toString()
                + "]";
    }
}
