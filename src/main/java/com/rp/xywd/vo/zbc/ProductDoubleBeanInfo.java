/*
 * One page of ProductDoubleBean entries together with its paging text. The single constructor sets
 * every field and each has a getter, so a caller needing page numbers parses total_page itself,
 * e.g. "3" to 3.
 */
package com.rp.xywd.vo.zbc;

import java.util.List;

/**
 * 两个一行的商品列表及分页信息，都按原文保存
 */
public class ProductDoubleBeanInfo {

	private String status;
	private String is_end;
	private String total;
	private String total_page;
	private List<ProductDoubleBean> list;

	public ProductDoubleBeanInfo(String status, String is_end, String total,
			String total_page, List<ProductDoubleBean> list) {
		super();
		this.status = status;
		this.is_end = is_end;
		this.total = total;
		this.total_page = total_page;
		this.list = list;
	}

	public String getStatus() {
		return status;
	}

	public String getIs_end() {
		return is_end;
	}

	public String getTotal() {
		return total;
	}

	public String getTotal_page() {
		return total_page;
	}

	public List<ProductDoubleBean> getList() {
		return list;
	}

}
