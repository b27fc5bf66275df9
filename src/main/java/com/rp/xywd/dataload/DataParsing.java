/*
 * Turns the server's JSON replies into the app's value beans, one method per kind of request.
 * Control runs from a URL through a fetched stream or a posted form, into a JSONObject, and then
 * down one of two branches picked by a status flag. The success branch builds nested lists and
 * detail beans, while the failure branch keeps the message and, for many calls, a login flag. The
 * class has no fields, so its methods share no state and may be called in any order. Three helpers
 * turn a stream into an object, an array or a string, and two methods fold a flat product array
 * into pairs.
 */
package com.rp.xywd.dataload;

import android.content.Context;

import com.rp.xywd.util.StreamTool;
import com.rp.xywd.util.zbc.UploadData;
import com.rp.xywd.vo.AccountBean;
import com.rp.xywd.vo.AccountInfoBean;
import com.rp.xywd.vo.CategoryBean;
import com.rp.xywd.vo.CategoryInfoBean;
import com.rp.xywd.vo.CheckBean;
import com.rp.xywd.vo.LoginBean;
import com.rp.xywd.vo.ModifySecretBean;
import com.rp.xywd.vo.MoneyBean;
import com.rp.xywd.vo.MoneyInfoBean;
import com.rp.xywd.vo.OrderBean;
import com.rp.xywd.vo.OrderDetailBean;
import com.rp.xywd.vo.OrderDetailInfoBean;
import com.rp.xywd.vo.OrderDetailItemBean;
import com.rp.xywd.vo.OrderInfoBean;
import com.rp.xywd.vo.ProductBean;
import com.rp.xywd.vo.ProductBeanInfo;
import com.rp.xywd.vo.ShopBean;
import com.rp.xywd.vo.ShopInfoBean;
import com.rp.xywd.vo.TypeBean;
import com.rp.xywd.vo.UserBean;
import com.rp.xywd.vo.UserInfoBean;
import com.rp.xywd.vo.UserOrderBean;
import com.rp.xywd.vo.User_avatarBean;
import com.rp.xywd.vo.cj.ActivityBean;
import com.rp.xywd.vo.cj.ActivityData;
import com.rp.xywd.vo.zbc.AddressBean;
import com.rp.xywd.vo.zbc.AlipayBean;
import com.rp.xywd.vo.zbc.CommentBean;
import com.rp.xywd.vo.zbc.CommentInfoBean;
import com.rp.xywd.vo.zbc.DeleteGoodsBean;
import com.rp.xywd.vo.zbc.PayBean;
import com.rp.xywd.vo.zbc.PayInfoBean;
import com.rp.xywd.vo.zbc.PayListBean;
import com.rp.xywd.vo.zbc.ProductDoubleBean;
import com.rp.xywd.vo.zbc.ProductDoubleBeanInfo;
import com.rp.xywd.vo.zbc.PushToBean;
import com.rp.xywd.vo.zbc.SchooInfoBean;
import com.rp.xywd.vo.zbc.SchoolBean;
import com.rp.xywd.vo.zbc.SchoolCateBean;
import com.rp.xywd.vo.zbc.SchoolCateInfoBean;
import com.rp.xywd.vo.zbc.ShopCateBean;
import com.rp.xywd.vo.zbc.ShopCateInfoBean;
import com.rp.xywd.vo.zbc.ShoppingCarBean;
import com.rp.xywd.vo.zbc.ShoppingCarInfoBean;
import com.rp.xywd.vo.zbc.StoreLoveBean;
import com.rp.xywd.vo.zbc.StoresBean;
import com.rp.xywd.vo.zbc.StoresInfoBean;
import com.rp.xywd.vo.zbc.SureBean;
import com.rp.xywd.vo.zbc.SureInfoBean;
import com.rp.xywd.vo.zbc.WebBean;
import com.rp.xywd.vo.zbc.WeiXinPayBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each method fetches its URL through a new DataLoader and returns null when no stream comes back
 * (parseLogin and parseModifySecre post their form through UploadData, whose failures throw).
 * Otherwise it maps the JSON reply into a bean. Keys read with get* throw JSONException when
 * missing. Keys read with opt* fall back to "", false or 0.
 */
public class DataParsing {
	/**
	 * Only a true status yields the access token, phone and uid. With false, the bean holds just
	 * the reason, so callers must check the flag before reading any login data.
	 */
	public LoginBean parseLogin(String url, List<NameValuePair> params, Context context) throws Exception {
		// 手机号、密码等放在表单里POST，不进URL
		String result = new UploadData().post(url, params);
		LoginBean bean = null;
		// A null reply from the post ends here with null, before any JSON parsing is tried.
		if (result == null)
			return null;
		JSONObject jsonObject = new JSONObject(result);
		// The reply must carry status. Each branch reads it again, so the bean stores the same
		// value that chose the branch.
		if (jsonObject.getBoolean("status")) {
			bean = new LoginBean(jsonObject.optString("reason"), jsonObject
					.optString("rp_access_token"), jsonObject
					.optString("rp_phone"), jsonObject.optString("rp_uid"),
					jsonObject.getBoolean("status"));
		} else {
			bean = new LoginBean(jsonObject.optString("reason"),
					jsonObject.getBoolean("status"));
		}
		return bean;
	}

	/**
	 * Returns the boxed status flag itself, so callers see three outcomes: true, false, or null
	 * when nothing was fetched. Unboxing the result without a null check throws
	 * NullPointerException.
	 */
	public Boolean parseCheck(String url, Context context) throws Exception {
		DataLoader dataLoader = new DataLoader(context);
		InputStream inputStream = dataLoader.getDataNoCacahe(url);
		if (inputStream == null)
			return null;
		JSONObject jsonObject = StreamTool.inputStream2JSONObject(inputStream);
		return jsonObject.getBoolean("status");
	}

	/**
	 * Accepts two reply shapes, told apart by which login key is present. When neither is_login
	 * nor islogin holds a value, the method returns null even though a stream arrived.
	 */
	public UserInfoBean parseUserInfo(String url, Context context)
			throws Exception {
		DataLoader dataLoader = new DataLoader(context);
		InputStream inputStream = dataLoader.getDataNoCacahe(url);
		if (inputStream == null) {
			return null;
		}
		UserInfoBean userInfoBean = null;
		JSONObject jsonObject = StreamTool.inputStream2JSONObject(inputStream);
		// isNull is true both for a missing key and for an explicit JSON null, so either case
		// falls through to the islogin check.
		if (!jsonObject.isNull("is_login")) {
			Boolean is_login = jsonObject.getBoolean("is_login");
			// A logged-in reply must carry three nested objects: user_info, user_avatar and
			// user_order. If any of them is missing, the whole parse fails.
			if (is_login) {
				JSONObject obj = jsonObject.getJSONObject("user_info");
				// Every user field is read with optString, so an absent field becomes an empty
				// string rather than failing. order_count here is kept apart from the count inside
				// user_order.
				UserBean userBean = new UserBean(obj.optString("rp_city"), obj
						.optString("rp_coin"), obj.optString("rp_grade"), obj
						.optString("rp_idcard"), obj.optString("rp_ipaddr"), obj
						.optString("rp_isp"), obj.optString("rp_isseller"), obj
						.optString("rp_lastip"), obj.optString("rp_phone"), obj
						.optString("rp_phonestatus"), obj
						.optString("rp_province"), obj.optString("rp_realname"),
						obj.optString("rp_uid"), obj
								.optString("user_integral"), obj
								.optString("order_count"),
						obj.optString("rp_nick"));
				
				JSONObject ob = jsonObject.getJSONObject("user_avatar");
				User_avatarBean avatarBean = null;
				
				// The avatar's own status picks the constructor. True keeps both picture URLs and
				// the reason; false keeps only the reason and the flag.
				if(ob.getBoolean("status")){
					avatarBean = new User_avatarBean(
							ob.optString("pic_medium"),
							ob.optString("pic_small"),
							ob.optString("reason"),
							ob.getBoolean("status")
							);
							
				}else{
					avatarBean= new User_avatarBean(
							ob.optString("reason"),
							ob.getBoolean("status")
							);
				}
				JSONObject o = jsonObject.getJSONObject("user_order");
				// has_order must be a boolean and count must be present. count is kept as text,
				// not converted to a number.
				UserOrderBean userOrderBean= new UserOrderBean(
						o.getBoolean("has_order"),
						o.getString("count")
						);
				userInfoBean = new UserInfoBean(is_login, userBean, userOrderBean,avatarBean);
			} else {
				// This is the logged-out form of the first shape: only the flag is kept, with no
				// user, order or avatar beans.
				userInfoBean = new UserInfoBean(is_login);
			}
		} else if (!jsonObject.isNull("islogin")) {
			// In the second shape the bean gets the islogin flag plus a required msg text, with no
			// user data.
			userInfoBean = new UserInfoBean(jsonObject.getBoolean("islogin"),
					jsonObject.getString("msg"));
		}
		return userInfoBean;
	}

