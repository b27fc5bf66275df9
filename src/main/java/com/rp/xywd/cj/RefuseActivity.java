/*
 * Lets the merchant type a reason for declining a refund on an order and submits it to the server.
 * A tap on submit checks the trimmed text, then comment() builds the request URL and parameters on
 * a worker thread and sends message 1 to the handler. On the handler's thread that message starts
 * an asynchronous POST, and the response, parsed into an UpBean, either closes the screen, shows a
 * failure toast, or sets result code 1007 and closes. The url, params and refuse_txt fields carry
 * data between these steps.
 */
package com.rp.xywd.cj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rp.xywd.BaseActivity;
import com.rp.xywd.dataload.cj.DataParsing_cj;
import com.rp.xywd.myhelper.MyOrderHelper;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.cj.UpBean;
import com.selravel.wotaotao.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 商家拒绝退款
 */
public class RefuseActivity extends BaseActivity {
	private ImageView back;
	private EditText refuse;
	private TextView comment_submit;

	private String orderid;
	private String access_token;
	private String refuse_txt;

	/**
	 * Both fields are set by the worker thread in comment() before it sends message 1, and case 1
	 * of the handler reads them to make the POST.
	 */
	private String url;// 网络请求参数
	private AjaxParams params;// 网络请求参数

	private UpBean upBean;

	private UserInfoSPHelper helper = new UserInfoSPHelper();
	private MyOrderHelper orderHelper = new MyOrderHelper();
	private DataParsing_cj dataParsing_cj = new DataParsing_cj();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refuse);
		init();
	}

	/**
	 * The access token and order id are read once here, and every later submit on this screen uses
	 * these same values.
	 */
	private void init() {
		back = (ImageView) findViewById(R.id.back);
		comment_submit = (TextView) findViewById(R.id.comment_submit);
		refuse = (EditText) findViewById(R.id.reason);

		access_token = helper.getRpAccessToken(RefuseActivity.this);
		orderid = orderHelper.getOrderid(RefuseActivity.this);

		initListen();
	}

	private void initListen() {
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});
		comment_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimming means a reason made only of spaces counts as empty and shows the toast
				// instead of submitting.
				refuse_txt = refuse.getText().toString().trim();
				if (refuse_txt == "" || refuse_txt.length() <= 0) {
					Toast.makeText(RefuseActivity.this, "请填写拒绝退款理由！", Toast.LENGTH_SHORT).show();
				} else {
					comment();
				}
			}
		});
	}

	/**
	 * The worker thread only builds the URL and parameters; the network call itself is started
	 * from the handler. For example, token "abc" and order "42" give refuse_return +
	 * "abc/orderid/42", with the reason sent as the "reason" POST field.
	 */
	private void comment() {
		new Thread(new Runnable() {
			public void run() {
				try {
					url = HttpUrl.refuse_return + access_token + "/orderid/" + orderid;
					params = new AjaxParams();
					params.put("reason", refuse_txt);
					handler.sendMessage(handler.obtainMessage(1));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(-1));
				}
			}
		}).start();
	}

	/**
	 * Codes handled here: 1 starts the POST, -1 and 3 show the same failure toast, and 2 shows a
	 * network toast but is never sent from this class.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				Toast.makeText(getApplicationContext(), "提交失败，请检查网络", Toast.LENGTH_LONG).show();
				break;
			case 1:
				FinalHttp fh = new FinalHttp();
				fh.post(url, params, new AjaxCallBack<Object>() {
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A transport failure from the HTTP library is reported through code 3, so
						// it leads to the same failure toast as code -1.
						handler.sendMessage(handler.obtainMessage(3));
					}

					public void onSuccess(Object t) {
						super.onSuccess(t);
						// The response text is parsed into an UpBean; a null result is handled the
						// same way as a refused submit with a valid login, by sending code -1.
						upBean = dataParsing_cj.getUp(t.toString());
						if (upBean != null) {
							System.out.println("upBean.getStatus()=====>>" + upBean.getStatus());
							if (upBean.getStatus()) {
								finish();
								overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
							} else {
								System.out.println("islogin====>>" + upBean.getIslogin());
								// If the status is false but the login is still valid, the failure
								// toast is shown. Otherwise result code 1007 is returned to the
								// caller before closing.
								if (upBean.getIslogin()) {
									handler.sendMessage(handler.obtainMessage(-1));
								} else {
									Intent intent = new Intent();
									RefuseActivity.this.setResult(1007, intent);
									finish();
								}
							}
						} else {
							handler.sendMessage(handler.obtainMessage(-1));
						}
					}
				});
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "提交失败，请检查网络", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Back ends the screen with the same slide animation as the back icon.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
	};
}
