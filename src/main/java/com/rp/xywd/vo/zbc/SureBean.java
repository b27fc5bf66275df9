/*
 * One address with name, address text, phone and address id, set once by the constructor; the
 * other three have getters, the id has none.
 */
package com.rp.xywd.vo.zbc;

/**
 * 收货地址
 */
public class SureBean {

	private String real_name;
	private String address;
	private String phone;
	private String address_id;

	public SureBean(String real_name, String address, String phone,
			String address_id) {
		super();
		this.real_name = real_name;
		this.address = address;
		this.phone = phone;
		this.address_id = address_id;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

}
