/*
 * Shows one category's products in a list that loads ten at a time from a server address built
 * from sid and the category's type id, with pull-to-refresh, a back-to-top button and a view shown
 * when the first page is empty. loadData and the refresh listener fetch the first page on worker
 * threads and post message 0; the scroll listener fetches the next page when the last row is
 * visible and posts message 1. The handler, on the main thread, applies both: message 0 replaces
 * the adapter and sets total_page, and message 1 appends rows. currentPage, total and totaladd are
 * written on worker threads and read in the handler, while loadfinish and endFlag gate the paging.
 */
package com.rp.xywd.zbc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.rp.xywd.adapter.zbc.ProductAdapter;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.util.ConnectInternet;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.zbc.ProductDoubleBean;
import com.rp.xywd.vo.zbc.ProductDoubleBeanInfo;
import com.rp.xywd.vo.zbc.SchoolCateBean;
import com.selravel.wotaotao.R;

import java.util.List;

/**
 * Lint is silenced because of the four-argument constructor; onCreate reads its values back from
 * the arguments bundle rather than from the fields that constructor sets.
 */
@SuppressLint("ValidFragment")
public class ProductFragment extends Fragment {
	private Activity activity = null;
	private SchoolCateBean schoolCateBean;
	private LinearLayout.LayoutParams params;
	private DataParsing dataParsing;
	private ListView listView = null;
	private ProductAdapter mAdapter;
	private List<ProductDoubleBean> list;
	private View footer;
	/**
	 * Holds the first-page answer that message 0 reads.
	 */
	private ProductDoubleBeanInfo total;
	/**
	 * The 1-based page the list has reached; the request offset is (currentPage - 1) * 10, so page
	 * 3 asks for start 20, limit 10.
	 */
	private int currentPage = 1;
	/**
	 * Page count from the first page's answer; while it stays 0 (missing or empty in the answer)
	 * the scroll listener never loads more.
	 */
	private int total_page = 0;
	/**
	 * False while a next-page request is in flight, so the many onScroll calls at the list's end
	 * start only one.
	 */
	private boolean loadfinish = true;
	// False after a page failed at the list's end, until the list leaves its end, so that a failing page is not asked for over and over.
	private boolean endFlag = true;
	private ProgressBar progressBar;
	/**
	 * Holds the next page that message 1 appends; null tells the handler that the request failed.
	 */
	private ProductDoubleBeanInfo totaladd;
	private String sid;
	private ImageView top_pro;
	private SwipeRefreshLayout swipeLayout;
	private RelativeLayout face;

	public ProductFragment() {
		super();
	}

	public ProductFragment(Activity activity, SchoolCateBean schoolCateBean,
			String sid, LinearLayout.LayoutParams params) {
		this.activity = activity;
		this.schoolCateBean = schoolCateBean;
		this.sid = sid;
		this.params = params;
		// Kept in the arguments, so that a fragment the system recreates reads them in onCreate.
		Bundle arguments = new Bundle();
		arguments.putSerializable("cate", schoolCateBean);
		arguments.putString("sid", sid);
		arguments.putInt("width", params.width);
		arguments.putInt("height", params.height);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataParsing = new DataParsing();
		// Expects the arguments written by the four-argument constructor; the layout params are
		// rebuilt from the stored width and height because only those two ints go into the bundle.
		schoolCateBean = (SchoolCateBean) getArguments().getSerializable("cate");
		sid = getArguments().getString("sid");
		params = new LinearLayout.LayoutParams(getArguments().getInt("width"),
				getArguments().getInt("height"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.caet_content, null);
		listView = (ListView) view.findViewById(R.id.listview_cate);
		progressBar = (ProgressBar) view.findViewById(R.id.progress_cate);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_cate);
		swipeLayout.setColorScheme(R.color.orange, R.color.pxl_blue,
				R.color.orange, R.color.pxl_blue);
		footer = LayoutInflater.from(getActivity()).inflate(R.layout.footer,
				null);
		// 返回顶部
		top_pro = (ImageView) view.findViewById(R.id.top_pro);
		face = (RelativeLayout) view.findViewById(R.id.face);
		// allListener needs the views found above, and loadData then starts the first-page
		// request, whose result arrives through the handler after this view is returned.
		allListener();
		loadData();
		return view;
	}

