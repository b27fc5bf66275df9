/*
 * Shows a back button and hosts MapFragment in map_content, handing it a URL built from the stored
 * latitude and longitude.
 */
package com.rp.xywd.zbc;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.rp.xywd.fragment.MapFragment;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.HttpUrl;
import com.selravel.wotaotao.R;

/**
 * 选择学校：列出当前位置附近的学校，选中的学校由MapFragment以结果码1001带"addressed"、"sid"返回
 */
public class MapActivity extends FragmentActivity {
	private ImageView back;
	private UserInfoSPHelper helper = new UserInfoSPHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// Plays the slide-back animation in place of the default exit.
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});
		// For lat 30.5 and lng 114.3 this yields local_path followed by lat/30.5/lng/114.3.
		String url = HttpUrl.local_path + "lat/" + helper.getLat(this) + "/lng/" + helper.getLng(this);
		// replace swaps out any fragment already in map_content.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.map_content, new MapFragment(url, this, 0)).commit();
	}
}
