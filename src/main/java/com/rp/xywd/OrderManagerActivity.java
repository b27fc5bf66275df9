/*
 * Shows two order tabs, waiting and complete, as pages of a ViewPager, each an
 * OrderManagerFragment built with index 0 or 1. Tapping a tab title and swiping the pager both end
 * in onClick, which restyles the two titles and records currentPage. On every resume the fragments
 * and adapter are rebuilt, and a message posted to mHandler then puts the pager back on the
 * recorded tab.
 */
package com.rp.xywd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rp.xywd.adapter.MyViewPagerAdapter;
import com.rp.xywd.fragment.OrderManagerFragment;
import com.umeng.analytics.MobclickAgent;
import com.selravel.wotaotao.R;

import java.util.ArrayList;
import java.util.List;

public class OrderManagerActivity extends FragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
    
   
    
    private List<Fragment> fragments = null;
	private MyViewPagerAdapter myViewPagerAdapter = null;
	
	private ViewPager vPager_Sc;//两个订单栏目的ViewPager
	
	private TextView waitting,complete;
	
	/**
	 * Index of the tab last shown. It outlives the adapter rebuild in onResume and is restored
	 * through mHandler.
	 */
	private int currentPage = 0;
	private ImageView back;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);  
	    	
	    	
	    	setContentView(R.layout.order_manager);
	    	initView();
	    	allListener();
	}
	
	private void initView() {
		vPager_Sc = (ViewPager)findViewById(R.id.vPager_Sc);
		waitting = (TextView) findViewById(R.id.waiting);
		complete = (TextView) findViewById(R.id.complete);
		waitting.setOnClickListener(this);
		complete.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.left);
		
	}

	private void allListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		 // Paired with MobclickAgent.onPause in onPause, so that analytics sees each visit start
		 // and end.
		 MobclickAgent.onResume(getApplicationContext());
		setPagerAdapter();
	}
	
	private void setPagerAdapter() {
		fragments = new ArrayList<Fragment>();
		fragments.add(new OrderManagerFragment(this,0));
		fragments.add(new OrderManagerFragment(this,1));
		myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(),fragments);
		vPager_Sc.setAdapter(myViewPagerAdapter);
		// mHandler handles this message on the main thread, only after onResume returns, so the
		// recorded tab is applied after the new adapter is set. Example: leaving on the complete
		// tab and coming back rebuilds the pager, and then message 0 moves it to page 1.
		new Thread(){
			public void run() {
				Message	msg = new Message();//恢复当前页
					msg.what = 0;	
					mHandler.sendMessage(msg);
			}
			
		}.start();
		vPager_Sc.setAdapter(myViewPagerAdapter);
		vPager_Sc.setOnPageChangeListener(this);
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Swiping reuses the tab click handling, so the title styling follows the page just as it
		// does for a tap.
		switch (position) {
		case 0:
			waitting.performClick();
			currentPage = 0;
			break;

		case 1:
			complete.performClick();
			currentPage = 1;
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each case styles its own title orange with the underline background, makes the other
		// title plain, and then moves the pager to match.
		switch (v.getId()) {
		case R.id.waiting:
			waitting.setBackgroundResource(R.drawable.huangxian);
			complete.setBackgroundResource(R.drawable.touming);
			waitting.setTextColor(getResources().getColor(R.color.orange));
			complete.setTextColor(getResources().getColor(R.color.title_color));
			vPager_Sc.setCurrentItem(0);
			currentPage = 0;
			break;
		case R.id.complete:
			waitting.setBackgroundResource(R.drawable.touming); 
			complete.setBackgroundResource(R.drawable.huangxian);
			waitting.setTextColor(getResources().getColor(R.color.title_color));
			complete.setTextColor(getResources().getColor(R.color.orange));
			vPager_Sc.setCurrentItem(1);
			currentPage = 1;
			break;
		
		}
	
		
		
	}

	private  Handler mHandler = new Handler() {      
		public void handleMessage(android.os.Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			vPager_Sc.setCurrentItem(currentPage);
			break;
		
		}
		
		}
		};
		
		@Override
		public void onBackPressed() {
			// After the default back handling, finish and the slide-back animation match what the
			// title's back button does.
			super.onBackPressed();
			finish();
			overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
		}

        @Override
        protected void onPause() {
            super.onPause();
            MobclickAgent.onPause(getApplicationContext());
        }
}
