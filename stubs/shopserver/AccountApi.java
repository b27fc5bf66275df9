// Part of the shop server stand-in (not the real server): the account endpoints (timestamp, texted codes,
// register, login, reset and change of password, user info, avatar and nickname, push binding). Replies have the
// shapes that DataParsing.parseTimestamp, parseCheckCode, parseLogin, parseModifySecre, parseUserInfo, parseShop1,
// parsePushToBean and DataParsing_cj.getUp read.
package shopserver;

import static shopserver.ShopServer.map;

import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.Map;

import shopserver.Store.User;

public class AccountApi {

	private final Store store;
	private final SecureRandom random = new SecureRandom();

	public AccountApi(ShopServer server) {
		store = server.store;
		server.add("getTimestamp", this::timestamp);
		server.add("send_code", this::sendCode);
		server.add("check_code", this::checkCode);
		server.add("login_path", this::login);
		server.add("sign_url", this::sign);
		server.add("reset_rescret", this::reset);
		server.add("modifySecret_url", this::modifySecret);
		server.add("userInfo", this::userInfo);
		server.add("pushBuind", this::push);
		server.add("savelogo", this::saveLogo);
		server.add("modify_name", this::modifyName);
	}

	Object timestamp(Request r) {
		return map("status", true, "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
	}

	// token = MD5(RP + key + secret + phone + timestamp)
	Object sendCode(Request r) {
		if (!store.signed(r, "phone", "timestamp")) {
			return fail("签名错误");
		}
		String phone = r.get("phone");
		if (phone == null || !phone.matches("1\\d{10}")) {
			return fail("请输入正确的手机号码！");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		store.codes.put(phone, code);
		System.out.println("shopserver send_code phone=" + phone + " code=" + code);
		return map("status", true, "reason", "验证码已发送，请注意查收");
	}

	// token = MD5(RP + key + secret + phone + authcode + timestamp)
	Object checkCode(Request r) {
		if (!store.signed(r, "phone", "authcode", "timestamp")) {
			return fail("签名错误");
		}
		return codeOk(r) ? map("status", true, "reason", "验证码正确") : fail("验证码错误");
	}

	// token = MD5(RP + key + secret + phone + password + timestamp); phone and password in the posted form
	Object login(Request r) {
		if (!posted(r, "phone", "password")) {
			return fail("参数错误");
		}
		if (!store.signed(r, "phone", "password", "timestamp")) {
			return fail("签名错误");
		}
		User u = store.userByPhone(r.get("phone"));
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (!u.password.equals(r.get("password"))) {
			return fail("密码错误");
		}
		return loggedIn(u, "登录成功");
	}

	// token = MD5(RP + key + secret + phone + password + timestamp + authcode); password in the posted form
	Object sign(Request r) {
		if (!posted(r, "password")) {
			return fail("参数错误");
		}
		if (!store.signed(r, "phone", "password", "timestamp", "authcode")) {
			return fail("签名错误");
		}
		if (!codeOk(r)) {
			return fail("验证码错误");
		}
		if (store.userByPhone(r.get("phone")) != null) {
			return fail("该手机号已注册");
		}
		User u = new User();
		u.uid = store.newId();
		u.phone = r.get("phone");
		u.password = r.get("password");
		u.nick = r.has("nick") ? r.get("nick") : "";
		u.isseller = "0";
		store.users.put(u.uid, u);
		store.codes.remove(u.phone);
		return loggedIn(u, "注册成功");
	}

	// same token and form as sign_url
	Object reset(Request r) {
		if (!posted(r, "password")) {
			return fail("参数错误");
		}
		if (!store.signed(r, "phone", "password", "timestamp", "authcode")) {
			return fail("签名错误");
		}
		if (!codeOk(r)) {
			return fail("验证码错误");
		}
		User u = store.userByPhone(r.get("phone"));
		if (u == null) {
			return fail("该手机号未注册");
		}
		u.password = r.get("password");
		store.dropTokens(u);
		store.codes.remove(u.phone);
		return loggedIn(u, "重置密码成功");
	}

	// /access_token/<t>/appkey/..., token = MD5(RP + key + secret + oldpass + newpass + timestamp); oldpass and
	// newpass in the posted form
	Object modifySecret(Request r) {
		if (!posted(r, "oldpass", "newpass")) {
			return map("status", false, "msg", "参数错误");
		}
		if (!store.appKey.equals(r.get("appkey")) || !store.signed(r, "oldpass", "newpass", "timestamp")) {
			return map("status", false, "msg", "签名错误");
		}
		User u = store.user(r.get("access_token"));
		if (u == null) {
			return map("status", false, "msg", "登录已失效，请重新登录", "islogin", false);
		}
		if (!u.password.equals(r.get("oldpass"))) {
			return map("status", false, "msg", "原密码错误", "islogin", true);
		}
		u.password = r.get("newpass");
		store.dropTokens(u);
		return map("status", true, "msg", "修改密码成功", "rp_uid", u.uid, "rp_access_token", store.newToken(u));
	}

	// /access_token/<t>, no signature
	Object userInfo(Request r) {
		User u = store.user(r.get("access_token"));
		if (u == null) {
			return map("islogin", false, "msg", "登录已失效，请重新登录");
		}
		Map<String, Object> info = map("rp_uid", u.uid, "rp_phone", u.phone, "rp_nick", u.nick,
				"rp_isseller", u.isseller, "rp_coin", "0", "user_integral", "0", "order_count", "0");
		Map<String, Object> avatar = u.avatar == null ? map("status", false, "reason", "未上传头像")
				: map("status", true, "reason", "", "pic_small", store.picUrl(u.avatar), "pic_medium",
						store.picUrl(u.avatar));
		return map("is_login", true, "user_info", info, "user_avatar", avatar, "user_order", userOrder(u));
	}

	// the orders of the user's shop that wait for the seller (to confirm, or a refund to answer)
	Map<String, Object> userOrder(User u) {
		int count = 0;
		for (Store.Order o : store.orders.values()) {
			Store.Shop s = store.shops.get(o.shopId);
			count += s != null && u.uid.equals(s.uid)
					&& ("2".equals(o.statusCode) || "9".equals(o.statusCode)) ? 1 : 0;
		}
		return map("has_order", count > 0, "count", String.valueOf(count));
	}

	// token = MD5(RP + key + secret + appoid + userid + channelid + access_token [+ type])
	Object push(Request r) {
		boolean ok = r.has("type") ? store.signed(r, "appoid", "userid", "channelid", "access_token", "type")
				: store.signed(r, "appoid", "userid", "channelid", "access_token");
		if (!ok) {
			return map("status", "false", "reason", "签名错误");
		}
		return map("status", "true", "reason", "logout".equals(r.get("type")) ? "解除绑定成功" : "绑定成功");
	}

	// /access_token/<t>, multipart part "avatar"
	Object saveLogo(Request r) {
		User u = store.user(r.get("access_token"));
		if (u == null) {
			return map("status", false, "msg", "登录已失效，请重新登录", "islogin", false);
		}
		Request.Upload pic = r.file("avatar");
		if (pic == null || pic.bytes.length == 0) {
			return map("status", false, "msg", "请选择头像", "islogin", true);
		}
		u.avatar = store.putPic(pic.bytes, pic.filename);
		return map("status", true, "msg", "头像已更新", "islogin", true);
	}

	// /access_token/<t>, form field nick (URL-encoded by the app before the form encodes it again)
	Object modifyName(Request r) throws Exception {
		User u = store.user(r.get("access_token"));
		if (u == null) {
			return map("status", false, "msg", "登录已失效，请重新登录", "islogin", false);
		}
		String nick = r.has("nick") ? URLDecoder.decode(r.get("nick"), "UTF-8").trim() : "";
		if (nick.length() < 2) {
			return map("status", false, "msg", "请输入两个字符以上的用户名！", "islogin", true);
		}
		u.nick = nick;
		return map("status", true, "msg", "修改成功", "islogin", true);
	}

	/** Whether the secret fields came in the posted form, none of them in the path. */
	private static boolean posted(Request r, String... keys) {
		for (String key : keys) {
			if (r.pairs.containsKey(key) || !r.form.containsKey(key)) {
				return false;
			}
		}
		return true;
	}

	private boolean codeOk(Request r) {
		String code = store.codes.get(r.get("phone"));
		return code != null && code.equals(r.get("authcode"));
	}

	private Map<String, Object> loggedIn(User u, String reason) {
		return map("status", true, "reason", reason, "rp_access_token", store.newToken(u), "rp_uid", u.uid,
				"rp_phone", u.phone);
	}

	private static Map<String, Object> fail(String reason) {
		return map("status", false, "reason", reason);
	}
}
