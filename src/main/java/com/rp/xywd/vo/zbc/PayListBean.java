/*
 * The title labels a radio button, and typeid is stored as that button's tag and sent back when
 * paying, next to a picture reference.
 */
package com.rp.xywd.vo.zbc;

/**
 * 一种支付方式
 */
public class PayListBean {

	private String title;
	private String typeid;
	private String pic;

	public PayListBean(String title, String typeid, String pic) {
		super();
		this.title = title;
		this.typeid = typeid;
		this.pic = pic;
	}

	public String getTitle() {
		return title;
	}

	public String getTypeid() {
		return typeid;
	}

	public String getPic() {
		return pic;
	}

}
