package com.rp.xywd.vo;

/**
 * Holds the frozen and total money amounts as boxed Doubles, which are null until set.
 */
public class MoneyBean {
	private Double freeze_money;
	private Double total_money;
	
	public Double getFreeze_money() {
		return freeze_money;
	}
	public void setFreeze_money(Double freeze_money) {
		this.freeze_money = freeze_money;
	}
	public Double getTotal_money() {
		return total_money;
	}
	public void setTotal_money(Double total_money) {
		this.total_money = total_money;
	}

	/**
	 * Both parameters are Double, so swapping freeze and total compiles without error.
	 */
	public MoneyBean(Double freeze_money, Double total_money) {
		super();
		this.freeze_money = freeze_money;
		this.total_money = total_money;
	}
	
	public MoneyBean() {
		super();
	}
	
}
