// Stand-in for the Umeng feedback SDK (not served by any registry): there is no feedback service here; the
// replies a user writes are kept in the default conversation of this process and sync() sends nothing.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

	private static final Conversation conversation = new Conversation();

	public FeedbackAgent(Context context) {
	}

	public Conversation getDefaultConversation() {
		return conversation;
	}

	public void sync() {
	}
}
