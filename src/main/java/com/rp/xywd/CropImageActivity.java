/*
 * Decodes the picture on a worker thread and shows it in CropView. On confirm, it cuts the framed
 * square out of the decoded bitmap and writes it out on another thread. Both threads report back
 * through mHandler: what 0 carries the bitmap or null, 1 the saved file path, and 2 a failed
 * write. CropView keeps the frame's corner and side in bitmap pixels, so the cut uses its x, y and
 * side directly.
 */
package com.rp.xywd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.selravel.wotaotao.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪图片: 在"path"的图片上显示一个可拖动的正方形框, 确定后把框内的图片存成JPEG,
 * 以"path"返回; 取消或返回键不带数据返回
 */
public class CropImageActivity extends Activity {

	private CropView cropView;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A null bitmap means the file could not be decoded, so the screen closes without
				// a result.
				if (msg.obj == null) {
					Toast.makeText(getApplicationContext(), "图片读取失败", Toast.LENGTH_LONG).show();
					finish();
				} else {
					cropView.setBitmap((Bitmap) msg.obj);
				}
				break;
			case 1:
				Intent data = new Intent();
				data.putExtra("path", (String) msg.obj);
				setResult(RESULT_OK, data);
				finish();
				break;
			// A failed write only shows a toast and leaves the screen open, so confirm can be
			// pressed again.
			case 2:
				Toast.makeText(getApplicationContext(), "裁剪失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		cropView = (CropView) findViewById(R.id.crop);
		final String path = getIntent().getStringExtra("path");
		new Thread() {
			public void run() {
				// 大图按2的倍数缩小到边长1024左右再读入
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first pass reads only the size. The sample size is the long side divided by
				// 1024 with integer division, and is at least 1. A 4000x3000 picture gives 3,
				// while anything up to 2047 on the long side is read at full size.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, opts);
				opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / 1024);
				opts.inJustDecodeBounds = false;
				mHandler.sendMessage(mHandler.obtainMessage(0, BitmapFactory.decodeFile(path, opts)));
			}
		}.start();
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until the decode message arrives there is no bitmap, so confirm does nothing.
				if (cropView.bitmap != null) {
					save();
				}
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void save() {
		// The cut is taken on the UI thread from the values CropView holds at this moment, so
		// later drags cannot change what is written.
		final Bitmap crop = Bitmap.createBitmap(cropView.bitmap, (int) cropView.x, (int) cropView.y, cropView.side, cropView.side);
		new Thread() {
			public void run() {
				try {
					// The file always has the same name in the cache directory, so each crop
					// replaces the file from the one before.
					File file = new File(getCacheDir(), "crop.jpg");
					FileOutputStream out = new FileOutputStream(file);
					crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
					mHandler.sendMessage(mHandler.obtainMessage(1, file.getPath()));
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendMessage(mHandler.obtainMessage(2));
				}
			}
		}.start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
	}

	/**
	 * 显示图片和裁剪框; 框是图片里最大的居中正方形, 手指拖动它沿长边移动
	 */
	public static class CropView extends View {

		Bitmap bitmap;
		float x, y;// 框左上角, 图片坐标
		int side;
		private float scale, lastX, lastY;
		private Paint paint = new Paint();

		public CropView(Context context, AttributeSet attrs) {
			super(context, attrs);
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
		}

		void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			// The frame's side is the shorter edge, and the frame is centred on the longer one: an
			// 800x600 picture gives side 600, x 100, y 0.
			side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			x = (bitmap.getWidth() - side) / 2;
			y = (bitmap.getHeight() - side) / 2;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (bitmap == null) {
				return;
			}
			// scale fits the whole picture in the view without changing its shape, and the
			// translate centres it. The frame is then drawn in picture pixels.
			scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
			canvas.translate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
			canvas.scale(scale, scale);
			canvas.drawBitmap(bitmap, 0, 0, null);
			// Dividing by scale keeps the outline about 2 screen pixels wide at any zoom.
			paint.setStrokeWidth(2 / scale);
			canvas.drawRect(x, y, x + side, y + side, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// scale is 0 until the first draw, so touches before then are ignored.
			if (bitmap == null || scale == 0) {
				return false;
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Finger movement in screen pixels is divided by scale to get picture pixels, then
				// clamped to 0..(edge - side). Because side equals the shorter edge, one of the
				// two coordinates always clamps to 0.
				x = Math.max(0, Math.min(bitmap.getWidth() - side, x + (event.getX() - lastX) / scale));
				y = Math.max(0, Math.min(bitmap.getHeight() - side, y + (event.getY() - lastY) / scale));
				invalidate();
			}
			// Updated on every event, including the first touch, so the first move is measured
			// from where the finger went down. Returning true keeps the move events coming.
			lastX = event.getX();
			lastY = event.getY();
			return true;
		}
	}
}
