/*
 * Boxed flags plus a message. The no-argument constructor leaves all three null and the
 * two-argument one leaves islogin null, so a reader unboxing a flag needs it set.
 */
package com.rp.xywd.vo.zbc;

/**
 * 收藏、取消收藏店铺的返回结果
 */
public class StoreLoveBean {

	private Boolean status;
	private Boolean islogin;
	private String msg;

	public StoreLoveBean() {
		super();
	}

	public StoreLoveBean(Boolean status, String msg) {
		super();
		this.status = status;
		this.msg = msg;
	}

	public StoreLoveBean(Boolean status, Boolean islogin, String msg) {
		super();
		this.status = status;
		this.islogin = islogin;
		this.msg = msg;
	}

	public Boolean getStatus() {
		return status;
	}

	public Boolean getIslogin() {
		return islogin;
	}

	public String getMsg() {
		return msg;
	}

}
