/*
 * Adds nothing to CommonResponse; only its type sets this reply apart.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonResponse;

/**
 * 修改密码的返回
 */
public class UpdatePwdResponse extends CommonResponse {

	private static final long serialVersionUID = 1517061049261282768L;

}
