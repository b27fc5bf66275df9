/*
 * Drives a phone-number registration screen: the user requests an SMS code, waits out a 60-second
 * resend countdown, then submits phone, 6-character password, nickname and code. Every network
 * call runs on a background thread and reports back through one of two main-thread handlers:
 * mHandler for the code request and countdown, handlerXj for registration results and errors. Each
 * request first fetches a server timestamp, then signs it with an MD5 token built from "RP", the
 * app key, HttpUrl.appsecret, the phone number and request-specific fields. A successful
 * registration stores the returned access token and phone number and finishes with result code 20.
 */
package com.rp.xywd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rp.xywd.cj.ServiceActivity;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.LoginHelper;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.ConnectInternet;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.util.SomeUtil;
import com.rp.xywd.vo.CheckBean;
import com.rp.xywd.vo.LoginBean;
import com.selravel.wotaotao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 文件名：SignActivity.java <br>
 * 
 * 功能简述： 用户注册相关处理涉及的业务和数据交互以及UI视图交互 <br>
 */
public class SignActivity extends BaseActivity
{

	private ImageView back;
	private EditText reset_tel;
	private EditText checkcodeEdit;
	private Button send;
	private EditText password;
	private Button confrim;
	private ProgressBar progressBar;
	/**
	 * Remaining seconds of the resend countdown. It is static, so every instance of this screen
	 * shares it, and -1 means no countdown is running.
	 */
	static int second = -1;
	private String Reset_tel;
	private String Checkcode;
	private String Password;
	private TextView wotaotao;
	/**
	 * Helpers used by registration: device details for the URL, storing the token and phone, and
	 * the HTTP-plus-parsing calls.
	 */
	private LoginHelper helper = new LoginHelper();
	private UserInfoSPHelper userInfoSPHelper = new UserInfoSPHelper();
	private DataParsing dataParsing = new DataParsing();
	Timer timer;
	TimerTask timerTask;
	private Boolean flag1 = false;
	private Boolean flag2 = null;
	private EditText nick;
	private String nick_;
	public static LoginBean loginBean;
	public static boolean status;
	public static String phonenum;
	public static String access_token;
	// 登录实体类
	private LoginBean loginBeanXj = null;

	/**
	 * Inflates the register layout, then binds the views before attaching listeners, since
	 * initListener dereferences the fields that init sets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		init();
		initListener();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.left);
		reset_tel = (EditText) findViewById(R.id.et0);
		checkcodeEdit = (EditText) findViewById(R.id.et2);
		send = (Button) findViewById(R.id.get_code);
		password = (EditText) findViewById(R.id.et1);
		confrim = (Button) findViewById(R.id.commit);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		wotaotao = (TextView) findViewById(R.id.wotaotao);
		nick = (EditText) findViewById(R.id.et3);
	}

	private void initListener() {

		// Opens ServiceActivity with the same slide animation used when leaving this screen.
		wotaotao.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 跳转到服务与支持界面
				Intent intent = new Intent(SignActivity.this, ServiceActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});
		// 获取验证码
		send.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// clickable is false while the countdown runs, so taps during those 60 seconds are
				// ignored.
				if (clickable)
				{
					Reset_tel = reset_tel.getText().toString().trim();
					// Only length is checked, so any 11-character input passes. Message 0 starts
					// the countdown before the request is sent, so the button locks even if the
					// request later fails.
					if (Reset_tel != null && Reset_tel.length() == 11)
					{
						Message msg = new Message();
						msg.what = 0;
						mHandler.sendMessage(msg);

						// 发送请求验证码
						send();

					} else
					{
						Toast.makeText(SignActivity.this, "请输入手机号!", Toast.LENGTH_LONG).show();
					}

				}
			}
		});

		// All four fields are read fresh on each tap; the background registration threads read
		// these same fields later.
		confrim.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 点击注册时获取用户信息
				Password = password.getText().toString().trim();
				Checkcode = checkcodeEdit.getText().toString().trim();
				Reset_tel = reset_tel.getText().toString().trim();
				nick_ = nick.getText().toString().trim();
				// 验证输入内容是否合法
				if (Reset_tel != null && Reset_tel.length() == 11)
				{
					// The password must be exactly 6 characters; both 5 and 7 get the password
					// toast.
					if (Password != null && Password.length() == 6)
					{
						// The nickname needs at least 3 characters: "ab" is rejected and "abc" is
						// accepted.
						if ("".equals(nick_)||nick_.length() <=2) {
							Toast.makeText(SignActivity.this, "请输入长度大于2用户名！", Toast.LENGTH_SHORT).show();
						}else{
							if ("".equals(Checkcode)||Checkcode.length() ==0) {
								Toast.makeText(SignActivity.this, "请输入正确的验证码！", Toast.LENGTH_SHORT).show();
							}else {
								hasLogin();
							}
						}
					} else
					{
						Toast.makeText(SignActivity.this, "请输入正确的密码！", Toast.LENGTH_SHORT).show();
					}
				} else
				{
					Toast.makeText(SignActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}


	/**
	 * First half of the code request. With no connection it posts 10000 at once. Otherwise a
	 * thread fetches the server timestamp and hands it to mHandler as message 2, which performs
	 * the actual send.
	 */
	private void send()
	{
		// 发送验证码
		if (ConnectInternet.isConnectInternet(getApplicationContext()))
		{
			new Thread()
			{
				public void run()
				{
					try
					{
						// 得到获取验证码的时间戳
						String times = DataParsing.parseTimestamp(HttpUrl.getTimestamp, SignActivity.this);
						// The timestamp travels in msg.obj, so case 2 signs the request with the
						// value the server issued.
						Message msg = new Message();
						msg.obj = times;
						msg.what = 2;
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						handlerXj.sendMessage(handlerXj.obtainMessage(10000));
					}
				};
			}.start();
		} else
		{
			handlerXj.sendMessage(handlerXj.obtainMessage(10000));
		}

	}

