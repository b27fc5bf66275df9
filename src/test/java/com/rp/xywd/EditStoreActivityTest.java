/*
 * Robolectric tests of the shop editor. open() builds it from a ShopBean that
 * DataParsing.parseShop reads from shop_url for the given user, saving the shop's position through
 * UserInfoSPHelper first. One test changes every kind of field and reopens the editor to see the
 * saved values. The others cover a save with no change and a save that the server fails.
 */
package com.rp.xywd;

import static com.rp.xywd.Seller.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.rp.xywd.adapter.ServiceSchAdapter;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.ShopBean;
import com.selravel.wotaotao.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class EditStoreActivityTest {

	/**
	 * The application context, used for parsing and for the stored position.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestServer.get();
	}

	/** Opens the editor as the My Store tab does: with the shop from shop_url, its position stored. */
	private EditStoreActivity open(Store.User u) throws Exception {
		ShopBean shop = DataParsing.parseShop(HttpUrl.shop_url + u.uid + "/lat//lng/", context).getBean();
		// The position is stored before the editor is built, so it is in place when the editor
		// starts.
		new UserInfoSPHelper().setCurShopLat(shop.getLat(), context);
		new UserInfoSPHelper().setCurShopLng(shop.getLng(), context);
		return Robolectric.buildActivity(EditStoreActivity.class, new Intent().putExtra("shopBean", shop)).setup().get();
	}

	@Test
	public void editTheShop() throws Exception {
		Store.User u = Seller.logIn("1");
		// The shop object from Seller.shopOf is the one the save changes, so the assertions below
		// read it directly.
		Store.Shop shop = Seller.shopOf(u, 0);
		EditStoreActivity edit = open(u);
		assertEquals("小店" + u.uid, text(edit, R.id.shopname));
		assertEquals("15", text(edit, R.id.price));
		assertEquals("欢迎光临", text(edit, R.id.description));
		assertEquals("江城大学,\n湖滨学院", text(edit, R.id.servicesch));
		Seller.edit(edit, R.id.shopname, "东区小店");
		Seller.edit(edit, R.id.fee, "3");
		Seller.edit(edit, R.id.description, "今日上新");
		Seller.pickPhoto(edit, R.id.logo, Seller.photo());
		ServiceSchActivity schools = Seller.open(edit, R.id.servicesch, ServiceSchActivity.class);
		ListView list = (ListView) schools.findViewById(R.id.list);
		TestServer.waitUntil(() -> list.getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Both schools start selected in the adapter's static map; clicking row 1 deselects the
		// second and leaves only the first, id "1".
		assertTrue(ServiceSchAdapter.isSelected.get(0) && ServiceSchAdapter.isSelected.get(1));
		shadowOf(list).performItemClick(1);
		schools.findViewById(R.id.submit).performClick();
		Seller.answer(edit, schools);
		assertEquals("江城大学", text(edit, R.id.servicesch));

		edit.findViewById(R.id.submit).performClick();
		TestServer.waitUntil(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// A save with changes answers result code 20 with flag true; without changes the flag is
		// false.
		assertEquals(20, shadowOf(edit).getResultCode());
		assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra("flag", false));
		assertEquals("东区小店", shop.shopName);
		assertEquals("3", shop.fee);
		assertEquals("今日上新", shop.title);
		assertArrayEquals(new String[] { "1" }, shop.sids.toArray());
		assertNotEquals("logo1.png", shop.shopLogo);
		// opened again, the editor shows what was saved
		EditStoreActivity again = open(u);
		assertEquals("东区小店", text(again, R.id.shopname));
		assertEquals("江城大学", text(again, R.id.servicesch));
	}

	@Test
	public void savingWithoutChangesAnswersNotChanged() throws Exception {
		Store.User u = Seller.logIn("1");
		Seller.shopOf(u, 0);
		EditStoreActivity edit = open(u);
		edit.findViewById(R.id.submit).performClick();
		TestServer.waitUntil(edit::isFinishing);
		assertEquals(20, shadowOf(edit).getResultCode());
		// With a default of true, this passes only if the result intent holds an explicit false.
		assertFalse(shadowOf(edit).getResultIntent().getBooleanExtra("flag", true));
	}

	@Test
	public void aFailedSaveKeepsTheEditsOnTheScreen() throws Exception {
		Store.User u = Seller.logIn("1");
		Seller.shopOf(u, 0);
		EditStoreActivity edit = open(u);
		Seller.edit(edit, R.id.shopname, "东区小店");
		// the server fails the save with an error status
		TestServer.breakEndpoint("updateShop_url");
		TestServer.get().add("updateShop_url", r -> {
			throw new IllegalStateException("down");
		});
		edit.findViewById(R.id.submit).performClick();
		// The wait is on the toast rather than on finishing, because a failed save leaves the
		// editor open.
		TestServer.waitUntil(() -> "修改失败,请检查网络状况".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
		assertEquals(View.GONE, edit.findViewById(R.id.progress).getVisibility());
		assertEquals("东区小店", text(edit, R.id.shopname));
	}
}
