// Stand-in for the Umeng social share SDK (not served by any registry): the members the app calls; sharing does nothing.
// openShare opens no share panel.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();

	public void setShareMedia(BaseShareContent content) {
	}

	public void setShareContent(String content) {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void openShare(Activity activity, boolean forceLogin) {
	}
}
