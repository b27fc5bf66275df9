/*
 * Builds a dialog anchored to the bottom of the screen from a title, a list of item labels and a
 * cancel button. Tapping an item passes its index to the callback but leaves the dialog open. The
 * cancel button calls hide().
 */
package com.rp.xywd.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rp.xywd.myhelper.Method;
import com.selravel.wotaotao.R;

/**
 * 底部弹出的选项菜单, 点中第几项就把下标回调给调用者, 由调用者hide()
 */
public class ActionSheet {

	private Context context;
	/**
	 * Replaced on each show(), so hide() dismisses only the most recent dialog; before any show()
	 * it is null and hide() does nothing.
	 */
	private Dialog dialog;

	public ActionSheet(Context context) {
		this.context = context;
	}

	public void show(String title, String[] items, final Method.Action1<Integer> action) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(R.layout.action_sheet, null);
		TextView titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText(title);
		// title must not be null, because length() is called on it; an empty title hides the title
		// view.
		titleView.setVisibility(title.length() == 0 ? View.GONE : View.VISIBLE);
		LinearLayout itemsView = (LinearLayout) view.findViewById(R.id.items);
		for (int i = 0; i < items.length; i++) {
			// Inflated against itemsView with attach set to false, so the item gets LinearLayout
			// params; it is added explicitly further down.
			TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.action_sheet_item, itemsView, false);
			item.setText(items[i]);
			// Copied on each pass so that every listener reports its own row; for example, the
			// third label reports 2.
			final int index = i;
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					action.invoke(index);
				}
			});
			itemsView.addView(item);
		}
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
			}
		});
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// Pinned to the bottom, stretched to the full screen width, and as tall as its content.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	public void hide() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
