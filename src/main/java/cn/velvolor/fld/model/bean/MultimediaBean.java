/*
 * Value object that fastjson fills from, and writes to, a JSON object with the keys multiMediaUrl
 * and multiMediaType. It is Serializable, so it can be carried inside other serialised objects.
 */
package cn.velvolor.fld.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One picture or video: its address and its MIME type.
 */
public class MultimediaBean implements Serializable {

    private static final long serialVersionUID = 6704035241222062362L;
    private String multiMediaUrl;
    /**
     * Kept as the raw string the server sends; nothing here checks that it is a valid type or that
     * it agrees with the address.
     */
    private String multiMediaType;

    @JSONField(name = "multiMediaUrl")
    public String getMultiMediaUrl() {
        return multiMediaUrl;
    }

    @JSONField(name = "multiMediaUrl")
    public void setMultiMediaUrl(String multiMediaUrl) {
        this.multiMediaUrl = multiMediaUrl;
    }

    @JSONField(name = "multiMediaType")
    public String getMultiMediaType() {
        return multiMediaType;
    }

    @JSONField(name = "multiMediaType")
    public void setMultiMediaType(String multiMediaType) {
        this.multiMediaType = multiMediaType;
    }
}
