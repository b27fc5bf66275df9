/*
 * Holds static state shared by every caller in the process: two click counters, the cart adapter
 * and the cart and shop activity references, a user id, an access token, an address, a Flag value
 * and two loading flags. The getters and setters do no checks or locking. Whatever was last set is
 * what every reader sees until it is set again. Adapter and activity references stay reachable
 * until a setter replaces them.
 */
package com.rp.xywd.util.zbc;

import com.rp.xywd.adapter.zbc.CartLvAdapter;
import com.rp.xywd.zbc.CartActivity;
import com.rp.xywd.zbc.ShopActivity;

public class ZbcAppFlag {
	
	//CartLvAdapter的Button点击量计数flag
	public static int clickCount1=0;
	//ShopLvAdapter的Button点击量计数flag
	public static int clickCount2=0;
	
	//CartLvAdapter的调用
	private static CartLvAdapter cartLvAdapter=null;
	
	//购物车
	private static CartActivity cartActivity=null;
	//店铺
	private static ShopActivity shopActivity = null;

	/**
	 * Unlike most fields here, uid is private and reachable only through getUid and setUid. It
	 * starts as null.
	 */
	private static String uid=null;
	
	/**
	 * Starts at 1. Because Flag is public, code can change it without calling setFlag.
	 */
	public static int Flag=1;
	
	public static String addressed=null;
	public static String accessToken=null;
	/**
	 * These are boxed Booleans that start as false. setLoading accepts null, and unboxing a null
	 * from getLoading in a condition throws NullPointerException. loadadress has no accessor and
	 * is used only through the field.
	 */
	public static Boolean loading=false;
	public static Boolean loadadress=false;
	
	public static Boolean getLoading() {
		return loading;
	}

	public static void setLoading(Boolean loading) {
		ZbcAppFlag.loading = loading;
	}
	
	public static String getAccessToken() {
		return accessToken;
	}

	public static void setAccessToken(String accessToken) {
		ZbcAppFlag.accessToken = accessToken;
	}

	public static String getAddressed() {
		return addressed;
	}

	public static void setAddressed(String addressed) {
		ZbcAppFlag.addressed = addressed;
	}
	
	public static CartLvAdapter getCartLvAdapter() {
		return cartLvAdapter;
	}

	public static void setCartLvAdapter(CartLvAdapter cartLvAdapter) {
		ZbcAppFlag.cartLvAdapter = cartLvAdapter;
	}

	public static CartActivity getCartActivity() {
		return cartActivity;
	}

	public static void setCartActivity(CartActivity cartActivity) {
		ZbcAppFlag.cartActivity = cartActivity;
	}

	public static ShopActivity getShopActivity() {
		return shopActivity;
	}

	public static void setShopActivity(ShopActivity shopActivity) {
		ZbcAppFlag.shopActivity = shopActivity;
	}

	public static String getUid() {
		return uid;
	}

	public static void setUid(String uid) {
		ZbcAppFlag.uid = uid;
	}
	
	public static int getFlag() {
		return Flag;
	}

	public static void setFlag(int flag) {
		Flag = flag;
	}
	
	public static int getClickCount1() {
		return clickCount1;
	}

	public static void setClickCount1(int clickCount1) {
		ZbcAppFlag.clickCount1 = clickCount1;
	}
	
	public static int getClickCount2() {
		return clickCount2;
	}

	public static void setClickCount2(int clickCount2) {
		ZbcAppFlag.clickCount2 = clickCount2;
	}

}
