/*
 * Sets activity_about as the content view on top of BaseActivity's onCreate.
 */
package com.rp.xywd.cj;

import android.os.Bundle;

import com.rp.xywd.BaseActivity;
import com.selravel.wotaotao.R;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
