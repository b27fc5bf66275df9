/*
 * Wraps a list of SureBean entries with a status string and a message.
 */
package com.rp.xywd.vo.zbc;

import java.util.List;

public class SureInfoBean {
	private String status;
	private List<SureBean> data;
	private String msg;
	
	public SureInfoBean(String status, List<SureBean> data, String msg) {
		super();
		this.status = status;
		this.data = data;
		this.msg = msg;
	}

	/**
	 * data stays null with this constructor until setData runs.
	 */
	public SureInfoBean() {
		super();
	}

	/**
	 * Returns status as stored by the constructor or setStatus; no getStatus exists, so callers
	 * must use this name.
	 */
	public String isStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<SureBean> getData() {
		return data;
	}

	public void setData(List<SureBean> data) {
		this.data = data;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	
}
