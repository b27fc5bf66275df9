/*
 * Binds each ShopBean in the list to a row inflated from the shouye_item_zbc layout: a logo, a
 * rating bar, up to three product images, five text fields, an on-sale marker and a hint block.
 * Child views are looked up once per inflated row and cached in a ViewHolder kept in the view's
 * tag, so recycled rows skip findViewById. All images go through the shared ImageLoader singleton
 * with one DisplayImageOptions. The list is stored by reference, not copied, so the caller's later
 * changes appear once the adapter is notified.
 */
package com.rp.xywd.adapter.zbc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rp.xywd.util.ImageLoadingConfig;
import com.rp.xywd.vo.ShopBean;
import com.selravel.wotaotao.R;

import java.util.List;

public class ShouyeAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	private Activity context;
	private List<ShopBean> list;
	/**
	 * Built once per adapter instance and reused for the logo and every product image.
	 */
	private DisplayImageOptions imgOptions = ImageLoadingConfig
			.generateDisplayImageOptions();
	/**
	 * A single field shared by all getView calls and rebound on each one, so it only refers to the
	 * row being bound in the current call.
	 */
	ViewHolder viewHolder = null;
	/**
	 * Stays null with the two-argument constructor, which leaves the layout's own product image
	 * sizes in place.
	 */
	private android.widget.LinearLayout.LayoutParams params;

	public ShouyeAdapter(Activity context, List<ShopBean> list) {
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Only the width and height of params are used; they are copied onto each of the three product
	 * image slots when a row is inflated.
	 */
	public ShouyeAdapter(Activity context, List<ShopBean> list,
			LinearLayout.LayoutParams params) {
		this.context = context;
		this.list = list;
		this.params = params;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, not a value taken from the ShopBean.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the list has no recycled view to offer; the lookups
		// below then run once for that row.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.shouye_item_zbc, null);
			viewHolder.shop_ico = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.pingfen);
			viewHolder.product1 = (ImageView) convertView
					.findViewById(R.id.prod_1);
			viewHolder.product2 = (ImageView) convertView
					.findViewById(R.id.prod_2);
			viewHolder.product3 = (ImageView) convertView
					.findViewById(R.id.prod_3);
			// The sizes are applied once per inflated view, and recycled rows keep them. Without
			// params the layout's own sizes stay.
			if (params != null) {
				// The cast needs each product slot's parent to be a LinearLayout, or a
				// ClassCastException is thrown; for example, params of 100 by 100 make all three
				// slots 100 by 100 pixels.
				android.widget.LinearLayout.LayoutParams params1 = (android.widget.LinearLayout.LayoutParams) viewHolder.product1
						.getLayoutParams();
				params1.width = params.width;
				params1.height = params.height;
				viewHolder.product1.setLayoutParams(params1);
				android.widget.LinearLayout.LayoutParams params2 = (android.widget.LinearLayout.LayoutParams) viewHolder.product2
						.getLayoutParams();
				params2.width = params.width;
				params2.height = params.height;
				viewHolder.product2.setLayoutParams(params2);
				android.widget.LinearLayout.LayoutParams params3 = (android.widget.LinearLayout.LayoutParams) viewHolder.product3
						.getLayoutParams();
				params3.width = params.width;
				params3.height = params.height;
				viewHolder.product3.setLayoutParams(params3);
			}
			viewHolder.shou_name = (TextView) convertView
					.findViewById(R.id.Text_shopname);
			viewHolder.shou_juli = (TextView) convertView
					.findViewById(R.id.text_juli);
			viewHolder.text_dingdan = (TextView) convertView
					.findViewById(R.id.text_sales);
			viewHolder.text_fee = (TextView) convertView
					.findViewById(R.id.text_fee);
			viewHolder.text_time = (TextView) convertView
					.findViewById(R.id.text_time);
			viewHolder.lvLayout = (LinearLayout) convertView
					.findViewById(R.id.linear_adapter);
			viewHolder.shop_onsale = (ImageView) convertView
					.findViewById(R.id.dayang);
			viewHolder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.tishi);
			convertView.setTag(viewHolder);

		} else {
			// A recycled row brings back the holder stored by setTag when it was inflated.
			viewHolder = (ViewHolder) convertView.getTag();

		}
		imageLoader.displayImage(list.get(position).getShopLogo(),
				viewHolder.shop_ico, imgOptions);
		viewHolder.ratingBar
				.setRating(Float.valueOf(list.get(position).getScore()));
		// These resets are needed because rows are recycled. A row last used for a shop with one
		// item has slots 2 and 3 gone, and when reused for a shop with three items they must be
		// visible again.
		viewHolder.product1.setVisibility(View.VISIBLE);
		viewHolder.product2.setVisibility(View.VISIBLE);
		viewHolder.product3.setVisibility(View.VISIBLE);
		viewHolder.relativeLayout.setVisibility(View.GONE);
		// The item count picks the product slots. With 0 items the tishi hint shows and all slots
		// are hidden. With 1 to 3 items, the first n slots get images. With more than 3, the first
		// three items fill the three slots.
		switch (Math.min(list.get(position).getItems().size(), 3)) {
		case 0:
			viewHolder.relativeLayout.setVisibility(View.VISIBLE);
			viewHolder.product1.setVisibility(View.GONE);
			viewHolder.product2.setVisibility(View.GONE);
			viewHolder.product3.setVisibility(View.GONE);

			break;
		case 1:
			viewHolder.relativeLayout.setVisibility(View.GONE);
			imageLoader.displayImage(list.get(position).getItems().get(0)
					.getItemPic(), viewHolder.product1, imgOptions);
			viewHolder.product2.setVisibility(View.GONE);
			viewHolder.product3.setVisibility(View.GONE);
			break;
		case 2:
			viewHolder.relativeLayout.setVisibility(View.GONE);
			imageLoader.displayImage(list.get(position).getItems().get(0)
					.getItemPic(), viewHolder.product1, imgOptions);
			imageLoader.displayImage(list.get(position).getItems().get(1)
					.getItemPic(), viewHolder.product2, imgOptions);
			viewHolder.product3.setVisibility(View.GONE);
			break;
		case 3:
			viewHolder.relativeLayout.setVisibility(View.GONE);
			imageLoader.displayImage(list.get(position).getItems().get(0)
					.getItemPic(), viewHolder.product1, imgOptions);
			imageLoader.displayImage(list.get(position).getItems().get(1)
					.getItemPic(), viewHolder.product2, imgOptions);

			imageLoader.displayImage(list.get(position).getItems().get(2)
					.getItemPic(), viewHolder.product3, imgOptions);
			break;

		default:
			break;
		}
		viewHolder.shou_name.setText(list.get(position).getShopName());
		viewHolder.shou_juli.setText(list.get(position).getDistance());
		viewHolder.text_dingdan.setText(list.get(position).getSold());
		viewHolder.text_fee.setText(list.get(position).getSprice());
		viewHolder.text_time.setText(list.get(position).getAverageTime());

		viewHolder.shop_onsale.setVisibility(View.GONE);
		// The marker shows for any value other than "1", including null, because "1".equals(null)
		// is false.
		if ("1".equals(list.get(position).getOnSell())) {
			viewHolder.shop_onsale.setVisibility(View.GONE);
		} else {
			viewHolder.shop_onsale.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Static, so it holds no reference to the adapter; its fields are filled once per inflated
	 * row.
	 */
	static class ViewHolder {
		private ImageView shop_ico;
		private RatingBar ratingBar;
		private ImageView product1, product2, product3;
		private TextView shou_name, shou_juli, text_dingdan, text_fee,
				text_time;
		private LinearLayout lvLayout;
		private RelativeLayout relativeLayout;
		private ImageView shop_onsale;

	}

}
