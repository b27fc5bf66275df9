/*
 * Robolectric tests for the home tab, which finds the nearest school from a location fix and shows
 * that school's categories, a pager of goods lists per category, banners and an activity entry.
 * home() builds the tab under a parent activity. locate() saves a position in preferences and
 * sends the location broadcast, and loaded() waits until the category grid's adapter changes, the
 * school name matches and the current page's list has an adapter. Loading runs against the shared
 * TestServer, so checks either wait with TestServer.waitUntil or idle the main looper with
 * settle(). newSchool() and newEvent() add a school, shop, goods and events at a latitude the test
 * picks.
 */
package com.rp.xywd;

import static com.rp.xywd.BaobeiManagerActivityTest.toTheEnd;
import static com.rp.xywd.MyOrderActivityTest.stillAtTheEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rp.xywd.adapter.MyViewPagerAdapter;
import com.rp.xywd.cj.ExerciseActivity;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.vo.cj.ActivityBean;
import com.rp.xywd.zbc.MapActivity;
import com.rp.xywd.zbc.ShopActivity;
import com.rp.xywd.zbc.WebActivity;
import com.selravel.wotaotao.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import shopserver.Endpoint;
import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class StoreSquareActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.get();
		AppFlag.setPhoneWidth(480);
	}

	/** The home tab inside a parent, as MainActivity hosts it. */
	static ActivityController<StoreSquareActivity> home() {
		ActivityController<StoreSquareActivity> c = Robolectric.buildActivity(StoreSquareActivity.class);
		// The parent is set before setup() so creation already sees it; the school row starts the
		// map for a result through it.
		shadowOf(c.get()).setParent(Robolectric.buildActivity(Activity.class).setup().get());
		return c.setup();
	}

	/** What MainActivity saves and sends after a location fix; then waits until the home shows this school. */
	static void locate(StoreSquareActivity home, String lat, String lng, boolean againLoad, String school)
			throws Exception {
		new UserInfoSPHelper().setLat(lat, home);
		new UserInfoSPHelper().setLng(lng, home);
		// The grid adapter before the broadcast, so loaded() can tell a new load from the old one.
		Object before = ((GridView) home.findViewById(R.id.grid)).getAdapter();
		home.sendBroadcast(new Intent("bo.chi.erbi").putExtra("lat", lat).putExtra("lng", lng)
				.putExtra("againLoad", againLoad));
		loaded(home, before, school);
	}

	/** Waits until the home has loaded anew (a new category grid) for this school and shows its first page. */
	static void loaded(StoreSquareActivity home, Object gridBefore, String school) throws Exception {
		// A new grid adapter marks a fresh load; the school name and the page list's adapter show
		// the load reached the goods.
		TestServer.waitUntil(() -> ((GridView) home.findViewById(R.id.grid)).getAdapter() != gridBefore
				&& school.equals(text(home, R.id.school)) && pageList(home) != null && pageList(home).getAdapter() != null);
		// One more simulated second lets the page list lay out its rows.
		settle();
	}

	static void settle() {
		// Runs the main looper's tasks due within one second of simulated time, delayed posts
		// included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The goods list of the category page on show. */
	static ListView pageList(StoreSquareActivity home) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		// Returns null until the pager has an adapter and the current page's fragment has a view,
		// which the waits in this class rely on.
		if (pager.getAdapter() == null) {
			return null;
		}
		// The cast expects the pager's adapter to be a MyViewPagerAdapter that hands out the page
		// fragments.
		View page = ((MyViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
		return page == null ? null : (ListView) page.findViewById(R.id.listview_cate);
	}

	/** The titles of the goods rows on show, left and right cells. */
	static String titles(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Rows without a miaoshu view, such as a loading footer, are skipped.
			if (row.findViewById(R.id.miaoshu) != null) {
				sb.append(((TextView) row.findViewById(R.id.miaoshu)).getText()).append(' ');
				// Each row holds two goods; the right cell counts only when shown, so for an odd
				// count the last row adds one title, and rows with goods A and B give "A B".
				if (row.findViewById(R.id.ll2_1).isShown()) {
					sb.append(((TextView) row.findViewById(R.id.miaoshu2)).getText()).append(' ');
				}
			}
		}
		return sb.toString().trim();
	}

	/** A new school far from the others, served by a new shop with n goods of type 1 ("商品1".."商品n"). */
	static Store.School newSchool(String lat, int n) throws Exception {
		Store store = TestServer.get().store;
		// Built under the Store's lock because the server's threads read the same lists and maps;
		// shopId and uid share one new id, and sids ties the shop to the school.
		synchronized (store) {
			Store.School school = new Store.School();
			school.sid = store.newId();
			school.name = "学校" + school.sid;
			school.lat = lat;
			school.lng = "100.0";
			store.schools.add(school);
			Store.Shop shop = new Store.Shop();
			shop.shopId = shop.uid = store.newId();
			shop.shopName = "小店" + shop.shopId;
			shop.sids.add(school.sid);
			store.shops.put(shop.shopId, shop);
			for (int i = 1; i <= n; i++) {
				Store.Goods g = new Store.Goods();
				g.rp_iid = store.newId();
				g.shopId = shop.shopId;
				g.itemTitle = "商品" + i;
				g.itemPrice = g.refPrice = "1.00";
				g.itemStock = "10";
				g.itemType = "1";
				store.goods.put(g.rp_iid, g);
			}
			return school;
		}
	}

	@Test
	public void theNearestSchoolsCategoriesAndGoodsShowAfterALocationFix() throws Exception {
		StoreSquareActivity home = home().get();
		// A fix near the first school's position makes it the nearest.
		locate(home, "30.5201", "114.3601", true, "江城大学");
		GridView grid = (GridView) home.findViewById(R.id.grid);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("零食", text(grid.getChildAt(0), R.id.grid_cate_name));
		assertEquals("薯片 方便面", titles(pageList(home)));
		assertEquals(2, ((LinearLayout) home.findViewById(R.id.banners)).getChildCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.activity).getVisibility());

		// Choosing the second category switches the page and turns its name orange.
		shadowOf(grid).performItemClick(1);
		TestServer.waitUntil(() -> "可乐 矿泉水".equals(titles(pageList(home))));
		assertEquals(home.getResources().getColor(R.color.orange),
				((TextView) grid.getChildAt(1).findViewById(R.id.grid_cate_name)).getCurrentTextColor());
		ListView list = pageList(home);
		// ll1 is the left cell of the row, and its click opens that goods' shop, shop 2 here.
		list.getChildAt(0).findViewById(R.id.ll1).performClick();
		Intent shop = shadowOf(home).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("2", shop.getStringExtra("shopid"));
	}

	/** Scrolls the list down, and on, until it holds this many goods rows. */
	static void scrollUntil(ListView list, int rows) throws Exception {
		// Each round scrolls 40 pixels and runs 20 ms of the looper, then counts goods rows
		// without the loading footer.
		TestServer.waitUntil(() -> {
			list.scrollListBy(40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return list.getAdapter().getCount() - list.getFooterViewsCount() == rows;
		});
		settle();
	}

	@Test
	public void aCategoryPagesItsGoodsTenAtATime() throws Exception {
		Store.School school = newSchool("40.0", 24);
		StoreSquareActivity home = home().get();
		locate(home, "40.0", "100.0", true, school.name);
		ListView list = pageList(home);
		// 5 rows hold the first 10 goods, two per row.
		assertEquals(5, list.getAdapter().getCount());
		// 24 goods make 12 rows once all three pages (10, 10 and 4 goods) have loaded.
		scrollUntil(list, 12);
		assertEquals(12, list.getAdapter().getCount() - list.getFooterViewsCount());

		// a failed refresh stops its spinner and keeps the pages shown, and scrolling asks for none of them again
		Endpoint goods = TestServer.get().endpoint("shouye_url");
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
		// The refresh listener is private in SwipeRefreshLayout, so it is read by reflection and
		// called directly, as a pull would call it.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		// Each failing handler in turn; the real handler goes back before the list is scrolled.
		for (Endpoint failing : TestServer.failures("shouye_url")) {
			TestServer.get().add("shouye_url", failing);
			swipe.setRefreshing(true);
			((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
			TestServer.waitUntil(() -> !swipe.isRefreshing());
			TestServer.get().add("shouye_url", goods);
			scrollToEnd(list);
			assertEquals(12, list.getAdapter().getCount() - list.getFooterViewsCount());
		}

		// a page that the pager dropped (a swipe two pages on) and brings back starts again from its first goods
		ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
		pager.setCurrentItem(2, false);
		settle();
		pager.setCurrentItem(0, false);
		// The page shown after returning must hold a new list, not the one held in list, before
		// its count is checked.
		TestServer.waitUntil(() -> pageList(home) != null && pageList(home) != list && pageList(home).getAdapter() != null);
		settle();
		// 5 rows again: only the first 10 goods.
		assertEquals(5, pageList(home).getAdapter().getCount());
	}

	/** Scrolls the list down until its last row shows, which asks for the next page. */
	static void scrollToEnd(ListView list) throws Exception {
		TestServer.waitUntil(() -> {
			list.scrollListBy(40);
			// The end test leaves out footers; once it holds, a short real sleep gives the
			// background request time before the looper is idled.
			return list.getLastVisiblePosition() >= list.getAdapter().getCount() - list.getFooterViewsCount() - 1;
		});
		Thread.sleep(300);
		settle();
	}

	@Test
	public void aPageThatCouldNotLoadIsAskedForAgain() throws Exception {
		Store.School school = newSchool("41.0", 24);
		StoreSquareActivity home = home().get();
		locate(home, "41.0", "100.0", true, school.name);
		ListView list = pageList(home);
		// at the end of the list while offline, then while the next page's request fails (an answer that no parser
		// reads, then a server error)
		ConnectivityManager cm = home.getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, reaching the end asks for nothing and shows no footer.
		shadowOf(cm).setActiveNetworkInfo(null);
		scrollToEnd(list);
		assertEquals(0, list.getFooterViewsCount());
		shadowOf(cm).setActiveNetworkInfo(online);
		Endpoint goods = TestServer.get().endpoint("shouye_url");
		for (Endpoint failing : TestServer.failures("shouye_url")) {
			TestServer.get().add("shouye_url", failing);
			// Counts how often the page is asked for while this failing handler is in place.
			AtomicInteger asked = TestServer.counted("shouye_url");
			toTheEnd(list);
			TestServer.waitUntil(() -> asked.get() > 0 && list.getFooterViewsCount() == 0);
			// while the list stays at its end the failed page is not asked for again; it is once the list comes back
			assertEquals(1, stillAtTheEnd(asked));
			assertEquals(0, list.getFooterViewsCount());
		}
		// With the real handler back, moving the list asks for the failed page and the rest load,
		// ending at 12 rows of 24 goods.
		TestServer.get().add("shouye_url", goods);
		toTheEnd(list);
		scrollUntil(list, 12);
		assertEquals(12, list.getAdapter().getCount() - list.getFooterViewsCount());
	}

	@Test
	public void theGoodsPagesComeBackWhenTheSystemRecreatesTheHome() throws Exception {
		ActivityController<StoreSquareActivity> controller = home();
		locate(controller.get(), "30.5201", "114.3601", true, "江城大学");
		// Destroys and rebuilds the activity; the fragment manager restores the page fragments.
		controller.recreate();
		List<Fragment> pages = controller.get().getSupportFragmentManager().getFragments();
		// Two pages come back: the current one and its neighbour, by ViewPager's default of one
		// off-screen page each side.
		assertEquals(2, pages.size());
		for (Fragment page : pages) {
			ListView list = (ListView) page.getView().findViewById(R.id.listview_cate);
			// Each restored page loads its goods again, one row each.
			TestServer.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		}
	}

	@Test
	public void theHomeReloadsOnlyWhenToldToLoadAgain() throws Exception {
		// the school saved in an earlier run shows when the position has not moved
		new UserInfoSPHelper().setSid("2", RuntimeEnvironment.getApplication());
		new UserInfoSPHelper().setSchoolName("湖滨学院", RuntimeEnvironment.getApplication());
		StoreSquareActivity home = home().get();
		// With againLoad false the saved school is shown even though the fix is nearest another
		// school.
		locate(home, "30.5201", "114.3601", false, "湖滨学院");
		// A repeat broadcast without againLoad must not reload; no new adapter comes to wait for,
		// so the test sleeps and idles instead.
		home.sendBroadcast(new Intent("bo.chi.erbi").putExtra("lat", "30.5201").putExtra("lng", "114.3601")
				.putExtra("againLoad", false));
		Thread.sleep(300);
		settle();
		assertEquals("湖滨学院", text(home, R.id.school));
		// With againLoad true the nearest school loads, and its sid 1 replaces the saved 2.
		locate(home, "30.5201", "114.3601", true, "江城大学");
		assertEquals("1", new UserInfoSPHelper().getSid(home));
	}

	@Test
	public void anotherSchoolChosenOnTheMapReloadsTheHome() throws Exception {
		ActivityController<StoreSquareActivity> controller = home();
		StoreSquareActivity home = controller.get();
		locate(home, "30.5201", "114.3601", true, "江城大学");
		home.findViewById(R.id.school).performClick();
		// The school row starts the map for a result through the parent, so the intent is read
		// from the parent's shadow.
		ShadowActivity.IntentForResult forResult = shadowOf(home.getParent()).getNextStartedActivityForResult();
		assertEquals(MapActivity.class.getName(), forResult.intent.getComponent().getClassName());
		// Paused, as the tab is while the map screen is on top.
		controller.pause();

		MapActivity map = Robolectric.buildActivity(MapActivity.class, forResult.intent).setup().get();
		ListView schools = (ListView) map.findViewById(R.id.list);
		TestServer.waitUntil(() -> schools.getAdapter() != null);
		settle();
		assertEquals("江城大学", text(schools.getChildAt(0), R.id.school_name));
		assertEquals("湖滨学院", text(schools.getChildAt(1), R.id.school_name));
		shadowOf(schools).performItemClick(1);
		// Picking a school finishes the map with result code 1001, which the tab's
		// onTabActivityResult is then given.
		assertEquals(1001, shadowOf(map).getResultCode());

		// MainActivity hands the result to the tab, which shows again
		Object before = ((GridView) home.findViewById(R.id.grid)).getAdapter();
		home.onTabActivityResult(forResult.requestCode, 1001, shadowOf(map).getResultIntent());
		controller.resume();
		loaded(home, before, "湖滨学院");
		// The second school has no goods, banners or activity, so each part shows empty or hidden.
		assertEquals(0, pageList(home).getAdapter().getCount());
		assertEquals(0, ((LinearLayout) home.findViewById(R.id.banners)).getChildCount());
		assertEquals(View.GONE, home.findViewById(R.id.activity).getVisibility());
	}

	@Test
	public void bannersOpenTheirShopsOrTheirPageAndTheActivityEntryItsList() throws Exception {
		StoreSquareActivity home = home().get();
		locate(home, "30.5201", "114.3601", true, "江城大学");
		LinearLayout banners = (LinearLayout) home.findViewById(R.id.banners);
		// The first banner lists its shops in BannerDataActivity, passing its activity id and the
		// school's sid.
		banners.getChildAt(0).performClick();
		Intent shops = shadowOf(home).getNextStartedActivity();
		assertEquals(BannerDataActivity.class.getName(), shops.getComponent().getClassName());
		assertEquals("1", shops.getStringExtra("activity_id"));
		assertEquals("1", shops.getStringExtra("sid"));
		// The second banner opens its page in WebActivity as a data: URL of HTML.
		banners.getChildAt(1).performClick();
		Intent page = shadowOf(home).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").startsWith("data:text/html"));
		home.findViewById(R.id.activity).performClick();
		// The activity entry fetches its list before starting ExerciseActivity, so the start is
		// waited for.
		TestServer.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(ExerciseActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(2, ((ActivityBean) list.getSerializableExtra("data")).getData().size());
	}

	/** A new activity of the school on the server. */
	static void newEvent(Store store, Store.School school) {
		synchronized (store) {
			// activity_id takes the next Store id and also goes into the text, so each event
			// differs.
			Store.Event e = new Store.Event();
			e.activity_id = store.newId();
			e.sid = school.sid;
			e.time = "2014-10-01";
			e.text = "活动" + e.activity_id;
			store.events.add(e);
		}
	}

	@Test
	public void theActivityEntryOpensTheServersCurrentList() throws Exception {
		Store store = TestServer.get().store;
		Store.School school = newSchool("45.0", 1);
		newEvent(store, school);
		StoreSquareActivity home = home().get();
		locate(home, "45.0", "100.0", true, school.name);
		// One event is enough to make the entry visible.
		assertEquals(View.VISIBLE, home.findViewById(R.id.activity).getVisibility());
		// the server's list changes after the home has loaded
		newEvent(store, school);
		// The click asks the server again, so the list carries both events, not just the one there
		// at load.
		home.findViewById(R.id.activity).performClick();
		TestServer.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(2, ((ActivityBean) list.getSerializableExtra("data")).getData().size());
	}
}
