/*
 * Answer to the withdrawal task query. fastjson reads status from the key status, beside the code
 * and message that CommonResponse reads.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonResponse;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 提现任务完成情况：状态 complete 表示已完成。
 */
public class QueryWithdrawalsTaskStatusResponse extends CommonResponse {

    private static final long serialVersionUID = -978731725431518603L;
    /**
     * Compared as text; a missing key leaves it null, which never equals complete.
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
