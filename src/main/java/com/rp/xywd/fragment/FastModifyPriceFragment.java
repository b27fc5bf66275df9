/*
 * Lists the shop's items and lets the seller change one item's price. loadData runs on a
 * background thread, fetching every page of type 1 and then type 2 from getGoods_url, and posts
 * the combined list or an error code to mHandler. A row click remembers the item in bean and opens
 * EditPriceAndFeeActivity with request code 23. onActivityResult posts that item's fields with the
 * new price to updateGoods_url and, on success, updates the price in memory and redraws.
 */
package com.rp.xywd.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.rp.xywd.EditPriceAndFeeActivity;
import com.rp.xywd.LoginActivity;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.ProductBean;
import com.rp.xywd.vo.ProductBeanInfo;
import com.rp.xywd.vo.ShopInfoBean;
import com.rp.xywd.vo.TypeBean;
import com.selravel.wotaotao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 快速改价：店里的宝贝（出售中和已售完）和它们的价格，点一行去编辑价格，
 * 新价格和宝贝的其他各项一起通过updateGoods_url保存
 */
@SuppressLint("ValidFragment")
public class FastModifyPriceFragment extends Fragment {

	private Activity context;
	private View view;
	private ListView mListView;
	private ProgressBar progressBar;
	private List<ProductBean> list = new ArrayList<ProductBean>();
	/**
	 * Written by the loader thread for each page; when msg.what is 1 the handler reads the failing
	 * page's message and login flag from it.
	 */
	private ProductBeanInfo info;
	private ProductBean bean;// 正在改价的宝贝
	private String access_token;
	private DataParsing dataParsing = new DataParsing();
	private UserInfoSPHelper helper = new UserInfoSPHelper();

	public FastModifyPriceFragment() {
	}

	public FastModifyPriceFragment(Activity context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across calls, so the widgets, token and listener are set up
		// only the first time.
		if (view == null) {
			view = inflater.inflate(R.layout.fast_modify_price, null);
			// 系统重建的页面没有传入activity
			context = getActivity();
			mListView = (ListView) view.findViewById(R.id.listview);
			progressBar = (ProgressBar) view.findViewById(R.id.progress);
			// Read once per created view; a token saved later is not picked up by this fragment
			// until its view is built again.
			access_token = helper.getRpAccessToken(context);
			// Loads now only if the page is already visible; otherwise setUserVisibleHint starts
			// the load when the page is shown.
			if (getUserVisibleHint()) {
				loadData();
			}
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					bean = list.get(position);
					Intent it = new Intent(context, EditPriceAndFeeActivity.class);
					it.putExtra("explain", "合理的价格可以给你带来更多的订单哟！");
					it.putExtra("title", "编辑价格");
					it.putExtra("flag", "price");
					startActivityForResult(it, 23);
				}
			});
		}
		// The cached view may still be attached to an earlier container, and adding a view that
		// has a parent throws, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	/**
	 * 每次翻到这一页都重新取，批量管理页上分类、删除过的宝贝在这里也是现在的样子
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// view is null until onCreateView runs, so an earlier hint is ignored and onCreateView
		// does the load instead.
		if (isVisibleToUser && view != null) {
			progressBar.setVisibility(View.VISIBLE);
			loadData();
		}
	}

	/**
	 * 依次取出售中（type 1）和已售完（type 2）的每一页
	 */
	private void loadData() {
		new Thread() {
			public void run() {
				try {
					List<ProductBean> all = new ArrayList<ProductBean>();
					for (int type = 1; type <= 2; type++) {
						// The page == 1 test short-circuits, so info is not read before the first
						// fetch; after that, total_page from the latest response bounds the loop,
						// e.g. 3 gives pages 1, 2 and 3.
						for (int page = 1; page == 1 || page <= info.getTotal_page(); page++) {
							info = dataParsing.parseNewProductSingle(HttpUrl.getGoods_url + access_token + "/type/"
									+ type + "/page/" + page, context);
							// A failed page stops both loops; items gathered so far are dropped
							// and only the failure is reported.
							if (!info.getStatus()) {
								mHandler.sendMessage(mHandler.obtainMessage(1));
								return;
							}
							all.addAll(info.getList());
						}
					}
					mHandler.sendMessage(mHandler.obtainMessage(0, all));
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendMessage(mHandler.obtainMessage(2));
				}
			}
		}.start();
	}

	private void showList() {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (ProductBean b : list) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", b.getItemTitle());
			row.put("price", "￥" + b.getItemPrice());
			rows.add(row);
		}
		mListView.setAdapter(new SimpleAdapter(context, rows, R.layout.fast_price_item,
				new String[] { "title", "price" }, new int[] { R.id.title, R.id.price }));
	}

	/**
	 * 0 宝贝已取到；1 取失败（登录失效时去登录）；2 网络错误
	 */
	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				list = (List<ProductBean>) msg.obj;
				showList();
				break;
			case 1:
				// info still holds the failed response, because the loader returned right after
				// parsing it.
				if (!info.getIs_login()) {
					startActivity(new Intent(context, LoginActivity.class));
				}
				Toast.makeText(context, info.getMsg(), Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit, or any result without code 23 or without data, leaves the price
		// unchanged.
		if (resultCode != 23 || data == null) {
			return;
		}
		final String price = data.getStringExtra("content");
		// For example, "0" or "-1" is rejected with a toast, while "12.5" goes on to be saved.
		if (Double.valueOf(price) <= 0) {
			Toast.makeText(context, "掌柜价格要大于0哦", Toast.LENGTH_LONG).show();
			return;
		}
		// 和下架一样把宝贝的各项都带上，只换掉价格
		StringBuilder catIds = new StringBuilder();
		// Joins the category ids with commas, e.g. ids 3 and 7 give "3,7"; no categories give an
		// empty string.
		for (TypeBean cate : bean.getList()) {
			catIds.append(catIds.length() == 0 ? "" : ",").append(cate.getId());
		}
		AjaxParams params = new AjaxParams();
		params.put("itemTitle", bean.getItemTitle());
		params.put("itemPrice", price);
		params.put("itemStock", bean.getItemStock());
		params.put("refPrice", bean.getRefPrice());
		params.put("itemType", bean.getItemTypeV2().getId());
		params.put("itemCate", catIds.toString());
		params.put("itemInfo", bean.getItemInfo());
		progressBar.setVisibility(View.VISIBLE);
		// Captured in a final local so the callback updates the item that was sent, even if
		// another click reassigns bean before the reply.
		final ProductBean changed = bean;
		new FinalHttp().post(HttpUrl.updateGoods_url + access_token + "/itemId/" + changed.getRp_iid(), params,
				new AjaxCallBack() {

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						progressBar.setVisibility(View.GONE);
						Toast.makeText(context, "修改失败,请检查网络状况", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						progressBar.setVisibility(View.GONE);
						try {
							ShopInfoBean result = dataParsing.parseShop1(t);
							if (result.getStatus()) {
								// Only the in-memory price changes; the list is redrawn from it
								// without a reload.
								changed.setItemPrice(price);
								showList();
							} else if (!result.getIs_login()) {
								startActivity(new Intent(context, LoginActivity.class));
							}
							Toast.makeText(context, result.getMsg(), Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
						}
					}
				});
	}
}
