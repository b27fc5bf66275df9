/*
 * A school with id, name and coordinates as strings. The three constructors add, in turn, the
 * distance with its formatted form and then the area id; any field a constructor skips stays null.
 * Being Serializable, it can be put in an Intent or Bundle.
 */
package com.rp.xywd.vo.zbc;

import java.io.Serializable;

/**
 * 学校
 */
public class SchoolBean implements Serializable {

	private String sid;
	private String name;
	private String lng;
	private String lat;
	private String areaid;
	private String distance;
	private String formartDis;// 格式化后的距离

	/**
	 * Leaves areaid, distance and formartDis null.
	 */
	public SchoolBean(String sid, String name, String lng, String lat) {
		super();
		this.sid = sid;
		this.name = name;
		this.lng = lng;
		this.lat = lat;
	}

	public SchoolBean(String sid, String name, String lng, String lat,
			String distance, String formartDis) {
		super();
		this.sid = sid;
		this.name = name;
		this.lng = lng;
		this.lat = lat;
		this.distance = distance;
		this.formartDis = formartDis;
	}

	public SchoolBean(String sid, String name, String lng, String lat,
			String areaid, String distance, String formartDis) {
		super();
		this.sid = sid;
		this.name = name;
		this.lng = lng;
		this.lat = lat;
		this.areaid = areaid;
		this.distance = distance;
		this.formartDis = formartDis;
	}

	public String getSid() {
		return sid;
	}

	public String getName() {
		return name;
	}

	public String getFormartDis() {
		return formartDis;
	}

}
