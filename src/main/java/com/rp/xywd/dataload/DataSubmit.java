/*
 * Compresses a Bitmap to JPEG at quality 80 and posts it as a multipart part named "avatar" with
 * file name avatar.jpg. The UTF-8 response body is parsed with DataParsing.parseShop1. Any
 * exception, including a null bitmap or a network error, is caught and gives null.
 */
package com.rp.xywd.dataload;

import android.graphics.Bitmap;

import com.rp.xywd.vo.ShopInfoBean;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 上传图片（multipart），返回结果按 status/msg/islogin 解析
 */
public class DataSubmit {

	public ShopInfoBean uploadFiles(String url, Bitmap bitmap) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(MultipartEntityBuilder.create()
					.addBinaryBody("avatar", out.toByteArray(), ContentType.create("image/jpeg"), "avatar.jpg")
					.build());
			// A new DefaultHttpClient per upload; execute blocks the calling thread until the
			// response arrives.
			HttpResponse response = new DefaultHttpClient().execute(httpPost);
			return new DataParsing().parseShop1(EntityUtils.toString(response.getEntity(), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
