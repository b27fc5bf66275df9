/*
 * Lets the user pick goods, browsed by category 20 at a time, and send up to ten of their ids to
 * the server in one request. Worker threads fetch and parse data into fields, then post a message
 * code to mHandler, which updates the lists on the main thread. Code 0 shows the categories and
 * loads the first page of the first category, code 1 shows that page, code 2 appends each later
 * page requested by the scroll listener, code 3 sends the chosen ids, and code 4 redraws rows.
 * listids keeps the chosen ids across pages and category switches, so a row is shown checked again
 * whenever its goods id comes back.
 */
package com.rp.xywd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rp.xywd.adapter.StorageAdapter;
import com.rp.xywd.adapter.StorageCateAdapter;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.dataload.cj.DataParsing_cj;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.myview.ViewHolder;
import com.rp.xywd.util.ConnectInternet;
import com.rp.xywd.util.DeleteAllInfo;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.util.SomeUtil;
import com.rp.xywd.vo.ShopInfoBean;
import com.rp.xywd.vo.StorageBean;
import com.rp.xywd.vo.StorageCateBean;
import com.rp.xywd.vo.StorageCateInfo;
import com.rp.xywd.vo.StorageInfoBean;
import com.umeng.analytics.MobclickAgent;
import com.selravel.wotaotao.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class StorageActivity extends BaseActivity {
	private ListView cate_listView, goods_listView;
	private ProgressBar progressBar = null;
	private ImageView back;
	private TextView submit;
	private String rp_access_token;
	private DataParsing_cj dataParsing = new DataParsing_cj();
	private DataParsing shopDataParsing = new DataParsing();
	private UserInfoSPHelper helper = new UserInfoSPHelper();
	/**
	 * Written by a worker thread and read in mHandler only after that thread's message arrives.
	 */
	private StorageCateInfo cateInfo = null;
	private List<StorageCateBean> cateList;
	private StorageCateAdapter cateAdapter;
	/**
	 * storageInfo holds the first page of the current category; storageInfoAdd holds each later
	 * page.
	 */
	private StorageInfoBean storageInfo = null, storageInfoAdd = null;
	private List<StorageBean> goodsList = null;
	private StorageAdapter storageAdapter = null;
	/**
	 * Index of the highlighted category, whose flag is 1 while the other categories keep flag 0.
	 */
	private int catFlag = 0;
	private String cid;
	private int currentPage = 0;// 当前页数
	private boolean loadfinish = true;
	// False after a page failed at the list's end, until the list leaves its end, so that a failing page is not asked for over and over.
	private boolean endFlag = true;
	private int total = 0;// 获取总记录数
	private View footer;// 底部视图
	/**
	 * Each row map holds "item_cb", the checked state, and "listBean", the bean, in the same order
	 * as goodsList.
	 */
	private List<HashMap<String, Object>> list = null;// 列表数据列表
	/**
	 * Maps each row position to its checked state, and is shared with StorageAdapter.
	 */
	public HashMap<Integer, Boolean> isSelected = null;
	/**
	 * Ids of the chosen goods, at most ten, as the item click listener keeps the count.
	 */
	private List<String> listids = new ArrayList<String>();
	private StringBuilder builder;
	private DeleteAllInfo deleteAllInfo ;
	private AjaxParams params;
	private String url;
	/**
	 * Entry count of isSelected, and so the key where the next page's rows start: after a first
	 * page of 20 rows it is 20, so the second page uses keys 20 to 39.
	 */
	int size;

	// 数据
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// If the category request failed or its status is false, nothing is shown and no
				// goods are loaded.
				if (cateInfo != null) {
					if (cateInfo.getStatus()) {
						cateList = cateInfo.getData();
						cateList.get(catFlag).setFlag(1);
						cateAdapter = new StorageCateAdapter(
								StorageActivity.this, cateList);
						cate_listView.setAdapter(cateAdapter);
						cid = cateList.get(0).getCateId();
						loadData();
					}
				}
				break;
			case 1:
				if (storageInfo != null) {
					if (storageInfo.getStatus()) {
						total = storageInfo.getTotal();
						goodsList = storageInfo.getData();
						// Rebuilds the rows from scratch for a newly chosen category, restoring
						// each check from listids.
						list = new ArrayList<HashMap<String, Object>>();
						for (int i = 0; i < goodsList.size(); i++) {
							StorageBean bean = goodsList.get(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							if (listids == null || listids.size() == 0) {
								map.put("item_cb", false);
							} else {
								if (listids.contains(bean.getGoods_id())) {
									map.put("item_cb", true);
								} else {
									map.put("item_cb", false);
								}
							}
							map.put("listBean", bean);
							list.add(map);
						}
						// init must run before size is read, because it replaces isSelected with
						// one entry per new row.
						init();
						size = isSelected.size();
						storageAdapter = new StorageAdapter(
								StorageActivity.this, list, isSelected);
						// Adding the footer before setAdapter makes the list wrap the adapter for
						// footers, so the footer can later be added and removed while paging.
						goods_listView.addFooterView(footer);
						goods_listView.setAdapter(storageAdapter);
						goods_listView.removeFooterView(footer);
					}else{
						// A false login flag means the session is no longer valid: stored user
						// info is cleared and the login screen opens.
						if (storageInfo.getIslogin()!=null&&!storageInfo.getIslogin()) {
							deleteAllInfo.deleteInfo();
							Intent it = new Intent(StorageActivity.this, LoginActivity.class);
							startActivity(it);
							Toast.makeText(StorageActivity.this,
									storageInfo.getMsg(),
									Toast.LENGTH_LONG).show();
						}
					}
				}
				// The spinner is hidden on both success and failure.
				progressBar.setVisibility(View.GONE);
				break;
			case 2:
				if (storageInfoAdd != null) {
					if (storageInfoAdd.getStatus()) {
						// goodsList grows with the rows, so a click position still finds the right
						// bean.
						goodsList.addAll(storageInfoAdd.getData());
						List<StorageBean> lis = storageInfoAdd.getData();
						// 加入数据
						for (int i = 0; i < lis.size(); i++) {
							StorageBean bean = lis.get(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							if (listids == null || listids.size() == 0) {
								map.put("item_cb", false);
								// New keys start at size, after every row already listed.
								isSelected.put(size + i, false);
							} else {
								if (listids.contains(bean.getGoods_id())) {
									map.put("item_cb", true);
									isSelected.put(size + i, true);
								} else {
									map.put("item_cb", false);
									isSelected.put(size + i, false);
								}
							}
							map.put("listBean", bean);
							list.add(map);
						}
						size = isSelected.size();
						storageAdapter.notifyDataSetChanged();
						if (goods_listView.getCount() > 0) {
							goods_listView.removeFooterView(footer);
						}
					} else {
						// A refused page is stepped back so it can be asked for again, and endFlag
						// waits until the list leaves its end.
						currentPage--;
						endFlag = false;
						goods_listView.removeFooterView(footer);// 移除底部视图
					}
				} else {
					currentPage--;
					endFlag = false;
					goods_listView.removeFooterView(footer);
				}
				// Lets the scroll listener ask for another page.
				loadfinish = true;
				progressBar.setVisibility(View.GONE);
				break;
			case 3:

				FinalHttp fh = new FinalHttp();
				fh.post(url, params, new AjaxCallBack() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						progressBar.setVisibility(View.GONE);
					}

					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							// Any exception while parsing or reading the reply shows the failure
							// toast.
							ShopInfoBean bean = shopDataParsing.parseShop1(t);

							if (bean.getStatus()) {
								// success
								Toast.makeText(getApplicationContext(),
										"添加成功", Toast.LENGTH_LONG).show();

								// On success the screen closes with the slide-back animation.
								StorageActivity.this.finish();
								overridePendingTransition(
										R.anim.slide_right_in_back,
										R.anim.slide_right_out_back);
							} else {
								// error
								if (!bean.getIs_login()) {
									// When the server reports no login, the login screen opens;
									// its message is shown either way.
									Intent it = new Intent(
											getApplicationContext(),
											LoginActivity.class);
									startActivity(it);
								}
								Toast.makeText(getApplicationContext(),
										bean.getMsg(), Toast.LENGTH_LONG)
										.show();
							}
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), "添加失败",
									Toast.LENGTH_LONG).show();
						}
						progressBar.setVisibility(View.GONE);
					}
				});
				break;
			case 4:			
					// Redraws rows after a click changed isSelected.
					storageAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Builds isSelected with keys 0 to n-1 from each row's "item_cb" value.
	 */
	public void init() {
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据
		for (int i = 0; i < list.size(); i++) {
			if ((Boolean) list.get(i).get("item_cb")) {
				isSelected.put(i, true);
			} else {
				isSelected.put(i, false);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storage);

		// Views must be found before the category load starts, since its message uses
		// cate_listView.
		initView();
		loadCateData();
		allListener();

	}

	private void initView() {
		deleteAllInfo = new DeleteAllInfo(this);
		back = (ImageView) findViewById(R.id.left);
		cate_listView = (ListView) findViewById(R.id.listview);
		goods_listView = (ListView) findViewById(R.id.listview_goods);
		submit = (TextView) findViewById(R.id.sure);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		footer = LayoutInflater.from(this).inflate(R.layout.footer, null);
	}

	private void loadCateData() {
		// Offline, no categories load and no message is shown.
		if (ConnectInternet.isConnectInternet(getApplicationContext())) {
			new Thread() {
				public void run() {
					cateInfo = dataParsing
							.parseStorageCateInfo(HttpUrl.storageCate_url);
					mHandler.sendMessage(mHandler.obtainMessage(0));
				}

			}.start();
		}
	}

	private void loadData() {
		// The token is read again before each first-page load.
		rp_access_token = helper.getRpAccessToken(getApplicationContext());
		if (ConnectInternet.isConnectInternet(getApplicationContext())) {
			// The address is built here, before the list's scroll listener can move currentPage on.
			final String url = HttpUrl.storageGoods_url + rp_access_token + "/cid/" + cid
					+ "/start/" + currentPage * 20 + "/limit/" + 20;
			new Thread() {
				public void run() {
					storageInfo = dataParsing.parseStorageInfoBean(url);
					mHandler.sendMessage(mHandler.obtainMessage(1));

				}

			}.start();



		}
	}

	private void allListener() {
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sending requires at least one chosen goods.
				if (listids != null && listids.size() > 0) {
					create();
				} else {
					Toast.makeText(getApplicationContext(), "请选择宝贝", Toast.LENGTH_SHORT).show();
				}

			}
		});
		goods_listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long rowId) {
						// The loading footer is no goods.
						if (position >= goodsList.size()) {
							return;
						}
						// Goods that can't be added are already listed, so only a toast is shown.
						if (goodsList.get(position).getCan_add()) {
							ViewHolder holder = (ViewHolder) view.getTag();
							String id = goodsList.get(position).getGoods_id();
							// Under ten ids a click toggles the row. At ten, only unchecking is
							// allowed: a chosen row unchecks and leaves nine, while a new row
							// shows the limit toast.
							if (listids.size() < 10) {
								holder.cb.toggle();
								isSelected.put(position, holder.cb.isChecked());
								// The redraw goes through mHandler with code 4.
								mHandler.sendMessage(mHandler.obtainMessage(4));
								if (holder.cb.isChecked()) {
									listids.add(id);
								} else {
									// Removes the id by value, not by position.
									listids.remove(id);
								}
							} else {
								if (listids.contains(id)) {
									holder.cb.setChecked(false);
									isSelected.put(position, false);
									mHandler.sendMessage(mHandler
											.obtainMessage(4));
									listids.remove(id);
								} else {
									Toast.makeText(getApplicationContext(),
											"一次最多上架十件宝贝哦", Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							Toast.makeText(getApplicationContext(), "宝贝已经上架了哦",
									Toast.LENGTH_SHORT).show();
						}

					}
				});
		cate_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// cateList is null until categories arrive, so earlier taps are ignored.
				if (cateList != null) {
					cateList.get(catFlag).setFlag(0);
					cateList.get(position).setFlag(1);
					catFlag = position;
					// The adapter is rebuilt so the changed flags show.
					notifyCateListView();
					cid = cateList.get(position).getCateId();
					// A new category restarts paging at offset 0; its total is known once its first
					// page arrives.
					currentPage = 0;
					total = 0;
					progressBar.setVisibility(View.VISIBLE);
					loadData();
				}

			}
		});

		// 监听listView 滑动事件
		goods_listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The last visible position plus one equals the item count only when the list's
				// end is on screen.
				int lastItemid = goods_listView.getLastVisiblePosition();
				if ((lastItemid + 1) == totalItemCount && totalItemCount > 0) {
					// The loadfinish flag allows only one page request at a time and is set back
					// to true in case 2, or at once when offline. Each page starts at
					// currentPage * 20, so page 2 starts at 40.
					if ((currentPage * 20 < total) && loadfinish == true && endFlag) {
						currentPage++;
						loadfinish = false;
						goods_listView.addFooterView(footer);
						if (ConnectInternet
								.isConnectInternet(getApplicationContext())) {
							// 开启新线程去加载下一页数据
							new Thread() {
								public void run() {
									// Reads currentPage as already increased, so page 1 starts at
									// 20.
									storageInfoAdd = dataParsing
											.parseStorageInfoBean(HttpUrl.storageGoods_url
													+ rp_access_token
													+ "/cid/" + cid
													+ "/start/" + currentPage
													* 20 + "/limit/" + 20);
									mHandler.sendMessage(mHandler
											.obtainMessage(2));

								}
							}.start();
						} else {
							// Offline, the step forward is undone and the lock freed at once.
							currentPage--;
							loadfinish = true;
							goods_listView.removeFooterView(footer);
						}
					}
				} else if ((lastItemid + 1) != totalItemCount) {
					endFlag = true;
				}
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

	/**
	 * Joins the URL-encoded chosen ids with commas, so ids a and b give "a,b", then hands the
	 * request to mHandler.
	 */
	protected void create() {
		progressBar.setVisibility(View.VISIBLE);
		rp_access_token = helper.getRpAccessToken(getApplicationContext());
		// url and params are fields because mHandler's case 3 reads them when it posts.
		url = HttpUrl.upLoadGoods_url + rp_access_token;
		builder = new StringBuilder();
		for (int i = 0; i < listids.size(); i++) {
			try {
				String id = SomeUtil.getUrlEncode(listids.get(i));
				if (i + 1 == listids.size()) {
					builder.append(id);
				} else {
					builder.append(id + ",");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}

		if (ConnectInternet.isConnectInternet(getApplicationContext())) {
			// 开启新线程去发送请求数据
			new Thread() {
				public void run() {
					params = new AjaxParams();
					params.put("goods", String.valueOf(builder));
					mHandler.sendMessage(mHandler.obtainMessage(3));

				}
			}.start();
		}
	}

	/**
	 * Sets a new adapter over cateList so changed flags are drawn.
	 */
	protected void notifyCateListView() {
		cateAdapter = new StorageCateAdapter(this, cateList);
		cate_listView.setAdapter(cateAdapter);

	}


	@Override
	public void onBackPressed() {

		// Closes the screen with the same slide-back animation as the back button.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in_back,
				R.anim.slide_right_out_back);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the stored token on each resume, so later requests use the current one, and
		// reports the resume to Umeng analytics.
		rp_access_token = helper.getRpAccessToken(getApplicationContext());
		MobclickAgent.onResume(this);
	}
}
