/*
 * Collects a product's submitted fields as mutable Strings plus a picture list, without parsing or
 * checking any value. The fields are name, price, kucun, refprice, labelId, catId and, optionally,
 * itemId, itemPics and itemInfo.
 */
package com.rp.xywd.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class UploadBean implements Serializable{

	private String name;
	private String price;
	private String kucun;
	private String refprice;
	private String labelId;
	private String catId;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getKucun() {
		return kucun;
	}

	public void setKucun(String kucun) {
		this.kucun = kucun;
	}

	public String getRefprice() {
		return refprice;
	}

	public void setRefprice(String refprice) {
		this.refprice = refprice;
	}

	public String getLabelId() {
		return labelId;
	}

	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}

	public String getCatId() {
		return catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public UploadBean(){
		
	}

	/**
	 * itemId, itemPics and itemInfo are declared after methods that use them, which Java permits;
	 * where a field sits in the class does not change its behaviour.
	 */
	private String itemId;
	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	/**
	 * Sets every field; itemPics is kept by reference, so the caller's list and the bean's are the
	 * same object.
	 */
	public UploadBean(String itemId,ArrayList<String> itemPics,String name,String price,String kucun,String refprice,String labelId,String catId,String itemInfo){
		this.itemId = itemId;
		this.itemPics = itemPics;
		this.name = name;
		this.price = price;
		this.kucun = kucun;
		this.refprice = refprice;
		this.labelId = labelId;
		this.catId = catId;
		this.itemInfo = itemInfo;
	}

	public ArrayList<String> getItemPics() {
		return itemPics;
	}

	
	/**
	 * Leaves itemId, itemPics and itemInfo null until their setters are called.
	 */
	public UploadBean(String name,String price,String kucun,String refprice,String labelId,String catId){
		this.name = name;
		this.price = price;
		this.kucun = kucun;
		this.refprice = refprice;
		this.labelId = labelId;
		this.catId = catId;
	}

	public void setItemPics(ArrayList<String> itemPics) {
		this.itemPics = itemPics;
	}
	
	private ArrayList<String> itemPics;
	
	private String itemInfo;

	public String getItemInfo() {
		return itemInfo;
	}

	public void setItemInfo(String itemInfo) {
		this.itemInfo = itemInfo;
	}
}
