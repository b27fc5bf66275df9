/*
 * Hosts the app's main screen: seven tab pages run as embedded activities inside a TabHost, with
 * left and right sliding menus around them, and it finds the device position through the AMap
 * location service. onCreate records the screen size and stores the tab host, sliding menu and
 * right fragment in AppFlag, where other screens such as ModifySecretActivity reach them. onResume
 * asks for a location until one fix succeeds. Each fix is handled on a worker thread that compares
 * it with the coordinates saved through UserInfoSPHelper and broadcasts the chosen coordinates
 * with an againLoad flag. Worker threads report back through the handler by message code, and
 * activity results are passed on to the current tab page.
 */
package com.rp.xywd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.TabHost;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.rp.xywd.cj.RecommendationActivity;
import com.rp.xywd.dataload.cj.DataParsing_cj;
import com.rp.xywd.db.DataHelper;
import com.rp.xywd.fragment.LeftFragment;
import com.rp.xywd.fragment.RightFragment;
import com.rp.xywd.lib.SlidingMenu;
import com.rp.xywd.lib.app.SlidingFragmentActivity;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.cj.StoresBean;
import com.rp.xywd.vo.zbc.PushToBean;
import com.rp.xywd.vo.zbc.SchooInfoBean;
import com.rp.xywd.vo.zbc.SchoolBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.selravel.wotaotao.R;

/*
 * 主功能界面
 */
public class MainActivity extends SlidingFragmentActivity implements AMapLocationListener{
	/************地图***********/
	private static final double EARTH_RADIUS = 6378137.0;	//地球半径（米）
	/**
	 * Set only from a successful fix in onLocationChanged, as the String form of the double, and
	 * null until then.
	 */
	public static String lat;								//纬度
	public static String lng;								//经度
	private LocationManagerProxy mLocationManagerProxy;		//声明定位管理器	
	/**
	 * Holds the most recent fix that came back with error code 0.
	 */
	private AMapLocation am = null;							// 地图定位成功对象
	/******************************/
	
	
	private LocalActivityManager mLocalActivityManager = null;//用于把每一个Activity用TabWidget组合起来。
	/**
	 * The tags given to its tabs are the names other screens switch by, e.g. "StoreSquare" in
	 * ModifySecretActivity.
	 */
	private TabHost tabHost; 								//TabHost是放置Tab选项的容器，并管理TabSpec此控件和底部图片的相对应的。
	
	private SlidingMenu _SlidingMenu; 						//SlidingMenu是个第三方的侧滑菜单。
	private LeftFragment _LeftFragment; 					//左侧边栏
	public RightFragment _RightFragment; 					//右侧边栏
	
	public static String schoolname;      					//学校名称
	public static String sid; 								//学校id
	public static SchoolBean schoolBean; 					//学校对象
	public static SchooInfoBean schooltotal; 				//我的学校数据
	private StoresBean stores; 								//喜好你的
	private PushToBean toBean; 								//推送list
	private String url_push; 								//推送
	/**
	 * Read once in onCreate and put into the favourite-stores URL built in initlove.
	 */
	private String access_token; 							//用户标志
	private String uid; 									//uid
	private String shopid; 									//喜好店铺集合
	private UserInfoSPHelper helper = new UserInfoSPHelper();	//sp助手
	private DataHelper dHelper = null; 								//数据库查询
	
