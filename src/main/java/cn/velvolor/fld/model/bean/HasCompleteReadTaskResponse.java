/*
 * Response reporting a read task's status string and read count, added to the common response
 * fields.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonResponse;

import com.alibaba.fastjson.annotation.JSONField;

public class HasCompleteReadTaskResponse extends CommonResponse {

    private static final long serialVersionUID = -8203771813373800490L;
    /**
     * Kept as a raw string; the code here does not limit which values may appear.
     */
    private String status;
    /**
     * A primitive int, so a missing readCount key reads as 0, which callers cannot tell apart from
     * an explicit zero.
     */
    private int readCount;

    @JSONField(name = "status")
    public String getStatus() {
        return status;
    }

    @JSONField(name = "status")
    public void setStatus(String status) {
        this.status = status;
    }

    @JSONField(name = "readCount")
    public int getReadCount() {
        return readCount;
    }

    @JSONField(name = "readCount")
    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    @Override
    public String toString() {
        // Prints both fields and then appends CommonResponse's toString.
        return "HasCompleteReadTaskResponse [status=" + status + ", readCount=" + readCount + ", toString()="
                + super.toString() + "]";
    }
}
