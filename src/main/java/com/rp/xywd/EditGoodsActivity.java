/*
 * Lets the user edit an existing product passed in the intent as a ProductBean, then hand the
 * edited data to a photo screen or delete the product on the server. Each field row opens a child
 * editor with startActivityForResult, and onActivityResult writes the returned text back into the
 * matching TextView. The next button reads those TextViews, validates them and builds an
 * UploadBean for the photo screen. Delete runs the network call on a worker thread, stores the
 * reply in shopInfoBean and posts a message so mHandler can react on the main thread.
 */
package com.rp.xywd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.ProductBean;
import com.rp.xywd.vo.ShopInfoBean;
import com.rp.xywd.vo.TypeBean;
import com.rp.xywd.vo.UploadBean;
import com.selravel.wotaotao.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 编辑宝贝
 */
public class EditGoodsActivity extends BaseActivity {

	/**
	 * Written by the delete worker thread before it sends message 0, and read only by mHandler
	 * when that message arrives.
	 */
	private ShopInfoBean shopInfoBean;
	private ImageView back;
	private TextView next, delete, price, name, refprice, kucun, label,
			title,category;
	private Intent it;
	private Dialog dialog;
	private ProgressDialog proDialog;
	private UserInfoSPHelper userInfoSPHelper = new UserInfoSPHelper();
	private String rp_access_token, updateGoods_url;
	private AjaxParams params;
	private ListView itemList;
	public static final int REQ_CODE_PHOTO_CROP = 102;
	private Bitmap photo;
	private byte[] result;
	private DataParsing dataParsing = new DataParsing();
	private ProgressBar progressBar;
	private String catId = null;// 他所在的分类的id
	private String labelId = null;// 标签id

	private String price_, name_, refprice_, kucun_, category_, label_;
	private String[] data = { "吃的", "喝的", "用的", "帮帮忙" };
	private int type_ = -1;
	private String itemId;

	private ArrayList<String> listStr = new ArrayList<String>();
	private ArrayList<String> listId = new ArrayList<String>();

