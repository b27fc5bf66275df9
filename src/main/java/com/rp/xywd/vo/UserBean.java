/*
 * Holds one user record as sixteen independent String values, with a getter and setter for each
 * and no validation, parsing or conversion between them. An instance is either created empty and
 * filled field by field through setters, or built in one step by the 16-argument or 13-argument
 * constructor; the shorter one leaves the last three values unset. Nothing here derives one field
 * from another, so keeping related values consistent is up to whoever fills the object.
 */
package com.rp.xywd.vo;

public class UserBean {
	
	/**
	 * All fields are Strings, including rp_coin, rp_grade and rp_isseller, so no parsing or range
	 * check happens here and any text the caller passes is stored as given.
	 */
	private String rp_city;
	private String rp_coin;
	private String rp_grade;
	private String rp_idcard;
	private String rp_ipaddr;
	private String rp_isp;
	private String rp_isseller;
	private String rp_lastip;
	private String rp_phone;
	private String rp_phonestatus;
	private String rp_province;
	private String rp_realname;
	private String rp_uid;
	private String user_integral;
	private String order_count;
	private String rp_nick;
	public String getRp_city() {
		return rp_city;
	}
	public void setRp_city(String rp_city) {
		this.rp_city = rp_city;
	}
	public String getRp_coin() {
		return rp_coin;
	}
	public void setRp_coin(String rp_coin) {
		this.rp_coin = rp_coin;
	}
	public String getRp_grade() {
		return rp_grade;
	}
	public void setRp_grade(String rp_grade) {
		this.rp_grade = rp_grade;
	}
	public String getRp_idcard() {
		return rp_idcard;
	}
	public void setRp_idcard(String rp_idcard) {
		this.rp_idcard = rp_idcard;
	}
	public String getRp_ipaddr() {
		return rp_ipaddr;
	}
	public void setRp_ipaddr(String rp_ipaddr) {
		this.rp_ipaddr = rp_ipaddr;
	}
	public String getRp_isp() {
		return rp_isp;
	}
	public void setRp_isp(String rp_isp) {
		this.rp_isp = rp_isp;
	}
	public String getRp_isseller() {
		return rp_isseller;
	}
	public void setRp_isseller(String rp_isseller) {
		this.rp_isseller = rp_isseller;
	}
	public String getRp_lastip() {
		return rp_lastip;
	}
	public void setRp_lastip(String rp_lastip) {
		this.rp_lastip = rp_lastip;
	}
	public String getRp_phone() {
		return rp_phone;
	}
	public void setRp_phone(String rp_phone) {
		this.rp_phone = rp_phone;
	}
	public String getRp_phonestatus() {
		return rp_phonestatus;
	}
	public void setRp_phonestatus(String rp_phonestatus) {
		this.rp_phonestatus = rp_phonestatus;
	}
	public String getRp_province() {
		return rp_province;
	}
	public void setRp_province(String rp_province) {
		this.rp_province = rp_province;
	}
	public String getRp_realname() {
		return rp_realname;
	}
	public void setRp_realname(String rp_realname) {
		this.rp_realname = rp_realname;
	}
	public String getRp_uid() {
		return rp_uid;
	}
	public void setRp_uid(String rp_uid) {
		this.rp_uid = rp_uid;
	}
	public String getUser_integral() {
		return user_integral;
	}
	public void setUser_integral(String user_integral) {
		this.user_integral = user_integral;
	}
	public String getOrder_count() {
		return order_count;
	}
	public void setOrder_count(String order_count) {
		this.order_count = order_count;
	}
	/**
	 * Leaves all sixteen fields null, to be filled afterwards through setters.
	 */
	public UserBean() {
		super();
	}
	/**
	 * Assigns parameters straight to fields in the order they are declared, with rp_nick last.
	 * Because every parameter is a String, swapping two arguments still compiles and silently
	 * stores values in the wrong fields, so callers must keep this order exactly.
	 */
	public UserBean(String rp_city, String rp_coin, String rp_grade, String rp_idcard, String rp_ipaddr, String rp_isp,
			String rp_isseller, String rp_lastip, String rp_phone, String rp_phonestatus, String rp_province,
			String rp_realname, String rp_uid, String user_integral, String order_count, String rp_nick) {
		super();
		this.rp_city = rp_city;
		this.rp_coin = rp_coin;
		this.rp_grade = rp_grade;
		this.rp_idcard = rp_idcard;
		this.rp_ipaddr = rp_ipaddr;
		this.rp_isp = rp_isp;
		this.rp_isseller = rp_isseller;
		this.rp_lastip = rp_lastip;
		this.rp_phone = rp_phone;
		this.rp_phonestatus = rp_phonestatus;
		this.rp_province = rp_province;
		this.rp_realname = rp_realname;
		this.rp_uid = rp_uid;
		this.user_integral = user_integral;
		this.order_count = order_count;
		this.rp_nick = rp_nick;
	}
	/**
	 * Takes the first thirteen values of the full constructor in the same order; user_integral,
	 * order_count and rp_nick stay null until their setters run.
	 */
	public UserBean(String rp_city, String rp_coin, String rp_grade, String rp_idcard, String rp_ipaddr, String rp_isp,
			String rp_isseller, String rp_lastip, String rp_phone, String rp_phonestatus, String rp_province,
			String rp_realname, String rp_uid) {
		super();
		this.rp_city = rp_city;
		this.rp_coin = rp_coin;
		this.rp_grade = rp_grade;
		this.rp_idcard = rp_idcard;
		this.rp_ipaddr = rp_ipaddr;
		this.rp_isp = rp_isp;
		this.rp_isseller = rp_isseller;
		this.rp_lastip = rp_lastip;
		this.rp_phone = rp_phone;
		this.rp_phonestatus = rp_phonestatus;
		this.rp_province = rp_province;
		this.rp_realname = rp_realname;
		this.rp_uid = rp_uid;
	}
	/**
	 * rp_nick's accessors sit after the constructors but, like the rest, store and return the
	 * reference with no checks.
	 */
	public String getRp_nick() {
		return rp_nick;
	}
	public void setRp_nick(String rp_nick) {
		this.rp_nick = rp_nick;
	}

}
