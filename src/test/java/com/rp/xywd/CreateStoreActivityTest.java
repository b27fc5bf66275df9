/*
 * Robolectric tests of opening a shop. The device position is simulated through the shadow of the
 * platform location service. fill() completes the create form through its sub-screens with the
 * Seller helpers, and after submit the test checks the stored shop field by field. Other tests
 * cover a refused name, missing fields, an unverified user, a user who already owns a shop, and
 * the map-point screen used alone.
 */
package com.rp.xywd;

import static com.rp.xywd.Seller.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import com.selravel.wotaotao.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CreateStoreActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.get();
	}

	/** The platform's location service, its GPS on. */
	private static LocationManager gps() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is switched on at every call, and position() calls this, so each
		// simulated fix is reported through an enabled provider.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return lm;
	}

	/** The device's position, as the platform's location service reports it. */
	private static void position(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf(gps()).simulateLocation(l);
		// Idling the main looper runs the work queued on it by the new fix before this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills every field of the form through its screens; the device is near both schools. */
	private static CreateStoreActivity fill() throws Exception {
		// The position is set before the form is built, so the map-point screen already has a fix
		// when submitted and answers at once; the form shows it as "(30.5205,114.3605)".
		position(30.5205, 114.3605);
		CreateStoreActivity create = Robolectric.buildActivity(CreateStoreActivity.class).setup().get();
		Seller.edit(create, R.id.shopname, "东区零食铺");
		SelectMapPointActivity point = Seller.open(create, R.id.adress, SelectMapPointActivity.class);
		point.findViewById(R.id.submit).performClick();
		Seller.answer(create, point);
		assertEquals("(30.5205,114.3605)", text(create, R.id.adress));
		Seller.edit(create, R.id.price, "20");
		Seller.edit(create, R.id.fee, "1.5");
		Seller.edit(create, R.id.rl7, "晚上十点前送达");
		Seller.pickPhoto(create, R.id.logo, Seller.photo());
		ServiceSchActivity schools = Seller.open(create, R.id.servicesch, ServiceSchActivity.class);
		ListView list = (ListView) schools.findViewById(R.id.list);
		TestServer.waitUntil(() -> list.getAdapter() != null);
		// Advancing the main looper's clock by one second lets delayed work posted by the schools
		// screen run before its rows are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		// Rows 0 and 1 both become selected; the form lists them joined by a comma and a line
		// break, and the server stores their ids "1" and "2".
		shadowOf(list).performItemClick(1);
		schools.findViewById(R.id.submit).performClick();
		Seller.answer(create, schools);
		assertEquals("江城大学,\n湖滨学院", text(create, R.id.servicesch));
		return create;
	}

	@Test
	public void openAShop() throws Exception {
		Store.User u = Seller.logIn("1");
		CreateStoreActivity create = fill();
		create.findViewById(R.id.submit).performClick();
		// The form finishes both on success and on refusal, so finishing is the cue to read the
		// toast and the store.
		TestServer.waitUntil(create::isFinishing);
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		// Shops are stored under their owner's uid.
		Store.Shop shop = TestServer.get().store.shops.get(u.uid);
		assertEquals("东区零食铺", shop.shopName);
		assertEquals("20", shop.SPrice);
		assertEquals("1.5", shop.fee);
		assertEquals("晚上十点前送达", shop.title);
		assertEquals("30.5205", shop.lat);
		assertArrayEquals(new String[] { "1", "2" }, shop.sids.toArray());
		// Non-empty picture bytes under the stored logo name show that the logo was uploaded.
		assertTrue(TestServer.get().store.pic(shop.shopLogo).length > 0);
	}

	@Test
	public void theNameWoTaoTaoAndMissingFieldsAreRefused() throws Exception {
		Seller.logIn("1");
		CreateStoreActivity create = Robolectric.buildActivity(CreateStoreActivity.class).setup().get();
		create.findViewById(R.id.submit).performClick();
		assertEquals("请填写店铺名称", ShadowToast.getTextOfLatestToast());
		// The screen returned by Seller.edit stays open after the refused name.
		assertFalse(Seller.edit(create, R.id.shopname, "我淘淘").isFinishing());
		assertEquals("不合格店名", ShadowToast.getTextOfLatestToast());
		// a digit in the name goes, and only the digit
		Seller.edit(create, R.id.shopname, "东区零食1铺");
		assertEquals("东区零食铺", Seller.text(create, R.id.shopname));
		create.findViewById(R.id.submit).performClick();
		assertEquals("请填写店铺地址", ShadowToast.getTextOfLatestToast());
		// the service schools are chosen around the shop's position
		create.findViewById(R.id.servicesch).performClick();
		assertNull(shadowOf(create).getNextStartedActivityForResult());
		assertEquals("请先填写店铺地址", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUncheckedUserOrASecondShopIsRefusedWithTheReason() throws Exception {
		Store.User u = Seller.logIn("0");
		CreateStoreActivity create = fill();
		create.findViewById(R.id.submit).performClick();
		TestServer.waitUntil(create::isFinishing);
		assertEquals("请先进行身份认证", ShadowToast.getTextOfLatestToast());
		// The refused user ends up with no shop under its uid, although the form still finished.
		assertNull(TestServer.get().store.shops.get(u.uid));

		// A second user is given a shop by Seller.shopOf first, then fills the same form and is
		// refused for already owning one.
		Seller.shopOf(Seller.logIn("1"), 0);
		create = fill();
		create.findViewById(R.id.submit).performClick();
		TestServer.waitUntil(create::isFinishing);
		assertEquals("您已经有店铺了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePositionIsConfirmedOnceTheDeviceHasOne() throws Exception {
		gps();
		SelectMapPointActivity point = Robolectric.buildActivity(SelectMapPointActivity.class).setup().get();
		point.findViewById(R.id.submit).performClick();
		// With GPS on but no fix yet, submit only toasts and the screen stays open.
		assertEquals("正在定位，请稍后", ShadowToast.getTextOfLatestToast());
		assertFalse(point.isFinishing());
		position(30.56, 114.41);
		assertEquals("(30.56,114.41)", text(point, R.id.point));
		point.findViewById(R.id.submit).performClick();
		// Once a fix has arrived, submit answers with result code 20 and the coordinates as "lat"
		// and "lon" extras; the zero delta requires the doubles to match exactly.
		assertEquals(20, shadowOf(point).getResultCode());
		assertEquals(30.56, shadowOf(point).getResultIntent().getDoubleExtra("lat", 0), 0);
		assertEquals(114.41, shadowOf(point).getResultIntent().getDoubleExtra("lon", 0), 0);
	}
}
