/*
 * Robolectric tests of the goods detail page, reached as a user does by tapping a goods picture in
 * a ShopActivity opened with ShopActivityTest's helpers. Taps on jia and jian change the number in
 * pro_number and write it to the local cart database. The change also reaches the running total of
 * the shop page underneath. The tests check the stock and zero limits, two quick taps, and the
 * picture pager with its dots.
 */
package com.rp.xywd.zbc;

import static com.rp.xywd.zbc.ShopActivityTest.goods;
import static com.rp.xywd.zbc.ShopActivityTest.open;
import static com.rp.xywd.zbc.ShopActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.rp.xywd.TestServer;
import com.rp.xywd.db.DataHelper;
import com.selravel.wotaotao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ProductInfoActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
	}

	/** Taps the picture of a goods in its shop and opens the detail page it starts. */
	private ProductInfoActivity detail(ShopActivity shop, String title) {
		View cell = goods((ListView) shop.findViewById(R.id.listview), title);
		// The left cell of a row has the id ll1 and its picture imgview; a right cell uses
		// imgview2.
		cell.findViewById(cell.getId() == R.id.ll1 ? R.id.imgview : R.id.imgview2).performClick();
		Intent intent = shadowOf(shop).getNextStartedActivity();
		// The detail page is built from the very intent the shop page started, so it gets the
		// extras the app itself puts in.
		return Robolectric.buildActivity(ProductInfoActivity.class, intent).setup().get();
	}

	private void tap(ProductInfoActivity detail, int id, String number) throws Exception {
		detail.findViewById(id).performClick();
		// Each change is applied asynchronously, so the tap counts as taken only once pro_number
		// shows the expected number.
		TestServer.waitUntil(() -> number.equals(text(detail.getWindow().getDecorView(), R.id.pro_number)));
	}

	@Test
	public void setTheQuantityOfAGoodsInTheCart() throws Exception {
		ShopActivity shop = open("2", 3).get();
		ProductInfoActivity detail = detail(shop, "薯片");
		View window = detail.getWindow().getDecorView();
		assertEquals("￥5.50", text(window, R.id.price_new));
		assertEquals("￥6.00", text(window, R.id.price_old));
		assertEquals("原味薯片", text(window, R.id.introduction));
		// With two pictures the pager has two pages, dot_1 is shown and dot_2 is hidden.
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.vPager_pro)).getAdapter().getCount());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.dot_1).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.dot_2).getVisibility());
		assertEquals("0", text(window, R.id.pro_number));

		tap(detail, R.id.jia, "1");
		tap(detail, R.id.jia, "2");
		// Each jia tap adds one to the database row of goods 1, and 2 × 5.50 gives the 11.00
		// awaited on the shop page.
		DataHelper cart = new DataHelper(context);
		assertEquals("2", cart.select("1").getOrderCount());
		// the shop page below keeps its running total
		TestServer.waitUntil(() -> "￥11.00".equals(text(shop.getWindow().getDecorView(), R.id.shop_cart)));
		tap(detail, R.id.jian, "1");
		assertEquals("1", cart.select("1").getOrderCount());
		tap(detail, R.id.jian, "0");
		// At zero the row is deleted rather than kept at "0", and the shop page goes back to its
		// plain cart label.
		assertNull(cart.select("1"));
		TestServer.waitUntil(() -> "购物车".equals(text(shop.getWindow().getDecorView(), R.id.shop_cart)));
	}

	@Test
	public void theQuantityStopsAtTheStock() throws Exception {
		// 牙膏 is goods 4 with a stock of 3, as the database count asserted below shows.
		ProductInfoActivity detail = detail(open("2", 3).get(), "牙膏");
		for (int i = 1; i <= 3; i++) {
			tap(detail, R.id.jia, String.valueOf(i));
		}
		// A fourth tap is refused with the stock toast and leaves the count at 3.
		detail.findViewById(R.id.jia).performClick();
		TestServer.waitUntil(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", new DataHelper(context).select("4").getOrderCount());
	}


	@Test
	public void twoQuickTapsStayWithinTheStockAndZero() throws Exception {
		ProductInfoActivity detail = detail(open("2", 3).get(), "牙膏");
		tap(detail, R.id.jia, "1");
		tap(detail, R.id.jia, "2");
		// both taps are checked before the first one is taken
		detail.findViewById(R.id.jia).performClick();
		detail.findViewById(R.id.jia).performClick();
		// The sleep lets both pending taps finish, so the checks below show that neither took the
		// count past the stock.
		Thread.sleep(300);
		TestServer.waitUntil(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", text(detail.getWindow().getDecorView(), R.id.pro_number));
		assertEquals("3", new DataHelper(context).select("4").getOrderCount());
		tap(detail, R.id.jian, "2");
		tap(detail, R.id.jian, "1");
		// From one, two quick jian taps stop at 0 with the empty toast, and the database row is
		// deleted.
		detail.findViewById(R.id.jian).performClick();
		detail.findViewById(R.id.jian).performClick();
		Thread.sleep(300);
		TestServer.waitUntil(() -> "已经没有啦~".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", text(detail.getWindow().getDecorView(), R.id.pro_number));
		assertNull(new DataHelper(context).select("4"));
	}
	@Test
	public void fivePicturesAreShownWithoutDots() throws Exception {
		Store.Shop s = ShopActivityTest.newShop(server, "1", 1, 0);
		// The store is locked while its goods are changed, since server threads read it while
		// serving.
		synchronized (server.store) {
			for (Store.Goods g : server.store.goods.values()) {
				if (g.shopId.equals(s.shopId)) {
					// The new shop's only goods starts with one picture, so four more make five.
					for (int i = 0; i < 4; i++) {
						g.itemPics.add("g2.png");
					}
				}
			}
		}
		ProductInfoActivity detail = detail(open(s.shopId, 1).get(), "商品1");
		ViewPager pager = (ViewPager) detail.findViewById(R.id.vPager_pro);
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(4);
		assertEquals(4, pager.getCurrentItem());
		// With five pictures no dots are used: dot_0 stays hidden even though page 4 can be
		// selected.
		assertEquals(View.GONE, detail.findViewById(R.id.dot_0).getVisibility());
	}
}
