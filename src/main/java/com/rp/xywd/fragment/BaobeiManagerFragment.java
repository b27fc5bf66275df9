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

import com.rp.xywd.EditGoodsActivity;
import com.rp.xywd.adapter.SingleProductAdapter;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.util.ConnectInternet;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.ProductBean;
import com.rp.xywd.vo.ProductBeanInfo;
import com.selravel.wotaotao.R;

import java.util.List;

/**
 * Lists the user's products of one type, page by page, with pull-to-refresh and loading more when
 * the last row comes into view.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class BaobeiManagerFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
	private ListView mListView;
	private SwipeRefreshLayout swipeLayout;
	private View footer;
	private Bundle arguments;
	private View view;
	private Activity context;
	private ProgressBar progress;
	private List<ProductBean> list;
	private DataParsing dataParing;
	private String rp_access_token;
	// False after a further page failed at the list's end, until the list leaves its end; the
	// page is asked for again only then, so a failing page is not asked for over and over.
	Boolean endFlag = true;
	private int totalPage = 0;
	private boolean loadfinish = true;
	private RelativeLayout face;
	private TextView facecontent;
	private ProductBeanInfo total;//初始商品信息
	private ProductBeanInfo totaladd;//附加商品信息
	private UserInfoSPHelper userInfoSPHelper = null;
	private int currentPage = 1;
	private int shownPage = 1;//刷新前列表所示的页，刷新失败时回到此页
	private int type;
	private SingleProductAdapter mAdapter = null;
	public BaobeiManagerFragment() {
		super();
	}
	
	// The type is kept in the fragment's arguments, so a fragment the system recreates reads it back
	// in onCreateView as well.
	public BaobeiManagerFragment(Activity context, int type) {
		super();
		this.type = type;
		this.context = context;
		arguments = new Bundle();
		arguments.putInt("type", type);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and loaded only once. Later calls reuse it, so data is not fetched
		// again.
		if(view == null){
			view = inflater.inflate(R.layout.onsale, null);
			if(getArguments() != null){
				type = getArguments().getInt("type");
			}
			initView();
			loadData();
			allListener();
		}
		// A View can have only one parent, so it is detached from the old container before being
		// returned.
		ViewGroup parent = (ViewGroup)view.getParent();
		if(parent!= null){
			parent.removeView(view);
		}
		return view; 
	}
	

	
	private void initView() {
		userInfoSPHelper = new UserInfoSPHelper();
		rp_access_token = userInfoSPHelper.getRpAccessToken(getActivity());
		dataParing = new DataParsing();
		footer = LayoutInflater.from(getActivity()).inflate(R.layout.footer, null);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.orange, R.color.blue, R.color.orange, R.color.blue);
		mListView = (ListView) view.findViewById(R.id.listview);
		progress = (ProgressBar) view.findViewById(R.id.progress);
		face = (RelativeLayout) view.findViewById(R.id.face);
		facecontent = (TextView) view.findViewById(R.id.facecontent);
	}
	
	// Fetches page currentPage in the background and reports the result to mHandler: what 0 on
	// success, 3 on an exception or no answer. When offline, it only hides the progress bar.
	private void loadData() {
		if(ConnectInternet.isConnectInternet(getActivity())){
			new Thread(){
				public void run() {
					try {
						// For example, type 2 and page 1 give getGoods_url + token +
						// "/type/2/page/1".
						total = dataParing.parseNewProductSingle(HttpUrl.getGoods_url+ rp_access_token+"/type/"+type+"/page/"+currentPage,getActivity());
						Message msg = new Message();
						msg.what = total != null ? 0 : 3;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendMessage(mHandler.obtainMessage(3));
						}
				};
			}.start();
		}else{
			Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_LONG).show();
			progress.setVisibility(View.GONE);
		}
	}
	

	
	private void allListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// The loading footer row comes after the last goods and opens nothing.
					if (position < list.size()) {
					ProductBean bean = list.get(position);

					Intent it = new Intent(getActivity(), EditGoodsActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("productBean", bean);
					it.putExtras(b);
					getActivity().startActivity(it);
					getActivity().overridePendingTransition(R.anim.slide_right_in_click , R.anim.slide_right_out_click); 
					}
				
			}
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 滚动到当总的数等于最后item项
				int lastItemid = mListView.getLastVisiblePosition(); 
				// The last visible position plus one equals the item count, so the final row
				// (footer included) is on screen.
				if ((lastItemid + 1) == totalItemCount) {
					
					// Needs a non-empty list and at least one page left. With totalPage 3, pages 2
					// and 3 are fetched.
					if (totalItemCount > 0 && currentPage<totalPage ) {
						// onScroll fires many times, so loadfinish lets only one page request run
						// at a time. Case 1, or case 3 when the page fails, sets it back to true.
						if (loadfinish && endFlag) {
							// The page number is raised before the thread starts, because the
							// thread reads the field when it runs.
							currentPage++;
							loadfinish = false;
							mListView.addFooterView(footer);
							if(ConnectInternet.isConnectInternet(getActivity())){
								new Thread() {
									public void run() {
										try {
											totaladd = dataParing.parseNewProductSingle(HttpUrl.getGoods_url+ rp_access_token+"/type/"+type+"/page/"+currentPage, getActivity());
											mHandler.sendMessage(mHandler.obtainMessage(1));
										} catch (Exception e) {
											e.printStackTrace();
											mHandler.sendMessage(mHandler.obtainMessage(3));
										}
									};
								}.start();
							}else{
								Toast.makeText(getActivity(), "请检查网络",
										Toast.LENGTH_LONG).show();
								progress.setVisibility(View.GONE);
								currentPage--;
								loadfinish = true;
								mListView.removeFooterView(footer);
							}

						}
					}
				} else {
					if (!endFlag) {
						endFlag = true;
					}
				}
			}
		});
	}
	
	@Override
    public void onRefresh() {
		// Restarts from page 1. Case 0 then replaces the list and the adapter.
		shownPage = currentPage;
		currentPage = 1;
		loadData();

    }

	// Runs on the looper of the thread that created the fragment, so all list and view changes
	// happen there.
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// If the status is false, the old list stays, but the refresh spinner still stops.
				if (total.getStatus()) {
					list = total.getList();
					totalPage = total.getTotal_page();
					mAdapter = new SingleProductAdapter(getActivity(), list, rp_access_token, 0,AppFlag.getPhoneWidth()/2);
					// On older Android versions a footer can be added only before setAdapter.
					// Adding it here wraps the adapter, so the footer can be added again while
					// paging.
					mListView.addFooterView(footer);
					mListView.setAdapter(mAdapter);
					mListView.removeFooterView(footer);
					progress.setVisibility(View.GONE);
					if(list.size() == 0){
						facecontent.setText("没有售完的宝贝哦");
						face.setVisibility(View.VISIBLE);
					}else{
						face.setVisibility(View.GONE);
					}
				} 
				swipeLayout.setRefreshing(false);
				break;
			case 1:
				// A missing page still removes the footer, steps the page number back and resets
				// loadfinish, so scrolling back to the end tries again.
				if((totaladd != null) && (totaladd.getList() != null)){
					list.addAll(totaladd.getList());
					mAdapter.notifyDataSetChanged();
					if (mListView.getCount() > 0) {
						mListView.removeFooterView(footer);
					}
				}else{
					mListView.removeFooterView(footer);
					currentPage--;
					endFlag = false;
				}
				loadfinish = true;
				break;
			case 2:
				mAdapter = new SingleProductAdapter(getActivity(), list, rp_access_token, 0,AppFlag.getPhoneWidth()/2);
				mListView.setAdapter(mAdapter);
				break;
			
			case 3:	
				// The fragment may already be detached when the message arrives.
				if(getActivity() != null){
					Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_LONG)
							.show();
				}
				progress.setVisibility(View.GONE);
				// A further page that failed is asked for again when the list comes back to its end.
				if (!loadfinish) {
					currentPage--;
					loadfinish = true;
					endFlag = false;
					mListView.removeFooterView(footer);
				}
				// A failed refresh stops its spinner and keeps the pages shown.
				if (swipeLayout.isRefreshing()) {
					currentPage = shownPage;
					swipeLayout.setRefreshing(false);
				}
				break;
			}
		}
	};


	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		onDestroy();
		onDetach();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
}
