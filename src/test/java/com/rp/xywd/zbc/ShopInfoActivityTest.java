/*
 * Drives the shop information page for shop "2" against the test server. It waits for the shop's
 * name, introduction and speed fields to fill, then checks three taps in turn. The QR button must
 * start Shop_qr_codeActivity, whose image is read back as pixels and decoded with ZXing to prove
 * that it encodes the URL passed in. The reviews button must open UserCommentActivity for the same
 * shop, and the right-hand button must raise a confirm dialog whose positive button dials the
 * shop. Each getNextStartedActivity call consumes one started intent, so the order of the taps
 * decides which intent each check reads.
 */
package com.rp.xywd.zbc;

import static com.rp.xywd.zbc.ShopActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rp.xywd.TestServer;
import com.selravel.wotaotao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShopInfoActivityTest {

	/**
	 * The share address handed in as the "url" extra; the decoded QR text must equal it character
	 * for character.
	 */
	private static final String URL = "http://share.example/shop/share/?shop=2";

	@Before
	public void setUp() throws Exception {
		TestServer.get();
	}

	@Test
	public void shopInfoShowsTheQrCodeTheReviewsAndDials() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopInfoActivity.class)
				.putExtra("shopid", "2").putExtra("url", URL);
		ShopInfoActivity info = Robolectric.buildActivity(ShopInfoActivity.class, intent).setup().get();
		View window = info.getWindow().getDecorView();
		// The page fills asynchronously, so the shop's name appearing is the signal that its
		// details have arrived before the other fields are read.
		TestServer.waitUntil(() -> "老张小卖部".equals(text(window, R.id.name)));
		assertEquals("满20元免运费", text(window, R.id.text_jieshao));
		assertEquals("15", text(window, R.id.sudu));

		info.findViewById(R.id.erweima).performClick();
		Intent qr = shadowOf(info).getNextStartedActivity();
		assertEquals(Shop_qr_codeActivity.class.getName(), qr.getComponent().getClassName());
		// The code page is built from the exact intent the info page started, so it gets the same
		// extras a real launch would.
		Shop_qr_codeActivity code = Robolectric.buildActivity(Shop_qr_codeActivity.class, qr).setup().get();
		assertEquals("老张小卖部", text(code.getWindow().getDecorView(), R.id.name));
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// getPixels fills ARGB values row by row with stride w, the layout RGBLuminanceSource
		// reads; a 200 by 200 image gives 40000 entries.
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// HybridBinarizer turns luminance into black and white before QRCodeReader decodes it;
		// decode throws when it finds no code, which fails the test.
		assertEquals(URL, new QRCodeReader().decode(
				new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText());

		info.findViewById(R.id.pinglun).performClick();
		Intent reviews = shadowOf(info).getNextStartedActivity();
		assertEquals(UserCommentActivity.class.getName(), reviews.getComponent().getClassName());
		assertEquals("2", reviews.getStringExtra("shopid"));

		// The call button does not dial at once; it first raises a dialog.
		info.findViewById(R.id.right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming on the latest dialog and then idling the main looper lets the click's queued
		// work run before the dial intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:13800000002", shadowOf(info).getNextStartedActivity().getDataString());
	}
}
