/*
 * Request body for the salt query. fastjson writes mobile under that key, and an unset mobile is
 * null and left out of the JSON by default.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonRequest;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 查询盐值的请求；不带手机号时由服务器按登录令牌查找用户。
 */
public class QuerySaltRequest extends CommonRequest {

    private static final long serialVersionUID = -4292568111352166583L;
    private String mobile;

    @JSONField(name = "mobile")
    public String getMobile() {
        return mobile;
    }

    @JSONField(name = "mobile")
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
