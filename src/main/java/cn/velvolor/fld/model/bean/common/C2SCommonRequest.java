/*
 * Lets the common device and app fields be read from a URL query string. It re-declares the seven
 * body fields of CommonRequest as its own private fields marked @QueryParam, and overrides every
 * getter and setter to use them. Because the parent's fields are private, the two sets of storage
 * are separate, and the getters see only this class's copies. As a result globalDeviceType here
 * starts as null rather than the parent's default. The xCtx and xToken headers are inherited
 * unchanged. The JSONField names repeat the parent's, so fastjson writes the same keys for either
 * class.
 */
package cn.velvolor.fld.model.bean.common;

import com.alibaba.fastjson.annotation.JSONField;

import javax.ws.rs.QueryParam;

public class C2SCommonRequest extends CommonRequest {
    private static final long serialVersionUID = -6644827577148872324L;

    @QueryParam(value = "uuid")
    private String uuid;

    @QueryParam(value = "platform")
    private String platform;

    @QueryParam(value = "globalDeviceType")
    private String globalDeviceType;

    @QueryParam(value = "globalDeviceModel")
    private String globalDeviceModel;

    @QueryParam(value = "globalAppVersion")
    private String globalAppVersion;

    @QueryParam(value = "globalDeviceRom")
    private String globalDeviceRom;

    @QueryParam(value = "globalAppChannelId")
    private String globalAppChannelId;


    @Override
    @JSONField(name = "uuid")
    public String getUuid() {
        return uuid;
    }

    @Override
    @JSONField(name = "uuid")
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    @JSONField(name = "platform")
    public String getPlatform() {
        return platform;
    }

    @Override
    @JSONField(name = "platform")
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * This getter overrides the parent's, so the parent field initialised to A is never read
     * through this object. For example, a new C2SCommonRequest returns null here until the setter
     * or the query binding fills the field.
     */
    @Override
    @JSONField(name = "globalDeviceType")
    public String getGlobalDeviceType() {
        return globalDeviceType;
    }

    @Override
    @JSONField(name = "globalDeviceType")
    public void setGlobalDeviceType(String globalDeviceType) {
        this.globalDeviceType = globalDeviceType;
    }

    @Override
    @JSONField(name = "globalDeviceModel")
    public String getGlobalDeviceModel() {
        return globalDeviceModel;
    }

    @Override
    @JSONField(name = "globalDeviceModel")
    public void setGlobalDeviceModel(String globalDeviceModel) {
        this.globalDeviceModel = globalDeviceModel;
    }

    @Override
    @JSONField(name = "globalAppVersion")
    public String getGlobalAppVersion() {
        return globalAppVersion;
    }

    @Override
    @JSONField(name = "globalAppVersion")
    public void setGlobalAppVersion(String globalAppVersion) {
        this.globalAppVersion = globalAppVersion;
    }

    @Override
    @JSONField(name = "globalDeviceRom")
    public String getGlobalDeviceRom() {
        return globalDeviceRom;
    }

    @Override
    @JSONField(name = "globalDeviceRom")
    public void setGlobalDeviceRom(String globalDeviceRom) {
        this.globalDeviceRom = globalDeviceRom;
    }

    @Override
    @JSONField(name = "globalAppChannelId")
    public String getGlobalAppChannelId() {
        return globalAppChannelId;
    }

    @Override
    @JSONField(name = "globalAppChannelId")
    public void setGlobalAppChannelId(String globalAppChannelId) {
        this.globalAppChannelId = globalAppChannelId;
    }

    @Override
    public String toString() {
        // Prints only the seven query fields, under the parent's name CommonRequest, and leaves
        // out xCtx and xToken.
        return "CommonRequest [uuid=" + uuid + ", platform=" + platform
                + ", globalDeviceType=" + globalDeviceType
                + ", globalDeviceModel=" + globalDeviceModel
                + ", globalAppVersion=" + globalAppVersion
                + ", globalDeviceRom=" + globalDeviceRom
                + ", globalAppChannelId=" + globalAppChannelId + "]";
    }

}
