/*
 * Shows a shop's profile screen. The shop id and a QR-code link come from the launching Intent,
 * and the stored latitude and longitude come from user preferences. A background thread fetches
 * the shop details from a URL built from these values, stores the result in shared fields and
 * posts message 1 to a main-thread Handler, which fills the logo and text views. Click listeners
 * close the screen, offer to dial the fetched phone number, and open the comment list or the
 * QR-code screen for the same shop.
 */
package com.rp.xywd.zbc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rp.xywd.BaseActivity;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.ConnectInternet;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.util.ImageLoadingConfig;
import com.rp.xywd.vo.ShopBean;
import com.rp.xywd.vo.ShopInfoBean;
import com.selravel.wotaotao.R;

public class ShopInfoActivity extends BaseActivity {

	private TextView title, number, price, score, speed, fee, xiangqing,
			fengxiang, dianhua, itemSold,text_jieshao,text_qr_code ;
	private ImageView left, right, shop_log;
	private DataParsing dataParsing;
	private RelativeLayout jianjie,rl_xj = null;
	/**
	 * shopid and url come from the Intent, and lat and lng come from the preferences helper.
	 */
	private String shopid, gid, lat, lng, url;
	private ShopInfoBean info;
	private ImageLoader imageLoader;
	private LinearLayout layout, pinglun,erweima;
	private PopupWindow popupWindow;
	private ShopBean shopBean;
	private TextView shop_name;
	private UserInfoSPHelper helper = new UserInfoSPHelper();
	/**
	 * Set on the loading thread from the parsed bean, so it stays null until a load succeeds.
	 */
	private String telphone = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopinfo);

		dataParsing = new DataParsing();
		imageLoader = ImageLoader.getInstance();
		// The order matters: getIntentData and initView fill shopid, lat and lng, which
		// loadShopData joins into its request URL. allListener runs after initView because it
		// attaches to the views found there.
		getIntentData();
		initView();
		loadShopData();

		allListener();

	}

	/**
	 * 接受之前页面传过来的数据
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		shopid = intent.getStringExtra("shopid");
		url = intent.getStringExtra("url");
	}

	private void initView() {
		
		lat = helper.getLat(getApplicationContext());
		lng = helper.getLng(getApplicationContext());
		
		title = (TextView) findViewById(R.id.title);
		left = (ImageView) findViewById(R.id.left);
		right = (ImageView) findViewById(R.id.right);
		shop_log = (ImageView) findViewById(R.id.log);
		shop_name = (TextView) findViewById(R.id.name);
		number = (TextView) findViewById(R.id.number);
		score = (TextView) findViewById(R.id.pingfen);
		speed = (TextView) findViewById(R.id.sudu);
		price = (TextView) findViewById(R.id.price);
		fee = (TextView) findViewById(R.id.yunfei);
	
		
		rl_xj = (RelativeLayout) findViewById(R.id.rl_xj);
		itemSold = (TextView) findViewById(R.id.itemSold);
		text_jieshao= (TextView) findViewById(R.id.text_jieshao);
		text_qr_code= (TextView) findViewById(R.id.text_qr_code);

		jianjie = (RelativeLayout) findViewById(R.id.jianjie);
		pinglun = (LinearLayout) findViewById(R.id.pinglun);
		erweima = (LinearLayout) findViewById(R.id.erweima);
	}

	private DisplayImageOptions imgOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.stub);

	private void loadShopData() {
		// With no connection nothing is fetched, and the views keep their layout defaults.
		if (ConnectInternet.isConnectInternet(this)) {
			new Thread() {
				@Override
				public void run() {
					try {
						// The path is the shop base URL followed by the id, "/lat/" and the
						// latitude, then "/lng/" and the longitude. For example, id 12, lat 30.5
						// and lng 114.3 append "12/lat/30.5/lng/114.3".
						info = dataParsing.parseShoplInfo(HttpUrl.shop_url
								+ shopid + "/lat/" + lat + "/lng/" + lng, ShopInfoActivity.this);
						telphone = info.getBean().getTelphone();
						
						// Views may only be changed on the main thread, so the result is handed to
						// mHandler. If any exception is thrown, including one from a null result,
						// it is only printed and message 1 is never sent.
						mHandler.sendMessage(mHandler.obtainMessage(1));

					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}

	}

	/**
	 * Created in a field initializer, so the Handler binds to the looper of the thread that
	 * constructs the activity, which is the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				if (info != null) {
					// shopBean is assigned only here, which is why the QR-code click checks it for
					// null.
					shopBean = info.getBean();

					imageLoader.displayImage(shopBean.getShopLogo(), shop_log,
							imgOptions);
					shop_name.setText(shopBean.getShopName());
					number.setText("总销量：" + shopBean.getSold());
					score.setText(shopBean.getScore());
					speed.setText(shopBean.getAverageTime());
					price.setText(shopBean.getSprice());
					fee.setText(shopBean.getFee());
					shopBean.getScore();
					String xijie= shopBean.getTitle();
					System.out.println("title=="+xijie);
					// An empty title falls back to the fixed "店铺简介" label.
					if("".equals(xijie)){
						text_jieshao.setText("店铺简介");
					}else{
						text_jieshao.setText(xijie);
					}
				
				}

				break;

			case 4:
				Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	private void allListener() {

		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				new AlertDialog.Builder(ShopInfoActivity.this)
				.setTitle("提示")
				.setMessage("确定拨打卖家电话吗")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						// The DIAL action opens the dialer with the number filled in but does not
						// place the call.
						intent.setAction("android.intent.action.DIAL");
						intent.setData(Uri.parse("tel:" + telphone));
						startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
			}
		});
		
		jianjie.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		pinglun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(ShopInfoActivity.this,
						UserCommentActivity.class);
				it.putExtra("shopid", shopid);
				startActivity(it);

			}
		});

		erweima.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// shop data has not been loaded yet
				if (shopBean == null) {
					return;
				}
				Intent it = new Intent(ShopInfoActivity.this,
						Shop_qr_codeActivity.class);

				// The QR-code screen receives the url from the launching Intent, together with the
				// loaded shop name and logo.
				it.putExtra("url", url);
				it.putExtra("shop_name", shopBean.getShopName());
				it.putExtra("shop_icon", shopBean.getShopLogo());
				startActivity(it);
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
