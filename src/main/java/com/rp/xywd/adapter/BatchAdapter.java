/*
 * Binds each row of the batch-management list. Every list entry is a map whose "listBean" value is
 * a ProductBean, shown as picture, title, price and a comma-joined category label. The row
 * checkbox state is read by position from the isSelected map passed in, so the caller that owns
 * that map keeps one entry per position and refreshes the list after changing it.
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
import com.rp.xywd.vo.CategoryBean;
import com.rp.xywd.vo.ProductBean;
import com.selravel.wotaotao.R;

import java.util.HashMap;
import java.util.List;

/**
 * 批量管理的宝贝列表：图片、名称、价格和所在分类，选中状态按位置存在isSelected里（和ClassManagerFragment共用）
 */
public class BatchAdapter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, Object>> list;
	/**
	 * Keyed by row position; getView unboxes the value, so every position shown needs a non-null
	 * entry here.
	 */
	private HashMap<Integer, Boolean> isSelected;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions imgOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.stub);

	public BatchAdapter(Context context, List<HashMap<String, Object>> list, HashMap<Integer, Boolean> isSelected) {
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
		// A recycled row already carries its ViewHolder as the tag, so the findViewById lookups
		// run only once per inflated view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.batch_list_item, null);
			holder = new ViewHolder();
			holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.label = (TextView) convertView.findViewById(R.id.label);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductBean bean = (ProductBean) list.get(position).get("listBean");
		holder.title.setText(bean.getItemTitle());
		holder.price.setText("￥" + bean.getItemPrice());
		StringBuilder cates = new StringBuilder();
		// The separator goes before every name except the first: categories "A" and "B" give
		// "A,B".
		for (CategoryBean cate : bean.getItemCate()) {
			cates.append(cates.length() == 0 ? "" : ",").append(cate.getCatename());
		}
		// An empty category list leaves the builder empty, so the row shows 未分类 instead.
		holder.label.setText(cates.length() == 0 ? "未分类" : cates);
		holder.cb.setChecked(isSelected.get(position));
		imageLoader.displayImage(bean.getItemPic(), holder.img, imgOptions);
		return convertView;
	}
}
