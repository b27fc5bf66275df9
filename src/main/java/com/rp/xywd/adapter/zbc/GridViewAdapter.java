/*
 * Binds a list of SchoolCateBean items to grid cells. Each cell shows the item's type name and is
 * sized to a sixth of the phone width. A flag of 0 draws the cell grey on the touming background,
 * and any other flag draws it orange on the xuanzx background. The adapter keeps the caller's list
 * reference as is, so the grid reflects whatever that list holds when it next redraws.
 */
package com.rp.xywd.adapter.zbc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.vo.zbc.SchoolCateBean;
import com.selravel.wotaotao.R;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	private UserInfoSPHelper helper=new UserInfoSPHelper();
	/**
	 * Holder for the cell currently being bound; every getView call overwrites it, so it means
	 * nothing between calls.
	 */
	ListItemView listItemView = null;
	private Context context;
	private List<SchoolCateBean> list;
	private LinearLayout.LayoutParams params;

	public GridViewAdapter(Context context, List<SchoolCateBean> list) {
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
		// A null convertView means no recycled cell is available, so the layout is inflated once
		// and its views are cached in the tag for later reuse.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = LayoutInflater.from(context).inflate( R.layout.grid_item,null);
			listItemView.linan = (LinearLayout) convertView.findViewById(R.id.linan);
			listItemView.name = (TextView) convertView.findViewById(R.id.grid_cate_name);
			convertView.setTag(listItemView);

		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// Integer division drops the remainder: a width of 725 gives 120, the same as a width of
		// 720.
		int cope=AppFlag.getPhoneWidth()/6;
		// A new params object is built on every call, so each cell gets its own instance.
		params=new LinearLayout.LayoutParams(cope, LinearLayout.LayoutParams.WRAP_CONTENT);
		listItemView.name.setText(list.get(position).getTypename());
		listItemView.linan.setLayoutParams(params);
		// Both branches set the background and the text colour, because a recycled cell still
		// carries the styling of the item it showed before.
		if(list.get(position).getFlag()==0){
			listItemView.name.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.touming));
			listItemView.name.setTextColor(context.getResources().getColor(R.color.grey));
		}else{
			listItemView.name.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xuanzx));
			listItemView.name.setTextColor(context.getResources().getColor(R.color.orange));
		}


		return convertView;
	}

	public final class ListItemView { // 自定义控件集合
		public LinearLayout linan;
		public TextView name;
	}
}
