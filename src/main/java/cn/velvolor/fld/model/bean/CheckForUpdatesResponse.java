/*
 * Update-check response that adds one nested upgrade info object to the common response fields.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonResponse;
import cn.velvolor.fld.model.bean.common.UpgradeInfoBean;

public class CheckForUpdatesResponse extends CommonResponse {

    private static final long serialVersionUID = -4043784356359989518L;
    private UpgradeInfoBean upgradeInfo;

    /**
     * Has no JSONField annotation, so fastjson binds it by the bean property name upgradeInfo,
     * taken from the getter and setter.
     */
    public UpgradeInfoBean getUpgradeInfo() {
        return upgradeInfo;
    }

    public void setUpgradeInfo(UpgradeInfoBean upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }

    @Override
    public String toString() {
        // The nested bean is printed through its own toString.
        return "CheckForUpdatesResponse{" +
                "upgradeInfo=" + upgradeInfo +
                '}';
    }
}
