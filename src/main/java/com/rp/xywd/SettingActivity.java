/*
 * Settings screen that shows the app version, opens the other settings pages, dials a phone
 * number, clears the web cache, checks for updates and logs the user out. Whether the user is
 * logged in is read from the stored access token on every resume, and that decides whether the
 * logout, reset-password and name-edit controls are visible. Logout first sends an unbind request
 * on a background thread, then clears the stored user and order fields and three local database
 * tables. It finally moves the shared navigation (tab host, radio group and sliding menu reached
 * through AppFlag) back to the store square tab.
 */
package com.rp.xywd;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CacheManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rp.xywd.cj.AboutActivity;
import com.rp.xywd.cj.ForbiddActivity;
import com.rp.xywd.cj.ModifynameActivity;
import com.rp.xywd.cj.ServiceActivity;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.db.DataHelper;
import com.rp.xywd.myhelper.MyOrderHelper;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.util.SomeUtil;
import com.rp.xywd.vo.zbc.PushToBean;
import com.rp.xywd.zbc.CustomActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.selravel.wotaotao.R;

import java.io.File;

public class SettingActivity extends BaseActivity {
	private Button exit;
	private ImageView left;
	private TextView service,update,modify_name, forrbit, clean, fankui, about;
	private TextView resetSecret,version;
	private RelativeLayout tel;
	private String version_txt;
	private LinearLayout modifyLayout;

	/**
	 * Holds the token last read by is_login.
	 */
	private String rp_access_token = null;
	private UserInfoSPHelper userInfoSPHelper;
	private MyOrderHelper myOrderHelper;
	private PushToBean pushToBean;
	/**
	 * Created anew on each logout, only to clear the local tables.
	 */
	private DataHelper dataHelper = null;
	/**
	 * Built on the UI thread in Get and then read by the request thread that Get starts.
	 */
	private String url_push;

