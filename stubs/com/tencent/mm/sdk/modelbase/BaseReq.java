// Stand-in for the WeChat SDK (served by no registry): the base of the requests sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
