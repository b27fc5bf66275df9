/*
 * Robolectric tests of the campus activities list and its detail screen against the test shop
 * server. The first test logs in a new buyer and opens the list from the home screen. A row opens
 * the detail screen, whose sign button records the buyer in the server's first event, and the
 * detail's result is handed back so the list row changes its label. The second test presses sign
 * with no session, and then with a token the store has removed, and expects the login screen both
 * times. The detail helper builds the detail screen straight from an ActivityData bean, without
 * going through the list.
 */
package com.rp.xywd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.rp.xywd.cj.ExerciseActivity;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.vo.cj.ActivityData;
import com.selravel.wotaotao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ExerciseActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.get();
		// Set in setUp so every test's screens are built with the same phone width of 480.
		AppFlag.setPhoneWidth(480);
	}

	/** A new buyer, logged in; returns its uid. */
	static String newUser() throws Exception {
		Store store = TestServer.get().store;
		Store.User u = new Store.User();
		// The id is taken and the user put in under the store's lock, so no other holder of that
		// lock sees a user without its phone and password.
		synchronized (store) {
			u.uid = store.newId();
			// The phone is derived from the id, e.g. uid 7 gives 1390007, so each new user has a
			// distinct phone.
			u.phone = "139000" + u.uid;
			u.password = "123456";
			store.users.put(u.uid, u);
		}
		TestServer.logIn(RuntimeEnvironment.getApplication(), u.uid);
		return u.uid;
	}

	static ExerciseDetailActivity detail(ActivityData bean) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseDetailActivity.class)
				.putExtra("bean", bean).putExtra("position", 0);
		return Robolectric.buildActivity(ExerciseDetailActivity.class, intent).setup().get();
	}

	@Test
	public void signingUpToAnActivityMarksItInTheList() throws Exception {
		String uid = newUser();
		StoreSquareActivity home = StoreSquareActivityTest.home().get();
		StoreSquareActivityTest.locate(home, "30.5201", "114.3601", true, "江城大学");
		home.findViewById(R.id.activity).performClick();
		// The test waits for the started intent and then builds ExerciseActivity from that same
		// intent, so the screen gets the extras the home screen put in.
		TestServer.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		ActivityController<ExerciseActivity> controller = Robolectric
				.buildActivity(ExerciseActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		ExerciseActivity exercises = controller.get();
		ListView list = (ListView) exercises.findViewById(R.id.listview);
		StoreSquareActivityTest.settle();
		assertEquals("报名中", StoreSquareActivityTest.text(list.getChildAt(0), R.id.ex_sign));
		// Once the rows are settled, the first row shows a signing label and the second row shows
		// an empty one.
		assertEquals("", StoreSquareActivityTest.text(list.getChildAt(1), R.id.ex_sign));

		shadowOf(list).performItemClick(0);
		ShadowActivity.IntentForResult forResult = shadowOf(exercises).getNextStartedActivityForResult();
		// The list is paused as it would be while the detail screen is on top, so resuming it
		// later replays the return to the list.
		controller.pause();
		ExerciseDetailActivity detail = Robolectric.buildActivity(ExerciseDetailActivity.class, forResult.intent)
				.setup().get();
		Button sign = (Button) detail.findViewById(R.id.sign);
		sign.performClick();
		TestServer.waitUntil(() -> "已报名".equals(sign.getText().toString()));
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		// The server's first event must now hold the buyer's uid in its signed set.
		assertTrue(TestServer.get().store.events.get(0).signed.contains(uid));
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

		// The two activities were built separately, so the detail's result is fed to the list by
		// hand, with the intent the list started.
		shadowOf(exercises).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		controller.resume();
		StoreSquareActivityTest.settle();
		assertEquals("已报名", StoreSquareActivityTest.text(list.getChildAt(0), R.id.ex_sign));
	}

	@Test
	public void signingUpNeedsAValidSession() throws Exception {
		// No user is logged in here, so the first press of sign must start the login screen.
		ActivityData bean = new ActivityData("2014-10-01", "", "", "1", "1", "江城大学", "", "1", "false");
		ExerciseDetailActivity detail = detail(bean);
		detail.findViewById(R.id.sign).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// Logging in and then removing the token from the store leaves the app holding a token the
		// server no longer knows, which is how the session is made to expire.
		String token = TestServer.logIn(detail, "1");
		synchronized (TestServer.get().store) {
			TestServer.get().store.tokens.remove(token);
		}
		detail.findViewById(R.id.sign).performClick();
		// The second press reaches the server, so the test waits for the expired-session toast
		// before checking that login is started again.
		TestServer.waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}
}
