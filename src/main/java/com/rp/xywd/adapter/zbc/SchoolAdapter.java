/*
 * Lists SchoolBean entries with a name and a distance. Only freshly inflated rows pay for
 * findViewById; reused rows take their TextViews from the cached ListItemView tag.
 */
package com.rp.xywd.adapter.zbc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rp.xywd.vo.zbc.SchoolBean;
import com.rp.xywd.zbc.MapActivity;
import com.selravel.wotaotao.R;

import java.util.List;

/**
 * 附近的学校：校名、距离
 */
public class SchoolAdapter extends BaseAdapter {
	/**
	 * Typed as MapActivity, so only that activity can build this adapter; here it serves just as
	 * the context for the inflater.
	 */
	private MapActivity context;
	private List<SchoolBean> list;

	public SchoolAdapter(MapActivity context, List<SchoolBean> list) {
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
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = LayoutInflater.from(context).inflate(R.layout.school_item, null);
			listItemView.name = (TextView) convertView.findViewById(R.id.school_name);
			listItemView.dis = (TextView) convertView.findViewById(R.id.school_dis);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.name.setText(list.get(position).getName());
		// The text arrives already formatted from getFormartDis; no unit conversion happens here.
		listItemView.dis.setText(list.get(position).getFormartDis());
		return convertView;
	}

	public final class ListItemView {
		public TextView name, dis;
	}
}
