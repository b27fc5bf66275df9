/*
 * Shows one shop product passed in by the launching intent, with an image pager, new and
 * struck-through prices and a scrolling description, and lets the user change how many of it sit
 * in the local cart. getIntentData must run first because initData and initView both read
 * productBean, and initData fills images and dots before initView hands them to the pager adapter.
 * Taps on jia and jian run their checks on a new thread and post a code to mHandler, which on the
 * main thread changes num, writes the cart store, refreshes the count label and broadcasts the
 * price change.
 */
package com.rp.xywd.zbc;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rp.xywd.BaseActivity;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.db.CartDataHelper;
import com.rp.xywd.db.DataHelper;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.vo.CartBean;
import com.rp.xywd.vo.CartItemBean;
import com.rp.xywd.vo.ProductBean;
import com.rp.xywd.vo.ShopBean;
import com.selravel.wotaotao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 商品详情界面
 *
 */
public class ProductInfoActivity extends BaseActivity {
	private ViewPager viewPager;
	private ImageView jia, jian, close;
	private RelativeLayout back;
	private TextView number, itemInfo, price_new, price_old;
	private String shopId;
	private ShopBean shopBean = null;
	/**
	 * itemPrice is copied from productBean once and sent as the "itemPrice" extra of every cart
	 * broadcast.
	 */
	private String itemPrice, addPrice;
	private String rp_iid;// 商品id
	private DataParsing dataParsing;
	/** 商品详情javabean */
	private ProductBean productBean;
	/** 轮播图的ImageView集合 */
	private List<ImageView> images = new ArrayList<ImageView>();

	/**
	 * 保存移动点的容器
	 */
	private ArrayList<View> dots;
	/**
	 * 记录当前移动点的位置
	 */
	private int oldPosition = 0;
	/**
	 * 记录当前vPager位置
	 */
	private int currentItem;

	/**
	 * The four dot views from the layout; initData shows and collects only as many of them as
	 * there are pictures.
	 */
	private View view1, view2, view3, view4;

