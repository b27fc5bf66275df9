/*
 * Tests the preview a seller gets of their own shop. Each test adds a seller and a shop through
 * Seller, opens PreviewShopActivity with the shop id and waits for the goods list. It then checks
 * the header, the blocked purchase, the menu's info and category entries, and loading under
 * failures. Seller.shopOf puts the shop's last two goods in its single category, which the
 * category checks count on. Rows are list rows, not goods, and the counts used fit two goods to a
 * row: 3 goods make 2 rows and 14 make 7.
 */
package com.rp.xywd;

import static com.rp.xywd.BaobeiManagerActivityTest.pagedAgain;
import static com.rp.xywd.Seller.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rp.xywd.zbc.ShopCateActivity;
import com.rp.xywd.zbc.ShopInfoActivity;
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
public class PreviewShopActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.get();
	}

	/** The seller's own shop as the My Store tab opens it, once its first page of goods shows. */
	private static PreviewShopActivity open(Store.User u, int rows) throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), PreviewShopActivity.class).putExtra("shopid", u.uid);
		PreviewShopActivity preview = Robolectric.buildActivity(PreviewShopActivity.class, it).setup().get();
		ListView list = (ListView) preview.findViewById(R.id.listview);
		TestServer.waitUntil(() -> list.getAdapter() != null && rows(list) == rows);
		// Idling lets the looper finish layout, so that getChildAt returns the header and the
		// first rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return preview;
	}

	private static int rows(ListView list) {
		// Header and footer views are part of the adapter's count, so they are subtracted.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The category of the shop's last goods. */
	private static String cateOf(Store.User u) throws Exception {
		// Returns the first category belonging to the shop, which is the only one shopOf creates,
		// or null if the shop has none.
		for (Store.Cate c : TestServer.get().store.cates) {
			if (c.shopId.equals(u.uid)) {
				return c.cateid;
			}
		}
		return null;
	}

	/** Chooses a category in the menu; the category screen answers with its id. */
	private static void chooseCategory(PreviewShopActivity preview, String cateid) {
		preview.findViewById(R.id.right).performClick();
		// The right button opens a popup menu, fetched as the application's latest popup window.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.category).performClick();
		Intent it = shadowOf(preview).getNextStartedActivityForResult().intent;
		assertEquals(ShopCateActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(preview.getIntent().getStringExtra("shopid"), it.getStringExtra("shopid"));
		// The category screen is never built; its answer is fed straight back with RESULT_OK and
		// the id.
		shadowOf(preview).receiveResult(it, Activity.RESULT_OK, new Intent().putExtra("cateid", cateid));
	}

	@Test
	public void previewTheOwnShopAsBuyersSeeIt() throws Exception {
		Store.User u = Seller.logIn("1");
		Seller.shopOf(u, 3);
		PreviewShopActivity preview = open(u, 2);
		ListView list = (ListView) preview.findViewById(R.id.listview);
		// Child 0 is the shop header and child 1 the first goods row.
		View header = list.getChildAt(0), row = list.getChildAt(1);
		assertEquals("小店" + u.uid, text(preview, R.id.title));
		assertEquals("欢迎光临", ((TextView) header.findViewById(R.id.shopinfo)).getText().toString());
		assertEquals("商品数：3", ((TextView) header.findViewById(R.id.number)).getText().toString());
		assertEquals("商品1", ((TextView) row.findViewById(R.id.miaoshu)).getText().toString());
		// the seller can't buy from the own shop
		row.findViewById(R.id.ll1).performClick();
		assertEquals("不可购买！", ShadowToast.getTextOfLatestToast());

		preview.findViewById(R.id.right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.detail).performClick();
		Intent info = shadowOf(preview).getNextStartedActivity();
		assertEquals(ShopInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(u.uid, info.getStringExtra("shopid"));
		// the shop's link, which its QR code shows to anyone, carries no session token
		assertEquals("http://wd.shopinfo.example/shop/share/?shop=" + u.uid, info.getStringExtra("url"));

		chooseCategory(preview, cateOf(u));
		// Only goods 2 and 3 of the three are in the category, so one row remains and it starts
		// with goods 2.
		TestServer.waitUntil(() -> rows(list) == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("商品2", ((TextView) list.getChildAt(1).findViewById(R.id.miaoshu)).getText().toString());
	}

	@Test
	public void aCategoryChosenAfterScrollingShowsItsGoodsFromTheFirstPage() throws Exception {
		Store.User u = Seller.logIn("1");
		Seller.shopOf(u, 14);
		PreviewShopActivity preview = open(u, 5);
		ListView list = (ListView) preview.findViewById(R.id.listview);
		// Each poll scrolls 40 pixels and idles 20 ms, so paging goes on until all 14 goods show
		// in 7 rows.
		TestServer.waitUntil(() -> {
			list.scrollListBy(40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return rows(list) == 7;
		});
		chooseCategory(preview, cateOf(u));
		TestServer.waitUntil(() -> rows(list) == 1);
		// The filtered list starts again from its first page, and having one row keeps the empty
		// view hidden.
		assertEquals(View.GONE, preview.findViewById(R.id.face).getVisibility());
	}

	@Test
	public void aShopTheServerFailsToAnswerTellsSo() throws Exception {
		Store.User u = Seller.logIn("1");
		Seller.shopOf(u, 3);
		TestServer.failEndpoint("shop_url");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), PreviewShopActivity.class).putExtra("shopid", u.uid);
		PreviewShopActivity preview = Robolectric.buildActivity(PreviewShopActivity.class, it).setup().get();
		// A failing shop request ends with the network toast and the progress view hidden.
		TestServer.waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, preview.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void theNextPageLoadsOnceTheNetworkAndTheServerAreBack() throws Exception {
		Store.User u = Seller.logIn("1");
		Seller.shopOf(u, 24);
		PreviewShopActivity preview = open(u, 5);
		// the third page offline, then failing, while the list stays at its end
		pagedAgain((ListView) preview.findViewById(R.id.listview), "shopGoods_url_zbc", 10, 12);
	}
}
