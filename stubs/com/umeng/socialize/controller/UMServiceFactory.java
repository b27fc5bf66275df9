// Stand-in for the Umeng social share SDK (not served by any registry): the members the app calls; sharing does nothing.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor, Object requestType) {
		return new UMSocialService();
	}
}
