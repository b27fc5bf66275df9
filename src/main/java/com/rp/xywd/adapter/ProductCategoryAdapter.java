/*
 * Shows shop categories as rows of a name and a checkbox, taking the text from data and the
 * CategoryBean used for actions from list at the same position, so both lists must line up. When
 * built with is_show true, each row also shows rename and delete icons. Each icon opens a dialog,
 * builds a request URL from the category id and access_token, and runs it on a background thread.
 * mHandler then either has the category screen reload or hides the progress bar and reports the
 * error.
 */
package com.rp.xywd.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rp.xywd.LoginActivity;
import com.rp.xywd.ProductCategoryActivity;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myview.ViewHolder;
import com.rp.xywd.util.AppFlag;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.util.SomeUtil;
import com.rp.xywd.vo.CategoryBean;
import com.rp.xywd.vo.ShopInfoBean;
import com.selravel.wotaotao.R;

import java.util.HashMap;
import java.util.List;

/**
 * 店铺分类列表，每行一个名称和选择框（from/to的第一项是名称，第二项是选择框）。
 * 编辑状态下每行还有改名和删除，改完让选择分类页面重新加载
 */
public class ProductCategoryAdapter extends BaseAdapter {

	/**
	 * 每行选择框的状态，按位置存放，调用者点行时直接改它
	 */
	public static HashMap<Integer, Boolean> isSelected;
	private Context context;
	private List<CategoryBean> list;
	/**
	 * Row maps keyed by from: from[0] holds the name String and from[1] the initial Boolean
	 * checked state.
	 */
	private List<HashMap<String, Object>> data;
	private int resource;
	private String[] from;
	private int[] to;
	private String access_token;
	private boolean is_show = false;
	private DataParsing dataParsing = new DataParsing();
	private ShopInfoBean shopInfoBean;

	public ProductCategoryAdapter(Context context, List<CategoryBean> list, List<HashMap<String, Object>> data,
			int resource, String[] from, int[] to) {
		this.context = context;
		this.list = list;
		this.data = data;
		this.resource = resource;
		this.from = from;
		this.to = to;
		// The static map is replaced on every construction, so the last adapter built owns the
		// selection state seen by all callers; for example, 4 data rows give keys 0 to 3, each
		// copied from that row's from[1] value.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < data.size(); i++) {
			isSelected.put(i, (Boolean) data.get(i).get(from[1]));
		}
	}

	public ProductCategoryAdapter(Context context, List<CategoryBean> list, List<HashMap<String, Object>> data,
			int resource, String[] from, int[] to, String access_token, boolean is_show) {
		this(context, list, data, resource, from, to);
		this.access_token = access_token;
		this.is_show = is_show;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(resource, null);
			holder = new ViewHolder();
			// to[0] and to[1] come from the caller, but the edit and delete icons use fixed ids,
			// so the resource layout must contain bianji and shancu.
			holder.tv = (TextView) convertView.findViewById(to[0]);
			holder.cb = (CheckBox) convertView.findViewById(to[1]);
			holder.bianji = (ImageView) convertView.findViewById(R.id.bianji);
			holder.shancu = (ImageView) convertView.findViewById(R.id.shancu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listeners below act on this row's bean; they are replaced on every
		// bind, so a recycled row acts on its current category.
		final CategoryBean bean = list.get(position);
		holder.tv.setText((String) data.get(position).get(from[0]));
		holder.cb.setChecked(isSelected.get(position));
		holder.bianji.setVisibility(is_show ? View.VISIBLE : View.GONE);
		holder.shancu.setVisibility(is_show ? View.VISIBLE : View.GONE);
		holder.bianji.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rename(bean);
			}
		});
		holder.shancu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delete(bean);
			}
		});
		return convertView;
	}

	private void rename(final CategoryBean bean) {
		final EditText et = new EditText(context);
		et.setText(bean.getCatename());
		new AlertDialog.Builder(context).setTitle("修改分类名称").setView(et)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String name = et.getText().toString().trim();
						// A name that is empty after trimming sends no request, and the dialog
						// just closes.
						if (!"".equals(name)) {
							// The URL is built from path segments: base url, category id,
							// /catname/, the name after SomeUtil.toUtf8String, then /access_token/
							// and the token.
							request(HttpUrl.editCategoryName_url + bean.getCateid() + "/catname/"
									+ SomeUtil.toUtf8String(name) + "/access_token/" + access_token);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	private void delete(final CategoryBean bean) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage("确定删除分类“" + bean.getCatename() + "”嘛？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						request(HttpUrl.deleteCategory_url + bean.getCateid() + "/access_token/" + access_token);
					}
				}).setNegativeButton("取消", null).show();
	}

	private void request(final String url) {
		// The bar is shown before the thread starts; only the non-success path of mHandler hides
		// it again.
		ProductCategoryActivity.progressBar.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				try {
					// Runs off the UI thread; the parsed result is handed to mHandler through the
					// field shopInfoBean, not through the message.
					shopInfoBean = dataParsing.parseBack(url, context);
					mHandler.sendMessage(mHandler.obtainMessage(0));
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, a parse failure included, is reported as message 1.
					mHandler.sendMessage(mHandler.obtainMessage(1));
				}
			}
		}.start();
	}

	/**
	 * 0 改名或删除的结果，成功时重新加载分类（仍在编辑状态）；1 网络错误
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Success needs message 0, a non-null result and status true; loadData(true) then
			// reloads, and the method returns without touching the progress bar.
			if (msg.what == 0 && shopInfoBean != null && shopInfoBean.getStatus()) {
				AppFlag.getProductCategoryActivity().loadData(true);
				return;
			}
			ProductCategoryActivity.progressBar.setVisibility(View.GONE);
			// A null result counts as a network error even when the message is 0.
			if (msg.what == 1 || shopInfoBean == null) {
				Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
			} else {
				// When the server reports the user is not logged in, the login screen is opened,
				// and the server message is still shown.
				if (!shopInfoBean.getIs_login()) {
					context.startActivity(new Intent(context, LoginActivity.class));
				}
				Toast.makeText(context, shopInfoBean.getMsg(), Toast.LENGTH_LONG).show();
			}
		}
	};
}
