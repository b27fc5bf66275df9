/*
 * Wraps a product response: a status flag, an is_end flag, counts, a message, ids and products in
 * one of two lists. Each constructor fills at most one of list and data and leaves the other null,
 * so a reader must know which one its producer used.
 */
package com.rp.xywd.vo;

import java.util.List;

public class ProductBeanInfo {
	/**
	 * These start false and the counts start 0. A bean from the no-argument or message-only
	 * constructors therefore reads as status false, is_end false and zero totals until set.
	 */
	private Boolean status = false;
	private Boolean is_end = false;
	private int total = 0;
	private int total_page = 0;
	private List<ProductBean> list = null;
	private List<ProductBean> data = null;
	private String msg;
	private List<String> ids;
	public ProductBeanInfo(){};
	/**
	 * islogin starts null, not false; only the three-argument message constructor or a setter
	 * fills it.
	 */
	private Boolean islogin; 
	
	public ProductBeanInfo(Boolean status, Boolean is_end, int total, int total_page, List<ProductBean> data){
		super();
		this.status = status;
		this.is_end = is_end;
		this.total = total;
		this.total_page = total_page;
		this.data = data;
	}

	public ProductBeanInfo(Boolean status, Boolean is_end, int total, int total_page, List<ProductBean> list, String msg){
		super();
		this.status = status;
		this.is_end = is_end;
		this.total = total;
		this.total_page = total_page;
		this.list = list;
		this.msg = msg;
	}

	/**
	 * Sets ids but not total_page, which stays 0.
	 */
	public ProductBeanInfo(Boolean status, Boolean is_end, int total, List<ProductBean> data , List<String> ids){
		super();
		this.status = status;
		this.is_end = is_end;
		this.total = total; 
		this.data = data;
		this.ids = ids;
	}
	
	public ProductBeanInfo(Boolean status, String msg){
		super();
		this.status = status;
		this.msg = msg;
	}
	
	public ProductBeanInfo(Boolean status, String msg,Boolean islogin){
		super();
		this.status = status;
		this.msg = msg;
		this.islogin = islogin;
	}
	public ProductBeanInfo(Boolean status, List<ProductBean> list, String msg){
		super();
		this.status = status;
		this.list = list;
		this.msg = msg;
	}
	
	public String getMsg() {
		return msg;
	}
	
	/**
	 * getIs_login/setIs_login and getIslogin/setIslogin read and write this same field, so either
	 * property name reaches one value.
	 */
	public Boolean getIs_login() {
		return islogin;
	}

	public void setIs_login(Boolean islogin) {
		this.islogin = islogin;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public Boolean getStatus() {
		return status;
	}
	public void setStatus(Boolean status) {
		this.status = status;
	}
	public Boolean getIs_end() {
		return is_end;
	}
	public void setIs_end(Boolean is_end) {
		this.is_end = is_end;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getTotal_page() {
		return total_page;
	}
	public void setTotal_page(int total_page) {
		this.total_page = total_page;
	}
	public List<ProductBean> getList() {
		return list;
	}
	public void setList(List<ProductBean> list) {
		this.list = list;
	}
	public List<ProductBean> getData() {
		return data;
	}
	public void setData(List<ProductBean> data) {
		this.data = data;
	}

	public Boolean getIslogin() {
		return islogin;
	}

	public void setIslogin(Boolean islogin) {
		this.islogin = islogin;
	}

	public List<String> getIds() {
		return ids;
	}

	public void setIds(List<String> ids) {
		this.ids = ids;
	}
	
	
}
