package com.rp.xywd.cj;

import static com.rp.xywd.MyOrderActivityTest.newOrder;
import static com.rp.xywd.MyOrderActivityTest.newShop;
import static com.rp.xywd.MyOrderActivityTest.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rp.xywd.TestServer;
import com.rp.xywd.dataload.cj.DataParsing_cj;
import com.rp.xywd.myhelper.MyOrderHelper;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.cj.UpBean;
import com.rp.xywd.zbc.UserCommentActivity;
import com.selravel.wotaotao.R;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private Store.Shop shop;
	private String buyer;
	/**
	 * Kept so back() can pause and resume the very activity the test is on.
	 */
	private ActivityController<OrderDetailActivity> controller;
	private OrderDetailActivity detail;

	@Before
	public void setUp() throws Exception {
		// Started before newShop and newUser, which put their records into this server's store.
		TestServer.get();
		shop = newShop();
		buyer = newUser();
	}

	/** Opens the order as the lists do: the buyer's with flag 2, the seller's with flag 1. */
	private void open(Store.Order order, boolean asSeller) throws Exception {
		// The session must be saved before the activity is built, because the detail reads its
		// token when it loads.
		TestServer.logIn(context, asSeller ? shop.uid : buyer);
		// Stored through MyOrderHelper because the detail reads the order id from there, not from
		// its Intent.
		new MyOrderHelper().setOrderid(order.orderid, context);
		AppFlag.setFlag(asSeller ? 1 : 2);
		// setup() runs create, start and resume, so the order is already being fetched when this
		// returns.
		controller = Robolectric.buildActivity(OrderDetailActivity.class).setup();
		detail = controller.get();
		// Returns only once the screen shows the status the order has now, so tests start from a
		// loaded detail.
		shows(order.statusCode);
	}

	/** Waits until the detail shows the status of this code. */
	private void shows(String code) throws Exception {
		// Indexed by the status code: for example "9" parses to 9 and expects "退款申请中". Entries 1
		// and 4 are empty, and no test here waits on those codes.
		String[] texts = { "等待付款", "", "等待商家确认", "商家已确认，配送中", "", "订单已取消", "交易完成", "已退款，订单关闭",
				"订单已取消", "退款申请中", "商家拒绝退款" };
		// linear2 turning visible marks a finished load. A code that does not parse throws inside
		// the lambda, and waitUntil treats that as not yet until the 10 s run out.
		TestServer.waitUntil(() -> detail.findViewById(R.id.linear2).getVisibility() == View.VISIBLE
				&& texts[Integer.parseInt(code)].equals(text(detail, R.id.statue)));
	}

	/** Back on the detail from a screen it opened: it loads the order again. */
	private void back(String code) throws Exception {
		// Pausing and resuming triggers the detail's reload on resume, as returning from a child
		// screen does.
		controller.pause().resume();
		shows(code);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private boolean shown(int id) {
		// isShown is true only if the view and all its ancestors are visible, so hidden button
		// bars count as not shown.
		return detail.findViewById(id).isShown();
	}

	/** Taps the button and says yes to the question it asks. */
	private void confirm(int id) {
		detail.findViewById(id).performClick();
		// Every button here asks first. The latest AlertDialog is the one the click just opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the positive click posted, such as the request it starts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private <T extends Activity> T started(Class<T> type, int requestCode) {
		// Checks that the detail started the expected screen for a result, with the expected
		// request code. It then builds that screen from the same Intent so it gets the detail's
		// extras.
		IntentForResult next = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(type.getName(), next.intent.getComponent().getClassName());
		assertEquals(requestCode, next.requestCode);
		return Robolectric.buildActivity(type, next.intent).setup().get();
	}

	/**
	 * The reason and comment screens all submit through the comment_submit id.
	 */
	private static void submit(Activity page, int field, String text) {
		((EditText) page.findViewById(field)).setText(text);
		page.findViewById(R.id.comment_submit).performClick();
	}

	@Test
	public void theSellerConfirmsAnOrder() throws Exception {
		Store.Order order = newOrder(shop, buyer, "2");
		open(order, true);
		assertEquals("确认订单", text(detail, R.id.btngotopay));
		assertFalse(shown(R.id.mid_button));
		// Builds the first goods row from the list's adapter to read its name without laying the
		// list out.
		assertEquals("饼干", ((TextView) ((ListView) detail.findViewById(R.id.ListGoods)).getAdapter()
				.getView(0, null, null).findViewById(R.id.goods_name)).getText().toString());
		confirm(R.id.btngotopay);
		shows("3");
		// The server updates the same Store.Order object the test holds, so its status can be read
		// directly.
		assertEquals("3", order.statusCode);
		assertFalse(shown(R.id.linear_Layout1) || shown(R.id.linear_Layout2));
	}

	@Test
	public void theSellerAgreesToOneRefundAndRefusesAnotherWithAReason() throws Exception {
		Store.Order agreed = newOrder(shop, buyer, "9");
		// The buyer's refund reason is set on the server's order before opening, so the seller's
		// detail shows it.
		agreed.ask = "买错了";
		open(agreed, true);
		assertEquals("买错了", text(detail, R.id.reason_txt));
		assertEquals("同意", text(detail, R.id.delete_button));
		confirm(R.id.delete_button);
		shows("7");
		assertEquals("7", agreed.statusCode);

		Store.Order refused = newOrder(shop, buyer, "9");
		refused.ask = "不想要了";
		open(refused, true);
		assertEquals("拒绝", text(detail, R.id.sure_button));
		confirm(R.id.sure_button);
		RefuseActivity refuse = started(RefuseActivity.class, 1006);
		// A reason of only a space counts as empty and is refused with a toast; the screen stays
		// open.
		submit(refuse, R.id.reason, " ");
		assertEquals("请填写拒绝退款理由！", ShadowToast.getTextOfLatestToast());
		submit(refuse, R.id.reason, "商品已拆封");
		TestServer.waitUntil(refuse::isFinishing);
		// "10" is the status after a refusal; the detail must also show the seller's reason.
		back("10");
		assertEquals("10", refused.statusCode);
		assertEquals("商品已拆封", text(detail, R.id.refuse_txt));
		assertTrue(shown(R.id.refuse_layout));
	}

	@Test
	public void theBuyerCancelsAnUnpaidOrderAndDeletesIt() throws Exception {
		Store.Order order = newOrder(shop, buyer, "0");
		open(order, false);
		assertEquals("去支付", text(detail, R.id.btngotopay));
		assertEquals("取消订单", text(detail, R.id.mid_button));
		// Cancelling "0" must move the order to "5", and the test then expects the item's stock on
		// the server at 10.
		confirm(R.id.mid_button);
		shows("5");
		assertEquals("10", TestServer.get().store.goods.get(order.items.get(0).rp_iid).itemStock);
		assertEquals("删除订单", text(detail, R.id.delete_button));
		confirm(R.id.delete_button);
		// Deleting closes the detail, and the server marks the order deleted rather than removing
		// it.
		TestServer.waitUntil(detail::isFinishing);
		assertTrue(order.deleted);
	}

	@Test
	public void theBuyerConfirmsDeliveryRatesTheShopAndDeletesTheOrder() throws Exception {
		Store.Order order = newOrder(shop, buyer, "3");
		open(order, false);
		assertEquals("申请退款", text(detail, R.id.return_button));
		// button2 confirms receipt, which moves "3" to "6" and turns the main button into "评价".
		confirm(R.id.button2);
		shows("6");
		assertEquals("评价", text(detail, R.id.btngotopay));
		detail.findViewById(R.id.btngotopay).performClick();
		CommentsActivity rate = started(CommentsActivity.class, 1000);
		// The rating screen checks the comment first, then the score, and only with both set does
		// it send and finish.
		submit(rate, R.id.comment_edittext1, "");
		assertEquals("请填写评论内容！", ShadowToast.getTextOfLatestToast());
		submit(rate, R.id.comment_edittext1, "送得很快");
		assertEquals("请给店铺打分！", ShadowToast.getTextOfLatestToast());
		((RatingBar) rate.findViewById(R.id.comment_ratingbar1)).setRating(4);
		submit(rate, R.id.comment_edittext1, "送得很快");
		TestServer.waitUntil(rate::isFinishing);

		UserCommentActivity reviews = Robolectric.buildActivity(UserCommentActivity.class,
				new Intent(context, UserCommentActivity.class).putExtra("shopid", shop.shopId)).setup().get();
		ListView list = (ListView) reviews.findViewById(R.id.listp);
		// The shop's review list must hold exactly the one review just sent.
		TestServer.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		back("6");
		// Once rated, the "评价" button is gone and deleting moves to mid_button.
		assertFalse(shown(R.id.btngotopay));
		assertEquals("删除订单", text(detail, R.id.mid_button));
		confirm(R.id.mid_button);
		TestServer.waitUntil(detail::isFinishing);
		assertTrue(order.deleted);
	}

	@Test
	public void theBuyerAsksForARefundWithAReasonAndWithdrawsIt() throws Exception {
		Store.Order order = newOrder(shop, buyer, "3");
		open(order, false);
		detail.findViewById(R.id.return_button).performClick();
		ReturnActivity ask = started(ReturnActivity.class, 1004);
		assertEquals("申请退款", text(ask, R.id.title));
		submit(ask, R.id.reason, "");
		assertEquals("请填写申请退款理由！", ShadowToast.getTextOfLatestToast());
		submit(ask, R.id.reason, "少了一包");
		TestServer.waitUntil(ask::isFinishing);
		// Submitting a refund request moves "3" to "9"; the buyer may withdraw it but not delete
		// the order.
		back("9");
		assertEquals("退款理由", text(detail, R.id.return_title));
		assertEquals("少了一包", text(detail, R.id.reason_txt));
		assertFalse(shown(R.id.delete_button));
		assertEquals("取消申请", text(detail, R.id.sure_button));
		confirm(R.id.sure_button);
		// Withdrawing returns the order to "3", the status before the request.
		shows("3");
		assertEquals("3", order.statusCode);
	}

	@Test
	public void eachSideDialsTheOther() throws Exception {
		Store.Order order = newOrder(shop, buyer, "3");
		open(order, false);
		confirm(R.id.tophone);
		assertEquals("tel:" + shop.telphone, shadowOf(detail).getNextStartedActivity().getDataString());
		// Logs the seller in and builds a fresh detail for the same order.
		open(order, true);
		confirm(R.id.tophone);
		assertEquals("tel:13900000009", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void aLapsedSessionWhileRefusingClosesTheDetail() throws Exception {
		Store.Order order = newOrder(shop, buyer, "9");
		order.ask = "不想要了";
		open(order, true);
		confirm(R.id.sure_button);
		RefuseActivity refuse = started(RefuseActivity.class, 1006);
		// Drops the seller's tokens on the server, so the refusal is sent with a session the
		// server no longer knows.
		TestServer.get().store.dropTokens(TestServer.get().store.users.get(shop.uid));
		submit(refuse, R.id.reason, "商品已拆封");
		TestServer.waitUntil(refuse::isFinishing);
		// Robolectric does not pass a finished child's result back to the detail, so the test does
		// it by hand, with the refuse screen's Intent and result code.
		shadowOf(detail).receiveResult(refuse.getIntent(), shadowOf(refuse).getResultCode(), null);
		assertTrue(detail.isFinishing());
		// The refusal never took effect, so the order is still waiting on the refund.
		assertEquals("9", order.statusCode);
	}

	private UpBean act(String url, String orderid, String... form) throws Exception {
		// Builds "?orderid=X" and then "&key=value" for each pair, URL-encoding each value as
		// UTF-8. For example, "score","5" appends "&score=5". A trailing key with no value is
		// skipped, since the loop needs i + 1 < length.
		StringBuilder query = new StringBuilder("?orderid=" + orderid);
		for (int i = 0; i + 1 < form.length; i += 2) {
			query.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		// Parses the reply as the app's screens do, so getStatus and getIslogin match what a tap
		// would see.
		return new DataParsing_cj().getUp(DataParsing_cj.getInfoFromServer(url + query));
	}

	@Test
	public void eachSideMayDoOnlyWhatItsButtonsOffer() throws Exception {
		Store.Order order = newOrder(shop, buyer, "2");
		String buyerToken = TestServer.logIn(context, buyer), sellerToken = TestServer.logIn(context, shop.uid);
		String stranger = TestServer.logIn(context, newUser());
		// Confirming belongs to the seller, so the buyer's token is refused.
		assertFalse(act(HttpUrl.sure_order_path + buyerToken, order.orderid).getStatus());
		// Cancelling belongs to the buyer, so the seller's token is refused.
		assertFalse(act(HttpUrl.cancel_order + order.orderid + "/access_token/" + sellerToken, order.orderid).getStatus());
		assertFalse(act(HttpUrl.sure_receipt + buyerToken, order.orderid).getStatus());
		// A user who is neither side may not read the detail.
		assertFalse(new DataParsing_cj().orderdetailinfo(HttpUrl.orderdetail_path + stranger + "/orderid/"
				+ order.orderid).isStatus());
		assertFalse(act(HttpUrl.delete_order + buyerToken + "/orderid/" + order.orderid, order.orderid).getStatus());
		// An unknown token must fail, and the reply must say the user is not logged in.
		UpBean loggedOut = act(HttpUrl.sure_order_path + "gone", order.orderid);
		assertFalse(loggedOut.getStatus() || loggedOut.getIslogin());
		assertEquals("2", order.statusCode);
		assertTrue(act(HttpUrl.sure_order_path + sellerToken, order.orderid).getStatus());
		// A second confirm fails because the order is no longer at "2".
		assertFalse(act(HttpUrl.sure_order_path + sellerToken, order.orderid).getStatus());
		assertEquals("3", order.statusCode);
	}

	@Test
	public void emptyReasonsBadScoresAndASecondRatingAreRefused() throws Exception {
		Store.Order order = newOrder(shop, buyer, "3");
		String buyerToken = TestServer.logIn(context, buyer);
		assertFalse(act(HttpUrl.return_path + order.orderid + "/access_token/" + buyerToken, order.orderid, "reason", " ")
				.getStatus());
		assertEquals("3", order.statusCode);
		// Set straight on the server's order to reach the rated state without going through the
		// screens.
		order.statusCode = "6";
		String commit = HttpUrl.commit_path + buyerToken;
		// A score of 0 is refused, as is a blank comment. Only the first valid rating is accepted;
		// a second one on the same order is refused.
		assertFalse(act(commit, order.orderid, "score", "0", "comm", "好").getStatus());
		assertFalse(act(commit, order.orderid, "score", "5", "comm", " ").getStatus());
		assertTrue(act(commit, order.orderid, "score", "5", "comm", "好").getStatus());
		assertFalse(act(commit, order.orderid, "score", "5", "comm", "再评一次").getStatus());
	}
}
