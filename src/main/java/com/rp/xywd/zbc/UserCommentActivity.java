/*
 * Shows a shop's comments in a pull-to-refresh list, fetched page by page from
 * HttpUrl.commentlist_path plus the shop id plus "/page/" and the page number. Each fetch runs on
 * a new worker thread through DataParsing.parseComment, stores its result in a field, and posts a
 * message to handler, which updates the views on the main thread: 1 replaces the list with a first
 * page, 2 appends a later page, -1 reports a failure. Scrolling to the bottom asks for the next
 * page while currentPage is below total_page, and pulling down reloads from page 1. currentPage,
 * loadfinish and endFlag are shared by the scroll listener, the worker threads and handler, and
 * the failure paths undo the page increment so the same page can be asked for again.
 */
package com.rp.xywd.zbc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rp.xywd.BaseActivity;
import com.rp.xywd.adapter.zbc.CommentAdapter;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.util.ConnectInternet;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.zbc.CommentBean;
import com.rp.xywd.vo.zbc.CommentInfoBean;
import com.selravel.wotaotao.R;

import java.util.List;

public class UserCommentActivity extends BaseActivity {
	private ImageView back;
	private DataParsing dataParsing;
	private ListView listView;
	private View footer;
	/**
	 * Rows shown by listAdapter; case 1 replaces it with the first page's data and case 2 appends
	 * to it, so it stays null until a first page has loaded.
	 */
	private List<CommentBean> list = null;
	private CommentAdapter listAdapter = null;
	/**
	 * comment holds the latest first-page response and commentadd the latest next-page response,
	 * each written by a worker thread just before it posts its message.
	 */
	private CommentInfoBean comment, commentadd;
	private int currentPage = 1;
	private int total_page = 0; // 总页数
	private String shopId, url_path;
	private SwipeRefreshLayout swipeLayout;
	private RelativeLayout face;
	/**
	 * False while a next-page request is running, which stops the scroll listener from starting
	 * another one.
	 */
	private boolean loadfinish = true;
	private boolean endFlag = true; // 下一页失败后为false，列表离开底部后再为true

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case 1:
				if("true".equals(comment.getStatus())){
					total_page=Integer.valueOf(comment.getTotal_page()); //获取总页数
					list=comment.getData();
					// Adding the footer before setAdapter makes the list wrap the adapter, so the
					// footer can be added and removed again while paging; older platform versions
					// do not allow adding a footer after the adapter is set.
					listView.addFooterView(footer);
					listAdapter=new CommentAdapter(UserCommentActivity.this, list);
					listView.setAdapter(listAdapter);
					listView.removeFooterView(footer);
					face.setVisibility(View.GONE);
				}else{
					// A status other than "true" keeps the list as it was and shows the face
					// layout instead.
					face.setVisibility(View.VISIBLE);
				}
				swipeLayout.setRefreshing(false);
				break;
			case -1:
				Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_LONG).show();
				if (!loadfinish) { // 下一页失败，离开底部再滑到底部时再加载
					currentPage--;
					loadfinish = true;
					endFlag = false;
					listView.removeFooterView(footer);
				}
				swipeLayout.setRefreshing(false);
				break;
			case 2:
				if (commentadd!=null&&commentadd.getData()!=null) {
					list.addAll(commentadd.getData());
					listAdapter.notifyDataSetChanged();
					if(listView.getCount()>0){
						listView.removeFooterView(footer);
					}
				}else{ // 下一页没取到，离开底部再滑到底部时再加载
					listView.removeFooterView(footer);
					currentPage--;
					endFlag = false;
				}
				loadfinish = true;
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
		setContentView(R.layout.usercomment);
		dataParsing = new DataParsing();
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_usercomment);
		swipeLayout.setColorScheme(R.color.orange, R.color.pxl_blue,
				R.color.orange, R.color.pxl_blue); // 设置进度条颜色
		back = (ImageView) findViewById(R.id.left);
		face = (RelativeLayout) findViewById(R.id.face);
		listView = (ListView) findViewById(R.id.listp);
		footer = LayoutInflater.from(this).inflate(R.layout.footer, null);
		loadInfo();
		allListent();
	}

	private void getIntentData() {
		shopId = getIntent().getStringExtra("shopid");
	}

	private void allListent() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_click,
						R.anim.slide_right_out_click);
				
			} 
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: with 10 rows, a last visible position of 9 gives 9 + 1 == 10, so the
				// list is at the bottom; totalItemCount includes the footer while it is attached.
				int lastItemid = listView.getLastVisiblePosition(); // 最后一项id
				if (lastItemid + 1 == totalItemCount && totalItemCount > 0) { // 已滑到底部，且列表不为空
					if ((currentPage < total_page)) { // 如果当前页小于总页数
						// onScroll fires again and again at the bottom; loadfinish blocks a second
						// request while one runs, and endFlag blocks a retry after a failure until
						// the list has left the bottom.
						if (loadfinish && endFlag) {
							currentPage++; // 页数加1
							loadfinish = false;
							listView.addFooterView(footer);
							if (ConnectInternet
									.isConnectInternet(UserCommentActivity.this)) {
								new Thread() {
									public void run() {
										try {
											// The URL reads currentPage when the thread runs; the
											// scroll listener does not change it again until
											// handler resets loadfinish.
											commentadd = dataParsing
													.parseComment(
															HttpUrl.commentlist_path
																	+ shopId
																	+ "/page/"
																	+ currentPage,
															UserCommentActivity.this);
											handler.sendMessage(handler
													.obtainMessage(2));
										} catch (Exception e) {
											handler.sendMessage(handler
													.obtainMessage(-1));
											e.printStackTrace();
										}
									};
								}.start();
							} else {
								// Without a connection no request is sent, so the increment and
								// footer are undone at once and endFlag stays true, letting the
								// next scroll event try again.
								currentPage--;
								loadfinish = true;
								listView.removeFooterView(footer);
							}
						}
					}
				} else {
					// Leaving the bottom lets loading start again after a failed next page.
					endFlag = true;
				}
			}
		});

		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				final int shownPage = currentPage; // 刷新失败时仍是列表所示的页
				// A successful reload of page 1 replaces the whole list in case 1.
				currentPage=1;
				new Thread() {
					public void run() {
						try {
							url_path = HttpUrl.commentlist_path
									+ shopId
									+ "/page/" + currentPage;
							comment = dataParsing.parseComment(url_path,
									UserCommentActivity.this);
							total_page=Integer.valueOf(comment.getTotal_page()); //获取总页数
							handler.sendMessage(handler.obtainMessage(1));
						} catch (Exception e) {
							currentPage = shownPage;
							handler.sendMessage(handler.obtainMessage(-1));
							e.printStackTrace();
						}
					};
				}.start();

			}
		});
	}

	private void loadInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					url_path = HttpUrl.commentlist_path
							+ shopId
							+ "/page/" + currentPage;
					comment = dataParsing.parseComment(url_path,
							UserCommentActivity.this);
					// A null result is handled like an exception; since loadfinish is still true
					// here, case -1 only shows the toast and stops the refresh indicator.
					handler.sendMessage(handler.obtainMessage(comment != null ? 1 : -1)); // 没取到同异常
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(-1));
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide animation is set right after finish so it applies to this closing screen.
		finish();
		overridePendingTransition(R.anim.slide_right_in_back,
				R.anim.slide_right_out_back);
	}
}
