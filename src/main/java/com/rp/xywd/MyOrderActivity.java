/*
 * Shows the signed-in user's orders as a paged list that loads more rows on scroll and reloads on
 * a pull-down swipe. On every resume the access token is read. With a token, page 1 is fetched on
 * a worker thread and the result is posted to mHandler, which chooses the panel to show (loading,
 * list or no orders) and builds the adapter. Reaching the list's last row fetches the next page
 * the same way, and mHandler appends it. Worker threads and the handler share the fetch results,
 * page counters and flags, and loadfinish lets only one next-page fetch run at a time.
 */
package com.rp.xywd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rp.xywd.adapter.cj.OrderAdapter;
import com.rp.xywd.dataload.cj.DataParsing_cj;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.util.ConnectInternet;
import com.rp.xywd.util.DeleteAllInfo;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.cj.MyorderBean;
import com.rp.xywd.vo.cj.OrderList;
import com.selravel.wotaotao.R;

import java.util.List;

public class MyOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener  {
	
	// False after a further page failed at the list's end, until the list leaves its end; the
	// page is asked for again only then, so a failing page is not asked for over and over.
	Boolean endFlag = true;
	
	private MyorderBean addMyorderBean;    //添加请求返回参数实体
	
	private DeleteAllInfo deleteAllInfo; //登录失效时删除登录信息
	
	/**
	 * Page count from the first-page response. A next page is asked for only while currentPage is
	 * below it, so it stays 0, and nothing pages, until a non-empty first page arrives.
	 */
	private int totalpage = 0;
	
	private UserInfoSPHelper helper; //sharedpreference获取用户信息
	
	private SwipeRefreshLayout swipeLayout;
	private LinearLayout linear1;       //正在加载
	private LinearLayout linearLayout;  //订单列表
	private RelativeLayout relativeLayout; //无数据
	private ListView mListView;        //订单listview 
	private ImageView left;           //菜单按钮
	
	private boolean loadfinish = true; //上一页是否加载完成
	
	private int currentPage = 1;  //当前页码
	
	
	private OrderAdapter orderAdapter; //订单adapter
	private MyorderBean myorderBean; //获取网络请求参数实体
	
	/**
	 * Read again on every resume; when it is null, no request is made.
	 */
	private String access_token = null; //用户信息
	
	private DataParsing_cj dataParsing_cj = new DataParsing_cj(); //解析接口
	
	private List<OrderList> list = null; //订单列表对象		
	
	private Boolean can_addDate = false; //true加载更多，false不加载更多
	
	private View footer ; //ListView加载更多
	
