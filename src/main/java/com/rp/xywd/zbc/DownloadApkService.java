/*
 * Started service that downloads the file named by the "url" extra on a new thread and writes it
 * into the app's external Downloads folder. Through a main-thread Handler it then toasts the
 * outcome and, on success, asks the system to open the file as an Android package, stopping itself
 * afterwards.
 */
package com.rp.xywd.zbc;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.rp.xywd.util.StreamTool;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载网页中点开的安装包（"url"），下完后打开安装界面
 */
public class DownloadApkService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Start-only service; binding returns no binder.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent.getStringExtra("url");
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// The whole body is read into memory before anything is written to disk.
					byte[] data = StreamTool.read(conn.getInputStream());
					conn.disconnect();
					// The file name is the URL's last path segment: a path ending in
					// /files/app.apk saves as app.apk.
					File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
							Uri.parse(url).getLastPathSegment());
					FileOutputStream out = new FileOutputStream(file);
					out.write(data);
					out.close();
					// what 1 hands the saved File to the handler; -1 below marks any failure along
					// the way.
					handler.sendMessage(handler.obtainMessage(1, file));
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(-1));
				}
			}
		}).start();
		return super.onStartCommand(intent, flags, startId);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_SHORT).show();
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setDataAndType(Uri.fromFile((File) msg.obj), "application/vnd.android.package-archive");
				// NEW_TASK is needed to start an activity from a service context.
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
				break;
			case -1:
				Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs after either outcome.
			stopSelf();
		}
	};
}
