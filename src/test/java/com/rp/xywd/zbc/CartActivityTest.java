/*
 * Robolectric tests of the cart screen against the shop server that TestServer provides, whose
 * store is kept across tests. Each test makes or logs in a user and fills the local cart database
 * through CartDataHelper, as the shop page would. It then opens CartActivity with openCart and
 * checks the rows, the totals with their delivery fee, the checkout intent, or what reached the
 * server's store. For a logged-in cart, newBuyer, tapIntoCart and openCart are called in that
 * order, and they are static so other tests can reuse them.
 */
package com.rp.xywd.zbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rp.xywd.LoginActivity;
import com.rp.xywd.TestServer;
import com.rp.xywd.db.CartDataHelper;
import com.rp.xywd.db.DataHelper;
import com.rp.xywd.myservice.DonwCarService;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.CartBean;
import com.rp.xywd.vo.CartItemBean;
import com.selravel.wotaotao.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {

	/**
	 * The cart databases and logins of a test are all reached through this application context.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		// The same server and store serve every test, so each test makes its own buyer or shop
		// instead of counting on an empty store.
		server = TestServer.get();
		// AppFlag is given a phone width before any activity of the test is built.
		AppFlag.setPhoneWidth(760);
	}

	/** A new buyer of its own (so that carts, addresses and orders of other tests don't meet), logged in. */
	static String newBuyer(Context context) throws Exception {
		Store.User u = new Store.User();
		u.uid = TestServer.get().store.newId();
		// The uid is parsed as an int and padded to eight digits, so a uid of "42" gives the phone
		// "13900000042". newId must therefore return digits.
		u.phone = "139" + String.format("%08d", Integer.parseInt(u.uid));
		u.password = "123456";
		u.isseller = "0";
		TestServer.get().store.users.put(u.uid, u);
		// The user goes straight into the store and is then logged in. The returned token is what
		// checkout appends to cart_path.
		return TestServer.logIn(context, u.uid);
	}

	/** Taps a goods into the local cart as ProductAdapter does on the shop page. */
	static void tapIntoCart(Context context, String rp_iid, int times) throws Exception {
		Store store = TestServer.get().store;
		Store.Goods g = store.goods.get(rp_iid);
		Store.Shop s = store.shops.get(g.shopId);
		// Each pass inserts the same shop and goods pair once. Two passes leave an order count of
		// "2", as the first test checks, so times sets the count of a goods not yet in the cart.
		for (int i = 0; i < times; i++) {
			// The shop part takes name, free-delivery price, fee and logo from the store's shop.
			// The item part takes the goods' first picture and its stock.
			new CartDataHelper().insertCartBean(context,
					new CartBean(s.shopName, "1", s.SPrice, s.fee, store.picUrl(s.shopLogo), s.shopId, null),
					new CartItemBean(g.itemTitle, g.itemPrice, "-1", g.rp_iid, store.picUrl(g.itemPics.get(0)),
							g.shopId, g.itemStock, "1"));
		}
	}

	static CartActivity openCart() throws Exception {
		// setup drives the activity to resumed, but the cart loads asynchronously. The wait ends
		// when either the list or the empty-cart warning shows.
		final CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
		TestServer.waitUntil(() -> cart.findViewById(R.id.lv).getVisibility() == View.VISIBLE
				|| cart.findViewById(R.id.warning).getVisibility() == View.VISIBLE);
		// Robolectric does not lay out list children by itself. populateItems creates them so that
		// row() can reach them with getChildAt.
		shadowOf((ListView) cart.findViewById(R.id.lv)).populateItems();
		return cart;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Each list child is one shop with its goods inside, so index 0 is the first shop.
	 */
	private static View row(CartActivity cart, int shop) {
		return ((ListView) cart.findViewById(R.id.lv)).getChildAt(shop);
	}

	@Test
	public void showsTheGoodsByShopWithTheFeeAndGoesToCheckout() throws Exception {
		String token = newBuyer(context);
		tapIntoCart(context, "1", 2);
		CartActivity cart = openCart();
		View shop = row(cart, 0);
		assertEquals("老张小卖部", text(shop, R.id.shop_name));
		assertEquals("薯片", text(shop, R.id.item_title));
		assertEquals("2", text(shop, R.id.count));
		assertTrue(text(shop, R.id.shop_fee).startsWith("配送费￥2"));
		// Two of goods 1 at 5.50 give 11.00. That is under the free-delivery price of 20, so the
		// shop's fee of 2.00 is added, giving 13.00.
		assertEquals("总价：￥13.00", text(cart, R.id.tv2));
		assertEquals("(含￥2.00配送费)", text(cart, R.id.tv3));

		// The plus button writes the new count to the database at once and recomputes the total: 3
		// × 5.50 + 2.00 = 18.50.
		shop.findViewById(R.id.plus).performClick();
		assertEquals("3", new DataHelper(context).select("1").getOrderCount());
		assertEquals("总价：￥18.50", text(cart, R.id.tv2));

		// tv4 is checkout. It starts SureActivity for a result, with the cart path ending in the
		// buyer's token and the cart as JSON in the "reponse" extra.
		cart.findViewById(R.id.tv4).performClick();
		Intent sure = shadowOf(cart).getNextStartedActivityForResult().intent;
		assertEquals(SureActivity.class.getName(), sure.getComponent().getClassName());
		assertEquals(HttpUrl.cart_path + token, sure.getStringExtra("cart_path"));
		JSONObject sent = new JSONObject(sure.getStringExtra("reponse"));
		assertEquals("3", sent.getJSONArray("items").getJSONObject(0).getString("count"));
		assertEquals(18.5, sent.getDouble("total_price"), 0.001);
	}

	@Test
	public void titlesWithQuotesKeepTheCartValid() throws Exception {
		newBuyer(context);
		Store.Goods g = server.store.goods.get("3");
		String title = g.itemTitle;
		// Quotes and a backslash in a title must come back unchanged from the JSON sent to
		// checkout.
		g.itemTitle = "\"冰\"矿泉水\\";
		try {
			tapIntoCart(context, "3", 1);
		} finally {
			// The title is put back in finally because the store outlives this test, and a later
			// test expects the plain title of goods 3.
			g.itemTitle = title;
		}
		CartActivity cart = openCart();
		cart.findViewById(R.id.tv4).performClick();
		JSONObject sent = new JSONObject(shadowOf(cart).getNextStartedActivityForResult().intent.getStringExtra("reponse"));
		assertEquals("\"冰\"矿泉水\\", sent.getJSONArray("items").getJSONObject(0).getString("itemTitle"));
	}

	@Test
	public void noFeeFromTheFreeDeliveryPrice() throws Exception {
		newBuyer(context);
		tapIntoCart(context, "1", 2);
		tapIntoCart(context, "5", 3);
		CartActivity cart = openCart();
		// 11.00 for goods 1 plus three of goods 5 reaches 23.00, so goods 5 costs 4.00. Above the
		// free-delivery price of 20, the fee drops to 0.00 and the shop row says so.
		assertEquals("总价：￥23.00", text(cart, R.id.tv2));
		assertEquals("(含￥0.00配送费)", text(cart, R.id.tv3));
		assertEquals("已满20元，免配送费", text(row(cart, 0), R.id.shop_fee));
	}

	@Test
	public void checkoutNeedsALogin() throws Exception {
		// No one is logged in here, so checkout starts LoginActivity instead of SureActivity.
		tapIntoCart(context, "1", 1);
		CartActivity cart = openCart();
		cart.findViewById(R.id.tv4).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void oneCannotBuyFromOnesOwnShop() throws Exception {
		// A shop's uid is its seller's. Logged in as that seller, checkout shows a toast and
		// starts nothing.
		String seller = server.store.shops.get(server.store.goods.get("1").shopId).uid;
		TestServer.logIn(context, seller);
		tapIntoCart(context, "1", 1);
		CartActivity cart = openCart();
		cart.findViewById(R.id.tv4).performClick();
		assertEquals("不能购买自己的商品哦，赶快删掉吧", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cart).getNextStartedActivity());
	}

	@Test
	public void countsStopAtTheStockAndTheGoodsGoAtZero() throws Exception {
		newBuyer(context);
		// The stock is read from the store, so the test follows whatever goods 4 holds.
		int stock = Integer.parseInt(server.store.goods.get("4").itemStock);
		tapIntoCart(context, "4", stock);
		CartActivity cart = openCart();
		// One tap past the stock is refused with a toast, and the database count stays at the
		// stock.
		row(cart, 0).findViewById(R.id.plus).performClick();
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(stock), new DataHelper(context).select("4").getOrderCount());
		for (int i = 0; i < stock; i++) {
			// Each minus tap rebuilds the list, so its rows are populated again and row 0 is
			// fetched again before every tap.
			shadowOf((ListView) cart.findViewById(R.id.lv)).populateItems();
			row(cart, 0).findViewById(R.id.minus).performClick();
		}
		// At zero the goods leaves the database. The empty cart then shows the warning, and
		// selectAll gives null.
		TestServer.waitUntil(() -> cart.findViewById(R.id.warning).getVisibility() == View.VISIBLE);
		assertNull(new DataHelper(context).selectAll());
	}

	@Test
	public void clearEmptiesTheCartHereAndOnTheServer() throws Exception {
		String uid = server.store.user(newBuyer(context)).uid;
		tapIntoCart(context, "2", 2);
		CartActivity cart = openCart();
		// tv1 asks for confirmation in a dialog, and the cart is cleared only through its positive
		// button.
		cart.findViewById(R.id.tv1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.waitUntil(() -> cart.findViewById(R.id.warning).getVisibility() == View.VISIBLE);
		assertNull(new DataHelper(context).selectAll());
		// Leaving the cart is what sends it to the server. The wait ends once the server holds a
		// cart for this buyer, and that cart must be empty.
		cart.onBackPressed();
		TestServer.waitUntil(() -> server.store.carts.containsKey(uid));
		assertTrue(server.store.carts.get(uid).items.isEmpty());
	}

	@Test
	public void theServersCartIsDownloadedAfterLogin() throws Exception {
		String uid = server.store.user(newBuyer(context)).uid;
		// The server's cart, holding 4 of goods 3, is set up before the download runs.
		Store.Cart stored = new Store.Cart();
		Store.CartLine line = new Store.CartLine();
		line.rp_iid = "3";
		line.count = "4";
		stored.items.add(line);
		server.store.carts.put(uid, stored);
		// what LoginActivity starts after a login
		DonwCarService service = Robolectric.buildService(DonwCarService.class,
				new Intent(context, DonwCarService.class)).create().startCommand(0, 1).get();
		// The service stops itself when it is done, which marks the download as finished.
		TestServer.waitUntil(() -> shadowOf(service).isStoppedBySelf());
		CartItemBean item = new DataHelper(context).select("3");
		assertEquals("4", item.getOrderCount());
		// The stored line held only the id and count, so the title and the shop come from the
		// server's goods.
		assertEquals("矿泉水", item.getItemTitle());
		assertEquals("老张小卖部", text(row(openCart(), 0), R.id.shop_name));
	}
}
