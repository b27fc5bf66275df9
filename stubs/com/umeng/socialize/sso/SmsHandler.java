// Stand-in for the Umeng social share SDK (not served by any registry): the members the app calls; sharing does nothing.
package com.umeng.socialize.sso;

public class SmsHandler {

	public void addToSocialSDK() {
	}
}
