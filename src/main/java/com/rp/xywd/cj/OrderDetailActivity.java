/*
 * Shows one order's details and lets the user act on it, such as paying, cancelling, confirming,
 * deleting, commenting or handling a refund. onResume reads the access token and calls getinfo,
 * which fetches and parses the order on a worker thread and posts message 1 to handler; on the UI
 * thread handler then runs init, which binds views and picks the visible action rows from
 * statusCode, buttonStatus, OffButtonStatus and AppFlag, and then initListener. Each action button
 * opens Dialog, whose flag picks an action method. That method stores a URL and parameters in the
 * shared fields urL_path and params and posts message 2, and handler then sends the request. A
 * successful request reloads the order, or closes the screen after a delete.
 */
package com.rp.xywd.cj;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rp.xywd.LoginActivity;
import com.rp.xywd.adapter.cj.OrderItemAdapter;
import com.rp.xywd.dataload.cj.DataParsing_cj;
import com.rp.xywd.myhelper.MyOrderHelper;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.util.DeleteAllInfo;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.cj.OrderDetailBean;
import com.rp.xywd.vo.cj.UpBean;
import com.rp.xywd.zbc.ToPayActivity;
import com.umeng.analytics.MobclickAgent;
import com.selravel.wotaotao.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class OrderDetailActivity extends Activity{
	private ImageView back;
	private TextView goodsNum,tallprice,cusname,telnum,addr,howto,ordertext;
	private TextView textView,time_txt,reason_txt,refuse_txt,return_title;
	private Intent it;
	/**
	 * Taken from the "orderId" intent extra, or from MyOrderHelper when the extra is null or
	 * empty; every request URL or body uses it.
	 */
	private String orderid;
	private OrderDetailBean orderDetailBean;
	private DataParsing_cj dataparsing = new DataParsing_cj();
	private Button btngotopay,return_button,button4;
	private ImageButton tophone;
	/**
	 * Stays null until onResume reads it from UserInfoSPHelper, and every request URL is built
	 * with it, so onResume must run before any load or action.
	 */
	private String access_token = null;
	/**
	 * Message code for "order detail loaded". handler also uses -1 (network error), 2 (send the
	 * pending request), 4 (reload after success), 5 (request failed) and 6 (close after delete).
	 */
	private static final int msgKey1 = 1;
	private LinearLayout all_Layout;
	private LinearLayout layout,linear1,linear2,refuse_layout;
	private RelativeLayout reson_relayout;
	private LinearLayout layout1,layout2,layout3,layout3_1,layout3_2,layout4;
	private TextView statue;
	private Button delete_Button,button2,button3,sure_button;
	private ListView lv;
	private Button surebutton;
	private Button midButton;
	private TextView remark,other_txt;
	private int time;
	private UserInfoSPHelper helper = new UserInfoSPHelper();
	private MyOrderHelper orderhelper = new MyOrderHelper();
	private DeleteAllInfo deleteAllInfo;
	/**
	 * Set to 1 only by Dialog flag 7 (delete) and never reset, so after a delete a successful
	 * request closes the screen instead of reloading.
	 */
	private int dflag = -1;
	/**
	 * Set to 1 by the other_txt click so that Dialog flag 2 dials the fixed number; Dialog resets
	 * it to -1 so the next tophone call dials the order's phone.
	 */
	private int tflage = -1;
	/**
	 * These three hold server strings that are parsed with Integer.parseInt wherever they are
	 * used; a non-numeric value throws NumberFormatException there.
	 */
	private String statusCode = null;
	private String buttonStatus = null;
	private String OffButtonStatus = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.orderdetail);
		orderid = this.getIntent().getStringExtra("orderId");
		if(orderid == null || "".equals(orderid)) {
			orderid = orderhelper.getOrderid(this);
		}
		// Only the loading container (linear1), the content container (linear2) and relative are
		// bound here; every other view is bound in init once the data has arrived.
		linear1 = (LinearLayout) this.findViewById(R.id.linear1);
		linear2 = (LinearLayout) this.findViewById(R.id.linear2);
		relative = (RelativeLayout) this.findViewById(R.id.relative);
		deleteAllInfo = new DeleteAllInfo(this);
	}
	
	
	
	
	
	/**
	 * Shows linear1 and hides linear2 while loading. The result goes into the orderDetailBean
	 * field, not into the message, so handler reads the field on the UI thread after msgKey1
	 * arrives. Any exception is reported as message -1.
	 */
	private void getinfo() {
		linear1.setVisibility(View.VISIBLE);
		linear2.setVisibility(View.GONE);
		new Thread(new Runnable() {
			public void run() {
				try {
					String url = HttpUrl.orderdetail_path + access_token + "/orderid/" + orderid;
					// The URL is orderdetail_path + token + "/orderid/" + orderid; a null result
					// is caught by the null check in handler.
					orderDetailBean = dataparsing.orderdetailinfo(url);
					handler.sendMessage(handler.obtainMessage(msgKey1));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(-1));
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
	
	private RelativeLayout relative;
	/**
	 * Runs only from handler once the detail loaded with status true, so orderDetailBean and its
	 * data are present. It swaps the loading container for the content container, fills the text
	 * fields, and then lets a single statusCode branch set the visibility of layout1 to layout4
	 * and reson_relayout. Button texts come from the server's Button and OffButton fields.
	 */
	private void init() {
		linear1.setVisibility(View.GONE);
		linear2.setVisibility(View.VISIBLE);
		relative.setVisibility(RelativeLayout.VISIBLE);
		time_txt = (TextView) this.findViewById(R.id.time_txt);
		sure_button = (Button) this.findViewById(R.id.sure_button);
		reason_txt = (TextView) this.findViewById(R.id.reason_txt);
		refuse_txt = (TextView) this.findViewById(R.id.refuse_txt);
		return_title = (TextView) this.findViewById(R.id.return_title);
		refuse_layout = (LinearLayout) this.findViewById(R.id.refuse_layout);
		reson_relayout = (RelativeLayout) this.findViewById(R.id.reson_relayout);
		return_button = (Button) this.findViewById(R.id.return_button);
		button4 = (Button) this.findViewById(R.id.button4);
		midButton = (Button) this.findViewById(R.id.mid_button);
		lv = (ListView) this.findViewById(R.id.ListGoods);
		statue = (TextView) this.findViewById(R.id.statue);
		all_Layout = (LinearLayout) this.findViewById(R.id.all_layout);
		layout1 = (LinearLayout) this.findViewById(R.id.linear_Layout1);
		layout2 = (LinearLayout) this.findViewById(R.id.linear_Layout2);
		layout3 = (LinearLayout) this.findViewById(R.id.linear_Layout3);
		layout3_1 = (LinearLayout) this.findViewById(R.id.linear_Layout3_1);
		layout3_2 = (LinearLayout) this.findViewById(R.id.linear_Layout3_2);
		layout4 = (LinearLayout) this.findViewById(R.id.linear_Layout4);
		delete_Button = (Button) this.findViewById(R.id.delete_button);
		textView = (TextView) this.findViewById(R.id.textview);
		button2 = (Button) this.findViewById(R.id.button2);
		button3 = (Button) this.findViewById(R.id.button3);
		back = (ImageView) this.findViewById(R.id.left);
		tophone = (ImageButton) this.findViewById(R.id.tophone);
		goodsNum = (TextView) this.findViewById(R.id.goodsNum);
		tallprice = (TextView) this.findViewById(R.id.tallprice);
		cusname = (TextView) this.findViewById(R.id.cusname);
		telnum = (TextView) this.findViewById(R.id.telnum);
		addr = (TextView) this.findViewById(R.id.addr);
		howto = (TextView) this.findViewById(R.id.howto);
		ordertext = (TextView) this.findViewById(R.id.orderid);
		btngotopay = (Button) this.findViewById(R.id.btngotopay);
		remark = (TextView) this.findViewById(R.id.remarktxt);
		other_txt = (TextView) this.findViewById(R.id.other_txt);
		// The price is shown with a yen sign in front, e.g. "12.5" becomes "￥12.5".
		tallprice.setText("￥" + orderDetailBean.getData().getS_total_price());
		cusname.setText(orderDetailBean.getData().getReal_name());
		telnum.setText(orderDetailBean.getData().getPhone());
		addr.setText(orderDetailBean.getData().getAddress());
		ordertext.setText(orderid);
		statue.setText(orderDetailBean.getData().getStatus());
		remark.setText(orderDetailBean.getData().getRemark());
		
		time_txt.setText(orderDetailBean.getData().getCreate_time());
		statusCode = orderDetailBean.getData().getStatusCode();
		buttonStatus = orderDetailBean.getData().getButtonStatus();
		OffButtonStatus = orderDetailBean.getData().getOffButtonStatus();
		System.out.println("StatusCode====>>" + statusCode);
		System.out.println("OffButtonStatus====>>" + OffButtonStatus);
		// Status 0: when buttonStatus is 1, layout1 shows btngotopay with the server text, and
		// midButton appears only when OffButtonStatus is 1. A status value other than 0 or 1
		// leaves that view as the layout file set it.
		if(Integer.parseInt(statusCode) == 0) {		
			if(Integer.parseInt(buttonStatus) == 1) {
				layout1.setVisibility(LinearLayout.VISIBLE);
				btngotopay.setText(orderDetailBean.getData().getButton());
				if(Integer.parseInt(OffButtonStatus) == 1) {
					midButton.setVisibility(View.VISIBLE);
					midButton.setText(orderDetailBean.getData().getOffButton());
				} else if(Integer.parseInt(OffButtonStatus) == 0) {
					midButton.setVisibility(View.GONE);
				}
			} else if(Integer.parseInt(buttonStatus) == 0) {
				layout1.setVisibility(LinearLayout.GONE);
			}
			reson_relayout.setVisibility(RelativeLayout.GONE);
			layout2.setVisibility(LinearLayout.GONE);
			layout3.setVisibility(LinearLayout.GONE);	
			layout4.setVisibility(LinearLayout.GONE);
		} else if(Integer.parseInt(statusCode) == 2) {	
			if(AppFlag.getFlag() == 1) {
				if(Integer.parseInt(buttonStatus) == 1) {
					layout1.setVisibility(LinearLayout.VISIBLE);
					btngotopay.setText(orderDetailBean.getData().getButton());
					if(Integer.parseInt(OffButtonStatus) == 1) {
						midButton.setVisibility(View.VISIBLE);
						midButton.setText(orderDetailBean.getData().getOffButton());
					} else if(Integer.parseInt(OffButtonStatus) == 0) {
						midButton.setVisibility(View.GONE);
					}
				} else if(Integer.parseInt(buttonStatus) == 0) {
					layout1.setVisibility(LinearLayout.GONE);
				}
				reson_relayout.setVisibility(RelativeLayout.GONE);
				layout2.setVisibility(LinearLayout.GONE);
				layout3.setVisibility(LinearLayout.GONE);	
				layout4.setVisibility(LinearLayout.GONE);
			} else if(AppFlag.getFlag() == 2) {
				reson_relayout.setVisibility(RelativeLayout.GONE);
				layout1.setVisibility(LinearLayout.GONE);
				layout2.setVisibility(LinearLayout.GONE);		
				layout3.setVisibility(LinearLayout.VISIBLE);
				layout4.setVisibility(LinearLayout.GONE);
				if(Integer.parseInt(buttonStatus) == 1) {
					layout3_1.setVisibility(LinearLayout.GONE);
					layout3_2.setVisibility(LinearLayout.VISIBLE);
					button3.setText(orderDetailBean.getData().getButton());
				} else if(Integer.parseInt(buttonStatus) == 0) {
					layout1.setVisibility(LinearLayout.GONE);
				}
				reson_relayout.setVisibility(RelativeLayout.GONE);
				layout2.setVisibility(LinearLayout.GONE);	
				layout1.setVisibility(LinearLayout.GONE);
				layout4.setVisibility(LinearLayout.GONE);
			}
		} else if(Integer.parseInt(statusCode) == 3) {
			if(Integer.parseInt(buttonStatus) == 1) {	
				layout2.setVisibility(LinearLayout.VISIBLE);
				button2.setText(orderDetailBean.getData().getButton());
				if(Integer.parseInt(OffButtonStatus) == 1) {
					return_button.setVisibility(View.VISIBLE);
					return_button.setText(orderDetailBean.getData().getOffButton());
				} else if(Integer.parseInt(OffButtonStatus) == 0) {
					return_button.setVisibility(View.GONE);
				}
			} else if(Integer.parseInt(buttonStatus) == 0) {
				layout2.setVisibility(LinearLayout.GONE);
			}
			reson_relayout.setVisibility(RelativeLayout.GONE);
			layout1.setVisibility(LinearLayout.GONE);
			layout3.setVisibility(LinearLayout.GONE);
			layout4.setVisibility(LinearLayout.GONE);
		} else if(Integer.parseInt(statusCode) == 6) {
			if(Integer.parseInt(buttonStatus) == 1) {
				layout1.setVisibility(LinearLayout.VISIBLE);
				btngotopay.setText(orderDetailBean.getData().getButton());			
			} else if(Integer.parseInt(buttonStatus) == 0) {
				layout1.setVisibility(LinearLayout.GONE);
			}
			if(Integer.parseInt(OffButtonStatus) == 1) {
				midButton.setText(orderDetailBean.getData().getOffButton());
				layout1.setVisibility(LinearLayout.VISIBLE);
				midButton.setVisibility(View.VISIBLE);
				if(Integer.parseInt(buttonStatus) == 0) {
					btngotopay.setVisibility(View.GONE);
				} else {
					btngotopay.setVisibility(View.VISIBLE);
				}
			}
			reson_relayout.setVisibility(RelativeLayout.GONE);
			layout2.setVisibility(LinearLayout.GONE);
			layout3.setVisibility(LinearLayout.GONE);
			layout4.setVisibility(LinearLayout.GONE);
		} else if(Integer.parseInt(statusCode) == 7 || Integer.parseInt(statusCode) == 8 || Integer.parseInt(statusCode) == 5) {
			if(Integer.parseInt(OffButtonStatus) == 1) {
				layout4.setVisibility(LinearLayout.VISIBLE);
				delete_Button.setText(orderDetailBean.getData().getOffButton());
				sure_button.setVisibility(View.GONE);
			} else if(Integer.parseInt(OffButtonStatus) == 0) {
				layout4.setVisibility(LinearLayout.GONE);
			}
			reson_relayout.setVisibility(RelativeLayout.GONE);
			layout2.setVisibility(LinearLayout.GONE);
			layout3.setVisibility(LinearLayout.GONE);
			layout1.setVisibility(LinearLayout.GONE);
		} else if(Integer.parseInt(statusCode) == 9) {
			if(Integer.parseInt(buttonStatus) == 1) {
				layout4.setVisibility(LinearLayout.VISIBLE);
				delete_Button.setVisibility(View.VISIBLE);
				delete_Button.setText(orderDetailBean.getData().getButton());
			} else if(Integer.parseInt(orderDetailBean.getData().getButtonStatus()) == 0) {
				delete_Button.setVisibility(View.GONE);
				layout4.setVisibility(LinearLayout.GONE);
			}
			if(Integer.parseInt(OffButtonStatus) == 1) {
				layout4.setVisibility(LinearLayout.VISIBLE);
				sure_button.setVisibility(View.VISIBLE);
				sure_button.setText(orderDetailBean.getData().getOffButton());
			} else if(Integer.parseInt(orderDetailBean.getData().getOffButtonStatus()) == 0) {
				layout4.setVisibility(LinearLayout.GONE);
				sure_button.setVisibility(View.GONE);
			}
			// When AppFlag is 1, this block runs after the status checks and overrides them: both
			// layout4 buttons are shown with fixed texts, refuse on sure_button and agree on
			// delete_Button.
			if(AppFlag.getFlag() == 1) {
				layout4.setVisibility(LinearLayout.VISIBLE);
				delete_Button.setVisibility(View.VISIBLE);
				sure_button.setVisibility(View.VISIBLE);
				sure_button.setText("拒绝");
				delete_Button.setText("同意");
			}			
			reson_relayout.setVisibility(RelativeLayout.VISIBLE);
			return_title.setText(orderDetailBean.getData().getRefundInfo().getTitle());
			reason_txt.setText(orderDetailBean.getData().getRefundInfo().getAsk());
			refuse_layout.setVisibility(LinearLayout.GONE);
			layout2.setVisibility(LinearLayout.GONE);
			layout3.setVisibility(LinearLayout.GONE);
			layout1.setVisibility(LinearLayout.GONE);
		} else if(Integer.parseInt(statusCode) == 10) {
			reson_relayout.setVisibility(RelativeLayout.VISIBLE);
			refuse_layout.setVisibility(LinearLayout.VISIBLE);
			return_title.setText(orderDetailBean.getData().getRefundInfo().getTitle());
			reason_txt.setText(orderDetailBean.getData().getRefundInfo().getAsk());
			refuse_txt.setText(orderDetailBean.getData().getRefundInfo().getAnswer());
			layout2.setVisibility(LinearLayout.GONE);
			layout3.setVisibility(LinearLayout.GONE);
			layout1.setVisibility(LinearLayout.GONE);
			layout4.setVisibility(LinearLayout.GONE);
		} else {
			layout2.setVisibility(LinearLayout.GONE);
			layout3.setVisibility(LinearLayout.GONE);
			layout1.setVisibility(LinearLayout.GONE);
			layout4.setVisibility(LinearLayout.GONE);
			reson_relayout.setVisibility(RelativeLayout.GONE);
		}
		// pay_way 0 is labelled cash on delivery; any other number is labelled online payment.
		if(Integer.parseInt(orderDetailBean.getData().getPay_way()) == 0) {
			howto.setText("货到付款");
		} else {
			howto.setText("在线支付");
		}
		initList();
	}
	
	/**
	 * The loop has no exit: once a second it posts message 3, which handleMessage has no case for,
	 * so the default branch ignores it.
	 */
	private void time() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(true) {
					try {
						Thread.sleep(1000);
						handler.sendMessage(handler.obtainMessage(3));
					} catch (InterruptedException e) {
						e.printStackTrace();
						handler.sendMessage(handler.obtainMessage(-1));
					}
				}
			}
		}).start();
	}
	
	/**
	 * Called after every successful load. setOnClickListener replaces the earlier listener, so
	 * repeated reloads do not stack handlers. Each listener either starts a child activity or
	 * opens Dialog with a flag.
	 */
	private void initListener() {
		other_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tflage = 1;
				Dialog(2,"是否拨打电话?");				
			}
		});
		// AppFlag 1 leads to flag 11, which opens RefuseActivity; AppFlag 2 leads to flag 9, which
		// cancels the refund application.
		sure_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AppFlag.getFlag() == 1) {
					Dialog(11, "是否拒绝退款？");
				}  else if(AppFlag.getFlag() == 2) {
					Dialog(9, "是否取消申请？");
				}
			}
		});
		// The same button serves two roles: under status 9 it agrees to the refund (flag 10),
		// otherwise it deletes the order (flag 7).
		delete_Button.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(Integer.parseInt(statusCode) == 9) {
					Dialog(10, "是否同意退款？");
				} else {
					Dialog(7, "是否删除订单？");
				}
			}
		});
		// Starts ReturnActivity with the pay_way extra under request code 1004; a 1005 result
		// closes this screen in onActivityResult.
		return_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Integer.parseInt(orderDetailBean.getData().getPay_way()) == 0) {
					Intent intent = new Intent();
					intent.putExtra("pay_way", orderDetailBean.getData().getPay_way());
					intent.setClass(OrderDetailActivity.this, ReturnActivity.class);
					startActivityForResult(intent, 1004);
					overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
				} else {
					Intent intent = new Intent();
					intent.putExtra("pay_way", orderDetailBean.getData().getPay_way());
					intent.setClass(OrderDetailActivity.this, ReturnActivity.class);
					startActivityForResult(intent, 1004);
					overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
				}			
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});
		// The meaning depends on statusCode. 0 opens ToPayActivity with the order id and closes
		// this screen. 2 asks to confirm the order (flag 5). 6 opens CommentsActivity under
		// request 1000. Any other code does nothing.
		btngotopay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Integer.parseInt(statusCode) == 0) {
					Intent intent = new Intent();
					intent.putExtra("orderId", orderid);
					intent.setClass(OrderDetailActivity.this, ToPayActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
				} else if(Integer.parseInt(statusCode) == 2) {
					Dialog(5, "是否确认订单？");
				} else if(Integer.parseInt(statusCode) == 6) {
					Intent intent = new Intent();
					intent.setClass(OrderDetailActivity.this, CommentsActivity.class);
					startActivityForResult(intent, 1000);
					overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
				}

			}
		});
		
		// Under status 0 it cancels the order (flag 1). Under status 6 it deletes the order (flag
		// 7), but only while OffButtonStatus is 1.
		midButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Integer.parseInt(statusCode) == 0) {
					Dialog(1, "是否取消订单？");
				} else if(Integer.parseInt(statusCode) == 6) {
					if(Integer.parseInt(OffButtonStatus) == 1) {
						Dialog(7, "是否删除订单？");
					}
				}
			}
		});
		button3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Dialog(1, "是否取消订单？");
			}
		});
		// Dials the phone number returned by getTelphone, since tflage stays -1 on this path.
		tophone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog(2, "是否拨打电话?");
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Dialog(3, "是否确认送达？");
			}
		});
	}

	/**
	 * The worker thread only prepares the shared urL_path and an empty params and then posts
	 * message 2; the POST itself is issued by handler on the UI thread.
	 */
	private void sure_return() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					urL_path = HttpUrl.sure_return + access_token + "/orderid/" + orderid;
					params = new AjaxParams();
					handler.sendMessage(handler.obtainMessage(2));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(-1));
					e.printStackTrace();
				}
				
			}
		}).start();
	}
	
	/**
	 * Unlike cancel and delete, this request sends the order id as a form parameter rather than in
	 * the URL.
	 */
	private void sureOrder() {
		new Thread(new Runnable() {
			public void run() {
				try {
					urL_path = HttpUrl.sure_order_path + access_token;
					params = new AjaxParams();
					params.put("orderid", orderid);
					handler.sendMessage(handler.obtainMessage(2));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(-1));
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * In this URL the order id comes before "/access_token/" and the token, the reverse of
	 * sure_return's order.
	 */
	private void cancle_return() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					urL_path = HttpUrl.cancel_return + orderid + "/access_token/" + access_token;
					params = new AjaxParams();
					handler.sendMessage(handler.obtainMessage(2));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(-1));
					e.printStackTrace();
				}
				
			}
		}).start();
	}
	/**
	 * Posts orderid and a "time" parameter of "10" to sure_receipt + token.
	 */
	private void sureReceipt() {
		new Thread(new Runnable() {
			public void run() {
				try {
					urL_path = HttpUrl.sure_receipt + access_token;
					params = new AjaxParams();
					params.put("orderid", orderid);
					params.put("time", "10");
					handler.sendMessage(handler.obtainMessage(2));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(-1));
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Shared by every action method and read by handler case 2 when it sends the request, so case
	 * 2 posts whatever values were assigned last.
	 */
	private String urL_path;
	private AjaxParams params;
	private void cancalorder() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					urL_path = HttpUrl.cancel_order + orderid + "/access_token/" + access_token;
					params = new AjaxParams();
					handler.sendMessage(handler.obtainMessage(2));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(-1));
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Dialog sets dflag to 1 before calling this, so a successful delete closes the screen
	 * (message 6) rather than reloading it.
	 */
	private void deleteorder() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					urL_path = HttpUrl.delete_order + access_token + "/orderid/" + orderid;
					params = new AjaxParams();
					handler.sendMessage(handler.obtainMessage(2));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(-1));
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private List<Map<String, String>> list;
	/**
	 * Builds one map per order item under the keys goodsName, goodnum, goodprice and orderid for
	 * OrderItemAdapter. Example: quantity 3 and price 9.9 become "x3" and "￥9.9". Every row
	 * carries the same orderid.
	 */
	private void initList() {
		list = new ArrayList<Map<String,String>>();
		for(int i=0;i<orderDetailBean.getData().getItems().size();i++) {
			Map<String, String > map = new HashMap<String, String>();
			map.put("goodsName", orderDetailBean.getData().getItems().get(i).getItemTitle());
			map.put("goodnum", "x" + orderDetailBean.getData().getItems().get(i).getQuantity());
			map.put("goodprice", "￥" + orderDetailBean.getData().getItems().get(i).getItemPrice());
			map.put("orderid", orderid);
			list.add(map);
		}
		setAdapter();
	}
	
	private OrderItemAdapter orderitemadapter;
	/**
	 * A new adapter is made on each load, and the list height is fixed right after it is set.
	 */
	private void setAdapter() {
		orderitemadapter = new OrderItemAdapter(this, list);
		lv.setAdapter(orderitemadapter);
		setListViewHeightBasedOnChildren(lv);
	}
	
	/**
	 * Sums the measured height of every row and adds one divider between each pair of rows, so the
	 * ListView shows every row at full height without scrolling. Example: 3 rows of 100 px with a
	 * 2 px divider give 300 + 2 × 2 = 304. It returns early when no adapter is set, and the cast
	 * requires an OrderItemAdapter.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
        OrderItemAdapter orderitemadapter = (OrderItemAdapter) listView.getAdapter(); 
        if (orderitemadapter == null) {
        	return;
        }
        int totalHeight = 0;
        int len = orderitemadapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = orderitemadapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED measure specs, so each row reports its natural
            // height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight(); 
        }
 
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (orderitemadapter.getCount() - 1));
        listView.setLayoutParams(params);
    } 
	
	/**
	 * Shows a confirm and cancel dialog. On confirm, the flag picks the action: 1 cancel order, 2
	 * dial, 3 confirm delivery, 5 confirm order, 7 delete, 9 cancel refund application, 10 agree
	 * to refund, 11 open RefuseActivity. Any other flag does nothing.
	 */
	private void Dialog(final int flag, String str) {
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage(str)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(flag == 1) {
					cancalorder();
				} else if(flag == 2) {
					Intent intent = new Intent();
					// ACTION_DIAL opens the dialer with the number filled in; it does not place
					// the call.
					intent.setAction("android.intent.action.DIAL");
					String telString;
					if(tflage == 1) {
						telString = "4000000000";
						tflage = -1;
					} else {
						telString = orderDetailBean.getData().getTelphone();
					}
					intent.setData(Uri.parse("tel:" + telString));
					OrderDetailActivity.this.startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
				} else if(flag == 3) {
					sureReceipt();
				} else if(flag == 5) {
					sureOrder();
				} else if(flag == 7) {
					dflag = 1;
					deleteorder();
				} else if(flag == 9) {
					cancle_return();
				} else if(flag == 10) {
					sure_return();
				} else if(flag == 11) {
					Intent intent = new Intent();
					intent.setClass(OrderDetailActivity.this, RefuseActivity.class);
					startActivityForResult(intent, 1006);
					overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
				}
			}
		})
		.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();
	}
	/**
	 * Built as a field while the activity is constructed on the main thread, so every message,
	 * including those from worker threads and HTTP callbacks, is handled on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				Toast.makeText(OrderDetailActivity.this, "请检查网络连接！", Toast.LENGTH_SHORT).show();
				break;
			case msgKey1:
				// A null result shows the same network toast as message -1, and the loading
				// container stays on screen.
				if(orderDetailBean == null) {
					Toast.makeText(OrderDetailActivity.this, "请检查网络连接！", Toast.LENGTH_SHORT).show();
					return;
				}
				// When status is false and the user is not logged in, the stored user info is
				// cleared and LoginActivity is opened. When status is false but the user is logged
				// in, nothing changes.
				if(orderDetailBean.isStatus()) {
					init();
					initListener();
				} else {
					if(!orderDetailBean.isIslogin()) {
						Toast.makeText(OrderDetailActivity.this, orderDetailBean.getMsg(),
								Toast.LENGTH_LONG).show();
						deleteAllInfo.deleteInfo();
						Intent intent = new Intent(OrderDetailActivity.this,LoginActivity.class);
						startActivity(intent); 
					}
				}
				break;
			// Sent after a successful action other than delete; it reloads the detail, which
			// rebuilds the whole view.
			case 4:
				proDialog.dismiss();
				getinfo();
				break;
			case 6:
				proDialog.dismiss();
				finish();
				break;
			case 5:
				proDialog.dismiss();
				Toast.makeText(OrderDetailActivity.this, "失败，请检查网络", Toast.LENGTH_LONG).show();
				break;
			// Shows a cancelable progress dialog and POSTs urL_path with params through FinalHttp.
			// Failure posts 5. Success parses the reply as UpBean and posts 6 or 4 depending on
			// dflag, or shows the server message and opens login when the reply says the user is
			// not logged in.
			case 2:
				proDialog = ProgressDialog.show(OrderDetailActivity.this, "提示", "提交中请稍后....", true, true);
				FinalHttp fh = new FinalHttp();
				fh.post(urL_path, params, new AjaxCallBack() {
					public void onLoading(long count, long current) {
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						handler.sendMessage(handler.obtainMessage(5));
						super.onFailure(t, errorNo, strMsg);
					}
					@Override
					public void onSuccess(Object t) {
						System.out.println("t======" + t);
						Type type = new TypeToken<UpBean>() {}.getType();
						Gson gson = new Gson();
						// The reply is turned into a string and parsed with Gson; the status,
						// message and login flag used below all come from this UpBean.
						UpBean upBean= gson.fromJson(t.toString(), type);
						if(upBean.getStatus()) {
							if(dflag == 1) {
								handler.sendMessage(handler.obtainMessage(6));
							} else {
								handler.sendMessage(handler.obtainMessage(4));
							}						
						} else {
							Toast.makeText(OrderDetailActivity.this, upBean.getMsg(), Toast.LENGTH_LONG).show();
							proDialog.dismiss();
							if(!upBean.getIslogin()) {											
								Intent it = new Intent(getApplicationContext()
								,LoginActivity.class);
								startActivity(it);
							}
						}						
						super.onSuccess(t);
					}
				});
				break;
			default:
				break;
			}
		}

	};
	private ProgressDialog proDialog;
	/**
	 * A child activity closes this screen when it returns a known result code. 1000/1001 belong to
	 * CommentsActivity, 1004/1005 to ReturnActivity and 1006/1007 to RefuseActivity. Any other
	 * pair leaves the screen open, and onResume then reloads it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1000&&resultCode == 1001) {
			this.finish();
		}
		if(requestCode == 1002&&resultCode == 1003) {
			this.finish();
		}
		if(requestCode == 1004&&resultCode == 1005) {
			this.finish();
		}
		if(requestCode == 1006&&resultCode == 1007) {
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The token is read again and the order reloaded on every resume, so returning from a child
	 * activity or from login shows fresh data.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		access_token = helper.getRpAccessToken(this);
		getinfo();	
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {	
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Closes the screen with the slide-back animation.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
	}
	
}
