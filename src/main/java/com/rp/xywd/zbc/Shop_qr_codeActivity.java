/*
 * Shows a shop's QR code. onCreate reads the shop name, icon URL and share URL from the launching
 * intent, loads the icon through ImageLoader, and draws the URL as a square code two thirds of the
 * screen width wide. Tapping the left image closes the screen.
 */
package com.rp.xywd.zbc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rp.xywd.BaseActivity;
import com.rp.xywd.util.ImageLoadingConfig;
import com.selravel.wotaotao.R;

/**
 * 店铺二维码：把店铺的分享地址画成二维码，上面显示店铺名和店标
 */
public class Shop_qr_codeActivity extends BaseActivity {
	private ImageView left, shop_icon, qr_code;
	private TextView shop_name;
	private DisplayImageOptions imgOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.stub);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_qr_code);
		Intent intent = getIntent();
		left = (ImageView) findViewById(R.id.left);
		shop_icon = (ImageView) findViewById(R.id.log);
		shop_name = (TextView) findViewById(R.id.name);
		qr_code = (ImageView) findViewById(R.id.qr_code);
		shop_name.setText(intent.getStringExtra("shop_name"));
		ImageLoader.getInstance().displayImage(intent.getStringExtra("shop_icon"),
				shop_icon, imgOptions);
		// 二维码边长取屏幕宽度的三分之二
		int size = getResources().getDisplayMetrics().widthPixels * 2 / 3;
		try {
			// If encoding throws, the exception is only printed and the QR ImageView keeps
			// whatever the layout gave it.
			qr_code.setImageBitmap(createQrCode(intent.getStringExtra("url"), size));
		} catch (WriterException e) {
			e.printStackTrace();
		}
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Turns ZXing's BitMatrix into ARGB pixels row by row, black for set modules and white
	 * otherwise. For example, size 720 (a 1080-wide screen) gives 518,400 ints, about 2 MB.
	 */
	private Bitmap createQrCode(String url, int size) throws WriterException {
		// Encoding at size×size keeps the matrix and the pixel array the same dimensions.
		BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE,
				size, size);
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// BitMatrix.get takes the column first, so x goes before y here.
				pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
	}
}
