/*
 * Shared fields of every answer. fastjson reads code, message and location from the top level of
 * the JSON object into this base class, while each subclass maps its own keys next to them.
 */
package cn.velvolor.fld.model.bean.common;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Base of every API answer: code ("0000" is success) and message sit at the top level beside the
 * payload fields the subclasses declare.
 */
public class CommonResponse implements Serializable {
    private static final long serialVersionUID = -2817458095342862707L;

    /**
     * Kept as a string, so success is tested by comparing text and not a number; a missing key
     * leaves it null, which never equals the success code.
     */
    private String code;
    private String message;
    /**
     * Read like the other base fields, but nothing in this class interprets it.
     */
    private String location;

    @JSONField(name = "code")
    public String getCode() {
        return code;
    }

    @JSONField(name = "code")
    public void setCode(String code) {
        this.code = code;
    }

    @JSONField(name = "message")
    public String getMessage() {
        return message;
    }

    @JSONField(name = "message")
    public void setMessage(String message) {
        this.message = message;
    }

    @JSONField(name = "location")
    public String getLocation() {
        return location;
    }

    @JSONField(name = "location")
    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        // Prints only the three base fields, so a subclass's payload never shows up in this text.
        return "CommonResponse{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", location='" + location + '\'' +
                '}';
    }
}
