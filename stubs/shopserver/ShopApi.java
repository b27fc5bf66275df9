// Part of the shop server stand-in (not the real server): browsing a shop (its info, its goods by category and
// page, its categories, its comments by page) and collecting it. Replies have the shapes that
// DataParsing.parseShoplInfo and parseShop, parseShopProductDouble, parseShopCate, parseComment,
// parseStoreLoveBean and DataParsing_cj.storelove read.
package shopserver;

import static shopserver.ShopServer.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import shopserver.Store.Cate;
import shopserver.Store.Comment;
import shopserver.Store.Goods;
import shopserver.Store.School;
import shopserver.Store.Shop;
import shopserver.Store.User;

public class ShopApi {

	private static final int COMMENTS_PAGE = 10;

	private final Store store;

	public ShopApi(ShopServer server) {
		store = server.store;
		server.add("shop_url", this::shop);
		server.add("shopGoods_url_zbc", this::goods);
		server.add("getcate", this::cates);
		server.add("commentlist_path", this::comments);
		server.add("love_paht", r -> love(r, true));
		server.add("lovenot_path", r -> love(r, false));
	}

	// /shopid/<id>/lat/<lat>/lng/<lng>
	Object shop(Request r) {
		Shop s = store.shops.get(r.get("shopid"));
		if (s == null) {
			return map("status", false, "msg", "店铺不存在", "is_login", true);
		}
		List<Object> sids = new ArrayList<Object>();
		String schoolName = "";
		for (School sc : store.schools) {
			if (s.sids.contains(sc.sid)) {
				sids.add(map("sid", sc.sid, "name", sc.name, "lng", sc.lng, "lat", sc.lat));
				schoolName = schoolName.isEmpty() ? sc.name : schoolName;
			}
		}
		int sold = 0;
		for (Goods g : store.goods.values()) {
			sold += g.shopId.equals(s.shopId) ? Integer.parseInt(g.itemSold) : 0;
		}
		List<Comment> comments = comments(s.shopId);
		double score = 0;
		for (Comment c : comments) {
			score += Double.parseDouble(c.score) / comments.size();
		}
		Map<String, Object> data = map("shopId", s.shopId, "shopName", s.shopName, "schoolName", schoolName,
				"sid", s.sids.isEmpty() ? "" : s.sids.get(0), "sids", sids, "shopSite", s.shopSite,
				"sold", String.valueOf(sold), "SPrice", s.SPrice, "fee", s.fee, "averageTime", s.averageTime,
				"shopLogo", store.picUrl(s.shopLogo), "score", String.valueOf(Math.round(score * 10) / 10.0), "commNum",
				String.valueOf(comments.size()), "onSell", s.onSell, "title", s.title, "telphone", s.telphone,
				"lng", s.lng, "lat", s.lat);
		return map("status", true, "msg", "", "data", data);
	}

	// /shopid/<id>/cate/<cateid, 0 for all>/start/<n>/limit/<n>/ : the goods on sale
	Object goods(Request r) {
		String cate = r.get("cate");
		List<Goods> all = new ArrayList<Goods>();
		for (Goods g : store.goods.values()) {
			if (g.shopId.equals(r.get("shopid")) && g.onSale && ("0".equals(cate) || g.itemCate.contains(cate))) {
				all.add(g);
			}
		}
		int start = Integer.parseInt(r.get("start")), limit = Integer.parseInt(r.get("limit"));
		List<Object> data = new ArrayList<Object>();
		for (Goods g : all.subList(Math.min(start, all.size()), Math.min(start + limit, all.size()))) {
			data.add(item(g));
		}
		return map("status", true, "is_end", start + limit >= all.size(), "total", String.valueOf(all.size()),
				"total_page", String.valueOf((all.size() + limit - 1) / limit), "data", data);
	}

	/** One goods as the product lists read it. */
	Map<String, Object> item(Goods g) {
		List<String> pics = new ArrayList<String>();
		for (String name : g.itemPics) {
			pics.add(store.picUrl(name));
		}
		return map("rp_iid", g.rp_iid, "shopId", g.shopId, "itemTitle", g.itemTitle, "itemPrice", g.itemPrice,
				"refPrice", g.refPrice, "itemPic", pics.isEmpty() ? "" : pics.get(0), "itemPics", pics,
				"itemSold", g.itemSold, "itemStock", g.itemStock, "itemInfo", g.itemInfo);
	}

	// /shopid/<id>: the shop's own categories with their numbers of goods on sale
	Object cates(Request r) {
		String shopId = r.get("shopid");
		if (!store.shops.containsKey(shopId)) {
			return map("status", false, "msg", "店铺不存在");
		}
		List<Object> data = new ArrayList<Object>();
		for (Cate c : store.cates) {
			if (c.shopId.equals(shopId)) {
				int count = 0;
				for (Goods g : store.goods.values()) {
					count += g.shopId.equals(shopId) && g.onSale && g.itemCate.contains(c.cateid) ? 1 : 0;
				}
				data.add(map("cateid", c.cateid, "catename", c.catename, "itemCount", count));
			}
		}
		return map("status", true, "msg", "", "data", data);
	}

	// /shopid/<id>/page/<n, from 1>: newest first; an empty page answers status false
	Object comments(Request r) {
		List<Comment> all = comments(r.get("shopid"));
		int page = Integer.parseInt(r.get("page")), from = (page - 1) * COMMENTS_PAGE;
		if (from < 0 || from >= all.size()) {
			return map("status", false, "msg", "暂无评价");
		}
		List<Object> data = new ArrayList<Object>();
		for (Comment c : all.subList(from, Math.min(from + COMMENTS_PAGE, all.size()))) {
			User u = store.users.get(c.uid);
			String phone = u == null ? "" : u.phone.substring(0, 3) + "****" + u.phone.substring(7);
			data.add(map("orderid", c.orderid, "comm", c.comm, "score", c.score, "addtime", c.addtime, "phone", phone));
		}
		int pages = (all.size() + COMMENTS_PAGE - 1) / COMMENTS_PAGE;
		return map("status", true, "msg", "", "is_end", page >= pages, "total", String.valueOf(all.size()),
				"total_page", String.valueOf(pages), "data", data);
	}

	// /shopid/<id>/access_token/<t>: collect (love_paht) or un-collect (lovenot_path) the shop
	Object love(Request r, boolean on) {
		User u = store.user(r.get("access_token"));
		if (u == null) {
			return map("status", false, "islogin", false, "msg", "登录已失效，请重新登录");
		}
		Shop s = store.shops.get(r.get("shopid"));
		if (s == null) {
			return map("status", false, "islogin", true, "msg", "店铺不存在");
		}
		if (on) {
			s.lovers.add(u.uid);
		} else {
			s.lovers.remove(u.uid);
		}
		return map("status", true, "islogin", true, "msg", on ? "收藏成功" : "取消成功");
	}

	private List<Comment> comments(String shopId) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : store.comments) {
			if (c.shopId.equals(shopId)) {
				list.add(0, c);
			}
		}
		return list;
	}
}
