/*
 * Builds one cart_shop_item per shop. The header gets lp0, and each CartItemBean adds a cart_item
 * row with lp1 that shows picture, title, price and count, plus minus and plus buttons. While
 * adding the rows it sums price times count to pick the delivery-fee text. Button presses go
 * through changeCount, which writes the new count to the local cart store. It then either redraws
 * this list or asks the CartActivity held by ZbcAppFlag to reload the cart or recompute its total.
 */
package com.rp.xywd.adapter.zbc;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rp.xywd.db.CartDataHelper;
import com.rp.xywd.db.DataHelper;
import com.rp.xywd.util.ImageLoadingConfig;
import com.rp.xywd.util.zbc.ZbcAppFlag;
import com.rp.xywd.vo.CartBean;
import com.rp.xywd.vo.CartItemBean;
import com.rp.xywd.zbc.CartActivity;
import com.selravel.wotaotao.R;

import java.util.List;

/**
 * 购物车列表：每行一个店铺，店铺栏下是它的商品和配送费。加减数量写入本地购物车，再通过ZbcAppFlag让CartActivity刷新合计。
 */
public class CartLvAdapter extends BaseAdapter {
	private Activity context;
	private List<CartBean> cartBeans;
	private LinearLayout.LayoutParams lp0;// 店铺栏
	private LinearLayout.LayoutParams lp1;// 商品栏
	private LayoutInflater inflater;
	private CartDataHelper cartDataHelper = new CartDataHelper();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions imgOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.stub);

	public CartLvAdapter(Activity context, List<CartBean> cartBeans,
			LinearLayout.LayoutParams lp0, LinearLayout.LayoutParams lp1) {
		this.context = context;
		this.cartBeans = cartBeans;
		this.lp0 = lp0;
		this.lp1 = lp1;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cartBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return cartBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 每个店铺的商品数不同，每次都重新生成
		CartBean cartBean = cartBeans.get(position);
		View view = inflater.inflate(R.layout.cart_shop_item, null);
		view.findViewById(R.id.shop_head).setLayoutParams(lp0);
		imageLoader.displayImage(cartBean.getShopLogo(),
				(ImageView) view.findViewById(R.id.shop_logo), imgOptions);
		((TextView) view.findViewById(R.id.shop_name)).setText(cartBean.getShopName());
		LinearLayout items = (LinearLayout) view.findViewById(R.id.items);
		// Running sum in yuan of this shop's items; for example, 12.5 × 2 plus 3 × 1 gives 28.0.
		double itemTotal = 0;
		for (final CartItemBean itemBean : cartBean.getList()) {
			View item = inflater.inflate(R.layout.cart_item, null);
			item.setLayoutParams(lp1);
			imageLoader.displayImage(itemBean.getItemPic(),
					(ImageView) item.findViewById(R.id.item_pic), imgOptions);
			((TextView) item.findViewById(R.id.item_title)).setText(itemBean.getItemTitle());
			((TextView) item.findViewById(R.id.item_price)).setText("￥" + itemBean.getItemPrice());
			((TextView) item.findViewById(R.id.count)).setText(itemBean.getOrderCount());
			item.findViewById(R.id.minus).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeCount(itemBean, -1);
				}
			});
			item.findViewById(R.id.plus).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeCount(itemBean, 1);
				}
			});
			items.addView(item);
			// Price and count are stored as strings and parsed here; a value that is not a number
			// throws NumberFormatException and aborts building this row.
			itemTotal += Double.valueOf(itemBean.getItemPrice())
					* Integer.valueOf(itemBean.getOrderCount());
		}
		// 不满包邮价时收配送费
		TextView fee = (TextView) view.findViewById(R.id.shop_fee);
		// For example, a total of 28 against sPrice "30" shows the fee line, while a total of
		// exactly 30 shows the free-delivery text, because the test is strict.
		if (itemTotal < Double.valueOf(cartBean.getSPrice())) {
			fee.setText("配送费￥" + cartBean.getFee() + "（满" + cartBean.getSPrice() + "元免配送费）");
		} else {
			fee.setText("已满" + cartBean.getSPrice() + "元，免配送费");
		}
		return view;
	}

	// 加减订购数量：不超过库存，减到0时从购物车删除
	private void changeCount(CartItemBean itemBean, int change) {
		// For example, with orderCount "3" and stock "3", plus gives 4 > 3, so only a toast
		// appears and nothing is stored; minus from "1" gives 0 and the item is deleted.
		int count = Integer.valueOf(itemBean.getOrderCount()) + change;
		CartActivity cartActivity = ZbcAppFlag.getCartActivity();
		if (count > Integer.valueOf(itemBean.getItemStock())) {
			Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
		} else if (count == 0) {
			// Deleting removes the item from the data this adapter was given, so the activity
			// reloads its cart data and calls setData, instead of this adapter rebinding its own
			// list.
			new DataHelper(context).delete(itemBean.getRp_iid());
			cartActivity.getCartData();
			cartActivity.setData();
		} else {
			// The store is written, then the in-memory bean, so the row redrawn by
			// notifyDataSetChanged already shows the new count when the activity recomputes its
			// total.
			cartDataHelper.updateOrderCount(context, String.valueOf(count), itemBean.getRp_iid());
			itemBean.setOrderCount(String.valueOf(count));
			notifyDataSetChanged();
			cartActivity.updateTotalPrice();
		}
	}
}
