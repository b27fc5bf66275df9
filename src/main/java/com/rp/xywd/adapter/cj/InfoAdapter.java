/*
 * Shows each ProblemData as a row with two text fields, name and info. A row is inflated from
 * notice_item only when no recycled view is given, and its two TextViews are cached in a
 * ListItemView tag so later binds skip the findViewById lookups.
 */
package com.rp.xywd.adapter.cj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rp.xywd.vo.cj.ProblemData;
import com.selravel.wotaotao.R;

import java.util.List;

/**
 * 开店问题列表：问题、简介
 */
public class InfoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, not copied, so the caller's later changes show after
	 * notifyDataSetChanged.
	 */
	private List<ProblemData> list;

	public InfoAdapter(Context context, List<ProblemData> list) {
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
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = LayoutInflater.from(context).inflate(R.layout.notice_item, null);
			listItemView.name = (TextView) convertView.findViewById(R.id.item_name);
			listItemView.info = (TextView) convertView.findViewById(R.id.item_info);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.name.setText(list.get(position).getProblem_name());
		listItemView.info.setText(list.get(position).getProblem_info());
		return convertView;
	}

	public final class ListItemView {
		public TextView name, info;
	}
}
