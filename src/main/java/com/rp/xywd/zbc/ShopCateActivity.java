/*
 * Lists a shop's product categories and returns the picked one's cateid to the caller with
 * RESULT_OK. Each onResume or onRefresh starts loadData, which parses the category URL for the
 * shopid extra on a new thread, puts an all-items entry with id "0" first, and posts message 1.
 * The main-thread handler then builds a ShopCateAdapter with the list and the type extra and hides
 * the progress bar when the parsed status is true.
 */
package com.rp.xywd.zbc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rp.xywd.adapter.zbc.ShopCateAdapter;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.zbc.ShopCateBean;
import com.rp.xywd.vo.zbc.ShopCateInfoBean;
import com.umeng.analytics.MobclickAgent;
import com.selravel.wotaotao.R;

import java.util.List;

public class ShopCateActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {
	private ImageView left;
	private TextView title;
	private ProgressBar progressBar;
	private ListView catelist;
	private String shopid, type;
	private List<ShopCateBean> list;
	private DataParsing dataParsing;
	private ShopCateInfoBean cateInfoBean;
	private ShopCateBean cateBean;
	private ShopCateAdapter cateAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.label);
		dataParsing = new DataParsing();
		getIntentData();
		init();
		clickListener();

	}

	private void getIntentData() {
		Intent intent = getIntent();
		shopid = intent.getStringExtra("shopid");
		type = intent.getStringExtra("type");
	}

	private void init() {
		left = (ImageView) findViewById(R.id.left);
		catelist = (ListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		title = (TextView) findViewById(R.id.title);
		title.setText("商品类别");
	}

	private void clickListener() {
		// 返回按钮监听事件
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});

		// 给子条目注册监听事件
		catelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// list is the same object as cateInfoBean.getList(), so the entry added in
				// loadData sits at position 0 here too: tapping the first row returns cateid "0".
				String cateid = cateInfoBean.getList().get(position).getCateid();
				Intent intent = new Intent();
				intent.putExtra("cateid", cateid);
				setResult(Activity.RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);

			}
		});
	}

	/**
	 * Every call starts a new thread; if parsing throws, the error is printed, no message is sent
	 * and the progress bar keeps showing.
	 */
	private void loadData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					String url = HttpUrl.getcate + shopid;

					System.out.println("shop----url==============================" + url);
					cateInfoBean = dataParsing.parseShopCate(url, ShopCateActivity.this);
					list = cateInfoBean.getList();
					// Inserted at index 0 so the first row always stands for all items, with id
					// "0".
					ShopCateBean bean = new ShopCateBean("全部宝贝", "0", 1);
					list.add(0, bean);
					handler.sendMessage(handler.obtainMessage(1));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).start();
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				// A false status leaves the list hidden and the progress bar visible.
				if (cateInfoBean.getStatus()) {
					if (list != null) {
						catelist.setVisibility(View.VISIBLE);
						cateAdapter = new ShopCateAdapter(ShopCateActivity.this, list, type);

						catelist.setAdapter(cateAdapter);
					}

					progressBar.setVisibility(View.GONE);

				}

				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		// Reloads the categories through the same path as onResume.
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Plays the same slide-back animation as the left button.
		overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
	}

}
