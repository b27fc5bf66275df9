/*
 * Uses boxed Boolean flags, so status and islogin can be null when absent, unlike primitive
 * booleans.
 */
package com.rp.xywd.vo.cj;

/**
 * 提交操作的返回结果
 */
public class UpBean {

	private Boolean status;
	private Boolean islogin;
	private String msg;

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
