/*
 * Carries only the authorisation code as a string under the key code. It is Serializable so it can
 * be kept or passed along as a serialised object.
 */
package cn.velvolor.fld.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Event posted on RxBus when WeChat answers an authorisation request; an empty code means it was cancelled.
 */
public class SendAuthResponse implements Serializable {

    private static final long serialVersionUID = 2424714593446045391L;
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
