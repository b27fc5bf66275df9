/*
 * Reads a stream to its end into a byte array, and can parse those bytes as a UTF-8 JSON object.
 */
package com.rp.xywd.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class StreamTool {

	// 读出输入流的全部数据
	public static byte[] read(InputStream inputStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = inputStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		// The stream is closed here once it has been fully read, so callers must not reuse it.
		inputStream.close();
		return outStream.toByteArray();
	}

	public static JSONObject inputStream2JSONObject(InputStream inputStream) throws Exception {
		// Throws if the body is not a JSON object, for example when it is a JSON array.
		return new JSONObject(new String(read(inputStream), "UTF-8"));
	}
}
