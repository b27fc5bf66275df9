/*
 * Wraps a message, a status string, an open flag, an image string and a list of ActivityData
 * entries into one Serializable result. Three constructors cover progressively fewer fields,
 * leaving the omitted ones null.
 */
package com.rp.xywd.vo.cj;

import java.io.Serializable;
import java.util.List;

public class ActivityBean implements Serializable{
	
	private String msg;
	private Boolean is_open;
	private  String activity_img;
	
	
	private String status;
	private 	List<ActivityData> data;
	
	
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public Boolean getIs_open() {
		return is_open;
	}
	public void setIs_open(Boolean is_open) {
		this.is_open = is_open;
	}
	public String getActivity_img() {
		return activity_img;
	}
	public void setActivity_img(String activity_img) {
		this.activity_img = activity_img;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public List<ActivityData> getData() {
		return data;
	}
	/**
	 * Stores the caller's list reference itself, so later changes the caller makes to that list
	 * show through getData().
	 */
	public void setData(List<ActivityData> data) {
		this.data = data;
	}
	
	
	public ActivityBean(String msg, Boolean is_open, String activity_img, String status, List<ActivityData> data) {
		super();
		this.msg = msg;
		this.is_open = is_open;
		this.activity_img = activity_img;
		this.status = status;
		this.data = data;
	}
	
	public ActivityBean(String msg, String status, List<ActivityData> data) {
		super();
		this.msg = msg;
		this.status = status;
		this.data = data;
	}
	/**
	 * Leaves data null as well as is_open and activity_img, so code reading getData() must handle
	 * null before iterating.
	 */
	public ActivityBean(String msg, String status) {
		super();
		this.msg = msg;
		this.status = status;
	}
	
	
	
	
	
	
}
