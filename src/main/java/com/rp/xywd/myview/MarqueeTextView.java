/*
 * Reports itself as focused at all times, so a single-line TextView with marquee ellipsize keeps
 * scrolling even while another view holds focus.
 */
package com.rp.xywd.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：一直当作有焦点，单行且ellipsize为marquee时文字就会滚动
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
