// Part of the shop server stand-in (not the real server): the home page and the lists (the schools near a
// position, a school's categories and its goods by category and page, banners and the shops of one, activities
// and signing up to one, the user's favourite shops, notices, tips for sellers, recommendations). Replies have
// the shapes that DataParsing.parseShoolInfo, parseSchoolCate, parseProductDouble, parseAd, parseShopInfo,
// parseActivity and DataParsing_cj.getUp, stores, notice, problem and recomm read. The web pages of banners,
// activities, notices and tips are data: URLs made of their text.
package shopserver;

import static shopserver.ShopServer.map;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import shopserver.Store.Banner;
import shopserver.Store.Comment;
import shopserver.Store.Event;
import shopserver.Store.Goods;
import shopserver.Store.Note;
import shopserver.Store.School;
import shopserver.Store.Shop;
import shopserver.Store.Type;
import shopserver.Store.User;

public class HomeApi {

	private final Store store;

	public HomeApi(ShopServer server) {
		store = server.store;
		store.banners.addAll(Arrays.asList(Store.GSON.fromJson(store.seed.get("banners"), Banner[].class)));
		store.events.addAll(Arrays.asList(Store.GSON.fromJson(store.seed.get("activities"), Event[].class)));
		store.notices.addAll(Arrays.asList(Store.GSON.fromJson(store.seed.get("notices"), Note[].class)));
		store.tips.addAll(Arrays.asList(Store.GSON.fromJson(store.seed.get("tips"), Note[].class)));
		store.recommendations.addAll(Arrays.asList(Store.GSON.fromJson(store.seed.get("recommendations"), Note[].class)));
		server.add("local_path", this::schools);
		server.add("schoolCate_url", this::cates);
		server.add("shouye_url", this::goods);
		server.add("ad_url", this::banners);
		server.add("adData", this::bannerShops);
		server.add("activity_url", this::events);
		server.add("signActivity_url", this::signUp);
		server.add("myfavrate_path", this::favourites);
		server.add("notice", this::notices);
		server.add("problem", this::tips);
		server.add("recommendation", this::recommendations);
	}

	// /lat/<lat>/lng/<lng>: every school, the nearest first
	Object schools(Request r) {
		double[] at = position(r);
		List<Object> data = new ArrayList<Object>();
		if (at == null) {
			return map("status", false, "msg", "定位失败", "data", data);
		}
		List<School> list = new ArrayList<School>(store.schools);
		list.sort(Comparator.comparingDouble(s -> metres(at, s.lat, s.lng)));
		for (School s : list) {
			long m = Math.round(metres(at, s.lat, s.lng));
			data.add(map("sid", s.sid, "name", s.name, "lat", s.lat, "lng", s.lng, "areaid", s.areaid, "distance",
					String.valueOf(m), "formartDis", format(m)));
		}
		return map("status", true, "msg", "", "data", data);
	}

	// /sid/<sid>: the goods types, each with its number of goods on sale in the school's shops
	Object cates(Request r) {
		if (school(r.get("sid")) == null) {
			return map("status", false, "msg", "学校不存在");
		}
		List<Object> data = new ArrayList<Object>();
		for (Type t : store.types) {
			data.add(map("typeid", t.typeid, "typename", t.typename, "itemcount", goods(r.get("sid"), t.typeid).size()));
		}
		return map("status", true, "msg", "", "data", data);
	}

	// /sid/<sid>/type/<typeid>/start/<n>/limit/<n>/
	Object goods(Request r) {
		List<Goods> all = goods(r.get("sid"), r.get("type"));
		int start = Integer.parseInt(r.get("start")), limit = Integer.parseInt(r.get("limit"));
		List<Object> data = new ArrayList<Object>();
		for (Goods g : all.subList(Math.min(start, all.size()), Math.min(start + limit, all.size()))) {
			data.add(map("rp_iid", g.rp_iid, "shopId", g.shopId, "sid", r.get("sid"), "itemTitle", g.itemTitle,
					"itemPrice", g.itemPrice, "refPrice", g.refPrice, "itemPic", g.itemPics.isEmpty() ? "" : store.picUrl(g.itemPics.get(0)),
					"itemSold", g.itemSold, "itemStock", g.itemStock));
		}
		return map("status", true, "is_end", start + limit >= all.size(), "total", String.valueOf(all.size()),
				"total_page", String.valueOf((all.size() + limit - 1) / limit), "data", data);
	}

