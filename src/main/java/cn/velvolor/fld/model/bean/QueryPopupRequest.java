/*
 * Request body for the popup query. fastjson writes the popupId under that key; when no popup was
 * shown yet it stays null and is omitted by default.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonRequest;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 弹窗查询的请求：带上次展示过的弹窗ID。
 */
public class QueryPopupRequest extends CommonRequest {

    private static final long serialVersionUID = -407318036693275759L;
    private String popupId;

    @JSONField(name = "popupId")
    public String getPopupId() {
        return popupId;
    }

    @JSONField(name = "popupId")
    public void setPopupId(String popupId) {
        this.popupId = popupId;
    }
}