	/**
	 * Results of the code request and of the code check. A worker thread writes each one, and it
	 * is read only after the matching message arrives on the main thread.
	 */
	private CheckBean checkBean;
	private CheckBean checkBean2;
	private Boolean clickable = true;
	/**
	 * Created on the main thread with the no-argument constructor, so its messages, including
	 * timer ticks, are handled there and may touch views.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			switch (msg.what)
			{
			// 60秒计时
			case 0:
				// Case 0 locks the button and starts a timer that fires immediately and then every
				// 1000 ms. Each tick posts message 1 instead of touching views from the timer
				// thread.
				clickable = false;
				second = 60;
				timerTask = new TimerTask()
				{

					@Override
					public void run()
					{
						mHandler.sendMessage(mHandler.obtainMessage(1));
					}
				};
				timer = new Timer();
				timer.schedule(timerTask, 0, 1000);
				break;
			// 倒计时，结束后可重新获取验证码
			case 1:
				// Trace from 60: the first tick shows 59 and the sixtieth shows 0. The sixty-first
				// finds 0, restores the label, unlocks the button and cancels the timer, so
				// resending stays blocked for about 60 seconds.
				if (second == 0)
				{
					clickable = true;
					send.setText("获取验证码");
					if (timer != null)
					{
						timer.cancel();
						timer = null;
					}
					if (timerTask != null)
					{
						timerTask = null;
					}
				} else
				{
					second--;
					send.setText(String.valueOf(second) + "秒后重新获取验证码");
				}
				break;
			// 开启线程请求发送验证码
			case 2:
				final String timestamp = (String) msg.obj;
				new Thread(new Runnable()
				{

					@Override
					public void run()
					{
						try
						{
							// The phone and timestamp are both signed and placed in the URL path,
							// so the server can rebuild the MD5 and compare it.
							String tokenOrigString = "RP" + getResources().getString(R.string.app_key) + HttpUrl.appsecret + Reset_tel + timestamp;

							String token = SomeUtil.getMD5ofStr(tokenOrigString);
							// 获取验证码
							String url = HttpUrl.send_code + "/phone/" + Reset_tel + "/timestamp/" + timestamp + "/token/" + token;
							// Parsed on this worker thread; message 3 then shows the server's
							// reason text on the main thread.
							checkBean = dataParsing.parseCheckCode(url, getApplicationContext());
							mHandler.sendMessage(mHandler.obtainMessage(3));
						} catch (Exception e) {
							e.printStackTrace();
							handlerXj.sendMessage(handlerXj.obtainMessage(10000));
						}
					}
				}).start();

				break;
			// 显示消息
			case 3:
				Toast.makeText(getApplicationContext(), checkBean.getReason(), Toast.LENGTH_LONG).show();
				break;

			// 校验验证码，然后提交注册
			case 4:
				// Case 4 checks the entered code against check_code, signing phone, code and
				// timestamp. It then posts 10003 with the same timestamp, so registration reuses
				// it.
				final String timestamp2 = (String) msg.obj;
				new Thread(new Runnable()
				{

					@Override
					public void run()
					{
						try
						{
							String tokenOrigString = "RP" + getResources().getString(R.string.app_key) + HttpUrl.appsecret + Reset_tel + Checkcode + timestamp2;
							String token = SomeUtil.getMD5ofStr(tokenOrigString);

						String	url = HttpUrl.check_code + "/phone/" + Reset_tel + "/timestamp/" + timestamp2 + "/token/" + token
									+ "/authcode/" + Checkcode;
							checkBean2 = dataParsing.parseCheckCode(url, SignActivity.this);
							Message msg = new Message();
							msg.obj = timestamp2;
							msg.what = 10003;
							handlerXj.sendMessage(msg);
						} catch (Exception e) {
							handlerXj.sendMessage(handlerXj.obtainMessage(10000));
							e.printStackTrace();
						}
					}
				}).start();

				break;

			default:
				break;

			}

		}
	};
	/**
	 * Like mHandler, this runs on the main thread. Code 10000 is the shared failure path for every
	 * request and hides the progress bar.
	 */
	Handler handlerXj = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 10000:
				Toast.makeText(SignActivity.this, "请检查网络连接！或者其他错误！", Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.GONE);
				break;
			case 10002:// 处理注册结果
				// loginBeanXj is null when no registration response was parsed; that case gets the
				// generic network toast.
				if (loginBeanXj != null) {
					// On success the token and phone are saved before finishing, and result code
					// 20 tells the caller that registration succeeded. On failure the server's
					// reason is shown and the screen stays open.
					if (loginBeanXj.getStatus()) {
						Toast.makeText(SignActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
						// 保存RP访问令牌
						userInfoSPHelper.setRpAccessToken(loginBeanXj.getRp_access_token(), SignActivity.this);
						// 保存手机号
						userInfoSPHelper.setPhoneNumber(Reset_tel, getApplicationContext());

						Intent data = new Intent();
						setResult(20, data);
		                finish();
						progressBar.setVisibility(View.GONE);
						System.out.println("sign finish...");
					} else {
						progressBar.setVisibility(View.GONE);
						System.out.println("sign reason=="+loginBeanXj.getReason());
						Toast.makeText(SignActivity.this, loginBeanXj.getReason(), Toast.LENGTH_SHORT).show();
					}
				}else {
						Toast.makeText(SignActivity.this, "请检查网络连接！或者其他错误！",Toast.LENGTH_SHORT).show();
					}
				break;
			case 10003:
				// 开启线程提交注册请求
				final String timestamp1 = (String) msg.obj;
				// The registration token signs "RP" + app key + appsecret + phone + password +
				// timestamp + code. Here the code comes after the timestamp, unlike in the code
				// check.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							String tokenOrigString = "RP" + getResources().getString(R.string.app_key) + HttpUrl.appsecret + Reset_tel + Password + timestamp1
									+ Checkcode;
							String token = SomeUtil.getMD5ofStr(tokenOrigString);

							// The path carries device details (hashed MAC address, app version, OS
							// version, URL-encoded network type and phone model, screen size),
							// then timestamp, token, phone, code and the UTF-8 converted nickname.
							// The password is not in the path.
							String url = HttpUrl.sign_url + "/appoid/" + SomeUtil.getMacAddressOfMd5(SignActivity.this) + "/appversion/"
									+ SomeUtil.GetVersion(getApplicationContext()) + "/osversion/" + helper.getOsVersion() + "/network/"
									+ SomeUtil.getUrlEncode(helper.getNetStyle(SignActivity.this)) + "/screenwidth/" + helper.getPhoneWidth(SignActivity.this)
									+ "/screenheight/" + helper.getPhoneHeight(SignActivity.this) + "/phonetype/"
									+ SomeUtil.getUrlEncode(helper.getPhoneType()) + "/timestamp/" + timestamp1 + "/token/" + token + "/phone/"
									+ Reset_tel + "/authcode/" + Checkcode+ "/nick/" + SomeUtil.toUtf8String(nick_);
							// The password travels only as a "password" form parameter next to the
							// URL.
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("password", Password));

