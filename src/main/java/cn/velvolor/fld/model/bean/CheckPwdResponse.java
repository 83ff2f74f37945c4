/*
 * Response type that adds no fields of its own, so it carries only what CommonResponse defines.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonResponse;

public class CheckPwdResponse extends CommonResponse {
    private static final long serialVersionUID = -385717240639070712L;

    @Override
    public String toString() {
        return "CheckPwdResponse{}";
    }
}
