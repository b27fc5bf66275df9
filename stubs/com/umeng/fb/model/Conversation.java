// Stand-in for the Umeng feedback SDK (not served by any registry): a conversation, the user's replies in order.
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

	private final List<String> replies = new ArrayList<String>();

	public void addUserReply(String content) {
		replies.add(content);
	}

	public List<String> getReplyList() {
		return replies;
	}
}
