// Part of the shop server stand-in (not the real server): the cart, addresses, checkout and the pay orders.
// Replies have the shapes that SureActivity (cart upload), DataParsing.parseGetShoppingCarInfoBean,
// parseSureInfoBean, parseAddressBean, UploadData.parseUploadCartData, parsePayInfoBean, parseAlipayBean and
// parseWeiXinPayBean read. No payment ever reaches this server: orders paid online stay at statusCode "0".
package shopserver;

import static shopserver.ShopServer.map;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import shopserver.Store.Address;
import shopserver.Store.Cart;
import shopserver.Store.CartLine;
import shopserver.Store.Goods;
import shopserver.Store.Order;
import shopserver.Store.OrderItem;
import shopserver.Store.Shop;
import shopserver.Store.User;

/**
 * Most handlers first turn the access_token path value into a user through store.user and answer
 * with logIn() when there is none. Each user's cart is kept under their uid in store.carts until
 * topay turns it into orders.
 */
public class CartApi {

	private final Store store;

	/**
	 * sure_path and address_path are bound to the same handler, so both return the same address
	 * list.
	 */
	public CartApi(ShopServer server) {
		store = server.store;
		server.add("cart_path", this::upload);
		server.add("shop_get_car", this::cart);
		server.add("sure_path", this::addresses);
		server.add("address_path", this::addresses);
		server.add("newaddress_path", this::newAddress);
		server.add("topay_path", this::topay);
		server.add("payinfo_path", this::payInfo);
		server.add("alipay_path", this::alipay);
		server.add("weixinpay_path", this::weixinPay);
	}

	// /access_token/<t>, form cart = {"items":[{count,itemPrice,itemTitle,rp_iid,shopId}...],"total_price"}
	Object upload(Request r) {
		User u = store.user(r.get("access_token"));
		if (u == null) {
			return logIn();
		}
		Cart cart;
		try {
			// A cart that Gson cannot parse throws a RuntimeException and is answered as bad data,
			// with nothing stored.
			cart = Store.GSON.fromJson(r.get("cart"), Cart.class);
		} catch (RuntimeException e) {
			return map("status", false, "islogin", true, "msg", "购物车数据有误");
		}
		// Gson gives null for a missing or empty cart field, and a new Cart is stored in its
		// place. Each upload replaces the whole stored cart.
		store.carts.put(u.uid, cart == null ? new Cart() : cart);
		return map("status", true, "islogin", true, "msg", "购物车已保存");
	}

	// /access_token/<t>: the stored cart at the goods' current prices and the shops' current fees
	Object cart(Request r) {
		User u = store.user(r.get("access_token"));
		if (u == null) {
			return logIn();
		}
		List<Object> info = new ArrayList<Object>();
		double totalPrice = 0, totalFee = 0;
		// byShop drops lines whose goods or shop are gone, so deleted goods vanish from the reply
		// without notice. Prices and fees come from the store, not from the uploaded lines.
		for (Map.Entry<Shop, List<CartLine>> e : byShop(store.carts.get(u.uid)).entrySet()) {
			Shop s = e.getKey();
			List<Object> items = new ArrayList<Object>();
			for (CartLine l : e.getValue()) {
				// g is not null here, because byShop keeps only lines whose goods exist.
				Goods g = store.goods.get(l.rp_iid);
				items.add(map("rp_iid", g.rp_iid, "itemStock", g.itemStock, "quantity", l.count, "itemPrice",
						g.itemPrice, "shopId", s.shopId, "itemPic", pic(g), "itemTitle", g.itemTitle,
						"item_total_price", money(num(g.itemPrice) * num(l.count))));
			}
			// With SPrice "20" and fee "3", a sum of 15.00 gives fee 3.00, balance 5.00 (what is
			// still short of free delivery) and total_price 18.00. A sum of 20.00 gives fee 0 and
			// balance 0.
			double sum = itemsPrice(e.getValue()), fee = fee(s, sum);
			info.add(map("items_total_price", money(sum), "fee_price", money(fee), "balance",
					money(Math.max(0, num(s.SPrice) - sum)), "total_price", money(sum + fee), "shopId", s.shopId,
					"shopName", s.shopName, "SPrice", s.SPrice, "fee", s.fee, "shopPic", store.picUrl(s.shopLogo),
					"items", items));
			totalPrice += sum + fee;
			totalFee += fee;
		}
		// topay works out this same totalPrice again and compares it with the uploaded cart's
		// total_price.
		return map("status", true, "msg", "", "data",
				map("info", info, "totalPrice", money(totalPrice), "totalFee", money(totalFee)));
	}

