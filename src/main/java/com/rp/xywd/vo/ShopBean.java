/*
 * Holds one shop's data for listing, detail and price-summary views as a mutable serializable
 * bean. Every price, fee, score, count, distance and coordinate is kept as a String exactly as
 * supplied. Its seven value constructors each fill a different subset, and any field a constructor
 * skips stays null, so which getters return data depends on the constructor used. The product
 * list, school list and payWay array are stored and returned by reference, never copied, so the
 * bean and its builder share them.
 */
package com.rp.xywd.vo;

import com.rp.xywd.vo.zbc.SchoolBean;

import java.io.Serializable;
import java.util.List;

public class ShopBean implements Serializable{

	/**
	 * No constructor sets payWay; only the setter fills it. The getter returns the array itself,
	 * so writes into it change what this bean holds.
	 */
	private String [] payWay ;
	private String shopName ;
	private String sprice ;
	private String fee ; 
	private String shopLogo ;
	private String shopId ;
	private String items_total_price ;
	private String balance ;
	private String total_price ;
	private String fee_price ;
	private String schoolName;
	
	/**
	 * sid and sids are separate fields. The seventeen-argument constructor fills only the sids
	 * list. The fourteen-, fifteen- and sixteen-String constructors fill only sid.
	 */
	private String sid;
	private String shopSite;
	private String sold;
	private String averageTime;
	private String score;
	private String commNum;
	private String onSell;
	private String distance;
	
	private String title;
	/**
	 * mdistance is set only by the twelve-argument constructor that takes items, or by its setter.
	 * distance is set by every constructor except the two taking items_total_price.
	 */
	private String mdistance; 
	private List<ProductBean> items;
	
	/**
	 * telphone is filled only by the sixteen-String constructor or its setter.
	 */
	private String telphone;
	
	private List<SchoolBean> sids;
	
	private String lng;
	private String lat;
	
	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public List<ProductBean> getItems() {
		return items;
	}

	public void setItems(List<ProductBean> items) {
		this.items = items;
	}
	public String getMdistance() {
		return mdistance;
	}
	public void setMdistance(String mdistance) {
		this.mdistance = mdistance;
	}

	public String[] getPayWay() {
		return payWay;
	}

