/*
 * Shows one school's home page: a row of banners, an activity icon, a grid of category names and a
 * pager with one ProductFragment per category. The school comes from the location broadcast, from
 * the school saved in preferences, or from MapActivity. load saves the school and fetches its
 * categories, banners and activities, in that order, on a worker thread. Every worker thread posts
 * to handler: what 0 after the nearby-school search, 1 after a school's data, 2 after a fresh
 * activity list for the icon, and -1 on any error. The grid and the pager share the cates list and
 * stay in step through each category's flag.
 */
package com.rp.xywd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rp.xywd.adapter.MyViewPagerAdapter;
import com.rp.xywd.adapter.zbc.GridViewAdapter;
import com.rp.xywd.cj.ExerciseActivity;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.mylistener.OnTabAactivityResultListener;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.util.ImageLoadingConfig;
import com.rp.xywd.util.zbc.GetSchool;
import com.rp.xywd.util.zbc.ZbcAppFlag;
import com.rp.xywd.vo.cj.ActivityBean;
import com.rp.xywd.vo.cj.ActivityData;
import com.rp.xywd.vo.zbc.SchooInfoBean;
import com.rp.xywd.vo.zbc.SchoolCateBean;
import com.rp.xywd.vo.zbc.SchoolCateInfoBean;
import com.rp.xywd.zbc.MapActivity;
import com.rp.xywd.zbc.ProductFragment;
import com.rp.xywd.zbc.WebActivity;
import com.umeng.analytics.MobclickAgent;
import com.selravel.wotaotao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页（标签页"StoreSquare"）：收到MainActivity定位后发的"bo.chi.erbi"广播，找出附近的学校（或用MapActivity中选的学校），
 * 显示该校的轮播、活动和商品分类，每个分类一页商品
 */
