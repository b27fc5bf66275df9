// Stand-in for the WeChat SDK (served by no registry): a text message's content.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;
}
