/*
 * Payment screen for the order in the "orderId" extra. onCreate starts getPayInfo, whose worker
 * loads a PayInfoBean and sends message 1; the handler then shows the price and one radio button
 * per pay method. Tapping pay reads the checked button's typeid and calls pay, which fetches
 * WeChat or Alipay parameters on a worker thread and sends 2 for a started payment, 3 for a
 * refused one, or -1 on any exception. The handler hides the progress bar first for every message.
 */
package com.rp.xywd.zbc;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.zbc.AlipayBean;
import com.rp.xywd.vo.zbc.PayInfoBean;
import com.rp.xywd.vo.zbc.PayListBean;
import com.rp.xywd.vo.zbc.WeiXinPayBean;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.selravel.wotaotao.R;

import java.util.List;

/**
 * 去支付：显示订单金额和支付方式，取所选方式的支付单交给支付宝或微信。订单是否已付以服务器为准，
 * 支付未完成时订单仍待支付，可在我的订单中再次支付。
 */
public class ToPayActivity extends Activity {
	private ImageView back;
	private TextView price;
	private RadioGroup group;
	private TextView topay;
	private TextView state;
	private ProgressBar progressBar;
	private UserInfoSPHelper SPhelper = new UserInfoSPHelper();
	private DataParsing dataParsing = new DataParsing();
	private String access_token;
	private String orderId;
	/**
	 * Written by the getPayInfo worker before message 1 and read only by the handler for that
	 * message.
	 */
	private PayInfoBean payInfoBean;
	/**
	 * Tag of the checked radio button, read by pay's worker.
	 */
	private String typeid;
	private String payResult;// 支付的结果，微信的结果不回到这里
	/**
	 * Server text shown by message 3.
	 */
	private String msg;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg1) {
			super.handleMessage(msg1);
			progressBar.setVisibility(View.GONE);
			switch (msg1.what) {
			case 1:// 订单金额和支付方式
				// Status is a string, so only the exact text true shows the pay methods.
				if ("true".equals(payInfoBean.getStatus())) {
					price.setText("￥" + payInfoBean.getPayBean().getPrice());
					List<PayListBean> list = payInfoBean.getPayBean().getList();
					for (int i = 0; i < list.size(); i++) {
						RadioButton button = new RadioButton(ToPayActivity.this);
						button.setText(list.get(i).getTitle());
						// The tag carries typeid so the click listener can recover it from
						// whichever button is checked.
						button.setTag(list.get(i).getTypeid());
						group.addView(button);
					}
					((RadioButton) group.getChildAt(0)).setChecked(true);
					topay.setVisibility(View.VISIBLE);
				} else {
					state.setText(payInfoBean.getMsg());
				}
				break;
			case 2:// 支付结果
				// Only a result beginning with resultStatus={9000} counts as success; anything
				// else, the empty WeChat value included, shows the unfinished note.
				if (payResult.startsWith("resultStatus={9000}")) {
					Toast.makeText(ToPayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// Code 21 is set only on this success path.
					setResult(21);
					finish();
				} else {
					state.setText("支付未完成，订单仍待支付，可在我的订单中继续支付");
				}
				break;
			case 3:// 取不到支付单
				Toast.makeText(ToPayActivity.this, msg, Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topay);
		orderId = getIntent().getStringExtra("orderId");
		access_token = SPhelper.getRpAccessToken(this);
		back = (ImageView) findViewById(R.id.left);
		price = (TextView) findViewById(R.id.price);
		group = (RadioGroup) findViewById(R.id.payway);
		topay = (TextView) findViewById(R.id.topay);
		state = (TextView) findViewById(R.id.state);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});
		topay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looks up the checked child by the id the RadioGroup reports and takes its tag.
				typeid = (String) group.findViewById(group.getCheckedRadioButtonId()).getTag();
				pay();
			}
		});
		getPayInfo();
	}

	private void getPayInfo() {
		progressBar.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The URL is payinfo_path, the token, /orderid/ and the id: token abc and
					// order 88 give payinfo_path + abc/orderid/88.
					payInfoBean = dataParsing.parsePayInfoBean(HttpUrl.payinfo_path + access_token
							+ "/orderid/" + orderId, ToPayActivity.this);
					handler.sendMessage(handler.obtainMessage(1));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(-1));
					e.printStackTrace();
				}
			}
		}).start();
	}

	// typeid 2 是微信支付，其余按支付宝支付
	private void pay() {
		progressBar.setVisibility(View.VISIBLE);
		state.setText("");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Shared suffix for both pay endpoints, e.g. abc/orderid/88.
					String url = access_token + "/orderid/" + orderId;
					if ("2".equals(typeid)) {
						WeiXinPayBean bean = dataParsing.parseWeiXinPayBean(HttpUrl.weixinpay_path + url,
								ToPayActivity.this);
						if (bean.getStatus()) {
							// The API object is created and registered with the appid from the
							// server before the request goes out.
							IWXAPI api = WXAPIFactory.createWXAPI(ToPayActivity.this, bean.getAppid(), false);
							api.registerApp(bean.getAppid());
							PayReq req = new PayReq();
							req.appId = bean.getAppid();
							req.partnerId = bean.getPartnerid();
							req.prepayId = bean.getPrepayid();
							req.nonceStr = bean.getNoncestr();
							req.timeStamp = bean.getTimestamp();
							req.packageValue = bean.getPackag();
							req.sign = bean.getSign();
							api.sendReq(req);
							// Empty so that message 2 falls to the unfinished note rather than
							// reporting success.
							payResult = "";
							handler.sendMessage(handler.obtainMessage(2));
						} else {
							msg = bean.getMsg();
							handler.sendMessage(handler.obtainMessage(3));
						}
					} else {
						AlipayBean bean = dataParsing.parseAlipayBean(HttpUrl.alipay_path + url,
								ToPayActivity.this);
						if (bean.getStatus()) {
							// body fills both subject and body. With partner P and fee 0.01 the
							// string starts partner="P" and holds total_fee="0.01", each value in
							// double quotes and the pairs joined by &.
							String orderInfo = "partner=\"" + bean.getPartner() + "\"&seller_id=\""
									+ bean.getSeller_id() + "\"&out_trade_no=\"" + bean.getOut_trade_no()
									+ "\"&subject=\"" + bean.getBody() + "\"&body=\"" + bean.getBody()
									+ "\"&total_fee=\"" + bean.getTotal_fee() + "\"&notify_url=\""
									+ bean.getNotify_url() + "\"";
							// PayTask.pay blocks until the Alipay screen returns its result
							// string, which is why this stays on the worker thread.
							payResult = new PayTask(ToPayActivity.this).pay(orderInfo, true);
							handler.sendMessage(handler.obtainMessage(2));
						} else {
							msg = bean.getMsg();
							handler.sendMessage(handler.obtainMessage(3));
						}
					}
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(-1));
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