public class StoreSquareActivity extends FragmentActivity implements OnTabAactivityResultListener {
	private ImageView left, activity;
	private TextView school;
	private LinearLayout banners;
	private GridView grid;
	private ViewPager pager;
	private GridViewAdapter gridAdapter;
	private List<SchoolCateBean> cates;
	private SchooInfoBean schooInfoBean;
	private SchoolCateInfoBean cateInfo;
	private ActivityBean ads, activityBean;
	/**
	 * Set by load; it is also passed into the product pages and the activity request.
	 */
	private String sid = null; // 正在显示的学校
	private DataParsing dataParsing = new DataParsing();
	private UserInfoSPHelper helper = new UserInfoSPHelper();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions imgOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.stub);

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 位置变了（againLoad）或还没有学校时按位置找学校；否则只在首页还空着时显示保存的学校
			if (intent.getBooleanExtra("againLoad", false) || helper.getSid(getApplicationContext()) == null) {
				// lat and lng arrive as strings; a missing or non-numeric value makes findSchool
				// fail and show the network toast.
				findSchool(intent.getStringExtra("lat"), intent.getStringExtra("lng"));
			} else if (sid == null) {
				load(helper.getSid(getApplicationContext()), helper.getSchoolName(getApplicationContext()));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_square);
		left = (ImageView) findViewById(R.id.left);
		activity = (ImageView) findViewById(R.id.activity);
		school = (TextView) findViewById(R.id.school);
		banners = (LinearLayout) findViewById(R.id.banners);
		grid = (GridView) findViewById(R.id.grid);
		pager = (ViewPager) findViewById(R.id.pager);
		allListener();
		registerReceiver(receiver, new IntentFilter("bo.chi.erbi"));
	}

	private void allListener() {
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppFlag.getSlidingMenu().toggle();
			}
		});
		school.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 结果经MainActivity交给onTabActivityResult
				getParent().startActivityForResult(new Intent(StoreSquareActivity.this, MapActivity.class), 1000);
			}
		});
		activity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 活动列表现取，报过名再进来也是服务器上的样子
				new Thread(new Runnable() {
					public void run() {
						try {
							// Replaces activityBean, so the data behind the icon becomes this
							// newer list.
							activityBean = activities(sid);
							handler.sendMessage(handler.obtainMessage(2));
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendMessage(handler.obtainMessage(-1));
						}
					}
				}).start();
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid position and page index match because both come from the same cates list.
				pager.setCurrentItem(position);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only the selected category gets flag 1, and the grid then redraws to show it.
				for (int i = 0; i < cates.size(); i++) {
					cates.get(i).setFlag(i == position ? 1 : 0);
				}
				gridAdapter.notifyDataSetChanged();
			}
		});
	}

	private void findSchool(final String lat, final String lng) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Double.valueOf throws here on a null or malformed string; the error is
					// caught and ends as what -1.
					schooInfoBean = GetSchool.getSchooInfoBean(Double.valueOf(lat), Double.valueOf(lng),
							getApplicationContext());
					handler.sendMessage(handler.obtainMessage(0));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(-1));
				}
			}
		}).start();
	}

	/**
	 * 显示并保存学校，取它的分类、轮播和活动
	 */
	private void load(final String sid, String name) {
		// The school is saved in preferences before any request. Later broadcasts without
		// againLoad therefore do not search again, even if the requests below fail.
		this.sid = sid;
		school.setText(name);
		helper.setSid(sid, getApplicationContext());
		helper.setSchoolName(name, getApplicationContext());
		new Thread(new Runnable() {
			public void run() {
				try {
					// Three requests run in a row. If any of them throws, what -1 is sent and none
					// of the results is shown, though fields already assigned keep their new
					// values.
					cateInfo = dataParsing.parseSchoolCate(HttpUrl.schoolCate_url + sid, getApplicationContext());
					ads = dataParsing.parseAd(HttpUrl.ad_url + sid, getApplicationContext());
					activityBean = activities(sid);
					handler.sendMessage(handler.obtainMessage(1));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(-1));
				}
			}
		}).start();
	}

	/**
	 * 学校现在的活动，带着用户的报名情况
	 */
	private ActivityBean activities(String sid) throws Exception {
		return dataParsing.parseActivity(HttpUrl.activity_url + sid + "/access_token/"
				+ helper.getRpAccessToken(getApplicationContext()), getApplicationContext());
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Only the first school in the reply is used.
				if (schooInfoBean == null || schooInfoBean.getList() == null || schooInfoBean.getList().size() == 0) {
					Toast.makeText(StoreSquareActivity.this, "附近没有找到学校", Toast.LENGTH_SHORT).show();
				} else {
					load(schooInfoBean.getList().get(0).getSid(), schooInfoBean.getList().get(0).getName());
				}
				break;
			case 1:
				showCates();
				showAds();
				// The activity icon is shown only when the school has an open activity.
				if (activityBean != null && activityBean.getIs_open()) {
					activity.setVisibility(View.VISIBLE);
					imageLoader.displayImage(activityBean.getActivity_img(), activity, imgOptions);
				} else {
					activity.setVisibility(View.GONE);
				}
				break;
			case 2:
				Intent it = new Intent(StoreSquareActivity.this, ExerciseActivity.class);
				it.putExtra("data", activityBean);
				startActivity(it);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
				break;
			case -1:
				Toast.makeText(StoreSquareActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void showCates() {
		if (cateInfo == null || !cateInfo.getStatus()) {
			return;
		}
		// The first category starts selected, matching page 0 of the new pager.
		cates = cateInfo.getList();
		// 商品两个一行，格子宽高各为屏宽的一半
		int width = AppFlag.getPhoneWidth() / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (int i = 0; i < cates.size(); i++) {
			cates.get(i).setFlag(i == 0 ? 1 : 0);
			fragments.add(new ProductFragment(this, cates.get(i), sid, params));
		}
		// A new grid adapter and pager adapter are built on each load, replacing the previous
		// school's pages.
		gridAdapter = new GridViewAdapter(this, cates);
		grid.setAdapter(gridAdapter);
		pager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), fragments));
	}

	private void showAds() {
		// Old banners are removed first so that a reload does not stack a second set.
		banners.removeAllViews();
		if (ads == null || ads.getData() == null) {
			return;
		}
		int width = AppFlag.getPhoneWidth();
		for (final ActivityData ad : ads.getData()) {
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageLoader.displayImage(ad.getLb_pic(), img, imgOptions);
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it;
					if ("".equals(ad.getUrl())) {
						// 没有网页的轮播列出参加活动的店铺
						it = new Intent(StoreSquareActivity.this, BannerDataActivity.class);
						it.putExtra("activity_id", ad.getActivity_id());
						it.putExtra("sid", ad.getSid());
					} else {
						it = new Intent(StoreSquareActivity.this, WebActivity.class);
						it.putExtra("url", ad.getUrl());
					}
					startActivity(it);
					overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
				}
			});
			// Each banner is full width with height width*45/144, and multiplying first keeps
			// precision: a width of 1080 gives 48600/144 = 337 after integer division.
			banners.addView(img, new LinearLayout.LayoutParams(width, width * 45 / 144));
		}
	}

	/**
	 * MapActivity中选的学校（结果码1001）；回到首页时由onResume加载
	 */
	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		// Only saves the choice; nothing is fetched here.
		if (resultCode == 1001) {
			helper.setSid(data.getStringExtra("sid"), getApplicationContext());
			helper.setSchoolName(data.getStringExtra("addressed"), getApplicationContext());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// MapFragment选了学校、或从菜单回到首页时置ZbcAppFlag.loading，重新加载保存的学校
		if (ZbcAppFlag.getLoading()) {
			// Cleared before loading, so the next resume does not reload unless the flag is set
			// again.
			ZbcAppFlag.setLoading(false);
			if (helper.getSid(getApplicationContext()) != null) {
				load(helper.getSid(getApplicationContext()), helper.getSchoolName(getApplicationContext()));
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
