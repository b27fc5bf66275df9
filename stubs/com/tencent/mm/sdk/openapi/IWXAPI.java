// Stand-in for the WeChat SDK (served by no registry): the calls the app makes.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Whether WeChat took the request. */
	boolean sendReq(BaseReq req);
}
