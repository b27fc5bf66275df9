/*
 * String status plus either a PayBean or a message, each constructor leaving the other null;
 * ToPayActivity reads the PayBean only when status equals "true".
 */
package com.rp.xywd.vo.zbc;

public class PayInfoBean {

	private String status;
	private PayBean payBean;
	private String msg;

	public PayInfoBean(String status, PayBean payBean) {
		super();
		this.status = status;
		this.payBean = payBean;
	}

	public PayInfoBean(String status, String msg) {
		super();
		this.status = status;
		this.msg = msg;
	}

	public String getStatus() {
		return status;
	}

	public PayBean getPayBean() {
		return payBean;
	}

	public String getMsg() {
		return msg;
	}

}
