/*
 * Request type for fetching the password rule, carrying only the common request fields.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonRequest;

public class GetPwdRuleRequest extends CommonRequest {
    private static final long serialVersionUID = -6406903480072790171L;
}
