/*
 * Holds one shop's listing data as strings: name, monthly sales, minimum order price, delivery
 * fee, average delivery time, logo URL, id, service score, payment method, on-sale count and
 * distance. It is filled either all at once by the eleven-argument constructor or field by field
 * through setters after the no-argument one. No value is parsed or checked.
 */
package com.rp.xywd.vo.zbc;

/**
 * 商家
 * */
public class StoresBean {

	private String shopName = null;// 店铺名称
	private String sold = null;// 月销
	private String SPrice = null;// 起送价
	private String fee = null;// 配送费
	private String averageTime = null;// 平均配送时间
	private String shopLogo = null;// 商店logo url
	private String shopId = null;// 商店id
	private String score = null;// 服务评分
	private String payWay = null;// 支付方式
	private String onSell = null;// 在售商品数量
	private String distance = null;// 距离
	
	
	/**
	 * Eleven String parameters, so a wrong order still compiles; for example, passing score and
	 * payWay swapped stores each in the other's field.
	 */
	public StoresBean(String shopName, String sold, String sPrice, String fee,
			String averageTime, String shopLogo, String shopId, String score,
			String payWay, String onSell, String distance) {
		super();
		this.shopName = shopName;
		this.sold = sold;
		// The parameter sPrice differs in case from the field SPrice, so no this. is needed.
		SPrice = sPrice;
		this.fee = fee;
		this.averageTime = averageTime;
		this.shopLogo = shopLogo;
		this.shopId = shopId;
		this.score = score;
		this.payWay = payWay;
		this.onSell = onSell;
		this.distance = distance;
	}

	public StoresBean() {
		super();
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getSold() {
		return sold;
	}

	public void setSold(String sold) {
		this.sold = sold;
	}

	/**
	 * JavaBeans introspection names this property SPrice, since the first two letters of the name
	 * are uppercase.
	 */
	public String getSPrice() {
		return SPrice;
	}

	public void setSPrice(String sPrice) {
		SPrice = sPrice;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getAverageTime() {
		return averageTime;
	}

	public void setAverageTime(String averageTime) {
		this.averageTime = averageTime;
	}

	public String getShopLogo() {
		return shopLogo;
	}

	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getPayWay() {
		return payWay;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public String getOnSell() {
		return onSell;
	}

	public void setOnSell(String onSell) {
		this.onSell = onSell;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	
}
