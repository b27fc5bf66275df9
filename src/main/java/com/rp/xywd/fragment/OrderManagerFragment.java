/*
 * Shows a paged, pull-to-refresh list of orders of one type, fetched from the order list URL with
 * the stored access token. onCreateView inflates the view once and starts loading page one; a
 * worker thread parses the page and posts a message to mHandler, which fills the list, shows an
 * empty notice or opens the login screen. Scrolling to the list's end fetches the next page while
 * currentPage is below totalPage, and a pull refresh reloads from page one. currentPage,
 * loadfinish, endFlag and shownPage are shared by the scroll listener, the worker threads and the
 * handler, and decide which page is asked for next.
 */
package com.rp.xywd.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rp.xywd.LoginActivity;
import com.rp.xywd.adapter.OrderListAdapter;
import com.rp.xywd.cj.OrderDetailActivity;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.MyOrderHelper;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.util.ConnectInternet;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.OrderBean;
import com.rp.xywd.vo.OrderInfoBean;
import com.selravel.wotaotao.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("ValidFragment")
public class OrderManagerFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener {

	// False after a further page failed at the list's end, until the list leaves its end; the
	// page is asked for again only then, so a failing page is not asked for over and over.
	Boolean endFlag = true;

	/**
	 * Written by the first-page or refresh worker thread just before it sends message 0, which
	 * reads it.
	 */
	private OrderInfoBean total;

	/**
	 * Written by the further-page worker thread just before message 1, so the handler sees that
	 * fetch's result.
	 */
	private OrderInfoBean totaladd;

	private View view;
	private View footer;

	private ProgressBar progress;

	private RelativeLayout face;

	private TextView facecontent;

	/**
	 * Stays 0 until a first page succeeds, so the scroll listener's currentPage < totalPage test
	 * asks for no further page before then.
	 */
	private int totalPage = 0;

	private Activity context;

	private boolean loadfinish = true;

	private UserInfoSPHelper userInfoSPHelper = null;

	/**
	 * Page last asked for, starting at 1: after page 2 has loaded it is 2, and reaching the end
	 * with totalPage 3 raises it to 3 before fetching.
	 */
	private int currentPage = 1;
	private int shownPage = 1;// 刷新前列表所示的页，刷新失败时回到此页

	private OrderListAdapter mAdapter;

	private int time;

	private ListView mListView; // 列表视图

	private DataParsing dataParing;// 数据调用类

	private SimpleDateFormat sDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd hh:mm:ss");

	private int type;// 订单类型

	private MyOrderHelper helper = new MyOrderHelper();

	private Bundle arguments;

	private SwipeRefreshLayout swipeLayout;

	private String rp_access_token;

	/**
	 * Used when the system recreates the fragment; context stays null, and type comes from the
	 * arguments in onCreateView.
	 */
	public OrderManagerFragment() {
	}

	/**
	 * The type goes into the fragment's arguments, so a fragment that the system recreates gets
	 * it back in onCreateView.
	 */
	public OrderManagerFragment(Activity context, int type) {
		this.context = context;
		this.type = type;
		arguments = new Bundle();
		arguments.putInt("type", type);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	private List<OrderBean> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls, so a new view request reuses it without fetching
		// again; the view is then detached from any old parent, because a view with a parent
		// cannot be added to another.
		if (view == null) {
			view = inflater.inflate(R.layout.onsale, null);
			if (getArguments() != null) {
				// Overrides the field with the stored argument, so a fragment built by the empty
				// constructor still knows its type.
				type = getArguments().getInt("type");
			}
			// initView must run first: loadData needs dataParing and rp_access_token, and
			// allListener needs mListView.
			initView();
			loadData();
			allListener();
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	private void initView() {
		userInfoSPHelper = new UserInfoSPHelper();
		// Read once; every later fetch, including refreshes, uses this token.
		rp_access_token = userInfoSPHelper.getRpAccessToken(getActivity());
		dataParing = new DataParsing();
		footer = LayoutInflater.from(getActivity()).inflate(R.layout.footer,
				null);
		swipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.orange, R.color.blue,
				R.color.orange, R.color.blue);// 设置可视化可刷新的颜色
		
		mListView = (ListView) view
				.findViewById(R.id.listview);
		progress = (ProgressBar) view.findViewById(R.id.progress);
		face = (RelativeLayout) view.findViewById(R.id.face);
		facecontent = (TextView) view.findViewById(R.id.facecontent);
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// With no connection only a toast appears and no message reaches mHandler.
		if (ConnectInternet.isConnectInternet(getActivity())) {
			new Thread() {
				public void run() {
					try {
						// 数据解析类
						total = dataParing.parseOrderList(
								HttpUrl.getOrderList_url + rp_access_token
										+ "/type/" + type + "/page/"
										+ currentPage, getActivity());
						// The result goes through mHandler, whose handleMessage runs on the thread
						// that built the fragment, so list and view changes stay off this worker
						// thread.
						// A network error gives no result, and message 3 reports it.
						Message msg = new Message();
						msg.what = total != null ? 0 : 3;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendMessage(mHandler.obtainMessage(3));
					}
				}
			}.start();
		} else {
			Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_LONG).show();
		}
	}

