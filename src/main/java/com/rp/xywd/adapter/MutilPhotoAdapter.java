/*
 * Shows one bitmap per grid cell with a delete button on each cell. When is_show is false, the
 * last bitmap is treated as the add cell and its button is hidden. Tapping a delete button sends
 * message what 1, with the cell's position as obj, to the caller's handler, which does the
 * removal.
 */
package com.rp.xywd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rp.xywd.myview.ViewHolder;
import com.selravel.wotaotao.R;

import java.util.ArrayList;

/**
 * 宝贝图片的格子。is_show为false时最后一格是加号，不能删除；其余每张图片右上角有删除按钮，
 * 点了把图片的位置用消息1发给handler
 */
public class MutilPhotoAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Bitmap> list;
	private Boolean is_show;
	private Handler handler;

	public MutilPhotoAdapter(Context context, ArrayList<Bitmap> list, Boolean is_show, Handler handler) {
		this.context = context;
		this.list = list;
		this.is_show = is_show;
		this.handler = handler;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mutil_photo_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.shancu = (ImageView) convertView.findViewById(R.id.shancu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.img.setImageBitmap(list.get(position));
		// With three bitmaps and is_show false, positions 0 and 1 show the delete button and
		// position 2 hides it; with is_show true all three show it.
		boolean plus = position + 1 == list.size() && !is_show;
		holder.shancu.setVisibility(plus ? View.GONE : View.VISIBLE);
		// A fresh listener is set on every bind, so a recycled cell reports its current position
		// rather than the one it was first built for.
		holder.shancu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(1, position));
			}
		});
		return convertView;
	}
}
