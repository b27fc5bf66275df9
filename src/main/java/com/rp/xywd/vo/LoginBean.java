package com.rp.xywd.vo;

/**
 * Carries a login outcome: a Boolean status, the failure reason, and the access token, phone and
 * uid. The two-argument constructor sets only reason and status, leaving token, phone and uid
 * null. The five-argument one fills every field.
 */
public class LoginBean {
	
	/**
	 * Boxed, so status is null after the no-argument constructor. Unboxing it in a condition then
	 * throws.
	 */
	private  Boolean status;
	private  String reason;		// 失败里提示用户失败的原因信息
	private  String rp_access_token;
	private  String rp_phone;
	private  String rp_uid;		//登陆成功后返回的
	
	public Boolean getStatus() {
		return status;
	}
	public void setStatus(Boolean status) {
		this.status = status;
	}
	
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	
	public String getRp_access_token() {
		return rp_access_token;
	}
	public void setRp_access_token(String rp_access_token) {
		this.rp_access_token = rp_access_token;
	}
	
	public String getRp_phone() {
		return rp_phone;
	}
	public void setRp_phone(String rp_phone) {
		this.rp_phone = rp_phone;
	}
	
	public String getRp_uid() {
		return rp_uid;
	}
	public void setRp_uid(String rp_uid) {
		this.rp_uid = rp_uid;
	}
	
	public LoginBean() {
		super();
	}
	
	/**
	 * The parameter order (reason, token, phone, uid, status) differs from the field order.
	 */
	public LoginBean(String reason, String rp_access_token, String rp_phone,
			String rp_uid, Boolean status) {
		super();
		this.reason = reason;
		this.rp_access_token = rp_access_token;
		this.rp_phone = rp_phone;
		this.rp_uid = rp_uid;
		this.status = status;
	}
	
	public LoginBean(String reason, Boolean status) {
		super();
		this.reason = reason;
		this.status = status;
	}
		
}
