/*
 * Binds StoresData records to rows of the stores_zbc layout. Each row shows the shop logo, name,
 * rating, distance, minimum order price, average time and monthly sales. The logo is loaded
 * through the shared ImageLoader instance using one set of display options built with the stub
 * drawable. getView inflates a row only when no recycled view is given and caches its child views
 * in a ListItemView stored as the tag. Later calls rebind only the data. Rows whose on-sell value
 * parses to 0 show an overlay image and a relative layout, and all other rows hide them.
 */
package com.rp.xywd.adapter.zbc;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.ImageLoadingConfig;
import com.rp.xywd.vo.cj.StoresData;
import com.selravel.wotaotao.R;

import java.util.List;

public class ListViewAdapter extends BaseAdapter {
	private UserInfoSPHelper helper=new UserInfoSPHelper();
	private List<StoresData> listItems;
	private LayoutInflater listContainer; // 视图容器
	private Activity context; 
	private String shopId;
	private ImageLoader imageLoader;
	/**
	 * Built once per adapter and passed to every displayImage call.
	 */
	private DisplayImageOptions imgOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.stub);
	public ListViewAdapter(Activity context, List<StoresData> listItems) {
		super();
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Local holder, freshly looked up or created for each row.
		ListItemView listItemView=null;
		if(convertView==null){
			listItemView = new ListItemView();	
			convertView=listContainer.inflate(R.layout.stores_zbc,null);
			listItemView.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relative);
			listItemView.image=(ImageView)convertView.findViewById(R.id.store_image);
			listItemView.title=(TextView)convertView.findViewById(R.id.title);
			listItemView.longtext=(TextView)convertView.findViewById(R.id.longtext);
			listItemView.small_ratingbar=(RatingBar)convertView.findViewById(R.id.small_ratingbar);
			listItemView.saled_num=(TextView)convertView.findViewById(R.id.saled_num);
			listItemView.has=(TextView)convertView.findViewById(R.id.has);
			listItemView.time=(TextView)convertView.findViewById(R.id.time);
			listItemView.img=(ImageView)convertView.findViewById(R.id.alpha);

			convertView.setTag(listItemView);
		}else{
			listItemView = (ListItemView)convertView.getTag();
		}
		String url=listItems.get(position).getShopLogo();
		// The image loads into the row's ImageView, which may be a recycled view that was showing
		// another shop's logo.
		imageLoader.displayImage(url, listItemView.image, imgOptions);

		listItemView.title.setText(listItems.get(position).getShopName());
		// The score is converted to a float for the rating bar, so a score of 4.5 fills four and a
		// half stars.
		listItemView.small_ratingbar.setRating(Float.valueOf(listItems.get(position).getScore()));
		listItemView.longtext.setText(listItems.get(position).getDistance());
		// Builds the price label from the raw value: a price of 20 gives "20 元起送  / ".
		listItemView.has.setText(listItems.get(position).getSPrice()+" 元起送  / ");
		listItemView.time.setText(listItems.get(position).getAverageTime()+" 分钟");
		// A sold count of 15 gives "月售 15单 / ".
		listItemView.saled_num.setText("月售 "+listItems.get(position).getSold()+"单 / ");
		// getOnSell is parsed as an integer: "0" shows both views, and "1" or any other integer
		// hides them. Text that isn't an integer throws NumberFormatException. Both branches set
		// visibility because recycled rows keep the state of the row they showed before.
		if(Integer.parseInt(listItems.get(position).getOnSell())==0){
			listItemView.img.setVisibility(View.VISIBLE);
			listItemView.relativeLayout.setVisibility(View.VISIBLE);

		}else{
			listItemView.img.setVisibility(View.GONE);
			listItemView.relativeLayout.setVisibility(View.GONE);

		}
		return convertView;
	}
	/**
	 * Caches one row's child views so findViewById runs only when a row is first inflated.
	 */
	public final class ListItemView{
		public TextView title;
		public ImageView image;
		public TextView saled_num;
		public RatingBar small_ratingbar;
		public TextView longtext;
		public TextView has;
		public TextView time;
		public ImageView img;
		public RelativeLayout relativeLayout;

	}
}
