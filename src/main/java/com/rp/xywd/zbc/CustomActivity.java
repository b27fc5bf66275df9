/*
 * Feedback screen built on the Umeng feedback library. onCreate takes the default conversation,
 * shows its replies in a simple list and wires the back and send buttons. Sending adds the trimmed
 * text as a user reply, asks the agent to sync, refreshes the list and clears the box.
 */
package com.rp.xywd.zbc;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.rp.xywd.BaseActivity;
import com.selravel.wotaotao.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

/**
 * 用户反馈：写下意见发送，列表里是已发送的意见
 */
public class CustomActivity extends BaseActivity {

	private FeedbackAgent agent;
	private Conversation conversation;
	private ArrayAdapter<String> adapter;
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom);
		agent = new FeedbackAgent(this);
		conversation = agent.getDefaultConversation();
		// The adapter is built on the conversation's reply list itself, so later
		// notifyDataSetChanged calls redraw from that list.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				conversation.getReplyList());
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);
		content = (EditText) findViewById(R.id.content);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = content.getText().toString().trim();
				// Whitespace-only input, such as three spaces, trims to empty and is rejected
				// before anything is sent.
				if ("".equals(text)) {
					Toast.makeText(CustomActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
					return;
				}
				conversation.addUserReply(text);
				agent.sync();
				adapter.notifyDataSetChanged();
				content.setText("");
				Toast.makeText(CustomActivity.this, "感谢您的反馈！", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