	FeedbackAgent fb ;
	private LinearLayout modify_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting);
		initView();
		allListener();
	}

	/**
	 * Logged in means a non-null access token is stored; the value read is also cached in
	 * rp_access_token.
	 */
	private Boolean is_login() {
		rp_access_token = userInfoSPHelper
				.getRpAccessToken(getApplicationContext());
		if (!(rp_access_token == null)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Must run before allListener, which attaches listeners to these views. It also creates
	 * userInfoSPHelper, which onResume needs for is_login.
	 */
	private void initView() {
		userInfoSPHelper = new UserInfoSPHelper();
		myOrderHelper = new MyOrderHelper();
		exit = (Button) findViewById(R.id.exit);
		left = (ImageView) findViewById(R.id.left);
		service = (TextView) findViewById(R.id.service);
		forrbit = (TextView) findViewById(R.id.forrbit);
		clean = (TextView) findViewById(R.id.clean);
		fankui = (TextView) findViewById(R.id.fankui);
		update = (TextView) findViewById(R.id.update);
		about = (TextView) findViewById(R.id.about);
		resetSecret = (TextView) findViewById(R.id.resetSecret);
		modifyLayout = (LinearLayout) findViewById(R.id.modify_layout);
		modify_name = (TextView) findViewById(R.id.modify_name);
		version = (TextView) findViewById(R.id.version);
		tel = (RelativeLayout) findViewById(R.id.tel);
		
		version_txt = SomeUtil.GetVersion(getApplicationContext());
		version.setText(version_txt);

	}

	private void setUpUmengFeedback() {
		fb = new FeedbackAgent(this);
		fb.sync();
	}

	private void allListener() {
		

		tel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				String telString = "4000000000";// 设置一个电话号码
				intent.setData(Uri.parse("tel:"+telString));		
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		modify_name.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, ModifynameActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
				
			}
			
		});
		service.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, ServiceActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
				
			}
		});
		forrbit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//禁忌不适
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, ForbiddActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		clean.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(SettingActivity.this, "正在清除...", Toast.LENGTH_LONG).show();
				// Only the entries directly inside the cache base directory are deleted, then the
				// directory itself. Delete results are not checked, so the success toast appears
				// even when the directory is null or missing.
				File cacheFileBaseDir = CacheManager.getCacheFileBaseDir();
				if (cacheFileBaseDir != null && cacheFileBaseDir.exists()
						&& cacheFileBaseDir.isDirectory()) {
					for (File item : cacheFileBaseDir.listFiles()) {
						item.delete();
					}
					cacheFileBaseDir.delete();
				}
				Toast.makeText(SettingActivity.this, "清除成功！", Toast.LENGTH_LONG).show();
			}
		});
		fankui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("用户反馈。。。");
				// 用户反馈
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, CustomActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		update.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Auto popup is turned off so the listener below decides what to show. The
				// listener is registered before update() so that it receives this check's result;
				// any status outside 0 to 3 shows nothing.
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

					@Override
					public void onUpdateReturned(int updateStatus,
							UpdateResponse updateInfo) {
						switch (updateStatus) {
						case 0: // has update
							UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
							break;
						case 1: // has no update
							Toast.makeText(SettingActivity.this, "已为最新版本~", Toast.LENGTH_SHORT)
									.show();
							break;
						case 2: // none wifi
							Toast.makeText(SettingActivity.this,"友情提示：连接WiFi后更新更好哟~", Toast.LENGTH_SHORT)
									.show();
							break;
						case 3: // time out
							Toast.makeText(SettingActivity.this, "超时", Toast.LENGTH_SHORT).show();
							break;
						}
					}
				});
				UmengUpdateAgent.update(SettingActivity.this);

			}
		});
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppFlag.getSlidingMenu().toggle();

			}
		});
		exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Get must come first: it reads the user id, channel id and access token from
				// storage while building the request URL, before the lines below set them to null.
				Get();
				userInfoSPHelper.setIs_saler(null,
						getApplicationContext());// 重置商家登录状态
				userInfoSPHelper.setRpAccessToken(null, getApplicationContext());
				userInfoSPHelper.setNick(null, getApplicationContext());
				userInfoSPHelper.setLogoUrl(null, getApplicationContext());
				myOrderHelper.setOrderid(null, getApplicationContext());
				myOrderHelper.setPic_path(null, getApplicationContext());
				myOrderHelper.setShopName(null, getApplicationContext());
				Toast.makeText(SettingActivity.this, "退出登录", Toast.LENGTH_SHORT).show();
				// The right fragment is refreshed so it reflects the logged-out state, then the
				// shared navigation returns to the store square tab and the menu is toggled.
				AppFlag.getRightFragment().onResume();
				AppFlag.getRadioGroup().check(R.id.radio_storesquare);
				AppFlag.getTabHost().setCurrentTabByTag("StoreSquare");
				AppFlag.getSlidingMenu().toggle();
				dataHelper = new DataHelper(getApplicationContext());
				dataHelper.deleteAllRows();
				dataHelper.deleteAllShopRows();
				dataHelper.deleteStoreview();
				// Hides the same three controls as the logged-out branch of onResume, so the
				// screen updates without waiting for a resume.
				exit.setVisibility(View.GONE);
				resetSecret.setVisibility(View.GONE);
				modifyLayout.setVisibility(View.GONE);
			}
		});
		resetSecret.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, ModifySecretActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
				
				
			}
		});
		about.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SettingActivity.this, AboutActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
				
			}
		});
	}

	
	  /**
	   * Shows the Wi-Fi hint toast for message code 0 and ignores every other code.
	   */
	  Handler handler = new Handler(){
	  
	  @Override 
	  public void handleMessage(Message msg) {
	  super.handleMessage(msg); 
	  switch(msg.what){
	  case 0: Toast.makeText(SettingActivity.this,
	  "友情提示：连接WiFi后更新更好哟~",Toast.LENGTH_SHORT).show(); break; }
	  
	  } };
	 

	// 通知服务器解除推送绑定（退出登录）
	private void Get() {
		// The sign is the MD5 of "RP", the app key, the app secret, the MAC-based device hash, the
		// user id, the channel id, the access token and "logout", concatenated in that order. The
		// device hash, user id, channel id and token then go into the URL path together with the
		// sign. Any null value is concatenated as the text "null".
		String bb_sign;
		String aa_content = "RP" + getResources().getString(R.string.app_key)
				+ HttpUrl.appsecret
				+ SomeUtil.getMacAddressOfMd5(getApplicationContext())
				+ userInfoSPHelper.getUserId(SettingActivity.this)
				+ userInfoSPHelper.getChannelId(SettingActivity.this)
				+ userInfoSPHelper.getRpAccessToken(SettingActivity.this)
				+ "logout";
		bb_sign = SomeUtil.getMD5ofStr(aa_content);
		url_push = HttpUrl.pushBuind
				+ "/appoid/"
				+ SomeUtil.getMacAddressOfMd5(getApplicationContext())
				+ "/userid/"
				+ userInfoSPHelper.getUserId(SettingActivity.this)
				+ "/channelid/"
				+ userInfoSPHelper.getChannelId(SettingActivity.this)
				+ "/access_token/"
				+ userInfoSPHelper.getRpAccessToken(SettingActivity.this)
				+ "/token/" + bb_sign + "/type/" + "logout";
		// The request runs on its own thread; a failed one is only printed. Logout then goes on
		// clearing local state.
		new Thread() {
			@Override
			public void run() {
				try {
					// The parsed reply is stored from the worker thread, and any exception is only
					// printed.
					pushToBean = DataParsing.parsePushToBean(url_push, SettingActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-evaluated on every resume, so coming back from a login or another screen updates the
		// controls.
		if (is_login()) {
			exit.setVisibility(View.VISIBLE);
			resetSecret.setVisibility(View.VISIBLE);
			modifyLayout.setVisibility(View.VISIBLE);
		} else {
			exit.setVisibility(View.GONE);
			resetSecret.setVisibility(View.GONE);
			modifyLayout.setVisibility(View.GONE);
		}
		loadData();
	}

	private void loadData() {
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed, so this activity does not finish. If the menu is
		// showing it is closed; otherwise the store square tab is selected and the menu is
		// toggled.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (AppFlag.getSlidingMenu().isMenuShowing()) {
				AppFlag.getSlidingMenu().toggle();
			} else {
				AppFlag.getRadioGroup().check(R.id.radio_storesquare);
				AppFlag.getTabHost().setCurrentTabByTag("StoreSquare");
				AppFlag.getSlidingMenu().toggle();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
