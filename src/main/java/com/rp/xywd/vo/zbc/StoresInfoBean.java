/*
 * One page of stores with paging strings and a message, all set by one constructor; the class
 * exposes no getters.
 */
package com.rp.xywd.vo.zbc;

import java.util.List;

public class StoresInfoBean {

	private String is_end;
	private String status;
	private String total;
	private String total_page;
	private List<StoresBean> list;
	private String msg;

	public StoresInfoBean(String is_end, String status, String total,
			String total_page, List<StoresBean> list, String msg) {
		super();
		this.is_end = is_end;
		this.status = status;
		this.total = total;
		this.total_page = total_page;
		this.list = list;
		this.msg = msg;
	}

}
