/*
 * Collects a new item's fields one sub-screen at a time. Each row opens its own editor with
 * startActivityForResult, and onActivityResult writes the returned text back into that row. It
 * also keeps the label id, the chosen category ids and the comma-joined category id string in
 * fields. The Next button checks the rows in a fixed order and shows the first problem as a toast.
 * Only when every check passes does it pack name, price, stock, original price, labelId and catId
 * into an UploadBean and start the photo step with request code 12.
 */
package com.rp.xywd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rp.xywd.vo.UploadBean;
import com.selravel.wotaotao.R;

import java.util.ArrayList;

/**
 * 添加宝贝：名称、价格、原价、库存、标签和分类都填好后，带着它们去选图片和写描述（AddPickMutilPhotoActivity），
 * 那里添加成功返回11时关闭本页。各项的编辑页和结果码与编辑宝贝（EditGoodsActivity）相同
 */
public class AddGoodsActivity extends BaseActivity {

	private ImageView back;
	private TextView next, price, name, refprice, kucun, label, category, title;
	/**
	 * Built in onActivityResult from the ids the category screen returns. It stays null when no
	 * category was picked, and Next does not require one, so UploadBean can receive null here.
	 */
	private String catId = null;// 选中分类的id，逗号隔开
	private String labelId = null;// 标签id
	/**
	 * Ids of the categories chosen last time. They are handed back to the category screen so it
	 * can show the current selection, and each category result replaces the whole list.
	 */
	private ArrayList<String> listId = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_goods);
		next = (TextView) findViewById(R.id.next);
		back = (ImageView) findViewById(R.id.left);
		title = (TextView) findViewById(R.id.title);
		price = (TextView) findViewById(R.id.price);
		name = (TextView) findViewById(R.id.name);
		refprice = (TextView) findViewById(R.id.refprice);
		kucun = (TextView) findViewById(R.id.kucun);
		label = (TextView) findViewById(R.id.label);
		category = (TextView) findViewById(R.id.category);
		title.setText("添加宝贝");
		findViewById(R.id.tv10).setVisibility(View.GONE);
		allListener();
	}

	/**
	 * Shared launcher for the editor screens: the editor gets the heading, a hint line and a flag,
	 * and slides in from the right. The same EditPriceAndFeeActivity serves both price rows, which
	 * it tells apart by flag "price" or "fee".
	 */
	private void open(Class<?> cls, int requestCode, String title, String explain, String flag) {
		Intent it = new Intent(this, cls);
		it.putExtra("title", title);
		it.putExtra("explain", explain);
		it.putExtra("flag", flag);
		startActivityForResult(it, requestCode);
		overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
	}

	private void allListener() {
		name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				open(EditGoodsNameActivity.class, 25, "编辑名称", "商品名称要符合咱商品的信息哟!", null);
			}
		});
		price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				open(EditPriceAndFeeActivity.class, 23, "编辑价格", "合理的价格可以给你带来更多的订单哟！", "price");
			}
		});
		refprice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				open(EditPriceAndFeeActivity.class, 24, "编辑原价", "请填写宝贝的原价", "fee");
			}
		});
		kucun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				open(EditKuncunActivity.class, 26, null, null, null);
			}
		});
		label.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(AddGoodsActivity.this, LabelActivity.class);
				String label_ = label.getText().toString().trim();
				// An empty label is sent as a fixed non-empty name rather than as empty text.
				it.putExtra("labelIName", "".equals(label_) ? "pashley" : label_);
				startActivityForResult(it, 28);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		category.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(AddGoodsActivity.this, ProductCategoryActivity.class);
				it.putExtra("category_", category.getText().toString().trim());
				it.putStringArrayListExtra("listId", listId);
				startActivityForResult(it, 29);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
			}
		});
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in this order and stop at the first failure. The four text rows must
				// be non-empty, then stock must not be negative, then both prices must be above
				// zero, and last a label must be chosen. For example, stock "0" with price "9.9"
				// passes, while price "0" shows the price toast.
				String name_ = name.getText().toString().trim();
				String price_ = price.getText().toString().trim();
				String refprice_ = refprice.getText().toString().trim();
				String kucun_ = kucun.getText().toString().trim();
				if ("".equals(name_)) {
					Toast.makeText(AddGoodsActivity.this, "请填写宝贝名称", Toast.LENGTH_LONG).show();
				} else if ("".equals(price_)) {
					Toast.makeText(AddGoodsActivity.this, "请填写宝贝价格", Toast.LENGTH_LONG).show();
				} else if ("".equals(refprice_)) {
					Toast.makeText(AddGoodsActivity.this, "请填写宝贝原价", Toast.LENGTH_LONG).show();
				} else if ("".equals(kucun_)) {
					Toast.makeText(AddGoodsActivity.this, "请填写宝贝库存", Toast.LENGTH_LONG).show();
				} else if (Long.valueOf(kucun_) < 0) {
					Toast.makeText(AddGoodsActivity.this, "库存要大于0哦", Toast.LENGTH_LONG).show();
				} else if (Double.valueOf(price_) <= 0) {
					Toast.makeText(AddGoodsActivity.this, "掌柜价格要大于0哦", Toast.LENGTH_LONG).show();
				} else if (Double.valueOf(refprice_) <= 0) {
					Toast.makeText(AddGoodsActivity.this, "掌柜原价要大于0哦", Toast.LENGTH_LONG).show();
				} else if ("".equals(label.getText().toString().trim())) {
					Toast.makeText(AddGoodsActivity.this, "请选择标签", Toast.LENGTH_LONG).show();
				} else {
					UploadBean bean = new UploadBean(name_, price_, kucun_, refprice_, labelId, catId);
					Intent it = new Intent(AddGoodsActivity.this, AddPickMutilPhotoActivity.class);
					it.putExtra("uploadBean", bean);
					it.putExtra("title", "添加宝贝");
					startActivityForResult(it, 12);
					overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Screens closed with back return no Intent, so nothing below runs and the rows keep their
		// values.
		if (data == null) {
			return;
		}
		// Only the photo step is matched by request code. Result 11 from it means the item was
		// added, so this screen closes as well.
		if (requestCode == 12 && resultCode == 11) {
			finish();
		} else if (resultCode == 23 || resultCode == 24 || resultCode == 26) {
			// Editor results are told apart by result code alone. The price, original price and
			// stock editors all return their text as "content".
			TextView field = resultCode == 23 ? price : resultCode == 24 ? refprice : kucun;
			field.setText(data.getStringExtra("content"));
		} else if (resultCode == 25) {
			name.setText(data.getStringExtra("goodsName"));
		} else if (resultCode == 28) {
			label.setText(data.getStringExtra("content"));
			labelId = data.getStringExtra("labelId");
		} else if (resultCode == 29) {
			ArrayList<String> listStr = data.getStringArrayListExtra("listStr");
			listId = data.getStringArrayListExtra("listId");
			// Joins names and ids in step, with a comma before every item except the first. Names
			// ["A","B"] with ids ["3","7"] show "A,B" and set catId to "3,7".
			StringBuilder names = new StringBuilder();
			StringBuilder ids = new StringBuilder();
			for (int i = 0; i < listStr.size(); i++) {
				names.append(i == 0 ? "" : ",").append(listStr.get(i));
				ids.append(i == 0 ? "" : ",").append(listId.get(i));
			}
			category.setText(names);
			catId = ids.toString();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
	}
}
