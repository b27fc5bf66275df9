// Part of the shop server stand-in (not the real server): the seller's goods (the logged-in seller's shop, whose id
// is the seller's uid): lists on sale / sold out, star slots, pinning, add / update with pictures, delete, the
// shop's categories, labels, batch work, and the catalogue. Replies have the shapes that DataParsing.parseNewProductSingle,
// parseProductStar, parseBack, parseShop1, parseOperation, parseCategory, parseLabel, parseBatch and
// DataParsing_cj.parseStorageCateInfo / parseStorageInfoBean read.
package shopserver;

import static shopserver.ShopServer.map;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import shopserver.Store.Cate;
import shopserver.Store.Goods;
import shopserver.Store.Shop;
import shopserver.Store.Type;
import shopserver.Store.User;

public class SellerApi {

	private static final int PAGE = 10;

	private final Store store;

	public SellerApi(ShopServer server) {
		store = server.store;
		store.catalogueCates.addAll(Arrays.asList(Store.GSON.fromJson(store.seed.get("catalogue_cates"), Cate[].class)));
		store.catalogue.addAll(Arrays.asList(Store.GSON.fromJson(store.seed.get("catalogue"), Goods[].class)));
		server.add("getGoods_url", this::goods);
		server.add("getStarProduct_url", this::stars);
		server.add("setStarProduct_url", r -> withGoods(r, "itemid", g -> star(g, r.get("site"))));
		server.add("deleteStarProduct_url", r -> withGoods(r, "itemid", g -> star(g, "0")));
		server.add("top_url", r -> withGoods(r, "itemid", g -> (g.first = !g.first) ? "置顶成功" : "取消置顶成功"));
		server.add("deleteGoods_url", r -> withGoods(r, "itemId", g -> store.goods.remove(g.rp_iid) != null ? "删除成功" : null));
		server.add("addGoods_url", r -> save(r, true));
		server.add("updateGoods_url", r -> save(r, false));
		server.add("getCategory_url", this::cates);
		server.add("addCategoryName_url", r -> cate(r, true));
		server.add("editCategoryName_url", r -> cate(r, false));
		server.add("deleteCategory_url", this::deleteCate);
		server.add("getLabel_url", this::labels);
		server.add("batchGoods_url", this::batch);
		server.add("recommendGoods_url", r -> each(r, g -> g.hot = true, "推荐成功"));
		server.add("batchDelete_url", r -> each(r, g -> store.goods.remove(g.rp_iid), "删除成功"));
		server.add("fastClass_url", this::fastClass);
		server.add("storageCate_url", this::catalogueCates);
		server.add("storageGoods_url", this::catalogue);
		server.add("upLoadGoods_url", this::fromCatalogue);
	}

	/** The shop of the request's seller (access_token); null when not logged in or without a shop. */
	private Shop shop(Request r) {
		User u = store.user(r.get("access_token"));
		return u == null ? null : store.shops.get(u.uid);
	}

	private Map<String, Object> denied(Request r) {
		return store.user(r.get("access_token")) == null ? fail("登录已失效，请重新登录", false) : fail("您还没有开店", true);
	}

	private static Map<String, Object> fail(String msg, boolean loggedIn) {
		return map("status", false, "islogin", loggedIn, "msg", msg);
	}

	private static Map<String, Object> ok(String msg) {
		return map("status", true, "islogin", true, "msg", msg);
	}

	/** The shop's goods: pinned ones first, then the newest first. */
	private List<Goods> goodsOf(Shop s) {
		List<Goods> list = new ArrayList<Goods>();
		for (Goods g : store.goods.values()) {
			if (g.shopId.equals(s.shopId)) {
				list.add(0, g);
			}
		}
		list.sort((a, b) -> Boolean.compare(b.first, a.first));
		return list;
	}

