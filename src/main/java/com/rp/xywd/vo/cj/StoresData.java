/*
 * Describes one shop in a listing with mostly String values, two int counters and a String array
 * payWay. It is built either empty and filled by setters, or in one step by the eleven-argument
 * constructor, which assigns every field.
 */
package com.rp.xywd.vo.cj;

public class StoresData {
	
	
	private String shopName;
	/**
	 * sold and averageTime are ints, so after the no-arg constructor they read 0 and an unset
	 * value cannot be told apart from a real zero.
	 */
	private int  sold;
	private  String SPrice;
	//配送费
	private String fee;
	
	//平均配送时间
	private int averageTime;
	
	//店铺图标
	private String shopLogo;
	
	//店铺id
	private String shopId;
	private String score;
	/**
	 * The array is stored and returned by reference in the constructor, setter and getter, so a
	 * caller that changes an element changes this object too.
	 */
	private String []payWay;
	
	
	//是否接单中
	private String onSell;
	
	private String distance;
	
	
	public StoresData(String shopName, int sold, String sPrice, String fee, int averageTime, String shopLogo,
			String shopId, String score, String[] payWay, String onSell, String distance) {
		super();
		this.shopName = shopName;
		this.sold = sold;
		// The parameter sPrice differs from the field SPrice only in case, so the plain assignment
		// reaches the field without this.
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
	
	public StoresData() {
		super();
	}

	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public int getSold() {
		return sold;
	}
	public void setSold(int sold) {
		this.sold = sold;
	}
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
	public int getAverageTime() {
		return averageTime;
	}
	public void setAverageTime(int averageTime) {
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
	public String[] getPayWay() {
		return payWay;
	}
	public void setPayWay(String[] payWay) {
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
