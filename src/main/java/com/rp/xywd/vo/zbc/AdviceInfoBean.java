/*
 * Holds a status flag and a list of advice entries, filled through either constructor or the
 * setters.
 */
package com.rp.xywd.vo.zbc;

import java.util.List;

public class AdviceInfoBean {
	/**
	 * Boxed, so it stays null unless set.
	 */
	private Boolean status;
	private List<AdviceBean> data;
	public Boolean getStatus() {
		return status;
	}
	public void setStatus(Boolean status) {
		this.status = status;
	}
	public List<AdviceBean> getData() {
		return data;
	}
	public void setData(List<AdviceBean> data) {
		this.data = data;
	}
	public AdviceInfoBean(Boolean status, List<AdviceBean> data) {
		super();
		this.status = status;
		this.data = data;
	}
	public AdviceInfoBean() {
		super();
	}
	
	
}
