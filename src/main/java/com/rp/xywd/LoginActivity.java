/*
 * Drives a phone-and-password sign-in screen. A click reads the two fields, and a worker thread
 * fetches a server timestamp. The main-thread Handler then starts a second worker that signs the
 * request with an MD5 token and posts the credentials. Results come back as Handler messages: 0
 * builds and sends the login request, 1 acts on the parsed LoginBean, and 4 shows a network error
 * and hides the spinner. On success the token, user id and phone number are saved to preferences,
 * a push-binding request is sent, a service is started and the screen closes. The order matters:
 * the login token uses the fetched timestamp, and the push token uses values saved after login.
 */
package com.rp.xywd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.LoginHelper;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.myservice.DonwCarService;
import com.rp.xywd.util.ConnectInternet;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.util.SomeUtil;
import com.rp.xywd.util.zbc.ZbcAppFlag;
import com.rp.xywd.vo.LoginBean;
import com.rp.xywd.vo.zbc.PushToBean;
import com.selravel.wotaotao.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fields such as tsTemp, number, password and bean are written on one thread and read on another,
 * with Handler messages ordering those steps.
 */
public class LoginActivity extends BaseActivity {

	private LoginHelper helper = null;// 设备信息帮助类
	private ProgressBar progressBar;// 等待菊花
	private EditText et0;// 电话
	private EditText et1;// 密码
	private Button login;// 登录
	private TextView register;// 注册
	private TextView reset;// 重置密码
	private LoginBean bean;// 登录解析
	private DataParsing dataParsing;// 解析类
	private String number;// 电话号码
	private String password;// 密码
	private String url;// 申请网络路径
	private String phoneNumber;// 最新修改的登录号码
	private ImageView back;// 返回
	private Boolean check_status;
	private int coin = 0;
	private UserInfoSPHelper userInfoSPHelper;// 偏好设置对象
	/**
	 * Set by the timestamp worker in login() and read by the login worker started from message 0,
	 * so it must be filled before message 0 is sent.
	 */
	String tsTemp;// 时间戳
	URL url1;
	// 推送到服务器地址
	private String url_push;
	// 请求推送返回参数
	private PushToBean pushToBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();// 初始化控件
		allListener();// 所有事件监听
	}
	// 异步消息处理器
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:// 请求时间戳
						System.out.println("tsTemp2===" + tsTemp);
					// The login HTTP call runs on its own thread because network access is not
					// allowed on the main thread that handles this message.
					new Thread() {// 子线程申请网络
						@Override
						public void run() {
							try {
								// token=MD5("RP"+appkey+appsecret+number+password+timestamp)
								String tokenOrigString = "RP" + getResources().getString(R.string.app_key) + HttpUrl.appsecret
										+ number + password + tsTemp;
								String token = SomeUtil.getMD5ofStr(tokenOrigString);
								// The path is a run of key/value segments describing the device.
								// The network name and phone type are URL-encoded because they may
								// contain spaces or non-ASCII characters.
								url = HttpUrl.login_path + "/appoid/" + SomeUtil.getMacAddressOfMd5(getApplicationContext())
										+ "/appversion/" + SomeUtil.GetVersion(getApplicationContext())
										+ "/osversion/" + helper.getOsVersion() + "/network/" + SomeUtil.getUrlEncode(helper.getNetStyle(LoginActivity.this))
										+ "/screenwidth/" + helper.getPhoneWidth(LoginActivity.this) + "/screenheight/" + helper.getPhoneHeight(LoginActivity.this) + "/phonetype/"
										+ SomeUtil.getUrlEncode(helper.getPhoneType()) + "/timestamp/" + tsTemp + "/token/"
										+ token;
								System.out.println("login url===" + HttpUrl.login_path);
								// The credentials go in the POST form body as phone and password,
								// while the URL carries the device data and the token.
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("phone", number));
								params.add(new BasicNameValuePair("password", password));
								bean = dataParsing.parseLogin(url, params, LoginActivity.this);
								// Message 1 is sent only when parsing does not throw; a returned
								// null bean is turned into the network error in case 1.
								mHandler.sendMessage(mHandler.obtainMessage(1));
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendMessage(mHandler.obtainMessage(4));
							}
						}
					}.start();
					break;
				case 1:// 登录解析完毕
					if (bean != null) {
						// 登陆失败
						if (!bean.getStatus()) {
							progressBar.setVisibility(View.GONE);
							// 登录失败的参数值
							Toast.makeText(LoginActivity.this, bean.getReason(), Toast.LENGTH_SHORT).show();
						} else {// 登录成功
							// The stored token is cleared before the new one is written.
							userInfoSPHelper.setRpAccessToken(null,LoginActivity.this);
							//保存Accesstoken
							userInfoSPHelper.setRpAccessToken(bean.getRp_access_token(),LoginActivity.this);
							//保存UserID
							userInfoSPHelper.setUid(bean.getRp_uid(),LoginActivity.this);
							//保存手机号
							userInfoSPHelper.setPhoneNumber(number,LoginActivity.this);
							// The token is also kept in ZbcAppFlag, next to the copy in
							// preferences.
							ZbcAppFlag.setAccessToken(bean.getRp_access_token());
							// Get reads the user id and access token back from preferences, so it
							// must run after the setters above.
							Get();
							System.out.println("Service----------------");
							//开启Service
							Intent startI = new Intent(LoginActivity.this,DonwCarService.class);
							startService(startI);
							finish();
							overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
						}
					} else {
						// A null bean means no usable reply, so it is reported the same way as a
						// thrown exception.
						mHandler.sendMessage(mHandler.obtainMessage(4));
					}
					break;
				case 3:
					// Message 3 runs only the push binding, without a new login.
					Get();
					break;
				case 4:
					Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_LONG).show();
					progressBar.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * The push token is the MD5 of "RP", app key, secret, device id, user id, channel id, access
	 * token and "login". The same values form the URL path. The request runs in the background;
	 * its result goes to pushToBean, and a failure is only printed.
	 */
	private void Get() {
		String tokenOr = "RP" + getResources().getString(R.string.app_key) + HttpUrl.appsecret
				+ SomeUtil.getMacAddressOfMd5(getApplicationContext()) + userInfoSPHelper.getUserId(this) + userInfoSPHelper.getChannelId(this) + userInfoSPHelper.getRpAccessToken(this) + "login";
		String token2 = SomeUtil.getMD5ofStr(tokenOr);
		//推送唯一验证URL
		url_push = HttpUrl.pushBuind + "/appoid/" + SomeUtil.getMacAddressOfMd5(getApplicationContext())+ "/userid/"+userInfoSPHelper.getUserId(this)+"/channelid/"+userInfoSPHelper.getChannelId(this)+"/access_token/"+userInfoSPHelper.getRpAccessToken(this)+"/token/"+token2+"/type/"+"login";

		new Thread() {// 子线程申请网络
			@Override
			public void run() {
				try {
					pushToBean = DataParsing.parsePushToBean(url_push, LoginActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 设备信息
		helper = new LoginHelper();
		// 解析对象
		dataParsing = new DataParsing();
		// 用户信息对象session对象初始化
		userInfoSPHelper = new UserInfoSPHelper();
		// 取出手机号
		phoneNumber = userInfoSPHelper.getPhoneNumber(getApplicationContext());
		progressBar = (ProgressBar) findViewById(R.id.progress);
		et0 = (EditText) findViewById(R.id.et0);
		et1 = (EditText) findViewById(R.id.et1);
		login = (Button) findViewById(R.id.login);
		register = (TextView) findViewById(R.id.register);
		reset = (TextView) findViewById(R.id.reset);
		back = (ImageView) findViewById(R.id.left);
		// 如果不为空则填入上次登录号码
		if (!"".equals(phoneNumber)) {
			et0.setText(phoneNumber);
		}
	}

	/**
	 * 注册所有事件监听
	 */
	private void allListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(LoginActivity.this, ResetSecretActivity.class);
				// Request code 200 is ignored by onActivityResult, which checks only the result
				// code.
				startActivityForResult(it, 200);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(LoginActivity.this, SignActivity.class);
				// Request code 100 is also ignored; only the result code decides whether this
				// screen closes.
				startActivityForResult(it, 100);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		et1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				et1.getText().toString().trim();
			}
		});
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				number = et0.getText().toString().trim();
				password = et1.getText().toString().trim();
				// Login runs only when the trimmed password is exactly six characters; for
				// example, "12345" shows the toast instead.
				if (number != null && password.length() == 6) {
					login();// 登录
				} else {
					Toast.makeText(getApplicationContext(), "请填写账户密码", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * 登录获得时间戳
	 */
	private void login() {
		// 判断网络是否可用
		if (ConnectInternet.isConnectInternet(getApplicationContext())) {
			// The spinner stays visible until message 4 or a failed login hides it, or until a
			// successful login closes the screen.
			progressBar.setVisibility(View.VISIBLE);
			// 开启线程
			new Thread() {
				@Override
				public void run() {
					try {
							// Fetching the server's timestamp first lets both sides hash the same
							// value into the login token.
							tsTemp = DataParsing.parseTimestamp(HttpUrl.getTimestamp, LoginActivity.this);
							Message msg = new Message();
							msg.what = 0;
							mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendMessage(mHandler.obtainMessage(4));
					}
				}
			}.start();
		} else {
			Toast.makeText(getApplicationContext(), "网络不给力哦", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 返回
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the back handling, the slide-back animation is applied so leaving this screen
		// looks the same as the back arrow.
		finish();
		overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen returning result code 20 closes this screen as well, whichever request
		// started it.
		if (resultCode == 20) {
			finish();
		}
	}
}
