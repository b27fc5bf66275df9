/*
 * Starts with the caller's "lat" and "lon" if given, then overwrites them with each enabled
 * provider's last known fix. It listens for new fixes until the screen is destroyed, and every fix
 * updates the shown point. Submit returns the current pair only once both values are known.
 */
package com.rp.xywd;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selravel.wotaotao.R;

/**
 * 选择店铺位置：以手机当前定位为店铺位置（没有定位时用传入的"lat"/"lon"），确定后以结果码20返回double型的"lat"和"lon"
 */
public class SelectMapPointActivity extends BaseActivity implements LocationListener {

	private ImageView back;
	private TextView submit;
	private TextView point;
	/**
	 * Boxed so that a missing extra stays null, which submit treats as not located yet.
	 */
	private Double lat;
	private Double lon;
	private LocationManager locationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_map_point);
		lat = (Double) getIntent().getSerializableExtra("lat");
		lon = (Double) getIntent().getSerializableExtra("lon");
		back = (ImageView) findViewById(R.id.left);
		submit = (TextView) findViewById(R.id.submit);
		point = (TextView) findViewById(R.id.point);

		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Providers are taken in the order returned, so when several have a last fix, the one
		// handled last wins. Updates are requested at most every 1000 ms with no minimum distance.
		for (String provider : locationManager.getProviders(true)) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null) {
				onLocationChanged(location);
			}
			locationManager.requestLocationUpdates(provider, 1000, 0, this);
		}
		showPoint();
		allListener();
	}

	private void showPoint() {
		if (lat != null && lon != null) {
			point.setText("(" + lat + "," + lon + ")");
		}
	}

	private void allListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back,
						R.anim.slide_right_out_back);
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both values must be set; they are sent as plain doubles with result code 20.
				if (lat == null || lon == null) {
					Toast.makeText(getApplicationContext(), "正在定位，请稍后", Toast.LENGTH_LONG).show();
				} else {
					Intent data = new Intent();
					data.putExtra("lat", lat.doubleValue());
					data.putExtra("lon", lon.doubleValue());
					setResult(20, data);
					finish();
					overridePendingTransition(R.anim.slide_right_in_back,
							R.anim.slide_right_out_back);
				}
			}
		});
	}

	@Override
	public void onLocationChanged(Location location) {
		lat = location.getLatitude();
		lon = location.getLongitude();
		showPoint();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	protected void onDestroy() {
		// Stops the updates registered in onCreate so the manager no longer calls this activity.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}
}
