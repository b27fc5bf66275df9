// Stand-in for the WeChat SDK (served by no registry): there is no WeChat app on this host, so the API it
// makes takes no request (sendReq answers false) and nothing is ever paid or shared. The last request handed
// to it is kept in lastReq.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return false;
			}
		};
	}
}
