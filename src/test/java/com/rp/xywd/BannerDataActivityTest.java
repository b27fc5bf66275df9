/*
 * Robolectric tests of the screen that lists the shops of one banner, run against the shared test
 * server. open starts that screen with the banner's activity_id and sid extras, waits until its
 * list holds the expected rows and lets pending main-thread work run. Each test then taps a row
 * and checks whether a shop screen is started.
 */
package com.rp.xywd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.rp.xywd.util.AppFlag;
import com.rp.xywd.zbc.ShopActivity;
import com.selravel.wotaotao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class BannerDataActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.get();
		AppFlag.setPhoneWidth(480);
	}

	/** Opens the shops of a banner as the home does, and waits for its rows. */
	static BannerDataActivity open(String activityId, String sid, int rows) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerDataActivity.class)
				.putExtra("activity_id", activityId).putExtra("sid", sid);
		BannerDataActivity banner = Robolectric.buildActivity(BannerDataActivity.class, intent).setup().get();
		ListView list = (ListView) banner.findViewById(R.id.list);
		// The adapter check avoids reading a count before the first load sets one. getCount here
		// includes any header or footer rows.
		TestServer.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		// Runs pending main-thread work so the rows are laid out before the test reads them.
		StoreSquareActivityTest.settle();
		return banner;
	}

	@Test
	public void aBannerListsItsShopsAndATapOpensOne() throws Exception {
		// The server's own banner 1 of school 1 holds one shop, whose id is 2.
		BannerDataActivity banner = open("1", "1", 1);
		ListView list = (ListView) banner.findViewById(R.id.list);
		assertEquals("老张小卖部", StoreSquareActivityTest.text(list.getChildAt(0), R.id.Text_shopname));
		shadowOf(list).performItemClick(0);
		Intent shop = shadowOf(banner).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("2", shop.getStringExtra("shopid"));
	}

	@Test
	public void aClosedShopOnlyToasts() throws Exception {
		Store store = TestServer.get().store;
		Store.Banner b = new Store.Banner();
		synchronized (store) {
			Store.Shop shop = new Store.Shop();
			// The new shop's id also serves as its uid, and onSell "0" marks it closed.
			shop.shopId = shop.uid = store.newId();
			shop.shopName = "关门店";
			shop.onSell = "0";
			store.shops.put(shop.shopId, shop);
			b.activity_id = store.newId();
			b.sid = store.newId(); // a school of its own, so that the home of school 1 keeps its banners
			b.shops.add(shop.shopId);
			store.banners.add(b);
		}
		BannerDataActivity banner = open(b.activity_id, b.sid, 1);
		shadowOf((ListView) banner.findViewById(R.id.list)).performItemClick(0);
		assertEquals("此店铺暂停营业!", ShadowToast.getTextOfLatestToast());
		// A closed shop only shows the toast, and no shop screen is started.
		assertNull(shadowOf(banner).getNextStartedActivity());
	}
}