	private void allListener() {

		top_pro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listView.setSelectionFromTop(0, 0);
			}
		});

		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				progressBar.setVisibility(View.VISIBLE);
				// A refresh starts again from the first page, offset 0; a failed one keeps the page
				// that the list shows.
				final int shownPage = currentPage;
				currentPage = 1;
				new Thread() {
					public void run() {
						try {
							total = dataParsing
									.parseProductDouble(
											HttpUrl.shouye_url
													+ sid
													+ "/type/"
													+ schoolCateBean
															.getTypeid()
													+ "/start/"
													+ (currentPage - 1) * 10
													+ "/limit/10/",
											getActivity());
							// No answer (a network or server error) keeps the shown page too.
							if (total == null) {
								currentPage = shownPage;
							}
							// Message 0 rebuilds the adapter from page 1, so pages appended
							// earlier are dropped.
							handler.sendMessage(handler
									.obtainMessage(0));
						} catch (Exception e) {
							currentPage = shownPage;
							totaladd = null;
							handler.sendMessage(handler
									.obtainMessage(1));
							e.printStackTrace();
						}
					};
				}.start();
			}
		});

		if (listView != null) {
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					int lastItemid = 0;
					lastItemid = listView.getLastVisiblePosition();
					// True when the last visible position is the last item, e.g. position 9 with
					// 10 items; while the footer is shown it also counts in totalItemCount.
					if ((lastItemid + 1) == totalItemCount) {
						if ((totalItemCount > 0)
								&& (currentPage < total_page) && loadfinish && endFlag) {
							// The page is advanced before the request so that the worker builds
							// its address from it; every failure path steps it back.
							currentPage++;
							loadfinish = false;
							listView.addFooterView(footer);
							if (ConnectInternet
									.isConnectInternet(getActivity())) {
								new Thread() {
									public void run() {
										try {
											totaladd = dataParsing
													.parseProductDouble(
															HttpUrl.shouye_url
																	+ sid
																	+ "/type/"
																	+ schoolCateBean
																			.getTypeid()
																	+ "/start/"
																	+ (currentPage - 1)
																	* 10
																	+ "/limit/10/",
															getActivity());
											// No answer (a network or server error) steps back as a failure does.
											if (totaladd == null) {
												currentPage--;
											}
											handler.sendMessage(handler
													.obtainMessage(1));
										} catch (Exception e) {
											// The page was not loaded: step back, so that the next
											// scroll to the bottom asks for it again.
											currentPage--;
											totaladd = null;
											handler.sendMessage(handler
													.obtainMessage(1));
											e.printStackTrace();
										}
									};
								}.start();
							} else {
								// Offline: the step and the footer are undone at once, and
								// loadfinish stays true so a later scroll can try again.
								currentPage--;
								loadfinish = true;
								listView.removeFooterView(footer);
							}
						}
					} else {
						endFlag = true;
					}
				}
			});
		}
	}

	/**
	 * load data
	 */
	protected void loadData() {
		// A view created again (the pager dropped and brought back the page) starts from page 1.
		currentPage = 1;
		new Thread(new Runnable() {
			public void run() {
				try {
					total = dataParsing.parseProductDouble(HttpUrl.shouye_url
							+ sid + "/type/" + schoolCateBean.getTypeid()
							+ "/start/" + (currentPage - 1) * 10
							+ "/limit/10/", getActivity());
					handler.sendMessage(handler
							.obtainMessage(0));
				} catch (Exception e) {
					// A failed first load goes through message 1, which, finding totaladd null,
					// removes the footer and clears endFlag.
					totaladd = null;
					handler.sendMessage(handler
							.obtainMessage(1));
					e.printStackTrace();
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 0:
				if (total != null) {
					if ("true".equals(total.getStatus())) {
						if (total.getList().size() != 0) {
							list = total.getList();
							// Only a non-empty first page sets total_page, so paging can start
							// only once list and mAdapter exist for message 1 to append to.
							if ((total.getTotal_page() != null)
									&& !("".equals(total.getTotal_page()))) {
								total_page = Integer
										.valueOf(total.getTotal_page());
							} else {
								total_page = 0;
							}
							mAdapter = new ProductAdapter(list, getActivity(),
									params, 1, null);
							// Adding the footer before setAdapter and removing it right after lets
							// the scroll listener add and remove it later; older ListView versions
							// accept a footer only before an adapter is set.
							listView.addFooterView(footer);
							listView.setAdapter(mAdapter);
							listView.removeFooterView(footer);
						} else {
							list = null;
							mAdapter = new ProductAdapter(list, getActivity(),
									params, 1, null);
							listView.setAdapter(mAdapter);
						}
					}
					// A page count of "0" clears the list even when the status was true and rows
					// came back.
					if ("0".equals(total.getTotal_page())) {
						list = null;
						mAdapter = new ProductAdapter(list, getActivity(),
								params, 1, null);
						listView.setAdapter(mAdapter);
					}
					// The empty view follows the size of the first page only, whatever the status
					// was.
					if (total.getList().size() == 0) {
						face.setVisibility(View.VISIBLE);
					} else {
						face.setVisibility(View.GONE);
					}
				}
				// Both loading indicators are hidden whatever the result, also when the answer was
				// null.
				progressBar.setVisibility(View.GONE);
				swipeLayout.setRefreshing(false);
				break;
			case 1:
				// totaladd is null after a failed or unanswered request; endFlag then stops
				// retries until the list leaves its end.
				if (totaladd != null) {
					if (totaladd.getList().size() != 0) {
						list.addAll(totaladd.getList());
						mAdapter.notifyDataSetChanged();
						// getCount includes the footer, so this holds whenever the footer is
						// attached.
						if (listView.getCount() > 0) {
							listView.removeFooterView(footer);
						}
					} else {
						listView.removeFooterView(footer);
					}
				} else {
					listView.removeFooterView(footer);
					endFlag = false;
				}
				progressBar.setVisibility(View.GONE);
				swipeLayout.setRefreshing(false);
				// Cleared in every message-1 case, so the next scroll to the end may request
				// again.
				loadfinish = true;
				break;

			}
		}
	};
}
