/*
 * Shows a preview of one shop: its header details, a product list that grows page by page, and a
 * menu for shop details and categories. Background threads fetch data, store it in fields (info,
 * total, list, totaladd, is_end) and post a code to mHandler, which updates the views on the main
 * thread. Code 1 fills the header, sets up sharing and then starts the first product load; code 0
 * builds the adapter; code 3 appends a page; code 2 reports a network error. Shop data must arrive
 * before products load, because the adapter is given shopBean. Pull-to-refresh and a newly chosen
 * category both restart from page 0.
 */
package com.rp.xywd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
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
import com.rp.xywd.adapter.zbc.ProductAdapter;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.dataload.cj.DataParsing_cj;
import com.rp.xywd.db.DataHelper;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.myview.MarqueeTextView;
import com.rp.xywd.util.ConnectInternet;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.util.ImageLoadingConfig;
import com.rp.xywd.vo.CartItemBean;
import com.rp.xywd.vo.ShopBean;
import com.rp.xywd.vo.ShopInfoBean;
import com.rp.xywd.vo.zbc.ProductDoubleBean;
import com.rp.xywd.vo.zbc.ProductDoubleBeanInfo;
import com.rp.xywd.vo.zbc.StoreLoveBean;
import com.rp.xywd.zbc.ShopCateActivity;
import com.rp.xywd.zbc.ShopInfoActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.selravel.wotaotao.R;

import java.util.List;

/**
 * 预览店铺
 *
 */
