/*
 * Shows one type of a seller's goods as a paged list, with a header of three starred goods
 * pictures, and offers actions on the goods: take off sale, delete, star, cancel a star and move
 * to the top. Every network call runs on a new thread, which stores its result in a field or in
 * the message and then posts a numbered message to mHandler; the handler then changes the views on
 * the main thread. Opening the view calls loadStarData, whose message 3 starts loadData, whose
 * message 0 builds the adapter. Scrolling to the end asks for further pages through message 1, and
 * message 4 undoes a failed step. AppFlag holds the ids of starred goods and the chosen row, and
 * the adapter, the handler and this fragment all share them.
 */
package com.rp.xywd.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rp.xywd.BaobeiManagerActivity;
import com.rp.xywd.ClassManagerMainActivity;
import com.rp.xywd.EditGoodsActivity;
import com.rp.xywd.LoginActivity;
import com.rp.xywd.adapter.SingleProductAdapter;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.util.ConnectInternet;
import com.rp.xywd.util.DeleteAllInfo;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.util.ImageLoadingConfig;
import com.rp.xywd.vo.ProductBean;
import com.rp.xywd.vo.ProductBeanInfo;
import com.rp.xywd.vo.ShopInfoBean;
import com.rp.xywd.vo.TypeBean;
import com.selravel.wotaotao.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

