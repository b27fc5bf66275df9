/*
 * Reads the user's data with the stored access token on a worker thread and stores the seller
 * flag. For sellers it also fetches the shop using the stored position, and mHandler then picks
 * which rows to show. onResume triggers the read while no shop of this user is held, and
 * onTabActivityResult triggers it after an edit. The shop's id and position are saved in
 * preferences for the edit screens. A logged-out user is sent to log in while the tab host is
 * moved away from this tab.
 */
package com.rp.xywd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rp.xywd.cj.AnnouncementActivity;
import com.rp.xywd.cj.InfoActivity;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.mylistener.OnTabAactivityResultListener;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.util.ImageLoadingConfig;
import com.rp.xywd.vo.ShopBean;
import com.rp.xywd.vo.ShopInfoBean;
import com.rp.xywd.vo.UserInfoBean;
import com.selravel.wotaotao.R;

/**
 * 我的店铺（标签页）：向服务器读取用户是否已通过身份认证（存为is_seller）和自己的店铺。
 * 未认证时只能去身份认证，认证后没有店铺时去创建店铺，有店铺时编辑、预览店铺，管理宝贝和订单，看公告和开店那些事
 */
public class MyStoreActivity extends BaseActivity implements OnTabAactivityResultListener {

	private ImageView left, logo;
	private TextView shopName, baseinfo, create, edit, preview, goods, orders, notice, info;
	private LinearLayout shop;
	private ProgressBar progressBar;
	private UserInfoSPHelper helper = new UserInfoSPHelper();
	private DataParsing dataParsing = new DataParsing();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions imgOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.stub);
	private UserInfoBean userInfoBean;
	private ShopInfoBean shopInfoBean;
	/**
	 * Set only by mHandler from a successful shop reply. Null means no shop is shown, which also
	 * makes onResume read again.
	 */
	private ShopBean shopBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystore);
		initView();
		allListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 身份认证、创建店铺和登录都不返回结果，所以还没有读到本人的店铺时（也包括换了账号）每次回来都重新读取；
		// 读到以后店铺只在编辑店铺后改变，由onTabActivityResult重新读取
		if (shopBean == null || !shopBean.getShopId().equals(helper.getUid(getApplicationContext()))) {
			loadData();
		}
	}

	private void initView() {
		left = (ImageView) findViewById(R.id.left);
		logo = (ImageView) findViewById(R.id.logo);
		shopName = (TextView) findViewById(R.id.shopname);
		baseinfo = (TextView) findViewById(R.id.baseinfo);
		create = (TextView) findViewById(R.id.create);
		shop = (LinearLayout) findViewById(R.id.shop);
		edit = (TextView) findViewById(R.id.edit);
		preview = (TextView) findViewById(R.id.preview);
		goods = (TextView) findViewById(R.id.goods);
		orders = (TextView) findViewById(R.id.orders);
		notice = (TextView) findViewById(R.id.notice);
		info = (TextView) findViewById(R.id.info);
		progressBar = (ProgressBar) findViewById(R.id.progress);
	}

	private void loadData() {
		progressBar.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				try {
					userInfoBean = dataParsing.parseUserInfo(HttpUrl.userInfo
							+ helper.getRpAccessToken(getApplicationContext()),
							MyStoreActivity.this);
					// Cleared first so that a non-seller or logged-out reply never leaves an older
					// shop behind.
					shopInfoBean = null;
					if (userInfoBean != null && userInfoBean.getIs_login()) {
						// The server's seller flag is written to preferences and read back on the
						// next line and in mHandler, so both use the same stored value.
						helper.setIs_saler(userInfoBean.getUserBean().getRp_isseller(),
								getApplicationContext());
						// 卖家的店铺id就是卖家的uid
						if ("1".equals(helper.getIs_saler(getApplicationContext()))) {
							shopInfoBean = DataParsing.parseShop(HttpUrl.shop_url
									+ userInfoBean.getUserBean().getRp_uid() + "/lat/"
									+ helper.getLat(getApplicationContext()) + "/lng/"
									+ helper.getLng(getApplicationContext()),
									MyStoreActivity.this);
						}
					}
					mHandler.sendMessage(mHandler.obtainMessage(0));
				} catch (Exception e) {
					// Any error, including a failed shop request, is reported as a network
					// problem, and none of the user data that did arrive is shown.
					mHandler.sendMessage(mHandler.obtainMessage(1));
				}
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressBar.setVisibility(View.GONE);
			if (msg.what == 1 || userInfoBean == null) {
				Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
			} else if (!userInfoBean.getIs_login()) {
				// When the server reports the user as logged out, login opens. Then the side menu
				// is closed if it is open; otherwise the radio group and tab host switch to
				// StoreSquare, so this tab is not left behind the login page.
				startActivity(new Intent(MyStoreActivity.this, LoginActivity.class));
				if (AppFlag.getSlidingMenu().isMenuShowing()) {
					AppFlag.getSlidingMenu().toggle();
				} else {
					AppFlag.getRadioGroup().check(R.id.radio_storesquare);
					AppFlag.getTabHost().setCurrentTabByTag("StoreSquare");
				}
				Toast.makeText(getApplicationContext(), userInfoBean.getMsg(), Toast.LENGTH_LONG).show();
			} else {
				boolean is_seller = "1".equals(helper.getIs_saler(getApplicationContext()));
				// A shop reply with a false status counts as no shop. The rows follow from that: a
				// user who is not yet a seller sees only the verify row, a seller without a shop
				// sees create, and any shop shows the shop block.
				shopBean = shopInfoBean != null && shopInfoBean.getStatus() ? shopInfoBean.getBean() : null;
				baseinfo.setVisibility(is_seller ? View.GONE : View.VISIBLE);
				create.setVisibility(is_seller && shopBean == null ? View.VISIBLE : View.GONE);
				shop.setVisibility(shopBean != null ? View.VISIBLE : View.GONE);
				if (shopBean != null) {
					shopName.setText(shopBean.getShopName());
					imageLoader.displayImage(shopBean.getShopLogo(), logo, imgOptions);
					// 编辑店铺时按店铺位置找附近的学校
					helper.setCurShopid(shopBean.getShopId(), getApplicationContext());
					helper.setCurShopLat(shopBean.getLat(), getApplicationContext());
					helper.setCurShopLng(shopBean.getLng(), getApplicationContext());
				}
			}
		}
	};

	private void go(Intent it) {
		startActivity(it);
		overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
	}

	private void allListener() {
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppFlag.getSlidingMenu().toggle();
			}
		});
		// One listener serves all rows and picks the target screen by view id.
		View.OnClickListener rows = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.baseinfo:
					go(new Intent(MyStoreActivity.this, BaseInfoActivity.class));
					break;
				case R.id.create:
					go(new Intent(MyStoreActivity.this, CreateStoreActivity.class));
					break;
				case R.id.edit:
					// 修改成功时返回20，结果经MainActivity交给onTabActivityResult
					getParent().startActivityForResult(
							new Intent(MyStoreActivity.this, EditStoreActivity.class).putExtra("shopBean", shopBean), 20);
					overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
					break;
				case R.id.preview:
					go(new Intent(MyStoreActivity.this, PreviewShopActivity.class).putExtra("shopid", shopBean.getShopId()));
					break;
				case R.id.goods:
					go(new Intent(MyStoreActivity.this, BaobeiManagerActivity.class));
					break;
				case R.id.orders:
					go(new Intent(MyStoreActivity.this, OrderManagerActivity.class));
					break;
				case R.id.notice:
					go(new Intent(MyStoreActivity.this, AnnouncementActivity.class));
					break;
				case R.id.info:
					go(new Intent(MyStoreActivity.this, InfoActivity.class));
					break;
				}
			}
		};
		// Every view in this array must exist in the mystore layout, since each one receives the
		// listener.
		for (View row : new View[] { baseinfo, create, edit, preview, goods, orders, notice, info }) {
			row.setOnClickListener(rows);
		}
	}

	/**
	 * EditStoreActivity修改成功（结果码20），flag为true时店铺名称、logo等有改动，重新读取店铺
	 */
	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, or a flag of false, keeps the shown shop as it is.
		if (resultCode == 20 && data.getBooleanExtra("flag", false)) {
			loadData();
		}
	}
}
