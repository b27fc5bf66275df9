// Stand-in for the AMap location SDK (served by no registry): hands the requests on to Android's
// LocationManager ("lbs", AMap's network positioning, is the platform's network provider; with GPS
// enabled the GPS provider is asked too), so a run or a test sets the position through the platform.
// A negative minTime asks for one fix, as in AMap.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();
	private boolean gps;

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		gps = enable;
	}

	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		final boolean once = minTime < 0;
		LocationListener platform = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (once) {
					removeUpdates(listener);
				}
				listener.onLocationChanged(new AMapLocation(location));
			}
		};
		listeners.put(listener, platform);
		String name = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		manager.requestLocationUpdates(name, Math.max(minTime, 0), minDistance, platform, Looper.getMainLooper());
		if (gps && !LocationManager.GPS_PROVIDER.equals(name)) {
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Math.max(minTime, 0), minDistance, platform,
					Looper.getMainLooper());
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener platform = listeners.remove(listener);
		if (platform != null) {
			manager.removeUpdates(platform);
		}
	}

	public void destroy() {
		for (LocationListener platform : listeners.values()) {
			manager.removeUpdates(platform);
		}
		listeners.clear();
	}

	/** The SDK's old misspelt name of destroy(). */
	public void destory() {
		destroy();
	}
}
