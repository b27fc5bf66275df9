/*
 * Wraps a list of SchoolCateBean with a Boolean status and a message, so a list and its outcome
 * travel together.
 */
package com.rp.xywd.vo.zbc;

import java.util.List;

public class SchoolCateInfoBean {

	private Boolean status;
	private String msg;
	private List<SchoolCateBean> list;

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

	public List<SchoolCateBean> getList() {
		return list;
	}

	public void setList(List<SchoolCateBean> list) {
		this.list = list;
	}
	
	public SchoolCateInfoBean(){}
	
	/**
	 * The list stays null with this constructor, so callers reading getList must allow for null.
	 */
	public SchoolCateInfoBean(Boolean status,String msg){
		this.status=status;
		this.msg=msg;
	}
	
	public SchoolCateInfoBean(Boolean status,String msg,List<SchoolCateBean> list){
		this.status=status;
		this.msg=msg;
		this.list=list;
	}

}
