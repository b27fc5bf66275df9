/*
 * Downloads the user's shopping cart from the server, copies it into local storage, then stops
 * itself. Each start reads the saved access token and builds the cart URL from it. It then parses
 * the response on a new background thread. The parsed bean is posted with what 2 to a Handler,
 * which turns each shop and each of its products into CartBean and CartItemBean objects and passes
 * every pair to CartDataHelper. Binding is not offered, and every path through the handler ends in
 * stopSelf.
 */
package com.rp.xywd.myservice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.db.CartDataHelper;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.CartBean;
import com.rp.xywd.vo.CartItemBean;
import com.rp.xywd.vo.ProductBean;
import com.rp.xywd.vo.ShopBean;
import com.rp.xywd.vo.zbc.ShoppingCarInfoBean;

import java.util.ArrayList;
import java.util.List;

public class DonwCarService extends Service {
	private String access_token = null;
	private UserInfoSPHelper helper = new UserInfoSPHelper();
	
	private ShoppingCarInfoBean shoppingCarInfoBean;
	private DataParsing dataParsing;
	private CartDataHelper cartDataHelper = null;
	private List<ShopBean> cartBean2 = null;
	private List<CartBean> cartBeans = new ArrayList<CartBean>();

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("servicr-------start");
		// The token is read once per start on the calling thread; the worker thread only
		// concatenates it into the URL.
		access_token = helper.getRpAccessToken(this);
		dataParsing = new DataParsing();
		cartDataHelper = new CartDataHelper();
		new	Thread(new Runnable() {
					public void run() {
						try {
							String cart_get_url = HttpUrl.shop_get_car+"/access_token/"
							+ access_token;
							System.out.println("Service----------------"+HttpUrl.shop_get_car);
							// The fetch and parse run here, off the main thread; the result,
							// possibly null, travels to the handler in msg.obj.
							ShoppingCarInfoBean shoppingCarInfoBean1 = dataParsing.parseGetShoppingCarInfoBean(cart_get_url,DonwCarService.this);
							Message msg = new Message();
							msg.what = 2;
							msg.obj = shoppingCarInfoBean1;
							handler.sendMessage(msg);
						} catch (Exception e) {
							// On any failure an empty message is sent, so nothing is written locally
							// and the service still stops.
							e.printStackTrace();
							handler.sendMessage(handler.obtainMessage(2));
						}

					}
				}).start();
		
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Built with the no-argument Handler constructor while the service object is created, so
	 * messages are handled on the service's main-thread looper rather than on the worker thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2://下载购物车
				ShoppingCarInfoBean shoppingCarInfoBean2 = (ShoppingCarInfoBean) msg.obj;
				if (shoppingCarInfoBean2 != null) {
					shoppingCarInfoBean = shoppingCarInfoBean2;
					 // A null bean or a false status skips all local writes but still reaches
					 // stopSelf.
					 if (shoppingCarInfoBean.getStatus()) {
						 cartBean2=shoppingCarInfoBean.getShoppingCarBean().getList_shpBean();
						 for (int i = 0; i < cartBean2.size(); i++) {
							ShopBean shopBean=cartBean2.get(i);
							String shopName = shopBean.getShopName();
							String sid= "0";
							String sPrice=shopBean.getSprice();
							String fee=shopBean.getFee();
							String shopLogo=shopBean.getShopLogo();
							String shopId=shopBean.getShopId();
							// One CartBean per shop is shared by all its items: a shop with three
							// products causes three uploadCartBean calls with the same CartBean,
							// and a shop with none causes no call.
							CartBean cartBean = new CartBean(shopName, sid, sPrice, fee, shopLogo, shopId, null);
							List<ProductBean> products = shopBean.getItems();
							for (int j = 0; j < products.size(); j++) {
								ProductBean bean=products.get(j);
								
								CartItemBean itemBean = new CartItemBean(
										bean.getItemTitle(), bean.getItemPrice(),
										"0", bean.getRp_iid(), bean.getItemPic(), bean.getShopId(),bean.getItemStock(),bean.getQuantity());
								cartDataHelper.uploadCartBean(DonwCarService.this, cartBean,itemBean);
							}
						}
					}
				}
				stopSelf();
				break;
			}
		}

	};
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
