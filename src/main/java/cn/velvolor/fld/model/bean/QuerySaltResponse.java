/*
 * Answer to the salt query. fastjson fills salt1, salt2 and mobile from top-level keys of the same
 * names, beside the code and message that CommonResponse reads.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonResponse;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 查询盐值的返回：两个盐值及其所属手机号。
 */
public class QuerySaltResponse extends CommonResponse {

    private static final long serialVersionUID = -8423126620166318101L;
    private String salt1;
    /**
     * Each salt comes from its own key. One missing from the answer stays null here without any
     * error, so a caller must check both before using them.
     */
    private String salt2;
    private String mobile;

    @JSONField(name = "salt1")
    public String getSalt1() {
        return salt1;
    }

    @JSONField(name = "salt1")
    public void setSalt1(String salt1) {
        this.salt1 = salt1;
    }

    @JSONField(name = "salt2")
    public String getSalt2() {
        return salt2;
    }

    @JSONField(name = "salt2")
    public void setSalt2(String salt2) {
        this.salt2 = salt2;
    }

    @JSONField(name = "mobile")
    public String getMobile() {
        return mobile;
    }

    @JSONField(name = "mobile")
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
