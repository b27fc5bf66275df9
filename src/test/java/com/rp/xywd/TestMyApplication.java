package com.rp.xywd;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The application of every test (robolectric.properties): after each test it lets the app's threads finish their
 * round trips to the server stand-in, so that no late answer reaches the next test's screens.
 */
public class TestMyApplication extends MyApplication implements TestLifecycleApplication {

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		try {
			TestServer.settle();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
