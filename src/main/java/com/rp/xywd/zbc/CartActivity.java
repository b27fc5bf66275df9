/*
 * Shows the locally stored cart grouped by shop, totals it with delivery fees, and either hands a
 * JSON cart to the confirmation screen or uploads it on leaving. onResume refreshes the token,
 * loads cartBeans from the local database and posts message 2 (items) or 3 (empty). Case 2 builds
 * the adapter and calls updateTotalPrice, which recomputes total and totalFee and rebuilds the
 * JSON text in builder through createCartBean. The purchase button and the back key both send
 * whatever builder last held. The activity and its adapter are also stored in ZbcAppFlag.
 */
package com.rp.xywd.zbc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rp.xywd.LoginActivity;
import com.rp.xywd.adapter.zbc.CartLvAdapter;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.db.CartDataHelper;
import com.rp.xywd.db.DataHelper;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.util.ConnectInternet;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.util.zbc.UploadData;
import com.rp.xywd.util.zbc.ZbcAppFlag;
import com.rp.xywd.vo.CartBean;
import com.rp.xywd.vo.CartItemBean;
import com.rp.xywd.vo.ShopBean;
import com.rp.xywd.vo.zbc.ShoppingCarInfoBean;
import com.umeng.analytics.MobclickAgent;
import com.selravel.wotaotao.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CartActivity extends Activity
{

	private TextView tv0 = null;// 购物车提示
	private TextView tv1 = null;// 清除
	private TextView tv2 = null;// 合计
	private TextView tv3 = null;// (含¥)
	private TextView tv4 = null;// 确认购买
	private ImageView back = null;// 返回

	private ListView lv = null;// 购物车列表
	private List<CartBean> cartBeans = new ArrayList<CartBean>();// 列表数据
	private CartLvAdapter cartLvAdapter = null;// 适配器
	private LinearLayout.LayoutParams lp0 = null;// Item1参数
	private LinearLayout.LayoutParams lp1 = null;// Item2参数

	private RelativeLayout rl = null;// 购物车合计和结算布局
	private RelativeLayout warning = null;// 购物车未添加商品提醒

	private String access_token = null;// access_token
	private UserInfoSPHelper spHelper = new UserInfoSPHelper();// sharedPreferences帮助类

	/**
	 * Holds item subtotals only; the fee is kept apart, and the shown and uploaded price is total
	 * + totalFee.
	 */
	private double total = 0;// 总金额
	private double totalFee = 0;// 配送费总额

	/**
	 * Replaced by createCartBean. gotoBuy and uploadCartData send whatever it last held, which is
	 * empty until a non-empty cart has been shown and again once the cart is empty.
	 */
	private StringBuilder builder = new StringBuilder();// 上传数据的容器
	private List<ShopBean> cartBean2 = null;
	private String result = null;// 上传返回的结果

	private UploadData uploadData = new UploadData();// 上传数据的处理类

	private ShoppingCarInfoBean shoppingCarInfoBean, shoppingCarInfoBean1;
	private DataParsing dataParsing;
	private String repon;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		dataParsing = new DataParsing();
		init();// 初始化
		allListener();// 初始化所有监听事件
	}

	// 初始化所有监听事件
	private void allListener()
	{
		// 确认购买
		tv4.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 当登陆的时候才能跳转到订单页面
				if (access_token != null)
				{
					String uid = spHelper.getUid(getApplicationContext());
					// Purchase is refused if any shop in the cart has the current user's uid as
					// its id; the loop stops at the first match.
					boolean ownItem = false;
					for (int i = 0; i < cartBeans.size(); i++)
					{
						String id = cartBeans.get(i).getShopId();
						if (id.equals(uid))
						{
							ownItem = true;
							break;
						}
					}
					if (ownItem)
					{
						Toast.makeText(getApplicationContext(), "不能购买自己的商品哦，赶快删掉吧", Toast.LENGTH_LONG)
								.show();
					}
					else
					{
						gotoBuy();
					}
				}
				else
				{// 否则跳转到登录页面
					Intent intent = new Intent(CartActivity.this, LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
				}
			}

		});

		// 返回
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});

		// 清除
		tv1.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				new AlertDialog.Builder(CartActivity.this).setTitle("提示").setMessage("确定清空购物车？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Both item rows and shop rows are deleted, then the cart is
								// reloaded and setData posts message 3, which also empties
								// builder.
								DataHelper dataHelper = new DataHelper(CartActivity.this);
								dataHelper.deleteAllRows();
								dataHelper.deleteAllShopRows();
								getCartData();
								setData();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.cancel();
							}
						}).show();
			}
		});
	}

	// 当点击确认购买时执行（跳转）
	protected void gotoBuy()
	{
		// Request code 10 is used so that result 11 from SureActivity closes this screen too.
		String reponse = builder.toString();
		String cart_path = HttpUrl.cart_path + access_token;
		Intent intent = new Intent(this, SureActivity.class);
		intent.putExtra("reponse", reponse);
		intent.putExtra("cart_path", cart_path);
		startActivityForResult(intent, 10);
		overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);

	}

	// 进行数据适配
	public void setData()
	{
		// Message 3 shows the empty-cart state and message 2 shows the list; both run on the main
		// thread through the handler.
		if ((cartBeans == null) || (cartBeans.size() == 0))
		{
			handler.sendMessage(handler.obtainMessage(3));
		}
		else
		{
			handler.sendMessage(handler.obtainMessage(2));
		}
	}

	// 刷新合计的方法
	public void updateTotalPrice()
	{
		int cartBeansLen = cartBeans.size();
		total = 0;// 一进来就重置总价格
		totalFee = 0;// 一进来重置总配送费
		// Example: a shop with items 10.00 x 2 and 5.50 x 1 gives itemTotal 25.50; with SPrice 30
		// and fee 5 the fee applies because 25.50 < 30, so the labels read total 30.50 including
		// 5.00 delivery, and a subtotal of 30 or more adds no fee.
		for (int i = 0; i < cartBeansLen; i++)
		{
			List<CartItemBean> cartItemBeans = cartBeans.get(i).getList();
			int cartItemBeansLen = cartItemBeans.size();
			double itemTotal = 0;
			for (int j = 0; j < cartItemBeansLen; j++)
			{
				// Price and count are stored as strings and parsed here, so a non-numeric value
				// throws NumberFormatException.
				itemTotal += Double.valueOf(cartItemBeans.get(j).getItemPrice())
						* Integer.valueOf(cartItemBeans.get(j).getOrderCount());
			}
			if (itemTotal < Double.valueOf(cartBeans.get(i).getSPrice()))
			{
				totalFee += Double.valueOf(cartBeans.get(i).getFee());
			}
			total += itemTotal;
		}
		tv2.setText("总价：" + "￥" + new DecimalFormat("0.00").format(total + totalFee));
		tv3.setText("(含￥" + new DecimalFormat("0.00").format(totalFee) + "配送费)");

		createCartBean();// 价格刷新的时候创建CartBean，并构造上传数据
	}

	// 获取购物车数据
	public void getCartData()
	{
		CartDataHelper cartDataHelper = new CartDataHelper();
		cartBeans = cartDataHelper.getCartBeans(CartActivity.this);
	}

	// 初始化
	private void init()
	{

		tv0 = (TextView) findViewById(R.id.tv0);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		back = (ImageView) findViewById(R.id.left);
		lv = (ListView) findViewById(R.id.lv);
		rl = (RelativeLayout) findViewById(R.id.rl);
		warning = (RelativeLayout) this.findViewById(R.id.warning);

		// Row heights are 2/19 and 6/19 of the screen width, multiplied before the integer
		// division; for example, width 760 gives 80 and 240 pixels.
		lp0 = new LinearLayout.LayoutParams(AppFlag.getPhoneWidth(), AppFlag.getPhoneWidth() * 2 / 19);
		lp1 = new LinearLayout.LayoutParams(AppFlag.getPhoneWidth(), AppFlag.getPhoneWidth() * 6 / 19);

		// Registers this instance in ZbcAppFlag.
		ZbcAppFlag.setCartActivity(CartActivity.this);
	}

	// 构造上传的购物车JSON数据
	protected CartBean createCartBean()
	{
		// This list stays empty, so the returned CartBean carries only the price; the JSON text
		// left in builder is the real output.
		List<CartItemBean> list = new ArrayList<CartItemBean>();

		int cartBeansLen = cartBeans.size();
		// A fresh builder on each call keeps repeated price refreshes from piling up entries.
		builder = new StringBuilder();
		builder.append("{" + "\"items\":[");
		for (int i = 0; i < cartBeansLen; i++)
		{
			List<CartItemBean> cartItemBeans = cartBeans.get(i).getList();

			int len = cartItemBeans.size();
			for (int j = 0; j < len; j++)
			{
				// Count, price, rp_iid and shopId are placed between quotes as they are; only the
				// title goes through JSONObject.quote, which escapes quotes and control
				// characters.
				builder.append("{" + "\"count\":" + "\"" + cartItemBeans.get(j).getOrderCount() + "\"" + ",");
				builder.append("\"itemPrice\":" + "\"" + cartItemBeans.get(j).getItemPrice() + "\"" + ",");
				builder.append("\"itemTitle\":" + JSONObject.quote(cartItemBeans.get(j).getItemTitle()) + ",");
				builder.append("\"rp_iid\":" + "\"" + cartItemBeans.get(j).getRp_iid() + "\"" + ",");
				builder.append("\"shopId\":" + "\"" + cartItemBeans.get(j).getShopId() + "\"" + "}" + ",");

			}
		}
		// 去掉最后一个逗号
		builder.deleteCharAt(builder.length() - 1);

		// total_price uses String.valueOf rather than the two-decimal display format, so 30.50 is
		// sent as "30.5", giving text like {"items":[{...}],"total_price":"30.5"}.
		builder.append("]" + "," + "\"total_price\":" + "\"" + String.valueOf(total + totalFee) + "\"" + "}");

		return new CartBean(String.valueOf(total + totalFee), list);
	}

	// 更新购物车
	private void uploadCartData()
	{
		// The text is read into repon before the thread starts, so the worker posts a fixed copy;
		// without a connection nothing is sent and no message is posted.
		repon = builder.toString();
		if (ConnectInternet.isConnectInternet(CartActivity.this))
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						List<NameValuePair> parameters = new ArrayList<NameValuePair>();
						parameters.add(new BasicNameValuePair("cart", repon));
						result = uploadData.post(HttpUrl.cart_path + access_token, parameters);
						// Message 1002, like -1, has no case of its own and reaches the default
						// branch.
						handler.sendMessage(handler.obtainMessage(1002));
					}
					catch (Exception e)
					{
						handler.sendMessage(handler.obtainMessage(-1));
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 1:
				Intent intent = new Intent();
				intent.setClass(CartActivity.this, SureActivity.class);
				startActivityForResult(intent, 10);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
				break;
			case 2:
				rl.setVisibility(View.VISIBLE);
				lv.setVisibility(View.VISIBLE);
				warning.setVisibility(View.GONE);
				tv1.setTextColor(getResources().getColor(R.color.orange));
				tv1.setClickable(true);

				cartLvAdapter = new CartLvAdapter(CartActivity.this, cartBeans, lp0, lp1);// 将布局参数传递进去
				lv.setAdapter(cartLvAdapter);
				// Recomputes both totals and, through createCartBean, the upload text in builder.
				updateTotalPrice();

				ZbcAppFlag.setCartLvAdapter(cartLvAdapter);// 放到单例对象中
				// set Cart data
				createCartBean();
				break;
			case 3:
				rl.setVisibility(View.GONE);
				lv.setVisibility(View.GONE);
				warning.setVisibility(View.VISIBLE);
				tv1.setTextColor(getResources().getColor(R.color.grey));
				tv1.setClickable(false);
				builder = new StringBuilder();// 购物车已空，返回时上传空购物车
				break;
			default:
				break;
			}
		}
	};

	// 接受结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result 11 from SureActivity closes the cart as well.
		if (resultCode == 11)
		{
			CartActivity.this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 退出
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// The upload thread is started as the screen closes and posts its message to this
		// activity's handler afterwards.
		uploadCartData();
		CartActivity.this.finish();
		overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		// 更新一下购物车的access_token
		this.access_token = spHelper.getRpAccessToken(CartActivity.this);
		// 获取购物车的数据
		getCartData();
		// 进行数据适配
		setData();
		// The token was read above on every resume, so a login made through the purchase button is
		// in effect on return; a null token sends the purchase button to the login screen.
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
