// Stand-in for the Umeng social share SDK (not served by any registry): the members the app calls; sharing does nothing.
package com.umeng.socialize.media;

public class BaseShareContent {

	public void setShareContent(String content) {
	}

	public void setTitle(String title) {
	}

	public void setTargetUrl(String url) {
	}

	public void setShareImage(UMImage image) {
	}
}
