/*
 * Response for one order's details: success and login flags, a message and a DetailData payload,
 * none of them assigned by this class.
 */
package com.rp.xywd.vo.cj;

public class OrderDetailBean {

	private boolean status;
	private boolean islogin;
	private String msg;
	private DetailData data;

	public boolean isStatus() {
		return status;
	}

	public boolean isIslogin() {
		return islogin;
	}

	public String getMsg() {
		return msg;
	}

	public DetailData getData() {
		return data;
	}

}
