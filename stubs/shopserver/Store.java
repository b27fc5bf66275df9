// Part of the shop server stand-in (not the real server): its in-memory state, started from the seed
// file stubs/shopserver/seed.json (path relative to the working directory; the system property
// shopserver.seed names another). Areas read their part of the seed from `seed` and keep their state here.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

	public static class User {
		public String uid, phone, password, nick, isseller;
		public String avatar; // name of a stored picture, or null
		public String realname, idcard, cardFace, cardBack; // identity check: name, ID number, card photos
	}

	public static class School {
		public String sid, name, lat, lng, areaid;
	}

	/** A goods type: the label of a product, and one of a school's categories on the home page. */
	public static class Type {
		public String typeid, typename;
	}

	public static class Shop {
		public String shopId, uid, shopName, shopSite, SPrice, fee, averageTime, shopLogo, title, lat, lng, telphone;
		public String onSell = "1"; // "1" open, "0" closed
		public List<String> sids = new ArrayList<String>(); // schools served
		public Set<String> lovers = new LinkedHashSet<String>(); // uids that collected the shop
	}

	/** A shop's own category of goods. */
	public static class Cate {
		public String cateid, shopId, catename;
	}

	public static class Goods {
		public String rp_iid, shopId, itemTitle, itemPrice, refPrice, itemStock, itemInfo, itemType, addTime;
		public String itemSold = "0";
		public List<String> itemPics = new ArrayList<String>(); // picture names, the first is the main one
		public List<String> itemCate = new ArrayList<String>(); // cateids
		public boolean onSale = true, first, hot;
		public int star; // star slot 1-3, 0 none
	}

	public static class Comment {
		public String orderid, shopId, uid, comm, score, addtime;
	}

	public static class Address {
		public String address_id, uid, real_name, address, phone;
	}

	/** One line of a cart as CartActivity uploads it (keys of its JSON). */
	public static class CartLine {
		public String count, itemPrice, itemTitle, rp_iid, shopId;
	}

	/** An uploaded cart: its lines and the total the app worked out (goods and fees). */
	public static class Cart {
		public List<CartLine> items = new ArrayList<CartLine>();
		public String total_price;
	}

	public static class OrderItem {
		public String rp_iid, itemTitle, itemPic, itemPrice, quantity;
	}

	/** One shop's part of a checkout. statusCode "0" waits for payment, "2" for the seller's confirmation. */
	public static class Order {
		public String orderid, uid, shopId, items_price, fee, total_price, real_name, phone, address, pay_way, remark,
				create_time;
		public String statusCode = "0";
		public String ask, answer; // the buyer's reason for a refund, the seller's for refusing it
		public boolean deleted; // by the buyer, from the buyer's list; the seller keeps it
		public List<OrderItem> items = new ArrayList<OrderItem>();
	}

	/** A banner of a school's home page: a web page made of its text, or (no text) the shops it lists. */
	public static class Banner {
		public String activity_id, sid, lb_pic, time, text;
		public List<String> shops = new ArrayList<String>();
	}

	/** An activity (活动) of a school; is_sign "1" when users can sign up to it. */
	public static class Event {
		public String activity_id, sid, pic, time, text;
		public String is_sign = "1";
		public Set<String> signed = new LinkedHashSet<String>(); // uids signed up
	}

	/** A notice, a tip for sellers or a recommendation: a title, a text and maybe a picture. */
	public static class Note {
		public String name, text, pic, time;
	}

	public static final Gson GSON = new Gson();

	public final JsonObject seed;
	public final String appKey, appSecret, baseUrl;
	public final Map<String, User> users = new LinkedHashMap<String, User>(); // by uid
	public final Map<String, String> tokens = new HashMap<String, String>(); // access token -> uid
	public final Map<String, String> codes = new HashMap<String, String>(); // phone -> last texted code
	public final Map<String, byte[]> pics = new HashMap<String, byte[]>(); // uploaded pictures by name
	public final List<School> schools = new ArrayList<School>();
	public final List<Type> types = new ArrayList<Type>();
	public final Map<String, Shop> shops = new LinkedHashMap<String, Shop>(); // by shopId
	public final List<Cate> cates = new ArrayList<Cate>();
	public final Map<String, Goods> goods = new LinkedHashMap<String, Goods>(); // by rp_iid
	public final List<Comment> comments = new ArrayList<Comment>();
	public final List<Address> addresses = new ArrayList<Address>(); // newest first
	public final Map<String, Cart> carts = new HashMap<String, Cart>(); // by uid, the last uploaded cart
	public final Map<String, Order> orders = new LinkedHashMap<String, Order>(); // by orderid
	public final List<Banner> banners = new ArrayList<Banner>();
	public final List<Event> events = new ArrayList<Event>();
	public final List<Note> notices = new ArrayList<Note>(), tips = new ArrayList<Note>(),
			recommendations = new ArrayList<Note>();
	public final List<Cate> catalogueCates = new ArrayList<Cate>(); // the catalogue's categories (no shop)
	public final List<Goods> catalogue = new ArrayList<Goods>(); // goods sellers add from; itemCate: its catalogue category
	private final File seedDir;
	private int lastId = 1000;

	Store(String baseUrl) throws IOException {
		this.baseUrl = baseUrl;
		File file = new File(System.getProperty("shopserver.seed", "stubs/shopserver/seed.json"));
		seedDir = file.getAbsoluteFile().getParentFile();
		Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
		try {
			seed = GSON.fromJson(in, JsonObject.class);
		} finally {
			in.close();
		}
		appKey = seed.get("app_key").getAsString();
		appSecret = seed.get("appsecret").getAsString();
		for (User u : GSON.fromJson(seed.get("users"), User[].class)) {
			users.put(u.uid, u);
		}
		schools.addAll(Arrays.asList(GSON.fromJson(seed.get("schools"), School[].class)));
		types.addAll(Arrays.asList(GSON.fromJson(seed.get("types"), Type[].class)));
		for (Shop shop : GSON.fromJson(seed.get("shops"), Shop[].class)) {
			shops.put(shop.shopId, shop);
		}
		cates.addAll(Arrays.asList(GSON.fromJson(seed.get("cates"), Cate[].class)));
		for (Goods g : GSON.fromJson(seed.get("goods"), Goods[].class)) {
			goods.put(g.rp_iid, g);
		}
	}

	public synchronized String newId() {
		return String.valueOf(++lastId);
	}

	/** The last code texted to a phone, or null. */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** The user of an access token; null for an unknown, empty or missing token and for the text "null". */
	public synchronized User user(String token) {
		String uid = token == null ? null : tokens.get(token);
		return uid == null ? null : users.get(uid);
	}

	public synchronized User userByPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	public synchronized String newToken(User u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u.uid);
		return token;
	}

	/** Ends every session of a user (after a password change). */
	public synchronized void dropTokens(User u) {
		for (Iterator<String> it = tokens.values().iterator(); it.hasNext();) {
			if (it.next().equals(u.uid)) {
				it.remove();
			}
		}
	}

	/**
	 * Whether the request's "token" is MD5("RP" + app key + app secret + the values of the keys, in order),
	 * a missing value counting as the text "null" as Java's string concatenation in the app makes it.
	 */
	public boolean signed(Request req, String... keys) {
		StringBuilder sb = new StringBuilder("RP").append(appKey).append(appSecret);
		for (String key : keys) {
			sb.append(req.get(key));
		}
		return md5(sb.toString()).equalsIgnoreCase(String.valueOf(req.get("token")));
	}

	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Stores an uploaded picture and returns its name (served at picUrl(name)). */
	public synchronized String putPic(byte[] data, String filename) {
		String ext = filename != null && filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
		String name = "p" + newId() + ext;
		pics.put(name, data);
		return name;
	}

	/** The address of a stored picture; "" for none. */
	public String picUrl(String name) {
		return name == null || name.isEmpty() ? "" : baseUrl + "/pic/" + name;
	}

	/** An uploaded picture, else a seed picture from stubs/shopserver/pics/; null if neither exists. */
	public synchronized byte[] pic(String name) throws IOException {
		if (pics.containsKey(name)) {
			return pics.get(name);
		}
		File f = new File(new File(seedDir, "pics"), name);
		if (name.contains("/") || name.contains("..") || !f.isFile()) {
			return null;
		}
		FileInputStream in = new FileInputStream(f);
		try {
			return Request.readAll(in);
		} finally {
			in.close();
		}
	}
}