@SuppressLint({ "NewApi", "ValidFragment" })
public class BaobeiOnsaleManagerFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout swipeLayout;
	private View view, header, footer;
	// type is put into every goods URL; totalPage comes from message 0 and caps paging in
	// onScroll.
	private int type, totalPage = 0,height,phoneWidth;
	private DeleteAllInfo deleteAllInfo;
	private ProgressBar progress;
	// catId and updateGoods_url are written by saled and read later; catId on its worker thread,
	// updateGoods_url by message 7.
	private String rp_access_token,catId,updateGoods_url;
	private List<ProductBean> list;
	// False after a further page failed at the list's end, until the list leaves its end; the
	// page is asked for again only then, so a failing page is not asked for over and over.
	Boolean endFlag = true;
	private ImageView img1, img2, img3;
	private DataParsing dataParing;
	// Each of these is written by a worker thread just before it posts a message, and the handler
	// case for that message reads it: total for 0, totaladd for 1, starTotal for 3.
	private ProductBeanInfo total, totaladd,starTotal;
	private ListView mListView;
	private ProgressDialog proDialog,proDialog1;
	// False while a further page is on its way; onScroll asks for no other page until message 1 or
	// 4 sets it back.
	private boolean loadfinish = true;
	private UserInfoSPHelper userInfoSPHelper = null;
	private ShopInfoBean infoBean, shopInfoBean;
	// currentPage is the last page asked for: 1 after loadData, and raised by one for each further
	// page.
	private int currentPage = 1, site;
	private int shownPage = 1;//刷新前列表所示的页，刷新失败时回到此页
	private SingleProductAdapter mAdapter = null;
	private BaobeiManagerActivity context;
	private RelativeLayout face; 
	private Bundle arguments;
	// Decides whether message 3 reloads the goods list or only redraws it; message 5 sets it to
	// false, and no code in this class sets it back to true.
	private Boolean should_loadData=true;
	// Filled by the worker thread in saled and read by message 7, which posts it on the main
	// thread.
	private AjaxParams params;
	private ImageLoader imageLoader;
	private DataParsing dataParsing=new DataParsing();
	private DisplayImageOptions imgOptions = ImageLoadingConfig.generateDisplayImageOptions(R.drawable.stub);
	// This handler is created with the fragment on the main thread, so every case below runs there
	// and may touch views. The adapter also gets it, so rows can post to it.
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Page 1 replaces the whole list, whether it came from the first load, a refresh
				// or a goods item moved to the top.
				if (total.getStatus()) {
					
					list = total.getList();
					totalPage = total.getTotal_page();
					mAdapter = new SingleProductAdapter(context, list,
							rp_access_token, 1,phoneWidth/2,mHandler);
					// Adding the footer before setAdapter and removing it after leaves the list
					// able to take the paging footer later.
					mListView.addFooterView(footer);
					mListView.setAdapter(mAdapter);
					mListView.removeFooterView(footer);
					// With no goods, the face view is shown in place of an empty list.
					if(list.size()==0){
						face.setVisibility(View.VISIBLE);
					}else{
						face.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(context, total.getMsg(),
							Toast.LENGTH_LONG).show();
				}
				progress.setVisibility(View.GONE);
				swipeLayout.setRefreshing(false);
				break;
			case 1:
				// A null answer or an empty page goes to the else branch. currentPage drops back
				// by one there, so the same page is asked for again later.
				if (totaladd != null && totaladd.getList() != null) {
					list.addAll(totaladd.getList());
					mAdapter.notifyDataSetChanged();
					// The footer is removed here only if the list has rows.
					if (mListView.getCount() > 0) {
						mListView.removeFooterView(footer);
					}
				} else {
					mListView.removeFooterView(footer);
					currentPage--;
					endFlag = false;
				}
				// Set on both paths, so a failed or empty page still lets scrolling back to the
				// end try again.
				loadfinish = true;
				break;
			case 2:
				// The adapter is built again over the same list, so each row's views are made
				// anew.
				mAdapter = new SingleProductAdapter(context, list,
						rp_access_token,1,phoneWidth/2, mHandler);
				mListView.setAdapter(mAdapter);

				break;
			case 3:
				// The ids of all starred goods go to AppFlag before the list is loaded or redrawn,
				// so the list can be drawn against the current stars.
				if (starTotal.getStatus()) {
					List<ProductBean> list1= starTotal.getList();
					int size=list1.size();
					List<String> lis=new ArrayList<String>();
					for(int i=0;i<size;i++){
						lis.add(list1.get(i).getRp_iid());
					}
					AppFlag.setList(lis);
					if(should_loadData){
						loadData();
					}else{
						mAdapter.notifyDataSetChanged();
					}
					// The header shows the first three starred goods. When a picture URL is empty,
					// a local background is shown in its place (bg_1, bg_2 or bg_3).
					ProductBean bean1=list1.get(0);
					ProductBean bean2=list1.get(1);
					ProductBean bean3=list1.get(2);
					String pic1=bean1.getItemPic();
					String pic2=bean2.getItemPic();
					String pic3=bean3.getItemPic();
					if(pic1.equals("")){
						img1.setImageResource(R.drawable.bg_1);
					}else{
						imageLoader.displayImage(pic1, img1, imgOptions);
					}
					if(pic2.equals("")){
						img2.setImageResource(R.drawable.bg_2);
					}else{
						imageLoader.displayImage(pic2, img2, imgOptions);
					}
					if(pic3.equals("")){
						img3.setImageResource(R.drawable.bg_3);
					}else{
						imageLoader.displayImage(pic3, img3, imgOptions);
					}
					
					
				} else {
					// A logged-out answer clears the saved user info, opens the login screen and
					// closes this activity; any other failure shows nothing.
					if(!starTotal.getIs_login()){
						deleteAllInfo.deleteInfo();
						Intent it = new Intent(context, LoginActivity.class);
						context.startActivity(it);
						context.finish();
						Toast.makeText(context, starTotal.getMsg(),
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			case 4:
				Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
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
			case 5:
				// The result of starring a goods item, which the adapter posts with the bean as
				// msg.obj.
				shopInfoBean = (ShopInfoBean) msg.obj;
				if (shopInfoBean != null) {
					if (shopInfoBean.getStatus()) {
						// The starred id is taken from the row at AppFlag.getPosition(). With
						// should_loadData now false, the header is reloaded but the goods list is
						// only redrawn, not fetched again.
						AppFlag.getList().add(
								list.get(AppFlag.getPosition()).getRp_iid());
						mAdapter.notifyDataSetChanged();
						should_loadData=false;
						loadStarData(should_loadData);
					}
					Toast.makeText(context, shopInfoBean.getMsg(),
							Toast.LENGTH_LONG).show();
				}
				break;
			case 6:
				// The result of cancelStar. Only a logged-out answer is acted on; a success
				// changes no view here.
				ShopInfoBean infoBean = (ShopInfoBean) msg.obj;// 请求完后返回的数据
				if (infoBean != null) {
					BaobeiOnsaleManagerFragment.this.infoBean = infoBean;

					if (!BaobeiOnsaleManagerFragment.this.infoBean.getStatus()) {
						if (!BaobeiOnsaleManagerFragment.this.infoBean
								.getIs_login()) {
							deleteAllInfo.deleteInfo();
							Intent it = new Intent(context, LoginActivity.class);
							context.startActivity(it);
							context.finish();
							Toast.makeText(context,
									BaobeiOnsaleManagerFragment.this.infoBean.getMsg(),
									Toast.LENGTH_LONG).show();
						}
					}
				}

				break;
			case 7:
				// Posts the fields that saled built, with stock set to "0", to updateGoods_url. On
				// success, the activity's onResume is called.
				FinalHttp fh = new FinalHttp();
				fh.post(
						updateGoods_url,// 下架 宝贝
						params, new AjaxCallBack() {

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								// A failure without a message is shown as a success here, and the
								// activity's onResume runs as it does for a success.
								if (strMsg == null) {
									Toast.makeText(getActivity(), "下架成功",
											Toast.LENGTH_LONG).show();
									context.onResume();
								} else {
									Toast.makeText(getActivity(),
											"下架失败,请检查网络状况",
											Toast.LENGTH_LONG).show();
								}
								proDialog1.dismiss();
							}

							@Override
							public void onSuccess(Object t) {
								super.onSuccess(t);
								try {
									ShopInfoBean infobean = dataParsing
											.parseShop1(t);
									if (infobean.getStatus()) {
										Toast.makeText(getActivity(), "下架成功",
												Toast.LENGTH_LONG).show();
										context.onResume();
									} else {
										Toast.makeText(getActivity(),
												infobean.getMsg(),
												Toast.LENGTH_LONG).show();
										if (!infobean.getIs_login()) {
											Intent it = new Intent(
													getActivity(),
													LoginActivity.class);
											startActivity(it);
											getActivity().finish();
										}
									}

								} catch (Exception e) {
									mHandler.sendMessage(mHandler
											.obtainMessage(4));
								}
								proDialog1.dismiss();
							}

						});
			case 8:
				// The result of delete, with the bean as msg.obj. The progress dialog from delete
				// is dismissed on both paths.
				ShopInfoBean shopInfoBean = (ShopInfoBean) msg.obj;
				if (shopInfoBean != null) {
					if (shopInfoBean.getStatus()) {// 宝贝删除成功
						Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
						proDialog.dismiss();
						context.onResume();
					} else {
						// When the server says the user is logged out, the login screen opens
						// before the failure toast.
						if (!shopInfoBean.getIs_login()) {
							Intent it = new Intent(context, LoginActivity.class);
							startActivity(it);
							context.finish();
							Toast.makeText(context, shopInfoBean.getMsg(),
									Toast.LENGTH_LONG).show();
						}
						proDialog.dismiss();
						Toast.makeText(context,"删除失败!" + shopInfoBean.getMsg(), Toast.LENGTH_LONG)
								.show();
					}
				}
				break;
			case 9:
				// msg.obj is the id of the goods item to move to the top.
				String id = (String) msg.obj;
				setFirst(id);
				break;
			case 10:
				// The result of setFirst. On success, page 1 is loaded again through message 0, so
				// the list shows the new order.
				ShopInfoBean infoBean1 = (ShopInfoBean) msg.obj;// 请求完后返回的数据
				if (infoBean1 != null) {
					BaobeiOnsaleManagerFragment.this.infoBean = infoBean1;

					if (BaobeiOnsaleManagerFragment.this.infoBean.getStatus()) {
						loadData();
					} else {
						if (!BaobeiOnsaleManagerFragment.this.infoBean
								.getIs_login()) {
							deleteAllInfo.deleteInfo();
							Intent it = new Intent(context, LoginActivity.class);
							context.startActivity(it);
							context.finish();
						}
						Toast.makeText(context,BaobeiOnsaleManagerFragment.this.infoBean.getMsg(),
								Toast.LENGTH_LONG).show();
					}
				}
				break;
		 
			}
	}
	};
	// The empty constructor lets the system recreate the fragment; type then comes only from the
	// saved arguments.
	public BaobeiOnsaleManagerFragment() {
	}
	// The type is kept in the fragment's arguments and read back in onCreateView, also when the
	// system recreates the fragment.
	public BaobeiOnsaleManagerFragment(BaobeiManagerActivity context, int type) {
		this.type = type;
		this.context = context;
		arguments = new Bundle();
		arguments.putInt("type",type);
		setArguments(arguments);
		imageLoader=ImageLoader.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and loaded only once. Later calls return the same view, so the list
		// and its pages are kept.
		if (view == null) {
			view = inflater.inflate(R.layout.onsale, null);
			context = (BaobeiManagerActivity) getActivity();
			imageLoader = ImageLoader.getInstance();
			type = getArguments().getInt("type");
			initView();
			loadStarData(should_loadData);
			allListener();
		}

		// A view can have only one parent, so the kept view is taken out of its old container
		// before it is returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	private void initView() {
		// Registers this fragment with AppFlag, so other code can reach it through AppFlag.
		phoneWidth = AppFlag.getPhoneWidth();
		AppFlag.setBaobeiOnsaleManagerFragment(this);
		deleteAllInfo = new DeleteAllInfo(context);
		userInfoSPHelper = new UserInfoSPHelper();
		height = AppFlag.getPhoneHeight();
		dataParing = new DataParsing();
		footer = LayoutInflater.from(context).inflate(R.layout.footer, null);// 页面底部加载更多
		header = LayoutInflater.from(context).inflate(R.layout.onsale_header, null);// 页面顶部宝贝管理和相关收藏
		img1 = (ImageView) header.findViewById(R.id.img1);
		img2 = (ImageView) header.findViewById(R.id.img2);
		img3 = (ImageView) header.findViewById(R.id.img3);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme( R.color.orange, R.color.blue,
				R.color.orange, R.color.blue);
		mListView = (ListView) view.findViewById(R.id.listview);
		// The header goes in before any adapter is set; message 0 sets the adapter. As a result
		// position 0 is always the header, and goods positions are shifted by one.
		mListView.addHeaderView(header);
		progress = (ProgressBar) view.findViewById(R.id.progress);
		face = (RelativeLayout) view.findViewById(R.id.face);
		TextView batch_manager = (TextView) header.findViewById(R.id.batch_manager);
		batch_manager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context,ClassManagerMainActivity.class);
				context.startActivity(it);
			}
		});
	}
	/**
	 * 获取收藏数据
	 */
	public void loadStarData(final  Boolean shouldLoad) {
		// The token is read again on each call, so a new login is picked up. An empty token logs
		// the user out in place of making the call.
		rp_access_token = userInfoSPHelper.getRpAccessToken(context);
		if (ConnectInternet.isConnectInternet(context)) {
			// 获取相关收藏数据和商品数据
			if (!"".equals(rp_access_token)) {
					new Thread() {

						public void run() {
							try {
								starTotal = dataParing.parseProductStar(
										HttpUrl.getStarProduct_url
												+ rp_access_token,context);
								// No answer (a network or server error) fails as a throw does.
								mHandler.sendMessage(mHandler
										.obtainMessage(starTotal != null ? 3 : 4));
							} catch (Exception e) {
								mHandler.sendMessage(mHandler
										.obtainMessage(4));
								e.printStackTrace();
							}
						}
					}.start();
			} else {
				deleteAllInfo.deleteInfo();
				Intent it = new Intent(context, LoginActivity.class);
				context.startActivity(it);
				context.finish();
			}

		} else {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
			progress.setVisibility(View.GONE);
		}
	}
	private void loadData() {
		// A load always starts at page 1. The next further page is then page 2.
		currentPage = 1;
		if (ConnectInternet.isConnectInternet(context)) {
		
					new Thread() {
						public void run() {
							try {
								// The URL holds the token, the goods type and the page number,
								// page 1 here: message 0 replaces the whole list with it.
								total = dataParing.parseNewProductSingle(
										HttpUrl.getGoods_url
												+ rp_access_token + "/type/"
												+ type + "/page/"
												+ currentPage,context);
								Message msg = new Message();
								msg.what = total != null ? 0 : 4;
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendMessage(mHandler.obtainMessage(4));
							}
						}
					}.start();
		}else {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
			progress.setVisibility(View.GONE);
		}
	}
	/**
	 * 下架商品
	 * @param position 需要下架的item的位置
	 */
	public void saled(final int position) {
		// The dialog shown here is dismissed only in the callbacks of message 7.
		proDialog1 = ProgressDialog.show(context, "提示", "正在下架....", true, true);
		updateGoods_url=HttpUrl.updateGoods_url
				+ rp_access_token + "/itemId/"+list.get(position).getRp_iid();
		new Thread(){
			@Override
			public void run() {
				// This joins the goods item's category ids with commas and cuts off the last
				// character. For example, ids 12 and 15 give "12,15," and then "12,15". With no
				// categories, catId stays empty.
				List<TypeBean>lis=list.get(position).getList();
				StringBuilder catIds=new StringBuilder();
				catId="";
				if(lis!=null&&lis.size()!=0){
					for(int i=0;i<lis.size();i++){
						if((i-1)==lis.size()){
							catIds.append(lis.get(i).getId());
						}else{
							catIds.append(lis.get(i).getId()+",");
						}
					}
					if(catIds!=null||catIds.length()!=0){
						catId=catIds.substring(0, catIds.length()-1);
					}
				}
			
				ProductBean bean=list.get(position);
				params = new AjaxParams();
				params.put("itemTitle", bean.getItemTitle());
				params.put("itemPrice", bean.getItemPrice());
				params.put("itemStock", "0");
				params.put("refPrice", bean.getRefPrice());
				params.put("itemType", bean.getItemTypeV2().getId());
				params.put("itemCate", catId);
				params.put("itemInfo", bean.getItemInfo());
				
				// The post itself is made from the handler, through message 7, on the main thread.
				mHandler.sendMessage(mHandler.obtainMessage(7));
				
			}
		}.start();
		
	}
	/**
	 * 删除宝贝
	 */
	public void delete(final String itemId) {
		// Nothing is deleted until the user confirms. Cancel only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示").setMessage("确定删除嘛？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						proDialog = ProgressDialog.show(context, "提示", "正在删除....",
								true, true);
						new Thread() {
							public void run() {
								try {
									// The delete call runs on a worker thread, and its bean goes
									// to message 8. If the call throws, message 4 is posted in
									// place of message 8.
									ShopInfoBean shopInfoBean = dataParsing
											.parseBack(HttpUrl.deleteGoods_url
													+ rp_access_token
													+ "/itemId/" + itemId,context);
									Message msg = new Message();
									msg.what = 8;
									msg.obj = shopInfoBean;
									mHandler.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
									mHandler.sendMessage(mHandler
											.obtainMessage(4));
								}
							}
						}.start();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}
	
	private void allListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 0 is the header with the starred pictures and the loading footer comes
				// after the last goods; neither opens an editor.
				if (position != 0 && position <= list.size()) {
					ProductBean bean = list.get(position - 1);
					Intent it = new Intent(context, EditGoodsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("productBean", bean);
					it.putExtras(bundle);
					context.startActivity(it);
					context.overridePendingTransition(
							R.anim.slide_right_in_click,
							R.anim.slide_right_out_click);
				}
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// lastItemid + 1 equals the count when the last row, the header included, is
				// visible. For example, with a header and 20 goods the count is 21; position 20
				// visible, with totalPage 3 and currentPage 1, asks for page 2.
				int lastItemid = mListView.getLastVisiblePosition();
				// onScroll fires many times while the last row is visible, so loadfinish blocks a
				// second page request until message 1, or 4 when the page fails, sets it back to true.
				if ((lastItemid + 1) == totalItemCount) {
					if (totalItemCount > 0 && currentPage < totalPage
							&& loadfinish && endFlag) {
						currentPage++;
						loadfinish = false;
						// The footer shows while the page loads, and message 1 or 4 removes it.
						mListView.addFooterView(footer);
						// 检查网络
						if (ConnectInternet.isConnectInternet(getActivity())) {
							new Thread() {
								public void run() {
									try {
										totaladd = dataParing.parseNewProductSingle(
														HttpUrl.getGoods_url
																+ rp_access_token
																+ "/type/"
																+ type
																+ "/page/"
																+ currentPage,getActivity());
										mHandler.sendMessage(mHandler
												.obtainMessage(1));
									} catch (Exception e) {
										e.printStackTrace();
										mHandler.sendMessage(mHandler.obtainMessage(4));
									}
								}
							}.start();
						} else {
							// When offline, the page number, the flag and the footer are undone at
							// once, since no message will come.
							Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG)
									.show();
							currentPage--;
							loadfinish = true;
							mListView.removeFooterView(footer);
						}
					}
				} else {
					// Leaving the end of the list makes a failed page loadable again on the next
					// return to the end.
					if (!endFlag) {
						endFlag = true;
					}
				}
			}
		});
		
	}

	@Override
	public void onRefresh() {
		// The page shown now is kept, so a failed refresh can return to it through message 4.
		shownPage = currentPage;
		currentPage = 1;
		loadData();
	}

	/**
	 * 取消收藏
	 */
	public void cancleStar(final String itemId) {
		// When offline, message 4 is posted straight away, so the user still sees the network
		// toast.
		if (ConnectInternet.isConnectInternet(getActivity())) {
			new Thread() {
				public void run() {
					try {
						// The result goes to message 6 even when it is null; that case then does
						// nothing.
						ShopInfoBean infoBean = dataParing
								.parseBack(HttpUrl.deleteStarProduct_url
										+ rp_access_token + "/itemid/"
										+ itemId,getActivity());
						Message msg = new Message();
						msg.what = 6;
						msg.obj = infoBean;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						mHandler.sendMessage(mHandler.obtainMessage(4));
						e.printStackTrace();
					}
				}
			}.start();
		} else {
			mHandler.sendMessage(mHandler.obtainMessage(4));
		}
	}
	/**
	 * 将商品置顶
	 * @param itemId 商品id
	 */
	private void setFirst(final String itemId) {
		// Reached from message 9. The progress bar shown here is hidden when message 0 follows a
		// successful move.
		if (ConnectInternet.isConnectInternet(getActivity())) {
			progress.setVisibility(View.VISIBLE);
			new Thread() {
				public void run() {
					try {
					
							// In this URL the goods id comes before the access token. A null
							// answer posts message 4 in place of message 10.
							ShopInfoBean infoBean = dataParing.parseBack(
									HttpUrl.top_url +itemId
											+ "/access_token/"+ rp_access_token,getActivity());
							Message msg = new Message();
							msg.what = infoBean != null ? 10 : 4;
							msg.obj = infoBean;
							mHandler.sendMessage(msg);
					} catch (Exception e) {
						mHandler.sendMessage(mHandler.obtainMessage(4));
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// This also calls onDestroy and onDetach, after the base class has torn down the view.
		super.onDestroyView();
		onDestroy();
		onDetach();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}


}
