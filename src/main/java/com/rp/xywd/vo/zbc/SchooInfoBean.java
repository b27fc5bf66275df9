/*
 * Status, school list and message set by one constructor; only the list has a getter.
 */
package com.rp.xywd.vo.zbc;

import java.util.List;

public class SchooInfoBean {

	private String status;
	private List<SchoolBean> list;
	private String msg;

	public SchooInfoBean(String status, List<SchoolBean> list, String msg) {
		super();
		this.status = status;
		this.list = list;
		this.msg = msg;
	}

	public List<SchoolBean> getList() {
		return list;
	}

}
