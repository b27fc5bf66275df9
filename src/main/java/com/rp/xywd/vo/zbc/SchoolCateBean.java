/*
 * Describes one category by name, id, item count and an int flag, as a serializable value object.
 */
package com.rp.xywd.vo.zbc;

import java.io.Serializable;

public class SchoolCateBean implements Serializable {

	private String typename = null;
	private String typeid = null;
	/**
	 * itemcount and flag are primitives, so the three-argument and no-argument constructors leave
	 * them at 0, not null.
	 */
	private int itemcount;
	private int flag;

	public SchoolCateBean(String typename, String typeid, int itemcount, int flag) {
		super();
		this.typename = typename;
		this.typeid = typeid;
		this.itemcount = itemcount;
		this.flag = flag;
	}

	/**
	 * flag stays 0 with this constructor.
	 */
	public SchoolCateBean(String typename, String typeid, int itemcount) {
		super();
		this.typename = typename;
		this.typeid = typeid;
		this.itemcount = itemcount;
	}
	
	public SchoolCateBean(){}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public int getItemcount() {
		return itemcount;
	}

	public void setItemcount(int itemcount) {
		this.itemcount = itemcount;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
