/*
 * Shows the signed-in user's saved addresses and returns the tapped one to the calling screen. On
 * every resume, getaddressinfo fetches and parses the list on a background thread and posts
 * message 1 to the handler. For a "true" status the handler builds the rows through initList and
 * setAdapter. When the reply reports the user is not logged in, it clears stored user info and
 * opens the login screen. Tapping a row finishes with result 1001 and name, phone and address
 * extras, while results from NewAddressActivity are passed on to the caller as 300 or 251.
 */
package com.rp.xywd.zbc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.rp.xywd.LoginActivity;
import com.rp.xywd.adapter.zbc.AddressAdapter;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.DeleteAllInfo;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.zbc.AddressBean;
import com.umeng.analytics.MobclickAgent;
import com.selravel.wotaotao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressActivity extends Activity
{

	private ListView lv = null;
	private ImageView back = null;
	private ImageButton add;
	private List<Map<String, Object>> list;
	private AddressAdapter addressadapter;
	/**
	 * Static and written by the worker thread; initList and the item click read it on the main
	 * thread only after message 1, so it is always set before they use it.
	 */
	public static AddressBean address;
	private DataParsing dataParsing;
	private UserInfoSPHelper SPhelper = new UserInfoSPHelper();
	private String access_token;
	private String real_name, Address, phone;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.addressdetail);
		// 初始化
		access_token = SPhelper.getRpAccessToken(this);
		dataParsing = new DataParsing();
	}

	// 获取联系人信息
	private void getaddressinfo()
	{

		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					String url = HttpUrl.address_path + access_token;
					address = dataParsing.parseAddressBean(url, AddressActivity.this);
					// Message 1 moves control back to the main thread, where views may be touched;
					// message -1 on an exception reaches the default branch and changes nothing on
					// screen.
					handler.sendMessage(handler.obtainMessage(1));
				}
				catch (Exception e)
				{
					handler.sendMessage(handler.obtainMessage(-1));
					e.printStackTrace();
				}
			}
		}).start();

	}

	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 1:
				// A "true" status rebuilds the list; any other status with islogin "false" logs
				// the user out; every other combination leaves the screen as it was.
				if ("true".equals(address.getStatus()))
				{
					initList();
				}
				else
				{
					if ("false".equals(address.getIslogin()))// 没有登陆
					{
						DeleteAllInfo allInfo = new DeleteAllInfo(AddressActivity.this);
						allInfo.deleteInfo();
						Intent it = new Intent(AddressActivity.this, LoginActivity.class);
						AddressActivity.this.startActivity(it);
						Toast.makeText(AddressActivity.this, "登录状态失效,请重新登录！", Toast.LENGTH_LONG).show();
					}
				}
			default:
				break;
			}
		}
	};

	// 初始化
	public void initList()
	{

		// Views and listeners are looked up again on each successful fetch, because a fetch runs
		// after every resume.
		back = (ImageView) findViewById(R.id.left);
		add = (ImageButton) findViewById(R.id.add);
		lv = (ListView) findViewById(R.id.list);

		add.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(AddressActivity.this, NewAddressActivity.class);
				startActivityForResult(intent, 2000);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		back.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				AddressActivity.this.finish();
				AddressActivity.this.overridePendingTransition(R.anim.slide_right_in_click,
						R.anim.slide_right_out_click);
			}
		});

		// Each row map carries the keys name, tel and address for AddressAdapter, and row i
		// matches getData() index i, which the item click depends on.
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < address.getData().size(); i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", address.getData().get(i).getReal_name());
			map.put("tel", address.getData().get(i).getPhone());
			map.put("address", address.getData().get(i).getAddress());
			list.add(map);
		}
		setAdapter();
	}
	/**
	 * 获取数据成功之后也调用此函数
	 */
	private void setAdapter()
	{

		addressadapter = new AddressAdapter(AddressActivity.this, list);
		lv.setAdapter(addressadapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{

				// Acts only when i equals the tapped position, so that is in effect the index into
				// getData().
				for (int i = 0; i < lv.getCount(); i++)
				{
					if (position == i)
					{
						// These extras use the key "addressed", while the forwarded new-address
						// result below uses "Address".
						String real_name = address.getData().get(i).getReal_name();
						String phone = address.getData().get(i).getPhone();
						String addressed = address.getData().get(i).getAddress();
						Intent intent = new Intent();
						intent.putExtra("real_name", real_name);
						intent.putExtra("phone", phone);
						intent.putExtra("addressed", addressed);
						AddressActivity.this.setResult(1001, intent);
						AddressActivity.this.finish();
						AddressActivity.this.overridePendingTransition(R.anim.slide_right_in_click,
								R.anim.slide_right_out_click);
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Result 200 from NewAddressActivity (request 2000) forwards its three extras to this
		// screen's caller as result 300 and closes; result 250 is forwarded as 251 with an empty
		// intent.
		if (resultCode == 200)
		{

			real_name = data.getStringExtra("real_name");
			Address = data.getStringExtra("Address");
			phone = data.getStringExtra("phone");
			Intent intent = new Intent();
			intent.putExtra("real_name", real_name);
			intent.putExtra("Address", Address);
			intent.putExtra("phone", phone);
			setResult(300, intent);
			AddressActivity.this.finish();
		}
		if (resultCode == 250)
		{
			System.out.println("address 250");
			Intent intent = new Intent();
			AddressActivity.this.setResult(251, intent);
			AddressActivity.this.finish();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Fetching here also refreshes the list after NewAddressActivity returns with a result
		// that does not close this screen.
		getaddressinfo();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
	}

}
