/*
 * Lets the user pick one image from the device's media store in two steps: first a grid of albums,
 * then a grid of the chosen album's images. A background thread queries the store and groups its
 * rows by album name. mHandler hands the finished list to the main thread, where the single
 * adapter reads it. The field bucket decides what that adapter shows: null means albums, anything
 * else means that album's images. Tapping an image ends the activity with its file path, while
 * back leaves an open album before it leaves the screen.
 */
package com.rp.xywd.zbc.testpic;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rp.xywd.util.ImageLoadingConfig;
import com.selravel.wotaotao.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册: 先列出各个相册, 点开一个再列出它的图片, 选中的图片以"path"返回
 */
public class TestPicActivity extends Activity {

	private TextView title;
	private GridView gridView;
	private PicAdapter adapter;
	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	private ImageBucket bucket;// 正在看的相册, 为null时列出相册

	/**
	 * Built while the activity object is constructed on the main thread, so handleMessage runs
	 * there too. buckets is therefore only replaced on the thread the adapter reads it from.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			buckets = (List<ImageBucket>) msg.obj;
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_pic);
		title = (TextView) findViewById(R.id.title);
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new PicAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The first tap opens an album and redraws the same grid with its images, so the
				// second tap picks an image.
				if (bucket == null) {
					bucket = buckets.get(position);
					title.setText(bucket.bucketName);
					adapter.notifyDataSetChanged();
				} else {
					Intent data = new Intent();
					data.putExtra("path", bucket.imageList.get(position).imagePath);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
		findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The query runs off the main thread, and its result comes back only through mHandler.
		new Thread() {
			public void run() {
				mHandler.sendMessage(mHandler.obtainMessage(0, loadBuckets()));
			}
		}.start();
	}

	// 从系统图库按相册分组读出所有图片
	private List<ImageBucket> loadBuckets() {
		// The linked map keeps albums in the order their first image is read, which with the
		// newest-first sort puts the album with the latest image first. For example, rows Camera
		// (newest), Screenshots, Camera give [Camera with 2 images, Screenshots with 1].
		Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
				new String[] { Media._ID, Media.DATA, Media.BUCKET_DISPLAY_NAME }, null, null, Media.DATE_ADDED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column indexes follow the projection order: 0 is the id, 1 the file path, 2 the
				// album name.
				String name = cursor.getString(2);
				ImageBucket b = map.get(name);
				// An album is created only when one of its images is read, so each album holds at
				// least one image, which getView relies on for its cover.
				if (b == null) {
					b = new ImageBucket();
					b.bucketName = name;
					b.imageList = new ArrayList<ImageItem>();
					map.put(name, b);
				}
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				item.thumbnailPath = item.imagePath;// 缩略图由ImageLoader按格子大小缩小
				b.imageList.add(item);
				b.count++;
			}
			cursor.close();
		}
		return new ArrayList<ImageBucket>(map.values());
	}

	@Override
	public void onBackPressed() {
		if (bucket != null) {
			bucket = null;
			// Returning to the album list also restores the list's title.
			title.setText("相册");
			adapter.notifyDataSetChanged();
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_right_in_back, R.anim.slide_right_out_back);
		}
	}

	private class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bucket == null ? buckets.size() : bucket.imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return bucket == null ? buckets.get(position) : bucket.imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.test_pic_item, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			ImageItem item;
			if (bucket == null) {
				ImageBucket b = buckets.get(position);
				// The album's first image, its newest, serves as its cover.
				item = b.imageList.get(0);
				name.setText(b.bucketName + "(" + b.count + ")");
				name.setVisibility(View.VISIBLE);
			} else {
				item = bucket.imageList.get(position);
				name.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage("file://" + item.thumbnailPath, image,
					ImageLoadingConfig.generateDisplayImageOptions(R.drawable.stub));
			return convertView;
		}
	}
}
