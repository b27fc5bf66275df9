/*
 * Pairs a Boolean status and a message with an optional list of ShopCateBean entries, in the same
 * shape as the school category wrapper.
 */
package com.rp.xywd.vo.zbc;

import java.util.List;

public class ShopCateInfoBean {

	private Boolean status;
	private String msg;
	private List<ShopCateBean> list;
	
	public Boolean getStatus() {
		return status;
	}

	public void setStatus(Boolean status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<ShopCateBean> getList() {
		return list;
	}

	public void setList(List<ShopCateBean> list) {
		this.list = list;
	}
	
	public ShopCateInfoBean(){}
	
	/**
	 * The list stays null here, so getList then returns null rather than an empty list.
	 */
	public ShopCateInfoBean(Boolean status,String msg){
		this.status=status;
		this.msg=msg;
	}
	
	public ShopCateInfoBean(Boolean status,String msg,List<ShopCateBean> list){
		this.status=status;
		this.msg=msg;
		this.list=list;
	}
	
}
