/*
 * Tests the forgotten-password screen against the test server. A test adds its own user, asks for
 * a texted code, enters it with a new password and commits, then checks the result through the
 * login screen or the store. The code is read back from the server's store with lastCode. The
 * screen controller is kept in a field so that leave can take the screen down after each test.
 */
package com.rp.xywd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.selravel.wotaotao.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ResetSecretActivityTest {

	private ShopServer server;
	private ActivityController<ResetSecretActivity> screen;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
	}

	/** Leaves the screen as the system does, so that its code countdown stops and ticks into no later test. */
	@After
	public void leave() {
		screen.pause().stop().destroy();
	}

	/** A user of the test's own, so that the seed users keep their passwords. */
	private Store.User addUser(String phone) {
		Store.User u = new Store.User();
		u.uid = server.store.newId();
		u.phone = phone;
		u.password = "111111";
		u.nick = "小王";
		u.isseller = "0";
		// The users map is changed under the store's lock, the same one Seller.logIn holds.
		synchronized (server.store) {
			server.store.users.put(u.uid, u);
		}
		return u;
	}

	private static void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Asks for a texted code, fills it (or a wrong one) and the new password, and commits. */
	private void reset(ResetSecretActivity activity, String phone, boolean rightCode) throws Exception {
		fill(activity, R.id.et0, phone);
		activity.findViewById(R.id.get_code).performClick();
		// The code exists only after the server answers, so the fill waits for the code-sent
		// toast.
		TestServer.waitUntil(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		String code = server.store.lastCode(phone);
		// The wrong code always differs from the texted one: it is "000000" unless that is the
		// real code, and then "111111".
		fill(activity, R.id.et3, rightCode ? code : code.equals("000000") ? "111111" : "000000");
		fill(activity, R.id.et1, "135790");
		activity.findViewById(R.id.commit).performClick();
	}

	@Test
	public void resetAForgottenPasswordThenLogInWithIt() throws Exception {
		Store.User user = addUser("13933330001");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.reset).performClick();
		// Login opens the reset screen for a result; building the screen from that same intent
		// lets its result be handed back.
		Intent it = shadowOf(login).getNextStartedActivityForResult().intent;
		screen = Robolectric.buildActivity(ResetSecretActivity.class, it).setup();
		ResetSecretActivity activity = screen.get();
		reset(activity, user.phone, true);
		TestServer.waitUntil(activity::isFinishing);
		assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
		// A successful reset also finishes the login screen once its result arrives.
		shadowOf(login).receiveResult(it, shadowOf(activity).getResultCode(), null);
		assertTrue(login.isFinishing());

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The new password logs in, and the login stores the user's uid.
		fill(again, R.id.et0, user.phone);
		fill(again, R.id.et1, "135790");
		again.findViewById(R.id.login).performClick();
		TestServer.waitUntil(again::isFinishing);
		assertEquals(user.uid, new UserInfoSPHelper().getUid(again));
	}

	@Test
	public void aWrongCodeLeavesThePasswordAsItWas() throws Exception {
		Store.User user = addUser("13933330002");
		screen = Robolectric.buildActivity(ResetSecretActivity.class).setup();
		ResetSecretActivity activity = screen.get();
		reset(activity, user.phone, false);
		TestServer.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		// The store's user object is checked directly: its password is still the one addUser set.
		assertEquals("111111", user.password);
	}
}
