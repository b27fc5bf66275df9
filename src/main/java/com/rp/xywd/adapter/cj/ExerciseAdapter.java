/*
 * Binds each ActivityData to an activity row: picture through ImageLoader, school name and time
 * joined by two spaces, and a sign-up label. The label has three cases chosen by is_sign and sign.
 * A ListItemView holder stored as the row tag avoids repeated view lookups.
 */
package com.rp.xywd.adapter.cj;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rp.xywd.util.ImageLoadingConfig;
import com.rp.xywd.vo.cj.ActivityData;
import com.selravel.wotaotao.R;

import java.util.List;

/**
 * 活动列表：图片、学校和时间、报名状态（is_sign为"1"的活动可报名，sign为"true"表示已报名）
 */
public class ExerciseAdapter extends BaseAdapter {
	/**
	 * Typed as Activity but used here only as a Context for inflating.
	 */
	private Activity context;
	private List<ActivityData> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions imgOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.stub);

	public ExerciseAdapter(Activity context, List<ActivityData> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.exercise_item, null);
			listItemView.pic = (ImageView) convertView.findViewById(R.id.ex_pic);
			listItemView.time = (TextView) convertView.findViewById(R.id.ex_time);
			listItemView.sign = (TextView) convertView.findViewById(R.id.ex_sign);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		ActivityData bean = list.get(position);
		imageLoader.displayImage(bean.getPic(), listItemView.pic, imgOptions);
		listItemView.time.setText(bean.getSchoolname() + "  " + bean.getTime());
		// The literal comes first in each comparison, so null fields fall into the default
		// branches. is_sign other than "1", null included, gives an empty label; is_sign "1" with
		// sign "true" gives 已报名; any other sign, null included, gives 报名中.
		if (!"1".equals(bean.getIs_sign())) {
			// Set to empty rather than left alone so a recycled row does not keep the previous
			// activity's label.
			listItemView.sign.setText("");
		} else if ("true".equals(bean.getSign())) {
			listItemView.sign.setText("已报名");
		} else {
			listItemView.sign.setText("报名中");
		}
		return convertView;
	}

	public final class ListItemView {
		public ImageView pic;
		public TextView time, sign;
	}
}