	public void setPayWay(String[] payWay) {
		this.payWay = payWay;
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

	public String getSprice() {
		return sprice;
	}

	public void setSprice(String sprice) {
		this.sprice = sprice;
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

	public String getCommNum() {
		return commNum;
	}

	public void setCommNum(String commNum) {
		this.commNum = commNum;
	}

	public String getOnSell() {
		return onSell;
	}

	public void setOnSell(String onSell) {
		this.onSell = onSell;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Overloads here differ by count and types, so one extra trailing String picks a different
	 * constructor. This fourteen-String form ends with distance. The fifteen-String form inserts
	 * title before distance, so with 15 Strings the 14th becomes title and the 15th distance. The
	 * sixteen-String form then appends telphone.
	 */
	public ShopBean(String shopName,String schoolName,String sid,String shopSite,String sold,String sprice,String fee,String averageTime,String shopLogo,String shopId,String score,String commNum,String onSell,String distance){
		this.shopName = shopName;
		this.schoolName = schoolName;
		this.sid = sid; 
		this.shopSite = shopSite;
		this.sold = sold;
		this.sprice = sprice;
		this.fee = fee;
		this.averageTime = averageTime;
		this.shopLogo = shopLogo; 
		this.shopId = shopId; 
		this.score = score;
		this.commNum = commNum;
		this.onSell = onSell;
		this.distance = distance;
	};
	/**
	 * The only constructor that sets the sids list, lng and lat; sid stays null. Besides this one,
	 * title is set only by the fifteen- and sixteen-String forms.
	 */
	public ShopBean(String shopName,String schoolName,List<SchoolBean> sids,String shopSite,String sold,String sprice,String fee,String averageTime,String shopLogo,String shopId,String score,String commNum,String onSell,String title,String distance,String lng,String lat){
		this.shopName = shopName;
		this.schoolName = schoolName;
		this.sids = sids; 
		this.shopSite = shopSite;
		this.sold = sold;
		this.sprice = sprice;
		this.fee = fee;
		this.averageTime = averageTime;
		this.shopLogo = shopLogo; 
		this.shopId = shopId; 
		this.score = score;
		this.commNum = commNum;
		this.onSell = onSell;
		this.title = title;
		this.distance = distance;
		this.lng = lng;
		this.lat = lat;
	};
	
	public ShopBean(String shopName,String schoolName,String sid,String shopSite,String sold,String sprice,String fee,String averageTime,String shopLogo,String shopId,String score,String commNum,String onSell,String title,String distance){
		this.shopName = shopName;
		this.schoolName = schoolName;
		this.sid = sid; 
		this.shopSite = shopSite;
		this.sold = sold;
		this.sprice = sprice;
		this.fee = fee;
		this.averageTime = averageTime;
		this.shopLogo = shopLogo; 
		this.shopId = shopId; 
		this.score = score;
		this.commNum = commNum;
		this.onSell = onSell;
		this.title = title;
		this.distance = distance;
	};
	/**
	 * schoolName, sid, shopSite, commNum and title stay null here. This is the only constructor
	 * that sets mdistance.
	 */
	public ShopBean(String shopName,String sold,String sprice,String fee,String averageTime,String shopLogo,String shopId,String score,String onSell,String distance,String mdistance,List<ProductBean> items){
		this.shopName = shopName;
		this.sold = sold;
		this.sprice = sprice;
		this.fee = fee;
		this.averageTime = averageTime;
		this.shopLogo = shopLogo; 
		this.shopId = shopId; 
		this.score = score;
		this.onSell = onSell;
		this.distance = distance;
		this.mdistance = mdistance;
		this.items = items;
	};
	
	public ShopBean(	String shopName, String schoolName, String sid, String shopSite, String sold, String sprice, String fee, String averageTime, String shopLogo, String shopId, String score, String commNum, String onSell, String title,String distance,String telphone) {
		this.shopName = shopName;
		this.schoolName = schoolName;
		this.sid = sid; 
		this.shopSite = shopSite;
		this.sold = sold;
		this.sprice = sprice;
		this.fee = fee;
		this.averageTime = averageTime;
		this.shopLogo = shopLogo; 
		this.shopId = shopId; 
		this.score = score;
		this.commNum = commNum;
		this.onSell = onSell;
		this.title = title;
		this.distance = distance;
		this.telphone = telphone;
	}
	/**
	 * Fills items_total_price, balance, total_price and fee_price with the shop name, sprice, fee,
	 * logo and id, and leaves items null. The ten-argument form below also takes the item list
	 * between shopId and items_total_price.
	 */
	public ShopBean(String shopName,String sprice,String fee,String shopLogo,String shopId,String items_total_price,String balance,String total_price,String fee_price){
		this.shopName = shopName;
		this.sprice = sprice;
		this.fee = fee;
		this.shopLogo = shopLogo; 
		this.shopId = shopId; 
		this.items_total_price = items_total_price;
		this.balance = balance;
		this.total_price = total_price;
		this.fee_price = fee_price;
	}
	
	public ShopBean(String shopName,String sprice,String fee,String shopLogo,String shopId,List<ProductBean> items,String items_total_price,String balance,String total_price,String fee_price){
		this.shopName = shopName;
		this.sprice = sprice;
		this.fee = fee;
		this.shopLogo = shopLogo; 
		this.shopId = shopId; 
		this.items = items;
		this.items_total_price = items_total_price;
		this.balance = balance;
		this.total_price = total_price;
		this.fee_price = fee_price;
	}
	
	/**
	 * Leaves every field null, for callers that fill the bean through setters.
	 */
	public ShopBean(){}


	public List<SchoolBean> getSids() {
		return sids;
	}

	public void setSids(List<SchoolBean> sids) {
		this.sids = sids;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getItems_total_price() {
		return items_total_price;
	}

	public void setItems_total_price(String items_total_price) {
		this.items_total_price = items_total_price;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}

	public String getFee_price() {
		return fee_price;
	}

	public void setFee_price(String fee_price) {
		this.fee_price = fee_price;
	}
}
