/*
 * Shows one shop: its details in a list header, its products ten at a time below, and a bottom bar
 * with this shop's cart count and total. Worker threads write their results into fields and post a
 * numbered message to mHandler, which updates the views on the main thread. Message 1 (shop
 * details loaded) requests the first product page. Message 0 fills the list, message 5 appends a
 * further page, and message 4 reports a failure and rolls paging back. A category panel slides up
 * from the bottom, and choosing a category reloads the shop details and restarts at page 0.
 * Collecting the shop, a broadcast that adjusts the cart total, a comment/call/share menu and a
 * cart upload on back make up the rest.
 */
package com.rp.xywd.zbc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rp.xywd.LoginActivity;
import com.rp.xywd.adapter.zbc.ProductAdapter;
import com.rp.xywd.adapter.zbc.ShopCateAdapter;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.dataload.cj.DataParsing_cj;
import com.rp.xywd.db.CartDataHelper;
import com.rp.xywd.db.DataHelper;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.myview.MarqueeTextView;
import com.rp.xywd.util.ConnectInternet;
import com.rp.xywd.util.DeleteAllInfo;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.util.ImageLoadingConfig;
import com.rp.xywd.util.zbc.CommonUtils;
import com.rp.xywd.util.zbc.UploadData;
import com.rp.xywd.util.zbc.ZbcAppFlag;
import com.rp.xywd.vo.CartBean;
import com.rp.xywd.vo.CartItemBean;
import com.rp.xywd.vo.ShopBean;
import com.rp.xywd.vo.ShopInfoBean;
import com.rp.xywd.vo.zbc.ProductDoubleBean;
import com.rp.xywd.vo.zbc.ProductDoubleBeanInfo;
import com.rp.xywd.vo.zbc.ShopCateBean;
import com.rp.xywd.vo.zbc.ShopCateInfoBean;
import com.rp.xywd.vo.zbc.StoreLoveBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.selravel.wotaotao.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ShopActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Message code for a first page or refreshed page; mHandler treats it as case 0 and replaces
	 * the adapter.
	 */
	protected static final int ADD = 0;
	private ListView mListView;
	private View footer;
	private MarqueeTextView title;
	private SwipeRefreshLayout swipeLayout;
	private ImageView left, right, shop_log, chacha;
	/**
	 * Zero-based page index; the request offset is currentPage * 10, so page 2 asks from item 20.
	 * It is raised before a further page is requested and lowered again if that request fails.
	 */
	private int currentPage = 0;
	private int shownPage = 0;// 刷新前列表所示的页，刷新失败时回到此页
	private LinearLayout chacha_line;
	private TextView shop_name, number, score, speed, price, fee, collect,
			itemSold, shop_cate, shop_info, shop_cart, shop_number;
	/**
	 * Category id sent with each product request; "0" matches the "all" row that message 6 puts
	 * first in the category list.
	 */
	private String shopid, type = "0";
	private ShopInfoBean info;
	private ShopBean shopBean;
	/**
	 * Items of the current first page. Message 5 appends each further page to this same list
	 * before notifying the adapter.
	 */
	private List<ProductDoubleBean> list;
	private ImageLoader imageLoader;
	private ProductAdapter mAdapter;
	private ProgressBar progressBar;
	private LinearLayout.LayoutParams params, param;
	/**
	 * Only the exact string "false" allows another page, so null (before any page has loaded) or
	 * any other value stops paging.
	 */
	private String is_end;// 是否加载到最后一条数据
	private View hearder;
	private UserInfoSPHelper helper = new UserInfoSPHelper();
	private DataParsing_cj dataParsing_cj = new DataParsing_cj();
	private String rp_access_token, lat, lng;
	private MarqueeTextView shopinfo;
	private StoreLoveBean storelove;
	private RelativeLayout top_head;
	/**
	 * Guards paging: cleared when a page request starts, set again in message 5, or in message 4
	 * and offline when the page is not loaded, so repeated onScroll calls cannot start a second
	 * request for the same page.
	 */
	private boolean loadfinish = true;
	// False after a further page failed, until the list leaves the row where paging starts.
	private boolean endFlag = true;
	private String url;
	private List<CartItemBean> cartItemBeans = null;
	private DataParsing dataParsing;
	private DataHelper dHelper = null;
	/**
	 * Collect state for this shop and user: 0 means not collected, 1 means collected. It is read
	 * from the local store in initlove and updated by messages 2 and 3.
	 */
	private int sflag;
	private String gid;
	UMSocialService mController = null;
	/**
	 * total holds the first-page result read by message 0; totaladd holds the latest further page
	 * read by message 5.
	 */
	private ProductDoubleBeanInfo total, totaladd;
	private RelativeLayout face, guide, content, touming;
	private LinearLayout layout;
	private PopupWindow popupWindow;
	private int height;
	private String telphone = null;
	private RelativeLayout pinglun, dianhua, fengxiang;
	private DisplayImageOptions imgOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.stub);
	private float totalPrice;
	private int now_number;
	/**
	 * Set by the broadcast receiver. Message 7 adds the item price when typ is 1 and subtracts it
	 * otherwise, and adds typ itself to the item count.
	 */
	private int typ;

	private ViewGroup anim_mask_layout;// 动画层
	/**
	 * True while the category panel is closed. The category button, back key and onStop all check
	 * it before opening or closing the panel.
	 */
	private boolean pop_click = true;
	private ShopCateInfoBean cateInfoBean;
	private List<ShopCateBean> shop_cate_list;
	private ListView catelist;
	private ShopCateAdapter cateAdapter;

	private PopupWindow pupcateWindow;
	private ImageView cate_cancel;

	/**
	 * Running sums for upCartBean: delivery fees of orders below a shop's minimum, and item
	 * totals. They are not reset between calls.
	 */
	private double totalFee = 0;
	private double total_up = 0;
	private String itemPrice;
	private String result = null;
	/**
	 * Holds the cart JSON that upCartBean builds and posts under the "cart" parameter.
	 */
	private StringBuilder builder = new StringBuilder();
	private List<CartBean> cartBeans = new ArrayList<>();
	private String repon;
	private UploadData uploadData = new UploadData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop);
		dataParsing = new DataParsing();
		imageLoader = ImageLoader.getInstance();
		mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share", null);
		// The shop id has to be read first, because initView calls initlove, which looks up the
		// collect state by shopid.
		getIntentData();
		initView();
		allListener();
		// 加载数据
		loadShopData();
		// Registered after loading has started; its message 7 only touches the bottom-bar views,
		// which initView has already bound.
		productInfo = new test();
		IntentFilter filter = new IntentFilter("com.xywd.productInfo");
		registerReceiver(productInfo, filter);

	}

	private void getIntentData() {
		shopid = getIntent().getStringExtra("shopid");
	}

	private void initView() {
		lat = helper.getLat(getApplicationContext());
		lng = helper.getLng(getApplicationContext());
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		height = dm.heightPixels;
		// Square product cells half the screen wide, so a 1080-pixel-wide screen gives 540 x 540
		// cells.
		params = new LinearLayout.LayoutParams(width / 2, width / 2);
		int cope = width * 45 / 144;
		param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cope);
		// 下拉刷新
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.orange, R.color.pxl_blue,
				R.color.orange, R.color.pxl_blue);
		mListView = (ListView) findViewById(R.id.listview);
		title = (MarqueeTextView) findViewById(R.id.title);
		hearder = View.inflate(this, R.layout.shop_header, null);
		footer = LayoutInflater.from(this).inflate(R.layout.footer, null);

		// 加头布局
		mListView.addHeaderView(hearder);
		// 加载要素
		progressBar = (ProgressBar) findViewById(R.id.progress);
		left = (ImageView) findViewById(R.id.left);
		right = (ImageView) findViewById(R.id.comment_xj);

		shop_log = (ImageView) hearder.findViewById(R.id.log);
		shop_name = (TextView) hearder.findViewById(R.id.name);
		number = (TextView) hearder.findViewById(R.id.number);
		score = (TextView) hearder.findViewById(R.id.pingfen);
		speed = (TextView) hearder.findViewById(R.id.sudu);
		price = (TextView) hearder.findViewById(R.id.price);
		fee = (TextView) hearder.findViewById(R.id.yunfei);
		collect = (TextView) hearder.findViewById(R.id.collect_xj);
		itemSold = (TextView) hearder.findViewById(R.id.itemSold);
		chacha = (ImageView) hearder.findViewById(R.id.chacha);
		chacha_line = (LinearLayout) hearder.findViewById(R.id.chacha_line);
		// 头部跑马灯文字显示
		shopinfo = (MarqueeTextView) hearder.findViewById(R.id.shopinfo);

		top_head = (RelativeLayout) hearder.findViewById(R.id.top_head);
		top_head.setVisibility(View.VISIBLE);

		face = (RelativeLayout) findViewById(R.id.face);
		guide = (RelativeLayout) findViewById(R.id.guide);
		// 分类列表
		catelist = (ListView) findViewById(R.id.cate_list);

		content = (RelativeLayout) findViewById(R.id.content);
		touming = (RelativeLayout) findViewById(R.id.touming);

		android.widget.RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) content
				.getLayoutParams();
		// The category panel takes the full width and half the screen height, and inAnimation and
		// outAnimation slide it by that same height / 2.
		param.height = height / 2;
		param.width = width;
		shop_cate = (TextView) findViewById(R.id.shop_cate);
		shop_info = (TextView) findViewById(R.id.shop_info);
		shop_cart = (TextView) findViewById(R.id.shop_cart);
		shop_number = (TextView) findViewById(R.id.shop_number);
		ZbcAppFlag.setShopActivity(this);
		dHelper = new DataHelper(this);
		// 初始化店铺收藏情况
		initlove();
	}

	/**
	 * With no user id nothing happens. A shop with no stored row gets one with flag 0 and keeps
	 * the layout's default label; otherwise the stored flag sets the collect label through
	 * handler4.
	 */
	private void initlove() {
		gid = helper.getUid(this);
		if (gid != null) {
			// Row count for this shop and user; zero means the pair has never been stored.
			if (dHelper.searchcount(shopid, gid) == 0) {
				dHelper.insertstore(shopid, gid, 0);
			} else {

				sflag = dHelper.searchstoreflag(shopid, gid);
				if (sflag == 0) {
					handler4.sendMessage(handler4.obtainMessage(1));
				} else {
					handler4.sendMessage(handler4.obtainMessage(-1));
				}
			}
		}
	}

	// 加载店铺信息
	private void loadShopData() {
		// When offline, nothing is requested and no message is posted, so the page stays empty
		// until the category list or a refresh triggers loading again.
		if (ConnectInternet.isConnectInternet(this)) {
			progressBar.setVisibility(View.VISIBLE);
			new Thread() {
				public void run() {
					try {
						// If parsing throws, message 4 says so and stops the progress bar. The header is
						// not filled and, since products load from message 1, no products load either.
						String shop_url = HttpUrl.shop_url + shopid + "/lat/"
								+ lat + "/lng/" + lng;
						info = dataParsing.parseShoplInfo(shop_url,
								ShopActivity.this);
						// Kept for the dial action in the popup menu. If info came back null this
						// line throws, which ends in message 4.
						telphone = info.getBean().getTelphone();
						mHandler.sendMessage(mHandler.obtainMessage(1));
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendMessage(mHandler.obtainMessage(4));
					}
				}

			}.start();
		}

	}

	// 首次加载数据
	private void loadData() {
		// Requests page currentPage of category type; the caller sets both fields first. Success
		// posts ADD, and a failure or no connection posts 4.
		if (ConnectInternet.isConnectInternet(this)) {
			new Thread() {
				public void run() {
					try {
						// With currentPage 0 this asks for items from offset 0 with a limit of 10.
						String url = HttpUrl.shopGoods_url_zbc + shopid
								+ "/cate/" + type + "/start/" + currentPage * 10
								+ "/limit/10/";
						total = dataParsing.parseShopProductDouble(url,
								ShopActivity.this);
						list = total.getList();
						is_end = total.getIs_end();
						mHandler.sendMessage(mHandler.obtainMessage(ADD));

					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendMessage(mHandler.obtainMessage(4));
					}

				}
			}.start();
		} else {
			mHandler.sendMessage(mHandler.obtainMessage(4));
		}

	}

	private void allListener() {
		collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The token is read again in each onResume, so after logging in from here the next
				// tap collects directly.
				if (rp_access_token != null) {
					collectShop();
				} else {
					Intent it = new Intent(ShopActivity.this, LoginActivity.class);
					startActivity(it);
				}

			}

		});
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow(0, 0);
			}
		});
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShopActivity.this.finish();

			}
		});
		shop_cate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignored while the panel is open. A tap too soon after the last one is also
				// dropped, so only one category request is started.
				if(pop_click){
					if (CommonUtils.isFastDoubleClick()) {
						System.out.println("连续点击！！！！！");
					} else {
						System.out.println("正确");
						// Message 8 opens the panel and fetches the categories; pop_click stays
						// false until the panel is closed again.
						mHandler.sendMessage(mHandler.obtainMessage(8));
						pop_click = false;
					}
				}
			}

		});

		shop_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopActivity.this,
						ShopInfoActivity.class);
				intent.putExtra("shopid", shopid);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});

		shop_cart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopActivity.this, CartActivity.class);
				startActivity(intent);
			}
		});

		// Loads the next page when the user scrolls near the end, guarded by is_end, loadfinish
		// and endFlag.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 滚动到最后一行时
				int lastItemid = mListView.getLastVisiblePosition(); // 获取当前屏幕最后Item的ID
				System.out.println("lastItemid======================"
						+ lastItemid);
				System.out.println("totalItemCount======================"
						+ totalItemCount);
				// totalItemCount includes the header row. With 1 header and 10 products (11 rows),
				// paging starts when position 9 is the last visible one, one row before the end.
				if ((lastItemid + 2 == totalItemCount) && (totalItemCount > 0)) {
					System.out.println("is_end=============" + is_end);
					if ("false".equals(is_end) && loadfinish && endFlag) {
						// Raised before the thread starts because the thread reads currentPage to
						// build its offset; every failure path lowers it again.
						currentPage++;
						loadfinish = false;
						// The footer shows loading; message 5 or message 4 removes it.
						mListView.addFooterView(footer);
						if (ConnectInternet.isConnectInternet(ShopActivity.this)) {
							new Thread() {
								public void run() {
									try {
										String url = HttpUrl.shopGoods_url_zbc
												+ shopid + "/cate/" + type
												+ "/start/" + currentPage * 10
												+ "/limit/10/";
										totaladd = dataParsing
												.parseShopProductDouble(url,
														ShopActivity.this);
										is_end = totaladd.getIs_end();
										mHandler.sendMessage(mHandler
												.obtainMessage(5));
									} catch (Exception e) {
										e.printStackTrace();
										mHandler.sendMessage(mHandler
												.obtainMessage(4));

									}

								}
							}.start();
						} else {
							// When offline the request is undone at once, so the same page is
							// tried on a later scroll.
							currentPage--;
							loadfinish = true;
							mListView.removeFooterView(footer);
						}
					}
				} else {
					// Any scroll position other than the trigger row re-arms paging after a
					// failure.
					endFlag = true;
				}
			}

		});

		chacha_line.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				top_head.setVisibility(View.GONE);
			}

		});
		guide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				guide.setVisibility(View.GONE);
			}

		});

		/*** 分类listener */

		catelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reloads shop info rather than products directly. Message 1 then calls loadData,
				// which uses the new type from the first page.
				type = cateInfoBean.getList().get(position).getCateid();
				// Position 0 is the "all" row added in message 6, so picking it sets type to "0".
				// The page index is reset so the new category starts at offset 0.
				currentPage = 0;
				loadShopData();
				// Closing the panel here while loadShopData runs in the background; pop_click is
				// re-armed so the button can open the panel again.
				outAnimation(content);
				pop_click = true;
			}

		});
		touming.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				outAnimation(content);
				pop_click = true;
			}
		});
	}

	// 收藏
	protected void collectShop() {
		// sflag 0 sends the collect request and any other value sends the uncollect request;
		// success in message 2 or 3 flips sflag.
		if (sflag == 0) {// 加上收藏链接
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Needs shopBean, which message 1 sets; the button is only reachable once
						// the header is shown.
						String url = HttpUrl.love_paht
								+ shopBean.getShopId() + "/access_token/"
								+ rp_access_token;
						storelove = dataParsing.parseStoreLoveBean(url,
								ShopActivity.this);
						// No answer (a network or server error) fails as a throw does.
						mHandler.sendMessage(mHandler.obtainMessage(storelove != null ? 2 : -1));
					} catch (Exception e) {
						mHandler.sendMessage(mHandler.obtainMessage(-1));
						e.printStackTrace();
					}
				}
			}).start();
		} else {// 取消收藏连接
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String url = HttpUrl.lovenot_path
								+ shopBean.getShopId() + "/access_token/"
								+ rp_access_token;
						storelove = dataParsing_cj.storelove(url);
						mHandler.sendMessage(mHandler.obtainMessage(storelove != null ? 3 : -1));
					} catch (Exception e) {
						mHandler.sendMessage(mHandler.obtainMessage(-1));
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	// 下拉刷新
	@Override
	@SuppressLint("HandlerLeak")
	public void onRefresh() {
		// Saves the page index so that message 4 can restore it if the refresh fails, then reloads
		// page 0 of the current category.
		shownPage = currentPage;
		currentPage = 0;
		loadData();

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 0 installs a new adapter over the first page, which replaces the rows shown
			// before a refresh or category change.
			case ADD:
				if (list != null) {
					// 数据是否为空
					if ("0".equals(total.getTotal())) {
						face.setVisibility(View.VISIBLE);
						mAdapter = new ProductAdapter(list, ShopActivity.this, params, 2,
								shopBean);
						// Adding and then removing the footer around setAdapter leaves the new
						// list without a loading footer, even if a paging footer was showing.
						mListView.addFooterView(footer);
						mListView.setAdapter(mAdapter);
						mListView.removeFooterView(footer);
					} else {
						// The guide overlay is shown once per install; the flag is cleared right
						// away, and tapping the overlay hides it.
						if (helper.getFirstShop(ShopActivity.this)) {
							guide.setVisibility(View.VISIBLE);
							helper.setFirstShop(false, ShopActivity.this);
						}
						face.setVisibility(View.GONE);
						itemSold.setText("商品数：" + total.getTotal());
						mAdapter = new ProductAdapter(list, ShopActivity.this, params, 2,
								shopBean);
						mListView.addFooterView(footer);
						mListView.setAdapter(mAdapter);
						mListView.removeFooterView(footer);

					}

				}
				progressBar.setVisibility(View.GONE);
				swipeLayout.setRefreshing(false);
				break;
			case 1:// 请求完店铺信息
				// Shop details arrived. Products are requested only from here, so a category
				// change goes through loadShopData to reload the list.
				if (info != null) {
					shopBean = info.getBean();
					loadData();// 加载商品
					// Bottom-bar totals come from the local cart rows for this shop id, not from
					// the server.
					getShopCartData(shopBean.getShopId());
					setBottomText();
					imageLoader.displayImage(shopBean.getShopLogo(),
							shop_log, imgOptions);
					// 根据营业状态显示标题
					String onSell = shopBean.getOnSell();
					// An on-sale value of "0" marks the shop as closed in the title; any other
					// value marks it open.
					if (onSell.equals("0")) {
						title.setText(shopBean.getShopName() + "(打烊了)");
					} else {
						title.setText(shopBean.getShopName() + "(营业中)");
					}
					shop_name.setText(shopBean.getShopName());
					number.setText("总销量：" + shopBean.getSold());
					score.setText(shopBean.getScore());
					speed.setText(shopBean.getAverageTime());
					price.setText(shopBean.getSprice());
					fee.setText(shopBean.getFee());
					shopBean.getScore();
					String title = shopBean.getTitle();
					if ("".equals(title)) {
						shopinfo.setText("店铺简介");
					} else {
						shopinfo.setText(title);
					}
				}
				// The share setup is rebuilt each time message 1 arrives: two share handlers of
				// the share SDK (one set to the circle feed) with the same title, text, image and
				// link, plus SMS.
				String strTitle = "[我淘淘]快去“" + shopBean.getShopName()
						+ "”的小店，愉快的购物吧！";
				String strContent = "亲，看过来！";
				url = "http://share.example/shop/share/?shop=" + shopid;
				// 添加微信平台
				String appID = HttpUrl.weChatAppId;
				String appSecret = HttpUrl.weChatAppSecret;
				UMWXHandler wxHandler = new UMWXHandler(ShopActivity.this,
						appID, appSecret);
				wxHandler.addToSocialSDK();
				UMWXHandler wxCircleHandler = new UMWXHandler(ShopActivity.this,
						appID, appSecret);
				wxCircleHandler.setToCircle(true);
				wxCircleHandler.addToSocialSDK();

				// 设置微信好友分享内容
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				weixinContent.setShareContent(strTitle);
				weixinContent.setTitle(strContent);
				weixinContent.setTargetUrl(url);
				weixinContent.setShareImage(new UMImage(ShopActivity.this,
						shopBean.getShopLogo()));
				mController.setShareMedia(weixinContent);
				// 设置朋友圈分享的内容
				CircleShareContent circleMedia = new CircleShareContent();
				circleMedia.setShareContent(strTitle);
				circleMedia.setTitle(strContent);
				circleMedia.setShareImage(new UMImage(ShopActivity.this,
						shopBean.getShopLogo()));
				circleMedia.setTargetUrl(url);
				mController.setShareMedia(circleMedia);
				// 添加短信
				SmsHandler smsHandler = new SmsHandler();
				smsHandler.addToSocialSDK();
				// 设置分享内容
				mController.setShareContent(strTitle + url);
				// 配置分享平台
				mController.getConfig().setPlatforms(
						SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN,
						SHARE_MEDIA.SMS, SHARE_MEDIA.SINA);
				// Only the progress bar is hidden here; the refresh spinner is cleared by message
				// 0 or 4.
				progressBar.setVisibility(View.GONE);
				break;
			case 2:
				// A successful collect updates the label, the stored flag and sflag only when a
				// user id exists. A failed call with the login flag false clears the stored user
				// data and opens the login screen.
				if (storelove.getStatus()) {
					Toast.makeText(ShopActivity.this, "收藏成功 ",
							Toast.LENGTH_SHORT).show();
					if (gid != null) {
						collect.setText("取消收藏");
						dHelper.updatestoreflag(shopid, gid, 1);
						sflag = 1;
					}
				} else {
					if (!storelove.getIslogin()) {
						DeleteAllInfo dai = new DeleteAllInfo(
								ShopActivity.this);
						dai.deleteInfo();
						Intent it = new Intent(ShopActivity.this,
								LoginActivity.class);
						startActivity(it);
						Toast.makeText(ShopActivity.this, "登录状态失效,请重新登录！",
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			case 3:
				// Mirror of case 2 for uncollecting: the label returns to collect, and both the
				// stored flag and sflag go back to 0.
				if (storelove.getStatus()) {
					Toast.makeText(ShopActivity.this, "取消成功",
							Toast.LENGTH_SHORT).show();
					if (gid != null) {
						collect.setText("收藏");
						dHelper.updatestoreflag(shopid, gid, 0);
						sflag = 0;
					}
				} else {
					if (!storelove.getIslogin()) {
						DeleteAllInfo dai = new DeleteAllInfo(
								ShopActivity.this);
						dai.deleteInfo();
						Intent it = new Intent(ShopActivity.this,
								LoginActivity.class);
						startActivity(it);
						Toast.makeText(ShopActivity.this, "登录状态失效,请重新登录！",
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			case 4:
				Toast.makeText(getApplicationContext(), "请检查网络",
						Toast.LENGTH_LONG).show();
				mListView.removeFooterView(footer);
				// A further page that failed is asked again once the list has left the row where
				// paging starts and comes back to it.
				if (!loadfinish) {
					currentPage--;
					loadfinish = true;
					endFlag = false;
				}
				// A failed refresh keeps the pages shown.
				if (swipeLayout.isRefreshing()) {
					currentPage = shownPage;
				}
				progressBar.setVisibility(View.GONE);
				// Cleared only after the isRefreshing check above, which needs the spinner still
				// on to tell a failed refresh from other failures.
				swipeLayout.setRefreshing(false);
				break;
			case 5:
				// Appends the further page and removes the footer. loadfinish is set again even
				// when the page is empty, but an is_end other than "false" still stops paging.
				if (totaladd != null && totaladd.getList() != null) {
					list.addAll(totaladd.getList());
					mAdapter.notifyDataSetChanged();
					if (mListView.getCount() > 0) {
						mListView.removeFooterView(footer);
					}

				} else {
					mListView.removeFooterView(footer);
				}
				progressBar.setVisibility(View.GONE);
				loadfinish = true;
				break;
			case 6:
				// Category list from message 8. On success the "all" row is put first, so list
				// positions match the rows shown; on failure the panel keeps its previous list.
				cateInfoBean = (ShopCateInfoBean) msg.obj;
				if (cateInfoBean != null && cateInfoBean.getStatus()) {
					shop_cate_list = cateInfoBean.getList();
					// The "all" row uses id "0", the same as the default type, so choosing it
					// reloads the unfiltered product list.
					ShopCateBean bean = new ShopCateBean("全部宝贝", "0", 1);
					shop_cate_list.add(0, bean);
					cateAdapter = new ShopCateAdapter(ShopActivity.this,
							shop_cate_list, type);
					catelist.setAdapter(cateAdapter);
				}
				progressBar.setVisibility(View.GONE);
				break;

			case 7:
				// Adjusts the bottom bar from its own text instead of the database: the label
				// "购物车" means empty (0 items, 0.0). Otherwise the total and count are read back
				// from the two views.
				String str;
				if ("购物车".equals(shop_cart.getText().toString())) {
					totalPrice = 0;
					now_number = 0;
				} else {
					str = shop_cart.getText().toString();
					// Drops the first character, the currency sign written below, so "￥12.50"
					// parses as 12.50.
					str = str.substring(1, str.length());
					totalPrice = Float.valueOf(str);
					now_number = Integer.valueOf(shop_number.getText()
							.toString());

				}
				// Example: total 12.50, count 3, typ -1, price "2.50" gives 10.00 and a count of
				// 2. With typ 1 the same price gives 15.00 and a count of 4.
				if (typ == 1) {
					totalPrice = totalPrice + Float.valueOf(itemPrice);// 总价
				} else {
					totalPrice = totalPrice - Float.valueOf(itemPrice);// 总价
				}
				DecimalFormat fnum = new DecimalFormat("##0.00");
				String dd;
				dd = fnum.format(totalPrice);// 格式化后的总价
				now_number = now_number + typ;
				// When the count reaches 0, the badge is hidden and the label goes back to "购物车",
				// which the next message 7 reads as empty.
				if (now_number != 0) {
					shop_number.setVisibility(View.VISIBLE);
					shop_number.setText(String.valueOf(now_number));
					shop_cart.setText("￥" + dd);
				} else {
					shop_number.setVisibility(View.GONE);
					shop_cart.setText("购物车");
				}
				break;
			case 8:
				// Slides the panel in at once and fetches the categories on a thread; the result
				// arrives as message 6, or as message 4 on failure.
				inAnimation(content);
				progressBar.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							String url = HttpUrl.getcate + shopid;
							ShopCateInfoBean cateInfoBean = dataParsing
									.parseShopCate(url, ShopActivity.this);
							Message msg = new Message();
							msg.what = 6;
							msg.obj = cateInfoBean;
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendMessage(mHandler.obtainMessage(4));
						}

					}
				}).start();
				

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the message text of the latest collect result when it receives message 1.
	 */
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(ShopActivity.this, storelove.getMsg(),
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Sets only the collect label: 1 means not collected yet, -1 means collected.
	 */
	Handler handler4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				collect.setText("收藏");
				break;
			case -1:
				collect.setText("取消收藏");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Receives the "com.xywd.productInfo" broadcast, stores the change type and item price in
	 * fields, and posts message 7 so the bottom bar is changed on the main thread.
	 */
	class test extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("BroadcastReceiver....");
			typ = intent.getIntExtra("type", 0);
			itemPrice = intent.getStringExtra("itemPrice");
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						mHandler.sendMessage(mHandler.obtainMessage(7));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();
		}
	}

	private BroadcastReceiver productInfo;

	/**
	 * Rebuilds the bottom bar from cartItemBeans: no rows, or an empty list, shows the plain cart
	 * label. Otherwise it shows the summed price and the item count.
	 */
	private void setBottomText() {
		if (cartItemBeans == null) {
			shop_number.setVisibility(View.GONE);
			shop_cart.setText("购物车");
			return;
		}
		int cartItemBeansLen = cartItemBeans.size();
		if (cartItemBeansLen == 0) {
			shop_number.setVisibility(View.GONE);
			shop_cart.setText("购物车");
			return;
		}
		double total = 0;// 总计
		int numb = 0;
		// Example: rows 3 x 2.00 and 1 x 5.50 give "￥11.50" and a badge of 4. A price or count
		// that does not parse throws here.
		for (int i = 0; i < cartItemBeansLen; i++) {
			int count = 0;
			double itemPrice = 0;
			count = Integer.valueOf(cartItemBeans.get(i).getOrderCount());
			numb = numb + count;
			itemPrice = Double.valueOf(cartItemBeans.get(i).getItemPrice()) * count;
			total = total + itemPrice;
		}
		DecimalFormat df = new DecimalFormat("0.00");
		shop_cart.setText("￥" + df.format(total));
		shop_number.setVisibility(View.VISIBLE);
		shop_number.setText(String.valueOf(numb));
	}

	/**
	 * Loads this shop's cart rows from the local database into cartItemBeans for setBottomText.
	 */
	private void getShopCartData(String shopId) {
		DataHelper dataHelper = new DataHelper(this);
		cartItemBeans = dataHelper.selectByShopId(shopId);
		
	}

	/**
	 * @Description: 创建动画层
	 */
	private ViewGroup createAnimLayout() {
		// Builds a transparent full-window layer on top of the decor view so an item view can fly
		// over all content.
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * @Description: 将View添加到动画层
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		// Places the view at the given window coordinates by using them as left and top margins in
		// the layer.
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * @Description: 设置动画
	 */
	public void setAnim(final View v, int[] start_location) {
		// Flies the given view from start_location to the cart label, then reloads the cart from
		// the database so the bar shows stored values.
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);
		int[] end_location = new int[2];// 存储购物车的坐标
		shop_cart.getLocationInWindow(end_location);// shop_cart为购物车的TextView

		// 计算位移
		int endX = end_location[0] - start_location[0] + 40;// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		// X moves at a steady speed while Y speeds up, so the two together trace a falling curve
		// instead of a straight line.
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		// false lets each animation keep its own interpolator instead of sharing one from the set.
		AnimationSet set = new AnimationSet(false);

		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(800);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hidden at the end, and the bar is rebuilt from the database, which replaces any
				// figures message 7 wrote meanwhile.
				v.setVisibility(View.GONE);
				getShopCartData(shopBean.getShopId());
				setBottomText();
			}
		});

	}

	/**
	 * Drops a comment/call/share menu under the right button, a third of the screen wide, shifted
	 * by x and 10 pixels down.
	 */
	public void showPopupWindow(int x, int y) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog, null);
		pinglun = (RelativeLayout) layout.findViewById(R.id.comments);
		dianhua = (RelativeLayout) layout.findViewById(R.id.call);
		fengxiang = (RelativeLayout) layout.findViewById(R.id.share);
		popupWindow = new PopupWindow(this);
		// A background drawable is set so that, together with outside touches, tapping outside the
		// popup closes it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(getWindowManager().getDefaultDisplay()
				.getWidth() / 3);
		// Example: on a 1920-pixel-high screen the menu is (1920 - 50) / 3 = 623 pixels tall.
		popupWindow.setHeight((getWindowManager().getDefaultDisplay()
				.getHeight() - 50) / 3);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(right, x, 10);
		// 评论listener
		pinglun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(ShopActivity.this,
						UserCommentActivity.class);
				it.putExtra("shopid", shopid);
				startActivity(it);
			}
		});
		// 打电话listener
		dianhua.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.DIAL");
				// Opens the dialer with the number saved in loadShopData; it does not place the
				// call itself.
				intent.setData(Uri.parse("tel:" + telphone));
				startActivity(intent);
			}
		});

		// 分享
		fengxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mController.openShare(ShopActivity.this, false);
			}
		});
	}

	// 进入动画
	private void inAnimation(View v) {
		// Slides the panel up from height / 2 below its place over 300 ms and keeps it at the end
		// position.
		AnimationSet animTop = new AnimationSet(true);
		TranslateAnimation transTop = new TranslateAnimation(0, 0, height / 2, 0);
		animTop.setDuration(300L);
		animTop.addAnimation(transTop);
		animTop.setFillAfter(true);
		v.startAnimation(animTop);
		v.setVisibility(View.VISIBLE);
		animTop.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				touming.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The tap-to-close backdrop appears only once the panel has arrived, so it cannot
				// be tapped mid-slide.
				touming.setVisibility(View.VISIBLE);

			}
		});
	}

	// 退出动画
	public void outAnimation(View v) {
		// Slides the panel down by height / 2. It and the backdrop are hidden at once, so the
		// panel cannot be touched while it slides.
		AnimationSet animTop = new AnimationSet(true);
		TranslateAnimation transTop = new TranslateAnimation(0, 0, 0, height / 2);
		animTop.setDuration(300L);
		animTop.addAnimation(transTop);
		animTop.setFillAfter(false);
		v.startAnimation(animTop);
		// Hiding right away ends touches on the panel even as the slide plays.
		v.setVisibility(View.GONE);
		touming.setVisibility(View.GONE);
	}

	/**
	 * Posts the JSON held in builder on a background thread when online, then sends the result
	 * code to handler.
	 */
	private void uploadCartData() {
		repon = builder.toString();
		// 上传购物车数据
		if (ConnectInternet.isConnectInternet(this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						List<NameValuePair> parameters = new ArrayList<NameValuePair>();
						parameters.add(new BasicNameValuePair("cart", repon));
						result = uploadData.post(HttpUrl.cart_path
								+ rp_access_token, parameters);
						handler.sendMessage(handler.obtainMessage(1002));
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(-1));
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Sets the backdrop color: what 1 dims it to a translucent black, what 2 makes it transparent.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				pop_tra.setBackgroundColor(Color.parseColor("#b0000000"));
			}
			if (msg.what == 2) {
				pop_tra.setBackgroundColor(Color.parseColor("#00000000"));
			}
			super.handleMessage(msg);
		}
	};
	private LinearLayout pop_lin_cancel;
	private LinearLayout pop_tobutton;
	private LinearLayout pop_tra;

	// 购物车转换
	protected void upCartBean() {
		// Builds cart JSON from every stored shop order and posts it. The post is blocking, so it
		// runs off the main thread from onBackPressed.
		CartDataHelper cartDataHelper = new CartDataHelper();
		cartBeans = cartDataHelper.getCartBeans(this);
		if (cartBeans == null) {
			return;
		}
		int cartBeansLen = cartBeans.size();
		for (int i = 0; i < cartBeansLen; i++) {
			List<CartItemBean> cartItemBeans = cartBeans.get(i).getList();
			int cartItemBeansLen = cartItemBeans.size();
			double itemTotal = 0;// 单个单子的总计
			for (int j = 0; j < cartItemBeansLen; j++) {
				itemTotal = itemTotal + Double.valueOf(cartItemBeans.get(j).getItemPrice()) * 
						Integer.valueOf(cartItemBeans.get(j).getOrderCount());
			}
			// A shop whose order total is below its minimum price adds that shop's fee. Example: 2
			// x 3.00 = 6.00 against a minimum of 10 with fee 2 adds 2 to totalFee.
			if (itemTotal < Double.valueOf(cartBeans.get(i).getSPrice())) {
				totalFee = totalFee + Double.valueOf(cartBeans.get(i).getFee());
			}
			total_up = total_up + itemTotal;
		}

		// Items from all shops go into one "items" array; only the title is escaped through
		// JSONObject.quote, and the other values are written as strings.
		builder = new StringBuilder();
		builder.append("{\"items\":[");
		for (int i = 0; i < cartBeansLen; i++) {
			List<CartItemBean> cartItemBeans = cartBeans.get(i).getList();
			int len = cartItemBeans.size();
			for (int j = 0; j < len; j++) {
				builder.append("{\"count\":\"" + cartItemBeans.get(j).getOrderCount() + "\",");
				builder.append("\"itemPrice\":\"" + cartItemBeans.get(j).getItemPrice() + "\",");
				builder.append("\"itemTitle\":" + JSONObject.quote(cartItemBeans.get(j).getItemTitle()) + ",");
				builder.append("\"rp_iid\":\"" + cartItemBeans.get(j).getRp_iid() + "\",");
				builder.append("\"shopId\":\"" + cartItemBeans.get(j).getShopId() + "\"},");
			}
		}
		// 去掉最后一个商品后的逗号
		if (builder.charAt(builder.length() - 1) == ',') {
			builder.deleteCharAt(builder.length() - 1);
		}
		// total_price is the item sum plus the fees, for example 6.0 + 2.0 gives "8.0".
		builder.append("],\"total_price\":\"" + String.valueOf(total_up + totalFee) + "\"}");
		repon = builder.toString();
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("cart", repon));
			result = uploadData
					.post(HttpUrl.cart_path + rp_access_token, parameters);
			handler.sendMessage(handler.obtainMessage(1002));
		} catch (Exception e) {
			handler.sendMessage(handler.obtainMessage(-1));
			e.printStackTrace();
		}
	}

	/*
	 * @Description: 进入界面
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The token is read on each resume, so a login done in LoginActivity applies as soon as
		// the user returns.
		rp_access_token = helper.getRpAccessToken(getApplicationContext()); 
		// Before message 1 has set shopBean there is no shop id to look up, so the bar is left as
		// it is.
		if (shopBean != null) {// 刷新底部购物车
			getShopCartData(shopBean.getShopId());
			setBottomText();
		}
		MobclickAgent.onResume(this);
	}

	/**
	 * @Description: 退出界面
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Closes an open category panel when the screen leaves view, so it is shut when the user
		// comes back.
		if (!pop_click) {
			outAnimation(content);
			pop_click = true;
		}
	}

	/**
	 * @Description: 销毁界面
	 */
	@Override
	protected void onDestroy() {
		// productInfo is set in onCreate, so the receiver registered there is removed before the
		// activity is destroyed.
		if (productInfo != null) {
			unregisterReceiver(productInfo);
		}
		super.onDestroy();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onBackPressed() {
		// With the category panel open, back only closes the panel. Otherwise the screen closes
		// and the cart is uploaded on a separate thread, since upCartBean posts synchronously.
		if(pop_click){
			super.onBackPressed();
			new Thread(new Runnable() {

				@Override
				public void run() {
					upCartBean();// 上传购物信息
				}
			}).start();
			finish();
		}else{
			outAnimation(content);
			pop_click = true;
		}
	}
}