	// /access_token/<t>: the user's addresses, newest first
	Object addresses(Request r) {
		User u = store.user(r.get("access_token"));
		List<Object> data = new ArrayList<Object>();
		// store.addresses holds every user's addresses, and newAddress inserts at index 0, which
		// keeps this list newest first. With no user the loop adds nothing, and the reply has an
		// empty data list and islogin false.
		for (Address a : store.addresses) {
			if (u != null && a.uid.equals(u.uid)) {
				data.add(address(a));
			}
		}
		return u == null ? map("status", false, "islogin", false, "msg", "登录已失效，请重新登录", "data", data)
				: map("status", true, "msg", "", "data", data);
	}

	// /access_token/<t>, form real_name, phone, address
	Object newAddress(Request r) {
		User u = store.user(r.get("access_token"));
		if (u == null) {
			return logIn();
		}
		if (blank(r.get("real_name")) || blank(r.get("phone")) || blank(r.get("address"))) {
			return map("status", false, "islogin", true, "msg", "请填写完整的收货信息");
		}
		Address a = new Address();
		a.address_id = store.newId();
		a.uid = u.uid;
		a.real_name = r.get("real_name").trim();
		a.phone = r.get("phone").trim();
		a.address = r.get("address").trim();
		store.addresses.add(0, a);
		return map("status", true, "islogin", true, "msg", "添加成功", "data", address(a));
	}

