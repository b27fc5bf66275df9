/*
 * Same flow as the other edit screens, for the kuncun value. The user types it, and submit returns
 * the trimmed text as the "content" extra with result code 26. No extras are read here, so the
 * explain and title views keep what the edit_kuncun layout gives them.
 */
package com.rp.xywd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selravel.wotaotao.R;

public class EditKuncunActivity extends BaseActivity {

	private EditText edit;
	private Intent it;
	private TextView submit;
	private String content;
	private String explains;
	private String titles;
	private TextView explain;
	private TextView title;
	private ImageView back;
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_kuncun);
		initView();
		allListener();
	}

	private void initView() {
		edit = (EditText) findViewById(R.id.edit);
		submit = (TextView) findViewById(R.id.submit);
		back = (ImageView) findViewById(R.id.left);
		explain = (TextView) findViewById(R.id.explain);
		title = (TextView) findViewById(R.id.title);
	}

	private void allListener() {
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is only checked for being non-empty after trimming. It is returned as a
				// string and not parsed as a number.
				content = edit.getText().toString().trim();
				if (!"".equals(content)) {
					Intent it = new Intent();
					it.putExtra("content", content);
					// Result code 26 differs from the codes the other edit screens here use (21,
					// 23, 24, 25).
					setResult(26, it);
					finish();
					overridePendingTransition(R.anim.slide_right_in_back,
							R.anim.slide_right_out_back);
				} else {
					Toast.makeText(getApplicationContext(), "请填写库存", Toast.LENGTH_LONG).show();
				}
			}

		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back,
						R.anim.slide_right_out_back);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The back key, like the left arrow, leaves without a result and plays the reverse slide.
		finish();
		overridePendingTransition(R.anim.slide_right_in_back,
				R.anim.slide_right_out_back);
	}

}