	public CheckBean parseCheckCode(String url, Context context)
			throws Exception {
		DataLoader dataLoader = new DataLoader(context);
		InputStream inputStream = dataLoader.getDataNoCacahe(url);
		CheckBean CheckBean = null;
		if (inputStream == null)
			return null;
		JSONObject jsonObject = StreamTool.inputStream2JSONObject(inputStream);
		// Unlike the other reason reads, a missing reason falls back to a fixed placeholder text
		// instead of an empty string, so this bean never carries an empty hint.
		CheckBean = new CheckBean(jsonObject.optString("reason", "无提示"),
				jsonObject.getBoolean("status"));
		return CheckBean;
	}

	/**
	 * Same mapping as parseCheckCode, except that a missing reason becomes an empty string.
	 */
	public CheckBean parseXg(String url, Context context) throws Exception {
		DataLoader dataLoader = new DataLoader(context);
		InputStream inputStream = dataLoader.getDataNoCacahe(url);
		CheckBean CheckBean = null;
		if (inputStream == null) {
			return null;
		}
		JSONObject jsonObject = StreamTool.inputStream2JSONObject(inputStream);
		CheckBean = new CheckBean(jsonObject.optString("reason"),
				jsonObject.getBoolean("status"));
		return CheckBean;
	}

	public CheckBean parseCheckStatus(String url, Context context)
			throws Exception {
		DataLoader dataLoader = new DataLoader(context);
		InputStream inputStream = dataLoader.getDataNoCacahe(url);
		CheckBean CheckBean = null;
		if (inputStream == null) {
			return null;
		}
		JSONObject jsonObject = StreamTool.inputStream2JSONObject(inputStream);
		// Here data and msg are kept as text beside the status. The constructor takes status
		// first, the reverse of the reason-based checks above.
		CheckBean = new CheckBean(jsonObject.getBoolean("status"),
				jsonObject.optString("data"), jsonObject.optString("msg"));
		return CheckBean;
	}

	/**
	 * Static, so it needs no instance. A true status needs a data object holding a sids array and
	 * lng/lat on the shop itself. A false status needs is_login, spelled with an underscore,
	 * unlike the islogin key that most other methods read.
	 */
	public static ShopInfoBean parseShop(String url, Context context)
			throws Exception {
		DataLoader dataLoader = new DataLoader(context);
		InputStream inputStream = dataLoader.getDataNoCacahe(url);
		ShopInfoBean shopInfoBean = null;
		if (inputStream == null) {
			return null;
		}
		JSONObject jsonObject = StreamTool.inputStream2JSONObject(inputStream);
		Boolean status = jsonObject.getBoolean("status");
		String msg = jsonObject.optString("msg");
		if (status) {
			JSONObject obj = jsonObject.getJSONObject("data");
			JSONArray array = obj.getJSONArray("sids");
			List<SchoolBean> sids = new ArrayList<SchoolBean>();
			// Each school entry must hold sid, name, lng and lat. One missing value in any entry
			// throws, and no partial list is returned. An empty sids array gives an empty list.
			for (int i = 0; i < array.length(); i++) {
				JSONObject ob = array.getJSONObject(i);
				SchoolBean schoolBean = new SchoolBean(ob.getString("sid"), ob
						.getString("name"), ob.getString("lng"), ob
						.getString("lat"));
				sids.add(schoolBean);
			}
			// Most shop fields use optString and become empty when absent. lng and lat use
			// getString, so a shop without coordinates fails the whole parse.
			ShopBean bean = new ShopBean(
					obj.optString("shopName"), obj.optString("schoolName"),
					sids, obj.optString("shopSite"),
					obj.optString("sold"), obj.optString("SPrice"),
					obj.optString("fee"), obj.optString("averageTime"),
					obj.optString("shopLogo"), obj.optString("shopId"),
					obj.optString("score"), obj.optString("commNum"),
					obj.optString("onSell"), obj.optString("title"),
					obj.optString("distance"), obj.getString("lng"), obj
							.getString("lat"));
			shopInfoBean = new ShopInfoBean(status, bean, msg);
		} else {
			shopInfoBean = new ShopInfoBean(status, msg, jsonObject
					.getBoolean("is_login"));
		}
		return shopInfoBean;
	}

	/**
	 * Parses a reply that was already fetched instead of a URL. String.valueOf turns a JSONObject
	 * or a String into its text. A null argument becomes the text null, which the JSONObject
	 * constructor rejects with JSONException. The islogin flag decides which of the two
	 * constructors is used.
	 */
	public ShopInfoBean parseShop1(Object object) throws Exception {
		JSONObject jsonObject = new JSONObject(String.valueOf(object));
		Boolean status = jsonObject.getBoolean("status");
		String msg = jsonObject.optString("msg");
		ShopInfoBean shopInfoBean = null;
		// A missing islogin and a JSON null are treated the same, so both produce the two-argument
		// bean.
		if (!jsonObject.isNull("islogin")) {
			shopInfoBean = new ShopInfoBean(status, msg, jsonObject
					.getBoolean("islogin"));
		} else {
			shopInfoBean = new ShopInfoBean(status, msg);
		}
		return shopInfoBean;
	}

