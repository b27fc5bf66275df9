package com.rp.xywd;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.rp.xywd.myhelper.UserInfoSPHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import shopserver.Endpoint;
import shopserver.ShopServer;
import shopserver.Store;

/**
 * The shop server stand-in, started once in-process on a free port; HttpUrl reads its address from xywd.server.
 */
public class TestServer {

	private static ShopServer server;
	private static final Map<String, Endpoint> broken = new HashMap<String, Endpoint>();

	public static synchronized ShopServer get() throws Exception {
		if (server == null) {
			server = ShopServer.start(0);
			System.setProperty("xywd.server", server.getBaseUrl());
		}
		return server;
	}

	/**
	 * Runs the main looper, where the app's threads hand their results, until the condition holds (10 s at most).
	 * A condition that throws while the screen is still half loaded counts as not yet.
	 */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call()) {
					return;
				}
			} catch (RuntimeException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * After a test: runs the main looper until the app's threads have stopped talking to the server, have ended and
	 * handed back their results (5 s at most), so that nothing of this test lands in the next one.
	 */
	static void settle() throws Exception {
		long end = System.currentTimeMillis() + 5000;
		int quiet = 0;
		while (server != null && quiet < 5 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = server.busy() == 0 && appThreadsIdle() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
			Thread.sleep(20);
		}
		for (Map.Entry<String, Endpoint> e : broken.entrySet()) {
			server.add(e.getKey(), e.getValue());
		}
		broken.clear();
	}

	/** Whether no thread of the app is at work: none of its own threads alive, the image loader's waiting for work. */
	private static boolean appThreadsIdle() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			boolean working = t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED;
			if (t.getName().matches("Thread-\\d+") || t.getName().startsWith("uil-pool") && working) {
				return false;
			}
		}
		return true;
	}

	/** Until the test ends, the named request answers what no parser reads, so the app's fetch throws. */
	public static void breakEndpoint(String name) throws Exception {
		broken.putIfAbsent(name, get().endpoint(name));
		get().add(name, r -> "服务器出错");
	}

	/**
	 * Until the test ends, the named request answers a server error (HTTP 500), so the app's loader reads nothing;
	 * the number counts the requests so answered.
	 */
	public static AtomicInteger failEndpoint(String name) throws Exception {
		AtomicInteger failed = new AtomicInteger();
		breakEndpoint(name);
		get().add(name, r -> {
			failed.incrementAndGet();
			throw new IllegalStateException(name);
		});
		return failed;
	}

	/** The two ways the named request fails until the test ends, for the test to set in turn: an answer that no parser reads, then a server error. */
	public static Endpoint[] failures(String name) throws Exception {
		breakEndpoint(name);
		return new Endpoint[] { get().endpoint(name), r -> {
			throw new IllegalStateException(name);
		} };
	}

	/** Counts from now on the requests that the named endpoint answers, as it answers them now. */
	public static AtomicInteger counted(String name) throws Exception {
		Endpoint now = get().endpoint(name);
		AtomicInteger asked = new AtomicInteger();
		get().add(name, r -> {
			asked.incrementAndGet();
			return now.handle(r);
		});
		return asked;
	}

	/** Saves a session of the seed user as LoginActivity does after a login, and returns its token. */
	public static String logIn(Context context, String uid) throws Exception {
		Store.User user = get().store.users.get(uid);
		String token = get().store.newToken(user);
		UserInfoSPHelper helper = new UserInfoSPHelper();
		helper.setRpAccessToken(token, context);
		helper.setUid(user.uid, context);
		helper.setPhoneNumber(user.phone, context);
		return token;
	}
}
