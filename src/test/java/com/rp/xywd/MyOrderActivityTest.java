/*
 * Tests the buyer's order list, MyOrderActivity, which shows ten orders at first and loads further
 * pages as the list is scrolled. Static helpers put users, a one-goods shop and orders straight
 * into the server's store under its lock. Other helpers scroll the list in 40-pixel steps while
 * idling the main looper, until a row count or a toast appears. The tests cover asking again for a
 * page that failed offline or on a broken endpoint, a session lost while paging, page 1 loaded
 * again on resume and on refresh, opening an order, the empty panel, and a failed first page.
 */
package com.rp.xywd;

import static com.rp.xywd.BaobeiManagerActivityTest.toTheEnd;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rp.xywd.cj.OrderDetailActivity;
import com.rp.xywd.myhelper.MyOrderHelper;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.vo.cj.OrderList;
import com.selravel.wotaotao.R;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.Endpoint;
import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestServer.get();
	}

	/** A new user of the test's own; returns the uid. */
	public static String newUser() throws Exception {
		Store store = TestServer.get().store;
		synchronized (store) {
			Store.User u = new Store.User();
			u.uid = store.newId();
			// The phone is 137 followed by the uid padded to eight digits, e.g. uid 42 gives
			// 13700000042; parseInt throws if an id is not numeric.
			u.phone = "137" + String.format("%08d", Integer.parseInt(u.uid));
			u.password = "123456";
			u.nick = "";
			// isseller is "1" for every user made here, buyers included.
			u.isseller = "1";
			store.users.put(u.uid, u);
			return u.uid;
		}
	}

	/** A new seller's shop (its id is the seller's uid) with one goods, 10 in stock. */
	public static Store.Shop newShop() throws Exception {
		Store store = TestServer.get().store;
		synchronized (store) {
			Store.Shop s = new Store.Shop();
			// The shop id and the owner's uid are both the new user's id.
			s.shopId = s.uid = newUser();
			s.shopName = "小店" + s.shopId;
			s.telphone = store.users.get(s.uid).phone;
			store.shops.put(s.shopId, s);
			Store.Goods g = new Store.Goods();
			g.rp_iid = store.newId();
			g.shopId = s.shopId;
			g.itemTitle = "饼干";
			g.itemPrice = "1.00";
			g.itemStock = "10";
			store.goods.put(g.rp_iid, g);
			return s;
		}
	}

	/** An order of two of the shop's goods at this status, taken out of stock as checkout does. */
	public static Store.Order newOrder(Store.Shop shop, String buyer, String status) throws Exception {
		Store store = TestServer.get().store;
		synchronized (store) {
			Store.Goods g = null;
			// The loop keeps the last goods of this shop in the map's iteration order, which for a
			// shop from newShop is its only goods; if the shop has none, g stays null and the next
			// line throws.
			for (Store.Goods each : store.goods.values()) {
				g = each.shopId.equals(shop.shopId) ? each : g;
			}
			// Two are taken from stock for each order, e.g. a new shop's 10 becomes 8 after the
			// first.
			g.itemStock = String.valueOf(Integer.parseInt(g.itemStock) - 2);
			Store.OrderItem i = new Store.OrderItem();
			i.rp_iid = g.rp_iid;
			i.itemTitle = g.itemTitle;
			i.itemPrice = g.itemPrice;
			i.quantity = "2";
			Store.Order o = new Store.Order();
			o.orderid = store.newId();
			o.uid = buyer;
			o.shopId = shop.shopId;
			o.items.add(i);
			// Prices are fixed strings: two at 1.00 give 2.00, plus a fee of 1.00 gives the 3.00
			// total that the row shows as ￥3.00.
			o.items_price = "2.00";
			o.fee = "1.00";
			o.total_price = "3.00";
			o.real_name = "李雷";
			o.phone = "13900000009";
			o.address = "江城大学东区3栋201";
			o.pay_way = "1";
			o.remark = "";
			o.create_time = "2014-09-10 12:00:00";
			o.statusCode = status;
			store.orders.put(o.orderid, o);
			return o;
		}
	}

	static int rows(ListView list) {
		// Footer views, which the list may carry while paging, are not counted as rows.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** Scrolls down as a user does until the list holds this many rows. */
	public static void scrollUntil(ListView list, int rows) throws Exception {
		// Each step scrolls 40 pixels and lets 20 ms of main-looper time pass, so scroll handling
		// and posted replies run, until the count is reached.
		TestServer.waitUntil(() -> {
			list.scrollListBy(40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return rows(list) >= rows;
		});
	}

	/** Scrolls down as a user does until the screen says that the network failed. */
	public static void scrollUntilNoNetwork(ListView list) throws Exception {
		// Earlier toasts are cleared so that a leftover network message cannot end the wait at
		// once.
		ShadowToast.reset();
		TestServer.waitUntil(() -> {
			list.scrollListBy(40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return "请检查网络".equals(ShadowToast.getTextOfLatestToast());
		});
	}


	/** The requests counted after a while in which the list is left where it is (at its end). */
	public static int stillAtTheEnd(AtomicInteger asked) throws Exception {
		// Ten rounds each advance the main looper by 100 ms and sleep 50 ms of real time, so that
		// any background request has a chance to arrive before the counter is read.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		return asked.get();
	}

	/** The order list of this buyer with twelve orders, its first page shown. */
	private MyOrderActivity twelveOrders(String buyer) throws Exception {
		Store.Shop shop = newShop();
		for (int i = 0; i < 12; i++) {
			// Twelve orders with status "2"; with ten rows expected after the first page, two are
			// left for the second.
			newOrder(shop, buyer, "2");
		}
		TestServer.logIn(context, buyer);
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		TestServer.waitUntil(() -> ((ListView) orders.findViewById(R.id.listview)).getAdapter() != null);
		return orders;
	}

	@Test
	public void aPageNotLoadedOfflineOrOnAFailureIsAskedForAgain() throws Exception {
		MyOrderActivity orders = twelveOrders(newUser());
		ListView list = (ListView) orders.findViewById(R.id.listview);
		ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, scrolling to the end must end in the network toast rather than a
		// request.
		shadowOf(cm).setActiveNetworkInfo(null);
		scrollUntilNoNetwork(list);
		shadowOf(cm).setActiveNetworkInfo(online);
		Endpoint ok = TestServer.get().endpoint("order_path");
		// The working handler is kept so it can be put back; the endpoint is then broken, and its
		// requests are counted.
		TestServer.breakEndpoint("order_path");
		AtomicInteger asked = TestServer.counted("order_path");
		ShadowToast.reset();
		toTheEnd(list);
		TestServer.waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		// while the list stays at its end the failed page is not asked for again; it is once the list comes back
		assertEquals(1, stillAtTheEnd(asked));
		assertEquals(View.VISIBLE, orders.findViewById(R.id.linearlayout).getVisibility());
		// Only the first page's ten rows are shown, and no loading footer is left behind.
		assertEquals(10, rows(list));
		assertEquals(0, list.getFooterViewsCount());
		TestServer.get().add("order_path", ok);
		// Once the endpoint is restored, going back to the end asks again for the failed page, and
		// the list reaches all twelve rows.
		toTheEnd(list);
		scrollUntil(list, 12);
	}

	@Test
	public void aSessionEndedWhilePagingGoesToTheLogin() throws Exception {
		String buyer = newUser();
		MyOrderActivity orders = twelveOrders(buyer);
		ListView list = (ListView) orders.findViewById(R.id.listview);
		Store store = TestServer.get().store;
		// Dropping the buyer's tokens after the first page makes the next page's request fail on
		// the session, which must start the login screen and leave no footer.
		store.dropTokens(store.users.get(buyer));
		TestServer.waitUntil(() -> {
			list.scrollListBy(40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return shadowOf(orders).peekNextStartedActivity() != null;
		});
		assertEquals(LoginActivity.class.getName(),
				shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void theBuyerPagesThroughOrdersRefreshesAndOpensOne() throws Exception {
		Store.Shop shop = newShop();
		String buyer = newUser();
		for (int i = 0; i < 12; i++) {
			newOrder(shop, buyer, "2");
		}
		TestServer.logIn(context, buyer);
		ActivityController<MyOrderActivity> controller = Robolectric.buildActivity(MyOrderActivity.class).setup();
		MyOrderActivity orders = controller.get();
		ListView list = (ListView) orders.findViewById(R.id.listview);
		TestServer.waitUntil(() -> list.getAdapter() != null);
		scrollUntil(list, 12);
		assertEquals(12, rows(list));

		// back on the tab, page 1 is loaded again and paging goes on from there
		Adapter before = list.getAdapter();
		// Pausing and resuming replaces the adapter, which is how the reload of page 1 is
		// detected.
		controller.pause().resume();
		TestServer.waitUntil(() -> list.getAdapter() != before);
		scrollUntil(list, 12);
		assertEquals(12, rows(list));

		Store.Order newest = newOrder(shop, buyer, "0");
		// The order made last must be the first item after onRefresh.
		orders.onRefresh();
		TestServer.waitUntil(() -> newest.orderid.equals(((OrderList) list.getAdapter().getItem(0)).getOrderId()));
		// A second of main-looper time lets the rows be bound again before row 0 is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View row = list.getChildAt(0);
		assertEquals(shop.shopName, ((TextView) row.findViewById(R.id.order_name)).getText().toString());
		assertEquals("等待付款", ((TextView) row.findViewById(R.id.order_status)).getText().toString());
		assertEquals("￥3.00", ((TextView) row.findViewById(R.id.order_price)).getText().toString());
		row.performClick();
		Intent detail = shadowOf(orders).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(newest.orderid, detail.getStringExtra("orderId"));
		assertEquals(newest.orderid, new MyOrderHelper().getOrderid(context));
		// Opening an order also saves its id through MyOrderHelper and sets the AppFlag flag to 2.
		assertEquals(2, AppFlag.getFlag());
	}

	@Test
	public void aBuyerWithoutOrdersSeesTheEmptyPanel() throws Exception {
		TestServer.logIn(context, newUser());
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		TestServer.waitUntil(() -> orders.findViewById(R.id.relativelayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, orders.findViewById(R.id.linearlayout).getVisibility());
	}

	@Test
	public void aFirstPageTheServerFailsEndsTheLoading() throws Exception {
		TestServer.logIn(context, newUser());
		// A failing first page must still hide the loading view.
		TestServer.failEndpoint("order_path");
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		TestServer.waitUntil(() -> orders.findViewById(R.id.linear1).getVisibility() == View.GONE);
	}
}
