/*
 * Robolectric tests of the screen for batch work on a seller's goods. They cover filtering the
 * uncategorised goods, assigning at most two categories, recommending, deleting, limiting a choice
 * to ten goods, paging and quick price edits. Each test creates its own seller and goods through
 * seller, drives rows and buttons, and then waits until the test server's store shows the change.
 * The screen sends each action as a request, so checks on the store and on redrawn rows poll
 * rather than assert at once.
 */
package com.rp.xywd;

import static com.rp.xywd.BaobeiManagerActivityTest.pagedAgain;
import static com.rp.xywd.BaobeiManagerActivityTest.rows;
import static com.rp.xywd.BaobeiManagerActivityTest.scrollUntil;
import static com.rp.xywd.BaobeiManagerActivityTest.seller;
import static com.rp.xywd.BaobeiManagerActivityTest.settle;
import static com.rp.xywd.BaobeiManagerActivityTest.text;
import static com.rp.xywd.EditGoodsActivityTest.back;
import static com.rp.xywd.EditGoodsActivityTest.next;
import static com.rp.xywd.StorageActivityTest.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.rp.xywd.util.AppFlag;
import com.selravel.wotaotao.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ClassManagerMainActivityTest {

	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		AppFlag.setPhoneWidth(480);
		AppFlag.setPhoneHeight(800);
	}

	/** The goods of the shop by title. */
	private Map<String, Store.Goods> goods(Store.Shop s) {
		// The linked map keeps the store's iteration order. seller gives each of its goods a
		// distinct title, so no entry is overwritten.
		Map<String, Store.Goods> goods = new LinkedHashMap<String, Store.Goods>();
		for (Store.Goods g : server.store.goods.values()) {
			if (s.shopId.equals(g.shopId)) {
				goods.put(g.itemTitle, g);
			}
		}
		return goods;
	}

	/** New categories of the shop, after its "甲". */
	private void cates(Store.Shop s, String... names) {
		// seller already gave the shop "甲", so cates(s, "乙", "丙") leaves three categories in that
		// order.
		for (String name : names) {
			Store.Cate c = new Store.Cate();
			c.cateid = server.store.newId();
			c.shopId = s.shopId;
			c.catename = name;
			server.store.cates.add(c);
		}
	}

	private static ListView list(Activity a, int id) {
		// Both the goods list and the category list are looked up inside the view pager.
		return (ListView) a.findViewById(R.id.vPager_Sc).findViewById(id);
	}

	@Test
	public void filterThenCategoriseRecommendAndDelete() throws Exception {
		Store.Shop s = seller(server, 4);
		Map<String, Store.Goods> goods = goods(s);
		// Only 商品3 and 商品4 keep 甲, so the uncategorised filter shows two rows.
		goods.get("商品1").itemCate.clear();
		goods.get("商品2").itemCate.clear();
		cates(s, "乙", "丙");
		ClassManagerMainActivity a = Robolectric.buildActivity(ClassManagerMainActivity.class).setup().get();
		ListView list = list(a, R.id.listview);
		TestServer.waitUntil(() -> rows(list) == 4);
		a.findViewById(R.id.no_class).performClick();
		TestServer.waitUntil(() -> rows(list) == 2);
		settle();
		assertEquals("未分类", text(list.getChildAt(0), R.id.label));
		tap(list, 0);
		tap(list, 1);

		a.findViewById(R.id.radio_fenlei).performClick();
		settle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.content).getVisibility());
		ListView cates = list(a, R.id.listview_cate);
		tap(cates, 0);
		tap(cates, 1);
		tap(cates, 2);
		// Two categories are already chosen, so the third tap is refused.
		assertEquals("一次最多选择两个分类哦", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.sure).performClick();
		// the list shows the goods anew once the server has them
		TestServer.waitUntil(() -> "甲,乙".equals(text(list.getChildAt(1), R.id.label)));
		// 商品3 kept 甲 from seller, so 商品1 sharing its first category id shows that 甲 was assigned.
		assertEquals(goods.get("商品3").itemCate.get(0), goods.get("商品1").itemCate.get(0));

		tap(list, 1);
		a.findViewById(R.id.radio_tuijian).performClick();
		TestServer.waitUntil(() -> goods.get("商品1").hot);
		a.findViewById(R.id.radio_delete).performClick();
		TestServer.waitUntil(() -> !server.store.goods.containsKey(goods.get("商品1").rp_iid));
		// nothing is left uncategorised, and nothing stays chosen
		TestServer.waitUntil(() -> rows(list) == 0);
		a.findViewById(R.id.radio_tuijian).performClick();
		assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theScreenRecreatedByTheSystemShowsTheGoodsAgain() throws Exception {
		seller(server, 2);
		ActivityController<ClassManagerMainActivity> controller = Robolectric.buildActivity(ClassManagerMainActivity.class).setup();
		TestServer.waitUntil(() -> rows(list(controller.get(), R.id.listview)) == 2);
		settle();
		// recreate rebuilds the activity as the system would, and the list must load its goods
		// again.
		controller.recreate();
		TestServer.waitUntil(() -> rows(list(controller.get(), R.id.listview)) == 2);
	}

	@Test
	public void atMostTenGoodsAreChosen() throws Exception {
		seller(server, 11);
		ClassManagerMainActivity a = Robolectric.buildActivity(ClassManagerMainActivity.class).setup().get();
		ListView list = list(a, R.id.listview);
		TestServer.waitUntil(() -> rows(list) == 10);
		// The first page brings 10 rows, so the list scrolls until the 11th is loaded and all can
		// be tapped.
		scrollUntil(list, 11);
		for (int i = 0; i < 11; i++) {
			tap(list, i);
		}
		// The 11th tap is the one refused.
		assertEquals("一次最多选择十件宝贝哦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFurtherPageWithoutNetworkOrFailingIsAskedForAgain() throws Exception {
		seller(server, 22);
		ClassManagerMainActivity a = Robolectric.buildActivity(ClassManagerMainActivity.class).setup().get();
		ListView list = list(a, R.id.listview);
		TestServer.waitUntil(() -> rows(list) == 10);
		settle();
		// Twenty-two goods in pages of 10: the second page brings the list to 20 rows and the
		// third adds the last 2. These requests go to batchGoods_url.
		pagedAgain(list, "batchGoods_url", 20, 22);
	}

	@Test
	public void categoriesLeftUnconfirmedAreNotSentWithLaterOnes() throws Exception {
		// seller puts 商品1 in 甲, so it starts with one category.
		Store.Shop s = seller(server, 1);
		cates(s, "乙");
		ClassManagerMainActivity a = Robolectric.buildActivity(ClassManagerMainActivity.class).setup().get();
		ListView list = list(a, R.id.listview);
		TestServer.waitUntil(() -> rows(list) == 1);
		settle();
		tap(list, 0);
		a.findViewById(R.id.radio_fenlei).performClick();
		settle();
		ListView cates = list(a, R.id.listview_cate);
		tap(cates, 0);
		tap(cates, 1);
		// Closes the panel without confirming the two categories tapped.
		a.findViewById(R.id.touming).performClick();
		a.findViewById(R.id.radio_fenlei).performClick();
		settle();
		// If the unconfirmed choice were kept, 甲 would be sent along with 乙 here.
		tap(cates, 1);
		a.findViewById(R.id.sure).performClick();
		TestServer.waitUntil(() -> "乙".equals(text(list.getChildAt(0), R.id.label)));
		// A single category, 乙, replaces the 甲 the goods started with.
		assertEquals(1, goods(s).get("商品1").itemCate.size());
	}

	/** Taps the row and enters the price in the screen it opens. */
	private static void price(Activity a, ListView list, String price) throws Exception {
		tap(list, 1);
		Activity edit = next(a);
		((EditText) edit.findViewById(R.id.edit)).setText(price);
		edit.findViewById(R.id.submit).performClick();
		back(a, edit);
	}

	@Test
	public void quickPriceEdit() throws Exception {
		Store.Shop s = seller(server, 2);
		Store.Goods g = goods(s).get("商品2");
		// A sold-out goods must still appear on the price screen.
		g.itemStock = "0";
		ClassManagerMainActivity a = Robolectric.buildActivity(ClassManagerMainActivity.class).setup().get();
		a.findViewById(R.id.modify_price).performClick();
		settle();
		// modify_price shows the second fragment, whose list holds the prices.
		ListView list = (ListView) a.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.listview);
		TestServer.waitUntil(() -> list.getAdapter() != null);
		settle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("商品2", text(list.getChildAt(1), R.id.title));
		price(a, list, "0");
		// A price of zero is refused by the screen.
		assertEquals("掌柜价格要大于0哦", ShadowToast.getTextOfLatestToast());
		price(a, list, "3.20");
		TestServer.waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3.20", g.itemPrice);
		// The price edit leaves stock and category as they were.
		assertEquals("0", g.itemStock);
		assertEquals(1, g.itemCate.size());
		assertEquals("￥3.20", text(list.getChildAt(1), R.id.price));
	}

	@Test
	public void aPriceEditAfterBatchWorkOnTheSameScreenChangesOnlyThePrice() throws Exception {
		Store.Shop s = seller(server, 3);
		Map<String, Store.Goods> goods = goods(s);
		cates(s, "乙");
		ClassManagerMainActivity a = Robolectric.buildActivity(ClassManagerMainActivity.class).setup().get();
		ListView list = list(a, R.id.listview);
		TestServer.waitUntil(() -> rows(list) == 3);
		settle();
		// newest first: 商品3, 商品2, 商品1
		tap(list, 2);
		a.findViewById(R.id.radio_fenlei).performClick();
		settle();
		ListView cates = list(a, R.id.listview_cate);
		tap(cates, 0);
		tap(cates, 1);
		a.findViewById(R.id.sure).performClick();
		TestServer.waitUntil(() -> "甲,乙".equals(text(list.getChildAt(2), R.id.label)));
		// Row 0 is 商品3, which is deleted next.
		tap(list, 0);
		a.findViewById(R.id.radio_delete).performClick();
		TestServer.waitUntil(() -> !server.store.goods.containsKey(goods.get("商品3").rp_iid));
		settle();

		a.findViewById(R.id.modify_price).performClick();
		ListView prices = (ListView) a.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.listview);
		TestServer.waitUntil(() -> prices.getAdapter() != null && prices.getAdapter().getCount() == 2);
		settle();
		// With 商品3 gone, 商品1 is at child 1.
		assertEquals("商品1", text(prices.getChildAt(1), R.id.title));
		price(a, prices, "2.50");
		TestServer.waitUntil(() -> "2.50".equals(goods.get("商品1").itemPrice));
		// Earlier batch work on this screen must not carry over, so 商品1 keeps both categories it
		// was given.
		assertEquals(2, goods.get("商品1").itemCate.size());
	}
}
