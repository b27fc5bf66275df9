/*
 * Fetches the label list on a worker thread through DataParsing.parseLabel. mHandler then hides
 * the progress bar and either shows a network toast or fills the list. Tapping a row returns its
 * name as "content" and its id as "labelId" with result code 28, which AddGoodsActivity matches.
 * The back icon and back key return no data, so the caller keeps its current label.
 */
package com.rp.xywd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.CategoryBean;
import com.rp.xywd.vo.CategoryInfoBean;
import com.selravel.wotaotao.R;

import java.util.List;

/**
 * 选择宝贝的标签：列出服务器上的标签，当前的标签（labelIName）用橙色显示；
 * 点中一个以结果码28返回它的名称content和labelId
 */
public class LabelActivity extends BaseActivity {

	private ImageView back;
	private TextView title;
	private ListView mListView;
	private ProgressBar progressBar;
	private String labelIName;
	private CategoryInfoBean info;
	private List<CategoryBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.label);
		labelIName = getIntent().getStringExtra("labelIName");
		back = (ImageView) findViewById(R.id.left);
		title = (TextView) findViewById(R.id.title);
		mListView = (ListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		title.setText("选择标签");
		loadData();
		allListener();
	}

	private void loadData() {
		new Thread() {
			public void run() {
				try {
					// what 0 means the request returned and 1 that it threw; the status inside
					// info is checked in mHandler.
					info = DataParsing.parseLabel(HttpUrl.getLabel_url, LabelActivity.this);
					mHandler.sendMessage(mHandler.obtainMessage(0));
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendMessage(mHandler.obtainMessage(1));
				}
			}
		}.start();
	}

	private void allListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// list is set only when mHandler fills the adapter, so rows exist only after that.
				data.putExtra("content", list.get(position).getCatename());
				data.putExtra("labelId", list.get(position).getCateid());
				setResult(28, data);
				finish();
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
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

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressBar.setVisibility(View.GONE);
			// On any failure the list stays hidden, and the data is not requested again until the
			// screen is reopened.
			if (msg.what == 1 || info == null || !info.getStatus()) {
				Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_LONG).show();
				return;
			}
			list = info.getList();
			mListView.setAdapter(new ArrayAdapter<CategoryBean>(LabelActivity.this, R.layout.shop_cate_item, list) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// The base adapter inflates shop_cate_item, which is cast straight to a
					// TextView; its text is then replaced by the label name.
					TextView name = (TextView) super.getView(position, convertView, parent);
					name.setText(getItem(position).getCatename());
					// Only the row whose name equals the passed labelIName is orange. Every other
					// row uses the title colour, which is set on each call because rows are
					// reused.
					int color = getItem(position).getCatename().equals(labelIName) ? R.color.orange : R.color.title_color;
					name.setTextColor(getResources().getColor(color));
					return name;
				}
			});
			mListView.setVisibility(View.VISIBLE);
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
	}
}
