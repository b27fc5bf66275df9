/*
 * Robolectric tests for the settings screen and the nickname, password and feedback screens it
 * opens, each run against the in-process shop server from TestServer.get(). Most tests log a user
 * in first. The session goes into shared preferences, which the UserInfoSPHelper field reads back.
 * Tests that use the back button or log-out start MenuHost before building SettingActivity,
 * because the assertions then look at the sliding menu, tab host and right fragment held in
 * AppFlag. Server answers arrive asynchronously, so the tests wait with TestServer.waitUntil, then
 * read results from the server's Store, the latest toast or the activity's started intents.
 */
package com.rp.xywd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rp.xywd.cj.AboutActivity;
import com.rp.xywd.cj.ForbiddActivity;
import com.rp.xywd.cj.ModifynameActivity;
import com.rp.xywd.cj.ServiceActivity;
import com.rp.xywd.db.DataHelper;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.zbc.CustomActivity;
import com.selravel.wotaotao.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.Endpoint;
import shopserver.ShopServer;
import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private ShopServer server;
	/**
	 * Reads and writes the same preferences as the screens under test, so a test can check what
	 * log-out or a password change left behind.
	 */
	private UserInfoSPHelper session = new UserInfoSPHelper();

	@Before
	public void setUp() throws Exception {
		// The server the app's requests reach; tests patch its endpoints and read its Store
		// through this field.
		server = TestServer.get();
	}

	/**
	 * Sets text as if typed; the id must name an EditText in the activity's layout, or the cast
	 * throws.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Clicks a row and pops the intent it started, so consecutive calls each see only their own
	 * row's intent; if the click started nothing, getNextStartedActivity returns null and the
	 * chained call throws a NullPointerException.
	 */
	private static String opened(Activity activity, int row) {
		activity.findViewById(row).performClick();
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eachRowDoesItsJob() throws Exception {
		// A logged-in session is needed for the account rows to be shown and clickable;
		// aLoggedOutUserSeesNoAccountRows checks the opposite case.
		TestServer.logIn(RuntimeEnvironment.getApplication(), "1");
		// Started before the screen so that AppFlag holds the sliding menu the left button opens
		// at the end of this test.
		MenuHost.start();
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("1.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());
		assertEquals(ModifynameActivity.class.getName(), opened(activity, R.id.modify_name));
		assertEquals(ModifySecretActivity.class.getName(), opened(activity, R.id.resetSecret));
		assertEquals(AboutActivity.class.getName(), opened(activity, R.id.about));
		assertEquals(ServiceActivity.class.getName(), opened(activity, R.id.service));
		assertEquals(ForbiddActivity.class.getName(), opened(activity, R.id.forrbit));
		assertEquals(CustomActivity.class.getName(), opened(activity, R.id.fankui));
		// Update and clean answer with toasts only and start nothing, so the next started activity
		// read after the tel row is the dialer intent.
		activity.findViewById(R.id.update).performClick();
		assertEquals("已为最新版本~", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.clean).performClick();
		assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.tel).performClick();
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
		// The left button opens the sliding menu kept in AppFlag instead of finishing the screen.
		activity.findViewById(R.id.left).performClick();
		assertTrue(AppFlag.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void logOutWipesTheLocalCartAndFlagsAndTheMenuShowsLoggedOut() throws Exception {
		MenuHost.logInNewUser("旧名字");
		// Saves the nickname locally too, so the test can see log-out reset it to the empty
		// string.
		session.setNick("旧名字", RuntimeEnvironment.getApplication());
		// Fills the local database with a shop, a goods row and a store flag, which log-out must
		// clear or reset.
		DataHelper db = new DataHelper(RuntimeEnvironment.getApplication());
		db.insertShop("老张小卖部", "2", "20", "2", "logo1.png", "2");
		db.insert("薯片", "6.00", "5.50", "1", "g1.png", "2", "50", "1");
		db.insertstore("2", "1", 1);
		MenuHost.start();
		// Selects the settings tab first, so the later check that the tab host shows StoreSquare
		// proves log-out switched it.
		AppFlag.getRadioGroup().check(R.id.radio_setting);
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		activity.findViewById(R.id.exit).performClick();
		assertNull(session.getRpAccessToken(activity));
		assertEquals("", session.getNick(activity));
		// Once their tables are emptied, selectAll and selectAllShop return null, not an empty
		// list.
		assertNull(db.selectAll());
		assertNull(db.selectAllShop());
		// The store flag row is not deleted; after log-out it reads 100.
		assertEquals(100, db.searchstoreflag("2", "1"));
		// The account rows and the exit row itself hide, as they do on a screen opened while
		// logged out.
		for (int row : new int[] { R.id.exit, R.id.resetSecret, R.id.modify_layout }) {
			assertEquals(View.GONE, activity.findViewById(row).getVisibility());
		}
		assertEquals("StoreSquare", AppFlag.getTabHost().getCurrentTabTag());
		// The right menu's header falls back to its log-in/register prompt.
		TextView header = (TextView) AppFlag.getRightFragment().getView().findViewById(R.id.number);
		assertEquals("登陆/注册", header.getText().toString());
	}

	@Test
	public void logOutDoesNotWaitForThePushUnbinding() throws Exception {
		MenuHost.logInNewUser("小周");
		MenuHost.start();
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Keeps the real handler so it can be delegated to and restored in the finally block.
		Endpoint push = server.endpoint("pushBuind");
		CountDownLatch release = new CountDownLatch(1);
		AtomicBoolean answered = new AtomicBoolean();
		// The wrapper blocks its server thread on the latch for up to three seconds, then records
		// whether the request was the logout one and delegates, so the reply itself is unchanged.
		server.add("pushBuind", r -> {
			release.await(3, TimeUnit.SECONDS);
			answered.set("logout".equals(r.get("type")));
			return push.handle(r);
		});
		try {
			activity.findViewById(R.id.exit).performClick();
			// Checked while the server thread is still held: if the click waited for the push
			// request, it would return only after the three-second timeout, with answered already
			// true, and this would fail.
			assertFalse(answered.get());
			release.countDown();
			// Once released, the logout unbinding must still reach the server.
			TestServer.waitUntil(answered::get);
		} finally {
			// Puts the real handler back even if an assertion failed, so the latch wrapper does
			// not outlive this test.
			server.add("pushBuind", push);
		}
	}

	@Test
	public void aLoggedOutUserSeesNoAccountRows() {
		// No log-in here: without a session the account rows start hidden.
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.modify_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.exit).getVisibility());
	}

	@Test
	public void theNewNicknameIsSaved() throws Exception {
		Store.User u = MenuHost.logInNewUser("旧名字");
		ModifynameActivity activity = Robolectric.buildActivity(ModifynameActivity.class).setup().get();
		type(activity, R.id.modifyname, "新名字 Li");
		activity.findViewById(R.id.comment_submit).performClick();
		TestServer.waitUntil(activity::isFinishing);
		// The server's user record holds the nickname exactly as typed, inner space included.
		assertEquals("新名字 Li", u.nick);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aOneCharacterNicknameIsRefused() throws Exception {
		MenuHost.logInNewUser("旧名字");
		ModifynameActivity activity = Robolectric.buildActivity(ModifynameActivity.class).setup().get();
		// " 李 " is three characters long but is refused, so the spaces are trimmed before the
		// length check.
		type(activity, R.id.modifyname, " 李 ");
		activity.findViewById(R.id.comment_submit).performClick();
		// Read at once with no wait: the refusal comes before any request, and the screen stays
		// open.
		assertEquals("请输入两个字符以上的用户名！", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aNicknameChangeAfterTheSessionEndedAnswers1001() throws Exception {
		// Drops the new user's tokens on the server, so the token the app saved no longer matches
		// a session.
		server.store.dropTokens(MenuHost.logInNewUser("旧名字"));
		ModifynameActivity activity = Robolectric.buildActivity(ModifynameActivity.class).setup().get();
		type(activity, R.id.modifyname, "新名字");
		activity.findViewById(R.id.comment_submit).performClick();
		TestServer.waitUntil(activity::isFinishing);
		// An ended session finishes the screen with result code 1001 instead of showing a success
		// toast.
		assertEquals(1001, shadowOf(activity).getResultCode());
	}

	@Test
	public void aNewPasswordEndsTheOldOne() throws Exception {
		Store.User u = MenuHost.logInNewUser("旧名字");
		MenuHost.start();
		ModifySecretActivity activity = Robolectric.buildActivity(ModifySecretActivity.class).setup().get();
		// The phone field is prefilled with the logged-in user's phone.
		assertEquals(u.phone, ((EditText) activity.findViewById(R.id.et0)).getText().toString());
		// 123456 is the password logInNewUser gives, as aWrongOldPasswordIsRefused confirms.
		type(activity, R.id.et1, "123456");
		type(activity, R.id.et2, "654321");
		activity.findViewById(R.id.commit).performClick();
		TestServer.waitUntil(activity::isFinishing);
		assertEquals("654321", u.password);
		// The token now saved locally maps to the same user on the server, so the change does not
		// log the app out.
		assertEquals(u, server.store.user(session.getRpAccessToken(activity)));
		// Success switches the tab host back to StoreSquare, which is why MenuHost is started
		// first.
		assertEquals("StoreSquare", AppFlag.getTabHost().getCurrentTabTag());
	}

	@Test
	public void aWrongOldPasswordIsRefused() throws Exception {
		Store.User u = MenuHost.logInNewUser("旧名字");
		ModifySecretActivity activity = Robolectric.buildActivity(ModifySecretActivity.class).setup().get();
		type(activity, R.id.et1, "111111");
		type(activity, R.id.et2, "654321");
		activity.findViewById(R.id.commit).performClick();
		// The refusal comes from the server's reply, so its toast is waited for rather than read
		// at once.
		TestServer.waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The stored password is still the one logInNewUser set.
		assertEquals("123456", u.password);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void feedbackIsSentAndListed() {
		CustomActivity activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
		// An empty send is refused with a toast.
		activity.findViewById(R.id.send).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.content, "希望多些夜宵店");
		activity.findViewById(R.id.send).performClick();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// The sent text is appended as the list's last item and shows at once, with no wait, and
		// the input is then cleared.
		assertEquals("希望多些夜宵店", list.getAdapter().getItem(list.getAdapter().getCount() - 1));
		assertEquals("", ((EditText) activity.findViewById(R.id.content)).getText().toString());
	}
}
