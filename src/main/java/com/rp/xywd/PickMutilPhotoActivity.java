/*
 * Lets the user change the pictures and description of an existing item and upload them to the
 * server. The pictures named in the UploadBean are downloaded one at a time. Each worker thread
 * hands its bytes to mHandler, which decodes them into list and starts the next download. When
 * fewer than four bitmaps are present after loading, the plus bitmap bm is appended as the last
 * entry, and is_show tells the adapter whether that add slot exists. New pictures come from the
 * camera or TestPicActivity, pass through CropImageActivity and replace the plus slot. Submitting
 * encodes list on a worker thread, then message 3 posts it from the main thread.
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
import com.rp.xywd.util.ConnectInternet;
import com.rp.xywd.util.HttpUrl;
import com.rp.xywd.vo.ShopInfoBean;
import com.rp.xywd.vo.UploadBean;
import com.rp.xywd.zbc.testpic.TestPicActivity;
import com.selravel.wotaotao.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PickMutilPhotoActivity extends BaseActivity{
	
	private Intent it ;
	private ImageView back;
	private TextView submit,title,description;
	private GridView mGridView;
	private MutilPhotoAdapter mAdapter;
	/**
	 * Decoded pictures in grid order; when the plus bitmap bm is present it is the last element,
	 * which both the grid click test and the upload loop rely on.
	 */
	private ArrayList<Bitmap> list = new ArrayList<Bitmap>();
	private ActionSheet actionSheet;
	/**
	 * bm is the plus drawable's bitmap, used as the add-picture placeholder and found in list
	 * through contains and remove; photo holds the last cropped picture.
	 */
	private Bitmap bm,photo;
	public static final int REQ_CODE_PHOTO_CROP = 102;
	private UserInfoSPHelper userInfoSPHelper = new UserInfoSPHelper();
	private String rp_access_token,updateGoods_url,description_,path,titles;
	private DataParsing dataParsing = new DataParsing();
	/**
	 * False while the plus slot is shown and tappable; set true when the grid is full and no add
	 * slot is offered.
	 */
	private Boolean is_show = false;
	private DataLoader dataLoader = new DataLoader(this);
	/**
	 * Index into itemPics of the picture being downloaded; message 0 advances it until it reaches
	 * itemPics.size().
	 */
	private int picIndex = 0;
	private ProgressBar progressBar,progressBar_small;
	private ArrayList<String> itemPics;
	private UploadBean bean;
	/**
	 * Filled on create's worker thread and read by message 3, which is only sent after the filling
	 * loop has finished.
	 */
	private AjaxParams params;
	private ListView  itemList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_multi_photo);
		initView();
		loadData();
		allListener();
	}
	private void initView(){
		actionSheet = new ActionSheet(this);
		it = getIntent();
		// The caller must pass the item's UploadBean; the picture URLs, description, item id and
		// every field sent on submit come from it.
		bean =(UploadBean) it.getSerializableExtra("uploadBean");
		titles = it.getStringExtra("title");
		itemPics = bean.getItemPics();
		
		Drawable d = getResources().getDrawable(R.drawable.plus); 
		BitmapDrawable bd = (BitmapDrawable) d; 
		bm = bd.getBitmap();
		back = (ImageView) findViewById(R.id.left);
		submit = (TextView) findViewById(R.id.submit);
		title = (TextView) findViewById(R.id.title);
		description = (TextView) findViewById(R.id.description);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		progressBar_small = (ProgressBar) findViewById(R.id.progress_small);
		mGridView = (GridView) findViewById(R.id.gridView);
		title.setText(titles);
		description_ = bean.getItemInfo();
		if(!"".equals(description_)){
			description.setText(description_);//传的图片描述
		}
	}
	/**
	 *	加载数据
	 */
	private void loadData(){
		// Fetches only itemPics[picIndex]; message 0 starts the next fetch, so pictures reach list
		// in itemPics order.
		if(ConnectInternet.isConnectInternet(PickMutilPhotoActivity.this)){
			path = itemPics.get(picIndex);
			new Thread(){
				public void run() {
					try {
						InputStream input = dataLoader.getData(path);
						byte[] bt = dataLoader.readInputStream(input);
							Message msg = new Message();
							msg.what = 0;
							msg.obj = bt;
							mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendMessage(mHandler.obtainMessage(2));
					}	
				};
			}.start();
		}else{
			Toast.makeText(PickMutilPhotoActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
			progressBar_small.setVisibility(View.GONE);
		}
	}
	/**
	 *	监听的方法
	 */
	@SuppressWarnings("unused")
	private void allListener(){
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the last cell can add a picture, and only while it is the plus slot with
				// is_show false; with four pictures the last cell is a real photo and a tap does
				// nothing.
				if(position+1 == list.size()){
					if(is_show == false) {
						actionSheet.show("选择图片", new String[]{"拍照","从相册中选择"}, new Method.Action1<Integer>(){
							@Override
							public void invoke(Integer which) {
								actionSheet.hide();
								if(which == 0){
									takePhoto();
								}else if(which== 1){
									fromPhoto();
								}
							}
						});
					}
				}
			}
	    });
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				description_ = description.getText().toString();//从textView中获取值
				// A list holding just the plus bitmap has size 1, so size greater than 1 means at
				// least one real picture is present.
				if(list.size()>1){
					if(!"".equals(description_)){
						create();//提交商品修改
					}else{
						Toast.makeText(getApplicationContext(), "请描述下您的宝贝哦", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getApplicationContext(), "请选择宝贝图片", Toast.LENGTH_SHORT).show();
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
	/**
	 *	更新提交图片
	 */
	protected void create() {
		progressBar.setVisibility(View.VISIBLE);
		rp_access_token = userInfoSPHelper.getRpAccessToken(getApplicationContext());
		// The access token and item id become path segments of the update URL.
		updateGoods_url = HttpUrl.updateGoods_url+rp_access_token+"/itemId/"+bean.getItemId();
		
		new Thread(){
			public void run() {
				params = new AjaxParams();
				// The plus slot is last, so stopping at size()-1 skips it; for example
				// [p1,p2,plus] sends itemPic0 and itemPic1.
				if(list.contains(bm)){
					for(int i=0;i<list.size()-1;i++){
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						Bitmap bitmap=list.get(i);
						// Quality 100 keeps the most JPEG detail at the cost of a larger upload.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						byte[] result = stream.toByteArray();
						String item_Pic = "itemPic"+i;
						params.put(item_Pic, new ByteArrayInputStream(result));
						
					}
				}else{
					for(int i=0;i<list.size();i++){
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						Bitmap bitmap=list.get(i);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						byte[] result = stream.toByteArray();
						String item_Pic = "itemPic"+i;
						params.put(item_Pic, new ByteArrayInputStream(result));
					}
				}
				params.put("itemTitle", bean.getName());
				params.put("itemPrice", bean.getPrice());
				params.put("itemStock", bean.getKucun());
				params.put("refPrice", bean.getRefprice());
				params.put("itemType", bean.getLabelId());
				params.put("itemCate", bean.getCatId());
				params.put("itemInfo", description_);//图片的描述
				System.out.println("itemCate===="+bean.getCatId());
				// The post itself is started from the main thread in message 3, once every
				// parameter is in place.
				mHandler.sendMessage(mHandler.obtainMessage(3));
			};
		}.start();
	}
	/** 处理信息
	 */
	private Handler mHandler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
			// Example: two itemPics URLs give two bitmaps; size 2 is below 4, so the plus bitmap
			// is appended, is_show is false, and tapping cell 2 opens the picker.
			case 0: 
				byte[] bt = (byte[]) msg.obj;
				Bitmap bitmap = BitmapFactory.decodeByteArray(bt,0, bt.length);
				list.add(bitmap);
				picIndex++;
				if(picIndex<itemPics.size()){
					loadData();
				}else{
					if(list.size()<4){
						if(!list.contains(bm))//如果图片个数少于4个，则放加号
							{
							list.add(bm);
							is_show = false;
						}else{
							is_show = true;
						}
					}else{
						is_show = true;
					}
					mAdapter = new MutilPhotoAdapter(PickMutilPhotoActivity.this, list,is_show,mHandler);
					mGridView.setAdapter(mAdapter);
					progressBar_small.setVisibility(View.GONE);
				}
				break;
			// msg.obj is unboxed to int, so remove drops the entry at that position rather than a
			// matching object; the plus slot is then restored if missing and made tappable.
			case 1:
				int index = (Integer) msg.obj;
				list.remove(index);
				if(!list.contains(bm)){
					list.add(bm);
				}
				is_show = false;
				mAdapter = new MutilPhotoAdapter(PickMutilPhotoActivity.this, list,is_show,mHandler);
				mGridView.setAdapter(mAdapter);
				break;
			// Sent when the server reply cannot be parsed or a picture cannot be fetched.
			case 2:
				Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_LONG).show();
				progressBar.setVisibility(View.GONE);
				progressBar_small.setVisibility(View.GONE);
				break;
			// Runs on the main thread after create's worker thread has built params and
			// updateGoods_url.
			case 3:
				FinalHttp fh = new FinalHttp();
				fh.post(updateGoods_url, params, new AjaxCallBack(){

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Intent data = new Intent();
						// Result code 11 is set on failure as well as on success, so the caller
						// cannot tell the two apart by this code.
						setResult(11, data);
						finish();
						overridePendingTransition(R.anim.slide_right_in_back,R.anim.slide_right_out_back);
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							ShopInfoBean bean =  dataParsing.parseShop1(t);
							if(bean.getStatus()){
								Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_LONG).show();
								Intent data = new Intent();
								setResult(11, data);
								finish();
								overridePendingTransition(R.anim.slide_right_in_back,R.anim.slide_right_out_back);
							} else {
								// A false status while still logged in shows nothing and keeps the
								// screen open; only a lost login opens LoginActivity with the
								// server's message.
								if(!bean.getIs_login()){
									Intent it = new Intent(getApplicationContext(), LoginActivity.class);
									startActivity(it);
									Toast.makeText(getApplicationContext(), bean.getMsg(), Toast.LENGTH_LONG).show();
								}
							}
						} catch (Exception e) {
							// Any parse failure goes to message 2, which shows the network toast
							// and hides both progress bars.
							mHandler.sendMessage(mHandler.obtainMessage(2));
						}
						progressBar.setVisibility(View.GONE);
					}
				});
				break;
			// Rebuilds the adapter after onActivityResult has changed list and is_show.
			case 4:
				mAdapter = new MutilPhotoAdapter(PickMutilPhotoActivity.this, list,is_show,mHandler);
				mGridView.setAdapter(mAdapter);
				break;
			}
    	}
    };
	/*
	 *	返回选取的图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    switch (requestCode) {
	    case 1:
	    	// TestPicActivity returns the chosen file under "path"; a null intent means nothing
	    	// was picked, so the crop screen is not opened.
	    	if(data != null){
	    		String paths = data.getStringExtra("path");
	    		Intent intent = new Intent(this,CropImageActivity.class);
	    		intent.putExtra("path", paths);
	    		startActivityForResult(intent, REQ_CODE_PHOTO_CROP);
	    	}
	    	break;
	    case 2: {
	    	// The camera wrote straight to temp.jpg through EXTRA_OUTPUT. The returned intent can
	    	// be null, so only the result code tells a taken photo from a cancelled camera.
	    	if (resultCode != RESULT_OK) {
	    		break;
	    	}
	    	String path = Environment.getExternalStorageDirectory() + "/temp.jpg";
	    	Intent intent = new Intent(this,CropImageActivity.class);
			intent.putExtra("path", path);
			startActivityForResult(intent, REQ_CODE_PHOTO_CROP);
	    	break;
	    }
	    case  REQ_CODE_PHOTO_CROP:
	    	if(data != null) {
	    		String path = data.getStringExtra("path");
	    		photo=BitmapFactory.decodeFile(path);
	    		// The plus bitmap is removed first so the new photo takes its place at the end;
	    		// for example [p1,p2,p3,plus] becomes [p1,p2,p3,p4], size 4, so no plus is added
	    		// back and is_show turns true.
	    		list.remove(bm);
	    		list.add(photo);
	    		// Because bm was just removed, any size other than 4 gets the plus slot appended
	    		// again with is_show false.
	    		if(list.size() != 4){
	    			if(!list.contains(bm)){
	    				list.add(bm);
	    				is_show = false;
	    			}else{
	    				is_show = true;
	    			}
	    		}else{
	    			is_show = true;
	    		}
	    		// The adapter is rebuilt through the handler's message 4, like the other list
	    		// changes.
	    		mHandler.sendMessage(mHandler.obtainMessage(4));
	    	}
	    	break;
	    }
	}
	private void takePhoto() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full picture to temp.jpg on external storage, the same path
			// that request code 2 later hands to the crop screen.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
			startActivityForResult(intent, 2);
		} else {
			Toast.makeText(this, "SD卡空间不足", Toast.LENGTH_LONG).show();
		}
	}
	private void fromPhoto() {
		Intent intent = new Intent(this, TestPicActivity.class);//跳转到图片选取界面
		startActivityForResult(intent, 1);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// Uses the same slide-back animation as the back button.
		overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
	}
}
