/*
 * Carries a status flag and reason with optional medium and small picture strings; the
 * two-argument constructor builds it without pictures.
 */
package com.rp.xywd.vo;

public class User_avatarBean {

	private String reason;
	private Boolean status;
	private String pic_medium;
	private String pic_small;
	public String getPic_medium() {
		return pic_medium;
	}
	public void setPic_medium(String pic_medium) {
		this.pic_medium = pic_medium;
	}
	public String getPic_small() {
		return pic_small;
	}
	public void setPic_small(String pic_small) {
		this.pic_small = pic_small;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public User_avatarBean() {
		super();
	}
	public Boolean getStatus() {
		return status;
	}
	public void setStatus(Boolean status) {
		this.status = status;
	}
	/**
	 * Parameter order is pic_medium, pic_small, reason, status, which differs from the field
	 * declaration order; the first three are all Strings, so a swap compiles unnoticed.
	 */
	public User_avatarBean(String pic_medium, String pic_small, String reason, Boolean status) {
		super();
		this.pic_medium = pic_medium;
		this.pic_small = pic_small;
		this.reason = reason;
		this.status = status;
	}
	
	/**
	 * Leaves both picture fields null.
	 */
	public User_avatarBean(String reason, Boolean status) {
		super();
		this.reason = reason;
		this.status = status;
	}
	
	
	
}
