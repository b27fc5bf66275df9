/*
 * Edits either a price or a fee on one shared screen. The caller's "flag" extra picks which:
 * "price" returns the trimmed text with result code 23 and "fee" with 24, both as the "content"
 * extra. The "explain" and "title" extras fill the header texts.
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

public class EditPriceAndFeeActivity extends BaseActivity {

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
		setContentView(R.layout.edit_price_fee);
		initView();
		allListener();
	}

	private void initView() {
		it = getIntent();
		explains = it.getStringExtra("explain");
		titles = it.getStringExtra("title");
		// flag is read once here and checked only on submit. Any other value, or none, still
		// closes the screen but sets no result.
		flag = it.getStringExtra("flag");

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
				content = edit.getText().toString().trim();
				if (!"".equals(content)) {
					Intent it = new Intent();
					it.putExtra("content", content);
					System.out.println("flag==" + flag);
					// equals is called on the literal, so a null flag takes neither branch instead
					// of throwing.
					if ("price".equals(flag)) {
						setResult(23, it);
					} else if ("fee".equals(flag)) {
						setResult(24, it);
					}
					// Example: flag "fee" and input " 8.5 " return "8.5" with code 24. When
					// neither branch ran, the caller gets the default canceled result with no
					// data.
					finish();
					overridePendingTransition(R.anim.slide_right_in_back,
							R.anim.slide_right_out_back);
				} else {
					// The same prompt is shown whether flag is price or fee.
					Toast.makeText(getApplicationContext(), "请填写价格", Toast.LENGTH_LONG).show();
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
		finish();
		overridePendingTransition(R.anim.slide_right_in_back,
				R.anim.slide_right_out_back);
	}

}
