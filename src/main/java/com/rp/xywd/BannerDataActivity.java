/*
 * Shows the shops attached to one banner activity. initView reads activity_id and sid from the
 * launching Intent and the stored lat/lng, which loadData then uses to build the request URL.
 * loadData fetches shop info on a worker thread and stores it in total_shop. mHandler then shows
 * it on the main thread: message 0 means the fetch returned, and message 1 means there is no
 * network or the fetch threw. Tapping a row opens ShopActivity for that shop unless the shop is
 * marked as not on sale.
 */
package com.rp.xywd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.rp.xywd.adapter.zbc.ShouyeAdapter;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.util.ConnectInternet;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.ShopBean;
import com.rp.xywd.vo.ShopInfoBean;
import com.rp.xywd.zbc.ShopActivity;
import com.selravel.wotaotao.R;

import java.util.List;

public class BannerDataActivity extends Activity {
	
	private ListView mListView = null;
	private ProgressBar progressBar=null;
	private ShouyeAdapter mAdapter_shop=null;
	private ImageView back=null;
	private List<ShopBean> list_shop=null;
	private Intent it=null;
	private String activity_id=null;
	private String sid=null;
	private String lat=null;
	private String lng=null;
	private ShopInfoBean total_shop=null;
	private UserInfoSPHelper helper=new UserInfoSPHelper();
    private LinearLayout.LayoutParams params2 = null;
	/**
	 * Handled on the main thread, so the adapter and view changes here are made on the UI thread
	 * even though the fetch ran on a worker thread.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 0:
				// If the parse gave null or a false status, nothing is shown and the progress bar
				// stays visible.
				if(total_shop!=null && total_shop.getStatus()){
					list_shop=total_shop.getList();
					
					mAdapter_shop = new ShouyeAdapter(BannerDataActivity.this, list_shop,params2);
					mListView.setAdapter(mAdapter_shop);
					progressBar.setVisibility(View.GONE);
					
				}
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();;
				progressBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.banner_data);
		initView();
		loadData();
		allListener();
	}
	
	private void initView() {
		
		it=getIntent();
		activity_id=it.getStringExtra("activity_id");
		sid=it.getStringExtra("sid");
		lat=helper.getLat(getApplicationContext());
		lng=helper.getLng(getApplicationContext());
		// Each item image is a square one third of the screen width; a 1080 px wide screen gives
		// 360 by 360 params, which are handed to the adapter.
		int wid = AppFlag.getPhoneWidth() /3;
		params2 = new LinearLayout.LayoutParams(wid , wid);
		back=(ImageView) findViewById(R.id.back);
		progressBar=(ProgressBar) findViewById(R.id.progress);
		mListView = (ListView) findViewById(R.id.list);
	}
	
	private void loadData() {
		
		// With no connection no thread is started; message 1 is queued at once, so the toast shows
		// and the progress bar hides.
		if (ConnectInternet.isConnectInternet(getApplicationContext())) {
			
			new Thread(){
				@Override
				public void run() {
					
					try {
						// The URL is HttpUrl.adData followed by sid and then the activity_id, lat
						// and lng path segments. total_shop is written on this thread and read by
						// the handler only after a message is sent.
						total_shop = DataParsing.parseShopInfo(HttpUrl.adData+sid+"/activity_id/"+activity_id+"/lat/"+lat+"/lng/"+lng,BannerDataActivity.this);
						mHandler.sendMessage(mHandler.obtainMessage(0));
						
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendMessage(mHandler.obtainMessage(1));
					}
				}
			}.start();
			
		}else{
			mHandler.sendMessage(mHandler.obtainMessage(1));
		}
		
	}
	
	private void allListener() {
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position indexes total_shop's list, the same list the adapter was built
				// from. An onSell value of "0" shows a paused-shop toast instead of opening the
				// shop.
				if(total_shop.getList().get(position).getOnSell().equals("0")){
					
					Toast.makeText(BannerDataActivity.this, "此店铺暂停营业!", Toast.LENGTH_SHORT).show();
					
				}else{
					Intent intent = new Intent(BannerDataActivity.this, ShopActivity.class);
					intent.putExtra("shopid",total_shop.getList().get(position).getShopId());
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
				}
				
			}
		});
	}
	
	/**
	 * Uses the same back slide animation as the back button.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
	}
}
