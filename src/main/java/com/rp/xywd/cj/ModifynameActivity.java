/*
 * Lets the user change their nickname. The trimmed input is checked for length, then posted with
 * the stored access token, and the screen closes when the server accepts it. A submit click runs
 * comment(), whose worker thread only fills the url and params fields and posts message 1. The
 * handler then starts the asynchronous FinalHttp post on the main thread, and its callbacks parse
 * the reply into an UpBean. Because url and params are shared between the worker thread and the
 * handler, message 1 must be sent only after both are set.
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
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.util.SomeUtil;
import com.rp.xywd.vo.cj.UpBean;
import com.selravel.wotaotao.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ModifynameActivity extends BaseActivity{
	private ImageView back;
	private TextView comment_submit;//提交
	private EditText modify_name;//昵称输入框
	
	private UserInfoSPHelper uHelper;
	private DataParsing_cj dataParsing_cj=new DataParsing_cj();
	private UpBean upBean;
	
	private String url;
	private AjaxParams params;
	private String access_token;
	
	private String name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_name);
		
		init();
	}
	
	private void init(){
		uHelper=new UserInfoSPHelper();
		// The token is read once here; a token stored later while this screen is open is not
		// picked up.
		access_token=uHelper.getRpAccessToken(this);
		modify_name=(EditText) findViewById(R.id.modifyname);
		back=(ImageView) findViewById(R.id.back);
		comment_submit=(TextView) findViewById(R.id.comment_submit);
		initListener();
	}
	
	private void initListener(){
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
				
			}
		});
		comment_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				name=modify_name.getText().toString().trim();
				
				// length() counts UTF-16 units after trimming. Example: "  a " becomes "a" and is
				// rejected, while "ab" or a two-character Chinese name passes.
				if (name.length()<2) {
					Toast.makeText(ModifynameActivity.this, "请输入两个字符以上的用户名！", Toast.LENGTH_SHORT).show();
				}else {
					comment();
				}
				
			}
		});
	}
	
	private void comment(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The token is appended as-is to the end of the HttpUrl.modify_name string.
					url=HttpUrl.modify_name+access_token;
					params=new AjaxParams();
					// nick goes through SomeUtil.toUtf8String before it is added. An exception in
					// these steps posts -1, and no request is sent.
					params.put("nick",SomeUtil.toUtf8String(name));
					handler.sendMessage(handler.obtainMessage(1));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(-1));
				}
			}
		}).start();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
	}
	
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				FinalHttp fh=new FinalHttp();
				// FinalHttp calls these callbacks asynchronously; a failure posts 3 back to this
				// same handler.
				fh.post(url, params, new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						handler.sendMessage(handler.obtainMessage(3));
					}
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						upBean=dataParsing_cj.getUp(t.toString());
						if (upBean!=null) {
							// Status true means the nickname was saved, so the screen closes.
							// Status false with islogin false returns result code 1001 to the
							// caller and closes. Any other false status is handled as message -1.
							if (upBean.getStatus()) {
								finish();
								overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
							} else {
								if (!upBean.getIslogin()) {
									//未登录
									Intent intent = new Intent(); 
					                setResult(1001, intent); 
									finish();
								}else {
									handler.sendMessage(handler.obtainMessage(-1));
								}
							}
							// The server's message is shown for every non-null reply, whichever
							// branch ran, even after finish() was requested.
							Toast.makeText(ModifynameActivity.this, upBean.getMsg(), Toast.LENGTH_SHORT).show();
						}else {
							//服务返回空
							handler.sendMessage(handler.obtainMessage(-1));
						}
					}
				});
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "请检查网络" ,Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "修改失败，请检查网络" ,Toast.LENGTH_LONG).show();
				break;
			case -1:
				Toast.makeText(getApplicationContext(), "修改失败，请检查网络" ,Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
		
	};
}
