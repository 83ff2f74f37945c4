/*
 * Request type that adds no fields beyond the common request ones.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonRequest;

public class EntranceRequest extends CommonRequest {
    private static final long serialVersionUID = 4868343329753891355L;

    public EntranceRequest() {
    }
}
