/*
 * Shows the page whose address comes in the intent extra "url" in a JavaScript-enabled web view
 * and, after each page finishes loading, runs a script on it. The script comes from the online
 * config parameter "js_value" read through MobclickAgent, with a built-in default used when that
 * is null or empty. onCreate must bind the view and read the URL before loadWeb, which uses both
 * fields. Links with http or https stay in this view, other schemes go to an outside activity, and
 * downloads are handed to DownloadApkService before the screen closes.
 */
package com.rp.xywd.zbc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.rp.xywd.BaseActivity;
import com.rp.xywd.myview.WebView2;
import com.umeng.analytics.MobclickAgent;
import com.selravel.wotaotao.R;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity {

	private WebView2 web = null;
	private String url = null;
	private String js_value = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		init();
		getIntentData();
		loadWeb();
		allListener();
	}

	private void loadWeb() {
		MobclickAgent.updateOnlineConfig(this);
	    // A null or empty value falls back to the built-in script below, which removes some page
	    // elements and rewrites title and item text.
	    js_value = MobclickAgent.getConfigParams(this, "js_value");
	    if(js_value == null || "".equals(js_value)){
	    	js_value = "var removead=document.getElementById('J_smartFrame');removead.parentNode.removeChild(removead);document.getElementById(\"smartAd\").style.visibility=\"hidden\";document.title=document.title.replace(/折800|【天天特价】|一家网/g,'');var tb_title1=document.querySelector(\".d-info\").innerHTML;document.querySelector(\".d-info\").innerHTML=tb_title1.replace(/折800|【天天特价】|一家网/g,'');document.getElementById('J_NoArea').innerHTML='<span>宝贝已抢光</span>';var removetm=document.getElementById('-banner');removetm.parentNode.removeChild(removetm);";
	    }
		web.getSettings().setJavaScriptEnabled(true);
		web.setDrawingCacheEnabled(true);
		web.canGoBackOrForward(10);
		web.loadUrl(url);
		web.clearHistory();
	}

	private void getIntentData() {
		url = getIntent().getStringExtra("url");
	}

	private void init() {
		web = (WebView2) findViewById(R.id.webView);

	}

	private void allListener() {
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
			       super.onPageFinished(view, url);
			       // Runs js_value in the loaded page by loading it as a javascript: URL; this
			       // happens for every finished page, including ones reached through links.
			       web.loadUrl("javascript:"+js_value);
			    }
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				// 如果是http或者https就做转跳。
				if (uri.getScheme().equals("http")
						|| uri.getScheme().equals("https")) {
					// http and https URLs load here only when they contain no "tel:"; returning
					// true below keeps the web view from loading any URL on its own.
					if (url.indexOf("tel:") < 0) {
						view.loadUrl(url);
					}
				} else {// 调用系统浏览器
					// Other schemes open through ACTION_VIEW and this screen closes; if no
					// activity can start, the exception is ignored and the screen stays open.
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(it);
						finish();
					} catch (Exception e) {
					}
				}
				return true;
			}
		});

		web.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Toast.makeText(WebActivity.this, "后台下载开始……", Toast.LENGTH_LONG)
						.show();
				// Hands the file URL to DownloadApkService and closes the page, so the download
				// goes on without this screen.
				Intent intent = new Intent(WebActivity.this,
						DownloadApkService.class);
				intent.putExtra("url", url);
				startService(intent);
				finish();
			}

		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in_back,
				R.anim.slide_right_out_back);
	}
}
