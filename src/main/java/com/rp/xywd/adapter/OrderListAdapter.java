/*
 * Binds each OrderBean to an order row: the avatar image loaded through the shared ImageLoader,
 * receiver name and phone joined by two spaces, address, order time, item count as 共N件, total
 * price prefixed with ￥, and status text. Rows are recycled but no holder is kept, so every field
 * is looked up with findViewById on each bind.
 */
package com.rp.xywd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rp.xywd.util.ImageLoadingConfig;
import com.rp.xywd.vo.OrderBean;
import com.selravel.wotaotao.R;

import java.util.List;

/**
 * 卖家的订单列表：买家头像、收货人、电话、地址、时间、件数、总价、状态
 */
public class OrderListAdapter extends BaseAdapter {
	private Context context;
	private List<OrderBean> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built once per adapter from the stub drawable and reused for every row's image request.
	 */
	private DisplayImageOptions imgOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.stub);

	public OrderListAdapter(Context context, List<OrderBean> list) {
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
		// Only a missing row is inflated; a recycled one is reused, and all its fields are
		// overwritten below, so no earlier order's text stays behind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_item, null);
		}
		OrderBean bean = list.get(position);
		imageLoader.displayImage(bean.getAvatar(), (ImageView) convertView.findViewById(R.id.order_pic), imgOptions);
		((TextView) convertView.findViewById(R.id.order_name)).setText(bean.getReal_name() + "  " + bean.getPhone());
		((TextView) convertView.findViewById(R.id.order_address)).setText(bean.getAddress());
		((TextView) convertView.findViewById(R.id.order_time)).setText(bean.getOrderTime());
		((TextView) convertView.findViewById(R.id.order_count)).setText("共" + bean.getItemsCount() + "件");
		((TextView) convertView.findViewById(R.id.order_price)).setText("￥" + bean.getTotalPrice());
		((TextView) convertView.findViewById(R.id.order_status)).setText(bean.getStatus());
		return convertView;
	}
}
