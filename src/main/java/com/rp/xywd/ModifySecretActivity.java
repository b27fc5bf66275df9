/*
 * Lets the user change the password. The phone field is filled from the saved number, and on
 * submit the three fields are checked for empty values. A worker thread then fetches a server
 * timestamp, and a second worker thread signs the request and posts the old and new passwords. The
 * handler runs the steps by message code: 0 carries the timestamp, 1 means a reply is stored in
 * bean, and 2 reports a network failure. On success the new access token returned by the server is
 * saved, this screen closes and the main screen returns to the StoreSquare tab.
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
import android.widget.Toast;

import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.LoginHelper;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.util.SomeUtil;
import com.rp.xywd.vo.ModifySecretBean;
import com.selravel.wotaotao.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改密码
 */
public class ModifySecretActivity extends BaseActivity{
	private String phoneNumber;
	private EditText number;
	private EditText oldPas;
	private EditText newPas;
	private String number_;
	private String oldPas_;
	private String newPas_;
	private Button submit;
	private ProgressBar progressBar;
	private ImageView back;
	
	private LoginHelper helper = null;
	/**
	 * Written on the second worker thread and read on the main thread when message 1 arrives.
	 */
	private ModifySecretBean bean; //返回状态
	private String rp_access_token;
	private UserInfoSPHelper userInfoSPHelper = new UserInfoSPHelper();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_secret);
		initView();
		allListener();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView(){
		helper = new LoginHelper();
		phoneNumber = userInfoSPHelper.getPhoneNumber(getApplicationContext());
		
		number = (EditText) findViewById(R.id.et0);
		oldPas = (EditText) findViewById(R.id.et1);
		newPas = (EditText) findViewById(R.id.et2);
		submit = (Button) findViewById(R.id.commit);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		back = (ImageView) findViewById(R.id.left);
		
		// The field is filled only when a saved phone number exists.
		if(!"".equals(phoneNumber)){
			number.setText(phoneNumber);
		}
	}
	
	/**
	 * 所有监听
	 */
	private void allListener(){
		submit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				number_ = number.getText().toString().trim();
				oldPas_ = oldPas.getText().toString().trim();
				newPas_ = newPas.getText().toString().trim();
				// Fields are checked in order, and only the first empty one is reported.
				if("".equals(number_))
					Toast.makeText(getApplicationContext(), "请填写手机号", Toast.LENGTH_LONG).show();
				else if("".equals(oldPas_))
					Toast.makeText(getApplicationContext(), "请填写旧密码", Toast.LENGTH_LONG).show();
				else if("".equals(newPas_))
					Toast.makeText(getApplicationContext(), "请填写新密码", Toast.LENGTH_LONG).show();
				else
					creat();
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});
	}
	
	/**
	 * 获取服务器时间戳，之后提交修改
	 */
	private void creat(){
		// The progress bar stays visible until message 1 or 2 hides it.
		progressBar.setVisibility(View.VISIBLE);
		new Thread(){
			public void run() {
				 try {
					 // The timestamp is fetched first because it is part of both the signed token
					 // and the URL.
					 String time = DataParsing.parseTimestamp(HttpUrl.getTimestamp, ModifySecretActivity.this);
					 Message msg = new Message();
					 msg.what = 0;
					 msg.obj = time;
					 mHandler.sendMessage(msg);
				} catch (Exception e) {
					mHandler.sendMessage(mHandler.obtainMessage(2));
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 0 :
					 final String timestamp = (String) msg.obj;
					 rp_access_token = userInfoSPHelper.getRpAccessToken(getApplicationContext());
					 new Thread(){
						public void run() {
							// The token is the MD5 of "RP", app key, app secret, old password, new
							// password and timestamp joined in that order, so changing any part or
							// the order changes the signature that is sent.
							String tokenOrigString = "RP" + getResources().getString(R.string.app_key) + HttpUrl.appsecret + oldPas_ + newPas_ + timestamp;
							String token = SomeUtil.getMD5ofStr(tokenOrigString);
							
							// The URL carries the current access token, the app key, the same
							// timestamp and the token as path segments.
							String url = new StringBuilder().append(HttpUrl.modifySecret_url).append(rp_access_token)
									.append("/appkey/").append(getResources().getString(R.string.app_key)).append("/timestamp/").append(timestamp)
									.append("/token/").append(token).toString();
							// The passwords go in the POST body as form parameters, not in the
							// URL.
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("newpass", newPas_));
							params.add(new BasicNameValuePair("oldpass", oldPas_));
							try {
								bean = DataParsing.parseModifySecre(url, params, getApplicationContext());
								mHandler.sendMessage(mHandler.obtainMessage(1));
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendMessage(mHandler.obtainMessage(2));
							}
						};
					 }.start();
					 
					 break;
				case 1:
					if(bean != null){
						// The access token from the reply replaces the stored one, and the main
						// screen is then moved back to the StoreSquare tab through the references
						// kept in AppFlag.
						if(bean.getStatus()){
							userInfoSPHelper.setRpAccessToken(bean.getRp_access_token(), ModifySecretActivity.this);
							finish(); //销毁当前activity返回主界面
							
							AppFlag.getRightFragment().onResume();
							AppFlag.getRadioGroup().check(R.id.radio_storesquare);
							
							AppFlag.getTabHost().setCurrentTabByTag("StoreSquare");
							AppFlag.getSlidingMenu().toggle();
						}else if(!bean.getIslogin()){
							Intent intent = new Intent(ModifySecretActivity.this,LoginActivity.class);
							startActivity(intent);
						}
						Toast.makeText(ModifySecretActivity.this, bean.getMsg(), Toast.LENGTH_LONG).show(); //提示
						progressBar.setVisibility(View.GONE);
					}
					break;
				case 2:
					Toast.makeText(ModifySecretActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
					progressBar.setVisibility(View.GONE);
					break;
				default:
			}
		};
	};
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Uses the same slide-back animation as the back icon.
		overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
	}
}
