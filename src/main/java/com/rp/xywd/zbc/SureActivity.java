/*
 * An order-confirmation screen that posts a cart, loads the delivery contact and submits the
 * order. onCreate reads the cart payload and post path from the Intent and uploads them on a
 * worker thread; handler case 1002 checks the reply and, on success, getinof loads the recipient
 * into sure, after which case 1 fills the name, phone and address views and attaches the
 * listeners. The submit button posts the payment method, recipient and remark. handler1 then
 * passes the resulting OrderBean to doReturnData, which branches on its msg code. Worker threads
 * only write fields and post messages; all view changes happen in the two handlers.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rp.xywd.LoginActivity;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.db.DataHelper;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.ConnectInternet;
import com.rp.xywd.util.DeleteAllInfo;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.util.zbc.UploadData;
import com.rp.xywd.util.zbc.ZbcAppFlag;
import com.rp.xywd.vo.zbc.OrderBean;
import com.rp.xywd.vo.zbc.ShopFeeBean;
import com.rp.xywd.vo.zbc.SureInfoBean;
import com.rp.xywd.vo.zbc.ToPayBean;
import com.umeng.analytics.MobclickAgent;
import com.selravel.wotaotao.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SureActivity extends Activity {
	private ImageView back;
	private TextView name;
	private ProgressBar progressBar;
	private LinearLayout linear;
	private LinearLayout alLayout;
	private TextView tel;
	private TextView address;
	private ImageView goon;
	private RadioGroup group;
	private RadioButton button1;
	private RadioButton button2;
	private TextView button;
	private UserInfoSPHelper SPhelper = new UserInfoSPHelper();
	private String access_token;
	private SureInfoBean sure;
	/**
	 * Starts at 1, the same value the radio listener gives radioBtn1; radioBtn2 sets 0, and the
	 * value is posted as the string "pay_way".
	 */
	private int pay_way = 1;
	private DataParsing dataParsing;
	private DataHelper dataHelper = new DataHelper(this);
	/**
	 * Cart payload from the "reponse" extra, posted unchanged as the "cart" parameter to
	 * cart_path.
	 */
	private String reponse = null;
	private String cart_path = null;
	private UploadData uploadData = new UploadData();
	private OrderBean orderBean_zbc = null;
	/**
	 * Raw reply from the cart upload, written on the worker thread before message 1002 is sent and
	 * read only by handler case 1002.
	 */
	private String result = null;
	private String topay_path;
	private String real_name;
	private String addressd;
	private String phone;
	public static ToPayBean topaybean;
	private EditText remarkEdit;
    private String remark;

	/**
	 * Built in a field initializer, so it binds to the thread that constructs the activity and
	 * runs every case there. Case 1 follows a recipient load, -1 any worker exception, and 1002
	 * the cart upload.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Listeners are attached only here, so back, address and submit clicks do nothing
				// until the first recipient load succeeds.
				initData();
				initListener();
				progressBar.setVisibility(View.GONE);
				alLayout.setVisibility(View.VISIBLE);
				break;
			
			case -1:
				Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_LONG).show();
				progressBar.setVisibility(View.GONE);
				alLayout.setVisibility(View.VISIBLE);
				break;
			case 1001:
				doReturnData();
				progressBar.setVisibility(View.GONE);
				alLayout.setVisibility(View.VISIBLE);
				break;
				
			case 1002:
				// Both flags default to false, so a reply that fails to parse takes the else
				// branch with islogin false and is handled as a lost login.
				Boolean flag = false;
				Boolean islogin = false;
				String mssg = null;
				try {
					JSONObject jsonObject = new JSONObject(result);
					flag = jsonObject.optBoolean("status");
					islogin = jsonObject.optBoolean("islogin");
					mssg = jsonObject.optString("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				progressBar.setVisibility(View.GONE);
				alLayout.setVisibility(View.VISIBLE);
				// status true moves on to loading the recipient. A false status with islogin false
				// clears the stored login and opens LoginActivity; otherwise the screen just
				// closes.
				if (flag) {
					getinof();
				} else {
					if (!islogin) {
						DeleteAllInfo allInfo = new DeleteAllInfo(SureActivity.this);
						allInfo.deleteInfo();//删除登录信息
				         Intent it = new Intent(SureActivity.this,LoginActivity.class);
						startActivity(it);
						finish();
						Toast.makeText(SureActivity.this, mssg, Toast.LENGTH_LONG).show();
					}else{
						finish();
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sure);
		dataParsing = new DataParsing();
		init();
		// Must run before uploadCartData, whose thread reads reponse and cart_path. init must come
		// first too, because the upload toggles progressBar and alLayout.
		getIntentData();
		uploadCartData();
	}

	/**
	 * Shows the first entry of sure's data list, or blanks all three fields when the list is
	 * empty. It depends on sure having been set by the getinof thread before message 1 is sent.
	 */
	private void initData() {
		if (sure.getData().size() == 0) {
			name.setText("");
			tel.setText("");
			address.setText("");
		} else if (sure.getData().size() > 0) {
			name.setText(sure.getData().get(0).getReal_name());
			tel.setText(sure.getData().get(0).getPhone());
			address.setText(sure.getData().get(0).getAddress());
		}
	}

	private void uploadCartData() {
		// When there is no connection nothing is sent and the loading views are left as they are.
		if (ConnectInternet.isConnectInternet(this)) {
			progressBar.setVisibility(View.VISIBLE);
			alLayout.setVisibility(View.GONE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						List<NameValuePair> parameters = new ArrayList<NameValuePair>();
						parameters.add(new BasicNameValuePair("cart", reponse));
						// Blocking post; any exception, including a failed connection, becomes
						// message -1 and the "check network" toast.
						result = uploadData.post(cart_path, parameters);
						handler.sendMessage(handler.obtainMessage(1002));
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(-1));
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private void getIntentData() {
		Intent intent = getIntent();
		reponse = intent.getStringExtra("reponse");
		cart_path = intent.getStringExtra("cart_path");
	}

	/**
	 * Reloads the recipient from sure_path followed by the access token, and sends message 1 only
	 * when a token was read in init.
	 */
	private void getinof() {
		if (ConnectInternet.isConnectInternet(this)) {
			progressBar.setVisibility(View.VISIBLE);
			alLayout.setVisibility(View.GONE);
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						if (access_token != null) {
							String url = HttpUrl.sure_path + access_token;
							sure = dataParsing.parseSureInfoBean(url,
									SureActivity.this);
							handler.sendMessage(handler.obtainMessage(1));
						}
					} catch (Exception e) {
						handler.sendMessage(handler.obtainMessage(-1));
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private void init() {
		back = (ImageView) findViewById(R.id.left);
		name = (TextView) findViewById(R.id.name);
		tel = (TextView) findViewById(R.id.tel);
		address = (TextView) findViewById(R.id.address);
		goon = (ImageView) findViewById(R.id.detail);
		group = (RadioGroup) findViewById(R.id.radioGroup1);
		button1 = (RadioButton) findViewById(R.id.radioBtn1);
		button2 = (RadioButton) findViewById(R.id.radioBtn2);
		button = (TextView) findViewById(R.id.topay);
		linear = (LinearLayout) findViewById(R.id.linea);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		// Read once here and reused by both getinof and the order submission.
		access_token = SPhelper.getRpAccessToken(this);
		alLayout = (LinearLayout) findViewById(R.id.all_layout);
		remarkEdit = (EditText) findViewById(R.id.remark);
	}

	protected void doReturnData() {

		// Only these five codes reach the switch, which also keeps Integer.valueOf from failing.
		// Any other msg, for example a plain error text, is shown as a toast and the screen
		// closes.
		if (("0".equals(orderBean_zbc.getMsg())
				|| "1".equals(orderBean_zbc.getMsg())
				|| "-1".equals(orderBean_zbc.getMsg())
				|| "-2".equals(orderBean_zbc.getMsg()) || "-3"
				.equals(orderBean_zbc.getMsg()))) {
			switch (Integer.valueOf(orderBean_zbc.getMsg())) {
			case 0: // 交易成功
				// Clears both local tables through DataHelper, so the cart and shop delivery data
				// are gone before the screen closes.
				dataHelper.deleteAllRows(); // 删除所有首选信息
				dataHelper.deleteAllShopRows(); // 删除所有商铺配送信息
				Toast.makeText(getApplicationContext(), "交易成功，请至我的订单界面查询，请耐心等待收获……", 2)
						.show();

				ZbcAppFlag.setFlag(-1);
				Intent data = new Intent();
				// Result code 11 tells the caller the order is finished. onActivityResult also
				// turns a child's result 21 into 11.
				setResult(11, data);
				finish();
				break;
			case 1: // 需要支付
				dataHelper.deleteAllRows(); // 删除所有首选信息
				dataHelper.deleteAllShopRows(); // 删除所有商铺配送信息
				Intent intent1 = new Intent();
				intent1.setClass(SureActivity.this, ToPayActivity.class); // 去支付界面
				// The order id from getData goes to ToPayActivity. This screen then sets result 11
				// and finishes straight away.
				intent1.putExtra("orderId", orderBean_zbc.getData());
				SureActivity.this.startActivityForResult(intent1, 20);
				setResult(11, intent1);
				finish();
				overridePendingTransition(R.anim.slide_right_in_click,
						R.anim.slide_right_out_click);
				break;
			case -1: // 商品价格发生变化，最新的价格是：new_price
				// The dialog only closes the screen when OK is pressed. The local price update
				// below runs at once, without waiting for the tap.
				displayWrongData("您所购买的商品价格发生变化，点击确定返回确认！", "商品价格发生变化!");
				// 更新为最新的价格
				dataHelper.updateItemPrice(orderBean_zbc.getNew_price(),
						orderBean_zbc.getRp_iid());
				break;
			case -2: // 商品库存不足
				displayWrongData("您所购买的商品库存不足，点击确定返回确认！", "商品库存不足!");
				// 更新为最新的库存
				dataHelper.updateItemStock(orderBean_zbc.getItemStock(),
						orderBean_zbc.getRp_iid());
				break;
			case -3: // 商铺的配送费发生了变化
				displayWrongData("您所购买的商品配送费发生变化，点击确定返回确认！", "配送费发生变化!");
				// Writes each returned fee to the row of its shopId; an empty list changes
				// nothing.
				List<ShopFeeBean> fee = orderBean_zbc.getFee();
				for (int i = 0; i < fee.size(); i++) {
					dataHelper.updateShopFee(fee.get(i).getFee(), fee.get(i)
							.getShopId());
				}
				break;
			default:
				break;
			}
		} else {
			Toast.makeText(getApplicationContext(), orderBean_zbc.getMsg(), 2)
					.show();
			finish();
			overridePendingTransition(R.anim.slide_right_in_click,
					R.anim.slide_right_out_click);
		}
	}

	/**
	 * Shows a titled dialog whose single OK button finishes this activity.
	 */
	protected void displayWrongData(String data, String title) {
		new AlertDialog.Builder(SureActivity.this)
				.setTitle(title)
				.setMessage(data)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								SureActivity.this.finish();
							}
						}).show();

	}

	private void initListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_click,
						R.anim.slide_right_out_click);
			}
		});
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radioBtn1) {
					pay_way = 1;
				} else if (checkedId == R.id.radioBtn2) {
					pay_way = 0;
				}
			}
		});
		linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// onResume reposts the cart only while this static flag is true. Clearing it here
				// means returning from AddressActivity causes a reload only if the flag has been
				// set again by then.
				ZbcAppFlag.loadadress = false;
				Intent intent = new Intent();
				intent.setClass(SureActivity.this, AddressActivity.class);
				SureActivity.this.startActivityForResult(intent, 1000);
				overridePendingTransition(R.anim.slide_right_in_click,
						R.anim.slide_right_out_click);
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pay_way == -1) {
					Toast.makeText(SureActivity.this, "请选择付款方式！", Toast.LENGTH_SHORT)
							.show();
				} else {
					progressBar.setVisibility(View.VISIBLE);
					alLayout.setVisibility(View.GONE);
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								// Encodes with the platform default charset and decodes as UTF-8.
								// The text is unchanged when the default is UTF-8, as it is on
								// Android.
								real_name = new String(name.getText()
										.toString().trim().getBytes(), "UTF-8");
								addressd = new String(address.getText()
										.toString().trim().getBytes(), "UTF-8");
								phone = tel.getText().toString().trim();
								remark = new String(remarkEdit.getText()
										.toString().trim().getBytes(), "UTF-8");
								// Name, address and phone are required and remark may be empty. If
								// any required one is blank, handler1 gets -1 and opens
								// AddressActivity with request code 1000.
								if (!"".equals(real_name) && !"".equals(addressd)
										&& !"".equals(phone)) {
									topay_path = HttpUrl.topay_path
											+ access_token;
									List<NameValuePair> parameters = new ArrayList<NameValuePair>();
									parameters.add(new BasicNameValuePair(
											"pay_way", "" + pay_way));
									parameters.add(new BasicNameValuePair(
											"real_name", real_name));
									parameters.add(new BasicNameValuePair(
											"phone", phone));
									parameters.add(new BasicNameValuePair(
											"address", addressd));
									parameters.add(new BasicNameValuePair(
											"remark", remark));

									// Posts the order and parses the reply into an OrderBean,
									// which handler1 reads on the main thread after message 1.
									orderBean_zbc = uploadData
											.parseUploadCartData(topay_path,
													parameters);

									handler1.sendMessage(handler1
											.obtainMessage(1));
								}else{
									handler1.sendMessage(handler1
											.obtainMessage(-1));
								}
							} catch (Exception e) {
								// Exceptions go to the first handler's -1 case, the network toast,
								// not to handler1.
								handler.sendMessage(handler.obtainMessage(-1));
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
		});
	}

	/**
	 * Receives the submit outcome: -1 for a missing recipient, 1 for a parsed server reply.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				progressBar.setVisibility(View.GONE);
				alLayout.setVisibility(View.VISIBLE);
				Toast.makeText(SureActivity.this, "请添加收货地址", Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.setClass(SureActivity.this, AddressActivity.class);
				SureActivity.this.startActivityForResult(intent, 1000);
				overridePendingTransition(R.anim.slide_right_in_click,
						R.anim.slide_right_out_click);
				break;
			case 1:
				// islogin is compared as the text "false". Any other value, null included, goes on
				// to doReturnData.
				if ("false".equals(orderBean_zbc.getIslogin())) {
					Intent it = new Intent(SureActivity.this,LoginActivity.class);
					startActivity(it);
					finish();
					Toast.makeText(SureActivity.this, "登录状态失效,请重新登录", Toast.LENGTH_LONG).show();
				}else{
					doReturnData();
				}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An address picked through request 1000 comes back with result 1001 and the extras
		// real_name, phone and addressed.
		if (requestCode == 1000 && resultCode == 1001) {
			String real_name = data.getStringExtra("real_name");
			String phone = data.getStringExtra("phone");
			String addressed = data.getStringExtra("addressed");
			name.setText(real_name);
			tel.setText(phone);
			address.setText(addressed);
		}
		// A child's result 21 is passed up as 11 and this screen closes.
		if (resultCode == 21) {
			Intent it = new Intent();
			setResult(11, it);
			finish();
		}
		// Result 300 is checked whatever the requestCode, and it reads the address from the
		// "Address" key rather than "addressed".
		if (resultCode == 300) {
			String real_name = data.getStringExtra("real_name");
			String Address = data.getStringExtra("Address");
			String phone = data.getStringExtra("phone");

			name.setText(real_name);
			tel.setText(phone);
			address.setText(Address);

		}
		// Result 251 reloads the recipient from the server through getinof.
		if (resultCode == 251) {	
			System.out.println("251........");
			getinof();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so a flag already true at launch triggers a
		// second cart upload. It is reset after each use.
		if (ZbcAppFlag.loadadress) {
			uploadCartData();
			ZbcAppFlag.loadadress = false;
		}
		// Paired with onPause so the Umeng analytics agent can track this screen's sessions.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Uses the back slide animations, while the other exits use the click pair.
		overridePendingTransition(R.anim.slide_right_in_back,
				R.anim.slide_right_out_back);
	}
}
