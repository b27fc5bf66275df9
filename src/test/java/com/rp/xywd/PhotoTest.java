/*
 * Tests the photo-picking path on its own. It covers the action sheet that offers camera or album,
 * the album screen that groups MediaStore pictures into buckets and returns a chosen file's path,
 * and the crop screen that reads a file from its "path" extra and answers with a new file or with
 * nothing. writeJpeg makes every test image, addPicture registers album pictures through the
 * content resolver, and startCrop feeds the cropper.
 */
package com.rp.xywd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore.Images.Media;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.rp.xywd.myhelper.Method;
import com.rp.xywd.myview.ActionSheet;
import com.rp.xywd.zbc.testpic.ImageBucket;
import com.rp.xywd.zbc.testpic.TestPicActivity;
import com.selravel.wotaotao.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

	/**
	 * Compresses a blank ARGB bitmap of the given size to JPEG at quality 90 and closes the stream
	 * it is handed, so callers pass a new stream each time.
	 */
	private static void writeJpeg(OutputStream out, int w, int h) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		out.write(bytes.toByteArray());
		out.close();
	}

	// 在系统图库里登记一张图片并写出它的文件, 返回文件路径
	private static String addPicture(String folder, String name) throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(Media.DISPLAY_NAME, name);
		values.put(Media.RELATIVE_PATH, folder);
		// The insert returns the new row's URI; querying its DATA column gives the file path the
		// provider assigned, which is then created on disk with a 60x40 picture.
		Cursor cursor = resolver.query(resolver.insert(Media.EXTERNAL_CONTENT_URI, values), new String[] { Media.DATA }, null, null, null);
		cursor.moveToFirst();
		File file = new File(cursor.getString(0));
		cursor.close();
		file.getParentFile().mkdirs();
		writeJpeg(new FileOutputStream(file), 60, 40);
		return file.getPath();
	}

	// 打开裁剪界面并等它读入一张w x h的图片
	private static CropImageActivity startCrop(int w, int h) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
		writeJpeg(new FileOutputStream(file), w, h);
		final CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class,
				new Intent().putExtra("path", file.getPath())).setup().get();
		// The cropper loads the picture asynchronously, so the tests wait until the crop view
		// holds a bitmap before tapping anything.
		TestServer.waitUntil(() -> ((CropImageActivity.CropView) activity.findViewById(R.id.crop)).bitmap != null);
		return activity;
	}

	@Test
	public void actionSheetCallsBackWithTappedIndex() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Starts at -1 so that a callback that never runs fails the index check.
		final int[] chosen = { -1 };
		final ActionSheet sheet = new ActionSheet(activity);
		sheet.show("选择图片", new String[] { "拍照", "从相册中选择" }, new Method.Action1<Integer>() {
			@Override
			public void invoke(Integer index) {
				chosen[0] = index;
				sheet.hide();
			}
		});
		// Child 1 of the items container is the second option, so the expected index is 1; the
		// callback hides the sheet, which the last assertion checks.
		TextView item = (TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.items)).getChildAt(1);
		assertEquals("从相册中选择", item.getText().toString());
		item.performClick();
		assertEquals(1, chosen[0]);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void choosingPictureInAlbumReturnsItsPath() throws Exception {
		addPicture("DCIM/Camera/", "a.jpg");
		String path = addPicture("Pictures/Shop/", "logo.jpg");
		TestPicActivity activity = Robolectric.buildActivity(TestPicActivity.class).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// Two pictures in two folders give two buckets.
		TestServer.waitUntil(() -> grid.getAdapter().getCount() == 2);
		// The test does not rely on bucket order: it looks up which of the two positions holds the
		// bucket named Pictures.
		int pictures = "Pictures".equals(((ImageBucket) grid.getAdapter().getItem(0)).bucketName) ? 0 : 1;
		shadowOf(grid).performItemClick(pictures);
		// Opening that bucket shows its one picture; tapping that picture finishes the album with
		// RESULT_OK and the file's path.
		assertEquals(1, grid.getAdapter().getCount());
		shadowOf(grid).performItemClick(0);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(path, shadowOf(activity).getResultIntent().getStringExtra("path"));
	}

	@Test
	public void cropReturnsSmallerPicture() throws Exception {
		final CropImageActivity activity = startCrop(300, 200);
		activity.findViewById(R.id.submit).performClick();
		TestServer.waitUntil(activity::isFinishing);
		String path = shadowOf(activity).getResultIntent().getStringExtra("path");
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Only the dimensions are decoded; a 300x200 picture comes back as a 200x200 file.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		assertTrue(new File(path).exists());
		assertEquals(200, opts.outWidth);
		assertEquals(200, opts.outHeight);
	}

	@Test
	public void cancellingCropReturnsNothing() throws Exception {
		CropImageActivity activity = startCrop(300, 200);
		activity.findViewById(R.id.cancel).performClick();
		assertTrue(activity.isFinishing());
		// Cancelling finishes with RESULT_CANCELED and no result intent at all.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertNull(shadowOf(activity).getResultIntent());
	}
}
