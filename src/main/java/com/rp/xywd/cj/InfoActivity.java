/*
 * Fetches a list of problem entries from HttpUrl.problem on a worker thread and shows them in a
 * list; each row opens its own page in AnnouncementWebActivity. getinfo runs once from onCreate
 * and again on each pull-to-refresh. It parses the response into problemBean and posts message 1
 * on success or -1 on an exception. mhandler then runs on the main thread and swaps the progress
 * area for either the list or the network prompt. onResume and onPause report this screen's
 * session to Umeng analytics.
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
import android.widget.TextView;
import android.widget.Toast;

import com.rp.xywd.AnnouncementWebActivity;
import com.rp.xywd.adapter.cj.InfoAdapter;
import com.rp.xywd.dataload.cj.DataParsing_cj;
import com.rp.xywd.util.ConnectInternet;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.cj.ProblemBean;
import com.rp.xywd.vo.cj.ProblemData;
import com.umeng.analytics.MobclickAgent;
import com.selravel.wotaotao.R;

import java.util.List;

public class InfoActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener{

	private ImageView back;
	private TextView title;
	private LinearLayout linear1;
	private RelativeLayout relativeLayout;
	private LinearLayout linearlayout;
	private ListView mlistview;
	private InfoAdapter infoAdapter;
	private ProblemBean problemBean;
	
	private DataParsing_cj dataParsing=new DataParsing_cj();
	private List<ProblemData> listdata;
	private String url=null;
	
	private SwipeRefreshLayout swipeRefreshLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcement);
		
		init();
		getinfo();
		initListener();
	}
	
	
	private void init(){
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativelayout);
		linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
		mlistview = (ListView) findViewById(R.id.listview);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(R.color.orange, R.color.blue,
				R.color.orange, R.color.blue);
		// Start in the loading state: only the progress area shows until mhandler handles message
		// 1.
		linear1.setVisibility(View.VISIBLE);
		relativeLayout.setVisibility(View.GONE);
		linearlayout.setVisibility(View.GONE);
		title.setText("开店那些事");
		
	}
	
	private void initListener(){
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each row opens its own problem_url, while the "title" extra is the same fixed
				// text for every row.
				String url=listdata.get(position).getProblem_url();
				Intent it=new Intent(InfoActivity.this,AnnouncementWebActivity.class);
				it.putExtra("url", url);
				it.putExtra("title", "问题");
				startActivity(it);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});
	}
	
	
	
	private void getinfo(){
		// Without a connection only a toast appears. No message is posted, so every view keeps the
		// visibility it already had.
		if (ConnectInternet.isConnectInternet(getApplicationContext())) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					try {
						url=HttpUrl.problem;
						// problemBean is written here on the worker thread and read only by
						// mhandler after the message posted next.
						problemBean=dataParsing.problem(url);
						mhandler.sendMessage(mhandler.obtainMessage(1));
					} catch (Exception e) {
						mhandler.sendMessage(mhandler.obtainMessage(-1));
						e.printStackTrace();
					}
				}
			}).start();
		}else {
			Toast.makeText(getApplicationContext(), "请检查网络！", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
	}
	
	
	Handler mhandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A null result from the parser is shown as a connection problem, even though the
				// request did not throw.
				if (problemBean==null) {
					relativeLayout.setVisibility(View.VISIBLE);
					linearlayout.setVisibility(View.GONE);
					Toast.makeText(InfoActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
				}else {
					relativeLayout.setVisibility(View.GONE);
					linearlayout.setVisibility(View.VISIBLE);
					listdata=problemBean.getData();
					
					infoAdapter=new InfoAdapter(getApplicationContext(), listdata);
					mlistview.setAdapter(infoAdapter);
				}
				
				linear1.setVisibility(View.GONE);
				break;
			case -1:
				// After an exception, problemBean still holds whatever an earlier successful load
				// left, so that bean's message is shown. Before any load it is null, and the fixed
				// network text is used instead. This case leaves linear1 as it is.
				Toast.makeText(InfoActivity.this, problemBean != null ? problemBean.getMsg() : "请检查网络连接", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};



	/**
	 * 记录和软件生命周期相关的处理
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking relies on onResume and onPause being paired on every visit to
		// this screen.
		MobclickAgent.onResume(this);
	}




	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}




	/** 
	* 下拉刷新相关
	 */
	@Override
	public void onRefresh() {
		// After a 1000 ms delay the spinner stops and a new fetch begins. notifyDataSetChanged
		// only redraws the current adapter with its old list. The fresh data arrives later through
		// message 1, which installs a new adapter.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(false);
				getinfo();
				if (infoAdapter != null) {
					infoAdapter.notifyDataSetChanged();
				}
			}
		}, 1000);//延迟1秒后刷新
	}
}
