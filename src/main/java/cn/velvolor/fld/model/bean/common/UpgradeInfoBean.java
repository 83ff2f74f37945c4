/*
 * Carries the upgrade block of an update-check answer. fastjson maps each JSON key of the same
 * name to one field, and nothing here compares versions, downloads or verifies anything.
 */
package cn.velvolor.fld.model.bean.common;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Upgrade details from an update check: what is new, the upgrade type (1 = forced), and the
 * package to download with its version code and MD5.
 */
public class UpgradeInfoBean implements Serializable {

    private static final long serialVersionUID = 5664656550559371567L;
    private String newFeature;
    /**
     * A primitive int, so a missing key reads as 0, which is not the forced value 1.
     */
    private int upgradeType;
    private String apkUrl;
    /**
     * Also a primitive, so it is 0 when the key is absent.
     */
    private int versionCode;
    /**
     * Only carried as text here; this class computes no digest.
     */
    private String apkMd5;

    @JSONField(name = "newFeature")
    public String getNewFeature() {
        return newFeature;
    }

    @JSONField(name = "newFeature")
    public void setNewFeature(String newFeature) {
        this.newFeature = newFeature;
    }

    @JSONField(name = "upgradeType")
    public int getUpgradeType() {
        return upgradeType;
    }

    @JSONField(name = "upgradeType")
    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    @JSONField(name = "apkUrl")
    public String getApkUrl() {
        return apkUrl;
    }

    @JSONField(name = "apkUrl")
    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    @JSONField(name = "versionCode")
    public int getVersionCode() {
        return versionCode;
    }

    @JSONField(name = "versionCode")
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @JSONField(name = "apkMd5")
    public String getApkMd5() {
        return apkMd5;
    }

    @JSONField(name = "apkMd5")
    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }
}
