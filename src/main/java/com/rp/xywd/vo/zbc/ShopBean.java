/*
 * Holds one shop's display data as strings: name, school name and id, address, monthly sales,
 * minimum order price, delivery fee, average delivery time, logo URL, id, score, comment count,
 * on-sale count and distance. Only a no-argument constructor and a full fourteen-argument one
 * exist. Partial data is therefore filled through setters after the no-argument form. Each setter
 * stores what it gets with no parsing or check.
 */
package com.rp.xywd.vo.zbc;

public class ShopBean {

	private String shopName = null;// 店铺名称
	private String schoolName = null;//学校名称
	private String sid = null;//学校id
	private String shopSite = null;// 店铺地址
	private String sold = null;// 月销
	/**
	 * JavaBeans introspection keeps the property name as SPrice for getSPrice/setSPrice, since the
	 * name's first two letters are uppercase.
	 */
	private String SPrice = null;// 起送价
	private String fee = null;// 配送费
	private String avserageTime = null;// 平均配送时间
	private String shopLogo = null;// 商店logo url
	private String shopId = null;// 商店id
	private String score = null;// 评分
	private String commNum = null;// 评论数量
	private String onSell = null;// 在售商品数量
	private String disTance = null;// 距离排序
	public ShopBean() {
		super();
	}

	
	
	/**
	 * Fourteen String parameters in a row, so argument order is not type-checked; for example,
	 * swapping sold and sPrice compiles and stores each in the other's field.
	 */
	public ShopBean(String shopName, String schoolName, String sid,
			String shopSite, String sold, String sPrice, String fee,
			String avserageTime, String shopLogo, String shopId, String score,
			String commNum, String onSell, String disTance) {
		super();
		this.shopName = shopName;
		this.schoolName = schoolName;
		this.sid = sid;
		this.shopSite = shopSite;
		this.sold = sold;
		// Assigned without this. because the parameter sPrice differs in case from the field
		// SPrice, so nothing is shadowed.
		SPrice = sPrice;
		this.fee = fee;
		this.avserageTime = avserageTime;
		this.shopLogo = shopLogo;
		this.shopId = shopId;
		this.score = score;
		this.commNum = commNum;
		this.onSell = onSell;
		this.disTance = disTance;
	}



	public String getOnSell() {
		return onSell;
	}

	public void setOnSell(String onSell) {
		this.onSell = onSell;
	}
	


	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	

	public String getSid() {
		return sid;
	}



	public void setSid(String sid) {
		this.sid = sid;
	}



	public String getShopSite() {
		return shopSite;
	}

	public void setShopSite(String shopSite) {
		this.shopSite = shopSite;
	}

	public String getSold() {
		return sold;
	}

	public void setSold(String sold) {
		this.sold = sold;
	}

	public String getSPrice() {
		return SPrice;
	}

	/**
	 * The same case difference between sPrice and SPrice lets the field be assigned without this.
	 */
	public void setSPrice(String sPrice) {
		SPrice = sPrice;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getAvserageTime() {
		return avserageTime;
	}

	public void setAvserageTime(String avserageTime) {
		this.avserageTime = avserageTime;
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

	public String getCommNum() {
		return commNum;
	}

	public void setCommNum(String commNum) {
		this.commNum = commNum;
	}

	public String getDisTance() {
		return disTance;
	}

	public void setDisTance(String disTance) {
		this.disTance = disTance;
	}

}
