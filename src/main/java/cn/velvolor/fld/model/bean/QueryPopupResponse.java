/*
 * Response bean holding one PopupBean; its accessors carry no JSONField annotation, so fastjson
 * derives the key "popup" from the getter and setter names.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonResponse;

/**
 * <p>文件名称：cn.velvolor.fld.model.bean.QueryPopupResponse.java</p>
 *
 */
public class QueryPopupResponse extends CommonResponse {

    private static final long serialVersionUID = 2513553204340001931L;

    private PopupBean popup;

    public PopupBean getPopup() {
        return popup;
    }

    public void setPopup(PopupBean popup) {
        this.popup = popup;
    }

    @Override
    public String toString() {
        return "QueryPopupResponse{" +
                "popup=" + popup +
                '}';
    }
}
