/*
 * Tests the shop reviews page against the shared test server. It checks that reviews come newest
 * first in pages of ten, that failed loads and refreshes raise a network toast and leave the list
 * usable, and that a shop with no reviews shows an empty-state view. reviewed(n) builds a new shop
 * and adds n reviews to the store under its lock, numbered in insertion order, so the page is
 * expected to show the last one added first. The paging and scrolling helpers come from the other
 * activity tests.
 */
package com.rp.xywd.zbc;

import static com.rp.xywd.BaobeiManagerActivityTest.pagedAgain;
import static com.rp.xywd.zbc.ShopActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.rp.xywd.BaobeiManagerActivityTest;
import com.rp.xywd.MyOrderActivityTest;
import com.rp.xywd.TestServer;
import com.rp.xywd.vo.zbc.CommentBean;
import com.selravel.wotaotao.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shopserver.Endpoint;
import shopserver.ShopServer;
import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class UserCommentActivityTest {

	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
	}

	private UserCommentActivity open(String shopid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCommentActivity.class).putExtra("shopid", shopid);
		return Robolectric.buildActivity(UserCommentActivity.class, intent).setup().get();
	}

	/** A new shop with reviews "评价1".."评价n", the last the newest. */
	private Store.Shop reviewed(int n) {
		Store.Shop s = ShopActivityTest.newShop(server, "1", 0, 0);
		// All the reviews are added under the store's lock, so no other code that locks the store
		// sees a partial batch.
		synchronized (server.store) {
			// Reviews go in as 1..n, so with 12 the page should open on 评价12.
			for (int i = 1; i <= n; i++) {
				Store.Comment c = new Store.Comment();
				c.orderid = server.store.newId();
				c.shopId = s.shopId;
				c.uid = "1";
				c.comm = "评价" + i;
				c.score = "5";
				c.addtime = "2014-09-10";
				server.store.comments.add(c);
			}
		}
		return s;
	}

	@Test
	public void reviewsComeNewestFirstByPages() throws Exception {
		UserCommentActivity reviews = open(reviewed(12).shopId);
		ListView list = (ListView) reviews.findViewById(R.id.listp);
		// The first page holds 10 of the 12 reviews.
		TestServer.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		ShopActivityTest.settle();
		assertEquals("评价12", text(list.getChildAt(0), R.id.comment_comm));
		// The reviewer's phone is shown masked, keeping its first three and last four digits.
		assertEquals("138****0001", text(list.getChildAt(0), R.id.comment_phone));
		// Scrolling to the end loads the remaining 2 rows, and the oldest review ends up at index
		// 11.
		ShopActivityTest.scrollUntil(list, 12);
		assertEquals(12, ShopActivityTest.rows(list));
		assertEquals("评价1", ((CommentBean) list.getAdapter().getItem(11)).getComm());
	}


	@Test
	public void aFailedLoadOrRefreshSaysSoAndAPageNotLoadedIsAskedAgain() throws Exception {
		Store.Shop shop = reviewed(25);
		// The working endpoint is saved so it can be put back with server.add after each break.
		Endpoint comments = server.endpoint("commentlist_path");
		// A page whose first load fails must still end in a network toast; that page is then
		// dropped and a new one opened once the endpoint is restored.
		TestServer.failEndpoint("commentlist_path");
		open(shop.shopId);
		TestServer.waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		server.add("commentlist_path", comments);
		UserCommentActivity reviews = open(shop.shopId);
		ListView list = (ListView) reviews.findViewById(R.id.listp);
		TestServer.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		ShopActivityTest.settle();

		// the third page offline, then failing, while the list stays at its end
		pagedAgain(list, "commentlist_path", 20, 25);
		// Index 24, the last row, holds the oldest review.
		assertEquals("评价1", ((CommentBean) list.getAdapter().getItem(24)).getComm());

		// a refresh that fails stops its spinner and keeps the pages shown: scrolling on asks for none of them again
		TestServer.breakEndpoint("commentlist_path");
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) reviews.findViewById(R.id.refresh_usercomment);
		ShadowToast.reset();
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
		TestServer.waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(swipe.isRefreshing());
		server.add("commentlist_path", comments);
		// Counting starts only after the endpoint is restored, so any page requested again after
		// the failed refresh shows up in asked.
		AtomicInteger asked = TestServer.counted("commentlist_path");
		BaobeiManagerActivityTest.toTheEnd(list);
		// No requests and still 25 rows prove that the failed refresh kept the pages it already
		// had.
		assertEquals(0, MyOrderActivityTest.stillAtTheEnd(asked));
		assertEquals(25, ShopActivityTest.rows(list));
	}
	@Test
	public void aShopWithoutReviewsSaysSo() throws Exception {
		UserCommentActivity reviews = open(ShopActivityTest.newShop(server, "1", 0, 0).shopId);
		// The face view turning visible is the empty-state signal for a shop with no reviews.
		TestServer.waitUntil(() -> reviews.findViewById(R.id.face).getVisibility() == View.VISIBLE);
	}
}
