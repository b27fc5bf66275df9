/*
 * Holds the outcome of a check: either a status with a reason, or a status with data and a
 * message; any field not passed stays null.
 */
package com.rp.xywd.vo;

public class CheckBean {

	private Boolean status;
	private String reason;
	private String data;
	private String msg;

	public CheckBean(String reason, Boolean status) {
		super();
		this.reason = reason;
		this.status = status;
	}

	public CheckBean(Boolean status, String data, String msg) {
		super();
		this.status = status;
		this.data = data;
		this.msg = msg;
	}

	public Boolean getStatus() {
		return status;
	}

	public String getReason() {
		return reason;
	}

}
