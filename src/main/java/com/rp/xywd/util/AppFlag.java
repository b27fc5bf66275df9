/*
 * Holds process-wide static state that screens use to reach one another: the screen size, the main
 * screen's sliding menu, tab host and tab buttons, the right menu and the login flags, the role
 * for order details, and the page and selection for goods management. Each value reads back as
 * null, 0, false or the initial empty list until its setter runs, so readers depend on the writer
 * having run first.
 */
package com.rp.xywd.util;

import android.widget.RadioGroup;
import android.widget.TabHost;

import com.rp.xywd.fragment.RightFragment;
import com.rp.xywd.MainActivity;
import com.rp.xywd.ProductCategoryActivity;
import com.rp.xywd.fragment.BaobeiOnsaleManagerFragment;
import com.rp.xywd.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 进程内各界面共用的状态
 */
public class AppFlag {

	// 屏幕宽高（像素），由MainActivity启动时写入
	private static int phoneWidth;
	private static int phoneHeight;

	// 主界面的侧滑菜单、标签页和底部标签按钮，由MainActivity写入，各标签页用来切换
	private static SlidingMenu slidingMenu;
	private static TabHost tabHost;
	private static RadioGroup radioGroup;

	/**
	 * Returns 0 until MainActivity stores the size.
	 */
	public static int getPhoneWidth() {
		return phoneWidth;
	}

	public static void setPhoneWidth(int phoneWidth) {
		AppFlag.phoneWidth = phoneWidth;
	}

	public static int getPhoneHeight() {
		return phoneHeight;
	}

	public static void setPhoneHeight(int phoneHeight) {
		AppFlag.phoneHeight = phoneHeight;
	}

	/**
	 * Returns null to any caller that runs before MainActivity has stored its menu; the tab host
	 * and the radio group work the same way.
	 */
	public static SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public static void setSlidingMenu(SlidingMenu slidingMenu) {
		AppFlag.slidingMenu = slidingMenu;
	}

	public static TabHost getTabHost() {
		return tabHost;
	}

	public static void setTabHost(TabHost tabHost) {
		AppFlag.tabHost = tabHost;
	}

	public static RadioGroup getRadioGroup() {
		return radioGroup;
	}

	public static void setRadioGroup(RadioGroup radioGroup) {
		AppFlag.radioGroup = radioGroup;
	}

	// 订单详情以谁的身份打开：1 卖家（订单管理），2 买家（我的订单）
	private static int flag;

	/**
	 * Returns 0 before any setFlag call, and 0 matches neither role.
	 */
	public static int getFlag() {
		return flag;
	}

	public static void setFlag(int flag) {
		AppFlag.flag = flag;
	}

	// 右侧菜单，由MainActivity写入；用户是否有订单、是否已登录，由右侧菜单写入
	private static RightFragment rightFragment;
	private static boolean hasOrder;
	private static boolean is_login;

	public static RightFragment getRightFragment() {
		return rightFragment;
	}

	public static void setRightFragment(RightFragment rightFragment) {
		AppFlag.rightFragment = rightFragment;
	}

	public static void setHasOrder(boolean hasOrder) {
		AppFlag.hasOrder = hasOrder;
	}

	public static void setIs_login(boolean is_login) {
		AppFlag.is_login = is_login;
	}

	// 宝贝管理：出售中的页面（列表行的下架、删除都交给它），明星产品的id，正在设为明星产品的行
	private static BaobeiOnsaleManagerFragment baobeiOnsaleManagerFragment;
	/**
	 * Starts as an empty list and is shared by reference. getList returns this same object, so
	 * callers that add to it change the shared state. setList swaps in the caller's list, which
	 * may be null.
	 */
	private static List<String> list = new ArrayList<String>();
	/**
	 * Starts at 0, which looks the same as the first row.
	 */
	private static int position;
	// 选择分类页面，分类改名或删除后由它重新加载
	private static ProductCategoryActivity productCategoryActivity;

	public static BaobeiOnsaleManagerFragment getBaobeiOnsaleManagerFragment() {
		return baobeiOnsaleManagerFragment;
	}

	public static void setBaobeiOnsaleManagerFragment(BaobeiOnsaleManagerFragment baobeiOnsaleManagerFragment) {
		AppFlag.baobeiOnsaleManagerFragment = baobeiOnsaleManagerFragment;
	}

	public static List<String> getList() {
		return list;
	}

	public static void setList(List<String> list) {
		AppFlag.list = list;
	}

	public static int getPosition() {
		return position;
	}

	public static void setPosition(int position) {
		AppFlag.position = position;
	}

	public static ProductCategoryActivity getProductCategoryActivity() {
		return productCategoryActivity;
	}

	public static void setProductCategoryActivity(ProductCategoryActivity productCategoryActivity) {
		AppFlag.productCategoryActivity = productCategoryActivity;
	}

	// 主界面，由MainActivity启动时写入
	private static MainActivity mainActivity;

	public static void setMainActivity(MainActivity mainActivity) {
		AppFlag.mainActivity = mainActivity;
	}
}
