/*
 * Tests the online payment page for an order placed through the full cart and confirmation flow.
 * setUp gives a new buyer a saved address and three of goods "2", submits on the confirmation
 * page, then builds ToPayActivity from the intent that page started and waits for its progress
 * view to hide. Neither the Alipay nor the WeChat path pays anything in this build, so both leave
 * the order at status "0" and show the unpaid message. An order whose status has already moved on
 * is not offered for payment at all.
 */
package com.rp.xywd.zbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import shopserver.ShopServer;
import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ToPayActivityTest {

	/**
	 * The message shown after a payment attempt that did not complete.
	 */
	private static final String UNPAID = "支付未完成，订单仍待支付，可在我的订单中继续支付";

	private final Context context = RuntimeEnvironment.getApplication();
	private ShopServer server;
	private String orderId;
	private ToPayActivity pay;

	/** Orders the cart to be paid online, and opens the pay page as the confirm page does. */
	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		AppFlag.setPhoneWidth(760);
		SureActivityTest.addAddress(server.store.user(CartActivityTest.newBuyer(context)).uid);
		CartActivityTest.tapIntoCart(context, "2", 3);
		SureActivity sure = SureActivityTest.checkout();
		sure.findViewById(R.id.topay).performClick();
		TestServer.waitUntil(sure::isFinishing);
		// The local cart is emptied as soon as the order exists, before any payment is made.
		assertNull(new DataHelper(context).selectAll());
		Intent toPay = shadowOf(sure).getNextStartedActivityForResult().intent;
		// The order id handed to the pay page lets the tests read that order's status back from
		// the store.
		orderId = toPay.getStringExtra("orderId");
		pay = Robolectric.buildActivity(ToPayActivity.class, toPay).setup().get();
		// The page loads the order asynchronously; its progress view turning GONE marks the end of
		// that load.
		TestServer.waitUntil(() -> pay.findViewById(R.id.progress).getVisibility() == View.GONE);
	}

	private String text(int id) {
		return ((TextView) pay.findViewById(id)).getText().toString();
	}

	/**
	 * way is the child index in the payway group: 0 is Alipay and 1 is WeChat, as the first test
	 * asserts. The wait after topay reuses the progress signal from setUp.
	 */
	private void payWith(int way) throws Exception {
		((RadioButton) ((RadioGroup) pay.findViewById(R.id.payway)).getChildAt(way)).performClick();
		pay.findViewById(R.id.topay).performClick();
		TestServer.waitUntil(() -> pay.findViewById(R.id.progress).getVisibility() == View.GONE);
	}

	@Test
	public void showsTheAmountAndWaysAndTheOrderStaysUnpaid() throws Exception {
		assertEquals("￥11.00", text(R.id.price));
		RadioGroup ways = (RadioGroup) pay.findViewById(R.id.payway);
		assertEquals("支付宝支付", ((RadioButton) ways.getChildAt(0)).getText().toString());
		assertEquals("微信支付", ((RadioButton) ways.getChildAt(1)).getText().toString());
		payWith(0);
		assertEquals(UNPAID, text(R.id.state));
		// The store's order stays at statusCode "0", the unpaid state, because the attempt paid
		// nothing.
		assertEquals("0", server.store.orders.get(orderId).statusCode);
	}

	@Test
	public void weChatPayLeavesItUnpaidToo() throws Exception {
		payWith(1);
		assertEquals(UNPAID, text(R.id.state));
		assertEquals("0", server.store.orders.get(orderId).statusCode);
	}

	@Test
	public void anOrderNoLongerUnpaidIsNotOffered() throws Exception {
		Store.Order order = server.store.orders.get(orderId);
		// Moving the order to "2" and building a fresh page from the same intent makes the page
		// treat it as no longer payable: it shows the not-found-or-paid state and hides the pay
		// button.
		order.statusCode = "2";
		pay = Robolectric.buildActivity(ToPayActivity.class, pay.getIntent()).setup().get();
		TestServer.waitUntil(() -> pay.findViewById(R.id.progress).getVisibility() == View.GONE);
		assertEquals("订单不存在或已支付", text(R.id.state));
		assertEquals(View.GONE, pay.findViewById(R.id.topay).getVisibility());
	}
}
