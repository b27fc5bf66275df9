/*
 * Status, login flag and message strings, set once by the constructor and never read here.
 */
package com.rp.xywd.vo.zbc;

public class WebBean {

	private String status;
	private String islogin;
	private String msg;

	public WebBean(String status, String islogin, String msg) {
		super();
		this.status = status;
		this.islogin = islogin;
		this.msg = msg;
	}

}
