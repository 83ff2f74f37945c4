/*
 * Carries one ad creative's fields for fastjson binding: ids, name, space type, click URL,
 * description, tracking URL lists and nested multimedia entries. Three ids are excluded from JSON
 * in both directions and are only set from code. Every other property is bound under an explicit
 * key that matches its Java name.
 */
package cn.velvolor.fld.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AdCreativeBean implements Serializable {
    /**
     * Fixed so that serialized instances stay readable while the field layout is unchanged;
     * changing the fields without thinking about this breaks stored or passed copies.
     */
    private static final long serialVersionUID = 6551160994856669068L;
    private String spaceId;
    private String policyId;
    private String orderId;
    private String creativeId;
    private String creativeName;
    private String spaceType;
    private String clickUrl;
    private String describe;
    /**
     * Arrays stay null, not empty, when the JSON has no such key, so callers must check for null
     * before iterating.
     */
    private String[] imptrackUrls;
    private String[] clktrackUrls;
    /**
     * Each element is bound as a nested MultimediaBean object.
     */
    private MultimediaBean[] multimedias;

    /**
     * serialize and deserialize are both false on the getter and setter of spaceId, policyId and
     * orderId, so fastjson neither writes these ids nor fills them from input; after parsing they
     * stay null until code sets them.
     */
    @JSONField(deserialize = false, serialize = false)
    public String getSpaceId() {
        return spaceId;
    }

    @JSONField(deserialize = false, serialize = false)
    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    @JSONField(deserialize = false, serialize = false)
    public String getPolicyId() {
        return policyId;
    }

    @JSONField(deserialize = false, serialize = false)
    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    @JSONField(deserialize = false, serialize = false)
    public String getOrderId() {
        return orderId;
    }

    @JSONField(deserialize = false, serialize = false)
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * The explicit name pins the JSON key, so renaming the Java property does not change what is
     * read or written.
     */
    @JSONField(name = "creativeId")
    public String getCreativeId() {
        return creativeId;
    }

    @JSONField(name = "creativeId")
    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    @JSONField(name = "creativeName")
    public String getCreativeName() {
        return creativeName;
    }

    @JSONField(name = "creativeName")
    public void setCreativeName(String creativeName) {
        this.creativeName = creativeName;
    }

    @JSONField(name = "spaceType")
    public String getSpaceType() {
        return spaceType;
    }

    @JSONField(name = "spaceType")
    public void setSpaceType(String spaceType) {
        this.spaceType = spaceType;
    }

    @JSONField(name = "clickUrl")
    public String getClickUrl() {
        return clickUrl;
    }

    @JSONField(name = "clickUrl")
    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    @JSONField(name = "describe")
    public String getDescribe() {
        return describe;
    }

    @JSONField(name = "describe")
    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * Annotated on both getter and setter so that reading and writing use the same key.
     */
    @JSONField(name = "imptrackUrls")
    public String[] getImptrackUrls() {
        return imptrackUrls;
    }

    @JSONField(name = "imptrackUrls")
    public void setImptrackUrls(String[] imptrackUrls) {
        this.imptrackUrls = imptrackUrls;
    }

    @JSONField(name = "clktrackUrls")
    public String[] getClktrackUrls() {
        return clktrackUrls;
    }

    @JSONField(name = "clktrackUrls")
    public void setClktrackUrls(String[] clktrackUrls) {
        this.clktrackUrls = clktrackUrls;
    }

    @JSONField(name = "multimedias")
    public MultimediaBean[] getMultimedias() {
        return multimedias;
    }

    @JSONField(name = "multimedias")
    public void setMultimedias(MultimediaBean[] multimedias) {
        this.multimedias = multimedias;
    }
}
