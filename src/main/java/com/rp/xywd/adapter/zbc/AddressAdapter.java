/*
 * Shows saved delivery addresses from maps holding name, tel and address. It inflates address_item
 * only when no recycled row is given.
 */
package com.rp.xywd.adapter.zbc;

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
 * 收货地址列表，每行取map中的name、tel、address
 */
public class AddressAdapter extends BaseAdapter {
	/**
	 * Read live by getCount and getView, so the caller's edits appear after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;

	public AddressAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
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
			convertView = inflater.inflate(R.layout.address_item, null);
		}
		// Values are typed Object and cast to String; a non-String value under one of these keys
		// throws ClassCastException during binding.
		Map<String, Object> map = list.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText((String) map.get("name"));
		((TextView) convertView.findViewById(R.id.tel)).setText((String) map.get("tel"));
		((TextView) convertView.findViewById(R.id.address)).setText((String) map.get("address"));
		return convertView;
	}
}
