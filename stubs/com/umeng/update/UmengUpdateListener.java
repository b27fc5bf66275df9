// Stand-in for the Umeng update SDK (not served by any registry): the answer of an update check.
package com.umeng.update;

public interface UmengUpdateListener {

	/** updateStatus: 0 a newer version, 1 none, 2 no Wi-Fi, 3 timed out. */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
