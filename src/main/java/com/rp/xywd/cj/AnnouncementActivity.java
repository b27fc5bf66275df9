/*
 * Shows a list of notices loaded from HttpUrl.notice and opens the tapped notice in
 * AnnouncementWebActivity. onCreate binds the views, starts the first load, then sets listeners.
 * getinfo parses the notice on a worker thread, stores it in noticeBean, and posts message 1 on
 * success or -1 on an exception to mhandler, which updates the views. Pull-to-refresh waits one
 * second, stops the spinner and calls getinfo again.
 */
package com.rp.xywd.cj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rp.xywd.AnnouncementWebActivity;
import com.rp.xywd.adapter.cj.AnnouncementAdapter;
import com.rp.xywd.dataload.cj.DataParsing_cj;
import com.rp.xywd.util.ConnectInternet;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.cj.NoticeBean;
import com.rp.xywd.vo.cj.NoticeData;
import com.umeng.analytics.MobclickAgent;
import com.selravel.wotaotao.R;

import java.util.List;

public class AnnouncementActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener{

	private ImageView back;
	private LinearLayout linear1, linearlayout;
	private RelativeLayout relativeLayout;
	private ListView mlistview;
	private SwipeRefreshLayout swipeRefreshLayout;
	private AnnouncementAdapter announcementAdapter;
	private List<NoticeData> listdata;
	private NoticeBean noticeBean;
	private DataParsing_cj dataParsing = new DataParsing_cj();
	private String url = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcement);
		init();
		getinfo();
		initListener();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.back);
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativelayout);
		linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
		mlistview = (ListView) findViewById(R.id.listview);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		 swipeRefreshLayout.setOnRefreshListener(this);
		 swipeRefreshLayout.setColorScheme(R.color.orange, R.color.blue, R.color.orange, R.color.blue);
		// linear1 is visible while the first load runs; every outcome, including being offline,
		// hides it again.
		linear1.setVisibility(View.VISIBLE);
		relativeLayout.setVisibility(View.GONE);
		linearlayout.setVisibility(View.GONE);
	}

	private void initListener() {
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// listdata is set in the same step that builds the adapter from it, so any tapped
				// position indexes it.
				String url=listdata.get(position).getNotice_url();
				Intent it=new Intent(AnnouncementActivity.this, AnnouncementWebActivity.class);
				it.putExtra("url", url);
				it.putExtra("title", "公告");
				startActivity(it);
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				 overridePendingTransition(R.anim.slide_right_in_back,
								R.anim.slide_right_out_back);
			}
		});
	}

	private void getinfo() {
		// When offline no thread starts, so a list shown earlier stays on screen.
		if (ConnectInternet.isConnectInternet(getApplicationContext())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						
							url = HttpUrl.notice;
							// noticeBean is written on the worker thread and read in mhandler;
							// message 1 is sent only after the assignment.
							noticeBean=dataParsing.notice(url);
							mhandler.sendMessage(mhandler.obtainMessage(1));
					
					} catch (Exception e) {
						mhandler.sendMessage(mhandler.obtainMessage(-1));
						e.printStackTrace();

					}

				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "请检查网络！",
					Toast.LENGTH_SHORT).show();
			linear1.setVisibility(View.GONE);
		}
	}

	/**
	 * Created during field initialization on the thread that builds the activity, so handleMessage
	 * runs there and can change the views.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A null result from the parser shows relativeLayout instead of the list.
				if (noticeBean == null) {
					relativeLayout.setVisibility(View.VISIBLE);
					linearlayout.setVisibility(View.GONE);
					Toast.makeText(AnnouncementActivity.this, "请检查网络连接",
							Toast.LENGTH_SHORT).show();
				} else {
					relativeLayout.setVisibility(View.GONE);
					linearlayout.setVisibility(View.VISIBLE);
					listdata = noticeBean.getData();
					// Each successful load builds a new adapter and replaces the previous one.
					announcementAdapter = new AnnouncementAdapter(	getApplicationContext(), listdata);
					mlistview.setAdapter(announcementAdapter);
				}
				linear1.setVisibility(View.GONE);
				
				
				break;
			case -1:
				// the load may have failed before any notice was received
				Toast.makeText(AnnouncementActivity.this,
						noticeBean != null ? noticeBean.getMsg() : "请检查网络连接",
						Toast.LENGTH_SHORT).show();
				linear1.setVisibility(View.GONE);
				break;
			}
		}
	};
	 @Override
		public void onBackPressed() { 
			super.onBackPressed();
			finish();
			 // Plays the same slide-back animation as the back button.
			 overridePendingTransition(R.anim.slide_right_in_back,
							R.anim.slide_right_out_back);
		}
	 @Override
		protected void onResume() {
			super.onResume();
			// Reports the session to Umeng analytics, paired with onPause.
			MobclickAgent.onResume(this);
		}

		@Override
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}

		@Override
		public void onRefresh() {
			
			 // getinfo returns before its load finishes; the new list arrives later through
			 // mhandler, which sets a fresh adapter.
			 new Handler().postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     swipeRefreshLayout.setRefreshing(false);
                     getinfo();
                     
                     if (announcementAdapter != null) {
                         announcementAdapter.notifyDataSetChanged();
                     }
                 }
             }, 1000);
		}
}
