/*
 * Request body for a password reset. fastjson writes four keys of the same names as the fields:
 * the SMS code, the mobile, saltHash2 and the ticket.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonRequest;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 重置登录密码的请求
 */
public class ResetPwdRequest extends CommonRequest {

    private static final long serialVersionUID = 5831987277202642992L;
    private String smsCode;
    private String mobile;
    /**
     * Carries an already derived value as a string. This request has no field for the plain
     * password, so only the derived form can leave through it.
     */
    private String saltHash2;
    /**
     * Like every field here, a ticket left unset is null and, by fastjson's default, omitted from
     * the JSON.
     */
    private String ticket;

    @JSONField(name = "smsCode")
    public String getSmsCode() {
        return smsCode;
    }

    @JSONField(name = "smsCode")
    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    @JSONField(name = "mobile")
    public String getMobile() {
        return mobile;
    }

    @JSONField(name = "mobile")
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @JSONField(name = "saltHash2")
    public String getSaltHash2() {
        return saltHash2;
    }

    @JSONField(name = "saltHash2")
    public void setSaltHash2(String saltHash2) {
        this.saltHash2 = saltHash2;
    }

    @JSONField(name = "ticket")
    public String getTicket() {
        return ticket;
    }

    @JSONField(name = "ticket")
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
