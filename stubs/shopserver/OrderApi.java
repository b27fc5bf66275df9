// Part of the shop server stand-in (not the real server): the orders made at checkout (CartApi) as their buyer
// and their shop's seller see them, and the actions that move their status. Replies have the shapes that
// DataParsing_cj.getOrderList (MyorderBean), orderdetailinfo (OrderDetailBean), getUp (UpBean) and
// DataParsing.parseOrderList read. Status codes: 0 unpaid, 2 waiting for the seller, 3 on the way, 6 done,
// 9 refund asked, 10 refund refused, 5 cancelled unpaid, 8 cancelled before the seller confirmed, 7 refunded.
package shopserver;

import static shopserver.ShopServer.map;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import shopserver.Store.Comment;
import shopserver.Store.Goods;
import shopserver.Store.Order;
import shopserver.Store.OrderItem;
import shopserver.Store.Shop;
import shopserver.Store.User;

public class OrderApi {

	private static final int PAGE = 10;
	private static final String[] TEXTS = { "等待付款", "", "等待商家确认", "商家已确认，配送中", "", "订单已取消", "交易完成",
			"已退款，订单关闭", "订单已取消", "退款申请中", "商家拒绝退款" };

	private final Store store;

	public OrderApi(ShopServer server) {
		store = server.store;
		server.add("order_path", this::buyerList);
		server.add("getOrderList_url", this::sellerList);
		server.add("orderdetail_path", this::detail);
		server.add("sure_order_path", r -> move(r, true, "3", "2"));
		server.add("sure_receipt", r -> move(r, false, "6", "3"));
		server.add("sure_return", r -> move(r, true, "7", "9"));
		server.add("cancel_order", this::cancel);
		server.add("delete_order", this::delete);
		server.add("cancel_return", this::cancelReturn);
		server.add("return_path", r -> reason(r, false));
		server.add("refuse_return", r -> reason(r, true));
		server.add("commit_path", this::comment);
	}

	// /access_token/<t>/page/<n, from 1>: the buyer's orders, newest first
	Object buyerList(Request r) {
		User u = store.user(r.get("access_token"));
		if (u == null) {
			return logIn();
		}
		List<Order> all = new ArrayList<Order>();
		for (Order o : store.orders.values()) {
			if (!o.deleted && o.uid.equals(u.uid)) {
				all.add(0, o);
			}
		}
		return map("status", true, "islogin", true, "msg", "", "total", String.valueOf(all.size()), "total_page",
				String.valueOf(pages(all)), "data", page(all, r));
	}

	// /access_token/<t>/type/<0 waiting, 1 done>/page/<n>: the orders of the seller's shop, newest first;
	// the seller does not see unpaid orders nor those cancelled unpaid
	Object sellerList(Request r) {
		User u = store.user(r.get("access_token"));
		if (u == null) {
			return logIn();
		}
		List<String> codes = Arrays.asList("0".equals(r.get("type")) ? new String[] { "2", "3", "9" }
				: new String[] { "6", "7", "8", "10" });
		List<Order> all = new ArrayList<Order>();
		for (Order o : store.orders.values()) {
			if (u.uid.equals(seller(o)) && codes.contains(o.statusCode)) {
				all.add(0, o);
			}
		}
		if (all.isEmpty()) {
			return map("status", false, "islogin", true, "msg", "暂无订单");
		}
		return map("status", true, "msg", "", "is_end", Integer.parseInt(r.get("page")) >= pages(all), "total",
				all.size(), "total_page", pages(all), "data", page(all, r));
	}

	// /access_token/<t>/orderid/<id>: the order as its buyer or its shop's seller sees it, with that side's buttons
	Object detail(Request r) {
		User u = store.user(r.get("access_token"));
		if (u == null) {
			return logIn();
		}
		Order o = store.orders.get(r.get("orderid"));
		boolean buyer = o != null && !o.deleted && o.uid.equals(u.uid);
		if (!buyer && (o == null || !u.uid.equals(seller(o)))) {
			return map("status", false, "islogin", true, "msg", "订单不存在");
		}
		String[] b = buyer ? buyerButtons(o) : sellerButtons(o);
		Map<String, Object> data = map("real_name", o.real_name, "address", o.address, "phone", o.phone, "pay_way",
				o.pay_way, "items_count", count(o), "s_total_price", o.total_price, "statusCode", o.statusCode,
				"status", TEXTS[Integer.parseInt(o.statusCode)], "remark", o.remark, "create_time", o.create_time,
				"telphone", buyer ? store.shops.get(o.shopId).telphone : o.phone, "items", o.items,
				"button", b[0] == null ? "" : b[0], "buttonStatus", b[0] == null ? "0" : "1",
				"offButton", b[1] == null ? "" : b[1], "offButtonStatus", b[1] == null ? "0" : "1");
		if (o.ask != null) {
			data.put("refundInfo", map("title", "0".equals(o.pay_way) ? "取消订单理由" : "退款理由", "ask", o.ask,
					"answer", o.answer));
		}
		return map("status", true, "islogin", true, "msg", "", "data", data);
	}

	/** The buyer's button and second button at each status; null where there is none. */
	private String[] buyerButtons(Order o) {
		switch (Integer.parseInt(o.statusCode)) {
		case 0:
			return new String[] { "去支付", "取消订单" };
		case 2:
			return new String[] { "取消订单", null };
		case 3:
			return new String[] { "确认收货", "0".equals(o.pay_way) ? "取消订单" : "申请退款" };
		case 6:
			return new String[] { commented(o) ? null : "评价", "删除订单" };
		case 9:
			return new String[] { null, "取消申请" };
		case 5: case 7: case 8:
			return new String[] { null, "删除订单" };
		default:
			return new String[2];
		}
	}