	// /sid/<sid>: the school's banners; one with a web page has its url, one listing shops none
	Object banners(Request r) {
		School sc = school(r.get("sid"));
		if (sc == null) {
			return map("status", false, "msg", "学校不存在");
		}
		List<Object> data = new ArrayList<Object>();
		for (Banner b : store.banners) {
			if (b.sid.equals(sc.sid)) {
				data.add(map("activity_id", b.activity_id, "sid", b.sid, "schoolname", sc.name, "pic", store.picUrl(b.lb_pic),
						"lb_pic", store.picUrl(b.lb_pic), "url", page(sc.name, b.text), "page", "", "time", b.time));
			}
		}
		return map("status", true, "msg", "", "data", data);
	}

	// /sid/<sid>/activity_id/<id>/lat/<lat>/lng/<lng>: the shops of a banner
	Object bannerShops(Request r) {
		List<Shop> shops = new ArrayList<Shop>();
		for (Banner b : store.banners) {
			if (b.sid.equals(r.get("sid")) && b.activity_id.equals(r.get("activity_id"))) {
				for (String id : b.shops) {
					if (store.shops.containsKey(id)) {
						shops.add(store.shops.get(id));
					}
				}
			}
		}
		return shops(shops, position(r));
	}

	// /access_token/<t>/lat/<lat>/lng/<lng>: the shops the user collected
	Object favourites(Request r) {
		User u = store.user(r.get("access_token"));
		if (u == null) {
			return map("status", false, "islogin", false, "msg", "登录已失效，请重新登录", "data", new ArrayList<Object>());
		}
		List<Shop> shops = new ArrayList<Shop>();
		for (Shop s : store.shops.values()) {
			if (s.lovers.contains(u.uid)) {
				shops.add(s);
			}
		}
		return shops(shops, position(r));
	}

	// /sid/<sid>/access_token/<t>: the school's activities; sign tells whether the user signed up
	Object events(Request r) {
		School sc = school(r.get("sid"));
		User u = store.user(r.get("access_token"));
		List<Object> data = new ArrayList<Object>();
		String img = "";
		for (Event e : store.events) {
			if (sc != null && e.sid.equals(sc.sid)) {
				img = img.isEmpty() ? store.picUrl(e.pic) : img;
				data.add(map("activity_id", e.activity_id, "sid", e.sid, "schoolname", sc.name, "pic", store.picUrl(e.pic),
						"url", page(sc.name, e.text), "page", "", "time", e.time, "is_sign", e.is_sign,
						"sign", String.valueOf(u != null && e.signed.contains(u.uid))));
			}
		}
		return map("status", true, "msg", "", "is_open", !data.isEmpty(), "activity_img", img, "data", data);
	}

	// /activity_id/<id>/access_token/<t>
	Object signUp(Request r) {
		User u = store.user(r.get("access_token"));
		if (u == null) {
			return map("status", false, "islogin", false, "msg", "登录已失效，请重新登录");
		}
		for (Event e : store.events) {
			if (e.activity_id.equals(r.get("activity_id"))) {
				if (!"1".equals(e.is_sign)) {
					return map("status", false, "islogin", true, "msg", "此活动无需报名");
				}
				e.signed.add(u.uid);
				return map("status", true, "islogin", true, "msg", "报名成功");
			}
		}
		return map("status", false, "islogin", true, "msg", "活动不存在");
	}

