/*
 * Wraps HttpURLConnection for GET requests. getDataNoCacahe and readInputStream delegate to
 * getData and StreamTool.read.
 */
package com.rp.xywd.dataload;

import android.content.Context;

import com.rp.xywd.util.StreamTool;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET请求。每次都向服务器取最新数据，不做缓存；取不到时返回null。
 */
public class DataLoader {

	public DataLoader(Context context) {
	}

	public InputStream getData(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting gives up after 10 seconds and reading after 20; a timeout lands in the
			// catch.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setUseCaches(false);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			// Buffering the whole body here lets the connection be closed at once; the stream the
			// caller gets needs no network.
			byte[] data = StreamTool.read(conn.getInputStream());
			conn.disconnect();
			return new ByteArrayInputStream(data);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public InputStream getDataNoCacahe(String url) {
		return getData(url);
	}

	public byte[] readInputStream(InputStream inputStream) throws Exception {
		return StreamTool.read(inputStream);
	}
}
