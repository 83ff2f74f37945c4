/*
 * Request bean carrying smsCode, saltHash2 and ticket as plain strings; the accessors are
 * unannotated, so fastjson keys each value by its property name.
 */
package cn.velvolor.fld.model.bean;

import cn.velvolor.fld.model.bean.common.CommonRequest;

/**
 * 修改登录密码的请求
 */
public class UpdatePwdRequest extends CommonRequest {

	private static final long serialVersionUID = 433542800719738374L;

	/** 短信验证码 */
	String smsCode;

	/** 新的两次Hash的登录密码 */
	String saltHash2;

	/**
	 * Like the two fields above, it is package-private, so code in the same package can read and
	 * write it without the accessors.
	 */
	String ticket;

	public String getSmsCode() {
		return smsCode;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	public String getSaltHash2() {
		return saltHash2;
	}

	public void setSaltHash2(String saltHash2) {
		this.saltHash2 = saltHash2;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	@Override
	public String toString() {
		return "UpdatePwdRequest{" +
				"smsCode='" + smsCode + '\'' +
				", saltHash2='" + saltHash2 + '\'' +
				", ticket='" + ticket + '\'' +
				'}';
	}
}
