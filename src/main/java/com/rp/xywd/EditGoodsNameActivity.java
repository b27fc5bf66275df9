package com.rp.xywd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selravel.wotaotao.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 编辑宝贝名称
 */
public class EditGoodsNameActivity extends BaseActivity {
	private EditText edit;
	private ImageView back;
	private TextView submit,title,explain;
	private String goodsName;
	private Intent it;
	private String titles,explains;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_goodsname);
		initView();
		allListener();
	}
	private void initView() {
		it = getIntent();
		titles = it.getStringExtra("title");
		explains = it.getStringExtra("explain");
		edit = (EditText) findViewById(R.id.edit);
		submit = (TextView) findViewById(R.id.submit);
		back = (ImageView) findViewById(R.id.left);
		explain = (TextView)findViewById(R.id.explain);
		title = (TextView)findViewById(R.id.title);
		title.setText(titles);
		explain.setText(explains);
	}
	
	private void allListener(){
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goodsName=edit.getText().toString().trim();
				
					// The fixed word is checked before emptiness. A name is returned only when it
					// is non-empty and does not contain that word.
					if (goodsName.contains("我淘淘")) {
						Toast.makeText(getApplicationContext(), "不合格名称",Toast.LENGTH_LONG).show();
						
					} else if (goodsName.length() == 0) {
						Toast.makeText(getApplicationContext(), "请填写名称", Toast.LENGTH_LONG).show();
					} 
					else{
						Intent data=new Intent();
						data.putExtra("goodsName", goodsName);
					// Result code 25 and key "goodsName" are what EditGoodsActivity reads to
					// update the name field.
					setResult(25, data);
					finish();
					overridePendingTransition(R.anim.slide_right_in_back,
							R.anim.slide_right_out_back);
				}
			}
		});
		
		edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Whitespace is removed only for this check. If no disallowed character is found,
				// the field keeps its spaces.
				String editable = s.toString().replaceAll("\\s*", "");
				String str = stringFilter(editable.toString());
				if(!str.equals("")){
					// setText re-enters this watcher. The second pass finds only allowed
					// characters, so str is "" and the loop stops. Example: "ab 1?x" becomes "ab1x"
					// with the cursor at 4.
					edit.setText(editable.replaceAll("[^A-Za-z0-9\u4e00-\u9fa5]", ""));
					edit.setSelection(editable.length()-str.length());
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
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});
	}
	
	/**
	 * This returns "" when the string is made only of ASCII letters, digits and CJK ideographs.
	 * Otherwise it returns the other characters, trimmed. Example: "abc中文!x?" gives "!?".
	 */
	public static String stringFilter(String str)throws PatternSyntaxException { 
		// 去掉所有的字母、数字和汉字，返回剩下的其他字符
	    String regEx = "[A-Za-z0-9\u4e00-\u9fa5]";
		Pattern p = Pattern.compile(regEx); 
		Matcher m = p.matcher(str); 
		return m.replaceAll("").trim(); 
		} 

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
	}
}
