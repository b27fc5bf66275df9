package com.rp.xywd.dataload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rp.xywd.TestServer;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.util.SomeUtil;
import com.rp.xywd.vo.CheckBean;
import com.rp.xywd.vo.LoginBean;
import com.selravel.wotaotao.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AccountDataTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final DataParsing dataParsing = new DataParsing();
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
	}

	/**
	 * Signs as the app does: the MD5 of "RP", the app key, the app secret and the request's
	 * values. For example, register signs phone + password + timestamp + code in that order, so
	 * any other order would not match the server's check.
	 */
	private String token(String values) {
		return SomeUtil.getMD5ofStr("RP" + context.getString(R.string.app_key) + HttpUrl.appsecret + values);
	}

	private String textCode(String phone) throws Exception {
		// Each request fetches a fresh timestamp, and the same one goes into both the path and the
		// signature.
		String ts = DataParsing.parseTimestamp(HttpUrl.getTimestamp, context);
		CheckBean sent = dataParsing.parseCheckCode(HttpUrl.send_code + "/phone/" + phone + "/timestamp/" + ts
				+ "/token/" + token(phone + ts), context);
		assertTrue(sent.getReason(), sent.getStatus());
		// Reads the code from the server's store, where a phone would receive it as a text.
		return server.store.lastCode(phone);
	}

	private LoginBean register(String phone, String password, String code) throws Exception {
		String ts = DataParsing.parseTimestamp(HttpUrl.getTimestamp, context);
		return dataParsing.parseLogin(HttpUrl.sign_url + "/timestamp/" + ts + "/token/" + token(phone + password + ts + code)
				+ "/phone/" + phone + "/authcode/" + code + "/nick/" + SomeUtil.toUtf8String("小李"),
				form("password", password), context);
	}

	private LoginBean login(String phone, String password) throws Exception {
		String ts = DataParsing.parseTimestamp(HttpUrl.getTimestamp, context);
		return dataParsing.parseLogin(HttpUrl.login_path + "/timestamp/" + ts + "/token/" + token(phone + password + ts),
				form("phone", phone, "password", password), context);
	}

	/**
	 * Takes alternating keys and values; with an odd count, kv[i + 1] would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static List<NameValuePair> form(String... kv) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) {
			params.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		return params;
	}

	@Test
	public void registerWithTheTextedCodeThenLogIn() throws Exception {
		assertTrue(register("13911110001", "246810", textCode("13911110001")).getStatus());
		LoginBean bean = login("13911110001", "246810");
		assertTrue(bean.getStatus());
		// The test expects a 32-character access token back.
		assertEquals(32, bean.getRp_access_token().length());
		assertFalse(bean.getRp_uid().isEmpty());
		assertEquals("13911110001", bean.getRp_phone());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersReason() throws Exception {
		// The test expects this seed user's real password to differ, so the server's own reason
		// text comes back in the bean.
		LoginBean bean = login("13800000001", "654321");
		assertFalse(bean.getStatus());
		assertEquals("密码错误", bean.getReason());
	}

	@Test
	public void aPasswordInThePathIsRefused() throws Exception {
		String ts = DataParsing.parseTimestamp(HttpUrl.getTimestamp, context);
		// The phone and password go in the path instead of the posted form, which is left empty.
		// The token is valid, yet the server must refuse.
		assertFalse(dataParsing.parseLogin(HttpUrl.login_path + "/timestamp/" + ts + "/token/" + token("13800000001123456" + ts)
				+ "/phone/13800000001/password/123456", form(), context).getStatus());
	}

	@Test
	public void registrationRefusesAWrongOrMissingCode() throws Exception {
		String code = textCode("13911110002");
		// Picks a code that surely differs from the one sent: "111111" if the real code happens to
		// be "000000", otherwise "000000".
		String wrong = code.equals("000000") ? "111111" : "000000";
		assertFalse(register("13911110002", "246810", wrong).getStatus());
		assertFalse(register("13911110002", "246810", "").getStatus());
		// Neither failed registration may have made an account, so logging in with those details
		// fails.
		assertFalse(login("13911110002", "246810").getStatus());
	}
}
