/*
 * Supplies the rows of a product list in a shop-management screen: each row shows a picture,
 * title, price, stock and sales count, and has a slide-in action panel for pinning, starring,
 * editing, deleting and taking the item off sale. getView binds each ProductBean and keeps the
 * panel's open or closed state in the bean's falg, falg_cha and always fields; taps change those
 * fields and call notifyDataSetChanged, so the next bind draws the new state. Removing a star runs
 * cancleStar on a worker thread that reports to mHandler. Setting a star runs loadStar, which
 * reports to the handler given to the constructor. Delete and off-sale actions go to the fragment
 * that AppFlag returns.
 */
package com.rp.xywd.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.Method;
import com.rp.xywd.myview.ActionSheet;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.util.ConnectInternet;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.util.ImageLoadingConfig;
import com.rp.xywd.vo.ProductBean;
import com.rp.xywd.vo.ShopInfoBean;
import com.selravel.wotaotao.R;

import java.util.List;

/**
 * 
 * @className SingleProductAdapter
 * @description 描述信息：单列适配器
 */
public class SingleProductAdapter extends BaseAdapter {

	private Activity context;
	private DataParsing dataParing;
	private String rp_access_token;
	private List<ProductBean> list = null;
	private ActionSheet actionSheet;
	private Boolean is_star = false;
	/**
	 * Starred item ids from AppFlag.getList(), fetched again on each getView; the star listener
	 * reads and changes this same list.
	 */
	List<String> items;
	private ImageLoader imageLoader;
	private Handler handler;
	/**
	 * Written by the cancleStar worker thread just before it posts message 6, and read by mHandler
	 * when it handles that message.
	 */
	private ShopInfoBean infoBean;
	/**
	 * Picks which action panel a row uses: edit_linear1 when 0, edit_linear for any other value.
	 */
	private int flag;
	/**
	 * Screen width in pixels; it sets the panel width and the distance of the slide-out animation.
	 */
	private int width = AppFlag.getPhoneWidth();
	/**
	 * Size value put into the image URL suffix in getView.
	 */
	private int imgWidth;
	/**
	 * Star slot 1 to 3, chosen in the action sheet and read by the loadStar worker thread when it
	 * builds its URL.
	 */
	private int site;

