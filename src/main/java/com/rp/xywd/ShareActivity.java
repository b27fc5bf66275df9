/*
 * Share screen that invites people to the app, either by SMS to a contact or by a WeChat text
 * message. On every resume the contacts are loaded, preferring the phone's own contacts and
 * falling back to the SIM, and shown through a PhoneAdapter; a placeholder view is shown when
 * there is no list. Tapping a contact opens the SMS composer with a prefilled message, launched
 * through the parent activity. The WeChat button sends a text request through the IWXAPI created
 * in initView. The left button and the back key drive the shared sliding menu through AppFlag.
 */
package com.rp.xywd;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rp.xywd.adapter.PhoneAdapter;
import com.rp.xywd.mylistener.OnTabAactivityResultListener;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.util.GetContacts;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.ContactsBean;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.selravel.wotaotao.R;

import java.util.List;

/**
 * 我要分享
 *
 */
public class ShareActivity extends BaseActivity implements OnTabAactivityResultListener{
	
	private TextView weixinshare;
	private IWXAPI api;
	private GetContacts getContacts = null;
	private ImageView left;
	/**
	 * SMS body for contact invites; inside the WeChat click handler a local WXMediaMessage named
	 * msg shadows it.
	 */
	private String msg;
	/**
	 * Backing list for the adapter; the item click indexes it by position, so it must be the same
	 * list the adapter was built from.
	 */
	private List<ContactsBean> list;
	private PhoneAdapter mAdapter;
	private ListView mListView;
	private RelativeLayout face;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.share);
		initView();
		allListener();
	}
	@Override
	protected void onResume() {
		// Contacts are read again and a new adapter is set on every resume.
		loadData();
		super.onResume();
	}
	private void initView(){
		api = WXAPIFactory.createWXAPI(this, HttpUrl.weChatAppId,
				false);
		weixinshare = (TextView) findViewById(R.id.weixinshare);
		msg="【我淘淘校园微店】本校店家，10分钟收货，购物就是这么简便！供货支持，0元开店，赚钱就是这么简单！http://appstore.huawei.com/app/C10202258";
		getContacts = new GetContacts(this);
		mListView = (ListView) findViewById(R.id.listview);
		left = (ImageView) findViewById(R.id.left);
		face = (RelativeLayout) findViewById(R.id.relativelayout);
	}
	private void loadData(){
		// 获取手机自带联系人  
		List<ContactsBean> phoneContacts = getContacts.getContacts(); 
		// SIM contacts are only queried when the phone's contact list is empty.
		if ((phoneContacts.size() != 0)) {  
		    list = phoneContacts;
		} else {
			// 获取SIM卡联系人  
			List<ContactsBean> simContacts = getContacts.getSIMContacts(); 
			if ((simContacts.size() != 0)) {
				list = null;
			    list = simContacts;
			}
		} 
		if(list!=null){
			face.setVisibility(View.GONE);
			mAdapter = new PhoneAdapter(ShareActivity.this, list);
			mListView.setAdapter(mAdapter);
		}else{
			face.setVisibility(View.VISIBLE);
		}
	}
	private void allListener(){
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppFlag.getSlidingMenu().toggle();


			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position maps straight into list because the adapter was built from that same
				// list.
				sendSmsWithNumber(
						ShareActivity.this,
						list.get(position).getPhoneNumber(),
						msg);
			}
		});
		weixinshare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(ShareActivity.this, "微信正在启动中 ~请稍后~", Toast.LENGTH_SHORT).show();
				String txt="本校店家，10分钟收货，购物就是这么简便！供货支持，0元开店，赚钱就是这么简单！http://appstore.huawei.com/app/C10202258";
				WXTextObject textObj = new WXTextObject();
	            textObj.text = txt;
	            // 用WXTextObject对象初始化一个WXMediaMessage对象
	            WXMediaMessage msg = new WXMediaMessage();
	            msg.mediaObject = textObj;
	            msg.description = txt;
	            // 构造一个Req
	            SendMessageToWX.Req req = new SendMessageToWX.Req();
	            // Tags the request with a transaction string such as "text" plus the current
	            // milliseconds.
	            req.transaction = buildTransaction("text"); 
	            req.message = msg;
	            // 调用api接口发送数据到微信
	            api.sendReq(req);
			}
		});
	}
	// 构造一个独一无二的字符串
	private String buildTransaction(final String type) {
	    // With type "text" and a clock of 12345 this returns "text12345"; with a null type it
	    // returns "12345".
	    return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	/** 
	 * 调用系统发送短信方法 
	 * 
	 * @param number 
	 *            发送短信的号码 
	 * @param Message 
	 *            发送短信的内容 
	 */  
	public void sendSmsWithNumber(Context context,String number, String Message) {  
	    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);  
	    sendIntent.setData(Uri.parse("smsto:" + number));  
	    sendIntent.putExtra("sms_body", Message);  
	    sendIntent.putExtra("exit_on_sent", true);  
	    // Launched through the parent activity, so this activity must be embedded in one, and the
	    // result for request code 1 is delivered there.
	    getParent().startActivityForResult(sendIntent, 1);  
	} 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
	/**
	 * Hook from OnTabAactivityResultListener; results are ignored here.
	 */
	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
}
