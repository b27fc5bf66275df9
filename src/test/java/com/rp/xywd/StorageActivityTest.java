package com.rp.xywd;

import static com.rp.xywd.BaobeiManagerActivityTest.rows;
import static com.rp.xywd.BaobeiManagerActivityTest.seller;
import static com.rp.xywd.BaobeiManagerActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.rp.xywd.vo.StorageBean;
import com.selravel.wotaotao.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
		list.setSelection(position);
		settle();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		settle();
	}

	static StorageActivity open(int categories) throws Exception {
		StorageActivity storage = Robolectric.buildActivity(StorageActivity.class).setup().get();
		ListView cates = (ListView) storage.findViewById(R.id.listview);
		ListView goods = (ListView) storage.findViewById(R.id.listview_goods);
		TestServer.waitUntil(() -> cates.getAdapter() != null && cates.getAdapter().getCount() == categories
				&& goods.getAdapter() != null);
		settle();
		return storage;
	}

	private List<String> titles(Store.Shop s) {
		List<String> titles = new ArrayList<String>();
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
		tap((ListView) storage.findViewById(R.id.listview), 1);
		TestServer.waitUntil(() -> "纸巾".equals(((StorageBean) ((Map<?, ?>) goods.getAdapter().getItem(0)).get("listBean")).getItemTitle()));
		tap(goods, 0);
		storage.findViewById(R.id.sure).performClick();
		TestServer.waitUntil(storage::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("饼干", "纸巾"), titles(s));

		// a goods the shop has already can't be chosen again
		ListView again = (ListView) open(server.store.catalogueCates.size()).findViewById(R.id.listview_goods);
		tap(again, 0);
		assertEquals("宝贝已经上架了哦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void atMostTenGoodsAtOnce() throws Exception {
		Store.Shop s = seller(server, 0);
		Store.Cate cate = new Store.Cate();
		synchronized (server.store) {
			cate.cateid = server.store.newId();
			cate.catename = "类" + cate.cateid;
			server.store.catalogueCates.add(cate);
			for (int i = 1; i <= 11; i++) {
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
		StorageActivity storage = open(server.store.catalogueCates.size());
		ListView goods = (ListView) storage.findViewById(R.id.listview_goods);
		tap((ListView) storage.findViewById(R.id.listview), server.store.catalogueCates.indexOf(cate));
		TestServer.waitUntil(() -> rows(goods) == 11);
		for (int i = 0; i < 11; i++) {
			tap(goods, i);
		}
		assertEquals("一次最多上架十件宝贝哦", ShadowToast.getTextOfLatestToast());
		assertFalse(storage.isSelected.get(10));
		assertTrue(storage.isSelected.get(9));
		storage.findViewById(R.id.sure).performClick();
		TestServer.waitUntil(storage::isFinishing);
		assertEquals(10, titles(s).size());
		assertFalse(titles(s).contains("货11"));
	}
}
