/*
 * Shows one activity's picture, school and time above its web page, plus a sign-up button whose
 * state comes from the bean. Signing up sends the user's access token to the server on a worker
 * thread, and handler shows the server's message. On success, handler marks the bean as signed,
 * redraws the button and sets the result that carries "sign" and "position" back to the list,
 * without closing the screen.
 */
package com.rp.xywd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rp.xywd.dataload.cj.DataParsing_cj;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.myview.WebView2;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.util.ImageLoadingConfig;
import com.rp.xywd.vo.cj.ActivityData;
import com.rp.xywd.vo.cj.UpBean;
import com.selravel.wotaotao.R;

/**
 * 活动详情（"bean"，列表中的"position"）：活动页面；可报名的活动在此报名，报名成功后以"sign"、"position"回给活动列表
 */
public class ExerciseDetailActivity extends BaseActivity {
	private ImageView back, pic;
	private TextView time;
	private Button sign;
	private WebView2 web;
	private ActivityData bean;
	private int position;
	private UpBean upBean;
	private UserInfoSPHelper helper = new UserInfoSPHelper();
	private DataParsing_cj dataParsing = new DataParsing_cj();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercise_detail);
		bean = (ActivityData) getIntent().getSerializableExtra("bean");
		position = getIntent().getIntExtra("position", 0);
		back = (ImageView) findViewById(R.id.back);
		pic = (ImageView) findViewById(R.id.detail_pic);
		time = (TextView) findViewById(R.id.detail_time);
		sign = (Button) findViewById(R.id.sign);
		web = (WebView2) findViewById(R.id.webView);
		ImageLoader.getInstance().displayImage(bean.getPic(), pic,
				ImageLoadingConfig.generateDisplayImageOptions(R.drawable.stub));
		time.setText(bean.getSchoolname() + "  " + bean.getTime());
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(bean.getUrl());
		showSign();
		allListener();
	}

	/**
	 * The button appears only when is_sign is "1". If sign is already "true", the button reads as
	 * signed up and cannot be pressed again.
	 */
	private void showSign() {
		if ("1".equals(bean.getIs_sign())) {
			sign.setVisibility(View.VISIBLE);
			if ("true".equals(bean.getSign())) {
				sign.setText("已报名");
				sign.setEnabled(false);
			}
		}
	}

	private void allListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});
		sign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String token = helper.getRpAccessToken(getApplicationContext());
				// With no stored token the user is sent to log in, and the server is not called.
				if (token == null) {
					startActivity(new Intent(ExerciseDetailActivity.this, LoginActivity.class));
					return;
				}
				new Thread(new Runnable() {
					public void run() {
						try {
							upBean = dataParsing.getUp(DataParsing_cj.getInfoFromServer(HttpUrl.signActivity_url
									+ bean.getActivity_id() + "/access_token/" + token));
							// what 1 means the request finished; whether it worked is read from
							// upBean in handler.
							handler.sendMessage(handler.obtainMessage(1));
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendMessage(handler.obtainMessage(-1));
						}
					}
				}).start();
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A thrown error and an empty reply both show the network toast.
			if (msg.what == -1 || upBean == null) {
				Toast.makeText(ExerciseDetailActivity.this, "请检查网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(ExerciseDetailActivity.this, upBean.getMsg(), Toast.LENGTH_SHORT).show();
			if (upBean.getStatus()) {
				bean.setSign("true");
				showSign();
				// The result is delivered only when the screen is left, by the back key or the
				// back icon.
				setResult(RESULT_OK, new Intent().putExtra("sign", "true").putExtra("position", position));
			} else if (!upBean.getIslogin()) {
				// A failed sign-up that reports the user as logged out opens the login screen;
				// other failures only show the message.
				startActivity(new Intent(ExerciseDetailActivity.this, LoginActivity.class));
			}
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
	}
}
