/*
 * Login request body. fastjson writes mobile and ticket under those keys, named by the JSONField
 * annotations on each accessor.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonRequest;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 密码登录的请求：手机号与签名票据，不带密码本身。
 */
public class PwdLoginRequest extends CommonRequest {

    private static final long serialVersionUID = -4703709077429058968L;
    private String mobile;
    /**
     * An unset field stays null and, by fastjson's default, is left out of the JSON rather than
     * sent as null; nothing here checks the ticket's form.
     */
    private String ticket;

    @JSONField(name = "mobile")
    public String getMobile() {
        return mobile;
    }

    @JSONField(name = "mobile")
    public void setMobile(String mobile) {
        this.mobile = mobile;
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
