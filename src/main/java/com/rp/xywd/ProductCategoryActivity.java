/*
 * Lets a shop owner tick product categories from the shop's category list and hands the chosen
 * names and ids back to the caller. Names passed in through the "category_" extra start out
 * selected. loadData fetches the list on a worker thread and posts to mHandler, which drops
 * selected names the server no longer has, rebuilds listId in server order and installs a fresh
 * adapter. The edit button flips the adapter between normal and edit mode, and the add-category
 * dialog posts a new name, then reloads on success. The on-screen back button and the hardware
 * back key both return result code 29 with the two lists.
 */
package com.rp.xywd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rp.xywd.adapter.ProductCategoryAdapter;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.myview.MyListView;
import com.rp.xywd.myview.ViewHolder;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.util.ConnectInternet;
import com.rp.xywd.util.DeleteAllInfo;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.util.SomeUtil;
import com.rp.xywd.vo.CategoryBean;
import com.rp.xywd.vo.CategoryInfoBean;
import com.rp.xywd.vo.ShopInfoBean;
import com.selravel.wotaotao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductCategoryActivity extends BaseActivity {

	private MyListView mListView;
	/**
	 * Written by the loading thread and read by mHandler case 0, which runs only after that thread
	 * has posted its message.
	 */
	private CategoryInfoBean info;
	private TextView edit;
	private ImageView back;
	public static ProgressBar progressBar;
	private List<CategoryBean> list;
	private ProductCategoryAdapter mAdapter;
	/**
	 * Its parity picks the mode: odd counts mean edit mode and even counts mean normal mode.
	 */
	private int clickCount = 0;
	private RelativeLayout addCat;
	private Intent it;
	private UserInfoSPHelper helper = new UserInfoSPHelper();
	private String shopId;
	private String access_token;
	/**
	 * Current edit flag; loadData receives it so that a reload after adding a category keeps the
	 * same mode.
	 */
	private Boolean is_show = false;
	private SomeUtil someUtil = new SomeUtil();
	private Boolean show = false;
	private ShopInfoBean shopInfoBean;
	private DataParsing dataParsing = new DataParsing();
	/**
	 * Row data for the adapter: one map per category, with "item_tv" holding the name and
	 * "item_cb" holding whether the row starts ticked.
	 */
	private List<HashMap<String, Object>> list1 = null;
	private DeleteAllInfo deleteAllInfo;
	/**
	 * Selected category names; it starts from the "category_" extra and is pruned against the
	 * server list on every rebuild.
	 */
	private ArrayList<String> listStr = new ArrayList<String>();
	/**
	 * Ids of the selected categories; each rebuild refills it from listStr in server list order,
	 * and clicks append or remove ids in between.
	 */
	private ArrayList<String> listId = new ArrayList<String>();
	private CategoryBean bean;
	private String category_;
	/**
	 * Set on the UI thread before the add thread starts, then read by that thread.
	 */
	private String catName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_category);
		initView();
		loadData(is_show);
		allListener();
	}

	private void initView() {

		it = getIntent();
		category_ = it.getStringExtra("category_");
		// A comma-separated string such as "A,B" becomes ["A", "B"] in listStr; an empty string
		// leaves listStr empty.
		if (!"".equals(category_)) {
			String[] ca = category_.split(",");
			for (int i = 0; i < ca.length; i++) {
				listStr.add(ca[i]);
			}
		}
		AppFlag.setProductCategoryActivity(this);
		deleteAllInfo = new DeleteAllInfo(this);
		// shopId and access_token come from stored user info and are appended to the request URLs
		// below.
		shopId = helper.getUid(getApplicationContext());
		access_token = helper.getRpAccessToken(getApplicationContext());
		mListView = (MyListView) findViewById(R.id.listview);
		edit = (TextView) findViewById(R.id.edit);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		addCat = (RelativeLayout) findViewById(R.id.addCat);
		back = (ImageView) findViewById(R.id.left);
	}

	/**
	 * Shows the progress bar, fetches the category list off the UI thread and reports back through
	 * mHandler. Message 0 carries is_sho as the edit flag; message 1 reports no connection or a
	 * failed request. Callers pass the current is_show to keep the mode across reloads.
	 */
	public void loadData(final Boolean is_sho) {
		progressBar.setVisibility(View.VISIBLE);
		show = false;
		if (ConnectInternet.isConnectInternet(this)) {
			show = is_sho;
			new Thread() {// 使用多线程，在子线程中处理
				public void run() {
					try {
						info = DataParsing
								.parseCategory(
										HttpUrl.getCategory_url + shopId,
										ProductCategoryActivity.this);
						Message msg = new Message();
						msg.what = 0;
						// The flag travels to case 0, so the edit mode is applied only once the
						// new list has arrived.
						msg.obj = is_sho;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendMessage(mHandler.obtainMessage(1));
					}

				}

			}.start();
		} else {
			mHandler.sendMessage(mHandler.obtainMessage(1));
		}

	}

	private void allListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles the row's checkbox and mirrors its state in the adapter's shared
				// isSelected map, then adds or removes that category's name and id; remove(Object)
				// drops only the first equal entry.
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.cb.toggle();
				ProductCategoryAdapter.isSelected.put(position,
						holder.cb.isChecked());
				if (holder.cb.isChecked()) {
					listStr.add(list.get(position).getCatename());
					listId.add(list.get(position).getCateid());
				} else {
					listStr.remove(list.get(position).getCatename());
					listId.remove(list.get(position).getCateid());
				}

			}

		});

		addCat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final EditText et = new EditText(ProductCategoryActivity.this);
				new AlertDialog.Builder(ProductCategoryActivity.this)
						.setTitle("输入分类名称")
						.setIcon(R.drawable.icon28)
						.setView(et)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										catName = et.getText().toString()
												.trim();
										// A blank or all-space name just closes the dialog and
										// sends no request.
										if (!"".equals(catName)) {
											progressBar.setVisibility(View.VISIBLE);
											new Thread() {// 使用多线程，在子线程中处理
												public void run() {// 重写run方法
													try {
														System.out
																.println("addCategoryName_url==="
																		+ HttpUrl.addCategoryName_url
																		+ SomeUtil
																				.toUtf8String(catName));
														// The name is UTF-8 encoded into the path and the
														// token follows "/access_token/"; the reply is
														// stored in shopInfoBean for case 4.
														shopInfoBean = dataParsing
																.parseBack(
																		HttpUrl.addCategoryName_url
																				+ SomeUtil
																						.toUtf8String(catName)
																				+ "/access_token/"
																				+ access_token,
																		ProductCategoryActivity.this);
														mHandler.sendMessage(mHandler
																.obtainMessage(4));
													} catch (Exception e) {
														mHandler.sendMessage(mHandler
																.obtainMessage(1));
														e.printStackTrace();
													}

												}
											}.start();
										}

									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).show();
			}
		});

		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored until a non-empty list has loaded. Example: the first tap makes
				// clickCount 1, which is odd, so message 2 turns edit mode on and the label reads
				// "完成"; the second tap makes it 2, and message 3 turns edit mode off.
				if (list != null && list.size() != 0) {
					clickCount++;
					if (clickCount % 2 == 0) {
						mHandler.sendMessage(mHandler.obtainMessage(3));
						edit.setText("编辑");
						is_show = false;
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(2));
						edit.setText("完成");
						is_show = true;
					}

				}

			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns the selection with result code 29; onKeyDown repeats the same steps for
				// the hardware back key.
				Intent it = new Intent();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("listStr", listStr);
				bundle.putStringArrayList("listId", listId);
				it.putExtras(bundle);
				setResult(29, it);
				finish();
				overridePendingTransition(R.anim.slide_right_in_back,
						R.anim.slide_right_out_back);
			}
		});

	}

	/**
	 * Sets the list view's height to the sum of its rows plus dividers, so every row shows at
	 * once; the adapter must be a ProductCategoryAdapter or the cast fails. Example: three rows
	 * measuring 40 px with a 1 px divider give 120 + 1 × 2 = 122 px.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ProductCategoryAdapter listAdapter = (ProductCategoryAdapter) listView
				.getAdapter();
		if (listAdapter == null) {
			// 判断listAdapter是否为空
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// 计算每个Item的高度
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 关键，统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence the count minus one.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符的高度
		// params.height最后得到
		// 整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, back included, is still passed to super.onKeyDown afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent it = new Intent();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("listStr", listStr);
			bundle.putStringArrayList("listId", listId);
			it.putExtras(bundle);
			setResult(29, it);
			finish();
			overridePendingTransition(R.anim.slide_right_in_back,
					R.anim.slide_right_out_back);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created on the activity's thread, so the worker threads reach the views only through these
	 * messages: 0 installs a new list, 1 reports an error, 2 and 3 rebuild the list in edit or
	 * normal mode, and 4 handles the add-category reply.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				is_show = (Boolean) msg.obj;
				list = info.getList();
				// An empty or missing list hides the view, but the progress bar is still cleared
				// below.
				if (list != null && list.size() != 0) {
					list1 = new ArrayList<HashMap<String, Object>>();
					// 存放已存在的分类
					ArrayList<String> catename = new ArrayList<String>();
					for (int j = 0; j < list.size(); j++) {
						String cate = list.get(j).getCatename();
						catename.add(cate);
					}
					// 判断listStr里面是否有不存在的分类
					for (int k = 0; k < listStr.size(); k++) {
						String str = listStr.get(k);
						if (catename.contains(str) == false) {
							listStr.remove(k);
							k--;
						}
					}
					// listId is rebuilt from scratch to match the pruned listStr, so its order
					// follows the server list rather than the click order.
					listId.clear();
					for (int i = 0; i < list.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						String cate = list.get(i).getCatename();
						map.put("item_tv", cate);
						if (listStr.contains(cate)) {
							map.put("item_cb", true);
							listId.add(list.get(i).getCateid());
						} else {
							map.put("item_cb", false);
						}
						list1.add(map);
					}
					mAdapter = new ProductCategoryAdapter(
							ProductCategoryActivity.this, list, list1,
							R.layout.category_list_item, new String[] {
									"item_tv", "item_cb" }, new int[] {
									R.id.item_tv, R.id.item_cb }, access_token,
							is_show);
					mListView.setAdapter(mAdapter);
					mListView.setVisibility(View.VISIBLE);

				} else {
					mListView.setVisibility(View.GONE);
				}
				progressBar.setVisibility(View.GONE);
				break;
			case 1:

				// Shown both when there is no connection and when any request throws, including
				// the add-category request.
				Toast.makeText(getApplicationContext(), "请检查网络",
						Toast.LENGTH_LONG).show();
				// 请求数据的进度条消失
				progressBar.setVisibility(View.GONE);
				break;
			case 2:
				// Repeats the case 0 rebuild from the cached list without a network call, and
				// builds the adapter in edit mode.
				if (list != null && list.size() != 0) {
					list1 = new ArrayList<HashMap<String, Object>>();

					// 存放已存在的分类
					ArrayList<String> catename = new ArrayList<String>();
					for (int j = 0; j < list.size(); j++) {
						String cate = list.get(j).getCatename();
						catename.add(cate);
					}
					// 判断listStr里面是否有不存在的分类
					for (int k = 0; k < listStr.size(); k++) {
						String str = listStr.get(k);
						if (catename.contains(str) == false) {
							listStr.remove(k);
							k--;
						}
					}
					listId.clear();
					for (int i = 0; i < list.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						String cate = list.get(i).getCatename();
						map.put("item_tv", cate);
						if (listStr.contains(cate)) {
							map.put("item_cb", true);
							listId.add(list.get(i).getCateid());
						} else {
							map.put("item_cb", false);
						}
						list1.add(map);
					}
					mAdapter = new ProductCategoryAdapter(
							ProductCategoryActivity.this, list, list1,
							R.layout.category_list_item, new String[] {
									"item_tv", "item_cb" }, new int[] {
									R.id.item_tv, R.id.item_cb }, access_token,
							true);
					mListView.setAdapter(mAdapter);
					mListView.setAdapter(mAdapter);
					mListView.setVisibility(View.VISIBLE);

				} else {
					mListView.setVisibility(View.GONE);
				}
				break;
			case 3:
				// Same rebuild from the cached list, with edit mode off.
				if (list != null && list.size() != 0) {
					list1 = new ArrayList<HashMap<String, Object>>();

					// 存放已存在的分类
					ArrayList<String> catename = new ArrayList<String>();
					for (int j = 0; j < list.size(); j++) {
						String cate = list.get(j).getCatename();
						catename.add(cate);
					}
					// 判断listStr里面是否有不存在的分类
					for (int k = 0; k < listStr.size(); k++) {
						String str = listStr.get(k);
						if (catename.contains(str) == false) {
							listStr.remove(k);
							k--;
						}
					}
					listId.clear();
					for (int i = 0; i < list.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						String cate = list.get(i).getCatename();
						map.put("item_tv", cate);
						if (listStr.contains(cate)) {
							map.put("item_cb", true);
							listId.add(list.get(i).getCateid());
						} else {
							map.put("item_cb", false);
						}
						list1.add(map);
					}

					mAdapter = new ProductCategoryAdapter(
							ProductCategoryActivity.this, list, list1,
							R.layout.category_list_item, new String[] {
									"item_tv", "item_cb" }, new int[] {
									R.id.item_tv, R.id.item_cb }, access_token,
							false);
					mListView.setAdapter(mAdapter);
					mListView.setAdapter(mAdapter);
					mListView.setVisibility(View.VISIBLE);

				} else {
					mListView.setVisibility(View.GONE);
				}
				break;
			// On success the list reloads with the current is_show so edit mode survives; a reply
			// that says the user is not logged in opens login and clears stored info; any other
			// refusal shows the server's message.
			case 4:
				if (shopInfoBean != null) {
					if (shopInfoBean.getStatus()) {
						// The progress bar stays up until the reload's case 0 or case 1 hides it.
						loadData(is_show);
					} else if (!shopInfoBean.getIs_login()) {

						Intent it = new Intent(ProductCategoryActivity.this,
								LoginActivity.class);
						startActivity(it);
						deleteAllInfo.deleteInfo();
						Toast.makeText(ProductCategoryActivity.this,
								shopInfoBean.getMsg(), Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(ProductCategoryActivity.this,
								shopInfoBean.getMsg(), Toast.LENGTH_LONG)
								.show();
						progressBar.setVisibility(View.GONE);
					}
				}
				break;
			}

		}
	};

}
