/*
 * Pairs an order-present flag with a count kept as text, neither checked against the other.
 */
package com.rp.xywd.vo;

public class UserOrderBean {

	private Boolean has_order;
	private String count;
	
	public Boolean getHas_order() {
		return has_order;
	}
	public void setHas_order(Boolean has_order) {
		this.has_order = has_order;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	/**
	 * The only constructor, so both values must be supplied at creation.
	 */
	public UserOrderBean(Boolean has_order, String count) {
		super();
		this.has_order = has_order;
		this.count = count;
	}
	
}
