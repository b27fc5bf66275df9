/*
 * Shows notices as rows of title and time from NoticeData, in list order. The inner ListItemView
 * holds the two TextViews and is stored as the row's tag, so recycled rows skip findViewById.
 */
package com.rp.xywd.adapter.cj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rp.xywd.vo.cj.NoticeData;
import com.selravel.wotaotao.R;

import java.util.List;

/**
 * 公告列表：标题、时间
 */
public class AnnouncementAdapter extends BaseAdapter {
	private Context context;
	private List<NoticeData> list;

	public AnnouncementAdapter(Context context, List<NoticeData> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.notice_item, null);
			listItemView.name = (TextView) convertView.findViewById(R.id.item_name);
			listItemView.info = (TextView) convertView.findViewById(R.id.item_info);
			// This tag is what the else branch casts back to ListItemView when the row is
			// recycled.
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.name.setText(list.get(position).getNotice_name());
		listItemView.info.setText(list.get(position).getTime());
		return convertView;
	}

	/**
	 * Only carries the two row views; being an inner class, each instance also refers to its
	 * adapter.
	 */
	public final class ListItemView {
		public TextView name, info;
	}
}
