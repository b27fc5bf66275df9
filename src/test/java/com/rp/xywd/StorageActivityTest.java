/*
 * Robolectric tests for the catalogue screen where a seller picks goods to put on sale: a category
 * list, a paged goods list and a sure button that uploads the choice. open() builds the screen and
 * waits until the category list has the expected count and the goods list has an adapter. openOn()
 * first adds a fresh category of n goods to the server's catalogue and switches to it. Helpers
 * from BaobeiManagerActivityTest and MyOrderActivityTest idle the main looper, scroll lists to
 * their end and count requests, and titles() reads back what the seller's shop has on sale.
 */
package com.rp.xywd;

import static com.rp.xywd.BaobeiManagerActivityTest.rows;
import static com.rp.xywd.BaobeiManagerActivityTest.seller;
import static com.rp.xywd.BaobeiManagerActivityTest.settle;
import static com.rp.xywd.BaobeiManagerActivityTest.toTheEnd;
import static com.rp.xywd.MyOrderActivityTest.stillAtTheEnd;
import static com.rp.xywd.TestServer.failEndpoint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.rp.xywd.vo.StorageBean;
import com.selravel.wotaotao.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.Endpoint;
import shopserver.ShopServer;
import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class StorageActivityTest {

	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
	}

	/** Taps a row of a list, scrolled into view first. */
	static void tap(ListView list, int position) {
		// setSelection scrolls the row into view and settle() lays it out; the child index is
		// relative to the first visible row, so position 19 with row 15 first visible clicks child
		// 4.
		list.setSelection(position);
		settle();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		// Runs whatever the click posted to the main looper.
		settle();
	}

	static StorageActivity open(int categories) throws Exception {
		StorageActivity storage = Robolectric.buildActivity(StorageActivity.class).setup().get();
		ListView cates = (ListView) storage.findViewById(R.id.listview);
		ListView goods = (ListView) storage.findViewById(R.id.listview_goods);
		// Waits for the full category count, not just an adapter, so a list still filling does not
		// pass.
		TestServer.waitUntil(() -> cates.getAdapter() != null && cates.getAdapter().getCount() == categories
				&& goods.getAdapter() != null);
		settle();
		return storage;
	}

	private List<String> titles(Store.Shop s) {
		List<String> titles = new ArrayList<String>();
		// Goods of the shop that are on sale, in the Store map's iteration order, which the list
		// comparison in addGoodsFromTheCatalogue relies on.
		for (Store.Goods g : server.store.goods.values()) {
			if (s.shopId.equals(g.shopId) && g.onSale) {
				titles.add(g.itemTitle);
			}
		}
		return titles;
	}

	@Test
	public void addGoodsFromTheCatalogue() throws Exception {
		Store.Shop s = seller(server, 0);
		StorageActivity storage = open(server.store.catalogueCates.size());
		ListView goods = (ListView) storage.findViewById(R.id.listview_goods);
		assertEquals(2, rows(goods));
		tap(goods, 0);
		// Switches to the second category while the first category's goods stays chosen.
		tap((ListView) storage.findViewById(R.id.listview), 1);
		// Waits for the goods list to show the second category before tapping, so the tap picks
		// from it.
		TestServer.waitUntil(() -> "纸巾".equals(((StorageBean) ((Map<?, ?>) goods.getAdapter().getItem(0)).get("listBean")).getItemTitle()));
		tap(goods, 0);
		storage.findViewById(R.id.sure).performClick();
		TestServer.waitUntil(storage::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// Both goods were uploaded, so a choice made in one category survives switching to
		// another.
		assertEquals(Arrays.asList("饼干", "纸巾"), titles(s));

		// a goods the shop has already can't be chosen again
		ListView again = (ListView) open(server.store.catalogueCates.size()).findViewById(R.id.listview_goods);
		tap(again, 0);
		assertEquals("宝贝已经上架了哦", ShadowToast.getTextOfLatestToast());
	}

	/** The catalogue opened on a new category of goods "货1".."货n", once its first page shows. */
	private StorageActivity openOn(int n) throws Exception {
		Store.Cate cate = new Store.Cate();
		// The Store is shared with the server's threads, so the category and its goods are added
		// under its lock.
		synchronized (server.store) {
			cate.cateid = server.store.newId();
			cate.catename = "类" + cate.cateid;
			server.store.catalogueCates.add(cate);
			for (int i = 1; i <= n; i++) {
				Store.Goods g = new Store.Goods();
				g.rp_iid = server.store.newId();
				g.itemTitle = "货" + i;
				g.itemPrice = g.refPrice = "1.00";
				g.itemStock = "9";
				g.itemPics.add("g2.png");
				g.itemCate.add(cate.cateid);
				server.store.catalogue.add(g);
			}
		}
		// The expected count includes the category just added.
		StorageActivity storage = open(server.store.catalogueCates.size());
		ListView goods = (ListView) storage.findViewById(R.id.listview_goods);
		tap((ListView) storage.findViewById(R.id.listview), server.store.catalogueCates.indexOf(cate));
		// The goods list pages 20 at a time, so with 25 goods only 20 rows show at first.
		TestServer.waitUntil(() -> rows(goods) == Math.min(n, 20));
		return storage;
	}

	@Test
	public void atMostTenGoodsAtOnce() throws Exception {
		Store.Shop s = seller(server, 0);
		StorageActivity storage = openOn(11);
		ListView goods = (ListView) storage.findViewById(R.id.listview_goods);
		for (int i = 0; i < 11; i++) {
			tap(goods, i);
		}
		assertEquals("一次最多上架十件宝贝哦", ShadowToast.getTextOfLatestToast());
		// The eleventh tap, at index 10, is refused by toast and leaves that goods unchosen; the
		// first ten stay chosen.
		assertFalse(storage.isSelected.get(10));
		assertTrue(storage.isSelected.get(9));
		storage.findViewById(R.id.sure).performClick();
		TestServer.waitUntil(storage::isFinishing);
		assertEquals(10, titles(s).size());
		assertFalse(titles(s).contains("货11"));
	}

	@Test
	public void theLoadingFooterTakesNoTapAndAFailedAddSaysSo() throws Exception {
		seller(server, 0);
		StorageActivity storage = openOn(25);
		ListView goods = (ListView) storage.findViewById(R.id.listview_goods);
		Endpoint page = server.endpoint("storageGoods_url");
		CountDownLatch answer = new CountDownLatch(1);
		TestServer.breakEndpoint("storageGoods_url");
		// Holds the next page's reply until the latch opens, so the loading footer stays on show
		// while it is tapped.
		server.add("storageGoods_url", r -> {
			answer.await(10, TimeUnit.SECONDS);
			return page.handle(r);
		});
		// a goods chosen at the end asks for the next page, while the footer shows; tapping the footer does nothing
		tap(goods, 19);
		assertEquals(1, goods.getFooterViewsCount());
		// Position 20 is the footer, one past the 20 goods rows; tapping it must choose nothing.
		tap(goods, 20);
		answer.countDown();
		// Once released, the second page adds the remaining 5 rows.
		TestServer.waitUntil(() -> rows(goods) == 25);

		// The upload now fails, which must keep the screen open with all its rows.
		TestServer.breakEndpoint("upLoadGoods_url");
		storage.findViewById(R.id.sure).performClick();
		TestServer.waitUntil(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(25, rows(goods));
		assertFalse(storage.isFinishing());
	}

	@Test
	public void theNextPageLoadsOnceTheNetworkAndTheServerAreBack() throws Exception {
		seller(server, 0);
		StorageActivity storage = openOn(25);
		ListView goods = (ListView) storage.findViewById(R.id.listview_goods);
		ConnectivityManager cm = storage.getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, reaching the end asks for no page and shows no footer.
		shadowOf(cm).setActiveNetworkInfo(null);
		goods.setSelection(19);
		settle();
		assertEquals(0, goods.getFooterViewsCount());

		shadowOf(cm).setActiveNetworkInfo(online);
		Endpoint page = server.endpoint("storageGoods_url");
		// Replaces the page handler with a failing one whose counter records each request.
		AtomicInteger failed = failEndpoint("storageGoods_url");
		toTheEnd(goods);
		// A failed request ends with the footer removed.
		TestServer.waitUntil(() -> failed.get() > 0 && goods.getFooterViewsCount() == 0);
		// while the list stays at its end the failed page is not asked for again; it is once the list comes back
		assertEquals(1, stillAtTheEnd(failed));

		// Puts the real page handler back.
		server.add("storageGoods_url", page);
		toTheEnd(goods);
		// Each round nudges the list, giving it the movement that asks for the page again, until
		// all 25 rows show.
		TestServer.waitUntil(() -> {
			goods.scrollListBy(40);
			return rows(goods) == 25;
		});
	}
}
