/*
 * Binds each OrderList to an order_item row. The shop picture loads asynchronously through the
 * shared ImageLoader, with the stub drawable as a placeholder, and six text fields are filled from
 * the bean; the count and price get fixed prefixes, as in "共3件" and "￥12.5". Each bind also
 * installs a click listener. It passes the order id to MyOrderHelper, sets AppFlag to 2, and
 * starts OrderDetailActivity with the id under the "orderId" extra, using a slide-right
 * transition.
 */
package com.rp.xywd.adapter.cj;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rp.xywd.cj.OrderDetailActivity;
import com.rp.xywd.myhelper.MyOrderHelper;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.util.ImageLoadingConfig;
import com.rp.xywd.vo.cj.OrderList;
import com.selravel.wotaotao.R;

import java.util.List;

/**
 * 买家的订单列表：店铺、收货地址、时间、件数、总价、状态；点一行以买家身份打开订单详情
 */
public class OrderAdapter extends BaseAdapter {
	private Activity context;
	private List<OrderList> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One options object, built once per adapter, is shared by every row's image request.
	 */
	private DisplayImageOptions imgOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.stub);

	public OrderAdapter(Activity context, List<OrderList> list) {
		super();
		this.context = context;
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still holds the previous order's text and listener, so every field and
		// the listener below are set again on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_item, null);
		}
		// Final so the click listener captures this row's own bean; when the row is reused for
		// another position, it gets a new listener bound to the new bean.
		final OrderList bean = list.get(position);
		imageLoader.displayImage(bean.getShopPic(), (ImageView) convertView.findViewById(R.id.order_pic), imgOptions);
		((TextView) convertView.findViewById(R.id.order_name)).setText(bean.getShopName());
		((TextView) convertView.findViewById(R.id.order_address)).setText(bean.getAddress());
		((TextView) convertView.findViewById(R.id.order_time)).setText(bean.getOrderTime());
		((TextView) convertView.findViewById(R.id.order_count)).setText("共" + bean.getItemsCount() + "件");
		((TextView) convertView.findViewById(R.id.order_price)).setText("￥" + bean.getTotalPrice());
		((TextView) convertView.findViewById(R.id.order_status)).setText(bean.getStatus());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MyOrderHelper().setOrderid(bean.getOrderId(), context);
				AppFlag.setFlag(2);
				Intent intent = new Intent(context, OrderDetailActivity.class);
				intent.putExtra("orderId", bean.getOrderId());
				context.startActivity(intent);
				context.overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		return convertView;
	}
}