	private String[] sellerButtons(Order o) {
		return "2".equals(o.statusCode) ? new String[] { "确认订单", null }
				: "9".equals(o.statusCode) ? new String[] { "同意退款", "拒绝退款" } : new String[2];
	}

	// sure_order_path, sure_receipt (form orderid), sure_return (path orderid): one step along the statuses
	private Object move(Request r, boolean bySeller, String to, String from) {
		Order o = order(r, bySeller, from);
		if (o == null) {
			return refused(r);
		}
		o.statusCode = to;
		return done();
	}

	// /orderid/<id>/access_token/<t>: the buyer cancels an unpaid or unconfirmed order; its goods go back in stock
	Object cancel(Request r) {
		Order o = order(r, false, "0", "2");
		if (o == null) {
			return refused(r);
		}
		o.statusCode = "0".equals(o.statusCode) ? "5" : "8";
		for (OrderItem i : o.items) {
			Goods g = store.goods.get(i.rp_iid);
			if (g != null) {
				g.itemStock = String.valueOf(Integer.parseInt(g.itemStock) + Integer.parseInt(i.quantity));
			}
		}
		return done();
	}

	// /access_token/<t>/orderid/<id>: the buyer removes a done or closed order from the list; the seller keeps it
	Object delete(Request r) {
		Order o = order(r, false, "5", "6", "7", "8");
		if (o == null) {
			return refused(r);
		}
		o.deleted = true;
		return done();
	}

	// /orderid/<id>/access_token/<t>: the buyer withdraws the refund question
	Object cancelReturn(Request r) {
		Order o = order(r, false, "9");
		if (o == null) {
			return refused(r);
		}
		o.statusCode = "3";
		o.ask = o.answer = null;
		return done();
	}

	// return_path /orderid/<id>/access_token/<t> (the buyer asks), refuse_return /access_token/<t>/orderid/<id>
	// (the seller refuses); form reason
	Object reason(Request r, boolean bySeller) {
		Order o = bySeller ? order(r, true, "9") : order(r, false, "3");
		if (o == null) {
			return refused(r);
		}
		if (blank(r.get("reason"))) {
			return map("status", false, "islogin", true, "msg", "请填写理由");
		}
		if (bySeller) {
			o.answer = r.get("reason").trim();
		} else {
			o.ask = r.get("reason").trim();
		}
		o.statusCode = bySeller ? "10" : "9";
		return done();
	}

	// /access_token/<t>, form orderid, score (1-5), comm: the buyer rates a done order once; the comment joins the shop's
	Object comment(Request r) {
		Order o = order(r, false, "6");
		if (o == null || commented(o)) {
			return refused(r);
		}
		if (blank(r.get("comm")) || r.get("score") == null || !r.get("score").matches("[1-5]")) {
			return map("status", false, "islogin", true, "msg", "请打分并填写评论内容");
		}
		Comment c = new Comment();
		c.orderid = o.orderid;
		c.shopId = o.shopId;
		c.uid = o.uid;
		c.comm = r.get("comm").trim();
		c.score = r.get("score");
		c.addtime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		store.comments.add(c);
		return done();
	}

	/** The request's order when the token's user is its buyer (or its shop's seller) and it stands at one of from. */
	private Order order(Request r, boolean bySeller, String... from) {
		User u = store.user(r.get("access_token"));
		Order o = store.orders.get(r.get("orderid"));
		if (u == null || o == null || o.deleted || !u.uid.equals(bySeller ? seller(o) : o.uid)) {
			return null;
		}
		return Arrays.asList(from).contains(o.statusCode) ? o : null;
	}

	private String seller(Order o) {
		Shop s = store.shops.get(o.shopId);
		return s == null ? null : s.uid;
	}

	private boolean commented(Order o) {
		for (Comment c : store.comments) {
			if (o.orderid.equals(c.orderid)) {
				return true;
			}
		}
		return false;
	}

	/** One page (the request's "page", from 1) of list rows. */
	private List<Object> page(List<Order> all, Request r) {
		int from = Math.max(0, (Integer.parseInt(r.get("page")) - 1) * PAGE);
		List<Object> rows = new ArrayList<Object>();
		for (Order o : all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size()))) {
			Shop s = store.shops.get(o.shopId);
			User buyer = store.users.get(o.uid);
			rows.add(map("orderId", o.orderid, "orderTime", o.create_time, "real_name", o.real_name, "address",
					o.address, "phone", o.phone, "totalPrice", o.total_price, "itemsCount", count(o), "statusCode",
					o.statusCode, "status", TEXTS[Integer.parseInt(o.statusCode)], "shopName", s.shopName, "shopPic",
					store.picUrl(s.shopLogo), "avatar", store.picUrl(buyer.avatar)));
		}
		return rows;
	}

	private static int pages(List<Order> all) {
		return (all.size() + PAGE - 1) / PAGE;
	}

	private static String count(Order o) {
		int n = 0;
		for (OrderItem i : o.items) {
			n += Integer.parseInt(i.quantity);
		}
		return String.valueOf(n);
	}

	private Object refused(Request r) {
		return store.user(r.get("access_token")) == null ? logIn()
				: map("status", false, "islogin", true, "msg", "订单状态已改变，不能进行此操作");
	}

	private static Map<String, Object> done() {
		return map("status", true, "islogin", true, "msg", "操作成功");
	}

	private static Map<String, Object> logIn() {
		return map("status", false, "islogin", false, "msg", "登录已失效，请重新登录");
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
