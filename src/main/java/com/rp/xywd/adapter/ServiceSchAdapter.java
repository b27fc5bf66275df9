/*
 * Extends SimpleAdapter but binds rows itself: the TextView at to[0] gets the school name from
 * from[0], and the CheckBox at to[1] gets its state from the static isSelected map. Count and item
 * lookups still come from SimpleAdapter over the same data list.
 */
package com.rp.xywd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.rp.xywd.myview.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务学校列表：from[0]为学校名称，from[1]为是否选中；选中状态按位置记在isSelected里，点击行时由界面改写
 */
public class ServiceSchAdapter extends SimpleAdapter {
	public static HashMap<Integer, Boolean> isSelected;
	private Context context;
	private List<? extends Map<String, ?>> data;
	private int resource;
	private String[] from;
	private int[] to;

	public ServiceSchAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
		this.data = data;
		this.resource = resource;
		this.from = from;
		this.to = to;
		// Rebuilt on every construction from each row's from[1] Boolean, so it starts as the
		// initial data; a later adapter replaces it for every reader of the static field.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < data.size(); i++) {
			isSelected.put(i, (Boolean) data.get(i).get(from[1]));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(resource, null);
			holder.tv = (TextView) convertView.findViewById(to[0]);
			holder.cb = (CheckBox) convertView.findViewById(to[1]);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText((String) data.get(position).get(from[0]));
		// Needs an entry for this position; the value is unboxed, so the map must cover every row
		// in data.
		holder.cb.setChecked(isSelected.get(position));
		return convertView;
	}
}