	/**
	 * Maps a paged product list. The success branch needs is_end, total, total_page and data. The
	 * failure branch needs islogin, so a failed reply without it throws instead of returning a
	 * bean.
	 */
	public ProductBeanInfo parseProductSingle(String url, Context context)
			throws Exception {
		DataLoader dataLoader = new DataLoader(context);
		InputStream inputStream = dataLoader.getDataNoCacahe(url);
		ProductBeanInfo productBeanInfo = null;
		List<ProductBean> list = new ArrayList<ProductBean>();
		if (inputStream == null) {
			return null;
		}
		JSONObject jsonObject = StreamTool.inputStream2JSONObject(inputStream);
		Boolean status = jsonObject.getBoolean("status");
		String msg = jsonObject.optString("msg");
		if (status) {
			Boolean is_end = jsonObject.getBoolean("is_end");
			int total = jsonObject.getInt("total");
			int total_page = jsonObject.getInt("total_page");
			JSONArray array = jsonObject.getJSONArray("data");
			// Items keep their server order. An empty data array yields an empty, non-null list in
			// the bean.
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				ProductBean bean = new ProductBean(obj.optString("itemTitle"),
						obj.optString("itemPrice"), obj.optString("refPrice"),
						obj.optString("rp_iid"), obj.optString("itemPic"), obj
								.optString("itemSold"), obj
								.optString("shopId"), obj
								.optString("itemStock"), obj
								.optString("itemType"), obj
								.optString("addTime"));
				list.add(bean);
			}
			productBeanInfo = new ProductBeanInfo(status, is_end, total,
					total_page, list, msg);
		} else {
			productBeanInfo = new ProductBeanInfo(status, msg, jsonObject
					.getBoolean("islogin"));
		}
		return productBeanInfo;
	}

	/**
	 * For replies that carry no payload: only status, msg and, on failure, islogin are kept.
	 */
	public ShopInfoBean parseBack(String url, Context context) throws Exception {
		DataLoader dataLoader = new DataLoader(context);
		InputStream inputStream = dataLoader.getDataNoCacahe(url);
		ShopInfoBean info = null;
		if (inputStream == null) {
			return null;
		}
		JSONObject jsonObject = StreamTool.inputStream2JSONObject(inputStream);
		Boolean status = jsonObject.getBoolean("status");
		String msg = jsonObject.optString("msg");
		if (status) {
			info = new ShopInfoBean(status, msg);
		} else {
			// optBoolean with true as its fallback means a failed reply that omits islogin is
			// reported as still logged in.
			info = new ShopInfoBean(status, msg, jsonObject.optBoolean(
					"islogin", true));
		}
		return info;
	}

	public ShopInfoBean parseOperation(String url, Context context)
			throws Exception {
		DataLoader dataLoader = new DataLoader(context);
		InputStream inputStream = dataLoader.getDataNoCacahe(url);
		ShopInfoBean info = null;
		if (inputStream == null) {
			return null;
		}
		JSONObject jsonObject = StreamTool.inputStream2JSONObject(inputStream);
		Boolean status = jsonObject.getBoolean("status");
		String msg = jsonObject.optString("msg");
		if (status) {
			// The data array is read as plain strings. getString turns numbers into text, so an
			// entry of 12 becomes "12".
			JSONArray array = jsonObject.optJSONArray("data");
			List<String> data = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				data.add(array.getString(i));
			}
			info = new ShopInfoBean(status, msg, data);
		} else {
			info = new ShopInfoBean(status, msg, jsonObject.optBoolean(
					"islogin", true));
		}
		return info;
	}

	/**
	 * Maps a paged order list. Each entry keeps statusCode, status and isPay as strings, so
	 * callers compare text rather than numbers or booleans.
	 */
	public OrderInfoBean parseOrderList(String url, Context context)
			throws Exception {
		DataLoader dataLoader = new DataLoader(context);
		InputStream inputStream = dataLoader.getDataNoCacahe(url);
		OrderInfoBean orderInfoBean = null;
		List<OrderBean> list = new ArrayList<OrderBean>();
		if (inputStream == null) {
			return null;
		}
		JSONObject jsonObject = StreamTool.inputStream2JSONObject(inputStream);
		Boolean status = jsonObject.getBoolean("status");
		String msg = jsonObject.optString("msg");
		if (status) {
			Boolean is_end = jsonObject.getBoolean("is_end");
			int total = jsonObject.getInt("total");
			int total_page = jsonObject.getInt("total_page");
			JSONArray array = jsonObject.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				OrderBean bean = new OrderBean(obj.optString("orderTime"), obj
						.optString("real_name"), obj.optString("address"), obj
						.optString("phone"), obj.optString("avatar"), obj
						.optString("rp_uid"), obj.optString("totalPrice"), obj
						.optString("orderId"), obj.optString("shopPic"), obj
						.optString("isPay"), obj.optString("itemsCount"), obj
						.optString("statusCode"), obj.optString("status"));
				list.add(bean);
			}
			orderInfoBean = new OrderInfoBean(status, is_end, total, total_page,
					list, msg);
		} else {
			// A failed reply falls back to logged-in when islogin is missing, the same rule as
			// parseBack.
			orderInfoBean = new OrderInfoBean(status, msg, jsonObject
					.optBoolean("islogin", true));
		}
		return orderInfoBean;
	}

	/**
	 * The order-level fields sit at the top level of the reply beside status, not in a nested data
	 * object. Only the line items come from the items array.
	 */
	public OrderDetailInfoBean parseOrderDetail(String url, Context context)
			throws Exception {
		DataLoader dataLoader = new DataLoader(context);
		InputStream inputStream = dataLoader.getDataNoCacahe(url);
		OrderDetailInfoBean orderDetailInfoBean = null;
		List<OrderDetailItemBean> list = new ArrayList<OrderDetailItemBean>();
		if (inputStream == null) {
			return null;
		}
		JSONObject jsonObject = StreamTool.inputStream2JSONObject(inputStream);
		Boolean status = jsonObject.getBoolean("status");
		String msg = jsonObject.optString("msg");
		if (status) {
			// items is required on success. Each entry becomes one line-item bean with its own
			// quantity and total_price, and the list is attached to the order bean in reply order.
			JSONArray array = jsonObject.getJSONArray("items");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				OrderDetailItemBean itemBean = new OrderDetailItemBean(obj
						.optString("rp_iid"), obj.optString("quantity"), obj
						.optString("itemPrice"), obj.optString("itemPic"), obj
						.optString("itemTitle"), obj.optString("shopId"), obj
						.optString("total_price"));
				list.add(itemBean);
			}
			OrderDetailBean bean = new OrderDetailBean(jsonObject
					.optString("real_name"), jsonObject.optString("address"),
					jsonObject.optString("phone"), jsonObject
							.optString("pay_way"), jsonObject
							.optString("items_count"), jsonObject
							.optString("s_total_price"), jsonObject
							.optString("is_payment"), jsonObject
							.optString("telphone"), jsonObject
							.optString("buttonStatus"), jsonObject
							.optString("button"), jsonObject
							.optString("statusCode"), jsonObject
							.optString("status"), jsonObject
							.optString("over_m"), jsonObject
							.optString("over_s"), jsonObject
							.optString("hotLine"), list);
			orderDetailInfoBean = new OrderDetailInfoBean(status, bean, msg);
		} else {
			// A failed reply keeps only status and msg; no login flag is read here.
			orderDetailInfoBean = new OrderDetailInfoBean(status, msg);
		}
		return orderDetailInfoBean;
	}

	/**
	 * On success, freeze_money and total_money are read as doubles and must both be present under
	 * data. A failed reply needs islogin.
	 */
	public MoneyInfoBean parseMoney(String url, Context context)
			throws Exception {
		DataLoader dataLoader = new DataLoader(context);
		InputStream inputStream = dataLoader.getDataNoCacahe(url);
		MoneyInfoBean moneyInfoBean = null;
		if (inputStream == null) {
			return null;
		}
		JSONObject jsonObject = StreamTool.inputStream2JSONObject(inputStream);
		Boolean status = jsonObject.getBoolean("status");
		String msg = jsonObject.optString("msg");
		if (status) {
			JSONObject obj = jsonObject.getJSONObject("data");
			MoneyBean bean = new MoneyBean(obj.getDouble("freeze_money"), obj
					.getDouble("total_money"));
			moneyInfoBean = new MoneyInfoBean(status, bean, msg);
		} else {
			moneyInfoBean = new MoneyInfoBean(status, msg, jsonObject
					.getBoolean("islogin"));
		}
		return moneyInfoBean;
	}

	/**
	 * Uses the same paging fields as the product and order lists, but a failed reply carries only
	 * status and msg.
	 */
	public AccountInfoBean parseAccount(String url, Context context)
			throws Exception {
		DataLoader dataLoader = new DataLoader(context);
		InputStream inputStream = dataLoader.getDataNoCacahe(url);
		AccountInfoBean accountInfoBean = null;
		List<AccountBean> list = new ArrayList<AccountBean>();
		if (inputStream == null) {
			return null;
		}
		JSONObject jsonObject = StreamTool.inputStream2JSONObject(inputStream);
		Boolean status = jsonObject.getBoolean("status");
		String msg = jsonObject.optString("msg");
		if (status) {
			Boolean is_end = jsonObject.getBoolean("is_end");
			int total = jsonObject.getInt("total");
			int total_page = jsonObject.getInt("total_page");
			JSONArray array = jsonObject.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				AccountBean bean = new AccountBean(obj.optString("user_avatar"),
						obj.optString("user_name"), obj.optString("add_time"),
						obj.optString("money"));
				list.add(bean);
			}
			accountInfoBean = new AccountInfoBean(status, is_end, total,
					total_page, list, msg);
		} else {
			accountInfoBean = new AccountInfoBean(status, msg);
		}
		return accountInfoBean;
	}

	/**
	 * Reads the whole stream into bytes through StreamTool, decodes them with the platform default
	 * charset and parses one JSON object. Text that is not an object, such as an array, throws
	 * JSONException. The static parsers in this class call it.
	 */
	public static JSONObject inputStream2JSONObject(InputStream inputStream)
			throws Exception {
		JSONObject json = null;
		byte[] data;
		data = StreamTool.read(inputStream);
		String jsonString = new String(data);
		json = new JSONObject(jsonString);
		return json;
	}

	/**
	 * Same steps as inputStream2JSONObject, but for replies whose top level is an array. An object
	 * at the top level throws.
	 */
	public static JSONArray inputStream2JSONArray(InputStream inputStream)
			throws Exception {
		JSONArray json = null;
		byte[] data;
		data = StreamTool.read(inputStream);
		String jsonString = new String(data);
		json = new JSONArray(jsonString);
		return json;
	}

	/**
	 * Returns the raw reply text without parsing it, decoded with the platform default charset.
	 */
	public String inputStream2String(InputStream inputStream) throws Exception {
		byte[] data;
		data = StreamTool.read(inputStream);
		return new String(data);
	}

	/**
	 * Groups the products into pairs, one pair per ProductDoubleBean.
	 */
	public ProductDoubleBeanInfo parseProductDouble(String url,Context context) throws Exception {
		// numFlag records whether bean holds a first item still waiting for its partner. With five
		// items, indexes 0/1 and 2/3 each form a full pair with is2 true. Index 4 starts a pair
		// that is added at once with is2 false, giving three beans. An empty array gives an empty
		// list.
		List<ProductDoubleBean> list = new ArrayList<ProductDoubleBean>();
		ProductDoubleBean bean=null;
		DataLoader loader = new DataLoader(context);
		// Fetches with getData, while the single-product parsers call getDataNoCacahe.
		InputStream is = loader.getData(url);
		boolean numFlag=false;
		if (is != null) {
			JSONObject jsonObject = inputStream2JSONObject(is);
			JSONArray arrayList = jsonObject.getJSONArray("data");
			for (int i = 0; i < arrayList.length(); i++) {
				JSONObject object = (JSONObject) arrayList.get(i);
				// Even positions start a new pair. The nine fields go into the short ProductBean
				// constructor, with sid where parseProductSingle passes itemType and addTime.
				if (!numFlag) {
					String itemTitle = object.optString("itemTitle");
					String itemPrice = object.optString("itemPrice");
					String refPrice = object.optString("refPrice");
					String rp_iid = object.optString("rp_iid");
					String itemPic = object.optString("itemPic");
					String itemSold = object.optString("itemSold");
					String shopId = object.optString("shopId");
					String itemStock = object.optString("itemStock");
					String sid = object.optString("sid");
					ProductBean b=new ProductBean(itemTitle, itemPrice, refPrice, rp_iid,
							itemPic, itemSold, shopId, itemStock, sid);
					bean = new ProductDoubleBean(b);
					numFlag = true;
					// Only the last element of an odd-length array reaches here. It is added alone
					// and flagged as having no second item. Adding it before setIs2 still works,
					// because the list holds the same bean reference.
					if (i+1 ==arrayList.length()) {
						list.add(bean);
						bean.setIs2(false);
					}
				} else {
					// Odd positions fill the second slot of the bean started on the previous step,
					// and only then add it, so each pair appears in the list once.
					bean.setBean2(new ProductBean(object.optString("itemTitle"),
							object.optString("itemPrice"), object.optString("refPrice"), object.optString("rp_iid"),
							object.optString("itemPic"), object.optString("itemSold"), object.optString("shopId"),
							object.optString("itemStock"), object.optString("sid")));
					bean.setIs2(true);
					list.add(bean);
					numFlag = false;
				}
			}
			// Paging and status come back as strings through optString, so a boolean true becomes
			// "true" and a missing total becomes an empty string. There is no failure branch, and
			// data must be present whatever the status is.
			return new ProductDoubleBeanInfo(jsonObject.optString("status"), jsonObject.optString("is_end"),
					jsonObject.optString("total"), jsonObject.optString("total_page"),list);
		} else {
			return null;
		}
	}

	/**
	 * Only status and msg are kept. A missing status reads as false.
	 */
	public StoreLoveBean parseStorelove(String url, Context context) throws Exception {
		DataLoader loader = new DataLoader(context);
		InputStream is = loader.getData(url);
		StoreLoveBean total = null;
		if (is == null) {
			return null;
		} else {
			JSONObject object = inputStream2JSONObject(is);
			Boolean status = object.optBoolean("status");
			String msg = object.optString("msg");
			total = new StoreLoveBean(status, msg);
		}
		return total;
	}

	/**
	 * No status check is made: data is always required and walked, and status is stored as text.
	 * Each school keeps distance and formartDis exactly as the server sent them.
	 */
	public SchooInfoBean parseShool(String url, Context context) throws Exception {
		DataLoader loader = new DataLoader(context);
		InputStream is = loader.getData(url);
		SchooInfoBean total = null;
		List<SchoolBean> list = new ArrayList<SchoolBean>();
		if (is != null) {
			JSONObject object = inputStream2JSONObject(is);
			JSONArray array = object.getJSONArray("data");
			for (int j = 0; j < array.length(); j++) {
				JSONObject obj = array.getJSONObject(j);
				SchoolBean bean = new SchoolBean(obj.optString("sid"),
						obj.optString("name"), obj.optString("lng"), obj
								.optString("lat"), obj.optString("distance"),
						obj.optString("formartDis"));
				list.add(bean);
			}
			total = new SchooInfoBean(object.optString("status"), list, object
					.optString("msg"));
			return total;
		} else {
			return null;
		}
	}

	/**
	 * Returns a bean for every parsed reply. Paging fields and msg are copied as text in both
	 * branches.
	 */
	public StoresInfoBean parseStores(String url, Context context)
			throws Exception {
		DataLoader loader = new DataLoader(context);
		InputStream is = loader.getData(url);
		StoresInfoBean store = null;
		List<StoresBean> list = new ArrayList<StoresBean>();
		if (is == null) {
			return null;
		} else {
			JSONObject object = inputStream2JSONObject(is);
			String is_end = object.optString("is_end");
			String status = object.optString("status");
			String total = object.optString("total");
			String total_page = object.optString("total_page");
			String msg = object.optString("msg");
			// status is compared as text, so both a JSON true and the string "true" select this
			// branch. Any other value, including a missing key, keeps the paging fields and msg
			// but passes a null list.
			if ("true".equals(status)) {
				JSONArray array = object.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.get(i);
					String shopName = obj.optString("shopName");
					String sold = obj.optString("sold");
					String SPrice = obj.optString("SPrice");
					String fee = obj.optString("fee");
					String averageTime = obj.optString("averageTime");
					String shopLogo = obj.optString("shopLogo");
					String shopId = obj.optString("shopId");
					String score = obj.optString("score");
					String payWay = obj.optString("payWay");
					String onSell = obj.optString("onSell");
					String distance = obj.optString("distance");
					StoresBean storesBean = new StoresBean(shopName, sold,
							SPrice, fee, averageTime, shopLogo, shopId, score,
							payWay, onSell, distance);
					list.add(storesBean);
				}
				store = new StoresInfoBean(is_end, status, total, total_page,
						list, msg);
			} else {
				store = new StoresInfoBean(is_end, status, total, total_page,
						null, msg);
			}
		}

		return store;
	}

	/**
	 * Only a status whose text is "true" reads the paging fields and comments. The failure bean
	 * carries just status and msg.
	 */
	public CommentInfoBean parseComment(String url, Context context)
			throws Exception {
		DataLoader loader = new DataLoader(context);
		InputStream is = loader.getData(url);
		CommentInfoBean comment = null;
		List<CommentBean> list = new ArrayList<CommentBean>();
		if (is == null) {
			return null;
		} else {
			JSONObject object = inputStream2JSONObject(is);
			String status = object.optString("status");
			if ("true".equals(status)) {
				String is_end = object.optString("is_end");
				String total = object.optString("total");
				String total_page = object.optString("total_page");
				String msg = object.optString("msg");
				JSONArray array = object.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.get(i);
					String comm = obj.optString("comm");
					String score = obj.optString("score");
					String addtime = obj.optString("addtime");
					String phone = obj.optString("phone");
					String orderid = obj.optString("orderid");
					CommentBean commentBean = new CommentBean(comm, score,
							addtime, phone, orderid);
					list.add(commentBean);
				}
				comment = new CommentInfoBean(is_end, status, total, total_page,
						list, msg);
			} else {
				String msg = object.optString("msg");
				comment = new CommentInfoBean(status, msg);
			}
		}
		return comment;
	}

	/**
	 * No status branch: data is required, and its address entries are mapped whatever status says.
	 * Both status and msg are stored as text.
	 */
	public SureInfoBean parseSureInfoBean(String url, Context context)
			throws Exception {
		DataLoader loader = new DataLoader(context);
		InputStream is = loader.getData(url);
		SureInfoBean sureInfoBean = null;
		List<SureBean> list = new ArrayList<SureBean>();
		if (is == null) {
			return null;
		} else {
			JSONObject object = inputStream2JSONObject(is);
			String status = object.optString("status");
			String msg = object.optString("msg");
			JSONArray array = object.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.get(i);
				String real_name = obj.optString("real_name");
				String address = obj.optString("address");
				String phone = obj.optString("phone");
				String address_id = obj.optString("address_id");
				SureBean sureBean = new SureBean(real_name, address, phone,
						address_id);
				list.add(sureBean);
			}
			sureInfoBean = new SureInfoBean(status, list, msg);
			return sureInfoBean;
		}
	}

	/**
	 * On success, price and orderid come from the top level. payway lists the payment options,
	 * each with title, typeid and pic, and they are bundled into one PayBean.
	 */
	public PayInfoBean parsePayInfoBean(String url, Context context)
			throws Exception {
		DataLoader loader = new DataLoader(context);
		InputStream is = loader.getData(url);
		PayInfoBean payInfoBean = null;
		List<PayListBean> list = new ArrayList<PayListBean>();
		if (is == null) {
			return null;
		} else {
			JSONObject object = inputStream2JSONObject(is);
			String status = object.optString("status");
			if ("true".equals(status)) {
				String price = object.optString("price");
				String orderid = object.optString("orderid");
				JSONArray arr = object.getJSONArray("payway");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = (JSONObject) arr.get(i);
					String title = obj.optString("title");
					String typeid = obj.optString("typeid");
					String pic = obj.optString("pic");
					PayListBean payListBean = new PayListBean(title, typeid, pic);
					list.add(payListBean);
				}
				PayBean payBean = new PayBean(price, orderid, list);
				payInfoBean = new PayInfoBean(status, payBean);
			} else {
				String msg = object.optString("msg");
				payInfoBean = new PayInfoBean(status, msg);
			}
		}
		return payInfoBean;
	}

	/**
	 * Maps the same address entries as parseSureInfoBean, but only on a "true" status. On failure
	 * islogin is kept as text, so a missing key becomes an empty string rather than a boolean
	 * default.
	 */
	public AddressBean parseAddressBean(String url, Context context)
			throws Exception {
		DataLoader loader = new DataLoader(context);
		InputStream is = loader.getData(url);
		AddressBean addressBean = null;
		List<SureBean> list = new ArrayList<SureBean>();
		if (is == null) {
			return null;
		} else {
			JSONObject object = inputStream2JSONObject(is);
			String status = object.optString("status");
			if ("true".equals(status)) {
				String msg = object.optString("msg");
				JSONArray array = object.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.get(i);
					String real_name = obj.optString("real_name");
					String address = obj.optString("address");
					String phone = obj.optString("phone");
					String address_id = obj.optString("address_id");
					SureBean sureBean = new SureBean(real_name, address, phone,
							address_id);
					list.add(sureBean);
				}
				addressBean = new AddressBean(status, list, msg);
			} else {
				String islogin = object.optString("islogin");
				String msg = object.optString("msg");
				addressBean = new AddressBean(status, islogin, msg);
			}
		}
		return addressBean;
	}

	/**
	 * For replies with no payload: success keeps status and msg, and failure adds the islogin
	 * text.
	 */
	public DeleteGoodsBean parseDeleteGoodsBean(String url, Context context)
			throws Exception {
		DataLoader loader = new DataLoader(context);
		InputStream is = loader.getData(url);
		DeleteGoodsBean deleteGoodsBean = null;
		if (is == null) {
			return null;
		} else {
			JSONObject object = inputStream2JSONObject(is);
			String status = object.optString("status");
			if ("true".equals(status)) {
				String msg = object.optString("msg");
				deleteGoodsBean = new DeleteGoodsBean(status, msg);
			} else {
				String islogin = object.optString("islogin");
				String msg = object.optString("msg");
				deleteGoodsBean = new DeleteGoodsBean(status, islogin, msg);
			}
		}
		return deleteGoodsBean;
	}

	/**
	 * Static. On a status other than "true", the bean gets a null list rather than an empty one.
	 * Each school here also keeps areaid.
	 */
	public static SchooInfoBean parseShoolInfo(String url, Context context)
			throws Exception {
		DataLoader loader = new DataLoader(context);
		InputStream is = loader.getData(url);
		SchooInfoBean total = null;
		List<SchoolBean> list = new ArrayList<SchoolBean>();
		if (is == null) {
			return null;
		} else {
			JSONObject object = inputStream2JSONObject(is);
			String status = object.optString("status");
			String msg = object.optString("msg");
			// data is read before the status check, so even a failed reply must carry this array.
			JSONArray array = object.getJSONArray("data");
			if ("true".equals(status)) {
				for (int j = 0; j < array.length(); j++) {
					JSONObject obj = array.getJSONObject(j);
					String sid = obj.optString("sid");
					String name = obj.optString("name");
					String lng = obj.optString("lng");
					String lat = obj.optString("lat");
					String areaid = obj.optString("areaid");
					String distance = obj.optString("distance");
					String formartDis = obj.optString("formartDis");
					SchoolBean bean = new SchoolBean(sid, name, lng, lat,
							areaid, distance, formartDis);
					list.add(bean);
				}
				total = new SchooInfoBean(status, list, msg);
			} else {				
				total = new SchooInfoBean(status, null, msg);	
				}
			return total;
		}
	}

	/**
	 * Keeps status and reason as text with no branching; a missing key gives an empty string.
	 */
	public static PushToBean parsePushToBean(String url, Context context)
			throws Exception {
		DataLoader loader = new DataLoader(context);
		InputStream is = loader.getData(url);
		PushToBean pushToBean = null;
		if (is == null) {
			return null;
		} else {
			JSONObject object = inputStream2JSONObject(is);
			String status = object.optString("status");
			String reason = object.optString("reason");
			pushToBean = new PushToBean(status, reason);
		}
		return pushToBean;
	}
	
	/**
	 * Like parseProductSingle without paging: success needs only data, and items use the
	 * nine-argument constructor with sid in place of itemType and addTime. A failed reply needs
	 * islogin.
	 */
	public ProductBeanInfo parseProductStar(String url, Context context) throws Exception {
		DataLoader dataLoader = new DataLoader(context);
		InputStream inputStream = dataLoader.getDataNoCacahe(url);
		ProductBeanInfo productBeanInfo = null;
		List<ProductBean> list = new ArrayList<ProductBean>();
		if (inputStream == null) {
			return null;
		}
		JSONObject jsonObject = StreamTool.inputStream2JSONObject(inputStream);
		Boolean status = jsonObject.getBoolean("status");
		String msg = jsonObject.optString("msg");
		if (status) {
			JSONArray array = jsonObject.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				ProductBean bean = new ProductBean(obj
						.optString("itemTitle"), obj
						.optString("itemPrice"), obj
						.optString("refPrice"), obj
						.optString("rp_iid"), obj
						.optString("itemPic"), obj
						.optString("itemSold"), obj
						.optString("shopId"), obj
						.optString("itemStock"), obj
						.optString("sid"));
				list.add(bean);
			}
			productBeanInfo = new ProductBeanInfo(status, list, msg);
		} else {
			productBeanInfo = new ProductBeanInfo(status, msg, jsonObject
					.getBoolean("islogin"));
		}
		return productBeanInfo;
	}
	
	/**
	 * Static. Maps a paged shop list in which each shop carries a small items array used only for
	 * picture URLs.
	 */
	public static ShopInfoBean parseShopInfo(String url, Context context)
			throws Exception {
		DataLoader loader = new DataLoader(context);
		InputStream is = loader.getData(url);
		ShopInfoBean shopInfoBean = null;
		List<ShopBean> list = new ArrayList<ShopBean>();
		if (is == null) {
			return null;
		} else {
			JSONObject object = inputStream2JSONObject(is);
			// A missing status reads as false and takes the failure branch, which then needs
			// islogin.
			Boolean is_end = object.optBoolean("is_end");
			Boolean status = object.optBoolean("status");
			int total = object.optInt("total");
			int total_page = object.optInt("total_page");
			String msg = object.optString("msg");
			if (status) {
				JSONArray array = object.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					// A fresh items list per shop keeps each shop's pictures separate. Sharing one
					// list would merge pictures across shops.
					List<ProductBean> items = new ArrayList<ProductBean>();
					JSONObject obj = (JSONObject) array.get(i);
					String shopName = obj.optString("shopName");
					String sold = obj.optString("sold");
					String SPrice = obj.optString("SPrice");
					String fee = obj.optString("fee");
					String averageTime = obj.optString("averageTime");
					String shopLogo = obj.optString("shopLogo");
					String shopId = obj.optString("shopId");
					String score = obj.optString("score");
					String onSell = obj.optString("onSell");
					String mdistance = obj.optString("mdistance");
					String distance = obj.optString("distance");
					// items is required on every shop, even if it is empty. Each entry contributes
					// only itemPic, through the one-argument ProductBean constructor.
					JSONArray array2 = obj.getJSONArray("items");
					for (int j = 0; j < array2.length(); j++) {
						JSONObject object2 = array2.getJSONObject(j);
						String itemPic = object2.optString("itemPic");
						ProductBean proBean = new ProductBean(itemPic);
						items.add(proBean);
					}
					// Both mdistance and distance are kept. The constructor takes distance before
					// mdistance, the reverse of the order in which they are read.
					ShopBean shopBean = new ShopBean(shopName, sold, SPrice,
							fee, averageTime, shopLogo, shopId, score, onSell,
							distance, mdistance, items);
					list.add(shopBean);
				}
				shopInfoBean = new ShopInfoBean(status, is_end, list, total,
						total_page);
			} else {
				shopInfoBean = new ShopInfoBean(status, msg,
						object.getBoolean("islogin"));
			}
		}
		return shopInfoBean;
	}

	/**
	 * Same mapping as parseShopInfo, but with no status branch. data is always walked, and a false
	 * status still yields a bean with whatever list was parsed.
	 */
	public ShopInfoBean parseShopInfo1(String url, Context context)
			throws Exception {
		DataLoader loader = new DataLoader(context);
		InputStream is = loader.getData(url);
		ShopInfoBean shopInfoBean = null;
		List<ShopBean> list = new ArrayList<ShopBean>();
		if (is == null) {
			return null;
		} else {
			JSONObject object = inputStream2JSONObject(is);
			Boolean is_end = object.optBoolean("is_end");
			Boolean status = object.optBoolean("status");
			int total = object.optInt("total");
			int total_page = object.optInt("total_page");
			String msg = object.optString("msg");
			JSONArray array = object.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				List<ProductBean> items = new ArrayList<ProductBean>();
				JSONObject obj = (JSONObject) array.get(i);
				String shopName = obj.optString("shopName");
				String sold = obj.optString("sold");
				String SPrice = obj.optString("SPrice");
				String fee = obj.optString("fee");
				String averageTime = obj.optString("averageTime");
				String shopLogo = obj.optString("shopLogo");
				String shopId = obj.optString("shopId");
				String score = obj.optString("score");
				String onSell = obj.optString("onSell");
				String mdistance = obj.optString("mdistance");
				String distance = obj.optString("distance");
				JSONArray array2 = obj.getJSONArray("items");
				for (int j = 0; j < array2.length(); j++) {
					JSONObject object2 = array2.getJSONObject(j);
					String itemPic = object2.optString("itemPic");
					ProductBean proBean = new ProductBean(itemPic);
					items.add(proBean);
				}
				ShopBean shopBean = new ShopBean(shopName, sold, SPrice, fee,
						averageTime, shopLogo, shopId, score, onSell, distance,
						mdistance, items);
				list.add(shopBean);
			}
			shopInfoBean = new ShopInfoBean(status, is_end, list, total,
					total_page);
			return shopInfoBean;
		}
	}

	/**
	 * Maps a single shop's details. data is required whatever status says, and every field,
	 * including telphone and a single sid string, uses optString. Unlike parseShop, there is no
	 * sids array and no coordinates.
	 */
	public ShopInfoBean parseShoplInfo(String url, Context context)
			throws Exception {
		DataLoader loader = new DataLoader(context);
		InputStream is = loader.getData(url);
		ShopInfoBean total = null;
		if (is == null) {
			return null;
		} else {
			JSONObject object = inputStream2JSONObject(is);
			Boolean status = object.optBoolean("status");
			String msg = object.optString("msg");
			JSONObject obj = object.getJSONObject("data");
			String shopName = obj.optString("shopName");
			String schoolName = obj.optString("schoolName");
			String sid = obj.optString("sid");
			String shopSite = obj.optString("shopSite");
			String sold = obj.optString("sold");
			String SPrice = obj.optString("SPrice");
			String fee = obj.optString("fee");
			String averageTime = obj.optString("averageTime");
			String shopLogo = obj.optString("shopLogo");
			String shopId = obj.optString("shopId");
			String score = obj.optString("score");
			String commNum = obj.optString("commNum");
			String onSell = obj.optString("onSell");
			String title = obj.optString("title");
			String distance = obj.optString("distance");
			String telphone = obj.optString("telphone");
			ShopBean bean = new ShopBean(shopName, schoolName, sid, shopSite,
					sold, SPrice, fee, averageTime, shopLogo, shopId, score,
					commNum, onSell, title, distance, telphone);
			total = new ShopInfoBean(status, bean, msg);
		}
		return total;
	}

	/**
	 * Keeps status, islogin and msg all as text, with no branching.
	 */
	public WebBean parseWebBean(String url, Context context) throws Exception {
		DataLoader loader = new DataLoader(context);
		InputStream is = loader.getData(url);
		WebBean total = null;
		if (is == null) {
			return null;
		} else {
			JSONObject object = inputStream2JSONObject(is);
			String status = object.optString("status");
			String islogin = object.optString("islogin");
			String msg = object.optString("msg");
			total = new WebBean(status, islogin, msg);
		}
		return total;
	}

	/**
	 * Same as parseStorelove on success. A false or missing status also reads islogin.
	 */
	public StoreLoveBean parseStoreLoveBean(String url, Context context)
			throws Exception {
		DataLoader loader = new DataLoader(context);
		InputStream is = loader.getData(url);
		StoreLoveBean total = null;
		if (is == null) {
			return null;
		} else {
			JSONObject object = inputStream2JSONObject(is);
			Boolean status = object.optBoolean("status");
			String msg = object.optString("msg");
			if (status) {
				total = new StoreLoveBean(status, msg);
			} else {
				// Here a missing islogin defaults to false, unlike the true fallback in parseBack
				// and parseOrderList.
				Boolean islogin = object.optBoolean("islogin");
				total = new StoreLoveBean(status, islogin, msg);
			}
		}
		return total;
	}
	
	/**
	 * Returns the timestamp value as text. getString converts a number, so a reply value of 12345
	 * comes back as "12345".
	 */
	public static String parseTimestamp(String url, Context context) throws Exception{
		DataLoader dataLoader = new DataLoader(context);
		InputStream inputStream = dataLoader.getDataNoCacahe(url);
		String timestamp = null;
		if (inputStream == null) {
			return null;
		}
		JSONObject jsonObject = StreamTool.inputStream2JSONObject(inputStream);
		timestamp = jsonObject.getString("timestamp");
		return timestamp;
	}
	
	/**
	 * Static. Every entry needs catename, cateid and itemCount. status and msg are read after the
	 * loop, so a reply missing them throws only once the list is built. Counts stay as text here,
	 * while parseShopCate reads itemCount as an int.
	 */
	public static CategoryInfoBean parseCategory(String url, Context context)
			throws Exception {
		DataLoader loader = new DataLoader(context);
		InputStream is = loader.getData(url);
		List<CategoryBean> list = new ArrayList<CategoryBean>();
		if (is != null) {
			JSONObject object = inputStream2JSONObject(is);
			JSONArray array=object.getJSONArray("data");
			for(int i=0;i<array.length();i++){
				JSONObject obj=array.getJSONObject(i);
				CategoryBean bean=new CategoryBean(obj.getString("catename"), obj.getString("cateid"),obj.getString("itemCount"));
				list.add(bean);
			}
			return new CategoryInfoBean(list,object.getBoolean("status"),object.getString("msg"));
		}
		return null;
	}
	
	/**
	 * Same shape as parseCategory, but reads typename, typeid and a lowercase itemcount key,
	 * mapped into the same CategoryBean.
	 */
	public static CategoryInfoBean parseLabel(String url, Context context) throws Exception {
		DataLoader loader = new DataLoader(context);
		InputStream is = loader.getData(url);
		List<CategoryBean> list = new ArrayList<CategoryBean>();
		if (is != null) {
			JSONObject object = inputStream2JSONObject(is);
			JSONArray array=object.getJSONArray("data");
			for(int i=0;i<array.length();i++){
				JSONObject obj=array.getJSONObject(i);
				CategoryBean bean=new CategoryBean(obj.getString("typename"), obj.getString("typeid"),obj.getString("itemcount"));
				list.add(bean);
			}
			return new CategoryInfoBean(list,object.getBoolean("status"),object.getString("msg"));
		}
		return null;
	}
	/**
	 * A richer form of parseProductSingle. Each item also needs an itemTypeV2 object, an itemCate
	 * array, an itemPics array and itemInfo, all read with get*, so one item missing any of them
	 * fails the whole page.
	 */
	public ProductBeanInfo parseNewProductSingle(String url, Context context) throws Exception {
		DataLoader dataLoader = new DataLoader(context);
		InputStream inputStream = dataLoader.getDataNoCacahe(url);
		ProductBeanInfo productBeanInfo = null;
		List<ProductBean> list = new ArrayList<ProductBean>();
		if (inputStream == null) {
			return null;
		}
		JSONObject jsonObject = StreamTool.inputStream2JSONObject(inputStream);
		Boolean status = jsonObject.getBoolean("status");
		String msg = jsonObject.optString("msg");
		if (status) {
			Boolean is_end = jsonObject.getBoolean("is_end");
			int total = jsonObject.getInt("total");
			int total_page = jsonObject.getInt("total_page");
			JSONArray array = jsonObject.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				
				// itemTypeV2 becomes one TypeBean, built from typeId and typeName.
				JSONObject ob = obj.getJSONObject("itemTypeV2");
				TypeBean itemTypeV2 = new   TypeBean(
						ob.getString("typeId"),
						ob.getString("typeName")
						);
				
				// Each category reuses the TypeBean type, built from cateId and cateName. An empty
				// array gives an empty list.
				JSONArray arr = obj.getJSONArray("itemCate");
				ArrayList<TypeBean> itemCateList = new ArrayList<TypeBean>();
				for(int j = 0 ;j<arr.length() ;j++){
					JSONObject o = arr.getJSONObject(j);
					TypeBean itemCate = new TypeBean(o.getString("cateId"),o.getString("cateName"));
					itemCateList.add(itemCate);
				}
				
				JSONArray ar = obj.getJSONArray("itemPics");
				ArrayList<String> itemPics = new ArrayList<String>();
				for(int k = 0;k<ar.length();k++){
					itemPics.add(ar.getString(k));
				}
				
				// is_first is passed between itemPic and itemSold. The positional order must match
				// the constructor exactly, because most of these arguments are plain strings.
				ProductBean bean = new ProductBean(
						obj.optString("itemTitle"),
						obj.optString("itemPrice"),
						obj.optString("refPrice"),
						obj.optString("rp_iid"),
						obj.optString("itemPic"),
						obj.optString("is_first"),
						obj.optString("itemSold"),
						obj.optString("shopId"),
						obj.optString("itemStock"),
						obj.optString("itemType"),
						obj.optString("addTime"),
						itemTypeV2,
						itemCateList,
						itemPics,
						obj.getString("itemInfo"));
				list.add(bean);
			}
			productBeanInfo = new ProductBeanInfo(status, is_end, total,
					total_page, list, msg);
		} else {
			productBeanInfo = new ProductBeanInfo(status, msg, jsonObject
					.getBoolean("islogin"));
		}
		return productBeanInfo;
	}
	
	/**
	 * Static. A successful change returns a new rp_uid and rp_access_token, and both are required.
	 * msg and status are required in every reply.
	 */
	public static ModifySecretBean parseModifySecre(String url,List<NameValuePair> params,Context context) throws Exception{
		// 新旧密码放在表单里POST，不进URL
		String result = new UploadData().post(url, params);
		ModifySecretBean bean = null;
		if(result == null){
			return null;
		}else {
			JSONObject object = new JSONObject(result);
			String msg = object.getString("msg");
			Boolean status = object.getBoolean("status");
			if(status){
				String rp_uid = object.getString("rp_uid");
				String rp_access_token = object.getString("rp_access_token");
				bean = new ModifySecretBean(status, msg, rp_uid, rp_access_token);
			}else{
				// A failed reply without islogin, or with a JSON null there, is treated as logged
				// in by passing true.
				if(!object.isNull("islogin")){
					Boolean islogin = object.getBoolean("islogin");
					bean = new ModifySecretBean(status, msg, islogin);
				}else{
					bean = new ModifySecretBean(status, msg, true);
				}
			}
		}
		return bean;
	}
	
	/**
	 * Unlike parseCategory, a missing status defaults to false, so such a reply takes the failure
	 * branch.
	 */
	public ShopCateInfoBean parseShopCate(String url, Context context) throws Exception{
		DataLoader loader = new DataLoader(context);
		InputStream is = loader.getData(url);
		ShopCateInfoBean shopCateInfoBean = null;
		List<ShopCateBean> list = new ArrayList<ShopCateBean>();
		if (is == null) {
			return null;
		} else {
			JSONObject object = inputStream2JSONObject(is);
			Boolean status = object.optBoolean("status");
			String msg = object.optString("msg");
			if (status) {
				JSONArray array = object.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.get(i);
					String catename = obj.optString("catename");
					String cateid = obj.optString("cateid");
					// optInt gives 0 when itemCount is missing or not numeric, so a count never
					// fails the parse.
					int itemcount = obj.optInt("itemCount");
					ShopCateBean shopCateBean = new ShopCateBean(catename, cateid, itemcount);
					list.add(shopCateBean);
				}
				shopCateInfoBean = new ShopCateInfoBean(status, msg, list);
			} else {
				shopCateInfoBean = new ShopCateInfoBean(status, msg);
			}
		}
		return shopCateInfoBean;
	}
	
	/**
	 * Same as parseShopCate, but reads typename, typeid and a lowercase itemcount.
	 */
	public SchoolCateInfoBean parseSchoolCate(String url, Context context)throws Exception{
		DataLoader loader = new DataLoader(context);
		InputStream is = loader.getData(url);
		SchoolCateInfoBean schoolCateInfoBean = null;
		List<SchoolCateBean> list = new ArrayList<SchoolCateBean>();
		if (is == null) {
			return null;
		} else {
			JSONObject object = inputStream2JSONObject(is);
			Boolean status = object.optBoolean("status");
			String msg = object.optString("msg");
			if (status) {
				JSONArray array = object.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.get(i);
					String typename = obj.optString("typename");
					String typeid = obj.optString("typeid");
					int itemcount = obj.optInt("itemcount");
					SchoolCateBean schoolCateBean = new SchoolCateBean(typename, typeid, itemcount);
					list.add(schoolCateBean);
				}
				schoolCateInfoBean = new SchoolCateInfoBean(status, msg, list);
			} else {
				schoolCateInfoBean = new SchoolCateInfoBean(status, msg);
			}
		}
		return schoolCateInfoBean;
	}
	
	/**
	 * On success, the order fields are copied as text. A false or missing status keeps only msg.
	 */
	public AlipayBean parseAlipayBean(String url, Context context) throws Exception{
		DataLoader loader = new DataLoader(context);
		InputStream is = loader.getData(url);
		AlipayBean alipayBean = null;
		if (is == null) {
			return null;
		} else {
			JSONObject object = inputStream2JSONObject(is);
			Boolean status = object.optBoolean("status");
			if (status) {
				String out_trade_no = object.optString("out_trade_no");
				String total_fee = object.optString("total_fee");
				String partner = object.optString("partner");
				String seller_id = object.optString("seller_id");
				String body = object.optString("body");
				String notify_url = object.optString("notify_url");
				// The constructor takes these values in a different order from the reads, starting
				// with notify_url and ending with total_fee.
				alipayBean = new AlipayBean(status, notify_url, body, out_trade_no, partner,seller_id, total_fee);
			} else {
				String msg = object.optString("msg");
				alipayBean = new AlipayBean(status, msg);
			}
		}
		return alipayBean;
	}
	
	/**
	 * On success, the seven payment parameters are copied as text. A false or missing status keeps
	 * only msg.
	 */
	public WeiXinPayBean parseWeiXinPayBean(String url, Context context) throws Exception{
		DataLoader loader = new DataLoader(context);
		InputStream is = loader.getData(url);
		WeiXinPayBean weiXinPayBean = null;
		if (is == null) {
			return null;
		} else {
			JSONObject object = inputStream2JSONObject(is);
			Boolean status = object.optBoolean("status");
			if (status) {
				String appid = object.optString("appid");
				String noncestr = object.optString("noncestr");
				// The reply key package is held in packag because package is a reserved word in
				// Java.
				String packag = object.optString("package");
				String partnerid = object.optString("partnerid");
				String prepayid = object.optString("prepayid");
				String timestamp = object.optString("timestamp");
				String sign = object.optString("sign");
				weiXinPayBean = new WeiXinPayBean(status, appid, noncestr, packag, partnerid, prepayid, timestamp, sign);
			} else {
				String msg = object.optString("msg");
				weiXinPayBean = new WeiXinPayBean(status, msg);
			}
		}
		return weiXinPayBean;
	}
	
	/**
	 * Uses the same pairing as parseProductDouble, but with itemInfo and a required itemPics array
	 * on every item. A product without itemPics throws, even when it would be the lone last item.
	 */
	public ProductDoubleBeanInfo parseShopProductDouble(String url,Context context) throws Exception {
		List<ProductDoubleBean> list = new ArrayList<ProductDoubleBean>();
		ProductDoubleBean bean=null;
		DataLoader loader = new DataLoader(context);
		InputStream is = loader.getData(url);
		boolean numFlag=false;
		if (is != null) {
			JSONObject jsonObject = inputStream2JSONObject(is);
			JSONArray arrayList = jsonObject.getJSONArray("data");
			for (int i = 0; i < arrayList.length(); i++) {
				JSONObject object = (JSONObject) arrayList.get(i);
				if (!numFlag) {
					String itemTitle = object.optString("itemTitle");
					String itemPrice = object.optString("itemPrice");
					String refPrice = object.optString("refPrice");
					String rp_iid = object.optString("rp_iid");
					String itemPic = object.optString("itemPic");
					String itemSold = object.optString("itemSold");
					String shopId = object.optString("shopId");
					String itemStock = object.optString("itemStock");
					String sid = object.optString("sid");
					String itemInfo = object.optString("itemInfo");
					// Picture URLs are copied into a new list for each product, so products never
					// share one list.
					JSONArray array2 = object.getJSONArray("itemPics");
					ArrayList<String> itemPics=new ArrayList<String>();
					for (int j = 0; j < array2.length(); j++) {
						itemPics.add(array2.getString(j));
					}
					ProductBean b=new ProductBean(itemTitle, itemPrice, refPrice, rp_iid,
							itemPic, itemSold, shopId, itemStock, sid, itemInfo, itemPics);
					bean = new ProductDoubleBean(b);
					numFlag = true;
					// Odd-length arrays end here: the final product is added alone, with is2
					// false.
					if (i+1 ==arrayList.length()) {
						list.add(bean);
						bean.setIs2(false);
					}
				} else {
					String itemTitle = object.optString("itemTitle");
					String itemPrice = object.optString("itemPrice");
					String refPrice = object.optString("refPrice");
					String rp_iid = object.optString("rp_iid");
					String itemPic = object.optString("itemPic");
					String itemSold = object.optString("itemSold");
					String shopId = object.optString("shopId");
					String itemStock = object.optString("itemStock");
					String sid = object.optString("sid");
					String itemInfo = object.optString("itemInfo");
					
					JSONArray array2 = object.getJSONArray("itemPics");
					ArrayList<String> itemPics=new ArrayList<String>();
					for (int j = 0; j < array2.length(); j++) {
						itemPics.add(array2.getString(j));
					}
					ProductBean b2=new ProductBean(itemTitle, itemPrice, refPrice, rp_iid,
							itemPic, itemSold, shopId, itemStock, sid, itemInfo, itemPics);
					bean.setBean2(b2);
					bean.setIs2(true);
					list.add(bean);
					numFlag = false;
				}
			}
			return new ProductDoubleBeanInfo(jsonObject.optString("status"), jsonObject.optString("is_end"),
					jsonObject.optString("total"), jsonObject.optString("total_page"),list);
		} else {
			return null;
		}
	}
	
	/**
	 * is_open decides whether data is read. When it is false, the bean gets an empty list, not
	 * null. msg, activity_img and status are required in both cases, and status is kept as text.
	 */
	public ActivityBean parseActivity(String url,Context context) throws Exception{
		DataLoader dataLoader = new DataLoader(context);
		InputStream inputStream = dataLoader.getDataNoCacahe(url);
		ActivityBean bean = null;
		List<ActivityData> list = new ArrayList<ActivityData>();
		if(inputStream == null){
			return null;
		}else{
			JSONObject object = inputStream2JSONObject(inputStream);
			Boolean is_open = object.getBoolean("is_open");
			if(is_open){
				JSONArray array = object.getJSONArray("data");
				for(int i = 0;i< array.length();i++){
					JSONObject obj = array.getJSONObject(i);
					// Each activity needs nine fields, passed with time first, then pic, url,
					// activity_id and the rest.
					ActivityData data = new ActivityData(
							obj.getString("time"),
							obj.getString("pic"),
							obj.getString("url"),
							obj.getString("activity_id"),
							obj.getString("sid"),
							obj.getString("schoolname"),
							obj.getString("page"),
							obj.getString("is_sign"),
							obj.getString("sign")
							);
					list.add(data);
				}
			}
			bean  = new ActivityBean(
					object.getString("msg"),
                    is_open,
                    object.getString("activity_img"),
                    object.getString("status"),
                    list
					);
		}
		return bean;
	}
	
	/**
	 * status is read with getString, so a boolean true becomes "true" and still matches. Any other
	 * value keeps only msg and status.
	 */
	public ActivityBean parseAd(String url,Context context) throws Exception{
		DataLoader dataLoader = new DataLoader(context);
		InputStream inputStream = dataLoader.getDataNoCacahe(url);
		ActivityBean bean= null;
		List<ActivityData> list = new ArrayList<ActivityData>();
		if(inputStream ==null){
			return null;
		}else{
			JSONObject object = inputStream2JSONObject(inputStream);
			String status = object.getString("status");
			if("true".equals(status)){
				JSONArray array = object.getJSONArray("data");
				for(int i = 0;i<array.length();i++  ){
					JSONObject obj = array.getJSONObject(i);
					// This ActivityData constructor takes eight values, starting with activity_id
					// and including lb_pic. The order differs from the call in parseActivity, so
					// the two calls are not interchangeable.
					ActivityData data= new ActivityData(
							obj.getString("activity_id"),
							obj.getString("pic"),
							obj.getString("url"),
							obj.getString("sid"),
							obj.getString("schoolname"),
							obj.getString("page"),
							obj.getString("lb_pic"),
							obj.getString("time")
							);
					list.add(data);
				}
				bean = new ActivityBean(
					object.getString("msg"),
	                status,
	                list
					);
			}else{
				bean = new ActivityBean(
						object.getString("msg"),
		                status
						);
			}
			
		}
		
		return bean;
	}
	
	/**
	 * On success, builds the product list and, separately, the ids listed in hot_data; both arrays
	 * are required. On failure, a bean is made only when islogin is present and non-null.
	 * Otherwise the result is null even though a reply arrived.
	 */
	public ProductBeanInfo parseBatch(String url,Context context) throws Exception{
		DataLoader dataLoader = new DataLoader(context);
		InputStream inputStream = dataLoader.getData(url);
		ProductBeanInfo info = null;
		List<ProductBean> list = new ArrayList<ProductBean>();
		List<String> ids = new ArrayList<String>();
		if(inputStream ==null){
			return null;
		}else{
			JSONObject object = inputStream2JSONObject(inputStream);
			String msg = object.getString("msg");
			Boolean status = object.getBoolean("status");
			if(status){
				Boolean is_end = object.getBoolean("is_end");
				int total  = object.getInt("total");
				JSONArray array = object.getJSONArray("data");
				for(int i =0;i<array.length();i++){
					JSONObject obj = array.getJSONObject(i);
					JSONArray arr = obj.getJSONArray("itemCate");
					List<CategoryBean> cates  = new ArrayList<CategoryBean>();
					for(int j = 0;j<arr.length();j++){
						JSONObject ob = arr.getJSONObject(j);
						// Category entries use CategoryBean's two-argument form, with the name
						// first and then the id.
						CategoryBean be = new CategoryBean(ob.getString("cateName"), ob.getString("cateId"));
						cates.add(be);
					}
					// is_hot is read with getInt, so a non-numeric value there throws.
					ProductBean bean = new ProductBean(obj.getString("itemTitle"), obj.getString("itemPrice"), obj.getString("rp_iid"), obj.getString("itemPic"), obj.getInt("is_hot"),cates);
					list.add(bean);
				}
				JSONArray arr = object.getJSONArray("hot_data");
				for(int j = 0;j< arr.length();j++){
					JSONObject obj = arr.getJSONObject(j);
					String id = obj.getString("rp_iid");
					ids.add(id);
				}
				// The hot ids are kept apart from the products. Nothing here links them, beyond
				// each product's own is_hot value.
				info = new ProductBeanInfo(status, is_end, total,list,ids);
			}else{
				if(!object.isNull("islogin")){
					info = new ProductBeanInfo(status, msg,object.getBoolean("islogin"));
				}
			}
		}
		return info;
	}
	
	/**
	 * The cart reply nests three levels: data holds the cart totals and an info array of shops,
	 * and each shop holds an items array of cart lines. Every field at every level is read with
	 * get*, so one missing value fails the whole cart.
	 */
	public ShoppingCarInfoBean parseGetShoppingCarInfoBean(String url, Context context) throws Exception{
		DataLoader dataLoader = new DataLoader(context);
		InputStream inputStream = dataLoader.getDataNoCacahe(url);
		ShoppingCarInfoBean bean = null;
		if(inputStream == null){
			return null;
		}else{
			JSONObject object = inputStream2JSONObject(inputStream);
			String msg = object.getString("msg");
			Boolean status = object.getBoolean("status");
			if(status){
				JSONObject obj = object.getJSONObject("data");
				JSONArray array = obj.getJSONArray("info");
				String totalPrice = obj.getString("totalPrice");
				String totalFee = obj.getString("totalFee");
				List<ShopBean> list = new ArrayList<ShopBean>();
				for(int i =0;i<array.length();i++){
					JSONObject obj1 = (JSONObject) array.get(i);
					String items_total_price = obj1.getString("items_total_price");
					String fee_price = obj1.getString("fee_price");
					String balance = obj1.getString("balance");
					String total_price = obj1.getString("total_price");
					String shopId = obj1.getString("shopId");
					String shopName = obj1.getString("shopName");
					String SPrice = obj1.getString("SPrice");
					String fee1 = obj1.getString("fee");
					String shopPic = obj1.getString("shopPic");
					JSONArray array2 = obj1.getJSONArray("items");
					List<ProductBean> items = new ArrayList<ProductBean>();
					for(int j = 0;j<array2.length();j++){
						JSONObject obj2 = (JSONObject) array2.get(j);
						String rp_iid = obj2.getString("rp_iid");
						String itemStock = obj2.getString("itemStock");
						String quantity = obj2.getString("quantity");
						String itemPrice = obj2.getString("itemPrice");
						String shopId2 = obj2.getString("shopId");
						String itemPic = obj2.getString("itemPic");
						String itemTitle = obj2.getString("itemTitle");
						String item_total_price = obj2.getString("item_total_price");
						// The leading boolean picks the cart-line overload of ProductBean.
						// quantity and item_total_price are kept as text.
						ProductBean productBean = new ProductBean(true, rp_iid, itemStock, quantity, itemPrice,
								shopId2, itemPic, itemTitle, item_total_price);
						items.add(productBean);
					}
					// The shop-level shopId goes into the ShopBean, while each line keeps its own
					// shopId.
					ShopBean shopBean = new ShopBean(shopName, SPrice, fee1, shopPic,
							shopId, items, items_total_price, balance, total_price, fee_price);
					list.add(shopBean);
				}
				ShoppingCarBean shoppingCarBean = new ShoppingCarBean(list, totalPrice, totalFee);
				// Success returns at once; the bean variable is used only by the failure branches.
				return new ShoppingCarInfoBean(status, msg, shoppingCarBean);
			}else{
				// Without islogin, or with a JSON null there, the failure bean keeps just status
				// and msg.
				if(!object.isNull("islogin")){
					bean = new ShoppingCarInfoBean(status, object.getBoolean("islogin"),msg);
				}else{
					bean = new ShoppingCarInfoBean(status, msg);
				}
				
			}
		}
		return bean;
	}
}
