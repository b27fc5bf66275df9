/*
 * Holds an id and name pair fixed at construction; it is Serializable, so it can be placed in an
 * Intent or Bundle.
 */
package com.rp.xywd.vo;

import java.io.Serializable;

/**
 * 商品标签或类别：id和名称
 */
public class TypeBean implements Serializable {

	private String id;
	private String name;

	public TypeBean(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
