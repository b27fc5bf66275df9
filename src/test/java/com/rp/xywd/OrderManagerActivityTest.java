/*
 * Drives the seller's order manager against the test server. Each test seeds a shop, buyers and
 * orders with given status codes, opens the activity as that shop's seller, then reads the two
 * fragment pages through their list views: index 0 holds waiting orders and index 1 done ones. The
 * helpers page, list and open wait for the server's asynchronous answers before anything is read,
 * so a test must go through open, or wait for the fragments itself, before calling page. Paging,
 * failure and offline cases are set up by breaking, restoring and counting the getOrderList_url
 * endpoint and by swapping the active network info.
 */
package com.rp.xywd;

import static com.rp.xywd.BaobeiManagerActivityTest.toTheEnd;
import static com.rp.xywd.MyOrderActivityTest.newOrder;
import static com.rp.xywd.MyOrderActivityTest.newShop;
import static com.rp.xywd.MyOrderActivityTest.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rp.xywd.cj.OrderDetailActivity;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.MyOrderHelper;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.OrderBean;
import com.rp.xywd.vo.UserOrderBean;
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
public class OrderManagerActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestServer.get();
	}

	/**
	 * The fragment index is the page type, as tapping the complete tab moving the pager to item 1
	 * shows; the view is null until that fragment has been created.
	 */
	private static View page(OrderManagerActivity manager, int type) {
		Fragment f = manager.getSupportFragmentManager().getFragments().get(type);
		return f.getView();
	}

	/**
	 * A page's list has no adapter until its first answer is in, so waiting here keeps callers
	 * from reading counts or items too early.
	 */
	private static ListView list(OrderManagerActivity manager, int type) throws Exception {
		ListView list = (ListView) page(manager, type).findViewById(R.id.listview);
		TestServer.waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * Logs the seller in before building the activity, since the pages load that seller's orders,
	 * and returns only once both fragments exist and have views.
	 */
	private OrderManagerActivity open(String seller) throws Exception {
		TestServer.logIn(context, seller);
		OrderManagerActivity manager = Robolectric.buildActivity(OrderManagerActivity.class).setup().get();
		TestServer.waitUntil(() -> manager.getSupportFragmentManager().getFragments().size() == 2
				&& page(manager, 0) != null && page(manager, 1) != null);
		return manager;
	}

	@Test
	public void theSellerSeesWaitingAndDoneOrdersByPagesAndOpensOne() throws Exception {
		Store.Shop shop = newShop();
		String buyer = newUser();
		newOrder(shop, buyer, "0"); // unpaid: not the seller's yet
		for (int i = 0; i < 11; i++) {
			newOrder(shop, buyer, "2");
		}
		// Eleven status "2" orders plus this "9" one make the 12 waiting rows checked below, the
		// "6" and "10" orders make the 2 done rows, and the "0" order shows on neither page.
		Store.Order refund = newOrder(shop, buyer, "9");
		newOrder(shop, buyer, "6");
		newOrder(shop, buyer, "10");
		OrderManagerActivity manager = open(shop.uid);

		ListView waiting = list(manager, 0);
		MyOrderActivityTest.scrollUntil(waiting, 12);
		assertEquals(12, MyOrderActivityTest.rows(waiting));
		// The refund order, created after the eleven others, heads the waiting list.
		OrderBean first = (OrderBean) waiting.getAdapter().getItem(0);
		assertEquals("退款申请中", first.getStatus());
		assertEquals("李雷", first.getReal_name());

		manager.findViewById(R.id.complete).performClick();
		assertEquals(1, ((ViewPager) manager.findViewById(R.id.vPager_Sc)).getCurrentItem());
		ListView done = list(manager, 1);
		assertEquals(2, MyOrderActivityTest.rows(done));
		assertEquals("商家拒绝退款", ((OrderBean) done.getAdapter().getItem(0)).getStatus());

		manager.findViewById(R.id.waiting).performClick();
		// Back on the waiting page, the list is put at its top and the looper idled so that child
		// 0 is the refund row when it is tapped.
		waiting.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waiting.performItemClick(waiting.getChildAt(0), 0, 0);
		Intent detail = shadowOf(manager).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Besides starting the detail screen, the tap leaves the refund order's id in
		// MyOrderHelper's storage and sets AppFlag to 1.
		assertEquals(refund.orderid, new MyOrderHelper().getOrderid(context));
		assertEquals(1, AppFlag.getFlag());
	}

	@Test
	public void aFailedFirstPageStopsTheProgressAndAFailedOrOfflinePageIsAskedForAgain() throws Exception {
		Store.Shop shop = newShop();
		String buyer = newUser();
		for (int i = 0; i < 12; i++) {
			newOrder(shop, buyer, "2");
		}
		// Kept so that the working endpoint can be put back with add after each break.
		Endpoint ok = TestServer.get().endpoint("getOrderList_url");
		TestServer.breakEndpoint("getOrderList_url");
		OrderManagerActivity manager = open(shop.uid);
		// With the endpoint broken the first page fails: the toast appears, and the page's
		// progress view is hidden rather than left showing.
		TestServer.waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, page(manager, 0).findViewById(R.id.progress).getVisibility());
		TestServer.get().add("getOrderList_url", ok);
		// A fresh manager opened after the restore loads a first page of 10 of the 12 orders.
		manager = open(shop.uid);
		ListView waiting = list(manager, 0);
		assertEquals(10, MyOrderActivityTest.rows(waiting));

		ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the next page is not fetched; the saved info is put back
		// afterwards so that later steps are online.
		shadowOf(cm).setActiveNetworkInfo(null);
		MyOrderActivityTest.scrollUntilNoNetwork(waiting);
		shadowOf(cm).setActiveNetworkInfo(online);
		TestServer.breakEndpoint("getOrderList_url");
		// Counts requests from here on, so the checks below see only the retries of the failed
		// page.
		AtomicInteger asked = TestServer.counted("getOrderList_url");
		ShadowToast.reset();
		toTheEnd(waiting);
		TestServer.waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		// while the list stays at its end the failed page is not asked for again; it is once the list comes back
		assertEquals(1, MyOrderActivityTest.stillAtTheEnd(asked));
		assertEquals(10, MyOrderActivityTest.rows(waiting));
		// The failed page leaves no footer behind and keeps the 10 rows already shown.
		assertEquals(0, waiting.getFooterViewsCount());
		TestServer.get().add("getOrderList_url", ok);
		// Once the endpoint works again, reaching the end loads the last 2 orders.
		toTheEnd(waiting);
		MyOrderActivityTest.scrollUntil(waiting, 12);

		// a refresh that fails keeps the pages shown: scrolling on asks for none of them again
		TestServer.breakEndpoint("getOrderList_url");
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) page(manager, 0).findViewById(R.id.swipe_container);
		// The refresh is started the way a pull starts it: the layout is marked refreshing and the
		// page fragment's onRefresh is called directly. The wait ends when the failed answer turns
		// refreshing off.
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) manager.getSupportFragmentManager().getFragments().get(0)).onRefresh();
		TestServer.waitUntil(() -> !swipe.isRefreshing());
		TestServer.get().add("getOrderList_url", ok);
		asked = TestServer.counted("getOrderList_url");
		toTheEnd(waiting);
		assertEquals(0, MyOrderActivityTest.stillAtTheEnd(asked));
		assertEquals(12, MyOrderActivityTest.rows(waiting));
	}

	@Test
	public void aRecreatedManagerKeepsEachPagesOrders() throws Exception {
		Store.Shop shop = newShop();
		String buyer = newUser();
		newOrder(shop, buyer, "2");
		newOrder(shop, buyer, "6");
		newOrder(shop, buyer, "6");
		TestServer.logIn(context, shop.uid);
		ActivityController<OrderManagerActivity> controller = Robolectric.buildActivity(OrderManagerActivity.class)
				.setup();
		// Waits for the done page's first answer before recreating; the recreated manager's done
		// page must then show the two status "6" orders again, and not the "2" order.
		list(controller.get(), 1);
		OrderManagerActivity manager = controller.recreate().get();
		TestServer.waitUntil(() -> page(manager, 1) != null);
		assertEquals(2, MyOrderActivityTest.rows(list(manager, 1)));
	}

	@Test
	public void aSellerWithoutOrdersIsToldSo() throws Exception {
		// A fresh shop has no orders, so each page shows its empty view with the message for its
		// type.
		OrderManagerActivity manager = open(newShop().uid);
		for (int type = 0; type < 2; type++) {
			View page = page(manager, type);
			TestServer.waitUntil(() -> page.findViewById(R.id.face).getVisibility() == View.VISIBLE);
			assertEquals(type == 0 ? "您还没有待处理订单哦" : "您还没有已完成订单哦",
					((TextView) page.findViewById(R.id.facecontent)).getText().toString());
		}
	}

	@Test
	public void userInfoTellsTheSellerOfOrdersWaitingForHim() throws Exception {
		Store.Shop shop = newShop();
		String token = TestServer.logIn(context, shop.uid);
		newOrder(shop, newUser(), "3");
		// The user-info call, with the seller's token appended to the URL, reports whether orders
		// wait for the seller: a "3" order alone gives none, while a "2" and a "9" order give a
		// count of "2", returned as a string.
		UserOrderBean none = new DataParsing().parseUserInfo(HttpUrl.userInfo + token, context).getUserOrderBean();
		assertFalse(none.getHas_order());
		newOrder(shop, newUser(), "2");
		newOrder(shop, newUser(), "9");
		UserOrderBean two = new DataParsing().parseUserInfo(HttpUrl.userInfo + token, context).getUserOrderBean();
		assertTrue(two.getHas_order());
		assertEquals("2", two.getCount());
	}
}
