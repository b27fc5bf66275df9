/*
 * Declares one callback that receives an activity result's request code, result code and Intent
 * data.
 */
package com.rp.xywd.mylistener;

import android.content.Intent;

public interface OnTabAactivityResultListener {
	public void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
