/*
 * Response type adding no fields to CommonResponse; only toString is overridden, and it wraps the
 * inherited text.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonResponse;

/**
 * 短信包发送短信Response
 *
 */
public class SendSmsCodeResponse extends CommonResponse {

    private static final long serialVersionUID = -1451988653125036812L;

    @Override
    public String toString() {
        return "SendSmsCodeResponse [ " + super.toString() + "]";
    }

}
