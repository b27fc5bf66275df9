/*
 * Opens a page in the app's own WebView2, with the caller's "title" as the heading and "url" as
 * the address. The back button closes the screen with the slide-back animation.
 */
package com.rp.xywd;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.rp.xywd.myview.WebView2;
import com.selravel.wotaotao.R;

/**
 * 公告、问题的网页：显示"url"，标题为"title"
 */
public class AnnouncementWebActivity extends BaseActivity {
	private ImageView back;
	private TextView title;
	private WebView2 web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcement_web);
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		web = (WebView2) findViewById(R.id.webView);
		title.setText(getIntent().getStringExtra("title"));
		// A plain WebViewClient keeps links the page opens inside this view instead of handing
		// them to another app.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("url"));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});
	}
}
