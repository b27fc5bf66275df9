// Stand-in for the Umeng social share SDK (not served by any registry): the members the app calls; sharing does nothing.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String url) {
	}
}