	private int Width;
	private int height;
	private DataParsing_cj dataParsing_cj = new DataParsing_cj();
	/**
	 * Stays true until a fix succeeds, and onResume only starts a location request while it is
	 * true, so later resumes do not ask again.
	 */
	private boolean check = true;
	
	
	/**
	 * 用于显示主界面内容和左侧滑和右侧滑界面
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
        
		//获取手机的宽度和高度
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        Width = dm.widthPixels;
        height = dm.heightPixels;
        
        // The width must be stored before InitSlidingMenu runs, because that method reads it back
        // from AppFlag to size both menus.
        AppFlag.setPhoneWidth(Width);
		AppFlag.setPhoneHeight(height);
        
        access_token = helper.getRpAccessToken(getApplicationContext());
        uid = helper.getUid(getApplicationContext());
        
        //友盟自动更新
        UmengUpdateAgent.setUpdateOnlyWifi(false);  
        UmengUpdateAgent.update(MainActivity.this); 
        
        //友盟意见反馈
        FeedbackAgent agent = new FeedbackAgent(this);
        agent.sync();
        
        dHelper = new DataHelper(MainActivity.this);
        
		AppFlag.setMainActivity(this);
		
		// The sliding menu is built before the tab host, so AppFlag already holds the right
		// fragment and the menu when the tab pages are created.
		InitSlidingMenu();
		initTabHost(savedInstanceState); 					//初始化标签页
		
	}
	
	/**
	 * Message codes: 6 means the favourites request finished, 7 starts that request, 8 shows a
	 * success toast, and 9 shows the location-failure dialog; the -1 sent when initlove fails
	 * reaches default and is ignored.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			//我喜欢的店铺
			case 6:
				// A null stores means the request in initlove threw before assigning it.
				if(stores == null){
					Toast.makeText(MainActivity.this, "请检查网络连接！", Toast.LENGTH_SHORT).show();
				}else{
					// Each favourite shop id is written to the local database with the current uid
					// and the flag 1.
					for(int i = 0; i < stores.getData().size(); i++){
						shopid = stores.getData().get(i).getShopId();
				        dHelper.insertstore(shopid, helper.getUid(getApplicationContext()), 1);
					}
				}
				break;
			case 7:
				initlove();//获得喜好数据
				break;
				//定位成功
			case 8:
				Toast.makeText(getApplicationContext(), "定位成功", Toast.LENGTH_LONG).show();
				break;
			case 9:
				displayAd();
				break;
			default:
			}
		}
	};
	
	
	/**
	 * 喜欢
	 */
	private void initlove(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					// The URL is the favourites path, then the access token, then /lat/<saved
					// latitude>/lng/<saved longitude>, using the saved coordinates and not the
					// static lat and lng.
					String url = new StringBuilder().append(HttpUrl.myfavrate_path)
							.append(access_token)
							.append("/lat/").append(helper.getLat(getApplicationContext()))
							.append("/lng/").append(helper.getLng(getApplicationContext())).toString();
					
					// The network call runs on this worker thread, and the result is handed to the
					// main thread through message 6, where stores is read.
					stores = dataParsing_cj.stores(url);
					handler.sendMessage(handler.obtainMessage(6));
				}catch(Exception e){
					handler.sendMessage(handler.obtainMessage(-1));
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 地图定位
	 */
	public void dingwei() {
		// A new proxy is fetched on each call, because onPause destroys the previous one.
		mLocationManagerProxy = LocationManagerProxy.getInstance(MainActivity.this);
		
		mLocationManagerProxy.setGpsEnable(true);
		
		// Asks for "lbs" location data with the values -1 and 100, and results come back to
		// onLocationChanged(AMapLocation).
		mLocationManagerProxy.requestLocationData("lbs", -1, 100, this);
	}
	
	/**
	 * 警告dialog
	 */
	protected void displayAd() {
		// Shown only when a fix fails and no saved coordinates exist; the retry button starts
		// dingwei again.
		new AlertDialog.Builder(this)
		.setTitle("定位失败了")
		.setMessage("重新定位之前请检查网络哦")
		.setPositiveButton("重新定位", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dingwei();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();
	}

	/**
	 * 初始化各功能页的TabHost
	 * @param savedInstanceState
	 */
	private void initTabHost(Bundle savedInstanceState) {
		// The manager must get the saved state through dispatchCreate before the TabHost is set up
		// with it, because every tab's content is an Intent started inside this manager.
		mLocalActivityManager = new LocalActivityManager(this, true);
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		
		tabHost = (TabHost)findViewById(R.id.th);
		tabHost.setup(mLocalActivityManager);
		tabHost.addTab(tabHost.newTabSpec("StoreSquare").setIndicator("StoreSquare").setContent(new Intent(this,StoreSquareActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("MyStore").setIndicator("MyStore").setContent(new Intent(this,MyStoreActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("CollectStore").setIndicator("CollectStore").setContent(new Intent(this,CollectStoreActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("MyOrder").setIndicator("MyOrder").setContent(new Intent(this,MyOrderActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("Share").setIndicator("Share").setContent(new Intent(this,ShareActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("Recommendation").setIndicator("Recommendation").setContent(new Intent(this, RecommendationActivity.class))); // 推荐
		tabHost.addTab(tabHost.newTabSpec("Setting").setIndicator("Setting").setContent(new Intent(this,SettingActivity.class)));
		// Stored so other screens can switch tabs by tag.
		AppFlag.setTabHost(tabHost);
	}
	
	/**
	 * 侧边栏的初始化
	 */
	public void InitSlidingMenu() {
		_LeftFragment=new LeftFragment();
		_RightFragment=new RightFragment(this);
		AppFlag.setRightFragment(_RightFragment);
		_SlidingMenu = getSlidingMenu();
		// Menu mode 0 and touch mode 0 are passed as plain ints to the SlidingMenu library.
		AppFlag.setSlidingMenu(_SlidingMenu);
		// 设置左边滑动菜单的视图界面
		_SlidingMenu.setMode(0);
		//设置左菜单宽度    
		_SlidingMenu.setBehindWidthRes(AppFlag.getPhoneWidth()*6/7);
		_SlidingMenu.setShadowDrawable(R.drawable.shadow);  
		_SlidingMenu.setShadowWidth(10);
		// 设置触摸屏幕的模式 
		_SlidingMenu.setTouchModeAbove(0);
		setBehindContentView(R.layout.left_menu_layout);
		  
		// The left fragment can only be placed after setBehindContentView has inflated the layout
		// holding R.id.leftMenu.
		getSupportFragmentManager().beginTransaction().replace(R.id.leftMenu, _LeftFragment).commit();
		// 设置右边滑动菜单
		_SlidingMenu.setSecondaryMenu(R.layout.right_menu_layout);
		_SlidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);
		// Both menus get 6/7 of the screen width in integer math, e.g. 1080 px gives 6480 / 7 =
		// 925.
		_SlidingMenu.setRightBehindWidthRes(AppFlag.getPhoneWidth()*6/7);
		getSupportFragmentManager().beginTransaction().replace(R.id.rightMenu, _RightFragment).commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//地图定位
		if(check){
			dingwei();
		}

		MobclickAgent.onResume(this); // 统计在该界面停留的时间
		// Passes the resume on to the tab activity that is showing.
		mLocalActivityManager.dispatchResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		//若存在此定位 则把他移除掉
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
		
		MobclickAgent.onPause(this);
		mLocalActivityManager.dispatchPause(isFinishing());
	}
	
	@Override
	protected void onDestroy() {

		// The null check covers the field being cleared here.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destory();
		}
		mLocationManagerProxy = null;
		super.onDestroy();
	}

	/**
	 * 地图定位
	 */

	@Override
	public void onLocationChanged(Location location) {}

	/**
	 * This callback and the other platform location callbacks beside it are empty; all handling is
	 * in the AMapLocation overload below.
	 */
	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Work runs off the main thread, so any dialog has to go through the handler, as message 9
		// does.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// A fix counts as successful only when it is non-null and its error code is 0;
				// everything else takes the saved-coordinates path below.
				if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
					// Clearing check stops onResume from asking for a location again.
					check = false;
					am = amapLocation;
					Double lat1 = amapLocation.getLatitude();
					Double lng1 = amapLocation.getLongitude();
					
					if("".equals(lat1) && "".equals(lng1)){
						//走默认的经纬度
						String la = helper.getLat(getApplicationContext());
						String ln = helper.getLng(getApplicationContext());
						if(!"".equals(la) && !"".equals(ln)){
							sendBroadcast(new Intent("bo.chi.erbi")
							.putExtra("lat", la).putExtra("lng", ln).putExtra("againLoad", true));
						}
					}else{
						lat = String.valueOf(lat1);
						lng = String.valueOf(lng1);
						
						//如果数据库中没有经纬度 则保存
						String la = helper.getLat(getApplicationContext());
						String ln = helper.getLng(getApplicationContext());
						
						// Saved coordinates exist, so the new fix is compared with them to decide
						// whether receivers reload.
						if(!"".equals(la) && !"".equals(ln)){
							//比较以保存的经纬度和定位的是否一样 3000米
							Double distance = getDistance(lng1, lat1, Double.valueOf(ln), Double.valueOf(la));
							// Example: a move of 0.01° of longitude on the equator gives about
							// 1113 m, which is under 3000, so receivers get againLoad false and
							// the saved coordinates are kept.
							if(distance < 3000){
								//绑定数据不重新load数据
								sendBroadcast(new Intent("bo.chi.erbi")
								.putExtra("lat", lat).putExtra("lng", lng).putExtra("againLoad", false));
							}else{
								//重新load数据
								sendBroadcast(new Intent("bo.chi.erbi")
								.putExtra("lat", lat).putExtra("lng", lng).putExtra("againLoad", true));
								
								//更改保存的经度纬度
								helper.setLat(lat, MainActivity.this);
								helper.setLng(lng, MainActivity.this);
							}
						}else{
							// The first successful fix with nothing saved is stored and sent with
							// againLoad true.
							helper.setLat(lat, MainActivity.this);
							helper.setLng(lng, MainActivity.this);
							
							sendBroadcast(new Intent("bo.chi.erbi")
							.putExtra("lat", lat).putExtra("lng", lng).putExtra("againLoad", true));
						}
					}
				}else{
					//定位失败后用默认的经纬度
					String la = helper.getLat(getApplicationContext());
					String ln = helper.getLng(getApplicationContext());
					if(!"".equals(la) && !"".equals(ln)){
						sendBroadcast(new Intent("bo.chi.erbi")
						.putExtra("lat", la).putExtra("lng", ln).putExtra("againLoad", false));
					}else{
						handler.sendMessage(handler.obtainMessage(9));
					}
				}
			}
		}).start();
	}
	
	/**
	 * 根据两点经纬度获取距离
	 * @param   longitude1
	 * @param   latitude1
	 * @param   longitude2
	 * @param   latitude2
	 * @return
	 * */
	public static double getDistance(double longitude1, double latitude1,
			double longitude2, double latitude2) {
		
		// Haversine great-circle distance in metres on a sphere of EARTH_RADIUS; e.g. (0°, 0°) to
		// (0.01°, 0°) gives an angle of 0.000174533 rad × 6378137 ≈ 1113.19.
		double Lat1 = rad(latitude1); // 纬度
		double Lat2 = rad(latitude2);
		double a = Lat1 - Lat2;// 两点纬度之差
		double b = rad(longitude1) - rad(longitude2); // 经度之差
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(Lat1) * Math.cos(Lat2)
				* Math.pow(Math.sin(b / 2), 2)));// 计算两点距离的公式
		s = s * EARTH_RADIUS;// 弧长乘地球半径
		// Math.round returns a long, so dividing by 10000 is integer division and the result is a
		// whole number of metres, e.g. 1113.19 becomes 1113.
		s = Math.round(s * 10000) / 10000;// 精确距离的数值
		return s;
	}
	
	/**
	 * 根据经纬度，转换为弧度。
	 * */
	private static double rad(double d) {
		// Degrees to radians, e.g. 180 gives π.
		return d * Math.PI / 180.0;
	}
	
	@Override   
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { //重要的activity回调方法
        //在此接收子activity的返回值 或者直接调用子activity中定义的外部访问方法
    	Activity subActivity = mLocalActivityManager.getCurrentActivity();
        // Only StoreSquareActivity, MyStoreActivity and ShareActivity receive the result through
        // onTabActivityResult; other tab pages get nothing here.
        if(subActivity instanceof StoreSquareActivity){  
            StoreSquareActivity listener = (StoreSquareActivity)subActivity;
            listener.onTabActivityResult(requestCode, resultCode, data);
        }
        if(subActivity instanceof MyStoreActivity){  
        	MyStoreActivity listener = (MyStoreActivity)subActivity;
            listener.onTabActivityResult(requestCode, resultCode, data);
        }
        if(subActivity instanceof ShareActivity){  
        	ShareActivity listener = (ShareActivity)subActivity;
            listener.onTabActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data); 
    }
}