	// /access_token/<t>, form pay_way (1 online, 0 on delivery), real_name, phone, address, remark: one order a
	// shop of the stored cart; msg -1 a price changed, -2 short of stock, -3 the fees changed, 0/1 done
	Object topay(Request r) {
		User u = store.user(r.get("access_token"));
		if (u == null) {
			return logIn();
		}
		Map<Shop, List<CartLine>> shops = byShop(store.carts.get(u.uid));
		// A cart whose goods are all gone also counts as empty here.
		if (shops.isEmpty()) {
			return map("status", false, "islogin", true, "msg", "购物车是空的");
		}
		if (blank(r.get("real_name")) || blank(r.get("phone")) || blank(r.get("address"))) {
			return map("status", false, "islogin", true, "msg", "请添加收货地址");
		}
		double total = 0;
		List<Object> fees = new ArrayList<Object>();
		for (Map.Entry<Shop, List<CartLine>> e : shops.entrySet()) {
			for (CartLine l : e.getValue()) {
				Goods g = store.goods.get(l.rp_iid);
				// The first line whose uploaded itemPrice differs from the current price ends the
				// checkout with msg -1. Nothing has been written at this point.
				if (num(g.itemPrice) != num(l.itemPrice)) {
					return map("status", false, "msg", "-1", "data", map("rp_iid", g.rp_iid, "shopId", g.shopId,
							"old_price", l.itemPrice, "new_price", g.itemPrice));
				}
				// Goods taken off sale report stock "0", and a count above the stock reports the
				// real stock. Checks run shop by shop and stop at the first failure.
				if (!g.onSale || num(l.count) > num(g.itemStock)) {
					return map("status", false, "msg", "-2", "data",
							map("rp_iid", g.rp_iid, "shopId", g.shopId, "itemStock", g.onSale ? g.itemStock : "0"));
				}
			}
			double sum = itemsPrice(e.getValue());
			total += sum + fee(e.getKey(), sum);
			fees.add(map("shopId", e.getKey().shopId, "fee", e.getKey().fee));
		}
		// With a recomputed total of 18.00, an uploaded "18.004" passes and "18.01" fails with -3
		// and each shop's current fee. The 0.005 margin absorbs double rounding. The stored cart
		// is not null here, because shops is not empty.
		if (Math.abs(total - num(store.carts.get(u.uid).total_price)) > 0.005) {
			return map("status", false, "msg", "-3", "data", fees);
		}
		// Any pay_way other than "1" is treated as payment on delivery.
		boolean online = "1".equals(r.get("pay_way"));
		StringBuilder ids = new StringBuilder();
		// This second pass runs only after every check has passed, so a rejected checkout leaves
		// stock, orders and cart unchanged. It creates one order for each shop.
		for (Map.Entry<Shop, List<CartLine>> e : shops.entrySet()) {
			Order o = new Order();
			o.orderid = store.newId();
			o.uid = u.uid;
			o.shopId = e.getKey().shopId;
			for (CartLine l : e.getValue()) {
				Goods g = store.goods.get(l.rp_iid);
				OrderItem i = new OrderItem();
				i.rp_iid = g.rp_iid;
				i.itemTitle = g.itemTitle;
				i.itemPic = pic(g);
				i.itemPrice = g.itemPrice;
				i.quantity = l.count;
				o.items.add(i);
				// The (int) cast drops any fraction: stock "10" with count "3" becomes "7".
				g.itemStock = String.valueOf((int) (num(g.itemStock) - num(l.count)));
			}
			double sum = itemsPrice(e.getValue()), fee = fee(e.getKey(), sum);
			o.items_price = money(sum);
			o.fee = money(fee);
			o.total_price = money(sum + fee);
			o.real_name = r.get("real_name").trim();
			o.phone = r.get("phone").trim();
			o.address = r.get("address").trim();
			o.pay_way = online ? "1" : "0";
			o.remark = r.has("remark") ? r.get("remark") : "";
			// Only orders at "0" pass unpaid(), so only online orders can be priced and paid.
			// Delivery orders start at "2", which AccountApi.userOrder counts as waiting for the
			// seller.
			o.statusCode = online ? "0" : "2";
			o.create_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
			store.orders.put(o.orderid, o);
			// ids becomes, for example, "a,b", the comma list that the pay endpoints take as their
			// orderid path value.
			ids.append(ids.length() == 0 ? "" : ",").append(o.orderid);
		}
		// The cart is removed only after every order has been stored.
		store.carts.remove(u.uid);
		return map("status", true, "islogin", true, "msg", online ? "1" : "0", "data", ids.toString());
	}

	// /access_token/<t>/orderid/<id[,id...]>: what the unpaid orders cost and the ways to pay them
	Object payInfo(Request r) {
		List<Order> orders = unpaid(r);
		if (orders == null) {
			return map("status", false, "msg", "订单不存在或已支付");
		}
		List<Object> ways = new ArrayList<Object>();
		ways.add(map("title", "支付宝支付", "typeid", "1"));
		ways.add(map("title", "微信支付", "typeid", "2"));
		// price adds the orders' total_price values, so 18.00 and 7.50 give "25.50". orderid
		// echoes the comma list.
		return map("status", true, "price", money(price(orders)), "orderid", r.get("orderid"), "payway", ways);
	}

	// /access_token/<t>/orderid/<ids>: the Alipay pay order
	Object alipay(Request r) {
		List<Order> orders = unpaid(r);
		if (orders == null) {
			return map("status", false, "msg", "订单不存在或已支付");
		}
		return map("status", true, "out_trade_no", r.get("orderid"), "total_fee", money(price(orders)), "partner",
				"shopserver", "seller_id", "shopserver", "body", "我淘淘订单" + r.get("orderid"), "notify_url",
				store.baseUrl + "/alipay_notify");
	}

