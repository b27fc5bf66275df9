// Part of the shop server stand-in (not the real server): the seller's own shop. The identity check (submit_url,
// the two card photos kept; a checked user is a seller), opening (creatShop_url: the shop's id is its seller's uid)
// and editing (updateShop_url) the shop with its logo stored and served, and the schools near a point
// (getSchList_url). Replies have the shapes that DataParsing.parseShop1 and parseShoolInfo read; ShopApi's
// shop_url serves the shop to its seller and to buyers alike.
package shopserver;

import static shopserver.ShopServer.map;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import shopserver.Store.School;
import shopserver.Store.Shop;
import shopserver.Store.User;

public class StoreApi {

	private static final double NEAR_KM = 20; // schools this near a point may be served

	private final Store store;

	public StoreApi(ShopServer server) {
		store = server.store;
		server.add("submit_url", this::submit);
		server.add("creatShop_url", r -> saveShop(r, true));
		server.add("updateShop_url", r -> saveShop(r, false));
		server.add("getSchList_url", this::schools);
	}

	// /access_token/<t>, multipart userName, userTel, userIDCard and the files IDCardFace, IDCardBack
	Object submit(Request r) {
		User u = store.user(r.get("access_token"));
		if (u == null) {
			return loggedOut();
		}
		String name = r.get("userName"), id = r.get("userIDCard");
		if (name == null || name.trim().length() < 2) {
			return fail("请填写身份证上的姓名");
		}
		if (id == null || !id.matches("\\d{17}[\\dX]")) {
			return fail("请填写正确的身份证号");
		}
		Request.Upload face = r.file("IDCardFace"), back = r.file("IDCardBack");
		if (face == null || back == null) {
			return fail("请上传身份证照片");
		}
		u.realname = name.trim();
		u.idcard = id;
		u.cardFace = store.putPic(face.bytes, face.filename);
		u.cardBack = store.putPic(back.bytes, back.filename);
		u.isseller = "1";
		return map("status", true, "msg", "认证成功", "islogin", true);
	}

	// /access_token/<t>, shopName, sid ("1,2"), SPrice, fee, title, and on creation shopSite, lat, lng; the file
	// shopLogo (required on creation)
	Object saveShop(Request r, boolean create) {
		User u = store.user(r.get("access_token"));
		if (u == null) {
			return loggedOut();
		}
		Shop s = store.shops.get(u.uid);
		if (create && !"1".equals(u.isseller)) {
			return fail("请先进行身份认证");
		}
		if (create ? s != null : s == null) {
			return fail(create ? "您已经有店铺了" : "店铺不存在");
		}
		String name = r.get("shopName");
		if (name == null || name.trim().isEmpty() || "我淘淘".equals(name.trim())) {
			return fail("不合格店名");
		}
		if (!number(r.get("SPrice")) || !number(r.get("fee"))) {
			return fail("请填写正确的免送价和配送费");
		}
		List<String> sids = new ArrayList<String>();
		for (String sid : (r.get("sid") == null ? "" : r.get("sid")).split(",")) {
			if (school(sid) == null) {
				return fail("请选择服务学校");
			}
			sids.add(sid);
		}
		Request.Upload logo = r.file("shopLogo");
		if (create) {
			if (!number(r.get("lat")) || !number(r.get("lng"))) {
				return fail("请选择店铺位置");
			}
			if (logo == null) {
				return fail("请上传店铺头像");
			}
			s = new Shop();
			s.shopId = s.uid = u.uid;
			s.shopSite = r.get("shopSite");
			s.lat = r.get("lat");
			s.lng = r.get("lng");
			s.telphone = u.phone;
			store.shops.put(s.shopId, s);
		}
		s.shopName = name.trim();
		s.SPrice = r.get("SPrice");
		s.fee = r.get("fee");
		s.title = r.get("title");
		s.sids = sids;
		if (logo != null) {
			s.shopLogo = store.putPic(logo.bytes, logo.filename);
		}
		return map("status", true, "msg", create ? "创建成功" : "修改成功", "islogin", true);
	}

	// /lat/<lat>/lng/<lng>: the schools within NEAR_KM, nearest first
	Object schools(Request r) {
		List<Object> data = new ArrayList<Object>();
		if (!number(r.get("lat")) || !number(r.get("lng"))) {
			return map("status", false, "msg", "位置不正确", "data", data);
		}
		double lat = Double.parseDouble(r.get("lat")), lng = Double.parseDouble(r.get("lng"));
		List<School> near = new ArrayList<School>();
		for (School s : store.schools) {
			if (km(lat, lng, s) <= NEAR_KM) {
				near.add(s);
			}
		}
		near.sort(Comparator.comparingDouble(s -> km(lat, lng, s)));
		for (School s : near) {
			long m = Math.round(km(lat, lng, s) * 1000);
			data.add(map("sid", s.sid, "name", s.name, "lng", s.lng, "lat", s.lat, "areaid", s.areaid, "distance",
					String.valueOf(m), "formartDis", m < 1000 ? m + "m" : String.format("%.1fkm", m / 1000.0)));
		}
		return map("status", true, "msg", "", "data", data);
	}

	private School school(String sid) {
		for (School s : store.schools) {
			if (s.sid.equals(sid)) {
				return s;
			}
		}
		return null;
	}

	/** Great-circle distance in km from a point to a school. */
	private static double km(double lat, double lng, School s) {
		double la1 = Math.toRadians(lat), la2 = Math.toRadians(Double.parseDouble(s.lat));
		double dLng = Math.toRadians(Double.parseDouble(s.lng) - lng);
		double a = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(a));
	}

	private static boolean number(String s) {
		try {
			return Double.parseDouble(s) >= 0;
		} catch (Exception e) {
			return false;
		}
	}

	private static Object loggedOut() {
		return map("status", false, "msg", "登录已失效，请重新登录", "islogin", false);
	}

	private static Object fail(String msg) {
		return map("status", false, "msg", msg, "islogin", true);
	}
}
