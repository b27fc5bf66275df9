// Stand-in for the WeChat SDK (served by no registry): the base of the requests sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	/** Lets the caller match WeChat's answer to its request. */
	public String transaction;
}
