/*
 * A WebView that configures itself in every constructor: fill-parent layout, fading scrollbars,
 * JavaScript, DOM storage, app cache, geolocation and a wide viewport fitted to the screen.
 * Touches also pull input focus to it.
 */
package com.rp.xywd.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
		WebViewSet();
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		WebViewSet();
		// Only this constructor also asks for focus at creation.
		this.requestFocus(View.FOCUS_DOWN);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebViewSet();

	}

	@SuppressLint({ "SdCardPath", "SetJavaScriptEnabled" })
	private void WebViewSet() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		this.setLayoutParams(params);
		// 滚动条不用时自动隐藏
		this.setScrollbarFadingEnabled(true);

		WebSettings settings = this.getSettings();
		settings.setSupportZoom(false);
		settings.setGeolocationEnabled(true);// 启用地理定位
		settings.setGeolocationDatabasePath("/data/data/hz/databases/");// 设置定位的数据库路径

		// 启用JavaScript
		settings.setJavaScriptEnabled(true);
		// 启用应用缓存
		settings.setAppCacheEnabled(true);
		// 设置缩放
		settings.setBuiltInZoomControls(true);
		// 设置布局方式
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 设置视口
		settings.setUseWideViewPort(true);
		// With the wide viewport on, pages are laid out at their own viewport width and then
		// zoomed out to fit the view.
		settings.setLoadWithOverviewMode(true);
		// 启用DOM存储
		settings.setDomStorageEnabled(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// On down and up events the view takes focus if it lacks it; the event still goes to
		// WebView's own handling, whose result is returned.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
			if (!hasFocus()) {
				requestFocus();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

}
