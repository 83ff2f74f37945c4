/*
 * Base request bean. It holds two header values, xCtx and xToken, which are marked @HeaderParam
 * and kept out of fastjson output, plus seven device and app fields that fastjson writes under
 * their own names. Subclasses add call-specific fields, and C2SCommonRequest swaps the seven body
 * fields for query-bound copies.
 */
package cn.velvolor.fld.model.bean.common;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import javax.ws.rs.HeaderParam;

public class CommonRequest implements Serializable {
    private static final long serialVersionUID = -8850433735353678152L;

    /**
     * The header names are x-ctx and x-token, while the JSON names are xCtx and xToken; the two
     * sets of names are independent of each other.
     */
    @HeaderParam(value="x-ctx")
    private String xCtx;
    @HeaderParam(value="x-token")
    private String xToken;

    private String uuid;
    private String platform;
    /**
     * This is the only field with a default; every other field is null until set.
     */
    private String globalDeviceType = "A";
    private String globalDeviceModel;
    private String globalAppVersion;
    private String globalDeviceRom;
    private String globalAppChannelId;

    /**
     * serialize = false keeps this value out of the JSON that fastjson writes. deserialize keeps
     * its default of true, so a parsed JSON object with an xCtx key still fills this field.
     */
    @JSONField(name = "xCtx",serialize = false)
    public String getXCtx() {
        return xCtx;
    }
    @JSONField(name = "xCtx",serialize = false)
    public void setXCtx(String xCtx) {
        this.xCtx = xCtx;
    }

    /**
     * Same rule as xCtx: left out of written JSON, but accepted when reading.
     */
    @JSONField(name = "xToken",serialize = false)
    public String getXToken() {
        return xToken;
    }
    @JSONField(name = "xToken",serialize = false)
    public void setXToken(String xToken) {
        this.xToken = xToken;
    }

    /**
     * From here on, each JSONField name equals the Java property name. Renaming a field in Java
     * leaves the JSON key unchanged only while the annotation stays.
     */
    @JSONField(name = "uuid")
    public String getUuid() {
        return uuid;
    }

    @JSONField(name = "uuid")
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @JSONField(name = "platform")
    public String getPlatform() {
        return platform;
    }

    @JSONField(name = "platform")
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @JSONField(name = "globalDeviceType")
    public String getGlobalDeviceType() {
        return globalDeviceType;
    }

    @JSONField(name = "globalDeviceType")
    public void setGlobalDeviceType(String globalDeviceType) {
        this.globalDeviceType = globalDeviceType;
    }

    @JSONField(name = "globalDeviceModel")
    public String getGlobalDeviceModel() {
        return globalDeviceModel;
    }

    @JSONField(name = "globalDeviceModel")
    public void setGlobalDeviceModel(String globalDeviceModel) {
        this.globalDeviceModel = globalDeviceModel;
    }

    @JSONField(name = "globalAppVersion")
    public String getGlobalAppVersion() {
        return globalAppVersion;
    }

    @JSONField(name = "globalAppVersion")
    public void setGlobalAppVersion(String globalAppVersion) {
        this.globalAppVersion = globalAppVersion;
    }

    @JSONField(name = "globalDeviceRom")
    public String getGlobalDeviceRom() {
        return globalDeviceRom;
    }

    @JSONField(name = "globalDeviceRom")
    public void setGlobalDeviceRom(String globalDeviceRom) {
        this.globalDeviceRom = globalDeviceRom;
    }

    @JSONField(name = "globalAppChannelId")
    public String getGlobalAppChannelId() {
        return globalAppChannelId;
    }

    @JSONField(name = "globalAppChannelId")
    public void setGlobalAppChannelId(String globalAppChannelId) {
        this.globalAppChannelId = globalAppChannelId;
    }

    @Override
    public String toString() {
        // Unlike the JSON form, this text includes both header values.
        return "CommonRequest{" +
                "xCtx='" + xCtx + '\'' +
                "xToken='" + xToken + '\'' +
                ", uuid='" + uuid + '\'' +
                ", platform='" + platform + '\'' +
                ", globalDeviceType='" + globalDeviceType + '\'' +
                ", globalDeviceModel='" + globalDeviceModel + '\'' +
                ", globalAppVersion='" + globalAppVersion + '\'' +
                ", globalDeviceRom='" + globalDeviceRom + '\'' +
                ", globalAppChannelId='" + globalAppChannelId + '\'' +
                '}';
    }
}
