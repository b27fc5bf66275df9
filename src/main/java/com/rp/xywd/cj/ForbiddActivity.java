/*
 * Sets activity_forbidd as the content view on top of BaseActivity's onCreate.
 */
package com.rp.xywd.cj;

import android.os.Bundle;

import com.rp.xywd.BaseActivity;
import com.selravel.wotaotao.R;

/**
 * 禁售商品
 */
public class ForbiddActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forbidd);
	}
}
