/*
 * Answer to the user-info task query. fastjson reads status from the key status, while code and
 * message come through CommonResponse from the same level of the JSON object.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonResponse;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 个人信息任务完成情况：状态 complete、accept 或其它（未完成）。
 */
public class HasCompleteUserInfoTaskResponse extends CommonResponse {

    private static final long serialVersionUID = 7203553333320221756L;
    /**
     * Compared as text; a missing key leaves it null, which matches neither complete nor accept.
     */
    private String status;

    @JSONField(name = "status")
    public String getStatus() {
        return status;
    }

    @JSONField(name = "status")
    public void setStatus(String status) {
        this.status = status;
    }
}
