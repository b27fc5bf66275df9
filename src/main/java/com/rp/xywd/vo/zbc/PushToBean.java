/*
 * Status and reason strings set by the constructor, with no getters here.
 */
package com.rp.xywd.vo.zbc;

/**
 * 推送绑定的返回结果
 */
public class PushToBean {

	private String status;
	private String reason;

	public PushToBean(String status, String reason) {
		super();
		this.status = status;
		this.reason = reason;
	}

}
