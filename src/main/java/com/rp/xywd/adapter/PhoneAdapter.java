/*
 * Lists contacts as a name and a number per row, taken from ContactsBean objects in list order.
 * Recycled rows are not re-inflated, and both texts are rewritten on every bind.
 */
package com.rp.xywd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rp.xywd.vo.ContactsBean;
import com.selravel.wotaotao.R;

import java.util.List;

/**
 * 联系人列表：姓名和号码
 */
public class PhoneAdapter extends BaseAdapter {

	private List<ContactsBean> list;
	/**
	 * Resolved from the Context once in the constructor; the Context itself is not stored.
	 */
	private LayoutInflater inflater;

	public PhoneAdapter(Context context, List<ContactsBean> list) {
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
			convertView = inflater.inflate(R.layout.phone_item, null);
		}
		ContactsBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(bean.getName());
		((TextView) convertView.findViewById(R.id.number)).setText(bean.getPhoneNumber());
		return convertView;
	}
}
