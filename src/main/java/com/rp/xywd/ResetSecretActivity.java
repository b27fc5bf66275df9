/*
 * Resets an account password from a phone number, an SMS verification code and a new password. Two
 * handlers pass work between background network threads and the main thread. Tapping the code
 * button starts a 60-step countdown, fetches a server timestamp, then requests the SMS with an MD5
 * token built from that timestamp. Tapping commit checks the three fields, fetches a fresh
 * timestamp and posts the new password under a different token; on success the returned access
 * token is stored and the activity finishes with result code 20. Network exceptions in the worker
 * threads become a "check network" toast through mHandler message 6.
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

public class ResetSecretActivity extends BaseActivity {
    private EditText et0=null;
    private EditText et1=null;
    private EditText et3=null;
    private Button commit=null;
    private ImageView back;
    private Button get_code=null;
    private String et0Str=null;
    private String et1Str=null;
    private String et3Str=null;
    private LoginHelper helper=null;
    /**
     * Result of the reset request, written on a worker thread and read by handler message 2; a
     * null value there is reported as a network problem.
     */
    private LoginBean bean;
    private DataParsing dataParsing;
    private UserInfoSPHelper userInfoSPHelper=new UserInfoSPHelper();
    private Boolean hasSign=false;
    /**
     * Response to the SMS send request; handler message 0 shows its reason text.
     */
    private CheckBean checkBean;
    private CheckBean checkBean2;
    /**
     * Gate for the get-code button: false while the countdown runs, so taps are ignored until
     * mHandler sets it back at zero.
     */
    private Boolean clickable=true;
    private ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_secret);
        initView();
        allListener();
    }
    private void allListener(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
            }
        });
        get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a phone text of exactly 11 characters starts the countdown and the SMS
                // request; anything else shows the invalid-phone toast through mHandler message 1.
                if (clickable){
                    et0Str=et0.getText().toString().trim();
                    if (et0Str != null && et0Str.length() == 11) {
                        // The countdown is started before the request, so the button locks at once
                        // and stays locked even if the timestamp fetch fails.
                        Message msg=new Message();
                        msg.what=1;
                        handler.sendMessage(msg);
                        getSmsCode();
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(1));
                    }
                }
            }
        });
      commit.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              makeSure();
          }
      });
    }

    /**
     * 通过handler触发重置密码
     */
    private void hasLogin() {
        progressBar.setVisibility(View.VISIBLE);
        // The worker thread only posts handler message 3, which calls resetSecret back on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    handler.sendMessage(handler.obtainMessage(3));
                } catch (Exception e) {
                    handler.sendMessage(handler.obtainMessage(0));
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Fetches a server timestamp off the main thread and passes it as mHandler message 4, which
     * signs and sends the reset request; an exception here is only logged.
     */
    private void resetSecret() {
        progressBar.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                try {
                    String time = dataParsing.parseTimestamp(HttpUrl.getTimestamp, ResetSecretActivity.this);
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = time;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Checks phone, then password, then code, and shows a toast for the first that fails; e.g.
     * phone "12345678901" (11 chars), password "abc123" (6 chars) and code "4821" all pass and
     * call resetSecret. The password must be exactly 6 characters, not at least 6.
     */
    protected void makeSure() {
        et0Str=et0.getText().toString().trim();
        et1Str=et1.getText().toString().trim();
        et3Str=et3.getText().toString().trim();
        if (et0Str != null && et0Str.length() == 11) {
           if (et1Str != null &&  et1Str.length()==6){
               if ("".equals(et3Str)) {
                   Toast.makeText(ResetSecretActivity.this, "请输入验证码...", Toast.LENGTH_LONG).show();
               }else {
                   resetSecret();
               }
           }else {
               Toast.makeText(ResetSecretActivity.this, "请输入正确的密码...", Toast.LENGTH_LONG).show();
           }
        } else {
            Toast.makeText(ResetSecretActivity.this, "请输入正确的手机号...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 发送短信验证码，先获取时间戳
     */
    protected void getSmsCode() {
     // Same timestamp fetch as resetSecret, but routed to mHandler message 5, which sends the SMS.
     new Thread(){
         @Override
         public void run() {
             try {
                 String times=dataParsing.parseTimestamp(HttpUrl.getTimestamp,ResetSecretActivity.this);
                 Message msg=new Message();
                 msg.what=5;
                 msg.obj=times;
                 mHandler.sendMessage(msg);
             } catch (Exception e) {
                 e.printStackTrace();
             }
         }
     }.start();
    }
     /**
      * Created as an activity field on the main thread, so its messages run there and may update
      * views; worker threads post their results to it.
      */
     Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Shows the server's reason for the SMS request; checkBean is assigned just before
                // this message is sent.
                case 0:
                    Toast.makeText(getApplicationContext(), checkBean.getReason(), Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    clickable=false;
                    // The timer fires at once and then every 1000 ms, each tick posting mHandler
                    // message 0; starting from 60, the ticks show 59 down to 0, and the 61st tick,
                    // 60 seconds after the first, unlocks the button.
                    second=60;
                    timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            mHandler.sendMessage(mHandler.obtainMessage(0));
                        }
                    };
                    timer = new Timer();
                    timer.schedule(timerTask, 0, 1000);
                    break;
                case 2:
                  if(bean !=null){
                      if (bean.getStatus()) {
                          Toast.makeText(ResetSecretActivity.this, "重置密码成功", android.widget.Toast.LENGTH_SHORT).show();
                          userInfoSPHelper.setRpAccessToken(bean.getRp_access_token(), ResetSecretActivity.this); //保存登录密匙
                          Intent data=new Intent();
                          // Result code 20 with an empty intent tells the calling activity the
                          // reset succeeded.
                          setResult(20,data);
                          finish();
                          progressBar.setVisibility(View.GONE);
                      } else {
                          progressBar.setVisibility(View.GONE);
                          Toast.makeText(ResetSecretActivity.this, bean.getReason(), android.widget.Toast.LENGTH_SHORT).show();
                      }
                  }else {
                      // A null bean means no parsed response, which is reported with the network
                      // toast.
                      mHandler.sendMessage(mHandler.obtainMessage(6));
                  }
                    break;
                case 3:
                    resetSecret();
                    break;
            }
        };
    };
    Timer timer;
    TimerTask timerTask;
    /**
     * Static, so the count is shared by every instance of this activity; -1 marks no countdown,
     * and onDestroy restores that value.
     */
    static int second=-1;
    /**
     * Second main-thread handler: it drives the countdown ticks and starts the worker threads that
     * compute tokens and call the server.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // At zero the timer is cancelled and dropped, so the next tap on the code
                    // button schedules a new one.
                    if (second == 0) {
                        clickable=true;
                        get_code.setText("获取验证码");
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (timerTask != null) {
                            timerTask = null;
                        }
                    } else {
                        second--;
                        get_code.setText(String.valueOf(second)+"秒后重新获取验证码");
                    }
                    break;
                case 1:
                    Toast.makeText(ResetSecretActivity.this, "请输入正确的手机号...", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    // Verifies the SMS code before the reset: the token is MD5 of "RP" + app key +
                    // HttpUrl.appsecret + phone + code + timestamp, and the same timestamp is
                    // passed on to message 4.
                    final String times =(String) msg.obj;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String tokenOrigString = "RP"
                                        + getResources().
                                        getString(R.string.app_key) +
                                        HttpUrl.appsecret +
                                        et0Str+et3Str+times;
                                String token = SomeUtil.getMD5ofStr(tokenOrigString);

                                String url = HttpUrl.check_code +
                                        "/phone/" + et0Str +//手机号
                                        "/timestamp/" + times +//时间戳
                                        "/token/" + token+
                                        "/authcode/" + et3Str;//验证码
                                // Whatever response comes back, the flow continues to message 4;
                                // only an exception stops it with message 6.
                                checkBean2 = dataParsing.parseCheckCode(url, ResetSecretActivity.this);

                                Message msg=new Message();
                                msg.obj=times;
                                msg.what=4;
                                mHandler.sendMessage(msg);
                            } catch (Exception e) {
                                mHandler.sendMessage(mHandler.obtainMessage(6));
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                case 6:
                    Toast.makeText(ResetSecretActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    break;
                case 4:
                    // The reset token joins phone + password + timestamp + code, an order unlike
                    // the send and check tokens, so the concatenation must keep exactly this order
                    // to produce the matching MD5.
                    final String timestamp =(String) msg.obj;
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                String tokenOrigString = "RP"
                                        + getResources().
                                        getString(R.string.app_key) +
                                        HttpUrl.appsecret +
                                        et0Str +
                                        et1Str + timestamp + et3Str ;
                                String token = SomeUtil.getMD5ofStr(tokenOrigString);

                                // Device details go in the URL path; network type and phone type
                                // are URL-encoded because they may hold characters not allowed in
                                // a path segment.
                                String url = HttpUrl.reset_rescret +
                                        "/appoid/" + SomeUtil.getMacAddressOfMd5(getApplicationContext()) +//设备标识
                                        "/appversion/" + SomeUtil.GetVersion(getApplicationContext()) +//应用版本号
                                        "/osversion/" + helper.getOsVersion() +//android系统版本号
                                        "/network/" + SomeUtil.getUrlEncode(helper.getNetStyle(ResetSecretActivity.this)) +//网络类型
                                        "/screenwidth/" + helper.getPhoneWidth(ResetSecretActivity.this) +//设备屏幕宽
                                        "/screenheight/" + helper.getPhoneHeight(ResetSecretActivity.this) +//设备屏幕高
                                        "/phonetype/" + SomeUtil.getUrlEncode(helper.getPhoneType()) +//设备名称
                                        "/authcode/" + et3Str+//验证码
                                        "/timestamp/" + timestamp +//时间戳
                                        "/token/" + token+//sign
                                        "/phone/" + et0Str;//帐号
                                // The new password is sent as a form parameter rather than in the
                                // URL.
                                List<NameValuePair> params = new ArrayList<NameValuePair>();
                                params.add(new BasicNameValuePair("password", et1Str));//密码
                                bean = dataParsing.parseLogin(url, params, ResetSecretActivity.this);
                                // The result is handled by handler message 2, which runs after
                                // bean has been assigned here.
                                handler.sendMessage(handler.obtainMessage(2));
                            } catch (Exception e) {
                                mHandler.sendMessage(mHandler.obtainMessage(6));
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    break;
                case 5:
                    final String timestamp1 =(String) msg.obj;
                    // Reads the phone field again, since it may have changed while the timestamp
                    // was being fetched.
                    et0Str = et0.getText().toString().trim();
                    if (et0Str != null && et0Str.length() == 11) {
                        new Thread() {
                            @Override
                            public void run() {
                                // 我是运行在子线程的
                                try {
                                    // SMS token: MD5 of "RP" + app key + HttpUrl.appsecret + phone
                                    // + timestamp.
                                    String tokenOrigString = "RP"
                                            + getResources().
                                            getString(R.string.app_key) +
                                            HttpUrl.appsecret +
                                            et0Str+timestamp1;
                                    String token = SomeUtil.getMD5ofStr(tokenOrigString);

                                    String url = HttpUrl.send_code +
                                            "/phone/" + et0Str +//手机号
                                            "/timestamp/" + timestamp1 +//时间戳
                                            "/token/" + token;
                                    checkBean = dataParsing.parseCheckCode(url, getApplicationContext());
                                    Message msg = new Message();
                                    msg.what = 0;
                                    // The reply goes to the other handler, whose message 0 shows
                                    // the reason; mHandler message 0 would instead advance the
                                    // countdown.
                                    handler.sendMessage(msg);
                                } catch (Exception e) {
                                    mHandler.sendMessage(mHandler.obtainMessage(6));
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(1));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must run before allListener, which uses these views, and before any worker thread that uses
     * helper or dataParsing.
     */
    private void initView() {
        back=(ImageView)findViewById(R.id.left);
         et0 = (EditText) findViewById(R.id.et0);//获取输入文本
         et1 = (EditText) findViewById(R.id.et1);//获取输入密码
         et3 = (EditText) findViewById(R.id.et3);//获取验证码
        get_code=(Button)findViewById(R.id.get_code);
        commit=(Button)findViewById(R.id.commit);
        progressBar=(ProgressBar)findViewById(R.id.progress);
        helper = new LoginHelper();
        dataParsing=new DataParsing();
    }

    /**
     * 重写Back
     */
    public void onBackPressed() {
        // Applies the same slide-out animation as the back icon.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
    }
    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick posts to a destroyed activity, and resets the shared
        // static count.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        second=-1;
        super.onDestroy();
    }
}
