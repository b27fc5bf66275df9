package com.rp.xywd.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rp.xywd.TestServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The host's part of the start (README, "Start"); not a test. Starts the shop server stand-in, builds the
 * manifest's launcher activity with the real TabHost, gives it a position through the platform's LocationManager,
 * lets the home load and prints what the window shows: the views on show, with their ids and texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class,
		RealTabHost.RealParent.class })
public class Start {

	@Test
	public void start() throws Exception {
		System.out.println("shop server stand-in: " + TestServer.get().getBaseUrl());
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity main = Robolectric
				.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		Location at = new Location(LocationManager.NETWORK_PROVIDER);
		at.setLatitude(30.5201);
		at.setLongitude(114.3601);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(at);
		System.out.println("position given: " + at.getLatitude() + ", " + at.getLongitude());
		// the home has loaded when two lists (its categories and a page of goods) show rows; then pictures settle
		TestServer.waitUntil(() -> rows(main.getWindow().getDecorView()) >= 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		System.out.println("window of " + main.getClass().getName() + ":");
		print(main.getWindow().getDecorView(), "");
	}

	private static int rows(View v) {
		int n = v instanceof AdapterView && v.isShown() && ((ViewGroup) v).getChildCount() > 0 ? 1 : 0;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				n += rows(((ViewGroup) v).getChildAt(i));
			}
		}
		return n;
	}

	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
		if (v.getId() != View.NO_ID) {
			try {
				line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
			} catch (Resources.NotFoundException e) {
				line.append(" #").append(v.getId());
			}
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			line.append(" \"").append(((TextView) v).getText()).append('"');
		}
		System.out.println(line);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
