/*
 * Each screen is built with Robolectric and its list checked once an adapter is set. openFirstPage
 * then taps the first row and checks the started intent's title and its data: URL. It builds
 * AnnouncementWebActivity from that intent to check the title view and the URL its WebView loaded.
 * The notices and the tips open the same page class, and only the title passed differs.
 */
package com.rp.xywd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.rp.xywd.cj.AnnouncementActivity;
import com.rp.xywd.cj.InfoActivity;
import com.rp.xywd.cj.RecommendationActivity;
import com.selravel.wotaotao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recommendations tab, the notices and the tips for sellers, with their pages. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	@Before
	public void setUp() throws Exception {
		TestServer.get();
	}

	static ListView list(Activity a) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.listview);
		// The adapter is not there right after setup, so the helper waits for it and then settles,
		// so that getChildAt returns laid-out rows.
		TestServer.waitUntil(() -> list.getAdapter() != null);
		StoreSquareActivityTest.settle();
		return list;
	}

	/** Taps the first row and opens the page it starts; checks its title and that it loads the row's page. */
	static void openFirstPage(Activity a, String title) throws Exception {
		shadowOf(list(a)).performItemClick(0);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(title, intent.getStringExtra("title"));
		// The row's page comes as a data:text/html URL carrying its HTML, so the WebView check
		// compares against that same string.
		assertTrue(intent.getStringExtra("url").startsWith("data:text/html"));
		AnnouncementWebActivity page = Robolectric.buildActivity(AnnouncementWebActivity.class, intent).setup().get();
		assertEquals(title, StoreSquareActivityTest.text(page, R.id.title));
		// The WebView shadow records the last URL it was asked to load, so this shows the page
		// loaded exactly what the intent carried.
		assertEquals(intent.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void theRecommendationsTabListsTheRecommendations() throws Exception {
		ListView list = list(Robolectric.buildActivity(RecommendationActivity.class).setup().get());
		assertEquals("我淘淘", StoreSquareActivityTest.text(list.getChildAt(0), R.id.rec_title));
		assertEquals("校园里的微店，送货上门", StoreSquareActivityTest.text(list.getChildAt(0), R.id.rec_info));
	}

	@Test
	public void aNoticeOpensItsPage() throws Exception {
		AnnouncementActivity notices = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
		assertEquals("国庆期间配送安排", StoreSquareActivityTest.text(list(notices).getChildAt(0), R.id.item_name));
		openFirstPage(notices, "公告");
	}

	@Test
	public void aTipOpensItsPage() throws Exception {
		InfoActivity tips = Robolectric.buildActivity(InfoActivity.class).setup().get();
		// The tips screen's own header title is checked before its list.
		assertEquals("开店那些事", StoreSquareActivityTest.text(tips, R.id.title));
		assertEquals("怎样开一家微店", StoreSquareActivityTest.text(list(tips).getChildAt(0), R.id.item_name));
		openFirstPage(tips, "问题");
	}
}
