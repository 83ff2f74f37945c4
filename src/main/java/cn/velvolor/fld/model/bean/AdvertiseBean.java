/*
 * Binds one ad space, meaning its type, size, format and description, together with the array of
 * creatives it holds, using fastjson keys that match the Java names. Each creative is an
 * AdCreativeBean parsed as a nested object.
 */
package cn.velvolor.fld.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AdvertiseBean implements Serializable {
    private static final long serialVersionUID = 3908548477513238740L;

    /**
     * The four string fields are public as well as exposed through annotated accessors, so code
     * can change them directly without going through the setters.
     */
    public String spaceType;

    public String spaceSize;

    public String spaceFormat;

    public String describe;

    /**
     * Stays null when the JSON lacks adCreatives, so guard before iterating.
     */
    private AdCreativeBean[] adCreatives;

    /**
     * Explicit key names keep the JSON format fixed even if the accessors are renamed.
     */
    @JSONField(name = "spaceType")
    public String getSpaceType() {
        return spaceType;
    }

    @JSONField(name = "spaceType")
    public void setSpaceType(String spaceType) {
        this.spaceType = spaceType;
    }

    @JSONField(name = "spaceSize")
    public String getSpaceSize() {
        return spaceSize;
    }

    @JSONField(name = "spaceSize")
    public void setSpaceSize(String spaceSize) {
        this.spaceSize = spaceSize;
    }

    @JSONField(name = "spaceFormat")
    public String getSpaceFormat() {
        return spaceFormat;
    }

    @JSONField(name = "spaceFormat")
    public void setSpaceFormat(String spaceFormat) {
        this.spaceFormat = spaceFormat;
    }

    @JSONField(name = "describe")
    public String getDescribe() {
        return describe;
    }

    @JSONField(name = "describe")
    public void setDescribe(String describe) {
        this.describe = describe;
    }

    @JSONField(name = "adCreatives")
    public AdCreativeBean[] getAdCreatives() {
        return adCreatives;
    }

    @JSONField(name = "adCreatives")
    public void setAdCreatives(AdCreativeBean[] adCreatives) {
        this.adCreatives = adCreatives;
    }
}
