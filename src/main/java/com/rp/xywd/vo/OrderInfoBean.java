/*
 * Holds an order-list response: either a page of orders with totals, or a failure with a message
 * and a login flag.
 */
package com.rp.xywd.vo;

import java.util.List;

public class OrderInfoBean {

	private Boolean status;
	private Boolean is_end;
	private int total;
	private int total_page;
	private List<OrderBean> list;
	private String msg;
	private Boolean islogin;

	public OrderInfoBean(Boolean status, Boolean is_end, int total,
			int total_page, List<OrderBean> list, String msg) {
		super();
		this.status = status;
		this.is_end = is_end;
		this.total = total;
		this.total_page = total_page;
		this.list = list;
		this.msg = msg;
	}

	/**
	 * The failure form: list stays null and the totals stay 0. For beans built by the other
	 * constructor, getIslogin returns null.
	 */
	public OrderInfoBean(Boolean status, String msg, Boolean islogin) {
		super();
		this.status = status;
		this.msg = msg;
		this.islogin = islogin;
	}

	public Boolean getStatus() {
		return status;
	}

	public int getTotal_page() {
		return total_page;
	}

	public List<OrderBean> getList() {
		return list;
	}

	public Boolean getIslogin() {
		return islogin;
	}

}
