/*
 * Lets the user gather up to four photos for an item and upload them with the item's details to
 * the server. A bitmap list backs the grid, and a shared "plus" bitmap sits at its end as an add
 * tile while there is room. Camera and gallery picks both go through CropImageActivity, and each
 * cropped result takes the tile's place. Submitting encodes the photos on a worker thread into
 * request params, then message 3 on the main-thread handler posts them and handles the reply;
 * messages 0 and 4 rebuild the adapter, 1 deletes a photo and 2 reports a parse error.
 */
package com.rp.xywd;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rp.xywd.adapter.MutilPhotoAdapter;
import com.rp.xywd.dataload.DataLoader;
import com.rp.xywd.dataload.DataParsing;
import com.rp.xywd.myhelper.Method;
import com.rp.xywd.myhelper.UserInfoSPHelper;
import com.rp.xywd.myview.ActionSheet;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.ShopInfoBean;
import com.rp.xywd.vo.UploadBean;
import com.rp.xywd.zbc.testpic.TestPicActivity;
import com.selravel.wotaotao.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AddPickMutilPhotoActivity extends BaseActivity {
	/**
	 * The add-tile bitmap; list.contains and list.remove find it because the same instance is
	 * always reused.
	 */
	private Bitmap bm;
	/**
	 * Holds the photos in the order added, followed by bm only while fewer than four photos are
	 * held.
	 */
	private ArrayList<Bitmap> list = new ArrayList<Bitmap>();
	private MutilPhotoAdapter mAdapter;
	private GridView mGridView;
	private ListView itemList;
	private ImageView back;
	private TextView submit;
	private TextView title, description;
	// 图片流
	private AjaxParams params;
	// 上传宝贝实体类
	private UploadBean bean;
	private Intent it;
	private String titles;

	private UserInfoSPHelper userInfoSPHelper = new UserInfoSPHelper();
	// 访问服务器时需要的参数
	private String rp_access_token;
	// 访问服务器的路径
	private String updateGoods_url;
	private DataParsing dataParsing = new DataParsing();
	// 是否显示删除
	private Boolean is_show = false;
	// 图片路径
	private String path;
	private DataLoader dataLoader = new DataLoader(this);
	// 图片当前标记
	private int photoIndex = 0;
	private ProgressBar progressBar, progressBar_small;

	// 是否处于创建状态,防止重复提交
	private Boolean clickable = true;

	// 介绍
	private String description_;

	/**
	 * Created on the main thread, so every case below runs there, including the upload request
	 * started from the worker thread in create().
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				mAdapter = new MutilPhotoAdapter(AddPickMutilPhotoActivity.this,
						list, is_show, mHandler);
				mGridView.setAdapter(mAdapter);
				progressBar_small.setVisibility(View.GONE);
				break;
			case 1:
				// 通过位置角标，判断点击的是哪个图片
				int position = (Integer) msg.obj;

				// 删除点击的图片
				list.remove(position);
				if (!list.contains(bm)) {
					list.add(bm);
				}

				is_show = false;
				mAdapter = new MutilPhotoAdapter(AddPickMutilPhotoActivity.this,
						list, is_show, mHandler);
				mGridView.setAdapter(mAdapter);
				break;
			// 服务器数据解析出错
			case 2:
				Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_LONG).show();
				progressBar.setVisibility(View.GONE);
				break;
			// 开始加载服务器中的数据，请求数据
			case 3:
				// Relies on params having been filled by create()'s worker thread before it sent
				// this message.
				FinalHttp fh = new FinalHttp();
				fh.post(updateGoods_url, params, new AjaxCallBack() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(getApplicationContext(), "添加失败,请检查网络状况", Toast.LENGTH_LONG)
								.show();
						progressBar.setVisibility(View.GONE);
						// 设置可以发布创建
						clickable = true;
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);

						System.out.println("t====" + t);
						try {
							// Any failure while parsing or reading the reply sends message 2, and
							// the lines after the try still run.
							ShopInfoBean bean = dataParsing.parseShop1(t);

							if (bean.getStatus()) {
								Toast.makeText(getApplicationContext(), "添加成功",
										Toast.LENGTH_LONG).show();
								Intent data = new Intent();
								// Tells the calling screen, through result code 11, that the item
								// was added.
								setResult(11, data);
								finish();
								overridePendingTransition(
										R.anim.slide_right_in_back,
										R.anim.slide_right_out_back);

							} else {
								// A failed status that is flagged as not logged in also opens the
								// login screen, besides showing the server's message.
								if (!bean.getIs_login()) {
									Intent it = new Intent(
											getApplicationContext(),
											LoginActivity.class);
									startActivity(it);
								}
								Toast.makeText(getApplicationContext(),
										bean.getMsg(), Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							mHandler.sendMessage(mHandler.obtainMessage(2));
						}
						// Runs on success, on failure and after a parse error, so submitting is
						// enabled again in every case.
						progressBar.setVisibility(View.GONE);
						// 设置可以发布创建
						clickable = true;
					}
				});
				break;
			// 选择图片成功，刷新数据
			case 4:
				mAdapter = new MutilPhotoAdapter(AddPickMutilPhotoActivity.this,
						list, is_show, mHandler);
				mGridView.setAdapter(mAdapter);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_multi_photo);
		initView();
		loadData();
		allListener();
	}

	private ActionSheet actionSheet;

	/**
	 * The caller must supply the "uploadBean" extra, because create() reads the item's name,
	 * price, stock and category from it.
	 */
	private void initView() {
		actionSheet = new ActionSheet(this);
		it = getIntent();
		bean = (UploadBean) it.getSerializableExtra("uploadBean");
		titles = it.getStringExtra("title");

		Drawable d = getResources().getDrawable(R.drawable.plus);
		BitmapDrawable bd = (BitmapDrawable) d;
		bm = bd.getBitmap();

		// The list starts with only the add tile, so the first grid shows a single plus cell.
		list.add(bm);

		back = (ImageView) findViewById(R.id.left);
		submit = (TextView) findViewById(R.id.submit);
		title = (TextView) findViewById(R.id.title);
		description = (TextView) findViewById(R.id.description);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		progressBar_small = (ProgressBar) findViewById(R.id.progress_small);
		progressBar_small.setVisibility(View.GONE);
		mGridView = (GridView) findViewById(R.id.gridView);

		title.setText(titles);
	}

	/**
	 * Posting message 0 builds the adapter on a later pass of the main loop instead of inside
	 * onCreate.
	 */
	private void loadData() {
		Message msg = new Message();
		msg.what = 0;
		mHandler.sendMessage(msg);
	}

	private void allListener() {

		mGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 判断是否为最后一项
						if (position + 1 == list.size() && !is_show) {
							actionSheet.show("选择图片", new String[] { "拍照",
									"从相册中选择" }, new Method.Action1<Integer>() {

								@Override
								public void invoke(Integer index) {
									actionSheet.hide();
									if (index == 0) {
										// 拍照
										takePhoto();
									} else if (index == 1) {
										// 从相册中选择
										fromPhoto();
									}
								}
							});
						}

					}
				});

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickable) {
					description_ = description.getText().toString();
					// A size above 1 means at least one real photo: [bm] alone fails, while [p1,
					// bm] or four photos pass.
					if (list.size() > 1) {
						// Only an empty description is rejected; text made only of spaces passes.
						if (!"".equals(description_)) {
							clickable = false;
							create();
						} else {
							Toast.makeText(getApplicationContext(), "请描述下您的宝贝哦",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "请选择宝贝图片", Toast.LENGTH_SHORT)
								.show();
					}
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

	protected void create() {
		progressBar.setVisibility(View.VISIBLE);
		rp_access_token = userInfoSPHelper
				.getRpAccessToken(getApplicationContext());
		// The access token is appended straight onto the add-goods URL.
		updateGoods_url = HttpUrl.addGoods_url + rp_access_token;

		// 启动一个线程上传图片，防止阻塞页面
		new Thread() {
			@Override
			public void run() {
				params = new AjaxParams();
				// When bm is present it is always last, so the loop stops one early; [p1, p2, bm]
				// gives itemPic0 and itemPic1.
				if (list.contains(bm)) {
					for (int i = 0; i < list.size() - 1; i++) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// Each photo is encoded at JPEG quality 100 and sent as an in-memory
						// stream.
						list.get(i).compress(Bitmap.CompressFormat.JPEG, 100,
								baos);
						byte[] result = baos.toByteArray();
						String key = "itemPic" + i;

						params.put(key, new ByteArrayInputStream(result));
					}
				} else {
					for (int i = 0; i < list.size(); i++) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						list.get(i).compress(Bitmap.CompressFormat.JPEG, 100,
								baos);
						byte[] result = baos.toByteArray();
						String key = "itemPic" + i;

						params.put(key, new ByteArrayInputStream(result));
					}
				}

				params.put("itemTitle", bean.getName());
				params.put("itemPrice", bean.getPrice());
				params.put("itemStock", bean.getKucun());
				params.put("refPrice", bean.getRefprice());
				params.put("itemType", bean.getLabelId());
				params.put("itemCate", bean.getCatId());
				params.put("itemInfo", description_);

				// Passes the upload to the main thread, where the handler starts the request.
				mHandler.sendMessage(mHandler.obtainMessage(3));
			}
		}.start();
	}

	public static final int REQ_CODE_PHOTO_CROP = 102;
	private Bitmap photo;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Result of the gallery picker: its "path" extra goes to the crop screen.
		case 1:
			if (data != null) {
				String paths = data.getStringExtra("path");
				Intent intent = new Intent(AddPickMutilPhotoActivity.this,
						CropImageActivity.class);
				intent.putExtra("path", paths);
				startActivityForResult(intent, REQ_CODE_PHOTO_CROP);
			}
			break;
		case 2:
			// The camera wrote to the file named in takePhoto, so the path is rebuilt from
			// photoIndex instead of being read from data.
			if (resultCode != RESULT_OK) {
				break;
			}
			path = Environment.getExternalStorageDirectory() + "/mtemp" + photoIndex
					+ ".jpg";
			Intent intent = new Intent(AddPickMutilPhotoActivity.this,
					CropImageActivity.class);
			intent.putExtra("path", path);
			startActivityForResult(intent, REQ_CODE_PHOTO_CROP);
			break;

		// The cropped image replaces the add tile; when the list reaches four photos no tile is
		// re-added and is_show becomes true, otherwise the tile is appended again.
		case REQ_CODE_PHOTO_CROP:
			if (data != null) {
				String path = data.getStringExtra("path");
				photo = BitmapFactory.decodeFile(path);
				list.remove(bm);
				list.add(photo);
				if (list.size() == 4 || list.contains(bm)) {

					is_show = true;
				} else {
					list.add(bm);
					is_show = false;
				}
				mHandler.sendMessage(mHandler.obtainMessage(4));
			}

			break;
		default:
			break;
		}
	}

	// 拍照获取图片
	private void takePhoto() {
		photoIndex++;
		// 执行拍照前，应该先判断SD卡是否存在
		String SDState = Environment.getExternalStorageState();
		// The camera is started only when external storage is mounted, because the shot is saved
		// there.
		if (SDState.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "mtemp" + photoIndex
							+ ".jpg")));
			// Request code 2 sends the camera result to the branch that rebuilds the path and
			// opens the crop screen.
			startActivityForResult(intent, 2);
		} else {
			Toast.makeText(this, "SD卡空间不足", Toast.LENGTH_LONG).show();
		}

	}

	// 从图册中选择图片
	private void fromPhoto() {
		// Request code 1 sends the chosen image's path to the branch that opens the crop screen.
		Intent intent = new Intent(this, TestPicActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onBackPressed() {
		// Leaving by the back key plays the same slide animation as the back button.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in_back,
				R.anim.slide_right_out_back);
	}
}
