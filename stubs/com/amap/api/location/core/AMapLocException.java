// Stand-in for the AMap location SDK (served by no registry): the error of a fix; 0 is none.
package com.amap.api.location.core;

public class AMapLocException extends Exception {

	public int getErrorCode() {
		return 0;
	}
}
