/*
 * Lets a shop owner edit a shop's name, free-delivery price, delivery fee, notice, served schools
 * and logo, and then post the changes to the server. initView fills the screen from the ShopBean
 * passed in the intent. Each field opens an editor screen for a result, and onActivityResult
 * writes the returned value back into the views and their backing strings. The logo comes from the
 * camera or the gallery and then goes through a crop screen. On submit the fields are validated,
 * creat builds the request on a worker thread, and mHandler posts it from the main thread; success
 * returns result 20 with a flag saying whether anything changed.
 */
package com.rp.xywd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.Method;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.myview.ActionSheet;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.util.ImageLoadingConfig;
import com.rp.xywd.vo.ShopBean;
import com.rp.xywd.vo.ShopInfoBean;
import com.rp.xywd.vo.zbc.SchoolBean;
import com.rp.xywd.zbc.testpic.TestPicActivity;
import com.selravel.wotaotao.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 编辑店铺页面
 */
public class EditStoreActivity extends BaseActivity {
	/**
	 * Request code for the crop screen; its result carries the cropped image file under "path",
	 * which is decoded into photo.
	 */
	public static final int REQ_CODE_PHOTO_CROP = 102; // 裁剪

	/**
	 * On submit, name, price, fee and description are read from these views' text, so the views
	 * are the source of truth for those four values.
	 */
	private TextView shopName, price, fee, description, serviceSch, submit;
	private ImageView logo, back;
	private ActionSheet actionSheet;
	private ImageLoader imageLoader;
	private ProgressBar progressBar;

	private Intent it = null;

	/**
	 * map_lat and map_lng come from preferences and gate the school picker; serviceSch_ holds
	 * comma-joined school ids sent as "sid"; updateShop_url is rebuilt in creat with the access
	 * token appended.
	 */
	private String shopName_, price_, fee_, description_, serviceSch_, map_lat,
			map_lng, rp_access_token, updateShop_url;

	private UserInfoSPHelper userInfoSPHelper = new UserInfoSPHelper();
	private DataParsing dataParsing = new DataParsing();
	/**
	 * Written on the worker thread in creat and read in onSuccess to fill the "flag" result extra.
	 */
	private Boolean is_change = false;
	/**
	 * Parallel lists from the school picker: the name at index i in listStr belongs to the id at
	 * index i in listId.
	 */
	ArrayList<String> listStr = new ArrayList<String>();
	ArrayList<String> listId = new ArrayList<String>();
	/**
	 * Comma-joined school names without line breaks, handed back to ServiceSchActivity as
	 * "serviceSch_" so it can show the current selection.
	 */
	private StringBuilder sch = null;

