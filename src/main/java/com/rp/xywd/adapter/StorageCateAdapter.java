/*
 * Lists product-library categories by name, coloring the one with flag 1 orange and the rest with
 * title_color.
 */
package com.rp.xywd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rp.xywd.vo.StorageCateBean;
import com.selravel.wotaotao.R;

import java.util.List;

/**
 * 商品库的分类列表，flag为1的一项（当前分类）用橙色显示
 */
public class StorageCateAdapter extends BaseAdapter {

	private Context context;
	private List<StorageCateBean> list;

	public StorageCateAdapter(Context context, List<StorageCateBean> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_cate_item, null);
		}
		// No holder is kept; the name view is found again on each bind.
		TextView name = (TextView) convertView.findViewById(R.id.cate_name);
		name.setText(list.get(position).getCateName());
		// The color is set on every bind, not only on inflate, so a recycled row that was orange
		// goes back to title_color when its new category has another flag.
		int color = list.get(position).getFlag() == 1 ? R.color.orange : R.color.title_color;
		name.setTextColor(context.getResources().getColor(color));
		return convertView;
	}
}
