/*
 * Robolectric tests for registration: a phone number gets a texted code from the server, and the
 * code, a password and a nickname are then submitted. setUp builds SignActivity fresh for each
 * test and leave() destroys it. textCode() waits for the sent-code toast and then reads the code
 * the server's Store recorded for that phone. register() fills in the remaining fields and
 * submits, with either the issued code or one certain to differ from it.
 */
package com.rp.xywd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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
public class SignActivityTest {

	private ShopServer server;
	/**
	 * Kept so leave() can take the screen through the rest of its lifecycle.
	 */
	private ActivityController<SignActivity> screen;
	private SignActivity activity;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		screen = Robolectric.buildActivity(SignActivity.class).setup();
		activity = screen.get();
	}

	/** Leaves the screen as the system does, so that its code countdown stops and ticks into no later test. */
	@After
	public void leave() {
		screen.pause().stop().destroy();
	}

	private void fill(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Asks for a texted code as the user does; returns the code the server sent. */
	private String textCode(String phone) throws Exception {
		fill(R.id.et0, phone);
		activity.findViewById(R.id.get_code).performClick();
		// The request answers asynchronously, so the Store is read only after the success toast
		// shows the code was sent.
		TestServer.waitUntil(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		return server.store.lastCode(phone);
	}

	private void register(String code) {
		fill(R.id.et2, code);
		// et1 takes the password and et3 the nickname, matching what registerWithTheTextedCode
		// reads back from the server.
		fill(R.id.et1, "246810");
		fill(R.id.et3, "小李子");
		activity.findViewById(R.id.commit).performClick();
	}

	@Test
	public void registerWithTheTextedCode() throws Exception {
		register(textCode("13922220001"));
		TestServer.waitUntil(activity::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Success finishes the screen with result code 20.
		assertEquals(20, shadowOf(activity).getResultCode());
		// The token the screen saved on success names the new account on the server.
		Store.User user = server.store.user(new UserInfoSPHelper().getRpAccessToken(activity));
		assertEquals("13922220001", user.phone);
		assertEquals("246810", user.password);
		assertEquals("小李子", user.nick);
	}

	@Test
	public void aWrongCodeIsRefusedWithTheServersReason() throws Exception {
		String code = textCode("13922220002");
		// Picks a six-digit code certain to differ from the one sent, whatever that was.
		register(code.equals("000000") ? "111111" : "000000");
		TestServer.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		// A refused code creates no account for the phone.
		assertNull(server.store.userByPhone("13922220002"));
	}
}
