/*
 * Holds one entry of an activity list as ten String fields, Serializable to match the ActivityBean
 * that holds a list of these. Two constructors fill different, overlapping subsets: one includes
 * is_sign and sign but not lb_pic, the other includes lb_pic but not is_sign and sign.
 */
package com.rp.xywd.vo.cj;

import java.io.Serializable;

public class ActivityData implements Serializable{
	
	private String activity_id;
	private 	String  pic;
	private 	String  url;
	private 	String sid;
	private 	String  schoolname;
	private 	String  page;
	private 	String  lb_pic;
	private  	String time;
	
	
	/**
	 * is_sign and sign are set only by the nine-argument constructor or their setters; the
	 * eight-argument constructor leaves both null.
	 */
	private String is_sign;
	private String sign;
	
	public String getActivity_id() {
		return activity_id;
	}
	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	
	public String getIs_sign() {
		return is_sign;
	}
	public void setIs_sign(String is_sign) {
		this.is_sign = is_sign;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getSchoolname() {
		return schoolname;
	}
	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}
	public String getLb_pic() {
		return lb_pic;
	}
	public void setLb_pic(String lb_pic) {
		this.lb_pic = lb_pic;
	}
	
	
	public ActivityData() {
		super();
	}
	/**
	 * Argument order here is time, pic, url, activity_id, sid, schoolname, page, is_sign, sign,
	 * unlike the other constructor where activity_id comes first and time last; since every
	 * argument is a String, mixing the two orders compiles and misfills fields. lb_pic stays null.
	 */
	public ActivityData(String time,String  pic,
		String  url,String activity_id,
	 	String sid,
	 	String  schoolname,
	 	String  page,
	 	String is_sign,
	 	String sign
			
			) {
		super();
		this.time = time;
		this.pic = pic;
		this.url = url;
		this.activity_id = activity_id;
		this.sid = sid;
		this.schoolname = schoolname;
		this.page = page;
		this.is_sign = is_sign;
		this.sign = sign;
	}
	
	public ActivityData(String activity_id, String pic, String url, String sid, String schoolname, String page,
			String lb_pic, String time) {
		super();
		this.activity_id = activity_id;
		this.pic = pic;
		this.url = url;
		this.sid = sid;
		this.schoolname = schoolname;
		this.page = page;
		this.lb_pic = lb_pic;
		this.time = time;
	}

}
