/*
 * Holds a name and phone number pair, fixed at construction; GetContacts passes the number already
 * stripped of spaces.
 */
package com.rp.xywd.vo;

/**
 * 手机联系人
 */
public class ContactsBean {

	private String name;
	private String phoneNumber;

	public ContactsBean(String name, String phoneNumber) {
		super();
		this.name = name;
		this.phoneNumber = phoneNumber;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

}
