/*
 * Shows a message in a dialog that cannot be cancelled, with a single confirm button, sized from
 * the phone width. When the constructor's is_finish flag is true, confirming also finishes the
 * host activity with a slide-back transition.
 */
package com.rp.xywd.myview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rp.xywd.util.AppFlag;
import com.selravel.wotaotao.R;

public class CreatDialog {

	private Activity context;
	private String content; //文本内容
	private MyDialog dialog; //自定义控件
	private TextView con; //文本
	/**
	 * Read once when the object is built, not at each show.
	 */
	private int width = AppFlag.getPhoneWidth();
	private Boolean is_finish = false;

	public CreatDialog(String content,Activity context,Boolean is_finish) {
		super();
		this.content=content;
		this.context=context;
		this.is_finish = is_finish;
	}

	public void show(){
		RelativeLayout mDialog = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
		// Passes half and a quarter of the width, so a 1080-pixel screen gives 540 and 270.
		dialog = new MyDialog(context, width / 2, width / 4, mDialog,R.style.dialog);
		dialog.setCancelable(false);
		dialog.show();

		con = (TextView) mDialog.findViewById(R.id.content);
		con.setText(content);

		// 确认
		LinearLayout btnCancel = (LinearLayout) mDialog.findViewById(R.id.ok);
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
				if(is_finish){
					context.finish();
					context.overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
				}
			}
		});

	}
}
