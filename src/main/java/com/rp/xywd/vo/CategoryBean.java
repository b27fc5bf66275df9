/*
 * Holds a category name and id with an optional item count; it is Serializable, so it can be put
 * in an Intent or Bundle.
 */
package com.rp.xywd.vo;

import java.io.Serializable;

/**
 * 店铺分类
 */
public class CategoryBean implements Serializable {

	private String catename;
	private String cateid;
	private String itemCount;

	/**
	 * itemCount stays null with this constructor.
	 */
	public CategoryBean(String catename, String cateid) {
		super();
		this.catename = catename;
		this.cateid = cateid;
	}

	public CategoryBean(String catename, String cateid, String itemCount) {
		super();
		this.catename = catename;
		this.cateid = cateid;
		this.itemCount = itemCount;
	}

	public String getCatename() {
		return catename;
	}

	public String getCateid() {
		return cateid;
	}

}
