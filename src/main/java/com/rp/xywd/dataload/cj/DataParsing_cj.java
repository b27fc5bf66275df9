/*
 * Fetches JSON from a URL by HTTP GET and maps it with Gson onto one bean type per method, while
 * getUp alone parses a string it is given instead of fetching. Every fetching method passes its
 * URL to getInfoFromServer, which returns the body only for status 200 and null otherwise. Gson
 * turns a null body into a null bean, so callers must check each result for null. A body that is
 * not valid JSON for the target type makes Gson throw an unchecked JsonSyntaxException, which none
 * of these methods catch. No state is shared between calls, since each builds its own client and
 * Gson.
 */
package com.rp.xywd.dataload.cj;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rp.xywd.vo.StorageCateInfo;
import com.rp.xywd.vo.StorageInfoBean;
import com.rp.xywd.vo.cj.MyorderBean;
import com.rp.xywd.vo.cj.NoticeBean;
import com.rp.xywd.vo.cj.OrderDetailBean;
import com.rp.xywd.vo.cj.ProblemBean;
import com.rp.xywd.vo.cj.Recommendation;
import com.rp.xywd.vo.cj.StoresBean;
import com.rp.xywd.vo.cj.UpBean;
import com.rp.xywd.vo.zbc.StoreLoveBean;

import java.io.IOException;
import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DataParsing_cj {

	public NoticeBean notice(String url) {
		NoticeBean bean=null;
		String result = getInfoFromServer(url);
		// The anonymous TypeToken subclass captures NoticeBean as a Type; for a non-generic class
		// this has the same effect as passing NoticeBean.class.
		Type type = new TypeToken<NoticeBean>() {
		}.getType();
		Gson gson = new Gson();
		bean = gson.fromJson(result, type);	
		return bean;
	}
	
	public ProblemBean problem(String url) {
		ProblemBean bean=null;
		String result = getInfoFromServer(url);
		Type type = new TypeToken<ProblemBean>() {
		}.getType();
		Gson gson = new Gson();
		bean = gson.fromJson(result, type);	
		return bean;
	}
	
	public Recommendation recomm(String url) {
		String result = getInfoFromServer(url);
		Type type = new TypeToken<Recommendation>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(result, type);	
	}
	
	public UpBean getUp(String str){
		UpBean upBean=null;
		// Parses the given string directly with no network request; a null str gives a null
		// UpBean.
		Type type = new TypeToken<UpBean>() {}.getType();//解析json字符串
		Gson gson = new Gson();
		upBean=gson.fromJson(str, type);
		return upBean;
	}
	
	public StoreLoveBean storelove(String url) {
		String result = getInfoFromServer(url);
		Type type = new TypeToken<StoreLoveBean>() {
		}.getType();
		Gson gson = new Gson();
		return gson.fromJson(result, type);	
	}
	
	public static MyorderBean getOrderList(String url){
		MyorderBean orderbean=null;
		String result = getInfoFromServer(url);
		Type type = new TypeToken<MyorderBean>(){}.getType();//解析json字符串
		Gson gson = new Gson();
		orderbean =gson.fromJson(result, type);
		return orderbean;
	} 
	
	public OrderDetailBean orderdetailinfo(String url){
		OrderDetailBean orderinfo=null;
		String result = getInfoFromServer(url);
		Type type = new TypeToken<OrderDetailBean>(){}.getType();//解析json字符串
		Gson gson = new Gson();
		orderinfo =gson.fromJson(result, type);
		return orderinfo;
	} 
	
	
	
	public StoresBean stores(String url) {
		String result = getInfoFromServer(url);
		StoresBean stores_info = null;
		Type type = new TypeToken<StoresBean>(){}.getType();
		Gson gson = new Gson();
		stores_info = gson.fromJson(result, type);		
		return stores_info;
	}
	
	public StorageCateInfo parseStorageCateInfo(String url) {
		String result = getInfoFromServer(url);
		StorageCateInfo cateInfo = null;
		Type type = new TypeToken<StorageCateInfo>(){}.getType();
		Gson gson = new Gson();
		cateInfo = gson.fromJson(result, type);		
		return cateInfo;
	}
	
	public StorageInfoBean parseStorageInfoBean(String url) {
		String result = getInfoFromServer(url);
		StorageInfoBean storageInfo = null;
		Type type = new TypeToken<StorageInfoBean>(){}.getType();
		Gson gson = new Gson();
		storageInfo = gson.fromJson(result, type);		
		return storageInfo;
	}
	
	// 返回响应正文，非200或出错时返回null
	public static String getInfoFromServer(String url) {

		// A new DefaultHttpClient is built for each request, so no connection or cookie state
		// carries over between calls.
		HttpGet get = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(get);
			// Any status other than 200, even another 2xx code such as 204, falls through to the
			// null return.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// The entity is read into a String using the charset declared in the response, or
				// ISO-8859-1 when none is declared.
				return EntityUtils.toString(response.getEntity());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached after a non-200 status or after a caught protocol or I/O error, whose stack
		// trace is only printed.
		return null;
	}
}
