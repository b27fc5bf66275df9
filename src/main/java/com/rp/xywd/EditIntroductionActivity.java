/*
 * Lets the user type a text and hands it back to the calling screen. The caller's "explain" and
 * "title" extras fill the header texts in initView. On submit, the trimmed text goes back as the
 * "content" extra with result code 25, and the screen closes with the reverse slide animation.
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

public class EditIntroductionActivity extends BaseActivity {

	private EditText edit;
	private Intent it;
	private TextView submit;
	private String content;
	private String explains;
	private String titles;
	private TextView explain;
	private TextView title;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_shopname);
		initView();
		allListener();
	}

	private void initView() {
		it = getIntent();
		explains = it.getStringExtra("explain");
		titles = it.getStringExtra("title");
		edit = (EditText) findViewById(R.id.edit);
		submit = (TextView) findViewById(R.id.submit);
		back = (ImageView) findViewById(R.id.left);
		explain = (TextView) findViewById(R.id.explain);
		title = (TextView) findViewById(R.id.title);
		explain.setText(explains);
		title.setText(titles);
	}

	private void allListener() {
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty: "  " becomes "", so the
				// toast is shown and the screen stays open.
				content = edit.getText().toString().trim();
				if (!"".equals(content)) {
					Intent it = new Intent();
					it.putExtra("content", content);
					// Code 25 tells the caller which screen replied; the text travels only in the
					// "content" extra.
					setResult(25, it);
					finish();
					overridePendingTransition(R.anim.slide_right_in_back,
							R.anim.slide_right_out_back);
				} else {
					Toast.makeText(getApplicationContext(), "请填写简介", Toast.LENGTH_LONG).show();
				}
			}

		});
		// Leaving by the left arrow sets no result code or data, so the typed text is dropped.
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
		finish();
		overridePendingTransition(R.anim.slide_right_in_back,
				R.anim.slide_right_out_back);
	}

}
