/*
 * Binds each CommentBean to a comment_item row of four text fields: phone, score, comment text and
 * time. The four TextViews are found once per inflated row and kept in a ListItemView tag, so a
 * reused row only has its text replaced.
 */
package com.rp.xywd.adapter.zbc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rp.xywd.vo.zbc.CommentBean;
import com.selravel.wotaotao.R;

import java.util.List;

/**
 * 店铺评价列表：评价人手机号、评分、内容、时间
 */
public class CommentAdapter extends BaseAdapter {
	private Context context;
	private List<CommentBean> list;

	public CommentAdapter(Context context, List<CommentBean> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, null);
			listItemView.phone = (TextView) convertView.findViewById(R.id.comment_phone);
			listItemView.score = (TextView) convertView.findViewById(R.id.comment_score);
			listItemView.comm = (TextView) convertView.findViewById(R.id.comment_comm);
			listItemView.addtime = (TextView) convertView.findViewById(R.id.comment_addtime);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		CommentBean bean = list.get(position);
		listItemView.phone.setText(bean.getPhone());
		// The score is concatenated as-is, so a score of 5 shows as "5分".
		listItemView.score.setText(bean.getScore() + "分");
		listItemView.comm.setText(bean.getComm());
		listItemView.addtime.setText(bean.getAddtime());
		return convertView;
	}

	/**
	 * View holder stored as the row's tag; its fields are filled once at inflation and only read
	 * afterwards.
	 */
	public final class ListItemView {
		public TextView phone, score, comm, addtime;
	}
}
