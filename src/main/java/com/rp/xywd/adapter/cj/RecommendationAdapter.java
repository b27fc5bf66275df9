/*
 * Renders RecommendationData rows with a picture, a title and an info line. A row's ImageView and
 * two TextViews are cached in its ListItemView tag when it is first inflated. The picture is
 * requested through the shared ImageLoader on every bind, with the stub drawable shown until it
 * arrives.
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
import com.rp.xywd.vo.cj.RecommendationData;
import com.selravel.wotaotao.R;

import java.util.List;

/**
 * 推荐列表：图片、标题、介绍
 */
public class RecommendationAdapter extends BaseAdapter {
	private Activity context;
	private List<RecommendationData> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions imgOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.stub);

	public RecommendationAdapter(Activity context, List<RecommendationData> list) {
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
		// Only a fresh row is inflated and tagged; a reused row relies on the tag set here, or the
		// cast in the else branch fails.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = LayoutInflater.from(context).inflate(R.layout.recommendation_item, null);
			listItemView.pic = (ImageView) convertView.findViewById(R.id.rec_pic);
			listItemView.title = (TextView) convertView.findViewById(R.id.rec_title);
			listItemView.info = (TextView) convertView.findViewById(R.id.rec_info);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// Called for reused rows too, so the ImageView is pointed at this position's picture
		// instead of keeping the one it showed for an earlier position.
		imageLoader.displayImage(list.get(position).getPic(), listItemView.pic, imgOptions);
		listItemView.title.setText(list.get(position).getTitle());
		listItemView.info.setText(list.get(position).getInfo());
		return convertView;
	}

	public final class ListItemView {
		public ImageView pic;
		public TextView title, info;
	}
}
