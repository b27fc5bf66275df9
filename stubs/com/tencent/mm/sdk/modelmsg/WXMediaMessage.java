// Stand-in for the WeChat SDK (served by no registry): a message to share, the fields the app fills.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** What a message carries (text, picture...). */
	public interface IMediaObject {
	}

	public String description;
	public IMediaObject mediaObject;
}
