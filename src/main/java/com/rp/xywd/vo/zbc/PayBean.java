/*
 * Set once by its constructor. ToPayActivity shows price as the amount and turns each list entry
 * into a radio button.
 */
package com.rp.xywd.vo.zbc;

import java.util.List;

/**
 * 待支付订单：金额、订单号和可用的支付方式
 */
public class PayBean {

	private String price;
	private String orderid;
	private List<PayListBean> list;

	public PayBean(String price, String orderid, List<PayListBean> list) {
		super();
		this.price = price;
		this.orderid = orderid;
		this.list = list;
	}

	public String getPrice() {
		return price;
	}

	public String getOrderid() {
		return orderid;
	}

	public List<PayListBean> getList() {
		return list;
	}

}
