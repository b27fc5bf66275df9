package com.rp.xywd.vo;

import java.util.List;

/**
 * Holds order-confirmation and order-detail data as strings, plus a list of OrderDetailItemBean
 * items. The sixteen-argument constructor fills every field. The no-argument constructor leaves
 * all of them null, including list. Callers parse any counts, prices or times themselves.
 */
public class OrderDetailBean {		
	
	private String real_name;			//订单确定信息：收货人
	private String address;				//订单确定信息：配送地址
	private String phone;				//订单确定信息：联系电话
	private String pay_way;				//订单确定信息：付款方式
	private String items_count;			//订单确定信息：商品数量
	private String s_total_price;		//订单确定信息：合计
	/**
	 * is_payment, statusCode and status are three separate strings, and nothing here keeps them
	 * consistent with each other.
	 */
	private String is_payment;			//订单详情：status状态
	//订单详情按钮下状态相关信息
	private String telphone;			//订单详情：订单已完成时联系ta的号码
	private String buttonStatus;		//订单详情：订单button的状态
	private String button;				//订单详情：订单button的名字
	private String statusCode;			//订单详情：订单statusCode码状态，存储后台返回的数据
	private String status;				//订单详情：订单status状态
	
	/**
	 * over_m and over_s stay separate values. For example, "2" and "30" must be combined by the
	 * caller into 150 seconds if one count is needed.
	 */
	private String over_m;				//订单已完成时多少分之后能提现--单位：分钟
	private String over_s;				//订单已完成时多少秒之后能提现--单位：(s)秒
	private String hotLine;				//订单已取消时的客服热线
	//商品列表
	private List<OrderDetailItemBean> list;
	
	
	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPay_way() {
		return pay_way;
	}

	public void setPay_way(String pay_way) {
		this.pay_way = pay_way;
	}

	public String getItems_count() {
		return items_count;
	}

	public void setItems_count(String items_count) {
		this.items_count = items_count;
	}

	public String getS_total_price() {
		return s_total_price;
	}

	public void setS_total_price(String s_total_price) {
		this.s_total_price = s_total_price;
	}

	public String getIs_payment() {
		return is_payment;
	}

	public void setIs_payment(String is_payment) {
		this.is_payment = is_payment;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getButtonStatus() {
		return buttonStatus;
	}

	public void setButtonStatus(String buttonStatus) {
		this.buttonStatus = buttonStatus;
	}

	public String getButton() {
		return button;
	}

	public void setButton(String button) {
		this.button = button;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOver_m() {
		return over_m;
	}

	public void setOver_m(String over_m) {
		this.over_m = over_m;
	}

	public String getOver_s() {
		return over_s;
	}

	public void setOver_s(String over_s) {
		this.over_s = over_s;
	}

	public String getHotLine() {
		return hotLine;
	}

	public void setHotLine(String hotLine) {
		this.hotLine = hotLine;
	}

	public List<OrderDetailItemBean> getList() {
		return list;
	}

	public void setList(List<OrderDetailItemBean> list) {
		this.list = list;
	}

	/**
	 * After this constructor, getList returns null until setList is called.
	 */
	public OrderDetailBean() {
		super();
	}

	/**
	 * The parameters follow the field declaration order. Fifteen of them are String, so swapping
	 * two neighbours compiles without error and fills the wrong fields.
	 */
	public OrderDetailBean(String real_name, String address, String phone,
			String pay_way, String items_count, String s_total_price,
			String is_payment, String telphone, String buttonStatus,
			String button, String statusCode, String status, String over_m,
			String over_s, String hotLine, List<OrderDetailItemBean> list) {
		super();
		this.real_name = real_name;
		this.address = address;
		this.phone = phone;
		this.pay_way = pay_way;
		this.items_count = items_count;
		this.s_total_price = s_total_price;
		this.is_payment = is_payment;
		this.telphone = telphone;
		this.buttonStatus = buttonStatus;
		this.button = button;
		this.statusCode = statusCode;
		this.status = status;
		this.over_m = over_m;
		this.over_s = over_s;
		this.hotLine = hotLine;
		this.list = list;
	}

}