	/**
	 * Message codes: 0 is the first-page result, 1 is a next-page result (null when its fetch
	 * failed), 2 rebuilds the adapter over the current list, and 3 is a first-page failure that
	 * hides all three panels.
	 */
	private  Handler mHandler = new Handler() {  
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: //订单
			
				// Only a true status changes the panels; otherwise the loading panel set in
				// onResume stays, and only the swipe spinner is stopped below.
				if (myorderBean!=null&& myorderBean.isStatus()) {
					int total = Integer.valueOf(myorderBean.getTotal());
					// A total of 0 shows the no-orders panel instead of the list.
					if (total==0) {
						linear1.setVisibility(View.GONE);
						linearLayout.setVisibility(View.GONE);
						relativeLayout.setVisibility(View.VISIBLE);
					} else {
						
						totalpage= Integer.parseInt(myorderBean.getTotal_page());
						
						linear1.setVisibility(View.GONE);
						linearLayout.setVisibility(View.VISIBLE);
						relativeLayout.setVisibility(View.GONE);
						 list = myorderBean.getData();
						orderAdapter = new OrderAdapter(
								MyOrderActivity.this, list);
						// The footer is added before setAdapter so that it can be added and
						// removed again later while scrolling. It is taken off at once because no
						// next page is loading yet.
						mListView.addFooterView(footer);
						mListView.setAdapter(orderAdapter);
							// Paging is turned on and reset to page 1 only once the list holds
							// page 1; onRefresh keeps it off until then.
							can_addDate = true;
							loadfinish = true;
							currentPage = 1;
							 mListView.removeFooterView(footer);
					}
				}
				
				swipeLayout.setRefreshing(false);
				break;
			case 1:
				// Example: a fetch of page 3 fails, so currentPage drops back to 2. Because
				// endFlag is false, page 3 is asked for again only after the list scrolls off its
				// end and back.
				if (addMyorderBean == null) { //网络异常，退回上一页，再次滑到底部时重新加载
					currentPage--;
					loadfinish = true;
					endFlag = false;
					mListView.removeFooterView(footer);
					Toast.makeText(MyOrderActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
				} else if (addMyorderBean.isStatus()) {
					int n = addMyorderBean.getData().size();
					// Rows are appended to the same list the adapter holds, so
					// notifyDataSetChanged shows them without a new adapter. An empty page leaves
					// loadfinish false, so no further page is fetched until page 1 loads again.
					if (n>0) { //如果还有数据
						list.addAll(addMyorderBean.getData());
						orderAdapter.notifyDataSetChanged();
						  if(mListView.getCount()>0){
				              mListView.removeFooterView(footer);
				              }
						 loadfinish = true;
					}else{ //没有更多数据
						mListView.removeFooterView(footer);   
					}
				} else if(!addMyorderBean.isIslogin()){//登陆失效重新登录
					System.out.println("currentPage====>>" + currentPage);
					mListView.removeFooterView(footer);
					loadfinish = true;
					Intent intent= new Intent(MyOrderActivity.this,LoginActivity.class);
					startActivity(intent);
					deleteAllInfo.deleteInfo(); //删除登陆信息
					Toast.makeText(MyOrderActivity.this, addMyorderBean.getMsg(), Toast.LENGTH_LONG).show();
				}
			
				break;
			case 2: //重建适配器
				
				orderAdapter = new OrderAdapter(
				MyOrderActivity.this, list);
			mListView.setAdapter(orderAdapter);
				break;
			case 3: //异常
				
				linear1.setVisibility(View.GONE);
				relativeLayout.setVisibility(View.GONE);
				linearLayout.setVisibility(View.GONE);
			
				break; 
			
			}
		}
	};
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);  
	    	setContentView(R.layout.myorder);
	    	// initView must run first, because allListener sets listeners on the views it finds.
	    	initView();
	    	allListener();

	}
	 private void initView() {
		 linear1 = (LinearLayout) findViewById(R.id.linear1);  
		 left = (ImageView) findViewById(R.id.left);
		 relativeLayout = (RelativeLayout) findViewById(R.id.relativelayout);  
		 linearLayout = (LinearLayout) findViewById(R.id.linearlayout);
		 
		 swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		 swipeLayout.setOnRefreshListener(this);
		 swipeLayout.setColorScheme(R.color.orange,R.color.blue,R.color.orange,R.color.blue);
		 
		 mListView = (ListView) findViewById(R.id.listview);
		 // Inflated once and reused: it is added while a next page loads and removed when the
		 // result arrives.
		 footer = LayoutInflater.from(MyOrderActivity.this).inflate(R.layout.footer, null);
		 deleteAllInfo =new DeleteAllInfo(MyOrderActivity.this);
	
	}
	 private void allListener() {
			left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					AppFlag.getSlidingMenu().toggle();
				}
			});
			//listview 滑动监听
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
		        @Override
		        public void onScrollStateChanged(AbsListView view, int scrollState) {
		        }
		        
		        @Override
		        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		        
		        	// Every scroll callback stops the swipe spinner, even one fired while a
		        	// refresh is still running.
		        	swipeLayout.setRefreshing(false);
		        	if (can_addDate) {
	                    int lastItemid = mListView.getLastVisiblePosition(); //当前最后一个位置
	                    // The last visible position plus one equals the row count only when the
	                    // last row, the footer when shown, is on screen. Example: with 10 rows and
	                    // position 9 visible, 9+1 == 10.
	                    if((lastItemid+1)==totalItemCount){  
	                    	if(totalItemCount >0){
                                  // Example: with totalpage 3 and currentPage 1, reaching the end
                                  // sets currentPage to 2 and loadfinish to false. Further scroll
                                  // calls at the end then send nothing until message 1 sets
                                  // loadfinish true again.
                                  if(currentPage<totalpage){    
                                  //判断上一页是否加载完毕
                                       if(loadfinish && endFlag){
                                    	   currentPage++;
                                    	   loadfinish = false;
                                    	   mListView.addFooterView(footer);
                                		if (ConnectInternet.isConnectInternet(MyOrderActivity.this)) {
                                			new Thread(){
                                    			public void run() {
                                    				try {
                                    					// currentPage is read when the thread runs, after
                                    					// the increment above.
                                    					String url = HttpUrl.order_path+access_token+"/page/"+currentPage;
                                    					addMyorderBean = DataParsing_cj.getOrderList(url);
                    									// The result is passed through the shared
                    									// addMyorderBean field, which the handler reads for
                    									// message 1; null there means the fetch failed.
                    									mHandler.sendMessage( mHandler.obtainMessage(1) );
                    								} catch (Exception e) {
                    							
                    								// 异常：同网络错误一样，结果为空
                    								addMyorderBean = null;
                    								mHandler.sendMessage( mHandler.obtainMessage(1) );
                    							}
                                    			};
                                    			
                                    		}.start();
                                			
                                		}else{
                                			// When offline, the page, the flag and the footer are
                                			// set back, so a later scroll tries the page again.
                                			currentPage--;
                                			loadfinish = true;
                                			mListView.removeFooterView(footer);
                                			Toast.makeText(MyOrderActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
                                			
                                		}
                                       
		                                }
	                    	} 
	                    	}
	                    } else {
	                    	// Leaving the end sets endFlag again, so a page that failed can be
	                    	// asked for on the next arrival at the end.
	                    	endFlag = true;
	                    }
	                }
		        }
		    }); 
		}
	 
	 @Override
	protected void onResume() {
		super.onResume();
		helper = new UserInfoSPHelper();//获取用户信息
		// The token is read on every resume, so page 1 is fetched again each time the screen comes
		// back.
		access_token = helper.getRpAccessToken(getApplicationContext());
		if (access_token!=null) {
			 loadData();
			 // The loading panel stays until the handler acts on the result.
			 linear1.setVisibility(View.VISIBLE);
			 relativeLayout.setVisibility(View.GONE);
			 linearLayout.setVisibility(View.GONE);
		} else {
			 linear1.setVisibility(View.GONE);
			 relativeLayout.setVisibility(View.GONE);
			 linearLayout.setVisibility(View.GONE);
		}
	}
	 
	/**
	 * When offline, only a toast appears and no message is posted, so the panels stay as they are.
	 */
	private void loadData() {
		if (ConnectInternet.isConnectInternet(getApplicationContext())) {
			new Thread(new Runnable() {
				
				@SuppressWarnings("static-access")
				@Override
				public void run() {
					try{
						String url = HttpUrl.order_path+access_token+"/page/"+1;
			 			 //获取网络请求参数，实体化
			 			 myorderBean = dataParsing_cj.getOrderList(url);
						Message msg = new Message();
						// 没有拿到结果（网络或服务器出错）同异常一样处理
						msg.what = myorderBean != null ? 0 : 3;
						mHandler.sendMessage(msg);
					} catch(Exception e) {
						mHandler.sendMessage( mHandler.obtainMessage(3));
					}
				}
			}).start();	
			
		} else {
			Toast.makeText(getApplicationContext(), "网络不给力哦", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onRefresh() {
		// Paging stays off until the new page 1 arrives in message 0, so scrolling during a
		// refresh fetches no next page.
		currentPage = 1;
		can_addDate = false;
		if (access_token!=null) {
			 loadData();
		} else {
			linear1.setVisibility(View.GONE);
			relativeLayout.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
		}
	}
  //重写返回方法
    @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, so it never closes this screen. It closes the sliding menu when
		// that is open, and otherwise switches to the store square tab.
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (AppFlag.getSlidingMenu().isMenuShowing()) {
				AppFlag.getSlidingMenu().toggle();
			} else {
				AppFlag.getRadioGroup().check(R.id.radio_storesquare);
				AppFlag.getTabHost().setCurrentTabByTag("StoreSquare");
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}	
	 
}
