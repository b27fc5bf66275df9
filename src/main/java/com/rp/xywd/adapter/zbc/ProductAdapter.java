/*
 * Shows a list whose rows each hold one or two products, with image, title, current price,
 * struck-through reference price and sold count for each. getView reads each product's stored
 * order count from the local cart database. It hands that count, with the row position, to new
 * click listeners for the two cells. The flag given to the constructor decides what a click does:
 * flag 1 opens the product's shop. Flag 2 adds the product to the cart after shop-open, owner,
 * cart-size and stock checks, or opens product details when the image is tapped.
 */
package com.rp.xywd.adapter.zbc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rp.xywd.db.CartDataHelper;
import com.rp.xywd.db.DataHelper;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.ImageLoadingConfig;
import com.rp.xywd.vo.CartBean;
import com.rp.xywd.vo.CartItemBean;
import com.rp.xywd.vo.ShopBean;
import com.rp.xywd.vo.zbc.ProductDoubleBean;
import com.rp.xywd.zbc.ProductInfoActivity;
import com.rp.xywd.zbc.ShopActivity;
import com.selravel.wotaotao.R;

import java.util.List;

/**
 * Each list entry is one visual row, so getCount counts rows, not products: three rows can show
 * five or six products.
 */
public class ProductAdapter extends BaseAdapter {
	private List<ProductDoubleBean> list;
	private Activity context;
	/**
	 * Applied to both product cells of each newly inflated row. Its width is also added to the y
	 * coordinate where the add-to-cart animation starts.
	 */
	private LinearLayout.LayoutParams params;
	/**
	 * Read side of the local cart: looks up one product's stored order count and totals order
	 * counts across all shops.
	 */
	private DataHelper dataHelper;
	/**
	 * Replaced on every successful add-to-cart click by a new image that is handed to the
	 * activity's animation.
	 */
	private ImageView buyImg;
	private CartDataHelper cartDataHelper = null;
	private ShopBean shopBean = null;
	/**
	 * 1 opens the product's shop and 2 enables cart adding and product details; any other value
	 * makes taps do nothing beyond the owner check.
	 */
	private int flag = 0;
	private UserInfoSPHelper uHelper = null;
	private ImageLoader imageLoader;
	private DisplayImageOptions imgOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.stub);
	/**
	 * Set during each getView call from the cart's stored counts, then copied into the listeners
	 * built for that row.
	 */
	private int clickCount1;
	private int clickCount2;
	/**
	 * Holds the row bound most recently; getView fills it and the first cell's listener reads it.
	 */
	ViewHolder viewHolder = null;

	/**
	 * The list is kept by reference, so later changes to it appear after notifyDataSetChanged.
	 * shopBean supplies shop data for cart entries and product details and must be non-null when
	 * flag is 2.
	 */
	public ProductAdapter(List<ProductDoubleBean> list, Activity context,
			LinearLayout.LayoutParams params, int flag, ShopBean shopBean) {
		this.uHelper = new UserInfoSPHelper();
		this.cartDataHelper = new CartDataHelper();
		this.list = list;
		this.context = context;
		this.params = params;
		this.flag = flag;
		this.shopBean = shopBean;
		dataHelper = new DataHelper(context);
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole two-product row, not a single product.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates and looks up child views only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.product_list_item2,
					null);
			viewHolder = new ViewHolder();
			viewHolder.ll1 = (LinearLayout) convertView.findViewById(R.id.ll1);
			viewHolder.ll2 = (LinearLayout) convertView.findViewById(R.id.ll2);
			viewHolder.ll2_1 = (LinearLayout) convertView
					.findViewById(R.id.ll2_1);

			viewHolder.lnear1 = (RelativeLayout) convertView
					.findViewById(R.id.lnear1);
			viewHolder.lnear2 = (RelativeLayout) convertView
					.findViewById(R.id.lnear2);
			// Both cells get the same layout params, so each product cell has the size the caller
			// computed.
			viewHolder.lnear1.setLayoutParams(params);
			viewHolder.lnear2.setLayoutParams(params);

			viewHolder.img = (ImageView) convertView.findViewById(R.id.imgview);
			viewHolder.miaoshu = (TextView) convertView
					.findViewById(R.id.miaoshu);
			viewHolder.nowprice = (TextView) convertView
					.findViewById(R.id.nowprice);
			viewHolder.oldprice = (TextView) convertView
					.findViewById(R.id.oldprices);
			viewHolder.number = (TextView) convertView
					.findViewById(R.id.number1);

			viewHolder.img2 = (ImageView) convertView
					.findViewById(R.id.imgview2);
			viewHolder.miaoshu2 = (TextView) convertView
					.findViewById(R.id.miaoshu2);
			viewHolder.nowprice2 = (TextView) convertView
					.findViewById(R.id.nowprice2);
			viewHolder.oldprice2 = (TextView) convertView
					.findViewById(R.id.oldprices2);
			viewHolder.number2 = (TextView) convertView
					.findViewById(R.id.number2);
			viewHolder.itemSold = (TextView) convertView
					.findViewById(R.id.itemSold);
			viewHolder.itemSold2 = (TextView) convertView
					.findViewById(R.id.itemSold2);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The first product of a row must be present, since getBean1 is dereferenced directly.
		imageLoader.displayImage(list.get(position).getBean1().getItemPic(),
				viewHolder.img, imgOptions);
		viewHolder.miaoshu.setText(list.get(position).getBean1().getItemTitle());
		viewHolder.nowprice.setText("￥"
				+ subZeroAndDot(list.get(position).getBean1().getItemPrice()));
		viewHolder.oldprice.setText("￥"
				+ subZeroAndDot(list.get(position).getBean1().getRefPrice()));
		viewHolder.oldprice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		viewHolder.itemSold.setText("销量"
				+ list.get(position).getBean1().getItemSold());

		// A product missing from the cart counts as 0 ordered; otherwise the stored count string
		// is parsed, and it must be numeric.
		CartItemBean cartItemBean1 = dataHelper.select(list.get(position)
				.getBean1().getRp_iid());
		if (cartItemBean1 == null) {
			clickCount1 = 0;
		} else {
			clickCount1 = Integer.valueOf(cartItemBean1.getOrderCount());
		}

		// When getIs2 is false the second cell is hidden, and the second product's stored count is
		// only read from the cart for rows that show two products.
		if (list.get(position).getIs2() == true) {

			viewHolder.ll2_1.setVisibility(View.VISIBLE);
			// Only the image load checks for a missing second product; the lines below call
			// getBean2 directly, so a row with getIs2 true must carry one.
			if (list.get(position).getBean2() != null) {
				imageLoader.displayImage(list.get(position).getBean2()
						.getItemPic(), viewHolder.img2, imgOptions);
			}
			viewHolder.miaoshu2.setText(list.get(position).getBean2()
					.getItemTitle());
			viewHolder.nowprice2.setText("￥"
					+ subZeroAndDot(list.get(position).getBean2().getItemPrice()));
			viewHolder.oldprice2.setText("￥"
					+ subZeroAndDot(list.get(position).getBean2().getRefPrice()));
			viewHolder.oldprice2.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.itemSold2.setText("销量"
					+ list.get(position).getBean2().getItemSold());

			CartItemBean cartItemBean2 = dataHelper.select(list.get(position)
					.getBean2().getRp_iid());
			if (cartItemBean2 == null) {
				clickCount2 = 0;
			} else {
				clickCount2 = Integer.valueOf(cartItemBean2.getOrderCount());
			}

		} else {
			// Needed because a recycled row may still show the previous row's second cell as
			// visible.
			viewHolder.ll2_1.setVisibility(View.GONE);
		}

		// New listeners are built on every bind, so each carries the position and cart count of
		// the row now shown rather than the row the recycled view held before.
		viewHolder.ll1.setOnClickListener(new Clion(clickCount1, position));
		viewHolder.ll2_1.setOnClickListener(new Clion2(clickCount2, position));

		viewHolder.img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the image of one's own product does nothing; otherwise flag 1 opens the
				// shop and flag 2 opens product details.
				if (list.get(position).getBean1().getShopId().equals(uHelper.getUid(context))) {

				} else {
					if (flag == 1) {
						String shopId = list.get(position).getBean1().getSid();
						Intent it = new Intent(context, ShopActivity.class);
						it.putExtra("shopid", list.get(position).getBean1().getShopId());
						context.startActivity(it);
						context.overridePendingTransition(
								R.anim.slide_right_in_click,
								R.anim.slide_right_out_click);
					}
					// Passing the product and shop objects as extras requires both types to be
					// Serializable or Parcelable.
					if (flag == 2) {
						Intent it = new Intent(context,
								ProductInfoActivity.class);
						it.putExtra("productBean", list.get(position).getBean1());
						it.putExtra("ShopBean", shopBean);
						context.startActivity(it);
					}
				}
			}
		});

		// Same routing as the first image, applied to the second product of the row.
		viewHolder.img2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list.get(position).getBean2().getShopId().equals(uHelper.getUid(context))) {

				} else {
					if (flag == 1) {
						Intent it = new Intent(context, ShopActivity.class);
						it.putExtra("shopid", list.get(position).getBean2().getShopId());
						context.startActivity(it);
						context.overridePendingTransition(
								R.anim.slide_right_in_click,
								R.anim.slide_right_out_click);
					}
					if (flag == 2) {
						Intent it = new Intent(context,
								ProductInfoActivity.class);
						it.putExtra("productBean", list.get(position).getBean2());
						it.putExtra("ShopBean", shopBean);
						context.startActivity(it);
					}
				}

			}
		});
		return convertView;
	}

	/**
	 * Caches one row's child views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		private ImageView img = null;
		private TextView number, number2;
		private ImageView img2 = null, collect1 = null, collect2 = null;
		private TextView miaoshu = null, nowprice = null, oldprice = null,
				miaoshu2 = null, nowprice2 = null, oldprice2 = null,
				itemSold, itemSold2;
		private LinearLayout ll1 = null, ll2 = null, ll2_1 = null;
		private RelativeLayout lnear1, lnear2;
	}

	/**
	 * Click handler for the first product cell. clickCount starts at the product's stored cart
	 * count and rises on each tap that passes the shop, owner and cart-size checks, without the
	 * database being read again.
	 */
	class Clion implements View.OnClickListener {
		int clickCount, position;

		public Clion(int clickCount, int position) {
			this.clickCount = clickCount;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			System.out.println("点击事件");
			// The owner check comes first: the current user's uid is compared with the product's
			// shop id, and a match shows a refusal toast whatever the flag.
			if (list.get(position).getBean1().getShopId()
					.equals(uHelper.getUid(context))) {
				Toast.makeText(context, "不可购买！", Toast.LENGTH_SHORT).show();
			} else {
				if (flag == 1) {
					String shopId = list.get(position).getBean1().getSid();
					Intent it = new Intent(context, ShopActivity.class);
					it.putExtra("shopid", list.get(position).getBean1()
							.getShopId());
					context.startActivity(it);
					context.overridePendingTransition(
							R.anim.slide_right_in_click,
							R.anim.slide_right_out_click);
				}
				if (flag == 2) {
					// Totals units across the whole cart by summing every item's order count in
					// every shop. Example: shop A with counts 2 and 3 plus shop B with 4 gives all
					// = 9.
					List<CartBean> cartBeans = dataHelper.selectAllShop();
					int cnt = cartBeans == null ? 0 : cartBeans.size();
					int all = 0;
					for (int i = 0; i < cnt; i++) {
						List<CartItemBean> cartItemBeans = dataHelper
								.selectByShopId(cartBeans.get(i).getShopId());
						final int cn = cartItemBeans!=null?cartItemBeans.size():0;
						for (int j = 0; j < cn; j++) {
							all += Integer.valueOf(cartItemBeans.get(j)
									.getOrderCount());
						}
					}
					// Adding requires, in order: the shop on sale (onSell "1"), the user not
					// owning the shop, fewer than 99 units in the cart, and enough stock. Each
					// failed check shows its own toast.
					if ("1".equals(shopBean.getOnSell())) {
						if (!uHelper.getUid(context).equals(shopBean.getShopId())) {
							// Example: with 98 units in the cart one more add is allowed, reaching
							// 99; at 99 the cart-full toast appears.
							if (all < 99) {
								// Example: with a stored count of 2 and a stock of "3", the first
								// tap makes clickCount 3, which passes; the next tap makes 4 and
								// shows the stock toast.
								clickCount++;
								String Stock = list.get(position).getBean1()
										.getItemStock();
								
								// The stock string must parse as an integer, or Integer.valueOf
								// throws NumberFormatException.
								if (clickCount <= Integer.valueOf(Stock)) {
									viewHolder.ll1.setClickable(true);
									// The animation starts at the tapped cell's window position,
									// moved down by the cell width held in params.
									int[] start_location = new int[2];
									v.getLocationInWindow(start_location);
									start_location[1] = start_location[1]
											+ params.width;
									// The cast below requires the hosting activity to be a
									// ShopActivity whenever flag is 2; any other activity throws
									// ClassCastException.
									buyImg = new ImageView(context);
									buyImg.setImageResource(R.drawable.sign);
									((ShopActivity) context).setAnim(buyImg,
											start_location);

									// Builds the shop record from shopBean and the item record
									// from the tapped product, with the fixed literals "-1" and
									// "1" as two item fields. CartDataHelper.insertCartBean
									// decides how a repeat insert of the same product is stored.
									CartBean cartBean = new CartBean(
											shopBean.getShopName(),
											shopBean.getSid(),
											shopBean.getSprice(),
											shopBean.getFee(),
											shopBean.getShopLogo(),
											shopBean.getShopId(), null);
									CartItemBean cartItemBean = new CartItemBean(
											list.get(position).getBean1()
													.getItemTitle(), list.get(
													position).getBean1()
													.getItemPrice(), "-1",
											list.get(position).getBean1()
													.getRp_iid(), list.get(
													position).getBean1()
													.getItemPic(), list.get(
													position).getBean1()
													.getShopId(), list.get(
													position).getBean1()
													.getItemStock(), "1");
									cartDataHelper.insertCartBean(context,
											cartBean, cartItemBean);
								} else {
									Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT)
											.show();
								}

							} else {
								
								Toast.makeText(context, "购物车满啦~~快去看看吧~~~",Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "您不能购买自己的商品哦！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "掌柜关店了，明儿赶早哟！", Toast.LENGTH_SHORT).show();
					}

				}

			}
		}
	}

	/**
	 * Same checks, animation and cart insert as Clion, but for the row's second product; its count
	 * starts from clickCount2 as bound in getView.
	 */
	class Clion2 implements View.OnClickListener {
		int clickCount2, position;

		public Clion2(int clickCount, int position) {
			this.clickCount2 = clickCount;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			System.out.println("点击事件");
			if (list.get(position).getBean2().getShopId()
					.equals(uHelper.getUid(context))) {
				Toast.makeText(context, "不可购买！", Toast.LENGTH_SHORT).show();
			} else {
				if (flag == 1) {
					Intent it = new Intent(context, ShopActivity.class);
					it.putExtra("shopid", list.get(position).getBean2()
							.getShopId());
					context.startActivity(it);
					context.overridePendingTransition(
							R.anim.slide_right_in_click,
							R.anim.slide_right_out_click);
				}

				if (flag == 2) {
					List<CartBean> cartBeans = dataHelper.selectAllShop();
					int cnt = cartBeans == null ? 0 : cartBeans.size();
					int all = 0;
					for (int i = 0; i < cnt; i++) {
						List<CartItemBean> cartItemBeans = dataHelper
								.selectByShopId(cartBeans.get(i).getShopId());
						final int cn = cartItemBeans != null ? cartItemBeans
								.size() : 0;
						for (int j = 0; j < cn; j++) {
							all += Integer.valueOf(cartItemBeans.get(j)
									.getOrderCount());
						}
					}
					if ("1".equals(shopBean.getOnSell())) {
						if (!uHelper.getUid(context).equals(
								shopBean.getShopId())) {
							// Uses the same 99-unit cart cap and the same stock comparison as the
							// first cell.
							if (all < 99) {
								System.out.println("02---------------------clickCount2"
										+ clickCount2);
								clickCount2++;
								String Stock = list.get(position).getBean2()
										.getItemStock();
								if (clickCount2 <= Integer.valueOf(Stock)) {
									int[] start_location = new int[2];
									v.getLocationInWindow(start_location);
									start_location[1] = start_location[1]
											+ params.width;
									buyImg = new ImageView(context);
									buyImg.setImageResource(R.drawable.sign);
									((ShopActivity) context).setAnim(buyImg,
											start_location);
									CartBean cartBean = new CartBean(
											shopBean.getShopName(),
											shopBean.getSid(),
											shopBean.getSprice(),
											shopBean.getFee(),
											shopBean.getShopLogo(),
											shopBean.getShopId(), null);
									CartItemBean cartItemBean = new CartItemBean(
											list.get(position).getBean2()
													.getItemTitle(), list.get(
													position).getBean2()
													.getItemPrice(), "-1",
											list.get(position).getBean2()
													.getRp_iid(), list.get(
													position).getBean2()
													.getItemPic(), list.get(
													position).getBean2()
													.getShopId(), list.get(
													position).getBean2()
													.getItemStock(), "1");
									cartDataHelper.insertCartBean(context,
											cartBean, cartItemBean);
								} else {
									Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT)
										.show();
								}
							} else {
								Toast.makeText(context, "购物车满啦~~快去看看吧~~~",Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(context, "您不能购买自己的商品哦！", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "掌柜关店了，明儿赶早哟！", Toast.LENGTH_SHORT).show();
					}
				}

			}
		}
	}

	/**
	 * Strips trailing zeros and then a dangling dot from a decimal string. Examples: "12.50" gives
	 * "12.5", "12.00" gives "12", and "100" stays "100" because it has no dot. s must be non-null.
	 */
	public static String subZeroAndDot(String s) {
		// Requiring a dot after the first character also leaves strings such as ".50" unchanged.
		if (s.indexOf(".") > 0) {
			// The reluctant 0+? is anchored at $, so it still covers the whole run of trailing
			// zeros: "3.400" becomes "3.4".
			s = s.replaceAll("0+?$", "");//去掉多余的0
			s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
		}
		return s;
	}
}
