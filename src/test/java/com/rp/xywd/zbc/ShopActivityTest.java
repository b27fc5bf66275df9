/*
 * Robolectric tests of the shop page: its header, its goods list with two goods to a row loaded
 * page by page, categories, collecting, the contact menu and adding goods to the local cart. open
 * builds ShopActivity with a "shopid" extra and waits for an exact number of goods rows. settle
 * runs the main looper for a second so layout and animations finish, and goods finds the cell of a
 * title among the laid-out rows. ProductInfoActivityTest uses these helpers too. newShop adds a
 * fresh shop to the server's store so a test controls counts, stock and categories without
 * touching the seeded shop "2". Endpoints are broken with TestServer.breakEndpoint or failEndpoint
 * and restored by adding the saved Endpoint back with server.add.
 */
package com.rp.xywd.zbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rp.xywd.LoginActivity;
import com.rp.xywd.TestServer;
import com.rp.xywd.db.DataHelper;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.selravel.wotaotao.R;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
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
import shopserver.ShopServer;
import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
	}

	/** Opens a shop as the lists do (extra "shopid") and waits for the rows of its first page. */
	static ActivityController<ShopActivity> open(String shopid, int rows) throws Exception {
		// The helper is static, so it takes the application context directly.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("shopid", shopid);
		ActivityController<ShopActivity> controller = Robolectric.buildActivity(ShopActivity.class, intent).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.listview);
		// The row count must match exactly, not merely be reached, before the page counts as
		// loaded.
		TestServer.waitUntil(() -> list.getAdapter() != null && rows(list) == rows);
		settle();
		return controller;
	}

	/** Lets layout passes and the flying-goods animation run. */
	static void settle() {
		// Idling advances the looper clock by a second and runs everything posted in that time,
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static int rows(ListView list) {
		// The header (shop info) and any footers are left out, so this counts goods rows, each
		// holding up to two goods.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The cell (left or right of a row) that shows the goods of this title. */
	static View goods(ListView list, String title) {
		// Only laid-out children are searched, so a goods scrolled out of view gives null.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Children without ll1, such as the header, are skipped.
			if (row.findViewById(R.id.ll1) != null) {
				if (title.equals(text(row, R.id.miaoshu))) {
					return row.findViewById(R.id.ll1);
				}
				// The right cell is taken only when shown, so the hidden right cell of a one-goods
				// row never matches.
				if (title.equals(text(row, R.id.miaoshu2)) && row.findViewById(R.id.ll2_1).isShown()) {
					return row.findViewById(R.id.ll2_1);
				}
			}
		}
		return null;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Scrolls down as a user does until the list holds this many rows. */
	static void scrollUntil(ListView list, int rows) throws Exception {
		TestServer.waitUntil(() -> {
			// Each step scrolls 40 px and runs 20 ms of looper time so the list can ask for its
			// next page. waitUntil repeats the step until enough rows are there.
			list.scrollListBy(40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return rows(list) >= rows;
		});
		settle();
	}

	/**
	 * A new shop (its id is its seller's uid, as the app takes it) with goods "商品1".."商品n" at 1.00 each;
	 * the last inSecond of them are in its category "乙", the others in "甲".
	 */
	static Store.Shop newShop(ShopServer server, String onSell, int n, int inSecond) {
		Store store = server.store;
		synchronized (store) {
			Store.Shop shop = new Store.Shop();
			// The shop id and the seller's uid get the same fresh value.
			shop.shopId = shop.uid = store.newId();
			shop.shopName = "小店" + shop.shopId;
			shop.SPrice = "10";
			shop.fee = "1";
			shop.averageTime = "20";
			shop.title = "";
			shop.onSell = onSell;
			store.shops.put(shop.shopId, shop);
			String[] cates = new String[2];
			for (int i = 0; i < 2; i++) {
				Store.Cate cate = new Store.Cate();
				cate.cateid = cates[i] = store.newId();
				cate.shopId = shop.shopId;
				cate.catename = i == 0 ? "甲" : "乙";
				store.cates.add(cate);
			}
			for (int i = 1; i <= n; i++) {
				Store.Goods g = new Store.Goods();
				g.rp_iid = store.newId();
				g.shopId = shop.shopId;
				g.itemTitle = "商品" + i;
				g.itemPrice = g.refPrice = "1.00";
				g.itemStock = "10";
				g.itemInfo = "";
				g.itemPics.add("g1.png");
				// The last inSecond goods go into "乙": with n = 14 and inSecond = 2, i = 13 and 14
				// pass 13 > 12, so 商品13 and 商品14 land there. inSecond = 0 puts every goods in "甲".
				g.itemCate.add(cates[i > n - inSecond ? 1 : 0]);
				store.goods.put(g.rp_iid, g);
			}
			return shop;
		}
	}

	@Test
	public void browseAShopAndFillTheCart() throws Exception {
		ShopActivity shop = open("2", 3).get();
		ListView list = (ListView) shop.findViewById(R.id.listview);
		// Child 0 is the header, with the goods count, the free-delivery rule and the fee.
		View header = list.getChildAt(0);
		assertEquals("老张小卖部(营业中)", text(shop.getWindow().getDecorView(), R.id.title));
		assertEquals("商品数：5", text(header, R.id.itemSold));
		assertEquals("满20元免运费", text(header, R.id.shopinfo));
		assertEquals("2", text(header, R.id.yunfei));
		// two goods to a row
		View row = list.getChildAt(1);
		// 薯片 is the left cell of the first goods row and 可乐 the right. The price here is shown
		// without a trailing zero.
		assertEquals("薯片", text(row, R.id.miaoshu));
		assertEquals("可乐", text(row, R.id.miaoshu2));
		assertEquals("￥5.5", text(row, R.id.nowprice));

		// Each tap on a cell adds one to the cart. 14.00 less 11.00 for two 薯片 leaves 3.00 for one
		// 可乐, and the badge counts 3.
		goods(list, "薯片").performClick();
		goods(list, "薯片").performClick();
		goods(list, "可乐").performClick();
		settle();
		assertEquals("￥14.00", text(shop.getWindow().getDecorView(), R.id.shop_cart));
		assertEquals("3", text(shop.getWindow().getDecorView(), R.id.shop_number));
		DataHelper cart = new DataHelper(context);
		assertEquals("2", cart.select("1").getOrderCount());
		assertEquals("1", cart.select("2").getOrderCount());

		// comment_xj opens a popup: call dials the shop's number, and comments starts a page with
		// the same shopid.
		shop.findViewById(R.id.comment_xj).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.call).performClick();
		Intent dial = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000002", dial.getDataString());
		menu.getContentView().findViewById(R.id.comments).performClick();
		assertEquals("2", shadowOf(shop).getNextStartedActivity().getStringExtra("shopid"));

		// shop_info starts ShopInfoActivity with the shop id and its share link.
		shop.findViewById(R.id.shop_info).performClick();
		Intent info = shadowOf(shop).getNextStartedActivity();
		assertEquals(ShopInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("2", info.getStringExtra("shopid"));
		assertEquals("http://share.example/shop/share/?shop=2", info.getStringExtra("url"));
	}

	@Test
	public void pagingLoadsEachPageOnceAlsoAfterComingBack() throws Exception {
		// open waits for 5 rows, that is 10 goods, so the 24 goods come as pages of 5, 5 and 2
		// rows.
		Store.Shop s = newShop(server, "1", 24, 0);
		ActivityController<ShopActivity> controller = open(s.shopId, 5);
		ListView list = (ListView) controller.get().findViewById(R.id.listview);
		scrollUntil(list, 10);
		// to a product page and back
		controller.pause().stop().restart().start().resume();
		// After coming back, scrolling goes on to the third page rather than loading one again, so
		// exactly 12 rows are shown.
		scrollUntil(list, 12);
		assertEquals(12, rows(list));
		Set<String> titles = new HashSet<String>();
		for (int i = 0; i < rows(list); i++) {
			// i + 1 skips the header. 24 distinct titles over 12 rows show that no goods is
			// repeated and none is missing.
			View row = list.getAdapter().getView(i + 1, null, list);
			titles.add(text(row, R.id.miaoshu));
			titles.add(text(row, R.id.miaoshu2));
		}
		assertEquals(24, titles.size());
	}

	@Test
	public void aCategoryShowsItsGoodsFromTheFirstPage() throws Exception {
		// 14 goods, of which 商品13 and 商品14 are in "乙".
		Store.Shop s = newShop(server, "1", 14, 2);
		ShopActivity shop = open(s.shopId, 5).get();
		ListView list = (ListView) shop.findViewById(R.id.listview);
		// At 7 rows a second page is loaded, so choosing a category must start again from that
		// category's first page.
		scrollUntil(list, 7);
		shop.findViewById(R.id.shop_cate).performClick();
		ListView cates = (ListView) shop.findViewById(R.id.cate_list);
		TestServer.waitUntil(() -> cates.getAdapter() != null && cates.getAdapter().getCount() == 3);
		settle();
		assertEquals("乙", text(cates.getChildAt(2), R.id.cate_name));
		shadowOf(cates).performItemClick(2);
		// The category holds only two goods, so one row is shown, and the content view is hidden.
		TestServer.waitUntil(() -> rows(list) == 1);
		settle();
		assertEquals("商品13", text(list.getChildAt(1), R.id.miaoshu));
		assertEquals("商品14", text(list.getChildAt(1), R.id.miaoshu2));
		assertEquals(View.GONE, shop.findViewById(R.id.content).getVisibility());
	}


	@Test
	public void aShopThatFailsToLoadSaysSo() throws Exception {
		// With the shop endpoint broken, the page shows the network toast and hides its progress
		// view.
		TestServer.breakEndpoint("shop_url");
		Intent intent = new Intent(context, ShopActivity.class).putExtra("shopid", "2");
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
		TestServer.waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, shop.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void aFailedCategoryListOrRefreshStopsItsSpinner() throws Exception {
		ShopActivity shop = open("2", 3).get();
		TestServer.breakEndpoint("getcate");
		shop.findViewById(R.id.shop_cate).performClick();
		TestServer.waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, shop.findViewById(R.id.progress).getVisibility());

		SwipeRefreshLayout swipe = (SwipeRefreshLayout) shop.findViewById(R.id.swipe_container);
		TestServer.breakEndpoint("shopGoods_url_zbc");
		// The toast is reset so the wait sees a new toast, not the one left from the category
		// failure.
		ShadowToast.reset();
		// The spinner is set as a user's pull would set it, and onRefresh is then called directly.
		swipe.setRefreshing(true);
		shop.onRefresh();
		TestServer.waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(swipe.isRefreshing());
		// offline
		shadowOf(shop.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// Offline, the refresh fails before any request, but it must still show the toast and stop
		// the spinner.
		ShadowToast.reset();
		swipe.setRefreshing(true);
		shop.onRefresh();
		TestServer.waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(swipe.isRefreshing());
	}

	@Test
	public void aPageNotLoadedOfflineOrOnAFailureIsAskedAgain() throws Exception {
		Store.Shop s = newShop(server, "1", 24, 0);
		ShopActivity shop = open(s.shopId, 5).get();
		ListView list = (ListView) shop.findViewById(R.id.listview);
		ConnectivityManager net = shop.getSystemService(ConnectivityManager.class);
		NetworkInfo online = net.getActiveNetworkInfo();
		// With no network, forty scroll steps still leave only the first page's 5 rows.
		shadowOf(net).setActiveNetworkInfo(null);
		for (int i = 0; i < 40; i++) {
			list.scrollListBy(40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertEquals(5, rows(list));
		shadowOf(net).setActiveNetworkInfo(online);
		// Back online, scrolling up and down again asks once more for the page not loaded before,
		// reaching 10 rows.
		list.scrollListBy(-400);
		scrollUntil(list, 10);

		// The working endpoint is kept so it can be put back after the failures.
		Endpoint goods = server.endpoint("shopGoods_url_zbc");
		TestServer.breakEndpoint("shopGoods_url_zbc");
		// The counter records each request that reaches the broken endpoint.
		AtomicInteger failed = TestServer.counted("shopGoods_url_zbc");
		// held where the next page is asked for (the last row just below the list's bottom), the
		// failing page is not asked for over and over
		int row = list.getChildAt(list.getChildCount() - 1).getHeight();
		// Position count - 2 is placed one row height above the list's bottom, and the list is
		// held there.
		list.setSelectionFromTop(list.getAdapter().getCount() - 2, list.getHeight() - row);
		TestServer.waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		// The sleep and second settle give a repeated request time to appear. The counter must
		// still show one, and the rows must stay at 10.
		Thread.sleep(300);
		settle();
		assertEquals(1, failed.get());
		assertEquals(10, rows(list));
		// a refresh that fails keeps the pages shown: scrolling on asks for the page after them
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) shop.findViewById(R.id.swipe_container);
		// A refresh while the endpoint is still broken fails; the wait ends when its spinner
		// stops.
		swipe.setRefreshing(true);
		shop.onRefresh();
		TestServer.waitUntil(() -> !swipe.isRefreshing());
		// With the endpoint restored, scrolling on must load the third page.
		server.add("shopGoods_url_zbc", goods);
		list.scrollListBy(-400);
		scrollUntil(list, 12);
		assertEquals(12, rows(list));
		// Adapter position 6 is row 6, holding 商品11, the first goods of page 2, so the pages shown
		// before the refresh stayed. Row 12 starts with 商品23, so page 3 followed rather than page
		// 1 again.
		assertEquals("商品11", text(list.getAdapter().getView(6, null, list), R.id.miaoshu));
		assertEquals("商品23", text(list.getAdapter().getView(12, null, list), R.id.miaoshu));
	}
	@Test
	public void collectingNeedsALoginThenCollectsAndUncollects() throws Exception {
		ActivityController<ShopActivity> controller = open("2", 3);
		ShopActivity shop = controller.get();
		TextView collect = (TextView) shop.findViewById(R.id.collect_xj);
		// Not logged in, collecting starts LoginActivity instead of calling the server.
		collect.performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

		TestServer.logIn(shop, "1");
		// Pausing and resuming lets the activity take the login just made.
		controller.pause().resume();
		collect.performClick();
		TestServer.waitUntil(() -> "取消收藏".equals(collect.getText().toString()));
		// Each tap toggles both the label and the buyer's uid among shop 2's lovers on the server.
		assertTrue(server.store.shops.get("2").lovers.contains("1"));
		collect.performClick();
		TestServer.waitUntil(() -> "收藏".equals(collect.getText().toString()));
		assertFalse(server.store.shops.get("2").lovers.contains("1"));
	}

	@Test
	public void aCollectOrUncollectThatFailsChangesNothing() throws Exception {
		TestServer.logIn(context, "1");
		ShopActivity shop = open("2", 3).get();
		TextView collect = (TextView) shop.findViewById(R.id.collect_xj);
		Endpoint love = server.endpoint("love_paht");
		// The counter counts failed calls; after one failure and a settle, the label must still
		// read "收藏".
		AtomicInteger failed = TestServer.failEndpoint("love_paht");
		collect.performClick();
		TestServer.waitUntil(() -> failed.get() == 1);
		settle();
		assertEquals("收藏", collect.getText().toString());
		server.add("love_paht", love);
		collect.performClick();
		TestServer.waitUntil(() -> "取消收藏".equals(collect.getText().toString()));
		// Then an uncollect that fails must keep the "取消收藏" label.
		AtomicInteger failedNot = TestServer.failEndpoint("lovenot_path");
		collect.performClick();
		TestServer.waitUntil(() -> failedNot.get() == 1);
		settle();
		assertEquals("取消收藏", collect.getText().toString());
	}

	@Test
	public void anExpiredSessionOnCollectingSendsToTheLogin() throws Exception {
		String token = TestServer.logIn(context, "1");
		ShopActivity shop = open("2", 3).get();
		synchronized (server.store) {
			// Removing the token on the server makes the app's session invalid. The app then shows
			// a toast, starts the login and clears the stored token.
			server.store.tokens.remove(token);
		}
		shop.findViewById(R.id.collect_xj).performClick();
		TestServer.waitUntil(() -> "登录状态失效,请重新登录！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		assertNull(new UserInfoSPHelper().getRpAccessToken(shop));
	}

	@Test
	public void aSellerCannotBuyHisOwnGoods() throws Exception {
		// User "2" owns shop "2". A tap on the cell is refused, a tap on its picture opens no
		// detail, and the cart stays untouched.
		TestServer.logIn(context, "2");
		ShopActivity shop = open("2", 3).get();
		ListView list = (ListView) shop.findViewById(R.id.listview);
		goods(list, "薯片").performClick();
		assertEquals("不可购买！", ShadowToast.getTextOfLatestToast());
		goods(list, "薯片").findViewById(R.id.imgview).performClick();
		assertNull(shadowOf(shop).getNextStartedActivity());
		assertNull(new DataHelper(context).select("1"));
	}

	@Test
	public void aClosedShopSellsNothing() throws Exception {
		// onSell "0" marks the shop closed: its title gets the closed suffix and taps add nothing.
		Store.Shop s = newShop(server, "0", 1, 0);
		ShopActivity shop = open(s.shopId, 1).get();
		assertEquals(s.shopName + "(打烊了)", text(shop.getWindow().getDecorView(), R.id.title));
		goods((ListView) shop.findViewById(R.id.listview), "商品1").performClick();
		assertEquals("掌柜关店了，明儿赶早哟！", ShadowToast.getTextOfLatestToast());
		assertNull(new DataHelper(context).selectAll());
	}

	@Test
	public void noMoreThanTheStockGoesIntoTheCart() throws Exception {
		ShopActivity shop = open("2", 3).get();
		ListView list = (ListView) shop.findViewById(R.id.listview);
		// Goods 4 has a stock of 3, so the fourth tap is refused, and 3 of them at 8.00 give
		// 24.00.
		for (int i = 0; i < 4; i++) {
			goods(list, "牙膏").performClick();
			settle();
		}
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals("3", new DataHelper(context).select("4").getOrderCount());
		assertEquals("￥24.00", text(shop.getWindow().getDecorView(), R.id.shop_cart));
	}

	@Test
	public void aSingleGoodsRowCountsFromItsOwnCartCount() throws Exception {
		Store.Shop s = newShop(server, "1", 1, 0);
		String id = null;
		synchronized (server.store) {
			for (Store.Goods g : server.store.goods.values()) {
				if (s.shopId.equals(g.shopId)) {
					// A stock of 2 is filled by the two taps below.
					g.itemStock = "2";
					id = g.rp_iid;
				}
			}
		}
		ListView list = (ListView) open(s.shopId, 1).get().findViewById(R.id.listview);
		goods(list, "商品1").performClick();
		goods(list, "商品1").performClick();
		settle();
		// the shop opened again: its only row shows one goods
		ListView again = (ListView) open(s.shopId, 1).get().findViewById(R.id.listview);
		goods(again, "商品1").performClick();
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals("2", new DataHelper(context).select(id).getOrderCount());
	}
}
