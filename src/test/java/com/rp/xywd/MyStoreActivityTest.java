/*
 * Tests the seller tab MyStoreActivity, hosted under a parent activity as MainActivity hosts it.
 * open builds the tab, and shown waits for the progress view to go before settling. The main test
 * moves a user from the identity check to seller to shop owner by changing the store and then
 * pausing and resuming the tab, and each stage shows different rows. It then taps each row and
 * edits the shop through the parent's request, handing the result back through
 * onTabActivityResult. The second test checks that an expired token leads to the login screen and
 * back to the home radio.
 */
package com.rp.xywd;

import static com.rp.xywd.Seller.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.rp.xywd.cj.AnnouncementActivity;
import com.rp.xywd.cj.InfoActivity;
import com.rp.xywd.lib.SlidingMenu;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.vo.ShopBean;
import com.selravel.wotaotao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MyStoreActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.get();
	}

	/** The tab inside a parent, as MainActivity hosts it, once it has shown the server's answer. */
	private static ActivityController<MyStoreActivity> open() throws Exception {
		ActivityController<MyStoreActivity> c = Robolectric.buildActivity(MyStoreActivity.class);
		// The parent is set before setup because the tab starts the edit screen through it, and
		// the test reads that request from the parent.
		shadowOf(c.get()).setParent(Robolectric.buildActivity(Activity.class).setup().get());
		c.setup();
		shown(c.get());
		return c;
	}

	private static void shown(MyStoreActivity tab) throws Exception {
		// The progress view going to GONE marks that the server's answer has been shown.
		TestServer.waitUntil(() -> tab.findViewById(R.id.progress).getVisibility() == View.GONE);
		StoreSquareActivityTest.settle();
	}

	/** Taps a row and tells which screen it started. */
	private static String tap(MyStoreActivity tab, int row) {
		tab.findViewById(row).performClick();
		return shadowOf(tab).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theTabLeadsFromTheIdentityCheckToTheShopAndItsScreens() throws Exception {
		Store.User u = Seller.logIn("0");
		ActivityController<MyStoreActivity> c = open();
		MyStoreActivity tab = c.get();
		assertEquals(View.GONE, tab.findViewById(R.id.create).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.shop).getVisibility());
		assertEquals(BaseInfoActivity.class.getName(), tap(tab, R.id.baseinfo));

		u.isseller = "1"; // the identity check passed
		// Pausing and resuming makes the tab load again, so the changed isseller flag takes
		// effect.
		c.pause().resume();
		shown(tab);
		assertEquals(View.GONE, tab.findViewById(R.id.baseinfo).getVisibility());
		assertEquals(CreateStoreActivity.class.getName(), tap(tab, R.id.create));

		Seller.shopOf(u, 0); // the shop opened
		c.pause().resume();
		shown(tab);
		assertEquals(View.GONE, tab.findViewById(R.id.create).getVisibility());
		assertEquals("小店" + u.uid, text(tab, R.id.shopname));
		tab.findViewById(R.id.preview).performClick();
		Intent preview = shadowOf(tab).getNextStartedActivity();
		assertEquals(PreviewShopActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(u.uid, preview.getStringExtra("shopid"));
		assertEquals(BaobeiManagerActivity.class.getName(), tap(tab, R.id.goods));
		assertEquals(OrderManagerActivity.class.getName(), tap(tab, R.id.orders));
		assertEquals(AnnouncementActivity.class.getName(), tap(tab, R.id.notice));
		assertEquals(InfoActivity.class.getName(), tap(tab, R.id.info));

		// the edited shop shows on return, through MainActivity's hand-on of the result
		tab.findViewById(R.id.edit).performClick();
		// The edit screen is started by the parent, so its request is read from the parent's
		// shadow, not the tab's.
		IntentForResult forResult = shadowOf(tab.getParent()).getNextStartedActivityForResult();
		assertEquals(u.uid, ((ShopBean) forResult.intent.getSerializableExtra("shopBean")).getShopId());
		c.pause();
		EditStoreActivity edit = Robolectric.buildActivity(EditStoreActivity.class, forResult.intent).setup().get();
		Seller.edit(edit, R.id.shopname, "东区小店");
		edit.findViewById(R.id.submit).performClick();
		TestServer.waitUntil(edit::isFinishing);
		// The result is passed to onTabActivityResult by hand, as MainActivity would hand it on,
		// with the request code the parent recorded.
		tab.onTabActivityResult(forResult.requestCode, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		c.resume();
		shown(tab);
		assertEquals("东区小店", text(tab, R.id.shopname));
	}

	@Test
	public void anExpiredSessionSendsToTheLoginAndBackToTheHomeTab() throws Exception {
		// User 2 is logged in and its token is removed from the store, so the tab's first request
		// is answered as expired.
		String token = TestServer.logIn(RuntimeEnvironment.getApplication(), "2");
		synchronized (TestServer.get().store) {
			TestServer.get().store.tokens.remove(token);
		}
		// A sliding menu, a radio group and a tab host are registered with AppFlag, because the
		// test checks that the tab checks the home radio on an expired session.
		AppFlag.setSlidingMenu(new SlidingMenu(RuntimeEnvironment.getApplication()));
		RadioGroup radios = new RadioGroup(RuntimeEnvironment.getApplication());
		AppFlag.setRadioGroup(radios);
		AppFlag.setTabHost(new TabHost(RuntimeEnvironment.getApplication()));
		MyStoreActivity tab = open().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		// A checked radio_storesquare shows the return to the home tab.
		assertEquals(R.id.radio_storesquare, radios.getCheckedRadioButtonId());
		assertEquals(View.GONE, tab.findViewById(R.id.shop).getVisibility());
	}
}
