/*
 * Lists shop categories by name and colours orange the one whose cateid equals the type passed at
 * construction; all others use title_color. type has no setter here, so showing a different
 * selection means building a new adapter.
 */
package com.rp.xywd.adapter.zbc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rp.xywd.vo.zbc.ShopCateBean;
import com.selravel.wotaotao.R;

import java.util.List;

/**
 * 店铺分类列表，type为当前选中的分类id，选中的一项用橙色显示
 */
public class ShopCateAdapter extends BaseAdapter {
	private Context context;
	private List<ShopCateBean> list;
	private String type;

	public ShopCateAdapter(Context context, List<ShopCateBean> list, String type) {
		super();
		this.context = context;
		this.list = list;
		this.type = type;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.shop_cate_item, null);
			listItemView.name = (TextView) convertView.findViewById(R.id.cate_name);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		ShopCateBean bean = list.get(position);
		listItemView.name.setText(bean.getCatename());
		// The colour is set on every bind, not just for the match, because a recycled row may
		// still carry the orange from another category.
		int color = bean.getCateid().equals(type) ? R.color.orange : R.color.title_color;
		listItemView.name.setTextColor(context.getResources().getColor(color));
		return convertView;
	}

	public final class ListItemView {
		public TextView name;
	}
}
