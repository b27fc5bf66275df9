/*
 * Tests the order confirmation page reached from the cart's checkout button, against the shared
 * test server and its in-memory Store. Each test starts from a new buyer with two of goods "1" in
 * the local cart. checkout() opens the page and waits for its content, addAddress puts a saved
 * address first in the store, and orderOf finds the buyer's order by scanning the store. The tests
 * cover ordering with a newly added address and pay on delivery, submitting with no address, a
 * failed submission, and the dialogs raised when price, stock or delivery fee changed after the
 * cart was sent. Those last three restore the store field they altered in a finally block, so
 * later tests see the original value.
 */
package com.rp.xywd.zbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rp.xywd.TestServer;
import com.rp.xywd.db.DataHelper;
import com.rp.xywd.util.AppFlag;
import com.selravel.wotaotao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SureActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private ShopServer server;
	private String uid;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		AppFlag.setPhoneWidth(760);
		// The new buyer is registered in the store; its uid is what orderOf and addAddress match
		// on.
		uid = server.store.user(CartActivityTest.newBuyer(context)).uid;
		// Puts two of goods "1" in the local cart, which the stored order later carries as
		// quantity "2".
		CartActivityTest.tapIntoCart(context, "1", 2);
	}

	/** The confirm page as the cart's checkout button opens it, once it has sent the cart and shown the address. */
	static SureActivity checkout() throws Exception {
		CartActivity cart = CartActivityTest.openCart();
		// tv4 is the cart's checkout button; the confirm page is then built from the intent the
		// cart started for a result, as the platform would launch it.
		cart.findViewById(R.id.tv4).performClick();
		final SureActivity sure = Robolectric
				.buildActivity(SureActivity.class, shadowOf(cart).getNextStartedActivityForResult().intent).setup()
				.get();
		// all_layout turns visible only once the page has finished loading, so callers get a page
		// that is ready for taps.
		TestServer.waitUntil(() -> sure.findViewById(R.id.all_layout).getVisibility() == View.VISIBLE);
		return sure;
	}

	static void addAddress(String uid) throws Exception {
		Store.Address a = new Store.Address();
		// A fresh id from the store keeps this address from clashing with any other.
		a.address_id = TestServer.get().store.newId();
		a.uid = uid;
		a.real_name = "韩梅梅";
		a.phone = "13900000008";
		a.address = "江城大学西区5栋101";
		// Inserted at index 0, ahead of any other address; submitAfter relies on the confirm page
		// then showing this name.
		TestServer.get().store.addresses.add(0, a);
	}

	private Store.Order orderOf(String uid) {
		// Returns the first order of this uid met in the map's iteration order, or null when the
		// buyer has none.
		for (Store.Order o : server.store.orders.values()) {
			if (o.uid.equals(uid)) {
				return o;
			}
		}
		return null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void orderWithANewAddressPaidOnDelivery() throws Exception {
		SureActivity sure = checkout();
		// With no saved address, the address field starts empty.
		assertEquals("", text(sure, R.id.address));
		sure.findViewById(R.id.linea).performClick();
		// The address row opens AddressActivity for a result; the intent is kept so that result
		// can be delivered back by hand later.
		IntentForResult toAddresses = shadowOf(sure).getNextStartedActivityForResult();
		final AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class, toAddresses.intent)
				.setup().get();
		// Waits for the address list to load before tapping add.
		TestServer.waitUntil(() -> ((ListView) addresses.findViewById(R.id.list)).getAdapter() != null);
		addresses.findViewById(R.id.add).performClick();
		IntentForResult toNew = shadowOf(addresses).getNextStartedActivityForResult();
		final NewAddressActivity add = Robolectric.buildActivity(NewAddressActivity.class, toNew.intent).setup()
				.get();
		((EditText) add.findViewById(R.id.name)).setText("李雷");
		((EditText) add.findViewById(R.id.tel)).setText("13900000009");
		((EditText) add.findViewById(R.id.address)).setText("江城大学东区3栋201");
		add.findViewById(R.id.save).performClick();
		TestServer.waitUntil(add::isFinishing);
		// Robolectric does not pass results between activities, so each finished page's result
		// code and intent are handed to its caller with receiveResult, innermost first: the new
		// address goes back to the list, which then finishes, and the list's result goes back to
		// the confirm page.
		shadowOf(addresses).receiveResult(toNew.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertTrue(addresses.isFinishing());
		shadowOf(sure).receiveResult(toAddresses.intent, shadowOf(addresses).getResultCode(),
				shadowOf(addresses).getResultIntent());
		assertEquals("李雷", text(sure, R.id.name));
		assertEquals("13900000009", text(sure, R.id.tel));
		assertEquals("江城大学东区3栋201", text(sure, R.id.address));

		// radioBtn2 picks pay on delivery, which the stored order records as pay_way "0".
		sure.findViewById(R.id.radioBtn2).performClick();
		((EditText) sure.findViewById(R.id.remark)).setText("放宿管阿姨处");
		sure.findViewById(R.id.topay).performClick();
		TestServer.waitUntil(sure::isFinishing);
		// The page finishes with result code 11 rather than RESULT_OK.
		assertEquals(11, shadowOf(sure).getResultCode());
		Store.Order order = orderOf(uid);
		assertEquals("0", order.pay_way);
		// A cash order is stored with statusCode "2", whereas an order awaiting online payment
		// stays at "0" in ToPayActivityTest.
		assertEquals("2", order.statusCode);
		assertEquals("13.00", order.total_price);
		assertEquals("江城大学东区3栋201", order.address);
		assertEquals("放宿管阿姨处", order.remark);
		assertEquals("2", order.items.get(0).quantity);
		// A successful order empties the local cart database, so selectAll answers null.
		assertNull(new DataHelper(context).selectAll());
		assertEquals("李雷", server.store.addresses.get(0).real_name);
	}

	@Test
	public void noAddressIsAskedFor() throws Exception {
		SureActivity sure = checkout();
		sure.findViewById(R.id.topay).performClick();
		// One tap both shows the missing-address toast and starts AddressActivity for a result;
		// the page stays visible and no order is stored.
		TestServer.waitUntil(() -> "请添加收货地址".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(AddressActivity.class.getName(),
				shadowOf(sure).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals(View.VISIBLE, sure.findViewById(R.id.all_layout).getVisibility());
		assertNull(orderOf(uid));
	}

	@Test
	public void aFailedSubmissionGivesThePageBack() throws Exception {
		addAddress(uid);
		SureActivity sure = checkout();
		// Breaking the submit path means the page must hide its progress view again, show its
		// content and a network toast, and store no order.
		TestServer.breakEndpoint("topay_path");
		sure.findViewById(R.id.topay).performClick();
		TestServer.waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, sure.findViewById(R.id.progress).getVisibility());
		assertEquals(View.VISIBLE, sure.findViewById(R.id.all_layout).getVisibility());
		assertNull(orderOf(uid));
	}

	/** Submits after the shop changed something since the cart was sent; the dialog's title. */
	private String submitAfter(Runnable change) throws Exception {
		addAddress(uid);
		SureActivity sure = checkout();
		assertEquals("韩梅梅", text(sure, R.id.name));
		// The change is made while holding the store's lock, so it cannot interleave with any
		// other code that locks the store.
		synchronized (server.store) {
			change.run();
		}
		// Clearing earlier dialogs means the wait below can only be satisfied by a dialog raised
		// by this submission.
		ShadowAlertDialog.reset();
		sure.findViewById(R.id.topay).performClick();
		TestServer.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// A reported change must stop the order: nothing is stored, and the caller gets the
		// dialog's title to tell which change was reported.
		assertNull(orderOf(uid));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void aNewPriceIsReportedAndTaken() throws Exception {
		Store.Goods g = server.store.goods.get("1");
		String price = g.itemPrice;
		try {
			assertEquals("商品价格发生变化!", submitAfter(() -> g.itemPrice = "6.00"));
			// After the dialog, the local cart record for goods "1" carries the server's new
			// price.
			assertEquals("6.00", new DataHelper(context).select("1").getItemPrice());
		} finally {
			g.itemPrice = price;
		}
	}

	@Test
	public void shortStockIsReportedAndTaken() throws Exception {
		Store.Goods g = server.store.goods.get("1");
		String stock = g.itemStock;
		try {
			assertEquals("商品库存不足!", submitAfter(() -> g.itemStock = "1"));
			assertEquals("1", new DataHelper(context).select("1").getItemStock());
		} finally {
			g.itemStock = stock;
		}
	}

	@Test
	public void aNewFeeIsReportedAndTaken() throws Exception {
		// The fee belongs to the shop that sells goods "1", found through the goods' shopId.
		Store.Shop s = server.store.shops.get(server.store.goods.get("1").shopId);
		String fee = s.fee;
		try {
			assertEquals("配送费发生变化!", submitAfter(() -> s.fee = "3"));
			assertEquals("3", new DataHelper(context).selectShop(s.shopId).getFee());
		} finally {
			s.fee = fee;
		}
	}
}
