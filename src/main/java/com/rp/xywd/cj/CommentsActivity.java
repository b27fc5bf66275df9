/*
 * Lets the user rate a shop and write a comment for an order, then posts both with the stored
 * access token and order id. Tapping submit checks the text and rating, blocks further taps, and
 * calls comment(). comment() fills the url and params fields on a worker thread and sends message
 * 1. The handler then posts them with FinalHttp and parses the reply into an UpBean. A true status
 * closes the screen; a logged-out reply closes it with result code 1001; any other failure shows a
 * toast.
 */
package com.rp.xywd.cj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rp.xywd.BaseActivity;
import com.rp.xywd.dataload.cj.DataParsing_cj;
import com.rp.xywd.myhelper.MyOrderHelper;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.cj.UpBean;
import com.selravel.wotaotao.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CommentsActivity extends BaseActivity {
	private ImageView back;
	private RatingBar comment_ratingbar1;
	private TextView comment_submit;
	private EditText comment_edittext1;
	private int num;
	private String commentxtString, orderid;
	private String access_token = null;
	private String url = null;
	private AjaxParams params;
	private UpBean upBean;
	private UserInfoSPHelper helper = new UserInfoSPHelper();
	private MyOrderHelper orderHelper = new MyOrderHelper();
	private ProgressBar progressBar;
	private DataParsing_cj dataParsing_cj = new DataParsing_cj();
	/**
	 * Set false when a submit starts and back to true in the post callbacks or on message -1, so a
	 * second tap cannot start a duplicate post.
	 */
	private boolean clickable=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments);
		init();
		initListener();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.left);
		comment_ratingbar1 = (RatingBar) findViewById(R.id.comment_ratingbar1);
		comment_edittext1 = (EditText) findViewById(R.id.comment_edittext1);
		comment_submit = (TextView) findViewById(R.id.comment_submit);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		access_token = helper.getRpAccessToken(CommentsActivity.this);
		orderid = orderHelper.getOrderid(CommentsActivity.this);

	}

	private void initListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back,
						R.anim.slide_right_out_back);
			}
		});
		comment_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commentxtString = comment_edittext1.getText().toString().trim();
				// The rating is truncated to an int: 2.5 stars becomes 2, and 0.5 becomes 0, which
				// is rejected below.
				num = (int) comment_ratingbar1.getRating();
				// The text is trimmed first, so input made only of whitespace has length 0 and is
				// rejected.
				if (commentxtString != "" && commentxtString.length() > 0) {
					if (num > 0) {
						// A tap while a submit is pending does nothing and shows no toast.
						if(clickable){
						progressBar.setVisibility(View.VISIBLE);
						clickable=false;
						comment();
						}
					} else {
						Toast.makeText(getApplicationContext(), "请给店铺打分！",
								Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(getApplicationContext(), "请填写评论内容！",
							Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	private void comment() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// url and params are fields filled on the worker thread and read in handler
					// case 1; message 1 is sent only after both are set.
					url = HttpUrl.commit_path + access_token;
					params = new AjaxParams();
					params.put("orderid", orderid);
					params.put("score", num + "");
					params.put("comm", commentxtString);
					handler.sendMessage(handler.obtainMessage(1));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(-1));

				}

			}
		}).start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				FinalHttp fh = new FinalHttp();
				fh.post(url, params, new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Resetting clickable before the result is examined lets the user submit
						// again after a failed attempt.
						clickable=true;
						progressBar.setVisibility(View.GONE);
						handler.sendMessage(handler.obtainMessage(3));
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						clickable=true;
						progressBar.setVisibility(View.GONE);
						upBean = dataParsing_cj.getUp(t.toString());
						if (upBean != null) {
							if (upBean.getStatus()) {
								finish();
								overridePendingTransition(
										R.anim.slide_right_in_back,
										R.anim.slide_right_out_back);
							} else {
								// When the reply says the user is not logged in, the activity ends
								// with result code 1001 and an empty intent for the activity that
								// started it for a result.
								if(!upBean.getIslogin()){
									Intent intent = new Intent();
									setResult(1001, intent);
									finish();
								}else
									handler.sendMessage(handler.obtainMessage(-1));
							}
						} else {
							handler.sendMessage(handler.obtainMessage(-1));
						}
					}

				});
				break;
			// Reached from an exception in comment(), from an unparsable reply, or from a false
			// status while the user is still logged in.
			case -1:
				Toast.makeText(getApplicationContext(), "评论失败，请检查网络",
						Toast.LENGTH_LONG).show();
				clickable=true;
				progressBar.setVisibility(View.GONE);
				break;
			// Sent from onFailure, which has already reset clickable.
			case 3:
				Toast.makeText(getApplicationContext(), "评论失败..",
						Toast.LENGTH_LONG).show();
				progressBar.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Plays the same slide-back animation as the back button.
		overridePendingTransition(R.anim.slide_right_in_back,
				R.anim.slide_right_out_back);
	}
}
