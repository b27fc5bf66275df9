/*
 * Shows a recommendation list fetched from HttpUrl.recommendation, as a page inside the
 * sliding-menu and tab layout reached through AppFlag. getinfo runs on each onResume and on each
 * pull-to-refresh after a one-second delay. Its worker thread parses the response into
 * recommendation and posts message 1 or -1. The handler then either shows the list with a new
 * adapter or shows a toast, and it hides the progress bar. The left button and the back key both
 * drive the sliding menu, and back never closes this activity.
 */
package com.rp.xywd.cj;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.rp.xywd.adapter.cj.RecommendationAdapter;
import com.rp.xywd.dataload.cj.DataParsing_cj;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.util.ConnectInternet;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.cj.Recommendation;
import com.rp.xywd.vo.cj.RecommendationData;
import com.umeng.analytics.MobclickAgent;
import com.selravel.wotaotao.R;

import java.util.List;

/**
 * 推荐列表界面
 */
public class RecommendationActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener{

	private ImageView left;
	private ProgressBar progress;
	private LinearLayout linearLayout;
	private ListView mListView;
	private RecommendationAdapter recommendationAdapter;
	
	private String url=null;
	private UserInfoSPHelper helper=new UserInfoSPHelper();
	private DataParsing_cj dataParsing=new DataParsing_cj();
	private Recommendation recommendation;
	private List<RecommendationData> listdata;
	
	private SwipeRefreshLayout swipeLayout ;

	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A null result keeps linearLayout hidden, so only the toast and the progress bar
				// change.
				if (recommendation==null) {
					Toast.makeText(RecommendationActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
				}else {
					linearLayout.setVisibility(View.VISIBLE);
					listdata=recommendation.getData();
					recommendationAdapter=new RecommendationAdapter(RecommendationActivity.this, listdata);
					mListView.setAdapter(recommendationAdapter);
				}
				progress.setVisibility(View.GONE);
				break;
			case -1:
				// The failed call never assigned recommendation, so it may still hold an earlier
				// load's result, whose message is shown. Otherwise the fixed network text is used.
				Toast.makeText(RecommendationActivity.this, recommendation != null ? recommendation.getMsg() : "请检查网络连接", Toast.LENGTH_SHORT).show();
				progress.setVisibility(View.GONE);
			default:
				break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommendation);
		
		initView();
	}
	

	private void initView() {
		left=(ImageView) findViewById(R.id.left);
		progress=(ProgressBar) findViewById(R.id.progress);
		linearLayout=(LinearLayout) findViewById(R.id.linearlayout);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.orange, R.color.blue,
				R.color.orange, R.color.blue);
		mListView=(ListView) findViewById(R.id.listview);
		progress.setVisibility(View.VISIBLE);
		// The list stays hidden until the first successful load.
		linearLayout.setVisibility(View.GONE);
		initListener();
	}
	
	private void initListener(){
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppFlag.getSlidingMenu().toggle();
			}
		});
	}
	
	
	private void getinfo(){
		// With no connection nothing is posted, so the progress bar stays visible and no toast
		// appears.
		if (ConnectInternet.isConnectInternet(getApplicationContext())) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// This local url shadows the field of the same name, which stays null.
						String url=HttpUrl.recommendation;
						recommendation=dataParsing.recomm(url);
						handler.sendMessage(handler.obtainMessage(1));
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(-1));
						e.printStackTrace();
					}
				}
			}).start();
		}
		
    }
	
	
	/**
	 * 每次显示时加载数据，并记录友盟统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refetches the list every time the activity resumes.
		getinfo();
		MobclickAgent.onResume(this);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
    }
    
    /** 
	* 下拉刷新
	 */
	@Override
	public void onRefresh() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				swipeLayout.setRefreshing(false);
				getinfo();
				// This only redraws the current adapter with its old list. New data arrives later
				// through message 1, which installs a new adapter.
				if (recommendationAdapter != null) {
					recommendationAdapter.notifyDataSetChanged();
				}
			}
		}, 1000);//延迟1秒后刷新
		
	}
	
    
    //如果菜单是显示状态，按back键 只是让菜单消失，而不是退出activity
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back is always consumed. If the menu is open it is closed. Otherwise the StoreSquare
		// radio button and tab are selected, and the closed menu is toggled, which opens it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (AppFlag.getSlidingMenu().isMenuShowing()) {
				AppFlag.getSlidingMenu().toggle();
			}else {
				AppFlag.getRadioGroup().check(R.id.radio_storesquare);
				AppFlag.getTabHost().setCurrentTabByTag("StoreSquare");
				AppFlag.getSlidingMenu().toggle();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
