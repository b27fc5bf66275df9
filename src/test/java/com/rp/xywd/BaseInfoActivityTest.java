/*
 * Robolectric tests of the seller identity form, which takes a name, an ID number and two card
 * photos. fill builds a fresh screen, types the values and, if asked, picks both photos. Each test
 * then submits the form and checks the toast and the user record held by the test server. The
 * local checks refuse a short name, an ID of the wrong length and missing photos without leaving
 * the screen. A malformed 18-character value passes them and is refused by the server.
 */
package com.rp.xywd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;

import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.ShopBean;
import com.rp.xywd.vo.UploadBean;
import com.selravel.wotaotao.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class BaseInfoActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.get();
	}

	private static BaseInfoActivity fill(String name, String id, boolean photos) throws Exception {
		BaseInfoActivity activity = Robolectric.buildActivity(BaseInfoActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.name)).setText(name);
		((EditText) activity.findViewById(R.id.id_card)).setText(id);
		// Without photos, the photo check is the one that fails.
		if (photos) {
			Seller.pickPhoto(activity, R.id.img1, Seller.photo());
			Seller.pickPhoto(activity, R.id.img2, Seller.photo());
		}
		return activity;
	}

	@Test
	public void verifyTheSellersIdentity() throws Exception {
		Store.User u = Seller.logIn("0");
		BaseInfoActivity activity = fill("王小明", "42010619900101123x", true);
		activity.findViewById(R.id.submit).performClick();
		// The screen finishes once the submit has been answered.
		TestServer.waitUntil(activity::isFinishing);
		assertEquals("信息提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", u.isseller);
		assertEquals("王小明", u.realname);
		// The lower-case x typed into the form is stored as upper-case X.
		assertEquals("42010619900101123X", u.idcard);
		// the card photos reach the server watermarked in their lower right corner
		byte[] face = TestServer.get().store.pic(u.cardFace);
		// The stored card face is decoded back into an image so its pixels can be checked.
		Bitmap card = BitmapFactory.decodeByteArray(face, 0, face.length);
		assertEquals(200, card.getWidth());
		// Masking with 0xffffff drops alpha, so the count of set red, green and blue bits serves
		// as a rough brightness. A point near the lower right corner must come out brighter than
		// one near the upper left.
		assertTrue(Integer.bitCount(card.getPixel(150, 80) & 0xffffff) > Integer.bitCount(card.getPixel(10, 10) & 0xffffff));
		assertTrue(TestServer.get().store.pic(u.cardBack).length > 0);
	}

	@Test
	public void aShortNameAWrongLengthIdOrMissingPhotosAreRefused() throws Exception {
		Store.User u = Seller.logIn("0");
		// The ID and photos here are valid, so only the one-character name is at fault.
		fill("王", "42010619900101123X", true).findViewById(R.id.submit).performClick();
		assertEquals("身份证姓名不能为空且字数大于2哦", ShadowToast.getTextOfLatestToast());
		// Sixteen characters are refused before any request is sent.
		fill("王小明", "4201061990010112", true).findViewById(R.id.submit).performClick();
		assertEquals("请填写正确的身份证号", ShadowToast.getTextOfLatestToast());
		fill("王小明", "42010619900101123X", false).findViewById(R.id.submit).performClick();
		assertEquals("请上传身份证照片", ShadowToast.getTextOfLatestToast());
		// 18 characters that are no ID number: the server refuses them
		BaseInfoActivity activity = fill("王小明", "42010619900101ABCD", true);
		activity.findViewById(R.id.submit).performClick();
		// Unlike the local refusals, this one reaches the server, and the screen still finishes
		// after the answer.
		TestServer.waitUntil(activity::isFinishing);
		assertEquals("请填写正确的身份证号", ShadowToast.getTextOfLatestToast());
		// The refused request leaves the user no seller.
		assertEquals("0", u.isseller);
	}

	@Test
	public void cancellingTheCameraOpensNoCropper() throws Exception {
		Store.User u = Seller.logIn("1");
		Seller.shopOf(u, 0);
		// EditStoreActivity needs the shop as an extra, so it is parsed from the server's shop
		// answer for this user.
		ShopBean shop = DataParsing.parseShop(HttpUrl.shop_url + u.uid, RuntimeEnvironment.getApplication()).getBean();
		Activity[] screens = { Robolectric.buildActivity(BaseInfoActivity.class).setup().get(),
				Robolectric.buildActivity(CreateStoreActivity.class).setup().get(),
				Robolectric.buildActivity(EditStoreActivity.class, new Intent().putExtra("shopBean", shop)).setup().get(),
				Robolectric.buildActivity(AddPickMutilPhotoActivity.class).setup().get(),
				Robolectric.buildActivity(PickMutilPhotoActivity.class, new Intent().putExtra("uploadBean", new UploadBean("1",
						new ArrayList<String>(Arrays.asList(TestServer.get().store.picUrl("g1.png"))), "", "", "", "", "", "", ""))).setup().get() };
		for (Activity screen : screens) {
			// the camera (request 2) answers cancelled
			shadowOf(screen).callOnActivityResult(2, Activity.RESULT_CANCELED, null);
			// A cancelled result with null data must not start the cropper or any other activity
			// for result.
			assertNull(shadowOf(screen).getNextStartedActivityForResult());
		}
	}
}
