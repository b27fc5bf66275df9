/*
 * Collects the details of a new shop and uploads them to the server. Tapping each row opens an
 * editor activity with startActivityForResult. onActivityResult then copies the reply into the
 * matching view and String field, and for the editors it keys on the child's result code, not the
 * request code. The logo is taken with the camera or picked from the album, passed through a crop
 * screen and kept as a Bitmap. On submit the fields are checked in order; creat() packs them and
 * the JPEG logo on a worker thread, and mHandler posts the request and closes the screen when it
 * returns.
 */
package com.rp.xywd;

import android.app.Dialog;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.Method;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.myview.ActionSheet;
import com.rp.xywd.util.ConnectInternet;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.util.SomeUtil;
import com.rp.xywd.vo.ShopInfoBean;
import com.rp.xywd.vo.zbc.SchooInfoBean;
import com.rp.xywd.zbc.testpic.TestPicActivity;
import com.selravel.wotaotao.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CreateStoreActivity extends BaseActivity {

	/**
	 * Coordinates as text. They stay null until the map picker returns result code 20, and the
	 * service-range row will not open while either is null.
	 */
	private String map_lat;
	private String map_lng;
	private ImageView back;
	private ImageView logo;
	private ProgressBar progressBar;
	private TextView submit;
	private TextView shopName;
	private TextView address;
	private TextView serviceSch;
	/**
	 * Trimmed copies of the view texts, refreshed on each submit and read by the worker thread in
	 * creat().
	 */
	private String shopName_;
	private String address_;
	private String price_;
	private String fee_;
	private String description_;
	private TextView price;
	private TextView fee;
	private TextView description;
	private RelativeLayout rl7;
	private SomeUtil someUtil = null;
	private String rp_access_token;
	private UserInfoSPHelper userInfoSPHelper = new UserInfoSPHelper();
	private DataParsing dataParsing = new DataParsing();
	/**
	 * Filled on the worker thread in creat() and read by mHandler when it posts, so every put must
	 * finish before message 0 is sent.
	 */
	private AjaxParams params;
	private ActionSheet actionSheet;
	private Bitmap photo;
	private String create_url;

	/**
	 * JPEG bytes of the logo, rebuilt on every submit.
	 */
	private byte result[];
	private Dialog dialog;
	public static final int REQ_CODE_PHOTO_CROP = 102;
	/**
	 * Start position handed to the map picker. It stays null when the stored value is empty, and
	 * is replaced by whatever the picker returns.
	 */
	private Double lat;
	private Double lon;
	private ListView itemList;
	private SchooInfoBean schooInfoBean = null;
	/**
	 * Names and ids of the chosen service ranges, paired by index, as delivered with result code
	 * 26.
	 */
	ArrayList<String> listStr = new ArrayList<String>();
	ArrayList<String> listId = new ArrayList<String>();
	private String schName_;
	/**
	 * Comma-joined names of the chosen ranges, sent back to ServiceSchActivity. It is null until a
	 * selection arrives, and String.valueOf turns that into the text "null".
	 */
	private StringBuilder sch = null;
	/**
	 * Comma-joined range ids, sent as the sid parameter; it becomes empty after an empty
	 * selection.
	 */
	private String serviceSch_;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_store);
		// Views must be bound before listeners are attached, because allListener dereferences
		// every view field that initView looks up.
		initView();
		loadData();
		allListener();

	}

	private void initView() {
		actionSheet = new ActionSheet(this);
		someUtil = new SomeUtil();
		rp_access_token = userInfoSPHelper.getRpAccessToken(getApplicationContext());
		
		// A stored coordinate is parsed only when non-empty, since Double.valueOf throws on an
		// empty string.
		String la = this.userInfoSPHelper.getLat(getApplicationContext());
		if (!"".equals(la)) {
			this.lat = Double.valueOf(la);
		}
		String ln = this.userInfoSPHelper.getLng(getApplicationContext());
		if (!"".equals(ln)) {
			this.lon = Double.valueOf(ln);
		}

		progressBar = (ProgressBar) findViewById(R.id.progress);
		shopName = (TextView) findViewById(R.id.shopname);
		address = (TextView) findViewById(R.id.adress);
		price = (TextView) findViewById(R.id.price);
		fee = (TextView) findViewById(R.id.fee);
		description = (TextView) findViewById(R.id.description);
		rl7 = (RelativeLayout) findViewById(R.id.rl7);
		logo = (ImageView) findViewById(R.id.logo);
		submit = (TextView) findViewById(R.id.submit);
		back = (ImageView) findViewById(R.id.left);
		serviceSch = (TextView) findViewById(R.id.servicesch);
	}

	private void loadData() {

	}

	 public static  String stringFilter(String str) throws PatternSyntaxException{
	        String regEx="^[A-Za-z\u4e00-\u9fa5]{0,}";
	        Pattern p=Pattern.compile(regEx);
	        Matcher m=p.matcher(str);
	        return m.replaceAll("").trim();
	    }

	private void allListener() {

		serviceSch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The range picker needs the shop's coordinates, so the address must be chosen
				// first.
				if (map_lat != null && map_lng != null) {
					Intent it = new Intent(CreateStoreActivity.this, ServiceSchActivity.class);
					it.putExtra("serviceSch_", String.valueOf(sch));
					it.putExtra("map_lat", map_lat);
					it.putExtra("map_lng", map_lng);
					// The request code is not checked on return; onActivityResult acts on this
					// picker's result code 26.
					startActivityForResult(it, 0x1a);
					overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
				}else{
					Toast.makeText(getApplicationContext(), "请先填写店铺地址", Toast.LENGTH_SHORT).show();
				}
			}
		});

		rl7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(CreateStoreActivity.this, EditIntroductionActivity.class);
				it.putExtra("explain", "掌柜的，上咱店铺的重要信息还有镇店宝贝吧！（例如：镇店宝贝、送货时间、紧急订单处理、联系方式等）");
				it.putExtra("title", "编辑公告");
				startActivityForResult(it, 0x19);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});

		fee.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(CreateStoreActivity.this, EditPriceAndFeeActivity.class);
				it.putExtra("explain", "跑腿儿费打赏几两银子");
				it.putExtra("title", "编辑配送费");
				// Both price and fee use the same editor. This screen treats result code 24 as the
				// fee and 23 as the free-delivery price.
				it.putExtra("flag", "fee");
				startActivityForResult(it, 0x18);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});

		price.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(CreateStoreActivity.this, EditPriceAndFeeActivity.class);
				it.putExtra("explain", "掌柜，超过这个价儿，咱家就免配送");
				it.putExtra("title", "编辑免送价");
				it.putExtra("flag", "price");
				startActivityForResult(it, 0x17);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});

		shopName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(CreateStoreActivity.this, EditShopNameActivity.class);
				startActivityForResult(it, 0x15);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});

		address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(CreateStoreActivity.this, SelectMapPointActivity.class);
				// The picker's reply arrives as result code 20 carrying lat and lon, which also
				// fills map_lat and map_lng.
				it.putExtra("lat", lat);
				it.putExtra("lon", lon);
				startActivityForResult(it, 0x64);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});


		logo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				actionSheet.show("选择图片", new String[] { "拍照", "从相册中选择" }, new Method.Action1<Integer>() {

					@Override
					public void invoke(Integer index) {
						actionSheet.hide();
						// Index 0 is the first option, the camera; index 1 opens the album picker.
						if (index == 0) {
							takePhoto();
						} else if (index == 1) {
							fromPhoto();
						}
					}
				});
			}
		});
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				shopName_ = shopName.getText().toString().trim();
				address_ = address.getText().toString().trim();
				price_ = price.getText().toString().trim();
				fee_ = fee.getText().toString().trim();
				description_ = description.getText().toString().trim();
				
				String serviceSchs = serviceSch.getText().toString().trim();

				// Checks run in order and only the first failure shows a toast. The reserved name
				// is rejected before the empty checks for name, address, price, fee, logo, range
				// and notice.
				if ("我淘淘".equals(shopName_)) {
					Toast.makeText(getApplicationContext(), "不合格店名", Toast.LENGTH_LONG).show();
				} else if ((shopName_.length() == 0) && shopName_.equals("")) {
					Toast.makeText(getApplicationContext(), "请填写店铺名称", Toast.LENGTH_LONG).show();
				} else if ((address_.length() == 0) && address_.equals("")) {
					Toast.makeText(getApplicationContext(), "请填写店铺地址", Toast.LENGTH_LONG).show();
				} else if ((price_.length() == 0) && price_.equals("")) {
					Toast.makeText(getApplicationContext(), "请填写免送价", Toast.LENGTH_LONG).show();
				} else if ((fee_.length() == 0) && fee_.equals("")) {
					Toast.makeText(getApplicationContext(), "请填写配送费", Toast.LENGTH_LONG).show();
				} else if (photo == null) {
					Toast.makeText(getApplicationContext(), "请上传头像", Toast.LENGTH_LONG).show();
				} else if ((serviceSchs.length() == 0) && serviceSchs.equals("")) {
					Toast.makeText(getApplicationContext(), "请选择服务范围", Toast.LENGTH_LONG).show();
				}else if("".equals(description_)){
					Toast.makeText(getApplicationContext(), "请填写公告", Toast.LENGTH_LONG).show();
				}else if (!(shopName_.equals("我淘淘")) && shopName_ != null && address_ != null && price_ != null
						&& fee_ != null && photo != null) {
					creat();
				}

			}
		});
	}

	private void creat() {
		// Without a connection nothing is sent and the progress bar is hidden.
		if (ConnectInternet.isConnectInternet(getApplicationContext())) {
			progressBar.setVisibility(View.VISIBLE);
			// The access token is appended to the URL itself, not sent as a form parameter.
			create_url = HttpUrl.creatShop_url + rp_access_token;
			new Thread() {

				public void run() {
					try {
						// Compression at JPEG quality 80 runs off the main thread, and the bytes
						// go into shopLogo as a stream.
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 80, baos);
						result = baos.toByteArray();
						params = new AjaxParams();
						params.put("shopName", shopName_);
						params.put("sid", serviceSch_);
						// shopSite is sent as a constant string; the address view's text is not
						// uploaded, only lat and lng.
						params.put("shopSite", "无");
						params.put("SPrice", price_);
						params.put("fee", fee_);
						params.put("lat", String.valueOf(lat));
						params.put("lng", String.valueOf(lon));
						params.put("title", description_);
						params.put("shopLogo", new ByteArrayInputStream(result));
						// The post is made from mHandler, which was created on the main thread, so
						// its callbacks can touch views.
						mHandler.sendMessage(mHandler.obtainMessage(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		} else {
			Toast.makeText(getApplicationContext(), "请检查网络...", Toast.LENGTH_LONG).show();
			progressBar.setVisibility(View.GONE);

		}
	}

	/**
	 * Incremented before each capture so every shot gets its own file name, createstoretemp1.jpg,
	 * then createstoretemp2.jpg and so on.
	 */
	private int photoIndex = 0;

	private void takePhoto() {
		photoIndex++;
		// The camera writes to external storage, so it is launched only when that storage is
		// mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "createstoretemp" + photoIndex + ".jpg")));
			startActivityForResult(intent, 2);
		} else {
			Toast.makeText(this, "SD卡空间不足", Toast.LENGTH_LONG).show();
		}
	}

	private void fromPhoto() {
		Intent intent = new Intent(this, TestPicActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request codes 1, 2 and 102 drive the logo flow. The editor screens are recognised
		// further down by result code, whatever request code started them.
		String path = null;
		switch (requestCode) {
		case 1:
			// An album pick also goes through cropping, and a null reply does nothing.
			if(data != null){
				path = data.getStringExtra("path");
				Intent intent = new Intent(this,CropImageActivity.class);
				intent.putExtra("path",path);
				startActivityForResult(intent, REQ_CODE_PHOTO_CROP);
			}
			break;
		case 2:
			if (resultCode != RESULT_OK) {
				break;
			}
			// Relies on photoIndex being unchanged since takePhoto, so it names the same file the
			// camera was told to write.
			path = Environment.getExternalStorageDirectory() +"/" +"createstoretemp" + photoIndex + ".jpg";
			Intent intent = new Intent(this,CropImageActivity.class);
			intent.putExtra("path",path);
			startActivityForResult(intent, REQ_CODE_PHOTO_CROP);
			break;
		case REQ_CODE_PHOTO_CROP:
			if(data != null){
				path = data.getStringExtra("path");
				// The cropped file becomes the logo that submit checks for and creat() compresses.
				photo = BitmapFactory.decodeFile(path);
				logo.setImageBitmap(photo);
			}
			break;
		default:
			break;
		}
		// Coordinates default to 0.0 when absent and are shown as "(lat,lon)", for example
		// "(39.9,116.4)". They are then copied into map_lat and map_lng, which unlocks the
		// service-range row.
		if (resultCode == 20) {
			this.lat = data.getDoubleExtra("lat", 0.0);
			this.lon = data.getDoubleExtra("lon", 0.0);
			address.setText("(" + this.lat + "," + this.lon + ")");
			map_lat = String.valueOf(lat);
			map_lng = String.valueOf(lon);
		}
		if (resultCode == 21) {
			shopName.setText(data.getStringExtra("shopName"));
		}

		if (resultCode == 23) {
			price_ = data.getStringExtra("content");
			System.out.println("price==" + this.price_);
			price.setText(this.price_);
		}
		if (resultCode == 24) {
			fee_ = data.getStringExtra("content");
			fee.setText(this.fee_);
		}

		if (resultCode == 25) {
			description_ = data.getStringExtra("content");
			description.setText(description_);
		}
		// Names and ids are joined in parallel, and the last entry gets no separator.
		if(resultCode == 26){
			
			
			if (data != null) {

				Bundle bundle = data.getExtras();
				listStr = bundle.getStringArrayList("listStr");
				listId = bundle.getStringArrayList("listId");
				StringBuilder strBuilder = new StringBuilder();
				StringBuilder catIds = new StringBuilder();
				this.sch = new StringBuilder();
				// Example: names [A, B] with ids [3, 7] give the display "A," and "B" on two
				// lines, sch "A,B" and serviceSch_ "3,7". listId is read at the same index, so it
				// must be at least as long as listStr.
				if ((listStr != null) && (listStr.size() != 0)) {
					for (int i = 0; i < listStr.size(); i++) {
						if (i + 1 == listStr.size()) {
							strBuilder.append(listStr.get(i));
							catIds.append(listId.get(i));
							sch.append(listStr.get(i));

						} else {

							sch.append(String.valueOf(listStr.get(i)) + ",");
							strBuilder.append(String.valueOf(listStr.get(i)) + ",\n");
							catIds.append(String.valueOf(listId.get(i)) + ",");
						}

					}
					if ((null == strBuilder) && (0 == strBuilder.length())) {

					} else {

						serviceSch.setText(strBuilder);
						serviceSch_ = String.valueOf(catIds);
					}
					

				}else{
					serviceSch_ = "";
					serviceSch.setText("");
				}
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Runs on the main thread. Message 0, sent by creat() once params is complete, is the only one
	 * handled.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				FinalHttp fh = new FinalHttp();
				// The activity finishes on both failure and success. A refused status shows the
				// server's message, and a parse exception still finishes.
				fh.post(create_url, params, new AjaxCallBack() {
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						finish();
						overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
						progressBar.setVisibility(View.GONE);
					}

					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							// parseShop1 turns the raw response into a bean, and its status
							// decides which toast shows.
							ShopInfoBean shopInfoBean = dataParsing.parseShop1(t);
							if (shopInfoBean.getStatus()) {
								Toast.makeText(getApplicationContext(), "创建成功", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(getApplicationContext(), shopInfoBean.getMsg(), Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						finish();
						overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
						progressBar.setVisibility(View.GONE);
					}
				});
				break;
			}
		}
	};
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
	}
}
