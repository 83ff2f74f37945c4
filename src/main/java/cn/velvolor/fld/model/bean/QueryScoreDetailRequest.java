/*
 * Request type adding no fields; all its content is inherited from CommonRequest.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonRequest;

public class QueryScoreDetailRequest extends CommonRequest {
    private static final long serialVersionUID = 5948651844684234916L;
}
