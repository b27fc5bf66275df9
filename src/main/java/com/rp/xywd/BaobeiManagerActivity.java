/*
 * Manages goods in two ViewPager pages: page 0 holds BaobeiOnsaleManagerFragment and page 1 holds
 * BaobeiManagerFragment. Two tab TextViews are kept in step with the pager. currentPage is the
 * shared state: tab clicks and page swipes both set it, and each onResume rebuilds the fragments
 * and adapter, then returns to currentPage through a Handler message. The add button opens an
 * ActionSheet that starts either AddGoodsActivity or StorageActivity. MobclickAgent is told of
 * each resume and pause.
 */
package com.rp.xywd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rp.xywd.adapter.MyViewPagerAdapter;
import com.rp.xywd.fragment.BaobeiManagerFragment;
import com.rp.xywd.fragment.BaobeiOnsaleManagerFragment;
import com.rp.xywd.myhelper.Method;
import com.rp.xywd.myview.ActionSheet;
import com.umeng.analytics.MobclickAgent;
import com.selravel.wotaotao.R;

import java.util.ArrayList;
import java.util.List;

public class BaobeiManagerActivity extends FragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{

	private ViewPager vPager_Sc;
	private List<Fragment> fragments = null;
	private MyViewPagerAdapter myViewPagerAdapter = null;
	/**
	 * Holds 0 or 1 and outlives the adapter rebuilds in onResume, so the user returns to the tab
	 * they left.
	 */
	private int currentPage=0;
	private TextView onsale = null;
	private TextView saled = null;
	private RelativeLayout add = null;
	private ImageView back = null;
	private RelativeLayout class_manager = null;
	private ActionSheet actionSheet;

	/**
	 * Message 0 moves the pager to currentPage. It is sent from setPagerAdapter, so it is handled
	 * after the new adapter is in place.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				vPager_Sc.setCurrentItem(currentPage);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baobei_manager);
		initView();
		allListener();
	}

	/**
	 * Only the tab listeners are set here; the pager gets no adapter until onResume.
	 */
	private void initView(){

		onsale = (TextView) findViewById(R.id.onsale);
		saled = (TextView) findViewById(R.id.saled);
		add = (RelativeLayout) findViewById(R.id.add);
		vPager_Sc = (ViewPager) findViewById(R.id.vPager_Sc);
		back = (ImageView) findViewById(R.id.left);
		class_manager = (RelativeLayout) findViewById(R.id.class_manager);
		onsale.setOnClickListener(this);
		saled.setOnClickListener(this);
	}

	/**
	 * Runs on every resume, including the first one, so each return to this screen replaces the
	 * old fragments and adapter with a fresh pair.
	 */
	private void setPagerAdapter() {

		fragments = new ArrayList<Fragment>();

		fragments.add(new BaobeiOnsaleManagerFragment(this,1));
		fragments.add(new BaobeiManagerFragment(this,2));

		myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(),fragments);
		vPager_Sc.setAdapter(myViewPagerAdapter);

		// restore the previously selected page once the adapter is set
		new Thread(){

			@Override
			public void run() {
				// The worker thread only posts message 0; setCurrentItem itself runs on the main
				// thread inside mHandler.
				Message message = new Message();
				message.what = 0;
				mHandler.sendMessage(message);
			}
		}.start();
		// Set before the queued message is handled, so restoring page 1 fires onPageSelected,
		// which reapplies the tab styling.
		this.vPager_Sc.setOnPageChangeListener(this);

	}

	private void allListener() {
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});

		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionSheet = new ActionSheet(BaobeiManagerActivity.this);
				// Index 0 (manual add) opens AddGoodsActivity, and index 1 (add from the goods
				// library) opens StorageActivity.
				actionSheet.show("", new String[]{"手动添加","从商品库中添加"}, new Method.Action1<Integer>() {
					@Override
					public void invoke(Integer index) {
						actionSheet.hide();
						Intent it = null;
						if (index==0) {
							it = new Intent(BaobeiManagerActivity.this, AddGoodsActivity.class);
						}else if(index==1){
							it = new Intent(BaobeiManagerActivity.this, StorageActivity.class);
						}
						startActivity(it);
						overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
					}
				});
			}
		});

	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getApplicationContext());
		setPagerAdapter();
	};

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {

		// A swipe clicks the matching tab so that onClick restyles it. The setCurrentItem call
		// inside onClick then targets the page already shown.
		switch (position) {
		case 0:
			onsale.performClick();
			currentPage=0;
			break;
		case 1:
			saled.performClick();
			currentPage=1;
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.onsale:
			// The selected tab gets the huangxian background and orange text; the other tab gets
			// touming and title_color.
			onsale.setBackgroundResource(R.drawable.huangxian);
			saled.setBackgroundResource(R.drawable.touming);
			onsale.setTextColor(getResources().getColor(R.color.orange));
			saled.setTextColor(getResources().getColor(R.color.title_color));
			vPager_Sc.setCurrentItem(0);
			currentPage=0;
			break;
		case R.id.saled:
			onsale.setBackgroundResource(R.drawable.touming);
			saled.setBackgroundResource(R.drawable.huangxian);
			onsale.setTextColor(getResources().getColor(R.color.title_color));
			saled.setTextColor(getResources().getColor(R.color.orange));
			vPager_Sc.setCurrentItem(1);
			currentPage=1;
			break;
		}
	}
	
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		this.overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(getApplicationContext());
	};

	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {

		// A result code of 1 from a returning screen closes this screen as well.
		if (resultCode == 1) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	};
}