	// 设置列表的点击与滚动加载监听
	private void allListener() {
		// Saves the tapped order's id through helper and passes its order time to the detail
		// screen, setting AppFlag to 1 first.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String oldtime = list.get(position).getOrderTime();
				try {
					sDateFormat.parse(oldtime);
				} catch(ParseException e){
					e.printStackTrace();
				}
				String orderid = list.get(position).getOrderId();
				helper.setOrderid(orderid, getActivity());
				String order_time = list.get(position).getOrderTime();
				Intent it = new Intent(getActivity(),
						OrderDetailActivity.class);
				it.putExtra("order_time", order_time);
				AppFlag.setFlag(1);
				startActivity(it);
			}

		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The last row (footer included) is on screen when its position plus one equals
				// the count: with 10 rows, position 9.
				int lastItemid = mListView.getLastVisiblePosition();
				if ((lastItemid + 1) == totalItemCount) {
					if (totalItemCount > 0) {
						// Past the last page, reaching the end only re-enables endFlag.
						if (currentPage < totalPage) {
							if (loadfinish && endFlag) {
								currentPage++;
								// loadfinish blocks repeated scroll events from starting more
								// fetches; message 1, or no connection, sets it back to true.
								loadfinish = false;
								mListView.addFooterView(footer);
								if (ConnectInternet
										.isConnectInternet(getActivity())) {
									new Thread() {
										public void run() {
											try {
												totaladd = dataParing
														.parseOrderList(
																HttpUrl.getOrderList_url
																		+ rp_access_token
																		+ "/type/"
																		+ type
																		+ "/page/"
																		+ currentPage,
																getActivity());
												mHandler.sendMessage(mHandler
														.obtainMessage(1));
											} catch (Exception e) {
												e.printStackTrace();
												totaladd = null;
												mHandler.sendMessage(mHandler
														.obtainMessage(1));
											}
										}
									}.start();
								} else {
									// Without a connection the increment and footer are undone, so
									// the next scroll to the end tries the same page again.
									currentPage--;
									loadfinish = true;
									mListView.removeFooterView(footer);
									Toast.makeText(getActivity(), "请检查网络",
											Toast.LENGTH_LONG).show();
								}
							}
						} else {
							if (!endFlag) {
								endFlag = true;
							}
						}
					}
				} else {
					// Leaving the end clears the failure block, so the failed page can be asked
					// for on the next return.
					endFlag = true;
				}
			}
		});
	}
	
	
	private Boolean doubi = true;

	/**
	 * Message 0 is a first or refreshed page in total, 1 is a further page in totaladd (null when
	 * its fetch failed), 2 rebuilds the adapter from list, and 3 is a failed first or refreshed
	 * page.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 显示最开始数据
				if (total.getStatus()) {
					// Adding the footer before setAdapter and removing it after lets the list wrap
					// its adapter for footers, so the scroll listener can add the footer later.
					totalPage = total.getTotal_page();
					list = total.getList();
					mAdapter = new OrderListAdapter(getActivity(), list);
					mListView.addFooterView(footer);
					mListView.setAdapter(mAdapter);
					mListView.removeFooterView(footer);
					face.setVisibility(View.GONE);
				} else {
					// Only the type 0 fragment opens the login screen and closes this activity;
					// other types show nothing here.
					if (!total.getIslogin()) {
						if (type == 0) {
							Intent it = new Intent(getActivity(),LoginActivity.class);
							getActivity().startActivity(it);
							getActivity().finish();
						}
					} else {
						// A logged-in user with a failed status gets the empty notice: pending
						// orders for type 0, completed orders otherwise.
						if (type == 0) {
							facecontent.setText("您还没有待处理订单哦");
							face.setVisibility(View.VISIBLE);
						} else{
							facecontent.setText("您还没有已完成订单哦");
							face.setVisibility(View.VISIBLE);
						}
					}

				}
				progress.setVisibility(View.GONE);
				// 数据获取完毕就设置刷新状态为false
				swipeLayout.setRefreshing(false);
				break;
			case 1:
				if (totaladd != null && totaladd.getStatus()) {
					List<OrderBean> adds = totaladd.getList();
					list.addAll(adds);
					mAdapter.notifyDataSetChanged();
					// The added pages share the list object given to the adapter, so
					// notifyDataSetChanged is enough to show them.
					if (mListView.getCount() > 0)
						mListView.removeFooterView(footer);
				} else {
					mListView.removeFooterView(footer);
					// A failed fetch steps back, so scrolling back to the end asks for the same page.
					if (totaladd == null) {
						currentPage--;
						endFlag = false;
						Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_LONG)
								.show();
					}
				}
				// Set in every branch, so the next arrival at the end can start a fetch.
				loadfinish = true;
				break;
			case 2:
				mAdapter = new OrderListAdapter(getActivity(), list);
				mListView.setAdapter(mAdapter);
				break;
			case 3: {
				Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_LONG)
						.show();
				progress.setVisibility(View.GONE);
				// A failed refresh keeps the pages shown.
				if (swipeLayout.isRefreshing()) {
					currentPage = shownPage;
				}
				swipeLayout.setRefreshing(false);
				break;
			}
			}
		}
	};

	@Override
	public void onRefresh() {
		// Kept so message 3 can restore it: with pages 1 to 3 shown, refresh sets currentPage to
		// 1, and a failure sets it back to 3.
		shownPage = currentPage;
		currentPage = 1;
		loadData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.onDestroy();
		this.onDetach();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
