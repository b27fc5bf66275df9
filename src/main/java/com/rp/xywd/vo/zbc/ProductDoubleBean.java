/*
 * Pairs one or two ProductBean items with a flag telling whether the second slot is in use.
 */
package com.rp.xywd.vo.zbc;

import com.rp.xywd.vo.ProductBean;

public class ProductDoubleBean {

	private ProductBean bean1 = null;// 第一个productBean
	private ProductBean bean2 = null;// 第二个productBean
	/**
	 * is2 is not derived from bean2; the three-argument constructor and setIs2 store whatever is
	 * passed, so callers keep it true only when bean2 is set. As a Boolean it can be null, and
	 * unboxing null throws NullPointerException.
	 */
	private Boolean is2 = false;// 判断是否有2个productBean，默认为 false

	/**
	 * Single-item form: bean2 stays null and is2 keeps its default false.
	 */
	public ProductDoubleBean(ProductBean bean1) {
		super();
		this.bean1 = bean1;
	}

	public ProductDoubleBean(ProductBean bean1, ProductBean bean2, Boolean is2) {
		super();
		this.bean1 = bean1;
		this.bean2 = bean2;
		this.is2 = is2;
	}

	public ProductBean getBean1() {
		return bean1;
	}

	public void setBean1(ProductBean bean1) {
		this.bean1 = bean1;
	}

	public ProductBean getBean2() {
		return bean2;
	}

	public void setBean2(ProductBean bean2) {
		this.bean2 = bean2;
	}

	public Boolean getIs2() {
		return is2;
	}

	public void setIs2(Boolean is2) {
		this.is2 = is2;
	}

}