public class PreviewShopActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	private ImageLoader imageLoader;
	private ProductDoubleBeanInfo total;
	/**
	 * Square size for product images, half the screen width on each side; set in initView and
	 * passed to every adapter built in case 0.
	 */
	private LinearLayout.LayoutParams params;
	private ProgressBar progressBar;
	private ListView mListView;
	/**
	 * Holds the current page list and is also the adapter's data, so case 3 appends to it in place
	 * and then notifies the adapter.
	 */
	private List<ProductDoubleBean> list;
	private ProductAdapter mAdapter;
	private View footer;
	private String shopid;
	private SwipeRefreshLayout swipeLayout;
	private View hearder;
	private TextView title;
	// ------------------------shopheader start
	private ImageView right, left, chacha, shop_log;
	private LinearLayout chacha_line;

	private TextView shop_name, bo_number, bo_price, bo_go, number,
			collect, score, speed, price, fee, itemSold;
	private PopupWindow popupWindow;
	private LinearLayout layout;
	private RelativeLayout xiangqing, fenlei,face;
	// -----------------
	private int currentPage = 0;
	/**
	 * Category id placed in the product URL. It is "0" by default and is replaced by the "cateid"
	 * result from ShopCateActivity.
	 */
	private String type = "0";
	private MarqueeTextView shopinfo;
	/**
	 * Only the exact string "false" allows another page to load. Any other value, including null
	 * before the first load, stops paging.
	 */
	private String is_end, lat, lng;
	/**
	 * False while a next-page request is running. It stops the many onScroll calls made at the
	 * bottom from starting duplicate requests.
	 */
	private boolean loadfinish = true;
	private boolean endFlag = true; // 下一页失败后为false，列表离开底部后再为true
	private UserInfoSPHelper helper = new UserInfoSPHelper();
	private DataParsing dataParsing;
	private DataParsing_cj dataParsing_cj = new DataParsing_cj();
	private List<CartItemBean> cartItemBeans = null;
	private RelativeLayout rl_xj = null;
	private DataHelper dHelper = null;
	private DisplayImageOptions imgOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.stub);
	UMSocialService mController = null;
	private ShopBean shopBean;
	private ShopInfoBean info;
	private RelativeLayout top_head;
	/**
	 * Full-width layout whose height is width * 45 / 144; for example, a 1080 px wide screen gives
	 * 337 px.
	 */
	private LinearLayout.LayoutParams param;
	private int sflag;
	private LinearLayout linear;
	private String gid;
	private StoreLoveBean storelove;
	
	/**
	 * Runs on the main thread and handles the result codes 0 to 3 posted by the worker threads.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (list != null) {
					mAdapter = new ProductAdapter(list,
							PreviewShopActivity.this, params,2,shopBean);
					// The footer is added before setAdapter so that the list wraps the adapter and
					// footers can still be added later while paging. It is removed again because
					// nothing is loading at this point.
					mListView.addFooterView(footer);
					mListView.setAdapter(mAdapter);
					mListView.removeFooterView(footer);
					// The total comes from the server's count, not from the size of the first
					// page.
					number.setText("商品数：" + total.getTotal());
					
				}
				// An empty first page shows the placeholder view instead of the list.
				if (list.size()==0) {
					face.setVisibility(View.VISIBLE);
				}else {
					face.setVisibility(View.GONE);
				}
				progressBar.setVisibility(View.GONE);
				// Stops the pull-to-refresh spinner that onRefresh may have started.
				swipeLayout.setRefreshing(false);
				break;
			case 1:
				if (info != null) {
					shopBean = info.getBean();
					// Products are requested only now, so shopBean is already set when case 0
					// hands it to the adapter.
					loadData();
					imageLoader.displayImage(shopBean.getShopLogo(),
							shop_log, imgOptions);
					title.setText(shopBean.getShopName());
					shop_name.setText(shopBean.getShopName());

					score.setText(shopBean.getCommNum());
					speed.setText(shopBean.getAverageTime());
					price.setText(shopBean.getSprice());
					fee.setText(shopBean.getFee());
					shopBean.getScore();

					itemSold.setText("总销量:" + shopBean.getSold());
					String title = shopBean.getTitle();
					if ("".equals(title)) {
						shopinfo.setText("店铺简介");
					} else {
						shopinfo.setText(title);
					}
				}
				// The share text combines the shop name with a link that carries shopid. Both
				// WeChat content objects and the plain-text fallback below reuse it.
				String strTitle = "快去“"+shopBean.getShopName()+"”的小店，愉快的购物吧！";
				String targeturl = "http://wd.shopshare.example/shop/share/?shop="+shopid;
				String weChatAppId = HttpUrl.weChatAppId;
				String weChatAppSecret = HttpUrl.weChatAppSecret;
				
				// 设置微信好友分享内容
				UMWXHandler wxHandler = new UMWXHandler(PreviewShopActivity.this,weChatAppId,weChatAppSecret);
				wxHandler.addToSocialSDK();

				// 设置微信朋友圈分享内容
				UMWXHandler wxCircleHandler = new UMWXHandler(PreviewShopActivity.this,weChatAppId,weChatAppSecret);
				// The second handler is marked for the friends circle, so it registers separately
				// from the direct-chat handler above.
				wxCircleHandler.setToCircle(true);
				wxCircleHandler.addToSocialSDK();
				
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				weixinContent.setShareContent(strTitle);
				weixinContent.setTitle("亲，看过来！");
				weixinContent.setTargetUrl(targeturl);
				weixinContent.setShareImage(new UMImage(PreviewShopActivity.this, shopBean.getShopLogo()));
				mController.setShareMedia(weixinContent);
				
				
				CircleShareContent circleMedia = new CircleShareContent();
				circleMedia.setShareContent(strTitle);
				circleMedia.setTitle("亲，看过来！");
				circleMedia.setShareImage(new UMImage(PreviewShopActivity.this, shopBean.getShopLogo()));
				circleMedia.setTargetUrl(targeturl);
				mController.setShareMedia(circleMedia);
				
				SmsHandler smsHandler = new SmsHandler();
				smsHandler.addToSocialSDK();
				
				// Platforms without a rich content object, such as SMS, get the text with the link
				// appended.
				mController.setShareContent(strTitle+ targeturl);
				mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.SMS,SHARE_MEDIA.SINA);
				progressBar.setVisibility(View.GONE);
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_LONG)
						.show();
				progressBar.setVisibility(View.GONE);
				// Only a pending next-page load is rolled back. A failed first load or shop load
				// leaves currentPage and the footer as they are.
				if (!loadfinish) {
					currentPage -= 1;
					loadfinish = true;
					// Clearing endFlag keeps the list from retrying at once while it still sits at
					// the bottom. Scrolling away sets it back to true.
					endFlag = false;
					mListView.removeFooterView(footer);
				}
				break;
			case 3:
				// A missing page or list only removes the footer. loadfinish is still reset so
				// that a later scroll can try again.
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
			}
		}
	};

	private ProductDoubleBeanInfo totaladd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_shop);
		imageLoader = ImageLoader.getInstance();
		mController = UMServiceFactory.getUMSocialService("com.umeng.share", null);
		dataParsing = new DataParsing();
		getIntentData();
		initView();
		// shopinfo
		loadShopData();
		allListener();

	}

	// 所有监听事件
	private void allListener() {
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closes the preview with a slide-right animation.
				finish();
				overridePendingTransition(R.anim.slide_right_in_click,
						R.anim.slide_right_out_click);
			}
		});
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow(0, 0);

			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Checks for the bottom by comparing against totalItemCount, which counts the
				// header view too. With a header and 10 products, the count is 11, so reaching
				// position 10 triggers the check.
				int lastItemid = mListView.getLastVisiblePosition();
				if (lastItemid + 1 == totalItemCount) {
					if (totalItemCount > 0) {
						// 已经到最后了
						if ("false".equals(is_end) && loadfinish && endFlag) {
							// The page is advanced before the request so the URL uses the next
							// offset. The failure paths subtract it again.
							currentPage += 1;
							loadfinish = false;
							mListView.addFooterView(footer);
							if (ConnectInternet.isConnectInternet(PreviewShopActivity.this)) {
								new Thread() {
									public void run() {
										try {
											// The URL is built inside the thread, so it reads
											// currentPage when the thread runs.
											totaladd = dataParsing
													.parseShopProductDouble(
															HttpUrl.shopGoods_url_zbc
																	+ shopid
																	+ "/cate/"
																	+ type
																	+ "/start/"
																	+ currentPage
																	* 10
																	+ "/limit/10/",
															PreviewShopActivity.this);
											// is_end is refreshed from each page so that the last
											// page stops further scroll loads.
											is_end = totaladd.getIs_end();
											mHandler.sendMessage(mHandler
													.obtainMessage(3));
										} catch (Exception e) {
											mHandler.sendMessage(mHandler
													.obtainMessage(2));
										}

									};
								}.start();
							} else {
								// With no connection, the page advance and footer are undone at
								// once and no request is made.
								currentPage -= 1;
								loadfinish = true;
								mListView.removeFooterView(footer);
							}
						}

					}
				} else {
					// Any scroll position above the bottom re-enables paging after a failure.
					endFlag = true;
				}
			}
		});
		chacha_line.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tapping the close strip hides only the header's top banner; the rest of the
				// header stays.
				top_head.setVisibility(View.GONE);
			}
		});

	}

	private void getIntentData() {
		Intent intent = getIntent();
		// shopid is appended to every shop, product and share URL in this screen.
		shopid = intent.getStringExtra("shopid");
	}

	private void initView() {
		lat = helper.getLat(getApplicationContext());
		lng = helper.getLng(getApplicationContext());
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// The list cell is a square half the screen width; on a 720 px screen it is 360 x 360.
		params = new LinearLayout.LayoutParams(width / 2, width / 2);
		int cope = width * 45 / 144;
		param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cope);

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.orange, R.color.pxl_blue,
				R.color.orange, R.color.pxl_blue);
		mListView = (ListView) findViewById(R.id.listview);
		title = (TextView) findViewById(R.id.title);
		// The header is inflated without a parent and added before any adapter is set. All shop
		// detail views are looked up inside it.
		hearder = View.inflate(this, R.layout.shop_header, null);
		footer = LayoutInflater.from(PreviewShopActivity.this).inflate(
				R.layout.footer, null);

		mListView.addHeaderView(hearder);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		// --------------header
		left = (ImageView) findViewById(R.id.left);
		right = (ImageView) findViewById(R.id.right);
		shop_log = (ImageView) hearder.findViewById(R.id.log);
		shop_name = (TextView) hearder.findViewById(R.id.name);
		number = (TextView) hearder.findViewById(R.id.number);
		score = (TextView) hearder.findViewById(R.id.pingfen);
		speed = (TextView) hearder.findViewById(R.id.sudu);
		price = (TextView) hearder.findViewById(R.id.price);
		fee = (TextView) hearder.findViewById(R.id.yunfei);
		collect = (TextView) hearder.findViewById(R.id.collect_xj);
		collect.setVisibility(View.GONE);
		rl_xj = (RelativeLayout) hearder.findViewById(R.id.rl_xj);
		itemSold = (TextView) hearder.findViewById(R.id.itemSold);
		chacha = (ImageView) hearder.findViewById(R.id.chacha);
		chacha_line = (LinearLayout) hearder.findViewById(R.id.chacha_line);
		shopinfo = (MarqueeTextView) hearder.findViewById(R.id.shopinfo);
		top_head = (RelativeLayout) hearder.findViewById(R.id.top_head);
		// The banner starts visible on each creation and can only be hidden through chacha_line.
		top_head.setVisibility(View.VISIBLE);
		// 底部菜单
		bo_number = (TextView) findViewById(R.id.bo_number);
		bo_price = (TextView) findViewById(R.id.bo_price);
		bo_go = (TextView) findViewById(R.id.bo_go);
		dHelper = new DataHelper(this);
		face = (RelativeLayout) findViewById(R.id.face);
		

	}

	/**
	 * 加载shopData
	 * 
	 */
	private void loadShopData() {

		// With no connection, nothing is requested and the progress bar stays hidden.
		if (ConnectInternet.isConnectInternet(PreviewShopActivity.this)) {
			progressBar.setVisibility(View.VISIBLE);
			new Thread() {
				public void run() {
					try {
						info = DataParsing.parseShop(
								HttpUrl.shop_url + shopid + "/lat/" + lat
										+ "/lng/" + lng, PreviewShopActivity.this);
						// A null result is treated like a network error, so case 1 is reached only
						// with a shop to show.
						mHandler.sendMessage(mHandler.obtainMessage(info != null ? 1 : 2));
					} catch (Exception e) {
						mHandler.sendMessage(mHandler.obtainMessage(2));
					}
				};
			}.start();

		}

	}

	/**
	 * 加载listViewData
	 * 
	 */
	private void loadData() {

		// Unlike loadShopData, this does not show the progress bar; the header or refresh spinner
		// covers the wait.
		if (ConnectInternet.isConnectInternet(PreviewShopActivity.this)) {

			new Thread() {
				public void run() {
					try {
						total = dataParsing
								.parseShopProductDouble(
										HttpUrl.shopGoods_url_zbc + shopid
												+ "/cate/" + type + "/start/"
												+ currentPage * 10
												+ "/limit/10/",
										PreviewShopActivity.this);
						// The list is replaced as a whole, and case 0 builds a new adapter around
						// it rather than appending.
						list = total.getList();

						is_end = total.getIs_end();
						mHandler.sendMessage(mHandler.obtainMessage(0));
					} catch (Exception e) {
						mHandler.sendMessage(mHandler.obtainMessage(2));
					}

				};
			}.start();

		}

	}

	@Override
	public void onRefresh() {
		// Resets paging so the refresh requests offset 0 again.
		currentPage = 0;
		loadData();

	}

	// =============================分类
	public void showPopupWindow(final int x, int y) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dialog_three, null);
		xiangqing = (RelativeLayout) layout.findViewById(R.id.detail);
		fenlei = (RelativeLayout) layout.findViewById(R.id.category);
		popupWindow = new PopupWindow(this);
		// Setting a background drawable lets the outside-touch setting dismiss the popup on older
		// platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 3);
		popupWindow.setHeight((getWindowManager().getDefaultDisplay().getHeight() - 50) / 3);

		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		// 点击其他地方消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(right, x, 10);

		xiangqing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PreviewShopActivity.this,
						ShopInfoActivity.class);
				String url = "http://wd.shopinfo.example/shop/share/?shop=" + shopid;
				intent.putExtra("shopid", shopid);
				intent.putExtra("url", url);
				startActivity(intent);

			}
		});
		fenlei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(PreviewShopActivity.this,
						ShopCateActivity.class);
				it.putExtra("shopid", shopid);
				it.putExtra("type", type);
				// Request code 9090 is the one onActivityResult checks to apply the chosen
				// category.
				startActivityForResult(it, 9090);

			}
		});

	}

	@Override
	public void onBackPressed() {
		// Finishing is followed by the back-slide animation.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in_back,
				R.anim.slide_right_out_back);
	}

	/**
	 * When a category is chosen, the screen starts again from page 0 with the new type. It reloads
	 * shop data, whose case 1 then reloads the product list.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && requestCode == 9090) {
			type = data.getStringExtra("cateid");
			currentPage = 0;
			loadShopData();
		}
		
	}
}
