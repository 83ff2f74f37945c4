/*
 * Response that adds one nested password rule object to the common response fields.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonResponse;

public class GetPwdRuleResponse extends CommonResponse {
    private static final long serialVersionUID = -8836731022382785042L;
    /**
     * Package-private with no JSONField, so fastjson binds it through the public getter and setter
     * as the property pwdRule.
     */
    PwdRuleBean pwdRule;

    public GetPwdRuleResponse() {
    }

    public PwdRuleBean getPwdRule() {
        return pwdRule;
    }

    public void setPwdRule(PwdRuleBean pwdRule) {
        this.pwdRule = pwdRule;
    }

    @Override
    public String toString() {
        // Prints the nested rule through its own toString.
        return "GetPwdRuleResponse{" +
                "pwdRule=" + pwdRule +
                '}';
    }
}
