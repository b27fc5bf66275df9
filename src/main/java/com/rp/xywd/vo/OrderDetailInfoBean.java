/*
 * Holds an order-detail response: the status, the message and, on success, the detail bean.
 */
package com.rp.xywd.vo;

public class OrderDetailInfoBean {

	private Boolean status;
	private OrderDetailBean bean;
	private String msg;

	public OrderDetailInfoBean(Boolean status, OrderDetailBean bean, String msg) {
		super();
		this.status = status;
		this.bean = bean;
		this.msg = msg;
	}

	/**
	 * Leaves bean null; this form carries only the status and the message.
	 */
	public OrderDetailInfoBean(Boolean status, String msg) {
		super();
		this.status = status;
		this.msg = msg;
	}

}
