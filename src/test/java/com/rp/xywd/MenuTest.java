/*
 * Tests RightFragment, the sliding menu's panel, hosted by MenuHost.start, which also registers
 * the menu, the sliding menu and a seven-tab TabHost with AppFlag. The radios switch tabs through
 * AppFlag. A user is logged in, or not, before start, because the header is checked right after
 * it. The tests then drive the radios, the header and the avatar picker against the test server,
 * including sessions the server has ended.
 */
package com.rp.xywd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rp.xywd.fragment.RightFragment;
import com.rp.xywd.lib.app.SlidingFragmentActivity;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.zbc.testpic.TestPicActivity;
import com.selravel.wotaotao.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private ShopServer server;
	private SlidingFragmentActivity host;
	private View menu;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
	}

	private void start() {
		host = MenuHost.start();
		// The menu's view is read back through AppFlag, where MenuHost.start stored the fragment.
		menu = AppFlag.getRightFragment().getView();
	}

	private String header() {
		return ((TextView) menu.findViewById(R.id.number)).getText().toString();
	}

	/**
	 * Writes a 40x40 JPEG at quality 90 into the temp directory and returns its path; the 40 is
	 * what the avatar test reads back as the shown logo's width.
	 */
	private static String picture(String name) throws Exception {
		File file = new File(System.getProperty("java.io.tmpdir"), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getPath();
	}

	@Test
	public void menuSwitchesTabsAndSendsALoggedOutUserToLogin() {
		start();
		AppFlag.getSlidingMenu().toggle();
		menu.findViewById(R.id.radio_share).performClick();
		assertEquals("Share", AppFlag.getTabHost().getCurrentTabTag());
		assertFalse(AppFlag.getSlidingMenu().isMenuShowing());
		// With no user logged in, each of these three radios starts the login screen and leaves
		// both the checked radio and the current tab on Share.
		for (int radio : new int[] { R.id.radio_mystore, R.id.radio_collectstore, R.id.radio_myorder }) {
			menu.findViewById(radio).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
			assertEquals(R.id.radio_share, AppFlag.getRadioGroup().getCheckedRadioButtonId());
			assertEquals("Share", AppFlag.getTabHost().getCurrentTabTag());
		}
		assertEquals("登陆/注册", header());
		menu.findViewById(R.id.radio_setting).performClick();
		assertEquals("Setting", AppFlag.getTabHost().getCurrentTabTag());
	}

	@Test
	public void theHeaderShowsTheNicknameAndAvatarOfALoggedInUserWhoOpensHisStore() throws Exception {
		Store.User u = MenuHost.logInNewUser("小李");
		// The avatar name is set on the server's user before start, so the header's load finds it
		// and saves the store's picUrl of that name as the logo URL.
		u.avatar = "g1.png";
		start();
		TestServer.waitUntil(() -> "小李".equals(header()));
		assertEquals(server.store.picUrl("g1.png"), new UserInfoSPHelper().getLogoUrl(host));
		AppFlag.getSlidingMenu().toggle();
		menu.findViewById(R.id.radio_mystore).performClick();
		assertEquals("MyStore", AppFlag.getTabHost().getCurrentTabTag());
		assertFalse(AppFlag.getSlidingMenu().isMenuShowing());
		// A logged-in user gets the MyStore tab itself, and no login screen is started.
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void aUserWithoutNicknameSeesHisPhoneAtOnce() throws Exception {
		Store.User u = MenuHost.logInNewUser("");
		start();
		assertEquals(u.phone, header());
	}

	@Test
	public void anExpiredSessionIsForgotten() throws Exception {
		// A token the store never issued is saved before start; the menu's request with it gets
		// the expired-session answer, after which the saved token must be null.
		new UserInfoSPHelper().setRpAccessToken("expired", RuntimeEnvironment.getApplication());
		start();
		TestServer.waitUntil(() -> ShadowToast.showedToast("登录已失效，请重新登录"));
		assertNull(new UserInfoSPHelper().getRpAccessToken(host));
		assertEquals("登陆/注册", header());
	}

	@Test
	public void aPictureFromTheAlbumIsCroppedUploadedAndShown() throws Exception {
		Store.User u = MenuHost.logInNewUser("小张");
		start();
		menu.findViewById(R.id.logo).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.items)).getChildAt(1).performClick();
		// The second item of the picture dialog starts TestPicActivity for a result; the path it
		// returns is then handed on to the cropper.
		IntentForResult album = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(TestPicActivity.class.getName(), album.intent.getComponent().getClassName());
		shadowOf(host).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("path", "/sdcard/a.jpg"));
		IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
		assertEquals("/sdcard/a.jpg", crop.intent.getStringExtra("path"));
		// The cropper's result points at a real file, because its bytes are uploaded and shown as
		// the logo.
		shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("path", picture("crop.jpg")));
		// The upload sets the user's avatar in the store, so the test waits for it before checking
		// that the stored picture has bytes.
		TestServer.waitUntil(() -> u.avatar != null);
		assertTrue(server.store.pic(u.avatar).length > 0);
		assertEquals(40, ((BitmapDrawable) ((ImageView) menu.findViewById(R.id.logo)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void aMenuRecreatedByTheSystemSavesThePhoneAndACancelledCameraOpensNoCropper() throws Exception {
		Store.User u = MenuHost.logInNewUser("小陈");
		new UserInfoSPHelper().setPhoneNumber("", RuntimeEnvironment.getApplication());
		// The fragment is built by hand with the no-argument constructor, and the locally saved
		// phone is emptied first, so the test can see the fragment fill it in again from the
		// server.
		host = Robolectric.buildActivity(SlidingFragmentActivity.class).setup().get();
		host.getSlidingMenu().setSecondaryMenu(R.layout.right_menu_layout);
		RightFragment recreated = new RightFragment();
		host.getSupportFragmentManager().beginTransaction().replace(R.id.rightMenu, recreated).commitNow();
		TestServer.waitUntil(() -> u.phone.equals(new UserInfoSPHelper().getPhoneNumber(host)));
		// With a cancelled result and null data, no cropper may be started.
		recreated.onActivityResult(2, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(host).getNextStartedActivityForResult());
	}

	@Test
	public void anUploadAfterTheSessionEndedLogsOut() throws Exception {
		Store.User u = MenuHost.logInNewUser("小刘");
		start();
		TestServer.waitUntil(() -> "小刘".equals(header()));
		// Dropping the user's tokens on the server ends the session while the app still holds its
		// token, so the crop upload gets the expired answer.
		server.store.dropTokens(u);
		AppFlag.getRightFragment().onActivityResult(RightFragment.REQ_CODE_PHOTO_CROP, Activity.RESULT_OK,
				new Intent().putExtra("path", picture("late.jpg")));
		TestServer.waitUntil(() -> ShadowToast.showedToast("登录已失效，请重新登录"));
		assertNull(new UserInfoSPHelper().getRpAccessToken(host));
		// The avatar stays null because the upload was refused.
		assertNull(u.avatar);
	}
}
