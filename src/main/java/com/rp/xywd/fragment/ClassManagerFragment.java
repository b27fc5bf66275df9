/*
 * Lists a shop's goods page by page from a server, lets the user tick up to ten of them, and then
 * recommends, deletes or sets up to two categories on the ticked goods with one request. Each
 * request runs on a new thread, stores its parsed result in a field and posts a message code to
 * mHandler, which updates the views on the main thread. Codes 0 and 2 load the first and the next
 * page, 1 fills the category panel, 3 redraws the list, and 4, 5 and 6 handle the category, delete
 * and recommend results. The ticked goods are tracked in parallel lists: listGoodsId, listPos,
 * maps and listCatePos. These lists are emptied when a filter tab is chosen or after an operation
 * ends.
 */
package com.rp.xywd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rp.xywd.LoginActivity;
import com.rp.xywd.adapter.BatchAdapter;
import com.rp.xywd.adapter.MyViewPagerAdapter;
import com.rp.xywd.adapter.ProductCategoryAdapter;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.myview.ViewHolder;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.util.ConnectInternet;
import com.rp.xywd.util.DeleteAllInfo;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.CategoryBean;
import com.rp.xywd.vo.CategoryInfoBean;
import com.rp.xywd.vo.ProductBean;
import com.rp.xywd.vo.ProductBeanInfo;
import com.rp.xywd.vo.ShopInfoBean;
import com.selravel.wotaotao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassManagerFragment extends Fragment implements View.OnClickListener {
	private View view;
	/**
	 * viewpager集合
	 */
	private List<Fragment> fragments = null;
	/**
	 * viewpager适配器
	 */
	private MyViewPagerAdapter myViewPagerAdapter = null;
	/**
	 * 商品类型
	 */
	private int type = 1;
	/**
	 * 请求数据第多少页
	 */
	private int currentPage = 0;
	/**
	 * 商品总数，请求完数据后赋值
	 */
	private int total = 0;
	/**
	 * False while a next-page request is running; onScroll starts no other request until code 2
	 * sets it back to true.
	 */
	private boolean loadfinish = true;
	/**
	 * False after a next page failed at the list's end, until the list leaves its end; the page is asked
	 * for again only then, so a failing page is not asked for over and over.
	 */
	private boolean endFlag = true;
	private TextView all, no_class, have_class, sure;
	private RelativeLayout content;
	private ListView mListView, listview_cate;
	private ProgressBar progressBar;
	/**
	 * Screen size from AppFlag; height / 2 sets the category panel's height and also the distance
	 * it slides.
	 */
	private int width, height;

	/**
	 * Read in initView and again in every onResume, and put into each goods request URL.
	 */
	private String access_token = null;
	/**
	 * 第一次加载数据是json
	 */

	private ProductBeanInfo info = null;
	/**
	 * Result of the next-page request; the scroll thread sets it to null when the request throws,
	 * so code 2 takes its failure path.
	 */
	private ProductBeanInfo infoadd = null;
	/**
	 * Result of the batch category request, read by code 4.
	 */
	private ShopInfoBean shopBean = null;
	private UserInfoSPHelper helper =new UserInfoSPHelper();
	private DataParsing dataParsing = new DataParsing();
	private BatchAdapter mAdapter = null;
	/**
	 * Tick state by list position, handed to BatchAdapter; keys run from 0 to size - 1 in step
	 * with lis.
	 */
	private HashMap<Integer, Boolean> isSelected = null;
	/**
	 * Every loaded product in list order, so a list position indexes it directly.
	 */
	private List<ProductBean> lis = null;
	/**
	 * The adapter's rows: one map per product, holding "item_cb" and "listBean".
	 */
	public List<HashMap<String, Object>> list = null;
	/**
	 * rp_iid of each ticked goods in tick order, at most ten; it is joined with commas for the
	 * requests.
	 */
	private List<String> listGoodsId = new ArrayList<String>();
	/**
	 * Ids of the categories picked in the panel, at most two.
	 */
	private List<String> listCateId = new ArrayList<String>();
	private List<String> listStr = new ArrayList<String>();
	/**
	 * List positions of the ticked goods, in the same order as listGoodsId.
	 */
	private List<Integer> listPos = new ArrayList<Integer>();
	/**
	 * Categories picked in the panel; refreshList sets them on each ticked product after a
	 * category request.
	 */
	private List<CategoryBean> listcate = new ArrayList<CategoryBean>();
	/**
	 * One single-entry map per ticked goods, from its id to its position as a string; code 4 uses
	 * it to find the positions of the ids the server returns.
	 */
	private List<HashMap<String, String>> maps = new ArrayList<HashMap<String, String>>();
	/**
	 * 每一个item中的view
	 */
	private ViewHolder holder;
	/**
	 * 选中商品的id和它在列表中的位置
	 */
	private HashMap<String, String> map = null;
	/**
	 * Positions, as strings, of the goods whose ids code 4 got back in the server data.
	 */
	private List<String> listPosition = new ArrayList<String>();

	/**
	 * One map per ticked goods, from its position string to the categories it had when ticked;
	 * refreshListFailure puts those back.
	 */
	private List<HashMap<String, List<CategoryBean>>> listCatePos = new ArrayList<HashMap<String, List<CategoryBean>>>();

	private List<String> star_ids = null;
	private int starSize = 0;

	private ShopInfoBean shopBean_recommend;
	private ShopInfoBean shopBean_delete;
	private String shopId;
	private DeleteAllInfo deleteAllInfo;
	/**
	 * 标识list的大小
	 */
	private int size;

	/**
	 * Result of the category request, read by code 1.
	 */
	private CategoryInfoBean cateInfo;
	/**
	 * Categories in panel order, so a panel position indexes this list.
	 */
	private List<CategoryBean> cateList;
	public List<HashMap<String, Object>> list1;
	private ProductCategoryAdapter cateAdapter;
	/**
	 * listview的尾部View
	 */
	private View footer;
	/**
	 * 处理传过来的消息
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("static-access")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every request thread posts its code here, so all view changes run on the main
			// thread.
			switch (msg.what) {
			case 0:
				// Code 0: a page loaded by loadData replaces the whole list, including the rows of
				// any earlier pages.
				if (info != null) {
					if (info.getStatus()) {
						// 如果分页或者加载下一页，这个方法不执行，保证原来的内容不显示
						lis = info.getData();
						total = info.getTotal();
						list = new ArrayList<HashMap<String, Object>>();
						HashMap<String, Object> map = null;
						ProductBean bean = null;
						if (lis != null) {
							for (int i = 0; i < lis.size(); i++) {
								bean = lis.get(i);
								map = new HashMap<String, Object>();
								map.put("item_cb", false);
								map.put("listBean", bean);
								list.add(map);
							}
							// init rebuilds isSelected from the new rows, so every key is false,
							// and size becomes the row count.
							init();
							size = isSelected.size();
							mAdapter = new BatchAdapter(context,
									list, isSelected);
							mListView.setAdapter(mAdapter);
							// The footer is added and then removed at once, so the list starts
							// without the loading row.
							mListView.addFooterView(footer);
							mListView.removeFooterView(footer);
						}
					}
				}
				// Runs even when info is null or its status is false.
				progressBar.setVisibility(View.GONE);
				break;
			case 1:
				// Code 1: rebuilds the panel rows with every "item_cb" false.
				if (cateInfo != null) {
					cateList = cateInfo.getList();
					if (cateList != null && cateList.size() != 0) {
						list1 = new ArrayList<HashMap<String, Object>>();
						HashMap<String, Object> mapcate = null;
						for (int i = 0; i < cateList.size(); i++) {
							mapcate = new HashMap<String, Object>();
							String cate = cateList.get(i).getCatename();
							mapcate.put("item_tv", cate);
							mapcate.put("item_cb", false);
							list1.add(mapcate);
						}
						cateAdapter = new ProductCategoryAdapter(getActivity(),
								cateList, list1, R.layout.category_list_item,
								new String[] { "item_tv", "item_cb" },
								new int[] { R.id.item_tv, R.id.item_cb });
						listview_cate.setAdapter(cateAdapter);
					}
				}
				break;
			case 2:
				// Code 2: the next page is appended to both lis and list.
				if (infoadd != null) {
					if (infoadd.getStatus()) {
						List<ProductBean> list1 = infoadd.getData();
						lis.addAll(list1);
						HashMap<String, Object> mapadd = null;
						ProductBean b = null;
						for (int i = 0; i < list1.size(); i++) {
							b = list1.get(i);
							mapadd = new HashMap<String, Object>();
							/**
							 * 此处初始化false，为了记录一次请求过来多少条数据，从而在listview添加数据的时候，通过size的大小来推算出添加item的position，然后更改此item的bool值
							 */
							mapadd.put("item_cb", false);
							mapadd.put("listBean", b);
							// The new rows get the keys that follow the old ones: with size 10 and
							// a page of 10, keys 10 to 19 are added, and size becomes 20.
							isSelected.put(size + i, false);
							list.add(mapadd);
						}
						// 刷新是size大小
						size = isSelected.size();
						mAdapter.notifyDataSetChanged();

						// A page whose status is false also takes the footer away.
						if (mListView.getCount() > 0) {
							mListView.removeFooterView(footer);
						}
					} else {
						mListView.removeFooterView(footer);
					}
				} else {
					// The page failed: it is asked for again once the list has left its end.
					currentPage--;
					endFlag = false;
					mListView.removeFooterView(footer);
				}
				// Runs on every path, so scrolling can request a page again.
				loadfinish = true;
				break;
			case 3:
				// Code 3: redraws the rows from list and isSelected.
				mAdapter.notifyDataSetChanged();
				break;
			case 4:
				/**
				 * 如果数据加载完，刷新原来选中的item，然后将选中的item设置为false，否则会出现bug
				 */
				refreshList();
				progressBar.setVisibility(View.GONE);

				// These lists are cleared only after refreshList has used listPos and listcate.
				listGoodsId = new ArrayList<String>();
				listStr = new ArrayList<String>();
				listPos = new ArrayList<Integer>();
				listcate = new ArrayList<CategoryBean>();
				listCateId = new ArrayList<String>();

				// Each id in the returned data is looked up in maps. On a hit, its position goes
				// into listPosition, and refreshListFailure sets that goods' categories back to
				// the ones recorded when it was ticked. The list is rebuilt once per hit.
				if (shopBean != null) {
					if (shopBean.getStatus()) {
						progressBar.setVisibility(View.GONE);
						List<String> data = shopBean.getData();
						if (data != null && data.size() != 0) {
							for (int i = 0; i < data.size(); i++) {
								String goodid = data.get(i);
								for (int j = 0; j < maps.size(); j++) {
									HashMap<String, String> map = maps.get(j);
									String pos = map.get(goodid);
									if (pos != null) {
										listPosition.add(pos);
										refreshListFailure();
									}
								}
							}
							// These lists are cleared only when the data holds at least one id.
							maps = new ArrayList<HashMap<String, String>>();
							listPosition = new ArrayList<String>();
							listCatePos = new ArrayList<HashMap<String, List<CategoryBean>>>();
						}
					} else {
						/**
						 * 提示用户重新登录
						 */
						if (!shopBean.getIs_login()) {
							// Stored user info is deleted and LoginActivity opens; the server
							// message is still shown.
							deleteAllInfo.deleteInfo();
							Intent it = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(it);
						}
						Toast.makeText(getActivity(), shopBean.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 5:
				if (shopBean_delete != null) {
					if (shopBean_delete.getStatus()) {
						/**
						 * 删除成功后从第一页重新请求数据
						 */
						currentPage = 0;
						listGoodsId = new ArrayList<String>();
						listPos = new ArrayList<Integer>();
						maps = new ArrayList<HashMap<String, String>>();
						listCatePos = new ArrayList<HashMap<String, List<CategoryBean>>>();
						// loadData posts code 0, which rebuilds list and isSelected from page 0.
						loadData();
					} else {
						/**
						 * 提示用户重新登录
						 */
						if (!shopBean_delete.getIs_login()) {
							deleteAllInfo.deleteInfo();
							Intent it = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(it);
						}
						Toast.makeText(getActivity(),
								shopBean_delete.getMsg(), Toast.LENGTH_LONG)
								.show();
					}
				}
				progressBar.setVisibility(View.GONE);
				break;
			case 6:
				/**
				 * 推荐失败时提示，成功时不刷新
				 */
				if (shopBean_recommend != null) {
					// Only a failure is handled here; on success the ticks stay as they were.
					if (!shopBean_recommend.getStatus()) {
						/**
						 * 提示用户重新登录
						 */
						if (!shopBean_recommend.getIs_login()) {
							deleteAllInfo.deleteInfo();
							Intent it = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(it);
						}
						Toast.makeText(getActivity(),
								shopBean_recommend.getMsg(),
								Toast.LENGTH_LONG).show();
					}
				}
				progressBar.setVisibility(View.GONE);
				break;
			}
		}
	};
	private RelativeLayout touming;
	private RadioButton fenlei, delete, recommend, cancel_recommend;
	private Activity context;

	public ClassManagerFragment() {
	}

	@SuppressWarnings("static-access")
	public ClassManagerFragment(Activity context) {
		// onCreateView replaces this with getActivity().
		this.context = context;
	}

	/**
	 * 初始化所有item存储信息的list，初始化参数false
	 */
	public void init() {
		// Each row's "item_cb" becomes its key's value, in row order.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			Boolean bool_click = (Boolean) list.get(i).get("item_cb");
			if (bool_click) {
				isSelected.put(i, true);
			} else {
				isSelected.put(i, false);
			}
		}

	}

	/**
	 * 批量设置类别后将值对应更改，刷新
	 */
	private void refreshList() {
		// The ticked positions get listcate as their categories and are unticked. The rows are
		// then rebuilt from lis with every "item_cb" false. The redraw is posted as code 3, so it
		// runs after the current message.
		list.clear();
		for (int j = 0; j < listPos.size(); j++) {
			int pos = listPos.get(j);
			lis.get(pos).setItemCate(listcate);
			isSelected.put(pos, false);
		}
		for (int i = 0; i < lis.size(); i++) {
			ProductBean bean = lis.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("item_cb", false);
			map.put("listBean", bean);
			list.add(map);
		}
		size = isSelected.size();
		mHandler.sendMessage(mHandler.obtainMessage(3));
	}
	
	/**
	 * 批量设置类别后将失败商品对应的值更改，刷新
	 */
	private void refreshListFailure() {
		// Undoes the change for the positions in listPosition only; the other rows are rebuilt
		// unchanged.
		list.clear();
		for (int j = 0; j < listPosition.size(); j++) {
			int pos = Integer.valueOf(listPosition.get(j));
			for (int k = 0; k < listCatePos.size(); k++) {
				HashMap<String, List<CategoryBean>> mapcat = listCatePos.get(k);
				// Only the map recorded for that position holds the key, so the other maps give
				// null and are skipped.
				List<CategoryBean> listcate = mapcat.get(String.valueOf(pos));
				if (listcate != null && listcate.size() != 0) {
					lis.get(pos).setItemCate(listcate);
				}
			}
			isSelected.put(pos, false);
		}
		for (int i = 0; i < lis.size(); i++) {
			ProductBean bean = lis.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("item_cb", false);
			map.put("listBean", bean);
			list.add(map);
		}
		size = isSelected.size();
		mHandler.sendMessage(mHandler.obtainMessage(3));
	}

	



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root view is made once and kept, so later calls return the same view, with its
		// loaded pages and ticks.
		if (view == null) {
			view = inflater.inflate(R.layout.class_manager, null);
			// A fragment the system recreates was given no activity.
			context = getActivity();
			initView();
			loadData();
			loadCate();
			allListener();
		}

		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}


	

	/**
	 * 初始化视图
	 * */

	private void initView() {
		// The user id gives the shop id used in the category URL.
		shopId = helper.getUid(getActivity());
		deleteAllInfo = new DeleteAllInfo(getActivity());
		access_token = helper.getRpAccessToken(getActivity());
		
		footer = LayoutInflater.from(getActivity()).inflate(R.layout.footer,null);
		all = (TextView) view.findViewById(R.id.all);
		no_class = (TextView) view.findViewById(R.id.no_class);
		have_class = (TextView) view.findViewById(R.id.have_class);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		mListView = (ListView) view.findViewById(R.id.listview);
		content = (RelativeLayout) view.findViewById(R.id.content);
		sure = (TextView) view.findViewById(R.id.sure);
		touming = (RelativeLayout) view.findViewById(R.id.touming);
		listview_cate = (ListView) view.findViewById(R.id.listview_cate);
		
		all.setOnClickListener(this);
		no_class.setOnClickListener(this);
		have_class.setOnClickListener(this);
		
		// The panel's own layout params are changed, so it gets the full width and half the screen
		// height.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) content.getLayoutParams();

		width = AppFlag.getPhoneWidth();
		height = AppFlag.getPhoneHeight();

		param.height = height / 2;
		param.width = width;

		fenlei = (RadioButton) view.findViewById(R.id.radio_fenlei);
		delete = (RadioButton) view.findViewById(R.id.radio_delete);
		recommend = (RadioButton) view.findViewById(R.id.radio_tuijian);
		cancel_recommend = (RadioButton) view
				.findViewById(R.id.radio_tuijian_cancel);
	}

	/**
	 * 监听事件
	 * */
	private void allListener() {
		/**
		 * 推荐
		 */
		recommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three action buttons each need at least one ticked goods.
				if (listGoodsId == null || listGoodsId.size() == 0) {
					Toast.makeText(getActivity(), "请先选择商品", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Ids are joined as in "12,7" and put after "/rp_iids/".
					StringBuilder goodids = transGoodsId();
					progressBar.setVisibility(View.VISIBLE);
					new Thread() {
						@Override
						public void run() {
							try {
								// When this throws, no message is sent, so code 6 does not run.
								shopBean_recommend = dataParsing
										.parseBack(HttpUrl.recommendGoods_url
												+ access_token +"/rp_iids/" + goodids, getActivity());
								mHandler.sendMessage(mHandler
										.obtainMessage(6));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			}

		});

		/**
		 * 删除
		 */
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuilder goodids;
				if (listGoodsId == null || listGoodsId.size() == 0) {
					Toast.makeText(getActivity(), "请先选择商品", Toast.LENGTH_SHORT)
							.show();
				} else {
					goodids = transGoodsId();
					progressBar.setVisibility(View.VISIBLE);
					new Thread() {
						@Override
						public void run() {
							try {
								// On success, code 5 reloads page 0 and empties the selection
								// lists.
								shopBean_delete = dataParsing.parseBack(
										HttpUrl.batchDelete_url + access_token + "/rp_iids/" + goodids, getActivity());
								mHandler.sendMessage(mHandler
										.obtainMessage(5));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}

			}

		});
		
		fenlei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listGoodsId == null || listGoodsId.size() == 0) {
					Toast.makeText(getActivity(), "请先选择商品", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Code 1 rebuilds the category adapter from the loaded cateInfo with every
					// "item_cb" false, then the panel slides in; the picks start again with it.
					listCateId = new ArrayList<String>();
					listStr = new ArrayList<String>();
					listcate = new ArrayList<CategoryBean>();
					mHandler.sendMessage(mHandler.obtainMessage(1));
					inAnimation(content);
				}
			}

		});

		/**
		 * 商品列表的点击事件
		 * */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The loading footer row comes after the last goods and is no goods row.
				if (position >= lis.size()) {
					return;
				}
				int pos = position;
				// The row's ViewHolder comes from the tag the adapter set on the row view, and its
				// checkbox is toggled directly.
				holder = (ViewHolder) v.getTag();
				String iid = lis.get(position).getRp_iid();
				/**
				 * 记录选中item的位置和它原来的分类
				 */
				HashMap<String, List<CategoryBean>> catPos = new HashMap<String, List<CategoryBean>>();
				List<CategoryBean> listCat = lis.get(position).getItemCate();
				catPos.put(String.valueOf(pos), listCat);

				/**
				 * 批量删除设置时，一次最多选择10个宝贝
				 */
				if (listGoodsId.size() < 10) {
					// Below ten ticks, any row toggles. At ten, only a ticked row can be unticked;
					// any other row just shows a message.
					holder.cb.toggle();
					isSelected.put(position, holder.cb.isChecked());
					mHandler.sendMessage(mHandler.obtainMessage(3));
					map = new HashMap<String, String>();
					// HashMap.equals compares entries, so a new map with the same id and position
					// removes the one added on ticking. catPos works the same way, since it holds
					// the same category list object.
					map.put(iid, String.valueOf(pos));
					if (holder.cb.isChecked()) {
						listGoodsId.add(iid);
						listPos.add(position);
						maps.add(map);
						listCatePos.add(catPos);
					} else {
						listGoodsId.remove(iid);
						// Integer.valueOf makes remove match by value and not by index.
						listPos.remove(Integer.valueOf(pos));
						maps.remove(map);
						listCatePos.remove(catPos);
					}
				} else {
					if (listGoodsId.contains(iid)) {
						holder.cb.setChecked(false);
						isSelected.put(position, false);
						mHandler.sendMessage(mHandler.obtainMessage(3));
						listGoodsId.remove(iid);
						listPos.remove(Integer.valueOf(pos));
						map = new HashMap<String, String>();
						map.put(iid, String.valueOf(pos));
						maps.remove(map);
						listCatePos.remove(catPos);
					} else {
						Toast.makeText(getActivity(), "一次最多选择十件宝贝哦",
								Toast.LENGTH_SHORT).show();
					}
				}

			}

		});

		/**
		 * 类别列表的点击事件
		 * */
		listview_cate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				ViewHolder holder = (ViewHolder) v.getTag();
				// The panel position indexes cateList, since code 1 built the rows in that order.
				CategoryBean bean = cateList.get(position);
				String iid = bean.getCateid();
				String name = bean.getCatename();

				// At most two categories can be picked, kept in ProductCategoryAdapter's
				// isSelected, which is reached through the class. As in the goods list, at the
				// limit only a picked row can be unpicked.
				if (listCateId.size() < 2) {
					holder.cb.toggle();
					ProductCategoryAdapter.isSelected
							.put(position, holder.cb.isChecked());
					if (holder.cb.isChecked()) {
						listCateId.add(iid);
						listStr.add(name);
						listcate.add(bean);
					} else {
						listCateId.remove(iid);
						listStr.remove(name);
						listcate.remove(bean);
					}
				} else {
					if (listCateId.contains(iid)) {
						holder.cb.setChecked(false);
						ProductCategoryAdapter.isSelected.put(position, false);
						listCateId.remove(iid);
						listStr.remove(name);
						listcate.remove(bean);
					} else {
						Toast.makeText(getActivity(), "一次最多选择两个分类哦",
								Toast.LENGTH_SHORT).show();
					}
				}

			}

		});

		/**
		 * 类别对话框的确定事件
		 */
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel closes and the request starts only when at least one category is
				// picked.
				if (listCateId == null || listCateId.size() == 0) {
					Toast.makeText(getActivity(), "请选择分类", Toast.LENGTH_SHORT)
							.show();
				} else {
					outAnimation(content);
					fastClass();
				}
			}
		});

		/**
		 * 类别中，透明区域的点击事件
		 * */
		touming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				outAnimation(content);
			}
		});

		/**
		 * 滚动listview判断到底部再下拉，继续加载数据
		 * */
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// sa is the start offset of the page last requested. A page is asked for only when
				// the last row is visible, the offset is below total, no load is running and
				// endFlag is true. For example, with currentPage 1 and total 35, sa is 10 and page
				// 2 is requested with start 20.
				int lastItemid = mListView.getLastVisiblePosition();
				int sa = currentPage * 10;
				if ((lastItemid + 1) == totalItemCount && totalItemCount > 0
						&& sa < total && loadfinish && endFlag) {
					currentPage++;
					loadfinish = false;

					// The footer shows as the loading row until code 2 takes it away.
					mListView.addFooterView(footer);

					if (ConnectInternet.isConnectInternet(getActivity())) {
						new Thread() {
							@Override
							public void run() {
								try {
									String url = HttpUrl.batchGoods_url + type
											+ "/start/" + currentPage * 10
											+ "/limit/10/access_token/" + access_token;
									infoadd = dataParsing.parseBatch(url, getActivity());
									mHandler.sendMessage(mHandler
											.obtainMessage(2));
								} catch (Exception e) {
									e.printStackTrace();
									infoadd = null;
									mHandler.sendMessage(mHandler.obtainMessage(2));
								}
							}
						}.start();
					} else {
						// With no connection, the step is undone at once and no request is made.
						currentPage--;
						loadfinish = true;
						mListView.removeFooterView(footer);
					}
				} else if ((lastItemid + 1) != totalItemCount) {
					endFlag = true;
				}
			}
		});
	}

	/**
	 * 加载数据
	 * */
	private void loadData() {
		// Requests the page set by type and currentPage only when connected; otherwise nothing
		// changes and no message is sent.
		if (ConnectInternet.isConnectInternet(getActivity())) {
			progressBar.setVisibility(View.VISIBLE);
			new Thread() {
				@Override
				public void run() {
					try {
						String url = HttpUrl.batchGoods_url + type
								+ "/start/" + currentPage * 10
								+ "/limit/10/access_token/" + access_token;
						info = dataParsing.parseBatch(url, getActivity());
						mHandler.sendMessage(mHandler.obtainMessage(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * 加载类别
	 * */
	private void loadCate() {
		if (ConnectInternet.isConnectInternet(getActivity())) {
			new Thread() {
				@Override
				public void run() {
					try {
						// The categories are fetched for the shop id read in initView.
						String url = HttpUrl.getCategory_url + shopId;
						cateInfo = DataParsing.parseCategory(url,getActivity());
						mHandler.sendMessage(mHandler.obtainMessage(1));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * 快速分类
	 * */
	private void fastClass() {
		// Sends the ticked goods ids and the picked category ids together; the result goes to code
		// 4.
		progressBar.setVisibility(View.VISIBLE);
		final StringBuilder goodsid = transGoodsId();
		final StringBuilder cateid = transCateId();

		if (ConnectInternet.isConnectInternet(getActivity())) {
			new Thread() {
				@Override
				public void run() {
					try {
						String url = HttpUrl.fastClass_url + access_token
								+ "/rp_iids/" + goodsid + "/cateids/" + cateid;
						shopBean = dataParsing.parseOperation(url,getActivity());
						mHandler.sendMessage(mHandler.obtainMessage(4));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}

	}

	/**
	 * 将选中的分类id转化为string
	 * 
	 * @return
	 */
	private StringBuilder transCateId() {
		// Joins the ids with commas and no trailing comma: ["12", "7"] gives "12,7"; an empty or
		// null list gives an empty builder.
		StringBuilder cateid = new StringBuilder();
		if (listCateId == null || listCateId.size() == 0) {
		} else {
			String cid;
			int siz = listCateId.size();
			for (int j = 0; j < siz; j++) {
				cid = listCateId.get(j);
				if ((j + 1) == siz) {
					cateid.append(cid);
				} else {
					cateid.append(cid + ",");
				}
			}
		}
		return cateid;
	}

	/**
	 * 将选中的商品id转化为string
	 * 
	 * @return
	 */
	private StringBuilder transGoodsId() {
		// Same joining as transCateId, applied to listGoodsId.
		StringBuilder goodsid = new StringBuilder();
		if (listGoodsId == null || listGoodsId.size() == 0) {
		} else {
			String id;
			int size = listGoodsId.size();
			for (int i = 0; i < size; i++) {
				id = listGoodsId.get(i);
				if ((i + 1) == size) {
					goodsid.append(id);
				} else {
					goodsid.append(id + ",");
				}
			}
		}
		return goodsid;
	}

	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		// Each tab sets its own underline and color and sets type to 1, 2 or 3, which loadData
		// puts into the URL.
		switch (v.getId()) {
		case R.id.all:
			all.setBackgroundResource(R.drawable.huangxian);
			no_class.setBackgroundResource(R.drawable.touming);
			have_class.setBackgroundResource(R.drawable.touming);
			all.setTextColor(getResources().getColor(R.color.orange));
			no_class.setTextColor(getResources().getColor(R.color.title_color));
			have_class
					.setTextColor(getResources().getColor(R.color.title_color));
			type = 1;
			break;
		case R.id.no_class:
			all.setBackgroundResource(R.drawable.touming);
			no_class.setBackgroundResource(R.drawable.huangxian);
			have_class.setBackgroundResource(R.drawable.touming);
			all.setTextColor(getResources().getColor(R.color.title_color));
			no_class.setTextColor(getResources().getColor(R.color.orange));
			have_class
					.setTextColor(getResources().getColor(R.color.title_color));
			type = 2;
			break;
		case R.id.have_class:
			all.setBackgroundResource(R.drawable.touming);
			no_class.setBackgroundResource(R.drawable.touming);
			have_class.setBackgroundResource(R.drawable.huangxian);
			all.setTextColor(getResources().getColor(R.color.title_color));
			no_class.setTextColor(getResources().getColor(R.color.title_color));
			have_class.setTextColor(getResources().getColor(R.color.orange));
			type = 3;
			break;
		}
		// A new filter makes all ticks and positions meaningless, so every selection list is
		// emptied and page 0 is loaded.
		listGoodsId = new ArrayList<String>();
		listStr = new ArrayList<String>();
		listPos = new ArrayList<Integer>();
		listcate = new ArrayList<CategoryBean>();
		listCateId = new ArrayList<String>();
		maps = new ArrayList<HashMap<String, String>>();
		listPosition = new ArrayList<String>();
		listCatePos = new ArrayList<HashMap<String, List<CategoryBean>>>();
		currentPage = 0;
		loadData();
	}

	/**
	 * 类别对话框进入动画
	 * @param v
	 */
	private void inAnimation(View v) {
		// Slides the panel up from half the screen height over 300 ms. The transparent area is
		// hidden while it moves and shown at the end, so a tap outside can close the panel only
		// once it is fully open.
		AnimationSet animTop = new AnimationSet(true);
		TranslateAnimation transTop = new TranslateAnimation(0, 0, height / 2,
				0);
		animTop.setDuration(300);// 动画时间毫秒数
		animTop.addAnimation(transTop);
		animTop.setFillAfter(true);
		v.startAnimation(animTop);
		v.setVisibility(View.VISIBLE);
		animTop.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				touming.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				touming.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 类别对话框退出动画
	 * @param v
	 */
	public void outAnimation(View v) {
		// The panel and the transparent area are hidden at once; with fill-after off, the
		// slide-out leaves no offset behind.
		AnimationSet animTop = new AnimationSet(true);
		TranslateAnimation transTop = new TranslateAnimation(0, 0, 0, height / 2);
		animTop.setDuration(300);// 动画时间毫秒数
		animTop.addAnimation(transTop);
		animTop.setFillAfter(false);
		v.startAnimation(animTop);
		v.setVisibility(View.GONE);
		touming.setVisibility(View.GONE);
	}
				
	@Override
	public void onResume() {
		super.onResume();
		// The token is read again, so it is current after the user returns from LoginActivity.
		access_token = helper.getRpAccessToken(getActivity());
	}
}