	private DisplayImageOptions imgOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.stub);
	private ShopBean shopBean;
	/**
	 * Stays null until a crop result arrives; only a non-null photo is uploaded as the logo.
	 */
	private Bitmap photo;
	private byte[] result;
	/**
	 * Built on the worker thread and read by mHandler case 0; it is filled before the message is
	 * sent, so the handler sees the complete set.
	 */
	private AjaxParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_store);

		// initView must run before allListener, because the listeners are attached to views that
		// initView looks up.
		initView();
		loadData();
		allListener();

	}

	/***
	 * 初始化控件
	 */
	private void initView() {

		imageLoader = ImageLoader.getInstance();
		actionSheet = new ActionSheet(this);// 菜单对象
		this.rp_access_token = userInfoSPHelper
				.getRpAccessToken(getApplicationContext());

		it = getIntent();
		// The shop bean is required here: its getters fill every field and later serve as the
		// baseline for detecting changes.
		shopBean = (ShopBean) it.getSerializableExtra("shopBean");
		map_lat = userInfoSPHelper.getCurShopLat(getApplicationContext());
		map_lng = userInfoSPHelper.getCurShopLng(getApplicationContext());

		progressBar = (ProgressBar) findViewById(R.id.progress);
		logo = (ImageView) findViewById(R.id.logo);
		back = (ImageView) findViewById(R.id.left);
		shopName = (TextView) findViewById(R.id.shopname);
		price = (TextView) findViewById(R.id.price);
		fee = (TextView) findViewById(R.id.fee);
		description = (TextView) findViewById(R.id.description);
		serviceSch = (TextView) findViewById(R.id.servicesch);
		submit = (TextView) findViewById(R.id.submit);

		imageLoader.displayImage(shopBean.getShopLogo(), logo, imgOptions);
		shopName.setText(shopBean.getShopName());
		price.setText(shopBean.getSprice());
		fee.setText(shopBean.getFee());
		// A null title shows a placeholder, and on submit that placeholder is sent as the notice
		// unless the user edits it.
		String title = shopBean.getTitle();
		if (title != null) {
			description.setText(title);
		} else {
			description.setText("未填写");
		}

		List<SchoolBean> lis = shopBean.getSids();
		StringBuilder schools = new StringBuilder();
		StringBuilder views = new StringBuilder();
		sch = new StringBuilder();

		// With no schools, serviceSch_ stays unset and the school view keeps its layout text.
		if (lis == null || lis.size() == 0) {

		} else {
			// Example with schools A (sid 3) and B (sid 7): views becomes "A,\nB", schools becomes
			// "3,7" and sch becomes "A,B".
			for (int i = 0; i < lis.size(); i++) {// 添加商店服务学校id

				if (i + 1 == lis.size()) {
					views.append(lis.get(i).getName());
					schools.append(lis.get(i).getSid());
					sch.append(lis.get(i).getName());
				} else {

					sch.append(lis.get(i).getName() + ",");
					views.append(lis.get(i).getName() + ",\n");
					schools.append(lis.get(i).getSid() + ",");
				}
			}

			if (views != null || views.length() != 0) {
				serviceSch.setText(views);
				this.serviceSch_ = String.valueOf(schools);
			}

		}
	}

	private void loadData() {

	}

	/***
	 * 本页面所有的监听事件
	 */
	private void allListener() {

		serviceSch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Clicks do nothing while either stored coordinate is missing.
				if (map_lat == null || map_lng == null) {
				} else {
					Intent it = new Intent(EditStoreActivity.this,
							ServiceSchActivity.class);
					it.putExtra("serviceSch_", String.valueOf(sch));
					it.putExtra("map_lat", map_lat);
					it.putExtra("map_lng", map_lng);
					// The picker's answer is handled in onActivityResult by result code 26, not by
					// this request code.
					startActivityForResult(it, 26);
					overridePendingTransition(R.anim.slide_right_in_click,
							R.anim.slide_right_out_click);
				}
			}
		});

		// 店铺公告
		description.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(EditStoreActivity.this,
						EditIntroductionActivity.class);
				it.putExtra(
						"explain",
						"掌柜的，上咱店铺的重要信息还有镇店宝贝吧！（例如：镇店宝贝、送货时间、紧急订单处理、联系方式等）");
				it.putExtra("title", "编辑店铺公告");
				startActivityForResult(it, 25);
				overridePendingTransition(R.anim.slide_right_in_click,
						R.anim.slide_right_out_click);
			}
		});

		// 配送费
		fee.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(EditStoreActivity.this,
						EditPriceAndFeeActivity.class);
				it.putExtra("explain", "跑腿儿费打赏几两银子");
				it.putExtra("title", "编辑配送费");
				// EditPriceAndFeeActivity serves both price and fee, and this flag tells it which
				// one; it returns the value under "content".
				it.putExtra("flag", "fee");
				startActivityForResult(it, 24);
				overridePendingTransition(R.anim.slide_right_in_click,
						R.anim.slide_right_out_click);
			}
		});

		// 免送价
		price.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(EditStoreActivity.this,
						EditPriceAndFeeActivity.class);
				it.putExtra("explain", "掌柜，超过这个价儿，咱家就免配送");
				it.putExtra("title", "编辑免送价");
				it.putExtra("flag", "price");// 前面入参flag为判断哪个规格的action传值
				startActivityForResult(it, 23);
				overridePendingTransition(R.anim.slide_right_in_click,
						R.anim.slide_right_out_click);
			}
		});

		// 店铺名称
		shopName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(EditStoreActivity.this,
						EditShopNameActivity.class);
				// The new name comes back under "shopName" with result code 21.
				startActivityForResult(it, 21);
				overridePendingTransition(R.anim.slide_right_in_click,
						R.anim.slide_right_out_click);
			}
		});

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back,
						R.anim.slide_right_out_back);
			}
		});
		// 保存资料
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Values set at startup and values returned from the editors both end up in the
				// views, so reading the views here covers both.
				shopName_ = shopName.getText().toString().trim();
				price_ = price.getText().toString().trim();
				fee_ = fee.getText().toString().trim();
				description_ = description.getText().toString().trim();

				// The fixed reserved name is rejected first. Each required field is then checked
				// for emptiness after trimming, and the first failure shows its toast and stops.
				if ("我淘淘".equals(shopName_)) {
					Toast.makeText(getApplicationContext(), "不合格店名", Toast.LENGTH_LONG).show();
				} else if (shopName_.length() == 0 && shopName_.equals("")) {
					Toast.makeText(getApplicationContext(), "请填写店铺名称", Toast.LENGTH_LONG)
							.show();
				} else if (price_.length() == 0 && price_.equals("")) {
					Toast.makeText(getApplicationContext(), "请填写免送价", Toast.LENGTH_LONG)
							.show();
				} else if (fee_.length() == 0 && fee_.equals("")) {
					Toast.makeText(getApplicationContext(), "请填写运费", Toast.LENGTH_LONG).show();
				} else if ("".equals(description_)) {
					Toast.makeText(getApplicationContext(), "请填写公告", Toast.LENGTH_LONG).show();
				} else {
					// Reached only when every check passes; creat then starts the upload.
					if (!shopName_.equals("我淘淘")) {
						if (shopName_ != null && price_ != null && fee_ != null) {
							creat();
						}
					}

				}
			}
		});

		logo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				actionSheet.show("选择图片", new String[] { "拍照", "从相册中选择" },
						new Method.Action1<Integer>() {

							@Override
							public void invoke(Integer index) {
								// Index 0 opens the camera and 1 opens the gallery; any other
								// index just hides the sheet.
								actionSheet.hide();

								// index is the position in the options array above.
								if (index == 0) {// 拍照
									takePhoto();
								} else if (index == 1) {// 从相册选择
									fromPhoto();
								}
							}
						});
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Runs on the main thread because creat posts message 0 after params is ready.
				FinalHttp fh = new FinalHttp();
				fh.post(updateShop_url , params,
						new AjaxCallBack() {

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);

								// The screen stays open with the edits, so they can be saved again.
								if (strMsg == null) {
									Toast.makeText(
											getApplicationContext(), "修改失败,请检查网络状况", Toast.LENGTH_LONG)
											.show();

									progressBar.setVisibility(View.GONE);
								} else {
									Toast.makeText(getApplicationContext(),
											"修改失败,请检查网络状况", Toast.LENGTH_LONG).show();
									progressBar.setVisibility(View.GONE);
								}
							}

							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);

								try {
									ShopInfoBean bean = dataParsing
											.parseShop1(t);

									// A true status returns result 20 with the change flag. A
									// false status finishes without calling setResult and shows
									// the server's message instead.
									if (bean.getStatus()) {
										Intent data = new Intent();
										if (is_change) {
											data.putExtra("flag", true);

										} else {
											data.putExtra("flag", false);

										}
										setResult(20, data);
										finish();

										overridePendingTransition(
												R.anim.slide_right_in_back,
												R.anim.slide_right_out_back);
										Toast.makeText(
												getApplicationContext(), "修改成功",
												Toast.LENGTH_LONG).show();
									} else {

										finish();
										overridePendingTransition(
												R.anim.slide_right_in_back,
												R.anim.slide_right_out_back);
										Toast.makeText(
												getApplicationContext(),
												bean.getMsg(), Toast.LENGTH_LONG).show();
									}

								} catch (Exception e) {

									// Parsing errors are routed to case 1, which shows the network
									// toast.
									mHandler.sendMessage(mHandler
											.obtainMessage(1));
								}
								progressBar.setVisibility(View.GONE);
							}
						});
				break;
			case 1:

				Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_LONG).show();
				progressBar.setVisibility(View.GONE);
				break;
			}
		}
	};

	// 启动线程
	private void creat() {

		progressBar.setVisibility(View.VISIBLE);

		this.updateShop_url = HttpUrl.updateShop_url + rp_access_token;
		new Thread() {

			@Override
			public void run() {
				try {

					// A fresh params object on each submit means an earlier attempt's logo or
					// values are not carried over.
					params = new AjaxParams();

					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					if (photo != null) {

						// The bitmap is compressed to JPEG at quality 100, and the bytes are sent
						// as a stream under "shopLogo".
						photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						result = baos.toByteArray();

						params.put("shopLogo", new ByteArrayInputStream(result));

					}

					params.put("shopName", shopName_);
					params.put("SPrice", price_);
					params.put("fee", fee_);
					params.put("title", description_);
					params.put("sid", serviceSch_);
					

					// Compared against the bean loaded at start. Example: if only the fee moved
					// from "2" to "3", is_change becomes true and onSuccess returns flag true.
					if( !shopName_.equals(shopBean.getShopName())|| !price_.equals(shopBean.getSprice())
					   || !fee_.equals(shopBean.getFee()) ||!description_.equals(shopBean.getTitle())||
					   photo!=null){
						is_change=true;
					}

					// The request itself is handed to the main-thread handler rather than started
					// from this thread.
					Message msg = new Message();
					msg.what = 0;
					mHandler.sendMessage(msg);

				} catch (Exception e) {

					// Any failure while building the request shows the network toast through case
					// 1.
					mHandler.sendMessage(mHandler.obtainMessage(1));
				}
			}
		}.start();
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		// The image flow is matched by request code here. The field editors below are matched by
		// their result codes (21, 23 to 26), so one result can pass through both checks.
		switch (reqCode) {
		/* 从相册获取 */
		case 1:
			// The gallery screen returns the chosen file under "path", which is forwarded to the
			// crop screen.
			if (data != null) {
				String path = data.getStringExtra("path");

				Intent it = new Intent(EditStoreActivity.this,
						CropImageActivity.class);
				it.putExtra("path", path);

				startActivityForResult(it, REQ_CODE_PHOTO_CROP);
			}
			break;

		case 2:
			// The camera wrote to temp.jpg at the external storage root, the same file takePhoto
			// passed as EXTRA_OUTPUT, so that path is cropped here.
			if (resultCode != RESULT_OK) {
				break;
			}
			String path = Environment.getExternalStorageDirectory()
					+ "/temp.jpg";
			// 将图片传递给剪裁Activity

			Intent it = new Intent(EditStoreActivity.this,
					CropImageActivity.class);
			it.putExtra("path", path);

			startActivityForResult(it, REQ_CODE_PHOTO_CROP);
			break;

		case REQ_CODE_PHOTO_CROP:

			if (data != null) {
				String paths = data.getStringExtra("path");

				// Decoding replaces the preview and makes this bitmap the logo that creat will
				// upload.
				photo = BitmapFactory.decodeFile(paths);
				logo.setImageBitmap(photo);

			}

			break;
		}

		if (resultCode == 21) {// 店铺名称返回码21

			this.shopName.setText(data.getStringExtra("shopName"));
		}

		if (resultCode == 23) {
			// The view is updated as well, because submit rereads the view and overwrites price_.
			this.price_ = data.getStringExtra("content");
			System.out.println("price==" + price_);
			this.price.setText(price_);
		}

		if (resultCode == 24) {
			this.fee_ = data.getStringExtra("content");
			this.fee.setText(fee_);
		}

		if (resultCode == 25) {
			this.description_ = data.getStringExtra("content");
			this.description.setText(description_);
		}
		if (resultCode == 26) {

			if (data != null) {

				Bundle bundle = data.getExtras();
				// Example: listStr ["A","B"] with listId ["3","7"] gives the display "A,\nB", sid
				// "3,7" and picker text "A,B".
				listStr = bundle.getStringArrayList("listStr");
				listId = bundle.getStringArrayList("listId");

				StringBuilder schools = new StringBuilder();
				StringBuilder views = new StringBuilder();
				sch = new StringBuilder();

				// An empty selection clears both the display and serviceSch_, so submit sends an
				// empty "sid".
				if (listStr == null || listStr.size() == 0) {

					this.serviceSch_ = "";
					this.serviceSch.setText("");

				} else {
					for (int i = 0; i < listStr.size(); i++) {// 添加商店服务学校id

						if (i + 1 == listStr.size()) {// 最后一个添加的id
							views.append(listStr.get(i));
							schools.append(listId.get(i));
							sch.append(listStr.get(i));
						} else {// 不是最后一个添加的id

							sch.append(listStr.get(i) + ",");
							views.append(listStr.get(i) + ",\n");
							schools.append(listId.get(i) + ",");
						}
					}

					if (views != null || views.length() != 0) {
						serviceSch.setText(views);
						this.serviceSch_ = String.valueOf(schools);
					}

				}

			}
		}

		super.onActivityResult(reqCode, resultCode, data);
	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		// 判断SD卡
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The camera is only launched when external storage is mounted, because the photo is
			// written there; otherwise a toast is shown.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "temp.jpg")));
			startActivityForResult(intent, 2);
		} else {
			Toast.makeText(this, "SD卡空间不足", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 从相册选择
	 */
	private void fromPhoto() {

		Intent it = new Intent(EditStoreActivity.this, TestPicActivity.class);
		// Request code 1 routes the gallery result into the crop step in onActivityResult.
		startActivityForResult(it, 1);
	}

	@Override
	public void onBackPressed() {
		// Adds the same slide-back animation as the back arrow.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in_back,
				R.anim.slide_right_out_back);
	}
}
