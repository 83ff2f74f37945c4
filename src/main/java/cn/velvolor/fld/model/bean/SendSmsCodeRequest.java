/*
 * Request bean carrying a mobile number and an SMS type as strings; fastjson maps the public
 * underscored fields through accessors annotated with the keys "mobile" and "smsType".
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonRequest;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 短信包发送短信。
 *
 */
public class SendSmsCodeRequest extends CommonRequest {
    private static final long serialVersionUID = -6805696228473069980L;

    /**
     * Nothing here checks the format; the value is stored exactly as given, including null.
     */
    public String _mobile;

    public String _smsType;

    @JSONField (name = "smsType")
    public String getSmsType() {
        return _smsType;
    }

    @JSONField (name = "smsType")
    public void setSmsType(String smsType) {
        this._smsType = smsType;
    }

    @JSONField (name = "mobile")
    public String getMobile() {
        return _mobile;
    }

    @JSONField (name = "mobile")
    public void setMobile(String mobile) {
        this._mobile = mobile;
    }
}
