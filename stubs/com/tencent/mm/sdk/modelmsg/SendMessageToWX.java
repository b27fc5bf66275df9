// Stand-in for the WeChat SDK (served by no registry): the request that shares a message.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

	public static class Req extends BaseReq {

		public WXMediaMessage message;
	}
}
