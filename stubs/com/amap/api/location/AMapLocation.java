// Stand-in for the AMap location SDK (served by no registry): a fix, copied from the platform's Location.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}

	/** A fix handed on from the platform carries no error (code 0). */
	public AMapLocException getAMapException() {
		return new AMapLocException();
	}
}