	// /access_token/<t>/orderid/<ids>: the WeChat pay order
	Object weixinPay(Request r) {
		List<Order> orders = unpaid(r);
		if (orders == null) {
			return map("status", false, "msg", "订单不存在或已支付");
		}
		// Including nanoTime makes the nonce change from call to call. It is the first 16
		// characters of the MD5.
		String nonce = Store.md5(r.get("orderid") + System.nanoTime()).substring(0, 16);
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		// Order ids "a,b" give "wxab".
		String prepayid = "wx" + r.get("orderid").replace(",", "");
		// sign hashes nonce, prepayid, timestamp and store.appSecret joined in that order, so a
		// checker must join them the same way.
		return map("status", true, "appid", "wx5d1c0e6a8b7f2e31", "noncestr", nonce, "package", "Sign=WXPay",
				"partnerid", "shopserver", "prepayid", prepayid, "timestamp", timestamp, "sign",
				Store.md5(nonce + prepayid + timestamp + store.appSecret));
	}

	/** The orders of the path's orderid list when all are the user's and unpaid, else null. */
	private List<Order> unpaid(Request r) {
		User u = store.user(r.get("access_token"));
		List<Order> orders = new ArrayList<Order>();
		// String.valueOf keeps a missing orderid from throwing and looks it up as "null". A single
		// failing id makes the whole result null.
		for (String id : String.valueOf(r.get("orderid")).split(",")) {
			Order o = store.orders.get(id);
			if (u == null || o == null || !o.uid.equals(u.uid) || !"0".equals(o.statusCode)) {
				return null;
			}
			orders.add(o);
		}
		return orders;
	}

	/** A cart's lines by shop, leaving out goods that are gone. */
	private Map<Shop, List<CartLine>> byShop(Cart cart) {
		// LinkedHashMap keeps shops in the order their first line appears in the cart. That order
		// sets the order of cart's info list and of the orders that topay creates.
		Map<Shop, List<CartLine>> shops = new LinkedHashMap<Shop, List<CartLine>>();
		for (CartLine l : cart == null ? new ArrayList<CartLine>() : cart.items) {
			Goods g = store.goods.get(l.rp_iid);
			Shop s = g == null ? null : store.shops.get(g.shopId);
			if (s != null) {
				if (!shops.containsKey(s)) {
					shops.put(s, new ArrayList<CartLine>());
				}
				shops.get(s).add(l);
			}
		}
		return shops;
	}

	private double itemsPrice(List<CartLine> lines) {
		double sum = 0;
		for (CartLine l : lines) {
			// Callers pass only lines that byShop kept, so the goods lookup finds an entry. Each
			// line adds the current price times its count.
			sum += num(store.goods.get(l.rp_iid).itemPrice) * num(l.count);
		}
		return sum;
	}

	/** The fee is charged below the shop's free-delivery price. */
	private static double fee(Shop s, double itemsPrice) {
		// With SPrice "20" and fee "3", items worth 19.99 pay 3 and items worth 20 pay 0. A
		// missing SPrice reads as 0, which means no fee.
		return itemsPrice < num(s.SPrice) ? num(s.fee) : 0;
	}

	private static double price(List<Order> orders) {
		double sum = 0;
		for (Order o : orders) {
			sum += num(o.total_price);
		}
		return sum;
	}

	private String pic(Goods g) {
		// Uses the first picture, or "" when the goods have none.
		return g.itemPics.isEmpty() ? "" : store.picUrl(g.itemPics.get(0));
	}

	private static Map<String, Object> address(Address a) {
		return map("address_id", a.address_id, "real_name", a.real_name, "address", a.address, "phone", a.phone);
	}

	private static Map<String, Object> logIn() {
		return map("status", false, "islogin", false, "msg", "登录已失效，请重新登录");
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static double num(String s) {
		// A value that is not a number throws NumberFormatException, which leaves the handler.
		return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
	}

	private static String money(double d) {
		// Locale.US keeps a dot as the decimal separator, so 18.0 becomes "18.00".
		return String.format(Locale.US, "%.2f", d);
	}
}