	private static boolean onSale(Goods g) {
		return g.onSale && num(g.itemStock) > 0;
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return -1;
		}
	}

	private Cate cateOf(Shop s, String cateid) {
		for (Cate c : store.cates) {
			if (c.cateid.equals(cateid) && s.shopId.equals(c.shopId)) {
				return c;
			}
		}
		return null;
	}

	private static List<String> ids(String s) {
		List<String> ids = new ArrayList<String>();
		for (String id : (s == null ? "" : s).split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	// /access_token/<t>/type/<1 on sale, 2 sold out>/page/<n from 1>
	Object goods(Request r) {
		Shop s = shop(r);
		if (s == null) {
			return denied(r);
		}
		List<Goods> all = new ArrayList<Goods>();
		for (Goods g : goodsOf(s)) {
			if ((onSale(g) ? "1" : "2").equals(r.get("type"))) {
				all.add(g);
			}
		}
		int page = Integer.parseInt(r.get("page")), from = Math.min((page - 1) * PAGE, all.size());
		List<Object> data = new ArrayList<Object>();
		for (Goods g : all.subList(from, Math.min(from + PAGE, all.size()))) {
			data.add(item(g, s));
		}
		int pages = (all.size() + PAGE - 1) / PAGE;
		return map("status", true, "msg", "", "is_end", page >= pages, "total", all.size(), "total_page", pages,
				"data", data);
	}

	private Map<String, Object> item(Goods g, Shop s) {
		List<String> pics = new ArrayList<String>();
		for (String name : g.itemPics) {
			pics.add(store.picUrl(name));
		}
		List<Object> cates = new ArrayList<Object>();
		for (String id : g.itemCate) {
			Cate c = cateOf(s, id);
			if (c != null) {
				cates.add(map("cateId", c.cateid, "cateName", c.catename));
			}
		}
		Type t = type(g.itemType);
		return map("rp_iid", g.rp_iid, "shopId", g.shopId, "itemTitle", g.itemTitle, "itemPrice", g.itemPrice,
				"refPrice", g.refPrice, "itemPic", pics.isEmpty() ? "" : pics.get(0), "itemPics", pics, "is_first",
				g.first ? "1" : "0", "itemSold", g.itemSold, "itemStock", g.itemStock, "itemType",
				t == null ? "" : t.typeid, "addTime", g.addTime == null ? "" : g.addTime, "itemTypeV2",
				map("typeId", t == null ? "" : t.typeid, "typeName", t == null ? "" : t.typename), "itemCate", cates,
				"itemInfo", g.itemInfo == null ? "" : g.itemInfo);
	}

	private Type type(String typeid) {
		for (Type t : store.types) {
			if (t.typeid.equals(typeid)) {
				return t;
			}
		}
		return null;
	}

	// /access_token/<t>: the three star slots in order; an empty slot has no goods and an empty picture
	Object stars(Request r) {
		Shop s = shop(r);
		if (s == null) {
			return denied(r);
		}
		List<Object> data = new ArrayList<Object>();
		for (int slot = 1; slot <= 3; slot++) {
			Map<String, Object> star = map("rp_iid", "", "itemPic", "");
			for (Goods g : goodsOf(s)) {
				if (g.star == slot) {
					star = item(g, s);
				}
			}
			data.add(star);
		}
		return map("status", true, "msg", "", "data", data);
	}

	private String star(Goods g, String site) {
		int slot = Integer.parseInt(site);
		if (slot < 0 || slot > 3) {
			return null;
		}
		for (Goods other : store.goods.values()) {
			if (slot > 0 && other.shopId.equals(g.shopId) && other.star == slot) {
				other.star = 0;
			}
		}
		g.star = slot;
		return slot > 0 ? "设置成功" : "取消成功";
	}

	/** Applies a change to one goods of the seller's shop, named by the path key; the change answers its message. */
	private Object withGoods(Request r, String key, Function<Goods, String> change) {
		Shop s = shop(r);
		if (s == null) {
			return denied(r);
		}
		Goods g = store.goods.get(r.get(key));
		if (g == null || !g.shopId.equals(s.shopId)) {
			return fail("宝贝不存在", true);
		}
		String msg = change.apply(g);
		return msg == null ? fail("操作失败", true) : ok(msg);
	}

	// addGoods_url /access_token/<t>, updateGoods_url /access_token/<t>/itemId/<id>; multipart or form fields
	// itemTitle, itemPrice, itemStock, refPrice, itemType, itemCate (cateids, comma separated), itemInfo and the
	// pictures itemPic0..itemPic3 (an update without pictures keeps the old ones)
	Object save(Request r, boolean add) {
		Shop s = shop(r);
		if (s == null) {
			return denied(r);
		}
		Goods g = add ? new Goods() : store.goods.get(r.get("itemId"));
		if (g == null || !add && !g.shopId.equals(s.shopId)) {
			return fail("宝贝不存在", true);
		}
		List<String> pics = new ArrayList<String>();
		for (Request.Upload u : r.files.values()) {
			pics.add(store.putPic(u.bytes, u.filename));
		}
		String title = r.get("itemTitle") == null ? "" : r.get("itemTitle").trim();
		if (title.isEmpty()) {
			return fail("请填写宝贝名称", true);
		}
		if (num(r.get("itemPrice")) <= 0 || num(r.get("itemStock")) < 0) {
			return fail("价格或库存有误", true);
		}
		if (pics.size() > 4 || add && pics.isEmpty()) {
			return fail("请上传1到4张宝贝图片", true);
		}
		if (add) {
			g.rp_iid = store.newId();
			g.shopId = s.shopId;
			g.addTime = LocalDate.now().toString();
			store.goods.put(g.rp_iid, g);
		}
		g.itemTitle = title;
		g.itemPrice = r.get("itemPrice");
		g.itemStock = r.get("itemStock");
		g.refPrice = r.get("refPrice");
		g.itemType = r.get("itemType");
		g.itemInfo = r.get("itemInfo");
		g.onSale = num(g.itemStock) > 0;
		g.itemCate.clear();
		for (String id : ids(r.get("itemCate"))) {
			if (cateOf(s, id) != null) {
				g.itemCate.add(id);
			}
		}
		if (!pics.isEmpty()) {
			g.itemPics = pics;
		}
		return ok(add ? "添加成功" : "修改成功");
	}

	// /shopid/<id>: the shop's categories with the number of its goods in each
	Object cates(Request r) {
		Shop s = store.shops.get(r.get("shopid"));
		if (s == null) {
			return map("status", false, "msg", "店铺不存在", "data", new ArrayList<Object>());
		}
		List<Object> data = new ArrayList<Object>();
		for (Cate c : store.cates) {
			if (s.shopId.equals(c.shopId)) {
				int count = 0;
				for (Goods g : goodsOf(s)) {
					count += g.itemCate.contains(c.cateid) ? 1 : 0;
				}
				data.add(map("cateid", c.cateid, "catename", c.catename, "itemCount", String.valueOf(count)));
			}
		}
		return map("status", true, "msg", "", "data", data);
	}

	// addCategoryName_url /catname/<name>/access_token/<t>; editCategoryName_url /cateid/<id>/catname/<name>/access_token/<t>
	Object cate(Request r, boolean add) {
		Shop s = shop(r);
		if (s == null) {
			return denied(r);
		}
		String name = r.get("catname") == null ? "" : r.get("catname").trim();
		Cate c = add ? new Cate() : cateOf(s, r.get("cateid"));
		if (c == null) {
			return fail("分类不存在", true);
		}
		if (name.isEmpty()) {
			return fail("请输入分类名称", true);
		}
		for (Cate other : store.cates) {
			if (other != c && s.shopId.equals(other.shopId) && other.catename.equals(name)) {
				return fail("分类已存在", true);
			}
		}
		c.catename = name;
		if (add) {
			c.cateid = store.newId();
			c.shopId = s.shopId;
			store.cates.add(c);
		}
		return ok(add ? "添加成功" : "修改成功");
	}

	// /cateid/<id>/access_token/<t>: the category goes, and its goods lose it
	Object deleteCate(Request r) {
		Shop s = shop(r);
		if (s == null) {
			return denied(r);
		}
		Cate c = cateOf(s, r.get("cateid"));
		if (c == null) {
			return fail("分类不存在", true);
		}
		store.cates.remove(c);
		for (Goods g : store.goods.values()) {
			g.itemCate.remove(c.cateid);
		}
		return ok("删除成功");
	}

	// the labels (goods types) with the number of goods on sale of each
	Object labels(Request r) {
		List<Object> data = new ArrayList<Object>();
		for (Type t : store.types) {
			int count = 0;
			for (Goods g : store.goods.values()) {
				count += t.typeid.equals(g.itemType) && onSale(g) ? 1 : 0;
			}
			data.add(map("typeid", t.typeid, "typename", t.typename, "itemcount", String.valueOf(count)));
		}
		return map("status", true, "msg", "", "data", data);
	}

	// /type/<1 all, 2 without category, 3 with category>/start/<n>/limit/<n>/access_token/<t>
	Object batch(Request r) {
		Shop s = shop(r);
		if (s == null) {
			return denied(r);
		}
		String type = r.get("type");
		List<Goods> all = new ArrayList<Goods>();
		List<Object> hot = new ArrayList<Object>();
		for (Goods g : goodsOf(s)) {
			if ("1".equals(type) || "2".equals(type) == g.itemCate.isEmpty()) {
				all.add(g);
			}
			if (g.hot) {
				hot.add(map("rp_iid", g.rp_iid));
			}
		}
		int start = Math.min(Integer.parseInt(r.get("start")), all.size()), limit = Integer.parseInt(r.get("limit"));
		List<Object> data = new ArrayList<Object>();
		for (Goods g : all.subList(start, Math.min(start + limit, all.size()))) {
			Map<String, Object> item = item(g, s);
			item.put("is_hot", g.hot ? 1 : 0);
			data.add(item);
		}
		return map("status", true, "msg", "", "is_end", start + limit >= all.size(), "total", all.size(), "data", data,
				"hot_data", hot);
	}

	/** Applies a change to each goods of the seller's shop among /rp_iids/<ids> (at most 10). */
	private Object each(Request r, Consumer<Goods> change, String msg) {
		Shop s = shop(r);
		if (s == null) {
			return denied(r);
		}
		List<String> ids = ids(r.get("rp_iids"));
		if (ids.isEmpty() || ids.size() > 10) {
			return fail("一次选择1到10件宝贝", true);
		}
		for (String id : ids) {
			Goods g = store.goods.get(id);
			if (g != null && g.shopId.equals(s.shopId)) {
				change.accept(g);
			}
		}
		return ok(msg);
	}

	// /access_token/<t>/rp_iids/<ids>/cateids/<ids>: the goods get these (at most 2) categories; data lists
	// the goods that could not be changed
	Object fastClass(Request r) {
		Shop s = shop(r);
		if (s == null) {
			return denied(r);
		}
		List<String> ids = ids(r.get("rp_iids")), cateids = ids(r.get("cateids"));
		if (ids.isEmpty() || ids.size() > 10 || cateids.isEmpty() || cateids.size() > 2) {
			return fail("一次最多给十件宝贝选两个分类", true);
		}
		for (String id : cateids) {
			if (cateOf(s, id) == null) {
				return fail("分类不存在", true);
			}
		}
		List<String> failed = new ArrayList<String>();
		for (String id : ids) {
			Goods g = store.goods.get(id);
			if (g == null || !g.shopId.equals(s.shopId)) {
				failed.add(id);
			} else {
				g.itemCate = new ArrayList<String>(cateids);
			}
		}
		return map("status", true, "msg", "分类成功", "data", failed);
	}

	Object catalogueCates(Request r) {
		List<Object> data = new ArrayList<Object>();
		for (Cate c : store.catalogueCates) {
			data.add(map("cateId", c.cateid, "cateName", c.catename));
		}
		return map("status", true, "data", data);
	}

	/** Whether the shop has no goods of this catalogue goods' title yet. */
	private boolean canAdd(Shop s, Goods stock) {
		for (Goods g : store.goods.values()) {
			if (g.shopId.equals(s.shopId) && g.itemTitle.equals(stock.itemTitle)) {
				return false;
			}
		}
		return true;
	}

	// /access_token/<t>/cid/<catalogue category>/start/<n>/limit/<n>
	Object catalogue(Request r) {
		Shop s = shop(r);
		if (s == null) {
			return denied(r);
		}
		List<Goods> all = new ArrayList<Goods>();
		for (Goods g : store.catalogue) {
			if (g.itemCate.contains(r.get("cid"))) {
				all.add(g);
			}
		}
		int start = Math.min(Integer.parseInt(r.get("start")), all.size()), limit = Integer.parseInt(r.get("limit"));
		List<Object> data = new ArrayList<Object>();
		for (Goods g : all.subList(start, Math.min(start + limit, all.size()))) {
			data.add(map("goods_id", g.rp_iid, "itemTitle", g.itemTitle, "itemPrice", g.itemPrice, "itemPic",
					store.picUrl(g.itemPics.get(0)), "can_add", canAdd(s, g)));
		}
		return map("status", true, "islogin", true, "msg", "", "total", all.size(), "data", data);
	}

	// /access_token/<t>, form field goods: catalogue goods ids, comma separated, at most 10
	Object fromCatalogue(Request r) {
		Shop s = shop(r);
		if (s == null) {
			return denied(r);
		}
		List<String> ids = ids(r.get("goods"));
		if (ids.isEmpty() || ids.size() > 10) {
			return fail("一次最多上架十件宝贝哦", true);
		}
		int added = 0;
		for (Goods stock : store.catalogue) {
			if (ids.contains(stock.rp_iid) && canAdd(s, stock)) {
				Goods g = new Goods();
				g.rp_iid = store.newId();
				g.shopId = s.shopId;
				g.itemTitle = stock.itemTitle;
				g.itemPrice = stock.itemPrice;
				g.refPrice = stock.refPrice;
				g.itemStock = stock.itemStock;
				g.itemType = stock.itemType;
				g.itemInfo = stock.itemInfo;
				g.itemPics = new ArrayList<String>(stock.itemPics);
				g.addTime = LocalDate.now().toString();
				store.goods.put(g.rp_iid, g);
				added++;
			}
		}
		return added == 0 ? fail("宝贝已经上架了哦", true) : ok("添加成功");
	}
}
