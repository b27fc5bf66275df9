package com.rp.xywd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selravel.wotaotao.R;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Shop-name editor. It returns the trimmed name under "shopName" with result code 21.
 */
public class EditShopNameActivity extends BaseActivity {

	private EditText edit;
	private TextView submit;
	private String shopName;
	private TextView explain;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_shopname);
		initView();
		allListener();
	}

	private void initView() {
		edit = (EditText) findViewById(R.id.edit);
		// Caps input at 9 characters, which matches the under-10 limit stated in the hint text.
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
		submit = (TextView) findViewById(R.id.submit);
		back = (ImageView) findViewById(R.id.left);
		explain = (TextView) findViewById(R.id.explain);
		explain.setText("名称不要太长(<10个字),也不要有符号哦!");
	}

	private void allListener() {
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shopName = edit.getText().toString().trim();

				// The reserved name is checked before emptiness. Both cases leave the screen open
				// with no result.
				if ("我淘淘".equals(shopName)) {
					Toast.makeText(getApplicationContext(), "不合格店名", Toast.LENGTH_LONG).show();
				} else if (shopName.length() == 0) {
					Toast.makeText(getApplicationContext(), "请填写店名", Toast.LENGTH_LONG).show();
				} else {
					Intent data = new Intent();
					data.putExtra("shopName", shopName);
					setResult(21, data);
					finish();
					overridePendingTransition(R.anim.slide_right_in_back,
							R.anim.slide_right_out_back);
				}
			}
		});
		/**
		 * 过滤编辑框输入的字符
		 */
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 去掉空格
				String editable = s.toString().replaceAll("\\s*", "");
				// 限制输入中文和英文字母
				String str = stringFilter(editable.toString());
				// str holds the characters other than letters and Chinese characters, and they
				// are dropped here with the spaces. Example: "a1b 2" gives str "12", the text
				// becomes "ab" and the cursor goes to 4 - 2 = 2. setText fires this listener again,
				// but the new text has nothing to drop, so it stops.
				if (!str.equals("") || editable.length() != s.length()) {
					edit.setText(editable.replaceAll("[^A-Za-z\u4e00-\u9fa5]", ""));
					edit.setSelection(editable.length() - str.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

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

	// 返回字母和汉字以外的字符
	public static String stringFilter(String str) throws PatternSyntaxException {
		// Every ASCII letter and U+4E00–U+9FA5 is removed and the rest is returned. Example:
		// "店a1b" gives "1".
		String regEx = "[A-Za-z\u4e00-\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		return p.matcher(str).replaceAll("").trim();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in_back,
				R.anim.slide_right_out_back);
	}

}
