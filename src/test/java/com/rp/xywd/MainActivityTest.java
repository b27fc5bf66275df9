/*
 * Drives the whole MainActivity, with the RealTabHost shadows configured in place of Robolectric's
 * tab classes. A simulated network location fix makes the home tab load a grid of three stores and
 * show the school's name. The left button opens the sliding menu, and its recommend radio closes
 * the menu and switches to the Recommendation tab. That tab's list then shows while the home grid
 * is hidden.
 */
package com.rp.xywd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import com.rp.xywd.host.RealTabHost;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.AppFlag;
import com.selravel.wotaotao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.NoSdkSandbox.class,
		RealTabHost.RealParent.class })
public class MainActivityTest {

	@Test
	public void theHomeLoadsAfterALocationFixAndTheMenuOpensAndCloses() throws Exception {
		TestServer.get();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabs = (TabHost) main.findViewById(R.id.th);
		assertEquals("StoreSquare", tabs.getCurrentTabTag());
		Location at = new Location(LocationManager.NETWORK_PROVIDER);
		at.setLatitude(30.5201);
		at.setLongitude(114.3601);
		// The location fix is delivered through the LocationManager shadow, and the grid is only
		// waited for after it.
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(at);
		View home = tabs.getCurrentView();
		GridView grid = (GridView) home.findViewById(R.id.grid);
		TestServer.waitUntil(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("江城大学", StoreSquareActivityTest.text(home, R.id.school));
		// The latitude is saved as the same string as set, 30.5201.
		assertEquals("30.5201", new UserInfoSPHelper().getLat(main));

		home.findViewById(R.id.left).performClick();
		assertTrue(AppFlag.getRightFragment().getView().isShown());
		AppFlag.getRightFragment().getView().findViewById(R.id.radio_recommend).performClick();
		assertFalse(AppFlag.getSlidingMenu().isMenuShowing());
		assertEquals("Recommendation", tabs.getCurrentTabTag());
		ListView list = (ListView) tabs.getCurrentView().findViewById(R.id.listview);
		TestServer.waitUntil(() -> list.getAdapter() != null);
		assertTrue(list.isShown());
		assertFalse(grid.isShown());
		StoreSquareActivityTest.settle();
	}
}
