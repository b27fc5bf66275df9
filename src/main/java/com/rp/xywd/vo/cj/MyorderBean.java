/*
 * Result of an order-list request: success and login flags, a message, the total and page count
 * kept as text, and the orders. No constructor or setter here assigns the fields, so they stay
 * false or null unless filled reflectively.
 */
package com.rp.xywd.vo.cj;

import java.util.List;

public class MyorderBean {

	private boolean status;
	private boolean islogin;
	private String msg;
	private String total;
	private String total_page;
	private List<OrderList> data;

	public boolean isStatus() {
		return status;
	}

	public boolean isIslogin() {
		return islogin;
	}

	public String getMsg() {
		return msg;
	}

	public String getTotal() {
		return total;
	}

	public String getTotal_page() {
		return total_page;
	}

	public List<OrderList> getData() {
		return data;
	}

}