							loginBeanXj = dataParsing.parseLogin(url, params, SignActivity.this);

							// Posted only after loginBeanXj is assigned, so case 10002 reads this
							// request's result.
							handlerXj.sendMessage(handlerXj.obtainMessage(10002));
						} catch (Exception e)
						{
							handlerXj.sendMessage(handlerXj.obtainMessage(10000));
							e.printStackTrace();
						}
					}
				}).start();
				// This runs right after the thread starts rather than when it finishes, so the
				// spinner hides while the request is still in flight.
				progressBar.setVisibility(View.GONE);

				break;

			default:
				break;
			}
		}
	};
	// 获取时间戳后提交注册

	private void hasLogin()
	{
		// The spinner shows while the timestamp request runs; 10000 hides it on any failure.
		progressBar.setVisibility(View.VISIBLE);
		new Thread()
		{
			public void run()
			{
				try
				{
					// Each submit fetches a fresh timestamp, so every registration token is signed
					// with the server's current value.
					String time = DataParsing.parseTimestamp(HttpUrl.getTimestamp, SignActivity.this);
					Message msg = new Message();
					msg.obj = time;
					msg.what = 10003;
					handlerXj.sendMessage(msg);
				}
				catch (Exception e)
				{
					handlerXj.sendMessage(handlerXj.obtainMessage(10000));
					e.printStackTrace();
				}
			};
		}.start();

	}


	@Override
	protected void onDestroy()
	{
		// Cancelling the timer stops its thread, so no more ticks reach mHandler after the screen
		// is gone.
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		if (timerTask != null)
		{
			timerTask = null;
		}
		// Restores the "no countdown" value, since the static field outlives this instance.
		second = -1;
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// Plays the same slide-out animation as the back icon.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
	}
}
