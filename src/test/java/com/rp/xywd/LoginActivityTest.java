/*
 * Robolectric tests of LoginActivity against the test shop server. A helper fills the phone and
 * password fields and clicks login. The tests check the saved session and the start of the cart
 * download service, a login that finishes before the push binding answers, the cart service
 * stopping itself on a broken endpoint, a five-character password refused on the phone, and the
 * server's reason shown for a wrong password.
 */
package com.rp.xywd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.myservice.DonwCarService;
import com.selravel.wotaotao.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.Endpoint;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private ShopServer server;
	private LoginActivity activity;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void logIn(String phone, String password) {
		((EditText) activity.findViewById(R.id.et0)).setText(phone);
		((EditText) activity.findViewById(R.id.et1)).setText(password);
		activity.findViewById(R.id.login).performClick();
	}

	@Test
	public void logInSavesTheSessionAndFetchesTheCart() throws Exception {
		logIn("13800000001", "123456");
		TestServer.waitUntil(activity::isFinishing);
		UserInfoSPHelper session = new UserInfoSPHelper();
		// The saved token must be one the server's store maps back to user 1, not just any string.
		assertEquals("1", server.store.user(session.getRpAccessToken(activity)).uid);
		assertEquals("1", session.getUid(activity));
		assertEquals("13800000001", session.getPhoneNumber(activity));
		assertEquals(DonwCarService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void theLoginEndsWithoutWaitingForThePushBinding() throws Exception {
		Endpoint push = server.endpoint("pushBuind");
		CountDownLatch release = new CountDownLatch(1);
		AtomicBoolean answered = new AtomicBoolean();
		// The push binding endpoint is swapped for one that waits on the latch for up to three
		// seconds before passing the request to the original, so the login can be seen finishing
		// while that request is still open.
		server.add("pushBuind", r -> {
			release.await(3, TimeUnit.SECONDS);
			answered.set(true);
			return push.handle(r);
		});
		try {
			logIn("13800000001", "123456");
			TestServer.waitUntil(activity::isFinishing);
			// answered is still false here, so the activity finished without waiting for the
			// binding's reply.
			assertFalse(answered.get());
			release.countDown();
			TestServer.waitUntil(answered::get);
		} finally {
			// The original endpoint is put back in finally, so the blocking handler is not left in
			// place after this test, even when an assertion fails.
			server.add("pushBuind", push);
		}
	}

	@Test
	public void theCartDownloadStopsEvenWhenTheServerAnswersNonsense() throws Exception {
		TestServer.logIn(activity, "1");
		TestServer.breakEndpoint("shop_get_car");
		// startCommand with flags 0 and start id 1 runs one command; the download must still end
		// with the service stopping itself although the endpoint was broken.
		DonwCarService service = Robolectric.buildService(DonwCarService.class).create().startCommand(0, 1).get();
		TestServer.waitUntil(() -> shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void aFiveDigitPasswordIsRefused() {
		logIn("13800000001", "12345");
		assertEquals("请填写账户密码", ShadowToast.getTextOfLatestToast());
		// The refusal happens before any request, and the progress view stays gone.
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void aWrongPasswordGetsTheServersReason() throws Exception {
		logIn("13800000001", "654321");
		TestServer.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}
}
