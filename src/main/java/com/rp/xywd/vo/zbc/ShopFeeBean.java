/*
 * Links a shop id to its delivery fee, both kept as strings; OrderBean carries a list of these.
 */
package com.rp.xywd.vo.zbc;

import java.io.Serializable;

public class ShopFeeBean implements Serializable{

	private String shopId;
	private String fee;
	
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getFee() {
		return fee;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	
	/**
	 * Both fields stay null until the setters run.
	 */
	public ShopFeeBean() {
		super();
	}
	public ShopFeeBean(String shopId, String fee) {
		super();
		this.shopId = shopId;
		this.fee = fee;
	}
	
}