	private ArrayList<Bitmap> list = new ArrayList<Bitmap>();
	private ProductBean bean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_goods);
		initView();
		allListener();

	}

	private void initView() {
		it = getIntent();
		bean = (ProductBean) it.getSerializableExtra("productBean");
		rp_access_token = userInfoSPHelper.getRpAccessToken(getApplicationContext());
		next = (TextView) findViewById(R.id.next);
		back = (ImageView) findViewById(R.id.left);
		title = (TextView) findViewById(R.id.title);
		delete = (TextView) findViewById(R.id.tv10);
		price = (TextView) findViewById(R.id.price);
		name = (TextView) findViewById(R.id.name);
		refprice = (TextView) findViewById(R.id.refprice);
		kucun = (TextView) findViewById(R.id.kucun);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		label = (TextView) findViewById(R.id.label);
		title.setText("修改宝贝");
		category = (TextView) findViewById(R.id.category);

		// Without a ProductBean the fields stay empty and itemId stays null.
		if (bean != null) {
			itemId = bean.getRp_iid();
			price.setText(bean.getItemPrice());
			name.setText(bean.getItemTitle());
			refprice.setText(bean.getRefPrice());
			kucun.setText(bean.getItemStock());
			List<TypeBean> lis = bean.getList();
			StringBuilder builder = new StringBuilder();
			StringBuilder catIds = new StringBuilder();
			

			// Each name and id gets a trailing comma, because i - 1 never equals the size for an
			// index in range. The substring step below then cuts the last character, so names [A,
			// B] become "A,B,", which is trimmed to "A,B".
			if (lis != null && lis.size() != 0) {
				for (int i = 0; i < lis.size(); i++) {
					if (i - 1 == lis.size()) {
						builder.append(lis.get(i).getName());
						catIds.append(lis.get(i).getId());
					} else {
						builder.append(lis.get(i).getName() + ",");
						catIds.append(lis.get(i).getId() + ",");
					}
				}

				// 去掉末尾的逗号
				if (builder != null || builder.length() != 0) {
					category.setText(builder.substring(0, builder.length() - 1));
					// catId holds the comma-joined category ids, such as "1,2". It is what gets
					// uploaded, even if the category text is never edited.
					catId = catIds.substring(0, catIds.length() - 1);
				}
			}

			// The label id is kept apart from the shown name because the upload sends labelId, not
			// the text.
			TypeBean be = bean.getItemTypeV2();
			if (be != null) {
				label_ = be.getName();
				label.setText(label_);
				labelId = be.getId();
			}

		}

	}

	private void allListener() {
		label.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				label_ = label.getText().toString().trim();
				Intent it = new Intent(EditGoodsActivity.this,LabelActivity.class);
				
				// When no label is shown, a fixed placeholder value is sent instead of an empty
				// name.
				if("".equals(label_)){
					it.putExtra("labelIName", "pashley");
				}else{
					it.putExtra("labelIName", label_);
				}
				

				startActivityForResult(it, 28);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});

		category.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				category_ = category.getText().toString().trim();
				Intent it = new Intent(EditGoodsActivity.this,ProductCategoryActivity.class);
				it.putExtra("category_", category_);

				// listId starts empty and is filled only by a result with code 29. On the first
				// open the picker gets the current category text but no ids.
				it.putStringArrayListExtra("listId", listId);

				startActivityForResult(it, 29);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		kucun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(EditGoodsActivity.this, EditKuncunActivity.class);
				startActivityForResult(it, 26);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		refprice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(EditGoodsActivity.this, EditPriceAndFeeActivity.class);
				it.putExtra("explain", "请填写宝贝的原价");
				it.putExtra("title", "编辑原价");
				it.putExtra("flag", "fee");
				startActivityForResult(it, 24);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(EditGoodsActivity.this, EditPriceAndFeeActivity.class);
				it.putExtra("explain", "合理的价格可以给你带来更多的订单哟！");
				it.putExtra("title", "编辑价格");
				it.putExtra("flag", "price");
				startActivityForResult(it, 23);
				overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);
			}
		});
		name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(EditGoodsActivity.this, EditGoodsNameActivity.class);
				it.putExtra("explain", "商品名称要符合咱商品的信息哟!");
				it.putExtra("title", "编辑名称");
				startActivityForResult(it, 25);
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
				// Empty price, original price or stock fields become zero here, so the validation
				// chain below can compare numbers without a null check.
				double prices, refprices;
				Long kucun;
				label_ = label.getText().toString().trim();
				category_ = category.getText().toString().trim();
				price_ = price.getText().toString().trim();
				name_ = name.getText().toString().trim();
				refprice_ = refprice.getText().toString().trim();
				kucun_ = EditGoodsActivity.this.kucun.getText().toString().trim();
				if (price_.length() == 0 || "".equals(price_)) {
					prices = 0.00;
				} else {
					prices = Double.valueOf(price_);
				}
				if (refprice_.length() == 0 || "".equals(refprice_)) {
					refprices = 0.00;
				} else {
					refprices = Double.valueOf(refprice_);
				}
				if (kucun_.length() == 0 || "".equals(kucun_)) {
					kucun = 0L;
				} else {
					kucun = Long.valueOf(kucun_);
				}

				// Checks run in order and only the first failure is shown. Stock 0 passes because
				// only negative stock is rejected. A price of "0" parses to 0.0 and triggers the
				// "must be above 0" message.
				if ("".equals(name_)) {
					Toast.makeText(EditGoodsActivity.this, "请填写宝贝名称", Toast.LENGTH_LONG).show();
				}  else if ("".equals(price_)) {
					Toast.makeText(EditGoodsActivity.this, "请填写宝贝价格", Toast.LENGTH_LONG).show();
				} else if ("".equals(refprice_)) {
					Toast.makeText(EditGoodsActivity.this, "请填写宝贝原价", Toast.LENGTH_LONG).show();
				} else if ("".equals(kucun_)) {
					Toast.makeText(EditGoodsActivity.this, "请填写宝贝库存", Toast.LENGTH_LONG).show();
				} else if (kucun < 0) {
					Toast.makeText(EditGoodsActivity.this, "库存要大于0哦", Toast.LENGTH_LONG).show();
				} else if (prices <= 0) {
					Toast.makeText(EditGoodsActivity.this, "掌柜价格要大于0哦", Toast.LENGTH_LONG).show();
				} 
				else if (refprices <= 0) {
					Toast.makeText(EditGoodsActivity.this, "掌柜原价要大于0哦", Toast.LENGTH_LONG).show();
				} 
				else if ("".equals(label_)) {
					Toast.makeText(EditGoodsActivity.this, "请选择标签", Toast.LENGTH_LONG).show();
				} 
				
				else if (name_ != null && price_ != null && refprice != null) {
					System.out.println("careate cateid==" + catId);

					// Pictures and description come from the intent's ProductBean, so this path
					// expects that extra to be present. Edited text fields and the current labelId
					// and catId are taken from this screen.
					UploadBean uploadBean = new UploadBean(itemId, EditGoodsActivity.this.bean.getItemPics(), name_, price_,
							kucun_, refprice_, labelId, catId,EditGoodsActivity.this.bean.getItemInfo());
					Intent it = new Intent(EditGoodsActivity.this, PickMutilPhotoActivity.class);
					it.putExtra("uploadBean", uploadBean);
					it.putExtra("title", "编辑宝贝");
					// Request 12 pairs with result 11 in onActivityResult, which closes this
					// screen once the photo step is done.
					startActivityForResult(it, 12);
					overridePendingTransition(R.anim.slide_right_in_click, R.anim.slide_right_out_click);

				}

			}
		});

		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(EditGoodsActivity.this).setTitle("提示").setMessage("确定删除嘛？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The dialog can be cancelled by the user, but the worker thread
								// keeps running and still posts its message.
								proDialog = ProgressDialog.show(EditGoodsActivity.this, "提示", "正在删除....", true, true);
								new Thread() {

									@Override
									public void run() {
										try {
											// The delete URL is built from the access token and
											// the product id. The parsed reply is stored before
											// message 0 is posted, so the handler always sees it.
											shopInfoBean = dataParsing.parseBack(HttpUrl.deleteGoods_url + rp_access_token + "/itemId/" + itemId,
													EditGoodsActivity.this);
											Message msg = new Message();
											msg.what = 0;
											mHandler.sendMessage(msg);

										} catch (Exception e) {
											e.printStackTrace();
											// Any exception during the request or the parsing
											// becomes message 2, which the handler reports as a
											// network problem.
											mHandler.sendMessage(mHandler.obtainMessage(2));
										}

									}

								}.start();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).show();
			}
		});
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Finishing also requires a non-null result intent, so a bare result code 11 is ignored.
		if (requestCode == 12 && resultCode == 11) {
			if (data != null) {
				finish();
			}
		}
		// The child screens pick the result code, and the code is checked without the request
		// code. EditGoodsNameActivity, for example, returns 25, which matches only the name
		// branch.
		if (resultCode == 23) {
			if (data != null) {
				price_ = data.getStringExtra("content");
				price.setText(price_);
			}
		}
		if (resultCode == 24) {
			if (data != null) {
				refprice_ = data.getStringExtra("content");
				refprice.setText(refprice_);
			}
		}
		if (resultCode == 25) {
			if (data != null) {
				name_ = data.getStringExtra("goodsName");
				name.setText(name_);
			}
		}
		if (resultCode == 26) {
			if (data != null) {
				kucun_ = data.getStringExtra("content");
				kucun.setText(kucun_);
			}
		}

		if (resultCode == 28) {
			if (data != null) {
				label_ = data.getStringExtra("content");
				labelId = data.getStringExtra("labelId");
				label.setText(label_);
			}
		}
		// listStr and listId are read as parallel lists, so the id at index i must belong to the
		// name at index i.
		if (resultCode == 29) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				listStr = bundle.getStringArrayList("listStr");
				listId = bundle.getStringArrayList("listId");
				StringBuilder builder = new StringBuilder();
				StringBuilder catIds = new StringBuilder();
				if (listStr != null && listStr.size() != 0) {
					// Unlike the join in initView, the last element gets no comma. ["a","b"] with
					// ids ["1","2"] gives "a,b" and catId "1,2".
					for (int i = 0; i < listStr.size(); i++) {
						if (i + 1 == listStr.size()) {
							builder.append(listStr.get(i));
							catIds.append(listId.get(i));
						} else {
							builder.append(listStr.get(i) + ",");
							catIds.append(listId.get(i) + ",");
						}
					}

					if (builder != null || builder.length() != 0) {
						category.setText(builder);
						catId = String.valueOf(catIds);
					}
				} else {
					// An empty selection clears both the text and catId, so the upload then sends
					// an empty category string.
					catId = "";
					category.setText("");
					
				}

			}
		}

		super.onActivityResult(requestCode, resultCode, data);

	}


	/**
	 * The handler is created as a field while the activity is built, so it is bound to the main
	 * thread. That lets it touch views and finish the activity.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// On success the activity closes before the toast, and the toast uses the
				// application context so it still shows.
				if (shopInfoBean.getStatus() == true) {
					finish();
					Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_LONG).show();
					overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
				} else {
					// A reply flagged as not logged in opens the login screen and finishes this
					// one. The generic failure toast below is shown as well.
					if (shopInfoBean.getIs_login() == false) {
						Intent it = new Intent(EditGoodsActivity.this, LoginActivity.class);
						startActivity(it);
						finish();
						Toast.makeText(EditGoodsActivity.this, shopInfoBean.getMsg(), Toast.LENGTH_LONG).show();
					}
					proDialog.cancel();
					Toast.makeText(getApplicationContext(), "删除失败!" + shopInfoBean.getMsg(), Toast.LENGTH_LONG).show();

				}

				break;

			case 2:
				Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_LONG).show();
				// Only the progress bar is hidden here, and proDialog is left open.
				progressBar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onBackPressed() {
		// The slide-back transition is applied after the default back handling closes the
		// activity.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
	}
}
