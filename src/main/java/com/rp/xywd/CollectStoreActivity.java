/*
 * Shows the signed-in user's collected shops in a pull-to-refresh list. Each resume reads the
 * access token and, when one exists, a worker thread builds a URL from the token and the stored
 * latitude and longitude, parses the answer into a ShopInfoBean and stores it in total_shop. The
 * worker then posts a code to the main-thread handler, which fills the list, sends a logged-out
 * user to login, shows the empty view for zero shops, or reports a network failure.
 * Pull-to-refresh repeats the request with its own failure code, and tapping a row opens that
 * shop.
 */
package com.rp.xywd;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rp.xywd.adapter.zbc.ListViewAdapter;
import com.rp.xywd.adapter.zbc.ShouyeAdapter;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.dataload.cj.DataParsing_cj;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.util.ConnectInternet;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.ShopBean;
import com.rp.xywd.vo.ShopInfoBean;
import com.rp.xywd.vo.cj.StoresBean;
import com.rp.xywd.vo.cj.StoresData;
import com.rp.xywd.zbc.ShopActivity;
import com.umeng.analytics.MobclickAgent;
import com.selravel.wotaotao.R;

import java.io.File;
import java.util.List;

public class CollectStoreActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	private ImageView left;
	private RelativeLayout relativeLayout;
	private SwipeRefreshLayout swipeLayout;
	private ProgressBar progressBar;
	private ListView listview;
	private List<ShopBean> list_shop;
	private ShopInfoBean total_shop;
	private ShopInfoBean totaladd_shop;
	private View footer;
	private ShouyeAdapter mAdapter_shop;
	private TextView name;

	private List<Bitmap> storepic = null;
	private List<StoresData> storelist;
	private DataParsing_cj dataParsing_cj = new DataParsing_cj();
	private StoresBean stores;
	private ListViewAdapter listadapter;

	private LinearLayout.LayoutParams params2;
	private ListView shop_list;

	private View mView;

	private File files;
	private final String image_path = "/mnt/sdcard/images/";
	private String shopId;
	private String picUrl;
	private Bitmap pic = null;

	/**
	 * Null until onResume reads it; while it stays null no load is started on resume.
	 */
	private String access_token = null;
	private UserInfoSPHelper helper = new UserInfoSPHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectstore);
		initView();
		allListener();

	}

	private void initView() {
		// Square cells a third of the screen wide, e.g. a 1080 px width gives 360 by 360 params,
		// handed to the adapter for its rows.
		int wid = (AppFlag.getPhoneWidth() / 3);
		params2 = new LinearLayout.LayoutParams(wid, wid);
		left = (ImageView) findViewById(R.id.left);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativelayout);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		relativeLayout.setVisibility(View.GONE);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.orange, R.color.blue,R.color.orange, R.color.blue);

		shop_list = (ListView) findViewById(R.id.list);
		// The empty view and the list both stay hidden until the first load result arrives in the
		// handler.
		relativeLayout.setVisibility(View.GONE);
		swipeLayout.setVisibility(View.GONE);
		footer = LayoutInflater.from(this).inflate(R.layout.footer, null);
	}

	private void allListener() {
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppFlag.getSlidingMenu().toggle();
			}
		});

		shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position indexes total_shop's list directly, which works because the footer was
				// removed and no header is added. A shop whose onSell is "0" only shows a toast.
				if (total_shop.getList().get(position).getOnSell().equals("0")) {
					Toast.makeText(CollectStoreActivity.this, "此店铺暂停营业!", Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent intent = new Intent(CollectStoreActivity.this,
							ShopActivity.class);
					intent.putExtra("shopid", total_shop.getList().get(position)
							.getShopId());
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in_click,
							R.anim.slide_right_out_click);
				}
			}
		});
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views; workers only write total_shop and post a code (1 success, -1 first-load failure, 3
	 * refresh failure).
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A true status means the answer carries a shop list; a new adapter is built on
				// every success, so a refresh replaces the whole list.
				if (total_shop.getStatus()) {
					progressBar.setVisibility(View.GONE);
					relativeLayout.setVisibility(View.GONE);
					swipeLayout.setVisibility(View.VISIBLE);
					list_shop = total_shop.getList();
					total_page_shop = total_shop.getTotal_page();
					mAdapter_shop = new ShouyeAdapter(
							CollectStoreActivity.this, list_shop, params2);
					// footer is added before setAdapter so the list accepts footers later
					shop_list.addFooterView(footer);
					shop_list.setAdapter(mAdapter_shop);
					shop_list.removeFooterView(footer);
				}else if (total_shop.getIs_login() == false) {
					Intent it = new Intent(CollectStoreActivity.this, LoginActivity.class);
					startActivity(it);
					// An open sliding menu is only closed; otherwise the radio group and tab host
					// switch to the StoreSquare tab.
					if (AppFlag.getSlidingMenu().isMenuShowing()) {
						AppFlag.getSlidingMenu().toggle();
					} else {
						AppFlag.getRadioGroup().check(R.id.radio_storesquare);
						AppFlag.getTabHost().setCurrentTabByTag("StoreSquare");
					}
					Toast.makeText(CollectStoreActivity.this,
							total_shop.getMsg(), Toast.LENGTH_LONG).show();
				}

				// Checked after either branch, so a zero total hides the list and shows the empty
				// view even when the status was true.
				if (Integer.valueOf(total_shop.getTotal()) == 0) {
					progressBar.setVisibility(View.GONE);
					relativeLayout.setVisibility(View.VISIBLE);
					swipeLayout.setVisibility(View.GONE);
				}
				// Stops a pull-to-refresh spinner; harmless when the load came from onResume.
				swipeLayout.setRefreshing(false);
				break;
			case -1:
			case 3:
				// A failed load or refresh stops both spinners and tells the user.
				progressBar.setVisibility(View.GONE);
				swipeLayout.setRefreshing(false);
				Toast.makeText(CollectStoreActivity.this, "网络不给力哦", Toast.LENGTH_LONG).show();
				break;
			}

		}
	};

	/**
	 * Page count from the last successful answer, set in the handler.
	 */
	private int total_page_shop = 0;

	private void getinfo() {
		// Without a connection no thread is started and only a toast is shown.
		if (ConnectInternet.isConnectInternet(getApplicationContext())) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String lat = helper.getLat(getApplicationContext());
						String lng = helper.getLng(getApplicationContext());
						// Example shape: myfavrate_path followed by the token, then "/lat/", the
						// latitude, "/lng/" and the longitude.
						String url = HttpUrl.myfavrate_path + access_token
								+ "/lat/" + lat + "/lng/" + lng;
						ShopInfoBean shops = DataParsing.parseShopInfo(url,
								CollectStoreActivity.this);
						// No answer (a network or server error) fails as a throw does and keeps the shops shown.
						if (shops != null) {
							total_shop = shops;
						}
						handler.sendMessage(handler.obtainMessage(shops != null ? 1 : -1));
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(-1));
						e.printStackTrace();
					}

				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "网络不给力哦", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Re-read on every resume, so returning from LoginActivity after signing in triggers a
		// fresh load.
		access_token = helper.getRpAccessToken(this);
		if (access_token != null) {
			getinfo();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onRefresh() {
		// Unlike getinfo this skips the connectivity check and uses the token from the last
		// resume; any failure ends in code 3, which the handler treats like -1 and which also
		// stops the refresh spinner.
		new Thread() {
			public void run() {
				try {
					String lat = helper.getLat(getApplicationContext());
					String lng = helper.getLng(getApplicationContext());
					String url = HttpUrl.myfavrate_path + access_token
							+ "/lat/" + lat + "/lng/" + lng;
					ShopInfoBean shops = DataParsing.parseShopInfo(url,
							CollectStoreActivity.this);
					if (shops != null) {
						total_shop = shops;
					}
					handler.sendMessage(handler.obtainMessage(shops != null ? 1 : 3));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(3));
					e.printStackTrace();
				}
			};
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so it never finishes this activity; it closes the menu or
		// switches to the StoreSquare tab instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (AppFlag.getSlidingMenu().isMenuShowing()) {
				AppFlag.getSlidingMenu().toggle();
			} else {
				AppFlag.getRadioGroup().check(R.id.radio_storesquare);
				AppFlag.getTabHost().setCurrentTabByTag("StoreSquare");
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
