/*
 * Lists the goods of one order from plain string maps. The keys goodsName, goodnum and goodprice
 * go into the three text fields of order_goods_item.
 */
package com.rp.xywd.adapter.cj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selravel.wotaotao.R;

import java.util.List;
import java.util.Map;

/**
 * 订单详情里的商品，每行取map中的goodsName、goodnum、goodprice
 */
public class OrderItemAdapter extends BaseAdapter {
	private List<Map<String, String>> list;
	private LayoutInflater inflater;

	public OrderItemAdapter(Context context, List<Map<String, String>> list) {
		this.list = list;
		// The inflater is fetched once here rather than per row, and the adapter keeps no other
		// reference to the context.
		inflater = LayoutInflater.from(context);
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
		if (convertView == null) {
			// Views are looked up with findViewById on every bind, with no view holder; a reused
			// row has each of its three fields overwritten.
			convertView = inflater.inflate(R.layout.order_goods_item, null);
		}
		Map<String, String> map = list.get(position);
		((TextView) convertView.findViewById(R.id.goods_name)).setText(map.get("goodsName"));
		((TextView) convertView.findViewById(R.id.goods_num)).setText(map.get("goodnum"));
		((TextView) convertView.findViewById(R.id.goods_price)).setText(map.get("goodprice"));
		return convertView;
	}
}
