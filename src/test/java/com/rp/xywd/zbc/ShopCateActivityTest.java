/*
 * Checks that the shop category picker, opened for shop "2" with type "0", lists the three
 * categories the test server holds and, when the second row is tapped, finishes with RESULT_OK and
 * hands back cateid "1" to whatever started it.
 */
package com.rp.xywd.zbc;

import static com.rp.xywd.zbc.ShopActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.rp.xywd.TestServer;
import com.selravel.wotaotao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShopCateActivityTest {

	@Before
	public void setUp() throws Exception {
		// Only the call matters here; the returned server is not kept, because this test reads
		// nothing from the store.
		TestServer.get();
	}

	@Test
	public void theChosenCategoryGoesBackToTheCaller() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopCateActivity.class)
				.putExtra("shopid", "2").putExtra("type", "0");
		ShopCateActivity cates = Robolectric.buildActivity(ShopCateActivity.class, intent).setup().get();
		ListView list = (ListView) cates.findViewById(R.id.listview);
		// Categories load asynchronously, so the test polls until the adapter holds exactly three
		// rows before it clicks anything.
		TestServer.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		settle();
		// Position 1 is the second of the three rows.
		shadowOf(list).performItemClick(1);
		assertEquals(Activity.RESULT_OK, shadowOf(cates).getResultCode());
		assertEquals("1", shadowOf(cates).getResultIntent().getStringExtra("cateid"));
	}
}
