package com.rp.xywd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rp.xywd.zbc.testpic.TestPicActivity;
import com.selravel.wotaotao.R;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Store;

/** What the seller's screens' tests share: users and shops of their own, photos, the editors. */
class Seller {

	/** A logged-in user of the test's own; isseller "1" once the identity is checked. */
	static Store.User logIn(String isseller) throws Exception {
		Store store = TestServer.get().store;
		Store.User u = new Store.User();
		synchronized (store) {
			u.uid = store.newId();
			u.phone = "1370000" + u.uid;
			u.password = "123456";
			u.nick = "";
			u.isseller = isseller;
			store.users.put(u.uid, u);
		}
		TestServer.logIn(RuntimeEnvironment.getApplication(), u.uid);
		return u;
	}

	/** The seller's shop (its id is the seller's uid) serving both schools, with goods "商品1".."商品n". */
	static Store.Shop shopOf(Store.User u, int n) throws Exception {
		Store store = TestServer.get().store;
		synchronized (store) {
			Store.Shop s = new Store.Shop();
			s.shopId = s.uid = u.uid;
			s.shopName = "小店" + u.uid;
			s.SPrice = "15";
			s.fee = "2";
			s.title = "欢迎光临";
			s.lat = "30.5205";
			s.lng = "114.3605";
			s.shopLogo = "logo1.png";
			s.sids.add("1");
			s.sids.add("2");
			store.shops.put(s.shopId, s);
			Store.Cate cate = new Store.Cate();
			cate.cateid = store.newId();
			cate.shopId = s.shopId;
			cate.catename = "零食";
			store.cates.add(cate);
			for (int i = 1; i <= n; i++) {
				Store.Goods g = new Store.Goods();
				g.rp_iid = store.newId();
				g.shopId = s.shopId;
				g.itemTitle = "商品" + i;
				g.itemPrice = g.refPrice = "1.00";
				g.itemStock = "10";
				g.itemPics.add("g1.png");
				if (i > n - 2) {
					g.itemCate.add(cate.cateid);
				}
				store.goods.put(g.rp_iid, g);
			}
			return s;
		}
	}

	/** A JPEG file as the cropper leaves it. */
	static String photo() throws Exception {
		File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getFilesDir());
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getPath();
	}

	/** Taps the picture, picks "从相册中选择", and answers the album and the cropper with the photo. */
	static void pickPhoto(Activity activity, int id, String path) {
		activity.findViewById(id).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.items)).getChildAt(1).performClick();
		IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(TestPicActivity.class.getName(), album.intent.getComponent().getClassName());
		shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("path", path));
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("path", path));
	}

	/** Taps a row and builds the screen it opens for a result. */
	static <T extends Activity> T open(Activity from, int row, Class<T> type) {
		from.findViewById(row).performClick();
		Intent it = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(type, it).setup().get();
	}

	/** Hands the screen's answer back to the screen that opened it. */
	static void answer(Activity to, Activity from) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Taps a row, types the text in the editor it opens, confirms, and hands the editor's answer back. */
	static Activity edit(Activity activity, int row, String text) throws Exception {
		activity.findViewById(row).performClick();
		Intent it = shadowOf(activity).getNextStartedActivityForResult().intent;
		Activity editor = Robolectric.buildActivity(activityClass(it), it).setup().get();
		((EditText) editor.findViewById(R.id.edit)).setText(text);
		editor.findViewById(R.id.submit).performClick();
		if (editor.isFinishing()) {
			answer(activity, editor);
		}
		return editor;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent it) throws Exception {
		return (Class<? extends Activity>) Class.forName(it.getComponent().getClassName());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
