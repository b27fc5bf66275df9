/*
 * Robolectric tests of the favourites tab, run against the in-process test server. Each test makes
 * a fresh user and puts shops and favourites straight into the server's store, or collects a shop
 * through its page. It then builds the tab with open() and checks the list rows, what an item
 * click starts, the toasts and which views show. Store writes are made under the store's lock, and
 * every tab is built through open(), so each check runs after the first load has ended.
 */
package com.rp.xywd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.rp.xywd.lib.SlidingMenu;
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

import shopserver.Endpoint;
import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CollectStoreActivityTest {

	@Before
	public void setUp() throws Exception {
		// Only the shared server is wanted here; the returned object is not kept.
		TestServer.get();
		AppFlag.setPhoneWidth(480);
	}

	/**
	 * Adds an open ("1") or closed ("0") shop with price 10, fee 1, time 20 and an empty title;
	 * shop id and uid share one fresh id. The store's monitor is held over the id and the map
	 * write, the same lock the session test takes before removing a token.
	 */
	static Store.Shop newShop(String onSell) throws Exception {
		Store store = TestServer.get().store;
		synchronized (store) {
			Store.Shop shop = new Store.Shop();
			shop.shopId = shop.uid = store.newId();
			shop.shopName = "小店" + shop.shopId;
			shop.SPrice = "10";
			shop.fee = "1";
			shop.averageTime = "20";
			shop.title = "";
			shop.onSell = onSell;
			store.shops.put(shop.shopId, shop);
			return shop;
		}
	}

	/** The favourites tab, waiting until it has shown the answer. */
	static CollectStoreActivity open() throws Exception {
		CollectStoreActivity tab = Robolectric.buildActivity(CollectStoreActivity.class).setup().get();
		// The progress view turning GONE marks the end of the first load, whether it worked or
		// failed, which lets the failure test reuse this after breaking the endpoint.
		TestServer.waitUntil(() -> tab.findViewById(R.id.progress).getVisibility() == View.GONE);
		StoreSquareActivityTest.settle();
		return tab;
	}

	@Test
	public void aShopCollectedInItsPageShowsInTheFavourites() throws Exception {
		ExerciseActivityTest.newUser();
		Store.Shop s = newShop("1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("shopid", s.shopId);
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
		TextView collect = (TextView) shop.findViewById(R.id.collect_xj);
		collect.performClick();
		// The collect button's label switching to the cancel wording shows that the server took
		// the favourite; opening the tab earlier could find an empty list.
		TestServer.waitUntil(() -> "取消收藏".equals(collect.getText().toString()));

		CollectStoreActivity tab = open();
		ListView list = (ListView) tab.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(s.shopName, StoreSquareActivityTest.text(list.getChildAt(0), R.id.Text_shopname));
		shadowOf(list).performItemClick(0);
		// Robolectric records started activities rather than launching them, so the shop page is
		// checked through the recorded intent's shopid extra.
		assertEquals(s.shopId, shadowOf(tab).getNextStartedActivity().getStringExtra("shopid"));
	}

	@Test
	public void aClosedShopOnlyToasts() throws Exception {
		String uid = ExerciseActivityTest.newUser();
		Store.Shop s = newShop("0");
		// The favourite is added directly in the store, without the shop page.
		s.lovers.add(uid);
		CollectStoreActivity tab = open();
		shadowOf((ListView) tab.findViewById(R.id.list)).performItemClick(0);
		assertEquals("此店铺暂停营业!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tab).getNextStartedActivity());
	}

	@Test
	public void noFavouritesShowsTheEmptyView() throws Exception {
		ExerciseActivityTest.newUser();
		CollectStoreActivity tab = open();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.relativelayout).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.swipe_container).getVisibility());
	}

	@Test
	public void anExpiredSessionSendsToTheLoginAndBackToTheHomeTab() throws Exception {
		String token = TestServer.logIn(RuntimeEnvironment.getApplication(), "1");
		synchronized (TestServer.get().store) {
			// Dropping the token under the store's lock leaves the client with a session the
			// server no longer knows, which sends the tab down its expired-session path.
			TestServer.get().store.tokens.remove(token);
		}
		// AppFlag gets a fresh sliding menu, radio group and tab host before the tab opens; only
		// the radio group is kept, so the test can read afterward which tab button ended checked.
		AppFlag.setSlidingMenu(new SlidingMenu(RuntimeEnvironment.getApplication()));
		RadioGroup radios = new RadioGroup(RuntimeEnvironment.getApplication());
		AppFlag.setRadioGroup(radios);
		AppFlag.setTabHost(new TabHost(RuntimeEnvironment.getApplication()));
		CollectStoreActivity tab = open();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(R.id.radio_storesquare, radios.getCheckedRadioButtonId());
	}

	@Test
	public void aFailedRefreshOrLoadStopsTheSpinnerAndSaysSo() throws Exception {
		String uid = ExerciseActivityTest.newUser();
		Store.Shop s = newShop("1");
		s.lovers.add(uid);
		CollectStoreActivity tab = open();
		ListView list = (ListView) tab.findViewById(R.id.list);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) tab.findViewById(R.id.swipe_container);
		// an answer that no parser reads, then a server error
		for (Endpoint failing : TestServer.failures("myfavrate_path")) {
			TestServer.get().add("myfavrate_path", failing);
			// Toasts are cleared each round so the assertion sees only this round's message.
			ShadowToast.reset();
			// Marking the spinner as refreshing by hand gives the wait below a state to watch turn
			// false; onRefresh is called directly in place of a swipe.
			swipe.setRefreshing(true);
			tab.onRefresh();
			TestServer.waitUntil(() -> !swipe.isRefreshing());
			assertEquals("网络不给力哦", ShadowToast.getTextOfLatestToast());
			// the shops shown still open
			shadowOf(list).performItemClick(0);
			// Rows from the earlier successful load survive the failure, so clicking row 0 still
			// records the shop's intent.
			assertEquals(s.shopId, shadowOf(tab).getNextStartedActivity().getStringExtra("shopid"));

			ShadowToast.reset();
			// A brand-new tab against the same broken endpoint shows that a failing first load
			// gives the same toast and still hides its progress view, since open() waits for that.
			open();
			assertEquals("网络不给力哦", ShadowToast.getTextOfLatestToast());
		}
	}
}
