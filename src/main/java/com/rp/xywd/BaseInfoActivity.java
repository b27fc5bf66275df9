/*
 * Collects a seller's ID-card name, number and two ID-card photos, watermarks the photos and posts
 * them to the server. Tapping a photo slot sets flag, then an action sheet leads to the camera or
 * a gallery picker. Both of those results pass through CropImageActivity, and the crop result is
 * decoded, watermarked and stored in photo1 or photo2 according to flag. Submitting validates the
 * fields, then upLoad builds the multipart params on a worker thread and hands them to mHandler,
 * which posts them on the main thread and closes the screen once the server answers.
 */
package com.rp.xywd;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.LoginHelper;
import com.rp.xywd.myhelper.Method;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.myview.ActionSheet;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.util.SomeUtil;
import com.rp.xywd.vo.CheckBean;
import com.rp.xywd.vo.ShopInfoBean;
import com.rp.xywd.zbc.testpic.TestPicActivity;
import com.selravel.wotaotao.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class BaseInfoActivity extends BaseActivity {

	private ActionSheet actionSheet;
	private ImageView back;
	private TextView submit;
	private EditText name;
	private String userName;

	private EditText id_card;
	private String userIDCard;

	private ImageView idCardFace;
	private ImageView idCardBack;

	private ProgressBar progressBar;
	private String base_path;

	/**
	 * Which photo slot the next crop result fills: 0 is the ID-card front (idCardFace, photo1) and
	 * 1 is the back (idCardBack, photo2); while it stays -1 a crop result fills neither.
	 */
	private int flag = -1;
	/**
	 * Request code for CropImageActivity, kept apart from 1 (gallery picker) and 2 (camera) so
	 * onActivityResult can tell the three results apart.
	 */
	public static final int REQ_CODE_PHOTO_CROP = 102;
	/**
	 * Raised on every camera launch so each capture gets its own file basetemp<photoIndex>.jpg.
	 * The camera result rebuilds the path from photoIndex, so photoIndex must not change between
	 * the launch and the result.
	 */
	private int photoIndex = 0;
	/**
	 * Filled by the worker thread in upLoad and read by the main-thread post in mHandler case 2;
	 * message 2 is sent only after every put, so the post sees the full set.
	 */
	private AjaxParams params;

	/**
	 * Watermark drawn onto each chosen ID-card photo by createBitmap; decoded once in initView.
	 */
	private Bitmap mark;
	/**
	 * Watermarked front and back images; submit stays blocked while either is null.
	 */
	private Bitmap photo1, photo2;
	private byte[] result;
	private byte[] result1;
	private ListView itemList;
	private SomeUtil someUtil = null;
	private DataParsing dataParsing = new DataParsing();
	private UserInfoSPHelper userInfoSPHelper = new UserInfoSPHelper();
	private LoginHelper helper = new LoginHelper();
	private String rp_access_token;
	private Boolean clickable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_baseinfo);
		initView();
		allListener();
	}

	private void initView() {
		actionSheet = new ActionSheet(BaseInfoActivity.this);
		mark = BitmapFactory.decodeResource(getResources(),
				R.drawable.watermark1);
		rp_access_token = userInfoSPHelper
				.getRpAccessToken(getApplicationContext());
		helper = new LoginHelper();
		someUtil = new SomeUtil();
		back = (ImageView) findViewById(R.id.left);
		int width = helper.getPhoneWidth(BaseInfoActivity.this);
		submit = (TextView) findViewById(R.id.submit);
		name = (EditText) findViewById(R.id.name);
		id_card = (EditText) findViewById(R.id.id_card);

		idCardFace = (ImageView) findViewById(R.id.img1);
		idCardBack = (ImageView) findViewById(R.id.img2);

		LinearLayout lv5 = (LinearLayout) findViewById(R.id.lv5);
		// Makes the photo row half the screen width tall and keeps it below lv4, e.g. a
		// 1080-pixel-wide phone gives a 540-pixel row.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, width / 2);
		params.addRule(RelativeLayout.BELOW, R.id.lv4);
		lv5.setLayoutParams(params);
		progressBar = (ProgressBar) findViewById(R.id.progress);

	}

	private void allListener() {

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back,
						R.anim.slide_right_out_back);
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order and stop at the first failure: a trimmed name of at least 2
				// characters, an ID number of exactly 18 characters, then both photos present.
				userName = name.getText().toString().trim();
				userIDCard = id_card.getText().toString().trim();
				if ("".equals(userName) || userName.length() < 2) {
					Toast.makeText(getApplicationContext(),"身份证姓名不能为空且字数大于2哦",
							Toast.LENGTH_LONG).show();
				} else if (userIDCard.length() != 18) {
					Toast.makeText(getApplicationContext(),"请填写正确的身份证号",
							Toast.LENGTH_LONG).show();
				} else if (photo1 == null || photo2 == null) {
					Toast.makeText(getApplicationContext(), "请上传身份证照片",
							Toast.LENGTH_LONG).show();
				} else {
					// Only a lowercase x is upper-cased; the length check above does not look at
					// which characters are used.
					if (userIDCard.contains("x")) {
						userIDCard = userIDCard.replace("x", "X");
					}
					progressBar.setVisibility(View.VISIBLE);
					// base_path must be set before upLoad, because the handler's post reads it.
					base_path = HttpUrl.submit_url+rp_access_token;
					upLoad();

				}
			}
		});

		idCardBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Set before the sheet opens so the later crop result lands in the back slot.
				flag = 1;
				actionSheet.show("选择头像", new String[] { "拍照", "从相册中选择" },
						new Method.Action1<Integer>() {
							@Override
							public void invoke(Integer which) {
								actionSheet.hide();
								if (which == 0) {
									takePhoto();
								} else if (which == 1) {
									fromPhoto();
								}

							}
						});
			}
		});

		idCardFace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Marks the front slot; flag is read only when the crop result returns.
				flag = 0;
				actionSheet.show("选择图片", new String[] { "拍照", "从相册中选择" },
						new Method.Action1<Integer>() {
							@Override
							public void invoke(Integer which) {
								actionSheet.hide();
								if (which == 0) {
									takePhoto();
								} else if (which == 1) {
									fromPhoto();
								}

							}
						});
			}
		});

	}

	protected void upLoad() {

		// Compresses both photos to JPEG at quality 70 off the main thread and fills params with
		// the text fields and both images as streams. Success sends message 2 so the network post
		// runs through mHandler; any exception sends message 1 instead.
		new Thread() {

			@Override
			public void run() {
				try {

					params = new AjaxParams();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
					photo1.compress(Bitmap.CompressFormat.JPEG, 70, baos);
					result = baos.toByteArray();

					photo2.compress(Bitmap.CompressFormat.JPEG, 70, baos1);
					result1 = baos1.toByteArray();
					// The phone number comes from the stored user info, not from the form.
					String userTel = userInfoSPHelper
							.getPhoneNumber(getApplicationContext());
					params.put("userName", userName);
					params.put("userTel", userTel);
					params.put("userIDCard", userIDCard);
					params.put("IDCardFace",
							new ByteArrayInputStream(result));// 上传图片文件
					params.put("IDCardBack",
							new ByteArrayInputStream(result1));// 上传图片文件
					mHandler.sendMessage(mHandler.obtainMessage(2));
				} catch (Exception e) {
					mHandler.sendMessage(mHandler.obtainMessage(1));

				}
			}
		}.start();

	}
	
	private CheckBean checkBean,checkBean1;
	static int second = -1;

	Timer timer;
	TimerTask timerTask;

	/**
	 * Created with the activity, so its messages are handled on the activity's thread, where views
	 * and toasts may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			// Reached when upLoad fails: with a non-null checkBean1 it either retries the upload
			// or shows its reason; with none it sends message 3, the network toast.
			case 1:
				if (checkBean1!=null) {

					if (checkBean1.getStatus()) {
						base_path = HttpUrl.submit_url+rp_access_token;
						upLoad();
					} else {
						progressBar.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(),
								checkBean1.getReason(), Toast.LENGTH_LONG)
								.show();
					}
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(3));
				}
				break;
			case 2:
				FinalHttp fh = new FinalHttp();
				// Both outcomes hide the progress bar and close the screen, except when parsing
				// the success body throws, which leaves the screen open with the bar still
				// visible.
				fh.post(base_path, params, new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A failure with a null message closes the screen without a toast.
						if (strMsg != null) {
							Toast.makeText(getApplicationContext(),"信息提交失败,请检查网络状况",
									Toast.LENGTH_LONG).show();
						}
						progressBar.setVisibility(View.GONE);
						finish();
						overridePendingTransition(R.anim.slide_right_in_back,
								R.anim.slide_right_out_back);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("Success strMsg==" + t);
						try {
							// The reply is parsed with parseShop1, and its status picks either a
							// fixed success toast or the server's own message.
							ShopInfoBean resultBean = dataParsing.parseShop1(t);

							if (resultBean.getStatus()) {
								Toast.makeText(getApplicationContext(),"信息提交成功",
										Toast.LENGTH_LONG).show();
								progressBar.setVisibility(View.GONE);

							} else {
								progressBar.setVisibility(View.GONE);
								Toast.makeText(getApplicationContext(),
										resultBean.getMsg(), Toast.LENGTH_LONG)
										.show();
							}
							finish();
							overridePendingTransition(
									R.anim.slide_right_in_back,
									R.anim.slide_right_out_back);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "请检查网络",
						Toast.LENGTH_LONG).show();
				progressBar.setVisibility(View.GONE);
				break;
			
			case 7:
				Toast.makeText(getApplicationContext(), checkBean.getReason(),
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};

	public void takePhoto() {
		// Raised before the storage check, so a failed check still uses up an index.
		photoIndex++;
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to this file rather than returning it in the
			// intent, which is why case 2 of onActivityResult rebuilds the path.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(),
					"basetemp" + photoIndex + ".jpg")));
			startActivityForResult(intent, 2);
		} else {
			Toast.makeText(this, "SD卡空间不足", Toast.LENGTH_LONG).show();
		}
	}

	public void fromPhoto() {
		// Request code 1 routes the picker's result to the gallery branch of onActivityResult.
		Intent intent = new Intent(BaseInfoActivity.this,TestPicActivity.class);
		startActivityForResult(intent, 1);

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both picker branches end by opening CropImageActivity with REQ_CODE_PHOTO_CROP, so every
		// photo, however chosen, reaches a slot through the crop branch.
		switch (requestCode) {
		case 1:
			if (data != null) {
				if (data != null) {
					// The picker returns the chosen file's path in the "path" extra; a pick that
					// returns null data does nothing.
					String path = data.getStringExtra("path");
					Intent intent = new Intent(BaseInfoActivity.this,
							CropImageActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, REQ_CODE_PHOTO_CROP);
				}
			}
			break;

		case 2:
			if (resultCode != RESULT_OK) {
				break;
			}
			// A cancelled capture stops above; otherwise the file name is recomputed from
			// photoIndex, which the launch already raised, e.g. the third capture reads
			// basetemp3.jpg.
			String path = Environment.getExternalStorageDirectory()
					+ "/basetemp" + photoIndex + ".jpg";
			Intent intent = new Intent(BaseInfoActivity.this,
					CropImageActivity.class);
			intent.putExtra("path", path);
			startActivityForResult(intent, REQ_CODE_PHOTO_CROP);
			break;

		case REQ_CODE_PHOTO_CROP:
			if (data != null) {
				// If the cropped file cannot be decoded, createBitmap returns null, so the slot
				// holds null and submit asks for the photos again.
				String path1 = data.getStringExtra("path");
				if (flag == 0) {
					Bitmap b = BitmapFactory.decodeFile(path1);
					photo1 = createBitmap(b, mark);
					Drawable drawable = new BitmapDrawable(photo1);
					idCardFace.setBackgroundDrawable(drawable);
					
				} else if (flag == 1) {
					Bitmap b = BitmapFactory.decodeFile(path1);
					photo2 = createBitmap(b, mark);
					Drawable drawable = new BitmapDrawable(photo2);
					idCardBack.setBackgroundDrawable(drawable);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 生成图片并设置水印
	private Bitmap createBitmap(Bitmap src, Bitmap watermark) {
		// A null source gives a null result, which leaves the matching photo slot empty.
		if (src == null) {
			return null;
		}

		// The result keeps src's size and ARGB_8888 format, so the watermark never enlarges the
		// photo.
		int w = src.getWidth();
		int h = src.getHeight();
		int ww = watermark.getWidth();
		int wh = watermark.getHeight();
		// create the new blank bitmap 创建一个新的和SRC长度宽度一样的位图
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newb);
		// draw src into
		cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src

		// Offsets are w - ww - 20 and h - wh - 20: for an 800x500 photo and a 100x40 mark, the
		// mark's top-left lands at (680, 440); a mark larger than the photo gets negative offsets
		// and is clipped.
		cv.drawBitmap(watermark, w - ww - 20, h - wh - 20, null);// 在src的右下角画入水印
		// save all clip 保存
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();
		return newb;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Uses the same slide-out animation as the back button and the upload results.
		overridePendingTransition(R.anim.slide_right_in_back,R.anim.slide_right_out_back);
	}
}
