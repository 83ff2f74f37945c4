/*
 * Request body for the WeChat authorisation step. fastjson writes the code under the key code.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonRequest;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 微信授权的请求：微信返回的授权码。
 */
public class WechatAuthorizeRequest extends CommonRequest {

    private static final long serialVersionUID = 2415649908321091651L;
    private String code;

    @JSONField(name = "code")
    public String getCode() {
        return code;
    }

    @JSONField(name = "code")
    public void setCode(String code) {
        this.code = code;
    }
}
