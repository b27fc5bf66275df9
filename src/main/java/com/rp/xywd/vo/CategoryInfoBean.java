/*
 * Holds the result of a category request: the list, a status flag and a message, all fixed at
 * construction and read back through getters.
 */
package com.rp.xywd.vo;

import java.util.List;

public class CategoryInfoBean {

	private List<CategoryBean> list;
	private Boolean status;
	private String msg;

	public CategoryInfoBean(List<CategoryBean> list, Boolean status, String msg) {
		super();
		this.list = list;
		this.status = status;
		this.msg = msg;
	}

	public List<CategoryBean> getList() {
		return list;
	}

	public Boolean getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

}