	private DataHelper dataHelper = null;
	private CartDataHelper cartDataHelper = null;
	/**
	 * Count of this product in the cart, seeded from DataHelper in initView; mHandler keeps it
	 * between zero and the item stock.
	 */
	private int num = 0;
	/**
	 * Sum of orderCount over every cart item of every shop when the page opens; the jia click
	 * raises it on each tap that passes the shop and owner checks.
	 */
	private int allnum = 0;
	private String access_token;
	private UserInfoSPHelper uHelper = null;
	private MyAdAdapter adapter;
	private ScheduledExecutorService scheduledExecutor;
	/**
	 * A second UserInfoSPHelper besides uHelper; only onResume uses this one, to read the access
	 * token.
	 */
	private UserInfoSPHelper helper = new UserInfoSPHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_info);
		dataParsing = new DataParsing();
		dataHelper = new DataHelper(this);
		cartDataHelper = new CartDataHelper();
		uHelper = new UserInfoSPHelper();
		getIntentData();
		initData();
		initView();
		initListener();
	}

	/**
	 * 获取前一页面传递过来的数据
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		shopBean = (ShopBean) intent.getSerializableExtra("ShopBean");
		// The "ShopBean" and "productBean" extras must both be present, since their getters are
		// called at once and a missing extra throws here.
		shopId = shopBean.getShopId();
		productBean = (ProductBean) intent.getSerializableExtra("productBean");
		itemPrice = productBean.getItemPrice();
		rp_iid = productBean.getRp_iid();

		// Adds up the stored counts shop by shop; a null list counts as empty. Example: one shop
		// with items of count 2 and 3 and another with 1 gives allnum 6. A count that is not a
		// number throws NumberFormatException.
		List<CartBean> cartBeans = dataHelper.selectAllShop();
		int cartBeansLen = cartBeans == null ? 0 : cartBeans.size();

		int all = 0;
		for (int i = 0; i < cartBeansLen; i++) {
			List<CartItemBean> cartItemBeans = dataHelper.selectByShopId(cartBeans.get(i).getShopId());
			int siz = 0;
			if (cartItemBeans != null) {
				siz = cartItemBeans.size();
			}
			for (int j = 0; j < siz; j++) {
				all += Integer.valueOf(cartItemBeans.get(j).getOrderCount());
			}

		}
		allnum = all;
	}

	// 加载数据，轮播图
	private void initData() {
		view1 = this.findViewById(R.id.dot_0);
		view2 = this.findViewById(R.id.dot_1);
		view3 = this.findViewById(R.id.dot_2);
		view4 = this.findViewById(R.id.dot_3);

		// One ImageView per picture URL; ImageLoader fills each view asynchronously, so pages may
		// show empty until loaded.
		for (int i = 0; i < productBean.getItemPics().size(); i++) {
			ImageView imageView = new ImageView(this);
			String imgurl = productBean.getItemPics().get(i);
			ImageLoader.getInstance().displayImage(imgurl, imageView);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			images.add(imageView);
		}
		dots = new ArrayList<View>();

		int size = productBean.getItemPics().size();
		// Only 1 to 4 pictures get dots. Example: 3 pictures make dot_0 to dot_2 visible and put
		// them in dots; 0 or 5 and more leave dots empty, and onPageSelected then returns early.
		switch (size) {
		case 1:
			dots.add(view1);
			view1.setVisibility(View.VISIBLE);
			break;
		case 2:
			dots.add(view1);
			dots.add(view2);
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
			break;
		case 3:
			dots.add(view1);
			dots.add(view2);
			dots.add(view3);
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
			view3.setVisibility(View.VISIBLE);
			break;
		case 4:
			dots.add(view1);
			dots.add(view2);
			dots.add(view3);
			dots.add(view4);
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
			view3.setVisibility(View.VISIBLE);
			view4.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		close = (ImageView) findViewById(R.id.close);
		back = (RelativeLayout) findViewById(R.id.back);
		price_new = (TextView) findViewById(R.id.price_new);
		price_new.setText("￥" + productBean.getItemPrice());
		price_old = (TextView) findViewById(R.id.price_old);
		price_old.setText("￥" + productBean.getRefPrice());
		// Sets the paint flag so the reference price is drawn struck through.
		price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		itemInfo = (TextView) findViewById(R.id.introduction);
		itemInfo.setMovementMethod(new ScrollingMovementMethod());
		itemInfo.setText(productBean.getItemInfo());
		number = (TextView) findViewById(R.id.pro_number);
		jia = (ImageView) findViewById(R.id.jia);
		jian = (ImageView) findViewById(R.id.jian);
		viewPager = (ViewPager) findViewById(R.id.vPager_pro);

		// A stored row for rp_iid means the product is already in the cart, so num and the label
		// start from its orderCount; otherwise both start at zero.
		if (dataHelper.select(rp_iid) != null) {
			num = Integer.valueOf(dataHelper.select(rp_iid).getOrderCount());
			number.setText(dataHelper.select(rp_iid).getOrderCount());
		} else {
			number.setText("0");
		}
		adapter = new MyAdAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Uses the ImageViews themselves as page objects, added to and removed from viewPager
	 * directly, which is why isViewFromObject compares by identity. Since getCount equals
	 * images.size(), any position it receives is below the size and the modulo leaves it
	 * unchanged.
	 */
	private class MyAdAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			viewPager.removeView(images.get(position % images.size()));

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			viewPager.addView(images.get(position % images.size()));
			return images.get(position % images.size());
		}

	}

	// Handler事件
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 加大购买数量
			case 1:
				// A second quick tap was checked before the first one's count was taken.
				if (num >= Integer.valueOf(productBean.getItemStock())) {
					// Re-checks the stock on the main thread; if num already reached it, code 3
					// shows the stock toast instead of adding.
					sendMessage(obtainMessage(3));
					break;
				}
				System.out.println("pro-----msg=2");
				num = num + 1;
				System.out.println("pro------num=" + num);
				number.setText(String.valueOf(num));
				// Builds the shop and item pair with count "1", the same pair insert() builds, and
				// stores it through CartDataHelper on each increase.
				CartBean cartBean = new CartBean(shopBean.getShopName(), shopBean.getSid(), shopBean.getSprice(),
						shopBean.getFee(), shopBean.getShopLogo(), shopBean.getShopId(), null);
				CartItemBean cartItemBean = new CartItemBean(productBean.getItemTitle(), productBean.getItemPrice(), "-1",
						productBean.getRp_iid(), productBean.getItemPic(), productBean.getShopId(),
						productBean.getItemStock(), "1");
				cartDataHelper.insertCartBean(ProductInfoActivity.this, cartBean, cartItemBean);
				// 更新购物车
				// type 1 or -1 tells the receiver of "com.xywd.productInfo" whether to add or
				// subtract itemPrice from the cart total.
				sendBroadcast(new Intent("com.xywd.productInfo").putExtra("itemPrice", itemPrice).putExtra("type", 1));
				break;
			// 减少购买数量
			case -1:
				if (num == 0) {
					sendMessage(obtainMessage(5));
					break;
				}
				System.out.println("pro-----msg=-1");
				num = num - 1;
				System.out.println("pro------num=" + num);
				// Reaching zero deletes the row instead of storing a zero count; otherwise
				// updateCount lowers the stored count by one. Example: num 1 becomes 0 and the row
				// is deleted; num 3 becomes 2 and the row is updated.
				if (num == 0) {
					dataHelper.delete(rp_iid);
				} else {
					updateCount(-1);
				}
				number.setText(String.valueOf(num));
				// 更新购物车
				sendBroadcast(
						new Intent("com.xywd.productInfo").putExtra("itemPrice", itemPrice).putExtra("type", -1));
				break;
			// Codes 3 to 8 only show a toast and change no state.
			case 3:
				Toast.makeText(ProductInfoActivity.this, "库存不足", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(ProductInfoActivity.this, "购物车满啦~", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(ProductInfoActivity.this, "已经没有啦~", Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(ProductInfoActivity.this, "掌柜关店了，明儿赶早哟！", Toast.LENGTH_SHORT).show();
				break;
			case 7:
				// 此处本地做判断
				Toast.makeText(ProductInfoActivity.this, "您不能购买自己的商品哦！", Toast.LENGTH_SHORT).show();
				break;
			case 8:
				Toast.makeText(ProductInfoActivity.this, "已经没有啦~", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 给加减和关闭注册事件 *
	 */
	private void initListener() {
		// Checks run in order: shop on sale ("1"), user is not the shop owner, allnum below 99,
		// num below stock; the first that fails picks code 6, 7, 4 or 3. allnum++ compares before
		// it rises, so from 98 this tap passes and the next gives code 4. Any exception, such as a
		// null uid or a non-numeric stock, is printed and no message is sent.
		jia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					public void run() {
						try {
							if ("1".equals(shopBean.getOnSell())) {
								if (!uHelper.getUid(ProductInfoActivity.this).equals(shopBean.getShopId())) {
									if (allnum++ < 99) {
										if (num < Integer.valueOf(productBean.getItemStock())) {
											mHandler.sendMessage(mHandler.obtainMessage(1));
										} else {
											mHandler.sendMessage(mHandler.obtainMessage(3));
										}
									} else {
										mHandler.sendMessage(mHandler.obtainMessage(4));
									}
								} else {
									mHandler.sendMessage(mHandler.obtainMessage(7));
								}
							} else {
								mHandler.sendMessage(mHandler.obtainMessage(6));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}).start();
			}
		});

		// Sends code -1 only when num is above zero; the handler then decides whether to delete or
		// decrement the stored row.
		jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					public void run() {
						try {

							// Message 5 is shown when the count is already zero; the handler checks
							// again, so two quick taps never take num below zero.
							if (num > 0) {
								mHandler.sendMessage(mHandler.obtainMessage(-1));
							} else {
								mHandler.sendMessage(mHandler.obtainMessage(5));
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}).start();
			}
		});

		// Closing only finishes the page; cart writes were already done on each tap.
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Builds the same shop and item pair as message 1 and stores it through CartDataHelper.
	 */
	protected void insert() {
		CartBean cartBean = new CartBean(shopBean.getShopName(), shopBean.getSid(), shopBean.getSprice(),
				shopBean.getFee(), shopBean.getShopLogo(), shopBean.getShopId(), null);
		CartItemBean cartItemBean = new CartItemBean(productBean.getItemTitle(), productBean.getItemPrice(), "-1",
				productBean.getRp_iid(), productBean.getItemPic(), productBean.getShopId(), productBean.getItemStock(),
				"1");
		cartDataHelper.insertCartBean(ProductInfoActivity.this, cartBean, cartItemBean);
	}

	/**
	 * Reads the stored count for rp_iid, adds flag and writes it back as a string. Example: stored
	 * "4" with flag -1 becomes "3". A row for rp_iid must exist, since select's result is used
	 * without a null check.
	 */
	protected void updateCount(int flag) {
		int count = Integer.valueOf(dataHelper.select(rp_iid).getOrderCount()) + flag;
		dataHelper.updateOrderCount(String.valueOf(count), rp_iid);
	}

	/**
	 * 返回键被点击时，关闭当前界面
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Moves the selected dot with the pager: the new page's dot gets point_1 and the previous one
	 * point_2. Example: with 3 pictures, moving from page 0 to 1 marks dot 1 and clears dot 0.
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		// 监听数字页卡变化
		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			// 5张以上图片时没有小点
			if (dots.isEmpty()) {
				return;
			}
			// 设置底部小点选中状态
			dots.get(position % images.size()).setBackgroundResource(R.drawable.point_1);
			dots.get(oldPosition % images.size()).setBackgroundResource(R.drawable.point_2);
			oldPosition = position;
		}

		// 监听ViewPager滑动状态
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		// 监听数字页卡滑动
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The token is read again on every resume and kept in access_token.
		access_token = helper.getRpAccessToken(getApplicationContext());

	}

}
