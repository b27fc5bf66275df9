/*
 * Form for a new delivery address. Save reads the trimmed name, phone and address into fields,
 * shows the progress bar and posts them on a worker thread to newaddress_path with the stored
 * access token. The worker stores status, islogin and msg from the JSON reply and sends message 1,
 * or -1 on any exception. The main-thread handler hides the progress bar and then returns the
 * entered values, sends the user to log in, or shows the server's message.
 */
package com.rp.xywd.zbc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rp.xywd.LoginActivity;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.DeleteAllInfo;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.util.zbc.UploadData;
import com.umeng.analytics.MobclickAgent;
import com.selravel.wotaotao.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 新增收货地址：保存到服务器，成功后以结果码200把real_name、Address、phone交回AddressActivity
 */
public class NewAddressActivity extends Activity {
	private ImageView back;
	private EditText name;
	private EditText tel;
	private EditText address;
	private TextView save;
	private ProgressBar progressBar;
	private UserInfoSPHelper SPhelper = new UserInfoSPHelper();
	private UploadData uploadData = new UploadData();
	private String access_token;
	/**
	 * Written on the main thread at save time, then read by the worker for the request and by the
	 * handler when returning the result.
	 */
	private String real_name, addressed, phone;
	/**
	 * Filled by the worker before it posts message 1, so the handler sees the latest reply.
	 */
	private boolean status, islogin;
	private String msg;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg1) {
			super.handleMessage(msg1);
			progressBar.setVisibility(View.GONE);
			switch (msg1.what) {
			case 1:
				if (status) {
					Intent intent = new Intent();
					intent.putExtra("real_name", real_name);
					intent.putExtra("Address", addressed);
					intent.putExtra("phone", phone);
					setResult(200, intent);
					finish();
					overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
				} else if (!islogin) {// 没有登陆
					// A false status with islogin false, or with islogin missing since optBoolean
					// then gives false, clears the stored user data and opens the login screen.
					new DeleteAllInfo(NewAddressActivity.this).deleteInfo();
					startActivity(new Intent(NewAddressActivity.this, LoginActivity.class));
					finish();
					Toast.makeText(NewAddressActivity.this, msg, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(NewAddressActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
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
		setContentView(R.layout.new_address);
		// Read once here; a token change while this screen is open is not picked up.
		access_token = SPhelper.getRpAccessToken(this);
		back = (ImageView) findViewById(R.id.left);
		name = (EditText) findViewById(R.id.name);
		tel = (EditText) findViewById(R.id.tel);
		address = (EditText) findViewById(R.id.address);
		save = (TextView) findViewById(R.id.save);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				real_name = name.getText().toString().trim();
				phone = tel.getText().toString().trim();
				addressed = address.getText().toString().trim();
				progressBar.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							List<NameValuePair> parameters = new ArrayList<NameValuePair>();
							parameters.add(new BasicNameValuePair("real_name", real_name));
							parameters.add(new BasicNameValuePair("phone", phone));
							parameters.add(new BasicNameValuePair("address", addressed));
							// The token is appended straight onto newaddress_path; a reply that is
							// not JSON makes JSONObject throw and ends in message -1.
							JSONObject object = new JSONObject(uploadData.post(
									HttpUrl.newaddress_path + access_token, parameters));
							status = object.optBoolean("status");
							islogin = object.optBoolean("islogin");
							msg = object.optString("msg");
							handler.sendMessage(handler.obtainMessage(1));
						} catch (Exception e) {
							handler.sendMessage(handler.obtainMessage(-1));
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause for Umeng session statistics.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
