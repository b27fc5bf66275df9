/*
 * Binds each entry of the product-library list, whose "listBean" value is a StorageBean, to a row
 * with picture, title, price, and either a checkbox or an already-listed mark. The checkbox state
 * comes from the isSelected map shared with the caller and keyed by position; the caller changes
 * that map and refreshes the list.
 */
package com.rp.xywd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rp.xywd.myview.ViewHolder;
import com.rp.xywd.util.ImageLoadingConfig;
import com.rp.xywd.vo.StorageBean;
import com.selravel.wotaotao.R;

import java.util.HashMap;
import java.util.List;

/**
 * 商品库的宝贝列表。选中状态按位置存在isSelected里（和StorageActivity共用）；
 * 店里已有的宝贝（can_add为false）不显示选择框，显示已上架的标记
 */
public class StorageAdapter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, Object>> list;
	/**
	 * Needs an entry for every position displayed, because getView unboxes it even for rows whose
	 * checkbox is hidden.
	 */
	private HashMap<Integer, Boolean> isSelected;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions imgOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.stub);

	public StorageAdapter(Context context, List<HashMap<String, Object>> list, HashMap<Integer, Boolean> isSelected) {
		this.context = context;
		this.list = list;
		this.isSelected = isSelected;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.storage_list_item, null);
			holder = new ViewHolder();
			holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.isExist = (ImageView) convertView.findViewById(R.id.isExist);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StorageBean bean = (StorageBean) list.get(position).get("listBean");
		holder.title.setText(bean.getItemTitle());
		holder.price.setText("￥" + bean.getItemPrice());
		// The checked state is set regardless of visibility, so a hidden checkbox still reflects
		// whatever the map holds for that position.
		holder.cb.setChecked(isSelected.get(position));
		// can_add true shows the checkbox and hides isExist, and false does the opposite, so
		// exactly one of the two is visible per row.
		holder.cb.setVisibility(bean.getCan_add() ? View.VISIBLE : View.GONE);
		holder.isExist.setVisibility(bean.getCan_add() ? View.GONE : View.VISIBLE);
		imageLoader.displayImage(bean.getItemPic(), holder.img, imgOptions);
		return convertView;
	}
}
