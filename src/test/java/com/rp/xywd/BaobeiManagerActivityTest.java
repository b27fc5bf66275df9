package com.rp.xywd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rp.xywd.fragment.BaobeiManagerFragment;
import com.rp.xywd.fragment.BaobeiOnsaleManagerFragment;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.vo.ProductBean;
import com.selravel.wotaotao.R;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Endpoint;
import shopserver.ShopServer;
import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class BaobeiManagerActivityTest {

	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		AppFlag.setPhoneWidth(480);
		AppFlag.setPhoneHeight(800);
	}

	/**
	 * A seller of the test's own, logged in, with a shop (its id is the seller's uid) of goods "商品1".."商品n",
	 * the newest last, at 1.00 with 10 in stock, each in the shop's category "甲".
	 */
	static Store.Shop seller(ShopServer server, int n) throws Exception {
		Store store = server.store;
		Store.Shop shop = new Store.Shop();
		synchronized (store) {
			Store.User user = new Store.User();
			user.uid = shop.shopId = shop.uid = store.newId();
			user.phone = "139" + String.format("%08d", Integer.parseInt(user.uid));
			user.isseller = "1";
			store.users.put(user.uid, user);
			shop.shopName = "小店" + shop.shopId;
			store.shops.put(shop.shopId, shop);
			Store.Cate cate = new Store.Cate();
			cate.cateid = store.newId();
			cate.shopId = shop.shopId;
			cate.catename = "甲";
			store.cates.add(cate);
			for (int i = 1; i <= n; i++) {
				Store.Goods g = new Store.Goods();
				g.rp_iid = store.newId();
				g.shopId = shop.shopId;
				g.itemTitle = "商品" + i;
				g.itemPrice = g.refPrice = "1.00";
				g.itemStock = "10";
				g.itemInfo = "好东西";
				g.itemType = "1";
				g.itemPics.add("g1.png");
				g.itemCate.add(cate.cateid);
				store.goods.put(g.rp_iid, g);
			}
		}
		TestServer.logIn(RuntimeEnvironment.getApplication(), shop.uid);
		return shop;
	}

	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static int rows(ListView list) {
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Pull-to-refresh: the list's SwipeRefreshLayout calls its listener once the spinner's animation ends,
	 * which needs drawn frames; the test calls the listener, the fragment of that page.
	 */
	static void pull(FragmentActivity activity, Class<?> page) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
			}
		}
	}

	/** Scrolls down as a user does until the list holds this many rows. */
	static void scrollUntil(ListView list, int rows) throws Exception {
		TestServer.waitUntil(() -> {
			list.scrollListBy(40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return rows(list) >= rows;
		});
		settle();
	}

	@Test
	public void goodsOnSaleAndSoldOutArePagedAndRefreshed() throws Exception {
		Store.Shop s = seller(server, 12);
		Store.Goods first = server.store.goods.get(String.valueOf(Integer.parseInt(s.shopId) + 2));
		first.itemStock = "0";
		BaobeiManagerActivity activity = Robolectric.buildActivity(BaobeiManagerActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vPager_Sc);
		ListView onSale = (ListView) pager.getChildAt(0).findViewById(R.id.listview);
		TestServer.waitUntil(() -> rows(onSale) == 10);
		settle();
		assertEquals("商品12", text(onSale.getChildAt(1), R.id.title));
		assertEquals("库存：10件", text(onSale.getChildAt(1), R.id.kucun));
		scrollUntil(onSale, 11);
		assertEquals(11, rows(onSale));
		// a pinned goods comes first, and the list starts again from its first page
		act("商品2", R.id.rl3);
		TestServer.waitUntil(() -> rows(onSale) == 10 && "商品2".equals(text(onSale.getChildAt(1), R.id.title)));

		activity.findViewById(R.id.saled).performClick();
		settle();
		assertEquals(1, pager.getCurrentItem());
		ListView soldOut = (ListView) pager.getChildAt(1).findViewById(R.id.listview);
		TestServer.waitUntil(() -> rows(soldOut) == 1);
		assertEquals("商品1", ((ProductBean) soldOut.getAdapter().getItem(0)).getItemTitle());

		first.itemStock = "5";
		pull(activity, BaobeiManagerFragment.class);
		TestServer.waitUntil(() -> rows(soldOut) == 0);
		assertEquals(View.VISIBLE, pager.getChildAt(1).findViewById(R.id.face).getVisibility());
	}

	/** The on-sale page's list (the pager builds its pages again on every resume). */
	static ListView onSale() {
		return (ListView) AppFlag.getBaobeiOnsaleManagerFragment().getView().findViewById(R.id.listview);
	}

	/** Scrolls to the row of this title, opens its action panel and taps one of its buttons. */
	static void act(String title, int button) {
		ListView list = onSale();
		for (int i = 1; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			if (title.equals(((ProductBean) list.getAdapter().getItem(i)).getItemTitle())) {
				list.setSelection(i);
				settle();
				View row = list.getChildAt(i - list.getFirstVisiblePosition());
				row.findViewById(R.id.click).performClick();
				settle();
				row.findViewById(button).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	static void choose(int item) {
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.items)).getChildAt(item).performClick();
	}

	@Test
	public void starPinTakeOffAndDeleteFromTheRows() throws Exception {
		Store.Shop s = seller(server, 3);
		Map<String, Store.Goods> goods = new HashMap<String, Store.Goods>();
		for (Store.Goods g : server.store.goods.values()) {
			goods.put(s.shopId.equals(g.shopId) ? g.itemTitle : "", g);
		}
		goods.get("商品1").itemCate.clear();
		Robolectric.buildActivity(BaobeiManagerActivity.class).setup();
		TestServer.waitUntil(() -> rows(onSale()) == 3);
		settle();

		act("商品2", R.id.rl2);
		choose(1);
		TestServer.waitUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, goods.get("商品2").star);
		act("商品2", R.id.rl2);
		TestServer.waitUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, goods.get("商品2").star);

		act("商品1", R.id.rl3);
		TestServer.waitUntil(() -> "商品1".equals(text(onSale().getChildAt(1), R.id.title)));
		assertEquals("取消置顶", text(onSale().getChildAt(1), R.id.top_txt));

		// taking off a goods deleted meanwhile fails; the next one taken off keeps its own categories (none)
		server.store.goods.remove(goods.get("商品3").rp_iid);
		act("商品3", R.id.rl1);
		TestServer.waitUntil(() -> "宝贝不存在".equals(ShadowToast.getTextOfLatestToast()));
		act("商品1", R.id.rl1);
		TestServer.waitUntil(() -> "下架成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", goods.get("商品1").itemStock);
		assertEquals(0, goods.get("商品1").itemCate.size());
		TestServer.waitUntil(() -> rows(onSale()) == 1);

		act("商品2", R.id.rl4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(server.store.goods.containsKey(goods.get("商品2").rp_iid));
		TestServer.waitUntil(() -> rows(onSale()) == 0);
	}

	/** The list of the page of this class that shows. */
	static ListView page(FragmentActivity activity, Class<?> page) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f) && f.getView() != null) {
				return (ListView) f.getView().findViewById(R.id.listview);
			}
		}
		return null;
	}

	@Test
	public void bothPagesShowTheirGoodsAgainWhenTheScreenIsRecreated() throws Exception {
		Store.Shop s = seller(server, 2);
		server.store.goods.get(String.valueOf(Integer.parseInt(s.shopId) + 2)).itemStock = "0";
		ActivityController<BaobeiManagerActivity> controller = Robolectric.buildActivity(BaobeiManagerActivity.class).setup();
		TestServer.waitUntil(() -> rows(onSale()) == 1 && rows(page(controller.get(), BaobeiManagerFragment.class)) == 1);
		settle();
		controller.recreate();
		TestServer.waitUntil(() -> rows(onSale()) == 1);
		ListView soldOut = page(controller.get(), BaobeiManagerFragment.class);
		TestServer.waitUntil(() -> rows(soldOut) == 1);
		assertEquals("商品1", ((ProductBean) soldOut.getAdapter().getItem(0)).getItemTitle());
	}

	/** From the top to the list's last row. */
	public static void toTheEnd(ListView list) {
		list.setSelection(0);
		settle();
		list.setSelection(list.getAdapter().getCount() - 1);
		settle();
	}

	/**
	 * A tap on the loading row opens nothing, and the next page comes (the list then holds nextRows rows); at the
	 * list's end the page after it finds no network, then fails: each time the loading row goes, and the page
	 * is asked for again when the list comes back to its end, until it comes (allRows rows).
	 */
	public static void pagedAgain(ListView list, String endpoint, int nextRows, int allRows) throws Exception {
		for (int i = 0; i < 100 && list.getFooterViewsCount() == 0; i++) {
			list.scrollListBy(40);
		}
		int at = list.getAdapter().getCount() - 1;
		list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
		scrollUntil(list, nextRows);
		ConnectivityManager cm = list.getContext().getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		toTheEnd(list);
		assertEquals(0, list.getFooterViewsCount());
		shadowOf(cm).setActiveNetworkInfo(online);
		Endpoint answer = TestServer.get().endpoint(endpoint);
		for (Endpoint failing : TestServer.failures(endpoint)) {
			TestServer.get().add(endpoint, failing);
			AtomicInteger failed = TestServer.counted(endpoint);
			toTheEnd(list);
			TestServer.waitUntil(() -> failed.get() > 0 && list.getFooterViewsCount() == 0);
			// while the list stays at its end, the failing page is not asked for over and over
			settle();
			Thread.sleep(300);
			settle();
			assertEquals(1, failed.get());
		}
		TestServer.get().add(endpoint, answer);
		toTheEnd(list);
		scrollUntil(list, allRows);
		assertEquals(allRows, rows(list));
	}

	/** Sells out the shop's goods "商品1".."商品n". */
	void soldOut(Store.Shop s, int n) {
		for (Store.Goods g : server.store.goods.values()) {
			if (s.shopId.equals(g.shopId) && Integer.parseInt(g.itemTitle.substring(2)) <= n) {
				g.itemStock = "0";
			}
		}
	}

	@Test
	public void aFurtherPageWithoutNetworkOrFailingIsAskedForAgain() throws Exception {
		soldOut(seller(server, 44), 22);
		BaobeiManagerActivity activity = Robolectric.buildActivity(BaobeiManagerActivity.class).setup().get();
		TestServer.waitUntil(() -> rows(onSale()) == 10);
		settle();
		pagedAgain(onSale(), "getGoods_url", 20, 22);
		activity.findViewById(R.id.saled).performClick();
		ListView soldOut = page(activity, BaobeiManagerFragment.class);
		TestServer.waitUntil(() -> rows(soldOut) == 10);
		settle();
		pagedAgain(soldOut, "getGoods_url", 20, 22);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aFailedLoadRefreshOrPinSaysSoAndKeepsThePagesShown() throws Exception {
		soldOut(seller(server, 24), 12);
		// the starred goods and the goods of both pages come back with a server error
		Endpoint goods = server.endpoint("getGoods_url");
		Endpoint star = server.endpoint("getStarProduct_url");
		TestServer.failEndpoint("getGoods_url");
		TestServer.failEndpoint("getStarProduct_url");
		BaobeiManagerActivity failed = Robolectric.buildActivity(BaobeiManagerActivity.class).setup().get();
		TestServer.waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast())
				&& failed.getSupportFragmentManager().getFragments().stream()
						.allMatch(f -> f.getView().findViewById(R.id.progress).getVisibility() == View.GONE));
		server.add("getGoods_url", goods);
		server.add("getStarProduct_url", star);

		BaobeiManagerActivity activity = Robolectric.buildActivity(BaobeiManagerActivity.class).setup().get();
		TestServer.waitUntil(() -> rows(onSale()) == 10);
		settle();
		TestServer.failEndpoint("top_url");
		ShadowToast.reset();
		act("商品20", R.id.rl3);
		TestServer.waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, AppFlag.getBaobeiOnsaleManagerFragment().getView().findViewById(R.id.progress).getVisibility());

		// a refresh that fails stops its spinner, and scrolling on asks for none of the pages shown again
		for (Class<?> page : new Class<?>[] { BaobeiOnsaleManagerFragment.class, BaobeiManagerFragment.class }) {
			ListView list = page(activity, page);
			scrollUntil(list, 12);
			TestServer.failEndpoint("getGoods_url");
			SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
			swipe.setRefreshing(true);
			pull(activity, page);
			TestServer.waitUntil(() -> !swipe.isRefreshing());
			server.add("getGoods_url", goods);
			AtomicInteger asked = TestServer.counted("getGoods_url");
			toTheEnd(list);
			assertEquals(0, MyOrderActivityTest.stillAtTheEnd(asked));
			assertEquals(12, rows(list));
			activity.findViewById(R.id.saled).performClick();
		}
	}
}