	Object notices(Request r) {
		List<Object> data = new ArrayList<Object>();
		for (Note n : store.notices) {
			data.add(map("notice_name", n.name, "notice_url", page(n.name, n.text), "time", n.time));
		}
		return map("msg", "", "data", data);
	}

	Object tips(Request r) {
		List<Object> data = new ArrayList<Object>();
		for (Note n : store.tips) {
			data.add(map("problem_name", n.name, "problem_info", n.text, "problem_url", page(n.name, n.text), "time", n.time));
		}
		return map("msg", "", "data", data);
	}

	Object recommendations(Request r) {
		List<Object> data = new ArrayList<Object>();
		for (Note n : store.recommendations) {
			data.add(map("title", n.name, "info", n.text, "pic", store.picUrl(n.pic)));
		}
		return map("msg", "", "data", data);
	}

	/** Shops with their sales, score, distance and up to three pictures of goods, in both list shapes. */
	private Object shops(List<Shop> shops, double[] at) {
		List<Object> data = new ArrayList<Object>();
		for (Shop s : shops) {
			int sold = 0;
			List<Object> items = new ArrayList<Object>();
			for (Goods g : store.goods.values()) {
				if (g.shopId.equals(s.shopId)) {
					sold += Integer.parseInt(g.itemSold);
					if (g.onSale && !g.itemPics.isEmpty() && items.size() < 3) {
						items.add(map("itemPic", store.picUrl(g.itemPics.get(0))));
					}
				}
			}
			double score = 0;
			int n = 0;
			for (Comment c : store.comments) {
				if (c.shopId.equals(s.shopId)) {
					score += Double.parseDouble(c.score);
					n++;
				}
			}
			long m = at == null || s.lat == null ? -1 : Math.round(metres(at, s.lat, s.lng));
			data.add(map("shopId", s.shopId, "shopName", s.shopName, "shopLogo", store.picUrl(s.shopLogo), "SPrice", s.SPrice,
					"fee", s.fee, "averageTime", s.averageTime == null || !s.averageTime.matches("\\d+") ? 0
							: Integer.parseInt(s.averageTime), "sold", sold,
					"score", String.valueOf(n == 0 ? 0 : Math.round(score / n * 10) / 10.0), "onSell", s.onSell,
					"mdistance", m < 0 ? "" : String.valueOf(m), "distance", m < 0 ? "" : format(m), "items", items));
		}
		return map("status", true, "islogin", true, "msg", "", "is_end", true, "total", shops.size(), "total_page", 1,
				"data", data);
	}

	/** The goods on sale of this type in the shops that serve the school. */
	private List<Goods> goods(String sid, String type) {
		List<Goods> list = new ArrayList<Goods>();
		for (Goods g : store.goods.values()) {
			Shop s = store.shops.get(g.shopId);
			if (g.onSale && g.itemType != null && g.itemType.equals(type) && s != null && s.sids.contains(sid)) {
				list.add(g);
			}
		}
		return list;
	}

	private School school(String sid) {
		for (School s : store.schools) {
			if (s.sid.equals(sid)) {
				return s;
			}
		}
		return null;
	}

	private static double[] position(Request r) {
		try {
			return new double[] { Double.parseDouble(r.get("lat")), Double.parseDouble(r.get("lng")) };
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Metres along the earth's surface from a position to a point. */
	private static double metres(double[] at, String lat, String lng) {
		double a = Math.toRadians(at[0]), b = Math.toRadians(Double.parseDouble(lat));
		double dLat = b - a, dLng = Math.toRadians(Double.parseDouble(lng) - at[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6378137.0 * Math.asin(Math.sqrt(h));
	}

	private static String format(long m) {
		return m < 1000 ? m + "m" : String.format("%.1fkm", m / 1000.0);
	}

	/** A web page of a title and a text; none ("") without a text. */
	private static String page(String title, String text) {
		if (text == null || text.isEmpty()) {
			return "";
		}
		String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><p>" + text
				+ "</p></body></html>";
		try {
			return "data:text/html;charset=utf-8," + URLEncoder.encode(html, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
