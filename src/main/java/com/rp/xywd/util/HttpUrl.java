/*
 * Builds every server endpoint as a static string by appending a path to one base address. The
 * endpoints are grouped by account, shop, cart and payment, orders, seller goods, seller shop, and
 * home listings. The base comes from the system property xywd.server, or a built-in local default
 * when that is unset. All fields are computed once when the class loads, so setting the property
 * later changes nothing. Callers append values to these strings to form each request.
 */
package com.rp.xywd.util;

/**
 * 服务器接口地址。所有地址都由同一个服务器地址拼成，服务器地址取自系统设置 xywd.server。
 * 以 "/" 结尾的地址后面直接接参数值，其余的后面接 "/键/值"。
 */
public class HttpUrl {

	/**
	 * Read only once, at class load, and every constant below embeds this value, so the property
	 * must be set before HttpUrl is first used.
	 */
	public static final String server = System.getProperty("xywd.server", "http://127.0.0.1:8080");

	public static final String appsecret = "c3e8a1f0wd2014";
	public static final String weChatAppId = "wx5d1c0e6a8b7f2e31";
	public static final String weChatAppSecret = "0f79f3a60403b3c56849464a4ab8d05d";

	// 账户
	public static final String getTimestamp = server + "/getTimestamp";
	public static final String send_code = server + "/send_code";
	public static final String check_code = server + "/check_code";
	public static final String login_path = server + "/login_path";
	public static final String sign_url = server + "/sign_url";
	public static final String reset_rescret = server + "/reset_rescret";
	/**
	 * Paths ending in "/access_token/" take the token directly after them. For example, userInfo +
	 * "t1" gives server/userInfo/access_token/t1, and any further "/key/value" pairs follow.
	 */
	public static final String modifySecret_url = server + "/modifySecret_url/access_token/";
	public static final String userInfo = server + "/userInfo/access_token/";
	public static final String pushBuind = server + "/pushBuind";
	public static final String savelogo = server + "/savelogo/access_token/";
	public static final String modify_name = server + "/modify_name/access_token/";

	// 店铺与商品
	public static final String shop_url = server + "/shop_url/shopid/";
	public static final String shopGoods_url_zbc = server + "/shopGoods_url_zbc/shopid/";
	public static final String getcate = server + "/getcate/shopid/";
	public static final String commentlist_path = server + "/commentlist_path/shopid/";
	public static final String love_paht = server + "/love_paht/shopid/";
	public static final String lovenot_path = server + "/lovenot_path/shopid/";
	public static final String myfavrate_path = server + "/myfavrate_path/access_token/";

	// 购物车、下单与支付
	public static final String cart_path = server + "/cart_path/access_token/";
	/**
	 * Has no trailing slash, so it takes "/key/value" pairs only.
	 */
	public static final String shop_get_car = server + "/shop_get_car";
	public static final String sure_path = server + "/sure_path/access_token/";
	public static final String topay_path = server + "/topay_path/access_token/";
	public static final String address_path = server + "/address_path/access_token/";
	public static final String newaddress_path = server + "/newaddress_path/access_token/";
	public static final String payinfo_path = server + "/payinfo_path/access_token/";
	public static final String alipay_path = server + "/alipay_path/access_token/";
	public static final String weixinpay_path = server + "/weixinpay_path/access_token/";

	// 订单
	public static final String order_path = server + "/order_path/access_token/";
	public static final String orderdetail_path = server + "/orderdetail_path/access_token/";
	public static final String getOrderList_url = server + "/getOrderList_url/access_token/";
	public static final String sure_order_path = server + "/sure_order_path/access_token/";
	public static final String sure_receipt = server + "/sure_receipt/access_token/";
	/**
	 * cancel_order, cancel_return and return_path start with an order id instead of the token.
	 */
	public static final String cancel_order = server + "/cancel_order/orderid/";
	public static final String delete_order = server + "/delete_order/access_token/";
	public static final String sure_return = server + "/sure_return/access_token/";
	public static final String cancel_return = server + "/cancel_return/orderid/";
	public static final String refuse_return = server + "/refuse_return/access_token/";
	public static final String return_path = server + "/return_path/orderid/";
	public static final String commit_path = server + "/commit_path/access_token/";

	// 卖家商品管理
	public static final String getGoods_url = server + "/getGoods_url/access_token/";
	public static final String getStarProduct_url = server + "/getStarProduct_url/access_token/";
	public static final String setStarProduct_url = server + "/setStarProduct_url/access_token/";
	public static final String deleteStarProduct_url = server + "/deleteStarProduct_url/access_token/";
	/**
	 * top_url starts with an item id, getCategory_url with a shop id, addCategoryName_url with a
	 * category name and batchGoods_url with a type, each placed right after the slash.
	 */
	public static final String top_url = server + "/top_url/itemid/";
	public static final String deleteGoods_url = server + "/deleteGoods_url/access_token/";
	public static final String addGoods_url = server + "/addGoods_url/access_token/";
	public static final String updateGoods_url = server + "/updateGoods_url/access_token/";
	public static final String getCategory_url = server + "/getCategory_url/shopid/";
	public static final String addCategoryName_url = server + "/addCategoryName_url/catname/";
	public static final String batchGoods_url = server + "/batchGoods_url/type/";
	public static final String recommendGoods_url = server + "/recommendGoods_url/access_token/";
	public static final String batchDelete_url = server + "/batchDelete_url/access_token/";
	public static final String fastClass_url = server + "/fastClass_url/access_token/";
	/**
	 * Has no trailing slash, so it takes "/key/value" pairs only.
	 */
	public static final String storageCate_url = server + "/storageCate_url";
	public static final String storageGoods_url = server + "/storageGoods_url/access_token/";
	public static final String upLoadGoods_url = server + "/upLoadGoods_url/access_token/";

	// 卖家店铺
	public static final String submit_url = server + "/submit_url/access_token/";
	public static final String creatShop_url = server + "/creatShop_url/access_token/";
	public static final String updateShop_url = server + "/updateShop_url/access_token/";
	/**
	 * Ends in a bare slash, so the first value follows the path name with no key; for example,
	 * getSchList_url + "5".
	 */
	public static final String getSchList_url = server + "/getSchList_url/";

	// 首页与列表
	public static final String local_path = server + "/local_path/";
	public static final String shouye_url = server + "/shouye_url/sid/";
	public static final String adData = server + "/adData/sid/";
	public static final String notice = server + "/notice";
	public static final String problem = server + "/problem";
	public static final String recommendation = server + "/recommendation";
	public static final String schoolCate_url = server + "/schoolCate_url/sid/";
	public static final String ad_url = server + "/ad_url/sid/";
	public static final String activity_url = server + "/activity_url/sid/";
	public static final String signActivity_url = server + "/signActivity_url/activity_id/";

	// 卖家商品管理：分类的改名和删除（后接 分类id/键/值），标签
	public static final String editCategoryName_url = server + "/editCategoryName_url/cateid/";
	public static final String deleteCategory_url = server + "/deleteCategory_url/cateid/";
	public static final String getLabel_url = server + "/getLabel_url";
}
