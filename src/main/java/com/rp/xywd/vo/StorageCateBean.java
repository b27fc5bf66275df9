/*
 * cateId and cateName have no setters here; flag is the only value this class lets callers change.
 */
package com.rp.xywd.vo;

/**
 * 仓库（商品库）分类，flag为1时表示选中
 */
public class StorageCateBean {

	private String cateId;
	private String cateName;
	private int flag;

	public String getCateId() {
		return cateId;
	}

	public String getCateName() {
		return cateName;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

}
