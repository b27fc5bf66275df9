/*
 * Holds either a page of account entries with paging totals, or a failure status with a message.
 */
package com.rp.xywd.vo;

import java.util.List;

public class AccountInfoBean {

	private Boolean status;
	private Boolean is_end;
	private int total;
	private int total_page;
	private List<AccountBean> list;
	private String msg;

	public AccountInfoBean(Boolean status, Boolean is_end, int total,
			int total_page, List<AccountBean> list, String msg) {
		super();
		this.status = status;
		this.is_end = is_end;
		this.total = total;
		this.total_page = total_page;
		this.list = list;
		this.msg = msg;
	}

	/**
	 * The failure form: list stays null and the totals stay 0.
	 */
	public AccountInfoBean(Boolean status, String msg) {
		super();
		this.status = status;
		this.msg = msg;
	}

}