	private DisplayImageOptions imgOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.stub);

	/**
	 * Builds an adapter without a handler; edit taps and loadStar send their results through
	 * handler, so only the second constructor supplies a target for them.
	 */
	public SingleProductAdapter(Activity context, List<ProductBean> list,
			String rp_access_token, int flag, int w) {
		this.context = context;
		this.list = list;
		this.rp_access_token = rp_access_token;
		this.flag = flag;
		this.imgWidth = w;
		this.dataParing = new DataParsing();
		this.imageLoader = ImageLoader.getInstance();
	}

	public SingleProductAdapter(Activity context, List<ProductBean> list,
			String rp_access_token, int flag, int w, Handler handler) {
		this.context = context;
		this.list = list;
		this.rp_access_token = rp_access_token;
		this.flag = flag;
		this.imgWidth = w;
		this.handler = handler;
		this.dataParing = new DataParsing();
		this.imageLoader = ImageLoader.getInstance();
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

	/**
	 * Shared across calls; each getView reassigns it before use, and the click listeners capture
	 * position rather than this holder.
	 */
	ViewHolder viewHolder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its views are looked up once; a recycled row gets its cached
		// holder back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.product_list_item, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.kucun = (TextView) convertView.findViewById(R.id.kucun);
			viewHolder.xiaoliang = (TextView) convertView
					.findViewById(R.id.xiaoliang);
			viewHolder.price = (TextView) convertView.findViewById(R.id.price);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.top_txt = (TextView) convertView
					.findViewById(R.id.top_txt);
			viewHolder.top = (ImageView) convertView.findViewById(R.id.top);
			viewHolder.click = (RelativeLayout) convertView
					.findViewById(R.id.click);
			viewHolder.edit_linear = (RelativeLayout) convertView
					.findViewById(R.id.edit_linear);
			viewHolder.edit_linear1 = (RelativeLayout) convertView
					.findViewById(R.id.edit_linear1);
			viewHolder.saled = (RelativeLayout) convertView
					.findViewById(R.id.rl1);
			viewHolder.star = (RelativeLayout) convertView.findViewById(R.id.rl2);
			viewHolder.icon2 = (ImageView) convertView.findViewById(R.id.icon2);
			viewHolder.edit = (RelativeLayout) convertView
					.findViewById(R.id.rl3);
			viewHolder.delete = (RelativeLayout) convertView
					.findViewById(R.id.rl4);
			viewHolder.cha = (RelativeLayout) convertView.findViewById(R.id.cha);
			viewHolder.delete1 = (RelativeLayout) convertView
					.findViewById(R.id.rl6);
			viewHolder.cha1 = (RelativeLayout) convertView
					.findViewById(R.id.rl8);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both panels get the same params object: right-aligned and three quarters of the screen
		// wide, e.g. width 1080 gives 810 px.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.edit_linear
				.getLayoutParams();
		params.width = width * 3 / 4;
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		viewHolder.edit_linear.setLayoutParams(params);
		viewHolder.edit_linear1.setLayoutParams(params);

		// An is_first of "0" hides the pin marker and offers to pin; any other value shows the
		// marker and offers to unpin.
		if ("0".equals(list.get(position).getIs_first())) {
			viewHolder.top.setVisibility(View.GONE);
			viewHolder.top_txt.setText("一键置顶");
		} else {
			viewHolder.top.setVisibility(View.VISIBLE);
			viewHolder.top_txt.setText("取消置顶");
		}

		// A falg of 0 means the panel is closed. If falg_cha is 1 (set by a close tap), the panel
		// slides right by the full screen width once, and falg_cha is reset so later rebinds don't
		// replay the slide.
		if (list.get(position).getFalg() == 0) {

			if (flag == 0) {
				viewHolder.edit_linear1.setVisibility(View.GONE);
				list.get(position).setAlways(0);
				if (list.get(position).getFalg_cha() == 1) {
					rightAnimation(viewHolder.edit_linear1, 0, width);
					list.get(position).setFalg_cha(0);
				}
			} else {
				viewHolder.edit_linear.setVisibility(View.GONE);
				list.get(position).setAlways(0);
				if (list.get(position).getFalg_cha() == 1) {
					rightAnimation(viewHolder.edit_linear, 0, width);
					list.get(position).setFalg_cha(0);
				}
			}
		} else {

			// A nonzero falg shows the panel and moves always from 0 to 1.
			if (flag == 0) {
				viewHolder.edit_linear1.setVisibility(View.VISIBLE);
				if (list.get(position).getAlways() == 0) {
					list.get(position).setAlways(1);
				}
			} else {
				viewHolder.edit_linear.setVisibility(View.VISIBLE);
				if (list.get(position).getAlways() == 0) {
					list.get(position).setAlways(1);
				}
			}
		}

		// The picture URL gets a processing suffix built from imgWidth, e.g. imgWidth 200 gives
		// "...@0e_200w_+200h_0c_0i_1o_90Q_1x.jpg".
		imageLoader.displayImage(
				list.get(position).getItemPic() + "@0e_" + imgWidth + "w_+"
						+ imgWidth + "h_0c_0i_1o_90Q_1x.jpg", viewHolder.img,
				imgOptions);

		viewHolder.title.setText(list.get(position).getItemTitle());
		viewHolder.price.setText("￥" + list.get(position).getItemPrice());
		viewHolder.kucun.setText("库存：" + list.get(position).getItemStock() + "件");
		viewHolder.xiaoliang.setText("销量：" + list.get(position).getItemSold()
				+ "件");
		items = AppFlag.getList();
		// The star icon drawable depends on whether this item's rp_iid is in the starred list.
		if (items.contains(list.get(position).getRp_iid())) {
			viewHolder.icon2.setBackgroundResource(R.drawable.icon2);
		} else {
			viewHolder.icon2.setBackgroundResource(R.drawable.icon2_);
		}

		viewHolder.delete1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppFlag.getBaobeiOnsaleManagerFragment().delete(
						list.get(position).getRp_iid());
			}
		});

		viewHolder.delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppFlag.getBaobeiOnsaleManagerFragment().delete(
						list.get(position).getRp_iid());
			}
		});
		
		
		// Sends message 9 with the item's rp_iid to the constructor's handler, so the owner of
		// that handler does the editing.
		viewHolder.edit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what =9;
				msg.obj = list.get(position).getRp_iid();
				handler.sendMessage(msg);
			}
		});

		viewHolder.saled.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppFlag.getBaobeiOnsaleManagerFragment().saled(position);
			}
		});

		// Toggles star status. A starred item is removed from the local list first and then
		// cancelled on the server. Otherwise an action sheet offers three slots, and choice index
		// t maps to site t+1 (the second choice, t=1, gives site 2) before loadStar runs.
		viewHolder.star.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (items.contains(list.get(position).getRp_iid())) {
					items.remove(list.get(position).getRp_iid());
					cancleStar(list.get(position).getRp_iid());
				} else {

					actionSheet = new ActionSheet(context);
					actionSheet.show("",
							new String[] { "设为明星产品第一位", "设为明星产品第二位",
									"设为明星产品第三位" },
							new Method.Action1<Integer>() {

								@Override
								public void invoke(Integer t) {
									actionSheet.hide();
									if (t == 0) {
										site = 1;
										loadStar(position);
									} else if (t == 1) {
										site = 2;
										loadStar(position);
									} else if (t == 2) {
										site = 3;
										loadStar(position);
									}
								}
							});
				}
			}

		});

		// Opens the panel by setting falg to 1; the rebind then makes the panel visible.
		viewHolder.click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				list.get(position).setFalg(1);
				notifyDataSetChanged();
			}
		});

		// Closes the panel: falg 0 hides it and falg_cha 1 makes the next bind play the slide-out.
		viewHolder.cha.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				list.get(position).setFalg(0);
				list.get(position).setFalg_cha(1);
				notifyDataSetChanged();
			}
		});

		viewHolder.cha1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				list.get(position).setFalg(0);
				list.get(position).setFalg_cha(1);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Offline, it posts message 4 at once. Online, a worker thread calls deleteStarProduct_url +
	 * token + "/itemid/" + itemid, stores the parsed result in infoBean, and posts 6; any
	 * exception posts 4 instead.
	 */
	public void cancleStar(final String itemid) {
		if (ConnectInternet.isConnectInternet(context)) {
			new Thread() {
				@Override
				public void run() {
					try {
						String url = HttpUrl.deleteStarProduct_url
								+ rp_access_token + "/itemid/" + itemid;

						infoBean = dataParing.parseBack(url, context);
						mHandler.sendMessage(mHandler.obtainMessage(6));

					} catch (Exception e) {
						mHandler.sendMessage(mHandler.obtainMessage(4));
						e.printStackTrace();
					}
				}
			}.start();

		} else {
			mHandler.sendMessage(mHandler.obtainMessage(4));
		}
	}

	/**
	 * Created with no Looper argument, so its messages run on the thread that built the adapter,
	 * which lets it update views and show toasts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 6:// 取消明星产品

				// After a successful cancel, it refreshes the rows and asks the fragment to reload
				// star data; the server's message is shown whether or not the call succeeded.
				if (infoBean.getStatus()) {
					notifyDataSetChanged();
					AppFlag.getBaobeiOnsaleManagerFragment().loadStarData(false);
				}
				Toast.makeText(context, infoBean.getMsg(), Toast.LENGTH_LONG)
						.show();
				break;

			case 4:
				Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Holds the views of one inflated row so that recycled rows skip findViewById; it is stored as
	 * the row view's tag.
	 */
	public static class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView top_txt;
		public ImageView top;
		public TextView xiaoliang;
		public TextView kucun;
		public TextView price;
		public ImageView icon2;
		private RelativeLayout click;
		private RelativeLayout edit_linear;
		private RelativeLayout edit_linear1;
		private RelativeLayout saled;
		private RelativeLayout star;
		private RelativeLayout edit;
		private RelativeLayout delete;
		private RelativeLayout cha;
		private RelativeLayout delete1;
		private RelativeLayout cha1;
	}

	/**
	 * Slides the view horizontally from f to t over 500 ms. When the slide ends, it clears the
	 * animation and shifts the view's layout by t - f, so the view stays where the animation left
	 * it.
	 */
	@SuppressWarnings("unused")
	private void leftAnimation(final View view, final float f, final float t) {

		AnimationSet animTop = new AnimationSet(true);

		TranslateAnimation transTop = new TranslateAnimation(f, t, 0, 0);

		transTop.setDuration(500);
		animTop.addAnimation(transTop);
		animTop.setStartOffset(0);
		animTop.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				int left = view.getLeft() + (int) (t - f);
				int top = view.getTop();
				int width = view.getWidth();
				int height = view.getHeight();
				view.clearAnimation();

				view.layout(left, top, left + width, top + height);

			}
		});
		view.invalidate();
		view.startAnimation(animTop);

	}

	/**
	 * Like leftAnimation, but the 500 ms duration and fillAfter are set on the set, which holds
	 * the end frame until onAnimationEnd moves the layout by t - f. getView calls it with 0 and
	 * width to push the panel off-screen to the right.
	 */
	private void rightAnimation(final View view, final float f, final float t) {

		AnimationSet animTop = new AnimationSet(true);

		TranslateAnimation transTop = new TranslateAnimation(f, t, 0, 0);

		animTop.setDuration(500);
		animTop.addAnimation(transTop);
		animTop.setFillAfter(true);
		animTop.setStartOffset(0);
		animTop.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				int left = view.getLeft() + (int) (t - f);
				int top = view.getTop();
				int width = view.getWidth();
				int height = view.getHeight();
				view.clearAnimation();

				view.layout(left, top, left + width, top + height);

			}
		});
		view.invalidate();
		view.startAnimation(animTop);
	}
	
	/**
	 * 
	 * @description上架明星产品
	 * @param position
	 */
	private void loadStar(final int position){
		// Stores the position in AppFlag, then a worker thread calls setStarProduct_url with the
		// item's rp_iid and the chosen site. It sends message 5 carrying the parsed ShopInfoBean
		// to the constructor's handler, or message 4 on an exception. Offline, it shows a toast
		// directly instead.
		AppFlag.setPosition(position);
		if(ConnectInternet.isConnectInternet(context)){
			new Thread(){
				@Override
				public void run() {
						try {
							String url = HttpUrl.setStarProduct_url + rp_access_token + "/itemid/"+list.get(position).getRp_iid() + "/site/" + site;
							ShopInfoBean infoBean = dataParing.parseBack(url, context);
							Message msg = new Message();
							msg.what = 5;
							msg.obj = infoBean;
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendMessage(handler.obtainMessage(4));
						}
				};
			}.start();
		}else{
			Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
		}
	}
}
