/*
 * Collects contact, payment, price, button, status and timing strings together with a list of
 * ItemsDetail and a RefundInfo. No constructor is declared, so only Java's default no-arg
 * constructor exists and every field starts null until a setter assigns it. Fields are independent
 * of one another; nothing here keeps paired values in step.
 */
package com.rp.xywd.vo.cj;

import java.util.List;

public class DetailData {
	private String real_name;
	private String address;
	private String phone;
	private String pay_way;
	/**
	 * items_count and s_total_price are text and are not derived from items, so items_count can
	 * disagree with items.size() unless the code filling this object keeps them in step.
	 */
	private String items_count;
	private String s_total_price;
	/**
	 * Each button string has its own status field (button with buttonStatus, offButton with
	 * offButtonStatus); setting one does not touch the other.
	 */
	private String button;
	private String offButton;
	private String buttonStatus;
	
	
	/**
	 * statusCode and status are separate Strings with no mapping between them here.
	 */
	private String statusCode;
	private String status;
	
	private String remark;
	
	private String over_m;
	private String over_s;
	/**
	 * telphone is a separate field from phone; each is set on its own.
	 */
	private String telphone;
	
	
	private String create_time;
	private String hotLine;
	private String continued_time;
	private List<ItemsDetail> items;
	
	private String offButtonStatus;
	
	private RefundInfo refundInfo;
	
	
	public String getReal_name() {
		return real_name;
	}


	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}


	public String getAddress() {
		return address;
	}


	public void setAddress(String address) {
		this.address = address;
	}


	public String getPhone() {
		return phone;
	}


	public void setPhone(String phone) {
		this.phone = phone;
	}


	public String getPay_way() {
		return pay_way;
	}


	public void setPay_way(String pay_way) {
		this.pay_way = pay_way;
	}


	public String getItems_count() {
		return items_count;
	}


	public void setItems_count(String items_count) {
		this.items_count = items_count;
	}


	public String getS_total_price() {
		return s_total_price;
	}


	public void setS_total_price(String s_total_price) {
		this.s_total_price = s_total_price;
	}


	public String getTelphone() {
		return telphone;
	}


	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}


	public String getButtonStatus() {
		return buttonStatus;
	}


	public void setButtonStatus(String buttonStatus) {
		this.buttonStatus = buttonStatus;
	}


	public String getButton() {
		return button;
	}


	public void setButton(String button) {
		this.button = button;
	}


	public String getStatusCode() {
		return statusCode;
	}


	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}


	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	public String getOver_m() {
		return over_m;
	}


	public void setOver_m(String over_m) {
		this.over_m = over_m;
	}


	public String getOver_s() {
		return over_s;
	}


	public void setOver_s(String over_s) {
		this.over_s = over_s;
	}


	public String getHotLine() {
		return hotLine;
	}


	public void setHotLine(String hotLine) {
		this.hotLine = hotLine;
	}


	public String getRemark() {
		return remark;
	}


	public void setRemark(String remark) {
		this.remark = remark;
	}


	public String getOffButton() {
		return offButton;
	}


	public void setOffButton(String offButton) {
		this.offButton = offButton;
	}


	public String getOffButtonStatus() {
		return offButtonStatus;
	}


	public void setOffButtonStatus(String offButtonStatus) {
		this.offButtonStatus = offButtonStatus;
	}


	/**
	 * Returns the stored list itself, not a copy, so changes through this reference alter this
	 * object's items.
	 */
	public List<ItemsDetail> getItems() {
		return items;
	}


	public void setItems(List<ItemsDetail> items) {
		this.items = items;
	}


	public String getContinued_time() {
		return continued_time;
	}


	public void setContinued_time(String continued_time) {
		this.continued_time = continued_time;
	}

	public RefundInfo getRefundInfo() {
		return refundInfo;
	}

	public void setRefundInfo(RefundInfo refundInfo) {
		this.refundInfo = refundInfo;
	}


	public String getCreate_time() {
		return create_time;
	}


	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}


	
	
	
}
